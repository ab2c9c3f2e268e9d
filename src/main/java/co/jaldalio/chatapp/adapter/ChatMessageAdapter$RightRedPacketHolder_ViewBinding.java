/*
 * Binds the views of a right-side red packet message holder and clears them on unbind. The
 * superclass binds its views first. This class then looks up ten views by id: the packet status
 * row and icon, the description, status and title texts, a divider, the opened-state container and
 * the message status views. unbind nulls those ten fields and then calls the base unbind.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$RightRedPacketHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.RightRedPacketHolder target;

  public ChatMessageAdapter$RightRedPacketHolder_ViewBinding(
      ChatMessageAdapter.RightRedPacketHolder target, View source) {
    // Runs before any field here is set, so the base holder's views are already bound if one of
    // the lookups below throws.
    super(target, source);

    this.target = target;

    target.rlRedPacketStatus = Utils.findRequiredViewAsType(source, R.id.rl_red_packet_status, "field 'rlRedPacketStatus'", RelativeLayout.class);
    target.ivRedPacketStatus = Utils.findRequiredViewAsType(source, R.id.iv_red_packet_status, "field 'ivRedPacketStatus'", ImageView.class);
    target.tvRedPacketDes = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_des, "field 'tvRedPacketDes'", TextView.class);
    target.tvRedPacketStatus = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_status, "field 'tvRedPacketStatus'", TextView.class);
    // The divider, under id view_red_packet_diver, is stored as a plain View with no class check.
    target.viewDiver = Utils.findRequiredView(source, R.id.view_red_packet_diver, "field 'viewDiver'");
    target.rlRedPacketOpened = Utils.findRequiredViewAsType(source, R.id.rl_red_packet_opened, "field 'rlRedPacketOpened'", RelativeLayout.class);
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
    target.tvHaveRead = Utils.findRequiredViewAsType(source, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
    target.tvRedPacketTitle = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_title, "field 'tvRedPacketTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.RightRedPacketHolder target = this.target;
    // Guards against a repeated unbind, since the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRedPacketStatus = null;
    target.ivRedPacketStatus = null;
    target.tvRedPacketDes = null;
    target.tvRedPacketStatus = null;
    target.viewDiver = null;
    target.rlRedPacketOpened = null;
    target.ivMessageStatus = null;
    target.rlStatus = null;
    target.tvHaveRead = null;
    target.tvRedPacketTitle = null;

    super.unbind();
  }
}
