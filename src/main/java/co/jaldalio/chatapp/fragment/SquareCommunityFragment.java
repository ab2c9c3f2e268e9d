/*
 * Shows community groups as a paged list under an image-banner header, with pull-to-refresh and
 * load-more. `loadData` starts the first fetch once per view, and `refresh` asks the presenter for
 * page 1. `onLoadMore` asks for the page after `currentPage`. The presenter answers through
 * `showCommunity` or `showCommunityError`, which move to the UI thread. There they update the
 * shared paging fields `currentPage`, `loadingMore`, `lastPage` and the two group counts. Page 1
 * rebuilds the banner and replaces the list with pinned, hot and normal groups, and later pages
 * append normal groups only. A joined-group result from the detail screen marks matching rows as
 * joined.
 */
package co.jaldalio.chatapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.CommunityDetailActivity;
import co.jaldalio.chatapp.activity.WebViewActivity;
import co.jaldalio.chatapp.adapter.CommunityAdapter;
import co.jaldalio.chatapp.adapter.ImageBannerAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.ISquareCommunityView;
import co.jaldalio.chatapp.model.CommunityHome;
import co.jaldalio.chatapp.presenter.SquareCommunityPresenter;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

public class SquareCommunityFragment extends BaseFragment<ISquareCommunityView, SquareCommunityPresenter>
        implements ISquareCommunityView, OnLoadMoreListener {
    /**
     * Request code for the detail screen; `onActivityResult` ignores results that carry any other
     * code.
     */
    private static final int REQUEST_COMMUNITY_DETAIL = 201;

    @BindView(R.id.square_community_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.square_community_recycler)
    RecyclerView recyclerView;

    private CommunityAdapter adapter;
    private View bannerHeader;
    private Banner banner;
    /**
     * Last page number actually applied to the list; it changes only when a page arrives
     * successfully.
     */
    private int currentPage = 1;
    /**
     * True only while a request for a page after 1 is in flight; it blocks duplicate load-more
     * calls and lets `showCommunity` drop stale pages.
     */
    private boolean loadingMore;
    private boolean lastPage;
    /**
     * Makes `loadData` fetch only once per view; `onDestroyView` resets it so a recreated view
     * fetches again.
     */
    private boolean firstRequestStarted;
    /**
     * Total normal-group count reported by page 1; `loadedNormalGroupCount` adds up the normal
     * groups received so far, and both feed the last-page test.
     */
    private int normalGroupCount;
    private int loadedNormalGroupCount;
    /**
     * Banners with a non-empty `file_link`, in the same order as the images handed to the banner,
     * so a banner position indexes this list directly.
     */
    private final List<CommunityHome.BannerBean> visibleBanners = new ArrayList<>();

    @Override
    protected SquareCommunityPresenter createPresenter() {
        return new SquareCommunityPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_square_community;
    }

    @Override
    protected void initView() {
        adapter = new CommunityAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Inflated against the RecyclerView for its layout params but not attached, because the
        // adapter adds it as a header.
        bannerHeader = LayoutInflater.from(requireContext()).inflate(R.layout.header_square_community, recyclerView, false);
        banner = bannerHeader.findViewById(R.id.community_banner);
        adapter.addHeaderView(bannerHeader);
        // Keeps the banner header showing even when the empty view is displayed.
        adapter.setHeaderWithEmptyEnable(true);
        bindEmptyState();
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // A list too short to fill the screen does not trigger load-more on its own.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            CommunityHome.GroupBean group = adapter.getData().get(position);
            // Rows without a group id open nothing.
            if (group != null && !TextUtils.isEmpty(group.groupId)) {
                startActivityForResult(CommunityDetailActivity.createIntent(requireContext(), group), REQUEST_COMMUNITY_DETAIL);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this::refresh);
    }

    private void bindEmptyState() {
        // Inflated without a parent, so its layout params are set explicitly next, using a fixed
        // height from resources.
        View emptyState = View.inflate(requireContext(), R.layout.empty_state_lumo, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.empty_state_block_height)
        );
        emptyState.setLayoutParams(params);
        ImageView emptyIcon = emptyState.findViewById(R.id.iv_empty_state);
        TextView emptyTitle = emptyState.findViewById(R.id.tv_empty_title);
        TextView emptyContent = emptyState.findViewById(R.id.tv_empty_subtitle);
        emptyIcon.setImageResource(R.drawable.icon_empty_no_message);
        emptyTitle.setText(R.string.empty_here);
        emptyContent.setText(R.string.empty_no_message);
        adapter.setEmptyView(emptyState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void loadData() {
        if (firstRequestStarted) {
            return;
        }
        firstRequestStarted = true;
        // Posted so the spinner is set once the layout is attached, and then the page-1 request
        // starts.
        refreshLayout.post(() -> {
            refreshLayout.setRefreshing(true);
            refresh();
        });
    }

    /**
     * Requests page 1. The paging state of the shown list is kept until page 1 answers, so a
     * failed refresh leaves it matching the list. Load-more stays disabled until page 1 answers,
     * so a scroll cannot ask for page 2 while the list is being replaced.
     */
    private void refresh() {
        loadingMore = false;
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        mPresenter.getCommunity(1);
    }

    @Override
    public void onLoadMore() {
        if (loadingMore || lastPage) {
            return;
        }
        loadingMore = true;
        // Asks for the page after the last applied one; after page 2 is shown this requests page
        // 3.
        mPresenter.getCommunity(currentPage + 1);
    }

    @Override
    public void showCommunity(CommunityHome communityHome, int currentPage) {
        // The presenter may answer after the fragment has left its activity, and that answer is
        // then ignored.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // The views may be unbound by the time the posted block runs.
            if (refreshLayout == null || adapter == null) {
                return;
            }
            // A later page counts only while its load more is in flight, so one asked for before
            // a refresh is dropped.
            if (currentPage > 1 && (!loadingMore || currentPage != this.currentPage + 1)) {
                return;
            }
            refreshLayout.setRefreshing(false);
            loadingMore = false;
            if (communityHome == null || !communityHome.isCode()) {
                // The error path posts again and uses the page number to choose between a failed
                // load-more footer and restoring load-more.
                showCommunityError(currentPage, communityHome == null ? null : communityHome.msg);
                return;
            }
            CommunityHome.DataBean dataBean = communityHome.data;
            // A missing group list counts as empty, which also makes it the last page below.
            List<CommunityHome.GroupBean> normalGroups = dataBean != null && dataBean.groupList != null ?
                    dataBean.groupList : new ArrayList<>();
            if (currentPage == 1) {
                this.currentPage = 1;
                // The total comes only from page 1; later pages do not update it.
                normalGroupCount = dataBean == null ? 0 : dataBean.count;
                loadedNormalGroupCount = normalGroups.size();
                updateBanner(dataBean == null ? null : dataBean.bannerList);
                List<CommunityHome.GroupBean> groups = new ArrayList<>();
                // display types: 1 pinned, 2 hot, 0 normal
                appendGroups(groups, dataBean == null ? null : dataBean.pinnedList, 1);
                appendGroups(groups, dataBean == null ? null : dataBean.hotList, 2);
                appendGroups(groups, normalGroups, 0);
                adapter.setNewInstance(groups);
            } else {
                List<CommunityHome.GroupBean> groups = new ArrayList<>();
                appendGroups(groups, normalGroups, 0);
                adapter.addData(groups);
                loadedNormalGroupCount += normalGroups.size();
                // The page number advances only after its groups are appended, so a failed page
                // can be asked for again.
                this.currentPage = currentPage;
            }
            // Pages of fewer than 20 normal groups end paging, and so does reaching the reported
            // total. With count 40, page 2 brings the loaded count to 40 and stops paging without
            // asking for page 3. With count 0, only the short-page rule applies.
            lastPage = normalGroups.size() < 20
                    || (normalGroupCount > 0 && loadedNormalGroupCount >= normalGroupCount);
            if (lastPage) {
                // Passing true hides the end-of-list footer.
                adapter.getLoadMoreModule().loadMoreEnd(true);
                adapter.getLoadMoreModule().setEnableLoadMore(false);
            } else {
                adapter.getLoadMoreModule().loadMoreComplete();
                adapter.getLoadMoreModule().setEnableLoadMore(true);
            }
        });
    }

    /**
     * Sets `displayType` on each non-null group in place, then adds it to `target`; null entries
     * and a null source are skipped.
     */
    private void appendGroups(List<CommunityHome.GroupBean> target, List<CommunityHome.GroupBean> source,
                              int displayType) {
        if (source == null) {
            return;
        }
        for (CommunityHome.GroupBean group : source) {
            if (group == null) {
                continue;
            }
            group.displayType = displayType;
            target.add(group);
        }
    }

    private void updateBanner(List<CommunityHome.BannerBean> bannerList) {
        // Cleared first so positions from the previous banner list cannot open the wrong link.
        visibleBanners.clear();
        List<String> images = new ArrayList<>();
        if (bannerList != null) {
            for (CommunityHome.BannerBean bannerBean : bannerList) {
                if (bannerBean == null || TextUtils.isEmpty(bannerBean.file_link)) {
                    continue;
                }
                visibleBanners.add(bannerBean);
                images.add(bannerBean.file_link);
            }
        }
        if (images.isEmpty()) {
            bannerHeader.setVisibility(View.GONE);
            return;
        }
        bannerHeader.setVisibility(View.VISIBLE);
        banner.setBannerRound(BannerUtils.dp2px(12));
        // Auto-looping and the indicator are used only when there is more than one image.
        banner.isAutoLoop(images.size() > 1);
        banner.setAdapter(new ImageBannerAdapter(images), false);
        if (images.size() > 1) {
            banner.setIndicator(new CircleIndicator(requireContext()), false);
        } else {
            banner.removeIndicator();
        }
        banner.setOnBannerListener((data, bannerPosition) -> openBanner(bannerPosition));
    }

    private void openBanner(int position) {
        // Ignores positions outside `visibleBanners`.
        if (position < 0 || position >= visibleBanners.size()) {
            return;
        }
        CommunityHome.BannerBean bannerBean = visibleBanners.get(position);
        if (bannerBean == null || TextUtils.isEmpty(bannerBean.url_link)) {
            return;
        }
        // Opens the banner's link in the web view through the `webUrl` extra; banners without a
        // link do nothing.
        startActivity(new Intent(requireContext(), WebViewActivity.class)
                .putExtra("webUrl", bannerBean.url_link));
    }

    @Override
    public void showCommunityError(int currentPage, String message) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            loadingMore = false;
            if (adapter != null && currentPage > 1) {
                adapter.getLoadMoreModule().loadMoreFail();
            } else if (adapter != null) {
                adapter.getLoadMoreModule().setEnableLoadMore(!lastPage);
            }
            // Falls back to the generic network error text when no message comes back.
            ToastUtil.showCenter(requireContext(), TextUtils.isEmpty(message) ? getString(R.string.net_error) : message);
        });
    }

    @Override
    public void onDestroyView() {
        // Only this flag is reset; paging fields and the adapter are rebuilt or overwritten when
        // page 1 arrives again.
        firstRequestStarted = false;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen with a joined group id changes anything.
        if (requestCode != REQUEST_COMMUNITY_DETAIL || resultCode != Activity.RESULT_OK
                || data == null || adapter == null) {
            return;
        }
        String joinedGroupId = data.getStringExtra("joined_community_group_id");
        if (TextUtils.isEmpty(joinedGroupId)) {
            return;
        }
        List<CommunityHome.GroupBean> localGroups = adapter.getData();
        boolean changed = false;
        // Every entry with that id is updated, so a group listed in more than one section changes
        // in each.
        for (CommunityHome.GroupBean group : localGroups) {
            if (group != null && joinedGroupId.equals(group.groupId) && group.isInGroup != 1) {
                group.isInGroup = 1;
                changed = true;
            }
        }
        if (changed) {
            // A full redraw runs only when at least one row changed.
            adapter.notifyDataSetChanged();
        }
    }
}
