/*
 * Plays a one-shot like burst. It creates a heart-shaped view, adds it to the given layer, and
 * centres it on the touch point with translations. Two animator sets are chained: a short pop from
 * 1.6x scale and transparent to normal, then, after a pause, a rise by one heart height while the
 * heart grows to 1.8x and fades. A listener on the combined set removes the view, so each call
 * adds and removes its own view. The view changes and animators must run on the layer's UI thread.
 */
package co.jaldalio.chatapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.Random;

/**
 * Double-tap like burst: a red heart pops up where the finger touched, tilted a little at random,
 * then rises, grows and fades out, and is removed from the layer.
 */
public final class HeartLikeAnimator {
    private static final Random RANDOM = new Random();
    /**
     * Side of the heart's square in dp, converted to pixels on every call with the layer's
     * density.
     */
    private static final int HEART_SIZE_DP = 96;

    private HeartLikeAnimator() {
    }

    /** x and y are in the layer's coordinates; a null layer does nothing. */
    public static void play(ViewGroup layer, float x, float y) {
        if (layer == null) {
            return;
        }
        Context context = layer.getContext();
        // With density 3 the heart is 288px square.
        int size = (int) (HEART_SIZE_DP * context.getResources().getDisplayMetrics().density);
        final HeartView heart = new HeartView(context);
        layer.addView(heart, new ViewGroup.LayoutParams(size, size));
        // The player's heart layer ignores layout requests once sized, so the heart lays itself out.
        heart.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        // The view is laid out at the layer's origin, so its on-screen position comes only from
        // the translations below.
        heart.layout(0, 0, size, size);
        // Centres the square on the touch point: x = 500 with size 288 gives a translationX of
        // 356.
        heart.setTranslationX(x - size / 2f);
        heart.setTranslationY(y - size / 2f);
        // nextInt(41) returns 0..40, so the tilt ranges from -20 to +20 degrees.
        heart.setRotation(RANDOM.nextInt(41) - 20);
        heart.setPivotX(size / 2f);
        // Scaling and rotation pivot at the bottom middle of the square, near the heart's point.
        heart.setPivotY(size);

        AnimatorSet pop = new AnimatorSet();
        pop.playTogether(
                ObjectAnimator.ofFloat(heart, View.SCALE_X, 1.6f, 1f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 1.6f, 1f),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 0f, 1f));
        // The overshoot makes the pop briefly pass 1x scale before settling.
        pop.setDuration(250);
        pop.setInterpolator(new OvershootInterpolator());

        AnimatorSet fly = new AnimatorSet();
        fly.playTogether(
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_Y, heart.getTranslationY(), heart.getTranslationY() - size),
                ObjectAnimator.ofFloat(heart, View.SCALE_X, 1f, 1.8f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 1f, 1.8f),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0f));
        // Because the sets play one after another, the heart holds still for 150ms after the pop;
        // the whole burst lasts about 250 + 150 + 500 = 900ms.
        fly.setStartDelay(150);
        fly.setDuration(500);
        fly.setInterpolator(new DecelerateInterpolator());

        AnimatorSet all = new AnimatorSet();
        all.playSequentially(pop, fly);
        // Removal runs on both normal end and cancel, so a cancelled burst does not leave a heart
        // in the layer.
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layer.removeView(heart);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                layer.removeView(heart);
            }
        });
        all.start();
    }

    private static final class HeartView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartView(Context context) {
            super(context);
            paint.setColor(0xFFFE2C55);
            setClickable(false);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The path is rebuilt whenever the size changes; in play that happens during layout(),
            // so the shape exists before the first draw.
            path.reset();
            // Two lobes and a point, built from cubic curves inside the view's square.
            path.moveTo(w / 2f, h * 0.9f);
            // The control points lie partly outside the square (negative x, x past the width and y
            // above the top) to bulge the two lobes outward.
            path.cubicTo(-w * 0.15f, h * 0.45f, w * 0.2f, -h * 0.05f, w / 2f, h * 0.28f);
            path.cubicTo(w * 0.8f, -h * 0.05f, w * 1.15f, h * 0.45f, w / 2f, h * 0.9f);
            path.close();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
