/*
 * Draws one filled oval as a header background; onSizeChanged computes its bounds for each new
 * size and onDraw only paints the stored rectangle.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 红包详情页 Header 背景：按 390 设计宽度等比缩放的椭圆（rx=391.5 ry=296），
 * 水平居中、底边贴住视图底部，填充 #ff3c48。
 */
public class RedPacketDetailHeaderView extends View {

    private static final float DESIGN_W = 390f;
    private static final float RX = 391.5f;
    private static final float RY = 296f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RedPacketDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF3C48);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float density = getResources().getDisplayMetrics().density;
        // Density cancels out, so rx is 391.5 * w / 390; a 1080 px wide view gets rx ≈ 1084 and ry
        // ≈ 820, an oval about twice the view's width.
        float scale = w / (DESIGN_W * density);
        float rx = RX * density * scale;
        float ry = RY * density * scale;
        float cx = w / 2f;
        // 椭圆底边贴住视图底部，宽度超出视图的部分被裁掉
        oval.set(cx - rx, h - ry * 2f, cx + rx, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval stays empty until the first size change sets its bounds.
        canvas.drawOval(oval, paint);
    }
}
