// Stand-in for the unserved push SDK (com.brinomex.privates): digests as lowercase hex.
package com.brinomex.privates.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringUtil {

    private StringUtil() {
    }

    public static String getMD5Utf8(String text) {
        return digest("MD5", text.getBytes(StandardCharsets.UTF_8));
    }

    public static String getBytesSHA1(byte[] data) {
        return digest("SHA-1", data);
    }

    public static String getBytesSHA1(String text) {
        return digest("SHA-1", text.getBytes(StandardCharsets.UTF_8));
    }

    static String digest(String algorithm, byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte b : d) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
