/*
 * Drives a chat's pinned-message banner: it loads the pin state from the server, draws the pinned
 * message and who pinned it, and sends pin or unpin requests. Server replies update the shared
 * version, edit right and current pin, then redraw the banner. A Host supplies lookups, navigation
 * and error display, and failed operations fall back to a refresh.
 */
package co.jaldalio.chatapp.message

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.jaldalio.chatapp.R
import co.jaldalio.chatapp.model.BaseModel
import co.jaldalio.chatapp.model.ChatMessageBean
import co.jaldalio.chatapp.model.PinOperation
import co.jaldalio.chatapp.model.PinState
import co.jaldalio.chatapp.model.PinnedMessage
import co.jaldalio.chatapp.model.Result
import co.jaldalio.chatapp.net.APIService

import java.util.UUID

import rx.Observer

class MessagePinController(
    private val banner: View,
    private val contentView: TextView,
    private val byView: TextView,
    private val closeView: View,
    private val chatType: Int,
    private val conversationId: String,
    private val host: Host) {

    /**
     * Covers everything outside the banner views: looking up local messages and names, navigating,
     * and showing errors.
     */
    interface Host {
        fun isAlive(): Boolean
        fun findLocalMessage(pinned: PinnedMessage): ChatMessageBean?
        fun messagePreview(pinned: PinnedMessage, local: ChatMessageBean?): String
        fun senderDisplayName(senderId: String): String
        fun openUserCard(userId: String?)
        fun scrollToMessage(local: ChatMessageBean)
        fun showOperationFailed(serverMessage: String?)
    }

    /**
     * Set from the server's can_edit flag. It gates pin, unpin and whether the close button is
     * shown.
     */
    private var canEdit = false
    /**
     * Holds the last pin-state version from the server, which is sent with each pin or unpin
     * request.
     */
    private var version = 0

    /**
     * Stays true while a pin or unpin request is in flight, so repeated taps send no second
     * request.
     */
    private var operating = false

    init {
        closeView.setOnClickListener { unpin() }
        // A ClickableSpan gets taps only with a link movement method. The transparent highlight
        // stops the tapped span from showing a coloured background.
        byView.setMovementMethod(LinkMovementMethod.getInstance())
        byView.setHighlightColor(Color.TRANSPARENT)
    }

    /**
     * A message can be pinned only with edit rights and a server id, because the request carries
     * that id.
     */
    fun canPin(message: ChatMessageBean?): Boolean = canEdit &&
            message != null &&
            !TextUtils.isEmpty(message.serverMsgId)

    fun refresh() {
        // Errors are ignored here, so the banner keeps whatever it last showed.
        APIService.getPinnedMessage(object : Observer<Result<PinState?>?> {
            override fun onCompleted() {}
            override fun onError(e: Throwable?) {}
            override fun onNext(result: Result<PinState?>?) {
                val pinState = result?.getData()
                if (!host.isAlive() || result == null || result.code != BaseModel.CODE_OK || pinState == null) return
                version = pinState.version
                canEdit = pinState.can_edit
                current = pinState.current
                render()
            }
        }, chatType, conversationId)
    }

    fun pin(message: ChatMessageBean) {
        if (operating || !canPin(message)) return
        operating = true
        APIService.pinMessage(operationObserver(), chatType, conversationId, message.serverMsgId,
                version, UUID.randomUUID().toString())
    }

    private fun unpin() {
        if (operating || !canEdit) return
        operating = true
        APIService.unpinMessage(operationObserver(), chatType, conversationId,
                version, UUID.randomUUID().toString())
    }

    private fun operationObserver(): Observer<Result<PinOperation?>?> =
            object : Observer<Result<PinOperation?>?> {
        override fun onCompleted() {}
        // The flag is cleared before the alive check, so the lock is released even if the screen
        // is gone. The refresh then reloads the server's state.
        override fun onError(e: Throwable?) {
            operating = false
            if (!host.isAlive()) return
            refresh()
            host.showOperationFailed(null)
        }

        override fun onNext(result: Result<PinOperation?>?) {
            operating = false
            if (!host.isAlive()) return
            val operation = result?.getData()
            if (result != null && result.code == BaseModel.CODE_OK && operation != null) {
                version = operation.version
                current = operation.current
                render()
                // The change is forwarded to MessageManager only on success.
                MessageManager.messagePinChanged(operation, chatType, conversationId)
            } else {
                refresh()
                host.showOperationFailed(result?.getMsg())
            }
        }
    }

    private fun render() {
        val pinned = current
        if (pinned == null) {
                banner.visibility = View.GONE
            return
        }
        val local = host.findLocalMessage(pinned)
        val sender = host.senderDisplayName(pinned.sender_id)
        val preview = host.messagePreview(pinned, local)
        // Joins the sender and preview, and drops the separator when either is empty. For example,
        // sender A with preview hi shows "A: hi", and an empty sender shows just "hi".
        contentView.text = when {
            sender.isEmpty() -> preview
            preview.isEmpty() -> sender
            else -> "$sender: $preview"
        }
        byView.text = buildPinnedByText(pinned)
        closeView.visibility = if (canEdit) View.VISIBLE else View.GONE
        // Tapping the banner does nothing when the pinned message isn't found locally.
        banner.setOnClickListener {
            local?.let { host.scrollToMessage(it) }
        }
        banner.visibility = View.VISIBLE
    }

    private var current: PinnedMessage? = null

    private fun buildPinnedByText(pinned: PinnedMessage): CharSequence {
        val context = byView.context
        val name = pinned.pinned_name ?: ""
        // Builds prefix, then name, then suffix. The start is taken before the name is appended,
        // so the span covers only the name; a 4-character prefix and a 3-character name give the
        // span 4..7.
        return SpannableStringBuilder(context.getString(R.string.msg_pin_banner_by_prefix)).also { prefix ->
            val start = prefix.length
            prefix.append(name)
            val pinnedBy = pinned.pinned_by
            // The name is clickable only when both the name and the pinner id are present.
            if (name.isNotEmpty() && !pinnedBy.isNullOrEmpty()) {
                prefix.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(context, R.color._2587FF)
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) = host.openUserCard(pinnedBy)
                }, start, prefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            prefix.append(context.getString(R.string.msg_pin_banner_by_suffix))
        }
    }
}
