/*
 * Connects a SelectTipUserAdapter.ViewHolder to its row layout. The constructor looks up the
 * member-row and header-row views by id and stores each in the holder's matching field, and unbind
 * nulls those same fields. A lookup throws when a required id is missing. unbind throws on a
 * second call because the target is already cleared.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class SelectTipUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectTipUserAdapter.ViewHolder target;

  public SelectTipUserAdapter$ViewHolder_ViewBinding(SelectTipUserAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivMember = Utils.findRequiredViewAsType(source, R.id.iv_member, "field 'ivMember'", CircleImageView.class);
    target.tvMember = Utils.findRequiredViewAsType(source, R.id.tv_member, "field 'tvMember'", TextView.class);
    target.rlMember = Utils.findRequiredViewAsType(source, R.id.rl_member, "field 'rlMember'", RelativeLayout.class);
    target.tvInitval = Utils.findRequiredViewAsType(source, R.id.tv_initial, "field 'tvInitval'", TextView.class);
    target.rlInitial = Utils.findRequiredViewAsType(source, R.id.rl_initial, "field 'rlInitial'", RelativeLayout.class);
    target.ivWorldVerify = Utils.findRequiredViewAsType(source, R.id.iv_world_id_verify, "field 'ivWorldVerify'", ImageView.class);
    target.ivFriendLevel = Utils.findRequiredViewAsType(source, R.id.iv_friend_level, "field 'ivFriendLevel'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectTipUserAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields is what makes a repeated unbind fail at the
    // check above.
    this.target = null;

    target.ivMember = null;
    target.tvMember = null;
    target.rlMember = null;
    target.tvInitval = null;
    target.rlInitial = null;
    target.ivWorldVerify = null;
    target.ivFriendLevel = null;
  }
}
