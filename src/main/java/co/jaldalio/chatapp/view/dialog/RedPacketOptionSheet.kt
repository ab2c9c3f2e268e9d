/*
 * Shows a bottom sheet with an optional title, one row per Option with an optional remote icon,
 * and a cancel button. Tapping a row dismisses the sheet and passes that row's position in options
 * to onSelect, so the caller maps the index back to its own list.
 */
package co.jaldalio.chatapp.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import co.jaldalio.chatapp.R
import co.jaldalio.chatapp.utils.DensityUtil

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 白底底部选项面板，带可选标题与选项图标；点选后回调选项下标。
 */
class RedPacketOptionSheet(
    context: Context,
    title: String?,
    options: List<Option>,
    private val onSelect: (index: Int) -> Unit,
) : BottomSheetDialog(context, R.style.RedPacketOptionSheetTheme) {

    /**
     * Holds the row label and an optional image URL that Glide loads. A null URL leaves the icon
     * view as the layout defines it.
     */
    data class Option(val text: String, val iconUrl: String? = null)

    init {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.dialog_red_packet_option_sheet, null)
        setContentView(root)
        drawBehindNavigationBar(root)

        val hasTitle = !title.isNullOrEmpty()
        root.findViewById<TextView>(R.id.tv_option_title).run {
            visibility = if (hasTitle) View.VISIBLE else View.GONE
            text = title
        }

        val items = root.findViewById<LinearLayout>(R.id.ll_option_items)
        val gap = DensityUtil.dip2px(context, 8f)
        /**
         * Rows are inflated against items without being attached, so their layout params are
         * MarginLayoutParams and the cast holds. Every row after the first gets an 8dp top gap;
         * three options get gaps above the second and third rows.
         */
        options.forEachIndexed { index, option ->
            val item = inflater.inflate(R.layout.item_red_packet_option, items, false)
            item.findViewById<TextView>(R.id.tv_option_text).text = option.text
            val icon = item.findViewById<ImageView>(R.id.iv_option_icon)
            if (option.iconUrl != null) {
                icon.visibility = View.VISIBLE
                // The same drawable serves as the placeholder while the image loads and as the
                // fallback when the load fails.
                Glide.with(icon).load(option.iconUrl)
                    .placeholder(R.drawable.icon_wallet_token_defualt)
                    .error(R.drawable.icon_wallet_token_defualt)
                    .into(icon)
            }
            item.setOnClickListener {
                dismiss()
                onSelect(index)
            }
            if (index > 0) {
                (item.layoutParams as ViewGroup.MarginLayoutParams).topMargin = gap
            }
            items.addView(item)
        }

        root.findViewById<TextView>(R.id.tv_option_cancel).setOnClickListener { dismiss() }

        // 直接展开，并跳过折叠状态。
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
    }
}
