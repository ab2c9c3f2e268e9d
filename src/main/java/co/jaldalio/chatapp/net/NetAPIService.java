/*
 * Declares the chat app's backend HTTP endpoints as annotated Retrofit methods. They cover login
 * and account security, friends and groups, public accounts, moments and short videos, message
 * pins, cloud sync, wallet transfers, red packets, merchants and P2P trading. Retrofit generates
 * the implementation at runtime, and each method only builds an unstarted Call. No request leaves
 * the device until the caller runs execute or enqueue on it, and a Call object runs once unless it
 * is cloned. The interface keeps no state: the host, the headers and the conversion of bodies into
 * model types come from the Retrofit instance that creates it. Requests carry their data in one of
 * three ways: form fields, a body object passed to the converter, or path and query parameters.
 */
package co.jaldalio.chatapp.net;

import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.AliOssAuthBean;
import co.jaldalio.chatapp.model.Article;
import co.jaldalio.chatapp.model.AuthWorldId;
import co.jaldalio.chatapp.model.BLUserInfo;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BindAccount;
import co.jaldalio.chatapp.model.BlackListBean;
import co.jaldalio.chatapp.model.CallHistoryPage;
import co.jaldalio.chatapp.model.CloudSyncConfig;
import co.jaldalio.chatapp.model.CommentBean;
import co.jaldalio.chatapp.model.CommunityHome;
import co.jaldalio.chatapp.model.ContactFriendsBean;
import co.jaldalio.chatapp.model.CreateSwap;
import co.jaldalio.chatapp.model.DappHistory;
import co.jaldalio.chatapp.model.DappSign;
import co.jaldalio.chatapp.model.DeviceHeartbeatModel;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.ExchangePrice;
import co.jaldalio.chatapp.model.FailTime;
import co.jaldalio.chatapp.model.FogetPswModel;
import co.jaldalio.chatapp.model.FogetVeriftCodeModel;
import co.jaldalio.chatapp.model.FollowUserModel;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendRequestHandleResult;
import co.jaldalio.chatapp.model.FriendRequestPage;
import co.jaldalio.chatapp.model.GroupCallState;
import co.jaldalio.chatapp.model.GroupFriendBean;
import co.jaldalio.chatapp.model.GroupInfoModel;
import co.jaldalio.chatapp.model.GroupModel;
import co.jaldalio.chatapp.model.GroupRedPacketStatus;
import co.jaldalio.chatapp.model.IsForceUpgradeModel;
import co.jaldalio.chatapp.model.LikeArticle;
import co.jaldalio.chatapp.model.LoginBean;
import co.jaldalio.chatapp.model.LuckyBearBean;
import co.jaldalio.chatapp.model.MerchantPayRecordResponse;
import co.jaldalio.chatapp.model.MomentBean;
import co.jaldalio.chatapp.model.MomentUnreadState;
import co.jaldalio.chatapp.model.NetEnviorment;
import co.jaldalio.chatapp.model.NewFriendsBean;
import co.jaldalio.chatapp.model.OnlineConfigModel;
import co.jaldalio.chatapp.model.OpenAIPrediction;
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
import co.jaldalio.chatapp.model.P2pGuarantorIncomePage;
import co.jaldalio.chatapp.model.P2pGuarantorList;
import co.jaldalio.chatapp.model.P2pGuarantorSummary;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.P2pOrderApplication;
import co.jaldalio.chatapp.model.P2pOrderApplicationPage;
import co.jaldalio.chatapp.model.P2pOrderPage;
import co.jaldalio.chatapp.model.P2pOrderSummary;
import co.jaldalio.chatapp.model.P2pPaymentMethod;
import co.jaldalio.chatapp.model.P2pPaymentMethodPage;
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
import co.jaldalio.chatapp.model.SwapRecord;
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
import co.jaldalio.chatapp.model.WalletNotify;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.model.WorldIdBindResult;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every path here starts with a slash, so Retrofit resolves it against the host of the base URL
 * and drops any path segment the base URL carries. Several methods post to the same path and
 * differ only in the one field they send, for example the group settings calls on setGroupInfo and
 * the profile calls on personalInformation/modify. A change to one of those server paths therefore
 * affects each method that shares it.
 */
public interface NetAPIService {

    /**
     * 登录
     *
     * @param countryCode
     * @param cellphone
     * @param email
     * @param password
     * @param authCode
     * @param pushToken
     * @param pushService
     * @return
     */
    @FormUrlEncoded
    @POST("/api/login/login")
    Call<LoginBean> login(@Field("countryCode") String countryCode, @Field("cellphone") String cellphone,
                          @Field("email") String email, @Field("password") String password,
                          @Field("authCode") String authCode, @Field("pushToken") String pushToken, @Field("pushService") String pushService);

    /**
     * No parameters are declared, but Retrofit still attaches an empty request body to a POST, so
     * the server receives a zero-length body with no form or JSON content.
     */
    @POST("/api/world_id/auth")
    Call<AuthWorldId> authWorldID();

    /**
     * The Gson JsonObject passes to the converter as it is, so the caller chooses every key and
     * nothing in this interface checks its shape.
     */
    @POST("/api/world_id/bind")
    Call<WorldIdBindResult> bindWorldID(@Body JsonObject payload);

    /**
     * The params map becomes the request body through the converter. Its keys are not fixed by the
     * interface, so callers and server must agree on the names.
     */
    @POST("/api/v1/moment/unread")
    Call<Result<MomentUnreadState>> getMomentUnread(@Body Map<String, Object> params);

    /**
     * Uses the same body style and response type as getMomentUnread, so the state returned after
     * marking moments read can replace the one from the unread query without conversion.
     */
    @POST("/api/v1/moment/read")
    Call<Result<MomentUnreadState>> markMomentRead(@Body Map<String, Object> params);


    /**
     * 获取钱包设置
     *
     * @return
     */
    @POST("/api/v1/setting/get")
    Call<Result<WalletSetting>> getWalletSetting();


    /**
     * 发送验证邮箱
     *
     * @param countryCode
     * @param cellphone
     * @return
     */
    @POST("/api/sendLoginEmail")
    @FormUrlEncoded
    Call<Result> sendVerifyToEmail(@Field("countryCode") String countryCode, @Field("cellphone") String cellphone);

    /**
     * 验证邮箱
     *
     * @param email
     * @param type
     * @return
     */
    @POST("/api/accountAndSecurity/verifyEmail")
    @FormUrlEncoded
    Call<VerifyPhone> verifyEmail(@Field("email") String email, @Field("type") int type);

    /**
     * 修改密码
     *
     * @param password
     * @param uid
     * @param securityKey
     * @return
     */
    @FormUrlEncoded
    @POST("/api/password/modifyPassword")
    Call<BaseModel> modifyPassword(@Field("password") String password, @Field("uid") String uid, @Field("securityKey") String securityKey);


    /**
     * 验证验证码
     *
     * @param countryCode
     * @param cellphone
     * @param email
     * @param method
     * @param authCode
     * @return
     */
    @POST("/api/password/verifyCode")
    @FormUrlEncoded
    Call<FogetVeriftCodeModel> verifyCode(@Field("countryCode") String countryCode, @Field("cellphone") String cellphone,
                                          @Field("email") String email, @Field("method") String method, @Field("uid") String uid, @Field("authCode") String authCode);


    /**
     * 忘记密码请求验证码接口
     *
     * @param countryCode
     * @param cellphone
     * @param email
     * @param method
     * @param lotNumberValue 极验id
     * @param captchaOutput
     * @param passToken
     * @param genTime
     * @return
     */
    @POST("/api/password/forgetPassword")
    @FormUrlEncoded
    Call<FogetPswModel> forgetPassword(@Field("countryCode") String countryCode, @Field("cellphone") String cellphone, @Field("email") String email, @Field("method") String method,
                                       @Field("lot_number") String lotNumberValue, @Field("captcha_output") String captchaOutput, @Field("pass_token") String passToken, @Field("gen_time") long genTime);

    /**
     * 新建群聊
     *
     * @param members
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/createGroup")
    Call<GroupModel> createGroup(@Field("members") String members);

    /**
     * 管理员添加群成员
     *
     * @param newMembers
     * @param groupId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/addNewMembers")
    Call<BaseModel> addNewMembers(@Field("groupId") String groupId, @Field("newMemberId") String newMembers);

    /**
     * 获取群信息
     *
     * @param groupId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/getGroupMembersInfo")
    Call<GroupInfoModel> getGroupInfo(@Field("groupId") String groupId);

    /**
     * 获取群成员信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/getGroupMembersInfo")
    Call<GroupInfoModel> getGroupMembersInfo(@Field("groupId") String groupId);

    /**
     * 获取群聊列表
     *
     * @return
     */
    @POST("/api/group/getGroupList")
    Call<GroupFriendBean> getGroupList();


