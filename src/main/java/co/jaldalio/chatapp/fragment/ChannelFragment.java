/*
 * Runs a vertical, one-page-at-a-time short-video feed in a ViewPager2 with pull-to-refresh; it
 * shows the hot feed, or the friends feed when created through newFriendsInstance. Presenter
 * callbacks such as showHotData and showHotError are posted to the main thread. There they replace
 * or append de-duplicated batches, keep the list at 80 entries or fewer, and retry failed loads
 * with a growing delay. One current ShortVideoPlayer is moved into whichever page is selected. Up
 * to two neighbour players (prevPlayer, nextPlayer) are kept prepared on adjacent pages, so a
 * swipe can adopt one instead of preparing from scratch. Playback starts only while canAutoPlayNow
 * holds, and every play request carries a token so stale delayed attempts drop out; broadcasts and
 * RxBus events keep follow state, publisher info and play/pause in step.
 */
package co.jaldalio.chatapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.adapter.ChannelVideoAdapter;
import co.jaldalio.chatapp.adapter.ShortReportAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IChannelView;
import co.jaldalio.chatapp.contact.view.OnVideoControllerListener;
import co.jaldalio.chatapp.model.MainSharedViewModel;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.PauseVideoEvent;
import co.jaldalio.chatapp.model.ShortReport;
import co.jaldalio.chatapp.model.ShortVideoCommentModel;
import co.jaldalio.chatapp.model.VideoBean;
import co.jaldalio.chatapp.presenter.ChannelPresenter;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.FeedVideoManager;
import co.jaldalio.chatapp.utils.RxBus;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ShortVideoPlayer;
import co.jaldalio.chatapp.utils.ShortVideoPreloadManager;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.functions.Action1;

