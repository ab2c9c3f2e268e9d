/*
 * Builds the whole overlay in code, with no layout file: an action column anchored bottom-end and
 * an info column anchored bottom-start inside this frame. setVideoData binds one item and its
 * position, which the click lambdas read later; each lambda does nothing until both a listener and
 * an item are set. After a successful follow the caller runs playFocusAnimation, whose AnimatorSet
 * is kept so the next setVideoData can cancel it. setMainTabClearance lifts both columns by the
 * tab bar height when the feed sits under the main tabs.
 */
package co.jaldalio.chatapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.contact.view.OnVideoControllerListener;
import co.jaldalio.chatapp.model.VideoBean;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import java.util.Locale;

/**
 * Overlay of one feed video: the publisher's avatar with a follow button, like, comment, bookmark
 * and share buttons with their counts down the right side, and the name and title at the bottom.
 * Taps are handed to the {@link OnVideoControllerListener} with the bound item and its position.
 */
public class ControllerView extends FrameLayout {
    /**
     * Height of the main screen's bottom tab bar, added to both columns' bottom margins by
     * setMainTabClearance.
     */
    private static final int MAIN_TAB_HEIGHT_DP = 56;

    private final float density;
    private final LinearLayout actionColumn;
    private final LinearLayout infoColumn;
    private final CircleImageView ivHead;
    private final ImageView ivFocus;
    private final ImageView ivLike;
    private final TextView tvLikeCount;
    private final TextView tvCommentCount;
    private final View bookmarkGroup;
    private final ImageView ivBookmark;
    private final TextView tvBookmarkCount;
    private final TextView tvShareCount;
    private final TextView tvNickname;
    private final TextView tvTitle;

    /**
     * Item and position from the last setVideoData call, handed to the listener on each tap.
     */
    private VideoBean.ResultBean videoData;
    private int position;
    private OnVideoControllerListener listener;
    /**
     * Follow animation currently running, if any, so rebinding can stop it.
     */
    private AnimatorSet focusAnimator;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;

