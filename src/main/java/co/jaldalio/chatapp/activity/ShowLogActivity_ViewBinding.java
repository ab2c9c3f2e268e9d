/*
 * Binds ShowLogActivity's seven annotated fields to views found under the window's decor view. A
 * debouncing listener routes clicks on iv_normal_back to the activity's no-argument
 * onViewClicked(). Only that view is remembered here, because it is the only one whose listener
 * unbind() must clear. unbind() also nulls all seven fields and throws if it is called a second
 * time.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ShowLogActivity_ViewBinding implements Unbinder {
  private ShowLogActivity target;

  private View ivNormalBackView;

  public ShowLogActivity_ViewBinding(ShowLogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowLogActivity_ViewBinding(final ShowLogActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception thrown when the view is missing or has the
    // wrong type, so every id here must exist in the layout the activity inflates.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.tvLog = Utils.findRequiredViewAsType(source, R.id.tv_log, "field 'tvLog'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the method null the shared field first and still clear the activity's
    // fields, so a repeat call fails fast.
    ShowLogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.tvLog = null;

    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}
