/*
 * Shows a standalone amount sheet for paying in or withdrawing, repeating the base sheet's window
 * and spacer setup with its own keyboard handling. The mode chosen at construction drives the
 * title, token icon, row padding, hint, balance label, a Max button and the confirm label. The
 * keyboard is requested as the sheet opens. An insets listener then pads the root by the keyboard
 * height and switches the spacer between the navigation-bar height and a small 24dp gap. Confirm
 * passes the trimmed, non-empty amount to the callback and dismisses.
 */
package co.jaldalio.chatapp.view.dialog;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.StatusBarUtil;

/**
 * Deposit / withdraw amount sheet.
 */
public class P2pDepositAmountDialog extends Dialog {

    /**
     * Any mode value other than MODE_PAY is handled as withdraw, since every branch tests only
     * mode == MODE_PAY.
     */
    public static final int MODE_PAY = 0;
    public static final int MODE_WITHDRAW = 1;

    /**
     * onConfirm receives the trimmed text exactly as typed; it is not parsed or checked as a
     * number here.
     */
    public interface Callback {
        void onSecondaryAction();

        void onConfirm(String amount);
    }

    private final int mode;
    private final String symbol;
    private final String balanceText;
    private final int tokenIconRes;
    private final Callback callback;

    private EditText etAmount;
    private TextView tvConfirm;
    private View navSpace;
    private View root;
    private int navSpaceHeight;
    /**
     * Spacer height (24dp) used while the keyboard is visible, in place of navSpaceHeight.
     */
    private int keyboardSpaceHeight;