    /**
     * 成员退群
     *
     * @param groupId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/exitGroup")
    Call<BaseModel> exitGroup(@Field("groupId") String groupId);


    /**
     * 群聊转让
     *
     * @param groupId
     * @param toUserId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/giveGroup")
    Call<BaseModel> giveGroup(@Field("groupId") String groupId, @Field("toUserId") String toUserId);

    /**
     * 增加管理员
     *
     * @param adminId
     * @param groupId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/addNewAdmins")
    Call<BaseModel> addAdminList(@Field("adminId") String adminId, @Field("groupId") String groupId);

    /**
     * 删除管理员
     *
     * @param adminId
     * @param groupId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/dropAdmins")
    Call<BaseModel> dropAdmin(@Field("adminId") String adminId, @Field("groupId") String groupId);

    /**
     * 踢出群成员
     *
     * @param adminId
     * @param groupId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/dropMembers")
    Call<BaseModel> dropMembers(@Field("memberId") String adminId, @Field("groupId") String groupId);


    /**
     * 解散群聊
     *
     * @param groupId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/dissolve")
    Call<BaseModel> dissolveGroup(@Field("groupId") String groupId);


    /**
     * 发送短信验证码
     *
     * @param countryCode
     * @param cellphone
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("/api/sendSms")
    Call<BaseModel> sendSms(@Field("countryCode") String countryCode, @Field("cellphone") String
            cellphone, @Field("type") String type);

    /**
     * 获取公钥
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/init/getPublicKey")
    Call<PublicKeyModel> getPublicKey(@Field("version") String version);

    /**
     * 获取域名
     *
     * @param pushType
     * @return
     */
    @FormUrlEncoded
    @POST("/api/init/v2/domain")
    Call<ServerDomainModel> getServerDomainName(@Field("pushService") String pushType);


    /**
     * Overloads the single-field domain request above on the same path and adds a pushToken field.
     * Retrofit leaves out a form field whose value is null, so passing null for cid produces the
     * same form as the one-argument version.
     */
    @FormUrlEncoded
    @POST("/api/init/v2/domain")
    Call<ServerDomainModel> getServerDomainName(@Field("pushToken") String cid, @Field("pushService") String pushType);


    /**
     * 获取二维码
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/qrCode/get")
    Call<UpdateQrCode> getCode(@Field("type") int type, @Field("infoId") String infoId);

    /**
     * 获取用户信息
     */
    @GET("/api/v1/me")
    Call<BLUserInfo> getBLUserInfo();

    /**
     * 更新二维码
     *
     * @param type
     * @param infoId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/qrCode/update")
    Call<UpdateQrCode> updateCode(@Field("type") int type, @Field("infoId") String infoId);

    /**
     * Web扫码
     *
     * @param uuid
     * @return
     */
    @FormUrlEncoded
    @POST("/api/authWebLogin/scan")
    Call<BaseModel> scanWebQr(@Field("uuid") String uuid);


    /**
     * 网页端退出登录
     *
     * @return
     */
    @POST("/api/authWebLogin/kickoff")
    Call<BaseModel> webExitLogin();

    /**
     * 网页端扫码登录
     *
     * @param uuid
     * @param talkInfo
     * @return
     */
    @FormUrlEncoded
    @POST("/api/authWebLogin/auth")
    Call<BaseModel> webLogin(@Field("uuid") String uuid, @Field("talkInfo") String talkInfo);


    /**
     * 网页端取消登录
     *
     * @param uuid
     * @return
     */
    @FormUrlEncoded
    @POST("/api/authWebLogin/cancel")
    Call<BaseModel> cancelWebLogin(@Field("uuid") String uuid);

    /**
     * Unlike getBLUserInfo, which is a GET on /api/v1/me, this method fetches user info with an
     * empty-body POST and parses the reply into UserInfoModel.
     */
    @POST("/api/userInfo/getUserInfo")
    Call<UserInfoModel> getUserInfo();

    /**
     * 修改性别
     *
     * @param sex
     * @return
     */
    @FormUrlEncoded
    @POST("/api/personalInformation/modify")
    Call<BaseModel> modifySex(@Field("sex") String sex);

    /**
     * 修改地区
     *
     * @param locationId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/personalInformation/modify")
    Call<BaseModel> modifyLocation(@Field("locationId") String locationId);

    /**
     * 修改个性签名
     *
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("/api/personalInformation/modify")
    Call<BaseModel> modifySign(@Field("sign") String sign);

    /**
     * 修改昵称
     *
     * @param nickName
     * @return
     */
    @FormUrlEncoded
    @POST("/api/personalInformation/modifyNickName")
    Call<BaseModel> modifyNickName(@Field("nickName") String nickName);


    /**
     * 修改用户umiid
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("/api/personalInformation/modifyUMiId")
    Call<BaseModel> modifyId(@Field("umiId") String id);

    /**
     * 修改生日
     *
     * @param number
     * @return
     */
    @FormUrlEncoded
    @POST("/api/personalInformation/modify")
    Call<BaseModel> modifyBir(@Field("birthday") String number);

    /**
     * 修改头像
     *
     * @param icon
     * @return
     */
    @FormUrlEncoded
    @POST("/api/personalInformation/modifyIcon")
    Call<BaseModel> modifyIcon(@Field("icon") String icon);

    /**
     * 修改发现模块背景图
     *
     * @param cover
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/moment/modifyCover")
    Call<BaseModel> modifyCover(@Field("cover") String cover);


    /**
     * 添加好友
     *
     * @param friendId
     * @param reqInfo  自己的说明说明
     * @return
     */
    @POST("/api/friend/addFriendRequestHandle")
    @FormUrlEncoded
    Call<Result> sendFriendVerify(@Field("friendId") String friendId, @Field("reqInfo") String reqInfo);

    /**
     * Posts to the same path as sendFriendVerify, but sends the params map as a body instead of
     * two form fields and expects a typed Result wrapper. The two methods differ only in encoding
     * and response typing, so a change to what the server accepts on this path affects both.
     */
    @POST("/api/friend/addFriendRequestHandle")
    Call<Result<FriendRequestHandleResult>> sendFriendRequest(@Body Map<String, Object> params);


    /**
     * 对方的处理结果
     *
     * @param friendId
     * @param status   0(拒绝)、1(同意)
     * @return
     */
    @POST("/api/friend/addFriendResponseHandle")
    @FormUrlEncoded
    Call<Result> handleApply(@Field("friendId") String friendId, @Field("isAccept") int status);

    /**
     * Body-based twin of handleApply on the same path. handleApply sends the decision as isAccept
     * 0 or 1 in a form; here the decision travels inside the map under whatever key the caller
     * supplies.
     */
    @POST("/api/friend/addFriendResponseHandle")
    Call<Result<FriendRequestHandleResult>> respondFriendRequest(@Body Map<String, Object> params);


    /**
     * Takes no parameters, so this is an empty-body POST; the pending friend acceptance state
     * comes back as a NewFriendsBean inside Result.
     */
    @POST("/api/friend/getFriendAcceptStatus")
    Call<Result<NewFriendsBean>> getFriendApply();
    /**
     * 获取好友信息
     *
     * @param friendId
     * @return
     */
    @POST("/api/friend/getFriendInfo")
    @FormUrlEncoded
    Call<FriendInfo> getFriendInfo(@Field("myFriendId") String friendId);

    @POST("/api/friend/getFriendList")
    @FormUrlEncoded
    Call<FriendListBean> getFriendList(@Field("null") String flag);

    /**
     * Paging and filter values go inside the map body; the reply is a FriendRequestPage wrapped in
     * Result.
     */
    @POST("/api/friend/getFriendRequestList")
    Call<Result<FriendRequestPage>> getFriendRequestList(@Body Map<String, Object> params);

    /**
     * The records to delete are described in the map body. The reply is an untyped Result, so it
     * carries no typed payload beyond the wrapper.
     */
    @POST("/api/friend/deleteFriendRequestRecord")
    Call<Result> deleteFriendRequestRecord(@Body Map<String, Object> params);

    /**
     * 删除好友
     *
     * @param deleteUserId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/friend/deleteFriend")
    Call<BaseModel> deleteFriend(@Field("deleteUserId") String deleteUserId);

    /**
     * 获取通讯录好友
     */
    @POST("/api/friend/getContactFriends")
    @FormUrlEncoded
    Call<ContactFriendsBean> getContactFriends(@Field("null") String flag);


    /**
     * 搜索好友
     *
     * @param account
     * @return
     */
    @POST("/api/friend/searchFriend")
    @FormUrlEncoded
    Call<SearchFriendModel> getSearchResult(@Field("account") String account);

    /**
     * 修改用户的标签
     *
     * @param friendIds
     * @param tagName
     * @return
     */
    @FormUrlEncoded
    @POST("/api/friend/tag/changeTagForUser")
    Call<Result> changeTagForUser(@Field("friendIdsIn") String friendIds, @Field("tagNameIn") String tagName);

