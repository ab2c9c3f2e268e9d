/*
 * Decides what fills the meeting screen's large main area and the small draggable self window,
 * from a copied member list plus flags for the local camera, a remote screen share and the chosen
 * speaker. Public event methods update that state and then call renderMainLayout. It shows, in
 * order of priority, a remote screen share, then yourself when nobody else is present, then one
 * remote member as video or as avatar and name. Video views are TextureViews fetched by uid from
 * MeetingActivity and moved between containers, each detached from its old parent first. Most
 * handlers store state even when the bound views are not ready, and render later.
 */
package co.jaldalio.chatapp.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.MeetingActivity;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IMeetingMainView;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.presenter.MeetingMainPresenter;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.MeetingAvatarBackgroundUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.MeetingShareZoomLayout;

import io.agora.rtc2.RtcEngine;

import java.util.ArrayList;
import java.util.List;

public class MeetingMainFragment extends BaseFragment<IMeetingMainView, MeetingMainPresenter> implements IMeetingMainView {
    private static final String TAG = "meetingMain";
    /**
     * Minimum gap between two active-speaker switches to different members, so rapid alternating
     * reports cannot flip the main area on every callback.
     */
    private static final long ACTIVE_SPEAKER_SWITCH_INTERVAL_MS = 500L;
    @BindView(R.id.fl_main_container)
    FrameLayout flMainContainer;
    @BindView(R.id.iv_main_speaker_icon)
    CircleImageView ivMainSpeakerIcon;
    @BindView(R.id.tv_main_speaker_name)
    TextView tvMainSpeakerName;
    @BindView(R.id.rl_main_user_info)
    RelativeLayout rlMainUserInfo;
    /**
     * Uid chosen by onActiveSpeaker; 0 means none chosen, so resolveMainMember falls back to the
     * first remote host, then the first remote member.
     */
    private int currentUid;
    @BindView(R.id.rl_local_user_container)
    RelativeLayout rlLocalUserContainer;
    @BindView(R.id.fl_local_video_container)
    FrameLayout flLocalVideoContainer;
    @BindView(R.id.iv_local_speaker_icon)
    CircleImageView ivLocalSpeakerIcon;
    @BindView(R.id.tv_local_speaker_name)
    TextView tvLocalSpeakerName;
    @BindView(R.id.rl_local_user_info)
    RelativeLayout rlLocalUserInfo;
    private List<MeetingMember> members;
    /**
     * Set by openLocalCamera and cleared by muteLocalCamera; together with a non-null
     * localSurfaceView it decides whether self appears as video or as avatar.
     */
    private boolean isLocalShow;
    private TextureView localSurfaceView;
    private RtcEngine mRtcEngine;
    private int localAgoraId;
    /**
     * -1 when no remote share is active; hasRemoteScreenShare needs both remoteShareScrren and a
     * positive value here.
     */
    private int remoteShareUid = -1;
    private boolean remoteShareScrren;
    private String localNickName;
    private String localIcon;
    private String localUserId;
    private MeetingShareZoomLayout shareZoomLayout;
    /**
     * Only ever set to true, so the zoom hint appears at most once per fragment instance.
     */
    private boolean hasShownShareZoomHint;
    /**
     * While false, showRemoteScreenShare leaves the main area unchanged.
     */
    private boolean isPageVisible = true;
    /**
     * Uid currently drawn in the main area (local id, share uid or a remote member);
     * onActiveSpeaker uses it for throttling and to skip duplicate renders.
     */
    private int currentMainUid = -1;
    /**
     * SystemClock.elapsedRealtime value of the last accepted speaker switch, set only in
     * onActiveSpeaker.
     */
    private long lastActiveSpeakerSwitchAt;

    @Override
    protected MeetingMainPresenter createPresenter() {
        return new MeetingMainPresenter();
    }

