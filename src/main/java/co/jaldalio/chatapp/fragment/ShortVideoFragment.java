/*
 * Shows a three-column grid of short videos, either bookmarked ones or recommended ones depending
 * on isBook, loading them page by page through the presenter. RequestVideoList fetches page 1, and
 * onLoadMore fetches the following pages as the user scrolls. Replies arrive through
 * showBookVideos or showVideoListError, which run on the main thread and ignore any page other
 * than pendingPage. Each page is also kept in pageCache in player form, and that cache is handed
 * to VideoRepository when an item is tapped. A local broadcast receiver keeps the grid and
 * pageCache in step with likes, deletions and bookmark removals.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.ShortVideoShowActivity;
import co.jaldalio.chatapp.adapter.FriendShortVideoAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IShortVideoView;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.ShortVideoModel;
import co.jaldalio.chatapp.model.VideoBean;
import co.jaldalio.chatapp.presenter.ShortVideoPresenter;
import co.jaldalio.chatapp.utils.ShortVideoMapper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.VideoRepository;
import co.jaldalio.chatapp.view.CustomLoadMoreView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class ShortVideoFragment extends BaseFragment<IShortVideoView, ShortVideoPresenter> implements IShortVideoView, OnLoadMoreListener {
    @BindView(R.id.rv_short_video)
    RecyclerView rvShortVideo;

    private FriendShortVideoAdapter friendShortVideoAdapter;
    /**
     * Last page whose reply was applied; onLoadMore asks for pageNo + 1, and onDestroyView resets
     * it to 1.
     */
    private int pageNo = 1;
    /**
     * Set from the reply's isEnd flag, or forced true when a page comes back empty; it stops
     * onLoadMore.
     */
    private boolean isLastPage = false;
    /**
     * True while a page request is outstanding, so that onLoadMore never starts a second one.
     */
    private boolean isLoadingPage = false;
    /**
     * Stops RequestVideoList from sending page 1 again while a page-1 reply is still awaited.
     */
    private boolean isRequestingFirstPage = false;
    /**
     * Set when RequestVideoList runs before the fragment, presenter or adapter is ready; onResume
     * retries it.
     */
    private boolean pendingRequestVideoList = false;
    /**
     * Maps each page number to that page's videos as received, including ones the grid skipped as
     * duplicates. Keys iterate in ascending order, so findVideoPage reports the lowest page that
     * holds a video.
     */
    private final TreeMap<Integer, List<VideoBean.ResultBean>> pageCache = new TreeMap<>();

    private String userId;   // 当前用户id

    private MyBroadCastReceiver broadcastReceiver;
    /**
     * Page of the request now outstanding, or -1 if none; a reply for any other page is dropped.
     */
    private int pendingPage = -1;

    // true  = Book 页（展示已收藏的视频）
    // false = Recommend 页（展示推荐视频）
    private boolean isBook;

    /**
     * onCreate reads these arguments back; a missing userId becomes "" and a missing isBook
     * becomes false.
     */
    public static ShortVideoFragment newInstance(String userId, boolean isBook) {
        ShortVideoFragment fragment = new ShortVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putBoolean("isBook", isBook);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ShortVideoPresenter createPresenter() {
        return new ShortVideoPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_short_video;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("userId", "");
            isBook = getArguments().getBoolean("isBook", false);
        }
    }

    @Override
    protected void initView() {
        // With no activity the adapter stays null, and canRequestVideoList then defers every
        // request.
        if (getActivity() == null) return;
        // 网格显示
        rvShortVideo.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvShortVideo.setNestedScrollingEnabled(true);
        friendShortVideoAdapter = new FriendShortVideoAdapter();

        // Must follow adapter creation, because bindEmptyState returns early while the adapter is
        // null.
        bindEmptyState();

        rvShortVideo.setAdapter(friendShortVideoAdapter);
    }

    private void bindEmptyState() {
        if (getActivity() == null || friendShortVideoAdapter == null) {
            return;
        }

        // The empty view has a fixed height from a dimension resource, and its icon and texts
        // depend on isBook.
        View emptyView = View.inflate(getActivity(), R.layout.empty_state_lumo, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.empty_state_block_height)));
        emptyView.setBackgroundResource(R.color.them_bg_white);

        ImageView ivEmptyState = emptyView.findViewById(R.id.iv_empty_state);
        TextView tvEmptyTitle = emptyView.findViewById(R.id.tv_empty_title);
        TextView tvEmptySubtitle = emptyView.findViewById(R.id.tv_empty_subtitle);

        if (isBook) {
            ivEmptyState.setImageResource(R.drawable.icon_empty_no_following);
            tvEmptyTitle.setText(R.string.empty_no_bookmark);
            tvEmptySubtitle.setText(R.string.empty_no_bookmark_sub);
        } else {
            ivEmptyState.setImageResource(R.drawable.icon_empty_no_content);
            tvEmptyTitle.setText(R.string.empty_no_recommend);
            tvEmptySubtitle.setText(R.string.empty_no_recommend_sub);
        }

        friendShortVideoAdapter.setEmptyView(emptyView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // May only set pendingRequestVideoList if the fragment is not ready yet.
        RequestVideoList();

        // 注册广播
        registerBroadCast();

        // 进入播放页时传递分页缓存和当前位置
        friendShortVideoAdapter.setOnItemClickListener((adapter, view, position) -> {
            ShortVideoModel item = friendShortVideoAdapter.getData().get(position);
            if (item == null) return;
            // Hands the player every cached page so far. currentPage is the page holding the
            // tapped id, or pageNo if no cached page holds it.
            VideoRepository.getInstance().setAllPages(userId, isBook, pageCache);
            int currentPage = findVideoPage(item.getId());
            startActivity(new Intent(getActivity(), ShortVideoShowActivity.class)
                    .putExtra("playPosition", position)
                    .putExtra("videoId", item.getId())
                    .putExtra("currentPage", currentPage)
                    .putExtra("userId", userId)
                    .putExtra("isBook", isBook));  // 传递是否是收藏页
        });
    }


    private void registerBroadCast() {
        // 广播注册
        broadcastReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp_update_sv_video_status");
        filter.addAction("co.jaldalio.chatapp__update_sv_video_book_status");
        // Registered on the application context here and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Only ever fetches page 1. Once page 3 has loaded, pageNo is 3 and this call does nothing
     * until onDestroyView resets pageNo. Setting pendingPage to 1 makes a late reply for another
     * page be dropped, and clearing pageCache stops stale pages from reaching the player.
     */
    public void RequestVideoList() {
        if (!canRequestVideoList()) {
            pendingRequestVideoList = true;
            return;
        }

        if (pageNo != 1 || isRequestingFirstPage) return;

        pendingRequestVideoList = false;
        isRequestingFirstPage = true;
        isLoadingPage = true;
        pendingPage = 1;
        showLoading();
        pageNo = 1;
        pageCache.clear();
        mPresenter.requestShortVideo(userId, pageNo, isBook);
    }

    private boolean canRequestVideoList() {
        return isAdded() && mPresenter != null && friendShortVideoAdapter != null;
    }


    @Override
    public void showVideoListError(String errMsg, int page) {
        // Posted to the main looper so that the view and adapter are changed on the UI thread,
        // whichever thread calls this.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pendingPage != page) {
                return;
            }

            dismissLoading();
            isLoadingPage = false;
            pendingPage = -1;

            // Only later pages show failure in the load-more footer; a page-1 failure shows just
            // the toast.
            if (page > 1 && friendShortVideoAdapter != null) {
                friendShortVideoAdapter.getLoadMoreModule().loadMoreFail();
            }
            if (page == 1) {
                isRequestingFirstPage = false;
            }
            ToastUtil.showCenter(getActivity(), TextUtils.isEmpty(errMsg) ? getString(R.string.net_error) : errMsg);
        });
    }

    @Override
    public void showBookVideos(PaginationResult<ShortVideoModel> data, int page) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pendingPage != page) return;

            dismissLoading();
            pendingPage = -1;
            isLoadingPage = false;
            if (page == 1) {
                isRequestingFirstPage = false;
            }
            // A null reply leaves pageNo unchanged, so the next load-more asks for the same page
            // again.
            if (data == null) {
                if (page > 1) friendShortVideoAdapter.getLoadMoreModule().loadMoreFail();
                return;
            }
            pageNo = page;
            isLastPage = data.isEnd();
            List<ShortVideoModel> pageVideos = data.getResult();
            if (pageVideos != null && !pageVideos.isEmpty()) {
                pageCache.put(page, ShortVideoMapper.toPlayerVideos(pageVideos));
            }
            // For page 1 the grid is replaced, so ids already shown are not treated as duplicates.
            List<ShortVideoModel> visibleVideos = uniqueVideos(pageVideos, page == 1);


            // Nothing new to show. On page 1 the grid is cleared, which reveals the empty view. An
            // empty server page means the end. Otherwise the page was all duplicates: if page 2
            // returns 10 ids already shown and isEnd is false, the footer completes and the next
            // scroll asks for page 3.
            if (visibleVideos == null || visibleVideos.isEmpty()) {
                if (page == 1) {
                    friendShortVideoAdapter.setNewInstance(new ArrayList<>());
                }
                if (pageVideos == null || pageVideos.isEmpty()) {
                    isLastPage = true;
                }
                if (isLastPage) {
                    friendShortVideoAdapter.getLoadMoreModule().loadMoreEnd(true);
                    return;
                }
                friendShortVideoAdapter.getLoadMoreModule().loadMoreComplete();
                friendShortVideoAdapter.getLoadMoreModule().setEnableLoadMore(true);
                return;

            }

            if (page == 1) {
                // The load-more listener is attached only here, so paging starts only after a
                // non-empty first page.
                friendShortVideoAdapter.setNewInstance(new ArrayList<>(visibleVideos));
                friendShortVideoAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
                friendShortVideoAdapter.getLoadMoreModule().setEnableLoadMore(true);
                friendShortVideoAdapter.getLoadMoreModule().setOnLoadMoreListener(ShortVideoFragment.this);
            } else {
                friendShortVideoAdapter.addData(visibleVideos);
            }
            friendShortVideoAdapter.getLoadMoreModule().loadMoreComplete();
            friendShortVideoAdapter.getLoadMoreModule().setEnableLoadMore(!isLastPage);

        });
    }

    @Override
    public void onLoadMore() {
        // Given pageNo 2 this requests page 3; pageNo itself moves only when showBookVideos
        // applies the reply.
        if (isLastPage || isLoadingPage) return;
        int nextPage = pageNo + 1;
        isLoadingPage = true;
        pendingPage = nextPage;
        mPresenter.requestShortVideo(userId, nextPage, isBook);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries a first-page request that was deferred because the fragment was not ready.
        if (pendingRequestVideoList) {
            RequestVideoList();
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping pendingPage makes any response still in flight be ignored; a first page dropped so no
        // longer counts as in flight, so the next view asks for it again.
        pendingPage = -1;
        isLoadingPage = false;
        isRequestingFirstPage = false;
        pageNo = 1;
        // pageCache is kept here; the next RequestVideoList clears it.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(broadcastReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Runs on the main thread through LocalBroadcastManager and changes both the grid and
     * pageCache.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            if ("co.jaldalio.chatapp_update_sv_video_status".equals(intent.getAction())) {
                String updateIsLikedVideoId = intent.getStringExtra("videoId");
                String deleteVideoId = intent.getStringExtra("deleteVideoId");
                // -1 means the extra is absent; 1 means liked and any other value means not liked.
                int updateIsLiked = intent.getIntExtra("isLiked", -1);

                // A deletion takes precedence, and any like extras in the same intent are ignored.
                // Only the first matching grid row is removed, but every match in pageCache is
                // removed.
                if (!TextUtils.isEmpty(deleteVideoId)) {
                    if (friendShortVideoAdapter != null) {
                        for (int position = 0; position < friendShortVideoAdapter.getData().size(); position++) {
                            ShortVideoModel data = friendShortVideoAdapter.getData().get(position);
                            if (data != null && deleteVideoId.equals(data.getId())) {
                                friendShortVideoAdapter.removeAt(position);
                                break;
                            }
                        }
                    }
                    removeVideoFromPageCache(deleteVideoId);
                    return;
                }

                if (TextUtils.isEmpty(updateIsLikedVideoId) || updateIsLiked == -1 || friendShortVideoAdapter == null)
                    return;

                for (int position = 0; position < friendShortVideoAdapter.getData().size(); position++) {
                    ShortVideoModel shortVideoModel = friendShortVideoAdapter.getData().get(position);
                    if (shortVideoModel == null || !updateIsLikedVideoId.equals(shortVideoModel.getId())) {
                        continue;
                    }

                    boolean currentLiked = shortVideoModel.isIsLiked();
                    int currentLikeCount = shortVideoModel.getTotalLikes();
                    boolean updateIsLikedBoolean = updateIsLiked == 1;
                    // Without a non-negative totalLikes the count changes by one, and only when
                    // the liked state flips. From 5 and not liked, isLiked=1 gives 6; if the video
                    // is already liked it stays 5. Unliking never goes below 0.
                    int updateTotalLikes = intent.getIntExtra("totalLikes", -1);
                    if (updateTotalLikes < 0) {
                        if (currentLiked != updateIsLikedBoolean) {
                            currentLikeCount = updateIsLikedBoolean ? currentLikeCount + 1 : Math.max(currentLikeCount - 1, 0);
                        }
                    } else {
                        currentLikeCount = updateTotalLikes;
                    }

                    shortVideoModel.setIsLiked(updateIsLikedBoolean);
                    shortVideoModel.setTotalLikes(currentLikeCount);
                    // setData refreshes the cell, and pageCache then gets the same liked flag and
                    // count so the player agrees with the grid.
                    friendShortVideoAdapter.setData(position, shortVideoModel);
                    updatePageCacheLike(updateIsLikedVideoId, updateIsLikedBoolean, currentLikeCount);
                    break;
                }
                return;
            }

            // Removes the listed ids only on the bookmark page.
            if (isBook && "co.jaldalio.chatapp__update_sv_video_book_status".equals(intent.getAction())) {
                // Both the grid and pageCache are trimmed by the listed ids.
                ArrayList<String> updateBookedVideoIds = intent.getStringArrayListExtra("videoIds");
                if (friendShortVideoAdapter == null || updateBookedVideoIds == null || updateBookedVideoIds.isEmpty()) {
                    return;
                }

                List<ShortVideoModel> data = friendShortVideoAdapter.getData();
                // Walks backwards so that removeAt does not shift rows that are still to be
                // checked.
                for (int i = data.size() - 1; i >= 0; i--) {
                    ShortVideoModel shortVideoModel = data.get(i);
                    if (updateBookedVideoIds.contains(shortVideoModel.getId())) {
                        friendShortVideoAdapter.removeAt(i);
                    }
                }
                for (String videoId : updateBookedVideoIds) {
                    removeVideoFromPageCache(videoId);
                }
            }
        }

    }

    /**
     * Scans pages in ascending order and returns the first page containing videoId, falling back
     * to pageNo.
     */
    private int findVideoPage(String videoId) {
        for (Integer pageKey : pageCache.keySet()) {
            List<VideoBean.ResultBean> pageVideos = pageCache.get(pageKey);
            if (pageVideos == null) continue;
            for (VideoBean.ResultBean video : pageVideos) {
                if (video != null && TextUtils.equals(videoId, video.getId())) {
                    return pageKey;
                }
            }
        }
        return pageNo;
    }

    /**
     * Drops null entries, entries with empty ids and repeated ids. When appending it also drops
     * ids already in the grid. For incoming ids A, B, A with A already shown, appending keeps only
     * B, while replacing keeps A and B.
     */
    private List<ShortVideoModel> uniqueVideos(List<ShortVideoModel> videos, boolean replacing) {
        List<ShortVideoModel> uniqueVideos = new ArrayList<>();
        if (videos == null) return uniqueVideos;

        Set<String> existingIds = new HashSet<>();
        if (!replacing && friendShortVideoAdapter != null) {
            for (ShortVideoModel video : friendShortVideoAdapter.getData()) {
                if (video != null && !TextUtils.isEmpty(video.getId())) {
                    existingIds.add(video.getId());
                }
            }
        }

        for (ShortVideoModel video : videos) {
            if (video == null || TextUtils.isEmpty(video.getId())) continue;
            if (existingIds.add(video.getId())) {
                uniqueVideos.add(video);
            }
        }
        return uniqueVideos;
    }

    /**
     * Empty ids are ignored; otherwise every matching video is removed from every cached page, and
     * a page may be left empty.
     */
    private void removeVideoFromPageCache(String videoId) {
        if (TextUtils.isEmpty(videoId)) return;
        for (List<VideoBean.ResultBean> pageVideos : pageCache.values()) {
            if (pageVideos == null) continue;
            pageVideos.removeIf(video -> video != null && TextUtils.equals(videoId, video.getId()));
        }
    }

    /**
     * Updates every cached copy of videoId, since the same id may appear on more than one page.
     */
    private void updatePageCacheLike(String videoId, boolean updateIsLikedBoolean, int currentLikeCount) {
        for (List<VideoBean.ResultBean> pageVideos : pageCache.values()) {
            if (pageVideos == null) continue;
            for (VideoBean.ResultBean video : pageVideos) {
                if (video != null && TextUtils.equals(videoId, video.getId())) {
                    video.setIsLiked(updateIsLikedBoolean);
                    video.setTotalLikes(currentLikeCount);
                }
            }
        }
    }


}
