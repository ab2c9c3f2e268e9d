/*
 * Binds the user's moment list, each row a cover thumbnail with a like count and a like icon. The
 * cover is the first video URL for video items and the first image URL for others. It is loaded
 * through the OSS URL with center crop, and a video frame at time 0 is used for video covers. A
 * missing moment or an empty URL clears any pending Glide request and shows the default image.
 * Paging comes from LoadMoreModule.
 */
package co.jaldalio.chatapp.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.DiscoverEnity;
import co.jaldalio.chatapp.model.MomentList;
import co.jaldalio.chatapp.net.OssNetManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MyMomentAdapter extends BaseQuickAdapter<DiscoverEnity, BaseViewHolder> implements LoadMoreModule {
    public MyMomentAdapter() {
        super(R.layout.item_my_moment);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DiscoverEnity enity) {
        // Items without a MomentList show the default image, an empty count and the other like icon.
        if (enity == null || enity.getMomentList() == null){
            ImageView emptyCover = holder.getView(R.id.iv_thumb);
            Glide.with(emptyCover.getContext()).clear(emptyCover);
            emptyCover.setImageResource(R.drawable.icon_default_chat_img);
            holder.setText(R.id.tv_discover_like_count, "");
            holder.setImageResource(R.id.iv_discover_like, R.drawable.icon_discover_detail_like);
            return;
        }
        MomentList entity = enity.getMomentList();
        ImageView cover = holder.getView(R.id.iv_thumb);
        int type = enity.getItemType();
        // For a video, its first video URL is used, and Glide decodes the frame at
        // time 0 as the cover.
        boolean isVideo = type == DiscoverEnity.TYPE_VIDEO;
        // coverUrl stays null when the chosen list is null or empty, and that leads to the
        // default-image branch below.
        String coverUrl = null;
        if (isVideo) {
            List<String> video = entity.getVideo();
            if (video != null && !video.isEmpty()) {
                coverUrl = video.get(0);
            }
        } else {
            List<String> urls = entity.getUrl();
            if (urls != null && !urls.isEmpty()) {
                coverUrl = urls.get(0);
            }
        }
        // The same default image serves as placeholder and error drawable, so a cover that is
        // loading or has failed looks the same as an item with no cover.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.icon_default_chat_img)
                .error(R.drawable.icon_default_chat_img);
        if (isVideo) {
            options = options.frame(0);
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(cover.getContext())
                    .load(OssNetManager.getOssUrl(coverUrl))
                    .apply(options)
                    .into(cover);
        } else {
            // The request is cleared before the resource is set, so an earlier load started for
            // this recycled view cannot finish later and replace the default image.
            Glide.with(cover.getContext()).clear(cover);
            cover.setImageResource(R.drawable.icon_default_chat_img);
        }
        // A count of 0 or below shows nothing, and 5 shows "5", so a row without likes has an
        // empty label instead of "0".
        String likeNum = entity.getLikeNum() > 0 ? entity.getLikeNum() + "" : "";
        holder.setText(R.id.tv_discover_like_count, likeNum);

        ImageView iv_like = holder.getView(R.id.iv_discover_like);
        // like_status 1 picks the liked icon and any other value picks the other one. Both get a
        // white tint.
        iv_like.setImageResource(entity.getLike_status()==1? R.drawable.icon_discover_like: R.drawable.icon_discover_detail_like);
        iv_like.setColorFilter(Color.WHITE);
    }
}
