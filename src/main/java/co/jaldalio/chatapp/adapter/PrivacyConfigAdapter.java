/*
 * Binds privacy option rows with a title, a check mark on the chosen option, and a divider under
 * each row except the last.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.BottomDialogBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class PrivacyConfigAdapter extends BaseQuickAdapter<BottomDialogBean, XBaseViewHolder> {

    public PrivacyConfigAdapter() {
        super(R.layout.item_privacy_config);
    }


    @Override
    protected void convert(XBaseViewHolder helper, BottomDialogBean item) {

        TextView tv_title = helper.getView(R.id.tv_title);

        tv_title.setText(item.name);
        // A color of 0 falls back to allways_color; any other value is used as the color itself.
        tv_title.setTextColor(item.color == 0 ? ContextCompat.getColor(getContext(), R.color.allways_color) : item.color);
        helper.setVisible(R.id.iv_selected, item.isCheck());

        // Compares the holder's layout position with the last data index to drop only the final
        // divider.
        if (helper.layoutPosition() == getData().size() - 1) {
            helper.setGone(R.id.view_diver, true);
        } else {
            helper.setGone(R.id.view_diver, false);
        }

    }
}
