/*
 * Attaches the two views of a notice row to a TextTipsHolder and clears them on unbind. It stands
 * alone because TextTipsHolder does not extend BaseHolder, so notice layouts need no avatar, time
 * or badge views.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class MeetingChatMessageAdapter$TextTipsHolder_ViewBinding implements Unbinder {
  private MeetingChatMessageAdapter.TextTipsHolder target;

  public MeetingChatMessageAdapter$TextTipsHolder_ViewBinding(MeetingChatMessageAdapter.TextTipsHolder target,
      View source) {
    this.target = target;

    // Both lookups throw if the id is absent or the view has a different type.
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    MeetingChatMessageAdapter.TextTipsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlItem = null;
    target.tvText = null;
  }
}
