/*
 * Shows a complaint form as a web page inside a WebView and connects it to the app. The start URL
 * is built from a stored base URL, APIService.complaintUrl and a language tag. After each page
 * from that origin finishes loading, the user id and a JSON complaint payload are pushed into the
 * page. A UmiTask object is exposed to page scripts as "umitask". Picked images are uploaded to
 * AWS one by one, and once all are accounted for, their URLs go back to the page through
 * web_app.send_photo_list. Back navigation walks the web history until the start URL is reached,
 * and only then closes the activity.
 */
package co.jaldalio.chatapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.PersonComplaint;
import co.jaldalio.chatapp.model.UmiTask;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.LanUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.matisse.GifSizeFilter;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;

import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

import rx.Observer;

public class PersonComplaintActivity extends BaseNormalActivity {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.complaint_web)
    WebView complaintWeb;
    @BindView(R.id.complaint_progress)
    ProgressBar complaintProgress;
    /**
     * complaint_id and type come from the launching intent; type defaults to 0 when the extra is
     * absent.
     */
    private String complaint_id;
    private String userId;
    private int type;
    @BindView(R.id.iv_web_back)
    ImageView ivWebBack;

    private String complaint_msg;

    /**
     * Upload state for one picker result: stringBuilder gathers comma-terminated URLs, size counts
     * handled files, and uris is the batch being processed.
     */
    private StringBuilder stringBuilder;

    private int size;

    private List<Uri> uris;

    private static final int REQUEST_CODE_ALBUM = 1111;
    private String webUrl;

    @Override
    protected int getLayout() {
        return R.layout.activity_personcomplain;
    }

    @Override
    protected void initView() {

        if (getIntent() != null) {
            complaint_id = getIntent().getStringExtra("complaint_id");
            type = getIntent().getIntExtra("type", 0);
        }

        String token = SharedPrefsHelper.getValue("token", "");
        userId = SharedPrefsHelper.getValue("userId", "");

        // The complaint id, customer id, token and type are serialized once into complaint_msg.
        // onPageFinished injects it into every same-origin page.
        PersonComplaint personComplaint = new PersonComplaint();
        personComplaint.setComplaint_id(complaint_id);
        personComplaint.setCustomer_id(userId);
        personComplaint.setToken(token);
        personComplaint.setType(type);

        complaint_msg = new Gson().toJson(personComplaint);

        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        tvNormal.setText(getResources().getString(R.string.person_complaint));

        String language = SharedPrefsHelper.getValue("language", "system");
        String targetLanguage = LanUtil.getTargetLanguage(language, PersonComplaintActivity.this);

        // Every language that doesn't resolve to "zh" gets the English page.
        String languageTag = "en-us";
        if (targetLanguage.equals("zh")) {
            languageTag = "zh-cn";
        }

        // The tag goes at the very end, e.g. base + complaintUrl + "zh-cn". webUrl is also the
        // "start page" that the back handling compares against.
        webUrl = SharedPrefsHelper.getValue("webUrl", "") + APIService.complaintUrl + languageTag;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        WebSettings settings = complaintWeb.getSettings();
        settings.setUseWideViewPort(true);
        // The page relies on JavaScript and DOM storage. File access is turned off, and mixed
        // content runs in compatibility mode.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        complaintWeb.loadUrl(webUrl);
        // Adds the bridge after loadUrl; page scripts reach this activity through the "umitask"
        // name.
        complaintWeb.addJavascriptInterface(new UmiTask(this), "umitask");
        complaintWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面本站的链接还是在当前的webview里跳转，其他站点的链接跳到浏览器那边（不带用户信息和 umitask）
                if (isComplaintOrigin(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // 没有能打开该链接的应用
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs only for pages on the complaint origin, so the user id and the JSON payload
                // never reach other sites. The JSON is passed inside a single-quoted JavaScript
                // string argument.
                if (isComplaintOrigin(url)) {
                    complaintWeb.loadUrl("javascript:info_storage('" + userId + "','" + complaint_msg + "')");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        complaintWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows while loading and hides at exactly 100.
                if (complaintProgress != null) {
                    complaintProgress.setProgress(newProgress);
                    if (newProgress == 100) {
                        complaintProgress.setVisibility(View.GONE);
                    } else {
                        complaintProgress.setVisibility(View.VISIBLE);
                    }
                }


                super.onProgressChanged(view, newProgress);
            }
        });

        ivWebBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @OnClick({R.id.iv_normal_back})
    public void onViewClicked() {

        // The header back arrow goes back a page only when away from the start URL and there is
        // history; otherwise it closes the activity.
        if (!webUrl.equals(complaintWeb.getUrl())) {
            if (complaintWeb.canGoBack()) {
                complaintWeb.goBack();
                return;
            }
        }

        closeActivity();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // Same rule for the hardware back key. Returning true consumes the key only when the
            // WebView actually went back.
            if (complaintWeb.canGoBack() && !webUrl.equals(complaintWeb.getUrl())) {
                complaintWeb.goBack();
                return true;
            }
            // After closeActivity the event still reaches super.onKeyDown.
            closeActivity();

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Detaches and destroys the WebView before finishing, so the page stops before the activity
     * goes away.
     */
    private void closeActivity() {
        if (complaintWeb != null) {
            ViewGroup parent = (ViewGroup) complaintWeb.getParent();
            if (parent != null) {
                parent.removeView(complaintWeb);
            }
            complaintWeb.destroy();
        }
        finish();
    }

    /**
     * Two URLs match when their scheme and authority are equal ignoring case, e.g. "HTTPS" versus
     * "https". Paths and queries are ignored. String.valueOf turns a missing part into "null", so
     * two URLs that both lack a scheme count as equal.
     */
    private boolean isComplaintOrigin(String url) {
        Uri expected = Uri.parse(webUrl);
        Uri actual = Uri.parse(url);
        return String.valueOf(expected.getScheme()).equalsIgnoreCase(String.valueOf(actual.getScheme()))
                && String.valueOf(expected.getAuthority()).equalsIgnoreCase(String.valueOf(actual.getAuthority()));
    }

    /**
     * Lets the user pick up to three images; the result returns to onActivityResult under
     * REQUEST_CODE_ALBUM.
     */
    public void takePhoto() {
        Matisse.from(PersonComplaintActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .theme(R.style.CustomMatisseTheme)
                .maxSelectable(3)
                .addFilter(new GifSizeFilter(320, 320, 12582912))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_ALBUM);
    }

    public void pop_action() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the page with empty content, stops loading and detaches before destroying, so no
        // page work keeps running after the activity is gone.
        if (complaintWeb != null) {
            complaintWeb.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            complaintWeb.stopLoading();
            ViewGroup parent = (ViewGroup) complaintWeb.getParent();
            if (parent != null) {
                parent.removeView(complaintWeb);
            }
            complaintWeb.clearHistory();
            complaintWeb.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ALBUM) {

            uris = Matisse.obtainResult(intent);

            if (uris != null && uris.size() > 0) {

                // A fresh buffer and counter per result, so a later pick doesn't mix with an
                // earlier batch. Each file then starts its own credential request and upload, and
                // these can finish in any order.
                stringBuilder = new StringBuilder();

                size = 0;

                for (int i = 0; i < uris.size(); i++) {

                    // A null file still goes to sumbitFile, which counts it as handled without
                    // uploading it.
                    File f = UriUtils.uri2File(uris.get(i));
                    sumbitFile(f);
                }

            }
        }
    }

    private void sumbitFile(final File file) {

        llProgress.setVisibility(View.VISIBLE);

        if (file != null) {
            // Each file gets its own credentials. A failure at any stage only hides the overlay
            // and shows a toast, and it doesn't advance size.
            APIService.getAwsAuth(new Observer<AWSAuthBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    onUploadFailed();
                }

                @Override
                public void onNext(final AWSAuthBean awsAuthBean) {

                    if (awsAuthBean != null && awsAuthBean.code == BaseModel.CODE_OK) {

                        if (awsAuthBean.data != null) {

                            AwsNetManager.getInstance(MyApplication.getInstance(), awsAuthBean.data).uploadFile(file.getAbsolutePath(), AwsNetManager.REPORT_UPLOAD, null, new AwsNetManager.OnProgressListener() {
                                @Override
                                public void onProgress(int progress) {

                                }

                                @Override
                                public void onSuccess(String imageUrl, String imageIndex) {

                                    // An empty URL is neither appended nor counted, so such a file
                                    // never counts toward completion.
                                    if (!TextUtils.isEmpty(imageUrl)) {

                                        stringBuilder.append(OssNetManager.getOssUrl(imageUrl)).append(",");

                                        size++;

                                        // With three picks returning "a", "b" and "c", size
                                        // reaches 3 on the last success and "a,b,c" (each URL
                                        // after OssNetManager.getOssUrl) is sent to the page.
                                        if (size == uris.size()) {
                                            String sumbitUrl = stringBuilder.substring(0, stringBuilder.toString().length() - 1);

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Runs on the UI thread because WebView calls must
                                                    // happen there. The overlay is hidden only once the
                                                    // page script returns a value.
                                                    complaintWeb.evaluateJavascript("javascript:web_app.send_photo_list('" + sumbitUrl + "')", new ValueCallback<String>() {
                                                        @Override
                                                        public void onReceiveValue(String value) {
                                                            llProgress.setVisibility(View.GONE);
                                                        }
                                                    });

                                                }
                                            });
                                        }

                                    }

                                }

                                @Override
                                public void onFailed() {
                                    onUploadFailed();
                                }
                            });

                        } else {
                            onUploadFailed();
                        }

                    } else {
                        onUploadFailed();
                    }

                }
            });

        } else {
            // Counted as handled, so the others still reach the page; the overlay goes when none is left.
            size++;
            if (size == uris.size()) {
                llProgress.setVisibility(View.GONE);
            }
            ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
        }
    }

    /**
     * Can be called from any callback thread; it hides the overlay and shows the upload-failure
     * toast on the UI thread.
     */
    private void onUploadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llProgress.setVisibility(View.GONE);
                ToastUtil.showCenter(PersonComplaintActivity.this, getResources().getString(R.string.upload_fail));
            }
        });
    }
}
