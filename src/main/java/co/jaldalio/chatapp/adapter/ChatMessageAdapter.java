/*
 * Binds a chat conversation's message list into a RecyclerView, one row layout per message kind,
 * and sends taps, long presses and upload or playback actions back to the screen through two
 * listener interfaces. The constructor maps each item type to a layout. convert then builds a
 * fresh holder object over the row view on every bind, and that holder parses the message's JSON
 * body with Gson and fills the views. Because holder objects are rebuilt each time, state that
 * must outlive a rebind lives on the adapter: msgId-keyed upload progress and paused sets,
 * position-keyed maps of holders that are mid-transfer, the selection list, the single active
 * voice player and a name cache. Group members, the peer's FriendsInfo and the current P2P order
 * are pushed in by setters and read during binding; setGroupMemberList and setOtherSideUserDetail
 * rebind every row, while setP2pOrderForBot only takes effect on the next bind.
 */
package co.jaldalio.chatapp.adapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.greendao.StrangerInfoDao;
import co.jaldalio.chatapp.model.AddGroupModel;
import co.jaldalio.chatapp.model.AnnouncementChangeModel;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.EmojiReaction;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.ExitGroupModel;
import co.jaldalio.chatapp.model.Fireverse;
import co.jaldalio.chatapp.model.GroupCreaterChangeModel;
import co.jaldalio.chatapp.model.GroupIconChangeModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.GroupNameChangeModel;
import co.jaldalio.chatapp.model.MemberRemoveModel;
import co.jaldalio.chatapp.model.MessageCarteBean;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.model.MessageMapBean;
import co.jaldalio.chatapp.model.MessageP2pOrderBean;
import co.jaldalio.chatapp.model.MessagePublicBean;
import co.jaldalio.chatapp.model.MessageRedPacketBean;
import co.jaldalio.chatapp.model.MessageSendBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MessageVideoBean;
import co.jaldalio.chatapp.model.MessageVoiceBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.NewMemberAddModel;
import co.jaldalio.chatapp.model.P2pChatEvent;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.P2pSellerProfile;
import co.jaldalio.chatapp.model.ReplyDisplayData;
import co.jaldalio.chatapp.model.SystemType;
import co.jaldalio.chatapp.model.SystemTypeBody;
import co.jaldalio.chatapp.model.WalletSwapMessageBean;
import co.jaldalio.chatapp.model.WithdrawModel;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.model.greendao.StrangerInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.AvatarGenerator;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.OpenFileUtil;
import co.jaldalio.chatapp.utils.P2pAvailableActions;
import co.jaldalio.chatapp.utils.P2pGroupOrderCards;
import co.jaldalio.chatapp.utils.P2pOrderStatusText;
import co.jaldalio.chatapp.utils.PersonNames;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.TextWithIconUtil;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.TokenGradientUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.utils.VideoUtil;
import co.jaldalio.chatapp.utils.VoiceListenedStore;
import co.jaldalio.chatapp.view.AudioWaveformView;
import co.jaldalio.chatapp.view.AutoWrapButtonLayout;
import co.jaldalio.chatapp.view.ChatRoundedImageView;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.EmojiReactionViewGroup;
import co.jaldalio.chatapp.view.VideoBubbleActionView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Multi-type adapter over ChatMessageBean. Every inner holder class is instantiated anew inside
 * convert and re-binds its views with ButterKnife each time, so any field on a holder lives only
 * until the row is bound again; anything that must survive scrolling or a notify call is kept in
 * this class's own fields instead.
 */
