/*
 * Binds the system tips holder's text view and black-list icon from the item view, and clears both
 * fields on unbind. A binding can be released only once; a second unbind throws.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$SystemTipsHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.SystemTipsHolder target;

  public ChatMessageAdapter$SystemTipsHolder_ViewBinding(ChatMessageAdapter.SystemTipsHolder target,
      View source) {
    this.target = target;

    // The lookup fails at once if the view is missing or is not the given type, and the error
    // names the field.
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.ivBlackList = Utils.findRequiredViewAsType(source, R.id.iv_black_list, "field 'ivBlackList'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.SystemTipsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
    target.ivBlackList = null;
  }
}
