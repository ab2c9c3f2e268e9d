/*
 * Binds the message status views of a right-side voice message holder and clears them on unbind.
 * Unlike the other right-side bindings in this document, it extends the voice base binding. That
 * base binding binds its own views in super before these three lookups run.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$RightVoiceHolder_ViewBinding extends ChatMessageAdapter$BaseVoiceHolder_ViewBinding {
  private ChatMessageAdapter.RightVoiceHolder target;

  public ChatMessageAdapter$RightVoiceHolder_ViewBinding(ChatMessageAdapter.RightVoiceHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
    target.tvHaveRead = Utils.findRequiredViewAsType(source, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.RightVoiceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A repeated unbind throws here because the first call nulled target.
    this.target = null;

    target.ivMessageStatus = null;
    target.rlStatus = null;
    target.tvHaveRead = null;

    // The voice base binding clears its fields after these three.
    super.unbind();
  }
}