public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> {
    /**
     * Adapter position whose selection circle should be ticked automatically on its next bind;
     * BaseHolder.updataView clicks ivSelected when its layoutPosition equals this value and then
     * resets it. -1 means no pending position.
     */
    private int selctedPosion = -1;

    /**
     * Download tracking for incoming files, keyed by layout position at bind time. LeftFileHolder
     * registers itself while its body's downloadStatus is 0 and removes itself when it reaches 1,
     * so code outside the adapter can find the holder and call setProgress on it.
     */
    private final SparseArray<LeftFileHolder> leftfileStateMap = new SparseArray<>();
    /**
     * 文件进度
     */
    private final SparseArray<RightFileHolder> fileStateMap = new SparseArray<>();
    /**
     * Cache of currently bound RightVideoHolder per adapter position.
     * Entries are removed when a holder transitions away from upload state (status != 0).
     */
    private final SparseArray<RightVideoHolder> videoStateMap = new SparseArray<>();
    /**
     * Outgoing image holders still uploading, keyed by layout position. RightImageHolder puts
     * itself here when item.status is 0 and removes the entry on any other status; getImgStateMap
     * hands the live map to callers that push progress.
     */
    private SparseArray<RightImageHolder> imgStateMap = new SparseArray<>();
    /**
     * Voice holder that is currently playing or paused. shutDownOtherVoicePlayer clears the list
     * before prepareMediaplay adds the new holder, so the shown code keeps at most one entry in
     * it.
     */
    private List<BaseVoiceHolder> vPlayerList = new ArrayList<>();
    /**
     * Messages ticked in multi-select mode. The ivSelected click handler in BaseHolder adds or
     * removes the bean as its isSelected flag flips, and notifySelectCount reports the new size.
     */
    private List<ChatMessageBean> selectedList = new ArrayList<>();

    /**
     * Upload percentage of outgoing files keyed by msgId. RightFileHolder.updataView reads it so a
     * rebound row resumes at the right value; the adapter itself never writes to it, so it is
     * filled through getFileProgressMap.
     */
    private final Map<String, Integer> fileProgressMap = new HashMap<>();
    // ==================== Video state persistence ====================
    /** Upload progress keyed by msgId, kept across rebinds. */
    private final Map<String, Integer> videoProgressMap = new HashMap<>();
    /** msgIds of videos whose upload is currently paused, kept across rebinds. */
    private final Set<String> videoPausedIds = new HashSet<>();
    /**
     * Upload percentage of outgoing images keyed by msgId, read by
     * RightImageHolder.bindUploadOverlay. Entries are removed when the message reaches status 1 or
     * 2, when the peer-read tick is shown, or when the user cancels.
     */
    private final Map<String, Integer> imageProgressMap = new HashMap<>();
    /**
     * msgIds of image uploads the user has paused; drives mode 2 of the action overlay and flips
     * the flag passed to onVideoUploadAction. Cleared on the same events as imageProgressMap.
     */
    private final Set<String> imagePausedIds = new HashSet<>();

    /**
     * Current user's avatar, read from preferences once in the constructor and used for every
     * own-message avatar; a later change in preferences is not picked up by this adapter instance.
     */
    private String myIcon;
    /**
     * Font size grade from preferences (default 1). Grades 0 to 5 choose the bubble and tip text
     * sizes; any other value leaves the sizes from the layout untouched.
     */
    private int mFountGrade;
    private String otherSideIcon;
    /**
     * Peer of a personal chat. When set, its icon and special or plain nickname replace the
     * per-message userIcon in incoming rows of CHAT_TYPE_PERSONAL.
     */
    public FriendsInfo mFriendInfo;
    private boolean isUserIconHide;//用户icon都隐藏

    /**
     * userId to display name resolved by joinMemberName. Cleared whenever the member list is
     * replaced; an empty cached value is not trusted and is looked up again on the next call.
     */
    private final Map<String, String> joinNameCache = new HashMap<>();

    /**
     * Group members of the current conversation. Used for name lookups by the system tips, by
     * reply previews and by P2P sender resolution; a null list just skips those lookups.
     */
    private List<GroupMember> memberList;
    /**
     * 当前会话的 P2P 订单，供 P2pBotHolder 做文案/按钮的状态判定
     */
    private P2pOrder p2pOrderForBot;

    /**
     * When false, voice play buttons are made unclickable on the next bind and
     * playNextUnlistenedVoice does nothing.
     */
    private boolean isClick = true;

    /**
     * Time of the last long press on a text bubble, in milliseconds;
     * shouldIgnoreLinkClickAfterLongClick compares against it so the tap that ends a long press
     * does not also open a link.
     */
    private long lastTextLongClickTime = 0;

    /**
     * Receives long presses on bubbles and the long press on a group member's avatar. Every use
     * checks it for null.
     */
    private OnItemLongClickListener onItemLongClickoListener;
    /**
     * Main callback for clicks, resends, uploads, playback and span taps. Many handlers call it
     * without a null check, so it is expected to be set before rows can be clicked.
     */
    private OnMessageClickListener onMessageClickListener;
    private OnSelectCountChangeListener onSelectCountChangeListener;

    /**
     * Screen width cached at construction; 60% of it is the largest side an image or video bubble
     * may take.
     */
    private final int displayWidth;

    /**
     * Multi-select mode. While true, most bubble clicks are forwarded to ivSelected instead of
     * opening content, and long presses are not reported.
     */
    private boolean isShowSelecter = false;

    /**
     * Item types must be registered here before use; convert switches on the same constants, so a
     * type added here also needs a case there or it falls through to NotSupportHolder.
     */
    public ChatMessageAdapter(List<ChatMessageBean> data) {
        super(data);
        addItemType(ChatMsgType.TYPE_RIGHT_TEXT, R.layout.item_message_right_text);
        addItemType(ChatMsgType.TYPE_LEFT_TEXT, R.layout.item_message_left_text);
        addItemType(ChatMsgType.TYPE_RIGHT_TRANSLATE, R.layout.item_message_right_translate);
        addItemType(ChatMsgType.TYPE_LEFT_TRANSLATE, R.layout.item_message_left_translate);
        addItemType(ChatMsgType.TYPE_RIGHT_IMAGE, R.layout.item_message_right_image);
        addItemType(ChatMsgType.TYPE_LEFT_IMAGE, R.layout.item_message_left_image);
        addItemType(ChatMsgType.TYPE_RIGHT_VOICE, R.layout.item_message_right_voice);
        addItemType(ChatMsgType.TYPE_LEFT_VOICE, R.layout.item_message_left_voice);
        addItemType(ChatMsgType.TYPE_RIGHT_VIDEO, R.layout.item_message_right_video);
        addItemType(ChatMsgType.TYPE_LEFT_VIDEO, R.layout.item_message_left_video);
        addItemType(ChatMsgType.TYPE_RIGHT_CARTE, R.layout.item_message_right_carte);
        addItemType(ChatMsgType.TYPE_LEFT_CARTE, R.layout.item_message_left_carte);
        addItemType(ChatMsgType.TYPE_RIGHT_SHARED, R.layout.item_message_right_shared);
        addItemType(ChatMsgType.TYPE_LEFT_SHARED, R.layout.item_message_left_shared);
        addItemType(ChatMsgType.TYPE_RIGHT_P2P_ORDER, R.layout.item_message_right_p2p_order);
        addItemType(ChatMsgType.TYPE_LEFT_P2P_ORDER, R.layout.item_message_left_p2p_order);
        addItemType(ChatMsgType.TYPE_RIGHT_REDPACKET, R.layout.item_message_right_redpacket);
        addItemType(ChatMsgType.TYPE_LEFT_REDPACKET, R.layout.item_message_left_redpacket);
        addItemType(ChatMsgType.TYPE_RIGHT_MAP, R.layout.item_message_right_map);
        addItemType(ChatMsgType.TYPE_LEFT_MAP, R.layout.item_message_left_map);
        // Public article rows are keyed by a MsgType value rather than a ChatMsgType one, so
        // ChatMessageBean must report that raw message type as its item type for this layout to be
        // chosen.
        addItemType(MsgType.MSG_TYPE_400_PUBLIC, R.layout.item_message_public);
        addItemType(ChatMsgType.TYPE_RIGHT_FILE, R.layout.item_message_right_file);
        addItemType(ChatMsgType.TYPE_LEFT_FILE, R.layout.item_message_left_file);
        // Call records reuse the plain text bubble layouts; RightCallHolder and LeftCallHolder
        // bind ll_right_text, ll_text, rl_text_content and tv_content from them.
        addItemType(ChatMsgType.TYPE_RIGHT_CALL, R.layout.item_message_right_text);
        addItemType(ChatMsgType.TYPE_LEFT_CALL, R.layout.item_message_left_text);
        addItemType(ChatMsgType.TYPE_RIGHT_WALLET_SEND, R.layout.item_message_right_wallet_send);
        addItemType(ChatMsgType.TYPE_LEFT_WALLET_SEND, R.layout.item_message_left_wallet_send);
        addItemType(ChatMsgType.TYPE_RIGHT_WALLET_SWAP, R.layout.item_message_right_wallet_swap);
        addItemType(ChatMsgType.TYPE_LEFT_WALLET_SWAP, R.layout.item_message_left_wallet_swap);
        addItemType(ChatMsgType.TYPE_TIME_ALERT, R.layout.item_message_time);
        addItemType(ChatMsgType.TYPE_NO_FREE_CHAT, R.layout.item_messag_no_free_chat);
        addItemType(ChatMsgType.TYPE_CHAT_ALERT_WARNING, R.layout.item_message_chat_warning);
        addItemType(ChatMsgType.TYPE_P2P_BOT, R.layout.item_message_p2p_bot);
        // Notices and system messages share one layout and are both routed to SystemTipsHolder in
        // convert.
        addItemType(MsgType.MSG_TYPE_211_NOTICE, R.layout.item_message_system_tips);
        addItemType(MsgType.MSG_TYPE_207_SYSTEM, R.layout.item_message_system_tips);
        // Read once: an avatar change made while this adapter exists does not reach own-message
        // rows.
        this.myIcon = SharedPrefsHelper.getValue("icon", "");
        this.mFountGrade = SharedPrefsHelper.getValue("fontSizeGrade", 1);
        // Cached so the bubble sizing methods do not query the display metrics on every bind.
        this.displayWidth = PhoneUtil.getDisplayWidth(MyApplication.getInstance().getApplicationContext());
    }

    /**
     * Stores the order used by P2pBotHolder and by bindP2pLeftSender's profile fallback. No rebind
     * is triggered, so rows already on screen keep their old button and name state until they are
     * bound again.
     */
    public void setP2pOrderForBot(P2pOrder order) {
        this.p2pOrderForBot = order;
    }

    /**
     * Fills in the sender's nick name and avatar: first from the group member list,
     * then from the local friends/stranger tables, then from the order profile.
     */
    private void bindP2pLeftSender(ChatMessageBean bean, TextView leftNickName, ImageView userIcon) {
        // The avatar is always shown for P2P rows, even when setUserIconHide asked to hide avatars
        // earlier in BaseHolder.updataView.
        userIcon.setVisibility(View.VISIBLE);
        // The fixed bot sender id gets the localized bot name and a bundled icon, and skips every
        // lookup below.
        if ("P2P_SYSTEM_BOT".equals(bean.senderId)) {
            String display = getContext().getString(R.string.p2p_session_bot_name);
            if (leftNickName != null) {
                leftNickName.setTextColor(ContextCompat.getColor(getContext(), R.color._070808));
                leftNickName.setText(display);
                leftNickName.setVisibility(View.VISIBLE);
            }
            userIcon.setImageResource(R.drawable.icon_p2p_lumo_bot);
            return;
        }

        // Values carried on the message win; each later source below only fills a field that is
        // still empty.
        String finalNickName = bean.nickName;
        String finalIcon = bean.userIcon;

        // Members of the loaded group list are checked first because that needs no database
        // access; the local friend and stranger tables are queried only when the sender is not in
        // the list.
        GroupMember gm = findP2pMember(bean.senderId);
        if (gm == null) {
            gm = resolveP2pSender(bean.senderId);
        }
        if (gm != null) {
            if (TextUtils.isEmpty(finalNickName) && !TextUtils.isEmpty(gm.nickName)) {
                finalNickName = gm.nickName;
            }
            if (TextUtils.isEmpty(finalIcon) && !TextUtils.isEmpty(gm.icon)) {
                finalIcon = gm.icon;
            }
        }

        // The order's seller, buyer or guarantor profile is the last fallback, so it only applies
        // when setP2pOrderForBot has been called with an order that names this sender.
        P2pSellerProfile prof = findP2pProfile(bean.senderId);
        if (prof != null) {
            if (TextUtils.isEmpty(finalNickName)) {
                finalNickName = prof.resolveNickname();
            }
            if (TextUtils.isEmpty(finalIcon)) {
                finalIcon = prof.resolveIcon();
            }
        }

        // Writing back onto the bean means later binds of the same message start with the resolved
        // values already filled in.
        if (!TextUtils.isEmpty(finalNickName)) {
            bean.nickName = finalNickName;
        }
        if (!TextUtils.isEmpty(finalIcon)) {
            bean.userIcon = finalIcon;
        }

        if (leftNickName != null) {
            leftNickName.setTextColor(ContextCompat.getColor(getContext(), R.color._070808));
            // An empty name hides the label instead of leaving a blank line above the bubble.
            leftNickName.setText(TextUtils.isEmpty(finalNickName) ? "" : finalNickName);
            leftNickName.setVisibility(TextUtils.isEmpty(finalNickName) ? View.GONE : View.VISIBLE);
        }
        GlideUtils.loadAvatar(userIcon, finalIcon, finalNickName, bean.senderId);
    }

    /**
     * Linear scan over the member list returning the first entry whose userId equals senderId;
     * null entries are skipped and an empty id or missing list returns null.
     */
    private GroupMember findP2pMember(String senderId) {
        if (TextUtils.isEmpty(senderId) || memberList == null) return null;
        for (GroupMember m : memberList) {
            if (m != null && TextUtils.equals(senderId, m.userId)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Matches the sender against the order's seller, buyer and guarantor ids in that order, so if
     * two roles share an id the earlier role's profile is used.
     */
    private P2pSellerProfile findP2pProfile(String senderId) {
        if (p2pOrderForBot == null || TextUtils.isEmpty(senderId)) return null;
        if (TextUtils.equals(senderId, p2pOrderForBot.seller_id)) return p2pOrderForBot.seller_profile;
        if (TextUtils.equals(senderId, p2pOrderForBot.buyer_id)) return p2pOrderForBot.buyer_profile;
        if (TextUtils.equals(senderId, p2pOrderForBot.guarantor_id)) return p2pOrderForBot.guarantor_profile;
        return null;
    }

    /**
     * Builds a GroupMember from the local friends table, then the strangers table. A table
     * contributes only when exactly one row matches; zero or several rows fall through to the next
     * table. Any exception from the queries is swallowed and null is returned. The queries run on
     * the calling thread, which during binding is the UI thread.
     */
    private GroupMember resolveP2pSender(String senderId) {
        if (TextUtils.isEmpty(senderId)) return null;
        try {
            List<FriendsInfo> friendList = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder()
                    .where(FriendsInfoDao.Properties.UserId.eq(senderId))
                    .list();
            if (friendList != null && friendList.size() == 1) {
                FriendsInfo f = friendList.get(0);
                GroupMember gm = new GroupMember();
                gm.userId = f.userId;
                // A friend's special nickname takes precedence over their own nickname; strangers
                // have only the nickname.
                gm.nickName = TextUtils.isEmpty(f.specialNickName) ? f.nickName : f.specialNickName;
                gm.icon = f.icon;
                return gm;
            }
            List<StrangerInfo> strangerList = MyApplication.getInstance().getDaoSession().getStrangerInfoDao().queryBuilder()
                    .where(StrangerInfoDao.Properties.UserId.eq(senderId))
                    .list();
            if (strangerList != null && strangerList.size() == 1) {
                StrangerInfo s = strangerList.get(0);
                GroupMember gm = new GroupMember();
                gm.userId = s.userId;
                gm.nickName = s.nickName;
                gm.icon = s.icon;
                return gm;
            }
        } catch (Exception ignored) {
        }
        return null;
    }


    /**
     * Called for every bind. A new holder object is built over the recycled item view each time,
     * and it copies nothing from the previous holder, so per-row state must come from the bean or
     * from the adapter's maps.
     */
    @Override
    protected void convert(XBaseViewHolder holder, ChatMessageBean item) {
        int itemViewType = holder.ItemViewType();
        switch (itemViewType) {
            case ChatMsgType.TYPE_RIGHT_TEXT:
                new RightTextHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_RIGHT_IMAGE:
                new RightImageHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_RIGHT_VOICE:
                new RightVoiceHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_RIGHT_VIDEO:
                new RightVideoHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_RIGHT_MAP:
                new RightMapHolder(holder.getItemView()).updataView(holder, item);
                break;

            case ChatMsgType.TYPE_RIGHT_CARTE:
                new RightCarteHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_RIGHT_SHARED:
                new RightSharedHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_RIGHT_P2P_ORDER:
                new RightP2pOrderHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_RIGHT_REDPACKET:
                new RightRedPacketHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_RIGHT_WALLET_SEND:
                new RightWalletSendHolder(holder.getItemView()).updataView(holder, item);
                break;

            case ChatMsgType.TYPE_RIGHT_WALLET_SWAP:
                new RightWalletSwapHolder(holder.getItemView()).updataView(holder, item);
                break;

            case ChatMsgType.TYPE_LEFT_TEXT:
                new LeftTextHolder(holder.getItemView()).updataView(holder, item);
                break;

            case ChatMsgType.TYPE_LEFT_IMAGE:
                new LeftImageHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_LEFT_VOICE:
                new LeftVoiceHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_LEFT_VIDEO:
                new LeftVideoHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_LEFT_MAP:
                new LeftMapHolder(holder.getItemView()).updataView(holder, item);
                break;

            case ChatMsgType.TYPE_LEFT_CARTE:
                new LeftCarteHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_LEFT_SHARED:
                new LeftSharedHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_LEFT_P2P_ORDER:
                new LeftP2pOrderHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_LEFT_REDPACKET:
                new LeftRedPacketHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_LEFT_WALLET_SEND:
                new LeftWalletSendHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_LEFT_WALLET_SWAP:
                new LeftWalletSwapHolder(holder.getItemView()).updataView(holder, item);
                break;
            case MsgType.MSG_TYPE_400_PUBLIC:
                new PublicArticleHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_RIGHT_FILE:
                new RightFileHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_LEFT_FILE:
                new LeftFileHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_TIME_ALERT:
                new TextTipsHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_NO_FREE_CHAT:
                new NoFreeChatHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_CHAT_ALERT_WARNING:
                new AlertWarningHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_RIGHT_TRANSLATE:
                new RightTranslateHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_LEFT_TRANSLATE:
                new LeftTranslateHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_P2P_BOT:
                new P2pBotHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_RIGHT_CALL:
                new RightCallHolder(holder.getItemView()).updataView(holder, item);
                break;
            case ChatMsgType.TYPE_LEFT_CALL:
                new LeftCallHolder(holder.getItemView()).updataView(holder, item);
                break;
            case MsgType.MSG_TYPE_211_NOTICE:
            case MsgType.MSG_TYPE_207_SYSTEM:
                new SystemTipsHolder(holder.getItemView()).updataView(holder, item);
                break;
            // Any view type without a case here, including registered ones that were never given a
            // holder, shows the unsupported-message text.
            default:
                new NotSupportHolder(holder.getItemView()).updataView(holder, item);
                break;
        } 
    }

    /**
     * Scales the bitmap to 1.1x the given line height, keeping its aspect ratio.
     */
    private Bitmap scaleCallIconBitmap(Bitmap bitmap, float lineHeightPx) {
        // Null or zero-height bitmaps are returned unchanged so the division below never divides
        // by zero.
        if (bitmap == null || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        // Target height is 110% of the line height, at least one pixel. Example: 16sp at
        // scaledDensity 3 is 48px, so the target is round(52.8) = 53px; a 96×96 bitmap gets ratio
        // 53/96 ≈ 0.552 and width round(53.0) = 53.
        int targetH = Math.max(1, Math.round(lineHeightPx * 1.1f));
        float ratio = (float) targetH / bitmap.getHeight();
        int targetW = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        // Only allocates a scaled copy when the size actually differs; otherwise the decoded
        // bitmap is reused.
        if (bitmap.getWidth() != targetW || bitmap.getHeight() != targetH) {
            return Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
        }
        return bitmap;
    }

    /**
     * Call icon span: with useDrawableFromRes the drawable is sized to 18dp square;
     * otherwise the decoded bitmap is scaled to a 16sp line height.
     */
    private ImageSpan createCallIconSpan(int drawableRes, boolean useDrawableFromRes) {
        // The drawable path gives a fixed 18dp square. When getDrawable returns null the code
        // falls through to the bitmap path below even though useDrawableFromRes was true.
        if (useDrawableFromRes) {
            Drawable d = ContextCompat.getDrawable(getContext(), drawableRes);
            if (d != null) {
                // mutate keeps later changes on this drawable from reaching other drawables loaded
                // from the same resource.
                d = d.mutate();
                float density = getContext().getResources().getDisplayMetrics().density;
                // Example: 18dp at density 2.75 is round(49.5) = 50px per side.
                int px = Math.round(18f * density);
                d.setBounds(0, 0, px, px);
                return new ImageSpan(d);
            }
        }
        // Bitmap path for raster icons: decode, then scale to 1.1 times a 16sp line so the icon
        // sits slightly taller than the text next to it.
        Bitmap raw = BitmapFactory.decodeResource(getContext().getResources(), drawableRes);
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        float lineHeightPx = 16f * scaledDensity;
        Bitmap scaled = scaleCallIconBitmap(raw, lineHeightPx);
        return new ImageSpan(getContext(), scaled);
    }

    /**
     * Only for status 1: group messages (conType 101) show the tick once
     * groupMsgReadCount > 0, other messages once msgFlag is set.
     */
    private boolean showPeerReadTick(ChatMessageBean item) {
        // Checked before the per-status switch in every outgoing holder, so when it is true the
        // read icon replaces the sent icon. A null item, or any status other than 1, never shows
        // the tick even if a read count is present.
        if (item == null || item.status != 1) return false;
        if (item.conType == MsgType.CHAT_TYPE_GROUP) {
            return item.groupMsgReadCount > 0;
        }
        return item.msgFlag != 0;
    }

    /**
     * Grades 0 to 5 map to 14, 16, 17, 19, 21 and 23sp; any other grade keeps the size the layout
     * set.
     */
    private void setChatBubbleTextFontSize(TextView view) {
        switch (mFountGrade) {
            case 0:
                view.setTextSize(14.0f);
                break;
            case 1:
                view.setTextSize(16.0f);
                break;
            case 2:
                view.setTextSize(17.0f);
                break;
            case 3:
                view.setTextSize(19.0f);
                break;
            case 4:
                view.setTextSize(21.0f);
                break;
            case 5:
                view.setTextSize(23.0f);
                break;
            default:
                break;
        }
    }

    /**
     * Content of the loaded message with the given msgId; stops looking if its body can't be parsed.
     */
    private String findTranslateSourceContent(String msgId) {
        // Searches only messages already loaded in the adapter, not the database. A match whose
        // parsed content is empty does not end the search, so a later item with the same msgId can
        // still supply text; the first Gson failure ends the search and returns an empty string.
        if (TextUtils.isEmpty(msgId)) return "";
        List<ChatMessageBean> data = getData();
        if (data == null) return "";
        for (ChatMessageBean b : data) {
            if (b == null || !msgId.equals(b.msgId) || TextUtils.isEmpty(b.body)) {
                continue;
            }
            try {
                MessageTextBean textBean = new Gson().fromJson(b.body, MessageTextBean.class);
                if (textBean != null && !TextUtils.isEmpty(textBean.content)) {
                    return textBean.content;
                }
            } catch (Exception e) {
                break;
            }
        }
        return "";
    }

    /**
     * Translated text of a message: its own translate_content, or else the content of the
     * stored message referenced by translate_msgId.
     */
    private String resolveInlineTranslateText(MessageTextBean textBean) {
        // Only translate_status 1 counts as translated; any other value, or a null bean, returns
        // an empty string so the caller hides the translation area.
        if (textBean == null || textBean.translate_status != 1) return "";
        if (!TextUtils.isEmpty(textBean.translate_content)) {
            return textBean.translate_content;
        }
        // With no inline text, the translation is taken from the stored message named by
        // translate_msgId; that database query runs on the calling thread.
        if (TextUtils.isEmpty(textBean.translate_msgId)) return "";
        try {
            List<MessageBean> list = MyApplication.getInstance().getDaoSession().getMessageBeanDao().queryBuilder()
                    .where(MessageBeanDao.Properties.MsgId.eq(textBean.translate_msgId))
                    .list();
            // Only the first row is used, and its body must parse as a MessageTextBean with
            // non-empty content; anything else, including an exception, gives an empty string.
            if (list != null && !list.isEmpty() && !TextUtils.isEmpty(list.get(0).body)) {
                MessageTextBean stored = new Gson().fromJson(list.get(0).body, MessageTextBean.class);
                if (stored != null && !TextUtils.isEmpty(stored.content)) {
                    return stored.content;
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Receives the number of ticked messages each time a selection circle is toggled.
     */
    public interface OnSelectCountChangeListener {
        void onSelectCountChange(int count);
    }

    public interface OnItemLongClickListener {
        /**
         * position is the holder's layoutPosition at the moment of the long press.
         */
        void onItemLongClick(View view, ChatMessageBean messageBean, int position);

        /**
         * Called after a long press on a group member's avatar once the member has been resolved
         * on a background thread; not called when no match is found.
         */
        void onLeffUserIconClick(GroupMember groupMember);
    }

    
    public class NotSupportHolder extends BaseViewHolder {

        @BindView(R.id.tv_text)
        TextView tvText;
        @BindView(R.id.iv_black_list)
        ImageView ivBlackList;
        
        /**
         * ButterKnife needs tv_text and iv_black_list in whichever layout reaches this holder.
         */
        public NotSupportHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void updataView(BaseViewHolder helper, ChatMessageBean item) {
            // The body is ignored; the row always shows the fixed unsupported-message string.
            tvText.setText(ChatMessageAdapter.this.getContext().getResources().getString(R.string.this_versation_not_support));
        }
    }

    // ==================== ViewHolders ====================

    public class TextTipsHolder extends BaseViewHolder {

        /**
         * Binds the time separator row.
         */
        @BindView(R.id.tv_text)
        TextView tvText;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        
        public TextTipsHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The body is shown as plain text, not parsed as JSON, so it must already be the display
         * string.
         */
        public void updataView(BaseViewHolder helper, ChatMessageBean item) {
            setTipsTextFontSize(tvText);
            tvText.setText(item.body);
        }
    }

    public class AlertWarningHolder extends BaseViewHolder {

        /**
         * Text comes from the layout; binding only adjusts its size.
         */
        @BindView(R.id.tv_chat_tip)
        TextView tvChatTip;
        
        public AlertWarningHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void updataView(BaseViewHolder helper, ChatMessageBean item) {
            // Uses the tip size for the current grade plus 2sp, e.g. grade 1 gives 12sp.
            setTipsTextFontSize(tvChatTip, 2);
        }
    }


    /**
     * Incoming voice rows use the shared BaseVoiceHolder behaviour unchanged; being
     * TYPE_LEFT_VOICE is what makes a row eligible for auto-play of the next unheard clip.
     */
    public class LeftVoiceHolder extends BaseVoiceHolder {

        public LeftVoiceHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
        }
    }

    /**
     * 绑定内联翻译：有译文时显示原文区域和译文
     */
    private void bindInlineTranslate(View itemView, MessageTextBean bean, TextView translateView, boolean isMe) {
        // Views are looked up by id because only some text layouts contain the original-text area;
        // when they are missing the matching step is skipped.
        if (itemView == null || translateView == null) {
            return;
        }
        // When a translation exists, the original text moves into tv_origin_content and
        // translateView, the caller's main content view, is overwritten with the translation,
        // replacing the text the caller set just before this call.
        View originLayout = itemView.findViewById(R.id.rl_origin_content);
        TextView originView = (TextView) itemView.findViewById(R.id.tv_origin_content);
        TextView googleTranslateView = (TextView) itemView.findViewById(R.id.tv_google_translate);
        String translated = resolveInlineTranslateText(bean);
        boolean noTranslate = TextUtils.isEmpty(translated);
        // Visibility is set before the early return so a recycled row that showed a translation
        // last time hides it when this message has none.
        if (originLayout != null) {
            originLayout.setVisibility(noTranslate ? View.GONE : View.VISIBLE);
        }
        if (googleTranslateView != null) {
            googleTranslateView.setVisibility(noTranslate ? View.GONE : View.VISIBLE);
        }
        if (noTranslate || originView == null || bean == null) {
            return;
        }
        setChatBubbleTextFontSize(originView);
        // The original text keeps link and phone spans when it contains a URL or is a phone
        // number.
        if (StringHandler.isHttpUrl(bean.content) || ToolUtils.isMobile(bean.content)) {
            originView.setMovementMethod(LinkMovementMethod.getInstance());
            originView.setText(ShowHttpAndMobile(bean.content, isMe, getContext()));
        } else {
            originView.setMovementMethod(null);
            originView.setText(SpanStringUtils.getEmotionContent(originView.getContext(), originView, bean.content));
        }
        // The translation gets emoji spans only; clearing the movement method makes sure a
        // LinkMovementMethod left from an earlier bind does not capture taps on plain text.
        setChatBubbleTextFontSize(translateView);
        translateView.setMovementMethod(null);
        translateView.setText(SpanStringUtils.getEmotionContent(translateView.getContext(), translateView, translated));
    }

    /**
     * 绑定翻译原文：有原文时显示并给内容加上边距
     */
    private void bindTranslateOrigin(TextView originView, View originLayout, TextView contentView, String origin) {
        // Used by the translate layouts, where the original sits above the translated content
        // view.
        if (originView == null || originLayout == null || contentView == null) {
            return;
        }
        // The content view must sit in a LinearLayout; its params are cast to
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        if (TextUtils.isEmpty(origin)) {
            originLayout.setVisibility(View.GONE);
            if (params != null) {
                // Resetting the margin to 0 matters for recycled rows that showed an original
                // before.
                params.topMargin = 0;
                contentView.setLayoutParams(params);
            }
        } else {
            originLayout.setVisibility(View.VISIBLE);
            if (params != null) {
                // 10dp of space between the original block and the translation, e.g. 30px at
                // density 3.
                params.topMargin = (int) (getContext().getResources().getDisplayMetrics().density * 10f);
                contentView.setLayoutParams(params);
            }
            setChatBubbleTextFontSize(originView);
            originView.setText(SpanStringUtils.getEmotionContent(originView.getContext(), originView, origin));
        }
    }

    /**
     * Tip text size with no extra points added.
     */
    private void setTipsTextFontSize(TextView textView) {
        setTipsTextFontSize(textView, 0);
    }

    /**
     * 按字体大小等级设置提示文字大小，extra 为额外增加的字号
     */
    private void setTipsTextFontSize(TextView textView, int extra) {
        // Grades 0 to 5 map to 9, 10, 12, 14, 16 and 18sp plus extra; grade 3 with extra 2 gives
        // 16sp. Other grades leave the size unchanged.
        switch (mFountGrade) {
            case 0:
                textView.setTextSize(extra + 9);
                break;
            case 1:
                textView.setTextSize(extra + 10);
                break;
            case 2:
                textView.setTextSize(extra + 12);
                break;
            case 3:
                textView.setTextSize(extra + 14);
                break;
            case 4:
                textView.setTextSize(extra + 16);
                break;
            case 5:
                textView.setTextSize(extra + 18);
                break;
            default:
                break;
        }
    }

    /**
     * Rebinds every row so incoming avatars and names in personal chats switch to this
     * FriendsInfo.
     */
    public void setOtherSideUserDetail(FriendsInfo friendInfo) {
        this.mFriendInfo = friendInfo;
        notifyDataSetChanged();
    }

    /**
     * The name cache is cleared because names resolved from the previous list may be stale; every
     * row is rebound so system tips and group names pick up the new members.
     */
    public void setGroupMemberList(List<GroupMember> memberList){
        this.memberList=memberList;
        joinNameCache.clear();
        notifyDataSetChanged();
    }

    /** 优先 nickName，其次根据 userId 在群成员中解析名称或 LUMO ID */
    private String joinMemberName(String userId, String nickName) {
        return joinMemberName(userId, nickName, null);
    }

    /**
     * Resolution order: a non-empty nickName (the literal "null" counts as empty), the cache, the
     * member list, the local friend or stranger table, the user's own nickname when userId is
     * theirs, then an ID from inviterUmiId, the member entry, the user's own preferences or
     * PersonNames. Example: userId "u1" with nickName "" and a member entry {u1, nick "", umiId
     * "X9"} resolves to "X9" unless a friend row with a nickname exists.
     */
    private String joinMemberName(String userId, String nickName, String inviterUmiId) {
        String nick = nickName;
        // Servers may send the text "null" for a missing name; it is trimmed and compared
        // case-insensitively so it never reaches the screen.
        if ("null".equalsIgnoreCase(nickName == null ? "" : nickName.trim())) {
            nick = "";
        }
        if (!TextUtils.isEmpty(nick)) {
            return nick;
        }
        if (TextUtils.isEmpty(userId)) {
            // Without a userId nothing can be looked up or cached, so only the supplied ID is
            // returned.
            return TextUtils.isEmpty(inviterUmiId) ? "" : inviterUmiId;
        }
        // A cached non-empty name is returned as is, whatever inviterUmiId this call passed.
        if (joinNameCache.containsKey(userId)) {
            String cached = joinNameCache.get(userId);
            if (!TextUtils.isEmpty(cached)) {
                return cached;
            }
        }
        String resolved = "";
        // The supplied ID is kept as a fallback, used only if no nickname turns up.
        String lumo = TextUtils.isEmpty(inviterUmiId) ? "" : inviterUmiId;
        if (memberList != null) {
            for (GroupMember member : memberList) {
                if (member != null && userId.equals(member.userId)) {
                    if (!TextUtils.isEmpty(member.nickName)) {
                        resolved = member.nickName;
                    }
                    if (TextUtils.isEmpty(lumo)) {
                        lumo = member.umiId;
                    }
                    // Records the member's userId and umiId pair with PersonNames, the same helper
                    // that lumoIdOf consults below when no other ID is known.
                    PersonNames.remember(member.userId, member.umiId);
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(resolved)) {
            // Database fallback through the friend and stranger tables; it runs on the calling
            // thread, the UI thread during binding.
            GroupMember senderMember = resolveP2pSender(userId);
            if (senderMember != null && !TextUtils.isEmpty(senderMember.nickName)) {
                resolved = senderMember.nickName;
            }
        }
        // The current user may not be in the member list, so their own nickname from preferences
        // is used; if that is empty, their own ID from preferences becomes the fallback.
        if (TextUtils.isEmpty(resolved) && userId.equals(SharedPrefsHelper.getValue("userId", ""))) {
            String selfNick = SharedPrefsHelper.getValue("nickName", "");
            if (!TextUtils.isEmpty(selfNick)) {
                resolved = selfNick;
            } else if (TextUtils.isEmpty(lumo)) {
                lumo = SharedPrefsHelper.getValue("umiId", "");
            }
        }
        if (TextUtils.isEmpty(resolved)) {
            if (TextUtils.isEmpty(lumo)) {
                lumo = PersonNames.lumoIdOf(userId);
            }
            if (!TextUtils.isEmpty(lumo)) {
                resolved = lumo;
            }
        }
        // Stored even when empty; the cache check above ignores empty entries, so such users are
        // looked up again next time.
        joinNameCache.put(userId, resolved);
        return resolved;
    }

    /**
     * Picks the inviter's ID for the join tip: inviterUmiId, then umiId, then the umiId of the
     * entry in userList whose userId equals inviter; empty if none.
     */
    private String inviterLumoId(AddGroupModel addGroupModel) {
        if (addGroupModel == null) {
            return "";
        }
        if (!TextUtils.isEmpty(addGroupModel.inviterUmiId)) {
            return addGroupModel.inviterUmiId;
        }
        if (!TextUtils.isEmpty(addGroupModel.umiId)) {
            return addGroupModel.umiId;
        }
        if (addGroupModel.userList == null) {
            return "";
        }
        for (GroupMember member : addGroupModel.userList) {
            if (member != null && TextUtils.equals(member.userId, addGroupModel.inviter)
                    && !TextUtils.isEmpty(member.umiId)) {
                return member.umiId;
            }
        }
        return "";
    }

    public void showSelecter(boolean isShowItem) {
        // Leaving selection mode also drops any pending auto-select position so it cannot fire
        // later.
        if (!isShowItem) {
            selctedPosion = -1;
        }
        this.isShowSelecter = isShowItem;
        notifyDataSetChanged();
    }

    /**
     * Entering selection mode with a position makes that row tick itself on its next bind, which
     * the notify below triggers.
     */
    public void showSelecter(boolean isShowItem, int selctedPosion) {
        this.isShowSelecter = isShowItem;
        this.selctedPosion = selctedPosion;
        notifyDataSetChanged();
    }

    /**
     * Changes the flag without rebinding; rows already on screen keep their current selection UI
     * until they are bound again.
     */
    public void setIsShowSelecter (boolean isShowItem) {
        this.isShowSelecter = isShowItem;
    }

    /**
     * Only incoming voice rows take part in listened tracking and auto-play.
     */
    private static boolean isOthersVoice(ChatMessageBean m) {
        return m != null && m.getItemType() == ChatMsgType.TYPE_LEFT_VOICE;
    }

    /**
     * 播放对方语音后，自动滚到下一条未听的对方语音并触发播放。
     */
    private void playNextUnlistenedVoice(ChatMessageBean current) {
        // Runs from a voice player's completion callback. Auto-play is skipped while voice clicks
        // are disabled or in selection mode.
        if (current == null || !isClick || isShowSelecter) return;
        List<ChatMessageBean> list = getData();
        int currentIndex = -1;
        // The current message is found by identity or, failing that, by a non-empty msgId, so a
        // bean replaced in the list is still located.
        for (int i = 0; i < list.size(); i++) {
            ChatMessageBean item = list.get(i);
            if (item == current || (!TextUtils.isEmpty(current.msgId) && current.msgId.equals(item.msgId))) {
                currentIndex = i;
                break;
            }
        }
        if (currentIndex < 0) return;

        int nextUnlistenedIndex = -1;
        // Only rows after the current one are checked; outgoing voice and voices already marked
        // listened are skipped.
        for (int i = currentIndex + 1; i < list.size(); i++) {
            ChatMessageBean item = list.get(i);
            if (!isOthersVoice(item)) continue;
            if (VoiceListenedStore.isListened(item)) continue;
            nextUnlistenedIndex = i;
            break;
        }
        if (nextUnlistenedIndex < 0) return;

        RecyclerView recyclerView = getRecyclerViewOrNull();
        if (recyclerView == null) return;
        // Data index to adapter position: with one header and the next voice at index 5, position
        // 6 is scrolled to.
        int adapterPosition = nextUnlistenedIndex + getHeaderLayoutCount();
        recyclerView.scrollToPosition(adapterPosition);
        // The holder only exists after the scroll has laid the row out, so the lookup is posted;
        // if the row is still not laid out when this runs, nothing plays.
        recyclerView.post(() -> {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adapterPosition);
            if (holder == null) return;
            View playBtn = holder.itemView.findViewById(R.id.iv_play);
            // Clicking the play button reuses the normal play path, including the active-call
            // check and the download of remote clips; an unclickable button (voice clicks
            // disabled) is left alone.
            if (playBtn != null && playBtn.isClickable()) {
                playBtn.performClick();
            }
        });
    }


    /**
     * 关掉其他的语音播放
     */
    public void shutDownOtherVoicePlayer(int position) {
        // Stops the previous player only when it belongs to a different row; when the same row is
        // passed, its player keeps its state so the caller can resume it. The list is cleared in
        // both cases and the caller adds the active holder back.
        if (vPlayerList.size() == 1) {
            BaseVoiceHolder itemViewVoiceHolder = vPlayerList.get(0);
            if (itemViewVoiceHolder.mHelper.layoutPosition() != position) {
                if (itemViewVoiceHolder.mTimer != null) {
                    itemViewVoiceHolder.mTimer.cancel();
                    itemViewVoiceHolder.mTimer = null;
                }
                if (itemViewVoiceHolder.mMediaPlayer != null) {
                    try {
                        // stop and release are wrapped separately so a player already stopped or
                        // released still gets the remaining cleanup.
                        itemViewVoiceHolder.mMediaPlayer.stop();
                    } catch (Exception e) {
                        // already released or stopped
                    }
                    try {
                        itemViewVoiceHolder.mMediaPlayer.release();
                    } catch (Exception e) {}
                    itemViewVoiceHolder.mMediaPlayer = null;
                }
                // Tells the screen playback stopped, then resets the old row's button, time and
                // progress views.
                onMessageClickListener.onItemVoiceStop();
                itemViewVoiceHolder.ivPlay.setSelected(false);
                itemViewVoiceHolder.tvCurrentTime.setText("0:00");
                itemViewVoiceHolder.sbVoice.setProgress(0);
                itemViewVoiceHolder.voiceWave.setProgress(0);
            }
        }
        vPlayerList.clear();
    }


    /**
     * 选中条目的数量
     */
    public int getSelectedItemCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        return selectedList != null && selectedList.size() > 0 ? selectedList.size() : 0;
    }

    /**
     * 选中的条目
     */
    public List<ChatMessageBean> getSelectedList() {
        // Returns the live list; changes made by the caller are seen by the adapter.
        return selectedList;
    }

    /**
     * 暂停或销毁音频
     */
    public void releaseMediaPlayer() {
        // Stops and frees the single active player and its timer. The holder stays in vPlayerList
        // and its play button and progress views are not reset here.
        if (vPlayerList != null && vPlayerList.size() == 1) {
            BaseVoiceHolder audioViewHolder = vPlayerList.get(0);
            if (audioViewHolder.mTimer != null) {
                audioViewHolder.mTimer.cancel();
                audioViewHolder.mTimer = null;
            }
            if (audioViewHolder.mMediaPlayer != null) {
                audioViewHolder.mMediaPlayer.stop();
                audioViewHolder.mMediaPlayer.release();
                audioViewHolder.mMediaPlayer = null;
            }
        }
    }

    /**
     * Returns the live list of active voice holders.
     */
    public List<BaseVoiceHolder> getVoiceList() {
        return vPlayerList;
    }

    /**
     * 关闭声音点击事件
     */
    public void setItemVoiceIsClick(boolean isClick) {
        // Rebinds every row so play buttons pick up the new clickable state.
        this.isClick = isClick;
        notifyDataSetChanged();
    }

    public void setUserIconHide(boolean isUserIconHide) {
        // No rebind; takes effect as rows are bound.
        this.isUserIconHide = isUserIconHide;
    }

    public void setOnMessageClickListener(OnMessageClickListener onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    public void setOnSelectCountChangeListener(OnSelectCountChangeListener listener) {
        this.onSelectCountChangeListener = listener;
    }

    /** 通知选中数量变化 */
    private void notifySelectCount() {
        if (onSelectCountChangeListener != null) {
            onSelectCountChangeListener.onSelectCountChange(getSelectedItemCount());
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickoListener) {
        this.onItemLongClickoListener = onItemLongClickoListener;
    }

    /**
     * Live map, not a copy, so upload callbacks can look up the holder bound at a position and
     * update it directly.
     */
    public SparseArray<RightImageHolder> getImgStateMap() {
        return imgStateMap;
    }

    /**
     * Live map of uploading video holders by position; callers should check isBoundTo(msgId)
     * before updating a holder since the position may have been rebound to another message.
     */
    public SparseArray<RightVideoHolder> getVideoStateMap() {
        return videoStateMap;
    }

    public SparseArray<RightFileHolder> getFileStateMap() {
        return fileStateMap;
    }

    /**
     * Live map; writes from the upload code are read on the next RightFileHolder bind.
     */
    public java.util.Map<String, Integer> getFileProgressMap() {
        return fileProgressMap;
    }

    /**
     * Live map of video upload percentages by msgId; nothing in the shown adapter writes to it, it
     * only reads and removes entries.
     */
    public java.util.Map<String, Integer> getVideoProgressMap() {
        return videoProgressMap;
    }
    /**
     * Live set of paused video uploads; the adapter only reads and removes entries.
     */
    public java.util.Set<String> getVideoPausedIds() { return videoPausedIds; }
    /**
     * Live map of image upload percentages by msgId.
     */
    public java.util.Map<String, Integer> getImageProgressMap() { return imageProgressMap; }
    /**
     * Live set of paused image uploads by msgId.
     */
    public java.util.Set<String> getImagePausedIds() { return imagePausedIds; }

    /**
     * Live map of incoming file holders waiting to download, by position.
     */
    public SparseArray<LeftFileHolder> getLeftFileStateMap() {
        return leftfileStateMap;
    }

    /**
     * Called from every text long-press handler, including the child views that forward to their
     * container.
     */
    private void markTextLongClick() {
        lastTextLongClickTime = System.currentTimeMillis();
    }

    /**
     * Taps within 800ms of the last text long press are ignored. Example: a long press at t, then
     * a span click at t+500ms is dropped, while one at t+900ms opens the link.
     */
    private boolean shouldIgnoreLinkClickAfterLongClick() {
        return System.currentTimeMillis() - lastTextLongClickTime < 800;
    }


    // 创建 ClickableSpan
    private SpannableString ShowHttpAndMobile(String message, boolean isMe, Context context) {
        // Adds clickable spans for URLs anywhere in the message and for a phone number when the
        // whole message is one. Callers only use this when StringHandler.isHttpUrl or
        // ToolUtils.isMobile accepted the text and set LinkMovementMethod so the spans receive
        // taps.
        SpannableString spannableString = new SpannableString(message);

        // 使用正则表达式匹配http/https链接，端口、群链接
        String regex = "(?i)(?<=^|[^a-zA-Z0-9])((https?://)?((([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,})|(\\d{1,3}(\\.\\d{1,3}){3}))(:\\d{1,5})?(/[\\S]*)?(\\?[\\S]*)?)";
        Pattern pattern = Pattern.compile(regex);
        // The pattern needs the start or a non-alphanumeric character before the match, then an
        // optional http or https scheme, a host of dot-separated labels ending in two or more
        // letters or a dotted IPv4 address, an optional port of up to five digits, and optional
        // path and query without spaces.
        Matcher matcher = pattern.matcher(message);

        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            final String url = matcher.group();
            // A span is created per match, so several links in one message each open their own
            // URL.
            ClickableSpan urlClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // 长按后短时间内忽略链接点击
                    if (shouldIgnoreLinkClickAfterLongClick()) {
                        // Tap that ended a long press; ignored so the long-press menu is not
                        // followed by opening the link.
                        return;
                    }
                    // In selection mode link taps do nothing.
                    if (!isShowSelecter && onMessageClickListener != null) {
                        // Links under the join prefix carry an id after the slash: a leading "+"
                        // marks a user, so prefix+"+abc" calls onStarFriendInfo("abc"), and
                        // prefix+"g1" calls onJoinGroup("g1").
                        String joinGroupPrefix = APIService.getUrl(6) + "/";
                        if (url.startsWith(joinGroupPrefix)) {
                            String groupId = url.substring(joinGroupPrefix.length());
                            Log.e("splash", "groupId = " + groupId);
                            if (groupId.startsWith("+")) {
                                onMessageClickListener.onStarFriendInfo(groupId.substring(1));
                            } else {
                                onMessageClickListener.onJoinGroup(groupId);
                            }
                        } else if (url.startsWith(APIService.meetingInviteUrl)) {
                            onMessageClickListener.onJoinMeeting(url);
                        } else {
                            onMessageClickListener.onUrlClick(url);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super is not called, so the link keeps the text's own color instead of the
                    // TextView's link color and only gains an underline.
                    ds.setUnderlineText(true); // 显示下划线
                }
            };
            spannableString.setSpan(urlClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 匹配电话号码：纯手机号（8–15 位，可选 + 前缀）
        Pattern phonePattern = Pattern.compile("^(\\+?\\d{8,15})$");
        Matcher phoneMatcher = phonePattern.matcher(message);
        // Light color on the user's own bubbles, a darker one on incoming bubbles.
        final int phoneLinkColor = ContextCompat.getColor(context,
                isMe ? R.color._F7F7FA : R.color._576B95);
        // Density is read once and handed to DottedPhoneSpan for its dot size and spacing.
        final float dottedDensity = context.getResources().getDisplayMetrics().density;
        while (phoneMatcher.find()) {
            final int start = phoneMatcher.start();
            final int end = phoneMatcher.end();
            final String phoneNumber = phoneMatcher.group();
            ClickableSpan phoneClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (shouldIgnoreLinkClickAfterLongClick()) {
                        return;
                    }
                    if (!isShowSelecter && onMessageClickListener != null) {
                        onMessageClickListener.onDailPhone(phoneNumber);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(phoneLinkColor);
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(phoneClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Both spans cover the same range: the ClickableSpan takes the tap, the replacement
            // span draws the number with its dotted line.
            spannableString.setSpan(new DottedPhoneSpan(phoneLinkColor, dottedDensity),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Looks up the replied-to message on an IO thread and fills the reply header on the main
     * thread. The result arrives after the bind returns; an error is ignored and leaves the views
     * as they were.
     */
    private void setRepliedContent(String replyMsgId, TextView tvReplyNickName, TextView tvReplyFriendContent, ImageView ivReplyMediaPic) {
        Observable.just(replyMsgId).subscribeOn(Schedulers.io())
                .map(new Func1<String, ReplyDisplayData>() {
                    @Override
                    public ReplyDisplayData call(String s) {
                        ReplyDisplayData result = new ReplyDisplayData();
                        // replyMsgId and s hold the same value; an empty id is treated like a
                        // deleted message.
                        if (!TextUtils.isEmpty(replyMsgId)) {
                            String msgId = s;
                            // The id may be the server id or the local oid, so both columns are
                            // searched and the first row is used.
                            List<MessageBean> messageBeans = MyApplication.getInstance().getDaoSession()
                                    .getMessageBeanDao()
                                    .queryBuilder()
                                    .whereOr(MessageBeanDao.Properties.ServerMsgId.eq(msgId), MessageBeanDao.Properties.Oid.eq(msgId))
                                    .list();
                            if (null == messageBeans || messageBeans.isEmpty()) {
                                // -1 marks a missing (deleted) replied message
                                result.type = -1;
                                return result;
                            }
                            MessageBean messageBean = messageBeans.get(0);
                            result.body = messageBean.body;
                            result.type = messageBean.type;
                            String sendId = messageBean.senderId;
                            // In groups the sender's name comes from memberList, which is read
                            // here on the IO thread; a sender not in the list leaves the nickname
                            // null, shown as empty.
                            if (messageBean.conType == MsgType.CHAT_TYPE_GROUP) {
                                if (null != memberList) {
                                    for (GroupMember member : memberList) {
                                        if (null != member && null != sendId && sendId.equals(member.userId)) {
                                            result.nickname = member.nickName;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // In other chats the user's own messages are named from
                                // preferences without a database query.
                                String userId = SharedPrefsHelper.getValue("userId", "");
                                if (userId.equals(sendId)) {
                                    String nickName = SharedPrefsHelper.getValue("nickName", "");
                                    result.nickname = nickName;
                                    return result;
                                }
                                List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder()
                                        .where(FriendsInfoDao.Properties.UserId.eq(sendId)).list();
                                // A friend's nickname is used only when exactly one friend row
                                // matches; otherwise the name stays null.
                                if (null != friendsInfos && friendsInfos.size() == 1) {
                                    result.nickname = friendsInfos.get(0).nickName;
                                }
                            }
                        } else {
                            result.type = -1;
                        }
                        return result;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReplyDisplayData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ReplyDisplayData replyDisplayData) {

                        if (replyDisplayData == null || replyDisplayData.type == -1) {
                            tvReplyNickName.setText("");
                            tvReplyNickName.setVisibility(View.GONE);
                            tvReplyFriendContent.setVisibility(View.VISIBLE);
                            // String taken from the top activity's resources.
                            tvReplyFriendContent.setText(MyApplication.getInstance().topActivity.getResources().getString(R.string.message_be_delete));
                            ivReplyMediaPic.setVisibility(View.GONE);
                        } else {
                            tvReplyNickName.setVisibility(View.VISIBLE);
                            // The name label is shown even when empty so the header keeps its
                            // layout.
                            tvReplyNickName.setText(replyDisplayData.nickname != null ? replyDisplayData.nickname : "");
                            // The thumbnail is hidden by default and only image and video replies
                            // show it again.
                            ivReplyMediaPic.setVisibility(View.GONE);
                            ivReplyMediaPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            switch (replyDisplayData.type) {
                                case MsgType.MSG_TYPE_200_TEXT:
                                    // Text replies are cut at the end; the file case below cuts in
                                    // the middle so the file extension stays visible.
                                    tvReplyFriendContent.setEllipsize(TextUtils.TruncateAt.END);
                                    MessageTextBean messageTextBean = new Gson().fromJson(replyDisplayData.body, MessageTextBean.class);
                                    // The preview drops trailing newlines and gets the same link
                                    // or emoji treatment as a full text bubble.
                                    messageTextBean.content = ToolUtils.removeTrailingNewline(messageTextBean.content);
                                    if (StringHandler.isHttpUrl(messageTextBean.content) || ToolUtils.isMobile(messageTextBean.content)) {
                                        SpannableString spannableString = ShowHttpAndMobile(messageTextBean.content, true, getContext());
                                        tvReplyFriendContent.setMovementMethod(LinkMovementMethod.getInstance());
                                        tvReplyFriendContent.setText(spannableString);
                                    } else {
                                        SpannableString spannableString = SpanStringUtils.getEmotionContent(tvReplyFriendContent.getContext(), tvReplyFriendContent, messageTextBean.content);
                                        tvReplyFriendContent.setText(spannableString);
                                    }
                                    break;
                                case MsgType.MSG_TYPE_201_IMAGE:
                                    ivReplyMediaPic.setVisibility(View.VISIBLE);
                                    MessageImageBean messageImageBean = new Gson().fromJson(replyDisplayData.body, MessageImageBean.class);
                                    // A local copy under /storage is shown when it still exists,
                                    // otherwise the remote path.
                                    messageImageBean.url = pickDisplayPath(messageImageBean.url, messageImageBean.localPath);
                                    Log.e("splash", messageImageBean.url);
                                    Glide.with(ivReplyMediaPic.getContext())
                                            .load(OssNetManager.getOssUrl(messageImageBean.url))
                                            .centerCrop()
                                            .placeholder(R.drawable.icon_default_chat_img)
                                            .into(ivReplyMediaPic);
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_image));
                                    break;
                                case MsgType.MSG_TYPE_203_VIDEO:
                                    ivReplyMediaPic.setVisibility(View.VISIBLE);
                                    MessageVideoBean messageVideoBean = new Gson().fromJson(replyDisplayData.body, MessageVideoBean.class);
                                    // Video replies show the cover, preferring the local cover
                                    // file.
                                    messageVideoBean.cover_url = pickDisplayPath(messageVideoBean.cover_url, messageVideoBean.localCoverPath);
                                    Glide.with(ivReplyMediaPic.getContext())
                                            .load(OssNetManager.getOssUrl(messageVideoBean.cover_url))
                                            .centerCrop()
                                            .placeholder(R.drawable.icon_default_chat_img)
                                            .into(ivReplyMediaPic);
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_video));
                                    break;
                                case MsgType.MSG_TYPE_210_FILE:
                                    MessageFileBean messageFileBean = new Gson().fromJson(replyDisplayData.body, MessageFileBean.class);
                                    tvReplyFriendContent.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                                    // Shows the file label followed by the file name.
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_file) + " " + messageFileBean.fileName);
                                    break;
                                case MsgType.MSG_TYPE_215_SHARED:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_link));
                                    break;
                                case MsgType.MSG_TYPE_202_VOICE:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_voice));
                                    break;
                                case MsgType.MSG_TYPE_204_LOCATION:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_location));
                                    break;
                                case MsgType.MSG_TYPE_205_CARD:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_carte));
                                    break;
                                case MsgType.MSG_TYPE_220_P2P_ORDER:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_p2p_order));
                                    break;
                                case MsgType.MSG_TYPE_221_P2P_BOT:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_p2p_bot));
                                    break;
                                case MsgType.MSG_TYPE_222_P2P_APPLY:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_p2p_apply));
                                    break;
                                // Reply types not listed show the unsupported-message text.
                                default:
                                    tvReplyFriendContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.this_versation_not_support));
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Icons are chosen from the extension string returned by OpenFileUtil. mp3 and mp4 are matched
     * in all-lower or all-upper case only; other unlisted or mixed-case values get the unknown
     * icon.
     */
    private void setFileType(ImageView ivFileIcon, String fileName) {
        String result = OpenFileUtil.getFileType(fileName);
        if ("ppt".equals(result) || "pptx".equals(result)) {
            ivFileIcon.setImageResource(R.mipmap.icon_file_ppt);
        } else if ("doc".equals(result) || "docx".equals(result)) {
            ivFileIcon.setImageResource(R.mipmap.icon_file_doc);
        } else if ("xls".equals(result) || "xlsx".equals(result)) {
            ivFileIcon.setImageResource(R.mipmap.icon_file_xls);
        } else if ("pdf".equals(result)) {
            ivFileIcon.setImageResource(R.mipmap.icon_file_pdf);
        } else if ("zip".equals(result)) {
            ivFileIcon.setImageResource(R.mipmap.icon_file_zip);
        } else if ("mp3".equals(result) || "MP3".equals(result)) {
            ivFileIcon.setImageResource(R.drawable.icon_file_mp3);
        } else if ("mp4".equals(result) || "MP4".equals(result)) {
            ivFileIcon.setImageResource(R.drawable.icon_file_mp4);
        } else {
            ivFileIcon.setImageResource(R.drawable.icon_file_unknown);
        }
    }

    /**
     * 描述：判断图片是否为长图 如果图片的高比屏幕高至少多出100 就做出特殊处理
     */
    private boolean judgmengtImageIsLong(int height) {
        // Long means at least 100px taller than the screen. Example: a 2500px-high image on a
        // 2400px screen is long; a 2450px one is not.
        int heightDistance = height - PhoneUtil.getDisplayHeight(getContext());
        // The raw pixel height from the message is compared, not the scaled bubble height.
        if (100 <= heightDistance) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sizes an image bubble from the message's pixel size, then loads it with Glide. A zero width
     * or height is replaced by the maximum side.
     */
    private void settingImageWidthAndHeight(ImageView ivImage, RelativeLayout llProgress, String url, int messageWidth, int messageHeight) {
        // Maximum side is 60% of the screen width, e.g. 648px on a 1080px screen.
        int maxSize = (int) (0.6 * displayWidth);
        int width = messageWidth == 0 ? maxSize : messageWidth;
        int height = messageHeight == 0 ? maxSize : messageHeight;
        //计算缩放比
        int scale;
        // Integer scale factor from the longer side. Example with maxSize 648: 2000×1000 gives
        // scale 3 and 666×333; 1000×500 gives scale 1 and stays 1000×500. Both are then clamped
        // below.
        if (width > maxSize || height > maxSize) {
            if (width > height) {
                // 宽图
                scale = width / maxSize;
            } else {
                // 高图
                scale = height / maxSize;
            }
        } else {
            // 小图
            scale = 1;
        }
        // 按照缩放比缩放
        if (scale > 0) {
            width = width / scale;
            height = height / scale;
        } else {
            width = maxSize * scale;
            height = width;
        }
        // dealProcess takes the upper bound second and the lower bound third, so each side ends
        // between 200px and maxSize: 666×333 becomes 648×333, and a 100×50 image becomes 200×200.
        int finalW = dealProcess(width, maxSize, 200);
        int finalH = dealProcess(height, maxSize, 200);
        // Incoming images pass a spinner container that is resized to the same box so the row does
        // not jump when the image replaces it.
        if (llProgress != null) {
            ViewGroup.LayoutParams lp = llProgress.getLayoutParams();
            lp.width = finalW;
            lp.height = finalH;
            // The spinner container also gets the rounded progress background.
            llProgress.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_10_progress_bg));
            llProgress.setLayoutParams(lp);
        }
        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
        params.width = finalW;
        params.height = finalH;
        // When the image's parent RelativeLayout also holds the avatar, the image is re-anchored
        // to the left of the avatar, below the nickname if present, with a 12dp end margin,
        // replacing any align-to-parent-end rule from the layout.
        if (params instanceof RelativeLayout.LayoutParams && ivImage.getParent() instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) ivImage.getParent();
            if (relativeLayout.findViewById(R.id.iv_user_icon) != null) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
                relativeParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                relativeParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_user_icon);
                if (relativeLayout.findViewById(R.id.tv_nick_name) != null) {
                    relativeParams.addRule(RelativeLayout.BELOW, R.id.tv_nick_name);
                }
                int dp12 = (int) (12 * getContext().getResources().getDisplayMetrics().density);
                relativeParams.setMarginEnd(dp12);
            }
        }
        ivImage.setLayoutParams(params);
        // The last three characters choose the load path; a url of three characters or fewer goes
        // to the else branch below as if missing.
        if (!TextUtils.isEmpty(url) && url.length() > 3) {
            String suffix = url.substring(url.length() - 3, url.length());
            // Lower-case "gif" loads the full file, not a resized thumbnail.
            if (suffix.equals("gif")) {
                Glide.with(getContext())
                        .load(OssNetManager.getOssUrl(url))
                        .placeholder(R.drawable.icon_default_chat_img)
                        .into(ivImage);
            } else {
                // Long images load the original from getOssUrl; other images request a thumbnail
                // of exactly finalW×finalH.
                if (judgmengtImageIsLong(messageHeight)) {
                    Glide.with(getContext())
                            .load(OssNetManager.getOssUrl(url))
                            .placeholder(R.drawable.icon_default_chat_img)
                            .error(R.drawable.icon_default_chat_img)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // 加载失败，打印错误日志
                                    Log.e("Glide", "加载失败", e);
                                    if (llProgress != null) {
                                        llProgress.setVisibility(View.GONE);
                                    }
                                    ivImage.setVisibility(View.VISIBLE);
                                    // Returning true tells Glide the failure was handled, so the
                                    // error drawable is not set on the view; the view keeps
                                    // whatever it showed before.
                                    return true;  // 返回 true 表示你已经处理了加载失败
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // 加载成功，你可以在这里处理资源
                                    Log.d("Glide", "加载完成");
                                    if (llProgress != null) {
                                        llProgress.setVisibility(View.GONE);
                                    }
                                    ivImage.setVisibility(View.VISIBLE);
                                    // Returning false lets Glide place the loaded drawable into
                                    // the view as usual.
                                    return false;  // 返回 false 表示你没有处理资源，Glide 会继续处理
                                }
                            })
                            .into(ivImage);
                } else {
                    Glide.with(getContext())
                            .load(OssNetManager.getOssThumbUrl(url, finalW, finalH))
                            .placeholder(R.drawable.icon_default_chat_img)
                            .error(R.drawable.icon_default_chat_img)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // 加载失败，打印错误日志
                                    Log.e("Glide", "加载失败", e);
                                    if (llProgress != null) {
                                        llProgress.setVisibility(View.GONE);
                                    }
                                    ivImage.setVisibility(View.VISIBLE);
                                    return true;  // 返回 true 表示你已经处理了加载失败
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // 加载成功，你可以在这里处理资源
                                    Log.d("Glide", "加载完成");
                                    if (llProgress != null) {
                                        llProgress.setVisibility(View.GONE);
                                    }
                                    ivImage.setVisibility(View.VISIBLE);
                                    return false;  // 返回 false 表示你没有处理资源，Glide 会继续处理
                                }
                            })
                            .into(ivImage);
                }
            }
        } else {
            // With no usable url the image is hidden and the spinner container shown, which is how
            // incoming images look until their url arrives.
            ivImage.setVisibility(View.GONE);
            if (llProgress != null) {
                llProgress.setVisibility(View.VISIBLE);
            }
            Glide.with(getContext())
                    .load(OssNetManager.getOssThumbUrl(url, finalW, finalH))
                    .placeholder(R.drawable.icon_default_chat_img)
                    .transform(new RoundedCorners(20))
                    .into(ivImage);
        }
    }

    /**
     * 优先显示本地已存在的封面/图片文件，否则使用远程地址。
     */
    private String pickDisplayPath(String remoteUrl, String localPath) {
        // Local paths count only when they sit under /storage and the file still exists; this
        // check reads the file system on the calling thread.
        if (!TextUtils.isEmpty(localPath)
                && localPath.startsWith("/storage")
                && new File(localPath).exists()) {
            return localPath;
        }
        return remoteUrl;
    }

    /**
     * 气泡尺寸随视频封面比例自适应（竖屏更高、横屏更宽）。
     */
    private void bindVideoBubble(ImageView ivVideo, View rlVideo, MessageVideoBean videoBean) {
        // Size sources in order: the message's width and height, the bounds read from the local
        // cover file, and finally the loaded cover's intrinsic size.
        int width = videoBean == null ? 0 : videoBean.width;
        int height = videoBean == null ? 0 : videoBean.height;
        // 宽高未知时从本地封面读取
        if ((width <= 0 || height <= 0) && videoBean != null) {
            int[] localSize = VideoUtil.readImageBounds(videoBean.localCoverPath);
            if (localSize != null) {
                width = localSize[0];
                height = localSize[1];
            }
        }
        final boolean knownSize = width > 0 && height > 0;

        // The bubble is sized immediately, using a 150dp square when the size is unknown, so the
        // row has a stable height while the cover loads.
        applyVideoCardSize(rlVideo, width, height);

        // A fresh token marks this bind; a Glide callback belonging to an earlier bind of the same
        // recycled view finds a different token and leaves the size alone.
        final Object bindToken = new Object();
        rlVideo.setTag(R.id.rl_video, bindToken);
        String coverUrl = videoBean == null
                ? ""
                : pickDisplayPath(videoBean.cover_url, videoBean.localCoverPath);
        Glide.with(ivVideo.getContext())
                .load(OssNetManager.getOssUrl(coverUrl))
                .placeholder(R.drawable.icon_default_chat_img)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e,
                                                Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                                                boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   com.bumptech.glide.request.target.Target<Drawable> target,
                                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Only unknown sizes are corrected from the loaded cover, and only while
                        // this bind still owns the view.
                        if (!knownSize && resource != null
                                && rlVideo.getTag(R.id.rl_video) == bindToken) {
                            int w = resource.getIntrinsicWidth();
                            int h = resource.getIntrinsicHeight();
                            if (w > 0 && h > 0) {
                                // The resize runs in a later main-loop pass and checks the token
                                // again, since the view may have been rebound in between.
                                rlVideo.post(() -> {
                                    if (rlVideo.getTag(R.id.rl_video) == bindToken) {
                                        applyVideoCardSize(rlVideo, w, h);
                                    }
                                });
                            }
                        }
                        // Returning false lets Glide set the cover on the view.
                        return false;
                    }
                })
                .into(ivVideo);
    }

    /**
     * Fits the video's aspect ratio inside a maxSize square, then enlarges so the shorter side
     * reaches 200px, then shrinks again if that overflows. With maxSize 648: 1920×1080 becomes
     * 648×365; 300×100 grows by 2 to 600×200; 1000×100 first fits to 648×65, grows to 1994×200,
     * then shrinks back to 648×65.
     */
    private void applyVideoCardSize(View rlVideo, int width, int height) {
        if (rlVideo == null) {
            return;
        }
        float density = rlVideo.getResources().getDisplayMetrics().density;
        int maxSize = (int) (displayWidth * 0.6F);
        // The minimum short side is 200 raw pixels, not dp.
        int minBubbleSide = 200;

        int cardWidth;
        int cardHeight;
        if (width > 0 && height > 0) {
            float fitScale = 1f;
            if (width > maxSize || height > maxSize) {
                fitScale = Math.min(maxSize / (float) width, maxSize / (float) height);
            }
            cardWidth = Math.max(1, Math.round(width * fitScale));
            cardHeight = Math.max(1, Math.round(height * fitScale));

            int shortSide = Math.min(cardWidth, cardHeight);
            if (shortSide < minBubbleSide) {
                float growScale = minBubbleSide / (float) shortSide;
                cardWidth = Math.round(cardWidth * growScale);
                cardHeight = Math.round(cardHeight * growScale);
                if (cardWidth > maxSize || cardHeight > maxSize) {
                    float shrinkScale = Math.min(maxSize / (float) cardWidth, maxSize / (float) cardHeight);
                    cardWidth = Math.max(1, Math.round(cardWidth * shrinkScale));
                    cardHeight = Math.max(1, Math.round(cardHeight * shrinkScale));
                }
            }
        } else {
            // Unknown sizes use a 150dp square, e.g. 450px at density 3.
            cardWidth = cardHeight = (int) (150 * density);
        }

        ViewGroup.LayoutParams videoLp = rlVideo.getLayoutParams();
        // Params are only reassigned when the size changes, avoiding a layout pass on every
        // rebind.
        if (videoLp.width != cardWidth || videoLp.height != cardHeight) {
            videoLp.width = cardWidth;
            videoLp.height = cardHeight;
            rlVideo.setLayoutParams(videoLp);
        }
    }

    private void showEmojiReplyLayout(EmojiReactionViewGroup mRlEmojiReply, List<EmojiReaction> emojiReaction) {
        // The reaction strip is hidden for a null or empty list.
        mRlEmojiReply.setVisibility((emojiReaction == null || emojiReaction.isEmpty()) ? View.GONE : View.VISIBLE);
    }

    private void bindP2pOrderCard(XBaseViewHolder holder, final ChatMessageBean bean, View root,
                                  ImageView tokenIcon, ImageView fiatIcon, TextView cryptoText,
                                  TextView fiatText, TextView statusText) {
        // The card's fields come from the message body, with missing values filled from the cached
        // order when P2pGroupOrderCards already holds one.
        MessageP2pOrderBean details = MessageP2pOrderBean.parse(bean == null ? "" : bean.body);
        String orderNo = details.resolveOrderNo();
        P2pOrder cached = P2pGroupOrderCards.get(orderNo);
        if (cached != null) {
            details.fillFrom(cached);
        }
        // If amounts are still missing, P2pGroupOrderCards is asked to fetch the order with
        // refreshP2pOrderCards as callback, which rebinds every card of that order.
        if (!TextUtils.isEmpty(orderNo) && (TextUtils.isEmpty(details.amount)
                || TextUtils.isEmpty(details.fiat_amount))) {
            P2pGroupOrderCards.ensure(orderNo, this::refreshP2pOrderCards);
        }
        // The holders pass their sell-amount view as cryptoText and the buy-amount view as
        // fiatText.
        cryptoText.setText(formatP2pCardCrypto(details.amount, details.token_symbol));
        fiatText.setText(formatP2pCardFiat(details.fiat_amount, details.fiat_currency));
        bindP2pCardStatus(statusText, details);
        // A missing token icon clears the image because 0 is passed as fallback; a missing fiat
        // icon shows the bundled fiat drawable.
        bindP2pCardIcon(tokenIcon, details.token_icon, 0);
        bindP2pCardIcon(fiatIcon, details.fiat_icon, R.drawable.icon_p2p_order_fiat);
        // The listener gets the merged details object, including values taken from the cache.
        View.OnClickListener openDetail = v -> {
            if (isShowSelecter) return;
            if (onMessageClickListener != null) {
                onMessageClickListener.onP2pOrderClick(details);
            }
        };
        // Clipping to the outline keeps child views inside the card's rounded background.
        root.setClipToOutline(true);
        root.setOnClickListener(openDetail);
        root.setOnLongClickListener(v -> {
            if (isShowSelecter) return false;
            if (onItemLongClickoListener != null) {
                onItemLongClickoListener.onItemLongClick(v, bean, holder.layoutPosition());
                return true;
            }
            return false;
        });
    }

    /**
     * No space between amount and symbol: amount "12.5" with symbol "ABC-XYZ" shows "12.5ABC"; a
     * missing amount shows "--ABC".
     */
    private static String formatP2pCardCrypto(String cryptoAmount, String tokenSymbol) {
        String symbol = displayP2pTokenSymbol(tokenSymbol);
        if (TextUtils.isEmpty(cryptoAmount)) {
            return TextUtils.isEmpty(symbol) ? "--" : "--" + symbol;
        }
        return TextUtils.isEmpty(symbol) ? cryptoAmount : cryptoAmount + symbol;
    }

    /**
     * A space separates amount and currency: "100" and "EUR" show "100 EUR"; a missing amount
     * shows "-- EUR".
     */
    private static String formatP2pCardFiat(String fiatAmount, String fiatCurrency) {
        if (TextUtils.isEmpty(fiatAmount)) {
            return TextUtils.isEmpty(fiatCurrency) ? "--" : "-- " + fiatCurrency;
        }
        return TextUtils.isEmpty(fiatCurrency) ? fiatAmount : fiatAmount + " " + fiatCurrency;
    }

    /**
     * Keeps the part before the first dash, so "ABC-XYZ" becomes "ABC"; a leading dash or no dash
     * keeps the whole string.
     */
    private static String displayP2pTokenSymbol(String tokenSymbol) {
        if (TextUtils.isEmpty(tokenSymbol)) return "";
        int dash = tokenSymbol.indexOf('-');
        return dash > 0 ? tokenSymbol.substring(0, dash) : tokenSymbol;
    }

    private void bindP2pCardStatus(TextView statusText, MessageP2pOrderBean details) {
        if (statusText == null) return;
        // Text comes from P2pOrderStatusText.terminalBadge for the status and status code; an
        // empty result hides the badge.
        String status = P2pOrderStatusText.terminalBadge(
                statusText.getContext(),
                details == null ? 0 : details.status,
                details == null ? "" : details.status_code,
                null);
        statusText.setText(status);
        statusText.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
    }

    private void bindP2pCardIcon(ImageView imageView, String iconUrl, int fallbackResId) {
        if (imageView == null) return;
        if (TextUtils.isEmpty(iconUrl)) {
            if (fallbackResId != 0) {
                imageView.setImageResource(fallbackResId);
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        // Icons are loaded through the storage URL helper like every other remote image in this
        // adapter.
        Glide.with(imageView.getContext())
                .load(OssNetManager.getOssUrl(iconUrl))
                .into(imageView);
    }

    /**
     * Public entry for code that learns an order changed; rebinds every card showing that order
     * number.
     */
    public void notifyP2pOrderChanged(String orderNo) {
        refreshP2pOrderCards(orderNo);
    }

    /**
     * Rebinds every P2P order card whose body resolves to orderNo.
     */
    private void refreshP2pOrderCards(String orderNo) {
        if (TextUtils.isEmpty(orderNo)) return;
        List<ChatMessageBean> chatData = getData();
        if (chatData == null || chatData.isEmpty()) return;
        final RecyclerView recycler = getRecyclerView();
        // The scan runs in a task posted to the RecyclerView so it does not run in the middle of a
        // layout or bind pass; with no RecyclerView it runs immediately.
        final Runnable refreshTask = () -> {
            List<ChatMessageBean> currentData = getData();
            if (currentData == null || currentData.isEmpty()) return;
            boolean refreshed = false;
            for (int i = 0; i < currentData.size(); i++) {
                ChatMessageBean item = currentData.get(i);
                // P2P 訂單卡片的訊息類型
                if (item == null || (item.type != ChatMsgType.TYPE_LEFT_P2P_ORDER && item.type != ChatMsgType.TYPE_RIGHT_P2P_ORDER)) {
                    continue;
                }
                MessageP2pOrderBean card = MessageP2pOrderBean.parse(item.body);
                if (!TextUtils.equals(orderNo, card.resolveOrderNo())) continue;
                // Each matching card is rebound through bindP2pOrderCard, which reads the cache
                // again.
                notifyItemChanged(i);
                refreshed = true;
            }
            if (refreshed && recycler != null) {
                // After rebinding, running change animations are finished and a layout is
                // requested so resized cards settle at once.
                recycler.post(() -> {
                    if (recycler.getItemAnimator() != null) {
                        recycler.getItemAnimator().endAnimations();
                    }
                    recycler.requestLayout();
                });
            }
        };
        if (recycler != null) {
            recycler.post(refreshTask);
        } else {
            refreshTask.run();
        }
    }

    private void updateWalletSwapStyle(int swapState, String tips, RelativeLayout bgLayout,
                                       RelativeLayout leftKlayout, TextView tvTips) {
        // The normal style needs state 0 and a non-empty countdown; pending swaps without a
        // countdown and all other states get the recalled style.
        boolean isSwapNormal = swapState == 0 && !TextUtils.isEmpty(tips);
        bgLayout.setBackgroundResource(isSwapNormal ? R.drawable.shape_18_swap_bg
                : R.drawable.shape_18_swap_recall_bg);


        leftKlayout.setBackgroundColor(ContextCompat.getColor(getContext(), isSwapNormal ? R.color.swap_center_color : R.color.swap_center_recall_color));
        tvTips.setTextColor(ContextCompat.getColor(getContext(), isSwapNormal ? R.color.allways_color : R.color.fragment_personal_nick_name));

    }


    private String makeSeekbarDuration(int time) {

        // Milliseconds to m:ss, e.g. 65000 gives "1:05" and 125000 gives "2:05".
        int second = time / 1000 % 60;
        int minute = time / 1000 / 60;
        if (minute == 1 && second == 0) {
            return "1:00";
        } else {
            return minute + ":" + (second < 10 ? ("0" + second) : second);
        }
    }

    /**
     * Clamps process into [max, min]: with min 648 and max 200, 700 gives 648, 150 gives 200 and
     * 400 stays 400.
     */
    private int dealProcess(int process, int min, int max) {
        if (process > min)
            process = min;
        if (process < max)
            process = max;
        return process;
    }

    /**
     * 依紅包狀態回傳提示文字資源：2 依旗標回傳已領完或已領取；3 已逾期；4 已領取；
     * 其餘沿用 red_packet_card_label。
     */
    private int redPacketStatusLabel(int status, boolean isMine) {
        // isMine only changes the result for status 2; statuses 1 and unknown values share the
        // card label.
        switch (status) {
            case 4:
                return R.string.red_packet_status_received;
            case 2:
                return isMine ? R.string.red_packet_all_claimed : R.string.red_packet_status_received;
            case 3:
                return R.string.red_packet_expired;
            case 1:
            default:
                return R.string.red_packet_card_label;
        }
    }

    public class SystemTipsHolder extends BaseViewHolder {
        @BindView(R.id.iv_black_list)
        ImageView ivBlackList;

        @BindView(R.id.tv_text)
        TextView tvText;

        public SystemTipsHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Parses the body as SystemTypeBody and switches on systemType. The blacklist icon is
         * hidden first so a recycled row does not keep it; only friendInBlackList shows it again.
         */
        public void updataView(BaseViewHolder baseViewHolder, ChatMessageBean bean) {
            setTipsTextFontSize(tvText);
            ivBlackList.setVisibility(View.GONE);
            Log.e("splash", "conId = " + bean.conId);
            SystemTypeBody systemTypeBean = new Gson().fromJson(bean.body, SystemTypeBody.class);
            // Own id from preferences decides between "you" and a clickable name in the branches
            // below.
            String myId = SharedPrefsHelper.getValue("userId", "");
            switch (systemTypeBean.systemType) {
                case SystemType.SYSTEM_RECALL_TYPE:
                    withDraw(systemTypeBean, myId);
                    break;
                case SystemType.SYSTEM_FRIENDVERIFY_TYPE:
                    friendVerify(systemTypeBean, myId, bean.receiverId);
                    break;
                case SystemType.SYSTEM_ADDGROUPFIRSTMSG_TYPE:
                    addGroup(systemTypeBean, myId);
                    break;
                case SystemType.SYSTEM_NEWMEMBERADDMESSAGE_TYPE:
                    newMemberAdd(systemTypeBean, myId);
                    break;
                case SystemType.SYSTEM_MEMBERREMOVEMSG_TYPE:
                    memberRemove(systemTypeBean, myId);
                    break;
                case SystemType.SYSTEM_GROUPCREATERCHANGE_TYPE:
                    groupCreaterChange(systemTypeBean, myId);
                    break;
                case SystemType.SYSTEM_EXITGROUPMDG_TYPE:
                    exitGroup(systemTypeBean, myId);
                    break;
                case SystemType.SYSTEM_MEMBERBEREMOVEDMSG_TYPE:
                    memberBeRemoved(systemTypeBean, myId);
                    break;
                case SystemType.SYSTEM_GROUPICONCHANGE_TYPE:
                    groupIconChange(systemTypeBean, myId);
                    break;
                case SystemType.SYSTEM_ANNONCHANGE_TYPE:
                    announcementChange(systemTypeBean, myId);
                    break;
                case SystemType.SYSTEM_GROUPNAMECHANGE_TYPE:
                    grooupNameChange(systemTypeBean, myId);
                    break;
                case SystemType.SYSTEM_FRIENDINBLACKLIST_TYPE:
                    // 已封鎖
                    friendInBlackList(systemTypeBean, myId, bean.receiverId);
                    break;
                case SystemType.SYSTEM_AGREEFRIENDREQUEST_TYPE:
                    agreeFriendRequest(systemTypeBean, myId);
                    break;
                // Call start, pin and unpin all read callerId, callerName and content from the raw
                // body rather than from systemTypeBean.content.
                case SystemType.SYSTEM_GROUP_CALL_START:
                case SystemType.SYSTEM_MESSAGE_PIN:
                case SystemType.SYSTEM_MESSAGE_UNPIN:
                    groupCallStart(bean.body, myId);
                    break;
                case SystemType.SYSTEM_BOT_NO_FREECHAT:
                    // STAR 消耗提示：依 conId 選擇圖片或音樂機器人的文案
                    String starTips = tvText.getContext().getResources().getString(R.string.star_cost_tips);
                    // A null conId leaves the row's previous text in place.
                    if (bean.conId == null) break;
                    switch (bean.conId) {
                        case "LUMOFireverseBot":
                            starTips = tvText.getContext().getResources().getString(R.string.star_music_tips);
                            break;
                        case "LUMOImageBot":
                            starTips = tvText.getContext().getResources().getString(R.string.star_image_tips);
                            break;
                    }
                    // The chosen tip text is combined with the message content and the small star
                    // icon by TextWithIconUtil.
                    TextWithIconUtil.setTextWithIcon(tvText, starTips, systemTypeBean.content, R.drawable.icon_chat_star_small);
                    break;
                case SystemType.SYSTEM_RED_PACKET_RECEIVE:
                    // 紅包領取提示
                    redPacketReceiveTip(bean.body, systemTypeBean.content);
                    break;
                case SystemType.SYSTEM_GROUP_CALL_END:
                    tvText.setText(systemTypeBean.content);
                    break;
                case SystemType.SYSTEM_GROUP_ADD_ADMINS:
                case SystemType.SYSTEM_GROUP_DROP_ADMINS:
                    tvText.setText(systemTypeBean.content);
                    break;
                default:
                    tvText.setText(systemTypeBean.content);
                    break;
            }
        }

        /**
         * 紅包領取提示：文案依 body 內 byMe 決定，前置 {@code icon_rp_receive_tip} 圖示。
         */
        private void redPacketReceiveTip(String body, String senderName) {
            // Text size is the tip size plus 2sp, matching the chat warning row.
            setTipsTextFontSize(tvText, 2);
            boolean byMe = false;
            try {
                JsonObject extra = JsonParser.parseString(body).getAsJsonObject();
                // A missing key, malformed JSON or non-boolean value leaves byMe false, so the "by
                // other" wording is used.
                byMe = extra.has("byMe") && extra.get("byMe").getAsBoolean();
            } catch (Exception ignore) {
            }
            Context context = tvText.getContext();
            String rpWord = context.getString(R.string.rp_receive_tip_word);
            String message;
            if (byMe) {
                message = context.getString(R.string.rp_receive_tip_by_me,
                        senderName == null ? "" : senderName, rpWord);
            } else {
                message = context.getString(R.string.rp_receive_tip_by_other,
                        senderName == null ? "" : senderName, rpWord);
            }
            // icon 為裝飾（不可點）置於文字前，rp_receive_tip_word 另上色
            SpannableStringBuilder tipBuilder = new SpannableStringBuilder("\uFFFC").append(message);
            String text = tipBuilder.toString();
            // The last occurrence of the highlighted word is colored; pos is above 0 for any
            // match, since index 0 is the placeholder.
            int pos = text.lastIndexOf(rpWord);
            if (pos > 0) {
                tipBuilder.setSpan(new ForegroundColorSpan(0xFFFF6F23), pos,
                        pos + rpWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Drawable icon = ContextCompat.getDrawable(context, R.drawable.icon_rp_receive_tip);
            if (icon != null) {
                float density = context.getResources().getDisplayMetrics().density;
                int textGapPx = Math.round(4f * density);
                // 文字與 icon 再相距 4dp（InsetDrawable 於 icon 右側加透明間距）；ImageSpan 本身垂直置中
                InsetDrawable withGap = new InsetDrawable(icon, 0, 0, textGapPx, 0);
                withGap.setBounds(0, 0, textGapPx + Math.round(12f * density), Math.round(15.16f * density));
                tipBuilder.setSpan(new ImageSpan(withGap, ImageSpan.ALIGN_CENTER),
                        0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Without an icon the placeholder is removed so no replacement glyph is shown.
                tipBuilder.delete(0, 1);
            }
            tvText.setText(tipBuilder);
        }

        private void showThisVersationNotSupport() {
            tvText.setText(getContext().getString(R.string.this_versation_not_support));
        }

        private void withDraw(SystemTypeBody systemTypeBean, String myId) {
            // Groups show the member's group mark before the text for others' recalls; other chats
            // use fixed texts for self and peer.
            WithdrawModel withdraw = new Gson().fromJson(systemTypeBean.content, WithdrawModel.class);
            if (withdraw.c_type != MsgType.CHAT_TYPE_GROUP) {
                tvText.setText(withdraw.uid.equals(myId) ? getContext().getResources().getString(R.string.you_have_withdrawn_one_message) : getContext().getResources().getString(R.string.the_other_side_withdrawn_one_message));
            } else {
                tvText.setText(withdraw.uid.equals(myId) ? getContext().getResources().getString(R.string.you_have_withdrawn_one_message) : withdraw.groupMark + " " + getContext().getResources().getString(R.string.withdrawn_one_message));
            }
        }

        private void addGroup(SystemTypeBody systemTypeBean, String myId) {
            AddGroupModel addGroup = new Gson().fromJson(systemTypeBean.content, AddGroupModel.class);
            SpannableStringBuilder tips = new SpannableStringBuilder();
            if (addGroup == null) {
                tvText.setText(tips);
                return;
            }
            // Add types 1 and 3 produce "own nickname + joined"; other types name the inviter and
            // the invited users.
            if (addGroup.addType == 1 || addGroup.addType == 3) {
                tips.append(SharedPrefsHelper.getValue("nickName", ""));
                tips.append(getContext().getResources().getString(R.string.join_group_chat));
            } else {
                // When the user invited, the tip starts with "you invite" and lists the others;
                // otherwise the inviter's name comes first and is left out of the list.
                if (myId.equals(addGroup.inviter)) {
                    tips.append(getContext().getResources().getString(R.string.you_invite));
                    appendJoinNames(tips, addGroup.userList, myId, null);
                } else {
                    // 邀請者名稱可點
                    appendClickableName(tips, joinMemberName(addGroup.inviter, addGroup.inviterNickName, inviterLumoId(addGroup)), addGroup.inviter);
                    tips.append(getContext().getResources().getString(R.string.invite_you_and));
                    appendJoinNames(tips, addGroup.userList, myId, addGroup.inviter);
                }
                tips.append(getContext().getResources().getString(R.string.join_group_chat));
            }
            // LinkMovementMethod is required for the name spans to receive taps.
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(tips);
        }

        /**
         * Appends clickable names separated by "、", skipping the user, skipId, null entries and
         * empty names. Example: users [me, A, inviter, B] with skipId inviter gives "A、B".
         */
        private void appendJoinNames(SpannableStringBuilder tips, List<GroupMember> users, String myId, String skipId) {
            if (users == null) return;
            int count = 0;
            for (GroupMember u : users) {
                if (u == null) continue;
                if (myId.equals(u.userId)) continue;           // 跳過自己
                if (skipId != null && skipId.equals(u.userId)) continue;
                String name = joinMemberName(u.userId, u.nickName, u.umiId);
                if (TextUtils.isEmpty(name)) continue;
                if (count > 0) tips.append("、");
                appendClickableName(tips, name, u.userId);
                count++;
            }
        }

        /**
         * 可點名稱：點擊時以 userId 回呼 onUserIconClick。
         */
        private void appendClickableName(SpannableStringBuilder tips, String name, final String userId) {
            // An empty name appends nothing, so the surrounding text simply closes up.
            if (TextUtils.isEmpty(name)) return;
            SpannableString span = new SpannableString(name);
            span.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // super sets the default link drawing, then the color is replaced and the
                    // underline removed.
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(getContext(), R.color._2587FF));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Taps open the user's profile through onUserIconClick; an empty userId or
                    // missing listener does nothing.
                    if (onMessageClickListener != null && !TextUtils.isEmpty(userId)) {
                        onMessageClickListener.onUserIconClick(userId);
                    }
                }
            }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tips.append(span);
        }

        private void newMemberAdd(SystemTypeBody systemTypeBean, String myId) {
            NewMemberAddModel newMemberAdd = new Gson().fromJson(systemTypeBean.content, NewMemberAddModel.class);
            SpannableStringBuilder tips = new SpannableStringBuilder();
            if (newMemberAdd == null) {
                tvText.setText(tips);
                return;
            }
            // Only add types 2 and 4 begin with the inviter ("you" or a clickable name) and the
            // invite text.
            if (newMemberAdd.addType == 2 || newMemberAdd.addType == 4) {
                if (myId.equals(newMemberAdd.inviter)) {
                    tips.append(getContext().getResources().getString(R.string.you));
                } else {
                    // 邀請者名稱可點
                    String inviterName = joinMemberName(newMemberAdd.inviter, newMemberAdd.inviterNickName, newMemberAdd.inviterUmiId);
                    if (!TextUtils.isEmpty(inviterName)) {
                        SpannableString clickable = new SpannableString(inviterName);
                        clickable.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(getContext(), R.color._2587FF));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                onMessageClickListener.onUserIconClick(newMemberAdd.inviter);
                            }
                        }, 0, clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tips.append(clickable);
                    }
                }
                tips.append(getContext().getResources().getString(R.string.chat_invite));
            }
            if (newMemberAdd.newMemberInfos != null) {
                // 新增成員名稱可點；跳過自己
                int joined = 0;
                for (int i = 0; i < newMemberAdd.newMemberInfos.size(); i++) {
                    GroupMember userBean = newMemberAdd.newMemberInfos.get(i);
                    // The user's own entry is left out of the list.
                    if (userBean != null && !myId.equals(userBean.userId)) {
                        String memberName = joinMemberName(userBean.userId, userBean.nickName, userBean.umiId);
                        if (TextUtils.isEmpty(memberName)) continue;
                        if (joined > 0) tips.append("、");
                        SpannableString clickable = new SpannableString(memberName);
                        clickable.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(getContext(), R.color._2587FF));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                onMessageClickListener.onUserIconClick(userBean.userId);
                            }
                        }, 0, clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tips.append(clickable);
                        joined++;
                    }
                }
            }
            // The joined text is appended even when no names were added.
            tips.append(getContext().getResources().getString(R.string.join_group_chat));

            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(tips);
        }

        private void exitGroup(SystemTypeBody messageBean, String userId) {
            ExitGroupModel currentGroupModel = new Gson().fromJson(messageBean.content, ExitGroupModel.class);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (currentGroupModel == null) {
                tvText.setText(builder);
                return;
            }
            // The leaving member's name comes from the model's nickname, then the usual
            // joinMemberName fallbacks.
            appendClickableName(builder, joinMemberName(currentGroupModel.leaveUserId, currentGroupModel.leaveUserNickName, currentGroupModel.leaveUserUmiId), currentGroupModel.leaveUserId);

            builder.append(getContext().getResources().getString(R.string.exit_group_chat));
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(builder);
        }

        private void groupCreaterChange(SystemTypeBody messageBean, String userId) {
            GroupCreaterChangeModel currentGroupModel = new Gson().fromJson(messageBean.content, GroupCreaterChangeModel.class);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (currentGroupModel == null) {
                tvText.setText(builder);
                return;
            }
            // The previous owner reads "you" for the user, otherwise a clickable name; the new
            // owner is always a clickable name.
            if (userId.equals(currentGroupModel.oldCreater)) {
                builder.append(getContext().getResources().getString(R.string.you));
            } else {
                appendClickableName(builder, joinMemberName(currentGroupModel.oldCreater, currentGroupModel.oldCreaterGroupMark, currentGroupModel.oldCreaterUmiId), currentGroupModel.oldCreater);
            }
            builder.append(getContext().getResources().getString(R.string.group_master_change_to));
            appendClickableName(builder, joinMemberName(currentGroupModel.newCreater, currentGroupModel.newCreaterGroupMark, currentGroupModel.newCreaterUmiId), currentGroupModel.newCreater);

            tvText.setMovementMethod(LinkMovementMethod.getInstance());

            tvText.setText(builder);

        }

        private void memberRemove(SystemTypeBody messageBean, String userId) {
            MemberRemoveModel currentGroupModel = new Gson().fromJson(messageBean.content, MemberRemoveModel.class);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (currentGroupModel == null) {
                tvText.setText(builder);
                return;
            }

            // Pattern: remover ("you" or a name) + "will" + removed member's name + removal text.
            if (userId.equals(currentGroupModel.remover)) {
                builder.append(getContext().getResources().getString(R.string.you));
            } else {
                appendClickableName(builder, joinMemberName(currentGroupModel.remover, currentGroupModel.removerGroupMark, currentGroupModel.removerUmiId), currentGroupModel.remover);
            }

            builder.append(getContext().getResources().getString(R.string.will));
            appendClickableName(builder, joinMemberName(currentGroupModel.removedUserId, currentGroupModel.removedUserGroupNickName, currentGroupModel.removedUserUmiId), currentGroupModel.removedUserId);
            builder.append(getContext().getResources().getString(R.string.remove_group_member));
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(builder);

        }

        private void memberBeRemoved(SystemTypeBody messageBean, String userId) {
            // The content string is shown as it arrives.
            tvText.setText(messageBean.content);
        }

        private void groupIconChange(SystemTypeBody messageBean, String userId) {
            GroupIconChangeModel currentGroupModel = new Gson().fromJson(messageBean.content, GroupIconChangeModel.class);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (currentGroupModel == null) {
                tvText.setText(builder);
                return;
            }
            // Modifier shown as "you" or a clickable name, followed by the change text; the group
            // name and announcement tips below follow the same pattern.
            if (userId.equals(currentGroupModel.modifierId)) {
                builder.append(getContext().getResources().getString(R.string.you));
            } else {
                appendClickableName(builder, joinMemberName(currentGroupModel.modifierId, currentGroupModel.modifierNickname, currentGroupModel.modifierUmiId), currentGroupModel.modifierId);
            }


            builder.append(getContext().getResources().getString(R.string.change_group_icon));
            tvText.setMovementMethod(LinkMovementMethod.getInstance());

            tvText.setText(builder);

        }

        private void grooupNameChange(SystemTypeBody messageBean, String userId) {
            GroupNameChangeModel currentGroupModel = new Gson().fromJson(messageBean.content, GroupNameChangeModel.class);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (currentGroupModel == null) {
                tvText.setText(builder);
                return;
            }
            if (userId.equals(currentGroupModel.modifierId)) {
                builder.append(getContext().getResources().getString(R.string.you));
            } else {
                appendClickableName(builder, joinMemberName(currentGroupModel.modifierId, currentGroupModel.modifierNickname, currentGroupModel.modifierUmiId), currentGroupModel.modifierId);

            }

            builder.append(getContext().getResources().getString(R.string.change_group_name));
            tvText.setMovementMethod(LinkMovementMethod.getInstance());

            tvText.setText(builder);

        }

        private void announcementChange(SystemTypeBody messageBean, String userId) {
            AnnouncementChangeModel currentGroupModel = new Gson().fromJson(messageBean.content, AnnouncementChangeModel.class);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (currentGroupModel == null) {
                tvText.setText(builder);
                return;
            }
            if (userId.equals(currentGroupModel.modifierId)) {
                builder.append(getContext().getResources().getString(R.string.you));
            } else {
                appendClickableName(builder, joinMemberName(currentGroupModel.modifierId, currentGroupModel.modifierNickname, currentGroupModel.modifierUmiId), currentGroupModel.modifierId);
            }

            builder.append(getContext().getResources().getString(R.string.change_group_announcement));
            tvText.setMovementMethod(LinkMovementMethod.getInstance());

            tvText.setText(builder);

        }

        private void friendVerify(SystemTypeBody messageBean, String userId, String receiverId) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The verification link carries the message's receiverId, the account the request
            // would be sent to.
            builder.append(getContext().getResources().getString(R.string.you_are_not_friend));

            SpannableString spannableString = new SpannableString(getContext().getResources().getString(R.string.send_verfy));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(getContext(), R.color.bottom_tab_selected_text_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    // receiverId is passed on as the id to verify.
                    onMessageClickListener.onFriendVerfyClick(receiverId);
                }
            };
            spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);

            tvText.setMovementMethod(LinkMovementMethod.getInstance());

            tvText.setText(builder);

        }

        private void friendInBlackList(SystemTypeBody messageBean, String userId, String receiverId) {

            // The blacklist icon is shown next to the server's text.
            ivBlackList.setVisibility(View.VISIBLE);
            tvText.setText(messageBean.content);
        }

        private void agreeFriendRequest(SystemTypeBody messageBean, String userId) {
            tvText.setText(getContext().getResources().getString(R.string.both_of_already_to_friend));
        }

        /**
         * Any JSON error is printed and the row keeps its previous text.
         */
        private void groupCallStart(String messageBean, String userId) {
            try {
                JSONObject jsonObject = new JSONObject(messageBean);
                SpannableStringBuilder builder = new SpannableStringBuilder();

                String callerId = jsonObject.optString("callerId");
                String callerName = jsonObject.optString("callerName");
                String content = jsonObject.optString("content");
                if (userId.equals(callerId)) {
                    String youText = getContext().getResources().getString(R.string.you);
                    builder.append(youText);
                    // avoid a double space between "you" and the content
                    if(!youText.isEmpty() && Character.isSpaceChar(youText.charAt(youText.length() - 1)) && content.startsWith(" ")){
                        content = content.substring(1);
                    }
                } else {
                    // Others appear as a clickable name resolved from callerId with callerName as
                    // the first choice.
                    appendClickableName(builder, joinMemberName(callerId, callerName), callerId);
                }
                builder.append(content);

                tvText.setMovementMethod(LinkMovementMethod.getInstance());

                tvText.setText(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public class RightWalletSwapHolder extends BaseHolder {
        @BindView(R.id.ll_swap_edit)
        LinearLayout llSwapEdit;

        @BindView(R.id.rl_swap_top)
        RelativeLayout rlSwapTop;
        @BindView(R.id.tv_send_name)
        TextView tvSendName;
        @BindView(R.id.tv_swap_expired)
        TextView tvSwapExpired;
        @BindView(R.id.tv_withdraw)
        TextView tvWithDraw;
        @BindView(R.id.tv_status)
        TextView tvStatus;

        @BindView(R.id.rl_swap_center)
        RelativeLayout rlSwapCenter;

        @BindView(R.id.tv_from_symbol)
        TextView tvFromSymbol;

        @BindView(R.id.tv_from_amount)
        TextView tvFromAmount;

        @BindView(R.id.tv_to_symbol)
        TextView tvToSymbol;

        @BindView(R.id.tv_to_amount)
        TextView tvToAmount;

        @BindView(R.id.tv_refuse)
        TextView tvRefuse;

        @BindView(R.id.tv_receive)
        TextView tvReceive;

        public RightWalletSwapHolder(View view) {
            super(view);

        }

        @Override
        public void updataView(XBaseViewHolder baseViewHolder, ChatMessageBean item) {
            // The base bind handles avatar, selection and send time before the card is filled.
            super.updataView(baseViewHolder, item);

            WalletSwapMessageBean walletSwapBean = new Gson().fromJson(item.body, WalletSwapMessageBean.class);
            int status = walletSwapBean.status;
            // An empty countdown is how an expired pending swap is detected below.
            String countDown = walletSwapBean.getFormattedCountdown();
            updateWalletSwapStyle(status, countDown, rlSwapTop, rlSwapCenter, tvSendName);

            // Pending swaps show the withdraw action and countdown; once the countdown is empty
            // the card shows the timeout label instead.
            if(status == 0) {

                tvWithDraw.setVisibility(View.VISIBLE);
                llSwapEdit.setVisibility(View.GONE);
                tvStatus.setVisibility(View.GONE);
                tvSwapExpired.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(countDown)) {
                    tvWithDraw.setVisibility(View.GONE);
                    llSwapEdit.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                    tvSwapExpired.setVisibility(View.GONE);

                    tvStatus.setText(getContext().getResources().getString(R.string.timeout_friend));
                } else {
                    tvSwapExpired.setText(countDown);

                }
            } else {
                tvWithDraw.setVisibility(View.GONE);
                llSwapEdit.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvSwapExpired.setVisibility(View.GONE);
                // Final states 1 to 4 map to timeout, withdrawn, received and refused; other
                // values leave the status text as it was.
                switch (status) {
                    case 1:
                        tvStatus.setText(getContext().getResources().getString(R.string.timeout_friend));
                        break;

                    case 2:
                        tvStatus.setText(getContext().getResources().getString(R.string.withdrawed));
                        break;
                    case 3:
                        tvStatus.setText(getContext().getResources().getString(R.string.received));
                        break;

                    case 4:
                        tvStatus.setText(getContext().getResources().getString(R.string.refused));
                        break;
                }
            }
            tvWithDraw.setOnClickListener(v ->{
                if (!isShowSelecter) {
                    onMessageClickListener.withdrawSwap(walletSwapBean);
                } else {
                    // In selection mode the tap toggles the row instead of withdrawing.
                    ivSelected.performClick();
                }
            });

            // The sender's card shows from as the amount paid and to as the amount received;
            // LeftWalletSwapHolder swaps them for the receiver.
            tvFromAmount.setText(StringHandler.removeLeadingZeros(walletSwapBean.from_amount));
            tvToAmount.setText(StringHandler.removeLeadingZeros(walletSwapBean.to_amount));
            tvFromSymbol.setText(getContext().getResources().getString(R.string.use_symbol, walletSwapBean.from_token_symbol));
            tvToSymbol.setText(getContext().getResources().getString(R.string.receive_symbol, walletSwapBean.to_token_symbol));
        }

    }

    public class RightWalletSendHolder extends BaseHolder {
        @BindView(R.id.iv_token_icon)
        CircleImageView ivTokenIcon;
        @BindView(R.id.tv_send_amount)
        TextView tvSendAmount;
        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;
        @BindView(R.id.tv_open_wallet)
        TextView tvOpenWallet;
        @BindView(R.id.rl_open_wallet)
        RelativeLayout rlOpenWallet;
        @BindView(R.id.rl_right_send_content)
        LinearLayout rlRightSendContent;

        @BindView(R.id.rl_right_top_send)
        RelativeLayout rlRightTopSend;

        public RightWalletSendHolder(View view) {
            super(view);

        }

        @Override
        public void updataView(XBaseViewHolder baseViewHolder, ChatMessageBean item) {
            super.updataView(baseViewHolder, item);
            // token_color, when present, must be a string Color.parseColor accepts, such as
            // #RRGGBB.
            MessageSendBean bean = new Gson().fromJson(item.body, MessageSendBean.class);
            String colorStr = bean.token_color;
            if (!TextUtils.isEmpty(colorStr)) {
                int baseColor = Color.parseColor(colorStr);
                float density = rlRightSendContent.getResources().getDisplayMetrics().density;
                float radius = 8f * density;
                float shadowR = 2f * density;
                // Tinted gradient with 8dp corners and a 2dp shadow, e.g. 24px and 6px at density
                // 3.
                rlRightSendContent.setBackground(
                        TokenGradientUtil.createGradientDrawable(baseColor, radius, radius, radius, shadowR));
                // With a token color the amount text is styled by StringHandler.symbolAmount with
                // that color; otherwise it is "symbol amount" on the default background.
                tvSendAmount.setText(StringHandler.symbolAmount(
                        bean.symbol, StringHandler.removeLeadingZeros(bean.amount), baseColor));
            } else {
                tvSendAmount.setText(bean.symbol + " " + StringHandler.removeLeadingZeros(bean.amount));
                rlRightSendContent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_18_right_wallet_bg));
            }
            // A missing token icon hides the view instead of showing the placeholder.
            if (!TextUtils.isEmpty(bean.token_icon)) {
                ivTokenIcon.setVisibility(View.VISIBLE);
                Glide.with(ivTokenIcon.getContext()).load(OssNetManager.getOssUrl(bean.token_icon))
                        .placeholder(R.drawable.icon_wallet_token_defualt)
                        .into(ivTokenIcon);
            } else {
                ivTokenIcon.setVisibility(View.GONE);
            }
            rlOpenWallet.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onOpenWallet(bean);
                } else {
                    ivSelected.performClick();
                }
            });

            // Tapping the card opens the transfer detail with isSend true; the incoming holder
            // passes false.
            rlRightSendContent.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onTransferDetail(item, bean, true);
                } else {
                    ivSelected.performClick();
                }
            });

            rlRightSendContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press is consumed only when it was reported to the listener.
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, baseViewHolder.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    public class RightVoiceHolder extends BaseVoiceHolder {
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;

        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;

        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;

        public RightVoiceHolder(View view) {
            super(view);

        }

        @Override
        public void updataView(XBaseViewHolder baseViewHolder, ChatMessageBean item) {
            super.updataView(baseViewHolder, item);
            // Visibility and the resend click are reset first, since the row may be recycled from
            // a failed message.
            rlStatus.setVisibility(View.VISIBLE);
            rlStatus.setOnClickListener(null);

            // The read tick wins over the status icon.
            if (showPeerReadTick(item)) {
                ivMessageStatus.setImageResource(R.drawable.icon_have_read);
            } else {
                // 0: sending, 1: sent, 2: failed
                switch (item.status) {
                    case 0: {

                        ivMessageStatus.setImageResource(R.drawable.icon_sending);
                        break;
                    }

                    case 1: {
                        ivMessageStatus.setImageResource(R.drawable.icon_have_send);
                        break;
                    }


                    // Failed sends show the failure icon, and tapping the status area resends.
                    case 2: {

                        ivMessageStatus.setImageResource(R.drawable.icon_send_faild);
                        rlStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMessageClickListener.reSendMessage(item);

                            }
                        });
                        break;
                    }
                }
            }
            // The read count text is filled in, but the label is hidden in both branches.
            if (item.conType == MsgType.CHAT_TYPE_GROUP && item.groupMsgReadCount > 0) {
                tvHaveRead.setText(getContext().getResources().getString(R.string.group_message_have_read) + " " + item.groupMsgReadCount);
                tvHaveRead.setVisibility(View.GONE);

            } else {
                tvHaveRead.setVisibility(View.GONE);

            }
        }
    }

    public class RightTranslateHolder extends BaseHolder {
        @BindView(R.id.tv_origin_content)
        TextView tvOriginContent;

        @BindView(R.id.rl_origin_content)
        View rlOriginContent;

        @BindView(R.id.tv_content)
        TextView tvContent;      // Translated content

        @BindView(R.id.ll_right_text)
        LinearLayout llRightText;

        public RightTranslateHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            // Parsing assumes the body is a MessageTextBean with translate_msgId pointing at the
            // original message.
            super.updataView(helper, item);

            // Parse MessageTextBean from body
            String body = item.body;
            MessageTextBean mTextMsg = new Gson().fromJson(body, MessageTextBean.class);

            setChatBubbleTextFontSize(tvContent);

            // The original is looked up only among loaded messages; if it is not loaded the
            // original block is hidden.
            String originBody = findTranslateSourceContent(mTextMsg.translate_msgId);
            bindTranslateOrigin(tvOriginContent, rlOriginContent, tvContent, originBody);

            // Long press listener
            llRightText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();

                    if (!isShowSelecter) {
                        if (onItemLongClickoListener != null) {
                            onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                            return true;
                        }
                    }
                    return false;
                }
            });
            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    // TextViews would otherwise handle the long press themselves for text
                    // selection.
                    return llRightText.performLongClick();
                }
            });
            tvOriginContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    return llRightText.performLongClick();
                }
            });
            // Set content
            if (StringHandler.isHttpUrl(mTextMsg.content) || ToolUtils.isMobile(mTextMsg.content)  ) {
                SpannableString span =  ShowHttpAndMobile(mTextMsg.content, true, getContext());
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(span);
            } else {
                // Clear LinkMovementMethod so plain text taps/long-presses are not
                // consumed by the TextView text-selection runnable.
                tvContent.setMovementMethod(null);
                SpannableString spannableString = SpanStringUtils.getEmotionContent(
                        tvContent.getContext(), tvContent, mTextMsg.content);
                tvContent.setText(spannableString);
            }
        }
    }

    // ==================== RightVideoHolder ====================

    public class RightVideoHolder extends BaseHolder {
        /**
         * Binds an outgoing video row, its upload overlay and its cancel button. Upload code
         * reaches a bound holder through videoStateMap and should confirm isBoundTo before
         * updating it.
         */
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.rl_video)
        RelativeLayout rlVideo;
        @BindView(R.id.tv_duration_video)
        TextView tvDurationVideo;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;
        @BindView(R.id.v_video_action)
        VideoBubbleActionView vVideoAction;
        @BindView(R.id.iv_video_cancel)
        View ivVideoCancel;
        @BindView(R.id.reactionLayout)
        EmojiReactionViewGroup reactionLayout;


        /** Helper stored at bind time. */
        private XBaseViewHolder mHelper;
        /** msgId this holder is currently bound to; used to reject stale direct-refresh calls. */
        private String boundMsgId;

        public RightVideoHolder(View itemView) {
            super(itemView);
        }

        /** True when this holder is still bound to the given msgId (recycling race guard). */
        public boolean isBoundTo(String msgId) {
            return msgId != null && msgId.equals(boundMsgId);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);

            // Store mHelper for onClick / cancelVideoUpload / reSendMessage
            this.mHelper = helper;
            // Recorded so isBoundTo can reject updates meant for a message this recycled view no
            // longer shows.
            this.boundMsgId = item.msgId;

            String body = item.body;
            MessageVideoBean mVideoMsg = new Gson().fromJson(body, MessageVideoBean.class);
            // A local cover file is preferred so a video being sent shows its cover before the
            // upload finishes.
            mVideoMsg.cover_url = pickDisplayPath(mVideoMsg.cover_url, mVideoMsg.localCoverPath);

