/*
 * Connects the password-change screen's views to the fields of a ModifyPassWordActivity and sends
 * clicks on five of them to its single onViewClicked(View) handler. The constructor looks up each
 * view by id under a root view, casts it to the field's widget type and stores it on the activity.
 * The five clickable views are also kept here so their listeners can be removed later. unbind() is
 * meant to run once; afterwards the activity's view fields are null and those views no longer
 * forward clicks.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

/**
 * Holds the activity only between construction and unbind(); a null target marks the binding as
 * already released.
 */
public class ModifyPassWordActivity_ViewBinding implements Unbinder {
  private ModifyPassWordActivity target;

  private View ivNormalBackView;

  private View rlCountryView;

  private View tvResendCodeView;

  private View tvSumbitView;

  private View tvModifyPhoneView;

  /**
   * Uses the activity's window decor view as the search root, so the layout must already be set
   * before this runs, or the required lookups fail.
   */
  public ModifyPassWordActivity_ViewBinding(ModifyPassWordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPassWordActivity_ViewBinding(final ModifyPassWordActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error raised when the id is missing or the view has
    // the wrong type. Every lookup in this constructor is required, so a layout lacking any of
    // these ids stops construction.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // Every clickable view gets the same handler, so onViewClicked tells them apart by view id.
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled.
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
    target.tvCountryAre = Utils.findRequiredViewAsType(source, R.id.tv_country_are, "field 'tvCountryAre'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_country, "field 'rlCountry' and method 'onViewClicked'");
    target.rlCountry = Utils.castView(view, R.id.rl_country, "field 'rlCountry'", RelativeLayout.class);
    rlCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    target.tvMyphone = Utils.findRequiredViewAsType(source, R.id.tv_myphone, "field 'tvMyphone'", TextView.class);
    // The verification-code input is bound as a plain field with no listener, so the activity has
    // to read its text itself.
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_resend_code, "field 'tvResendCode' and method 'onViewClicked'");
    target.tvResendCode = Utils.castView(view, R.id.tv_resend_code, "field 'tvResendCode'", TextView.class);
    tvResendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sumbit, "field 'tvSumbit' and method 'onViewClicked'");
    target.tvSumbit = Utils.castView(view, R.id.tv_sumbit, "field 'tvSumbit'", TextView.class);
    tvSumbitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_modify_phone, "field 'tvModifyPhone' and method 'onViewClicked'");
    target.tvModifyPhone = Utils.castView(view, R.id.tv_modify_phone, "field 'tvModifyPhone'", TextView.class);
    tvModifyPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The tvModifyTips field is read from the tv_modify_pwd_tip id, so the field name and the id
    // differ.
    target.tvModifyTips = Utils.findRequiredViewAsType(source, R.id.tv_modify_pwd_tip, "field 'tvModifyTips'", TextView.class);
  }

  @Override
  public void unbind() {
    ModifyPassWordActivity target = this.target;
    // A second unbind() call fails here instead of working on fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.tvCountryAre = null;
    target.rlCountry = null;
    target.tvCountryCode = null;
    target.tvMyphone = null;
    target.etVerifyCode = null;
    target.tvResendCode = null;
    target.tvSumbit = null;
    target.tvModifyPhone = null;
    target.tvModifyTips = null;

    // Listeners are detached before the stored views are dropped, so the views stop holding the
    // anonymous listeners, which capture the activity.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    rlCountryView.setOnClickListener(null);
    rlCountryView = null;
    tvResendCodeView.setOnClickListener(null);
    tvResendCodeView = null;
    tvSumbitView.setOnClickListener(null);
    tvSumbitView = null;
    tvModifyPhoneView.setOnClickListener(null);
    tvModifyPhoneView = null;
  }
}
