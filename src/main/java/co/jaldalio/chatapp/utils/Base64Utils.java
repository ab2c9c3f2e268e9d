package co.jaldalio.chatapp.utils;

import android.text.TextUtils;
import android.util.Base64;

/**
 * Base64 used by the message crypto, the RSA key headers and the password fields: encode writes
 * one line without wrapping, decode skips line breaks and spaces, so PEM bodies decode as they are.
 */
public class Base64Utils {

    private Base64Utils() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Null or empty text gives an empty array. Bad input throws IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return new byte[0];
        }
        return Base64.decode(text, Base64.DEFAULT);
    }
}
