/*
 * Lists languages by display name, showing a marker on checked items and a divider under every row
 * but the last.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.LanguageItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class LanguageAdapter extends BaseQuickAdapter<LanguageItem, BaseViewHolder> {

    public LanguageAdapter() {
        super(R.layout.item_language);
    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageItem item) {
        helper.setText(R.id.tv_language_display,item.displayName);
        TextView tv_system = helper.getView(R.id.tv_system);
        tv_system.setVisibility(item.isCheck?View.VISIBLE:View.GONE);
        // getItemPosition looks the item up in the data, and its index is compared with the last
        // index, size minus one. Only the final row hides the divider.
        helper.getView(R.id.view_diver).setVisibility(getItemPosition(item) == getData().size()-1?View.GONE:View.VISIBLE);
    }
}
