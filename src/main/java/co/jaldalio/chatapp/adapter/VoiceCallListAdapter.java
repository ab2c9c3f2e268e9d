/*
 * Shows call options in a list. Row 0 gets the video-call icon and every other row the voice-call
 * icon. The text colour comes from the bean, or from a default colour resource when the bean's
 * colour is 0. Tapping a row's text area reports its position and name to OnItemClickListener.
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

public class VoiceCallListAdapter extends BaseQuickAdapter<BottomDialogBean, VoiceCallListAdapter.ViewHolder> {

    /**
     * Must be set before any row's text is tapped, since the click handler calls it directly.
     */
    private OnItemClickListener onItemClickListener;

    public VoiceCallListAdapter() {
        super(R.layout.item_voice_call);
    }

    @Override
    protected void convert(ViewHolder helper, final BottomDialogBean data) {
        helper.updataView(helper, data);
    }

    public class ViewHolder extends XBaseViewHolder {

        private TextView textView;
        private ImageView ivImg;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void updataView(final ViewHolder helper, final BottomDialogBean data) {
            textView = helper.getView(R.id.text);
            ivImg = helper.getView(R.id.iv_img);
            // The icon depends only on position, not on the bean, so reordering the data changes
            // which option shows the video icon.
            ivImg.setImageResource(layoutPosition() == 0 ? R.drawable.icon_video_call : R.drawable.icon_voice_call);
            textView.setText(data.name);
            textView.setTextColor(data.color == 0 ? ContextCompat.getColor(VoiceCallListAdapter.this.getContext(), R.color.bottom_dialog_content_tv_color) : data.color);
            RelativeLayout rlText = helper.getView(R.id.rl_text);
            // A new listener is attached on each bind. layoutPosition is read at click time, so it
            // reflects where the row is when tapped.
            rlText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(helper.layoutPosition(), data.name);
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position, String name);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
