// Stand-in for the unserved library GestureLockView (com.wangnan.library): the 3x3 pattern lock, only the members this app calls.
package com.wangnan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wangnan.library.listener.OnGestureLockListener;

/**
 * Nine points in a 3x3 grid, numbered 0 to 8 row by row. A drag joins the points it passes
 * (each once, and a point skipped over in a straight line is taken too); the pattern is the
 * string of their numbers.
 */
public class GestureLockView extends View {

    private static final int NORMAL = 0xFFB8C0CC;
    private static final int PRESSED = 0xFF2587FF;
    private static final int ERROR = 0xFFF5483B;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder pattern = new StringBuilder();
    private final boolean[] selected = new boolean[9];
    private OnGestureLockListener listener;
    private boolean error;
    private float touchX, touchY;
    private boolean drawing;
    private final Runnable clearRunnable = this::clearView;

    public GestureLockView(Context context) {
        super(context);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGestureLockListener(OnGestureLockListener listener) {
        this.listener = listener;
    }

    public void clearView() {
        removeCallbacks(clearRunnable);
        pattern.setLength(0);
        java.util.Arrays.fill(selected, false);
        error = false;
        drawing = false;
        invalidate();
    }

    /** Shows the drawn pattern in the error colour, then clears it after the given time. */
    public void showErrorStatus(long millis) {
        error = true;
        drawing = false;
        invalidate();
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, millis);
    }

    private float cell() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float cx(int index) {
        float side = cell() * 3;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2;
        return left + cell() * (index % 3 + 0.5f);
    }

    private float cy(int index) {
        float side = cell() * 3;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2;
        return top + cell() * (index / 3 + 0.5f);
    }

    private int hit(float x, float y) {
        float radius = cell() * 0.35f;
        for (int i = 0; i < 9; i++) {
            float dx = x - cx(i), dy = y - cy(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    private boolean add(int index) {
        if (index < 0 || selected[index]) {
            return false;
        }
        if (pattern.length() > 0) {
            int last = pattern.charAt(pattern.length() - 1) - '0';
            // A point exactly between the last one and this one is passed over and joins too.
            if ((last % 3 + index % 3) % 2 == 0 && (last / 3 + index / 3) % 2 == 0) {
                int middle = (last / 3 + index / 3) / 2 * 3 + (last % 3 + index % 3) / 2;
                if (!selected[middle]) {
                    selected[middle] = true;
                    pattern.append(middle);
                }
            }
        }
        selected[index] = true;
        pattern.append(index);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearView();
                drawing = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStarted();
                }
                if (add(hit(touchX, touchY)) && listener != null) {
                    listener.onProgress(pattern.toString());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing && add(hit(touchX, touchY)) && listener != null) {
                    listener.onProgress(pattern.toString());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    drawing = false;
                    if (listener != null) {
                        listener.onComplete(pattern.toString());
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() * 0.3f;
        int active = error ? ERROR : PRESSED;
        paint.setStrokeWidth(Math.max(2f, radius / 8));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(active);
        for (int i = 1; i < pattern.length(); i++) {
            int a = pattern.charAt(i - 1) - '0', b = pattern.charAt(i) - '0';
            canvas.drawLine(cx(a), cy(a), cx(b), cy(b), paint);
        }
        if (drawing && pattern.length() > 0) {
            int last = pattern.charAt(pattern.length() - 1) - '0';
            canvas.drawLine(cx(last), cy(last), touchX, touchY, paint);
        }
        for (int i = 0; i < 9; i++) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(selected[i] ? active : NORMAL);
            canvas.drawCircle(cx(i), cy(i), radius, paint);
            if (selected[i]) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx(i), cy(i), radius / 3, paint);
            }
        }
    }
}
