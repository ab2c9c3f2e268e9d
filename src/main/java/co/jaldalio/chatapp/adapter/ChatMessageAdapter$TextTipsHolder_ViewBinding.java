/*
 * Binds the text tips holder's row container and text view from the item view, and clears both
 * fields on unbind. A binding can be released only once; a second unbind throws.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$TextTipsHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.TextTipsHolder target;

  public ChatMessageAdapter$TextTipsHolder_ViewBinding(ChatMessageAdapter.TextTipsHolder target,
      View source) {
    this.target = target;

    // Both lookups require their view to exist with the given class; a layout without either id
    // fails here when the binding is built.
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.TextTipsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlItem = null;
    target.tvText = null;
  }
}
