/*
 * Connects the phone-change screen's views to the fields of a ModifyPhoneActivity and routes
 * clicks on the back icon, the next-step button and the country-code label to its
 * onViewClicked(View). Each id is looked up under the root view and cast to its field type, and a
 * missing or mismatched view fails construction. The three clickable views are kept here so
 * unbind() can detach their listeners.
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

public class ModifyPhoneActivity_ViewBinding implements Unbinder {
  private ModifyPhoneActivity target;

  private View ivNormalBackView;

  private View btnRightView;

  private View tvCountryCodeView;

  public ModifyPhoneActivity_ViewBinding(ModifyPhoneActivity target) {
    // Searches from the window decor view, so the activity's layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPhoneActivity_ViewBinding(final ModifyPhoneActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled. All three clickable views share one handler that tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.tvCountryAre = Utils.findRequiredViewAsType(source, R.id.tv_country_are, "field 'tvCountryAre'", TextView.class);
    // rlCountry is bound without a listener; the country picker opens only from tv_country_code.
    target.rlCountry = Utils.findRequiredViewAsType(source, R.id.rl_country, "field 'rlCountry'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tvCountryCode' and method 'onViewClicked'");
    target.tvCountryCode = Utils.castView(view, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    tvCountryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The new-number field comes from id et_verify_code, the same id the password screen uses for
    // its code input.
    target.etNewPhone = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etNewPhone'", EditText.class);
    target.tvMyphone = Utils.findRequiredViewAsType(source, R.id.tv_myphone, "field 'tvMyphone'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_modify_phone_tips, "field 'tvTips'", TextView.class);
  }

  @Override
  public void unbind() {
    ModifyPhoneActivity target = this.target;
    // Unbinding twice throws, because the first call already set the target to null.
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
    target.etNewPhone = null;
    target.tvMyphone = null;
    target.tvTips = null;

    // Removing the listeners lets the views release the anonymous listeners that hold the
    // activity.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    tvCountryCodeView.setOnClickListener(null);
    tvCountryCodeView = null;
  }
}
