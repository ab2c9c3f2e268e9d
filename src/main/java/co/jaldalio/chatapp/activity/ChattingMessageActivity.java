package co.jaldalio.chatapp.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatLongClickPopAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.adapter.ChatPlusPagerAdapter;
import co.jaldalio.chatapp.adapter.JoinCallMemberAdapter;
import co.jaldalio.chatapp.adapter.ReplyEmojiAdapter;
import co.jaldalio.chatapp.adapter.SwapListAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.StrangerInfoDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.message.MessagePinController;
import co.jaldalio.chatapp.model.AnnouncementChangeModel;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BottomChoiceBean;
import co.jaldalio.chatapp.model.CaptchaError;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.CreateSwap;
import co.jaldalio.chatapp.model.CreateSwapInfo;
import co.jaldalio.chatapp.model.EmojiReaction;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.GroupCallStartModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.GroupRedPacketStatus;
import co.jaldalio.chatapp.model.ImageUploadModel;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.MessageCarteBean;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.model.MessageMapBean;
import co.jaldalio.chatapp.model.MessageP2pOrderBean;
import co.jaldalio.chatapp.model.MessageRedPacketBean;
import co.jaldalio.chatapp.model.MessageSendBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MessageVideoBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.OnlineConfigModel;
import co.jaldalio.chatapp.model.P2pArbitration;
import co.jaldalio.chatapp.model.P2pChatEvent;
import co.jaldalio.chatapp.model.P2pChatEventPage;
import co.jaldalio.chatapp.model.P2pConversation;
import co.jaldalio.chatapp.model.P2pMarketOrderUi;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.P2pSellerProfile;
import co.jaldalio.chatapp.model.PinnedMessage;
import co.jaldalio.chatapp.model.PopWindowBean;
import co.jaldalio.chatapp.model.RedPacketStatus;
import co.jaldalio.chatapp.model.ReplyEmoji;
import co.jaldalio.chatapp.model.ReplyEmojiEnum;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.model.WalletNotify;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.model.WalletSwapMessageBean;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.model.greendao.StrangerInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.service.DownService;
import co.jaldalio.chatapp.utils.AudioHelper;
import co.jaldalio.chatapp.utils.BitmapUtils;
import co.jaldalio.chatapp.utils.BottomSheetSwapWrapper;
import co.jaldalio.chatapp.utils.CaptchaUtils;
import co.jaldalio.chatapp.utils.ChatEdgeBackHelper;
import co.jaldalio.chatapp.utils.CountdownManager;
import co.jaldalio.chatapp.utils.Emoji.EmojiConfigurationUtil;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.GroupJoinResult;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.KeyboardStateObserver;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.MeetingLinkParser;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.MessageNotifyRingtone;
import co.jaldalio.chatapp.utils.P2pAvailableActions;
import co.jaldalio.chatapp.utils.P2pChatSync;
import co.jaldalio.chatapp.utils.P2pEntryHelper;
import co.jaldalio.chatapp.utils.P2pGroupOrderCards;
import co.jaldalio.chatapp.utils.P2pOrderMapper;
import co.jaldalio.chatapp.utils.P2pOrderStatusText;
import co.jaldalio.chatapp.utils.P2pProfileLookup;
import co.jaldalio.chatapp.utils.P2pWalletAuth;
import co.jaldalio.chatapp.utils.PersonNames;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.RedPacketNotice;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.VideoUtil;
import co.jaldalio.chatapp.utils.VisibleCountdownRefresher;
import co.jaldalio.chatapp.utils.matisse.GifSizeFilter;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;
import co.jaldalio.chatapp.view.AudioWaveformView;
import co.jaldalio.chatapp.view.ChatRoundedImageView;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.ActionChoiceDialog;
import co.jaldalio.chatapp.view.dialog.AlertDialog;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;
import co.jaldalio.chatapp.view.dialog.BottomDialog;
import co.jaldalio.chatapp.view.dialog.ChatPlusChoiceDialog;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import co.jaldalio.chatapp.view.dialog.MessageActionSheet;
import co.jaldalio.chatapp.view.dialog.P2pApplyPurchaseDialog;
import co.jaldalio.chatapp.view.dialog.P2pReportDialog;
import co.jaldalio.chatapp.view.dialog.P2pSessionConfirmDialog;
import co.jaldalio.chatapp.view.dialog.P2pSimpleConfirmDialog;
import co.jaldalio.chatapp.view.dialog.RedPacketDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.RecordStrategy;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import kotlin.Unit;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observer;
import rx.Subscription;

/**
 * Chat screen that serves as the view for ChattingMessagePresenter and also receives message
 * clicks and bottom-panel choice clicks. The two generic types of BaseActivity must stay paired
 * with the interface it implements.
 */
public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter>
        implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {

    public static final String TAG = "ChatMessageActivity";

    /**
     * Holds the open red packet dialog; null when none is showing.
     */
    private RedPacketDialog personRedPacketDialog;

    private VisibleCountdownRefresher countdownRefresher;

    private MediaPlayer mPlayMedia;

    private EmojiKeyboard emojiKeyboard;
    //下边是表情回复相关
    private RecyclerView emojiRv;
    private GroupCallStartModel mGroupCallModel;


    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.ll_rootEmojiPanel)
    LinearLayout llRootEmojiPanel;

    @BindView(R.id.rl_reply)
    RelativeLayout rlReply;

    @BindView(R.id.rl_content)
    RelativeLayout rlContent;

    @BindView(R.id.rl_voice)
    RelativeLayout rlVoice;

    @BindView(R.id.rl_selector_bootom)
    LinearLayout rlSelectorBootom;

    @BindView(R.id.iv_friend_level)
    ImageView ivFriendLevel;
    @BindView(R.id.line)
    View line;
    private String friendName;
    private String icon;
    private boolean isOtherEdite = false;
    //群成员列表
    private List<GroupMember> memberList;
    private GTCaptcha4Client gtCaptcha4Client;

    @BindView(R.id.rl_bootom)
    RelativeLayout rlBottom;
    @BindView(R.id.rl_right_btn)
    RelativeLayout rlRightBtn;
    @BindView(R.id.ed_chat_input)
    EditText edChatInput;
    @BindView(R.id.iv_expression)
    ImageView ivExpression;
    @BindView(R.id.iv_send)
    ImageView ivSend;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.iv_more)
    ImageView ivMore;

    @BindView(R.id.rl_chat)
    RelativeLayout rlChat;

    @BindView(R.id.tv_music_start)
    TextView tvMusicStart;

    @BindView(R.id.rl_call_status)
    RelativeLayout rlCallStatus;

    @BindView(R.id.rl_call_part)
    RelativeLayout rlCallPart;

    @BindView(R.id.tv_time_down)
    TextView tvTimeDown;

    @BindView(R.id.tv_member_call_status)
    TextView tvMemberCallStatus;

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;


    private ChatMessageAdapter mAdapter;
    private LinearLayoutManager layoutManager;

    @BindView(R.id.rl_voice_down)
    RelativeLayout rlVoiceDown;

    /**
     * The message the long-press menu acts on. Editing reads it.
     */
    private ChatMessageBean mLongClickBean;

    //取消发送语音
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    /**
     * Held apart from dataList; changing one list does not change the other unless they are set to
     * the same instance.
     */
    private List<ChatMessageBean> currentData;
    private ChatEdgeBackHelper edgeBackHelper;
    private boolean edgeSwipeClosing;

    private List<ChatMessageBean> dataList;
    private CreateSwapInfo createSwapInfo;
    private String swapType;//底部弹出类型，取消交易（withdraw），拒绝交易（refuse）
    private String mUserId;
    private long startTime = 0L;//开始录音的时间
    /**
     * This holds the press duration in milliseconds, recomputed on every MOVE and UP.
     */
    private long CoundownTime = 0;
    private int screenHeight;
    @BindView(R.id.ll_cacel)
    LinearLayout llCacel;
    @BindView(R.id.ll_bottom_choice_indicator)
    EmojiIndicatorView llBottomChoiceIndicator;
    @BindView(R.id.iv_cancel_reply)
    ImageView ivCancelReply;
    @BindView(R.id.tv_reply_to_friend)
    TextView tvReplyFriendNickname;
    @BindView(R.id.tv_reply_to_content)
    TextView tvReplyContent;
    @BindView(R.id.iv_reply_media_pic)
    ChatRoundedImageView ivReplyMediaPic;
    private int popWidth;
    private int popHeight;
    private String replyMsgId;
    private String adapter_tx_id;
    @BindView(R.id.ll_chat_top)
    RelativeLayout llChatTop;
    private String imgPath;
    private String videoPath;


    private long lastClickTime;
    /**
     * Result codes used to tell apart results returned to this activity; every code here, the P2P
     * ones declared further down, and CREATE_GROUP_CALLING must stay distinct, or two flows would
     * handle each other's results.
     */
    private static final int REQUEST_CODE_SHOOTING = 40;
    private static final int REQUEST_CODE_ALBUM = 41;
    private static final int REQUEST_CODE_CHOICE_FRIENDS_SINGLE_CARTE = 42;
    private final static int REQUEST_CODE_LOCATION = 43;
    private final static int REQUEST_CODE_CHOICE_FRIENDS_SINGLE_FORWARD = 44;
    private final static int REQUEST_CODE_SELECT_TIP_USER = 45;
    private static final int REQUEST_CODE_CHOICE_FILE = 46;
    private final static int REQUEST_CODE_GIFT = 99;
    private final static int REQUEST_CODE_TRANSFER_DETAIL = 98;
    private final static int REQUEST_CODE_RP_DETAIL = 97;
    private static final int REQUEST_CODE_VERIFY_PWD = 60;
    private static final int REQUEST_CODE_SET_PWD = 70;
    private static final int REQUEST_FLOAT_WINDOW = 20;
    private static final int TAKE_PHOTOT = 110;
    private static final int TAKE_VIDEO = 120;

    private static final int CREATE_GROUP_CALLING = 51;

    @BindView(R.id.tv_chat_free_count)

    AppCompatTextView tvChatFreeCount;

    @BindView(R.id.tv_chat_star_balance)
    AppCompatTextView tvChatStar_balance;

    @BindView(R.id.ll_public_search)
    LinearLayout llPublicSearch;

    @BindView(R.id.ll_name_chat)
    LinearLayout llNameChat;
    @BindView(R.id.tv_name_chat)
    TextView tvNameChat;
    @BindView(R.id.iv_red_dot)
    ImageView ivRedDot;

    //下面是编辑消息操作
    private LinearLayout llPopwindow;
    private TextView tvSet;
    private TextView tvWalletCancel;
    private String mConID; //人或群id
    private ChatLongClickPopAdapter mPopAdapter;
    private int mFountGrade;
    private boolean isShowReplyEmoji;
    @BindView(R.id.ll_point_group)
    EmojiIndicatorView llPointGroup;

    @BindView(R.id.rv_join_member)
    RecyclerView rvJoinMember;

    /**
     * Created empty up front so entries can be added without a null check, unlike memberList,
     * which starts null.
     */
    private List<GroupMember> tipsUserList = new ArrayList<>();

    private InputMethodManager inputMethodManager;

    /**
     * 录音相关参数
     */
    private String recordPath;//关联的文件路径
    //录音
    private MediaRecorder mediaRecorder;
    private int mTime;//录音计时
    private int recordTime;//录音时长
    private AudioHelper mAudioHelper;
    private boolean isVoiceLocked = false;//是否锁定录音

    /**
     * 动画相关
     */
    private Timer mTimer;//计时器
    @BindView(R.id.iv_lock)
    ImageView ivLock;
    @BindView(R.id.iv_delete_voice)
    ImageView ivDeleteVoice;
    @BindView(R.id.iv_send_voice)
    ImageView ivSendVoice;
    @BindView(R.id.iv_chat_voice)
    ImageView ivChatVoice;
    @BindView(R.id.tv_hold_and_talk)
    TextView tvHoldAndTalk;
    @BindView(R.id.voice_wave)
    AudioWaveformView voiceWave;
    @BindView(R.id.rl_record_voice)
    RelativeLayout rlRecordVoice;
    @BindView(R.id.rl_lock)
    RelativeLayout rlLock;
    @BindView(R.id.iv_anim_voic_down)
    ImageView ivAnim;
    @BindView(R.id.iv_voice_play)
    ImageView ivVoicePlay;
    @BindView(R.id.iv_voice_stop)
    ImageView ivVoiceStop;

    @BindView(R.id.iv_more_chat_input)
    ImageView ivMoreChatInput;
    @BindView(R.id.iv_more_chat_media)
    ImageView ivMoreChatMedia;

    @BindView(R.id.ll_new_red_packet)
    View llNewRedPacket;
    @BindView(R.id.rl_unread_tip)
    RelativeLayout rlUnreadTip;

    @BindView(R.id.tv_unreadcount)
    TextView tvUnreadCount;

    @BindView(R.id.iv_up_unread)
    ImageView ivUpUnread;

    @BindView(R.id.tv_unread_text)
    TextView tvUnreadTextThis;
    @BindView(R.id.rl_right_bot)
    RelativeLayout rlRightBot;
    @BindView(R.id.rl_join_call)
    RelativeLayout rlJoinCall;
    @BindView(R.id.tv_join_title)
    TextView tvJoinTitle;
    @BindView(R.id.tv_join_sure)
    TextView tvJoinSure;
    @BindView(R.id.tv_join_cacel)
    TextView tvJoinCacel;
    @BindView(R.id.iv_voice_down)
    ImageView ivVoiceDown;
    @BindView(R.id.tv_annout)
    TextView tvAnnout;
    @BindView(R.id.iv_arrow_cacel)
    ImageView ivArrowCacel;
    @BindView(R.id.rl_annout)
    LinearLayout rlAnnout;
    @BindView(R.id.iv_arrow_top)
    ImageView ivArrowTop;
    @BindView(R.id.iv_hide_annout)
    ImageView ivHideAnnout;
    @BindView(R.id.iv_selected_annout)
    ImageView ivSelectedAnnout;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_background_image)
    ImageView ivBackgroundImage;
    @BindView(R.id.iv_delete_select)
    ImageView ivDeleteSelect;
    @BindView(R.id.iv_down_select)
    ImageView ivDownSelect;
    @BindView(R.id.iv_foward_select)
    ImageView ivFowardSelect;
    @BindView(R.id.tv_selecter_cacel)
    TextView tvSelecterCacel;
    @BindView(R.id.tv_selecter_title)
    TextView tvSelecterTitle;


    private int mLongPosition;
    private boolean hasPermission = false;
    /**
     * Page of the currently loaded message window, set by the scroll callbacks.
     */
    private int mPage = 0;
    /**
     * -1 marks that no unread position is known, since real adapter positions start at 0.
     */
    private int unReadPosition = -1;

    /**
     * These share one number space with the other request codes in this class (71 to 74 next to
     * the 70 used for setting the password), so a new code must not reuse any of them.
     */
    private final static int REQUEST_CODE_P2P_RESOLVE_PWD = 73;
    private final static int REQUEST_CODE_P2P_APPLY_PWD = 74;
    private final static int REQUEST_CODE_VERIFY_CODE = 71;
    /**
     * Last selected plus-panel page, used as the start point of the indicator animation.
     */
    private int plusPanelPageIndex;

    @BindView(R.id.vp_bottom_choice)
    ViewPager vpBottomChoice;
    @BindView(R.id.sb_voice)
    SeekBar sbVoice;
    @BindView(R.id.tv_voice_curient_time)
    TextView tvVoiceCurientTime;

    @BindView(R.id.vp_complate_emotion_layout)
    ViewPager vpComplateEmotionLayout;

    private int pendingP2pResolveResult;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    private AlertDialog alertDialog;

    @BindView(R.id.tv_pulish_man)
    TextView tvPulishMan;
    @BindView(R.id.iv_con_icon)
    CircleImageView ivConIcon;
    @BindView(R.id.iv_mute)
    ImageView ivMute;
    private AreYouSureDialog areYouSureDialog;

    private BottomDialog bottomDialog;
    private BottomSheetSwapWrapper bottomSheetSwapWrapper;
    private SwapListAdapter swapListAdapter;
    private Dialog remindDialog;
    @BindView(R.id.rl_root_view)
    RelativeLayout rlRootView;

    @BindView(R.id.iv_search_delete)
    ImageView ivSearchDelete;
    @BindView(R.id.et_public_search)
    EditText etPublicSearch;
    private boolean isPublic;
    private String jumpWalletType;

    @BindView(R.id.tv_group_member_count)
    TextView tvGroupMemberCount;
    private boolean tipsAll;
    private PopupWindow popupWindow;//长按消息弹出菜单
    @BindView(R.id.rv_bottom_choice)
    LinearLayout rvBottomChoice;
    private boolean isRecording;//是否正在录音
    private String sVoiceTime;
    private boolean isAdmin;
    private CustomDialog enSureDialog;
    private String mScrollMsgId;
    private int notSaveMsg;
    private int bottom_position;
    private String bottom_tx_id;//底部交易操作的id
    private boolean isGroup; //是否为群聊
    private MessagePinController pinController;
    /**
     * Order waiting for the wallet-password screen (request code 74). It is cleared when the
     * password is skipped or the check fails.
     */
    private P2pMarketOrderUi pendingApplyOrder;
    /**
     * Row waiting for the "p2p_apply" wallet-setting result requested in showP2pApplyDialog.
     */
    private P2pMarketOrderUi pendingWalletApplyUi;
    private P2pOrder p2pOrderDetail;
    /**
     * A one-shot flag: it starts false, so the first resume does not skip the P2P session step.
     */
    private boolean p2pSkipNextResumeSession;
    /**
     * Set once per activity instance, so OTC history is requested at most once, even if that
     * request threw.
     */
    private boolean p2pOtcHistoryRequested;
    private String pendingJoinGroupId;  // 加群二次确认用
    private String pendingRedPacketMsgId;
    private String p2pSellerTerminatedOrderNo;
    private CustomDialog customDialog;
    private boolean isEditMessage;// 是否正在编辑消息


    private boolean isKeybordOpen; //判断是否显示系统键盘
    private boolean isEmojiShow = false; //判断是否显示表情盘


    /**
     * Fills the gap between 71 and 73 in the P2P codes; it still has to differ from every other
     * request code here.
     */
    private final static int REQUEST_CODE_P2P_RELEASE_PWD = 72;
    private WalletSwapMessageBean currentSwapBean;
    private P2pConversation p2pConversation;
    /**
     * Compared against 100 and 130 when choosing the pin banner mode. The default of 0 gets no
     * banner unless the chat is a group.
     */
    private int talkType = 0;
    /**
     * Set while an order-detail request is running so repeated taps start no second request. Both
     * onError and onNext clear it.
     */
    private boolean p2pOrderClickInFlight;
    /**
     * Bound to the main looper, so the pull and the isFinishing/isDestroyed checks run on the UI
     * thread no matter which thread posts the runnable.
     */
    private final Handler openChatOfflineHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay between pulls in milliseconds; 4000 ms gives at most 15 pulls a minute while the loop
     * is running.
     */
    private static final long OPEN_CHAT_OFFLINE_PULL_MS = 4000L;
    // Repeatedly pulls offline messages while the chat is open; reconnects if the pull fails
    private final Runnable openChatOfflinePull = new Runnable() {
        @Override
        public void run() {
            // Once the activity is finishing or destroyed this returns before the reschedule
            // below, which is what ends the loop; without it the handler would keep a destroyed
            // activity alive and keep pulling.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            try {
                SocketManager.getInstance().offline("");
            } catch (Exception e) {
                // Catching here keeps an exception from escaping the main-thread callback, where
                // it would crash the app and also skip the reschedule below.
                SocketManager.getInstance().requestConnect();
            }
            // The reschedule runs after both the success and the failure path, so a failed pull
            // never stops the loop. Each extra post of this runnable without a prior
            // removeCallbacks starts another parallel loop.
            openChatOfflineHandler.postDelayed(this, OPEN_CHAT_OFFLINE_PULL_MS);
        }
    };

    /**
     * Stays -1 until the first history fetch. It is then set to the local message count taken just
     * before history is requested.
     */
    private long p2pLocalMsgCountSnapshot = -1;

  // 查询当前通话态只做一次
  private boolean groupCallStateQueried = false;

    /**
     * Receives app broadcasts and routes them by action. The if/else chain handles at most one
     * action, and the later blocks are checked independently after it.
     */
    BroadcastReceiver mRecive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String conId = intent.getStringExtra("conId");
            if ("co.jaldalio.chatapp_action_update_chat_star_amount".equals(intent.getAction())) {
                String count = intent.getStringExtra("available_free_chat_count");
                String total = intent.getStringExtra("total_free_chat_count");
                String amout = intent.getStringExtra("star_balance");

                Log.e("splash","conId = "+conId);
                // mConID must be non-null here. A null conId from the intent simply fails to
                // match.
                if (mConID.equals(conId)){
                    showRightBot(total,amout,count);

                }

            }else if ("co.jaldalio.chatapp_action_insert_no_free_chat_count".equals(intent.getAction())) {
                String starCost = intent.getStringExtra("starCost");
                Log.e("splash","starCost = "+starCost);
                if (mConID.equals(conId)){
                    insertMessage(starCost);
                }
            }else if ("co.jaldalio.chatappreceive_group_call_end".equals(intent.getAction())){
                String groupId = intent.getStringExtra("groupId");
                Log.e("splash","界面收到  group end call");
                Log.e("splash","groupId = "+groupId);
                Log.e("splash","conId = "+conId);

                if (mConID.equals(groupId)){
                    notHaveCall();
                }

            }else if ("co.jaldalio.chatapp_edit_group_permission".equals(intent.getAction())) {
                Log.e("splash","界面收到 广播");
                mPresenter.queryConversationData(mConID);
            }else if("co.jaldalio.chatapp_broadcast_updata_message".equals(intent.getAction())) {
                String messageId = intent.getStringExtra("msgId");

                Log.e("splash", "更新 回复");

                if (!TextUtils.isEmpty(messageId)){
                    mPresenter.refreshOneMessage(messageId);
                }
                refreshRedPacketNotice();

            }else if ("co.jaldalio.chatapp.p2p.otc.history.done".equals(intent.getAction())) {
                String doneConId = intent.getStringExtra("conId");
                if (!TextUtils.isEmpty(doneConId) && doneConId.equals(mConID)) {
                    long latestLocalCount = MessageManager.countMessagesByConId(mConID);
                    // Reload only when the local message count has moved since the snapshot. The
                    // initial -1 means no snapshot was taken, so any non-negative count reloads.
                    if (latestLocalCount != p2pLocalMsgCountSnapshot) {
                        // Paging restarts at the first page so the reloaded list replaces the old
                        // one.
                        mPage = 0;
                        mPresenter.queryMessageTable(mConID, mPage);
                    }
                }
            }else if ("co.jaldalio.chatapp.p2p.conversation.removed".equals(intent.getAction())) {
                String removedConId = intent.getStringExtra("conId");
                if (isP2pTradeChat() && !TextUtils.isEmpty(removedConId) && removedConId.equals(mConID)
                        && !isFinishing() && !isDestroyed()) {
                    ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.p2p_trade_chat_removed));
                    finish();
                }
            }else if ("co.jaldalio.chatapp.p2p.order.changed".equals(intent.getAction())) {
                if (isP2pTradeChat()) {
                    String orderNo = intent.getStringExtra("order_no");
                    String orderConversationId = intent.getStringExtra("conversation_id");
                    String removedConversationId = intent.getStringExtra("removed_conversation_id");
                    String eventCode = intent.getStringExtra("event");
                    boolean currentRemoved = (!TextUtils.isEmpty(orderConversationId) && orderConversationId.equals(mConID))
                            || (!TextUtils.isEmpty(removedConversationId) && removedConversationId.equals(mConID));
                    // Closing here needs a buyer-leave event for this conversation, and either the
                    // local user is the buyer or the chat is already dropped. The trade chat is
                    // left even when the screen is already finishing, and the return skips the
                    // refresh below.
                    boolean localCurrentRemoved = currentRemoved
                            && P2pChatEvent.isBuyerLeaveEvent(eventCode)
                            && (MessageManager.isP2pLocalBuyer(mConID) || P2pChatSync.isDropped(mConID));
                    if (localCurrentRemoved) {
                        P2pChatSync.leaveTradeChat(mConID);
                        if (!isFinishing() && !isDestroyed()) {
                            ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.p2p_trade_chat_removed));
                            finish();
                        }
                        return;
                    }
                    // If this id, the order's conversation or the removed conversation is already
                    // dropped, the screen closes. While the activity is finishing, this branch
                    // does not return and the session refresh below still runs.
                    if ((P2pChatSync.isDropped(mConID)
                            || (!TextUtils.isEmpty(orderConversationId) && P2pChatSync.isDropped(orderConversationId))
                            || (!TextUtils.isEmpty(removedConversationId) && P2pChatSync.isDropped(removedConversationId)))
                            && !isFinishing() && !isDestroyed()) {
                        ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.p2p_trade_chat_removed));
                        finish();
                        return;
                    }
                    // With no loaded order detail, no order number matches, so only a removal
                    // match can trigger the refresh.
                    boolean currentOrder = p2pOrderDetail != null
                            && !TextUtils.isEmpty(orderNo)
                            && orderNo.equals(p2pOrderDetail.order_no);
                    if (currentRemoved || currentOrder) {
                        refreshP2pTradeSession();
                    }
                }
            }else if("co.jaldalio.chatapp_update_swap_status".equals(intent.getAction())) {
                // A missing status extra reads as 0.
                int status = intent.getIntExtra("status", 0);
                String txId = intent.getStringExtra("tx_id");

                // Message sync needs a conversation id, but the bottom wrapper is updated for
                // every swap status broadcast.
                if (!TextUtils.isEmpty(mConID)){
                    mPresenter.syncMessage(status,txId,mConID);
                }
                updateBottomWrapper(txId);

            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_group_message_have_read")){
                String groupId = intent.getStringExtra("groupId");
                // An empty group id never matches, and read ids are applied only when at least one
                // is given.
                if (!TextUtils.isEmpty(groupId) &&mConID.equals(groupId)){
                    String[] haveReadIds = intent.getStringArrayExtra("haveReadIds");
                    if (haveReadIds!=null && haveReadIds.length>0){
                        mPresenter.updataGroupMessageHaveRead(mAdapter.getData(),haveReadIds,memberList);
                    }
                }
            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_message_local_send_time")) {
                long sendTime = intent.getLongExtra("sendTime",0);
                String localMsgId = intent.getStringExtra("msgId");
                if (mConID.equals(conId)){
                    // A positive send time takes priority. The default of 0 means no time was
                    // sent, and then the local message id is used if present.
                    if (sendTime>0){
                        mPresenter.scrollToThisSendTime(conId,sendTime);
                    }else {
                        if (!TextUtils.isEmpty(localMsgId)){
                            mPresenter.scrollToThisMsg(conId,localMsgId);
                        }
                    }
                }
            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_message_delete_message_video")) {
                if (mConID.equals(conId)){
                    String deleteIds = intent.getStringExtra("deleteMsgIds");
                    mPresenter.deleteThrenRefresh(mAdapter.getData(),deleteIds);
                }
            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_updata_message_status")) {
                if (mConID.equals(conId)){
                    String msgId = intent.getStringExtra("msgId");
                    if (!TextUtils.isEmpty(msgId)){
                        mPresenter.refreshOnseMessage(msgId);
                    }
                }
            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_message_send_faild")) {
                if (mConID.equals(conId)){
                    mPresenter.setMessageSendFaild(mAdapter);
                }
            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_show_chatting_unread_count")) {
                int showingUnRead = intent.getIntExtra("showingUnRead",0);
                showUnReadCount(showingUnRead);
            }else if(intent.getAction().equals("co.jaldalio.chatapp.action.tochat") || intent.getAction().equals("co.jaldalio.chatapp.removelabel.blacklist") || intent.getAction().equals("co.jaldalio.chatapp.friend.delete")) {
                // These three actions close the chat only when the sender reports success. A
                // missing flag defaults to false and keeps the screen open.
                if(intent.getBooleanExtra("success",false)) {
                    finish();
                }
            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_announcementchange_message")) {
                // Announcements apply only to group chats.
                if (!isGroup){
                    return;
                }
                String groupId = intent.getStringExtra("groupId");
                String noticeMsgId = intent.getStringExtra("msgId");
                intent.getStringExtra("sendTime");
                if (mConID.equals(groupId)){
                    mPresenter.queryAnnout(noticeMsgId);
                }

            }else if(intent.getAction().equals("co.jaldalio.chatapp.notify.new.message")) {
                Log.e("splash", "更新消息 msg = ");
                Log.e("splash", "更新消息 coid = " + conId);
                if (mConID.equals(conId)) {
                    String content = intent.getStringExtra("msgId");
                    mPresenter.reciverNewMessage(content);
                }
                // The unread count is refreshed for every new-message broadcast, including those
                // for other conversations.
                mPresenter.queryUnreadCount(mConID);

            }else if ("co.jaldalio.chatapp.open.chat.messages.changed".equals(intent.getAction())
                    && mPresenter != null && !TextUtils.isEmpty(mConID)) {
                mPage = 0;
                mPresenter.queryMessageTable(mConID, mPage);
            }else if (intent.getAction().equals("co.jaldalio.chatappgroup_call_change")){
                String groupId = intent.getStringExtra("groupId");


                if (mConID.equals(groupId)){
                    mPresenter.queryGroupCallState(groupId);
                }

            }

            // This second block runs after the chain above whatever matched there, but only for
            // broadcasts whose "conId" extra equals this conversation. A null "conId" skips it.
            if (conId != null && conId.equals(mConID)) {
                if (intent.getAction().equals("co.jaldalio.chatapp.one.message.have.read")) {
                    String msgId = intent.getStringExtra("serverMsgId");
                    // A server message id marks one message read. Without it, messages are marked
                    // read in bulk up to the "sign_time" stamp.
                    if (msgId != null) {
                        haveReadOneMessage(msgId);
                    } else {
                        String signTimestamp = intent.getStringExtra("sign_time");
                        mPresenter.haveReadMoreMessage(mAdapter.getData(), signTimestamp);
                    }

                } else if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_clear_message_content")) {
                    String clearConid = intent.getStringExtra("conId");
                    if (mConID.equals(clearConid)) {
                        clearMessageContent();
                    }
                } else if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_delete_quit_group")) {
                    String clearConid = intent.getStringExtra("conId");
                    if (mConID.equals(clearConid)) {
                        clearMessageContent();
                        finish();
                    }
                } else if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_withdrawal_message")) {
                    String sendQid = intent.getStringExtra("msgId");
                    String withDrawalMsgId = intent.getStringExtra("withDrawalMsgId");

                    mPresenter.withDrawOthersideMessage(sendQid, withDrawalMsgId, mAdapter.getData());
                } else if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_delete_message")) {

                   // The list may be null if the extra is missing. It is handed to the presenter
                   // as is.
                   final List<String> msgIds = (List<String>) intent.getSerializableExtra("deleteMsgIds");
                    if (mAdapter != null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable may run after the screen has finished, so the
                                // deletion is skipped then.
                                if (!ChattingMessageActivity.this.isFinishing() && !ChattingMessageActivity.this.isDestroyed()) {
                                    mPresenter.deleteOtherMessage(msgIds,
                                            mAdapter.getData());
                                }
                            }
                        });

                    }

                } else if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_system_message")) {
                    intent.getIntExtra("co.jaldalio.chatapp.ayctivity.data.key", 0);

                }
                // The group removal and dissolve checks are separate ifs, not part of the chain
                // above. Each sends the user back to the main screen with its own notice.
                if ("co.jaldalio.chatapp_removed_group".equals(intent.getAction())){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ChattingMessageActivity.this.isFinishing() && !ChattingMessageActivity.this.isDestroyed()) {
                                jumpMainActivity(getResources().getString(R.string.you_have_to_remove_group_chat), false);
                            }
                        }
                    });

                }
                if ("co.jaldalio.chatapp_dissolve_group".equals(intent.getAction())){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ChattingMessageActivity.this.isFinishing() && !ChattingMessageActivity.this.isDestroyed()) {
                                jumpMainActivity(getResources().getString(R.string.the_group_be_dissolve), false);
                            }
                        }
                    });


                }
            }
            // Download progress is matched by message id alone, so it is handled for any
            // conversation.
            if (intent.getAction().equals("co.jaldalio.chatappdown_file_intent")){
                String fileName = intent.getStringExtra("fileName");
                String msgId = intent.getStringExtra("msgId");
                String downUrl = intent.getStringExtra("downUrl");
                String downPath = intent.getStringExtra("downPath");
                int progress = intent.getIntExtra("progress",0);
                Log.e("downfile", fileName + "," + downPath + "," + downUrl + "," + progress);

               if (mAdapter != null){

                   try {
                       List<ChatMessageBean> data = mAdapter.getData();
                       for (int i = 0; i <data.size() ; i++) {
                           ChatMessageBean bean = data.get(i);
                           // Only type 2210 messages with an id are treated as file messages.
                           if (bean.msgId != null && bean.type == ChatMsgType.TYPE_LEFT_FILE ) {
                               Gson gson = new Gson();
                               MessageFileBean fileMessage =  gson.fromJson(bean.body, MessageFileBean.class);
                               if (bean.msgId.equals(msgId)) {
                                   SparseArray<ChatMessageAdapter.LeftFileHolder> leftFileHodler = mAdapter.getLeftFileStateMap();
                                   // Holders are looked up by adapter position i. When none are
                                   // tracked, the body is not rewritten and nothing is persisted,
                                   // even at 200.
                                   if (leftFileHodler.size() > 0) {
                                       ChatMessageAdapter.LeftFileHolder     leftFileHolder = leftFileHodler.get(i);
                                       //更改下载状态
                                       JSONObject jsonObject = new JSONObject(bean.body);
                                       // Progress 200 means done and records the saved path as
                                       // status 1, and -1 resets to status 0. Any other value, for
                                       // example 45, marks the download as in progress with status
                                       // 3.
                                       if (progress == 200) {
                                           jsonObject.put("downloadStatus", 1);
                                           jsonObject.put("filePath", downPath);
                                       }else if (progress == -1){
                                           jsonObject.put("downloadStatus", 0);
                                       }else {
                                           jsonObject.put("downloadStatus", 3);
                                       }

                                       //更新界面
                                       bean.body = jsonObject.toString();
                                       Log.e("downfile","body === "+bean.body);
                                       if (leftFileHolder != null) {
                                           leftFileHolder.changeFileSendStatus(bean,progress);
                                       }
                                       // Only the finished state is persisted. Intermediate
                                       // statuses stay in the in-memory message body.
                                       if (progress == 200 ) {
                                           mPresenter.updateDownStatus(msgId, jsonObject.toString());
                                       }
                                   }

                               }
                           }

                       }
                   }catch (Exception e){

                   }

                }
                Log.e("上传进度", "progress = " + progress);

            }

        }
    };

    // Refreshes the pinned messages when the broadcast concerns the open conversation.
    private final BroadcastReceiver pinChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either may still be null if a broadcast arrives before the conversation and pin
            // controller are set up, so the broadcast is ignored then.
            if (pinController == null || mConID == null) {
                return;
            }
            // Calling equals on mConID means a broadcast without a conversationId extra simply
            // fails to match instead of throwing.
            if (!mConID.equals(intent.getStringExtra("conversationId"))) {
                return;
            }
            pinController.refresh();
        }
    };
    public String swapEditType = "editAdapterSwap";
    private int firstAdd=0;
  // 已请求过资料的用户，避免重复请求
  private final Set<String> p2pProfileRequested = new HashSet<>();
    private final List<P2pChatEvent> p2pEvents = new ArrayList<>();
    /**
     * Countdown ticks run on the main thread through this handler. Every start and stop removes
     * pending ticks first, so at most one tick is queued.
     */
    private final Handler p2pCountdownHandler = new Handler(Looper.getMainLooper());
    // Re-schedules itself every second while the trade countdown should be shown.
    private final Runnable p2pCountdownTick = new Runnable() {
        @Override
        public void run() {
            // Binding runs before the check, so the final state is still drawn on the tick that
            // stops the loop.
            bindP2pCountdown();
            if (P2pChatSync.shouldShowTradeCountdown(p2pOrderDetail)) {
                p2pCountdownHandler.postDelayed(this, 1000);
            }
        }
    };
    @Override
    protected ChattingMessagePresenter createPresenter() {
        return new ChattingMessagePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.chat_slide_in_right, R.anim.chat_stay);

    }

    @Override
    protected void initView() {
        mPresenter.setThisContext(this);

        // Edge-to-edge layout
        StatusBarUtil.setFullScreenStatusBarImmersive(this,true);
        // Status bar padding
        InsetHelper.applyStatusBarInset(findViewById(R.id.ll_chat_page));
        // Inset padding for the bottom bar and panels.
        InsetHelper.applyImeAndNavInsetPadding(rlBottom);
        // All three views get IME and navigation padding listeners. The two panels are switched
        // off right after, so at first only the bottom bar takes the inset.
        InsetHelper.applyImeAndNavInsetPadding(rvBottomChoice);
        InsetHelper.applyImeAndNavInsetPadding(llRootEmojiPanel);
        // Disable insets on panels.
        InsetHelper.disableInset(rvBottomChoice);
        InsetHelper.disableInset(llRootEmojiPanel);
        // Back handling for the edge swipe. It counts as closing only when the multi-select cancel
        // button is absent or hidden. The flag is stored before onBackPressed() runs so the back
        // handler can read it. The return value tells the helper whether the page is leaving.
        edgeBackHelper = new ChatEdgeBackHelper(this, () -> {
            boolean closing = tvSelecterCacel == null || !tvSelecterCacel.isShown();
            edgeSwipeClosing = closing;
            onBackPressed();
            return closing;
        });
        // API 30 and later read the window bounds. Older releases fall back to the default display
        // metrics. Both give a height in pixels.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            android.view.WindowManager windowManager = (android.view.WindowManager) getSystemService(WINDOW_SERVICE);
            screenHeight = windowManager.getCurrentWindowMetrics().getBounds().height();
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        }
        initAudioManager();
        mConID = getIntent().getStringExtra("conId");
        isPublic = getIntent().getBooleanExtra("isPublic", false);
        int type = getIntent().getIntExtra("chatType",0);
        // chatType 130 sets both talkType and group mode. 101 sets group mode only, leaving
        // talkType at 0. Any other value leaves both off.
        if (type == MsgType.CHAT_TYPE_P2P){
            talkType = MsgType.CHAT_TYPE_P2P;
            isGroup = true;
        }else if(type == MsgType.CHAT_TYPE_GROUP){
            isGroup = true;
        }
        registerMyReceiver();
        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short list pinned to the bottom, next to the input bar.
        layoutManager.setStackFromEnd(true);
        mAdapter = new ChatMessageAdapter(dataList);
        mRecyclerView.setLayoutManager(layoutManager);
        keepListClearOfTopFloat();

        // The cast holds only while the RecyclerView keeps its default DefaultItemAnimator.
        // Turning off change animations stops items from cross-fading whenever notifyItemChanged
        // rebinds them in place.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) mRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnMessageClickListener(this);
        llNewRedPacket.setOnClickListener(v -> jumpToNewRedPacket());
        mAdapter.setOnSelectCountChangeListener(this::updateSelectTitle);
        // Public mode swaps the input bar, the more button and the icon for the search bar.
        rlBottom.setVisibility(isPublic ? View.GONE : View.VISIBLE);
        llPublicSearch.setVisibility(isPublic ? View.VISIBLE : View.GONE);
        ivMore.setVisibility(isPublic ? View.GONE : View.VISIBLE);
        ivConIcon.setVisibility(isPublic ? View.GONE:View.VISIBLE);
        // One listener instance serves both click and touch on the voice button.
        VoiceViewClickListener voiceViewClickListener = new VoiceViewClickListener();
        ivChatVoice.setOnClickListener(voiceViewClickListener);
        ivChatVoice.setOnTouchListener(voiceViewClickListener);
        edChatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With empty input, talkType 120 shows the send button where other types show the
                // voice button.
                if(s==null || s.length()<=0){
                    ivSend.setVisibility(talkType==MsgType.CHAT_TYPE_BOT?View.VISIBLE:View.GONE);
                    ivChatVoice.setVisibility(talkType==MsgType.CHAT_TYPE_BOT?View.GONE:View.VISIBLE);

                }else {
                    ivSend.setVisibility(View.VISIBLE);
                    ivChatVoice.setVisibility(View.GONE);
                    // Opens the member picker only when the last character is "@" in a group chat.
                    // The change must also not come from the delete handling, which sets
                    // isOtherEdite. s is non-empty here, so the substring is in range.
                    if (isGroup && s.toString().substring(s.length()-1,s.length()).equals("@") && !isOtherEdite){
                        startGroupMemberActivity();
                    }

                }

                // The flag is cleared after every change, so it suppresses the picker for one text
                // change only.
                isOtherEdite = false;

            }
        });

        edChatInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete handling applies to group chats only. Once no "@" remains, the collected
                // mention list is dropped.
                if (isGroup){
                    String input = edChatInput.getText().toString();
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        if (!input.contains("@")){
                            tipsUserList.clear();
                            isOtherEdite = false;
                        }else {
                            isOtherEdite = true;
                        }
                        // On key down, if the text ends with a space and contains "@", everything
                        // from the last "@" onward is removed in one step. For example, "hi @Ann "
                        // becomes "hi ". Returning true consumes the key, so no single character
                        // is deleted as well.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && input.contains("@") && input.endsWith(" ")) {
                            String sub = input.substring(0, input.lastIndexOf("@"));
                            edChatInput.setText(sub);
                            edChatInput.setSelection(edChatInput.getText().toString().length());
                            return true;
                        }

                    }

                }
                return false;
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
                // Seeks only while playing. MediaPlayer.seekTo takes milliseconds, so the bar's
                // progress is used as milliseconds.
                int progress = seekBar.getProgress();
                if (isPlayMediaPlaying()) {
                    mPlayMedia.seekTo(progress);
                }

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
                judgMentUnreadTipDismiss(firstVisibleItemPos);
                updateRedPacketNoticeVisibility();
                // Older history is requested whenever item 0 is visible. mPage starts at 0, so the
                // first such request asks for page 1. Each callback with item 0 visible advances
                // the counter again.
                if (firstVisibleItemPos==0){
                    int page = ++mPage;
                    mPresenter.queryMessageTable(mConID,page);
                }

                // Stop the playing voice once its item scrolls out of view
                int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                List<ChatMessageAdapter.BaseVoiceHolder> voiceViewList = mAdapter.getVoiceList();
                // Only acts when exactly one voice holder is tracked. With none or several,
                // nothing is stopped.
                if (voiceViewList == null || voiceViewList.size() != 1) {
                    return;
                }
                int position = voiceViewList.get(0).mHelper.layoutPosition();
                if (position < firstVisibleItemPos || position > lastVisibleItemPos) {
                    mAdapter.shutDownOtherVoicePlayer(-1);
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new ChatMessageAdapter.OnItemLongClickListener() {
            @Override
            public void onLeffUserIconClick(GroupMember tagetGroupUserInfo) {
                // Tapping an avatar in a group inserts "@nickname ". Whitespace-only input is
                // replaced rather than kept. The member is recorded only when the mention is not
                // already present, which avoids duplicates. The trailing space is what lets the
                // delete handler remove the whole mention.
                if (tagetGroupUserInfo != null && isGroup){
                    String chatContent = TextUtils.isEmpty(edChatInput.getText().toString().trim())?"":edChatInput.getText().toString();
                    String showStr = "@"+ tagetGroupUserInfo.nickName+" ";
                    if (!chatContent.contains(showStr)){
                        edChatInput.setText(chatContent+showStr);
                        edChatInput.setSelection(edChatInput.getText().toString().length());
                        tipsUserList.add(tagetGroupUserInfo);
                    }

                }
            }

            @Override
            public void onItemLongClick(View view, ChatMessageBean chatMessageBean, int position) {
                //进行弹窗
                Log.e("splash", "sendId = " + chatMessageBean.senderId);
                Log.e("splash", "mUserId = " + mUserId);
                boolean isOwnSendingMediaBubble =
                        isOwnSendingMedia(chatMessageBean);
                boolean canDeleteFailedMedia =
                        chatMessageBean.type == ChatMsgType.TYPE_RIGHT_VIDEO
                                && chatMessageBean.status == 2;
                // A sheet opens for other users' messages, status 1, own media still sending,
                // failed 1203 media (status 2), and types 3001 and 2001. Any other own message
                // gets no sheet.
                if (!chatMessageBean.senderId.equals(mUserId) ||
                        chatMessageBean.status == 1 ||
                        isOwnSendingMediaBubble ||
                        canDeleteFailedMedia ||
                        chatMessageBean.type == ChatMsgType.TYPE_LEFT_CALL||chatMessageBean.type == ChatMsgType.TYPE_RIGHT_CALL) {
                    //弹窗处理
                    rlVoice.setVisibility(View.GONE);
                    mLongClickBean = chatMessageBean;
                    Log.e("splash", "msgID= " + mLongClickBean.msgId);
                    mLongPosition = position;
                    List<PopWindowBean> popData = getPopData(chatMessageBean);
                    // The pop adapter must hold the same items as the sheet, because sheet clicks
                    // are dispatched through it.
                    initPopView(popData.size());
                    mPopAdapter.setNewInstance(popData);
                    List<ReplyEmoji> emojiList = isShowReplyEmoji ? ReplyEmojiEnum.getList() : new ArrayList<>();
                    new MessageActionSheet(
                            ChattingMessageActivity.this,
                            popData,
                            emojiList,
                            emoji -> {
                                String msgId = mLongClickBean.serverMsgId;
                                // Emoji replies target oid when present, otherwise serverMsgId.
                                String oid = !TextUtils.isEmpty(mLongClickBean.oid) ? mLongClickBean.oid : msgId;
                                sendEmojiReplyMessage(emoji.getEmojiId(), oid, mLongClickBean);
                                // The sheet takes Kotlin lambdas, so each must return
                                // Unit.INSTANCE.
                                return Unit.INSTANCE;
                            },
                            clickKey -> {
                                mPopAdapter.dispatchClick(clickKey);
                                return Unit.INSTANCE;
                            }
                    ).show();
                }
            }

            // Branch order matters. Own sending media gets withdraw only. Own 1203 with status
            // other than 1 gets delete only. Types 2217 and 1217 end without a delete entry. Types
            // 2001 and 3001 get delete only. Types 2202 and 1202 get reply, pin and delete.
            // Everything else falls to the general list.
            private List<PopWindowBean> getPopData(ChatMessageBean chatMessageBean) {
                String myUID = SharedPrefsHelper.getValue("userId","");
                List<PopWindowBean> popList = new ArrayList<>();
                if (isOwnSendingMedia(chatMessageBean)) {
                    popList.add(new PopWindowBean(getString(R.string.withdraw), R.drawable.icon_withdraw));
                    return popList;
                }
                if (chatMessageBean.type == ChatMsgType.TYPE_RIGHT_VIDEO
                        && chatMessageBean.senderId != null
                        && chatMessageBean.senderId.equals(myUID)
                        && chatMessageBean.status != 1) {
                    popList.add(new PopWindowBean(getString(R.string.delete), R.drawable.icon_pop_delete));
                    return popList;
                }
                if (chatMessageBean.type == ChatMsgType.TYPE_LEFT_TRANSLATE || chatMessageBean.type == ChatMsgType.TYPE_RIGHT_TRANSLATE) {
                    if (notSaveMsg == 0) {
                        popList.add(new PopWindowBean(getString(R.string.copy), R.drawable.icon_pop_copy));
                        popList.add(new PopWindowBean(getString(R.string.forward), R.drawable.icon_pop_forword));
                    }
                    popList.add(new PopWindowBean(getString(R.string.cancel_translate), R.drawable.icon_pop_cancel_transp));


                } else if (chatMessageBean.type == ChatMsgType.TYPE_RIGHT_CALL || chatMessageBean.type == ChatMsgType.TYPE_LEFT_CALL) {
                    popList.add(new PopWindowBean(getString(R.string.delete), R.drawable.icon_pop_delete));
                    return popList;
                } else if (chatMessageBean.type == ChatMsgType.TYPE_LEFT_VOICE || chatMessageBean.type == ChatMsgType.TYPE_RIGHT_VOICE) {
                    popList.add(new PopWindowBean(getString(R.string.reply), R.drawable.icon_pop_reply));
                    if (pinController != null && pinController.canPin(chatMessageBean)) {
                        popList.add(new PopWindowBean(getString(R.string.topping), R.drawable.icon_msg_action_pin));
                    }
                    popList.add(new PopWindowBean(getString(R.string.delete), R.drawable.icon_pop_delete));
                    return popList;
                } else {
                    //这些是可以的
                    if (isAdmin) {
                            popList.add(new PopWindowBean(getString(R.string.select_more), R.drawable.icon_pop_select_more));
                    }else {
                        if (notSaveMsg == 0 && talkType !=MsgType.CHAT_TYPE_BOT) {
                            popList.add(new PopWindowBean(getString(R.string.select_more), R.drawable.icon_pop_select_more));
                        }
                    }
                    if (pinController != null && pinController.canPin(chatMessageBean)) {
                        popList.add(new PopWindowBean(getString(R.string.topping), R.drawable.icon_msg_action_pin));
                    }

                    // Withdraw is offered only for own messages still inside the recall window. It
                    // is never offered for talkType 103 or 120.
                    if (talkType !=MsgType.CHAT_TYPE_UMI && talkType != MsgType.CHAT_TYPE_BOT) {
                        if (chatMessageBean.senderId.equals(myUID) && !TimeUtil.isOverRecallWindow(chatMessageBean.sendTime) && chatMessageBean.type != ChatMsgType.TYPE_RIGHT_CALL && chatMessageBean.type != ChatMsgType.TYPE_LEFT_CALL) { //自己发送的才能撤回
                            popList.add(new PopWindowBean(getString(R.string.withdraw), R.drawable.icon_withdraw));
                        }
                    }
                    switch (chatMessageBean.type) {
                        case ChatMsgType.TYPE_RIGHT_TEXT:
                        case ChatMsgType.TYPE_LEFT_TEXT:
                            if (notSaveMsg == 0) {
                                popList.add(new PopWindowBean(getString(R.string.copy), R.drawable.icon_pop_copy));
                                if (talkType != MsgType.CHAT_TYPE_BOT) {
                                    popList.add(new PopWindowBean(getString(R.string.forward), R.drawable.icon_pop_forword));
                                }
                            }
                            if (talkType != MsgType.CHAT_TYPE_UMI && talkType != MsgType.CHAT_TYPE_BOT) {
                                popList.add(new PopWindowBean(getString(R.string.reply), R.drawable.icon_pop_reply));
                            }
                            // The body is parsed as JSON text. An active translation with an id
                            // offers cancel. Otherwise, non-URL content offers translate.
                            if (talkType != MsgType.CHAT_TYPE_BOT) {
                                String message = chatMessageBean.body;
                                MessageTextBean messageTextBean = new Gson().fromJson(message, MessageTextBean.class);
                                if (messageTextBean.translate_status == 1) {
                                    if (!TextUtils.isEmpty(messageTextBean.translate_msgId)) {
                                        popList.add(new PopWindowBean(getString(R.string.cancel_translate), R.drawable.icon_pop_cancel_transp));
                                    }
                                } else {
                                    if (!StringHandler.isHttpUrl(messageTextBean.content)) {
                                        popList.add(new PopWindowBean(getString(R.string.translate), R.drawable.icon_pop_transp));
                                    }
                                    // Editing is offered within 24 hours of sending
                                    if (chatMessageBean.type == ChatMsgType.TYPE_RIGHT_TEXT) {
                                        if (!TextUtils.isEmpty(chatMessageBean.sendTime)) {
                                            try {
                                                // sendTime is read as epoch milliseconds. 24 * 60 *
                                                // 60 * 1000 = 86,400,000 ms fits in an int. An
                                                // unparsable time just leaves the edit entry out.
                                                long serverTime = Long.parseLong(chatMessageBean.sendTime);
                                                long currentTime = System.currentTimeMillis();
                                                if ((currentTime - serverTime) <= (24 * 60 * 60 * 1000)) {
                                                    popList.add(new PopWindowBean(getString(R.string.edit), R.drawable.icon_pop_edit));
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                            popList.add(new PopWindowBean(getString(R.string.complaint), R.drawable.icon_pop_report));
                            break;
                        case ChatMsgType.TYPE_RIGHT_IMAGE:
                        case ChatMsgType.TYPE_RIGHT_VIDEO:
                        case ChatMsgType.TYPE_RIGHT_MAP:
                        case ChatMsgType.TYPE_RIGHT_FILE:
                        case ChatMsgType.TYPE_RIGHT_SHARED:
                        case ChatMsgType.TYPE_LEFT_IMAGE:
                        case ChatMsgType.TYPE_LEFT_VIDEO:
                        case ChatMsgType.TYPE_LEFT_MAP:
                        case ChatMsgType.TYPE_LEFT_FILE:
                        case ChatMsgType.TYPE_LEFT_SHARED:
                            if (talkType != MsgType.CHAT_TYPE_UMI && talkType != MsgType.CHAT_TYPE_BOT) {
                                popList.add(new PopWindowBean(getString(R.string.reply), R.drawable.icon_pop_reply));
                            }
                            if (notSaveMsg == 0) {
                                popList.add(new PopWindowBean(getString(R.string.forward), R.drawable.icon_pop_forword));
                                popList.add(new PopWindowBean(getString(R.string.complaint), R.drawable.icon_pop_report));
                            }
                            break;
                        case ChatMsgType.TYPE_RIGHT_CARTE:
                        case ChatMsgType.TYPE_LEFT_CARTE:
                            String mCardMessage = chatMessageBean.body;
                            // For cards, forward and complaint are offered only when userCardType
                            // is 2 and notSaveMsg is 0.
                            MessageCarteBean mMessageCarteBean = new Gson().fromJson(mCardMessage, MessageCarteBean.class);
                            popList.add(new PopWindowBean(getString(R.string.reply), R.drawable.icon_pop_reply));
                            if (mMessageCarteBean.userCardType == 2 && notSaveMsg == 0) {
                                popList.add(new PopWindowBean(getString(R.string.forward), R.drawable.icon_pop_forword));
                                popList.add(new PopWindowBean(getString(R.string.complaint), R.drawable.icon_pop_report));
                            }
                            break;
                        default:
                            break;
                    }
                    // Delete is always the last entry in the general branch.
                    popList.add(new PopWindowBean(getString(R.string.delete), R.drawable.icon_pop_delete));
                }

                return popList;
            }
        });
        // Created after the adapter and RecyclerView are set up, since both are passed in.
        emojiKeyboard = new EmojiKeyboard(this,edChatInput,llRootEmojiPanel,rlContent,mRecyclerView,mAdapter,ivExpression,rvBottomChoice);
        emojiKeyboard.setOnHideBottomChoiceListener(ChattingMessageActivity.this::hideBottomChoicePanel);
        //初始化相关view视图
        EmojiConfigurationUtil.getInstance().initEmotion(this,llPointGroup,vpComplateEmotionLayout,emojiKeyboard);

        emojiKeyboard.setEmoticonPanelVisibilityChangeListener(new EmojiKeyboard.OnEmojiPanelVisibilityChangeListener() {
            @Override
            public void onShowEmojiPanel(int panelHeight) {
                // Hide the bottom choice panel when showing emoji panel
                rvBottomChoice.setVisibility(View.GONE);

                isEmojiShow = true;
                // While the emoji panel is open, it alone takes the bottom inset. This keeps the
                // padding from stacking under the input bar.
                mRecyclerView.scrollToPosition(mAdapter.getData().size() -1);
                // Toggle insets
                InsetHelper.disableInset(rlBottom);
                InsetHelper.disableInset(rvBottomChoice);
                InsetHelper.enableInset(llRootEmojiPanel);
            }
            @Override
            public void onHideEmojiPanel() {
                isEmojiShow = false;
                // Ensure bottom choice panel is hidden when hiding emoji panel
                rvBottomChoice.setVisibility(View.GONE);
                // Toggle insets
                InsetHelper.disableInset(llRootEmojiPanel);
                InsetHelper.disableInset(rvBottomChoice);
                InsetHelper.enableInset(rlBottom);
            }
        });
        vpComplateEmotionLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int oldPagerPos = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //切换底部圆点
                llPointGroup.playByStartPointToNext(oldPagerPos, position);
                oldPagerPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                isKeybordOpen = true;
// Hide bottom choice panel when keyboard is shown
                rvBottomChoice.setVisibility(View.GONE);
                // Scrolling to the last item keeps the newest message visible above the keyboard.
                // The keyboard height is saved each time the keyboard appears.
                mRecyclerView.scrollToPosition(mAdapter.getData().size() -1);
                SharedPrefsHelper.saveSoftKeyboardHeight(ChattingMessageActivity.this);
                // Toggle insets
                InsetHelper.enableInset(rlBottom);
                InsetHelper.disableInset(rvBottomChoice);
            }

            @Override
            public void onKeyboardHide() {
                isKeybordOpen = false;
            }

});

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initPublicSearch();


    }

    /**
     * This wires the search box. A search runs on the IME search action or enter, and clearing the
     * text restores the history saved in currentData.
     */
    private void initPublicSearch() {
        etPublicSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, including only spaces, shows the clear button; an emptied
                // box restores the saved history.
                if (!s.toString().isEmpty()) {
                    ivSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    ivSearchDelete.setVisibility(View.GONE);
                    // Searching sets currentData to null before querying, so the history is
                    // restored only when a saved copy exists.
                    if (currentData != null) {
                        //还原之前的聊天数据
                        mAdapter.setNewInstance(currentData);
                        // The 100 ms delay lets the restored list be laid out before jumping to
                        // its last item.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, Integer.MIN_VALUE);
                            }
                        }, 100);

                    }
                }
            }
        });
        //清除输入框里面的内容
        ivSearchDelete.setOnClickListener(v -> {
            etPublicSearch.setText("");
            ivSearchDelete.setVisibility(View.GONE);
        });
        etPublicSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both cases run the same search. Any other action returns false so the default
                // handling applies.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    actionId = EditorInfo.IME_ACTION_SEARCH;
                }
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                    case KeyEvent.KEYCODE_ENTER:
                        String keyword = etPublicSearch.getText().toString().trim();

                        ivSearchDelete.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(keyword)) {
                            //搜索内容
                            ToolUtils.hideKeyboard(etPublicSearch);
                            // The search runs over the messages loaded in the adapter, so an empty
                            // list shows a toast instead of querying.
                            if (mAdapter.getData().isEmpty()) {
                                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.no_search_content));
                            } else {
                                //重置之前的聊天记录值
                                currentData = null;
                                mPresenter.queryPublic(mAdapter.getData(), mConID, keyword);
                            }
                        } else {
                            ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.please_input));
                        }
                        // The action is consumed even for an empty keyword, after the toast is
                        // shown.
                        return true;
                }
                return false;
            }
        });

    }

    /**
     * 判断是否隐藏未读消息提示
     */
    private void judgMentUnreadTipDismiss(int firstVisibleItemPosition) {
        // An out-of-range position is caught here. The tip hides only when the first visible
        // message has the id stored in mScrollMsgId.
        try {
            ChatMessageBean data = mAdapter.getData().get(firstVisibleItemPosition);
            if (!TextUtils.isEmpty(data.msgId) && data.msgId.equals(mScrollMsgId)) {
                rlUnreadTip.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mUserId = SharedPrefsHelper.getValue("userId", "");

        //查询本地数据
        mPresenter.queryMessageTable(mConID, mPage);

        //请求使用麦克风权限
        requestVoiceAboutPermission();

        // Grade 1 is the default, which gives 15 sp in changeLocalFountSize.
        mFountGrade = SharedPrefsHelper.getValue("fontSizeGrade", 1);

        changeLocalFountSize();

        // P2P trade chat special handling
        if (isP2pTradeChat()) {
            refreshP2pTopCard();
            // The order number comes from the launching intent and is null when that extra is
            // absent.
            ensureP2pTradeChatReady(getIntent().getStringExtra("orderNo"));
        }

    }


    /**
     * 改变编辑框字体大小
     */
    private void changeLocalFountSize() {

        // Grades 0 to 5 map to 14, 15, 17, 19, 21 and 23 sp; any other value leaves the input's
        // current size unchanged.
        switch (mFountGrade) {
            case 0:
                edChatInput.setTextSize(14);
                break;
            case 1:
                edChatInput.setTextSize(15);
                break;
            case 2:
                edChatInput.setTextSize(17);
                break;
            case 3:
                edChatInput.setTextSize(19);
                break;
            case 4:
                edChatInput.setTextSize(21);
                break;
            case 5:
                edChatInput.setTextSize(23);
                break;
        }
    }

    /**
     * 初始化长按消息弹出菜单
     */
    private void initPopView(int type) {
        View view = View
                .inflate(this, R.layout.layout_chat_edite_popwindow, null);
        // The last argument makes the popup focusable, so it takes focus while shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        llPopwindow = view.findViewById(R.id.ll_popwindow);
        // Measuring with unspecified specs gives the menu its wrap-content size before the popup
        // is shown, so that size can be read when placing it.
        llPopwindow.measure(0, 0);

        // 设置点击弹出菜单外关闭
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        initPopChildView(view);
    }

    private void initPopChildView(View view) {
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.pop_recyclerview);
        emojiRv = (RecyclerView) view.findViewById(R.id.rv_reply_emoji);
        rv.setLayoutManager(new LinearLayoutManager(this));
        emojiRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(mPopAdapter = new ChatLongClickPopAdapter());

        // This is recomputed each time the menu is built, for whichever message is in
        // mLongClickBean.
        isShowReplyEmoji = false;

        //判断一下表情回复是否需要显示
        if (mLongClickBean.type == ChatMsgType.TYPE_RIGHT_TEXT || mLongClickBean.type == ChatMsgType.TYPE_RIGHT_IMAGE ||
                mLongClickBean.type == ChatMsgType.TYPE_RIGHT_VIDEO || mLongClickBean.type == ChatMsgType.TYPE_LEFT_VIDEO ||
                mLongClickBean.type == ChatMsgType.TYPE_LEFT_TEXT || mLongClickBean.type == ChatMsgType.TYPE_LEFT_IMAGE) {
            //talkType 为 120 或者是自己正在发送的媒体消息时，不显示表情回复
            isShowReplyEmoji = talkType != MsgType.CHAT_TYPE_BOT && !isOwnSendingMedia(mLongClickBean);
        } else {
            isShowReplyEmoji = false;
        }

        ReplyEmojiAdapter emojiAdapter = new ReplyEmojiAdapter(ReplyEmojiEnum.getList(), value -> {
            String emojiId = value.getEmojiId();
            //服务器返回消息ID
            String serverMsgId = mLongClickBean.serverMsgId;
            // A non-empty oid takes precedence over serverMsgId as the target id; the reply branch
            // uses the same rule for replyMsgId.
            if (!TextUtils.isEmpty(mLongClickBean.oid)) {
                serverMsgId = mLongClickBean.oid;
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();// 收起菜单
            }

            sendEmojiReplyMessage(emojiId, serverMsgId, mLongClickBean);
        });
        emojiRv.setAdapter(emojiAdapter);
        emojiRv.setVisibility((isShowReplyEmoji) ? View.VISIBLE : View.GONE);

        mPopAdapter.setOnClickListener(new ChatLongClickPopAdapter.OnClickListener() {
            @Override
            public void onClick(String text) {
                // With no long-pressed message, the menu only closes and no action runs.
                if (mLongClickBean == null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();// 收起菜单
                    }
                    return;
                }
                if (getString(R.string.topping).equals(text)) {
                    if (pinController != null) pinController.pin(mLongClickBean);
                } else if (getString(R.string.copy).equals(text)) {
                    // Copy parses the body as MessageTextBean JSON and puts its content on the
                    // clipboard.
                    MessageTextBean textBean = new Gson().fromJson(mLongClickBean.body, MessageTextBean.class);
                    ClipboardManager cm = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
                    cm.setText(textBean.content);
                    ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.copy_success));
                } else if (getString(R.string.delete).equals(text)) {
                    //失败情况下的消息删除,需要特判下, 未成功
                    if (mLongClickBean.type == ChatMsgType.TYPE_RIGHT_VIDEO && mLongClickBean.status != 1) {
                        mPresenter.deleteMessagaInTable(mConID, mLongClickBean.msgId);
                    } else {
                        // Admins choose between deleting for everyone and deleting locally; others
                        // only delete from the local table.
                        if (isAdmin) {
                            showAdminDeleteChoice(() -> {
                            // Every loaded message sharing the long-pressed msgId is flagged as
                            // selected, and the whole list goes to deleteForEveryOne with those
                            // flags.
                            List<ChatMessageBean> data = mAdapter.getData();
                            for (ChatMessageBean chatMessageBean : data) {
                                if (chatMessageBean.msgId != null && mLongClickBean.msgId.equals(chatMessageBean.msgId)) {
                                    chatMessageBean.isSelected = true;
                                }
                            }

                            mPresenter.deleteForEveryOne(mConID, data, mLongClickBean.msgId);
                        }, () -> {
                                mPresenter.deleteMessagaInTable(mConID, mLongClickBean.msgId);
                        });
                        } else {
                            mPresenter.deleteMessagaInTable(mConID, mLongClickBean.msgId);
                        }
                    }
                } else if (getString(R.string.select_more).equals(text)) {
                    rvBottomChoice.setVisibility(View.GONE);
                    setSelectorChromeVisible(true);
                    rlChat.setVisibility(View.GONE);
                    rlSelectorBootom.setVisibility(View.VISIBLE);
                    // Selection starts at the long-pressed position and the title shows a count of
                    // 1.
                    mAdapter.showSelecter(true, mLongPosition);
                    mAdapter.getSelectedList().clear();
                    updateSelectTitle(1);
                } else if (getString(R.string.withdraw).equals(text)) {
                    // The user's own media that is still sending is cancelled locally instead of
                    // being withdrawn through the presenter.
                    if (isOwnSendingMedia(mLongClickBean)) {
                        cancelVideoUpload(mLongClickBean);
                    } else {
                        mPresenter.withDrawMessage(mLongClickBean);
                    }
                } else if (getString(R.string.forward).equals(text)) {
                    List<ChatMessageBean> chatMessageBeans = new ArrayList<>();
                    chatMessageBeans.add(mLongClickBean);

                    // Types 1201, 1203 and 1210 are refused before the forward screen opens unless
                    // status is 1, which this menu treats as sent successfully.
                    if ((mLongClickBean.type == ChatMsgType.TYPE_RIGHT_IMAGE
                            || mLongClickBean.type == ChatMsgType.TYPE_RIGHT_VIDEO
                            || mLongClickBean.type == ChatMsgType.TYPE_RIGHT_FILE)
                            && mLongClickBean.status != 1) {
                        //未发送成功的这类消息不让转发
                        ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.not_forward));
                        return;
                    }
                    startActivityForResult(new Intent(ChattingMessageActivity.this, ForwardMessageActivity.class).putExtra("conId", mConID)
                            .putExtra("messageData", (Serializable) chatMessageBeans), REQUEST_CODE_CHOICE_FRIENDS_SINGLE_FORWARD);
                    chatMessageBeans.clear();

                } else if (getString(R.string.quote).equals(text)) {
                    MessageTextBean textBean = new Gson().fromJson(mLongClickBean.body, MessageTextBean.class);
                    String umsnick = "";
                    // If several members match the sender, the last match's nickname wins. If none
                    // match, or the list is empty, the bean's own nickName is used.
                    if (memberList != null&& memberList.size()>0) {

                        for (GroupMember groupMember : memberList) {
                            if (groupMember.userId.equals(mLongClickBean.senderId)) {
                                Log.e("splash","nickname = ="+ groupMember.nickName);
                                umsnick = groupMember.nickName;
                            }
                        }
                    }
                    // The quote is built ahead of any existing draft. For sender nickname "N",
                    // content "hi" and draft "ok", the input becomes "「N: hi」", a dashed separator
                    // line, then "ok".
                    StringBuffer nickname = new StringBuffer("「");

                    if (mLongClickBean.senderId.equals(mUserId)) {
                        nickname.append(getString(R.string.me)).append(": ").append(textBean.content).append("」\n- - - - - - - - - - - - - - -\n");
                    } else {
                        if (TextUtils.isEmpty(umsnick)) {
                            umsnick = mLongClickBean.nickName;
                        }
                        nickname.append(umsnick).append(": ").append(textBean.content).append("」\n- - - - - - - - - - - - - - -\n");
                    }
                    String beforeInput = edChatInput.getText().toString();
                    if (!TextUtils.isEmpty(beforeInput)) {
                        nickname.append(beforeInput);
                    }
                    edChatInput.setText(nickname.toString());
                    edChatInput.requestFocus();
                    // This places the cursor after the quote and any previous draft.
                    edChatInput.setSelection(edChatInput.getText().toString().length());
                } else if (getString(R.string.translate).equals(text)) {
                    mPresenter.translateText(mLongClickBean);
                } else if (getString(R.string.cancel_translate).equals(text)) {
                    mPresenter.cancelTranslate(mLongClickBean);
                } else if (getString(R.string.chang_to_earpiece).equals(text)) {

                } else if (getString(R.string.chang_to_speaker).equals(text)) {

                } else if (getString(R.string.complaint).equals(text)) {
                    //跳转至人员举报界面
                    startActivity(new Intent(ChattingMessageActivity.this, PersonReportActivity.class));
                } else if (getString(R.string.reply).equals(text)) {
                    // A reply is allowed only when status is 1, so replyMsgId always comes from a
                    // sent message.
                    if (mLongClickBean.status != 1) {
                        //如果是消息发送异常，不让继续子啊操作
                        ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.message_not_send_success));
                        return;
                    }
                    rlReply.setVisibility(View.VISIBLE);
                    //引用的消息服务器ID
                    if (TextUtils.isEmpty(mLongClickBean.oid)) {
                        replyMsgId = mLongClickBean.serverMsgId;
                    } else {
                        replyMsgId = mLongClickBean.oid;
                    }

                    // Only type codes above 1000 fill the reply preview, using the remainder as
                    // the attachment kind. For example, 1203 % 1000 = 203 and 2203 % 1000 = 203
                    // give the same kind. Lower codes show the reply bar with no preview content.
                    if (mLongClickBean.type > 1000) {
                        int replyAttachMsgType = mLongClickBean.type % 1000;
                        setReplyContent(replyAttachMsgType, mLongClickBean);
                    }
                } else if (getString(R.string.edit).equals(text)) {
                    if (mLongClickBean.status != 1) {
                        //如果是消息发送异常，不让继续子啊操作
                        ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.message_not_send_success));
                        return;
                    }
                    // The reply bar is reused for editing, with its title replaced by the edit
                    // label.
                    isEditMessage = true;
                    rlReply.setVisibility(View.VISIBLE);
                    tvReplyFriendNickname.setText(getResources().getString(R.string.edit_message));
                    setEditContent(mLongClickBean);
                }
                // Every branch that does not return early closes the menu here; the early returns
                // in forward, reply and edit leave it open.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();// 收起菜单
                }
            }
        });
    }

    /**
     * 设置编辑对话框消息内容
     */
    private void setEditContent(ChatMessageBean chatMessageBean) {
        tvReplyContent.setEllipsize(TextUtils.TruncateAt.END);
        MessageTextBean textBean = new Gson().fromJson(chatMessageBean.body, MessageTextBean.class);
        //需要移除末尾换行符
        textBean.content = ToolUtils.removeTrailingNewline(textBean.content);
        // Links and phone numbers get a clickable span in the preview, but the input receives the
        // plain text; otherwise both receive the emoji-rendered span.
        if (StringHandler.isHttpUrl(textBean.content) || ToolUtils.isMobile(textBean.content)) {
            //文字中带有超链接以及电话内容需要特殊处理
            SpannableString httpSpan = StringHandler.showHttpAndMobile(textBean.content, true, this);
            tvReplyContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvReplyContent.setText(httpSpan);
            edChatInput.setText(textBean.content);
        } else {
            SpannableString emotionContent = SpanStringUtils.getEmotionContent(tvReplyContent.getContext(), tvReplyContent, textBean.content);
            tvReplyContent.setText(emotionContent);
            edChatInput.setText(emotionContent);
        }
        // This places the cursor at the end of the text being edited.
        edChatInput.setSelection(edChatInput.getText().length());
    }


    // Fills the reply preview bar; msgType selects how the replied message is summarised
    private void setReplyContent(int msgType, ChatMessageBean replyBean) {
        String senderId = replyBean.senderId;
        String sendName = "";
        if (talkType == MsgType.CHAT_TYPE_GROUP) {
            if (memberList != null && memberList.size() > 0) {
                for (GroupMember groupMember : memberList) {
                    if (groupMember != null && senderId != null && senderId.equals(groupMember.userId)) {
                        sendName = groupMember.nickName;
                        break;
                    }
                }
            }
        } else {
            if (((String) SharedPrefsHelper.getValue("userId", "")).equals(senderId)) {
                sendName = SharedPrefsHelper.getValue("nickName", "");
            } else {
                sendName = tvNameChat.getText().toString().trim();
            }
        }
        ivReplyMediaPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tvReplyFriendNickname.setText(getResources().getString(R.string.reply_friend, sendName));
        switch (msgType) {
            case MsgType.MSG_TYPE_200_TEXT:
                ivReplyMediaPic.setVisibility(View.GONE);
                tvReplyContent.setEllipsize(TextUtils.TruncateAt.END);
                String showContent = new Gson().fromJson(replyBean.body, MessageTextBean.class).content;
                showContent = ToolUtils.removeTrailingNewline(showContent);

                // Links and phone numbers become clickable spans, which need LinkMovementMethod to
                // receive taps. Other text only gets emoji spans.
                if (StringHandler.isHttpUrl(showContent) || ToolUtils.isMobile(showContent)) {
                    SpannableString spannableString = StringHandler.showHttpAndMobile(showContent, true, this);
                    tvReplyContent.setMovementMethod(LinkMovementMethod.getInstance());
                    tvReplyContent.setText(spannableString);
                } else {
                    SpannableString spannableString = SpanStringUtils.getEmotionContent(tvReplyContent.getContext(), tvReplyContent,
                            showContent);
                    tvReplyContent.setText(spannableString);
                }
                break;
            case MsgType.MSG_TYPE_201_IMAGE:
                ivReplyMediaPic.setVisibility(View.VISIBLE);
                String url = new Gson().fromJson(replyBean.body, MessageImageBean.class).url;
                // When the image has no uploaded url yet, the local file path is shown.
                url = TextUtils.isEmpty(url) ? new Gson().fromJson(replyBean.body, MessageImageBean.class).localPath : url;
                Log.e("splash", url);
                Glide.with(ivReplyMediaPic.getContext())
                        .load(OssNetManager.getOssUrl(url))
                        .centerCrop()
                        .placeholder(R.drawable.icon_default_chat_img)
                        .into(ivReplyMediaPic);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_image));
                break;
            case MsgType.MSG_TYPE_203_VIDEO:
                ivReplyMediaPic.setVisibility(View.VISIBLE);
                String avaUrl = new Gson().fromJson(replyBean.body, MessageVideoBean.class).cover_url;
                // When the video has no uploaded cover, the local cover path is shown.
                avaUrl = TextUtils.isEmpty(avaUrl) ? new Gson().fromJson(replyBean.body, MessageVideoBean.class).localCoverPath : avaUrl;
                Glide.with(ivReplyMediaPic.getContext())
                        .load(OssNetManager.getOssUrl(avaUrl))
                        .centerCrop()
                        .placeholder(R.drawable.icon_default_chat_img)
                        .into(ivReplyMediaPic);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_video));
                break;
            case MsgType.MSG_TYPE_202_VOICE:
                ivReplyMediaPic.setVisibility(View.GONE);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_voice));
                break;
            case MsgType.MSG_TYPE_210_FILE:
                ivReplyMediaPic.setVisibility(View.GONE);
                MessageFileBean fileInfo = new Gson().fromJson(replyBean.body, MessageFileBean.class);
                // MIDDLE ellipsis keeps both the start and the end of a long file name visible.
                tvReplyContent.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tvReplyContent.setText(getResources().getString(R.string.con_last_message_file) + " " + fileInfo.fileName);
                break;
            case MsgType.MSG_TYPE_215_SHARED:
                ivReplyMediaPic.setVisibility(View.GONE);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_link));
                break;
            case MsgType.MSG_TYPE_220_P2P_ORDER:
                ivReplyMediaPic.setVisibility(View.GONE);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_p2p_order));
                break;
            case MsgType.MSG_TYPE_204_LOCATION:
                ivReplyMediaPic.setVisibility(View.GONE);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_location));
                break;
            case MsgType.MSG_TYPE_205_CARD:
                ivReplyMediaPic.setVisibility(View.GONE);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.con_last_message_carte));
                break;
            // Any type without a case gets the "not supported" text and no thumbnail.
            default:
                ivReplyMediaPic.setVisibility(View.GONE);
                tvReplyContent.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.this_versation_not_support));
                break;

        }

    }


    @Override
    public void translateFail() {
        // May be called off the main thread, so the view work is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadding();
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.translate_fail));
            }
        });

    }


    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent in-process through that
     * manager reach mRecive. It has to be unregistered through the same manager.
     */
    private void registerMyReceiver() {

        IntentFilter myIntenFilter = new IntentFilter();


        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_system_message");


        myIntenFilter.addAction("co.jaldalio.chatapp.one.message.have.read");    // 单聊已读
        myIntenFilter.addAction("co.jaldalio.chatapp.notify.new.message");   //有新消息
        myIntenFilter.addAction("co.jaldalio.chatapp.open.chat.messages.changed");
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_withdrawal_message");//消息撤回
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_delete_message");//  删除消息
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_clear_message_content");//清空消息聊天记录广播
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_delete_quit_group");//删除并退出群聊
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_show_chatting_unread_count");//未读消息总数

        myIntenFilter.addAction("co.jaldalio.chatapp.action.tochat");
        myIntenFilter.addAction("co.jaldalio.chatapp.removelabel.blacklist");// 移出黑名单
        myIntenFilter.addAction("co.jaldalio.chatapp.friend.delete");// 删除好友
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_announcementchange_message");// 群公告修改

        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_message_send_faild");//消息发送失败

        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_updata_message_status");//更新消息状态
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_message_delete_message_video");//删除消息视频广播
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_group_message_have_read");   // 群聊已读
        myIntenFilter.addAction("co.jaldalio.chatappgroup_call_change");
        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_message_local_send_time");

        myIntenFilter.addAction("co.jaldalio.chatapp_removed_group");   //群聊被移出
        myIntenFilter.addAction("co.jaldalio.chatapp_dissolve_group");   //群被解散
        myIntenFilter.addAction("co.jaldalio.chatapp_edit_group_permission");   //群修改权限

        myIntenFilter.addAction("co.jaldalio.chatapp_update_swap_status");//更新交易广播

        myIntenFilter.addAction("co.jaldalio.chatapp_broadcast_updata_message");   //刷新当前消息
        myIntenFilter.addAction("co.jaldalio.chatapp.p2p.otc.history.done");
        myIntenFilter.addAction("co.jaldalio.chatapp.p2p.order.changed");
        myIntenFilter.addAction("co.jaldalio.chatapp.p2p.conversation.removed");
        myIntenFilter.addAction("co.jaldalio.chatappdown_file_intent");//文件下载
        myIntenFilter.addAction("co.jaldalio.chatappreceive_group_call_end");
        //更新星星数量广播
        myIntenFilter.addAction("co.jaldalio.chatapp_action_update_chat_star_amount");
        myIntenFilter.addAction("co.jaldalio.chatapp_action_insert_no_free_chat_count");
        LocalBroadcastManager.getInstance(this).registerReceiver(mRecive, myIntenFilter);
    }


    private void showRightBot(String showFreeChatCount, String readyCount, String showStarBalance) {
        // Posted to the main looper so callers on any thread can update the views.
        new Handler(Looper.getMainLooper()).post(()->{
            // Returns when the view is not bound, so a late call does nothing.
            if (rlRightBot == null){
                return;
            }
            rlRightBot.setVisibility(View.VISIBLE);
            // The balance must be exactly the string "0". Any other text, including an empty
            // string, shows the free-count line instead.
            boolean isEnogtnAccountBalance = "0".equals(showStarBalance);
            if (isEnogtnAccountBalance){
                tvChatStar_balance.setVisibility(View.VISIBLE);
                tvChatFreeCount.setVisibility(View.GONE);
                // With no balance, the tap reloads the online config behind a loading indicator.
                tvChatStar_balance.setText(StringHandler.formatNumber(readyCount, false));
                tvChatStar_balance.setOnClickListener(v -> {
                    showLoading();
                    mPresenter.getOnlineConfig();
                });
            } else {
                tvChatStar_balance.setVisibility(View.GONE);
                tvChatFreeCount.setVisibility(View.VISIBLE);
                tvChatFreeCount.setText(getResources().getString(R.string.free_count, showStarBalance, showFreeChatCount));
            }
        });
    }

    private void insertMessage(String starChatCount) {

        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()){
                return;
            }
            if(mAdapter != null){
                // Records that the count row has been inserted.
                firstAdd = 1;
                ChatMessageBean messageBean = new ChatMessageBean();
                // A local row whose body is the star chat count string. It has no
                // sender or msgId.
                messageBean.type = ChatMsgType.TYPE_NO_FREE_CHAT;
                messageBean.body = starChatCount;
                messageBean.conId = mConID;
                messageBean.sendTime = "" +  System.currentTimeMillis();
                mAdapter.addData(messageBean);

                // The scroll waits 100 ms so the row just added is laid out first.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutManager != null) {
                            // Integer.MIN_VALUE is the layout manager's invalid-offset marker.
                            // This call therefore acts like scrollToPosition and just brings the
                            // last row into view.
                            layoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1,Integer.MIN_VALUE);
                        }
                    }
                },100);
            }
        });
    }

    private void sendEmojiReplyMessage(String emoji, String replyEmojiMsgId, ChatMessageBean longClickBean) {
        if (longClickBean == null) return;

        Log.e("splash","replyEmojiMsgId = " + replyEmojiMsgId);
        try {
            //拼装json对象
            JSONObject userJson = new JSONObject();
            userJson.put("avatar",SharedPrefsHelper.getValue("icon",""));
            userJson.put("name",SharedPrefsHelper.getValue("nickName",""));
            userJson.put("userId",SharedPrefsHelper.getValue("userId",""));

            JSONObject payloadJson = new JSONObject();
            // The user is nested as a JSON string, while the payload is a nested object. Receivers
            // must parse emojiReactionUser a second time.
            payloadJson.put("emojiReactionUser",userJson.toString());
            payloadJson.put("emojiReactionId",emoji);

            JSONObject json = new JSONObject();
            json.put("con_id",mConID);
            json.put("c_type",resolveConType());
            json.put("msgid",replyEmojiMsgId);
            json.put("payload",payloadJson);
            Log.e("splash","json = " + json.toString());
            mPresenter.sendEmojiReplyMessage(longClickBean,json);
        }catch (Exception e){
            Log.e("splash","e = " + e.getMessage());
        }
    }
    private void sendEditMessage(String newContent) {
        if (mLongClickBean == null) return;
        String sendMsgId = mPresenter.getSendSeverMsgId(mLongClickBean);
        Log.e("splash", "msgId = " + mLongClickBean.serverMsgId);
        Log.e("splash", "msgId = " + sendMsgId);
        try {
            JSONObject object = new JSONObject();
            object.put("content", newContent);
            object.put("msgid", mLongClickBean.serverMsgId);
            // The reply bar is hidden and edit mode cleared before the presenter call, so the
            // input returns to normal regardless of the send result.
            rlReply.setVisibility(View.GONE);
            isEditMessage = false;
            mPresenter.sendEditMessage(mLongClickBean, object);
        } catch (Exception e) {
            Log.e("splash", "e = " + e.getMessage());
        }
    }
    private void sendCreateMusic(String content, String musicTaskId, String musicAction){

        // Every sender adds the row to the adapter before handing it to the presenter, so it shows
        // at once. The msgId is a fresh UUID for each message.
        ChatMessageBean messageBean = new ChatMessageBean();
        messageBean.type = ChatMsgType.TYPE_RIGHT_TEXT;
        JsonObject object = new JsonObject();
        object.addProperty("content", content);
        // taskid is always present, with an empty string when there is no task id.
        object.addProperty("taskid", TextUtils.isEmpty(musicTaskId) ? "" : musicTaskId);
        object.addProperty("action",musicAction);
        messageBean.body = object.toString();
        Log.e("splash","body = " + messageBean.body);
        messageBean.sendTime = ""+ System.currentTimeMillis();
        messageBean.senderId = mUserId;
        messageBean.msgId = UUID.randomUUID().toString();
        messageBean.conType = resolveConType();
        mAdapter.addData(messageBean);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        // Row type 1200 pairs with presenter kind 200. Map and card messages follow the same
        // pairing: 1204/204 and 1205/205.
        mPresenter.sendMessage(isGroup, talkType, messageBean, null, mConID, MsgType.MSG_TYPE_200_TEXT);
    }
    private  void sendMessage(String content){

        // The reply flag must be read before the reply bar is hidden a few lines below. Reading it
        // afterwards would always give 1 and drop replyMsgId from the body.
        int chatMode = rlReply.getVisibility() == View.VISIBLE ? 2 : 1;
        ChatMessageBean messageBean = new ChatMessageBean();
        messageBean.type = ChatMsgType.TYPE_RIGHT_TEXT;
        // content must not be null, since it is trimmed here.
        messageBean.body = judgmentHasTip(content.trim(),chatMode).toString();
        messageBean.sendTime = "" + System.currentTimeMillis();
        messageBean.senderId = mUserId;
        messageBean.msgId = UUID.randomUUID().toString();
        Log.e("splash","send smgid = " + messageBean.msgId);
        messageBean.conType = resolveConType();
        mAdapter.addData(messageBean);
        rlReply.setVisibility(View.GONE);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        mPresenter.sendMessage(isGroup, talkType, messageBean, null, mConID, MsgType.MSG_TYPE_200_TEXT);


    }
    /**
     * Type 130 takes precedence over the group flag. Otherwise groups are 101 and one-to-one chats
     * are 100.
     */
    private int resolveConType() {
        if (talkType == MsgType.CHAT_TYPE_P2P) {
            return MsgType.CHAT_TYPE_P2P;
        }
        return isGroup ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
    }
    // Builds the text body; chatMode 2 means the message is a reply
    private JsonObject judgmentHasTip(String content,int chatMode){
        JsonObject object = new JsonObject();
        object.addProperty("content", content);
        // Conversation type 130 carries the conversation id as order_id.
        if (talkType == MsgType.CHAT_TYPE_P2P) {
            if (!TextUtils.isEmpty(mConID)) {
                object.addProperty("order_id", mConID);
            }
        }
        // "@all" wins over any individual mentions, and the member list is then ignored.
        if (tipsAll){
           object.addProperty("tipUsers", "@all");
        }else {
           if (content.contains("@")){
               if (tipsUserList != null && !tipsUserList.isEmpty()){
                   StringBuilder tipsUser = new StringBuilder();
                   Set<String> added = new HashSet<>();
                   for (GroupMember member : tipsUserList){
                       if (!TextUtils.isEmpty(member.nickName) && content.contains(member.nickName)){
                           // A member listed twice is added only once, keyed by userId.
                           if (!added.contains(member.userId)){
                               tipsUser.append(member.userId).append(",");
                               added.add(member.userId);
                           }
                       }
                   }
                   if (tipsUser.length() > 0){
                       // Drops the comma after the last id.
                       tipsUser.setLength(tipsUser.length() - 1);
                       object.addProperty("tipUsers", tipsUser.toString());
                   }
               }
           }
        }
        // replyMsgId is only attached for replies. It is not checked here, so it must already be
        // set when the reply bar is visible.
        if (chatMode == 2){
             object.addProperty("replyMsgId", replyMsgId);
        }
        return object;
    }
     private void sendMapMessage(MessageMapBean messageMapBean){

         ChatMessageBean messageBean = new ChatMessageBean();
         messageBean.type = ChatMsgType.TYPE_RIGHT_MAP;
         JsonObject object = new JsonObject();
         object.addProperty("url",messageMapBean.url);
         object.addProperty("lat",messageMapBean.lat);
         object.addProperty("lon",messageMapBean.lon);
         object.addProperty("title",messageMapBean.title);
         object.addProperty("subTitle",messageMapBean.subTitle);
         messageBean.body =object.toString();
         messageBean.sendTime = ""+ System.currentTimeMillis();
         messageBean.senderId = mUserId;
         messageBean.msgId = UUID.randomUUID().toString();
         messageBean.conType = resolveConType();
         mAdapter.addData(messageBean);
         mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
         mPresenter.sendMessage(isGroup, talkType, messageBean, null, mConID, MsgType.MSG_TYPE_204_LOCATION);

     }
    private void startGroupMemberActivity(){
        // Only groups have members to mention.
        if (isGroup){
            Intent intent = new Intent(this, SelectTipsUserActivity.class);
            intent.putExtra("conId",mConID);
            startActivityForResult(intent,REQUEST_CODE_SELECT_TIP_USER);
        }
    }



    @Override
    public void sendCarteMessage(FriendInfo.DataBean dataBean) {
        // The loading indicator is dismissed before the card is built.
        dismissLoadding();
        ChatMessageBean messageBean = new ChatMessageBean();
        messageBean.type = ChatMsgType.TYPE_RIGHT_CARTE;
        JsonObject object = new JsonObject();
        object.addProperty("umiId",dataBean.getUmiId());
        object.addProperty("nickname",dataBean.getNickName());
        object.addProperty("icon",dataBean.getIcon());
        object.addProperty("userId",dataBean.getUserId());
        // userCardType 1 is written unconditionally for every card sent here.
        object.addProperty("userCardType",1);
        messageBean.body = object.toString();
        messageBean.sendTime = ""+ System.currentTimeMillis();
        messageBean.senderId = mUserId;
        messageBean.msgId = UUID.randomUUID().toString();
        messageBean.conType = resolveConType();
        mAdapter.addData(messageBean);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        mPresenter.sendMessage(isGroup, talkType, messageBean, null, mConID, MsgType.MSG_TYPE_205_CARD);

    }


    @Override
    public void showAnnout(AnnouncementChangeModel announce) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (isFinishing() || isDestroyed()){
                    return;
                }
                // Rebinds the banner views by id when the bound fields are empty.
                if (tvAnnout == null) {
                    tvAnnout = (TextView) findViewById(R.id.tv_annout);
                    tvPulishMan = (TextView) findViewById(R.id.tv_pulish_man);
                   rlAnnout = (LinearLayout) findViewById(R.id.rl_annout);
                }
                tvAnnout.setText(announce.announcement);
                String name = announce == null ? "" :PersonNames.show(announce.modifierNickname,announce.modifierUmiId,announce.modifierId);
                // An empty publisher name shows only the publish text. A name such as "Lee"
                // becomes "[Lee]" followed by it.
                tvPulishMan.setText(TextUtils.isEmpty(name) ? getString(R.string.publish) : "[" + name + "]" + getString(R.string.publish));
                rlAnnout.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        });
    }


    @Override
    public void hideAccont() {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (isFinishing() || isDestroyed()){
                    return;
                }
                // Resets the banner to its collapsed state: one line, publisher hidden, toggle
                // unselected. The next display therefore starts collapsed.
                rlAnnout.setVisibility(View.GONE);
                tvAnnout.setMaxLines(1);
                tvPulishMan.setVisibility(View.GONE);
                ivSelectedAnnout.setSelected(false);
            } catch (Exception e) {

            }
        });
    }

    @Override
    public void downComplete(boolean isSucess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // Leaves multi-select mode whether the download succeeded or failed.
                setSelectorChromeVisible(false);//退出多选状态
                rlChat.setVisibility(View.VISIBLE);
                rlSelectorBootom.setVisibility(View.GONE);
                mAdapter.showSelecter(false);
                ToastUtil.showCenter(ChattingMessageActivity.this, getString(isSucess ? R.string.download_sucess : R.string.download_fail));
            }
        });
    }

    /**
     * 判断自己已经在群里的回调
     */
    @Override
    public void selfIsINGroup(boolean isInGroup) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The post may run after the activity is closing, so views are not touched then.
            if (isFinishing() || isDestroyed()) return;
            if (ivConIcon != null) ivConIcon.setVisibility(isInGroup ? View.VISIBLE : View.GONE);
            if (ivMore != null) ivMore.setVisibility(isInGroup ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * 请求消息成功更新界面
     */
    @Override
    public void showView(List<ChatMessageBean> dataList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs before setNewInstance so the adapter binds the list with the marks already
                // applied.
                markIdleVideoUploads(dataList);
                mAdapter.setNewInstance(dataList);
            }
        });
    }

    @Override
    public void startShowLocationActivity(String lat, String lon, boolean isMainland) {
        startActivity(new Intent(this, MarkLocationActivity.class)
                .putExtra("lat", lat)
                .putExtra("lon", lon)
                .putExtra("isMainland", isMainland));
    }

    /**
     * 展示当前对话未读数量
     */
    @Override
    public void showUserThisChatUnRead(int unReadCount, int scrollPosition, String scrollMsgId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) return;
                if (tvUnreadCount == null || rlUnreadTip == null) return;
                // Prefixes the unread count, e.g. 5 gives "5" followed by the localized text.
                tvUnreadTextThis.setText(unReadCount + getString(R.string.this_chat_unread_message));
                rlUnreadTip.setVisibility(View.VISIBLE);
                // unReadPosition holds the pending jump target; -1 means no tip is pending.
                unReadPosition = scrollPosition;
                mScrollMsgId = scrollMsgId;
                rlUnreadTip.setOnClickListener(view -> {
                    rlUnreadTip.setVisibility(View.GONE);
                    unReadPosition = -1;
                    // The listener is rebuilt on each call and uses this call's message id.
                    mPresenter.scrollToThisMsgForUnreadMessage(mConID, scrollMsgId);
                });
            }
        });
    }

    /**
     * 定位到指定位置刷新数据
     */
    @Override
    public void scrollFromThisPosition(List<ChatMessageBean> newList, int page, int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPage = page;
                mAdapter.setNewInstance(newList);
                // First jumps to the newest item, then to the requested position; the later call
                // decides where the list stops.
                mRecyclerView.scrollToPosition(newList.size() - 1);
                mRecyclerView.scrollToPosition(position);
                refreshRedPacketNotice();
            }
        });
    }

    /**
     * 聊天背景拉取成功
     */
    @Override
    public void showBgImageUrl(String bgImageUrl) {
        // An empty URL leaves the current background unchanged.
        if (!TextUtils.isEmpty(bgImageUrl)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "default" clears any image and falls back to the plain chat color; any other
                    // value is resolved through getOssUrl.
                    if (bgImageUrl.equals("default")) {
                        ivBackgroundImage.setImageDrawable(null);
                        ivBackgroundImage.setBackgroundColor(ContextCompat.getColor(ChattingMessageActivity.this, R.color.chat_content_color));
                    } else {
                        Glide.with(ChattingMessageActivity.this).load(OssNetManager.getOssUrl(bgImageUrl))
                                .placeholder(null)
                                .into(ivBackgroundImage);
                    }
                }
            });
        }
    }

    @Override
    public void scrollFromThisPositionForUnreadMessage(List<ChatMessageBean> newList, int page, int scrollPosition) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPage = page;
                mAdapter.setNewInstance(newList);
                // Same two-step jump as scrollFromThisPosition, but the red packet notice is not
                // refreshed here.
                mRecyclerView.scrollToPosition(newList.size() - 1);
                mRecyclerView.scrollToPosition(scrollPosition);
            }
        });
    }

    /**
     * 展示加号选择内容
     */
    @Override
    public void showBottomChoice(List<BottomChoiceBean> bottomChoiceBeans) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 加号面板绑定到 ViewPager
                bindPlusPanelPages(bottomChoiceBeans);
            }
        });
    }

    /**
     * 在 ViewPager 中绑定功能数据（底部加号面板）
     */
    private void bindPlusPanelPages(List<BottomChoiceBean> lists) {
        if (vpBottomChoice == null) return;
        ChatPlusPagerAdapter pagerAdapter = new ChatPlusPagerAdapter(lists, this);
        vpBottomChoice.setAdapter(pagerAdapter);
        // The new adapter starts on page 0, and the listener animates from this index to the next.
        plusPanelPageIndex = 0;
        int pageCount = pagerAdapter.getCount();
        if (llBottomChoiceIndicator != null) {
            // The dot indicator is shown only when there is more than one page.
            if (pageCount > 1) {
                llBottomChoiceIndicator.setVisibility(View.VISIBLE);
                llBottomChoiceIndicator.initIndicator(pageCount);
            } else {
                llBottomChoiceIndicator.setVisibility(View.GONE);
            }
        }
        // Removes earlier listeners so rebinding does not stack several of them on the pager.
        vpBottomChoice.clearOnPageChangeListeners();
        vpBottomChoice.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (llBottomChoiceIndicator != null && llBottomChoiceIndicator.getVisibility() == View.VISIBLE) {
                    llBottomChoiceIndicator.playByStartPointToNext(plusPanelPageIndex, position);
                }
                // Updated after the animation so the animation starts from the previous page.
                plusPanelPageIndex = position;
            }
        });
    }

    private void showBottomChoicePanel() {
        if (rvBottomChoice == null) return;
        // Soft keyboard and emoji panel are closed first so only one bottom panel is open.
        if (emojiKeyboard != null) {
            emojiKeyboard.hideSoftKeyboard();
            emojiKeyboard.hideEmojiPanel(false);
        }
        rvBottomChoice.setVisibility(View.VISIBLE);
        // 禁用底部输入区 inset
        InsetHelper.disableInset(rlBottom);
        // 启用加号面板 inset
        InsetHelper.enableInset(rvBottomChoice);
        // P2P trade chats pass their own scene type in place of talkType.
        int sceneBottomChoiceType = isP2pTradeChat() ? MsgType.CHAT_TYPE_P2P : talkType;
        mPresenter.handlerBottomChoiceShow(isGroup, sceneBottomChoiceType);
        // Posted so the chat list is relaid out only after the panel's new visibility has taken
        // effect.
        rvBottomChoice.post(this::relayoutChatListAfterBottomPanelChange);
    }

    private void hideBottomChoicePanel() {
        // Acts only while the panel is visible, so repeated calls do not swap insets again.
        if (rvBottomChoice != null && rvBottomChoice.getVisibility() == View.VISIBLE) {
            rvBottomChoice.setVisibility(View.GONE);
            // 禁用加号面板 inset
            InsetHelper.disableInset(rvBottomChoice);
            // 重新启用底部输入区 inset
            InsetHelper.enableInset(rlBottom);
            if (rlContent != null) {
                rlContent.post(this::relayoutChatListAfterBottomPanelChange);
            } else {
                // Without the content container, the list is only scrolled, not relaid out.
                scrollChatListToBottom();
            }
        }
    }

    private void relayoutChatListAfterBottomPanelChange() {
        if (rlContent != null) {
            rlContent.requestLayout();
        }
        if (mRecyclerView == null) return;
        mRecyclerView.requestLayout();
        // Posted so the layout requested above has finished; animations are ended and decorations
        // invalidated first, so the scroll measures the final list height.
        mRecyclerView.post(() -> {
            if (mRecyclerView.getItemAnimator() != null) {
                mRecyclerView.getItemAnimator().endAnimations();
            }
            mRecyclerView.invalidateItemDecorations();
            scrollChatListToBottom();
        });
    }

    private void scrollChatListToBottom() {
        // Nothing to scroll when views are unbound or the list is empty.
        if (mRecyclerView == null || mAdapter == null || mAdapter.getItemCount() <= 0) {
            return;
        }
        mRecyclerView.post(() -> {
            // The count is checked again because the posted block runs later and the list may be
            // empty by then; with 0 items the target would be -1.
            if (layoutManager != null && mAdapter.getItemCount() > 0) {
                // Integer.MIN_VALUE is LinearLayoutManager's invalid-offset marker, so this acts
                // like scrollToPosition and only brings the last item into view rather than
                // pinning it at a fixed offset.
                layoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, Integer.MIN_VALUE);
            }
        });
    }

    /**
     * 创建群组频道成功
     */
    @Override
    public void createGroupChannelSucess(int agoraUid, String channelName, String token, String memberIdS) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(ChattingMessageActivity.this, VideoCallGroupActivity.class)
                        .putExtra("groupId", mConID)
                        .putExtra("isCreater", true)
                        .putExtra("agoraUid", agoraUid)
                        .putExtra("channelName", channelName)
                        .putExtra("token", token)
                        .putExtra("memberIds", memberIdS));
            }
        });
    }

    /**
     * 当前通话频道存在
     */
    @Override
    public void currentGroupChannelExists() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.calling_voice_please_try_again_later));
            }
        });
    }

    /**
     * 关闭加载框
     */
    @Override
    public void dismissLoadding() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    /**
     * 请求成功无通话
     */
    @Override
    public void notHaveCall() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) return;
            // Clearing the model marks that no group call is active.
            mGroupCallModel = null;
            rlCallStatus.setVisibility(View.GONE);
            rlJoinCall.setVisibility(View.GONE);
            rlCallPart.setVisibility(View.GONE);
        });
    }

    @Override
    public void haveCall(GroupCallStartModel model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EngineConfig config = MyApplication.getInstance().mEngineConfig;
                mGroupCallModel = model;
                // The banner and member list show only while the shared engine config has no
                // channel name; with one set, all three call views are hidden.
                if (TextUtils.isEmpty(config.channelName)) {
                    // Prefixes the callee count, e.g. 3 callees give "3" followed by the localized
                    // text.
                    String call_status = model.callees.size() + getString(R.string.people_are_on_a_voice_call);
                    tvMemberCallStatus.setText(call_status);
                    tvJoinCacel.setText(call_status);
                    rlCallPart.setVisibility(View.VISIBLE);
                    // The status bar appears only if the join panel is not already open.
                    if (rlJoinCall.getVisibility() == View.GONE) {
                        rlCallStatus.setVisibility(View.VISIBLE);
                    }
                    // A new layout manager and adapter are built on every call, so earlier member
                    // lists are replaced.
                    rvJoinMember.setLayoutManager(new LinearLayoutManager(ChattingMessageActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    JoinCallMemberAdapter memberAdapter = new JoinCallMemberAdapter();
                    rvJoinMember.setAdapter(memberAdapter);
                    memberAdapter.setNewInstance(model.callees);
                } else {
                    rlCallStatus.setVisibility(View.GONE);
                    rlJoinCall.setVisibility(View.GONE);
                    rlCallPart.setVisibility(View.GONE);
                }
            }
        });
    }

    //请求准备打开语音通话或视频通话服务，但已经有其他终端参与了通话
    @Override
    public void showCallOnOtherDevice() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.call_answered_elsewhere));
            }
        });
    }

    @Override
    public void showEndCall() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.Initiated_voice_call_end));
                mGroupCallModel = null;
                rlCallStatus.setVisibility(View.GONE);
                rlJoinCall.setVisibility(View.GONE);
                rlCallPart.setVisibility(View.GONE);
                // Group info is reloaded after the call ends.
                mPresenter.updateGroupInfo(mConID);//更新群信息
            }
        });
    }

    @Override
    public void deleteFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadding();
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.delete_fail));
            }
        });
    }

    @Override
    public void onTimeOut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shake animation is stopped before dismissing, and the field is cleared so
                // later callbacks skip the dialog.
                if (personRedPacketDialog != null) {
                    personRedPacketDialog.stopShakeAnimation();
                    personRedPacketDialog.dismiss();
                    personRedPacketDialog = null;
                }
                dismissLoadding();
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.request_time_out));
            }
        });
    }

    /**
     * 展示网络错误吐司
     */
    @Override
    public void showNetError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadding();
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * 编辑失败
     */
    @Override
    public void editFail() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) return;
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.edit_fail));
            }
        });
    }

    /**
     * 回复表情失败
     */
    @Override
    public void replyEmojiFail() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) return;
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.emoji_reply_fail));
            }
        });
    }

    @Override
    public void showRedpacketError() {
        // Unlike most callbacks here, this runs directly on the calling thread.
        if(personRedPacketDialog != null){
            personRedPacketDialog.stopShakeAnimation();
            personRedPacketDialog.dismiss();
            personRedPacketDialog = null;
        }
        dismissLoadding();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    /**
     * 获取多人群聊红包状态结果
     */
    @Override
    public void showGroupStatus(GroupRedPacketStatus groupRedPacketStatus, String messageId, String txHash) {
        // Runs on the calling thread; only the delayed steps are posted.
        dismissLoadding();
        // Only code 200 is treated as success; any other code shows the server's msg text.
        if (groupRedPacketStatus.code == BaseModel.CODE_OK) {
            GroupRedPacketStatus.DataBean repacketStatusData = groupRedPacketStatus.getData();
            if (repacketStatusData != null) {
                // 上传红包状态
                mPresenter.uploadRedPacketStatus(repacketStatusData.getStatus(), messageId, mConID);
                // The notice refresh runs at 400 ms, after the dialog-or-detail choice at 200 ms.
                llNewRedPacket.postDelayed(this::refreshRedPacketNotice, 400);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // mUserId must be non-null here. Status 2 counts as received only when the
                    // packet's user id differs from mine; status 2 with my own id goes to the
                    // detail page.
                    boolean isReceivedPacket = repacketStatusData.getStatus() == 2 && !mUserId.equals(repacketStatusData.getUserId());
                    boolean isStatusFour = repacketStatusData.getStatus() == 4;
                    // 状态为 1、3、4，或状态为 2 且不属于自己时弹框，否则进入详情
                    if (repacketStatusData.getStatus() == 1 || repacketStatusData.getStatus() == 3 || isReceivedPacket || isStatusFour) {
                        showRedPacketDialog(null, repacketStatusData, messageId, txHash);
                    } else {
                        jumpGroupRedPacketDetail(repacketStatusData);
                    }
                }, 200);
            }
        } else {
            ToastUtil.shortToast(this, groupRedPacketStatus.msg);
        }

    }

    @Override
    public void jumpGroupRedPacketDetail(GroupRedPacketStatus.DataBean bean) {
        // Keep the dialog in a local so the callback can tell whether the field still points at it
        // once the open animation ends.
        RedPacketDialog dialog = personRedPacketDialog;
        if (dialog != null) {
            dialog.playOpenAnim(new Runnable() {
                @Override
                public void run() {
                    // Clear the field only if no other dialog has been stored there since, so a
                    // newer dialog is not lost.
                    if (personRedPacketDialog == dialog) {
                        personRedPacketDialog = null;
                    }
                    dismissLoadding();
                    startActivityForResult(new Intent(ChattingMessageActivity.this, RedPacketDetailActivity.class)
                            .putExtra("isGroup", true)
                            .putExtra("group", bean)
                            .putExtra("playEnterAnim", true)
                            .putExtra("envelopeTop", dialog.getEnvelopeScreenTop()), REQUEST_CODE_RP_DETAIL);
                    // Turning off the default transition lets the detail screen play its own enter
                    // animation, starting at the envelope's on-screen top.
                    overridePendingTransition(0, 0);
                    // The dialog stays up 600 ms under the new screen instead of closing at once.
                    // The check skips the dismiss if it already closed or this activity is going
                    // away.
                    mRecyclerView.postDelayed(() -> {
                        if (dialog.isShowing() && !isFinishing() && !isDestroyed()) {
                            dialog.dismiss();
                        }
                    }, 600);
                }
            });
        } else {
            // No dialog is showing, so the detail opens without the animation extras. Request code
            // 97 is shared by the person and group details.
            dismissLoadding();
            startActivityForResult(new Intent(this, RedPacketDetailActivity.class)
                    .putExtra("isGroup", true)
                    .putExtra("group", bean), REQUEST_CODE_RP_DETAIL);
        }
    }


    @Override
    public void showPersonStatus(RedPacketStatus mPersonRedPacketStatus, String msgId, String id) {
        dismissLoadding();
        if (mPersonRedPacketStatus.code == BaseModel.CODE_OK) {
            RedPacketStatus.DataBean bean = mPersonRedPacketStatus.getData();
            if (bean != null) {
                mPresenter.uploadRedPacketStatus(bean.getStatus(), msgId, mConID);
                // Refresh the notice 400 ms after the status upload is sent.
                llNewRedPacket.postDelayed(this::refreshRedPacketNotice, 400);
                // The sender always goes to the detail. Others get the open dialog, unless the
                // status is 2, which also goes to the detail.
                if (bean.getFromUserId().equals(mUserId)) {
                    jumpPersonRedPacketDetail(bean);
                } else {
                    if (bean.getStatus() != 2) {
                        showRedPacketDialog(bean, null, msgId, id);
                    } else {
                        jumpPersonRedPacketDetail(bean);
                    }
                }
            }

        } else {
            ToastUtil.shortToast(this, mPersonRedPacketStatus.msg);
        }
    }

    @Override
    public void jumpPersonRedPacketDetail(RedPacketStatus.DataBean bean) {
        RedPacketDialog dialog = personRedPacketDialog;
        if (dialog != null) {
            dialog.playOpenAnim(new Runnable() {
                @Override
                public void run() {
                    if (personRedPacketDialog == dialog) {
                        personRedPacketDialog = null;
                    }
                    dismissLoadding();
                    startActivityForResult(new Intent(ChattingMessageActivity.this, RedPacketDetailActivity.class)
                            .putExtra("isGroup", false)
                            .putExtra("person", bean)
                            .putExtra("playEnterAnim", true)
                            .putExtra("envelopeTop", dialog.getEnvelopeScreenTop()), REQUEST_CODE_RP_DETAIL);
                    overridePendingTransition(0, 0);
                    mRecyclerView.postDelayed(() -> {
                        if (dialog.isShowing() && !isFinishing() && !isDestroyed()) {
                            dialog.dismiss();
                        }
                    }, 600);
                }
            });
        } else {
            dismissLoadding();
            startActivityForResult(new Intent(this, RedPacketDetailActivity.class)
                    .putExtra("isGroup", false)
                    .putExtra("person", bean), REQUEST_CODE_RP_DETAIL);
        }
    }

    @Override
    public void showRedErrorMsg(String msg) {
        // Stop the shake and drop the dialog, so the next tap builds a new one.
        RedPacketDialog dialog = personRedPacketDialog;
        if (dialog != null) {
            dialog.stopShakeAnimation();
            dialog.dismiss();
            personRedPacketDialog = null;
        }
        dismissLoadding();
        ToastUtil.showCenter(this, msg);
    }
    @Override
    public void jumpWebStar(OnlineConfigModel.DataBean onlineConfigModel) {
        // Posted to the main looper so dismissing and starting the activity run on the UI thread,
        // whatever thread calls this.
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoadding();
            String url = StringHandler.getStartUrl(onlineConfigModel.starsRecordUrl);
            Log.e("splash", "url = " + url);
            startActivity(new Intent(this, FullWebViewActivity.class).putExtra("url", url));
        });

    }
    @Override
    public void joinMeeting(MeetingResponse info) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The posted block runs later, and by then the activity may be finishing. Touching
            // views or toasts then is skipped.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            dismissLoading();
            MeetingResponse.CreateMeeting data = info.data;
            // 404, 405, 406 and 504 each get their own message. Any other code that is not 200
            // shows the general failure text.
            switch (info.code) {
                case BaseModel.CODE_OK: {
                    // The meeting screen opens only if all four permissions are granted. If any is
                    // denied, nothing more happens.
                    XXPermissions.with(this)
                            .permission(PermissionLists.getCameraPermission())
                            .permission(PermissionLists.getRecordAudioPermission())
                            .permission(PermissionLists.getBluetoothConnectPermission())
                            .permission(PermissionLists.getReadPhoneStatePermission())
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onResult(List<IPermission> granted, List<IPermission> denied) {
                                    if (denied.isEmpty()) {
                                        startActivity(new Intent(ChattingMessageActivity.this, MeetingActivity.class).putExtra("meetingInfo", data));
                                    }
                                }
                            });
                    break;
                }
                case 404:
                    ToastUtil.showCenter(this, getResources().getString(R.string.meeting_no_exist));
                    break;
                case 405:
                    ToastUtil.showCenter(this, getResources().getString(R.string.password_error));
                    break;
                case 406:
                    ToastUtil.showCenter(this, getResources().getString(R.string.meeting_ended));
                    break;
                case 504:
                    ToastUtil.showCenter(this, getResources().getString(R.string.meeting_join_other_tips));
                    break;
                default:
                    ToastUtil.showCenter(this, getResources().getString(R.string.join_meeting_fail));
                    break;
            }
        });
    }
    /**
     * Only the bean that matches isGroup is set. The other argument may be null, as
     * showPersonStatus always passes null for the group.
     */
    private void showRedPacketDialog(RedPacketStatus.DataBean data, GroupRedPacketStatus.DataBean group, String msgId, String id) {

        if (personRedPacketDialog != null) {
            personRedPacketDialog = null;
        }
        personRedPacketDialog = new RedPacketDialog(this);
        if (isGroup) {
            personRedPacketDialog.setGroupRedPacketBean(group);
        } else {
            personRedPacketDialog.setRedPacketBean(data);
        }

        personRedPacketDialog.setOnSureClickListener(new RedPacketDialog.OnSureClickListener() {
            @Override
            public void onOpenClick() {
                // Both beans are passed on. Which one is used follows isGroup, as in the dialog
                // setup.
                mPresenter.openRedPacket(isGroup, group, data, id, msgId, mConID);
            }

            @Override
            public void onDetailClick() {
                // Dismiss and clear the field before the jump, so the jump takes its no-dialog
                // branch and opens the detail without the envelope animation.
                personRedPacketDialog.dismiss();
                personRedPacketDialog = null;
                if (isGroup) {
                    jumpGroupRedPacketDetail(group);
                } else {
                    jumpPersonRedPacketDetail(data);
                }
            }

            @Override
            public void dialogDismiss() {
                // Cleared on every dismiss, so later status callbacks do not act on a closed
                // dialog.
                personRedPacketDialog = null;
            }
        });
        personRedPacketDialog.show();

    }

    @Override
    public void joinGroupChat(BaseModel response) {
        dismissLoadding();
        // A true code means the join request was accepted for approval, so this screen closes.
        if (response.isCode()) {
            ToastUtil.showCenter(this, getResources().getString(R.string.join_group_apply_tip));
            this.finish();
            return;
        }
        // If already a member, the group stored in pendingJoinGroupId is opened instead of showing
        // the error text.
        if (GroupJoinResult.alreadyIn(response)) {
            GroupJoinResult.openAlreadyIn(this, pendingJoinGroupId, false);
            return;
        }
        ToastUtil.showCenter(this, response.msg);
    }


    @Override
    public void getGroupInfo(String conId) {

        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            showLoading();
            mPresenter.getGroupInfo(conId);
        });
    }
    @Override
    public void queryFail() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            dismissLoadding();
            ToastUtil.showCenter(this, getResources().getString(R.string.load_failed));
            finish();
        });
    }

    @Override
    public void groupDissolved(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoadding();
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        TextUtils.isEmpty(msg) ? getResources().getString(R.string.the_group_be_dissolve) : msg);
                startActivity(new Intent(ChattingMessageActivity.this, MainActivity.class));
                finish();
            }
        });

    }

    @Override
    public void reloadGroup() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            dismissLoadding();
            // Go back to the first page, then run onResume again to reload the conversation.
            mPage = 0;
            onResume();
        });
    }

    @Override
    public void loadFail() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            dismissLoadding();
            ToastUtil.showCenter(this, getResources().getString(R.string.load_failed));
        });
    }

    @Override
    public void startJoinGroupCall(int agoraUid, GroupCallStartModel mGroupCallModel, List<GroupMember> members) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlJoinCall.setVisibility(View.GONE);
                rlCallStatus.setVisibility(View.VISIBLE);
                // The call screen is started from whichever activity is on top, which need not be
                // this one.
                Activity activity = MyApplication.getInstance().topActivity;
                Intent intent = new Intent(activity, VideoCallGroupActivity.class);
                // isCreater false together with isJoined true marks joining a call that already
                // exists.
                intent.putExtra("isCreater", false);
                intent.putExtra("isJoined", true);
                intent.putExtra("groupId", mConID);
                intent.putExtra("agoraUid", agoraUid);//这里是我自己的agoraUid
                intent.putExtra("channelName", mGroupCallModel.channelInfo.channelName);
                intent.putExtra("token", mGroupCallModel.channelInfo.token);
                // The list is cast to Serializable, so the list passed in must be a serializable
                // implementation such as ArrayList.
                intent.putExtra("groupMember", (Serializable) members);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void showMsg(int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(ChattingMessageActivity.this, getString(resId));
            }
        });
    }

    private void sendVoiceMessage() {

        // Duration is in whole seconds, cut down. For example 60,900 ms gives 60 and is accepted,
        // 999 ms gives 0 and is rejected. Only 1 to 60 seconds is sent.
        int mDuration = mPlayMedia.getDuration() / 1000;//音频时长
        if (mDuration > 60 || mDuration <= 0) {
            voiceIsCancel(true);
            ToastUtil.showCenter(this, getString(R.string.audio_record_is_faild));
            return;
        }
        ChatMessageBean bean = new ChatMessageBean();
        // Type 1202 is sent with code 202. The bean is added to the adapter before sending, so it
        // shows right away.
        bean.type = ChatMsgType.TYPE_RIGHT_VOICE;
        if (mPlayMedia != null) {
            JsonObject content = new JsonObject();
            content.addProperty("url", recordPath);
            content.addProperty("localPath", recordPath);
            content.addProperty("duration", mDuration);
            bean.body = content.toString();
            bean.msgId = UUID.randomUUID().toString();
            // The send time is the current epoch time in milliseconds, stored as a string.
            bean.sendTime = System.currentTimeMillis() + "";
            bean.senderId = mUserId;
            bean.conType = resolveConType();
            voiceIsCancel(false);
            mAdapter.addData(bean);
            mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
            mPresenter.sendVoiceMessage(isGroup, talkType, bean, null, mConID, MsgType.MSG_TYPE_202_VOICE);
        }
    }

    private void sendFileMessage(List<MessageFileBean> list) {
        // This local list hides the dataList field. Only the new file messages are added and sent.
        List<ChatMessageBean> dataList = new ArrayList<>();//文件数据集合
        for (MessageFileBean file : list) {
            ChatMessageBean chatMessageBean = new ChatMessageBean();//文件消息
            JsonObject jsonObject = new JsonObject();
            chatMessageBean.type = ChatMsgType.TYPE_RIGHT_FILE;
            jsonObject.addProperty("fileName", file.fileName);
            jsonObject.addProperty("fileUrl", file.fileUrl);
            jsonObject.addProperty("fileSize", file.fileSize);
            jsonObject.addProperty("fileMd5", file.fileMd5);
            jsonObject.addProperty("filePath", file.filePath);
            chatMessageBean.body = jsonObject.toString();
            chatMessageBean.msgId = UUID.randomUUID().toString();
            chatMessageBean.sendTime = System.currentTimeMillis() + "";
            chatMessageBean.senderId = mUserId;
            chatMessageBean.conId = mConID;
            chatMessageBean.receiverId = mConID;
            chatMessageBean.conType = resolveConType();
            dataList.add(chatMessageBean);
        }
        mAdapter.addData(dataList);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        // The index passed is the adapter's last position. With several files this is the last
        // file's position only.
        mPresenter.sendFileMessage(isGroup, talkType, dataList, mConID, MsgType.MSG_TYPE_210_FILE, mAdapter.getData().size() - 1);
    }

    private void sendVideoMessage(String videoPath) {
        List<ChatMessageBean> dataList = new ArrayList<>();//视频数据集合
        ChatMessageBean chatMessageBean = new ChatMessageBean();//视频消息
        JsonObject jsonObject = new JsonObject();

        //获取这个本地视频缩略图
        String bitmapUrl = VideoUtil.getVideoThumbUrl(videoPath);
        int mDuration = VideoUtil.getVideoDuration(videoPath);
        int[] size = VideoUtil.getVideoSize(videoPath);
        // If the video size reads as zero or less, the thumbnail's size is used. If the thumbnail
        // can't be read either, the video size is kept as read.
        if (size[0] <= 0 || size[1] <= 0) {
            int[] imageSize = VideoUtil.readImageBounds(bitmapUrl);
            if (imageSize != null) {
                size = imageSize;
            }
        }
        chatMessageBean.type = ChatMsgType.TYPE_RIGHT_VIDEO;
        // The remote urls stay empty until upload. The list item draws from localPath and
        // localCoverPath.
        jsonObject.addProperty("url", "");//视频路径
        jsonObject.addProperty("cover_url", "");
        jsonObject.addProperty("localPath", videoPath);
        jsonObject.addProperty("sourcePath", videoPath);
        jsonObject.addProperty("localCoverPath", bitmapUrl);
        // Milliseconds cut down to whole seconds, for example 14,800 gives 14.
        jsonObject.addProperty("duration", mDuration / 1000);//视频时间
        jsonObject.addProperty("width", size[0]);//视频宽
        jsonObject.addProperty("height", size[1]);//视频高
        chatMessageBean.body = jsonObject.toString();

        Log.e("upload", "video json = " + jsonObject.toString());
        chatMessageBean.msgId = UUID.randomUUID().toString();
        chatMessageBean.sendTime = System.currentTimeMillis() + "";
        chatMessageBean.senderId = mUserId;
        chatMessageBean.conId = mConID;//聊天ID存为接收人ID
        chatMessageBean.receiverId = mConID;
        chatMessageBean.conType = resolveConType();
        dataList.add(chatMessageBean);
        mAdapter.addData(dataList);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        mPresenter.sendImageOrVideoMessage(isGroup, talkType, chatMessageBean, mConID, MsgType.MSG_TYPE_203_VIDEO, mAdapter.getData().size() - 1);
    }

    private void sendSingleImageMessage(String imagePath) {
        List<ChatMessageBean> dataList = new ArrayList<>(); //存放所有上传图片消息
        List<ImageUploadModel> imgUrlList = new ArrayList<>();//存放所有上传图片地址
        ChatMessageBean chatMessageBean = new ChatMessageBean();//单个图片消息
        JsonObject jsonObject = new JsonObject();//内容json

        chatMessageBean.type = ChatMsgType.TYPE_RIGHT_IMAGE;
        jsonObject.addProperty("url", "");
        jsonObject.addProperty("localPath", imagePath);
        int[] imgWH = BitmapUtils.getFileImageSize(new File(imagePath));
        // A zero width or height falls back to a 310 by 278 placeholder, so the list item still
        // has a size.
        jsonObject.addProperty("width", imgWH[0] == 0 ? 310 : imgWH[0]);
        jsonObject.addProperty("height", imgWH[1] == 0 ? 278 : imgWH[1]);
        chatMessageBean.body = jsonObject.toString();
        Log.e("upload", "image json = " + jsonObject.toString());

        chatMessageBean.msgId = UUID.randomUUID().toString();
        chatMessageBean.sendTime = System.currentTimeMillis() + "";
        chatMessageBean.senderId = mUserId;
        chatMessageBean.conType = resolveConType();
        dataList.add(chatMessageBean);
        imgUrlList.add(new ImageUploadModel(imagePath, chatMessageBean.msgId));
        mAdapter.addData(dataList);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        mPresenter.sendImageOrVideoMessage(isGroup, talkType, chatMessageBean, mConID, MsgType.MSG_TYPE_201_IMAGE, mAdapter.getData().size() - 1);
    }

    /**
     * 点击启动系统相机
     */
    private void startOpenCamare(int chooseItem) {
        EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
        // Capture is refused while a call holds a channel. callType 2 shows the video-call text,
        // any other value the voice-call text.
        if (!TextUtils.isEmpty(mEngineConfig.channelName)) {
            if (mEngineConfig.callType == 2) {
                ToastUtil.showCenter(this, getString(R.string.calling_video_please_try_again_later));
            } else {
                ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
            }

            return;
        }


        XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .permission(PermissionLists.getRecordAudioPermission())
                .permission(PermissionLists.getWriteExternalStoragePermission())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {
                        if (denied.isEmpty()) {
                            openCamare(chooseItem);
                        }
                    }
                });
    }

    /**
     * 打开系统相机(图片和视频)
     *
     * @param type (0:图片，1：视频)
     */
    private void openCamare(int type) {
        MyApplication.getInstance().APP_FOREGROUND = 1;
        switch (type) {
            case 0:
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The timestamp keeps each capture file unique. The path stays in imgPath so
                    // the result for request 110 can find the photo.
                    imgPath = Constact.getPictureBasePath() + "/SystemCamare/image/"
                            + "image" + System.currentTimeMillis() + ".jpg";
                    File mImgPath = new File(imgPath);
                    File parentFile = mImgPath.getParentFile();
                    // The mkdirs result is not checked. If createNewFile or the Uri lookup throws,
                    // the exception is only printed and the camera is not started.
                    parentFile.mkdirs();
                    mImgPath.createNewFile();
                    // The authority must match the provider, package name plus ".fileProvider".
                    // The camera app is given a content Uri because file Uris can't be shared with
                    // other apps from Android 7.0 on.
                    Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", mImgPath);//通过FileProvider 创建一个content类型的Uri(android 7.0需要这样的方法跨越)
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(cameraIntent, TAKE_PHOTOT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    //创建文件
                    videoPath = Constact.getFileBasePath() + "/SystemCamare/video/" + "video" + System.currentTimeMillis() + ".mp4";
                    File mImgPath = new File(videoPath);
                    File parentFile = mImgPath.getParentFile();
                    parentFile.mkdirs();
                    mImgPath.createNewFile();
                    Uri videoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", mImgPath);//通过FileProvider 创建一个content类型的Uri(android 7.0需要这样的方法跨越)
                    Intent vIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);//调用系统相机
                    // Quality 1 asks for high quality, and the limit caps the recording at 15
                    // seconds.
                    vIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//设置相机的视频质量 ，值在0-1之间
                    vIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
                    vIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);//Uri是这个视频输出的地方
                    startActivityForResult(vIntent, TAKE_VIDEO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Up to 9 items of any media type. The result comes back under request code 41.
     */
    private void startAlbum(){
        Matisse.from(this)
                .choose(MimeType.ofAll())
                .countable(true)
                .theme(R.style.CustomMatisseTheme)
                .maxSelectable(9)
                .addFilter(new GifSizeFilter(100, 100, 12 * 1024 * 1024))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_ALBUM);
    }
    private void startLocation(){
        XXPermissions.with(this)
                .permission(PermissionLists.getAccessCoarseLocationPermission())//粗略）
                .permission(PermissionLists.getAccessFineLocationPermission())//精准）
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        // Both location permissions must be granted. Any denial offers to open
                        // this app's settings page instead.
                        if (deniedList.isEmpty()) {
                            Intent intent = new Intent(ChattingMessageActivity.this, LocationActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_LOCATION);
                        } else {
                            CustomDialog customDialog = new CustomDialog(ChattingMessageActivity.this);
                            customDialog.setDetial(getResources().getString(R.string.loction_permission_lose));
                            customDialog.setEnsureOnClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //去设置页面设置
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    customDialog.dismiss();
                                }
                            },getResources().getString(R.string.tv_ensure));
                            customDialog.setCancleOnClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                }
                            },getResources().getString(R.string.cancel));
                            customDialog.show();
                        }
                    }
                });
    }

    /**
     * Notice with only a confirm button.
     */
    private void showNetErrorDialog(){
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setDetial(getResources().getString(R.string.this_internet_not_to_use));
        customDialog.hideCancleBtn();
        customDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        },getResources().getString(R.string.tv_ensure));
        customDialog.setEnsureTxtColor(getResources().getColor(R.color.bottom_dialog_head_tv_color));
        customDialog.show();
    }
    private void startCarte(){
        Intent intent = new Intent(this, ChoiceContactActivity.class);
        intent.putExtra("isSingle",true);
        intent.putExtra("sendCard",true);
        startActivityForResult(intent, REQUEST_CODE_CHOICE_FRIENDS_SINGLE_CARTE);
    }

    private void startVoicAnim(){
        ivAnim.setVisibility(View.VISIBLE);
        // Pulses from the centre: scale to 1.6x and fade to half alpha over 800 ms, repeating
        // until stopVoicAnim.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.6f, 1.0f, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.setDuration(800);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        ivAnim.setAnimation(animationSet);
    }
    /**
     * Only hides the view when an animation is set, so a second call does nothing.
     */
    public void stopVoicAnim(){
        Animation animation = ivAnim.getAnimation();
        if(animation!=null){
            animation.cancel();
            ivAnim.setAnimation(null);
            ivAnim.setVisibility(View.GONE);
        }
    }

    private void prepareRecord(){
        voiceWave.setWaveColor(ContextCompat.getColor(this, R.color.wave_color));
        voiceWave.setProgressColor(ContextCompat.getColor(this, R.color.wave_progress_color));
        // Playback starts as soon as the player is prepared. The progress timer starts at the same
        // point, so getDuration is valid when it first runs.
        mPlayMedia = mPresenter.playRecording(recordPath);
        mPlayMedia.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration = mPlayMedia.getDuration();//获取音频时长ms
                sVoiceTime = makeSeekbarDuration(duration);
                mp.start();
                resetVoiceProgress();
                mAudioHelper.register();
            }
        });
        mPlayMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
               // On completion the timer is dropped and the label goes back to the full length, so
               // replay starts from a clean display.
               if(mTimer!=null) {
                   mTimer.cancel();
                   mTimer = null;
               }
               ivVoicePlay.setSelected(false);
               tvVoiceCurientTime.setText(sVoiceTime);
               voiceWave.setProgress(0);
               mAudioHelper.unregister();
            }
        });
    }

    /**
     * second is not reduced modulo 60, so the text is only correct below one minute. 45300 ms
     * gives "0:45", and 61000 ms gives "1:00".
     */
    private String makeSeekbarDuration(int duration) {
        int second = duration / 1000;
        int minute = duration / 60000;
        //以防解析出来时长大于0:59导致显示异常
        if (minute == 1) {
            return "1:00";
        } else {
            return minute + ":" + (second < 10 ? "0" + second : second);
        }
    }

    /**
     * Polls playback every 100 ms. total is a float, so 1500 of 6000 ms gives 25 rather than
     * truncating to 0. The text update is posted because TimerTask runs off the UI thread.
     */
    private void resetVoiceProgress(){
        try {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    int cur = mPlayMedia.getCurrentPosition(); //当前位置
                    float total = mPlayMedia.getDuration(); //总长度
                    int progress = (int) (cur * 100 / total);

                    if (voiceWave != null) {
                        voiceWave.setProgress(progress);
                    }
                    String formatTime = makeSeekbarDuration(cur);
                    tvVoiceCurientTime.post(new Runnable() {
                        @Override
                        public void run() {
                            tvVoiceCurientTime.setText(formatTime);
                        }
                    });
                }
            }, 0, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticks once a second, starting one second in. mTime 75 shows "1:15". recordTime copies mTime
     * because voiceIsDown resets mTime to 0 while the preview still needs the length.
     */
    private void startRecordProgress(){
        recordTime = 0;
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mTime++;
                    recordTime = mTime;
                    int minutes = mTime/60;
                    int secound = mTime - minutes*60;
                   runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(tvTimeDown!=null){
                                tvTimeDown.setText(secound<10?minutes+":0"+secound:minutes+":"+secound);
                            }
                            // Recording stops on its own at 60 seconds. cancel() here is the
                            // TimerTask's own cancel, so this task stops ticking.
                            if(mTime==60) {
                                resetLockView();
                                voiceIsDown();
                                cancel();
                            }
                        }
                    });
                }
            }, 1000, 1000);
    }

    /**
     * 重置周围锁等相关View的显示
     */
    private void resetLockView() {
        isVoiceLocked = false;
        rlLock.setVisibility(View.GONE);
        ivVoiceStop.setVisibility(View.GONE);
        ivLock.setVisibility(View.VISIBLE);
        ivArrowTop.setVisibility(View.VISIBLE);
    }

    /**
     * Pads the list's top by the floating header's height so the first rows are not hidden under
     * it. Clip-to-padding is off so rows can still scroll up behind the header.
     */
    private void keepListClearOfTopFloat() {
        View topFloat = findViewById(R.id.ll_chat_top_float);
        if (topFloat == null || mRecyclerView == null) {
            return;
        }

        mRecyclerView.setClipToPadding(false);
        topFloat.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int height = bottom - top;
            int desired = height - mRecyclerView.getPaddingTop();
            // A zero difference means the padding already fits. Returning here also stops the
            // padding change, which triggers another layout, from repeating forever.
            if (desired == 0) {
                return;
            }

            // Read before the padding changes. Once the padding grows, the list would no longer
            // report that it is at the top.
            boolean atTop = !mRecyclerView.canScrollVertically(-1);
            mRecyclerView.post(() -> {
                mRecyclerView.setPadding(
                        mRecyclerView.getPaddingLeft(),
                        height,
                        mRecyclerView.getPaddingRight(),
                        mRecyclerView.getPaddingBottom()
                );
                // Header grew from 80 to 120 px: desired is 40, so the list scrolls 40 up and the
                // first row stays in view. When the header shrinks, desired is negative and only
                // the padding is updated.
                if (atTop && desired > 0) {
                    mRecyclerView.post(() -> mRecyclerView.scrollBy(0, -desired));
                }
            });
        });
    }

    // 按会话创建置顶消息横幅控制器（仅群聊与单聊）。
    private void ensurePinController() {
        if (pinController != null || TextUtils.isEmpty(mConID)) {
            return;
        }
        if (talkType == MsgType.CHAT_TYPE_P2P) {
            return;
        }
        final int mode;
        if (isGroup) {
            mode = MsgType.CHAT_TYPE_GROUP;
        } else if (talkType == MsgType.CHAT_TYPE_PERSONAL) {
            mode = MsgType.CHAT_TYPE_PERSONAL;
        } else {
            return;
        }
        pinController = new MessagePinController(
                findViewById(R.id.ll_msg_pin_banner),
                findViewById(R.id.tv_msg_pin_content),
                findViewById(R.id.tv_msg_pin_by),
                findViewById(R.id.iv_msg_pin_close),
                mode,
                mConID,
                new MessagePinController.Host() {
                    @Override
                    public ChatMessageBean findLocalMessage(PinnedMessage pinned) {
                        if (mAdapter == null) {
                            return null;
                        }
                        // Linear scan; the first item whose server, client or local id matches any
                        // pinned id wins. Returns null when the adapter is not set up yet.
                        for (ChatMessageBean item : mAdapter.getData()) {
                            if (matchesPinnedId(item.serverMsgId, pinned)
                                    || matchesPinnedId(item.msgId, pinned)
                                    || matchesPinnedId(item.oid, pinned)) {
                                return item;
                            }
                        }
                        return null;
                    }

                    @Override
                    public String senderDisplayName(String senderId) {
                        if (TextUtils.isEmpty(senderId)) {
                            return "";
                        }
                        if (senderId.equals(SharedPrefsHelper.getValue("userId", ""))) {
                            return SharedPrefsHelper.getValue("nickName", "");
                        }
                        if (isGroup) {
                            if (memberList != null) {
                                for (GroupMember member : memberList) {
                                    if (member != null && senderId.equals(member.userId)) {
                                        return member.nickName == null ? "" : member.nickName;
                                    }
                                }
                            }
                            return "";
                        }
                        // 单聊里非自己只能是对端，直接取页顶的联系人昵称。
                        return tvNameChat.getText().toString().trim();
                    }

                    @Override
                    public String messagePreview(PinnedMessage pinned, ChatMessageBean local) {
                        switch (pinned.message_type) {
                            case MsgType.MSG_TYPE_201_IMAGE:
                                return getString(R.string.con_last_message_image);
                            case MsgType.MSG_TYPE_202_VOICE:
                                return getString(R.string.con_last_message_voice);
                            case MsgType.MSG_TYPE_203_VIDEO:
                                return getString(R.string.con_last_message_video);
                            case MsgType.MSG_TYPE_204_LOCATION:
                                return getString(R.string.con_last_message_location);
                            case MsgType.MSG_TYPE_210_FILE:
                                return getString(R.string.con_last_message_file);
                            case MsgType.MSG_TYPE_205_CARD:
                                return getString(R.string.con_last_message_carte);
                            case MsgType.MSG_TYPE_200_TEXT:
                                // 本地有 body 时取其中的文本内容，否则返回空。
                                if (local != null && !TextUtils.isEmpty(local.body)) {
                                    try {
                                        MessageTextBean text = new Gson()
                                                .fromJson(local.body, MessageTextBean.class);
                                        if (text != null && text.content != null) {
                                            return text.content;
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                                return "";
                            default:
                                return "";
                        }
                    }

                    @Override
                    public void openUserCard(String userId) {
                        onUserIconClick(userId);
                    }

                    @Override
                    public void scrollToMessage(ChatMessageBean item) {
                        // Adapter data does not count header views, so the header count is added
                        // to get the list position. An item that is no longer in the data is
                        // ignored.
                        int position = mAdapter.getData().indexOf(item);
                        if (position >= 0) {
                            mRecyclerView.scrollToPosition(position + mAdapter.getHeaderLayoutCount());
                        }
                    }

                    @Override
                    public void showOperationFailed(String detail) {
                        ToastUtil.showCenter(ChattingMessageActivity.this, TextUtils.isEmpty(detail)
                                ? getString(R.string.net_error) : detail);
                    }

                    @Override
                    public boolean isAlive() {
                        return !isFinishing() && !isDestroyed();
                    }
                });
        LocalBroadcastManager.getInstance(this).registerReceiver(
                pinChangedReceiver, new IntentFilter("co.jaldalio.chatapp.message.pin.changed"));
        // Runs after the receiver is registered, so a change broadcast during the first load is
        // still received.
        pinController.refresh();
    }

    // 三个字段任一与置顶消息的 id 相同即视为匹配。
    private static boolean matchesPinnedId(String candidate, PinnedMessage pinned) {
        return !TextUtils.isEmpty(candidate)
                && (candidate.equals(pinned.message_id)
                || candidate.equals(pinned.client_message_id)
                || candidate.equals(pinned.local_message_id));
    }

    /**
     * Cancels the record timer first so that the 60-second tick cannot also call voiceIsDown. It
     * then undoes lockVoice's changes, bringing back the slide-to-cancel hint and making cancel
     * unclickable again.
     */
    private void stopLockedRecordToPreview() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        resetLockView();
        ivRedDot.setVisibility(View.GONE);
        ivArrowCacel.setVisibility(View.VISIBLE);
        tvCancel.setText(getString(R.string.slide_cacel));
        llCacel.setClickable(false);
        //跳转到录音结束
        voiceIsDown();
    }

    //录音锁定
    private void lockVoice() {
        // Only an active recording can be locked. Otherwise the lock views are just reset.
        if (isRecording) {
            isVoiceLocked = true;
            rlLock.setVisibility(View.GONE);
            ivArrowCacel.setVisibility(View.GONE);
            tvCancel.setText(getString(R.string.cancel));
            llCacel.setClickable(true);
            ivRedDot.setVisibility(View.VISIBLE);
            ivVoiceStop.setVisibility(View.GONE);
            ivLock.setVisibility(View.GONE);
            ivArrowTop.setVisibility(View.GONE);
        }else{
            resetLockView();
        }
    }

    /**
     * Called both when recording ends and from the 60-second tick. The recorder is stopped first
     * so that the player opens a finished file.
     */
    private void voiceIsDown(){
        if (mediaRecorder != null) {
            mPresenter.stopRecording(mediaRecorder);
            isRecording = false;
            mPlayMedia = mPresenter.playRecording(recordPath);
        }
        if(mediaRecorder!=null && mPlayMedia!=null) {
            // Re-finds the panels when the bound fields are null. Both branches show the preview
            // panel and hide the input bar.
            if (rlVoice != null) {
                rlVoice.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.GONE);
            } else {
                rlVoice = findViewById(R.id.rl_voice);
                rlChat = findViewById(R.id.rl_chat);
                rlChat.setVisibility(View.GONE);
                rlVoice.setVisibility(View.VISIBLE);
            }
            rlVoiceDown.setVisibility(View.GONE);
            ivVoiceDown.setVisibility(View.GONE);
            stopVoicAnim();
            tvTimeDown.setText("0:00");
            // recordTime 42 shows "0:42". Any full minute shows "1:00", because recording cannot
            // run past 60 seconds.
            int seconds = recordTime;
            int minutes = seconds/60;
            String formatTime;
            if(minutes>0){
                seconds = seconds - minutes*60;
            }
            if(minutes==0){
                formatTime = seconds < 10 ? "0:0"+seconds : "0:"+seconds;
            }else{//虽然不可能再多了
                formatTime = "1:00";
            }
            tvVoiceCurientTime.setText(formatTime);
        }
        // Every exit from recording restores this and clears the counters, so the next recording
        // starts from zero.
        mAdapter.setItemVoiceIsClick(true);
        mTime = 0;
        startTime = 0;
        CoundownTime = 0;
    }
    /**
     * Discards the recording: stops the recorder if there is one, deletes the file and returns to
     * text input.
     */
    private void voiceIsClickDown(){
        //结束录音并删除录音文件，回到输入状态
        rlChat.setVisibility(View.VISIBLE);
        rlVoice.setVisibility(View.GONE);
        rlVoiceDown.setVisibility(View.GONE);
        ivVoiceDown.setVisibility(View.GONE);
        stopVoicAnim();
        tvTimeDown.setText("0:00");
        if (mediaRecorder != null) {
            mPresenter.stopRecording(mediaRecorder);
            isRecording = false;
        }
        mPresenter.deleteVoiceFile(recordPath);
        mAdapter.setItemVoiceIsClick(true);
        mTime = 0;
        startTime = 0;
        CoundownTime = 0;
    }

    /**
     * 点击取消
     */
    private void voiceIsCancel(boolean isDeleteVoice){
        // Deletion is optional, so a caller can close the panel and keep the file.
        if(isDeleteVoice){
            mPresenter.deleteVoiceFile(recordPath);
        }
        if(mTimer!=null) {
            mTimer.cancel();
            mTimer = null;
        }
        rlChat.setVisibility(View.VISIBLE);
        rlVoice.setVisibility(View.GONE);
        rlVoiceDown.setVisibility(View.GONE);
        ivVoiceDown.setVisibility(View.GONE);
        ivVoicePlay.setSelected(false);
    }
    /**
     * The recorder is stopped before the file is deleted, so nothing is still writing to it.
     */
    private void voiceIsScrollCancel(){
        mAdapter.setItemVoiceIsClick(true);
        stopVoicAnim();
        if (mediaRecorder != null) {
            mPresenter.stopRecording(mediaRecorder);
            isRecording = false;
        }
        mPresenter.deleteVoiceFile(recordPath);
        if(mTimer!=null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTime = 0;
        tvTimeDown.setText("0:00");
        rlChat.setVisibility(View.VISIBLE);
        rlVoice.setVisibility(View.GONE);
        rlVoiceDown.setVisibility(View.GONE);
        ivVoiceDown.setVisibility(View.GONE);
    }

    /**
     * Binding may not have run yet, hence the null check. Visibility is only ever raised here;
     * with false, just the icon is restored and visibility stays as it was.
     */
    private void applyP2pReportNav(boolean p2pChat) {
        if (ivMore == null) {
            return;
        }
        ivMore.setImageResource(p2pChat ? R.drawable.icon_p2p_report : R.drawable.icon_chat_nav_more);
        if (p2pChat) {
            ivMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reporting takes two steps: pick the user, then the reason. An empty selected user id stops
     * after a toast, and no reason sheet opens.
     */
    private void showP2pReportSheet() {
        if (p2pOrderDetail == null) {
            ToastUtil.showCenter(this, getString(R.string.p2p_order_unavailable));
            return;
        }
        new P2pReportDialog(this, p2pOrderDetail, SharedPrefsHelper.getValue("userId", ""), (selectedName, selectedUserID) -> {
            if (TextUtils.isEmpty(selectedUserID)) {
                ToastUtil.showCenter(this, getString(R.string.p2p_report_missing_user));
                return;
            }
            showP2pReportReasonSheet(selectedUserID);
        }).show();
    }

    private void showP2pReportReasonSheet(String svcUserID) {
        P2pReportDialog.reasons(this, (type, reason) -> submitP2pComplaint(svcUserID, type, reason)).show();
    }

    /**
     * Loading is dismissed in onError and onNext, because onCompleted does nothing. Only a
     * response with isCode() true counts as submitted. Otherwise the server message is shown,
     * falling back to the generic network error.
     */
    private void submitP2pComplaint(String svcUserID, int type, String reason) {
        showLoading();
        // The order can be cleared between opening the sheet and submitting, so a null order
        // number is passed through.
        String orderNo = p2pOrderDetail != null ? p2pOrderDetail.order_no : null;
        APIService.submitP2pComplaint(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.showCenter(ChattingMessageActivity.this, e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : getString(R.string.net_error));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissLoading();
                if (baseModel != null && baseModel.isCode()) {
                    ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.p2p_report_submitted));
                    return;
                }
                ToastUtil.showCenter(ChattingMessageActivity.this, baseModel != null && !TextUtils.isEmpty(baseModel.msg) ? baseModel.msg : getString(R.string.net_error));
            }
        }, svcUserID, orderNo, reason, "", 0, type);
    }

    /**
     * Group-like chats open the group detail for a result under request code 51. Everyone else
     * opens the friend profile with no result, keyed by the same conversation id.
     */
    private void goToChatDetail() {
        if (opensGroupDetail()) {
            Intent intent = new Intent(ChattingMessageActivity.this, ChatDetailGroupActivity.class);
            intent.putExtra("conId", mConID);
            startActivityForResult(intent, CREATE_GROUP_CALLING);
            return;
        }
        Intent intent = new Intent(ChattingMessageActivity.this, FriendsInformationActivity.class);
        intent.putExtra("friendId", mConID);
        startActivity(intent);
    }

    /**
     * Cheap in-memory flags are checked first, then the database. A row counts only when exactly
     * one matches: zero or duplicate rows fall through to the group table. An empty id returns
     * false without querying, and any query exception is treated as a one-to-one chat.
     */
    private boolean opensGroupDetail() {
        if (isGroup || talkType == MsgType.CHAT_TYPE_P2P || isP2pTradeChat()) {
            return true;
        }
        if (TextUtils.isEmpty(mConID)) {
            return false;
        }
        try {
            List<ConversationBean> connverList = MyApplication.getInstance().getDaoSession().getConversationBeanDao()
                    .queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(mConID)).list();
            if (connverList != null && connverList.size() == 1) {
                int chatType = connverList.get(0).chatType;
                if (chatType == MsgType.CHAT_TYPE_GROUP || chatType == MsgType.CHAT_TYPE_P2P) {
                    return true;
                }
            }
            List<GroupInfo> groups = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                    .where(GroupInfoDao.Properties.GroupId.eq(mConID)).list();
            return groups != null && groups.size() == 1;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * A fresh empty list replaces the adapter data rather than clearing the old list in place.
     */
    private void clearMessageContent() {
        mAdapter.setNewInstance(new ArrayList<>());
    }

    /**
     * Profiles are skipped for an empty id, the bot id, the conversation itself when it opens
     * group detail, and the current user. With isMoodle true, no group extras are added.
     */
    private void startFriendsInfo(String userID, boolean isMoodle) {
        if (TextUtils.isEmpty(userID) || userID.equals("LUMOChatBot")) {
            return;
        }
        if (TextUtils.equals(userID, mConID) && opensGroupDetail()) {
            return;
        }
        String myUserId = (String) SharedPrefsHelper.getValue("userId", "");
        if (myUserId.equals(userID)) {//用户自己
            return;
        }
        Intent intent = new Intent(ChattingMessageActivity.this, FriendsInformationActivity.class);
        intent.putExtra("friendId", userID);
        if (!isMoodle) {
            // groupId goes only with group chats, but the isGroup flag is always sent when
            // isMoodle is false.
            if (isGroup) {
                intent.putExtra("groupId", mConID);
            }
            intent.putExtra("isGroup", isGroup);
        }
        startActivity(intent);
    }

    /**
     * The network is checked before asking for the microphone. Any denial shows a toast and no
     * call starts.
     */
    private void startVoiceCall() {
        boolean hasNet = PhoneUtil.NetworkConnected(ChattingMessageActivity.this);
        if (hasNet) {
            XXPermissions.with(ChattingMessageActivity.this).permission(PermissionLists.getRecordAudioPermission()).request(new OnPermissionCallback() {
                @Override
                public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                    if (deniedList.isEmpty()) {
                        Intent intent = new Intent(ChattingMessageActivity.this, VoiceChatActivity.class).putExtra("friendId", mConID);
                        startActivity(intent);
                    } else {
                        ToastUtil.showCenter(ChattingMessageActivity.this, ChattingMessageActivity.this.getResources().getString(R.string.permission_refuse_tip));
                    }

                }
            });

        } else {
            showNetErrorDialog();
        }
    }

    private void startFriendVideoCall() {
        boolean hasNet = PhoneUtil.NetworkConnected(ChattingMessageActivity.this);
        if (hasNet) {
            // Video needs both camera and microphone; if either is denied the call does not start.
            XXPermissions.with(ChattingMessageActivity.this).permission(PermissionLists.getCameraPermission()).permission(PermissionLists.getRecordAudioPermission()).request(new OnPermissionCallback() {
                @Override
                public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                    if (deniedList.isEmpty()) {
                        Intent intent = new Intent(ChattingMessageActivity.this, VideoOneToOneActivity.class).putExtra("friendId", mConID);
                        startActivity(intent);
                    } else {
                        ToastUtil.showCenter(ChattingMessageActivity.this, ChattingMessageActivity.this.getResources().getString(R.string.permission_refuse_tip));
                    }
                }

            });
        } else {
            showNetErrorDialog();
        }
    }

    /**
     * Unlike one-to-one calls there is no network check, and a denied permission is silent.
     * Request code 51 is shared with the group detail screen, so the code alone cannot tell which
     * one returned.
     */
    private void startGroupVideoCall() {
        if (isGroup) {
            XXPermissions.with(ChattingMessageActivity.this).permission(PermissionLists.getRecordAudioPermission()).permission(PermissionLists.getCameraPermission()).

                    request(new OnPermissionCallback() {
                        @Override
                        public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                            if (deniedList.isEmpty()) {
                                Intent intent = new Intent(ChattingMessageActivity.this, SelectJoinVoiceOrVideoActivity.class).putExtra("groupId", mConID);
                                startActivityForResult(intent, CREATE_GROUP_CALLING);
                            }
                        }
                    });
        }
    }

    /**
     * The returned path ends with a slash so a file name can be appended directly, e.g.
     * ".../Pictures/Lumo/Chat/" + name. It is returned even if creating the directory failed.
     */
    private String getPath() {
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Lumo/Chat/";
        try {
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    @OnClick({R.id.iv_selected_annout, R.id.iv_hide_annout, R.id.iv_send, R.id.iv_more, R.id.iv_send_voice, R.id.iv_voice_play, R.id.ll_cacel, R.id.iv_delete_voice, R.id.rl_lock, R.id.iv_con_icon, R.id.iv_voice_down, R.id.iv_delete_select,
            R.id.iv_foward_select, R.id.iv_down_select, R.id.tv_selecter_cacel, R.id.iv_more_chat_input, R.id.iv_back, R.id.iv_cancel_reply, R.id.tv_music_start,
            R.id.iv_more_chat_media, R.id.iv_background_image, R.id.rl_call_status, R.id.tv_join_sure, R.id.tv_join_cacel, R.id.rl_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_background_image:
            case R.id.rl_content:
                hideBottomChoicePanel();
                // Insets are dispatched again so the root view lays out once the panel is gone.
                rlRootView.requestApplyInsets();
                break;
            case R.id.rl_lock:
                stopLockedRecordToPreview();
                break;
            case R.id.iv_con_icon:
                goToChatDetail();
                break;
            // In a P2P trade chat this button is the report button, matching the icon set in
            // applyP2pReportNav.
            case R.id.iv_more:
                if (isP2pTradeChat()) {
                    showP2pReportSheet();
                } else {
                    goToChatDetail();
                }
                break;
            // Only a recording that is both active and locked is stopped; otherwise the tap is
            // ignored.
            case R.id.iv_voice_down:
                if (isRecording && isVoiceLocked) {
                    stopLockedRecordToPreview();
                }
                break;
            case R.id.iv_delete_voice:
                voiceIsCancel(true);
                break;
            // The preview is stopped and its seek bar, waveform and time label reset before
            // sending, so no stale progress stays on screen.
            case R.id.iv_send_voice:
                if (isPlayMediaPlaying()) {
                    mPlayMedia.stop();
                    mAudioHelper.unregister();
                    sbVoice.setProgress(0);
                    voiceWave.setProgress(0);
                    tvVoiceCurientTime.setText("0:00");
                    ivVoicePlay.setSelected(false);
                }
                sendVoiceMessage();
                break;
            // Nothing happens until a preview player exists. Other voice players in the list are
            // shut down first so only one plays. Pausing keeps the position, and the audio helper
            // is registered only while playing.
            case R.id.iv_voice_play:
                if (mPlayMedia != null) {
                    mAdapter.shutDownOtherVoicePlayer(-1);
                    if (isPlayMediaPlaying()) {
                        view.setSelected(false);
                        mPlayMedia.pause();
                        mAudioHelper.unregister();
                    } else {
                        view.setSelected(true);
                        prepareRecord();
                        mAudioHelper.register();
                    }
                }
                break;
            // The lock view is reset before the cancel runs, and the slide-to-cancel hint is
            // restored afterwards.
            case R.id.ll_cacel:
                resetLockView();
                voiceIsScrollCancel();
                tvCancel.setText(getString(R.string.slide_cacel));
                break;
            // Admins choose between deleting for everyone and removing locally; others confirm a
            // local removal. The presenter gets the whole adapter data, not the selected list.
            case R.id.iv_delete_select:
                if (mAdapter.getSelectedItemCount() > 0) {
                    if (isAdmin) {
                        showAdminDeleteChoice(() -> mPresenter.deleteForEveryOne(mConID, mAdapter.getData(), null), () -> mPresenter.removeSelectedItem(mConID, mAdapter.getData()));
                    } else {
                        // The dialog is reused, and its listener is replaced on every show.
                        if (areYouSureDialog == null) {
                            areYouSureDialog = new AreYouSureDialog(ChattingMessageActivity.this);
                        }
                        areYouSureDialog.setContent(getString(R.string.are_you_sure_delete_selected));
                        areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
                            @Override
                            public void onClick() {
                                mPresenter.removeSelectedItem(mConID, mAdapter.getData());
                            }
                        });
                        areYouSureDialog.show();

                    }
                }
                break;
            case R.id.iv_foward_select:
                if (mAdapter.getSelectedList().size() > 0) {
                    showLoading();
                    // The first item that fails a check aborts the whole forward with a toast.
                    // Items already checked are not remembered.
                    for (ChatMessageBean mDataBunddle : mAdapter.getSelectedList()) {
                        // contact cards cannot be forwarded
                        if (mDataBunddle.type == ChatMsgType.TYPE_RIGHT_CARTE || mDataBunddle.type == ChatMsgType.TYPE_LEFT_CARTE) {
                            dismissLoading();
                            ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.carte_is_not_forward));
                            return;
                        }
                        // images must have been sent successfully
                        if (mDataBunddle.type == ChatMsgType.TYPE_RIGHT_IMAGE || mDataBunddle.type == ChatMsgType.TYPE_RIGHT_VIDEO) {
                            dismissLoadding();
                            if (mDataBunddle.status != 1) {
                                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.not_forward));
                                return;
                            }
                        }
                        // files must have been downloaded
                        if (mDataBunddle.type == ChatMsgType.TYPE_LEFT_FILE || mDataBunddle.type == ChatMsgType.TYPE_RIGHT_FILE) {
                            MessageFileBean messageFileBean = new Gson().fromJson(mDataBunddle.body, MessageFileBean.class);
                            Log.e("转发", "json == " + mDataBunddle.body);
                            dismissLoadding();
                            if (TextUtils.isEmpty(messageFileBean.filePath)) {
                                ToastUtil.showCenter(ChattingMessageActivity.this, messageFileBean.fileName + "  " + getResources().getString(R.string.file_dont_download));
                                return;
                            }
                        }
                    }
                    dismissLoading();
                    Intent intent = new Intent(ChattingMessageActivity.this, ForwardMessageActivity.class);
                    intent.putExtra("conId", mConID);
                    // The selected list is passed as an extra, so the list and every
                    // ChatMessageBean must be serializable or the launch fails.
                    intent.putExtra("messageData", (Serializable) mAdapter.getSelectedList());
                    startActivityForResult(intent, REQUEST_CODE_CHOICE_FRIENDS_SINGLE_FORWARD);
                    // Selection mode is switched off right after launching, whatever the forward
                    // screen returns.
                    mAdapter.showSelecter(false);
                }
                break;
            case R.id.iv_down_select:
                if (mAdapter.getSelectedItemCount() > 0) {
                    showLoading();
                    mPresenter.downSelectItem(mAdapter.getSelectedList());
                }
                break;
            case R.id.tv_selecter_cacel:
                setSelectorChromeVisible(false);
                rlChat.setVisibility(View.VISIBLE);
                rlSelectorBootom.setVisibility(View.GONE);
                mAdapter.showSelecter(false);
                break;
            // Input is trimmed first, so whitespace-only text sends nothing and is left in the
            // box. The text box and mention list are cleared only after a send.
            case R.id.iv_send:
                rvBottomChoice.setVisibility(View.GONE);
                String trimContent = edChatInput.getText().toString().trim();
                if (!TextUtils.isEmpty(trimContent)) {
                    String content = ToolUtils.removeTrailingNewline(trimContent);
                    // These two bot ids route text to music creation. With no pending music data,
                    // a new task starts with an empty task id and action "1".
                    if (mConID.equals("LUMOFireverseBot") || mConID.equals("LUMOAskTianBot")) {
                        MessageTextBean textBean = getCreateMusicData();
                        if (textBean == null) {
                            sendCreateMusic(content, "", "1");
                        } else {
                            sendCreateMusic(content, textBean.taskid, textBean.musicAction);
                        }
                    } else {
                        if (isEditMessage) {
                            sendEditMessage(content);
                        } else {
                            sendMessage(content);
                        }
                    }
                    edChatInput.setText("");
                    tipsUserList.clear();
                }
                break;
            case R.id.iv_more_chat_input:
                if (isKeybordOpen || isEmojiShow) {
                    emojiKeyboard.hideSoftKeyboard();
                    emojiKeyboard.hideEmojiPanel(false);
                }
                // The 120 ms delay lets the keyboard or emoji panel finish closing before the
                // bottom panel toggles, so both never take space at once. Visibility is read when
                // the runnable runs, not at click time.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rvBottomChoice.getVisibility() == View.VISIBLE) {
                            hideBottomChoicePanel();
                        } else {
                            showBottomChoicePanel();
                        }
                    }
                }, 120);
                break;
            // The call check runs before the permission request. Media opens only when all five
            // permissions are granted, and a denial is silent.
            case R.id.iv_more_chat_media:
                checkCall();
                XXPermissions.with(ChattingMessageActivity.this).permission(PermissionLists.getCameraPermission())
                        .permission(PermissionLists.getRecordAudioPermission())
                        .permission(PermissionLists.getReadMediaImagesPermission())
                        .permission(PermissionLists.getReadMediaVideoPermission())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request((grantedList, deniedList) -> {
                            if (deniedList.isEmpty()) {
                                sendMedia(true);
                            }
                        });

                break;
            case R.id.iv_hide_annout:
                mPresenter.hideAccont(mConID);
                break;
            // The view's selected state records whether the announcement is expanded: 50 lines
            // when expanded, 1 when collapsed.
            case R.id.iv_selected_annout:
                if (!view.isSelected()) {
                    tvAnnout.setMaxLines(50);
                    tvPulishMan.setVisibility(View.VISIBLE);
                    view.setSelected(true);
                } else {
                    tvAnnout.setMaxLines(1);
                    tvPulishMan.setVisibility(View.GONE);
                    view.setSelected(false);
                }
                break;
            // Cancelling the reply bar also leaves edit mode and clears the draft.
            case R.id.iv_cancel_reply:
                rlReply.setVisibility(View.GONE);
                isEditMessage = false;
                edChatInput.setText("");
                break;
            // The label's text is sent as the prompt of a new music task.
            case R.id.tv_music_start:
                if (isKeybordOpen || isEmojiShow) {
                    emojiKeyboard.hideSoftKeyboard();
                    emojiKeyboard.hideEmojiPanel(false);
                }
                sendCreateMusic(tvMusicStart.getText().toString().trim(), "", "1");

                break;
            // The call banner and the join prompt swap, so exactly one of them shows after each
            // tap.
            case R.id.rl_call_status:
                view.setVisibility(View.GONE);
                rlJoinCall.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_join_cacel:
                rlJoinCall.setVisibility(View.GONE);
                rlCallStatus.setVisibility(View.VISIBLE);
                break;
            // A non-empty channel name in the engine config means a call is already running, so
            // joining is refused. callType 2 picks the video wording; any other value picks the
            // voice wording.
            case R.id.tv_join_sure:
                EngineConfig engineConfig = MyApplication.getInstance().mEngineConfig;
                if (!TextUtils.isEmpty(engineConfig.channelName)) {
                    if (engineConfig.callType == 2) {
                        ToastUtil.showCenter(this, getString(R.string.calling_video_please_try_again_later));
                    } else {
                        ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
                    }
                } else {
                    mPresenter.joinGroupCall(mConID, mGroupCallModel);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Opens the picker for all mime types with a limit of 3 items, and the result comes back as
     * request 41. Capture and recording write through the "<package>.fileProvider" authority,
     * which must match the provider the app declares. The GIF filter limit 12582912 is 12 × 1024 ×
     * 1024 bytes, or 12 MiB.
     */
    private void sendMedia(boolean allowCapture) {
        SelectionCreator mediaSelectionCreator = Matisse.from(this)
                .choose(MimeType.ofAll());
        if (allowCapture) {
            mediaSelectionCreator.capture(true)
                    .captureStrategy(new CaptureStrategy(true, getPackageName() + ".fileProvider"))
                    .recording(true)
                    .recordStrategy(new RecordStrategy(true, getPackageName() + ".fileProvider"));
        }

        mediaSelectionCreator.countable(true)
                .theme(co.jaldalio.chatapp.R.style.CustomMatisseTheme)
                .maxSelectable(3)
                .addFilter(new GifSizeFilter(320, 320, 12582912))
                .gridExpectedSize(getResources().getDimensionPixelSize(co.jaldalio.chatapp.R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_ALBUM);
    }

    /**
     * This only warns the user and returns nothing, so callers must decide on their own whether to
     * go on. A non-empty channelName marks an active call. callType 2 shows the video message, and
     * any other type shows the voice one.
     */
    private void checkCall() {
        EngineConfig engineConfig = MyApplication.getInstance().mEngineConfig;
        if (engineConfig != null && !TextUtils.isEmpty(engineConfig.channelName)) {
            if (engineConfig.callType == 2) {
                ToastUtil.showCenter(this, getString(R.string.calling_video_please_try_again_later));
            } else {
                ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
            }
        }
    }

    /**
     * Scans from newest to oldest and parses only the latest type 2200 message. musicAction is the
     * first next action when itemType is "input" and next is non-empty, and "1" otherwise. Returns
     * null for an empty list or when no 2200 message exists.
     */
    private MessageTextBean getCreateMusicData() {
        List<ChatMessageBean> chatMessageBeans = this.mAdapter.getData();
        if (chatMessageBeans != null && !chatMessageBeans.isEmpty()) {
            for (int index = chatMessageBeans.size() - 1; index >= 0; index--) {
                ChatMessageBean chatMessageBean = chatMessageBeans.get(index);
                if (chatMessageBean != null && chatMessageBean.type == ChatMsgType.TYPE_LEFT_TEXT) {
                    String body = chatMessageBean.body;
                    Log.e("splash", "body = " + chatMessageBean.body);
                    MessageTextBean messageTextBean = new Gson().fromJson(body, MessageTextBean.class);
                    String itemType = messageTextBean.itemType;
                    if ("input".equals(itemType) && messageTextBean.next != null && !messageTextBean.next.isEmpty()) {
                        String action = messageTextBean.next.get(0).action;
                        messageTextBean.musicAction = action;
                        return messageTextBean;
                    }
                    messageTextBean.musicAction = "1";
                    return messageTextBean;

                }
            }
            return null;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 97 and 98 are checked before the RESULT_OK branch because they return their own
        // result codes, 102 and 101. Both reopen the wallet with no type.
        if (requestCode == REQUEST_CODE_RP_DETAIL) {
            if (resultCode == RedPacketDetailActivity.RESULT_OPEN_WALLET) {
                onOpenWallet(null);
            }
        } else if (requestCode == REQUEST_CODE_TRANSFER_DETAIL) {
            if (resultCode == TransferDetailActivity.RESULT_OPEN_WALLET) {
                onOpenWallet(null);
            }
        } else if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_FLOAT_WINDOW) {
                Log.e("splash", "\u6743\u9650\u7ed9\u4e86");
            } else if (requestCode == CREATE_GROUP_CALLING) {
                String selectPersonId = data.getStringExtra("selectPersonId");
                if (!TextUtils.isEmpty(selectPersonId)) {
                    showLoading();
                    mPresenter.createGroupChannel(this.mConID, selectPersonId);
                }
            } else if (requestCode == REQUEST_CODE_VERIFY_PWD) {
                if (data != null) {
                    String pwd = data.getStringExtra("pwd");
                    // swapEditType decides which swap the password from request 60 completes, so
                    // it must be set before that request starts. The field starts as
                    // "editAdapterSwap", and any other value drops the password without acting.
                    switch (this.swapEditType) {
                        case "editAdapterSwap":
                            showLoading();
                            mPresenter.receiveSwap(this.adapter_tx_id, this.mConID, pwd);
                            break;
                        case "editBottomSwap":
                            showLoading();
                            mPresenter.editSwap("receive", this.bottom_tx_id, this.bottom_position, pwd);
                            break;
                        case "createSwap":
                            showLoading();
                            // All swap values are read from the bottom sheet wrapper when the
                            // result arrives, so the wrapper must still hold the user's inputs at
                            // that point.
                            this.mPresenter.creatSwap(this.bottomSheetSwapWrapper.getSendTokenType(), this.bottomSheetSwapWrapper.getSendAmount(), this.bottomSheetSwapWrapper.getReceiveTokenType(), this.bottomSheetSwapWrapper.getReceiveAmount(), this.bottomSheetSwapWrapper.getPeriodTime(), pwd, this.mConID);
                            break;
                        default:
                            break;
                    }
                }
            } else if (requestCode == REQUEST_CODE_GIFT) {
                sendRedpacket((MessageRedPacketBean) data.getSerializableExtra("redPacketInfo"));
            } else if (requestCode == TAKE_PHOTOT) {
                MyApplication.getInstance().APP_FOREGROUND = 0;
                if (!TextUtils.isEmpty(this.imgPath)) {
                    sendSingleImageMessage(this.imgPath);
                }
                // Cleared whether or not a send happened, so a later result cannot resend the same
                // capture.
                this.imgPath = "";
            } else if (requestCode == TAKE_VIDEO) {
                if (!TextUtils.isEmpty(this.videoPath)) {
                    sendVideoMessage(this.videoPath);
                }
                this.videoPath = "";
            } else {
                switch (requestCode) {
                    case REQUEST_CODE_ALBUM:
                        MyApplication.getInstance().APP_FOREGROUND = 0;
                        List<Uri> mMediaResults = Matisse.obtainResult(data);
                        // Each picked Uri is sent on its own, up to 3 from sendMedia. The mime
                        // type chooses video or image. Unsupported or unreadable files each get a
                        // toast and do not stop the rest.
                        for (Uri mUri : mMediaResults) {
                            File uri2File = UriUtils.uri2File(mUri);
                            if (uri2File != null && uri2File.exists()) {
                                String uriString = UriUtils.getMimeType(uri2File);
                                Log.e("mimeType: ", uriString);
                                if (uriString.startsWith("video/")) {
                                    sendVideoMessage(uri2File.getAbsolutePath());
                                } else if (uriString.startsWith("image/")) {
                                    sendSingleImageMessage(uri2File.getAbsolutePath());
                                } else {
                                    ToastUtil.showCenter(this, getResources().getString(R.string.this_versation_not_support));
                                }
                            } else {
                                ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
                            }
                        }
                        break;
                    case REQUEST_CODE_CHOICE_FRIENDS_SINGLE_CARTE: {
                        List selectPersonBeans = (List) data.getSerializableExtra("selectPersonBeans");
                        // A card is sent only for exactly one selected contact. Empty or multiple
                        // selections do nothing.
                        if (selectPersonBeans != null && selectPersonBeans.size() == 1) {
                            String selectPersonId = (String) selectPersonBeans.get(0);
                            showLoading();
                            mPresenter.requestFriendsInfoThenSendCarte(selectPersonId);
                        }
                        break;
                    }
                    case REQUEST_CODE_LOCATION:
                        sendMapMessage((MessageMapBean) data.getSerializableExtra("mapInfo"));
                        break;
                    case REQUEST_CODE_CHOICE_FRIENDS_SINGLE_FORWARD:
                        hideSelectorStatus();
                        sendThisChat(data);
                        break;
                    case REQUEST_CODE_SELECT_TIP_USER: {
                        if (data == null) {
                            break;
                        }
                        // Append the chosen mention (everyone or one member) to the current input
                        if (this.tipsAll = data.getBooleanExtra("tipsAll", false)) {
                            // Input that is only whitespace is replaced by the mention. Other
                            // input keeps its exact text, trailing spaces included, and the cursor
                            // moves to the end.
                            String input = !TextUtils.isEmpty(this.edChatInput.getText().toString().trim())
                                    ? this.edChatInput.getText().toString() : "";
                            this.edChatInput.setText(input + getResources().getString(R.string.all_member) + " ");
                            this.edChatInput.setSelection(this.edChatInput.getText().toString().length());
                            break;
                        }
                        GroupMember tipsMember = (GroupMember) data.getSerializableExtra("tipsMember");
                        if (tipsMember != null) {
                            String input = !TextUtils.isEmpty(this.edChatInput.getText().toString().trim())
                                    ? this.edChatInput.getText().toString() : "";
                            this.edChatInput.setText(input + tipsMember.nickName + " ");
                            this.edChatInput.setSelection(this.edChatInput.getText().toString().length());
                            // Members are appended each time they are picked, so the same member
                            // picked twice appears twice.
                            this.tipsUserList.add(tipsMember);
                        }
                        break;
                    }
                    case REQUEST_CODE_CHOICE_FILE: {
                        List fileBeans = (List) data.getSerializableExtra("MessageFileBean");
                        Log.e("uploadfile", String.valueOf(fileBeans));
                        if (fileBeans != null) {
                            sendFileMessage(fileBeans);
                        }
                        break;
                    }
                    case REQUEST_CODE_SET_PWD:
                        if (data != null) {
                            Log.d("ActivityResult", "\u8fd4\u56de\u6570\u636e\uff1a" + data.getStringExtra("type"));
                            SharedPrefsHelper.putValue("passwordLockSwitch", 1);
                            jumpActivity(this.jumpWalletType);
                        }
                        break;
                    case REQUEST_CODE_VERIFY_CODE:
                        if (data != null) {
                            String authCode = data.getStringExtra("authCode");
                            Log.e("splash", "authCode = " + authCode);
                            startActivityForResult(new Intent(this, WalletPwdActivity.class)
                                    .putExtra("type", "set").putExtra("authCode", authCode), REQUEST_CODE_SET_PWD);
                        }
                        break;
                    case REQUEST_CODE_P2P_RELEASE_PWD:
                        if (data != null) {
                            submitP2pRelease(data.getStringExtra("pwd"));
                        }
                        break;
                    case REQUEST_CODE_P2P_RESOLVE_PWD:
                        // A pendingP2pResolveResult of 0 means no resolve is waiting, so a
                        // password returned then is ignored.
                        if (data != null && this.pendingP2pResolveResult != 0) {
                            submitP2pResolve(this.pendingP2pResolveResult, data.getStringExtra("pwd"));
                        }
                        break;
                    case REQUEST_CODE_P2P_APPLY_PWD:
                        if (data != null && this.pendingApplyOrder != null) {
                            submitP2pApply(this.pendingApplyOrder, data.getStringExtra("pwd"));
                        }
                        // Cleared on every OK result of request 74, whether or not it was used, so
                        // a later password cannot apply the same order again.
                        this.pendingApplyOrder = null;
                        break;
                    default:
                        break;
                }
            }
        } else if (requestCode == REQUEST_FLOAT_WINDOW && !Settings.canDrawOverlays(this)) {
            ToastUtil.showCenter(this, getResources().getString(R.string.please_open_float_permission));
        }
    }

    private void showAdminDeleteChoice(Runnable deleteForAll, Runnable deleteForSelf) {
        int red = ContextCompat.getColor(this, R.color.logincode_red);
        List<ActionChoiceDialog.Action> actions = new ArrayList<>();
        actions.add(new ActionChoiceDialog.Action(getString(R.string.confirm_delete_for_everyone), red, deleteForAll));
        actions.add(new ActionChoiceDialog.Action(getString(R.string.delete_for_me), red, deleteForSelf));
        new ActionChoiceDialog(this, actions).show();
    }

    /**
     * Ignores null info, an empty tx_id, or a tx_id already present, so the same packet is not
     * posted twice. The message is added to the list before sending. It is stored locally as type
     * 1214 and sent to the presenter as 214. sendTime is epoch milliseconds as a string.
     */
    private void sendRedpacket(MessageRedPacketBean info) {
        if (info != null && !TextUtils.isEmpty(info.getTx_id()) && !this.hasRedPacket(info.getTx_id())) {
            ChatMessageBean message = new ChatMessageBean();
            message.type = ChatMsgType.TYPE_RIGHT_REDPACKET;
            JsonObject body = new JsonObject();
            body.addProperty("tx_id", info.getTx_id());
            body.addProperty("status", 1);
            body.addProperty("des", info.getDes());
            message.body = body.toString();
            message.sendTime = "" + System.currentTimeMillis();
            message.senderId = this.mUserId;
            message.msgId = UUID.randomUUID().toString();
            message.conType = this.resolveConType();
            this.mAdapter.addData(message);
            this.mRecyclerView.scrollToPosition(this.mAdapter.getData().size() - 1);
            this.mPresenter.sendMessage(this.isGroup, this.talkType, message, null, this.mConID, MsgType.MSG_TYPE_214_REDPACKET);
        }

    }

    /**
     * Checks the loaded list first, then the stored conversation, which covers messages the
     * adapter does not hold. Null items are skipped.
     */
    private boolean hasRedPacket(String txId) {
        List<ChatMessageBean> list = this.mAdapter == null ? null : this.mAdapter.getData();

        if (list != null) {
            for (ChatMessageBean item : list) {
                if (item != null && txId.equals(MessageManager.redPacketTxId(item.body))) {
                    return true;
                }
            }
        }

        return MessageManager.findRedPacket(this.mConID, txId) != null;
    }

    /**
     * While selecting, the top bar and right button hide and the cancel button and title show.
     * Each view is null-checked before use.
     */
    private void setSelectorChromeVisible(boolean selecting) {
        if (this.llChatTop != null) {
            this.llChatTop.setVisibility(selecting ? View.GONE : View.VISIBLE);
        }
        if (this.tvSelecterCacel != null) {
            this.tvSelecterCacel.setVisibility(selecting ? View.VISIBLE : View.GONE);
        }
        if (this.tvSelecterTitle != null) {
            this.tvSelecterTitle.setVisibility(selecting ? View.VISIBLE : View.GONE);
        }
        if (this.rlRightBot != null) {
            this.rlRightBot.setVisibility(selecting ? View.GONE : View.VISIBLE);
        }
    }

    private void updateSelectTitle(int count) {
        if (this.tvSelecterTitle == null) return;
        // Negative counts are shown as 0.
        int selectedCount = Math.max(count, 0);
        this.tvSelecterTitle.setText(getString(R.string.selected_message_count, selectedCount));
    }

    private void hideSelectorStatus() {
        // Posted to the UI thread, so it can be called from any thread. The change applies after
        // the current message is handled.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setSelectorChromeVisible(false);
                rlChat.setVisibility(View.VISIBLE);
                rlSelectorBootom.setVisibility(View.GONE);
                mAdapter.showSelecter(false);
            }
        });
    }

    private void sendThisChat(Intent data) {
        boolean isSendThis = data.getBooleanExtra("isSendThis", false);
        if (isSendThis) {
            // The extra is read and the types are adjusted on a pool thread. The adapter is
            // changed only back on the UI thread. Adding 1000 maps a received type to its local
            // form, for example 201 to 1201 (the image type checked in isImageSendItem) or 214 to
            // 1214.
            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    List<ChatMessageBean> newData = (List<ChatMessageBean>) data.getSerializableExtra("newData");
                    if (newData != null && newData.size() > 0) {
                        for (ChatMessageBean item : newData) {
                            item.type += 1000;
                            item.msgFlag = 0;
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Request 44 already calls hideSelectorStatus first, so selection mode
                            // is left only if it is still showing.
                            if (tvSelecterCacel.isShown()) {
                                setSelectorChromeVisible(false);
                                rlChat.setVisibility(View.VISIBLE);
                                rlSelectorBootom.setVisibility(View.GONE);
                                mAdapter.showSelecter(false);
                            }

                            mAdapter.addData(newData);
                            mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onUserIconClick(String userId) {
        startFriendsInfo(userId, false);
    }

    @Override
    public void onMessageAvatarClick(String userId) {
        // In a group, tapping the avatar of a local friend opens a direct chat with them and
        // broadcasts the tochat action. Anyone else opens the profile.
        if (this.isGroup && this.isLocalFriend(userId)) {

            startActivity(new Intent(this, ChattingMessageActivity.class).putExtra("conId", userId));

            LocalBroadcastManager.getInstance(MyApplication.getInstance())
                    .sendBroadcast(new Intent("co.jaldalio.chatapp.action.tochat")
                            .putExtra("success", true));
        } else {
            startFriendsInfo(userId, false);
        }

    }

    private boolean isLocalFriend(String userId) {
        // Empty ids, "LUMOChatBot" and the current user are never local friends. A database error
        // also counts as not a friend.
        if (!TextUtils.isEmpty(userId) && !userId.equals("LUMOChatBot") && !userId.equals(SharedPrefsHelper.getValue("userId", ""))) {
            try {
                List<FriendsInfo> friends = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(userId)).list();
                // Requires exactly one record with status 1 and talkType 100. Zero or duplicate
                // records count as not a friend.
                if (friends != null && friends.size() == 1 && friends.get(0).status == 1 && friends.get(0).talkType == MsgType.CHAT_TYPE_PERSONAL) {
                    return true;
                }
            } catch (Exception e) {
            }

        }
        return false;
    }

    @Override
    public void onImageClick(ImageView imageView, String url) {
        this.startMessageDetailActivity(imageView, url);
    }

    @Override
    public void onVideoUploadAction(ChatMessageBean bean, boolean shouldPause) {
        if (bean != null && this.mPresenter != null) {
            // Image items (201 or 1201) use the image upload calls, and everything else uses the
            // video ones. Resuming sets status back to 0 before restarting.
            if (this.isImageSendItem(bean)) {
                if (shouldPause) {
                    this.mPresenter.pauseImageUpload(bean.msgId);
                } else {
                    bean.status = 0;
                    this.mPresenter.restartImageUpload(bean);
                }

            } else if (shouldPause) {
                this.mPresenter.pauseVideoUpload(bean.msgId);
            } else {
                bean.status = 0;
                this.mPresenter.restartVideoUpload(bean);
            }
        }
    }

    @Override
    public void cancelVideoUpload(ChatMessageBean bean) {
        if (bean != null && this.mPresenter != null) {
            if (this.isImageSendItem(bean)) {
                this.mPresenter.cancelImageUpload(bean);
            } else {
                this.mPresenter.cancelVideoUpload(bean);
            }

        }
    }

    private boolean isImageSendItem(ChatMessageBean bean) {
        return bean.type == ChatMsgType.TYPE_RIGHT_IMAGE || bean.type == MsgType.MSG_TYPE_201_IMAGE;
    }

    /**
     * True only for status 0 items sent by the current user with type 1201 or 1203.
     */
    private boolean isOwnSendingMedia(ChatMessageBean bean) {
        if (bean != null && bean.status == 0 && !TextUtils.isEmpty(bean.senderId)) {
            if (!bean.senderId.equals(this.mUserId)) {
                return false;
            } else {
                return bean.type == ChatMsgType.TYPE_RIGHT_IMAGE || bean.type == ChatMsgType.TYPE_RIGHT_VIDEO;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onVideoClick(MessageVideoBean bean, String url) {
        this.startMessageDetailActivity(null, url);
    }

    @Override
    public void onCarteClick(String id, int type) {
        // Type 1 opens friend info with the flag set to true. Any other type opens a public
        // account.
        if (type == 1) {
            this.startFriendsInfo(id, true);
        } else {
            this.startPublicAccount(id);
        }

    }

    private void startPublicAccount(String accountId) {
        this.startActivity(new Intent(this, PublicInformationActivity.class).putExtra("accountId", accountId));
    }

    @Override
    public void onFileClick() {
        XXPermissions.with(this).permission(PermissionLists.getReadMediaVideoPermission())
                .permission(PermissionLists.getReadMediaImagesPermission())
                .permission(PermissionLists.getWriteExternalStoragePermission()).request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {
                        // Continues only when every permission is granted, so a partial grant does
                        // nothing. The file list comes back as request 46.
                        if (denied.isEmpty()) {
                            Intent intent = new Intent(ChattingMessageActivity.this, FileSelectActivity.class);
                            intent.putExtra("", "");
                            ChattingMessageActivity.this.startActivityForResult(intent, REQUEST_CODE_CHOICE_FILE);
                        }

                    }
                });
    }

    private View initFlatView() {
        View view = View.inflate(this, R.layout.dialog_wallet_verify_email, null);
        tvWalletCancel = view.findViewById(R.id.tv_cancel);
        tvSet = view.findViewById(R.id.tv_now_set);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvTitle.setText(R.string.complete_email_verification);
        tvContent.setText(R.string.remind_kyc);
        tvSet.setText(R.string.tv_ensure);
        return view;
    }

    /**
     * 提醒用户开启密码锁
     */
    private void showRemindDialog(String type) {
        if (remindDialog == null) {
            remindDialog = new Dialog(this, R.style.customDialogStyle);
        }
        // A fresh view is inflated on every call and replaces tvWalletCancel and tvSet, so the
        // listeners below must be set after this line to attach to the visible buttons.
        remindDialog.setContentView(initFlatView());
        remindDialog.setCancelable(false);
        tvWalletCancel.setOnClickListener(view -> {
            remindDialog.dismiss();
        });
        tvSet.setOnClickListener(view -> {
            // The dialog is dismissed before the 1000 ms check, so a second tap within that window
            // closes it without starting another captcha.
            remindDialog.dismiss();
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = nowTime;
            verifyCaptcha(type);
        });
        remindDialog.show();
    }

    private void verifyCaptcha(String type) {
        // A new client is built on every call, and its listeners hold this call's type.
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }
        this.gtCaptcha4Client = CaptchaUtils.newGTCaptcha4Client(this, true);
        this.gtCaptcha4Client.addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
            @Override
            public void onSuccess(boolean success, String s) {
                Log.e("captcha", "response = " + s);
                if (success) {
                    showLoading();
                    mPresenter.getVerifyCode(type, s);
                }
            }
        }).addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
            @Override
            public void onFailure(String s) {
                Log.e("splash", "s = " + s);
                // The failure text is parsed as JSON. Any parse error or null message is
                // swallowed, so no toast appears in that case.
                try {
                    Gson gson = new Gson();
                    CaptchaError error = gson.fromJson(s, CaptchaError.class);
                    ToastUtil.showCenter(ChattingMessageActivity.this, error.getMsg());
                } catch (Exception e) {
                }
            }
        }).addOnWebViewShowListener(new GTCaptcha4Client.OnWebViewShowListener() {
            @Override
            public void onWebViewShow() {
                // Hides the spinner once the captcha page is visible. A spinner is shown again
                // only after a successful verification.
                dismissLoading();
            }
        }).verifyWithCaptcha();
    }

    @Override
    public void sendSuccess(BaseModel baseModel, String type) {
        // Records which wallet action was in progress before the password-lock screen (request
        // code 71) is started.
        jumpWalletType = type;
        dismissLoading();
        if (baseModel.isCode()) {
            startActivityForResult(new Intent(this, WalletForgetPwdActivity.class).putExtra("type",
                    "setWalletPasswordLock"), REQUEST_CODE_VERIFY_CODE);
        } else {
            ToastUtil.showCenter(this, baseModel.msg);
        }
    }

    @Override
    public void showWalletSetting(Result<WalletSetting> result, String type, WalletSwapMessageBean messageBean) {
        dismissLoadding();
        if (result.getCode() == BaseModel.CODE_OK) {
            WalletSetting walletSetting = result.getData();
            if (walletSetting == null) {
                ToastUtil.shortToast(this, getResources().getString(R.string.net_error));
                return;
            }
            // Kept only after a 200 with non-null data. The "receive" and "refuse" cases in
            // jumpActivity read it and do nothing if it is still null.
            this.currentSwapBean = messageBean;
            // Only a switch value of 1 lets the action go ahead. Any other value, including an
            // unset 0, shows the reminder dialog instead.
            if (walletSetting.password_lock_switch == 1) {
                jumpActivity(type);
            } else {
                showRemindDialog(type);
            }
        } else {
            ToastUtil.showCenter(this, result.getMsg());
        }
    }

    private void jumpActivity(String type) {
        switch (type) {
            case "gift":
                startActivityForResult(new Intent(ChattingMessageActivity.this,
                        GiftSendActivity.class).putExtra("isGroup", isGroup)
                        .putExtra("conId", mConID), REQUEST_CODE_GIFT);
                break;
            case "swap":
                showLoading();
                mPresenter.requestSwap(mConID);
                break;
            case "send":
                startActivity(new Intent(ChattingMessageActivity.this,
                        WalletSelectTokenActivity.class).putExtra("type", "Friend")
                        .putExtra("friendId", mConID));
                break;
            case "open":
                startActivity(new Intent(ChattingMessageActivity.this, MyWalletActivity.class));
                break;
            case "receive":
                if (currentSwapBean == null) {
                    return;
                }
                showLoading();
                mPresenter.getTokenWalletBalance(currentSwapBean, -1);

                break;
            case "refuse":
                if (currentSwapBean == null) {
                    return;
                }
                showEnsureDialog(swapType, currentSwapBean.tx_id, -1);
                break;
            case "p2p":
                P2pEntryHelper.openFromGroup(
                        this, mConID, this::showLoading, this::dismissLoadding);
                break;
            case "p2p_apply":
                // Read, then cleared before use, so a pending apply is shown at most once even if
                // this type comes through again. The value passed on may be null.
                P2pMarketOrderUi pending = pendingWalletApplyUi;
                pendingWalletApplyUi = null;
                presentP2pApplyDialog(pending);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwapClick() {
        showLoading();
        mPresenter.getWalletSetting("swap", null);
    }

    @Override
    public void onWalletSendClick() {
        showLoading();
        mPresenter.getWalletSetting("send", null);
    }


    @Override
    public void onGiftClick() {
        showLoading();
        mPresenter.getWalletSetting("gift", null);
    }

    @Override
    public void onP2pClick() {
        showLoading();
        mPresenter.getWalletSetting("p2p", null);
    }


    private void updateBottomWrapper(String tx_id) {

        // Does nothing unless the bottom sheet is showing and in list mode. tx_id must be
        // non-null.
        if (bottomSheetSwapWrapper == null || !bottomSheetSwapWrapper.isShow()) {
            return;
        }
        if (!"editBottomSwap".equals(swapEditType)) return;

        if (swapListAdapter != null) {
            List<WalletSwapMessageBean> data = swapListAdapter.getData();
            if (data == null || data.isEmpty()) return;
            // Removes only the first entry with a matching tx_id. The sheet closes once the list
            // is empty.
            for (int i = 0; i < data.size(); i++) {
                WalletSwapMessageBean bean = data.get(i);
                if (bean != null && tx_id.equals(bean.tx_id)) {
                    swapListAdapter.removeAt(i);
                    break;
                }
            }
            if (swapListAdapter.getData().isEmpty() && bottomSheetSwapWrapper != null) {
                bottomSheetSwapWrapper.dismiss();
                return;
            }
        }
    }

    @Override
    public void showSearchPublic(List<ChatMessageBean> list, List<ChatMessageBean> searchList) {
        // Posted to the main thread and skipped if the activity is finishing, because the adapter
        // is touched here.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) return;
            // With no matches, the list on screen and currentData stay as they were.
            if (searchList.isEmpty()) {
                ToastUtil.showCenter(this, getResources().getString(R.string.no_search_content));
                return;
            }
            currentData = new ArrayList<>(list);
            mAdapter.setNewInstance(new ArrayList<>(searchList));
        });
    }

    private void showEnsureDialog(String ensureType, String tx_id, int receiveVerifyStatus) {
        // At most one confirm dialog is open at a time, so the old one is dismissed first.
        if (enSureDialog != null) {
            enSureDialog.dismiss();
            enSureDialog = null;
        }
        enSureDialog = new CustomDialog(this);
        switch (ensureType) {
            case "receive":
                enSureDialog.setDetial(getResources().getString(R.string.receive_swap));
                break;
            case "refuse":
                enSureDialog.setDetial(getResources().getString(R.string.refuse_swap));
                break;
            case "withdraw":
                enSureDialog.setDetial(getResources().getString(R.string.recall_swap));
                break;
            // An unknown type leaves the dialog text unset but still allows confirming.
            default:
                break;
        }
        enSureDialog.setEnsureOnClick(view -> {
            enSureDialog.dismiss();
            showLoading();
            // A position of -1 marks a swap opened from the chat list through jumpActivity. A
            // position of 0 or more comes from the bottom-sheet list, so the same dialog sends
            // adapter swaps to refuseSwap/withDrawSwap and bottom-sheet swaps to editSwap.
            boolean isAdapterSwap = receiveVerifyStatus == -1;
            if (ensureType.equals("receive")) {
                // Receive always re-checks the wallet setting first. The result comes back in
                // verifyPwd with the same status.
                mPresenter.requestWalletSetting(receiveVerifyStatus, "edit");
            } else if (isAdapterSwap) {
                if ("refuse".equals(ensureType)) {
                    mPresenter.refuseSwap(tx_id, mConID);
                } else {
                    mPresenter.withDrawSwap(tx_id, mConID);
                }
            } else {
                mPresenter.editSwap(ensureType, tx_id, receiveVerifyStatus, null);
            }

        }, getResources().getString(R.string.tv_ensure));
        enSureDialog.setCancleOnClick(view -> enSureDialog.dismiss(), getResources().getString(R.string.cancel));
        enSureDialog.show();
    }

    /**
     * 校验密码
     */
    @Override
    public void verifyPwd(Result<WalletSetting> walletSettingResult, int receiveVerifyStatus) {
        dismissLoadding();
        if (walletSettingResult.getCode() == BaseModel.CODE_OK) {
            if (walletSettingResult.getData() != null) {
                WalletSetting walletSetting = walletSettingResult.getData();
                // Caches the server's lock switch before branching, so it is stored even when the
                // password screen is opened.
                SharedPrefsHelper.putValue("passwordLockSwitch", walletSetting.password_lock_switch);
                // When the lock switch is 0, the action runs without a password. Otherwise
                // WalletPwdActivity is opened with request code 60, the same code createVerifyPwd
                // uses.
                if (walletSetting.password_lock_switch == 0) {
                    showLoading();
                    // The -1 sentinel picks the branch here as well: -1 edits with swapType and
                    // bottom_tx_id, and any other value receives with adapter_tx_id. Both IDs must
                    // already be set by the click that led here.
                    if (receiveVerifyStatus != -1) {
                        mPresenter.receiveSwap(adapter_tx_id, mConID, null);
                    } else {
                        // 根据swapType判断
                        mPresenter.editSwap(swapType, bottom_tx_id, receiveVerifyStatus, null);
                    }
                } else {
                    startActivityForResult(new Intent(ChattingMessageActivity.this, WalletPwdActivity.class)
                            .putExtra("type", "verify"), REQUEST_CODE_VERIFY_PWD);
                }
            } else {
                ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
            }
        } else {
            ToastUtil.showCenter(this, walletSettingResult.getMsg());
        }
    }


    @Override
    public void showSwap(List<WalletSwapMessageBean> list) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An empty list falls through to getWalletInfo, which leads to the create-swap
                // sheet. The spinner stays up until showCreateSwap hides it.
                if (list.isEmpty()) {
                    mPresenter.getWalletInfo(mConID);
                    return;
                }
                dismissLoadding();
                // Replaces any open sheet, so only one swap sheet exists at a time.
                if (bottomSheetSwapWrapper != null) {
                    bottomSheetSwapWrapper.dismiss();
                    bottomSheetSwapWrapper = null;
                }
                bottomSheetSwapWrapper = new BottomSheetSwapWrapper(ChattingMessageActivity.this);
                // Sets the mode that updateBottomWrapper checks before it removes items.
                swapEditType = "editBottomSwap";
                bottomSheetSwapWrapper.setDialogTitle(getResources().getString(R.string.swap));
                swapListAdapter = new SwapListAdapter();
                swapListAdapter.setContext(ChattingMessageActivity.this);
                swapListAdapter.setNewInstance(list);
                // 倒计时结束时移除过期的兑换
                swapListAdapter.setCountdownCallback(new SwapListAdapter.CountdownCallback() {
                    @Override
                    public void onCountdownFinish(int position) {
                        // position is the adapter index at expiry. The sheet closes once the last
                        // entry is gone.
                        swapListAdapter.removeAt(position);
                        if (swapListAdapter.getData().isEmpty()) {
                            if (bottomSheetSwapWrapper != null) {
                                bottomSheetSwapWrapper.dismiss();
                            }
                        }
                    }
                });
                bottomSheetSwapWrapper.setSwapAdapter(swapListAdapter);
                bottomSheetSwapWrapper.setOnChoiceListener(new BottomSheetSwapWrapper.OnChoiceListener() {
                    @Override
                    public void requestWalletInfo() {
                        showLoading();
                        mPresenter.getWalletInfo(mConID);
                    }

                    @Override
                    public void createSwap(int token_id_sender, String amount, int token_id_recipient,
                                           String amount_recipient, String day) {
                    }

                    @Override
                    public void dismissDialog() {
                        if (null != swapListAdapter) {
                            // Stops every running countdown when the sheet closes, so no timer
                            // calls removeAt on a dismissed list.
                            swapListAdapter.cancelAllCountDownTimers();
                        }
                    }
                });
                swapListAdapter.addChildClickViewIds(R.id.tv_receive, R.id.tv_refuse, R.id.tv_swap_withdraw);
                swapListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        WalletSwapMessageBean messageBean = swapListAdapter.getData().get(position);
                        // Saved before branching because later async callbacks (verifyPwd) read
                        // bottom_tx_id and swapType instead of this bean.
                        bottom_tx_id = messageBean.tx_id;
                        bottom_position = position;
                        swapEditType = "editBottomSwap";
                        switch (view.getId()) {
                            case R.id.tv_receive:
                                swapType = "receive";
                                break;
                            case R.id.tv_refuse:
                                swapType = "refuse";
                                break;
                            case R.id.tv_swap_withdraw:
                                swapType = "withdraw";
                                break;
                            default:
                                break;
                        }
                        if ("receive".equals(swapType)) {
                            showLoading();
                            // Receiving checks the token balance first. Refuse and withdraw go
                            // straight to confirmation.
                            mPresenter.getTokenWalletBalance(messageBean, position);
                        } else {
                            showEnsureDialog(swapType, messageBean.tx_id, position);
                        }
                    }
                });
                bottomSheetSwapWrapper.showDialog();
            }
        });
    }

    @Override
    public void showBalanceInsufficient() {
        dismissLoadding();
        ToastUtil.showCenter(this, getResources().getString(R.string.insufficient_balance));
    }

    @Override
    public void showCreateSwap(WalletList.DataBean dataBean) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Hides the spinner before the empty check, so an empty token list still clears
                // the loading state and no sheet is shown.
                dismissLoadding();
                List<TokenInfo> token_data = dataBean.getToken_data();
                if (token_data == null || token_data.isEmpty()) {
                    return;
                }
                if (bottomSheetSwapWrapper != null) {
                    bottomSheetSwapWrapper.dismiss();
                    bottomSheetSwapWrapper = null;
                }
                bottomSheetSwapWrapper = new BottomSheetSwapWrapper(ChattingMessageActivity.this);
                bottomSheetSwapWrapper.setDialogTitle(getResources().getString(R.string.create_swap));
                bottomSheetSwapWrapper.setWalletInfo(token_data);
                // Puts the sheet into create mode, so updateBottomWrapper leaves it alone.
                swapEditType = "createSwap";
                bottomSheetSwapWrapper.setCreateLayout();
                bottomSheetSwapWrapper.setOnChoiceListener(new BottomSheetSwapWrapper.OnChoiceListener() {
                    @Override
                    public void createSwap(int token_id_sender, String amount, int token_id_recipient,
                                           String amount_recipient, String day) {
                        showCreateDialog(token_id_sender, amount, token_id_recipient, amount_recipient, day);
                    }

                    @Override
                    public void requestWalletInfo() {
                    }

                    @Override
                    public void dismissDialog() {
                    }
                });
                bottomSheetSwapWrapper.showDialog();
            }
        });
    }

    private void showCreateDialog(int token_id_sender, String amount, int token_id_recipient,
                                  String amount_recipient, String day) {
        CustomDialog customDialog = new CustomDialog(this);
        // Reads the token symbols from the open sheet, so bottomSheetSwapWrapper must still be
        // non-null here.
        customDialog.setDetial(getResources().getString(R.string.create_swap_ensure, amount,
                bottomSheetSwapWrapper.getSendTokenSymbol(), friendName, amount_recipient,
                bottomSheetSwapWrapper.getReceiveTokenSymbol()));
        customDialog.setCancleOnClick(view -> customDialog.dismiss(), getResources().getString(R.string.cancel));
        customDialog.setEnsureOnClick(view -> {
            customDialog.dismiss();
            if (createSwapInfo != null) {
                createSwapInfo = null;
            }
            // Held in a field because the create request is only sent later in createVerifyPwd,
            // after the wallet setting comes back.
            createSwapInfo = new CreateSwapInfo();
            createSwapInfo.setSendTokenType(token_id_sender);
            createSwapInfo.setSendAmount(amount);
            createSwapInfo.setReceiveAmount(amount_recipient);
            createSwapInfo.setReceiveTokenType(token_id_recipient);
            createSwapInfo.setPeriodTime(day);
            showLoading();
            // -1 and "create" send the reply to createVerifyPwd instead of verifyPwd.
            mPresenter.requestWalletSetting(-1, "create");
        }, getResources().getString(R.string.tv_ensure));
        customDialog.show();
    }

    @Override
    public void createVerifyPwd(Result<WalletSetting> walletSettingResult) {
        dismissLoadding();
        if (walletSettingResult.getCode() == BaseModel.CODE_OK) {
            if (walletSettingResult.getData() != null) {
                WalletSetting setting = walletSettingResult.getData();
                SharedPrefsHelper.putValue("passwordLockSwitch", setting.password_lock_switch);
                if (setting.password_lock_switch == 0) {
                    showLoading();
                    // Relies on createSwapInfo being set by showCreateDialog before this reply
                    // arrives.
                    mPresenter.creatSwap(createSwapInfo.getSendTokenType(), createSwapInfo.getSendAmount(), createSwapInfo.getReceiveTokenType(),
                            createSwapInfo.getReceiveAmount(), createSwapInfo.getPeriodTime(), null, mConID);
                } else {
                    startActivityForResult(new Intent(ChattingMessageActivity.this, WalletPwdActivity.class)
                            .putExtra("type", "verify"), REQUEST_CODE_VERIFY_PWD);
                }
            } else {
                ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
            }
        } else {
            ToastUtil.showCenter(this, walletSettingResult.getMsg());
        }

    }

    @Override
    public void createSwap(CreateSwap createSwap) {
        dismissLoadding();
        if (createSwap.isCode()) {
            ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.sumbit_success));
            // The sheet is closed first and then passed on, so sendSwapMessage gets the dismissed
            // wrapper.
            bottomSheetSwapWrapper.dismiss();
            sendSwapMessage(bottomSheetSwapWrapper, createSwap.data);
        } else {
            ToastUtil.showCenter(this, createSwap.msg);
        }
    }

    /**
     * The message is added to the list and scrolled to before the presenter sends it, so it shows
     * at once with status 0 in its body. The bean carries type 1501 while the presenter is given
     * 501.
     */
    private void sendSwapMessage(BottomSheetSwapWrapper bottomSheetSwapWrapper, CreateSwap.DataBean dataBean) {
        ChatMessageBean chatMessageBean = new ChatMessageBean();
        chatMessageBean.type = ChatMsgType.TYPE_RIGHT_WALLET_SWAP;
        JsonObject json = new JsonObject();
        json.addProperty("tx_id", dataBean.tx_id);
        json.addProperty("server_time", dataBean.server_time);
        json.addProperty("expired_time", dataBean.expired_time);
        json.addProperty("from_amount", bottomSheetSwapWrapper.getSendAmount());
        json.addProperty("from_token_symbol", bottomSheetSwapWrapper.getSendTokenSymbol());
        json.addProperty("to_amount", bottomSheetSwapWrapper.getReceiveAmount());
        json.addProperty("to_token_symbol", bottomSheetSwapWrapper.getReceiveTokenSymbol());
        json.addProperty("formuid", SharedPrefsHelper.getValue("userId", ""));
        json.addProperty("tomuid", mConID);
        json.addProperty("status", 0);

        chatMessageBean.body = json.toString();
        chatMessageBean.sendTime = "" + System.currentTimeMillis();
        chatMessageBean.senderId = mUserId;
        // A fresh random msgId per message. updateSwapStatus and the resend handlers find rows
        // only by this id.
        chatMessageBean.msgId = UUID.randomUUID().toString();
        chatMessageBean.conType = resolveConType();
        mAdapter.addData(chatMessageBean);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);

        mPresenter.sendSwapMessage(isGroup, talkType, chatMessageBean, null, mConID, MsgType.MSG_TYPE_501_WALLET_SWAP);
    }

    @Override
    public void updateSwapStatus(final String msgId, final MessageBean messageBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadding();
                // Every row whose msgId matches is replaced, not just the first. Rows with a null
                // msgId are never matched.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (mAdapter.getData().get(i).msgId != null && mAdapter.getData().get(i).msgId.equals(msgId)) {
                        mAdapter.setData(i, new ChatMessageBean(messageBean));
                    }
                }
                if (null != enSureDialog) {
                    enSureDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showErrorMessage(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadding();
                ToastUtil.showCenter(ChattingMessageActivity.this, msg);
            }
        });
    }

    @Override
    public void updateBottomSwap(Result<WalletNotify> result, int position) {
        dismissLoadding();
        // Codes 200 and 420 both cancel the timer, remove the row and sync the message, but only
        // 200 shows a toast.
        if (result.getCode() == BaseModel.CODE_OK || result.getCode() == 420) {
            WalletNotify walletNotify = result.getData();
            // The timer is keyed by bottom_tx_id, so that field must still hold this row's id when
            // the result arrives.
            CountdownManager.getManager().cancelTimer(bottom_tx_id);
            swapListAdapter.removeAt(position);
            // Closes the sheet once its last pending swap is removed.
            if (swapListAdapter.getData().isEmpty() && bottomSheetSwapWrapper != null) {
                bottomSheetSwapWrapper.dismiss();
            }
            if (result.getCode() == BaseModel.CODE_OK) {
                // swapType must be set before this runs, since a switch on a null String throws
                // NullPointerException. Values other than "refuse" and "withdraw" show no toast.
                switch (swapType) {
                    case "refuse":
                        ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.trade_refuse_tip));
                        break;
                    case "withdraw":
                        ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.trade_withdraw_tip));
                        break;
                }
            }
            // Without wallet data there is nothing to sync, so the chat message keeps its old
            // status.
            if (walletNotify != null) {
                mPresenter.syncMessage(walletNotify.status, bottom_tx_id, mConID);
            }
        } else {
            ToastUtil.showCenter(ChattingMessageActivity.this, result.getMsg());
        }

    }

    /**
     * Same toasts as updateBottomSwap, but no list row or timer is touched here.
     */
    @Override
    public void showAdapterStatusMessage(Result<WalletNotify> result) {
        dismissLoadding();
        if (result.getCode() == BaseModel.CODE_OK) {
            switch (swapType) {
                case "refuse":
                    ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.trade_refuse_tip));
                    break;
                case "withdraw":
                    ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.trade_withdraw_tip));
                    break;
            }

        } else {
            ToastUtil.showCenter(ChattingMessageActivity.this, result.getMsg());
        }
    }

    @Override
    public void onFileClick(MessageFileBean messageFileBean, ChatMessageBean chatMessageBean) {
        Log.e("file", "点击右file---" + messageFileBean.toString());
        Intent intent = new Intent(this, OpenFileActivity.class);
        intent.putExtra("fileName", messageFileBean.fileName);
        intent.putExtra("fileSize", messageFileBean.fileSize);
        intent.putExtra("filePath", messageFileBean.filePath);
        intent.putExtra("fileMd5", messageFileBean.fileMd5);
        intent.putExtra("msgId", chatMessageBean.msgId);
        intent.putExtra("mConID", mConID);
        intent.putExtra("chatmessagebean", chatMessageBean);
        intent.putExtra("notSaveMsg", notSaveMsg);
        intent.putExtra("downUrl", messageFileBean.fileUrl);

        // Both file-click paths send the same extras and request code 44, so one result handler
        // serves both.
        startActivityForResult(intent, REQUEST_CODE_CHOICE_FRIENDS_SINGLE_FORWARD);
    }

    @Override
    public void onLeftFileClick(MessageFileBean messageFileBean, ChatMessageBean chatMessageBean) {
        Log.e("file", "点击左file---" + messageFileBean.toString());
        Intent intent = new Intent(this, OpenFileActivity.class);
        intent.putExtra("fileName", messageFileBean.fileName);
        intent.putExtra("fileSize", messageFileBean.fileSize);
        intent.putExtra("fileMd5", messageFileBean.fileMd5);
        intent.putExtra("msgId", chatMessageBean.msgId);
        intent.putExtra("mConID", mConID);
        intent.putExtra("chatmessagebean", chatMessageBean);
        intent.putExtra("filePath", messageFileBean.filePath);
        intent.putExtra("notSaveMsg", notSaveMsg);
        intent.putExtra("downUrl", messageFileBean.fileUrl);

        startActivityForResult(intent, REQUEST_CODE_CHOICE_FRIENDS_SINGLE_FORWARD);
    }


    @Override
    public void cancelUPFile(ChatMessageBean chatMessageBean) {
        mPresenter.cancelUpFile(chatMessageBean);
    }

    @Override
    public void cancelDownFile(ChatMessageBean chatMessageBean) {
        // The bean is reset to download status 0 before the row is redrawn, so the holder shows
        // the cancelled state.
        chatMessageBean.downloadStatus = 0;
        List<ChatMessageBean> list = mAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            ChatMessageBean messtag = list.get(i);
            if (messtag.msgId != null && messtag.msgId.equals(chatMessageBean.msgId)) {
                SparseArray<ChatMessageAdapter.LeftFileHolder> leftFileHolderSparseArray = mAdapter.getLeftFileStateMap();
                // The holder is only updated when the adapter has tracked holders. Otherwise the
                // row is left as it was.
                if (leftFileHolderSparseArray.size() > 0) {
                    leftFileHolderSparseArray.get(i).changeFileSendStatus(chatMessageBean, 0);
                    mAdapter.notifyItemChanged(i);
                }
            }
        }

        String messageFileBeanString = chatMessageBean.body;
        // The file URL and name come from the JSON body, not from the row. The service is started
        // again with cancel=true, not stopped.
        MessageFileBean messageFileBean = new Gson().fromJson(messageFileBeanString, MessageFileBean.class);

        Intent i = new Intent(this, DownService.class);
        i.putExtra("downUrl", messageFileBean.fileUrl);
        i.putExtra("fileName", messageFileBean.fileName);
        i.putExtra("msgId", chatMessageBean.msgId);
        i.putExtra("cancel", true);
        startService(i);
    }

    @Override
    public void reSendFileMessage(final ChatMessageBean chatMessageBean) {
        areYouSureDialog = new AreYouSureDialog(this);
        areYouSureDialog.setContent(getString(R.string.are_you_sure_resend));
        areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
            @Override
            public void onClick() {
                // If no row matches, position stays 0 and is still passed to the presenter.
                int position = 0;
                chatMessageBean.status = 0;
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    ChatMessageBean messtag = mAdapter.getData().get(i);
                    if (messtag.msgId != null && messtag.msgId.equals(chatMessageBean.msgId)) {
                        position = i;
                        SparseArray<ChatMessageAdapter.RightFileHolder> rightFileHolderSparseArray = mAdapter.getFileStateMap();
                        // With no tracked holders, only the bean's status is reset before the row
                        // is redrawn.
                        if (null != rightFileHolderSparseArray && rightFileHolderSparseArray.size() > 0) {
                            rightFileHolderSparseArray.get(i).changeFileSendStatus(chatMessageBean, 0);
                        } else {
                            chatMessageBean.status = 0;
                        }
                        mAdapter.notifyItemChanged(i);
                    }
                }
                mPresenter.resendFileMessage(chatMessageBean, position);
            }
        });
        areYouSureDialog.show();

    }

    @Override
    public void onSharedClick(String uuid, String publicId) {
        // The arguments only pass through: the "articleId" extra gets uuid and the "publicId"
        // extra gets publicId.
        String articleId = uuid;
        String accountId = publicId;
        String sharedId = accountId;
        String userId = articleId;
        Intent intent = new Intent(ChattingMessageActivity.this, ArticleActivity.class);
        intent.putExtra("articleId", userId);
        intent.putExtra("publicId", sharedId);
        startActivity(intent);
    }

    @Override
    public void onP2pOrderClick(MessageP2pOrderBean order) {
        // A missing order number is rejected before the in-flight flag is set, so it can never
        // stay stuck.
        if (order == null || TextUtils.isEmpty(order.resolveOrderNo())) {
            ToastUtil.showCenter(this, getString(R.string.p2p_apply_purchase_failed));
            return;
        }
        if (p2pOrderClickInFlight) {
            return;
        }
        p2pOrderClickInFlight = true;
        String orderNo = order.resolveOrderNo();
        APIService.getP2pOrderDetail(new rx.Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                p2pOrderClickInFlight = false;
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        e != null && !TextUtils.isEmpty(e.getMessage())
                                ? e.getMessage()
                                : getString(R.string.p2p_order_unavailable));
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                p2pOrderClickInFlight = false;
                // The flag is cleared before this check, so a closed screen does not leave it set.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A null result and codes 9703 and 9704 all show the generic "unavailable" text
                // and ignore the server message.
                if (result == null
                        || result.getCode() == 9703
                        || result.getCode() == 9704) {
                    ToastUtil.showCenter(ChattingMessageActivity.this,
                            getString(R.string.p2p_order_unavailable));
                    return;
                }
                if (result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    ToastUtil.showCenter(ChattingMessageActivity.this,
                            TextUtils.isEmpty(result.getMsg())
                                    ? getString(R.string.p2p_order_unavailable)
                                    : result.getMsg());
                    return;
                }
                // The fetched order is cached before the dialog flow starts.
                P2pGroupOrderCards.put(result.getData());
                openP2pApplyFromOrder(result.getData());
            }
        }, orderNo);
    }

    private void openP2pApplyFromOrder(P2pOrder order) {
        // Mapped against the current user id. A null row means the order could not be mapped.
        P2pMarketOrderUi row = P2pOrderMapper.toMarket(order, SharedPrefsHelper.getValue("userId", ""));
        if (row == null) {
            ToastUtil.showCenter(this, getString(R.string.p2p_apply_purchase_failed));
            return;
        }
        P2pProfileLookup.fillMarketPeople(row, order, memberList);
        // The user's own orders open nothing and show no toast.
        if (row.mine) {
            return;
        }
        if (!row.applyEnabled) {
            ToastUtil.showCenter(this, getString(R.string.p2p_apply_disabled));
            return;
        }
        // Profiles are fetched only when needsFace holds for the seller or the guarantor.
        // Otherwise the dialog flow starts at once.
        if (!P2pProfileLookup.needsFace(row.sellerName, row.sellerAvatarUrl, order.seller_id)
                && !P2pProfileLookup.needsFace(row.guaranteeName, row.guaranteeAvatarUrl, order.guarantor_id)) {
            showP2pApplyDialog(row);
            return;
        }
        fetchApplyFacesThenShow(order, row);
    }

    private void fetchApplyFacesThenShow(P2pOrder order, P2pMarketOrderUi row) {
        final P2pMarketOrderUi applyRow = row;
        // Blank ids are skipped and a guarantor equal to the seller is fetched once. For example,
        // with seller "a" and guarantor "a", ids is ["a"] and pending starts at 1.
        List<String> ids = new ArrayList<>();
        if (P2pProfileLookup.needsFace(row.sellerName, row.sellerAvatarUrl, order.seller_id)
                && !TextUtils.isEmpty(order.seller_id)) {
            ids.add(order.seller_id);
        }
        if (P2pProfileLookup.needsFace(row.guaranteeName, row.guaranteeAvatarUrl,
                order.guarantor_id) && !TextUtils.isEmpty(order.guarantor_id)
                && !ids.contains(order.guarantor_id)) {
            ids.add(order.guarantor_id);
        }
        // needsFace can hold while both ids are blank, which leaves nothing to fetch.
        if (ids.isEmpty()) {
            showP2pApplyDialog(applyRow);
            return;
        }
        // Counts outstanding profile lookups; the dialog opens once all have finished
        final int[] pending = {ids.size()};
        for (final String id : ids) {
            APIService.getFriendInfo(new rx.Observer<FriendInfo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Failures count down too, so one failed lookup never blocks the dialog.
                    finishFetch();
                }

                @Override
                public void onNext(FriendInfo result) {
                    if (result != null && result.getCode() == BaseModel.CODE_OK && result.getData() != null) {
                        cacheP2pStranger(result.getData());
                    }
                    finishFetch();
                }

                private void finishFetch() {
                    pending[0]--;
                    // With two ids, the dialog opens after the second callback, whichever order
                    // they come in. People are filled again so fetched profiles can be used.
                    if (pending[0] <= 0 && !isFinishing() && !isDestroyed()) {
                        P2pProfileLookup.fillMarketPeople(applyRow, order, memberList);
                        showP2pApplyDialog(applyRow);
                    }
                }
            }, id);
        }
    }

    /**
     * Does not show the dialog itself. It keeps the row and asks for the wallet setting, leaving
     * the loading state on until that result arrives.
     */
    private void showP2pApplyDialog(P2pMarketOrderUi row) {
        pendingWalletApplyUi = row;
        showLoading();
        mPresenter.getWalletSetting("p2p_apply", null);
    }

    private void presentP2pApplyDialog(P2pMarketOrderUi row) {
        if (row == null || isFinishing() || isDestroyed()) {
            return;
        }
        // The callback checks orderNo again, because the dialog hands back its own order object.
        P2pApplyPurchaseDialog dialog = new P2pApplyPurchaseDialog(this, row, order -> {
            if (order == null || TextUtils.isEmpty(order.orderNo)) {
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        getString(R.string.p2p_apply_purchase_failed));
                return;
            }
            requestP2pApply(order);
        });
        dialog.show();
    }

    private void requestP2pApply(P2pMarketOrderUi order) {
        if (order == null || TextUtils.isEmpty(order.orderNo)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_apply_purchase_failed));
            return;
        }
        // Orders needing no password are submitted at once and pendingApplyOrder is never set.
        if (!order.requiresApplyPassword()) {
            submitP2pApply(order, null);
            return;
        }
        // Kept so the order can be submitted when the password screen returns.
        pendingApplyOrder = order;
        P2pWalletAuth.check(new P2pWalletAuth.Callback() {
            @Override
            public void onNeedPassword() {
                startActivityForResult(new Intent(ChattingMessageActivity.this, WalletPwdActivity.class)
                        .putExtra("type", "verify"), REQUEST_CODE_P2P_APPLY_PWD);
            }

            @Override
            public void onSkipPassword() {
                // Submitted without a password, then the pending order is dropped.
                submitP2pApply(order, null);
                pendingApplyOrder = null;
            }

            @Override
            public void onFailed(String msg) {
                pendingApplyOrder = null;
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        TextUtils.isEmpty(msg) ? getString(R.string.p2p_apply_purchase_failed) : msg);
            }
        });
    }

    private void submitP2pApply(P2pMarketOrderUi order, String walletPassword) {
        if (order == null || TextUtils.isEmpty(order.orderNo)) {
            return;
        }
        rx.Observer<Result<co.jaldalio.chatapp.model.P2pOrderApplication>> applyObserver =
                new rx.Observer<Result<co.jaldalio.chatapp.model.P2pOrderApplication>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                e != null && !TextUtils.isEmpty(e.getMessage())
                                        ? e.getMessage()
                                        : getString(R.string.p2p_apply_purchase_failed));
                    }

                    @Override
                    public void onNext(Result<co.jaldalio.chatapp.model.P2pOrderApplication> result) {
                        if (result == null || result.getCode() != 200) {
                            ToastUtil.showCenter(ChattingMessageActivity.this,
                                    result == null || TextUtils.isEmpty(result.getMsg())
                                            ? getString(R.string.p2p_apply_purchase_failed)
                                            : result.getMsg());
                            return;
                        }
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                getString(R.string.p2p_apply_purchase_sent));
                    }
                };
        // Each call sends a new random UUID as the first argument, and no request id is reused.
        APIService.applyP2pOrder(applyObserver, UUID.randomUUID().toString(), order.orderNo,
                null, walletPassword);
    }

    @Override
    public void onArticleClick(String uuid, String publicId) {
        String articleId = uuid;
        String accountId = publicId;
        String sharedId = accountId;
        String userId = articleId;
        Intent intent = new Intent(ChattingMessageActivity.this, ArticleActivity.class);
        intent.putExtra("articleId", userId);
        intent.putExtra("publicId", sharedId);
        startActivity(intent);
    }

    @Override
    public void onLocationClick(String latitude, String longitude) {
        mPresenter.isInMainland(latitude,longitude);
    }

    @Override
    public void onFriendVerfyClick(String conid) {
        Intent intent = new Intent(ChattingMessageActivity.this, AddFriendVerifyActivity.class);
        intent.putExtra("friendId", conid);
        startActivity(intent);
    }

    @Override
    public void reSendMessage(final ChatMessageBean chatMessageBean) {
        areYouSureDialog = new AreYouSureDialog(this);
        areYouSureDialog.setContent(getString(R.string.are_you_sure_resend));
        areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
            @Override
            public void onClick() {
                // The status reset and redraw happen only for a matching row, but the presenter
                // resend runs either way.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    ChatMessageBean messtag = mAdapter.getData().get(i);
                    if (messtag.msgId != null && messtag.msgId.equals(chatMessageBean.msgId)) {
                        chatMessageBean.status = 0;
                        mAdapter.notifyItemChanged(i);
                    }
                }
                mPresenter.resendMesage(chatMessageBean);
            }
        });
        areYouSureDialog.show();

    }

    @Override
    public void onItemVoicePlay() {
        // Any playback in progress is stopped and its seek bar, waveform, time and button are
        // reset before the audio helper is registered again.
        if (isPlayMediaPlaying()) {
            mPlayMedia.stop();
            mAudioHelper.unregister();
            sbVoice.setProgress(0);
            voiceWave.setProgress(0);
            tvVoiceCurientTime.setText("0:00");
            ivVoicePlay.setSelected(false);
        }
        mAudioHelper.register();
    }

    private boolean isPlayMediaPlaying() {
        if (mPlayMedia == null) {
            return false;
        } else {
            try {
                // isPlaying throws IllegalStateException in the released or error state. That case
                // counts as not playing.
                return mPlayMedia.isPlaying();
            } catch (IllegalStateException e) {
                return false;
            }
        }
    }

    @Override
    public void onItemVoiceStop() {
        mAudioHelper.unregister();
    }

    @Override
    public void onUrlClick(String url) {
        // Empty URLs are ignored and nothing opens.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("webUrl", url);
            startActivity(intent);
        }
    }

    @Override
    public void onDailPhone(String number) {
        if (!TextUtils.isEmpty(number)) {
            // Empty numbers are ignored. ACTION_DIAL only pre-fills the dialer and places no call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        }
    }

    @Override
    public void onJoinGroup(String groupId) {
        // Kept in a field, but the confirm button uses the groupId captured here.
        pendingJoinGroupId = groupId;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //弹窗提示用户
                if (customDialog == null) {
                    // The dialog is created once and reused. Its text and both listeners are
                    // rebound on every call, so the latest groupId is the one joined.
                    customDialog = new CustomDialog(ChattingMessageActivity.this);
                }
                customDialog.setDetial(getResources().getString(R.string.confirm_join_group_chat));

                customDialog.setEnsureOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        showLoading();
                        mPresenter.joinGroupChat(groupId);
                    }
                }, getResources().getString(R.string.tv_ensure));

                customDialog.setCancleOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                }, getResources().getString(R.string.cancel));
                customDialog.show();
            }
        });
    }

    @Override
    public void onReplyClick(String replyMsgId) { // 仅在本地内存内查找，未请求后端
        Log.e("splash","replyMsgId == "+replyMsgId);
        List<ChatMessageBean> chatMessageBeans= mAdapter.getData();

        if (chatMessageBeans == null || chatMessageBeans.isEmpty()) return;

        int targetIndex = -1;
        for (int i = 0; i < chatMessageBeans.size(); i++) {
            ChatMessageBean bean = chatMessageBeans.get(i);
            // Only items with a non-null serverMsgId can match, even when the match comes through
            // oid. The first match wins. replyMsgId must not be null, because equals is called on
            // it.
            if (bean.serverMsgId != null
                    && (replyMsgId.equals(bean.serverMsgId) || replyMsgId.equals(bean.oid))) {
                targetIndex = i;
                break;
            }
        }

        if (targetIndex != -1) {
            int finalTargetIndex = targetIndex;

            // Posted so the scroll runs after any pending layout. With offset getHeight()/2 the
            // target's top edge sits at mid-screen, e.g. at 800px in a 1600px list.
            mRecyclerView.post(() -> {
                // 使用 scrollToPositionWithOffset 让目标消息滚动到屏幕中间位置
                RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(
                            finalTargetIndex,
                            mRecyclerView.getHeight() / 2
                    );
                }

                // 稍作延迟后再找到目标视图，做背景色闪烁高亮
                mRecyclerView.postDelayed(() -> {
                    // This returns null if the target row is not laid out yet after the 150 ms
                    // wait. In that case the highlight is skipped.
                    RecyclerView.ViewHolder viewHolder =
                            mRecyclerView.findViewHolderForAdapterPosition(finalTargetIndex);
                    if (viewHolder != null && viewHolder.itemView != null) {
                        // Fades from transparent to 0x33 white (about 20% alpha) and back to
                        // transparent over 1500 ms. The row always ends with a transparent
                        // background.
                        ObjectAnimator animator = ObjectAnimator.ofArgb(viewHolder.itemView, "backgroundColor",
                                0, Color.parseColor("#33FFFFFF"), 0);
                        animator.setDuration(1500);
                        animator.start();
                    }
                }, 150);
            });
        }
    }


    @Override
    public void onMessageEmojiClick(EmojiReaction emojiReaction, ChatMessageBean chatMessageBean) {
        String emojiReactionId = emojiReaction.emojiReactionId;
        String serverMsgId = chatMessageBean.serverMsgId;
        // oid, when present, takes priority over serverMsgId as the reaction target.
        if (!TextUtils.isEmpty(chatMessageBean.oid)) {
            serverMsgId = chatMessageBean.oid;
        }
        sendEmojiReplyMessage(emojiReactionId, serverMsgId, chatMessageBean);
    }

    @Override
    public void onRedPacketClick(MessageRedPacketBean messageRedPacketBean, String tx_id) {
        // The notice is marked read and refreshed before the status check. Keyboard and emoji
        // panel are hidden so the result is not covered.
        RedPacketNotice.markRead(this, tx_id);
        refreshRedPacketNotice();
        if (isKeybordOpen || isEmojiShow) {
            emojiKeyboard.hideSoftKeyboard();
            emojiKeyboard.hideEmojiPanel(false);
        }
        showLoading();
        // Both the packet's own tx_id and the clicked tx_id are passed to the presenter.
        mPresenter.checkRedPacketStatus(messageRedPacketBean.getTx_id(), tx_id, isGroup);
    }

    @Override
    public void onStarFriendInfo(String uid) {
        // Opening one's own profile as a friend is refused. The stored userId defaults to "" when
        // absent.
        if (uid.equals(SharedPrefsHelper.getValue("userId", ""))) {
            ToastUtil.showCenter(this, getResources().getString(R.string.add_mine_error));
            return;
        }
        startActivity(new Intent(this, FriendsInformationActivity.class).putExtra("friendId", uid));
    }

    @Override
    public void onJoinMeeting(String url) {

        EngineConfig engineConfig = MyApplication.getInstance().mEngineConfig;
        // A non-empty channelName means a call is in progress, and it blocks joining a meeting.
        if (engineConfig != null && !TextUtils.isEmpty(engineConfig.channelName)) {
            ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.calling_voice_please_try_again_later));
            return;
        }

        if (MeetingSessionManager.getInstance().isMeetingActive()) {
            ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.meeting_cant_call));
            return;
        }
        MeetingLinkParser.MeetingInfo meetingInfo = MeetingLinkParser.parse(url);
        // An unparseable link returns before showLoading, so no loading state is left open.
        if (meetingInfo == null) {
            return;
        }
        showLoading();
        mPresenter.dealMeetingUrl(meetingInfo.meetingNumber, meetingInfo.password);
    }

    @Override
    public void onButtonActionClick(String url, String content, String actionType) {
        // Empty URLs are ignored and nothing is sent.
        if (TextUtils.isEmpty(url)) return;

        sendCreateMusic(url, content, actionType);

    }

    @Override
    public void onTransferDetail(ChatMessageBean msgBean, MessageSendBean sendBean, boolean isRightTransfer) {
        long time = 0;
        // An unparseable sendTime leaves time at 0 instead of failing.
        try {
            time = Long.parseLong(msgBean.sendTime);
        } catch (Exception ignored) {
        }
        // A right-side transfer points at the recipient (touid) and a left-side one at the sender.
        // If either is empty, the conversation id is used.
        String targetUid = isRightTransfer ? sendBean.touid : msgBean.senderId;
        if (TextUtils.isEmpty(targetUid)) {
            targetUid = mConID;
        }
        startActivityForResult(
                TransferDetailActivity.intent(
                        this,
                        isRightTransfer,
                        sendBean.amount,
                        sendBean.symbol,
                        tvNameChat.getText().toString().trim(),
                        targetUid,
                        time
                ).putExtra("txId", sendBean.tx_id),
                REQUEST_CODE_TRANSFER_DETAIL
        );
    }

    @Override
    public void onOpenWallet(MessageSendBean sendBean) {
        showLoading();
        mPresenter.getWalletSetting("open", null);
    }

    @Override
    public void withdrawSwap(WalletSwapMessageBean walletSwapMessageBean) {
        // swapType and swapEditType are fields, not parameters. canReceiveSwap reads swapType when
        // the wallet-setting reply arrives, so the latest swap action decides the dialog.
        swapEditType = "editAdapterSwap";
        swapType = "withdraw";
        // Withdraw skips the wallet-setting request and passes -1 as canReceive.
        showEnsureDialog(swapType, walletSwapMessageBean.tx_id, -1);
    }

    @Override
    public void receiveSwap(WalletSwapMessageBean walletSwapMessageBean) {//收款
        swapEditType = "editAdapterSwap";
        adapter_tx_id = walletSwapMessageBean.tx_id;
        swapType = "receive";
        showLoading();
        mPresenter.getWalletSetting("receive", walletSwapMessageBean);
    }

    @Override
    public void canReceiveSwap(WalletSwapMessageBean walletSwapMessageBean, int canReceive) {

        // Closes the loading shown by receiveSwap/refuseSwap before the confirm dialog opens.
        dismissLoadding();
        showEnsureDialog(swapType, walletSwapMessageBean.tx_id, canReceive);

    }

    @Override
    public void refuseSwap(WalletSwapMessageBean walletSwapMessageBean) {
        swapEditType = "editAdapterSwap";
        swapType = "refuse";
        showLoading();
        mPresenter.getWalletSetting("refuse", walletSwapMessageBean);
    }

    @Override
    public void onCallClick(int type) {
        // Overlay permission is required before any call. Without it the user is sent to settings
        // with request code 20 and no call starts.
        if (!Settings.canDrawOverlays(this)) {
            requestFloat();
        } else {
            // The meeting is checked before the ongoing call here, which is the reverse of
            // onJoinMeeting. When both are active, the toast differs between the two paths.
            if (MeetingSessionManager.getInstance().isMeetingActive()) {
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.meeting_cant_call));
                return;
            }
            EngineConfig engineConfig = MyApplication.getInstance().mEngineConfig;
            if (engineConfig != null && !TextUtils.isEmpty(engineConfig.channelName)) {
                ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.calling_video_please_try_again_later));
                return;
            }
            // Type 10 starts a voice call. Every other value starts a video call.
            if (type == 10) {
                startVoiceCall();
            } else {
                startFriendVideoCall();
            }
        }
    }

    private void requestFloat() {
        AreYouSureDialog areYouSureDialog = new AreYouSureDialog(ChattingMessageActivity.this);
        areYouSureDialog.setContent(getString(R.string.please_open_float_permission));
        areYouSureDialog.setSureText(getString(R.string.set_now));
        areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_FLOAT_WINDOW);
            }
        });
        areYouSureDialog.show();
    }


    @Override
    public void onVideoSendState(String uniqueId, int progress, boolean pause) {
        runOnUiThread(() -> {
            if (TextUtils.isEmpty(uniqueId) || mAdapter == null) return;

            // 更新队列里存在的缓存信息
            if (pause) {
                // The paused set and progress map are updated before the message lookup. A row
                // bound later still reads the current state, even if the message is not in the
                // list yet.
                mAdapter.getVideoPausedIds().add(uniqueId);
            } else {
                mAdapter.getVideoPausedIds().remove(uniqueId);
            }
            mAdapter.getVideoProgressMap().put(uniqueId, progress);

            // 在集合里找到msgId对应的消息，仅在UI上更新状态
            ChatMessageBean bean = null;
            List<ChatMessageBean> data = mAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null && uniqueId.equals(data.get(i).msgId)) {
                    bean = data.get(i);
                    break;
                }
            }
            if (bean == null) return;
            SparseArray<ChatMessageAdapter.RightVideoHolder> sparseArray = mAdapter.getVideoStateMap();
            // Holders are recycled, so the SparseArray key is not trusted. Every stored holder is
            // scanned, and only those still bound to uniqueId are redrawn.
            for (int i = 0; i < sparseArray.size(); i++) {
                ChatMessageAdapter.RightVideoHolder holder = sparseArray.valueAt(i);
                if (holder != null && holder.isBoundTo(uniqueId)) {
                    holder.bindUploadOverlay(bean);
                }
            }
        });
    }

    @Override
    public void onImageSendState(String uniqueId, int progress, boolean pause) {
        runOnUiThread(() -> {
            if (TextUtils.isEmpty(uniqueId) || mAdapter == null) return;

            // 更新队列里存在的缓存信息
            if (pause) {
                mAdapter.getImagePausedIds().add(uniqueId);
            } else {
                mAdapter.getImagePausedIds().remove(uniqueId);
            }
            mAdapter.getImageProgressMap().put(uniqueId, progress);

            // 在集合里找到msgId对应的消息，仅在UI上更新状态
            ChatMessageBean bean = null;
            List<ChatMessageBean> data = mAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null && uniqueId.equals(data.get(i).msgId)) {
                    bean = data.get(i);
                    break;
                }
            }
            if (bean == null) return;
            SparseArray<ChatMessageAdapter.RightImageHolder> sparseArray = mAdapter.getImgStateMap();
            for (int i = 0; i < sparseArray.size(); i++) {
                ChatMessageAdapter.RightImageHolder holder = sparseArray.valueAt(i);
                if (holder != null && holder.isBoundTo(uniqueId)) {
                    holder.bindUploadOverlay(bean);
                }
            }
        });
    }

    /**
     * 对状态为0的视频/图片消息：正在上传的同步其上传进度，未在上传的标记为暂停
     */
    private void markIdleVideoUploads(List<ChatMessageBean> beans) {
        // Only status-0 items with a msgId are touched. A video or image with a live
        // upload gets its real progress and is un-paused. Without a live upload it is marked
        // paused, so the row never shows a stalled progress bar.
        if (beans == null || mAdapter == null || mPresenter == null) return;
        for (ChatMessageBean bean : beans) {
            if (bean == null || bean.status != 0 || TextUtils.isEmpty(bean.msgId)) continue;
            if (bean.type == ChatMsgType.TYPE_RIGHT_VIDEO) {
                if (mPresenter.isVideoUploading(bean.msgId)) {
                    mAdapter.getVideoPausedIds().remove(bean.msgId);
                    mAdapter.getVideoProgressMap().put(bean.msgId, mPresenter.videoUploadProgress(bean.msgId));
                } else {
                    mAdapter.getVideoPausedIds().add(bean.msgId);
                }
            } else if (bean.type == ChatMsgType.TYPE_RIGHT_IMAGE) {
                if (mPresenter.isImageUploading(bean.msgId)) {
                    mAdapter.getImagePausedIds().remove(bean.msgId);
                    mAdapter.getImageProgressMap().put(bean.msgId, mPresenter.imageUploadProgress(bean.msgId));
                } else {
                    mAdapter.getImagePausedIds().add(bean.msgId);
                }
            }
        }
    }



    @Override
    public void updateFileProgress(int progress, MessageBean updateMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ChatMessageBean> canPause = mAdapter.getData();
                for (int i = 0; i < canPause.size(); i++) {
                    ChatMessageBean bean = canPause.get(i);
                    if (bean.msgId != null && bean.msgId.equals(updateMsg.msgId)) {
                        // At 100 the row is replaced by a bean built from updateMsg, and its
                        // progress entry is dropped. Any other value only stores the progress and
                        // redraws that row. There is no break, so every row sharing the msgId is
                        // updated.
                        if (progress == 100) {
                            Log.e("uploadFile", "bean = " + bean.msgFlag + ", " + bean.status);
                            bean.status = 1;
                            ChatMessageBean newBean = new ChatMessageBean(updateMsg);

                            mAdapter.setData(i, newBean);
                            mAdapter.getFileProgressMap().remove(bean.msgId);
                        } else {
                            mAdapter.getFileProgressMap().put(bean.msgId, progress);
                            mAdapter.notifyItemChanged(i);
                        }

                    }
                }
            }
        });

    }


    @Override
    public void updateDownStatus(String file, MessageBean updateMsg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    // The file argument is compared against msgId. Every matching row is replaced.
                    if (mAdapter.getData().get(i).msgId != null && mAdapter.getData().get(i).msgId.equals(file)) {
                        ChatMessageBean bean = new ChatMessageBean(updateMsg);
                        mAdapter.setData(i, bean);
                    }
                }
            }
        });

    }

    @Override
    public void refreshSendItem(MessageBean updateMsg) {
        List<ChatMessageBean> canPause = mAdapter.getData();
        Log.e("Bot", "talkType = " +  talkType);

        // Only the first row with a matching msgId is refreshed. Its position is captured here and
        // used later on the UI thread.
        for (int i = 0; i < canPause.size(); i++) {
            ChatMessageBean bean = canPause.get(i);
            if (bean.msgId != null && bean.msgId.equals(updateMsg.msgId)) {
                int position = i;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // These send-result codes (203, 201, 210) differ from the 1203/1201
                            // codes used for pending uploads. Any other type just replaces the
                            // row.
                            switch (updateMsg.type) {
                                case MsgType.MSG_TYPE_203_VIDEO: {
                                    ChatMessageBean chatMessageBean = new ChatMessageBean(updateMsg);
                                    mAdapter.getData().set(position, chatMessageBean);
                                    //更新右VH状态
                                    ChatMessageAdapter.RightVideoHolder holder = mAdapter.getVideoStateMap().get(position);
                                    if (holder != null) {
                                        holder.changeVideoState(chatMessageBean);
                                    }

                                    mAdapter.notifyItemChanged(position);

                                    break;
                                }
                                case MsgType.MSG_TYPE_201_IMAGE: {
                                    SparseArray<ChatMessageAdapter.RightImageHolder> sparseArray = mAdapter.getImgStateMap();
                                    if (sparseArray.size() > 0) {
                                        ChatMessageAdapter.RightImageHolder holder = sparseArray.get(position);
                                        ChatMessageBean chatMessageBean = new ChatMessageBean(updateMsg);
                                        holder.changeImageSendStatus(chatMessageBean);
                                        mAdapter.notifyItemChanged(position);
                                    } else {
                                        Log.e("splash", "更新 图片状态");
                                        ChatMessageBean chatMessageBean = new ChatMessageBean(updateMsg);
                                        mAdapter.setData(position, chatMessageBean);
                                    }
                                    break;
                                }
                                case MsgType.MSG_TYPE_210_FILE: {
                                    SparseArray<ChatMessageAdapter.RightFileHolder> sparseArray = mAdapter.getFileStateMap();
                                    if (sparseArray.size() > 0) {
                                        ChatMessageAdapter.RightFileHolder holder = sparseArray.get(position);
                                        holder.changeFileSendStatus(new ChatMessageBean(updateMsg), 0);
                                        mAdapter.notifyItemChanged(position);
                                    } else {
                                        mAdapter.setData(position, new ChatMessageBean(updateMsg));
                                    }
                                    break;
                                }
                                default: {
                                    ChatMessageBean finalBean = new ChatMessageBean(updateMsg);
                                    mAdapter.setData(position, finalBean);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
        }
    }

    @Override
    public void mViewSendFaild(MessageBean messageBean) {
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            ChatMessageBean bean = mAdapter.getData().get(i);
            if (bean.msgId != null && bean.msgId.equals(messageBean.msgId)) {
                int position = i;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ChatMessageBean chatMessageBean = mAdapter.getItem(position);
                        // Status 2 is set on the existing bean in place, and the same object is
                        // handed back to the adapter so the row redraws.
                        chatMessageBean.status = 2;
                        mAdapter.setData(position, chatMessageBean);
                    }
                });
                return;
            }
        }
    }

    @Override
    public void queryToList(List<ChatMessageBean> tragetData, boolean isGroupChat, int page) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isGroupChat) {
                    isGroup = true;
                }
                if (tragetData != null ) {
                    // Types 2217 and 1217 never enter the list from a page load. addItem places
                    // them next to their source message, and notifyItem removes them.
                    tragetData.removeIf(item -> {
                        if (item != null) {
                            if (item.type == ChatMsgType.TYPE_LEFT_TRANSLATE || item.type == ChatMsgType.TYPE_RIGHT_TRANSLATE) {
                                return true;
                            }
                        }
                        return false;
                    });
// P2P 卡片/状态消息 type 600/603 不插入主消息列表
                    if (isP2pTradeConversation()) {
                        tragetData.removeIf(item -> item != null && (item.type == ChatMsgType.TYPE_TIME_ALERT || item.type == ChatMsgType.TYPE_CHAT_ALERT_WARNING));
                    }
                }
                markIdleVideoUploads(tragetData);

                // Page 0 replaces the whole list, and the copy keeps the P2P events appended here
                // out of the caller's list, which is still passed to beforeSendHaveRead below.
                if (page == 0) {
                    // 首屏：追加 P2P 系统事件
                    List<ChatMessageBean> initial = tragetData == null ? new ArrayList<>() : new ArrayList<>(tragetData);
                    appendP2pEvents(initial);
                    mAdapter.setNewInstance(initial);
                } else {
                    // Later pages hold older history, so they are inserted at index 0. The encrypt
                    // tip is then pinned back to the top and the P2P events are merged again,
                    // because both are disturbed by the prepend.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.addData(0, tragetData);
                            pinEncryptTipToTop();// 翻页插入历史消息后，把加密提示重新置顶
                            mergeP2pEventsIntoChat();// 把 P2P 事件合并进消息列表
                        }
                    }, 100);

                }
                beforeSendHaveRead(tragetData);
// P2P 会话首屏不自动滚到末尾
                if (page == 0 && !isP2pTradeConversation()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int last = mAdapter.getItemCount();
                            // Integer.MIN_VALUE is LinearLayoutManager's "no offset" value, so the
                            // last row is just brought into view rather than aligned to a fixed
                            // pixel offset.
                            layoutManager.scrollToPositionWithOffset(last - 1, Integer.MIN_VALUE);
                        }
                    }, 100);
                }
                // 外部传入目标消息ID → 自动滚动定位
                if (page == 0) {
                    // The intent can name a message to open at. Locating it is left to the
                    // presenter, because it may not be on the first page.
                    String targetId = getIntent().getStringExtra("targetScrollMsgId");
                    if (!TextUtils.isEmpty(targetId)) {
                        mPresenter.scrollToThisMsg(mConID, targetId);
                    }
                }
                // 启动可见倒计时刷新器
                countdownRefresher = new VisibleCountdownRefresher(mRecyclerView, mAdapter);
                // A new refresher is built for the current adapter on every page load.
                countdownRefresher.start();
                refreshRedPacketNotice();
            }
        });
    }

    private void refreshRedPacketNotice() {
        if (llNewRedPacket == null || TextUtils.isEmpty(mConID)) {
            return;
        }
        List<ChatMessageBean> messages = mAdapter == null ? null : mAdapter.getData();
        pendingRedPacketMsgId = RedPacketNotice.latestUnreadId(mConID, messages);
        updateRedPacketNoticeVisibility();
        // Message rendering and scroll restore can finish after the first pass; re-evaluate once layout is ready.
        if (mRecyclerView != null) {
            // The first check can run before rows are laid out and see no visible positions. The
            // posted re-check corrects the banner after layout.
            mRecyclerView.post(this::updateRedPacketNoticeVisibility);
        }
    }

    private void updateRedPacketNoticeVisibility() {
        if (llNewRedPacket == null) {
            return;
        }
        // The banner shows only while an unread red-packet id exists and that row is not among the
        // visible positions.
        boolean show = !TextUtils.isEmpty(pendingRedPacketMsgId)
                && !isMessageOnScreen(pendingRedPacketMsgId);
        llNewRedPacket.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean isMessageOnScreen(String msgId) {
        if (mAdapter == null || layoutManager == null) {
            return false;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // Nothing is laid out yet, so the message counts as off screen and the banner stays
        // visible.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return false;
        }
        List<ChatMessageBean> data = mAdapter.getData();
        // Visible positions are clamped to the data size so that adapter positions past the data
        // list are never read.
        for (int i = Math.max(first, 0); i <= last && i < data.size(); i++) {
            ChatMessageBean bean = data.get(i);
            if (bean != null && msgId.equals(bean.msgId)) {
                return true;
            }
        }
        return false;
    }

    private void jumpToNewRedPacket() {
        String msgId = pendingRedPacketMsgId;
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        // The message is marked read and the pending id cleared before scrolling, so the re-check
        // after the scroll cannot bring the banner back.
        RedPacketNotice.markRead(this, msgId);
        pendingRedPacketMsgId = null;
        llNewRedPacket.setVisibility(View.GONE);
        List<ChatMessageBean> data = mAdapter.getData();
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            ChatMessageBean bean = data.get(i);
            if (bean != null && msgId.equals(bean.msgId)) {
                position = i;
                break;
            }
        }
        // The message is already loaded, so scroll locally. Otherwise the presenter is asked to
        // find it by id in the conversation.
        if (position >= 0) {
            layoutManager.scrollToPositionWithOffset(position, 0);
            refreshRedPacketNotice();
        } else {
            mPresenter.scrollToThisMsg(mConID, msgId);
        }
    }

    private void beforeSendHaveRead(List<ChatMessageBean> tragetData) {
        if (mPage >= 0) {
            mPresenter.beforeSendHaveRead(mConID);
        }
    }

    @Override
    public void deleteOneMessage(String msgId) {
        if (msgId == null) {
            return;
        }
        // The scan runs on the calling thread, and only the removal is posted to the UI thread
        // with the index captured here.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            ChatMessageBean data = mAdapter.getData().get(i);
            if (!TextUtils.isEmpty(data.msgId) && data.msgId.equals(msgId)) {
                final int position = i;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.removeAt(position);
                    }
                });
            }
        }

    }

    /**
     * 标记消息已读并刷新对应条目
     */
    @Override
    public void haveReadOneMessage(String msgId) {
        ChatMessageBean bean;
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            bean = mAdapter.getData().get(i);
            // The match is on serverMsgId, not msgId. Only the first match is handled.
            if (bean.serverMsgId != null && bean.serverMsgId.equals(msgId)) {
                // Only messages with status 1 get msgFlag set, but the row is refreshed in either
                // case.
                if (bean.status == 1) {
                    bean.msgFlag = 1;
                }
                final int position = i;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemChanged(position);
                    }
                });
                return;
            }
        }

    }

    @Override
    public void refreshView(List<ChatMessageBean> tragetData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setNewInstance(tragetData);
            }
        });

    }

    @Override
    public void notifyItem(ChatMessageBean item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ChatMessageBean> data = mAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    ChatMessageBean bean = data.get(i);
                    if (bean.msgId != null && bean.msgId.equals(item.msgId)) {
                        mAdapter.setData(i, item);
                        break;
                    }
                }

                //把 对应的翻译消息 移除掉
                for (int i = data.size() - 1; i >= 0; i--) {
                    ChatMessageBean bean = data.get(i);
                    if (bean.type == ChatMsgType.TYPE_LEFT_TRANSLATE ||
                            bean.type == ChatMsgType.TYPE_RIGHT_TRANSLATE) {
                        // Bodies that fail to parse as MessageTextBean are left in the list.
                        try {
                            MessageTextBean tempBean = new Gson().fromJson(bean.body, MessageTextBean.class);
                            if (tempBean != null && item.msgId != null && item.msgId.equals(tempBean.translate_msgId)) {
                                mAdapter.removeAt(i);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            }
        });

    }

    //更新body
    @Override
    public void notifyItem(String msgId, String sendBody) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ChatMessageBean> data = mAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    ChatMessageBean bean = data.get(i);
                    if (bean.msgId != null && bean.msgId.equals(msgId)) {
                        bean.body = sendBody;
                        mAdapter.notifyItemChanged(i);
                        break;

                    }
                }

            }
        });

    }

    @Override
    public void notifyItem(ChatMessageBean chatMessageBean, ChatMessageBean lastChatMessageBean) {
        addItem(chatMessageBean, lastChatMessageBean);
    }

    @Override
    public void addItem(ChatMessageBean item, ChatMessageBean tagert) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("splash", "target = " + (tagert == null));
                // If no row carries the target's msgId, the item is not inserted at all.
                if (tagert != null) {
                    List<ChatMessageBean> data = mAdapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        ChatMessageBean bean = data.get(i);
                        if (bean.msgId != null && bean.msgId.equals(tagert.msgId)) {
                            mAdapter.addData(i + 1, item);
                            break;
                        }
                    }
                    Log.e("splash", "翻译Id item = " + item.msgId);

                    ChatMessageBean bean = mAdapter.getData().get(mAdapter.getData().size() - 1);
                    Log.e("splash", " item  Id = " + bean.msgId);

                    // The list scrolls only when the inserted item landed at the very end, so a
                    // translation added mid-history does not move the view.
                    if (!TextUtils.isEmpty(bean.msgId) && item.msgId.equals(bean.msgId)) {
                        Log.e("splash", " item  Id = " + bean.msgId);
                        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
                    }

                }
            }
        });

    }

    @Override
    public void deleteDataThenRefresh(List<ChatMessageBean> tragetData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setSelectorChromeVisible(false);
                rlChat.setVisibility(View.VISIBLE);
                rlSelectorBootom.setVisibility(View.GONE);
                mAdapter.setIsShowSelecter(false);
                // The adapter gets a copy, so later edits to its data do not change the caller's
                // list.
                mAdapter.setNewInstance(new ArrayList<>(tragetData));
            }
        });
    }

    @Override
    public void reciverNewMessage(ChatMessageBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bean != null && (bean.type == ChatMsgType.TYPE_LEFT_TRANSLATE ||
                        bean.type == ChatMsgType.TYPE_RIGHT_TRANSLATE)) {
                    // A null bean passes this check, so the lines below assume it is non-null.
                    return;// 翻译消息控制逻辑，放在 addItem中
                }
                Log.e("splash", "bean msgId =" + bean.s_msgId);
                Log.e("splash", "bean msgId =" + bean.msgId);
// 新到消息若与已有气泡同 msgId → 就地更新
                List<ChatMessageBean> listData = mAdapter.getData();
                int sameIdIdx = -1;
                for (int i = 0; i < listData.size(); i++) {
                    ChatMessageBean b = listData.get(i);
                    if (!TextUtils.isEmpty(b.msgId) && b.msgId.equals(bean.msgId)) {
                        sameIdIdx = i;
                        break;
                    }
                }
                if (sameIdIdx >= 0) {
                    // A message with a msgId already in the list replaces that row in place, so
                    // its position and scroll stay put and nothing is appended.
                    listData.set(sameIdIdx, bean);
                    mAdapter.notifyItemChanged(sameIdIdx);
                } else {
                    // 是否贴底：用「RecyclerView 还能不能往下滚」判定。
                    // canScrollVertically(1) == true 表示还能往下滚 = 离底；false = 已贴底。
                    boolean atBottom = mRecyclerView == null
                            || !mRecyclerView.canScrollVertically(1);
                    mAdapter.addData(bean);

                    // P2P 交易会话收到 690 消息时去重并刷新会话
                    if (isP2pTradeConversation() && bean.type == ChatMsgType.TYPE_P2P_BOT) {
                          removeDuplicateP2pEvents(mAdapter.getData());
                        // A full refresh is used because the dedupe can drop rows at any index,
                        // which single-item notifications cannot describe.
                        mAdapter.notifyDataSetChanged();// 全量刷新
                        refreshP2pTradeSession();
                    }
// 原本在底部才跟随滚动（不打断阅读历史的用户）
                    if (atBottom && mRecyclerView != null && layoutManager != null) {
// post 等本次 layout pass 完成（addData 之后 itemCount 已更新），再滚到新末尾
                        mRecyclerView.post(() -> {
                            int lastIdx = mAdapter.getItemCount() - 1;
                            if (lastIdx >= 0) {
                                layoutManager
                                        .scrollToPositionWithOffset(lastIdx, Integer.MIN_VALUE);
                            }
                            refreshRedPacketNotice();
                        });
                    }
                }
                // This runs for both branches. In the follow-at-bottom case it runs again after
                // the scroll, once the visible range has changed.
                refreshRedPacketNotice();
            }
        });

    }

    @Override
    public void updataConsationFriend(FriendsInfo friendsInfo) {
        if (friendsInfo == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Friend info means this is not a group chat, even if an earlier load set isGroup.
                isGroup = false;
                talkType = friendsInfo.talkType;
                icon = friendsInfo.icon;
                refreshP2pTopCard();
                ensurePinController();
                Log.e("splash", "talk type= " + talkType);
                // A non-empty special nickname takes priority over the plain nickname.
                if (TextUtils.isEmpty(friendsInfo.specialNickName)) {
                    friendName = friendsInfo.nickName;
                } else {
                    friendName = friendsInfo.specialNickName;
                }
                tvNameChat.setText(friendName);
                tvGroupMemberCount.setVisibility(View.GONE);
                // Talk types 103, 105 and 120 hide the avatar and the more button.
                ivConIcon.setVisibility((talkType == MsgType.CHAT_TYPE_UMI || talkType == MsgType.CHAT_TYPE_PUBLIC || talkType == MsgType.CHAT_TYPE_BOT) ? View.GONE : View.VISIBLE);
                ivMore.setVisibility((talkType == MsgType.CHAT_TYPE_UMI || talkType == MsgType.CHAT_TYPE_PUBLIC || talkType == MsgType.CHAT_TYPE_BOT) ? View.GONE : View.VISIBLE);
                if (friendsInfo.starLevel > 0) {
                    ivFriendLevel.setVisibility(View.VISIBLE);
                    LevelIconUtil.setAvatar(ivFriendLevel, friendsInfo.starLevel);
                } else {
                    ivFriendLevel.setVisibility(View.GONE);
                }
                GlideUtils.loadAvatar(ivConIcon, icon, friendsInfo);
                tvMusicStart.setVisibility(("LUMOFireverseBot".equals(mConID) || "LUMOAskTianBot".equals(mConID)) ? View.VISIBLE : View.GONE);
                // For talkType 120 the input bar keeps only the send button. The voice, expression
                // and extra-input buttons are hidden, and media is hidden for every type.
                ivMoreChatInput.setVisibility(talkType == MsgType.CHAT_TYPE_BOT ? View.GONE : View.VISIBLE);
                ivMoreChatMedia.setVisibility(View.GONE);
                ivChatVoice.setVisibility(talkType == MsgType.CHAT_TYPE_BOT ? View.GONE : View.VISIBLE);
                ivSend.setVisibility(talkType == MsgType.CHAT_TYPE_BOT ? View.VISIBLE : View.GONE);
                ivExpression.setVisibility(talkType == MsgType.CHAT_TYPE_BOT ? View.GONE : View.VISIBLE);
                mAdapter.setOtherSideUserDetail(friendsInfo);
                // talkType 为 120 且 firstAdd 为 0 时发送进入会话
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (firstAdd == 0 && talkType == MsgType.CHAT_TYPE_BOT) {
                        mPresenter.sendEnterChat(mConID, mAdapter.getData().isEmpty());
                    }
                }, 500);
            }
        });
    }

    /** 交易会话顶部卡片：按订单状态刷新显示内容与操作按钮 */
    private void refreshP2pTopCard() {
        boolean show = isP2pTradeChat();
        applyP2pReportNav(show);
        View card = findViewById(R.id.llP2pTopCard);
        if (card == null) {
            return;
        }
        card.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            stopP2pCountdown();
            return;
        }

        TextView tvStatus = findViewById(R.id.tvP2pTopStatus);
        TextView tvSubtitle = findViewById(R.id.tvP2pTopSubtitle);
        TextView tvTip = findViewById(R.id.tvP2pTopTip);
        TextView tvRemoveBuyer = findViewById(R.id.tvP2pTopRemoveBuyer);
        TextView tvCancel = findViewById(R.id.tvP2pTopCancel);
        TextView tvStart = findViewById(R.id.tvP2pTopStart);
        TextView tvDelivery = findViewById(R.id.tvP2pTopDelivery);
        TextView tvAppeal = findViewById(R.id.tvP2pTopAppeal);
        TextView tvRefund = findViewById(R.id.tvP2pTopRefund);
        TextView tvTransfer = findViewById(R.id.tvP2pTopTransfer);

        String myUserId = SharedPrefsHelper.getValue("userId", "");
        boolean arbitratorResolve = P2pAvailableActions.canResolveArbitration(p2pOrderDetail, myUserId);
        if (tvStatus != null) {
            tvStatus.setText(P2pOrderStatusText.title(this, p2pOrderDetail));
        }
        P2pOrderStatusText.CardTip cardTip = P2pOrderStatusText.cardTip(this, p2pOrderDetail, p2pEvents);
        if (tvSubtitle != null) {
            String subtitle = P2pOrderStatusText.subtitle(this, p2pOrderDetail);
            // Subtitle is hidden when empty, or when a card tip is shown, unless the order status
            // is 40; only in that status do tip and subtitle appear together. A tip with a null
            // order also hides it.
            boolean hideSubtitle = TextUtils.isEmpty(subtitle)
                    || (!cardTip.isEmpty() && (p2pOrderDetail == null || p2pOrderDetail.status != 40));
            tvSubtitle.setText(subtitle);
            tvSubtitle.setVisibility(hideSubtitle ? View.GONE : View.VISIBLE);
        }
        P2pOrderStatusText.bindCardTipView(tvTip, cardTip);
        int completedSteps = P2pOrderStatusText.completedSteps(p2pOrderDetail);
        bindP2pTopSteps(completedSteps);
        TextView tvStep3 = findViewById(R.id.tvP2pTopStep3);
        if (tvStep3 != null) {
            tvStep3.setText(P2pOrderStatusText.step3Res(p2pOrderDetail, p2pEvents));
        }
        boolean withdrawPending = P2pAvailableActions.hasWithdrawApply(p2pOrderDetail);
        boolean sellerRemoveBuyer = P2pAvailableActions.isSellerRemoveBuyer(p2pOrderDetail);
        boolean showCancel = P2pAvailableActions.has(p2pOrderDetail, "cancel") || sellerRemoveBuyer;
        if (tvRemoveBuyer != null) {
            tvRemoveBuyer.setVisibility(sellerRemoveBuyer ? View.VISIBLE : View.GONE);
            tvRemoveBuyer.setOnClickListener(v -> onP2pTopRemoveBuyerClick());
        }
        if (tvCancel != null) {
            tvCancel.setVisibility(showCancel || withdrawPending ? View.VISIBLE : View.GONE);
            tvCancel.setText(withdrawPending && !showCancel
                    ? R.string.p2p_withdraw_apply : R.string.p2p_cancel_order);
            // The lambda captures withdrawPending and showCancel from this refresh. A click acts
            // on the state of the last refresh, not the current order.
            tvCancel.setOnClickListener(v -> {
                if (withdrawPending && !showCancel) {
                    onP2pTopWithdrawClick();
                } else {
                    onP2pTopCancelClick();
                }
            });
        }
        if (tvStart != null) {
            tvStart.setVisibility(P2pAvailableActions.has(p2pOrderDetail, "start") ? View.VISIBLE : View.GONE);
            tvStart.setOnClickListener(v -> onP2pTopStartClick());
        }
        if (tvDelivery != null) {
            boolean showMarkDelivered = P2pAvailableActions.has(p2pOrderDetail, "delivered");
            boolean showConfirmDelivery = P2pAvailableActions.has(p2pOrderDetail, "receipt");
            boolean isSeller = p2pOrderDetail != null
                    && !TextUtils.isEmpty(myUserId)
                    && myUserId.equals(p2pOrderDetail.seller_id);
            boolean isPaymentStage = p2pOrderDetail != null && p2pOrderDetail.status == 30;
            boolean disableSessionDelivery = isSeller && isPaymentStage && !showConfirmDelivery;
            boolean showDelivery = showMarkDelivered || showConfirmDelivery || disableSessionDelivery;
            tvDelivery.setVisibility(showDelivery ? View.VISIBLE : View.GONE);
            // Branch order is the priority: confirm receipt, then the disabled button for a seller
            // at status 30, then "confirm payment" at status 30, then "confirm delivery". When
            // none applies, the button is hidden but keeps its previous listener.
            if (showConfirmDelivery) {
                styleP2pTopPrimaryButton(tvDelivery, R.string.p2p_session_confirm_release);
                tvDelivery.setOnClickListener(v -> onP2pTopDeliveryClick(true));
            } else if (disableSessionDelivery) {
                tvDelivery.setText(R.string.p2p_session_confirm_delivery);
                tvDelivery.setEnabled(false);
                tvDelivery.setClickable(false);
                tvDelivery.setBackgroundResource(R.drawable.shape_p2p_action_grey_bg);
                tvDelivery.setTextColor(ContextCompat.getColor(this, R.color._C3C3C7));
                // The disabled look stays on this reused view until a later refresh passes it to
                // styleP2pTopPrimaryButton.
                tvDelivery.setOnClickListener(null);
            } else if (showMarkDelivered && isPaymentStage) {
                styleP2pTopPrimaryButton(tvDelivery, R.string.p2p_session_confirm_payment);
                tvDelivery.setOnClickListener(v -> onP2pTopDeliveryClick(false));
            } else if (showMarkDelivered) {
                styleP2pTopPrimaryButton(tvDelivery, R.string.p2p_session_confirm_delivery);
                tvDelivery.setOnClickListener(v -> onP2pTopDeliveryClick(false));
            }
        }
        if (tvAppeal != null) {
            tvAppeal.setVisibility(P2pAvailableActions.has(p2pOrderDetail, "appeal") ? View.VISIBLE : View.GONE);
            tvAppeal.setOnClickListener(v -> onP2pTopAppealClick());
        }
        if (tvRefund != null) {
            tvRefund.setVisibility(arbitratorResolve ? View.VISIBLE : View.GONE);
            // Both resolve buttons show only for a user who can resolve arbitration.
            tvRefund.setOnClickListener(v -> onP2pTopResolveClick(P2pAvailableActions.RESOLVE_TO_SELLER));
        }
        if (tvTransfer != null) {
            tvTransfer.setVisibility(arbitratorResolve ? View.VISIBLE : View.GONE);
            tvTransfer.setOnClickListener(v -> onP2pTopResolveClick(P2pAvailableActions.RESOLVE_TO_BUYER));
        }
        // Argument order decides which visible button counts as first and gets no start margin.
        normalizeP2pTopActionMargins(tvRemoveBuyer, tvCancel, tvAppeal, tvDelivery,
                tvStart, tvRefund, tvTransfer);
        // syncP2pTopBottomRow must run last, because it reads the visibility just set on the
        // countdown row and the action buttons.
        bindP2pMembersToChat();
        bindP2pCountdown();
        syncP2pTopBottomRow();
    }

    /**
     * Resets enabled, clickable, background and text colour, which the disabled delivery branch
     * may have changed on an earlier refresh.
     */
    private void styleP2pTopPrimaryButton(TextView tv, int textRes) {
        if (tv == null) {
            return;
        }
        tv.setText(textRes);
        tv.setEnabled(true);
        tv.setClickable(true);
        tv.setBackgroundResource(R.drawable.shape_99_black_bg);
        tv.setTextColor(ContextCompat.getColor(this, R.color._F7F7FA));
    }

    /**
     * The bottom row shows if the countdown row is visible or any direct child of the actions
     * group is visible. A missing or non-ViewGroup actions view counts as no actions.
     */
    private void syncP2pTopBottomRow() {
        View bottomRow = findViewById(R.id.llP2pTopBottomRow);
        View countdown = findViewById(R.id.llP2pTopCountdown);
        View actions = findViewById(R.id.llP2pTopActions);
        if (bottomRow == null) {
            return;
        }
        boolean hasCountdown = countdown != null && countdown.getVisibility() == View.VISIBLE;
        boolean hasActions = false;
        if (actions instanceof ViewGroup) {
            ViewGroup actionsGroup = (ViewGroup) actions;
            for (int i = 0; i < actionsGroup.getChildCount(); i++) {
                View child = actionsGroup.getChildAt(i);
                if (child != null && child.getVisibility() == View.VISIBLE) {
                    hasActions = true;
                    break;
                }
            }
        }
        bottomRow.setVisibility(hasCountdown || hasActions ? View.VISIBLE : View.GONE);
    }

    private void normalizeP2pTopActionMargins(TextView... buttons) {
        // 10dp in pixels, e.g. 30px at density 3.0.
        int marginStart = Math.round(10 * getResources().getDisplayMetrics().density);
        boolean firstVisible = true;
        for (TextView button : buttons) {
            if (button == null) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) button.getLayoutParams();
            if (lp == null) {
                continue;
            }
            if (button.getVisibility() == View.VISIBLE) {
                lp.setMarginStart(firstVisible ? 0 : marginStart);
                firstVisible = false;
            } else {
                lp.setMarginStart(marginStart);
            }
            button.setLayoutParams(lp);
        }
    }

    private void bindP2pTopSteps(int completedSteps) {
        ImageView s1 = findViewById(R.id.ivP2pTopStep1);
        ImageView s2 = findViewById(R.id.ivP2pTopStep2);
        ImageView s3 = findViewById(R.id.ivP2pTopStep3);
        ImageView current = findViewById(R.id.ivP2pTopStepCurrent);
        View progress = findViewById(R.id.vP2pTopStepProgress);
        TextView t1 = findViewById(R.id.tvP2pTopStep1);
        TextView t2 = findViewById(R.id.tvP2pTopStep2);
        TextView t3 = findViewById(R.id.tvP2pTopStep3);
        bindP2pTopStepIcon(s1, completedSteps >= 1);
        bindP2pTopStepIcon(s2, completedSteps >= 2);
        bindP2pTopStepIcon(s3, completedSteps >= 3);
        bindP2pTopStepLabel(t1, completedSteps >= 1);
        bindP2pTopStepLabel(t2, completedSteps >= 2);
        bindP2pTopStepLabel(t3, completedSteps >= 3);
        bindP2pTopStepBar(progress, current, completedSteps);
    }

    private void bindP2pTopStepIcon(ImageView iv, boolean completed) {
        if (iv == null) {
            return;
        }
        iv.setImageResource(completed
                ? R.drawable.icon_p2p_step_done : R.drawable.icon_p2p_step_pending);
    }

    private void bindP2pTopStepLabel(TextView tv, boolean completed) {
        if (tv == null) {
            return;
        }
        tv.setTextColor(ContextCompat.getColor(this,
                completed ? R.color._2587FF : R.color._8E8E92));
    }

    /**
     * Deferred with post so the parent has a measured width; before layout getWidth() returns 0
     * and the bar would get width 0.
     */
    private void bindP2pTopStepBar(View progress, ImageView current, int completedSteps) {
        if (progress == null) {
            return;
        }
        View parent = (View) progress.getParent();
        parent.post(() -> {
            int parentW = parent.getWidth();
            int inset = Math.round(10 * getResources().getDisplayMetrics().density);
            // Worked example: parent 300px at density 3 gives inset 30, track 240, and at step 2
            // the bar is 240 × 0.75 = 180px wide.
            int trackW = Math.max(0, parentW - inset * 2);
            float ratio;
            // Values below 1 give an empty bar and values of 3 or more a full one.
            if (completedSteps <= 0) {
                ratio = 0f;
            } else if (completedSteps == 1) {
                ratio = 0.24f;
            } else if (completedSteps == 2) {
                ratio = 0.75f;
            } else {
                ratio = 1f;
            }
            ViewGroup.LayoutParams lp = progress.getLayoutParams();
            lp.width = Math.round(trackW * ratio);
            progress.setLayoutParams(lp);
            if (current == null) {
                return;
            }
            // The current-step marker shows only between steps, at 1 or 2 completed.
            if (completedSteps != 1 && completedSteps != 2) {
                current.setVisibility(View.GONE);
                return;
            }
            // The marker offset uses the full parent width, not the inset track, e.g. 300 ×
            // 0.70552146 ≈ 211.7px at step 2.
            float center = completedSteps == 1 ? 0.23619632f : 0.70552146f;
            current.setVisibility(View.VISIBLE);
            current.setTranslationX(parentW * center);
        });
    }

    /**
     * Only the hidden path syncs the bottom row here. On the visible path the caller,
     * refreshP2pTopCard, syncs it afterwards.
     */
    private void bindP2pCountdown() {
        View countdownRow = findViewById(R.id.llP2pTopCountdown);
        TextView h = findViewById(R.id.tvP2pCountH);
        TextView m = findViewById(R.id.tvP2pCountM);
        TextView s = findViewById(R.id.tvP2pCountS);
        if (countdownRow == null) {
            return;
        }
        if (!P2pChatSync.shouldShowTradeCountdown(p2pOrderDetail)) {
            countdownRow.setVisibility(View.GONE);
            syncP2pTopBottomRow();
            return;
        }
        countdownRow.setVisibility(View.VISIBLE);
        // formatHms returns hours, minutes and seconds at indices 0, 1 and 2.
        String[] parts = P2pChatSync.formatHms(P2pChatSync.remainingTradeMillis(p2pOrderDetail));
        if (h != null) {
            h.setText(parts[0]);
        }
        if (m != null) {
            m.setText(parts[1]);
        }
        if (s != null) {
            s.setText(parts[2]);
        }
    }

    private void startP2pCountdown() {
        p2pCountdownHandler.removeCallbacks(p2pCountdownTick);
        if (P2pChatSync.shouldShowTradeCountdown(p2pOrderDetail)) {
            p2pCountdownHandler.post(p2pCountdownTick);
        }
    }

    /**
     * Besides cancelling ticks, hides the row and re-syncs the bottom row so an empty row
     * collapses.
     */
    private void stopP2pCountdown() {
        p2pCountdownHandler.removeCallbacks(p2pCountdownTick);
        View countdownRow = findViewById(R.id.llP2pTopCountdown);
        if (countdownRow != null) {
            countdownRow.setVisibility(View.GONE);
        }
        syncP2pTopBottomRow();
    }

    /**
     * P2P 交易群聊：首次进入时拉取历史消息，并刷新会话与订单状态
     */
    private void ensureP2pTradeChatReady(String reason) {
        // Does nothing outside trade chats or without a conversation id.
        if (!isP2pTradeChat() || TextUtils.isEmpty(mConID)) {
            return;
        }
        if (!p2pOtcHistoryRequested) {
            // Flag and snapshot are set before the fetch, so the count excludes fetched history
            // and a thrown fetch is not retried.
            p2pOtcHistoryRequested = true;
            p2pLocalMsgCountSnapshot = MessageManager.countMessagesByConId(mConID);
            try {
                SocketManager.getInstance().fetchOtcHistory(mConID);
            } catch (Exception e) {
                Log.e("ChatMessageActivity", "fetchOtcHistory failed: " + e.getMessage());
            }
        }
        refreshP2pTradeSession();
        // Set after the session refresh has been issued so the next resume can skip a duplicate
        // refresh.
        p2pSkipNextResumeSession = true;
    }

    private void refreshP2pTradeSession() {
        if (TextUtils.isEmpty(mConID)) {
            return;
        }
        APIService.getP2pChatDetail(new Observer<Result<P2pConversation>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("ChatMessageActivity", "getP2pChatDetail error: " + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onNext(Result<P2pConversation> result) {
                // Codes 9703 and 9704 mean the chat is gone. Local data is cleared right away; the
                // toast and finish run only if the activity is still alive.
                if (result != null && (result.getCode() == 9703 || result.getCode() == 9704)) {
                    // 会话已不可用：清理本地数据并关闭页面
                    P2pChatSync.leaveTradeChat(mConID);
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.p2p_trade_chat_removed));
                        finish();
                    });
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    return;
                }
                P2pConversation conv = result.getData();
                p2pConversation = conv;
                MessageManager.upsertP2pTradeConversation(mConID, conv.order_no, null,
                        conv.created_at, null, true, conv.conversation_name);
                runOnUiThread(() -> {
                    bindP2pConversationTitle(conv.conversation_name, conv.order_no);
                    bindP2pMembersToChat();
                });
                // This load and the fallback below can both run for the same order, giving two
                // detail requests.
                if (!TextUtils.isEmpty(conv.order_no)) {
                    loadP2pOrderDetail(conv.order_no);
                }
            }
        }, mConID);

        loadP2pEventList();

        // Order number fallback chain: the loaded order, the "orderNo" extra, then the ext of the
        // first local conversation with this id. Database errors are swallowed and leave it empty.
        String orderNo = p2pOrderDetail != null ? p2pOrderDetail.order_no : "";
        if (TextUtils.isEmpty(orderNo)) {
            orderNo = getIntent().getStringExtra("orderNo");
        }
        if (TextUtils.isEmpty(orderNo)) {
            try {
                List<ConversationBean> convs = MyApplication.getInstance().getDaoSession()
                        .getConversationBeanDao().queryBuilder()
                        .where(ConversationBeanDao.Properties.ConId.eq(mConID))
                        .list();
                if (convs != null && !convs.isEmpty()) {
                    orderNo = MessageManager.getP2pOrderNoFromExt(convs.get(0).ext);
                }
            } catch (Exception ignored) {
            }
        }
        if (!TextUtils.isEmpty(orderNo)) {
            loadP2pOrderDetail(orderNo);
        }
    }

    private void loadP2pOrderDetail(String orderNo) {
        APIService.getP2pOrderDetail(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("ChatMessageActivity", "getP2pOrderDetail error: " + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    return;
                }
                // The seller-terminated override is applied before the order is stored, cached and
                // used for the preview, so all three see it.
                if (!TextUtils.isEmpty(p2pSellerTerminatedOrderNo)
                        && p2pSellerTerminatedOrderNo.equals(result.getData().order_no)) {
                    P2pOrderStatusText.applySellerTerminated(result.getData());
                }
                p2pOrderDetail = result.getData();
                P2pGroupOrderCards.put(p2pOrderDetail);
                // The preview is updated before the drop check, so it changes even when the chat
                // is then closed.
                MessageManager.updateP2pStatusPreview(mConID, p2pOrderDetail);
                // 本地会话需要移除时关闭页面
                if (P2pChatSync.dropBuyerChatIfNeeded(p2pOrderDetail, mConID)) {
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.p2p_trade_chat_removed));
                        finish();
                    });
                    return;
                }
                String myUid = SharedPrefsHelper.getValue("userId", "");
                String role = P2pAvailableActions.resolveMyRole(p2pOrderDetail, myUid);
                // A role is recorded only when one resolves and a conversation id exists.
                if (!TextUtils.isEmpty(role) && !TextUtils.isEmpty(mConID)) {
                    MessageManager.markP2pConversationRole(mConID, role);
                }
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // The card is refreshed before the countdown starts; both read the order just
                    // stored.
                    refreshP2pTopCard();
                    startP2pCountdown();
                    if (mAdapter != null && !TextUtils.isEmpty(p2pOrderDetail.order_no)) {
                        mAdapter.notifyP2pOrderChanged(p2pOrderDetail.order_no);
                    }
                });
            }
        }, orderNo);
    }

    private void loadP2pEventList() {
        APIService.getP2pChatEventList(new Observer<Result<P2pChatEventPage>>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                Log.e("ChatMessageActivity", "getP2pChatEventList error: " + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onNext(Result<P2pChatEventPage> result) {
                if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    return;
                }
                // The list is cleared before the null check, so a response with no list also
                // empties the cached events.
                p2pEvents.clear();
                if (result.getData().list != null) {
                    // Events are deduplicated by id, falling back to type plus creation time. A
                    // later duplicate replaces the value but keeps the first one's position.
                    Map<String, P2pChatEvent> unique = new LinkedHashMap<>();
                    for (P2pChatEvent event : result.getData().list) {
                        if (event == null) {
                            continue;
                        }
                        String key = event.resolveId();
                        if (TextUtils.isEmpty(key)) {
                            key = event.event_type + "_" + event.created_at;
                        }
                        unique.put(key, event);
                    }
                    p2pEvents.addAll(unique.values());
                }
                // Merging touches the adapter, so it runs on the UI thread and is skipped once the
                // activity is going away.
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    mergeP2pEventsIntoChat();
                    refreshP2pTopCard();
                });
            }
        }, mConID, 1, 50);
    }

    private void pinEncryptTipToTop() {
        // The encryption tip is not pinned in P2P trade conversations.
        if (mAdapter == null || isP2pTradeConversation()) {
            return;
        }
        List<ChatMessageBean> data = mAdapter.getData();
        int found = -1;
        for (int i = 0; i < data.size(); i++) {
            ChatMessageBean item = data.get(i);
            if (item != null && item.type == ChatMsgType.TYPE_CHAT_ALERT_WARNING) {
                found = i;
                break;
            }
        }
        // -1 means no tip was found, and 0 means it is already first; neither needs a move.
        if (found <= 0) {
            return;
        }
        ChatMessageBean tip = data.remove(found);
        data.add(0, tip);
        mAdapter.notifyItemMoved(found, 0);
    }

    private void mergeP2pEventsIntoChat() {
        if (!isP2pTradeConversation() || mAdapter == null || p2pEvents.isEmpty()) {
            return;
        }
        List<ChatMessageBean> data = mAdapter.getData();
        removeDuplicateP2pEvents(data);
        for (P2pChatEvent event : p2pEvents) {
            ChatMessageBean bean = buildP2pEventMessage(event);
            if (bean == null || containsP2pEvent(data, event)) {
                continue;
            }
            // The event goes before the first item with a strictly later time, so items with equal
            // times keep existing entries first.
            int insertIndex = findP2pInsertIndex(data, parseSendTime(bean));
            data.add(insertIndex, bean);
            mAdapter.notifyItemInserted(insertIndex);
        }
        stripLocalP2pEventsIfReplaced(data);
    }


    /**
     * Entries whose msgId starts with p2p_evt_local_ are kept until a non-local cancel, reopen,
     * withdraw or reject-buyer event is present in the list. Only then are all such entries
     * dropped.
     */
    private void stripLocalP2pEventsIfReplaced(List<ChatMessageBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        boolean hasFinalP2pEvent = false;
        for (ChatMessageBean item : data) {
            if (item == null || item.type != ChatMsgType.TYPE_P2P_BOT) {
                continue;
            }
            if (item.msgId != null && item.msgId.startsWith("p2p_evt_local_")) {
                continue;
            }
            P2pChatEvent event = parseP2pEvent(item);
            if (event != null && (event.isCancelEvent() || event.isReopenEvent()
                    || event.isWithdrawEvent() || event.isRejectBuyerEvent())) {
                hasFinalP2pEvent = true;
                break;
            }
        }
        if (!hasFinalP2pEvent) {
            return;
        }
        // Walking backwards keeps the lower indexes valid after each removal, so
        // notifyItemRemoved(i) matches the adapter's position.
        for (int i = data.size() - 1; i >= 0; i--) {
            ChatMessageBean item = data.get(i);
            if (item == null || item.msgId == null || !item.msgId.startsWith("p2p_evt_local_")) {
                continue;
            }
            data.remove(i);
            mAdapter.notifyItemRemoved(i);
        }
    }

    private void appendP2pEvents(List<ChatMessageBean> data) {
        if (!isP2pTradeConversation() || data == null) {
            return;
        }
        boolean added = false;
        for (P2pChatEvent event : p2pEvents) {
            ChatMessageBean bean = buildP2pEventMessage(event);
            if (bean == null || containsP2pEvent(data, event)) {
                continue;
            }
            data.add(bean);
            added = true;
        }
        removeDuplicateP2pEvents(data);
        if (added) {
            // Collections.sort is stable, so items with equal times keep their relative order.
            // Sorting happens only when something was added.
            Collections.sort(data, (o1, o2) ->
                    Long.compare(parseSendTime(o1), parseSendTime(o2)));
        }
    }

    private ChatMessageBean buildP2pEventMessage(P2pChatEvent event) {
        if (event == null) {
            return null;
        }
        ChatMessageBean bean = new ChatMessageBean();
        bean.type = ChatMsgType.TYPE_P2P_BOT;
        bean.msgId = "p2p_evt_" + event.resolveId();
        bean.conId = mConID;
        bean.conType = MsgType.CHAT_TYPE_P2P;
        bean.body = new Gson().toJson(event);
        bean.sendTime = String.valueOf(P2pChatSync.parseExpireAt(event.created_at));
        // If the creation time is missing or parses to 0, the current time is used, so the event
        // sorts as newest instead of first.
        if ("0".equals(bean.sendTime) || TextUtils.isEmpty(event.created_at)) {
            bean.sendTime = String.valueOf(System.currentTimeMillis());
        }
        return bean;
    }

    /**
     * There are three ways to match: the built p2p_evt_ msgId, the raw id used as msgId, or the id
     * inside the parsed body. An event with an empty id never matches, so it is never treated as
     * already present.
     */
    private boolean containsP2pEvent(List<ChatMessageBean> data, P2pChatEvent event) {
        if (data == null || event == null) {
            return false;
        }
        String id = event.resolveId();
        String msgId = TextUtils.isEmpty(id) ? "" : "p2p_evt_" + id;
        for (ChatMessageBean item : data) {
            if (item == null || item.type != ChatMsgType.TYPE_P2P_BOT) {
                continue;
            }
            if (!TextUtils.isEmpty(msgId) && msgId.equals(item.msgId)) {
                return true;
            }
            if (!TextUtils.isEmpty(id) && id.equals(item.msgId)) {
                return true;
            }
            P2pChatEvent parsed = parseP2pEvent(item);
            if (parsed != null && !TextUtils.isEmpty(id) && id.equals(parsed.resolveId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type-690 items whose msgId lacks the p2p_evt_ prefix carry their own copy of an event; any
     * p2p_evt_-prefixed item built here with the same event id is dropped, so that copy wins.
     * Removal goes through the iterator to avoid a ConcurrentModificationException.
     */
    private void removeDuplicateP2pEvents(List<ChatMessageBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        HashSet<String> ids = new HashSet<>();
        for (ChatMessageBean item : data) {
            if (item == null || item.type != ChatMsgType.TYPE_P2P_BOT
                    || TextUtils.isEmpty(item.msgId) || item.msgId.startsWith("p2p_evt_")) {
                continue;
            }
            P2pChatEvent event = parseP2pEvent(item);
            if (event != null && !TextUtils.isEmpty(event.resolveId())) {
                ids.add(event.resolveId());
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        Iterator<ChatMessageBean> iterator = data.iterator();
        while (iterator.hasNext()) {
            ChatMessageBean item = iterator.next();
            if (item == null || item.type != ChatMsgType.TYPE_P2P_BOT
                    || TextUtils.isEmpty(item.msgId) || !item.msgId.startsWith("p2p_evt_")) {
                continue;
            }
            String id = item.msgId.substring("p2p_evt_".length());
            if (ids.contains(id)) {
                iterator.remove();
            }
        }
    }

    private P2pChatEvent parseP2pEvent(ChatMessageBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.body)) {
            return null;
        }
        return P2pChatEvent.parse(bean.body);
    }

    private int findP2pInsertIndex(List<ChatMessageBean> data, long time) {
        if (data == null) {
            return 0;
        }
        for (int i = 0; i < data.size(); i++) {
            if (parseSendTime(data.get(i)) > time) {
                return i;
            }
        }
        return data.size();
    }

    /**
     * Empty or non-numeric send times become 0, which places such items before all timed ones.
     */
    private long parseSendTime(ChatMessageBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.sendTime)) {
            return 0L;
        }
        try {
            return Long.parseLong(bean.sendTime);
        } catch (Exception e) {
            return 0L;
        }
    }

    private void onP2pTopWithdrawClick() {
        if (p2pOrderDetail == null || !P2pAvailableActions.hasWithdrawApply(p2pOrderDetail)
                || TextUtils.isEmpty(p2pOrderDetail.order_no)) {
            return;
        }
        // Each confirmed request sends a new random UUID along with the order's application id and
        // version.
        new P2pSessionConfirmDialog(this, 5, () ->
                APIService.buyerWithdrawP2pOrder(new Observer<Result<P2pOrder>>() {
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                e != null && !TextUtils.isEmpty(e.getMessage())
                                        ? e.getMessage()
                                        : getString(R.string.p2p_publish_failed));
                    }

                    @Override public void onNext(Result<P2pOrder> result) {
                        if (result == null || result.getCode() != BaseModel.CODE_OK) {
                            ToastUtil.showCenter(ChattingMessageActivity.this,
                                    result == null || TextUtils.isEmpty(result.getMsg())
                                            ? getString(R.string.p2p_publish_failed)
                                            : result.getMsg());
                            return;
                        }
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                getString(R.string.p2p_withdraw_apply_success));
                        // A buyer who leaves the chat here finishes the activity, so no further UI
                        // updates are applied.
                        if (leaveP2pTradeChatIfBuyer()) {
                            return;
                        }
                        applyP2pOrderActionResult(result.getData(), "BUYER_WITHDRAW", 20);
                    }
                },
                UUID.randomUUID().toString(),
                p2pOrderDetail.order_no,
                p2pOrderDetail.active_application_id,
                p2pOrderDetail.version)
        ).show();
    }

    private void onP2pTopRemoveBuyerClick() {
        if (p2pOrderDetail == null || !P2pAvailableActions.isSellerRemoveBuyer(p2pOrderDetail)
                || TextUtils.isEmpty(p2pOrderDetail.order_no)) {
            return;
        }
        P2pSessionConfirmDialog.removeBuyer(this, () ->
                APIService.cancelP2pOrder(new Observer<Result<P2pOrder>>() {
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                e != null && !TextUtils.isEmpty(e.getMessage())
                                        ? e.getMessage()
                                        : getString(R.string.p2p_publish_failed));
                    }

                    @Override public void onNext(Result<P2pOrder> result) {
                        if (result == null || result.getCode() != BaseModel.CODE_OK) {
                            ToastUtil.showCenter(ChattingMessageActivity.this,
                                    result == null || TextUtils.isEmpty(result.getMsg())
                                            ? getString(R.string.p2p_publish_failed)
                                            : result.getMsg());
                            return;
                        }
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                getString(R.string.p2p_remove_buyer_success));
                        // Chat lists are synced after removing a buyer, and the order is applied
                        // as reopened (status 20) if the response has no body.
                        P2pChatSync.syncChatLists();
                        applyP2pOrderActionResult(result.getData(), "REOPEN", 20);
                    }
                },
                UUID.randomUUID().toString(),
                p2pOrderDetail.order_no,
                p2pOrderDetail.version,
                true,
                null
        )).show();
    }

    private void onP2pTopCancelClick() {
        if (p2pOrderDetail == null || TextUtils.isEmpty(p2pOrderDetail.order_no)) {
            return;
        }
        // Cancel is offered for the cancel action and also for the seller's remove-buyer case,
        // which uses the same endpoint.
        if (!P2pAvailableActions.has(p2pOrderDetail, "cancel")
                && !P2pAvailableActions.isSellerRemoveBuyer(p2pOrderDetail)) {
            return;
        }
        // 当前用户是否卖家
        String userId = SharedPrefsHelper.getValue("userId", "");
        // An empty stored userId is never treated as the seller.
        boolean isSeller = !TextUtils.isEmpty(userId) && userId.equals(p2pOrderDetail.seller_id);
        // 卖家「删除买家」会调用同一取消接口，文案与对方可感知的事件均走卖家流程
        boolean sellerCancel = isSeller;
        boolean reopenCancel = P2pAvailableActions.isReopenCancel(p2pOrderDetail);
        Runnable doCancel = () -> APIService.cancelP2pOrder(new Observer<Result<P2pOrder>>() {
            @Override public void onCompleted() {}

            @Override public void onError(Throwable e) {
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        e != null && !TextUtils.isEmpty(e.getMessage())
                                ? e.getMessage()
                                : getString(R.string.p2p_publish_failed));
            }

            @Override public void onNext(Result<P2pOrder> result) {
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    ToastUtil.showCenter(ChattingMessageActivity.this,
                            result == null || TextUtils.isEmpty(result.getMsg())
                                    ? ChattingMessageActivity.this.getString(R.string.p2p_publish_failed)
                                    : result.getMsg());
                    return;
                }
                P2pOrder responseBean = result.getData();
                // A seller cancel never counts as a reopen. Otherwise a response status of 20
                // means reopened. With no response body, the pre-request reopen-cancel flag
                // decides.
                boolean reopenSuccess = sellerCancel ? false : (responseBean != null
                        ? responseBean.status == 20
                        : P2pAvailableActions.isReopenCancel(p2pOrderDetail));
                if (sellerCancel) {
                    // With no response body, the current order is marked seller-terminated in
                    // place, and its order number is remembered.
                    if (responseBean == null) {
                        responseBean = p2pOrderDetail;
                    }
                    P2pOrderStatusText.applySellerTerminated(responseBean);
                    p2pSellerTerminatedOrderNo = responseBean == null ? null : responseBean.order_no;
                }
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        getString(sellerCancel ? R.string.p2p_event_cancelled
                                : reopenSuccess ? R.string.p2p_cancel_reopen_success
                                : R.string.p2p_cancel_success));
                if (leaveP2pTradeChatIfBuyer()) {
                    return;
                }
                applyP2pOrderActionResult(
                        responseBean,
                        sellerCancel ? "SELLER_CANCEL" : reopenSuccess ? "REOPEN" : "CANCEL",
                        sellerCancel ? 70
                                : reopenSuccess ? 20 : 70);
            }
        },
        UUID.randomUUID().toString(),
        p2pOrderDetail.order_no,
        p2pOrderDetail.version,
        true,
        null
        );
        // Sellers get the simple confirm dialog. Buyers get the session dialog, which is told
        // whether this cancel reopens the order.
        if (isSeller) {
            P2pSimpleConfirmDialog.cancelOrder(this, doCancel::run).show();
        } else {
            P2pSessionConfirmDialog.cancelOrder(this, reopenCancel, doCancel::run).show();
        }
    }

    /**
     * This only applies before the trade starts. The current user counts as buyer from the order
     * or from the conversation's local buyer marker. Returns true after finish(), so callers must
     * stop.
     */
    private boolean leaveP2pTradeChatIfBuyer() {
        if (!isP2pTradeChat() || TextUtils.isEmpty(mConID)) {
            return false;
        }
        if (!P2pChatSync.isBeforeTradeStart(p2pOrderDetail)) {
            return false;
        }
        String buyerId = SharedPrefsHelper.getValue("userId", "");
        boolean isBuyer = P2pAvailableActions.isCurrentBuyer(p2pOrderDetail, buyerId)
                || MessageManager.isP2pLocalBuyer(mConID);
        if (!isBuyer) {
            return false;
        }
        P2pChatSync.leaveTradeChat(mConID);
        finish();
        return true;
    }

    private void applyP2pOrderActionResult(P2pOrder responseBean, String eventName, int fallbackStatus) {
        // A server order replaces the local copy. Without one, the current order is patched with
        // the fallback status so the card and event still update.
        if (responseBean != null) {
            p2pOrderDetail = responseBean;
        } else if (p2pOrderDetail != null) {
            p2pOrderDetail.status = fallbackStatus;
            // Only status codes 70, 80, 90, 60 and 20 get a status_code. Any other fallback leaves
            // the previous status_code as it was.
            if (fallbackStatus == 70 || fallbackStatus == 80) {
                p2pOrderDetail.status_code = "CANCELLED";
            } else if (fallbackStatus == 90) {
                p2pOrderDetail.status_code = "ARBITRATION_REFUND";
            } else if (fallbackStatus == 60) {
                p2pOrderDetail.status_code = "COMPLETED";
            } else if (fallbackStatus == 20) {
                p2pOrderDetail.status_code = "OPEN";
            }
        }
        if (p2pOrderDetail != null) {
            P2pGroupOrderCards.put(p2pOrderDetail);
            appendLocalP2pBotEvent(eventName, p2pOrderDetail.status);
            refreshP2pTopCard();
            if (mAdapter != null && !TextUtils.isEmpty(p2pOrderDetail.order_no)) {
                mAdapter.notifyP2pOrderChanged(p2pOrderDetail.order_no);
            }
            loadP2pOrderDetail(p2pOrderDetail.order_no);
        }
        // The event list is reloaded even when there is no order to apply.
        loadP2pEventList();
    }

    private void appendLocalP2pBotEvent(String eventName, int status) {
        if (!isP2pTradeConversation() || mAdapter == null || TextUtils.isEmpty(eventName) || p2pOrderDetail == null) {
            return;
        }
        P2pChatEvent event = new P2pChatEvent();
        event.event = eventName;
        event.status = status;
        event.order_no = p2pOrderDetail.order_no;
        // The id includes order number and version, so repeating the same action on the same order
        // version is caught by containsP2pEvent and adds nothing.
        event.event_id = "local_" + eventName + "_" + p2pOrderDetail.order_no + "_" + p2pOrderDetail.version;
        event.created_at = String.valueOf(System.currentTimeMillis());
        ChatMessageBean bean = buildP2pEventMessage(event);
        List<ChatMessageBean> data = mAdapter.getData();
        if (bean == null || containsP2pEvent(data, event)) {
            return;
        }
        data.add(bean);
        mAdapter.notifyItemInserted(data.size() - 1);
        if (mRecyclerView != null && layoutManager != null) {
            // Scrolls one past the last visible item so the newly appended event comes into view.
            mRecyclerView.scrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
        }
    }

    private void onP2pTopStartClick() {
        if (p2pOrderDetail == null || !P2pAvailableActions.has(p2pOrderDetail, "start")
                || TextUtils.isEmpty(p2pOrderDetail.order_no)) {
            return;
        }
        new P2pSessionConfirmDialog(
                this,
                1,
                P2pAvailableActions.resolveAmountLabel(p2pOrderDetail),
                () -> APIService.startP2pOrder(new Observer<Result<P2pOrder>>() {
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                e != null && !TextUtils.isEmpty(e.getMessage())
                                        ? e.getMessage()
                                        : getString(R.string.p2p_session_start_failed));
                    }

                    @Override public void onNext(Result<P2pOrder> result) {
                        if (result == null || result.getCode() != BaseModel.CODE_OK) {
                            ToastUtil.showCenter(ChattingMessageActivity.this,
                                    result == null || TextUtils.isEmpty(result.getMsg())
                                            ? getString(R.string.p2p_session_start_failed)
                                            : result.getMsg());
                            return;
                        }
                        // If the response has no body, the previous order is kept and the session
                        // is refreshed from it.
                        if (result.getData() != null) {
                            p2pOrderDetail = result.getData();
                        }
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                getString(R.string.p2p_session_start_success));
                        refreshP2pTradeSession();
                    }
                },
                UUID.randomUUID().toString(),
                p2pOrderDetail.order_no,
                p2pOrderDetail.version)
        ).show();
    }

    /**
     * A seller releases the order after the wallet check. Anyone else confirms in dialog type 2
     * and marks the order paid. Nothing happens without an order number.
     */
    private void onP2pTopDeliveryClick(boolean isSeller) {
        if (p2pOrderDetail == null || TextUtils.isEmpty(p2pOrderDetail.order_no)) {
            return;
        }
        if (isSeller) {
            showLoading();
            P2pWalletAuth.check(new P2pWalletAuth.Callback() {
                @Override
                public void onNeedPassword() {
                    dismissLoading();
                    startActivityForResult(new Intent(ChattingMessageActivity.this, WalletPwdActivity.class)
                            .putExtra("type", "verify"), REQUEST_CODE_P2P_RELEASE_PWD);
                }

                @Override
                public void onSkipPassword() {
                    // Loading stays up here, because submitP2pRelease dismisses it when the
                    // request ends or is skipped.
                    submitP2pRelease(null);
                }

                @Override
                public void onFailed(String msg) {
                    dismissLoading();
                    ToastUtil.showCenter(ChattingMessageActivity.this,
                            TextUtils.isEmpty(msg) ? getString(R.string.p2p_publish_failed) : msg);
                }
            });
            return;
        }
        new P2pSessionConfirmDialog(this, 2, () ->
                APIService.markP2pPaid(new Observer<Result<P2pOrder>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                e == null ? getString(R.string.p2p_publish_failed) : e.getMessage());
                    }

                    @Override
                    public void onNext(Result<P2pOrder> result) {
                        // Code 200 is the only success. A success without data keeps the current
                        // detail but still refreshes the session.
                        if (result != null && result.getCode() == 200) {
                            if (result.getData() != null) {
                                p2pOrderDetail = result.getData();
                            }
                            refreshP2pTradeSession();
                        } else {
                            ToastUtil.showCenter(ChattingMessageActivity.this,
                                    result == null || TextUtils.isEmpty(result.getMsg())
                                            ? getString(R.string.p2p_publish_failed) : result.getMsg());
                        }
                    }
                }, UUID.randomUUID().toString(), p2pOrderDetail.order_no, p2pOrderDetail.version, null)).show();
    }

    /**
     * A null walletPassword is sent when the wallet check allowed skipping. The early return
     * dismisses loading because the seller path showed it before getting here.
     */
    private void submitP2pRelease(String walletPassword) {
        if (p2pOrderDetail == null || TextUtils.isEmpty(p2pOrderDetail.order_no)) {
            dismissLoading();
            return;
        }
        showLoading();
        APIService.releaseP2pOrder(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        e == null ? getString(R.string.p2p_publish_failed) : e.getMessage());
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                dismissLoading();
                if (result != null && result.getCode() == 200) {
                    if (result.getData() != null) {
                        p2pOrderDetail = result.getData();
                    }
                    refreshP2pTradeSession();
                } else {
                    ToastUtil.showCenter(ChattingMessageActivity.this,
                            result == null || TextUtils.isEmpty(result.getMsg())
                                    ? getString(R.string.p2p_publish_failed) : result.getMsg());
                }
            }
        }, UUID.randomUUID().toString(), p2pOrderDetail.order_no, p2pOrderDetail.version, walletPassword);
    }

    private void onP2pTopAppealClick() {
        if (p2pOrderDetail == null || TextUtils.isEmpty(p2pOrderDetail.order_no)
                || !P2pAvailableActions.has(p2pOrderDetail, "appeal")) {
            return;
        }
        P2pSessionConfirmDialog.appeal(this, this::submitP2pAppeal).show();
    }

    private void onP2pTopResolveClick(int result) {
        String uid = SharedPrefsHelper.getValue("userId", "");
        // The user id defaults to an empty string when none is stored, and canResolveArbitration
        // decides with that.
        if (!P2pAvailableActions.canResolveArbitration(p2pOrderDetail, uid)) {
            return;
        }
        // Without an arbitration number the settlement cannot be sent. The order is reloaded so
        // that a later tap may find it.
        if (p2pOrderDetail.arbitration == null || TextUtils.isEmpty(p2pOrderDetail.arbitration.arbitration_no)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_resolve_missing_arbitration));
            if (!TextUtils.isEmpty(p2pOrderDetail.order_no)) {
                loadP2pOrderDetail(p2pOrderDetail.order_no);
            }
            return;
        }
        // A result other than 20 or 10 shows no dialog and submits nothing.
        String amountLabel = P2pAvailableActions.resolveAmountLabel(p2pOrderDetail);
        if (result == P2pAvailableActions.RESOLVE_TO_SELLER) {
            P2pSessionConfirmDialog.resolveRefund(this, amountLabel, () -> requestP2pResolvePassword(result)).show();
        } else if (result == P2pAvailableActions.RESOLVE_TO_BUYER) {
            P2pSessionConfirmDialog.resolveTransfer(this, amountLabel, () -> requestP2pResolvePassword(result)).show();
        }
    }

    /**
     * Settling an arbitration needs the wallet password unless the wallet check allows skipping it.
     */
    private void requestP2pResolvePassword(int result) {
        // The choice is stored in a field because the password path leaves through
        // startActivityForResult instead of calling submitP2pResolve directly. onNext reads it
        // back.
        pendingP2pResolveResult = result;
        showLoading();
        P2pWalletAuth.check(new P2pWalletAuth.Callback() {
            @Override
            public void onNeedPassword() {
                dismissLoading();
                startActivityForResult(new Intent(ChattingMessageActivity.this, WalletPwdActivity.class)
                        .putExtra("type", "verify"), REQUEST_CODE_P2P_RESOLVE_PWD);
            }

            @Override
            public void onSkipPassword() {
                submitP2pResolve(result, null);
            }

            @Override
            public void onFailed(String msg) {
                dismissLoading();
                // Cleared so that a failed check leaves no stale choice for a later onNext to
                // prefer over its own argument.
                pendingP2pResolveResult = 0;
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        TextUtils.isEmpty(msg) ? getString(R.string.p2p_resolve_failed) : msg);
            }
        });
    }

    private void submitP2pResolve(int result, String walletPassword) {
        // Rechecked here because p2pOrderDetail can be replaced by other callbacks between the
        // dialog and this call. The caller showed loading, so it must be dismissed on this early
        // return.
        if (p2pOrderDetail == null || p2pOrderDetail.arbitration == null
                || TextUtils.isEmpty(p2pOrderDetail.arbitration.arbitration_no)) {
            dismissLoading();
            pendingP2pResolveResult = 0;
            ToastUtil.showCenter(this, getString(R.string.p2p_resolve_missing_arbitration));
            return;
        }
        showLoading();
        // Any result other than 20 gets the transfer reason text.
        String resultDesc = result == P2pAvailableActions.RESOLVE_TO_SELLER
                ? getString(R.string.p2p_resolve_reason_refund)
                : getString(R.string.p2p_resolve_reason_transfer);
        APIService.resolveP2pArbitration(new Observer<Result<P2pArbitration>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                pendingP2pResolveResult = 0;
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        e == null || TextUtils.isEmpty(e.getMessage())
                                ? getString(R.string.p2p_resolve_failed) : e.getMessage());
            }

            @Override
            public void onNext(Result<P2pArbitration> resolved) {
                dismissLoading();
                // A nonzero pending choice wins over the argument, and it is zeroed before the
                // result is checked. So zero means no choice is waiting, and no later submission
                // can reuse this one.
                int submittedResult = pendingP2pResolveResult != 0 ? pendingP2pResolveResult : result;
                pendingP2pResolveResult = 0;
                if (resolved != null && resolved.getCode() == BaseModel.CODE_OK) {
                    // Result 10 maps to status 60 and any other result maps to 90. The value is
                    // applied locally only when the response has no data, and is always passed on
                    // to applyP2pOrderActionResult.
                    int targetStatus = submittedResult == P2pAvailableActions.RESOLVE_TO_BUYER ? 60 : 90;
                    if (resolved.getData() != null) {
                        if (resolved.getData().order != null) {
                            p2pOrderDetail = resolved.getData().order;
                        }
                        if (p2pOrderDetail != null) {
                            // When the order has no arbitration yet, the returned one is attached
                            // whole. Otherwise only result and status are copied, and the other
                            // arbitration fields already held are kept.
                            if (p2pOrderDetail.arbitration == null) {
                                p2pOrderDetail.arbitration = resolved.getData();
                            } else {
                                p2pOrderDetail.arbitration.result = submittedResult;
                                p2pOrderDetail.arbitration.status = resolved.getData().status;
                            }
                        }
                    } else if (p2pOrderDetail != null) {
                        if (p2pOrderDetail.arbitration != null) {
                            p2pOrderDetail.arbitration.result = submittedResult;
                        }
                        p2pOrderDetail.status = targetStatus;
                    }
                    int toastRes = submittedResult == P2pAvailableActions.RESOLVE_TO_BUYER
                            ? R.string.p2p_resolve_transfer_success : R.string.p2p_resolve_refund_success;
                    ToastUtil.showCenter(ChattingMessageActivity.this, getString(toastRes));
                    applyP2pOrderActionResult(p2pOrderDetail, "GUARANTOR_ARBITRATION", targetStatus);
                } else {
                    ToastUtil.showCenter(ChattingMessageActivity.this,
                            resolved == null || TextUtils.isEmpty(resolved.getMsg())
                                    ? getString(R.string.p2p_resolve_failed) : resolved.getMsg());
                }
            }
        }, UUID.randomUUID().toString(), p2pOrderDetail.arbitration.arbitration_no,
                p2pOrderDetail.version, result, resultDesc, walletPassword);
    }

    private void submitP2pAppeal() {
        if (p2pOrderDetail == null || TextUtils.isEmpty(p2pOrderDetail.order_no)) {
            return;
        }
        APIService.appealP2pOrder(new Observer<Result<P2pArbitration>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showCenter(ChattingMessageActivity.this,
                        e == null ? getString(R.string.p2p_publish_failed) : e.getMessage());
            }

            @Override
            public void onNext(Result<P2pArbitration> result) {
                if (result != null && result.getCode() == BaseModel.CODE_OK) {
                    refreshP2pTradeSession();
                } else {
                    ToastUtil.showCenter(ChattingMessageActivity.this,
                            result == null || TextUtils.isEmpty(result.getMsg())
                                    ? getString(R.string.p2p_publish_failed) : result.getMsg());
                }
            }
        }, UUID.randomUUID().toString(), p2pOrderDetail.order_no, 1, "", p2pOrderDetail.version, null);
    }



    @Override
    public void onP2pBotActionClick(P2pChatEvent event) {
        // The view-detail path is checked first and needs no order. The guarantor id falls back to
        // the conversation when no order detail is loaded.
        if (event != null && event.shouldShowViewDetail(p2pOrderDetail)) {
            P2pOrder detail = p2pOrderDetail;
            String guarantorId = detail != null ? detail.guarantor_id
                    : (p2pConversation == null ? null : p2pConversation.guarantor_id);
            P2pEntryHelper.openCompletedDetail(this, guarantorId);
            return;
        }
        if (p2pOrderDetail == null || event == null
                || !P2pAvailableActions.has(p2pOrderDetail, "approve_buyer")) {
            return;
        }
        // The application id comes from the event first and then from the order's active
        // application. If neither has one, nothing is sent.
        Integer applicationId = event.resolveApplicationId();
        if (applicationId == null) {
            applicationId = p2pOrderDetail.active_application_id;
        }
        if (applicationId == null) {
            ToastUtil.showCenter(this, getString(R.string.p2p_session_agree_placeholder));
            return;
        }
        final Integer finalApplicationId = applicationId;
        // The order is fetched again on confirm, and p2pOrderDetail is replaced before the approve
        // call. So order_no and version come from that fresh copy, not the one shown when the
        // dialog opened.
        new P2pSessionConfirmDialog(this, 0, () ->
                APIService.getP2pOrderDetail(new Observer<Result<P2pOrder>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showCenter(ChattingMessageActivity.this,
                                e == null ? getString(R.string.p2p_publish_failed) : e.getMessage());
                    }

                    @Override
                    public void onNext(Result<P2pOrder> result) {
                        if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                            ToastUtil.showCenter(ChattingMessageActivity.this,
                                    result == null ? getString(R.string.p2p_publish_failed) : result.getMsg());
                            return;
                        }
                        p2pOrderDetail = result.getData();
                        APIService.approveP2pBuyer(new Observer<Result<P2pOrder>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.showCenter(ChattingMessageActivity.this,
                                        e == null ? getString(R.string.p2p_publish_failed) : e.getMessage());
                            }

                            @Override
                            public void onNext(Result<P2pOrder> result) {
                                if (result != null && result.getCode() == BaseModel.CODE_OK) {
                                    if (result.getData() != null) {
                                        p2pOrderDetail = result.getData();
                                    }
                                    refreshP2pTradeSession();
                                } else {
                                    ToastUtil.showCenter(ChattingMessageActivity.this,
                                            result == null || TextUtils.isEmpty(result.getMsg())
                                                    ? getString(R.string.p2p_publish_failed) : result.getMsg());
                                }
                            }
                        }, UUID.randomUUID().toString(), p2pOrderDetail.order_no,
                                finalApplicationId, p2pOrderDetail.version);
                    }
                }, p2pOrderDetail.order_no)).show();
    }

    private boolean isP2pTradeChat() {
        // talkType 130 is set by updataConsationP2p. Before that happens, the stored conversation
        // is checked instead.
        if (talkType == MsgType.CHAT_TYPE_P2P) {
            return true;
        }
        return isP2pTradeConversation();
    }

    private boolean isP2pTradeConversation() {
        if (TextUtils.isEmpty(mConID)) {
            return false;
        }
        try {
            List<ConversationBean> list = MyApplication.getInstance().getDaoSession().getConversationBeanDao()
                    .queryBuilder()
                    .where(ConversationBeanDao.Properties.ConId.eq(mConID))
                    .list();
            // Exactly one stored row with chatType 130 counts as a trade chat. No rows, duplicate
            // rows or any query exception give false.
            return list != null && list.size() == 1 && list.get(0).chatType == MsgType.CHAT_TYPE_P2P;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void updataConsationP2p(ConversationBean conversationBean) {
        if (conversationBean == null) {
            return;
        }
        // The work is posted to the UI thread and dropped if the activity is finishing or
        // destroyed. Setting talkType 130 lets later isP2pTradeChat calls skip the database
        // lookup.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            isGroup = true;
            talkType = MsgType.CHAT_TYPE_P2P;
            String orderNo = MessageManager.getP2pOrderNoFromExt(conversationBean.ext);
            bindP2pConversationTitle(MessageManager.getP2pConversationNameFromExt(conversationBean.ext), orderNo);
            tvGroupMemberCount.setVisibility(View.GONE);
            ivFriendLevel.setVisibility(View.GONE);
            refreshP2pTopCard();
        });
    }

    private void bindP2pMembersToChat() {
        if (!isP2pTradeChat()) {
            return;
        }
        // The map dedups by user id and keeps insertion order. Conversation parties come first,
        // then the member ids, then the order's parties. putP2pMember only fills an empty nickname
        // or icon, so earlier sources win and later ones only fill gaps.
        LinkedHashMap<String, GroupMember> members = new LinkedHashMap<>();
        putP2pMember(members, p2pConversation == null ? null : p2pConversation.seller_id,
                p2pConversation == null ? null : p2pConversation.seller_profile);
        putP2pMember(members, p2pConversation == null ? null : p2pConversation.buyer_id,
                p2pConversation == null ? null : p2pConversation.buyer_profile);
        putP2pMember(members, p2pConversation == null ? null : p2pConversation.guarantor_id,
                p2pConversation == null ? null : p2pConversation.guarantor_profile);
        if (p2pConversation != null && p2pConversation.member_ids != null) {
            for (String memberId : p2pConversation.member_ids) {
                putP2pMember(members, memberId, null);
            }
        }
        putP2pMember(members, p2pOrderDetail == null ? null : p2pOrderDetail.seller_id,
                p2pOrderDetail == null ? null : p2pOrderDetail.seller_profile);
        putP2pMember(members, p2pOrderDetail == null ? null : p2pOrderDetail.buyer_id,
                p2pOrderDetail == null ? null : p2pOrderDetail.buyer_profile);
        putP2pMember(members, p2pOrderDetail == null ? null : p2pOrderDetail.guarantor_id,
                p2pOrderDetail == null ? null : p2pOrderDetail.guarantor_profile);
        fillP2pMembersFromLocal(members);
        ArrayList<GroupMember> list = new ArrayList<>(members.values());
        // memberList is replaced even when no adapter exists yet, and missing profiles are fetched
        // either way.
        memberList = list;
        if (mAdapter != null) {
            mAdapter.setGroupMemberList(list);
            mAdapter.setP2pOrderForBot(p2pOrderDetail);
            mAdapter.notifyDataSetChanged();
        }
        fetchMissingP2pProfiles(memberList);
    }

    /**
     * Empty ids are ignored. An id already present reuses its member, so a repeated id never
     * creates a second entry.
     */
    private void putP2pMember(LinkedHashMap<String, GroupMember> members, String id, P2pSellerProfile profile) {
        if (TextUtils.isEmpty(id) || members == null) {
            return;
        }
        GroupMember member = members.get(id);
        if (member == null) {
            member = new GroupMember();
            member.userId = id;
            members.put(id, member);
        }
        if (profile != null) {
            if (TextUtils.isEmpty(member.nickName) && !TextUtils.isEmpty(profile.resolveNickname())) {
                member.nickName = profile.resolveNickname();
            }
            if (TextUtils.isEmpty(member.icon) && !TextUtils.isEmpty(profile.resolveIcon())) {
                member.icon = profile.resolveIcon();
            }
        }
    }

  /**
   * Fills only a missing nickname or icon, in place. The friends table is tried first and a
   * friend's specialNickName wins over nickName. The stranger table is used only when there is no
   * single friend match. A table is used only when exactly one row matches. Any DAO exception ends
   * the pass quietly, leaving the remaining members unchanged.
   */
  private void fillP2pMembersFromLocal(LinkedHashMap<String, GroupMember> map) {
    if (map == null || map.isEmpty()) {
      return;
    }
    try {
      FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
      StrangerInfoDao strangerInfoDao = MyApplication.getInstance().getDaoSession().getStrangerInfoDao();
      for (GroupMember groupMember : map.values()) {
        if (groupMember == null || TextUtils.isEmpty(groupMember.userId)) {
          continue;
        }
        if (!TextUtils.isEmpty(groupMember.nickName) && !TextUtils.isEmpty(groupMember.icon)) {
          continue;
        }
        List<FriendsInfo> friendsInfoList = friendsInfoDao.queryBuilder()
            .where(FriendsInfoDao.Properties.UserId.eq(groupMember.userId)).list();
        if (friendsInfoList != null && friendsInfoList.size() == 1) {
          FriendsInfo info = friendsInfoList.get(0);
          if (TextUtils.isEmpty(groupMember.nickName)) {
            groupMember.nickName = !TextUtils.isEmpty(info.specialNickName) ? info.specialNickName : info.nickName;
          }
          if (TextUtils.isEmpty(groupMember.icon)) {
            groupMember.icon = info.icon;
          }
          continue;
        }
        List<StrangerInfo> strangerInfoList = strangerInfoDao.queryBuilder()
            .where(StrangerInfoDao.Properties.UserId.eq(groupMember.userId)).list();
        if (strangerInfoList != null && strangerInfoList.size() == 1) {
          StrangerInfo info = strangerInfoList.get(0);
          if (TextUtils.isEmpty(groupMember.nickName)) {
            groupMember.nickName = info.nickName;
          }
          if (TextUtils.isEmpty(groupMember.icon)) {
            groupMember.icon = info.icon;
          }
        }
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Asks the server only for members other than the current user who still have no nickname and
   * have not been asked for in this activity.
   */
  private void fetchMissingP2pProfiles(List<GroupMember> list) {
    if (list == null || list.isEmpty()) {
      return;
    }
    String selfId = SharedPrefsHelper.getValue("userId", "");
    for (GroupMember member : list) {
      if (member == null || TextUtils.isEmpty(member.userId) || TextUtils.equals(member.userId, selfId)) {
        continue;
      }
      if (!TextUtils.isEmpty(member.nickName) || p2pProfileRequested.contains(member.userId)) {
        continue;
      }
      // Marked before the call so a second pass over the list does not send a duplicate request
      // while this one is in flight.
      p2pProfileRequested.add(member.userId);
      String userId = member.userId;
      APIService.getFriendInfo(new Observer<FriendInfo>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
          // Only a transport error unmarks the id so it can be tried again. A non-200 reply leaves
          // it marked, so it is not asked for again.
          p2pProfileRequested.remove(userId);
        }

        @Override
        public void onNext(FriendInfo friendInfo) {
          if (friendInfo == null || friendInfo.getCode() != BaseModel.CODE_OK || friendInfo.getData() == null) {
            return;
          }
          FriendInfo.DataBean data = friendInfo.getData();
          // The database write runs on the thread that delivers onNext. Only the view update is
          // moved to the UI thread.
          cacheP2pStranger(data);
          runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
              return;
            }
            applyFetchedP2pProfile(data);
          });
        }
      }, userId);
    }
  }

  /**
   * Inserts a stranger row. If the insert throws, the row with the same userId is looked up and
   * updated under its own id. If no such row is found, nothing is written. Failures of the
   * fallback are swallowed too.
   */
  private void cacheP2pStranger(FriendInfo.DataBean data) {
    if (data == null || TextUtils.isEmpty(data.getUserId())) {
      return;
    }
    try {
      StrangerInfoDao strangerInfoDao = MyApplication.getInstance().getDaoSession().getStrangerInfoDao();
      StrangerInfo strangerInfo = new StrangerInfo();
      strangerInfo.userId = data.getUserId();
      strangerInfo.nickName = data.getNickName();
      strangerInfo.icon = data.getIcon();
      try {
        strangerInfoDao.insert(strangerInfo);
      } catch (Exception e) {
        StrangerInfo historyStranger = strangerInfoDao.queryBuilder()
            .where(StrangerInfoDao.Properties.UserId.eq(data.getUserId())).unique();
        if (historyStranger != null) {
          strangerInfo.id = historyStranger.id;
          strangerInfoDao.update(strangerInfo);
        }
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Fills only empty fields of the first member with that userId, then redraws the whole adapter
   * list.
   */
  private void applyFetchedP2pProfile(FriendInfo.DataBean data) {
    if (data == null || TextUtils.isEmpty(data.getUserId()) || memberList == null) {
      return;
    }
    for (GroupMember member : memberList) {
      if (member == null || !TextUtils.equals(member.userId, data.getUserId())) {
        continue;
      }
      if (TextUtils.isEmpty(member.nickName)) {
        member.nickName = data.getNickName();
      }
      if (TextUtils.isEmpty(member.icon)) {
        member.icon = data.getIcon();
      }
      break;
    }
    if (mAdapter != null) {
      mAdapter.setGroupMemberList(memberList);
      mAdapter.notifyDataSetChanged();
    }
  }


  /**
   * Title order: the conversation's own name, then the resolved nickname, then the fixed
   * trade-chat string.
   */
  private void bindP2pConversationTitle(String chatName, String resolvedNickName) {
    if (tvNameChat == null) {
      return;
    }
    if (!TextUtils.isEmpty(chatName)) {
      tvNameChat.setText(chatName);
    } else if (!TextUtils.isEmpty(resolvedNickName)) {
      tvNameChat.setText(resolvedNickName);
    } else {
      tvNameChat.setText(R.string.p2p_trade_chat);
    }
  }


  /**
   * Member JSON is parsed on the calling thread and stored before the UI work is posted.
   */
  @Override
  public void updataConsationGroup(GroupInfo groupInfo) {
    Log.e("splash", "groupInfo = " + groupInfo);
    if (groupInfo != null) {
      Gson gson = new Gson();
      memberList = gson.fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
      }.getType());
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (isFinishing() || isDestroyed()) {
            return;
          }
          isGroup = true;
          refreshP2pTopCard();
          // A talkType of 130 skips the pin controller and the call-state query.
          if (talkType != MsgType.CHAT_TYPE_P2P) {
            ensurePinController();
            // This callback can arrive more than once, but the call state is queried only on the
            // first.
            if (!groupCallStateQueried) {
              groupCallStateQueried = true;
              mPresenter.queryGroupCallState(mConID);
            }
          }
          tvNameChat.setText(groupInfo.groupName);
          tvGroupMemberCount.setText("(" + memberList.size() + ")");
          tvGroupMemberCount.setVisibility(View.VISIBLE);
          GlideUtils.loadAvatar(ivConIcon, groupInfo.getGroupIcon(), groupInfo.groupName, groupInfo.groupId, 200);
          mAdapter.setGroupMemberList(memberList);
          ivFriendLevel.setVisibility(View.GONE);
          notSaveMsg = groupInfo.notSaveMsg;
          int msgSwitch = groupInfo.msgSwitch;//1全部发,0只有管理员才能发
          Gson gson = new Gson();
          List<GroupMember> groupMemberList = gson.fromJson(groupInfo.admins, new TypeToken<List<GroupMember>>() {
          }.getType());
          String currentUserId = SharedPrefsHelper.getValue("userId", "");
          if (groupMemberList != null && !groupMemberList.isEmpty()) {
            for (GroupMember groupMember : groupMemberList) {
              if (groupMember != null && !TextUtils.isEmpty(groupMember.userId) && currentUserId.equals(groupMember.userId)) {
                // isAdmin is only ever set to true here, so once granted it stays true for this
                // activity.
                isAdmin = true;
                break;
              }
            }
          }
          //群主
          if (currentUserId.equals(groupInfo.creater)) {
            isAdmin = true;
          }
          //管理员
          if (isAdmin) {
            // Admins always get notSaveMsg 0, and that value is what startMessageDetailActivity
            // passes on.
            notSaveMsg = 0;
          }
          Log.e("splash", "是不是管理员 " + isAdmin);
          // Input is open to admins, or to everyone when msgSwitch is not 0.
          if (isAdmin || msgSwitch != 0) {
            edChatInput.setHint(getResources().getString(R.string.input_content));
            edChatInput.setGravity(Gravity.CENTER_VERTICAL);
            edChatInput.setClickable(true);
            edChatInput.setEnabled(true);
            ivMoreChatInput.setClickable(true);
            ivMoreChatMedia.setClickable(true);
            ivExpression.setClickable(true);
            ivChatVoice.setClickable(true);
            ivChatVoice.setEnabled(true);
            ivSend.setClickable(true);
          } else {
            edChatInput.setHint(getResources().getString(R.string.not_allow_send_msg));
            edChatInput.setGravity(Gravity.CENTER);
            edChatInput.setClickable(false);
            edChatInput.setEnabled(false);
            ivMoreChatInput.setClickable(false);
            ivMoreChatMedia.setClickable(false);
            ivExpression.setClickable(false);
            ivChatVoice.setClickable(false);
            ivChatVoice.setEnabled(false);
            ivSend.setClickable(false);
            // A draft typed before sending was locked is discarded, with a toast and the keyboard
            // hidden.
            if (!TextUtils.isEmpty(edChatInput.getText().toString().trim())) {
              ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.not_allow_send_msg));
              edChatInput.setText("");
              SoftInputUtils.hideSoftInput(ChattingMessageActivity.this, edChatInput);
            }
          }
        }
      });
    }
  }


  /**
   * Only the first message with a matching msgId is updated and sent as type 201. If its body is
   * not valid JSON, the error is printed and nothing is sent.
   */
  @Override
  public void uploadImageSucess(String url, String msgId) {
    try {
      for (ChatMessageBean message : mAdapter.getData()) {
        if (!TextUtils.isEmpty(message.msgId) && message.msgId.equals(msgId)) {
          JSONObject jb = new JSONObject(message.body);
          jb.put("url", url);
          message.body = jb.toString();
          mPresenter.sendMessage(isGroup, talkType, message, message.body, mConID, MsgType.MSG_TYPE_201_IMAGE);
          return;
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as the image path but also sets cover_url and sends as type 203. The state-map entry at
   * mVideoPosition must be a RightVideoHolder.
   */
  @Override
  public void uploadVideoSucess(String coverUrl, String url, String msgId, int mVideoPosition) {
    try {
      for (ChatMessageBean message : mAdapter.getData()) {
        if (!TextUtils.isEmpty(message.msgId) && message.msgId.equals(msgId)) {
          JSONObject jb = new JSONObject(message.body);
          jb.put("url", url);
          jb.put("cover_url", coverUrl);
          message.body = jb.toString();
          ((ChatMessageAdapter.RightVideoHolder)mAdapter.getVideoStateMap().get(mVideoPosition)).changeVideoClick(true);
          mPresenter.sendMessage(isGroup, talkType, message, message.body, mConID, MsgType.MSG_TYPE_203_VIDEO);
          return;
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onBack() {
    finish();
    if (edgeSwipeClosing) {
      edgeSwipeClosing = false;
      overridePendingTransition(0, 0);
    } else {
      overridePendingTransition(R.anim.chat_stay, R.anim.chat_slide_out_right);
    }
  }

  @Override
  public void setEditeViewText(String message) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (ChattingMessageActivity.this.edChatInput == null) {
          return;
        }
        // isOtherEdite is true only while this programmatic setText and setSelection run.
        isOtherEdite = true;
        SpannableString emotionContent = SpanStringUtils.getEmotionContent(ChattingMessageActivity.this.edChatInput.getContext(), ChattingMessageActivity.this.edChatInput, message);
        ChattingMessageActivity.this.edChatInput.setText(emotionContent);
        // Puts the cursor after the last character of the new text.
        ChattingMessageActivity.this.edChatInput.setSelection(ChattingMessageActivity.this.edChatInput.getText().toString().length());
        isOtherEdite = false;
      }
    });
  }

  @Override
  public void tipsDownAlerDialog() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dismissLoading();
        // The dialog is built once and reused, so its content is set only on first creation.
        if (alertDialog == null) {
          alertDialog = new AlertDialog(ChattingMessageActivity.this);
          alertDialog.setContent(getString(R.string.only_video_image_can_download));
        }
        alertDialog.show();
      }
    });
  }

  @Override
  public void isTipMsg(boolean istip) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (ivMute != null) {
          // istip true hides the mute icon and false shows it.
          ivMute.setVisibility(istip ? View.GONE : View.VISIBLE);
        }
      }
    });
  }

  @Override
  public void showUnReadCount(int unReadCount) {
    // Handler.post always queues, even when already on the main thread, unlike runOnUiThread.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(() -> {
      if (isFinishing() || isDestroyed()) {
        return;
      }
      if (unReadCount > 0) {
        // For example, 5 shows "5" and 150 shows "99+". Zero or a negative count hides the badge.
        tvUnreadCount.setText(unReadCount > 99 ? "99+" : String.valueOf(unReadCount));
        tvUnreadCount.setVisibility(View.VISIBLE);
      } else {
        tvUnreadCount.setVisibility(View.GONE);
      }
    });
  }

  private void startMessageDetailActivity(ImageView view, String msgId) {
    Intent intent = new Intent(this, MessageDetailActivity.class);
    intent.putExtra("conId", mConID);
    intent.putExtra("msgId", msgId);
    intent.putExtra("notSaveMsg", notSaveMsg);
    startActivity(intent);
  }

  private void initAudioManager() {
    mAudioHelper = AudioHelper.getInstance();
  }

  /**
   * hasPermission becomes true only when nothing is denied, and this method never sets it back to
   * false.
   */
  private void requestVoiceAboutPermission() {
    XXPermissions.with(this)
        .permission(PermissionLists.getRecordAudioPermission())
        .permission(PermissionLists.getWriteExternalStoragePermission())
        .request(new OnPermissionCallback() {

          @Override
          public void onResult(List<IPermission> granted, List<IPermission> denied) {
            if (denied.isEmpty()) {
              hasPermission = true;
            } else {
              ToastUtil.showCenter(ChattingMessageActivity.this, getResources().
                  getString(R.string.permission_refuse_tip));
            }
          }
        });
  }

  @Override
  public void onAlbumClick() {
    hideBottomChoicePanel();
    // checkCall runs before the permission request. A partial denial does nothing, without a
    // toast.
    checkCall();
    XXPermissions.with(this)
        .permission(PermissionLists.getReadMediaImagesPermission())
        .permission(PermissionLists.getReadMediaVideoPermission())
        .permission(PermissionLists.getWriteExternalStoragePermission())
        .request((granted, denied) -> {
          if (denied.isEmpty()) {
            sendMedia(false);
          }
        });
  }

  @Override
  public void onCamareClick() {
    EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
    // While a call channel name is set, the camera is blocked. callType 2 shows the video-call
    // message and any other value shows the voice-call message.
    if (!TextUtils.isEmpty(mEngineConfig.channelName)) {
      if (mEngineConfig.callType == 2) {
        ToastUtil.showCenter(this, getString(R.string.calling_video_please_try_again_later));
        return;
      } else {
        ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
        return;
      }
    }
    // Mode 0 takes a photo and mode 1 records video.
    ChatPlusChoiceDialog chatPlusChoiceDialog = new ChatPlusChoiceDialog(this,
        R.drawable.icon_sheet_take_photo, R.string.take_a_picture, () -> startOpenCamare(0),
        R.drawable.icon_sheet_record_video, R.string.chat_sheet_record_video, () -> startOpenCamare(1));
    chatPlusChoiceDialog.show();
  }

  @Override
  public void onRecordereClick() {
    EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
    if (!TextUtils.isEmpty(mEngineConfig.channelName)) {
      if (mEngineConfig.callType == 2) {
        ToastUtil.showCenter(this, getString(R.string.calling_video_please_try_again_later));
        return;
      } else {
        ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
        return;
      }
    }
    // The recorder opens the camera directly in video mode, with no choice dialog.
    startOpenCamare(1);
  }

    @Override
    public void onVoiceCallnClick() {
        // Overlay permission is checked first. Without it the user is sent to request it and no
        // other check runs.
        if (!Settings.canDrawOverlays(this)) {
            requestFloat();
            return;
        }


        EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
        // A non-empty channelName means a call is already running, so a second one is refused.
        if (mEngineConfig != null && !TextUtils.isEmpty(mEngineConfig.channelName)) {
            ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
            return;
        }

        // Check if there is an active meeting
        if (MeetingSessionManager.getInstance().isMeetingActive()) {
            ToastUtil.showCenter(this, getResources().getString(R.string.meeting_cant_call));
            return;
        }

        // A group call needs the conversation icon to be visible and the current user to be in
        // memberList. A null or empty list gets the same refusal toast. The voice option in a
        // group starts a group video call.
        if (isGroup) {
            if (ivConIcon != null && ivConIcon.getVisibility() == View.GONE) {
                ToastUtil.showCenter(this, getResources().getString(R.string.you_have_to_remove_group_chat));
                return;
            }
            if (memberList != null && !memberList.isEmpty()) {
                for (GroupMember member : memberList) {
                    if (mUserId.equals(member.userId)) {
                        startGroupVideoCall();
                        return;
                    }
                }
            }
            ToastUtil.showCenter(this, getResources().getString(R.string.you_have_to_remove_group_chat));
        } else {
            startVoiceCall();
        }
    }

    /**
     * Video call icon click
     */
    @Override
    public void onVideoCallClick() {
        //Show pop-up "Voice Call/Video Call", select according to these options to enter different call screen
        new ChatPlusChoiceDialog(this, co.jaldalio.chatapp.R.drawable.icon_sheet_video_call, co.jaldalio.chatapp.R.string.video_calls,
                this::beginVideoCall,
                co.jaldalio.chatapp.R.drawable.icon_sheet_voice_call, co.jaldalio.chatapp.R.string.voice_calls,
                this::onVoiceCallnClick)
                .show();
    }

    /**
     * This runs the same overlay, running-call and meeting checks as the voice path, but has no
     * group branch. It always starts a friend video call.
     */
    private void beginVideoCall() {
        if (!Settings.canDrawOverlays(this)) {
            requestFloat();
            return;
        }
        EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
        if (mEngineConfig != null && !TextUtils.isEmpty(mEngineConfig.channelName)) {
            ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
            return;
        }

        // Check if there is an active meeting
        if (MeetingSessionManager.getInstance().isMeetingActive()) {
            ToastUtil.showCenter(this, getResources().getString(R.string.meeting_cant_call));
            return;
        }
        startFriendVideoCall();
    }

    @Override
    public void onLocationClick() {
        startLocation();
    }

    @Override
    public void onCarteClick() {
        startCarte();
    }

    @Override
    protected int getLayout() {
        return co.jaldalio.chatapp.R.layout.activity_chattingmessage;
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (edgeBackHelper != null) {
            edgeBackHelper.refreshSystemGesture();
        }
        // Notification ringtones stop while a chat is in front.
        MessageNotifyRingtone.stopAll();
        // The open conversation id is stored here and cleared to "" in onPause, so it is only set
        // while this screen is resumed.
        SharedPrefsHelper.putValue("chattingConId", mConID);
        mPresenter.queryUnreadCount(mConID);
        mPresenter.queryConversationData(mConID);
        // Pull offline messages 1.5s after the chat is opened or comes back to the foreground
        openChatOfflineHandler.removeCallbacks(openChatOfflinePull);
        openChatOfflineHandler.postDelayed(openChatOfflinePull, 1500L);
        rlRootView.requestApplyInsets();
        // The group call state is re-queried only after an earlier query has happened. The delayed
        // lambda returns early if the activity is finishing, destroyed or has no presenter.
        if (isGroup && groupCallStateQueried) {
            rlRootView.postDelayed(() -> {
                if (isFinishing() || isDestroyed() || mPresenter == null) {
                    return;
                }
                mPresenter.queryGroupCallState(mConID);
            }, 600L);
        }
        if (countdownRefresher != null) {
            countdownRefresher.start();
        }
        if (isP2pTradeChat()) {
            // The skip flag works once: it is cleared here and the next resume refreshes the
            // session again.
            if (p2pSkipNextResumeSession) {
                p2pSkipNextResumeSession = false;
            } else {
                refreshP2pTradeSession();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.shutDownOtherVoicePlayer(-1);
        }
        // The offline pull is cancelled so it does not fire while the screen is paused.
        openChatOfflineHandler.removeCallbacks(openChatOfflinePull);
        SharedPrefsHelper.putValue("chattingConId", "");

        if (countdownRefresher != null) {
            countdownRefresher.stop();
        }
        if (bottomSheetSwapWrapper != null) {
            // The swap countdown timers are cancelled before the sheet is dismissed.
            if (swapListAdapter != null) {
                swapListAdapter.cancelAllCountDownTimers();
            }
            bottomSheetSwapWrapper.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // firstAdd is reset to 0 when the activity is destroyed.
        firstAdd = 0;
        if (mPlayMedia != null) {
            mPlayMedia.release();
            mPlayMedia = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // pinChangedReceiver is unregistered only when a pinController exists.
        if (pinController != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pinChangedReceiver);
        }
        if (mRecive != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecive);
        }
        if (mAudioHelper != null) {
            mAudioHelper.unregister();
        }
        if (swapListAdapter != null) {
            swapListAdapter.cancelAllCountDownTimers();
        }

        // This clears every timer held by the shared CountdownManager, not only the ones started
        // by this screen.
        CountdownManager.getManager().cancelAllTimers();
        if (countdownRefresher != null) {
            countdownRefresher.stop();
            countdownRefresher = null;
        }
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }
        stopP2pCountdown();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.configurationChanged(newConfig);
        }
    }




    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (edgeBackHelper != null) {
            // The edge-back helper sees each touch first, with super's dispatch passed as its
            // fallback. If it consumes the touch, normal dispatch is skipped.
            if (edgeBackHelper.dispatchTouch(ev, super::dispatchTouchEvent)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // The timer is stopped before anything else on back.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (inputMethodManager != null) {
            if (isPublic) {
                inputMethodManager.hideSoftInputFromWindow(etPublicSearch.getWindowToken(), 0); //强制隐藏键盘
            } else {
                inputMethodManager.hideSoftInputFromWindow(edChatInput.getWindowToken(), 0); //强制隐藏键盘
            }
        }
        // While selection mode is shown, back only leaves selection mode and restores the input
        // bar.
        if (tvSelecterCacel.isShown()) {
            setSelectorChromeVisible(false);
            rlChat.setVisibility(View.VISIBLE);
            rlSelectorBootom.setVisibility(View.GONE);
            mAdapter.showSelecter(false);
        } else {
            // The draft is trimmed, so a whitespace-only input is saved as an empty draft.
            // super.onBackPressed() is never called on either path.
            String s = edChatInput.getText().toString().trim();
            mPresenter.saveDraftMsgOnFinish(mConID, s);
        }
    }

    @Override
    public void reDownLoadFile(ChatMessageBean chatMessageBean) {

    }

    @Override
    public void uploadAudiosSucess(String filePath, String filename) {

    }

    @Override
    public void withdrawSwap(Result<WalletNotify> body) {

    }

    /**
     * Touch handler for the voice button. Each event first checks whether recording is blocked,
     * then acts on DOWN, MOVE and UP. Held time is measured from the last DOWN, and a vertical
     * swipe is told apart from a sideways one by the travel distances.
     */
    class VoiceViewClickListener implements View.OnClickListener, View.OnTouchListener {

        private float downX;
        private float downY;
        private boolean isRevoke = false;
        private Subscription subscribe;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case co.jaldalio.chatapp.R.id.iv_chat_voice:
                    break;
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 判断是否正在通话
            EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
            // 如果软键盘/表情键盘/三个选项键盘弹出，则隐藏，不弹录音界面
            if (isKeybordOpen || isEmojiShow || rvBottomChoice.getVisibility() == View.VISIBLE
                    || (mEngineConfig != null && !TextUtils.isEmpty(mEngineConfig.channelName))) {
                emojiKeyboard.hideSoftKeyboard();
                emojiKeyboard.hideEmojiPanel(false);
                rlLock.setVisibility(View.GONE);
                isRevoke = true;
                voiceIsScrollCancel();
                rvBottomChoice.setVisibility(View.GONE); // 隐藏拍照/视频/位置列表
                InsetHelper.enableInset(rlBottom);
                InsetHelper.disableInset(rvBottomChoice);
                if (mEngineConfig != null && !TextUtils.isEmpty(mEngineConfig.channelName)) {
                    if (mEngineConfig.callType == 2) {
                        ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.calling_video_please_try_again_later));
                    } else {
                        ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.calling_voice_please_try_again_later));
                    }
                }
            }
            if (hasPermission) {
                switch (v.getId()) {
                    case co.jaldalio.chatapp.R.id.iv_chat_voice:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // startTime is set even when the press was revoked, so MOVE and UP
                            // always measure from the latest DOWN.
                            startTime = System.currentTimeMillis();
                            if (!isRevoke) { // 判断正在通话中不录制语音
                                downX = event.getRawX();
                                downY = event.getRawY();
                                rvBottomChoice.setVisibility(View.GONE); // 隐藏拍照/视频/位置列表
                                InsetHelper.enableInset(rlBottom);
                                InsetHelper.disableInset(rvBottomChoice);
                                rlChat.setVisibility(View.GONE);
                                rlVoiceDown.setVisibility(View.VISIBLE);
                                ivVoiceDown.setVisibility(View.VISIBLE);
                                startVoicAnim();
                                recordPath = mPresenter.setFileNameAndPath();
                                mediaRecorder = mPresenter.startRecording(recordPath);
                                if (mediaRecorder == null) {
                                    voiceIsScrollCancel();
                                    ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.audio_record_is_faild));
                                    break;
                                }
                                isRecording = true;
                                startRecordProgress();
                                mAdapter.shutDownOtherVoicePlayer(-1);
                                mAdapter.setItemVoiceIsClick(false);
                            }
                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            CoundownTime = System.currentTimeMillis() - startTime;
                            // The lock hint appears only after the press has been held for more
                            // than 1000 ms.
                            if (CoundownTime > 1000 && !isRevoke) {
                                rlLock.setVisibility(View.VISIBLE);
                            }
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            CoundownTime = System.currentTimeMillis() - startTime;
                            if (isRevoke) {
                                voiceIsScrollCancel();
                            } else {
                                // A release under 1000 ms goes to lockVoice() without looking at
                                // the swipe direction.
                                if (CoundownTime < 1000) {
                                    lockVoice();
                                } else {
                                    float upX = event.getRawX();
                                    float upY = event.getRawY();
                                    float downY_upY = Math.abs(upY - downY);
                                    float downX_upX = Math.abs(upX - downX);
                                    // This is vertical travel minus horizontal travel. For
                                    // example, 120 px up and 30 px sideways gives 90, which is
                                    // above 50 and goes to lockVoice().
                                    float voiceLieanDegree = downY_upY - downX_upX;
                                    Log.e("voiceUp", "---" + voiceLieanDegree);
                                    if (voiceLieanDegree > 50) {
                                        lockVoice();
                                    } else {
                                        // The timer is stopped before the release is resolved as
                                        // either voiceIsDown or a cancel.
                                        if (mTimer != null) {
                                            mTimer.cancel();
                                            mTimer = null;
                                        }
                                        resetLockView();
                                        // The threshold is half the starting X, not a fixed
                                        // distance. A press at x=800 has a threshold of 400:
                                        // releasing at 500 calls voiceIsDown(), and releasing at
                                        // 300 cancels.
                                        if (event.getRawX() > downX / 2) {
                                            voiceIsDown();
                                        } else {
                                            voiceIsScrollCancel();
                                        }
                                    }
                                }
                            }
                        }
                        // isRevoke is cleared after every event, so a block applies only to the
                        // event in which the condition held. The next MOVE or UP checks again.
                        isRevoke = false;
                        break;
                }
            } else {
                // This toast is shown on every touch event while the permission is missing,
                // including MOVE events.
                ToastUtil.showCenter(ChattingMessageActivity.this, getString(co.jaldalio.chatapp.R.string.permission_refuse_tip));
            }
            // Returning false leaves the event unconsumed, so the view's own touch and click
            // handling still runs.
            return false;
        }

    }

}

