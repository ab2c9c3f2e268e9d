/*
 * Binds one bill record per row of a load-more list: a title, an optional action label, an amount
 * coloured green or red with its symbol, a formatted time, and up to three optional blocks
 * (counterpart or network, status, transaction id), each shown or hidden per row. convert sets or
 * hides every block on each bind, so a recycled holder never keeps text from an earlier record.
 * Small static helpers pick the title, join the counterpart name and id, decide income versus
 * expense, add the symbol and make long ids wrap.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.WalletBillRecord;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 统一账单列表适配器。 */
public class WalletBillAdapter extends BaseQuickAdapter<WalletBillRecord, BaseViewHolder>
        implements LoadMoreModule {

    /**
     * One formatter belongs to the adapter and is reused for every row's time, with c_time read as
     * epoch milliseconds by Date.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public WalletBillAdapter() {
        super(R.layout.item_wallet_bill);
    }

    @Override
    protected void convert(BaseViewHolder holder, WalletBillRecord item) {
        // The title falls back from category_name to type_name to category, and is "" when all
        // three are null or empty.
        holder.setText(R.id.tv_bill_title, firstNonEmpty(item.category_name, item.type_name, item.category));
        String action = item.type_name == null ? "" : item.type_name;
        holder.setText(R.id.tv_bill_action, action);
        // action is never null here, so the label is hidden exactly when type_name is null or
        // empty.
        holder.setGone(R.id.tv_bill_action, TextUtils.isEmpty(action));
        holder.setText(R.id.tv_bill_amount, amountText(item));
        holder.setTextColor(R.id.tv_bill_amount,
                ContextCompat.getColor(getContext(), income(item) ? R.color._00C464 : R.color._FF375F));
        // A c_time of zero or less leaves the time blank rather than showing the epoch.
        holder.setText(R.id.tv_bill_time, item.c_time > 0 ? timeFormat.format(new Date(item.c_time)) : "");

        String metaLabel = null;
        String metaValue = null;
        WalletBillRecord.Counterpart cp = item.counterpart;
        // Only "user" and "group" counterparts count, and one whose name and id are both empty
        // adds nothing, which lets the network line take its place.
        if (cp != null && ("user".equals(cp.kind) || "group".equals(cp.kind))) {
            String joined = joinName(cp.name, cp.id);
            if (!TextUtils.isEmpty(joined)) {
                metaLabel = getContext().getString(R.string.wallet_bill_user_uid);
                metaValue = joined;
            }
        }
        // A null metaLabel means no counterpart line was chosen, so the counterpart wins over
        // network and at most one meta line shows.
        if (metaLabel == null && !TextUtils.isEmpty(item.network)) {
            metaLabel = getContext().getString(R.string.wallet_bill_network);
            metaValue = item.network;
        }
        holder.getView(R.id.ll_bill_meta).setVisibility(metaLabel != null ? View.VISIBLE : View.GONE);
        if (metaLabel != null) {
            holder.setText(R.id.tv_bill_meta_label, metaLabel);
            holder.setText(R.id.tv_bill_meta_value, metaValue);
        }

        // The status is trimmed, so a whitespace-only status_name hides the status block just like
        // null.
        String status = item.status_name == null ? "" : item.status_name.trim();
        holder.getView(R.id.ll_bill_status).setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(status)) {
            holder.setText(R.id.tv_bill_status, status);
            holder.setTextColor(R.id.tv_bill_status,
                    ContextCompat.getColor(getContext(), statusColor(item, status)));
        }

        String txId = item.tx_id == null ? "" : item.tx_id.trim();
        // The tx block is hidden when tx_id is null or whitespace-only.
        holder.getView(R.id.ll_bill_tx).setVisibility(!TextUtils.isEmpty(txId) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(txId)) {
            holder.setText(R.id.tv_bill_tx_id, breakable(txId));
        }
    }

    /** 交易单号在字符间插入零宽空格，长 id 也可在窄列内分行，不撑开布局。 */
    private static String breakable(String value) {
        StringBuilder sb = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            sb.append(value.charAt(i));
            if (i < value.length() - 1) {
                sb.append('\u200b');
            }
        }
        return sb.toString();
    }

    /** 失败态（status=25 或后端文案含「失败」）标红。 */
    private static int statusColor(WalletBillRecord item, String status) {
        if (item.status == 25 || status.contains("失败")) {
            return R.color._FF375F;
        }
        return R.color._57585C;
    }

    /**
     * direction decides first. Otherwise only an amount whose trimmed text starts with "+" counts
     * as income, so "+5" is green while "-5", "5" or a null amount are red.
     */
    private static boolean income(WalletBillRecord item) {
        if ("income".equals(item.direction)) return true;
        if ("expense".equals(item.direction)) return false;
        return item.amount != null && item.amount.trim().startsWith("+");
    }

    /**
     * With amount "10" and symbol "TOK" the result is "10 TOK". "10 TOK" already contains the
     * symbol and stays as it is, an empty amount gives "TOK" alone, and an empty symbol gives the
     * amount alone.
     */
    private static String amountText(WalletBillRecord item) {
        String amount = item.amount == null ? "" : item.amount.trim();
        String symbol = item.symbol == null ? "" : item.symbol.trim();
        if (symbol.isEmpty() || amount.contains(symbol)) return amount;
        return amount.isEmpty() ? symbol : amount + " " + symbol;
    }

    /**
     * A name and id give "name/42", only one of them gives that one alone, and neither gives "",
     * which the caller treats as nothing to show.
     */
    private static String joinName(String name, String id) {
        boolean hasName = !TextUtils.isEmpty(name);
        boolean hasId = !TextUtils.isEmpty(id);
        if (hasName && hasId) return name + "/" + id;
        return hasName ? name : (hasId ? id : "");
    }

    /**
     * Returns the first value that is neither null nor empty, else "", so setText never receives
     * null.
     */
    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) return value;
        }
        return "";
    }
}
