/*
 * Shows a guarantor's home screen: a profile header with stats and a pending-request banner, a row
 * of selectable deposit-token cards, and a tabbed, paged list of guarantee orders with copy,
 * accept, reject and chat actions. The screen asks the presenter for data, and the presenter
 * answers through the view callbacks renderHome, renderOrders, renderOrdersFailed,
 * onGuaranteeActionResult and onGuaranteeAccepted. Order loading is serialised through the shared
 * fields loading, reloadPending, loadingTab, page and currentTab, so only one order request is in
 * flight at a time. lastHome keeps the latest header data so the share poster and deposit-card
 * reselection can reuse it without a new request.
 */
package co.jaldalio.chatapp.activity.p2p;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.P2pGuaranteeHomeAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.p2p.IP2pGuaranteeHomeView;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.P2pDepositTokenUi;
import co.jaldalio.chatapp.model.P2pGuaranteeHomeUi;
import co.jaldalio.chatapp.model.P2pGuaranteeOrderUi;
import co.jaldalio.chatapp.model.P2pSharePosterUi;
import co.jaldalio.chatapp.presenter.p2p.P2pGuaranteeHomePresenter;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.P2pAvatars;
import co.jaldalio.chatapp.utils.P2pChatSync;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;
import co.jaldalio.chatapp.view.dialog.P2pRiskDisclaimerDialog;
import co.jaldalio.chatapp.view.dialog.P2pSharePosterDialog;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

/**
 * 担保中心：用户信息、四项指标、抵押币资产，与担保订单子 Tab 列表。
 */
