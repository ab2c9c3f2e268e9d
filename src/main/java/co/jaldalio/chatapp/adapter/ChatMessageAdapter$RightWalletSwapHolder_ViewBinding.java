/*
 * Binds the right-side wallet swap message holder to its views. The constructor first lets the
 * base binding attach the shared views. It then looks up each swap-specific view in source by
 * resource id and stores it on the holder. A missing view fails the lookup at once, and the error
 * names the field through the given description string. unbind reverses this in the same order,
 * then hands off to the base binding, and it can succeed only once per binding.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$RightWalletSwapHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  /**
   * Holds the holder only until unbind; a null here marks the bindings as already cleared.
   */
  private ChatMessageAdapter.RightWalletSwapHolder target;

  public ChatMessageAdapter$RightWalletSwapHolder_ViewBinding(ChatMessageAdapter.RightWalletSwapHolder target,
      View source) {
    // The base binding runs first so the holder's inherited view fields are set before the
    // swap-specific ones are looked up.
    super(target, source);

    this.target = target;

    // Each lookup requires the view to exist with this id and to be of the given class, or binding
    // fails here rather than at first use.
    target.tvFromSymbol = Utils.findRequiredViewAsType(source, R.id.tv_from_symbol, "field 'tvFromSymbol'", TextView.class);
    target.tvFromAmount = Utils.findRequiredViewAsType(source, R.id.tv_from_amount, "field 'tvFromAmount'", TextView.class);
    target.tvToSymbol = Utils.findRequiredViewAsType(source, R.id.tv_to_symbol, "field 'tvToSymbol'", TextView.class);
    target.tvToAmount = Utils.findRequiredViewAsType(source, R.id.tv_to_amount, "field 'tvToAmount'", TextView.class);
    target.tvSwapExpired = Utils.findRequiredViewAsType(source, R.id.tv_swap_expired, "field 'tvSwapExpired'", TextView.class);
    target.llSwapEdit = Utils.findRequiredViewAsType(source, R.id.ll_swap_edit, "field 'llSwapEdit'", LinearLayout.class);
    target.tvReceive = Utils.findRequiredViewAsType(source, R.id.tv_receive, "field 'tvReceive'", TextView.class);
    target.tvRefuse = Utils.findRequiredViewAsType(source, R.id.tv_refuse, "field 'tvRefuse'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvWithDraw = Utils.findRequiredViewAsType(source, R.id.tv_withdraw, "field 'tvWithDraw'", TextView.class);
    target.rlSwapTop = Utils.findRequiredViewAsType(source, R.id.rl_swap_top, "field 'rlSwapTop'", RelativeLayout.class);
    target.rlSwapCenter = Utils.findRequiredViewAsType(source, R.id.rl_swap_center, "field 'rlSwapCenter'", RelativeLayout.class);
    target.tvSendName = Utils.findRequiredViewAsType(source, R.id.tv_send_name, "field 'tvSendName'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.RightWalletSwapHolder target = this.target;
    // A second unbind on the same binding throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call hits the guard above.
    this.target = null;

    target.tvFromSymbol = null;
    target.tvFromAmount = null;
    target.tvToSymbol = null;
    target.tvToAmount = null;
    target.tvSwapExpired = null;
    target.llSwapEdit = null;
    target.tvReceive = null;
    target.tvRefuse = null;
    target.tvStatus = null;
    target.tvWithDraw = null;
    target.rlSwapTop = null;
    target.rlSwapCenter = null;
    target.tvSendName = null;

    // Runs last so the base binding clears its own inherited fields after this class has released
    // the swap-specific ones.
    super.unbind();
  }
}
