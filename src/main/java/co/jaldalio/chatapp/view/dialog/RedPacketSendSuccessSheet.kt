/*
 * Builds a bottom sheet that confirms a sent red packet. It inflates the layout and extends the
 * sheet behind the navigation bar. It then formats the description with amountText, colors that
 * amount, and makes OK dismiss the sheet. Any dismissal reaches onDone through the dismiss
 * listener.
 */
package co.jaldalio.chatapp.view.dialog

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.TextView
import co.jaldalio.chatapp.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Red packet send-success sheet: the description with the amount highlighted in blue, plus an
 *  OK button. [onDone] runs whenever the sheet is dismissed. */
class RedPacketSendSuccessSheet(
    context: Context,
    amountText: String,
    private val onDone: () -> Unit
) : BottomSheetDialog(context, R.style.WhiteNavSheetTheme) {

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_red_packet_send_success, null)
        setContentView(root)
        drawBehindNavigationBar(root)

        val full = context.getString(R.string.red_packet_send_success_desc, amountText)
        val sb = SpannableStringBuilder(full)
        // Only the first match of amountText in the formatted text is colored. If the string
        // resource does not contain it, indexOf returns -1 and the text is shown without color.
        val start = full.indexOf(amountText)
        if (start >= 0) {
            sb.setSpan(
                ForegroundColorSpan(Color.parseColor("#2587FF")),
                start,
                start + amountText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        root.findViewById<TextView>(R.id.tv_send_success_desc).text = sb

        root.findViewById<TextView>(R.id.tv_send_success_ok).setOnClickListener { dismiss() }
        // The listener is on dismissal rather than on OK, so onDone also runs when the sheet
        // closes by back or swipe.
        setOnDismissListener { onDone() }

        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
    }
}
