/*
 * Looks up the alert-warning holder's tip TextView inside the given item view, stores it on the
 * holder, and drops that reference again when unbind() is called.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$AlertWarningHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.AlertWarningHolder target;

  public ChatMessageAdapter$AlertWarningHolder_ViewBinding(ChatMessageAdapter.AlertWarningHolder target,
      View source) {
    this.target = target;

    // If source has no view with this id, the lookup throws instead of returning null, and the
    // quoted field name is what its error message reports.
    target.tvChatTip = Utils.findRequiredViewAsType(source, R.id.tv_chat_tip, "field 'tvChatTip'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.AlertWarningHolder target = this.target;
    // target doubles as the bound flag, so a second unbind() throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChatTip = null;
  }
}
