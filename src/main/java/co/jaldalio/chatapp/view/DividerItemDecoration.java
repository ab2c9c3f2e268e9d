/*
 * Reserves space after every list item except the one at the last adapter position, and paints the
 * divider drawable into that space. getItemOffsets adds the drawable's thickness below each item
 * (vertical) or to its right (horizontal). onDraw then draws at the matching edge of each child's
 * decorated bounds, shifted by the child's translation so the line follows items while they
 * animate. Both methods skip the same last item and use the same thickness, so the reserved gap
 * and the drawn line stay in step.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List divider drawn between items (none after the last one). Orientation 1 is vertical (a line
 * under each item), 0 horizontal (a line right of each item). setMargin insets a vertical list's
 * line from the left and right edges.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * A reused rectangle, so drawing allocates nothing per child per frame.
     */
    private final Rect bounds = new Rect();
    private final int orientation;
    private Drawable divider;
    private int marginLeft;
    private int marginRight;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // If the theme defines no listDivider, divider stays null, and both onDraw and
        // getItemOffsets then do nothing.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        // Null is ignored, and the current drawable is kept.
        if (drawable != null) {
            divider = drawable;
        }
    }

    /**
     * Both margins are in pixels and are used only by the vertical branch of onDraw.
     */
    public void setMargin(int left, int right) {
        marginLeft = left;
        marginRight = right;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        // The last item gets no line; this index is compared with each child's adapter position.
        int last = state.getItemCount() - 1;
        // The canvas state is saved here and restored after the loop.
        c.save();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == last) {
                continue;
            }
            // The decorated bounds include the offset that getItemOffsets added, so the line lands
            // inside that reserved gap.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == VERTICAL) {
                // For example, with a 2px-high drawable and a decorated bottom of 300, the line
                // covers 298 to 300, inset by the padding and margins at both sides.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft() + marginLeft, bottom - thickness(divider.getIntrinsicHeight()),
                        parent.getWidth() - parent.getPaddingRight() - marginRight, bottom);
            } else {
                // This is the same as the vertical case, but the line spans the list's padded
                // height at the child's right edge.
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - thickness(divider.getIntrinsicWidth()), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This uses the same last-item rule as onDraw, so the final item gets no space and no
        // line.
        if (divider == null || parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.setEmpty();
            return;
        }
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, thickness(divider.getIntrinsicHeight()));
        } else {
            outRect.set(0, 0, thickness(divider.getIntrinsicWidth()), 0);
        }
    }

    /** A drawable without an intrinsic size (a plain colour) is drawn one pixel thick. */
    private static int thickness(int intrinsic) {
        return intrinsic > 0 ? intrinsic : 1;
    }
}
