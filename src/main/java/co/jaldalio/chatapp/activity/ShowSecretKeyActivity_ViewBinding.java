/*
 * Binds the views of the ShowSecretKeyActivity layout into the activity's fields, and sends clicks
 * on six of them to the activity's single onViewClicked handler. The constructor looks up each
 * required view under the source root and casts it to the field's type. For each clickable view it
 * also keeps its own reference, so unbind can later detach the listener. unbind may run only once
 * after construction: it nulls the activity's fields, then clears each stored listener and drops
 * its reference.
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

public class ShowSecretKeyActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null also marks that the bindings
   * were already cleared.
   */
  private ShowSecretKeyActivity target;

  /**
   * Clickable views are held here, apart from the activity's fields, so unbind can still remove
   * their listeners after it has nulled those fields.
   */
  private View ivBackViewRef;
  private View ivAddViewRef;
  private View ivSeleterViewRef;
  private View tvCompleteViewRef;
  private View tvSelectAllViewRef;
  private View tvRevorkViewRef;

  /**
   * Uses the window's decor view as the search root, so every bound id must exist somewhere in the
   * activity's window.
   */
  public ShowSecretKeyActivity_ViewBinding(ShowSecretKeyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws if an id is absent, and castView throws if the view is not the
   * expected class. The description string names the field and method in that error.
   */
  public ShowSecretKeyActivity_ViewBinding(final ShowSecretKeyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackViewRef = view;
    // The debouncing listener filters rapid repeat clicks before calling doClick. All six
    // listeners forward to the same onViewClicked, which must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views with no click binding are only cast and assigned, with no stored reference, since
    // unbind has no listener to detach from them.
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    ivAddViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_seleter, "field 'ivSeleter' and method 'onViewClicked'");
    target.ivSeleter = Utils.castView(view, R.id.iv_seleter, "field 'ivSeleter'", ImageView.class);
    ivSeleterViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClicked'");
    target.tvComplete = Utils.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    tvCompleteViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClicked'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    tvSelectAllViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_revork, "field 'tvRevork' and method 'onViewClicked'");
    target.tvRevork = Utils.castView(view, R.id.tv_revork, "field 'tvRevork'", TextView.class);
    tvRevorkViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ShowSecretKeyActivity target = this.target;
    // A second call throws instead of quietly returning, because the first call already set the
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlTop = null;
    target.recyclerview = null;
    target.ivAdd = null;
    target.ivSeleter = null;
    target.tvComplete = null;
    target.tvSelectAll = null;
    target.tvRevork = null;
    target.rlBottom = null;

    // Listeners are removed so the views stop holding the anonymous listeners, which capture the
    // activity through the final target parameter.
    ivBackViewRef.setOnClickListener(null);
    ivBackViewRef = null;
    ivAddViewRef.setOnClickListener(null);
    ivAddViewRef = null;
    ivSeleterViewRef.setOnClickListener(null);
    ivSeleterViewRef = null;
    tvCompleteViewRef.setOnClickListener(null);
    tvCompleteViewRef = null;
    tvSelectAllViewRef.setOnClickListener(null);
    tvSelectAllViewRef = null;
    tvRevorkViewRef.setOnClickListener(null);
    tvRevorkViewRef = null;
  }
}
