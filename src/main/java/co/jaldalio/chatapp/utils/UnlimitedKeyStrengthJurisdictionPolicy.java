package co.jaldalio.chatapp.utils;

import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.Cipher;

/**
 * Lets AES use 256-bit keys: on a JVM whose JCE policy is still the limited one, the
 * "crypto.policy" security property is switched to unlimited before the first cipher is made.
 * Android has no such limit, so there the call changes nothing.
 */
public final class UnlimitedKeyStrengthJurisdictionPolicy {
    private static boolean ensured;

    private UnlimitedKeyStrengthJurisdictionPolicy() {
    }

    public static synchronized void ensure() {
        if (ensured) {
            return;
        }
        ensured = true;
        try {
            Security.setProperty("crypto.policy", "unlimited");
            Cipher.getMaxAllowedKeyLength("AES");
        } catch (NoSuchAlgorithmException | SecurityException e) {
            e.printStackTrace();
        }
    }
}
