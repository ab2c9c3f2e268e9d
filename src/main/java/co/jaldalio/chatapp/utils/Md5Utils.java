/*
 * Returns the lowercase hex MD5 of a string's UTF-8 bytes, 32 characters long.
 */
package co.jaldalio.chatapp.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Utils {
    public static String getMD5(String content) {
        try {
            // Null or empty input yields null, while any exception yields an empty string.
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Bytes below 0x10 convert to a single digit, so a zero is prefixed: 0x0a becomes
                // "0a", keeping two characters per byte.
                if (Integer.toHexString(0xFF & (messageDigest[i])).length() == 1){
                    hexString.append("0").append(Integer.toHexString(0xFF & (messageDigest[i])));
                }else {
                    hexString.append(Integer.toHexString(0xFF & (messageDigest[i])));
                }
            }
            return hexString.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
