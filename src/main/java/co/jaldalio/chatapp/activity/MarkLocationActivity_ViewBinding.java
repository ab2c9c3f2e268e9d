/*
 * Binds MarkLocationActivity's title-bar views and routes taps on the back arrow to its
 * no-argument onViewClicked(), which finishes the screen. unbind() clears the five fields and
 * detaches that one listener. A second unbind() throws IllegalStateException.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class MarkLocationActivity_ViewBinding implements Unbinder {
  private MarkLocationActivity target;

  /**
   * Kept so unbind() can still remove the listener after ivNormalBack has been nulled.
   */
  private View ivNormalBackView;

  /**
   * Searches from the window's decor view, so the content view must already be set. Each lookup is
   * required and throws if the id is missing or the view has the wrong class.
   */
  public MarkLocationActivity_ViewBinding(MarkLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MarkLocationActivity_ViewBinding(final MarkLocationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // Debounced, so repeated taps before the first is handled call onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
  }

  @Override
  public void unbind() {
    MarkLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;

    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}