    /**
     * 修改标签下的用户
     *
     * @param friendIds
     * @param tagName
     * @param newTagName
     * @return
     */
    @FormUrlEncoded
    @POST("/api/friend/tag/changeUserForTag")
    Call<Result> changeUserForTag(@Field("friendIdsIn") String friendIds, @Field("tagNameIn") String tagName,
                                  @Field("newTagNameIn") String newTagName);

    /**
     * 获取在线配置
     *
     * @param pushToken
     * @param pushService 推送服务类型
     * @return
     */
    @FormUrlEncoded
    @POST("/api/init/getOnlineConfig")
    Call<OnlineConfigModel> getOnlineConfig(@Field("pushToken") String pushToken, @Field("pushService") String pushService);


    /**
     * 修改手机号码
     *
     * @param countryCode
     * @param cellphone
     * @param authCode
     * @return
     */
    @FormUrlEncoded
    @POST("/api/accountAndSecurity/modifyMobile")
    Call<BaseModel> modifyPhone(@Field("countryCode") String countryCode, @Field("cellphone") String cellphone,
                                @Field("authCode") String authCode, @Field("securityKey") String securityKey, @Field("type") int type);

    /**
     * 修改邮箱
     *
     * @param email         新邮箱
     * @param authCode      新邮箱验证码
     * @param securityKey
     * @param type
     * @param oldEmailAuthCode 旧邮箱的验证码
     * @return
     */
    @FormUrlEncoded
    @POST("/api/accountAndSecurity/modifyEmail")
    Call<BaseModel> bindEmail(@Field("email") String email, @Field("authCode") String authCode,
                              @Field("securityKey") String securityKey, @Field("type") int type,@Field("oldEmailAuthCode") String oldEmailAuthCode);
    /**
     * 验证手机号码
     *
     * @param countryCode
     * @param cellphone
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("/api/accountAndSecurity/verifyMobile")
    Call<VerifyPhone> verifyPhone(@Field("countryCode") String countryCode, @Field("cellphone") String cellphone, @Field("type") int type);


    /**
     * 获取阿里OSS上传授权
     *
     * @return
     */
    @POST("/api/init/aliOSSAuth")
    Call<AliOssAuthBean> getAliOSSAuth();

    /**
     * 获取上传s3必须参数
     *
     * @return
     */
    @POST("/api/init/v2/s3")
    Call<AWSAuthBean> getAwsAuth();
    /**
     * 修改群聊置顶
     *
     * @param groupId
     * @param isTop
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/setGroupInfo")
    Call<BaseModel> setGroupInfoIsTop(@Field("groupId") String groupId, @Field("isTop") int isTop);


    /**
     * 修改群聊保存到通信录
     *
     * @param groupId
     * @param notSaveMsg
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/setGroupInfo")
    Call<BaseModel> setGroupSaveContent(@Field("groupId") String groupId, @Field("notSaveMsg") int notSaveMsg);


    /**
     * 修改群聊公告
     *
     * @param groupId
     * @param announcement
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/setGroupInfo")
    Call<BaseModel> setGroupInfoAnnouncement(@Field("groupId") String groupId, @Field("announcement") String announcement);


    /**
     * 修改群聊名称
     *
     * @param groupId
     * @param groupName
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/setGroupInfo")
    Call<BaseModel> setGroupInfoGroupName(@Field("groupId") String groupId, @Field("groupName") String groupName);

    /**
     * 修改群聊头像
     *
     * @param groupId
     * @param groupIcon
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/setGroupInfo")
    Call<BaseModel> setGroupInfoGroupIcon(@Field("groupId") String groupId, @Field("groupIcon") String groupIcon);


    /**
     * 修改入群验证
     *
     * @param groupId
     * @param inviteValidate
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/setGroupInfo")
    Call<BaseModel> setGroupInfoInviteValidate(@Field("groupId") String groupId, @Field("inviteValidate") int inviteValidate);


    /**
     * 修改消息免打扰
     *
     * @param groupId
     * @param receiveMsg
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/setGroupInfo")
    Call<BaseModel> setGroupInfoReceiveMsg(@Field("groupId") String groupId, @Field("receiveMsg") int receiveMsg);


    /**
     * 设置群聊公开状态
     *
     * @param groupId
     * @param openStatus
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/setGroupInfo")
    Call<BaseModel> setGroupInfoOpenStatus(@Field("groupId") String groupId, @Field("openStatus") int openStatus);

    /**
     * 设置是否允许成员互加
     *
     * @param groupId
     * @param notAllowMemberAddEachOther
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/setGroupInfo")
    Call<BaseModel> notAllowMemberAddEachOther(@Field("groupId") String groupId, @Field("notAllowMemberAddEachOther") int notAllowMemberAddEachOther);

    /**
     * 群主或管理员删除成员
     *
     * @param removeId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/deleteRemoveUser")
    Call<BaseModel> removeMember(@Field("removeId") String removeId, @Field("groupId") String groupId);

    /**
     * 设置/取消 屏蔽好友
     *
     * @param receiveMsg
     * @return
     */
    @FormUrlEncoded
    @POST("/api/friend/setFriendPersonal")
    Call<Result> setRefuseFriend(@Field("myFriendId") String friendId, @Field("receiveMsg") int receiveMsg);

    /**
     * 设置星标好友
     *
     * @param friendId
     * @param isStar
     * @return
     */
    @FormUrlEncoded
    @POST("/api/friend/setFriendPersonal")
    Call<Result> setStarFriend(@Field("myFriendId") String friendId, @Field("isStar") int isStar);

    /**
     * 设置好友置顶
     *
     * @param friendId
     * @param isTop
     * @return
     */
    @FormUrlEncoded
    @POST("/api/friend/setFriendPersonal")
    Call<Result> setTopFriend(@Field("myFriendId") String friendId, @Field("isTop") int isTop);

    /**
     * 拉黑联系人
     *
     * @param friendId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/blackList/addUserToBlack")
    Call<BaseModel> addUserInBlack(@Field("friendId") String friendId);


    /**
     * 黑名单转正常
     *
     * @param friendId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/blackList/removeUserFromBlack")
    Call<BaseModel> moveUserFormBlack(@Field("friendId") String friendId);

    /**
     * 获取黑名单
     *
     * @return
     */
    @POST("/api/blackList/getBlackList")
    Call<BlackListBean> getBlackLis();

    /**
     * 修改黑名单好友备注
     *
     * @param specialNickName
     * @return
     */
    @POST("/api/blackList/setFriendPersonal")
    @FormUrlEncoded
    Call<Result> modifyFriendinformationInBlack(@Field("myFriendId") String userId, @Field("specialNickName") String specialNickName);

    /**
     * 设置黑名单星标好友
     *
     * @param friendId
     * @param isStar
     * @return
     */
    @FormUrlEncoded
    @POST("/api/blackList/setFriendPersonal")
    Call<Result> setBlackStarFriend(@Field("myFriendId") String friendId, @Field("isStar") int isStar);

    /**
     * 修改聊天是否置顶
     *
     * @param isTop
     * @return
     */
    @FormUrlEncoded
    @POST("/api/friend/setFriendPersonal")
    Call<Result> setFriendPersonalIsTopChat(@Field("myFriendId") String friendId, @Field("isTop") int isTop);


    /**
     * 修改接收消息免打扰
     *
     * @param isTop
     * @return
     */
    @FormUrlEncoded
    @POST("/api/friend/setFriendPersonal")
    Call<Result> setFriendPersonalReceiveMsg(@Field("myFriendId") String friendId, @Field("receiveMsg") int isTop);

    /**
     * 设置是否允许接收
     *
     * @param friendId
     * @param msgSwitch
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/setGroupInfo")
    Call<BaseModel> msgSwitch(@Field("groupId") String friendId, @Field("msgSwitch") int msgSwitch);

    /**
     * 修改好友介绍
     *
     * @param introduction
     * @return
     */
    @FormUrlEncoded
    @POST("/api/friend/setFriendPersonal")
    Call<Result> modifyFriendinformation(@Field("myFriendId") String userId, @Field("specialNickName") String nickName,
                                         @Field("description") String introduction);

    /**
     * 绑定dApp帐号
     *
     * @param userName
     * @param address
     * @return
     */
    @POST("/api/dapp/bind")
    @FormUrlEncoded
    Call<BaseModel> bindAccount(@Field("username") String userName, @Field("addr") String address);

    /**
     * 签到
     *
     * @return
     */
    @POST("/api/signin/getToday")
    Call<SignTask> getTodaySign();

    /**
     * 获取签到数据
     *
     * @param date
     * @return
     */
    @FormUrlEncoded
    @POST("/api/signin/history")
    Call<SignRecord> getSignRecord(@Field("dateStr") String date);

