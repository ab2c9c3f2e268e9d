/*
 * Shows the signed-in user's P2P orders as a paged, tabbed list under a header of trade
 * statistics, and sends each row action to the presenter, a dialog or another screen. initView
 * wires the adapter and refresh controls, initData starts the first load through reloadOrders, and
 * loadOrders asks the presenter for one page. The presenter answers through renderOrders,
 * renderOrdersFailed, renderOrderSummary and the two result callbacks. The busy flag, the
 * pending-reload flag and the tab captured when a request is sent are shared between the load path
 * and those callbacks, so loadOrders sends nothing while a request is busy. The three pending
 * fields carry the row being acted on from a dialog or password step to the callback that finishes
 * it.
 */
package co.jaldalio.chatapp.activity.p2p;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.WalletPwdActivity;
import co.jaldalio.chatapp.adapter.P2pMyOrderAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.p2p.IP2pMyOrderView;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.P2pMyOrderUi;
import co.jaldalio.chatapp.model.P2pSharePosterUi;
import co.jaldalio.chatapp.presenter.p2p.P2pMyOrderPresenter;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.P2pAvailableActions;
import co.jaldalio.chatapp.utils.P2pAvatars;
import co.jaldalio.chatapp.utils.P2pChatSync;
import co.jaldalio.chatapp.utils.P2pWalletAuth;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;
import co.jaldalio.chatapp.view.dialog.P2pGuaranteeDetailDialog;
import co.jaldalio.chatapp.view.dialog.P2pSessionConfirmDialog;
import co.jaldalio.chatapp.view.dialog.P2pSharePosterDialog;
import co.jaldalio.chatapp.view.dialog.P2pSimpleConfirmDialog;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单。
 */
