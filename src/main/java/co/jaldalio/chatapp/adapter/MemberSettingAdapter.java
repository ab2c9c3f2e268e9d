/*
 * Shows each member setting as a single text row, filling the text view from item.text.
 */
package co.jaldalio.chatapp.adapter;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.MemberSettingInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MemberSettingAdapter extends BaseQuickAdapter<MemberSettingInfo, BaseViewHolder> {
    public MemberSettingAdapter() {
        super(R.layout.item_text_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberSettingInfo item) {
        helper.setText(R.id.text, item.text);
    }

}
