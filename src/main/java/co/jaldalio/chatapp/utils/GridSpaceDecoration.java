/*
 * Spaces grid items evenly in a RecyclerView whose layout manager must be a GridLayoutManager. The
 * gap is converted from dp to px once, in the constructor.
 */
package co.jaldalio.chatapp.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private int space;

    /**
     * @param pixel 传入dp转换成px
     */
    public GridSpaceDecoration(int pixel) {
        this.space = dp2px(pixel);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        if (childAdapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // The cast throws ClassCastException under any other layout manager, and the column
        // assumes each item takes one span.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = childAdapterPosition % spanCount;
        if (spanCount <= 1) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = space;
        } else {
            // With space 30 and 3 spans, columns get left/right 30/10, 20/20 and 10/30, so each
            // inner gap is 30 and both outer edges are 30.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            outRect.top = 0;
            outRect.bottom = space;
        }
    }

    /**
     * Uses the system display metrics, not the activity's, and truncates the float result toward
     * zero.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
