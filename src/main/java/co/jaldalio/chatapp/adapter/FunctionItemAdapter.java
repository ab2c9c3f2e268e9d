/*
 * Shows meeting function buttons, each with an icon and a label. Toggle items pick their on or off
 * icon and label from status, while other items always show the on variants. The payload overload
 * refreshes just that icon and label on partial updates and leaves the click listener from the
 * last full bind in place.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.MeetingFunctionItem;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class FunctionItemAdapter extends BaseQuickAdapter<MeetingFunctionItem, XBaseViewHolder> {
    public FunctionItemAdapter() {
        super(R.layout.item_function);
    }

    @Override
    protected void convert(XBaseViewHolder helper, MeetingFunctionItem item) {
        ImageView ivIcon = helper.getView(R.id.iv_meeting_icon);
        TextView tvName = helper.getView(R.id.tv_meeting_function);
        if (item.toggle) {
            boolean isDefaultIcon = item.status == MeetingFunctionItem.STATUS_ON;
            ivIcon.setImageResource(isDefaultIcon ? item.iconOn : item.iconOff);
            tvName.setText(isDefaultIcon ? item.name_on : item.name_off);
        } else {
            ivIcon.setImageResource(item.iconOn);
            tvName.setText(item.name_on);
        }

        // The listener is replaced on every bind. It reads isLoading and layoutPosition() at click
        // time, so a loading flag set later on the same item blocks clicks without a rebind.
        helper.getItemView().setOnClickListener(v -> {
            //按钮没有loading状态才可点击
            if (!item.isLoading) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(this, v, helper.layoutPosition());
                }
            }
        });

    }

    @Override
    protected void convert(XBaseViewHolder helper, MeetingFunctionItem item, List<?> payloads) {
                // An empty payload list means a full rebind was requested, so the work goes to the
                // base implementation instead of the partial path.
                if (payloads.isEmpty()) {
                    super.convert(helper, item, payloads);
                } else {
                    // Payload contents are never inspected, so any payload triggers the same
                    // refresh. Non-toggle items are left untouched.
                    if (item.toggle) {
                        ImageView ivIcon = helper.getView(R.id.iv_meeting_icon);
                        TextView tvName = helper.getView(R.id.tv_meeting_function);
                        boolean isDefaultIcon = item.status == MeetingFunctionItem.STATUS_ON;
                        ivIcon.setImageResource(isDefaultIcon ? item.iconOn : item.iconOff);
                        tvName.setText(isDefaultIcon ? item.name_on : item.name_off);
                    }

                }
    }
}
