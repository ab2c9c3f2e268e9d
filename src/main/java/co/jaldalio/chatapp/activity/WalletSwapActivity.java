/*
 * Runs a token swap screen: the user picks a send token and a receive token from the
 * bridge-enabled wallet tokens, types an amount, and submits an exchange through
 * WalletSwapPresenter. initData requests the wallet info, and showSwapSend stores the fee rate and
 * token list and selects default tokens. Typing runs through a TextWatcher that cleans the input
 * and checks it against the balance, then estimateReceiveAmount computes the receive amount and
 * fee locally. Submitting goes through a confirmation dialog, then requestSetting, verifyPwd, an
 * optional password screen, exchangeToken and ExchangeResult. The send and receive selections are
 * kept to different token types, and the picker lists are rebuilt from that shared state.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.WalletAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IWalletSwapView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.ExchangePrice;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.WalletSwapPresenter;
import co.jaldalio.chatapp.utils.AnimatorUtils;
import co.jaldalio.chatapp.utils.BottomSheetWithRecyclerWrapper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WalletSwapActivity extends BaseActivity<IWalletSwapView, WalletSwapPresenter>implements IWalletSwapView {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.iv_send_token_icon)
    CircleImageView ivSendTokenIcon;
    @BindView(R.id.tv_send_token_symbol)
    TextView tvSendTokenSymbol;
    @BindView(R.id.ll_send_token)
    LinearLayout llSendToken;
    @BindView(R.id.et_send_amount)
    EditText etSendAmount;
    @BindView(R.id.tv_swap_balance)
    TextView tvSwapBalance;
    @BindView(R.id.iv_receive_token_icon)
    CircleImageView ivReceiveTokenIcon;
    @BindView(R.id.tv_receive_token_symbol)
    TextView tvReceiveTokenSymbol;
    @BindView(R.id.ll_receive_token)
    LinearLayout llReceiveToken;
    @BindView(R.id.tv_receive_balance)
    TextView tvReceiveBalance;
    /**
     * Holds the receive amount, which is only ever set by code, and its text is what exchangeToken
     * submits.
     */
    @BindView(R.id.et_receive_amount)
    TextView etReceiveAmount;
    @BindView(R.id.tv_fee_title)
    TextView tvFeeTitle;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_exchange_price_title)
    TextView tvExchangePriceTitle;
    @BindView(R.id.tv_exchange_price)
    TextView tvExchangePrice;
    /**
     * Its selected and clickable state tracks whether the typed amount fits within the send
     * token's balance.
     */
    @BindView(R.id.tv_sumbit)
    TextView tvSumbit;

    @BindView(R.id.ll_swap_send)
    LinearLayout llSwapSend;
    @BindView(R.id.ll_swap_receive)
    LinearLayout llSwapReceive;

    @Override
    protected WalletSwapPresenter createPresenter() {
        return new WalletSwapPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wallet_swap;
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable loopRunnable;
    private int tick = 0;
    private final int totalTicks = 200;
    /**
     * Balance string of the current send token. It is null once the send side is cleared, and it
     * is the upper limit checked in afterTextChanged.
     */
    private String sendAllBalance;

    /**
     * 桥接手续费比例，用于接收数量估算与页面费用显示。
     */
    private double bridgeFeeRate = 0.02;
    private WalletAdapter walletAdapter;

    private BottomSheetWithRecyclerWrapper sendDialog;

    /**
     * 兑换输入框允许输入的最大小数位数，取自当前发送代币。
     */
    private int calcDecimal = 8;

    /**
     * 当前参与兑换展示的代币列表同时提供给发送/接收弹窗使用。
     */
    private final List<TokenInfo> allTokenList = new ArrayList<>();

    private static final int TOKEN_TYPE_TRC = 14;
    private static final int TOKEN_TYPE_ERC = 15;
    private static final int TOKEN_TYPE_BEP = 3;
    /**
     * Codes compared with TokenInfo.getToken_type(). The NEW-to-BEP direction is the pair that
     * isZeroFeeBridge treats as fee-free.
     */
    private static final int TOKEN_TYPE_NEW = 16;
    /**
     * -1 means no token is chosen. While both sides are still -1, the equal-type guard on submit
     * returns early.
     */
    private int sendTokenType = -1;
    private int receiveTokenType = -1;
    private boolean isSetSend;
    private boolean isSetReceive;
    /**
     * Decides whether showExchangePrice fills in the receive amount or clears both amount fields.
     * It is set only after an amount passes the balance check.
     */
    private boolean isShowAmount;
    /**
     * Last fee computed by estimateReceiveAmount, sent unchanged with the exchange request.
     */
    private String fee;
    /**
     * Null when the wallet password lock is off; otherwise it holds the password returned by the
     * password screen.
     */
    private String walletPwd;
    private List<TokenInfo> sendList = new ArrayList<>();
    private List<TokenInfo> receiveList = new ArrayList<>();
    /**
     * "send" or "receive", depending on which row opened the picker; the shared item click
     * listener reads it to know which side to set.
     */
    private String type;

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        tvNormal.setText(getResources().getString(R.string.wallet_exchange));
        progressBar.setMax(100);
        // onTextChanged only cleans the text, and afterTextChanged validates it. Each setText
        // inside the watcher fires the watcher again with the cleaned text.
        etSendAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputText = s.toString();
                if (TextUtils.isEmpty(inputText)) {
                    etReceiveAmount.setText("");
                } else {
                    // Strips minus signs, e.g. "-5" becomes "5". The return skips the decimal
                    // check on the stale text, because the setText call has already re-entered the
                    // watcher.
                    if (inputText.contains("-")) {
                        etSendAmount.setText(inputText.replace("-", ""));
                        etSendAmount.setSelection(etSendAmount.getText().length());
                        return;
                    }
                    // Cuts extra decimals: with calcDecimal 8, "1.123456789" becomes "1.12345678".
                    // Input like "5." splits into one part, so it is left as typed.
                    if (inputText.contains(".")) {
                        String[] parts = inputText.split("\\.");
                        if (parts.length > 1) {
                            int decimalPlaces = parts[1].length();
                            if (decimalPlaces > calcDecimal) {
                                String modifiedInput = parts[0] + "." + parts[1].substring(0, calcDecimal);
                                etSendAmount.setText(modifiedInput);
                                etSendAmount.setSelection(modifiedInput.length());
                            }
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentValue = s.toString();
                if (!TextUtils.isEmpty(currentValue)) {
                    String sendTokenName = tvSendTokenSymbol.getText().toString();
                    String receiveTokenName = tvReceiveTokenSymbol.getText().toString();
                    // Clearing the input re-runs afterTextChanged with empty text, which resets
                    // the receive field. When both tokens are missing, the receive row is checked
                    // first, so only it shakes.
                    if (TextUtils.isEmpty(sendTokenName) || TextUtils.isEmpty(receiveTokenName)) {
                        ToastUtil.showCenter(WalletSwapActivity.this, getResources().getString(R.string.choose_wallet));
                        etSendAmount.setText("");
                        if (TextUtils.isEmpty(receiveTokenName)) {
                            AnimatorUtils.shakeView(llSwapReceive);
                            return;
                        }
                        if (TextUtils.isEmpty(sendTokenName)) {
                            AnimatorUtils.shakeView(llSwapSend);
                            return;
                        }
                        return;
                    }
                    try {
                        // Text such as "." throws here and is only logged, so the submit button
                        // keeps its previous state.
                        BigDecimal currentSendDecimal = new BigDecimal(currentValue);
                        // A zero amount such as "0.00" shows a toast but does not change the
                        // submit button state.
                        if (currentSendDecimal.compareTo(BigDecimal.ZERO) <= 0) {
                            ToastUtil.showCenter(WalletSwapActivity.this, getResources().getString(R.string.amount_limit));
                            return;
                        }
                        BigDecimal allSendDecimal = new BigDecimal(sendAllBalance);
                        // 判断输入的值是否大于余额
                        if (allSendDecimal.compareTo(currentSendDecimal) < 0) {
                            ToastUtil.showCenter(WalletSwapActivity.this, getResources().getString(R.string.insufficient_balance));
                            tvSumbit.setSelected(false);
                            tvSumbit.setClickable(false);
                            etReceiveAmount.setText("");
                            updateFeeDisplay();
                        } else {
                            isShowAmount = true;
                            tvSumbit.setClickable(true);
                            tvSumbit.setSelected(true);
                            estimateReceiveAmount(currentValue);
                        }
                    } catch (Exception exception) {
                        Log.e("splash", "余额转换  失败  e = " + exception.getMessage());
                    }
                } else {
                    etReceiveAmount.setText("");
                    updateFeeDisplay();
                }
            }
        });
        tvFeeTitle.setText(getResources().getString(R.string.fee)+"：");
    }

    /**
     * This computes the receive estimate locally from the fee rate, with no
     * request. It also overwrites tvFee with the absolute fee, which updateFeeDisplay otherwise
     * shows as a percentage.
     */
    private void estimateReceiveAmount(String currentValue) {
        if (TextUtils.isEmpty(currentValue)) {
            etReceiveAmount.setText("");
            fee = "0";
            updateFeeDisplay();
            return;
        }
        try {
            BigDecimal feeRate = getCurrentFeeRate();
            // Worked case, calcDecimal 8, rate 0.02, input "100": the fee is 2.00000000, shown as
            // "2", and the receive amount is 98.00000000, shown as "98".
            BigDecimal sendDecimal = new BigDecimal(currentValue).setScale(calcDecimal, RoundingMode.DOWN);
            // Input finer than calcDecimal, e.g. "0.000000001" at 8 places, truncates to zero and
            // is rejected here.
            if (sendDecimal.compareTo(BigDecimal.ZERO) <= 0) {
                ToastUtil.showCenter(this, getResources().getString(R.string.amount_limit));
                return;
            }
            BigDecimal feeDecimal = sendDecimal.multiply(feeRate).setScale(calcDecimal, RoundingMode.UP);
            if (feeDecimal.compareTo(BigDecimal.ZERO) == 0) {
                fee = "0";
            } else {
                // All calcDecimal places are kept, so the shown and the submitted fee is the
                // rounded-up value: an 8-place fee like 0.00000001 stays "0.00000001".
                fee = feeDecimal.stripTrailingZeros().toPlainString();
            }

            BigDecimal receiveDecimal = sendDecimal.subtract(feeDecimal).setScale(calcDecimal, RoundingMode.DOWN);
            // The pattern keeps at most six decimals, truncated down, so 0.12345678 is shown and
            // later submitted as "0.123456".
            DecimalFormat receiveFormat = new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.US));
            receiveFormat.setRoundingMode(RoundingMode.DOWN);
            etReceiveAmount.setText(receiveFormat.format(receiveDecimal));
            if (sendToken != null) {
                tvFee.setText(fee + " " + sendToken.getSymbol());
            }
        } catch (Exception e) {
            etReceiveAmount.setText("");
            fee = "0";
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        // The adapter must exist before getWalletInfo replies, because showSwapSend fills it. The
        // loading shown here is dismissed by showSwapSend, timeOut or showNetError.
        walletAdapter = new WalletAdapter();
        showLoading();
        mPresenter.getWalletInfo();
    }

    @Override
    public void timeOut() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showNetError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    @OnClick({R.id.iv_normal_back, R.id.tv_swap_balance, R.id.ll_swap_send, R.id.ll_send_token, R.id.ll_swap_receive, R.id.ll_receive_token, R.id.tv_sumbit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            // Setting the full balance goes through the text watcher, so it is validated and
            // estimated like typed input.
            case R.id.tv_swap_balance:
                etSendAmount.setText(sendAllBalance);
                break;
            case R.id.ll_send_token:
            case R.id.ll_swap_send:
                type = "send";
                // Lists are rebuilt first so the picker leaves out the token type chosen on the
                // other side. The adapter gets a copy, kept apart from sendList, which
                // rebuildTokenLists clears and refills.
                rebuildTokenLists();
                walletAdapter.setNewInstance(new ArrayList<>(sendList));
                showSendDialog();
                break;
            case R.id.ll_receive_token:
            case R.id.ll_swap_receive:
                type = "receive";
                rebuildTokenLists();
                walletAdapter.setNewInstance(new ArrayList<>(receiveList));
                showSendDialog();
                break;
            case R.id.tv_sumbit:
                String amount = etSendAmount.getText().toString().trim();
                String revceiveAmount = etReceiveAmount.getText().toString().trim();
                // These guards block submitting before both tokens and both amounts exist, or when
                // both sides have the same token type.
                if (TextUtils.isEmpty(revceiveAmount) || TextUtils.isEmpty(amount) || sendToken == null || receiveToken == null || sendTokenType == receiveTokenType) {
                    return;
                }
                if (new BigDecimal(amount).compareTo(new BigDecimal(sendToken.getBalance())) > 0) {
                    ToastUtil.showCenter(WalletSwapActivity.this, getResources().getString(R.string.insufficient_balance));
                    return;
                }
                showEnsureDialog(amount, revceiveAmount);
                break;
        }
    }

    /**
     * 弹窗展示兑换信息，数据传递给ensure逻辑
     */
    private void showEnsureDialog(String amount, String receiveAmount) {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setDetial(
                getResources().getString(R.string.bridge_token_to_ensure, amount, sendToken.getSymbol(), receiveAmount, receiveToken.getSymbol()));
        customDialog.setEnsureOnClick(view -> {
            customDialog.dismiss();
            showLoading();
            mPresenter.requestSetting();
        }, getResources().getString(R.string.tv_ensure));

        customDialog.setCancleOnClick(view -> {
            customDialog.dismiss();
        }, getResources().getString(R.string.cancel));
        customDialog.show();
    }

    @Override
    public void showSwapSend(WalletList.DataBean dataBean) {
        dismissLoading();
        bridgeFeeRate = dataBean.getBridge_fee_rate();
        if (dataBean.getToken_data() != null) {
            List<TokenInfo> tokenDatas = dataBean.getToken_data();
            allTokenList.clear();
            allTokenList.addAll(tokenDatas);
            rebuildTokenLists();
            walletAdapter.setNewInstance(new ArrayList<>(sendList));
            TokenInfo defaultSendToken = null;
            TokenInfo defaultReceiveToken = null;
            for (TokenInfo tokenInfo : tokenDatas) {
                if (!canUseAsSwapToken(tokenInfo)) {
                    continue;
                }
                if (defaultSendToken == null) {
                    defaultSendToken = tokenInfo;
                    continue;
                }
                defaultReceiveToken = tokenInfo;
                break;
            }
            if (defaultSendToken != null) {
                setSendTokenInfo(defaultSendToken);
            }
            if (defaultReceiveToken != null) {
                setReceiveTokenInfo(defaultReceiveToken);
            }
            isShowAmount = false;
        }
    }

    private TokenInfo receiveToken;
    private TokenInfo sendToken;

    /**
     * Records the receive token and shows it. If the send side holds a token of the same type, the
     * whole send side is cleared, including sendAllBalance and the typed amount.
     */
    private void setReceiveTokenInfo(TokenInfo info) {
        receiveTokenType = info.getToken_type();
        receiveToken = info;
        isSetReceive = true;
        Glide.with(ivReceiveTokenIcon)
                .load(OssNetManager.getOssUrl(info.getToken_icon()))
                .placeholder(R.drawable.icon_wallet_token_defualt)
                .into(ivReceiveTokenIcon);
        tvReceiveTokenSymbol.setText(info.getSymbol());
        bindMaxText(tvReceiveBalance, info);
        if (isSetSend && sendToken != null && sendToken.getToken_type() == info.getToken_type()) {
            isSetSend = false;
            sendToken = null;
            sendAllBalance = null;
            ivSendTokenIcon.setImageResource(R.drawable.icon_wallet_token_defualt);
            tvSendTokenSymbol.setText("");
            etSendAmount.setText("");
            tvSwapBalance.setText("");
        }
        rebuildTokenLists();
        updateFeeDisplay();
    }

    /**
     * calcDecimal comes from this token, so it sets the input truncation, the estimate scale and
     * the fee percentage scale. A receive token of the same type is cleared.
     */
    private void setSendTokenInfo(TokenInfo info) {
        isSetSend = true;
        sendTokenType = info.getToken_type();
        sendToken = info;
        calcDecimal = sendToken.getCalc_decimal();
        Glide.with(ivSendTokenIcon)
                .load(OssNetManager.getOssUrl(info.getToken_icon()))
                .placeholder(R.drawable.icon_wallet_token_defualt)
                .into(ivSendTokenIcon);
        sendAllBalance = info.getBalance();
        bindMaxText(tvSwapBalance, info);
        tvSendTokenSymbol.setText(info.getSymbol());
        if (isSetReceive && receiveToken != null && receiveToken.getToken_type() == info.getToken_type()) {
            isSetReceive = false;
            receiveToken = null;
            ivReceiveTokenIcon.setImageResource(R.drawable.icon_default_chat_img);
            tvReceiveTokenSymbol.setText("");
            tvReceiveBalance.setText("");
            etReceiveAmount.setText("");
        }
        rebuildTokenLists();
        updateFeeDisplay();
    }

    /**
     * Each bridge token joins sendList unless its type is the chosen receive type, and joins
     * receiveList unless it is the chosen send type. With types 3, 15, 16 and send 16, receive 3:
     * sendList holds 15 and 16, receiveList holds 3 and 15.
     */
    private void rebuildTokenLists() {
        sendList.clear();
        receiveList.clear();
        for (TokenInfo tokenInfo : allTokenList) {
            if (!canUseAsSwapToken(tokenInfo)) {
                continue;
            }
            if (!isSetReceive || tokenInfo.getToken_type() != receiveTokenType) {
                sendList.add(tokenInfo);
            }
            if (!isSetSend || tokenInfo.getToken_type() != sendTokenType) {
                receiveList.add(tokenInfo);
            }
        }
    }

    private BigDecimal getCurrentFeeRate() {
        if (isZeroFeeBridge()) {
            return BigDecimal.ZERO;
        }
        // BigDecimal.valueOf goes through the double's decimal string, so 0.02 stays exactly 0.02
        // rather than its binary expansion.
        return BigDecimal.valueOf(bridgeFeeRate);
    }

    /**
     * 绑定文案和渲染最大可兑换数目。
     *
     * @param tokenInfo 发送或接收的代币信息
     */
    private void bindMaxText(TextView tvView, TokenInfo tokenInfo) {
        if (tvView == null || tokenInfo == null) {
            return;
        }
        // Balance and symbol are joined with no separator, e.g. "12.5" and "ABC" give "12.5ABC".
        String maxText = getResources().getString(R.string.swap_balance, tokenInfo.getBalance() + tokenInfo.getSymbol());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(maxText);
        // Colors the text up to and including the first ':'. Without one, indexOf gives -1,
        // prefixLength is 0, and no span is set.
        int prefixLength = maxText.indexOf(":") + 1;
        if (prefixLength > 0) {
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(this, R.color._2587FF)),
                    0,
                    prefixLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        tvView.setText(spannableStringBuilder);
    }

    /**
     * Shows the fee rate as a percentage: 0.02 shows "2%" and 0.0015 shows "0.15%". It shows "0"
     * when no send token is set or the pair is fee-free.
     */
    private void updateFeeDisplay() {
        if (!isSetSend) {
            tvFee.setText("0");
            return;
        }
        if (isZeroFeeBridge()) {
            tvFee.setText("0");
            return;
        }
        BigDecimal feePercent = BigDecimal.valueOf(bridgeFeeRate)
                .multiply(BigDecimal.valueOf(100))
                .setScale(calcDecimal, RoundingMode.DOWN);
        tvFee.setText(new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.US)).format(feePercent) + "%");
    }

    private boolean isZeroFeeBridge() {
        // The check depends on direction: NEW to BEP is free, while BEP to NEW uses the normal
        // rate.
        return isSetSend && isSetReceive && sendTokenType == TOKEN_TYPE_NEW && receiveTokenType == TOKEN_TYPE_BEP;
    }

    private boolean canUseAsSwapToken(TokenInfo tokenInfo) {
        return tokenInfo != null && tokenInfo.isBridge();
    }

    private void showSendDialog() {
        // The sheet is built once and reused; it shares walletAdapter, whose data is replaced
        // before each showing.
        if (sendDialog == null) {
            sendDialog = new BottomSheetWithRecyclerWrapper(this, null);
            sendDialog.setTitle("");
            sendDialog.setRecyclerViewAdapter(walletAdapter);

        }
        walletAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes the adapter's current data, which is the copied send or
                // receive list set just before the sheet opened.
                TokenInfo tokenInfo = walletAdapter.getData().get(position);
                switch (type) {
                    case "send":
                        setSendTokenInfo(tokenInfo);
                        break;
                    case "receive":
                        setReceiveTokenInfo(tokenInfo);
                        break;
                }
                // Once both sides are chosen, the amounts are reset; the empty send text resets
                // the receive field and fee display through the watcher.
                if (isSetSend && isSetReceive) {
                    etSendAmount.setText("");
                    etReceiveAmount.setText("");
                    isShowAmount = false;
                }
                sendDialog.dismiss();
            }
        });
        sendDialog.showBottomDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void stopLooperProgress() {
        if (loopRunnable != null) {
            handler.removeCallbacks(loopRunnable);
        }
    }

    @Override
    public void showExchangePrice(Result<ExchangePrice> exchangePriceResult) {
        ExchangePrice data = exchangePriceResult.getData();
        if (data != null) {
            tvExchangePrice.setText("1 " + sendToken.getSymbol() + " = " + data.getToken_price() + " " + receiveToken.getSymbol());
            tvFee.setText(data.getExchange_fee());
            if (isShowAmount) {
                etReceiveAmount.setText(data.getTo_amount());
            } else {
                etSendAmount.setText("");
                etReceiveAmount.setText("");
            }
        }
    }

    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires. A cancelled password screen does nothing, because verifyPwd
     * has already dismissed the loading.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            walletPwd = data.getStringExtra("pwd");
                            exchangeToken();
                        }

                    }
                }
            });

    @Override
    public void verifyPwd(Result<WalletSetting> result) {
        dismissLoading();
        if (result.getCode() == BaseModel.CODE_OK) {
            if (result.getData() != null) {
                // The switch is saved and then read back with a default of 0; 0 means no password,
                // so the exchange goes out at once with a null password.
                SharedPrefsHelper.putValue("passwordLockSwitch", result.getData().password_lock_switch);
                int pwdLock = SharedPrefsHelper.getValue("passwordLockSwitch", 0);
                if (pwdLock == 0) {
                    walletPwd = null;
                    exchangeToken();
                } else {
                    launcher.launch(new Intent(this, WalletPwdActivity.class).putExtra("type", "verify"));
                }
            } else {
                ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
            }
        } else {
            ToastUtil.showCenter(this, result.getMsg());
        }
    }

    private void exchangeToken() {
        // Both amounts are read again at send time, while the fee is the one from the last
        // estimate. Token types, not token objects, identify the pair.
        String amount = etSendAmount.getText().toString().trim();
        String revceiveAmount = etReceiveAmount.getText().toString().trim();
        if (TextUtils.isEmpty(revceiveAmount) || TextUtils.isEmpty(amount)) {
            return;
        }
        showLoading();
        mPresenter.exchange(sendTokenType, receiveTokenType, amount, revceiveAmount, fee, walletPwd);
    }

    @Override
    public void ExchangeResult(BaseModel baseModel) {
        dismissLoading();
        // On success the inputs are cleared, and the watcher resets the receive field and fee
        // display. On failure the server message is shown only while the activity is still alive.
        if (baseModel.isCode()) {
            etSendAmount.setText("");
            etReceiveAmount.setText("");
            ToastUtil.showCenter(WalletSwapActivity.this, getResources().getString(R.string.sumbit_success));
        } else {
            if (!isFinishing() && !isDestroyed())
                ToastUtil.showCenter(WalletSwapActivity.this, baseModel.msg);
        }
    }
}
