/*
 * Shows the details of one red-packet refund bill. The bill id arrives as an intent extra built by
 * intent() and is read in initView. initData then fetches the bill through APIService. On success
 * bind() fills a main amount card, a refund-record block and an info-rows card by inflating row
 * layouts and adding TextViews at runtime, and alignLabels then gives every label across both
 * cards one shared width. Tapping the packet link fetches the person or group packet status and
 * opens RedPacketDetailActivity with it, and every network callback checks whether the activity is
 * finishing or destroyed before touching views.
 */
package co.jaldalio.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.GroupRedPacketStatus;
import co.jaldalio.chatapp.model.RedPacketStatus;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletBillDetail;
import co.jaldalio.chatapp.model.WalletRefundNotice;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observer;

public class RedPacketRefundDetailActivity extends BaseNormalActivity {

    /**
     * Key shared by intent() and initView(), so the writer and the reader of the bill id always
     * use the same name.
     */
    private static final String EXTRA_BILL_TX_ID = "billTxId";

    private LinearLayout content;
    private TextView tvTitle;
    private TextView tvAmount;
    private View refundBlock;
    /**
     * refundRows and rows are cleared and refilled on each bind, and every child must be a row
     * from addRow because alignLabels looks up tv_row_label in each one.
     */
    private LinearLayout refundRows;
    private LinearLayout rows;

    /**
     * Null or empty when the extra was not supplied; in that case initData returns at once, bind
     * never runs, and content keeps whatever visibility the layout gives it.
     */
    private String billTxId;

