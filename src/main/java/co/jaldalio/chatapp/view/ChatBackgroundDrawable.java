/*
 * Paints a diagonal linear gradient across the bounds, then overlays a white elliptical radial
 * gradient that is clear in the middle and turns opaque white toward its rim. onBoundsChange
 * builds both shaders from the current size, so draw only fills the bounds twice with the prepared
 * paints.
 */
package co.jaldalio.chatapp.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class ChatBackgroundDrawable extends Drawable {
    private final Paint linearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint radialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        float w = bounds.width();
        float h = bounds.height();
        // With zero width or height, the shaders from the previous bounds are left in place.
        if (w <= 0 || h <= 0) return;

        LinearGradient linear = new LinearGradient(
                bounds.left + w * 0.66f,
                bounds.top + h * 0.18f,
                bounds.left + w * 0.32f,
                bounds.top + h * 0.82f,
                0xFFEBF9FF,
                0xFFEEF0FF,
                Shader.TileMode.CLAMP
        );
        linearPaint.setShader(linear);

        // The radial gradient is built as a circle at the origin with a radius of 1.02 times the
        // width. The matrix below squashes it vertically to 0.41 times the height and moves it to
        // the center of the bounds; for example, w=1000 and h=2000 give radius 1020 and sy =
        // 820/1020 ≈ 0.80.
        float maxRadius = w * 1.02f;
        RadialGradient radial = new RadialGradient(
                0f,
                0f,
                maxRadius,
                new int[]{0x00FFFFFF, 0x00FFFFFF, 0xFFFFFFFF},
                new float[]{0f, 0.37f, 1f},
                Shader.TileMode.CLAMP
        );

        Matrix m = new Matrix();
        float sx = 1f;
        float sy = (h * 0.41f) / maxRadius;
        m.setScale(sx, sy);
        // postTranslate applies after the scale, so the scale acts about the origin and only then
        // is the ellipse moved to the center; the other order would scale the offset too.
        m.postTranslate(bounds.left + w * 0.5f, bounds.top + h * 0.5f);
        radial.setLocalMatrix(m);
        radialPaint.setShader(radial);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The radial overlay must draw after the linear fill so that its white rim covers it.
        canvas.drawRect(b, linearPaint);
        canvas.drawRect(b, radialPaint);
    }

    @Override public void setAlpha(int alpha) { linearPaint.setAlpha(alpha); radialPaint.setAlpha(alpha); invalidateSelf(); }
    @Override public void setColorFilter(ColorFilter colorFilter) { linearPaint.setColorFilter(colorFilter); radialPaint.setColorFilter(colorFilter); invalidateSelf(); }
    @Override public int getOpacity() { return android.graphics.PixelFormat.OPAQUE; }
}
