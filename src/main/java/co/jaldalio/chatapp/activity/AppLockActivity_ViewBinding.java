/*
 * Fills AppLockActivity's six view fields by id from a root view, by default the window's decor
 * view, and fails at once if a required view is missing. unbind nulls those fields and its own
 * target, and a second unbind throws IllegalStateException.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

import com.wangnan.library.GestureLockView;

public class AppLockActivity_ViewBinding implements Unbinder {
  private AppLockActivity target;

  public AppLockActivity_ViewBinding(AppLockActivity target) {
    // The decor view holds the layout only after setContentView, so this must run after it, as
    // onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public AppLockActivity_ViewBinding(AppLockActivity target, View source) {
    this.target = target;

    target.ivMyIcon = Utils.findRequiredViewAsType(source, R.id.iv_my_icon, "field 'ivMyIcon'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.glv = Utils.findRequiredViewAsType(source, R.id.glv, "field 'glv'", GestureLockView.class);
    target.tvForgetGuesture = Utils.findRequiredViewAsType(source, R.id.tv_forget_guesture, "field 'tvForgetGuesture'", TextView.class);
    target.ivWorldVerify = Utils.findRequiredViewAsType(source, R.id.iv_world_id_verify, "field 'ivWorldVerify'", ImageView.class);
    target.ivFriendLevel = Utils.findRequiredViewAsType(source, R.id.iv_friend_level, "field 'ivFriendLevel'", ImageView.class);
  }

  @Override
  public void unbind() {
    AppLockActivity target = this.target;
    // The target is nulled first, which is what makes a repeated unbind detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMyIcon = null;
    target.tvTip = null;
    target.glv = null;
    target.tvForgetGuesture = null;
    target.ivWorldVerify = null;
    target.ivFriendLevel = null;
  }
}
