/*
 * Connects ServerWebActivity's five view fields to its layout through the ButterKnife Unbinder
 * contract. The constructor finds and type-checks each view and routes clicks on the back icon to
 * onViewClicked(). unbind, allowed once, nulls every field and removes that listener.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ServerWebActivity_ViewBinding implements Unbinder {
  private ServerWebActivity target;

  /**
   * Kept so unbind can detach the listener after ivNormalBack is nulled.
   */
  private View ivNormalBackView;

  public ServerWebActivity_ViewBinding(ServerWebActivity target) {
    // Looks up views under the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ServerWebActivity_ViewBinding(ServerWebActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the no-argument onViewClicked, because the target method takes no view.
        target.onViewClicked();
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tickerProgress = Utils.findRequiredViewAsType(source, R.id.ticker_progress, "field 'tickerProgress'", ProgressBar.class);
    target.serverWeb = Utils.findRequiredViewAsType(source, R.id.server_web, "field 'serverWeb'", WebView.class);
    target.llRootView = Utils.findRequiredViewAsType(source, R.id.ll_root_view, "field 'llRootView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ServerWebActivity target = this.target;
    // A second unbind throws, since target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tickerProgress = null;
    target.serverWeb = null;
    target.llRootView = null;

    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}
