package co.jaldalio.chatapp.activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.MemberAdapter;
import co.jaldalio.chatapp.adapter.MemberSettingAdapter;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMeetingView;
import co.jaldalio.chatapp.fragment.MeetingMainFragment;
import co.jaldalio.chatapp.fragment.MeetingMemberFragment;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.MemberSettingInfo;
import co.jaldalio.chatapp.model.ShareScreenResponse;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.MeetingPresenter;
import co.jaldalio.chatapp.utils.MeetingInviteUtil;
import co.jaldalio.chatapp.utils.MeetingPermissionPromptManager;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import co.jaldalio.chatapp.view.dialog.MeetingInfoDialog;
import co.jaldalio.chatapp.view.dialog.MeetingMemberDialog;
import co.jaldalio.chatapp.view.dialog.MemberSettingDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngineEx;
import io.agora.rtc2.ScreenCaptureParameters;
import io.agora.rtc2.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

public class MeetingActivity extends BaseActivity<IMeetingView, MeetingPresenter> implements IMeetingView, DuringCallEventHandler, MeetingPermissionPromptManager.PromptHost, MeetingPermissionPromptManager.PromptActionHandler {

    @BindView(R.id.ll_stop_share)
    LinearLayout llStopShare;
    @BindView(R.id.rl_root_view)
    RelativeLayout rlRootView;

    private MemberAdapter memberAdapter;

    private MemberSettingDialog memberSettingDialog;
    private List<MemberSettingInfo> memberSettingInfos;
    private MeetingInfoDialog meetingInfoDialog;
    private MeetingMemberDialog memberDialog;
    private CustomDialog memberActionConfirmDialog;

    private MeetingMainFragment meetingMainFragment;
    private MeetingMemberFragment meetingMemberFragment;

    private String shareScreenToken;
    private int shareScreenUid;
    private boolean isShareScreen;
    private int mUid;
    private RtcEngineEx mRtcEngine;
    private String localUserId;

    private MeetingResponse.CreateMeeting meetingInfo;
    private List<MeetingMember> members;
    private MediaProjectionManager mediaProjectionManager;
    /**
     * Slot 0 holds the projection handed to the engine. requestScreenShare clears it before each
     * new consent request, so an earlier session's projection is not reused.
     */
    private MediaProjection[] mediaProjection = new MediaProjection[1];
    private View localSharePreviewView;
    private final ScreenCaptureParameters screenCaptureParameters = new ScreenCaptureParameters();

    private RtcConnection screenConnection = new RtcConnection();
    private ChannelMediaOptions options;
    private String hostName;

