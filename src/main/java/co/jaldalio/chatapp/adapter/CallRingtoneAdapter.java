/*
 * Lists ringtone choices, showing each name, a check mark on the selected one, and a divider under
 * every row except the last.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.CallRingTone;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CallRingtoneAdapter extends BaseQuickAdapter<CallRingTone, BaseViewHolder> {

    public CallRingtoneAdapter() {
        super(R.layout.item_ringtone);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallRingTone item) {
        helper.setText(R.id.ringtone_name, item.getName());
        ((TextView) helper.getView(R.id.ringtone_check)).setVisibility
                (item.isCheck() ? View.VISIBLE : View.GONE);
        // With 4 ringtones, only the item at index 3 hides its divider, since getItemCount() - 1
        // is 3.
        helper.getView(R.id.view_diver).setVisibility(
                (getItemPosition(item) == getItemCount() - 1) ? View.GONE : View.VISIBLE);
    }

}
