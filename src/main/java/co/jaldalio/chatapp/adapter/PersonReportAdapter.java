/*
 * Lists report reasons as plain strings, with a divider under each row but the last.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;

import co.jaldalio.chatapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PersonReportAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public PersonReportAdapter() {
        super(R.layout.item_person_report);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_report_reason, item);
        //线
        View viewDiver = helper.getView(R.id.view_diver);
        // The position comes from looking the string up in the data, and the line is hidden when
        // that equals the final index.
        viewDiver.setVisibility(getItemPosition(item) == getData().size() - 1 ? View.GONE : View.VISIBLE);

    }
}
