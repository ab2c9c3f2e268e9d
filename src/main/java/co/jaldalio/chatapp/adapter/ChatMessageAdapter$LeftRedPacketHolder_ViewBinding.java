/*
 * Binds the left red packet message's views onto a LeftRedPacketHolder: status container and icon,
 * description, status text, divider, opened-state container and title. These are looked up after
 * the base constructor binds the shared views. unbind() nulls them before calling the base
 * unbind().
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$LeftRedPacketHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.LeftRedPacketHolder target;

  public ChatMessageAdapter$LeftRedPacketHolder_ViewBinding(
      ChatMessageAdapter.LeftRedPacketHolder target, View source) {
    super(target, source);

    this.target = target;

    target.rlRedPacketStatus = Utils.findRequiredViewAsType(source, R.id.rl_red_packet_status, "field 'rlRedPacketStatus'", RelativeLayout.class);
    target.ivRedPacketStatus = Utils.findRequiredViewAsType(source, R.id.iv_red_packet_status, "field 'ivRedPacketStatus'", ImageView.class);
    target.tvRedPacketDes = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_des, "field 'tvRedPacketDes'", TextView.class);
    target.tvRedPacketStatus = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_status, "field 'tvRedPacketStatus'", TextView.class);
    // The divider uses the untyped lookup, so the field holds a plain View and the layout may use
    // any view type for view_red_packet_diver.
    target.viewDiver = Utils.findRequiredView(source, R.id.view_red_packet_diver, "field 'viewDiver'");
    // rlRedPacketOpened and rlRedPacketStatus are distinct RelativeLayouts, so the layout must
    // contain both ids even if only one is shown at a time.
    target.rlRedPacketOpened = Utils.findRequiredViewAsType(source, R.id.rl_red_packet_opened, "field 'rlRedPacketOpened'", RelativeLayout.class);
    target.tvRedPacketTitle = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_title, "field 'tvRedPacketTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.LeftRedPacketHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRedPacketStatus = null;
    target.ivRedPacketStatus = null;
    target.tvRedPacketDes = null;
    target.tvRedPacketStatus = null;
    target.viewDiver = null;
    target.rlRedPacketOpened = null;
    target.tvRedPacketTitle = null;

    // Runs after this class's target is nulled, so the base's own null check still guards the
    // shared fields.
    super.unbind();
  }
}
