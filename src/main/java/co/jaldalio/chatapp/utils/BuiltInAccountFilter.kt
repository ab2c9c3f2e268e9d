/*
 * Stores the server's latest allow-list of built-in account IDs in private SharedPreferences and
 * answers whether a bot or UMI friend entry should be hidden. saveServerVisible writes the list,
 * and isHidden reads it. Until the first save, isHidden hides nothing.
 */
package co.jaldalio.chatapp.utils

import android.content.Context
import android.content.SharedPreferences
import co.jaldalio.chatapp.MyApplication
import co.jaldalio.chatapp.model.FriendListBean
import co.jaldalio.chatapp.model.MsgType
import java.util.HashSet
import kotlin.jvm.JvmStatic

object BuiltInAccountFilter {
    private const val PREFS_NAME = "built_in_account_filter"
    private const val KEY_SYNCED = "synced"
    private const val KEY_VISIBLE_IDS = "visible_ids"

    /**
     * Lazy, so the application instance must exist before the first save or check.
     */
    private val prefs: SharedPreferences by lazy {
        MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /** 记录服务器最新返回的内置账号白名单（替换式）。 */
    @JvmStatic
    fun saveServerVisible(
        officialAccounts: List<FriendListBean.DataBean.FriendsListBean>?,
        chatBotAccounts: List<FriendListBean.DataBean.FriendsListBean>?
    ) {
        // The set is rebuilt from scratch on each call, so IDs missing from the new lists stop
        // being visible; entries with a null userId are skipped.
        val ids = HashSet<String>()
        officialAccounts?.forEach { f -> f.userId?.let { ids.add(it) } }
        chatBotAccounts?.forEach { f -> f.userId?.let { ids.add(it) } }
        // Even null or empty lists set the synced flag, and after that every bot or UMI account is
        // hidden.
        prefs.edit()
            .putBoolean(KEY_SYNCED, true)
            .putStringSet(KEY_VISIBLE_IDS, ids)
            .apply()
    }

    /** 该内置账号是否应隐藏。尚未同步过服务器白名单前一律不隐藏。 */
    @JvmStatic
    fun isHidden(friend: FriendListBean.DataBean.FriendsListBean?): Boolean {
        if (friend == null) return false
        val talkType = friend.talkType
        // Only these two talk types are filtered; every other friend type is never hidden.
        if (talkType != MsgType.CHAT_TYPE_BOT && talkType != MsgType.CHAT_TYPE_UMI) return false
        if (!prefs.getBoolean(KEY_SYNCED, false)) return false // 等待服务器下发前不隐藏
        val visible = prefs.getStringSet(KEY_VISIBLE_IDS, emptySet()) ?: emptySet<String>()
        // Example: synced, visible = {"a"}. A friend with userId "a" is shown, while "b" or a null
        // userId is hidden.
        return !(friend.userId != null && visible.contains(friend.userId)) // 以服务器返回的白名单为准，不在内则隐藏
    }
}
