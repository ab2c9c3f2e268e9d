package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMeetingView;
import co.jaldalio.chatapp.fragment.MeetingMainFragment;
import co.jaldalio.chatapp.fragment.MeetingMemberFragment;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.presenter.MeetingPresenter;
import co.jaldalio.chatapp.service.MeetingService;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.MeetingFloatWindowManager;
import co.jaldalio.chatapp.utils.MeetingPermissionPromptManager;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.view.dialog.ActionChoiceDialog;
import io.agora.rtc2.RtcEngineEx;
import io.agora.rtc2.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingActivity extends BaseActivity<IMeetingView, MeetingPresenter>
        implements IMeetingView, DuringCallEventHandler, MeetingPermissionPromptManager.PromptHost, MeetingPermissionPromptManager.PromptActionHandler {

    @BindView(R.id.vp_container)
    ViewPager2 vpContainer;

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;

    private ActionChoiceDialog exitDialog;

    private MeetingMemberFragment meetingMemberFragment;

    private static final long MIN_CLICK_DELAY_MS = 500;
    private long lastExitTime = 0;
    private static final String TAG = "Meeting";
    private int mUid;
    private String localUserId;

    private RtcEngineEx mRtcEngine;// 声网引擎
    private MeetingResponse.CreateMeeting meetingInfo;// 会议详情
    private List<MeetingMember> members;
    private MeetingMainFragment meetingMainFragment;
    private boolean isCameraShow;
    private boolean isShareScreen;
    private boolean pendingScreenOnRestore;
    private boolean shouldReleaseMeetingOnDestroy;
    private boolean hasReleasedMeetingResources;
    private boolean meetingExitInProgress;
    private int shareScreenUid; // 当前的屏幕共享(数字开头为100的都是)
    private static final int REMOTE_OFFLINE_PEER_DROP = 1;
    private static final int REMOTE_VIDEO_STATE_DEBOUNCE_MS = 800;
    /**
     * Runtime states are keyed by agoraUid, with 1 meaning on and 0 meaning off. Screen-share uids
     * are never stored.
     */
    private final Map<Integer, Integer> remoteMicRuntimeStates = new HashMap<>();
    private final Map<Integer, Integer> remoteVideoRuntimeStates = new HashMap<>();
    private final Map<Integer, RemoteVideoStateSnapshot> remoteVideoStateSnapshots = new HashMap<>();
    private final Map<Integer, Long> recentOfflineMembers = new HashMap<>();
    private final Map<Integer, Long> pendingDroppedOfflineValidationUids = new HashMap<>();
    private boolean isVoiceMute = true;
    private Map<Integer, TextureView> mainVideoViews = new HashMap<>();
    private Map<Integer, TextureView> screenideoViews = new HashMap<>();

    private boolean minimizingToFloat;

    /**
     * A snapshot of the last accepted remote video state per uid, used by
     * shouldDebounceRemoteVideoState.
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
     * 显示退出/结束会议选择弹窗
     */
    private void showExitDialog() {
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
        if (meetingInfo.hostUserid.equals(localUserId)) {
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
     * Clearing shouldReleaseMeetingOnDestroy keeps the engine alive when this activity is
     * destroyed. The float window is synced while callbacks are still attached. After that, the
     * service takes over RTC sync.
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
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastExitTime < MIN_CLICK_DELAY_MS) {
            return true; // 是快速点击
        }
        lastExitTime = currentTime;
        return false; // 不是快速点击
    }

    /**
     * Marks the exit before the server request, so callbacks arriving meanwhile are ignored and no
     * float or screen-on restore happens.
     */
    private void prepareForMeetingExitRequest() {
        meetingExitInProgress = true;
        minimizingToFloat = false;
        pendingScreenOnRestore = false;
    }

    /**
     * Once completeMeetingExit has started, the exit can no longer be undone.
     */
    private void cancelMeetingExitRequest() {
        if (shouldReleaseMeetingOnDestroy) {
            return;
        }
        meetingExitInProgress = false;
        syncMeetingFloatWindowIfNeeded();
    }

    /**
     * The exit flags are set before the release, so RTC callbacks already posted to the main
     * thread bail out. The float window is suppressed before it is cleared, and the session is
     * cleared before finish().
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
     * Synchronized, and the flag is set before any work, so a second caller or a throw partway
     * through never repeats the teardown. Each step catches its own failure so later steps still
     * run. Nulling the engine makes getMainView and getScreenView return null from then on.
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
     * A rejoin cancels any pending offline record or dropped-offline validation for this uid.
     * Screen-share uids never become members.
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

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        // getMainView is called first to bind the remote canvas before the fragments show the
        // video.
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
                // The member fragment is refreshed only while the pager shows page 1.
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
     * mUid is stored before the service timer starts. The member fetch waits 500 ms and rechecks
     * meetingInfo, because the exit may have begun in between.
     */
    @Override
    public void onJoinChannelSuccess(String s, int uid, int i1) {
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

            mPresenter.startServiceTimer(this, s, meetingInfo.meetingNumber);
        });

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (meetingExitInProgress || shouldReleaseMeetingOnDestroy || meetingInfo == null) return;
            // 获取参会成员信息
            mPresenter.getMeetingMember(meetingInfo.meetingNumber);
        }, 500);

    }

    /**
     * A host-imposed mute or video ban overrides the local default. Otherwise the mic button just
     * reflects isVoiceMute.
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
     * A peer drop (reason 1) is only scheduled for validation, because the user may come back. Any
     * other reason removes the member at once. The snapshot is removed so a returning uid's first
     * video state is not debounced.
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
     * Classifies purely by the decimal text of the uid. 1001234 and 100 both count as screen
     * share, and a negative uid never does.
     */
    private boolean isScreenShareUid(int uid) {
        return String.valueOf(uid).startsWith("100");
    }

    /**
     * The runtime map wins over the member fields once set. An unknown positive non-share uid gets
     * a placeholder, and the method then calls itself once. That second call ends only if the
     * placeholder carries this agoraUid. Screen-share and non-positive uids with no matching
     * member are ignored.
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
     * Any callback seen for the uid overrides the server-provided cameraStatus and hasVideo.
     */
    private boolean isMemberRtcVideoOn(MeetingMember member) {
        if (member == null) return false;
        if (member.agoraUid > 0 && remoteVideoRuntimeStates.containsKey(member.agoraUid)) {
            return remoteVideoRuntimeStates.get(member.agoraUid) == 1;
        }
        return member.cameraStatus == 1 || member.hasVideo;
    }

    private boolean isMemberRtcMicOn(MeetingMember member) {
        if (member == null) return false;
        if (member.agoraUid > 0 && remoteMicRuntimeStates.containsKey(member.agoraUid)) {
            return remoteMicRuntimeStates.get(member.agoraUid) == 1;
        }
        return member.micStatus == 1;
    }

    /**
     * Drops a repeat of the same state and reason for a uid if it arrives within 800 ms of the
     * last accepted one. Dropped calls do not refresh the timestamp, so the window is measured
     * from the accepted call. For example, a (2,2) pair at 0 ms is accepted, at 500 ms it is
     * dropped, and at 900 ms it is accepted again.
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
     * Only the exact state 2 with reason 2 counts, and never for the local user's own share uid.
     */
    private boolean isRemoteScreenShareStable(int uid, int state, int reason) {
        return isScreenShareUid(uid)
                && !isLocalScreenShareUid(uid)
                && state == 2
                && reason == 2;
    }

    /**
     * mUid is 0 until onJoinChannelSuccess, so before that no share uid is treated as local.
     */
    private boolean isLocalScreenShareUid(int uid) {
        return isScreenShareUid(uid) && parseShareOwnerUid(uid) == mUid;
    }

    /**
     * muted=true stores 0 and muted=false stores 1, matching the 1 = on rule used by
     * isMemberRtcMicOn.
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
     * The canvas is rebound even when the view is cached, so the view is reattached to this uid
     * after a rebind. The touch listener returns false, so touches still reach the view and its
     * parents.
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

            // 渲染模式 1，媒体流类型 0（摄像头）
            VideoCanvas videoCanvas = new VideoCanvas(remoteSurfaceView, 1, uid);
            videoCanvas.sourceType = 0;
            mRtcEngine.setupRemoteVideo(videoCanvas);
            mainVideoViews.put(uid, remoteSurfaceView);
        } else {
            VideoCanvas videoCanvas = new VideoCanvas(remoteSurfaceView, 1, uid);
            videoCanvas.sourceType = 0;
            mRtcEngine.setupRemoteVideo(videoCanvas);
        }
        return remoteSurfaceView;
    }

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

            // Screen views use render mode 2 and the default sourceType, unlike camera views.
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
     * The height is 0 before layout, so 54 dp is used as a fallback.
     */
    public int getTopOverlayHeight() {
        if (rlTop != null && rlTop.getHeight() > 0) {
            return rlTop.getHeight();
        }
        return DensityUtil.dip2px(this, 54);
    }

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
        MeetingFloatWindowManager.DisplayModel model = new MeetingFloatWindowManager.DisplayModel();
        model.meetingNumber = meetingInfo.meetingNumber;
        model.meetingName = meetingInfo.meetingName;
        model.durationSeconds = MeetingSessionManager.getInstance().getSnapshot().durationSeconds;

        List<MeetingMember> activeRemoteMembers = getRemoteMembers();
        int screenUid = getRemoteScreenShareUid();
        boolean isHost = TextUtils.equals(localUserId, meetingInfo.hostUserid);

        // Only the host's local share is shown here. A non-host's own share falls through to the
        // remote branches.
        if (isHost && isShareScreen && shareScreenUid > 0) {
            model.displayUserId = localUserId;
            model.displayName = SharedPrefsHelper.getValue("nickName", "");
            model.displayIcon = SharedPrefsHelper.getValue("icon", "");
            model.backgroundUserId = localUserId;
            model.showVideo = true;
            model.sourceType = 4;
            model.targetUid = shareScreenUid;
            return model;
        }

        if (screenUid != 0) {
            MeetingMember presenter = findScreenShareOwner(screenUid);
            // If the share owner cannot be found, the first remote member stands in as presenter.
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
            model.sourceType = 3;
            model.targetUid = screenUid;
            return model;
        }

        MeetingMember speaker = findActiveRemoteSpeaker(activeRemoteMembers);
        if (speaker != null) {
            fillDisplayModel(model, speaker);
            model.showVideo = memberHasVideo(speaker);
            model.sourceType = 2;
            model.targetUid = speaker.agoraUid;
            return model;
        }

        if (isHost) {
            MeetingMember firstRemote = activeRemoteMembers.isEmpty() ? null : activeRemoteMembers.get(0);
            if (firstRemote != null) {
                fillDisplayModel(model, firstRemote);
                model.showVideo = memberHasVideo(firstRemote);
                model.sourceType = 2;
                model.targetUid = firstRemote.agoraUid;
                return model;
            }

            model.displayUserId = localUserId;
            model.displayName = SharedPrefsHelper.getValue("nickName", "");
            model.displayIcon = SharedPrefsHelper.getValue("icon", "");
            model.backgroundUserId = localUserId;
            // The local camera is hidden from the float window while sharing the screen.
            model.showVideo = isCameraShow && !isShareScreen;
            model.sourceType = 1;
            model.targetUid = mUid;
            return model;
        }

        MeetingMember host = findHostMember(activeRemoteMembers);
        if (host != null) {
            fillDisplayModel(model, host);
            model.showVideo = memberHasVideo(host);
            model.sourceType = 2;
            model.targetUid = host.agoraUid;
            return model;
        }

        MeetingMember firstRemote = activeRemoteMembers.isEmpty() ? null : activeRemoteMembers.get(0);
        if (firstRemote != null) {
            fillDisplayModel(model, firstRemote);
            model.showVideo = memberHasVideo(firstRemote);
            model.sourceType = 2;
            model.targetUid = firstRemote.agoraUid;
            return model;
        }

        model.displayUserId = localUserId;
        model.displayName = SharedPrefsHelper.getValue("nickName", "");
        model.displayIcon = SharedPrefsHelper.getValue("icon", "");
        model.backgroundUserId = localUserId;
        model.showVideo = false;
        model.sourceType = 0;
        model.targetUid = 0;
        return model;
    }

    /**
     * Display name falls back from nickName to userid to agoraUid. For example, with both strings
     * empty and agoraUid 12345, it shows "12345".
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

    /**
     * Reads only the member fields. updateMemberVideoRuntime keeps them in step with the runtime
     * map.
     */
    private boolean memberHasVideo(MeetingMember member) {
        return member != null && (member.hasVideo || member.cameraStatus == 1);
    }

    /**
     * Types 3 and 4 both use the screen view. The result can be null once the engine has been
     * released.
     */
    private View resolveMeetingFloatTextureView(MeetingFloatWindowManager.DisplayModel model) {
        if (model == null || !model.showVideo) {
            return null;
        }
        switch (model.sourceType) {
            case 1:
                return getLocalSurfaceView();
            case 2:
                return getMainView(model.targetUid);
            case 3:
            case 4:
                return getScreenView(model.targetUid);
            default:
                return null;
        }
    }

}