        actionColumn = new LinearLayout(context);
        actionColumn.setOrientation(LinearLayout.VERTICAL);
        actionColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams columnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM);
        // At density 2 these are 20 px and 48 px; the info column reserves 80 dp at its end so its
        // text stays clear of this column.
        columnParams.setMarginEnd(dp(10));
        columnParams.bottomMargin = dp(24);
        addView(actionColumn, columnParams);

        FrameLayout headGroup = new FrameLayout(context);
        ivHead = new CircleImageView(context);
        ivHead.setImageResource(R.drawable.icon_user_default_icon);
        headGroup.addView(ivHead, new LayoutParams(dp(48), dp(48), Gravity.CENTER_HORIZONTAL));
        ivFocus = new ImageView(context);
        ivFocus.setImageResource(R.drawable.icon_friend_follow);
        LayoutParams focusParams = new LayoutParams(dp(20), dp(20), Gravity.CENTER_HORIZONTAL);
        // The 20 dp follow button starts 38 dp down in the 60 dp high group, so it overlaps the
        // lower 10 dp of the 48 dp avatar and ends 2 dp above the group's bottom.
        focusParams.topMargin = dp(38);
        headGroup.addView(ivFocus, focusParams);
        actionColumn.addView(headGroup, new LinearLayout.LayoutParams(dp(56), dp(60)));

        ivLike = new ImageView(context);
        tvLikeCount = new TextView(context);
        // Like reacts to taps on its icon only; comment, bookmark and share below listen on their
        // whole group, icon and count together.
        actionColumn.addView(action(ivLike, tvLikeCount, R.drawable.icon_discover_like_normal));
        ImageView ivComment = new ImageView(context);
        tvCommentCount = new TextView(context);
        View commentGroup = action(ivComment, tvCommentCount, R.drawable.icon_meeting122_chat);
        actionColumn.addView(commentGroup);
        ivBookmark = new ImageView(context);
        tvBookmarkCount = new TextView(context);
        bookmarkGroup = action(ivBookmark, tvBookmarkCount, R.drawable.ic_wallet_star);
        actionColumn.addView(bookmarkGroup);
        ImageView ivShare = new ImageView(context);
        tvShareCount = new TextView(context);
        View shareGroup = action(ivShare, tvShareCount, R.drawable.icon_nav_share);
        actionColumn.addView(shareGroup);

        infoColumn = new LinearLayout(context);
        infoColumn.setOrientation(LinearLayout.VERTICAL);
        LayoutParams infoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        infoParams.setMarginStart(dp(14));
        infoParams.setMarginEnd(dp(80));
        infoParams.bottomMargin = dp(24);
        addView(infoColumn, infoParams);
        tvNickname = label(context, 17);
        tvNickname.setTypeface(tvNickname.getTypeface(), Typeface.BOLD);
        infoColumn.addView(tvNickname);
        tvTitle = label(context, 15);
        tvTitle.setMaxLines(3);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setPadding(0, dp(6), 0, 0);
        infoColumn.addView(tvTitle);

        ivHead.setOnClickListener(v -> {
            if (listener != null && videoData != null) listener.onHeadClick(videoData);
        });
        ivFocus.setOnClickListener(v -> {
            if (listener != null && videoData != null) listener.onFocus(videoData, position);
        });
        ivLike.setOnClickListener(v -> {
            if (listener != null && videoData != null) listener.onLikeClick(videoData, position);
        });
        commentGroup.setOnClickListener(v -> {
            if (listener != null && videoData != null) listener.onCommentClick(videoData);
        });
        bookmarkGroup.setOnClickListener(v -> {
            if (listener != null && videoData != null) listener.onBookmark(videoData, position);
        });
        shareGroup.setOnClickListener(v -> {
            if (listener != null && videoData != null) listener.onShareClick(videoData, position);
        });
    }

    public void setListener(OnVideoControllerListener listener) {
        this.listener = listener;
    }

    /** Shows the item's publisher, counts and own like/bookmark/follow state. */
    public void setVideoData(VideoBean.ResultBean videoData, int position) {
        this.videoData = videoData;
        this.position = position;
        // A null item leaves the views showing what they showed before, but every tap then does
        // nothing because the lambdas check videoData.
        if (videoData == null) {
            return;
        }
        VideoBean.ResultBean.PublisherBean publisher = videoData.getPublisher();
        String name = "";
        boolean showFocus = false;
        if (publisher != null) {
            // The display name wins; an empty one falls back to the user name.
            name = !TextUtils.isEmpty(publisher.getDisplayName()) ? publisher.getDisplayName() : publisher.getUserName();
            GlideUtils.loadAvatar(ivHead, publisher.getUserImage(), name, publisher.getUserId());
            String myId = SharedPrefsHelper.getValue("userId", "");
            // No follow button on one's own videos or on publishers already followed.
            showFocus = !publisher.isIsFollow() && !TextUtils.equals(myId, publisher.getUserId());
        } else {
            ivHead.setImageResource(R.drawable.icon_user_default_icon);
        }
        if (focusAnimator != null) {
            // Cancelling an AnimatorSet still runs its onAnimationEnd, which hides the button, so
            // the button's visibility is set only after this.
            focusAnimator.cancel();
            focusAnimator = null;
        }
        // Stops any property animation and restores the scale, alpha and plain icon that a
        // previous follow animation may have changed.
        ivFocus.animate().cancel();
        ivFocus.setScaleX(1f);
        ivFocus.setScaleY(1f);
        ivFocus.setAlpha(1f);
        ivFocus.setImageResource(R.drawable.icon_friend_follow);
        ivFocus.setVisibility(showFocus ? VISIBLE : GONE);
        // The name shows as "@name"; with no name the label stays empty rather than showing a bare
        // "@".
        tvNickname.setText(TextUtils.isEmpty(name) ? "" : "@" + name);
        tvTitle.setText(videoData.getTitle());
        // An item without a title hides the line, so its 6 dp top padding takes no space either.
        tvTitle.setVisibility(TextUtils.isEmpty(videoData.getTitle()) ? GONE : VISIBLE);

        ivLike.setImageResource(videoData.isIsLiked() ? R.drawable.icon_discover_like : R.drawable.icon_discover_like_normal);
        // Counts are shortened by count(), so 1200 likes show as 1.2K.
        tvLikeCount.setText(count(videoData.getTotalLikes()));
        tvCommentCount.setText(count(videoData.getTotalComments()));
        tvShareCount.setText(count(videoData.getTotalShares()));
        // Moment videos can't be bookmarked.
        bookmarkGroup.setVisibility(videoData.isMomentVideo() ? GONE : VISIBLE);
        ivBookmark.setImageResource(videoData.isIsBookmarked() ? R.drawable.ic_wallet_star_fill : R.drawable.ic_wallet_star);
        tvBookmarkCount.setText(count(videoData.getTotalBookmark()));
    }

    /** Raises the controls above the main screen's bottom tabs when the feed sits under them. */
    public void setMainTabClearance(boolean clear) {
        // At density 2, clear gives 48 + 112 = 160 px of bottom margin, otherwise 48 px.
        int extra = clear ? dp(MAIN_TAB_HEIGHT_DP) : 0;
        ((LayoutParams) actionColumn.getLayoutParams()).bottomMargin = dp(24) + extra;
        ((LayoutParams) infoColumn.getLayoutParams()).bottomMargin = dp(24) + extra;
        // The margins were changed in place on the existing params, so a layout pass is needed for
        // them to take effect.
        actionColumn.requestLayout();
        infoColumn.requestLayout();
    }

    /** After a follow succeeds: the button turns into a tick, pops and fades away. */
    public void playFocusAnimation() {
        // Shown even when setVideoData hid it, so the tick can play.
        ivFocus.setVisibility(VISIBLE);
        ivFocus.setAlpha(1f);
        ivFocus.setImageResource(R.drawable.icon_friend_followed);
        AnimatorSet set = new AnimatorSet();
        // First 200 ms grow to 1.3 on both axes, then 400 ms shrink X to 0 while fading out; Y
        // stays at 1.3 until the end listener resets it.
        set.playSequentially(
                together(ObjectAnimator.ofFloat(ivFocus, View.SCALE_X, 1f, 1.3f),
                        ObjectAnimator.ofFloat(ivFocus, View.SCALE_Y, 1f, 1.3f), 200),
                together(ObjectAnimator.ofFloat(ivFocus, View.SCALE_X, 1.3f, 0f),
                        ObjectAnimator.ofFloat(ivFocus, View.ALPHA, 1f, 0f), 400));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Leaves the button hidden with scale and alpha back at 1, ready for the next
                // item's bind.
                ivFocus.setVisibility(GONE);
                ivFocus.setScaleX(1f);
                ivFocus.setScaleY(1f);
                ivFocus.setAlpha(1f);
            }
        });
        focusAnimator = set;
        set.start();
    }

    private AnimatorSet together(Animator a, Animator b, long duration) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(a, b);
        // The duration set on the pair applies to both of its child animators.
        set.setDuration(duration);
        return set;
    }

    private View action(ImageView icon, TextView countView, int iconRes) {
        LinearLayout group = new LinearLayout(getContext());
        group.setOrientation(LinearLayout.VERTICAL);
        group.setGravity(Gravity.CENTER_HORIZONTAL);
        // The 14 dp top padding is the gap between consecutive buttons in the column.
        group.setPadding(0, dp(14), 0, 0);
        icon.setImageResource(iconRes);
        group.addView(icon, new LinearLayout.LayoutParams(dp(36), dp(36)));
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // A dark halo around the white count keeps it visible on light video frames; label uses
        // the same shadow.
        countView.setShadowLayer(2, 0, 0, 0x80000000);
        group.addView(countView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return group;
    }

    private TextView label(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setShadowLayer(2, 0, 0, 0x80000000);
        return view;
    }

    /** 999 stays as is, 1200 shows as 1.2K, 3400000 as 3.4M. */
    private static String count(long n) {
        // Negative counts show as 0.
        if (n < 1000) {
            return String.valueOf(Math.max(0, n));
        }
        if (n < 1000000) {
            // Locale.US always writes a dot, so dropping ".0K" turns 25000 from "25.0K" into
            // "25K".
            return String.format(Locale.US, "%.1fK", n / 1000f).replace(".0K", "K");
        }
        // 3000000 becomes "3.0M" and then "3M"; 3400000 stays "3.4M".
        return String.format(Locale.US, "%.1fM", n / 1000000f).replace(".0M", "M");
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (value * density + 0.5f);
    }
}
