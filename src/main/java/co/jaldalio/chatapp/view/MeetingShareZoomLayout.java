/*
 * Hosts one content view and lets the user pinch-zoom it between 1x and 4x, pan it with one finger
 * while zoomed, and double-tap to switch between 1x and 2x, with a short-lived hint label drawn on
 * top. dispatchTouchEvent routes each event. Multi-touch gestures, and any gesture while zoomed,
 * go to the ScaleGestureDetector and GestureDetector, and the parent is told not to intercept. An
 * unzoomed horizontal drag past the touch slop is left to the parent. The two listeners and the
 * ValueAnimator all write the shared currentScale/translationX/translationY state, and each change
 * is pushed through applyTransform, which clamps the translation and applies it with a top-left
 * pivot. Gestures only take effect after setContentView has supplied a view; showHint shows the
 * label once per content attach until setContentView or resetHint re-arms it.
 */
package co.jaldalio.chatapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.DensityUtil;

public class MeetingShareZoomLayout extends FrameLayout {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final long HINT_DURATION_MS = 2000L;
    /**
     * isZoomed treats any scale up to 1.01 as unzoomed, so a pinch that ends a hair above 1x does
     * not keep the parent locked out of touches.
     */
    private static final float SCALE_EPSILON = 0.01f;

    /**
     * Posts hideHintRunnable on the main thread so the hint hides itself after HINT_DURATION_MS.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScaleGestureDetector scaleGestureDetector;
    private final GestureDetector gestureDetector;
    /**
     * Distance a single unzoomed finger must travel horizontally before the gesture is left to the
     * parent.
     */
    private final int touchSlop;
    private final TextView hintView;
    private final Runnable hideHintRunnable;

    private View contentView;
    /**
     * Transform state shared by the pinch, scroll and animation paths; with the pivot at 0,0 the
     * translation is the content's top-left offset in layout pixels.
     */
    private float currentScale = MIN_SCALE;
    private float translationX;
    private float translationY;
    /**
     * Position of ACTION_DOWN, used to measure drag distance for the slop test.
     */
    private float downX;
    private float downY;
    /**
     * Pinch focus from the previous scale event, so moving both fingers together also pans.
     */
    private float lastFocusX;
    private float lastFocusY;
    /**
     * Set once the hint has been shown for the current content view, which stops showHint from
     * repeating it.
     */
    private boolean hintShownForCurrentAttach;
    private boolean isScaling;
    /**
     * Once set during a gesture, the remaining events are not consumed until the next ACTION_DOWN
     * clears it.
     */
    private boolean handingTouchToParent;
    /**
     * Kept so any new gesture or animation can cancel the running one instead of fighting it.
     */
    private ValueAnimator zoomAnimator;

    private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener =
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    // Stops a double-tap or settle animation so it does not overwrite the values
                    // the pinch is about to set.
                    cancelZoomAnimation();
                    isScaling = true;
                    lastFocusX = detector.getFocusX();
                    lastFocusY = detector.getFocusY();
                    hideHintImmediately();
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float previousScale = currentScale;
                    // The factor is applied to the current scale and clamped, so pinching past 4x
                    // or below 1x has no further effect.
                    float nextScale = clamp(currentScale * detector.getScaleFactor(), MIN_SCALE, MAX_SCALE);
                    float focusX = detector.getFocusX();
                    float focusY = detector.getFocusY();

                    // Keeps the content point under the focus fixed by scaling its distance from
                    // the content origin. For example, at scale 1→2 with focus 100 and tx 0, tx
                    // becomes 100 - 100*2 = -100, and content x 100 is drawn at -100 + 2*100 =
                    // 100.
                    translationX = focusX - ((focusX - translationX) * (nextScale / previousScale));
                    translationY = focusY - ((focusY - translationY) * (nextScale / previousScale));
                    // Adds the focus movement since the last event, so a two-finger drag pans as
                    // well as zooms.
                    translationX += focusX - lastFocusX;
                    translationY += focusY - lastFocusY;

