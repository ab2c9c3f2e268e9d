/*
 * Attaches the five views common to every text message row to a BaseHolder and detaches them on
 * unbind. The incoming and outgoing text bindings extend it: they call this constructor first and
 * call unbind last. The shared fields are therefore set before their own fields and cleared after
 * them.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class MeetingChatMessageAdapter$BaseHolder_ViewBinding implements Unbinder {
  private MeetingChatMessageAdapter.BaseHolder target;

  public MeetingChatMessageAdapter$BaseHolder_ViewBinding(MeetingChatMessageAdapter.BaseHolder target,
      View source) {
    this.target = target;

    // Each ButterKnife lookup throws if the layout lacks the id or the view has another type, so
    // every text row layout must contain all five ids.
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
    target.tvSendTime = Utils.findRequiredViewAsType(source, R.id.tv_send_time, "field 'tvSendTime'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    target.ivWorldVerify = Utils.findRequiredViewAsType(source, R.id.iv_world_id_verify, "field 'ivWorldVerify'", ImageView.class);
    target.ivFriendLevel = Utils.findRequiredViewAsType(source, R.id.iv_friend_level, "field 'ivFriendLevel'", ImageView.class);
  }

  @Override
  public void unbind() {
    MeetingChatMessageAdapter.BaseHolder target = this.target;
    // The target reference doubles as the bound flag: once it is null, a second unbind throws here
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserIcon = null;
    target.tvSendTime = null;
    target.ivSelected = null;
    target.ivWorldVerify = null;
    target.ivFriendLevel = null;
  }
}
