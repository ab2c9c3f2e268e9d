/*
 * Assigns the full-screen web page's three views to the activity's fields by id and clears them
 * again on unbind, in the form ButterKnife generates; no click listeners are set, so there are
 * none to remove.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class FullWebViewActivity_ViewBinding implements Unbinder {
  private FullWebViewActivity target;

  public FullWebViewActivity_ViewBinding(FullWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id makes the lookup throw IllegalStateException naming the field.
   */
  public FullWebViewActivity_ViewBinding(FullWebViewActivity target, View source) {
    this.target = target;

    target.fullWeb = Utils.findRequiredViewAsType(source, R.id.full_web, "field 'fullWeb'", WebView.class);
    target.webProgress = Utils.findRequiredViewAsType(source, R.id.web_progress, "field 'webProgress'", ProgressBar.class);
    target.rlRootView = Utils.findRequiredViewAsType(source, R.id.rl_root_view, "field 'rlRootView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FullWebViewActivity target = this.target;
    // A second unbind throws, because the first has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullWeb = null;
    target.webProgress = null;
    target.rlRootView = null;
  }
}
