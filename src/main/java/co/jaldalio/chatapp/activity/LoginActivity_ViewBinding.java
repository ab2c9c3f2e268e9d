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
  private LoginActivity target;

  private View view2131361814;

  private View view2131361822;

  private View view2131361821;

  private View view2131361804;

  private View view2131361828;

  private View view2131361823;

  private View view2131361812;

  private View view2131361808;

  private View view2131361815;

  private View view2131361818;

  private View view2131361813;

  private View view2131361816;

  private View view2131362631;

  private View view2131364263;

  private View view2131364225;

  private View view2131364224;

  private View view2131362703;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_asport_mobile_login, "field 'tvMobileLogin' and method 'onClick'");
    target.tvMobileLogin = Utils.castView(view, R.id.tv_asport_mobile_login, "field 'tvMobileLogin'", TextView.class);
    view2131364224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_asport_pwd_login, "field 'tvPwLogin' and method 'onClick'");
    target.tvPwLogin = Utils.castView(view, R.id.tv_asport_pwd_login, "field 'tvPwLogin'", TextView.class);
    view2131364225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mbdiver = Utils.findRequiredView(source, R.id.view_mbvider, "field 'mbdiver'");
    target.pwdiver = Utils.findRequiredView(source, R.id.view_pwvider, "field 'pwdiver'");
    target.mLoginPDV = Utils.findRequiredViewAsType(source, R.id.Login_PDV, "field 'mLoginPDV'", PullDownView.class);
    view = Utils.findRequiredView(source, R.id.Login_image_del, "field 'mLoginImageDel' and method 'onClick'");
    target.mLoginImageDel = Utils.castView(view, R.id.Login_image_del, "field 'mLoginImageDel'", ImageView.class);
    view2131361823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Et_yzm, "field 'mLoginEtYzm' and method 'onClick'");
    target.mLoginEtYzm = Utils.castView(view, R.id.Login_Et_yzm, "field 'mLoginEtYzm'", EditText.class);
    view2131361808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_RLayout_PhoneCode, "field 'mLoginRLayoutPhoneCode' and method 'onClick'");
    target.mLoginRLayoutPhoneCode = Utils.castView(view, R.id.Login_RLayout_PhoneCode, "field 'mLoginRLayoutPhoneCode'", RelativeLayout.class);
    view2131361813 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLoginEtPassword = Utils.findRequiredViewAsType(source, R.id.Login_Et_password, "field 'mLoginEtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.Login_RLayout_PassWord, "field 'mLoginRLayoutPassWord' and method 'onClick'");
    target.mLoginRLayoutPassWord = Utils.castView(view, R.id.Login_RLayout_PassWord, "field 'mLoginRLayoutPassWord'", RelativeLayout.class);
    view2131361812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Bt_DL, "field 'mLoginBtDL' and method 'onClick'");
    target.mLoginBtDL = Utils.castView(view, R.id.Login_Bt_DL, "field 'mLoginBtDL'", Button.class);
    view2131361804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Tb_passHide, "field 'mLoginTbPassHide' and method 'onClick'");
    target.mLoginTbPassHide = Utils.castView(view, R.id.Login_Tb_passHide, "field 'mLoginTbPassHide'", ImageView.class);
    view2131361814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Tt_SendCode, "field 'mLoginTtSendCode' and method 'onClick'");
    target.mLoginTtSendCode = Utils.castView(view, R.id.Login_Tt_SendCode, "field 'mLoginTtSendCode'", TextView.class);
    view2131361815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Tt_SendCode2, "field 'mLoginTtSendCode2' and method 'onClick'");
    target.mLoginTtSendCode2 = Utils.castView(view, R.id.Login_Tt_SendCode2, "field 'mLoginTtSendCode2'", TextView.class);
    view2131361816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Tv_PWDL, "field 'mLoginTvPWDL' and method 'onClick'");
    target.mLoginTvPWDL = Utils.castView(view, R.id.Login_Tv_PWDL, "field 'mLoginTvPWDL'", TextView.class);
    view2131361818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Tv_yzmDL, "field 'mLoginTvYzmDL' and method 'onClick'");
    target.mLoginTvYzmDL = Utils.castView(view, R.id.Login_Tv_yzmDL, "field 'mLoginTvYzmDL'", TextView.class);
    view2131361822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_Tv_fwxy, "field 'mLoginTvFwxy' and method 'onClick'");
    target.mLoginTvFwxy = Utils.castView(view, R.id.Login_Tv_fwxy, "field 'mLoginTvFwxy'", TextView.class);
    view2131361821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Login_tv_wjpw, "field 'mLoginTvWjpw' and method 'onClick'");
    target.mLoginTvWjpw = Utils.castView(view, R.id.Login_tv_wjpw, "field 'mLoginTvWjpw'", TextView.class);
    view2131361828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cant_recvied_msg, "field 'tvCantReceviedMsg' and method 'onClick'");
    target.tvCantReceviedMsg = Utils.castView(view, R.id.tv_cant_recvied_msg, "field 'tvCantReceviedMsg'", TextView.class);
    view2131364263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etLoginEmail = Utils.findRequiredViewAsType(source, R.id.et_login_email, "field 'etLoginEmail'", EditText.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.as_videoview, "field 'videoView'", CustomVideoView.class);
    view = Utils.findRequiredView(source, R.id.iv_login_close, "field 'ivLoginClose' and method 'onClick'");
    target.ivLoginClose = Utils.castView(view, R.id.iv_login_close, "field 'ivLoginClose'", ImageView.class);
    view2131362703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlEmailLogin = Utils.findRequiredViewAsType(source, R.id.rl_email_login, "field 'rlEmailLogin'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_email_del, "field 'ivEmailDel' and method 'onClick'");
    target.ivEmailDel = Utils.castView(view, R.id.iv_email_del, "field 'ivEmailDel'", ImageView.class);
    view2131362631 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    view2131361814.setOnClickListener(null);
    view2131361814 = null;
    view2131361822.setOnClickListener(null);
    view2131361822 = null;
    view2131361821.setOnClickListener(null);
    view2131361821 = null;
    view2131361804.setOnClickListener(null);
    view2131361804 = null;
    view2131361828.setOnClickListener(null);
    view2131361828 = null;
    view2131361823.setOnClickListener(null);
    view2131361823 = null;
    view2131361812.setOnClickListener(null);
    view2131361812 = null;
    view2131361808.setOnClickListener(null);
    view2131361808 = null;
    view2131361815.setOnClickListener(null);
    view2131361815 = null;
    view2131361818.setOnClickListener(null);
    view2131361818 = null;
    view2131361813.setOnClickListener(null);
    view2131361813 = null;
    view2131361816.setOnClickListener(null);
    view2131361816 = null;
    view2131362631.setOnClickListener(null);
    view2131362631 = null;
    view2131364263.setOnClickListener(null);
    view2131364263 = null;
    view2131364225.setOnClickListener(null);
    view2131364225 = null;
    view2131364224.setOnClickListener(null);
    view2131364224 = null;
    view2131362703.setOnClickListener(null);
    view2131362703 = null;
  }
}
