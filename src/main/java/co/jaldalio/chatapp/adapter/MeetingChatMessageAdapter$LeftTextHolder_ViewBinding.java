/*
 * Attaches the views of an incoming text row to a LeftTextHolder, layered on the base binding. The
 * constructor lets the superclass fill the shared fields and then fills the row-specific ones.
 * Unbind clears them in the reverse order. Each level keeps its own target reference, so each one
 * detects a repeated unbind on its own.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.AutoWrapButtonLayout;
import co.jaldalio.chatapp.view.ChatRoundedImageView;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.EmojiReactionViewGroup;

public class MeetingChatMessageAdapter$LeftTextHolder_ViewBinding extends MeetingChatMessageAdapter$BaseHolder_ViewBinding {
  private MeetingChatMessageAdapter.LeftTextHolder target;

  public MeetingChatMessageAdapter$LeftTextHolder_ViewBinding(MeetingChatMessageAdapter.LeftTextHolder target,
      View source) {
    // Running the base binding first means its required views, such as the send time, selection
    // box and badges, must also exist in the incoming layout.
    super(target, source);

    this.target = target;

    // LeftTextHolder declares its own ivUserIcon, which hides the base field. The base binding has
    // already filled the base one, and this line fills the subclass one, so both end up pointing
    // at the same avatar view.
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    target.llTextContent = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'llTextContent'", LinearLayout.class);
    target.rlText = Utils.findRequiredViewAsType(source, R.id.rl_text_content, "field 'rlText'", LinearLayout.class);
    target.ivReplyMediaPic = Utils.findRequiredViewAsType(source, R.id.iv_reply_media_pic, "field 'ivReplyMediaPic'", ChatRoundedImageView.class);
    target.tvReplyNickName = Utils.findRequiredViewAsType(source, R.id.tv_reply_nickname, "field 'tvReplyNickName'", TextView.class);
    target.tvReplyFriendContent = Utils.findRequiredViewAsType(source, R.id.tv_reply_friend_content, "field 'tvReplyFriendContent'", TextView.class);
    target.tvEdited = Utils.findRequiredViewAsType(source, R.id.tv_edited, "field 'tvEdited'", TextView.class);
    target.rlReplyTop = Utils.findRequiredViewAsType(source, R.id.rl_reply_top, "field 'rlReplyTop'", RelativeLayout.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.reactionLayout = Utils.findRequiredViewAsType(source, R.id.reactionLayout, "field 'reactionLayout'", EmojiReactionViewGroup.class);
    target.llMusicButtons = Utils.findRequiredViewAsType(source, R.id.ll_music_buttons, "field 'llMusicButtons'", AutoWrapButtonLayout.class);
  }

  @Override
  public void unbind() {
    MeetingChatMessageAdapter.LeftTextHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields marks this level as spent. A repeated unbind then
    // throws on the check above.
    this.target = null;

    target.ivUserIcon = null;
    target.tvContent = null;
    target.ivMessageStatus = null;
    target.llTextContent = null;
    target.rlText = null;
    target.ivReplyMediaPic = null;
    target.tvReplyNickName = null;
    target.tvReplyFriendContent = null;
    target.tvEdited = null;
    target.rlReplyTop = null;
    target.tvNickName = null;
    target.reactionLayout = null;
    target.llMusicButtons = null;

    // Runs after the subclass fields are cleared, so the base fields, including the base
    // ivUserIcon, are released last.
    super.unbind();
  }
}
