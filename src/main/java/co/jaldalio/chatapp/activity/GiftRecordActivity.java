/*
 * Shows the signed-in user's red packet history, either received or sent, as a summary header over
 * a paged list, with sheets to filter by currency, year and direction, and opens a detail screen
 * when a row is tapped. initView builds the list and header, and initData asks the presenter for
 * the first page and separately fetches token icons. The presenter answers through showRecord,
 * which fills the header, currency and year choices and replaces the list. Scrolling calls
 * onLoadMore, whose pages arrive in showRecordMore or roll back in onMoretime. The filter sheets
 * and paging share tokenType, currencyYear, recordType, pageNo and isLastPage, and every sheet
 * resets paging before it queries again.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.RedPacketRecordAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IGiftRecordView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.GroupRedPacketStatus;
import co.jaldalio.chatapp.model.ReceiveRed;
import co.jaldalio.chatapp.model.RedPacketRecord;
import co.jaldalio.chatapp.model.RedPacketRecordEnity;
import co.jaldalio.chatapp.model.RedPacketRecordMore;
import co.jaldalio.chatapp.model.RedPacketStatus;
import co.jaldalio.chatapp.model.SendedRed;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.GiftRecordPresenter;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.CustomLoadMoreView;
import co.jaldalio.chatapp.view.dialog.RedPacketOptionSheet;
import co.jaldalio.chatapp.view.dialog.RedPacketYearSheet;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

import rx.Observer;

/**
 * The activity is both the view the presenter reports to and the adapter's load-more listener, so
 * presenter callbacks and scrolling both drive the paging fields below.
 */
