/*
 * Binds the left call message's avatar, text, status icon and two text containers onto a
 * LeftCallHolder after the base binding has filled the shared views. On unbind() it clears its own
 * fields before the base's.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class ChatMessageAdapter$LeftCallHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.LeftCallHolder target;

  public ChatMessageAdapter$LeftCallHolder_ViewBinding(ChatMessageAdapter.LeftCallHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // ivUserIcon was already set by the super constructor from the same id, so this lookup assigns
    // it again. It is also nulled both here and in the base unbind().
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    // llTextContent is found by R.id.ll_text and rlText by R.id.rl_text_content, both typed as
    // LinearLayout. A layout that changes either view to another class makes this lookup throw.
    target.llTextContent = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'llTextContent'", LinearLayout.class);
    target.rlText = Utils.findRequiredViewAsType(source, R.id.rl_text_content, "field 'rlText'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.LeftCallHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserIcon = null;
    target.tvContent = null;
    target.ivMessageStatus = null;
    target.llTextContent = null;
    target.rlText = null;

    super.unbind();
  }
}
