/*
 * Connects a right-side image message holder to the views of its layout and later disconnects
 * them. The constructor binds the base holder's views first, then looks up each of this holder's
 * views by id. unbind nulls the same fields and then calls the base unbind. Each instance binds
 * one holder and may be unbound once.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.EmojiReactionViewGroup;
import co.jaldalio.chatapp.view.VideoBubbleActionView;

public class ChatMessageAdapter$RightImageHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.RightImageHolder target;

  public ChatMessageAdapter$RightImageHolder_ViewBinding(ChatMessageAdapter.RightImageHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws IllegalStateException, quoting the field text, if the id is absent from source or the
    // view found there is not of the given class.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.rlImage = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rlImage'", RelativeLayout.class);
    // Uses the ids v_video_action and iv_video_cancel, the same ones the video holder binding
    // looks up.
    target.vImageAction = Utils.findRequiredViewAsType(source, R.id.v_video_action, "field 'vImageAction'", VideoBubbleActionView.class);
    target.ivImageCancel = Utils.findRequiredView(source, R.id.iv_video_cancel, "field 'ivImageCancel'");
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
    target.tvHaveRead = Utils.findRequiredViewAsType(source, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
    target.reactionLayout = Utils.findRequiredViewAsType(source, R.id.reactionLayout, "field 'reactionLayout'", EmojiReactionViewGroup.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.RightImageHolder target = this.target;
    // Because target is cleared before the fields, any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.rlImage = null;
    target.vImageAction = null;
    target.ivImageCancel = null;
    target.ivMessageStatus = null;
    target.rlStatus = null;
    target.tvHaveRead = null;
    target.reactionLayout = null;

    super.unbind();
  }
}
