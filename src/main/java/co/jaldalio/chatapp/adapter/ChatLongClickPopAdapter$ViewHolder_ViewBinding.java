/*
 * Binds the text, divider and icon views of a long-press popup row to a
 * ChatLongClickPopAdapter.ViewHolder, and releases them. The constructor resolves each by id and
 * type. unbind() nulls them once.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatLongClickPopAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Bound holder. It is null after unbind().
   */
  private ChatLongClickPopAdapter.ViewHolder target;

  public ChatLongClickPopAdapter$ViewHolder_ViewBinding(ChatLongClickPopAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    // The divider is fetched as a plain View, so no type check applies to it.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.ivPopType = Utils.findRequiredViewAsType(source, R.id.iv_pop_type, "field 'ivPopType'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatLongClickPopAdapter.ViewHolder target = this.target;
    // A repeated unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
    target.line = null;
    target.ivPopType = null;
  }
}
