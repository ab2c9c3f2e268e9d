/*
 * Renders merchant payment history as a load-more list that mixes date header rows with record
 * rows, with the entity type choosing the layout. A header shows its date. A record shows a
 * direction icon and tint, the merchant name, the time, and the amount with its token symbol.
 * Empty text values are shown as "--".
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.MerchantPayRecord;
import co.jaldalio.chatapp.model.MerchantPayRecordEntity;
import co.jaldalio.chatapp.utils.TimeUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

public class MerchantPayRecordAdapter extends BaseMultiItemQuickAdapter<MerchantPayRecordEntity, XBaseViewHolder>
        implements LoadMoreModule {

    public MerchantPayRecordAdapter() {
        addItemType(MerchantPayRecordEntity.HEADER, R.layout.item_merchant_record_header);
        addItemType(MerchantPayRecordEntity.RECORD, R.layout.item_merchant_record);
    }

    @Override
    protected void convert(@NonNull XBaseViewHolder helper, MerchantPayRecordEntity item) {
        // Header rows only set the date and return early; the record fields below apply to record
        // rows alone.
        if (helper.ItemViewType() == MerchantPayRecordEntity.HEADER) {
            helper.setText(R.id.tv_merchant_record_date, safe(item.getDate()));
            return;
        }

        MerchantPayRecord record = item.getRecord();
        if (record == null) {
            // A record row whose entity has no record is left without new values.
            return;
        }

        // Only action 10 is treated as incoming; every other action value shows the outgoing icon
        // and colour.
        boolean incoming = record.action == 10;
        helper.setImageResource(R.id.iv_merchant_record_direction,
                incoming ? R.drawable.ic_merchant_record_incoming : R.drawable.ic_merchant_record_outgoing);
        ImageView directionView = helper.getView(R.id.iv_merchant_record_direction);
        directionView.setColorFilter(ContextCompat.getColor(
                directionView.getContext(),
                incoming ? R.color.merchant_record_incoming : R.color.fragment_personal_nick_name
        ));
        helper.setText(R.id.tv_merchant_record_name, safe(record.merchant_name));
        // A positive c_time is formatted as a date; zero or a negative value shows "--".
        helper.setText(R.id.tv_merchant_record_time, record.c_time > 0 ? TimeUtils.getAllDate(record.c_time) : "--");
        helper.setText(R.id.tv_merchant_record_amount, joinAmount(record.request_amount, record.request_token_symbol));
    }

    /**
     * Examples: ("12.5", "ABC") gives "12.5 ABC", ("", "ABC") gives "ABC", ("12.5", null) gives
     * "12.5", and both empty gives "--".
     */
    private String joinAmount(String amount, String symbol) {
        if (TextUtils.isEmpty(amount) && TextUtils.isEmpty(symbol)) {
            return "--";
        }
        if (TextUtils.isEmpty(amount)) {
            return symbol;
        }
        if (TextUtils.isEmpty(symbol)) {
            return amount;
        }
        return amount + " " + symbol;
    }

    /**
     * Null or empty text becomes "--".
     */
    private String safe(String value) {
        return TextUtils.isEmpty(value) ? "--" : value;
    }
}
