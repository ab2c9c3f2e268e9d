/*
 * Hosts a web game in a WebView and serves as the native side of a promise-based payment bridge:
 * page script calls window.LumoWallet.pay, which posts a JSON payload with a generated requestId
 * to the native object, either through an origin-restricted WebMessageListener or a
 * JavascriptInterface fallback. handlePayRequest opens a PaymentSession keyed by that requestId,
 * and presenter callbacks move it through a wallet-setting check, an optional wallet password
 * setup (reminder, captcha, verify code, email verification, password activity), a merchant
 * balance lookup, the pay dialog and the deduction. Paths that end a session remove it from
 * paymentSessions before calling sendResponse, which evaluates script that resolves the page's
 * pending promise for that requestId. Presenter callbacks switch to runOnUiThread before touching
 * sessions or views.
 */
package co.jaldalio.chatapp.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.webkit.ScriptHandler;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import butterknife.BindView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ILumoGameView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CaptchaError;
import co.jaldalio.chatapp.model.LumoGamePayRequest;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.LumoGamePresenter;
import co.jaldalio.chatapp.utils.CaptchaUtils;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.LumoGamePayDialog;

import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * H5 游戏容器。
 * <p>H5 页面通过注入的 {@code lumoWalletNative} 桥发起支付，原生侧校验钱包密码开关、
 * 必要时引导设置钱包密码，再展示支付弹窗并把结果回传给页面。
 */
