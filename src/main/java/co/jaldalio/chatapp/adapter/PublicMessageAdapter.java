/*
 * Binds public-account article items into item_public_message rows. For each item, Glide loads the
 * author avatar and the cover from addresses built by OssNetManager.getOssUrl, and the author,
 * formatted time and title are set as text. Because the adapter implements LoadMoreModule, the
 * list can append further pages of items.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.MessagePublicBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.TimeUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PublicMessageAdapter extends BaseQuickAdapter<MessagePublicBean, BaseViewHolder> implements LoadMoreModule {

    public PublicMessageAdapter() {
        super(R.layout.item_public_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessagePublicBean item) {
        Glide.with(getContext())
                .load(OssNetManager.getOssUrl(item.authorIcon))
                .placeholder(R.drawable.icon_user_default_icon)
                .into((ImageView) helper.getView(R.id.iv_public_icon));
        // The second transform call replaces the options set by the first, so the cover is
        // center-cropped and then given rounded corners with a 10-pixel radius. The placeholder is
        // the same default user icon that the avatar uses.
        Glide.with(getContext())
                .load(OssNetManager.getOssUrl(item.cover))
                .placeholder(R.drawable.icon_user_default_icon)
                .apply(new RequestOptions().transform(new RoundedCorners(10))
                        .transform(new CenterCrop(), new RoundedCorners(10)))
                .into((ImageView) helper.getView(R.id.iv_public_cover));
        // The time text comes from TimeUtils.getMonthAndSceond applied to item.time. The setText
        // calls chain because each one returns the same holder.
        helper.setText(R.id.tv_public_name, item.author)
                .setText(R.id.tv_public_article_time, TimeUtils.getMonthAndSceond(item.time))
                .setText(R.id.tv_public_article_title, item.title);
    }
}
