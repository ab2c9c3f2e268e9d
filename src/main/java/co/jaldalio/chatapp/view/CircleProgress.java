/*
 * Draws a progress ring inside the padded content area: setProgress and setText only store their
 * value and post a redraw, and onDraw derives radius, arc and text position from the current size
 * on each draw. The constructor fixes the paints once: a 4 dp stroke for both circles, a round cap
 * on the arc and 12 sp centred text in the arc's colour.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import co.jaldalio.chatapp.R;

/**
 * Upload/compress progress ring: a background circle, a clockwise arc from twelve o'clock for the
 * progress (0 to 100) and a text such as "42%" in the middle.
 */
public class CircleProgress extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Radius from the cpRadius attribute; 0 means use all the room the content area allows.
     */
    private float radius;
    private float progress;
    private String text = "";

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress, defStyleAttr, 0);
        int backgroundColor = a.getColor(R.styleable.CircleProgress_cpBackGroundColor, 0x33FFFFFF);
        int contentColor = a.getColor(R.styleable.CircleProgress_cpContentColorr, Color.WHITE);
        radius = a.getDimension(R.styleable.CircleProgress_cpRadius, 0);
        progress = a.getFloat(R.styleable.CircleProgress_cpProgress, 0);
        a.recycle();

        float stroke = 4 * density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(backgroundColor);
        contentPaint.setStyle(Paint.Style.STROKE);
        contentPaint.setStrokeWidth(stroke);
        contentPaint.setStrokeCap(Paint.Cap.ROUND);
        contentPaint.setColor(contentColor);
        textPaint.setColor(contentColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Progress in percent; values outside 0..100 are clamped. Safe from any thread. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public void setText(String text) {
        // Null is stored as "", so onDraw can test isEmpty without a null check.
        this.text = text == null ? "" : text;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = backgroundPaint.getStrokeWidth();
        // Largest radius whose stroke stays inside the content area: half the smaller side less
        // half the stroke. A 48x48 px view without padding and an 8 px stroke gives 24 - 4 = 20; a
        // larger cpRadius is capped to it.
        float max = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - stroke / 2f;
        float r = radius > 0 ? Math.min(radius, max) : max;
        if (r <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawCircle(cx, cy, r, backgroundPaint);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // -90 degrees is twelve o'clock and each percent is 3.6 degrees, so progress 42 sweeps
        // 151.2 degrees.
        canvas.drawArc(oval, -90, progress * 3.6f, false, contentPaint);
        if (!text.isEmpty()) {
            // Caps the text at 60% of the radius so it fits inside the ring; the paint keeps the
            // reduced size for later draws.
            textPaint.setTextSize(Math.min(textPaint.getTextSize(), r * 0.6f));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down until the glyphs are centred: with ascent -11 and descent 3 the baseline sits 4
            // px below cy.
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }
}
