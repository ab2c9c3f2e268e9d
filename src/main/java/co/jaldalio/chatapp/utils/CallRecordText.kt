/*
 * Builds the localized "cancelled" text for call records and can show a reason toast after a
 * delay.
 */
package co.jaldalio.chatapp.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import co.jaldalio.chatapp.MyApplication
import co.jaldalio.chatapp.R
import kotlin.jvm.JvmStatic

/**
 * 通话记录文本工具。
 *
 * 提供本地化的「已取消」文本，并可在展示时补发说明原因的 Toast。
 */
object CallRecordText {

    /** 已取消。 */
    @JvmStatic
    fun cancelled(): String = textContext().getString(R.string.cancelled)

    /**
     * 已取消 + 带原因：延迟弹出原因 Toast，返回「已取消」文本。
     * @param reasonRes 描述原因的字符串资源
     */
    @JvmStatic
    fun cancelledWithReason(reasonRes: Int): String {
        val text = textContext().getString(reasonRes)
        // 延后弹出原因提示
        Handler(Looper.getMainLooper()).postDelayed({
            ToastUtil.showCenter(MyApplication.getInstance(), text)
        }, TOAST_DELAY_MS)
        return cancelled()
    }

    /**
     * Uses the top activity when there is one, so strings resolve through its resources; otherwise
     * it falls back to the application.
     */
    private fun textContext(): Context {
        val app = MyApplication.getInstance()
        return app.topActivity ?: app
    }

    private const val TOAST_DELAY_MS = 800L
}