    /**
     * 获取dApp数据
     *
     * @param page
     * @param limit
     * @return
     */
    @FormUrlEncoded
    @POST("/api/dapp/list")
    Call<BindAccount> getBindAccount(@Field("page") int page, @Field("limit") int limit);

    /**
     * 获取签到历史记录
     *
     * @param page
     * @param limit
     * @return
     */
    @FormUrlEncoded
    @POST("/api/signin/dateList")
    Call<DappHistory> getSignList(@Field("page") int page, @Field("limit") int limit);

    /**
     * 签名
     *
     * @return
     */
    @POST("/api/dapp/sign")
    Call<DappSign> signData();

    /**
     * 视频任务处理
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/video/deal")
    Call<BaseModel> starTask(@FieldMap Map<String, Object> params);

    /**
     * 获取公众号信息列表
     *
     * @return
     */
    @POST("/api/publicAccount/list")
    Call<PublicAccount> getPublicAccount();

    /**
     * 分页获取公众号信息列表
     *
     * @param page
     * @param limit
     * @return
     */
    @FormUrlEncoded
    @POST("/api/publicAccount/list")
    Call<PublicAccount> getPublicAccount(@Field("page") int page, @Field("limit") int limit);

    /**
     * 搜索公众号
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/publicAccount/search")
    Call<PublicAccount> searchPublic(@Field("account") String account);


    /**
     * Fetches one public account's details. The page number is sent next to accountId, and both
     * values are always present because page is a primitive int.
     */
    @FormUrlEncoded
    @POST("/api/publicAccount/details")
    Call<PublicInfo> getPublicInfo(@Field("accountId") String id, @Field("page") int page);


    /**
     * 关注公众号
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/publicAccount/focus")
    Call<BaseModel> follow(@Field("accountId") String id, @Field("status") int status);


    /**
     * 分享公众号
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/publicAccount/share")
    Call<BaseModel> sharePublicAccount(@Field("accountId") String id);


    /**
     * 分享文章
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/publicAccount/shareArticle")
    Call<BaseModel> shareArticle(@Field("articleId") String id);

    /**
     * 获取主页列表
     *
     * @param page
     * @param limit
     * @return
     */
    @FormUrlEncoded
    @POST("/api/publicAccount/recommend")
    Call<PublicRecommend> getPublicRecommend(@Field("page") int page, @Field("limit") int limit);

    /**
     * 文章点赞
     *
     * @param articleId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/publicAccount/like")
    Call<LikeArticle> likeArticle(@Field("articleId") String articleId);


    /**
     * 获取文章数据
     *
     * @param articleId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/publicAccount/get")
    Call<Article> getArticle(@Field("articleId") String articleId);

    /**
     * 修改隐私设置
     *
     * @param isStar
     * @return
     */
    @FormUrlEncoded
    @POST("/api/applicationSetting/privacy/modifyAccountSettings")
    Call<BaseModel> modifyAccountSettings(@Field("type") String type, @Field("field") String isStar);

    /**
     * 修改角标
     *
     * @param badge
     * @return
     */
    @FormUrlEncoded
    @POST("/api/applicationSetting/fixCornerMark")
    Call<BaseModel> fixCornerMark(@Field("badge") int badge);

    /**
     * 意见反馈
     *
     * @param content
     * @param url
     * @param contactInfo
     * @return
     */
    @FormUrlEncoded
    @POST("/api/applicationSetting/about/feedBack")
    Call<BaseModel> feedBack(@Field("content") String content, @Field("url") String url, @Field("contactInfo") String contactInfo);

    /**
     * 投诉
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/applicationSetting/about/complaint")
    Call<BaseModel> submitComplaint(@Field("type") int type, @Field("beenComplainedUser") String beenComplainedUser,
                                    @Field("order_no") String orderNo, @Field("complaintContent") String complaintContent,
                                    @Field("url") String url, @Field("complainType") int complainType,
                                    @Field("accordingId") int accordingId);


    /**
     * 注销账户
     *
     * @return
     */
    @POST("/api/userInfo/delete")
    Call<BaseModel> clearAccount();


    /**
     * 交易转密码
     *
     * @param type      验证方式
     * @param phone     手机号
     * @param email     邮箱
     * @param phoneCode 手机验证码
     * @param emailCode 邮箱验证码
     * @param password  交易转密码
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/userInfo/transPassword")
    Call<BaseModel> transPassword(@Field("type") int type, @Field("countryCode") String countryCode, @Field("cellphone") String phone, @Field("email") String email, @Field("phoneCode") String phoneCode, @Field("emailCode") String emailCode, @Field("password") String password);

    /**
     * 验证交易密码
     *
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/userInfo/verifyTranspass")
    Call<Result<FailTime>> verfyPassword(@Field("password") String password);


    /**
     * 翻译
     *
     * @param message
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("/api/translate/submit")
    Call<TranslateBean> translateText(@Field("q") String message, @Field("target") String code);

    /**
     * 比赛分析
     *
     * @param team1
     * @param team2
     * @param leagueName
     * @param date
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/game/gptAnalyze")
    Call<OpenAIPrediction> getOpenAIPrediction(@Field("team1") String team1, @Field("team2") String team2,
                                               @Field("leagueName") String leagueName, @Field("date") String date);


    /**
     * 获取朋友快照
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/moment/momentList")
    Call<DiscoverList> getMomentList(@Field("page") int index, @Field("limit") int limit);

    /**
     * 获取发现详情
     *
     * @param momentId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/moment/momentInfo")
    Call<MomentBean> getMomentBean(@Field("momentId") String momentId);

    /**
     * 获取用户的discover
     *
     * @param userId
     * @param index
     * @param limit
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/moment/userMoment")
    Call<DiscoverList> getUserdiscover(@Field("userId") String userId, @Field("page") int index, @Field("limit") int limit);

    /**
     * 点赞
     *
     * @param momentId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/like/like")
    Call<BaseModel> likeDsicover(@Field("momentId") String momentId);

    /**
     * 设置发现点赞状态
     *
     * @param momentId
     * @param like
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/like/like")
    Call<Result<ShortVideoActionResult>> setMomentLike(@Field("momentId") String momentId, @Field("action") String like);

    /**
     * 评论
     *
     * @param momentId
     * @param type
     * @param toUserId
     * @param commentId 评论内容
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/comment/comment")
    Call<CommentBean> comment(@Field("momentId") String momentId, @Field("type") int type, @Field("toUserId") String toUserId, @Field("content") String commentId);

    /**
     * 发布发现
     *
     * @param openType
     * @param content
     * @param url
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/moment/publish")
    Call<BaseModel> publishDiscover(@Field("openType") int openType, @Field("content") String content, @Field("url[]") List<String> url, @Field("video[]") List<String> video, @Field("location") String location);

    /**
     * Short video and bookmark APIs
     */
    @GET("/api/v1/short-videos/following")
    Call<Result<PaginationResult<ShortVideoModel>>> getFriendShortVideos(@Query("pageId") int pageId, @Query("limit") int limit);

    /**
     * Unlike the following and bookmarked lists, this call sends no pageId or limit, so the server
     * alone decides which slice of hot videos comes back.
     */
    @GET("/api/v1/short-videos/hot")
    Call<Result<PaginationResult<ShortVideoModel>>> getHotShortVideos();

    /**
     * Paged the same way as the following feed: pageId and limit go in the query string, and the
     * result is a PaginationResult of ShortVideoModel.
     */
    @GET("/api/v1/short-videos/bookmarked")
    Call<Result<PaginationResult<ShortVideoModel>>> getBookmarkedShortVideos(@Query("pageId") int pageId, @Query("limit") int limit);

    /**
     * tags is a List sent under the plain name tags, so Retrofit writes one tags field per
     * element, as in tags=a&tags=b. publishDiscover and communityApply use bracketed names
     * instead. An empty or null list adds no tags field at all, while the two privacy ints are
     * always sent.
     */
    @FormUrlEncoded
    @POST("/api/v1/short-videos")
    Call<ShortVideoModelItem> postChannelVideo(
            @Field("title") String title,
            @Field("thumbnail") String thumbnail,
            @Field("videoFile") String videoFile,
            @Field("viewPrivacy") int viewPrivacy,
            @Field("commentPrivacy") int commentPrivacy,
            @Field("tags") List<String> tags
    );

    /**
     * Retrofit URL-encodes videoId into the path segment. The DELETE request carries no body.
     */
    @DELETE("/api/v1/short-videos/{videoId}")
    Call<Result<Boolean>> deleteShortVideo(@Path("videoId") String videoId);

    /**
     * parentId chooses which comment thread is paged. Retrofit omits a query parameter whose value
     * is null, so passing null leaves parentId off the URL entirely, while pageId and limit are
     * always present.
     */
    @GET("/api/v1/short-videos/{videoId}/comments")
    Call<Result<PaginationResult<ShortVideoCommentModel>>> getShortVideoComments(@Path("videoId") String videoId, @Query("parentId") String parentId, @Query("pageId") int pageId, @Query("limit") int limit);

