/*
 * Feeds AllTag items into a flow layout of tags. It inflates one TextView per tag and styles it by
 * the item's own check flag, not by the layout's selection state.
 */
package co.jaldalio.chatapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.AllTag;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * 全部tag 适配器
 */

public class AllTagAdapter extends TagAdapter<AllTag> {


    public AllTagAdapter(List<AllTag> objs) {
        super(objs);
    }


    @Override
    public View getView(FlowLayout parent, int position, AllTag t) {
        // A fresh view is inflated on every call, with attachToRoot false, so the flow layout adds
        // it itself.
        TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tv_tag, parent, false);
        tv.setText(t.getTag());
        // Checked tags get the selected background and allways_color text; every other tag gets
        // the normal background and the bottom-tab text color.
        if (t.isCheck()) {
            tv.setBackgroundResource(R.drawable.tag_selected);
            tv.setTextColor(parent.getContext().getResources().getColor(R.color.allways_color));
        } else {
            tv.setBackgroundResource(R.drawable.tag_normal);
            tv.setTextColor(parent.getContext().getResources().getColor(R.color.bottom_tab_selected_text_color));
        }
        return tv;
    }

    @Override
    public void onSelected(int position, View view) {
        // Only defers to the base class; the look set in getView is left unchanged here.
        super.onSelected(position, view);
    }
}
