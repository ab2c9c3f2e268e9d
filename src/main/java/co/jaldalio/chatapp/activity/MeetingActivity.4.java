package co.jaldalio.chatapp.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.MeetingChatContentAdapter;
import co.jaldalio.chatapp.adapter.MemberAdapter;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMeetingView;
import co.jaldalio.chatapp.fragment.MeetingMainFragment;
import co.jaldalio.chatapp.model.MeetingChatContent;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.model.MeetingMessageResponse;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.presenter.MeetingPresenter;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.MeetingMessageUtils;
import co.jaldalio.chatapp.utils.MeetingPermissionPromptManager;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeetingActivity extends BaseActivity<IMeetingView, MeetingPresenter> implements IMeetingView, DuringCallEventHandler, MeetingPermissionPromptManager.PromptHost, MeetingPermissionPromptManager.PromptActionHandler {

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.vp_container)
    ViewPager2 vpContainer;
    @BindView(R.id.rl_meeting_function)
    RelativeLayout rlMeetingFunction;
    @BindView(R.id.rl_rv_chat)
    RelativeLayout rlRvChat;
    @BindView(R.id.rv_meeting_chat_content)
    RecyclerView rvMeetingChatContent;
    @BindView(R.id.ll_meeting_input_content)
    LinearLayout llMeetingInputContent;
    @BindView(R.id.rl_input_bottom)
    RelativeLayout rlInputBottom;
    @BindView(R.id.tv_chat_input)
    TextView tvChatInput;
    @BindView(R.id.ed_chat_input)
    EditText edChatInput;
    private boolean isInputing;

    private boolean isUIVisible = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hideRunnable;
    private float topDistance;
    private float bottomDistance;
    private boolean isCameraShow;
    private MeetingMainFragment meetingMainFragment;
    private MemberAdapter memberAdapter;
    private List<MeetingMember> members;
    private boolean shouldReleaseMeetingOnDestroy;
    private boolean meetingExitInProgress;
    private String localUserId;
    private MeetingResponse.CreateMeeting meetingInfo;
    private final Set<Integer> pendingRtcMemberUids = new HashSet<>();
    private final Map<Integer, Integer> remoteMicRuntimeStates = new HashMap<>();
    private final Map<Integer, Integer> remoteVideoRuntimeStates = new HashMap<>();
    private final Map<Integer, RemoteVideoStateSnapshot> remoteVideoStateSnapshots = new HashMap<>();
    private final Map<Integer, Long> recentOfflineMembers = new HashMap<>();
    private final Map<Integer, Long> pendingDroppedOfflineValidationUids = new HashMap<>();
    private final Map<Integer, MeetingMember> recentRtcMemberProfiles = new HashMap<>();
    private List<MeetingChatContent> contentList = new ArrayList<>();
    private MeetingChatContentAdapter contentAdapter;
    private final Runnable hideChatRunnable = this::hideChatOverlay;
    private long lastClickTime = 0;
    private float downX, downY;
    private boolean isMoving = false;
    private EmojiKeyboard emojiKeyboard;
    private boolean ignoreRootToggleForCurrentTouch;
    private Map<Integer, TextureView> mainVideoViews = new HashMap<>();

    /**
     * Rebuilds the member list from a fetched list while keeping what only this device knows.
     * Users seen offline in the last 5 s are dropped first, and blank profile fields are filled
     * from the current entry. Camera, video and speaking state always come from the current entry.
     * RTC runtime states then override mic and camera. Returns an empty list for null input, never
     * null.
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
            boolean hasKnownProfile = !TextUtils.isEmpty(runtimeMember.userid)
                    || !TextUtils.isEmpty(runtimeMember.nickName);
            // Only non-empty user ids were put in this map, so a blank or null id finds nothing
            // and the lookup falls back to the uid.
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
                // These three are copied even when the fetched entry has its own values, so
                // fetched camera data never replaces the current entry's.
                runtimeMember.cameraStatus = existing.cameraStatus;
                runtimeMember.hasVideo = existing.hasVideo;
                runtimeMember.isSpeaking = existing.isSpeaking;
            }
            // An entry with a uid but neither user id nor nickname is known only from RTC and is
            // marked as a placeholder.
            runtimeMember.isRtcPlaceholder = !hasKnownProfile && runtimeMember.agoraUid > 0;
            applyMergedMediaRuntimeState(runtimeMember);
            merged.add(runtimeMember);
            if (runtimeMember.agoraUid > 0) {
                runtimeUids.add(runtimeMember.agoraUid);
            }
        }
        // Users who joined over RTC but are not yet in the fetched list stay visible. Screen share
        // uids and uids that went offline in the last 5 s are the exceptions.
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
     * Returns the input list itself when there is nothing to filter and a new list otherwise; null
     * becomes an empty list. Null entries are dropped only on the filtering path.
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
     * Entries older than 5000 ms by wall clock are dropped, matching the timestamp written in
     * removeRemoteMemberAfterOfflineConfirmed. Example: marked at 10000, still hidden at 15000,
     * released at 15001.
     */
    private void cleanupExpiredOfflineMembers() {
        if (recentOfflineMembers.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        long hideWindowMs = 5000L;
        Iterator<Map.Entry<Integer, Long>> iterator = recentOfflineMembers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Long> entry = iterator.next();
            if (now - entry.getValue() > hideWindowMs) {
                iterator.remove();
            }
        }
    }

    private void refreshMemberDialogData() {
        if (memberAdapter == null) {
            return;
        }
        memberAdapter.updateHostPermission(canCurrentUserManageMembers(), localUserId);
        memberAdapter.setNewInstance(buildGroupedDialogMembers(members));
    }

    /**
     * A dropped uid is not removed at once. After 2 s the member list is fetched again, and
     * handlePendingDroppedOfflineValidation decides from that list. The deadline uses
     * elapsedRealtime, so wall clock changes do not move it.
     */
    private void scheduleDroppedOfflineValidation(int uid) {
        if (uid <= 0 || isScreenShareUid(uid)) {
            return;
        }
        long recheckAtMs = SystemClock.elapsedRealtime() + 2000L;
        pendingDroppedOfflineValidationUids.put(uid, recheckAtMs);
        handler.postDelayed(() -> {
            // The refetch is skipped when leaving the meeting, or when the uid was already
            // resolved and removed from the pending map in the meantime.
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
        }, 2000L);
    }

    /**
     * Only entries whose deadline has passed are settled. Each such entry leaves the pending map
     * either way, and is removed as offline only if the given list lacks its uid. Entries not yet
     * due wait for a later list.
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
            // False here, so confirming an offline user does not trigger another member request.
            removeRemoteMemberAfterOfflineConfirmed(uid, false);
        }
    }

    /**
     * Order matters. The uid is marked offline first, so any merge in the meantime filters it out.
     * The member is also removed locally before the fragment is told, so the fragment gets the
     * pruned list.
     */
    private void removeRemoteMemberAfterOfflineConfirmed(int uid, boolean refreshFromBackend) {
        pendingDroppedOfflineValidationUids.remove(uid);
        recentOfflineMembers.put(uid, System.currentTimeMillis());
        removeRtcMemberLocally(uid);
        if (meetingMainFragment != null) {
            meetingMainFragment.onUserOffline(isCameraShow ? getLocalSurfaceView() : null, uid, members);
            // With at most one member left, the fragment is told to force the self view as main.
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
     * Keeps a copy of the identity fields under the uid. Skipped for screen share uids and for
     * members with no user id, nickname or icon, since there would be nothing to reuse.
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
     * All per-uid state is cleared even when members is null. Every entry with this uid is removed
     * through the iterator, which avoids a ConcurrentModificationException, and its profile is
     * cached first.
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

    private void requestMeetingMembersIfNeeded() {
        if (meetingInfo == null || TextUtils.isEmpty(meetingInfo.meetingNumber)) {
            return;
        }
        mPresenter.getMeetingMember(meetingInfo.meetingNumber);
    }

    /**
     * The local user always takes mic and camera from the session snapshot. Remote users keep
     * their fetched values unless RTC has reported a state for their uid. hasVideo is true only
     * for camera status 1.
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
     * Bar heights are known only after the first layout pass. The listener removes itself so this
     * runs once. hideRunnable, assigned below, is already set when the callback runs, because
     * layout callbacks come after this call returns.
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

    private void startAutoHide() {
        // Cleared first so at most one hide is pending.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 10 * 1000);
    }

    private void restartAutoHide() {
        if (!isUIVisible) {
            showUI(); // 如果 UI 被隐藏，先显示
        }
        startAutoHide(); // 重置计时器
    }

    private void initChatRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short chat at the bottom of the overlay.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(false);
        rvMeetingChatContent.setLayoutManager(linearLayoutManager);
        rvMeetingChatContent.setNestedScrollingEnabled(false);
        // Both listeners return false so they never consume touches.
        rvMeetingChatContent.setOnTouchListener((v, event) -> false);
        rlRvChat.setOnTouchListener((v, event) -> false);
        contentAdapter = new MeetingChatContentAdapter();
        // This same list is changed in place later and the adapter is then notified, instead of a
        // new list being handed over.
        contentAdapter.setNewInstance(contentList);
        rvMeetingChatContent.setAdapter(contentAdapter);
        if (meetingInfo != null && !TextUtils.isEmpty(meetingInfo.meetingNumber)) {
            mPresenter.getMeetingMessage(meetingInfo.meetingNumber);
        }
    }

    @Override
    public void showMessageList(MeetingMessageResponse.DataBean dataBean) {
        // Posted to the main looper so the list and views change only on the main thread. An empty
        // result, which includes a decrypt failure, leaves the shown history as it was.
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
     * Replaces the whole history, scrolls to the newest message and shows the overlay.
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

    private void appendRealtimeMeetingMessage(MeetingChatContent content) {
        if (content == null) {
            return;
        }
        // A message already in the list is replaced in place, so repeated delivery does not
        // duplicate it.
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
     * Does nothing while there are no messages. Each call restarts the 10 s hide timer.
     */
    private void showChatOverlayTemporarily() {
        if (rlRvChat == null || contentList.isEmpty()) {
            return;
        }
        rlRvChat.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideChatRunnable);
        handler.postDelayed(hideChatRunnable, 10 * 1000);
    }

    private void hideChatOverlay() {
        if (rlRvChat == null) {
            return;
        }
        rlRvChat.setVisibility(View.GONE);
    }

    private boolean dispatchTouchToViewPager(MotionEvent sourceEvent) {
        if (vpContainer == null) {
            return false;
        }
        // The copy carries window coordinates. It is moved into the pager's own coordinates from
        // the raw screen position, then recycled after dispatch.
        MotionEvent childEvent = MotionEvent.obtain(sourceEvent);
        int[] pageLocation = new int[2];
        vpContainer.getLocationOnScreen(pageLocation);
        childEvent.setLocation(sourceEvent.getRawX() - pageLocation[0],
                sourceEvent.getRawY() - pageLocation[1]);
        boolean handled = vpContainer.dispatchTouchEvent(childEvent);
        childEvent.recycle();
        return handled;
    }

    private List<MeetingChatContent> decryptMeetingMessages(MeetingMessageResponse.DataBean dataBean) {
        try {
            // A null response is passed on as an empty string. Any exception is logged and yields
            // an empty list.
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

    private void toggleUI() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 300) { // 防抖延迟 300ms
            return;
        }
        lastClickTime = currentTime;
        // topDistance stays 0 until the first layout, so taps are ignored until then. The debounce
        // time is recorded even for taps rejected here.
        if (topDistance == 0 || isInputing) return;
        // Hiding does not start a timer; showing restarts the 10 s auto-hide.
        if (isUIVisible) hideUI();
        else {
            showUI();
            startAutoHide();
        }
    }

    /**
     * Uses screen coordinates with inclusive edges; views that are not visible never match.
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the chat overlay is shown and no input is open, touches on it go to the pager
        // underneath. Normal dispatch is the fallback when the pager does not handle them. These
        // touches bypass the tap-to-toggle tracking below.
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
                // Touches that start on a bar or the input area never toggle the bars.
                ignoreRootToggleForCurrentTouch = isTouchInView(rlTop, ev)
                        || isTouchInView(rlMeetingFunction, ev)
                        || isTouchInView(llMeetingInputContent, ev)
                        || isTouchInView(rlInputBottom, ev);
                break;

            case MotionEvent.ACTION_MOVE:
                // A move beyond 20 px on either axis turns the touch into a drag, which does not
                // toggle.
                if (Math.abs(ev.getX() - downX) > 20 || Math.abs(ev.getY() - downY) > 20) {
                    isMoving = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!isMoving && !ignoreRootToggleForCurrentTouch) {
                    // While typing, a tap outside the input area closes the input and toggles the
                    // bars; a tap inside does nothing here.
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
        // Always passed on so child views still receive the event.
        return super.dispatchTouchEvent(ev);
    }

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
}
