package co.jaldalio.chatapp.utils;

/**
 * Short counts for followers and likes.
 */
public class NumberFormatUtil {

    private static final long K = 1000L;
    private static final long M = 1000000L;
    private static final long B = 1000000000L;

    private NumberFormatUtil() {
    }

    /**
     * Below 1000 the number as is; above, one decimal cut (not rounded) with K, M or B, and a ".0"
     * dropped. For example 999 gives "999", 1000 "1K", 1250 "1.2K", 1999999 "1.9M". Negative
     * counts give "0".
     */
    public static String formatCount(long count) {
        if (count <= 0) {
            return "0";
        }
        if (count < K) {
            return String.valueOf(count);
        }
        if (count < M) {
            return shorten(count, K, "K");
        }
        if (count < B) {
            return shorten(count, M, "M");
        }
        return shorten(count, B, "B");
    }

    private static String shorten(long count, long unit, String suffix) {
        long tenths = count / (unit / 10);
        long whole = tenths / 10;
        long decimal = tenths % 10;
        return decimal == 0 ? whole + suffix : whole + "." + decimal + suffix;
    }
}
