/*
 * Shows the remote members of a meeting in a RecyclerView grid and keeps each tile's video view,
 * mic state and speaking highlight in step with events pushed in by the hosting MeetingActivity.
 * updateMembers filters the incoming list, picks one or two columns, recomputes the space left for
 * tiles and then binds TextureViews fetched from the activity. The member list `data` is mutated
 * in place by every callback. The uid-to-TextureView map is handed to the adapter by reference.
 * isPageVisible, set by onPageVisible and onPageHidden, decides whether views are bound and
 * whether the adapter is notified. A main-looper handler clears the speaker highlight 1200 ms
 * after the last speaker event.
 */
package co.jaldalio.chatapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.MeetingActivity;
import co.jaldalio.chatapp.adapter.MeetingMemberAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IMeetingMemberView;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.presenter.MeetingMemberPresenter;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.GridSpaceDecoration;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import io.agora.rtc2.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeetingMemberFragment extends BaseFragment<IMeetingMemberView, MeetingMemberPresenter> implements IMeetingMemberView {
    /**
     * How long a member stays highlighted after the most recent onActiveSpeaker call before
     * clearSpeakingState runs.
     */
    private static final long SPEAKING_HIGHLIGHT_DURATION_MS = 1200L;

    @BindView(R.id.rv_member)
    RecyclerView rvMember;

    private MeetingMemberAdapter adapter;
    /**
     * Filtered members currently shown; state callbacks flip flags on these objects directly, and
     * handleLayout gives the adapter a new list holding the same objects, so flag changes show
     * after a notify.
     */
    private List<MeetingMember> data = new ArrayList<>();
    /**
     * Remote video views keyed by agora uid; the adapter receives this same map through
     * setVideoView, and it is emptied whenever the page is hidden.
     */
    private final HashMap<Integer, TextureView> videoViews = new HashMap<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks can cancel a pending clear before a new one is
     * posted.
     */
    private final Runnable clearSpeakingRunnable = this::clearSpeakingState;

    private GridLayoutManager layoutManager;
    private String localUserId;
    /**
     * Starts false, so nothing is bound or notified until onPageVisible is called.
     */
    private boolean isPageVisible;


    @Override
    protected int getLayout() {
        return R.layout.fragment_meeting_member;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected MeetingMemberPresenter createPresenter() {
        return new MeetingMemberPresenter();
    }

    @Override
    protected void initView() {
        // Compared with each member's userid in filterDisplayMembers so the local user never gets
        // a tile.
        localUserId = SharedPrefsHelper.getValue("userId", "");
        layoutManager = new GridLayoutManager(getContext(), 1);
        rvMember.setLayoutManager(layoutManager);
        rvMember.setClipToPadding(false);
        // With no item animator, the frequent "video" payload updates redraw tiles without change
        // animations.
        rvMember.setItemAnimator(null);

        adapter = new MeetingMemberAdapter();
        adapter.setVideoView(videoViews);
        // Prefers the activity's view for the uid and falls back to the local map only when the
        // fragment has no activity.
        adapter.setVideoViewProvider(uid -> {
            MeetingActivity activity = (MeetingActivity) getActivity();
            if (activity == null) {
                return videoViews.get(uid);
            }
            return activity.getMainView(uid);
        });
        rvMember.setAdapter(adapter);
        rvMember.addItemDecoration(new GridSpaceDecoration(4));
        adapter.setNewInstance(new ArrayList<>());
        // Runs on every layout pass and passes the padded size without subtracting the top
        // overlay, so whichever of this and updateAdapterAvailableSize runs last sets the
        // adapter's size.
        rvMember.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout callbacks can still arrive after the fragment is detached.
                if (!isAdded()) {
                    return;
                }
                int availableWidth = rvMember.getWidth() - rvMember.getPaddingLeft() - rvMember.getPaddingRight();
                int availableHeight = rvMember.getHeight() - rvMember.getPaddingTop() - rvMember.getPaddingBottom();
                adapter.setAvailableSize(availableWidth, availableHeight);
            }
        });
    }

    /**
     * Replaces the shown members; a null list leaves an empty grid.
     */
    public void updateMembers(List<MeetingMember> members) {
        data.clear();
        if (members != null) {
            data.addAll(filterDisplayMembers(members));
        }
        // Layout runs first so the adapter holds the new list before views are bound and the grid
        // is redrawn.
        handleLayout(data.size());
        syncRemoteVideoBindings();
    }

    private void handleLayout(int memberCount) {
        updateRecyclerPadding(memberCount);
        updateAdapterAvailableSize();
        // Two members give one column; three or more give two columns, e.g. 5 members fill rows of
        // 2, 2 and 1.
        int spanCount = memberCount >= 3 ? 2 : 1;
        if (layoutManager.getSpanCount() != spanCount) {
            layoutManager.setSpanCount(spanCount);
        }

        adapter.setSpanCount(spanCount);
        adapter.setNewInstance(new ArrayList<>(data));
        layoutManager.requestLayout();
    }

    private void updateRecyclerPadding(int memberCount) {
        int horizontal = DensityUtil.dip2px(getContext(), 4);
        // Bottom padding of 4 dp only in two-column mode; with one or two members the tiles reach
        // the bottom edge.
        int vertical = memberCount >= 3 ? DensityUtil.dip2px(getContext(), 4) : 0;
        rvMember.setPadding(horizontal, horizontal, horizontal, vertical);
    }

    private void updateAdapterAvailableSize() {
        // Reads the padding just set by updateRecyclerPadding, but the width and height are from
        // the last layout.
        int availableWidth = rvMember.getWidth() - rvMember.getPaddingLeft() - rvMember.getPaddingRight();
        int availableHeight = rvMember.getHeight() - rvMember.getPaddingTop() - rvMember.getPaddingBottom();
        MeetingActivity activity = (MeetingActivity) getActivity();
        // Uses 70 dp as the overlay height when no activity is attached.
        int topOverlayHeight = activity != null ? activity.getTopOverlayHeight() : DensityUtil.dip2px(getContext(), 70);
        // Example: height 600, padding 8 top and 0 bottom, overlay 140 gives 452; an overlay
        // taller than the space clamps to 0.
        availableHeight = Math.max(0, availableHeight - topOverlayHeight);
        adapter.setAvailableSize(availableWidth, availableHeight);
    }

    public void onPageVisible() {
        isPageVisible = true;
        // Called before initView the adapter is still null, but the flag is already recorded for
        // later syncs.
        if (adapter == null) {
            return;
        }
        adapter.setPageVisible(true);
        syncRemoteVideoBindings();
        adapter.notifyDataSetChanged();
    }

    public void onPageHidden() {
        isPageVisible = false;
        // Cancels the pending highlight clear and drops every stored view, so the adapter holds no
        // video while hidden.
        uiHandler.removeCallbacks(clearSpeakingRunnable);
        videoViews.clear();
        if (adapter == null) {
            return;
        }
        adapter.setPageVisible(false);
        adapter.setVideoView(videoViews);
    }

    public void muteMainContainer(int uid) {
        // Uids treated as screen-share streams never have a tile, so their events are ignored.
        if (isScreenShareUid(uid)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        try {
            // The view is detached from its parent so it can be attached again when video resumes.
            TextureView remove = videoViews.remove(uid);
            if (remove != null && remove.getParent() != null) {
                ((ViewGroup) remove.getParent()).removeView(remove);
            }
            adapter.setVideoView(videoViews);
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    MeetingMember meetingMember = data.get(i);
                    if (meetingMember.agoraUid == uid) {
                        meetingMember.hasVideo = false;
                        if (isPageVisible) {
                            // The "video" payload lets the adapter refresh only the video part of
                            // that one tile.
                            adapter.notifyItemChanged(i, "video");
                        }
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void unMuteMainContainer(TextureView textureView, int uid) {
        if (isScreenShareUid(uid)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // While hidden only the flags are set; the next onPageVisible sync fetches the view from
        // the activity because cameraStatus is then 1.
        if (!isPageVisible) {
            updateRemoteVideoState(uid, true);
            return;
        }
        videoViews.put(uid, textureView);
        adapter.setVideoView(videoViews);
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                MeetingMember meetingMember = data.get(i);
                if (meetingMember.agoraUid == uid) {
                    meetingMember.hasVideo = true;
                    if (isPageVisible) {
                        adapter.notifyItemChanged(i, "video");
                    }
                    break;
                }
            }
        }
    }

    public void muteLocalVoice(boolean isMute, int uid) {
    }

    public void openLocalCamera(TextureView textureView, int uid) {
    }

    public void muteLocalCamera(int uid) {
    }

    /**
     * With hasVideo true this only sets the flags and stores no view; binding is left to
     * unMuteMainContainer or syncRemoteVideoBindings. Only the first member with the uid is
     * updated.
     */
    public void updateRemoteVideoState(int uid, boolean hasVideo) {
        if (isScreenShareUid(uid)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (!hasVideo) {
            TextureView remove = videoViews.remove(uid);
            if (remove != null && remove.getParent() != null) {
                ((ViewGroup) remove.getParent()).removeView(remove);
            }
        }
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                MeetingMember meetingMember = data.get(i);
                if (meetingMember.agoraUid == uid) {
                    meetingMember.hasVideo = hasVideo;
                    meetingMember.cameraStatus = hasVideo ? 1 : 0;
                    if (isPageVisible) {
                        adapter.notifyItemChanged(i, "video");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Marks only the member with this uid as speaking and clears the rest; a uid not in the list
     * clears every highlight. The timer restarts on each call, e.g. events at 0 and 1000 ms clear
     * at 2200 ms.
     */
    public void onActiveSpeaker(int uid) {
        boolean changed = false;
        uiHandler.removeCallbacks(clearSpeakingRunnable);
        for (MeetingMember meetingMember : data) {
            boolean speaking = meetingMember.agoraUid == uid;
            if (meetingMember.isSpeaking != speaking) {
                meetingMember.isSpeaking = speaking;
                changed = true;
            }
        }
        if (changed && isPageVisible && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        uiHandler.postDelayed(clearSpeakingRunnable, SPEAKING_HIGHLIGHT_DURATION_MS);
    }

    /**
     * The three checks run in order and the last matching call wins: state DECODING with reason
     * REMOTE_MUTED calls false then true, ending with isOpen true; STOPPED calls true twice.
     */
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        if (state == Constants.REMOTE_AUDIO_STATE_STOPPED) {
            remoteAudioState(true, uid);
        }
        if (state == Constants.REMOTE_AUDIO_STATE_STARTING || state == Constants.REMOTE_AUDIO_STATE_DECODING || reason == Constants.REMOTE_AUDIO_REASON_REMOTE_UNMUTED) {
            remoteAudioState(false, uid);
        }
        if (reason == Constants.REMOTE_AUDIO_REASON_REMOTE_MUTED || reason == Constants.REMOTE_AUDIO_REASON_REMOTE_OFFLINE || state == Constants.REMOTE_AUDIO_STATE_STOPPED) {
            remoteAudioState(true, uid);
        }
    }

    public void updateLocalMicState(int chat_id, int status) {
    }

    /**
     * Every stored uid starts as stale and is removed when a shown member has it; views left over
     * are detached and dropped. Members flagged for video get a fresh view from the activity, and
     * both flags are forced on when one exists; a null view keeps the old entry.
     */
    private void syncRemoteVideoBindings() {
        if (adapter == null || !isAdded() || !isPageVisible) {
            return;
        }
        MeetingActivity activity = (MeetingActivity) getActivity();
        if (activity == null) {
            return;
        }
        List<Integer> staleViewUids = new ArrayList<>(videoViews.keySet());
        for (MeetingMember meetingMember : data) {
            if (meetingMember == null) {
                continue;
            }
            // Boxing picks List.remove(Object); remove(int) would delete by index instead.
            staleViewUids.remove(Integer.valueOf(meetingMember.agoraUid));
            boolean shouldBind = meetingMember.hasVideo || meetingMember.cameraStatus == 1;
            if (!shouldBind) {
                continue;
            }
            TextureView textureView = activity.getMainView(meetingMember.agoraUid);
            if (textureView != null) {
                meetingMember.hasVideo = true;
                meetingMember.cameraStatus = 1;
                videoViews.put(meetingMember.agoraUid, textureView);
            }
        }
        for (Integer uid : staleViewUids) {
            TextureView textureView = videoViews.remove(uid);
            if (textureView != null && textureView.getParent() != null) {
                ((ViewGroup) textureView.getParent()).removeView(textureView);
            }
        }
        adapter.setVideoView(videoViews);
        adapter.notifyDataSetChanged();
    }

    /**
     * isOpen true writes micStatus 0 and false writes 1, for the first matching member only; the
     * whole grid is redrawn even if no member matched.
     */
    public void remoteAudioState(boolean isOpen, int uid) {
        for (MeetingMember meetingMember : this.data) {
            if (meetingMember.agoraUid == uid) {
                meetingMember.micStatus = isOpen ? 0 : 1;
                break;
            }
        }
        if (isPageVisible && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void clearSpeakingState() {
        boolean changed = false;
        for (MeetingMember meetingMember : data) {
            if (meetingMember != null && meetingMember.isSpeaking) {
                meetingMember.isSpeaking = false;
                changed = true;
            }
        }
        // Notifies only when some highlight was actually removed.
        if (changed && isPageVisible && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isScreenShareUid(int uid) {
        // Goes by decimal text: uid 100234 gives "100234" and matches, while 1100 does not.
        return String.valueOf(uid).startsWith("100");
    }

    /**
     * Drops null entries, the local user and screen-share uids, keeping the order of the rest.
     */
    private List<MeetingMember> filterDisplayMembers(List<MeetingMember> members) {
        List<MeetingMember> filtered = new ArrayList<>();
        if (members == null) {
            return filtered;
        }
        for (MeetingMember meetingMember : members) {
            if (meetingMember == null) {
                continue;
            }
            if (TextUtils.equals(localUserId, meetingMember.userid)) {
                continue;
            }
            if (isScreenShareUid(meetingMember.agoraUid)) {
                continue;
            }
            filtered.add(meetingMember);
        }
        return filtered;
    }

    @Override
    public void onDestroyView() {
        // Stops a pending clear from touching the adapter once the view is gone.
        uiHandler.removeCallbacks(clearSpeakingRunnable);
        super.onDestroyView();
    }

}