    /**
     * Posts content and parentId as form fields. A null parentId is left out of the form, so this
     * one method sends comments both with and without a parent, depending on that argument.
     */
    @FormUrlEncoded
    @POST("/api/v1/short-videos/{videoId}/comments")
    Call<Result<ShortVideoCommentModel>> sendShortVideoComment(@Path("videoId") String videoId, @Field("content") String content, @Field("parentId") String parentId);

    /**
     * A bookmark is added by POST and removed by DELETE on the same resource path, and both calls
     * return a ShortVideoActionResult.
     */
    @POST("/api/v1/short-videos/{videoId}/bookmark")
    Call<Result<ShortVideoActionResult>> bookmarkShortVideo(@Path("videoId") String videoId);

    /**
     * Undo counterpart of bookmarkShortVideo: it uses the same path with the DELETE verb and no
     * body.
     */
    @DELETE("/api/v1/short-videos/{videoId}/bookmark")
    Call<Result<ShortVideoActionResult>> unbookmarkShortVideo(@Path("videoId") String videoId);

    /**
     * Reports viewing as form fields: duration is a long and progress an int, each written in
     * decimal form. The reply is only a Boolean inside Result.
     */
    @FormUrlEncoded
    @POST("/api/v1/short-videos/{videoId}/watch")
    Call<Result<Boolean>> watchShortVideo(@Path("videoId") String videoId, @Field("duration") long duration, @Field("progress") int progress);

    /**
     * Lists the followers of the given user, paged by pageId and limit in the query string.
     */
    @GET("/api/v1/users/{userId}/followers")
    Call<Result<PaginationResult<FollowUserModel>>> getFollowers(@Path("userId") String userId, @Query("pageId") int pageId, @Query("limit") int limit);

    /**
     * Mirror of getFollowers for the accounts the user follows, with the same paging and the same
     * FollowUserModel items.
     */
    @GET("/api/v1/users/{userId}/following")
    Call<Result<PaginationResult<FollowUserModel>>> getFollowing(@Path("userId") String userId, @Query("pageId") int pageId, @Query("limit") int limit);

    /**
     * Both tag and filter go into the query string. A null tag is omitted from the URL, but filter
     * is a primitive int and is always sent, even as 0.
     */
    @GET("/api/v1/users/{userId}/short-videos")
    Call<Result<PaginationResult<ShortVideoModel>>> getUserShortVideos(
            @Path("userId") String userId,
            @Query("pageId") int pageId,
            @Query("limit") int limit,
            @Query("tag") String tag,
            @Query("filter") int filter
    );

    /**
     * Following uses POST and unfollowing uses DELETE on the same path. Each returns an Integer
     * inside Result whose meaning the server decides.
     */
    @POST("/api/v1/users/{userId}/follow")
    Call<Result<Integer>> followUser(@Path("userId") String userId);

    /**
     * DELETE counterpart of followUser, with the same single path parameter.
     */
    @DELETE("/api/v1/users/{userId}/follow")
    Call<Result<Integer>> unfollowUser(@Path("userId") String userId);

    /**
     * Liking and unliking share this path and differ only in verb, like the bookmark pair.
     */
    @POST("/api/v1/short-videos/{videoId}/like")
    Call<Result<ShortVideoActionResult>> likeShortVideo(@Path("videoId") String videoId);

    /**
     * DELETE counterpart of likeShortVideo; it sends no body.
     */
    @DELETE("/api/v1/short-videos/{videoId}/like")
    Call<Result<ShortVideoActionResult>> unlikeShortVideo(@Path("videoId") String videoId);

    /**
     * Both videoId and commentId are substituted into the path, so a comment is always addressed
     * through its video.
     */
    @POST("/api/v1/short-videos/{videoId}/comments/{commentId}/like")
    Call<Result<ShortVideoActionResult>> likeShortVideoComment(@Path("videoId") String videoId, @Path("commentId") String commentId);

    /**
     * DELETE counterpart of likeShortVideoComment, with the same two path parameters.
     */
    @DELETE("/api/v1/short-videos/{videoId}/comments/{commentId}/like")
    Call<Result<ShortVideoActionResult>> unlikeShortVideoComment(@Path("videoId") String videoId, @Path("commentId") String commentId);

    /**
     * Removes the comment itself rather than its like. The path differs from
     * unlikeShortVideoComment only by the missing /like suffix, so editing one path needs care not
     * to touch the other.
     */
    @DELETE("/api/v1/short-videos/{videoId}/comments/{commentId}")
    Call<Result<ShortVideoActionResult>> deleteShortVideoComment(@Path("videoId") String videoId, @Path("commentId") String commentId);

    /**
     * Returns the report reasons as a plain list of strings wrapped in Result.
     */
    @GET("/api/v1/short-videos/report-reasons")
    Call<Result<List<String>>> getShortVideoReportReasons();

    /**
     * Sends the chosen reason as a single form field; the reply is only a Boolean.
     */
    @FormUrlEncoded
    @POST("/api/v1/short-videos/{videoId}/reports")
    Call<Result<Boolean>> reportShortVideo(@Path("videoId") String videoId, @Field("reason") String reason);

    /**
     * 删除评论
     *
     * @param momentId
     * @param commentId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/comment/delete")
    Call<BaseModel> deleteComment(@Field("momentId") String momentId, @Field("commentId") String commentId);

    /**
     * 删除发现
     *
     * @param momentId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/moment/delete")
    Call<BaseModel> deletediscover(@Field("momentId") String momentId);

    /**
     * 申请社区
     *
     * @param groupId
     * @param introduction
     * @return
     */
    @FormUrlEncoded
    @POST("/api/group/communityApply")
    Call<BaseModel> communityApply(@Field("groupId") String groupId, @Field("communityIntroduction") String introduction, @Field("communityTags[]") List<String> tags);

    /**
     * 退出登录
     *
     * @return
     */
    @POST("/api/login/exitLogin")
    Call<BaseModel> exitLogin();

    /**
     * 是否强制升级
     *
     * @return
     */
    @POST("/api/init/isForceUpgrade")
    Call<IsForceUpgradeModel> isForceUpgrade();

    /**
     * 是否是在中国
     *
     * @return
     */
    @POST("/api/init/isChineseMainland")
    Call<NetEnviorment> isInArea();


    /**
     * 通过邀请链接加入群聊
     *
     * @param groupId
     * @return
     */
    @POST("/api/group/addNewMembersByLink")
    @FormUrlEncoded
    Call<BaseModel> joinGroupInviteId(@Field("inviteId") String groupId);

    /**
     * 使用扫码加如群聊
     *
     * @param groupId
     * @return
     */
    @POST("/api/group/addNewMembersByLink")
    @FormUrlEncoded
    Call<BaseModel> scannerJoinGroup(@Field("inviteId") String groupId);

    @FormUrlEncoded
    @POST("/api/call/history")
    Call<Result<CallHistoryPage>> getCallHistory(@FieldMap() Map<String, Object> params);

    /**
     * Group call state is requested with a map body, unlike the form-encoded history call next to
     * it.
     */
    @POST("/api/call/groupState")
    Call<Result<GroupCallState>> getGroupCallState(@Body Map<String, Object> params);

    /**
     * Returns the raw ResponseBody with no conversion, so the caller parses it and must close it
     * to release the underlying connection.
     */
    @POST("/api/chat/read/status")
    Call<ResponseBody> getReadStatus(@Body Map<String, Object> param);


    /**
     * All five values travel as form fields. chat_type together with conversation_id names the
     * conversation, and message_id names the message within it. expected_version is a primitive
     * int and so is always present in the form.
     */
    @FormUrlEncoded
    @POST("/api/message/pin")
    Call<Result<PinOperation>> pinMessage(@Field("chat_type") int chatType,
                                          @Field("conversation_id") String conversationId,
                                          @Field("message_id") String messageId,
                                          @Field("expected_version") int expectedVersion,
                                          @Field("request_id") String requestId);

    /**
     * Unpinning sends no message_id, so the request names only the conversation. It still carries
     * expected_version and request_id, as pinMessage does.
     */
    @FormUrlEncoded
    @POST("/api/message/unpin")
    Call<Result<PinOperation>> unpinMessage(@Field("chat_type") int chatType,
                                            @Field("conversation_id") String conversationId,
                                            @Field("expected_version") int expectedVersion,
                                            @Field("request_id") String requestId);

    /**
     * Reads the current pin state for a conversation, addressed by the same chat_type and
     * conversation_id pair that pin and unpin use.
     */
    @FormUrlEncoded
    @POST("/api/message/getPinned")
    Call<Result<PinState>> getPinnedMessage(@Field("chat_type") int chatType,
                                            @Field("conversation_id") String conversationId);

