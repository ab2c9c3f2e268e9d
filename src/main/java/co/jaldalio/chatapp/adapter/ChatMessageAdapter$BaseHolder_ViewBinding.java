/*
 * Binds the five views held in BaseHolder (avatar, send time, selection mark, verify badge and
 * friend level) onto the holder, and releases them on unbind(). The Left… and BaseVoiceHolder
 * bindings in this document extend this class. Their constructors call this one first, and their
 * unbind() calls this one last, so these shared fields are set before and cleared after the
 * subclass fields.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class ChatMessageAdapter$BaseHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.BaseHolder target;

  /**
   * Every lookup must find its id inside source or the constructor throws, so any item layout used
   * with BaseHolder must contain all five ids.
   */
  public ChatMessageAdapter$BaseHolder_ViewBinding(ChatMessageAdapter.BaseHolder target, View source) {
    this.target = target;

    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
    target.tvSendTime = Utils.findRequiredViewAsType(source, R.id.tv_send_time, "field 'tvSendTime'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    target.ivWorldVerify = Utils.findRequiredViewAsType(source, R.id.iv_world_id_verify, "field 'ivWorldVerify'", ImageView.class);
    target.ivFriendLevel = Utils.findRequiredViewAsType(source, R.id.iv_friend_level, "field 'ivFriendLevel'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.BaseHolder target = this.target;
    // target is nulled before the fields, so a repeated call fails here rather than touching an
    // already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserIcon = null;
    target.tvSendTime = null;
    target.ivSelected = null;
    target.ivWorldVerify = null;
    target.ivFriendLevel = null;
  }
}
