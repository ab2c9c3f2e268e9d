/*
 * Binds the left image message's image, progress container and emoji reaction group onto a
 * LeftImageHolder, on top of the shared base views. unbind() releases these three and then the
 * base fields.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.EmojiReactionViewGroup;

public class ChatMessageAdapter$LeftImageHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.LeftImageHolder target;

  public ChatMessageAdapter$LeftImageHolder_ViewBinding(ChatMessageAdapter.LeftImageHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    // llProgress is typed as RelativeLayout and found by R.id.rl_progress. The field name and the
    // id differ, so search by the id when editing the layout.
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'llProgress'", RelativeLayout.class);
    // The reaction group must be the app's EmojiReactionViewGroup class in the layout, or the
    // typed lookup throws.
    target.reactionLayout = Utils.findRequiredViewAsType(source, R.id.reactionLayout, "field 'reactionLayout'", EmojiReactionViewGroup.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.LeftImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.llProgress = null;
    target.reactionLayout = null;

    super.unbind();
  }
}
