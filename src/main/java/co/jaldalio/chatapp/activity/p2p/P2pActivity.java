/*
 * Drives the P2P screen: a market tab that loads order pages from the presenter into a
 * RecyclerView, and a guarantor tab that shows only an empty placeholder plus a button that starts
 * an eligibility check. initData reads the group id and entry mode from the launching Intent,
 * hides the tab that mode forbids, selects a tab and loads it. The presenter answers through the
 * IP2pView callbacks, such as renderMarketOrders and onGuarantorEligibilityLoaded. Applying to buy
 * an order runs from the adapter's apply click, through a confirm dialog and an optional wallet
 * password check, to presenter.applyPurchase. pendingApplyOrder holds the order while the password
 * screen is open, and marketLoading keeps loadMarket from starting a request while one is pending.
 */
package co.jaldalio.chatapp.activity.p2p;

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
import co.jaldalio.chatapp.adapter.P2pMarketOrderAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.p2p.IP2pView;
import co.jaldalio.chatapp.model.P2pGuarantorEligibility;
import co.jaldalio.chatapp.model.P2pMarketOrderUi;
import co.jaldalio.chatapp.presenter.p2p.P2pPresenter;
import co.jaldalio.chatapp.utils.P2pWalletAuth;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.P2pApplyGuarantorDialog;
import co.jaldalio.chatapp.view.dialog.P2pApplyPurchaseDialog;
import co.jaldalio.chatapp.view.dialog.P2pGuaranteeDetailDialog;
import co.jaldalio.chatapp.view.dialog.P2pRiskDisclaimerDialog;
import co.jaldalio.chatapp.view.dialog.P2pRiskTipDialog;
import co.jaldalio.chatapp.view.dialog.P2pTransferRequestDialog;

import java.util.ArrayList;
import java.util.List;

/** P2P 入口：市场 / 担保人 Tab、创建订单、风险声明。 */
public class P2pActivity extends BaseActivity<IP2pView, P2pPresenter> implements IP2pView {

    /**
     * Tab indexes stored in currentTab; they are only compared with each other and are not
     * positions in any view.
     */
    private static final int TAB_MARKET = 0;
    private static final int TAB_GUARANTOR = 1;

    /**
     * Intent key for the group id; the same value is passed to every presenter call and forwarded
     * to the my-order and create-order screens.
     */
    public static final String EXTRA_GROUP_ID = "extra_group_id";

    /** 入口模式：仅展示市场或仅展示担保人。 */
    public static final String EXTRA_ENTRY_MODE = "extra_entry_mode";
    /**
     * ENTRY_MARKET_ONLY is also the default when the extra is absent. Any other value, for example
     * 0, hides neither tab, lets both tab clicks through and starts on the market tab.
     */
    public static final int ENTRY_MARKET_ONLY = 1;
    public static final int ENTRY_GUARANTOR_ONLY = 2;

