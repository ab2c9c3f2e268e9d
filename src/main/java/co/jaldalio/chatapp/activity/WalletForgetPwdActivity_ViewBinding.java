/*
 * Looks up the wallet email code screen's views by id and stores them into WalletForgetPwdActivity
 * fields. Taps on the back icon and the resend text both go to onViewClicked. unbind clears the
 * fields and detaches both listeners. The wallet-only input views are not bound here: the activity
 * fetches them itself with findViewById. Every id bound here, including the segmented code input
 * that wallet style hides, must be in the layout.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.VerificationCodeEditText;

public class WalletForgetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and a second call throws.
   */
  private WalletForgetPwdActivity target;

  /**
   * Holds the two clickable views, so unbind can detach their listeners after clearing the
   * activity fields.
   */
  private View ivNormalBackView;

  private View tvResendCodeView;

  public WalletForgetPwdActivity_ViewBinding(WalletForgetPwdActivity target) {
    // Binds against the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public WalletForgetPwdActivity_ViewBinding(final WalletForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.tvInputEmail = Utils.findRequiredViewAsType(source, R.id.tv_input_email, "field 'tvInputEmail'", TextView.class);
    target.tvVerifyEmail = Utils.findRequiredViewAsType(source, R.id.tv_verify_email, "field 'tvVerifyEmail'", TextView.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'etVerificationCode'", VerificationCodeEditText.class);
    // tvResendCode is bound with a click listener. onViewClicked then applies its own clickable
    // flag and 1000 ms checks on top of the debounce.
    view = Utils.findRequiredView(source, R.id.tv_resend_code, "field 'tvResendCode' and method 'onViewClicked'");
    target.tvResendCode = Utils.castView(view, R.id.tv_resend_code, "field 'tvResendCode'", TextView.class);
    tvResendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WalletForgetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.tvInputEmail = null;
    target.tvVerifyEmail = null;
    target.etVerificationCode = null;
    target.tvResendCode = null;

    // Clearing listeners drops the anonymous listeners' reference back to the activity.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    tvResendCodeView.setOnClickListener(null);
    tvResendCodeView = null;
  }
}
