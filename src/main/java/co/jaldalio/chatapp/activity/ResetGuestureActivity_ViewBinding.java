/*
 * Connects ResetGuestureActivity's annotated fields and back-button click to views found under a
 * root view, as ButterKnife's generated binding. The one-argument constructor uses the activity
 * window's decor view as that root. Each required lookup throws if its id is missing or the view
 * has the wrong type. unbind clears the fields and the listener and may be called once only,
 * because a second call throws.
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
import co.jaldalio.chatapp.view.CircleImageView;

import com.wangnan.library.GestureLockView;

public class ResetGuestureActivity_ViewBinding implements Unbinder {
  private ResetGuestureActivity target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  private View ivNormalBackView;

  public ResetGuestureActivity_ViewBinding(ResetGuestureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetGuestureActivity_ViewBinding(final ResetGuestureActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // ButterKnife's debouncing listener filters rapid repeated taps before calling onViewClicked.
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
    target.ivMyIcon = Utils.findRequiredViewAsType(source, R.id.iv_my_icon, "field 'ivMyIcon'", CircleImageView.class);
    target.glv = Utils.findRequiredViewAsType(source, R.id.glv, "field 'glv'", GestureLockView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    ResetGuestureActivity target = this.target;
    // Guards against unbinding twice: target is nulled right after this check, so any second call
    // reaches the throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.ivMyIcon = null;
    target.glv = null;
    target.tvTip = null;

    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}
