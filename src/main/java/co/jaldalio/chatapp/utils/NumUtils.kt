package co.jaldalio.chatapp.utils

import java.text.DecimalFormat
import kotlin.jvm.JvmStatic

/**
 * Formats counts in Chinese units, 万 for ten thousands and 亿 for hundred millions.
 */
object NumUtils {
    /**
     * 数字转换(1W以下用整数表示，1W以上用1W为单位计算，以此类推)
     */
    @JvmStatic
    fun numberFilter(number: Int): String {
        // Examples: 12345 gives 1.2345, shown as "1.2万"; 999999 rounds to "100万".
        if (10000 <= number && number < 1000000) {
            val formate = DecimalFormat("##.#")
            val result = formate.format(number.toFloat() / 10000)
            return "${result}万"
        } else if (1000000 <= number && number <= 99999999) {
            // Integer division drops the fraction: 1550000 gives "155万".
            val result = number / 10000
            return "${result}万"
        } else if (number > 99999999) {
            val formate = DecimalFormat("##.#")
            val result = formate.format(number.toFloat() / 100000000)
            return "${result}亿"
        } else {
            // Values below 10000, including zero and negatives, are returned as plain digits.
            return "" + number
        }
    }
}
