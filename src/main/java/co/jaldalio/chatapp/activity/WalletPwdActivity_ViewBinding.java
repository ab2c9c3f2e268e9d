/*
 * Binds WalletPwdActivity's annotated fields in the way ButterKnife does. The constructor looks up
 * each required view by id, casts it and stores it in the activity, and routes clicks on the back
 * arrow and the forget link to onViewClicked through debouncing listeners. unbind nulls those
 * fields and detaches both listeners. Clearing target makes a second unbind throw instead of
 * running again.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.MNPasswordEditText;

public class WalletPwdActivity_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private WalletPwdActivity target;

  /**
   * The two clickable views are kept so unbind can detach their listeners.
   */
  private View ivNormalBackView;
  private View tvForgetWalletPWdView;

  public WalletPwdActivity_ViewBinding(WalletPwdActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public WalletPwdActivity_ViewBinding(final WalletPwdActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup fail, and the text names the field and method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession. The activity adds
    // its own 1000 ms guard for the forget link.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.tvSetPwd = Utils.findRequiredViewAsType(source, R.id.tv_set_pwd, "field 'tvSetPwd'", TextView.class);
    target.tvSetPwdHint = Utils.findRequiredViewAsType(source, R.id.tv_set_pwd_hint, "field 'tvSetPwdHint'", TextView.class);
    target.llSetPwd = Utils.findRequiredViewAsType(source, R.id.ll_set_pwd, "field 'llSetPwd'", LinearLayout.class);
    target.llVerifyPwd = Utils.findRequiredViewAsType(source, R.id.ll_verify_pwd, "field 'llVerifyPwd'", LinearLayout.class);
    target.etWalletPwd = Utils.findRequiredViewAsType(source, R.id.et_wallet_pwd, "field 'etWalletPwd'", MNPasswordEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_forget_wallet_pwd, "field 'tvForgetWalletPWd' and method 'onViewClicked'");
    target.tvForgetWalletPWd = Utils.castView(view, R.id.tv_forget_wallet_pwd, "field 'tvForgetWalletPWd'", TextView.class);
    tvForgetWalletPWdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    WalletPwdActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.tvSetPwd = null;
    target.tvSetPwdHint = null;
    target.llSetPwd = null;
    target.llVerifyPwd = null;
    target.etWalletPwd = null;
    target.tvForgetWalletPWd = null;

    // Detaching the listeners drops their references to the activity.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    tvForgetWalletPWdView.setOnClickListener(null);
    tvForgetWalletPWdView = null;
  }
}
