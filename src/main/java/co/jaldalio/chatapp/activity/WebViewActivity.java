/*
 * Loads one web address from the launching intent into a WebView, with a progress bar that follows
 * loading. initData reads the address and adds a scheme if it has none, then configures the
 * settings and both clients, and finally starts the load. The client keeps http and https
 * navigation inside the view and hands every other scheme to the system. The back arrow and the
 * system back key both step through page history before the screen closes. onDestroy detaches the
 * view and destroys it before the activity itself is torn down.
 */
package co.jaldalio.chatapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;

/**
 * Shows the page named by the "webUrl" extra. "allowJsWindowOpen" lets the page's scripts open
 * windows; it is off unless the caller turns it on.
 */
public class WebViewActivity extends BaseNormalActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.ll_root_view)
    LinearLayout llRootView;
    @BindView(R.id.web_progress)
    ProgressBar progressBar;

    /**
     * Set once in initData, already carrying a scheme by the time it is loaded.
     */
    private String webUrl;

    @Override
    protected int getLayout() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        InsetHelper.applyImeAndNavInsetMargin(webView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        webUrl = getIntent().getStringExtra("webUrl");
        // A null or empty extra closes the screen at once; the return keeps the settings and load
        // below from running on a closing activity.
        if (TextUtils.isEmpty(webUrl)) {
            finish();
            return;
        }
        // Links matched in message text may come without a scheme.
        if (Uri.parse(webUrl).getScheme() == null) {
            webUrl = "http://" + webUrl;
        }
        // Read once; its only use is the window-opening setting below, and a missing extra counts
        // as false.
        boolean allowJsWindowOpen = getIntent().getBooleanExtra("allowJsWindowOpen", false);
        Log.e("splash", "webUrl = " + webUrl);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        // A wide viewport with overview mode lays the page out at its own width and then fits it
        // to the screen. Zoom works by pinch only, because the on-screen controls are hidden.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Media on the page may start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(allowJsWindowOpen);
        settings.setSupportMultipleWindows(false);
        // File and content URLs cannot be loaded, and file pages get no access to other files or
        // origins.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Without this guard, setProgress would throw if the bar is missing when a
                // progress callback arrives.
                if (progressBar == null) {
                    return;
                }
                progressBar.setProgress(newProgress);
                // At 100 the bar hides; any lower value, such as 40, shows it again, so a later
                // navigation brings the bar back.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();
                // http and https load in place; any other scheme goes to an outside app.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    // Returning false lets the WebView load the request itself.
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the outside app start in a task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app handles the scheme, the link is only logged. The method still
                    // returns true, so the WebView does not try to load it either.
                    Log.e("WebView", "no app for " + uri);
                }
                return true;
            }
        });
        webView.loadUrl(webUrl);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            // Back steps through the page history first.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back arrow: page history first, then the default back behaviour.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading stops and both clients are cleared first, so no progress or navigation
            // callback reaches an activity that is being destroyed.
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            ViewParent parent = webView.getParent();
            // WebView.destroy is meant to run only after the view has left the view hierarchy, so
            // the view is removed from its parent first.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }
}
