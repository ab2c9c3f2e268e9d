/*
 * Connects the step-one fragment's view fields to the inflated layout and routes taps on the Next
 * button to onNextStepClicked. unbind reverses this, so after it the fragment's view fields are
 * null.
 */
package co.jaldalio.chatapp.fragment.p2p;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class P2pCreateOrderStepOneFragment_ViewBinding implements Unbinder {
  private P2pCreateOrderStepOneFragment target;

  private View tvNextStepView;

  public P2pCreateOrderStepOneFragment_ViewBinding(P2pCreateOrderStepOneFragment target,
      View source) {
    this.target = target;

    View view;
    target.rcCurrency = Utils.findRequiredViewAsType(source, R.id.rcCurrency, "field 'rcCurrency'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.rcGuarantees = Utils.findRequiredViewAsType(source, R.id.rcGuarantees, "field 'rcGuarantees'", RecyclerView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.emptyTv, "field 'emptyTv'", TextView.class);
    // The Next view is looked up once and kept, so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.tvNextStep, "field 'tvNextStep' and method 'onNextStepClicked'");
    target.tvNextStep = Utils.castView(view, R.id.tvNextStep, "field 'tvNextStep'", TextView.class);
    tvNextStepView = view;
    // A debouncing listener is used so that rapid repeated taps do not call onNextStepClicked
    // several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextStepClicked();
      }
    });
  }

  @Override
  public void unbind() {
    P2pCreateOrderStepOneFragment target = this.target;
    // A second unbind fails here instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcCurrency = null;
    target.refreshLayout = null;
    target.rcGuarantees = null;
    target.emptyTv = null;
    target.tvNextStep = null;

    // Clearing the listener stops the view from keeping this binding and the fragment reachable.
    tvNextStepView.setOnClickListener(null);
    tvNextStepView = null;
  }
}
