/*
 * Answers which device family the phone belongs to. Each check compares a fixed lower-case name
 * with both Build.MANUFACTURER and Build.BRAND, and a match on either is enough.
 */
package co.jaldalio.chatapp.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Device family checks from the build's manufacturer and brand.
 */
public class RomUtils {

    private RomUtils() {
    }

    public static boolean isXiaomi() {
        return is("xiaomi");
    }

    public static boolean isHuawei() {
        return is("huawei");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isOneplus() {
        return is("oneplus");
    }

    public static boolean isSamsung() {
        return is("samsung");
    }

    /** ZUK phones are Lenovo's; both count. */
    public static boolean isLenovo() {
        return is("lenovo") || is("zuk");
    }

    public static boolean isHtc() {
        return is("htc");
    }

    public static boolean isSony() {
        return is("sony");
    }

    private static boolean is(String name) {
        // The comparison is exact equality, not a substring test.
        return name.equals(lower(Build.MANUFACTURER)) || name.equals(lower(Build.BRAND));
    }

    static String lower(String s) {
        // Trimming and lower-casing with Locale.ROOT turn " HUAWEI " into "huawei" under any
        // device locale. Null gives "", which matches no name.
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }
}
