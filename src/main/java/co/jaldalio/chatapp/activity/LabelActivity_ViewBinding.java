/*
 * Binds the views of LabelActivity into its fields and sends taps on the back icon and the plus
 * icon to its onViewClicked. Because every lookup is required, the layout must already be set and
 * hold each id when the constructor runs. unbind can run once; it nulls the fields and detaches
 * the two click listeners.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class LabelActivity_ViewBinding implements Unbinder {
  private LabelActivity target;

  private View ivNormalBackView;

  private View ivRightView;

  public LabelActivity_ViewBinding(LabelActivity target) {
    // This constructor starts the search at the window's decor view, so the whole activity layout
    // is searched.
    this(target, target.getWindow().getDecorView());
  }

  public LabelActivity_ViewBinding(LabelActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent; castView then checks that
    // the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener ignores a repeat click that arrives before the first is handled, so
    // a quick double tap does not start EditLabelActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.labelRv = Utils.findRequiredViewAsType(source, R.id.label_rv, "field 'labelRv'", RecyclerView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    // tvAddLabel is bound only as a field; its click listener is set by the activity in initData,
    // not here.
    target.tvAddLabel = Utils.findRequiredViewAsType(source, R.id.tv_add_label, "field 'tvAddLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    LabelActivity target = this.target;
    // A repeat call throws because the target is cleared on the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.ivRight = null;
    target.labelRv = null;
    target.llProgress = null;
    target.tvAddLabel = null;

    // Clearing the listeners stops the views from holding the activity through this binding.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
  }
}
