/*
 * Shows a single web page, taken from the launching intent's "url" extra, in a full-screen
 * WebView. initView reads the address and styles the window. initData then configures the WebView
 * and attaches a progress handler that drives both the progress bar and
 * showLoading/dismissLoading. It also attaches a link handler that sends non-http schemes to other
 * apps, then loads the page. onDestroy stops and destroys the WebView before the base teardown.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;

public class FullWebViewActivity extends BaseNormalActivity {

    /**
     * Set in initView from the intent; it stays null when there is no intent or no "url" extra,
     * and it is what initData loads.
     */
    private String url;

    @BindView(R.id.full_web)
    WebView fullWeb;
    @BindView(R.id.web_progress)
    ProgressBar webProgress;
    @BindView(R.id.rl_root_view)
    RelativeLayout rlRootView;

    @Override
    protected int getLayout() {
        return R.layout.activity_fullweb;
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        // System bar background colour
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        // Ensure the WebView sits above the system navigation bar
        InsetHelper.applyImeAndNavInsetMargin(fullWeb);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }
        Log.e("splash","webUrl = " + url);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // WebView settings
        WebSettings webSettings = fullWeb.getSettings();
        // Pages cannot reach local files or content providers, while JavaScript and DOM storage
        // stay enabled for the loaded site.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE sends every load to the network, so pages are never served from the
        // WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(true);

        fullWeb.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Guards against the bound field having been cleared by the time a late progress
                // callback arrives.
                if(webProgress != null){
                    webProgress.setProgress(newProgress);
                    // Progress runs 0 to 100, and only 100 hides the bar and dismisses loading; at
                    // 70, for example, both stay visible, and showLoading runs again on each
                    // update below 100.
                    if(newProgress == 100){
                        dismissLoading();
                        webProgress.setVisibility(View.GONE);
                    }else{
                        showLoading();
                        webProgress.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        fullWeb.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This local url shadows the field and holds the link being navigated to, not the
                // starting page.
                String url = request.getUrl().toString();
                Log.e("splash","url = " + url);
                // Non-http links are handed to other apps
                if(!url.startsWith("http") && !url.startsWith("https")){
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        // NEW_TASK lets the handling app start in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }catch (Exception ignored){}
                    // If no app handles the scheme, the exception is swallowed, and returning true
                    // still stops the WebView from trying to load the link.
                    return true;
                }
                return false;
            }
        });


        fullWeb.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (fullWeb != null) {
            // Stopping first ends any load in progress, and doing both before super tears the
            // WebView down ahead of the base class's own cleanup.
            fullWeb.stopLoading();
            fullWeb.destroy();
        }
        super.onDestroy();
    }



}
