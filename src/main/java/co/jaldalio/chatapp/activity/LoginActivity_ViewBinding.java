/*
 * Wires a LoginActivity to its already-inflated layout. The main constructor looks up each
 * required view by id, casts it into the activity's field, and for each clickable view also keeps
 * the raw view in a private field and sets a debouncing listener that forwards the tap to
 * target.onClick. unbind() undoes this: it nulls the activity's fields, then removes each listener
 * and drops the kept view. unbind may run once per binding; a second call throws. Every lookup
 * throws if its id is missing or the view has another type, so the content view must already be in
 * place when the binding is built.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CustomVideoView;
import co.jaldalio.chatapp.view.PullDownView;

/**
 * Binds the login screen's views and sends clicks on the seventeen @OnClick ids to onClick(View).
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and that null is how a second unbind is detected.
   */
  private LoginActivity target;

  /**
   * This and the sixteen View fields below are kept only so unbind can remove each click listener;
   * the activity's own fields for the same views are nulled separately.
   */
  private View mLoginTbPassHideView;

  private View mLoginTvYzmDLView;

  private View mLoginTvFwxyView;

  private View mLoginBtDLView;

  private View mLoginTvWjpwView;

  private View mLoginImageDelView;

  private View mLoginRLayoutPassWordView;

  private View mLoginEtYzmView;

  private View mLoginTtSendCodeView;

  private View mLoginTvPWDLView;

  private View mLoginRLayoutPhoneCodeView;

  private View mLoginTtSendCode2View;

  private View ivEmailDelView;

  private View tvCantReceviedMsgView;

  private View tvPwLoginView;

  private View tvMobileLoginView;

  private View ivLoginCloseView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the search root, so every id below must already be in the window's content
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in a fixed order; if one fails, Utils throws and the fields assigned before it
   * stay set on the activity.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string is only used in the error message when the id is missing. The view is
    // fetched raw first and cast second because the raw reference is also kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_asport_mobile_login, "field 'tvMobileLogin' and method 'onClick'");
    target.tvMobileLogin = Utils.castView(view, R.id.tv_asport_mobile_login, "field 'tvMobileLogin'", TextView.class);
    tvMobileLoginView = view;
    // The anonymous listener captures the final target, so the view refers to the activity until
    // unbind clears the listener. p0 is the tapped view, which lets onClick tell the seventeen
    // sources apart by id. The debouncing base class drops a further tap on any such view until
    // the main thread has finished handling the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_asport_pwd_login, "field 'tvPwLogin' and method 'onClick'");
    target.tvPwLogin = Utils.castView(view, R.id.tv_asport_pwd_login, "field 'tvPwLogin'", TextView.class);
    tvPwLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are bound in one step, and no View field is kept for them
    // because unbind has no listener to remove.
    target.mbdiver = Utils.findRequiredView(source, R.id.view_mbvider, "field 'mbdiver'");
    target.pwdiver = Utils.findRequiredView(source, R.id.view_pwvider, "field 'pwdiver'");
    target.mLoginPDV = Utils.findRequiredViewAsType(source, R.id.Login_PDV, "field 'mLoginPDV'", PullDownView.class);
    view = Utils.findRequiredView(source, R.id.Login_image_del, "field 'mLoginImageDel' and method 'onClick'");
    target.mLoginImageDel = Utils.castView(view, R.id.Login_image_del, "field 'mLoginImageDel'", ImageView.class);
    mLoginImageDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The code-entry EditText also has a click listener, so tapping it reaches onClick as well as
    // focusing it.
    view = Utils.findRequiredView(source, R.id.Login_Et_yzm, "field 'mLoginEtYzm' and method 'onClick'");
    target.mLoginEtYzm = Utils.castView(view, R.id.Login_Et_yzm, "field 'mLoginEtYzm'", EditText.class);
    mLoginEtYzmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_RLayout_PhoneCode, "field 'mLoginRLayoutPhoneCode' and method 'onClick'");
    target.mLoginRLayoutPhoneCode = Utils.castView(view, R.id.Login_RLayout_PhoneCode, "field 'mLoginRLayoutPhoneCode'", RelativeLayout.class);
    mLoginRLayoutPhoneCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The password field gets no click listener, unlike the row around it.
    target.mLoginEtPassword = Utils.findRequiredViewAsType(source, R.id.Login_Et_password, "field 'mLoginEtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.Login_RLayout_PassWord, "field 'mLoginRLayoutPassWord' and method 'onClick'");
    target.mLoginRLayoutPassWord = Utils.castView(view, R.id.Login_RLayout_PassWord, "field 'mLoginRLayoutPassWord'", RelativeLayout.class);
    mLoginRLayoutPassWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Bt_DL, "field 'mLoginBtDL' and method 'onClick'");
    target.mLoginBtDL = Utils.castView(view, R.id.Login_Bt_DL, "field 'mLoginBtDL'", Button.class);
    mLoginBtDLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Tb_passHide, "field 'mLoginTbPassHide' and method 'onClick'");
    target.mLoginTbPassHide = Utils.castView(view, R.id.Login_Tb_passHide, "field 'mLoginTbPassHide'", ImageView.class);
    mLoginTbPassHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Tt_SendCode, "field 'mLoginTtSendCode' and method 'onClick'");
    target.mLoginTtSendCode = Utils.castView(view, R.id.Login_Tt_SendCode, "field 'mLoginTtSendCode'", TextView.class);
    mLoginTtSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Tt_SendCode2, "field 'mLoginTtSendCode2' and method 'onClick'");
    target.mLoginTtSendCode2 = Utils.castView(view, R.id.Login_Tt_SendCode2, "field 'mLoginTtSendCode2'", TextView.class);
    mLoginTtSendCode2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Tv_PWDL, "field 'mLoginTvPWDL' and method 'onClick'");
    target.mLoginTvPWDL = Utils.castView(view, R.id.Login_Tv_PWDL, "field 'mLoginTvPWDL'", TextView.class);
    mLoginTvPWDLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Tv_yzmDL, "field 'mLoginTvYzmDL' and method 'onClick'");
    target.mLoginTvYzmDL = Utils.castView(view, R.id.Login_Tv_yzmDL, "field 'mLoginTvYzmDL'", TextView.class);
    mLoginTvYzmDLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Tv_fwxy, "field 'mLoginTvFwxy' and method 'onClick'");
    target.mLoginTvFwxy = Utils.castView(view, R.id.Login_Tv_fwxy, "field 'mLoginTvFwxy'", TextView.class);
    mLoginTvFwxyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_tv_wjpw, "field 'mLoginTvWjpw' and method 'onClick'");
    target.mLoginTvWjpw = Utils.castView(view, R.id.Login_tv_wjpw, "field 'mLoginTvWjpw'", TextView.class);
    mLoginTvWjpwView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cant_recvied_msg, "field 'tvCantReceviedMsg' and method 'onClick'");
    target.tvCantReceviedMsg = Utils.castView(view, R.id.tv_cant_recvied_msg, "field 'tvCantReceviedMsg'", TextView.class);
    tvCantReceviedMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The email field and the video view are bound without listeners; if an id is missing or has
    // another type, the lookup throws here.
    target.etLoginEmail = Utils.findRequiredViewAsType(source, R.id.et_login_email, "field 'etLoginEmail'", EditText.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.as_videoview, "field 'videoView'", CustomVideoView.class);
    view = Utils.findRequiredView(source, R.id.iv_login_close, "field 'ivLoginClose' and method 'onClick'");
    target.ivLoginClose = Utils.castView(view, R.id.iv_login_close, "field 'ivLoginClose'", ImageView.class);
    ivLoginCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlEmailLogin = Utils.findRequiredViewAsType(source, R.id.rl_email_login, "field 'rlEmailLogin'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_email_del, "field 'ivEmailDel' and method 'onClick'");
    target.ivEmailDel = Utils.castView(view, R.id.iv_email_del, "field 'ivEmailDel'", ImageView.class);
    ivEmailDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The progress layout is looked up last, so if any earlier lookup throws it is never assigned.
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // A local copy is taken before this.target is cleared, so the fields can still be nulled after
    // the guard has been armed.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so activity code that runs after unbind must
    // not use them.
    target.tvMobileLogin = null;
    target.tvPwLogin = null;
    target.mbdiver = null;
    target.pwdiver = null;
    target.mLoginPDV = null;
    target.mLoginImageDel = null;
    target.mLoginEtYzm = null;
    target.mLoginRLayoutPhoneCode = null;
    target.mLoginEtPassword = null;
    target.mLoginRLayoutPassWord = null;
    target.mLoginBtDL = null;
    target.mLoginTbPassHide = null;
    target.mLoginTtSendCode = null;
    target.mLoginTtSendCode2 = null;
    target.mLoginTvPWDL = null;
    target.mLoginTvYzmDL = null;
    target.mLoginTvFwxy = null;
    target.mLoginTvWjpw = null;
    target.tvCantReceviedMsg = null;
    target.etLoginEmail = null;
    target.videoView = null;
    target.ivLoginClose = null;
    target.rlEmailLogin = null;
    target.ivEmailDel = null;
    target.llProgress = null;

    // Clearing each listener removes the anonymous object that holds the activity. The order of
    // these pairs does not matter, but every kept view is non-null here only because the
    // constructor finished.
    mLoginTbPassHideView.setOnClickListener(null);
    mLoginTbPassHideView = null;
    mLoginTvYzmDLView.setOnClickListener(null);
    mLoginTvYzmDLView = null;
    mLoginTvFwxyView.setOnClickListener(null);
    mLoginTvFwxyView = null;
    mLoginBtDLView.setOnClickListener(null);
    mLoginBtDLView = null;
    mLoginTvWjpwView.setOnClickListener(null);
    mLoginTvWjpwView = null;
    mLoginImageDelView.setOnClickListener(null);
    mLoginImageDelView = null;
    mLoginRLayoutPassWordView.setOnClickListener(null);
    mLoginRLayoutPassWordView = null;
    mLoginEtYzmView.setOnClickListener(null);
    mLoginEtYzmView = null;
    mLoginTtSendCodeView.setOnClickListener(null);
    mLoginTtSendCodeView = null;
    mLoginTvPWDLView.setOnClickListener(null);
    mLoginTvPWDLView = null;
    mLoginRLayoutPhoneCodeView.setOnClickListener(null);
    mLoginRLayoutPhoneCodeView = null;
    mLoginTtSendCode2View.setOnClickListener(null);
    mLoginTtSendCode2View = null;
    ivEmailDelView.setOnClickListener(null);
    ivEmailDelView = null;
    tvCantReceviedMsgView.setOnClickListener(null);
    tvCantReceviedMsgView = null;
    tvPwLoginView.setOnClickListener(null);
    tvPwLoginView = null;
    tvMobileLoginView.setOnClickListener(null);
    tvMobileLoginView = null;
    ivLoginCloseView.setOnClickListener(null);
    ivLoginCloseView = null;
  }
}
