/*
 * Shows a bottom-sheet payment prompt that displays the amount, order id and remark from a
 * LumoGamePayRequest and collects a trade password of exactly 8 characters. onCreate binds the
 * views, fills them and wires the actions, in that order, and onStart then forces the sheet to
 * full width and opens it expanded. Typing refreshes the clear button and the confirm state. A
 * valid confirm hides the keyboard and passes the password to the Listener. The caller then drives
 * the dialog through setLoading, resetPasswordInput or dismissAfterResult. The shared loading flag
 * gates every user action and also blocks cancelling.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.LumoGamePayRequest;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class LumoGamePayDialog extends BottomSheetDialog {
    /**
     * Receives the password on confirm, and onCancel whenever the dialog is cancelled.
     */
    private final Listener listener;
    /**
     * Supplies the amount, token symbol, transaction id and remark, plus merchantId as the
     * fallback label in setMerchantName.
     */
    private final LumoGamePayRequest request;
    private TextView balanceText;
    private TextView merChantText;
    private TextView amountText;
    private TextView confirmText;
    private EditText passwordInput;
    private ImageView passwordVisibilityButton;
    private ImageView clearPasswordButton;
    private FrameLayout confirmButton;
    private ProgressBar confirmProgress;
    /**
     * Changed only through setLoading; while it is true, confirm, clear, visibility toggle and
     * cancel all do nothing.
     */
    private boolean loading;
    /**
     * Starts false, so the first toggle switches the input to plain text.
     */
    private boolean passwordVisible;

    public LumoGamePayDialog(Context context, LumoGamePayRequest request, Listener listener) {
        super(context, R.style.LumoGamePayBottomSheetTheme);
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, and bindViews must run before bindData and
        // bindActions, because both use the bound fields.
        setContentView(R.layout.dialog_lumo_game_pay);
        bindViews();
        bindData();
        bindActions();
        Window window = getWindow();
        if (window != null) {
            // Resizes the window for the soft keyboard so the password field and confirm button
            // stay above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            configureNavigationBar(window);
        }
        // Back press, outside tap and the cancel label all reach cancel(), so each one ends up in
        // listener.onCancel.
        setOnCancelListener(dialog -> listener.onCancel());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart, so the sizing and expanded state are applied on top of the
        // base dialog's setup each time the dialog starts.
        lockDialogWidth();
    }

    private void lockDialogWidth() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Writes the attributes back only when setLayout did not already leave both dimensions
            // at MATCH_PARENT.
            if (attributes.width != WindowManager.LayoutParams.MATCH_PARENT
                    || attributes.height != WindowManager.LayoutParams.MATCH_PARENT) {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(attributes);
            }
        }

        // The Material container that hosts the content; if it is absent, nothing more can be
        // adjusted.
        FrameLayout sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet == null) {
            return;
        }

        // A transparent container lets the layout's own background and corners show.
        sheet.setBackgroundResource(android.R.color.transparent);
        setFullWidth(sheet);

        // The sheet's parent is widened too, so the sheet is not clipped by a narrower container.
        View parent = (View) sheet.getParent();
        if (parent != null) {
            setFullWidth(parent);
        }

        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);
        // MATCH_PARENT is -1, which the behavior treats as no width cap.
        behavior.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Together with the expanded state, the sheet opens fully and hides when dragged down
        // instead of stopping at a collapsed height.
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Sets the width to MATCH_PARENT and zeroes the side margins, and calls setLayoutParams only
     * when something changed. For example, WRAP_CONTENT with 16px margins becomes MATCH_PARENT
     * with 0 margins and triggers one update. Null params are left alone.
     */
    private void setFullWidth(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        boolean changed = params.width != ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            if (marginParams.leftMargin != 0 || marginParams.rightMargin != 0) {
                marginParams.leftMargin = 0;
                marginParams.rightMargin = 0;
                changed = true;
            }
        }
        if (changed) {
            view.setLayoutParams(params);
        }
    }

    /**
     * Paints the navigation bar in the sheet color, with the same divider color on P and later,
     * and no system contrast scrim on Q and later.
     */
    private void configureNavigationBar(Window window) {
        int navigationBarColor = ContextCompat.getColor(getContext(), R.color.bg_personal_color);
        window.setNavigationBarColor(navigationBarColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(navigationBarColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(window, window.getDecorView());
        // Dark icons are used only for a fully opaque light color. Opaque white (luminance 1.0,
        // alpha 255) gets dark icons, while any translucent color keeps light icons.
        controller.setAppearanceLightNavigationBars(
                ColorUtils.calculateLuminance(navigationBarColor) > 0.5
                        && Color.alpha(navigationBarColor) == 255);
    }

    private void bindViews() {
        passwordInput = findViewById(R.id.et_lumo_pay_password);
        confirmButton = findViewById(R.id.fl_lumo_pay_confirm);
        confirmText = findViewById(R.id.tv_lumo_pay_confirm);
        amountText = findViewById(R.id.tv_lumo_pay_amount);
        balanceText = findViewById(R.id.tv_lumo_pay_balance);
        merChantText = findViewById(R.id.tv_lumo_pay_merchant);
        passwordVisibilityButton = findViewById(R.id.iv_lumo_pay_password_visibility);
        clearPasswordButton = findViewById(R.id.iv_lumo_pay_clear_password);
        confirmProgress = findViewById(R.id.pb_lumo_pay_confirm);
    }

    private void bindData() {
        setAmount(request.amount, request.token_symbol);
        ((TextView) findViewById(R.id.tv_lumo_pay_order)).setText(request.transactionId);
        ((TextView) findViewById(R.id.tv_lumo_pay_remark)).setText(request.remark);
        // The password is still empty at this point, so confirm starts disabled.
        updateConfirmState();
    }

    private void bindActions() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText(""), so the clear button and confirm state
                // always match the current length.
                updatePasswordActions();
                updateConfirmState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirmButton.setOnClickListener(v -> {
            // This check repeats the enabled state's rule, so a click that lands during loading or
            // with a length other than 8 is ignored.
            if (loading || passwordInput.length() != 8) {
                return;
            }
            hideKeyboard();
            // The loading flag is not set here; only setLoading changes it.
            listener.onConfirm(passwordInput.getText().toString());
        });
        passwordVisibilityButton.setOnClickListener(v -> togglePasswordVisibility());
        clearPasswordButton.setOnClickListener(v -> {
            if (loading) {
                return;
            }
            // Clearing fires the text watcher, which hides this button and disables confirm.
            passwordInput.setText("");
            passwordInput.requestFocus();
        });
        findViewById(R.id.tv_lumo_pay_cancel).setOnClickListener(v -> {
            // While loading, the cancel label does nothing, which matches setCancelable(false).
            if (!loading) {
                cancel();
            }
        });
    }

    /**
     * 商户名为空时显示 merchantId。
     */
    public void setMerchantName(String merchantName) {
        if (merChantText != null) {
            // Does nothing before onCreate binds the view. A null or empty name falls back to
            // request.merchantId.
            merChantText.setText(TextUtils.isEmpty(merchantName) ? request.merchantId : merchantName);
        }
    }

    /**
     * 余额为空时显示占位 "--"。
     */
    public void setBalance(String balance, String unit) {
        if (balanceText != null) {
            // For example, "12.5" with "USDT" shows "12.5 USDT", while null or a blank string such
            // as " " shows "--".
            balanceText.setText(TextUtilsCompat.valueOrPlaceholder(balance, unit));
        }
    }

    public void setAmount(String amount, String symbol) {
        if (amountText == null) {
            return;
        }
        // A null amount or symbol becomes an empty string. For example, "10" with null yields "10
        // ", which is passed as the string resource's format argument.
        amountText.setText(getContext().getString(
                R.string.lumo_pay_amount_value,
                TextUtilsCompat.valueOrEmpty(amount) + " " + TextUtilsCompat.valueOrEmpty(symbol)));
    }

    /**
     * Uses the bound views without null checks, so it may only be called after onCreate. It
     * toggles every input control and swaps the label for the spinner.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        passwordInput.setEnabled(!loading);
        passwordVisibilityButton.setEnabled(!loading);
        clearPasswordButton.setEnabled(!loading);
        // loading 时文字用 INVISIBLE，保留按钮高度。
        confirmText.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        // GONE when idle, while the label uses INVISIBLE, so the button keeps its height either
        // way.
        confirmProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        // While loading, neither back nor an outside tap can cancel the dialog.
        setCancelable(!loading);
        setCanceledOnTouchOutside(!loading);
        updatePasswordActions();
        updateConfirmState();
    }

    public void resetPasswordInput() {
        if (passwordInput == null) {
            return;
        }
        // Clearing comes first, and setLoading(false) then re-enables the field before
        // requestFocus, because a disabled view cannot take focus.
        passwordInput.setText("");
        setLoading(false);
        passwordInput.requestFocus();
        // Posted so the keyboard request runs after the current focus change; showKeyboard skips
        // it if the dialog was closed in between.
        passwordInput.post(this::showKeyboard);
    }

    public void dismissAfterResult() {
        // Hides the keyboard while the window token is still valid.
        hideKeyboard();
        // Clears the cancel listener so this path never reports onCancel to the listener.
        setOnCancelListener(null);
        dismiss();
    }

    private void updateConfirmState() {
        if (confirmButton == null || passwordInput == null) {
            return;
        }
        // Enabled only when not loading and at exactly 8 characters; 7 characters, or 0 after a
        // reset, stay disabled.
        boolean enabled = !loading && passwordInput.length() == 8;
        confirmButton.setEnabled(enabled);
        confirmButton.setBackgroundResource(enabled
                ? R.drawable.bg_lumo_pay_button
                : R.drawable.bg_lumo_pay_button_disabled);
    }

    private void togglePasswordVisibility() {
        if (loading) {
            return;
        }
        // The transformation method swaps between plain text and masked dots, and the eye icon
        // follows the same flag.
        passwordVisible = !passwordVisible;
        passwordInput.setTransformationMethod(passwordVisible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        passwordVisibilityButton.setImageResource(passwordVisible
                ? R.drawable.icon_login_eye_show
                : R.drawable.icon_login_eye_hide);
        // Puts the cursor back at the end after the transformation is swapped.
        passwordInput.setSelection(passwordInput.length());
    }

    private void updatePasswordActions() {
        if (clearPasswordButton != null && passwordInput != null) {
            // The clear button shows only with text and while not loading, and the eye button
            // stays visible but dims to 0.45 alpha during loading.
            clearPasswordButton.setVisibility(!loading && passwordInput.length() > 0
                    ? View.VISIBLE
                    : View.GONE);
        }
        if (passwordVisibilityButton != null) {
            passwordVisibilityButton.setAlpha(loading ? 0.45f : 1f);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && passwordInput != null) {
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        // The posted call may run after dismissal or before the view is bound, so it stops in
        // those cases.
        if (!isShowing() || passwordInput == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public interface Listener {
        /**
         * Receives the raw input text, which is always 8 characters when called from the confirm
         * button.
         */
        void onConfirm(String tradePwd);

        void onCancel();
    }

    private static final class TextUtilsCompat {
        /**
         * Maps null to an empty string so that concatenation never prints "null".
         */
        static String valueOrEmpty(String value) {
            return value == null ? "" : value;
        }

        static String valueOrPlaceholder(String value, String unit) {
            // Treats whitespace-only input as missing and returns "--"; otherwise it joins value
            // and unit with one space.
            if (value == null || value.trim().isEmpty()) {
                return "--";
            }
            return value + " " + unit;
        }
    }
}
