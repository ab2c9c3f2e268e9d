/*
 * Shows a full-screen bottom-sheet dialog that swaps an amount of one bridge-enabled wallet token
 * for another. The constructor binds the views and then loads the wallet list, which fills
 * allTokenList and picks default From and To tokens. Every token change, switch or amount edit
 * ends in recalcReceiveAmount, which derives the fee and receive amount and then calls
 * updateConfirmEnabled. Confirm passes through a confirmation dialog and a wallet-setting request,
 * and, when the password lock is on, through the host's Callback before doExchange submits. The
 * submitting flag and pendingWalletPwd carry state across those asynchronous steps, and window
 * insets size the bottom padding and spacer.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.WalletAdapter;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.TokenChain;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.BottomSheetWithRecyclerWrapper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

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

import rx.Observer;

/**
 * Bottom-sheet dialog for swapping between bridge tokens: From/To cards, an
 * estimate panel and a confirm button, submitted through bridgeToken.
 */
public class P2pFlashSwapDialog extends Dialog {

    /**
     * Token type codes compared with TokenInfo.getToken_type(); chainNameOf maps them to fallback
     * chain labels, and getCurrentFeeRate uses two of them to choose a zero fee.
     */
    private static final int TOKEN_TYPE_TRC = 14;
    private static final int TOKEN_TYPE_BEP = 3;
    private static final int TOKEN_TYPE_NEW = 16;
    private static final int TOKEN_TYPE_ERC = 15;

    private TextView tvFromChain;
    private TextView tvFromBalance;
    private TextView tvMax;
    private ImageView ivFromToken;
    private TextView tvFromSymbol;
    private EditText etFromAmount;
    private LinearLayout llFromToken;
    private TextView tvToChain;
    private TextView tvToBalance;
    private ImageView ivToToken;
    private TextView tvToSymbol;
    private TextView tvToAmount;
    private LinearLayout llToToken;
    private TextView tvFiatHint;
    private TextView tvSlippage;
    private TextView tvRoute;
    private LinearLayout llSlippage;
    private ImageView ivSwitch;
    private TextView tvConfirm;
    private TextView tvRateRef;

    /**
     * Currently selected From and To tokens. Either may be null until the wallet list loads or
     * when no suitable token exists, so each view update and check tests for null.
     */
    private TokenInfo sendToken;
    private TokenInfo receiveToken;
    /**
     * allTokenList holds the bridge tokens from the last wallet load. pickList is rebuilt from it
     * each time the picker opens, leaving out the token type already chosen on the other side.
     */
    private final List<TokenInfo> allTokenList = new ArrayList<>();
    private final List<TokenInfo> pickList = new ArrayList<>();
    private final int preferReceiveTokenType;
    private WalletAdapter walletAdapter;
    private BottomSheetWithRecyclerWrapper pickDialog;
    /**
     * Tells the shared picker click listener which side receives the chosen token; openTokenPicker
     * sets it before the picker is shown.
     */
    private boolean pickingSend = true;

    /**
     * Fee as a fraction of the sent amount; 0.02 applies until loadWallet replaces it with the
     * server value.
     */
    private double bridgeFeeRate = 0.02;
    /**
     * Fraction digits allowed in the amount input and used as the scale of every amount
     * calculation. setSendToken takes it from the send token, and it keeps its last value when the
     * send token becomes null.
     */
    private int calcDecimal = 8;
    /**
     * Last fee string computed by recalcReceiveAmount. doExchange sends it unchanged, so it has to
     * match the receive amount currently shown.
     */
    private String fee = "0";
    /**
     * Slippage label text, plus the mode and custom percent handed back to the slippage dialog so
     * that it reopens with the last choice.
     */
    private String slippageValue = "";
    private boolean slippageAuto = true;
    private String slippageCustomPercent = "";
    /**
     * True from confirmation until the request ends or is cancelled. onConfirmClick returns early
     * while it is set, so a second tap cannot start another submission.
     */
    private boolean submitting;
    /**
     * Password passed in by submitWithPassword and forwarded to bridgeToken; an empty value is
     * sent as null.
     */
    private String pendingWalletPwd;

    private final Callback callback;

    private View root;
    // Keyboard spacing is applied as root padding; the bottom spacer is navSpace.
    private View navSpace;
    /**
     * navSpaceHeight is the spacer height while the keyboard is hidden, taken from the navigation
     * bar inset or a 34dp fallback. keyboardSpaceHeight is the smaller gap used while the keyboard
     * is up.
     */
    private int navSpaceHeight;
    private int keyboardSpaceHeight;