    /**
     * Cloud sync APIs
     */
    @POST("/api/chat/cloud/setRetention")
    Call<Result<CloudSyncConfig>> setCloudSyncRetention(@Body Map<String, Object> params);

    /**
     * Read counterpart of setCloudSyncRetention. Both take a map body and return CloudSyncConfig,
     * so the same code can handle a reply to either call.
     */
    @POST("/api/chat/cloud/getConfig")
    Call<Result<CloudSyncConfig>> getCloudSyncConfig(@Body Map<String, Object> params);

    /**
     * The /sync paths sit outside /api but still resolve against the base host because they begin
     * with a slash. The reply is an unconverted ResponseBody, which the caller must read and
     * close.
     */
    @POST("/sync/group/pull")
    Call<ResponseBody> pullSyncGroup(@Body Map<String, Object> params);

    /**
     * Follows the same raw-body contract as pullSyncGroup; what to pull is described entirely by
     * the map.
     */
    @POST("/sync/history/pull")
    Call<ResponseBody> pullSyncHistory(@Body Map<String, Object> params);

    /**
     * Deletes synced history as described by the map. The raw body that comes back must be closed
     * by the caller.
     */
    @POST("/sync/history/delete")
    Call<ResponseBody> deleteSyncHistory(@Body Map<String, Object> params);

    /**
     * Differs from deleteSyncHistory only in path: both send a map and get back an unparsed body.
     */
    @POST("/sync/history/clear")
    Call<ResponseBody> clearSyncHistory(@Body Map<String, Object> params);

    /**
     * Wallet APIs
     */
    // 云钱包余额
    @POST("/api/v1/wallet/balance")
    Call<WalletList> getWalletBalance();

    /**
     * Overloads the no-argument balance call on the same path. This version sends the map as a
     * body, while the plain version posts an empty body; both parse into WalletList.
     */
    @POST("/api/v1/wallet/balance")
    Call<WalletList> getWalletBalance(@Body Map<String, Object> params);

    /**
     * Requests a merged bill page with a map body; the page comes back wrapped in Result.
     */
    @POST("/api/v1/wallet/bill/merged")
    Call<Result<WalletBillPage>> getWalletBillMerged(@Body Map<String, Object> params);

    /**
     * Returns the available bill filter options as WalletBillFilters.
     */
    @POST("/api/v1/wallet/bill/filters")
    Call<Result<WalletBillFilters>> getWalletBillFilters(@Body Map<String, Object> params);

    /**
     * Returns the detail for one bill entry, identified by keys in the map.
     */
    @POST("/api/v1/wallet/bill/detail")
    Call<Result<WalletBillDetail>> getWalletBillDetail(@Body Map<String, Object> params);

    /**
     * Pages transaction records. page, token_type and limit are all primitives, so each is always
     * present in the form.
     */
    @FormUrlEncoded
    @POST("/api/v1/wallet/txRecord")
    Call<WalletDetail> getTokenDetail(@Field("page") int mPage, @Field("token_type") int type, @Field("limit") int limit);

    /**
     * Looks up one transaction by tx_id. A null txId drops the only field and leaves an empty
     * form.
     */
    @FormUrlEncoded
    @POST("/api/v1/wallet/txDetails")
    Call<Result<RecordDetail>> getRecordDetail(@Field("tx_id") String txId);

    /**
     * Takes the same tx_id field as getRecordDetail, but calls the transfer endpoint and parses
     * the reply as TransferDetail.
     */
    @FormUrlEncoded
    @POST("/api/v1/wallet/transferDetail")
    Call<Result<TransferDetail>> getTransferDetail(@Field("tx_id") String txId);

    // 钱包转账
    @FormUrlEncoded
    @POST("/api/v1/wallet/sendToAddress")
    Call<BaseModel> sendTokenToAddress(@Field("token_type") int type,
                                       @Field("token_symbol") String token_symbol,// 币种
                                       @Field("to_address") String tokenAddress, // 转账地址
                                       @Field("amount") String amount,
                                       @Field("fee") String fee, // 转账手续费
                                       @Field("receive") String receive,
                                       @Field("xrp_tag") String xTag,
                                       @Field("password_lock") String walletPwd);

    /**
     * Transfers to another user by id instead of by address. amount is a String, so the decimal
     * value reaches the server exactly as formatted, with no floating-point rounding;
     * password_lock carries the wallet password.
     */
    @FormUrlEncoded
    @POST("/api/v1/wallet/sendToFriend")
    Call<SendToFriendResult> sendTokenToFriend(@Field("token_type") int type,
                                               @Field("to_userid") String toUserId, // 接收人ID
                                               @Field("amount") String amount, // 转账数量
                                               @Field("password_lock") String walletPwd);

    /**
     * Sends a one-to-one red packet. money is a String, so its decimal text is passed through as
     * given rather than converted through a floating-point type.
     */
    @FormUrlEncoded
    @POST("/api/v1/redPacket/person/send")
    Call<RedPacket> sendPersonPacket(@Field("to_userid") String toUserId, // 接收人
                                     @Field("money") String money,
                                     @Field("token_type") int type,
                                     @Field("description") String description,
                                     @Field("password_lock") String walletPwd);

    /**
     * 获取游戏地址
     *
     * @return
     */
    @POST("/api/merchant/luckyBear/auth")
    Call<LuckyBearBean> getGameUrl();

    /**
     * Sends a group red packet. amount and money are separate String fields, and packetType and
     * token_type are primitives, so they are always part of the form.
     */
    @FormUrlEncoded
    @POST("/api/v1/redPacket/group/send")
    Call<RedPacket> sendGroupPacket(@Field("groupId") String groupId, @Field("amount") String amount, @Field("money") String money,
                                    @Field("token_type") int type, @Field("description") String description,
                                    @Field("password_lock") String walletPwd, @Field("packetType") int packetType);

    /**
     * Merchant lookup posts a Map<String,String> body and returns a raw JsonObject, so the caller
     * reads fields by name with no typed model.
     */
    @POST("/api/merchant/auth/getMerchant")
    Call<JsonObject> getMerchant(@Body Map<String, String> body);

    /**
     * Uses the same string-map body and JsonObject reply as getMerchant.
     */
    @POST("/api/merchant/auth/approve")
    Call<JsonObject> approveMerchant(@Body Map<String, String> body);

    /**
     * Form-encoded balance query that returns a raw JsonObject. A null tokenSymbol drops that
     * field and leaves only merchantId.
     */
    @FormUrlEncoded
    @POST("/api/v1/merchant/balance")
    Call<JsonObject> getMerchantBalance(@Field("merchantId") String merchantId,
                                        @Field("token_symbol") String tokenSymbol);

    /**
     * The body map is typed Map<String,Integer>, so only integer values can be sent. The results
     * parse into MerchantPayRecordResponse rather than a JsonObject.
     */
    @POST("/api/v1/merchant/payRecord")
    Call<MerchantPayRecordResponse> getMerchantPayRecords(@Body Map<String, Integer> body);

    /**
     * Fetches payment information from a string-map body; the reply is an untyped JsonObject.
     */
    @POST("/api/v1/merchant/getPayInfo")
    Call<JsonObject> getMerchantPayInfo(@Body Map<String, String> body);

    /**
     * Performs the payment with a string-map body. The JsonObject reply must be inspected by key.
     */
    @POST("/api/v1/merchant/pay")
    Call<JsonObject> payMerchant(@Body Map<String, String> body);

    /**
     * Every value here, including amount and timestamp, is a String form field, so the caller does
     * all formatting. sign is sent as given, and nothing in this method computes or checks it. Any
     * null argument drops its field from the form.
     */
    @FormUrlEncoded
    @POST("/api/v1/merchant/deduct")
    Call<JsonObject> deductMerchant(@Field("merchantId") String merchantId,
                                    @Field("transactionId") String transactionId,
                                    @Field("appUserId") String appUserId,
                                    @Field("amount") String amount,
                                    @Field("remark") String remark,
                                    @Field("timestamp") String timestamp,
                                    @Field("sign") String sign,
                                    @Field("token_symbol") String tokenSymbol,
                                    @Field("password_lock") String passwordLock);

    /**
     * Checks a one-to-one red packet by tx_id. openRedPacket returns the same RedPacketStatus
     * type, so the status before and after opening shares one model.
     */
    @FormUrlEncoded
    @POST("/api/v1/redPacket/person/check")
    Call<RedPacketStatus> getRedpacketStatus(@Field("tx_id") String txId);

    /**
     * Group counterpart of getRedpacketStatus; it returns GroupRedPacketStatus, the same type as
     * openGroupRedPacket.
     */
    @FormUrlEncoded
    @POST("/api/v1/redPacket/group/check")
    Call<GroupRedPacketStatus> getGroupRedpacketStatus(@Field("tx_id") String txId);