public class P2pMyOrderActivity extends BaseActivity<IP2pMyOrderView, P2pMyOrderPresenter>
        implements IP2pMyOrderView, OnLoadMoreListener {

    @BindView(R.id.iv_normal_back)
    ImageView ivBack;
    @BindView(R.id.tv_normal)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.hsvTabs)
    HorizontalScrollView hsvTabs;

    @BindView(R.id.p2pMyOrderRoot)
    View p2pMyOrderRoot;
    @BindView(R.id.ivUserAvatar)
    ImageView ivUserAvatar;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvStatVolume)
    TextView tvStatVolume;
    @BindView(R.id.tvStatTradeCount)
    TextView tvStatTradeCount;
    @BindView(R.id.tvStatDuration)
    TextView tvStatDuration;
    @BindView(R.id.tvTabAll)
    TextView tvTabAll;
    @BindView(R.id.tvTabComplaint)
    TextView tvTabComplaint;
    @BindView(R.id.tvTabArbitration)
    TextView tvTabArbitration;
    @BindView(R.id.tvTabPending)
    TextView tvTabPending;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyTv)
    TextView emptyTv;

    private P2pMyOrderAdapter orderAdapter;
    /**
     * Tab whose orders the list shows. Only selectTab changes it, and loadOrders passes it to the
     * presenter.
     */
    private int currentTab = P2pMyOrderPresenter.TAB_ALL;
    /**
     * Last page shown. reloadOrders and a replacing result reset it to 1, and an appended page
     * raises it only when that page has rows, so onLoadMore always asks for page + 1.
     */
    private int page = 1;
    /**
     * True from the moment loadOrders sends a request until renderOrders or renderOrdersFailed
     * runs.
     */
    private boolean loading;
    /**
     * Set by loadOrders when a refresh or tab change arrives while a request is busy; the render
     * callbacks consume it.
     */
    private boolean reloadPending;
    /**
     * currentTab at the moment the busy request was sent. renderOrders compares it with currentTab
     * to spot a result for a tab no longer shown.
     */
    private int loadingTab;
    /**
     * Row whose trade chat a buyer should leave after a successful cancel or withdraw. It is set
     * before the confirm dialog and cleared by leavePendingBuyerChat or by a failed result.
     */
    private P2pMyOrderUi pendingLeaveItem;
    /**
     * True while the cancel in flight is a seller removing a buyer; onCancelOrderResult uses it to
     * pick the success toast and to sync chat lists.
     */
    private boolean pendingRemoveBuyer;
    /**
     * Row waiting for the wallet password screen to return. Every exit path of the receipt flow
     * sets it back to null.
     */
    private P2pMyOrderUi pendingReceiptItem;

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> walletPwdLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled screen, a result without data, or no waiting row ends the receipt
                // flow without calling the presenter.
                if (result.getResultCode() != RESULT_OK || result.getData() == null
                        || pendingReceiptItem == null) {
                    pendingReceiptItem = null;
                    return;
                }
                // The verify screen returns the password in the "pwd" extra, which goes straight
                // to confirmReceipt; the waiting row is cleared after the call.
                String pwd = result.getData().getStringExtra("pwd");
                mPresenter.confirmReceipt(pendingReceiptItem, pwd);
                pendingReceiptItem = null;
            });

    @Override
    protected int getLayout() {
        return R.layout.activity_p2p_my_order;
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @Override
    protected P2pMyOrderPresenter createPresenter() {
        return new P2pMyOrderPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setFullScreenStatusBar(this, true, R.color._F6FAF9);
        View topBar = findViewById(R.id.rl_top);
        int statusH = StatusBarUtil.getStatusBarHeight(this);
        ViewGroup.LayoutParams lp = topBar.getLayoutParams();
        // A fixed bar height grows by the status-bar height, and the top padding below pushes the
        // bar's content under the status bar in edge-to-edge mode. For example, a 48dp bar with a
        // 24dp status bar becomes 72dp with 24dp top padding. A wrap or match height (not
        // positive) is left alone, and the padding alone makes room.
        if (lp != null && lp.height > 0) {
            lp.height += statusH;
            topBar.setLayoutParams(lp);
        }
        topBar.setPadding(topBar.getPaddingLeft(), statusH, topBar.getPaddingRight(),
                topBar.getPaddingBottom());
        topBar.setBackgroundResource(R.drawable.bg_p2p_header_glow);

        tvTitle.setText(R.string.p2p_my_order);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.icon_nav_share);

        bindLoginUser();
        // Placeholder statistics stay until renderOrderSummary delivers real values.
        tvStatVolume.setText("0 USDT");
        tvStatTradeCount.setText(getString(R.string.p2p_trade_count_value, "0"));
        tvStatDuration.setText("--");

        orderAdapter = new P2pMyOrderAdapter();
        orderAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        orderAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Without this, a first page too short to fill the screen would fire onLoadMore at once.
        orderAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        orderAdapter.setOnMyOrderActionListener(new P2pMyOrderAdapter.OnMyOrderActionListener() {
            @Override
            public void onCopyOrderNo(P2pMyOrderUi item, int position) {
                if (item == null || TextUtils.isEmpty(item.orderId)) {
                    return;
                }
                ClipboardUtils.copyText(item.orderId);
                ToastUtil.showCenter(P2pMyOrderActivity.this,
                        getString(R.string.copy_success));
            }

            @Override
            public void onGuaranteeClick(P2pMyOrderUi item, int position) {
                new P2pGuaranteeDetailDialog(P2pMyOrderActivity.this, item).show();
            }

            @Override
            public void onActionClick(P2pMyOrderUi item, int action, int position) {
                handleOrderAction(item, action);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(orderAdapter);

        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // A pull gesture goes through reloadOrders, so it always restarts at page 1.
        refreshLayout.setOnRefreshListener(this::reloadOrders);

        // Passing false only styles the tabs; the first request is sent by initData.
        selectTab(P2pMyOrderPresenter.TAB_ALL, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        reloadOrders();
    }

    @Override
    public void onLoadMore() {
        // If a request is busy, loadOrders completes the footer instead of sending this one.
        loadOrders(page + 1, true);
    }

    @Override
    public void renderOrders(List<P2pMyOrderUi> items, boolean append, boolean hasMore) {
        // Every result clears the busy flag and the pull-to-refresh spinner, whether it appends or
        // replaces. A refresh asked for while this request ran is sent once it is shown; a result
        // for a tab left meanwhile is dropped.
        loading = false;
        boolean reload = reloadPending;
        reloadPending = false;
        if (reload && loadingTab != currentTab) {
            reloadOrders();
            return;
        }
        refreshLayout.setRefreshing(false);
        // A null list is treated as empty, so the append, replace and empty-view steps below still
        // run.
        if (items == null) {
            items = new ArrayList<>();
        }
        // An empty appended page leaves page unchanged, so the next load-more asks for the same
        // number again. A replace stores a copy of the list and restarts counting at 1.
        if (append) {
            orderAdapter.addData(items);
            if (!items.isEmpty()) {
                page++;
            }
        } else {
            orderAdapter.setNewInstance(new ArrayList<>(items));
            page = 1;
        }
        // Emptiness is judged on all rows in the adapter, not this batch, so an empty appended
        // page keeps the rows already shown visible.
        boolean empty = orderAdapter.getData().isEmpty();
        emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // hasMore from the presenter decides whether the footer stays armed for another page or
        // paging stops.
        if (hasMore) {
            orderAdapter.getLoadMoreModule().loadMoreComplete();
            orderAdapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            orderAdapter.getLoadMoreModule().loadMoreEnd(true);
            orderAdapter.getLoadMoreModule().setEnableLoadMore(false);
        }
        // A refresh requested during a same-tab request is sent only after this result has been
        // drawn.
        if (reload) {
            reloadOrders();
        }
    }

    @Override
    public void renderOrdersFailed(boolean append) {
        loading = false;
        if (reloadPending) {
            reloadPending = false;
            reloadOrders();
            return;
        }
        refreshLayout.setRefreshing(false);
        if (append) {
            orderAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void renderOrderSummary(String volume, String tradeCount, String avgDuration) {
        // Empty values fall back to the same placeholders initView shows. A real duration such as
        // "12" becomes "12", a space and the unit string; showSharePoster relies on that space to
        // tell whether a unit is already there.
        tvStatVolume.setText(TextUtils.isEmpty(volume) ? "0 USDT" : volume);
        tvStatTradeCount.setText(
                getString(R.string.p2p_trade_count_value,
                        TextUtils.isEmpty(tradeCount) ? "0" : tradeCount));
        if (TextUtils.isEmpty(avgDuration) || "--".equals(avgDuration)) {
            tvStatDuration.setText("--");
        } else {
            tvStatDuration.setText(avgDuration + " " + getString(R.string.p2p_share_duration_unit));
        }
    }

    @OnClick({R.id.iv_normal_back, R.id.iv_right, R.id.tvTabAll, R.id.tvTabComplaint,
            R.id.tvTabArbitration, R.id.tvTabPending})
    public void onViewClicked(View view) {
        // All four tab ids pass reload true, so tapping the open tab refreshes it.
        int id = view.getId();
        if (id == R.id.iv_normal_back) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (id == R.id.iv_right) {
            showSharePoster();
        } else if (id == R.id.tvTabAll) {
            selectTab(P2pMyOrderPresenter.TAB_ALL, true);
        } else if (id == R.id.tvTabComplaint) {
            selectTab(P2pMyOrderPresenter.TAB_COMPLAINT, true);
        } else if (id == R.id.tvTabArbitration) {
            selectTab(P2pMyOrderPresenter.TAB_ARBITRATION, true);
        } else if (id == R.id.tvTabPending) {
            selectTab(P2pMyOrderPresenter.TAB_PENDING, true);
        }
    }

    /**
     * Name, avatar and user id come from cached login values. An empty nickname shows "--", and
     * the avatar loader also receives the name and id.
     */
    private void bindLoginUser() {
        String name = SharedPrefsHelper.getValue("nickName", "");
        tvUserName.setText(TextUtils.isEmpty(name) ? "--" : name);
        String avatar = SharedPrefsHelper.getValue("icon", "");
        String userId = SharedPrefsHelper.getValue("userId", "");
        P2pAvatars.load(ivUserAvatar, avatar, name, userId);
    }

    /**
     * Tapping the current tab only reloads. A new tab updates currentTab before reloading, so
     * loadOrders captures the new tab; if a request is busy, the reload is queued and renderOrders
     * drops the old tab's result.
     */
    private void selectTab(int tabIndex, boolean reload) {
        if (currentTab == tabIndex && reload) {
            reloadOrders();
            return;
        }
        currentTab = tabIndex;
        updateTabStyle();
        if (reload) {
            reloadOrders();
        }
    }

    private void updateTabStyle() {
        styleTab(tvTabAll, currentTab == P2pMyOrderPresenter.TAB_ALL);
        styleTab(tvTabComplaint, currentTab == P2pMyOrderPresenter.TAB_COMPLAINT);
        styleTab(tvTabArbitration, currentTab == P2pMyOrderPresenter.TAB_ARBITRATION);
        styleTab(tvTabPending, currentTab == P2pMyOrderPresenter.TAB_PENDING);
    }

    private void styleTab(TextView tab, boolean selected) {
        if (selected) {
            tab.setBackgroundResource(R.drawable.shape_99_eaeaed_bg);
            tab.setTextColor(getColor(R.color._070808));
            // Bold is applied on top of the tab's current typeface; the unselected branch resets
            // to the default typeface.
            tab.setTypeface(tab.getTypeface(), android.graphics.Typeface.BOLD);
        } else {
            tab.setBackground(null);
            tab.setTextColor(getColor(R.color._8E8E92));
            tab.setTypeface(Typeface.DEFAULT);
        }
    }

    private void reloadOrders() {
        page = 1;
        // Load-more is switched off during a refresh so the footer cannot ask for a page of the
        // old list; renderOrders arms it again.
        orderAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // A pull gesture already shows the spinner, so it is turned on only for refreshes started
        // in code.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        loadOrders(1, false);
    }

    private void loadOrders(int targetPage, boolean append) {
        // Only one request runs at a time. A load-more tap that arrives while a request is busy is
        // completed at once, so the footer does not keep spinning; a refresh or tab change is sent
        // once the busy request has returned.
        if (loading) {
            if (append) {
                orderAdapter.getLoadMoreModule().loadMoreComplete();
            } else {
                reloadPending = true;
            }
            return;
        }
        loading = true;
        loadingTab = currentTab;
        mPresenter.loadOrders(currentTab, targetPage, append);
        // Summary statistics are refetched only with page-1 loads, never on load-more.
        if (!append) {
            mPresenter.loadSummary();
        }
    }

    private void showSharePoster() {
        String nickName = SharedPrefsHelper.getValue("nickName", "");
        String avatar = SharedPrefsHelper.getValue("icon", "");
        // The poster uses the header text as currently shown, so before any summary arrives it
        // carries the placeholders. A duration from renderOrderSummary already contains a space
        // and is passed on unchanged.
        String volume = tvStatVolume.getText() == null ? "0 USDT" : tvStatVolume.getText().toString();
        String count = tvStatTradeCount.getText() == null
                ? getString(R.string.p2p_trade_count_value, "0")
                : tvStatTradeCount.getText().toString();
        String duration = tvStatDuration.getText() == null ? "--" : tvStatDuration.getText().toString();
        // Append the unit only when the displayed duration doesn't carry one yet
        if (!"--".equals(duration) && !duration.contains(" ") && !duration.contains("分")) {
            duration = duration + " " + getString(R.string.p2p_share_duration_unit);
        }
        P2pSharePosterUi poster = P2pSharePosterUi.trader(nickName, avatar, volume, count, duration);
        poster.userId = SharedPrefsHelper.getValue("userId", "");
        new P2pSharePosterDialog(this, poster).show();
    }

    /**
     * pendingLeaveItem is set before any dialog so a successful cancel can leave the buyer chat. A
     * seller whose order is in a remove-buyer status gets the remove-buyer dialog, other sellers
     * get a simple cancel dialog, and everyone else gets the session cancel dialog, in its reopen
     * variant when isReopenCancel() is true.
     */
    private void showCancelConfirm(P2pMyOrderUi item) {
        pendingLeaveItem = item;
        if (item != null && item.sellerSide
                && P2pAvailableActions.isSellerRemoveBuyerStatus(item.apiStatus)) {
            pendingRemoveBuyer = true;
            P2pSessionConfirmDialog.removeBuyer(this,
                    () -> mPresenter.cancelOrder(item)).show();
            return;
        }
        pendingRemoveBuyer = false;
        if (item != null && item.sellerSide) {
            P2pSimpleConfirmDialog.cancelOrder(this, () -> mPresenter.cancelOrder(item)).show();
            return;
        }
        P2pSessionConfirmDialog.cancelOrder(this,
                item != null && item.isReopenCancel(),
                () -> mPresenter.cancelOrder(item)).show();
    }

    /**
     * A loading indicator covers the wallet check. If a password is needed, the verify screen
     * opens and walletPwdLauncher finishes the flow; if it can be skipped, receipt is confirmed
     * with a null password; on failure a toast shows the message or a fallback.
     */
    private void requestReceiptPassword(P2pMyOrderUi item) {
        pendingReceiptItem = item;
        showLoading();
        P2pWalletAuth.check(new P2pWalletAuth.Callback() {
            @Override
            public void onNeedPassword() {
                dismissLoading();
                walletPwdLauncher.launch(new Intent(P2pMyOrderActivity.this,
                        WalletPwdActivity.class).putExtra("type", "verify"));
            }

            @Override
            public void onSkipPassword() {
                dismissLoading();
                mPresenter.confirmReceipt(item, null);
                pendingReceiptItem = null;
            }

            @Override
            public void onFailed(String message) {
                dismissLoading();
                pendingReceiptItem = null;
                ToastUtil.showCenter(P2pMyOrderActivity.this,
                        TextUtils.isEmpty(message) ? getString(R.string.p2p_publish_failed) : message);
            }
        });
    }

    private void handleOrderAction(P2pMyOrderUi item, int action) {
        if (item == null) {
            return;
        }
        switch (action) {
            case P2pMyOrderUi.ACTION_CANCEL:
                showCancelConfirm(item);
                break;
            case P2pMyOrderUi.ACTION_AGREE:
                mPresenter.approveBuyer(item);
                break;
            case P2pMyOrderUi.ACTION_REJECT:
                // Clears a remove-buyer flag that an earlier cancel dialog may have left set.
                pendingRemoveBuyer = false;
                mPresenter.rejectBuyer(item);
                break;
            case P2pMyOrderUi.ACTION_START:
                mPresenter.startTrade(item);
                break;
            case P2pMyOrderUi.ACTION_APPEAL:
            case P2pMyOrderUi.ACTION_VIEW_DETAIL:
                openTradeChat(item);
                break;
            case P2pMyOrderUi.ACTION_CONFIRM_RECEIPT:
                requestReceiptPassword(item);
                break;
            case P2pMyOrderUi.ACTION_REPUBLISH:
                // Republishing needs the row's group id; without it only a toast is shown.
                if (TextUtils.isEmpty(item.groupId)) {
                    ToastUtil.showCenter(this, getString(R.string.p2p_republish_missing_group));
                    return;
                }
                P2pCreateOrderActivity.start(this, item.groupId);
                break;
            case P2pMyOrderUi.ACTION_SHARE:
                showSharePoster();
                break;
            case P2pMyOrderUi.ACTION_CONFIRM_DELIVERY:
                mPresenter.confirmDelivery(item);
                break;
            case P2pMyOrderUi.ACTION_WITHDRAW_APPLY:
                // Stored so a successful "withdraw" result can leave this buyer's trade chat.
                pendingLeaveItem = item;
                new P2pSessionConfirmDialog(this, P2pSessionConfirmDialog.MODE_WITHDRAW_APPLY,
                        () -> mPresenter.withdrawApply(item)).show();
                break;
            default:
                // Any action not handled above opens the row's chat or detail screen.
                openOrderDetail(item);
                break;
        }
    }

    /**
     * openOrderDetail and openTradeChat each hand over to the other only in the opposite chat
     * case, so they never loop. Without an order id, the session screen opens with no id.
     */
    private void openOrderDetail(P2pMyOrderUi item) {
        if (item != null && item.hasTradeChat()) {
            openTradeChat(item);
            return;
        }
        if (item != null && !TextUtils.isEmpty(item.orderId)) {
            P2pTradeSessionActivity.start(this, item.orderId);
        } else {
            P2pTradeSessionActivity.start(this);
        }
    }

    /**
     * After opening the chat, the conversation is tagged "buyer" or "seller" depending on buySide.
     */
    private void openTradeChat(P2pMyOrderUi item) {
        if (item != null && item.hasTradeChat()) {
            P2pChatSync.openTradeChat(this, item.conversationId, item.orderId);
            MessageManager.markP2pConversationRole(item.conversationId,
                    item.buySide ? "buyer" : "seller");
        } else {
            openOrderDetail(item);
        }
    }

    /**
     * On success, the remove-buyer path resyncs chat lists, while other cancels read message
     * "reopen" to choose the reopen toast. Both then leave the buyer chat and reload. A failure
     * clears both pending fields and shows the message or a fallback.
     */
    @Override
    public void onCancelOrderResult(boolean success, String message) {
        if (success) {
            if (pendingRemoveBuyer) {
                ToastUtil.showCenter(this, getString(R.string.p2p_remove_buyer_success));
                pendingRemoveBuyer = false;
                P2pChatSync.syncChatLists();
            } else {
                String ok = "reopen".equals(message)
                        ? getString(R.string.p2p_cancel_reopen_success)
                        : getString(R.string.p2p_cancel_success);
                ToastUtil.showCenter(this, ok);
            }
            leavePendingBuyerChat();
            reloadOrders();
        } else {
            pendingLeaveItem = null;
            pendingRemoveBuyer = false;
            ToastUtil.showCenter(this,
                    TextUtils.isEmpty(message) ? getString(R.string.p2p_cancel_failed) : message);
        }
    }

    /**
     * On success, action holds a key that picks the toast. On failure, it holds either
     * "missing_application" or error text, with a fallback when empty. Every success reloads the
     * list, and an unknown success key also clears the pending state.
     */
    @Override
    public void onOrderActionResult(boolean success, String action) {
        if (!success) {
            pendingRemoveBuyer = false;
            if ("missing_application".equals(action)) {
                ToastUtil.showCenter(this, getString(R.string.p2p_missing_application));
            } else {
                ToastUtil.showCenter(this,
                        TextUtils.isEmpty(action) ? getString(R.string.p2p_approve_failed) : action);
            }
            return;
        }
        if ("approve".equals(action)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_approve_success));
        } else if ("reject".equals(action)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_reject_buyer_success));
            // A rejected buyer is removed from the trade chat, so chat lists are synced again.
            P2pChatSync.syncChatLists();
        } else if ("start".equals(action)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_session_start_success));
        } else if ("delivered".equals(action)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_session_confirm_delivery));
        } else if ("receipt".equals(action)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_confirm_receipt));
        } else if ("withdraw".equals(action)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_withdraw_apply_success));
            leavePendingBuyerChat();
        } else {
            pendingLeaveItem = null;
            pendingRemoveBuyer = false;
        }
        reloadOrders();
    }

    /**
     * The pending row is read and cleared first, so each row leaves its chat at most once. Only
     * buyer-side rows with a conversation id leave the chat.
     */
    private void leavePendingBuyerChat() {
        P2pMyOrderUi item = pendingLeaveItem;
        pendingLeaveItem = null;
        if (item != null && item.buySide && !TextUtils.isEmpty(item.conversationId)) {
            P2pChatSync.leaveTradeChatIfBuyer(item.conversationId, item.apiStatus, true);
        }
    }

}
