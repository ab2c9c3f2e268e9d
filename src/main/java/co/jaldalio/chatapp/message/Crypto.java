package co.jaldalio.chatapp.message;

import android.text.TextUtils;

import co.jaldalio.chatapp.utils.Base64Utils;
import co.jaldalio.chatapp.utils.RSAUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Keys of the message channel. Each device holds an RSA pair ("PubliceKeyRSA"/"PrivateKeyRSA" in
 * prefs, Base64 X.509 and PKCS#8); its public key goes to the server as the "pk" header. Outgoing
 * bodies are AES encrypted with sendPk, and sendPk itself is RSA encrypted with the server's key
 * ("PubliceKeyByService", from init/getPublicKey).
 */
public class Crypto {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * AES content key of this process: 32 characters, so 256-bit AES over its UTF-8 bytes.
     */
    public static String sendPk = randomKey(32);

    /**
     * Makes the device key pair once; a stored pair that still loads is kept, so messages
     * encrypted for it stay readable across restarts.
     */
    public static synchronized void createKeyPair() {
        String pub = SharedPrefsHelper.getValue("PubliceKeyRSA", "");
        String pri = SharedPrefsHelper.getValue("PrivateKeyRSA", "");
        if (!TextUtils.isEmpty(pub) && !TextUtils.isEmpty(pri)) {
            try {
                RSAUtils.loadPublicKey(pub);
                RSAUtils.loadPrivateKey(pri);
                return;
            } catch (Exception ignored) {
                // a broken pair is replaced below
            }
        }
        try {
            KeyPair keyPair = RSAUtils.generateRSAKeyPair();
            SharedPrefsHelper.putValue("PubliceKeyRSA", Base64Utils.encode(keyPair.getPublic().getEncoded()));
            SharedPrefsHelper.putValue("PrivateKeyRSA", Base64Utils.encode(keyPair.getPrivate().getEncoded()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a Base64 public key in PEM armour, 64 characters a line.
     */
    public static String createPemPublicKey(String base64Key) {
        String body = base64Key == null ? "" : base64Key.replaceAll("\\s", "");
        StringBuilder pem = new StringBuilder("-----BEGIN PUBLIC KEY-----\n");
        for (int i = 0; i < body.length(); i += 64) {
            pem.append(body, i, Math.min(body.length(), i + 64)).append('\n');
        }
        return pem.append("-----END PUBLIC KEY-----").toString();
    }

    /**
     * The Base64 body of a PEM key (armour and line breaks removed); plain Base64 comes back
     * unchanged.
     */
    public static String makePublicKeyFromPem(String pem) {
        if (pem == null) {
            return "";
        }
        return pem.replaceAll("-----(BEGIN|END)[A-Z ]*KEY-----", "").replaceAll("\\s", "");
    }

    /**
     * Fields of obj (declared in cls and its superclasses, static and transient ones left out) as
     * JSON-ready values; null fields are skipped and nested objects become JSONObject/JSONArray.
     */
    public static Map<String, Object> formatMsg(Class<?> cls, Object obj) {
        Map<String, Object> params = new LinkedHashMap<>();
        Gson gson = new Gson();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || params.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    if (value == null) {
                        continue;
                    }
                    if (value instanceof String || value instanceof Number || value instanceof Boolean
                            || value instanceof JSONObject || value instanceof JSONArray) {
                        params.put(field.getName(), value);
                    } else if (value instanceof Character) {
                        params.put(field.getName(), String.valueOf(value));
                    } else if (value instanceof Collection || value.getClass().isArray()) {
                        params.put(field.getName(), new JSONArray(gson.toJson(value)));
                    } else {
                        params.put(field.getName(), new JSONTokener(gson.toJson(value)).nextValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    private static String randomKey(int length) {
        StringBuilder key = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            key.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return key.toString();
    }
}