    /**
     * Claims a one-to-one packet, sending the same single tx_id field as the status check.
     */
    @FormUrlEncoded
    @POST("/api/v1/redPacket/person/receive")
    Call<RedPacketStatus> openRedPacket(@Field("tx_id") String txId);

    /**
     * Claims a group packet and has the same shape as getGroupRedpacketStatus.
     */
    @FormUrlEncoded
    @POST("/api/v1/redPacket/group/receive")
    Call<GroupRedPacketStatus> openGroupRedPacket(@Field("tx_id") String txId);

    /**
     * Pages red packet history with the same token_type, year and type filters as
     * getRedpacketRecord, plus page. year is a String, so its format is whatever the caller
     * passes.
     */
    @FormUrlEncoded
    @POST("/api/v1/redPacket/history")
    Call<RedPacketRecordMore> getRedPacketRecordMore(@Field("token_type") int type, @Field("year") String year,
                                                     @Field("type") int packetType, @Field("page") int page);

    /**
     * Returns a summary for the same filters as getRedPacketRecordMore, without a page field.
     */
    @FormUrlEncoded
    @POST("/api/v1/redPacket/historyStat")
    Call<RedPacketRecord> getRedpacketRecord(@Field("token_type") int type, @Field("year") String year,
                                             @Field("type") int packetType);

    /**
     * Sends the same token_type, to_token_type and amount fields as exchangeToken, but with no
     * to_amount or password, and returns an ExchangePrice inside Result.
     */
    @FormUrlEncoded
    @POST("/api/v1/wallet/exchangeCalc")
    Call<Result<ExchangePrice>> getExchangePrice(@Field("token_type") int type, @Field("to_token_type") int toType, @Field("amount") String amount);

    /**
     * Performs the exchange. Unlike getExchangePrice, it also carries to_amount and the wallet
     * password lock, all as form fields.
     */
    @FormUrlEncoded
    @POST("/api/v1/wallet/exchange")
    Call<BaseModel> exchangeToken(@Field("token_type") int type, @Field("to_token_type") int toType, @Field("amount") String amount,
                                  @Field("to_amount") String toAmount, @Field("password_lock") String passWordLock);

    /**
     * Like exchangeToken, it pairs token_type with to_token_type, but it sends a receiver and a
     * fee instead of to_amount.
     */
    @FormUrlEncoded
    @POST("/api/v1/wallet/bridge")
    Call<BaseModel> bridgeToken(@Field("token_type") int type, @Field("to_token_type") int toType, @Field("amount") String amount,
                                @Field("receive") String receiver, @Field("fee") String fee, @Field("password_lock") String passWordLock);


    /**
     * Adds a watchlist entry described by the map; removeWalletWatch is the same call shape on the
     * remove path.
     */
    @POST("/api/v1/wallet/watchlist/add")
    Call<BaseModel> addWalletWatch(@Body Map<String, Object> params);

    /**
     * Counterpart of addWalletWatch, with the same map body and BaseModel reply.
     */
    @POST("/api/v1/wallet/watchlist/remove")
    Call<BaseModel> removeWalletWatch(@Body Map<String, Object> params);

    /**
     * Creates a swap offer addressed by to_userid. expire_time is sent as a String in whatever
     * format the caller builds, and the reply is CreateSwap.
     */
    @FormUrlEncoded
    @POST("/api/v1/wallet/coinSubmit")
    Call<CreateSwap> creatSwap(@Field("token_type") int type, @Field("to_token_type") int toType, @Field("amount") String amount,
                               @Field("to_amount") String targetAmount, @Field("expire_time") String time,
                               @Field("to_userid") String toUserId, @Field("password_lock") String passWordLock);

    /**
     * Accepting a swap sends the password lock with tx_id. The revoke and reject calls below send
     * only tx_id.
     */
    @FormUrlEncoded
    @POST("/api/v1/wallet/coinReceive")
    Call<Result<WalletNotify>> receiveSwap(@Field("tx_id") String txId, @Field("password_lock") String passWordLock);

    /**
     * Revokes by tx_id only, with no password. The reply is a WalletNotify inside Result, the same
     * type as the receive and reject calls.
     */
    @FormUrlEncoded
    @POST("/api/v1/wallet/coinRevoke")
    Call<Result<WalletNotify>> withdrawSwap(@Field("tx_id") String txId);

    /**
     * Reject counterpart of withdrawSwap, with the same single field and reply type.
     */
    @FormUrlEncoded
    @POST("/api/v1/wallet/coinReject")
    Call<Result<WalletNotify>> refuseSwap(@Field("tx_id") String txId);

    /**
     * Lists swap records with one friend, whose id goes under the friend_userId field.
     */
    @FormUrlEncoded
    @POST("/api/v1/wallet/coinTrans")
    Call<SwapRecord> getSwapRecord(@Field("friend_userId") String toUserId);

    /**
     * Fetches P2P settings with an empty-body POST. Of the P2P calls, only this one and
     * getP2pPaymentMethodList take no map.
     */
    @POST("/api/v1/p2p/config")
    Call<Result<P2pAppConfig>> getP2pConfig();

    /**
     * Like every P2P call that takes parameters, this one sends the map as the whole request body,
     * so only caller and server fix the key names.
     */
    @POST("/api/v1/p2p/order/summary")
    Call<Result<P2pOrderSummary>> getP2pOrderSummary(@Body Map<String, Object> params);

    /**
     * Returns an order list page; it differs from getP2pMyOrderList only in path.
     */
    @POST("/api/v1/p2p/order/list")
    Call<Result<P2pOrderPage>> getP2pOrderList(@Body Map<String, Object> params);

    /**
     * Same request and P2pOrderPage reply as getP2pOrderList, on the myList path.
     */
    @POST("/api/v1/p2p/order/myList")
    Call<Result<P2pOrderPage>> getP2pMyOrderList(@Body Map<String, Object> params);

    /**
     * Returns a single order. Most order actions below also return P2pOrder, so an action's reply
     * can replace the order the caller already holds.
     */
    @POST("/api/v1/p2p/order/detail")
    Call<Result<P2pOrder>> getP2pOrderDetail(@Body Map<String, Object> params);

    /**
     * Creation returns the new order as a P2pOrder.
     */
    @POST("/api/v1/p2p/order/create")
    Call<Result<P2pOrder>> createP2pOrder(@Body Map<String, Object> params);

    /**
     * Applying to an order yields a P2pOrderApplication rather than an updated order.
     */
    @POST("/api/v1/p2p/order/apply")
    Call<Result<P2pOrderApplication>> applyP2pOrder(@Body Map<String, Object> params);

    /**
     * Returns an application list page; it differs from getP2pMyApplicationList only in path.
     */
    @POST("/api/v1/p2p/order/applicationList")
    Call<Result<P2pOrderApplicationPage>> getP2pApplicationList(@Body Map<String, Object> params);

    /**
     * Same request and P2pOrderApplicationPage reply as getP2pApplicationList, on the
     * myApplicationList path.
     */
    @POST("/api/v1/p2p/order/myApplicationList")
    Call<Result<P2pOrderApplicationPage>> getP2pMyApplicationList(@Body Map<String, Object> params);

    /**
     * Approving a buyer returns the updated P2pOrder, as rejectP2pBuyer does.
     */
    @POST("/api/v1/p2p/order/approveBuyer")
    Call<Result<P2pOrder>> approveP2pBuyer(@Body Map<String, Object> params);

    /**
     * Counterpart of approveP2pBuyer, with the same map body and P2pOrder reply.
     */
    @POST("/api/v1/p2p/order/rejectBuyer")
    Call<Result<P2pOrder>> rejectP2pBuyer(@Body Map<String, Object> params);

    /**
     * A buyer's withdrawal returns the order as the server now holds it.
     */
    @POST("/api/v1/p2p/order/buyerWithdraw")
    Call<Result<P2pOrder>> buyerWithdrawP2pOrder(@Body Map<String, Object> params);

    /**
     * Starting an order posts a map and returns the order in its new state.
     */
    @POST("/api/v1/p2p/order/start")
    Call<Result<P2pOrder>> startP2pOrder(@Body Map<String, Object> params);

    /**
     * Marking an order paid returns the updated P2pOrder.
     */
    @POST("/api/v1/p2p/order/paid")
    Call<Result<P2pOrder>> markP2pPaid(@Body Map<String, Object> params);

    /**
     * Release returns the updated P2pOrder, with the same shape as the paid and cancel calls.
     */
    @POST("/api/v1/p2p/order/release")
    Call<Result<P2pOrder>> releaseP2pOrder(@Body Map<String, Object> params);

    /**
     * Cancellation returns the updated P2pOrder.
     */
    @POST("/api/v1/p2p/order/cancel")
    Call<Result<P2pOrder>> cancelP2pOrder(@Body Map<String, Object> params);

