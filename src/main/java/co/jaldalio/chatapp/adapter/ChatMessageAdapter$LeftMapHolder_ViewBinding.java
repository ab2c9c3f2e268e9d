/*
 * Binds the left map message's map image, title, description, container and status icon onto a
 * LeftMapHolder after the base constructor has bound the shared views. unbind() clears these five
 * first and then calls the base to clear the rest.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$LeftMapHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.LeftMapHolder target;

  public ChatMessageAdapter$LeftMapHolder_ViewBinding(ChatMessageAdapter.LeftMapHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivMap = Utils.findRequiredViewAsType(source, R.id.iv_map, "field 'ivMap'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    // rlMap is typed as LinearLayout despite its prefix, so rl_map must be a LinearLayout (or
    // subclass) in the layout.
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.rl_map, "field 'rlMap'", LinearLayout.class);
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.LeftMapHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMap = null;
    target.tvTitle = null;
    target.tvDes = null;
    target.rlMap = null;
    target.ivMessageStatus = null;

    // Called after this class's fields are nulled, so the holder ends with every bound view
    // reference cleared.
    super.unbind();
  }
}
