/*
 * Holds up to three distinct, non-empty tag strings and shows each one as a tappable chip that
 * removes its tag when tapped. Every add or remove rebuilds all child views from the tags list,
 * hides the layout when it is empty and hands the listener a copy of the list. onMeasure and
 * onLayout use the same rule to wrap chips into rows with dp(8) gaps, so the measured height
 * matches the rows that are actually placed.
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

import java.util.ArrayList;
import java.util.List;

public class CommunityApplyTagLayout extends ViewGroup {
    public interface OnTagsChangedListener {
        void onTagsChanged(List<String> tags);
    }

    /**
     * The only source of truth: child views are rebuilt from it in insertion order.
     */
    private final List<String> tags = new ArrayList<>();
    /**
     * Field initializers run after the super constructor, so getResources is already usable in dp.
     */
    private final int horizontalSpacing = dp(8);
    private final int verticalSpacing = dp(8);
    private OnTagsChangedListener listener;

    public CommunityApplyTagLayout(Context context) {
        this(context, null);
    }

    public CommunityApplyTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityApplyTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starts hidden because there are no tags yet; rebuildViews makes it visible.
        setVisibility(GONE);
    }

    public void setOnTagsChangedListener(OnTagsChangedListener listener) {
        this.listener = listener;
    }

    public void addTag(String tag) {
        // Null or empty text, a fourth tag and duplicates are ignored without notifying the
        // listener.
        if (TextUtils.isEmpty(tag) || tags.size() >= 3 || containsTag(tag)) {
            return;
        }
        tags.add(tag);
        rebuildViews();
    }

    public boolean containsTag(String tag) {
        for (String saved : tags) {
            // TextUtils.equals is null-safe, and matching is case-sensitive, so "Java" and "java"
            // can both be added.
            if (TextUtils.equals(saved, tag)) {
                return true;
            }
        }
        return false;
    }

    public List<String> getTags() {
        // A copy, so callers and the listener cannot change the internal list.
        return new ArrayList<>(tags);
    }

    private void removeTag(String tag) {
        // Tags are unique, so this removes exactly one entry.
        tags.remove(tag);
        rebuildViews();
    }

    private void rebuildViews() {
        removeAllViews();
        for (String tag : tags) {
            TextView chip = new TextView(getContext());
            // The chip shows the tag followed by an ×, while the content description set below
            // holds only the bare tag.
            chip.setText(tag + "  ×");
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setTextColor(Color.parseColor("#070808"));
            chip.setGravity(Gravity.CENTER);
            chip.setSingleLine(true);
            chip.setMinHeight(dp(30));
            chip.setPadding(dp(12), dp(4), dp(12), dp(4));
            chip.setBackgroundResource(R.drawable.shape_community_apply_tag);
            chip.setContentDescription(tag);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal is by the captured tag value, not by position.
                    removeTag(tag);
                }
            });
            addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setVisibility(tags.isEmpty() ? GONE : VISIBLE);
        requestLayout();
        // The listener runs after the views are rebuilt, on both add and remove.
        if (listener != null) {
            listener.onTagsChanged(getTags());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int availableWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        int currentLineWidth = 0;
        int currentLineHeight = 0;
        int lineTop = 0;
        int measuredWidth = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each chip's width is capped at the row's content width.
            child.measure(
                    MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), LayoutParams.WRAP_CONTENT)
            );

            // The first chip on a row has no leading gap.
            int nextWidth = currentLineWidth == 0
                    ? child.getMeasuredWidth()
                    : currentLineWidth + horizontalSpacing + child.getMeasuredWidth();
            // A row wraps only when it already holds a chip, so an oversized chip takes its own
            // row. Example with 8 px spacing and a 200 px width: chips of 90, 80 and 60 px give
            // 90, then 178, then 246 > 200, so the 60 px chip starts row two.
            if (currentLineWidth > 0 && nextWidth > availableWidth) {
                measuredWidth = Math.max(measuredWidth, currentLineWidth);
                lineTop += currentLineHeight + verticalSpacing;
                currentLineWidth = child.getMeasuredWidth();
                currentLineHeight = child.getMeasuredHeight();
            } else {
                currentLineWidth = nextWidth;
                currentLineHeight = Math.max(currentLineHeight, child.getMeasuredHeight());
            }
        }

        // Counts the last row, which the loop never closes.
        measuredWidth = Math.max(measuredWidth, currentLineWidth);
        int desiredWidth = measuredWidth + getPaddingLeft() + getPaddingRight();
        int desiredHeight = lineTop + currentLineHeight + getPaddingTop() + getPaddingBottom();
        // An exact width is kept as given; otherwise resolveSize clamps the desired width to the
        // AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize(desiredWidth, widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Despite its name, this is the content width inside the padding, compared against the
        // same row width that onMeasure used.
        int contentRight = right - left - getPaddingLeft() - getPaddingRight();
        int startX = getPaddingLeft();
        int startY = getPaddingTop();
        int currentLineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int gap = startX == getPaddingLeft() ? 0 : horizontalSpacing;
            // Same wrap test as onMeasure, so a new row starts only after at least one chip has
            // been placed on the current row.
            if (startX != getPaddingLeft() && startX - getPaddingLeft() + gap + child.getMeasuredWidth() > contentRight) {
                startX = getPaddingLeft();
                startY += currentLineHeight + verticalSpacing;
                currentLineHeight = 0;
                gap = 0;
            }

            int childLeft = startX + gap;
            child.layout(childLeft, startY, childLeft + child.getMeasuredWidth(), startY + child.getMeasuredHeight());
            startX = childLeft + child.getMeasuredWidth();
            currentLineHeight = Math.max(currentLineHeight, child.getMeasuredHeight());
        }
    }

    private int dp(int value) {
        // Rounds dip to pixels, e.g. dp(8) is 16 px at a density of 2.0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
