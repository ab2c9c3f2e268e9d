/*
 * Base class for the merchant bottom sheets, built on the Material BottomSheetDialog with a shared
 * theme. onCreate makes the window resize for the soft keyboard and colors the navigation bar.
 * onStart runs on every show: it widens the window and the sheet container to full width, clears
 * their side margins, makes the sheet background transparent and opens the sheet fully expanded.
 * Subclasses call super.onCreate before setContentView, so the window setup comes before their
 * views.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;

import co.jaldalio.chatapp.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/** Styling shared by merchant bottom sheets. */
public abstract class MerchantBottomSheetDialog extends BottomSheetDialog {

    protected MerchantBottomSheetDialog(@NonNull Context context) {
        super(context, R.style.MerchantActionBottomSheetTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // ADJUST_RESIZE shrinks the window when the keyboard opens, so the sheet content stays
            // above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            configureNavigationBar(window);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after the subclass content is set, so the design_bottom_sheet container
        // exists by then.
        lockDialogWidth();
    }

    private void lockDialogWidth() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        FrameLayout bottomSheet = findViewById(
                com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet == null) {
            return;
        }

        // A transparent container means only the content layout's own background is drawn.
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        setFullWidth(bottomSheet);
        // The parent is widened as well, because it would otherwise limit the sheet's width.
        View parent = (View) bottomSheet.getParent();
        if (parent != null) {
            setFullWidth(parent);
        }

        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        // MATCH_PARENT is -1; passed as the max width it lifts the behavior's width limit.
        behavior.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Skipping the collapsed state means a downward drag hides the sheet instead of stopping
        // at a peek height.
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void setFullWidth(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Margins can only be cleared on MarginLayoutParams; other params types just get the full
        // width.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.rightMargin = 0;
        }
        view.setLayoutParams(layoutParams);
    }

    private void configureNavigationBar(Window window) {
        int backgroundColor = ContextCompat.getColor(getContext(), R.color.bg_personal_color);
        window.setNavigationBarColor(backgroundColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(backgroundColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }

        // Dark navigation icons are used only on an opaque, bright background; e.g. opaque white
        // has luminance 1.0 and gets dark icons, while a bright but translucent color keeps light
        // icons.
        WindowCompat.getInsetsController(window, window.getDecorView())
                .setAppearanceLightNavigationBars(
                        ColorUtils.calculateLuminance(backgroundColor) > 0.5
                                && Color.alpha(backgroundColor) == 255);
    }
}
