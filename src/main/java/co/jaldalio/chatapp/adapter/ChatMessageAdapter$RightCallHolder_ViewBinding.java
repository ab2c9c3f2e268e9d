/*
 * Binds five views of a right-side call message row into a RightCallHolder, after the base binding
 * fills the shared fields. unbind nulls those five, then runs the base unbind. The null target it
 * leaves behind makes any repeat call throw.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$RightCallHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.RightCallHolder target;

  public ChatMessageAdapter$RightCallHolder_ViewBinding(ChatMessageAdapter.RightCallHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
    target.tvHaveRead = Utils.findRequiredViewAsType(source, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
    // llTextContent comes from ll_right_text here, whereas the left text row binds a field of the
    // same name from ll_text.
    target.llTextContent = Utils.findRequiredViewAsType(source, R.id.ll_right_text, "field 'llTextContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.RightCallHolder target = this.target;
    // Fails before any field or the base binding is cleared if this binding was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.ivMessageStatus = null;
    target.rlStatus = null;
    target.tvHaveRead = null;
    target.llTextContent = null;

    super.unbind();
  }
}