Log.e("splash", "url " + mVideoMsg.url);
            // A failed message has msgFlag cleared on the bean itself, so it cannot later count as
            // read by the peer.
            if (item.status == 2) {
                item.msgFlag = 0;
            }

            // Load thumbnail
            bindVideoBubble(ivImage, rlVideo, mVideoMsg);

            // Runs before bindUploadOverlay; both end by setting the cancel button, and the
            // overlay's setting is the one that remains.
            changeVideoState(item);

            // Show duration
            if (mVideoMsg.duration > 0) {
                // Duration in seconds to m:ss: 75.6 becomes minute 1 and second 15, shown "1:15";
                // 65 shows "1:05".
                int minute = (int) (mVideoMsg.duration / 60);
                int second = (int) mVideoMsg.duration - minute * 60;
                if (second < 10) {
                    tvDurationVideo.setText(minute + ":" + "0" + second);
                } else {
                    tvDurationVideo.setText(minute + ":" + second);
                }
            }

            //Set listeners
            rlVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item.status 0 (uploading): block — VideoBubbleActionView manages tap
                    if (item.status == 0) {
                        return;
                    }

                    if (!isShowSelecter) {
                        onMessageClickListener.onVideoClick(mVideoMsg, item.msgId);
                    } else {
                        ivSelected.performClick();
                    }
                }
            });

            // Long press listener
            rlVideo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter) {
                        if (onItemLongClickoListener != null) {
                            onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                            return true;
                        }
                    }
                    return false;
                }
            });

            // Bind upload-action overlay (progress / pause / resume)
            bindUploadOverlay(item);

            if (item.conType == MsgType.CHAT_TYPE_GROUP && item.groupMsgReadCount > 0) {
                String readString = getContext().getResources().getString(R.string.group_message_have_read) + " " + item.groupMsgReadCount;
                tvHaveRead.setText(readString);
                tvHaveRead.setVisibility(View.GONE);
            } else {
                tvHaveRead.setVisibility(View.GONE);
            }
            showEmojiReplyLayout(reactionLayout, mVideoMsg.emojiReactions);
            reactionLayout.setReactions(mVideoMsg.emojiReactions);
            reactionLayout.setOnReactionClickListener(new EmojiReactionViewGroup.OnReactionClickListener() {
                @Override
                public void onClick(EmojiReaction reaction) {
                   if( onMessageClickListener != null ){
                       onMessageClickListener.onMessageEmojiClick(reaction,item);
                   }
                }

                @Override
                public void onLongClick(EmojiReaction reaction) {

                }
            });
        }

        /**
         * Updates the status icon, clickability and upload tracking for the item's send status.
         * */
        public void changeVideoState(ChatMessageBean item) {
            // Updates status icon, click state and tracking maps for the send status; callers may
            // invoke it on a bound holder when the status changes, without a full rebind.
            rlStatus.setVisibility(View.VISIBLE);
            rlStatus.setOnClickListener(null);
            if (showPeerReadTick(item)) {
                // A read message is finished uploading, so it is dropped from the uploading map
                // and made clickable.
                videoStateMap.remove(mHelper.layoutPosition());
                changeVideoClick(true);
                ivMessageStatus.setImageResource(R.drawable.icon_have_read);
                bindVideoCancel(item);
                return;
            }
            switch (item.status) {
                case 0:
                    // Uploading — register in videoStateMap so the progress ring
                    // can be updated directly
                    videoStateMap.put(mHelper.layoutPosition(), this);
                    rlStatus.setVisibility(View.GONE);
                    bindVideoCancel(item);
                    break;
                case 1:
                    videoStateMap.remove(mHelper.layoutPosition());
                    changeVideoClick(true);
                    // The bean is written back at the holder's position so the adapter data holds
                    // the updated instance.
                    getData().set(mHelper.layoutPosition(), item);
                    ivMessageStatus.setImageResource(R.drawable.icon_have_send);
                    // Upload finished — ensure VideoBubbleActionView hides
                    videoPausedIds.remove(item.msgId);
                    videoProgressMap.remove(item.msgId);
                    bindVideoCancel(item);
                    break;
                case 2:
                    // Upload failed — remove from videoStateMap
                    videoStateMap.remove(mHelper.layoutPosition());
                    // The failure path checks the position is inside the data before writing back,
                    // since the holder may be detached.
                    if (mHelper.layoutPosition() >= 0 && mHelper.layoutPosition() < getData().size()) {
                        getData().set(mHelper.layoutPosition(), item);
                    }
                    changeVideoClick(true);
                    ivMessageStatus.setImageResource(R.drawable.icon_send_faild);
                    videoPausedIds.remove(item.msgId);
                    videoProgressMap.remove(item.msgId);
                    bindVideoCancel(item);
                    // Tap to resend
                    rlStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onMessageClickListener.reSendMessage(item);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        // Bind upload-action overlay for a video being uploaded.
        // Shows progress ring + pause/resume icon when upload is active or paused.
        public void bindUploadOverlay(ChatMessageBean item) {
            // Any non-uploading state uses mode 0 and forwards taps and long presses to the
            // bubble, so the overlay never blocks playback.
            if (item == null || item.status != 0) {
                vVideoAction.setMode(0);
                vVideoAction.setOnClickListener(v -> rlVideo.performClick());
                vVideoAction.setOnLongClickListener(v -> rlVideo.performLongClick());
                bindVideoCancel(item);
                return;
            }

            // msgId null safety
            boolean isPaused = item.msgId != null && videoPausedIds.contains(item.msgId);
            // A missing progress entry starts the ring at 0.
            int progress = 0;
            if (item.msgId != null && videoProgressMap.containsKey(item.msgId)) {
                Integer p = videoProgressMap.get(item.msgId);
                progress = p != null ? p : 0;
            }

            // Mode 2 while paused, mode 1 while uploading.
            vVideoAction.setMode(isPaused ? 2 : 1);
            vVideoAction.setProgress(progress);

            final boolean finalIsPaused = isPaused;
            vVideoAction.setOnClickListener(v -> {
                if (onMessageClickListener != null) {
                    // Passes true when the upload is running and false when it is paused; the
                    // screen decides what that toggles. The flag is fixed at bind time, so the row
                    // must be rebound after each toggle.
                    onMessageClickListener.onVideoUploadAction(item, !finalIsPaused);
                }
            });
            vVideoAction.setOnLongClickListener(v -> rlVideo.performLongClick());

            bindVideoCancel(item);
        }

        /**
         * The cancel button exists only while uploading; any other state hides it and clears its
         * listener.
         */
        private void bindVideoCancel(ChatMessageBean item) {
            if (item == null || item.status != 0) {
                ivVideoCancel.setVisibility(View.GONE);
                ivVideoCancel.setOnClickListener(null);
                return;
            }
            ivVideoCancel.setVisibility(View.VISIBLE);
            ivVideoCancel.setOnClickListener(v -> {
                if (item.status == 0 && onMessageClickListener != null) {
                    // The button disables and hides itself before calling back, so a second tap in
                    // the meantime does nothing.
                    ivVideoCancel.setOnClickListener(null);
                    ivVideoCancel.setVisibility(View.GONE);
                    if (item.msgId != null) {
                        // Local overlay state is cleared before the screen is told to cancel.
                        videoPausedIds.remove(item.msgId);
                        videoProgressMap.remove(item.msgId);
                    }
                    onMessageClickListener.cancelVideoUpload(item);
                }
            });
        }

        public void changeVideoClick(boolean isClick) {
            rlVideo.setClickable(isClick);
        }
    }

    // ==================== RightTextHolder ====================

    public class RightTextHolder extends BaseHolder {

        @BindView(R.id.tv_content)
        TextView tvContent;         // Text content

        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;  // Message status

        @BindView(R.id.ll_right_text)
        LinearLayout llRightText;   // Text container

        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;    // Status bar

        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;

        @BindView(R.id.tv_reply_nickname)
        TextView tvReplyNickName;
        @BindView(R.id.tv_reply_friend_content)
        TextView tvReplyFriendContent;

        @BindView(R.id.iv_reply_media_pic)
        ChatRoundedImageView ivReplyMediaPic;

        @BindView(R.id.rl_right_reply_top)
        RelativeLayout rlRightReplyTop;

        @BindView(R.id.ll_right_text_content)
        LinearLayout llRightTextContent;

        @BindView(R.id.reactionLayout)
        EmojiReactionViewGroup reactionLayout;
        @BindView(R.id.tv_edited)
        TextView tvEdited;


        public RightTextHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);

            // Failed messages have msgFlag cleared so they never show the read tick.
            if (item.status == 2) {
                item.msgFlag = 0;
            }

            // Parse MessageTextBean from body
            String body = item.body;
            MessageTextBean mTextMsg = new Gson().fromJson(body, MessageTextBean.class);

            // Edited label
            tvEdited.setVisibility(mTextMsg.isEdited ?View.VISIBLE:View.GONE);

            // Trailing newlines are removed so the bubble does not end with an empty line.
            mTextMsg.content = ToolUtils.removeTrailingNewline(mTextMsg.content);

            setChatBubbleTextFontSize(tvContent);

            // Main interaction container
            llRightText.setOnClickListener(v -> {
                if (isShowSelecter) {
                    ivSelected.performClick();
                }
            });

            // Long press listener
            llRightText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Marking the time here covers long presses that start on the bubble padding
                    // as well as those forwarded from the text.
                    markTextLongClick();

                    if (!isShowSelecter) {
                        if (onItemLongClickoListener != null) {
                            onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                            return true;
                        }
                    }
                    return false;
                }
            });
            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    // Returns the container's result so the TextView does not start its own text
                    // selection.
                    return llRightText.performLongClick();
                }
            });
            // Width rules from the previous bind are reset to WRAP_CONTENT before the post below
            // measures again; this replaces the XML params, so any margins or gravity on this view
            // from the layout are dropped.
            llRightTextContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rlRightReplyTop.setVisibility(TextUtils.isEmpty(mTextMsg.replyMsgId) ? View.GONE : View.VISIBLE);

            if (StringHandler.isHttpUrl(mTextMsg.content) || ToolUtils.isMobile(mTextMsg.content) ) {
                SpannableString span =  ShowHttpAndMobile(mTextMsg.content, true, getContext());
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(span);
            } else {
                // Clear LinkMovementMethod so plain text taps/long-presses are not
                // consumed by the TextView text-selection runnable.
                tvContent.setMovementMethod(null);
                SpannableString spannableString = SpanStringUtils.getEmotionContent(
                        tvContent.getContext(), tvContent, mTextMsg.content);
                tvContent.setText(spannableString);
            }

            // Called after the content is set: with a translation, the original moves to its own
            // block and tvContent shows the translation.
            bindInlineTranslate(helper.getItemView(), mTextMsg, tvContent, true);

            // Send status
            rlStatus.setVisibility(View.VISIBLE);
            rlStatus.setOnClickListener(null);

            if (showPeerReadTick(item)) {
                ivMessageStatus.setImageResource(R.drawable.icon_have_read);
            } else {
                switch (item.status) {
                    case 0:
                        ivMessageStatus.setImageResource(R.drawable.icon_sending);
                        break;
                    case 1:
                        ivMessageStatus.setImageResource(R.drawable.icon_have_send);
                        break;
                    case 2:
                        ivMessageStatus.setImageResource(R.drawable.icon_send_faild);
                        // Tap to resend
                        rlStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMessageClickListener.reSendMessage(item);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            // Read count label is always hidden
            tvHaveRead.setVisibility(View.GONE);
            reactionLayout.setOutgoingBubble(true);
            showEmojiReplyLayout(reactionLayout, mTextMsg.emojiReactions);
            reactionLayout.setReactions(mTextMsg.emojiReactions);
            reactionLayout.setOnReactionClickListener(new EmojiReactionViewGroup.OnReactionClickListener() {
                @Override
                public void onClick(EmojiReaction reaction) {
                    if( onMessageClickListener != null ){
                        onMessageClickListener.onMessageEmojiClick(reaction,item);
                    }
                }

                @Override
                public void onLongClick(EmojiReaction reaction) {

                }
            });
            // Reply message handling
            if (!TextUtils.isEmpty(mTextMsg.replyMsgId)) {
                ivReplyMediaPic.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The reply header is filled asynchronously; rows with no reply keep it hidden.
                setRepliedContent(mTextMsg.replyMsgId, tvReplyNickName, tvReplyFriendContent, ivReplyMediaPic);

                rlRightReplyTop.setOnClickListener(v -> {
                    if (!isShowSelecter) {
                        if (onMessageClickListener != null) {
                            onMessageClickListener.onReplyClick(mTextMsg.replyMsgId);
                        }
                    }
                });
            }
            // set width
            llRightText.post(() -> {
                // UNSPECIFIED measurement gives each view's natural width without the parent's
                // limit.
                llRightTextContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                rlRightReplyTop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                int replyWidth = 0;
                if (rlRightReplyTop.getVisibility() == View.VISIBLE) {
                    replyWidth = rlRightReplyTop.getMeasuredWidth();
                }
                int textWidth = llRightTextContent.getMeasuredWidth(); // content Max width

                ViewGroup.LayoutParams linearParams = llRightTextContent.getLayoutParams();
                ViewGroup.LayoutParams replyParams = rlRightReplyTop.getLayoutParams();

                linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                replyParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (rlRightReplyTop.getVisibility() == View.VISIBLE) {
                    if (replyWidth < textWidth) {
                        replyParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        replyParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
                llRightTextContent.setLayoutParams(linearParams);
                rlRightReplyTop.setLayoutParams(replyParams);

                llRightTextContent.requestLayout();
                rlRightReplyTop.requestLayout();
                llRightText.requestLayout();
            });

        }
    }

    public class RightSharedHolder extends BaseHolder {
        @BindView(R.id.iv_article_author)
        CircleImageView ivArticleAuthor;
        @BindView(R.id.tv_article_tile)
        TextView tvArticleTitle;
        @BindView(R.id.tv_article_summary)
        TextView tvarticleSummary;
        @BindView(R.id.rl_shared)
        LinearLayout rlShared;
        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;

        @BindView(R.id.iv_article_cover)
        ImageView ivAritcleCover;
        @BindView(R.id.tv_article_from)
        TextView tvArticleFrom;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;

        public RightSharedHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void updataView(final XBaseViewHolder holder, final ChatMessageBean item) {
            super.updataView(holder, item);

            // The body is a MessagePublicBean; tapping passes its articleId and publicId.
            final MessagePublicBean messagePublicBean = new Gson().fromJson(item.body, MessagePublicBean.class);
            rlShared.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isShowSelecter) {
                        onMessageClickListener.onSharedClick(messagePublicBean.articleId, messagePublicBean.publicId);
                    } else {
                        ivSelected.performClick();
                    }
                }
            });
            rlShared.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, holder.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
            // Cover cropped to the box with rounded corners, placeholder while loading.
            Glide.with(ivAritcleCover.getContext()).load(OssNetManager.getOssUrl(messagePublicBean.cover)).placeholder(R.drawable.icon_default_chat_img)
                    .apply(new RequestOptions().transform(new RoundedCorners(10))
                            .transform(new CenterCrop(), new RoundedCorners(10))).into(ivAritcleCover);
            Glide.with(ivArticleAuthor.getContext()).load(OssNetManager.getOssUrl(messagePublicBean.authorIcon)).placeholder(R.drawable.icon_public_default).into(ivArticleAuthor);
            tvArticleFrom.setText(messagePublicBean.author);
            tvArticleTitle.setText(messagePublicBean.title);
            tvarticleSummary.setText(messagePublicBean.summary);

            rlStatus.setVisibility(View.VISIBLE);
            rlStatus.setOnClickListener(null);

            // Same status handling as the other outgoing rows: read tick first, then sending, sent
            // or failed.
            if (showPeerReadTick(item)) {
                ivMessageStatus.setImageResource(R.drawable.icon_have_read);
            } else {
                switch (item.status) {
                    case 0:
                        ivMessageStatus.setImageResource(R.drawable.icon_sending);
                        break;
                    case 1:
                        ivMessageStatus.setImageResource(R.drawable.icon_have_send);
                        break;
                    case 2:
                        ivMessageStatus.setImageResource(R.drawable.icon_send_faild);
                        rlStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMessageClickListener.reSendMessage(item);
                            }
                        });
                        break;

                }
            }
            if (item.conType == MsgType.CHAT_TYPE_GROUP && item.groupMsgReadCount > 0) {
                tvHaveRead.setText(ChatMessageAdapter.this.getContext().getResources().getString(R.string.group_message_have_read) + " " + item.groupMsgReadCount);
                tvHaveRead.setVisibility(View.GONE);
            } else {
                tvHaveRead.setVisibility(View.GONE);
            }

        }
    }

    public class RightRedPacketHolder extends BaseHolder {
        @BindView(R.id.tv_red_packet_title)
        TextView tvRedPacketTitle;
        @BindView(R.id.iv_red_packet_status)
        ImageView ivRedPacketStatus;
        @BindView(R.id.tv_red_packet_des)
        TextView tvRedPacketDes;
        @BindView(R.id.view_red_packet_diver)
        View viewDiver;
        @BindView(R.id.tv_red_packet_status)
        TextView tvRedPacketStatus;
        @BindView(R.id.rl_red_packet_status)
        RelativeLayout rlRedPacketStatus;
        @BindView(R.id.rl_red_packet_opened)
        RelativeLayout rlRedPacketOpened;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;

        public RightRedPacketHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void updataView(final XBaseViewHolder holder, final ChatMessageBean item) {
            super.updataView(holder, item);
            String body = item.body;
            // Body is a MessageRedPacketBean whose status drives the card's look.
            MessageRedPacketBean messageRedPacketBean = new Gson().fromJson(body, MessageRedPacketBean.class);
            Log.e("splash", "right red packet =" + body);
            changeRedPacketState(messageRedPacketBean, item);
            tvRedPacketDes.setText(messageRedPacketBean.getDes());
            // Only sent or read icons are used for red packet cards; statuses 0 and 2 of the bean
            // are not consulted.
            if (!showPeerReadTick(item)) {
                ivMessageStatus.setImageResource(R.drawable.icon_have_send);
            } else {
                ivMessageStatus.setImageResource(R.drawable.icon_have_read);
            }

            rlRedPacketStatus.setOnClickListener(view -> {
                if (!isShowSelecter) {
                    // Taps are ignored in selection mode rather than forwarded to the selection
                    // circle.
                    onMessageClickListener.onRedPacketClick(messageRedPacketBean, item.msgId);
                }
            });
            rlRedPacketStatus.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, holder.layoutPosition());
                    }
                    // Returns false even after notifying the listener, so the long press is not
                    // reported as consumed.
                    return false;
                }
            });

        }

        private void changeRedPacketState(MessageRedPacketBean messageRedPacketBean, ChatMessageBean item) {
            viewDiver.setVisibility(View.GONE);
            rlRedPacketOpened.setVisibility(View.GONE);
            // Status 1 gives a full-opacity icon, the not-open background and no status text;
            // other statuses dim the icon to 60% and show a label.
            boolean isOpened = messageRedPacketBean.getStatus() == 1;
            // Statuses 2 and 4 show the opened envelope icon.
            ivRedPacketStatus.setImageResource(messageRedPacketBean.getStatus() == 2 || messageRedPacketBean.getStatus() == 4 ? R.drawable.icon_gift_envelope_opened : R.drawable.icon_gift_envelope);
            ivRedPacketStatus.setAlpha(isOpened ? 1f : 0.6f);


            int white_color = ContextCompat.getColor(ChatMessageAdapter.this.getContext(), R.color._F7F7FA);
            tvRedPacketDes.setTextColor(white_color);
            tvRedPacketTitle.setTextColor(white_color);
            tvRedPacketTitle.setAlpha(0.8f);
            tvRedPacketTitle.setText(R.string.red_packet_card_label);
            rlRedPacketStatus.setBackground(ResourcesCompat.getDrawable(ChatMessageAdapter.this.getContext().getResources(), isOpened ? R.drawable.shape_gift_right_not_open_bg : R.drawable.shape_gift_right_opened_bg, null));
            if (isOpened) {
                tvRedPacketStatus.setVisibility(View.GONE);
            } else {
                tvRedPacketStatus.setVisibility(View.VISIBLE);
                tvRedPacketStatus.setTextColor(white_color);
                // A status-2 packet in a group gets the all-claimed label; elsewhere status 2
                // reads as received.
                boolean isMyGroupRedPacket = messageRedPacketBean.getStatus() == 2 && item.conType == MsgType.CHAT_TYPE_GROUP;
                tvRedPacketStatus.setText(redPacketStatusLabel(messageRedPacketBean.getStatus(), isMyGroupRedPacket));
            }
        }
    }

    public class RightP2pOrderHolder extends BaseHolder {
        @BindView(R.id.tvBuyAmount)
        TextView tvBuyAmount;
        @BindView(R.id.tvSellAmount)
        TextView tvSellAmount;
        @BindView(R.id.ivTokenIcon)
        ImageView ivTokenIcon;
        @BindView(R.id.ivFiatIcon)
        ImageView ivFiatIcon;
        @BindView(R.id.tvOrderStatus)
        TextView tvOrderStatus;
        @BindView(R.id.ll_p2p_order)
        View llP2pOrder;

        public RightP2pOrderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updataView(XBaseViewHolder holder, ChatMessageBean item) {
            super.updataView(holder, item);
            // The sell-amount view receives the crypto text and the buy-amount view the fiat text.
            bindP2pOrderCard(holder, item, llP2pOrder, ivTokenIcon, ivFiatIcon,
                    tvSellAmount, tvBuyAmount, tvOrderStatus);
        }
    }


    class RightMapHolder extends BaseHolder {
        @BindView(R.id.iv_map)
        ImageView ivMap;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.rl_map)
        LinearLayout rlMap;
        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;

        public RightMapHolder(View itemView) {
            super(itemView);


        }

        @Override
        public void updataView(final XBaseViewHolder holder, final ChatMessageBean item) {
            super.updataView(holder, item);
            // The body carries a static map image url, title, subtitle and coordinates.
            MessageMapBean messageMapBean = new Gson().fromJson(item.body, MessageMapBean.class);

            Glide.with(ChatMessageAdapter.this.getContext()).load(OssNetManager.getOssUrl(messageMapBean.url)).into(ivMap);
            tvTitle.setText(messageMapBean.title);
            tvDes.setText(messageMapBean.subTitle);
            rlMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isShowSelecter) {
                        // Coordinates are passed as the strings stored in the body.
                        onMessageClickListener.onLocationClick(messageMapBean.lat, messageMapBean.lon);
                    } else {
                        ivSelected.performClick();
                    }
                }
            });
            rlMap.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, holder.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
            // The resend listener is cleared first so only a failed message keeps it.
            rlStatus.setOnClickListener(null);
            if (showPeerReadTick(item)) {
                ivMessageStatus.setImageResource(R.drawable.icon_have_read);
            } else {
                switch (item.status) {
                    case 0:
                        ivMessageStatus.setImageResource(R.drawable.icon_sending);
                        break;
                    case 1:
                        ivMessageStatus.setImageResource(R.drawable.icon_have_send);
                        break;
                    case 2:
                        ivMessageStatus.setImageResource(R.drawable.icon_send_faild);
                        rlStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMessageClickListener.reSendMessage(item);
                            }
                        });
                        break;
                }
            }
            if (item.conType == MsgType.CHAT_TYPE_GROUP && item.groupMsgReadCount > 0) {
                tvHaveRead.setText(ChatMessageAdapter.this.getContext().getResources().getString(R.string.group_message_have_read) + " " + item.groupMsgReadCount);
                tvHaveRead.setVisibility(View.GONE);
            } else {
                tvHaveRead.setVisibility(View.GONE);
            }
        }
    }

    public class RightImageHolder extends BaseHolder {
        private String boundMsgId;

        @BindView(co.jaldalio.chatapp.R.id.iv_image)
        ImageView ivImage;
        @BindView(co.jaldalio.chatapp.R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(co.jaldalio.chatapp.R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(co.jaldalio.chatapp.R.id.tv_have_read)
        TextView tvHaveRead;
        @BindView(co.jaldalio.chatapp.R.id.rl_image)
        RelativeLayout rlImage;
        @BindView(co.jaldalio.chatapp.R.id.reactionLayout)
        EmojiReactionViewGroup reactionLayout;
        @BindView(co.jaldalio.chatapp.R.id.v_video_action)
        VideoBubbleActionView vImageAction;
        @BindView(co.jaldalio.chatapp.R.id.iv_video_cancel)
        View ivImageCancel;

        private XBaseViewHolder mHelper;
        public RightImageHolder(View view) {
            super(view);
        }

        public boolean isBoundTo(String msgId) {
            return msgId != null && msgId.equals(boundMsgId);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            if (isUserIconHide) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)ivImage.getLayoutParams();
                ivImage.setLayoutParams(layoutParams);
            }
            // Stored for changeImageSendStatus, which may be called again later for the same bound
            // holder.
            mHelper = helper;
            // Lets upload code check isBoundTo(msgId) before updating a holder that may have been
            // recycled.
            boundMsgId = item.msgId;
            String body = item.body;
            Gson gson = new Gson();
            MessageImageBean messageImageBean = gson.fromJson(body, MessageImageBean.class);
            // A local file under /storage that still exists is shown while the upload runs.
            messageImageBean.url= pickDisplayPath(messageImageBean.url, messageImageBean.localPath);
            Log.e("GifTest", messageImageBean.url);
            // No spinner container is passed, so an empty url only hides the image.
            settingImageWidthAndHeight(ivImage, null, messageImageBean.url, messageImageBean.width, messageImageBean.height);
            ivImage.setOnClickListener(v -> {
                // Taps are ignored while uploading; the overlay handles them.
                if (item.status == 0) {
                    return;
                }
                if (!isShowSelecter) {
                    onMessageClickListener.onImageClick(ivImage, item.msgId);
                } else {
                    ivSelected.performClick();
                }
            });
            //Long click opens the item menu unless multiple selection is active.
            ivImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
            Log.e("splash", "status = " + item.status);
            // Failed messages have msgFlag cleared so they cannot show the read tick.
            if (item.status == 2) {
                item.msgFlag = 0;
            }
            // Uploading holders are reachable by position for progress updates; any other status
            // removes the entry.
            if (item.status == 0) {
                imgStateMap.put(helper.layoutPosition(), this);
            } else {
                imgStateMap.remove(helper.layoutPosition());
            }
            changeImageSendStatus(item);
            if (item.conType == MsgType.CHAT_TYPE_GROUP && item.groupMsgReadCount > 0) {

                tvHaveRead.setText("" + getContext().getResources().getString(co.jaldalio.chatapp.R.string.group_message_have_read) + " " + item.groupMsgReadCount);
                tvHaveRead.setVisibility(View.GONE);
            } else {
                tvHaveRead.setVisibility(View.GONE);
            }
            showEmojiReplyLayout(reactionLayout, messageImageBean.emojiReactions);
            reactionLayout.setReactions(messageImageBean.emojiReactions);
            reactionLayout.setOnReactionClickListener(new EmojiReactionViewGroup.OnReactionClickListener() {
                @Override
                public void onClick(EmojiReaction reaction) {
                    if (onMessageClickListener != null) {
                        onMessageClickListener.onMessageEmojiClick(reaction, item);
                    }
                }

                @Override
                public void onLongClick(EmojiReaction reaction) {

                }
            });
        }

        public void changeImageSendStatus(ChatMessageBean item) {
            // Callable again after binding when the status changes; it resets the status area,
            // applies the new state and rebinds the overlay at the end.
            rlStatus.setVisibility(View.VISIBLE);
            rlStatus.setOnClickListener(null);
            //消息已读 回执
            if (showPeerReadTick(item)) {
                ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_have_read);
                // A read message is finished uploading, so its paused and progress state is
                // dropped.
                imagePausedIds.remove(item.msgId);
                imageProgressMap.remove(item.msgId);
            } else {
                switch (item.status) {
                    case 0:
                        // While uploading, the overlay replaces the status icon.
                        rlStatus.setVisibility(View.GONE);
                        break;
                    case 1:
                        ivImage.setClickable(true);
                        // The bean is written back at the holder's position.
                        getData().set(mHelper.layoutPosition(), item);
                        ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_have_send);
                        imagePausedIds.remove(item.msgId);
                        imageProgressMap.remove(item.msgId);
                        break;
                    case 2:
                        ivImage.setClickable(true);
                        ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_send_faild);
                        imagePausedIds.remove(item.msgId);
                        imageProgressMap.remove(item.msgId);
                        rlStatus.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                onMessageClickListener.reSendMessage(item);
                            }
                        });
                        break;
                }
            }
            bindUploadOverlay(item);
        }

        public void bindUploadOverlay(ChatMessageBean item) {
            // Outside uploading, the overlay and cancel button are hidden and the cancel listener
            // removed.
            if (item == null || item.status != 0) {
                vImageAction.setVisibility(View.GONE);
                ivImageCancel.setVisibility(View.GONE);
                ivImageCancel.setOnClickListener(null);
                return;
            }

            // Paused state and progress come from the adapter's msgId maps, so they survive
            // rebinds.
            final boolean isPaused = item.msgId != null && imagePausedIds.contains(item.msgId);
            final int progress = (item.msgId != null && imageProgressMap.containsKey(item.msgId))
                    ? (imageProgressMap.get(item.msgId) != null ? imageProgressMap.get(item.msgId) : 0)
                    : 0;

            // Mode 2 while paused, mode 1 while uploading.
            vImageAction.setVisibility(View.VISIBLE);
            vImageAction.setMode(isPaused ? 2 : 1);
            vImageAction.setProgress(progress);
            vImageAction.setOnClickListener(v -> {
                if (onMessageClickListener != null) {
                    // Images use the same upload action callback as videos; true means the upload
                    // is currently running.
                    onMessageClickListener.onVideoUploadAction(item, !isPaused);
                }
            });
            // Long presses on the overlay reach the image's long-press handler.
            vImageAction.setOnLongClickListener(v -> ivImage.performLongClick());

            ivImageCancel.setVisibility(View.VISIBLE);
            ivImageCancel.setOnClickListener(v -> {
                if (item.status == 0 && onMessageClickListener != null) {
                    // The cancel button disables and hides itself, along with the overlay, before
                    // calling back, so repeated taps do nothing.
                    ivImageCancel.setOnClickListener(null);
                    ivImageCancel.setVisibility(View.GONE);
                    vImageAction.setVisibility(View.GONE);
                    if (item.msgId != null) {
                        imagePausedIds.remove(item.msgId);
                        imageProgressMap.remove(item.msgId);
                    }
                    onMessageClickListener.cancelVideoUpload(item);
                }
            });
        }


    }

    public class RightFileHolder extends BaseHolder {

        @BindView(co.jaldalio.chatapp.R.id.rl_right_file_content)
        RelativeLayout rlContent;
        @BindView(co.jaldalio.chatapp.R.id.tv_file_name)
        TextView tvFileName;
        @BindView(co.jaldalio.chatapp.R.id.tv_file_size)
        TextView tvFileSize;
        @BindView(co.jaldalio.chatapp.R.id.iv_file_type)
        ImageView ivFileType;
        @BindView(co.jaldalio.chatapp.R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(co.jaldalio.chatapp.R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(co.jaldalio.chatapp.R.id.pb_file_down)
        ProgressBar pbFiledown;


        @BindView(co.jaldalio.chatapp.R.id.iv_file_right_status)
        ImageView ivFileRightStatus;
        @BindView(co.jaldalio.chatapp.R.id.tv_have_read)
        TextView tvHaveRead;

        private int progress;
        private XBaseViewHolder mHelper;

        public RightFileHolder(View view) {
            super(view);
        }

        /**
         * Called by upload code through fileStateMap. At 100 or more the bar is hidden and every
         * row is rebound so the finished status is shown.
         */
        public void setProgress(int progress) {
            Log.e("upload", "progress == " + progress);
            pbFiledown.setProgress(progress);
            if (progress >= 100) {
                pbFiledown.setVisibility(View.GONE);

                notifyDataSetChanged();
            }

        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            // Stored for changeFileSendStatus, which uses the position to update the tracking map
            // and the data.
            mHelper = helper;
            if (isUserIconHide) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rlContent.getLayoutParams();
                rlContent.setLayoutParams(layoutParams);
            }
            String body = item.body;
            Gson gson = new Gson();
            MessageFileBean messageFileBean = gson.fromJson(body, MessageFileBean.class);
            tvFileName.setText(messageFileBean.fileName);
            tvFileSize.setText(messageFileBean.fileSize);
            setFileType(ivFileType, messageFileBean.fileName);
            setChatBubbleTextFontSize(tvFileName);
            // The bar starts from the stored percentage so a rebound row does not jump back to 0.
            int progress = 0;
            if (fileProgressMap != null && fileProgressMap.containsKey(item.msgId) && item.msgId != null) {
                progress = fileProgressMap.get(item.msgId);
            }
            changeFileSendStatus(item, progress);

            rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowSelecter) {
                        onMessageClickListener.onFileClick(messageFileBean, item);
                    } else {
                        ivSelected.performClick();
                    }

                }
            });
            rlContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    } else {
                        return false;
                    }
                }

            });
            if (item.conType == MsgType.CHAT_TYPE_GROUP && item.groupMsgReadCount > 0) {

                tvHaveRead.setText("" + getContext().getResources().getString(co.jaldalio.chatapp.R.string.group_message_have_read) + " " + item.groupMsgReadCount);
                tvHaveRead.setVisibility(View.GONE);
            } else {
                tvHaveRead.setVisibility(View.GONE);
            }
        }

        private void changeFileClick(boolean isClick) {
            rlContent.setClickable(isClick);
        }

        /**
         * The read tick wins; otherwise status 0 shows progress and cancel, 1 shows sent, 2 shows
         * the error icon that resends the file.
         */
        public void changeFileSendStatus(ChatMessageBean item, int progress) {
            rlStatus.setVisibility(View.VISIBLE);
            if (showPeerReadTick(item)) {
                fileStateMap.remove(mHelper.layoutPosition());
                changeFileClick(true);
                ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_have_read);
                pbFiledown.setVisibility(View.GONE);
            } else {
                switch (item.status) {
                    case 0:
                        // Uploading holders register by position so setProgress can be called on
                        // them.
                        fileStateMap.put(mHelper.layoutPosition(), this);
                        rlStatus.setVisibility(View.GONE);
                        ivFileRightStatus.setVisibility(View.VISIBLE);
                        pbFiledown.setVisibility(View.VISIBLE);
                        pbFiledown.setProgress(progress);
                        ivFileRightStatus.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Canceling goes through cancelUPFile; the screen decides how the
                                // row changes.
                                onMessageClickListener.cancelUPFile(item);
                            }
                        });
                        break;
                    case 1:
                        // A holder that is no longer attached reports position -1, so the message
                        // is found by msgId in the data instead and only the map and data are
                        // updated.
                        if (mHelper.layoutPosition() == -1) {
                            List<ChatMessageBean> messageBeans = getData();
                            int index = -1;
                            for (int i = 0; i < messageBeans.size(); i++) {
                                ChatMessageBean messageBean = messageBeans.get(i);
                                if (messageBean != null && messageBean.msgId.equals(item.msgId)) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index >= 0) {
                                fileStateMap.remove(index);
                                getData().set(index, item);
                            }
                        } else {
                            fileStateMap.remove(mHelper.layoutPosition());
                            changeFileClick(true);
                            getData().set(mHelper.layoutPosition(), item);
                            rlStatus.setVisibility(View.VISIBLE);
                            ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_have_send);
                            pbFiledown.setVisibility(View.GONE);
                        }
                        ivFileRightStatus.setVisibility(View.GONE);
                        break;
                    case 2:
                        // Failed uploads hide both progress and status icons; the retry icon sits
                        // in the file status slot.
                        changeFileClick(true);
                        pbFiledown.setVisibility(View.GONE);
                        rlStatus.setVisibility(View.GONE);
                        ivFileRightStatus.setVisibility(View.VISIBLE);
                        ivFileRightStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_file_wrong);
                        ivFileRightStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMessageClickListener.reSendFileMessage(item);

                            }
                        });
                        break;
                    default:
                        break;
                }
            }

        }
    }

    class RightCarteHolder extends BaseHolder {
        @BindView(co.jaldalio.chatapp.R.id.rl_carte)
        LinearLayout rlCarte;
        @BindView(co.jaldalio.chatapp.R.id.tv_name_carte)
        TextView tvNameCarte;
        @BindView(co.jaldalio.chatapp.R.id.tv_id_carte)
        TextView tvIdCarte;
        @BindView(co.jaldalio.chatapp.R.id.iv_carte_icon)
        CircleImageView ivCarteIcon;
        @BindView(co.jaldalio.chatapp.R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(co.jaldalio.chatapp.R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(co.jaldalio.chatapp.R.id.tv_carte_type)
        TextView tvCarteType;
        @BindView(co.jaldalio.chatapp.R.id.iv_is_public)
        ImageView ivIsPublic;
        @BindView(co.jaldalio.chatapp.R.id.tv_have_read)
        TextView tvHaveRead;

        public RightCarteHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            Gson gson = new Gson();
            // The card body holds the shared user's id, card type, icon, nickname and
            // certification flag.
            MessageCarteBean messageCarteBean = gson.fromJson(item.body, MessageCarteBean.class);
            Log.e("splash", "isEnterpriseCertification =" + messageCarteBean.isEnterpriseCertification);
            rlCarte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowSelecter) {
                        onMessageClickListener.onCarteClick(messageCarteBean.userId, messageCarteBean.userCardType);

                    } else {
                        ivSelected.performClick();
                    }
                }
            });
            // The public badge shows only for non-personal cards whose isEnterpriseCertification
            // is 1.
            if (messageCarteBean.userCardType == 1 || messageCarteBean.isEnterpriseCertification != 1) {
                ivIsPublic.setVisibility(View.GONE);
            } else {
                ivIsPublic.setVisibility(View.VISIBLE);
            }
            // userCardType 1 is labelled as a personal card; every other value as a public
            // account.
            tvCarteType.setText(messageCarteBean.userCardType == 1 ? getContext().getResources().getString(co.jaldalio.chatapp.R.string.private_card) : getContext().getResources().getString(co.jaldalio.chatapp.R.string.public_account));
            rlCarte.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // The avatar is generated from name and id when the icon is missing, with 200 as the
            // size argument.
            GlideUtils.loadAvatar(ivCarteIcon, messageCarteBean.icon, messageCarteBean.nickname, messageCarteBean.userId, 200);
            tvNameCarte.setText(messageCarteBean.nickname);
            rlStatus.setVisibility(View.VISIBLE);
            rlStatus.setOnClickListener(null);
            if (showPeerReadTick(item)) {
                ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_have_read);
            } else {
                switch (item.status) {
                    case 0:
                        ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_sending);
                        break;
                    case 1:
                        ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_have_send);
                        break;
                    case 2:
                        ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_send_faild);
                        rlStatus.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                onMessageClickListener.reSendMessage(item);

                            }
                        });
                        break;
                    default:
                        break;

                }
            }
            if (item.conType == MsgType.CHAT_TYPE_GROUP && item.groupMsgReadCount > 0) {

                tvHaveRead.setText("" + getContext().getResources().getString(co.jaldalio.chatapp.R.string.group_message_have_read) + " " + item.groupMsgReadCount);
                tvHaveRead.setVisibility(View.GONE);
            } else {
                tvHaveRead.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Screen-side handlers for every interactive part of the rows; most are called from inside the
     * holders' click listeners.
     */
    public interface OnMessageClickListener {
        void reSendMessage(ChatMessageBean bean);

        void reSendFileMessage(ChatMessageBean bean);

        void cancelUPFile(ChatMessageBean bean);    //取消发送

        void cancelDownFile(ChatMessageBean bean);  //取消下载

        void reDownLoadFile(ChatMessageBean bean);

        /**
         * Default no-op so screens without video or image uploads need not implement it.
         */
        default void cancelVideoUpload(ChatMessageBean bean) {
        }

        /**
         * isCancel is true while the upload is running and false while paused, as passed by the
         * overlays.
         */
        default void onVideoUploadAction(ChatMessageBean bean, boolean isCancel) {
        }

        void onFileClick(MessageFileBean file, ChatMessageBean bean);

        void onLeftFileClick(MessageFileBean file, ChatMessageBean bean);

        void onUserIconClick(String senderID);

        /**
         * Avatar taps go through here; the default treats them as a profile click.
         */
        default void onMessageAvatarClick(String senderID) {
            onUserIconClick(senderID);
        }

        void onCarteClick(String userId, int type);

        void onFriendVerfyClick(String verfyId);

        void onJoinGroup(String qrcodeStr);

        void onJoinMeeting(String qrcodeStr);

        void onSharedClick(String url, String title);

        void onVideoClick(MessageVideoBean bean, String path);

        void onImageClick(ImageView imageView, String path);

        void onUrlClick(String url);

        void onReplyClick(String replyId);

        void onButtonActionClick(String actionTag, String link, String actionType);

        void receiveSwap(WalletSwapMessageBean messageBean);

        void refuseSwap(WalletSwapMessageBean messageBean);

        void withdrawSwap(WalletSwapMessageBean messageBean);

        void onItemVoicePlay();

        void onItemVoiceStop();

        void onDailPhone(String phone);

        void onLocationClick(String latitude, String longitude);

        void onTransferDetail(ChatMessageBean bean, MessageSendBean send, boolean isSend);

        void onStarFriendInfo(String conId);

        void onRedPacketClick(MessageRedPacketBean send, String name);

        void onOpenWallet(MessageSendBean send);

        void onCallClick(int type);

        void onArticleClick(String articleId, String senderId);

        void onP2pBotActionClick(P2pChatEvent event);

        void onP2pOrderClick(MessageP2pOrderBean p2pOrderBean);

        void onMessageEmojiClick(EmojiReaction data, ChatMessageBean bean);
    }

    public class PublicArticleHolder extends BaseViewHolder {

        @BindView(R.id.iv_public_cover)
        ImageView ivPublicCover;

        @BindView(R.id.tv_public_title)
        TextView tvtitle;

        @BindView(R.id.tv_public_summary)
        TextView tvArticleSummary;

        @BindView(R.id.rl_article_content)
        RelativeLayout rlArticle;

        public PublicArticleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Public articles have no selection circle; taps always open the article with the sender's
         * id.
         */
        public void updataView(BaseViewHolder helper, ChatMessageBean item) {
            String body = item.body;
            Gson gson = new Gson();
            MessagePublicBean bean = gson.fromJson(body, MessagePublicBean.class);
            tvtitle.setText(bean.title);
            Log.e("splash", "summary === " + bean.summary);
            // The summary view collapses when there is no summary.
            tvArticleSummary.setVisibility(!TextUtils.isEmpty(bean.summary) ? View.VISIBLE : View.GONE);
            tvArticleSummary.setText(bean.summary);
            Glide.with(ivPublicCover.getContext()).load(OssNetManager.getOssUrl(bean.cover))
                    .apply(new RequestOptions().placeholder(R.drawable.icon_default_chat_img)).apply(new RequestOptions().transform(new RoundedCorners(10))
                    .transform(new CenterCrop(), new RoundedCorners(10))).into(ivPublicCover);
            rlArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMessageClickListener.onArticleClick(bean.articleId, item.senderId);
                }
            });
        }
    }




    /**
     * Plain helper, not a ViewHolder: it looks up its three views by id on every bind and is
     * discarded afterwards.
     */
    public class P2pBotHolder {
        private final TextView tvMsg;
        private final TextView tvAction;
        private final TextView tvTime;

        public P2pBotHolder(View itemView) {
            this.tvMsg = itemView.findViewById(R.id.tvMsg);
            this.tvAction = itemView.findViewById(R.id.tvMsgAction);
            this.tvTime = itemView.findViewById(R.id.tvMsgTime);
        }

        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            String body = item == null ? null : item.body;
            // 操作按钮按最近订单状态决定「同意/已同意/查看详情」
            P2pChatEvent event = P2pChatEvent.parse(body);
            // An unparsable body becomes an empty event so the row still binds.
            if (event == null) {
                event = new P2pChatEvent();
            }
            // Without an order, status 0 is passed to the text resolver.
            int orderStatus = p2pOrderForBot == null ? 0 : p2pOrderForBot.status;
            tvMsg.setText(event.resolveDisplayText(getContext(), orderStatus));
            // sendTime must be a millisecond number; a parse failure or empty value clears the
            // time.
            if (!TextUtils.isEmpty(item.sendTime)) {
                try {
                    tvTime.setText(TimeUtil.getSendTime(Long.parseLong(item.sendTime)));
                } catch (Exception e) {
                    tvTime.setText("");
                }
            } else {
                tvTime.setText("");
            }

            // 申请事件卡（approve_buyer）
            boolean showAgree = event.isApplyCard()
                    && P2pAvailableActions.has(p2pOrderForBot, "approve_buyer");
            // Apply cards for an order at status 27 or above show the disabled agreed state.
            boolean showDone = event.isApplyCard() && p2pOrderForBot != null && p2pOrderForBot.status >= 27;
            // 需要时显示「查看详情」
            boolean showViewDetail = event.shouldShowViewDetail(p2pOrderForBot);

            // 判断 tvAction 是否需要显示
            if (showAgree) {
                // 同意 按钮（可点击）
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText(R.string.p2p_session_agree);
                tvAction.setBackgroundResource(R.drawable.shape_p2p_agree_action_bg);
                tvAction.setTextColor(ContextCompat.getColor(getContext(), R.color._2587FF));
                final P2pChatEvent finalEvent = event;
                tvAction.setOnClickListener(v -> {
                    if (onMessageClickListener != null) {
                        onMessageClickListener.onP2pBotActionClick(finalEvent);
                    }
                });
            } else if (showDone) {
                // 已同意（灰色不可点）
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText(R.string.p2p_session_agreed);
                tvAction.setBackgroundResource(R.drawable.shape_8_ff_bg);
                // The agreed button has no click listener, so taps do nothing.
                tvAction.setTextColor(ContextCompat.getColor(getContext(), R.color._8E8E92));
                tvAction.setOnClickListener(null);
            } else if (showViewDetail) {
                // 「查看详情」按钮
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText(R.string.p2p_view_detail);
                tvAction.setBackgroundResource(R.drawable.shape_p2p_agree_action_bg);
                tvAction.setTextColor(ContextCompat.getColor(getContext(), R.color._2587FF));
                final P2pChatEvent finalEvent = event;
                tvAction.setOnClickListener(v -> {
                    if (onMessageClickListener != null) {
                        onMessageClickListener.onP2pBotActionClick(finalEvent);
                    }
                });
            } else {
                // 其余 bot 文本事件不显示操作按钮
                tvAction.setVisibility(View.GONE);
                tvAction.setOnClickListener(null);
            }

        }
    }


    public class NoFreeChatHolder extends BaseViewHolder {

        @BindView(R.id.tv_start_cost)
        TextView tvStartCost;

        public NoFreeChatHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void updataView(BaseViewHolder helper, ChatMessageBean item) {
            setTipsTextFontSize(tvStartCost);
            // Default star-cost text for any other conId.
            String tips = tvStartCost.getContext().getResources().getString(R.string.star_cost_tips);
            // A null conId returns before the text is set, leaving the layout's or previous text.
            if (item.conId == null) return;
            switch (item.conId) {
                case "LUMOImageBot": {
                    tips = tvStartCost.getContext().getResources().getString(R.string.star_image_tips);
                    break;
                }
                case "LUMOFireverseBot": {
                    tips = tvStartCost.getContext().getResources().getString(R.string.star_music_tips);
                    break;
                }
            }
            // The tip text, the body string and a small star icon are combined by
            // TextWithIconUtil.
            TextWithIconUtil.setTextWithIcon(
                    tvStartCost,
                    tips,
                    item.body,
                    R.drawable.icon_chat_star_small
            );
        }
    }


    public class LeftWalletSwapHolder extends BaseHolder {
        @BindView(R.id.rl_swap_top)
        RelativeLayout rlSwapTop;
        @BindView(R.id.rl_swap_center)
        RelativeLayout rlSwapCenter;
        @BindView(R.id.tv_receive)
        TextView tvReceive;
        @BindView(R.id.tv_refuse)
        TextView tvRefuse;
        @BindView(R.id.tv_from_amount)
        TextView tvFromAmount;
        @BindView(R.id.tv_to_amount)
        TextView tvToAmount;
        @BindView(R.id.ll_swap_edit)
        LinearLayout llSwapEdit;
        @BindView(R.id.tv_swap_expired)
        TextView tvSwapExpired;
        @BindView(R.id.tv_withdraw)
        TextView tvWithDraw;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_send_name)
        TextView tvSendName;
        @BindView(R.id.tv_from_symbol)
        TextView tvFromSymbol;
        @BindView(R.id.tv_to_symbol)
        TextView tvToSymbol;

        public LeftWalletSwapHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            Gson gson = new Gson();
            WalletSwapMessageBean messageBean = gson.fromJson(item.body, WalletSwapMessageBean.class);
            int status = messageBean.status;
            // The formatted countdown is empty once a pending swap has expired.
            String service_charge = messageBean.getFormattedCountdown();
            updateWalletSwapStyle(status, service_charge, rlSwapTop, rlSwapCenter, tvSendName);
            switch (status) {
                // A pending swap shows accept and refuse to the receiver; once the countdown is
                // empty it shows the timeout label instead.
                case 0: {
                    tvWithDraw.setVisibility(View.GONE);
                    llSwapEdit.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                    tvSwapExpired.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(service_charge)) {
                        tvWithDraw.setVisibility(View.GONE);
                        llSwapEdit.setVisibility(View.GONE);
                        tvStatus.setVisibility(View.VISIBLE);
                        tvSwapExpired.setVisibility(View.GONE);
                        tvStatus.setText(getContext().getResources().getString(R.string.timeout_friend));
                    } else {
                        tvSwapExpired.setText(service_charge);
                    }
                    break;
                }
                default: {
                    tvWithDraw.setVisibility(View.GONE);
                    llSwapEdit.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                    tvSwapExpired.setVisibility(View.GONE);
                    //1超时   2已取消  3已收款   4已拒绝
                    switch (status) {
                        case 1: {
                            tvStatus.setText(getContext().getResources().getString(R.string.timeout_friend));
                            break;
                        }
                        case 2: {
                            tvStatus.setText(getContext().getResources().getString(R.string.withdrawed));
                            break;
                        }
                        case 3: {
                            tvStatus.setText(getContext().getResources().getString(R.string.received));
                            break;
                        }
                        case 4: {
                            tvStatus.setText(getContext().getResources().getString(R.string.refused));
                            break;
                        }
                    }
                    break;
                }
            }


            // Accept and refuse are bound even when hidden; in selection mode taps toggle the row.
            tvReceive.setOnClickListener((View v) -> {
                if (!isShowSelecter) {
                    onMessageClickListener.receiveSwap(messageBean);
                } else {
                    ivSelected.performClick();
                }
            });

            tvRefuse.setOnClickListener((View v) -> {
                if (!isShowSelecter) {
                    onMessageClickListener.refuseSwap(messageBean);
                } else {
                    ivSelected.performClick();
                }
            });

            // Amounts and symbols are swapped relative to the sender's card, so the receiver sees
            // what they pay first and what they receive second.
            tvFromAmount.setText(StringHandler.removeLeadingZeros(messageBean.to_amount));
            tvToAmount.setText(StringHandler.removeLeadingZeros(messageBean.from_amount));
            tvFromSymbol.setText(getContext().getResources().getString(R.string.use_symbol, messageBean.to_token_symbol));
            tvToSymbol.setText(getContext().getResources().getString(R.string.receive_symbol, messageBean.from_token_symbol));
        }
    }

    public class RightCallHolder extends BaseHolder {
        @BindView(R.id.ll_right_text)
        LinearLayout llTextContent;

        @BindView(R.id.tv_content)
        TextView tvContent;

        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;

        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;

        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;

        public RightCallHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            Gson gson = new Gson();
            String body = item.body;
            // A call record body is a MessageTextBean with a callType and the text to show.
            MessageTextBean callBean = gson.fromJson(body, MessageTextBean.class);

            setChatBubbleTextFontSize(tvContent);

            // In selection mode the tap toggles the row and returns; otherwise it asks the screen
            // to call again with the same callType.
            tvContent.setOnClickListener((View v) -> {
                if (isShowSelecter) {
                    ivSelected.performClick();
                    return;
                }
                if (onMessageClickListener != null) {
                    onMessageClickListener.onCallClick(callBean.callType);
                }
            });

            llTextContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });

            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Forwarded so long-pressing the text opens the same menu as the container.
                    return llTextContent.performLongClick();
                }
            });

            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
            // callType 10 gets the voice icon through the bitmap path; other types get the video
            // drawable at 18dp.
            boolean isAudioCall = (callBean.callType == 10);
            ImageSpan imageSpan = createCallIconSpan(isAudioCall ? R.drawable.icon_voice_left : R.drawable.icon_chat_call_video_right, !isAudioCall);

            SpannableString span = new SpannableString(" ");
            span.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The outgoing record reads "text, space, icon"; LeftCallHolder puts the icon first.
            spannableBuilder.append(callBean.content);
            spannableBuilder.append(" ");
            spannableBuilder.append(span);
            tvContent.setText(spannableBuilder);
            // Call records show no send status.
            rlStatus.setVisibility(View.GONE);
        }
    }

    public class LeftTextHolder extends BaseHolder {

        @BindView(R.id.tv_nick_name)
        TextView tvNickName;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;

        @BindView(R.id.iv_reply_media_pic)
        ChatRoundedImageView ivReplyMediaPic;

        @BindView(R.id.tv_reply_friend_content)
        TextView tvReplyFriendContent;
        @BindView(R.id.tv_reply_nickname)
        TextView tvReplyNickName;
        @BindView(R.id.rl_reply_top)
        RelativeLayout rlReplyTop;
        @BindView(R.id.rl_text_content)
        LinearLayout rlText;
        @BindView(R.id.ll_text)
        LinearLayout llTextContent;
        @BindView(R.id.tv_edited)
        TextView tvEdited;

        @BindView(R.id.iv_user_icon)
        CircleImageView ivUserIcon;
        @BindView(R.id.ll_music_buttons)
        AutoWrapButtonLayout llMusicButtons;
        @BindView(R.id.reactionLayout)
        EmojiReactionViewGroup reactionLayout;

        public LeftTextHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean chatMessageBean) {
            super.updataView(helper, chatMessageBean);
            String msg = chatMessageBean.body;
            // Same parsing and long-press forwarding as RightTextHolder, with false passed for the
            // link color so incoming links use the darker phone color.
            MessageTextBean messageTextBean = new Gson().fromJson(msg, MessageTextBean.class);
            setChatBubbleTextFontSize(tvContent);
            // 去掉末尾不可见的换行符
            messageTextBean.content = ToolUtils.removeTrailingNewline(messageTextBean.content);
            tvEdited.setVisibility(messageTextBean.isEdited ? View.VISIBLE : View.GONE);
            rlText.setOnClickListener(v -> {
                if (isShowSelecter) {
                    ivSelected.performClick();
                }
            });
            rlText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, chatMessageBean, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
            // Width rules from the last bind are reset before the post below recomputes them; this
            // replaces the XML params on this view.
            llTextContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rlReplyTop.setVisibility(TextUtils.isEmpty(messageTextBean.replyMsgId) ? View.GONE : View.VISIBLE);
            //处理长按
            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    return rlText.performLongClick();
                }
            });
            if (StringHandler.isHttpUrl(messageTextBean.content) || ToolUtils.isMobile(messageTextBean.content)) {
                SpannableString sLinkSpan = ShowHttpAndMobile(messageTextBean.content, false, ChatMessageAdapter.this.getContext());
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(sLinkSpan);

            } else {
                tvContent.setMovementMethod(null);
                SpannableString spannableStringEmoji = SpanStringUtils.getEmotionContent(tvContent.getContext(), tvContent, messageTextBean.content);
                tvContent.setText(spannableStringEmoji);
            }
            // Runs after the content is set, so a translated message ends up showing its
            // translation in tvContent.
            bindInlineTranslate(helper.getItemView(), messageTextBean, tvContent, false);
            if (!TextUtils.isEmpty(messageTextBean.replyMsgId)) {
                setRepliedContent(messageTextBean.replyMsgId, tvReplyNickName, tvReplyFriendContent, ivReplyMediaPic);
                rlReplyTop.setOnClickListener(v -> {
                    if (!isShowSelecter && onMessageClickListener != null) {
                        onMessageClickListener.onReplyClick(messageTextBean.replyMsgId);
                    }
                });
            } else {
                // Action buttons are only shown for messages with no reply and itemType "button"
                // with a non-empty next list; otherwise the button row is cleared so recycled rows
                // do not keep old buttons.
                List<Fireverse> btnList = messageTextBean.next;
                if ("button".equals(messageTextBean.itemType)
                        && btnList != null && !btnList.isEmpty()) {
                    llMusicButtons.setVisibility(View.VISIBLE);
                    // Taps report the button's label, redirect url and the message's taskid
                    // through onButtonActionClick.
                    llMusicButtons.setData(messageTextBean.next, messageTextBean.taskid, (label, redirectUrl, taskId) -> {
                        if (onMessageClickListener != null) {
                            onMessageClickListener.onButtonActionClick(label, redirectUrl, taskId);
                        }
                    });
                } else {
                    llMusicButtons.setVisibility(View.GONE);
                    llMusicButtons.removeAllViews();
                }
            }

            reactionLayout.setOutgoingBubble(false);
            showEmojiReplyLayout(reactionLayout, messageTextBean.emojiReactions);
            reactionLayout.setReactions(messageTextBean.emojiReactions);
            reactionLayout.setOnReactionClickListener(new EmojiReactionViewGroup.OnReactionClickListener() {
                @Override
                public void onClick(EmojiReaction reaction) {
                    if(onMessageClickListener != null){
                        onMessageClickListener.onMessageEmojiClick(reaction, chatMessageBean);
                    }
                }

                @Override
                public void onLongClick(EmojiReaction reaction) {

                }
            }
            );

            // Posted to measure after binding. measure(0, 0) is an UNSPECIFIED spec, giving
            // natural widths. A nickname wider than the text stretches the text block to full
            // width; otherwise the narrower of reply header and text is stretched.
            rlText.post(() -> {
                tvNickName.measure(0, 0);
                llTextContent.measure(0, 0);
                rlReplyTop.measure(0, 0);
                int nameWidth = tvNickName.getMeasuredWidth();
                int rlWidth = rlReplyTop.getVisibility() == View.VISIBLE ? rlReplyTop.getMeasuredWidth() : 0;
                int textWidth = llTextContent.getMeasuredWidth();

                ViewGroup.LayoutParams textParams = llTextContent.getLayoutParams();
                ViewGroup.LayoutParams replyParams = rlReplyTop.getLayoutParams();

                textParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                replyParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (nameWidth > textWidth) {
                    //名字的宽度比文本大，把文本设置成全长
                    textParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    if (rlReplyTop.getVisibility() == View.VISIBLE) {
                        if (rlWidth < textWidth) {
                            replyParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            textParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            replyParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            textParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    }
                }
                llTextContent.setLayoutParams(textParams);
                rlReplyTop.setLayoutParams(replyParams);
                llTextContent.requestLayout();
                rlReplyTop.requestLayout();
            });
        }
    }

    public class LeftTranslateHolder extends BaseHolder {
        @BindView(R.id.ll_left_text)
        LinearLayout llLeftText;
        @BindView(R.id.rl_origin_content)
        View rlOriginContent;
        @BindView(R.id.tv_origin_content)
        TextView tvOriginContent;
        @BindView(R.id.tv_content)
        TextView tvContent;

        public LeftTranslateHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean chatMessageBean) {
            super.updataView(helper, chatMessageBean);
            String msg = chatMessageBean.body;
            MessageTextBean messageTextBean = new Gson().fromJson(msg, MessageTextBean.class);
            setChatBubbleTextFontSize(tvContent);
            // The original is searched only among loaded messages by translate_msgId.
            bindTranslateOrigin(tvOriginContent, rlOriginContent, tvContent, findTranslateSourceContent(messageTextBean.translate_msgId));

            llLeftText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, chatMessageBean, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
            //处理长按
            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    return llLeftText.performLongClick();
                }
            });
            tvOriginContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    return llLeftText.performLongClick();
                }
            });

            // Link and phone text gets spans; everything else gets emoji spans and no movement
            // method.
            if (StringHandler.isHttpUrl(messageTextBean.content) || ToolUtils.isMobile(messageTextBean.content)) {
                SpannableString sLinkSpan = ShowHttpAndMobile(messageTextBean.content, false, ChatMessageAdapter.this.getContext());
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(sLinkSpan);
            } else {
                tvContent.setMovementMethod(null);
                SpannableString spannableStringEmoji = SpanStringUtils.getEmotionContent(tvContent.getContext(), tvContent, messageTextBean.content);
                tvContent.setText(spannableStringEmoji);
            }
        }
    }

    public class LeftWalletSendHolder extends BaseHolder {

        @BindView(R.id.tv_open_wallet)
        TextView tvOpenWallet;
        @BindView(R.id.rl_open_wallet)
        RelativeLayout rlOpenWallet;
        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;
        @BindView(R.id.rl_left_top_send)
        RelativeLayout rlLeftTopSend;
        @BindView(R.id.rl_left_send_content)
        LinearLayout rlLeftSendContent;
        @BindView(R.id.tv_send_amount)
        TextView tvSendAmount;
        @BindView(R.id.iv_token_icon)
        CircleImageView ivTokenIcon;

        public LeftWalletSendHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean chatMessageBean) {
            super.updataView(helper, chatMessageBean);
            Log.e("splash", "share json  = " + chatMessageBean.body);
            String msg = chatMessageBean.body;
            // token_color, when present, must be a string Color.parseColor accepts.
            MessageSendBean sendWallet = new Gson().fromJson(msg, MessageSendBean.class);
            String tokenColor = sendWallet.token_color;
            if (!TextUtils.isEmpty(tokenColor)) {
                int bgColor = Color.parseColor(tokenColor);
                float density = rlLeftSendContent.getResources().getDisplayMetrics().density;
                // Incoming transfers pass 8dp, 8dp, 2dp and 8dp to the gradient helper, a
                // different set from the outgoing card's 8, 8, 8 and 2.
                rlLeftSendContent.setBackground(TokenGradientUtil.createGradientDrawable(bgColor, 8 * density, 8 * density, 2 * density, 8 * density));
                tvSendAmount.setText(StringHandler.symbolAmount(sendWallet.symbol, StringHandler.removeLeadingZeros(sendWallet.amount), bgColor));
            } else {
                tvSendAmount.setText(sendWallet.symbol + " " + StringHandler.removeLeadingZeros(sendWallet.amount));
                rlLeftSendContent.setBackground(ContextCompat.getDrawable(ChatMessageAdapter.this.getContext(), R.drawable.shape_18_left_wallet_bg));
            }
            if (!TextUtils.isEmpty(sendWallet.token_icon)) {
                ivTokenIcon.setVisibility(View.VISIBLE);
                Glide.with(ivTokenIcon.getContext()).load(OssNetManager.getOssUrl(sendWallet.token_icon))
                        .placeholder(R.drawable.icon_wallet_token_defualt)
                        .into(ivTokenIcon);
            } else {
                ivTokenIcon.setVisibility(View.GONE);
            }
            rlOpenWallet.setOnClickListener((view) -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onOpenWallet(sendWallet);
                } else {
                    ivSelected.performClick();
                }
            });
            rlLeftSendContent.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    // Incoming transfer details open with isSend false.
                    onMessageClickListener.onTransferDetail(chatMessageBean, sendWallet, false);
                } else {
                    ivSelected.performClick();
                }
            });
            rlLeftSendContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, chatMessageBean, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });

        }
    }

    class LeftVideoHolder extends BaseHolder {
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.rl_video)
        RelativeLayout rlVideo;
        @BindView(R.id.tv_duration_video)
        TextView tvDurationVideo;

        @BindView(R.id.reactionLayout)
        EmojiReactionViewGroup reactionLayout;

        public LeftVideoHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean chatMessageBean) {
            super.updataView(helper, chatMessageBean);
            String msg = chatMessageBean.body;
            MessageVideoBean messageVideoBean = new Gson().fromJson(msg, MessageVideoBean.class);
            // Same bubble sizing and cover loading as outgoing videos, without an upload overlay.
            bindVideoBubble(ivImage, rlVideo, messageVideoBean);

            // Duration in seconds as m:ss; zero or negative durations leave the label as it was.
            if (messageVideoBean.duration > 0.0) {
                int minute = (int) (messageVideoBean.duration / 60);
                int second = (int) (messageVideoBean.duration) - minute * 60;
                //前面补0
                if (second < 10) {
                    tvDurationVideo.setText(minute + ":0" + second);
                } else {
                    tvDurationVideo.setText(minute + ":" + second);
                }
            }
            // Incoming videos are always tappable, since they have no upload state.
            rlVideo.setOnClickListener((v) -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onVideoClick(messageVideoBean, chatMessageBean.msgId);
                } else {
                    ivSelected.performClick();
                }
            });
            rlVideo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, chatMessageBean, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });

            showEmojiReplyLayout(reactionLayout,messageVideoBean.emojiReactions);
            reactionLayout.setReactions(messageVideoBean.emojiReactions);
            reactionLayout.setOnReactionClickListener(new EmojiReactionViewGroup.OnReactionClickListener() {
                @Override
                public void onClick(EmojiReaction reaction) {
                    if(onMessageClickListener != null){
                        onMessageClickListener.onMessageEmojiClick(reaction, chatMessageBean);
                    }
                }

                @Override
                public void onLongClick(EmojiReaction reaction) {

                }
            }
            );

        }
    }

    public class LeftSharedHolder extends BaseHolder {

        @BindView(R.id.tv_article_tile)
        TextView tvArticleTitle;
        @BindView(R.id.tv_article_from)
        TextView tvArticleFrom;
        @BindView(R.id.tv_article_summary)
        TextView tvarticleSummary;
        @BindView(R.id.iv_article_author)
        CircleImageView ivArticleAuthor;
        @BindView(R.id.iv_article_cover)
        ImageView ivAritcleCover;

        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.rl_shared)
        LinearLayout rlShared;

        public LeftSharedHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean chatMessageBean) {
            super.updataView(helper, chatMessageBean);
            Log.e("splash", "share json  = " + chatMessageBean.body);
            String msg = chatMessageBean.body;
            MessagePublicBean messagePublic = new Gson().fromJson(msg, MessagePublicBean.class);

            // Taps open the shared article with its articleId and publicId.
            rlShared.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onSharedClick(messagePublic.articleId, messagePublic.publicId);
                } else {
                    ivSelected.performClick();
                }
            });
            rlShared.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, chatMessageBean, helper.layoutPosition());
                        return true;
                    }
                    return false;

                }
            });
            Glide.with(ivArticleAuthor.getContext())
                    .load(OssNetManager.getOssUrl(messagePublic.authorIcon))
                    .placeholder(R.drawable.icon_public_default)
                    .into(ivArticleAuthor);
            //设置cover
            Glide.with(ivAritcleCover.getContext())
                    .load(OssNetManager.getOssUrl(messagePublic.cover))
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(10))
                            .transform(new CenterCrop(), new RoundedCorners(10))
                    )
                    .placeholder(R.drawable.icon_default_chat_img)
                    .into(ivAritcleCover);
            tvArticleTitle.setText(messagePublic.title);
            tvArticleFrom.setText(messagePublic.author);
            tvarticleSummary.setText(messagePublic.summary);

        }
    }

    public class LeftRedPacketHolder extends BaseHolder {

        @BindView(R.id.rl_red_packet_status)
        RelativeLayout rlRedPacketStatus;
        @BindView(R.id.iv_red_packet_status)
        ImageView ivRedPacketStatus;
        @BindView(R.id.tv_red_packet_status)
        TextView tvRedPacketStatus;
        @BindView(R.id.tv_red_packet_title)
        TextView tvRedPacketTitle;
        @BindView(R.id.tv_red_packet_des)
        TextView tvRedPacketDes;
        @BindView(R.id.view_red_packet_diver)
        View viewDiver;
        @BindView(R.id.rl_red_packet_opened)
        RelativeLayout rlRedPacketOpened;

        public LeftRedPacketHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            String value = item.body;
            Gson gson = new Gson();
            MessageRedPacketBean redPacketBean = gson.fromJson(value, MessageRedPacketBean.class);

            Log.e("splash", "right red packet =" + value);
            changeRedPacketState(redPacketBean, item);
            tvRedPacketDes.setText(redPacketBean.getDes());
            // Taps are ignored in selection mode.
            rlRedPacketStatus.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onRedPacketClick(redPacketBean, item.msgId);
                }
            });
            rlRedPacketStatus.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                    }
                    // Returns false even after notifying, so the long press is not reported as
                    // consumed.
                    return false;
                }
            });
        }

        private void changeRedPacketState(MessageRedPacketBean redPacketBean, ChatMessageBean item) {
            viewDiver.setVisibility(View.GONE);
            rlRedPacketOpened.setVisibility(View.GONE);
            // Status 1 is the unopened packet: full opacity, not-open background and no status
            // text.
            boolean isTouchRP = redPacketBean.getStatus() == 1;
            ivRedPacketStatus.setImageResource((redPacketBean.getStatus() == 2 || redPacketBean.getStatus() == 4) ? R.drawable.icon_gift_envelope_opened : R.drawable.icon_gift_envelope);
            ivRedPacketStatus.setAlpha(isTouchRP ? 1.0f : .6f);
            int statusColor = ContextCompat.getColor(getContext(), R.color._F7F7FA);
            tvRedPacketDes.setTextColor(statusColor);
            tvRedPacketTitle.setTextColor(statusColor);
            tvRedPacketTitle.setAlpha(.8f);
            tvRedPacketTitle.setText(R.string.red_packet_card_label);
            rlRedPacketStatus.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), isTouchRP ? R.drawable.shape_gift_left_not_open_bg : R.drawable.shape_gift_left_opened_bg, null));
            if (isTouchRP) {
                //未领取
                tvRedPacketStatus.setVisibility(View.GONE);
            } else {
                //已领取
                tvRedPacketStatus.setVisibility(View.VISIBLE);
                tvRedPacketStatus.setTextColor(statusColor);
                // Only a status-2 packet in a group passes true, giving the all-claimed label;
                // elsewhere status 2 reads as received.
                boolean luckRP = redPacketBean.getStatus() == 2 ? item.conType == MsgType.CHAT_TYPE_GROUP : false;
                tvRedPacketStatus.setText(redPacketStatusLabel(redPacketBean.getStatus(), luckRP));
            }
        }
    }

    public class LeftP2pOrderHolder extends BaseHolder {

        @BindView(R.id.ivTokenIcon)
        ImageView ivTokenIcon;
        @BindView(R.id.ivFiatIcon)
        ImageView ivFiatIcon;
        @BindView(R.id.tvSellAmount)
        TextView tvSellAmount;
        @BindView(R.id.tvBuyAmount)
        TextView tvBuyAmount;
        @BindView(R.id.tvOrderStatus)
        TextView tvOrderStatus;
        @BindView(R.id.ll_p2p_order)
        View llP2pOrder;

        public LeftP2pOrderHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            // The sell-amount view receives the crypto amount and the buy-amount view the fiat
            // amount, as on the outgoing card.
            bindP2pOrderCard(helper, item, llP2pOrder, ivTokenIcon, ivFiatIcon, tvSellAmount, tvBuyAmount, tvOrderStatus);
        }
    }

    class LeftMapHolder extends BaseHolder {
        @BindView(R.id.iv_map)
        ImageView ivMap;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.rl_map)
        LinearLayout rlMap;

        public LeftMapHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            String value = item.body;
            Gson gson = new Gson();
            MessageMapBean mapBean = gson.fromJson(value, MessageMapBean.class);
            // Static map image from the body's url.
            Glide.with(getContext()).load(OssNetManager.getOssUrl(mapBean.url))
                    .into(ivMap);
            //设置标题 ...
            if (!TextUtils.isEmpty(mapBean.title)) {
                tvTitle.setText(mapBean.title);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            //设置描述
            tvDes.setVisibility(TextUtils.isEmpty(mapBean.subTitle) ? View.GONE : View.VISIBLE);
            tvDes.setText(mapBean.subTitle);
            rlMap.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onLocationClick(mapBean.lat, mapBean.lon);
                } else {
                    ivSelected.performClick();
                }
            });
            rlMap.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public class LeftImageHolder extends BaseHolder {
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.rl_progress)
        RelativeLayout llProgress;
        @BindView(R.id.reactionLayout)
        EmojiReactionViewGroup reactionLayout;

        public LeftImageHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);

            String value = item.body;
            Gson gson = new Gson();
            MessageImageBean imageBean = gson.fromJson(value, MessageImageBean.class);
            Log.e("splash", "show 转圈");
            // The send time is hidden while the url is empty, matching the spinner shown by
            // settingImageWidthAndHeight.
            tvSendTime.setVisibility(TextUtils.isEmpty(imageBean.url) ? View.GONE : View.VISIBLE);
            // The spinner container is passed so it shows until a usable url exists.
            settingImageWidthAndHeight(ivImage, llProgress, imageBean.url, imageBean.width, imageBean.height);
            ivImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
            ivImage.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onImageClick(ivImage, item.msgId);
                } else {
                    ivSelected.performClick();
                }
            });
            showEmojiReplyLayout(reactionLayout, imageBean.emojiReactions);
            reactionLayout.setReactions(imageBean.emojiReactions);
            reactionLayout.setOnReactionClickListener(new EmojiReactionViewGroup.OnReactionClickListener() {
                @Override
                public void onClick(EmojiReaction emojiReaction) {
                    if (onMessageClickListener != null) {
                        onMessageClickListener.onMessageEmojiClick(emojiReaction, item);
                    }
                }

                @Override
                public void onLongClick(EmojiReaction emojiReaction) {
                }
            });
        }
    }

    public class LeftFileHolder extends BaseHolder {
        @BindView(R.id.iv_file_type)
        ImageView ivFileType;
        @BindView(R.id.tv_file_name)
        TextView tvFileName;
        @BindView(R.id.tv_file_size)
        TextView tvFileSize;
        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(R.id.rl_left_file_content)
        RelativeLayout rlLeftFileContent;
        @BindView(R.id.iv_down_status)
        ImageView ivDownStatus;
        @BindView(R.id.pb_file_down)
        ProgressBar pbFileDown;
        private XBaseViewHolder mHelper;

        public LeftFileHolder(View view) {
            super(view);
        }


        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            this.mHelper = helper;
            String value = item.body;
            Gson gson = new Gson();
            MessageFileBean fileBean = gson.fromJson(value, MessageFileBean.class);
            setFileType(ivFileType, fileBean.fileName);
            tvFileName.setText(fileBean.fileName);
            tvFileSize.setText(fileBean.fileSize);
            setChatBubbleTextFontSize(tvFileName);

            // Always called with progress 0; live progress arrives later through setProgress.
            changeFileSendStatus(item, 0);

            rlLeftFileContent.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onLeftFileClick(fileBean, item);
                } else {
                    ivSelected.performClick();
                }
            });
            rlLeftFileContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * Chooses the download UI from downloadStatus in the body: 0 not downloaded, 1 done, 2
         * failed, 3 downloading. statusRes is the bar's starting percentage.
         */
        public void changeFileSendStatus(ChatMessageBean item, int statusRes) {
            int downloadStatus = new Gson().fromJson(item.body, MessageFileBean.class).downloadStatus;
            switch (downloadStatus) {
                case 1: {
                    //下载成功
                    leftfileStateMap.remove(mHelper.layoutPosition());
                    getData().set(mHelper.layoutPosition(), item);
                    ivDownStatus.setVisibility(View.GONE);
                    pbFileDown.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    //下载中
                    ivDownStatus.setVisibility(View.VISIBLE);
                    ivDownStatus.setImageResource(R.drawable.icon_file_cancel);
                    pbFileDown.setVisibility(View.VISIBLE);
                    // The bar starts at the given percentage; while in progress the icon cancels
                    // the download.
                    pbFileDown.setProgress(statusRes);
                    ivDownStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onMessageClickListener.cancelDownFile(item);
                        }
                    });
                    break;
                }
                case 0: {
                    //未曾下载
                    leftfileStateMap.put(mHelper.layoutPosition(), LeftFileHolder.this);
                    ivDownStatus.setVisibility(View.GONE);
                    pbFileDown.setVisibility(View.GONE);
                    break;
                }
                // Failure shows the error icon; its click listener does nothing.
                case 2: {
                    //下载失败
                    pbFileDown.setVisibility(View.GONE);
                    ivDownStatus.setVisibility(View.VISIBLE);
                    ivDownStatus.setImageResource(R.drawable.icon_file_wrong);
                    ivDownStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
                default: {
                }
            }
        }

        /**
         * Download progress from outside code: any value except exactly 100 updates the bar, and
         * 100 hides it.
         */
        public void setProgress(int status) {
            Log.e("upload", "progress == " + status);
            if (status != 100) {
                pbFileDown.setProgress(status);
            } else {
                pbFileDown.setVisibility(View.GONE);
            }
        }
    }

    class LeftCarteHolder extends BaseHolder {
        @BindView(R.id.iv_carte_icon)
        CircleImageView ivCarteIcon;
        @BindView(R.id.tv_name_carte)
        TextView tvNameCarte;
        @BindView(R.id.tv_id_carte)
        TextView tvIdCarte;
        @BindView(R.id.tv_carte_type)
        TextView tvCarteType;
        @BindView(R.id.rl_carte)
        LinearLayout rlCarte;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.iv_is_public)
        ImageView ivIsPublic;

        public LeftCarteHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            MessageCarteBean carteBean = new Gson().fromJson(item.body, MessageCarteBean.class);
            rlCarte.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onCarteClick(carteBean.userId, carteBean.userCardType);
                } else {
                    ivSelected.performClick();
                }
            });
            //卡片类型,1：个人卡片，否则公共号
            ivIsPublic.setVisibility(carteBean.userCardType == 1 || carteBean.isEnterpriseCertification != 1 ? View.GONE : View.VISIBLE);
            tvCarteType.setText(carteBean.userCardType == 1 ? getContext().getResources().getString(R.string.private_card) : getContext().getResources().getString(R.string.public_account));
            rlCarte.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
            GlideUtils.loadAvatar(ivCarteIcon,
                    carteBean.icon,
                    carteBean.nickname, carteBean.userId, 200);
            tvNameCarte.setText(carteBean.nickname);
        }
    }

    public class LeftCallHolder extends BaseHolder {

        @BindView(R.id.iv_user_icon)
        CircleImageView ivUserIcon;
        @BindView(R.id.ll_text)
        LinearLayout llTextContent;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.rl_text_content)
        LinearLayout rlText;
        @BindView(R.id.tv_content)
        TextView tvContent;

        public LeftCallHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            String value = item.body;
            Gson gson = new Gson();
            MessageTextBean textBean = gson.fromJson(value, MessageTextBean.class);
            setChatBubbleTextFontSize(tvContent);
            // Taps outside selection mode ask to call again with the same callType; in selection
            // mode they do nothing.
            tvContent.setOnClickListener(v -> {
                if (!isShowSelecter && onMessageClickListener != null) {
                    onMessageClickListener.onCallClick(textBean.callType);
                }
            });
            rlText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return rlText.performLongClick();
                }
            });
            /**
             * 通话图标 在前面
             * 文字在后面
             */
            try {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // callType 10 gets the voice icon via the bitmap path; other types the video
                // drawable via the 18dp path.
                boolean isleft = textBean.callType == 10;
                ImageSpan iconSpan = createCallIconSpan(isleft ? R.drawable.icon_voice_right : R.drawable.icon_chat_call_video_left, !isleft);
                SpannableString iconStr = new SpannableString(" ");
                iconStr.setSpan
                        (
                                iconSpan,
                                0,
                                1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                // Incoming records read "icon, space, text".
                builder.append(iconStr);
                builder.append(" ");
                builder.append(textBean.content);
                tvContent.setText(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Draws the text in a fixed color with a dotted line below it instead of a normal underline.
     */
    private static final class DottedPhoneSpan extends ReplacementSpan {
        private final int color;
        private final float density;

        /**
         * Replacement span for a phone number that occupies the text's own width and draws it with
         * a dotted underline.
         */
        DottedPhoneSpan(int color, float density) {
            this.color = color;
            this.density = density;
        }

        @Override
        public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
            // The paint's font metrics are copied unchanged so the span does not alter the line's
            // height.
            if (fontMetricsInt != null) {
                Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
                fontMetricsInt.ascent = paintMetrics.ascent;
                fontMetricsInt.descent = paintMetrics.descent;
                fontMetricsInt.top = paintMetrics.top;
                fontMetricsInt.bottom = paintMetrics.bottom;
            }
            // Width is the measured text width, rounded, so the layout treats the span like normal
            // text.
            return Math.round(paint.measureText(charSequence, start, end));
        }

        @Override
        public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int baseLine, int bottom, Paint paint) {
            // The paint is shared with the rest of the text layout, so every property changed
            // below is saved here and restored at the end.
            int originalColor = paint.getColor();
            boolean originalUnderlineText = paint.isUnderlineText();
            Paint.Style originalStyle = paint.getStyle();
            PathEffect originalPathEffect = paint.getPathEffect();
            float originalStrokeWidth = paint.getStrokeWidth();
            Paint.Cap originalStrokeCap = paint.getStrokeCap();
            paint.setUnderlineText(false);
            paint.setColor(this.color);
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            // The text is drawn first in the span's color with a plain fill and no underline.
            canvas.drawText(charSequence, start, end, x, (float)baseLine, paint);
            float textWidth = paint.measureText(charSequence, start, end);
            // Dots are 1.15dp thick, at least 1px, with 2.6dp gaps; at density 3 that is 3.45px
            // dots and 7.8px gaps.
            float dotWidth = Math.max(1f, density * 1.15f);
            float dotGap = density * 2.6f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(dotWidth);
            paint.setPathEffect(new DashPathEffect(new float[]{dotWidth, dotGap}, 0.0f));
            // The line sits below the baseline by 45% of the font's descent, never less than 1dp.
            float lineY = (float) baseLine + Math.max(density, paint.getFontMetrics().descent * 0.45f);
            canvas.drawLine(x, lineY, x + textWidth, lineY, paint);
            // Restores every saved paint property so text drawn after the span is not affected.
            paint.setColor(originalColor);
            paint.setUnderlineText(originalUnderlineText);
            paint.setStyle(originalStyle);
            paint.setPathEffect(originalPathEffect);
            paint.setStrokeWidth(originalStrokeWidth);
            paint.setStrokeCap(originalStrokeCap);
        }
    }

    /**
     * Shared playback for both voice rows: downloads remote clips, plays one clip at a time
     * through vPlayerList, ticks progress every 100ms and may auto-play the next unheard incoming
     * clip.
     */
    public class BaseVoiceHolder extends BaseHolder {

        @BindView(R.id.voice_wave)
        AudioWaveformView voiceWave;
        @BindView(R.id.iv_play)
        ImageView ivPlay;
        @BindView(R.id.tv_duration)
        TextView tvDuration;
        @BindView(R.id.progressbar)
        ProgressBar progressBar;
        @BindView(R.id.tv_current_time)
        TextView tvCurrentTime;
        @BindView(R.id.sb_voice)
        SeekBar sbVoice;
        @BindView(R.id.rl_voice)
        RelativeLayout rlVoice;

        public BaseVoiceHolder(View itemView) {
            super(itemView);
        }

        /**
         * Created on the first play and kept until another row stops it or releaseMediaPlayer
         * frees it.
         */
        public MediaPlayer mMediaPlayer;
        /**
         * Local or direct path of the clip; empty until a download finishes or a direct url is
         * taken.
         */
        private String voicPath;
        private ChatMessageBean mVoiceItem;

        public XBaseViewHolder mHelper;
        public Timer mTimer;

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            mHelper = helper;
            mVoiceItem = item;

            final String contentBody = item.body;
            //获取内容体
            Gson gson = new Gson();
            final MessageVoiceBean bean = gson.fromJson(contentBody, MessageVoiceBean.class);
            // Duration in seconds as m:ss, e.g. 125.4 gives 2:05.
            int min = (int) (bean.duration / 60.0);
            int sec = (int) bean.duration - min * 60;

            tvDuration.setText(sec < 10 ? min + ":0" + sec : min + ":" + sec);

            rlVoice.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long presses do nothing in selection mode or without a listener.
                    if (isShowSelecter || onItemLongClickoListener == null)
                        return false;
                    onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                    return true;
                }
            });

            // Play is only wired when voice clicks are enabled and selection mode is off;
            // otherwise the button is made unclickable.
            if (isClick && !isShowSelecter) {
                ivPlay.setClickable(true);
                ivPlay.setOnClickListener(v -> {
                    EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
                    // A non-empty channel name means a call is active: playback is refused with a
                    // toast that names a video call for callType 2 and a voice call otherwise.
                    if(!TextUtils.isEmpty(mEngineConfig.channelName)){
                        /*
                         * 拨号时 不让播放
                         */
                        if(mEngineConfig.callType == 2){
                            ToastUtil.showCenter(getContext(),getContext().getResources().getString(R.string.calling_video_please_try_again_later));
                        }else{
                            ToastUtil.showCenter(getContext(),getContext().getResources().getString(R.string.calling_voice_please_try_again_later));
                        }
                        return;
                    }


                    //是否有前缀
                    if(bean.url.startsWith("chat/audios/")){
                        if (TextUtils.isEmpty(voicPath)) {
                            String videoname = bean.url.replace("/", "_");
                            String outPutFilePath = Constact.getDownloadBasePath() + "/Voice/Voice_" + videoname;
                            if (!new File(outPutFilePath).exists()) {
                                // The spinner shows while downloading.
                                progressBar.setVisibility(View.VISIBLE);
                                //下载语音到本地
                                OssNetManager.downLoadFileAsync(bean.url, outPutFilePath, new OssNetManager.OnDownloadProgressListener() {
                                    @Override
                                    public void onProgress(int progress) {
                                    }

                                    @Override
                                    public void onSuccess(String downPath) {
                                        //下载成功之后回调主线程

                                        Observable.just(downPath).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(String s) {
                                                progressBar.setVisibility(View.GONE);
                                                voicPath = downPath;
                                                prepareMediaplay(helper);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed(){
                                        // A failed download clears the path and hides the spinner
                                        // on the main thread; the next tap tries again.
                                        voicPath = "";
                                        progressBar.post(() -> progressBar.setVisibility(View.GONE));
                                    }



                                });
                            }else{
                                voicPath = outPutFilePath;
                                prepareMediaplay(helper);
                            }
                        }else {
                            prepareMediaplay(helper);
                        }
                    }else{//没有前缀，直接播放，传的消息的内容，即是播放地址
                        // Any other url is handed to the player as it is.
                        voicPath =  bean.url;
                        prepareMediaplay(helper);
                    }

                });

            } else {
                ivPlay.setClickable(false);
                ivPlay.setOnClickListener(null);
            }

        }

        /**
         * Set when an unheard incoming clip starts playing; the completion handler clears it and
         * moves on to the next unheard clip.
         */
        private boolean autoPlayNext = false;
        private boolean isPrepare = false;
        /**
         * True after a pause, so the next tap resumes instead of restarting from the start.
         */
        private boolean isPause = false;

            /*
        1.点击第一个播放按钮  显示暂停按钮
         */

        private void prepareMediaplay(XBaseViewHolder helper) {
            // Three paths: pause while playing, resume after a pause, or otherwise start fresh.
            // Any exception removes this holder from the active list and resets the button.
            try {
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Completion stops the ticking, resets the button and progress, shows the
                    // clip's length and reports the stop before any auto-play of the next clip.
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            ivPlay.setSelected(false);
                            voiceWave.setProgress(0);
                            String dura = makeSeekbarDuration(mp.getDuration());
                            tvDuration.setText(dura);

                            onMessageClickListener.onItemVoiceStop();
                            isPause = false;

                            if (autoPlayNext) {
                                autoPlayNext = false;
                                playNextUnlistenedVoice(mVoiceItem);
                            }
                        }
                    });

                    sbVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Seeking only applies while playing; a seek while paused is dropped.
                            int progress = seekBar.getProgress();
                            if (mMediaPlayer != null) {
                                if (mMediaPlayer.isPlaying()) {
                                    mMediaPlayer.seekTo(progress);
                                }
                            }
                        }
                    });

                }

                // A tap on a playing clip pauses it and reports the stop.
                if (mMediaPlayer.isPlaying()) {
                    ivPlay.setSelected(false);
                    mMediaPlayer.pause();
                    isPause = true;
                    onMessageClickListener.onItemVoiceStop();
                    return;
                } else if (isPause) {
                    // Resuming still stops any other active player and re-registers this holder,
                    // since clearing the list also dropped it.
                    shutDownOtherVoicePlayer(helper.layoutPosition());
                    vPlayerList.add(this);
                    mMediaPlayer.start();
                    ivPlay.setSelected(true);
                    isPause = false;
                    startTimer();

                    onMessageClickListener.onItemVoicePlay();
                    return;
                }

                // Any other player is stopped first so only one clip plays at a time.
                shutDownOtherVoicePlayer(helper.layoutPosition());
                vPlayerList.add(this);

                // Computed before the clip is marked listened below, so it reflects whether the
                // clip was unheard when the tap happened.
                autoPlayNext = isOthersVoice(mVoiceItem)
                        && !VoiceListenedStore.isListened(mVoiceItem);

                // reset lets the same player be reused for a new data source.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(voicPath);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(mp -> {

                    ivPlay.setSelected(true);
                    mMediaPlayer.start();
                    isPause = false;
                    // Only incoming clips are marked listened, and only once playback actually
                    // starts.
                    if (isOthersVoice(mVoiceItem)) {
                        VoiceListenedStore.markListened(mVoiceItem);
                    }
                    startTimer();

                    onMessageClickListener.onItemVoicePlay();
                });
            } catch (Exception e) {
                Log.e("voice", "play failed", e);
                vPlayerList.remove(this);
                ivPlay.setSelected(false);
            }

        }

        /**
         * One timer per holder; a second call while it runs does nothing. Each tick, every 100ms,
         * posts the UI update to the main thread.
         */
        private void startTimer() {
            if (mTimer == null) {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // The player and the views are read on the UI thread, where the player
                        // is also stopped and released.
                        voiceWave.post(() -> {
                        if (mMediaPlayer == null)
                            return;

                        if (mMediaPlayer.isPlaying()) {
                            int duration = mMediaPlayer.getCurrentPosition();// 获取当前播放位置
                            int millis = mMediaPlayer.getDuration();// 获取总时长

                            // Progress in percent: position 65300 of 120000ms gives 54.
                            int progress = (int) (duration * 100f / millis);
                            voiceWave.setProgress(progress);

                            // Position as m:ss, e.g. 65300ms shows "1:05".
                            int sec = (int) (duration / 1000) % 60;
                            int min = (int) (duration / 60000);
                            final String time;
                            if (min == 0) {
                                time = sec < 10 ? "0:0" + sec : "0:" + sec;
                            } else {
                                time = sec < 10 ? min + ":0" + sec : min + ":" + sec;
                            }

                            tvDuration.setText(time);

                        }
                        });
                    }
                }, 0, 100);
            }
        }


    }

    /**
     * Common part of every bubble holder. ButterKnife binds iv_user_icon, iv_selected,
     * iv_friend_level, iv_world_id_verify and tv_send_time, so every layout used with a BaseHolder
     * subclass must contain all five.
     */
    public class BaseHolder extends BaseViewHolder {

        public final float mDensity;

        @BindView(R.id.iv_user_icon)
        CircleImageView ivUserIcon;

        @BindView(R.id.iv_selected)
        ImageView ivSelected;

        @BindView(R.id.iv_friend_level)
        ImageView ivFriendLevel;
        @BindView(R.id.iv_world_id_verify)
        ImageView ivWorldVerify;

        @BindView(R.id.tv_send_time)
        TextView tvSendTime;

        public GroupMember memberDetail;


        public BaseHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            mDensity = PhoneUtil.getDisplayDensity(getContext());


        }

        /**
         * Sets the avatar visibility and click, the selection circle, a pending auto-selection and
         * the send time, then decides whose avatar and name to show from the item type and
         * conversation type.
         */
        public void updataView(XBaseViewHolder holder, final ChatMessageBean item) {
            ivUserIcon.setVisibility(isUserIconHide ? View.GONE : View.VISIBLE);

            ivUserIcon.setOnClickListener((v) -> {
                // Avatars in UMI and bot conversations do nothing when tapped.
                if (item.conType != MsgType.CHAT_TYPE_UMI && item.conType != MsgType.CHAT_TYPE_BOT) {

                    if (!isShowSelecter) {
                        onMessageClickListener.onMessageAvatarClick(item.senderId);
                    } else {
                        ivSelected.performClick();
                    }
                }

            });

            if (isShowSelecter) {
                // Ticking flips the bean's isSelected flag, keeps selectedList in step and reports
                // the new count.
                ivSelected.setOnClickListener((v) -> {
                    item.isSelected = !item.isSelected;
                    v.setSelected(item.isSelected);

                    if (item.isSelected) {
                        selectedList.add(item);
                    } else {
                        selectedList.remove(item);
                    }
                    notifySelectCount();
                });

                ivSelected.setSelected(item.isSelected);
                ivSelected.setVisibility(View.VISIBLE);
            } else {
                // Leaving selection mode clears the bean's flag; selectedList is not cleared here.
                item.isSelected = false;
                ivSelected.setVisibility(View.GONE);
                ivSelected.setSelected(false);
            }

            // Performs the pending auto-selection from showSelecter(true, position) exactly once.
            if (selctedPosion == holder.layoutPosition()) {
                selctedPosion = -1;
                ivSelected.performClick();
            }

            if (item.sendTime != null) {
                tvSendTime.setText(TimeUtil.getSendTime(Long.valueOf(item.sendTime)));
            } else {
                // Without sendTime, the current time is shown.
                tvSendTime.setText(TimeUtil.getSendTime(System.currentTimeMillis()));
            }


            int conType = item.type;

            // The outgoing call type is moved down by 1000 before the threshold test below.
            if (conType == ChatMsgType.TYPE_RIGHT_CALL) {
                conType -= 1000;
            }

            // Types above 2000 take the branch that shows the sender; the others show the current
            // user's own avatar and name.
            if (conType > 2000) {

                TextView tvName = holder.getItemView().findViewById(R.id.tv_nick_name);
                // P2P chats resolve the sender through bindP2pLeftSender and skip the rest of this
                // method.
                if (item.conType == MsgType.CHAT_TYPE_P2P) {
                    ivFriendLevel.setVisibility(View.GONE);
                    bindP2pLeftSender(item, tvName, ivUserIcon);
                    return;
                }

                switch (item.conType) {
                    case MsgType.CHAT_TYPE_UMI:
                    case MsgType.CHAT_TYPE_BOT:
                        ivUserIcon.setVisibility(View.GONE);

                        if (tvName != null) {
                            tvName.setVisibility(View.GONE);
                        }

                        ivFriendLevel.setVisibility(View.GONE);
                        break;

                    //好友
                    case MsgType.CHAT_TYPE_PERSONAL:
                        ivUserIcon.setVisibility(View.VISIBLE);
                        ivFriendLevel.setVisibility(View.GONE);
                        // The peer's FriendsInfo, when set, supplies the avatar and the special or
                        // plain nickname; otherwise the message's own icon is used and the name is
                        // hidden.
                        if (mFriendInfo != null) {
                            GlideUtils.loadAvatar(ivUserIcon, mFriendInfo.icon, mFriendInfo);
                        } else {
                            GlideUtils.loadAvatar(ivUserIcon, item.userIcon, "", item.senderId);
                        }

                        if (tvName != null) {
                            String userName = "";
                            if (mFriendInfo != null) {
                                userName = TextUtils.isEmpty(mFriendInfo.specialNickName) ? mFriendInfo.nickName :
                                        mFriendInfo.specialNickName;
                            }
                            tvName.setTextColor(ContextCompat.getColor(getContext(), R.color._070808));
                            tvName.setText(userName);
                            tvName.setVisibility(TextUtils.isEmpty(userName) ? View.GONE : View.VISIBLE);
                        }

                        break;
                    case MsgType.CHAT_TYPE_GROUP:

                        // In groups the name label is shown only above text and P2P order bubbles.
                        if (conType == ChatMsgType.TYPE_LEFT_TEXT || conType == ChatMsgType.TYPE_LEFT_P2P_ORDER) {
                            tvName.setVisibility(View.VISIBLE);
                        } else {
                            tvName.setVisibility(View.GONE);
                        }

                        // The name color is taken from the first gradient color derived from
                        // senderId, so each member keeps the same color.
                        tvName.post(new Runnable() {
                            @Override
                            public void run() {
                                int[] colors = AvatarGenerator.getGradientColors(item.senderId);
                                tvName.setTextColor(colors[0]);
                            }
                        });

                        ivUserIcon.setVisibility(View.VISIBLE);

                        ivUserIcon.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {


                                // A long press looks up the sender on an IO thread in the friend
                                // table, then the stranger table, then the member list, and passes
                                // the result to onLeffUserIconClick; nothing is reported if all
                                // three miss.
                                Observable.just(memberList)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Func1<List<GroupMember>, GroupMember>() {

                                            @Override
                                            public GroupMember call(List<GroupMember> groupMembers) {

                                                List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(item.senderId)).list();
                                                if (friendsInfos != null && friendsInfos.size() == 1) {

                                                    GroupMember model = new GroupMember();

                                                    FriendsInfo fobj = friendsInfos.get(0);

                                                    model.userId = fobj.userId;
                                                    model.nickName = fobj.nickName;
                                                    model.icon = fobj.icon;

                                                    model.isBoundWorld = fobj.isBoundWorld;

                                                    model.starLevel = fobj.starLevel;

                                                    return model;
                                                }


                                                List<StrangerInfo> strangerInfos = MyApplication.getInstance().getDaoSession().getStrangerInfoDao().queryBuilder().where(StrangerInfoDao.Properties.UserId.eq(item.senderId)).list();
                                                if (strangerInfos != null && strangerInfos.size() == 1) {
                                                    GroupMember model = new GroupMember();

                                                    StrangerInfo friendsInfo = strangerInfos.get(0);

                                                    model.userId = friendsInfo.userId;
                                                    model.nickName = friendsInfo.nickName;
                                                    model.icon = friendsInfo.icon;

                                                    model.isBoundWorld = friendsInfo.isBoundWorld;

                                                    model.starLevel = friendsInfo.starLevel;
                                                    return model;
                                                }


                                                for (GroupMember member : groupMembers) {
                                                    if (member.userId.equals(item.senderId)) {
                                                        return member;
                                                    }
                                                }

                                                return null;
                                            }


                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<GroupMember>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(GroupMember member) {
                                                if (member != null) {
                                                    if (onItemLongClickoListener != null)
                                                        onItemLongClickoListener.onLeffUserIconClick(member);
                                                }
                                            }
                                        });

                                return true;
                            }
                        });

                        // The name and avatar load only when the group has members. The lookup
                        // uses the friend and stranger tables; a sender found in neither has its
                        // level and verify badges hidden and keeps the name and avatar views
                        // unchanged.
                        if (memberList != null && memberList.size() > 0) {
                            Observable.just(memberList)
                                    .subscribeOn(Schedulers.io())
                                    .map(new Func1<List<GroupMember>, GroupMember>() {

                                        @Override
                                        public GroupMember call(List<GroupMember> groupMembers) {

                                            List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(item.senderId)).list();
                                            if (friendsInfos != null && friendsInfos.size() == 1) {

                                                GroupMember groupMember = new GroupMember();

                                                FriendsInfo fobj = friendsInfos.get(0);

                                                groupMember.userId = fobj.userId;
                                                groupMember.nickName = TextUtils.isEmpty(fobj.specialNickName) ? fobj.nickName : fobj.specialNickName;
                                                groupMember.icon = fobj.icon;

                                                groupMember.isBoundWorld = fobj.isBoundWorld;

                                                groupMember.starLevel = fobj.starLevel;

                                                return groupMember;
                                            }


                                            List<StrangerInfo> strangerInfos = MyApplication.getInstance().getDaoSession().getStrangerInfoDao().queryBuilder().where(StrangerInfoDao.Properties.UserId.eq(item.senderId)).list();
                                            if (strangerInfos != null && strangerInfos.size() == 1) {
                                                GroupMember groupMember = new GroupMember();

                                                StrangerInfo friendsInfo = strangerInfos.get(0);

                                                groupMember.userId = friendsInfo.userId;
                                                groupMember.nickName = friendsInfo.nickName;
                                                groupMember.icon = friendsInfo.icon;

                                                groupMember.isBoundWorld = friendsInfo.isBoundWorld;

                                                groupMember.starLevel = friendsInfo.starLevel;
                                                return groupMember;
                                            }

                                            return null;
                                        }


                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<GroupMember>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onNext(GroupMember member) {


                                            if (member != null) {
                                                // The looked-up nickname goes through
                                                // joinMemberName, so an empty one falls back to
                                                // member-list names and IDs.
                                                tvName.setText(joinMemberName(member.userId, member.nickName, member.umiId));


                                                GlideUtils.loadAvatar(ivUserIcon, member.icon, member.nickName, member.userId);
                                                ivWorldVerify.setVisibility(member.isBoundWorld ? View.VISIBLE : View.GONE);

                                                // Star levels above 0 show the level badge;
                                                // otherwise it is hidden.
                                                if (member.starLevel > 0) {
                                                    ivFriendLevel.setVisibility(View.VISIBLE);
                                                    LevelIconUtil.setAvatar(ivFriendLevel, member.starLevel);
                                                } else {
                                                    ivFriendLevel.setVisibility(View.GONE);
                                                }

                                            } else {

                                                ivWorldVerify.setVisibility(View.GONE);
                                                ivFriendLevel.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                        }

                        break;
                    default:

                        // Other conversation types load the message's own icon only when present.
                        if (!TextUtils.isEmpty(item.userIcon)) {
                            Glide.with(getContext())
                                    .load(OssNetManager.getOssUrl(item.userIcon))
                                    .placeholder(R.drawable.icon_user_default_icon)
                                    .into(ivUserIcon);
                        }
                        break;
                }
            } else {

                // Own messages in UMI, bot and public conversations hide the avatar and both
                // badges.
                if (item.conType == MsgType.CHAT_TYPE_UMI || item.conType == MsgType.CHAT_TYPE_BOT || item.conType == MsgType.CHAT_TYPE_PUBLIC) {
                    ivUserIcon.setVisibility(View.GONE);
                    ivWorldVerify.setVisibility(View.GONE);
                    ivFriendLevel.setVisibility(View.GONE);
                } else {
                    ivUserIcon.setVisibility(View.VISIBLE);
                    ivWorldVerify.setVisibility(View.GONE);
                    ivFriendLevel.setVisibility(View.GONE);

                    String nickName = SharedPrefsHelper.getValue("nickName", "");

                    // Own avatar uses the icon cached at construction, with the nickname and
                    // userId from preferences for the generated fallback.
                    GlideUtils.loadAvatar(ivUserIcon, myIcon, nickName, SharedPrefsHelper.getValue("userId", ""));


                    TextView textView = holder.getItemView().findViewById(R.id.tv_nick_name);
                    if (textView != null) {
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color._070808));
                        textView.setText(nickName);
                        textView.setVisibility(TextUtils.isEmpty(nickName) ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
    }


}

