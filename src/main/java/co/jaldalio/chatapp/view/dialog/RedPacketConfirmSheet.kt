/*
 * Shows a confirmation sheet whose text is send_gift_ensure formatted with amountText, with the
 * amount highlighted by a colour span. OK dismisses the sheet and runs onConfirm, while cancel
 * only dismisses it.
 */
package co.jaldalio.chatapp.view.dialog

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.TextView

import co.jaldalio.chatapp.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 红包发送金额的二次确认面板。
 *
 * - 文案中的金额 X 标蓝。
 * - 取消 / 确定 两个按钮，点确定后关闭面板并执行 onConfirm。
 */
class RedPacketConfirmSheet(
    context: Context,
    amountText: String,
    private val onConfirm: () -> Unit,
) : BottomSheetDialog(context, R.style.WhiteNavSheetTheme) {

    init {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.dialog_red_packet_confirm_sheet, null)
        setContentView(root)
        drawBehindNavigationBar(root)

        val desc = SpannableStringBuilder(context.getString(R.string.send_gift_ensure, amountText))
        // indexOf finds the first occurrence of amountText in the formatted text. If the template
        // text before the placeholder already contains the same characters, that earlier spot gets
        // coloured instead. If the amount is absent, no span is added.
        val amountStart = desc.toString().indexOf(amountText).takeIf { it >= 0 } ?: -1
        if (amountStart >= 0) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at either edge of the
            // amount out of the colour.
            desc.setSpan(
                ForegroundColorSpan(Color.parseColor("#2587FF")),
                amountStart,
                amountStart + amountText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        root.findViewById<TextView>(R.id.tv_confirm_amount_desc).text = desc

        root.findViewById<TextView>(R.id.tv_confirm_amount_cancel).setOnClickListener { dismiss() }
        root.findViewById<TextView>(R.id.tv_confirm_amount_ok).setOnClickListener {
            dismiss()
            onConfirm()
        }

        // 直接展开，并跳过折叠状态。
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
    }
}
