package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.widget.ImageView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.MemberAdapter;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMeetingView;
import co.jaldalio.chatapp.fragment.MeetingMainFragment;
import co.jaldalio.chatapp.fragment.MeetingMemberFragment;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FetchMemberResponse;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.presenter.MeetingPresenter;
import co.jaldalio.chatapp.service.MeetingService;
import co.jaldalio.chatapp.utils.MeetingPermissionPromptManager;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.MeetingInfoDialog;
import io.agora.rtc2.RtcEngineEx;

import java.util.ArrayList;
import java.util.List;

public class MeetingActivity extends BaseActivity<IMeetingView, MeetingPresenter> implements IMeetingView, DuringCallEventHandler, MeetingPermissionPromptManager.PromptHost, MeetingPermissionPromptManager.PromptActionHandler {

    private MeetingMainFragment meetingMainFragment;
    private MeetingMemberFragment meetingMemberFragment;
    @BindView(R.id.vp_container)
    ViewPager2 vpContainer;
    private boolean isCameraShow;
    private int mUid;
    private List<MeetingMember> members;
    private MeetingResponse.CreateMeeting meetingInfo;
    private MemberAdapter memberAdapter;
    private String localUserId;
    private MeetingInfoDialog meetingInfoDialog;
    private String hostName;
    private boolean isEarphone;
    private int shareScreenUid;
    private boolean screenStateReceiverRegistered;

    @BindView(R.id.iv_change_speak)
    ImageView ivChangeSpeak;
    private RtcEngineEx mRtcEngine;
    private boolean rtcCallbacksAttached;
    private boolean shouldReleaseMeetingOnDestroy;
    private boolean meetingExitInProgress;

    private int memberFetchRetryCount;

    private Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retryFetchMembersRunnable = () -> {
        // The runnable may fire after the activity is finishing, so it re-checks before calling
        // the presenter.
        if (meetingInfo == null || isFinishing() || isDestroyed()) {
            return;
        }
        mPresenter.getMeetingMember(meetingInfo.meetingNumber);
    };

    private void applyAudioRouteState(boolean speakerphoneOn) {
        // Without an engine nothing changes, including the icon and the stored earphone state.
        if (mRtcEngine == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                // Communication mode is set before the speakerphone flag. Each step has its own
                // try so a failing AudioManager call does not stop the engine route from being
                // applied.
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
        // isEarphone is always the inverse of the speakerphone flag and is mirrored into the
        // session manager.
        isEarphone = !speakerphoneOn;
        if (ivChangeSpeak != null) {
            ivChangeSpeak.setImageResource(speakerphoneOn ? R.drawable.icon_meeting_speak : R.drawable.icon_meeting_earphone);
        }
        MeetingSessionManager.getInstance().setUseEarphone(isEarphone);
    }

    private void applyRestoredVideoState(MeetingSessionManager.MeetingSessionSnapshot snapshot) {
        if (snapshot == null || vpContainer == null) {
            return;
        }
        // Deferred through the pager's queue. The activity may finish before it runs, hence the
        // re-check.
        vpContainer.post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // While sharing the local screen the camera tile stays muted even if the camera was
            // on.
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
                    // The local user and screen-share uids are skipped; only remote camera streams
                    // get a main view here.
                    if (member == null || TextUtils.equals(member.userid, localUserId) || isScreenShareUid(member.agoraUid)) {
                        continue;
                    }
                    if (member.hasVideo || member.cameraStatus == 1) {
                        getMainView(member.agoraUid);
                    }
                }
            }
            // A remote share is restored only for a positive uid that differs from shareScreenUid.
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

