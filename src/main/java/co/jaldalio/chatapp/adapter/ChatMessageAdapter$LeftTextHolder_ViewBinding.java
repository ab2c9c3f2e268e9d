/*
 * Looks up each view of a left-side text message row in the row's root view, stores it in the
 * matching field of a LeftTextHolder, and clears those fields again on unbind. The constructor
 * first lets the base binding fill the shared holder fields, then binds thirteen views of its own.
 * unbind clears those thirteen fields and hands over to the base binding last, so the two levels
 * are released in reverse of the order they were bound. An instance can be unbound only once.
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

public class ChatMessageAdapter$LeftTextHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  /**
   * Holds the holder from construction until the first unbind; null then marks the bindings as
   * already cleared.
   */
  private ChatMessageAdapter.LeftTextHolder target;

  public ChatMessageAdapter$LeftTextHolder_ViewBinding(ChatMessageAdapter.LeftTextHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws an IllegalStateException that names the quoted field if the id is missing
    // from source or the view is not of the given class. A layout change that drops or retypes one
    // of these views therefore breaks holder creation rather than leaving a null field.
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    target.llTextContent = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'llTextContent'", LinearLayout.class);
    // rlText is typed LinearLayout, so the view with id rl_text_content must be a LinearLayout or
    // a subclass of it; llTextContent, by contrast, is read from ll_text.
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
    ChatMessageAdapter.LeftTextHolder target = this.target;
    // A second unbind throws here, before any field or the base binding is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference before the fields are cleared makes the check above fail on every
    // later call.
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

    // The base binding clears its shared fields only after this class's own fields are gone.
    super.unbind();
  }
}
