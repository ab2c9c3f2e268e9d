/*
 * Fills a LeftVideoHolder with four views of a left-side video message row after the base binding
 * has bound the shared fields. On unbind it nulls these four before delegating to the base. The
 * target reference doubles as the bound flag, so unbind works once.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.EmojiReactionViewGroup;

public class ChatMessageAdapter$LeftVideoHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.LeftVideoHolder target;

  public ChatMessageAdapter$LeftVideoHolder_ViewBinding(ChatMessageAdapter.LeftVideoHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // A missing or differently typed view makes the constructor throw an IllegalStateException
    // naming the field; the base fields are already bound by then.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
    target.tvDurationVideo = Utils.findRequiredViewAsType(source, R.id.tv_duration_video, "field 'tvDurationVideo'", TextView.class);
    target.reactionLayout = Utils.findRequiredViewAsType(source, R.id.reactionLayout, "field 'reactionLayout'", EmojiReactionViewGroup.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.LeftVideoHolder target = this.target;
    // Throws on a second call, before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.rlVideo = null;
    target.tvDurationVideo = null;
    target.reactionLayout = null;

    super.unbind();
  }
}
