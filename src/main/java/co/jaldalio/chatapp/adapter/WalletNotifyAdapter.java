/*
 * Binds stored wallet notification messages, each carrying a JSON body, to a load-more list. A row
 * becomes a refund card when WalletRefundNotice.fromBody returns a notice, and a plain row with
 * content text and time otherwise; setGone toggles the two layouts on each bind. Refund cards
 * rebuild their label and value rows, give all labels one shared width, and open the refund detail
 * screen on tap. The body is parsed as a JSON object for content and time before either branch
 * runs.
 */
package co.jaldalio.chatapp.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.RedPacketRefundDetailActivity;
import co.jaldalio.chatapp.model.WalletNotifyMessage;
import co.jaldalio.chatapp.model.WalletRefundNotice;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.LangValueUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.TimeUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WalletNotifyAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> implements LoadMoreModule {

    public WalletNotifyAdapter() {
        super(R.layout.item_wallet_notify);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        String body = item.body;
        Log.e("splash", "body =" + body);
        // The body must be a JSON object, and it is parsed before the refund check, so both
        // branches depend on it.
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();

        // Missing content falls back to the wallet string, and missing time falls back to the
        // current epoch milliseconds as text.
        String lastMsg = json.has("content") ? json.get("content").getAsString() : getContext().getString(R.string.wallet);
        String timeString = json.has("time") ? json.get("time").getAsString() : System.currentTimeMillis() + "";

        WalletRefundNotice refund = WalletRefundNotice.fromBody(body);
        // Exactly one of the plain layout and the refund card is visible after these two calls.
        helper.setGone(R.id.ll_plain_notify, refund != null);
        helper.setGone(R.id.ll_refund_card, refund == null);
        if (refund != null) {
            bindRefund(helper, refund, timeString);
            return;
        }

        // When content exists it is parsed again as JSON into WalletNotifyMessage, and its
        // localised text is shown. Without content, the fallback wallet string is shown.
        WalletNotifyMessage walletLastMsg = json.has("content") ? new Gson().fromJson(lastMsg, WalletNotifyMessage.class) : null;
        helper.setText(R.id.tv_content, walletLastMsg != null ? WalletNotifyAdapter.makeWalletLastMsg(walletLastMsg) : lastMsg);
        helper.setText(R.id.tv_time, TimeUtils.getAllDate(timeString));
    }

    private void bindRefund(BaseViewHolder helper, WalletRefundNotice refund, String timeString) {
        // A tap does nothing when billTxId is empty.
        helper.getView(R.id.ll_refund_card).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(refund.billTxId)) {
                getContext().startActivity(RedPacketRefundDetailActivity.intent(getContext(), refund.billTxId));
            }
        });

        // If the stripped amount is "5.2" and the symbol is "TOK", the text becomes "5.2 TOK", and
        // the span covers " TOK", the space included.
        SpannableStringBuilder amount = new SpannableStringBuilder(StringHandler.removeLeadingZeros(refund.amount));
        if (!TextUtils.isEmpty(refund.symbol)) {
            int unitStart = amount.length();
            amount.append(' ').append(refund.symbol);
            // The true flag makes 12 a dp size, so the unit is drawn smaller than the number.
            amount.setSpan(new AbsoluteSizeSpan(12, true), unitStart, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_refund_amount, amount);

        // A positive refundTime on the notice wins. Otherwise the message time is parsed, and a
        // result of 0 or less shows "--".
        long refundTime = refund.refundTime > 0 ? refund.refundTime : parseTime(timeString);
        LinearLayout rows = helper.getView(R.id.ll_refund_rows);
        // Rows are added again on every bind, so clearing first stops a recycled card from piling
        // up rows.
        rows.removeAllViews();
        addRow(rows, R.string.wallet_refund_method, getContext().getString(R.string.wallet_refund_method_value));
        addRow(rows, R.string.wallet_refund_reason, refund.reason(getContext()));
        addRow(rows, R.string.wallet_refund_time, refundTime > 0
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(refundTime))
                : "--");
        addRow(rows, R.string.wallet_refund_remark, getContext().getString(R.string.wallet_refund_remark_value));
        alignLabels(rows);
    }

    private void alignLabels(LinearLayout rows) {
        // The width starts at 56 dp in pixels and grows to the widest label text. At density 2 the
        // start is 112 px, and a label measuring 130.4 px raises it to 131 after ceil.
        float minWidthPx = 56 * getContext().getResources().getDisplayMetrics().density;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.tv_row_label);
            float textWidth = label.getPaint().measureText(label.getText().toString());
            minWidthPx = Math.max(minWidthPx, textWidth);
        }
        int width = (int) Math.ceil(minWidthPx);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.tv_row_label);
            // Setting both the minimum and the exact width gives every label the same width, so
            // the values line up in one column.
            label.setMinWidth(width);
            label.setWidth(width);
        }
    }

    private void addRow(LinearLayout rows, int labelRes, String value) {
        // The row is inflated against the container so it gets its layout params, but it is not
        // attached until addView.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_wallet_refund_row, rows, false);
        ((TextView) row.findViewById(R.id.tv_row_label)).setText(labelRes);
        ((TextView) row.findViewById(R.id.tv_row_value)).setText(value);
        rows.addView(row);
    }

    /**
     * Any text that is not a number, null included, gives 0, which the caller shows as "--".
     */
    private static long parseTime(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String makeWalletLastMsg(WalletNotifyMessage walletNotify) {
        // Passes the message and its en field to LangValueUtil.get to choose the text shown.
        return LangValueUtil.get(walletNotify, walletNotify.en);
    }
}
