/*
 * Lists Location.DataBean areas in a picker, labelled in Chinese when the language is "zh" and in
 * English otherwise. An area with sub-cities shows a forward arrow for drilling down, while a leaf
 * area shows a selection mark instead, but only when it is checked.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.Location;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class AreaAdapter extends BaseQuickAdapter<Location.DataBean, BaseViewHolder> {
    private String language;

    public AreaAdapter(List<Location.DataBean> data, String language) {
        super(R.layout.item_are, data);
        this.language = language;
    }

    @Override
    protected void convert(BaseViewHolder helper, Location.DataBean item) {
        // Only the exact string "zh" picks the Chinese name; any other value falls back to
        // English, and language must not be null because equals is called on it.
        if (language.equals("zh")) {
            helper.setText(R.id.tv_location_area, item.getCh());
        } else {
            helper.setText(R.id.tv_location_area, item.getEn());
        }
        ImageView iv_area_right = helper.getView(R.id.iv_area_right);
        TextView tv_selector = helper.getView(R.id.tv_selector);
        // A null city list and an empty one both count as a leaf, so the arrow hides and the check
        // flag alone drives the mark.
        if(item.getCities() != null && item.getCities().size() > 0){
            iv_area_right.setVisibility(View.VISIBLE);
            tv_selector.setVisibility(View.GONE);
        }else{
            iv_area_right.setVisibility(View.GONE);
            if(item.isCheck()){
                tv_selector.setVisibility(View.VISIBLE);
            }else{
                tv_selector.setVisibility(View.GONE);
            }

        }
    }
}
