/*
 * Runs the P2P deposit management screen, which has a horizontal strip of per-token cards ending
 * in an "add" card and a paged list of deposit records filtered by tab. The presenter loads tokens
 * and records and answers through the IP2pDepositManageView callbacks. Those callbacks merge
 * locally added, unconfirmed cards into the server list and keep the paging state. Paying,
 * withdrawing and flash swaps all share one wallet-password launcher, and a set of fields records
 * which request the returned password belongs to. A loading flag lets only one record request run
 * at a time, so a refresh that arrives during a load is queued instead of overlapping it.
 */
package co.jaldalio.chatapp.activity.p2p;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import co.jaldalio.chatapp.adapter.P2pDepositManageTokenAdapter;
import co.jaldalio.chatapp.adapter.P2pDepositRecordAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.p2p.IP2pDepositManageView;
import co.jaldalio.chatapp.model.P2pDepositCoinItem;
import co.jaldalio.chatapp.model.P2pDepositManageTokenUi;
import co.jaldalio.chatapp.model.P2pDepositRecordUi;
import co.jaldalio.chatapp.model.P2pSelectDepositTokenUi;
import co.jaldalio.chatapp.presenter.p2p.P2pDepositManagePresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;
import co.jaldalio.chatapp.view.dialog.P2pDepositAmountDialog;
import co.jaldalio.chatapp.view.dialog.P2pFlashSwapDialog;
import co.jaldalio.chatapp.view.dialog.P2pSelectDepositTokenDialog;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * P2P 担保金管理页。
 */
