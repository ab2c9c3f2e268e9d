/*
 * Shows up to three short text tags as pill-styled labels that wrap left to right onto at most two
 * lines. setTags rebuilds the child TextViews and requests layout. onMeasure then walks the
 * children in order, packs them greedily into lines and marks each one VISIBLE or GONE. onLayout
 * repeats the same wrapping over the visible children to place them, so placement relies on the
 * visibility set by the latest measure pass.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.jaldalio.chatapp.R;

import java.util.Collections;
import java.util.List;

public class CommunityDetailTagLayout extends ViewGroup {

    /**
     * These limits apply at different stages: tag count and character length in setTags, line
     * count in onMeasure.
     */
    private static final int MAX_TAG_COUNT = 3;
    private static final int MAX_LINES = 2;
    private static final int MAX_TAG_CHARACTERS = 10;

    /**
     * Both gaps are converted once per instance from 4dp; at a display density of 2.75, for
     * example, each becomes 11 pixels.
     */
    private final int itemSpacing = dp(4);
    private final int lineSpacing = dp(4);

    public CommunityDetailTagLayout(Context context) {
        this(context, null);
    }

    public CommunityDetailTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityDetailTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTags(List<String> tags) {
        // Old tags are dropped first, so each call replaces the whole set; a null list acts as
        // empty, and empty strings are skipped without using up one of the three slots.
        removeAllViews();
        int count = 0;
        List<String> sourceTags = tags == null ? Collections.emptyList() : tags;
        for (String tag : sourceTags) {
            if (count >= MAX_TAG_COUNT) break;
            if (TextUtils.isEmpty(tag)) continue;
            TextView tv = new TextView(getContext());
            // The text is cut to ten code points here; the end ellipsis only applies if the
            // shortened text is still wider than the room the measure pass allows.
            tv.setText(truncateByCodePoint(tag));
            tv.setTextColor(Color.parseColor("#0088FF"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv.setSingleLine(true);
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(dp(5), dp(1), dp(5), dp(1));
            tv.setBackgroundResource(R.drawable.shape_community_tag_bg);
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            count++;
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int availableWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int currentLine = 1;
        int currentLineWidth = 0;
        int currentLineHeight = 0;
        int totalHeight = 0;
        boolean reachedMaxLines = false;
        // When padding leaves no room, the loop below hides every tag and the height reduces to
        // the vertical padding.
        availableWidth = Math.max(0, availableWidth);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Once the line limit is hit, every remaining tag is hidden
            if (reachedMaxLines || availableWidth <= 0) {
                child.setVisibility(GONE);
                continue;
            }

            child.setVisibility(VISIBLE);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), LayoutParams.WRAP_CONTENT);
            child.measure(childWidthSpec, childHeightSpec);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The gap counts only when the line already holds a tag. With 4px spacing, 100px of
            // room and widths 50, 40, 30, line one holds 50 then 50+44=94. The third tag needs 34,
            // and 94+34 exceeds 100, so it starts line two at 30.
            int requiredWidth = childWidth + (currentLineWidth == 0 ? 0 : itemSpacing);

            // The first tag on a line never wraps; it was measured AT_MOST the available width, so
            // it is already no wider than the line.
            if (currentLineWidth > 0 && currentLineWidth + requiredWidth > availableWidth) {
                // On the last line, a tag that does not fit is hidden, and reachedMaxLines hides
                // every later tag as well. With 100px of room and three 60px tags, the second tag
                // goes to line two and the third is hidden.
                if (currentLine >= MAX_LINES) {
                    child.setVisibility(GONE);
                    reachedMaxLines = true;
                    continue;
                }
                currentLine++;
                // Adds the finished line's height plus one gap; the last line's height is added
                // after the loop, so n lines get n-1 gaps.
                totalHeight += currentLineHeight + lineSpacing;
                currentLineWidth = 0;
                currentLineHeight = 0;
                requiredWidth = childWidth;
            }

            currentLineWidth += requiredWidth;
            currentLineHeight = Math.max(currentLineHeight, childHeight);
        }

        totalHeight += currentLineHeight;
        totalHeight += getPaddingTop() + getPaddingBottom();

        // Width reports the offered size, not the tags' total width; height is the summed lines
        // plus vertical padding, clamped by resolveSize.
        setMeasuredDimension(
                resolveSize(widthSize, widthMeasureSpec),
                resolveSize(totalHeight, heightMeasureSpec)
        );
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int availableWidth = right - left - getPaddingLeft() - getPaddingRight();
        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();
        int currentLineHeight = 0;
        int firstChildInLine = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // firstChildInLine holds a child index. GONE children only follow the point where
            // onMeasure stopped, so none sits between visible ones.
            int requiredWidth = childWidth + (i == firstChildInLine ? 0 : itemSpacing);

            // Wrap to the next line when the tag no longer fits
            if (currentX > getPaddingLeft() && currentX + requiredWidth > getPaddingLeft() + availableWidth) {
                currentX = getPaddingLeft();
                currentY += currentLineHeight + lineSpacing;
                currentLineHeight = 0;
                firstChildInLine = i;
            }

            if (i != firstChildInLine) {
                currentX += itemSpacing;
            }

            child.layout(currentX, currentY, currentX + childWidth, currentY + childHeight);
            currentX += childWidth;
            currentLineHeight = Math.max(currentLineHeight, childHeight);
        }
    }

    /**
     * Counting code points keeps surrogate pairs whole; a 12-code-point text keeps its first 10,
     * and shorter text is returned unchanged.
     */
    private String truncateByCodePoint(String text) {
        if (text.codePointCount(0, text.length()) <= MAX_TAG_CHARACTERS) {
            return text;
        }
        int endIndex = text.offsetByCodePoints(0, MAX_TAG_CHARACTERS);
        return text.substring(0, endIndex);
    }

    /**
     * Converts density-independent pixels to whole pixels, rounding to the nearest one.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                getResources().getDisplayMetrics()
        ));
    }
}
