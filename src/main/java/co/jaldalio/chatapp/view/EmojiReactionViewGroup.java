/*
 * Shows a message's emoji reactions in a flex row, in one of two modes chosen by whether
 * setOutgoingBubble has been called. By default, setReactions inflates one item per reaction, each
 * with its emoji image and up to eight overlapping avatars. After setOutgoingBubble, reactions are
 * first merged by emoji id with duplicate users dropped, then drawn as a single ellipsized text
 * line of inline emoji images and joined names. In that mode the touch X is kept and mapped back
 * to a reaction when the line is tapped. Both modes send taps and long presses to the single
 * OnReactionClickListener.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.EmojiReaction;
import co.jaldalio.chatapp.model.ReplyEmojiEnum;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class EmojiReactionViewGroup extends FlexboxLayout {

    /**
     * May stay null; every click path checks it before calling, so taps without a listener are
     * simply ignored.
     */
    private OnReactionClickListener listener;
    /**
     * Starts false and is only ever set to true, so once setOutgoingBubble runs this view stays in
     * single-line card mode for its whole life.
     */
    private boolean styleInCard;
    private boolean outgoingBubble;


    /**
     * Only changes flags; existing children are not rebuilt, so this must run before setReactions
     * for the new style and colour to show.
     */
    public void setOutgoingBubble(boolean outgoingBubble) {
        styleInCard = true;
        this.outgoingBubble = outgoingBubble;
    }

    public EmojiReactionViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Default is a wrapping row; bindInCardLine switches to NOWRAP and the list branch of
     * setReactions sets WRAP again, so the mode is reapplied on every bind.
     */
    private void init() {
        setFlexWrap(FlexWrap.WRAP);
        setFlexDirection(FlexDirection.ROW);
        setAlignItems(AlignItems.CENTER);
    }

    public interface OnReactionClickListener {
        void onClick(EmojiReaction reaction);
        void onLongClick(EmojiReaction reaction);
    }

    /**
     * The field is read when a tap happens, not when views are bound, so a listener set after
     * setReactions still receives taps on existing items.
     */
    public void setOnReactionClickListener(OnReactionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears children first, so a null or empty list leaves the group empty rather than showing
     * stale reactions.
     */
    public void setReactions(List<EmojiReaction> reactions) {
        removeAllViews();
        if (reactions == null || reactions.isEmpty()) return;

        // mergeSameEmoji can return an empty list when every entry lacks an id or users;
        // bindInCardLine then adds nothing.
        if (styleInCard) {
            bindInCardLine(mergeSameEmoji(reactions));
            return;
        }

        // Restores wrapping in case an earlier bind left NOWRAP behind.
        setFlexWrap(FlexWrap.WRAP);
        for (EmojiReaction reaction : reactions) {
            // Inflated with attachToRoot false so this group supplies the layout params while
            // addView below does the attaching, keeping the input order.
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.emoji_reaction_view, this, false);
            bindReaction(view, reaction);
            addView(view);
        }
    }

    // Một dòng: [emoji]｜username1、username2、username3
    private void bindInCardLine(List<EmojiReaction> reactions) {
        // Builds one TextView whose text is the concatenation of all reaction segments, recording
        // each segment's character range so a tap position can be mapped back to its reaction.
        if (reactions.isEmpty()) return;
        setFlexWrap(FlexWrap.NOWRAP);  // 1 dòng ngang, không xuống dòng

        int textColor = outgoingBubble
                ? ContextCompat.getColor(getContext(), R.color._F7F7FA)
                : ContextCompat.getColor(getContext(), R.color._8E8E92);

        TextView line = new TextView(getContext());
        line.setMaxLines(1);
        line.setSingleLine(true);
        line.setEllipsize(android.text.TextUtils.TruncateAt.END);
        // With a 220dp cap and END ellipsis, trailing segments may be cut off; taps past the
        // visible text fall back to the last reaction in reactionAt.
        line.setMaxWidth(dp(220));
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        line.setTextColor(textColor);
        line.setIncludeFontPadding(false);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setBackgroundResource(outgoingBubble
                ? R.drawable.bg_reaction_bubble_out
                : R.drawable.bg_reaction_bubble_in);
        line.setPadding(dp(6), dp(4), dp(8), dp(4));

        android.text.SpannableStringBuilder sb = new android.text.SpannableStringBuilder();
        // ranges.get(i) holds the start and end offsets of reaction i inside sb, parallel to
        // rxList. Example: a first segment of image char, "｜" and "Ann" gives {0,5}; after the
        // two-space gap, "Bo" gives {7,11}.
        List<int[]> ranges = new java.util.ArrayList<>();
        List<EmojiReaction> rxList = new java.util.ArrayList<>();

        for (int i = 0; i < reactions.size(); i++) {
            EmojiReaction reaction = reactions.get(i);
            // The separator belongs to no range; a tap that resolves to offset 6 in the example
            // above matches nothing and goes to the fallback.
            if (i > 0) sb.append("  ");
            int start = sb.length();
            // When the id has no drawable nothing is appended, so that segment begins directly
            // with the bar.
            appendEmoji(sb, reaction.emojiReactionId);       // emoji ảnh
            sb.append("｜");                                  // ｜
            sb.append(joinNames(reaction));                  // user1、user2、user3
            ranges.add(new int[]{start, sb.length()});
            rxList.add(reaction);
        }
        line.setText(sb);

        // Hit-test theo vị trí touch để biết bấm vào emoji (reaction) nào
        final float[] lastX = {0f};
        // Returns false so the TextView still handles the event and fires its click and
        // long-click; this runs first, so lastX is already current. A long press fires while the
        // finger is down, so it uses the ACTION_DOWN x.
        line.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP) {
                lastX[0] = e.getX();
            }
            return false;
        });
        line.setOnClickListener(v -> {
            EmojiReaction hit = reactionAt(line, lastX[0], ranges, rxList);
            if (hit != null && listener != null) listener.onClick(hit);
        });
        // Returning false when nothing was reported leaves the long press unconsumed.
        line.setOnLongClickListener(v -> {
            EmojiReaction hit = reactionAt(line, lastX[0], ranges, rxList);
            if (hit != null && listener != null) { listener.onLongClick(hit); return true; }
            return false;
        });

        addView(line);
    }

    /** Vẽ ReplyEmojiEnum.getResIdByEmojiId ra SpannableString (emoji ảnh màu) ở cỡ 18dp. */
    private void appendEmoji(android.text.SpannableStringBuilder sb, String id) {
        // A non-positive resource id is treated as having no image and adds nothing to the text.
        int resId = ReplyEmojiEnum.getResIdByEmojiId(id);
        android.graphics.drawable.Drawable d = resId > 0
                ? ContextCompat.getDrawable(getContext(), resId) : null;
        if (d == null) return;
        int start = sb.length();
        // The replacement character is exactly one char, so each emoji image counts as one offset
        // in the recorded ranges.
        sb.append("\uFFFC"); // placeholder span
        int px = dp(18);     // size emoji (dp)
        // These bounds are what CenterImageSpan reads for both its reported width and its vertical
        // centring.
        d.setBounds(0, 0, px, px);
        sb.setSpan(new CenterImageSpan(d), start, sb.length(),
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** ImageSpan căn giữa theo dòng chữ. */
    private static class CenterImageSpan extends android.text.style.ImageSpan {
        /**
         * draw is overridden without calling super, so the ALIGN_BOTTOM passed here does not
         * decide where the image is painted.
         */
        CenterImageSpan(android.graphics.drawable.Drawable d) {
            super(d, android.text.style.DynamicDrawableSpan.ALIGN_BOTTOM);
        }
        @Override
        public int getSize(android.graphics.Paint paint, CharSequence t, int s, int e,
                           android.graphics.Paint.FontMetricsInt fm) {
            // Reports the image width and, when metrics are requested, widens the line metrics
            // around the text's vertical middle. Example: ascent -40 and descent 10 give transY
            // -15; a 54px image (halfH 27) sets ascent -42 and descent 12.
            int width = getDrawable().getBounds().width();
            if (fm != null) {
                Paint.FontMetricsInt o = paint.getFontMetricsInt();
                int transY = ((o.descent - o.ascent) / 2) + o.ascent;
                int halfH = getDrawable().getBounds().height() / 2;
                fm.ascent = transY - halfH; fm.top = fm.ascent;
                fm.descent = transY + halfH; fm.bottom = fm.descent;
            }
            return width;
        }
        @Override
        public void draw(android.graphics.Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, android.graphics.Paint paint) {
            android.graphics.drawable.Drawable d = getDrawable();
            canvas.save();
            // Centres the image in the line box: top 0, bottom 60 and a 54px image give transY 3.
            int transY = top + (bottom - top - d.getBounds().height()) / 2;
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Skips null users and users with empty names and joins the rest with "、"; the result is an
     * empty string if all are skipped.
     */
    private static String joinNames(EmojiReaction r) {
        StringBuilder names = new StringBuilder();
        for (EmojiReaction.UserInfo user : r.emojiReactionUsers) {
            if (user == null || android.text.TextUtils.isEmpty(user.name)) continue;
            if (names.length() > 0) names.append("、");
            names.append(user.name);
        }
        return names.toString();
    }

    private static EmojiReaction reactionAt(TextView v, float x,
                                            List<int[]> ranges, List<EmojiReaction> list) {
        if (list.isEmpty()) return null;
        // Probing at half the height means only x matters for this single-line text.
        int offset = v.getOffsetForPosition(x, v.getHeight() / 2f);
        for (int i = 0; i < ranges.size(); i++) {
            int[] r = ranges.get(i);
            // The end offset is inclusive, so a tap just after a segment's last character still
            // selects that segment.
            if (offset >= r[0] && offset <= r[1]) return list.get(i);
        }
        return list.get(list.size() - 1); // ngoài biên -> lấy phần cuối
    }

    // Gộp reaction trùng emoji, nối danh sách user (dedupe)
    private List<EmojiReaction> mergeSameEmoji(List<EmojiReaction> input) {
        // Keeps the order of first appearance per emoji id and builds new EmojiReaction objects,
        // so the input reactions are not modified. Example: [👍: A, B], [❤: C], [👍: B, D] becomes
        // [👍: A, B, D], [❤: C].
        List<EmojiReaction> out = new java.util.ArrayList<>();
        for (EmojiReaction r : input) {
            if (r == null || android.text.TextUtils.isEmpty(r.emojiReactionId)
                    || r.emojiReactionUsers == null || r.emojiReactionUsers.isEmpty()) {
                continue;
            }
            EmojiReaction target = null;
            // Linear scan of the output; the cost grows with the number of distinct emoji times
            // the number of inputs.
            for (EmojiReaction t : out) {
                if (r.emojiReactionId.equals(t.emojiReactionId)) { target = t; break; }
            }
            if (target == null) {
                target = new EmojiReaction();
                target.emojiReactionId = r.emojiReactionId;
                target.emojiReactionUsers = new java.util.ArrayList<>();
                out.add(target);
            }
            for (EmojiReaction.UserInfo u : r.emojiReactionUsers) {
                // containsUser returns false for an empty userId, so such users are always
                // appended and never deduplicated.
                if (u != null && !containsUser(target.emojiReactionUsers, u.userId)) {
                    target.emojiReactionUsers.add(u);
                }
            }
        }
        return out;
    }

    private static boolean containsUser(List<EmojiReaction.UserInfo> users, String userId) {
        if (android.text.TextUtils.isEmpty(userId)) return false;
        for (EmojiReaction.UserInfo u : users) if (userId.equals(u.userId)) return true;
        return false;
    }

    /**
     * Binds one inflated list item: emoji image, overlapping avatar row and per-item click
     * handlers that pass this exact reaction.
     */
    private void bindReaction(View view, EmojiReaction reaction) {
        ImageView ivEmoji = view.findViewById(R.id.iv_emoji_res);
        FrameLayout avatarContainer = view.findViewById(R.id.avatarContainer);
        Context context = getContext();

        ivEmoji.setImageResource(
                ReplyEmojiEnum.getResIdByEmojiId(reaction.emojiReactionId)
        );

        if (styleInCard) {
            // bubble riêng cho từng reaction
            view.setBackgroundResource(outgoingBubble
                    ? R.drawable.bg_reaction_bubble_out
                    : R.drawable.bg_reaction_bubble_in);
        }

        avatarContainer.removeAllViews();

        int avatarSize = dp(20);
        int overlap = dp(5);

        // Shows at most 8 avatars, each shifted by avatarSize minus overlap (15dp), so neighbours
        // overlap by 5dp; the third avatar (i = 2) sits at 30dp.
        for (int i = 0; i < Math.min(reaction.emojiReactionUsers.size(), 8); i++) {
            EmojiReaction.UserInfo user = reaction.emojiReactionUsers.get(i);

            CircleImageView avatar = new CircleImageView(context);
            avatar.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            GlideUtils.loadAvatar(avatar, user.avatar,user.name, user.userId);

            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(avatarSize, avatarSize);

            lp.leftMargin = i * (avatarSize - overlap);
            avatar.setLayoutParams(lp);

            avatarContainer.addView(avatar);
        }

        ViewGroup.LayoutParams containerLp = avatarContainer.getLayoutParams();
        // The width fits the visible avatars exactly: 20 + (n - 1) * 15 dp, so 3 users give 50dp
        // and 8 or more give 125dp. An empty user list gives 5dp.
        containerLp.width =
                avatarSize + (Math.min(reaction.emojiReactionUsers.size(), 8) - 1) * (avatarSize - overlap);

        avatarContainer.setLayoutParams(containerLp);

        view.setOnClickListener(v -> {
            if (listener != null) listener.onClick(reaction);
        });

        view.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onLongClick(reaction);
                return true;
            }
            return false;
        });
    }

    /**
     * Converts dp to pixels for the current display density, truncating any fraction toward zero.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                getResources().getDisplayMetrics()
        );
    }
}