    /**
     * An appeal returns a P2pArbitration rather than an order. The evidence and resolve calls
     * return that same arbitration type.
     */
    @POST("/api/v1/p2p/order/appeal")
    Call<Result<P2pArbitration>> appealP2pOrder(@Body Map<String, Object> params);

    /**
     * Guarantee acceptance returns the updated order, as rejectP2pGuarantee does.
     */
    @POST("/api/v1/p2p/order/guaranteeAccept")
    Call<Result<P2pOrder>> acceptP2pGuarantee(@Body Map<String, Object> params);

    /**
     * Counterpart of acceptP2pGuarantee, with the same map body and P2pOrder reply.
     */
    @POST("/api/v1/p2p/order/guaranteeReject")
    Call<Result<P2pOrder>> rejectP2pGuarantee(@Body Map<String, Object> params);

    /**
     * Adding evidence returns the arbitration record in its updated form.
     */
    @POST("/api/v1/p2p/arbitration/addEvidence")
    Call<Result<P2pArbitration>> addP2pArbitrationEvidence(@Body Map<String, Object> params);

    /**
     * Resolution returns the arbitration as a P2pArbitration, the same type as the appeal reply.
     */
    @POST("/api/v1/p2p/arbitration/resolve")
    Call<Result<P2pArbitration>> resolveP2pArbitration(@Body Map<String, Object> params);

    /**
     * Returns a page of P2P conversations as a P2pConversationPage.
     */
    @POST("/api/v1/p2p/chat/list")
    Call<Result<P2pConversationPage>> getP2pChatList(@Body Map<String, Object> params);

    /**
     * Returns one P2P conversation, identified by keys in the map.
     */
    @POST("/api/v1/p2p/chat/detail")
    Call<Result<P2pConversation>> getP2pChatDetail(@Body Map<String, Object> params);

    /**
     * Returns a page of events for a P2P chat, typed as P2pChatEventPage.
     */
    @POST("/api/v1/p2p/chat/eventList")
    Call<Result<P2pChatEventPage>> getP2pChatEventList(@Body Map<String, Object> params);

    /**
     * Returns Result<Object>, so the reply has no typed payload beyond the wrapper.
     */
    @POST("/api/v1/p2p/chat/hide")
    Call<Result<Object>> hideP2pChat(@Body Map<String, Object> params);

    /**
     * Checks guarantor eligibility. registerP2pGuarantor returns the same P2pGuarantorEligibility
     * type, so both replies share one model.
     */
    @POST("/api/v1/p2p/guarantor/eligibility")
    Call<Result<P2pGuarantorEligibility>> getP2pGuarantorEligibility(@Body Map<String, Object> params);

    /**
     * Returns the guarantor list as a P2pGuarantorList inside Result.
     */
    @POST("/api/v1/p2p/guarantor/list")
    Call<Result<P2pGuarantorList>> getP2pGuarantorList(@Body Map<String, Object> params);

    /**
     * Returns guarantor summary figures as a P2pGuarantorSummary.
     */
    @POST("/api/v1/p2p/guarantor/summary")
    Call<Result<P2pGuarantorSummary>> getP2pGuarantorSummary(@Body Map<String, Object> params);

    /**
     * Registration replies with P2pGuarantorEligibility rather than a separate result type.
     */
    @POST("/api/v1/p2p/guarantor/register")
    Call<Result<P2pGuarantorEligibility>> registerP2pGuarantor(@Body Map<String, Object> params);

    /**
     * Returns a page of guarantor income records as a P2pGuarantorIncomePage.
     */
    @POST("/api/v1/p2p/guarantor/incomeList")
    Call<Result<P2pGuarantorIncomePage>> getP2pGuarantorIncomeList(@Body Map<String, Object> params);

    /**
     * Lists the coins available for deposits as P2pDepositCoins.
     */
    @POST("/api/v1/p2p/deposit/coins")
    Call<Result<P2pDepositCoins>> getP2pDepositCoins(@Body Map<String, Object> params);

    /**
     * Returns the deposit balance for the keys given in the map.
     */
    @POST("/api/v1/p2p/deposit/balance")
    Call<Result<P2pDepositBalanceResult>> getP2pDepositBalance(@Body Map<String, Object> params);

    /**
     * Returns a page of deposit entries as a P2pDepositEntryPage.
     */
    @POST("/api/v1/p2p/deposit/entries")
    Call<Result<P2pDepositEntryPage>> getP2pDepositEntries(@Body Map<String, Object> params);

    /**
     * Returns a page of deposit history, typed separately from the entries page.
     */
    @POST("/api/v1/p2p/deposit/history")
    Call<Result<P2pDepositHistoryPage>> getP2pDepositHistory(@Body Map<String, Object> params);

    /**
     * Adds a deposit described by the map and returns a P2pDepositAddResult.
     */
    @POST("/api/v1/p2p/deposit/add")
    Call<Result<P2pDepositAddResult>> addP2pDeposit(@Body Map<String, Object> params);

    /**
     * Withdraws a deposit described by the map and returns a P2pDepositWithdrawResult.
     */
    @POST("/api/v1/p2p/deposit/withdraw")
    Call<Result<P2pDepositWithdrawResult>> withdrawP2pDeposit(@Body Map<String, Object> params);

    /**
     * Takes no parameters, so this is an empty-body POST that returns every payment method page
     * the server sends.
     */
    @POST("/api/v1/p2p/paymentMethod/list")
    Call<Result<P2pPaymentMethodPage>> getP2pPaymentMethodList();

    /**
     * Saves a payment method from the map and returns the stored P2pPaymentMethod.
     */
    @POST("/api/v1/p2p/paymentMethod/save")
    Call<Result<P2pPaymentMethod>> saveP2pPaymentMethod(@Body Map<String, Object> params);

    /**
     * Disables a payment method and returns it, using the same P2pPaymentMethod type as the save
     * call.
     */
    @POST("/api/v1/p2p/paymentMethod/disable")
    Call<Result<P2pPaymentMethod>> disableP2pPaymentMethod(@Body Map<String, Object> params);

    /**
     * Unbinds a dApp account by the id sent under dAppUserId. bindAccount binds by username and
     * address instead.
     */
    @FormUrlEncoded
    @POST("/api/dapp/unBind")
    Call<BaseModel> unbindAccount(@Field("dAppUserId") String dappUserId);


    /**
     * 修改钱包设置
     *
     * @param params
     * @return
     */
    @POST("/api/v1/setting/modify")
    @FormUrlEncoded
    Call<BaseModel> modifyWalletSetting(@FieldMap Map<String, Object> params);

    /**
     * 设置密码
     *
     * @param passwordLock
     * @return
     */
    @POST("/api/login/setPassword")
    @FormUrlEncoded
    Call<BaseModel> setPassword(@Field("password") String passwordLock);


    /**
     * 忘记钱包密码
     *
     * @param useId
     * @param passwordLock
     * @return
     */
    @POST("/api/v1/setting/forgetPasswordLock")
    @FormUrlEncoded
    Call<BaseModel> forgetWalletPwd(@Field("authCode") String useId, @Field("passwordLock") String passwordLock);


    /**
     * 验证邮箱是否存在
     *
     * @param authCode
     * @param type
     * @return
     */
    @POST("/api/verifyEmail")
    @FormUrlEncoded
    Call<BaseModel> verifyEditEmail(@Field("email") String authCode, @Field("type") String type, @Field("authCode") String code);


    /**
     * 发送邮箱验证码
     *
     * @return
     */
    @POST("/api/sendEmail")
    @FormUrlEncoded
    Call<BaseModel> sendNewEmail(@Field("email") String authCode, @Field("type") String type, @Field("lot_number") String lotNumberValue,
                                 @Field("captcha_output") String captchaOutput, @Field("pass_token") String passToken, @Field("gen_time") long genTime);


    /**
     * 验证钱包密码
     *
     * @return
     */
    @POST("/api/v1/setting/verifyPasswordLock")
    @FormUrlEncoded
    Call<BaseModel> verifyWalletPwd(@Field("passwordLock") String passwordLock);


    /**
     * 验证钱包验证码
     *
     * @return
     */
    @POST("/api/v1/setting/verifyCode")
    @FormUrlEncoded
    Call<BaseModel> verifyWalletCode(@Field("authCode") String authCode, @Field("type") String type);

    /**
     * 设备心跳
     */
    @POST("/api/device/heartbeat")
    Call<DeviceHeartbeatModel> deviceHeartbeat();

    /**
     * 上传通讯录
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/friend/postContactFriends")
    Call<ContactFriendsBean> postPhoneContact(@Field("contactList") String contactList);


    /**
     * 获取通讯录好友
     *
     * @return
     */
    @POST("/api/friend/getContactFriends")
    Call<ContactFriendsBean> getPhoneContact();

    /**
     * 社区
     *
     * @return
     */
    @POST("/api/group/community")
    @FormUrlEncoded
    Call<CommunityHome> getCommunity(@Field("page") int page, @Field("limit") int limit);
}
