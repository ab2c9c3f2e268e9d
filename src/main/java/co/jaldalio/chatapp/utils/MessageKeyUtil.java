/*
 * Derives a 32-character lowercase hex key by hashing the input with SHA-256, hashing that hex
 * text again, and keeping the first 32 hex characters. Null or empty input, or any hashing
 * failure, yields an empty string.
 */
package co.jaldalio.chatapp.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MessageKeyUtil {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private MessageKeyUtil() { }

    public static String getMeetingChatKey(String input) {
        if (input == null || input.isEmpty()) {
            return "";
        }
        String sha256 = sha256Hex(input);
        if (sha256.isEmpty()) {
            return "";
        }
        String sha256Again = sha256Hex(sha256);
        // A SHA-256 digest is 32 bytes, or 64 hex characters, so this check fails only when
        // hashing returned an empty string.
        return sha256Again.length() >= 32 ? sha256Again.substring(0, 32) : "";
    }

    private static String sha256Hex(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            return bytesToHex(bytes);
        } catch (Exception e) {
            return "";
        }
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        char[] hex = new char[bytes.length * 2];
        int index = 0;
        for (byte value : bytes) {
            int v = value & 0xFF;
            // Writes the high nibble first and then the low one; masking with 0xFF stops sign
            // extension from producing a negative index.
            hex[index++] = HEX_DIGITS[v >>> 4];
            hex[index++] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hex);
    }
}
