/*
 * Binds moment notifications into list rows: the sender's avatar, name and relative time, plus a
 * cover area on the right. The cover area shows a video or image thumbnail, a text snippet, or
 * nothing, depending on the cover string format. A switch on the notification type string then
 * shows exactly one of three views: the comment line, the like icon or the deleted-comment marker.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.greendao.MomentNotify;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.TimeUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class DiscoverNotifyAdapter extends BaseQuickAdapter<MomentNotify, BaseViewHolder> implements LoadMoreModule {
    public DiscoverNotifyAdapter() {
        super(R.layout.item_discover_notify);
    }


    @Override
    protected void convert(BaseViewHolder helper, MomentNotify item) {
        GlideUtils.loadAvatar(((ImageView) helper.getView(R.id.iv_friend_icon)), item.getFromUserIcon(), item.getFromUserNickName(), item.getFromUserId(),200);
        TextView tv_content = helper.getView(R.id.tv_content);
        ImageView iv_discover_pic = helper.getView(R.id.iv_discover_pic);
        ImageView iv_video_type = helper.getView(R.id.iv_video_type);

        ImageView imgWorldId = helper.getView(R.id.iv_world_id_verify);
        imgWorldId.setVisibility(item.isBoundWorld ? View.VISIBLE : View.GONE);
        // Cover string formats: a comma means a video with two parts, one of them an image;
        // otherwise an image path; otherwise plain text.
        if (!TextUtils.isEmpty(item.getCover())) {
            if (item.getCover().contains(",")) {
                // video cover: one of the two parts is the image
                iv_video_type.setVisibility(View.VISIBLE);
                iv_discover_pic.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
                String[] split = item.getCover().split(",");

                // The image part is whichever side contains ".png" or ".jpg", checking the first
                // part first. For example, "clip.mp4,clip.jpg" loads "clip.jpg", because the first
                // part has neither extension.
                String imgOssUrl = (split[0].contains(".png") ||  split[0].contains(".jpg") ) ? OssNetManager.getOssUrl(split[0]) : OssNetManager.getOssUrl(split[1]);
                Glide.with(getContext())
                        .load(imgOssUrl)
                        .apply(new RequestOptions().error(R.drawable.icon_default_chat_img))
                        .into(((ImageView) helper.getView(R.id.iv_discover_pic)));

            } else if (item.getCover().contains(".png") || item.getCover().contains(".jpg") ) {
                iv_video_type.setVisibility(View.GONE);
                iv_discover_pic.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
                Glide.with(getContext())
                        .load(OssNetManager.getOssUrl(item.getCover()))
                        .apply(new RequestOptions().error(R.drawable.icon_default_chat_img))
                        .into(((ImageView) helper.getView(R.id.iv_discover_pic)));
            } else {
                // A cover without a comma and without an image extension is shown as a text
                // snippet.
                iv_discover_pic.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                iv_video_type.setVisibility(View.GONE);
                tv_content.setText(item.getCover());
            }
        } else {
            // The pending Glide request is cleared so a late load from a recycled row cannot fill
            // this row's hidden image view.
            Glide.with(getContext()).clear(iv_discover_pic);
            iv_discover_pic.setVisibility(View.GONE);
            iv_video_type.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
            tv_content.setText("");
        }
        // The notification time is converted to a string before being handed to
        // TimeUtil.hadlerTime for display.
        helper.setText(R.id.tv_friend_name, item.getFromUserNickName())
                .setText(R.id.tv_discover_friend_comment_time, TimeUtil.hadlerTime(getContext(), item.getTime() + ""));

        TextView tv_discover_friend_comment = helper.getView(R.id.tv_discover_friend_comment);
        ImageView iv_discover_like = helper.getView(R.id.iv_discover_like);
        TextView tv_discover_del_comment = helper.getView(R.id.tv_discover_del_comment);

        // Each known type string shows exactly one of the three views. A type not listed here
        // leaves their visibility as it was.
        switch (item.getType()) {
            case "MomentCommentReplyNotify":
                tv_discover_friend_comment.setVisibility(View.VISIBLE);
                // Replies are formatted with notify_reply_friend_content from the recipient's
                // nickname and the comment text. The recipient nickname is also passed as an extra
                // argument to getEmotionContent.
                tv_discover_friend_comment.setText(SpanStringUtils.getEmotionContent(tv_discover_friend_comment.getContext(), tv_discover_friend_comment, getContext().getResources().getString(R.string.notify_reply_friend_content, item.getToUserNickName(), item.getContent()), item.toUserNickName));
                iv_discover_like.setVisibility(View.GONE);
                tv_discover_del_comment.setVisibility(View.GONE);
                break;
            case "MomentCommentNotify":
                tv_discover_friend_comment.setVisibility(View.VISIBLE);
                tv_discover_friend_comment.setText(SpanStringUtils.getEmotionContent(tv_discover_friend_comment.getContext(), tv_discover_friend_comment, item.getContent()));
                iv_discover_like.setVisibility(View.GONE);
                tv_discover_del_comment.setVisibility(View.GONE);
                break;
            case "MomentLikeNotify":
                tv_discover_friend_comment.setVisibility(View.GONE);
                iv_discover_like.setVisibility(View.VISIBLE);
                tv_discover_del_comment.setVisibility(View.GONE);
                break;
            case "MomentDelCommentNotify":
                tv_discover_friend_comment.setVisibility(View.GONE);
                iv_discover_like.setVisibility(View.GONE);
                tv_discover_del_comment.setVisibility(View.VISIBLE);
                break;
        }
    }


}
