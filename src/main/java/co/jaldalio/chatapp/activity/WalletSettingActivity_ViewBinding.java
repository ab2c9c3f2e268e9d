/*
 * Connects WalletSettingActivity's annotated fields and click handler to its layout. The
 * constructor looks up each view by id, requires it to exist and be of the expected type, and
 * stores it in the target's field. On the four clickable views it attaches debouncing click
 * listeners that all forward to onViewClicked. unbind reverses this once: it clears the target's
 * fields, removes the listeners and drops its own references.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class WalletSettingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the target until unbind; null afterwards means the bindings are already cleared.
   */
  private WalletSettingActivity target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View ivNormalBackView;

  private View rlWalletLockView;

  private View rlResetWalletPwdView;

  private View rlClosePwdView;

  public WalletSettingActivity_ViewBinding(WalletSettingActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public WalletSettingActivity_ViewBinding(final WalletSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the activity's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views with no click handler are found and type-checked in a single call.
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.swWalletNotify = Utils.findRequiredViewAsType(source, R.id.sw_wallet_notify, "field 'swWalletNotify'", SwitchCompat.class);
    target.tvWalletLockStatus = Utils.findRequiredViewAsType(source, R.id.tv_wallet_lock_status, "field 'tvWalletLockStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_wallet_lock, "field 'rlWalletLock' and method 'onViewClicked'");
    target.rlWalletLock = Utils.castView(view, R.id.rl_wallet_lock, "field 'rlWalletLock'", RelativeLayout.class);
    rlWalletLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llWalletSet = Utils.findRequiredViewAsType(source, R.id.ll_wallet_set, "field 'llWalletSet'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_reset_wallet_pwd, "field 'rlResetWalletPwd' and method 'onViewClicked'");
    target.rlResetWalletPwd = Utils.castView(view, R.id.rl_reset_wallet_pwd, "field 'rlResetWalletPwd'", RelativeLayout.class);
    rlResetWalletPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llWalletLock = Utils.findRequiredViewAsType(source, R.id.ll_wallet_lock, "field 'llWalletLock'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_close_pwd, "field 'rlClosePwd' and method 'onViewClicked'");
    target.rlClosePwd = Utils.castView(view, R.id.rl_close_pwd, "field 'rlClosePwd'", RelativeLayout.class);
    rlClosePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvPwdStatusTitle = Utils.findRequiredViewAsType(source, R.id.tv_pwd_status_title, "field 'tvPwdStatusTitle'", TextView.class);
    target.ivPwdStatus = Utils.findRequiredViewAsType(source, R.id.iv_pwd_status, "field 'ivPwdStatus'", ImageView.class);
  }

  @Override
  public void unbind() {
    WalletSettingActivity target = this.target;
    // A second unbind fails loudly rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.swWalletNotify = null;
    target.tvWalletLockStatus = null;
    target.rlWalletLock = null;
    target.llWalletSet = null;
    target.rlResetWalletPwd = null;
    target.llWalletLock = null;
    target.rlClosePwd = null;
    target.tvPwdStatusTitle = null;
    target.ivPwdStatus = null;

    // Removing the listeners ensures the views no longer hold references back to the activity.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    rlWalletLockView.setOnClickListener(null);
    rlWalletLockView = null;
    rlResetWalletPwdView.setOnClickListener(null);
    rlResetWalletPwdView = null;
    rlClosePwdView.setOnClickListener(null);
    rlClosePwdView = null;
  }
}
