/*
 * Shows chat image and video messages as grid tiles, with an optional selection mode. Each bind
 * parses the message body as JSON into an image or video bean, loads its picture through Glide,
 * and sets the selection mark from a list shared by all tiles of this adapter. A tap either
 * toggles the tile in that list or, outside selection mode, goes to the listener set through
 * setOnItemClickListener. Turning selection mode off empties the list, so getSelectedData must be
 * read before that.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.model.MessageVideoBean;
import co.jaldalio.chatapp.net.OssNetManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShowGridPictureAdapter extends BaseQuickAdapter<ChatMessageBean, ShowGridPictureAdapter.ViewHolder> {

    /**
     * Mark visibility follows this flag only at the next bind, while taps read it at the moment
     * they happen.
     */
    private boolean showSelector = false;
    private OnItemClickListener onItemClickListener;
    /**
     * Holds the picked messages across all tiles. getSelectedData returns this same list, not a
     * copy, so callers see later changes.
     */
    private List<ChatMessageBean> selectedList = new ArrayList<>();

    public ShowGridPictureAdapter() {
        super(R.layout.item_imagevideo_content);
    }

    @Override
    protected void convert(ViewHolder helper, ChatMessageBean item) {
        helper.updataView(item);
    }


    public List<ChatMessageBean> getSelectedData() {
        return selectedList;
    }

    public void setShowSelector(boolean value) {
        this.showSelector = value;
        // Entering selection mode keeps earlier picks; only leaving it clears them.
        if (!value && selectedList != null) {
            selectedList.clear();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.icon_camare)
        ImageView iconCamare;
        @BindView(R.id.tv_video_duration)
        TextView tvVideoDuration;
        @BindView(R.id.rl_video_mark)
        RelativeLayout rlVideoMark;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;

        public ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields from the item view; they stay null until this runs.
            ButterKnife.bind(this, view);
        }

        public void updataView(final ChatMessageBean bean) {
            //有可能是图片或者视频
            switch (bean.type) {
                //视频
                case ChatMsgType.TYPE_RIGHT_VIDEO:
                // The two video types are handled as video, and the two image types as image. Any other
                // type loads no image and leaves the video mark as the recycled view had it.
                case ChatMsgType.TYPE_LEFT_VIDEO:
                    rlVideoMark.setVisibility(View.VISIBLE);
                    MessageVideoBean videoBean = new Gson().fromJson(bean.body, MessageVideoBean.class);
                    // An empty cover_url falls back to localCoverPath before the path goes through
                    // OssNetManager.getOssUrl.
                    videoBean.cover_url = TextUtils.isEmpty(videoBean.cover_url) ? videoBean.localCoverPath : videoBean.cover_url;
                    Glide.with(ivImage.getContext())
                            .load(OssNetManager.getOssUrl(videoBean.cover_url))
                            .placeholder(R.drawable.icon_default_chat_img)
                            .into(ivImage);
                    //获取视频时长
                    if (videoBean.duration > 0) {
                        // Splits the seconds into minutes and a remainder. For example, 125 gives
                        // min 2 and second 5, shown as "2:05", and 75 gives "1:15".
                        int min = (int) (videoBean.duration / 60);
                        int second = (int) videoBean.duration - (min * 60);

                        if (second < 10) {
                            tvVideoDuration.setText(min + ":0" + second);
                        } else {
                            tvVideoDuration.setText(min + ":" + second);
                        }
                    } else {
                        // A zero or negative duration shows "0:0".
                        tvVideoDuration.setText("0:" + 0);
                    }

                    break;
                //图片
                case ChatMsgType.TYPE_RIGHT_IMAGE:
                case ChatMsgType.TYPE_LEFT_IMAGE:
                    rlVideoMark.setVisibility(View.GONE);
                    MessageImageBean imageBean = new Gson().fromJson(bean.body, MessageImageBean.class);
                    // As with video, an empty url is replaced by localPath.
                    imageBean.url = TextUtils.isEmpty(imageBean.url) ? imageBean.localPath : imageBean.url;
                    Glide.with(ivImage.getContext())
                            .load(OssNetManager.getOssUrl(imageBean.url))
                            .placeholder(R.drawable.icon_default_chat_img)
                            .into(ivImage);
                    break;
            }
            // Both mark visibility and selected state are reset on every bind, so a recycled view
            // never keeps another message's mark.
            ivSelected.setVisibility(showSelector ? View.VISIBLE : View.GONE);
            ivSelected.setSelected(selectedList.contains(bean));
            // The listener captures this bind's message, so a tap always acts on the message the
            // tile shows now.
            rlItem.setOnClickListener(v -> {
                if (showSelector) {
                    ivSelected.setSelected(!ivSelected.isSelected());
                    if (ivSelected.isSelected()) {
                        selectedList.add(bean);
                    } else {
                        selectedList.remove(bean);
                    }
                } else {
                    // Outside selection mode, a listener must have been set before the first tap.
                    onItemClickListener.onItemClick(v, bean);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ChatMessageBean message);
    }
}
