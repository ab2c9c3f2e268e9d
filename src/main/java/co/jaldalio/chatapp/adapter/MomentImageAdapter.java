/*
 * Shows moment images in a list. A checked image gets a stroked border background and an unchecked
 * one gets none. Each image URL is resolved through OssNetManager.getOssUrl and loaded with Glide,
 * using the default chat image both while loading and on error.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.MomentImage;
import co.jaldalio.chatapp.net.OssNetManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MomentImageAdapter extends BaseQuickAdapter<MomentImage, BaseViewHolder> {
    public MomentImageAdapter() {
        super(R.layout.item_moment_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentImage item) {
        RelativeLayout rlBg = helper.getView(R.id.rl_image_bg);
        ImageView ivImage = helper.getView(R.id.iv_image);
        if (item.isCheck) {
            rlBg.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_4_stroke_bg));
        } else {
            // The background is cleared explicitly because a reused holder keeps the border from
            // its previous checked item.
            rlBg.setBackground(null);
        }
        Glide.with(getContext())
                .load(OssNetManager.getOssUrl(item.imageUrl))
                .placeholder(R.drawable.icon_default_chat_img)
                .error(R.drawable.icon_default_chat_img)
                .into(ivImage);
    }
}
