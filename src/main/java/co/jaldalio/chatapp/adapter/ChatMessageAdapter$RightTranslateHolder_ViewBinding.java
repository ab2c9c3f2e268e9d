/*
 * Binds the views of a right-side translate message holder and clears them on unbind. The
 * superclass binds the base views first. Then the content text, the origin content text and its
 * container, and the outer text layout are found by id.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$RightTranslateHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.RightTranslateHolder target;

  public ChatMessageAdapter$RightTranslateHolder_ViewBinding(
      ChatMessageAdapter.RightTranslateHolder target, View source) {
    super(target, source);

    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvOriginContent = Utils.findRequiredViewAsType(source, R.id.tv_origin_content, "field 'tvOriginContent'", TextView.class);
    // The origin content container is stored as a plain View, so no class check is made on it.
    target.rlOriginContent = Utils.findRequiredView(source, R.id.rl_origin_content, "field 'rlOriginContent'");
    target.llRightText = Utils.findRequiredViewAsType(source, R.id.ll_right_text, "field 'llRightText'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.RightTranslateHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, target is null and any further unbind throws.
    this.target = null;

    target.tvContent = null;
    target.tvOriginContent = null;
    target.rlOriginContent = null;
    target.llRightText = null;

    super.unbind();
  }
}
