/*
 * Shows text in an AutoLinkTextView, detecting hashtags, mentions and URLs in it, and logs clicks
 * on them.
 */
package co.jaldalio.chatapp.utils

import android.text.TextUtils
import android.util.Log
import android.view.View
import co.jaldalio.chatapp.view.autolinktextview.AutoLinkMode
import co.jaldalio.chatapp.view.autolinktextview.AutoLinkTextView

object AutoLinkHerfManager {
    fun setContent(content: String?, autoLinkTextView: AutoLinkTextView) {
        // On null or empty text the view is left as it was, including its visibility.
        if (TextUtils.isEmpty(content)) return
        autoLinkTextView.visibility = View.VISIBLE // 添加匹配模式

        autoLinkTextView.addAutoLinkMode(
            AutoLinkMode.MODE_HASHTAG,AutoLinkMode.MODE_MENTION,AutoLinkMode.MODE_URL
        ) // 设置文本内容
        autoLinkTextView.text = content // 自动链接文本点击事件

        // Only hashtag and mention clicks get a log line here; URL matches reach no branch.
        autoLinkTextView.setAutoLinkOnClickListener { autoLinkMode, matchedText ->
            if (autoLinkMode === AutoLinkMode.MODE_HASHTAG) {
                Log.i("minfo", "话题 $matchedText")
            } else if (autoLinkMode === AutoLinkMode.MODE_MENTION) {
                Log.i("minfo", "at $matchedText")
            }
        }
    }
}
