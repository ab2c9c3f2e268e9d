/*
 * Draws a filled circle with a pie slice on top that grows clockwise from the top to show
 * progress. Progress is set directly through setProgress, or by startProgress, whose repeating
 * animator writes mProgress and triggers redraws. onDraw turns the progress-to-duration ratio into
 * the slice angle. The running animator is kept so that a new start or detaching from the window
 * cancels it.
 */
package co.jaldalio.chatapp.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import co.jaldalio.chatapp.R;

public class CircleProgressBar extends View {
    private float mRadius;              // 원의 반지름
    private int mContentColor;          // 내부 부채꼴의 색상
    private int mBackgroundColor;       // 외부 원의 색상
    private float mDrawRadius;          // 그려지는 반지름(View 크기에 따라 결정됨)
    private Paint mBackgroundPaint;     // 외부 원 페인트
    private Paint mContentPaint;        // 내부 부채꼴 페인트
    private float mDuration = 100;      // 프로그래스 바가 지속될 시간값
    private float mProgress = 0;        // 프로그래스 바가 진행되는 시간값
    private ValueAnimator mAnimator;    // 진행 중인 프로그래스 애니메이터

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Colors read here are copied into the paints by initVariable, so this must run first.
        TypedArray attribute = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircleProgress,
                0, 0);

        // styleable indices: 3 = radius, 1 = content color, 0 = background color
        this.mRadius = attribute.getDimension(3, 80);
        this.mContentColor = attribute.getColor(1, Color.WHITE);
        this.mBackgroundColor = attribute.getColor(0, Color.WHITE);
    }

    private void initVariable() {
        this.mBackgroundPaint = new Paint();
        this.mBackgroundPaint.setAntiAlias(true);
        this.mBackgroundPaint.setColor(mBackgroundColor);
        this.mBackgroundPaint.setStyle(Paint.Style.FILL);
        this.mContentPaint = new Paint();
        this.mContentPaint.setAntiAlias(true);
        this.mContentPaint.setColor(mContentColor);
        this.mContentPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius is half the height with integer division, so 81 px gives 40, and the circle is
        // centered that far from the top-left corner.
        this.mDrawRadius = getHeight() / 2;
        canvas.translate(this.mDrawRadius, this.mDrawRadius);
        RectF oval = new RectF();
        oval.set(-this.mDrawRadius, -this.mDrawRadius, this.mDrawRadius, this.mDrawRadius);

        // draw background
        canvas.drawArc(oval, 0, 360, true, this.mBackgroundPaint);

        // draw content
        if (this.mProgress > 0) {
            float startAngle = -90;
            // Example: progress 25 with duration 100 gives 90 degrees, swept clockwise from twelve
            // o'clock to three o'clock.
            float sweepAngle = (this.mProgress / this.mDuration) * 360;
            canvas.drawArc(oval, startAngle, sweepAngle, true, this.mContentPaint);
        }
    }

    public void setProgress(float progress, float duration) {
        this.mDuration = duration;
        this.mProgress = progress;
        // postInvalidate can be called from any thread.
        this.postInvalidate();
    }

    public void startProgress(final Animator.AnimatorListener listener) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Progress climbs from 0 to 30 and restarts from 0 on each repeat, so with the default
        // duration of 100 the slice peaks at 108 degrees.
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 30f);
        mAnimator = anim;
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setDuration(30000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) anim.getAnimatedValue();
                postInvalidate();
            }
        });
        // Because the animator repeats forever, the caller's listener only sees start, repeats and
        // the cancel issued here or on detach.
        anim.addListener(listener);
        anim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // Cancelling stops update callbacks from redrawing a detached view.
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
