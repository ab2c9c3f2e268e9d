/*
 * Binds the views of an ArticleActivity layout to its fields, covering the top bar, a web view, an
 * error message line, the share and like controls and a fullscreen container. Four views, the back
 * icon, the web view, the share row and the like row, forward clicks to the activity's single
 * onClick method, which has to tell them apart by the view it receives. Binding happens entirely
 * in the constructor. unbind nulls every field, then removes the four listeners, and may be called
 * only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ArticleActivity_ViewBinding implements Unbinder {
  private ArticleActivity target;

  /**
   * The four Clickable fields hold the clicked views apart from the activity's fields, because
   * unbind nulls those fields before it detaches the listeners.
   */
  private View ivNormalBackClickable;

  private View webViewClickable;

  private View llShareClickable;

  private View llLikeClickable;

  /**
   * Uses the decor view as the lookup root, so the content view must already be set.
   */
  public ArticleActivity_ViewBinding(ArticleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ArticleActivity_ViewBinding(final ArticleActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onClick'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackClickable = view;
    // Each listener is a ButterKnife DebouncingOnClickListener, so a second click that comes
    // before clicks are enabled again on the main thread is dropped, across all bound views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    // The web view itself gets a click listener, so taps on the page area also reach onClick.
    view = Utils.findRequiredView(source, R.id.web_view, "field 'webView' and method 'onClick'");
    target.webView = Utils.castView(view, R.id.web_view, "field 'webView'", WebView.class);
    webViewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvErrorMsg = Utils.findRequiredViewAsType(source, R.id.tv_error_msg, "field 'tvErrorMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_share, "field 'llShare' and method 'onClick'");
    target.llShare = Utils.castView(view, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    llShareClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    target.tvLikeNum = Utils.findRequiredViewAsType(source, R.id.tv_like_num, "field 'tvLikeNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_like, "field 'llLike' and method 'onClick'");
    target.llLike = Utils.castView(view, R.id.ll_like, "field 'llLike'", LinearLayout.class);
    llLikeClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlBootom = Utils.findRequiredViewAsType(source, R.id.rl_bootom, "field 'rlBootom'", RelativeLayout.class);
    target.fullscreenContainer = Utils.findRequiredViewAsType(source, R.id.fullscreen_container, "field 'fullscreenContainer'", FrameLayout.class);
    target.llWebview = Utils.findRequiredViewAsType(source, R.id.ll_webview, "field 'llWebview'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ArticleActivity target = this.target;
    // A second unbind throws here, because the first call nulls target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.ivNormalMore = null;
    target.tvRight = null;
    target.rlTop = null;
    target.webView = null;
    target.tvErrorMsg = null;
    target.llShare = null;
    target.ivLike = null;
    target.tvLikeNum = null;
    target.llLike = null;
    target.rlBootom = null;
    target.fullscreenContainer = null;
    target.llWebview = null;

    // Each anonymous listener holds target, so removing them stops the views from keeping the
    // activity reachable.
    ivNormalBackClickable.setOnClickListener(null);
    ivNormalBackClickable = null;
    webViewClickable.setOnClickListener(null);
    webViewClickable = null;
    llShareClickable.setOnClickListener(null);
    llShareClickable = null;
    llLikeClickable.setOnClickListener(null);
    llLikeClickable = null;
  }
}
