package co.jaldalio.chatapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Status and navigation bar colours, icon modes, edge-to-edge layout and bar heights.
 */
public class StatusBarUtil {

    /** Tag of the view painted under the status bar when the window draws behind it. */
    private static final String FAKE_STATUS_BAR_TAG = "fake_status_bar";
    /** Views whose top margin already holds the status bar height. */
    private static final Map<View, Boolean> MARGIN_ADDED = new WeakHashMap<>();

    private StatusBarUtil() {
    }

    /**
     * The window keeps its normal layout; the bar takes the colour, and the icons turn dark on a
     * light colour and light on a dark one.
     */
    public static void setWindowStatusBarColor(Activity activity, int colorRes) {
        if (!usable(activity)) {
            return;
        }
        int color = ContextCompat.getColor(activity, colorRes);
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setLightStatusBar(window, isLightColor(color));
        View fake = window.getDecorView().findViewWithTag(FAKE_STATUS_BAR_TAG);
        if (fake != null) {
            fake.setBackgroundColor(color);
        }
    }

    /** Call screens sit on dark backgrounds, so the icons are always light. */
    public static void setWindowStatusBarColorWithCalling(Activity activity, int colorRes) {
        setWindowStatusBarColor(activity, colorRes);
        if (usable(activity)) {
            setLightStatusBar(activity.getWindow(), false);
        }
    }

    /** Status and navigation bar both take the meeting colour, with light icons. */
    public static void setMeetingBarColor(Activity activity, int colorRes) {
        setWindowStatusBarColorWithCalling(activity, colorRes);
        if (usable(activity)) {
            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /**
     * Content is laid out behind a transparent status bar. whiteIcons true gives light icons; false
     * gives dark icons, or light ones in night mode.
     */
    public static void setFullScreenStatusBar(Activity activity, boolean whiteIcons) {
        if (!usable(activity)) {
            return;
        }
        Window window = activity.getWindow();
        layoutBehindStatusBar(window);
        window.setStatusBarColor(Color.TRANSPARENT);
        setLightStatusBar(window, !whiteIcons && !isNightMode(activity));
    }

    /** Content is laid out behind the status bar, which takes the colour; icons follow its lightness. */
    public static void setFullScreenStatusBar(Activity activity, int colorRes) {
        if (!usable(activity)) {
            return;
        }
        int color = ContextCompat.getColor(activity, colorRes);
        Window window = activity.getWindow();
        layoutBehindStatusBar(window);
        window.setStatusBarColor(color);
        setLightStatusBar(window, isLightColor(color));
    }

    /** As {@link #setFullScreenStatusBar(Activity, boolean)}, with the bar painted in the colour. */
    public static void setFullScreenStatusBar(Activity activity, boolean whiteIcons, int colorRes) {
        setFullScreenStatusBar(activity, whiteIcons);
        if (usable(activity)) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /**
     * Edge-to-edge: both bars transparent and the content drawn behind them; the page applies the
     * insets itself. darkIcons gives dark status icons outside night mode.
     */
    public static void setFullScreenStatusBarImmersive(Activity activity, boolean darkIcons) {
        if (!usable(activity)) {
            return;
        }
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        setLightStatusBar(window, darkIcons && !isNightMode(activity));
    }

    /** Hides both bars; a swipe from the edge shows them for a moment. */
    public static void setFullScreenHideNav(Activity activity) {
        if (!usable(activity)) {
            return;
        }
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.hide(WindowInsetsCompat.Type.systemBars());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /** Turns edge-to-edge layout on for pages that ask for it, and off for the others. */
    public static void setEdgeToEdgeStatusBarMode(Activity activity, boolean enabled) {
        if (!usable(activity)) {
            return;
        }
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, !enabled);
        if (enabled) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Paints a view of the status bar's height and colour at the top of the window, kept to the
     * current inset, for windows that draw behind the bar.
     */
    public static void fitFakeStatusBarToInsets(Activity activity) {
        if (!usable(activity) || !(activity.getWindow().getDecorView() instanceof ViewGroup)) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View fake = decor.findViewWithTag(FAKE_STATUS_BAR_TAG);
        if (fake == null) {
            fake = new View(activity);
            fake.setTag(FAKE_STATUS_BAR_TAG);
            decor.addView(fake, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        }
        fake.setBackgroundColor(activity.getWindow().getStatusBarColor());
        ViewCompat.setOnApplyWindowInsetsListener(fake, (v, insets) -> {
            int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // A zero inset keeps the measured height, so the bar never collapses.
            int height = top > 0 ? top : getStatusBarHeight(v.getContext());
            if (lp != null && lp.height != height) {
                lp.height = height;
                v.setLayoutParams(lp);
            }
            return insets;
        });
        ViewCompat.requestApplyInsets(fake);
    }

    /** Makes the captcha dialog cover the whole screen behind a transparent status bar. */
    public static void prepareGeetestDialog(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Adds the status bar height to the view's top margin once; later calls leave it alone. */
    public static void addMarginTopEqualStatusBarHeight(View view) {
        if (view == null || MARGIN_ADDED.containsKey(view)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += getStatusBarHeight(view.getContext());
            view.setLayoutParams(lp);
            MARGIN_ADDED.put(view, Boolean.TRUE);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context == null ? Resources.getSystem() : context.getResources(), "status_bar_height", 24);
    }

    public static int getStatusBarHeight() {
        return systemDimen(Resources.getSystem(), "status_bar_height", 24);
    }

    public static int getNavBarHeight() {
        return systemDimen(Resources.getSystem(), "navigation_bar_height", 48);
    }

    /** True when the display's real height exceeds the app area by a navigation bar. */
    public static boolean isNavBarVisible(Context context) {
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();
        Point real = new Point();
        display.getRealSize(real);
        DisplayMetrics app = new DisplayMetrics();
        display.getMetrics(app);
        boolean portrait = real.y >= real.x;
        int gap = portrait ? real.y - app.heightPixels : real.x - app.widthPixels;
        return gap > 0 && gap >= getNavBarHeight() / 2;
    }

    private static int systemDimen(Resources resources, String name, int fallbackDp) {
        int id = resources.getIdentifier(name, "dimen", "android");
        if (id > 0) {
            int size = resources.getDimensionPixelSize(id);
            if (size > 0) {
                return size;
            }
        }
        return Math.round(fallbackDp * resources.getDisplayMetrics().density);
    }

    private static void layoutBehindStatusBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    private static void setLightStatusBar(Window window, boolean darkIcons) {
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(darkIcons);
    }

    private static boolean isLightColor(int color) {
        // Fully transparent colours count as light: the page behind is normally light.
        return Color.alpha(color) == 0 || ColorUtils.calculateLuminance(color) > 0.5;
    }

    private static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    private static boolean usable(Activity activity) {
        return activity != null && activity.getWindow() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