    public P2pDepositAmountDialog(Context context, int mode, String symbol, String balanceText,
                                  @DrawableRes int tokenIconRes, Callback callback) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        this.mode = mode;
        // A null or empty symbol falls back to "BNB", and an empty balance then becomes "0 BNB".
        this.symbol = TextUtils.isEmpty(symbol) ? "BNB" : symbol;
        this.balanceText = TextUtils.isEmpty(balanceText) ? "0 " + this.symbol : balanceText;
        this.tokenIconRes = tokenIconRes;
        this.callback = callback;
        // Called from the constructor, so all views and listeners are wired as soon as the
        // instance exists.
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_p2p_deposit_amount);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.BOTTOM);
            // ADJUST_NOTHING stops the window from resizing, and applyInsets makes room through
            // root padding instead. ALWAYS_VISIBLE asks for the keyboard when the window gains
            // focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            window.setAttributes(params);
            window.setWindowAnimations(R.style.bottom_dialog_anim);
            applyBottomSafeArea(context, window);
        }
        setCanceledOnTouchOutside(true);
        // Also set inside applyBottomSafeArea, but that runs only when a window exists, so it is
        // assigned here as well.
        root = findViewById(R.id.fl_bottom_sheet_root);
        if (root != null) {
            root.setOnClickListener(v -> cancel());
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        ImageView ivTokenIcon = findViewById(R.id.ivTokenIcon);
        etAmount = findViewById(R.id.etAmount);
        TextView tvBalanceLabel = findViewById(R.id.tvBalanceLabel);
        TextView tvBalanceValue = findViewById(R.id.tvBalanceValue);
        TextView tvSecondaryAction = findViewById(R.id.tvSecondaryAction);
        ImageView ivSecondaryArrow = findViewById(R.id.ivSecondaryArrow);
        TextView tvCancel = findViewById(R.id.tvCancel);
        tvConfirm = findViewById(R.id.tvConfirm);

        boolean isPay = mode == MODE_PAY;

        if (tvTitle != null) {
            tvTitle.setText(isPay ? R.string.p2p_deposit_pay_title : R.string.p2p_deposit_withdraw_title);
        }
        if (ivTokenIcon != null) {
            if (isPay) {
                ivTokenIcon.setVisibility(View.VISIBLE);
                // A resource id of 0 means no icon was given, so the default token drawable is
                // shown.
                int icon = tokenIconRes != 0 ? tokenIconRes : R.drawable.icon_p2p_token_bnb;
                ivTokenIcon.setImageResource(icon);
            } else {
                ivTokenIcon.setVisibility(View.GONE);
            }
        }
        View llAmount = findViewById(R.id.llAmount);
        if (!isPay && llAmount != null) {
            // In withdraw mode the icon is hidden, so the amount row gets 16dp side padding and
            // the input loses its start margin and horizontal padding.
            int sidePadding = dp(16);
            llAmount.setPadding(sidePadding, llAmount.getPaddingTop(), sidePadding, llAmount.getPaddingBottom());
        }
        if (etAmount != null) {
            // The cast requires the input's parent to supply margin layout params; other params
            // types would throw here.
            ViewGroup.MarginLayoutParams inputParams =
                    (ViewGroup.MarginLayoutParams) etAmount.getLayoutParams();
            if (inputParams != null) {
                inputParams.setMarginStart(isPay ? dp(10) : 0);
                etAmount.setLayoutParams(inputParams);
            }
            if (!isPay) {
                etAmount.setPadding(0, etAmount.getPaddingTop(), 0, etAmount.getPaddingBottom());
            }
            etAmount.setHint(isPay
                    ? getContext().getString(R.string.p2p_deposit_pay_amount_hint, symbol)
                    : getContext().getString(R.string.p2p_deposit_withdraw_amount_hint));
            etAmount.requestFocus();
            // Posted so the keyboard request runs after the constructor returns and the view can
            // be attached and focused.
            etAmount.post(() -> {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(etAmount, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            etAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateConfirmEnabled();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        if (tvBalanceLabel != null) {
            tvBalanceLabel.setText(isPay
                    ? R.string.p2p_deposit_available_balance_label
                    : R.string.p2p_deposit_max_withdrawable_label);
        }
        if (tvBalanceValue != null) {
            tvBalanceValue.setText(balanceText);
        }
        // In pay mode both the secondary action and the arrow are hidden. In withdraw mode the
        // action becomes a Max button that fills the balance amount. The arrow is hidden in every
        // branch.
        if (tvSecondaryAction != null) {
            if (isPay) {
                tvSecondaryAction.setVisibility(View.GONE);
                if (ivSecondaryArrow != null) {
                    ivSecondaryArrow.setVisibility(View.GONE);
                }
            } else {
                tvSecondaryAction.setVisibility(View.VISIBLE);
                tvSecondaryAction.setText(R.string.p2p_deposit_max);
                tvSecondaryAction.setOnClickListener(v -> {
                    if (etAmount != null) {
                        // For example, a balance of "1,234.5 BNB" yields "1234.5", which is set as
                        // the text with the cursor placed at the end.
                        String amount = extractAmountNumber(balanceText);
                        etAmount.setText(amount);
                        etAmount.setSelection(etAmount.getText() == null
                                ? 0 : etAmount.getText().length());
                    }
                });
                if (ivSecondaryArrow != null) {
                    ivSecondaryArrow.setVisibility(View.GONE);
                }
            }
        } else if (ivSecondaryArrow != null) {
            ivSecondaryArrow.setVisibility(View.GONE);
        }

        if (tvConfirm != null) {
            tvConfirm.setText(isPay ? R.string.p2p_confirm : R.string.p2p_deposit_confirm_withdraw);
            // An empty amount is ignored, so neither the callback nor dismiss runs.
            tvConfirm.setOnClickListener(v -> {
                String amount = etAmount == null || etAmount.getText() == null
                        ? "" : etAmount.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    return;
                }
                if (callback != null) {
                    callback.onConfirm(amount);
                }
                dismiss();
            });
        }
        if (tvCancel != null) {
            tvCancel.setOnClickListener(v -> dismiss());
        }

        // Sets the initial state: with an empty field, Confirm starts disabled.
        updateConfirmEnabled();
    }

    /**
     * Unlike the base sheet, the color here is fixed to white and dark navigation icons are always
     * requested.
     */
    private void applyBottomSafeArea(Context context, Window window) {
        int navColor = ContextCompat.getColor(context, R.color.them_bg_white);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(navColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(navColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(window, window.getDecorView());
        if (controller != null) {
            controller.setAppearanceLightNavigationBars(true);
        }

        navSpace = findViewById(R.id.v_p2p_sheet_nav_space);
        root = findViewById(R.id.fl_bottom_sheet_root);
        navSpaceHeight = StatusBarUtil.getNavBarHeight();
        if (navSpaceHeight <= 0) {
            navSpaceHeight = dp(34);
        }
        keyboardSpaceHeight = dp(24);
        applyInsets(0, false);

        // The listener goes on the root when it exists, so the padding it sets applies to the view
        // receiving the insets; otherwise the decor view is used.
        View insetsDecor = root != null ? root : window.getDecorView();
        ViewCompat.setOnApplyWindowInsetsListener(insetsDecor, (view, insets) -> {
            Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            if (navInsets.bottom > 0) {
                navSpaceHeight = navInsets.bottom;
            }
            Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
            boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
            // The keyboard counts as shown only when it is reported visible and its bottom inset
            // is positive.
            applyInsets(imeInsets.bottom, imeVisible && imeInsets.bottom > 0);
            return insets;
        });
        ViewCompat.requestApplyInsets(insetsDecor);
    }

    /**
     * Example: a visible keyboard of 900px gives the root 900px bottom padding and a 24dp spacer
     * (72px at density 3). When hidden, the padding is 0 and the spacer is navSpaceHeight.
     */
    private void applyInsets(int imeBottom, boolean imeVisible) {
        if (root != null) {
            int bottomPadding = imeVisible ? Math.max(0, imeBottom) : 0;
            if (root.getPaddingBottom() != bottomPadding) {
                root.setPadding(root.getPaddingLeft(),
                        root.getPaddingTop(),
                        root.getPaddingRight(),
                        bottomPadding);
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

    /**
     * Shared by the watcher and initView so the enabled state always matches the trimmed text.
     */
    private void updateConfirmEnabled() {
        if (tvConfirm == null || etAmount == null) {
            return;
        }
        String text = etAmount.getText() == null ? "" : etAmount.getText().toString().trim();
        tvConfirm.setEnabled(!TextUtils.isEmpty(text));
    }

    /** Returns the first run of digits and dots in a balance string, with commas dropped. */
    private static String extractAmountNumber(String balanceText) {
        // A leading non-numeric prefix is skipped: "Max: 2.5 BNB" gives "2.5", and text with no
        // digits or dots gives "".
        if (TextUtils.isEmpty(balanceText)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < balanceText.length(); i++) {
            char ch = balanceText.charAt(i);
            // Commas count as part of the run but are not kept, so "1,000" gives "1000"; the first
            // other character after the run ends the scan.
            if ((ch >= '0' && ch <= '9') || ch == '.' || ch == ',') {
                if (ch != ',') {
                    sb.append(ch);
                }
            } else if (sb.length() > 0) {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Converts dp to pixels with rounding; at density 3.0, 16dp becomes 48px.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics()));
    }
}
