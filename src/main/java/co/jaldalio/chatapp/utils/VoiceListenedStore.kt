/*
 * Keeps a per-message "listened" flag for voice messages in private SharedPreferences, keyed by
 * message ID. A tracking start time is saved once, and messages sent before it count as listened
 * without a stored flag. isListened and markListened share the key derivation, so a message must
 * keep the same msgId or serverMsgId for its flag to be found again.
 */
package co.jaldalio.chatapp.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import co.jaldalio.chatapp.MyApplication
import co.jaldalio.chatapp.model.ChatMessageBean
import kotlin.jvm.JvmStatic

/**
 * 语音消息「已听」状态存储。
 *
 * 键：优先用消息 msgId，其次 serverMsgId。
 *
 * 首次使用时记录一个「追踪开始时间」，
 * 任何 sendTime 早于该时间戳的旧消息，一律视为「已听过」。
 */
object VoiceListenedStore {

    private const val PREFS_NAME = "voice_listened"

    /** 保存「追踪开始时间」（ms） */
    private const val KEY_TRACK_SINCE_MS = "__track_since_ms"

    /**
     * Lazy, so the application instance must exist before first use.
     */
    private val prefs: SharedPreferences by lazy {
        MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 追踪开始的时间戳。
     * 第一次读到就以当前时间「懒初始化」并持久化，确保只记录一次。
     */
    private val trackSinceMs: Long by lazy {
        // 0 means no start time has been stored yet, since getLong returns the default 0 when the
        // key is absent.
        val saved = prefs.getLong(KEY_TRACK_SINCE_MS, 0L)
        if (saved > 0L) return@lazy saved
        val now = System.currentTimeMillis()
        // apply writes asynchronously, but the lazy value already holds now for this process.
        prefs.edit().putLong(KEY_TRACK_SINCE_MS, now).apply()
        now
    }

    /** 提前初始化并持久化追踪开始时间。 */
    @JvmStatic
    fun ensureTracking() { trackSinceMs }

    /**
     * 该消息是否已听。
     * 判定顺序：① 取不到键视为已听；② sendTime 早于追踪开始时间 → 旧消息视为已听；③ 其余以本地记录为准。
     */
    @JvmStatic
    fun isListened(item: ChatMessageBean?): Boolean {
        val key = keyOf(item) ?: return true
        val sendTime = sendTimeMs(item)
        // A sendTime of 0 (missing or unparsable) skips the cutoff, so the stored flag decides.
        if (sendTime >= 1L && sendTime < trackSinceMs) return true
        // Keys with no stored entry default to false, meaning not listened.
        return prefs.getBoolean(key, false)
    }

    /** 记录该消息为已听。 */
    @JvmStatic
    fun markListened(item: ChatMessageBean?) {
        // Items without a usable key are ignored, which matches isListened treating them as
        // already listened.
        val key = keyOf(item) ?: return
        prefs.edit().putBoolean(key, true).apply()
    }

    /** identifier：优先 msgId，其次 serverMsgId。 */
    private fun keyOf(item: ChatMessageBean?): String? = when {
        item == null -> null
        !TextUtils.isEmpty(item.msgId) -> item.msgId
        !TextUtils.isEmpty(item.serverMsgId) -> item.serverMsgId
        else -> null
    }

    /** 解析 sendTime（秒或毫秒），失败返回 0。 */
    private fun sendTimeMs(item: ChatMessageBean?): Long {
        val raw = item?.sendTime?.trim() ?: return 0L
        // Example: a sendTime of 1700000000 is below 100000000000, so it is treated as seconds and
        // becomes 1700000000000 ms. Values at or above the threshold are kept as milliseconds.
        val n = raw.toLongOrNull() ?: return 0L
        // 较小的值视为秒级时间戳，转换为毫秒；较大值认为已经是毫秒。
        return if (n in 1L until 100000000000L) n * 1000 else n
    }
}
