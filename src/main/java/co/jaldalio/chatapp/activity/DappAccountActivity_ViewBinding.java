/*
 * Binds DappAccountActivity's annotated view fields to views found under a root view, and routes
 * clicks on the back icon and the change-account text to its onViewClicked. The one-argument
 * constructor uses the window's decor view as the root. Every lookup is required, so a layout
 * missing any of these ids fails at bind time with a message naming the field. unbind nulls every
 * field and removes both click listeners. It throws IllegalStateException if called again.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class DappAccountActivity_ViewBinding implements Unbinder {
  private DappAccountActivity target;

  private View ivNormalBackView;

  /**
   * Kept only so that unbind can detach this view's click listener.
   */
  private View tvChangeAccountView;

  public DappAccountActivity_ViewBinding(DappAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DappAccountActivity_ViewBinding(final DappAccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found, using the description string in the error.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener ignores rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Each of these lookups also checks the view's type and fails with the given description on a
    // mismatch.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.rvAccount = Utils.findRequiredViewAsType(source, R.id.rv_account, "field 'rvAccount'", RecyclerView.class);
    target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
    target.tvBindAccount = Utils.findRequiredViewAsType(source, R.id.tv_bind_account, "field 'tvBindAccount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_change_account, "field 'tvChangeAccount' and method 'onViewClicked'");
    target.tvChangeAccount = Utils.castView(view, R.id.tv_change_account, "field 'tvChangeAccount'", TextView.class);
    tvChangeAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DappAccountActivity target = this.target;
    // target is nulled below, so a second unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.rvAccount = null;
    target.rlNodata = null;
    target.tvBindAccount = null;
    target.tvChangeAccount = null;

    // Removing the listeners drops their references to target.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    tvChangeAccountView.setOnClickListener(null);
    tvChangeAccountView = null;
  }
}
