/*
 * Wraps a wallet password as JSON with a random nonce, RSA-encrypts it with the public key saved
 * in preferences, and returns the Base64 text.
 */
package co.jaldalio.chatapp.utils;

import android.text.TextUtils;

import java.security.PublicKey;
import java.util.UUID;

import org.json.JSONObject;

public final class WalletPasswordUtils {

    private WalletPasswordUtils() {
    }

    public static String buildWalletPassword(String walletPassword) {
        // Empty input, a null cipher result and any exception all return an empty string, which is
        // the only failure signal.
        if (TextUtils.isEmpty(walletPassword)) {
            return "";
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("pwd", walletPassword);
            // The UUID nonce makes repeated calls with the same password produce different
            // payloads.
            payload.put("nonce", UUID.randomUUID().toString());

            PublicKey publicKey = RSAUtils.loadPublicKey(SharedPrefsHelper.getValue("PubliceKeyByService", ""));
            byte[] encryptedData = RSAUtils.encryptData(payload.toString().getBytes("UTF-8"), publicKey);
            if (encryptedData == null) {
                return "";
            }
            return Base64Utils.encode(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
