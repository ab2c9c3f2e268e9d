/*
 * Shows one article in a WebView and lets the user like it, copy its link or share it as a card
 * into chats. initData reads publicId and articleId from the intent and configures the WebView. It
 * then starts a background lookup of the author's name and icon and requests the article from the
 * API. The article's fields are wrapped in a styled HTML page, its body is run through a jsoup
 * safelist, and image and video tags are rewritten before the page is loaded. Sharing opens
 * RecommendCardActvity for a result, builds one message per chosen conversation, stores each
 * message locally with status 0, and sends it over the socket. The socket acknowledgement then
 * updates the stored message and conversation to success (1) or failure (2).
 */
package co.jaldalio.chatapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.BuildMsgHelper;
import co.jaldalio.chatapp.model.Article;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BaseMsgBean;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.LikeArticle;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.ReciveMsgBean;
import co.jaldalio.chatapp.model.SelectBean;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.ImageQrMenu;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.BottomDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

import rx.Observer;

public class ArticleActivity extends BaseNormalActivity {

    /**
     * Request code for the recipient picker; onActivityResult only reacts to results that carry
     * this code together with RESULT_OK.
     */
    private static final int            REQUESTCODE = 111;
    @BindView(R.id.rl_top)
    RelativeLayout    rlTop;
    @BindView(R.id.rl_bootom)
    RelativeLayout    rlBootom;
    @BindView(R.id.web_view)
    WebView           webView;
    @BindView(R.id.tv_error_msg)
    TextView          tvErrorMsg;
    @BindView(R.id.fullscreen_container)
    FrameLayout       fullscreenContainer;
    @BindView(R.id.ll_webview)
    LinearLayout llWebview;
    @BindView(R.id.iv_normal_back)
    ImageView         ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView          tvNormal;
    @BindView(R.id.iv_normal_more)
    ImageView         ivNormalMore;
    @BindView(R.id.tv_right)
    TextView          tvRight;
    @BindView(R.id.ll_like)
    LinearLayout      llLike;
    @BindView(R.id.iv_like)
    ImageView         ivLike;
    @BindView(R.id.tv_like_num)
    TextView          tvLikeNum;
    @BindView(R.id.ll_share)
    LinearLayout      llShare;
    /**
     * Link from the loaded article, copied to the clipboard by the share dialog; it stays null
     * until getContent succeeds.
     */
    private              String            articleUrl;
    private              String            publicId;
    private              String            articleId;
    /**
     * authorIcon and author are written from a pool thread in getPublicContent and read later when
     * share cards are built; they stay null if no single matching friend row is found.
     */
    private              String            authorIcon;
    private              String            author;
    /**
     * Rebuilt by createChatMessageBean for each share result, one entry per recipient;
     * sendMessageCard then iterates it.
     */
    private              List<ChatMessageBean>     chatMessageBeans = new ArrayList<>();
    /**
     * Set from the picker result; createChatMessageBean uses selecteIds when it is non-null and
     * otherwise falls back to selecteBeans, so the second list must be present whenever the first
     * is null.
     */
    private              List<String>              selecteIds;
    private              List<SelectBean>          selecteBeans;
    /**
     * Held only while a fullscreen video view is shown, so that onBackPressed can tell the WebView
     * that the view was dismissed.
     */
    private              WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected int getLayout() {
        return R.layout.activity_article;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.colorPrimaryDark);
        tvNormal.setText("");
        InsetHelper.applyBottomInset(rlBootom);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The extras are read before any request goes out, because both getPublicContent and
        // getContent use these ids.
        if (getIntent() != null) {
            publicId = getIntent().getStringExtra("publicId");
            articleId = getIntent().getStringExtra("articleId");
        }

