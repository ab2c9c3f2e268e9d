package co.jaldalio.chatapp.utils;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorUtils {

    private AnimatorUtils() {
    }

    /**
     * Shakes the view sideways for 500 ms with a shrinking swing, to point at a field that needs
     * attention.
     */
    public static void shakeView(View view) {
        if (view == null) {
            return;
        }
        float d = 10f * view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                0f, -d, d, -d * 0.75f, d * 0.75f, -d * 0.5f, d * 0.5f, -d * 0.25f, d * 0.25f, 0f);
        animator.setDuration(500);
        animator.start();
    }
}
