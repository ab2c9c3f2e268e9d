/*
 * Shows a bottom sheet with one button labelled actionText and a cancel button; the labelled
 * button closes the sheet and then runs onConfirm, while cancel only closes it.
 */
package co.jaldalio.chatapp.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import co.jaldalio.chatapp.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 底部滑出的二次确认面板：点确认后关闭面板并执行 onConfirm，点取消只关闭面板。
 */
class ConfirmActionSheet(
    context: Context,
    actionText: String,
    private val onConfirm: () -> Unit,
) : BottomSheetDialog(context, co.jaldalio.chatapp.R.style.MessageActionSheetTheme) {

    init {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.dialog_confirm_action_sheet, null)
        setContentView(root)

        val tvAction = root.findViewById<TextView>(R.id.tv_confirm_action)
        tvAction.text = actionText
        tvAction.setOnClickListener {
            dismiss()
            onConfirm()
        }
        root.findViewById<TextView>(R.id.tv_confirm_cancel).setOnClickListener { dismiss() }

        // The sheet opens fully expanded, and because skipCollapsed is set, dragging it down hides
        // it instead of stopping at a collapsed height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
    }
}
