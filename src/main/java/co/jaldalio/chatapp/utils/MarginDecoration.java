/*
 * Gives every RecyclerView item a 10dp offset on its left, top and right and none at the bottom,
 * converting dp to pixels once in the constructor.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public MarginDecoration(Context context) {
        margin = DensityUtil.dip2px(context, 10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin,0);

    }
}
