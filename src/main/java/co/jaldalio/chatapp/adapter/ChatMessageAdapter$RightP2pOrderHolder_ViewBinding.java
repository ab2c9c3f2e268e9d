/*
 * Binds the views of a right-side P2P order message holder and clears them on unbind. The
 * superclass bindings come first. Then the order container, the token and fiat icons, the sell and
 * buy amounts and the order status text are found by id.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$RightP2pOrderHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.RightP2pOrderHolder target;

  public ChatMessageAdapter$RightP2pOrderHolder_ViewBinding(ChatMessageAdapter.RightP2pOrderHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // The order container is fetched without a class check and stored as a plain View.
    target.llP2pOrder = Utils.findRequiredView(source, R.id.ll_p2p_order, "field 'llP2pOrder'");
    target.ivTokenIcon = Utils.findRequiredViewAsType(source, R.id.ivTokenIcon, "field 'ivTokenIcon'", ImageView.class);
    target.ivFiatIcon = Utils.findRequiredViewAsType(source, R.id.ivFiatIcon, "field 'ivFiatIcon'", ImageView.class);
    target.tvSellAmount = Utils.findRequiredViewAsType(source, R.id.tvSellAmount, "field 'tvSellAmount'", TextView.class);
    target.tvBuyAmount = Utils.findRequiredViewAsType(source, R.id.tvBuyAmount, "field 'tvBuyAmount'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tvOrderStatus, "field 'tvOrderStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.RightP2pOrderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes this instance single-use, so any further unbind throws.
    this.target = null;

    target.llP2pOrder = null;
    target.ivTokenIcon = null;
    target.ivFiatIcon = null;
    target.tvSellAmount = null;
    target.tvBuyAmount = null;
    target.tvOrderStatus = null;

    // The base unbind runs last, after this holder's own fields are cleared.
    super.unbind();
  }
}
