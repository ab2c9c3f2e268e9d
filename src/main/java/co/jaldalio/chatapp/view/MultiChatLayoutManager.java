package co.jaldalio.chatapp.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid for a group video call: n tiles are laid out in ceil(sqrt(n)) columns of square cells that
 * fill the width (1 tile takes the whole area, 2 to 4 a 2x2 grid, 5 to 9 a 3x3 grid, ...). The
 * rows are centred vertically and an incomplete last row is centred horizontally. Nothing scrolls.
 */
public class MultiChatLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (count == 0 || width <= 0) {
            return;
        }
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count / (double) columns);
        int cell = height > 0 ? Math.min(width / columns, height / rows) : width / columns;
        int top = getPaddingTop() + Math.max(0, (height - cell * rows) / 2);
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int column = i % columns;
            int inRow = Math.min(columns, count - row * columns);
            int left = getPaddingLeft() + (width - cell * inRow) / 2 + column * cell;
            View child = recycler.getViewForPosition(i);
            addView(child);
            int spec = View.MeasureSpec.makeMeasureSpec(cell, View.MeasureSpec.EXACTLY);
            child.measure(spec, spec);
            layoutDecorated(child, left, top + row * cell, left + cell, top + (row + 1) * cell);
        }
    }
}
