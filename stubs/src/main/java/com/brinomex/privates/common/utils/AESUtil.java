// Stand-in for the unserved push SDK (com.brinomex.privates): the per-request key material (16 characters each).
package com.brinomex.privates.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public final class AESUtil {

    private static final String SEED_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AESUtil() {
    }

    /** 16 random letters and digits. */
    public static String generateSeed() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(SEED_CHARS.charAt(RANDOM.nextInt(SEED_CHARS.length())));
        }
        return sb.toString();
    }

    /** The middle 16 hex digits of the seed's MD5: a 16-byte key. */
    public static String getMd5AesKey(String seed) {
        return StringUtil.digest("MD5", seed.getBytes(StandardCharsets.UTF_8)).substring(8, 24);
    }

    /** The text cut or padded with the fill character to 16 characters. */
    public static String getIv(String text, char fill) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < 16) {
            sb.append(fill);
        }
        return sb.substring(0, 16);
    }
}