    public static Intent intent(Context context, String billTxId) {
        return new Intent(context, RedPacketRefundDetailActivity.class)
                .putExtra(EXTRA_BILL_TX_ID, billTxId);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_rp_refund_detail;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        // initData reads this field, so it depends on initView having run first.
        billTxId = getIntent().getStringExtra(EXTRA_BILL_TX_ID);

        ((TextView) findViewById(R.id.tv_normal)).setText(R.string.rp_refund_detail_title);
        findViewById(R.id.iv_normal_back).setOnClickListener(v -> finish());

        ImageView more = findViewById(R.id.iv_right);
        more.setImageResource(R.drawable.ic_nav_bill_doc);
        more.setVisibility(View.VISIBLE);
        // The right toolbar icon opens the merchant transaction screen without passing this bill
        // id.
        more.setOnClickListener(v -> startActivity(new Intent(this, MerchantTransactionActivity.class)));

        content = findViewById(R.id.ll_rd_content);
        tvTitle = findViewById(R.id.tv_rd_title);
        tvAmount = findViewById(R.id.tv_rd_amount);
        refundBlock = findViewById(R.id.ll_rd_refund);
        refundRows = findViewById(R.id.ll_rd_refund_rows);
        rows = findViewById(R.id.ll_rd_rows);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(billTxId)) return;
        // The loading indicator is dismissed in both onError and onNext, unless the activity is
        // already finishing or destroyed.
        showLoading();
        APIService.getWalletBillDetail(new Observer<Result<WalletBillDetail>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Skips all UI work once the activity is closing or gone, so no toast or dialog
                // call reaches a window that is going away.
                if (isFinishing() || isDestroyed()) return;
                dismissLoading();
                ToastUtil.showCenter(RedPacketRefundDetailActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onNext(Result<WalletBillDetail> result) {
                if (isFinishing() || isDestroyed()) return;
                dismissLoading();
                // A null result, a non-OK code or missing data all count as failure. The server
                // message is toasted only when it is non-empty; otherwise the failure is silent.
                if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    if (result != null && !TextUtils.isEmpty(result.getMsg()))
                        ToastUtil.showCenter(RedPacketRefundDetailActivity.this, result.getMsg());
                    return;
                }
                bind(result.getData());
            }
        }, billTxId);
    }

    /**
     * The refund part rp decides the layout. When it is null, only the bill amount is shown.
     * Otherwise the main card, the refund record and five info rows are built from rp, its
     * original payment and the bill's order number.
     */
    private void bind(WalletBillDetail data) {
        content.setVisibility(View.VISIBLE);
        String token = data.symbol;
        WalletBillDetail.RedPacketRefund rp = data.red_packet_refund;
        if (rp == null) {
            // No refund info: show only the bill amount.
            tvTitle.setVisibility(View.GONE);
            tvAmount.setText(amountWithSymbol(data.amount, token));
            refundBlock.setVisibility(View.GONE);
            rows.setVisibility(View.GONE);
            return;
        }
        WalletBillDetail.OriginalPayment original = rp.original_payment;
        // The bill's own symbol wins, and the original payment's token symbol is used only when
        // the bill has none.
        if (TextUtils.isEmpty(token) && original != null) token = original.token_symbol;

        // Main card
        tvTitle.setText(rp.isGroup() ? R.string.rp_refund_send_group : R.string.rp_refund_send_person);
        // Without an original payment, amountWithSymbol receives null and the main amount reads
        // "--".
        tvAmount.setText(amountWithSymbol(original == null ? null : WalletRefundNotice.plainAmount(original.amount), token));

        // Refund record block: refunded amount + refund_time.
        refundRows.removeAllViews();
        // Views are cleared first so that repeated binds do not stack duplicate rows. The record
        // row holds two stacked values: the refunded amount in red and, 8dp below it, the refund
        // time.
        LinearLayout refundValues = addRow(refundRows, R.string.rp_refund_record, 0)
                .findViewById(R.id.ll_row_values);
        addValue(refundValues, getString(R.string.rp_refund_refunded, plainWithSymbol(rp.refund_amount, token)),
                R.color._FF375F, 0);
        addValue(refundValues, formatTime(rp.refund_time), R.color._8E8E92, dp(8));

        // Original refund info rows.
        rows.removeAllViews();
        // The first row in each card gets no top margin and each later row gets 12dp, converted to
        // pixels by dp().
        LinearLayout statusValues = addRowValues(rows, R.string.rp_refund_status, 0);
        addValue(statusValues, getString(R.string.rp_refund_status_value, plainWithSymbol(rp.refund_amount, token)),
                R.color._070808, 0);

        LinearLayout packetValues = addRowValues(rows, R.string.rp_refund_packet, dp(12));
        TextView view = addValue(packetValues, getString(R.string.rp_refund_packet_view), R.color._2587FF, 0);
        // The listener captures rp, so the packet id and group flag are the ones from this bind.
        // An empty packet id makes the tap do nothing.
        view.setOnClickListener(v -> openRedPacketDetail(rp.packet_tx_id, rp.isGroup()));

        LinearLayout paymentValues = addRowValues(rows, R.string.rp_refund_pay_time, dp(12));
        addValue(paymentValues, original == null ? "--" : formatTime(original.c_time), R.color._070808, 0);

        // Payment method is a fixed string resource.
        LinearLayout payMethodValues = addRowValues(rows, R.string.rp_refund_pay_method, dp(12));
        addValue(payMethodValues, getString(R.string.rp_refund_pay_method_value), R.color._070808, 0);

        LinearLayout tradeValues = addRowValues(rows, R.string.rp_refund_trade_no, dp(12));
        addValue(tradeValues, orDash(data.order_no), R.color._070808, 0);

        // The two cards are separate LinearLayouts, so align TextView widths across both.
        alignLabels(refundRows, rows);
    }

    /**
     * Builds the large amount text, using "--" for an empty amount and appending the token in a
     * smaller medium face. With amount "12.5" and token "USDT", start is 4 and both spans cover "
     * USDT", indices 4 to 9. The amount is not passed through plainAmount here, so callers decide
     * whether to do that.
     */
    private CharSequence amountWithSymbol(String amount, String token) {
        String main = TextUtils.isEmpty(amount) ? "--" : amount;
        SpannableStringBuilder builder = new SpannableStringBuilder(main);
        if (!TextUtils.isEmpty(token)) {
            int start = builder.length();
            builder.append(' ').append(token);
            // The true argument makes the size 12 density-independent pixels, not raw pixels.
            builder.setSpan(new AbsoluteSizeSpan(12, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new TypefaceSpan("sans-serif-medium"), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Returns plain text for use inside string resources. Unlike amountWithSymbol, it runs the
     * amount through plainAmount itself. If plainAmount yields "3" and the token is "USDT", the
     * result is "3 USDT"; an empty result becomes "--".
     */
    private static String plainWithSymbol(String amount, String token) {
        String value = WalletRefundNotice.plainAmount(amount);
        if (TextUtils.isEmpty(value)) value = "--";
        return TextUtils.isEmpty(token) ? value : value + " " + token;
    }

    private static String orDash(String value) {
        return TextUtils.isEmpty(value) ? "--" : value;
    }

    /**
     * Zero or negative timestamps show "--". Other values use the device's default locale and time
     * zone, with a new formatter on each call.
     */
    private static String formatTime(long millis) {
        return millis > 0
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis))
                : "--";
    }

    /**
     * Inflates one label-plus-values row. Passing parent with attachToRoot false makes the
     * inflater create LinearLayout.LayoutParams, which the cast relies on. topDp is applied as raw
     * pixels, so callers pass either 0 or a value already converted with dp().
     */
    private View addRow(LinearLayout parent, int labelRes, int topDp) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_rp_refund_row, parent, false);
        TextView label = row.findViewById(R.id.tv_row_label);
        label.setText(labelRes);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) row.getLayoutParams();
        lp.topMargin = topDp;
        parent.addView(row, lp);
        return row;
    }

    private LinearLayout addRowValues(LinearLayout parent, int labelRes, int topDp) {
        return addRow(parent, labelRes, topDp).findViewById(R.id.ll_row_values);
    }

    /**
     * Adds one value line with 12sp text. colorRes is a color resource id resolved through
     * getColor, and topDp is a pixel margin, as in addRow.
     */
    private TextView addValue(LinearLayout parent, String value, int colorRes, int topDp) {
        TextView tv = new TextView(this);
        tv.setTextSize(12);
        tv.setTextColor(getColor(colorRes));
        tv.setText(value);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topDp;
        parent.addView(tv, lp);
        return tv;
    }

    /**
     * Gives every row label in the given layouts the same width: the widest measured label text,
     * but never less than 48dp. At density 3 the floor is 144px, and labels measuring 120.4px and
     * 151.2px give a width of 152. Any child without tv_row_label makes findViewById return null
     * and the loop throw.
     */
    private void alignLabels(LinearLayout... parents) {
        float minWidth = dp(48);
        for (LinearLayout parent : parents) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                TextView label = parent.getChildAt(i).findViewById(R.id.tv_row_label);
                minWidth = Math.max(minWidth, label.getPaint().measureText(label.getText().toString()));
            }
        }
        int width = (int) Math.ceil(minWidth);
        for (LinearLayout parent : parents) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                ((TextView) parent.getChildAt(i).findViewById(R.id.tv_row_label)).setWidth(width);
            }
        }
    }

    /**
     * Converts dp to pixels with rounding: at density 2.75, dp(12) is 33 and dp(8) is 22.
     */
    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Fetches the packet status from the group or the person endpoint and opens
     * RedPacketDetailActivity with the data under "group" or "person" and an isGroup flag. It
     * returns before showing loading when the id is empty.
     */
    private void openRedPacketDetail(String packetTxId, boolean group) {
        if (TextUtils.isEmpty(packetTxId)) return;
        showLoading();
        if (group) {
            APIService.getGroupRedpacketStatus(new Observer<GroupRedPacketStatus>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (isFinishing() || isDestroyed()) return;
                    dismissLoading();
                    ToastUtil.showCenter(RedPacketRefundDetailActivity.this, getString(R.string.net_error));
                }

                @Override
                public void onNext(GroupRedPacketStatus status) {
                    if (isFinishing() || isDestroyed()) return;
                    dismissLoading();
                    // Unlike initData, this toasts the server msg whenever a response object
                    // exists, with no empty check.
                    if (status == null || status.code != BaseModel.CODE_OK || status.getData() == null) {
                        if (status != null) ToastUtil.showCenter(RedPacketRefundDetailActivity.this, status.msg);
                        return;
                    }
                    startActivity(new Intent(RedPacketRefundDetailActivity.this, RedPacketDetailActivity.class)
                            .putExtra("isGroup", true)
                            .putExtra("group", status.getData()));
                }
            }, packetTxId);
        } else {
            APIService.getRedpacketStatus(new Observer<RedPacketStatus>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (isFinishing() || isDestroyed()) return;
                    dismissLoading();
                    ToastUtil.showCenter(RedPacketRefundDetailActivity.this, getString(R.string.net_error));
                }

                @Override
                public void onNext(RedPacketStatus status) {
                    if (isFinishing() || isDestroyed()) return;
                    dismissLoading();
                    if (status == null || status.code != BaseModel.CODE_OK || status.getData() == null) {
                        if (status != null) ToastUtil.showCenter(RedPacketRefundDetailActivity.this, status.msg);
                        return;
                    }
                    startActivity(new Intent(RedPacketRefundDetailActivity.this, RedPacketDetailActivity.class)
                            .putExtra("isGroup", false)
                            .putExtra("person", status.getData()));
                }
            }, packetTxId);
        }
    }
}
