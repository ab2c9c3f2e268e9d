/*
 * Caps the measured width of the RecyclerView using this layout manager at 185 dp, converted to
 * pixels by DensityUtil.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import co.jaldalio.chatapp.utils.DensityUtil;

/**
 *  自定义LinearLayoutManager
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private int maxWidth;
    public CustomLinearLayoutManager(Context context) {
        super(context);
        maxWidth = DensityUtil.dip2px(context,185);

    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
        // The parent's width spec is discarded; with AT_MOST the width follows the children's
        // bounds but is clipped to maxWidth, even when the parent offered more.
        super.setMeasuredDimension(childrenBounds, View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), hSpec);
    }
}
