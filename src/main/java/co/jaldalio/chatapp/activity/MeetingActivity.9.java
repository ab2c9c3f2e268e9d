package co.jaldalio.chatapp.activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.MemberAdapter;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMeetingView;
import co.jaldalio.chatapp.fragment.MeetingMainFragment;
import co.jaldalio.chatapp.fragment.MeetingMemberFragment;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.presenter.MeetingPresenter;
import co.jaldalio.chatapp.utils.MeetingFloatWindowManager;
import co.jaldalio.chatapp.utils.MeetingNetworkQualityUtil;
import co.jaldalio.chatapp.utils.MeetingPermissionPromptManager;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingActivity extends BaseActivity<IMeetingView, MeetingPresenter> implements IMeetingView, DuringCallEventHandler, MeetingPermissionPromptManager.PromptHost, MeetingPermissionPromptManager.PromptActionHandler {
    @BindView(R.id.rl_root_view)
    RelativeLayout rlRootView;

    @BindView(R.id.vp_container)
    ViewPager2 vpContainer;

    @BindView(R.id.ed_chat_input)
    EditText edChatInput;

    private MeetingResponse.CreateMeeting meetingInfo;

    private MeetingMainFragment meetingMainFragment;
    private MeetingMemberFragment meetingMemberFragment;

    private MemberAdapter memberAdapter;

    private List<MeetingMember> members;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable hideRunnable;

    /**
     * Keyed by remote uid and only touched from main-looper posts.
     */
    private final Map<Integer, RemoteVideoStateSnapshot> remoteVideoStateSnapshots = new HashMap<>();

    /**
     * Uid of the local screen share, so it is excluded when looking for a remote share.
     */
    private int shareScreenUid;

    private InputMethodManager inputMethodManager;

    private final Runnable hideChatRunnable = this::hideChatOverlay;

    private View localSharePreviewView;

    private String localUserId;

    /**
     * Remote camera views keyed by uid. Entries are dropped on mute.
     */
    private Map<Integer, TextureView> mainVideoViews = new HashMap<>();
    /**
     * Screen-share views keyed by share uid. Entries are dropped when that share mutes.
     */
    private Map<Integer, TextureView> screenideoViews = new HashMap<>();

    private boolean minimizingToFloat;
    private boolean pendingScreenOnRestore;
    private boolean meetingExitInProgress;
    private boolean shouldReleaseMeetingOnDestroy;

    private View getLocalSharePreviewView() {
        return localSharePreviewView;
    }

    /**
     * Builds a new list, so callers may change it freely. It excludes the local user and
     * screen-share uids, which are separate streams rather than people.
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
     * Returns the first screen-share uid that is not the local share. With several remote shares,
     * which one wins depends on HashMap order. Returns 0 when there is none.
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
     * Looks up the member who owns a share uid. If no member has the parsed owner uid, it falls
     * back to the host, so an unparseable share is still attributed to someone. Returns null for
     * uid 0 or before members are loaded.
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
     * Share uids are read as the decimal text "100" followed by the owner's uid, so 1004567 maps
     * to owner 4567. Anything without that prefix, or with nothing after it ("100"), yields 0,
     * which matches no member.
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

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        Log.e("meeting","远端推送视频流 = "+uid+" state = "+state+", reason = "+reason);
        // RTC callbacks are re-posted to the main looper so members, views and the snapshot map
        // are only touched on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The debounce check runs before any member or view update, so a repeated state within
            // the debounce window changes nothing.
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
        // The playing check runs first, so reason 6 counts as unmuted even when the state alone
        // would mean stopped.
        if (state == 1
                || state == 2
                || reason == 6) {
            return false;
        }
        if (state == 0
                || reason == 5
                || reason == 7) {
            return true;
        }
        return null;
    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
    }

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

    @Override
    public void onError(int error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only error 17 ends the meeting; every other error code is ignored here.
                if (error != 17) {
                    return;
                }
                Log.e("videoChat", "sdk error code" + error);
                dismissLoading();
                completeMeetingExit();
            }
        });
    }

    @Override
    public void onWarning(int warn) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (warn) {
                    // Warning 1033 is treated as a failed join: the toast is shown and the meeting
                    // exits.
                    case 1033:
                        dismissLoading();
                        ToastUtil.showCenter(MeetingActivity.this, MeetingActivity.this.getResources().getString(R.string.join_meeting_fail));
                        completeMeetingExit();
                        break;
                }
            }
        });
    }

    @Override
    public void onUserMuteVideo(int uid, boolean mute) {
        boolean b = !mute;
        Log.e("meeting", "uid == " + uid + " isMute= " + mute);
        new Handler(Looper.getMainLooper()).post(() -> {
            // Dropping the stored snapshot makes the next remote video state for this uid bypass
            // the debounce.
            remoteVideoStateSnapshots.remove(uid);
            // Screen-share streams return early, so the member list and adapter never see share
            // uids.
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
            // The cached view is dropped on mute, so an unmute later builds a fresh one through
            // showRemoteVideo.
            if (mute) {
                mainVideoViews.remove(uid);
            }
            updateMemberVideoRuntime(uid, b);
            MeetingSessionManager.getInstance().updateMembers(members);
            if (meetingMemberFragment != null) {
                meetingMemberFragment.updateRemoteVideoState(uid, b);
                // The member page is refreshed only while it is the page on screen (index 1).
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

    @Override
    public void onConnectionStateChanged(int connectedState, int reason) {
        Log.e("Meeting", "onConnectionStateChanged = " + connectedState + ",reason =" + reason);
        // Reasons 8 and 9 are handled as a failed join, whatever the connection state is.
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

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // uid 0 is the local user's own link quality. The toast is also rate-limited by
        // canShowToast.
        if (uid != 0 || !MeetingNetworkQualityUtil.isBadNetwork(txQuality, rxQuality) || !MeetingNetworkQualityUtil.canShowToast()) {
            return;
        }
        runOnUiThread(() -> ToastUtil.showCenter(MeetingActivity.this, getResources().getString(R.string.meeting_network_bad)));
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Session state is cleared before super.onDestroy.
        if (shouldReleaseMeetingOnDestroy) {
            MeetingPermissionPromptManager.getInstance().clearAll();
            MeetingFloatWindowManager.getInstance().clear();
            MeetingSessionManager.getInstance().clearSession();
            releaseMeetingResources();
        }
        super.onDestroy();
        // The stored meeting number is cleared only when it still names this meeting, so a newer
        // meeting's entry is left alone.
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


    @Override
    protected void onStop() {
        MeetingSessionManager.getInstance().setMeetingUiForeground(false);
        // While the meeting stays alive in the background, RTC events are handed to the service so
        // the session keeps syncing with no UI.
        if (!shouldReleaseMeetingOnDestroy && !meetingExitInProgress) {
            detachRtcCallbacks();
            enableMeetingServiceRtcSync();
        }
        if (!isFinishing() && !meetingExitInProgress) {
            syncMeetingFloatWindowIfNeeded();
        }
        // Resources are released here only on a real exit. Minimizing to the float window keeps
        // the call running.
        if (isFinishing() && shouldReleaseMeetingOnDestroy && !minimizingToFloat) {
            Log.e("meeting", "走这里");
            releaseMeetingResources();
        }
        super.onStop();
    }

    // Remote video is decoding after an unmute (6) or a network recovery (2).
    private boolean isRemoteVideoPublishingState(int state, int reason) {
        return state == 2
                && (reason == 6
                || reason == 2);
    }

    private boolean requiresMemberActionConfirm(int actionCode) {
        // Only action codes 5, 6 and 8 need a confirmation; all others run directly.
        return actionCode == 5 || actionCode == 6 || actionCode == 8;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("splash", "走这里");
        Log.e("splash", "shareuid = " + shareScreenUid);
        // Coming back to the foreground ends any minimize, and the float window is disabled while
        // the full UI is showing.
        minimizingToFloat = false;
        MeetingFloatWindowManager.getInstance().disableForCurrentSession();
        // A meeting that is exiting or already marked for release gets no callbacks reattached.
        if (meetingExitInProgress || shouldReleaseMeetingOnDestroy) {
            return;
        }
        registerScreenStateReceiver();
        disableMeetingServiceRtcSync();
        // After the screen turns back on, callbacks are taken back from the service instead of
        // being attached fresh, and the flag is consumed once.
        if (pendingScreenOnRestore) {
            pendingScreenOnRestore = false;
            restoreRtcCallbacksFromService();
        } else {
            attachRtcCallbacks();
            MeetingSessionManager.getInstance().setMeetingUiForeground(true);
        }
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        // The saved session is applied only if it belongs to this meeting and a local uid was
        // assigned (greater than 0).
        if (meetingInfo != null
                && snapshot.meetingActive
                && TextUtils.equals(snapshot.meetingNumber, meetingInfo.meetingNumber)
                && snapshot.localAgoraUid > 0) {
            boolean speakerRouteSnapshot = snapshot == null || !snapshot.useEarphone;
            applyForegroundSessionState(snapshot);
            ensureRtcOptionsForForegroundSession(snapshot);
            applyAudioRouteState(speakerRouteSnapshot);
            // The audio route is applied again after 180 ms. The check skips it if the activity
            // finished in the meantime.
            rlRootView.postDelayed(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                applyAudioRouteState(speakerRouteSnapshot);
            }, 180);
            applyRestoredVideoState(snapshot);
        }
        refreshVisiblePage();
        updateKeepScreenOnForMeeting();
        MeetingPermissionPromptManager.getInstance().flush();
        rlRootView.requestApplyInsets();
    }

    @Override
    public void onBackPressed() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(edChatInput.getWindowToken(), 0);
        }
    }

    @Override
    public boolean canShowPrompt() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void onAcceptUnmute() {
        // The local mute setting is cleared before the mic is opened, so the stored setting
        // matches the live mic state.
        applyMuteSettingLocally(localUserId, false);
        applyLocalMicState(true);
    }

    @Override
    public void onAcceptOpenVideo() {
        // The video ban is lifted locally before the camera opens.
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

    /**
     * Holds the last remote video state, reason and time for one uid, which the debounce compares
     * against.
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


}
