/*
 * Draws a progress ring whose setters store their value and post a redraw, while onDraw derives
 * all geometry from the current size; it centres on the whole view, without padding, and scales
 * progress against a configurable maxProgress. Stroke width, colours, text and text size come from
 * attributes with defaults. The optional sweep-gradient shader is built in onSizeChanged, because
 * its centre depends on the view's size.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import co.jaldalio.chatapp.R;

/**
 * Download progress ring with a centred label. The arc runs clockwise from twelve o'clock over
 * progress / maxProgress of the circle; with "gradient" set it is painted with the colours of
 * gradientColorArray.
 */
public class CircularProgressBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Above 0 once the constructor has run, since onDraw divides by it.
     */
    private int maxProgress;
    private int progress;
    private float radius;
    /**
     * Null or empty draws no label.
     */
    private String text;
    private boolean gradient;
    /**
     * Colours read from the gradientColorArray resource; null when the attribute is absent.
     */
    private int[] gradientColors;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, defStyleAttr, 0);
        maxProgress = a.getInt(R.styleable.CircularProgressBar_maxProgress, 100);
        progress = a.getInt(R.styleable.CircularProgressBar_progress, 0);
        radius = a.getDimension(R.styleable.CircularProgressBar_radius, 0);
        float strokeWidth = a.getDimension(R.styleable.CircularProgressBar_strokeWidth, 4 * density);
        int progressColor = a.getColor(R.styleable.CircularProgressBar_progressbarColor, Color.WHITE);
        int backgroundColor = a.getColor(R.styleable.CircularProgressBar_progressbarBackgroundColor, 0x4DFFFFFF);
        text = a.getString(R.styleable.CircularProgressBar_text);
        int textColor = a.getColor(R.styleable.CircularProgressBar_textColor, Color.WHITE);
        float textSize = a.getDimension(R.styleable.CircularProgressBar_textSize, 12 * getResources().getDisplayMetrics().scaledDensity);
        gradient = a.getBoolean(R.styleable.CircularProgressBar_gradient, false);
        int colorsId = a.getResourceId(R.styleable.CircularProgressBar_gradientColorArray, 0);
        a.recycle();
        if (colorsId != 0) {
            gradientColors = getResources().getIntArray(colorsId);
        }
        // A zero or negative attribute falls back to 100, keeping the division in onDraw defined.
        if (maxProgress <= 0) {
            maxProgress = 100;
        }

        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamped to 0..maxProgress; postInvalidate allows this to be called from a background
        // download thread.
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A sweep gradient needs at least two colours; with fewer, or without the gradient flag,
        // the arc keeps the plain progressbarColor. Passing null positions spreads the colours
        // evenly round the circle.
        if (gradient && gradientColors != null && gradientColors.length > 1) {
            SweepGradient shader = new SweepGradient(w / 2f, h / 2f, gradientColors, null);
            Matrix matrix = new Matrix();
            // The sweep starts at three o'clock; turning it back 90 degrees starts it with the arc.
            matrix.setRotate(-90, w / 2f, h / 2f);
            shader.setLocalMatrix(matrix);
            progressPaint.setShader(shader);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = progressPaint.getStrokeWidth();
        // Radius that keeps the whole stroke inside the view, padding not considered: 100x80 px
        // with a 10 px stroke gives 40 - 5 = 35.
        float max = Math.min(getWidth(), getHeight()) / 2f - stroke / 2f;
        float r = radius > 0 ? Math.min(radius, max) : max;
        if (r <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, r, backgroundPaint);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // Multiplying by 360f first keeps the sweep in float: progress 30 of 120 sweeps 90
        // degrees, where 30 / 120 in int would be 0.
        canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, progressPaint);
        if (text != null && !text.isEmpty()) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent lowers the baseline
            // until the text is vertically centred on cy.
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }
}
