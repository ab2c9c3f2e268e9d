package co.jaldalio.chatapp.activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.MeetingChatContentAdapter;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMeetingView;
import co.jaldalio.chatapp.fragment.MeetingMainFragment;
import co.jaldalio.chatapp.fragment.MeetingMemberFragment;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.presenter.MeetingPresenter;
import co.jaldalio.chatapp.utils.Emoji.EmojiConfigurationUtil;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.KeyboardStateObserver;
import co.jaldalio.chatapp.utils.MeetingFloatWindowManager;
import co.jaldalio.chatapp.utils.MeetingPermissionPromptManager;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.MessageKeyUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.TimeUtil;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngineEx;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MeetingActivity extends BaseActivity<IMeetingView, MeetingPresenter> implements IMeetingView, DuringCallEventHandler, MeetingPermissionPromptManager.PromptHost, MeetingPermissionPromptManager.PromptActionHandler {
    @BindView(R.id.fl_video_container)
    RelativeLayout rlContent;
    @BindView(R.id.ll_point_group)
    EmojiIndicatorView llPointGroup;
    @BindView(R.id.vp_complate_emotion_layout)
    ViewPager vpComplateEmotionLayout;
    @BindView(R.id.vp_container)
    ViewPager2 vpContainer;
    @BindView(R.id.tv_connect_time)
    TextView tvConnectTime;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.ll_stop_share)
    LinearLayout llStopShare;
    @BindView(R.id.rl_input_bottom)
    RelativeLayout rlInputBottom;
    @BindView(R.id.rv_meeting_chat_content)
    RecyclerView rvMeetingChatContent;
    @BindView(R.id.ed_chat_input)
    EditText edChatInput;
    @BindView(R.id.iv_expression)
    ImageView ivExpression;
    @BindView(R.id.ll_rootEmojiPanel)
    LinearLayout llRootEmojiPanel;
    private List<Fragment> fragmentList = new ArrayList<>();

    private MeetingMainFragment meetingMainFragment;
    private MeetingMemberFragment meetingMemberFragment;
    private MeetingChatContentAdapter contentAdapter;
    private List<MeetingMember> members;
    private MeetingResponse.CreateMeeting meetingInfo;
    private EmojiKeyboard emojiKeyboard;
    private InputMethodManager inputMethodManager;
    private boolean isInputing;
    private boolean isEmojiShow;
    private boolean isKeybordOpen;
    private boolean isEarphone;
    private RtcEngineEx mRtcEngine; // The RTC engine instance
    private ChannelMediaOptions rtcoptions; // Channel media options
    private boolean isVoiceMute = true; // Whether the microphone is enabled
    private boolean isShareScreen;
    private boolean isCameraShow;
    private int mUid;
    private String localUserId;
    private boolean restoredFromActiveSession;
    private int shareScreenUid;
    private RtcConnection screenConnection = new RtcConnection();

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
        // Restore only when the live session belongs to this same meeting and already has an Agora
        // uid; the session's copy of the meeting info then replaces the intent's copy, so host and
        // permission lists match the running call.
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

        // A cached host id fills in hostUserid only when the server left it empty; a value sent by
        // the server is never overwritten.
        String cachedHostUserId = SharedPrefsHelper.getValue(getMeetingHostCacheKey(meetingInfo.meetingNumber), "");
        if (TextUtils.isEmpty(meetingInfo.hostUserid) && !TextUtils.isEmpty(cachedHostUserId)) {
            meetingInfo.hostUserid = cachedHostUserId;
        }
        MeetingFloatWindowManager.getInstance().prepareForSession();
        MeetingSessionManager.getInstance().startSession(meetingInfo, localUserId);
        registerScreenStateReceiver();
        SharedPrefsHelper.putValue("CurrentMeetingNumber", meetingInfo.meetingNumber);
        SharedPrefsHelper.putValue("CurrentMeetingChatKey", MessageKeyUtil.getMeetingChatKey(meetingInfo.meetingNumber));
        tvNormal.setText(meetingInfo.meetingName);
        // The engine is always bound so callbacks reach this screen, but audio and video setup
        // runs only on a fresh join; re-running it would reset the settings of a call that is
        // still in progress.
        disableMeetingServiceRtcSync();
        bindRtcEngine();
        if (!restoredFromActiveSession) {
            initRtcEngine();
            setVideoParamar();
        }
    }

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

    private void bindRtcEngine() {
        mRtcEngine = (RtcEngineEx) MyApplication.getInstance().rtcEngine();
        attachRtcCallbacks();
    }
    private void initRtcEngine() {
        mRtcEngine.enableAudio();
        mRtcEngine.setAudioScenario(Constants.AUDIO_SCENARIO_GAME_STREAMING);
        mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        // The volume is reported every 200 ms, with a smoothing factor of 3 and no voice activity
        // flag.
        mRtcEngine.enableAudioVolumeIndication(200, 3, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // finish() in initView only schedules the close, so this method must check again before
        // using meetingInfo.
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
        // On a restore the channel is already joined, so joinChannel and the loading spinner are
        // skipped.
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
        emojiKeyboard.setEmoticonPanelVisibilityChangeListener(new EmojiKeyboard.OnEmojiPanelVisibilityChangeListener() {
            @Override
            public void onShowEmojiPanel(int currentKeyboardHeight) {
                isEmojiShow = true;
                // The last message stays visible above the panel.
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
        edChatInput.setOnClickListener(v ->{
            isInputing = true;
            // Focus is requested 300 ms later, after the soft keyboard has started to open, and
            // the cursor is placed at the end of the text.
            edChatInput.postDelayed(() -> {
                edChatInput.setFocusable(true);
                edChatInput.setFocusableInTouchMode(true);
                edChatInput.requestFocus();
                edChatInput.setSelection(edChatInput.getText().toString().length());
            }, 300);
            SoftInputUtils.showSoftInput(this, edChatInput);
            // The emoji panel and the keyboard are never shown together, so opening the keyboard
            // hides the panel and gives the inset back to the input bar.
            if (llRootEmojiPanel.isShown()) {
                llRootEmojiPanel.setVisibility(View.GONE);
                InsetHelper.enableInset(rlInputBottom);
            }
        });
    }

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

    private void joinChannel() {
        // Join as a broadcaster in the live broadcasting profile.
        syncPermissionFlagsFromMeetingInfo();
        rtcoptions = new ChannelMediaOptions();
        rtcoptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        rtcoptions.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
        // A member muted or video-banned by the host joins without publishing that track.
        rtcoptions.publishMicrophoneTrack = !isLocalMutedByHost();
        rtcoptions.publishCameraTrack = !isLocalVideoBannedByHost();
        rtcoptions.autoSubscribeAudio = true;
        rtcoptions.autoSubscribeVideo = true;
        // Join the channel with the meeting's token, channel name and uid.
        mRtcEngine.joinChannel(meetingInfo.agoraChannelToken, meetingInfo.channelName, meetingInfo.agoraUid, rtcoptions);
    }

    private void syncPermissionFlagsFromMeetingInfo() {
        ensurePermissionLists();
        // isVoiceMute is true when the microphone is enabled, not when it is muted, so this turns
        // the mic off for a member on the host's muted list.
        isVoiceMute = !isLocalMutedByHost();
        if (isLocalVideoBannedByHost()) {
            // A video ban only forces the camera off; it never turns the camera on.
            isCameraShow = false;
        }
    }

    /**
     * After this call both lists are non-null, so later contains and remove calls need no null
     * check.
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
     * A user who is the host is never treated as co-host, even if the same id is stored in
     * cohostUserid.
     */
    private boolean isCurrentUserCoHost() {
        return meetingInfo != null
                && !TextUtils.equals(meetingInfo.hostUserid, localUserId)
                && TextUtils.equals(meetingInfo.cohostUserid, localUserId);
    }

    /**
     * This is true if the local user is or was co-host, unless the local user is the host.
     */
    private boolean isLocalUserPreviousCoHost(String oldCohostUserId) {
        return meetingInfo != null && !TextUtils.equals(meetingInfo.hostUserid, localUserId)
                && (TextUtils.equals(localUserId, oldCohostUserId) || TextUtils.equals(meetingInfo.cohostUserid, localUserId));
    }

    private boolean canCurrentUserManageMembers() {
        return isCurrentUserHost() || isCurrentUserCoHost();
    }

    private boolean isCurrentUserPrivileged() {
        return isCurrentUserHost() || isCurrentUserCoHost();
    }

    private boolean canCurrentUserSetHost() {
        return isCurrentUserHost();
    }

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
     * The host and co-host are never restricted, even if their ids appear in mutedUserids.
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

    private void clearLocalPrivilegeRestrictionsIfNeeded() {
        if (meetingInfo == null || !isCurrentUserPrivileged()) {
            return;
        }
        ensurePermissionLists();
        boolean changed = meetingInfo.mutedUserids.remove(localUserId);
        // The remove call comes first so that both lists are always cleared; the session manager
        // is updated only if either list actually changed.
        changed = meetingInfo.banVideoUserids.remove(localUserId) || changed;
        if (changed) {
            MeetingSessionManager.getInstance().updateMeetingInfo(meetingInfo);
        }
    }

    private void initVpContainer() {
        meetingMainFragment = new MeetingMainFragment();
        meetingMemberFragment = new MeetingMemberFragment();
        // The user cannot swipe between pages, so pages change only from code. Position 0 is the
        // main page and position 1 is the member list, in the order of fragmentList.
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
        // The refresh is posted so that it runs after the pager has attached its adapter and laid
        // out.
        vpContainer.post(this::refreshVisiblePage);
    }

    private void restoreSessionUi() {
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        dismissLoading();
        syncPermissionFlagsFromMeetingInfo();
        applyForegroundSessionState(snapshot);
        ensureRtcOptionsForForegroundSession(snapshot);
        // The speakerphone is used unless the session recorded an earphone.
        applyAudioRouteState(snapshot == null || !snapshot.useEarphone);
        if (meetingMainFragment != null) {
            meetingMainFragment.setMineUid(mUid);
        }
        // The members are copied so that later edits do not change the list held by the snapshot.
        members = snapshot.members == null ? new ArrayList<>() : new ArrayList<>(snapshot.members);
        if (!members.isEmpty()) {
            applyHostStateToMembers();
        } else {
            dismissLoading();
        }
        updateLocalMicMemberState(snapshot.localAudioEnabled);
        applyRestoredVideoState(snapshot);
        updateMeetingTimerText(snapshot.durationSeconds);
        // The cached member list is shown first, and then a fresh one is requested from the
        // server.
        mPresenter.getMeetingMember(meetingInfo.meetingNumber);
    }

    private void applyForegroundSessionState(MeetingSessionManager.MeetingSessionSnapshot snapshot) {
        if (snapshot == null) {
            return;
        }
        syncPermissionFlagsFromMeetingInfo();
        mUid = snapshot.localAgoraUid;
        // The mic counts as on only if it was on in the session and the host has not muted this
        // user.
        isVoiceMute = snapshot.localAudioEnabled && !isLocalMutedByHost();
        // The camera and screen sharing never run together, so an active share forces the camera
        // off.
        isCameraShow = snapshot.localVideoEnabled && !snapshot.localScreenSharing;
        if (isLocalVideoBannedByHost()) {
            isCameraShow = false;
        }
        isShareScreen = snapshot.localScreenSharing;
        shareScreenUid = snapshot.localScreenShareUid;
        // The screen connection is rebuilt with the stored share uid so that an ongoing share can
        // still be controlled from this screen.
        screenConnection.channelId = meetingInfo.channelName;
        screenConnection.localUid = shareScreenUid;
        if (isShareScreen) {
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

    private void updateMeetingTimerText(int durationSeconds) {
        if (tvConnectTime != null) {
            // A negative duration is shown as zero.
            tvConnectTime.setText(TimeUtil.FormatMiss(Math.max(durationSeconds, 0)));
        }
    }

    /**
     * This updates the options on the already joined connection instead of joining again. Screen
     * capture is never published on the main connection; sharing uses screenConnection.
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
        // A failure is only logged, so the rest of the restored UI is still shown.
        try {
            mRtcEngine.updateChannelMediaOptions(rtcoptions);
        } catch (Exception e) {
            Log.e("Meeting", "restore main channel options failed: " + e.getMessage());
        }
    }

}
