/*
 * Provides a base for bottom sheet dialogs whose window fills the screen, with a tappable root
 * that cancels and a bottom spacer view sized to the navigation bar. A subclass calls
 * setSheetContentView with its layout, which sizes the window, colors the navigation bar and
 * registers a decor-view insets listener. That listener keeps navSpaceHeight current and pushes it
 * into the spacer through updateNavSpace. limitToScreen reads the same navSpaceHeight and spacer
 * to cap a ScrollView so its content fits between the status bar and the spacer. Layouts lacking
 * the root or spacer ids simply skip those parts.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.StatusBarUtil;

/**
 * Base dialog for P2P bottom sheet panels.
 *
 * A full-screen transparent host provides the outside-click layer, while the
 * sheet's nav space view is sized to the navigation-bar inset.
 */
public class P2pBottomSheetDialog extends Dialog {

    /**
     * Color resource used for both the navigation bar and the spacer background; its luminance
     * also picks dark or light navigation icons.
     */
    private final int navColorRes;

    private View navSpace;
    /**
     * Pixel height for navSpace: seeded from StatusBarUtil, falling back to 34dp, then replaced by
     * any positive navigation-bar inset the listener reports.
     */
    private int navSpaceHeight;

    public P2pBottomSheetDialog(Context context) {
        // Defaults the navigation color to R.color.them_bg_white.
        this(context, R.color.them_bg_white);
    }

    public P2pBottomSheetDialog(Context context, int navColorRes) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        this.navColorRes = navColorRes;
    }

    /**
     * getNavSpace, refreshNavSpace and limitToScreen depend on this having run, since navSpace is
     * looked up only inside applyBottomSafeArea. Making the window MATCH_PARENT in both directions
     * lets the transparent area around the sheet belong to the dialog, so taps there reach the
     * root's click listener.
     */
    protected void setSheetContentView(int layoutResId) {
        setContentView(layoutResId);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
            window.setWindowAnimations(R.style.bottom_dialog_anim);
            // Runs after setContentView because it looks up the spacer in the inflated layout.
            applyBottomSafeArea(getContext(), window);
        }
        setCanceledOnTouchOutside(true);
        View root = findViewById(R.id.fl_bottom_sheet_root);
        if (root != null) {
            // cancel() fires any cancel listener before dismissing, unlike the plain dismiss used
            // by the sheets' Cancel buttons.
            root.setOnClickListener(v -> cancel());
        }
    }

    /**
     * Reapplies the stored navSpaceHeight to the spacer, for example after a subclass has changed
     * its layout params; does nothing if the spacer is absent.
     */
    protected void refreshNavSpace() {
        updateNavSpace();
    }

    /**
     * Null until setSheetContentView has run with a window, or when the layout has no spacer.
     */
    protected View getNavSpace() {
        return navSpace;
    }

    private void applyBottomSafeArea(Context context, Window window) {
        int navColor = ContextCompat.getColor(context, navColorRes);
        // Luminance above 0.5 counts as a light background, so dark icons are requested; a white
        // color gives 1.0, which yields true.
        boolean lightNavIcons = ColorUtils.calculateLuminance(navColor) > 0.5d;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(navColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(navColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        // Drawing edge to edge hands the navigation-bar area to the content, which is why the
        // spacer is sized by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(window, window.getDecorView());
        if (controller != null) {
            controller.setAppearanceLightNavigationBars(lightNavIcons);
        }

        navSpace = findViewById(R.id.v_p2p_sheet_nav_space);
        if (navSpace != null) {
            navSpace.setBackgroundColor(navColor);
        }
        navSpaceHeight = StatusBarUtil.getNavBarHeight();
        if (navSpaceHeight <= 0) {
            navSpaceHeight = dp(34);
        }
        updateNavSpace();

        // A zero bottom inset keeps the previous height instead of collapsing the spacer to 0.
        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            if (bars.bottom > 0) {
                navSpaceHeight = bars.bottom;
            }
            updateNavSpace();
            // Returning the insets unconsumed lets child views, such as a subclass's sheet, still
            // receive them.
            return insets;
        });
        // Forces an inset pass so the listener runs at least once, even if the window already had
        // its insets.
        ViewCompat.requestApplyInsets(window.getDecorView());
    }

    /**
     * Writes the layout params only when the height differs, which avoids an extra layout request
     * on every inset pass.
     */
    private void updateNavSpace() {
        if (navSpace == null || navSpace.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams params = navSpace.getLayoutParams();
        if (params.height != navSpaceHeight) {
            params.height = navSpaceHeight;
            navSpace.setLayoutParams(params);
        }
    }

    /**
     * Applies once, on a later global layout: if the scroll child is taller than the room left,
     * the ScrollView gets a fixed height. Example: decor 2000, top inset 80, scroll top 300,
     * bottom inset 100 gives a max of 1520. A child 1800 tall sets the height to 1520, while a
     * child 1200 tall leaves it unchanged.
     */
    protected void limitToScreen(ScrollView scroll) {
        scroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Window window = getWindow();
                // Returning before removal keeps the listener registered, so the check repeats on
                // the next layout until a window and a child exist.
                if (window == null || scroll.getChildCount() == 0) {
                    return;
                }
                int screenHeight = window.getDecorView().getHeight();
                // A decor that has not been measured yet reports 0; the listener stays to try
                // again on the next pass.
                if (screenHeight <= 0) {
                    return;
                }
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(window.getDecorView());
                int topInset = insets != null
                        ? insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                        : 0;
                int bottomInset = navSpaceHeight;
                if (navSpace != null && navSpace.getLayoutParams() != null) {
                    // Takes the larger of the measured and requested spacer heights, since the
                    // params may have changed without being laid out yet.
                    bottomInset = Math.max(navSpace.getHeight(),
                            navSpace.getLayoutParams().height);
                }
                int maxScrollHeight = screenHeight - topInset - scroll.getTop() - bottomInset;
                int contentHeight = scroll.getChildAt(0).getHeight();
                if (maxScrollHeight > 0
                        && contentHeight > maxScrollHeight
                        && scroll.getLayoutParams().height != maxScrollHeight) {
                    ViewGroup.LayoutParams params = scroll.getLayoutParams();
                    params.height = maxScrollHeight;
                    scroll.setLayoutParams(params);
                }
                // Removed after the first pass that gets this far, whether or not it resized
                // anything, so later content growth is not capped.
                scroll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Converts dp to pixels with rounding; at density 3.0, 34dp becomes 102px.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics()));
    }
}