public class ChannelFragment extends BaseFragment<IChannelView, ChannelPresenter>
        implements IChannelView{

    /**
     * Also passed as the tag to prepareVideo for the current player; held neighbour players get
     * this value with a "-cache" suffix.
     */
    public static final String TAG = "ShortVideoPlayer";
    /**
     * Play attempts wait for the page's view holder to exist. Retries are 80 ms apart, and with 8
     * retries a request gives up about 640 ms after its first try; holdNeighbor uses the same
     * retry limit for its posted retries.
     */
    private static final int PLAY_VIEW_RETRY_DELAY_MS = 80;
    private static final int MAX_PLAY_VIEW_RETRIES = 8;
    /**
     * A failed hot load is retried at most twice, and the n-th retry waits n × 1500 ms: first 1.5
     * s, then 3 s.
     */
    private static final long HOT_RETRY_DELAY_MS = 1500;
    private static final int MAX_HOT_RETRIES = 2;
    /**
     * Main tab index that isChannelVisible requires before a play event may start this feed.
     */
    private static final int DISCOVER_INDEX = 3;
    /**
     * Load more starts once the current page is 3 or fewer pages from the last one; in a 20-item
     * list that means position 16 or later.
     */
    private static final int HOT_LOAD_MORE_REMAINING = 3;
    /**
     * Upper bound on the feed list. When appending would pass it, only pages more than
     * HOT_LIST_RETAIN_BEHIND behind the current one may be cut from the front.
     */
    private static final int HOT_LIST_MAX_SIZE = 80;
    private static final int HOT_LIST_RETAIN_BEHIND = 12;
    /**
     * Remembered keys cover three list-lengths (240), so videos already cut from the front still
     * count as duplicates for a while.
     */
    private static final int HOT_RECENT_KEY_MAX_SIZE = HOT_LIST_MAX_SIZE * 3;
    /**
     * After a batch that contributes nothing new, maybeLoadMore stays quiet for 30 seconds.
     */
    private static final long HOT_DUPLICATE_BATCH_COOLDOWN_MS = 30000;
    private static final String ARG_FRIENDS_FEED = "friendsFeed";
    /**
     * Pages of the parent Discover2Fragment; isChannelVisible compares its getCurPage with the
     * page that matches this feed type.
     */
    public static final int PAGE_INDEX_FRIENDS = 0;
    public static final int PAGE_INDEX_CHANNEL = 1;
    /**
     * Activity-scoped model; its main tab index is copied into currentMainTab.
     */
    private MainSharedViewModel viewModel;

    private ChannelVideoAdapter adapter;
    @BindView(R.id.channel_vp2)
    ViewPager2 channelVp2;
    /**
     * Player bound to the selected page. It is moved between page containers, briefly set to null
     * while parked as a neighbour, and replaced when a held neighbour is adopted.
     */
    private ShortVideoPlayer videoView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Subscription to PauseVideoEvent from RxBus; it is ended in onDestroyView.
     */
    private  Subscription subscribe;
    /**
     * Neighbour players held on adjacent pages, each with the position and id it was prepared for.
     * A held player is reused only when both match (holdsVideo); -1 and null mark an empty slot.
     */
    private ShortVideoPlayer nextPlayer;
    private ShortVideoPlayer prevPlayer;
    private int nextPosition = -1;
    private int prevPosition = -1;
    private String nextVideoId;
    private String prevVideoId;
    /**
     * Id of the video whose more-sheet was opened last; delete and report requests send this id.
     */
    private  String currentVideoId;
    private CustomDialog customDialog;
    private BottomReportDialog bottomReportDialog;
    /**
     * Last id sent to watchVideo, so rebinding the same video right away does not report it again.
     */
    private String lastReportedWatchId;
    /**
     * Main-thread handler that carries play retries, hot-load retries and presenter callbacks; the
     * cancel helpers remove their runnables from it.
     */
    private final Handler playbackHandler = new Handler(Looper.getMainLooper());
    /**
     * Insertion-ordered keys of videos shown recently. uniqueVideos uses them to drop repeats, and
     * trimRecentVideoKeys removes the oldest first.
     */
    private final LinkedHashSet<String> recentHotVideoKeys = new LinkedHashSet<>();
    /**
     * Id of the video loaded into videoView. Together with url it decides whether a rebind can
     * resume instead of preparing again.
     */
    private String currentPlayingVideoId;
    /**
     * Only one delayed play retry is kept. The token is bumped by every new request and every
     * cancel, and a runnable carrying an older token fails isPlayRequestValid and stops.
     */
    private Runnable pendingPlayRunnable;
    private int playRequestToken;
    /**
     * Set in onViewCreated and cleared in onDestroyView; most view work checks it through
     * isChannelViewReady.
     */
    private boolean channelViewReady;
    /**
     * Records that a load was asked for while the view could not take it; initData and
     * ensureHotDataLoaded act on it later.
     */
    private boolean loadHotWhenViewReady;
    /**
     * True from the moment a hot request is sent until showHotData or showHotError runs, so only
     * one request is in flight at a time.
     */
    private boolean isLoadingHot;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Retries used for the current failure chain; it is reset by any fresh request or by a
     * successful result.
     */
    private int hotRetryCount;
    /**
     * Whether the pending response replaces the list (refresh) or appends to it; showHotData reads
     * and clears it.
     */
    private boolean replaceHotData;
    /**
     * Mode of the last request, kept so a retry repeats a refresh as a refresh and a load-more as
     * a load-more.
     */
    private boolean lastHotRequestReplace;
    private Runnable pendingHotRetryRunnable;
    /**
     * Wall-clock time in milliseconds before which maybeLoadMore does nothing; 0 means no block.
     */
    private long hotLoadMoreBlockedUntil;
    /**
     * Touch-down point and slop state that handleChannelTouch uses to decide, once per gesture,
     * whether a drag is horizontal.
     */
    private float channelTouchDownX;
    private float channelTouchDownY;
    private int channelTouchSlop;
    private boolean channelGestureDirectionDecided;
    private ShortVideoPreloadManager videoPreloadManager;

    /**
     * Updates every loaded item whose publisher matches the broadcast user id, then refreshes only
     * those items.
     */
    BroadcastReceiver mRecive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
            if ("co.jaldalio.chatapp_update_follow_status".equals(intent.getAction())) {
                String userId = intent.getStringExtra("userId");
                // A missing extra yields -1, which counts as not followed, because only the value
                // 1 sets the follow flag.
                int follow = intent.getIntExtra("follow", -1);
                Log.e("belive", "userId = " + userId);
                Log.e("belive", "follow = " + follow);
                if (adapter != null) {
                    for (int i=0;i<adapter.getData().size();i++){
                        VideoBean.ResultBean resultBean =adapter.getData().get(i);
                        if (resultBean.getPublisher()!=null){
                            VideoBean.ResultBean.PublisherBean publisherBean = resultBean.getPublisher();
                            if (TextUtils.equals(publisherBean.getUserId(),userId)){
                                publisherBean.setIsFollow(follow == 1);
                                adapter.notifyItemContentChanged(i);
                            }
                        }
                    }
                }
            }  else if ("co.jaldalio.chatapp_update_user_info".equals(intent.getAction())) {
                Log.e("belive", "收到更新 ===");
                String userId = intent.getStringExtra("userId");
                String nickName = intent.getStringExtra("nickName");
                String icon = intent.getStringExtra("icon");

                // Without a user id nothing can match, so the whole update is skipped.
                if (userId != null && adapter != null) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        VideoBean.ResultBean resultBean = adapter.getData().get(i);
                        if (resultBean.getPublisher() != null) {
                            VideoBean.ResultBean.PublisherBean publisherBean = resultBean.getPublisher();
                            if (TextUtils.equals(publisherBean.getUserId(), userId)) {
                                // An empty nickname keeps the current name, but the avatar is
                                // always overwritten with the extra, even when it is absent.
                                if (!TextUtils.isEmpty(nickName)) {
                                    publisherBean.setDisplayName(nickName);
                                }
                                publisherBean.setUserImage(icon);
                                adapter.notifyItemContentChanged(i);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Page the feed treats as current, or -1 when the list is empty.
     */
    private int curPlayPos = -1;
    /**
     * Page the current player was last bound to. When it differs from curPlayPos, a settled scroll
     * starts a fresh play; -1 after any reset.
     */
    private int lastPlayPos = -1;

    /**
     * Stays null until the shared view model first emits, and isChannelVisible reports false while
     * it is null.
     */
    private Integer currentMainTab = null;


    /**
     * Set only by setChannelActive and cleared by pause paths; it is one of the three conditions
     * in canAutoPlayNow.
     */
    private boolean shouldAutoPlay = false;
    /**
     * Set when a drag paused a video that was playing, so the settle that follows can resume it.
     */
    private boolean pausedForPageScroll;
    private List<ShortReport> shortReports;
    private ShortReportAdapter shortReportAdapter;
    /**
     * Friends-feed paging: friendNextPageId is the page the next load-more asks for,
     * friendRequestedPageId is the page in flight, and friendFeedEnd stops load-more until a
     * refresh.
     */
    private int friendNextPageId = 1;
    private int friendRequestedPageId = 1;
    private boolean friendFeedEnd = false;
    /**
     * File path of the video loaded into videoView; empty when nothing is loaded.
     */
    private String url = "";

    /**
     * The argument makes isFriendsFeed true, which switches requests to requestFriendVideos,
     * changes the empty-state icon, and makes visibility checks use PAGE_INDEX_FRIENDS.
     */
    public static ChannelFragment newFriendsInstance() {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FRIENDS_FEED, true);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isFriendsFeed() {
        return getArguments() != null && getArguments().getBoolean(ARG_FRIENDS_FEED, false);
    }

    @Override
    protected void initView() {
        initRecyclerview();
        initVideoPlayer();
        setViewPagerLayoutManager();
        setRefreshEvent();
        observeEvent();
        registerBroadCast();


    }


    /**
     * Listens on the app-wide LocalBroadcastManager for follow and user-info updates; onDestroy
     * unregisters it, not onDestroyView.
     */
    private void registerBroadCast() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("co.jaldalio.chatapp_update_follow_status");
        localIntentFilter.addAction("co.jaldalio.chatapp_update_user_info");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(mRecive, localIntentFilter);
    }


    /**
     * The empty view is attached only when an activity exists, because createFeedEmptyView
     * inflates with getActivity().
     */
    private void initRecyclerview() {
        adapter = new ChannelVideoAdapter(requireContext());
        adapter.setClearMainTab(true);
        if (getActivity() != null) {
            adapter.setEmptyView(createFeedEmptyView());
        }
        channelVp2.setAdapter(adapter);

    }

    @Override
    protected ChannelPresenter createPresenter() {
        return new ChannelPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(requireActivity()).get(MainSharedViewModel.class);

        viewModel.getMainTabIndex().observe(this, tabIndex -> {
            currentMainTab = tabIndex;
        });
        if (!loadHotWhenViewReady && adapter != null && !adapter.getData().isEmpty()) {
            return;
        }
        ensureHotDataLoaded();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        channelViewReady = true;
        view.post(this::ensureHotDataLoaded);
    }

    //初始化播放器
    private void initVideoPlayer() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        videoView = new ShortVideoPlayer(requireContext());
        videoPreloadManager = new ShortVideoPreloadManager(requireContext());
        videoView.setLayoutParams(layoutParams);
        videoView.setOnPlaybackProgressListener(this::onPlaybackProgress);
        videoView.setOnVideoDoubleTapListener(this::onVideoDoubleTap);
        getViewLifecycleOwner().getLifecycle().addObserver(videoView);
    }

    private void onPlaybackProgress(long positionMs, long durationMs) {
        updateTimeBar(positionMs, durationMs);
    }

    /**
     * Reports each arrival once in a row. The id is stored before the moment check, so a moment
     * video still blocks an immediate repeat but is never sent; the sequence A, A, B, A sends A,
     * B, A.
     */
    private void reportArrivedVideo(String videoId) {
        if (TextUtils.isEmpty(videoId) || TextUtils.equals(lastReportedWatchId, videoId)) {
            return;
        }
        lastReportedWatchId = videoId;
        if (isMomentVideoId(videoId)) {
            return;
        }
        mPresenter.watchVideo(videoId, 0, 0);
    }

    /**
     * Looks up the time bar on the current page and pushes position, duration and buffered
     * progress on a 0–1000 scale. For example, 37% buffered gives 370, and 100% or more is capped
     * at 1000. A seek from the bar goes to whatever videoView is at that moment.
     */
    private void updateTimeBar(long positionMs, long durationMs) {
        if (adapter == null || channelVp2 == null || curPlayPos < 0) {
            return;
        }
        if (!(channelVp2.getChildAt(0) instanceof RecyclerView)) {
            return;
        }
        View itemView = adapter.getRootViewAt((RecyclerView) channelVp2.getChildAt(0), curPlayPos);
        if (itemView == null) {
            return;
        }
        VideoTimeBar timeBar = itemView.findViewById(R.id.video_time_bar);
        if (timeBar == null) {
            return;
        }
        timeBar.applyPlayback(
                positionMs,
                durationMs,
                videoView == null || videoView.getGSYVideoManager() == null
                        ? 0
                        : Math.min(1000, videoView.getGSYVideoManager().getBufferedPercentage() * 10),
                seekPositionMs -> {
                    if (videoView != null) {
                        videoView.seekTo(seekPositionMs);
                    }
                }
        );
    }


    /**
     * A false event deactivates the feed unconditionally. A true event activates it only when
     * isChannelVisible, so a play event does not start this feed while another tab or page is
     * showing.
     */
    private void observeEvent() {
        subscribe = RxBus.getDefault().toObservable(PauseVideoEvent.class).subscribe(new Action1<PauseVideoEvent>() {
            @Override
            public void call(PauseVideoEvent pauseVideoEvent) {
                Log.e("belive", "收到广播 == " + pauseVideoEvent.isPlayOrPause());
                Log.e("belive", "收到广播 == curPlayPos = " + curPlayPos);
                if (!pauseVideoEvent.isPlayOrPause()) {
                    setChannelActive(false);
                } else if (isChannelVisible()) {
                    setChannelActive(true);
                }
            }
        });
    }

    /**
     * Deactivating cancels pending plays, pauses the current player and releases both held
     * neighbours. Activating also asks for data when the list is empty and plays the pager's
     * current item, or page 0 when there is none.
     */
    public void setChannelActive(boolean active) {
        shouldAutoPlay = active;
        if (!active) {
            hidePlayButton(curPlayPos);
            cancelPendingPlay();
            if (videoView != null) {
                videoView.pause();
            }
            releaseCachedPlayer();
            return;
        }
        ensureHotDataLoaded();
        // With no data yet, playback waits. replaceHotVideos starts it when the list arrives,
        // because shouldAutoPlay is already true.
        if (!isChannelViewReady() || adapter.getData().isEmpty()) {
            return;
        }
        int pos = positionOrCurrent();
        if (pos < 0) {
            pos = 0;
        }
        curPlayPos = pos;
        hidePlayButton(pos);
        playCurVideo(pos);
    }

    /**
     * Hides the overlay play icon on a page, looked up through the pager's inner RecyclerView;
     * does nothing when the view, page or icon is missing.
     */
    private void hidePlayButton(int position) {
        if (!channelViewReady || channelVp2 == null || adapter == null || position < 0) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) channelVp2.getChildAt(0);
        if (recyclerView == null) {
            return;
        }
        View itemView = adapter.getRootViewAt(recyclerView, position);
        if (itemView == null) {
            return;
        }
        RelativeLayout rl_container = itemView.findViewById(R.id.rl_container);
        if (rl_container == null) {
            return;
        }
        ImageView iv_play = rl_container.findViewById(R.id.iv_play);
        if (iv_play != null) {
            iv_play.setVisibility(View.GONE);
        }
    }


    @Override
    public void showHotData(VideoBean channelBeanObjectBaseResultO) {
        playbackHandler.post(() -> {
            isLoadingHot = false;
            // The flag is read and cleared in one step, so a later response cannot reuse it.
            boolean replaceCurrentData = replaceHotData;
            replaceHotData = false;
            hotRetryCount = 0;
            cancelPendingHotRetry();
            if (isFriendsFeed()) {
                // The friends feed ends on a null, empty or isIsEnd batch. The next page advances
                // only when videos arrived: a successful page 3 makes the next load-more ask for
                // page 4.
                friendFeedEnd = channelBeanObjectBaseResultO == null
                        || channelBeanObjectBaseResultO.getResult() == null
                        || channelBeanObjectBaseResultO.getResult().isEmpty()
                        || channelBeanObjectBaseResultO.isIsEnd();
                if (channelBeanObjectBaseResultO != null
                        && channelBeanObjectBaseResultO.getResult() != null
                        && !channelBeanObjectBaseResultO.getResult().isEmpty()) {
                    friendNextPageId = friendRequestedPageId + 1;
                }
            }
            // Without a view the batch is discarded, and a load is marked deferred instead.
            if (!isChannelViewReady()) {
                loadHotWhenViewReady = true;
                return;
            }
            dismissLoading();
            Log.e("believe", "hot Data 加载完 ");
            refreshLayout.setRefreshing(false);
            if (channelBeanObjectBaseResultO == null
                    || channelBeanObjectBaseResultO.getResult() == null
                    || channelBeanObjectBaseResultO.getResult().isEmpty()) {
                // An empty refresh clears the feed to the empty view. An empty load-more only
                // blocks further load-more for 30 seconds.
                if (replaceCurrentData) {
                    showEmpty();
                } else {
                    blockDuplicateHotLoadMore();
                }
                return;
            }
            if (replaceCurrentData) {
                replaceHotVideos(channelBeanObjectBaseResultO.getResult());
            } else {
                appendHotVideos(channelBeanObjectBaseResultO.getResult());
            }
        });
    }

    /**
     * Passing false to uniqueVideos clears the remembered keys, so only repeats inside this batch
     * are dropped. The result is capped at 80. Then all players and play state are reset and the
     * pager returns to page 0.
     */
    private void replaceHotVideos(List<VideoBean.ResultBean> videos) {
        List<VideoBean.ResultBean> uniqueVideos = uniqueVideos(videos, false);
        if (uniqueVideos.size() > HOT_LIST_MAX_SIZE) {
            uniqueVideos = new ArrayList<>(uniqueVideos.subList(0, HOT_LIST_MAX_SIZE));
        }
        if (uniqueVideos.isEmpty()) {
            showEmpty();
            return;
        }
        rememberVideoKeys(uniqueVideos);

        cancelPendingPlay();
        if (videoView != null) {
            videoView.release();
        }
        releaseCachedPlayer();
        adapter.setNewInstance(uniqueVideos);
        curPlayPos = 0;
        lastPlayPos = -1;
        currentPlayingVideoId = null;
        url = "";

        channelVp2.setCurrentItem(0, false);
        if (channelVp2.getChildAt(0) instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) channelVp2.getChildAt(0);
            // Removing the item animator and scrolling directly avoids animating the whole list
            // swap.
            recyclerView.setItemAnimator(null);
            recyclerView.scrollToPosition(0);
        }
        // The play call is posted so page 0 is laid out first; when autoplay is off, only the
        // bytes of page 0 are preloaded.
        if (canAutoPlayNow()) {
            channelVp2.post(() -> playCurVideo(0));
        } else {
            preloadNext(0);
        }
        // A short first batch of 4 items or fewer asks for more at once, because remaining = size
        // − 1 ≤ 3.
        maybeLoadMore(0);
    }

    /**
     * Adds a batch while keeping the list at 80 or fewer. Example: 75 items, current page 13, 10
     * new gives removeCount 5 and removeFromFront min(5, 13 − 12) = 1. The list becomes 74 + 10 =
     * 84, is cut to 80, accepts 6, and the current page maps to 12.
     */
    private void appendHotVideos(List<VideoBean.ResultBean> videos) {
        List<VideoBean.ResultBean> uniqueVideos = uniqueVideos(videos, true);
        if (uniqueVideos.isEmpty()) {
            blockDuplicateHotLoadMore();
            return;
        }

        int rawCurrentPos = Math.max(0, channelVp2.getCurrentItem());
        int oldSize = adapter.getData().size();
        int removeCount = Math.max(0, uniqueVideos.size() + oldSize - HOT_LIST_MAX_SIZE);
        int removeFromFront = Math.min(removeCount, Math.max(0, rawCurrentPos - HOT_LIST_RETAIN_BEHIND));

        // Nothing can be cut from the front, so only the free room is filled. Example: 75 items,
        // current 5, 10 new appends the first 5. With a full list and current page below 13
        // nothing fits, and the cooldown starts.
        if (removeFromFront <= 0) {
            int appendCount = Math.max(0, HOT_LIST_MAX_SIZE - oldSize);
            if (appendCount > 0) {
                List<VideoBean.ResultBean> appendable =
                        new ArrayList<>(uniqueVideos.subList(0, Math.min(appendCount, uniqueVideos.size())));
                rememberVideoKeys(appendable);
                adapter.addData(appendable);
                hotLoadMoreBlockedUntil = 0;
                // Appended items may now be the next page, so the neighbour player is held again.
                holdNeighbors(rawCurrentPos);
                return;
            }
            blockDuplicateHotLoadMore();
            return;
        }

        // Cutting from the front shifts every position, so the whole list is swapped. The current
        // and held players are released because their recorded positions no longer match.
        List<VideoBean.ResultBean> updated = new ArrayList<>(adapter.getData());
        updated.subList(0, removeFromFront).clear();
        updated.addAll(uniqueVideos);
        if (updated.size() > HOT_LIST_MAX_SIZE) {
            updated.subList(HOT_LIST_MAX_SIZE, updated.size()).clear();
        }

        int retainedCount = oldSize - removeFromFront;
        int acceptedCount = Math.max(0, updated.size() - retainedCount);
        if (acceptedCount <= 0) {
            blockDuplicateHotLoadMore();
            return;
        }
        // Only the keys of the accepted videos are remembered; videos cut off the tail can still
        // arrive again later.
        rememberVideoKeys(uniqueVideos.subList(0, Math.min(acceptedCount, uniqueVideos.size())));
        hotLoadMoreBlockedUntil = 0;

        int mappedPos = Math.max(0, rawCurrentPos - removeFromFront);
        cancelPendingPlay();
        if (videoView != null) {
            videoView.release();
        }
        releaseCachedPlayer();
        adapter.setNewInstance(updated);
        curPlayPos = mappedPos;
        lastPlayPos = -1;
        currentPlayingVideoId = null;
        url = "";
        // Keeps the user on the same video at its new index, without a page animation.
        channelVp2.setCurrentItem(mappedPos, false);
        if (canAutoPlayNow()) {
            channelVp2.post(() -> playCurVideo(mappedPos));
        } else {
            preloadNext(mappedPos);
        }
    }

    /**
     * Builds the known set from the recent keys and, when appending, from the current list.
     * Set.add returning false also drops repeats inside the batch, and videos with no id and no
     * file are skipped.
     */
    private List<VideoBean.ResultBean> uniqueVideos(List<VideoBean.ResultBean> videos, boolean avoidCurrentList) {
        if (!avoidCurrentList) {
            recentHotVideoKeys.clear();
        }
        Set<String> knownKeys = new HashSet<>(recentHotVideoKeys);
        if (avoidCurrentList && adapter != null) {
            for (VideoBean.ResultBean old : adapter.getData()) {
                String key = videoKey(old);
                if (key != null) {
                    knownKeys.add(key);
                }
            }
        }

        List<VideoBean.ResultBean> unique = new ArrayList<>();
        if (videos == null) {
            return unique;
        }
        for (VideoBean.ResultBean video : videos) {
            String key = videoKey(video);
            if (key != null && knownKeys.add(key)) {
                unique.add(video);
            }
        }
        return unique;
    }

    /**
     * Adds keys after videos are actually accepted, then trims the set back to 240 entries.
     */
    private void rememberVideoKeys(List<VideoBean.ResultBean> videos) {
        for (VideoBean.ResultBean video : videos) {
            String key = videoKey(video);
            if (key != null) {
                recentHotVideoKeys.add(key);
            }
        }
        trimRecentVideoKeys();
    }

    /**
     * Removes in insertion order. In a LinkedHashSet a re-added key keeps its original place, so
     * it ages out by its first insertion.
     */
    private void trimRecentVideoKeys() {
        Iterator<String> iterator = recentHotVideoKeys.iterator();
        while (recentHotVideoKeys.size() > HOT_RECENT_KEY_MAX_SIZE && iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    /**
     * Prefers the id and falls back to the file path. The prefixes keep an id from ever equalling
     * a path, and null means the video cannot be de-duplicated and is dropped.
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

    private void setViewPagerLayoutManager() {
        channelVp2.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // A limit of 1 keeps the adjacent pages bound, so holdNeighbor can find their containers
        // to place held players in.
        channelVp2.setOffscreenPageLimit(1);
        if (channelVp2.getChildAt(0) != null) {
            RecyclerView recyclerView = (RecyclerView) channelVp2.getChildAt(0);
            recyclerView.setItemAnimator(null);
            recyclerView.scrollToPosition(0);
            channelTouchSlop = ViewConfiguration.get(requireContext()).getScaledTouchSlop();
            // Returning false lets the RecyclerView still receive every event; the listener only
            // observes the gesture.
            recyclerView.setOnTouchListener((v, event) -> {
                handleChannelTouch(event);
                return false;
            });
        }
        //添加滑动监听
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 切到另一页时取消旧页的延迟播放，避免其稍后抢占播放器
                if (position != curPlayPos) {
                    cancelPendingPlay();
                }
                curPlayPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // A drag pauses only a video that was actually playing, and it records that fact
                // so the settle can resume it.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    pausedForPageScroll = videoView != null && videoView.isPlaying();
                    if (pausedForPageScroll) {
                        videoView.pause();
                    }
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // Settling on a different page starts a new play. Settling back on the same
                    // page resumes only if the player still holds that page's video.
                    if (curPlayPos >= 0 && curPlayPos != lastPlayPos && canAutoPlayNow()) {
                        playCurVideo(curPlayPos);
                    } else if (pausedForPageScroll && canAutoPlayNow() && videoView != null
                            && isCurrentVideo(curPlayPos)) {
                        videoView.play();
                    }
                    pausedForPageScroll = false;
                    // Every settle checks whether the end of the list is near.
                    maybeLoadMore(curPlayPos);
                }
            }
        };
        channelVp2.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * On touch-down, the parent's horizontal paging is turned off. Once movement passes the touch
     * slop, it is turned back on only if dx > 1.2·dy. Example: dx 30 and dy 20 counts as
     * horizontal, since 30 > 24; dx 20 and dy 20 stays vertical. Up or cancel always turns it back
     * on.
     */
    private void handleChannelTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                channelTouchDownX = event.getX();
                channelTouchDownY = event.getY();
                channelGestureDirectionDecided = false;
                setDiscoverPagingEnabled(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (channelGestureDirectionDecided) {
                    return;
                }
                float dx = Math.abs(event.getX() - channelTouchDownX);
                float dy = Math.abs(event.getY() - channelTouchDownY);
                if (Math.max(dx, dy) > channelTouchSlop) {
                    channelGestureDirectionDecided = true;
                    setDiscoverPagingEnabled(dx > dy * 1.2f);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                channelGestureDirectionDecided = false;
                setDiscoverPagingEnabled(true);
                break;
        }
    }

    /**
     * Does nothing unless the parent fragment is a Discover2Fragment.
     */
    private void setDiscoverPagingEnabled(boolean enabled) {
        if (getParentFragment() instanceof Discover2Fragment) {
            ((Discover2Fragment) getParentFragment()).setDiscoverPagingEnabled(enabled);
        }
    }

    private void loadMoreData() {
        Log.e("believe", "加载更多");
        requestHotData(false);
    }

    /**
     * Skips while a request is in flight, a retry is scheduled, the list is empty or the cooldown
     * is active. Otherwise it loads when few pages remain: with 20 items at position 17, remaining
     * is 2.
     */
    private void maybeLoadMore(int position) {
        if (isLoadingHot || pendingHotRetryRunnable != null) {
            return;
        }
        if (adapter == null || adapter.getData().isEmpty()) {
            return;
        }
        if (System.currentTimeMillis() < hotLoadMoreBlockedUntil) {
            return;
        }
        int remaining = adapter.getData().size() - 1 - position;
        if (remaining <= HOT_LOAD_MORE_REMAINING) {
            loadMoreData();
        }
    }

    /**
     * Starts the 30-second load-more cooldown from the current time.
     */
    private void blockDuplicateHotLoadMore() {
        hotLoadMoreBlockedUntil = System.currentTimeMillis() + HOT_DUPLICATE_BATCH_COOLDOWN_MS;
    }

    /**
     * Visible means the main tab is 3, the parent is a Discover2Fragment and its current page is
     * the one for this feed type.
     */
    private boolean isChannelVisible() {
        if (currentMainTab == null || currentMainTab != DISCOVER_INDEX) {
            return false;
        }
        if (!(getParentFragment() instanceof Discover2Fragment)) {
            return false;
        }
        int expectedPage;
        if (isFriendsFeed()) {
            expectedPage = PAGE_INDEX_FRIENDS;
        } else {
            expectedPage = PAGE_INDEX_CHANNEL;
        }
        Discover2Fragment discover = (Discover2Fragment) getParentFragment();
        return discover.getCurPage() == expectedPage;
    }

    // 可自动播放的前提：视图就绪、已被 setChannelActive 激活且处于 resumed 状态
    private boolean canAutoPlayNow() {
        return channelViewReady
                && shouldAutoPlay
                && isResumed();
    }

    /**
     * All views and the current player must exist; without them, loads are deferred and results
     * are dropped.
     */
    private boolean isChannelViewReady() {
        return channelViewReady && adapter != null && channelVp2 != null && refreshLayout != null && videoView != null;
    }

    /**
     * Moves videoView out of its old parent into the given container at index 0, so it is drawn
     * beneath the cover and controls. Existing layout params are kept.
     */
    private void dettachParentView(ViewGroup viewGroup) {
        ViewParent parentView = videoView.getParent();
        if (parentView != null) {
            ((ViewGroup) parentView).removeView(videoView);
        }

        viewGroup.addView(videoView, 0);
        if (videoView.getLayoutParams() == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            videoView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Removes any queued retry and takes a new token, which invalidates every earlier attempt. The
     * first attempt runs right away.
     */
    private void playCurVideo(int position) {
        if (pendingPlayRunnable != null) {
            playbackHandler.removeCallbacks(pendingPlayRunnable);
            pendingPlayRunnable = null;
        }
        int token = ++playRequestToken;
        tryPlayCurVideo(position, token, 0);
    }

    /**
     * Retries while the inner RecyclerView, the view holder or the item root are not yet
     * available. A page without rl_container ends the request without a retry.
     */
    private void tryPlayCurVideo(int position, int token, int retryCount) {
        if (!isPlayRequestValid(position, token)) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) channelVp2.getChildAt(0);
        if (recyclerView == null) {
            schedulePlayRetry(position, token, retryCount);
            return;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder == null) {
            schedulePlayRetry(position, token, retryCount);
            return;
        }
        View itemView = adapter.getRootViewAt(recyclerView, position);
        if (itemView == null) {
            schedulePlayRetry(position, token, retryCount);
            return;
        }
        RelativeLayout layout = itemView.findViewById(R.id.rl_container);
        if (layout == null) {
            return;
        }
        ControllerView controllerView = layout.findViewById(R.id.controller);
        ImageView iv_play = layout.findViewById(R.id.iv_play);
        ImageView img = layout.findViewById(R.id.iv_cover);
        // Id and path are captured now so that the posted block can confirm the same video still
        // sits at this position.
        VideoBean.ResultBean videBean = adapter.getData().get(position);
        String videoId = videBean.getId();
        String videoPath = videBean.getVideoFile();
        bindControllerListener(controllerView);
        // This runs after a layout pass, so it checks everything again. The list may have been
        // replaced since the request was made, so the item at position must still have the same id and
        // file; otherwise the wrong video would start.
        layout.post(() -> {
            if (!isPlayRequestValid(position, token)) {
                return;
            }
            VideoBean.ResultBean latestVideo = adapter.getData().get(position);
            if (!TextUtils.equals(videoId, latestVideo.getId())
                    || !TextUtils.equals(videoPath, latestVideo.getVideoFile())) {
                return;
            }
            if (iv_play != null) {
                iv_play.setVisibility(View.GONE);
            }
            // 邻页已被持有时，直接取用它继续播放，避免重新建 media player。
            if (adoptCachedPlayer(layout, position, videoId, videoPath)) {
                holdNeighbors(position);
                return;
            }
            // A held player already sitting in this container but not adoptable has a different
            // id, and is released so two players do not share the page.
            if (nextPlayer != null && nextPlayer.getParent() == layout) {
                releaseNextPlayer();
            }
            if (prevPlayer != null && prevPlayer.getParent() == layout) {
                releasePrevPlayer();
            }
            // 把上一页仍绑在屏上的 player 带出缓存为邻页，不 release，保留其解码内核
            if (videoView != null && videoView.getParent() instanceof ViewGroup
                    && videoView.getParent() != layout && lastPlayPos >= 0) {
                parkLeavingPlayer(position);
            }
            // Reached after the old player was parked; a fresh player is built with the same
            // listeners and lifecycle observer.
            if (videoView == null) {
                videoView = new ShortVideoPlayer(layout.getContext());
                videoView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                videoView.setOnPlaybackProgressListener(this::onPlaybackProgress);
                videoView.setOnVideoDoubleTapListener(this::onVideoDoubleTap);
                getViewLifecycleOwner().getLifecycle().addObserver(videoView);
            }
            dettachParentView(layout);
            int state = videoView == null ? ShortVideoPlayer.CURRENT_STATE_NORMAL : videoView.getCurrentState();
            // The same video is already loaded in a state other than normal, auto-complete or error, so it is only
            // rebound and resumed, not prepared again. The cover stays visible while the state is
            // still preparing.
            if (videoView != null
                    && TextUtils.equals(currentPlayingVideoId, videoId)
                    && TextUtils.equals(url, videoPath)
                    && state != ShortVideoPlayer.CURRENT_STATE_NORMAL
                    && state != ShortVideoPlayer.CURRENT_STATE_ERROR
                    && state != ShortVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                if (img != null && state != ShortVideoPlayer.CURRENT_STATE_PREPAREING) {
                    img.setVisibility(View.GONE);
                }
                videoView.bindPlayButton(iv_play);
                curPlayPos = position;
                lastPlayPos = position;
                reportArrivedVideo(videoId);
                if (canAutoPlayNow() && videoView.isPause()) {
                    videoView.play();
                }
                holdNeighbors(position);
                return;
            }
            // A new video: byte preloading stops and the old media is released. url and
            // currentPlayingVideoId are set before prepareVideo, so a later rebind of this video
            // matches the resume case.
            if (videoPreloadManager != null) {
                videoPreloadManager.cancel();
            }
            if (videoView != null) {
                videoView.release();
            }
            videoView.ensurePrivateManager();
            url = videoPath;
            currentPlayingVideoId = videoId;
            reportArrivedVideo(videoId);
            videoView.prepareVideo(videoPath, img, iv_play, TAG, position);
            // Playback starts only if activation still holds at this point.
            if (canAutoPlayNow()) {
                videoView.starPlay();
            }
            curPlayPos = position;
            lastPlayPos = position;
            holdNeighbors(position);
        });
    }

    /**
     * Wires page controls to presenter calls. Loading is shown before each request and dismissed
     * in the matching view callback (likeVideo, bookMarkVideo, followSuccess, showCommentDialog).
     */
    private void bindControllerListener(ControllerView controller) {
        if (controller == null) {
            return;
        }
        controller.setListener(new OnVideoControllerListener() {
            @Override
            public void onBookmark(VideoBean.ResultBean bean, int position) {
                showLoading();
                mPresenter.bookMark(bean, position);
            }

            @Override
            public void onFocus(VideoBean.ResultBean bean, int position) {
                showLoading();
                mPresenter.focusUser(bean, position);
            }

            @Override
            public void onHeadClick(VideoBean.ResultBean bean) {
                if (getActivity() == null) {
                    return;
                }
                String myId = SharedPrefsHelper.getValue("userId", "");
                // The user's own avatar opens the profile using the stored own id; any other
                // avatar passes the publisher id.
                if (TextUtils.equals(bean.getPublisher().getUserId(), myId)) {
                    startActivity(new Intent(getActivity(), FriendsInformationActivity.class)
                            .putExtra("friendId", SharedPrefsHelper.getValue("userId", "")));
                } else {
                    Log.e("belive", "friendId = " + bean.getPublisher().getUserId());
                    startActivity(new Intent(getActivity(), FriendsInformationActivity.class)
                            .putExtra("friendId", bean.getPublisher().getUserId()));
                }
            }

            @Override
            public void onLikeClick(VideoBean.ResultBean bean, int position) {
                showLoading();
                mPresenter.likeOrUnlikeVideo(bean, position);
            }

            @Override
            public void onCommentClick(VideoBean.ResultBean bean) {
                showLoading();
                mPresenter.requestComment(bean, 1);
            }

            @Override
            public void onShareClick(VideoBean.ResultBean bean, int position) {
                showShareBottomDialog(bean, position);
            }
        });
    }

    /**
     * A request is live only while its token is newest and the position is still the pager's
     * current item. Example: a retry posted with token 5 finds token 6 after a swipe called
     * cancelPendingPlay, and stops.
     */
    private boolean isPlayRequestValid(int position, int token) {
        return token == playRequestToken
                && isAdded()
                && canAutoPlayNow()
                && channelVp2 != null
                && adapter != null
                && position >= 0
                && position < adapter.getData().size()
                && position == channelVp2.getCurrentItem();
    }

    /**
     * Falls back to curPlayPos when there is no pager.
     */
    private int positionOrCurrent() {
        return channelVp2 == null ? curPlayPos : channelVp2.getCurrentItem();
    }

    /**
     * Compares ids only, so the same id at another file path still counts as the current video.
     */
    private boolean isCurrentVideo(int position) {
        if (adapter == null || position < 0 || position >= adapter.getData().size()) {
            return false;
        }
        VideoBean.ResultBean bean = adapter.getData().get(position);
        return TextUtils.equals(currentPlayingVideoId, bean.getId());
    }

    /**
     * Schedules at most one retry, kept in the field so it can be removed; retry counts 0 to 7
     * give up to 8 delayed attempts.
     */
    private void schedulePlayRetry(int position, int token, int retryCount) {
        if (retryCount >= MAX_PLAY_VIEW_RETRIES) {
            return;
        }
        pendingPlayRunnable = () -> {
            pendingPlayRunnable = null;
            tryPlayCurVideo(position, token, retryCount + 1);
        };
        playbackHandler.postDelayed(pendingPlayRunnable, PLAY_VIEW_RETRY_DELAY_MS);
    }

    /**
     * Bumping the token also voids closures already queued with layout.post, which removeCallbacks
     * on playbackHandler cannot reach. It also stops byte preloading and any prepare retry the
     * player has pending.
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
     * Records the video for the later delete or report call. The second action is delete for the
     * user's own video and report otherwise; share copies the video file path to the clipboard.
     */
    private void showShareBottomDialog(VideoBean.ResultBean videBean, int currentPosition) {
        currentVideoId = videBean.getId();
        boolean deleteVideo = TextUtils.equals(videBean.getPublisher().getUserId(), SharedPrefsHelper.getValue("userId", ""));
        String secondLabel = getResources().getString(deleteVideo ? R.string.delete_video : R.string.report_short_video);
        new VideoMoreSheet(requireContext(), secondLabel,
                ContextCompat.getColor(requireContext(), R.color.red_alert_color),
                new VideoMoreSheet.Listener() {
                    @Override
                    public void onShare() {
                        ClipboardUtils.copyText(videBean.getVideoFile());
                        ToastUtil.showCenter(getActivity(),
                                getResources().getString(R.string.copy_success));
                    }

                    @Override
                    public void onSecond() {
                        if (deleteVideo) {
                            deleteVideo(currentPosition);
                        } else {
                            getReasonList(currentPosition);
                        }
                    }
                }
        ).show();
    }


    @Override
    public void deleteVideoSuccess(int position) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (customDialog != null) {
                    customDialog.dismiss();
                }
                updateAdapter(position);
            }
        });
    }

    /**
     * Clamps the current page after removal: with 5 items, deleting the current page at 4 leaves 4
     * items, and curPlayPos becomes 3. An emptied list shows the empty view and resets both
     * positions.
     */
    private void updateAdapter(int position) {
        if (adapter == null || position < 0 || position >= adapter.getData().size()) {
            return;
        }
        adapter.removeAt(position);
        int newSize = adapter.getData().size();
        if (newSize == 0) {
            adapter.setEmptyView(createFeedEmptyView());
            curPlayPos = -1;
            lastPlayPos = -1;
            return;
        }
        if (curPlayPos >= newSize) {
            curPlayPos = newSize - 1;
        }
        channelVp2.setCurrentItem(curPlayPos, false);
        RecyclerView recyclerView = channelVp2.getChildCount() > 0
                && channelVp2.getChildAt(0) instanceof RecyclerView
                ? (RecyclerView) channelVp2.getChildAt(0)
                : null;
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.scrollToPosition(curPlayPos);
        }
        // playCurVideo proceeds only if this position is the pager's current item and autoplay is
        // allowed.
        playCurVideo(curPlayPos);
        lastPlayPos = curPlayPos;
    }

    /**
     * The confirm dialog is created once and reused. Ensure sends currentVideoId with the
     * position, so deleteVideoSuccess can remove that row.
     */
    private void deleteVideo(int position) {
        if (customDialog == null)
            customDialog = new CustomDialog(requireActivity());
        customDialog.setDetial(getResources().getString(R.string.ensure_delete_video));
        customDialog.setEnsureOnClick(view -> {
            showLoading();
            mPresenter.deleteVideo(currentVideoId, position);
        }, getResources().getString(R.string.tv_ensure));

        customDialog.setCancleOnClick(view -> customDialog.dismiss(), getResources().getString(R.string.cancel));
        customDialog.show();
    }

    /**
     * The position is only logged; the reasons arrive later in showReportReasons.
     */
    private void getReasonList(int position) {
        Log.e("belive", "reason position = " + position);
        showLoading();
        mPresenter.requestReportReasons();
    }

    /**
     * A null list shows nothing. Each call builds unchecked reasons in a new adapter, hooks up
     * clicks and shows the dialog.
     */
    private void addReportData(List<String> reportReasons) {
        if (reportReasons != null) {
            shortReports = new ArrayList<>();
            for (int i = 0; i < reportReasons.size(); i++) {
                ShortReport report = new ShortReport();
                report.reason = reportReasons.get(i);
                report.isCheck = false;
                shortReports.add(report);
            }
            shortReportAdapter = new ShortReportAdapter();
            shortReportAdapter.setNewInstance(shortReports);
            initAdapterListner();
            showReportDialog();
        }

    }

    /**
     * The report dialog is created once; each call gives it the latest adapter.
     */
    private void showReportDialog() {
        if (bottomReportDialog == null) {
            bottomReportDialog = new BottomReportDialog(getActivity());
        }
        bottomReportDialog.setReportAdapter(shortReportAdapter);
        bottomReportDialog.show();
    }

    private boolean isMomentVideoId(String videoId) {
        return momentIdOf(videoId) != null;
    }

    /**
     * Returns the moment id of the first loaded item with this id, but only for moment videos;
     * otherwise null. Watch and report calls are skipped for moment videos, and the comment dialog
     * receives this value.
     */
    private String momentIdOf(String videoId) {
        if (TextUtils.isEmpty(videoId) || adapter == null) {
            return null;
        }
        for (VideoBean.ResultBean item : adapter.getData()) {
            if (item != null && videoId.equals(item.getId())) {
                return item.isMomentVideo() ? item.getMomentId() : null;
            }
        }
        return null;
    }

    /**
     * Moment videos are not reported through this path.
     */
    private void reportShortVideo(String reason) {
        if (isMomentVideoId(currentVideoId)) {
            return;
        }
        showLoading();
        mPresenter.reportVideo(currentVideoId, reason);
    }


    /**
     * Tapping a reason marks it checked and sends the report right away; reasons checked earlier
     * stay checked.
     */
    private void initAdapterListner() {
        shortReportAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ShortReport shortReport = shortReportAdapter.getData().get(position);
                shortReport.isCheck = true;
                shortReportAdapter.notifyItemChanged(position);
                reportShortVideo(shortReport.reason);
            }
        });
    }

    private void preloadNext(int curPos) {
        preloadBytes(curPos);
    }

    /**
     * For each side of the current page, a neighbour player is held if possible, with byte
     * preloading as the fallback. Beyond either end of the list, that side's held player is
     * released. Example: page 0 of 10 releases prev and holds page 1.
     */
    private void holdNeighbors(int curPos) {
        if (!isAdded() || adapter == null) {
            return;
        }
        int lastPos = adapter.getData().size() - 1;
        int prevPos = curPos - 1;
        if (prevPos >= 0) {
            if (!holdNeighbor(curPos, prevPos, 0)) {
                preloadBytes(prevPos);
            }
        } else {
            releasePrevPlayer();
        }
        int nextPos = curPos + 1;
        if (nextPos <= lastPos) {
            if (!holdNeighbor(curPos, nextPos, 0)) {
                preloadBytes(nextPos);
            }
        } else {
            releaseNextPlayer();
        }
    }

    /**
     * Preloads only the file bytes of one item; it does nothing for bad positions or an empty
     * path.
     */
    private void preloadBytes(int position) {
        if (videoPreloadManager == null || adapter == null || position < 0 || position >= adapter.getData().size()) {
            return;
        }
        VideoBean.ResultBean nextVideo = adapter.getData().get(position);
        String nextUrl = nextVideo.getVideoFile();
        if (!TextUtils.isEmpty(nextUrl)) {
            videoPreloadManager.preload(nextUrl);
        }
    }

    /**
     * Returns true when the page is already covered (by either held slot, or by the current player
     * at that position) or a held player was just created. It returns false when nothing is held
     * yet, so the caller preloads bytes.
     */
    private boolean holdNeighbor(int curPos, int nextPos, int retryCount) {
        if (!isAdded() || adapter == null || channelVp2 == null || nextPos < 0
                || nextPos >= adapter.getData().size() || nextPos == curPos) {
            return false;
        }
        VideoBean.ResultBean nextVideo = adapter.getData().get(nextPos);
        String nextId = nextVideo.getId();
        String nextUrl = nextVideo.getVideoFile();
        if (TextUtils.isEmpty(nextUrl)) {
            return false;
        }
        if (holdsVideo(nextPlayer, nextPosition, nextVideoId, nextPos, nextId)
                || holdsVideo(prevPlayer, prevPosition, prevVideoId, nextPos, nextId)
                || (videoView != null && nextPos == curPlayPos
                && TextUtils.equals(currentPlayingVideoId, nextId))) {
            return true;
        }

        RecyclerView recyclerView = (RecyclerView) channelVp2.getChildAt(0);
        View nextItemView = recyclerView == null ? null : adapter.getRootViewAt(recyclerView, nextPos);
        // The neighbour's view may not be laid out yet. It is retried on later frames, up to 8
        // times, and only while the current page is unchanged.
        if (nextItemView == null) {
            if (retryCount < MAX_PLAY_VIEW_RETRIES) {
                channelVp2.post(() -> {
                    if (curPlayPos == curPos) {
                        holdNeighbor(curPos, nextPos, retryCount + 1);
                    }
                });
            }
            return false;
        }
        RelativeLayout nextContainer = nextItemView.findViewById(R.id.rl_container);
        if (nextContainer == null) {
            return false;
        }

        // The side is chosen by position, and the player held there before is released first.
        boolean nextSide = nextPos > curPos;
        if (nextSide) {
            releaseNextPlayer();
        } else {
            releasePrevPlayer();
        }
        if (videoPreloadManager != null) {
            videoPreloadManager.cancel();
        }
        // Each held player gets its own manager and is added at index 0 beneath the page's cover.
        // prepareHeldFrame receives the page's cover view.
        FeedVideoManager manager = FeedVideoManager.create();
        ShortVideoPlayer held = new ShortVideoPlayer(nextContainer.getContext());
        held.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // 插到最底层
        nextContainer.addView(held, 0);
        if (nextSide) {
            nextPlayer = held;
            nextPosition = nextPos;
            nextVideoId = nextId;
        } else {
            prevPlayer = held;
            prevPosition = nextPos;
            prevVideoId = nextId;
        }
        held.prepareHeldFrame(nextUrl,
                nextItemView.findViewById(R.id.iv_cover), manager,
                TAG + "-cache", nextPos);
        return true;
    }

    // 当前待播位置和 id 命中已持有的邻页 player 时，把它复用为「当前」播放器；
    // 原「当前」player 转为持有或释放。
    private boolean adoptCachedPlayer(RelativeLayout layout, int curPos, String id, String videoPath) {
        // When adopting, the outgoing player is parked if it sits in another page after a recorded
        // play. Otherwise its cover is shown again and it is released. The adopted player then
        // gets the play button, listeners and lifecycle observer back, and plays from its held
        // frame when allowed.
        if (!isAdded()) {
            return false;
        }
        ShortVideoPlayer target = takeHeldPlayer(curPos, id);
        if (target == null) {
            return false;
        }
        if (videoView != null && videoView != target && videoView.getParent() instanceof ViewGroup
                && videoView.getParent() != layout && lastPlayPos >= 0) {
            parkLeavingPlayer(curPos);
        } else if (videoView != null && videoView != target) {
            videoView.revealCover();
            releasePlayerView(videoView);
        }
        videoView = target;
        videoView.bindPlayButton(layout.findViewById(R.id.iv_play));
        if (videoView.getParent() != layout) {
            ViewParent parent = videoView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(videoView);
            }
            layout.addView(videoView, 0);
        }
        videoView.setOnPlaybackProgressListener(this::onPlaybackProgress);
        videoView.setOnVideoDoubleTapListener(this::onVideoDoubleTap);
        getViewLifecycleOwner().getLifecycle().addObserver(videoView);
        url = videoPath;
        currentPlayingVideoId = id;
        reportArrivedVideo(id);
        curPlayPos = curPos;
        lastPlayPos = curPos;
        if (canAutoPlayNow()) {
            videoView.playFromHeldFrame();
        }
        return true;
    }

    // 把离屏的上一页 player 缓存为邻页，不 release，保留其已 prepare 的解码内核；
    // 仅暂停并摘掉监听和生命周期观察者。
    private void parkLeavingPlayer(int curPos) {
        // Callers check that videoView is non-null. The side follows the direction: going from
        // page 5 to page 4, the leaving page 5 lies below and becomes nextPlayer. Any other player
        // displaced from that slot shows its cover and is released.
        ShortVideoPlayer leaving = videoView;
        int leavingPos = lastPlayPos;
        String leavingId = currentPlayingVideoId;
        videoView = null;
        getViewLifecycleOwner().getLifecycle().removeObserver(leaving);
        leaving.setOnPlaybackProgressListener(null);
        leaving.setOnVideoDoubleTapListener(null);
        if (leaving.isPlaying()) {
            leaving.pause();
        }
        if (curPos < leavingPos) {
            if (nextPlayer != null && nextPlayer != leaving) {
                nextPlayer.revealCover();
                releasePlayerView(nextPlayer);
            }
            nextPlayer = leaving;
            nextPosition = leavingPos;
            nextVideoId = leavingId;
        } else {
            if (prevPlayer != null && prevPlayer != leaving) {
                prevPlayer.revealCover();
                releasePlayerView(prevPlayer);
            }
            prevPlayer = leaving;
            prevPosition = leavingPos;
            prevVideoId = leavingId;
        }
    }

    /**
     * Checks the next slot before the previous one. A matching slot is cleared, so the caller now
     * owns the player.
     */
    private ShortVideoPlayer takeHeldPlayer(int position, String id) {
        if (holdsVideo(nextPlayer, nextPosition, nextVideoId, position, id)) {
            ShortVideoPlayer taken = nextPlayer;
            nextPlayer = null;
            nextPosition = -1;
            nextVideoId = null;
            return taken;
        }
        if (holdsVideo(prevPlayer, prevPosition, prevVideoId, position, id)) {
            ShortVideoPlayer taken = prevPlayer;
            prevPlayer = null;
            prevPosition = -1;
            prevVideoId = null;
            return taken;
        }
        return null;
    }

    /**
     * A player counts as holding a video only when both position and id match; a null player never
     * holds one.
     */
    private boolean holdsVideo(ShortVideoPlayer player, int holdPos, String holdId, int position, String id) {
        return player != null && holdPos == position && TextUtils.equals(holdId, id);
    }

    private void releaseCachedPlayer() {
        releaseNextPlayer();
        releasePrevPlayer();
    }

    /**
     * The slot is cleared before release, so nothing sees a half-released player still recorded in
     * it.
     */
    private void releaseNextPlayer() {
        ShortVideoPlayer held = nextPlayer;
        nextPlayer = null;
        nextPosition = -1;
        nextVideoId = null;
        releasePlayerView(held);
    }

    private void releasePrevPlayer() {
        ShortVideoPlayer held = prevPlayer;
        prevPlayer = null;
        prevPosition = -1;
        prevVideoId = null;
        releasePlayerView(held);
    }

    /**
     * Removes the lifecycle observer (only while the fragment is added), detaches the player from
     * its page, then releases it; a null player is ignored.
     */
    private void releasePlayerView(ShortVideoPlayer player) {
        if (player == null) {
            return;
        }
        if (isAdded()) {
            getViewLifecycleOwner().getLifecycle().removeObserver(player);
        }
        ViewParent parentView = player.getParent();
        if (parentView instanceof ViewGroup) {
            ((ViewGroup) parentView).removeView(player);
        }
        player.release();
    }


    private void setRefreshEvent() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh always requests a replacing load.
        refreshLayout.setOnRefreshListener(() -> {
            Log.e("belive", "下拉刷新");
            loadHotData();
        });
    }

    /**
     * Shows the spinner from code, then runs the same replacing load as a pull.
     */
    public void refreshHotData() {
        Log.e("belive", "下拉刷新");
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        loadHotData();
    }

    /**
     * Clears the load-more cooldown and asks for a replacing batch, or defers the load until the
     * view exists.
     */
    public void loadHotData() {
        Log.e("belive", "channel  loadHotData ");
        if (!isChannelViewReady()) {
            loadHotWhenViewReady = true;
            return;
        }
        loadHotWhenViewReady = false;
        hotLoadMoreBlockedUntil = 0;
        requestHotData(true);
    }

    /**
     * Loads only when the list is empty and no request is in flight or scheduled.
     */
    public void ensureHotDataLoaded() {
        Log.e("belive", "ensureHotDataLoaded ");
        if (!isChannelViewReady()) {
            loadHotWhenViewReady = true;
            return;
        }
        loadHotWhenViewReady = false;
        if (adapter.getData().isEmpty() && !isLoadingHot && pendingHotRetryRunnable == null) {
            loadHotData();
        }
    }

    private void requestHotData(boolean refresh) {
        startHotRequest(refresh, false);
    }

    private void startHotRequest(boolean refresh, boolean fromRetry) {
        if (!isChannelViewReady()) {
            loadHotWhenViewReady = true;
            return;
        }
        // A request already in flight takes priority; a refresh arriving then only stops the
        // spinner.
        if (isLoadingHot) {
            if (refresh && refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        // A fresh call resets the retry chain; retries keep their count, so the limit holds.
        if (!fromRetry) {
            hotRetryCount = 0;
            cancelPendingHotRetry();
        }
        // At the end of the friends feed, load-more is ignored; refresh always restarts from page
        // 1.
        if (isFriendsFeed() && !refresh && friendFeedEnd) {
            return;
        }
        isLoadingHot = true;
        replaceHotData = refresh;
        lastHotRequestReplace = refresh;
        if (isFriendsFeed()) {
            // Refresh asks for page 1. A load-more after page 2 succeeded asks for page 3.
            friendRequestedPageId = refresh ? 1 : friendNextPageId;
            mPresenter.requestFriendVideos(friendRequestedPageId);
        } else {
            mPresenter.requestHotVideos();
        }
    }

    /**
     * Repeats the last request's mode after 1500 ms × retry number. Past the limit, or without a
     * view, it only marks a load as deferred.
     */
    private void scheduleHotRetry() {
        if (!isChannelViewReady() || hotRetryCount >= MAX_HOT_RETRIES) {
            loadHotWhenViewReady = true;
            return;
        }
        hotRetryCount++;
        boolean refresh = lastHotRequestReplace;
        pendingHotRetryRunnable = () -> {
            pendingHotRetryRunnable = null;
            if (isAdded()) {
                startHotRequest(refresh, true);
            }
        };
        playbackHandler.postDelayed(pendingHotRetryRunnable, HOT_RETRY_DELAY_MS * hotRetryCount);
    }

    private void cancelPendingHotRetry() {
        if (pendingHotRetryRunnable != null) {
            playbackHandler.removeCallbacks(pendingHotRetryRunnable);
            pendingHotRetryRunnable = null;
        }
    }

    @Override
    public void showError(String msg) {
        playbackHandler.post(() -> {
            if (!isChannelViewReady()) {
                return;
            }
            dismissLoading();
            refreshLayout.setRefreshing(false);
            Log.e("belive", "channel Error Msg= " + msg);
            ToastUtil.showCenter(getActivity(),
                    TextUtils.isEmpty(msg) ? getResources().getString(R.string.net_error) : msg);
        });
    }

    @Override
    public void showHotError(String msg) {
        playbackHandler.post(() -> {
            isLoadingHot = false;
            replaceHotData = false;
            if (!isChannelViewReady()) {
                loadHotWhenViewReady = true;
                return;
            }
            dismissLoading();
            refreshLayout.setRefreshing(false);
            if (hotRetryCount < MAX_HOT_RETRIES) {
                scheduleHotRetry();
                return;
            }
            if (isChannelVisible()) {
                ToastUtil.showCenter(getActivity(),
                        TextUtils.isEmpty(msg)
                                ? getResources().getString(R.string.net_error)
                                : msg);
            }
        });
    }

    /**
     * The heart animation runs on every double-tap, but the like request is sent only when the
     * video is not yet liked, so a double-tap does not undo a like.
     */
    private void onVideoDoubleTap(MotionEvent event) {
        if (videoView != null) {
            HeartLikeAnimator.play(videoView.getHeartLayer(), event.getX(), event.getY());
        }
        if (adapter == null || curPlayPos < 0 || curPlayPos >= adapter.getData().size()) {
            return;
        }
        VideoBean.ResultBean videoBean = adapter.getData().get(curPlayPos);
        if (videoBean != null && !videoBean.isIsLiked()) {
            mPresenter.likeOrUnlikeVideo(videoBean, curPlayPos);
        }
    }

    @Override
    public void likeVideo(VideoBean.ResultBean videoBean, int position) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                adapter.updateItemContent(position, videoBean);
            }
        });
    }

    @Override
    public void bookMarkVideo(VideoBean.ResultBean videoBean, int position) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            adapter.updateItemContent(position, videoBean);

        });
    }

    @Override
    public void followSuccess(String publisherId, int position) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            ToastUtil.showCenter(getActivity(), getResources().getString(R.string.follow_success));
            List<VideoBean.ResultBean> dataLis = adapter.getData();
            for (int i = 0; i < dataLis.size(); i++) {
                VideoBean.ResultBean resultBean = dataLis.get(i);
                if (resultBean.getPublisher() != null) {
                    if (TextUtils.equals(resultBean.getPublisher().getUserId(), publisherId)) {
                        resultBean.getPublisher().setIsFollow(true);
                        adapter.notifyItemContentChanged(i);
                    }
                }
            }
            int curPos = channelVp2.getCurrentItem();
            Log.e("belive", "position = " + position);
            Log.e("belive", "curPos = " + curPos);

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (curPos == position) {
                    RecyclerView recyclerView = (RecyclerView) channelVp2.getChildAt(0);
                    if (recyclerView != null) {
                        View itemView = adapter.getRootViewAt(recyclerView, position);
                        if (itemView != null) {
                            ControllerView controllerView = itemView.findViewById(R.id.controller);
                            if (controllerView != null) {
                                Log.e("belive", "开始 播放 = " + curPos);
                                controllerView.playFocusAnimation();
                            }
                        }
                    }
                }
            }, 200);


        });
    }

    @Override
    public void joinFriendInfo(String userId, int svUserId) {
        dismissLoading();
        startActivity(new Intent(getActivity(), FriendsInformationActivity.class)
                .putExtra("friendId", userId)
                .putExtra("svUserId", svUserId));
    }

    @Override
    public void showError() {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            refreshLayout.setRefreshing(false);
            ToastUtil.showCenter(getActivity(), getResources().getString(R.string.net_error));
        });
    }

    /**
     * Same reset as a replacing load, but to an empty list with the empty view; without an
     * activity it does nothing.
     */
    private void showEmpty() {
        if (getActivity() == null || adapter == null) {
            return;
        }
        cancelPendingPlay();
        if (videoView != null) {
            videoView.release();
        }
        releaseCachedPlayer();
        adapter.setNewInstance(new ArrayList<>());
        curPlayPos = -1;
        lastPlayPos = -1;
        currentPlayingVideoId = null;
        url = "";
        adapter.setEmptyView(createFeedEmptyView());
    }

    /**
     * The icon depends on the feed type.
     */
    private View createFeedEmptyView() {
        View emptyView = View.inflate(getActivity(), R.layout.video_feed_empty, null);
        ImageView emptyIcon = emptyView.findViewById(R.id.iv_empty_state);
        emptyIcon.setImageResource(isFriendsFeed()
                ? R.drawable.icon_empty_no_result
                : R.drawable.icon_empty_no_video);
        // 内容块固定高度、顶对齐，放在状态栏下方 54dp 处
        View block = emptyView.findViewById(R.id.ll_video_empty);
        // The block sits 54 dp below the status bar: on a density-3 screen that is 162 px plus the
        // status bar height.
        int px = Math.round(54 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.empty_state_block_height));
        lp.gravity = Gravity.TOP;
        lp.topMargin = StatusBarUtil.getStatusBarHeight() + px;
        block.setLayoutParams(lp);
        return emptyView;
    }

    @Override
    public void showCommentDialog(PaginationResult<ShortVideoCommentModel> comments, String videoId, String publisherId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (comments == null) {
                    return;
                }
                CommentDialog commentDialog = new CommentDialog();
                commentDialog.show(getParentFragmentManager(), "CommentDialog");
                commentDialog.setCancelable(true);
                commentDialog.setVideoId(videoId);
                commentDialog.setMomentId(momentIdOf(videoId));
                commentDialog.setPublisherId(publisherId);
                commentDialog.setCommentDataSafe(comments);
            }
        });
    }

    @Override
    public void showReportReasons(List<String> reasons) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                addReportData(reasons);
            }
        });
    }

    @Override
    public void reportVideoSuccess() {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            if (bottomReportDialog != null) {
                bottomReportDialog.dismiss();
            }
            ToastUtil.showCenter(getActivity(), getResources().getString(R.string.report_success));
        });
    }

    public void onLoadMore() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_channel;
    }

    @Override
    public void onDestroyView() {
        setDiscoverPagingEnabled(true);
        channelViewReady = false;
        loadHotWhenViewReady = true;
        shouldAutoPlay = false;
        isLoadingHot = false;
        replaceHotData = false;
        if (mPresenter != null) {
            mPresenter.cancelHotVideosRequest();
        }
        cancelPendingHotRetry();
        cancelPendingPlay();
        if (channelVp2 != null && pageChangeCallback != null) {
            channelVp2.unregisterOnPageChangeCallback(pageChangeCallback);
            pageChangeCallback = null;
        }
        if (videoPreloadManager != null) {
            videoPreloadManager.release();
            videoPreloadManager = null;
        }
        releaseCachedPlayer();
        // The current player is handed back to the shared manager before release and loses its
        // progress listener.
        if (videoView != null) {
            videoView.setOnPlaybackProgressListener(null);
            videoView.returnToSharedManager();
            videoView.release();
        }
        GSYVideoManager.releaseAllVideos();
        if (subscribe != null && !subscribe.isUnsubscribed())
            subscribe.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecive != null) {
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(mRecive);
        }
    }

    @Override
    public void onPause() {
        setChannelActive(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("belive", "Channel onResume");
        // 已激活时回到前台，恢复当前页的播放
        if (shouldAutoPlay && videoView != null) {
            hidePlayButton(curPlayPos);
            int snapPos = positionOrCurrent();
            if (canAutoPlayNow() && snapPos >= 0) {
                playCurVideo(snapPos);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("belive", "setUserVisibleHint = " + isVisibleToUser);
        if (isVisibleToUser && shouldAutoPlay) {
            if (canAutoPlayNow() && videoView != null && videoView.isPause() && isCurrentVideo(positionOrCurrent())) {
                videoView.onVideoResume();
                return;
            }
            if (canAutoPlayNow() && curPlayPos >= 0) {
                playCurVideo(curPlayPos);
            }
            return;
        }
        shouldAutoPlay = false;
        cancelPendingPlay();
        if (videoView != null) {
            videoView.pause();
        }
    }
}
