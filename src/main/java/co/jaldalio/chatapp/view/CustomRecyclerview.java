/*
 * RecyclerView that, during each touch gesture, tells the nearest NestedViewPager ancestor whether
 * to stop its own paging. dispatchTouchEvent records the down point, compares every move against
 * it, and calls setNoScroll, which climbs the parent chain to find the pager. Horizontal-dominant
 * moves lock the pager; vertical moves and finger lift release it.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义RecyclerView
 * 用于处理滑动冲突
 */
public class CustomRecyclerview extends RecyclerView {
    /**
     * Down-point coordinates; every move is measured against these, not against the previous move.
     */
    private float x1,y1;
    private ViewParent mViewParent;     //向上查找NestedViewPager时当前所在的上级控件
    private int mLastX = 0;
    private int mLastY = 0;
    private boolean isScroll = false;

    public CustomRecyclerview(Context context) {
        super(context);
    }

    public CustomRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each event first releases the pager, so the lock holds only while move events keep being
        // horizontal.
        setNoScroll(false); //默认允许外层NestedViewPager滑动

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                y1 = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:{
                float x2 = event.getX();
                float y2 = event.getY();
                //判断是左右滑还是上下滑动
                //仅在左右滑动的情况下禁止外层NestedViewPager滑动
                if(Math.abs(x2-x1) >= Math.abs(y2-y1)) {
                    // Ties count as horizontal: a move of dx 30, dy 30 locks the pager, while dx
                    // 10, dy 40 releases it.
                    setNoScroll(true);
                } else {
                    setNoScroll(false);
                }
                break;
            }case MotionEvent.ACTION_UP:{
                // Resets the down point so a stale start cannot affect the next gesture.
                x1 = y1 = 0;
                setNoScroll(false);
            }
        }

        // The event always continues through normal RecyclerView dispatch; toggling the pager
        // consumes nothing.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 判断本Custom对应的上级控件，如果处于NestedViewPager的容器当中就对其进行一定处理（调用禁止滑动或允许滑动方法）
     */
    private void setNoScroll(boolean noScroll){
        // mViewParent tracks the climb and is cleared once it ends, so each call starts from the
        // direct parent. The method recurses until it reaches a NestedViewPager or the top.
        if (mViewParent == null) {
            mViewParent = getParent();
        } else {
            mViewParent = mViewParent.getParent();
        }
        if (mViewParent instanceof NestedViewPager) {
            NestedViewPager viewPager = (NestedViewPager) mViewParent;
            viewPager.setNoScroll(noScroll);
            mViewParent = null;
        } else if (mViewParent != null) {
            // With no NestedViewPager above, the climb stops once getParent returns null, leaving
            // mViewParent null for the next call.
            setNoScroll(noScroll);
        }
    }
}
