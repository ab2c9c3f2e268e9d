/*
 * Lays out up to three short text tags as pill-styled labels, choosing a row arrangement by trying
 * fixed pairings rather than wrapping strictly in order. setTags rebuilds the child TextViews.
 * onMeasure measures every child, calls assignRows to fill childRows and lineCount, and sums the
 * row heights. onLayout then reads those two fields to place the children, so it depends on the
 * latest measure pass and does nothing when that state is empty or no longer matches the children.
 * No tag is hidden, and up to three rows may be used.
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

public class CommunityTagLayout extends ViewGroup {

    private static final int MAX_TAG_COUNT = 3;
    private static final int MAX_TAG_CHARACTERS = 10;

    private final int itemSpacing = dp(4);
    private final int lineSpacing = dp(4);
    private final int tagHorizontalPadding = dp(5);
    private final int tagVerticalPadding = dp(1);
    /**
     * Holds one row index per child, in getChildAt order; it is rewritten on every measure pass
     * and read by onLayout.
     */
    private int[] childRows = new int[0];
    /**
     * Number of rows from the last measure pass; zero makes onLayout place nothing.
     */
    private int lineCount;

    public CommunityTagLayout(Context context) {
        this(context, null);
    }

    public CommunityTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        int count = 0;
        // A null list acts as empty, and empty strings are skipped without using up one of the
        // three slots.
        List<String> sourceTags = tags == null ? Collections.emptyList() : tags;
        for (String tag : sourceTags) {
            if (count >= MAX_TAG_COUNT) break;
            if (TextUtils.isEmpty(tag)) continue;

            TextView tv = new TextView(getContext());
            tv.setText(truncateByCodePoint(tag, MAX_TAG_CHARACTERS));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv.setTextColor(Color.parseColor("#0088FF"));
            tv.setSingleLine(true);
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(tagHorizontalPadding, tagVerticalPadding, tagHorizontalPadding, tagVerticalPadding);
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

        availableWidth = Math.max(0, availableWidth);
        int childCount = getChildCount();
        childRows = new int[childCount];
        lineCount = 0;

        // With no room or no children, the height is just the padding and lineCount stays zero, so
        // onLayout returns early.
        if (availableWidth <= 0 || childCount == 0) {
            setMeasuredDimension(
                    resolveSize(widthSize, widthMeasureSpec),
                    resolveSize(getPaddingTop() + getPaddingBottom(), heightMeasureSpec)
            );
            return;
        }

        int[] childWidths = new int[childCount];
        int[] childHeights = new int[childCount];
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Every tag is made visible; this layout never hides one.
            child.setVisibility(VISIBLE);
            // Measuring AT_MOST the available width keeps each tag no wider than a row, so a tag
            // always fits on a row by itself.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), LayoutParams.WRAP_CONTENT);
            child.measure(childWidthSpec, childHeightSpec);
            childWidths[i] = child.getMeasuredWidth();
            childHeights[i] = child.getMeasuredHeight();
        }

        lineCount = assignRows(childWidths, availableWidth);

        int[] lineHeights = new int[lineCount];
        for (int i = 0; i < childCount; i++) {
            int row = childRows[i];
            lineHeights[row] = Math.max(lineHeights[row], childHeights[i]);
        }

        // n rows have n-1 gaps; two 20px rows with 4px spacing give 44px before padding is added.
        int totalHeight = Math.max(0, lineCount - 1) * lineSpacing;
        for (int height : lineHeights) {
            totalHeight += height;
        }
        totalHeight += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(
                resolveSize(widthSize, widthMeasureSpec),
                resolveSize(totalHeight, heightMeasureSpec)
        );
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Skips placement when nothing has been measured, or when the children changed after the
        // last measure so that childRows no longer matches them.
        if (lineCount <= 0 || childRows.length != getChildCount()) {
            return;
        }

        int[] lineHeights = new int[lineCount];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = childRows[i];
            lineHeights[row] = Math.max(lineHeights[row], child.getMeasuredHeight());
        }

        int[] lineTops = new int[lineCount];
        // Each row's top is the previous row's top plus that row's tallest child and one line
        // spacing.
        lineTops[0] = getPaddingTop();
        for (int i = 1; i < lineCount; i++) {
            lineTops[i] = lineTops[i - 1] + lineHeights[i - 1] + lineSpacing;
        }

        // Each row has its own x cursor. Children are visited in index order, so when tags 0 and 2
        // share a row, tag 2 sits to the right of tag 0.
        int[] lineLefts = new int[lineCount];
        for (int i = 0; i < lineCount; i++) {
            lineLefts[i] = getPaddingLeft();
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = childRows[i];
            int childLeft = lineLefts[row];
            // A gap is added only when the cursor has already moved off the left padding, meaning
            // the row holds a tag.
            if (childLeft > getPaddingLeft()) {
                childLeft += itemSpacing;
            }
            child.layout(childLeft, lineTops[row], childLeft + child.getMeasuredWidth(), lineTops[row] + child.getMeasuredHeight());
            lineLefts[row] = childLeft + child.getMeasuredWidth();
        }
    }

    /**
     * Fills childRows with a row index per tag (at most three tags) and returns the number of rows used.
     * Tags may be reordered across rows, e.g. the first and third tag sharing a row.
     */
    private int assignRows(int[] childWidths, int availableWidth) {
        int childCount = childWidths.length;
        if (childCount == 1) {
            childRows[0] = 0;
            return 1;
        }

        // Two tags share a row only if both widths plus one spacing fit.
        if (childCount == 2) {
            if (fitsTogether(childWidths[0], childWidths[1], availableWidth)) {
                childRows[0] = 0;
                childRows[1] = 0;
                return 1;
            }

            childRows[0] = 0;
            childRows[1] = 1;
            return 2;
        }

        // Arrangements are tried in a fixed order: all three tags in one row; tags 0 and 1 with
        // tag 2 below; tag 0 above tags 1 and 2; tags 0 and 2 above tag 1; finally one row each.
        // With 100px of room, 4px spacing and widths 40, 70, 50, one row needs 168, 0+1 needs 114,
        // 1+2 needs 124 and 0+2 needs 94, giving rows 0, 1, 0. The long sum cannot overflow int.
        long oneRowWidth = (long) childWidths[0] + childWidths[1] + childWidths[2] + (itemSpacing * 2L);
        if (oneRowWidth <= availableWidth) {
            childRows[0] = 0;
            childRows[1] = 0;
            childRows[2] = 0;
            return 1;
        }

        if (fitsTogether(childWidths[0], childWidths[1], availableWidth)) {
            childRows[0] = 0;
            childRows[1] = 0;
            childRows[2] = 1;
            return 2;
        }

        // Reached, for example, with widths 70, 40, 25 and 100px of room: 0+1 needs 114, but 1+2
        // needs only 69, giving rows 0, 1, 1.
        if (fitsTogether(childWidths[1], childWidths[2], availableWidth)) {
            childRows[0] = 0;
            childRows[1] = 1;
            childRows[2] = 1;
            return 2;
        }

        if (fitsTogether(childWidths[0], childWidths[2], availableWidth)) {
            childRows[0] = 0;
            childRows[1] = 1;
            childRows[2] = 0;
            return 2;
        }

        // When no pair fits, each tag takes its own row in the given order.
        childRows[0] = 0;
        childRows[1] = 1;
        childRows[2] = 2;
        return 3;
    }

    private boolean fitsTogether(int leftWidth, int rightWidth, int availableWidth) {
        // The long cast keeps the sum from overflowing int.
        return (long) leftWidth + itemSpacing + rightWidth <= availableWidth;
    }

    /**
     * Counting code points keeps surrogate pairs whole; text of at most maxCharacters code points
     * is returned unchanged.
     */
    private String truncateByCodePoint(String text, int maxCharacters) {
        if (text.codePointCount(0, text.length()) <= maxCharacters) {
            return text;
        }
        int endIndex = text.offsetByCodePoints(0, maxCharacters);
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
