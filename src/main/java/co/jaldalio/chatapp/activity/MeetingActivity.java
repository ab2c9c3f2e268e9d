package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.FunctionItemAdapter;
import co.jaldalio.chatapp.adapter.MeetingChatContentAdapter;
import co.jaldalio.chatapp.adapter.MemberAdapter;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMeetingView;
import co.jaldalio.chatapp.fragment.MeetingMainFragment;
import co.jaldalio.chatapp.fragment.MeetingMemberFragment;
import co.jaldalio.chatapp.model.MeetingChatContent;
import co.jaldalio.chatapp.model.MeetingFunctionItem;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.MemberSettingInfo;
import co.jaldalio.chatapp.presenter.MeetingPresenter;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.MeetingPermissionPromptManager;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.ActionChoiceDialog;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import co.jaldalio.chatapp.view.dialog.MeetingInfoDialog;
import co.jaldalio.chatapp.view.dialog.MeetingMemberDialog;
import co.jaldalio.chatapp.view.dialog.MemberSettingDialog;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngineEx;
import io.agora.rtc2.ScreenCaptureParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Meeting screen. Besides being the presenter's view, it receives in-call RTC events and acts as
 * both host and action handler for the meeting permission prompts.
 */
public class MeetingActivity extends BaseActivity<IMeetingView, MeetingPresenter> implements IMeetingView, DuringCallEventHandler, MeetingPermissionPromptManager.PromptHost, MeetingPermissionPromptManager.PromptActionHandler {

    // 日志与常量
    private final static String TAG = "Meeting";
    private static final long ANIM_DURATION = 320;

    // 常量
    private final static long AUTO_HIDE_DELAY = 10000;
    private final static long SCREEN_SHARE_START_DELAY_MS = 150L;
    private final static long SCREEN_SHARE_RETRY_DELAY_MS = 500L;
    private final static long CHAT_OVERLAY_HIDE_DELAY = 10000L;
    private final static long MEMBER_FETCH_RETRY_DELAY = 1500L;
    private final static int MEMBER_FETCH_RETRY_MAX = 3;
    private static final long OFFLINE_FILTER_WINDOW_MS = 5000L;
    private static final int REMOTE_VIDEO_REASON_NETWORK_RECOVERY = 2;
    private static final int REMOTE_VIDEO_REASON_REMOTE_UNMUTED = 6;
    private static final long AUDIO_ROUTE_RESTORE_DELAY_MS = 180L;
    private static final int TOUCH_SLOP = 20;

    // 声网 RTC引擎入口
    private RtcEngineEx mRtcEngine;
    private ChannelMediaOptions rtcoptions;
    private boolean rtcCallbacksAttached;

    // token
    private String shareScreenToken;
    // 当前用户id
    private String localUserId;
    // 视频窗口
    private TextureView mLocalSurface;
    // 自己-当前uid
    private int mUid;

    private boolean isCameraShow;
    private boolean isEarphone;

    private InputMethodManager inputMethodManager;
    private boolean isKeybordOpen = false;
    private boolean isInputing = false;
    private boolean isEmojiShow = false;
    private EmojiKeyboard emojiKeyboard;
    private MeetingChatContentAdapter contentAdapter;
    private FunctionItemAdapter functionItemAdapter;
    private MemberAdapter memberAdapter;
    private List<MeetingChatContent> contentList = new ArrayList<>();

    // 底部功能集合
    private List<MeetingFunctionItem> functionItems;
    // 底部功能选中位置
    private int functionPosition = 0;
    // 底部功能Rv
    @BindView(R.id.rv_function)
    RecyclerView rvFunction;
    // 成员弹窗
    private MeetingMemberDialog memberDialog;
    // 成员设置实体数据
    private List<MemberSettingInfo> memberSettingInfos;
    // 成员页面
    private MeetingMemberFragment meetingMemberFragment;
    // 选择操作对话框
    private ActionChoiceDialog exitDialog;
    private CustomDialog setHostDialog;
    private CustomDialog memberActionConfirmDialog;
    // 当前会议信息
    private MeetingResponse.CreateMeeting meetingInfo;
    private MeetingInfoDialog meetingInfoDialog;
    // 会议主视图
    private MeetingMainFragment meetingMainFragment;
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Starts true, so the local voice counts as muted until it is toggled.
     */
    private boolean isVoiceMute = true;
    // 主持人姓名
    private String hostName;

