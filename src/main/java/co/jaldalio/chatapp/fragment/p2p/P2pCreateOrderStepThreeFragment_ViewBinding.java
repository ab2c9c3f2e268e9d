/*
 * Connects the step-three fragment's eight view fields to the inflated layout and forwards Publish
 * taps to onViewClicked. Each field is looked up by id and cast to the declared type, and unbind
 * undoes this in full. Once unbound, the fragment's fields are null, and bindDraft would fail if
 * it ran then.
 */
package co.jaldalio.chatapp.fragment.p2p;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class P2pCreateOrderStepThreeFragment_ViewBinding implements Unbinder {
  private P2pCreateOrderStepThreeFragment target;

  private View tvPublishView;

  public P2pCreateOrderStepThreeFragment_ViewBinding(P2pCreateOrderStepThreeFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails straight away if the layout lacks the id or holds a different view type;
    // the description string names the field in that error.
    target.tvConfirmPay = Utils.findRequiredViewAsType(source, R.id.tvConfirmPay, "field 'tvConfirmPay'", TextView.class);
    target.tvConfirmReceive = Utils.findRequiredViewAsType(source, R.id.tvConfirmReceive, "field 'tvConfirmReceive'", TextView.class);
    target.tvConfirmFeeLabel = Utils.findRequiredViewAsType(source, R.id.tvConfirmFeeLabel, "field 'tvConfirmFeeLabel'", TextView.class);
    target.tvConfirmFee = Utils.findRequiredViewAsType(source, R.id.tvConfirmFee, "field 'tvConfirmFee'", TextView.class);
    target.tvConfirmSelf = Utils.findRequiredViewAsType(source, R.id.tvConfirmSelf, "field 'tvConfirmSelf'", TextView.class);
    target.ivGuaranteeAvatar = Utils.findRequiredViewAsType(source, R.id.ivGuaranteeAvatar, "field 'ivGuaranteeAvatar'", ImageView.class);
    target.tvGuaranteeName = Utils.findRequiredViewAsType(source, R.id.tvGuaranteeName, "field 'tvGuaranteeName'", TextView.class);
    // Publish is both a field and a click target, so its view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.tvPublish, "field 'tvPublish' and method 'onViewClicked'");
    target.tvPublish = Utils.castView(view, R.id.tvPublish, "field 'tvPublish'", TextView.class);
    tvPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The tapped view is passed on, which lets onViewClicked check the id before submitting.
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    P2pCreateOrderStepThreeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw instead of running twice.
    this.target = null;

    target.tvConfirmPay = null;
    target.tvConfirmReceive = null;
    target.tvConfirmFeeLabel = null;
    target.tvConfirmFee = null;
    target.tvConfirmSelf = null;
    target.ivGuaranteeAvatar = null;
    target.tvGuaranteeName = null;
    target.tvPublish = null;

    // Removing the listener breaks the link from the Publish view back to this binding and the
    // fragment.
    tvPublishView.setOnClickListener(null);
    tvPublishView = null;
  }
}
