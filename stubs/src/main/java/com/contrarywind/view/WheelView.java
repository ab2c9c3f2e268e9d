// Stand-in for the unserved library Android-PickerView's wheel (com.contrarywind.view): only the members this app calls.
package com.contrarywind.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

/**
 * A vertical wheel of text items; the one between the two divider lines is the current item.
 * Drags and flings scroll it, and it always comes to rest on an item.
 */
public class WheelView extends View {

    public enum DividerType {
        /** Lines across the whole width. */
        FILL,
        /** Lines just under the current item's text. */
        WRAP
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private ArrayWheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private int itemsVisible = 7;
    private float lineSpacingMultiplier = 1.6f;
    private DividerType dividerType = DividerType.FILL;
    private boolean alphaGradient;
    private boolean centerLabel = true;
    private String label;
    private float scrollY;
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF2A2A2A);
        outPaint.setColor(0xFFA8A8A8);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        setTextSize(20f);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (animator != null) {
                    animator.cancel();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollY += dy;
                clampScroll();
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                int items = Math.round(-vy / 1000f * 3);
                settleTo(Math.round(scrollY / itemHeight()) + items);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int offset = Math.round((e.getY() - getHeight() / 2f) / itemHeight());
                settleTo(Math.round(scrollY / itemHeight()) + offset);
                return true;
            }
        });
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        scrollY = 0;
        requestLayout();
        invalidate();
    }

    public ArrayWheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int index) {
        if (animator != null) {
            animator.cancel();
        }
        scrollY = index * itemHeight();
        clampScroll();
        invalidate();
    }

    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(scrollY / itemHeight());
        return cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setItemsVisibleCount(int count) {
        // An odd count keeps the current item in the middle.
        this.itemsVisible = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        int current = adapter == null ? 0 : getCurrentItem();
        centerPaint.setTextSize(px);
        outPaint.setTextSize(px);
        scrollY = current * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        centerPaint.setTypeface(typeface);
        outPaint.setTypeface(typeface);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        outPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerType(DividerType type) {
        this.dividerType = type;
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        int current = adapter == null ? 0 : getCurrentItem();
        this.lineSpacingMultiplier = Math.max(1f, multiplier);
        scrollY = current * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
        invalidate();
    }

    /** Whether the label is drawn once beside the current item (true) or after every item (false). */
    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * lineSpacingMultiplier;
    }

    private void clampScroll() {
        if (!cyclic) {
            scrollY = Math.max(0, Math.min(Math.max(0, count() - 1) * itemHeight(), scrollY));
        }
    }

    private void settleTo(int index) {
        if (!cyclic) {
            index = Math.max(0, Math.min(count() - 1, index));
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(scrollY, index * itemHeight());
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            scrollY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(getCurrentItem());
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * itemsVisible) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && (animator == null || !animator.isRunning())) {
            settleTo(Math.round(scrollY / itemHeight()));
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int first = (int) Math.floor(scrollY / itemHeight) - itemsVisible / 2 - 1;
        int last = first + itemsVisible + 2;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (cyclic) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - scrollY;
            float distance = Math.abs(y - centerY);
            boolean center = distance < itemHeight / 2;
            Paint paint = center ? centerPaint : outPaint;
            String text = String.valueOf(adapter.getItem(index));
            if (label != null && !label.isEmpty() && !centerLabel) {
                text = text + label;
            }
            int alpha = 255;
            if (alphaGradient && !center) {
                alpha = (int) Math.max(40, 255 * (1 - distance / (itemHeight * (itemsVisible / 2f + 0.5f))));
            }
            paint.setAlpha(alpha);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2, paint);
            paint.setAlpha(255);
            if (center && label != null && !label.isEmpty() && centerLabel) {
                float textWidth = paint.measureText(text);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, centerX + textWidth / 2 + itemHeight / 6, y - (fm.ascent + fm.descent) / 2, paint);
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }
        float top = centerY - itemHeight / 2, bottom = centerY + itemHeight / 2;
        float left = 0, right = getWidth();
        if (dividerType == DividerType.WRAP) {
            float half = centerPaint.measureText(String.valueOf(adapter.getItem(getCurrentItem()))) / 2 + itemHeight / 3;
            left = centerX - half;
            right = centerX + half;
        }
        canvas.drawLine(left, top, right, top, dividerPaint);
        canvas.drawLine(left, bottom, right, bottom, dividerPaint);
    }
}
