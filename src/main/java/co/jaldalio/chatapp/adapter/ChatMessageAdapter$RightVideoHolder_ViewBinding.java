/*
 * Binds the views of a right-side video message holder and clears them on unbind. The superclass
 * binds its views first. This class then finds the image, video container, action view, cancel
 * control, message status views, duration text and reaction group by id. unbind nulls all nine
 * before the base unbind.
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

public class ChatMessageAdapter$RightVideoHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.RightVideoHolder target;

  public ChatMessageAdapter$RightVideoHolder_ViewBinding(ChatMessageAdapter.RightVideoHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
    // The action view must be a VideoBubbleActionView; the image holder binding reads the same
    // v_video_action id.
    target.vVideoAction = Utils.findRequiredViewAsType(source, R.id.v_video_action, "field 'vVideoAction'", VideoBubbleActionView.class);
    // The cancel control is kept as a plain View with no class check.
    target.ivVideoCancel = Utils.findRequiredView(source, R.id.iv_video_cancel, "field 'ivVideoCancel'");
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
    target.tvDurationVideo = Utils.findRequiredViewAsType(source, R.id.tv_duration_video, "field 'tvDurationVideo'", TextView.class);
    target.tvHaveRead = Utils.findRequiredViewAsType(source, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
    target.reactionLayout = Utils.findRequiredViewAsType(source, R.id.reactionLayout, "field 'reactionLayout'", EmojiReactionViewGroup.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.RightVideoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null before clearing makes the binding single-use, so a second unbind
    // throws.
    this.target = null;

    target.ivImage = null;
    target.rlVideo = null;
    target.vVideoAction = null;
    target.ivVideoCancel = null;
    target.ivMessageStatus = null;
    target.rlStatus = null;
    target.tvDurationVideo = null;
    target.tvHaveRead = null;
    target.reactionLayout = null;

    // The base unbind runs last, after this holder's nine fields are nulled.
    super.unbind();
  }
}
