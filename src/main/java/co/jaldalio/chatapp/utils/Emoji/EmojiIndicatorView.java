package co.jaldalio.chatapp.utils.Emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of page dots under the emoji and plus panels; the dot of the current page is darker.
 */
public class EmojiIndicatorView extends LinearLayout {

    private static final int DOT_DP = 6;
    private static final int GAP_DP = 4;
    private static final int COLOR_NORMAL = Color.parseColor("#D8D8D8");
    private static final int COLOR_SELECTED = Color.parseColor("#8E8E92");

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** One dot per page, the first one selected; no dots for fewer than two pages. */
    public void initIndicator(int count) {
        removeAllViews();
        if (count < 2) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int size = Math.round(DOT_DP * density);
        int gap = Math.round(GAP_DP * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = gap;
            lp.rightMargin = gap;
            dot.setLayoutParams(lp);
            dot.setBackground(dotDrawable(i == 0));
            addView(dot);
        }
    }

    /** Moves the selection from page start to page next. */
    public void playByStartPointToNext(int startPosition, int nextPosition) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(dotDrawable(i == nextPosition));
        }
    }

    private static GradientDrawable dotDrawable(boolean selected) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        return dot;
    }
}
