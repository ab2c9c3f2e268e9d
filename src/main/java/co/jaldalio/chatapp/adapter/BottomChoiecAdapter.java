/*
 * Shows the chat-plus choices as BottomChoiceBean entries, each drawn by ViewHolder from its
 * itemIndex. Indices 0 through 11 each pick an icon, a localized label and one callback of
 * OnBottomChoiceItemClickListener, such as album, camera, calls, location, file, transfer or gift.
 * The listener must be set before rows are bound, because the click handlers are attached during
 * binding.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.BottomChoiceBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * @Description 选择适配器
 */
public class BottomChoiecAdapter extends BaseQuickAdapter<BottomChoiceBean, BottomChoiecAdapter.ViewHolder> {
    /**
     * This is read when a row binds, not when it is clicked; while it is null, binding attaches no
     * click handler to the row.
     */
    private OnBottomChoiceItemClickListener onBottomChoiceItemClickListener;

    public BottomChoiecAdapter() {
        super(R.layout.item_bottom_choice);
    }

    @Override
    protected void convert(ViewHolder helper, BottomChoiceBean item) {
        // All binding work lives in the holder, which reaches the listener through the enclosing
        // adapter.
        helper.updataView(item);
    }

    /**
     * A new or replaced listener takes effect only for rows bound after this call; rows already on
     * screen keep the handlers they got earlier until they rebind.
     */
    public void setOnBottomChoiceItemClickListener(OnBottomChoiceItemClickListener onBottomChoiceItemClickListener) {
        this.onBottomChoiceItemClickListener = onBottomChoiceItemClickListener;
    }

    /**
     * This class is non-static so each holder reads the enclosing adapter's current listener when
     * it binds.
     */
    public class ViewHolder extends XBaseViewHolder {

        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.rl_item)
        LinearLayout rlItem;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills ivIcon, tvName and rlItem from the item view here, so they are
            // ready before the first updataView call.
            ButterKnife.bind(this, itemView);
        }

        public void updataView(BottomChoiceBean data) {
            // itemIndex decides both what is shown and which callback fires, so a bean's index,
            // not its position in the list, sets its action; for example, itemIndex 8 shows the
            // transfer icon and calls onWalletSendClick.
            switch (data.itemIndex) {
                case 0:
                    ivIcon.setImageResource(R.drawable.icon_chat_plus_album);
                    // Labels are resolved through MyApplication's top activity rather than the
                    // holder's own context.
                    tvName.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.album));
                    if (onBottomChoiceItemClickListener != null) {
                        // The lambda only forwards to the listener and passes no item data, since
                        // each index maps to one fixed action.
                        rlItem.setOnClickListener(v -> onBottomChoiceItemClickListener.onAlbumClick());
                    }
                    break;
                case 1:
                    ivIcon.setImageResource(R.drawable.icon_chat_plus_camera);
                    tvName.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.chat_plus_camera));
                    if (onBottomChoiceItemClickListener != null) {
                        rlItem.setOnClickListener(v -> onBottomChoiceItemClickListener.onCamareClick());
                    }

                    break;
                case 2:
                    ivIcon.setImageResource(R.drawable.icon_recoder_chat);
                    tvName.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.take_a_recorder));

                    if (onBottomChoiceItemClickListener != null) {
                        rlItem.setOnClickListener(v -> onBottomChoiceItemClickListener.onRecordereClick());
                    }
                    break;
                case 3:
                    ivIcon.setImageResource(R.drawable.icon_chat_plus_voice);
                    //语音通话
                    tvName.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.voice_calls));
                    if (onBottomChoiceItemClickListener != null) {
                        rlItem.setOnClickListener(v -> onBottomChoiceItemClickListener.onVoiceCallnClick());
                    }
                    break;
                case 4:
                    ivIcon.setImageResource(R.drawable.icon_chat_plus_video);
                    //视频通话
                    tvName.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.video_calls));
                    if (onBottomChoiceItemClickListener != null) {
                        rlItem.setOnClickListener(v -> onBottomChoiceItemClickListener.onVideoCallClick());
                    }
                    break;
                case 5:
                    ivIcon.setImageResource(R.drawable.icon_chat_plus_location);
                    tvName.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.location));
                    if (onBottomChoiceItemClickListener != null) {
                        rlItem.setOnClickListener(v -> onBottomChoiceItemClickListener.onLocationClick());
                    }
                    break;
                case 6:
                    ivIcon.setImageResource(R.drawable.icon_chat_plus_carte);
                    tvName.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.carte));
                    if (onBottomChoiceItemClickListener != null) {
                        rlItem.setOnClickListener(v -> onBottomChoiceItemClickListener.onCarteClick());
                    }
                    break;
                case 7:
                    ivIcon.setImageResource(R.drawable.icon_chat_plus_file);
                    //文件
                    tvName.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.file));
                    if (onBottomChoiceItemClickListener != null) {
                        rlItem.setOnClickListener(v -> onBottomChoiceItemClickListener.onFileClick());
                    }

                    break;
                case 8:
                    ivIcon.setImageResource(R.drawable.icon_chat_plus_transfer);
                    tvName.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.transfer));
                    if (onBottomChoiceItemClickListener != null) {
                        rlItem.setOnClickListener(v -> onBottomChoiceItemClickListener.onWalletSendClick());
                    }
                    break;
                case 9:
                    //兑换
                    ivIcon.setImageResource(R.drawable.icon_chat_plus_swap);
                    tvName.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.swap));
                    if (onBottomChoiceItemClickListener != null) {
                        rlItem.setOnClickListener(v -> onBottomChoiceItemClickListener.onSwapClick());
                    }
                    break;
                case 10:
                    ivIcon.setImageResource(R.drawable.icon_chat_plus_gift);
                    // Index 10 pairs the gift icon with the red-packet label and calls
                    // onGiftClick.
                    tvName.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.chat_plus_red_packet));
                    if (onBottomChoiceItemClickListener != null) {
                        rlItem.setOnClickListener(v -> onBottomChoiceItemClickListener.onGiftClick());
                    }
                    break;
                case 11:
                    ivIcon.setImageResource(R.drawable.icon_chat_plus_p2p);
                    tvName.setText(MyApplication.getInstance().getTopActivity().getResources().getString(R.string.chat_plus_p2p));
                    if (onBottomChoiceItemClickListener != null) {
                        rlItem.setOnClickListener(v -> onBottomChoiceItemClickListener.onP2pClick());
                    }
                    break;
                // Indices outside 0 to 11 change nothing, so the row keeps whatever icon, label
                // and handler it already had.
                default:
                    break;
            }

        }
    }

    /**
     * There is one callback for each supported itemIndex, twelve in all, matching cases 0 to 11 of
     * updataView in order.
     */
    public interface OnBottomChoiceItemClickListener {
        void onAlbumClick();

        void onCamareClick();

        void onRecordereClick();

        void onVoiceCallnClick();

        void onVideoCallClick();

        void onLocationClick();

        void onCarteClick();

        void onFileClick();

        void onWalletSendClick();

        void onSwapClick();

        void onGiftClick();

        void onP2pClick();
    }
}
