/*
 * Binds deposit history rows. The record type picks a recharge or withdrawal icon and title, and
 * the amount and unit texts show null as empty. A countdown appears only on withdrawals that are
 * still pending. Paging comes from LoadMoreModule.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.P2pDepositRecordUi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

public class P2pDepositRecordAdapter extends BaseQuickAdapter<P2pDepositRecordUi, XBaseViewHolder> implements LoadMoreModule {

    public P2pDepositRecordAdapter() {
        super(R.layout.item_p2p_deposit_record);
    }

    /**
     * Turns null into "" so that a recycled row's old amount or unit is always overwritten, never
     * left in place.
     */
    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override
    protected void convert(@NonNull XBaseViewHolder holder, P2pDepositRecordUi item) {
        ImageView ivIcon = holder.getView(R.id.ivRecordIcon);
        TextView tvTitle = holder.getView(R.id.tvRecordTitle);
        // TYPE_RECHARGE is a recharge record. Every other type is shown as a withdrawal.
        if (item.type == P2pDepositRecordUi.TYPE_RECHARGE) {
            ivIcon.setImageResource(R.drawable.icon_p2p_deposit_recharge);
            tvTitle.setText(R.string.p2p_deposit_record_recharge);
        } else {
            ivIcon.setImageResource(R.drawable.icon_p2p_deposit_withdraw);
            tvTitle.setText(R.string.p2p_deposit_record_withdraw);
        }

        // Amount and unit arrive as ready-made text and are shown as given, with no formatting
        // here.
        holder.setText(R.id.tvRecordAmount, nullToEmpty(item.amountText));
        holder.setText(R.id.tvRecordUnit, nullToEmpty(item.unitText));

        TextView tvCountdown = holder.getView(R.id.tvCountdown);
        // The countdown shows only for TYPE_WITHDRAW with STATUS_PENDING and non-empty text. Otherwise it is
        // hidden, so recycled rows do not keep an old countdown.
        if (!TextUtils.isEmpty(item.countdownText) && item.status == P2pDepositRecordUi.STATUS_PENDING && item.type == P2pDepositRecordUi.TYPE_WITHDRAW) {
            tvCountdown.setVisibility(View.VISIBLE);
            tvCountdown.setText(item.countdownText);
        } else {
            tvCountdown.setVisibility(View.GONE);
        }
    }
}
