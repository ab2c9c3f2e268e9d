/*
 * Shows a pull-to-refresh, paged list of recommended articles under a header of up to four hot
 * public accounts, fetching pages through the presenter. refresh asks for page 0 and onLoadMore
 * asks for currentPage + 1. Both answers come back through showPublicRecommend or
 * showPublicRecommendError, which hop onto the UI thread before touching views. The flags
 * currentPage, loadingMore and lastPage are shared by these paths and decide which answers are
 * kept and whether the list may page further. initView must run before loadData, because refresh
 * uses the adapter and refresh layout that initView sets up.
 */
package co.jaldalio.chatapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.ArticleActivity;
import co.jaldalio.chatapp.activity.PublicInformationActivity;
import co.jaldalio.chatapp.adapter.PublicRecommendAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.ISquarePublicView;
import co.jaldalio.chatapp.model.PublicAccount;
import co.jaldalio.chatapp.model.PublicRecommend;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.SquarePublicPresenter;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SquarePublicFragment extends BaseFragment<ISquarePublicView, SquarePublicPresenter> implements ISquarePublicView, OnLoadMoreListener {
    @BindView(R.id.square_public_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.square_public_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.square_public_hot_accounts)
    View hotHeader;

    private PublicRecommendAdapter adapter;
    /**
     * Parallel arrays filled by bindHotAccountViews: index i of each belongs to hot-account slot i
     * in the header.
     */
    private View[] accountSlots;
    private ImageView[] accountImages;
    private TextView[] accountNames;
    /**
     * Index of the last page merged into the list, where page 0 is the first.
     */
    private int currentPage;
    /**
     * True while a load-more request is in flight; it blocks a second request and lets
     * showPublicRecommend tell a current later page from a stale one.
     */
    private boolean loadingMore;
    private boolean lastPage;
    /**
     * Limits loadData to one initial request per view; onDestroyView clears it so a recreated view
     * fetches again.
     */
    private boolean firstRequestStarted;

    @Override
    protected SquarePublicPresenter createPresenter() {
        return new SquarePublicPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_square_public;
    }

    @Override
    protected void initView() {
        adapter = new PublicRecommendAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        bindHotAccountViews();
        // Needs the adapter created above, since the empty view is handed to it.
        bindEmptyState();
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // A first page too short to fill the screen does not start loading the next page on its
        // own.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        adapter.setOnItemClickListener((a, view, i) -> {
            // Opens an article only when it has a non-empty id; the article's accountId is passed
            // along as publicId.
            PublicRecommend.ArticleBean article = adapter.getData().get(i);
            if (article != null && !TextUtils.isEmpty(article.articleId)) {
                startActivity(new Intent(requireContext(), ArticleActivity.class)
                        .putExtra("articleId", article.articleId)
                        .putExtra("publicId", article.accountId));
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh starts only when the list is scrolled to its top, which is where
        // canScrollVertically(-1) is false.
        refreshLayout.setOnChildScrollUpCallback((parent, child) -> recyclerView.canScrollVertically(-1));
        refreshLayout.setOnRefreshListener(this::refresh);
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
        // The spinner is turned on before the request so it stays up until showPublicRecommend or
        // the error path turns it off.
        refreshLayout.post(() -> {
            refreshLayout.setRefreshing(true);
            refresh();
        });
    }

    private void bindEmptyState() {
        View empty = View.inflate(requireContext(), R.layout.empty_state_lumo, null);
        // Gives the empty view a fixed height from empty_state_block_height instead of letting it
        // fill the list.
        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.empty_state_block_height)));
        ImageView icon = empty.findViewById(R.id.iv_empty_state);
        TextView title = empty.findViewById(R.id.tv_empty_title);
        TextView subtitle = empty.findViewById(R.id.tv_empty_subtitle);
        icon.setImageResource(R.drawable.icon_empty_no_message);
        title.setText(R.string.empty_here);
        subtitle.setText(R.string.empty_no_message);
        adapter.setEmptyView(empty);
    }

    private void bindHotAccountViews() {
        // Slot, image and name at the same index come from the same numbered ids, so the three
        // arrays must stay in step with four entries each.
        accountSlots = new View[]{
                hotHeader.findViewById(R.id.hot_account_slot_1),
                hotHeader.findViewById(R.id.hot_account_slot_2),
                hotHeader.findViewById(R.id.hot_account_slot_3),
                hotHeader.findViewById(R.id.hot_account_slot_4)
        };
        accountImages = new ImageView[]{
                hotHeader.findViewById(R.id.iv_hot_account_1),
                hotHeader.findViewById(R.id.iv_hot_account_2),
                hotHeader.findViewById(R.id.iv_hot_account_3),
                hotHeader.findViewById(R.id.iv_hot_account_4)
        };
        accountNames = new TextView[]{
                hotHeader.findViewById(R.id.tv_hot_account_1),
                hotHeader.findViewById(R.id.tv_hot_account_2),
                hotHeader.findViewById(R.id.tv_hot_account_3),
                hotHeader.findViewById(R.id.tv_hot_account_4)
        };
    }

    private void refresh() {
        // Resets paging and turns off load more while page 0 loads, so a scroll cannot ask for
        // page 1 against old state. currentPage is kept until page 0 arrives.
        lastPage = false;
        loadingMore = false;
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        mPresenter.getRecommend(0);
    }

    @Override
    public void onLoadMore() {
        // Ignores a scroll-triggered call while a page is on its way, or after a short page has
        // marked the end.
        if (loadingMore || lastPage) {
            return;
        }
        loadingMore = true;
        // For example, after pages 0 and 1 are shown, currentPage is 1 and this asks for page 2.
        mPresenter.getRecommend(currentPage + 1);
    }

    @Override
    public void showPublicRecommend(PublicRecommend recommend, int page) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (refreshLayout == null || adapter == null) {
                return;
            }
            // A later page counts only while its load more is in flight, so one asked for before
            // a refresh is dropped.
            if (page > 0 && (!loadingMore || page != currentPage + 1)) {
                return;
            }
            refreshLayout.setRefreshing(false);
            loadingMore = false;
            // A null response, or one whose isCode() is false, goes to the error path with the
            // server's msg when there is one.
            if (recommend == null || !recommend.isCode()) {
                showPublicRecommendError(page, recommend == null ? null : recommend.msg);
                return;
            }
            PublicRecommend.DataBean data = recommend.data;
            // Copies into a new list so the adapter never holds data.list itself; a null data or
            // list becomes an empty list.
            List<PublicRecommend.ArticleBean> articles = data == null || data.list == null ? new ArrayList<>() : new ArrayList<>(data.list);
            // Page 0 replaces both the list and the hot-account header; later pages append and
            // advance currentPage.
            if (page == 0) {
                currentPage = 0;
                updateHotAccounts(data == null ? null : data.hotAccounts);
                adapter.setNewInstance(articles);
            } else {
                adapter.addData(articles);
                currentPage = page;
            }
            // Fewer than 20 articles marks the end. With 20 articles load more stays on; with 7,
            // loadMoreEnd ends it and paging is disabled. An exact multiple of 20 needs one more
            // request to find the end.
            lastPage = articles.size() < 20;
            if (lastPage) {
                adapter.getLoadMoreModule().loadMoreEnd(true);
                adapter.getLoadMoreModule().setEnableLoadMore(false);
            } else {
                adapter.getLoadMoreModule().loadMoreComplete();
                adapter.getLoadMoreModule().setEnableLoadMore(true);
            }
        });
    }

    private void updateHotAccounts(List<PublicAccount.DataBean> accounts) {
        // A null or empty list hides the whole header. Otherwise each of the four slots shows
        // account i if it exists and goes INVISIBLE, keeping its space, if not. For example, two
        // accounts fill slots 1 and 2 and blank 3 and 4; accounts past the fourth are not shown.
        boolean hasAccounts = accounts != null && !accounts.isEmpty();
        hotHeader.setVisibility(hasAccounts ? View.VISIBLE : View.GONE);
        for (int i = 0; i < accountSlots.length; i++) {
            boolean visible = hasAccounts && i < accounts.size();
            View slot = accountSlots[i];
            slot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            // Clearing the old listener first stops a blank slot from still opening the account it
            // showed before.
            slot.setOnClickListener(null);
            if (!visible) {
                continue;
            }
            PublicAccount.DataBean account = accounts.get(i);
            accountNames[i].setText(account.getName());
            // The avatar comes from the OSS URL of the account logo; the name and account id are
            // passed along with size 200.
            GlideUtils.loadAvatar(accountImages[i], OssNetManager.getOssUrl(account.getLogo()),
                    account.getName(), account.getAccountId(), 200);
            slot.setOnClickListener(v -> openPublicAccount(account));
        }
    }

    private void openPublicAccount(PublicAccount.DataBean account) {
        // An account with no id opens nothing.
        if (TextUtils.isEmpty(account.getAccountId())) {
            return;
        }
        startActivity(new Intent(requireContext(), PublicInformationActivity.class)
                .putExtra("accountId", account.getAccountId()));
    }

    @Override
    public void showPublicRecommendError(int page, String msg) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            loadingMore = false;
            // A failed later page marks the load-more footer as failed. A failed page 0 keeps the
            // old list and turns load more back on unless lastPage is set, which refresh has just
            // cleared.
            if (adapter != null && page > 0) {
                adapter.getLoadMoreModule().loadMoreFail();
            } else if (adapter != null) {
                adapter.getLoadMoreModule().setEnableLoadMore(!lastPage);
            }
            // A null or empty msg falls back to the generic net_error text.
            ToastUtil.showCenter(requireContext(), TextUtils.isEmpty(msg) ? getString(R.string.net_error) : msg);
        });
    }

    @Override
    public void onDestroyView() {
        // Reset before the view goes, so the next view's loadData starts a fresh first request.
        firstRequestStarted = false;
        super.onDestroyView();
    }
}
