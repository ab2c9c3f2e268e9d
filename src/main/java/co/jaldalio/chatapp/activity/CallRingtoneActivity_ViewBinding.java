/*
 * Binds CallRingtoneActivity's fields to views by id and sends taps on the back icon to
 * onViewClicked, which performs a back press. Lookups throw if an id is missing or the view has
 * the wrong type. unbind clears the fields and the back icon's listener, and works once only.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class CallRingtoneActivity_ViewBinding implements Unbinder {
  private CallRingtoneActivity target;

  /**
   * Kept so unbind can remove the only click listener this binding adds.
   */
  private View iv_normal_backView;

  public CallRingtoneActivity_ViewBinding(CallRingtoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallRingtoneActivity_ViewBinding(final CallRingtoneActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'iv_normal_back' and method 'onViewClicked'");
    target.iv_normal_back = Utils.castView(view, R.id.iv_normal_back, "field 'iv_normal_back'", ImageView.class);
    iv_normal_backView = view;
    // The listener is debounced, so rapid repeated taps do not issue several back presses.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tv_normal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tv_normal'", TextView.class);
    target.btn_right = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btn_right'", Button.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.iv_normal_more = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'iv_normal_more'", ImageView.class);
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.rv_ringtone = Utils.findRequiredViewAsType(source, R.id.rv_ringtone, "field 'rv_ringtone'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CallRingtoneActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_normal_back = null;
    target.tv_normal = null;
    target.btn_right = null;
    target.tv_right = null;
    target.iv_normal_more = null;
    target.rl_top = null;
    target.rv_ringtone = null;

    iv_normal_backView.setOnClickListener(null);
    iv_normal_backView = null;
  }
}
