/*
 * Turns each SelfTag into a TextView for a FlowLayout, inflated from the tv_tag layout and styled
 * by the tag's isCheck flag.
 */
package co.jaldalio.chatapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.SelfTag;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class SelfTagAdapter extends TagAdapter<SelfTag> {

    public SelfTagAdapter(List<SelfTag> mTagDatas) {
        super(mTagDatas);
    }

    @Override
    public View getView(FlowLayout parent, int position, SelfTag tag) {
        // Passing false returns the inflated TextView itself rather than the parent, which the
        // cast relies on, while the parent still supplies the layout params.
        TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_tag,
                parent, false);
        if (tag.isCheck) {
            // A checked tag shows its title with a trailing " x", e.g. "Music" becomes "Music x",
            // on the selected background and colour.
            textView.setText(tag.tagtitle + " x");
            textView.setBackgroundResource(R.drawable.tag_selected);
            textView.setTextColor(parent.getContext().getResources().getColor(R.color.allways_color));
        } else {
            textView.setText(tag.tagtitle);
            textView.setBackgroundResource(R.drawable.tag_normal);
            textView.setTextColor(parent.getContext().getResources().getColor(R.color.bottom_tab_selected_text_color));
        }
        return textView;
    }
}
