/*
 * Lists report reasons from the item_reaport layout. Each row shows its reason text and a check
 * mark whose selected state follows the item's isCheck.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.ShortReport;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ShortReportAdapter extends BaseQuickAdapter<ShortReport, BaseViewHolder> {
    public ShortReportAdapter() {
        super(R.layout.item_reaport);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortReport item) {
        helper.setText(R.id.tv_name, item.reason);
        View checkView = helper.getView(R.id.iv_selected);
        // Visibility is set on every bind, so the mark shows on each row whatever the layout's
        // default is.
        checkView.setVisibility(View.VISIBLE);
        checkView.setSelected(item.isCheck);
    }
}
