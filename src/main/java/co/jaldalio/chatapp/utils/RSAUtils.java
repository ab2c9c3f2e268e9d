/*
 * Generates 2048-bit RSA key pairs, turns Base64 key text into key objects, and encrypts or
 * decrypts byte arrays with PKCS#1 v1.5 padding. Both encryptData and decryptData take their block
 * size from the key's modulus and hand it to doBlocks, which cuts longer input into chunks and
 * joins the outputs. Key text goes through stripPem before decoding. Any failure inside encrypt or
 * decrypt, including null data, is caught and gives null.
 */
package co.jaldalio.chatapp.utils;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding. Keys travel as Base64 text: public keys X.509 (SubjectPublicKeyInfo),
 * private keys PKCS#8. Data longer than one block is handled block by block.
 */
public class RSAUtils {

    public static final String RSA = "RSA";
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    public static final int KEY_SIZE = 2048;

    private RSAUtils() {
    }

    public static KeyPair generateRSAKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(RSA);
        generator.initialize(KEY_SIZE);
        return generator.generateKeyPair();
    }

    /**
     * Accepts the Base64 body of a key with or without PEM armour.
     */
    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure, while loadPrivateKey
        // expects PKCS#8.
        byte[] buffer = Base64Utils.decode(stripPem(publicKeyStr));
        return KeyFactory.getInstance(RSA).generatePublic(new X509EncodedKeySpec(buffer));
    }

    public static PrivateKey loadPrivateKey(String privateKeyStr) throws Exception {
        byte[] buffer = Base64Utils.decode(stripPem(privateKeyStr));
        return KeyFactory.getInstance(RSA).generatePrivate(new PKCS8EncodedKeySpec(buffer));
    }

    /**
     * Returns null when the key or the cipher fails.
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding takes at least 11 bytes of each block, so a 2048-bit key holds
            // 256 - 11 = 245 bytes of plain data.
            int block = KEY_SIZE / 8 - 11;
            if (publicKey instanceof java.security.interfaces.RSAKey) {
                // The real modulus wins over the default: a 1024-bit key gives 128 - 11 = 117.
                block = ((java.security.interfaces.RSAKey) publicKey).getModulus().bitLength() / 8 - 11;
            }
            return doBlocks(cipher, data, block);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the key does not fit the data or the padding is wrong.
     */
    public static byte[] decryptData(byte[] encryptedData, PrivateKey privateKey) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // Every ciphertext block is exactly the modulus length, 256 bytes for 2048 bits, so
            // output from encryptData splits back along the same boundaries.
            int block = KEY_SIZE / 8;
            if (privateKey instanceof java.security.interfaces.RSAKey) {
                block = ((java.security.interfaces.RSAKey) privateKey).getModulus().bitLength() / 8;
            }
            return doBlocks(cipher, encryptedData, block);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] doBlocks(Cipher cipher, byte[] data, int block) throws Exception {
        // Input that fits one block, including an empty array, takes a single doFinal.
        if (data.length <= block) {
            return cipher.doFinal(data);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Each doFinal resets the cipher for the next chunk. For example, 600 bytes with block 245
        // give chunks of 245, 245 and 110, which become 3 × 256 = 768 bytes.
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }

    private static String stripPem(String key) {
        if (key == null) {
            return "";
        }
        // Removes the BEGIN and END armour lines and every whitespace character, line breaks
        // included, so only the Base64 body reaches the decoder.
        return key.replaceAll("-----(BEGIN|END)[A-Z ]*KEY-----", "").replaceAll("\\s", "");
    }
}
