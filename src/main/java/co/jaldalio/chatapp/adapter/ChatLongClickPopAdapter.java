/*
 * Fills a long-press popup menu with one row per PopWindowBean, showing its type as text and its
 * resourceId as icon. A tap on a row's text passes that type string to the registered listener
 * through dispatchClick. The divider is hidden under the last row.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.PopWindowBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ChatLongClickPopAdapter extends BaseQuickAdapter<PopWindowBean, ChatLongClickPopAdapter.ViewHolder> {

    private OnClickListener onClickListener;

    public ChatLongClickPopAdapter() {
        super(R.layout.item_longclick_pop);
    }

    @Override
    protected void convert(ViewHolder helper, PopWindowBean item) {
        helper.updataView(item);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Not public, so only code in this package can refer to the holder type.
     */
    class ViewHolder extends XBaseViewHolder {

        @BindView(R.id.tv_text)
        TextView tvText;
        @BindView(R.id.line)
        View line;
        @BindView(R.id.iv_pop_type)
        ImageView ivPopType;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void updataView(PopWindowBean bean) {
            tvText.setText(bean.type);
            // Hides the divider only on the final row. For example, with three options, position 2
            // has no line and positions 0 and 1 do.
            line.setVisibility(layoutPosition() == ChatLongClickPopAdapter.this.getData().size() - 1 ? View.GONE : View.VISIBLE);
            ivPopType.setImageResource(bean.resourceId);
            // Only the text view is clickable, and the menu's type string identifies which option
            // was chosen.
            tvText.setOnClickListener(v -> dispatchClick(bean.type));
        }
    }

    public interface OnClickListener {
        void onClick(String type);
    }

    /**
     * Does nothing when no listener is set, so taps before setOnClickListener are dropped.
     */
    public void dispatchClick(String type) {
        if (onClickListener != null) {
            onClickListener.onClick(type);
        }
    }

}
