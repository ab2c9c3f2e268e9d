/*
 * Runs the full-screen view of an ongoing meeting on the application's shared RTC engine: joining
 * the channel, tracking members, the local microphone, camera and screen share, chat, and host and
 * co-host management. Server replies, local broadcasts and RTC callbacks are mostly re-posted to
 * the main thread. There they edit the shared members list and meetingInfo, then push the result
 * to the two pager fragments, the member dialog, MeetingSessionManager and the floating window.
 * The session snapshot lets a recreated activity restore its UI without rejoining. RTC callbacks
 * pass to MeetingService while the screen is off or the activity is stopped, and only
 * completeMeetingExit releases the engine.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.FunctionItemAdapter;
import co.jaldalio.chatapp.adapter.MeetingChatContentAdapter;
import co.jaldalio.chatapp.adapter.MemberAdapter;
import co.jaldalio.chatapp.adapter.MemberSettingAdapter;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMeetingView;
import co.jaldalio.chatapp.fragment.MeetingMainFragment;
import co.jaldalio.chatapp.fragment.MeetingMemberFragment;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FetchMemberResponse;
import co.jaldalio.chatapp.model.MeetingChatContent;
import co.jaldalio.chatapp.model.MeetingFunctionItem;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.model.MeetingMessageResponse;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.MemberSettingInfo;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.ShareScreenResponse;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.MeetingPresenter;
import co.jaldalio.chatapp.service.MediaProjectionService;
import co.jaldalio.chatapp.service.MeetingService;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.Emoji.EmojiConfigurationUtil;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.KeyboardStateObserver;
import co.jaldalio.chatapp.utils.MeetingFloatWindowManager;
import co.jaldalio.chatapp.utils.MeetingInviteUtil;
import co.jaldalio.chatapp.utils.MeetingMessageUtils;
import co.jaldalio.chatapp.utils.MeetingNetworkQualityUtil;
import co.jaldalio.chatapp.utils.MeetingPermissionPromptManager;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.MessageKeyUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.ActionChoiceDialog;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import co.jaldalio.chatapp.view.dialog.MeetingInfoDialog;
import co.jaldalio.chatapp.view.dialog.MeetingMemberDialog;
import co.jaldalio.chatapp.view.dialog.MemberSettingDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngineEx;
import io.agora.rtc2.ScreenCaptureParameters;
import io.agora.rtc2.UserInfo;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Main-channel RTC events reach this class as a DuringCallEventHandler registered on the
 * application object, which lets attachRtcCallbacks and detachRtcCallbacks hand them to
 * MeetingService and take them back. The class also supplies the context and the accept actions
 * for MeetingPermissionPromptManager prompts.
 */
public class MeetingActivity extends BaseActivity<IMeetingView, MeetingPresenter> implements IMeetingView, DuringCallEventHandler, MeetingPermissionPromptManager.PromptHost, MeetingPermissionPromptManager.PromptActionHandler {

    // 日志与常量
    private final static String TAG = "Meeting";
    /**
     * Duration in milliseconds of the slide and fade used by showUI and hideUI.
     */
    private static final long ANIM_DURATION = 320;

    // 常量
    private final static long AUTO_HIDE_DELAY = 10000;
    /**
     * Wait between receiving the projection grant and calling startRealShare; the call is posted
     * on rlRootView with this delay.
     */
    private final static long SCREEN_SHARE_START_DELAY_MS = 150L;
    /**
     * Pause before the single retry of startRealShareInternal after startScreenCapture or
     * joinChannelEx returns a negative code.
     */
    private final static long SCREEN_SHARE_RETRY_DELAY_MS = 500L;
    /**
     * The chat overlay hides this long after the latest history load, realtime message or sent
     * message; each new message restarts the timer.
     */
    private final static long CHAT_OVERLAY_HIDE_DELAY = 10000L;
    /**
     * Spacing between member-list retries when a fetch returns no members or throws.
     */
    private final static long MEMBER_FETCH_RETRY_DELAY = 1500L;
    /**
     * Cap checked in scheduleMemberFetchRetry before it increments the counter: a meeting whose
     * fetches keep failing gets the first call plus three retries 1.5 s apart, and the next
     * successful fetch resets the count to 0.
     */
    private final static int MEMBER_FETCH_RETRY_MAX = 3;
    /**
     * After a remote uid is confirmed offline, it stays in recentOfflineMembers this long in
     * wall-clock milliseconds, and fetched member lists drop it during that time so a stale server
     * entry does not bring it back.
     */
    private static final long OFFLINE_FILTER_WINDOW_MS = 5000L;
    /**
     * Reason codes compared with the reason argument of onRemoteVideoStateChanged. Network
     * recovery counts for camera streams and also for a remote share becoming stable, while remote
     * unmute counts only for camera streams.
     */
    private static final int REMOTE_VIDEO_REASON_NETWORK_RECOVERY = 2;
    private static final int REMOTE_VIDEO_REASON_REMOTE_UNMUTED = 6;
    /**
     * Delay before onResume applies the audio route a second time, after the first immediate
     * application.
     */
    private static final long AUDIO_ROUTE_RESTORE_DELAY_MS = 180L;
    /**
     * Movement in pixels on either axis beyond which dispatchTouchEvent treats a touch as a drag,
     * so lifting the finger does not toggle the overlay bars.
     */
    private static final int TOUCH_SLOP = 20;

    /**
     * Engine taken from MyApplication in bindRtcEngine and set to null by releaseMeetingResources;
     * many methods return early while it is null.
     */
    private RtcEngineEx mRtcEngine; // The RTC engine instance
    /**
     * Options for the main channel connection. They exist only after joinChannel or
     * ensureRtcOptionsForForegroundSession has run, and the publish updaters do nothing before
     * that.
     */
    private ChannelMediaOptions rtcoptions; // Channel media options
    /**
     * Keeps the application-level handler registration to at most one; attach and detach check it
     * before calling MyApplication.
     */
    private boolean rtcCallbacksAttached;

    // token
    private String shareScreenToken;
    // 当前用户id
    private String localUserId;
    // 视频窗口
    private TextureView mLocalSurface;
    // 自己-当前uid
    private int mUid;

    /**
     * True while the local camera is capturing and published. closeCamera and openCamera set it,
     * and host video bans force it to false.
     */
    private boolean isCameraShow = false;
    /**
     * True when the speakerphone is off; applyAudioRouteState stores the inverse of its argument
     * here, and the iv_change_speak button flips it.
     */
    private boolean isEarphone;//耳机是否插入扬声器开启

    private InputMethodManager inputMethodManager;
    /**
     * Set by the keyboard observer when the soft keyboard shows or hides.
     */
    private boolean isKeybordOpen = false;
    /**
     * True while the chat input bar is open. It stops taps on the root from toggling the bars and
     * stops touches on the chat overlay from being forwarded to the pager.
     */
    private boolean isInputing = false;
    /**
     * Set by the emoji panel visibility listener.
     */
    private boolean isEmojiShow = false;
    private EmojiKeyboard emojiKeyboard;
    private MeetingChatContentAdapter contentAdapter;
    private FunctionItemAdapter functionItemAdapter;
    private MemberAdapter memberAdapter;
    /**
     * Chat history shown by contentAdapter; chat code edits this list in place and then sends the
     * matching adapter notification itself.
     */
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
    /**
     * Created on first use and reused; its buttons are rebound every time showSetHostDialog runs.
     */
    private CustomDialog setHostDialog;
    /**
     * Reused confirmation dialog; showMemberActionConfirmDialog rebinds the confirm action on each
     * call, so only the latest action runs.
     */
    private CustomDialog memberActionConfirmDialog;
    // 当前会议信息
    private MeetingResponse.CreateMeeting meetingInfo;
    /**
     * Reused across shows; applyHostStateToMembers rewrites its host name while it is showing.
     */
    private MeetingInfoDialog meetingInfoDialog;
    // 会议主视图
    private MeetingMainFragment meetingMainFragment;
    /**
     * Pages in pager order: index 0 is the main video page and index 1 is the member grid.
     * refreshVisiblePage relies on these positions.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Holds true while the local microphone is on: applyLocalMicState stores its micOn argument
     * here, and the mic button passes the inverse of this value to toggle.
     */
    private boolean isVoiceMute = true;
    // 主持人姓名
    private String hostName;

    /**
     * Shared member list read by most UI updates. A successful fetch replaces it with the merged
     * list, and RTC callbacks and local actions edit it in place. It can be null until the first
     * fetch or restore.
     */
    private List<MeetingMember> members;
    /**
     * Retries scheduled since the last successful member fetch; compared with
     * MEMBER_FETCH_RETRY_MAX.
     */
    private int memberFetchRetryCount;

    /**
     * Posted to hide the top and bottom bars; assigned in initAnimateHideFunction.
     */
    private Runnable hideRunnable;
    private MemberSettingDialog memberSettingDialog;
    /**
     * Uid of the local screen-share connection, taken from the server reply in requestScreen or
     * from the session snapshot. The floating window and the share checks compare against it.
     */
    private int shareScreenUid;
    // 远端成员离线原因：主动退出 / 网络掉线
    private static final int USER_OFFLINE_REASON_QUIT = 0;
    private static final int USER_OFFLINE_REASON_DROPPED = 1;
    /**
     * A remote member who leaves with the drop reason is checked against the server after this
     * many milliseconds before being removed.
     */
    private static final long DROPPED_OFFLINE_VALIDATE_DELAY_MS = 2000L;
    /**
     * A repeated remote video callback with the same state and reason, arriving within this many
     * milliseconds of the stored one, is ignored.
     */
    private static final long REMOTE_VIDEO_STATE_DEBOUNCE_MS = 800L;
    /**
     * Uids added from RTC join or media events. mergeRuntimeMemberState keeps these members even
     * when a server fetch does not list them yet, until the uid goes offline.
     */
    private final Set<Integer> pendingRtcMemberUids = new HashSet<>();
    /**
     * Latest microphone state per remote agoraUid from RTC callbacks, 1 for on and 0 for off.
     * These values win over server statuses when lists are merged and when member menus are built.
     */
    private final Map<Integer, Integer> remoteMicRuntimeStates = new HashMap<>();
    /**
     * Latest camera state per remote agoraUid from RTC callbacks, 1 for on and 0 for off, used the
     * same way as remoteMicRuntimeStates.
     */
    private final Map<Integer, Integer> remoteVideoRuntimeStates = new HashMap<>();
    /**
     * Last remote video state and reason seen per uid, used only for debouncing.
     */
    private final Map<Integer, RemoteVideoStateSnapshot> remoteVideoStateSnapshots = new HashMap<>();
    /**
     * Maps a uid to the wall-clock time of its confirmed removal. Entries expire after
     * OFFLINE_FILTER_WINDOW_MS and are cleared early when the uid rejoins.
     */
    private final Map<Integer, Long> recentOfflineMembers = new HashMap<>();
    /**
     * Maps a uid to the elapsedRealtime time at which its drop check is due. onUserJoined and a
     * confirmed removal delete the entry.
     */
    private final Map<Integer, Long> pendingDroppedOfflineValidationUids = new HashMap<>();
    /**
     * Profile copies of removed RTC members keyed by agoraUid, reapplied to the placeholder if
     * that uid joins again so it does not show as nameless.
     */
    private final Map<Integer, MeetingMember> recentRtcMemberProfiles = new HashMap<>();
    /**
     * Immutable record of one remote video callback. updatedAt uses elapsedRealtime, so wall-clock
     * changes do not affect the debounce window.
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
     * Retry body for member fetches; it skips the request once there is no meeting or the activity
     * is finishing or destroyed.
     */
    private final Runnable retryFetchMembersRunnable = () -> {
        if (meetingInfo == null || isFinishing() || isDestroyed()) {
            return;
        }
        mPresenter.getMeetingMember(meetingInfo.meetingNumber);
    };

