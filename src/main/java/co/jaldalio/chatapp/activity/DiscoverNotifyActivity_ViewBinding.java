/*
 * Binds the views of a notification screen's layout into fields of a DiscoverNotifyActivity, wires
 * two click handlers, and undoes both on unbind. The constructor finds each required view under a
 * root view, casts it and stores it on the target. The back icon and the right button get
 * listeners that forward clicks to the target's onClick. It keeps its own references to those two
 * views so unbind can detach their listeners after the target's fields are cleared.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class DiscoverNotifyActivity_ViewBinding implements Unbinder {
  private DiscoverNotifyActivity target;

  /**
   * Held here so unbind can still reach this view after it nulls the target's field.
   */
  private View ivNormalBackView;

  private View btnRightView;

  public DiscoverNotifyActivity_ViewBinding(DiscoverNotifyActivity target) {
    // The window's decor view is the root, so ids are searched across the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  public DiscoverNotifyActivity_ViewBinding(final DiscoverNotifyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description string goes into that
    // error message.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onClick'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onClick'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.discoverNotifyRv = Utils.findRequiredViewAsType(source, R.id.discover_notify_rv, "field 'discoverNotifyRv'", RecyclerView.class);
    target.llNoNotice = Utils.findRequiredViewAsType(source, R.id.ll_no_notice, "field 'llNoNotice'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DiscoverNotifyActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.ivNormalMore = null;
    target.btnRight = null;
    target.rlTop = null;
    target.discoverNotifyRv = null;
    target.llNoNotice = null;

    // The saved views are used because the target's fields were just set to null.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
  }
}
