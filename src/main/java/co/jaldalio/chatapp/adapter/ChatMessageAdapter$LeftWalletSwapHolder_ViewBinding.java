/*
 * Binds thirteen views of a left-side wallet swap row into a LeftWalletSwapHolder. These cover
 * both sides of the swap, its state labels, its action labels and its containers. The base binding
 * runs first for the shared fields. unbind nulls the thirteen and then calls the base unbind, and
 * it throws on a second call.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$LeftWalletSwapHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.LeftWalletSwapHolder target;

  public ChatMessageAdapter$LeftWalletSwapHolder_ViewBinding(ChatMessageAdapter.LeftWalletSwapHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // All thirteen lookups are required, run in this order. The constructor throws an
    // IllegalStateException naming the first field whose view is missing or of another class, and
    // the fields after it stay unset.
    target.tvFromSymbol = Utils.findRequiredViewAsType(source, R.id.tv_from_symbol, "field 'tvFromSymbol'", TextView.class);
    target.tvFromAmount = Utils.findRequiredViewAsType(source, R.id.tv_from_amount, "field 'tvFromAmount'", TextView.class);
    target.tvToSymbol = Utils.findRequiredViewAsType(source, R.id.tv_to_symbol, "field 'tvToSymbol'", TextView.class);
    target.tvToAmount = Utils.findRequiredViewAsType(source, R.id.tv_to_amount, "field 'tvToAmount'", TextView.class);
    target.tvSwapExpired = Utils.findRequiredViewAsType(source, R.id.tv_swap_expired, "field 'tvSwapExpired'", TextView.class);
    // llSwapEdit must be a LinearLayout, while rlSwapTop and rlSwapCenter below must be
    // RelativeLayouts; changing the layout class of any of them makes its cast check fail.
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
    ChatMessageAdapter.LeftWalletSwapHolder target = this.target;
    // Guards against a second unbind; the holder's fields are left as they were if this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // The base unbind runs last, once all thirteen swap fields are null.
    super.unbind();
  }
}
