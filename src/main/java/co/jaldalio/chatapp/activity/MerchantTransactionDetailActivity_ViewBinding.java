/*
 * Connects MerchantTransactionDetailActivity's annotated fields to views looked up by ID under a
 * source view. It also gives five clickable views debouncing listeners that forward to the
 * activity's onViewClicked. The one-argument constructor uses the activity window's decor view as
 * the source. The binder keeps the activity and the clickable views, so unbind can null the
 * activity's view fields and detach the listeners. unbind works once; a second call throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class MerchantTransactionDetailActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and its null value is how a repeated unbind is detected.
     */
    private MerchantTransactionDetailActivity target;
    /**
     * These fields hold the clickable views so unbind can remove their listeners. The four copy
     * icons have no field on the activity, so these are the binder's only references to them.
     */
    private View viewBack;
    private View viewCopyOrderId;
    private View viewCopyPaymentId;
    private View viewCopyPayer;
    private View viewCopyRecipient;

    /**
     * Searches the whole window content for the IDs.
     */
    public MerchantTransactionDetailActivity_ViewBinding(MerchantTransactionDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MerchantTransactionDetailActivity_ViewBinding(MerchantTransactionDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the ID is missing, and its description string names the field
        // and method in that error. castView then checks that the view really is an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'backView' and method 'onViewClicked'");
        target.backView = Utils.castView(view, R.id.iv_normal_back, "field 'backView'", ImageView.class);
        viewBack = view;
        // The debouncing listener suppresses rapid repeated clicks before it forwards to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Display-only views are looked up and type-checked in one step. No extra reference is
        // kept, because unbind only needs to null the activity's field.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'titleView'", TextView.class);
        target.merchantView = Utils.findRequiredViewAsType(source, R.id.tv_merchant_detail_merchant, "field 'merchantView'", TextView.class);
        target.businessTypeView = Utils.findRequiredViewAsType(source, R.id.tv_merchant_detail_business_type, "field 'businessTypeView'", TextView.class);
        target.requestAmountView = Utils.findRequiredViewAsType(source, R.id.tv_merchant_detail_request_amount, "field 'requestAmountView'", TextView.class);
        target.actualPayView = Utils.findRequiredViewAsType(source, R.id.tv_merchant_detail_actual_pay, "field 'actualPayView'", TextView.class);
        target.idCard = Utils.findRequiredViewAsType(source, R.id.card_merchant_detail_ids, "field 'idCard'", LinearLayout.class);
        target.orderRow = Utils.findRequiredViewAsType(source, R.id.ll_merchant_detail_order, "field 'orderRow'", LinearLayout.class);
        target.orderIdView = Utils.findRequiredViewAsType(source, R.id.tv_merchant_detail_order_id, "field 'orderIdView'", TextView.class);
        target.paymentIdRow = Utils.findRequiredViewAsType(source, R.id.ll_merchant_detail_payment_id, "field 'paymentIdRow'", LinearLayout.class);
        target.paymentIdView = Utils.findRequiredViewAsType(source, R.id.tv_merchant_detail_payment_id, "field 'paymentIdView'", TextView.class);
        target.peopleCard = Utils.findRequiredViewAsType(source, R.id.card_merchant_detail_people, "field 'peopleCard'", LinearLayout.class);
        target.payerRow = Utils.findRequiredViewAsType(source, R.id.ll_merchant_detail_payer, "field 'payerRow'", LinearLayout.class);
        target.payerView = Utils.findRequiredViewAsType(source, R.id.tv_merchant_detail_payer, "field 'payerView'", TextView.class);
        target.recipientRow = Utils.findRequiredViewAsType(source, R.id.ll_merchant_detail_recipient, "field 'recipientRow'", LinearLayout.class);
        target.recipientView = Utils.findRequiredViewAsType(source, R.id.tv_merchant_detail_recipient, "field 'recipientView'", TextView.class);
        target.remarkView = Utils.findRequiredViewAsType(source, R.id.tv_merchant_detail_remark, "field 'remarkView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.tv_merchant_detail_time, "field 'timeView'", TextView.class);

        // Copy icons are bound for clicks only; the activity gets no field for them.
        view = Utils.findRequiredView(source, R.id.iv_copy_merchant_order_id, "method 'onViewClicked'");
        viewCopyOrderId = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_copy_merchant_payment_id, "method 'onViewClicked'");
        viewCopyPaymentId = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_copy_merchant_payer, "method 'onViewClicked'");
        viewCopyPayer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_copy_merchant_recipient, "method 'onViewClicked'");
        viewCopyRecipient = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the method keep clearing the activity's fields after this.target is
        // nulled.
        MerchantTransactionDetailActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so any later unbind hits the exception above.
        this.target = null;

        // Nulling these fields stops the activity from holding the view hierarchy after unbinding.
        target.backView = null;
        target.titleView = null;
        target.merchantView = null;
        target.businessTypeView = null;
        target.requestAmountView = null;
        target.actualPayView = null;
        target.idCard = null;
        target.orderRow = null;
        target.orderIdView = null;
        target.paymentIdRow = null;
        target.paymentIdView = null;
        target.peopleCard = null;
        target.payerRow = null;
        target.payerView = null;
        target.recipientRow = null;
        target.recipientView = null;
        target.remarkView = null;
        target.timeView = null;

        // Each listener captures the activity, so detaching it removes the path from the views
        // back to the activity.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewCopyOrderId.setOnClickListener(null);
        viewCopyOrderId = null;
        viewCopyPaymentId.setOnClickListener(null);
        viewCopyPaymentId = null;
        viewCopyPayer.setOnClickListener(null);
        viewCopyPayer = null;
        viewCopyRecipient.setOnClickListener(null);
        viewCopyRecipient = null;
    }
}
