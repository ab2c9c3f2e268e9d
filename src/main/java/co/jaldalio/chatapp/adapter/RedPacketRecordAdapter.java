/*
 * Lists a user's red packet history in one scrolling list, rendering sent and received packets
 * with different row layouts and supporting load-more paging. The constructor registers one layout
 * per item type, and convert then picks the branch from the holder's view type and reads the
 * matching nested record, SendedRed or ReceiveRed. Both branches format their timestamp through
 * formatTime and hide the row divider on the last data row. Labels and the status line come from
 * string resources, so their wording depends on the active locale.
 */
package co.jaldalio.chatapp.adapter;

import android.text.format.DateFormat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.ReceiveRed;
import co.jaldalio.chatapp.model.RedPacketRecordEnity;
import co.jaldalio.chatapp.model.SendedRed;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Two row layouts keyed by item type: SENDED is a sent red packet, RECEIVE is a received one. Load-more
 * paging is enabled through LoadMoreModule.
 */
public class RedPacketRecordAdapter extends BaseMultiItemQuickAdapter<RedPacketRecordEnity, XBaseViewHolder> implements LoadMoreModule {

    /**
     * The entity's item type selects the layout: RECEIVE rows inflate item_receive_red and SENDED
     * rows inflate item_send_red; an entity whose type matches neither has no layout registered
     * here.
     */
    public RedPacketRecordAdapter() {
        super();
        addItemType(RedPacketRecordEnity.RECEIVE, R.layout.item_receive_red);
        addItemType(RedPacketRecordEnity.SENDED, R.layout.item_send_red);
    }

    @Override
    protected void convert(XBaseViewHolder holder, RedPacketRecordEnity item) {
        if (item == null) return;
        // The branch follows the holder's view type rather than the item, so it matches the layout
        // registered for that type in the constructor.
        switch (holder.ItemViewType()) {
            case RedPacketRecordEnity.SENDED:
                SendedRed sentRed = item.getSendedRed();
                int statusRes;
                // Status 2 shows finished and 3 shows expired; 1 and any other value fall back to
                // the receiving text.
                switch (sentRed.getStatus()) {
                    case 2:
                        statusRes = R.string.red_packet_record_status_finished;
                        break;
                    case 3:
                        statusRes = R.string.red_packet_record_status_expired;
                        break;
                    case 1:
                    default:
                        statusRes = R.string.red_packet_record_status_receiving;
                        break;
                }
                // Type 2 is labelled with the pin red packet string and every other type with the
                // simple one; the status string is filled with the received count and the total
                // count, e.g. 3 and 10.
                holder.setText(R.id.tv_red_type, sentRed.getType() == 2 ? getContext().getResources().getString(R.string.pin_redpacket) : getContext().getResources().getString(R.string.simple_redpacket))
                        .setText(R.id.tv_red_time, formatTime(sentRed.getC_time(), "MMMd"))
                        .setText(R.id.tv_red_amount, sentRed.getAmount() + " " + sentRed.getSymbol())
                        .setText(R.id.tv_red_number, getContext().getResources().getString(statusRes, sentRed.getCountReceived(), sentRed.getCountAll()));
                // Header rows come before the data in layout positions, so with 5 items and 1
                // header the last item sits at position 5 = 5 + 1 - 1 and its divider is hidden.
                holder.setGone(R.id.view_diver, holder.layoutPosition() == getData().size() + getHeaderLayoutCount() - 1);
                break;
            case RedPacketRecordEnity.RECEIVE:
                ReceiveRed receivedRed = item.getReceiveRed();
                holder.setText(R.id.tv_user_name, receivedRed.getNickName())
                        .setText(R.id.tv_red_time, formatTime(receivedRed.getC_time(), "MMMdHHmm"))
                        .setText(R.id.tv_red_amount, receivedRed.getAmount() + " " + receivedRed.getSymbol());
                // The lucky badge is visible only for received packets of type 2.
                holder.setGone(R.id.tv_lucky_badge, receivedRed.getType() != 2);
                holder.setGone(R.id.view_diver, holder.layoutPosition() == getData().size() + getHeaderLayoutCount() - 1);
                break;
        }
    }

    /**
     * Takes a timestamp in milliseconds and returns it formatted for the default locale. The
     * skeleton, "MMMd" or "MMMdHHmm", lists only the fields wanted, and getBestDateTimePattern
     * orders and punctuates them for that locale, for example as "MMM d" in US English.
     */
    private static String formatTime(long ts, String format) {
        Locale locale = Locale.getDefault();
        final String pattern = DateFormat.getBestDateTimePattern(locale, format);
        SimpleDateFormat sdfTime = new SimpleDateFormat(pattern, locale);
        return sdfTime.format(new Date(ts));
    }
}