public class P2pDepositManageActivity extends BaseActivity<IP2pDepositManageView, P2pDepositManagePresenter>
        implements IP2pDepositManageView, OnLoadMoreListener {

    @BindView(R.id.iv_normal_back)        ImageView ivBack;
    @BindView(R.id.tv_normal)             TextView  tvTitle;
    @BindView(R.id.p2pDepositManageRoot) View p2pDepositManageRoot;

    @BindView(R.id.rvTokens)             RecyclerView rvTokens;

    @BindView(R.id.tvTabAll)       TextView tvTabAll;
    @BindView(R.id.tvTabPending)   TextView tvTabPending;
    @BindView(R.id.tvTabCompleted) TextView tvTabCompleted;

    @BindView(R.id.refreshLayout) SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)  RecyclerView       recyclerView;
    @BindView(R.id.emptyTv)        TextView           emptyTv;

    private P2pDepositManageTokenAdapter tokenAdapter;
    private P2pDepositRecordAdapter      recordAdapter;

    /**
     * currentTab goes out with every record request; page is the last page rendered, starting at
     * 1, and a load-more asks for page + 1.
     */
    private int     currentTab  = P2pDepositManagePresenter.TAB_ALL;
    private int     page        = 1;
    /**
     * loading stays true from loadRecords until renderRecords or renderRecordsFailed runs;
     * reloadPending remembers a refresh or tab switch requested during that time.
     */
    private boolean loading;
    private boolean reloadPending;

    /**
     * These three fields capture the token, amount and direction in onConfirm before the password
     * screen opens, and the launcher callback reads them back; pendingPayAmount is cleared after a
     * successful pay or withdraw.
     */
    private int     pendingPayTokenType;
    private String  pendingPayAmount;
    private boolean pendingWithdraw;
    /**
     * When true, the next password result goes to flashSwapDialog instead of the deposit path.
     */
    private boolean awaitingFlashSwapPassword;
    private P2pFlashSwapDialog flashSwapDialog;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started.
     */
    private final ActivityResultLauncher<Intent> walletPwdLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // The flash-swap branch is checked first and clears its flag at once, so any later
                // result falls through to the deposit path.
                if (awaitingFlashSwapPassword) {
                    awaitingFlashSwapPassword = false;
                    boolean hasPassword = result.getResultCode() == RESULT_OK && result.getData() != null;
                    if (hasPassword && flashSwapDialog != null) {
                        String pwd = result.getData().getStringExtra("pwd");
                        if (!TextUtils.isEmpty(pwd)) {
                            flashSwapDialog.submitWithPassword(pwd);
                            return;
                        }
                    }
                    // A cancel, a missing result or an empty password makes the swap dialog drop
                    // its pending submit and hides the spinner.
                    if (flashSwapDialog != null) {
                        flashSwapDialog.cancelPendingSubmit();
                    }
                    dismissLoading();
                    return;
                }

                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    String pwd = result.getData().getStringExtra("pwd");
                    // With no pending amount, for example after a success has cleared it, nothing
                    // is sent; the spinner is shown only when a request really goes out.
                    if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pendingPayAmount)) {
                        showLoading();
                        if (pendingWithdraw) {
                            mPresenter.withdrawDeposit(pendingPayTokenType, pendingPayAmount, pwd);
                        } else {
                            mPresenter.addDeposit(pendingPayTokenType, pendingPayAmount, pwd);
                        }
                    }
                }
            });

    public static void start(Context context) {
        context.startActivity(new Intent(context, P2pDepositManageActivity.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_p2p_deposit_manage;
    }

    @Override
    protected P2pDepositManagePresenter createPresenter() {
        return new P2pDepositManagePresenter();
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() { return true; }

    @Override
    protected void initView() {
        StatusBarUtil.setFullScreenStatusBar(this, true, R.color._F6FAF9);
        // The screen is edge-to-edge, so the top bar grows by the status bar height and its top
        // padding pushes its content below the status bar; the height is only grown when it is a
        // fixed positive size, because MATCH_PARENT and WRAP_CONTENT are negative constants.
        View statusBar = findViewById(R.id.rl_top);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            statusBar.setLayoutParams(lp);
        }
        statusBar.setPadding(statusBar.getPaddingLeft(), statusBarHeight,
                statusBar.getPaddingRight(), statusBar.getPaddingBottom());
        tvTitle.setText(R.string.p2p_manage_deposit);

        // The card margin is converted from 12dp; on a density of 2.0 this is 24px.
        int marginPx = dp(12);
        tokenAdapter = new P2pDepositManageTokenAdapter(marginPx);
        tokenAdapter.setOnTokenActionListener(new P2pDepositManageTokenAdapter.OnTokenActionListener() {
            @Override
            public void onAddCurrency() {
                // This spinner is dismissed in showSelectDepositTokens or in
                // onLoadDepositCoinsFailed.
                showLoading();
                mPresenter.loadDepositCoins();
            }

            @Override
            public void onPayDepositClick(P2pDepositManageTokenUi item) {
                // Tapping the card and tapping its available balance both open the pay mode.
                showDepositAmountDialog(P2pDepositAmountDialog.MODE_PAY, item);
            }

            @Override
            public void onAvailableClick(P2pDepositManageTokenUi item) {
                showDepositAmountDialog(P2pDepositAmountDialog.MODE_PAY, item);
            }

            @Override
            public void onWithdrawableClick(P2pDepositManageTokenUi item) {
                // Only the withdrawable balance opens the withdraw mode.
                showDepositAmountDialog(P2pDepositAmountDialog.MODE_WITHDRAW, item);
            }
        });
        rvTokens.setLayoutManager(new LinearLayoutManager(
                this, RecyclerView.HORIZONTAL, false));
        rvTokens.setAdapter(tokenAdapter);

        recordAdapter = new P2pDepositRecordAdapter();
        recordAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        recordAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Load-more is not triggered while the first page does not fill the screen.
        recordAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recordAdapter);

        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh reloads both the token cards and the first record page.
        refreshLayout.setOnRefreshListener(this::reloadAll);

        // refresh is false here because initData requests the first page itself, and a second
        // request now would only be queued.
        selectTab(P2pDepositManagePresenter.TAB_ALL, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mPresenter.loadTokens();
        reloadRecords();
    }

    @Override
    public void onLoadMore() {
        // page moves forward only after a non-empty load-more result has been rendered.
        loadRecords(page + 1, true);
    }

    // ───── 货币列表 ─────

    @Override
    public void renderTokens(List<P2pDepositManageTokenUi> tokens) {
        // The server list is copied so it is never changed in place. The loop runs backwards so
        // that removing by index does not skip items. It drops pending local cards whose token the
        // server now returns. For example, with pending cards for types 3 and 5 and a server list
        // holding 3, only the card for 5 is carried over.
        List<P2pDepositManageTokenUi> merged = tokens != null ? new ArrayList<>(tokens) : new ArrayList<>();
        List<P2pDepositManageTokenUi> pendingCards = collectPendingLocalCards();

        for (int i = pendingCards.size() - 1; i >= 0; i--) {
            P2pDepositManageTokenUi pending = pendingCards.get(i);
            if (containsTokenType(merged, pending.tokenType)) {
                pendingCards.remove(i);
            }
        }

        // TYPE_ADD 为末尾的“添加”卡片
        if (!merged.isEmpty()
                && merged.get(merged.size() - 1).getItemType() == P2pDepositManageTokenUi.TYPE_ADD) {
            // A trailing add card from the server is removed so that exactly one add card ends the
            // strip after the pending cards are appended.
            merged.remove(merged.size() - 1);
        }
        merged.addAll(pendingCards);
        merged.add(P2pDepositManageTokenUi.addCard());
        tokenAdapter.setNewInstance(merged);
        // The refresh spinner is stopped here only when no record load is running, because record
        // loads also drive it.
        if (refreshLayout != null && !loading) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void renderTokensFailed(String msg) {
        // On failure, server cards are dropped and only the pending local cards plus the add card
        // stay visible.
        List<P2pDepositManageTokenUi> merged = new ArrayList<>(collectPendingLocalCards());
        merged.add(P2pDepositManageTokenUi.addCard());
        tokenAdapter.setNewInstance(merged);
        if (refreshLayout != null && !loading) {
            refreshLayout.setRefreshing(false);
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showCenter(this, msg);
        }
    }

    @Override
    public void showSelectDepositTokens(List<P2pSelectDepositTokenUi> tokens) {
        dismissLoading();
        List<P2pSelectDepositTokenUi> options = tokens != null ? tokens : new ArrayList<>();
        for (P2pSelectDepositTokenUi option : options) {
            // Options whose token already has a card are shown as added, selected and not
            // selectable; the default reason is set only when the presenter gave none.
            if (option == null || !containsTokenType(tokenAdapter.getData(), option.tokenType)) {
                continue;
            }
            option.added = true;
            option.selected = true;
            option.selectable = false;
            if (TextUtils.isEmpty(option.disableReason)) {
                option.disableReason = P2pDepositCoinItem.REASON_ALREADY_ADDED;
            }
        }
        // The token the user picks is passed to addLocalPendingToken.
        new P2pSelectDepositTokenDialog(this, options, this::addLocalPendingToken).show();
    }

    @Override
    public void onLoadDepositCoinsFailed(String msg) {
        dismissLoading();
        ToastUtil.showCenter(this, TextUtils.isEmpty(msg) ? getString(R.string.p2p_deposit_coins_failed) : msg);
    }

    @Override
    public void onAddDepositResult(boolean success, String msg) {
        dismissLoading();
        if (success) {
            // Clearing the amount makes a later stray password result do nothing, because of the
            // empty-amount check in the launcher.
            pendingPayAmount = null;
            ToastUtil.showCenter(this, getString(R.string.p2p_deposit_pay_success));
            reloadAll();
            return;
        }
        ToastUtil.showCenter(this, TextUtils.isEmpty(msg) ? getString(R.string.p2p_deposit_pay_failed) : msg);
    }

    @Override
    public void onWithdrawDepositResult(boolean success, String msg) {
        dismissLoading();
        if (success) {
            pendingPayAmount = null;
            ToastUtil.showCenter(this, getString(R.string.p2p_deposit_withdraw_success));
            reloadAll();
            return;
        }
        ToastUtil.showCenter(this, TextUtils.isEmpty(msg) ? getString(R.string.p2p_deposit_withdraw_failed) : msg);
    }

    // ───── 担保金记录 ─────

    @Override
    public void renderRecords(List<P2pDepositRecordUi> items, boolean isLoadMore, boolean hasMore) {
        // loading is cleared first so the queued reload can start. When a reload is pending, this
        // result belongs to an old tab or refresh and is discarded.
        loading = false;
        refreshLayout.setRefreshing(false);
        if (reloadPending) {
            reloadPending = false;
            reloadRecords();
            return;
        }
        List<P2pDepositRecordUi> list = items != null ? items : new ArrayList<>();

        if (isLoadMore) {
            recordAdapter.addData(list);
            // An empty load-more page leaves page unchanged, so the next load-more asks for the
            // same page again.
            if (!list.isEmpty()) page++;
        } else {
            recordAdapter.setNewInstance(new ArrayList<>(list));
            page = 1;
        }

        // The empty state depends on all data held by the adapter, not only on this page.
        boolean empty = recordAdapter.getData().isEmpty();
        emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);

        if (hasMore) {
            recordAdapter.getLoadMoreModule().loadMoreComplete();
        } else {
            // Load-more ends with no further requests; the true argument asks the module to hide
            // its end footer.
            recordAdapter.getLoadMoreModule().loadMoreEnd(true);
        }
    }

    @Override
    public void renderRecordsFailed(boolean isLoadMore) {
        loading = false;
        refreshLayout.setRefreshing(false);
        if (reloadPending) {
            reloadPending = false;
            reloadRecords();
            return;
        }
        // A failed refresh keeps the existing list, and only a failed load-more marks the footer
        // as failed.
        if (isLoadMore) recordAdapter.getLoadMoreModule().loadMoreFail();
    }

    // ───── 点击事件 ─────

    @OnClick({R.id.iv_normal_back,
              R.id.tvTabAll, R.id.tvTabPending, R.id.tvTabCompleted})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_normal_back) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (id == R.id.tvTabAll) {
            selectTab(P2pDepositManagePresenter.TAB_ALL, true);
        } else if (id == R.id.tvTabPending) {
            selectTab(P2pDepositManagePresenter.TAB_PENDING, true);
        } else if (id == R.id.tvTabCompleted) {
            selectTab(P2pDepositManagePresenter.TAB_COMPLETED, true);
        }
    }

    // ───── 内部方法 ─────

    private void reloadAll() {
        mPresenter.loadTokens();
        reloadRecords();
    }

    private void reloadRecords() {
        loadRecords(1, false);
    }

    private void loadRecords(int targetPage, boolean isLoadMore) {
        // While a load is in flight, a load-more is dropped; a refresh or a tab switch is queued
        // and runs once the current load returns.
        if (loading) {
            if (!isLoadMore) reloadPending = true;
            return;
        }
        // The spinner is shown only for page-1 loads; a load-more uses the adapter's footer
        // instead.
        loading = true;
        if (!isLoadMore) refreshLayout.setRefreshing(true);
        mPresenter.loadRecords(currentTab, targetPage, isLoadMore);
    }

    /**
     * currentTab is sent to the presenter with
     * every record request.
     */
    private void selectTab(int tab, boolean refresh) {
        // If a load is in flight, the reload for the new tab is queued, and the old list stays
        // visible until it runs.
        currentTab = tab;
        applyTabStyle(tvTabAll,       tab == P2pDepositManagePresenter.TAB_ALL);
        applyTabStyle(tvTabPending,   tab == P2pDepositManagePresenter.TAB_PENDING);
        applyTabStyle(tvTabCompleted, tab == P2pDepositManagePresenter.TAB_COMPLETED);
        if (refresh) reloadRecords();
    }

    private void applyTabStyle(TextView tv, boolean selected) {
        if (selected) {
            tv.setBackgroundResource(R.drawable.shape_99_eaeaed_bg);
            tv.setTextColor(getColor(R.color._070808));
            // Bold is applied to the current typeface so its family is kept.
            tv.setTypeface(tv.getTypeface(), android.graphics.Typeface.BOLD);
        } else {
            tv.setBackground(null);
            tv.setTextColor(getColor(R.color._8E8E92));
            tv.setTypeface(android.graphics.Typeface.DEFAULT);
        }
    }

    /**
     * Rejects a token that already has a card. Otherwise it inserts a pending card just before the
     * add card; for example, [A, B, add] gives an insert position of 2, resulting in [A, B, new,
     * add]. The pay dialog is posted so it opens after the list update and scroll, and the post is
     * skipped when the activity is finishing.
     */
    private void addLocalPendingToken(P2pSelectDepositTokenUi token) {
        if (token == null) return;
        if (containsTokenType(tokenAdapter.getData(), token.tokenType)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_deposit_coin_already_added));
            return;
        }

        P2pDepositManageTokenUi item = P2pDepositManageTokenUi.localPending(
                token.tokenType, token.symbol, token.chainText, token.walletAvailableText);
        List<P2pDepositManageTokenUi> data = new ArrayList<>(tokenAdapter.getData());
        int insertPosition = data.size();
        // 插在末尾的“添加”卡片（TYPE_ADD）之前
        if (insertPosition > 0
                && data.get(insertPosition - 1).getItemType() == P2pDepositManageTokenUi.TYPE_ADD) {
            insertPosition--;
        }
        data.add(insertPosition, item);
        tokenAdapter.setNewInstance(data);
        rvTokens.scrollToPosition(insertPosition);
        rvTokens.post(() -> {
            if (isFinishing()) return;
            showDepositAmountDialog(P2pDepositAmountDialog.MODE_PAY, item);
        });
    }

    private List<P2pDepositManageTokenUi> collectPendingLocalCards() {
        List<P2pDepositManageTokenUi> result = new ArrayList<>();
        // Returns an empty list when the adapter does not exist yet or has no data.
        if (tokenAdapter == null || tokenAdapter.getData() == null) return result;
        for (P2pDepositManageTokenUi item : tokenAdapter.getData()) {
            // pendingPay marks cards that were added locally and are not yet confirmed by the
            // server.
            if (item != null
                    && item.getItemType() == P2pDepositManageTokenUi.TYPE_TOKEN
                    && item.pendingPay) {
                result.add(item);
            }
        }
        return result;
    }

    private static boolean containsTokenType(List<P2pDepositManageTokenUi> list, int tokenType) {
        // A null list contains nothing.
        if (list == null) {
            return false;
        }
        for (P2pDepositManageTokenUi item : list) {
            // Only TYPE_TOKEN counts, so the add card never matches a tokenType.
            if (item != null
                    && item.getItemType() == P2pDepositManageTokenUi.TYPE_TOKEN
                    && item.tokenType == tokenType) {
                return true;
            }
        }
        return false;
    }

    // mode: MODE_PAY 缴纳，MODE_WITHDRAW 提取
    private void showDepositAmountDialog(int mode, P2pDepositManageTokenUi item) {
        if (item == null) return;
        // Pay mode shows the wallet balance, and an empty value is shown as "0"; withdraw mode
        // passes the withdrawable text as it is.
        boolean pay = mode == P2pDepositAmountDialog.MODE_PAY;
        String availableText = pay ? item.walletAvailableText : item.withdrawableText;
        if (pay && TextUtils.isEmpty(availableText)) {
            availableText = "0";
        }
        new P2pDepositAmountDialog(this,
                mode,
                item.symbol,
                availableText,
                item.iconRes,
                new P2pDepositAmountDialog.Callback() {
                    @Override
                    public void onConfirm(String amount) {
                        // Captures the request before the password screen opens; the launcher
                        // callback turns it into addDeposit or withdrawDeposit.
                        pendingPayTokenType = item.tokenType;
                        pendingPayAmount = amount;
                        pendingWithdraw = !pay;
                        walletPwdLauncher.launch(new Intent(P2pDepositManageActivity.this,
                                WalletPwdActivity.class).putExtra("type", "verify"));
                    }

                    @Override
                    public void onSecondaryAction() {
                        // The secondary action opens a flash swap for the same token, and only in
                        // pay mode.
                        if (!pay) {
                            return;
                        }
                        showFlashSwapDialog(item.tokenType);
                    }
                }).show();
    }

    private void showFlashSwapDialog(int tokenType) {
        // Resets the flag so a new dialog does not inherit a stale password wait.
        awaitingFlashSwapPassword = false;
        flashSwapDialog = new P2pFlashSwapDialog(this, tokenType, new P2pFlashSwapDialog.Callback() {
            @Override
            public void onRequestPassword() {
                awaitingFlashSwapPassword = true;
                walletPwdLauncher.launch(new Intent(P2pDepositManageActivity.this,
                        WalletPwdActivity.class).putExtra("type", "verify"));
            }

            @Override
            public void onSwapLoading(boolean loading) {
                if (loading) {
                    showLoading();
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onSwapSuccess() {
                // A successful swap reloads tokens and records so the balances update.
                dismissLoading();
                reloadAll();
            }
        });
        // Dismissing clears the dialog reference and the flag, so later password results go to the
        // deposit path.
        flashSwapDialog.setOnDismissListener(dialog -> {
            flashSwapDialog = null;
            awaitingFlashSwapPassword = false;
        });
        flashSwapDialog.show();
    }

    /**
     * Converts dp to pixels and truncates the result to an int.
     */
    private int dp(int dp) {
        return (int) android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
