/*
 * Attaches the views of an outgoing text row to a RightTextHolder on top of the base binding. The
 * base binding runs first and fills the avatar, send time, selection and badge fields. Unbinding
 * clears the outgoing fields and then delegates, so the base fields are released last.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.ChatRoundedImageView;
import co.jaldalio.chatapp.view.EmojiReactionViewGroup;

public class MeetingChatMessageAdapter$RightTextHolder_ViewBinding extends MeetingChatMessageAdapter$BaseHolder_ViewBinding {
  private MeetingChatMessageAdapter.RightTextHolder target;

  public MeetingChatMessageAdapter$RightTextHolder_ViewBinding(MeetingChatMessageAdapter.RightTextHolder target,
      View source) {
    // Unlike the incoming binding, this one does not look up the avatar again, because
    // RightTextHolder relies on the base ivUserIcon field alone.
    super(target, source);

    this.target = target;

    // Required lookups mean the outgoing layout must contain every id listed here plus the five
    // base ids, or construction throws.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
    target.tvHaveRead = Utils.findRequiredViewAsType(source, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
    target.llRightText = Utils.findRequiredViewAsType(source, R.id.ll_right_text, "field 'llRightText'", LinearLayout.class);
    target.rlRightReplyTop = Utils.findRequiredViewAsType(source, R.id.rl_right_reply_top, "field 'rlRightReplyTop'", RelativeLayout.class);
    target.ivReplyMediaPic = Utils.findRequiredViewAsType(source, R.id.iv_reply_media_pic, "field 'ivReplyMediaPic'", ChatRoundedImageView.class);
    target.tvReplyNickName = Utils.findRequiredViewAsType(source, R.id.tv_reply_nickname, "field 'tvReplyNickName'", TextView.class);
    target.tvReplyFriendContent = Utils.findRequiredViewAsType(source, R.id.tv_reply_friend_content, "field 'tvReplyFriendContent'", TextView.class);
    target.tvEdited = Utils.findRequiredViewAsType(source, R.id.tv_edited, "field 'tvEdited'", TextView.class);
    target.llRightTextContent = Utils.findRequiredViewAsType(source, R.id.ll_right_text_content, "field 'llRightTextContent'", LinearLayout.class);
    target.reactionLayout = Utils.findRequiredViewAsType(source, R.id.reactionLayout, "field 'reactionLayout'", EmojiReactionViewGroup.class);
  }

  @Override
  public void unbind() {
    MeetingChatMessageAdapter.RightTextHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference marks this level as unbound, so a repeated call fails on the check
    // above.
    this.target = null;

    target.tvContent = null;
    target.ivMessageStatus = null;
    target.rlStatus = null;
    target.tvHaveRead = null;
    target.llRightText = null;
    target.rlRightReplyTop = null;
    target.ivReplyMediaPic = null;
    target.tvReplyNickName = null;
    target.tvReplyFriendContent = null;
    target.tvEdited = null;
    target.llRightTextContent = null;
    target.reactionLayout = null;

    // The base level keeps its own target reference and performs its own repeated-unbind check.
    super.unbind();
  }
}
