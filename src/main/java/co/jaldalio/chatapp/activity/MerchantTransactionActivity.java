/*
 * Shows a paged list of wallet bill records for one coin, narrowed by a direction tab and a
 * category, with pull-to-refresh and load-more. initData asks the presenter for filters, coins and
 * the first page. The presenter answers through the IMerchantTransactionView callbacks. Any change
 * of coin, direction or category goes through loadBills(true), which bumps queryId so that replies
 * to older queries are dropped. Filter and coin replies can replace the starting defaults and
 * start a fresh query. The two loading flags stop the sheets from sending a duplicate request
 * while one is pending.
 */
package co.jaldalio.chatapp.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.WalletBillAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMerchantTransactionView;
import co.jaldalio.chatapp.model.MerchantPayRecordResponse;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.model.WalletBillCoin;
import co.jaldalio.chatapp.model.WalletBillFilters;
import co.jaldalio.chatapp.model.WalletBillPage;
import co.jaldalio.chatapp.model.WalletBillRecord;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.MerchantTransactionPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;
import co.jaldalio.chatapp.view.dialog.WalletBillCurrencyDialog;
import co.jaldalio.chatapp.view.dialog.WalletBillFilterDialog;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MerchantTransactionActivity extends BaseActivity<IMerchantTransactionView, MerchantTransactionPresenter>
        implements IMerchantTransactionView, OnLoadMoreListener {

    /**
     * A page with fewer records than this ends paging in onBillsLoaded; the value itself is not
     * sent to the presenter.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.ll_bill_title)
    View titleGroup;
    @BindView(R.id.tv_bill_coin)
    TextView coinView;
    @BindView(R.id.iv_bill_coin)
    ImageView coinIcon;
    @BindView(R.id.ll_bill_tab_all)
    View tabAll;
    @BindView(R.id.ll_bill_tab_in)
    View tabIn;
    @BindView(R.id.ll_bill_tab_out)
    View tabOut;
    @BindView(R.id.tv_bill_tab_all)
    TextView tabAllText;
    @BindView(R.id.tv_bill_tab_in)
    TextView tabInText;
    @BindView(R.id.tv_bill_tab_out)
    TextView tabOutText;
    @BindView(R.id.v_bill_tab_all)
    View tabAllLine;
    @BindView(R.id.v_bill_tab_in)
    View tabInLine;
    @BindView(R.id.v_bill_tab_out)
    View tabOutLine;
    @BindView(R.id.iv_bill_filter)
    ImageView filterView;
    @BindView(R.id.bill_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv_wallet_bills)
    RecyclerView recyclerView;

    /**
     * Rebuilt on every onBillCoins and shown by the currency sheet; an empty list makes the title
     * tap re-request coins instead.
     */
    private final List<WalletBillCoin> coins = new ArrayList<>();
    private final List<WalletBillFilters.Category> categories = new ArrayList<>();
    private WalletBillAdapter adapter;
    /**
     * Its tokenType goes out with each query; a null tokenType stands for the merged USDT entry.
     */
    private WalletBillCoin currentCoin;
    /**
     * Becomes true once a coin is picked in the sheet; after that, coin replies only refresh that
     * coin's data and never reselect the default.
     */
    private boolean coinChosen;
    /**
     * Matched against the tab tags; replaced by bindDirections when the server's directions do not
     * include it.
     */
    private String direction = "all";
    /**
     * Replaced by the first server category when onBillFilters finds it missing from the list.
     */
    private String category = "all";
    /**
     * Both flags start true because initData fires both requests; success or failure clears them.
     */
    private boolean coinsLoading = true;
    private boolean filtersLoading = true;
    /**
     * Incremented on every reset, passed with each request and compared in the bill callbacks.
     */
    private int queryId;
    /**
     * Last page applied to the adapter; load-more asks for page + 1.
     */
    private int page = 1;
    private boolean hasMore = true;

    @Override
    protected int getLayout() {
        return R.layout.activity_merchant_transaction;
    }

    @Override
    protected MerchantTransactionPresenter createPresenter() {
        return new MerchantTransactionPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.allways_color);
        // Placeholder until coins arrive: USDT with a null tokenType, like the merged USDT entry,
        // so onBillCoins skips a reload if that entry becomes the default.
        currentCoin = new WalletBillCoin("USDT", "U", 0xff26a17b, "", "", "",
                null, null);
        bindCoin(currentCoin);
        // The tags hold the direction values sent in queries; bindDirections may overwrite them
        // with server values.
        tabAll.setTag("all");
        tabIn.setTag("income");
        tabOut.setTag("expense");
        adapter = new WalletBillAdapter();
        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setText(R.string.wallet_bill_empty);
        empty.setTextColor(getColor(R.color._8E8E92));
        empty.setTextSize(14f);
        empty.setPadding(0, dp(80), 0, 0);
        empty.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.setEmptyView(empty);
        adapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Load-more stays off until a first page shows there is more data.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(() -> loadBills(true));
        titleGroup.setOnClickListener(v -> showCurrencySheet());
        filterView.setOnClickListener(v -> showFilterSheet());
        tabAll.setOnClickListener(v -> selectTab(tabAll));
        tabIn.setOnClickListener(v -> selectTab(tabIn));
        tabOut.setOnClickListener(v -> selectTab(tabOut));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mPresenter.loadBillFilters();
        mPresenter.loadBillCoins();
        // Runs after the view is laid out; the reset starts query 1 with the initial direction and
        // category.
        refreshLayout.post(() -> {
            refreshLayout.setRefreshing(true);
            loadBills(true);
        });
    }

    /**
     * Tapping the current tab, or a tab whose tag is not a String, only restyles and sends no
     * query.
     */
    private void selectTab(View tab) {
        Object value = tab.getTag();
        if (!(value instanceof String) || ((String) value).equals(direction)) {
            styleTabs();
            return;
        }
        direction = (String) value;
        styleTabs();
        loadBills(true);
    }

    private void styleTabs() {
        styleTab(tabAll, tabAllText, tabAllLine);
        styleTab(tabIn, tabInText, tabInLine);
        styleTab(tabOut, tabOutText, tabOutLine);
    }

    private void styleTab(View tab, TextView text, View line) {
        boolean selected = direction.equals(tab.getTag());
        text.setTextColor(getColor(selected ? R.color._070808 : R.color._8E8E92));
        text.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A reset increments queryId, sets page to 1, restores hasMore and turns load-more off until
     * the first page returns. A load-more call asks for page + 1 under the same queryId; for
     * example, after page 3 it requests page 4. When hasMore is already false, it only closes the
     * load-more footer.
     */
    private void loadBills(boolean reset) {
        if (reset) {
            queryId++;
            page = 1;
            hasMore = true;
            refreshLayout.setRefreshing(true);
            adapter.getLoadMoreModule().setEnableLoadMore(false);
        } else if (!hasMore) {
            adapter.getLoadMoreModule().loadMoreEnd(true);
            return;
        }
        int nextPage = reset ? 1 : page + 1;
        // Null when there is no coin or it is the merged USDT.
        Integer tokenType = currentCoin == null ? null : currentCoin.tokenType;
        mPresenter.loadBills(queryId, nextPage, tokenType, category, direction);
    }

    @Override
    public void onLoadMore() {
        loadBills(false);
    }

    /**
     * The flag is cleared before the finishing check so that a later sheet tap can retry. Only
     * categories with a non-empty code are kept. If bindDirections and the category check below
     * both reset, two queries go out and queryId keeps only the second.
     */
    @Override
    public void onBillFilters(WalletBillFilters filters) {
        filtersLoading = false;
        if (isFinishing()) {
            return;
        }
        categories.clear();
        if (filters.categories != null) {
            for (WalletBillFilters.Category item : filters.categories) {
                if (item != null && !TextUtils.isEmpty(item.category)) {
                    categories.add(item);
                }
            }
        }
        bindDirections(filters.directions);
        // With no categories, this branch always runs, keeps "all" and reloads.
        if (!containsCategory(category)) {
            category = categories.isEmpty() ? "all" : categories.get(0).category;
            loadBills(true);
        }
    }

    @Override
    public void onBillFiltersFailed() {
        filtersLoading = false;
        if (!isFinishing()) {
            ToastUtil.showCenter(this, getString(R.string.net_error));
        }
    }

    /**
     * Unconvertible tokens are dropped. Without a user choice, the merged USDT entry (or else the
     * first coin) becomes current, and a reload happens only when its symbol or token type
     * differs. With a user choice, the coin is looked up again by symbol, ignoring case, and kept
     * unchanged if it is absent.
     */
    @Override
    public void onBillCoins(List<TokenInfo> tokens) {
        coinsLoading = false;
        if (isFinishing()) {
            return;
        }
        coins.clear();
        if (tokens != null) {
            for (TokenInfo token : tokens) {
                WalletBillCoin item = toCoin(token);
                if (item != null) {
                    coins.add(item);
                }
            }
        }
        if (!coins.isEmpty() && !coinChosen) {
            WalletBillCoin selected = findMergedUsdt();
            if (selected == null) {
                selected = coins.get(0);
            }
            // For the placeholder USDT against a merged USDT entry, both symbol and null tokenType
            // match, so no second query is sent.
            boolean same = currentCoin != null
                    && TextUtils.equals(currentCoin.symbol, selected.symbol)
                    && equalsToken(currentCoin.tokenType, selected.tokenType);
            currentCoin = selected;
            bindCoin(currentCoin);
            if (!same) {
                loadBills(true);
            }
        } else if (coinChosen) {
            // Keep the user's choice, refreshed with the latest coin data
            WalletBillCoin chosen = findCoin(currentCoin == null ? null : currentCoin.symbol);
            if (chosen != null) {
                currentCoin = chosen;
                bindCoin(chosen);
            }
        }
    }

    @Override
    public void onBillCoinsFailed() {
        coinsLoading = false;
        if (!isFinishing()) {
            ToastUtil.showCenter(this, getString(R.string.net_error));
        }
    }

    /**
     * Page 1 or lower replaces the list, and later pages append. hasMore needs a full page and
     * either no total (count of 0 or less) or fewer loaded rows than the total. With PAGE_SIZE 20
     * and count 45, pages of 20, 20 and 5 give 20 and 40 (more), then 45 (end).
     */
    @Override
    public void onBillsLoaded(int id, int requestPage, WalletBillPage data) {
        // Responses to superseded queries are ignored
        if (isFinishing() || id != queryId) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // A missing list is treated as an empty page, which ends paging.
        List<WalletBillRecord> records = data.list == null
                ? new ArrayList<>()
                : data.list;
        if (requestPage <= 1) {
            page = 1;
            adapter.setNewInstance(records);
        } else {
            page = requestPage;
            adapter.addData(records);
        }
        int count = adapter.getData().size();
        hasMore = records.size() >= PAGE_SIZE && (data.count <= 0 || count < data.count);
        adapter.getLoadMoreModule().setEnableLoadMore(hasMore);
        if (hasMore) {
            adapter.getLoadMoreModule().loadMoreComplete();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd(true);
        }
    }

    /**
     * A first-page failure shows a toast. A later-page failure marks the footer failed, and since
     * page is unchanged, a retry asks for the same page again.
     */
    @Override
    public void onBillsFailed(int id, int requestPage) {
        if (isFinishing() || id != queryId) {
            return;
        }
        refreshLayout.setRefreshing(false);
        if (requestPage <= 1) {
            ToastUtil.showCenter(this, getString(R.string.net_error));
        } else {
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void onMerchantRecordsLoaded(MerchantPayRecordResponse response) {
    }

    @Override
    public void onMerchantRecordsError() {
    }

    /**
     * Up to three server directions fill the tabs in order. Slots beyond the list, or with a null
     * or empty direction, are hidden. The label falls back to the direction code when the name is
     * empty. A null or empty list leaves the tabs as they are.
     */
    private void bindDirections(List<WalletBillFilters.Direction> items) {
        View[] tabs = new View[]{tabAll, tabIn, tabOut};
        TextView[] texts = new TextView[]{tabAllText, tabInText, tabOutText};
        int count = items == null ? 0 : Math.min(items.size(), 3);
        if (count == 0) {
            return;
        }
        boolean hasCurrent = false;
        String current = direction;
        for (int i = 0; i < 3; i++) {
            if (i >= count || items.get(i) == null || TextUtils.isEmpty(items.get(i).direction)) {
                tabs[i].setVisibility(View.GONE);
                continue;
            }
            WalletBillFilters.Direction item = items.get(i);
            tabs[i].setVisibility(View.VISIBLE);
            tabs[i].setTag(item.direction);
            texts[i].setText(TextUtils.isEmpty(item.name) ? item.direction : item.name);
            if (item.direction.equals(current)) {
                hasCurrent = true;
            }
        }
        // The current direction is no longer offered, so the first tab's tag takes over and a new
        // query starts.
        if (!hasCurrent) {
            direction = String.valueOf(tabs[0].getTag());
            loadBills(true);
        }
        styleTabs();
    }

    /**
     * Picking any coin, even the current one, sets coinChosen, but only a different symbol or
     * token type starts a new query.
     */
    private void showCurrencySheet() {
        if (coins.isEmpty()) {
            if (!coinsLoading) {
                coinsLoading = true;
                mPresenter.loadBillCoins();
            }
            return;
        }
        WalletBillCurrencyDialog dialog = new WalletBillCurrencyDialog(this, coins, coin -> {
            coinChosen = true;
            if (currentCoin != null
                    && TextUtils.equals(currentCoin.symbol, coin.symbol)
                    && equalsToken(currentCoin.tokenType, coin.tokenType)) {
                return;
            }
            currentCoin = coin;
            bindCoin(coin);
            loadBills(true);
        });
        dialog.show();
    }

    /**
     * With no categories loaded, the tap re-requests filters unless a request is pending. A new
     * query starts only when the picked category differs.
     */
    private void showFilterSheet() {
        if (categories.isEmpty()) {
            if (!filtersLoading) {
                filtersLoading = true;
                mPresenter.loadBillFilters();
            }
            return;
        }
        WalletBillFilterDialog dialog = new WalletBillFilterDialog(this, category,
                categories, value -> {
            if (value.equals(category)) {
                return;
            }
            category = value;
            loadBills(true);
        });
        dialog.show();
    }

    /**
     * A coin with an icon path loads it through Glide from the OSS URL. Otherwise its mark is
     * shown on an oval filled with the coin's color.
     */
    private void bindCoin(WalletBillCoin coin) {
        if (!TextUtils.isEmpty(coin.tokenIcon)) {
            coinView.setVisibility(View.GONE);
            coinIcon.setVisibility(View.VISIBLE);
            Glide.with(coinIcon)
                    .load(OssNetManager.getOssUrl(coin.tokenIcon))
                    .placeholder(R.drawable.icon_wallet_token_defualt)
                    .into(coinIcon);
            return;
        }
        coinIcon.setVisibility(View.GONE);
        coinView.setVisibility(View.VISIBLE);
        coinView.setText(coin.mark);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(coin.color);
        coinView.setBackground(background);
    }

    /**
     * Tokens without a symbol are dropped, and so are tokens that are not merged USDT with a
     * token_type of 0 or less. Merged USDT gets a null tokenType, which findMergedUsdt and
     * loadBills rely on. The mark is the first letter in upper case, so "eth" gives "E".
     */
    private WalletBillCoin toCoin(TokenInfo token) {
        if (token == null || TextUtils.isEmpty(token.getSymbol())) {
            return null;
        }
        boolean merged = WalletBillCoin.isMergedUsdt(token);
        if (!merged && token.getToken_type() <= 0) {
            return null;
        }
        String symbol = token.getSymbol();
        return new WalletBillCoin(symbol, symbol.substring(0, 1).toUpperCase(),
                colorOf(token), money(token.getCrypto_price()),
                token.getBalance() == null ? "" : token.getBalance(),
                money(token.getUsd_value()),
                merged ? null : token.getToken_type(),
                token.getToken_icon());
    }

    /**
     * Accepts colors with or without '#', so "26a17b" is parsed as "#26a17b". Invalid text falls
     * back to the defaults below.
     */
    private int colorOf(TokenInfo token) {
        String value = token.getToken_color();
        if (!TextUtils.isEmpty(value)) {
            try {
                return Color.parseColor(value.startsWith("#") ? value : "#" + value);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return WalletBillCoin.isMergedUsdt(token) ? 0xff26a17b : 0xff8e8e92;
    }

    /**
     * Trims the value and adds "$" unless it already starts with "$" or "¥"; for example, "12.5"
     * gives "$12.5" and " ¥3 " gives "¥3". Null or empty text gives "".
     */
    private static String money(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String trimmed = value.trim();
        return trimmed.startsWith("$") || trimmed.startsWith("¥") ? trimmed : "$" + trimmed;
    }

    private WalletBillCoin findMergedUsdt() {
        for (WalletBillCoin coin : coins) {
            if (coin.tokenType == null && "USDT".equalsIgnoreCase(coin.symbol)) {
                return coin;
            }
        }
        return null;
    }

    private WalletBillCoin findCoin(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return null;
        }
        for (WalletBillCoin coin : coins) {
            if (symbol.equalsIgnoreCase(coin.symbol)) {
                return coin;
            }
        }
        return null;
    }

    private boolean containsCategory(String value) {
        for (WalletBillFilters.Category item : categories) {
            if (item.category.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two nulls match and a single null does not; otherwise the int values are compared, not the
     * Integer objects. For example, (null, null) is true and (null, 5) is false.
     */
    private static boolean equalsToken(Integer first, Integer second) {
        return first == null || second == null
                ? first == null && second == null
                : first.intValue() == second.intValue();
    }

    /**
     * Converts dp to pixels and rounds; at density 2.75, dp(80) gives 220.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @OnClick(R.id.iv_normal_back)
    public void onBackClicked() {
        finish();
    }
}
