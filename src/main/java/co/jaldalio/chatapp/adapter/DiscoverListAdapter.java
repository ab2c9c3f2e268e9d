/*
 * Binds discover moment entries into feed cards, with load-more support. convert picks the video
 * or image branch by item type and fills the level icon, text, avatar, name, like count and like
 * icon. It then hands the first media URL to loadThumb, which sizes the thumbnail from the screen
 * width read once in the constructor. Text that looks like a URL or phone number is turned into
 * clickable spans by ShowHttpAndMobile. Clicks on those spans go to the OnChildItemListener given
 * to setOnChildItemListener, and setFriendCircleStyle changes how later binds style the card.
 */
package co.jaldalio.chatapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.DiscoverEnity;
import co.jaldalio.chatapp.model.MomentList;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToolUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Basic information: the adapter for discover moment items, including picture and video content
 */

public class DiscoverListAdapter extends BaseQuickAdapter<DiscoverEnity, XBaseViewHolder> implements LoadMoreModule {


    /**
     * Display width in pixels, read once from the application context; every thumbnail width and
     * height in loadThumb is derived from it.
     */
    private final int screenWidth;
    /**
     * Read on every bind in convert, so changing it only affects cards bound afterwards.
     */
    private boolean friendCircleStyle = false;

    public DiscoverListAdapter() {
        super(R.layout.item_discover_detail);
        screenWidth = PhoneUtil.getDisplayWidth(MyApplication.getInstance().getApplicationContext());
    }

    /**
     * Basic information: switches items to the friend circle card style
     */
    public void setFriendCircleStyle(boolean friendCircleStyle) {
        this.friendCircleStyle = friendCircleStyle;
    }


