/*
 * Binds WebViewActivity's back button, web view, root layout and progress bar, and wires debounced
 * clicks on the back button alone to onViewClicked. unbind clears those fields and the listener,
 * and throws if it is called twice.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  /**
   * Held only so unbind can detach the click listener.
   */
  private View ivBackView;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Looks up views in the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.llRootView = Utils.findRequiredViewAsType(source, R.id.ll_root_view, "field 'llRootView'", LinearLayout.class);
    // The progressBar field is filled from the id web_progress, not from an id matching its name.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.web_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.webView = null;
    target.llRootView = null;
    target.progressBar = null;

    // Removing the listener breaks the reference from the button back to the captured activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
