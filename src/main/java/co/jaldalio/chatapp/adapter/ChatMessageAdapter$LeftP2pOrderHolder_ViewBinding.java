/*
 * Binds the left P2P order message's container, token and fiat icons, sell and buy amounts and
 * order status onto a LeftP2pOrderHolder. The base binding fills the shared views first. unbind()
 * clears these six and then delegates to the base.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$LeftP2pOrderHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.LeftP2pOrderHolder target;

  public ChatMessageAdapter$LeftP2pOrderHolder_ViewBinding(
      ChatMessageAdapter.LeftP2pOrderHolder target, View source) {
    super(target, source);

    this.target = target;

    // This lookup is untyped, so the field receives a plain View and ll_p2p_order may be any view
    // class. It still throws if the id is absent.
    target.llP2pOrder = Utils.findRequiredView(source, R.id.ll_p2p_order, "field 'llP2pOrder'");
    // These ids are camelCase (ivTokenIcon, tvSellAmount and so on) rather than snake_case, so the
    // layout must use exactly these names.
    target.ivTokenIcon = Utils.findRequiredViewAsType(source, R.id.ivTokenIcon, "field 'ivTokenIcon'", ImageView.class);
    target.ivFiatIcon = Utils.findRequiredViewAsType(source, R.id.ivFiatIcon, "field 'ivFiatIcon'", ImageView.class);
    target.tvSellAmount = Utils.findRequiredViewAsType(source, R.id.tvSellAmount, "field 'tvSellAmount'", TextView.class);
    target.tvBuyAmount = Utils.findRequiredViewAsType(source, R.id.tvBuyAmount, "field 'tvBuyAmount'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tvOrderStatus, "field 'tvOrderStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.LeftP2pOrderHolder target = this.target;
    // A repeated call throws here, before super.unbind(), so the base binding is released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llP2pOrder = null;
    target.ivTokenIcon = null;
    target.ivFiatIcon = null;
    target.tvSellAmount = null;
    target.tvBuyAmount = null;
    target.tvOrderStatus = null;

    super.unbind();
  }
}
