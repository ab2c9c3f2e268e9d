/*
 * Binds the views of GuestureAndHandLockActivity into its fields and sends taps on the back icon
 * and the reset-gesture row to its onViewClicked. The constructor needs the activity's layout to
 * be inflated already, because each lookup is required. unbind reverses the binding once, clearing
 * both the fields and the two listeners it attached.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class GuestureAndHandLockActivity_ViewBinding implements Unbinder {
  private GuestureAndHandLockActivity target;

  private View ivNormalBackView;

  private View rlResetGuestureView;

  public GuestureAndHandLockActivity_ViewBinding(GuestureAndHandLockActivity target) {
    // This constructor searches from the window's decor view, so any view in the activity can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public GuestureAndHandLockActivity_ViewBinding(GuestureAndHandLockActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing, findRequiredView throws with this description; castView checks the
    // type, here ImageView.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener ignores a repeat click until the earlier one is handled, so finish()
    // or startActivity is not run twice by one double tap.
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
    target.swUseGesture = Utils.findRequiredViewAsType(source, R.id.sw_use_gesture, "field 'swUseGesture'", SwitchCompat.class);
    target.swUseFace = Utils.findRequiredViewAsType(source, R.id.sw_use_face, "field 'swUseFace'", SwitchCompat.class);
    // The reset row is both a bound field and a click target, so its view is also kept for
    // detaching the listener later.
    view = Utils.findRequiredView(source, R.id.rl_reset_guesture, "field 'rlResetGuesture' and method 'onViewClicked'");
    target.rlResetGuesture = Utils.castView(view, R.id.rl_reset_guesture, "field 'rlResetGuesture'", RelativeLayout.class);
    rlResetGuestureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GuestureAndHandLockActivity target = this.target;
    // Calling unbind a second time throws, since the target reference is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.swUseGesture = null;
    target.swUseFace = null;
    target.rlResetGuesture = null;

    // Detaching the listeners means the views no longer reach the activity through this binding.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    rlResetGuestureView.setOnClickListener(null);
    rlResetGuestureView = null;
  }
}
