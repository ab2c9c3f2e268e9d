/*
 * Shows a list of cities, each with its name in Chinese or English and a selection mark that
 * appears only for the checked city.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.Location;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class CityAreaAdapter extends BaseQuickAdapter<Location.DataBean.CityBean, BaseViewHolder> {
    private String language;

    public CityAreaAdapter(List<Location.DataBean.CityBean> data, String language) {
        super(R.layout.item_are, data);
        this.language = language;
    }

    @Override
    protected void convert(BaseViewHolder holder, Location.DataBean.CityBean item) {
        // language must be non-null; only the exact value "zh" picks the Chinese name, so for
        // instance "zh-CN" shows the English one.
        if (language.equals("zh")) {
            holder.setText(R.id.tv_location_area, item.getCh());
        } else {
            holder.setText(R.id.tv_location_area, item.getEn());
        }


        TextView selectTv = holder.getView(R.id.tv_selector);
        // Both branches set visibility because a recycled row may still show the mark from a
        // previously checked city.
        if (item.isCheck()) {
            selectTv.setVisibility(View.VISIBLE);
        } else {
            selectTv.setVisibility(View.GONE);
        }

    }

}
