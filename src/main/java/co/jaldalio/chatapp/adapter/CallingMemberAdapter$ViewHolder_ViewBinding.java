/*
 * Binds the eight views of a calling-member row to the matching fields of a
 * CallingMemberAdapter.ViewHolder, and releases them again. The constructor looks up each view by
 * id under the given root and assigns it, so every field is filled before the holder binds any
 * data. unbind() nulls those same fields and can run only once.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

/**
 * Holds the bound holder until unbind(). A null target marks that the bindings have already been
 * cleared.
 */
public class CallingMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CallingMemberAdapter.ViewHolder target;

  public CallingMemberAdapter$ViewHolder_ViewBinding(CallingMemberAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type, so a layout missing any of these views fails when the row is created.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivAnimWait = Utils.findRequiredViewAsType(source, R.id.iv_anim_wait, "field 'ivAnimWait'", ImageView.class);
    target.rlWaitReceive = Utils.findRequiredViewAsType(source, R.id.rl_wait_receive, "field 'rlWaitReceive'", RelativeLayout.class);
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
    target.rlCallView = Utils.findRequiredViewAsType(source, R.id.rl_call_view, "field 'rlCallView'", FrameLayout.class);
    target.ivHasVolume = Utils.findRequiredViewAsType(source, R.id.iv_has_volume, "field 'ivHasVolume'", ImageView.class);
    target.ivMuteUser = Utils.findRequiredViewAsType(source, R.id.iv_mute_user, "field 'ivMuteUser'", ImageView.class);
    target.tvWait = Utils.findRequiredViewAsType(source, R.id.tv_wait, "field 'tvWait'", TextView.class);
  }

  @Override
  public void unbind() {
    CallingMemberAdapter.ViewHolder target = this.target;
    // A second unbind() call fails here rather than passing silently, because target was nulled by
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.ivAnimWait = null;
    target.rlWaitReceive = null;
    target.rlItem = null;
    target.rlCallView = null;
    target.ivHasVolume = null;
    target.ivMuteUser = null;
    target.tvWait = null;
  }
}
