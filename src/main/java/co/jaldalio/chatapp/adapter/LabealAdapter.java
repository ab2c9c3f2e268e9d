/*
 * Lists labels as "title(count)", each followed by its members' names joined with "、".
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.Label;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class LabealAdapter extends BaseQuickAdapter<Label, BaseViewHolder> {
    public LabealAdapter(List<Label> data) {
        super(R.layout.item_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Label item) {
        helper.setText(R.id.tv_label_title, item.labelTitle+"("+item.labelBeans.size()+")");
        if (item.labelBeans.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // A member's specailName is used when it is non-empty, otherwise nickName. Members A
            // and B give "A、B", because the substring below drops the trailing "、".
            for (Label.LabelBean labelBean : item.labelBeans) {
                if (!TextUtils.isEmpty(labelBean.specailName)) {
                    stringBuilder.append(labelBean.specailName).append("、");
                }else{
                    stringBuilder.append(labelBean.nickName).append("、");
                }
            }
            helper.setText(R.id.tv_label_member, stringBuilder.substring(0,stringBuilder.toString().length()-1));
        }else{
            // A label with no members clears the member line, so a recycled row keeps no stale
            // names.
            helper.setText(R.id.tv_label_member, "");
        }
    }
}
