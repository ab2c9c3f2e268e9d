package co.jaldalio.chatapp.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.util.Collections;

/**
 * Swipe-from-the-left-edge back for the chat page: the page follows the finger, and when let go
 * past a third of the width (or flung right) it asks the callback whether it closes. A page that
 * closes slides out; one that stays slides back.
 */
public class ChatEdgeBackHelper {

    /** Called when the swipe completes; returns true when the page is closing. */
    public interface Callback {
        boolean onEdgeBack();
    }

    /** The activity's own touch dispatch, used for the touches the helper does not take. */
    public interface TouchDispatcher {
        boolean dispatch(MotionEvent ev);
    }

    private static final float EDGE_DP = 24f;
    private static final float FLING_DP_PER_S = 1000f;

    private final Activity activity;
    private final Callback callback;
    private final int edgeWidth;
    private final int touchSlop;
    private final float flingVelocity;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    public ChatEdgeBackHelper(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        float density = activity.getResources().getDisplayMetrics().density;
        this.edgeWidth = (int) (EDGE_DP * density);
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        this.flingVelocity = FLING_DP_PER_S * density;
        refreshSystemGesture();
    }

    /**
     * Keeps the system back gesture off the left edge strip, so the swipe there reaches the page.
     * Called again on resume, as the window may have been laid out anew.
     */
    public void refreshSystemGesture() {
        View decor = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            decor.post(() -> decor.setSystemGestureExclusionRects(
                    Collections.singletonList(new Rect(0, 0, edgeWidth, decor.getHeight()))));
        }
    }

    /** Returns true when the helper took the touch; otherwise the touch went to fallback. */
    public boolean dispatchTouch(MotionEvent ev, TouchDispatcher fallback) {
        View content = contentView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = ev.getX() <= edgeWidth && content != null;
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                if (tracking) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                }
                return fallback.dispatch(ev);
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return fallback.dispatch(ev);
                }
                velocityTracker.addMovement(ev);
                float dx = ev.getX() - downX;
                if (!dragging) {
                    float dy = Math.abs(ev.getY() - downY);
                    if (dx > touchSlop && dx > dy) {
                        dragging = true;
                        // The page's views get a cancel, so no tap or scroll is left half done.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        fallback.dispatch(cancel);
                        cancel.recycle();
                    } else if (dy > touchSlop) {
                        tracking = false;
                        return fallback.dispatch(ev);
                    } else {
                        return fallback.dispatch(ev);
                    }
                }
                content.setTranslationX(Math.max(0f, dx));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    endTracking();
                    return fallback.dispatch(ev);
                }
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(1000);
                boolean pastHalfway = content.getTranslationX() > content.getWidth() / 3f
                        || velocityTracker.getXVelocity() > flingVelocity;
                endTracking();
                release(content, ev.getActionMasked() == MotionEvent.ACTION_UP && pastHalfway);
                return true;
            default:
                return tracking && dragging || fallback.dispatch(ev);
        }
    }

    private void release(View content, boolean complete) {
        if (!complete) {
            animate(content, 0f, null);
            return;
        }
        animate(content, content.getWidth(), () -> {
            if (!callback.onEdgeBack()) {
                animate(content, 0f, null);
            }
        });
    }

    private void animate(View content, float to, Runnable end) {
        ValueAnimator animator = ValueAnimator.ofFloat(content.getTranslationX(), to);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> content.setTranslationX((float) a.getAnimatedValue()));
        if (end != null) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    end.run();
                }
            });
        }
        animator.start();
    }

    private void endTracking() {
        tracking = false;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private View contentView() {
        View content = activity.findViewById(android.R.id.content);
        return content instanceof android.view.ViewGroup && ((android.view.ViewGroup) content).getChildCount() > 0
                ? ((android.view.ViewGroup) content).getChildAt(0) : content;
    }
}
