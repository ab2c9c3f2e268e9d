/*
 * Binds the views of a left-side translated message row into a LeftTranslateHolder, on top of the
 * shared fields the base binding fills. On unbind it nulls them again before letting the base
 * binding clear its own. Unbinding twice throws an IllegalStateException.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$LeftTranslateHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.LeftTranslateHolder target;

  public ChatMessageAdapter$LeftTranslateHolder_ViewBinding(ChatMessageAdapter.LeftTranslateHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvOriginContent = Utils.findRequiredViewAsType(source, R.id.tv_origin_content, "field 'tvOriginContent'", TextView.class);
    // This view is looked up without a class check, so the field receives a plain View and any
    // view type under rl_origin_content is accepted; only a missing id makes it fail.
    target.rlOriginContent = Utils.findRequiredView(source, R.id.rl_origin_content, "field 'rlOriginContent'");
    target.llLeftText = Utils.findRequiredViewAsType(source, R.id.ll_left_text, "field 'llLeftText'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.LeftTranslateHolder target = this.target;
    // The null target left by the first unbind is what makes a repeat call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvOriginContent = null;
    target.rlOriginContent = null;
    target.llLeftText = null;

    super.unbind();
  }
}
