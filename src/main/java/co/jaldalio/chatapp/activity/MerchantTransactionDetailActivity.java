/*
 * Shows one merchant payment record that was passed in the launching Intent under EXTRA_RECORD,
 * and closes at once if there is none. initData reads the record into a field, fills each text
 * view, and puts "--" in place of empty values. It hides the optional ID and person rows whose
 * value is empty, and then hides each card when both of its rows are hidden. The copy icons and
 * the back button all go through onViewClicked, which reads the same stored record and puts the
 * chosen ID on the clipboard with a toast.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.MerchantPayRecord;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.TimeUtils;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MerchantTransactionDetailActivity extends BaseNormalActivity {

    /**
     * Intent extra key; its value must be a Serializable MerchantPayRecord, because initData casts
     * it to that type.
     */
    public static final String EXTRA_RECORD = "merchantPayRecord";

    @BindView(R.id.iv_normal_back)
    ImageView backView;
    @BindView(R.id.tv_normal)
    TextView titleView;
    @BindView(R.id.tv_merchant_detail_merchant)
    TextView merchantView;
    @BindView(R.id.tv_merchant_detail_business_type)
    TextView businessTypeView;
    @BindView(R.id.tv_merchant_detail_request_amount)
    TextView requestAmountView;
    @BindView(R.id.tv_merchant_detail_actual_pay)
    TextView actualPayView;
    @BindView(R.id.card_merchant_detail_ids)
    LinearLayout idCard;
    @BindView(R.id.ll_merchant_detail_order)
    LinearLayout orderRow;
    @BindView(R.id.tv_merchant_detail_order_id)
    TextView orderIdView;
    @BindView(R.id.ll_merchant_detail_payment_id)
    LinearLayout paymentIdRow;
    @BindView(R.id.tv_merchant_detail_payment_id)
    TextView paymentIdView;
    @BindView(R.id.card_merchant_detail_people)
    LinearLayout peopleCard;
    @BindView(R.id.ll_merchant_detail_payer)
    LinearLayout payerRow;
    @BindView(R.id.tv_merchant_detail_payer)
    TextView payerView;
    @BindView(R.id.ll_merchant_detail_recipient)
    LinearLayout recipientRow;
    @BindView(R.id.tv_merchant_detail_recipient)
    TextView recipientView;
    @BindView(R.id.tv_merchant_detail_remark)
    TextView remarkView;
    @BindView(R.id.tv_merchant_detail_time)
    TextView timeView;

    /**
     * Assigned in initData; onViewClicked later reads the ID fields from it.
     */
    private MerchantPayRecord record;

    @Override
    protected int getLayout() {
        return R.layout.activity_merchant_transaction_detail;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        titleView.setText(R.string.merchant_transaction_detail);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        record = (MerchantPayRecord) getIntent().getSerializableExtra(EXTRA_RECORD);
        // With no record there is nothing to show, so the screen closes, and the return keeps the
        // binding code below from dereferencing null.
        if (record == null) {
            finish();
            return;
        }

        merchantView.setText(safe(record.merchant_name));
        businessTypeView.setText(safe(record.business_type));
        requestAmountView.setText(joinAmount(record.request_amount, record.request_token_symbol));
        actualPayView.setText(formatActualPayDetails(record.actual_pay_details));
        remarkView.setText(safe(record.remark));
        // A zero or negative timestamp shows "--" instead of a formatted date.
        timeView.setText(record.c_time > 0 ? TimeUtils.getAllDate(record.c_time) : "--");

        bindOptionalRow(orderRow, orderIdView, record.order_id);
        bindOptionalRow(paymentIdRow, paymentIdView, record.internal_transaction_id);
        // This runs after both bindOptionalRow calls because it reads the visibility they set. For
        // example, an empty order_id with a non-empty internal_transaction_id still leaves the
        // card visible.
        idCard.setVisibility(orderRow.getVisibility() == View.VISIBLE || paymentIdRow.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);

        bindOptionalUmiRow(payerRow, payerView, record.payerUmiId);
        bindOptionalUmiRow(recipientRow, recipientView, record.recipientUmiId);
        peopleCard.setVisibility(payerRow.getVisibility() == View.VISIBLE
                || recipientRow.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the row when value is null or empty and otherwise sets its text; a hidden row's old
     * text is left untouched.
     */
    private void bindOptionalRow(LinearLayout row, TextView valueView, String value) {
        boolean empty = TextUtils.isEmpty(value);
        row.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            valueView.setText(value);
        }
    }

    private void bindOptionalUmiRow(LinearLayout row, TextView valueView, String umiId) {
        boolean empty = TextUtils.isEmpty(umiId);
        row.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            valueView.setText(umiId.startsWith("@") ? umiId : "@" + umiId);
        }
    }

    /**
     * Formats each non-null detail with joinAmount and drops any that come back as "--". The rest
     * are joined with the ideographic comma U+3001. For example, [("10","USDT"),("","")] gives "10
     * USDT", and a list that ends up empty gives "--".
     */
    private String formatActualPayDetails(List<MerchantPayRecord.ActualPayDetail> details) {
        if (details == null || details.isEmpty()) {
            return "--";
        }
        List<String> items = new ArrayList<>();
        for (MerchantPayRecord.ActualPayDetail detail : details) {
            if (detail == null) {
                continue;
            }
            String value = joinAmount(detail.amount, detail.tokenSymbol);
            if (!"--".equals(value)) {
                items.add(value);
            }
        }
        return items.isEmpty() ? "--" : TextUtils.join("\u3001", items);
    }

    /**
     * Examples: ("5","BTC") gives "5 BTC"; ("5","") gives "5"; ("","BTC") gives "BTC"; and both
     * empty gives "--".
     */
    private String joinAmount(String amount, String symbol) {
        if (TextUtils.isEmpty(amount) && TextUtils.isEmpty(symbol)) {
            return "--";
        }
        if (TextUtils.isEmpty(amount)) {
            return symbol;
        }
        if (TextUtils.isEmpty(symbol)) {
            return amount;
        }
        return amount + " " + symbol;
    }

    private String safe(String value) {
        return TextUtils.isEmpty(value) ? "--" : value;
    }

    /**
     * An empty value returns early, so no toast is shown for a row that had nothing to copy.
     */
    private void copy(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ClipboardUtils.copyText(value);
        ToastUtil.showCenter(this, getString(R.string.copy_success));
    }

    /**
     * Strips one leading "@", so the clipboard gets the bare ID even though the row shows it with
     * the prefix.
     */
    private void copyUmiId(String umiId) {
        if (TextUtils.isEmpty(umiId)) {
            return;
        }
        copy(umiId.startsWith("@") ? umiId.substring(1) : umiId);
    }

    @OnClick({R.id.iv_normal_back, R.id.iv_copy_merchant_order_id, R.id.iv_copy_merchant_payment_id,
            R.id.iv_copy_merchant_payer, R.id.iv_copy_merchant_recipient})
    public void onViewClicked(View view) {
        // Each copy icon maps to the record field bound to the row beside it; the payer and
        // recipient icons go through copyUmiId to drop the "@".
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.iv_copy_merchant_order_id:
                copy(record.order_id);
                break;
            case R.id.iv_copy_merchant_payment_id:
                copy(record.internal_transaction_id);
                break;
            case R.id.iv_copy_merchant_payer:
                copyUmiId(record.payerUmiId);
                break;
            case R.id.iv_copy_merchant_recipient:
                copyUmiId(record.recipientUmiId);
                break;
        }
    }
}
