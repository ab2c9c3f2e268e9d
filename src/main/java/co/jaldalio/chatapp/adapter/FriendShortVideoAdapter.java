/*
 * Shows a friend's short videos as paged cells. Each cell gets a cover image, a formatted like
 * count and a like icon. The cover comes from the thumbnail key when one exists; otherwise it is
 * the first frame decoded from the video file.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.ShortVideoModel;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.NumberFormatUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class FriendShortVideoAdapter extends BaseQuickAdapter<ShortVideoModel, BaseViewHolder> implements LoadMoreModule {

    public FriendShortVideoAdapter() {
        super(R.layout.item_friend_short_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortVideoModel item) {
        ImageView iv_video_thumb = helper.getView(R.id.iv_video_thumb);
        String thumbnail_key = item.getThumbnail();
        String video_file_key = item.getVideoFile();
        // frame(0) asks Glide for the frame at time zero, center-cropped. These options apply only
        // to requests that load the video file itself.
        RequestOptions options = new RequestOptions().frame(0).centerCrop();
        // With no thumbnail, the video file is decoded directly. With a thumbnail, the thumbnail
        // is tried first and the video-frame request runs only if that load fails.
        if (TextUtils.isEmpty(thumbnail_key)) {
            Glide.with(iv_video_thumb.getContext())
                    .load(OssNetManager.getOssUrl(video_file_key)).apply(options)
                    .into(iv_video_thumb);
        } else {
            Glide.with(iv_video_thumb.getContext())
                    .load(OssNetManager.getOssUrl(thumbnail_key))
                    .error(Glide.with(iv_video_thumb.getContext())
                            .load(OssNetManager.getOssUrl(video_file_key)).apply(options))
                    .into(iv_video_thumb);
        }
        // The raw like total is turned into display text by NumberFormatUtil.formatCount before it
        // is shown.
        String like_text = NumberFormatUtil.formatCount(item.getTotalLikes());
        helper.setText(R.id.tv_video_like_amount, like_text);
        ImageView iv_video_like_status = helper.getView(R.id.iv_video_like_status);
        // The icon is chosen on every bind from isIsLiked, so reused cells do not keep another
        // video's like state.
        iv_video_like_status.setImageResource(item.isIsLiked() ?
                R.drawable.icon_comment_like :
                R.drawable.icon_comment_like_normal);
    }
}