    @Override
    public void requestScreen(ShareScreenResponse.DataBean data) {

        // Work is posted to the main looper because it touches dialogs and launches the consent
        // activity. A null data keeps the previous uid and token, which start as 0 and null.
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

    private void requestScreenShare() {
        mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startMediaProjectionService();
        mediaProjection[0] = null;
        Intent screenCaptureIntent;
        // From Android 14, the consent intent is limited to capturing the whole default display
        // instead of letting the user pick a single app.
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
     * If startScreenCapture or joinChannelEx returns a negative code, the preview is stopped and
     * the whole start is retried exactly once after 500 ms on the main thread. A second failure
     * resets the share state instead of retrying again.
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
        // Height keeps the display's aspect ratio at a fixed width of 1080 and is truncated to an
        // int. A 720x1600 display gives 1080 / 720 * 1600 = 2400. A landscape 2400x1080 reading
        // gives 1080 / 2400 * 1080 = 486.
        screenCaptureParameters.videoCaptureParameters.height = (int) (1080f / metrics.widthPixels * metrics.heightPixels);
        screenCaptureParameters.videoCaptureParameters.framerate = 24;
        // 应用内共享屏幕时, 可以选择不开启采集系统声音.
        boolean enableAudio = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
        screenCaptureParameters.captureAudio = enableAudio;

        // The user-approved projection must reach the engine before startScreenCapture is called.
        mRtcEngine.setExternalMediaProjection(mediaProjection[0]);
        Log.e("Meeting", "sharUid = " + shareScreenUid);
        int result = mRtcEngine.startScreenCapture(screenCaptureParameters);
        Log.e("splash", "screen status = " + result);
        if (result < 0) {
            if (!hasRetried) {
                stopScreenSharePreviewOnly();
                rlRootView.postDelayed(() -> startRealShareInternal(true), 500L);
            } else {
                resetScreenShareStartAfterFailure(true);
            }
            return;
        }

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

        // A second connection joins the same channel under shareScreenUid. meetingInfo must be
        // non-null by this point.
        screenConnection.channelId = meetingInfo.channelName;
        screenConnection.localUid = shareScreenUid;

        mRtcEngine.setScreenCaptureScenario(Constants.ScreenScenarioType.SCREEN_SCENARIO_GAMING);
        
        int screenJoinResult = mRtcEngine.joinChannelEx(shareScreenToken, screenConnection, options, eventHandler);
        if (screenJoinResult < 0) {
            if (!hasRetried) {
                stopScreenSharePreviewOnly();
                rlRootView.postDelayed(() -> startRealShareInternal(true), 500L);
            } else {
                resetScreenShareStartAfterFailure(true);
            }
            return;
        }

        // Remote streams are muted on the screen connection right after joining and again after
        // the options update. That connection therefore never plays remote audio or video
        // alongside the main connection.
        muteScreenConnectionRemoteStreams();
        // 共享流就绪后再补回发布
        options.publishScreenCaptureVideo = true;
        options.publishScreenCaptureAudio = enableAudio;
        mRtcEngine.updateChannelMediaOptionsEx(options, screenConnection);
        muteScreenConnectionRemoteStreams();
        // Set only after both the capture and the channel join have succeeded.
        isShareScreen =true;
        // Here result is never negative, but only an exact 0 marks the share item active. A
        // positive return leaves the item unchanged.
        if (result == 0) {
            updateShareFunctionItemStatus(true);
        }

        llStopShare.setVisibility(View.VISIBLE);
        if (meetingMainFragment != null) {
            // While sharing, the local camera tile for mUid is shown muted in both fragments.
            meetingMainFragment.muteLocalCamera(mUid);
        }
        if (meetingMemberFragment != null){
            meetingMemberFragment.muteLocalCamera(mUid);
        }
        syncMeetingFloatWindowIfNeeded();
    }

    private void muteScreenConnectionRemoteStreams() {
        if (mRtcEngine == null) {
            return;
        }
        // A failed mute is logged and swallowed so it cannot abort the share start.
        try {
            mRtcEngine.muteAllRemoteAudioStreamsEx(true, screenConnection);
            mRtcEngine.muteAllRemoteVideoStreamsEx(true, screenConnection);
        } catch (Exception e) {
            Log.e("Meeting", "mute screen connection remote streams failed: " + e.getMessage());
        }
    }

    private void showMeetingInfoDialog() {
        if (meetingInfoDialog == null) {
            meetingInfoDialog = new MeetingInfoDialog(this);
        }
        // The host name is resolved again each time, since the host can change while the meeting
        // runs.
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

    private void showMemberDialog() {
        if (memberDialog == null) {
            memberDialog = new MeetingMemberDialog(this);
        }
        memberDialog.setMemberAdapter(memberAdapter);
        // Host permission is refreshed on every open, because roles can change during the meeting.
        memberAdapter.updateHostPermission(canCurrentUserManageMembers(), localUserId);
        memberAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                MeetingMember item = memberAdapter.getData().get(position);
                // No menu opens for a null item, for a member the current user cannot manage, or
                // for the user's own entry.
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

            }

            @Override
            public void onAllStopCamera() {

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
                // An empty or null member list leaves the dialog's current list unchanged.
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

    private void showMemberSettingDialog(MeetingMember member) {
        // A fresh list is built for each open, so items reflect the member's current mic, video
        // and role.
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
     * The item order here is the menu order. 1 or 2 is chosen by the member's current mic state
     * and 4 or 3 by the video state. 5 or 6 (by role 2) and 7 appear only for the host, and 8
     * always appears last.
     */
    private void initSettingData(MeetingMember member) {
        if (member == null || memberSettingInfos == null) {
            return;
        }
        boolean rtcMicOn = isMemberRtcMicOn(member);
        boolean rtcVideoOn = isMemberRtcVideoOn(member);
        memberSettingInfos.add(buildMemberSettingItem(
                rtcMicOn ? 1 : 2,
                getString(rtcMicOn ? R.string.meeting_mute_member : R.string.meeting_unmute_member)));
        memberSettingInfos.add(buildMemberSettingItem(
                rtcVideoOn ? 4 : 3,
                getString(rtcVideoOn ? R.string.meeting_stop_video : R.string.meeting_request_open_video)));
        if (isCurrentUserHost()) {
            memberSettingInfos.add(buildMemberSettingItem(
                    member.role == 2 ? 6 : 5,
                    member.role == 2 ? getString(R.string.meeting_cancel_cohost) : getString(R.string.meeting_set_cohost)));
            memberSettingInfos.add(buildMemberSettingItem(7, getString(R.string.meeting_set_host)));
        }
        memberSettingInfos.add(buildMemberSettingItem(8, getString(R.string.meeting_remove_member)));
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
        // Non-host managers may act only on members with role 0.
        return member.role == 0;
    }

    private void handleMemberSettingAction(MeetingMember member, MemberSettingInfo item) {
        if (member == null || item == null || meetingInfo == null) {
            return;
        }
        // 设为主持人走单独的弹窗流程。
        if (item.type == 7) {
            showSetHostDialog(member);
            return;
        }
        if (requiresMemberActionConfirm(item.type)) {
            showMemberActionConfirmDialog(buildMemberActionConfirmMessage(member, item.type), () -> executeMemberSettingAction(member, item));
            return;
        }
        executeMemberSettingAction(member, item);
    }

    private String buildMemberActionConfirmMessage(MeetingMember member, int type) {
        String memberName = member == null ? "" : member.nickName;
        switch (type) {
            case 5:
                return getString(R.string.meeting_set_cohost_confirm, memberName);
            case 6:
                return getString(R.string.meeting_cancel_cohost_confirm, memberName);
            case 8:
                return getString(R.string.meeting_remove_member_confirm, memberName);
            default:
                // Types other than 5, 6 and 8 get no confirmation text.
                return "";
        }
    }

    private void showMemberActionConfirmDialog(String message, Runnable confirmAction) {
        if (memberActionConfirmDialog == null) {
            memberActionConfirmDialog = new CustomDialog(this);
        }
        memberActionConfirmDialog.setDetial(message);
        // The dialog is reused and its listeners are replaced on every call. It is dismissed
        // before the confirmed action runs.
        memberActionConfirmDialog.setEnsureOnClick(view -> {
            memberActionConfirmDialog.dismiss();
            if (confirmAction != null) {
                confirmAction.run();
            }
        }, getString(R.string.tv_ensure));
        memberActionConfirmDialog.setCancleOnClick(view -> memberActionConfirmDialog.dismiss(), getString(R.string.cancel));
        memberActionConfirmDialog.show();
    }

    private void executeMemberSettingAction(MeetingMember member, MemberSettingInfo item) {
        if (member == null || item == null || meetingInfo == null) {
            return;
        }
        // Loading is shown for every type. The default branch dismisses it at once so it is never
        // left up for an unknown type.
        showLoading();
        switch (item.type) {
            case 1:
                mPresenter.muteSetting(meetingInfo.meetingNumber, member.userid, true, buildMemberActionCallback(() -> applyMuteSettingLocally(member.userid, true)));
                break;
            case 2:
                // Unmuting (2) and allowing video (3) only update the stored permission locally
                // and show no success toast. Muting (1) and stopping video (4) apply the new state
                // to the member locally.
                mPresenter.muteSetting(meetingInfo.meetingNumber, member.userid, false, buildMemberActionCallback(() -> updateMutePermissionOnly(member.userid, false), false));
                break;
            case 3:
                mPresenter.banVideoSetting(meetingInfo.meetingNumber, member.userid, false, buildMemberActionCallback(() -> updateBanVideoPermissionOnly(member.userid, false), false));
                break;
            case 4:
                mPresenter.banVideoSetting(meetingInfo.meetingNumber, member.userid, true, buildMemberActionCallback(() -> applyBanVideoSettingLocally(member.userid, true)));
                break;
            case 5:
                mPresenter.coHostSetting(meetingInfo.meetingNumber, member.userid, "SET", buildMemberActionCallback(() -> applyCoHostLocally(member.userid)));
                break;
            case 6:
                // Cancelling sends an empty user id rather than the member's. The co-host is also
                // cleared locally with the same empty id.
                mPresenter.coHostSetting(meetingInfo.meetingNumber, "", "CANCEL", buildMemberActionCallback(() -> applyCoHostLocally("")));
                break;
            case 8:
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

    private MeetingPresenter.MeetingActionCallback buildMemberActionCallback(Runnable successAction, boolean showSuccessToast) {
        return new MeetingPresenter.MeetingActionCallback() {
            @Override
            public void onSuccess() {
                // The presenter callbacks are moved to the UI thread. Loading is dismissed before
                // the local update runs.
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
                    // An empty server message falls back to the generic failure text.
                    ToastUtil.showCenter(MeetingActivity.this, TextUtils.isEmpty(message) ? getString(R.string.setting_fail) : message);
                });
            }
        };
    }

    /**
     * The list must be non-null. Only nickName is matched, and the filtered result is regrouped
     * before display.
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
     * The source is copied, so the caller's list is never reordered, and null gives an empty list.
     * Members sort by group weight, then by name ignoring case. Null or empty names compare as ""
     * and so come first within their group.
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
     * Weight 0 is the host or role 1, weight 1 is role 2, and 2 is everyone else, including null
     * entries.
     */
    private int getMemberGroupWeight(MeetingMember member) {
        if (member == null) {
            return 2;
        }
        if (member.isHost || member.role == 1) {
            return 0;
        }
        if (member.role == 2) {
            return 1;
        }
        return 2;
    }

}