        showLoading();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_personal_color));
        // Alpha 255 makes the placeholder colour fully opaque while the page loads; appendString
        // later switches the background to white.
        webView.getBackground().setAlpha(255);

        // The like/share bar stays hidden until getContent gets a successful article, so the like
        // and share actions cannot run before articleId has content.
        rlBootom.setVisibility(View.GONE);

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The bridge is exposed to page script as window.ArticleImage; the onclick handlers that
        // webViewBreak adds to every img call ArticleImage.open with the image URL.
        webView.addJavascriptInterface(new ArticleImageBridge(), "ArticleImage");
        // A long press opens the image viewer only when the hit is an image or an image inside a
        // link, where getExtra holds the image URL. Other hits return false so the default
        // handling still runs. An image hit with an empty URL is still consumed.
        webView.setOnLongClickListener(v -> {
            WebView.HitTestResult result = webView.getHitTestResult();
            if (result == null) {
                return false;
            }
            int type = result.getType();
            if (type != WebView.HitTestResult.IMAGE_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                return false;
            }
            if (!TextUtils.isEmpty(result.getExtra())) {
                ImageQrMenu.showViewer(this, result.getExtra());
            }
            return true;
        });

        // Both overloads send every navigation to handleArticleLink, which always returns true, so
        // the article WebView never leaves the generated page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                    WebResourceRequest request) {
                return handleArticleLink(request == null ? null : request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleArticleLink(TextUtils.isEmpty(url)
                        ? null : Uri.parse(url));
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                try {
                    // A 1x1 ARGB_8888 bitmap starts fully transparent, so videos show no default
                    // poster graphic before they play; if creating it fails, the WebView default
                    // is used.
                    return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    return super.getDefaultVideoPoster();
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                customViewCallback = callback;
                setStatusBarVisibility(false);
                llWebview.setVisibility(View.GONE);
                fullscreenContainer.addView(view);
                fullscreenContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                customViewCallback = null;
                setStatusBarVisibility(true);
                fullscreenContainer.setVisibility(View.GONE);
                fullscreenContainer.removeAllViews();
                llWebview.setVisibility(View.VISIBLE);
            }
        });

        getPublicContent();

        // showLoading is called a second time right before the request; loadWebView or the error
        // branches of getContent dismiss it.
        showLoading();
        getContent(articleId);
    }

    /**
     * Runs on the shared fixed pool because it queries the greenDAO database. Only a single
     * matching FriendsInfo row fills author and authorIcon. Zero or several matches, or any
     * exception, leave both fields unchanged.
     */
    private void getPublicContent() {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(publicId))
                            .build().list();
                    if (friendsInfos != null && friendsInfos.size() == 1) {
                        FriendsInfo friendsInfo = friendsInfos.get(0);
                        author = friendsInfo.nickName;
                        authorIcon = friendsInfo.icon;
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Requests the article by the id passed in, which initData gives as articleId. Each callback
     * returns early once the activity is finishing or destroyed, so no views are touched after
     * teardown.
     */
    private void getContent(String publicId) {
        APIService.getArticle(new Observer<Article>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(isFinishing()||isDestroyed()){
                    return;
                }
                dismissLoading();
                ToastUtil.showCenter(ArticleActivity.this, getResources().getString(R.string.request_time_out));
            }

            @Override
            public void onNext(Article information) {
                if(isFinishing()||isDestroyed()){
                    return;
                }
                if (information != null) {
                    // Success needs both CODE_OK and a non-null data object. appendString builds
                    // and loads the page, which also dismisses the loading indicator. The bottom
                    // bar is then shown with the server's like state and count.
                    if (information.code == BaseModel.CODE_OK && information.data != null) {
                        tvErrorMsg.setVisibility(View.GONE);
                        appendString(information.data);
                        articleUrl = information.data.link;
                        rlBootom.setVisibility(View.VISIBLE);
                        ivLike.setImageResource(information.data.isLike ? R.drawable.icon_article_like : R.drawable.icon_article_unlike);
                        tvLikeNum.setText(information.data.likeNum + "");
                    } else {

                        // A non-OK code or missing data shows the server's msg in the error text
                        // view instead of the page.
                        dismissLoading();
                        tvErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(information.msg);
                    }

                } else {
                    // A null response is treated as a network error: a toast is shown and a fixed
                    // no-content message goes into the error view.
                    dismissLoading();
                    tvErrorMsg.setVisibility(View.VISIBLE);
                    ToastUtil.showCenter(ArticleActivity.this, getResources().getString(R.string.net_error));
                    tvErrorMsg.setText(getResources().getString(R.string.no_content));
                }
            }
        }, publicId);
    }

    /**
     * Returning true cancels the WebView's own navigation in every case. http and https links,
     * compared without regard to case, open in WebViewActivity; null URIs and any other scheme are
     * dropped without action.
     */
    private boolean handleArticleLink(Uri uri) {
        if (uri == null) {
            return true;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            startActivity(new Intent(this, WebViewActivity.class)
                    .putExtra("webUrl", uri.toString()));
        }
        return true;
    }

    /**
     * Builds one complete HTML document. The title, author and location are HTML-encoded as plain
     * text, the date is formatted from createDate by TimeUtil.getLastSendTime, and the body
     * content is filtered through sanitizeArticleContent. A null title or content becomes an empty
     * string, and an empty author or location is left out. The inline CSS wraps long words and
     * limits images and videos to the page width.
     */
    private void appendString(Article.DataBean dataBean) {
        webView.setBackgroundColor(Color.WHITE);
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE ")
                .append("html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, ")
                .append("initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">")
                .append("<style>")
                .append("html,body{margin:0;padding:0;background:#FFFFFF;color:#1A1A1A;")
                .append("-webkit-text-size-adjust:100%;}")
                .append("body{font-size:16px;line-height:1.75;padding:16px 16px 24px;")
                .append("overflow-wrap:break-word;word-wrap:break-word;word-break:normal;}")
                .append("h1,h2,h3,h4,h5{color:#070808;line-height:1.35;")
                .append("overflow-wrap:break-word;word-break:normal;}")
                .append(".article-title{margin:0 0 12px;font-size:22px;font-weight:600;}")
                .append(".article-meta{margin:0 0 4px;font-size:13px;line-height:1.5;")
                .append("color:#999999;}")
                .append(".article-author{color:#070808;font-weight:500;}")
                .append(".article-date{margin-bottom:16px;}")
                .append(".article-content p,.article-content li,")
                .append(".article-content div,.article-content span{")
                .append("overflow-wrap:break-word !important;word-break:normal !important;}")
                .append(".article-content a{color:#0189FF;overflow-wrap:anywhere !important;")
                .append("word-break:break-word !important;}")
                .append("img,video{max-width:100%;height:auto;display:block;}")
                .append("pre,code{white-space:pre-wrap;overflow-wrap:anywhere;}")
                .append("</style></head><body>")
                .append("<h1 class=\"article-title\">")
                .append(dataBean.title == null ? "" : TextUtils.htmlEncode(dataBean.title))
                .append("</h1><div class=\"article-meta article-author\">");
        // The author div is always written, so an article without an author keeps an empty meta
        // line and the spacing stays the same.
        if (!TextUtils.isEmpty(dataBean.author)) {
            html.append(TextUtils.htmlEncode(dataBean.author));
        }
        html.append("</div><div class=\"article-meta article-date\">")
                .append(TimeUtil.getLastSendTime(this, dataBean.createDate + ""));
        // The location follows the date after a middle-dot separator, only when it is non-empty.
        if (!TextUtils.isEmpty(dataBean.location)) {
            html.append(" · ").append(TextUtils.htmlEncode(dataBean.location));
        }
        html.append("</div><div class=\"article-content\">")
                .append(dataBean.content != null ? sanitizeArticleContent(dataBean.content) : "")
                .append("</div></body></html>");
        loadWebView(html.toString());
    }

    /**
     * Starts from jsoup's relaxed safelist and adds video, source, figure, figcaption, section and
     * hr. Style and class are allowed on every tag through ":all", and src/poster/controls/size
     * are allowed on video, src/type on source. Any tag or attribute outside this list, including
     * script and inline event handlers, is removed by Jsoup.clean.
     */
    private String sanitizeArticleContent(String content) {
        Safelist safelist = Safelist.relaxed()
                .addTags("video", "source", "figure", "figcaption", "section", "hr")
                .addAttributes(":all", "style", "class")
                .addAttributes("video", "src", "poster", "controls", "width", "height")
                .addAttributes("source", "src", "type");
        return Jsoup.clean(content, safelist);
    }

    /**
     * Called on the UI thread through the bridge. It opens PhotoShowActivity with a single network
     * image at index 0, and ignores empty URLs or calls that arrive while the activity is
     * finishing.
     */
    private void openArticleImage(String imageUrl) {
        if (isFinishing() || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(imageUrl);
        startActivity(new Intent(this, PhotoShowActivity.class)
                .putExtra("index", 0)
                .putExtra("isNet", true)
                .putExtra("bitmaps", imageList));
    }

    /**
     * Methods marked with JavascriptInterface are called by the WebView on a background thread, so
     * open posts to the UI thread before it starts an activity.
     */
    private class ArticleImageBridge {
        @JavascriptInterface
        public void open(String imageUrl) {
            runOnUiThread(() -> openArticleImage(imageUrl));
        }
    }

    /**
     * The page is loaded with a null base URL and UTF-8 encoding after webViewBreak has rewritten
     * its media tags. Relative links in the content therefore have no base to resolve against.
     */
    private void loadWebView(String data) {
        dismissLoading();
        webView.loadDataWithBaseURL(null, webViewBreak(data), "text/html", "utf-8", null);
    }

    //将html中的img标签的宽度，重置为屏幕宽度
    private String webViewBreak(String data) {
        // The string pass inserts playsinline and webkit-playsinline as text into every opening
        // video tag before jsoup parses the page. The jsoup loop below sets the same attributes
        // again as attribute values.
        if (data.length() > 7) {
            if (data.contains("<video")) {
                data = data.replaceAll("<video", "<video playsinline webkit-playsinline ");
            }
        }
        Document doc = Jsoup.parse(data);
        //获取doucment对象
        Elements imgs = doc.getElementsByTag("img");//通过标签查找元素
        Elements videos = doc.getElementsByTag("video");
        for (Element img : imgs) {
            //遍历
            img.attr("width", "100%").attr("height", "auto");
            // Each img gets an inline onclick that stops the default action and event bubbling and
            // hands currentSrc, or src as a fallback, to the ArticleImage bridge. Images inside
            // links therefore open the photo viewer instead of following the link. This handler is
            // added after sanitizeArticleContent, so the clean step does not remove it.
            img.attr("onclick",
                    "event.preventDefault();event.stopPropagation();"
                            + "if(window.ArticleImage){"
                            + "ArticleImage.open(this.currentSrc||this.src);}"
                            + "return false;");
        }
        // Every video is stretched to full width, keeps inline playback and gets a black
        // background. controlsList nodownload is set on each one; the border values are set as
        // plain attributes, not as CSS.
        for (Element img : videos) {
            img.attr("width", "100%").attr("height", "auto");
            img.attr("playsinline", "true");
            img.attr("webkit-playsinline", "true");
            img.attr("border-width", "1px");
            img.attr("border-style", "solid");
            img.attr("border-color", "black");
            img.attr("style", "background: black");
            img.attr("controlsList", "nodownload");
        }
        return doc.toString();
    }


    /**
     * web_view is bound here but has no case in the switch, so taps on it do nothing; only like,
     * share and back are handled.
     */
    @OnClick({R.id.iv_normal_back, R.id.web_view, R.id.ll_share, R.id.ll_like})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_like:
                likeorNotArticle();
                break;
            case R.id.ll_share:
                showShareDialog();
                break;
            case R.id.iv_normal_back:
                onBackPressed();
                break;
        }

    }

    private void showShareDialog() {
        BottomDialog bottomDialog = new BottomDialog(ArticleActivity.this);
        List<BottomDialogBean> data = new ArrayList<>();
        data.add(new BottomDialogBean(getResources().getString(R.string.copy_link)));
        data.add(new BottomDialogBean(getResources().getString(R.string.shared_friend)));

        bottomDialog.setDialogData(data);
        bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String processDate) {
                // pos is the index in the list built above: 0 copies articleUrl, which is null if
                // the article never loaded, and 1 opens the recipient picker for a result.
                switch (pos) {
                    case 0:
                        ClipboardUtils.copyText(articleUrl);
                        ToastUtil.showCenter(ArticleActivity.this, getResources().getString(R.string.clip_content));
                        break;
                    case 1:
                        startActivityForResult(new Intent(ArticleActivity.this, RecommendCardActvity.class).putExtra("articleId", articleId), REQUESTCODE);
                        break;
                }
            }
        });
        bottomDialog.show();

    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags changes only the bits in the FLAG_FULLSCREEN mask, so passing 0 clears
        // fullscreen and passing the flag sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        // A hidden llWebview means a fullscreen video is showing, so back leaves fullscreen
        // instead of closing the activity. The stored callback is cleared before
        // onCustomViewHidden is called, so it is invoked at most once per custom view.
        if (llWebview.getVisibility() == View.GONE) {
            if (customViewCallback != null) {
                WebChromeClient.CustomViewCallback callback = customViewCallback;
                customViewCallback = null;
                callback.onCustomViewHidden();
            }
            setStatusBarVisibility(true);
            fullscreenContainer.setVisibility(View.GONE);
            fullscreenContainer.removeAllViews();
            llWebview.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The clients are detached and the page blanked before destroy, so no page or navigation
        // callbacks reach this finishing activity.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The server decides the new like state; the icon and count are taken from its reply and not
     * flipped locally, so a failed request leaves the display as it was.
     */
    private void likeorNotArticle() {
        showLoading();
        APIService.likeArticle(new Observer<LikeArticle>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(isFinishing()||isDestroyed()){
                    return;
                }
                dismissLoading();
                ToastUtil.showCenter(ArticleActivity.this, getResources().getString(R.string.request_time_out));

            }

            @Override
            public void onNext(LikeArticle likeArticle) {
                if(isFinishing()||isDestroyed()){
                    return;
                }
                dismissLoading();
                if (likeArticle != null) {
                    switch (likeArticle.code) {
                        case BaseModel.CODE_OK:
                            // On CODE_OK this reads likeArticle.data without a null check, so an
                            // OK reply must carry data.
                            ivLike.setImageResource(likeArticle.data.isLike ? R.drawable.icon_article_like : R.drawable.icon_article_unlike);
                            tvLikeNum.setText(likeArticle.data.likeNum + "");
                            break;
                        default:
                            ToastUtil.showCenter(ArticleActivity.this, likeArticle.msg);
                            break;
                    }
                } else {
                    ToastUtil.showCenter(ArticleActivity.this, getResources().getString(R.string.net_error));
                }

            }
        }, articleId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the data intent must be present, since its extras are read directly. Cards
        // are built and sent only when an article object came back; sendHttp then reports the
        // share for articleId.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            Article.DataBean article = (Article.DataBean) data.getSerializableExtra("article");
            boolean isGroup = data.getBooleanExtra("isGroup", false);
            selecteIds = (List<String>) data.getSerializableExtra("selecteIds");
            selecteBeans = (List<SelectBean>) data.getSerializableExtra("selecteBeans");

            if (article != null) {
                createChatMessageBean(article, isGroup);
                sendMessageCard(this, chatMessageBeans);
                sendHttp(articleId);
            }

        }
    }

    /**
     * Reports the share to the server. All three callbacks are empty, so the result and any error
     * are ignored and the chat send does not depend on this call.
     */
    private void sendHttp(String conId) {
        APIService.shareArticle(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel baseModel) {

            }
        }, conId);
    }

    /**
     * Each recipient gets its own pool task. The local message and conversation rows are written
     * first, so the chat list shows the card as pending (status 0) before the socket answers.
     * senderId here holds the target conversation id set in createChatMessageBean, which is why it
     * fills r_uid, con_id and conId.
     */
    private void sendMessageCard(final Activity context, List<ChatMessageBean> chatMessageBeans) {
        for (final ChatMessageBean chatMessageBean : chatMessageBeans) {
            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    BaseMsgBean baseMsgBean = new BaseMsgBean();
                    baseMsgBean.body = chatMessageBean.body;
                    baseMsgBean.s_uid = (String) SharedPrefsHelper.getValue("userId", "");
                    baseMsgBean.r_uid = chatMessageBean.senderId;
                    baseMsgBean.con_id = chatMessageBean.senderId;
                    baseMsgBean.c_msgId = chatMessageBean.msgId;
                    baseMsgBean.m_type = MsgType.MSG_TYPE_215_SHARED;
                    // A recipient whose id equals this literal is sent with CHAT_TYPE_UMI; every
                    // other recipient keeps the personal or group type chosen when the card was
                    // built.
                    if (chatMessageBean.senderId.equals("LUMOOffcial")) {
                        baseMsgBean.c_type = MsgType.CHAT_TYPE_UMI;
                    } else {
                        baseMsgBean.c_type = chatMessageBean.conType;
                    }
                    String conId = chatMessageBean.senderId;
                    final MessageBean sentMessage = insertMessageTable(context, chatMessageBean, baseMsgBean, conId);

                    try {
                        final BaseMsgBean sendMsg = BuildMsgHelper.INSTANCE.buildSendMsgPack(baseMsgBean);
                        // The acknowledgement decides the result: no arguments, a reply that
                        // parses to null, or a non-OK code marks the message as failed. Only
                        // CODE_OK marks it as sent. An exception while building or sending the
                        // packet also counts as failed.
                        SocketManager.getInstance().sendMsg("send_msg", new Gson().toJson(sendMsg), new Ack() {
                            @Override
                            public void call(Object... args) {
                                if (args == null || args.length == 0) {
                                    sendFaild(sentMessage);
                                    return;
                                }
                                Object obj = args[0];
                                ReciveMsgBean rBean = new Gson().fromJson(obj.toString(), ReciveMsgBean.class);
                                if (rBean != null) {
                                    if (rBean.code == BaseModel.CODE_OK) {
                                        sendSucess(rBean, sentMessage);
                                    } else {
                                        sendFaild(sentMessage);
                                    }
                                } else {
                                    sendFaild(sentMessage);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendFaild(sentMessage);
                    }

                }

                // Runs on the pool. It marks the message and its conversation with state 2 only
                // when exactly one conversation row has the message's conId. The 100 ms sleep runs
                // before the update. An interrupt skips both updates.
                private void sendFaild(final MessageBean messageBean) {

                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                            MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                            List<ConversationBean> list = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(messageBean.conId)).list();
                            if (list != null && list.size() == 1) {
                                try {
                                    Thread.sleep(100);

                                    messageBean.status = 2;
                                    // On failure no server id exists, so serverMsgId is set back
                                    // to the local msgId.
                                    messageBean.serverMsgId = messageBean.msgId;
                                    messageBeanDao.update(messageBean);

                                    ConversationBean conversationBean = list.get(0);
                                    conversationBean.lastSendState = 2;
                                    conversationBeanDao.update(conversationBean);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

                // Reloads the stored row by its database id before updating it. The server's send
                // time and message id go on that row, and the conversation time is moved to the
                // server time. The success toast is posted to the UI thread even when no single
                // conversation row matched.
                private void sendSucess(final ReciveMsgBean rBean, final MessageBean messageBean) {

                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                            MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                            List<ConversationBean> list = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(messageBean.conId)).list();
                            if (list != null && list.size() == 1) {

                                MessageBean msgBean = messageBeanDao.load(messageBean.id);
                                msgBean.status = 1;
                                msgBean.sendTime = rBean.s_time + "";
                                msgBean.serverMsgId = rBean.s_msgId;
                                messageBeanDao.update(msgBean);

                                ConversationBean oldConBean = list.get(0);
                                oldConBean.time = msgBean.sendTime;
                                oldConBean.lastSendState = 1;
                                conversationBeanDao.update(oldConBean);
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showCenter(ArticleActivity.this, getResources().getString(R.string.send_success));
                                }
                            });

                        }
                    });

                }
            });

        }
    }

    /**
     * Clears the previous list and makes one shared-card message per recipient, each with a new
     * UUID msgId and the current time. Both branches build the same JSON body from the returned
     * article plus the cached author, authorIcon and publicId. They differ only in where the chat
     * type comes from: each SelectBean's own isGroup, or one isGroup flag for the whole id list.
     */
    private void createChatMessageBean(Article.DataBean article, boolean isGroup) {
        chatMessageBeans.clear();
        if (selecteIds == null) {
            for (SelectBean selecteBean : selecteBeans) {
                ChatMessageBean chatMessageBean = new ChatMessageBean();
                chatMessageBean.type = ChatMsgType.TYPE_RIGHT_SHARED;
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("articleId", article.articleId);
                jsonObject.addProperty("title", article.title);
                jsonObject.addProperty("authorIcon", authorIcon);
                jsonObject.addProperty("author", author);
                jsonObject.addProperty("cover", article.cover);
                jsonObject.addProperty("publicId", publicId);
                jsonObject.addProperty("summary", article.summary);
                chatMessageBean.body = jsonObject.toString();
                chatMessageBean.sendTime = System.currentTimeMillis() + "";
                chatMessageBean.msgId = UUID.randomUUID().toString();
                chatMessageBean.senderId = selecteBean.conId;
                chatMessageBean.conType = selecteBean.isGroup ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
                chatMessageBeans.add(chatMessageBean);
            }

        } else {
            for (String conId : selecteIds) {
                ChatMessageBean chatMessageBean = new ChatMessageBean();
                chatMessageBean.type = ChatMsgType.TYPE_RIGHT_SHARED;
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("articleId", article.articleId);
                jsonObject.addProperty("title", article.title);
                jsonObject.addProperty("authorIcon", authorIcon);
                jsonObject.addProperty("author", author);
                jsonObject.addProperty("cover", article.cover);
                jsonObject.addProperty("summary", article.summary);
                jsonObject.addProperty("publicId", publicId);
                chatMessageBean.body = jsonObject.toString();
                chatMessageBean.sendTime = System.currentTimeMillis() + "";
                chatMessageBean.msgId = UUID.randomUUID().toString();
                chatMessageBean.senderId = conId;
                chatMessageBean.conType = isGroup ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
                chatMessageBeans.add(chatMessageBean);
            }
        }
    }

    /**
     * Either updates the single existing conversation for conId or inserts a new one, then inserts
     * the message row and returns it. The message type is derived from the chat row type minus
     * 1000, and the switch picks the preview text from it. A type with no case leaves
     * lastMsgContent unchanged.
     */
    private MessageBean insertMessageTable(Context context, ChatMessageBean chatMessageBean, BaseMsgBean baseMsgBean, String conId) {
        ConversationBean conversationBean;
        ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
        MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
        List<ConversationBean> list = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();

        String lastMsg = "";

        // In group chats the preview is prefixed with the user's nickname and a colon, for
        // example nickName + ":" + the link label.
        if (chatMessageBean.conType == MsgType.CHAT_TYPE_GROUP) {
            String nickName = (String) SharedPrefsHelper.getValue("nickName", "");
            lastMsg = nickName + ":";
        }
        // An existing conversation gets the current time, a count one higher and this message as
        // its last message. lastSendState 0 marks it pending until the ack handler sets 1 or 2.
        if (list != null && list.size() == 1) {
            conversationBean = list.get(0);
            conversationBean.time = System.currentTimeMillis() + "";
            conversationBean.totalCount += 1;
            conversationBean.lastMsgId = baseMsgBean.c_msgId;
            conversationBean.lastMsgType = chatMessageBean.type - 1000;
            switch (conversationBean.lastMsgType) {
                case MsgType.MSG_TYPE_200_TEXT:
                    MessageTextBean messageTextBean = new Gson().fromJson(chatMessageBean.body, MessageTextBean.class);
                    conversationBean.lastMsgContent = lastMsg + messageTextBean.content;
                    break;
                case MsgType.MSG_TYPE_201_IMAGE:
                    conversationBean.lastMsgContent = lastMsg + context.getResources().getString(R.string.con_last_message_image);
                    break;
                case MsgType.MSG_TYPE_202_VOICE:
                    conversationBean.lastMsgContent = lastMsg + context.getResources().getString(R.string.con_last_message_voice);
                    break;
                case MsgType.MSG_TYPE_203_VIDEO:
                    conversationBean.lastMsgContent = lastMsg + context.getResources().getString(R.string.con_last_message_video);
                    break;
                case MsgType.MSG_TYPE_204_LOCATION:
                    conversationBean.lastMsgContent = lastMsg + context.getResources().getString(R.string.con_last_message_location);
                    break;
                case MsgType.MSG_TYPE_205_CARD:
                    conversationBean.lastMsgContent = lastMsg + context.getResources().getString(R.string.con_last_message_carte);
                    break;
                case MsgType.MSG_TYPE_210_FILE:
                    conversationBean.lastMsgContent = lastMsg + context.getResources().getString(R.string.con_last_message_file);
                    break;
                case MsgType.MSG_TYPE_215_SHARED:
                    conversationBean.lastMsgContent = lastMsg + context.getResources().getString(R.string.con_last_message_link);
                    break;
            }
            conversationBean.lastMsgFlag = 0;
            conversationBean.lastSendState = 0;

            conversationBeanDao.update(conversationBean);
        } else {
            // With no existing conversation, a single matching friend row supplies the notify and
            // pin settings. Without one, the new conversation is notified and not pinned.
            FriendsInfo info = null;
            List<FriendsInfo> infoList = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(conId)).list();
            if (infoList != null && infoList.size() == 1) {
                info = infoList.get(0);
            }
            conversationBean = new ConversationBean();
            conversationBean.conId = conId;
            if (chatMessageBean.conType == MsgType.CHAT_TYPE_GROUP) {
                conversationBean.chatType = MsgType.CHAT_TYPE_GROUP;
            } else {
                conversationBean.chatType = MsgType.CHAT_TYPE_PERSONAL;
            }

            conversationBean.time = System.currentTimeMillis() + "";
            // On a new bean totalCount starts from its default, so after this step the first
            // message gives a count of one above that default.
            conversationBean.totalCount += 1;
            conversationBean.lastMsgId = baseMsgBean.c_msgId;
            conversationBean.lastMsgType = chatMessageBean.type - 1000;
            switch (conversationBean.lastMsgType) {
                case MsgType.MSG_TYPE_200_TEXT:
                    MessageTextBean messageTextBean = new Gson().fromJson(chatMessageBean.body, MessageTextBean.class);
                    // In this new-conversation branch the text preview is used without the group
                    // nickname prefix, unlike the other cases and the existing-conversation
                    // branch.
                    conversationBean.lastMsgContent = messageTextBean.content;
                    break;
                case MsgType.MSG_TYPE_201_IMAGE:
                    conversationBean.lastMsgContent = lastMsg + context.getResources().getString(R.string.con_last_message_image);
                    break;
                case MsgType.MSG_TYPE_202_VOICE:
                    conversationBean.lastMsgContent = lastMsg + context.getResources().getString(R.string.con_last_message_voice);
                    break;
                case MsgType.MSG_TYPE_203_VIDEO:
                    conversationBean.lastMsgContent = lastMsg + context.getResources().getString(R.string.con_last_message_video);
                    break;
                case MsgType.MSG_TYPE_204_LOCATION:
                    conversationBean.lastMsgContent = lastMsg + context.getResources().getString(R.string.con_last_message_location);
                    break;
                case MsgType.MSG_TYPE_205_CARD:
                    conversationBean.lastMsgContent = lastMsg + context.getResources().getString(R.string.con_last_message_carte);
                    break;
                case MsgType.MSG_TYPE_210_FILE:
                    conversationBean.lastMsgContent = lastMsg + context.getResources().getString(R.string.con_last_message_file);
                    break;
                case MsgType.MSG_TYPE_215_SHARED:
                    conversationBean.lastMsgContent = lastMsg + context.getResources().getString(R.string.con_last_message_link);
                    break;
            }
            conversationBean.lastMsgFlag = 0;
            conversationBean.lastSendState = 0;
            conversationBean.conMode = 0;
            if (info != null) {
                conversationBean.isTip = info.isReceiveMsg;
                conversationBean.isTop = info.isTop == 1;
            } else {
                conversationBean.isTop = false;
                conversationBean.isTip = true;
            }

            conversationBeanDao.insert(conversationBean);
        }
        // The message row starts with status 0 and a serverMsgId equal to its local msgId;
        // sendSucess or sendFaild later replaces these.
        MessageBean messageBean = new MessageBean();
        messageBean.msgId = baseMsgBean.c_msgId;
        messageBean.status = 0;
        messageBean.msgFlag = 0;
        messageBean.type = conversationBean.lastMsgType;
        messageBean.conId = conId;
        messageBean.senderId = baseMsgBean.s_uid;
        messageBean.receiverId = baseMsgBean.r_uid;
        messageBean.sendTime = conversationBean.time;
        messageBean.conType = baseMsgBean.c_type;
        messageBean.body = chatMessageBean.body;
        messageBean.serverMsgId = messageBean.msgId;
        // A constraint violation on insert is only logged. The bean is still returned, so the send
        // still goes ahead and the ack handlers may then update a row that was never stored.
        try {
            messageBeanDao.insert(messageBean);
        } catch (SQLiteConstraintException ex) {
            ex.printStackTrace();
        }
        return messageBean;
    }
}
