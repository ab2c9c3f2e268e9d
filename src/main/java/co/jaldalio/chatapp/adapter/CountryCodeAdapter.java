/*
 * Renders a country-code picker list with two row kinds. Header rows show a section line. Content
 * rows show an area name and its dialing number. The constructor maps each item type to its
 * layout, and convert chooses the binding from each item's type.
 */
package co.jaldalio.chatapp.adapter;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.CountryEnity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class CountryCodeAdapter extends BaseMultiItemQuickAdapter<CountryEnity, BaseViewHolder> {
    public CountryCodeAdapter(List<CountryEnity> data) {
        super(data);
        addItemType(CountryEnity.item_head, R.layout.item_are_head);
        addItemType(CountryEnity.item_content, R.layout.item_country_code);
    }

    @Override
    protected void convert(BaseViewHolder helper, CountryEnity item) {
        switch (item.getItemType()) {
            case CountryEnity.item_head:
                // A header whose line is "*" gets its title from the common_are string resource
                // instead of the raw line. getLine must not be null here, because equals is called
                // on it.
                if (item.getLine().equals("*")){
                    helper.setText(R.id.tv_headname, getContext().getResources().getString(R.string.common_are));
                }else{
                    helper.setText(R.id.tv_headname, item.getLine());
                }
                break;

            case CountryEnity.item_content:
                // The number is prefixed with "+", so a num of 86 is displayed as "+86".
                helper.setText(R.id.tv_country, item.getCountryCode().getArea())
                        .setText(R.id.tv_country_code, "+" + item.getCountryCode().getNum());

                break;
        }
    }
}
