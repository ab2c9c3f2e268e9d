/*
 * Connects ForwadrMessageAdapter.GroupMemberHolder to its row layout. The constructor looks up six
 * views by id in the row and stores them in the holder's fields. findRequiredViewAsType fails with
 * an exception that names the field if a view is missing. unbind clears those fields and the
 * stored holder.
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

public class ForwadrMessageAdapter$GroupMemberHolder_ViewBinding implements Unbinder {
  private ForwadrMessageAdapter.GroupMemberHolder target;

  public ForwadrMessageAdapter$GroupMemberHolder_ViewBinding(
      ForwadrMessageAdapter.GroupMemberHolder target, View source) {
    this.target = target;

    target.rlConversation = Utils.findRequiredViewAsType(source, R.id.rl_conversation, "field 'rlConversation'", RelativeLayout.class);
    target.ivMember = Utils.findRequiredViewAsType(source, R.id.iv_member, "field 'ivMember'", CircleImageView.class);
    target.tvMember = Utils.findRequiredViewAsType(source, R.id.tv_member, "field 'tvMember'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    target.ivWorldVerify = Utils.findRequiredViewAsType(source, R.id.iv_world_id_verify, "field 'ivWorldVerify'", ImageView.class);
    target.ivFriendLevel = Utils.findRequiredViewAsType(source, R.id.iv_friend_level, "field 'ivFriendLevel'", ImageView.class);
  }

  @Override
  public void unbind() {
    ForwadrMessageAdapter.GroupMemberHolder target = this.target;
    // A second unbind on the same binding throws, so it must be called at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlConversation = null;
    target.ivMember = null;
    target.tvMember = null;
    target.ivSelected = null;
    target.ivWorldVerify = null;
    target.ivFriendLevel = null;
  }
}
