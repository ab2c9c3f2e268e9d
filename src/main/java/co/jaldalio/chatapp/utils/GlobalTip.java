/*
 * Shows one overlay tip inside the activity's content frame. loading() shows a spinning icon and a
 * message, success() swaps in a done icon and removes the view after 1.5 s before running a
 * callback, and hide() removes it at once. obtain() finds or inflates the single view with id
 * global_tip_root and cancels any pending removal stored in that view's tag. A new tip therefore
 * overrides a scheduled clear, and remove() cancels that runnable, stops the animation and
 * detaches the view.
 */
package co.jaldalio.chatapp.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;

public final class GlobalTip {
    private static final long SUCCESS_DURATION_MS = 1500L;

    private GlobalTip() {
    }

    public static void loading(Activity activity, CharSequence message) {
        View root = obtain(activity);
        if (root == null) {
            return;
        }
        ImageView icon = root.findViewById(R.id.iv_global_tip);
        icon.setImageResource(R.drawable.ic_global_tip_loading);
        // Pivot at 0.5 of the icon's own size so it spins in place, one full turn every 800 ms,
        // repeating until clearAnimation.
        RotateAnimation animation = new RotateAnimation(
                0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        icon.startAnimation(animation);
        ((TextView) root.findViewById(R.id.tv_global_tip)).setText(message);
    }

    /**
     * When the activity is null, finishing or destroyed, no tip is shown and finish runs at once,
     * so callers can rely on it running in that case.
     */
    public static void success(Activity activity, CharSequence message, Runnable finish) {
        View root = obtain(activity);
        if (root == null) {
            if (finish != null) {
                finish.run();
            }
            return;
        }
        ImageView icon = root.findViewById(R.id.iv_global_tip);
        // Stops the endless rotation a preceding loading() call may have started on the same icon.
        icon.clearAnimation();
        icon.setImageResource(R.drawable.ic_global_tip_done);
        ((TextView) root.findViewById(R.id.tv_global_tip)).setText(message);
        Runnable clear = () -> {
            remove(root);
            // finish is skipped if the activity died during the 1.5 s delay, so the callback never
            // touches a dead screen.
            if (finish != null && !activity.isFinishing() && !activity.isDestroyed()) {
                finish.run();
            }
        };
        // Keeping the runnable on the view lets obtain() and remove() cancel it when another tip
        // or hide() comes first.
        root.setTag(R.id.global_tip_root, clear);
        root.postDelayed(clear, SUCCESS_DURATION_MS);
    }

    public static void hide(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        remove(content.findViewById(R.id.global_tip_root));
    }

    private static View obtain(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        View root = content.findViewById(R.id.global_tip_root);
        if (root == null) {
            // Inflated with the content frame as parent for layout params, then added once and
            // tagged by id so later calls reuse it.
            root = LayoutInflater.from(activity).inflate(R.layout.view_global_tip, content, false);
            root.setId(R.id.global_tip_root);
            content.addView(root);
        }
        // A leftover clear from an earlier success() is cancelled here; otherwise it would remove
        // the view the caller is now showing.
        Object existing = root.getTag(R.id.global_tip_root);
        if (existing instanceof Runnable) {
            root.removeCallbacks((Runnable) existing);
            root.setTag(R.id.global_tip_root, null);
        }
        return root;
    }

    private static void remove(View root) {
        if (root == null) {
            return;
        }
        Object clear = root.getTag(R.id.global_tip_root);
        if (clear instanceof Runnable) {
            root.removeCallbacks((Runnable) clear);
        }
        root.findViewById(R.id.iv_global_tip).clearAnimation();
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
