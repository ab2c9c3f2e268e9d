/*
 * Connects WalletNotifyActivity's annotated fields and its back-button handler to views found
 * under a given root, and undoes that on unbind. The constructors look up each view by id, failing
 * if one is missing, and install a click listener that forwards to onViewClicked. unbind nulls the
 * fields and removes that listener.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class WalletNotifyActivity_ViewBinding implements Unbinder {
  private WalletNotifyActivity target;

  /**
   * Kept so unbind can still detach the listener after the activity's own field has been cleared.
   */
  private View ivNormalBackView;

  public WalletNotifyActivity_ViewBinding(WalletNotifyActivity target) {
    // With no root given, views are looked up from the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WalletNotifyActivity_ViewBinding(final WalletNotifyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.rvWalletNotify = Utils.findRequiredViewAsType(source, R.id.rv_wallet_notify, "field 'rvWalletNotify'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WalletNotifyActivity target = this.target;
    // A second unbind throws, because target is already null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.rvWalletNotify = null;

    // Removing the listener drops the anonymous class's captured reference to the activity.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}
