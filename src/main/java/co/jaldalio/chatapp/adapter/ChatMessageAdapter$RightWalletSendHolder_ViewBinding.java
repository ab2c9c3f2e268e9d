/*
 * Binds the views of a right-side wallet send message holder and clears them on unbind. After the
 * superclass binds its views, this class finds the amount text, have-read text, open-wallet text
 * and container, token icon and two content containers by id. unbind nulls these seven fields and
 * then calls the base unbind.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class ChatMessageAdapter$RightWalletSendHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.RightWalletSendHolder target;

  public ChatMessageAdapter$RightWalletSendHolder_ViewBinding(
      ChatMessageAdapter.RightWalletSendHolder target, View source) {
    super(target, source);

    this.target = target;

    target.tvSendAmount = Utils.findRequiredViewAsType(source, R.id.tv_send_amount, "field 'tvSendAmount'", TextView.class);
    // This holder binds tvHaveRead but no ivMessageStatus or rlStatus, unlike the text, image and
    // map bindings.
    target.tvHaveRead = Utils.findRequiredViewAsType(source, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
    target.tvOpenWallet = Utils.findRequiredViewAsType(source, R.id.tv_open_wallet, "field 'tvOpenWallet'", TextView.class);
    // Typed LinearLayout despite the rl prefix, so the lookup throws if the view at
    // rl_right_send_content is of another class.
    target.rlRightSendContent = Utils.findRequiredViewAsType(source, R.id.rl_right_send_content, "field 'rlRightSendContent'", LinearLayout.class);
    // The token icon must be a CircleImageView, or this lookup throws.
    target.ivTokenIcon = Utils.findRequiredViewAsType(source, R.id.iv_token_icon, "field 'ivTokenIcon'", CircleImageView.class);
    target.rlOpenWallet = Utils.findRequiredViewAsType(source, R.id.rl_open_wallet, "field 'rlOpenWallet'", RelativeLayout.class);
    target.rlRightTopSend = Utils.findRequiredViewAsType(source, R.id.rl_right_top_send, "field 'rlRightTopSend'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.RightWalletSendHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSendAmount = null;
    target.tvHaveRead = null;
    target.tvOpenWallet = null;
    target.rlRightSendContent = null;
    target.ivTokenIcon = null;
    target.rlOpenWallet = null;
    target.rlRightTopSend = null;

    super.unbind();
  }
}
