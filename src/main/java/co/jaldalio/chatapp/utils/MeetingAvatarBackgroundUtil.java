/*
 * Derives an opaque, darkened background color for a user from the first of AvatarGenerator's
 * gradient colors for that id. The color keeps 35 percent of its own channels and takes the rest
 * from black. It is then applied to a view, either by recoloring an existing GradientDrawable so
 * its shape is kept, or as a plain color.
 */
package co.jaldalio.chatapp.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class MeetingAvatarBackgroundUtil {

    private static final float DEFAULT_BLEND_ALPHA = 0.35f;

    private MeetingAvatarBackgroundUtil() {
    }

    public static int getBackgroundColor(String userId) {
        int[] gradientColors = AvatarGenerator.getGradientColors(userId);
        // A null or empty gradient array falls back to a fixed dark color, which is then darkened
        // the same way.
        int primary = gradientColors != null && gradientColors.length > 0
                ? gradientColors[0]
                : Color.parseColor("#15141A");
        return blendWithBlack(primary, DEFAULT_BLEND_ALPHA);
    }

    public static void applyRoundedBackground(View view, String userId) {
        if (view == null) {
            return;
        }
        int backgroundColor = getBackgroundColor(userId);
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            // Mutating first keeps the recolor from reaching other views that share this
            // drawable's state.
            GradientDrawable mutable = (GradientDrawable) background.mutate();
            mutable.setColor(backgroundColor);
            view.setBackground(mutable);
        } else {
            view.setBackgroundColor(backgroundColor);
        }
    }

    public static void applySolidBackground(View view, String userId) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(getBackgroundColor(userId));
    }

    public static int blendWithBlack(int color, float ratio) {
        return blend(color, Color.BLACK, ratio);
    }

    /**
     * ratio weights color and 1 - ratio weights overlayColor. For example, red 200 blended with
     * black at 0.35 gives round(200 * 0.35 + 0 * 0.65) = 70.
     */
    public static int blend(int color, int overlayColor, float ratio) {
        // Clamped to 0..1, so out-of-range ratios return one of the two input colors.
        float clampedRatio = Math.max(0f, Math.min(1f, ratio));
        float inverseRatio = 1f - clampedRatio;
        int red = Math.round(Color.red(color) * clampedRatio + Color.red(overlayColor) * inverseRatio);
        int green = Math.round(Color.green(color) * clampedRatio + Color.green(overlayColor) * inverseRatio);
        int blue = Math.round(Color.blue(color) * clampedRatio + Color.blue(overlayColor) * inverseRatio);
        // Alpha is forced to 255, so any alpha in the inputs is dropped.
        return Color.argb(255, red, green, blue);
    }
}
