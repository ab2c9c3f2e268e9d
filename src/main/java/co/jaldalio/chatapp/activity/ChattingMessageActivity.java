package co.jaldalio.chatapp.activity;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatLongClickPopAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.adapter.SwapListAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.message.MessagePinController;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.CreateSwapInfo;
import co.jaldalio.chatapp.model.GroupCallStartModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.P2pConversation;
import co.jaldalio.chatapp.model.P2pMarketOrderUi;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.WalletSwapMessageBean;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.AudioHelper;
import co.jaldalio.chatapp.utils.BottomSheetSwapWrapper;
import co.jaldalio.chatapp.utils.ChatEdgeBackHelper;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.VisibleCountdownRefresher;
import co.jaldalio.chatapp.view.AudioWaveformView;
import co.jaldalio.chatapp.view.ChatRoundedImageView;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.AlertDialog;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;
import co.jaldalio.chatapp.view.dialog.BottomDialog;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import co.jaldalio.chatapp.view.dialog.RedPacketDialog;
import com.geetest.captcha.GTCaptcha4Client;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Chat screen that serves as the view for ChattingMessagePresenter and also receives message
 * clicks and bottom-panel choice clicks. The two generic types of BaseActivity must stay paired
 * with the interface it implements.
 */
public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter>
        implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {

    public static final String TAG = "ChatMessageActivity";

    private RedPacketDialog personRedPacketDialog;

    private VisibleCountdownRefresher countdownRefresher;

    private MediaPlayer mPlayMedia;

    private EmojiKeyboard emojiKeyboard;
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
    private String swapType;
    private String mUserId;
    private long startTime = 0;
    /**
     * Starts at 0, meaning no countdown has been set.
     */
    private long CoundownTime = 0L;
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

    private LinearLayout llPopwindow;
    private TextView tvSet;
    private TextView tvWalletCancel;
    private String mConID;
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
    private MediaRecorder mediaRecorder;
    private int mTime;
    private int recordTime;
    private AudioHelper mAudioHelper;
    private boolean isVoiceLocked = false;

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
    private PopupWindow popupWindow;
    @BindView(R.id.rv_bottom_choice)
    LinearLayout rvBottomChoice;
    private boolean isRecording;
    private String sVoiceTime;
    private boolean isAdmin;
    private CustomDialog enSureDialog;
    private String mScrollMsgId;
    private int notSaveMsg;
    private int bottom_position;
    private String bottom_tx_id;
    private boolean isGroup;
    private MessagePinController pinController;
    private P2pMarketOrderUi pendingApplyOrder;
    private P2pMarketOrderUi pendingWalletApplyUi;
    private P2pOrder p2pOrderDetail;
    /**
     * A one-shot flag: it starts false, so the first resume does not skip the P2P session step.
     */
    private boolean p2pSkipNextResumeSession;
    private boolean p2pOtcHistoryRequested;
    private String pendingJoinGroupId;
    private String pendingRedPacketMsgId;
    private String p2pSellerTerminatedOrderNo;
    private CustomDialog customDialog;
    private boolean isEditMessage;


    private boolean isKeybordOpen;//软键盘是否打开
    private boolean isEmojiShow = false;


    /**
     * Fills the gap between 71 and 73 in the P2P codes; it still has to differ from every other
     * request code here.
     */
    private final static int REQUEST_CODE_P2P_RELEASE_PWD = 72;
    private WalletSwapMessageBean currentSwapBean;
    private P2pConversation p2pConversation;
    private int talkType = 0;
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

}
