/*
 * Shows the images and videos of chat messages as thumbnails. Each message body is decoded from
 * JSON with Gson according to its type, and stored keys are turned into URLs by
 * OssNetManager.getOssUrl. Video cells also show a play mark and a minutes:seconds duration. Image
 * cells hide the mark.
 */
package co.jaldalio.chatapp.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.model.MessageVideoBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.OssNetManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

/**
 * 聊天图片、视频适配器
 */
public class MediaAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
    public MediaAdapter() {
        super(R.layout.item_media);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        RelativeLayout ll_mark = helper.getView(R.id.rl_video_mark);
        ImageView iv_image = helper.getView(R.id.iv_image);
        TextView tv_video_duration = helper.getView(R.id.tv_video_duration);

        Log.e("splash", "显示 = ");

        // Only image and video types are handled; a row of any other type is left with the views
        // it had.
        switch (item.type) {
            case MsgType.MSG_TYPE_203_VIDEO:
                ll_mark.setVisibility(View.VISIBLE);
                MessageVideoBean messageVideoBean = new Gson().fromJson(item.body, MessageVideoBean.class);
                // Video cells load the cover image, not the video itself, with a placeholder shown
                // while it loads.
                RequestBuilder<Drawable> load = Glide.with(iv_image.getContext())
                        .load(OssNetManager.getOssUrl(messageVideoBean.cover_url))
                        .placeholder(R.drawable.icon_default_chat_img);
                load.into(iv_image);

                if (messageVideoBean.duration > 0) {
                    // Example: a duration of 125 gives minutes = 2 and seconds = 125 - 120 = 5.
                    // Seconds under 10 are zero-padded, so it reads "2:05".
                    int minutes = (int) (messageVideoBean.duration / 60.00);//分钟
                    int seconds = (int) messageVideoBean.duration - (minutes * 60);
                    if (seconds < 10) {
                        tv_video_duration.setText(minutes + ":" + "0" + seconds);
                    } else {
                        tv_video_duration.setText(minutes + ":" + seconds);
                    }
                } else {
                    // A zero or negative duration shows "0:0", unpadded.
                    tv_video_duration.setText("0:0");
                }
                break;
            case MsgType.MSG_TYPE_201_IMAGE:
                ll_mark.setVisibility(View.GONE);
                // The body of an image message carries its stored url, which getOssUrl turns into
                // a loadable address.
                MessageImageBean messageImageBean = new Gson().fromJson(item.body, MessageImageBean.class);
                Glide.with(getContext())
                        .load(OssNetManager.getOssUrl(messageImageBean.url))
                        .placeholder(R.drawable.icon_default_chat_img)
                        .into(iv_image);
                break;
        }
    }
}
