/*
 * Shows a bottom "more" sheet for a profile page. Each row closes the sheet and then calls one
 * method of the given PopupWindowWrapper.OnItemClickListener. The block row's label and action are
 * fixed from isInBlackList when the sheet is built, so reflecting a changed block state needs a
 * new sheet.
 */
package co.jaldalio.chatapp.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import co.jaldalio.chatapp.R
import co.jaldalio.chatapp.view.PopupWindowWrapper

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 个人信息页「更多」面板（设置聊天背景 / 清空消息 / 拉黑 / 删除好友），从底部滑出。
 */
class ProfileMoreSheet(
    context: Context,
    isInBlackList: Boolean,
    private val listener: PopupWindowWrapper.OnItemClickListener,
) : BottomSheetDialog(context, co.jaldalio.chatapp.R.style.MessageActionSheetTheme) {

    init {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.dialog_profile_more_sheet, null)
        setContentView(root)

        root.findViewById<View>(R.id.rl_more_chat_background).setOnClickListener {
            dismiss()
            listener.setChatBackGround()
        }

        root.findViewById<View>(R.id.tv_more_clear_message).setOnClickListener {
            dismiss()
            listener.clearMessage()
        }

        root.findViewById<TextView>(R.id.tv_more_black_list).apply {
            setText(
                if (isInBlackList) R.string.set_receive_msg
                else R.string.profile_more_block_friend,
            )
            setOnClickListener {
                dismiss()
                // If the user is already blocked, this row shows set_receive_msg and calls
                // removeBlackList; otherwise it shows profile_more_block_friend and calls
                // addBlackList.
                if (isInBlackList) listener.removeBlackList() else listener.addBlackList()
            }
        }

        root.findViewById<View>(R.id.tv_more_delete_friend).setOnClickListener {
            dismiss()
            listener.deleteFriend()
        }

        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
    }
}
