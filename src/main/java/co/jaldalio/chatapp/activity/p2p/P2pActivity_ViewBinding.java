/*
 * Connects P2pActivity's view fields and click handling to its layout by looking up each id inside
 * a source view, casting when the field type requires it, and storing the result on the target.
 * Each clickable view gets a DebouncingOnClickListener that forwards to target.onViewClicked,
 * where one method branches on the view id. The clickable views are also kept in private fields so
 * that unbind can detach those listeners. unbind is meant to run once: it nulls every target field
 * and listener, and a second call throws IllegalStateException.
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

public class P2pActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null to mark them cleared.
   */
  private P2pActivity target;

  /**
   * Each clickable view is held here only so that unbind can remove its listener.
   */
  private View ivBackView;

  private View ivRightView;

  private View llTabMarketView;

  private View llTabGuarantorView;

  private View myOrderTvView;

  private View createOrderTvView;

  private View becomeGuarantorTvView;

  private View manageGuarantorTvView;

  public P2pActivity_ViewBinding(P2pActivity target) {
    // The window's decor view is used as the source, so every id is searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public P2pActivity_ViewBinding(final P2pActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, naming the given field in its message, when the id is not present
    // under source.
    target.p2pRoot = Utils.findRequiredView(source, R.id.p2pRoot, "field 'p2pRoot'");
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivBack' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView before assigning it to the typed field.
    target.ivBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a quick double
    // tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llTabMarket, "field 'llTabMarket' and method 'onViewClicked'");
    // The field is a plain View, so no cast is needed.
    target.llTabMarket = view;
    llTabMarketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTabGuarantor, "field 'llTabGuarantor' and method 'onViewClicked'");
    target.llTabGuarantor = view;
    llTabGuarantorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTabMarket = Utils.findRequiredViewAsType(source, R.id.tvTabMarket, "field 'tvTabMarket'", TextView.class);
    target.tvTabGuarantor = Utils.findRequiredViewAsType(source, R.id.tvTabGuarantor, "field 'tvTabGuarantor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.myOrderTv, "field 'myOrderTv' and method 'onViewClicked'");
    target.myOrderTv = Utils.castView(view, R.id.myOrderTv, "field 'myOrderTv'", TextView.class);
    myOrderTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.createOrderTv, "field 'createOrderTv' and method 'onViewClicked'");
    target.createOrderTv = view;
    createOrderTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.becomeGuarantorTv, "field 'becomeGuarantorTv' and method 'onViewClicked'");
    target.becomeGuarantorTv = Utils.castView(view, R.id.becomeGuarantorTv, "field 'becomeGuarantorTv'", TextView.class);
    becomeGuarantorTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manageGuarantorTv, "field 'manageGuarantorTv' and method 'onViewClicked'");
    target.manageGuarantorTv = Utils.castView(view, R.id.manageGuarantorTv, "field 'manageGuarantorTv'", TextView.class);
    manageGuarantorTvView = view;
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
    P2pActivity target = this.target;
    // A second unbind has no target left and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is detached before its fields are cleared, so any later call sees the cleared
    // state.
    this.target = null;

    target.p2pRoot = null;
    target.ivBack = null;
    target.ivRight = null;
    target.tvTitle = null;
    target.llTabMarket = null;
    target.llTabGuarantor = null;
    target.tvTabMarket = null;
    target.tvTabGuarantor = null;
    target.myOrderTv = null;
    target.createOrderTv = null;
    target.becomeGuarantorTv = null;
    target.manageGuarantorTv = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.emptyTv = null;

    // Removing each listener drops the reference its anonymous class holds on the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    llTabMarketView.setOnClickListener(null);
    llTabMarketView = null;
    llTabGuarantorView.setOnClickListener(null);
    llTabGuarantorView = null;
    myOrderTvView.setOnClickListener(null);
    myOrderTvView = null;
    createOrderTvView.setOnClickListener(null);
    createOrderTvView = null;
    becomeGuarantorTvView.setOnClickListener(null);
    becomeGuarantorTvView = null;
    manageGuarantorTvView.setOnClickListener(null);
    manageGuarantorTvView = null;
  }
}