    private List<MeetingMember> members;
    private int memberFetchRetryCount;

    private Runnable hideRunnable;
    private MemberSettingDialog memberSettingDialog;
    // 共享屏幕Uid
    private int shareScreenUid;
    // 远端成员离线原因：主动退出 / 网络掉线
    private static final int USER_OFFLINE_REASON_QUIT = 0;
    private static final int USER_OFFLINE_REASON_DROPPED = 1;
    private static final long DROPPED_OFFLINE_VALIDATE_DELAY_MS = 2000L;
    private static final long REMOTE_VIDEO_STATE_DEBOUNCE_MS = 800L;
    /**
     * These collections are keyed by RTC uid. They are plain HashMap/HashSet instances and are not
     * synchronized, so they should be accessed from one thread only.
     */
    private final Set<Integer> pendingRtcMemberUids = new HashSet<>();
    private final Map<Integer, Integer> remoteMicRuntimeStates = new HashMap<>();
    private final Map<Integer, Integer> remoteVideoRuntimeStates = new HashMap<>();
    private final Map<Integer, RemoteVideoStateSnapshot> remoteVideoStateSnapshots = new HashMap<>();
    private final Map<Integer, Long> recentOfflineMembers = new HashMap<>();
    private final Map<Integer, Long> pendingDroppedOfflineValidationUids = new HashMap<>();
    private final Map<Integer, MeetingMember> recentRtcMemberProfiles = new HashMap<>();
    /**
     * The last remote video state, reason and time seen for a uid. Its fields are final, so each
     * update replaces the snapshot in the map.
     */
    private static class RemoteVideoStateSnapshot {
        final int state;
        final int reason;
        final long updatedAt;

        RemoteVideoStateSnapshot(int state, int reason, long updatedAt) {
            this.state = state;
            this.reason = reason;
            this.updatedAt = updatedAt;
        }
    }

    /**
     * Keeping a single instance lets a pending retry be cancelled, since Handler.removeCallbacks
     * matches by identity. The request is skipped when the meeting is gone or the activity is
     * finishing or destroyed.
     */
    private final Runnable retryFetchMembersRunnable = () -> {
        if (meetingInfo == null || isFinishing() || isDestroyed()) {
            return;
        }
        mPresenter.getMeetingMember(meetingInfo.meetingNumber);
    };

    // 会议广播接收者（主持人/联席主持人变更、会议结束、计时、聊天、静音、禁视频、移除成员）
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored. Action strings are compared as literals and must match the
            // sending side exactly.
            if (intent == null) return;

