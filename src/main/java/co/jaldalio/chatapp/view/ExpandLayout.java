/*
 * Stacks a text view and a toggle line beneath it, both built in code. setText stores the text and
 * the wanted state and flags a relayout. The next onMeasure measures the text unfolded, and only
 * when it runs past maxCollapsedLines does it cap the lines (when folded), label and show the
 * toggle, and measure again. A tap on the toggle goes to the listener if one was set; otherwise
 * the view flips its own state.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;

/**
 * Moment text that folds to maxCollapsedLines lines. When the text is longer, a toggle line under
 * it reads expandText (folded) or collapseText (unfolded); tapping it calls the listener, whose
 * owner flips its stored state and calls {@link #setText} again.
 */
public class ExpandLayout extends LinearLayout {
    private final TextView etvContent;
    private final TextView tvToggle;
    private final int maxCollapsedLines;
    private final String expandText;
    private final String collapseText;
    private boolean expanded;
    /**
     * Set by setText and cleared by the next measure, so later measures (during scrolling, say)
     * keep the current line cap and toggle without redoing the two passes.
     */
    private boolean relayout;
    private OnExpandListener listener;

    public interface OnExpandListener {
        void expandChange();
    }

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandLayout, defStyleAttr, 0);
        // The collapsed line count defaults to 6.
        maxCollapsedLines = a.getInt(R.styleable.ExpandLayout_maxCollapsedLines, 6);
        String expand = a.getString(R.styleable.ExpandLayout_expandText);
        String collapse = a.getString(R.styleable.ExpandLayout_collapseText);
        String ellipsize = a.getString(R.styleable.ExpandLayout_ellipsizeText);
        int contentColor = a.getColor(R.styleable.ExpandLayout_contentTextColor, 0xFF0D0E0F);
        // Default sizes are in sp turned into pixels and then applied as pixels; at scaledDensity
        // 3, 15sp is 45px.
        float contentSize = a.getDimension(R.styleable.ExpandLayout_contentTextSize, 15 * sp);
        int toggleColor = a.getColor(R.styleable.ExpandLayout_expandCollapseTextColor, 0xFF2587FF);
        float toggleSize = a.getDimension(R.styleable.ExpandLayout_expandCollapseTextSize, 14 * sp);
        int toggleGravity = a.getInt(R.styleable.ExpandLayout_expandCollapseTextGravity, 0);
        int middlePadding = a.getDimensionPixelSize(R.styleable.ExpandLayout_middlePadding, 0);
        a.recycle();
        // A missing or empty expandText falls back to a fixed literal, while collapseText falls
        // back to a string resource.
        expandText = TextUtils.isEmpty(expand) ? "Expand" : expand;
        collapseText = TextUtils.isEmpty(collapse) ? getResources().getString(R.string.collapse) : collapse;

        etvContent = new TextView(context);
        etvContent.setTextColor(contentColor);
        etvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        // Only the end ellipsis is available on a TextView; any ellipsizeText asks for it.
        etvContent.setEllipsize(ellipsize == null ? null : TextUtils.TruncateAt.END);
        addView(etvContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tvToggle = new TextView(context);
        tvToggle.setTextColor(toggleColor);
        tvToggle.setTextSize(TypedValue.COMPLEX_UNIT_PX, toggleSize);
        tvToggle.setPadding(0, middlePadding, 0, 0);
        tvToggle.setVisibility(GONE);
        LayoutParams toggleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 0 start, 1 end, 2 centre.
        toggleParams.gravity = toggleGravity == 1 ? Gravity.END : toggleGravity == 2 ? Gravity.CENTER_HORIZONTAL : Gravity.START;
        addView(tvToggle, toggleParams);
        tvToggle.setOnClickListener(v -> {
            if (listener != null) {
                listener.expandChange();
            } else {
                // Without a listener, the view re-applies its own text with the opposite state and
                // keeps the listener null, so later taps toggle the same way.
                setText(etvContent.getText(), !expanded, null);
            }
        });
    }

    /** The text view, so callers can build emoji spans at its size or set a movement method. */
    public TextView getEtvContent() {
        return etvContent;
    }

    /**
     * Each call replaces the listener, and null switches the toggle to flipping the state by
     * itself.
     */
    public void setText(CharSequence text, boolean expanded, OnExpandListener listener) {
        this.expanded = expanded;
        this.listener = listener;
        relayout = true;
        etvContent.setText(text);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A normal measure is used unless new text is waiting. While the view is gone the flag
        // stays set, so the fold is worked out once it is visible.
        if (!relayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        // First pass with every line, to learn whether the text needs folding at all.
        tvToggle.setVisibility(GONE);
        etvContent.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With the default of 6, a five-line text shows in full and has no toggle; a nine-line
        // folded text is capped at 6 lines and its toggle reads expandText.
        if (etvContent.getLineCount() <= maxCollapsedLines) {
            return;
        }
        if (!expanded) {
            // Expanded text keeps the unlimited line count set above, but still shows the toggle
            // reading collapseText.
            etvContent.setMaxLines(maxCollapsedLines);
        }
        tvToggle.setText(expanded ? collapseText : expandText);
        tvToggle.setVisibility(VISIBLE);
        // Measuring again is needed because the line cap and the toggle's visibility both change
        // the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
