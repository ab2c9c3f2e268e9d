/*
 * Connects a LeftWalletSendHolder to seven views of a left-side wallet send row, with the base
 * binding filling the shared fields first. unbind reverses this: it drops the seven references,
 * then lets the base binding drop its own. It refuses a second call.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class ChatMessageAdapter$LeftWalletSendHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.LeftWalletSendHolder target;

  public ChatMessageAdapter$LeftWalletSendHolder_ViewBinding(ChatMessageAdapter.LeftWalletSendHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.tvSendAmount = Utils.findRequiredViewAsType(source, R.id.tv_send_amount, "field 'tvSendAmount'", TextView.class);
    target.tvHaveRead = Utils.findRequiredViewAsType(source, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
    target.tvOpenWallet = Utils.findRequiredViewAsType(source, R.id.tv_open_wallet, "field 'tvOpenWallet'", TextView.class);
    // rlLeftSendContent holds a LinearLayout despite its prefix, so the view with id
    // rl_left_send_content must be a LinearLayout or a subclass.
    target.rlLeftSendContent = Utils.findRequiredViewAsType(source, R.id.rl_left_send_content, "field 'rlLeftSendContent'", LinearLayout.class);
    // The cast check needs a CircleImageView here; a plain ImageView under iv_token_icon fails.
    target.ivTokenIcon = Utils.findRequiredViewAsType(source, R.id.iv_token_icon, "field 'ivTokenIcon'", CircleImageView.class);
    target.rlOpenWallet = Utils.findRequiredViewAsType(source, R.id.rl_open_wallet, "field 'rlOpenWallet'", RelativeLayout.class);
    target.rlLeftTopSend = Utils.findRequiredViewAsType(source, R.id.rl_left_top_send, "field 'rlLeftTopSend'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.LeftWalletSendHolder target = this.target;
    // target is set to null only in this method, so this check is what stops a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSendAmount = null;
    target.tvHaveRead = null;
    target.tvOpenWallet = null;
    target.rlLeftSendContent = null;
    target.ivTokenIcon = null;
    target.rlOpenWallet = null;
    target.rlLeftTopSend = null;

    // The base binding's shared fields are cleared after this class's own.
    super.unbind();
  }
}
