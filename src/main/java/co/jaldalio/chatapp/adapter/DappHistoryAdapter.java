/*
 * Binds sign-history records into rows that show completed/total counts and a date. Row
 * backgrounds alternate between two colours by position. LoadMoreModule lets the owning list
 * attach paged loading of further rows.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.SignHistory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

public class DappHistoryAdapter extends BaseQuickAdapter<SignHistory, XBaseViewHolder> implements LoadMoreModule {
    public DappHistoryAdapter() {
        super(R.layout.item_dapp_history);
    }

    @Override
    protected void convert(XBaseViewHolder helper, SignHistory item) {
        // Counts are joined as text, so 2 completed of 5 shows "2/5".
        helper.setText(R.id.tv_sign_data, item.getCompleteCount() + "/" + item.getTotal());
        helper.setText(R.id.tv_sign_date, item.getDate());
        LinearLayout ll_sign_bg = helper.getView(R.id.ll_sign_bg);
        // Even layout positions get _2D2C31 and odd ones get _C9B2F4. For example, rows 0 and 2
        // share one colour and row 1 gets the other. The colour is set on every bind because
        // recycled rows would otherwise keep the background of their previous position.
        if (helper.layoutPosition() % 2 == 0) {
            helper.setBackgroundColor(R.id.ll_sign_bg, ContextCompat.getColor(getContext(), R.color._2D2C31));
        } else {
            helper.setBackgroundColor(R.id.ll_sign_bg, ContextCompat.getColor(getContext(), R.color._C9B2F4));
        }
    }
}
