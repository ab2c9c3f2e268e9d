/*
 * Connects the amount step's fields to views in a source view and sends taps on five views to the
 * fragment's onViewClicked method; unbind reverses this. Each id is looked up once. Clickable
 * views are also kept in this object so their listeners can be removed after the fragment's fields
 * are cleared. A binding can be cleared only once, and a second unbind throws an
 * IllegalStateException.
 */
package co.jaldalio.chatapp.fragment.p2p;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

/**
 * Binds the amount step's views; the unit pickers, share toggle, next step and llIWillPay call onViewClicked(View).
 */
public class P2pCreateOrderStepTwoFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null to mark the binding as cleared.
   */
  private P2pCreateOrderStepTwoFragment target;

  private View viewLlTopUnit;

  private View viewLlBottomUnit;

  private View viewRlShareToGroup;

  private View viewTvNextStep;

  /**
   * llIWillPay is kept only here, because the fragment has no field for it, only its clicks.
   */
  private View viewLlIWillPay;

  public P2pCreateOrderStepTwoFragment_ViewBinding(final P2pCreateOrderStepTwoFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an IllegalStateException naming the field if the id is absent or
    // the view has the wrong type, so the layout must contain every id below.
    target.tvTopLabel = Utils.findRequiredViewAsType(source, R.id.tvTopLabel, "field 'tvTopLabel'", TextView.class);
    target.ivTopUnitIcon = Utils.findRequiredViewAsType(source, R.id.ivTopUnitIcon, "field 'ivTopUnitIcon'", ImageView.class);
    target.tvTopUnit = Utils.findRequiredViewAsType(source, R.id.tvTopUnit, "field 'tvTopUnit'", TextView.class);
    target.ivTopUnitArrow = Utils.findRequiredViewAsType(source, R.id.ivTopUnitArrow, "field 'ivTopUnitArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llTopUnit, "field 'llTopUnit' and method 'onViewClicked'");
    target.llTopUnit = Utils.castView(view, R.id.llTopUnit, "field 'llTopUnit'", LinearLayout.class);
    viewLlTopUnit = view;
    // p0 is the tapped view, so onViewClicked tells the five sources apart by id.
    // DebouncingOnClickListener drops a tap that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etTopAmount = Utils.findRequiredViewAsType(source, R.id.etTopAmount, "field 'etTopAmount'", EditText.class);
    // ivSwapUnit gets a field but no listener from this binding.
    target.ivSwapUnit = Utils.findRequiredViewAsType(source, R.id.ivSwapUnit, "field 'ivSwapUnit'", ImageView.class);
    target.tvBottomLabel = Utils.findRequiredViewAsType(source, R.id.tvBottomLabel, "field 'tvBottomLabel'", TextView.class);
    target.ivBottomUnitIcon = Utils.findRequiredViewAsType(source, R.id.ivBottomUnitIcon, "field 'ivBottomUnitIcon'", ImageView.class);
    target.tvBottomUnit = Utils.findRequiredViewAsType(source, R.id.tvBottomUnit, "field 'tvBottomUnit'", TextView.class);
    target.ivBottomUnitArrow = Utils.findRequiredViewAsType(source, R.id.ivBottomUnitArrow, "field 'ivBottomUnitArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llBottomUnit, "field 'llBottomUnit' and method 'onViewClicked'");
    target.llBottomUnit = Utils.castView(view, R.id.llBottomUnit, "field 'llBottomUnit'", LinearLayout.class);
    viewLlBottomUnit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etBottomAmount = Utils.findRequiredViewAsType(source, R.id.etBottomAmount, "field 'etBottomAmount'", EditText.class);
    target.tvSummaryPay = Utils.findRequiredViewAsType(source, R.id.tvSummaryPay, "field 'tvSummaryPay'", TextView.class);
    target.tvSummaryFee = Utils.findRequiredViewAsType(source, R.id.tvSummaryFee, "field 'tvSummaryFee'", TextView.class);
    target.tvSummaryReceive = Utils.findRequiredViewAsType(source, R.id.tvSummaryReceive, "field 'tvSummaryReceive'", TextView.class);
    target.tvSummarySelf = Utils.findRequiredViewAsType(source, R.id.tvSummarySelf, "field 'tvSummarySelf'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlShareToGroup, "field 'rlShareToGroup' and method 'onViewClicked'");
    // Stored with no cast, as a plain View.
    target.rlShareToGroup = view;
    viewRlShareToGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivShareCheck = Utils.findRequiredViewAsType(source, R.id.ivShareCheck, "field 'ivShareCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvNextStep, "field 'tvNextStep' and method 'onViewClicked'");
    target.tvNextStep = Utils.castView(view, R.id.tvNextStep, "field 'tvNextStep'", TextView.class);
    viewTvNextStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTopHint = Utils.findRequiredViewAsType(source, R.id.tvTopHint, "field 'tvTopHint'", TextView.class);
    target.tvRateHint = Utils.findRequiredViewAsType(source, R.id.tvRateHint, "field 'tvRateHint'", TextView.class);
    // The description names only the method, because there is no field to fill.
    view = Utils.findRequiredView(source, R.id.llIWillPay, "method 'onViewClicked'");
    viewLlIWillPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the fragment reachable after this.target has been set to null.
    P2pCreateOrderStepTwoFragment target = this.target;
    // Reached on a second unbind, after the first has cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the fragment's references into the view tree once its view is
    // gone.
    target.tvTopLabel = null;
    target.ivTopUnitIcon = null;
    target.tvTopUnit = null;
    target.ivTopUnitArrow = null;
    target.llTopUnit = null;
    target.etTopAmount = null;
    target.ivSwapUnit = null;
    target.tvBottomLabel = null;
    target.ivBottomUnitIcon = null;
    target.tvBottomUnit = null;
    target.ivBottomUnitArrow = null;
    target.llBottomUnit = null;
    target.etBottomAmount = null;
    target.tvSummaryPay = null;
    target.tvSummaryFee = null;
    target.tvSummaryReceive = null;
    target.tvSummarySelf = null;
    target.rlShareToGroup = null;
    target.ivShareCheck = null;
    target.tvNextStep = null;
    target.tvTopHint = null;
    target.tvRateHint = null;

    // Each listener captures the fragment, so removing it breaks the link from these views back to
    // the fragment.
    viewLlTopUnit.setOnClickListener(null);
    viewLlTopUnit = null;
    viewLlBottomUnit.setOnClickListener(null);
    viewLlBottomUnit = null;
    viewRlShareToGroup.setOnClickListener(null);
    viewRlShareToGroup = null;
    viewTvNextStep.setOnClickListener(null);
    viewTvNextStep = null;
    // llIWillPay has no fragment field, so this is its only cleanup.
    viewLlIWillPay.setOnClickListener(null);
    viewLlIWillPay = null;
  }
}
