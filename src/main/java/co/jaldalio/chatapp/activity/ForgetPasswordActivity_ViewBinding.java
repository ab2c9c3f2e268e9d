/*
 * Binds the views of a ForgetPasswordActivity's layout to the activity's fields and routes clicks
 * on nine of those views to its single onViewClicked method. The constructor looks up each view by
 * resource id in a source view tree, casts it to the field's declared type and stores it on the
 * activity. Each clickable view is also kept in a private field here so its listener can be
 * removed later. unbind reverses this: it nulls the activity's fields, detaches the nine
 * listeners, and may be called only once per binding instance.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.MNPasswordEditText;

/**
 * Implements ButterKnife's Unbinder so the activity can hold one handle that releases every
 * binding made here.
 */
public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value marks the binding as spent,
   * which is how a second unbind call is detected.
   */
  private ForgetPasswordActivity target;

  /**
   * Each ClickTarget field keeps the exact view that got a listener. unbind nulls the activity's
   * own fields before it removes listeners, so at that point these are the only references left to
   * reach the views.
   */
  private View ivBackClickTarget;

  private View tvNextClickTarget;

  private View tvFindPhoneNumClickTarget;

  private View tvFindEmailClickTarget;

  private View tvSendCodeVClickTarget;

  private View tvNextVClickTarget;

  private View ivDeleteEClickTarget;

  private View tvNextEClickTarget;

  private View tvSendCodeEVClickTarget;

  /**
   * Uses the window's decor view as the search root, so it must run after the activity has set its
   * content view; before that, the required lookups find nothing and throw.
   */
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. If an id is missing from source, or the view found is not of the
   * field's type, the ButterKnife helpers throw and binding stops at that view, leaving later
   * fields unset. The description string passed with each id appears in that error message.
   */
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // The view is first fetched as a plain View so that the same reference can be cast into the
    // field and also stored as a click target below.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickTarget = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick. The activity
    // receives the clicked view itself, so onViewClicked has to tell the nine views apart from the
    // view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one step; findRequiredViewAsType
    // combines the lookup and type check that the clickable views get in two separate calls.
    target.tvBigTitle = Utils.findRequiredViewAsType(source, R.id.tv_big_title, "field 'tvBigTitle'", TextView.class);
    target.tvDecription = Utils.findRequiredViewAsType(source, R.id.tv_decription, "field 'tvDecription'", TextView.class);
    target.edAccountInput = Utils.findRequiredViewAsType(source, R.id.ed_account_input, "field 'edAccountInput'", EditText.class);
    target.ivHeadPhoneNum = Utils.findRequiredViewAsType(source, R.id.iv_head_phone_num, "field 'ivHeadPhoneNum'", ImageView.class);
    target.tvLinePhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_line_phone_num, "field 'tvLinePhoneNum'", TextView.class);
    target.tvHeadPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_head_phone_num, "field 'tvHeadPhoneNum'", TextView.class);
    // edLine, and later edLineV and edLineE, are bound as plain View with no cast, so any view
    // class in the layout is accepted for them.
    target.edLine = Utils.findRequiredView(source, R.id.ed_line, "field 'edLine'");
    target.rlEditor = Utils.findRequiredViewAsType(source, R.id.rl_editor, "field 'rlEditor'", RelativeLayout.class);
    target.ivBingo = Utils.findRequiredViewAsType(source, R.id.iv_bingo, "field 'ivBingo'", ImageView.class);
    target.tvAlertWrong = Utils.findRequiredViewAsType(source, R.id.tv_alert_wrong, "field 'tvAlertWrong'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlInputAccount = Utils.findRequiredViewAsType(source, R.id.rl_input_account, "field 'rlInputAccount'", RelativeLayout.class);
    target.llSelector = Utils.findRequiredViewAsType(source, R.id.ll_selector, "field 'llSelector'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_find_phone_num, "field 'tvFindPhoneNum' and method 'onViewClicked'");
    target.tvFindPhoneNum = Utils.castView(view, R.id.tv_find_phone_num, "field 'tvFindPhoneNum'", TextView.class);
    tvFindPhoneNumClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_find_email, "field 'tvFindExmail' and method 'onViewClicked'");
    target.tvFindExmail = Utils.castView(view, R.id.tv_find_email, "field 'tvFindExmail'", TextView.class);
    tvFindEmailClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here the fields suffixed V, then E, then EV bind further sets of the same kinds of
    // views: an input, an ImageView, an alert TextView and a RelativeLayout container. All of them
    // must exist in the same layout at once, or the first missing one throws.
    target.edAccountInputV = Utils.findRequiredViewAsType(source, R.id.ed_account_input_v, "field 'edAccountInputV'", EditText.class);
    target.tvLinePhoneNumV = Utils.findRequiredViewAsType(source, R.id.tv_line_phone_num_v, "field 'tvLinePhoneNumV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code_v, "field 'tvSendCodeV' and method 'onViewClicked'");
    target.tvSendCodeV = Utils.castView(view, R.id.tv_send_code_v, "field 'tvSendCodeV'", TextView.class);
    tvSendCodeVClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlEditorV = Utils.findRequiredViewAsType(source, R.id.rl_editor_v, "field 'rlEditorV'", RelativeLayout.class);
    target.ivBingoV = Utils.findRequiredViewAsType(source, R.id.iv_bingo_v, "field 'ivBingoV'", ImageView.class);
    target.tvAlertWrongV = Utils.findRequiredViewAsType(source, R.id.tv_alert_wrong_v, "field 'tvAlertWrongV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_next_v, "field 'tvNextV' and method 'onViewClicked'");
    target.tvNextV = Utils.castView(view, R.id.tv_next_v, "field 'tvNextV'", TextView.class);
    tvNextVClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlInputAccountV = Utils.findRequiredViewAsType(source, R.id.rl_input_account_v, "field 'rlInputAccountV'", RelativeLayout.class);
    target.edLineV = Utils.findRequiredView(source, R.id.ed_line_v, "field 'edLineV'");
    target.edAccountInputE = Utils.findRequiredViewAsType(source, R.id.ed_account_input_e, "field 'edAccountInputE'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_e, "field 'ivDeleteE' and method 'onViewClicked'");
    target.ivDeleteE = Utils.castView(view, R.id.iv_delete_e, "field 'ivDeleteE'", ImageView.class);
    ivDeleteEClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edLineE = Utils.findRequiredView(source, R.id.ed_line_e, "field 'edLineE'");
    target.rlEditorE = Utils.findRequiredViewAsType(source, R.id.rl_editor_e, "field 'rlEditorE'", RelativeLayout.class);
    target.ivBingoE = Utils.findRequiredViewAsType(source, R.id.iv_bingo_e, "field 'ivBingoE'", ImageView.class);
    target.tvAlertWrongE = Utils.findRequiredViewAsType(source, R.id.tv_alert_wrong_e, "field 'tvAlertWrongE'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_next_e, "field 'tvNextE' and method 'onViewClicked'");
    target.tvNextE = Utils.castView(view, R.id.tv_next_e, "field 'tvNextE'", TextView.class);
    tvNextEClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlInputAccountE = Utils.findRequiredViewAsType(source, R.id.rl_input_account_e, "field 'rlInputAccountE'", RelativeLayout.class);
    // This field is bound to id et_editor_e_v and must be an MNPasswordEditText in the layout; a
    // plain EditText there would fail the cast and throw.
    target.edAccountInputEV = Utils.findRequiredViewAsType(source, R.id.et_editor_e_v, "field 'edAccountInputEV'", MNPasswordEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code_e_v, "field 'tvSendCodeEV' and method 'onViewClicked'");
    target.tvSendCodeEV = Utils.castView(view, R.id.tv_send_code_e_v, "field 'tvSendCodeEV'", TextView.class);
    tvSendCodeEVClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivBingoEV = Utils.findRequiredViewAsType(source, R.id.iv_bingo_e_v, "field 'ivBingoEV'", ImageView.class);
    target.tvAlertWrongEV = Utils.findRequiredViewAsType(source, R.id.tv_alert_wrong_e_v, "field 'tvAlertWrongEV'", TextView.class);
    target.rlInputAccountEV = Utils.findRequiredViewAsType(source, R.id.rl_input_account_e_v, "field 'rlInputAccountEV'", RelativeLayout.class);
    // rlcountryCode is the last required lookup, so any failure earlier in the constructor leaves
    // it unset.
    target.rlcountryCode = Utils.findRequiredViewAsType(source, R.id.rl_country_code, "field 'rlcountryCode'", RelativeLayout.class);
  }

  /**
   * Releases the activity's view references and detaches the listeners. Each anonymous listener
   * captured the activity, so after this the view tree no longer holds the activity through them.
   */
  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException here, rather than
    // failing later on a null click target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so even if a later step threw, a repeat call would still be
    // rejected.
    this.target = null;

    // Nulling these 39 fields stops the activity from keeping its views alive; the activity must
    // not use any of them after unbind.
    target.ivBack = null;
    target.tvBigTitle = null;
    target.tvDecription = null;
    target.edAccountInput = null;
    target.ivHeadPhoneNum = null;
    target.tvLinePhoneNum = null;
    target.tvHeadPhoneNum = null;
    target.edLine = null;
    target.rlEditor = null;
    target.ivBingo = null;
    target.tvAlertWrong = null;
    target.tvNext = null;
    target.rlInputAccount = null;
    target.llSelector = null;
    target.tvFindPhoneNum = null;
    target.tvFindExmail = null;
    target.edAccountInputV = null;
    target.tvLinePhoneNumV = null;
    target.tvSendCodeV = null;
    target.rlEditorV = null;
    target.ivBingoV = null;
    target.tvAlertWrongV = null;
    target.tvNextV = null;
    target.rlInputAccountV = null;
    target.edLineV = null;
    target.edAccountInputE = null;
    target.ivDeleteE = null;
    target.edLineE = null;
    target.rlEditorE = null;
    target.ivBingoE = null;
    target.tvAlertWrongE = null;
    target.tvNextE = null;
    target.rlInputAccountE = null;
    target.edAccountInputEV = null;
    target.tvSendCodeEV = null;
    target.ivBingoEV = null;
    target.tvAlertWrongEV = null;
    target.rlInputAccountEV = null;
    target.rlcountryCode = null;

    // Removing each listener drops the DebouncingOnClickListener, which holds the activity, from
    // that view; the stored reference is then nulled as well.
    ivBackClickTarget.setOnClickListener(null);
    ivBackClickTarget = null;
    tvNextClickTarget.setOnClickListener(null);
    tvNextClickTarget = null;
    tvFindPhoneNumClickTarget.setOnClickListener(null);
    tvFindPhoneNumClickTarget = null;
    tvFindEmailClickTarget.setOnClickListener(null);
    tvFindEmailClickTarget = null;
    tvSendCodeVClickTarget.setOnClickListener(null);
    tvSendCodeVClickTarget = null;
    tvNextVClickTarget.setOnClickListener(null);
    tvNextVClickTarget = null;
    ivDeleteEClickTarget.setOnClickListener(null);
    ivDeleteEClickTarget = null;
    tvNextEClickTarget.setOnClickListener(null);
    tvNextEClickTarget = null;
    tvSendCodeEVClickTarget.setOnClickListener(null);
    tvSendCodeEVClickTarget = null;
  }
}
