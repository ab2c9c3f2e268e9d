/*
 * Binds a trade-session screen's views into a P2pTradeSessionActivity's fields and routes its
 * action buttons to one click handler. The constructor finds each view by id in order, checks its
 * type where the field needs one, and stores it on the activity. Ten clickable views, including
 * the back icon, the action buttons and the trade-detail link, each get a debouncing listener that
 * calls onViewClicked(View), so the activity decides the action from the view passed in. The
 * constructor must run after the layout is set. unbind may run only once; it nulls every bound
 * field and then detaches the listeners through views it kept for itself.
 */
package co.jaldalio.chatapp.activity.p2p;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class P2pTradeSessionActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled first in unbind, so it doubles as the flag that stops a
     * second unbind.
     */
    private P2pTradeSessionActivity target;

    /**
     * Private copies of the ten clickable views; unbind needs them because it clears the
     * activity's fields before it removes the listeners.
     */
    private View ivBackView;
    private View tvBtnRejectView;
    private View tvBtnRemoveBuyerView;
    private View tvBtnCancelView;
    private View tvBtnConfirmDeliveryView;
    private View tvBtnArbitrationView;
    private View flBtnStartView;
    private View tvBtnRefundView;
    private View tvBtnTransferView;
    private View tvTradeDetailView;

    public P2pTradeSessionActivity_ViewBinding(P2pTradeSessionActivity target) {
        // Searches the whole window from the decor view; if setContentView has not run yet, the
        // first required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    public P2pTradeSessionActivity_ViewBinding(final P2pTradeSessionActivity target, View source) {
        this.target = target;

        // Any id not found makes findRequiredViewAsType throw IllegalStateException with this
        // description; fields bound before the failure stay set.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvTitle'", TextView.class);
        View view;
        target.ivBack = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivBack' and method 'onViewClicked'"), R.id.iv_normal_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // Debouncing drops a second click that comes before the main thread has run again, so a
        // quick double tap on an action triggers it only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The chip row, status texts, step icons and labels, tip box, action row and countdown are
        // display-only and get no listener.
        target.llStateChips = Utils.findRequiredViewAsType(source, R.id.llStateChips, "field 'llStateChips'", LinearLayout.class);
        target.tvStatusTitle = Utils.findRequiredViewAsType(source, R.id.tvStatusTitle, "field 'tvStatusTitle'", TextView.class);
        target.tvStatusSubtitle = Utils.findRequiredViewAsType(source, R.id.tvStatusSubtitle, "field 'tvStatusSubtitle'", TextView.class);
        // Bound with findRequiredView and no type check, so any view class is accepted for this
        // id.
        target.vStepProgress = Utils.findRequiredView(source, R.id.vStepProgress, "field 'vStepProgress'");
        target.ivStep1 = Utils.findRequiredViewAsType(source, R.id.ivStep1, "field 'ivStep1'", ImageView.class);
        target.ivStep2 = Utils.findRequiredViewAsType(source, R.id.ivStep2, "field 'ivStep2'", ImageView.class);
        target.ivStep3 = Utils.findRequiredViewAsType(source, R.id.ivStep3, "field 'ivStep3'", ImageView.class);
        target.ivStepCurrent = Utils.findRequiredViewAsType(source, R.id.ivStepCurrent, "field 'ivStepCurrent'", ImageView.class);
        target.tvStep1 = Utils.findRequiredViewAsType(source, R.id.tvStep1, "field 'tvStep1'", TextView.class);
        target.tvStep2 = Utils.findRequiredViewAsType(source, R.id.tvStep2, "field 'tvStep2'", TextView.class);
        target.tvStep3 = Utils.findRequiredViewAsType(source, R.id.tvStep3, "field 'tvStep3'", TextView.class);
        target.tvTipBox = Utils.findRequiredViewAsType(source, R.id.tvTipBox, "field 'tvTipBox'", TextView.class);
        target.llActions = Utils.findRequiredViewAsType(source, R.id.llActions, "field 'llActions'", LinearLayout.class);
        target.llCountdown = Utils.findRequiredViewAsType(source, R.id.llCountdown, "field 'llCountdown'", LinearLayout.class);
        // The hour, minute and second digits are three separate TextViews that the activity fills
        // in individually.
        target.tvCountH = Utils.findRequiredViewAsType(source, R.id.tvCountH, "field 'tvCountH'", TextView.class);
        target.tvCountM = Utils.findRequiredViewAsType(source, R.id.tvCountM, "field 'tvCountM'", TextView.class);
        target.tvCountS = Utils.findRequiredViewAsType(source, R.id.tvCountS, "field 'tvCountS'", TextView.class);
        // From here on each button is type-checked as a TextView before the listener is attached;
        // a different widget class for any of these ids throws.
        target.tvBtnReject = Utils.castView(view = Utils.findRequiredView(source, R.id.tvBtnReject, "field 'tvBtnReject' and method 'onViewClicked'"), R.id.tvBtnReject, "field 'tvBtnReject'", TextView.class);
        tvBtnRejectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvBtnRemoveBuyer = Utils.castView(view = Utils.findRequiredView(source, R.id.tvBtnRemoveBuyer, "field 'tvBtnRemoveBuyer' and method 'onViewClicked'"), R.id.tvBtnRemoveBuyer, "field 'tvBtnRemoveBuyer'", TextView.class);
        tvBtnRemoveBuyerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvBtnCancel = Utils.castView(view = Utils.findRequiredView(source, R.id.tvBtnCancel, "field 'tvBtnCancel' and method 'onViewClicked'"), R.id.tvBtnCancel, "field 'tvBtnCancel'", TextView.class);
        tvBtnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvBtnConfirmDelivery = Utils.castView(view = Utils.findRequiredView(source, R.id.tvBtnConfirmDelivery, "field 'tvBtnConfirmDelivery' and method 'onViewClicked'"), R.id.tvBtnConfirmDelivery, "field 'tvBtnConfirmDelivery'", TextView.class);
        tvBtnConfirmDeliveryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvBtnArbitration = Utils.castView(view = Utils.findRequiredView(source, R.id.tvBtnArbitration, "field 'tvBtnArbitration' and method 'onViewClicked'"), R.id.tvBtnArbitration, "field 'tvBtnArbitration'", TextView.class);
        tvBtnArbitrationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Assigned straight from findRequiredView without castView, so this start control may be
        // any view type, unlike the TextView buttons around it.
        target.flBtnStart = view = Utils.findRequiredView(source, R.id.flBtnStart, "field 'flBtnStart' and method 'onViewClicked'");
        flBtnStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvBtnRefund = Utils.castView(view = Utils.findRequiredView(source, R.id.tvBtnRefund, "field 'tvBtnRefund' and method 'onViewClicked'"), R.id.tvBtnRefund, "field 'tvBtnRefund'", TextView.class);
        tvBtnRefundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvBtnTransfer = Utils.castView(view = Utils.findRequiredView(source, R.id.tvBtnTransfer, "field 'tvBtnTransfer' and method 'onViewClicked'"), R.id.tvBtnTransfer, "field 'tvBtnTransfer'", TextView.class);
        tvBtnTransferView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Message container sits between the buttons and the detail link in lookup order; only
        // order of failure depends on this placement.
        target.llMessages = Utils.findRequiredViewAsType(source, R.id.llMessages, "field 'llMessages'", LinearLayout.class);
        // The trade-detail text is also clickable and shares onViewClicked with every action
        // button.
        target.tvTradeDetail = Utils.castView(view = Utils.findRequiredView(source, R.id.tvTradeDetail, "field 'tvTradeDetail' and method 'onViewClicked'"), R.id.tvTradeDetail, "field 'tvTradeDetail'", TextView.class);
        tvTradeDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        P2pTradeSessionActivity target = this.target;
        // Calling unbind twice throws IllegalStateException; target is cleared before the fields
        // so this check holds even if later steps fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields lets the activity's code see that views are gone after unbind; any
        // later use of them gets null.
        target.tvTitle = null;
        target.ivBack = null;
        target.llStateChips = null;
        target.tvStatusTitle = null;
        target.tvStatusSubtitle = null;
        target.vStepProgress = null;
        target.ivStep1 = null;
        target.ivStep2 = null;
        target.ivStep3 = null;
        target.ivStepCurrent = null;
        target.tvStep1 = null;
        target.tvStep2 = null;
        target.tvStep3 = null;
        target.tvTipBox = null;
        target.llActions = null;
        target.llCountdown = null;
        target.tvCountH = null;
        target.tvCountM = null;
        target.tvCountS = null;
        target.tvBtnReject = null;
        target.tvBtnRemoveBuyer = null;
        target.tvBtnCancel = null;
        target.tvBtnConfirmDelivery = null;
        target.tvBtnArbitration = null;
        target.flBtnStart = null;
        target.tvBtnRefund = null;
        target.tvBtnTransfer = null;
        target.llMessages = null;
        target.tvTradeDetail = null;

        // Each listener captures the final target, so detaching them breaks the link from these
        // views back to the activity; the kept copies are used because the activity's fields were
        // nulled above.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvBtnRejectView.setOnClickListener(null);
        tvBtnRejectView = null;
        tvBtnRemoveBuyerView.setOnClickListener(null);
        tvBtnRemoveBuyerView = null;
        tvBtnCancelView.setOnClickListener(null);
        tvBtnCancelView = null;
        tvBtnConfirmDeliveryView.setOnClickListener(null);
        tvBtnConfirmDeliveryView = null;
        tvBtnArbitrationView.setOnClickListener(null);
        tvBtnArbitrationView = null;
        flBtnStartView.setOnClickListener(null);
        flBtnStartView = null;
        tvBtnRefundView.setOnClickListener(null);
        tvBtnRefundView = null;
        tvBtnTransferView.setOnClickListener(null);
        tvBtnTransferView = null;
        tvTradeDetailView.setOnClickListener(null);
        tvTradeDetailView = null;
    }
}
