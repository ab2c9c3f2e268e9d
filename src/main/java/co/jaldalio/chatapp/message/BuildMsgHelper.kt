/*
 * Prepares an outgoing message: the body is AES-encrypted with the key held in Crypto.sendPk, and
 * that key is RSA-encrypted with the server public key from preferences, then Base64-encoded into
 * p.
 */
package co.jaldalio.chatapp.message

import co.jaldalio.chatapp.model.BaseMsgBean
import co.jaldalio.chatapp.utils.AESUtil
import co.jaldalio.chatapp.utils.Base64Utils
import co.jaldalio.chatapp.utils.RSAUtils
import co.jaldalio.chatapp.utils.SharedPrefsHelper

import java.nio.charset.Charset

/**
 * DES: 构建消息包体
 */
object BuildMsgHelper {
    /**
     * 构建包体
     */
    fun <T : BaseMsgBean> buildSendMsgPack(baseMsgBean: T): T {
        // Changes and returns the same bean. If sendPk is null or any crypto step fails, the stack
        // trace is printed and the exception is rethrown, so callers must handle it.
        try {
            //使用AES加密body
            val sendPk = Crypto.sendPk
            val encryptedBody = AESUtil.Encrypt(baseMsgBean.body, sendPk!!)
            //使用RSA 加密密钥
            val pubKey = RSAUtils.loadPublicKey(SharedPrefsHelper.getValue("PubliceKeyByService", ""))
            val data: ByteArray = sendPk.toByteArray(Charset.forName("utf-8"))
            val encryptedKey = RSAUtils.encryptData(data, pubKey)
            val encodedKey = Base64Utils.encode(encryptedKey!!)
            baseMsgBean.body = encryptedBody
            baseMsgBean.p = encodedKey
            baseMsgBean.v = 1
            return baseMsgBean
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }
}
