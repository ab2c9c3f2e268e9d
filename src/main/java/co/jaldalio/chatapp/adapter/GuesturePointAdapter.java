/*
 * Draws a row of points whose background shows selected or normal from each item's ischeck, using
 * the list given at construction.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.GuesturePoint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class GuesturePointAdapter extends BaseQuickAdapter<GuesturePoint, BaseViewHolder> {

    public GuesturePointAdapter(List<GuesturePoint> data){
        super(R.layout.item_point,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuesturePoint item) {
        TextView tvPoint = helper.getView(R.id.view_point);
        // The background is set in both cases because holders are reused between points.
        if(item.ischeck){
            tvPoint.setBackgroundResource(R.drawable.shape_select_point1);
        }else{
            tvPoint.setBackgroundResource(R.drawable.shape_normal_point);
        }
    }
}
