/*
 * Shows a vertical, swipeable feed of one user's short videos or bookmarks, using a single shared
 * player view that is moved into whichever page is current. Pages of videos come from the
 * VideoRepository cache when present and otherwise from the presenter, whose page results and
 * errors come back through playbackHandler and are matched to the request through pendingPage. The
 * page-change callback drives playback: a drag pauses the player, and when scrolling settles,
 * playCurVideo starts the selected item, earlier cached pages are prepended near the top, and
 * maybeLoadMore appends pages when few items remain. Each play request carries a value of
 * playRequestToken, so queued retries and posted blocks act only for the newest request and are
 * dropped once cancelPendingPlay or a newer request bumps it. Like, bookmark, follow, comment,
 * delete and report actions go through the presenter, and their callbacks update adapter items and
 * send local broadcasts.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.ChannelVideoAdapter;
import co.jaldalio.chatapp.adapter.ShortReportAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IListVideoShowView;
import co.jaldalio.chatapp.contact.view.OnVideoControllerListener;
import co.jaldalio.chatapp.fragment.CommentDialog;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.ShortReport;
import co.jaldalio.chatapp.model.ShortVideoCommentModel;
import co.jaldalio.chatapp.model.ShortVideoModel;
import co.jaldalio.chatapp.model.VideoBean;
import co.jaldalio.chatapp.presenter.ListVideoShowPrenster;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ShortVideoMapper;
import co.jaldalio.chatapp.utils.ShortVideoPlayer;
import co.jaldalio.chatapp.utils.ShortVideoPreloadManager;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.VideoRepository;
import co.jaldalio.chatapp.view.ControllerView;
import co.jaldalio.chatapp.view.HeartLikeAnimator;
import co.jaldalio.chatapp.view.VideoTimeBar;
import co.jaldalio.chatapp.view.dialog.BottomReportDialog;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import co.jaldalio.chatapp.view.dialog.VideoMoreSheet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the IListVideoShowView of ListVideoShowPrenster; every view callback except
 * joinFriendInfo posts its work to the main looper before touching views or fields.
 */
