package co.jaldalio.chatapp.utils;


import androidx.core.graphics.ColorUtils;

public class ColorContrastHelper {

    /** WCAG minimum contrast for large text and graphics. */
    private static final double MIN_CONTRAST = 3.0;

    private ColorContrastHelper() {
    }

    /**
     * True when the WCAG contrast ratio of the two colours reaches 3:1. Both are taken as opaque.
     */
    public static boolean isContrastEnough(int foreground, int background) {
        int fg = ColorUtils.setAlphaComponent(foreground, 255);
        int bg = ColorUtils.setAlphaComponent(background, 255);
        return ColorUtils.calculateContrast(fg, bg) >= MIN_CONTRAST;
    }
}
