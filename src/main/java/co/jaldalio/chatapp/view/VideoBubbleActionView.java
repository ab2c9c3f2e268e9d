/*
 * Draws a round progress control centered in the view, entirely in onDraw, from two pieces of
 * state: mode decides whether anything is drawn and which icon, and progress decides how far the
 * ring is filled. Both setters invalidate, so callers only need to update the values.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay on an image or video bubble that is being sent. Mode 0 draws nothing; mode 1
 * (uploading) shows a dimmed disc with the upload progress ring and a pause sign; mode 2 (paused)
 * shows the ring with a play sign to resume.
 */
public class VideoBubbleActionView extends View {
    private static final int MODE_UPLOADING = 1;
    private static final int MODE_PAUSED = 2;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path triangle = new Path();
    private final float density;
    private int mode;
    private int progress;

    public VideoBubbleActionView(Context context) {
        this(context, null);
    }

    public VideoBubbleActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoBubbleActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        discPaint.setColor(0x80000000);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(0x4DFFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(Color.WHITE);
        iconPaint.setColor(Color.WHITE);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** Upload progress in percent. */
    public void setProgress(int progress) {
        // Values outside 0..100 are clamped, so the arc never sweeps past a full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any value other than the two constants leaves the view blank.
        if (mode != MODE_UPLOADING && mode != MODE_PAUSED) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Disc radius is half the smaller side less 2dp, capped at 24dp; a 40dp view gives 20 − 2
        // = 18dp, and a view too small for a positive radius draws nothing.
        float r = Math.min(Math.min(getWidth(), getHeight()) / 2f - 2 * density, 24 * density);
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, discPaint);
        // The ring sits one stroke width inside the disc, so its 3dp stroke, centered on the ring
        // radius, stays within the disc.
        float ring = r - ringPaint.getStrokeWidth();
        oval.set(cx - ring, cy - ring, cx + ring, cy + ring);
        canvas.drawCircle(cx, cy, ring, trackPaint);
        // Starts at the top (−90 degrees) and sweeps clockwise 3.6 degrees per percent, so 50
        // gives a half circle.
        canvas.drawArc(oval, -90, progress * 3.6f, false, ringPaint);
        // Icons scale with the disc: s, half the icon height, is 35 percent of the radius.
        float s = r * 0.35f;
        if (mode == MODE_UPLOADING) {
            // Pause sign: two bars 0.45 s wide whose outer edges are 0.75 s from the center, each
            // 2 s tall.
            float bar = s * 0.45f;
            canvas.drawRect(cx - s * 0.75f, cy - s, cx - s * 0.75f + bar, cy + s, iconPaint);
            canvas.drawRect(cx + s * 0.75f - bar, cy - s, cx + s * 0.75f, cy + s, iconPaint);
        } else {
            triangle.reset();
            // Play sign: a triangle pointing right, from 0.6 s left of the center to s right of
            // it.
            triangle.moveTo(cx - s * 0.6f, cy - s);
            triangle.lineTo(cx + s, cy);
            triangle.lineTo(cx - s * 0.6f, cy + s);
            triangle.close();
            canvas.drawPath(triangle, iconPaint);
        }
    }
}
