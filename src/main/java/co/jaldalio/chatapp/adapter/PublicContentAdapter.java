/*
 * Binds a paged list of articles: title, relative send time, optional summary and a rounded cover
 * image. Whether a summary is present also decides how the text block is aligned beside the cover.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.PublicInfo;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.TimeUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PublicContentAdapter extends BaseQuickAdapter<PublicInfo.DataBean.Article, BaseViewHolder>
                                  implements LoadMoreModule{

    public PublicContentAdapter() {
        super(R.layout.item_public_article);

    }

    @Override
    protected void convert(BaseViewHolder helper, PublicInfo.DataBean.Article item) {

        helper.setText(R.id.tv_article_title,item.title);
        // createDate is turned into a string before TimeUtil.getLastSendTime formats it.
        helper.setText(R.id.tv_article_time,TimeUtil.getLastSendTime(getContext(),item.createDate + ""));
        // A summary made only of whitespace counts as absent and is hidden. With a summary the
        // text block aligns to the top; without one the lone title is centered vertically.
        boolean isSummaryShow = !TextUtils.isEmpty(item.summary) && !TextUtils.isEmpty(item.summary.trim());

        TextView summaryTv = helper.getView(R.id.tv_article_summary);

        summaryTv.setText(item.summary);
        summaryTv.setVisibility(isSummaryShow ? View.VISIBLE : View.GONE);


        ((LinearLayout)helper.getView(R.id.ll_article_text)).setGravity(
                isSummaryShow ? Gravity.TOP : Gravity.CENTER_VERTICAL);


        // The second transform call replaces the first, so the cover is center-cropped and then
        // given corners of radius 10 pixels; the placeholder is merged in by the second apply.
        Glide.with(getContext())
                    .load(OssNetManager.getOssUrl(item.cover))
                    .apply(new RequestOptions().transform(new RoundedCorners(10))
                    .transform(new CenterCrop(), new RoundedCorners(10)))
                    .apply(new RequestOptions().placeholder(R.drawable.icon_default_chat_img))
                    .into((ImageView) helper.getView(R.id.iv_article_cover));

    }

}
