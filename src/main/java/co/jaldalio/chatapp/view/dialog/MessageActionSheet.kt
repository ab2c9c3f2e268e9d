/*
 * Builds a long-press action sheet by sorting caller-supplied items into up to four cards: emojis,
 * quick actions, a main list and a danger list. Each item's type text is compared with localized
 * strings to pick its card and icon, and the same text is passed back through onAction. Every tap
 * dismisses the sheet before it calls onEmoji or onAction. Cards with nothing to show are hidden,
 * and top margins are set only among the cards that stay visible.
 */
package co.jaldalio.chatapp.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import co.jaldalio.chatapp.R
import co.jaldalio.chatapp.model.PopWindowBean
import co.jaldalio.chatapp.model.ReplyEmoji

/**
 * 消息长按操作面板（复制/转发/删除/撤回/回复…）。
 *
 * 依次展示表情回应、常用操作、其他操作和危险操作几组卡片，
 * 基于 [P2pBottomSheetDialog] 实现。
 */
class MessageActionSheet(
    context: Context,
    private val items: List<PopWindowBean>,
    private val emojis: List<ReplyEmoji>,
    private val onEmoji: (ReplyEmoji) -> Unit,
    private val onAction: (String) -> Unit,
) : P2pBottomSheetDialog(
    context,
    co.jaldalio.chatapp.R.color._F7F7FA,
) {

    // 常用操作区顺序
    private val quickOrder = listOf(
        R.string.reply, R.string.forward, R.string.topping, R.string.copy,
    )

    // 危险操作区顺序（举报、删除）
    private val dangerOrder = listOf(R.string.complaint, R.string.delete)

    // 按操作文案查图标，未命中时用条目自带的 resourceId。
    private val iconByText: Map<String, Int> = mapOf(
        context.getString(R.string.reply) to R.drawable.icon_msg_action_reply,
        context.getString(R.string.forward) to R.drawable.icon_msg_action_forward,
        context.getString(R.string.topping) to R.drawable.icon_msg_action_pin,
        context.getString(R.string.copy) to R.drawable.icon_msg_action_copy,
        context.getString(R.string.select_more) to R.drawable.icon_msg_action_select_more,
        context.getString(R.string.withdraw) to R.drawable.icon_msg_action_withdraw,
        context.getString(R.string.translate) to R.drawable.icon_msg_action_translate,
        context.getString(R.string.edit) to R.drawable.icon_msg_action_edit,
        context.getString(R.string.complaint) to R.drawable.icon_msg_action_report,
        context.getString(R.string.delete) to R.drawable.icon_msg_action_delete,
    )

    /**
     * This block runs after quickOrder, dangerOrder and iconByText because Kotlin runs property
     * initializers and init blocks in source order; placed above them, bind would read them as
     * null.
     */
    init {
        setSheetContentView(R.layout.dialog_message_action_sheet)
        bind(findViewById(R.id.fl_bottom_sheet_root))
        limitToScreen(findViewById<ScrollView>(R.id.sv_msg_action))
    }

    private fun bind(root: View) {
        val quick = quickOrder.map { context.getString(it) }
        val danger = dangerOrder.map { context.getString(it) }
        // Quick and danger items follow quickOrder and dangerOrder, not their order in items, and
        // firstOrNull keeps only the first item of each type, while mainItems drops every item of
        // those types. Example: items copy, delete, select_more, reply give quick reply, copy;
        // danger delete; and main select_more.
        val quickItems = quick.mapNotNull { id -> items.firstOrNull { it.type == id } }
        val dangerItems = danger.mapNotNull { id -> items.firstOrNull { it.type == id } }
        val mainItems = items.filter { it.type !in quick && it.type !in danger }

        val emojiCard = root.findViewById<LinearLayout>(R.id.ll_msg_action_emoji)
        val quickCard = root.findViewById<LinearLayout>(R.id.ll_msg_action_quick)
        val mainCard = root.findViewById<LinearLayout>(R.id.ll_msg_action_group_main)
        val dangerCard = root.findViewById<LinearLayout>(R.id.ll_msg_action_group_danger)

        // These four calls set each card's visibility, so they must run before the margin pass
        // that filters on it. Example: with no emojis, quickCard gets a top margin of 0 and
        // mainCard and dangerCard get 16dp each.
        bindEmoji(emojiCard)
        bindQuick(quickCard, quickItems)
        bindGroup(mainCard, mainItems)
        bindGroup(dangerCard, dangerItems)

        // 首个可见卡片不留上边距，其余可见卡片间隔 16dp
        listOf(emojiCard, quickCard, mainCard, dangerCard).filter { it.visibility == View.VISIBLE }
            .forEachIndexed { index, card ->
                (card.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    if (index == 0) 0 else dp(16)
            }
    }

    private fun bindEmoji(container: LinearLayout) {
        container.visibility = if (emojis.isEmpty()) View.GONE else View.VISIBLE
        // Each emoji gets width 0 and weight 1, so all emojis share the row width equally at a
        // height of 28dp.
        emojis.forEach { emoji ->
            container.addView(
                ImageView(context).apply {
                    setImageResource(emoji.resId)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setOnClickListener {
                        dismiss()
                        onEmoji(emoji)
                    }
                },
                LinearLayout.LayoutParams(0, dp(28), 1f),
            )
        }
    }

    private fun bindQuick(container: LinearLayout, list: List<PopWindowBean>) {
        container.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        val inflater = LayoutInflater.from(context)
        // Cells are inflated with the container as parent but not attached, so their layout params
        // are LinearLayout.LayoutParams and the cast holds. Width 0 and weight 1 split the row
        // equally, with a 10dp start margin before every cell except the first.
        list.forEachIndexed { index, bean ->
            val cell = inflater.inflate(R.layout.item_message_action_quick, container, false)
            cell.findViewById<ImageView>(R.id.iv_msg_action_icon)
                .setImageResource(iconOf(bean))
            cell.findViewById<TextView>(R.id.tv_msg_action_text).text = bean.type
            (cell.layoutParams as LinearLayout.LayoutParams).apply {
                width = 0
                weight = 1f
                if (index > 0) marginStart = dp(10)
            }
            cell.setOnClickListener { dispatch(bean.type) }
            container.addView(cell)
        }
    }

    private fun bindGroup(container: LinearLayout, list: List<PopWindowBean>) {
        container.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        val inflater = LayoutInflater.from(context)
        list.forEachIndexed { index, bean ->
            val row = inflater.inflate(R.layout.item_message_action_row, container, false)
            row.findViewById<ImageView>(R.id.iv_msg_action_icon)
                .setImageResource(iconOf(bean))
            row.findViewById<TextView>(R.id.tv_msg_action_text).text = bean.type
            // Only the last row hides its divider, so rows are separated without a trailing line
            // under the final one.
            row.findViewById<View>(R.id.view_msg_action_divider).visibility =
                if (index == list.lastIndex) View.GONE else View.VISIBLE
            row.setOnClickListener { dispatch(bean.type) }
            container.addView(row)
        }
    }

    private fun iconOf(bean: PopWindowBean): Int =
        iconByText[bean.type] ?: bean.resourceId

    private fun dispatch(type: String) {
        dismiss()
        onAction(type)
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel. At density 2.75, 10 gives 27.5 + 0.5 =
     * 28 pixels and 16 gives 44.5, which truncates to 44.
     */
    private fun dp(value: Int): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
