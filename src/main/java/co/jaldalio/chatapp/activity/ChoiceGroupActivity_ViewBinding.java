/*
 * Binds ChoiceGroupActivity's fields to the views of its layout and sends back-arrow clicks to the
 * activity's no-argument onViewClicked. unbind clears the fields and that listener, and it may run
 * only once.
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

public class ChoiceGroupActivity_ViewBinding implements Unbinder {
  private ChoiceGroupActivity target;

  private View ivNormalBackView;

  /**
   * Uses the decor view as the root, so ids are searched in the whole window.
   */
  public ChoiceGroupActivity_ViewBinding(ChoiceGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChoiceGroupActivity_ViewBinding(final ChoiceGroupActivity target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming ivNormalBack if the id is missing or the view is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The clicked view is dropped because onViewClicked takes no argument. The debouncing listener
    // filters out rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.choiceGroupRv = Utils.findRequiredViewAsType(source, R.id.choice_group_rv, "field 'choiceGroupRv'", RecyclerView.class);
    target.tvNoRecentTip = Utils.findRequiredViewAsType(source, R.id.tv_no_recent_tip, "field 'tvNoRecentTip'", TextView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.rlNogroup = Utils.findRequiredViewAsType(source, R.id.rl_no_group, "field 'rlNogroup'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChoiceGroupActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.choiceGroupRv = null;
    target.tvNoRecentTip = null;
    target.llProgress = null;
    target.rlNogroup = null;

    // The back view is held separately so its listener, which refers to the activity, can be
    // detached after the field is cleared.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}