    private void refreshVisiblePage() {
        if (vpContainer == null) {
            return;
        }
        if (meetingMainFragment != null) {
            // Page 0 is the main view and page 1 the member view; the one not shown is told it is
            // hidden.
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

    private void attachRtcCallbacks() {
        // The flag makes attach and detach idempotent, so the handler is never added twice or
        // removed when absent.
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
        ((MyApplication) getApplication()).remoteEventHandler(this);
        rtcCallbacksAttached = false;
    }

    private void enableMeetingServiceRtcSync() {
        // Not sent while leaving or releasing, so the service does not resume syncing a meeting
        // that is ending.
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

    private void handoffRtcCallbacksToService() {
        if (meetingExitInProgress || shouldReleaseMeetingOnDestroy) {
            return;
        }
        // The UI is marked background and its callbacks detached before the service is asked to
        // take over RTC syncing.
        MeetingSessionManager.getInstance().setMeetingUiForeground(false);
        detachRtcCallbacks();
        enableMeetingServiceRtcSync();
        syncMeetingFloatWindowIfNeeded();
    }

    private void restoreRtcCallbacksFromService() {
        if (meetingExitInProgress || shouldReleaseMeetingOnDestroy) {
            return;
        }
        // Callbacks are attached before the snapshot is applied so engine events during the
        // restore reach this activity.
        attachRtcCallbacks();
        MeetingSessionManager.getInstance().setMeetingUiForeground(true);
        restoreMembersFromSessionIfNeeded();
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        // The snapshot is applied only while it is active and belongs to this meeting number.
        if (snapshot != null && snapshot.meetingActive && meetingInfo != null && TextUtils.equals(snapshot.meetingNumber, meetingInfo.meetingNumber)) {
            // A new list is built, but the MeetingMember objects are shared with the snapshot, so
            // role changes below are seen there too.
            members = snapshot.members == null ? new ArrayList<>() : new ArrayList<>(snapshot.members);
            applyHostStateToMembers();
            applyForegroundSessionState(snapshot);
            ensureRtcOptionsForForegroundSession(snapshot);
            applyRestoredVideoState(snapshot);
        }
        onMemberUpdate(members);
        // The server list is fetched even after a restore, since the snapshot may be out of date.
        if (meetingInfo != null && !TextUtils.isEmpty(meetingInfo.meetingNumber)) {
            mPresenter.getMeetingMember(meetingInfo.meetingNumber);
        }
        syncMeetingFloatWindowIfNeeded();
    }

    private void registerScreenStateReceiver() {
        if (screenStateReceiverRegistered) {
            return;
        }
        // Screen on and off broadcasts are only delivered to receivers registered at runtime.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenStateReceiver, filter);
        screenStateReceiverRegistered = true;
    }

    private void unregisterScreenStateReceiver() {
        if (!screenStateReceiverRegistered) {
            return;
        }
        // The flag is cleared even if unregistering throws, so a later register is not skipped.
        try {
            unregisterReceiver(screenStateReceiver);
        } catch (Exception e) {
            Log.e("Meeting", "unregister screen receiver failed: " + e.getMessage());
        }
        screenStateReceiverRegistered = false;
    }

    private void disableMeetingServiceRtcSync() {
        // Unlike enabling, this is not gated by the exit flags, so it can still be sent while
        // leaving.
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


    private void updateViewPagerScroll(int memberCount) {
        if (vpContainer != null) {
            boolean scrollEnabled = memberCount > 2; // 大于两人启用滚动

            // 根据滚动状态动态启用或禁用 ViewPager2 的滚动
            if (vpContainer.isUserInputEnabled() != scrollEnabled) {
                vpContainer.setUserInputEnabled(scrollEnabled);
            }
            // With two or fewer members swiping is off, so the pager is moved back to page 0
            // without animation.
            if (!scrollEnabled && vpContainer.getCurrentItem() != 0) {
                vpContainer.setCurrentItem(0, false);
            }
        }
    }

    @Override
    public void showMember(FetchMemberResponse.DataBean fetchMember) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (meetingExitInProgress || shouldReleaseMeetingOnDestroy) {
                return;
            }
            dismissLoading();
            try {
                // A missing list is handled like an error: keep the last known members, falling
                // back to the session snapshot, and retry.
                if (fetchMember == null || fetchMember.members == null) {
                    restoreMembersFromSessionIfNeeded();
                    onMemberUpdate(members);
                    syncMeetingFloatWindowIfNeeded();
                    scheduleMemberFetchRetry();
                    return;
                }
                // A usable response resets the retry budget and cancels any pending retry, so a
                // later failure again gets up to three retries.
                memberFetchRetryCount = 0;
                handler.removeCallbacks(retryFetchMembersRunnable);
                handlePendingDroppedOfflineValidation(fetchMember.members);
                // Order matters: the merge, host and co-host sync all run before
                // applyHostStateToMembers, which reads meetingInfo.hostUserid and cohostUserid to
                // assign roles.
                members = mergeRuntimeMemberState(fetchMember.members);
                String resolvedHostUserId = resolveFetchedHostUserId(members);
                // An empty result leaves the current host untouched; only a different, non-empty
                // host id overwrites meetingInfo and the cached host for this room.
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

    private void restoreMembersFromSessionIfNeeded() {
        // A non-empty list is kept. Afterwards members is never null.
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

    private void scheduleMemberFetchRetry() {
        // At most three retries, 1500 ms apart. Removing the callback first keeps only one retry
        // pending at a time.
        if (meetingInfo == null || memberFetchRetryCount >= 3) {
            return;
        }
        memberFetchRetryCount++;
        handler.removeCallbacks(retryFetchMembersRunnable);
        handler.postDelayed(retryFetchMembersRunnable, 1500);
    }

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
     * Skips the host so one member is never both host and co-host. Returns "" when there is none,
     * which clears a previous co-host in syncFetchedCoHostToMeetingInfo.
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

    @Override
    public void showError(String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            // A pending exit that is not the final release is cancelled so the user stays in the
            // meeting and can try again.
            if (meetingExitInProgress && !shouldReleaseMeetingOnDestroy) {
                cancelMeetingExitRequest();
            }
            ToastUtil.showCenter(this, message);
        });

    }

    @Override
    public void endMeeting(BaseModel baseModel) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            // On success the exit completes; otherwise the message is shown and the exit request
            // is undone.
            if (baseModel.isCode()) {
                completeMeetingExit();
            } else {
                ToastUtil.showCenter(this, baseModel.msg);
                cancelMeetingExitRequest();
            }
        });
    }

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

    @Override
    public void changeHost(BaseModel baseModel, String newHostUserId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            if (baseModel.isCode()) {
                // Roles are changed locally only after the server accepts the change.
                ToastUtil.showCenter(this, getResources().getString(R.string.setting_success));
                applyHostChangedLocally(newHostUserId);
            } else {
                ToastUtil.showCenter(this, baseModel.msg);
            }
        });
    }

    private void applyHostStateToMembers() {
        if (members == null) {
            return;
        }
        ensurePermissionLists();
        String hostUserId = meetingInfo == null ? "" : meetingInfo.hostUserid;
        String coHostUserId = meetingInfo == null ? "" : meetingInfo.cohostUserid;
        for (MeetingMember member : members) {
            if (member == null) {
                continue;
            }
            // Host wins over co-host. Roles: 1 host, 2 co-host, 0 everyone else.
            if (hostUserId.equals(member.userid)) {
                member.isHost = true;
                member.isCoHost = false;
                member.role = 1;
            } else if (!TextUtils.isEmpty(coHostUserId) && TextUtils.equals(coHostUserId, member.userid)) {
                member.isHost = false;
                member.isCoHost = true;
                member.role = 2;
            } else {
                member.isHost = false;
                member.isCoHost = false;
                member.role = 0;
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
        // Updates are dropped while leaving or finishing. A null list is treated as empty, and
        // only fragments already added are updated.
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
}
