/*
 * Shows a bottom-sheet payment confirmation for a MerchantPayRequest, collects an 8-character
 * password and reports it or a cancel to a Listener. onCreate binds views, fills them from the
 * request and then wires input and button handlers; the public setters let the caller update
 * merchant name, recipient, balance and readiness afterwards. Three things decide together whether
 * confirm is enabled: the paymentReady flag, the loading flag and the password length.
 * updateConfirmState reruns whenever any of them changes. setLoading locks input while a
 * confirmation is pending, resetPasswordInput clears and unlocks it, and dismissAfterResult closes
 * the sheet without reporting onCancel.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.MerchantPayRequest;

public class MerchantPayDialog extends MerchantBottomSheetDialog {

    public interface Listener {
        void onConfirm(@NonNull String password);

        void onCancel();
    }

    /**
     * Supplies the fixed order details and the fallbacks for merchant name and recipient when the
     * caller passes empty values.
     */
    private final MerchantPayRequest request;
    private final Listener listener;
    private EditText passwordInput;
    private FrameLayout confirmButton;
    private TextView confirmText;
    private TextView amountText;
    private TextView balanceText;
    private TextView recipientText;
    private TextView merchantNameText;
    private ImageView passwordVisibilityButton;
    private ImageView clearPasswordButton;
    private ProgressBar confirmProgress;
    /**
     * Starts false, so the password is masked until the eye button is tapped.
     */
    private boolean passwordVisible;
    /**
     * Stays false until setPaymentReady(true), which keeps confirm disabled even with a full
     * password.
     */
    private boolean paymentReady;
    private boolean loading;

    public MerchantPayDialog(@NonNull Context context,
                             @NonNull MerchantPayRequest request,
                             @NonNull Listener listener) {
        super(context);
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_merchant_pay);
        bindViews();
        bindData();
        bindActions();
        // Back press, an outside touch and the cancel button all go through cancel(), so onCancel
        // is reported from this one place.
        setOnCancelListener(dialog -> listener.onCancel());
    }

    private void bindViews() {
        passwordInput = findViewById(R.id.et_merchant_pay_password);
        confirmButton = findViewById(R.id.fl_merchant_pay_confirm);
        confirmText = findViewById(R.id.tv_merchant_pay_confirm);
        amountText = findViewById(R.id.tv_merchant_pay_amount);
        balanceText = findViewById(R.id.tv_merchant_pay_balance);
        recipientText = findViewById(R.id.tv_merchant_pay_recipient);
        merchantNameText = findViewById(R.id.tv_merchant_pay_merchant);
        passwordVisibilityButton = findViewById(R.id.iv_merchant_pay_password_visibility);
        clearPasswordButton = findViewById(R.id.iv_merchant_pay_clear_password);
        confirmProgress = findViewById(R.id.pb_merchant_pay_confirm);
    }

    private void bindData() {
        // Fills the amount line via setAmount. The remark falls back to a localized placeholder
        // string when it is null or empty.
        setAmount(request.amount, request.token_symbol);
        ((TextView) findViewById(R.id.tv_merchant_pay_order)).setText(request.transactionId);
        ((TextView) findViewById(R.id.tv_merchant_pay_remark)).setText(TextUtils.isEmpty(request.remark)
                ? getContext().getString(R.string.lumo_pay_unavailable)
                : request.remark);
        recipientText.setText(request.recipientId);
        // Passing the merchant id makes setMerchantName show the id until a real name is supplied
        // later.
        setMerchantName(request.merchantId);
        // Applies the initial disabled look, since paymentReady is still false at this point.
        updateConfirmState();
    }

    private void bindActions() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refreshes the clear button's visibility and the confirm state, so
                // confirm turns on exactly when the eighth character is typed.
                updatePasswordActions();
                updateConfirmState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirmButton.setOnClickListener(v -> {
            // Repeats the checks from updateConfirmState at click time, so a tap while state is
            // changing cannot send a short password or a second confirm.
            if (!paymentReady || loading || passwordInput.length() != 8) {
                return;
            }
            // The keyboard is hidden before the listener runs, so the caller's loading state is
            // not covered by the soft keyboard.
            hideKeyboard();
            listener.onConfirm(passwordInput.getText().toString());
        });
        passwordVisibilityButton.setOnClickListener(v -> togglePasswordVisibility());
        clearPasswordButton.setOnClickListener(v -> {
            // While loading, clear and cancel do nothing, which matches the disabled input and the
            // blocked back and outside cancel.
            if (!loading) {
                passwordInput.setText("");
                passwordInput.requestFocus();
            }
        });
        findViewById(R.id.tv_merchant_pay_cancel).setOnClickListener(v -> {
            if (!loading) {
                cancel();
            }
        });
    }

    public void setMerchantName(@Nullable String merchantName) {
        // An empty or null name falls back to request.merchantId, so the field is never left blank
        // by this setter.
        merchantNameText.setText(TextUtils.isEmpty(merchantName) ? request.merchantId : merchantName);
    }

    /**
     * Nickname "Ana" with id "123" shows "Ana (123)". Only one present shows that value alone. If
     * both are empty, it falls back to request.recipientId.
     */
    public void setRecipient(@Nullable String nickname, @Nullable String lumoId) {
        if (TextUtils.isEmpty(nickname)) {
            recipientText.setText(TextUtils.isEmpty(lumoId) ? request.recipientId : lumoId);
            return;
        }
        if (TextUtils.isEmpty(lumoId)) {
            recipientText.setText(nickname);
            return;
        }
        recipientText.setText(nickname + " (" + lumoId + ")");
    }

    public void setPaymentReady(boolean paymentReady) {
        this.paymentReady = paymentReady;
        updateConfirmState();
    }

    public void setBalance(@Nullable String available, @NonNull String symbol) {
        // "10.5" with "USDT" shows "10.5 USDT". A null or empty amount shows "--" and ignores the
        // symbol.
        balanceText.setText(TextUtils.isEmpty(available) ? "--" : available + " " + symbol);
    }

    private void setAmount(@Nullable String amount, @Nullable String symbol) {
        // Null parts become empty strings, so amount "5" with a null symbol passes "5 " into the
        // formatted resource string.
        amountText.setText(getContext().getString(R.string.lumo_pay_amount_value,
                (amount == null ? "" : amount) + " " + (symbol == null ? "" : symbol)));
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        passwordInput.setEnabled(!loading);
        passwordVisibilityButton.setEnabled(!loading);
        clearPasswordButton.setEnabled(!loading);
        // INVISIBLE rather than GONE keeps the label's space, so the button does not resize while
        // the progress bar shows.
        confirmText.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        confirmProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        // While loading, back press and outside touches cannot cancel the dialog, so onCancel
        // cannot fire during a pending confirmation.
        setCancelable(!loading);
        setCanceledOnTouchOutside(!loading);
        updatePasswordActions();
        updateConfirmState();
    }

    public void resetPasswordInput() {
        passwordInput.setText("");
        // Clearing the text first means the confirm state recomputed inside setLoading(false) sees
        // an empty password and stays disabled.
        setLoading(false);
        passwordInput.requestFocus();
        // Posting defers showing the keyboard until after the focus request is handled.
        // showKeyboard then checks isShowing in case the dialog closed meanwhile.
        passwordInput.post(this::showKeyboard);
    }

    public void dismissAfterResult() {
        hideKeyboard();
        // Clearing the cancel listener means no later cancel on this dialog can report onCancel
        // after the result is already handled.
        setOnCancelListener(null);
        dismiss();
    }

    private void updateConfirmState() {
        // Lets setPaymentReady run before onCreate has bound views. The stored flag is applied
        // when bindData calls this later.
        if (confirmButton == null || passwordInput == null) {
            return;
        }
        // Confirm is only possible with a complete 8-character password
        boolean enabled = paymentReady && !loading && passwordInput.length() == 8;
        confirmButton.setEnabled(enabled);
        confirmButton.setBackgroundResource(enabled
                ? R.drawable.bg_lumo_pay_button
                : R.drawable.bg_lumo_pay_button_disabled);
    }

    private void togglePasswordVisibility() {
        if (loading) {
            return;
        }
        passwordVisible = !passwordVisible;
        passwordInput.setTransformationMethod(passwordVisible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        passwordVisibilityButton.setImageResource(passwordVisible
                ? R.drawable.icon_login_eye_show
                : R.drawable.icon_login_eye_hide);
        // Swapping the transformation method can move the cursor, so it is put back at the end of
        // the text.
        passwordInput.setSelection(passwordInput.length());
    }

    private void updatePasswordActions() {
        clearPasswordButton.setVisibility(!loading && passwordInput.length() > 0 ? View.VISIBLE : View.GONE);
        // The eye button is dimmed while loading as well as disabled by setLoading.
        passwordVisibilityButton.setAlpha(loading ? 0.45f : 1f);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        if (!isShowing()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
