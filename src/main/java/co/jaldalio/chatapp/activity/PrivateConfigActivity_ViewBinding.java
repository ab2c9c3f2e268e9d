/*
 * Connects PrivateConfigActivity's annotated fields to views looked up by id in a source view, and
 * sends clicks on the back icon to the activity's OnClick method. The one-argument constructor
 * uses the window's decor view as that source. unbind nulls every field and detaches the click
 * listener, and it throws if it is called a second time.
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

public class PrivateConfigActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, and that null is how a second unbind is detected.
   */
  private PrivateConfigActivity target;

  /**
   * Kept so unbind can remove the click listener after the target's field has been cleared.
   */
  private View ivNormalBackView;

  public PrivateConfigActivity_ViewBinding(PrivateConfigActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivateConfigActivity_ViewBinding(final PrivateConfigActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method, so a missing view reports both
    // users of this id.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'OnClick'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // ButterKnife's debouncing listener drops clicks that come in rapid succession before calling
    // OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.tvConfigTitle = Utils.findRequiredViewAsType(source, R.id.tv_config_title, "field 'tvConfigTitle'", TextView.class);
    target.rvConfig = Utils.findRequiredViewAsType(source, R.id.rv_config, "field 'rvConfig'", RecyclerView.class);
    target.tvConfigBottom = Utils.findRequiredViewAsType(source, R.id.tv_config_bottom, "field 'tvConfigBottom'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivateConfigActivity target = this.target;
    // Fails fast rather than silently clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.tvConfigTitle = null;
    target.rvConfig = null;
    target.tvConfigBottom = null;

    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}
