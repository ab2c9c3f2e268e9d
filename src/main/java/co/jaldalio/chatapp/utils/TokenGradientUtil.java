package co.jaldalio.chatapp.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.core.graphics.ColorUtils;

/**
 * Bubble backgrounds tinted with a token's colour.
 */
public class TokenGradientUtil {

    private TokenGradientUtil() {
    }

    /**
     * A diagonal gradient from the colour to a lighter tint of it (25% white mixed in), with the
     * four corner radii in pixels.
     */
    public static GradientDrawable createGradientDrawable(int baseColor, float topLeft, float topRight,
                                                          float bottomLeft, float bottomRight) {
        int light = ColorUtils.blendARGB(baseColor, Color.WHITE, 0.25f);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{baseColor, light});
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }
}
