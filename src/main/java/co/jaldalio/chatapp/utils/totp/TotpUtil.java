package co.jaldalio.chatapp.utils.totp;

import java.nio.ByteBuffer;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time passwords (RFC 6238) as authenticator apps show them: HMAC-SHA1, a 30 s
 * step from the Unix epoch and 6 digits, from a Base32 secret (RFC 4648).
 */
public final class TotpUtil {

    private static final long STEP_MS = 30_000L;
    private static final int DIGITS = 6;
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private TotpUtil() {
    }

    /**
     * The 6-digit code for the time in milliseconds, with leading zeros. Spaces, dashes, '='
     * padding and letter case in the secret are ignored. "" for a secret that is empty or not
     * Base32.
     */
    public static String generate(String base32Secret, long timeMillis) {
        byte[] key = decodeBase32(base32Secret);
        if (key == null || key.length == 0) {
            return "";
        }
        long counter = Math.floorDiv(timeMillis, STEP_MS);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            // Dynamic truncation: the low 4 bits of the last byte pick 4 bytes, the top bit masked.
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24)
                    | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8)
                    | (hash[offset + 3] & 0xff);
            int code = binary % 1_000_000;
            return String.format(Locale.ROOT, "%0" + DIGITS + "d", code);
        } catch (Exception e) {
            return "";
        }
    }

    /** Null for an empty secret or a character outside the Base32 alphabet. */
    static byte[] decodeBase32(String secret) {
        if (secret == null) {
            return null;
        }
        String s = secret.replaceAll("[\\s\\-=]", "").toUpperCase(Locale.ROOT);
        if (s.isEmpty()) {
            return null;
        }
        ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8);
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < s.length(); i++) {
            int value = BASE32.indexOf(s.charAt(i));
            if (value < 0) {
                return null;
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                out.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        byte[] bytes = new byte[out.position()];
        out.flip();
        out.get(bytes);
        return bytes;
    }
}
