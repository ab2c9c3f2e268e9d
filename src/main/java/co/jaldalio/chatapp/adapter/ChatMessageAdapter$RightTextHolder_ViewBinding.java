/*
 * Binds the views of a right-side text message holder and releases them on unbind. The superclass
 * binds its views first. Then twelve views are found by id: the content text, the message status
 * views, the reply views (container, media image, nickname and content text), the edited text, two
 * text containers and the emoji reaction group. unbind nulls the same twelve fields before calling
 * the base unbind.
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

public class ChatMessageAdapter$RightTextHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.RightTextHolder target;

  public ChatMessageAdapter$RightTextHolder_ViewBinding(ChatMessageAdapter.RightTextHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
    target.tvHaveRead = Utils.findRequiredViewAsType(source, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
    target.llRightText = Utils.findRequiredViewAsType(source, R.id.ll_right_text, "field 'llRightText'", LinearLayout.class);
    target.rlRightReplyTop = Utils.findRequiredViewAsType(source, R.id.rl_right_reply_top, "field 'rlRightReplyTop'", RelativeLayout.class);
    // The reply image must be a ChatRoundedImageView; a view of any other class at that id makes
    // this lookup throw IllegalStateException.
    target.ivReplyMediaPic = Utils.findRequiredViewAsType(source, R.id.iv_reply_media_pic, "field 'ivReplyMediaPic'", ChatRoundedImageView.class);
    target.tvReplyNickName = Utils.findRequiredViewAsType(source, R.id.tv_reply_nickname, "field 'tvReplyNickName'", TextView.class);
    target.tvReplyFriendContent = Utils.findRequiredViewAsType(source, R.id.tv_reply_friend_content, "field 'tvReplyFriendContent'", TextView.class);
    target.tvEdited = Utils.findRequiredViewAsType(source, R.id.tv_edited, "field 'tvEdited'", TextView.class);
    target.llRightTextContent = Utils.findRequiredViewAsType(source, R.id.ll_right_text_content, "field 'llRightTextContent'", LinearLayout.class);
    // The reaction group is required as well, so source must contain a view with id reactionLayout
    // or construction fails.
    target.reactionLayout = Utils.findRequiredViewAsType(source, R.id.reactionLayout, "field 'reactionLayout'", EmojiReactionViewGroup.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.RightTextHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind throws instead of nulling the fields again.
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

    // Base fields are cleared only after this holder's fields, the reverse of the order the
    // constructor binds them in.
    super.unbind();
  }
}
