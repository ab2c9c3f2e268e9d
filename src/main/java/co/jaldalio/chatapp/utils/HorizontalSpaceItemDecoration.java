/*
 * Spaces items in a horizontal RecyclerView: a fixed right gap follows each item, and a separate
 * left inset goes before the first.
 */
package co.jaldalio.chatapp.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spaceWidth;
    private int spaceTop;

    public HorizontalSpaceItemDecoration(int spaceWidth, int spaceTop) {
        this.spaceWidth = spaceWidth;
        this.spaceTop = spaceTop;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // spaceTop is used here as the left inset of position 0 only; a view with no adapter
        // position gets just the right gap.
        if (itemPosition == 0) {
            outRect.left = spaceTop;
        }
        outRect.right = spaceWidth;
    }
}
