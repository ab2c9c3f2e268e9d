/*
 * Connects a right-side map message holder to its layout's views and releases them on unbind. The
 * superclass binds the base views first. The map image, title, description, container and status
 * views are then looked up by id. unbind reverses this, nulling these fields before it delegates
 * to the base unbind.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$RightMapHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.RightMapHolder target;

  public ChatMessageAdapter$RightMapHolder_ViewBinding(ChatMessageAdapter.RightMapHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivMap = Utils.findRequiredViewAsType(source, R.id.iv_map, "field 'ivMap'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    // The map container is typed as a LinearLayout, so the rl_map view in the layout must be a
    // LinearLayout or the lookup throws.
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.rl_map, "field 'rlMap'", LinearLayout.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    target.tvHaveRead = Utils.findRequiredViewAsType(source, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.RightMapHolder target = this.target;
    // A second unbind finds target already null and throws, so the fields are never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMap = null;
    target.tvTitle = null;
    target.tvDes = null;
    target.rlMap = null;
    target.rlStatus = null;
    target.ivMessageStatus = null;
    target.tvHaveRead = null;

    super.unbind();
  }
}
