/*
 * Decodes a QR code from an in-memory Bitmap with ZXing. decode tries the original image and then,
 * for large images, a scaled copy. Each attempt goes through decodeOnce, which tries the normal
 * and then the inverted luminance. decodeSource then tries two binarizers with the shared hints.
 * The first successful Result is returned, or null if every attempt fails.
 */
package co.jaldalio.chatapp.utils

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer
import kotlin.jvm.JvmStatic

/**
 * 解码本地图片里的二维码。
 *
 * 识别流程：
 *  1. 先直接识别原图，失败后把大图降采样到 MAX_SIDE 以内再试，
 *  2. 同时用 Hybrid + GlobalHistogram 两种二值化各试一次，
 *  3. tryHarder + 亮度反转兜底各种边框/反色情况。
 */
object QrImageDecoder {

    private const val MAX_SIDE = 1600

    /**
     * Restricting to QR_CODE keeps the reader from trying other barcode formats on each pass.
     */
    private val hints: Map<DecodeHintType, Any> = mapOf(
        DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
        DecodeHintType.TRY_HARDER to true,
        DecodeHintType.CHARACTER_SET to "UTF-8"
    )

    @JvmStatic
    fun decode(bitmap: Bitmap?): Result? {
        // Invalid or empty input returns null at once, without allocating a pixel buffer.
        if (bitmap == null || bitmap.width <= 0 || bitmap.height <= 0) return null

        decodeOnce(bitmap)?.let { return it }

        val maxSide = maxOf(bitmap.width, bitmap.height)
        // Example: 4000x3000 gives scale 0.4, so the retry decodes 1600x1200. Images with a
        // longest side of 1600 or less get no second attempt.
        if (maxSide > MAX_SIDE) {
            val scale = MAX_SIDE.toFloat() / maxSide
            val scaled = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * scale).toInt().coerceAtLeast(1),
                (bitmap.height * scale).toInt().coerceAtLeast(1),
                true
            )
            try {
                decodeOnce(scaled)?.let { return it }
            } finally {
                // This only recycles the temporary copy, never the caller's bitmap, and the
                // finally block runs even when a result is returned.
                if (scaled !== bitmap) {
                    scaled.recycle()
                }
            }
        }

        return null
    }

    private fun decodeOnce(bitmap: Bitmap): Result? {
        // Allocates width×height ints, so decoding a full-size image costs 4 bytes per pixel on
        // top of the bitmap.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        decodeSource(source)?.let { return it }
        // 亮暗反色再试一次
        return decodeSource(source.invert())
    }

    private fun decodeSource(source: LuminanceSource): Result? {
        // A fresh reader per source keeps the state of one source from carrying over to the next.
        val reader = MultiFormatReader()
        reader.setHints(hints)
        val binarizers = listOf(
            HybridBinarizer(source),
            GlobalHistogramBinarizer(source)
        )
        for (binarizer in binarizers) {
            try {
                // decodeWithState reuses the hints set above instead of reloading them for each
                // binarizer.
                return reader.decodeWithState(BinaryBitmap(binarizer))
            } catch (e: Exception) {
                // 当前二值化没扫到，换下一种
            } finally {
                // Runs after every attempt, successful or not, so the reader's state is cleared
                // between binarizers.
                reader.reset()
            }
        }
        return null
    }
}
