/*
 * Renders BottomDialogBean rows for a bottom dialog. Each row has a text label, an optional left
 * icon and either a custom or the default text color, and a tap reports the row position together
 * with the item name.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.BottomDialogBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * @Description 统一适配器
 */
public class BottomListAdapter extends BaseQuickAdapter<BottomDialogBean, BottomListAdapter.ViewHolder> {
    /**
     * This is read inside the click lambda at tap time, so it must be set before any row is
     * tapped.
     */
    private OnItemClickListener onItemClickListener;

    public BottomListAdapter() {
        super(R.layout.item_bottom_list);
    }

    @Override
    protected void convert(ViewHolder helper, BottomDialogBean item) {
        helper.updataView(helper, item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends XBaseViewHolder {
        private TextView textView;
        private ImageView imageLeft;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The click lambda reads layoutPosition when tapped, so the reported index matches the
         * row's current place even after the list shifts.
         */
        public void updataView(ViewHolder helper, BottomDialogBean data) {
            textView = helper.getView(R.id.text);
            textView.setText(data.name);
            // A color of 0 means none was given and selects the default dialog text color; any
            // other value is used directly as a color int.
            textView.setTextColor(data.color == 0 ?
                    ContextCompat.getColor(BottomListAdapter.this.getContext(), R.color.bottom_dialog_content_tv_color) : data.color);

            ((RelativeLayout) helper.getView(R.id.rl_text)).setOnClickListener(v -> onItemClickListener.onItemClick(helper.layoutPosition(), data.name));

            imageLeft = helper.getView(R.id.image_left);
            imageLeft.setImageResource(data.imagerouse);
            // A resource id of 0 means no icon, so the view is hidden; any other id shows it.
            if (data.imagerouse != 0) {
                imageLeft.setVisibility(View.VISIBLE);
            } else {
                imageLeft.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int itemIndex, String name);
    }
}
