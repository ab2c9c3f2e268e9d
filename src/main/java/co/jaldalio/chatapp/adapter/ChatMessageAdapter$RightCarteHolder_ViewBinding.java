/*
 * Wires nine views of a right-side card message row into a RightCarteHolder. Construction runs the
 * base binding first and then these lookups; unbind clears the nine fields and ends with the base
 * unbind. One instance serves one holder and allows one unbind.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class ChatMessageAdapter$RightCarteHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.RightCarteHolder target;

  public ChatMessageAdapter$RightCarteHolder_ViewBinding(ChatMessageAdapter.RightCarteHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // ivCarteIcon must be a CircleImageView or a subclass of it, because the cast check uses that
    // class rather than ImageView.
    target.ivCarteIcon = Utils.findRequiredViewAsType(source, R.id.iv_carte_icon, "field 'ivCarteIcon'", CircleImageView.class);
    target.tvNameCarte = Utils.findRequiredViewAsType(source, R.id.tv_name_carte, "field 'tvNameCarte'", TextView.class);
    target.tvIdCarte = Utils.findRequiredViewAsType(source, R.id.tv_id_carte, "field 'tvIdCarte'", TextView.class);
    // rlCarte is typed LinearLayout despite its prefix, so rl_carte must be a LinearLayout.
    target.rlCarte = Utils.findRequiredViewAsType(source, R.id.rl_carte, "field 'rlCarte'", LinearLayout.class);
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
    target.tvHaveRead = Utils.findRequiredViewAsType(source, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
    target.tvCarteType = Utils.findRequiredViewAsType(source, R.id.tv_carte_type, "field 'tvCarteType'", TextView.class);
    // If this last lookup fails, the eight fields above are already set, but the constructor still
    // throws, so no binding is returned to unbind them.
    target.ivIsPublic = Utils.findRequiredViewAsType(source, R.id.iv_is_public, "field 'ivIsPublic'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.RightCarteHolder target = this.target;
    // Only the first call passes this check; after it the target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCarteIcon = null;
    target.tvNameCarte = null;
    target.tvIdCarte = null;
    target.rlCarte = null;
    target.ivMessageStatus = null;
    target.rlStatus = null;
    target.tvHaveRead = null;
    target.tvCarteType = null;
    target.ivIsPublic = null;

    // Shared base fields are released after this class's nine.
    super.unbind();
  }
}
