/*
 * Makes a Dialog's window fill the screen edge to edge as a bottom sheet, with a colored strip
 * under the content standing in for the navigation bar. Each public entry point resolves a color
 * resource. It sets the window to match the screen with bottom gravity, colors the navigation bar,
 * and picks the nav icon shade. The apply path moves the dialog's content view into a new root
 * FrameLayout. That root holds a vertical LinearLayout with the content and then a nav-space view.
 * The nav-space view is resized to the navigation-bar inset when insets arrive.
 * applyExistingNavSpace instead colors and sizes a nav-space view the layout already has, so the
 * dialog's content must be set before calling.
 */
package co.jaldalio.chatapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import co.jaldalio.chatapp.R;

public final class BottomSheetSafeAreaHelper {

    /**
     * Static-only utility; the private constructor blocks instances.
     */
    private BottomSheetSafeAreaHelper() {
    }

    public static void applyWhite(Dialog dialog, boolean cancelOnTouchOutside) {
        // Requests dark nav icons without measuring the color. WRAP_CONTENT is -2, so apply treats
        // it as no fixed height.
        apply(dialog, R.color.them_bg_white, true, cancelOnTouchOutside, true, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static void applyColor(Dialog dialog, int colorRes, boolean cancelOnTouchOutside) {
        // Unlike applyWhite, the icon shade here comes from the color's measured luminance.
        apply(dialog, colorRes, isLightColor(dialog.getContext(), colorRes), cancelOnTouchOutside, true, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Binds to the nav space view already present in the layout; does NOT add
     * a new FrameLayout root or a separate nav-space view.
     */
    public static void applyExistingNavSpace(Dialog dialog, int colorRes, boolean cancelOnTouchOutside) {
        Window window = dialog.getWindow();
        if (window == null) return;

        int color = ContextCompat.getColor(dialog.getContext(), colorRes);
        boolean lightNav = isLightColor(dialog.getContext(), colorRes);

        // Matching the parent in both directions with bottom gravity makes the window cover the
        // screen, so the sheet's own layout decides where content sits.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);

        // The flag lets setNavigationBarColor take effect. The divider (API 28+) gets the same
        // color so no line shows, and contrast enforcement (API 29+) is turned off so the system
        // adds no scrim over the color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }

        // With decor fitting off, content draws behind the navigation bar, so the nav-space view
        // supplies that room instead of padding. Light nav bars mean dark icons.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat wic = WindowCompat.getInsetsController(window, window.getDecorView());
        if (wic != null) {
            wic.setAppearanceLightNavigationBars(lightNav);
        }

        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);

        // Make the material bottom sheet container transparent and keep its bottom padding at zero
        View bottomSheet = dialog.findViewById(me.relex.circleindicator.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent);
            bottomSheet.setPadding(bottomSheet.getPaddingLeft(), bottomSheet.getPaddingTop(), bottomSheet.getPaddingRight(), 0);
            // Reset to zero on every inset pass, so the container never takes bottom padding from
            // insets and the nav-space view alone fills the bar area.
            ViewCompat.setOnApplyWindowInsetsListener(bottomSheet, (v, insets) -> {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), 0);
                return insets;
            });
        }

        // Pre-apply nav space if there's already a nav space view in the layout
        View navSpace = dialog.findViewById(R.id.v_p2p_sheet_nav_space);
        // Falls back to searching the first content child for any of the known nav-space ids.
        if (navSpace == null) {
            ViewGroup content = window.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                navSpace = findNavSpace(content.getChildAt(0));
            }
        }
        // With no nav-space view found, only the window and bar settings apply.
        if (navSpace != null) {
            navSpace.setBackgroundColor(color);
            bindNavSpaceInsets(window, navSpace);
        }
    }

    public static void applyWithSheetHeight(Dialog dialog, int colorRes, boolean cancelOnTouchOutside, int sheetHeight) {
        apply(dialog, colorRes, isLightColor(dialog.getContext(), colorRes), cancelOnTouchOutside, true, sheetHeight);
    }

    /**
     * sheetHeight above zero fixes the content height in pixels. addNavSpace true adds a new
     * strip; false searches the content for one.
     */
    private static void apply(Dialog dialog, int colorRes, boolean lightNav, boolean cancelOnTouchOutside, boolean addNavSpace, int sheetHeight) {
        Window window = dialog.getWindow();
        if (window == null) return;

        Context context = dialog.getContext();
        int color = ContextCompat.getColor(context, colorRes);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }

        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat wic = WindowCompat.getInsetsController(window, window.getDecorView());
        if (wic != null) {
            wic.setAppearanceLightNavigationBars(lightNav);
        }

        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);

        ViewGroup content = window.findViewById(android.R.id.content);
        // Returns with only window settings applied when no content view has been set yet.
        if (content == null || content.getChildCount() == 0) return;

        // Already wrapped (idempotent)
        View originalContent = content.getChildAt(0);
        // A repeated call finds a root with one of these ids and re-binds it instead of wrapping
        // again, which would nest roots.
        if (originalContent.getId() == R.id.fl_meeting_sheet_root
                || originalContent.getId() == R.id.fl_bottom_sheet_root) {
            // Still bind click-outside and nav space insets on the existing root
            bindOutsideClick(dialog, originalContent, cancelOnTouchOutside);
            View navSpace = findNavSpace(originalContent);
            if (navSpace != null) {
                bindNavSpaceInsets(window, navSpace);
            }
            return;
        }

        // A view can have only one parent, so it must be detached before sheetContent.addView or
        // that call throws.
        content.removeView(originalContent);

        FrameLayout rootLayout = new FrameLayout(context);
        rootLayout.setId(R.id.fl_bottom_sheet_root);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The root fills the screen, so a tap outside the sheet lands on it and cancels.
        bindOutsideClick(dialog, rootLayout, cancelOnTouchOutside);

        // Prevent click-through from original content
        originalContent.setClickable(true);
        originalContent.setFocusable(true);

        LinearLayout sheetContent = new LinearLayout(context);
        sheetContent.setOrientation(LinearLayout.VERTICAL);

        // For example, sheetHeight 800 fixes the content at 800 px, while 0 or WRAP_CONTENT (-2)
        // lets it wrap.
        boolean hasFixedHeight = sheetHeight > 0;
        int contentHeight = hasFixedHeight ? sheetHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom gravity pins the sheet and its nav strip to the screen's bottom edge.
        contentParams.gravity = Gravity.BOTTOM;

        LinearLayout.LayoutParams sheetParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                hasFixedHeight ? contentHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        sheetContent.addView(originalContent, sheetParams);

        View navSpace;
        if (addNavSpace) {
            // Add a dedicated nav space view below the content
            navSpace = new View(context);
            navSpace.setBackgroundColor(color);
            // Placeholder height until insets arrive: the StatusBarUtil value, or 34dp if that is
            // zero or negative (102 px at density 3.0).
            int fallbackNavHeight = StatusBarUtil.getNavBarHeight();
            if (fallbackNavHeight <= 0) {
                fallbackNavHeight = dp(context, 34);
            }
            LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    fallbackNavHeight
            );
            sheetContent.addView(navSpace, spaceParams);
        } else {
            // Bind to existing nav space view in the wrapped content
            navSpace = findNavSpace(originalContent);
        }

        rootLayout.addView(sheetContent, contentParams);
        content.addView(rootLayout);

        // Resize the nav space to the navigation bar inset when insets arrive
        final View navSpaceForInsets = navSpace;
        // Swaps the placeholder for the real bottom navigation-bar inset. An inset of 0 keeps the
        // fallback height. Params are set only on a change, avoiding needless layout passes.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
            int navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            if (navSpaceForInsets != null && navInset > 0) {
                ViewGroup.LayoutParams lp = navSpaceForInsets.getLayoutParams();
                if (lp.height != navInset) {
                    lp.height = navInset;
                    navSpaceForInsets.setLayoutParams(lp);
                }
            }
            return insets;
        });
        // Makes the listener run for the current insets now rather than waiting for the next
        // change.
        ViewCompat.requestApplyInsets(rootLayout);
    }

    private static void bindOutsideClick(Dialog dialog, View root, boolean cancelOnTouchOutside) {
        // With cancelling off, the root gets no listener, so taps on the empty area do nothing.
        if (!cancelOnTouchOutside) return;
        root.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        });
    }

    /**
     * Tries four ids in a fixed order and returns the first match, or null when none exists.
     */
    private static View findNavSpace(View root) {
        View v = root.findViewById(R.id.v_meeting_sheet_nav_space);
        if (v != null) return v;
        v = root.findViewById(R.id.v_delete_account_nav_space);
        if (v != null) return v;
        v = root.findViewById(R.id.v_privacy_sheet_nav_space);
        if (v != null) return v;
        return root.findViewById(R.id.v_p2p_sheet_nav_space);
    }

    /**
     * The listener sits on the decor view, so it replaces any insets listener set there earlier.
     * Layout params may still be null, hence the check.
     */
    private static void bindNavSpaceInsets(Window window, View navigationSpace) {
        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (view, insets) -> {
            int navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            if (navInset > 0) {
                ViewGroup.LayoutParams lp = navigationSpace.getLayoutParams();
                if (lp != null && lp.height != navInset) {
                    lp.height = navInset;
                    navigationSpace.setLayoutParams(lp);
                }
            }
            return insets;
        });
        ViewCompat.requestApplyInsets(window.getDecorView());
    }

    private static boolean isLightColor(Context context, int colorRes) {
        // calculateLuminance returns 0 to 1. White (1.0) counts as light, black (0) as dark, and
        // the cut is strictly above 0.5.
        return ColorUtils.calculateLuminance(ContextCompat.getColor(context, colorRes)) > 0.5;
    }

    private static int dp(Context context, int value) {
        // Converts dp to rounded pixels; 34dp at density 2.625 gives 89.25, rounded to 89.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                context.getResources().getDisplayMetrics()
        ));
    }
}
