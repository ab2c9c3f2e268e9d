/*
 * Static gateway to the app's HTTP API. Each wrapper resolves a base URL for one numbered host
 * through getUrl, builds a NetAPIService bound to it, and hands the resulting call and the
 * caller's Observer to NetworkManager.setSubscribe. The cloud-history group instead runs its call
 * on the current thread through execute and returns parsed JSON or throws. Saved host domains are
 * used only while the recorded domainEnv equals the current first address, so rememberDomainEnv
 * has to run after those domains are stored. Map-based request bodies come from body, which drops
 * null values, and the one mutable shared field, meetingInviteUrl, is computed at class load and
 * recomputed by rememberDomainEnv.
 */
package co.jaldalio.chatapp.net;

import android.text.TextUtils;

import co.jaldalio.chatapp.model.DeviceHeartbeatModel;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.Article;
import co.jaldalio.chatapp.model.AuthWorldId;
import co.jaldalio.chatapp.model.BLUserInfo;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BindAccount;
import co.jaldalio.chatapp.model.CloudSyncConfig;
import co.jaldalio.chatapp.model.CommentBean;
import co.jaldalio.chatapp.model.CommunityHome;
import co.jaldalio.chatapp.model.ContactFriendsBean;
import co.jaldalio.chatapp.model.DappHistory;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.ExchangePrice;
import co.jaldalio.chatapp.model.FogetPswModel;
import co.jaldalio.chatapp.model.FogetVeriftCodeModel;
import co.jaldalio.chatapp.model.FollowUserModel;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendRequestHandleResult;
import co.jaldalio.chatapp.model.FriendRequestPage;
import co.jaldalio.chatapp.model.GroupFriendBean;
import co.jaldalio.chatapp.model.GroupInfoModel;
import co.jaldalio.chatapp.model.GroupModel;
import co.jaldalio.chatapp.model.GroupRedPacketStatus;
import co.jaldalio.chatapp.model.IsForceUpgradeModel;
import co.jaldalio.chatapp.model.LikeArticle;
import co.jaldalio.chatapp.model.LoginBean;
import co.jaldalio.chatapp.model.LuckyBearBean;
import co.jaldalio.chatapp.model.MerchantApproveRequest;
import co.jaldalio.chatapp.model.MerchantPayRecordResponse;
import co.jaldalio.chatapp.model.MerchantPayRequest;
import co.jaldalio.chatapp.model.MomentBean;
import co.jaldalio.chatapp.model.NetEnviorment;
import co.jaldalio.chatapp.model.NewFriendsBean;
import co.jaldalio.chatapp.model.OnlineConfigModel;
import co.jaldalio.chatapp.model.P2pAppConfig;
import co.jaldalio.chatapp.model.P2pArbitration;
import co.jaldalio.chatapp.model.P2pChatEventPage;
import co.jaldalio.chatapp.model.P2pConversation;
import co.jaldalio.chatapp.model.P2pConversationPage;
import co.jaldalio.chatapp.model.P2pDepositAddResult;
import co.jaldalio.chatapp.model.P2pDepositBalanceResult;
import co.jaldalio.chatapp.model.P2pDepositCoins;
import co.jaldalio.chatapp.model.P2pDepositEntryPage;
import co.jaldalio.chatapp.model.P2pDepositHistoryPage;
import co.jaldalio.chatapp.model.P2pDepositWithdrawResult;
import co.jaldalio.chatapp.model.P2pGuarantorEligibility;
import co.jaldalio.chatapp.model.P2pGuarantorList;
import co.jaldalio.chatapp.model.P2pGuarantorSummary;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.P2pOrderApplication;
import co.jaldalio.chatapp.model.P2pOrderPage;
import co.jaldalio.chatapp.model.P2pOrderSummary;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.PinOperation;
import co.jaldalio.chatapp.model.PinState;
import co.jaldalio.chatapp.model.PublicAccount;
import co.jaldalio.chatapp.model.PublicInfo;
import co.jaldalio.chatapp.model.PublicKeyModel;
import co.jaldalio.chatapp.model.PublicRecommend;
import co.jaldalio.chatapp.model.RecordDetail;
import co.jaldalio.chatapp.model.RedPacket;
import co.jaldalio.chatapp.model.RedPacketRecord;
import co.jaldalio.chatapp.model.RedPacketRecordMore;
import co.jaldalio.chatapp.model.RedPacketStatus;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.SearchFriendModel;
import co.jaldalio.chatapp.model.SendToFriendResult;
import co.jaldalio.chatapp.model.ServerDomainModel;
import co.jaldalio.chatapp.model.ShortVideoActionResult;
import co.jaldalio.chatapp.model.ShortVideoCommentModel;
import co.jaldalio.chatapp.model.ShortVideoModel;
import co.jaldalio.chatapp.model.ShortVideoModelItem;
import co.jaldalio.chatapp.model.SignRecord;
import co.jaldalio.chatapp.model.SignTask;
import co.jaldalio.chatapp.model.TransferDetail;
import co.jaldalio.chatapp.model.TranslateBean;
import co.jaldalio.chatapp.model.UpdateQrCode;
import co.jaldalio.chatapp.model.UserInfoModel;
import co.jaldalio.chatapp.model.VerifyPhone;
import co.jaldalio.chatapp.model.WalletBillDetail;
import co.jaldalio.chatapp.model.WalletBillFilters;
import co.jaldalio.chatapp.model.WalletBillPage;
import co.jaldalio.chatapp.model.WalletDetail;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.push.PushManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

import rx.Observer;

/**
 * 所有接口请求的入口：按域名取 NetAPIService，在 io 线程请求、主线程回调 Observer。
 */
public class APIService {

    public static final boolean RELEASE = false;
    /**
     * Derived from RELEASE, so flipping that one constant toggles both; with RELEASE false as
     * shown, HTTP_LOG is true.
     */
    public static final boolean HTTP_LOG = !RELEASE;
    public static final String AppName = "chatapp";
    public static final String versionName = "1.0.0";
    public static final String platform = "android";
    /**
     * Copied from PushManager.SERVICE when the class initializes; getOnlineConfig reads
     * PushManager.SERVICE directly rather than this field.
     */
    public static final String pushOrigin = PushManager.SERVICE;
    /** 投诉网页路径，拼在 webUrl 之后，末尾接语言 */
    public static final String complaintUrl = "/complaint?lang=";

    /** 首个地址未设置时使用 */
    private static final String DEFAULT_SERVER = "http://localhost:8080";
    /** getUrl 的编号从 1 开始，依次对应 init/v2/domain 返回并保存的键 */
    private static final String[] DOMAIN_KEYS = {"passportUrl", "processUrl", "messageUrl", "baseUrl", "momentUrl",
            "inviteUrl", "walletUrl", "DAppUrl", "webLoginUrl", "webUrl", "meetingInvite", "channelUrl"};
    /**
     * Host numbers are 1-based positions in DOMAIN_KEYS: PROCESS = 2 selects "processUrl", WALLET
     * = 7 selects "walletUrl", and CHANNEL = 12 selects "channelUrl", the last entry. Reordering
     * DOMAIN_KEYS silently sends these hosts' requests elsewhere.
     */
    private static final int PASSPORT = 1;
    private static final int PROCESS = 2;
    private static final int MESSAGE = 3;
    private static final int MOMENT = 5;
    private static final int WALLET = 7;
    private static final int MEETING_INVITE = 11;
    private static final int CHANNEL = 12;
    /**
     * Fixed page size for the moment, bound-account and sign-list pagers; getTokenDetail sends its
     * own limit of 10 instead.
     */
    private static final int PAGE_SIZE = 20;
    /** 发布动态的可见范围：公开 */
    private static final int OPEN_TYPE_PUBLIC = 0;
    /** 投诉对象类型：P2P 订单 */
    private static final int COMPLAINT_TYPE_P2P = 3;

    /**
     * Computed during class initialization, which can happen before preferences are readable; pref
     * then yields "" and this falls back to the first address until rememberDomainEnv recomputes
     * it. Public and non-final, so any code can overwrite it.
     */
    public static String meetingInviteUrl = getUrl(MEETING_INVITE);

    /**
     * 首个地址（请求 init/v2/domain 的地址）：系统属性 chatapp.server、环境变量 CHATAPP_SERVER、
     * SharedPreferences 的 serverUrl 依次生效，末尾的 "/" 去掉。
     */
    public static String getServerUrl() {
        // The second argument to System.getProperty is its fallback, so the chatapp.server
        // property wins over the CHATAPP_SERVER variable, which applies only when the property is
        // unset. A property set to an empty string still hides the variable, and the isEmpty check
        // below then moves on to the saved preference.
        String url = System.getProperty("chatapp.server", System.getenv("CHATAPP_SERVER"));
        if (TextUtils.isEmpty(url)) {
            url = pref("serverUrl");
        }
        // Reached only when property, variable and preference are all empty, so the method returns
        // a non-null URL in every case.
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_SERVER;
        }
        // Only one trailing slash is removed: "host/" becomes "host", while "host//" becomes
        // "host/". service(String) puts a slash back before Retrofit sees the URL.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * init/v2/domain 保存的域名；未保存、编号无效或保存时的首个地址已变时返回首个地址。
     */
    public static String getUrl(int type) {
        // Starts empty so that a rejected host number or a missing saved key falls through to the
        // first address.
        String url = "";
        // Saved domains are used only while domainEnv matches the current first address; after the
        // server setting changes, every host resolves to the new first address until domains are
        // saved again and rememberDomainEnv runs. Example: type 7 with a matching domainEnv reads
        // "walletUrl", while type 0 or 13 skips the lookup entirely.
        if (type >= 1 && type <= DOMAIN_KEYS.length && getServerUrl().equals(pref("domainEnv"))) {
            url = pref(DOMAIN_KEYS[type - 1]);
        }
        // An empty saved value also falls back, so a partly saved domain set mixes saved hosts
        // with the first address.
        return TextUtils.isEmpty(url) ? getServerUrl() : url;
    }

