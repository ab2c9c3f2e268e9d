/*
 * Encrypts and decrypts strings with AES in CBC mode, turning a key string's UTF-8 bytes into the
 * AES key and using one shared 16-byte IV. Results are passed through Base64Utils. Encrypt and
 * Decrypt use the same transformation and IV, so each undoes the other when both get the same key
 * string.
 */
package co.jaldalio.chatapp.utils

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtil {

    /**
     * iv
     * 密钥偏移量
     */
    private val IV = ByteArray(16)

    /**
     * 密钥偏移量（16 字节全零）
     */
    @get:JvmName("getIV")
    val iv: ByteArray
        get() = IV

    /**
     * Runs once, on first use of the object, so it happens before any Encrypt or Decrypt call.
     */
    init {
        // lifts restrictions on unlimited strength cipher use
        UnlimitedKeyStrengthJurisdictionPolicy.ensure()
    }

    /**
     * The key string's UTF-8 byte count must be a valid AES key size (16, 24 or 32), or
     * cipher.init throws.
     */
    @Throws(Exception::class)
    fun Encrypt(content: String, publicKey: String): String {
        // initialize
        val key = SecretKeySpec(publicKey.toByteArray(charset("utf-8")), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")               // 获取加密对象
        val ivspec = IvParameterSpec(iv)     // 转换类型

        // encrypt
        cipher.init(Cipher.ENCRYPT_MODE, key, ivspec)                            // ENCRYPT_MODE是加密处理的常量。这个的值是1
        val encrypted = cipher.doFinal(content.toByteArray(charset("utf-8")))     // 加密处理。

        // 提供信息
        return Base64Utils.encode(encrypted)               // Base64编码处理
    }

    @Throws(Exception::class)
    fun Decrypt(content: String, privateKey: String): String {
        // 初始化
        val key = SecretKeySpec(privateKey.toByteArray(charset("utf-8")), "AES")// 将Key转换成规定类型
        val ivspec = IvParameterSpec(iv)     // 转换类型
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.DECRYPT_MODE, key, ivspec)

        // 解密
        val original = cipher.doFinal(Base64Utils.decode(content))              // 解密处理
        // Kotlin's String(ByteArray) decodes as UTF-8, which matches the encoding used in Encrypt.
        return String(original)    // 生成原字符串
    }
}
