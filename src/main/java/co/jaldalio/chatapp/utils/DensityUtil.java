package co.jaldalio.chatapp.utils;

import android.content.Context;

/**
 * Java name for dp conversion; the work is done by {@link DensityUtils}.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.Companion.dp2px(context, dpValue);
    }
}
