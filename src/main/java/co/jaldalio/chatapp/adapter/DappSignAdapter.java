/*
 * Draws one day cell per sign record: a date, a completed/total label, and a background image plus
 * status icon. The images are picked from the record's date type and its completion. Date types 1,
 * 2 and 3 each select their own image set. Any other value sets no images, so a recycled cell
 * keeps what it showed before.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.DappSign;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class DappSignAdapter extends BaseQuickAdapter<DappSign, XBaseViewHolder> {
    /**
     * Holds the value passed to setToday; convert does not depend on it.
     */
    private String today;// 今天日期
    public DappSignAdapter() {
        super(R.layout.item_sign_data);
    }

    @Override
    protected void convert(XBaseViewHolder helper, DappSign item) {
        ImageView iv_bg_sign = helper.getView(R.id.iv_bg_sign);
        ImageView iv_sign_status = helper.getView(R.id.iv_sign_status);
        helper.setText(R.id.tv_sign_date, item.getDate());
        AppCompatTextView tv_sign_number = helper.getView(R.id.tv_sign_number);
        tv_sign_number.setText(item.getCompleteCount() + "/" + item.getTotal());
        switch (item.getDateType()){
            // A date type 1 day counts as fully signed only when completeCount >= total and the
            // counts are not both zero. So 3/3 gets the all-signed icon on the tomorrow-style
            // background, while 1/3 and 0/0 get the not-all icon and background.
            case 1:
                if (item.getCompleteCount() >= item.getTotal()) {
                    // This check is needed because 0 >= 0 passes the outer test. Without it, a day
                    // with no tasks would show as fully signed.
                    if (item.getTotal() == 0 && item.getCompleteCount() == 0) {
                        iv_bg_sign.setImageResource(R.drawable.icon_not_all_sign_bg);
                        iv_sign_status.setImageResource(R.drawable.icon_not_all_sign);
                    } else {
                        iv_sign_status.setImageResource(R.drawable.icon_all_sign);
                        iv_bg_sign.setImageResource(R.drawable.icon_tomorrow_sign_bg);
                    }
                }else{
                    iv_sign_status.setImageResource(R.drawable.icon_not_all_sign);
                    iv_bg_sign.setImageResource(R.drawable.icon_not_all_sign_bg);
                }
                break;

            case 2://当天日期
                // Today always gets the today background. The status is the all-signed icon only
                // for a completed non-empty day such as 2/2; 0/0 and 1/2 both show the plain today
                // icon.
                iv_bg_sign.setImageResource(R.drawable.icon_today_sign_bg);
                if (item.getCompleteCount()>= item.getTotal()){
                    if (item.getTotal() == 0 && item.getCompleteCount() == 0) {
                        iv_sign_status.setImageResource(R.drawable.icon_today_sign);
                    }else {
                        iv_sign_status.setImageResource(R.drawable.icon_all_sign);
                    }
                }else{
                    iv_sign_status.setImageResource(R.drawable.icon_today_sign);
                }
                break;

            case 3:
                // Date type 3 ignores the counts entirely and always shows the tomorrow images.
                iv_bg_sign.setImageResource(R.drawable.icon_tomorrow_sign_bg);
                iv_sign_status.setImageResource(R.drawable.icon_tomorrow_sign);
                break;
        }
    }
    /**
     * Stores the string only; nothing else is updated or redrawn.
     */
    public void setToday(String today){
        this.today = today;
    }
}
