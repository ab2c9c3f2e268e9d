/*
 * Shows a bottom sheet that cannot be dragged, holding a wheel of year labels from the caller. The
 * wheel does not loop, shows five rows and styles the centre row dark. It starts at selected when
 * that index is valid. Confirm dismisses and reports the wheel's current index, while cancel only
 * dismisses.
 */
package co.jaldalio.chatapp.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.TextView
import co.jaldalio.chatapp.R
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Compact bottom sheet with a year wheel and cancel / confirm. The year list is supplied by
 *  the caller; the confirmed index is passed to [onConfirm]. */
class RedPacketYearSheet(
    context: Context,
    years: List<String>,
    selected: Int,
    private val onConfirm: (index: Int) -> Unit
) : BottomSheetDialog(context, R.style.RedPacketOptionSheetTheme) {

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_red_packet_year_sheet, null)
        setContentView(root)
        drawBehindNavigationBar(root)

        val wheel = root.findViewById<WheelView>(R.id.wv_year)
        wheel.adapter = ArrayWheelAdapter(years)
        wheel.setCyclic(false)
        wheel.setItemsVisibleCount(5)
        wheel.setTextSize(24f)
        wheel.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
        wheel.setTextColorCenter(Color.parseColor("#0D0E0F"))
        wheel.setTextColorOut(Color.parseColor("#87909F"))
        wheel.setDividerColor(Color.parseColor("#EBEDF1"))
        wheel.setDividerType(WheelView.DividerType.FILL)
        wheel.setLineSpacingMultiplier(2.0f)
        wheel.setAlphaGradient(true)
        wheel.isCenterLabel(false)
        // A selected value outside the list, such as 7 with five years or -1, falls back to index
        // 0.
        wheel.currentItem = if (selected in years.indices) selected else 0

        root.findViewById<TextView>(R.id.tv_year_cancel).setOnClickListener { dismiss() }
        root.findViewById<TextView>(R.id.tv_year_confirm).setOnClickListener {
            dismiss()
            // With an empty list there is no index to report, so confirm only dismisses. Otherwise
            // the index points into the same years list that feeds the adapter.
            if (years.isNotEmpty()) onConfirm(wheel.currentItem)
        }

        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
        // Combined with skipCollapsed, the sheet opens fully expanded and cannot be swiped down.
        behavior.isDraggable = false
    }
}
