/*
 * Draws a horizontal track of evenly spaced ticks with labels above its two ends, an optional
 * label over the standard tick, and a round slider. The constructor reads every style attribute
 * once into final fields. The helpers lineStart, lineEnd and lineY recompute the track geometry
 * from the current size and padding on each call, so onDraw and onTouchEvent always agree. While
 * the finger is down, the slider follows the clamped finger x. On release, that x is rounded to a
 * tick and passed to setSliderGrade, which clamps, redraws and notifies, so programmatic and touch
 * choices reach the listener the same way.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import co.jaldalio.chatapp.R;

/**
 * Font size slider: a line with totalGrade ticks from a small "A" (minSize) to a large "A"
 * (maxSize), the middle text over the standardGrade tick, and a round slider that snaps to the
 * nearest tick when released. Grades are numbered from 1 on the slider; the listener receives the
 * chosen grade counted from 0 and its text size in sp, evenly spaced from minSize to maxSize.
 */
public class FontResizeView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp and per sp, captured at construction; dp-based defaults and sp text sizes are
     * converted with these fixed factors.
     */
    private final float density;
    private final float scaledDensity;

    private final int totalGrade;
    private final int standardGrade;
    private final float minSize;
    private final float maxSize;
    private final String leftText;
    private final String middleText;
    private final String rightText;
    private final int leftTextColor;
    private final int middleTextColor;
    private final int rightTextColor;
    /**
     * Preferred track length in pixels; the default 0 means use all the width left after padding
     * and a slider radius on each side (see lineLength).
     */
    private final float horizontalLineLength;
    private final float verticalLineLength;
    private final float sliderRadius;

    /**
     * Selected tick counted from 1, kept within 1..totalGrade by setSliderGrade.
     */
    private int grade = 1;
    /**
     * While dragging is true, onDraw places the slider at sliderX (the finger x, already clamped
     * to the track) instead of on a tick.
     */
    private boolean dragging;
    private float sliderX;
    private OnFontChangeListener listener;

    public interface OnFontChangeListener {
        void onFontChange(float textSize, int grade);
    }

    public FontResizeView(Context context) {
        this(context, null);
    }

    public FontResizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontResizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontResizeView, defStyleAttr, 0);
        // At least two grades are kept because the tick spacing and sizeOf divide by totalGrade -
        // 1, which would be zero for a single grade.
        totalGrade = Math.max(2, a.getInt(R.styleable.FontResizeView_totalGrade, 6));
        // Clamped into 1..totalGrade; for example a standardGrade of 9 with 6 grades becomes 6,
        // and 0 becomes 1.
        standardGrade = Math.max(1, Math.min(totalGrade, a.getInt(R.styleable.FontResizeView_standardGrade, 2)));
        // Sizes stay in sp here and are turned into pixels only when text is drawn.
        minSize = readSp(a, R.styleable.FontResizeView_minSize, 14, dm);
        maxSize = readSp(a, R.styleable.FontResizeView_maxSize, 23, dm);
        leftText = text(a.getString(R.styleable.FontResizeView_leftText), "A");
        middleText = text(a.getString(R.styleable.FontResizeView_middleText), "");
        rightText = text(a.getString(R.styleable.FontResizeView_rightText), "A");
        leftTextColor = a.getColor(R.styleable.FontResizeView_leftTextColor, Color.BLACK);
        middleTextColor = a.getColor(R.styleable.FontResizeView_middleTextColor, Color.BLACK);
        rightTextColor = a.getColor(R.styleable.FontResizeView_rightTextColor, Color.BLACK);
        linePaint.setColor(a.getColor(R.styleable.FontResizeView_lineColor, 0xFFC3C3C7));
        linePaint.setStrokeWidth(a.getDimension(R.styleable.FontResizeView_lineStrokeWidth, density));
        horizontalLineLength = a.getDimension(R.styleable.FontResizeView_horizontalLineLength, 0);
        verticalLineLength = a.getDimension(R.styleable.FontResizeView_verticalLineLength, 8 * density);
        sliderRadius = a.getDimension(R.styleable.FontResizeView_sliderRadius, 12 * density);
        sliderPaint.setColor(a.getColor(R.styleable.FontResizeView_sliderColor, Color.WHITE));
        int shadowColor = a.getColor(R.styleable.FontResizeView_sliderShadowColor, 0x40000000);
        // The shadow colour is held in a local so it can be applied after the TypedArray is
        // recycled.
        a.recycle();
        sliderPaint.setShadowLayer(3 * density, 0, density, shadowColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The start position is set directly, without notifyChange, so no callback fires during
        // construction.
        grade = standardGrade;
    }

    public void setOnFontChangeListener(OnFontChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the slider to a grade counted from 1 and reports it like a user's choice. */
    public void setSliderGrade(int grade) {
        // Out-of-range grades are clamped; with 6 grades, setSliderGrade(0) gives 1 and
        // setSliderGrade(10) gives 6.
        this.grade = Math.max(1, Math.min(totalGrade, grade));
        invalidate();
        // Notifies even when the grade is unchanged, so releasing the slider on the current tick
        // reports it again.
        notifyChange();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height needed = padding + the largest label at 1.3 times its pixel size + 12dp + the
        // slider diameter + 6dp. With maxSize 23, scaledDensity and density 3, and radius 36px:
        // 89.7 + 36 + 72 + 18 = 215 px plus padding.
        int wanted = (int) (getPaddingTop() + getPaddingBottom() + maxSize * scaledDensity * 1.3f
                + 12 * density + sliderRadius * 2 + 6 * density);
        // Width takes what the parent offers; resolveSize keeps the wanted height unless the spec
        // is exact or caps it lower.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = lineStart();
        float end = lineEnd();
        float lineY = lineY();
        canvas.drawLine(start, lineY, end, lineY, linePaint);
        // With a 500px track and 6 grades the step is 100px, so the ticks sit at start, start+100,
        // … end. A zero-length track gives step 0 and all ticks coincide.
        float step = (end - start) / (totalGrade - 1);
        for (int i = 0; i < totalGrade; i++) {
            float x = start + step * i;
            canvas.drawLine(x, lineY - verticalLineLength / 2, x, lineY + verticalLineLength / 2, linePaint);
        }
        // All labels share one baseline 10dp above the top of the ticks, so labels of different
        // sizes line up at the bottom.
        float baseline = lineY - verticalLineLength / 2 - 10 * density;
        drawText(canvas, leftText, start, baseline, minSize, leftTextColor);
        drawText(canvas, rightText, end, baseline, maxSize, rightTextColor);
        // The middle label is skipped when it is empty or when the standard tick is the first or
        // last one, where it would overlap an end label.
        if (!middleText.isEmpty() && standardGrade != 1 && standardGrade != totalGrade) {
            drawText(canvas, middleText, start + step * (standardGrade - 1), baseline, sizeOf(standardGrade), middleTextColor);
        }
        float x = dragging ? sliderX : start + step * (grade - 1);
        canvas.drawCircle(x, lineY, sliderRadius, sliderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps ancestors such as scrolling parents or pagers from taking over the gesture
                // once it has started on the slider.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                sliderX = clampX(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                sliderX = clampX(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float step = (lineEnd() - lineStart()) / (totalGrade - 1);
                // Rounds to the nearest tick: with step 100 and the finger 260px past the start,
                // 2.6 rounds to 3, giving grade 4. A non-positive step keeps the current grade and
                // avoids dividing by zero. ACTION_CANCEL also snaps, using its own x.
                int snapped = step <= 0 ? grade : Math.round((clampX(event.getX()) - lineStart()) / step) + 1;
                setSliderGrade(snapped);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void notifyChange() {
        if (listener != null) {
            // The listener gets the size from sizeOf and the grade shifted to start at 0.
            listener.onFontChange(sizeOf(grade), grade - 1);
        }
    }

    /** Text size in sp of a grade counted from 1. */
    private float sizeOf(int grade) {
        // Linear steps between the ends: with minSize 14, maxSize 23 and 6 grades, each step adds
        // 1.8sp, so grade 2 is 15.8 and grade 6 is 23.
        return minSize + (maxSize - minSize) * (grade - 1) / (totalGrade - 1);
    }

    private void drawText(Canvas canvas, String text, float x, float baseline, float sizeSp, int color) {
        // Converts sp to pixels with the density captured at construction.
        textPaint.setTextSize(sizeSp * scaledDensity);
        textPaint.setColor(color);
        canvas.drawText(text, x, baseline, textPaint);
    }

    private float lineLength() {
        // Leaves a slider radius on each side so the circle stays inside the padding at either
        // end. For example, 1080 wide with no padding and a 36px radius gives 1008; a
        // horizontalLineLength of 600 then limits it to 600, and a negative result becomes 0.
        float available = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * sliderRadius;
        return Math.max(0, horizontalLineLength > 0 ? Math.min(horizontalLineLength, available) : available);
    }

    private float lineStart() {
        // Centres the track within the padded width, so a shortened track has equal margins on
        // both sides.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - lineLength()) / 2f;
    }

    private float lineEnd() {
        return lineStart() + lineLength();
    }

    private float lineY() {
        // Puts the track at the slider's centre height, leaving 3dp between the circle's bottom
        // and the bottom padding.
        return getHeight() - getPaddingBottom() - sliderRadius - 3 * density;
    }

    private float clampX(float x) {
        return Math.max(lineStart(), Math.min(lineEnd(), x));
    }

    private static String text(String value, String fallback) {
        return value == null ? fallback : value;
    }

    /** minSize and maxSize may be given as plain numbers (sp) or as dimensions. */
    private static float readSp(TypedArray a, int index, float fallback, DisplayMetrics dm) {
        // A dimension such as 20sp is converted to pixels and divided back by scaledDensity, which
        // gives 20. Any other value type is read as a plain float such as 18. A missing value uses
        // the fallback.
        TypedValue value = a.peekValue(index);
        if (value == null || value.type == TypedValue.TYPE_NULL) {
            return fallback;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return value.getDimension(dm) / dm.scaledDensity;
        }
        return a.getFloat(index, fallback);
    }
}