public class LumoGameActivity extends BaseActivity<ILumoGameView, LumoGamePresenter>
        implements ILumoGameView {

    private static final String TAG = "LumoGameActivity";

    /**
     * Name shared by the WebMessageListener, the JavascriptInterface and the
     * window.lumoWalletNative lookup inside BRIDGE_SCRIPT, so all three must stay identical.
     */
    private static final String NATIVE_PAY_OBJECT = "lumoWalletNative";

    /**
     * Compared as a string with the "code" field of a deduction response; a match keeps the pay
     * dialog open for another try instead of ending the session.
     */
    private static final String WRONG_PASSWORD_CODE = "220";

    /**
     * Counter kept on the activity's own Intent so it survives recreate(); onPageFinished removes
     * it, so the limit only counts crashes that happen before any page completes. With a limit of
     * 1: the first crash sees 0, stores 1 and recreates; a second crash before a page finishes
     * sees 1 and finishes the activity.
     */
    private static final String EXTRA_RENDERER_RECOVERY_COUNT = "lumoGameRendererRecoveryCount";
    private static final int MAX_RENDERER_RECOVERY_COUNT = 1;

    /**
     * Idempotent installer: when window.LumoWallet already carries __nativeBridge it only
     * re-aliases the lowercase name and returns, so repeated injection never replaces the pending
     * map and orphans waiting promises. pay copies the own properties of params, adds requestId,
     * stores resolve/reject under that id and posts the JSON string; a missing native object or a
     * throwing postMessage rejects at once. _receive resolves and deletes the matching entry with
     * message.response, ignoring unknown or already answered ids, so native failure codes reach
     * the page as resolved values.
     */
    private static final String BRIDGE_SCRIPT = "(function () {\n"
            + "  if (window.LumoWallet && window.LumoWallet.__nativeBridge === true) {\n"
            + "    window.lumowallet = window.LumoWallet;\n"
            + "    return;\n"
            + "  }\n"
            + "  var pending = Object.create(null);\n"
            + "  function makeRequestId() {\n"
            + "    if (window.crypto && typeof window.crypto.randomUUID === 'function') {\n"
            + "      return window.crypto.randomUUID();\n"
            + "    }\n"
            + "    return Date.now().toString(36) + '-' + Math.random().toString(36).slice(2);\n"
            + "  }\n"
            + "  var wallet = {\n"
            + "    __nativeBridge: true,\n"
            + "    pay: function (params) {\n"
            + "      return new Promise(function (resolve, reject) {\n"
            + "        var nativeBridge = window.lumoWalletNative;\n"
            + "        if (!nativeBridge || typeof nativeBridge.postMessage !== 'function') {\n"
            + "          reject(new Error('LumoWallet native bridge is unavailable'));\n"
            + "          return;\n"
            + "        }\n"
            + "        var requestId = makeRequestId();\n"
            + "        var payload = {};\n"
            + "        var key;\n"
            + "        for (key in (params || {})) {\n"
            + "          if (Object.prototype.hasOwnProperty.call(params, key)) {\n"
            + "            payload[key] = params[key];\n"
            + "          }\n"
            + "        }\n"
            + "        payload.requestId = requestId;\n"
            + "        pending[requestId] = { resolve: resolve, reject: reject };\n"
            + "        try {\n"
            + "          nativeBridge.postMessage(JSON.stringify(payload));\n"
            + "        } catch (error) {\n"
            + "          delete pending[requestId];\n"
            + "          reject(error);\n"
            + "        }\n"
            + "      });\n"
            + "    },\n"
            + "    _receive: function (message) {\n"
            + "      if (!message || !message.requestId) return;\n"
            + "      var callback = pending[message.requestId];\n"
            + "      if (!callback) return;\n"
            + "      delete pending[message.requestId];\n"
            + "      callback.resolve(message.response);\n"
            + "    }\n"
            + "  };\n"
            + "  window.LumoWallet = wallet;\n"
            + "  window.lumowallet = wallet;\n"
            + "})();";

    @BindView(R.id.ll_root_view)
    LinearLayout llRootView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Set to null after a renderer crash or in onDestroy; sendResponse checks for null before
     * evaluating script.
     */
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.web_progress)
    ProgressBar progressBar;

    /**
     * Launch URL from the "webUrl" extra; its scheme and authority define the only origin allowed
     * to use the payment bridge.
     */
    private String webUrl;
    /**
     * Handle of the document-start script; null on the legacy path or after the crashed WebView is
     * destroyed, and removed in onDestroy.
     */
    private ScriptHandler bridgeScriptHandler;
    /**
     * True only after both the listener and the document-start script were registered; it decides
     * whether injectLegacyBridge runs and which bridge onDestroy tears down.
     */
    private boolean modernPaymentBridge;

    /**
     * Open requests keyed by the page's requestId; an entry means the request has not been
     * answered yet, and a null dialog means it is still before the pay dialog stage.
     */
    private final Map<String, PaymentSession> paymentSessions = new HashMap<>();

    /**
     * Only one request can be in wallet password setup at a time; the activity results carry no
     * requestId, so their handlers read it from here.
     */
    private String walletSetupRequestId;
    /**
     * Created once and reused; its content view is rebuilt on each show so the buttons capture the
     * current requestId.
     */
    private Dialog walletReminderDialog;
    private GTCaptcha4Client captchaClient;
    /**
     * Time of the last accepted confirm tap, used for the one-second debounce in the reminder
     * dialog.
     */
    private long lastWalletSetupClickTime;

    /**
     * Registered as field initializers so registration happens before the activity starts, as
     * registerForActivityResult requires; each result is routed to its handler.
     */
    private final ActivityResultLauncher<Intent> walletEmailVerificationLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> handleWalletEmailVerificationResult(result.getResultCode(), result.getData()));

    private final ActivityResultLauncher<Intent> walletPasswordSetupLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> handleWalletPasswordSetupResult(result.getResultCode()));

    @Override
    protected int getLayout() {
        return R.layout.activity_lumo_game;
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return false;
    }

    @Override
    protected LumoGamePresenter createPresenter() {
        return new LumoGamePresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        InsetHelper.applyImeAndNavInsetMargin(webView);
        ivBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        webUrl = getIntent().getStringExtra("webUrl");
        if (TextUtils.isEmpty(webUrl)) {
            ToastUtil.showCenter(this, getString(R.string.lumo_game_webview_load_failed));
            finish();
            return;
        }
        configureWebView();
        installPaymentBridge();
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (!request.isForMainFrame()) {
                    return false;
                }
                Uri uri = request.getUrl();
                String url = uri.toString();
                Log.e("splash", "url = " + url);
                // Returning true cancels this navigation, so the current game page stays
                // displayed.
                if ("about:blank".equalsIgnoreCase(url)) {
                    return true;
                }
                String scheme = uri.getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    return false;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets the external app open in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("WebView", "未找到可以处理的应用: " + url);
                    }
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Legacy path only: earliest point to define window.LumoWallet without
                // document-start scripts; the second injection in onPageFinished is harmless
                // because the script returns early once installed.
                injectLegacyBridge(view);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                injectLegacyBridge(view);
                // A page that finished loading resets the crash counter, so a later crash gets
                // another recovery attempt.
                getIntent().removeExtra(EXTRA_RENDERER_RECOVERY_COUNT);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Recreating the Activity once lets Android build a fresh WebView instead of showing a white screen.
                Log.e(TAG, "WebView renderer exited. didCrash=" + detail.didCrash()
                        + ", priority=" + detail.rendererPriorityAtExit());
                recoverFromRendererExit(view);
                // Returning true reports the exit as handled; returning false would make the
                // system kill the app process.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar == null) {
                    return;
                }
                progressBar.setProgress(newProgress);
                // The bar is hidden once progress reaches 100 and shown again when a new load
                // reports less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(webUrl);
    }

    private void configureWebView() {
        // JavaScript and DOM storage are needed by the game and the bridge; file and content
        // access are off, mixed content is never allowed and third-party cookies are refused. Zoom
        // is disabled and text zoom is fixed at 100 so the game layout doesn't scale. Remote
        // debugging is enabled only when APIService.RELEASE is false.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setTextZoom(100);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSafeBrowsingEnabled(true);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, false);
        WebView.setWebContentsDebuggingEnabled(!APIService.RELEASE);
    }

    /**
     * 优先使用 AndroidX WebMessageListener（仅允许当前页面 origin）与 document-start 脚本，
     * 使 window.LumoWallet.pay 在页面脚本运行前就绪；不支持时回退到 JavascriptInterface。
     */
    private void installPaymentBridge() {
        Uri uri = Uri.parse(webUrl);
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        boolean listenerSupported = WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER);
        boolean documentStartSupported = WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT);
        // Both features are required together: the listener alone would leave window.LumoWallet
        // undefined, because legacy injection is skipped in modern mode. An empty scheme or
        // authority, as with a relative or malformed URL, cannot form an origin rule.
        if (TextUtils.isEmpty(scheme)
                || TextUtils.isEmpty(authority)
                || !listenerSupported
                || !documentStartSupported) {
            Log.e(TAG, "Use legacy payment bridge. listener=" + listenerSupported
                    + ", documentStart=" + documentStartSupported);
            installLegacyPaymentBridge();
            return;
        }

        // Pages and frames of any other origin neither get the script nor can post to the
        // listener, so navigating away from this origin also removes payment access.
        Set<String> allowedOriginRules = Collections.singleton(scheme + "://" + authority);
        try {
            WebViewCompat.addWebMessageListener(
                    webView,
                    NATIVE_PAY_OBJECT,
                    allowedOriginRules,
                    (view, message, sourceOrigin, isMainFrame, replyProxy) ->
                            handlePayRequest(message.getData()));
            bridgeScriptHandler = WebViewCompat.addDocumentStartJavaScript(
                    webView,
                    BRIDGE_SCRIPT,
                    allowedOriginRules);
            // Set only after both registrations returned, so a failure in either leaves the legacy
            // mode selected.
            modernPaymentBridge = true;
        } catch (RuntimeException e) {
            Log.e(TAG, "Modern payment bridge unavailable", e);
            // The listener may already be registered when the script call failed; removing it
            // first keeps the name from being claimed twice once the JavascriptInterface is added.
            try {
                WebViewCompat.removeWebMessageListener(webView, NATIVE_PAY_OBJECT);
            } catch (RuntimeException ignored) {
                // 不支持该能力时没有旧 listener 需要清理。
            }
            bridgeScriptHandler = null;
            installLegacyPaymentBridge();
        }
    }

    /**
     * 旧内核通过 JavascriptInterface 暴露 native bridge；桥脚本在 onPageStarted 与 onPageFinished 中注入。
     */
    private void installLegacyPaymentBridge() {
        modernPaymentBridge = false;
        // The origin check for this path lives in LegacyPayBridge.postMessage.
        webView.addJavascriptInterface(new LegacyPayBridge(), NATIVE_PAY_OBJECT);
    }

    private boolean isGameOrigin(String url) {
        // Compares scheme and authority case-insensitively, so "HTTPS" and "https" match while a
        // different port makes the authorities differ. String.valueOf turns a null component into
        // "null", so two URLs both lacking an authority compare equal.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(webUrl)) {
            return false;
        }
        Uri expected = Uri.parse(webUrl);
        Uri actual = Uri.parse(url);
        return String.valueOf(expected.getScheme()).equalsIgnoreCase(String.valueOf(actual.getScheme()))
                && String.valueOf(expected.getAuthority()).equalsIgnoreCase(String.valueOf(actual.getAuthority()));
    }

    private void injectLegacyBridge(WebView targetWebView) {
        // No-op on the modern path, where the document-start script already installs the bridge.
        if (!modernPaymentBridge && targetWebView != null) {
            targetWebView.evaluateJavascript(BRIDGE_SCRIPT, null);
        }
    }

    private void recoverFromRendererExit(WebView crashedWebView) {
        // A WebView whose renderer exited can't be reused, so it is detached and destroyed;
        // clearing the field makes sendResponse and onDestroy skip it. If the retry limit is
        // reached or the activity is already closing, it shows a toast and finishes; otherwise it
        // stores the incremented count and recreates.
        if (crashedWebView == null) {
            return;
        }
        ViewParent parent = crashedWebView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(crashedWebView);
        }
        crashedWebView.destroy();
        if (webView == crashedWebView) {
            webView = null;
            bridgeScriptHandler = null;
        }

        int retryCount = getIntent().getIntExtra(EXTRA_RENDERER_RECOVERY_COUNT, 0);
        if (retryCount >= MAX_RENDERER_RECOVERY_COUNT || isFinishing() || isDestroyed()) {
            ToastUtil.showCenter(this, getString(R.string.lumo_game_webview_load_failed));
            finish();
            return;
        }

        getIntent().putExtra(EXTRA_RENDERER_RECOVERY_COUNT, retryCount + 1);
        // Posting defers recreate() until after the WebViewClient callback returns; recreate keeps
        // the same Intent, so the stored count is read by the new instance.
        getWindow().getDecorView().post(this::recreate);
    }

    private void handlePayRequest(String rawWebMessage) {
        // The requestId is read first with org.json so that a failure in
        // LumoGamePayRequest.fromJson still answers that id with -3. If the message isn't JSON at
        // all, requestId stays empty and _receive ignores the response because an empty id is
        // falsy. The session is stored before the presenter call so its callbacks can find it, and
        // the loading indicator stays until a callback dismisses it.
        String requestId = "";
        try {
            requestId = new JSONObject(rawWebMessage).optString("requestId", "");
            Log.e("splash", "webUrl = " + rawWebMessage);
            LumoGamePayRequest request = LumoGamePayRequest.fromJson(rawWebMessage);
            paymentSessions.put(request.requestId, new PaymentSession(request));
            showLoading();
            mPresenter.requestWalletSetting(request.requestId);
        } catch (Exception e) {
            sendResponse(requestId, createLocalResult(-3, "支付失败"));
        }
    }

    @Override
    public void showWalletSetting(String requestId, Result<WalletSetting> result) {
        // Callbacks for a session that is gone or already showing its pay dialog are ignored. A
        // null result, a code other than 200 or missing data fails the request with -3, using the
        // server message or net_error. password_lock_switch == 1 goes straight to the balance
        // request with loading still shown; any other value dismisses loading and starts the
        // wallet password reminder.
        runOnUiThread(() -> {
            PaymentSession session = paymentSessions.get(requestId);
            if (session == null || session.dialog != null) {
                return;
            }
            if (result == null || result.getCode() != 200 || result.getData() == null) {
                failBeforePayment(requestId, result == null ? getString(R.string.net_error) : result.getMsg());
                return;
            }
            if (result.getData().password_lock_switch == 1) {
                requestMerchantBalance(session);
                return;
            }

            dismissLoading();
            showWalletPasswordReminder(session);
        });
    }

    @Override
    public void showWalletSettingError(String requestId, String error) {
        runOnUiThread(() -> failBeforePayment(requestId, error));
    }

    @Override
    public void showWalletVerifyCodeResult(String requestId, BaseModel baseModel) {
        runOnUiThread(() -> {
            dismissLoading();
            if (!isPendingWalletSetup(requestId)) {
                return;
            }
            if (baseModel != null && baseModel.isCode()) {
                walletEmailVerificationLauncher.launch(new Intent(this, WalletForgetPwdActivity.class)
                        .putExtra("type", "setWalletPasswordLock"));
            } else {
                ToastUtil.showCenter(this,
                        baseModel == null || TextUtils.isEmpty(baseModel.msg)
                                ? getString(R.string.net_error)
                                : baseModel.msg);
                failWalletSetup(requestId);
            }
        });
    }

    @Override
    public void showWalletVerifyCodeError(String requestId, String error) {
        runOnUiThread(() -> {
            dismissLoading();
            if (!isPendingWalletSetup(requestId)) {
                return;
            }
            if (!TextUtils.isEmpty(error)) {
                ToastUtil.showCenter(this, error);
            }
            failWalletSetup(requestId);
        });
    }

    // ==================== Server-aware Lumo Wallet setup ====================

    private void showWalletPasswordReminder(PaymentSession session) {
        // If another request already holds the setup slot, this one fails at once with -3; the
        // same requestId coming back reuses the slot.
        if (!TextUtils.isEmpty(walletSetupRequestId)
                && !TextUtils.equals(walletSetupRequestId, session.request.requestId)) {
            failWalletSetup(session.request.requestId);
            return;
        }
        walletSetupRequestId = session.request.requestId;
        if (walletReminderDialog == null) {
            walletReminderDialog = new Dialog(this, R.style.customDialogStyle);
        }
        walletReminderDialog.setContentView(createWalletReminderView(session.request.requestId));
        // Not cancelable, so only the two buttons close it, and each one either fails the setup or
        // continues to the captcha.
        walletReminderDialog.setCancelable(false);
        walletReminderDialog.show();
    }

    private View createWalletReminderView(String requestId) {
        View view = View.inflate(this, R.layout.wallet_remind_kyc, null);
        ImageView topImage = view.findViewById(R.id.iv_top_img);
        TextView contentView = view.findViewById(R.id.tv_content);
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        TextView confirmView = view.findViewById(R.id.tv_now_set);

        topImage.setImageResource(R.drawable.icon_remind_email_top);
        contentView.setText(R.string.wallet_verify_email);
        confirmView.setText(R.string.tv_ensure);
        confirmView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_yellow_bg));

        cancelView.setOnClickListener(v -> {
            // Declining the reminder answers the page with -3 and frees the setup slot.
            walletReminderDialog.dismiss();
            failWalletSetup(requestId);
        });
        confirmView.setOnClickListener(v -> {
            // Taps within 1000 ms of the last accepted tap are ignored: accepted at 5000 ms, a tap
            // at 5600 is dropped and one at 6100 is accepted.
            if (System.currentTimeMillis() - lastWalletSetupClickTime < 1000) {
                return;
            }
            lastWalletSetupClickTime = System.currentTimeMillis();
            walletReminderDialog.dismiss();
            verifyWalletCaptcha(requestId);
        });
        return view;
    }

    private void verifyWalletCaptcha(String requestId) {
        // Any previous client is destroyed before a new one is built. Every listener rechecks
        // isPendingWalletSetup because the setup may have failed or been cleared while the captcha
        // was open. Success with status true shows loading and asks the presenter for a verify
        // code using the captcha message; status false fails the setup. The failure message is
        // parsed as CaptchaError JSON only to toast its text; the setup fails whether or not
        // parsing works. Loading is dismissed when the captcha's web view appears.
        if (!isPendingWalletSetup(requestId)) {
            return;
        }
        if (captchaClient != null) {
            captchaClient.destroy();
        }
        captchaClient = CaptchaUtils.newGTCaptcha4Client(this, true)
                .addOnSuccessListener((status, message) -> {
                    if (!isPendingWalletSetup(requestId)) {
                        return;
                    }
                    if (status) {
                        showLoading();
                        mPresenter.requestWalletVerifyCode(requestId, message);
                    } else {
                        failWalletSetup(requestId);
                    }
                })
                .addOnFailureListener(message -> {
                    if (!isPendingWalletSetup(requestId)) {
                        return;
                    }
                    try {
                        CaptchaError error = new Gson().fromJson(message, CaptchaError.class);
                        if (error != null && !TextUtils.isEmpty(error.getMsg())) {
                            ToastUtil.showCenter(this, error.getMsg());
                        }
                    } catch (Exception ignored) {
                        // 错误内容无法解析时忽略，仍按设置失败处理。
                    }
                    failWalletSetup(requestId);
                })
                .addOnWebViewShowListener(this::dismissLoading)
                .verifyWithCaptcha();
    }

    private void handleWalletEmailVerificationResult(int resultCode, Intent data) {
        // An empty slot means no setup is running, for example after the activity was recreated,
        // since the field isn't saved. It needs RESULT_OK and a non-empty "authCode" extra, which
        // is forwarded to WalletPwdActivity in "set" mode.
        String requestId = walletSetupRequestId;
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        String authCode = data == null ? null : data.getStringExtra("authCode");
        if (resultCode != RESULT_OK || TextUtils.isEmpty(authCode)) {
            failWalletSetup(requestId);
            return;
        }
        walletPasswordSetupLauncher.launch(new Intent(this, WalletPwdActivity.class)
                .putExtra("type", "set")
                .putExtra("authCode", authCode));
    }

    private void handleWalletPasswordSetupResult(int resultCode) {
        // On success it records passwordLockSwitch = 1 in shared preferences, frees the setup slot
        // and resumes the same session at the balance step with loading shown; a session that
        // vanished or already shows its dialog is left alone.
        String requestId = walletSetupRequestId;
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        if (resultCode != RESULT_OK) {
            failWalletSetup(requestId);
            return;
        }

        SharedPrefsHelper.putValue("passwordLockSwitch", 1);
        walletSetupRequestId = null;
        PaymentSession session = paymentSessions.get(requestId);
        if (session == null || session.dialog != null) {
            return;
        }
        showLoading();
        requestMerchantBalance(session);
    }

    private boolean isPendingWalletSetup(String requestId) {
        // True only while this request owns the setup slot and its session is still open.
        return TextUtils.equals(walletSetupRequestId, requestId)
                && paymentSessions.containsKey(requestId);
    }

    private void requestMerchantBalance(PaymentSession session) {
        // merchantId and token_symbol come unchanged from the page's pay request.
        mPresenter.requestMerchantBalance(
                session.request.requestId,
                session.request.merchantId,
                session.request.token_symbol);
    }

    private void failWalletSetup(String requestId) {
        // The slot is freed only when this request owns it, so a second request rejected in
        // showWalletPasswordReminder doesn't release the first one's slot.
        if (TextUtils.equals(walletSetupRequestId, requestId)) {
            walletSetupRequestId = null;
        }
        failBeforePayment(requestId, "支付失败");
    }

    private void failBeforePayment(String requestId, String message) {
        // Answers only while the session exists and has no pay dialog; after the dialog appears,
        // endings go through onCancel or finishPayment. Comparing the removed value with the
        // looked-up session makes the answer happen once.
        dismissLoading();
        PaymentSession paymentSession = paymentSessions.get(requestId);
        if (paymentSession != null && paymentSession.dialog == null
                && paymentSessions.remove(requestId) == paymentSession) {
            sendResponse(requestId, createLocalResult(-3,
                    TextUtils.isEmpty(message) ? "支付失败" : message));
        }
    }

    private void showPayDialog(PaymentSession paymentSession, String balance,
                               String tokenSymbol, String merchantName) {
        LumoGamePayRequest request = paymentSession.request;
        paymentSession.dialog = new LumoGamePayDialog(this, request, new LumoGamePayDialog.Listener() {
            @Override
            public void onConfirm(String password) {
                if (!isCurrentSession(paymentSession)) {
                    return;
                }
                paymentSession.dialog.setLoading(true);
                mPresenter.deduct(request, password);
            }

            @Override
            public void onCancel() {
                // Removing and comparing means a cancel after a result has already finished the
                // session sends nothing; otherwise the page gets -2.
                if (paymentSessions.remove(request.requestId) != paymentSession) {
                    return;
                }
                sendResponse(request.requestId, createLocalResult(-2, "用户取消支付"));
            }
        });
        paymentSession.dialog.show();
        paymentSession.dialog.setBalance(balance, tokenSymbol);
        paymentSession.dialog.setMerchantName(merchantName);
    }

    private boolean isCurrentSession(PaymentSession session) {
        return session != null && paymentSessions.get(session.request.requestId) == session;
    }

    // ==================== LumoPay ====================

    @Override
    public void showMerchantBalance(String requestId, JsonObject result) {
        // Reads data.total_balance, data.token_symbol and data.merchant_name; it needs a success
        // code and a non-null total_balance, and the other two default to "". Example:
        // {"code":10200,"data":{"total_balance":12.5}} opens the dialog with balance "12.5" and an
        // empty symbol and merchant name, while a missing or null "data" fails with the server msg
        // or "Network Error".
        runOnUiThread(() -> {
            PaymentSession paymentSession = paymentSessions.get(requestId);
            if (paymentSession == null || paymentSession.dialog != null) {
                return;
            }
            dismissLoading();
            JsonObject data = result == null ? null : getObject(result, "data");
            JsonElement totalBalance = data == null ? null : data.get("total_balance");
            JsonElement tokenSymbol = data == null ? null : data.get("token_symbol");
            JsonElement merchantName = data == null ? null : data.get("merchant_name");
            if (!isSuccess(result) || totalBalance == null || totalBalance.isJsonNull()) {
                failMerchantBalance(requestId, getMerchantBalanceMessage(result));
                return;
            }
            showPayDialog(paymentSession, totalBalance.getAsString(),
                    tokenSymbol == null || tokenSymbol.isJsonNull() ? "" : tokenSymbol.getAsString(),
                    merchantName == null || merchantName.isJsonNull() ? "" : merchantName.getAsString());
        });
    }

    @Override
    public void showMerchantBalanceError(String requestId, String error) {
        runOnUiThread(() -> failMerchantBalance(requestId, error));
    }

    private void failMerchantBalance(String requestId, String message) {
        // Same single-answer rule as failBeforePayment, but falls back to "Network Error" when the
        // message is empty.
        dismissLoading();
        PaymentSession paymentSession = paymentSessions.get(requestId);
        if (paymentSession != null && paymentSession.dialog == null
                && paymentSessions.remove(requestId) == paymentSession) {
            sendResponse(requestId, createLocalResult(-3,
                    TextUtils.isEmpty(message) ? "Network Error" : message));
        }
    }

    @Override
    public void showLumoPayResult(String requestId, JsonElement result) {
        // A null result ends the session with -4. A wrong-password code keeps the session and
        // dialog, clears the password input and toasts the server msg, or password_error. Any
        // other response, success or failure, is forwarded to the page unchanged.
        runOnUiThread(() -> {
            if (!paymentSessions.containsKey(requestId)) {
                return;
            }
            if (result == null) {
                finishPayment(requestId, createLocalResult(-4, "支付结果待确认"));
                return;
            }
            // 密码错误时保留弹窗，重置输入让用户重试。
            if (isWrongPasswordResponse(result)) {
                PaymentSession paymentSession = paymentSessions.get(requestId);
                if (paymentSession == null || paymentSession.dialog == null) {
                    return;
                }
                paymentSession.dialog.resetPasswordInput();
                ToastUtil.showCenter(this, getResponseMessage(result));
                return;
            }

            finishPayment(requestId, result);
        });
    }

    private boolean isWrongPasswordResponse(JsonElement result) {
        // The code is compared as a string, so both the number 220 and the string "220" match,
        // while 220.5 gives "220.5" and doesn't.
        if (result == null || !result.isJsonObject()) {
            return false;
        }
        JsonElement code = result.getAsJsonObject().get("code");
        return code != null && code.isJsonPrimitive()
                && WRONG_PASSWORD_CODE.equals(code.getAsString());
    }

    private String getResponseMessage(JsonElement result) {
        // Falls back to password_error when there is no usable primitive msg.
        if (result == null || !result.isJsonObject()) {
            return getString(R.string.password_error);
        }
        JsonElement msg = result.getAsJsonObject().get("msg");
        if (msg == null || msg.isJsonNull() || !msg.isJsonPrimitive()) {
            return getString(R.string.password_error);
        }
        return msg.getAsString();
    }

    private String getMerchantBalanceMessage(JsonObject result) {
        // Falls back to "Network Error" when the result or a usable primitive msg is missing.
        if (result == null) {
            return "Network Error";
        }
        JsonElement msg = result.get("msg");
        if (msg == null || msg.isJsonNull() || !msg.isJsonPrimitive()) {
            return "Network Error";
        }
        return msg.getAsString();
    }
    @Override
    public void showLumoPayError(String requestId, String error) {
        // A network error during deduction ends the session with the same -4 as a null result,
        // unlike the -3 used for failures before the pay dialog.
        runOnUiThread(() -> {
            if (!paymentSessions.containsKey(requestId)) {
                return;
            }

            finishPayment(requestId, createLocalResult(-4, "支付结果待确认"));
        });
    }

    private void finishPayment(String requestId, JsonElement response) {
        // Removing first makes a second result for the same id find nothing; the dialog, if any,
        // is closed through dismissAfterResult before the page is answered.
        PaymentSession paymentSession = paymentSessions.remove(requestId);
        if (paymentSession == null) {
            return;
        }
        if (paymentSession.dialog != null) {
            paymentSession.dialog.dismissAfterResult();
        }
        sendResponse(requestId, response);
    }

    // ==================== WebView Bridge ====================

    private JsonObject createLocalResult(int code, String msg) {
        // Builds a {"code": ..., "msg": ...} object in the same shape as server responses, so the
        // page reads local and server results alike.
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    private void sendResponse(String requestId, JsonElement response) {
        // Wraps the response as {"requestId": ..., "response": ...}, the shape _receive expects;
        // when the WebView is gone after a renderer crash or destroy, the answer is dropped.
        if (webView == null) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("requestId", requestId);
        message.add("response", response);
        sendBridgeMessage(message);
    }

    private void sendBridgeMessage(JsonObject message) {
        // message is Gson-serialized JSON, embedded directly as a JS object literal.
        String script = "(function (message) {"
                + "var wallet = window.LumoWallet || window.lumowallet;"
                + "if (wallet && typeof wallet._receive === 'function') {"
                + "wallet._receive(message);"
                + "}"
                + "})(" + message + ");";
        webView.evaluateJavascript(script, null);
    }

    private boolean isSuccess(JsonObject result) {
        // A missing, null or non-numeric code becomes -1 and counts as failure; only 200 and 10200
        // count as success.
        int code = getCode(result, -1);
        return code == 200 || code == 10200;
    }

    private int getCode(JsonObject result, int defaultValue) {
        // getAsInt also parses numeric strings, so "200" gives 200, while "abc" throws and returns
        // defaultValue.
        if (result == null || !result.has("code") || result.get("code").isJsonNull()) {
            return defaultValue;
        }
        try {
            return result.get("code").getAsInt();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private JsonObject getObject(JsonObject root, String name) {
        // Returns null when the member is missing or isn't an object, for example a null or array
        // "data".
        JsonElement element = root.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    @Override
    protected void onDestroy() {
        if (walletReminderDialog != null) {
            walletReminderDialog.dismiss();
            walletReminderDialog = null;
        }
        if (captchaClient != null) {
            captchaClient.destroy();
            captchaClient = null;
        }
        walletSetupRequestId = null;
        for (PaymentSession paymentSession : paymentSessions.values()) {
            if (paymentSession.dialog != null) {
                paymentSession.dialog.setOnCancelListener(null);
                paymentSession.dialog.dismiss();
            }
        }
        paymentSessions.clear();

        if (webView != null) {
            if (modernPaymentBridge) {
                if (bridgeScriptHandler != null) {
                    bridgeScriptHandler.remove();
                    bridgeScriptHandler = null;
                }
                try {
                    // Failing to remove the listener doesn't stop the remaining cleanup.
                    WebViewCompat.removeWebMessageListener(webView, NATIVE_PAY_OBJECT);
                } catch (RuntimeException ignored) {
                    // WebView 可能正在销毁，移除监听失败时继续释放资源。
                }
            } else {
                webView.removeJavascriptInterface(NATIVE_PAY_OBJECT);
            }
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Session objects are compared by identity, so a session replaced in the map under the same
     * requestId fails the checks in isCurrentSession and the remove-and-compare steps.
     */
    private static final class PaymentSession {
        final LumoGamePayRequest request;
        LumoGamePayDialog dialog;

        PaymentSession(LumoGamePayRequest request) {
            this.request = request;
        }
    }

    private final class LegacyPayBridge {
        /**
         * JavascriptInterface methods run off the main thread, so the work moves to the UI thread.
         * The interface is reachable from whatever page is loaded, so requests are handled only
         * while the WebView's current URL matches the game's scheme and authority and the activity
         * isn't closing.
         */
        @JavascriptInterface
        public void postMessage(final String rawWebMessage) {
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (webView == null || !isGameOrigin(webView.getUrl())) {
                    return;
                }
                handlePayRequest(rawWebMessage);
            });
        }
    }
}