                    currentScale = nextScale;
                    lastFocusX = focusX;
                    lastFocusY = focusY;
                    // applyTransform clamps the translation, so the fields may end up different
                    // from the values computed above.
                    applyTransform();
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    isScaling = false;
                }
            };

    private final GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // While pinching, the scale listener handles movement, and at 1x there is
                    // nothing to pan.
                    if (isScaling || currentScale <= MIN_SCALE) {
                        return true;
                    }
                    cancelZoomAnimation();
                    // distanceX/Y are previous minus current positions, so subtracting them makes
                    // the content follow the finger.
                    translationX -= distanceX;
                    translationY -= distanceY;
                    applyTransform();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    hideHintImmediately();
                    // The 1.05 threshold makes a double tap on any visibly zoomed state return to
                    // 1x; otherwise it zooms to 2x.
                    if (currentScale > 1.05f) {
                        animateTo(MIN_SCALE, 0f, 0f);
                    } else {
                        // At scale 2 the tapped point is drawn at tx + 2x, so this tx moves it to
                        // the centre before clamping. For example, with width 1000 and a tap at x
                        // 800, tx = 500 - 1600 = -1100, which animateTo clamps to -1000.
                        float nextTx = getWidth() / 2f - (e.getX() * DOUBLE_TAP_SCALE);
                        float nextTy = getHeight() / 2f - (e.getY() * DOUBLE_TAP_SCALE);
                        animateTo(DOUBLE_TAP_SCALE, nextTx, nextTy);
                    }
                    return true;
                }
            };

    public MeetingShareZoomLayout(@NonNull Context context) {
        super(context);
        // Clips the scaled content to this layout's bounds.
        setClipChildren(true);
        setClipToPadding(true);
        setClickable(true);
        scaleGestureDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetector(context, gestureListener);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        hintView = new TextView(context);
        hintView.setText(R.string.meeting_share_zoom_hint);
        hintView.setTextColor(0xFFFFFFFF);
        hintView.setTextSize(14);
        hintView.setTypeface(Typeface.DEFAULT_BOLD);
        hintView.setGravity(Gravity.CENTER);
        hintView.setAlpha(0f);
        hintView.setVisibility(GONE);
        int hintPaddingHorizontal = DensityUtil.dip2px(context, 16);
        int hintPaddingVertical = DensityUtil.dip2px(context, 8);
        hintView.setPadding(hintPaddingHorizontal, hintPaddingVertical, hintPaddingHorizontal, hintPaddingVertical);
        hintView.setBackgroundResource(R.drawable.shape_meeting_share_zoom_hint_bg);
        // Fades the hint out over 180 ms and then sets it GONE; the same runnable is removed again
        // whenever the hint is shown anew or hidden at once.
        hideHintRunnable = () -> hintView.animate()
                .alpha(0f)
                .setDuration(180L)
                .withEndAction(() -> hintView.setVisibility(GONE))
                .start();
        LayoutParams hintLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );
        // The hint is added first; content views are later inserted at index 0, so the hint stays
        // above them.
        addView(hintView, hintLp);
    }

    /**
     * Null delegates to removeContentView. Passing the view that is already attached returns
     * without resetting the zoom or the hint flag. Otherwise the old content is removed, the new
     * view is detached from any other ViewGroup (addView rejects a child that already has a
     * parent), and its transform is reset to 1x. It is then added under the hint, and the hint is
     * re-armed.
     */
    public void setContentView(View view) {
        if (view == null) {
            removeContentView();
            return;
        }
        if (contentView == view && view.getParent() == this) {
            return;
        }
        if (contentView != null && contentView.getParent() == this) {
            removeView(contentView);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentView = view;
        resetZoom(false);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, 0, lp);
        hintShownForCurrentAttach = false;
    }

    /**
     * Drops the content and resets the zoom state. Once contentView is null, touches fall through
     * to the default FrameLayout dispatch.
     */
    public void removeContentView() {
        if (contentView != null && contentView.getParent() == this) {
            removeView(contentView);
        }
        contentView = null;
        resetZoom(false);
        hideHintImmediately();
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Does nothing if the hint was already shown for this content. Otherwise it cancels any
     * pending hide, fades the label in over 160 ms and schedules the fade-out after 2000 ms.
     */
    public void showHint() {
        if (hintShownForCurrentAttach) {
            return;
        }
        hintShownForCurrentAttach = true;
        mainHandler.removeCallbacks(hideHintRunnable);
        hintView.bringToFront();
        hintView.setVisibility(VISIBLE);
        hintView.animate().cancel();
        hintView.setAlpha(0f);
        hintView.animate().alpha(1f).setDuration(160L).start();
        mainHandler.postDelayed(hideHintRunnable, HINT_DURATION_MS);
    }

    /**
     * Lets the next showHint call display the hint again without changing the content view.
     */
    public void resetHint() {
        hintShownForCurrentAttach = false;
    }

    /**
     * Decides per event whether this layout handles the touch or leaves it to the parent;
     * returning true consumes the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        int action = ev.getActionMasked();
        // A new gesture clears any earlier hand-off, and if the content is already zoomed the
        // parent is blocked from intercepting from the first event.
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            handingTouchToParent = false;
            requestParentDisallowIntercept(isZoomed());
        }

        // After a hand-off, events are no longer consumed here; the parent, now allowed to
        // intercept again, can take over the drag.
        if (handingTouchToParent) {
            return false;
        }

        // Pinches, and every gesture while zoomed, go to both detectors, so a zoomed view can be
        // panned, pinched and double-tapped.
        if (ev.getPointerCount() > 1 || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP || isZoomed()) {
            requestParentDisallowIntercept(true);
            scaleGestureDetector.onTouchEvent(ev);
            gestureDetector.onTouchEvent(ev);
            // At the end of the gesture, settleIfNeeded animates the view back into range if it
            // drifted out of bounds.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                isScaling = false;
                settleIfNeeded();
            }
            return true;
        }

        // Unzoomed single-finger drag: a mostly horizontal move past the slop goes to the parent.
        // For example, with slop 16, dx 20 and dy 5 hands off, but dx 20 and dy 30 does not.
        if (action == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                handingTouchToParent = true;
                requestParentDisallowIntercept(false);
                return false;
            }
        }

        // Other unzoomed single-finger events still feed the GestureDetector, so a double tap can
        // zoom in.
        requestParentDisallowIntercept(false);
        gestureDetector.onTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isScaling = false;
        }
        return true;
    }

    private boolean isZoomed() {
        return currentScale > MIN_SCALE + SCALE_EPSILON;
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * With animated false the state is set directly and applied at once; otherwise animateTo eases
     * back to 1x at the origin.
     */
    private void resetZoom(boolean animated) {
        cancelZoomAnimation();
        if (animated) {
            animateTo(MIN_SCALE, 0f, 0f);
        } else {
            currentScale = MIN_SCALE;
            translationX = 0f;
            translationY = 0f;
            applyTransform();
        }
    }

    /**
     * Computes the nearest in-range scale and translation and animates there only if it differs by
     * more than 0.001 in scale or 0.5 px in either translation.
     */
    private void settleIfNeeded() {
        if (contentView == null) {
            return;
        }
        float targetScale = currentScale < MIN_SCALE ? MIN_SCALE : Math.min(currentScale, MAX_SCALE);
        float[] target = clampTranslation(translationX, translationY, targetScale);
        if (Math.abs(targetScale - currentScale) > 0.001f
                || Math.abs(target[0] - translationX) > 0.5f
                || Math.abs(target[1] - translationY) > 0.5f) {
            animateTo(targetScale, target[0], target[1]);
        }
    }

    /**
     * Clamps the target once up front. It then interpolates linearly from the current values over
     * 220 ms with deceleration, and each frame goes through applyTransform, which clamps again at
     * the intermediate scale. Without content it only cancels the old animation.
     */
    private void animateTo(float targetScale, float targetTx, float targetTy) {
        cancelZoomAnimation();
        if (contentView == null) {
            return;
        }
        float[] target = clampTranslation(targetTx, targetTy, targetScale);
        float startScale = currentScale;
        float startTx = translationX;
        float startTy = translationY;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(220L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            currentScale = startScale + ((targetScale - startScale) * fraction);
            translationX = startTx + ((target[0] - startTx) * fraction);
            translationY = startTy + ((target[1] - startTy) * fraction);
            applyTransform();
        });
        zoomAnimator = animator;
        animator.start();
    }

    private void cancelZoomAnimation() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
    }

    private void applyTransform() {
        if (contentView == null) {
            return;
        }
        // The clamped values are written back into the fields, so the next scroll or pinch delta
        // starts from what is actually on screen.
        float[] safeTranslation = clampTranslation(translationX, translationY, currentScale);
        translationX = safeTranslation[0];
        translationY = safeTranslation[1];
        // A top-left pivot makes the translation the content's origin offset, which is what
        // clampTranslation's bounds assume.
        contentView.setPivotX(0f);
        contentView.setPivotY(0f);
        contentView.setScaleX(currentScale);
        contentView.setScaleY(currentScale);
        contentView.setTranslationX(translationX);
        contentView.setTranslationY(translationY);
    }

    /**
     * Returns {0,0} until the layout is measured or when the scale is 1x or below. Otherwise each
     * axis is kept in [size - size*scale, 0] so the scaled content always covers the layout; for
     * example, width 1000 at scale 2 allows tx from -1000 to 0. The layout's size is used because
     * the content is added MATCH_PARENT.
     */
    private float[] clampTranslation(float tx, float ty, float scale) {
        if (getWidth() <= 0 || getHeight() <= 0 || scale <= MIN_SCALE) {
            return new float[]{0f, 0f};
        }
        float scaledWidth = getWidth() * scale;
        float scaledHeight = getHeight() * scale;
        float minTx = Math.min(0f, getWidth() - scaledWidth);
        float minTy = Math.min(0f, getHeight() - scaledHeight);
        return new float[]{
                clamp(tx, minTx, 0f),
                clamp(ty, minTy, 0f)
        };
    }

    private float clamp(float value, float minValue, float maxValue) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    /**
     * Unlike the delayed runnable, this hides the hint with no fade and drops any pending hide.
     */
    private void hideHintImmediately() {
        mainHandler.removeCallbacks(hideHintRunnable);
        hintView.animate().cancel();
        hintView.setAlpha(0f);
        hintView.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Hides the hint at once. hintShownForCurrentAttach is left as it is.
        hideHintImmediately();
        super.onDetachedFromWindow();
    }
}
