/*
 * Binds the single start-cost label of a NoFreeChatHolder and clears it on unbind. It implements
 * Unbinder directly, with no base binding, so neither the constructor nor unbind makes a super
 * call.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$NoFreeChatHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.NoFreeChatHolder target;

  public ChatMessageAdapter$NoFreeChatHolder_ViewBinding(ChatMessageAdapter.NoFreeChatHolder target,
      View source) {
    this.target = target;

    target.tvStartCost = Utils.findRequiredViewAsType(source, R.id.tv_start_cost, "field 'tvStartCost'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.NoFreeChatHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStartCost = null;
  }
}
