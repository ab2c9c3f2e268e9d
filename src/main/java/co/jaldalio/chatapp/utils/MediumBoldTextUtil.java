/*
 * Makes a TextView look medium-bold by stroking its glyph outlines as well as filling them; WIDTH
 * is a default stroke width.
 */
package co.jaldalio.chatapp.utils;

import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

public class MediumBoldTextUtil {

    public static final float WIDTH = 1.3F;

    public static void setText(TextView textView, float width) {
        TextPaint tp = textView.getPaint();
        tp.setStrokeWidth(width);
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
    }
}
