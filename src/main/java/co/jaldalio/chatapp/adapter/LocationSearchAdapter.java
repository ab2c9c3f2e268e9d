/*
 * Shows location search results with every occurrence of the search key in each title drawn in the
 * selected tab text colour, and the description beneath.
 */
package co.jaldalio.chatapp.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.LocationSearch;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class LocationSearchAdapter extends BaseQuickAdapter<LocationSearch, BaseViewHolder> {
    private String key;

    public LocationSearchAdapter(List<LocationSearch> data,String key) {
        super(R.layout.item_search_location, data);
        this.key = key;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocationSearch item) {
        String title = item.getTitle();
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        // Highlight every occurrence of the search key in the title
        for (int i = 0; i < title.length(); i++) {
            // Matching is case-sensitive because ignoreCase is false. For the title "Main Street
            // Mall" and the key "Ma", spans start at 0 and at 12.
            if (title.regionMatches(false,i,key,0,key.length())) {
                ForegroundColorSpan span = new ForegroundColorSpan(getContext().getResources().getColor(R.color.bottom_tab_selected_text_color));
                builder.setSpan(span,i,i+key.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        helper.setText(R.id.tv_search_loctiaon_title, builder);
        helper.setText(R.id.tv_search_loctiaon_des, item.getDes());
    }
}
