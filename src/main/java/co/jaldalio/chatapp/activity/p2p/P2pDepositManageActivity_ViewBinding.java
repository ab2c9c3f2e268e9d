/*
 * Connects P2pDepositManageActivity's bound view fields and its onViewClicked handler to the views
 * in its layout, and undoes this in unbind. The constructor looks up each required view by id and
 * casts it to the field's type. It also attaches a click listener to the back button and to the
 * three tabs, and each listener forwards the click to onViewClicked. The clickable views are kept
 * in fields so that unbind can detach their listeners after it has nulled the activity's fields.
 */
package co.jaldalio.chatapp.activity.p2p;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class P2pDepositManageActivity_ViewBinding implements Unbinder {
  private P2pDepositManageActivity target;

  private View ivBackView;

  private View tvTabCompletedView;

  private View tvTabPendingView;

  private View tvTabAllView;

  /**
   * Uses the window's decor view as the root searched for every id.
   */
  public P2pDepositManageActivity_ViewBinding(P2pDepositManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public P2pDepositManageActivity_ViewBinding(P2pDepositManageActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the field when the id is not in the layout.
    target.p2pDepositManageRoot = Utils.findRequiredView(source, R.id.p2pDepositManageRoot, "field 'p2pDepositManageRoot'");
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener collapses rapid repeated taps, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvTitle'", TextView.class);
    target.rvTokens = Utils.findRequiredViewAsType(source, R.id.rvTokens, "field 'rvTokens'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvTabAll, "field 'tvTabAll' and method 'onViewClicked'");
    target.tvTabAll = Utils.castView(view, R.id.tvTabAll, "field 'tvTabAll'", TextView.class);
    tvTabAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTabPending, "field 'tvTabPending' and method 'onViewClicked'");
    target.tvTabPending = Utils.castView(view, R.id.tvTabPending, "field 'tvTabPending'", TextView.class);
    tvTabPendingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTabCompleted, "field 'tvTabCompleted' and method 'onViewClicked'");
    target.tvTabCompleted = Utils.castView(view, R.id.tvTabCompleted, "field 'tvTabCompleted'", TextView.class);
    tvTabCompletedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.emptyTv, "field 'emptyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    P2pDepositManageActivity target = this.target;
    // A second unbind fails because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.p2pDepositManageRoot = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.rvTokens = null;
    target.tvTabAll = null;
    target.tvTabPending = null;
    target.tvTabCompleted = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.emptyTv = null;

    // Listeners are removed so that the views no longer reference the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvTabCompletedView.setOnClickListener(null);
    tvTabCompletedView = null;
    tvTabPendingView.setOnClickListener(null);
    tvTabPendingView = null;
    tvTabAllView.setOnClickListener(null);
    tvTabAllView = null;
  }
}
