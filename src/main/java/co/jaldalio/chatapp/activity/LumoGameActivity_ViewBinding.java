/*
 * Fills LumoGameActivity's four view fields from its layout without any click handling. unbind()
 * nulls those fields and throws if it is called a second time.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

/**
 * Binds the game page's root, back button, web view and progress bar.
 */
public class LumoGameActivity_ViewBinding implements Unbinder {
  private LumoGameActivity target;

  public LumoGameActivity_ViewBinding(LumoGameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is missing or the view is not of the requested type.
   */
  public LumoGameActivity_ViewBinding(LumoGameActivity target, View source) {
    this.target = target;

    target.llRootView = Utils.findRequiredViewAsType(source, R.id.ll_root_view, "field 'llRootView'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.web_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // The field is cleared before the views, so a repeated call fails at the guard instead of
    // nulling fields twice.
    LumoGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRootView = null;
    target.ivBack = null;
    target.webView = null;
    target.progressBar = null;
  }
}
