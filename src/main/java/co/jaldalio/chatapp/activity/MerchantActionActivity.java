/*
 * Handles deep-link URIs that ask the user to approve a merchant or pay one, and reports the
 * outcome to the partner through a callback URL. Each incoming intent is first checked for login
 * state and for a locked or cold app; in those cases the URI is parked with
 * PendingMerchantActionManager and this screen finishes. Otherwise the first path segment picks
 * the approve or pay flow. Each flow asks the presenter for data, shows a confirmation dialog,
 * submits, and ends in a result dialog. The requestInFlight, deferredIntent and actionAbandoned
 * flags keep presenter callbacks in step with new intents and with the user leaving.
 */
package co.jaldalio.chatapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMerchantActionView;
import co.jaldalio.chatapp.model.MerchantApproveRequest;
import co.jaldalio.chatapp.model.MerchantPayRequest;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.presenter.MerchantActionPresenter;
import co.jaldalio.chatapp.utils.AppTaskUtil;
import co.jaldalio.chatapp.utils.PendingMerchantActionManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.MerchantActionResultDialog;
import co.jaldalio.chatapp.view.dialog.MerchantApproveDialog;
import co.jaldalio.chatapp.view.dialog.MerchantPayDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MerchantActionActivity extends BaseActivity<IMerchantActionView, MerchantActionPresenter>
        implements IMerchantActionView {

    /**
     * A pay response carrying this code keeps the pay dialog open for another password attempt
     * instead of showing a result.
     */
    private static final String WRONG_PASSWORD_CODE = "220";
    /**
     * These codes are sent to the partner as the "code" query parameter of the callback: success,
     * failure, user cancel, and request timeout.
     */
    private static final String CALLBACK_SUCCESS = "200";
    private static final String CALLBACK_FAILED = "-3";
    private static final String CALLBACK_CANCELLED = "-2";
    private static final String CALLBACK_TIMEOUT = "-4";
    /**
     * Set once the user leaves the screen so that any presenter callback still on its way is
     * ignored; handleIncomingIntent clears it for each new request.
     */
    private boolean actionAbandoned;
    /**
     * True from a presenter call until its callback passes through canHandleMerchantResult; while
     * it is set, onNewIntent parks a new intent instead of starting a second flow.
     */
    private boolean requestInFlight;
    /**
     * Holds at most one waiting intent; a newer one replaces an older one that was never started.
     */
    private Intent deferredIntent;

    /**
     * Set when a flow starts and cleared by dismissCurrentDialog; a null value makes the result
     * helpers fall back to a toast and finish.
     */
    private MerchantApproveRequest approveRequest;
    private MerchantPayRequest payRequest;

    private MerchantApproveDialog approveDialog;
    private MerchantPayDialog payDialog;
    private MerchantActionResultDialog resultDialog;

    @Override
    protected MerchantActionPresenter createPresenter() {
        return new MerchantActionPresenter();
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    protected boolean isNeedLayout() {
        return false;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The launch intent goes through the same checks as any later intent delivered to
        // onNewIntent.
        handleIncomingIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent reflects the newest deep link.
        setIntent(intent);
        // Closes every dialog of the previous flow and clears both requests before the new link is
        // considered.
        dismissCurrentDialog();
        // The pending callback will arrive in canHandleMerchantResult, which drops it and starts
        // this intent; showLoading restores the spinner that dismissCurrentDialog just hid.
        if (requestInFlight) {
            deferredIntent = intent;
            showLoading();
            return;
        }
        handleIncomingIntent(intent);
    }

    private void handleIncomingIntent(Intent intent) {
        // Cleared here so that callbacks for this new request are not discarded because of an
        // earlier abandon.
        actionAbandoned = false;
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            showErrorAndFinish(getString(R.string.merchant_invalid_request));
            return;
        }

        // Without a session the request is dropped rather than parked. The pending store is
        // cleared, and the splash screen is started only when no live activity exists.
        if (!isLoggedIn()) {
            PendingMerchantActionManager.getInstance().clear();
            ToastUtil.showCenter(this, getString(R.string.merchant_login_required));
            routeThroughSplashIfCold();
            finish();
            return;
        }

        // While the lock screen is on top, the URI is stored for later and nothing is shown here.
        AppCompatActivity foreground = MyApplication.getInstance().topActivity;
        if (foreground instanceof AppLockActivity) {
            PendingMerchantActionManager.getInstance().set(uri);
            finish();
            return;
        }

        // No usable foreground activity, or the splash screen itself, means the app is not ready
        // yet. The URI is stored and the splash screen is brought forward with CLEAR_TOP and
        // SINGLE_TOP so that an existing instance is reused.
        if (foreground == null
                || foreground.isFinishing()
                || foreground.isDestroyed()
                || foreground instanceof SplashActivityNew) {
            PendingMerchantActionManager.getInstance().set(uri);
            startActivity(new Intent(this, SplashActivityNew.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return;
        }

        try {
            // The first path segment names the action, compared without case: a path of /Pay/...
            // selects the pay flow. An empty path gives "", which falls to the throw below.
            String action = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
            if ("approve".equalsIgnoreCase(action)) {
                showApprove(MerchantApproveRequest.fromUri(uri));
            } else if ("pay".equalsIgnoreCase(action)) {
                showPay(MerchantPayRequest.fromUri(uri));
            } else {
                throw new IllegalArgumentException("Unsupported merchant action");
            }
        } catch (IllegalArgumentException e) {
            showErrorAndFinish(getString(R.string.merchant_invalid_request));
        }
    }

    /**
     * Counts as logged in only when both the stored userId and the stored token are non-empty.
     */
    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(SharedPrefsHelper.getValue("userId", ""))
                && !TextUtils.isEmpty(SharedPrefsHelper.getValue("token", ""));
    }

    private void routeThroughSplashIfCold() {
        AppCompatActivity topActivity = MyApplication.getInstance().topActivity;
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            startActivity(new Intent(this, SplashActivityNew.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    /**
     * The approve flow first fetches merchant details; onMerchantInfoResult or onMerchantInfoError
     * continues from here.
     */
    private void showApprove(MerchantApproveRequest request) {
        approveRequest = request;
        showLoading();
        requestInFlight = true;
        mPresenter.requestMerchantInfo(request.merchantId);
    }

    private void showApproveDialog(MerchantApproveRequest request, String merchantName,
                                   String merchantLogo) {
        // Approve marks a new request in flight, answered in onMerchantApproveResult or
        // onMerchantApproveError. Cancel goes straight to a cancelled result with code -2 and
        // sends nothing to the server.
        approveDialog = new MerchantApproveDialog(this, request, merchantName, merchantLogo,
                new MerchantApproveDialog.Listener() {
            @Override
            public void onApprove() {
                approveDialog.setLoading(true);
                requestInFlight = true;
                mPresenter.approve(request);
            }

            @Override
            public void onCancel() {
                showApproveResult(MerchantActionResultDialog.Status.CANCELLED, CALLBACK_CANCELLED,
                        getString(R.string.cancel));
            }
        });
        approveDialog.show();
    }

    @Override
    public void onMerchantInfoResult(JsonObject response) {
        // Every presenter callback starts with this check, which also clears requestInFlight and
        // may start a deferred intent instead.
        if (!canHandleMerchantResult()) {
            return;
        }
        if (!isSuccess(response)) {
            showApproveResult(MerchantActionResultDialog.Status.FAILURE, CALLBACK_FAILED,
                    getMessage(response));
            return;
        }

        JsonObject data = getObject(response, "data");
        // Copied into a final local so the dialog listener keeps this request even if the field is
        // later cleared.
        final MerchantApproveRequest request = approveRequest;
        if (data == null || request == null) {
            showApproveResult(MerchantActionResultDialog.Status.FAILURE, CALLBACK_FAILED,
                    getString(R.string.net_error));
            return;
        }

        String merchantName = getString(data, "name");
        String merchantLogo = getString(data, "logo");
        dismissLoading();
        // A blank merchant name falls back to the merchant id from the deep link.
        showApproveDialog(request,
                TextUtils.isEmpty(merchantName) ? request.merchantId : merchantName,
                merchantLogo);
    }

    @Override
    public void onMerchantInfoError(boolean isTimeout) {
        if (!canHandleMerchantResult()) {
            return;
        }
        showApproveNetworkError(isTimeout);
    }

    /**
     * The pay flow runs three steps in order: the wallet-setting check, then pay info, then the
     * password dialog.
     */
    private void showPay(MerchantPayRequest request) {
        payRequest = request;
        showLoading();
        requestInFlight = true;
        mPresenter.requestWalletSetting();
    }

    @Override
    public void onMerchantApproveResult(JsonObject response) {
        if (!canHandleMerchantResult()) {
            return;
        }
        if (isSuccess(response)) {
            showApproveResult(MerchantActionResultDialog.Status.SUCCESS, CALLBACK_SUCCESS,
                    getResultMessage(response));
        } else {
            showApproveResult(MerchantActionResultDialog.Status.FAILURE, CALLBACK_FAILED, getMessage(response));
        }
    }

    @Override
    public void onMerchantApproveError(boolean isTimeout) {
        if (!canHandleMerchantResult()) {
            return;
        }
        showApproveNetworkError(isTimeout);
    }

    @Override
    public void onMerchantWalletSetting(Result<WalletSetting> result) {
        if (!canHandleMerchantResult()) {
            return;
        }
        // Anything other than code 200 fails. A null result shows the network-error text;
        // otherwise the server message is used, with the same fallback when it is blank.
        if (result == null || result.getCode() != 200) {
            showPayResult(MerchantActionResultDialog.Status.FAILURE, CALLBACK_FAILED,
                    result == null ? getString(R.string.net_error) : safeMessage(result.getMsg()));
            return;
        }
        if (result.getData() == null) {
            showPayResult(MerchantActionResultDialog.Status.FAILURE, CALLBACK_FAILED,
                    getString(R.string.net_error));
            return;
        }
        // Payment goes ahead only when password_lock_switch is exactly 1, since the dialog
        // collects a pay password; any other value ends the flow.
        if (result.getData().password_lock_switch != 1) {
            showPayResult(MerchantActionResultDialog.Status.FAILURE, CALLBACK_FAILED,
                    getString(R.string.merchant_wallet_password_required));
            return;
        }

        // This second chained request needs the flag set again, because canHandleMerchantResult
        // cleared it; the loading indicator stays up meanwhile.
        requestInFlight = true;
        mPresenter.requestPayInfo(payRequest);
    }

    @Override
    public void onMerchantWalletSettingError(boolean isTimeout) {
        if (!canHandleMerchantResult()) {
            return;
        }
        showPayNetworkError(isTimeout);
    }

    @Override
    public void onMerchantPayInfoResult(JsonObject response) {
        if (!canHandleMerchantResult()) {
            return;
        }
        if (!isSuccess(response)) {
            showPayResult(MerchantActionResultDialog.Status.FAILURE, CALLBACK_FAILED,
                    getMessage(response));
            return;
        }

        JsonObject data = getObject(response, "data");
        // payRequest can be null if dismissCurrentDialog ran while the request was pending.
        if (data == null || payRequest == null) {
            showPayResult(MerchantActionResultDialog.Status.FAILURE, CALLBACK_FAILED,
                    getString(R.string.net_error));
            return;
        }

        // Missing fields come back as ""; showPayDialog replaces a blank name or token symbol with
        // values from the deep link.
        String merchantName = getString(data, "merchant_name");
        String balance = getString(data, "total_balance");
        String tokenSymbol = getString(data, "token_symbol");
        String recipientNickName = getString(data, "recipientNickName");
        String recipientUmiId = getString(data, "recipientUmiId");
        dismissLoading();
        showPayDialog(merchantName, balance, tokenSymbol, recipientNickName, recipientUmiId);
    }

    @Override
    public void onMerchantPayInfoError(boolean isTimeout) {
        if (!canHandleMerchantResult()) {
            return;
        }
        showPayNetworkError(isTimeout);
    }

    @Override
    public void onMerchantPayResult(JsonObject response) {
        if (!canHandleMerchantResult()) {
            return;
        }
        // On a wrong password the input is reset and the server message, or a default text, is
        // shown, with no result dialog. If the pay dialog is no longer showing, the response is
        // dropped silently.
        if (WRONG_PASSWORD_CODE.equals(getString(response, "code"))) {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.resetPasswordInput();
                String message = getString(response, "msg");
                ToastUtil.showCenter(this, TextUtils.isEmpty(message)
                        ? getString(R.string.password_error) : message);
            }
            return;
        }
        if (isSuccess(response)) {
            showPayResult(MerchantActionResultDialog.Status.SUCCESS, CALLBACK_SUCCESS,
                    getResultMessage(response));
        } else {
            showPayResult(MerchantActionResultDialog.Status.FAILURE, CALLBACK_FAILED,
                    getMessage(response));
        }
    }

    @Override
    public void onMerchantPayError(boolean isTimeout) {
        if (!canHandleMerchantResult()) {
            return;
        }
        showPayNetworkError(isTimeout);
    }

    private void showPayDialog(String merchantName, String balance, String tokenSymbol,
                               String recipientNickName, String recipientUmiId) {
        final MerchantPayRequest request = payRequest;
        // Skips the dialog if the request was cleared or the activity is closing while pay info
        // was loading.
        if (request == null || isFinishing() || isDestroyed()) {
            return;
        }
        payDialog = new MerchantPayDialog(this, request, new MerchantPayDialog.Listener() {
            @Override
            public void onConfirm(String payPassword) {
                payDialog.setLoading(true);
                requestInFlight = true;
                mPresenter.pay(request, payPassword);
            }

            @Override
            public void onCancel() {
                showPayResult(MerchantActionResultDialog.Status.CANCELLED, CALLBACK_CANCELLED,
                        getString(R.string.cancel));
            }
        });
        payDialog.show();
        payDialog.setMerchantName(TextUtils.isEmpty(merchantName)
                ? request.merchantId : merchantName);
        payDialog.setBalance(balance, TextUtils.isEmpty(tokenSymbol)
                ? request.token_symbol : tokenSymbol);
        payDialog.setRecipient(recipientNickName, recipientUmiId);
        // The dialog is marked ready only after name, balance and recipient have been filled in.
        payDialog.setPaymentReady(true);
    }

    /**
     * A timeout reports code -4 with the timeout text; any other failure reports -3 with the
     * network-error text.
     */
    private void showApproveNetworkError(boolean isTimeout) {
        showApproveResult(MerchantActionResultDialog.Status.FAILURE,
                isTimeout ? CALLBACK_TIMEOUT : CALLBACK_FAILED,
                getString(isTimeout ? R.string.request_time_out : R.string.net_error));
    }

    private void showPayNetworkError(boolean isTimeout) {
        showPayResult(MerchantActionResultDialog.Status.FAILURE,
                isTimeout ? CALLBACK_TIMEOUT : CALLBACK_FAILED,
                getString(isTimeout ? R.string.request_time_out : R.string.net_error));
    }

    private void showApproveResult(MerchantActionResultDialog.Status status, String callbackCode,
                                   String message) {
        // Without a request there is no callback URL, so only a toast is shown before finishing.
        if (approveRequest == null) {
            showErrorAndFinish(safeMessage(message));
            return;
        }
        showResult(true, status, callbackCode, message,
                approveRequest.callbackUrl, approveRequest.requestId);
    }

    private void showPayResult(MerchantActionResultDialog.Status status, String callbackCode,
                               String message) {
        if (payRequest == null) {
            showErrorAndFinish(safeMessage(message));
            return;
        }
        // Pay results identify the action by transactionId, while approve results use requestId.
        showResult(false, status, callbackCode, message, payRequest.callbackUrl, payRequest.transactionId);
    }

    private void showResult(boolean approve, MerchantActionResultDialog.Status status, String code, String message, String callbackUrl, String id) {
        // Clears the loading indicator, both action dialogs and any older result dialog, so only
        // one result dialog is ever shown.
        dismissLoading();
        dismissActionDialogs();
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismissAfterAction();
        }
        // A cancel uses the cancelled title in either flow. Otherwise the flow and the status pick
        // the title: approve=false with FAILURE gives merchant_result_pay_failed.
        int title = status == MerchantActionResultDialog.Status.CANCELLED
                ? R.string.merchant_result_cancelled
                : approve
                ? status == MerchantActionResultDialog.Status.SUCCESS
                ? R.string.merchant_result_approve_success
                : R.string.merchant_result_approve_failed
                : status == MerchantActionResultDialog.Status.SUCCESS
                ? R.string.merchant_result_pay_success
                : R.string.merchant_result_pay_failed;
        final String action = approve ? "approve" : "pay";
        // The name of the id query parameter in the callback differs between the two flows.
        final String idName = approve ? "requestId" : "transactionId";

        resultDialog = new MerchantActionResultDialog(this, status, getString(title), safeResultMessage(status, message), new MerchantActionResultDialog.Listener() {
            @Override
            public void onReturnToPartner() {
                // Returning to the partner opens the callback and finishes only if it launches.
                // Staying closes the dialog and finishes without notifying the partner.
                openPartnerCallback(callbackUrl, action, code, idName, id);
            }

            @Override
            public void onStayInLumo() {
                dismissResultDialog();
                finish();
            }
        });
        resultDialog.show();
    }

    /**
     * Fills a blank message by status: a generic success text, the cancel text, or the
     * network-error text for failures.
     */
    private String safeResultMessage(MerchantActionResultDialog.Status status,
                                     String message) {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        if (status == MerchantActionResultDialog.Status.SUCCESS) {
            return getString(R.string.merchant_result_request_success);
        }
        if (status == MerchantActionResultDialog.Status.CANCELLED) {
            return getString(R.string.cancel);
        }
        return getString(R.string.net_error);
    }

    private String getResultMessage(JsonObject response) {
        String message = getString(response, "msg");
        return TextUtils.isEmpty(message)
                ? getString(R.string.merchant_result_request_success)
                : message;
    }

    /**
     * Appends action, code and the id to whatever query the callback URL already has. A successful
     * payment adds action=pay, code=200 and transactionId=<id>.
     */
    private void openPartnerCallback(String callbackUrl, String action, String code, String idName, String id) {
        Uri callbackUri = Uri.parse(callbackUrl)
                .buildUpon()
                .appendQueryParameter("action", action)
                .appendQueryParameter("code", code)
                .appendQueryParameter(idName, id)
                .build();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, callbackUri));
            dismissResultDialog();
            finish();
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtil.showCenter(this, getString(R.string.merchant_callback_open_failed));
        }
    }

    /**
     * The references are nulled even when a dialog was already hidden, so a later dismissal never
     * acts on a stale dialog.
     */
    private void dismissActionDialogs() {
        if (approveDialog != null) {
            if (approveDialog.isShowing()) {
                approveDialog.dismissAfterResult();
            }
            approveDialog = null;
        }
        if (payDialog != null) {
            if (payDialog.isShowing()) {
                payDialog.dismissAfterResult();
            }
            payDialog = null;
        }
    }

    private void dismissResultDialog() {
        if (resultDialog != null) {
            if (resultDialog.isShowing()) {
                resultDialog.dismissAfterAction();
            }
            resultDialog = null;
        }
    }

    /**
     * Success means the response's "code" reads as the string "200"; a JSON number 200 also
     * qualifies, because getString returns primitives in string form.
     */
    private boolean isSuccess(JsonObject response) {
        return CALLBACK_SUCCESS.equals(getString(response, "code"));
    }

    private JsonObject getObject(JsonObject response, String key) {
        JsonElement element = response == null ? null : response.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /**
     * Returns "" when the response or key is missing, JSON null, an object or an array. Numbers
     * and booleans come back in their string form.
     */
    private String getString(JsonObject response, String key) {
        JsonElement element = response == null ? null : response.get(key);
        return element == null || element.isJsonNull() || !element.isJsonPrimitive()
                ? "" : element.getAsString();
    }

    private String getMessage(JsonObject response) {
        return safeMessage(getString(response, "msg"));
    }

    /**
     * Blank server messages become the generic network-error text.
     */
    private String safeMessage(String message) {
        return TextUtils.isEmpty(message) ? getString(R.string.net_error) : message;
    }

    private void showErrorAndFinish(String message) {
        ToastUtil.showCenter(this, message);
        finish();
    }

    /**
     * Besides closing dialogs, drops both requests, so a result that arrives late for the old flow
     * falls back to a toast in the result helpers.
     */
    private void dismissCurrentDialog() {
        dismissLoading();
        dismissActionDialogs();
        dismissResultDialog();
        approveRequest = null;
        payRequest = null;
    }

    private boolean canHandleMerchantResult() {
        // The callback that reaches here ends the outstanding request, so the in-flight flag is
        // cleared first.
        requestInFlight = false;
        // A waiting intent takes over: it is started if this screen is still active, and the stale
        // response is dropped by returning false.
        if (deferredIntent != null) {
            Intent intent = deferredIntent;
            deferredIntent = null;
            if (!actionAbandoned && !isFinishing() && !isDestroyed()) {
                handleIncomingIntent(intent);
            }
            return false;
        }
        // Without a waiting intent, the response is handled only while the action has not been
        // abandoned and the activity is alive.
        return !actionAbandoned && !isFinishing() && !isDestroyed();
    }

    // Drops the pending action when the user leaves the screen or the app goes to the background.
    private void abandonMerchantAction() {
        // Runs at most once per request. It is skipped while the activity is already finishing, or
        // is being recreated for a configuration change.
        if (actionAbandoned || isFinishing() || isChangingConfigurations()) {
            return;
        }
        actionAbandoned = true;
        PendingMerchantActionManager.getInstance().clear();
        dismissCurrentDialog();
        finish();
    }

    @Override
    protected void onUserLeaveHint() {
        // Called when the user leaves the screen of their own accord, for example by pressing
        // Home.
        super.onUserLeaveHint();
        abandonMerchantAction();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stop counts as leaving only when AppTaskUtil reports the app as in the background.
        if (AppTaskUtil.isBackground(getApplicationContext())) {
            abandonMerchantAction();
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are closed before the base class tears down the activity.
        dismissCurrentDialog();
        super.onDestroy();
    }
}
