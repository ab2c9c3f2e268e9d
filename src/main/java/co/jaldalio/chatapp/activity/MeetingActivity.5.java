package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.FunctionItemAdapter;
import co.jaldalio.chatapp.adapter.MemberAdapter;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMeetingView;
import co.jaldalio.chatapp.fragment.MeetingMainFragment;
import co.jaldalio.chatapp.fragment.MeetingMemberFragment;
import co.jaldalio.chatapp.model.MeetingFunctionItem;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.presenter.MeetingPresenter;
import co.jaldalio.chatapp.service.MediaProjectionService;
import co.jaldalio.chatapp.utils.MeetingPermissionPromptManager;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngineEx;
import io.agora.rtc2.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Meeting screen. It drives the local mic, camera and screen share through the RTC engine, and
 * mirrors each change into the function bar, the member list, both fragments,
 * MeetingSessionManager and the float window.
 */
public class MeetingActivity extends BaseActivity<IMeetingView, MeetingPresenter> implements IMeetingView, DuringCallEventHandler, MeetingPermissionPromptManager.PromptHost, MeetingPermissionPromptManager.PromptActionHandler {

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.rl_meeting_function)
    RelativeLayout rlMeetingFunction;
    @BindView(R.id.rv_function)
    RecyclerView rvFunction;
    @BindView(R.id.ll_stop_share)
    LinearLayout llStopShare;

    private FunctionItemAdapter functionItemAdapter;
    private MemberAdapter memberAdapter;
    private MeetingMainFragment meetingMainFragment;
    private MeetingMemberFragment meetingMemberFragment;

    /**
     * True means the microphone is open. applyLocalMicState stores its micOn argument here, and
     * the field starts true.
     */
    private boolean isVoiceMute = true;
    private boolean isCameraShow = false;
    private boolean isShareScreen = false;
    private int shareScreenUid;
    private RtcEngineEx mRtcEngine;
    private int mUid;
    private MeetingResponse.CreateMeeting meetingInfo;
    private List<MeetingMember> members;
    private String localUserId;
    private TextureView mLocalSurface;

    private int functionPosition;
    private float topDistance;
    private float bottomDistance;
    /**
     * This second connection carries only the screen-share track, so it can be joined and left
     * separately from the main channel.
     */
    private RtcConnection screenConnection = new RtcConnection();

    /**
     * Screen-share views are keyed by uid. stopShareScreen removes the entry for the sharing uid.
     */
    private Map<Integer, TextureView> screenideoViews = new HashMap<>();
    private List<MeetingFunctionItem> functionItems;
    private ChannelMediaOptions rtcoptions;

    private void showUI() {
        if (rlTop == null || rlMeetingFunction == null) {
            return;
        }
        isUIVisible = true;
        // 添加动画效果
        rlTop.setVisibility(View.VISIBLE);
        // Translation and alpha are reset to 0 and 1 to undo whatever offset and fade hideUI left
        // behind.
        rlTop.animate()
                .translationY(0)
                .alpha(1f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(320)
                .start();

        rlMeetingFunction.setVisibility(View.VISIBLE);
        rlMeetingFunction.animate()
                .translationY(0)
                .alpha(1f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(320)
                .start();
    }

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
                    .setDuration(320)
                    .start();
        } else {
            rlTop.setVisibility(View.GONE);
        }

        rlMeetingFunction.animate()
                .translationY(bottomDistance)
                .alpha(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(320)
                .start();
        // This runs right after the animation starts, so the bar becomes GONE at once rather than
        // after the 320 ms slide.
        rlMeetingFunction.setVisibility(View.GONE);
    }

    /**
     * 初始化底部功能
     */
    private void initBottomFunction() {
        memberAdapter = new MemberAdapter();
        memberAdapter.setNewInstance(new ArrayList<MeetingMember>());

        // Six columns, so every six function items form one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        rvFunction.setLayoutManager(layoutManager);
        rvFunction.setHorizontalScrollBarEnabled(false);

        initFunctionData();
        functionItemAdapter = new FunctionItemAdapter();
        functionItemAdapter.setNewInstance(functionItems);
        functionItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                restartAutoHide();
                MeetingFunctionItem meetingFunctionItem = functionItems.get(position);
                functionPosition = position;
                // The loading payload is sent for every click before the type is checked,
                // including when a branch below refuses the action.
                adapter.notifyItemChanged(position,"payload_loading");
                // Type codes are 1 microphone, 2 camera, 3 screen share, 5 member list, 6 chat and
                // 7 meeting info. The status updaters below find items by the same codes.
                switch (meetingFunctionItem.type){
                    case 1:{
                        if (mRtcEngine != null) {
                            // isVoiceMute is true while the mic is open, so this asks for the
                            // opposite state. Turning the mic on while the host has muted the user
                            // is refused with a tip.
                            boolean nextMuted = !isVoiceMute;
                            if (!isVoiceMute && isLocalMutedByHost()) {
                                ToastUtil.showCenter(MeetingActivity.this, getString(R.string.meeting_muted_by_host_tip));
                                break;
                            }
                            applyLocalMicState(nextMuted);
                        }

                        break;
                    }
                    case 2:{
                        if (isShareScreen) {
                            ToastUtil.showCenter(MeetingActivity.this, getResources().getString(R.string.sharing_cant_camera));
                            return;
                        }

                        // A host ban blocks only opening the camera. Closing is always allowed.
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
                    case 3:{
                        if (isShareScreen){
                            stopShareScreen();
                            return;
                        }
                        // Sharing is offered only to the host, and only once members is set. A
                        // second tap while sharing stops the share instead.
                        if (members != null){
                            if (meetingInfo.hostUserid.equals(localUserId)) {
                                startShareScreen();
                            }else{
                                ToastUtil.showCenter(MeetingActivity.this,getResources().getString(R.string.only_host_can_shat));
                            }
                        }
                        break;
                    }
                    case 5:{
                        showMemberDialog();
                        break;
                    }
                    case 6:{
                        Intent intent = new Intent(MeetingActivity.this, MeetingChatActivity.class);
                        intent.putExtra("meetingId", meetingInfo.meetingNumber);
                        intent.putExtra("meetingInfo", meetingInfo);
                        startActivity(intent);
                        break;
                    }
                    case 7:{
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
        Intent intent = new Intent(this, MediaProjectionService.class);
        // startForegroundService obliges the service to call startForeground promptly, or the
        // system stops it with an error.
        startForegroundService(intent);
    }

    private void stopShareScreen() {
        // This is copied first because the preview entry and the main fragment tile are keyed by
        // this uid. shareScreenUid itself is left unchanged. mRtcEngine and llStopShare must
        // already be set.
        int uid = shareScreenUid;
        isShareScreen = false;
        MeetingSessionManager.getInstance().setLocalScreenShare(false, 0);
        updateShareFunctionItemStatus(false);
        // 关闭状态
        if (members != null) {
            for (MeetingMember m : members) {
                if (m.userid.equals(localUserId)){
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
        // The main connection stops publishing the camera here rather than restoring it. The local
        // member tile is also reset to no video above and at the end.
        updateMainChannelOptions(false);
        mRtcEngine.setupLocalVideo(new VideoCanvas(null));
        // The handler is detached before leaving, so the leave on screenConnection does not report
        // back through eventHandler.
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
        if (!isShareScreen) {
            return;
        }
        // Without an engine, only the local state and the foreground service are reset.
        if (mRtcEngine == null) {
            isShareScreen = false;
            MeetingSessionManager.getInstance().setLocalScreenShare(false, 0);
            stopMediaProjectionService();
            return;
        }
        // If the normal teardown throws partway, each engine step is retried on its own so one
        // failure cannot skip the rest. The share flag, session state and projection service are
        // cleared in either case.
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
        // Each step has its own try, so a failure in one still lets the others run. isShareScreen
        // and the session state are left untouched.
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

    private void resetScreenShareStartAfterFailure(boolean startPreviewWasInvoked) {
        // Capture and preview are undone only if startPreview was reached. The share state is
        // reset in every case.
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

    private void closeLocalCameraForScreenShareIfNeeded() {
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        // Nothing is done only when all three agree the camera is off: the local flag, the session
        // snapshot and the absence of a local surface.
        if (!isCameraShow && (snapshot == null || !snapshot.localVideoEnabled) && mLocalSurface == null) {
            return;
        }
        closeCamera();
        // The surface is detached and dropped, so the next getLocalSurfaceView builds a fresh
        // TextureView with no parent.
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

    private void updateKeepScreenOnForMeeting() {
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        // The screen stays on only while the session snapshot shows an active meeting with this
        // activity's meeting number. Any mismatch or missing data clears the flag.
        if (meetingInfo == null || snapshot == null || !snapshot.meetingActive ||
                !TextUtils.equals(snapshot.meetingNumber, meetingInfo.meetingNumber)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * rtcoptions is one shared object, so this call also resends whatever publishMicrophoneTrack
     * was last set to. Role and profile are forced on every call. A host video ban overrides a
     * requested camera publish. Screen video and audio are never published on the main connection,
     * because sharing uses screenConnection.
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
     * Each status updater changes only the first item with its type code (2 here, 1 for mic, 3 for
     * share) and sends a partial payload refresh for that position.
     */
    private void updateCameraFunctionItemStatus(boolean isOpen) {
        if (functionItems == null || functionItemAdapter == null) {
            return;
        }
        for (int i = 0; i < functionItems.size(); i++) {
            MeetingFunctionItem item = functionItems.get(i);
            if (item.type == 2) {
                item.status = isOpen ? 1 : 0;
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
            if (item.type == 1) {
                item.status = isOpen ? 1 : 0;
                functionItemAdapter.notifyItemChanged(i,"playload");
                break;
            }
        }
    }

    /**
     * This also changes the shared rtcoptions, so the camera and screen flags from the last call
     * are sent again unchanged. A host mute forces the microphone track off whatever is requested.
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
        // This is set only after every update above, so an early return on a host mute leaves the
        // flag unchanged.
        isVoiceMute = micOn;
    }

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
                // Each open calls getLocalSurfaceView. With both fragments present, the canvas is
                // bound and the preview restarted twice, and both fragments receive the same
                // TextureView instance.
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
            if (item.type == 3) {
                item.status = isOpen ? 1 : 0;
                functionItemAdapter.notifyItemChanged(i,"playload");
                break;
            }
        }
    }
    /**
     * One TextureView is reused across calls, but every call rebinds the canvas and restarts the
     * camera preview. mRtcEngine must be set.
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

    private View localSharePreviewView;

    private void startShareScreen(){
        // Screen sharing continues only if the notification permission request returns with
        // nothing denied. Otherwise nothing is shown. The share itself starts after the presenter
        // answers requestScreen.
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

    private boolean isUIVisible = true;

}
