/*
 * Shows the wallet's total balance, the held and recommended tokens, and a paged transaction
 * history for one token in a bottom sheet. Each request goes through MyWalletPresenter, and the
 * result comes back through the IMyWalletView callbacks here. The page starts with
 * getWalletBalance; showData then fills heldTokens and recommendTokens, and publishWalletList
 * turns them into adapter rows. Tapping a held token loads history page 1 into the sheet, and
 * onLoadMore fetches later pages. The clicks and callbacks share the paging state in pageNo,
 * isLastPage, tokenType, historyToken and currentSymbol. A separate KYC flow runs a remind dialog,
 * then a KYC dialog with code sending and a country-code pick.
 */
package co.jaldalio.chatapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.WalletHistoryAdapter;
import co.jaldalio.chatapp.adapter.WalletHomeAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMyWalletView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.RecordDetail;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.model.WalletDetail;
import co.jaldalio.chatapp.model.WalletHomeItem;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.model.WalletRecord;
import co.jaldalio.chatapp.model.WalletRecordEntity;
import co.jaldalio.chatapp.presenter.MyWalletPresenter;
import co.jaldalio.chatapp.utils.BottomSheetWithRecyclerWrapper;
import co.jaldalio.chatapp.utils.CountDownTimerUtil;
import co.jaldalio.chatapp.utils.DecimalTextStyler;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.KycBottomDialog;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.TimeUtils;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Wallet page showing the total balance, the token list and per-token history. */
public class MyWalletActivity extends BaseActivity<IMyWalletView, MyWalletPresenter> implements IMyWalletView, OnLoadMoreListener {
    /**
     * History page currently requested: reset to 1 on each token tap, incremented in onLoadMore,
     * and stepped back in timeOut when a load-more request fails.
     */
    private int pageNo;
    /**
     * Set when a history page arrives empty; while true, onLoadMore sends no further request.
     */
    private boolean isLastPage;
    private WalletHistoryAdapter walletHistoryAdapter;
    private BottomSheetWithRecyclerWrapper bottomSheetWithRecyclerWrapper;
    /**
     * Starts disabled and is enabled once the history sheet is first shown. While enabled, back
     * closes the sheet if it is showing and otherwise finishes the activity.
     */
    private OnBackPressedCallback bottomSheetBackCallback;
    private CountDownTimerUtil countDownTimerUtil;
    /**
     * The KYC dialog's get-code view, captured when a code is requested so that the sendCode
     * callback can run the countdown on it.
     */
    private TextView tvSendCode;
    /**
     * Token type of the opened history; onLoadMore reuses it for every later page.
     */
    private int tokenType;
    private String currentSymbol;

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_wallet_receive)
    LinearLayout rlWalletReceive;
    @BindView(R.id.rl_wallet_send)
    LinearLayout rlWalletSend;
    @BindView(R.id.rv_wallet)
    RecyclerView rvWallet;
    @BindView(R.id.iv_wallet_top)
    ImageView ivWalletTop;
    @BindView(R.id.iv_wallet_eye)
    ImageView ivWalletEye;
    @BindView(R.id.tv_wallet_all_balance)
    TextView tvWalletAllBalance;
    private Dialog remindDialog;
    private KycBottomDialog kycBottomDialog;
    @BindView(R.id.rl_wallet_exchange)
    LinearLayout rlWalletExchange;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.wallet_refresh)
    SwipeRefreshLayout walletRefresh;
    private WalletHomeAdapter walletAdapter;
    /**
     * Held and recommended tokens from the last showData, kept separately so publishWalletList can
     * rebuild the rows whenever the recommend section is toggled.
     */
    private final List<TokenInfo> heldTokens = new ArrayList<>();
    private final List<TokenInfo> recommendTokens = new ArrayList<>();
    /**
     * Whether recommended rows are listed; showData does not reset it, so the choice survives
     * pull-to-refresh.
     */
    private boolean recommendExpanded = false;
    private boolean amountsVisible = true;
    private static final String KEY_AMOUNTS_VISIBLE = "wallet_amounts_visible";
    /**
     * Formatted total kept so the balance can be restored after the amounts are unhidden; it stays
     * empty until the first showData.
     */
    private String totalBalanceText = "";
    /**
     * Token whose history was last tapped; supplies the sheet icon and the asset removed by
     * removeCurrentWatch.
     */
    private TokenInfo historyToken;
    private TextView tvCancel;
    private TextView tvSet;
    /**
     * Request code that links the country picker launch to its result in onActivityResult.
     */
    private static final int SELECTOR_COUNTRY_CODE = 11 ;

    @Override
    protected MyWalletPresenter createPresenter() {
        return new MyWalletPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mywallet;
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        InsetHelper.applyImeAndNavInsetMargin(walletRefresh);
        StatusBarUtil.setFullScreenStatusBar(this, false, R.color._F6FAF9);
        applyStatusBarSpace();
        tvNormal.setText(getString(R.string.my_wallet));
        tvNormal.setTextColor(Color.WHITE);
        ivNormalMore.setImageResource(R.drawable.icon_wallet_setting);
        ivNormalMore.setVisibility(View.VISIBLE);
        walletRefresh.setRefreshing(false);
        // Pull-to-refresh reloads only the balance and token list; the spinner is stopped by
        // showData or by the error and timeout callbacks.
        walletRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getWalletBalance();
            }
        });
        walletRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        // Created disabled (false), so the default back behaviour applies until a history sheet
        // has been opened.
        bottomSheetBackCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                if (bottomSheetWithRecyclerWrapper != null && bottomSheetWithRecyclerWrapper.isShowing()) {
                    bottomSheetWithRecyclerWrapper.dismiss();
                } else {
                    finish();
                }
            }
        };
        // Registered with this activity as lifecycle owner, so it is dropped together with the
        // activity.
        getOnBackPressedDispatcher().addCallback(this, bottomSheetBackCallback);
    }

    // Sizes the status bar spacer to the status bar inset, falling back to the measured height.
    private void applyStatusBarSpace() {
        View statusSpace = findViewById(R.id.v_wallet_status);
        if (statusSpace == null) {
            return;
        }
        int fallbackHeight = StatusBarUtil.getStatusBarHeight(this);
        updateStatusSpaceHeight(statusSpace, fallbackHeight);
        // Re-evaluated on every insets dispatch; a top inset of 0 falls back to the measured
        // status bar height.
        ViewCompat.setOnApplyWindowInsetsListener(statusSpace, (view, insets) -> {
            int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            updateStatusSpaceHeight(view, topInset > 0 ? topInset : fallbackHeight);
            return insets;
        });
        // Requests a dispatch so the listener runs at least once, even after insets were already
        // delivered.
        ViewCompat.requestApplyInsets(statusSpace);
    }

    private void updateStatusSpaceHeight(View statusSpace, int height) {
        ViewGroup.LayoutParams params = statusSpace.getLayoutParams();
        // Skips the relayout when there are no params, when the height is unchanged, or when the
        // height is not positive, so a 0 height is never applied.
        if (params != null && params.height != height && height > 0) {
            params.height = height;
            statusSpace.setLayoutParams(params);
        }
    }

    /**
     * Inflates the KYC reminder layout and caches its two buttons; only called once, when
     * remindDialog is first built.
     */
    private View initFlatView() {
        View view = View.inflate(this, R.layout.wallet_remind_kyc, null);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvSet = view.findViewById(R.id.tv_now_set);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvWallet.setLayoutManager(layoutManager);
        rvWallet.setNestedScrollingEnabled(false);
        // The saved visibility defaults to true, so amounts are shown until the user hides them.
        amountsVisible = SharedPrefsHelper.getValue(KEY_AMOUNTS_VISIBLE, true);
        applyAmountVisibility();
        walletAdapter = new WalletHomeAdapter();
        walletAdapter.setAmountsVisible(amountsVisible);
        // Star tap adds a watch using the token's asset, or its symbol when asset is empty; with
        // neither, nothing is requested and no loading is shown.
        walletAdapter.setStarClickListener(token -> {
            String asset = token.getAsset();
            if (TextUtils.isEmpty(asset)) {
                asset = token.getSymbol();
            }
            if (TextUtils.isEmpty(asset)) {
                return;
            }
            showLoading();
            mPresenter.addWatch(asset);
        });
        rvWallet.setAdapter(walletAdapter);
        walletAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Any tap on a section header returns here; only the recommend header does
                // anything, by flipping recommendExpanded and rebuilding all rows.
                WalletHomeItem item = walletAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Section header: the recommend section toggles its list
                if (item.getItemType() == WalletHomeItem.SECTION) {
                    if (item.getSectionKind() == WalletHomeItem.SECTION_RECOMMEND) {
                        recommendExpanded = !recommendExpanded;
                        publishWalletList();
                    }
                    return;
                }
                // Recommend rows do nothing on click.
                if (item.getItemType() == WalletHomeItem.RECOMMEND) {
                    return;
                }
                TokenInfo token = item.getToken();
                if (token == null) {
                    return;
                }
                // tokenType and historyToken are replaced before the opType check, so a token with
                // opType 2 still overwrites them even though it only shows a toast.
                tokenType = token.getToken_type() ;
                historyToken = token;
                if (token.getOpType() == 2) {
                    ToastUtil.showCenter(MyWalletActivity.this, getResources().getString(R.string.comming));
                    return;
                }
                currentSymbol = token.getSymbol();
                showLoading();
                // Starts paging over for the new token; showDetail treats pageNo 1 as a fresh list
                // and opens the sheet for it.
                pageNo = 1;
                isLastPage = false;
                mPresenter.getWalletDetail(tokenType,pageNo);
            }
        });
        // The sheet and history adapter are created once and reused for every token; the empty
        // view appears whenever the history list is empty.
        bottomSheetWithRecyclerWrapper = new BottomSheetWithRecyclerWrapper(this, ivNormalBack);
        walletHistoryAdapter = new WalletHistoryAdapter();
        bottomSheetWithRecyclerWrapper.setRecyclerViewAdapter(walletHistoryAdapter);
        View emptyItem = View.inflate(this, R.layout.item_empty_data, null);
        LinearLayout llEmpty = emptyItem.findViewById(R.id.ll_empty_data);
        walletHistoryAdapter.setEmptyView(emptyItem);
        // This loading indicator is dismissed by showData or by one of the error or timeout
        // callbacks.
        showLoading();
        // 第一步先执行钱包余额
        mPresenter.getWalletBalance();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.iv_normal_back,R.id.rl_merchant_transaction,R.id.rl_wallet_receive,R.id.rl_wallet_exchange,R.id.rl_wallet_send,R.id.iv_wallet_eye,R.id.iv_normal_more})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish() ;
                break;

            case R.id.iv_normal_more:
                startActivity(new Intent(this, WalletSettingActivity.class));
                break;

            case R.id.rl_merchant_transaction:
                startActivity(new Intent(this, MerchantTransactionActivity.class));
                break;

            case R.id.rl_wallet_exchange:
                startActivity(new Intent(this, WalletSwapActivity.class)) ;
                break;

            case R.id.rl_wallet_send:
                startActivity(new Intent(this, WalletSendWayActivity.class)) ;
                break;

            case R.id.rl_wallet_receive:
                startActivity(new Intent(this, WalletSelectTokenActivity.class)) ;
                break;

            case R.id.iv_wallet_eye:
                // Flips visibility, saves it for later visits, and updates both the header total
                // and the adapter's token amounts.
                amountsVisible = !amountsVisible;
                SharedPrefsHelper.putValue(KEY_AMOUNTS_VISIBLE,amountsVisible);
                applyAmountVisibility();
                if (walletAdapter != null) {
                    walletAdapter.setAmountsVisible(amountsVisible);
                }
                break;

            default:
                break;
        }
    }

    /**
     * When a load-more request was in flight, pageNo is stepped back so the next scroll asks for
     * the same page again; for example, 3 becomes 2, and onLoadMore then requests 3.
     */
    @Override
    public void timeOut() {
        if (walletRefresh != null) {
            walletRefresh.setRefreshing(false);
        }
        if (walletHistoryAdapter != null && walletHistoryAdapter.getLoadMoreModule().isLoading()) {
            pageNo--;
            walletHistoryAdapter.getLoadMoreModule().loadMoreFail();
        }
        dismissLoading();
    }

    @Override
    public void showData(WalletList.DataBean walletModel) {
        dismissLoading();
        if (walletRefresh != null) {
            walletRefresh.setRefreshing(false);
        }
        // Builds the total as "$ " plus the formatted USD value, and shows it through
        // applyAmountVisibility so hidden mode still shows ***.
        totalBalanceText = "$ " + StringHandler.formatNumber(walletModel.getTotal_usd_value(), true);
        applyAmountVisibility();
        // Both lists are cleared before refilling, so a refresh replaces the tokens rather than
        // appending duplicates.
        heldTokens.clear();
        recommendTokens.clear();
        addTokens(heldTokens, walletModel.getToken_data());
        addTokens(recommendTokens, walletModel.getRecommend_data());
        publishWalletList();
    }

    /**
     * Copies the non-null tokens of source into target; a null source leaves target unchanged.
     */
    private void addTokens(List<TokenInfo> target, List<TokenInfo> source) {
        if (source == null) {
            return;
        }
        for (TokenInfo token : source) {
            if (token != null) {
                target.add(token);
            }
        }
    }

    /**
     * Builds the rows in order: currency header, one asset row per held token, the recommend
     * header carrying the expanded flag, then recommend rows only when expanded. For example, 2
     * held and 3 recommended give 4 rows collapsed and 7 expanded, and the whole list replaces the
     * adapter's data.
     */
    private void publishWalletList() {
        List<WalletHomeItem> items = new ArrayList<>();
        items.add(WalletHomeItem.currencySection());
        for (TokenInfo token : heldTokens) {
            items.add(WalletHomeItem.asset(token));
        }
        items.add(WalletHomeItem.recommendSection(recommendExpanded));
        if (recommendExpanded) {
            for (TokenInfo token : recommendTokens) {
                items.add(WalletHomeItem.recommend(token));
            }
        }
        walletAdapter.setNewInstance(items);
    }

    /**
     * The eye icon always follows amountsVisible. When amounts are visible the balance is blank
     * until a total exists and is styled through DecimalTextStyler with sizes 28 and 22; otherwise
     * it shows ***.
     */
    private void applyAmountVisibility() {
        if (ivWalletEye != null) {
            ivWalletEye.setImageResource(amountsVisible
                    ? R.drawable.ic_wallet_eye_open
                    : R.drawable.ic_wallet_eye_closed);
        }
        if (tvWalletAllBalance == null) {
            return;
        }
        if (amountsVisible) {
            if (TextUtils.isEmpty(totalBalanceText)) {
                tvWalletAllBalance.setText("");
            }else{
                tvWalletAllBalance.setText(DecimalTextStyler.getStyledNumber(totalBalanceText, 28, 22));
            }
        } else {
            tvWalletAllBalance.setText("***");
        }
    }

    /**
     * An empty page marks the last page: on page 1 it clears the list to show the empty view, and
     * on later pages it turns off load-more. A non-empty page is added and keeps load-more on only
     * when exactly 10 records arrived, so a page of 7 ends paging.
     */
    @Override
    public void showDetail(WalletDetail.DataBean walletModel) {
        dismissLoading();
        bottomSheetWithRecyclerWrapper.stopListScroll();

        List<WalletRecord> list = walletModel.list;
        if (list == null || list.isEmpty()){
            isLastPage = true;
            if (pageNo == 1) {
                walletHistoryAdapter.setNewInstance(new ArrayList<>());
            } else {
                walletHistoryAdapter.getLoadMoreModule().setEnableLoadMore(false);
            }
        }else{
            isLastPage = false;
            initList(list);
            walletHistoryAdapter.getLoadMoreModule().loadMoreComplete();
            walletHistoryAdapter.getLoadMoreModule().setEnableLoadMore(list.size() == 10);
        }

        // Re-set on every page. Only CONTENT rows respond, and they request the record detail by
        // transaction id.
        walletHistoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                WalletRecordEntity walletRecordEntity = walletHistoryAdapter.getData().get(position);
                if (walletRecordEntity.getItemType() == WalletRecordEntity.CONTENT) {
                    WalletRecord record = walletRecordEntity.getTradeRecord();
                    showLoading();
                    mPresenter.getRecordDetail(record.tx_id);
                }
            }
        });

        // The sheet opens only for the first page and only when it is not already showing. Its
        // header shows the symbol and the token icon, or an empty icon without a token, and its
        // action tries to unwatch the token.
        if (pageNo == 1 && !bottomSheetWithRecyclerWrapper.isShowing()) {
            String tokenIcon = historyToken == null ? "" : historyToken.getToken_icon();
            bottomSheetWithRecyclerWrapper.setHistoryHeader(
                    getResources().getString(R.string.wallet_history, currentSymbol),
                    tokenIcon,
                    v -> removeCurrentWatch());
            bottomSheetWithRecyclerWrapper.showBottomDialog();
            bottomSheetBackCallback.setEnabled(true);
        }
    }

    /**
     * Each record with a nonzero c_time gets a short English date, and all records are wrapped as
     * CONTENT rows. Page 1 replaces the data and installs the load-more view and listener; later
     * pages are appended.
     */
    private void initList(List<WalletRecord> list) {
        List<WalletRecordEntity> historyList = new ArrayList<>();
        for (WalletRecord record : list) {
            if (record.c_time != 0) {
                record.setShortTime(TimeUtils.getEnDate(record.c_time));
            }
            historyList.add(new WalletRecordEntity(WalletRecordEntity.CONTENT, record));
        }
        if (pageNo == 1) {
            walletHistoryAdapter.setNewInstance(historyList);
            walletHistoryAdapter.getLoadMoreModule().setEnableLoadMore(true);
            walletHistoryAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
            walletHistoryAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        } else {
            walletHistoryAdapter.addData(historyList);
            walletHistoryAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void showError() {
        if (walletRefresh != null) {
            walletRefresh.setRefreshing(false);
        }
        dismissLoading();
        ToastUtil.showCenter(this,getResources().getString(R.string.net_error));
    }

    /**
     * On success the user is asked to enter the code and the countdown runs on the captured
     * get-code view; otherwise the server message is shown.
     */
    @Override
    public void sendCode(BaseModel bean) {
        dismissLoading();
        if (bean.isCode()) {
            ToastUtil.showCenter(this,getResources().getString(R.string.please_write_code));
            countDownTimerUtil = new CountDownTimerUtil(tvSendCode);
            countDownTimerUtil.RunTimer();
        }else{
            ToastUtil.showCenter(this,bean.msg);
        }
    }

    /**
     * A successful submission only closes the KYC dialog, if one exists.
     */
    @Override
    public void sumbitAuth() {
        dismissLoading();
        if (kycBottomDialog != null){
            kycBottomDialog.dismissDialog();
        }
    }

    @Override
    public void showNetError() {
        if (walletRefresh != null) {
            walletRefresh.setRefreshing(false);
        }
        dismissLoading();
        ToastUtil.showCenter(this,getResources().getString(R.string.net_error));
    }

    /**
     * Refuses while the token still holds a positive balance. Otherwise it removes the watch by
     * asset, or by symbol when asset is empty, and does nothing when both are empty.
     */
    private void removeCurrentWatch() {
        if (historyToken == null) {
            return;
        }
        if (hasBalance(historyToken)) {
            ToastUtil.showCenter(this, getString(R.string.wallet_unwatch_has_balance));
            return;
        }
        String asset = historyToken.getAsset();
        if (TextUtils.isEmpty(asset)) {
            asset = historyToken.getSymbol();
        }
        if (TextUtils.isEmpty(asset)) {
            return;
        }
        showLoading();
        mPresenter.removeWatch(asset);
    }

    /**
     * True only for a parsable balance above zero; for example " 1.5 " is true after trimming,
     * while "0.00", an empty value or unparsable text is false.
     */
    private boolean hasBalance(TokenInfo token) {
        String balance = token.getBalance();
        if (TextUtils.isEmpty(balance)) {
            return false;
        }
        try {
            return new BigDecimal(balance.trim()).compareTo(BigDecimal.ZERO) > 0;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Closes the sheet and disables the back callback, so back returns to its default behaviour,
     * then reloads the balance and token list.
     */
    @Override
    public void onUnwatchSuccess() {
        if (bottomSheetWithRecyclerWrapper != null) {
            bottomSheetWithRecyclerWrapper.dismiss();
        }
        if (bottomSheetBackCallback != null) {
            bottomSheetBackCallback.setEnabled(false);
        }
        mPresenter.getWalletBalance();
    }

    /**
     * On CODE_OK the record detail is passed to RecordDetailActivity as the "recordDetail" extra;
     * otherwise the response message is shown.
     */
    @Override
    public void showRecordDetail(Result<RecordDetail> detail) {
        dismissLoading();
        if(detail.getCode() == BaseModel.CODE_OK){
            startActivity(new Intent(this, RecordDetailActivity.class).putExtra("recordDetail",detail.getData()));
        }else{
            ToastUtil.showCenter(this,detail.getMsg());
        }
    }

    /**
     * Creates a new dialog on each call and replaces the field, so later callbacks act on the
     * latest one. Code sending and submission go to the presenter, and country selection returns
     * through onActivityResult.
     */
    @Override
    public void showKYCDialog() {
        dismissLoading();
        kycBottomDialog = new KycBottomDialog(this);
        kycBottomDialog.setOnKycListener(new KycBottomDialog.OnKycListener() {
            @Override
            public void sendCode(String contact, String cCode,TextView tvGetCode) {
                tvSendCode = tvGetCode;
                showLoading();
                mPresenter.getSendCode(contact,cCode);
            }

            @Override
            public void submitAuth(String first_name, String last_name, String contact, String countryCode, String code) {
                showLoading();
                mPresenter.submitAuth(first_name,last_name,contact,countryCode,code);
            }

            @Override
            public void jumpSelectCountryCode(TextView tvCountryCode) {
                startActivityForResult(new Intent(MyWalletActivity.this, CountryAreaActivity.class), SELECTOR_COUNTRY_CODE);
            }
        });
        kycBottomDialog.showDialog();
    }

    // Asks the user to complete KYC; cancelling closes the wallet page
    @Override
    public void showKYCRemindDialog() {
        // The dialog is built once and reused, but its button listeners are reassigned on every
        // show. Because it cannot be cancelled, the user must either close the wallet or start
        // KYC.
        dismissLoading();
        if(remindDialog == null){
            remindDialog = new Dialog(this, R.style.customDialogStyle);
            remindDialog.setContentView(initFlatView());
        }
        remindDialog.setCancelable(false);
        tvCancel.setOnClickListener(v ->{
            remindDialog.dismiss();
            finish();
        });

        tvSet.setOnClickListener(v ->{
            remindDialog.dismiss();
            showKYCDialog();
        });
        remindDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECTOR_COUNTRY_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The dialog gets the number with a "+" prefix, while the bare number is saved
                    // under "countryCode".
                    String numberCountryCode = data.getStringExtra("num");
                    String nameCountryCode = data.getStringExtra("area");
                    if (kycBottomDialog != null){
                        kycBottomDialog.setConutryCode("+"+numberCountryCode);
                    }
                    SharedPrefsHelper.putValue("countryCode", numberCountryCode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running code countdown so it stops updating the dialog view once the activity
        // is gone.
        if (countDownTimerUtil != null){
            countDownTimerUtil.cancle();
        }
    }

    /**
     * pageNo is increased before the request; if that request times out, timeOut steps it back. No
     * request is sent once the last page has been seen.
     */
    @Override
    public void onLoadMore() {
        bottomSheetWithRecyclerWrapper.stopListScroll();
        Log.e("splash","触发了 加载更多");
        if (!isLastPage) {
            pageNo++;
            mPresenter.getWalletDetail(tokenType,pageNo);
        }
    }

}
