/*
 * Connects the security-account screen's view fields to views found under a root view and sends
 * clicks on ten of those views to the activity's single onViewClicked handler. The constructor
 * looks up each id, checks its type, stores it in the activity, and for clickable views also keeps
 * the view in a private field and attaches a listener. unbind undoes all of this. It may run only
 * once per binding, because a second call finds the target already null and throws.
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

public class SecurityAccountActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards, which is how unbind detects a repeated call.
   */
  private SecurityAccountActivity target;

  /**
   * Each ...ClickView field keeps the raw view that received a listener, so unbind can still
   * detach it after the activity's own fields have been set to null.
   */
  private View ivBackClickView;

  private View llPhonenumClickView;

  private View llEmalAddressClickView;

  private View llGuestureLockClickView;

  private View llEditLoginPasswordClickView;

  private View loginDeviceManagerClickView;

  private View tvExitAccontClickView;

  private View rlUmiIdClickView;

  private View llSetTranslationPwdClickView;

  private View tvClearAccountClickView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's layout must already be set;
   * otherwise the required lookups below throw.
   */
  public SecurityAccountActivity_ViewBinding(SecurityAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SecurityAccountActivity_ViewBinding(final SecurityAccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not under source, and the description string names the
    // field and handler in that error; castView then throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls this same handler, so onViewClicked must tell them apart by
        // the clicked view's id.
        target.onViewClicked(p0);
      }
    });
    // Display-only fields have no listener, so lookup and type check happen in one call and no
    // ...ClickView reference is kept.
    target.tvUmichatId = Utils.findRequiredViewAsType(source, R.id.tv_umichat_id, "field 'tvUmichatId'", TextView.class);
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tvPhoneNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_phonenum, "field 'llPhonenum' and method 'onViewClicked'");
    target.llPhonenum = Utils.castView(view, R.id.ll_phonenum, "field 'llPhonenum'", RelativeLayout.class);
    llPhonenumClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvEmalAddress = Utils.findRequiredViewAsType(source, R.id.tv_emal_address, "field 'tvEmalAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_emal_address, "field 'llEmalAddress' and method 'onViewClicked'");
    target.llEmalAddress = Utils.castView(view, R.id.ll_emal_address, "field 'llEmalAddress'", RelativeLayout.class);
    llEmalAddressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvGuestureLock = Utils.findRequiredViewAsType(source, R.id.tv_guesture_lock, "field 'tvGuestureLock'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_guesture_lock, "field 'llGuestureLock' and method 'onViewClicked'");
    target.llGuestureLock = Utils.castView(view, R.id.ll_guesture_lock, "field 'llGuestureLock'", RelativeLayout.class);
    llGuestureLockClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_login_password, "field 'llEditLoginPassword' and method 'onViewClicked'");
    target.llEditLoginPassword = Utils.castView(view, R.id.ll_edit_login_password, "field 'llEditLoginPassword'", RelativeLayout.class);
    llEditLoginPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_device_manager, "field 'loginDeviceManager' and method 'onViewClicked'");
    target.loginDeviceManager = Utils.castView(view, R.id.login_device_manager, "field 'loginDeviceManager'", RelativeLayout.class);
    loginDeviceManagerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exit_accont, "field 'tvExitAccont' and method 'onViewClicked'");
    target.tvExitAccont = Utils.castView(view, R.id.tv_exit_accont, "field 'tvExitAccont'", TextView.class);
    tvExitAccontClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_umi_id, "field 'rlUmiId' and method 'onViewClicked'");
    target.rlUmiId = Utils.castView(view, R.id.rl_umi_id, "field 'rlUmiId'", RelativeLayout.class);
    rlUmiIdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The layout id and the field name differ here; the id string must match the layout, while the
    // field name must match the activity.
    view = Utils.findRequiredView(source, R.id.ll_edit_translation_password, "field 'llSetTranslationPwd' and method 'onViewClicked'");
    target.llSetTranslationPwd = Utils.castView(view, R.id.ll_edit_translation_password, "field 'llSetTranslationPwd'", RelativeLayout.class);
    llSetTranslationPwdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two labels are looked up after the clickable rows above them, but lookup order does
    // not matter because each uses its own id.
    target.tvTranslationPwd = Utils.findRequiredViewAsType(source, R.id.tv_translation_pwd, "field 'tvTranslationPwd'", TextView.class);
    target.tvLoginPwd = Utils.findRequiredViewAsType(source, R.id.tv_login_pwd, "field 'tvLoginPwd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_clear_account, "field 'tvClearAccount' and method 'onViewClicked'");
    target.tvClearAccount = Utils.castView(view, R.id.tv_clear_account, "field 'tvClearAccount'", TextView.class);
    tvClearAccountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SecurityAccountActivity target = this.target;
    // A second unbind fails loudly instead of silently dereferencing the cleared click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the binding is marked as finished even if a later step
    // fails.
    this.target = null;

    // Releasing every bound field lets the activity drop its references to the view tree.
    target.ivBack = null;
    target.tvUmichatId = null;
    target.tvPhoneNum = null;
    target.llPhonenum = null;
    target.tvEmalAddress = null;
    target.llEmalAddress = null;
    target.tvGuestureLock = null;
    target.llGuestureLock = null;
    target.llEditLoginPassword = null;
    target.loginDeviceManager = null;
    target.tvExitAccont = null;
    target.rlUmiId = null;
    target.llSetTranslationPwd = null;
    target.tvTranslationPwd = null;
    target.tvLoginPwd = null;
    target.tvClearAccount = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable; the field is then cleared as well.
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    llPhonenumClickView.setOnClickListener(null);
    llPhonenumClickView = null;
    llEmalAddressClickView.setOnClickListener(null);
    llEmalAddressClickView = null;
    llGuestureLockClickView.setOnClickListener(null);
    llGuestureLockClickView = null;
    llEditLoginPasswordClickView.setOnClickListener(null);
    llEditLoginPasswordClickView = null;
    loginDeviceManagerClickView.setOnClickListener(null);
    loginDeviceManagerClickView = null;
    tvExitAccontClickView.setOnClickListener(null);
    tvExitAccontClickView = null;
    rlUmiIdClickView.setOnClickListener(null);
    rlUmiIdClickView = null;
    llSetTranslationPwdClickView.setOnClickListener(null);
    llSetTranslationPwdClickView = null;
    tvClearAccountClickView.setOnClickListener(null);
    tvClearAccountClickView = null;
  }
}