public class P2pGuaranteeHomeActivity extends BaseActivity<IP2pGuaranteeHomeView, P2pGuaranteeHomePresenter>
        implements IP2pGuaranteeHomeView, OnLoadMoreListener {

    @BindView(R.id.iv_normal_back)
    ImageView ivBack;
    @BindView(R.id.tv_normal)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.p2pGuaranteeHomeRoot)
    View p2pGuaranteeHomeRoot;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.ivUserAvatar)
    ImageView ivUserAvatar;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.ivShare)
    ImageView ivShare;
    @BindView(R.id.tvStatTradeCount)
    TextView tvStatTradeCount;
    @BindView(R.id.tvStatVolume)
    TextView tvStatVolume;
    @BindView(R.id.tvStatDuration)
    TextView tvStatDuration;
    @BindView(R.id.tvEarned)
    TextView tvEarned;
    @BindView(R.id.llDeposits)
    LinearLayout llDeposits;
    @BindView(R.id.hsvDeposits)
    View hsvDeposits;
    @BindView(R.id.tvTabAll)
    TextView tvTabAll;
    @BindView(R.id.tvTabComplaint)
    TextView tvTabComplaint;
    @BindView(R.id.tvTabArbitration)
    TextView tvTabArbitration;
    @BindView(R.id.tvTabPending)
    TextView tvTabPending;
    @BindView(R.id.llPendingBanner)
    View llPendingBanner;
    @BindView(R.id.tvPendingBanner)
    TextView tvPendingBanner;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvTabTrading)
    TextView tvTabTrading;
    @BindView(R.id.tvTabCompleted)
    TextView tvTabCompleted;
    @BindView(R.id.tvTabRejected)
    TextView tvTabRejected;

    /**
     * Top bar looked up by id in initView and stretched there to cover the status bar.
     */
    private View headerBar;
    private P2pGuaranteeHomeAdapter orderAdapter;
    /**
     * Tab whose orders the list shows; loadOrders sends it with each request and copies it into
     * loadingTab.
     */
    private int currentTab = P2pGuaranteeHomePresenter.TAB_ALL;
    /**
     * Last page number shown in the list. Replace replies and reloadOrders reset it to 1, and
     * onLoadMore asks for page + 1.
     */
    private int page = 1;
    /**
     * True from the moment loadOrders sends a request until renderOrders or renderOrdersFailed
     * handles the reply.
     */
    private boolean loading;
    /**
     * Set when a refresh is asked for while a request is running; the reply handlers clear it and
     * send the refresh.
     */
    private boolean reloadPending;
    /**
     * Tab of the request in flight, compared with currentTab to detect a reply for a tab the user
     * has already left.
     */
    private int loadingTab;
    /**
     * Last non-null home data; null until the first renderHome call.
     */
    private P2pGuaranteeHomeUi lastHome;
    /**
     * Token type of the highlighted deposit card, or null when no card is selected.
     */
    private Integer selectedDepositTokenType;

    public static void start(Context context) {
        context.startActivity(new Intent(context, P2pGuaranteeHomeActivity.class));
    }

    @Override
    protected P2pGuaranteeHomePresenter createPresenter() {
        return new P2pGuaranteeHomePresenter();
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_p2p_guarantee_home;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setFullScreenStatusBar(this, true, R.color._F6FAF9);
        headerBar = findViewById(R.id.rl_top);
        // The bar's height grows by the status-bar height only when the layout gives it a fixed
        // positive height, because wrap or match sizes are negative constants. For example, a 144
        // px bar with a 72 px status bar becomes 216 px, with 72 px of top padding pushing its
        // content below the status bar.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        ViewGroup.LayoutParams headerLp = headerBar.getLayoutParams();
        if (headerLp != null && headerLp.height > 0) {
            headerLp.height += statusBarHeight;
            headerBar.setLayoutParams(headerLp);
        }
        headerBar.setPadding(
                headerBar.getPaddingLeft(),
                statusBarHeight,
                headerBar.getPaddingRight(),
                headerBar.getPaddingBottom());

        tvTitle.setText(R.string.p2p_admin_guarantee);

        orderAdapter = new P2pGuaranteeHomeAdapter();
        // Paging is off until the first page is known to fill the screen, so a short list never
        // triggers a footer load.
        orderAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        orderAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        orderAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        orderAdapter.setOnGuaranteeOrderActionListener(new P2pGuaranteeHomeAdapter.OnGuaranteeOrderActionListener() {
            @Override
            public void onCopyOrderNo(P2pGuaranteeOrderUi item, int position) {
                // Rows without an order id are ignored rather than copying an empty string.
                if (item == null || TextUtils.isEmpty(item.orderId)) {
                    return;
                }
                ClipboardUtils.copyText(item.orderId);
                ToastUtil.showCenter(P2pGuaranteeHomeActivity.this, getString(R.string.copy_success));
            }

            @Override
            public void onRejectClick(P2pGuaranteeOrderUi item, int position) {
                if (item == null) {
                    return;
                }
                // The accept and reject outcome comes back through onGuaranteeActionResult, and an
                // accept may also come back through onGuaranteeAccepted.
                mPresenter.rejectGuarantee(item);
            }

            @Override
            public void onAcceptClick(P2pGuaranteeOrderUi item, int position) {
                if (item == null) {
                    return;
                }
                mPresenter.acceptGuarantee(item);
            }

            @Override
            public void onViewChatClick(P2pGuaranteeOrderUi item, int position) {
                openGuaranteeChat(item);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setNestedScrollingEnabled(true);
        orderAdapter.setEmptyView(R.layout.view_p2p_guarantee_home_empty);

        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this::reloadAll);
        // The swipe gesture counts as a child scroll, not a refresh, while the app bar is partly
        // collapsed (negative top) or the list can still scroll up. Pull-to-refresh therefore only
        // fires with the header fully expanded and the list at its top.
        refreshLayout.setOnChildScrollUpCallback((parent, child) -> {
            if (appBarLayout != null && appBarLayout.getTop() < 0) {
                return true;
            }
            return recyclerView != null && recyclerView.canScrollVertically(-1);
        });

        // 隐藏「已退回」Tab，默认选中「全部」
        tvTabRejected.setVisibility(View.GONE);
        // The flag is false here, so this only styles the default tab; the first order load comes
        // from initData.
        selectTab(P2pGuaranteeHomePresenter.TAB_ALL, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Header and orders are requested separately, and each reply renders on its own.
        mPresenter.loadHome();
        reloadOrders();
    }

    @Override
    public void onLoadMore() {
        // If a request is already running, loadOrders drops this call and just resets the footer.
        loadOrders(page + 1, true);
    }

    @Override
    public void renderHome(P2pGuaranteeHomeUi ui) {
        // A null reply leaves the previous header and lastHome untouched.
        if (ui == null) {
            return;
        }
        lastHome = ui;
        tvUserName.setText(TextUtils.isEmpty(ui.name) ? "--" : ui.name);
        tvEarned.setText(nullToEmpty(ui.earnedText));
        tvStatVolume.setText(nullToEmpty(ui.volumeText));
        tvStatTradeCount.setText(nullToEmpty(ui.tradeCountText));
        tvStatDuration.setText(nullToEmpty(ui.durationText));
        ivShare.setVisibility(ui.showShare ? View.VISIBLE : View.GONE);

        // Only a positive count shows the banner; zero or a negative count hides it.
        if (ui.pendingCount > 0) {
            llPendingBanner.setVisibility(View.VISIBLE);
            tvPendingBanner.setText(getString(R.string.p2p_pending_guarantee_tip, ui.pendingCount));
        } else {
            llPendingBanner.setVisibility(View.GONE);
        }

        // Name and the stored user id go to the avatar loader along with the URL.
        P2pAvatars.load(ivUserAvatar, ui.avatarUrl, ui.name,
                SharedPrefsHelper.getValue("userId", ""));
        bindDeposits(ui.deposits);
    }

    @Override
    public void renderOrders(List<P2pGuaranteeOrderUi> items, boolean append, boolean hasNextPage) {
        // loading is cleared first so any later request is accepted even when this reply is empty.
        // A refresh asked for while this request ran is sent once it is shown; a reply for a tab
        // left meanwhile is dropped.
        loading = false;
        boolean reload = reloadPending;
        reloadPending = false;
        // Example: the All tab is loading and the user taps Pending. That taps sets reloadPending
        // while loadingTab is still All, so this reply is dropped without touching the list and
        // Pending is loaded instead.
        if (reload && loadingTab != currentTab) {
            reloadOrders();
            return;
        }
        refreshLayout.setRefreshing(false);
        // A null list is treated as an empty page.
        if (items == null) {
            items = new java.util.ArrayList<>();
        }
        if (append) {
            orderAdapter.addData(items);
            // The page only advances when appended items arrive, so an empty page is asked for
            // again on the next load-more.
            if (!items.isEmpty()) {
                page++;
            }
        } else {
            // A new page 1 replaces the list with a copy, so the adapter never holds the caller's
            // list.
            orderAdapter.setNewInstance(new java.util.ArrayList<>(items));
            page = 1;
        }
        // The footer either allows another load or shows its end state with paging turned off.
        if (hasNextPage) {
            orderAdapter.getLoadMoreModule().loadMoreComplete();
            orderAdapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            orderAdapter.getLoadMoreModule().loadMoreEnd(true);
            orderAdapter.getLoadMoreModule().setEnableLoadMore(false);
        }
        // A refresh asked for on the same tab runs after this reply is shown, and its own reply
        // replaces the list again from page 1.
        if (reload) {
            reloadOrders();
        }
    }

    @Override
    public void renderOrdersFailed(boolean append) {
        loading = false;
        // A waiting refresh is sent whatever tab failed, and the spinner keeps running because
        // reloadOrders leaves it on.
        if (reloadPending) {
            reloadPending = false;
            reloadOrders();
            return;
        }
        refreshLayout.setRefreshing(false);
        // Only a failed load-more marks the footer as failed; a failed refresh just stops the
        // spinner and keeps the old rows.
        if (append) {
            orderAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void onGuaranteeActionResult(boolean success, String message) {
        // A successful action reloads only the order list, not the header counts.
        if (success) {
            ToastUtil.showCenter(this, getString(R.string.p2p_guarantee_action_success));
            reloadOrders();
        } else {
            ToastUtil.showCenter(this, TextUtils.isEmpty(message)
                    ? getString(R.string.p2p_guarantee_action_failed) : message);
        }
    }

    @Override
    public void onGuaranteeAccepted(String conversationId, String orderUid) {
        P2pChatSync.openTradeChat(this, conversationId, orderUid);
    }

    private void openGuaranteeChat(P2pGuaranteeOrderUi ui) {
        if (ui == null) {
            return;
        }
        // The conversation id is preferred; without it the trade session opens by order id, and
        // with neither nothing happens.
        if (!TextUtils.isEmpty(ui.conversationId)) {
            P2pChatSync.openTradeChat(this, ui.conversationId, ui.orderId);
            // 按会话 ID 写入「担保人」角色
            MessageManager.markP2pConversationRole(ui.conversationId, "guarantor");
        } else if (!TextUtils.isEmpty(ui.orderId)) {
            P2pTradeSessionActivity.start(this, ui.orderId);
        }
    }

    @OnClick({R.id.iv_normal_back, R.id.ivShare, R.id.iv_right, R.id.tvDepositManage,
            R.id.tvTabAll, R.id.tvTabComplaint, R.id.tvTabArbitration, R.id.tvTabPending,
            R.id.tvTabTrading, R.id.tvTabCompleted, R.id.tvTabRejected})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Each bound view id maps to one action, and the tab ids map one-to-one to presenter tab
        // constants.
        if (id == R.id.iv_normal_back) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (id == R.id.ivShare) {
            showSharePoster();
        } else if (id == R.id.iv_right) {
            new P2pRiskDisclaimerDialog(this).show();
        } else if (id == R.id.tvDepositManage) {
            P2pDepositManageActivity.start(this);
        } else if (id == R.id.tvTabAll) {
            selectTab(P2pGuaranteeHomePresenter.TAB_ALL, true);
        } else if (id == R.id.tvTabComplaint) {
            selectTab(P2pGuaranteeHomePresenter.TAB_COMPLAINT, true);
        } else if (id == R.id.tvTabArbitration) {
            selectTab(P2pGuaranteeHomePresenter.TAB_ARBITRATION, true);
        } else if (id == R.id.tvTabPending) {
            selectTab(P2pGuaranteeHomePresenter.TAB_PENDING, true);
        } else if (id == R.id.tvTabTrading) {
            selectTab(P2pGuaranteeHomePresenter.TAB_TRADING, true);
        } else if (id == R.id.tvTabCompleted) {
            selectTab(P2pGuaranteeHomePresenter.TAB_COMPLETED, true);
        } else if (id == R.id.tvTabRejected) {
            selectTab(P2pGuaranteeHomePresenter.TAB_REJECTED, true);
        }
    }

    private void showSharePoster() {
        // Before any home data arrives, the poster falls back to the texts on screen, a null
        // avatar and "--" for deposits.
        P2pGuaranteeHomeUi d = lastHome;
        String name = d == null ? tvUserName.getText().toString() : d.name;
        String avatar = d == null ? null : d.avatarUrl;
        String volume = d == null ? textOf(tvStatVolume) : nullToEmpty(d.volumeText);
        String tradeCount = d == null ? textOf(tvStatTradeCount) : nullToEmpty(d.tradeCountText);
        String duration = d == null ? textOf(tvStatDuration) : nullToEmpty(d.durationText);
        P2pSharePosterUi poster = P2pSharePosterUi.guarantor(name, avatar,
                formatDepositSummary(d == null ? null : d.deposits),
                volume, tradeCount, duration);
        poster.userId = SharedPrefsHelper.getValue("userId", "");
        new P2pSharePosterDialog(this, poster).show();
    }

    private String formatDepositSummary(List<P2pDepositTokenUi> deposits) {
        // Only the first deposit is summarised. Example: "100.5" with "USDT" gives "100.5 USDT",
        // an empty symbol gives "100.5", and an empty amount gives "-- USDT".
        if (deposits == null || deposits.isEmpty()) {
            return "--";
        }
        P2pDepositTokenUi first = deposits.get(0);
        String amount = TextUtils.isEmpty(first.availableText) ? "--" : first.availableText;
        String symbol = TextUtils.isEmpty(first.symbol) ? "" : first.symbol;
        return TextUtils.isEmpty(symbol) ? amount : amount + " " + symbol;
    }

    private String textOf(TextView textView) {
        // "--" stands in when the view or its text is null.
        return textView == null || textView.getText() == null ? "--" : textView.getText().toString();
    }

    private void bindDeposits(List<P2pDepositTokenUi> deposits) {
        // Every call rebuilds all cards from scratch, which is how a selection change is redrawn.
        llDeposits.removeAllViews();
        boolean empty = deposits == null || deposits.isEmpty();
        hsvDeposits.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            selectedDepositTokenType = null;
            return;
        }
        // A selection whose token type is no longer in the list is cleared, so no card stays
        // highlighted.
        if (selectedDepositTokenType != null) {
            boolean selectedExists = false;
            for (P2pDepositTokenUi item : deposits) {
                if (item != null && selectedDepositTokenType.equals(item.tokenType)) {
                    selectedExists = true;
                    break;
                }
            }
            if (!selectedExists) {
                selectedDepositTokenType = null;
            }
        }
        // The selected flag is written onto the items themselves, which are the same objects held
        // in lastHome.deposits when called from selectDepositToken.
        for (P2pDepositTokenUi item : deposits) {
            if (item != null) {
                item.selected = selectedDepositTokenType != null && selectedDepositTokenType.equals(item.tokenType);
            }
        }
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(this);
        // A single card fills the width. Otherwise each card is half the screen minus 32 dp of
        // side space and a 12 dp gap, but at least 148 dp. Example: 1080 px at density 3 gives
        // (1080 - 96 - 36) / 2 = 474 px, above the 444 px floor.
        boolean singleDeposit = deposits.size() == 1;
        ViewGroup.LayoutParams containerLp = llDeposits.getLayoutParams();
        if (containerLp != null) {
            containerLp.width = singleDeposit ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            llDeposits.setLayoutParams(containerLp);
        }
        int twoCardWidth = singleDeposit
                ? ViewGroup.LayoutParams.MATCH_PARENT
                : Math.max(dp(148), (getResources().getDisplayMetrics().widthPixels - dp(32) - dp(12)) / 2);
        for (int i = 0; i < deposits.size(); i++) {
            P2pDepositTokenUi item = deposits.get(i);
            View row = inflater.inflate(R.layout.item_p2p_deposit_token, llDeposits, false);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) row.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(twoCardWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                lp.width = twoCardWidth;
                lp.weight = 0f;
            }
            // Every card after the first gets a 12 dp gap before it.
            if (i > 0) {
                lp.setMarginStart(dp(12));
            }
            row.setLayoutParams(lp);
            ImageView ivIcon = row.findViewById(R.id.ivTokenIcon);
            ImageView ivTick = row.findViewById(R.id.ivTokenSelect);
            TextView tvSymbol = row.findViewById(R.id.tvTokenSymbol);
            TextView tvAvailable = row.findViewById(R.id.tvAvailable);
            tvSymbol.setText(nullToEmpty(item.symbol));
            tvAvailable.setText(nullToEmpty(item.availableText));
            ivTick.setSelected(item.selected);
            // A bundled icon resource wins over a URL. With neither, the image from the row layout
            // stays as it is.
            if (item.iconRes != 0) {
                ivIcon.setImageResource(item.iconRes);
            } else if (!TextUtils.isEmpty(item.iconUrl)) {
                Glide.with(ivIcon).load(item.iconUrl)
                        .placeholder(R.drawable.icon_p2p_token_usdt)
                        .error(R.drawable.icon_p2p_token_usdt)
                        .into(ivIcon);
            }
            // Tapping the tick or anywhere on the card has the same effect.
            View.OnClickListener selectListener = v -> selectDepositToken(item.tokenType);
            ivTick.setOnClickListener(selectListener);
            row.setOnClickListener(selectListener);
            llDeposits.addView(row);
        }
    }

    private void selectDepositToken(Integer tokenType) {
        if (tokenType == null) {
            return;
        }
        // Tapping the selected card again clears the selection; tapping another card moves it.
        if (tokenType.equals(selectedDepositTokenType)) {
            selectedDepositTokenType = null;
        } else {
            selectedDepositTokenType = tokenType;
        }
        if (lastHome != null) {
            bindDeposits(lastHome.deposits);
        }
    }

    private void selectTab(int tab, boolean forceReload) {
        // Re-tapping the current tab just reloads it. A new tab is restyled first, so the request
        // sends the new currentTab, and it is only loaded when forceReload is set.
        if (currentTab == tab && forceReload) {
            reloadOrders();
            return;
        }
        currentTab = tab;
        updateTabStyle();
        if (forceReload) {
            reloadOrders();
        }
    }

    private void updateTabStyle() {
        styleTab(tvTabAll, currentTab == P2pGuaranteeHomePresenter.TAB_ALL);
        styleTab(tvTabComplaint, currentTab == P2pGuaranteeHomePresenter.TAB_COMPLAINT);
        styleTab(tvTabArbitration, currentTab == P2pGuaranteeHomePresenter.TAB_ARBITRATION);
        styleTab(tvTabPending, currentTab == P2pGuaranteeHomePresenter.TAB_PENDING);
        styleTab(tvTabTrading, currentTab == P2pGuaranteeHomePresenter.TAB_TRADING);
        styleTab(tvTabCompleted, currentTab == P2pGuaranteeHomePresenter.TAB_COMPLETED);
        styleTab(tvTabRejected, currentTab == P2pGuaranteeHomePresenter.TAB_REJECTED);
    }

    private void styleTab(TextView tab, boolean selected) {
        if (selected) {
            // The selected tab gets a pill background, dark text and bold; the others get no
            // background, grey text and the default typeface.
            tab.setBackgroundResource(R.drawable.shape_99_eaeaed_bg);
            tab.setTextColor(getColor(R.color._070808));
            tab.setTypeface(tab.getTypeface(), android.graphics.Typeface.BOLD);
        } else {
            tab.setBackground(null);
            tab.setTextColor(getColor(R.color._8E8E92));
            tab.setTypeface(android.graphics.Typeface.DEFAULT);
        }
    }

    /**
     * Pull-to-refresh reloads both the header and page 1 of the current tab.
     */
    private void reloadAll() {
        mPresenter.loadHome();
        reloadOrders();
    }

    private void reloadOrders() {
        // Load-more is disabled before the request so the footer cannot ask for page 2 while page
        // 1 is being replaced.
        page = 1;
        orderAdapter.getLoadMoreModule().setEnableLoadMore(false);
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        loadOrders(1, false);
    }

    private void loadOrders(int targetPage, boolean append) {
        // Only one order request runs at a time. A load-more made while one is in flight is
        // dropped, and still ends its footer's loading state so it can be triggered again; a
        // refresh made then is sent once the reply to the running request is in.
        if (loading) {
            if (append) {
                orderAdapter.getLoadMoreModule().loadMoreComplete();
            } else {
                reloadPending = true;
            }
            return;
        }
        loading = true;
        // The tab is recorded here so renderOrders can tell whether its reply still matches the
        // screen.
        loadingTab = currentTab;
        mPresenter.loadOrders(currentTab, targetPage, append);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 12 dp at density 2.75 gives 33 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static String nullToEmpty(String value) {
        // Keeps null model strings from reaching setText as null.
        return value == null ? "" : value;
    }
}
