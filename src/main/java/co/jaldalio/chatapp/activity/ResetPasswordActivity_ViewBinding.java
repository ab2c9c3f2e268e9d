/*
 * Connects ResetPasswordActivity's view fields to the views with matching ids under a root view,
 * and routes clicks on the back, both eye, both delete and next views to its onViewClicked. The
 * one-argument constructor uses the activity window's decor view as that root. Each lookup fails
 * with an exception naming the field if the id is missing or the view has the wrong type. unbind
 * undoes both halves and may run only once per binding.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  /**
   * The six clickable views are kept here only so unbind can remove their listeners.
   */
  private View ivBackView;

  private View ivEyeNView;

  private View ivEyeRView;

  private View tvNextView;

  private View ivDeleteNView;

  private View ivDeleteRView;

  /**
   * Binding against the decor view reaches every view in the activity's layout, so it must run
   * after the content view has been set.
   */
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are fetched as plain View first, so the same reference can be cast into the
    // field and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener suppresses a rapid repeat click before forwarding to
    // onViewClicked, which then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBigTitle = Utils.findRequiredViewAsType(source, R.id.tv_big_title, "field 'tvBigTitle'", TextView.class);
    target.edPswInputN = Utils.findRequiredViewAsType(source, R.id.ed_psw_input_n, "field 'edPswInputN'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_eye_n, "field 'ivEyeN' and method 'onViewClicked'");
    target.ivEyeN = Utils.castView(view, R.id.iv_eye_n, "field 'ivEyeN'", ImageView.class);
    ivEyeNView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // edLineN and edLineR are declared as plain View, so no cast is needed.
    target.edLineN = Utils.findRequiredView(source, R.id.ed_line_n, "field 'edLineN'");
    target.rlEditorN = Utils.findRequiredViewAsType(source, R.id.rl_editor_n, "field 'rlEditorN'", RelativeLayout.class);
    target.tvTipPsw = Utils.findRequiredViewAsType(source, R.id.tv_tip_psw, "field 'tvTipPsw'", TextView.class);
    target.edPswInputR = Utils.findRequiredViewAsType(source, R.id.ed_psw_input_r, "field 'edPswInputR'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_eye_r, "field 'ivEyeR' and method 'onViewClicked'");
    target.ivEyeR = Utils.castView(view, R.id.iv_eye_r, "field 'ivEyeR'", ImageView.class);
    ivEyeRView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edLineR = Utils.findRequiredView(source, R.id.ed_line_r, "field 'edLineR'");
    target.rlEditorR = Utils.findRequiredViewAsType(source, R.id.rl_editor_r, "field 'rlEditorR'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivBingo = Utils.findRequiredViewAsType(source, R.id.iv_bingo, "field 'ivBingo'", ImageView.class);
    target.tvAlertWrong = Utils.findRequiredViewAsType(source, R.id.tv_alert_wrong, "field 'tvAlertWrong'", TextView.class);
    target.ivBingoR = Utils.findRequiredViewAsType(source, R.id.iv_bingo_r, "field 'ivBingoR'", ImageView.class);
    target.tvAlertWrongR = Utils.findRequiredViewAsType(source, R.id.tv_alert_wrong_r, "field 'tvAlertWrongR'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_n, "field 'ivDeleteN' and method 'onViewClicked'");
    target.ivDeleteN = Utils.castView(view, R.id.iv_delete_n, "field 'ivDeleteN'", ImageView.class);
    ivDeleteNView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_r, "field 'ivDeleteR' and method 'onViewClicked'");
    target.ivDeleteR = Utils.castView(view, R.id.iv_delete_r, "field 'ivDeleteR'", ImageView.class);
    ivDeleteRView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields on the activity hits null.
    target.ivBack = null;
    target.tvBigTitle = null;
    target.edPswInputN = null;
    target.ivEyeN = null;
    target.edLineN = null;
    target.rlEditorN = null;
    target.tvTipPsw = null;
    target.edPswInputR = null;
    target.ivEyeR = null;
    target.edLineR = null;
    target.rlEditorR = null;
    target.tvNext = null;
    target.ivBingo = null;
    target.tvAlertWrong = null;
    target.ivBingoR = null;
    target.tvAlertWrongR = null;
    target.ivDeleteN = null;
    target.ivDeleteR = null;

    // Listeners are removed through the saved references, since the target's fields have already
    // been cleared.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivEyeNView.setOnClickListener(null);
    ivEyeNView = null;
    ivEyeRView.setOnClickListener(null);
    ivEyeRView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    ivDeleteNView.setOnClickListener(null);
    ivDeleteNView = null;
    ivDeleteRView.setOnClickListener(null);
    ivDeleteRView = null;
  }
}