    /**
     * @param preferReceiveTokenType Default receive token type, such as Lumo 16.
     * @param callback               Swap callback; may be null.
     */
    public P2pFlashSwapDialog(@NonNull Context context, int preferReceiveTokenType, @Nullable Callback callback) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        this.preferReceiveTokenType = preferReceiveTokenType;
        this.callback = callback;
        // The slippage label is set before initView so the bound view shows it at once. initView
        // runs before loadWallet because the wallet callback writes token data into the bound
        // views.
        slippageValue = context.getString(R.string.p2p_slippage_display_auto);
        slippageAuto = true;
        initView(context);
        loadWallet();
    }

    private void initView(Context context) {
        // The layout must be set before applyBottomSafeArea and the findViewById calls below,
        // which all look up views inside it.
        setContentView(R.layout.dialog_p2p_flash_swap);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The window fills the screen and the soft input mode stops it from resizing or
            // panning. Keyboard avoidance therefore depends entirely on the insets listener that
            // applyBottomSafeArea installs.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            window.setAttributes(attributes);
            window.setWindowAnimations(R.style.bottom_dialog_anim);
            applyBottomSafeArea(context, window);
        }

        setCanceledOnTouchOutside(true);
        View rootRef = findViewById(R.id.fl_bottom_sheet_root);
        this.root = rootRef;
        if (rootRef != null) {
            // The window covers the whole screen, so it has no outside area. A click that reaches
            // the root frame takes the role of an outside tap and cancels the dialog.
            rootRef.setOnClickListener(v -> cancel());
        }

        tvFromChain = findViewById(R.id.tvFromChain);
        tvFromBalance = findViewById(R.id.tvFromBalance);
        tvMax = findViewById(R.id.tvMax);
        ivFromToken = findViewById(R.id.ivFromToken);
        tvFromSymbol = findViewById(R.id.tvFromSymbol);
        etFromAmount = findViewById(R.id.etFromAmount);
        llFromToken = findViewById(R.id.llFromToken);
        tvToChain = findViewById(R.id.tvToChain);
        tvToBalance = findViewById(R.id.tvToBalance);
        ivToToken = findViewById(R.id.ivToToken);
        tvToSymbol = findViewById(R.id.tvToSymbol);
        tvToAmount = findViewById(R.id.tvToAmount);
        llToToken = findViewById(R.id.llToToken);
        tvFiatHint = findViewById(R.id.tvFiatHint);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvRateRef = findViewById(R.id.tvRateRef);
        tvSlippage = findViewById(R.id.tvSlippage);
        tvRoute = findViewById(R.id.tvRoute);
        llSlippage = findViewById(R.id.llSlippage);
        ivSwitch = findViewById(R.id.ivSwitch);
        if (tvSlippage != null) {
            tvSlippage.setText(slippageValue);
        }

        if (tvMax != null) {
            tvMax.setOnClickListener(v -> {
                // Max copies the raw balance string and moves the cursor to the end. This fires
                // the text watcher, which may cut the text to calcDecimal digits and then
                // recalculates.
                if (sendToken != null && !TextUtils.isEmpty(sendToken.getBalance())) {
                    etFromAmount.setText(sendToken.getBalance());
                    etFromAmount.setSelection(etFromAmount.getText() == null ? 0 : etFromAmount.getText().length());
                }
            });
        }
        if (llFromToken != null) {
            llFromToken.setOnClickListener(v -> openTokenPicker(true));
        }
        if (llToToken != null) {
            llToToken.setOnClickListener(v -> openTokenPicker(false));
        }
        if (ivSwitch != null) {
            ivSwitch.setOnClickListener(v -> switchTokens());
        }
        if (llSlippage != null) {
            llSlippage.setOnClickListener(v -> showSlippageSetting());
        }
        if (tvConfirm != null) {
            tvConfirm.setOnClickListener(v -> onConfirmClick());
        }
        if (etFromAmount != null) {
            etFromAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = s == null ? "" : s.toString();
                    // Caps the fraction at calcDecimal digits: with calcDecimal 8, typing
                    // 1.123456789 becomes 1.12345678. The setText call re-enters this watcher with
                    // the shorter text, which passes the check and recalculates, so this pass
                    // returns without recalculating. Input such as "1." splits into one part and
                    // is left alone.
                    if (!TextUtils.isEmpty(str) && str.contains(".")) {
                        String[] parts = str.split("\\.");
                        if (parts.length > 1 && parts[1].length() > calcDecimal) {
                            String limited = parts[0] + "." + parts[1].substring(0, calcDecimal);
                            etFromAmount.setText(limited);
                            etFromAmount.setSelection(limited.length());
                            return;
                        }
                    }
                    recalcReceiveAmount();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // No tokens are chosen yet, so this starts the confirm button disabled.
        updateConfirmEnabled();
    }

    private void loadWallet() {
        APIService.getWalletList(new Observer<WalletList>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On error the tokens stay null, which keeps confirm disabled.
                ToastUtil.showCenter(getContext(), getContext().getString(R.string.net_error));
            }

            @Override
            public void onNext(WalletList walletList) {
                if (walletList == null || walletList.data == null) {
                    ToastUtil.showCenter(getContext(), getContext().getString(R.string.net_error));
                    return;
                }
                bridgeFeeRate = walletList.data.getBridge_fee_rate();
                // The list is cleared first so a repeated load does not duplicate entries, and
                // only tokens that pass canUseAsSwapToken are kept.
                allTokenList.clear();
                if (walletList.data.getToken_data() != null) {
                    for (TokenInfo info : walletList.data.getToken_data()) {
                        if (canUseAsSwapToken(info)) {
                            allTokenList.add(info);
                        }
                    }
                }
                applyDefaultTokens();
            }
        });
    }

    /**
     * Picks the first token of preferReceiveTokenType as the receive token and the first token of
     * another type as the send token. For example, types [3, 16, 14] with preference 16 give
     * receive 16 and send 3. If no token has the preferred type, the first token becomes the
     * receive token and the first token of a different type becomes the send token. If no other
     * type exists but there are two or more tokens, the second entry is used; when it shares the
     * receive type, updateConfirmEnabled keeps confirm disabled.
     */
    private void applyDefaultTokens() {
        TokenInfo defaultReceive = null;
        TokenInfo defaultSend = null;
        for (TokenInfo info : allTokenList) {
            if (defaultReceive == null && info.getToken_type() == preferReceiveTokenType) {
                defaultReceive = info;
            }
            if (defaultSend == null && info.getToken_type() != preferReceiveTokenType) {
                defaultSend = info;
            }
        }
        if (defaultReceive == null && !allTokenList.isEmpty()) {
            defaultReceive = allTokenList.get(0);
            defaultSend = null;
            for (TokenInfo info : allTokenList) {
                if (defaultSend == null && info.getToken_type() != defaultReceive.getToken_type()) {
                    defaultSend = info;
                }
            }
        }
        if (defaultSend == null && allTokenList.size() > 1) {
            defaultSend = allTokenList.get(1);
        } else if (defaultSend == null && allTokenList.size() == 1 && defaultReceive != null
                && allTokenList.get(0).getToken_type() != defaultReceive.getToken_type()) {
            defaultSend = allTokenList.get(0);
        }
        // The receive token is set before the send token so that the last updateMetaRows call uses
        // calcDecimal from the new send token. With an empty list both are null and the views show
        // their placeholders.
        setReceiveToken(defaultReceive);
        setSendToken(defaultSend);
        recalcReceiveAmount();
    }

    private void openTokenPicker(boolean forSend) {
        pickingSend = forSend;
        pickList.clear();
        // The type chosen on the other side is excluded so that the picker cannot put the same
        // type on both sides; -1 is used when the other side is empty.
        int exclusiveType = forSend
                ? (receiveToken == null ? -1 : receiveToken.getToken_type())
                : (sendToken == null ? -1 : sendToken.getToken_type());
        for (TokenInfo info : allTokenList) {
            if (info.getToken_type() != exclusiveType) {
                pickList.add(info);
            }
        }
        // If nothing is left to pick, a toast is shown and no picker opens.
        if (pickList.isEmpty()) {
            ToastUtil.showCenter(getContext(), getContext().getString(R.string.choose_wallet));
            return;
        }
        if (walletAdapter == null) {
            walletAdapter = new WalletAdapter();
        }
        // The adapter gets a copy because pickList is cleared and refilled the next time the
        // picker opens.
        walletAdapter.setNewInstance(new ArrayList<>(pickList));
        // The picker dialog and its adapter are created once and reused on later opens.
        if (pickDialog == null) {
            pickDialog = new BottomSheetWithRecyclerWrapper(getContext(), null);
            pickDialog.setTitle("");
            pickDialog.setRecyclerViewAdapter(walletAdapter);
        }
        // The listener is set again on each open and reads pickingSend at click time. The amount
        // is cleared because the new token may differ in decimals and balance; that setText also
        // runs the watcher's recalculation.
        walletAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                TokenInfo info = walletAdapter.getData().get(position);
                if (pickingSend) {
                    setSendToken(info);
                } else {
                    setReceiveToken(info);
                }
                if (etFromAmount != null) {
                    etFromAmount.setText("");
                }
                recalcReceiveAmount();
                pickDialog.dismiss();
            }
        });
        pickDialog.showBottomDialog();
    }

    private void switchTokens() {
        final TokenInfo tmp = sendToken;
        // The send token is set first so that calcDecimal already belongs to it when
        // setReceiveToken refreshes the rate row. The amount is cleared because it was entered in
        // the old send token.
        setSendToken(receiveToken);
        setReceiveToken(tmp);
        if (etFromAmount != null) {
            etFromAmount.setText("");
        }
        recalcReceiveAmount();
    }

    private void showSlippageSetting() {
        // The result only updates local slippage state and the label. Choosing auto mode clears
        // the custom percent, so the dialog reopens without it.
        P2pSlippageSettingDialog d = new P2pSlippageSettingDialog(
                getContext(), slippageAuto, slippageCustomPercent, (autoMode, customInput) -> {
            slippageAuto = autoMode;
            if (autoMode) {
                slippageCustomPercent = "";
                slippageValue = getContext().getString(R.string.p2p_slippage_display_auto);
            } else {
                slippageCustomPercent = customInput == null ? "" : customInput;
                slippageValue = getContext().getString(R.string.p2p_slippage_display_custom, slippageCustomPercent);
            }
            if (tvSlippage != null) {
                tvSlippage.setText(slippageValue);
            }
        });
        d.show();
    }

    private void setSendToken(@Nullable TokenInfo info) {
        sendToken = info;
        if (info != null) {
            // calcDecimal follows the send token because the user types the amount in that token.
            calcDecimal = info.getCalc_decimal();
            bindTokenIcon(ivFromToken, info);
            if (tvFromSymbol != null) {
                tvFromSymbol.setText(info.getSymbol());
            }
            if (tvFromBalance != null) {
                tvFromBalance.setText(formatBalance(info));
            }
            if (tvFromChain != null) {
                tvFromChain.setText(getContext().getString(R.string.p2p_flash_swap_from, chainNameOf(info)));
            }
        } else {
            // Without a token, the From card falls back to the default icon, an empty symbol, a
            // zero balance and "--" as the chain.
            if (ivFromToken != null) {
                ivFromToken.setImageResource(R.drawable.icon_wallet_token_defualt);
            }
            if (tvFromSymbol != null) {
                tvFromSymbol.setText("");
            }
            if (tvFromBalance != null) {
                tvFromBalance.setText("0");
            }
            if (tvFromChain != null) {
                tvFromChain.setText(getContext().getString(R.string.p2p_flash_swap_from, "--"));
            }
        }
        // The rate row depends on both tokens, so it is refreshed after either side changes.
        updateMetaRows();
    }

    private void setReceiveToken(@Nullable TokenInfo info) {
        receiveToken = info;
        if (info != null) {
            bindTokenIcon(ivToToken, info);
            if (tvToSymbol != null) {
                tvToSymbol.setText(info.getSymbol());
            }
            if (tvToBalance != null) {
                tvToBalance.setText(formatBalance(info));
            }
            if (tvToChain != null) {
                tvToChain.setText(getContext().getString(R.string.p2p_flash_swap_to, chainNameOf(info)));
            }
            // updateFiatHint hides the hint; only the host, by calling setFiatHint, can make it
            // visible.
            updateFiatHint(info);
        } else {
            if (ivToToken != null) {
                ivToToken.setImageResource(R.drawable.icon_wallet_token_defualt);
            }
            if (tvToSymbol != null) {
                tvToSymbol.setText("");
            }
            if (tvToBalance != null) {
                tvToBalance.setText("0");
            }
            if (tvToChain != null) {
                tvToChain.setText(getContext().getString(R.string.p2p_flash_swap_to, "--"));
            }
            if (tvFiatHint != null) {
                tvFiatHint.setVisibility(View.GONE);
            }
        }
        updateMetaRows();
    }

    private void updateFiatHint(@Nullable TokenInfo info) {
        if (tvFiatHint == null) {
            return;
        }
        // No fiat conversion exists yet; keep the hint hidden.
        tvFiatHint.setVisibility(View.GONE);
    }

    /**
     * Can be called by the host after obtaining rate data to display a fiat hint.
     */
    public void setFiatHint(@Nullable String fiatAmount, @Nullable String fiatSymbol) {
        if (tvFiatHint == null) {
            return;
        }
        // An empty amount or symbol hides the hint instead of showing a partial text.
        if (TextUtils.isEmpty(fiatAmount) || TextUtils.isEmpty(fiatSymbol)) {
            tvFiatHint.setVisibility(View.GONE);
            return;
        }
        tvFiatHint.setText(getContext().getString(R.string.p2p_flash_swap_fiat_hint, fiatAmount, fiatSymbol));
        tvFiatHint.setVisibility(View.VISIBLE);
    }

    private void updateMetaRows() {
        if (sendToken == null || receiveToken == null) {
            if (tvRateRef != null) {
                tvRateRef.setText("--");
            }
            if (tvRoute != null) {
                tvRoute.setText("--");
            }
            return;
        }
        // Shows how much of the receive token one unit of the send token yields after the fee. A
        // rate of 0.02 gives 1 − 0.02 = 0.98, cut down to at most 7 and at most calcDecimal digits
        // and printed as 0.98; a zero fee rate prints 1. A fee rate above 1 is clamped to zero so
        // the shown rate cannot be negative.
        BigDecimal receiveRate = BigDecimal.ONE.subtract(getCurrentFeeRate()).max(BigDecimal.ZERO);
        receiveRate = receiveRate.setScale(Math.min(7, calcDecimal), RoundingMode.DOWN);
        if (tvRateRef != null) {
            tvRateRef.setText(getContext().getString(
                    R.string.p2p_flash_swap_rate_fmt,
                    sendToken.getSymbol(),
                    formatPlain(receiveRate),
                    receiveToken.getSymbol()));
        }
        if (tvRoute != null) {
            // No route data exists yet; show a placeholder.
            tvRoute.setText("--");
        }
    }

    private void recalcReceiveAmount() {
        String amountStr = (etFromAmount == null || etFromAmount.getText() == null)
                ? "" : etFromAmount.getText().toString().trim();
        // A missing amount or token shows a grey "0" and resets the fee.
        if (TextUtils.isEmpty(amountStr) || sendToken == null || receiveToken == null) {
            fee = "0";
            if (tvToAmount != null) {
                tvToAmount.setText("0");
                tvToAmount.setTextColor(ContextCompat.getColor(getContext(), R.color._C3C3C7));
            }
            updateConfirmEnabled();
            return;
        }
        try {
            // The input is truncated to calcDecimal digits first, so any extra digits never count
            // toward the fee or the receive amount.
            BigDecimal primaryAmount = new BigDecimal(amountStr).setScale(calcDecimal, RoundingMode.DOWN);
            // Zero or negative amounts are treated like empty input.
            if (primaryAmount.compareTo(BigDecimal.ZERO) <= 0) {
                fee = "0";
                if (tvToAmount != null) {
                    tvToAmount.setText("0");
                    tvToAmount.setTextColor(ContextCompat.getColor(getContext(), R.color._C3C3C7));
                }
                updateConfirmEnabled();
                return;
            }
            // fee = amount * rate. Ceil the fee and floor the receive amount so the user never over-receives.
            BigDecimal feeAmount = primaryAmount.multiply(getCurrentFeeRate()).setScale(calcDecimal, RoundingMode.UP);
            fee = feeAmount.compareTo(BigDecimal.ZERO) == 0 ? "0" : formatPlain(feeAmount);
            // With rate 0.02 and calcDecimal 8, an input of 100 gives fee 2 and receive 98. An
            // input of 0.00000001 gives a fee of 0.0000000002, rounded up to 0.00000001, and a
            // receive of 0, which updateConfirmEnabled treats as not submittable.
            BigDecimal receiveAmount = primaryAmount.subtract(feeAmount).setScale(calcDecimal, RoundingMode.DOWN);
            if (tvToAmount != null) {
                tvToAmount.setText(formatPlain(receiveAmount));
                tvToAmount.setTextColor(ContextCompat.getColor(getContext(), R.color._070808));
            }
        } catch (Exception e) {
            // Input that does not parse, such as a lone "." or text with two dots, resets the fee
            // and shows a grey "0".
            fee = "0";
            if (tvToAmount != null) {
                tvToAmount.setText("0");
                tvToAmount.setTextColor(ContextCompat.getColor(getContext(), R.color._C3C3C7));
            }
        }
        updateConfirmEnabled();
    }

    private void updateConfirmEnabled() {
        if (tvConfirm == null) {
            return;
        }
        // Confirm is enabled only when both tokens are set and differ in type, the receive text is
        // not "0", and the typed amount parses, is above zero and does not exceed the send
        // balance. The check reads tvToAmount's text, so recalcReceiveAmount must run before it. A
        // balance that does not parse disables the button.
        String a = etFromAmount == null || etFromAmount.getText() == null
                ? "" : etFromAmount.getText().toString().trim();
        String b = tvToAmount == null || tvToAmount.getText() == null
                ? "" : tvToAmount.getText().toString().trim();
        boolean enabled = sendToken != null && receiveToken != null
                && sendToken.getToken_type() != receiveToken.getToken_type()
                && !TextUtils.isEmpty(a) && !TextUtils.isEmpty(b)
                && !"0".equals(b);
        if (enabled) {
            try {
                enabled = new BigDecimal(a).compareTo(new BigDecimal(sendToken.getBalance())) <= 0
                        && new BigDecimal(a).compareTo(BigDecimal.ZERO) > 0;
            } catch (Exception e) {
                enabled = false;
            }
        }
        tvConfirm.setEnabled(enabled);
    }

    private void onConfirmClick() {
        // Returns early while the button is disabled or a submission is running, so repeated taps
        // during a request do nothing.
        if (tvConfirm == null || !tvConfirm.isEnabled() || submitting) {
            return;
        }
        String a = etFromAmount.getText().toString().trim();
        String b = tvToAmount.getText().toString().trim();
        if (sendToken == null || receiveToken == null) {
            return;
        }
        try {
            // The balance is checked again at tap time; if either value fails to parse, the tap is
            // ignored without a message.
            if (new BigDecimal(a).compareTo(new BigDecimal(sendToken.getBalance())) > 0) {
                ToastUtil.showCenter(getContext(), getContext().getString(R.string.insufficient_balance));
                return;
            }
        } catch (Exception e) {
            return;
        }
        // The confirmation text repeats both amounts and symbols, and accepting it continues with
        // requestSettingThenSubmit.
        CustomDialog dialog = new CustomDialog(getContext());
        dialog.setDetial(getContext().getString(R.string.p2p_flash_swap_confirm,
                a, sendToken.getSymbol(), b, receiveToken.getSymbol()));
        dialog.setEnsureOnClick(v -> {
            dialog.dismiss();
            requestSettingThenSubmit();
        }, getContext().getString(R.string.tv_ensure));
        dialog.setCancleOnClick(v -> dialog.dismiss(), getContext().getString(R.string.cancel));
        dialog.show();
    }

    /**
     * Check whether wallet lock is enabled; if yes, prompt for the password, otherwise submit directly.
     */
    private void requestSettingThenSubmit() {
        // submitting is set before the request so that confirm taps are ignored while it runs;
        // each failing branch below clears it again.
        submitting = true;
        notifyLoading(true);
        APIService.getWalletSetting(new Observer<Result<WalletSetting>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                submitting = false;
                notifyLoading(false);
                ToastUtil.showCenter(getContext(), getContext().getString(R.string.net_error));
            }

            @Override
            public void onNext(Result<WalletSetting> result) {
                if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    submitting = false;
                    notifyLoading(false);
                    ToastUtil.showCenter(getContext(), result == null
                            ? getContext().getString(R.string.net_error) : result.getMsg());
                    return;
                }
                // The server's lock switch is stored in shared preferences and read back, where 0
                // means no password is needed. When a password is needed, loading is turned off
                // but submitting stays true until the host calls submitWithPassword or
                // cancelPendingSubmit, so no new confirmation can start in between. Without a
                // callback no password can be supplied, so the submission is dropped.
                SharedPrefsHelper.putValue("passwordLockSwitch", result.getData().password_lock_switch);
                if (SharedPrefsHelper.getValue("passwordLockSwitch", 0) == 0) {
                    pendingWalletPwd = null;
                    doExchange();
                } else if (callback != null) {
                    notifyLoading(false);
                    callback.onRequestPassword();
                } else {
                    submitting = false;
                    notifyLoading(false);
                }
            }
        });
    }

    /**
     * Called by the host after the wallet password is verified; resume submission.
     */
    public void submitWithPassword(@Nullable String walletPwd) {
        // The stored password is read by doExchange, which runs right after the flags are set
        // again.
        this.pendingWalletPwd = walletPwd;
        submitting = true;
        notifyLoading(true);
        doExchange();
    }

    /**
     * Called by the host after canceling password verification.
     */
    public void cancelPendingSubmit() {
        // Clearing submitting re-opens the confirm path that requestSettingThenSubmit left blocked
        // while waiting for the password.
        submitting = false;
        pendingWalletPwd = null;
        notifyLoading(false);
    }

    private void doExchange() {
        // If a token or a view is missing, the flags are reset and nothing is sent.
        if (sendToken == null || receiveToken == null || etFromAmount == null || tvToAmount == null) {
            submitting = false;
            notifyLoading(false);
            return;
        }
        // Both amounts are read from the views at submit time, and fee is the value last computed
        // for those same texts.
        String primaryAmount = etFromAmount.getText().toString().trim();
        String receiveAmount = tvToAmount.getText().toString().trim();
        if (TextUtils.isEmpty(primaryAmount) || TextUtils.isEmpty(receiveAmount)) {
            submitting = false;
            notifyLoading(false);
            return;
        }
        APIService.bridgeToken(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                submitting = false;
                notifyLoading(false);
                ToastUtil.showCenter(getContext(), getContext().getString(R.string.net_error));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                // Both outcomes clear submitting and loading before anything else is done.
                submitting = false;
                notifyLoading(false);
                // On success the host is told before the dialog dismisses. On a failed result the
                // dialog stays open and shows the server message or a generic failure text.
                if (baseModel != null && baseModel.isCode()) {
                    ToastUtil.showCenter(getContext(), getContext().getString(R.string.p2p_flash_swap_success));
                    if (callback != null) {
                        callback.onSwapSuccess();
                    }
                    dismiss();
                } else {
                    String msg = baseModel == null || TextUtils.isEmpty(baseModel.msg)
                            ? getContext().getString(R.string.p2p_flash_swap_failed)
                            : baseModel.msg;
                    ToastUtil.showCenter(getContext(), msg);
                }
            }
        }, sendToken.getToken_type(), receiveToken.getToken_type(), primaryAmount, receiveAmount,
                fee, TextUtils.isEmpty(pendingWalletPwd) ? null : pendingWalletPwd);
    }

    private void notifyLoading(boolean loading) {
        // Loading state is reported only through the host callback; without one nothing is shown.
        if (callback != null) {
            callback.onSwapLoading(loading);
        }
    }

    private void bindTokenIcon(ImageView view, TokenInfo info) {
        if (view == null || info == null) {
            return;
        }
        android.content.Context ctx = getContext();
        // Glide.with rejects a destroyed Activity, so loading is skipped for a finishing or
        // destroyed one and the icon keeps its current image.
        if (ctx instanceof Activity) {
            Activity act = (Activity) ctx;
            if (act.isFinishing() || act.isDestroyed()) {
                return;
            }
        }
        // The icon path is resolved through OssNetManager.getOssUrl, and the default token icon
        // shows until the image loads.
        Glide.with(ctx).load(OssNetManager.getOssUrl(info.getToken_icon()))
                .placeholder(R.drawable.icon_wallet_token_defualt)
                .into(view);
    }

    private static String formatBalance(TokenInfo info) {
        if (info == null) {
            return "0";
        }
        // An empty balance prints as zero: symbol ABC with no balance gives "0 ABC".
        String balance = TextUtils.isEmpty(info.getBalance()) ? "0" : info.getBalance();
        return balance + " " + info.getSymbol();
    }

    private static String chainNameOf(TokenInfo info) {
        if (info == null) {
            return "--";
        }
        // Prefers the first network entry's name, then its chain field, then a fixed label for
        // each known token type, then the symbol, and finally "--".
        if (info.getNets() != null && !info.getNets().isEmpty()) {
            TokenChain chain = info.getNets().get(0);
            if (chain != null) {
                if (!TextUtils.isEmpty(chain.name)) {
                    return chain.name;
                }
                if (!TextUtils.isEmpty(chain.chain)) {
                    return chain.chain;
                }
            }
        }
        switch (info.getToken_type()) {
            case TOKEN_TYPE_TRC:
                return "TRON";
            case TOKEN_TYPE_BEP:
                return "BNB Chain";
            case TOKEN_TYPE_ERC:
                return "Ethereum";
            case TOKEN_TYPE_NEW:
                return "Lumo";
            default:
                return TextUtils.isEmpty(info.getSymbol()) ? "--" : info.getSymbol();
        }
    }

    private BigDecimal getCurrentFeeRate() {
        // The fee is zero only in the TOKEN_TYPE_NEW to TOKEN_TYPE_BEP direction; the reverse and
        // every other pair use bridgeFeeRate. BigDecimal.valueOf goes through Double.toString, so
        // 0.02 becomes exactly 0.02 rather than its binary expansion.
        if (sendToken != null && receiveToken != null
                && sendToken.getToken_type() == TOKEN_TYPE_NEW
                && receiveToken.getToken_type() == TOKEN_TYPE_BEP) {
            return BigDecimal.ZERO;
        }
        return BigDecimal.valueOf(bridgeFeeRate);
    }

    private static boolean canUseAsSwapToken(@Nullable TokenInfo info) {
        // Only tokens that are non-null and report isBridge() can be offered for a swap.
        return info != null && info.isBridge();
    }

    private static String formatPlain(BigDecimal value) {
        // US symbols give a "." separator whatever the device locale, and the pattern has no
        // grouping, so 1234.5 prints as "1234.5". All fraction digits of the value's scale are
        // kept, without rounding, so the shown and the submitted strings match the computed value.
        DecimalFormat df = new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.US));
        // With scale 8, 98.00000000 prints as 98 because the pattern requires no fraction digits;
        // max(0, ...) guards against a negative scale.
        df.setMaximumFractionDigits(Math.max(0, value.scale()));
        return df.format(value);
    }

    /**
     * During a submission the host sees onSwapLoading(true), possibly onRequestPassword, and
     * finally onSwapLoading(false), with onSwapSuccess called just before the dialog dismisses.
     */
    public interface Callback {
        /**
         * Swap request is submitting or finished; use this to show loading and disable duplicate taps.
         */
        void onSwapLoading(boolean loading);

        /**
         * Host should prompt for the wallet password and then call submitWithPassword/cancelPendingSubmit.
         */
        void onRequestPassword();

        /**
         * Swap completed successfully.
         */
        void onSwapSuccess();
    }

    /**
     * Let the bottom buttons rise above the IME and avoid fixed gaps
     */
    private void applyBottomSafeArea(@NonNull Context context, @NonNull Window window) {
        // The navigation bar takes the sheet's background color, its divider on API 28+ and no
        // contrast scrim on API 29+, with dark icons for the light background.
        int navBarColor = ContextCompat.getColor(context, R.color.them_bg_white);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(navBarColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(navBarColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        // When the window draws behind the system bars it gets no automatic inset padding, so the
        // listener below sizes the bottom spacer and the keyboard padding itself.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controller != null) {
            controller.setAppearanceLightNavigationBars(true);
        }

        // root is looked up here as well because this runs from initView before initView assigns
        // the root field.
        navSpace = findViewById(R.id.v_p2p_sheet_nav_space);
        root = findViewById(R.id.fl_bottom_sheet_root);
        navSpaceHeight = StatusBarUtil.getNavBarHeight();
        // The 34dp fallback applies when StatusBarUtil reports no navigation bar height.
        if (navSpaceHeight <= 0) {
            navSpaceHeight = dp(34);
        }
        keyboardSpaceHeight = dp(24);
        // Applies the keyboard-hidden layout before any insets arrive.
        applyInsets(0, false);

        View target = root != null ? root : window.getDecorView();
        ViewCompat.setOnApplyWindowInsetsListener(target, (v, insets) -> {
            // A zero navigation inset keeps the previous height instead of collapsing the spacer.
            int systemBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            if (systemBottom > 0) {
                navSpaceHeight = systemBottom;
            }

            int imeInset = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            // The keyboard counts only when it is reported visible and its inset is positive.
            applyInsets(imeInset, insets.isVisible(WindowInsetsCompat.Type.ime()) && imeInset > 0);
            return insets;
        });
        // Requests a first dispatch so the listener runs without waiting for an insets change.
        ViewCompat.requestApplyInsets(target);
    }

    private void applyInsets(int imeInset, boolean imeVisible) {
        if (root != null) {
            // With the keyboard up, the root is padded by the keyboard height and the spacer
            // shrinks to keyboardSpaceHeight. For example, a 900px keyboard gives 900px of padding
            // and a 24dp spacer, and hiding it restores 0 padding and navSpaceHeight. Comparing
            // before setting avoids a relayout on every insets pass.
            int rootPadding = imeVisible ? Math.max(0, imeInset) : 0;
            if (root.getPaddingBottom() != rootPadding) {
                root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), rootPadding);
            }
        }

        if (navSpace != null) {
            ViewGroup.LayoutParams params = navSpace.getLayoutParams();
            int targetHeight = imeVisible ? keyboardSpaceHeight : navSpaceHeight;
            if (params.height != targetHeight) {
                params.height = targetHeight;
                navSpace.setLayoutParams(params);
            }
        }
    }

    private int dp(int value) {
        // Converts dp to pixels and rounds to the nearest pixel: at density 2.75, dp(34) is 93.5
        // and rounds to 94.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

}
