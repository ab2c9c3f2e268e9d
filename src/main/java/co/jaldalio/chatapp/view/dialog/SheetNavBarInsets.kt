package co.jaldalio.chatapp.view.dialog

import android.os.Build
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Draw a bottom sheet behind the navigation bar.
 *
 * On Android 15 (API 35) and above, this clears the dialog window's fit-insets types and
 * pads [content] by the navigation-bar height on top of its original bottom padding, so the
 * content sits above the nav bar while the surface still fills to the bottom of the screen.
 */
fun BottomSheetDialog.drawBehindNavigationBar(content: View) {
    // Below API 35 the sheet keeps the default window inset fitting.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return

    window?.let { win ->
        val lp = win.attributes
        // Zero means no inset types are fitted, so the window extends under the system bars.
        lp.setFitInsetsTypes(0)
        win.attributes = lp
    }

    // The base padding is captured once so repeated inset passes do not add up. For example, a
    // base of 16 with a nav bar of 48 gives 64 on every pass.
    val baseBottom = content.paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(content) { v, insets ->
        val bottom = insets.getInsets(
            WindowInsetsCompat.Type.navigationBars()
        ).bottom
        v.updatePadding(bottom = baseBottom + bottom)
        // The insets are returned unconsumed, so child views still receive them.
        insets
    }
}
