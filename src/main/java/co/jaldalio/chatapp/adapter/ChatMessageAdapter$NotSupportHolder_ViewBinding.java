/*
 * Stores a NotSupportHolder's text label and image view, found in the row's root view, and nulls
 * both on unbind. It has no base binding, so the constructor and unbind touch only these two
 * fields.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$NotSupportHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.NotSupportHolder target;

  public ChatMessageAdapter$NotSupportHolder_ViewBinding(ChatMessageAdapter.NotSupportHolder target,
      View source) {
    this.target = target;

    // Both views are required; a missing id or a wrong class throws an IllegalStateException
    // naming the field.
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.ivBlackList = Utils.findRequiredViewAsType(source, R.id.iv_black_list, "field 'ivBlackList'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.NotSupportHolder target = this.target;
    // The target goes null on the first unbind, so any repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
    target.ivBlackList = null;
  }
}
