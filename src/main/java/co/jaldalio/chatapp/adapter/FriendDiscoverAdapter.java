/*
 * Fills a paged timeline of a friend's posts using three row kinds registered in the constructor:
 * today, year header and content. convert switches on the holder's view type and fills in only
 * year and content rows. Content rows take the day and month from the post's creation time and
 * their text from its content. They show one thumbnail: the first image key if the image list is
 * non-empty, otherwise the first video key, otherwise none. Implementing LoadMoreModule gives the
 * adapter the library's load-more support for fetching further pages.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.FriendDiscoverEnity;
import co.jaldalio.chatapp.model.MomentList;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.MediumBoldTextUtil;
import co.jaldalio.chatapp.utils.TimeUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

public class FriendDiscoverAdapter extends BaseMultiItemQuickAdapter<FriendDiscoverEnity, XBaseViewHolder> implements LoadMoreModule {

    /**
     * Each constant must equal the item type FriendDiscoverEnity reports, because
     * BaseMultiItemQuickAdapter picks the layout to inflate by that value.
     */
    public FriendDiscoverAdapter() {
        addItemType(FriendDiscoverEnity.ITEM_TODAY, R.layout.item_discover_today);
        addItemType(FriendDiscoverEnity.ITEM_YEAR, R.layout.item_discover_year);
        addItemType(FriendDiscoverEnity.ITEM_CONTENT, R.layout.item_discover_content);
    }

    @Override
    protected void convert(XBaseViewHolder helper, FriendDiscoverEnity item) {
        // ItemViewType() comes from the project's XBaseViewHolder. A type with no case here keeps
        // its layout as inflated.
        switch (helper.ItemViewType()) {
            case FriendDiscoverEnity.ITEM_YEAR:
                String str_year = item.getYear();
                TextView tv_discover_year = helper.getView(R.id.tv_discover_year);
                MediumBoldTextUtil.setText(tv_discover_year, 1.3f);
                // An empty or null year is written as "" instead of being skipped, so a reused
                // header row does not keep the previous year.
                if (!TextUtils.isEmpty(str_year)) {
                    tv_discover_year.setText(str_year);
                } else {
                    tv_discover_year.setText("");
                }
                break;
            case FriendDiscoverEnity.ITEM_CONTENT:
                TextView tv_discover_day = helper.getView(R.id.tv_discover_day);
                MediumBoldTextUtil.setText(tv_discover_day, 1.3f);
                MomentList mList = item.getMomentList();
                TextView tv_pic_count = helper.getView(R.id.tv_discover_pic_count);
                ImageView iv_discover_pic = helper.getView(R.id.iv_discover_pic);
                RelativeLayout rl_Pic = helper.getView(R.id.rl_pic);
                ImageView iv_video_type = helper.getView(R.id.iv_video_type);
                if (mList != null) {
                    // The same creation time is passed to TimeUtils twice: once for the day number
                    // and once for the month that fills the discover_month string.
                    helper.setText(R.id.tv_discover_day, TimeUtils.getDay(mList.getCreateTime()))
                            .setText(R.id.tv_discover_month, getContext().getResources().getString(R.string.discover_month, TimeUtils.getMonth(mList.getCreateTime())))
                            .setText(R.id.tv_discover_content, mList.getContent());

                    // A non-empty image list takes this branch even if its first key is blank. In
                    // that case all media views are hidden and the video list is not consulted.
                    // For example, url [""] with one video shows no media.
                    if (mList.getUrl() != null && mList.getUrl().size() >= 1) {
                        if (TextUtils.isEmpty(mList.getUrl().get(0))) {
                            tv_pic_count.setVisibility(View.GONE);
                            rl_Pic.setVisibility(View.GONE);
                            iv_discover_pic.setVisibility(View.GONE);
                            iv_video_type.setVisibility(View.GONE);
                        } else {
                            tv_pic_count.setVisibility(View.VISIBLE);
                            iv_discover_pic.setVisibility(View.VISIBLE);
                            iv_video_type.setVisibility(View.GONE);
                            rl_Pic.setVisibility(View.VISIBLE);
                            // The stored key is turned into a full address by
                            // OssNetManager.getOssUrl. The image gets 6-pixel rounded corners and
                            // uses the default chat image both as placeholder and on error.
                            Glide.with(getContext()).load(OssNetManager.getOssUrl(mList.getUrl().get(0)))
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(6)))
                                    .apply(new RequestOptions().placeholder(R.drawable.icon_default_chat_img))
                                    .apply(new RequestOptions().error(R.drawable.icon_default_chat_img))
                                    .into((ImageView) helper.getView(R.id.iv_discover_pic));
                            // The count is the size of the whole image list even though only the
                            // first image is shown. For example, three keys format
                            // discover_pic_count with 3.
                            helper.setText(R.id.tv_discover_pic_count, getContext().getResources().getString(R.string.discover_pic_count, mList.getUrl().size()));
                        }
                    } else {
                        // With no image list the count label is always hidden; the video branch
                        // shows a play marker instead.
                        tv_pic_count.setVisibility(View.GONE);
                        if (mList.getVideo() != null && mList.getVideo().size() >= 1) {
                            iv_discover_pic.setVisibility(View.VISIBLE);
                            iv_video_type.setVisibility(View.VISIBLE);
                            rl_Pic.setVisibility(View.VISIBLE);
                         // The first video key is loaded through Glide like an image key. The
                         // iv_video_type icon made visible above marks the cell as a video.
                         Glide.with(getContext()).load(OssNetManager.getOssUrl(mList.getVideo().get(0)))
                                  .apply(new RequestOptions().placeholder(R.drawable.icon_default_chat_img))
                                  .apply(new RequestOptions().error(R.drawable.icon_default_chat_img))
                                  .apply(RequestOptions.bitmapTransform(new RoundedCorners(6)))
                                  .into((ImageView) helper.getView(R.id.iv_discover_pic));
                        } else {
                            rl_Pic.setVisibility(View.GONE);
                            iv_discover_pic.setVisibility(View.GONE);
                            iv_video_type.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }

    }
}
