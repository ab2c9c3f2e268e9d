/*
 * Presents a bottom sheet that shows the requester's name and avatar above a reason field. Confirm
 * reads and trims the reason, dismisses, and then passes the reason to onConfirm. Cancel only
 * dismisses.
 */
package co.jaldalio.chatapp.view.dialog

import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import co.jaldalio.chatapp.R
import co.jaldalio.chatapp.utils.GlideUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.view.LayoutInflater

/**
 * Sheet for rejecting a friend request with an optional reason.
 * The trimmed reason (may be empty) is delivered back via [onConfirm].
 */
class RejectFriendRequestSheet(
    context: Context,
    nickName: String?,
    icon: String?,
    userId: String?,
    private val onConfirm: (reason: String) -> Unit
) : BottomSheetDialog(context, R.style.RejectRequestSheetTheme) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_reject_friend_request, null)
        setContentView(view)

        // A null nickname shows as blank text rather than the word null.
        view.findViewById<TextView>(R.id.tv_reject_name).text = nickName ?: ""
        GlideUtils.loadAvatar(view.findViewById<ImageView>(R.id.iv_reject_avatar), icon, nickName, userId, 200)

        val reason = view.findViewById<EditText>(R.id.et_reject_reason)

        view.findViewById<TextView>(R.id.tv_reject_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_reject_confirm).setOnClickListener {
            // Null text or input of only spaces becomes an empty string. onConfirm therefore
            // always gets a trimmed, non-null reason, even when nothing was typed.
            val text = reason.text?.toString()?.trim().orEmpty()
            dismiss()
            onConfirm(text)
        }

        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
    }
}
