/*
 * Shows one of two fixed web pages in a WebView: the terms page when the "isServer" extra is true,
 * otherwise the privacy policy page. initView reads the extras and sets the header to the passed
 * title. initData then sets up the WebView and starts the load. While loading, a progress bar
 * tracks the page. Each page title received replaces the header, or hides it when empty.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.utils.StatusBarUtil;

public class ServerWebActivity extends BaseNormalActivity {
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.ticker_progress)
    ProgressBar tickerProgress;
    @BindView(R.id.server_web)
    WebView serverWeb;
    @BindView(R.id.ll_root_view)
    LinearLayout llRootView;
    /**
     * Defaults to false, so a missing extra loads the privacy policy page.
     */
    private boolean isServer;
    private String title;

    @Override
    protected int getLayout() {
        return R.layout.activity_serverweb;
    }

    @Override
    protected void initView() {
        if (null != getIntent()) {
            isServer = getIntent().getBooleanExtra("isServer", false);
            title = getIntent().getStringExtra("title");
        }
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        // The passed title shows only until the page reports its own title in onReceivedTitle.
        if (!TextUtils.isEmpty(title) && null != tvNormal) tvNormal.setText(title);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // No cache means each visit fetches the page again. Wide viewport lets the page's viewport
        // settings size the layout.
        WebSettings settings = serverWeb.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true); //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setDomStorageEnabled(true);
        //设置混合模式
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Loads every link in this same WebView, and returning true marks the navigation as
        // handled here.
        serverWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使用当前的WebView加载这个URL
                view.loadUrl(url);
                return true;
            }
        });
        serverWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (null != tickerProgress) {
                    tickerProgress.setProgress(newProgress);
                    // Only a progress of exactly 100 hides the bar, so a new navigation starting
                    // below 100 shows it again.
                    if (newProgress == 100) {
                        tickerProgress.setVisibility(View.GONE);
                    } else {
                        tickerProgress.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The view may already be unbound when late callbacks arrive, so nothing is
                // touched then.
                if (null == tvNormal) return;
                if (!TextUtils.isEmpty(title)) {
                    tvNormal.setVisibility(View.VISIBLE);
                    tvNormal.setText(title);
                } else {
                    tvNormal.setVisibility(View.GONE);
                }
            }
        });
        if (isServer) {
            serverWeb.loadUrl("https://docs.app.example/terms-of-service");
        } else {
            serverWeb.loadUrl("https://docs.app.example/privacy-policy");
        }
    }

    /**
     * The back icon simply closes the screen.
     */
    @OnClick({R.id.iv_normal_back})
    public void onViewClicked() {
        finish();
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return false;
    }
}