    // 会议广播接收者（主持人/联席主持人变更、会议结束、计时、聊天、静音、禁视频、移除成员）
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Host, co-host, mute, ban-video, removal and end actions are dropped unless their
        // meetingNumber extra equals the current meeting's; timer and chat actions are not checked
        // that way. Most branches post their work to the main looper before touching UI or shared
        // state.
        @Override
        public void onReceive(Context context, Intent intent) {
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
                // The meeting is checked again inside the posted task because meetingInfo may have
                // changed before the task runs.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (meetingInfo == null || !meetingNumber.equals(meetingInfo.meetingNumber)) {
                        return;
                    }
                    // Every client updates roles, but only the user who became host gets the
                    // toast.
                    String currentUid = SharedPrefsHelper.getValue("userId", "");
                    applyHostChangedLocally(newHostUserId);
                    if (currentUid.equals(newHostUserId)) {
                        ToastUtil.showCenter(MeetingActivity.this, getResources().getString(R.string.meeting_host_tip));
                    }
                });
            } else if ("co.jaldalio.chatapp_meeting_end".equals(intent.getAction())) {
                String meetingNumber = intent.getStringExtra("meetingNumber");
                if (TextUtils.isEmpty(meetingNumber) || meetingInfo == null || !TextUtils.equals(meetingInfo.meetingNumber, meetingNumber)) {
                    return;
                }
                // Ending by broadcast skips any server request and goes straight to the local
                // teardown.
                new Handler(Looper.getMainLooper()).post(() -> {
                    ToastUtil.showCenter(MeetingActivity.this, getResources().getString(R.string.meeting_ended));
                    completeMeetingExit();
                });
            } else if ("co.jaldalio.chatapp_meeting_timer".equals(intent.getAction())) {
                // Meeting time in seconds, 0 if missing. It is stored in the session so the
                // floating window and a recreated activity show the same duration.
                int callingTime = intent.getIntExtra("calling_time", 0);
                new Handler(Looper.getMainLooper()).post(() -> {
                    MeetingSessionManager.getInstance().setMeetingDurationSeconds(callingTime);
                    updateMeetingTimerText(callingTime);
                    syncMeetingFloatWindowIfNeeded();
                });
            } else if ("co.jaldalio.chatapp_meeting_chat_message".equals(intent.getAction())) {
                String payloadJson = intent.getStringExtra("co.jaldalio.chatapp_extra_meeting_chat_json");
                if (TextUtils.isEmpty(payloadJson) || meetingInfo == null) {
                    return;
                }
                // The presenter parses the payload and reports the messages back through
                // showRealtimeMeetingMessages; the local profile and the current members list are
                // passed along with it.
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
                    // Read before applyCoHostChangedLocally overwrites cohostUserid, so a CANCEL
                    // can still tell whether the local user was the co-host. For example, if local
                    // user L is co-host and CANCEL arrives, this is true, the role is cleared, and
                    // the cancel toast shows.
                    boolean wasAlreadyCoHost = isLocalUserPreviousCoHost(targetUserid);
                    applyCoHostChangedLocally(targetUserid, action);
                    if (TextUtils.equals("SET", action) && TextUtils.equals(localUserId, targetUserid)) {
                        ToastUtil.showCenter(MeetingActivity.this, getString(R.string.meeting_cohost_tip));
                    } else if (TextUtils.equals("CANCEL", action) && wasAlreadyCoHost) {
                        ToastUtil.showCenter(MeetingActivity.this, getString(R.string.meeting_cohost_cancel_tip));
                    }
                });
            } else if ("co.jaldalio.chatapp_meeting_mute_setting".equals(intent.getAction())) {
                String meetingNumber = intent.getStringExtra("meetingNumber");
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
                // Every client gets the removal broadcast; handleMeetingRemovedNotice acts only
                // when the target is the local user.
                new Handler(Looper.getMainLooper()).post(() -> handleMeetingRemovedNotice(
                        intent.getStringExtra("targetUserid")));
            }
        }
    };

    /**
     * One fixed Runnable instance, so removeCallbacks in showChatOverlayTemporarily and onDestroy
     * cancel the pending hide.
     */
    private final Runnable hideChatRunnable = this::hideChatOverlay;

    /**
     * One-slot holder for the current projection, so the result callback can set it and
     * startRealShareInternal can read it. requestScreenShare clears it before each request.
     */
    private MediaProjection[] mediaProjection = new MediaProjection[1];
    /**
     * Handles the screen-capture consent result. A granted result with data creates the projection
     * and schedules startRealShare after SCREEN_SHARE_START_DELAY_MS. A refusal, missing data or
     * an exception resets the share state with false, because capture has not started yet.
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
                Log.e(TAG, "share data = " + mediaProjection[0].toString());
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
        // Screen off hands RTC callbacks to MeetingService at once. Screen on only sets
        // pendingScreenOnRestore, and onResume does the actual restore. Nothing happens once an
        // exit is under way or before a meeting is loaded.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || shouldReleaseMeetingOnDestroy || meetingExitInProgress || meetingInfo == null) {
                return;
            }
            String action = intent.getAction();
            if ("android.intent.action.SCREEN_OFF".equals(action)) {
                handoffRtcCallbacksToService();
                return;
            }
            if ("android.intent.action.SCREEN_ON".equals(action)) {
                pendingScreenOnRestore = true;
            }
        }
    };
    /**
     * Guards against double registration, since initView and every onResume call
     * registerScreenStateReceiver.
     */
    private boolean screenStateReceiverRegistered;
    /**
     * Set on screen on and consumed by onResume, which then pulls state back from the session
     * instead of only reattaching callbacks.
     */
    private boolean pendingScreenOnRestore;
    /**
     * True when initView found an active session for the same meeting with a local uid above 0.
     * initView then skips engine setup, and initData restores the UI instead of joining.
     */
    private boolean restoredFromActiveSession;
    /**
     * Set while minimizing to the floating window so onStop does not release the meeting; onResume
     * and exit preparation clear it.
     */
    private boolean minimizingToFloat;

    /**
     * Main-thread handler for auto-hide, chat-overlay hide, member fetch retries and drop checks;
     * onDestroy removes only the two hide runnables from it.
     */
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

    /**
     * Obtained in requestScreenShare and read by the consent callback to create the projection.
     */
    private MediaProjectionManager mediaProjectionManager;
    /**
     * Surface showing the local screen-share preview; cleared when sharing or its preview stops.
     */
    private View localSharePreviewView;

    /**
     * Set true only after startRealShareInternal has joined the screen connection, or when a
     * sharing session is restored from the snapshot.
     */
    private boolean isShareScreen = false;

    /**
     * Options for the screen-share connection, built fresh in each startRealShareInternal call.
     */
    private ChannelMediaOptions options;

    /**
     * Measured heights of the top and bottom bars, used as slide distances in hideUI; toggleUI
     * does nothing while topDistance is still 0.
     */
    private float topDistance;
    private float bottomDistance;

    // 触摸与点击状态
    private float downX;
    private float downY;
    /**
     * Time of the last accepted root tap, for the 300 ms debounce in toggleUI.
     */
    private long lastClickTime = 0L;
    /**
     * Time of the last accepted back or exit click; both buttons share it through isFastClick.
     */
    private long lastExitTime = 0;
    private boolean isMoving = false;
    /**
     * Decided on ACTION_DOWN: true when the touch began on a bar or the input area, so its
     * ACTION_UP does not toggle the bars.
     */
    private boolean ignoreRootToggleForCurrentTouch = false;
    /**
     * Whether the top and bottom bars are shown; showUI and hideUI keep it in step.
     */
    private boolean isUIVisible = true;

    /**
     * Makes releaseMeetingResources run once, even though onStop, onDestroy and
     * completeMeetingExit can all call it.
     */
    private boolean hasReleasedMeetingResources = false;
    /**
     * Set when a leave or end request is sent. Member updates and service handoffs are skipped
     * while it is true, and cancelMeetingExitRequest clears it if the request fails.
     */
    private boolean meetingExitInProgress = false;
    /**
     * Set by completeMeetingExit to commit the teardown. Once true, failure callbacks no longer
     * cancel the exit and onDestroy clears the session; minimizeMeetingToFloat sets it back to
     * false.
     */
    private boolean shouldReleaseMeetingOnDestroy = false;

    // 屏幕共享
    private final ScreenCaptureParameters screenCaptureParameters = new ScreenCaptureParameters();
    /**
     * Second connection that carries the local screen share under shareScreenUid. Its channel and
     * uid are set when sharing starts or when a sharing session is restored.
     */
    private RtcConnection screenConnection = new RtcConnection();
    /**
     * Cached remote camera views keyed by uid. getMainView fills it, and a remote video mute or an
     * offline removal drops entries.
     */
    private Map<Integer, TextureView> mainVideoViews = new HashMap<>();
    /**
     * Screen-share views keyed by share uid; any key other than shareScreenUid counts as a remote
     * share for the floating window.
     */
    private Map<Integer, TextureView> screenideoViews = new HashMap<>();

    /**
     * Handler passed to joinChannelEx for the screen-share connection only; main-channel events
     * arrive through the DuringCallEventHandler methods further down. Apart from resetting the
     * share button, its callbacks only log.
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
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (int index = 0; index < functionItems.size(); index++) {
                            MeetingFunctionItem item = functionItems.get(index);
                            if (item.type == MeetingFunctionItem.TYPE_SHARE) {
                                item.status = MeetingFunctionItem.STATUS_OFF;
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

    /**
     * Takes the meeting from the intent, falling back to the session snapshot; a snapshot for the
     * same meeting with a local uid above 0 marks this as a restore. Without a meeting the
     * activity finishes. Otherwise it fills a missing host id from the per-meeting cache, starts
     * the session and records the meeting in preferences. It then binds the engine, configuring
     * audio and video only for a fresh join.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setMeetingBarColor(this, R.color.meeting_top_color);
        InsetHelper.applyImeAndNavInsetMargin(rlInputBottom);
        localUserId = SharedPrefsHelper.getValue("userId", "");
        if (getIntent() != null) {
            meetingInfo = (MeetingResponse.CreateMeeting) getIntent().getSerializableExtra("meetingInfo");
        }

        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        if (meetingInfo == null && snapshot.meetingActive && snapshot.meetingInfo != null) {
            meetingInfo = snapshot.meetingInfo;
        }
        // On restore, the snapshot's meetingInfo replaces the intent's; this activity pushes every
        // role and permission change into the session through updateMeetingInfo.
        if (meetingInfo != null && snapshot.meetingActive && snapshot.localAgoraUid > 0 && TextUtils.equals(snapshot.meetingNumber, meetingInfo.meetingNumber)) {
            restoredFromActiveSession = true;
            if (snapshot.meetingInfo != null) {
                meetingInfo = snapshot.meetingInfo;
            }
        }

        if (meetingInfo == null) {
            finish();
            return;
        }

        // The host id is cached under MeetingHost_ plus the meeting number whenever it changes, so
        // a meeting object that arrives without hostUserid can still find its host.
        String cachedHostUserId = SharedPrefsHelper.getValue(getMeetingHostCacheKey(meetingInfo.meetingNumber), "");
        if (TextUtils.isEmpty(meetingInfo.hostUserid) && !TextUtils.isEmpty(cachedHostUserId)) {
            meetingInfo.hostUserid = cachedHostUserId;
        }
        MeetingFloatWindowManager.getInstance().prepareForSession();
        MeetingSessionManager.getInstance().startSession(meetingInfo, localUserId);
        registerScreenStateReceiver();
        // onDestroy clears both keys after a committed exit, and only if they still name this
        // meeting.
        SharedPrefsHelper.putValue("CurrentMeetingNumber", meetingInfo.meetingNumber);
        SharedPrefsHelper.putValue("CurrentMeetingChatKey", MessageKeyUtil.getMeetingChatKey(meetingInfo.meetingNumber));
        tvNormal.setText(meetingInfo.meetingName);
        // Asks MeetingService to stop its RTC sync for this meeting before the activity attaches
        // its own callbacks.
        disableMeetingServiceRtcSync();
        bindRtcEngine();
        // A restored session keeps the engine configuration and channel membership it already had,
        // so audio setup and video parameters are applied only on a fresh join.
        if (!restoredFromActiveSession) {
            initRtcEngine();
            setVideoParamar();
        }
    }

    /**
     * Meeting number, used as the chat room id and in per-meeting preference keys.
     */
    public String getRoomId() {
        return meetingInfo.meetingNumber;
    }

    /**
     * Configure the video parameters.
     */
    private void setVideoParamar() {
        // Set the camera capture preference to the front camera.
        mRtcEngine.setCameraCapturerConfiguration(new CameraCapturerConfiguration(
                CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT,
                CameraCapturerConfiguration.CAMERA_FOCAL_LENGTH_TYPE.CAMERA_FOCAL_LENGTH_DEFAULT
        ));

        // Set the video dimension to 640 x 480 and the frame rate to 15 fps.
        VideoEncoderConfiguration.VideoDimensions dimensions = VideoEncoderConfiguration.VD_640x480;
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                dimensions,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
        ));
        // Enables the video module.
        mRtcEngine.enableVideo();
        // Keep local video capture off until the camera is turned on.
        mRtcEngine.enableLocalVideo(false);
    }

    /**
     * Casts to RtcEngineEx because screen sharing needs connection-based calls such as
     * joinChannelEx. Callbacks are attached here so they are in place before joinChannel.
     */
    private void bindRtcEngine() {
        mRtcEngine = (RtcEngineEx) MyApplication.getInstance().rtcEngine();
        attachRtcCallbacks();
    }
    /**
     * Reports audio volume every 200 ms with smoothing 3 and without voice activity detection; the
     * speakerphone is made the default route.
     */
    private void initRtcEngine() {
        mRtcEngine.enableAudio();
        mRtcEngine.setAudioScenario(Constants.AUDIO_SCENARIO_GAME_STREAMING);
        mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        mRtcEngine.enableAudioVolumeIndication(200, 3, false);
    }

    /**
     * Runs after initView. It sets up receivers, the bottom bar, chat, bar auto-hide, the pager
     * and the input. Then it either restores a live session's UI or shows loading and joins the
     * channel; loading ends in onJoinChannelSuccess or an error path.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if(meetingInfo == null){
            finish();
            return;
        }
        syncPermissionFlagsFromMeetingInfo();
        registerBroadcast();
        initBottomFunction();
        initChatRv();
        initAnimateHideFunction();
        initVpContainer();
        initInputLayout();
        if (restoredFromActiveSession && MeetingSessionManager.getInstance().getSnapshot().localAgoraUid > 0) {
            restoreSessionUi();
            return;
        }
        showLoading();
        joinChannel();
    }

    private void initInputLayout() {
        emojiKeyboard = new EmojiKeyboard(this, edChatInput, llRootEmojiPanel, rlContent, rvMeetingChatContent, null, ivExpression, null);
        EmojiConfigurationUtil.getInstance().initEmotion(this, llPointGroup, vpComplateEmotionLayout, emojiKeyboard);
        // The emoji panel and the keyboard share the bottom area: when the panel shows, the inset
        // margin moves from the input bar to the panel, and hiding the panel moves it back.
        emojiKeyboard.setEmoticonPanelVisibilityChangeListener(new EmojiKeyboard.OnEmojiPanelVisibilityChangeListener() {
            @Override
            public void onShowEmojiPanel(int currentKeyboardHeight) {
                isEmojiShow = true;
                rvMeetingChatContent.scrollToPosition(contentAdapter.getData().size()-1);
                InsetHelper.applyImeAndNavInsetMargin(llRootEmojiPanel);
                InsetHelper.disableInset(rlInputBottom);
            }

            @Override
            public void onHideEmojiPanel() {
                isEmojiShow = false;
                InsetHelper.applyImeAndNavInsetMargin(rlInputBottom);
                InsetHelper.disableInset(llRootEmojiPanel);
                InsetHelper.enableInset(rlInputBottom);
            }
        });
        KeyboardStateObserver keyboardStateObserver = KeyboardStateObserver.getKeyboardStateObserver(this);
        keyboardStateObserver.setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                isKeybordOpen = true;
                rvMeetingChatContent.scrollToPosition(contentAdapter.getData().size()-1);
                SharedPrefsHelper.saveSoftKeyboardHeight(MeetingActivity.this);
                InsetHelper.enableInset(rlInputBottom);
            }
            @Override
            public void onKeyboardHide() {
                isKeybordOpen = false;
            }
        });
        inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        // Focus and cursor placement wait 300 ms after the tap. The keyboard is requested at once,
        // and an open emoji panel is closed.
        edChatInput.setOnClickListener(v ->{
            isInputing = true;
            edChatInput.postDelayed(() -> {
                edChatInput.setFocusable(true);
                edChatInput.setFocusableInTouchMode(true);
                edChatInput.requestFocus();
                edChatInput.setSelection(edChatInput.getText().toString().length());
            }, 300);
            SoftInputUtils.showSoftInput(this, edChatInput);
            if (llRootEmojiPanel.isShown()) {
                llRootEmojiPanel.setVisibility(View.GONE);
                InsetHelper.enableInset(rlInputBottom);
            }
        });
    }

    /**
     * Registers with LocalBroadcastManager for the meeting actions handled by mReceiver; onDestroy
     * unregisters it.
     */
    private void registerBroadcast() {
        // 创建一个 IntentFilter 对象来设置广播的过滤器
        IntentFilter intentFilter = new IntentFilter();
        // 设置需要接收的广播的 action
        intentFilter.addAction("co.jaldalio.chatapp_meeting_host_change");
        intentFilter.addAction("co.jaldalio.chatapp_meeting_cohost_change");
        intentFilter.addAction("co.jaldalio.chatapp_meeting_mute_setting");
        intentFilter.addAction("co.jaldalio.chatapp_meeting_ban_video_setting");
        intentFilter.addAction("co.jaldalio.chatapp_meeting_member_removed");
        intentFilter.addAction("co.jaldalio.chatapp_meeting_end");
        intentFilter.addAction("co.jaldalio.chatapp_meeting_timer");
        intentFilter.addAction("co.jaldalio.chatapp_meeting_chat_message");
        // 注册广播接收器
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Joins as a broadcaster subscribed to all remote audio and video. Permission flags are synced
     * first, so a user on the muted or video-banned list joins with that track unpublished, while
     * hosts and co-hosts are never held back.
     */
    private void joinChannel() {
        // Join as a broadcaster in the live broadcasting profile.
        syncPermissionFlagsFromMeetingInfo();
        rtcoptions = new ChannelMediaOptions();
        rtcoptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        rtcoptions.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
        rtcoptions.publishMicrophoneTrack = !isLocalMutedByHost();
        rtcoptions.publishCameraTrack = !isLocalVideoBannedByHost();
        rtcoptions.autoSubscribeAudio = true;
        rtcoptions.autoSubscribeVideo = true;
        // Join the channel with the meeting's token, channel name and uid.
        mRtcEngine.joinChannel(meetingInfo.agoraChannelToken, meetingInfo.channelName, meetingInfo.agoraUid, rtcoptions);
    }

    /**
     * Rebuilds isVoiceMute from the host mute list alone, so the microphone flag is on unless the
     * host muted this user. The camera flag is only ever forced off here, never on.
     */
    private void syncPermissionFlagsFromMeetingInfo() {
        ensurePermissionLists();
        isVoiceMute = !isLocalMutedByHost();
        if (isLocalVideoBannedByHost()) {
            isCameraShow = false;
        }
    }

    /**
     * Replaces null permission lists with empty ones, so later contains, add and remove calls need
     * no null checks.
     */
    private void ensurePermissionLists() {
        if (meetingInfo == null) {
            return;
        }
        if (meetingInfo.mutedUserids == null) {
            meetingInfo.mutedUserids = new ArrayList<>();
        }
        if (meetingInfo.banVideoUserids == null) {
            meetingInfo.banVideoUserids = new ArrayList<>();
        }
    }

    /**
     * The host check comes first: a user recorded as both host and co-host counts only as host.
     */
    private boolean isCurrentUserCoHost() {
        return meetingInfo != null
                && !TextUtils.equals(meetingInfo.hostUserid, localUserId)
                && TextUtils.equals(meetingInfo.cohostUserid, localUserId);
    }

    /**
     * True when the local user is not host and is either named by the event or is the current
     * co-host.
     */
    private boolean isLocalUserPreviousCoHost(String oldCohostUserId) {
        return meetingInfo != null && !TextUtils.equals(meetingInfo.hostUserid, localUserId)
                && (TextUtils.equals(localUserId, oldCohostUserId) || TextUtils.equals(meetingInfo.cohostUserid, localUserId));
    }

    /**
     * Host and co-host may manage members; isCurrentUserPrivileged below applies the same test to
     * exempt them from mute and video bans.
     */
    private boolean canCurrentUserManageMembers() {
        return isCurrentUserHost() || isCurrentUserCoHost();
    }

    private boolean isCurrentUserPrivileged() {
        return isCurrentUserHost() || isCurrentUserCoHost();
    }

    private boolean canCurrentUserSetHost() {
        return isCurrentUserHost();
    }

    /**
     * True only when the id is non-empty and present in the meeting's muted list.
     */
    private boolean isMemberMutedByPermission(String userId) {
        return meetingInfo != null
                && meetingInfo.mutedUserids != null
                && !TextUtils.isEmpty(userId)
                && meetingInfo.mutedUserids.contains(userId);
    }

    private boolean isMemberVideoBannedByPermission(String userId) {
        return meetingInfo != null
                && meetingInfo.banVideoUserids != null
                && !TextUtils.isEmpty(userId)
                && meetingInfo.banVideoUserids.contains(userId);
    }

    /**
     * Hosts and co-hosts are never treated as muted, even if their id is still in the list; for
     * everyone else the muted list decides.
     */
    private boolean isLocalMutedByHost() {
        if (isCurrentUserPrivileged()) {
            return false;
        }
        return isMemberMutedByPermission(localUserId);
    }

    private boolean isLocalVideoBannedByHost() {
        if (isCurrentUserPrivileged()) {
            return false;
        }
        return isMemberVideoBannedByPermission(localUserId);
    }

    /**
     * When the local user becomes host or co-host, removes its own id from both permission lists
     * and pushes the change to the session. The banned-list removal is evaluated before the OR, so
     * both lists are cleaned even when the first removal already succeeded.
     */
    private void clearLocalPrivilegeRestrictionsIfNeeded() {
        if (meetingInfo == null || !isCurrentUserPrivileged()) {
            return;
        }
        ensurePermissionLists();
        boolean changed = meetingInfo.mutedUserids.remove(localUserId);
        changed = meetingInfo.banVideoUserids.remove(localUserId) || changed;
        if (changed) {
            MeetingSessionManager.getInstance().updateMeetingInfo(meetingInfo);
        }
    }

    /**
     * Builds the two pages once and hands the same instances to FragmentStateAdapter, so the
     * activity can call them directly. Swiping starts disabled; updateViewPagerScroll enables it
     * when more than two members are present.
     */
    private void initVpContainer() {
        meetingMainFragment = new MeetingMainFragment();
        meetingMemberFragment = new MeetingMemberFragment();
        vpContainer.setOffscreenPageLimit(1);
        fragmentList.add(meetingMainFragment);
        fragmentList.add(meetingMemberFragment);
        vpContainer.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getItemCount() {
                return fragmentList.size();
            }
        });
        vpContainer.setCurrentItem(0, false);
        vpContainer.setUserInputEnabled(false);
        vpContainer.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                refreshVisiblePage();
            }
        });
        // Deferred so the fragments are attached before their first visibility callback.
        vpContainer.post(this::refreshVisiblePage);
    }

    /**
     * Restores a live session without rejoining. It applies the snapshot's local media state,
     * channel options and audio route, copies its member list, replays the video bindings, and
     * then fetches members from the server again.
     */
    private void restoreSessionUi() {
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        dismissLoading();
        syncPermissionFlagsFromMeetingInfo();
        applyForegroundSessionState(snapshot);
        ensureRtcOptionsForForegroundSession(snapshot);
        // Speaker unless the snapshot says earphone; a null snapshot also gives the speaker.
        applyAudioRouteState(snapshot == null || !snapshot.useEarphone);
        if (meetingMainFragment != null) {
            meetingMainFragment.setMineUid(mUid);
        }
        // A new list is built from the snapshot's members, so adding or removing entries here does
        // not change the snapshot's list.
        members = snapshot.members == null ? new ArrayList<>() : new ArrayList<>(snapshot.members);
        if (!members.isEmpty()) {
            applyHostStateToMembers();
        } else {
            dismissLoading();
        }
        updateLocalMicMemberState(snapshot.localAudioEnabled);
        applyRestoredVideoState(snapshot);
        updateMeetingTimerText(snapshot.durationSeconds);
        mPresenter.getMeetingMember(meetingInfo.meetingNumber);
    }

    /**
     * Copies the snapshot's local state into fields and buttons. The microphone counts as on only
     * if enabled and not host-muted, and the camera only if enabled, not displaced by screen
     * sharing and not banned. The screen connection is rebuilt from the snapshot so later stop and
     * mute calls address the right uid.
     */
    private void applyForegroundSessionState(MeetingSessionManager.MeetingSessionSnapshot snapshot) {
        if (snapshot == null) {
            return;
        }
        syncPermissionFlagsFromMeetingInfo();
        mUid = snapshot.localAgoraUid;
        isVoiceMute = snapshot.localAudioEnabled && !isLocalMutedByHost();
        isCameraShow = snapshot.localVideoEnabled && !snapshot.localScreenSharing;
        if (isLocalVideoBannedByHost()) {
            isCameraShow = false;
        }
        isShareScreen = snapshot.localScreenSharing;
        shareScreenUid = snapshot.localScreenShareUid;
        screenConnection.channelId = meetingInfo.channelName;
        screenConnection.localUid = shareScreenUid;
        if (isShareScreen) {
            // A restored share connection gets its remote subscriptions muted again, as
            // startRealShareInternal does.
            muteScreenConnectionRemoteStreams();
        }
        isEarphone = snapshot.useEarphone;
        updateMicFunctionItemStatus(isVoiceMute);
        updateCameraFunctionItemStatus(isCameraShow);
        updateShareFunctionItemStatus(snapshot.localScreenSharing);
        updateKeepScreenOnForMeeting();
        updateMeetingTimerText(snapshot.durationSeconds);
        llStopShare.setVisibility(snapshot.localScreenSharing ? View.VISIBLE : View.GONE);
    }

    /**
     * Negative durations show as 0.
     */
    private void updateMeetingTimerText(int durationSeconds) {
        if (tvConnectTime != null) {
            tvConnectTime.setText(TimeUtil.FormatMiss(Math.max(durationSeconds, 0)));
        }
    }

    /**
     * Rewrites the main connection's options from the snapshot. The microphone and camera publish
     * only when enabled and not restricted, and screen tracks are never published on this
     * connection. Update failures are logged and ignored.
     */
    private void ensureRtcOptionsForForegroundSession(MeetingSessionManager.MeetingSessionSnapshot snapshot) {
        if (snapshot == null || mRtcEngine == null) {
            return;
        }
        if (rtcoptions == null) {
            rtcoptions = new ChannelMediaOptions();
        }
        rtcoptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        rtcoptions.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
        rtcoptions.autoSubscribeAudio = true;
        rtcoptions.autoSubscribeVideo = true;
        rtcoptions.publishMicrophoneTrack = snapshot.localAudioEnabled && !isLocalMutedByHost();
        rtcoptions.publishCameraTrack = snapshot.localVideoEnabled && !snapshot.localScreenSharing && !isLocalVideoBannedByHost();
        rtcoptions.publishScreenCaptureAudio = false;
        rtcoptions.publishScreenCaptureVideo = false;
        try {
            mRtcEngine.updateChannelMediaOptions(rtcoptions);
        } catch (Exception e) {
            Log.e("Meeting", "restore main channel options failed: " + e.getMessage());
        }
    }

    /**
     * Applies one route to both the Android audio manager, in communication mode, and the engine.
     * It then records isEarphone as the inverse and stores it in the session. Audio manager and
     * default-route failures are logged and the rest still runs. For example, true turns the
     * speaker on and sets isEarphone to false.
     */
    private void applyAudioRouteState(boolean speakerphoneOn) {
        if (mRtcEngine == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(speakerphoneOn);
            } catch (Exception e) {
                Log.e("Meeting", "apply audio manager route failed: " + e.getMessage());
            }
        }
        try {
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(speakerphoneOn);
        } catch (Exception e) {
            Log.e("Meeting", "apply default audio route failed: " + e.getMessage());
        }
        mRtcEngine.setEnableSpeakerphone(speakerphoneOn);
        isEarphone = !speakerphoneOn;
        if (ivChangeSpeak != null) {
            ivChangeSpeak.setImageResource(speakerphoneOn ? R.drawable.icon_meeting_speak : R.drawable.icon_meeting_earphone);
        }
        MeetingSessionManager.getInstance().setUseEarphone(isEarphone);
    }

    /**
     * Posted so the fragments have views. The local tile shows the camera only when not sharing
     * and the camera flag is on. Remote views are rebound for members whose snapshot shows video,
     * and a remote share is rebound when its uid differs from the local share uid.
     */
    private void applyRestoredVideoState(MeetingSessionManager.MeetingSessionSnapshot snapshot) {
        if (snapshot == null || vpContainer == null) {
            return;
        }
        vpContainer.post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (snapshot.localScreenSharing) {
                if (meetingMainFragment != null) {
                    meetingMainFragment.muteLocalCamera(mUid);
                }
                if (meetingMemberFragment != null) {
                    meetingMemberFragment.muteLocalCamera(mUid);
                }
            } else if (isCameraShow) {
                TextureView localSurfaceView = getLocalSurfaceView();
                if (meetingMainFragment != null) {
                    meetingMainFragment.openLocalCamera(localSurfaceView, mUid);
                }
                if (meetingMemberFragment != null) {
                    meetingMemberFragment.openLocalCamera(localSurfaceView, mUid);
                }
            } else {
                if (meetingMainFragment != null) {
                    meetingMainFragment.muteLocalCamera(mUid);
                }
                if (meetingMemberFragment != null) {
                    meetingMemberFragment.muteLocalCamera(mUid);
                }
            }
            if (snapshot.members != null) {
                for (MeetingMember member : snapshot.members) {
                    if (member == null || TextUtils.equals(member.userid, localUserId) || isScreenShareUid(member.agoraUid)) {
                        continue;
                    }
                    if (member.hasVideo || member.cameraStatus == 1) {
                        getMainView(member.agoraUid);
                    }
                }
            }
            if (snapshot.remoteScreenShareUid > 0 && snapshot.remoteScreenShareUid != shareScreenUid) {
                getScreenView(snapshot.remoteScreenShareUid);
                if (meetingMainFragment != null) {
                    meetingMainFragment.onRemoteScreenShareStarted(snapshot.remoteScreenShareUid);
                }
            }
            refreshVisiblePage();
            syncMeetingFloatWindowIfNeeded();
        });
    }

    /**
     * Tells each page whether it is the current one: page 0 is the main fragment and page 1 the
     * member fragment.
     */
    private void refreshVisiblePage() {
        if (vpContainer == null) {
            return;
        }
        if (meetingMainFragment != null) {
            if (vpContainer.getCurrentItem() == 0) {
                meetingMainFragment.onPageVisible();
            } else {
                meetingMainFragment.onPageHidden();
            }
        }
        if (meetingMemberFragment != null) {
            if (vpContainer.getCurrentItem() == 1) {
                meetingMemberFragment.onPageVisible();
            } else {
                meetingMemberFragment.onPageHidden();
            }
        }
    }

    /**
     * Registers with the application object at most once; detachRtcCallbacks undoes it.
     */
    private void attachRtcCallbacks() {
        if (rtcCallbacksAttached) {
            return;
        }
        ((MyApplication) getApplication()).addEventHandler(this);
        rtcCallbacksAttached = true;
    }

    private void detachRtcCallbacks() {
        if (!rtcCallbacksAttached) {
            return;
        }
        ((MyApplication) getApplication()).removeEventHandler(this);
        rtcCallbacksAttached = false;
    }

    /**
     * Asks MeetingService to take over RTC syncing for this meeting; skipped once an exit has
     * started or the teardown is committed.
     */
    private void enableMeetingServiceRtcSync() {
        if (meetingInfo == null || meetingExitInProgress || shouldReleaseMeetingOnDestroy) {
            return;
        }
        Intent intent = new Intent(this, MeetingService.class);
        intent.setAction("app.lumo.chat.action.ENABLE_MEETING_RTC_SYNC");
        intent.putExtra("meetingNumber", meetingInfo.meetingNumber);
        try {
            MeetingService.startCompat(this, intent);
        } catch (Exception e) {
            Log.e("Meeting", "enable meeting service rtc sync failed: " + e.getMessage());
        }
    }

    /**
     * Used when the screen turns off: marks the UI as background, stops receiving callbacks here
     * and lets MeetingService receive them.
     */
    private void handoffRtcCallbacksToService() {
        if (meetingExitInProgress || shouldReleaseMeetingOnDestroy) {
            return;
        }
        MeetingSessionManager.getInstance().setMeetingUiForeground(false);
        detachRtcCallbacks();
        enableMeetingServiceRtcSync();
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * Runs from onResume after a screen-on. It reattaches callbacks. If the session is still
     * active for this meeting, it replaces members with the snapshot's list and reapplies roles,
     * local state, channel options and video bindings, since events may have gone to the service
     * meanwhile. Finally it fetches members from the server.
     */
    private void restoreRtcCallbacksFromService() {
        if (meetingExitInProgress || shouldReleaseMeetingOnDestroy) {
            return;
        }
        attachRtcCallbacks();
        MeetingSessionManager.getInstance().setMeetingUiForeground(true);
        restoreMembersFromSessionIfNeeded();
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        if (snapshot != null && snapshot.meetingActive && meetingInfo != null && TextUtils.equals(snapshot.meetingNumber, meetingInfo.meetingNumber)) {
            members = snapshot.members == null ? new ArrayList<>() : new ArrayList<>(snapshot.members);
            applyHostStateToMembers();
            applyForegroundSessionState(snapshot);
            ensureRtcOptionsForForegroundSession(snapshot);
            applyRestoredVideoState(snapshot);
        }
        onMemberUpdate(members);
        if (meetingInfo != null && !TextUtils.isEmpty(meetingInfo.meetingNumber)) {
            mPresenter.getMeetingMember(meetingInfo.meetingNumber);
        }
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * Screen on and off are system broadcasts, registered on the activity itself; the flag
     * prevents registering twice.
     */
    private void registerScreenStateReceiver() {
        if (screenStateReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenStateReceiver, filter);
        screenStateReceiverRegistered = true;
    }

    /**
     * Unregister failures are logged, and the flag is cleared anyway.
     */
    private void unregisterScreenStateReceiver() {
        if (!screenStateReceiverRegistered) {
            return;
        }
        try {
            unregisterReceiver(screenStateReceiver);
        } catch (Exception e) {
            Log.e("Meeting", "unregister screen receiver failed: " + e.getMessage());
        }
        screenStateReceiverRegistered = false;
    }

    /**
     * Tells MeetingService to stop syncing RTC state for this meeting because the activity is
     * taking the callbacks back.
     */
    private void disableMeetingServiceRtcSync() {
        if (meetingInfo == null) {
            return;
        }
        Intent intent = new Intent(this, MeetingService.class);
        intent.setAction("app.lumo.chat.action.DISABLE_MEETING_RTC_SYNC");
        intent.putExtra("meetingNumber", meetingInfo.meetingNumber);
        try {
            MeetingService.startCompat(this, intent);
        } catch (Exception e) {
            Log.e("Meeting", "disable meeting service rtc sync failed: " + e.getMessage());
        }
    }


    /**
     * Swiping to the member page needs more than two members. With 2 it is disabled and the pager
     * is forced back to page 0; with 3 it is enabled.
     */
    private void updateViewPagerScroll(int memberCount) {
        if (vpContainer != null) {
            boolean scrollEnabled = memberCount > 2; // 大于两人启用滚动

            // 根据滚动状态动态启用或禁用 ViewPager2 的滚动
            if (vpContainer.isUserInputEnabled() != scrollEnabled) {
                vpContainer.setUserInputEnabled(scrollEnabled);
            }
            if (!scrollEnabled && vpContainer.getCurrentItem() != 0) {
                vpContainer.setCurrentItem(0, false);
            }
        }
    }

    /**
     * Handles a server member list on the main thread. A null reply keeps or restores the cached
     * members and schedules a retry. A real reply resets retries, settles due drop checks, merges
     * runtime state, takes host and co-host from the reply and clears the local user's own
     * restrictions if privileged. It then reapplies roles and pushes the list everywhere. An
     * exception falls back as a null reply does.
     */
    @Override
    public void showMember(FetchMemberResponse.DataBean fetchMember) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (meetingExitInProgress || shouldReleaseMeetingOnDestroy) {
                return;
            }
            dismissLoading();
            try {
                if (fetchMember == null || fetchMember.members == null) {
                    restoreMembersFromSessionIfNeeded();
                    onMemberUpdate(members);
                    syncMeetingFloatWindowIfNeeded();
                    scheduleMemberFetchRetry();
                    return;
                }
                memberFetchRetryCount = 0;
                handler.removeCallbacks(retryFetchMembersRunnable);
                // Must run before the merge, because it removes members from the current list that
                // the merge reads.
                handlePendingDroppedOfflineValidation(fetchMember.members);
                members = mergeRuntimeMemberState(fetchMember.members);
                // An empty result leaves the current host unchanged; a new host id is also cached
                // under the per-meeting key.
                String resolvedHostUserId = resolveFetchedHostUserId(members);
                if (!TextUtils.isEmpty(resolvedHostUserId) && meetingInfo != null && !TextUtils.equals(resolvedHostUserId, meetingInfo.hostUserid)) {
                    meetingInfo.hostUserid = resolvedHostUserId;
                    SharedPrefsHelper.putValue(getMeetingHostCacheKey(getRoomId()), resolvedHostUserId);
                    MeetingSessionManager.getInstance().updateMeetingInfo(meetingInfo);
                }
                syncFetchedCoHostToMeetingInfo(members);
                clearLocalPrivilegeRestrictionsIfNeeded();
                applyHostStateToMembers();
                MeetingSessionManager.getInstance().updateMembers(members);
                onMemberUpdate(members);
                syncMeetingFloatWindowIfNeeded();
                if (memberAdapter != null) {
                    memberAdapter.updateHostPermission(canCurrentUserManageMembers(), localUserId);
                    memberAdapter.setNewInstance(buildGroupedDialogMembers(members));
                }
            } catch (Exception e) {
                Log.e("Meeting", "showMember error: " + e.getMessage());
                restoreMembersFromSessionIfNeeded();
                onMemberUpdate(members);
                syncMeetingFloatWindowIfNeeded();
                scheduleMemberFetchRetry();
            }
        });
    }

    /**
     * Does nothing when members already has entries. Otherwise it copies the snapshot's list, or
     * starts an empty one, and refreshes the dialog adapter.
     */
    private void restoreMembersFromSessionIfNeeded() {
        if (members != null && !members.isEmpty()) {
            return;
        }
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        if (snapshot != null && snapshot.members != null) {
            members = new ArrayList<>(snapshot.members);
        }
        if (members == null) {
            members = new ArrayList<>();
        }
        if (memberAdapter != null) {
            memberAdapter.updateHostPermission(canCurrentUserManageMembers(), localUserId);
            memberAdapter.setNewInstance(buildGroupedDialogMembers(members));
        }
    }

    /**
     * Stops after MEMBER_FETCH_RETRY_MAX attempts; a pending retry is replaced rather than
     * doubled.
     */
    private void scheduleMemberFetchRetry() {
        if (meetingInfo == null || memberFetchRetryCount >= MEMBER_FETCH_RETRY_MAX) {
            return;
        }
        memberFetchRetryCount++;
        handler.removeCallbacks(retryFetchMembersRunnable);
        handler.postDelayed(retryFetchMembersRunnable, MEMBER_FETCH_RETRY_DELAY);
    }

    /**
     * Returns the first member flagged as host that has a user id, or an empty string when none is
     * flagged.
     */
    private String resolveFetchedHostUserId(List<MeetingMember> fetchedMembers) {
        if (fetchedMembers == null) {
            return "";
        }
        for (MeetingMember member : fetchedMembers) {
            if (member != null && member.isHost && !TextUtils.isEmpty(member.userid)) {
                return member.userid;
            }
        }
        return "";
    }

    /**
     * Unlike the host, the co-host is taken as-is: a reply that flags nobody clears cohostUserid.
     */
    private void syncFetchedCoHostToMeetingInfo(List<MeetingMember> fetchedMembers) {
        if (meetingInfo == null || fetchedMembers == null) {
            return;
        }
        String fetchedCoHostUserId = resolveFetchedCoHostUserId(fetchedMembers);
        if (!TextUtils.equals(fetchedCoHostUserId, meetingInfo.cohostUserid)) {
            meetingInfo.cohostUserid = fetchedCoHostUserId;
            MeetingSessionManager.getInstance().updateMeetingInfo(meetingInfo);
        }
    }

    /**
     * Skips entries flagged as host, so a member flagged as both is not taken as co-host.
     */
    private String resolveFetchedCoHostUserId(List<MeetingMember> fetchedMembers) {
        if (fetchedMembers == null) {
            return "";
        }
        for (MeetingMember member : fetchedMembers) {
            if (member != null && member.isCoHost && !member.isHost && !TextUtils.isEmpty(member.userid)) {
                return member.userid;
            }
        }
        return "";
    }

    /**
     * A failure while a leave or end request is pending, before the teardown is committed, lets
     * the user try again.
     */
    @Override
    public void showError(String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            if (meetingExitInProgress && !shouldReleaseMeetingOnDestroy) {
                cancelMeetingExitRequest();
            }
            ToastUtil.showCenter(this, message);
        });

    }

    /**
     * A successful reply tears the meeting down; any other reply shows its message and reopens the
     * exit path.
     */
    @Override
    public void endMeeting(BaseModel baseModel) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            if (baseModel.isCode()) {
                completeMeetingExit();
            } else {
                ToastUtil.showCenter(this, baseModel.msg);
                cancelMeetingExitRequest();
            }
        });
    }

    /**
     * Same handling as endMeeting, for a plain leave.
     */
    @Override
    public void leaveMeeting(BaseModel baseModel) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            if (baseModel.isCode()) {
                completeMeetingExit();
            } else {
                ToastUtil.showCenter(this, baseModel.msg);
                cancelMeetingExitRequest();
            }
        });
    }

    /**
     * On success the new host is applied locally at once, without waiting for the host-change
     * broadcast.
     */
    @Override
    public void changeHost(BaseModel baseModel, String newHostUserId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            if (baseModel.isCode()) {
                ToastUtil.showCenter(this, getResources().getString(R.string.setting_success));
                applyHostChangedLocally(newHostUserId);
            } else {
                ToastUtil.showCenter(this, baseModel.msg);
            }
        });
    }

    /**
     * Recomputes every member's role flags from meetingInfo alone, so roles set elsewhere are
     * overwritten. It then pushes the list to the session, re-resolves the host name, and
     * refreshes the pages, dialog adapter, info dialog and floating window.
     */
    private void applyHostStateToMembers() {
        if (members == null) {
            return;
        }
        ensurePermissionLists();
        String hostUserId = meetingInfo == null || meetingInfo.hostUserid == null ? "" : meetingInfo.hostUserid;
        String coHostUserId = meetingInfo == null ? "" : meetingInfo.cohostUserid;
        for (MeetingMember member : members) {
            if (member == null) {
                continue;
            }
            // Host wins over co-host.
            if (!TextUtils.isEmpty(hostUserId) && hostUserId.equals(member.userid)) {
                member.isHost = true;
                member.isCoHost = false;
                member.role = MeetingMember.ROLE_HOST;
            } else if (!TextUtils.isEmpty(coHostUserId) && TextUtils.equals(coHostUserId, member.userid)) {
                member.isHost = false;
                member.isCoHost = true;
                member.role = MeetingMember.ROLE_COHOST;
            } else {
                member.isHost = false;
                member.isCoHost = false;
                member.role = MeetingMember.ROLE_MEMBER;
            }
        }
        MeetingSessionManager.getInstance().setHostUserId(hostUserId);
        MeetingSessionManager.getInstance().updateMembers(members);
        hostName = resolveHostName();
        onMemberUpdate(members);
        if (memberAdapter != null) {
            memberAdapter.updateHostPermission(canCurrentUserManageMembers(), localUserId);
            memberAdapter.setNewInstance(buildGroupedDialogMembers(members));
        }
        if (meetingInfoDialog != null && meetingInfoDialog.isShowing()) {
            meetingInfoDialog.setTvMeetingHost(hostName);
        }
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * 更新成员列表
     */
    public void onMemberUpdate(List<MeetingMember> memberList) {
        // Ignored once an exit has started or the activity is finishing; a null list is shown as
        // empty.
        if (meetingExitInProgress || shouldReleaseMeetingOnDestroy || isFinishing() || isDestroyed()) {
            return;
        }
        if (memberList == null) {
            memberList = new ArrayList<>();
        }

        if (meetingMainFragment != null && meetingMainFragment.isAdded()) {
            meetingMainFragment.updateMembers(memberList);
        }

        if (meetingMemberFragment != null && meetingMemberFragment.isAdded()) {
            meetingMemberFragment.updateMembers(memberList);
        }
        updateMemberFunctionCount(memberList);
        updateViewPagerScroll(memberList.size());
        refreshVisiblePage();
    }

    /**
     * Builds the new member list from a server reply, dropping recently removed uids first. Each
     * fetched member is matched to the current list by user id, then by agoraUid. A matched member
     * gets its missing fields filled from the match and takes its camera, video and speaking state
     * from it, and runtime RTC state then overrides microphone and camera. Members that joined
     * over RTC but are missing from the reply are appended.
     */
    private List<MeetingMember> mergeRuntimeMemberState(List<MeetingMember> runtimeMembers) {
        List<MeetingMember> merged = new ArrayList<>();
        if (runtimeMembers == null) {
            return merged;
        }
        runtimeMembers = filterRecentlyOfflineMembers(runtimeMembers);
        Map<String, MeetingMember> existingByUserId = new HashMap<>();
        Map<Integer, MeetingMember> existingByUid = new HashMap<>();
        if (members != null) {
            for (MeetingMember member : members) {
                if (member != null && !TextUtils.isEmpty(member.userid)) {
                    existingByUserId.put(member.userid, member);
                }
                if (member != null && member.agoraUid > 0) {
                    existingByUid.put(member.agoraUid, member);
                }
            }
        }
        Set<Integer> runtimeUids = new HashSet<>();
        for (MeetingMember runtimeMember : runtimeMembers) {
            if (runtimeMember == null) {
                continue;
            }
            // Decided before fields are filled from the match, so a reply entry with neither user
            // id nor nickname stays a placeholder even if the match supplies them.
            boolean hasKnownProfile = !TextUtils.isEmpty(runtimeMember.userid)
                    || !TextUtils.isEmpty(runtimeMember.nickName);
            MeetingMember existing = existingByUserId.get(runtimeMember.userid);
            if (existing == null && runtimeMember.agoraUid > 0) {
                existing = existingByUid.get(runtimeMember.agoraUid);
            }
            if (existing != null) {
                if (TextUtils.isEmpty(runtimeMember.userid)) {
                    runtimeMember.userid = existing.userid;
                }
                if (runtimeMember.agoraUid == 0) {
                    runtimeMember.agoraUid = existing.agoraUid;
                }
                if (TextUtils.isEmpty(runtimeMember.nickName)) {
                    runtimeMember.nickName = existing.nickName;
                }
                if (TextUtils.isEmpty(runtimeMember.icon)) {
                    runtimeMember.icon = existing.icon;
                }
                runtimeMember.cameraStatus = existing.cameraStatus;
                runtimeMember.hasVideo = existing.hasVideo;
                runtimeMember.isSpeaking = existing.isSpeaking;
            }
            runtimeMember.isRtcPlaceholder = !hasKnownProfile && runtimeMember.agoraUid > 0;
            applyMergedMediaRuntimeState(runtimeMember);
            merged.add(runtimeMember);
            if (runtimeMember.agoraUid > 0) {
                runtimeUids.add(runtimeMember.agoraUid);
            }
        }
        // Keeps RTC-joined members the server has not listed yet, except uids recently confirmed
        // offline.
        if (members != null && !pendingRtcMemberUids.isEmpty()) {
            for (MeetingMember existing : members) {
                if (existing == null || existing.agoraUid <= 0 || isScreenShareUid(existing.agoraUid)) {
                    continue;
                }
                if (pendingRtcMemberUids.contains(existing.agoraUid)
                        && !runtimeUids.contains(existing.agoraUid)
                        && !recentOfflineMembers.containsKey(existing.agoraUid)) {
                    merged.add(existing);
                }
            }
        }
        return merged;
    }

    /**
     * Returns the input list itself when nothing needs filtering, otherwise a filtered copy; a
     * null input becomes an empty list.
     */
    private List<MeetingMember> filterRecentlyOfflineMembers(List<MeetingMember> runtimeMembers) {
        cleanupExpiredOfflineMembers();
        if (runtimeMembers == null || runtimeMembers.isEmpty() || recentOfflineMembers.isEmpty()) {
            return runtimeMembers == null ? new ArrayList<>() : runtimeMembers;
        }
        List<MeetingMember> filtered = new ArrayList<>();
        for (MeetingMember member : runtimeMembers) {
            if (member == null || recentOfflineMembers.containsKey(member.agoraUid)) {
                continue;
            }
            filtered.add(member);
        }
        return filtered;
    }

    /**
     * Drops entries older than the window. For example, a uid removed at 1000 ms is still filtered
     * at 5900 ms, but at 7000 ms it leaves the map, since 6000 exceeds 5000.
     */
    private void cleanupExpiredOfflineMembers() {
        if (recentOfflineMembers.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<Integer, Long>> iterator = recentOfflineMembers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Long> entry = iterator.next();
            if (now - entry.getValue() > OFFLINE_FILTER_WINDOW_MS) {
                iterator.remove();
            }
        }
    }

    /**
     * Rebuilds the member dialog's grouped list and permissions, if the dialog adapter exists.
     */
    private void refreshMemberDialogData() {
        if (memberAdapter == null) {
            return;
        }
        memberAdapter.updateHostPermission(canCurrentUserManageMembers(), localUserId);
        memberAdapter.setNewInstance(buildGroupedDialogMembers(members));
    }

    /**
     * Records when the drop check is due and asks the server for members after
     * DROPPED_OFFLINE_VALIDATE_DELAY_MS, unless the uid has rejoined or been removed meanwhile.
     * The actual decision happens in handlePendingDroppedOfflineValidation when that reply
     * arrives.
     */
    private void scheduleDroppedOfflineValidation(int uid) {
        if (uid <= 0 || isScreenShareUid(uid)) {
            return;
        }
        long recheckAtMs = SystemClock.elapsedRealtime() + DROPPED_OFFLINE_VALIDATE_DELAY_MS;
        pendingDroppedOfflineValidationUids.put(uid, recheckAtMs);
        handler.postDelayed(() -> {
            if (isFinishing() || isDestroyed() || meetingExitInProgress || shouldReleaseMeetingOnDestroy) {
                return;
            }
            if (meetingInfo == null || TextUtils.isEmpty(meetingInfo.meetingNumber)) {
                return;
            }
            if (!pendingDroppedOfflineValidationUids.containsKey(uid)) {
                return;
            }
            mPresenter.getMeetingMember(meetingInfo.meetingNumber);
        }, DROPPED_OFFLINE_VALIDATE_DELAY_MS);
    }

    /**
     * Settles every drop check that is due: a uid the server still lists stays, and a missing one
     * is removed. For example, with a check due at 2000 ms, a reply at 1500 ms leaves it pending
     * and a reply at 2100 ms decides it.
     */
    private void handlePendingDroppedOfflineValidation(List<MeetingMember> runtimeMembers) {
        if (pendingDroppedOfflineValidationUids.isEmpty()) {
            return;
        }
        long nowElapsedMs = SystemClock.elapsedRealtime();
        Set<Integer> runtimeUids = new HashSet<>();
        if (runtimeMembers != null) {
            for (MeetingMember member : runtimeMembers) {
                if (member == null || member.agoraUid <= 0) {
                    continue;
                }
                runtimeUids.add(member.agoraUid);
            }
        }
        Iterator<Map.Entry<Integer, Long>> iterator = pendingDroppedOfflineValidationUids.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Long> entry = iterator.next();
            int uid = entry.getKey();
            if (nowElapsedMs < entry.getValue()) {
                continue;
            }
            iterator.remove();
            if (runtimeUids.contains(uid)) {
                continue;
            }
            removeRemoteMemberAfterOfflineConfirmed(uid, false);
        }
    }

    /**
     * Marks the uid as recently offline before removal so the next server replies cannot re-add
     * it, removes it while keeping a profile copy, and tells the main page, passing the local
     * camera view only while the camera is on. With one member or fewer left, the local user
     * becomes the main tile. Only immediate removals ask the server again.
     */
    private void removeRemoteMemberAfterOfflineConfirmed(int uid, boolean refreshFromBackend) {
        pendingDroppedOfflineValidationUids.remove(uid);
        recentOfflineMembers.put(uid, System.currentTimeMillis());
        removeRtcMemberLocally(uid);
        if (meetingMainFragment != null) {
            meetingMainFragment.onUserOffline(isCameraShow ? getLocalSurfaceView() : null, uid, members);
            if (members != null && members.size() <= 1) {
                meetingMainFragment.forceShowSelfAsMain();
            }
        }
        onMemberUpdate(members);
        MeetingSessionManager.getInstance().updateMembers(members);
        refreshMemberDialogData();
        syncMeetingFloatWindowIfNeeded();
        refreshVisiblePage();
        if (refreshFromBackend && !meetingExitInProgress && !shouldReleaseMeetingOnDestroy) {
            requestMeetingMembersIfNeeded();
        }
    }

    /**
     * Copies identity and role only; members with no user id, nickname or icon are not cached.
     */
    private void cacheRtcMemberProfile(MeetingMember member) {
        if (member == null || member.agoraUid <= 0 || isScreenShareUid(member.agoraUid)) {
            return;
        }
        if (TextUtils.isEmpty(member.userid)
                && TextUtils.isEmpty(member.nickName)
                && TextUtils.isEmpty(member.icon)) {
            return;
        }
        MeetingMember cached = new MeetingMember();
        cached.agoraUid = member.agoraUid;
        cached.userid = member.userid;
        cached.nickName = member.nickName;
        cached.icon = member.icon;
        cached.isHost = member.isHost;
        cached.isCoHost = member.isCoHost;
        cached.role = member.role;
        recentRtcMemberProfiles.put(member.agoraUid, cached);
    }

    /**
     * Clears every runtime record for the uid, including the cached camera view, before removing
     * matching members from the list.
     */
    private void removeRtcMemberLocally(int uid) {
        mainVideoViews.remove(uid);
        pendingRtcMemberUids.remove(uid);
        pendingDroppedOfflineValidationUids.remove(uid);
        remoteVideoRuntimeStates.remove(uid);
        remoteMicRuntimeStates.remove(uid);
        remoteVideoStateSnapshots.remove(uid);
        if (members == null) {
            return;
        }
        Iterator<MeetingMember> iterator = members.iterator();
        while (iterator.hasNext()) {
            MeetingMember member = iterator.next();
            if (member != null && member.agoraUid == uid) {
                cacheRtcMemberProfile(member);
                iterator.remove();
            }
        }
    }

    /**
     * Fetches members only when the meeting number is known.
     */
    private void requestMeetingMembersIfNeeded() {
        if (meetingInfo == null || TextUtils.isEmpty(meetingInfo.meetingNumber)) {
            return;
        }
        mPresenter.getMeetingMember(meetingInfo.meetingNumber);
    }

    /**
     * The local member's microphone and camera come from the session snapshot. A remote member's
     * come from the RTC runtime maps when they hold its uid; otherwise its fetched values stay.
     */
    private void applyMergedMediaRuntimeState(MeetingMember member) {
        if (member == null) {
            return;
        }
        if (TextUtils.equals(member.userid, localUserId)) {
            member.micStatus = MeetingSessionManager.getInstance().getSnapshot().localAudioEnabled ? 1 : 0;
            member.cameraStatus = MeetingSessionManager.getInstance().getSnapshot().localVideoEnabled ? 1 : 0;
            member.hasVideo = MeetingSessionManager.getInstance().getSnapshot().localVideoEnabled;
            return;
        }
        if (member.agoraUid > 0 && remoteMicRuntimeStates.containsKey(member.agoraUid)) {
            member.micStatus = remoteMicRuntimeStates.get(member.agoraUid);
        }
        if (member.agoraUid > 0 && remoteVideoRuntimeStates.containsKey(member.agoraUid)) {
            member.cameraStatus = remoteVideoRuntimeStates.get(member.agoraUid);
            member.hasVideo = member.cameraStatus == 1;
        }
    }

    /**
     * The global-layout listener removes itself on the first layout, records the bar heights as
     * slide distances, then starts the auto-hide timer.
     */
    private void initAnimateHideFunction() {
        rlTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                topDistance = rlTop.getMeasuredHeight(); // 顶部功能栏高度
                bottomDistance = rlMeetingFunction.getHeight(); // 底部功能栏高度
                startAutoHide();
            }
        });
        hideRunnable = this::hideUI;
    }

    /**
     * Restarts the hide countdown from zero.
     */
    private void startAutoHide() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, AUTO_HIDE_DELAY);
    }

    private void restartAutoHide() {
        if (!isUIVisible) {
            showUI(); // 如果 UI 被隐藏，先显示
        }
        startAutoHide(); // 重置计时器
    }

    /**
     * Stacks from the end so short chat histories sit at the bottom. The touch listeners return
     * false so touches pass through, and history is requested once the meeting number is known.
     */
    private void initChatRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(false);
        rvMeetingChatContent.setLayoutManager(linearLayoutManager);
        rvMeetingChatContent.setNestedScrollingEnabled(false);
        rvMeetingChatContent.setOnTouchListener((v, event) -> false);
        rlRvChat.setOnTouchListener((v, event) -> false);
        contentAdapter = new MeetingChatContentAdapter();
        contentAdapter.setNewInstance(contentList);
        rvMeetingChatContent.setAdapter(contentAdapter);
        if (meetingInfo != null && !TextUtils.isEmpty(meetingInfo.meetingNumber)) {
            mPresenter.getMeetingMessage(meetingInfo.meetingNumber);
        }
    }

    /**
     * An empty or undecryptable history leaves the current list untouched.
     */
    @Override
    public void showMessageList(MeetingMessageResponse.DataBean dataBean) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<MeetingChatContent> newContentList = decryptMeetingMessages(dataBean);
            if (newContentList.isEmpty()) {
                return;
            }
            showMessageList(newContentList);
        });
    }

    @Override
    public void showRealtimeMeetingMessages(List<MeetingChatContent> contents) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (contents == null || contents.isEmpty()) {
                return;
            }
            for (MeetingChatContent content : contents) {
                appendRealtimeMeetingMessage(content);
            }
        });
    }

    /**
     * Replaces the whole history in place, scrolls to the last message and shows the overlay.
     */
    private void showMessageList(List<MeetingChatContent> newContentList) {
        contentList.clear();
        contentList.addAll(newContentList);
        if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
        }
        if (rvMeetingChatContent != null && !contentList.isEmpty()) {
            rvMeetingChatContent.scrollToPosition(contentList.size() - 1);
        }
        showChatOverlayTemporarily();
    }

    /**
     * A message that MeetingMessageUtils.findContentIndex matches in the list replaces that entry
     * in place; any other message is appended. Either way the list scrolls to the end and the
     * overlay timer restarts.
     */
    private void appendRealtimeMeetingMessage(MeetingChatContent content) {
        if (content == null) {
            return;
        }
        int existingIndex = MeetingMessageUtils.findContentIndex(contentList, content);
        if (existingIndex >= 0) {
            contentList.set(existingIndex, content);
            if (contentAdapter != null) {
                contentAdapter.notifyItemChanged(existingIndex);
            }
        } else {
            contentList.add(content);
            if (contentAdapter != null) {
                contentAdapter.notifyItemInserted(contentList.size() - 1);
            }
        }
        if (rvMeetingChatContent != null && !contentList.isEmpty()) {
            rvMeetingChatContent.scrollToPosition(contentList.size() - 1);
        }
        showChatOverlayTemporarily();
    }

    /**
     * Nothing shows while the list is empty; otherwise each call restarts the 10 s hide timer.
     */
    private void showChatOverlayTemporarily() {
        if (rlRvChat == null || contentList.isEmpty()) {
            return;
        }
        rlRvChat.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideChatRunnable);
        handler.postDelayed(hideChatRunnable, CHAT_OVERLAY_HIDE_DELAY);
    }

    private void hideChatOverlay() {
        if (rlRvChat == null) {
            return;
        }
        rlRvChat.setVisibility(View.GONE);
    }

    /**
     * Re-targets an overlay touch at the pager by converting its raw screen position to pager
     * coordinates. For example, raw (500, 900) with the pager at (0, 120) becomes (500, 780). The
     * copied event is recycled after dispatch.
     */
    private boolean dispatchTouchToViewPager(MotionEvent sourceEvent) {
        if (vpContainer == null) {
            return false;
        }
        MotionEvent childEvent = MotionEvent.obtain(sourceEvent);
        int[] pageLocation = new int[2];
        vpContainer.getLocationOnScreen(pageLocation);
        childEvent.setLocation(sourceEvent.getRawX() - pageLocation[0],
                sourceEvent.getRawY() - pageLocation[1]);
        boolean handled = vpContainer.dispatchTouchEvent(childEvent);
        childEvent.recycle();
        return handled;
    }

    /**
     * Decryption errors are logged and yield an empty list, which showMessageList then ignores.
     */
    private List<MeetingChatContent> decryptMeetingMessages(MeetingMessageResponse.DataBean dataBean) {
        try {
            String messages = dataBean == null ? "" : dataBean.messages;
            return MeetingMessageUtils.decryptHistoryToContentList(getRoomId(), messages,
                    localUserId,
                    SharedPrefsHelper.getValue("nickName", ""),
                    SharedPrefsHelper.getValue("icon", ""),
                    members);
        } catch (Exception e) {
            Log.e("Meeting", "decrypt meeting history error: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Taps less than 300 ms apart are dropped. The bars stay put before the top bar is measured or
     * while typing. Showing also restarts auto-hide; hiding does not.
     */
    private void toggleUI() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 300) { // 防抖延迟 300ms
            return;
        }
        lastClickTime = currentTime;
        if (topDistance == 0 || isInputing) return;
        if (isUIVisible) hideUI();
        else {
            showUI();
            startAutoHide();
        }
    }

    /**
     * Hit test in screen coordinates with inclusive edges; hidden or null views never match.
     */
    private boolean isTouchInView(View view, MotionEvent event) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    /**
     * Touches on the visible chat overlay go to the pager first, falling back to normal dispatch,
     * so the video beneath stays usable and such taps never toggle the bars. Other touches toggle
     * the bars on a tap that neither moved beyond TOUCH_SLOP nor started on a bar; while typing, a
     * tap outside the input closes it first.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isInputing
                && rlRvChat != null
                && rlRvChat.getVisibility() == View.VISIBLE
                && isTouchInView(rlRvChat, ev)) {
            return dispatchTouchToViewPager(ev) || super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isMoving = false;
                ignoreRootToggleForCurrentTouch = isTouchInView(rlTop, ev)
                        || isTouchInView(rlMeetingFunction, ev)
                        || isTouchInView(llMeetingInputContent, ev)
                        || isTouchInView(rlInputBottom, ev);
                break;

            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > TOUCH_SLOP || Math.abs(ev.getY() - downY) > TOUCH_SLOP) {
                    isMoving = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!isMoving && !ignoreRootToggleForCurrentTouch) {
                    if (isInputing) {
                        if (!isTouchInView(llMeetingInputContent, ev)) {
                            hideInputUI();
                            toggleUI();
                            ignoreRootToggleForCurrentTouch = false;
                        }
                    } else {
                        toggleUI();
                        ignoreRootToggleForCurrentTouch = false;
                    }
                } else {
                    ignoreRootToggleForCurrentTouch = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                ignoreRootToggleForCurrentTouch = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Closes the input bar, keyboard and emoji panel and brings the function bar back.
     */
    private void hideInputUI() {
        isInputing = false;
        tvChatInput.setVisibility(View.VISIBLE);
        llMeetingInputContent.setVisibility(View.GONE);
        rlInputBottom.setVisibility(View.GONE);
        rlMeetingFunction.setVisibility(View.VISIBLE);
        emojiKeyboard.hideSoftKeyboard();
        emojiKeyboard.hideEmojiPanel(false);
        edChatInput.clearFocus();
    }

    /**
     * Slides both bars back to their resting position at full opacity.
     */
    private void showUI() {
        if (rlTop == null || rlMeetingFunction == null) {
            return;
        }
        isUIVisible = true;
        // 添加动画效果
        rlTop.setVisibility(View.VISIBLE);
        rlTop.animate()
                .translationY(0)
                .alpha(1f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(ANIM_DURATION)
                .start();

        rlMeetingFunction.setVisibility(View.VISIBLE);
        rlMeetingFunction.animate()
                .translationY(0)
                .alpha(1f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(ANIM_DURATION)
                .start();
    }

    /**
     * The top bar slides up by its measured height, or is simply hidden if that height is unknown.
     * The bottom bar is animated down and set to GONE in the same call.
     */
    private void hideUI() {
        if (rlTop == null || rlMeetingFunction == null) {
            return;
        }

        isUIVisible = false;
        // 添加动画效果
        if (topDistance != 0) {
            rlTop.animate()
                    .translationY(-topDistance)
                    .alpha(0f)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(ANIM_DURATION)
                    .start();
        } else {
            rlTop.setVisibility(View.GONE);
        }

        rlMeetingFunction.animate()
                .translationY(bottomDistance)
                .alpha(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(ANIM_DURATION)
                .start();
        rlMeetingFunction.setVisibility(View.GONE);
    }

    /**
     * 初始化底部功能
     */
    private void initBottomFunction() {
        // The member adapter is created here with an empty list, so the member dialog can open
        // before the first fetch. Six grid columns fit the six function items on one row.
        memberAdapter = new MemberAdapter();
        memberAdapter.setNewInstance(new ArrayList<MeetingMember>());

        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        rvFunction.setLayoutManager(layoutManager);
        rvFunction.setHorizontalScrollBarEnabled(false);

        initFunctionData();
        functionItemAdapter = new FunctionItemAdapter();
        functionItemAdapter.setNewInstance(functionItems);
        functionItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Every click restarts auto-hide and sends a loading payload to the tapped item
                // before the action runs.
                restartAutoHide();
                MeetingFunctionItem meetingFunctionItem = functionItems.get(position);
                functionPosition = position;
                adapter.notifyItemChanged(position,"payload_loading");
                // The status updaters below find items by the same type codes.
                switch (meetingFunctionItem.type){
                    // Turning the microphone on is refused while the host has muted this user;
                    // turning it off is always allowed.
                    case MeetingFunctionItem.TYPE_MIC:{
                        if (mRtcEngine != null) {
                            boolean nextMuted = !isVoiceMute;
                            if (!isVoiceMute && isLocalMutedByHost()) {
                                ToastUtil.showCenter(MeetingActivity.this, getString(R.string.meeting_muted_by_host_tip));
                                break;
                            }
                            applyLocalMicState(nextMuted);
                        }

                        break;
                    }
                    // The camera cannot be toggled while the screen is being shared.
                    case MeetingFunctionItem.TYPE_CAMERA:{
                        if (isShareScreen) {
                            ToastUtil.showCenter(MeetingActivity.this, getResources().getString(R.string.sharing_cant_camera));
                            return;
                        }

                        if (!isCameraShow && isLocalVideoBannedByHost()) {
                            ToastUtil.showCenter(MeetingActivity.this, getString(R.string.meeting_ban_video_tip));
                            break;
                        }

                        if (meetingMainFragment != null) {
                            if (isCameraShow){
                                Log.e("meeting","关闭本地视频");
                                closeCamera();
                            }else{
                                Log.e("meeting","打开本地视频");
                                openCamera();
                            }
                        }
                        break;
                    }
                    // A tap during sharing stops it. Only the host can start sharing, and only
                    // once a member list exists; others get a toast.
                    case MeetingFunctionItem.TYPE_SHARE:{
                        if (isShareScreen){
                            stopShareScreen();
                            return;
                        }
                        if (members != null){
                            if (TextUtils.equals(meetingInfo.hostUserid, localUserId)) {
                                startShareScreen();
                            }else{
                                ToastUtil.showCenter(MeetingActivity.this,getResources().getString(R.string.only_host_can_shat));
                            }
                        }
                        break;
                    }
                    case MeetingFunctionItem.TYPE_MEMBER:{
                        showMemberDialog();
                        break;
                    }
                    // Opens the full chat screen with the meeting number and the meeting object.
                    case MeetingFunctionItem.TYPE_CHAT:{
                        Intent intent = new Intent(MeetingActivity.this, MeetingChatActivity.class);
                        intent.putExtra("meetingId", meetingInfo.meetingNumber);
                        intent.putExtra("meetingInfo", meetingInfo);
                        startActivity(intent);
                        break;
                    }
                    case MeetingFunctionItem.TYPE_INVITE:{
                        showMeetingInfoDialog();
                        break;
                    }
                }
            }
        });
        rvFunction.setAdapter(functionItemAdapter);
    }

    /**
     * 停止服务
     */
    public void stopMediaProjectionService() {
        Intent intent = new Intent(MeetingActivity.this, MediaProjectionService.class);
        stopService(intent);
    }

    /**
     * 启动服务
     */
    private void startMediaProjectionService() {
        // Started before the capture consent is requested; the reset and stop paths call
        // stopMediaProjectionService to end it.
        Intent intent = new Intent(this, MediaProjectionService.class);
        startForegroundService(intent);
    }

    /**
     * Clears the state and session flags first, then the local member's camera flags, the stop bar
     * and the projection service. Then it works through the engine: capture stops, the main
     * connection stops publishing the camera, the local canvas is cleared, the screen connection's
     * handler is removed, the connection is left and the preview stops. The uid is saved first so
     * the view map and main page still get it.
     */
    private void stopShareScreen() {
        int uid = shareScreenUid;
        isShareScreen = false;
        MeetingSessionManager.getInstance().setLocalScreenShare(false, 0);
        updateShareFunctionItemStatus(false);
        // 关闭状态
        if (members != null) {
            for (MeetingMember m : members) {
                if (m != null && TextUtils.equals(m.userid, localUserId)){
                    m.cameraStatus = 0;
                    m.hasVideo = false;
                }
            }
            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();
            }
        }
        llStopShare.setVisibility(View.GONE);
        stopMediaProjectionService();
        mRtcEngine.stopScreenCapture();
        updateMainChannelOptions(false);
        mRtcEngine.setupLocalVideo(new VideoCanvas(null));
        mRtcEngine.removeHandlerEx(eventHandler, screenConnection);
        mRtcEngine.leaveChannelEx(screenConnection);
        mRtcEngine.stopPreview(Constants.VideoSourceType.VIDEO_SOURCE_SCREEN_PRIMARY);
        screenideoViews.remove(uid);
        localSharePreviewView = null;
        if (meetingMemberFragment != null) {
            meetingMemberFragment.muteLocalCamera(mUid);
        }
        if (meetingMainFragment != null) {
            meetingMainFragment.stopScreenSharePreview(uid);
        }
        updateCameraFunctionItemStatus(false);
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * 离开会议时结束屏幕共享
     */
    private void stopShareScreenForMeetingExitIfNeeded() {
        // If the normal stop throws, each engine step is retried in its own try block so one
        // failure does not skip the rest, and the share state is still cleared.
        if (!isShareScreen) {
            return;
        }
        if (mRtcEngine == null) {
            isShareScreen = false;
            MeetingSessionManager.getInstance().setLocalScreenShare(false, 0);
            stopMediaProjectionService();
            return;
        }
        try {
            stopShareScreen();
        } catch (Exception e) {
            Log.e("Meeting", "stopShareScreenForMeetingExitIfNeeded failed: " + e.getMessage());
            try {
                mRtcEngine.stopScreenCapture();
            } catch (Exception x) {
                Log.e("Meeting", "stopScreenCapture on exit failed: " + x.getMessage());
            }
            try {
                mRtcEngine.leaveChannelEx(screenConnection);
            } catch (Exception x) {
                Log.e("Meeting", "leaveChannelEx on exit failed: " + x.getMessage());
            }
            try {
                mRtcEngine.stopPreview(Constants.VideoSourceType.VIDEO_SOURCE_SCREEN_PRIMARY);
            } catch (Exception x) {
                Log.e("Meeting", "stop screen preview on exit failed: " + x.getMessage());
            }
            isShareScreen = false;
            MeetingSessionManager.getInstance().setLocalScreenShare(false, 0);
            stopMediaProjectionService();
        }
    }

    /**
     * 只停止屏幕采集与本地预览，不改变共享状态
     */
    private void stopScreenSharePreviewOnly() {
        // Stops capture, clears the local canvas and stops the screen preview without touching
        // isShareScreen or the session; used between retry attempts and by the failure reset.
        try {
            mRtcEngine.stopScreenCapture();
        } catch (Exception e) {
            Log.e("Meeting", "stop screen capture preview failed: " + e.getMessage());
        }
        try {
            mRtcEngine.setupLocalVideo(new VideoCanvas(null));
        } catch (Exception e) {
            Log.e("Meeting", "clear local screen canvas failed: " + e.getMessage());
        }
        try {
            mRtcEngine.stopPreview(Constants.VideoSourceType.VIDEO_SOURCE_SCREEN_PRIMARY);
        } catch (Exception e) {
            Log.e("Meeting", "stop screen preview failed: " + e.getMessage());
        }
        this.localSharePreviewView = null;
    }

    /**
     * Clears all share state after a failed start; the preview is stopped only when the attempt
     * got far enough to start one.
     */
    private void resetScreenShareStartAfterFailure(boolean startPreviewWasInvoked) {
        if (startPreviewWasInvoked) {
            stopScreenSharePreviewOnly();
        }
        isShareScreen = false;
        MeetingSessionManager.getInstance().setLocalScreenShare(false, 0);
        updateShareFunctionItemStatus(false);
        llStopShare.setVisibility(View.GONE);
        stopMediaProjectionService();
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * Skips only when the camera flag, the snapshot and the local view all say the camera is off.
     * Otherwise it closes the camera, detaches the local view from its parent and drops it so a
     * fresh one is created later, then updates the session, members, button and floating window.
     */
    private void closeLocalCameraForScreenShareIfNeeded() {
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        if (!isCameraShow && (snapshot == null || !snapshot.localVideoEnabled) && mLocalSurface == null) {
            return;
        }
        closeCamera();
        if (mLocalSurface != null && mLocalSurface.getParent() != null) {
            ((ViewGroup) mLocalSurface.getParent()).removeView(mLocalSurface);
        }
        mLocalSurface = null;
        MeetingSessionManager.getInstance().setLocalVideoEnabled(false);
        MeetingSessionManager.getInstance().updateMembers(members);
        updateLocalCameraMemberState(false);
        updateCameraFunctionItemStatus(false);
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * Stops capture, mutes the local stream and stops publishing the camera, then updates the
     * session, button, local member and floating window.
     */
    private void closeCamera() {
        if (mRtcEngine == null) {
            return;
        }
        isCameraShow = false;
        updateKeepScreenOnForMeeting();
        mRtcEngine.enableLocalVideo(false);
        mRtcEngine.muteLocalVideoStream(true);
        updateMainChannelOptions(false);
        MeetingSessionManager.getInstance().setLocalVideoEnabled(false);
        updateCameraFunctionItemStatus(false);
        updateLocalCameraMemberState(false);
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * Refused while video is banned; otherwise the reverse of closeCamera, with publishing still
     * subject to the ban check in updateMainChannelOptions.
     */
    private void openCamera() {
        if (mRtcEngine == null) {
            return;
        }
        if (isLocalVideoBannedByHost()) {
            ToastUtil.showCenter(this, getString(R.string.meeting_ban_video_tip));
            return;
        }
        isCameraShow = true;
        updateKeepScreenOnForMeeting();
        mRtcEngine.enableLocalVideo(true);
        mRtcEngine.muteLocalVideoStream(false);
        updateMainChannelOptions(true);
        MeetingSessionManager.getInstance().setLocalVideoEnabled(true);
        updateCameraFunctionItemStatus(true);
        updateLocalCameraMemberState(true);
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * The screen is kept on only while the session snapshot shows this meeting as active.
     */
    private void updateKeepScreenOnForMeeting() {
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        if (meetingInfo == null || snapshot == null || !snapshot.meetingActive ||
                !TextUtils.equals(snapshot.meetingNumber, meetingInfo.meetingNumber)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Screen-capture tracks are always unpublished on the main connection, and a host video ban
     * overrides the requested camera flag.
     */
    private void updateMainChannelOptions(boolean publishCameraTrack) {
        if (rtcoptions == null || mRtcEngine == null) {
            return;
        }
        rtcoptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        rtcoptions.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
        rtcoptions.publishCameraTrack = publishCameraTrack && !isLocalVideoBannedByHost();
        rtcoptions.publishScreenCaptureVideo = false;
        rtcoptions.publishScreenCaptureAudio = false;
        rtcoptions.autoSubscribeAudio = true;
        rtcoptions.autoSubscribeVideo = true;
        mRtcEngine.updateChannelMediaOptions(rtcoptions);
    }

    /**
     * Each status updater changes only the first item with its type code and sends a partial
     * payload refresh for that position.
     */
    private void updateCameraFunctionItemStatus(boolean isOpen) {
        if (functionItems == null || functionItemAdapter == null) {
            return;
        }
        for (int i = 0; i < functionItems.size(); i++) {
            MeetingFunctionItem item = functionItems.get(i);
            if (item.type == MeetingFunctionItem.TYPE_CAMERA) {
                item.status = isOpen ? MeetingFunctionItem.STATUS_ON : MeetingFunctionItem.STATUS_OFF;
                functionItemAdapter.notifyItemChanged(i,"playload");
                break;
            }
        }
    }

    private void updateMicFunctionItemStatus(boolean isOpen) {
        if (functionItems == null || functionItemAdapter == null) {
            return;
        }
        for (int i = 0; i < functionItems.size(); i++) {
            MeetingFunctionItem item = functionItems.get(i);
            if (item.type == MeetingFunctionItem.TYPE_MIC) {
                item.status = isOpen ? MeetingFunctionItem.STATUS_ON : MeetingFunctionItem.STATUS_OFF;
                functionItemAdapter.notifyItemChanged(i,"playload");
                break;
            }
        }
    }

    /**
     * A host mute overrides the requested microphone flag.
     */
    private void updateMicrophonePublishState(boolean publishMicrophoneTrack) {
        if (rtcoptions == null || mRtcEngine == null) {
            return;
        }
        rtcoptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        rtcoptions.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
        rtcoptions.publishMicrophoneTrack = publishMicrophoneTrack && !isLocalMutedByHost();
        rtcoptions.autoSubscribeAudio = true;
        rtcoptions.autoSubscribeVideo = true;
        mRtcEngine.updateChannelMediaOptions(rtcoptions);
    }

    /**
     * Switches the local microphone. Turning it on while host-muted shows a toast and changes
     * nothing. Turning it on enables capture before unmuting, and turning it off mutes before
     * disabling capture. Then the publish flag, button, local member, session and floating window
     * are updated, and isVoiceMute takes the new value.
     */
    private void applyLocalMicState(boolean micOn) {
        if (mRtcEngine == null) {
            return;
        }
        if (micOn && isLocalMutedByHost()) {
            ToastUtil.showCenter(this, getString(R.string.meeting_muted_by_host_tip));
            return;
        }
        if (micOn) {
            mRtcEngine.enableLocalAudio(true);
            mRtcEngine.muteLocalAudioStream(false);
        } else {
            mRtcEngine.muteLocalAudioStream(true);
            mRtcEngine.enableLocalAudio(false);
        }
        updateMicrophonePublishState(micOn);
        updateMicFunctionItemStatus(micOn);
        updateLocalMicMemberState(micOn);
        MeetingSessionManager.getInstance().setLocalAudioEnabled(micOn);
        syncMeetingFloatWindowIfNeeded();
        isVoiceMute = micOn;
    }

    /**
     * Only the first member with the local user id is updated; the member page gets the state by
     * local uid.
     */
    private void updateLocalMicMemberState(boolean isOpen) {
        if (members != null) {
            for (MeetingMember member : members) {
                if (member != null && TextUtils.equals(member.userid, localUserId)) {
                    member.micStatus = isOpen ? 1 : 0;
                    break;
                }
            }
        }
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
        if (meetingMemberFragment != null) {
            meetingMemberFragment.updateLocalMicState(mUid, isOpen ? 1 : 0);
        }
    }

    /**
     * Updates the local member's camera flags and shows or clears the local tile on both pages.
     * Opening calls getLocalSurfaceView, which also starts the camera preview.
     */
    private void updateLocalCameraMemberState(boolean isOpen) {
        if (members != null) {
            for (MeetingMember member : members) {
                if (member != null && TextUtils.equals(member.userid, localUserId)) {
                    member.cameraStatus = isOpen ? 1 : 0;
                    member.hasVideo = isOpen;
                    break;
                }
            }
        }
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
        if (meetingMemberFragment != null) {
            if (isOpen) {
                meetingMemberFragment.openLocalCamera(getLocalSurfaceView(), mUid);
            } else {
                meetingMemberFragment.muteLocalCamera(mUid);
            }
        }
        if (meetingMainFragment != null) {
            if (isOpen) {
                meetingMainFragment.openLocalCamera(getLocalSurfaceView(), mUid);
            } else {
                meetingMainFragment.muteLocalCamera(mUid);
            }
        }
    }

    private void updateShareFunctionItemStatus(boolean isOpen) {
        if (functionItems == null || functionItemAdapter == null) {
            return;
        }
        for (int i = 0; i < functionItems.size(); i++) {
            MeetingFunctionItem item = functionItems.get(i);
            if (item.type == MeetingFunctionItem.TYPE_SHARE) {
                item.status = isOpen ? MeetingFunctionItem.STATUS_ON : MeetingFunctionItem.STATUS_OFF;
                functionItemAdapter.notifyItemChanged(i,"playload");
                break;
            }
        }
    }
    /**
     * Creates the local view once and reuses it, but binds it as the local canvas and calls
     * startPreview on every call, including calls from the floating-window sync.
     */
    public TextureView getLocalSurfaceView() {
        // 创建 TextureView
        if (mLocalSurface == null) {
            mLocalSurface = new TextureView(getBaseContext());
        }
        VideoCanvas videoCanvas = new VideoCanvas(mLocalSurface, Constants.RENDER_MODE_HIDDEN, mUid);
        // 摄像头主源
        videoCanvas.sourceType = 0;
        mRtcEngine.setupLocalVideo(videoCanvas);
        // 开启预览
        mRtcEngine.startPreview(Constants.VideoSourceType.VIDEO_SOURCE_CAMERA_PRIMARY);
        return mLocalSurface;
    }

    /**
     * Asks for the notification permission first. Only when nothing is denied does it show loading
     * and request a share uid and token from the server; a denial ends silently.
     */
    private void startShareScreen(){
        XXPermissions.with(this)
                .permission(PermissionLists.getPostNotificationsPermission())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        if (deniedList.isEmpty()) {
                            showLoading();
                            mPresenter.requestScreen(meetingInfo.meetingNumber);
                        }
                    }
                });
    }

    /**
     * Stores the share uid and token when the reply has data, otherwise keeps the previous ones.
     * It marks the session as sharing before the user has consented; a refused or failed start
     * later resets that mark.
     */
    @Override
    public void requestScreen(ShareScreenResponse.DataBean data) {

        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            if (data!= null){
                shareScreenUid = data.shareScreenUid;
                shareScreenToken = data.shareScreenToken;
            }

            MeetingSessionManager.getInstance().setLocalScreenShare(true, shareScreenUid);
            Log.e("meeting", "shareScreenUid = " + shareScreenUid);
            Log.e("meeting", "shareScreenToken present = " + !TextUtils.isEmpty(shareScreenToken));
            requestScreenShare();
        });
    }

    /**
     * Starts the projection foreground service and clears any old projection before launching the
     * consent screen. On UPSIDE_DOWN_CAKE and above, the request is created for the default
     * display.
     */
    private void requestScreenShare() {
        mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startMediaProjectionService();
        mediaProjection[0] = null;
        Intent screenCaptureIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            final MediaProjectionConfig config = MediaProjectionConfig.createConfigForDefaultDisplay();
            screenCaptureIntent = mediaProjectionManager.createScreenCaptureIntent(config);
        } else {
            screenCaptureIntent = mediaProjectionManager.createScreenCaptureIntent();
        }
        mediaProjectionLauncher.launch(screenCaptureIntent);
    }

    private void startRealShare() {
        startRealShareInternal(false);
    }

    /**
     * Starts the screen share. It closes the local camera, starts capture with the granted
     * projection, switches the main connection to no camera, binds a local preview, then joins the
     * screen connection publishing only the screen. A negative result from capture or join is
     * retried once after SCREEN_SHARE_RETRY_DELAY_MS; a second failure resets all share state.
     */
    private void startRealShareInternal(boolean hasRetried) {
        Log.e("Meeting", "share uid = " + shareScreenUid);
        closeLocalCameraForScreenShareIfNeeded();
        mRtcEngine.setParameters("{\"che.video.mobile_1080p\":true}");
        mRtcEngine.setParameters("{\"rtc.video.share_screen_only\":true}");

        //需要使用Display来获得宽高
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenCaptureParameters.captureVideo = true;
        screenCaptureParameters.videoCaptureParameters.width = 1080;
        // Keeps the display's aspect ratio at 1080 px wide. For example, a 1080 × 2400 display
        // gives 2400, and a 720 × 1600 display gives 1080 / 720 × 1600 = 2400.
        screenCaptureParameters.videoCaptureParameters.height = (int) (1080f / metrics.widthPixels * metrics.heightPixels);
        screenCaptureParameters.videoCaptureParameters.framerate = 24;
        // 应用内共享屏幕时, 可以选择不开启采集系统声音.
        boolean enableAudio = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
        screenCaptureParameters.captureAudio = enableAudio;

        mRtcEngine.setExternalMediaProjection(mediaProjection[0]);
        Log.e("Meeting", "sharUid = " + shareScreenUid);
        int result = mRtcEngine.startScreenCapture(screenCaptureParameters);
        Log.e("splash", "screen status = " + result);
        // On the first failure only the preview is torn down before the retry. The retry passes
        // true, so a second failure performs the full reset.
        if (result < 0) {
            if (!hasRetried) {
                stopScreenSharePreviewOnly();
                rlRootView.postDelayed(() -> startRealShareInternal(true), SCREEN_SHARE_RETRY_DELAY_MS);
            } else {
                resetScreenShareStartAfterFailure(true);
            }
            return;
        }

        // Camera publishing on the main connection stops before the share connection joins.
        updateMainChannelOptions(false);

        //设置本地预览
        SurfaceView surface = new SurfaceView(getBaseContext());
        localSharePreviewView = surface;
        VideoCanvas canvas = new VideoCanvas(surface, 2, shareScreenUid);
        canvas.mirrorMode = 2;
        canvas.sourceType = 2;

        mRtcEngine.setupLocalVideo(canvas);
        mRtcEngine.startPreview(Constants.VideoSourceType.VIDEO_SOURCE_SCREEN_PRIMARY);

        //只有开启布尔值才可以渲染频道中的共享信息
        options = new ChannelMediaOptions();
        options.publishScreenCaptureVideo = true;
        options.publishCameraTrack = false;
        options.publishScreenCaptureAudio = enableAudio;
        options.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
        options.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        options.publishMicrophoneTrack = false;
        // 不订阅远端音视频流
        options.autoSubscribeAudio = false;
        options.autoSubscribeVideo = false;

        // The share connection uses the meeting's channel and the server-issued share uid.
        screenConnection.channelId = meetingInfo.channelName;
        screenConnection.localUid = shareScreenUid;

        mRtcEngine.setScreenCaptureScenario(Constants.ScreenScenarioType.SCREEN_SCENARIO_GAMING);
        
        // Joined with the share token and eventHandler, so this connection's events go to
        // eventHandler rather than the DuringCallEventHandler methods.
        int screenJoinResult = mRtcEngine.joinChannelEx(shareScreenToken, screenConnection, options, eventHandler);
        if (screenJoinResult < 0) {
            if (!hasRetried) {
                stopScreenSharePreviewOnly();
                rlRootView.postDelayed(() -> startRealShareInternal(true), SCREEN_SHARE_RETRY_DELAY_MS);
            } else {
                resetScreenShareStartAfterFailure(true);
            }
            return;
        }

        // Remote streams on the share connection are muted both before and after the options
        // update.
        muteScreenConnectionRemoteStreams();
        // 共享流就绪后再补回发布
        options.publishScreenCaptureVideo = true;
        options.publishScreenCaptureAudio = enableAudio;
        mRtcEngine.updateChannelMediaOptionsEx(options, screenConnection);
        muteScreenConnectionRemoteStreams();
        isShareScreen =true;
        // The share button is set on only for a result of exactly 0; the other state changes
        // follow any non-negative result.
        if (result == 0) {
            updateShareFunctionItemStatus(true);
        }

        llStopShare.setVisibility(View.VISIBLE);
        if (meetingMainFragment != null) {
            meetingMainFragment.muteLocalCamera(mUid);
        }
        if (meetingMemberFragment != null){
            meetingMemberFragment.muteLocalCamera(mUid);
        }
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * Mutes all remote audio and video on the share connection; failures are logged.
     */
    private void muteScreenConnectionRemoteStreams() {
        if (mRtcEngine == null) {
            return;
        }
        try {
            mRtcEngine.muteAllRemoteAudioStreamsEx(true, screenConnection);
            mRtcEngine.muteAllRemoteVideoStreamsEx(true, screenConnection);
        } catch (Exception e) {
            Log.e("Meeting", "mute screen connection remote streams failed: " + e.getMessage());
        }
    }

    /**
     * Re-resolves the host name each time it opens. The copy action builds an invite from the
     * invite URL, meeting number, password and password token and puts it on the clipboard.
     */
    private void showMeetingInfoDialog() {
        if (meetingInfoDialog == null) {
            meetingInfoDialog = new MeetingInfoDialog(this);
        }
        hostName = resolveHostName();
        meetingInfoDialog.setTvMeetingHost(hostName);
        meetingInfoDialog.setTvRoomName(meetingInfo.meetingName);
        meetingInfoDialog.setTvMeetingNumber(meetingInfo.meetingNumber);
        meetingInfoDialog.setTvMeetingPwd(meetingInfo.meetingPassword);
        meetingInfoDialog.setOnClickItemListener(new MeetingInfoDialog.OnClickItemListener() {
            @Override
            public void onCopyUrl() {
                String info = MeetingInviteUtil.generateInvite(MeetingActivity.this, APIService.meetingInviteUrl, meetingInfo.meetingNumber, meetingInfo.meetingPassword, meetingInfo.meetingPwdToken);
                MeetingInviteUtil.copyToClipboard(MeetingActivity.this, info);
            }
        });
        meetingInfoDialog.show();
    }

    /**
     * Rebinds the adapter, permissions and listeners on every open. Tapping a member opens the
     * settings menu only when a manager acts on someone they may manage, and never on themselves.
     */
    private void showMemberDialog() {
        if (memberDialog == null) {
            memberDialog = new MeetingMemberDialog(this);
        }
        memberDialog.setMemberAdapter(memberAdapter);
        memberAdapter.updateHostPermission(canCurrentUserManageMembers(), localUserId);
        memberAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                MeetingMember item = memberAdapter.getData().get(position);
                if (item == null || !canCurrentUserManageMembers() || !canManageTargetMember(item) || TextUtils.equals(item.userid, localUserId)) {
                    return;
                }
                showMemberSettingDialog(item);
            }
        });
        memberDialog.setCanceledOnTouchOutside(true);
        memberDialog.setOnClickItemListener(new MeetingMemberDialog.OnClickItemListener() {
            @Override
            public void onAllMute() {
                executeMemberSettingActionForAll(MemberSettingInfo.TYPE_MUTE);
            }

            @Override
            public void onAllStopCamera() {
                executeMemberSettingActionForAll(MemberSettingInfo.TYPE_STOP_VIDEO);
            }

            @Override
            public void onClickInvite() {
                memberDialog.dismiss();
                String info = MeetingInviteUtil.generateInvite(MeetingActivity.this, APIService.meetingInviteUrl, meetingInfo.meetingNumber, meetingInfo.meetingPassword, meetingInfo.meetingPwdToken);
                startActivity(new Intent(MeetingActivity.this, OtherDataMessageActivity.class)
                        .putExtra("text", info)
                        .putExtra("isMeeting", true));
            }


            @Override
            public void updateMemberList() {
                // Resets a search result to the full grouped list; skipped while the list is
                // empty.
                if (members != null && members.size() > 0) {
                    memberAdapter.updateHostPermission(canCurrentUserManageMembers(), localUserId);
                    memberAdapter.setNewInstance(buildGroupedDialogMembers(members));
                }
            }

            @Override
            public void searchMember(String content) {
                searchText(members, content);
            }
        });
        memberDialog.show();
    }

    /**
     * Builds a fresh menu for this member; a tap runs the action and dismisses the dialog.
     */
    private void showMemberSettingDialog(MeetingMember member) {
        memberSettingInfos = new ArrayList<>();
        initSettingData(member);
        MemberSettingAdapter adapter = new MemberSettingAdapter();
        adapter.setNewInstance(memberSettingInfos);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (position >= 0 && position < memberSettingInfos.size()){
                    handleMemberSettingAction(member, memberSettingInfos.get(position));
                    memberSettingDialog.dismiss();
                }
            }
        });
        if (memberSettingDialog == null) {
            memberSettingDialog = new MemberSettingDialog(this);
        }
        memberSettingDialog.setMemberName(member.nickName);
        memberSettingDialog.setAdapter(adapter);
        memberSettingDialog.show();
    }

    /**
     * Menu order: mute or unmute, chosen by the member's current microphone state; stop video or
     * request video, chosen by camera state; the co-host toggle and transfer-host items, for the
     * host only; then removal. For example, a member whose runtime map says camera 0 gets the
     * request-video item even if the server said the camera was on.
     */
    private void initSettingData(MeetingMember member) {
        if (member == null || memberSettingInfos == null) {
            return;
        }
        boolean rtcMicOn = isMemberRtcMicOn(member);
        boolean rtcVideoOn = isMemberRtcVideoOn(member);
        memberSettingInfos.add(buildMemberSettingItem(
                rtcMicOn ? MemberSettingInfo.TYPE_MUTE : MemberSettingInfo.TYPE_UNMUTE,
                getString(rtcMicOn ? R.string.meeting_mute_member : R.string.meeting_unmute_member)));
        memberSettingInfos.add(buildMemberSettingItem(
                rtcVideoOn ? MemberSettingInfo.TYPE_STOP_VIDEO : MemberSettingInfo.TYPE_REQUEST_START_VIDEO,
                getString(rtcVideoOn ? R.string.meeting_stop_video : R.string.meeting_request_open_video)));
        if (isCurrentUserHost()) {
            memberSettingInfos.add(buildMemberSettingItem(
                    member.role == MeetingMember.ROLE_COHOST ? MemberSettingInfo.TYPE_CANCEL_COHOST : MemberSettingInfo.TYPE_SET_COHOST,
                    member.role == MeetingMember.ROLE_COHOST ? getString(R.string.meeting_cancel_cohost) : getString(R.string.meeting_set_cohost)));
            memberSettingInfos.add(buildMemberSettingItem(MemberSettingInfo.TYPE_SET_HOST, getString(R.string.meeting_set_host)));
        }
        memberSettingInfos.add(buildMemberSettingItem(MemberSettingInfo.TYPE_REMOVE_MEMBER, getString(R.string.meeting_remove_member)));
    }

    private MemberSettingInfo buildMemberSettingItem(int type, String text) {
        MemberSettingInfo info = new MemberSettingInfo();
        info.type = type;
        info.text = text;
        return info;
    }

    /**
     * 管理动作只允许高权限成员操作。
     *
     * @param member 当前要展示操作菜单的目标成员
     * @return 当前目标成员是否允许进入管理菜单
     */
    private boolean canManageTargetMember(MeetingMember member) {
        if (member == null || !canCurrentUserManageMembers() || TextUtils.equals(member.userid, localUserId)) {
            return false;
        }
        // 主持人可以管理其他所有成员，其余管理者只能管理普通成员。
        if (isCurrentUserHost()) {
            return true;
        }
        return member.role == MeetingMember.ROLE_MEMBER;
    }

    /**
     * Host transfer uses its own dialog; co-host changes and removal need confirmation; mute and
     * video items run at once.
     */
    private void handleMemberSettingAction(MeetingMember member, MemberSettingInfo item) {
        if (member == null || item == null || meetingInfo == null) {
            return;
        }
        // 设为主持人走单独的弹窗流程。
        if (item.type == MemberSettingInfo.TYPE_SET_HOST) {
            showSetHostDialog(member);
            return;
        }
        if (requiresMemberActionConfirm(item.type)) {
            showMemberActionConfirmDialog(buildMemberActionConfirmMessage(member, item.type), () -> executeMemberSettingAction(member, item));
            return;
        }
        executeMemberSettingAction(member, item);
    }

    /**
     * Confirmation text for each confirmed action; other types get an empty string.
     */
    private String buildMemberActionConfirmMessage(MeetingMember member, int type) {
        String memberName = member == null ? "" : member.nickName;
        switch (type) {
            case MemberSettingInfo.TYPE_SET_COHOST:
                return getString(R.string.meeting_set_cohost_confirm, memberName);
            case MemberSettingInfo.TYPE_CANCEL_COHOST:
                return getString(R.string.meeting_cancel_cohost_confirm, memberName);
            case MemberSettingInfo.TYPE_REMOVE_MEMBER:
                return getString(R.string.meeting_remove_member_confirm, memberName);
            default:
                return "";
        }
    }

    private void showMemberActionConfirmDialog(String message, Runnable confirmAction) {
        if (memberActionConfirmDialog == null) {
            memberActionConfirmDialog = new CustomDialog(this);
        }
        memberActionConfirmDialog.setDetial(message);
        memberActionConfirmDialog.setEnsureOnClick(view -> {
            memberActionConfirmDialog.dismiss();
            if (confirmAction != null) {
                confirmAction.run();
            }
        }, getString(R.string.tv_ensure));
        memberActionConfirmDialog.setCancleOnClick(view -> memberActionConfirmDialog.dismiss(), getString(R.string.cancel));
        memberActionConfirmDialog.show();
    }

    /**
     * Sends one request per member that canManageTargetMember allows, which excludes the local
     * user. Each request shows loading and has its own callback.
     */
    private void executeMemberSettingActionForAll(int type) {
        if (members == null) {
            return;
        }
        for (MeetingMember member : members) {
            if (canManageTargetMember(member)) {
                executeMemberSettingAction(member, buildMemberSettingItem(type, ""));
            }
        }
    }

    /**
     * Shows loading and sends the server request; the callback dismisses loading, and an unknown
     * type dismisses it here.
     */
    private void executeMemberSettingAction(MeetingMember member, MemberSettingInfo item) {
        if (member == null || item == null || meetingInfo == null) {
            return;
        }
        showLoading();
        switch (item.type) {
            case MemberSettingInfo.TYPE_MUTE:
                mPresenter.muteSetting(meetingInfo.meetingNumber, member.userid, true, buildMemberActionCallback(() -> applyMuteSettingLocally(member.userid, true)));
                break;
            case MemberSettingInfo.TYPE_UNMUTE:
                // Unmuting and allowing video only update the stored permission locally
                // and show no success toast. Muting and stopping video apply the new state
                // to the member locally.
                mPresenter.muteSetting(meetingInfo.meetingNumber, member.userid, false, buildMemberActionCallback(() -> updateMutePermissionOnly(member.userid, false), false));
                break;
            case MemberSettingInfo.TYPE_REQUEST_START_VIDEO:
                mPresenter.banVideoSetting(meetingInfo.meetingNumber, member.userid, false, buildMemberActionCallback(() -> updateBanVideoPermissionOnly(member.userid, false), false));
                break;
            case MemberSettingInfo.TYPE_STOP_VIDEO:
                mPresenter.banVideoSetting(meetingInfo.meetingNumber, member.userid, true, buildMemberActionCallback(() -> applyBanVideoSettingLocally(member.userid, true)));
                break;
            case MemberSettingInfo.TYPE_SET_COHOST:
                mPresenter.coHostSetting(meetingInfo.meetingNumber, member.userid, "SET", buildMemberActionCallback(() -> applyCoHostLocally(member.userid)));
                break;
            case MemberSettingInfo.TYPE_CANCEL_COHOST:
                // Cancelling sends an empty target user and clears the co-host locally on success.
                mPresenter.coHostSetting(meetingInfo.meetingNumber, "", "CANCEL", buildMemberActionCallback(() -> applyCoHostLocally("")));
                break;
            case MemberSettingInfo.TYPE_REMOVE_MEMBER:
                mPresenter.removeMember(meetingInfo.meetingNumber, member.userid, buildMemberActionCallback(() -> applyRemoveMemberLocally(member.userid)));
                break;
            default:
                dismissLoading();
                break;
        }
    }

    private MeetingPresenter.MeetingActionCallback buildMemberActionCallback(Runnable successAction) {
        return buildMemberActionCallback(successAction, true);
    }

    /**
     * Both paths are moved to the UI thread. Success runs the local update before the optional
     * toast, and an empty error message falls back to the generic failure text.
     */
    private MeetingPresenter.MeetingActionCallback buildMemberActionCallback(Runnable successAction, boolean showSuccessToast) {
        return new MeetingPresenter.MeetingActionCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    dismissLoading();
                    if (successAction != null) {
                        successAction.run();
                    }
                    if (showSuccessToast) {
                        ToastUtil.showCenter(MeetingActivity.this, getString(R.string.setting_success));
                    }
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    dismissLoading();
                    ToastUtil.showCenter(MeetingActivity.this, TextUtils.isEmpty(message) ? getString(R.string.setting_fail) : message);
                });
            }
        };
    }

    /**
     * Matches nicknames against the query, ignoring case and diacritics, and shows the hits
     * grouped like the full list.
     */
    public void searchText(List<MeetingMember> list, String content) {
        List<MeetingMember> result = new ArrayList<>();
        for (MeetingMember c : list) {
            String name = c.nickName;
            if (StringHandler.containsIgnoreCaseAndDiacritics(name, content)) {
                result.add(c);
            }
        }
        memberAdapter.setNewInstance(buildGroupedDialogMembers(result));
    }

    /**
     * Sorts a copy, so members keeps its own order: host first, then co-host, then everyone else,
     * each group by nickname ignoring case, with missing names first. For example, members B
     * (co-host), a, Host and C sort as Host, B, a, C.
     */
    private ArrayList<MeetingMember> buildGroupedDialogMembers(List<MeetingMember> source) {
        ArrayList<MeetingMember> groupedMembers = new ArrayList<>();
        if (source == null) {
            return groupedMembers;
        }
        groupedMembers.addAll(source);
        groupedMembers.sort((left, right) -> {
            int compare = Integer.compare(getMemberGroupWeight(left), getMemberGroupWeight(right));
            if (compare != 0) {
                return compare;
            }
            String leftName = left == null || TextUtils.isEmpty(left.nickName) ? "" : left.nickName;
            String rightName = right == null || TextUtils.isEmpty(right.nickName) ? "" : right.nickName;
            return leftName.compareToIgnoreCase(rightName);
        });
        return groupedMembers;
    }

    /**
     * Weight 0 for the host, 1 for the co-host, and 2 for everyone else and for null entries.
     */
    private int getMemberGroupWeight(MeetingMember member) {
        if (member == null) {
            return 2;
        }
        if (member.isHost || member.role == MeetingMember.ROLE_HOST) {
            return 0;
        }
        if (member.role == MeetingMember.ROLE_COHOST) {
            return 1;
        }
        return 2;
    }

    /**
     * A host who is sharing the screen must stop before handing over the host role. The confirm
     * action checks again that the local user is still host before sending the request.
     */
    private void showSetHostDialog(MeetingMember meetingMember) {
        if (isCurrentUserHost() && isShareScreen && shareScreenUid > 0) {
            ToastUtil.showCenter(this, getString(R.string.meeting_stop_share_before_transfer_host));
            return;
        }
        if (setHostDialog == null) {
            setHostDialog=new CustomDialog(this);
        }
        setHostDialog.setDetial(getResources().getString(R.string.change_host,meetingMember.nickName));
        setHostDialog.setEnsureOnClick(v->{
            setHostDialog.dismiss();
            showLoading();
            if (TextUtils.equals(meetingInfo.hostUserid, localUserId)) {
                mPresenter.changeHost(meetingInfo.meetingNumber,meetingMember.userid);
            }
        },getResources().getString(R.string.tv_ensure));
        setHostDialog.setCancleOnClick(v->{
            setHostDialog.dismiss();
        },getResources().getString(R.string.cancel));
        setHostDialog.show();
    }

    /**
     * Creates the six function items in display order: members, microphone (starting on), camera
     * (off), share (off), chat and invite. The status updaters find items by type, so they do not
     * depend on this order.
     */
    private void initFunctionData() {
        functionItems=new ArrayList<>();
        functionItems.add(new MeetingFunctionItem(MeetingFunctionItem.TYPE_MEMBER, R.drawable.icon_meeting122_member,getMemberCountLabel(getDisplayMemberCount(members)),false));

        functionItems.add(new MeetingFunctionItem(MeetingFunctionItem.TYPE_MIC, R.drawable.icon_meeting122_mic,R.drawable.icon_mic_off,getResources().getString(R.string.meeting_microphone), getResources().getString(R.string.meeting_microphone), MeetingFunctionItem.STATUS_ON,true));
        functionItems.add(new MeetingFunctionItem(MeetingFunctionItem.TYPE_CAMERA, R.drawable.icon_meeting122_camera,R.drawable.icon_camera_off,getResources().getString(R.string.meeting_video), getResources().getString(R.string.meeting_video),MeetingFunctionItem.STATUS_OFF,true));
        functionItems.add(new MeetingFunctionItem(MeetingFunctionItem.TYPE_SHARE, R.drawable.icon_meeting122_share,R.drawable.icon_meeting122_share,getResources().getString(R.string.stop_share_screen), getResources().getString(R.string.star_share),MeetingFunctionItem.STATUS_OFF,true));

        functionItems.add(new MeetingFunctionItem(MeetingFunctionItem.TYPE_CHAT, R.drawable.icon_meeting122_chat, getResources().getString(R.string.chat),false));
        functionItems.add(new MeetingFunctionItem(MeetingFunctionItem.TYPE_INVITE, R.drawable.icon_meeting122_invite, getResources().getString(R.string.chat_invite),false));
    }
    private boolean isCurrentUserHost() {
        return meetingInfo != null && TextUtils.equals(meetingInfo.hostUserid, localUserId);
    }

    /**
     * Sets the co-host id, with empty meaning none, and clears all old co-host flags. It removes
     * the local user's own restrictions if this made it privileged, then recomputes roles from
     * meetingInfo.
     */
    private void applyCoHostLocally(String cohostUserId) {
        if (meetingInfo == null) {
            return;
        }
        meetingInfo.cohostUserid = TextUtils.isEmpty(cohostUserId) ? "" : cohostUserId;
        clearLocalCoHostRoleState();
        clearLocalPrivilegeRestrictionsIfNeeded();
        MeetingSessionManager.getInstance().updateMeetingInfo(meetingInfo);
        applyHostStateToMembers();
    }

    /**
     * Every member loses the co-host flag, and members holding the co-host role drop to plain
     * member.
     */
    private void clearLocalCoHostRoleState() {
        if (members == null) {
            return;
        }
        for (MeetingMember member : members) {
            if (member == null) {
                continue;
            }
            if (member.role == MeetingMember.ROLE_COHOST) {
                member.isCoHost = false;
                member.role = MeetingMember.ROLE_MEMBER;
            } else {
                member.isCoHost = false;
            }
        }
    }

    /**
     * CANCEL always clears the co-host, whatever user id the event carries.
     */
    private void applyCoHostChangedLocally(String userId, String action) {
        if (TextUtils.equals("CANCEL", action)) {
            applyCoHostLocally("");
            return;
        }
        applyCoHostLocally(userId);
    }

    /**
     * Records the mute in the permission list and, when muting, zeroes the member's microphone
     * state. For the local user, muting turns the microphone off and unmuting only refreshes the
     * button.
     */
    private void applyMuteSettingLocally(String userid, boolean muted) {
        ensurePermissionLists();
        if (TextUtils.isEmpty(userid) || meetingInfo == null) {
            return;
        }
        updateMutePermissionOnly(userid, muted);
        if (muted) {
            updateMemberMediaState(userid, 0, null);
        }
        if (TextUtils.equals(userid, localUserId)) {
            if (muted) {
                applyLocalMicState(false);
            } else {
                // Unmuting mic permission should only restore allowed state, not force microphone on.
                // Keep user's previous on/off semantics and let user toggle manually.
                updateMicFunctionItemStatus(isVoiceMute);
            }
        }
        applyHostStateToMembers();
        MeetingSessionManager.getInstance().updateMembers(members);
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * Adds the id at most once or removes it, stores meetingInfo in the session and recomputes
     * roles.
     */
    private void updateMutePermissionOnly(String userid, boolean muted) {
        ensurePermissionLists();
        if (TextUtils.isEmpty(userid) || meetingInfo == null) {
            return;
        }
        if (muted) {
            if (!meetingInfo.mutedUserids.contains(userid)) {
                meetingInfo.mutedUserids.add(userid);
            }
        } else {
            meetingInfo.mutedUserids.remove(userid);
        }
        MeetingSessionManager.getInstance().updateMeetingInfo(meetingInfo);
        applyHostStateToMembers();
        MeetingSessionManager.getInstance().updateMembers(members);
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * Works like applyMuteSettingLocally but for video. A ban zeroes the member's camera state
     * and, for the local user, closes the camera and resets the button; lifting a ban only
     * refreshes the button.
     */
    private void applyBanVideoSettingLocally(String userid, boolean banVideo) {
        ensurePermissionLists();
        if (TextUtils.isEmpty(userid) || meetingInfo == null) {
            return;
        }
        updateBanVideoPermissionOnly(userid, banVideo);
        if (banVideo) {
            updateMemberMediaState(userid, null, 0);
        }
        if (TextUtils.equals(userid, localUserId)) {
            if (banVideo) {
                if (isCameraShow) {
                    closeCamera();
                    isCameraShow = false;
                }
                MeetingSessionManager.getInstance().setLocalVideoEnabled(false);
                updateLocalCameraMemberState(false);
                updateCameraFunctionItemStatus(false);
            } else {
                updateCameraFunctionItemStatus(isCameraShow);
            }
        }
        applyHostStateToMembers();
        MeetingSessionManager.getInstance().updateMembers(members);
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * Same list handling as updateMutePermissionOnly, applied to the video-ban list.
     */
    private void updateBanVideoPermissionOnly(String userid, boolean banVideo) {
        ensurePermissionLists();
        if (TextUtils.isEmpty(userid) || meetingInfo == null) {
            return;
        }
        if (banVideo) {
            if (!meetingInfo.banVideoUserids.contains(userid)) {
                meetingInfo.banVideoUserids.add(userid);
            }
        } else {
            meetingInfo.banVideoUserids.remove(userid);
        }
        MeetingSessionManager.getInstance().updateMeetingInfo(meetingInfo);
        applyHostStateToMembers();
        MeetingSessionManager.getInstance().updateMembers(members);
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * Removes every entry with the user id and clears it as co-host if it held that role. It also
     * removes it from both permission lists before pushing meetingInfo and recomputing roles.
     */
    private void applyRemoveMemberLocally(String userid) {
        if (members == null || TextUtils.isEmpty(userid)) {
            return;
        }
        Iterator<MeetingMember> iterator = members.iterator();
        while (iterator.hasNext()) {
            MeetingMember member = iterator.next();
            if (member != null && TextUtils.equals(userid, member.userid)) {
                iterator.remove();
            }
        }
        if (meetingInfo != null && TextUtils.equals(meetingInfo.cohostUserid, userid)) {
            meetingInfo.cohostUserid = "";
        }
        ensurePermissionLists();
        meetingInfo.mutedUserids.remove(userid);
        meetingInfo.banVideoUserids.remove(userid);
        MeetingSessionManager.getInstance().updateMeetingInfo(meetingInfo);
        applyHostStateToMembers();
    }

    /**
     * A null status leaves that field as it is, and a camera status of 0 also clears hasVideo.
     * Only the first matching member changes.
     */
    private void updateMemberMediaState(String userid, Integer micStatus, Integer cameraStatus) {
        if (members == null || TextUtils.isEmpty(userid)) {
            return;
        }
        for (MeetingMember member : members) {
            if (member != null && TextUtils.equals(userid, member.userid)) {
                if (micStatus != null) {
                    member.micStatus = micStatus.intValue();
                }
                if (cameraStatus != null) {
                    member.cameraStatus = cameraStatus.intValue();
                    if (cameraStatus.intValue() == 0) {
                        member.hasVideo = false;
                    }
                }
                break;
            }
        }
    }

    /**
     * A mute is enforced on the spot and then announced with a forced prompt. An unmute only shows
     * a request, and onAcceptUnmute turns the microphone on if the user agrees.
     */
    private void handleMeetingMuteNotice(String operator, boolean muted) {
        if (muted) {
            applyMuteSettingLocally(localUserId, true);
            MeetingPermissionPromptManager.getInstance().showMuteForced(getRoomId(), this, this);
            return;
        }
        MeetingPermissionPromptManager.getInstance().showUnmuteRequest(getRoomId(), this, this);
    }

    /**
     * Same pattern for video: a ban closes the camera and shows a forced prompt, and lifting it
     * asks the user, with onAcceptOpenVideo opening the camera.
     */
    private void handleMeetingBanVideoNotice(String operator, boolean banVideo) {
        if (banVideo) {
            applyBanVideoSettingLocally(localUserId, true);
            MeetingPermissionPromptManager.getInstance().showBanVideoForced(getRoomId(), this, this);
            return;
        }
        MeetingPermissionPromptManager.getInstance().showOpenVideoRequest(getRoomId(), this, this);
    }

    /**
     * Clears pending prompts and tears the meeting down; the toast is posted 250 ms later.
     */
    private void handleMeetingRemovedNotice(String targetUserid) {
        if (!TextUtils.equals(localUserId, targetUserid)) {
            return;
        }
        MeetingPermissionPromptManager.getInstance().clearAll();
        completeMeetingExit();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ToastUtil.showCenter(this, getString(R.string.meeting_member_removed_tip));
        }, 250);
    }

    /**
     * Chooses the co-host after a host transfer. If the co-host becomes host, the co-host slot
     * empties and that user is remembered as promoted. If the outgoing host was that promoted user
     * and there is no co-host, the outgoing host returns as co-host; otherwise the record is
     * cleared. Example: A is host and B co-host; A hands host to B, leaving no co-host; when B
     * hands host to C, B becomes co-host again.
     */
    private String resolveCoHostAfterHostChanged(String oldHostUserId, String cohostUserId, String newHostUserId) {
        if (meetingInfo == null) {
            return "";
        }
        String previousPromotedHost = meetingInfo.promotedHostFromCoHostUserid;

        if (TextUtils.equals(cohostUserId, newHostUserId)) {
            meetingInfo.promotedHostFromCoHostUserid = newHostUserId;
            return "";
        }
        if (TextUtils.equals(previousPromotedHost, oldHostUserId) && TextUtils.isEmpty(cohostUserId)) {
            meetingInfo.promotedHostFromCoHostUserid = "";
            return oldHostUserId;
        }
        meetingInfo.promotedHostFromCoHostUserid = "";
        if (TextUtils.equals(cohostUserId, newHostUserId)) {
            return "";
        }
        return cohostUserId;
    }

    /**
     * Applies a host change: stores the new host, works out the co-host and clears the local
     * user's own restrictions if privileged. It then caches the host id and name under per-meeting
     * keys and recomputes roles.
     */
    private void applyHostChangedLocally(String newHostUserId) {
        if (meetingInfo == null || TextUtils.isEmpty(newHostUserId)) {
            return;
        }
        String oldHostUserId = meetingInfo.hostUserid;
        String currentCoHostUserId = meetingInfo.cohostUserid;
        meetingInfo.hostUserid = newHostUserId;
        meetingInfo.cohostUserid = resolveCoHostAfterHostChanged(oldHostUserId, currentCoHostUserId, newHostUserId);
        clearLocalPrivilegeRestrictionsIfNeeded();
        MeetingSessionManager.getInstance().updateMeetingInfo(meetingInfo);
        SharedPrefsHelper.putValue(getMeetingHostCacheKey(meetingInfo.meetingNumber), newHostUserId);
        cacheHostNameIfPossible(newHostUserId);
        applyHostStateToMembers();
    }

    /**
     * Finds the host's nickname in this order: the member list, the local nickname when the local
     * user is host, the per-meeting cached name, the last value held in hostName, then the generic
     * host label. The first two sources also refresh the cache.
     */
    private String resolveHostName() {
        if (members != null && meetingInfo != null) {
            for (MeetingMember member : members) {
                if (member != null && TextUtils.equals(meetingInfo.hostUserid, member.userid)) {
                    cacheMeetingHostName(meetingInfo.meetingNumber, member.nickName);
                    return member.nickName;
                }
            }
        }
        if (meetingInfo != null && TextUtils.equals(meetingInfo.hostUserid, localUserId)) {
            String localNickName = SharedPrefsHelper.getValue("nickName", "");
            cacheMeetingHostName(meetingInfo.meetingNumber, localNickName);
            return localNickName;
        }
        String cachedName = SharedPrefsHelper.getValue(getMeetingHostNameCacheKey(getRoomId()), "");
        if (!TextUtils.isEmpty(cachedName)) {
            return cachedName;
        }
        if (!TextUtils.isEmpty(hostName)) {
            return hostName;
        }
        return getString(R.string.meeting_host);
    }

    /**
     * Preference key for the cached host user id of one meeting.
     */
    private String getMeetingHostCacheKey(String meetingNumber) {
        return "MeetingHost_" + meetingNumber;
    }

    private String getMeetingHostNameCacheKey(String meetingNumber) {
        return "MeetingHostName_" + meetingNumber;
    }

    private void cacheHostNameIfPossible(String hostUserId) {
        if (meetingInfo == null || TextUtils.isEmpty(hostUserId) || members == null) {
            return;
        }
        for (MeetingMember member : members) {
            if (member != null && TextUtils.equals(hostUserId, member.userid)) {
                if (!TextUtils.isEmpty(member.nickName)) {
                    hostName = member.nickName;
                    cacheMeetingHostName(meetingInfo.meetingNumber, member.nickName);
                }
                return;
            }
        }
    }

    /**
     * Empty meeting numbers or names are not cached. The parameter shadows the field, so
     * this.hostName is set explicitly.
     */
    private void cacheMeetingHostName(String meetingNumber, String hostName) {
        if (TextUtils.isEmpty(meetingNumber) || TextUtils.isEmpty(hostName)) {
            return;
        }
        this.hostName = hostName;
        SharedPrefsHelper.putValue(getMeetingHostNameCacheKey(meetingNumber), hostName);
    }

    /**
     * Ensures a member exists for an RTC uid. An existing entry only gets cached profile fields;
     * otherwise a nameless placeholder with microphone and camera off is added. Either way the uid
     * is marked pending so server replies that omit it keep it. Share uids are never added.
     */
    private void addOrUpdateRtcPlaceholderMember(int agoraUid) {
        if (agoraUid <= 0 || isScreenShareUid(agoraUid)) {
            return;
        }
        if (members == null) {
            members = new ArrayList<>();
        }
        for (MeetingMember member : members) {
            if (member != null && member.agoraUid == agoraUid) {
                applyCachedProfileIfNeeded(member);
                pendingRtcMemberUids.add(agoraUid);
                return;
            }
        }
        MeetingMember placeholder = new MeetingMember();
        placeholder.agoraUid = agoraUid;
        placeholder.userid = "";
        placeholder.nickName = "";
        placeholder.icon = "";
        placeholder.isRtcPlaceholder = true;
        placeholder.role = MeetingMember.ROLE_MEMBER;
        placeholder.micStatus = 0;
        placeholder.cameraStatus = 0;
        applyCachedProfileIfNeeded(placeholder);
        members.add(placeholder);
        pendingRtcMemberUids.add(agoraUid);
    }

    /**
     * Fills empty identity fields from the cached profile of a removed member with the same uid,
     * and clears the placeholder mark once a user id or nickname is known. Host and co-host flags
     * are always copied; the role is copied only while it is still plain member.
     */
    private void applyCachedProfileIfNeeded(MeetingMember member) {
        if (member == null || member.agoraUid <= 0) {
            return;
        }
        MeetingMember cachedProfile = recentRtcMemberProfiles.get(member.agoraUid);
        if (cachedProfile == null) {
            return;
        }
        if (TextUtils.isEmpty(member.userid)) {
            member.userid = cachedProfile.userid;
        }
        if (TextUtils.isEmpty(member.nickName)) {
            member.nickName = cachedProfile.nickName;
        }
        if (TextUtils.isEmpty(member.icon)) {
            member.icon = cachedProfile.icon;
        }
        if (!TextUtils.isEmpty(member.userid) || !TextUtils.isEmpty(member.nickName)) {
            member.isRtcPlaceholder = false;
        }
        member.isHost = cachedProfile.isHost;
        member.isCoHost = cachedProfile.isCoHost;
        if (member.role == MeetingMember.ROLE_MEMBER) {
            member.role = cachedProfile.role;
        }
    }

    /**
     * Counts members that are not share uids, with a floor of 1 for the local user. For example,
     * an empty or null list gives 1, and a list with two members and one share uid gives 2.
     */
    private int getDisplayMemberCount(List<MeetingMember> memberList) {
        int count = 0;
        if (memberList != null) {
            for (MeetingMember member : memberList) {
                if (member != null && !isScreenShareUid(member.agoraUid)) {
                    count++;
                }
            }
        }
        return Math.max(count, 1);
    }

    private String getMemberCountLabel(int memberCount) {
        return getString(R.string.meeting_member_count, memberCount);
    }

    /**
     * Rewrites the members button label with the current count and refreshes that item in full.
     */
    private void updateMemberFunctionCount(List<MeetingMember> memberList) {
        if (functionItems == null || functionItems.isEmpty()) {
            return;
        }
        int memberCount = getDisplayMemberCount(memberList);
        for (int i = 0; i < functionItems.size(); i++) {
            MeetingFunctionItem item = functionItems.get(i);
            if (item.type == MeetingFunctionItem.TYPE_MEMBER) {
                item.name_on = getMemberCountLabel(memberCount);
                if (functionItemAdapter != null) {
                    functionItemAdapter.notifyItemChanged(i);
                }
                return;
            }
        }
    }

    /**
     * Each click restarts auto-hide. Back minimizes to the floating window instead of leaving,
     * exit asks how to leave, and send closes the input before sending any non-blank text.
     */
    @OnClick({R.id.iv_change_speak, R.id.iv_normal_back, R.id.iv_meeting_exit, R.id.iv_send, R.id.ll_meeting_info, R.id.tv_chat_input, R.id.tv_stop_share_screen, R.id.iv_meeting_more})
    public void onViewClicked(View view) {
        restartAutoHide();
        switch (view.getId()) {
            case R.id.iv_normal_back:
                if (isFastClick()) {
                    return;
                }
                minimizeMeetingToFloat();
                break;
            case R.id.iv_meeting_exit:
                if (isFastClick()) {
                    return;
                }
                showExitDialog();
                break;
            case R.id.ll_meeting_info:
                showMeetingInfoDialog();
                break;
            case R.id.tv_chat_input:
                isInputing=true;
                tvChatInput.setVisibility(View.GONE);
                rlMeetingFunction.setVisibility(View.GONE);
                llMeetingInputContent.setVisibility(View.VISIBLE);
                rlInputBottom.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_stop_share_screen:
                stopShareScreen();
                break;
            case R.id.iv_send:
                isInputing=false;
                tvChatInput.setVisibility(View.VISIBLE);
                llMeetingInputContent.setVisibility(View.GONE);
                rlInputBottom.setVisibility(View.GONE);
                rlMeetingFunction.setVisibility(View.VISIBLE);
                emojiKeyboard.hideSoftKeyboard();
                emojiKeyboard.hideEmojiPanel(false);
                edChatInput.setFocusable(false);
                String msg=edChatInput.getText().toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    sendMessage(msg);
                }

                break;
            case R.id.iv_change_speak:
                // Passing isEarphone flips the route: in earphone mode the speaker turns on, and
                // on the speaker it turns off.
                applyAudioRouteState(isEarphone);
                break;
        }
    }


    /**
     * Shows the message at once as a local echo with a random cMsgId and the local profile, then
     * hands it to the presenter. A later realtime copy that MeetingMessageUtils.findContentIndex
     * matches replaces the echo.
     */
    private void sendMessage(String message) {
        edChatInput.setText("");
        MeetingChatContent meetingChatContent=new MeetingChatContent();
        JsonObject jsonObject=new JsonObject();

        jsonObject.addProperty("text",message);
        meetingChatContent.body=jsonObject.toString();

        meetingChatContent.icon=SharedPrefsHelper.getValue("icon","");
        meetingChatContent.userid=SharedPrefsHelper.getValue("userId","");
        meetingChatContent.nickName=SharedPrefsHelper.getValue("nickName","");
        meetingChatContent.roomId=getRoomId();
        meetingChatContent.mType=MsgType.MSG_TYPE_200_TEXT;
        meetingChatContent.cMsgId=UUID.randomUUID().toString();
        meetingChatContent.sTime=System.currentTimeMillis();
        contentList.add(meetingChatContent);
        contentAdapter.notifyItemInserted(contentList.size()-1);
        rvMeetingChatContent.scrollToPosition(contentList.size()-1);
        showChatOverlayTemporarily();
        mPresenter.sendMessage(meetingChatContent);
    }

    /**
     * Minimum gap between accepted back or exit clicks.
     */
    private static final long MIN_CLICK_DELAY_MS = 500;
    /**
     * Offline reason that delays removal: members leaving with it are checked against the server
     * first.
     */
    private static final int REMOTE_OFFLINE_PEER_DROP = 1;

    /**
     * 显示退出/结束会议选择弹窗
     */
    private void showExitDialog() {
        // Every user may leave, but only the host may end the meeting for all. Both choices mark
        // the exit as in progress before the request, and the reply decides between teardown and
        // cancel.
        List<ActionChoiceDialog.Action> actions = new ArrayList<>();

        // 退出会议
        actions.add(new ActionChoiceDialog.Action(getString(R.string.leave_meeting), ContextCompat.getColor(this, R.color.bg_topview_next_color_FF),
                () -> {
                    showLoading();
                    prepareForMeetingExitRequest();
                    mPresenter.leaveMeeting(meetingInfo.meetingNumber);
                }
        ));

        // 结束会议 (仅房主可见)
        if (TextUtils.equals(meetingInfo.hostUserid, localUserId)) {
            actions.add(new ActionChoiceDialog.Action(getString(R.string.finish_meeting), ContextCompat.getColor(this, R.color.red_end_color),
                    () -> {
                        showLoading();
                        prepareForMeetingExitRequest();
                        mPresenter.endMeeting(meetingInfo.meetingNumber);
                    }
            ));
        }

        // 创建并显示弹窗
        exitDialog = new ActionChoiceDialog(this, actions);
        exitDialog.show();
    }

    /**
     * Keeps the meeting running. Teardown on destroy is turned off, the floating window is enabled
     * and updated, RTC callbacks go to MeetingService, and the main screen is brought to front
     * with the showMeetingFloat extra. This activity is not finished.
     */
    private void minimizeMeetingToFloat() {
        minimizingToFloat = true;
        shouldReleaseMeetingOnDestroy = false;
        MeetingFloatWindowManager.getInstance().enableForCurrentSession();
        syncMeetingFloatWindowIfNeeded();
        detachRtcCallbacks();
        enableMeetingServiceRtcSync();

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
        );
        intent.putExtra("showMeetingFloat", true);
        startActivity(intent);
    }

    /**
     * 防重复点击
     */
    private boolean isFastClick() {
        // Shared by the back and exit buttons, so a tap on one soon after the other also counts as
        // fast. For example, with taps at 1000, 1400 and 1600 ms, the second is ignored and the
        // third accepted.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastExitTime < MIN_CLICK_DELAY_MS) {
            return true; // 是快速点击
        }
        lastExitTime = currentTime;
        return false; // 不是快速点击
    }

    /**
     * Blocks member updates and service handoffs while the request runs, and drops any pending
     * screen-on restore.
     */
    private void prepareForMeetingExitRequest() {
        meetingExitInProgress = true;
        minimizingToFloat = false;
        pendingScreenOnRestore = false;
    }

    /**
     * Reopens the exit path only when the teardown has not been committed.
     */
    private void cancelMeetingExitRequest() {
        if (shouldReleaseMeetingOnDestroy) {
            return;
        }
        meetingExitInProgress = false;
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * Commits the exit: sets both flags so no more callbacks or handoffs run, stops any share and
     * releases the engine. It then suppresses and clears the floating window, clears the session
     * and finishes.
     */
    private void completeMeetingExit() {
        meetingExitInProgress = true;
        shouldReleaseMeetingOnDestroy = true;
        minimizingToFloat = false;
        stopShareScreenForMeetingExitIfNeeded();
        releaseMeetingResources();
        MeetingFloatWindowManager.getInstance().suppressForSessionEnd();
        MeetingFloatWindowManager.getInstance().clear();
        MeetingSessionManager.getInstance().clearSession();
        finish();
    }

    /**
     * Runs once: detaches callbacks, stops the projection and meeting services, leaves the
     * channel, stops the preview and destroys the application's engine, logging each failure and
     * continuing. The field is then set to null, which the null checks elsewhere rely on.
     */
    private synchronized void releaseMeetingResources() {
        if (hasReleasedMeetingResources) {
            return;
        }
        hasReleasedMeetingResources = true;
        detachRtcCallbacks();
        stopMediaProjectionService();

        try {
            stopService(new Intent(this, MeetingService.class));
        } catch (Exception e) {
            Log.e(TAG, "stop MeetingService failed: " + e.getMessage());
        }

        if (mRtcEngine != null) {
            try {
                Log.e("splash", "sdk 离开会议 = " + mRtcEngine.leaveChannel());
            } catch (Exception e) {
                Log.e(TAG, "leaveChannel failed: " + e.getMessage());
            }
            try {
                mRtcEngine.stopPreview();
            } catch (Exception e) {
                Log.e(TAG, "stopPreview failed: " + e.getMessage());
            }
        }

        try {
            MyApplication.getInstance().destroyRtcEngine();
        } catch (Exception e) {
            Log.e(TAG, "destroyRtcEngine failed: " + e.getMessage());
        }
        mRtcEngine = null;
    }

    /**
     * A share uid only refreshes the floating window and the page. A camera uid is unmarked as
     * offline, which cancels any drop check, and is added as a placeholder and given a role. It is
     * then pushed everywhere, and members are fetched again.
     */
    @Override
    public void onUserJoined(int uid) {
        Log.e("meeting", "远端加入 = " + uid);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (meetingExitInProgress || shouldReleaseMeetingOnDestroy) return;
            recentOfflineMembers.remove(uid);
            pendingDroppedOfflineValidationUids.remove(uid);
            if (isScreenShareUid(uid)) {
                syncMeetingFloatWindowIfNeeded();
                refreshVisiblePage();
                return;
            }
            addOrUpdateRtcPlaceholderMember(uid);
            applyHostStateToMembers();
            MeetingSessionManager.getInstance().updateMembers(members);
            onMemberUpdate(members);
            refreshMemberDialogData();
            requestMeetingMembersIfNeeded();
            if (meetingMainFragment != null) {
                meetingMainFragment.onUserJoined(uid);
            }
            syncMeetingFloatWindowIfNeeded();
            refreshVisiblePage();
        });
    }

    /**
     * Marks the uid as having video, binds its view and shows it on both pages; share uids are
     * ignored here.
     */
    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed() || meetingExitInProgress || shouldReleaseMeetingOnDestroy) {
                return;
            }
            if (isScreenShareUid(uid)) {
                return;
            }
            updateMemberVideoRuntime(uid, true);
            getMainView(uid);
            MeetingSessionManager.getInstance().updateMembers(members);
            onMemberUpdate(members);
            if (meetingMemberFragment != null) {
                meetingMemberFragment.updateRemoteVideoState(uid, true);
                if (vpContainer != null && vpContainer.getCurrentItem() == 1) {
                    meetingMemberFragment.onPageVisible();
                }
            }
            if (meetingMainFragment != null) {
                meetingMainFragment.showRemoteVideo(null, uid);
            }
            syncMeetingFloatWindowIfNeeded();
            refreshVisiblePage();
        });
    }

    /**
     * Stores the local uid in the session and enforces host restrictions on the local tracks. It
     * tells the main page which tile is local and starts the meeting timer. Members are fetched
     * 500 ms later in a separate task.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int i1) {
        Log.e(TAG, "加入频道成功 == " + uid);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (meetingExitInProgress || shouldReleaseMeetingOnDestroy) return;
            dismissLoading();
            mUid = uid;
            MeetingSessionManager.getInstance().setJoinedChannel(uid);
            applyInitialLocalPermissionState();

            if (meetingMainFragment != null) {
                meetingMainFragment.setMineUid(uid);
            }

            mPresenter.startServiceTimer(this, channel, meetingInfo.meetingNumber);
        });

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (meetingExitInProgress || shouldReleaseMeetingOnDestroy || meetingInfo == null) return;
            // 获取参会成员信息
            mPresenter.getMeetingMember(meetingInfo.meetingNumber);
        }, 500);

    }

    /**
     * On join, a host mute switches the microphone off; otherwise only the button is refreshed. A
     * host video ban closes the camera if it was on and sets the button off.
     */
    private void applyInitialLocalPermissionState() {
        syncPermissionFlagsFromMeetingInfo();
        if (isLocalMutedByHost()) {
            applyLocalMicState(false);
        } else {
            updateMicFunctionItemStatus(isVoiceMute);
        }
        if (isLocalVideoBannedByHost()) {
            if (isCameraShow) {
                closeCamera();
                isCameraShow = false;
            }
            updateCameraFunctionItemStatus(false);
        }
    }

    /**
     * A share uid ends that remote share. A camera uid leaving for any reason other than
     * REMOTE_OFFLINE_PEER_DROP is removed at once and members are fetched again; one leaving with
     * that reason is only scheduled for checking.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        Log.e("meeting", "远端离开 = " + uid);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed() || meetingExitInProgress || shouldReleaseMeetingOnDestroy) return;
            remoteVideoStateSnapshots.remove(uid);
            if (isScreenShareUid(uid)) {
                MeetingSessionManager.getInstance().updateRemoteScreenShare(uid, false);
                screenideoViews.remove(uid);
                if (meetingMainFragment != null) {
                    meetingMainFragment.onRemoteScreenShareStopped(uid);
                }
            } else {
                if (reason != REMOTE_OFFLINE_PEER_DROP) {
                    removeRemoteMemberAfterOfflineConfirmed(uid, true);
                    return;
                }
                scheduleDroppedOfflineValidation(uid);
            }
            syncMeetingFloatWindowIfNeeded();
            refreshVisiblePage();
        });
    }

    /**
     * Share uids are those whose decimal form starts with 100. For example, 1004321 is a share uid
     * and 4321 is not.
     */
    private boolean isScreenShareUid(int uid) {
        return String.valueOf(uid).startsWith("100");
    }

    /**
     * Records the camera state for camera uids and applies it to the matching member. If there is
     * none, a placeholder is added and the method calls itself once, which then finds it. Share
     * uids are not recorded and get no placeholder.
     */
    private void updateMemberVideoRuntime(int uid, boolean hasVideo) {
        if (uid > 0 && !isScreenShareUid(uid)) {
            remoteVideoRuntimeStates.put(uid, hasVideo ? 1 : 0);
        }
        if (members == null) {
            members = new ArrayList<>();
        }
        for (MeetingMember item : members) {
            if (item != null && item.agoraUid == uid) {
                item.cameraStatus = hasVideo ? 1 : 0;
                item.hasVideo = hasVideo;
                return;
            }
        }
        if (uid > 0 && !isScreenShareUid(uid)) {
            addOrUpdateRtcPlaceholderMember(uid);
            updateMemberVideoRuntime(uid, hasVideo);
        }
    }

    /**
     * The runtime map wins when it has the uid; otherwise the member's fetched camera status or
     * video flag decides.
     */
    private boolean isMemberRtcVideoOn(MeetingMember member) {
        if (member == null) return false;
        if (member.agoraUid > 0 && remoteVideoRuntimeStates.containsKey(member.agoraUid)) {
            return remoteVideoRuntimeStates.get(member.agoraUid) == 1;
        }
        return member.cameraStatus == 1 || member.hasVideo;
    }

    /**
     * The runtime map wins when it has the uid; otherwise the fetched microphone status decides.
     */
    private boolean isMemberRtcMicOn(MeetingMember member) {
        if (member == null) return false;
        if (member.agoraUid > 0 && remoteMicRuntimeStates.containsKey(member.agoraUid)) {
            return remoteMicRuntimeStates.get(member.agoraUid) == 1;
        }
        return member.micStatus == 1;
    }

    /**
     * Ignores a repeat of the stored state and reason within 800 ms. The timestamp is not renewed
     * on an ignored repeat, so with repeats at 0, 500 and 900 ms the second is dropped and the
     * third is accepted and stored.
     */
    private boolean shouldDebounceRemoteVideoState(int uid, int state, int reason) {
        long now = SystemClock.elapsedRealtime();
        RemoteVideoStateSnapshot previous = remoteVideoStateSnapshots.get(uid);
        if (previous != null
                && previous.state == state
                && previous.reason == reason
                && now - previous.updatedAt < REMOTE_VIDEO_STATE_DEBOUNCE_MS) {
            return true;
        }
        remoteVideoStateSnapshots.put(uid, new RemoteVideoStateSnapshot(state, reason, now));
        return false;
    }

    /**
     * A remote share whose video is decoding after a network recovery; the local user's own share
     * uid is excluded.
     */
    private boolean isRemoteScreenShareStable(int uid, int state, int reason) {
        return isScreenShareUid(uid)
                && !isLocalScreenShareUid(uid)
                && state == Constants.REMOTE_VIDEO_STATE_DECODING
                && reason == REMOTE_VIDEO_REASON_NETWORK_RECOVERY;
    }

    /**
     * A share uid belongs to the local user when its part after the 100 prefix equals mUid; for
     * mUid 4321, uid 1004321 matches.
     */
    private boolean isLocalScreenShareUid(int uid) {
        return isScreenShareUid(uid) && parseShareOwnerUid(uid) == mUid;
    }

    /**
     * Same pattern as updateMemberVideoRuntime, for the microphone; the runtime map stores 0 for
     * muted and 1 for on.
     */
    private void updateMemberMicRuntime(int uid, boolean muted) {
        if (uid > 0 && !isScreenShareUid(uid)) {
            remoteMicRuntimeStates.put(uid, muted ? 0 : 1);
        }
        if (members == null) {
            members = new ArrayList<>();
        }
        for (MeetingMember item : members) {
            if (item != null && item.agoraUid == uid) {
                item.micStatus = muted ? 0 : 1;
                return;
            }
        }
        if (uid > 0 && !isScreenShareUid(uid)) {
            addOrUpdateRtcPlaceholderMember(uid);
            updateMemberMicRuntime(uid, muted);
        }
    }

    /**
     * Returns the cached view for a remote camera uid or creates one, and binds the uid's remote
     * canvas again in both cases. The touch listener returns false and lets parents intercept, so
     * swipes on a video still reach the pager.
     */
    public TextureView getMainView(int uid) {
        if (mRtcEngine == null) return null;
        TextureView remoteSurfaceView = mainVideoViews.get(uid);
        if (remoteSurfaceView == null) {
            remoteSurfaceView = new TextureView(this);
            remoteSurfaceView.setOnTouchListener((v, event) -> {
                // 允许父布局拦截触摸事件
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            });

            // 媒体流类型 0（摄像头）
            VideoCanvas videoCanvas = new VideoCanvas(remoteSurfaceView, Constants.RENDER_MODE_HIDDEN, uid);
            videoCanvas.sourceType = 0;
            mRtcEngine.setupRemoteVideo(videoCanvas);
            mainVideoViews.put(uid, remoteSurfaceView);
        } else {
            VideoCanvas videoCanvas = new VideoCanvas(remoteSurfaceView, Constants.RENDER_MODE_HIDDEN, uid);
            videoCanvas.sourceType = 0;
            mRtcEngine.setupRemoteVideo(videoCanvas);
        }
        return remoteSurfaceView;
    }

    /**
     * Same as getMainView but for share uids, with its own cache and no source type set on the
     * canvas.
     */
    public TextureView getScreenView(int screenUid) {
        if (mRtcEngine == null) return null;
        TextureView textureView = screenideoViews.get(screenUid);
        if (textureView == null) {
            textureView = new TextureView(this);
            textureView.setOnTouchListener((v, event) -> {
                // 允许父布局拦截触摸事件
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            });

            VideoCanvas videoCanvas = new VideoCanvas(textureView, 2, screenUid);
            mRtcEngine.setupRemoteVideo(videoCanvas);
            screenideoViews.put(screenUid, textureView);
        } else {
            VideoCanvas videoCanvas = new VideoCanvas(textureView, 2, screenUid);
            mRtcEngine.setupRemoteVideo(videoCanvas);
        }
        return textureView;
    }

    /**
     * Falls back to 54 dp before the top bar has been laid out.
     */
    public int getTopOverlayHeight() {
        if (rlTop != null && rlTop.getHeight() > 0) {
            return rlTop.getHeight();
        }
        return DensityUtil.dip2px(this, 54);
    }

    /**
     * Builds the floating-window model from current state, resolves the view it should show, and
     * hands both to the manager.
     */
    private void syncMeetingFloatWindowIfNeeded() {
        if (meetingInfo == null || isFinishing() || isDestroyed()) {
            return;
        }
        MeetingFloatWindowManager.DisplayModel model = buildMeetingFloatDisplayModel();
        View textureView = resolveMeetingFloatTextureView(model);
        MeetingFloatWindowManager.getInstance().updateMeetingContent(model, textureView);
    }

    // sourceType: 0 无画面，1 本地摄像头，2 远端视频，3 远端屏幕共享，4 本地屏幕共享
    private MeetingFloatWindowManager.DisplayModel buildMeetingFloatDisplayModel() {
        // Choice order: the host's own active share, then any remote share, then the remote active
        // speaker. After that a host gets the first remote member or its own camera, and others
        // get the remote host, then the first remote member, and finally nobody.
        MeetingFloatWindowManager.DisplayModel model = new MeetingFloatWindowManager.DisplayModel();
        model.meetingNumber = meetingInfo.meetingNumber;
        model.meetingName = meetingInfo.meetingName;
        model.durationSeconds = MeetingSessionManager.getInstance().getSnapshot().durationSeconds;

        List<MeetingMember> activeRemoteMembers = getRemoteMembers();
        int screenUid = getRemoteScreenShareUid();
        boolean isHost = TextUtils.equals(localUserId, meetingInfo.hostUserid);

        // Only the host's own share is shown here; a non-host's local share falls through to the
        // later choices.
        if (isHost && isShareScreen && shareScreenUid > 0) {
            model.displayUserId = localUserId;
            model.displayName = SharedPrefsHelper.getValue("nickName", "");
            model.displayIcon = SharedPrefsHelper.getValue("icon", "");
            model.backgroundUserId = localUserId;
            model.showVideo = true;
            model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_LOCAL_SCREEN;
            model.targetUid = shareScreenUid;
            return model;
        }

        // For a remote share the owner is found from the share uid. Failing that, the first remote
        // member is shown, or the host itself when no remote member exists.
        if (screenUid != 0) {
            MeetingMember presenter = findScreenShareOwner(screenUid);
            if (presenter == null && !activeRemoteMembers.isEmpty()) {
                presenter = activeRemoteMembers.get(0);
            }
            if (presenter == null && isHost) {
                model.displayUserId = localUserId;
                model.displayName = SharedPrefsHelper.getValue("nickName", "");
                model.displayIcon = SharedPrefsHelper.getValue("icon", "");
                model.backgroundUserId = localUserId;
            } else if (presenter != null) {
                fillDisplayModel(model, presenter);
            }
            model.showVideo = true;
            model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_REMOTE_SCREEN;
            model.targetUid = screenUid;
            return model;
        }

        MeetingMember speaker = findActiveRemoteSpeaker(activeRemoteMembers);
        if (speaker != null) {
            fillDisplayModel(model, speaker);
            model.showVideo = memberHasVideo(speaker);
            model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_REMOTE_CAMERA;
            model.targetUid = speaker.agoraUid;
            return model;
        }

        if (isHost) {
            MeetingMember firstRemote = activeRemoteMembers.isEmpty() ? null : activeRemoteMembers.get(0);
            if (firstRemote != null) {
                fillDisplayModel(model, firstRemote);
                model.showVideo = memberHasVideo(firstRemote);
                model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_REMOTE_CAMERA;
                model.targetUid = firstRemote.agoraUid;
                return model;
            }

            model.displayUserId = localUserId;
            model.displayName = SharedPrefsHelper.getValue("nickName", "");
            model.displayIcon = SharedPrefsHelper.getValue("icon", "");
            model.backgroundUserId = localUserId;
            model.showVideo = isCameraShow && !isShareScreen;
            model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_LOCAL_CAMERA;
            model.targetUid = mUid;
            return model;
        }

        MeetingMember host = findHostMember(activeRemoteMembers);
        if (host != null) {
            fillDisplayModel(model, host);
            model.showVideo = memberHasVideo(host);
            model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_REMOTE_CAMERA;
            model.targetUid = host.agoraUid;
            return model;
        }

        MeetingMember firstRemote = activeRemoteMembers.isEmpty() ? null : activeRemoteMembers.get(0);
        if (firstRemote != null) {
            fillDisplayModel(model, firstRemote);
            model.showVideo = memberHasVideo(firstRemote);
            model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_REMOTE_CAMERA;
            model.targetUid = firstRemote.agoraUid;
            return model;
        }

        model.displayUserId = localUserId;
        model.displayName = SharedPrefsHelper.getValue("nickName", "");
        model.displayIcon = SharedPrefsHelper.getValue("icon", "");
        model.backgroundUserId = localUserId;
        model.showVideo = false;
        model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_NONE;
        model.targetUid = 0;
        return model;
    }

    /**
     * The name falls back from nickname to user id to the agoraUid as text, and finally to empty.
     */
    private void fillDisplayModel(MeetingFloatWindowManager.DisplayModel model, MeetingMember member) {
        if (model == null || member == null) {
            return;
        }
        model.displayUserId = member.userid;
        if (!TextUtils.isEmpty(member.nickName)) {
            model.displayName = member.nickName;
        } else if (!TextUtils.isEmpty(member.userid)) {
            model.displayName = member.userid;
        } else if (member.agoraUid > 0) {
            model.displayName = String.valueOf(member.agoraUid);
        } else {
            model.displayName = "";
        }
        model.displayIcon = member.icon;
        model.backgroundUserId = member.userid;
    }

    private boolean memberHasVideo(MeetingMember member) {
        return member != null && (member.hasVideo || member.cameraStatus == 1);
    }

    /**
     * Returns no view when the model shows no video. Both share sources resolve through
     * getScreenView with the target uid, and the local camera path also starts the camera preview.
     */
    private View resolveMeetingFloatTextureView(MeetingFloatWindowManager.DisplayModel model) {
        if (model == null || !model.showVideo) {
            return null;
        }
        switch (model.sourceType) {
            case MeetingFloatWindowManager.DisplayModel.SOURCE_LOCAL_CAMERA:
                return getLocalSurfaceView();
            case MeetingFloatWindowManager.DisplayModel.SOURCE_REMOTE_CAMERA:
                return getMainView(model.targetUid);
            case MeetingFloatWindowManager.DisplayModel.SOURCE_REMOTE_SCREEN:
            case MeetingFloatWindowManager.DisplayModel.SOURCE_LOCAL_SCREEN:
                return getScreenView(model.targetUid);
            default:
                return null;
        }
    }

    private View getLocalSharePreviewView() {
        return localSharePreviewView;
    }

    /**
     * Excludes the local user and any share uid.
     */
    private List<MeetingMember> getRemoteMembers() {
        List<MeetingMember> result = new ArrayList<>();
        if (members == null) {
            return result;
        }
        for (MeetingMember member : members) {
            if (member == null || TextUtils.equals(localUserId, member.userid) || isScreenShareUid(member.agoraUid)) {
                continue;
            }
            result.add(member);
        }
        return result;
    }

    /**
     * Returns the first key in the share-view map other than the local share uid, or 0. With
     * several remote shares, the map's iteration order decides which one.
     */
    private int getRemoteScreenShareUid() {
        for (Integer uid : screenideoViews.keySet()) {
            if (uid == null) {
                continue;
            }
            int raw = uid;
            if (raw != shareScreenUid) {
                return raw;
            }
        }
        return 0;
    }

    /**
     * Looks up the member whose agoraUid is the share uid's suffix; failing that, it falls back to
     * the host member.
     */
    private MeetingMember findScreenShareOwner(int shareUid) {
        if (members == null || shareUid == 0) {
            return null;
        }
        int ownerUid = parseShareOwnerUid(shareUid);
        for (MeetingMember member : members) {
            if (member != null && member.agoraUid == ownerUid) {
                return member;
            }
        }
        if (meetingInfo != null) {
            for (MeetingMember member : members) {
                if (member != null && TextUtils.equals(member.userid, meetingInfo.hostUserid)) {
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * Strips the leading 100 and parses the rest. For example, 1004321 gives 4321, while 100 on
     * its own or a uid without the prefix gives 0.
     */
    private int parseShareOwnerUid(int shareUid) {
        String uidText = String.valueOf(shareUid);
        if (uidText.startsWith("100") && uidText.length() > 3) {
            try {
                return Integer.parseInt(uidText.substring(3));
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Matches the active speaker uid stored in the session snapshot.
     */
    private MeetingMember findActiveRemoteSpeaker(List<MeetingMember> remoteMembers) {
        if (remoteMembers == null || remoteMembers.isEmpty()) {
            return null;
        }
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        for (MeetingMember member : remoteMembers) {
            if (member != null && member.agoraUid == snapshot.activeSpeakerUid) {
                return member;
            }
        }
        return null;
    }

    private MeetingMember findFirstRemoteWithVideo(List<MeetingMember> remoteMembers) {
        if (remoteMembers == null) {
            return null;
        }
        for (MeetingMember member : remoteMembers) {
            if (member != null && member.hasVideo) {
                return member;
            }
        }
        return null;
    }

    /**
     * First remote member whose user id equals the host id.
     */
    private MeetingMember findHostMember(List<MeetingMember> remoteMembers) {
        if (remoteMembers == null || meetingInfo == null) {
            return null;
        }
        for (MeetingMember member : remoteMembers) {
            if (member != null && TextUtils.equals(member.userid, meetingInfo.hostUserid)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Debounced repeats are dropped. A camera uid that starts decoding after an unmute or network
     * recovery is marked as having video and bound. A remote share that recovers is reported to
     * the main page as stable.
     */
    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        Log.e("meeting","远端推送视频流 = "+uid+" state = "+state+", reason = "+reason);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shouldDebounceRemoteVideoState(uid, state, reason)) {
                return;
            }
            // state=2/reason=6或2表示远端开始发送视频。
            if (!isScreenShareUid(uid) && isRemoteVideoPublishingState(state, reason)) {
                updateMemberVideoRuntime(uid, true);
                getMainView(uid);
                MeetingSessionManager.getInstance().updateMembers(members);
                if (meetingMemberFragment != null) {
                    meetingMemberFragment.updateRemoteVideoState(uid, true);
                }
            } else if (isRemoteScreenShareStable(uid, state, reason)) {
                if (meetingMainFragment != null) {
                    meetingMainFragment.onRemoteScreenShareStable(uid);
                }
            }
            syncMeetingFloatWindowIfNeeded();
            refreshVisiblePage();
        });
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
    }

    /**
     * Only states that clearly mean playing or muted update the member's microphone; the member
     * page gets every raw change.
     */
    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Boolean muted = resolveRemoteAudioMuteState(state, reason);
            if (muted != null) {
                updateMemberMicRuntime(uid, muted);
                MeetingSessionManager.getInstance().updateMembers(members);
                if (memberAdapter != null) {
                    memberAdapter.notifyDataSetChanged();
                }
            }
            if (meetingMemberFragment != null) {
                meetingMemberFragment.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            }
            syncMeetingFloatWindowIfNeeded();
        });
    }

    // Returns false when the remote audio is playing, true when it is muted or stopped, null when unknown.
    private Boolean resolveRemoteAudioMuteState(int state, int reason) {
        // The playing checks run first, so a callback that matches both groups, such as STOPPED
        // with reason REMOTE_UNMUTED, counts as playing.
        if (state == Constants.REMOTE_AUDIO_STATE_STARTING
                || state == Constants.REMOTE_AUDIO_STATE_DECODING
                || reason == Constants.REMOTE_AUDIO_REASON_REMOTE_UNMUTED) {
            return false;
        }
        if (state == Constants.REMOTE_AUDIO_STATE_STOPPED
                || reason == Constants.REMOTE_AUDIO_REASON_REMOTE_MUTED
                || reason == Constants.REMOTE_AUDIO_REASON_REMOTE_OFFLINE) {
            return true;
        }
        return null;
    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
    }

    /**
     * Only clears loading and refreshes the floating window.
     */
    @Override
    public void onConnectionLost() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                Log.e("Meeting", "sdk 网络问题 连接丢失");
                syncMeetingFloatWindowIfNeeded();
            }
        });
    }

    /**
     * Only error code 17 is acted on, by ending the meeting locally; every other code is ignored.
     */
    @Override
    public void onError(int error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error != 17) {
                    return;
                }
                Log.e("videoChat", "sdk error code" + error);
                dismissLoading();
                completeMeetingExit();
            }
        });
    }

    /**
     * Warning 1033 ends the meeting with a join-failure toast; other warnings are ignored.
     */
    @Override
    public void onWarning(int warn) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (warn) {
                    case 1033:
                        dismissLoading();
                        ToastUtil.showCenter(MeetingActivity.this, MeetingActivity.this.getResources().getString(R.string.join_meeting_fail));
                        completeMeetingExit();
                        break;
                }
            }
        });
    }

    /**
     * For a share uid, mute ends the remote share and unmute starts it. For a camera uid, mute
     * drops the cached view and tells the main page through muteMainContainer, while unmute shows
     * the video. Both update runtime state and refresh the member page when it is showing.
     */
    @Override
    public void onUserMuteVideo(int uid, boolean mute) {
        boolean hasVideo = !mute;
        Log.e("meeting", "uid == " + uid + " isMute= " + mute);
        new Handler(Looper.getMainLooper()).post(() -> {
            remoteVideoStateSnapshots.remove(uid);
            if (isScreenShareUid(uid)) {
                if (mute) {
                    MeetingSessionManager.getInstance().updateRemoteScreenShare(uid, false);
                    screenideoViews.remove(uid);
                    if (meetingMainFragment != null) {
                        meetingMainFragment.onRemoteScreenShareStopped(uid);
                    }
                } else {
                    MeetingSessionManager.getInstance().updateRemoteScreenShare(uid, true);
                    getScreenView(uid);
                    if (meetingMainFragment != null) {
                        meetingMainFragment.onRemoteScreenShareStarted(uid);
                    }
                }
                syncMeetingFloatWindowIfNeeded();
                refreshVisiblePage();
                return;
            }
            if (mute) {
                mainVideoViews.remove(uid);
            }
            updateMemberVideoRuntime(uid, hasVideo);
            MeetingSessionManager.getInstance().updateMembers(members);
            if (meetingMemberFragment != null) {
                meetingMemberFragment.updateRemoteVideoState(uid, hasVideo);
                if (vpContainer.getCurrentItem() == 1) {
                    meetingMemberFragment.onPageVisible();
                }
            }
            if (meetingMainFragment != null) {
                if (!mute) {
                    meetingMainFragment.showRemoteVideo(null, uid);
                } else {
                    meetingMainFragment.muteMainContainer(uid);
                }
            }
            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();
            }
            syncMeetingFloatWindowIfNeeded();
            refreshVisiblePage();
        });
    }

    /**
     * Connection reasons 8 and 9 end the meeting with a join-failure toast; other changes are only
     * logged.
     */
    @Override
    public void onConnectionStateChanged(int connectedState, int reason) {
        Log.e("Meeting", "onConnectionStateChanged = " + connectedState + ",reason =" + reason);
        switch (reason) {
            case 8:
            case 9:
                new Handler(Looper.getMainLooper()).post(() -> {
                    dismissLoading();
                    ToastUtil.showCenter(this, this.getResources().getString(R.string.join_meeting_fail));
                    completeMeetingExit();
                });
                break;
        }
    }

    /**
     * The speaker uid is stored in the session on the calling thread, before the pages and
     * floating window update on the UI thread.
     */
    @Override
    public void onActiveSpeaker(int uid) {
        MeetingSessionManager.getInstance().setActiveSpeakerUid(uid);
        runOnUiThread(() -> {
            if (meetingMainFragment != null) {
                meetingMainFragment.onActiveSpeaker(uid);
            }
            if (meetingMemberFragment != null) {
                meetingMemberFragment.onActiveSpeaker(uid);
            }
            syncMeetingFloatWindowIfNeeded();
        });
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers,int totalVolume) {

    }

    @Override
    public void onUserMuteAudio(int uid, boolean isMuted) {
        new Handler(Looper.getMainLooper()).post(() -> {
            updateMemberMicRuntime(uid, isMuted);
            MeetingSessionManager.getInstance().updateMembers(members);
            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();
            }
            if (meetingMemberFragment != null) {
                meetingMemberFragment.remoteAudioState(isMuted, uid);
            }
            syncMeetingFloatWindowIfNeeded();
        });
    }

    @Override
    public void onExtraCallback(int event, Object... data) {

    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {

    }

    @Override
    public void onLocalVideoEvent(Constants.VideoSourceType source, int event) {

    }

    /**
     * Only the local user's quality, reported as uid 0, is considered. A toast appears when
     * MeetingNetworkQualityUtil rates it bad and allows another toast.
     */
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        if (uid != 0 || !MeetingNetworkQualityUtil.isBadNetwork(txQuality, rxQuality) || !MeetingNetworkQualityUtil.canShowToast()) {
            return;
        }
        runOnUiThread(() -> ToastUtil.showCenter(MeetingActivity.this, getResources().getString(R.string.meeting_network_bad)));
    }

    /**
     * After a committed exit it clears prompts, the floating window and the session, and releases
     * the engine if that has not happened yet. It then clears the stored current-meeting keys if
     * they still name this meeting. Receivers and callbacks are removed in every case, even when
     * the meeting continues in the floating window.
     */
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (shouldReleaseMeetingOnDestroy) {
            MeetingPermissionPromptManager.getInstance().clearAll();
            MeetingFloatWindowManager.getInstance().clear();
            MeetingSessionManager.getInstance().clearSession();
            releaseMeetingResources();
        }
        super.onDestroy();
        if (shouldReleaseMeetingOnDestroy
                && meetingInfo != null
                && TextUtils.equals(SharedPrefsHelper.getValue("CurrentMeetingNumber", ""), meetingInfo.meetingNumber)) {
            SharedPrefsHelper.putValue("CurrentMeetingNumber", "");
            SharedPrefsHelper.putValue("CurrentMeetingChatKey", "");
        }
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
            handler.removeCallbacks(hideChatRunnable);
        }
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
        unregisterScreenStateReceiver();
        detachRtcCallbacks();
    }


    /**
     * Unless exiting, RTC callbacks go to MeetingService while the activity is not visible, and
     * the floating window is refreshed. A finishing activity with a committed exit, not
     * minimizing, releases resources here.
     */
    @Override
    protected void onStop() {
        MeetingSessionManager.getInstance().setMeetingUiForeground(false);
        if (!shouldReleaseMeetingOnDestroy && !meetingExitInProgress) {
            detachRtcCallbacks();
            enableMeetingServiceRtcSync();
        }
        if (!isFinishing() && !meetingExitInProgress) {
            syncMeetingFloatWindowIfNeeded();
        }
        if (isFinishing() && shouldReleaseMeetingOnDestroy && !minimizingToFloat) {
            Log.e("meeting", "走这里");
            releaseMeetingResources();
        }
        super.onStop();
    }

    // Remote video is decoding after an unmute or a network recovery.
    private boolean isRemoteVideoPublishingState(int state, int reason) {
        return state == Constants.REMOTE_VIDEO_STATE_DECODING
                && (reason == REMOTE_VIDEO_REASON_REMOTE_UNMUTED
                || reason == REMOTE_VIDEO_REASON_NETWORK_RECOVERY);
    }

    /**
     * Co-host changes and removal need confirmation; mute and video actions do not.
     */
    private boolean requiresMemberActionConfirm(int actionCode) {
        return actionCode == MemberSettingInfo.TYPE_SET_COHOST || actionCode == MemberSettingInfo.TYPE_CANCEL_COHOST || actionCode == MemberSettingInfo.TYPE_REMOVE_MEMBER;
    }

    /**
     * Brings the meeting back to the foreground. It turns off the floating window and retakes RTC
     * callbacks, with a full restore after screen-on or a plain attach otherwise. It reapplies a
     * live snapshot's local state, audio route and video, then calls flush on the permission
     * prompt manager and requests insets again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("splash", "走这里");
        Log.e("splash", "shareuid = " + shareScreenUid);
        minimizingToFloat = false;
        MeetingFloatWindowManager.getInstance().disableForCurrentSession();
        if (meetingExitInProgress || shouldReleaseMeetingOnDestroy) {
            return;
        }
        registerScreenStateReceiver();
        disableMeetingServiceRtcSync();
        if (pendingScreenOnRestore) {
            pendingScreenOnRestore = false;
            restoreRtcCallbacksFromService();
        } else {
            attachRtcCallbacks();
            MeetingSessionManager.getInstance().setMeetingUiForeground(true);
        }
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        if (meetingInfo != null
                && snapshot.meetingActive
                && TextUtils.equals(snapshot.meetingNumber, meetingInfo.meetingNumber)
                && snapshot.localAgoraUid > 0) {
            boolean speakerRouteSnapshot = snapshot == null || !snapshot.useEarphone;
            applyForegroundSessionState(snapshot);
            ensureRtcOptionsForForegroundSession(snapshot);
            // The route is applied now and again after AUDIO_ROUTE_RESTORE_DELAY_MS.
            applyAudioRouteState(speakerRouteSnapshot);
            rlRootView.postDelayed(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                applyAudioRouteState(speakerRouteSnapshot);
            }, AUDIO_ROUTE_RESTORE_DELAY_MS);
            applyRestoredVideoState(snapshot);
        }
        refreshVisiblePage();
        updateKeepScreenOnForMeeting();
        MeetingPermissionPromptManager.getInstance().flush();
        rlRootView.requestApplyInsets();
    }

    /**
     * super is not called, so Back only hides the keyboard and never leaves. Leaving goes through
     * the exit dialog, and minimizing through the back icon.
     */
    @Override
    public void onBackPressed() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(edChatInput.getWindowToken(), 0);
        }
    }

    /**
     * Prompts are allowed until the activity starts finishing.
     */
    @Override
    public boolean canShowPrompt() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Lifts the local mute, then turns the microphone on.
     */
    @Override
    public void onAcceptUnmute() {
        applyMuteSettingLocally(localUserId, false);
        applyLocalMicState(true);
    }

    /**
     * Lifts the local video ban, then opens the camera.
     */
    @Override
    public void onAcceptOpenVideo() {
        applyBanVideoSettingLocally(localUserId, false);
        openCamera();
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_meeting;
    }

    @Override
    public Context getPromptContext() {
        return this;
    }

}