    @BindView(R.id.p2pRoot)
    View p2pRoot;
    @BindView(R.id.iv_normal_back)
    ImageView ivBack;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_normal)
    TextView tvTitle;
    @BindView(R.id.llTabMarket)
    View llTabMarket;
    @BindView(R.id.llTabGuarantor)
    View llTabGuarantor;
    @BindView(R.id.tvTabMarket)
    TextView tvTabMarket;
    @BindView(R.id.tvTabGuarantor)
    TextView tvTabGuarantor;
    @BindView(R.id.myOrderTv)
    TextView myOrderTv;
    @BindView(R.id.createOrderTv)
    View createOrderTv;
    @BindView(R.id.becomeGuarantorTv)
    TextView becomeGuarantorTv;
    @BindView(R.id.manageGuarantorTv)
    TextView manageGuarantorTv;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyTv)
    TextView emptyTv;

    private String groupId;
    private P2pMarketOrderAdapter marketOrderAdapter;
    /**
     * Decides what refreshCurrentTab reloads; selectTab is the only method that changes it.
     */
    private int currentTab = TAB_MARKET;
    private int entryMode = ENTRY_MARKET_ONLY;
    /**
     * Set back to 1 on every full reload and incremented only when an appended page brings rows,
     * so an empty page does not move the counter.
     */
    private int marketPage = 1;
    /**
     * True from loadMarket until renderMarketOrders or renderMarketOrdersFailed clears it.
     */
    private boolean marketLoading;
    /**
     * The order waiting for the wallet password result; every branch of requestApplyPurchase and
     * the launcher callback resets it to null.
     */
    private P2pMarketOrderUi pendingApplyOrder;

    /**
     * Registered in a field initializer so that registration happens before the activity is
     * started, which the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> walletPwdLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // The purchase is submitted only when the password screen returns OK with data and
                // an order is still pending; its "pwd" extra becomes the pay password. Clearing
                // the pending order on both branches means a later result cannot submit it again.
                if (result.getResultCode() == RESULT_OK && result.getData() != null && pendingApplyOrder != null) {
                    String pwd = result.getData().getStringExtra("pwd");
                    submitApplyPurchase(pendingApplyOrder, pwd);
                    pendingApplyOrder = null;
                } else {
                    pendingApplyOrder = null;
                }
            });

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @Override
    protected P2pPresenter createPresenter() {
        return new P2pPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setFullScreenStatusBar(this, true, R.color._F6FAF9);
        View header = findViewById(R.id.rl_top);
        // The header is made taller by the status bar height and padded by the same amount, so
        // that its content sits below the status bar in edge-to-edge mode. For example, a 144px
        // header with a 72px status bar becomes 216px with 72px top padding. A wrap_content or
        // match_parent height is negative, so only the padding is applied.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            header.setLayoutParams(lp);
        }
        header.setPadding(
                header.getPaddingLeft(),
                statusBarHeight,
                header.getPaddingRight(),
                header.getPaddingBottom()
        );
        header.setBackgroundResource(R.drawable.bg_p2p_header_glow);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.icon_nav_info);
        // A long press on the info icon opens the transfer request dialog, while a normal tap,
        // handled in onViewClicked, opens the risk disclaimer.
        ivRight.setOnLongClickListener(view -> {
            new P2pTransferRequestDialog(this).show();
            return true;
        });
        tvTitle.setText(R.string.p2p_admin_guarantee);

        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this::refreshCurrentTab);

        marketOrderAdapter = new P2pMarketOrderAdapter();
        marketOrderAdapter.setOnMarketOrderActionListener(new P2pMarketOrderAdapter.OnMarketOrderActionListener() {
            @Override
            public void onApplyClick(P2pMarketOrderUi order, int position) {
                // Taps on the user's own orders are ignored, and disabled orders only show a
                // toast. A null order passes both checks and still reaches the dialog.
                if (order != null && order.mine) {
                    return;
                }
                if (order != null && !order.applyEnabled) {
                    ToastUtil.showCenter(P2pActivity.this, getString(R.string.p2p_apply_disabled));
                    return;
                }
                // The order returned by the dialog is checked again, because requestApplyPurchase
                // needs a non-empty orderNo.
                P2pApplyPurchaseDialog.Callback callback = selectedOrder -> {
                    if (selectedOrder == null || TextUtils.isEmpty(selectedOrder.orderNo)) {
                        ToastUtil.showCenter(P2pActivity.this, getString(R.string.p2p_apply_purchase_failed));
                        return;
                    }
                    requestApplyPurchase(selectedOrder);
                };
                new P2pApplyPurchaseDialog(P2pActivity.this, order, callback).show();
            }

            @Override
            public void onGuaranteeClick(P2pMarketOrderUi order, int position) {
                new P2pGuaranteeDetailDialog(P2pActivity.this, order).show();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(marketOrderAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        entryMode = getIntent().getIntExtra(EXTRA_ENTRY_MODE, ENTRY_MARKET_ONLY);
        applyEntryModeTabs();
        // load is false because refreshCurrentTab on the next line performs the first load.
        selectTab(entryMode == ENTRY_GUARANTOR_ONLY ? TAB_GUARANTOR : TAB_MARKET, false);
        refreshCurrentTab();
    }

    /** 按入口模式隐藏市场或担保人 Tab。 */
    private void applyEntryModeTabs() {
        // When the mode is market-only, the guarantor tab is hidden. When it is guarantor-only,
        // the market tab is hidden.
        boolean hideGuarantor = entryMode == ENTRY_MARKET_ONLY;
        boolean hideMarket = entryMode == ENTRY_GUARANTOR_ONLY;
        if (llTabMarket != null) {
            llTabMarket.setVisibility(hideMarket ? View.GONE : View.VISIBLE);
        }
        if (llTabGuarantor != null) {
            llTabGuarantor.setVisibility(hideGuarantor ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void renderMarketOrders(List<P2pMarketOrderUi> orders, boolean append, boolean hasMore) {
        // The flag is cleared first so that the next loadMarket call can proceed whatever this
        // page holds.
        marketLoading = false;
        refreshLayout.setRefreshing(false);
        if (orders == null) {
            orders = new ArrayList<>();
        }
        // An append adds to the existing rows. A full reload replaces the rows with a copy of the
        // list.
        if (append) {
            marketOrderAdapter.addData(orders);
            if (!orders.isEmpty()) {
                marketPage++;
            }
        } else {
            marketOrderAdapter.setNewInstance(new ArrayList<>(orders));
            marketPage = 1;
        }
        // Emptiness is judged on all adapter rows, not on this page, so appending an empty page to
        // a filled list keeps the list visible.
        boolean empty = marketOrderAdapter.getData().isEmpty();
        emptyTv.setText(R.string.p2p_no_order_list);
        emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void renderMarketOrdersFailed(boolean append, String message) {
        marketLoading = false;
        refreshLayout.setRefreshing(false);
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showCenter(this, message);
        }
        // A failed full reload keeps any rows already shown and switches to the empty text only
        // when there are none. A failed append leaves the view as it is.
        if (!append && marketOrderAdapter.getData().isEmpty()) {
            emptyTv.setText(R.string.p2p_no_order_list);
            emptyTv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGuarantorEligibilityLoaded(P2pGuarantorEligibility eligibility) {
        // The checks run in a fixed order: missing data, not the group owner, already registered
        // with status 1 for this same group (opens the guarantee home), registered with status 0,
        // registration blocked, and only then the apply dialog. Status 1 bound to another group
        // falls through to the can_register check.
        if (eligibility == null) {
            ToastUtil.showCenter(this, getString(R.string.p2p_guarantor_eligibility_failed));
            return;
        }
        if (!eligibility.is_group_owner) {
            ToastUtil.showCenter(this, getString(R.string.p2p_guarantor_only_owner));
            return;
        }
        if (eligibility.registered
                && eligibility.status != null
                && eligibility.status.intValue() == 1
                && TextUtils.equals(eligibility.bound_group_id, groupId)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_guarantor_already_registered));
            P2pGuaranteeHomeActivity.start(this);
            return;
        }
        if (eligibility.registered
                && eligibility.status != null
                && eligibility.status.intValue() == 0) {
            ToastUtil.showCenter(this, getString(R.string.p2p_guarantor_pending_review));
            return;
        }
        if (!eligibility.can_register) {
            if (P2pGuarantorEligibility.BLOCK_BOUND_TO_OTHER_GROUP.equals(eligibility.registration_block_reason)) {
                // Uses the bound group's name, falls back to its id, and passes "" when both are
                // empty, so the formatted message never receives null.
                String groupLabel = TextUtils.isEmpty(eligibility.bound_group_name)
                        ? eligibility.bound_group_id
                        : eligibility.bound_group_name;
                ToastUtil.showCenter(this,
                        getString(R.string.p2p_guarantor_bound_other_group,
                                TextUtils.isEmpty(groupLabel) ? "" : groupLabel));
                return;
            }
            ToastUtil.showCenter(this, getString(R.string.p2p_guarantor_cannot_register));
            return;
        }
        // The confirm dialog calls registerGuarantor, and the outcome returns through
        // onRegisterGuarantorResult.
        new P2pApplyGuarantorDialog(this, () -> mPresenter.registerGuarantor(groupId)).show();
    }

    @Override
    public void onGuarantorEligibilityFailed(String message) {
        ToastUtil.showCenter(this, TextUtils.isEmpty(message)
                ? getString(R.string.p2p_guarantor_eligibility_failed)
                : message);
    }

    @Override
    public void onRegisterGuarantorResult(boolean success, String message, P2pGuarantorEligibility eligibility) {
        if (success) {
            ToastUtil.showCenter(this, getString(R.string.p2p_guarantor_register_success));
            // A successful registration opens the guarantee home only when the returned
            // eligibility already shows status 1 for this group. Otherwise the user sees the
            // success toast alone.
            if (eligibility != null
                    && eligibility.registered
                    && eligibility.status != null
                    && eligibility.status.intValue() == 1
                    && TextUtils.equals(eligibility.bound_group_id, groupId)) {
                P2pGuaranteeHomeActivity.start(this);
            }
            return;
        }
        ToastUtil.showCenter(this, TextUtils.isEmpty(message)
                ? getString(R.string.p2p_guarantor_register_failed)
                : message);
    }

    private void requestApplyPurchase(P2pMarketOrderUi order) {
        if (order == null || TextUtils.isEmpty(order.orderNo)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_apply_purchase_failed));
            return;
        }
        // Orders that need no password are submitted straight away with a null password.
        if (!order.requiresApplyPassword()) {
            submitApplyPurchase(order, null);
            return;
        }
        // Stored before the auth check so that the launcher callback can find the order after
        // WalletPwdActivity returns.
        pendingApplyOrder = order;
        P2pWalletAuth.check(new P2pWalletAuth.Callback() {
            @Override
            public void onNeedPassword() {
                // The "verify" type extra is passed to WalletPwdActivity, and its result is
                // handled by walletPwdLauncher.
                walletPwdLauncher.launch(new Intent(P2pActivity.this, WalletPwdActivity.class)
                        .putExtra("type", "verify"));
            }

            @Override
            public void onSkipPassword() {
                submitApplyPurchase(order, null);
                pendingApplyOrder = null;
            }

            @Override
            public void onFailed(String message) {
                pendingApplyOrder = null;
                ToastUtil.showCenter(P2pActivity.this,
                        TextUtils.isEmpty(message) ? getString(R.string.p2p_apply_purchase_failed) : message);
            }
        });
    }

    private void submitApplyPurchase(P2pMarketOrderUi order, String payPwd) {
        if (order == null || TextUtils.isEmpty(order.orderNo)) {
            return;
        }
        // The second argument is always null from this screen.
        mPresenter.applyPurchase(order.orderNo, null, payPwd);
    }

    @Override
    public void onApplyPurchaseResult(boolean success, String message) {
        if (success) {
            ToastUtil.showCenter(this, getString(R.string.p2p_apply_purchase_sent));
            // After a successful apply, page 1 is reloaded so that the list shows the updated
            // order state.
            loadMarket(1, false);
            return;
        }
        ToastUtil.showCenter(this, TextUtils.isEmpty(message)
                ? getString(R.string.p2p_apply_purchase_failed)
                : message);
    }

    /**
     * The guarantor tab has nothing to fetch, so a refresh only stops the spinner and shows the
     * placeholder again.
     */
    private void refreshCurrentTab() {
        if (currentTab == TAB_MARKET) {
            loadMarket(1, false);
        } else {
            refreshLayout.setRefreshing(false);
            renderGuarantorEmpty();
        }
    }

    private void loadMarket(int page, boolean append) {
        // No request is sent while the flag is set. It is cleared only by the two market render
        // callbacks.
        if (marketLoading) {
            return;
        }
        marketLoading = true;
        // The spinner is turned on only for full reloads, and is left alone when a pull-to-refresh
        // already shows it.
        if (!append && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        mPresenter.loadMarketOrders(groupId, page, append);
    }

    private void renderGuarantorEmpty() {
        // The market adapter is shared, so its rows are cleared here, and a return to the market
        // tab relies on selectTab's reload.
        marketOrderAdapter.setNewInstance(new ArrayList<>());
        emptyTv.setText(R.string.p2p_no_guarantees);
        emptyTv.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void selectTab(int index, boolean load) {
        // currentTab is set first so that a later pull-to-refresh targets the tab just chosen.
        currentTab = index;
        boolean market = index == TAB_MARKET;
        tvTabMarket.setTextColor(getColor(market ? R.color._070808 : R.color._8E8E92));
        tvTabGuarantor.setTextColor(getColor(market ? R.color._8E8E92 : R.color._070808));
        // INVISIBLE keeps the space of the my-order button in the layout, while the other buttons
        // collapse with GONE. The manage button is hidden on both tabs.
        myOrderTv.setVisibility(market ? View.VISIBLE : View.INVISIBLE);
        createOrderTv.setVisibility(market ? View.VISIBLE : View.GONE);
        becomeGuarantorTv.setVisibility(market ? View.GONE : View.VISIBLE);
        manageGuarantorTv.setVisibility(View.GONE);
        if (load) {
            if (market) {
                loadMarket(1, false);
            } else {
                renderGuarantorEmpty();
            }
        }
    }

    /**
     * A tab click is ignored when the entry mode forbids that tab, even though the tab is also
     * hidden.
     */
    @OnClick({R.id.iv_normal_back, R.id.iv_right, R.id.llTabMarket, R.id.llTabGuarantor,
            R.id.myOrderTv, R.id.createOrderTv, R.id.becomeGuarantorTv, R.id.manageGuarantorTv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_normal_back) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (id == R.id.iv_right) {
            new P2pRiskDisclaimerDialog(this).show();
        } else if (id == R.id.llTabMarket) {
            if (entryMode != ENTRY_GUARANTOR_ONLY) {
                selectTab(TAB_MARKET, true);
            }
        } else if (id == R.id.llTabGuarantor) {
            if (entryMode != ENTRY_MARKET_ONLY) {
                selectTab(TAB_GUARANTOR, true);
            }
        } else if (id == R.id.myOrderTv) {
            Intent myOrderIntent = new Intent(this, P2pMyOrderActivity.class);
            myOrderIntent.putExtra(EXTRA_GROUP_ID, groupId);
            startActivity(myOrderIntent);
        } else if (id == R.id.createOrderTv) {
            // The risk tip dialog must be confirmed before the create-order screen opens.
            new P2pRiskTipDialog(this, () -> P2pCreateOrderActivity.start(this, groupId)).show();
        } else if (id == R.id.becomeGuarantorTv) {
            // The answer comes back through onGuarantorEligibilityLoaded or
            // onGuarantorEligibilityFailed.
            mPresenter.checkGuarantorEligibility(groupId);
        } else if (id == R.id.manageGuarantorTv) {
            P2pManageGuarantorActivity.start(this);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_p2p;
    }
}
