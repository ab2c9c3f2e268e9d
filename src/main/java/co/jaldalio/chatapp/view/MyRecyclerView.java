/*
 * A RecyclerView that refuses touch events landing in the rightmost 50 pixels of its measured
 * width, so its own touch handling ignores that strip. It also stores the width and height sizes
 * taken from the measure specs it is given.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    private int width, height;

    public MyRecyclerView(@NonNull Context context) {
        super(context,null);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // These are the sizes carried by the specs, which can differ from getMeasuredWidth/Height
        // when a spec is not EXACTLY.
        width = View.MeasureSpec.getSize(widthSpec);
        height = View.MeasureSpec.getSize(heightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With a measured width of 1080, any event with x above 1030 returns false before
        // RecyclerView's own handling runs.
        if(e.getX() >  getMeasuredWidth() - 50){
            return false;
        }
        return super.onTouchEvent(e);
    }
}