    @Override
    protected void convert(XBaseViewHolder helper, DiscoverEnity item) {
        // Only the true case sets the background and name color; the false case leaves whatever
        // the recycled view already has.
        if (friendCircleStyle) {
            helper.itemView.setBackgroundResource(R.drawable.bg_friend_circle_card);
            helper.setTextColor(R.id.tv_friend_name, ContextCompat.getColor(getContext(), R.color.friend_circle_card_name));
        }

        // Level icon shared by both branches; it is shown only when the star level is above zero,
        // so a level of 0 or less hides it.
        ImageView imgLevel = helper.getView(R.id.iv_friend_level);
        switch (item.getItemType()) {
            case DiscoverEnity.TYPE_VIDEO:
                ImageView imgThumb1 = helper.getView(R.id.iv_thumb);
                ImageView imgWorldId1 = helper.getView(R.id.iv_world_id_verify);
                TextView tvContent1 = helper.getView(R.id.tv_discover_content);
                MomentList momentList1 = item.getMomentList();
                if (momentList1 != null) {
                    if (momentList1.getStarLevel() > 0) {
                        imgLevel.setVisibility(View.VISIBLE);
                        LevelIconUtil.setAvatar(imgLevel, momentList1.getStarLevel());
                    } else {
                        imgLevel.setVisibility(View.GONE);
                    }

                    // A null or empty content string hides the text view entirely.
                    tvContent1.setVisibility(TextUtils.isEmpty(momentList1.getContent()) ? View.GONE : View.VISIBLE);
                    // When the whole content counts as a URL or mobile number, it is rendered as
                    // clickable spans. LinkMovementMethod is what lets a ClickableSpan receive
                    // taps. Other content goes through emoji rendering instead.
                    if (StringHandler.isHttpUrl(momentList1.getContent())
                         || ToolUtils.isMobile(momentList1.getContent())) {
                        SpannableString spannableString = ShowHttpAndMobile(momentList1.getContent(), true, getContext());
                        tvContent1.setMovementMethod(LinkMovementMethod.getInstance());
                        tvContent1.setText(spannableString);
                    } else {
                        tvContent1.setText(SpanStringUtils.getEmotionContent(tvContent1.getContext(), tvContent1, momentList1.getContent()));
                    }
                    GlideUtils.loadAvatar(((ImageView) helper.getView(R.id.iv_friend_icon)), momentList1.getCreatorIcon(), momentList1.getCreatorName(), momentList1.getCreatorId());
                    // An empty string is shown for zero likes, so 0 shows nothing and 5 shows "5".
                    helper.setText(R.id.tv_friend_name, momentList1.getCreatorName())
                            .setText(R.id.tv_discover_like_count, momentList1.getLikeNum() > 0 ? momentList1.getLikeNum() + "" : "");
                    imgWorldId1.setVisibility(momentList1.isBoundWorld() ? View.VISIBLE : View.GONE);
                    ((ImageView)helper.getView(R.id.iv_discover_like)).setImageResource(momentList1.getLike_status() == 1 ? R.drawable.icon_discover_like :R.drawable.icon_discover_detail_like  ) ;
                    // The first video entry is used as the thumbnail source, with isVideo passed
                    // as false.
                    loadThumb(imgThumb1, momentList1.getVideo().get(0), helper, false);
                    ((ImageView) helper.getView(R.id.iv_video_type)).setVisibility(View.VISIBLE);
                }
                break;
            case DiscoverEnity.TYPE_IMAGE:
                ImageView imgThumb = helper.getView(R.id.iv_thumb);
                ImageView imgType = helper.getView(R.id.iv_video_type);
                TextView tvContent = helper.getView(R.id.tv_discover_content);
                // Image cards hide the video badge explicitly because the holder may have been
                // used for a video card before.
                imgType.setVisibility(View.GONE);
                MomentList momentList = item.getMomentList();
                if (momentList != null) {
                    if (momentList.getStarLevel() > 0) {
                        imgLevel.setVisibility(View.VISIBLE);
                        LevelIconUtil.setAvatar(imgLevel, momentList.getStarLevel());
                    } else {
                        imgLevel.setVisibility(View.GONE);
                    }
                    tvContent.setVisibility(TextUtils.isEmpty(momentList.getContent()) ? View.GONE : View.VISIBLE);
                    if (StringHandler.isHttpUrl(momentList.getContent()) || ToolUtils.isMobile(momentList.getContent())) {
                        SpannableString spannableString = ShowHttpAndMobile(momentList.getContent(), true, getContext());
                        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                        tvContent.setText(spannableString);
                    } else {
                        tvContent.setText(SpanStringUtils.getEmotionContent(tvContent.getContext(), tvContent, momentList.getContent()));
                    }
                    GlideUtils.loadAvatar(((ImageView) helper.getView(R.id.iv_friend_icon)), momentList.getCreatorIcon(), momentList.getCreatorName(), momentList.getCreatorId());
                    helper.setText(R.id.tv_friend_name, momentList.getCreatorName())
                            .setText(R.id.tv_discover_like_count, momentList.getLikeNum() > 0 ? momentList.getLikeNum() + "" : "");
                    ((ImageView) helper.getView(R.id.iv_world_id_verify)).setVisibility(momentList.isBoundWorld() ? View.VISIBLE : View.GONE);
                    ((ImageView) helper.getView(R.id.iv_discover_like)).setImageResource(momentList.getLike_status() == 1 ? R.drawable.icon_discover_like :R.drawable.icon_discover_detail_like );


                    List<String> urlList = momentList.getUrl();
                    // A thumbnail is only requested when the moment has at least one image URL.
                    if (urlList != null && urlList.size() > 0) {
                        loadThumb(imgThumb, urlList.get(0), helper, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Basic information: loads a thumbnail at half the screen width, using a taller frame for portrait images
     */
    public void loadThumb(ImageView imgThumb, String imgThumbUrl, XBaseViewHolder helper, boolean isVideo) {
        // The tag records which URL this view should currently show; the Glide callback compares
        // against it before applying a bitmap.
        imgThumb.setTag(imgThumbUrl);

        int dividerWidth = DensityUtil.dip2px(helper.getItemView().getContext(), 8);

        // Two thumbnails share a row with an 8dp gap. For example, a 1080px screen with 8dp = 24px
        // gives (1080 - 24) / 2 = 528px per item.
        final int itemWidth = (screenWidth - dividerWidth) / 2;
        ViewGroup.LayoutParams layoutParams = imgThumb.getLayoutParams();
        layoutParams.width = itemWidth;
        // Until the bitmap arrives the frame uses the tall 1.35 ratio, e.g. 528 * 1.35 = 712.8,
        // truncated to 712.
        layoutParams.height = (int) (itemWidth * 1.35);
        imgThumb.setLayoutParams(layoutParams);
        // Resetting to the default image keeps a recycled view from showing the previous card's
        // picture while the new one loads.
        imgThumb.setImageResource(R.drawable.icon_default_chat_img);
        Glide.with(getContext())
                .asBitmap()
                .load(OssNetManager.getOssUrl(imgThumbUrl))
                .placeholder(R.drawable.icon_default_chat_img)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // ignore results for a view that has been recycled for another url
                        if (TextUtils.equals((String) imgThumb.getTag(), imgThumbUrl)) {
                            final int itemHeight;
                            // Height-to-width ratio of the loaded bitmap. For example, 1200x800
                            // gives 1.5, above 1.3, so the frame stays 712px tall. 800x1200 gives
                            // about 0.67, so the frame becomes a 528px square.
                            float scale = (float) resource.getHeight() / resource.getWidth();
                            if (scale > 1.3) {
                                itemHeight = (int) (itemWidth * 1.35);
                            } else {
                                itemHeight = itemWidth;
                            }
                            ViewGroup.LayoutParams layoutParams = imgThumb.getLayoutParams();
                            layoutParams.width = itemWidth;
                            layoutParams.height = itemHeight;
                            imgThumb.setLayoutParams(layoutParams);
                            imgThumb.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Called when Glide releases the target, so the view drops the bitmap and
                        // shows the placeholder instead.
                        imgThumb.setImageDrawable(placeholder);
                    }
                });
    }

    /**
     * Builds a SpannableString of the trimmed text with a blue, non-underlined ClickableSpan over
     * each URL match and over a phone number that fills the whole text. The flag parameter is not
     * read.
     */
    private SpannableString ShowHttpAndMobile(String str, boolean flag, final Context context) {
        String trimStr = str.trim();
        SpannableString spStr = new SpannableString(trimStr);
        // RE which matches URLs with or without protocol, including IP addresses
        Pattern pattern = Pattern.compile("(?i)(?<=^|[^a-zA-Z0-9])((https?://)?((([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,})|(\\d{1,3}(\\.\\d{1,3}){3}))(:\\d{1,5})?(/[\\S]*)?(\\?[\\S]*)?)");
        // Matching runs on the trimmed string so match offsets line up with the positions in
        // spStr.
        Matcher matcher = pattern.matcher(trimStr);
        // if url has been found in string
        while (matcher.find()) {
            // get start and end positions of url
            int start = matcher.start();
            int end = matcher.end();
            // get url from matching string
            String url = matcher.group();
            spStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onChildItemListener != null) {
                        // A URL that begins with the link prefix from APIService.getUrl(6) plus a
                        // slash is treated as an in-app link. The rest of the URL after that
                        // prefix becomes the id.
                        String groupLinkHead = APIService.getUrl(6) + "/";
                        if (url.startsWith(groupLinkHead)) {
                            String groupId = url.substring(groupLinkHead.length());
                            Log.e("splash", "groupId = "+groupId);
                            // A leading "+" marks a user id, so "+abc" calls
                            // onStarFriendInfo("abc"); any other remainder is passed to
                            // onJoinGroup unchanged.
                            if (groupId.startsWith("+")) {
                                onChildItemListener.onStarFriendInfo(groupId.substring(1));
                            } else {
                                onChildItemListener.onJoinGroup(groupId);
                            }

                        } else {
                            onChildItemListener.onUrlClick(url);
                        }
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Draws the link without an underline, in url_blue_color, instead of the
                    // default link style.
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(context, R.color.url_blue_color));
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The pattern is anchored at both ends, so it matches only when the entire trimmed text is
        // 6 to 15 digits with an optional leading "+", such as "+123456". It therefore yields at
        // most one span.
        pattern = Pattern.compile("^(\\+?\\d{6,15})$");
        matcher = pattern.matcher(trimStr);
        // if phone number has been found in string
        while (matcher.find()) {
            // get start and end positions of phone
            int start = matcher.start();
            int end = matcher.end();
            // get phone from matching string
            String phone = matcher.group();
            spStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onChildItemListener != null) {
                        onChildItemListener.onDailPhone(phone);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(context, R.color.url_blue_color));
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spStr;
    }


    /**
     * Callbacks the hosting screen implements to handle taps on links, phone numbers, group links
     * and user links inside moment text.
     */
    public interface OnChildItemListener {
        void onUrlClick(String url);

        void onDailPhone(String phone);

        void onJoinGroup(String groupId);

        void onStarFriendInfo(String userid);
    }

    /**
     * Null until setOnChildItemListener is called; while null, span clicks are ignored.
     */
    private DiscoverListAdapter.OnChildItemListener onChildItemListener;

    public void setOnChildItemListener(DiscoverListAdapter.OnChildItemListener onChildItemListener) {
        this.onChildItemListener = onChildItemListener;
    }

}
