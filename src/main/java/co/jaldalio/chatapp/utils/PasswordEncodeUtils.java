/*
 * Encrypts a password string with RSA using a PEM public key read from an assets file, and returns
 * the ciphertext Base64-encoded. encryptByPublicKey and decryptByPrivateKey are the raw byte
 * operations, and both use the same RSA PKCS#1 v1.5 transformation.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class PasswordEncodeUtils {

    public static final String RSA = "RSA";// 非对称加密密钥算法
    /**
     * With PKCS#1 v1.5 padding, plaintext may be at most the key size in bytes minus 11; for
     * example a 2048-bit key allows 245 bytes, and longer input makes doFinal throw.
     */
    public static final String TRANSFORMATION = "RSA/None/PKCS1Padding";

    public static String getPassword(Context mContext,String pwd) {
        return getRSAPassword(mContext,pwd);
    }

    private static String getRSAPassword(Context mContext,String pwd) {
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String jsonData = getJsonDataUtil.getJson(mContext, "Lumo-public.pub");//获取assets目录下的json文件数据
        // Removing the PEM markers leaves Base64 text, which decodes to the X.509 key bytes that
        // encryptByPublicKey expects.
        String publicKeyText = jsonData.replaceAll("-----BEGIN PUBLIC KEY-----", "").replaceAll("-----END PUBLIC KEY-----","");
        byte[] publicKey = Base64Utils.decode(publicKeyText);
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] encryptKey = encryptByPublicKey(pwd.getBytes(), publicKey);
            return Base64Utils.encode(encryptKey);
        } catch (Exception e) {
            // Any key or cipher error gives an empty string instead of an exception.
            return "";
        }
    }

    /**
     * 私钥解密
     */
    public static byte[] decryptByPrivateKey(byte[] data, byte[] key) throws Exception {
        // Expects the private key as PKCS#8 encoded bytes.
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        // 显示RSA算法“RSA/None/PKCS1Padding”。
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    //公钥加密
    public static byte[] encryptByPublicKey(byte[] data, byte[] key) throws Exception {
        // Expects the public key as X.509 SubjectPublicKeyInfo bytes.
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