    /**
     * 域名保存完后调用：记下这批域名来自哪个首个地址，并刷新会议邀请前缀。
     */
    public static void rememberDomainEnv() {
        // Call only after the domain keys are written; getUrl compares against this value, and
        // recording it earlier would validate whatever older keys are still stored.
        SharedPrefsHelper.putValue("domainEnv", getServerUrl());
        // Refreshed here because the field was otherwise computed only once, at class load.
        meetingInviteUrl = getUrl(MEETING_INVITE);
    }

    /**
     * Lets class initialization and the URL getters run before preferences exist; any
     * RuntimeException from the read, not only that case, turns into "".
     */
    private static String pref(String key) {
        try {
            return SharedPrefsHelper.getValue(key, "");
        } catch (RuntimeException e) {
            // 应用尚未创建时没有 SharedPreferences
            return "";
        }
    }

    /**
     * The URL is resolved again on every call, so a newly saved domain or server setting applies
     * from the next request on without a restart.
     */
    private static NetAPIService service(int host) {
        return service(getUrl(host));
    }

    /**
     * Synchronized on the APIService class, so concurrent callers reach NetworkManager's Retrofit
     * lookup one at a time.
     */
    private static synchronized NetAPIService service(String url) {
        // Retrofit rejects a base URL that does not end in "/", so one is appended when missing;
        // for example "host:8080" becomes "host:8080/".
        return NetworkManager.getInstance().getRetrofit(url.endsWith("/") ? url : url + "/").create(NetAPIService.class);
    }

