/*
 * Wires a BindNewPhoneActivity to its views with ButterKnife. The constructor looks up each
 * required view by id, casts it to the field's type and stores it on the activity. It also
 * attaches debounced click listeners to the back icon, the resend-code text and the submit text.
 * All three listeners forward the clicked view to the same onViewClicked method, so the activity
 * tells them apart by the view it receives. unbind reverses all of this exactly once, nulling
 * every field and removing the listeners.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class BindNewPhoneActivity_ViewBinding implements Unbinder {
  private BindNewPhoneActivity target;

  /**
   * Clickable views are kept here as well as on the activity, so unbind can still detach their
   * listeners after the activity's fields are cleared.
   */
  private View ivNormalBackView;

  private View tvResendCodeView;

  private View tvSumbitView;

  /**
   * The window's decor view is the search root, so every id must exist somewhere in the activity's
   * content; a missing one makes findRequiredView throw, with the description text naming the
   * field.
   */
  public BindNewPhoneActivity_ViewBinding(BindNewPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindNewPhoneActivity_ViewBinding(final BindNewPhoneActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debounced listener suppresses rapid repeated taps, so a quick double tap on back does
    // not reach onViewClicked several times.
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
    target.tvCellphone = Utils.findRequiredViewAsType(source, R.id.tv_cellphone, "field 'tvCellphone'", TextView.class);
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
    target.tvfirstTitle = Utils.findRequiredViewAsType(source, R.id.tv_first_title, "field 'tvfirstTitle'", TextView.class);
    target.tvSendcodeTip = Utils.findRequiredViewAsType(source, R.id.tv_sendcode_tip, "field 'tvSendcodeTip'", TextView.class);
  }

  @Override
  public void unbind() {
    BindNewPhoneActivity target = this.target;
    // A second call fails fast here instead of touching fields on a target that has already been
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.btnRight = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.tvCellphone = null;
    target.etVerifyCode = null;
    target.tvResendCode = null;
    target.tvSumbit = null;
    target.tvfirstTitle = null;
    target.tvSendcodeTip = null;

    // Clearing the listeners drops the views' references back to the activity, which the anonymous
    // listener classes hold.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    tvResendCodeView.setOnClickListener(null);
    tvResendCodeView = null;
    tvSumbitView.setOnClickListener(null);
    tvSumbitView = null;
  }
}