            if ("co.jaldalio.chatapp_meeting_host_change".equals(intent.getAction())) {
                String meetingNumber = intent.getStringExtra("meetingNumber");
                String newHostUserId = intent.getStringExtra("newHostUserid");
                if (TextUtils.isEmpty(meetingNumber) || TextUtils.isEmpty(newHostUserId)) {
                    return;
                }
                if (meetingInfo == null || !TextUtils.equals(meetingInfo.meetingNumber, meetingNumber)) {
                    return;
                }
                // The task checks the meeting number again because meetingInfo can change or
                // become null between receiving the broadcast and running the posted task.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (meetingInfo == null || !meetingNumber.equals(meetingInfo.meetingNumber)) {
                        return;
                    }
                    // Defaults to an empty string, so the equals call below never sees null from
                    // the preference.
                    String currentUid = SharedPrefsHelper.getValue("userId", "");
                    applyHostChangedLocally(newHostUserId);
                    if (currentUid.equals(newHostUserId)) {
                        ToastUtil.showCenter(MeetingActivity.this, getResources().getString(R.string.meeting_host_tip));
                    }
                });
            } else if ("co.jaldalio.chatapp_meeting_end".equals(intent.getAction())) {
                String meetingNumber = intent.getStringExtra("meetingNumber");
                // An end notice with no meeting number, or for another meeting, is ignored.
                // Otherwise the toast is shown and the meeting is left on the main thread.
                if (TextUtils.isEmpty(meetingNumber) || meetingInfo == null || !TextUtils.equals(meetingInfo.meetingNumber, meetingNumber)) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    ToastUtil.showCenter(MeetingActivity.this, getResources().getString(R.string.meeting_ended));
                    completeMeetingExit();
                });
            } else if ("co.jaldalio.chatapp_meeting_timer".equals(intent.getAction())) {
                // Falls back to 0 seconds when the extra is missing. The value is stored in the
                // session manager before the timer text and float window are refreshed.
                int callingTime = intent.getIntExtra("calling_time", 0);
                new Handler(Looper.getMainLooper()).post(() -> {
                    MeetingSessionManager.getInstance().setMeetingDurationSeconds(callingTime);
                    updateMeetingTimerText(callingTime);
                    syncMeetingFloatWindowIfNeeded();
                });
            } else if ("co.jaldalio.chatapp_meeting_chat_message".equals(intent.getAction())) {
                String payloadJson = intent.getStringExtra("co.jaldalio.chatapp_extra_meeting_chat_json");
                // Messages that arrive before meetingInfo is set, or that have an empty payload,
                // are dropped rather than queued.
                if (TextUtils.isEmpty(payloadJson) || meetingInfo == null) {
                    return;
                }
                mPresenter.handleRealtimeMeetingMessages(
                        payloadJson,
                        getRoomId(),
                        localUserId,
                        SharedPrefsHelper.getValue("nickName", ""),
                        SharedPrefsHelper.getValue("icon", ""),
                        members);
            } else if ("co.jaldalio.chatapp_meeting_cohost_change".equals(intent.getAction())) {
                String meetingNumber = intent.getStringExtra("meetingNumber");
                if (meetingInfo == null || !TextUtils.equals(meetingInfo.meetingNumber, meetingNumber)) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    String targetUserid = intent.getStringExtra("targetUserid");
                    String action = intent.getStringExtra("action");
                    // This must be read before applyCoHostChangedLocally runs, because that call
                    // updates co-host state and the cancel toast depends on the previous value.
                    boolean wasAlreadyCoHost = isLocalUserPreviousCoHost(targetUserid);
                    applyCoHostChangedLocally(targetUserid, action);
                    // The SET toast is shown only to the user being promoted. The CANCEL toast is
                    // shown only when the co-host role was held before this notice.
                    if (TextUtils.equals("SET", action) && TextUtils.equals(localUserId, targetUserid)) {
                        ToastUtil.showCenter(MeetingActivity.this, getString(R.string.meeting_cohost_tip));
                    } else if (TextUtils.equals("CANCEL", action) && wasAlreadyCoHost) {
                        ToastUtil.showCenter(MeetingActivity.this, getString(R.string.meeting_cohost_cancel_tip));
                    }
                });
            } else if ("co.jaldalio.chatapp_meeting_mute_setting".equals(intent.getAction())) {
                String meetingNumber = intent.getStringExtra("meetingNumber");
                // The mute, ban-video and removal notices share the same guard: nothing happens
                // unless there is a current meeting whose number matches the broadcast.
                if (meetingInfo == null || !TextUtils.equals(meetingInfo.meetingNumber, meetingNumber)) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> handleMeetingMuteNotice(
                        intent.getStringExtra("operateUserid"),
                        intent.getBooleanExtra("mute", false)));
            } else if ("co.jaldalio.chatapp_meeting_ban_video_setting".equals(intent.getAction())) {
                String meetingNumber = intent.getStringExtra("meetingNumber");
                if (meetingInfo == null || !TextUtils.equals(meetingInfo.meetingNumber, meetingNumber)) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> handleMeetingBanVideoNotice(
                        intent.getStringExtra("operateUserid"),
                        intent.getBooleanExtra("banVideo", false)));
            } else if ("co.jaldalio.chatapp_meeting_member_removed".equals(intent.getAction())) {
                String meetingNumber = intent.getStringExtra("meetingNumber");
                if (meetingInfo == null || !TextUtils.equals(meetingInfo.meetingNumber, meetingNumber)) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> handleMeetingRemovedNotice(
                        intent.getStringExtra("targetUserid")));
            }
        }
    };

    /**
     * Kept as one instance so a pending hide can be removed by identity; a new method reference
     * each time would not match an earlier post.
     */
    private final Runnable hideChatRunnable = this::hideChatOverlay;

    // 屏幕录制授权结果
    private MediaProjection[] mediaProjection = new MediaProjection[1];
    /**
     * registerForActivityResult is called in a field initializer because registration must happen
     * before the activity reaches STARTED. Every path except a granted result with data resets the
     * share start.
     */
    private final ActivityResultLauncher<Intent> mediaProjectionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            try {
                if (result.getData() == null) {
                    resetScreenShareStartAfterFailure(false);
                    return;
                }
                mediaProjection[0] = this.mediaProjectionManager.getMediaProjection(result.getResultCode(), result.getData());
                Log.e(TAG, "share data = " + result.getData());
                // A null projection throws here and falls into the catch, which resets the share
                // start.
                Log.e(TAG, "share data = " + mediaProjection[0].toString());
                // Real sharing begins SCREEN_SHARE_START_DELAY_MS (150 ms) later on the root
                // view's queue, not inside the result callback.
                this.rlRootView.postDelayed(this::startRealShare, SCREEN_SHARE_START_DELAY_MS);
                return;
            } catch (Exception e) {
                Log.e(TAG, "error msg: " + e.getMessage());
                resetScreenShareStartAfterFailure(false);
                return;
            }
        }
        resetScreenShareStartAfterFailure(false);
    });

    // 熄屏时把 RTC 回调交给服务，亮屏后标记待恢复
    private final BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen on/off events are ignored while the meeting is being released or exited, and
            // when no meeting is loaded.
            if (intent == null || shouldReleaseMeetingOnDestroy || meetingExitInProgress || meetingInfo == null) {
                return;
            }
            String action = intent.getAction();
            // Screen off hands the RTC callbacks to the service at once. Screen on only sets
            // pendingScreenOnRestore, leaving the restore to a later step.
            if ("android.intent.action.SCREEN_OFF".equals(action)) {
                handoffRtcCallbacksToService();
                return;
            }
            if ("android.intent.action.SCREEN_ON".equals(action)) {
                pendingScreenOnRestore = true;
            }
        }
    };
    private boolean screenStateReceiverRegistered;
    private boolean pendingScreenOnRestore;
    private boolean restoredFromActiveSession;
    private boolean minimizingToFloat;

    private Handler handler = new Handler(Looper.getMainLooper());

    // 视图
    @BindView(R.id.iv_meeting_exit)
    TextView ivMeetingExit;
    @BindView(R.id.ll_meeting_info)
    LinearLayout llMeetingInfo;
    @BindView(R.id.rv_meeting_chat_content)
    RecyclerView rvMeetingChatContent;
    @BindView(R.id.tv_connect_time)
    TextView tvConnectTime;
    @BindView(R.id.iv_send)
    ImageView ivSend;
    @BindView(R.id.iv_expression)
    ImageView ivExpression;
    @BindView(R.id.ll_point_group)
    EmojiIndicatorView llPointGroup;
    @BindView(R.id.vp_complate_emotion_layout)
    ViewPager vpComplateEmotionLayout;
    @BindView(R.id.ll_rootEmojiPanel)
    LinearLayout llRootEmojiPanel;
    @BindView(R.id.ed_chat_input)
    EditText edChatInput;
    @BindView(R.id.tv_chat_input)
    TextView tvChatInput;
    @BindView(R.id.rl_input_bottom)
    RelativeLayout rlInputBottom;
    @BindView(R.id.iv_change_speak)
    ImageView ivChangeSpeak;
    @BindView(R.id.ll_meeting_input_content)
    LinearLayout llMeetingInputContent;
    @BindView(R.id.tv_stop_share_screen)
    TextView tvStopShareScreen;
    @BindView(R.id.ll_stop_share)
    LinearLayout llStopShare;
    @BindView(R.id.rl_right_btn)
    RelativeLayout rlRightBtn;
    @BindView(R.id.vp_container)
    ViewPager2 vpContainer;
    @BindView(R.id.fl_video_container)
    RelativeLayout rlContent;
    @BindView(R.id.rl_meeting_function)
    RelativeLayout rlMeetingFunction;
    @BindView(R.id.rl_root_view)
    RelativeLayout rlRootView;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.rl_rv_chat)
    RelativeLayout rlRvChat;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;

    private MediaProjectionManager mediaProjectionManager;
    private View localSharePreviewView;

    private boolean isShareScreen = false;

    private ChannelMediaOptions options;

    private float topDistance;
    private float bottomDistance;

    // 触摸与点击状态
    private float downX;
    private float downY;
    private long lastClickTime = 0L;
    private long lastExitTime;
    private boolean isMoving = false;
    private boolean ignoreRootToggleForCurrentTouch = false;
    private boolean isUIVisible = true;

    private boolean hasReleasedMeetingResources = false;
    private boolean meetingExitInProgress = false;
    private boolean shouldReleaseMeetingOnDestroy = false;

    // 屏幕共享
    private final ScreenCaptureParameters screenCaptureParameters = new ScreenCaptureParameters();
    /**
     * A connection of its own, separate from the main channel, for the screen-share stream.
     */
    private RtcConnection screenConnection = new RtcConnection();
    private Map<Integer, TextureView> mainVideoViews = new HashMap<>();
    private Map<Integer, TextureView> screenideoViews = new HashMap<>();

    /**
     * Apart from onLocalVideoEvent, these callbacks only log.
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            super.onError(err);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Log.e(TAG, "\u52a0\u5165 \u6210\u529f =  " + uid);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Log.e(TAG, "\u8fdc\u7aef\u52a0\u5165 \u6210\u529f =  " + uid);
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            Log.e("meeting", "\u5c4f\u5e55\u5206\u4eab \u63a8\u9001\u89c6\u9891\u6d41 = " + uid);
        }

        @Override
        public void onLocalVideoEvent(Constants.VideoSourceType source, int event) {
            Log.e("meeting", "onLocalVideoEvent = " + event);
            // 事件 4：重置类型为 3 的底部功能按钮状态
            if (event == 4) {
                // The adapter must be updated on the main thread, so the reset is posted there
                // instead of running on the callback's thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first item of type 3 is reset, because the loop returns after
                        // it. functionItems must already be set when this event arrives.
                        for (int index = 0; index < functionItems.size(); index++) {
                            MeetingFunctionItem item = functionItems.get(index);
                            if (item.type == 3) {
                                item.status = 0;
                                // Passing a payload asks for a partial rebind of that one item
                                // instead of a full rebind.
                                functionItemAdapter.notifyItemChanged(index, "playload");
                                return;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int reason) {
            Log.e(TAG, "\u672c\u5730\u89c6\u9891 \u53d8\u5316 = " + state + ", reason = " + reason);
        }
    };

    @Override
    protected MeetingPresenter createPresenter() {
        return new MeetingPresenter();
    }

}