    @Override
    protected void initView() {
        // Returns false so touches on the root are not consumed here and continue through normal
        // dispatch.
        rootView.setOnTouchListener((v, event) -> false);
        // Local profile is read once; showDefaultInfo, showLocalInfo and isLocalMember depend on
        // these values, which default to empty strings.
        localNickName = SharedPrefsHelper.getValue("nickName", "");
        localIcon = SharedPrefsHelper.getValue("icon", "");
        localUserId = SharedPrefsHelper.getValue("userId", "");
        initRtc();
        initListener();
    }

    private void initListener() {
        // Lets the user drag the self window inside its parent, and turns a press that barely
        // moved into a click.
        rlLocalUserContainer.setOnTouchListener(new View.OnTouchListener() {
            float lastX;
            float lastY;
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops ancestors from intercepting, so a drag on this window is not taken over by
                // a scrolling parent.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates are used because the view's own coordinates shift
                        // as it moves; deltas are measured from the previous event.
                        float dx = event.getRawX() - lastX;
                        float dy = event.getRawY() - lastY;
                        float newX = v.getX() + dx;
                        float newY = v.getY() + dy;
                        View parent = (View) v.getParent();
                        float minX = 0;
                        // Clamps to the parent's bounds, e.g. parent 1080 wide and view 300 gives
                        // maxX 780, so a computed newX of 900 becomes 780.
                        float maxX = parent.getWidth() - v.getWidth();
                        float minY = 0;
                        float maxY = parent.getHeight() - v.getHeight();
                        newX = Math.max(minX, Math.min(newX, maxX));
                        newY = Math.max(minY, Math.min(newY, maxY));
                        v.setX(newX);
                        v.setY(newY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float upMoveX = Math.abs(event.getRawX() - downX);
                        float upMoveY = Math.abs(event.getRawY() - downY);
                        // Travel under 10 px on both axes since ACTION_DOWN counts as a tap: a 6
                        // by 4 move clicks, a 12 by 0 move only drags.
                        if (upMoveX < 10 && upMoveY < 10) {
                            v.performClick();
                        }
                        break;
                    default:
                        // Other actions, such as ACTION_CANCEL, are not consumed.
                        return false;
                }
                return true;
            }
        });
    }

    private void initRtc() {
        mRtcEngine = MyApplication.getInstance().rtcEngine();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts with your own avatar and name in the main area and the self window hidden.
        showDefaultInfo();
        rlMainUserInfo.setOnTouchListener((v, event) -> {
            // Unlike the self window, lets parents intercept again, so gestures starting on the
            // main info area can reach enclosing containers.
            v.getParent().requestDisallowInterceptTouchEvent(false);
            return false; // 返回false，让父容器继续处理点击等事件
        });
    }

    public void updateMembers(List<MeetingMember> members) {
        // The list is copied so later changes by the caller do not affect it, but the member
        // objects are shared and updateMemberVideoState changes their fields.
        this.members = members == null ? new ArrayList<>() : new ArrayList<>(members);
        // With at most one member (only yourself), share state and the chosen speaker are reset
        // and self is shown without a full render.
        if (this.members.size() <= 1) {
            forceShowSelfAsMain();
            return;
        }
        renderMainLayout();
    }

    /**
     * 停止屏幕共享预览
     */
    public void stopScreenSharePreview(int screenUid) {
        // Clears share state when the stopped stream is your own (stripping the prefix gives
        // localAgoraId, e.g. 1005678 to 5678) or the current remote share.
        if (originalUIDFromScreenShare(screenUid) == localAgoraId
                || remoteShareUid == screenUid) {
            remoteShareScrren = false;
            remoteShareUid = -1;
        }
        if (!isViewReady()) {
            return;
        }
        renderMainLayout();
    }

    /**
     * A null member stands for yourself and falls back to the local name and icon; the main
     * container is emptied and hidden, detaching any video or share view.
     */
    private void showMainInfo(MeetingMember m) {
        String avatarUserId = resolveAvatarUserId(m);
        String displayName = resolveDisplayName(m);
        String avatarName = resolveAvatarName(m);
        String avatarUrl = m == null ? localIcon : m.icon;
        applyMainInfoBackground(avatarUserId);
        tvMainSpeakerName.setText(displayName);
        GlideUtils.loadAvatar(ivMainSpeakerIcon, avatarUrl, avatarName, avatarUserId);
        rlMainUserInfo.setVisibility(View.VISIBLE);
        clearMainContainer();
        flMainContainer.setVisibility(View.GONE);
    }

    /**
     * Also hides the self window, since you already fill the main area.
     */
    public void showDefaultInfo() {
        applyMainInfoBackground(localUserId);
        tvMainSpeakerName.setText(localNickName);
        GlideUtils.loadAvatar(ivMainSpeakerIcon, localIcon, localNickName, localUserId);
        rlMainUserInfo.setVisibility(View.VISIBLE);
        clearMainContainer();
        flMainContainer.setVisibility(View.GONE);
        rlLocalUserContainer.setVisibility(View.GONE);
    }

    public void showLocalInfo() {
        applyLocalInfoBackground(localUserId);
        rlLocalUserContainer.setVisibility(View.VISIBLE);
        tvLocalSpeakerName.setText(localNickName);
        GlideUtils.loadAvatar(ivLocalSpeakerIcon, localIcon, localNickName, localUserId);
    }

    /**
     * Surface and id are stored before the readiness check, so a later render can still place the
     * camera view.
     */
    public void openLocalCamera(TextureView localIvSurface, int localAgoraId) {
        isLocalShow = true;
        this.localSurfaceView = localIvSurface;
        this.localAgoraId = localAgoraId;
        if (!isViewReady()) {
            return;
        }
        renderMainLayout();
    }

    public void muteLocalCamera(int agoraId) {
        // Only the flag changes; the stored surface stays, and rendering removes it from the
        // containers and shows the avatar instead.
        isLocalShow = false;
        if (!isViewReady()) {
            return;
        }
        renderMainLayout();
    }

    public void muteMainContainer(int uid) {
        // Marks the member as without video and drops them as chosen speaker, so resolveMainMember
        // picks again.
        updateMemberVideoState(uid, false);
        if (currentUid == uid) {
            currentUid = 0;
        }
        if (!isViewReady()) {
            return;
        }
        renderMainLayout();
    }

    public void showRemoteVideo(TextureView remoteSurfaceView, int agoraId) {
        // Uids whose decimal form starts with 100 are handled by the screen-share methods instead.
        // The surface is not attached here; rendering fetches it from MeetingActivity.getMainView
        // by uid.
        if (("" + agoraId).startsWith("100")) {
            return;
        }
        updateMemberVideoState(agoraId, true);
        if (!isViewReady()) {
            return;
        }
        renderMainLayout();
    }

    public void onRemoteScreenShareStarted(int screenUid) {
        remoteShareScrren = true;
        remoteShareUid = screenUid;
        if (!isViewReady()) {
            return;
        }
        renderMainLayout();
    }

    public void onRemoteScreenShareStable(int screenUid) {
        // Shows the zoom hint once, only for the current share and only after the zoom layout
        // holds content.
        if (hasShownShareZoomHint || screenUid <= 0 || screenUid != remoteShareUid) {
            return;
        }
        if (shareZoomLayout == null || shareZoomLayout.getContentView() == null) {
            return;
        }
        hasShownShareZoomHint = true;
        shareZoomLayout.showHint();
    }

    public void onRemoteScreenShareStopped(int screenUid) {
        // A stop for a different share uid is ignored, so an older share ending cannot clear a
        // newer one.
        if (remoteShareUid != screenUid) {
            return;
        }
        remoteShareScrren = false;
        remoteShareUid = -1;
        if (!isViewReady()) {
            return;
        }
        renderMainLayout();
    }

    public void onActiveSpeaker(int uid) {
        // Ignored during a remote share, for non-positive uids, your own uid, unknown members and
        // members recognised as local.
        if (remoteShareScrren || uid <= 0 || uid == localAgoraId) {
            return;
        }
        MeetingMember speaker = findMemberByUid(uid);
        if (speaker == null || isLocalMember(speaker)) {
            return;
        }

        long now = SystemClock.elapsedRealtime();
        // Throttle: switching away from a different member on screen is refused within 500 ms of
        // the last switch, e.g. switched at 10000 ms, a report at 10300 ms is ignored, one at
        // 10600 ms is accepted.
        if (currentMainUid > 0
                && currentMainUid != uid
                && now - lastActiveSpeakerSwitchAt < ACTIVE_SPEAKER_SWITCH_INTERVAL_MS) {
            return;
        }
        // Already chosen and already on screen, so rendering again would change nothing.
        if (currentUid == uid && currentMainUid == uid) {
            return;
        }

        currentUid = uid;
        lastActiveSpeakerSwitchAt = now;
        renderMainLayout();
    }

    /**
     * With useVideo false and an unknown uid, the info panel is only made visible and keeps
     * whatever it showed before.
     */
    private void showMainContainer(int uid, boolean useVideo) {
        if (!isAdded()) {
            return;
        }
        if (useVideo) {
            // requireActivity cannot throw here because of the isAdded check above.
            TextureView view = ((MeetingActivity) requireActivity()).getMainView(uid);
            MeetingMember targetMember = findMemberByUid(uid);
            // No video view exists yet for this uid, so the member's avatar and name are shown.
            if (view == null) {
                showMainInfo(targetMember);
                return;
            }
            MeetingAvatarBackgroundUtil.applySolidBackground(flMainContainer, resolveAvatarUserId(targetMember));
            flMainContainer.setVisibility(View.VISIBLE);
            rlMainUserInfo.setVisibility(View.GONE);
            // Already the only child, so only the self window is raised; no detach or re-add.
            if (view.getParent() == flMainContainer && flMainContainer.getChildCount() == 1 && flMainContainer.getChildAt(0) == view) {
                rlLocalUserContainer.bringToFront();
                return;
            }
            // An Android view may have only one parent; addView throws IllegalStateException for a
            // view still attached elsewhere.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            clearMainContainer();
            flMainContainer.addView(view);
            rlLocalUserContainer.bringToFront();
        } else {
            rlMainUserInfo.setVisibility(View.VISIBLE);
            clearMainContainer();
            flMainContainer.setVisibility(View.GONE);
            MeetingMember meetingMember = findMemberByUid(uid);
            if (meetingMember != null) {
                showMainInfo(meetingMember);
            }
        }
    }


    /**
     * Strips a leading 100 when more digits follow: 1005678 gives 5678, 1000 gives 0, and 100
     * alone or 2005 come back unchanged.
     */
    public int originalUIDFromScreenShare(int screenUid) {
        String uidStr = String.valueOf(screenUid);
        if (uidStr.startsWith("100") && uidStr.length() > 3) {
            try {
                return Integer.parseInt(uidStr.substring(3));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return screenUid;
    }

    public void onUserJoined(int agoraId) {
        // Joins of share streams do not change the layout.
        if (("" + agoraId).startsWith("100")) {
            return;
        }
        if (!isViewReady()) {
            return;
        }
        renderMainLayout();
    }

    @Override
    public void loadVisible() {
        // Rendering on every visibility callback also picks up state that changed while the page
        // was hidden.
        super.loadVisible();
        isPageVisible = true;
        renderMainLayout();
    }

    public void onPageVisible() {
        isPageVisible = true;
        renderMainLayout();
    }

    public void onPageHidden() {
        isPageVisible = false;
    }

    public void onUserOffline(TextureView remoteSurfaceView, int agoraId, List<MeetingMember> members) {
        // Same copy and at-most-one-member rule as updateMembers; a departing chosen speaker is
        // dropped first so resolveMainMember picks again.
        this.members = members == null ? new ArrayList<>() : new ArrayList<>(members);
        if (agoraId == currentUid) {
            currentUid = 0;
        }
        if (this.members.size() <= 1) {
            forceShowSelfAsMain();
            return;
        }
        if (!isViewReady()) {
            return;
        }
        renderMainLayout();
    }

    public void setMineUid(int agoraUid) {
        localAgoraId = agoraUid;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_meeting_main;
    }

    /**
     * Priority: remote share, then self alone, then the resolved remote member. The self window is
     * shown whenever any remote member exists.
     */
    private void renderMainLayout() {
        if (!isAdded() || !isViewReady()) {
            return;
        }
        if (hasRemoteScreenShare()) {
            // If the page is hidden or no share view exists yet, this leaves the main area
            // unchanged, but the self window is still updated.
            showRemoteScreenShare();
            showLocalWindowIfNeeded(false);
            return;
        }
        if (!hasRemoteMember()) {
            showSelfAsMain();
            return;
        }
        MeetingMember targetMember = resolveMainMember();
        if (targetMember == null) {
            showSelfAsMain();
            return;
        }
        // Recorded before drawing so onActiveSpeaker compares against the member now on screen.
        currentMainUid = targetMember.agoraUid;
        showLocalWindowIfNeeded(false);
        // Either flag tries video; showMainContainer falls back to the avatar when no TextureView
        // exists for the uid.
        if (targetMember.hasVideo || targetMember.cameraStatus == 1) {
            showMainContainer(targetMember.agoraUid, true);
        } else {
            showMainInfo(targetMember);
            rlMainUserInfo.setVisibility(View.VISIBLE);
            clearMainContainer();
            flMainContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The self window is hidden and emptied because the local surface moves to the main area.
     */
    private void showSelfAsMain() {
        currentMainUid = localAgoraId;
        rlLocalUserContainer.setVisibility(View.GONE);
        flLocalVideoContainer.removeAllViews();
        flLocalVideoContainer.setVisibility(View.GONE);
        rlLocalUserInfo.setVisibility(View.VISIBLE);
        // Both a camera flag and a stored surface are needed to show self as video.
        if (isLocalShow && localSurfaceView != null) {
            MeetingAvatarBackgroundUtil.applySolidBackground(flMainContainer, localUserId);
            rlMainUserInfo.setVisibility(View.GONE);
            flMainContainer.setVisibility(View.VISIBLE);
            if (localSurfaceView.getParent() == flMainContainer && flMainContainer.getChildCount() == 1 && flMainContainer.getChildAt(0) == localSurfaceView) {
                return;
            }
            if (localSurfaceView.getParent() != null) {
                ((ViewGroup) localSurfaceView.getParent()).removeView(localSurfaceView);
            }
            clearMainContainer();
            // Re-adding only when needed avoids detaching a view that is already in place.
            flMainContainer.addView(localSurfaceView);
        } else {
            showDefaultInfo();
        }
    }

    /**
     * Share state and chosen speaker are reset even when views are not ready, so the next render
     * starts from self; nothing is drawn in that case.
     */
    public void forceShowSelfAsMain() {
        remoteShareScrren = false;
        remoteShareUid = -1;
        currentUid = 0;
        if (!isViewReady()) {
            return;
        }
        showSelfAsMain();
    }

    private void showLocalWindowIfNeeded(boolean forceInfoOnly) {
        // No remote member means self is in the main area, so the small window stays hidden.
        if (!hasRemoteMember()) {
            rlLocalUserContainer.setVisibility(View.GONE);
            return;
        }
        rlLocalUserContainer.setVisibility(View.VISIBLE);
        // Shows the avatar when the camera is off or no surface was stored.
        if (forceInfoOnly || !isLocalShow || localSurfaceView == null) {
            flLocalVideoContainer.removeAllViews();
            flLocalVideoContainer.setVisibility(View.GONE);
            rlLocalUserInfo.setVisibility(View.VISIBLE);
            showLocalInfo();
        } else {
            MeetingAvatarBackgroundUtil.applyRoundedBackground(rlLocalUserContainer, localUserId);
            MeetingAvatarBackgroundUtil.applyRoundedBackground(flLocalVideoContainer, localUserId);
            rlLocalUserInfo.setVisibility(View.GONE);
            flLocalVideoContainer.setVisibility(View.VISIBLE);
            // Already the only child, so only the window is raised.
            if (localSurfaceView.getParent() == flLocalVideoContainer && flLocalVideoContainer.getChildCount() == 1 && flLocalVideoContainer.getChildAt(0) == localSurfaceView) {
                rlLocalUserContainer.bringToFront();
                return;
            }
            if (localSurfaceView.getParent() != null) {
                ((ViewGroup) localSurfaceView.getParent()).removeView(localSurfaceView);
            }
            flLocalVideoContainer.removeAllViews();
            flLocalVideoContainer.addView(localSurfaceView);
        }
        rlLocalUserContainer.bringToFront();
    }

    /**
     * Returns without drawing when the page is hidden or the activity has no view for
     * remoteShareUid; currentMainUid is then left as it was.
     */
    private void showRemoteScreenShare() {
        if (!isPageVisible) {
            return;
        }
        TextureView view = ((MeetingActivity) requireActivity()).getScreenView(remoteShareUid);
        if (view == null) {
            return;
        }
        currentMainUid = remoteShareUid;
        MeetingAvatarBackgroundUtil.applySolidBackground(flMainContainer, localUserId);
        rlMainUserInfo.setVisibility(View.GONE);
        flMainContainer.setVisibility(View.VISIBLE);
        attachShareViewToMain(view);
    }

    /**
     * Target structure: the main container holds only the zoom layout, which in turn holds the
     * share view.
     */
    private void attachShareViewToMain(View view) {
        if (view == null || flMainContainer == null) {
            return;
        }
        MeetingShareZoomLayout shareZoomLayout = ensureShareZoomLayout();
        // Everything is already in place, so only the self window is raised.
        if (shareZoomLayout.getParent() == flMainContainer
                && flMainContainer.getChildCount() == 1
                && flMainContainer.getChildAt(0) == shareZoomLayout
                && shareZoomLayout.getContentView() == view
                && view.getParent() == shareZoomLayout) {
            rlLocalUserContainer.bringToFront();
            return;
        }
        // A view already inside the zoom layout is left for setContentView to handle.
        if (view.getParent() != null && view.getParent() != shareZoomLayout) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Moving the zoom layout into the main container: it is detached and the main container
        // cleared first, which also empties the zoom layout.
        if (shareZoomLayout.getParent() != flMainContainer) {
            if (shareZoomLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) shareZoomLayout.getParent()).removeView(shareZoomLayout);
            }
            clearMainContainer();
            flMainContainer.addView(shareZoomLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        } else {
            // Keeps the child at index 0 and removes the rest, e.g. three children leads to two
            // removals.
            int removeCount = flMainContainer.getChildCount() - 1;
            if (removeCount > 0) {
                flMainContainer.removeViews(1, removeCount);
            }
        }
        shareZoomLayout.setContentView(view);
        rlLocalUserContainer.bringToFront();
    }

    /**
     * Created once and reused, so later renders can compare and keep the same layout.
     */
    private MeetingShareZoomLayout ensureShareZoomLayout() {
        if (shareZoomLayout == null) {
            shareZoomLayout = new MeetingShareZoomLayout(requireContext());
        }
        return shareZoomLayout;
    }

    /**
     * Content is removed from the zoom layout first, so a share view does not stay attached to it
     * after it leaves the main container.
     */
    private void clearMainContainer() {
        if (shareZoomLayout != null) {
            shareZoomLayout.removeContentView();
        }
        flMainContainer.removeAllViews();
    }

    /**
     * Order: chosen speaker, first remote host, first remote member in list order; null only when
     * no remote member exists.
     */
    private MeetingMember resolveMainMember() {
        MeetingMember current = findMemberByUid(currentUid);
        if (current != null && !isLocalMember(current)) {
            return current;
        }
        for (MeetingMember member : safeMembers()) {
            if (member != null && !isLocalMember(member) && member.isHost) {
                return member;
            }
        }
        for (MeetingMember member : safeMembers()) {
            if (member != null && !isLocalMember(member)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Linear scan; the first match in list order wins.
     */
    private MeetingMember findMemberByUid(int uid) {
        for (MeetingMember member : safeMembers()) {
            if (member != null && member.agoraUid == uid) {
                return member;
            }
        }
        return null;
    }

    /**
     * Unknown uids are ignored; the change is made on the shared member object.
     */
    private void updateMemberVideoState(int uid, boolean hasVideo) {
        MeetingMember member = findMemberByUid(uid);
        if (member == null) {
            return;
        }
        member.hasVideo = hasVideo;
        member.cameraStatus = hasVideo ? 1 : 0;
    }

    private boolean hasRemoteScreenShare() {
        return remoteShareScrren && remoteShareUid > 0;
    }

    private boolean hasRemoteMember() {
        for (MeetingMember member : safeMembers()) {
            if (member != null && !isLocalMember(member)) {
                return true;
            }
        }
        return false;
    }

    private void applyMainInfoBackground(String userId) {
        MeetingAvatarBackgroundUtil.applySolidBackground(rlMainUserInfo, userId);
    }

    private void applyLocalInfoBackground(String userId) {
        MeetingAvatarBackgroundUtil.applyRoundedBackground(rlLocalUserContainer, userId);
    }

    /**
     * Fallback order: null gives the local nickname; a placeholder or nameless member gives its
     * uid digits; then nickname, userid, positive uid, local nickname. A member with uid 4321 and
     * no names shows "4321".
     */
    private String resolveDisplayName(MeetingMember member) {
        if (member == null) {
            return localNickName;
        }
        if (shouldUseRtcFallback(member)) {
            return String.valueOf(member.agoraUid);
        }
        if (!TextUtils.isEmpty(member.nickName)) {
            return member.nickName;
        }
        if (!TextUtils.isEmpty(member.userid)) {
            return member.userid;
        }
        if (member.agoraUid > 0) {
            return String.valueOf(member.agoraUid);
        }
        return localNickName;
    }

    private String resolveAvatarName(MeetingMember member) {
        // Such members get the letter "A" as avatar name instead of uid digits.
        if (shouldUseRtcFallback(member)) {
            return "A";
        }
        return resolveDisplayName(member);
    }

    /**
     * Same fallback order as resolveDisplayName, but preferring userid; the result keys both the
     * avatar load and the background.
     */
    private String resolveAvatarUserId(MeetingMember member) {
        if (member == null) {
            return localUserId;
        }
        if (shouldUseRtcFallback(member)) {
            return String.valueOf(member.agoraUid);
        }
        if (!TextUtils.isEmpty(member.userid)) {
            return member.userid;
        }
        if (member.agoraUid > 0) {
            return String.valueOf(member.agoraUid);
        }
        return localUserId;
    }

    /**
     * True for a positive uid when the member is flagged as placeholder or has neither userid nor
     * nickname.
     */
    private boolean shouldUseRtcFallback(MeetingMember member) {
        return member != null
                && member.agoraUid > 0
                && (member.isRtcPlaceholder
                || (TextUtils.isEmpty(member.userid) && TextUtils.isEmpty(member.nickName)));
    }

    /**
     * True when the decimal form begins with 100, e.g. 1005678, but also 100 and 1001.
     */
    private boolean isScreenShareUid(int uid) {
        return String.valueOf(uid).startsWith("100");
    }

    private boolean isLocalMember(MeetingMember member) {
        if (member == null) {
            return false;
        }
        // An empty userid never matches, so an empty local id cannot mark members as local by
        // userid.
        if (!TextUtils.isEmpty(member.userid)
                && TextUtils.equals(member.userid, localUserId)) {
            return true;
        }
        return member.agoraUid > 0 && member.agoraUid == localAgoraId;
    }

    /**
     * Never returns null, so loops need no null check.
     */
    private List<MeetingMember> safeMembers() {
        return members == null ? new ArrayList<>() : members;
    }

    /**
     * These fields are nulled by unbind, so calls after the view is gone return early.
     */
    private boolean isViewReady() {
        return getView() != null
                && flMainContainer != null
                && rlMainUserInfo != null
                && rlLocalUserContainer != null
                && flLocalVideoContainer != null
                && rlLocalUserInfo != null;
    }
}
