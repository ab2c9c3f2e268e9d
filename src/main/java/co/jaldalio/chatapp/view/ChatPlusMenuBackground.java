/*
 * Draws only a blurred, rounded shadow rectangle, inset from the bounds by fixed dp paddings and
 * shifted downward, to sit behind a menu card. The constructor converts all sizes to pixels once,
 * using the density passed in.
 */
package co.jaldalio.chatapp.view;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ChatPlusMenuBackground extends Drawable {

    // 大卡片スタイルの dp 定数
    public static final int CARD_WIDTH_DP    = 200;
    public static final int PAD_HORIZONTAL_DP = 36;
    public static final int PAD_TOP_DP       = 28;
    public static final int PAD_BOTTOM_DP    = 48;

    private final Paint  shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF  shadowRect  = new RectF();

    private final float insetH;
    private final float insetTop;
    private final float insetBottom;
    private final float radius;
    private final float offsetY;

    /**
     * With density 3 this gives 108px side insets, an 84px top inset, a 144px bottom inset and a
     * 24px downward shift.
     */
    public ChatPlusMenuBackground(float density) {
        insetH      = PAD_HORIZONTAL_DP * density;
        insetTop    = PAD_TOP_DP * density;
        insetBottom = PAD_BOTTOM_DP * density;
        radius      = 16f * density;
        offsetY     = 8f * density;
        shadowPaint.setColor(0x40000000);
        // The blur spreads the shadow about 24dp past the rectangle's edges, within the room the
        // insets leave.
        shadowPaint.setMaskFilter(new BlurMaskFilter(density * 24f, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // With bounds 0,0,600,600 at density 3, the shadow spans 108,108 to 492,480. The offset
        // moves top and bottom by the same amount, so the shadow keeps its height.
        shadowRect.set(
                b.left + insetH,
                b.top + insetTop + offsetY,
                b.right - insetH,
                b.bottom - insetBottom + offsetY);
        canvas.drawRoundRect(shadowRect, radius, radius, shadowPaint);
    }

    @Override public void setAlpha(int alpha) { shadowPaint.setAlpha(alpha); invalidateSelf(); }
    @Override public void setColorFilter(ColorFilter cf) { shadowPaint.setColorFilter(cf); invalidateSelf(); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
