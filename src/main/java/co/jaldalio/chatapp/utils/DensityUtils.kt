/*
 * Converts between dp, sp and pixels using the given context's display metrics.
 */
package co.jaldalio.chatapp.utils

import android.content.Context
import android.util.TypedValue

class DensityUtils private constructor() {
    companion object {
        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        fun dp2px(context: Context, dpVal: Float): Int {
            // toInt truncates. At density 1.5, 3 dp gives 4.5, which becomes 4 px.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.resources.displayMetrics
            ).toInt()
        }

        /**
         * 根据手机的分辨率从 sp 的单位 转成为 px
         */
        fun sp2px(context: Context, spVal: Float): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, spVal,
                context.resources.displayMetrics
            ).toInt()
        }

        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
         */
        fun px2dp(context: Context, pxVal: Float): Float {
            // Plain division by density. At density 2, 5 px gives 2.5 dp with no rounding.
            val scale = context.resources.displayMetrics.density
            return pxVal / scale
        }

        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
         */
        fun px2sp(context: Context, pxVal: Float): Float {
            // Divides by the pixel size of 1 sp, which includes the user's font scale. At density
            // 2 and font scale 1.5, 1 sp is 3 px, so 9 px gives 3 sp.
            return pxVal / TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                1f,
                context.resources.displayMetrics
            )
        }
    }
}
