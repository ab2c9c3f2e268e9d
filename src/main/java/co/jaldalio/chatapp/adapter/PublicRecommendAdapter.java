/*
 * Binds recommended articles into item_square_article rows. Each row shows an account name, a
 * relative date, the title, the like and share counts, the summary, an account avatar and a cover
 * image. The account name prefers publicAccountName and falls back to the author, and the same
 * name is passed to the avatar loader. Implementing LoadMoreModule lets the list append further
 * pages of articles.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.PublicRecommend;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.TimeUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PublicRecommendAdapter extends BaseQuickAdapter<PublicRecommend.ArticleBean, BaseViewHolder> implements LoadMoreModule {

    public PublicRecommendAdapter() {
        super(R.layout.item_square_article);
    }

    @Override
    protected void convert(BaseViewHolder helper, PublicRecommend.ArticleBean item) {
        // An empty or null publicAccountName falls back to item.author. The result feeds both the
        // name text and the avatar.
        String name = TextUtils.isEmpty(item.publicAccountName) ? item.author : item.publicAccountName;
        // createDate is turned into a string before TimeUtil.getLastSendTime formats it. The stats
        // line fills the square_article_stats format with likeNum and then shareNum, in that
        // order.
        helper.setText(R.id.tv_square_article_account, name)
                .setText(R.id.tv_square_article_date, TimeUtil.getLastSendTime(getContext(), String.valueOf(item.createDate)))
                .setText(R.id.tv_square_article_title, item.title)
                .setText(R.id.tv_square_article_stats, getContext().getString(R.string.square_article_stats, item.likeNum, item.shareNum));
        TextView summary = helper.getView(R.id.tv_square_article_summary);
        summary.setText(item.summary);

        ImageView account = helper.getView(R.id.iv_square_article_account);
        String logoUrl = item.logo;
        // The avatar loader also receives the display name and accountId and the value 200, next
        // to the logo address.
        GlideUtils.loadAvatar(account, OssNetManager.getOssUrl(logoUrl), name, item.accountId, 200);

        ImageView cover = helper.getView(R.id.iv_square_article_cover);
        // The same default image serves as the placeholder while loading and as the image shown on
        // failure, and the cover is center-cropped.
        Glide.with(getContext())
                .load(OssNetManager.getOssUrl(item.cover))
                .apply(new RequestOptions()
                        .transform(new CenterCrop())
                        .placeholder(R.drawable.icon_default_chat_img)
                        .error(R.drawable.icon_default_chat_img))
                .into(cover);
    }
}
