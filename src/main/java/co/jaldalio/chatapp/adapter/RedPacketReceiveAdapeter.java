/*
 * Binds red-packet receipt records into item_redpacket_receive rows. Each row shows the receiver's
 * name, a localized receive time, the amount with its currency symbol, a luckiest label shown only
 * for flagged records, and an avatar.
 */
package co.jaldalio.chatapp.adapter;

import android.text.format.DateFormat;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.RedPacketReceive;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RedPacketReceiveAdapeter extends BaseQuickAdapter<RedPacketReceive, BaseViewHolder> {


    public RedPacketReceiveAdapeter() {
        super(R.layout.item_redpacket_receive);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketReceive item) {
        helper.setText(R.id.tv_nick_name, item.getNickName());
        // getBestDateTimePattern reorders the skeleton of abbreviated month, day, 24-hour hour and
        // minute to suit the default locale. A pattern and a formatter are built again on every
        // bind.
        String formatter = "MMMdHHmm";
        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), formatter);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        // receive_time is passed to new Date(long), so it is read as milliseconds since the epoch.
        helper.setText(R.id.tv_receive_time, sdf.format(new Date(item.getReceive_time())));
        helper.setText(R.id.tv_money, item.getMoney() + " " + item.getSymbol());
        // The luckiest label is hidden when getLuckiest() is 0 and shown for any other value.
        helper.setGone(R.id.tv_luckiest, item.getLuckiest() == 0);
        ImageView icon = helper.getView(R.id.iv_user_icon);
        GlideUtils.loadAvatar(icon, item.getIcon(), item.getNickName(), item.getUserId(), 200);
    }
}