public class ShortVideoShowActivity extends BaseActivity<IListVideoShowView, ListVideoShowPrenster>
        implements IListVideoShowView {

    public static final String TAG = "ListPlayer";

    /**
     * Delay between attempts to find the current page's view while it is not laid out yet; with
     * MAX_PLAY_VIEW_RETRIES at 8, a request gives up after the first try plus 8 retries, about 8 ×
     * 80 = 640 ms.
     */
    private static final int PLAY_VIEW_RETRY_DELAY_MS = 80;
    private static final int MAX_PLAY_VIEW_RETRIES = 8;
    /**
     * A failed page request is retried at most twice, with the delay PAGE_RETRY_DELAY_MS times the
     * retry count: 1500 ms after the first failure, 3000 ms after the second.
     */
    private static final int MAX_PAGE_RETRIES = 2;
    private static final long PAGE_RETRY_DELAY_MS = 1500L;
    /**
     * maybeLoadMore fetches more once at most this many items lie after the current one; with 10
     * items, positions 6 to 9 trigger it, since 10 - 1 - 6 = 3.
     */
    private static final int LOAD_MORE_REMAINING = 3;

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.person_sv_vp)
    ViewPager2 personSvVP2;

    /**
     * The next four fields come from the launching intent: whose videos to list, which one to open
     * first, the cached page it came from (-1 when absent, raised to at least 1 in initFirstData)
     * and whether the list holds bookmarks.
     */
    private String userId;
    private String videoId;
    private int currentPage;
    private boolean isBook;
    /**
     * Position whose video was last started or resumed; -1 makes the next settle or play treat the
     * current item as new.
     */
    private int lastPlayPos = -1;
    /**
     * Position shown by the pager, kept in step by onPageSelected and adjusted when items are
     * inserted or removed; -1 once the list is emptied.
     */
    private int curPlayPos;
    /**
     * The one player shared by all pages; dettachParentView moves it into whichever item is about
     * to play.
     */
    private ShortVideoPlayer videoView;
    /**
     * Position at the previous settle, compared with curPlayPos to notice an upward swipe.
     */
    private int lastPosition = -1;
    /**
     * Range of repository pages held in the adapter; onPrevVideoRequested lowers the first, while
     * onLoadMore and showBookVideos raise the last.
     */
    private int firstLoadedPage;
    private int lastLoadedPage;
    /**
     * Page of the network request in flight, or -1; page results and errors for any other page are
     * ignored.
     */
    private int pendingPage = -1;
    private int pageRetryCount;
    /**
     * Incremented by every playCurVideo and cancelPendingPlay; a queued play attempt proceeds only
     * while its captured token still equals this value.
     */
    private int playRequestToken;
    /**
     * Id of the video whose share sheet was opened last; delete and report act on this id.
     */
    private String currentVideoId;
    /**
     * Id and URL the player last prepared, used to resume the same item instead of preparing it
     * again.
     */
    private String currentPlayingVideoId;
    private String videoUrl;
    /**
     * Set while a network page request is outstanding; it blocks further page requests and
     * load-more checks.
     */
    private boolean isLoadingMore;
    private boolean isLoadingPrev;
    private boolean isLastPage;
    /**
     * Index of the requested videoId in the first batch, or 0 when it is not found.
     */
    private int playPosition;
    /**
     * Main-thread handler for play retries, page retries and presenter page results; the cancel
     * methods remove runnables from it.
     */
    private final Handler playbackHandler = new Handler(Looper.getMainLooper());
    private Runnable pendingPlayRunnable;
    private Runnable pendingPageRetryRunnable;
    private ShortVideoPreloadManager videoPreloadManager;
    private ChannelVideoAdapter channelAdapter;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * True when a drag paused a playing video, so the settle can resume it if the page did not
     * change.
     */
    private boolean pausedForPageScroll;
    /**
     * False while the activity is paused or leaving for a profile; videos prepared then stay
     * paused instead of starting.
     */
    private boolean shouldAutoPlay = true;
    private CustomDialog customDialog;
    private List<ShortReport> shortReports;
    private ShortReportAdapter shortReportAdapter;
    private BottomReportDialog bottomReportDialog;
    private List<VideoBean.ResultBean> temp;
    /**
     * Latest bookmark state per video id, recorded only for bookmark lists; onDestroy broadcasts
     * the ids whose state ended false.
     */
    private Map<String, Boolean> bookmarkedMap = new HashMap<>();
    /**
     * Last id sent as watched, so a resume of the same video is not reported twice.
     */
    private String lastReportedWatchId;

    @Override
    protected ListVideoShowPrenster createPresenter() {
        return new ListVideoShowPrenster();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setFullScreenStatusBar(this, false, R.color.black_color);
        InsetHelper.applyImeAndNavInsetMargin(personSvVP2);
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("userId");
            videoId = getIntent().getStringExtra("videoId");
            currentPage = getIntent().getIntExtra("currentPage", -1);
            isBook = getIntent().getBooleanExtra("isBook", false);
        }

        initRecyclerview();
        initVideoPlayer();
        setViewPagerLayoutManager();
    }

    private void initRecyclerview() {
        channelAdapter = new ChannelVideoAdapter(this);
        personSvVP2.setAdapter(channelAdapter);
    }

    /**
     * Creates the shared player and the preloader once; the player observes this activity's
     * lifecycle, forwards progress ticks to the time bar and double-taps to the like logic.
     */
    private void initVideoPlayer() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView = new ShortVideoPlayer(this);
        videoPreloadManager = new ShortVideoPreloadManager(this);
        videoView.setLayoutParams(params);
        videoView.setOnPlaybackProgressListener(this::onPlaybackProgress);
        videoView.setOnVideoDoubleTapListener(this::onVideoDoubleTap);
        getLifecycle().addObserver(videoView);
    }

    /** Double-tap: burst from the actual touch position + double-tap like. */
    private void onVideoDoubleTap(MotionEvent e) {
        if (videoView != null) {
            HeartLikeAnimator.play(videoView.getHeartLayer(), e.getX(), e.getY());
        }
        // The heart plays even when the position is out of range; the like request is skipped
        // then, and also when the item is already liked, so a double-tap does not unlike.
        if (channelAdapter == null || curPlayPos < 0
                || curPlayPos >= channelAdapter.getData().size()) {
            return;
        }
        VideoBean.ResultBean item = channelAdapter.getData().get(curPlayPos);
        if (item != null && !item.isIsLiked()) {
            mPresenter.likeOrUnlikeVideo(item, curPlayPos);
        }
    }

    private void onPlaybackProgress(long currentMs, long durationMs) {
        updateTimeBar(currentMs, durationMs);
    }

    /**
     * Empty ids and repeats of the last reported id are dropped, so resuming or replaying the same
     * video sends one watch report until another id arrives.
     */
    private void reportArrivedVideo(String videoId) {
        if (TextUtils.isEmpty(videoId) || TextUtils.equals(lastReportedWatchId, videoId)) {
            return;
        }
        lastReportedWatchId = videoId;
        mPresenter.watchVideo(videoId, 0L, 0);
    }

    /**
     * Runs on each progress tick: finds the VideoTimeBar of the current page and pushes position,
     * duration and buffer, doing nothing while that page view is not attached.
     */
    private void updateTimeBar(long currentMs, long durationMs) {
        if (channelAdapter == null || personSvVP2 == null || curPlayPos < 0) {
            return;
        }
        View rootItem = null;
        if (personSvVP2.getChildAt(0) instanceof RecyclerView) {
            rootItem = channelAdapter.getRootViewAt((RecyclerView) personSvVP2.getChildAt(0), curPlayPos);
        }
        if (rootItem == null) {
            return;
        }
        VideoTimeBar bar = rootItem.findViewById(R.id.video_time_bar);
        if (bar == null) {
            return;
        }
        // Buffer goes to the bar on a 0 to 1000 scale: a buffered percentage of 45 becomes 450,
        // and anything above 100 percent is capped at 1000.
        int bufferVal = 0;
        if (videoView != null && videoView.getGSYVideoManager() != null) {
            bufferVal = Math.min(1000, videoView.getGSYVideoManager().getBufferedPercentage() * 10);
        }
        // Dragging the bar seeks the shared player to the chosen position.
        bar.applyPlayback(currentMs, durationMs, bufferVal, seekPosition -> {
            if (videoView != null) {
                videoView.seekTo(seekPosition);
            }
        });
    }

    private void setViewPagerLayoutManager() {
        personSvVP2.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // Keeps two pages on each side laid out, so neighbouring items usually exist when a play
        // is attempted.
        personSvVP2.setOffscreenPageLimit(2);
        // The pager's first child is its internal RecyclerView; removing the item animator stops
        // inserts and removals from animating.
        if (personSvVP2.getChildAt(0) != null) {
            ((RecyclerView) personSvVP2.getChildAt(0)).setItemAnimator(null);
            ((RecyclerView) personSvVP2.getChildAt(0)).scrollToPosition(0);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Leaving the current page voids any queued play attempt and stops preloading
                // before curPlayPos moves.
                if (position != curPlayPos) {
                    cancelPendingPlay();
                }
                curPlayPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // The pause is recorded only if the player was playing, so the settle does not
                // start a video the user had paused.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    pausedForPageScroll = videoView != null && videoView.isPlaying();
                    if (pausedForPageScroll) {
                        videoView.pause();
                    }
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // Settling on a new position starts that item; settling back on the same item
                    // resumes it only if the drag paused it, autoplay is allowed and the player
                    // still holds this item's video.
                    if (curPlayPos >= 0 && curPlayPos != lastPlayPos) {
                        playCurVideo(curPlayPos);
                    } else if (pausedForPageScroll && shouldAutoPlay
                            && videoView != null && isCurrentVideo(curPlayPos)) {
                        videoView.play();
                    }
                    pausedForPageScroll = false;
                    // Landing on a lower index than the last settle may prepend the previous
                    // cached page; the end-of-list check runs on every settle.
                    if (lastPosition >= 0 && curPlayPos < lastPosition) {
                        onPrevVideoRequested();
                    }
                    maybeLoadMore(curPlayPos);
                    lastPosition = curPlayPos;
                }
            }
        };
        personSvVP2.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * Prepends the page before firstLoadedPage only while the user is within the first two items
     * and such a page exists; it uses VideoRepository.getPageData only, never the presenter.
     */
    private void onPrevVideoRequested() {
        if (isLoadingPrev || curPlayPos > 1 || firstLoadedPage <= 1) {
            return;
        }
        isLoadingPrev = true;
        int prevPage = firstLoadedPage - 1;
        List<VideoBean.ResultBean> prevData = VideoRepository.getInstance()
                .getPageData(userId, isBook, prevPage);
        if (prevData != null && !prevData.isEmpty()) {
            // The insert shifts every index, so the current item is found again by id; with the
            // current item at 1 and 5 new items the fallback is 6, and the pager jumps there
            // without animation before replaying it.
            List<VideoBean.ResultBean> uniqueData = getUniqueVideos(prevData);
            if (!uniqueData.isEmpty()) {
                cancelPendingPlay();
                String currentId = currentItemId();
                channelAdapter.addData(0, uniqueData);
                int newPosition = findVideoPosition(currentId, curPlayPos + uniqueData.size());
                curPlayPos = newPosition;
                lastPlayPos = -1;
                personSvVP2.setCurrentItem(newPosition, false);
                personSvVP2.post(() -> playCurVideo(newPosition));
            }
            // The page counts as loaded even if all of its items were duplicates, so the next
            // upward swipe moves on to the page before it; an empty page leaves the range
            // unchanged.
            firstLoadedPage = prevPage;
        }
        // The whole method runs synchronously, so the flag is cleared here.
        isLoadingPrev = false;
    }

    /**
     * Starts a new play request: a fresh token voids every older attempt, and the first attempt
     * runs right away.
     */
    private void playCurVideo(int i) {
        if (pendingPlayRunnable != null) {
            playbackHandler.removeCallbacks(pendingPlayRunnable);
            pendingPlayRunnable = null;
        }
        int requestToken = ++playRequestToken;
        tryPlayCurVideo(i, requestToken, 0);
    }

    /**
     * Finds the view of page i, retrying while the pager's RecyclerView, the view holder or the
     * item root is not available yet, then posts the actual prepare-or-resume step to the item
     * layout.
     */
    private void tryPlayCurVideo(int i, int requestToken, int retryCount) {
        if (!isPlayRequestValid(i, requestToken)) {
            return;
        }

        // The page view may not be laid out yet: retry until it is
        RecyclerView rv = (RecyclerView) personSvVP2.getChildAt(0);
        if (rv == null) {
            schedulePlayRetry(i, requestToken, retryCount);
            return;
        }

        RecyclerView.ViewHolder viewHolder = rv.findViewHolderForAdapterPosition(i);
        if (viewHolder == null) {
            schedulePlayRetry(i, requestToken, retryCount);
            return;
        }

        View rootView = channelAdapter.getRootViewAt(rv, i);
        if (rootView == null) {
            schedulePlayRetry(i, requestToken, retryCount);
            return;
        }
        RelativeLayout itemLayout = rootView.findViewById(R.id.rl_container);
        // Without the container there is nothing to host the player, so the request ends here
        // without a retry.
        if (itemLayout == null) {
            return;
        }

        ControllerView controllerView = itemLayout.findViewById(R.id.controller);
        ImageView playBtn = itemLayout.findViewById(R.id.iv_play);
        ImageView coverView = itemLayout.findViewById(R.id.iv_cover);
        // Id and URL are captured now so the posted block can tell whether the item at this
        // position was replaced before it ran.
        VideoBean.ResultBean item = channelAdapter.getData().get(i);
        String videoId = item.getId();
        String videoFile = item.getVideoFile();

        // The controller is rebound on every attempt because pages reuse views.
        bindControllerListener(controllerView);
        // Playback waits for the item layout's next pass; the request is checked again there
        // because the page or token may have changed in between.
        itemLayout.post(() -> {
            if (!isPlayRequestValid(i, requestToken)) {
                return;
            }

            VideoBean.ResultBean currentItem = channelAdapter.getData().get(i);
            if (!TextUtils.equals(videoId, currentItem.getId())
                    || !TextUtils.equals(videoFile, currentItem.getVideoFile())) {
                return;
            }

            //HIDE PLAY BUTTON
            if (playBtn != null) {
                playBtn.setVisibility(View.GONE);
            }

            //ATTACH PLAYER
            dettachParentView(itemLayout);

            int playerState = videoView == null ? ShortVideoPlayer.CURRENT_STATE_NORMAL : videoView.getCurrentState();

            // Resuming applies only when the same id and URL are loaded in a live state; NORMAL,
            // ERROR and AUTO_COMPLETE all need a fresh prepare.
            if (videoView != null
                    && TextUtils.equals(currentPlayingVideoId, videoId)
                    && TextUtils.equals(videoUrl, videoFile)
                    && playerState != ShortVideoPlayer.CURRENT_STATE_NORMAL
                    && playerState != ShortVideoPlayer.CURRENT_STATE_ERROR
                    && playerState != ShortVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                // Same video already loaded: resume it instead of preparing again
                if (coverView != null && playerState != ShortVideoPlayer.CURRENT_STATE_PREPAREING) {
                    coverView.setVisibility(View.GONE);
                }
                curPlayPos = i;
                lastPlayPos = i;
                reportArrivedVideo(videoId);
                if (shouldAutoPlay && videoView.isPause()) {
                    videoView.play();
                }
                preloadNext(i + 1);
                return;
            }

            // EXIT PREVIOUS VIDEO (only when switching to another item)
            if (videoPreloadManager != null) {
                videoPreloadManager.cancel();
            }
            if (videoView != null) {
                videoView.release();
            }

            // The new id and URL are recorded before prepare, so a later call for this item takes
            // the resume path.
            videoUrl = videoFile;
            currentPlayingVideoId = videoId;
            reportArrivedVideo(videoId);

            //PLAY
            videoView.prepareVideo(videoFile, coverView, playBtn, TAG, i);
            // With autoplay off, the video is only prepared and not started.
            if (shouldAutoPlay) {
                videoView.starPlay();
            }

            //MARK PLAYING
            curPlayPos = i;
            lastPlayPos = i;

            // The next item is preloaded after every start or resume.
            preloadNext(i + 1);
        });
    }

    /**
     * Routes the page's controller buttons to the presenter; most actions show a loading indicator
     * that the matching view callback dismisses, while share opens the sheet directly.
     */
    private void bindControllerListener(ControllerView controllerView) {
        if (controllerView == null) {
            return;
        }
        controllerView.setListener(new OnVideoControllerListener() {
            @Override
            public void onBookmark(VideoBean.ResultBean resultBean, int curPos) {
                showLoading();
                mPresenter.bookMark(resultBean, curPos);
            }

            @Override
            public void onFocus(VideoBean.ResultBean resultBean, int curPosition) {
                showLoading();
                mPresenter.focusUser(resultBean, curPosition);
            }

            @Override
            public void onHeadClick(VideoBean.ResultBean resultBean) {
                // Tapping the avatar of the signed-in user closes this screen instead of opening a
                // profile.
                if (resultBean.getPublisher().getUserId().equals(SharedPrefsHelper.getValue("userId", ""))) {
                    finish();
                } else {
                    showLoading();
                    joinFriendInfo(resultBean.getPublisher().getUserId());
                }
            }

            @Override
            public void onLikeClick(VideoBean.ResultBean item, int currentPosition) {
                showLoading();
                mPresenter.likeOrUnlikeVideo(item, currentPosition);
            }

            @Override
            public void onCommentClick(VideoBean.ResultBean item) {
                showLoading();
                mPresenter.requestComment(item, 1);
            }

            @Override
            public void onShareClick(VideoBean.ResultBean item, int currentPosition) {
                showShareBottomDialog(item, currentPosition);
            }
        });
    }

    /**
     * A play request stays valid only while it is the newest, the activity is not finishing, and i
     * is in range and is still the pager's current item.
     */
    private boolean isPlayRequestValid(int i, int requestToken) {
        return requestToken == playRequestToken
                && !isFinishing()
                && personSvVP2 != null
                && channelAdapter != null
                && i >= 0
                && i < channelAdapter.getItemCount()
                && i == personSvVP2.getCurrentItem();
    }

    /**
     * After MAX_PLAY_VIEW_RETRIES retries the request is dropped silently; each retry keeps the
     * original token, so a newer request or a cancel voids it.
     */
    private void schedulePlayRetry(int i, int requestToken, int retryCount) {
        if (retryCount >= MAX_PLAY_VIEW_RETRIES) {
            return;
        }
        pendingPlayRunnable = () -> {
            pendingPlayRunnable = null;
            tryPlayCurVideo(i, requestToken, retryCount + 1);
        };
        playbackHandler.postDelayed(pendingPlayRunnable, PLAY_VIEW_RETRY_DELAY_MS);
    }

    /**
     * Voids every queued play attempt by bumping the token, stops preloading, cancels the player's
     * own prepare retry and removes a queued retry; a video already playing keeps playing.
     */
    private void cancelPendingPlay() {
        playRequestToken++;
        if (videoPreloadManager != null) {
            videoPreloadManager.cancel();
        }
        if (videoView != null) {
            videoView.cancelPendingPrepareRetry();
        }
        if (pendingPlayRunnable != null) {
            playbackHandler.removeCallbacks(pendingPlayRunnable);
            pendingPlayRunnable = null;
        }
    }

    /**
     * True when the item at position has the id the player last prepared.
     */
    private boolean isCurrentVideo(int position) {
        return channelAdapter != null
                && position >= 0
                && position < channelAdapter.getItemCount()
                && TextUtils.equals(currentPlayingVideoId, channelAdapter.getData().get(position).getId());
    }

    /**
     * Falls back to the playing id when curPlayPos is out of range.
     */
    private String currentItemId() {
        if (channelAdapter != null && curPlayPos >= 0 && curPlayPos < channelAdapter.getItemCount()) {
            return channelAdapter.getData().get(curPlayPos).getId();
        }
        return currentPlayingVideoId;
    }

    /**
     * Skips out-of-range positions, such as the one after the last item, and items without a URL.
     */
    private void preloadNext(int nextPosition) {
        if (videoPreloadManager == null || channelAdapter == null
                || nextPosition < 0 || nextPosition >= channelAdapter.getItemCount()) {
            return;
        }
        String nextUrl = channelAdapter.getData().get(nextPosition).getVideoFile();
        if (!TextUtils.isEmpty(nextUrl)) {
            videoPreloadManager.preload(nextUrl);
        }
    }

    /**
     * Removes the player from the item that held it and inserts it at index 0 of the new
     * container, so children added after it are drawn on top.
     */
    private void dettachParentView(RelativeLayout itemLayout) {
        ViewParent vp = videoView.getParent();
        if (vp != null) {
            ViewGroup viewGroup = ((ViewGroup) vp);
            viewGroup.removeView(videoView);
        }
        itemLayout.addView(videoView, 0);
        // Fallback params for a player that has none.
        if (videoView.getLayoutParams() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoView.setLayoutParams(params);
        }
    }

    /**
     * Remembers the video id for delete or report, then offers copying the link and a second
     * action: delete when isOwner holds, report otherwise; isOwner compares the publisher's user
     * name with the stored userId preference.
     */
    private void showShareBottomDialog(VideoBean.ResultBean videBean, int currentPosition) {
        currentVideoId = videBean.getId();
        boolean isOwner = videBean.getPublisher().getUserName()
                .equals(SharedPrefsHelper.getValue("userId", ""));
        String secondItemStr = getResources()
                .getString(isOwner ? R.string.delete_video : R.string.report_short_video);
        VideoMoreSheet sheet = new VideoMoreSheet(this, secondItemStr,
                ContextCompat.getColor(this, R.color.red_alert_color),
                new VideoMoreSheet.Listener() {
                    @Override
                    public void onShare() {
                        // Share copies the video file URL to the clipboard.
                        ClipboardUtils.copyText(videBean.getVideoFile());
                        ToastUtil.showCenter(ShortVideoShowActivity.this,
                                getResources().getString(R.string.copy_success));
                    }

                    @Override
                    public void onSecond() {
                        if (isOwner) {
                            deleteVideo(currentPosition);
                        } else {
                            getReasonList(currentPosition);
                        }
                    }
                });
        sheet.show();
    }

    /**
     * Shows or hides the play icon of the page at currentPosition: status 0 hides it and any other
     * value shows it; nothing happens while that page view is not attached.
     */
    private void PlayButtonStatus(int currentPosition, int status) {
        RecyclerView recyclerView = ((RecyclerView) personSvVP2.getChildAt(0));
        if (recyclerView != null) {
            View rootView = channelAdapter.getRootViewAt(recyclerView, currentPosition);
            if (rootView == null) {
                return;
            }
            RelativeLayout mRxContainer = rootView.findViewById(R.id.rl_container);
            if (mRxContainer != null) {
                ImageView ivPlay = mRxContainer.findViewById(R.id.iv_play);
                if (ivPlay == null) {
                    return;
                }
                ivPlay.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Reuses one confirmation dialog; confirming asks the presenter to delete currentVideoId, and
     * deleteVideoSuccess dismisses the dialog.
     */
    private void deleteVideo(int currentPosition) {
        if (customDialog == null) {
            customDialog = new CustomDialog(this);
        }
        customDialog.setDetial(getResources().getString(R.string.ensure_delete_video));
        customDialog.setEnsureOnClick(view -> {
            showLoading();
            mPresenter.deleteVideo(currentVideoId, currentPosition);
        }, getResources().getString(R.string.tv_ensure));
        customDialog.setCancleOnClick(view -> customDialog.dismiss(),
                getResources().getString(R.string.cancel));
        customDialog.show();
    }

    /**
     * The reasons come back through showReportReasons, which builds and shows the report dialog.
     */
    private void getReasonList(int currentPosition) {
        showLoading();
        mPresenter.requestReportReasons();
    }

    /**
     * Builds a fresh unchecked entry per reason and a new adapter each time; a null list shows no
     * dialog.
     */
    private void addReportData(List<String> reasonList) {
        if (reasonList != null) {
            shortReports = new ArrayList<>();
            for (int i = 0; i < reasonList.size(); i++) {
                ShortReport shortReport = new ShortReport();
                shortReport.reason = reasonList.get(i);
                shortReport.isCheck = false;
                shortReports.add(shortReport);
            }

            shortReportAdapter = new ShortReportAdapter();
            shortReportAdapter.setNewInstance(shortReports);
            initAdapterListner();
            showReportDialog();
        }
    }

    /**
     * One dialog instance is reused, but it receives the newly built adapter each time.
     */
    private void showReportDialog() {
        if (bottomReportDialog == null) {
            bottomReportDialog = new BottomReportDialog(this);
        }
        bottomReportDialog.setReportAdapter(shortReportAdapter);
        bottomReportDialog.show();
    }

    private void reportShortVideo(String reason) {
        showLoading();
        mPresenter.reportVideo(currentVideoId, reason);
    }

    /**
     * Tapping a reason marks it checked and submits it at once; reportVideoSuccess closes the
     * dialog.
     */
    private void initAdapterListner() {
        shortReportAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ShortReport reportItem = shortReportAdapter.getData().get(position);
                reportItem.isCheck = true;
                shortReportAdapter.notifyItemChanged(position);
                reportShortVideo(reportItem.reason);
            }
        });
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_short_video_show;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //CLEAR ALL OLD PLAYERS
        GSYVideoManager.releaseAllVideos();
        initFirstData();
    }

    /**
     * Opens the feed from the repository cache with the requested page and its predecessor from
     * getPageAndPrev, so upward swipes work at once; if the cache holds nothing, the page is
     * requested from the network instead.
     */
    private void initFirstData() {
        // A missing page extra (-1) or 0 becomes page 1.
        currentPage = Math.max(currentPage, 1);
        VideoRepository.getInstance().beginSession(userId, isBook);
        List<VideoBean.ResultBean> prevPage = VideoRepository.getInstance()
                .getPageData(userId, isBook, currentPage - 1);
        List<VideoBean.ResultBean> allPage = VideoRepository.getInstance()
                .getPageAndPrev(userId, isBook, currentPage);
        allPage = getUniqueVideos(allPage);

        // Opening page 3 with page 2 cached gives a loaded range of 2 to 3; with page 2 absent it
        // is 3 to 3.
        firstLoadedPage = prevPage.isEmpty() ? currentPage : currentPage - 1;
        lastLoadedPage = currentPage;

        // When videoId is empty or not found, playPosition keeps its value, 0 at first.
        for (int i = 0; i < allPage.size(); i++) {
            VideoBean.ResultBean item = allPage.get(i);
            if (!TextUtils.isEmpty(videoId) && videoId.equals(item.getId())) {
                playPosition = i;
            }
        }

        channelAdapter.setNewInstance(new ArrayList<>(allPage));
        isLastPage = false;
        personSvVP2.setCurrentItem(playPosition, false);
        if (!allPage.isEmpty()) {
            playCurVideo(playPosition);
        } else {
            // Empty cache: the page is requested, and showBookVideos later fills the list and
            // starts playback.
            requestVideoPage(currentPage, false);
        }
        // Checks right away whether the first batch is already near its end.
        maybeLoadMore(personSvVP2.getCurrentItem());
    }


    @OnClick({R.id.iv_normal_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
        }
    }

    /**
     * Re-enables autoplay and hides the play icon, then acts by player state: a paused player
     * holding the current item resumes; an idle, failed or finished player prepares the current
     * item again; a player in the PLAYING state that is not in a playing state is restarted.
     * Afterwards the next item is preloaded and more pages are checked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        shouldAutoPlay = true;
        if (videoView != null) {
            PlayButtonStatus(curPlayPos, 0);
            int playerState = videoView.getCurrentState();
            if (playerState == ShortVideoPlayer.CURRENT_STATE_PAUSE && isCurrentVideo(personSvVP2.getCurrentItem())) {
                videoView.onVideoResume();
            } else if (playerState == ShortVideoPlayer.CURRENT_STATE_ERROR
                    || playerState == ShortVideoPlayer.CURRENT_STATE_AUTO_COMPLETE
                    || playerState == ShortVideoPlayer.CURRENT_STATE_NORMAL) {
                if (curPlayPos >= 0 && channelAdapter != null && channelAdapter.getItemCount() > 0) {
                    playCurVideo(personSvVP2.getCurrentItem());
                }
            } else if (playerState == ShortVideoPlayer.CURRENT_STATE_PLAYING
                    && !videoView.isInPlayingState() && curPlayPos >= 0) {
                playCurVideo(personSvVP2.getCurrentItem());
            }
        }
        if (channelAdapter != null && channelAdapter.getItemCount() > 0) {
            int currentPosition = personSvVP2.getCurrentItem();
            preloadNext(currentPosition + 1);
            maybeLoadMore(currentPosition);
        }
    }

    /**
     * Disables autoplay and voids queued play requests before pausing, so nothing starts while the
     * activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        shouldAutoPlay = false;
        cancelPendingPlay();
        if (videoView != null) {
            videoView.onVideoPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels queued work and releases the preloader and all players before the bookmark
        // broadcast.
        cancelPendingPlay();
        cancelPendingPageRetry();
        if (videoPreloadManager != null) {
            videoPreloadManager.release();
            videoPreloadManager = null;
        }
        if (videoView != null) {
            videoView.setOnPlaybackProgressListener(null);
        }
        if (personSvVP2 != null) {
            personSvVP2.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        GSYVideoManager.releaseAllVideos();
        // The map is filled only for bookmark lists; ids whose last known state is not bookmarked
        // are sent together as one local broadcast under videoIds.
        if (!bookmarkedMap.isEmpty()) {
            ArrayList<String> removedBook = new ArrayList<>();
            for (Map.Entry<String, Boolean> entry : bookmarkedMap.entrySet()) {
                if (!entry.getValue()) {
                    removedBook.add(entry.getKey());
                }
            }

            if (!removedBook.isEmpty()) {
                Intent bookIntent = new Intent("co.jaldalio.chatapp__update_sv_video_book_status");
                bookIntent.putStringArrayListExtra("videoIds", removedBook);
                LocalBroadcastManager.getInstance(this).sendBroadcast(bookIntent);
            }
        }
        super.onDestroy();
    }

    /**
     * Appends the next page from the cache when it is there and schedules another end-of-list
     * check after layout, which can chain through several cached pages; otherwise the page is
     * requested from the network.
     */
    public void onLoadMore() {
        if (isLoadingMore || isLastPage) {
            return;
        }
        int nextPage = lastLoadedPage + 1;
        List<VideoBean.ResultBean> cachedPage = VideoRepository.getInstance()
                .getPageData(userId, isBook, nextPage);
        if (cachedPage != null && !cachedPage.isEmpty()) {
            Log.d("VideoRepo", "从缓存加载下一页：" + nextPage);
            addUniqueVideos(cachedPage);
            // lastLoadedPage advances even if every item was a duplicate.
            lastLoadedPage = nextPage;
            personSvVP2.post(() -> maybeLoadMore(personSvVP2.getCurrentItem()));
            return;
        }
        Log.d("VideoRepo", "缓存没有下一页：" + nextPage + "，可在此触发网络请求");
        requestVideoPage(nextPage, false);
    }

    /**
     * Calls onLoadMore only when items exist, no request or retry is pending, the end has not been
     * reached, and at most LOAD_MORE_REMAINING items lie after currentPosition.
     */
    private void maybeLoadMore(int currentPosition) {
        if (channelAdapter == null || channelAdapter.getItemCount() == 0 || isLoadingMore
                || pendingPageRetryRunnable != null
                || isLastPage
                || channelAdapter.getItemCount() - 1 - currentPosition > LOAD_MORE_REMAINING) {
            return;
        }
        onLoadMore();
    }

    /**
     * Pages below 1 and requests made while another is in flight are ignored; a fresh request
     * resets the retry budget and drops a scheduled retry, and pendingPage stays set until
     * showBookVideos or showVideoPageError answers for it.
     */
    private void requestVideoPage(int page, boolean retry) {
        if (isFinishing() || page <= 0 || isLoadingMore) {
            return;
        }
        if (!retry) {
            pageRetryCount = 0;
            cancelPendingPageRetry();
        }
        isLoadingMore = true;
        pendingPage = page;
        mPresenter.requestShortVideo(userId, page, isBook);
    }

    /**
     * Nothing is scheduled once MAX_PAGE_RETRIES is reached; each retry raises the count before
     * computing the delay.
     */
    private void schedulePageRetry(int page) {
        if (isFinishing() || pageRetryCount >= MAX_PAGE_RETRIES) {
            return;
        }
        pageRetryCount++;
        // While this runnable waits, maybeLoadMore stays idle.
        pendingPageRetryRunnable = () -> {
            pendingPageRetryRunnable = null;
            if (!isFinishing()) {
                requestVideoPage(page, true);
            }
        };
        playbackHandler.postDelayed(pendingPageRetryRunnable, PAGE_RETRY_DELAY_MS * pageRetryCount);
    }

    private void cancelPendingPageRetry() {
        if (pendingPageRetryRunnable != null) {
            playbackHandler.removeCallbacks(pendingPageRetryRunnable);
            pendingPageRetryRunnable = null;
        }
    }

    /**
     * Results may arrive off the main thread, so the work is posted to the main looper.
     */
    @Override
    public void showError() {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            ToastUtil.showCenter(ShortVideoShowActivity.this,
                    getResources().getString(R.string.net_error));
        });
    }

    /**
     * Null comment data only dismisses the loading indicator.
     */
    @Override
    public void showCommentDialog(PaginationResult<ShortVideoCommentModel> cmd, String videoId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            if (cmd == null) {
                return;
            }
            CommentDialog dialog = new CommentDialog();
            dialog.show(getSupportFragmentManager(), "CommentDialog");
            dialog.setCancelable(true);
            dialog.setVideoId(videoId);
            dialog.setCommentDataSafe(cmd);
        });
    }

    @Override
    public void showError(String msg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            ToastUtil.showCenter(ShortVideoShowActivity.this, msg);
        });
    }

    /**
     * Errors for a page other than pendingPage are stale and ignored. A first failure retries
     * after 1500 ms, a second after 3000 ms, and the third shows the toast and clears pendingPage.
     */
    @Override
    public void showVideoPageError(String msg, int page) {
        playbackHandler.post(() -> {
            if (pendingPage != page) {
                return;
            }
            isLoadingMore = false;
            if (pageRetryCount < MAX_PAGE_RETRIES) {
                schedulePageRetry(page);
                return;
            }
            pendingPage = -1;
            ToastUtil.showCenter(ShortVideoShowActivity.this,
                    TextUtils.isEmpty(msg) ? getString(R.string.net_error) : msg);
        });
    }

    /**
     * Finds the item by id, falling back to the given position, so a list shifted by inserts still
     * updates the right page; the new like state and count are broadcast whether or not the item
     * was found.
     */
    @Override
    public void likeVideo(VideoBean.ResultBean resultBean, int currentPosition) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            int position = findVideoPosition(resultBean.getId(), currentPosition);
            if (position >= 0) {
                channelAdapter.updateItemContent(position, resultBean);
            }
            Intent intent = new Intent("co.jaldalio.chatapp_update_sv_video_status");
            intent.putExtra("isLiked", resultBean.isIsLiked() ? 1 : 0);
            intent.putExtra("videoId", resultBean.getId());
            intent.putExtra("totalLikes", resultBean.getTotalLikes());
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        });
    }

    /**
     * Updates the item and, for bookmark lists, records its latest state so onDestroy can report
     * removals.
     */
    @Override
    public void bookMarkVideo(VideoBean.ResultBean resultBean, int currentPosition) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            int position = findVideoPosition(resultBean.getId(), currentPosition);
            if (position >= 0) {
                channelAdapter.updateItemContent(position, resultBean);
            }
            if (isBook) {
                bookmarkedMap.put(resultBean.getId(), resultBean.isIsBookmarked());
            }
        });
    }

    /**
     * Marks every item from the followed publisher as followed, matching by publisher user name,
     * then after 200 ms plays the follow animation if the current page is the position found for
     * that publisher.
     */
    @Override
    public void followSuccess(String publisherId, int currentPosition) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            ToastUtil.showCenter(ShortVideoShowActivity.this,
                    getResources().getString(R.string.follow_success));
            int position = findPublisherPosition(publisherId, currentPosition);
            List<VideoBean.ResultBean> items = channelAdapter.getData();
            for (int i = 0; i < items.size(); i++) {
                VideoBean.ResultBean item = items.get(i);
                if (item.getPublisher() != null
                        && TextUtils.equals(item.getPublisher().getUserName(), publisherId)) {
                    item.getPublisher().setIsFollow(true);
                    channelAdapter.notifyItemContentChanged(i);
                }
            }

            // Captured now; the delayed block compares this position with the publisher's
            // position.
            int playPosition = personSvVP2.getCurrentItem();

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (playPosition == position) {
                    RecyclerView recyclerView = ((RecyclerView) personSvVP2.getChildAt(0));
                    if (recyclerView != null) {
                        View rootView = channelAdapter.getRootViewAt(recyclerView, position);
                        if (rootView == null) {
                            return;
                        }

                        ControllerView controllerView = rootView.findViewById(R.id.controller);
                        if (controllerView != null) {
                            controllerView.playFocusAnimation();
                        }
                    }
                }
            }, 200);
        });

    }

    /**
     * Stops autoplay and pauses before leaving; opening the profile of the user this feed belongs
     * to just closes the feed.
     */
    @Override
    public void joinFriendInfo(String friendId) {
        dismissLoading();
        shouldAutoPlay = false;
        cancelPendingPlay();
        if (videoView != null) {
            videoView.pause();
        }
        if (TextUtils.equals(userId, friendId)) {
            finish();
            return;
        }
        startActivity(new Intent(this, FriendsInformationActivity.class)
                .putExtra("friendId", friendId));
    }

    /**
     * Removes the deleted item from the adapter and the repository cache, then broadcasts its id.
     */
    @Override
    public void deleteVideoSuccess(int currentPosition) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            if (customDialog != null) {
                customDialog.dismiss();
            }
            int position = findVideoPosition(currentVideoId, currentPosition);
            updateAdapter(position);
            VideoRepository.getInstance().removeVideo(userId, isBook, currentVideoId);
            Intent intent = new Intent("co.jaldalio.chatapp_update_sv_video_status");
            intent.putExtra("deleteVideoId", currentVideoId);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        });
    }

    /**
     * After a removal the pager keeps its index, which now shows the following item, or clamps to
     * the new last item; with curPlayPos at 4 and 4 items left it moves to 3. An empty list shows
     * the empty view and releases the player.
     */
    private void updateAdapter(int position) {
        if (channelAdapter == null || position < 0 || position >= channelAdapter.getData().size()) {
            return;
        }
        cancelPendingPlay();
        channelAdapter.removeAt(position);
        int remainSize = channelAdapter.getData().size();
        if (remainSize == 0) {
            channelAdapter.setEmptyView(R.layout.video_empty);
            curPlayPos = -1;
            lastPlayPos = -1;
            currentPlayingVideoId = null;
            videoUrl = null;
            if (videoView != null) {
                videoView.release();
            }
            return;
        }

        if (curPlayPos >= remainSize) {
            curPlayPos = remainSize - 1;
        }
        personSvVP2.setCurrentItem(curPlayPos, false);
        RecyclerView recyclerView = null;
        if (personSvVP2.getChildCount() > 0 && personSvVP2.getChildAt(0) instanceof RecyclerView) {
            recyclerView = (RecyclerView) personSvVP2.getChildAt(0);
        }
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.scrollToPosition(curPlayPos);
        }
        // Clearing the playing id makes the resume check fail, so the item now at this index is
        // prepared fresh.
        lastPlayPos = -1;
        currentPlayingVideoId = null;
        personSvVP2.post(() -> playCurVideo(curPlayPos));
    }

    /**
     * Handles a page from the network: results not for pendingPage are ignored; otherwise loading
     * and retry state are reset, the page is cached, and it either seeds an empty list or is
     * appended.
     */
    @Override
    public void showBookVideos(PaginationResult<ShortVideoModel> data, int currentPage) {
        playbackHandler.post(() -> {
            dismissLoading();
            if (pendingPage != currentPage) {
                return;
            }
            isLoadingMore = false;
            pendingPage = -1;
            pageRetryCount = 0;
            cancelPendingPageRetry();
            if (data == null) {
                return;
            }
            isLastPage = data.isEnd();
            List<ShortVideoModel> result = data.getResult();
            if (result == null || result.isEmpty()) {
                // An empty result also counts as the end even when isEnd is false.
                isLastPage = true;
                return;
            }

            List<VideoBean.ResultBean> videos = ShortVideoMapper.toPlayerVideos(result);
            VideoRepository.getInstance().putPage(userId, isBook, currentPage, videos);

            // First page: setNewInstance + play; later pages are appended.
            if (channelAdapter.getItemCount() == 0) {
                channelAdapter.setNewInstance(getUniqueVideos(videos));
                // Starts at the requested video when present, otherwise at 0.
                playPosition = findVideoPosition(videoId, 0);
                curPlayPos = Math.max(0, playPosition);
                int first = curPlayPos;
                personSvVP2.setCurrentItem(first, false);
                personSvVP2.post(() -> playCurVideo(curPlayPos));
                firstLoadedPage = currentPage;
            } else {
                addUniqueVideos(videos);
            }
            // The end-of-list check may chain into the next page right away.
            lastLoadedPage = Math.max(lastLoadedPage, currentPage);
            maybeLoadMore(personSvVP2.getCurrentItem());
        });
    }

    @Override
    public void showReportReasons(List<String> reasonList) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            addReportData(reasonList);
        });
    }

    @Override
    public void reportVideoSuccess() {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            if (bottomReportDialog != null) {
                bottomReportDialog.dismiss();
            }
            ToastUtil.showCenter(ShortVideoShowActivity.this,
                    getResources().getString(R.string.report_success));
        });
    }

    private void addUniqueVideos(List<VideoBean.ResultBean> videos) {
        List<VideoBean.ResultBean> uniqueVideos = getUniqueVideos(videos);
        if (!uniqueVideos.isEmpty()) {
            channelAdapter.addData(uniqueVideos);
        }
    }

    /**
     * Returns the items whose key is not in the adapter yet, in their order; duplicates within
     * videos are dropped too, and items with neither id nor URL are skipped.
     */
    private List<VideoBean.ResultBean> getUniqueVideos(List<VideoBean.ResultBean> videos) {
        List<VideoBean.ResultBean> uniqueVideos = new ArrayList<>();
        if (videos == null || videos.isEmpty()) {
            return uniqueVideos;
        }

        Set<String> loadedVideoKeys = new HashSet<>();
        for (VideoBean.ResultBean item : channelAdapter.getData()) {
            if (item == null) {
                continue;
            }
            String key = videoKey(item);
            if (key != null) {
                loadedVideoKeys.add(key);
            }
        }

        for (VideoBean.ResultBean item : videos) {
            String key = videoKey(item);
            if (key != null && loadedVideoKeys.add(key)) {
                uniqueVideos.add(item);
            }
        }
        return uniqueVideos;
    }

    /**
     * Keys by id when present, otherwise by file URL; the prefixes keep an id from matching an
     * identical URL string.
     */
    private String videoKey(VideoBean.ResultBean video) {
        if (video == null) {
            return null;
        }
        if (!TextUtils.isEmpty(video.getId())) {
            return "id:" + video.getId();
        }
        if (!TextUtils.isEmpty(video.getVideoFile())) {
            return "url:" + video.getVideoFile();
        }
        return null;
    }

    /**
     * First index whose id equals videoId, otherwise the fallback if it is a valid index, else -1;
     * a null videoId matches only items whose id is null.
     */
    private int findVideoPosition(String videoId, int fallbackPosition) {
        for (int i = 0; i < channelAdapter.getData().size(); i++) {
            VideoBean.ResultBean item = channelAdapter.getData().get(i);
            if (item != null && TextUtils.equals(videoId, item.getId())) {
                return i;
            }
        }
        return fallbackPosition >= 0 && fallbackPosition < channelAdapter.getData().size()
                ? fallbackPosition
                : -1;
    }

    /**
     * Matches on the publisher's user name; unlike findVideoPosition, the fallback is returned
     * without a range check.
     */
    private int findPublisherPosition(String publisherId, int fallbackPosition) {
        for (int i = 0; i < channelAdapter.getData().size(); i++) {
            VideoBean.ResultBean item = channelAdapter.getData().get(i);
            if (item != null
                    && item.getPublisher() != null
                    && TextUtils.equals(publisherId, item.getPublisher().getUserName())) {
                return i;
            }
        }
        return fallbackPosition;
    }
}