    /** 按 key、value 交替组装请求体，value 为 null 的键不发送 */
    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> body(Object... keyValues) {
        // Repeated keys keep the later non-null value, because put replaces the earlier entry.
        Map<String, V> map = new HashMap<>();
        // Steps through the arguments two at a time and needs a partner value, so a trailing key
        // with no value is ignored and body() with no arguments yields an empty map. Example:
        // body("a", 1, "b", null, "c") yields {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // The null check is how optional fields are left out; modifyWalletSetting relies on it
            // by turning negative switches into null.
            if (keyValues[i + 1] != null) {
                // Keys are cast to String, so a non-String key throws ClassCastException here; the
                // cast to V is unchecked, so a value of the wrong type surfaces only when the map
                // is read.
                map.put((String) keyValues[i], (V) keyValues[i + 1]);
            }
        }
        return map;
    }

    /** 同步执行（调用方已在后台线程），非 2xx 抛 HttpResponseException */
    private static JSONObject execute(Call<ResponseBody> call) throws Exception {
        // Blocks the calling thread until the response arrives; an IOException from the network
        // propagates to the caller unchanged.
        retrofit2.Response<ResponseBody> response = call.execute();
        // On a failed response the error body carries the server's text, which becomes part of the
        // thrown exception.
        ResponseBody raw = response.isSuccessful() ? response.body() : response.errorBody();
        // ResponseBody.string() reads the stream to its end and closes it, so the body can be
        // consumed only once, here.
        String text = raw == null ? "" : raw.string();
        // Checked after reading so that the exception carries the error text along with the status
        // code and message.
        if (!response.isSuccessful()) {
            throw new HttpResponseException(response.code(), response.message(), text);
        }
        // A successful response with no body reaches this point as "", which JSONObject rejects
        // with a JSONException; a body that is a JSON array fails the same way.
        return new JSONObject(text);
    }

    /**
     * Sent to the PROCESS host with both ids forwarded unchanged; like every Observer-based
     * wrapper here it returns at once and reports only through the observer.
     */
    public static void addAdminList(Observer<BaseModel> observer, String adminId, String groupId) {
        NetworkManager.setSubscribe(service(PROCESS).addAdminList(adminId, groupId), observer);
    }

    /**
     * newMembers is a single String passed as given, so the caller is responsible for its
     * formatting.
     */
    public static void addNewMembers(Observer<BaseModel> observer, String groupId, String newMembers) {
        NetworkManager.setSubscribe(service(PROCESS).addNewMembers(groupId, newMembers), observer);
    }

    /**
     * PROCESS host; the counterpart removeUserFormBlack maps to a NetAPIService method spelled
     * moveUserFormBlack.
     */
    public static void addUserInBlack(Observer<BaseModel> observer, String friendId) {
        NetworkManager.setSubscribe(service(PROCESS).addUserInBlack(friendId), observer);
    }

    /**
     * No arguments; goes to the PASSPORT host, which also serves login, captcha-backed recovery
     * and device calls.
     */
    public static void authWorldID(Observer<AuthWorldId> observer) {
        NetworkManager.setSubscribe(service(PASSPORT).authWorldID(), observer);
    }

    /**
     * PROCESS host, forwarding userName and address unchanged; unbindAccount takes a dappUserId
     * instead.
     */
    public static void bindAccount(Observer<BaseModel> observer, String userName, String address) {
        NetworkManager.setSubscribe(service(PROCESS).bindAccount(userName, address), observer);
    }

    /**
     * PASSPORT host; all five arguments go through unchanged, including oldEmailAuthCode, which is
     * not filtered for null the way body() filters.
     */
    public static void bindEmail(Observer<BaseModel> observer, String email, String authCode, String securityKey, int type, String oldEmailAuthCode) {
        NetworkManager.setSubscribe(service(PASSPORT).bindEmail(email, authCode, securityKey, type, oldEmailAuthCode), observer);
    }

    /**
     * CHANNEL host; the video action wrappers return a Result wrapping ShortVideoActionResult, and
     * unbookmarkShortVideo is the matching reverse call.
     */
    public static void bookmarkShortVideo(Observer<Result<ShortVideoActionResult>> observer, String videoId) {
        NetworkManager.setSubscribe(service(CHANNEL).bookmarkShortVideo(videoId), observer);
    }

    /**
     * WALLET host; amount and fee are strings, so the caller's decimal formatting reaches the
     * server without conversion.
     */
    public static void bridgeToken(Observer<BaseModel> observer, int type, int toType, String amount, String receiver, String fee, String passWordLock) {
        NetworkManager.setSubscribe(service(WALLET).bridgeToken(type, toType, amount, receiver, fee, passWordLock), observer);
    }

    /**
     * Takes the same uuid as scanWebQr and webLogin, the three calls that share that identifier.
     */
    public static void cancelWebLogin(Observer<BaseModel> observer, String uuid) {
        NetworkManager.setSubscribe(service(PROCESS).cancelWebLogin(uuid), observer);
    }

    /**
     * The observer takes the raw Result type, so the caller gets no typed payload.
     */
    public static void changeTagForUser(Observer<Result> observer, String friendIds, String tagName) {
        NetworkManager.setSubscribe(service(PROCESS).changeTagForUser(friendIds, tagName), observer);
    }

    /**
     * Same raw Result observer as changeTagForUser, with the current and new tag names forwarded
     * side by side.
     */
    public static void changeUserForTag(Observer<Result> observer, String friendIds, String tagName, String newTagName) {
        NetworkManager.setSubscribe(service(PROCESS).changeUserForTag(friendIds, tagName, newTagName), observer);
    }

    /**
     * PROCESS host with no arguments, so the request carries nothing beyond what NetworkManager
     * adds.
     */
    public static void clearAccount(Observer<BaseModel> observer) {
        NetworkManager.setSubscribe(service(PROCESS).clearAccount(), observer);
    }

    /**
     * tags is passed as a List, not a joined string, unlike the String member lists used for
     * groups.
     */
    public static void communityApply(Observer<BaseModel> observer, String groupId, String introduction, List<String> tags) {
        NetworkManager.setSubscribe(service(PROCESS).communityApply(groupId, introduction, tags), observer);
    }

    /**
     * members is a single preformatted String, as in addNewMembers.
     */
    public static void createGroup(Observer<GroupModel> observer, String members) {
        NetworkManager.setSubscribe(service(PROCESS).createGroup(members), observer);
    }

    /**
     * WALLET host with nine positional string arguments; the result is an untyped Gson JsonObject
     * that the caller must read field by field.
     */
    public static void deductMerchant(Observer<JsonObject> observer, String merchantId, String transactionId, String appUserId, String amount, String remark, String timestamp, String sign, String tokenSymbol, String passwordLock) {
        NetworkManager.setSubscribe(service(WALLET).deductMerchant(merchantId, transactionId, appUserId, amount, remark, timestamp, sign, tokenSymbol, passwordLock), observer);
    }

    /**
     * MOMENT host, which holds the moment and comment endpoints as well as modifyCover.
     */
    public static void deleteComment(Observer<BaseModel> observer, String momentId, String commentId) {
        NetworkManager.setSubscribe(service(MOMENT).deleteComment(momentId, commentId), observer);
    }

    /**
     * Wrapper name and NetAPIService method name differ only in letter case.
     */
    public static void deleteDiscover(Observer<BaseModel> observer, String momentId) {
        NetworkManager.setSubscribe(service(MOMENT).deletediscover(momentId), observer);
    }

    /**
     * PROCESS host with the id of the user to remove forwarded as given.
     */
    public static void deleteFriend(Observer<BaseModel> observer, String deleteUserId) {
        NetworkManager.setSubscribe(service(PROCESS).deleteFriend(deleteUserId), observer);
    }

    /**
     * CHANNEL host; the payload is a bare Boolean inside Result rather than an action result.
     */
    public static void deleteShortVideo(Observer<Result<Boolean>> observer, String videoId) {
        NetworkManager.setSubscribe(service(CHANNEL).deleteShortVideo(videoId), observer);
    }

    /**
     * Takes both the video id and the comment id, in that order.
     */
    public static void deleteShortVideoComment(Observer<Result<ShortVideoActionResult>> observer, String videoId, String commentId) {
        NetworkManager.setSubscribe(service(CHANNEL).deleteShortVideoComment(videoId, commentId), observer);
    }

    /**
     * Wrapper name differs from NetAPIService.comment; type, toUserId and commentId are forwarded
     * unchanged.
     */
    public static void discoverComment(Observer<CommentBean> observer, String momentId, int type, String toUserId, String commentId) {
        NetworkManager.setSubscribe(service(MOMENT).comment(momentId, type, toUserId, commentId), observer);
    }

    /**
     * PROCESS host; exitGroup is the single-member counterpart.
     */
    public static void dissolveGroup(Observer<BaseModel> observer, String groupId) {
        NetworkManager.setSubscribe(service(PROCESS).dissolveGroup(groupId), observer);
    }

    /**
     * Wrapper name is spelled dropAdimin while the NetAPIService method is dropAdmin; the
     * arguments are identical.
     */
    public static void dropAdimin(Observer<BaseModel> observer, String adminId, String groupId) {
        NetworkManager.setSubscribe(service(PROCESS).dropAdmin(adminId, groupId), observer);
    }

    /**
     * Reuses the adminId parameter name, but the value is simply forwarded as the first argument
     * of dropMembers.
     */
    public static void dropMembers(Observer<BaseModel> observer, String adminId, String groupId) {
        NetworkManager.setSubscribe(service(PROCESS).dropMembers(adminId, groupId), observer);
    }

    /**
     * PROCESS host with only the group id.
     */
    public static void exitGroup(Observer<BaseModel> observer, String groupId) {
        NetworkManager.setSubscribe(service(PROCESS).exitGroup(groupId), observer);
    }

    /**
     * PASSPORT host; webExitLogin is a separate call on the PROCESS host.
     */
    public static void exitLogin(Observer<BaseModel> observer) {
        NetworkManager.setSubscribe(service(PASSPORT).exitLogin(), observer);
    }

    /**
     * All three strings go through unchanged.
     */
    public static void feedBack(Observer<BaseModel> observer, String content, String url, String contactInfo) {
        NetworkManager.setSubscribe(service(PROCESS).feedBack(content, url, contactInfo), observer);
    }

    /**
     * badge is a plain int passed unchanged.
     */
    public static void fixCornerMark(Observer<BaseModel> observer, int badge) {
        NetworkManager.setSubscribe(service(PROCESS).fixCornerMark(badge), observer);
    }

    /**
     * PROCESS host with an explicit status value; followUser and unfollowUser on CHANNEL are
     * separate endpoints.
     */
    public static void follow(Observer<BaseModel> observer, String id, int status) {
        NetworkManager.setSubscribe(service(PROCESS).follow(id, status), observer);
    }

    /**
     * CHANNEL host; the Result carries an Integer.
     */
    public static void followUser(Observer<Result<Integer>> observer, String userId) {
        NetworkManager.setSubscribe(service(CHANNEL).followUser(userId), observer);
    }

    /**
     * PASSPORT host; carries captcha fields (lotNumberValue, captchaOutput, passToken, genTime)
     * alongside phone or email, the same set as sendNewEmail.
     */
    public static void forgetPassword(Observer<FogetPswModel> observer, String countryCode, String cellphone, String email, String method, String lotNumberValue, String captchaOutput, String passToken, long genTime) {
        NetworkManager.setSubscribe(service(PASSPORT).forgetPassword(countryCode, cellphone, email, method, lotNumberValue, captchaOutput, passToken, genTime), observer);
    }

    /**
     * WALLET host; useId and passwordLock forwarded unchanged.
     */
    public static void forgetWalletPwd(Observer<BaseModel> observer, String useId, String passwordLock) {
        NetworkManager.setSubscribe(service(WALLET).forgetWalletPwd(useId, passwordLock), observer);
    }

    /**
     * PROCESS host; likeArticle and shareArticle take the same article id.
     */
    public static void getArticle(Observer<Article> observer, String articleId) {
        NetworkManager.setSubscribe(service(PROCESS).getArticle(articleId), observer);
    }

    /**
     * PASSPORT host with no arguments.
     */
    public static void getAwsAuth(Observer<AWSAuthBean> observer) {
        NetworkManager.setSubscribe(service(PASSPORT).getAwsAuth(), observer);
    }

    /**
     * CHANNEL pager; pageId and limit come from the caller rather than PAGE_SIZE.
     */
    public static void getBookmarkedShortVideos(Observer<Result<PaginationResult<ShortVideoModel>>> observer, int pageId, int limit) {
        NetworkManager.setSubscribe(service(CHANNEL).getBookmarkedShortVideos(pageId, limit), observer);
    }

    /**
     * getCode and updateCode share a signature but call different endpoints.
     */
    public static void getCode(Observer<UpdateQrCode> observer, int type, String infoId) {
        NetworkManager.setSubscribe(service(PROCESS).getCode(type, infoId), observer);
    }

    /**
     * Paged with caller-supplied page and limit.
     */
    public static void getCommunity(Observer<CommunityHome> observer, int page, int limit) {
        NetworkManager.setSubscribe(service(PROCESS).getCommunity(page, limit), observer);
    }

    /**
     * WALLET host; amount stays a string so the caller controls its precision.
     */
    public static void getExchangePrice(Observer<Result<ExchangePrice>> observer, int type, int toType, String amount) {
        NetworkManager.setSubscribe(service(WALLET).getExchangePrice(type, toType, amount), observer);
    }

    /**
     * CHANNEL pager; getFollowing below has the same shape for the reverse direction.
     */
    public static void getFollowers(Observer<Result<PaginationResult<FollowUserModel>>> observer, String userId, int pageId, int limit) {
        NetworkManager.setSubscribe(service(CHANNEL).getFollowers(userId, pageId, limit), observer);
    }

    /**
     * Same parameters and result type as getFollowers.
     */
    public static void getFollowing(Observer<Result<PaginationResult<FollowUserModel>>> observer, String userId, int pageId, int limit) {
        NetworkManager.setSubscribe(service(CHANNEL).getFollowing(userId, pageId, limit), observer);
    }

    /**
     * PROCESS host with no arguments; the newer request list is getFriendRequestList.
     */
    public static void getFriendApply(Observer<Result<NewFriendsBean>> observer) {
        NetworkManager.setSubscribe(service(PROCESS).getFriendApply(), observer);
    }

    /**
     * PROCESS host keyed by friendId.
     */
    public static void getFriendInfo(Observer<FriendInfo> observer, String friendId) {
        NetworkManager.setSubscribe(service(PROCESS).getFriendInfo(friendId), observer);
    }

    /**
     * Returns the same Call handed to setSubscribe, giving the caller a handle on the request, for
     * example for Call.cancel().
     */
    public static Call<Result<PaginationResult<ShortVideoModel>>> getFriendShortVideos(Observer<Result<PaginationResult<ShortVideoModel>>> observer, int pageId, int limit) {
        Call<Result<PaginationResult<ShortVideoModel>>> call = service(CHANNEL).getFriendShortVideos(pageId, limit);
        NetworkManager.setSubscribe(call, observer);
        return call;
    }

    /**
     * WALLET host with no arguments.
     */
    public static void getGameUrl(Observer<LuckyBearBean> observer) {
        NetworkManager.setSubscribe(service(WALLET).getGameUrl(), observer);
    }

    /**
     * PROCESS host keyed by groupId.
     */
    public static void getGroupInfo(Observer<GroupInfoModel> observer, String groupId) {
        NetworkManager.setSubscribe(service(PROCESS).getGroupInfo(groupId), observer);
    }

    /**
     * PROCESS host with no arguments.
     */
    public static void getGroupList(Observer<GroupFriendBean> observer) {
        NetworkManager.setSubscribe(service(PROCESS).getGroupList(), observer);
    }

    /**
     * WALLET host keyed by txId; getRedpacketStatus is the single-recipient form.
     */
    public static void getGroupRedpacketStatus(Observer<GroupRedPacketStatus> observer, String txId) {
        NetworkManager.setSubscribe(service(WALLET).getGroupRedpacketStatus(txId), observer);
    }

    /**
     * Like getFriendShortVideos, returns the Call so the caller keeps a handle on it; takes no
     * paging arguments.
     */
    public static Call<Result<PaginationResult<ShortVideoModel>>> getHotShortVideos(Observer<Result<PaginationResult<ShortVideoModel>>> observer) {
        Call<Result<PaginationResult<ShortVideoModel>>> call = service(CHANNEL).getHotShortVideos();
        NetworkManager.setSubscribe(call, observer);
        return call;
    }

    /**
     * WALLET host; the result is an untyped JsonObject, as with the other merchant calls.
     */
    public static void getMerchantBalance(Observer<JsonObject> observer, String merchantId, String tokenSymbol) {
        NetworkManager.setSubscribe(service(WALLET).getMerchantBalance(merchantId, tokenSymbol), observer);
    }

    /**
     * MOMENT host keyed by momentId.
     */
    public static void getMomentBean(Observer<MomentBean> observer, String momentId) {
        NetworkManager.setSubscribe(service(MOMENT).getMomentBean(momentId), observer);
    }

    /**
     * WALLET host with no arguments.
     */
    public static void getP2pConfig(Observer<Result<P2pAppConfig>> observer) {
        NetworkManager.setSubscribe(service(WALLET).getP2pConfig(), observer);
    }

    /**
     * params is forwarded as given without passing through body(), so any null values the caller
     * puts in stay in the map.
     */
    public static void getP2pDepositBalance(Observer<Result<P2pDepositBalanceResult>> observer, Map<String, Object> params) {
        NetworkManager.setSubscribe(service(WALLET).getP2pDepositBalance(params), observer);
    }

    /**
     * Same pass-through map as getP2pDepositBalance.
     */
    public static void getP2pDepositCoins(Observer<Result<P2pDepositCoins>> observer, Map<String, Object> params) {
        NetworkManager.setSubscribe(service(WALLET).getP2pDepositCoins(params), observer);
    }

    /**
     * Caller-built map, forwarded without filtering.
     */
    public static void getP2pDepositEntries(Observer<Result<P2pDepositEntryPage>> observer, Map<String, Object> params) {
        NetworkManager.setSubscribe(service(WALLET).getP2pDepositEntries(params), observer);
    }

    /**
     * Caller-built map, forwarded without filtering.
     */
    public static void getP2pDepositHistory(Observer<Result<P2pDepositHistoryPage>> observer, Map<String, Object> params) {
        NetworkManager.setSubscribe(service(WALLET).getP2pDepositHistory(params), observer);
    }

    /**
     * Caller-built map, forwarded without filtering.
     */
    public static void getP2pGuarantorSummary(Observer<Result<P2pGuarantorSummary>> observer, Map<String, Object> params) {
        NetworkManager.setSubscribe(service(WALLET).getP2pGuarantorSummary(params), observer);
    }

    /**
     * PROCESS host; postPhoneContact uploads the list and returns the same result type.
     */
    public static void getPhoneContact(Observer<ContactFriendsBean> observer) {
        NetworkManager.setSubscribe(service(PROCESS).getPhoneContact(), observer);
    }

    /**
     * Paged with caller-supplied page and limit.
     */
    public static void getPublicAccount(Observer<PublicAccount> observer, int page, int limit) {
        NetworkManager.setSubscribe(service(PROCESS).getPublicAccount(page, limit), observer);
    }

    /**
     * Takes a page but no limit, so the page size is whatever the endpoint defaults to.
     */
    public static void getPublicInfo(Observer<PublicInfo> observer, String id, int page) {
        NetworkManager.setSubscribe(service(PROCESS).getPublicInfo(id, page), observer);
    }

    /**
     * PASSPORT host; version is forwarded as a string.
     */
    public static void getPublicKey(Observer<PublicKeyModel> observer, String version) {
        NetworkManager.setSubscribe(service(PASSPORT).getPublicKey(version), observer);
    }

    /**
     * Paged with caller-supplied page and limit.
     */
    public static void getPublicRecommend(Observer<PublicRecommend> observer, int page, int limit) {
        NetworkManager.setSubscribe(service(PROCESS).getPublicRecommend(page, limit), observer);
    }

    /**
     * WALLET host keyed by txId.
     */
    public static void getRecordDetail(Observer<Result<RecordDetail>> observer, String txId) {
        NetworkManager.setSubscribe(service(WALLET).getRecordDetail(txId), observer);
    }

    /**
     * Same arguments as getRedpacketRecord plus a page number.
     */
    public static void getRedPacketRecordMore(Observer<RedPacketRecordMore> observer, int type, String year, int packetType, int page) {
        NetworkManager.setSubscribe(service(WALLET).getRedPacketRecordMore(type, year, packetType, page), observer);
    }

    /**
     * First page of the record list; getRedPacketRecordMore continues it.
     */
    public static void getRedpacketRecord(Observer<RedPacketRecord> observer, int type, String year, int packetType) {
        NetworkManager.setSubscribe(service(WALLET).getRedpacketRecord(type, year, packetType), observer);
    }

    /**
     * WALLET host keyed by txId.
     */
    public static void getRedpacketStatus(Observer<RedPacketStatus> observer, String txId) {
        NetworkManager.setSubscribe(service(WALLET).getRedpacketStatus(txId), observer);
    }

    /**
     * PROCESS host; account is forwarded as typed.
     */
    public static void getSearchResult(Observer<SearchFriendModel> observer, String account) {
        NetworkManager.setSubscribe(service(PROCESS).getSearchResult(account), observer);
    }

    /**
     * Uses the first address directly instead of getUrl, because this request fetches the per-host
     * domains that getUrl later reads; rememberDomainEnv is expected after they are saved.
     */
    public static void getServerDomainName(Observer<ServerDomainModel> observer, String cid, String pushType) {
        NetworkManager.setSubscribe(service(getServerUrl()).getServerDomainName(cid, pushType), observer);
    }

    /**
     * parentId is forwarded as given, so the same call serves top-level and nested comment pages.
     */
    public static void getShortVideoComments(Observer<Result<PaginationResult<ShortVideoCommentModel>>> observer, String videoId, String parentId, int pageId, int limit) {
        NetworkManager.setSubscribe(service(CHANNEL).getShortVideoComments(videoId, parentId, pageId, limit), observer);
    }

    /**
     * CHANNEL host; the Result holds a plain list of strings.
     */
    public static void getShortVideoReportReasons(Observer<Result<List<String>>> observer) {
        NetworkManager.setSubscribe(service(CHANNEL).getShortVideoReportReasons(), observer);
    }

    /**
     * date is a string, forwarded without parsing.
     */
    public static void getSignRecord(Observer<SignRecord> observer, String date) {
        NetworkManager.setSubscribe(service(PROCESS).getSignRecord(date), observer);
    }

    /**
     * PROCESS host with no arguments.
     */
    public static void getTodaySign(Observer<SignTask> observer) {
        NetworkManager.setSubscribe(service(PROCESS).getTodaySign(), observer);
    }

    /**
     * WALLET host keyed by txId.
     */
    public static void getTransferDetail(Observer<Result<TransferDetail>> observer, String txId) {
        NetworkManager.setSubscribe(service(WALLET).getTransferDetail(txId), observer);
    }

    /**
     * PROCESS host with no arguments.
     */
    public static void getUserInfo(Observer<UserInfoModel> observer) {
        NetworkManager.setSubscribe(service(PROCESS).getUserInfo(), observer);
    }

    /**
     * getWalletChainList, getWalletHome and getWalletList all issue the same getWalletBalance
     * request and deliver a WalletList; they differ only in name.
     */
    public static void getWalletChainList(Observer<WalletList> observer) {
        NetworkManager.setSubscribe(service(WALLET).getWalletBalance(), observer);
    }

    public static void getWalletHome(Observer<WalletList> observer) {
        NetworkManager.setSubscribe(service(WALLET).getWalletBalance(), observer);
    }

    public static void getWalletList(Observer<WalletList> observer) {
        NetworkManager.setSubscribe(service(WALLET).getWalletBalance(), observer);
    }

    /**
     * WALLET host; modifyWalletSetting below writes the same settings.
     */
    public static void getWalletSetting(Observer<Result<WalletSetting>> observer) {
        NetworkManager.setSubscribe(service(WALLET).getWalletSetting(), observer);
    }

    /**
     * PROCESS host with the group id and the receiving user's id.
     */
    public static void giveGroup(Observer<BaseModel> observer, String groupId, String toUserId) {
        NetworkManager.setSubscribe(service(PROCESS).giveGroup(groupId, toUserId), observer);
    }

    /**
     * PASSPORT host with no arguments.
     */
    public static void isForceUpgrade(Observer<IsForceUpgradeModel> observer) {
        NetworkManager.setSubscribe(service(PASSPORT).isForceUpgrade(), observer);
    }

    /**
     * PASSPORT host with no arguments.
     */
    public static void isInArea(Observer<NetEnviorment> observer) {
        NetworkManager.setSubscribe(service(PASSPORT).isInArea(), observer);
    }

    /**
     * PROCESS host; scannerjoinGroup is a separate endpoint that also takes only the group id.
     */
    public static void joinGroupInviteId(Observer<BaseModel> observer, String groupId) {
        NetworkManager.setSubscribe(service(PROCESS).joinGroupInviteId(groupId), observer);
    }

    /**
     * PROCESS host keyed by article id.
     */
    public static void likeArticle(Observer<LikeArticle> observer, String articleId) {
        NetworkManager.setSubscribe(service(PROCESS).likeArticle(articleId), observer);
    }

    /**
     * CHANNEL host; unlikeShortVideo is the reverse call.
     */
    public static void likeShortVideo(Observer<Result<ShortVideoActionResult>> observer, String videoId) {
        NetworkManager.setSubscribe(service(CHANNEL).likeShortVideo(videoId), observer);
    }

    /**
     * Needs both the video id and the comment id.
     */
    public static void likeShortVideoComment(Observer<Result<ShortVideoActionResult>> observer, String videoId, String commentId) {
        NetworkManager.setSubscribe(service(CHANNEL).likeShortVideoComment(videoId, commentId), observer);
    }

    /**
     * PASSPORT host; the push token and service name come from the caller here, whereas
     * getOnlineConfig reads them from PushManager.
     */
    public static void login(Observer<LoginBean> observer, String countryCode, String cellphone, String email, String password, String authCode, String pushToken, String pushService) {
        NetworkManager.setSubscribe(service(PASSPORT).login(countryCode, cellphone, email, password, authCode, pushToken, pushService), observer);
    }

    /**
     * Both values are strings, forwarded unchanged.
     */
    public static void modifyAccountSettings(Observer<BaseModel> observer, String type, String isStar) {
        NetworkManager.setSubscribe(service(PROCESS).modifyAccountSettings(type, isStar), observer);
    }

    /**
     * Goes to the MOMENT host, unlike the other profile modifiers, which use PROCESS.
     */
    public static void modifyCover(Observer<BaseModel> observer, String cover) {
        NetworkManager.setSubscribe(service(MOMENT).modifyCover(cover), observer);
    }

    /**
     * PROCESS host; the NetAPIService method is spelled modifyId.
     */
    public static void modifyID(Observer<BaseModel> observer, String id) {
        NetworkManager.setSubscribe(service(PROCESS).modifyId(id), observer);
    }

    /**
     * PROCESS host; icon is forwarded as given.
     */
    public static void modifyIcon(Observer<BaseModel> observer, String icon) {
        NetworkManager.setSubscribe(service(PROCESS).modifyIcon(icon), observer);
    }

    /**
     * PROCESS host with the location id.
     */
    public static void modifyLocation(Observer<BaseModel> observer, String locationId) {
        NetworkManager.setSubscribe(service(PROCESS).modifyLocation(locationId), observer);
    }

    /**
     * PROCESS host with the new nickname.
     */
    public static void modifyNickName(Observer<BaseModel> observer, String nickName) {
        NetworkManager.setSubscribe(service(PROCESS).modifyNickName(nickName), observer);
    }

    /**
     * PASSPORT host; securityKey accompanies the new password.
     */
    public static void modifyPassword(Observer<BaseModel> observer, String password, String uid, String securityKey) {
        NetworkManager.setSubscribe(service(PASSPORT).modifyPassword(password, uid, securityKey), observer);
    }

    /**
     * PASSPORT host; the type int is forwarded next to the code and security key.
     */
    public static void modifyPhone(Observer<BaseModel> observer, String countryCode, String cellphone, String authCode, String securityKey, int type) {
        NetworkManager.setSubscribe(service(PASSPORT).modifyPhone(countryCode, cellphone, authCode, securityKey, type), observer);
    }

    /**
     * PROCESS host with the new text.
     */
    public static void modifySign(Observer<BaseModel> observer, String sign) {
        NetworkManager.setSubscribe(service(PROCESS).modifySign(sign), observer);
    }

    /**
     * Maps to NetAPIService.modifyBir and sends the value as a string.
     */
    public static void modifybirth(Observer<BaseModel> observer, String number) {
        NetworkManager.setSubscribe(service(PROCESS).modifyBir(number), observer);
    }

    /**
     * msgSwitch is a plain int flag forwarded as given.
     */
    public static void msgSwitch(Observer<BaseModel> observer, String friendId, int msgSwitch) {
        NetworkManager.setSubscribe(service(PROCESS).msgSwitch(friendId, msgSwitch), observer);
    }

    /**
     * The int flag is forwarded unchanged.
     */
    public static void notAllowMemberAddEachOther(Observer<BaseModel> observer, String groupId, int notAllowMemberAddEachOther) {
        NetworkManager.setSubscribe(service(PROCESS).notAllowMemberAddEachOther(groupId, notAllowMemberAddEachOther), observer);
    }

    /**
     * CHANNEL host; the observer takes ShortVideoModelItem directly rather than a Result wrapper,
     * unlike the other short-video calls.
     */
    public static void postChannelVideo(Observer<ShortVideoModelItem> observer, String title, String thumbnail, String videoFile, int viewPrivacy, int commentPrivacy, List<String> tags) {
        NetworkManager.setSubscribe(service(CHANNEL).postChannelVideo(title, thumbnail, videoFile, viewPrivacy, commentPrivacy, tags), observer);
    }

    /**
     * contactList is one preformatted String.
     */
    public static void postPhoneContact(Observer<ContactFriendsBean> observer, String contactList) {
        NetworkManager.setSubscribe(service(PROCESS).postPhoneContact(contactList), observer);
    }

    /**
     * PROCESS host, with the member id first and the group id second.
     */
    public static void removeMember(Observer<BaseModel> observer, String removeId, String groupId) {
        NetworkManager.setSubscribe(service(PROCESS).removeMember(removeId, groupId), observer);
    }

    /**
     * Maps to NetAPIService.moveUserFormBlack.
     */
    public static void removeUserFormBlack(Observer<BaseModel> observer, String friendId) {
        NetworkManager.setSubscribe(service(PROCESS).moveUserFormBlack(friendId), observer);
    }

    /**
     * reason is forwarded as text, for example one of the strings from getShortVideoReportReasons.
     */
    public static void reportShortVideo(Observer<Result<Boolean>> observer, String videoId, String reason) {
        NetworkManager.setSubscribe(service(CHANNEL).reportShortVideo(videoId, reason), observer);
    }

    /**
     * First of the web-login calls sharing a uuid with webLogin and cancelWebLogin.
     */
    public static void scanWebQr(Observer<BaseModel> observer, String uuid) {
        NetworkManager.setSubscribe(service(PROCESS).scanWebQr(uuid), observer);
    }

    /**
     * The NetAPIService method is spelled scannerJoinGroup.
     */
    public static void scannerjoinGroup(Observer<BaseModel> observer, String groupId) {
        NetworkManager.setSubscribe(service(PROCESS).scannerJoinGroup(groupId), observer);
    }

    /**
     * Returns the same PublicAccount type as getPublicAccount.
     */
    public static void searchPublic(Observer<PublicAccount> observer, String account) {
        NetworkManager.setSubscribe(service(PROCESS).searchPublic(account), observer);
    }

    /**
     * WALLET host; amount and money are separate string fields, followed by the packet type ints
     * and the wallet password.
     */
    public static void sendGroupPacket(Observer<RedPacket> observer, String groupId, String amount, String money, int type, String description, String walletPwd, int packetType) {
        NetworkManager.setSubscribe(service(WALLET).sendGroupPacket(groupId, amount, money, type, description, walletPwd, packetType), observer);
    }

    /**
     * PASSPORT host with the same captcha fields as forgetPassword.
     */
    public static void sendNewEmail(Observer<BaseModel> observer, String authCode, String type, String lotNumberValue, String captchaOutput, String passToken, long genTime) {
        NetworkManager.setSubscribe(service(PASSPORT).sendNewEmail(authCode, type, lotNumberValue, captchaOutput, passToken, genTime), observer);
    }

    /**
     * WALLET host; the single-recipient form of sendGroupPacket, with no count or packet type.
     */
    public static void sendPersonPacket(Observer<RedPacket> observer, String toUserId, String money, int type, String description, String walletPwd) {
        NetworkManager.setSubscribe(service(WALLET).sendPersonPacket(toUserId, money, type, description, walletPwd), observer);
    }

    /**
     * parentId is forwarded as given, so one call posts both top-level comments and replies.
     */
    public static void sendShortVideoComment(Observer<Result<ShortVideoCommentModel>> observer, String videoId, String content, String parentId) {
        NetworkManager.setSubscribe(service(CHANNEL).sendShortVideoComment(videoId, content, parentId), observer);
    }

    /**
     * PASSPORT host; type is a string.
     */
    public static void sendSms(Observer<BaseModel> observer, String countryCode, String cellphone, String type) {
        NetworkManager.setSubscribe(service(PASSPORT).sendSms(countryCode, cellphone, type), observer);
    }

    /**
     * WALLET host; eight positional arguments, mostly strings, so neighbouring values such as fee
     * and receive can be swapped without a compile error.
     */
    public static void sendTokenToAddress(Observer<BaseModel> observer, int type, String token_symbol, String tokenAddress, String amount, String fee, String receive, String xTag, String walletPwd) {
        NetworkManager.setSubscribe(service(WALLET).sendTokenToAddress(type, token_symbol, tokenAddress, amount, fee, receive, xTag, walletPwd), observer);
    }

    /**
     * WALLET host; the typed SendToFriendResult is delivered through the observer.
     */
    public static void sendTokenToFriend(Observer<SendToFriendResult> observer, int type, String toUserId, String amount, String walletPwd) {
        NetworkManager.setSubscribe(service(WALLET).sendTokenToFriend(type, toUserId, amount, walletPwd), observer);
    }

    /**
     * PASSPORT host; takes a phone number, not an email address.
     */
    public static void sendVerifyToEmail(Observer<Result> observer, String countryCode, String cellphone) {
        NetworkManager.setSubscribe(service(PASSPORT).sendVerifyToEmail(countryCode, cellphone), observer);
    }

    /**
     * The observer takes the raw Result type.
     */
    public static void setFriendPersonalIsTopChat(Observer<Result> observer, String friendId, int isTop) {
        NetworkManager.setSubscribe(service(PROCESS).setFriendPersonalIsTopChat(friendId, isTop), observer);
    }

    /**
     * The int named isTop is forwarded as the value for setFriendPersonalReceiveMsg.
     */
    public static void setFriendPersonalReceiveMsg(Observer<Result> observer, String friendId, int isTop) {
        NetworkManager.setSubscribe(service(PROCESS).setFriendPersonalReceiveMsg(friendId, isTop), observer);
    }

    /**
     * PROCESS host; the group setters below each send one field.
     */
    public static void setGroupInfoAnnouncement(Observer<BaseModel> observer, String groupId, String announcement) {
        NetworkManager.setSubscribe(service(PROCESS).setGroupInfoAnnouncement(groupId, announcement), observer);
    }

    /**
     * Sends only the icon value.
     */
    public static void setGroupInfoGroupIcon(Observer<BaseModel> observer, String groupId, String groupIcon) {
        NetworkManager.setSubscribe(service(PROCESS).setGroupInfoGroupIcon(groupId, groupIcon), observer);
    }

    /**
     * Sends only the name.
     */
    public static void setGroupInfoGroupName(Observer<BaseModel> observer, String groupId, String groupName) {
        NetworkManager.setSubscribe(service(PROCESS).setGroupInfoGroupName(groupId, groupName), observer);
    }

    /**
     * int flag forwarded unchanged.
     */
    public static void setGroupInfoInviteValidate(Observer<BaseModel> observer, String groupId, int inviteValidate) {
        NetworkManager.setSubscribe(service(PROCESS).setGroupInfoInviteValidate(groupId, inviteValidate), observer);
    }

    /**
     * int flag forwarded unchanged.
     */
    public static void setGroupInfoIsTop(Observer<BaseModel> observer, String groupId, int isTop) {
        NetworkManager.setSubscribe(service(PROCESS).setGroupInfoIsTop(groupId, isTop), observer);
    }

    /**
     * int flag forwarded unchanged.
     */
    public static void setGroupInfoOpenStatus(Observer<BaseModel> observer, String groupId, int openStatus) {
        NetworkManager.setSubscribe(service(PROCESS).setGroupInfoOpenStatus(groupId, openStatus), observer);
    }

    /**
     * int flag forwarded unchanged.
     */
    public static void setGroupInfoReceiveMsg(Observer<BaseModel> observer, String groupId, int receiveMsg) {
        NetworkManager.setSubscribe(service(PROCESS).setGroupInfoReceiveMsg(groupId, receiveMsg), observer);
    }

    /**
     * The parameter is named notSaveMsg and is forwarded as given.
     */
    public static void setGroupSaveContent(Observer<BaseModel> observer, String groupId, int notSaveMsg) {
        NetworkManager.setSubscribe(service(PROCESS).setGroupSaveContent(groupId, notSaveMsg), observer);
    }

    /**
     * PASSPORT host; verifyWalletPwd on WALLET is a separate endpoint.
     */
    public static void setPassword(Observer<BaseModel> observer, String passwordLock) {
        NetworkManager.setSubscribe(service(PASSPORT).setPassword(passwordLock), observer);
    }

    /**
     * PROCESS host keyed by article id.
     */
    public static void shareArticle(Observer<BaseModel> observer, String id) {
        NetworkManager.setSubscribe(service(PROCESS).shareArticle(id), observer);
    }

    /**
     * PROCESS host keyed by the account id.
     */
    public static void sharePublicAccount(Observer<BaseModel> observer, String id) {
        NetworkManager.setSubscribe(service(PROCESS).sharePublicAccount(id), observer);
    }

    /**
     * PROCESS host; the message text and the code go through unchanged.
     */
    public static void translateText(Observer<TranslateBean> observer, String message, String code) {
        NetworkManager.setSubscribe(service(PROCESS).translateText(message, code), observer);
    }

    /**
     * PROCESS host keyed by dappUserId.
     */
    public static void unbindAccount(Observer<BaseModel> observer, String dappUserId) {
        NetworkManager.setSubscribe(service(PROCESS).unbindAccount(dappUserId), observer);
    }

    /**
     * Reverse of bookmarkShortVideo, same argument and result type.
     */
    public static void unbookmarkShortVideo(Observer<Result<ShortVideoActionResult>> observer, String videoId) {
        NetworkManager.setSubscribe(service(CHANNEL).unbookmarkShortVideo(videoId), observer);
    }

    /**
     * Reverse of followUser, same argument and result type.
     */
    public static void unfollowUser(Observer<Result<Integer>> observer, String userId) {
        NetworkManager.setSubscribe(service(CHANNEL).unfollowUser(userId), observer);
    }

    /**
     * Reverse of likeShortVideo.
     */
    public static void unlikeShortVideo(Observer<Result<ShortVideoActionResult>> observer, String videoId) {
        NetworkManager.setSubscribe(service(CHANNEL).unlikeShortVideo(videoId), observer);
    }

    /**
     * Reverse of likeShortVideoComment.
     */
    public static void unlikeShortVideoComment(Observer<Result<ShortVideoActionResult>> observer, String videoId, String commentId) {
        NetworkManager.setSubscribe(service(CHANNEL).unlikeShortVideoComment(videoId, commentId), observer);
    }

    /**
     * Same signature as getCode but a different endpoint.
     */
    public static void updateCode(Observer<UpdateQrCode> observer, int type, String infoId) {
        NetworkManager.setSubscribe(service(PROCESS).updateCode(type, infoId), observer);
    }

    /**
     * PASSPORT overload with six string arguments; the wallet overload further down takes only a
     * type and a code.
     */
    public static void verifyCode(Observer<FogetVeriftCodeModel> observer, String countryCode, String cellphone, String email, String method, String uid, String authCode) {
        NetworkManager.setSubscribe(service(PASSPORT).verifyCode(countryCode, cellphone, email, method, uid, authCode), observer);
    }

    /**
     * PASSPORT host; the overload taking a type string and a code goes to verifyEditEmail.
     */
    public static void verifyEmail(Observer<VerifyPhone> observer, String email, int type) {
        NetworkManager.setSubscribe(service(PASSPORT).verifyEmail(email, type), observer);
    }

    /**
     * PASSPORT host with the type int last.
     */
    public static void verifyPhone(Observer<VerifyPhone> observer, String countryCode, String cellphone, int type) {
        NetworkManager.setSubscribe(service(PASSPORT).verifyPhone(countryCode, cellphone, type), observer);
    }

    /**
     * WALLET host with the password only.
     */
    public static void verifyWalletPwd(Observer<BaseModel> observer, String passwordLock) {
        NetworkManager.setSubscribe(service(WALLET).verifyWalletPwd(passwordLock), observer);
    }

    /**
     * duration is a long and progress an int, forwarded unchanged.
     */
    public static void watchShortVideo(Observer<Result<Boolean>> observer, String videoId, long duration, int progress) {
        NetworkManager.setSubscribe(service(CHANNEL).watchShortVideo(videoId, duration, progress), observer);
    }

    /**
     * PROCESS host, unlike exitLogin on PASSPORT.
     */
    public static void webExitLogin(Observer<BaseModel> observer) {
        NetworkManager.setSubscribe(service(PROCESS).webExitLogin(), observer);
    }

    /**
     * talkInfo is one preformatted String.
     */
    public static void webLogin(Observer<BaseModel> observer, String uuid, String talkInfo) {
        NetworkManager.setSubscribe(service(PROCESS).webLogin(uuid, talkInfo), observer);
    }

    // ---- 以下方法的参数与 NetAPIService 不一一对应 ----

    public static void getFriendList(Observer<FriendListBean> observer) {
        // Passes null as the only NetAPIService argument.
        NetworkManager.setSubscribe(service(PROCESS).getFriendList(null), observer);
    }

    /** 设备心跳 */
    public static void deviceHeartbeat(Observer<DeviceHeartbeatModel> observer) {
        // PASSPORT host with no arguments.
        NetworkManager.setSubscribe(service(PASSPORT).deviceHeartbeat(), observer);
    }

    public static void getOnlineConfig(Observer<OnlineConfigModel> observer) {
        // The registration id and service are read from PushManager at call time, so a
        // registration that changes later is picked up by the next call.
        NetworkManager.setSubscribe(service(PASSPORT).getOnlineConfig(PushManager.registrationId(), PushManager.SERVICE), observer);
    }

    /** 同意对方的好友申请 */
    public static void handleApply(Observer<Result> observer, String friendId) {
        // The fixed 1 is the only action this wrapper can send; respondFriendRequest covers
        // accepting and rejecting with a reason.
        NetworkManager.setSubscribe(service(PROCESS).handleApply(friendId, 1), observer);
    }

    public static void sendFriendRequest(Observer<Result<FriendRequestHandleResult>> observer, String friendId, String reqInfo, List<String> tags) {
        // Built with body, so a null reqInfo or tags is left out of the request.
        NetworkManager.setSubscribe(service(PROCESS).sendFriendRequest(body("friendId", friendId, "reqInfo", reqInfo, "tags", tags)), observer);
    }

    public static void respondFriendRequest(Observer<Result<FriendRequestHandleResult>> observer, String requestId, boolean accept, String rejectReason, List<String> tags) {
        // accept is sent as isAccept 1 or 0; a null rejectReason or tags is dropped, so accepting
        // without a reason sends only requestId and isAccept=1.
        NetworkManager.setSubscribe(service(PROCESS).respondFriendRequest(
                body("requestId", requestId, "isAccept", accept ? 1 : 0, "rejectReason", rejectReason, "tags", tags)), observer);
    }

    public static void getFriendRequestList(Observer<Result<FriendRequestPage>> observer, int page, int limit) {
        // page and limit are boxed ints and are always present in the body.
        NetworkManager.setSubscribe(service(PROCESS).getFriendRequestList(body("page", page, "limit", limit)), observer);
    }

    public static void deleteFriendRequestRecord(Observer<Result> observer, String requestId) {
        // A null requestId yields an empty body.
        NetworkManager.setSubscribe(service(PROCESS).deleteFriendRequestRecord(body("requestId", requestId)), observer);
    }

    /** 修改备注和描述；黑名单里的好友走黑名单接口，只能改备注 */
    public static void modifyRemark(Observer<Result> observer, String friendId, String remark, boolean isBlackList, String description) {
        // One service is resolved and reused for whichever branch runs.
        NetAPIService service = service(PROCESS);
        // The blacklist endpoint receives no description, so a description passed with isBlackList
        // true is not sent.
        NetworkManager.setSubscribe(isBlackList ? service.modifyFriendinformationInBlack(friendId, remark)
                : service.modifyFriendinformation(friendId, remark, description), observer);
    }

    /** needPush 只影响本地，服务端按 isStar 保存 */
    public static void setStarFriend(Observer<Result> observer, String friendId, int isStar, boolean needPush) {
        // Only friendId and isStar reach the server.
        NetworkManager.setSubscribe(service(PROCESS).setStarFriend(friendId, isStar), observer);
    }

    /** NetAPIService 只有 v1/me，userId 不随请求发送 */
    public static void getBLUserInfo(Observer<BLUserInfo> observer, String userId) {
        // Only the v1/me endpoint is called, so the result describes the current session's user.
        NetworkManager.setSubscribe(service(CHANNEL).getBLUserInfo(), observer);
    }

    public static void getUserShortVideos(Observer<Result<PaginationResult<ShortVideoModel>>> observer, String userId, int pageId, int limit) {
        // Fills the two trailing NetAPIService parameters with null and 0.
        NetworkManager.setSubscribe(service(CHANNEL).getUserShortVideos(userId, pageId, limit, null, 0), observer);
    }

    public static void setMomentLike(Observer<Result<ShortVideoActionResult>> observer, String momentId, boolean like) {
        // The boolean becomes the text "like" or "unlike".
        NetworkManager.setSubscribe(service(MOMENT).setMomentLike(momentId, like ? "like" : "unlike"), observer);
    }

    /** 服务端按当前状态切换点赞，likeStatus 仅供调用方回显 */
    public static void likeDiscover(Observer<BaseModel> observer, String momentId, int likeStatus) {
        // Only the moment id is sent; the NetAPIService method is spelled likeDsicover.
        NetworkManager.setSubscribe(service(MOMENT).likeDsicover(momentId), observer);
    }

    public static void getMomentList(Observer<DiscoverList> observer, int page) {
        // Page size fixed at PAGE_SIZE (20); only the page number varies.
        NetworkManager.setSubscribe(service(MOMENT).getMomentList(page, PAGE_SIZE), observer);
    }

    public static void getUserDiscover(Observer<DiscoverList> observer, String userId, int page) {
        // Same fixed page size of 20 as getMomentList.
        NetworkManager.setSubscribe(service(MOMENT).getUserdiscover(userId, page, PAGE_SIZE), observer);
    }

    public static void publishDiscover(Observer<BaseModel> observer, String content, List<String> url, List<String> video, String location) {
        // Visibility is fixed to OPEN_TYPE_PUBLIC (0), so this wrapper cannot publish with any
        // other visibility.
        NetworkManager.setSubscribe(service(MOMENT).publishDiscover(OPEN_TYPE_PUBLIC, content, url, video, location), observer);
    }

    public static void getBindAccount(Observer<BindAccount> observer, int page) {
        // Page size fixed at PAGE_SIZE (20).
        NetworkManager.setSubscribe(service(PROCESS).getBindAccount(page, PAGE_SIZE), observer);
    }

    public static void getSignList(Observer<DappHistory> observer, int page) {
        // Page size fixed at PAGE_SIZE (20).
        NetworkManager.setSubscribe(service(PROCESS).getSignList(page, PAGE_SIZE), observer);
    }

    public static void submitP2pComplaint(Observer<BaseModel> observer, String beenComplainedUser, String orderNo, String content,
                                          String url, int complainType, int accordingId) {
        // The complaint target type is fixed to COMPLAINT_TYPE_P2P (3), with the order number
        // passed in the slot after the complained user.
        NetworkManager.setSubscribe(service(PROCESS).submitComplaint(COMPLAINT_TYPE_P2P, beenComplainedUser, orderNo, content,
                url, complainType, accordingId), observer);
    }

    // ---- 云端历史（同步调用，调用方在后台线程） ----

    public static JSONObject pullSyncHistory(String cursor) throws Exception {
        // MESSAGE host; a null cursor produces an empty body. Throws whatever execute throws:
        // IOException, HttpResponseException or JSONException.
        return execute(service(MESSAGE).pullSyncHistory(body("cursor", cursor)));
    }

    public static JSONObject pullSyncGroup(Map<String, Object> payload) throws Exception {
        // payload is sent as given, without body()'s null filtering.
        return execute(service(MESSAGE).pullSyncGroup(payload));
    }

    public static JSONObject clearSyncHistory(String conversationId, long clearTime) throws Exception {
        // clearTime is boxed to a Long and always sent; a null conversationId is dropped.
        return execute(service(MESSAGE).clearSyncHistory(body("conversation_id", conversationId, "clear_time", clearTime)));
    }

    public static JSONObject deleteSyncHistory(String conversationId, String serverMsgId) throws Exception {
        // Identifies the message by its server id under msg_id.
        return execute(service(MESSAGE).deleteSyncHistory(body("conversation_id", conversationId, "msg_id", serverMsgId)));
    }

    public static JSONObject pullReadStatus(List<String> targetUids) throws Exception {
        // Goes to the PROCESS host rather than MESSAGE, but is still synchronous.
        return execute(service(PROCESS).getReadStatus(body("target_uids", targetUids)));
    }

    public static void getCloudSyncConfig(Observer<Result<CloudSyncConfig>> observer) {
        // body() with no arguments sends an empty map.
        NetworkManager.setSubscribe(service(PROCESS).getCloudSyncConfig(body()), observer);
    }

    public static void setCloudSyncRetention(Observer<Result<CloudSyncConfig>> observer, int days) {
        // days is boxed and always sent.
        NetworkManager.setSubscribe(service(PROCESS).setCloudSyncRetention(body("days", days)), observer);
    }

    public static void getPinnedMessage(Observer<Result<PinState>> observer, int chatType, String conversationId) {
        // Query arguments go straight to NetAPIService, not through body.
        NetworkManager.setSubscribe(service(PROCESS).getPinnedMessage(chatType, conversationId), observer);
    }

    public static void pinMessage(Observer<Result<PinOperation>> observer, int chatType, String conversationId, String messageId,
                                  int expectedVersion, String requestId) {
        // expectedVersion and requestId are forwarded unchanged next to the message id.
        NetworkManager.setSubscribe(service(PROCESS).pinMessage(chatType, conversationId, messageId, expectedVersion, requestId), observer);
    }

    public static void unpinMessage(Observer<Result<PinOperation>> observer, int chatType, String conversationId, int expectedVersion, String requestId) {
        // Same as pinMessage without a message id.
        NetworkManager.setSubscribe(service(PROCESS).unpinMessage(chatType, conversationId, expectedVersion, requestId), observer);
    }

    // ---- 钱包 ----

    public static void getTokenDetail(Observer<WalletDetail> observer, int type, int page) {
        // Argument order is swapped for NetAPIService: page first, then type, with a fixed limit
        // of 10 rather than PAGE_SIZE.
        NetworkManager.setSubscribe(service(WALLET).getTokenDetail(page, type, 10), observer);
    }

    public static void addWalletWatch(Observer<BaseModel> observer, String asset) {
        // A single asset key; a null asset yields an empty body.
        NetworkManager.setSubscribe(service(WALLET).addWalletWatch(body("asset", asset)), observer);
    }

    public static void removeWalletWatch(Observer<BaseModel> observer, String asset) {
        // Mirror of addWalletWatch with the same body shape.
        NetworkManager.setSubscribe(service(WALLET).removeWalletWatch(body("asset", asset)), observer);
    }

    public static void getWalletBills(Observer<Result<WalletBillPage>> observer, Integer tokenType, String category, String direction, int page, int limit) {
        // tokenType, category and direction are nullable and left out when null, while page and
        // limit are always sent. Example: getWalletBills(o, null, null, "in", 1, 20) sends
        // direction=in, page=1, limit=20.
        NetworkManager.setSubscribe(service(WALLET).getWalletBillMerged(body("token_type", tokenType, "category", category,
                "direction", direction, "page", page, "limit", limit)), observer);
    }

    public static void getWalletBillFilters(Observer<Result<WalletBillFilters>> observer) {
        // Empty body via body().
        NetworkManager.setSubscribe(service(WALLET).getWalletBillFilters(body()), observer);
    }

    public static void getWalletBillDetail(Observer<Result<WalletBillDetail>> observer, String txId) {
        // txId is sent under tx_id.
        NetworkManager.setSubscribe(service(WALLET).getWalletBillDetail(body("tx_id", txId)), observer);
    }

    /**
     * 开关传 -1 表示不修改；passwordLock 为新密码，oldPasswordLock 为原密码，authCode 为验证凭证，null 不发送。
     */
    public static void modifyWalletSetting(Observer<BaseModel> observer, int msgSwitch, int passwordLockSwitch, String passwordLock,
                                           String oldPasswordLock, String authCode) {
        // Any negative switch, not only -1, becomes null and is dropped. Example: msgSwitch 1 with
        // passwordLockSwitch -1 and all strings null sends only msg_switch=1.
        NetworkManager.setSubscribe(service(WALLET).modifyWalletSetting(body("msg_switch", msgSwitch < 0 ? null : msgSwitch,
                "password_lock_switch", passwordLockSwitch < 0 ? null : passwordLockSwitch, "password_lock", passwordLock,
                "old_password_lock", oldPasswordLock, "authCode", authCode)), observer);
    }

    /** 钱包找回密码：校验验证码 */
    public static void verifyCode(Observer<BaseModel> observer, String type, String authCode) {
        // The parameters arrive as (type, authCode), but verifyWalletCode takes (authCode, type).
        NetworkManager.setSubscribe(service(WALLET).verifyWalletCode(authCode, type), observer);
    }

    /** 钱包找回密码：校验邮箱验证码 */
    public static void verifyEmail(Observer<BaseModel> observer, String email, String type, String authCode) {
        // Overload of the PASSPORT verifyEmail distinguished by the String type and the extra
        // code; goes to verifyEditEmail.
        NetworkManager.setSubscribe(service(PASSPORT).verifyEditEmail(email, type, authCode), observer);
    }

    // ---- 商户 ----

    public static void getMerchant(Observer<JsonObject> observer, String merchantId) {
        // JsonObject result; a null merchantId yields an empty body.
        NetworkManager.setSubscribe(service(WALLET).getMerchant(body("merchantId", merchantId)), observer);
    }

    public static void approveMerchant(Observer<JsonObject> observer, MerchantApproveRequest request) {
        // Copies five fields from the request object; any of them that is null is left out.
        NetworkManager.setSubscribe(service(WALLET).approveMerchant(body("merchantId", request.merchantId, "requestId", request.requestId,
                "timestamp", request.timestamp, "remark", request.remark, "sign", request.sign)), observer);
    }

    public static void getMerchantPayInfo(Observer<JsonObject> observer, MerchantPayRequest request) {
        // A null password means password_lock is dropped, so the info request never carries one.
        NetworkManager.setSubscribe(service(WALLET).getMerchantPayInfo(payBody(request, null)), observer);
    }

    public static void payMerchant(Observer<JsonObject> observer, MerchantPayRequest request, String payPassword) {
        // Same body as getMerchantPayInfo plus password_lock when payPassword is non-null.
        NetworkManager.setSubscribe(service(WALLET).payMerchant(payBody(request, payPassword)), observer);
    }

    /**
     * Shared by the info and pay calls so both send identical merchant fields; the body is typed
     * as Map<String, String> through body's unchecked cast.
     */
    private static Map<String, String> payBody(MerchantPayRequest request, String payPassword) {
        return body("merchantId", request.merchantId, "transactionId", request.transactionId, "recipientId", request.recipientId,
                "amount", request.amount, "remark", request.remark, "timestamp", request.timestamp,
                "token_symbol", request.token_symbol, "sign", request.sign, "password_lock", payPassword);
    }

    public static void getMerchantPayRecords(Observer<MerchantPayRecordResponse> observer, int merchantId) {
        // merchantId is an int here, boxed into the body, while the other merchant calls take it
        // as a string.
        NetworkManager.setSubscribe(service(WALLET).getMerchantPayRecords(body("merchantId", merchantId)), observer);
    }

    // ---- P2P ----

    public static void getP2pOrderSummary(Observer<Result<P2pOrderSummary>> observer) {
        // Empty body via body().
        NetworkManager.setSubscribe(service(WALLET).getP2pOrderSummary(body()), observer);
    }

    public static void getP2pOrderList(Observer<Result<P2pOrderPage>> observer, String groupId, int page, int limit) {
        // A null groupId is dropped, leaving only page and limit.
        NetworkManager.setSubscribe(service(WALLET).getP2pOrderList(body("group_id", groupId, "page", page, "limit", limit)), observer);
    }

    public static void getP2pMyOrderList(Observer<Result<P2pOrderPage>> observer, String role, Integer status, int page, int limit) {
        // status is an Integer, so null drops it from the request.
        NetworkManager.setSubscribe(service(WALLET).getP2pMyOrderList(body("role", role, "status", status, "page", page, "limit", limit)), observer);
    }

    public static void getP2pMyOrderListByTab(Observer<Result<P2pOrderPage>> observer, String role, String tab, int page, int limit) {
        // Same endpoint as getP2pMyOrderList, with a tab string in place of status.
        NetworkManager.setSubscribe(service(WALLET).getP2pMyOrderList(body("role", role, "tab", tab, "page", page, "limit", limit)), observer);
    }

    public static void getP2pOrderDetail(Observer<Result<P2pOrder>> observer, String orderNo) {
        // order_no is the only field.
        NetworkManager.setSubscribe(service(WALLET).getP2pOrderDetail(body("order_no", orderNo)), observer);
    }

    public static void createP2pOrder(Observer<Result<P2pOrder>> observer, String requestId, String groupId, String guarantorId, int tokenType,
                                      String amount, String fiatCurrency, String fiatAmount, String passwordLock, String tradeSide,
                                      Integer paymentMethodId) {
        // paymentMethodId is an Integer and dropped when null; tokenType is an int and always
        // sent.
        NetworkManager.setSubscribe(service(WALLET).createP2pOrder(body("request_id", requestId, "group_id", groupId,
                "guarantor_id", guarantorId, "token_type", tokenType, "amount", amount, "fiat_currency", fiatCurrency,
                "fiat_amount", fiatAmount, "password_lock", passwordLock, "trade_side", tradeSide,
                "payment_method_id", paymentMethodId)), observer);
    }

    public static void applyP2pOrder(Observer<Result<P2pOrderApplication>> observer, String requestId, String orderNo, String remark,
                                     String passwordLock) {
        // A null remark or passwordLock is dropped.
        NetworkManager.setSubscribe(service(WALLET).applyP2pOrder(body("request_id", requestId, "order_no", orderNo,
                "remark", remark, "password_lock", passwordLock)), observer);
    }

    public static void approveP2pBuyer(Observer<Result<P2pOrder>> observer, String requestId, String orderNo, Integer applicationId, int version) {
        // Body from applicationBody, shared with rejectP2pBuyer and buyerWithdrawP2pOrder.
        NetworkManager.setSubscribe(service(WALLET).approveP2pBuyer(applicationBody(requestId, orderNo, applicationId, version)), observer);
    }

    public static void rejectP2pBuyer(Observer<Result<P2pOrder>> observer, String requestId, String orderNo, Integer applicationId, int version) {
        // Same body as approveP2pBuyer, sent to a different endpoint.
        NetworkManager.setSubscribe(service(WALLET).rejectP2pBuyer(applicationBody(requestId, orderNo, applicationId, version)), observer);
    }

    public static void buyerWithdrawP2pOrder(Observer<Result<P2pOrder>> observer, String requestId, String orderNo, Integer applicationId, int version) {
        // Same body as approveP2pBuyer, sent to a different endpoint.
        NetworkManager.setSubscribe(service(WALLET).buyerWithdrawP2pOrder(applicationBody(requestId, orderNo, applicationId, version)), observer);
    }

    /**
     * applicationId is nullable and dropped when null; version is an int and always present.
     */
    private static Map<String, Object> applicationBody(String requestId, String orderNo, Integer applicationId, int version) {
        return body("request_id", requestId, "order_no", orderNo, "application_id", applicationId, "version", version);
    }

    public static void startP2pOrder(Observer<Result<P2pOrder>> observer, String requestId, String orderNo, int version) {
        // version is always sent; requestId and orderNo only when non-null.
        NetworkManager.setSubscribe(service(WALLET).startP2pOrder(body("request_id", requestId, "order_no", orderNo, "version", version)), observer);
    }

    public static void markP2pPaid(Observer<Result<P2pOrder>> observer, String requestId, String orderNo, int version, String paymentProof) {
        // A null paymentProof is dropped.
        NetworkManager.setSubscribe(service(WALLET).markP2pPaid(body("request_id", requestId, "order_no", orderNo, "version", version,
                "payment_proof", paymentProof)), observer);
    }

    public static void releaseP2pOrder(Observer<Result<P2pOrder>> observer, String requestId, String orderNo, int version, String passwordLock) {
        // The password lock goes into the same body as version.
        NetworkManager.setSubscribe(service(WALLET).releaseP2pOrder(body("request_id", requestId, "order_no", orderNo, "version", version,
                "password_lock", passwordLock)), observer);
    }

    public static void cancelP2pOrder(Observer<Result<P2pOrder>> observer, String requestId, String orderNo, int version, boolean confirm,
                                      String reason) {
        // confirm is boxed to Boolean and always sent; a null reason is dropped.
        NetworkManager.setSubscribe(service(WALLET).cancelP2pOrder(body("request_id", requestId, "order_no", orderNo, "version", version,
                "confirm", confirm, "reason", reason)), observer);
    }

    public static void appealP2pOrder(Observer<Result<P2pArbitration>> observer, String requestId, String orderNo, int reasonType,
                                      String description, int version, List<String> evidence) {
        // evidence is sent as a list under one key and dropped when null.
        NetworkManager.setSubscribe(service(WALLET).appealP2pOrder(body("request_id", requestId, "order_no", orderNo,
                "reason_type", reasonType, "description", description, "version", version, "evidence", evidence)), observer);
    }

    public static void resolveP2pArbitration(Observer<Result<P2pArbitration>> observer, String requestId, String arbitrationNo, int version,
                                             int result, String resultReason, String passwordLock) {
        // result and version are ints and always present; resultReason and passwordLock are
        // dropped when null.
        NetworkManager.setSubscribe(service(WALLET).resolveP2pArbitration(body("request_id", requestId, "arbitration_no", arbitrationNo,
                "version", version, "result", result, "result_reason", resultReason, "password_lock", passwordLock)), observer);
    }

    public static void acceptP2pGuarantee(Observer<Result<P2pOrder>> observer, String requestId, String orderNo) {
        // Only request_id and order_no, with no version field.
        NetworkManager.setSubscribe(service(WALLET).acceptP2pGuarantee(body("request_id", requestId, "order_no", orderNo)), observer);
    }

    public static void rejectP2pGuarantee(Observer<Result<P2pOrder>> observer, String requestId, String orderNo, int version) {
        // Unlike acceptP2pGuarantee, this one carries a version.
        NetworkManager.setSubscribe(service(WALLET).rejectP2pGuarantee(body("request_id", requestId, "order_no", orderNo, "version", version)), observer);
    }

    public static void getP2pChatList(Observer<Result<P2pConversationPage>> observer, String role, int page, int limit) {
        // A null role is dropped; page and limit are always sent.
        NetworkManager.setSubscribe(service(WALLET).getP2pChatList(body("role", role, "page", page, "limit", limit)), observer);
    }

    public static void getP2pChatDetail(Observer<Result<P2pConversation>> observer, String conversationId) {
        // conversation_id is the only field.
        NetworkManager.setSubscribe(service(WALLET).getP2pChatDetail(body("conversation_id", conversationId)), observer);
    }

    public static void getP2pChatEventList(Observer<Result<P2pChatEventPage>> observer, String conversationId, int page, int limit) {
        // Pages events within one conversation; page and limit are always sent.
        NetworkManager.setSubscribe(service(WALLET).getP2pChatEventList(body("conversation_id", conversationId, "page", page, "limit", limit)), observer);
    }

    public static void hideP2pChat(Observer<Result<Object>> observer, String conversationId) {
        // The Result payload type is Object, so the caller gets no typed data back.
        NetworkManager.setSubscribe(service(WALLET).hideP2pChat(body("conversation_id", conversationId)), observer);
    }

    public static void getP2pGuarantorEligibility(Observer<Result<P2pGuarantorEligibility>> observer, String groupId) {
        // Takes only group_id.
        NetworkManager.setSubscribe(service(WALLET).getP2pGuarantorEligibility(body("group_id", groupId)), observer);
    }

    public static void registerP2pGuarantor(Observer<Result<P2pGuarantorEligibility>> observer, String groupId, String requestId) {
        // Adds request_id to the group id.
        NetworkManager.setSubscribe(service(WALLET).registerP2pGuarantor(body("group_id", groupId, "request_id", requestId)), observer);
    }

    public static void getP2pGuarantorList(Observer<Result<P2pGuarantorList>> observer, String groupId, String amount, int tokenType) {
        // tokenType is always sent; a null amount is dropped.
        NetworkManager.setSubscribe(service(WALLET).getP2pGuarantorList(body("group_id", groupId, "amount", amount, "token_type", tokenType)), observer);
    }

    public static void addP2pDeposit(Observer<Result<P2pDepositAddResult>> observer, String requestId, int tokenType, String address, String amount) {
        // tokenType is always sent; the address and amount strings are dropped when null.
        NetworkManager.setSubscribe(service(WALLET).addP2pDeposit(body("request_id", requestId, "token_type", tokenType,
                "address", address, "amount", amount)), observer);
    }

    public static void withdrawP2pDeposit(Observer<Result<P2pDepositWithdrawResult>> observer, String requestId, int tokenType, String address,
                                          String amount) {
        // Same body layout as addP2pDeposit, sent to the withdraw endpoint.
        NetworkManager.setSubscribe(service(WALLET).withdrawP2pDeposit(body("request_id", requestId, "token_type", tokenType,
                "address", address, "amount", amount)), observer);
    }
}
