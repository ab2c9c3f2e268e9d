/*
 * Feed adapter for moments with four row types: text, image, video, and a bottom spacer whose
 * height comes from the item. Image and video rows bind a creator header, expandable content, like
 * and comment counts, like state, a delete icon, and a nested comment list. Each bind builds a new
 * CommentAdapter for that list. Image rows also configure a banner and its indicator, and video
 * rows load a thumbnail from the first video entry. Clicks in nested lists and the banner go
 * through the single onChildItemListener, with the parent index computed as layoutPosition minus
 * one.
 */
package co.jaldalio.chatapp.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.Bottom;
import co.jaldalio.chatapp.model.DiscoverEnity;
import co.jaldalio.chatapp.model.MomentList;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.view.ExpandLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class DiscoverAdapter extends BaseMultiItemQuickAdapter<DiscoverEnity, XBaseViewHolder> implements LoadMoreModule {

    /**
     * There is no data argument, so rows arrive later through the base adapter's data methods.
     * Each row type must be registered here with its layout before rows of that type are bound.
     */
    public DiscoverAdapter() {
        addItemType(DiscoverEnity.TYPE_TEXT, R.layout.item_discover_text);
        addItemType(DiscoverEnity.TYPE_IMAGE, R.layout.item_discover_image);
        addItemType(DiscoverEnity.TYPE_VIDEO, R.layout.item_discover_video);
        addItemType(DiscoverEnity.TYPE_BOTTOM, R.layout.item_discover_bottom);
    }

    @Override
    protected void convert(XBaseViewHolder helper, DiscoverEnity item) {
        // The branch follows the holder's view type, which the base adapter derives from each
        // item's registered type.
        switch (helper.ItemViewType()) {
            case DiscoverEnity.TYPE_TEXT:
                // Text rows bind nothing and display only what their layout already contains.
                break;

            case DiscoverEnity.TYPE_IMAGE:
                MomentList momentList = item.getMomentList();
                // With no moment attached, the method returns before binding anything, so the row
                // keeps whatever values it last showed.
                if (momentList==null)return;
                // The stored icon key is expanded to a full URL by OssNetManager. The default user
                // icon shows while loading and on failure.
                Glide.with(getContext()).load(OssNetManager.getOssUrl(momentList.getCreatorIcon()))
                        .apply(new RequestOptions().placeholder(R.drawable.icon_user_default_icon))
                        .apply(new RequestOptions().error(R.drawable.icon_user_default_icon))
                        .into((ImageView) helper.getView(R.id.iv_friend_icon));
                ((ImageView) helper.getView(R.id.iv_world_id_verify)).setVisibility(momentList.isBoundWorld() ? View.VISIBLE : View.GONE);

                helper.setText(R.id.tv_friend_name, momentList.getCreatorName())
                        .setText(R.id.tv_friend_discover_send_time, TimeUtil.hadlerTime(getContext(), momentList.getCreateTime() + ""))
                        .setText(R.id.tv_discover_location, momentList.getLocation())
                        .setText(R.id.tv_discover_like_count, momentList.getLikeNum() + "")
                        .setText(R.id.tv_discover_comment_count, momentList.getCommentNum() + "");
                ExpandLayout tv_discover_content = helper.getView(R.id.tv_discover_content);
                // The emoji-converted content is reduced to plain text with toString. It is then
                // handed to ExpandLayout with the moment's current expand state and a toggle
                // callback.
                tv_discover_content.setText(SpanStringUtils.getEmotionContent(tv_discover_content.getContext(), tv_discover_content.getEtvContent(), momentList.getContent()).toString(),
                        momentList.isExpend, new ExpandLayout.OnExpandListener() {
                            @Override
                            public void expandChange() {
                                // The expand state lives on the model, so it survives row
                                // recycling. notifyDataSetChanged then rebinds every row,
                                // including this one with its new state.
                                momentList.isExpend = !momentList.isExpend;
                                notifyDataSetChanged();
                            }
                        });
                tv_discover_content.setVisibility(TextUtils.isEmpty(momentList.getContent()) ? View.GONE : View.VISIBLE);
                // A null or empty location hides the location text.
                helper.setGone(R.id.tv_discover_location, TextUtils.isEmpty(momentList.getLocation()) ? true : false);
                // The comment block is hidden only when commentNum is exactly 0.
                helper.setGone(R.id.rl_discover_comment, momentList.getCommentNum() == 0);
                // The delete icon is shown only when is_delete is non-zero.
                helper.setGone(R.id.iv_discover_delete, momentList.getIs_delete()==0);
                ImageView iv_discover_like =  helper.getView(R.id.iv_discover_like);
                // A like_status of 1 shows the filled like icon; any other value shows the normal
                // one.
                iv_discover_like.setImageResource(momentList.getLike_status()==1?R.drawable.icon_discover_like:R.drawable.icon_discover_like_normal);

                RecyclerView single_discover_rv = helper.getView(R.id.single_discover_rv);
                // Nested scrolling is turned off so the inner comment list moves with the outer
                // feed instead of scrolling on its own.
                single_discover_rv.setLayoutManager(new LinearLayoutManager(getContext()));
                single_discover_rv.setNestedScrollingEnabled(false);
                CommentAdapter commentAdapter = new CommentAdapter();

                single_discover_rv.setAdapter(commentAdapter);
                // The moment's comment list becomes the nested adapter's data for this bind.
                commentAdapter.setNewInstance(momentList.getComment());
                commentAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                        if (onChildItemListener != null) {
                            // The parent index is the row's layout position minus one, so a moment
                            // at layout position 4 is reported as 3.
                            onChildItemListener.onChildItemClick(commentAdapter,view,i, helper.layoutPosition() - 1);
                        }
                    }
                });

                commentAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                        if (onChildItemListener != null) {
                            onChildItemListener.onLongClick(commentAdapter,view,i, helper.layoutPosition() - 1);
                        }
                        // Returning true consumes the long press, so the nested adapter does not
                        // go on to treat it as an ordinary click.
                        return true;
                    }
                });

                RelativeLayout rl_discover_image = helper.getView(R.id.rl_discover_image);
                Banner discover_banner = helper.getView(R.id.discover_banner);
                CircleIndicator discover_indicator = helper.getView(R.id.discover_indicator);
                // Auto-looping is off, and the banner corners are rounded by 6 dp converted to
                // pixels.
                discover_banner.isAutoLoop(false);
                discover_banner.setBannerRound(BannerUtils.dp2px(6));
                List<String> images = momentList.getUrl();
                // The banner adapter is built from the URL list before the checks below, even when
                // that list turns out to be hidden.
                discover_banner.setAdapter(new ImageBannerAdapter(momentList.getUrl()),false);
                // The image block is hidden when the list is null, empty, or holds one empty
                // string. One non-empty entry shows the block without an indicator. Two or more
                // entries show it with the circle indicator attached.
                if (images != null) {
                    rl_discover_image.setVisibility(View.VISIBLE);
                    if (momentList.getUrl().size() == 1) {//1张图，隐藏指示器
                        if (TextUtils.isEmpty(images.get(0))) {//如果只有一个元素并且是空的，就隐藏这个空数据
                            rl_discover_image.setVisibility(View.GONE);
                        } else {
                            discover_indicator.setVisibility(View.GONE);
                            discover_banner.removeIndicator();
                        }
                    } else {
                        if (images.size() != 0) {//2张图以上，显示指示器
                            discover_indicator.setVisibility(View.VISIBLE);
                            discover_banner.setIndicator(discover_indicator, false);
                        } else {
                            rl_discover_image.setVisibility(View.GONE);
                        }
                    }
                } else {
                    rl_discover_image.setVisibility(View.GONE);
                }
                discover_banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object o, int position) {
                        if (onChildItemListener != null) {
                            // Reports the moment's parent index (layout position minus one)
                            // together with the tapped page index.
                            onChildItemListener.onBannerClick(helper.layoutPosition() - 1, position);
                        }
                    }
                });
                break;

            case DiscoverEnity.TYPE_VIDEO:
                MomentList vidoeMoment = item.getMomentList();
                // Same early return as the image row: with no moment, nothing is rebound.
                if (vidoeMoment==null)return;
                Glide.with(getContext()).load(OssNetManager.getOssUrl(vidoeMoment.getCreatorIcon())).apply(new RequestOptions().error(R.drawable.icon_user_default_icon))
                        .apply(new RequestOptions().placeholder(R.drawable.icon_user_default_icon)).into((ImageView) helper.getView(R.id.iv_friend_icon));
                ((ImageView) helper.getView(R.id.iv_world_id_verify)).setVisibility(vidoeMoment.isBoundWorld() ? View.VISIBLE : View.GONE);
                helper.setText(R.id.tv_friend_name, vidoeMoment.getCreatorName())
                        .setText(R.id.tv_friend_discover_send_time, TimeUtil.hadlerTime(getContext(), vidoeMoment.getCreateTime() + ""))
                        .setText(R.id.tv_discover_location, vidoeMoment.getLocation())
                        .setText(R.id.tv_discover_like_count, vidoeMoment.getLikeNum() + "")
                        .setText(R.id.tv_discover_comment_count, vidoeMoment.getCommentNum() + "");

                ExpandLayout tv_discover_content_vidoe = helper.getView(R.id.tv_discover_content);
                tv_discover_content_vidoe.setText(SpanStringUtils.getEmotionContent(tv_discover_content_vidoe.getContext(), tv_discover_content_vidoe.getEtvContent(), vidoeMoment.getContent()).toString(),
                        vidoeMoment.isExpend, new ExpandLayout.OnExpandListener() {
                            @Override
                            public void expandChange() {
                                vidoeMoment.isExpend = !vidoeMoment.isExpend;
                                notifyDataSetChanged();
                            }
                        });
                tv_discover_content_vidoe.setVisibility(TextUtils.isEmpty(vidoeMoment.getContent()) ? View.GONE : View.VISIBLE);
                // The location is hidden when it is null or empty, exactly as in the image row.
                helper.setGone(R.id.tv_discover_location, TextUtils.isEmpty(vidoeMoment.getLocation()));
                helper.setGone(R.id.rl_discover_comment, vidoeMoment.getCommentNum() == 0);
                helper.setGone(R.id.iv_discover_delete,vidoeMoment.getIs_delete()==0);

                ImageView iv_discover_like_vidoe =  helper.getView(R.id.iv_discover_like);
                // For the unliked state this row uses icon_detail_like_normal, a different
                // drawable from the image row's icon_discover_like_normal.
                iv_discover_like_vidoe.setImageResource(vidoeMoment.getLike_status()==1?R.drawable.icon_discover_like:R.drawable.icon_detail_like_normal);

                RecyclerView single_discover_rv_vidoe = helper.getView(R.id.single_discover_rv);
                single_discover_rv_vidoe.setLayoutManager(new LinearLayoutManager(getContext()));
                single_discover_rv_vidoe.setNestedScrollingEnabled(false);

                CommentAdapter commentAdapter_vidoe = new CommentAdapter();
                single_discover_rv_vidoe.setAdapter(commentAdapter_vidoe);
                commentAdapter_vidoe.setNewInstance(vidoeMoment.getComment());
                commentAdapter_vidoe.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                        if (onChildItemListener!=null){
                            // Forwards with the same parent index, layout position minus one, as
                            // the image row.
                            onChildItemListener.onChildItemClick(commentAdapter_vidoe,view,i, helper.layoutPosition() - 1);
                        }
                    }
                });
                commentAdapter_vidoe.setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                        if (onChildItemListener!=null){
                            onChildItemListener.onLongClick(commentAdapter_vidoe,view,i, helper.layoutPosition() - 1);
                        }
                        return true;
                    }
                });

                RelativeLayout rl_discover_video = helper.getView(R.id.rl_discover_video);
                // Only the first video entry feeds the thumbnail. getVideo must return a non-null,
                // non-empty list, or get(0) throws.
                List<String> videoList = vidoeMoment.getVideo();
                // The same default chat image serves as both the loading placeholder and the error
                // image.
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getContext()).load(OssNetManager.getOssUrl(videoList.get(0)))
                        .error(R.drawable.icon_default_chat_img)
                        .placeholder(R.drawable.icon_default_chat_img);
                drawableRequestBuilder.into((ImageView) helper.getView(R.id.iv_video_thum));

                break;

            case DiscoverEnity.TYPE_BOTTOM:
                Bottom bottom = item.getBottom();
                RelativeLayout bottom_root = helper.getView(R.id.bottom_root);
                // The item's bottom value must be non-null; its height is written straight into
                // the root view's existing layout params.
                bottom_root.getLayoutParams().height = bottom.height;
                break;
        }
    }
    /**
     * Shared by every image and video row. While it is null, comment clicks, long presses and
     * banner taps are not forwarded.
     */
    public OnChildItemListener onChildItemListener;

    public void setOnChildItemListener(OnChildItemListener onChildItemListener) {
        this.onChildItemListener = onChildItemListener;
    }

    /**
     * Receives taps from nested comment lists and banners; every parentPosition passed in is the
     * feed layout position minus one.
     */
    public interface OnChildItemListener {
        void onChildItemClick(CommentAdapter adapter, View view, int position, int parentPosition);

        void onBannerClick(int parentPosition, int childPosition);

        void onLongClick(CommentAdapter adapter, View view, int position, int parentPosition);
    }
}
