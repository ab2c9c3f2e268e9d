/*
 * Binds the left carte message's seven views onto a LeftCarteHolder: carte icon, name, id,
 * container, status icon, type label and public marker. The base constructor runs first, so the
 * shared avatar and time views are already set when these lookups start. unbind() clears these
 * seven before the base ones.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class ChatMessageAdapter$LeftCarteHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.LeftCarteHolder target;

  public ChatMessageAdapter$LeftCarteHolder_ViewBinding(ChatMessageAdapter.LeftCarteHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // ivCarteIcon is a CircleImageView separate from the inherited ivUserIcon. The layout's
    // iv_carte_icon must be that class or the typed lookup throws.
    target.ivCarteIcon = Utils.findRequiredViewAsType(source, R.id.iv_carte_icon, "field 'ivCarteIcon'", CircleImageView.class);
    target.tvNameCarte = Utils.findRequiredViewAsType(source, R.id.tv_name_carte, "field 'tvNameCarte'", TextView.class);
    target.tvIdCarte = Utils.findRequiredViewAsType(source, R.id.tv_id_carte, "field 'tvIdCarte'", TextView.class);
    target.rlCarte = Utils.findRequiredViewAsType(source, R.id.rl_carte, "field 'rlCarte'", LinearLayout.class);
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    target.tvCarteType = Utils.findRequiredViewAsType(source, R.id.tv_carte_type, "field 'tvCarteType'", TextView.class);
    target.ivIsPublic = Utils.findRequiredViewAsType(source, R.id.iv_is_public, "field 'ivIsPublic'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.LeftCarteHolder target = this.target;
    // A repeated unbind() throws here before super.unbind() is reached, so the base fields stay as
    // the first call left them, already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCarteIcon = null;
    target.tvNameCarte = null;
    target.tvIdCarte = null;
    target.rlCarte = null;
    target.ivMessageStatus = null;
    target.tvCarteType = null;
    target.ivIsPublic = null;

    super.unbind();
  }
}
