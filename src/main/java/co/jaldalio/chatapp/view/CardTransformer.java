/*
 * Scales ViewPager pages vertically, so the centered page is full height and neighbouring pages
 * shrink toward 85% as they move one page away.
 */
package co.jaldalio.chatapp.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 卡片效果的PageTransformer
 */
public class CardTransformer implements ViewPager.PageTransformer {
    
    private static final float MIN_SCALE = 0.85f;
    private static final float MAX_SCALE = 1f;
    
    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            // 左侧不可见页面
            page.setScaleY(MIN_SCALE);
        } else if (position == 0) {
            // 当前页面
            page.setScaleY(MAX_SCALE);
        } else if (position <= 1) {
            // 相邻页面
            float scale = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
            // At position 0.5 the scale is 0.85 + 0.15 × 0.5 = 0.925; negative positions use their
            // absolute value in the same way.
            page.setScaleY(scale);
        } else {
            // 右侧不可见页面
            page.setScaleY(MIN_SCALE);
        }
    }
}
