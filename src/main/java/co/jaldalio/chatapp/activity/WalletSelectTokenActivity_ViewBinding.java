/*
 * Ties WalletSelectTokenActivity's view fields to the views in its layout, and sends clicks on the
 * back arrow and the Next button to the activity's onViewClicked. The constructor looks up each
 * view by id and writes it straight into the activity's fields. unbind reverses this by nulling
 * those fields and removing the two click listeners. unbind may run only once, and a second call
 * throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class WalletSelectTokenActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private WalletSelectTokenActivity target;

  /**
   * The two clickable views are kept here only so unbind can remove their listeners.
   */
  private View ivNormalBackView;

  private View tvNextView;

  @UiThread
  public WalletSelectTokenActivity_ViewBinding(WalletSelectTokenActivity target) {
    // With no source view given, lookups search the whole window starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletSelectTokenActivity_ViewBinding(WalletSelectTokenActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout lacks the id, so a renamed id
    // shows up as soon as the screen binds.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener filters out rapid repeat taps before calling onViewClicked, which
    // tells back and Next apart by view id.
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
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvWalletToken = Utils.findRequiredViewAsType(source, R.id.rv_wallet_token, "field 'rvWalletToken'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletSelectTokenActivity target = this.target;
    // The target is read and cleared before anything else, so a second call throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.tvTitle = null;
    target.rvWalletToken = null;
    target.tvNext = null;

    // Removing the listeners means the views no longer reference the activity through this
    // binding.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