public class GiftRecordActivity extends BaseActivity<IGiftRecordView, GiftRecordPresenter> implements IGiftRecordView, OnLoadMoreListener {
    /**
     * A page with fewer rows than this marks the end of the list, and a first page needs at least
     * this many rows before load-more is enabled; for example, 7 rows end paging and 10 keep it
     * going.
     */
    private static final int RECORD_PAGE_SIZE = 10;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.rv_receive_red)
    RecyclerView rvReceiveRed;
    /**
     * This and the other unbound TextViews live in the inflated list header, so they stay null
     * until initHeaderView has run.
     */
    private LinearLayout llReceiveRed;
    @BindView(R.id.tv_currency_type)
    TextView tvCurrencyType;
    @BindView(R.id.tv_red_time)
    TextView tvRedTime;
    @BindView(R.id.tv_right)
    TextView tvRight;
    private RedPacketRecordAdapter redPacketRecordAdapter;
    /**
     * Starts at 2, so the screen opens on received records; every presenter query sends it.
     */
    private int recordType = 2;
    private TextView tvReceiveRedNum;
    private TextView tvBestLuckNum;
    /**
     * Comes from the token_type intent extra (0 when absent) and is replaced when a currency is
     * picked.
     */
    private int tokenType;
    private TextView tvRedAllAmount;
    private TextView tvRedSendNum;
    /**
     * Symbol of the token whose token_type matches tokenType in the latest response; it keeps its
     * previous value when nothing matches.
     */
    private String token_symbol;
    private TextView tvUserName;
    /**
     * Stays null until a response lists years; the very first query sends an empty string instead.
     */
    private String currencyYear;
    /**
     * Element 0 is a title entry and the rest are one entry per token, so the currency sheet needs
     * at least two elements.
     */
    private List<BottomDialogBean> currencys;
    /**
     * Years from the latest response, as strings and in response order; the year sheet indexes
     * into this list.
     */
    private List<String> options1Items = new ArrayList<>();
    /**
     * Holds only the rows of the latest first page; showRecordMore builds its own local list of
     * the same name, so appended pages are kept only in the adapter.
     */
    private List<RedPacketRecordEnity> mlist = new ArrayList<>();
    /**
     * Page last requested: set to 1 by each filter change, raised by onLoadMore and lowered again
     * by onMoretime.
     */
    private int pageNo = 1;
    /**
     * Once a short, empty or failed page arrives this is set, and onLoadMore then sends no more
     * requests.
     */
    private boolean isLastPage;
    /**
     * Maps an iconKey-normalized symbol to an icon path that getOssUrl turns into a URL.
     */
    private final Map<String, String> tokenIcons = new HashMap<>();

    @Override
    protected GiftRecordPresenter createPresenter() {
        return new GiftRecordPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setFullScreenStatusBar(this, true, R.color.bg_personal_color);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // The header background covers the status bar as well as the 56dp bar, and the content is
        // padded by the status bar height so it starts below the full-screen status bar.
        findViewById(R.id.v_record_header).getLayoutParams().height = DensityUtil.dip2px(this, 56.0F) + statusBarHeight;
        findViewById(R.id.ll_record_content).setPadding(0, statusBarHeight, 0, 0);
        ivNormalMore.setVisibility(View.VISIBLE);
        if (getIntent() != null) {
            tokenType = getIntent().getIntExtra("token_type", 0);
        }
        tvNormal.setText(getResources().getString(R.string.receive_redpacket));
        rvReceiveRed.setLayoutManager(new LinearLayoutManager(GiftRecordActivity.this));
        mlist.clear();
        redPacketRecordAdapter = new RedPacketRecordAdapter();
        rvReceiveRed.setAdapter(redPacketRecordAdapter);
        // The instanceof check skips anything that isn't a record row, and a row with neither a
        // received nor a sent record does nothing.
        redPacketRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
            Object item = adapter.getItem(position);
            if (item instanceof RedPacketRecordEnity) {
                RedPacketRecordEnity r = (RedPacketRecordEnity) item;
                String txId;
                int txType;
                if (r.getReceiveRed() != null) {
                    txId = r.getReceiveRed().getTx_id();
                    txType = r.getReceiveRed().getTx_type();
                } else if (r.getSendedRed() != null) {
                    txId = r.getSendedRed().getTx_id();
                    txType = r.getSendedRed().getTx_type();
                } else {
                    return;
                }
                // Transaction types 11 and 13 are group red packets
                openRedPacketDetail(txId, txType == 11 || txType == 13);
            }
        });
        // Must follow the adapter's creation, since the header is added to that adapter.
        initHeaderView();
    }

    private void initHeaderView() {
        View headView = View.inflate(GiftRecordActivity.this, R.layout.redpacket_headview, null);
        CircleImageView ivUserIcon = headView.findViewById(R.id.iv_user_icon);
        tvUserName = headView.findViewById(R.id.tv_user_name);
        tvRedAllAmount = headView.findViewById(R.id.tv_red_allamount);
        llReceiveRed = headView.findViewById(R.id.ll_receive_red);
        tvRedSendNum = headView.findViewById(R.id.tv_send_red_num);
        tvReceiveRedNum = headView.findViewById(R.id.tv_receive_red_num);
        tvBestLuckNum = headView.findViewById(R.id.tv_best_luck_num);
        redPacketRecordAdapter.addHeaderView(headView);
        // The avatar and name come from saved preferences, not from the record response.
        GlideUtils.loadAvatar(ivUserIcon, SharedPrefsHelper.getValue("icon", ""), SharedPrefsHelper.getValue("nickName", ""), SharedPrefsHelper.getValue("userId", ""), 400);
        tvUserName.setText(getResources().getString(R.string.all_receive, SharedPrefsHelper.getValue("nickName", "")));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Emptying currencys here keeps the currency sheet from opening until the first response
        // fills it.
        currencys = new ArrayList<>();
        token_symbol = "";
        tvCurrencyType.setText("");
        showLoading();
        mPresenter.getAllRecord(tokenType, "", recordType);
        // Icons load independently of the records; both showRecord and the icon callback call
        // refreshCurrencyIcon, so the icon appears whichever finishes last.
        loadTokenIcons();
    }

    @OnClick({R.id.iv_normal_back, R.id.tv_red_time, R.id.iv_normal_more, R.id.tv_currency_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.iv_normal_more:
                selectType();
                break;
            case R.id.tv_currency_type:
                selectCurrencyType();
                break;
            case R.id.tv_red_time:
                showTimeSelect();
                break;
        }
    }

    private void showTimeSelect() {
        // No sheet is shown until a response has supplied years.
        if (options1Items.isEmpty()) {
            return;
        }
        // When currencyYear is null or not listed, indexOf gives -1 and the clamp preselects the
        // first year.
        int selectedIndex = Math.max(0, options1Items.indexOf(currencyYear));
        // The sheet gets a copy of the years, but the callback reads options1Items at selection
        // time, so a response that changes the list while the sheet is open shifts which year an
        // index means.
        RedPacketYearSheet sheet = new RedPacketYearSheet(this, new ArrayList<>(options1Items), selectedIndex, selectYear -> {
            tvRedTime.setText(getString(R.string.red_packet_record_year, options1Items.get(selectYear)));
            currencyYear = options1Items.get(selectYear);
            // Paging is reset before the new query so load-more starts again from page 1 under the
            // new year.
            isLastPage = false;
            pageNo = 1;
            showLoading();
            mPresenter.getAllRecord(tokenType, currencyYear, recordType);
            return Unit.INSTANCE;
        });
        sheet.show();
    }

    private void selectCurrencyType() {
        // One element means only the title entry, so there are no tokens to choose from.
        if (currencys.size() <= 1) {
            return;
        }
        // The first entry is the "select currency" title, not a token
        List<BottomDialogBean> tokens = new ArrayList<>(currencys.subList(1, currencys.size()));
        List<RedPacketOptionSheet.Option> options = new ArrayList<>();
        for (BottomDialogBean bean : tokens) {
            // A token with no known icon gets an empty URL for its row.
            String iconPath = bean.name == null ? null : tokenIcons.get(iconKey(bean.name));
            options.add(new RedPacketOptionSheet.Option(bean.name, iconPath == null ? "" : OssNetManager.getOssUrl(iconPath)));
        }

        RedPacketOptionSheet sheet = new RedPacketOptionSheet(this, getString(R.string.select_currency_type), options, selectValue -> {
            // The index counts from the first token, because the title entry was dropped when
            // tokens was built.
            BottomDialogBean selectedToken = tokens.get(selectValue);
            tvCurrencyType.setText(selectedToken.name);
            // refreshCurrencyIcon reads tvCurrencyType's text, so it has to run after the label is
            // set above.
            refreshCurrencyIcon();
            token_symbol = selectedToken.name;
            tokenType = selectedToken.token_type;
            isLastPage = false;
            pageNo = 1;
            showLoading();
            mPresenter.getAllRecord(tokenType, currencyYear, recordType);
            return Unit.INSTANCE;
        });
        sheet.show();
    }

    private void selectType() {
        List<RedPacketOptionSheet.Option> types = new ArrayList<>();
        types.add(new RedPacketOptionSheet.Option(getString(R.string.receive_redpacket), null));
        types.add(new RedPacketOptionSheet.Option(getString(R.string.sended_redpacket), null));
        // A null title shows only the two options; index 0 is received and index 1 is sent.
        RedPacketOptionSheet sheet = new RedPacketOptionSheet(this, null, types, selectType -> {
            tvNormal.setText(types.get(selectType).getText());
            // Record type 2 = received, 1 = sent
            recordType = selectType == 0 ? 2 : 1;
            isLastPage = false;
            pageNo = 1;
            showLoading();
            mPresenter.getAllRecord(tokenType, currencyYear, recordType);
            return Unit.INSTANCE;
        });
        sheet.show();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_gift_record;
    }

    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(GiftRecordActivity.this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showRecord(RedPacketRecord redPacketRecord) {
        dismissLoading();
        // Only a CODE_OK response touches the screen, and any other code only shows its message.
        if (redPacketRecord.code == BaseModel.CODE_OK) {
            tvUserName.setText(recordType == 2 ? getResources().getString(R.string.all_receive, SharedPrefsHelper.getValue("nickName", "")) : getResources().getString(R.string.all_sended, SharedPrefsHelper.getValue("nickName", "")));
            // Received mode shows the received-count block and sent mode shows the sent-count
            // line, never both.
            llReceiveRed.setVisibility(recordType == 2 ? View.VISIBLE : View.GONE);
            tvRedSendNum.setVisibility(recordType == 2 ? View.GONE : View.VISIBLE);
            RedPacketRecord.DataBean data = redPacketRecord.getData();
            List<Integer> years = data.getYears();
            List<TokenInfo> tokenArray = data.getToken_array();
            // Currencies, the total and the currency label are rebuilt only when the response
            // carries a token array; otherwise the previous ones stay.
            if (tokenArray != null) {
                currencys.clear();
                currencys.add(new BottomDialogBean(getResources().getString(R.string.select_currency_type), R.color.fragment_personal_id_color));
                for (TokenInfo currency : tokenArray) {
                    BottomDialogBean bean = new BottomDialogBean(currency.getSymbol());
                    bean.token_type = currency.getToken_type();
                    currencys.add(bean);
                    if (tokenType == currency.getToken_type()) {
                        token_symbol = currency.getSymbol();
                    }
                }
                tvRedAllAmount.setVisibility(View.VISIBLE);
                tvRedAllAmount.setText(data.getSumMoney());
                tvCurrencyType.setText(token_symbol);
                refreshCurrencyIcon();
            }
            // A null year list leaves the previous years and selection in place.
            if (years != null) {
                options1Items.clear();
                for (Integer i : years) {
                    options1Items.add(i + "");
                }
                // The first year in the list becomes the current year and its label when no listed
                // year is selected yet.
                if (!years.isEmpty() && (currencyYear == null || !options1Items.contains(currencyYear))) {
                    currencyYear = years.get(0) + "";
                    tvRedTime.setText(getString(R.string.red_packet_record_year, years.get(0) + ""));
                }
            }
            // getAmount feeds both the received count and, below, the sent-count text.
            tvReceiveRedNum.setText(data.getAmount());
            tvBestLuckNum.setText(data.getLuckiestAmount() + "");
            // A null amount is shown as "0" in the sent-count text.
            String count = data.getAmount() == null ? "0" : data.getAmount();
            String text = getString(R.string.red_packet_record_send_count, count);
            SpannableString span = new SpannableString(text);
            // indexOf finds the first occurrence, so if the count's digits also appear earlier in
            // the formatted string, that earlier run is coloured; -1 skips the span.
            int start = text.indexOf(count);
            if (start >= 0) {
                span.setSpan(new ForegroundColorSpan(0xFFCA8A3C), start, start + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvRedSendNum.setText(span);
            // The first page always replaces the whole list rather than appending to it.
            initAdapterData(data.getList());
        } else {
            ToastUtil.showCenter(GiftRecordActivity.this, redPacketRecord.msg);
        }
    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtil.showCenter(GiftRecordActivity.this, getResources().getString(R.string.net_error));
    }

    @Override
    public void onMoretime() {
        dismissLoading();
        // Undoing the increment makes the retry ask for the same page: pageNo 3 drops to 2, and
        // the next onLoadMore requests 3 again.
        if (pageNo > 1) {
            pageNo--;
        }
        // Marks the attempt failed so the load-more row offers a retry rather than ending.
        redPacketRecordAdapter.getLoadMoreModule().loadMoreFail();
    }

    @Override
    public void showRecordMore(RedPacketRecordMore data) {
        dismissLoading();
        if (data.code == BaseModel.CODE_OK) {
            RedPacketRecordMore.DataBean datas = data.getData();
            // A response with no data body ends paging as if the page were empty.
            if (datas == null) {
                isLastPage = true;
                redPacketRecordAdapter.getLoadMoreModule().loadMoreEnd(true);
                return;
            }
            List<ReceiveRed> list = datas.getList();
            if (list != null && list.size() > 0) {
                isLastPage = false;
                List<RedPacketRecordEnity> mlist = new ArrayList<>();
                if (recordType == 2) {
                    for (ReceiveRed receive : list) {
                        receive.setSymbol(receive.getSymbol());
                        mlist.add(new RedPacketRecordEnity(RedPacketRecordEnity.RECEIVE, receive));
                    }
                } else {
                    // In sent mode each response row is copied field by field into a SendedRed so
                    // the adapter renders it as a sent row.
                    for (ReceiveRed receive : list) {
                        SendedRed sendedRed = new SendedRed();
                        sendedRed.setUserId(receive.getUserId());
                        sendedRed.setNickName(receive.getNickName());
                        sendedRed.setIcon(receive.getIcon());
                        sendedRed.setC_time(receive.getC_time());
                        sendedRed.setTx_id(receive.getTx_id());
                        sendedRed.setType(receive.getType());
                        sendedRed.setAmount(receive.getAmount());
                        sendedRed.setCountAll(receive.getCountAll());
                        sendedRed.setSymbol(receive.getSymbol());
                        sendedRed.setCountReceived(receive.getCountReceived());
                        sendedRed.setStatus(receive.getStatus());
                        sendedRed.setTx_type(receive.getTx_type());
                        mlist.add(new RedPacketRecordEnity(RedPacketRecordEnity.SENDED, sendedRed));
                    }
                }
                redPacketRecordAdapter.addData(mlist);
                // Short page: 10 rows complete and allow another load, while 7 rows end paging.
                if (mlist.size() < RECORD_PAGE_SIZE) {
                    isLastPage = true;
                    redPacketRecordAdapter.getLoadMoreModule().loadMoreEnd(false);
                } else {
                    redPacketRecordAdapter.getLoadMoreModule().loadMoreComplete();
                }
            } else {
                isLastPage = true;
                redPacketRecordAdapter.getLoadMoreModule().loadMoreEnd(true);
            }
        } else {
            // A non-OK response ends paging without a toast.
            isLastPage = true;
            redPacketRecordAdapter.getLoadMoreModule().loadMoreEnd(true);
        }
    }

    private void initAdapterData(List<RedPacketRecord.DataBean.Record> list) {
        // Rebuilds the field list from first-page records, choosing the received or sent row type
        // by recordType.
        mlist.clear();
        if (list != null && list.size() > 0) {
            if (recordType == 2) {
                for (RedPacketRecord.DataBean.Record red : list) {
                    ReceiveRed receiveRed = new ReceiveRed();
                    receiveRed.setUserId(red.getUserId());
                    receiveRed.setNickName(red.getNickName());
                    receiveRed.setIcon(red.getIcon());
                    receiveRed.setC_time(red.getC_time());
                    receiveRed.setTx_id(red.getTx_id());
                    receiveRed.setType(red.getType());
                    receiveRed.setAmount(red.getAmount());
                    receiveRed.setCountAll(red.getCountAll());
                    receiveRed.setSymbol(red.getSymbol());
                    receiveRed.setCountReceived(red.getCountReceived());
                    receiveRed.setStatus(red.getStatus());
                    receiveRed.setTx_type(red.getTx_type());
                    mlist.add(new RedPacketRecordEnity(RedPacketRecordEnity.RECEIVE, receiveRed));
                }
            } else {
                for (RedPacketRecord.DataBean.Record red : list) {
                    SendedRed sendedRed = new SendedRed();
                    sendedRed.setUserId(red.getUserId());
                    sendedRed.setNickName(red.getNickName());
                    sendedRed.setIcon(red.getIcon());
                    sendedRed.setC_time(red.getC_time());
                    sendedRed.setTx_id(red.getTx_id());
                    sendedRed.setType(red.getType());
                    sendedRed.setAmount(red.getAmount());
                    sendedRed.setCountAll(red.getCountAll());
                    sendedRed.setSymbol(red.getSymbol());
                    sendedRed.setCountReceived(red.getCountReceived());
                    sendedRed.setStatus(red.getStatus());
                    sendedRed.setTx_type(red.getTx_type());
                    mlist.add(new RedPacketRecordEnity(RedPacketRecordEnity.SENDED, sendedRed));
                }
            }
            // The adapter gets its own copy, so later addData calls grow the adapter's list and
            // leave mlist unchanged.
            redPacketRecordAdapter.setNewInstance(new ArrayList<>(mlist));
            // Load-more setup is reapplied on every first page, and load-more never fires while
            // the rows don't fill the screen.
            redPacketRecordAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
            redPacketRecordAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
            redPacketRecordAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
            redPacketRecordAdapter.getLoadMoreModule().loadMoreComplete();
            // Load-more is enabled only for a full first page: 10 rows enable it, while 9 rows
            // leave the list complete.
            redPacketRecordAdapter.getLoadMoreModule().setEnableLoadMore(mlist.size() >= RECORD_PAGE_SIZE);
        } else {
            // An empty or missing list clears the rows and ends paging.
            redPacketRecordAdapter.setNewInstance(new ArrayList<>());
            redPacketRecordAdapter.getLoadMoreModule().loadMoreEnd(true);
        }
    }

    @Override
    public void onLoadMore() {
        // Without this guard, scrolling past the end would keep raising pageNo and requesting
        // pages.
        if (!isLastPage) {
            pageNo++;
            // currencyYear may still be null here when no response has listed years.
            mPresenter.getRecordList(tokenType, currencyYear, recordType, pageNo);
        }
    }

    private void loadTokenIcons() {
        // Errors are ignored, so without icons every currency keeps the default placeholder.
        APIService.getWalletList(new Observer<WalletList>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(WalletList walletList) {
                // Results that arrive after the activity is finishing, or with any missing level
                // of data, are dropped.
                if (isFinishing() || isDestroyed() || walletList == null || walletList.data == null || walletList.data.getToken_data() == null) {
                    return;
                }
                for (TokenInfo token : walletList.data.getToken_data()) {
                    // Tokens without a symbol or icon are skipped, so their lookups return null.
                    if (token.getSymbol() != null && !TextUtils.isEmpty(token.getToken_icon())) {
                        tokenIcons.put(iconKey(token.getSymbol()), token.getToken_icon());
                    }
                }
                // Re-applies the icon for the symbol already shown, now that paths are known.
                refreshCurrencyIcon();
            }
        });
    }

    // All USDT variants share one icon
    private static String iconKey(String symbol) {
        // Case is folded first, so "usdt_x" becomes "USDT" and "abc" becomes "ABC".
        return symbol.toUpperCase(Locale.ROOT).startsWith("USDT") ? "USDT" : symbol.toUpperCase(Locale.ROOT);
    }

    /**
     * Loads the icon for whatever symbol the label shows; an empty label or an unknown symbol
     * loads null, which leaves the placeholder.
     */
    private void refreshCurrencyIcon() {
        String symbol = tvCurrencyType.getText().toString();
        ImageView currencyIcon = findViewById(R.id.iv_currency_icon);
        String iconPath = TextUtils.isEmpty(symbol) ? null : tokenIcons.get(iconKey(symbol));
        Glide.with(currencyIcon)
                .load(iconPath == null ? null : OssNetManager.getOssUrl(iconPath))
                .placeholder(R.drawable.icon_wallet_token_defualt)
                .into(currencyIcon);
    }

    /**
     * An empty txId returns before the loading dialog appears; otherwise group and single packets
     * use different status calls and pass their data under the extras "group" or "person".
     */
    private void openRedPacketDetail(String txId, boolean isGroup) {
        if (TextUtils.isEmpty(txId)) {
            return;
        }
        showLoading();
        if (isGroup) {
            APIService.getGroupRedpacketStatus(new Observer<GroupRedPacketStatus>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // After finishing, the callback exits early without dismissing the loading
                    // dialog or showing anything.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    dismissLoading();
                    ToastUtil.showCenter(GiftRecordActivity.this, getResources().getString(R.string.net_error));
                }

                @Override
                public void onNext(GroupRedPacketStatus status) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    dismissLoading();
                    // A detail screen opens only for CODE_OK with data, any other status shows its
                    // message, and a null status only dismisses loading.
                    if (status != null && status.code == BaseModel.CODE_OK && status.getData() != null) {
                        startActivity(new Intent(GiftRecordActivity.this, RedPacketDetailActivity.class)
                                .putExtra("isGroup", true)
                                .putExtra("group", status.getData()));
                    } else if (status != null) {
                        ToastUtil.showCenter(GiftRecordActivity.this, status.msg);
                    }
                }
            }, txId);
        } else {
            APIService.getRedpacketStatus(new Observer<RedPacketStatus>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    dismissLoading();
                    ToastUtil.showCenter(GiftRecordActivity.this, getResources().getString(R.string.net_error));
                }

                @Override
                public void onNext(RedPacketStatus status) {
                    // Same lifecycle guard as the group branch, so nothing is started on an
                    // activity that is going away.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    dismissLoading();
                    // Mirrors the group branch but marks the intent as not a group and passes the
                    // data as "person".
                    if (status != null && status.code == BaseModel.CODE_OK && status.getData() != null) {
                        startActivity(new Intent(GiftRecordActivity.this, RedPacketDetailActivity.class)
                                .putExtra("isGroup", false)
                                .putExtra("person", status.getData()));
                    } else if (status != null) {
                        ToastUtil.showCenter(GiftRecordActivity.this, status.msg);
                    }
                }
            }, txId);
        }
    }

}
