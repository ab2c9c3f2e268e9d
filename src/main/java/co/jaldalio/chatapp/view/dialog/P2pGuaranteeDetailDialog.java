/*
 * Full-screen bottom dialog showing a guarantor's name, avatar, volume, trade count, duration and
 * deposit. Either constructor resolves these values into final fields from a market order or from
 * one of the user's own orders, and both then call initView. initView sets the layout, stretches
 * the window and anchors it to the bottom, reserves space for the navigation bar, and binds the
 * texts. navSpace and navSpaceHeight are shared between applyBottomSafeArea, its insets listener
 * and updateNavSpace.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.P2pMarketOrderUi;
import co.jaldalio.chatapp.model.P2pMyOrderUi;
import co.jaldalio.chatapp.utils.P2pAvatars;
import co.jaldalio.chatapp.utils.StatusBarUtil;

/**
 * P2P 担保人详情弹窗。
 * 只做静态说明和资料展示，不承载担保人集合/移除担保人业务。
 */
public class P2pGuaranteeDetailDialog extends Dialog {
    /**
     * Display values fixed at construction. The text fields are never null after either
     * constructor, but avatarUrl and userId can be null on the own-order path.
     */
    private final String name;
    private final String avatarUrl;
    private final String userId;
    private final String volumeText;
    private final String tradeCountText;
    private final String durationText;
    private final String depositText;

    /**
     * Bottom spacer sized to the navigation bar. navSpaceHeight holds the latest height that
     * updateNavSpace applies to it.
     */
    private View navSpace;
    private int navSpaceHeight;

    /**
     * 市场列表场景。
     */
    public P2pGuaranteeDetailDialog(@NonNull Context context, @Nullable P2pMarketOrderUi order) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        // A null order falls back to blanks, with "--" for the deposit, so the deposit card still
        // shows a placeholder.
        if (order == null) {
            name = "";
            avatarUrl = null;
            userId = null;
            volumeText = "";
            tradeCountText = "";
            durationText = "";
            depositText = "--";
        } else {
            // Each guarantor field falls back to the matching seller field when it is null or
            // empty. For example, an empty guaranteeName with a set sellerName shows the seller's
            // name.
            name = firstNonEmpty(order.guaranteeName, order.sellerName);
            avatarUrl = firstNonEmpty(order.guaranteeAvatarUrl, order.sellerAvatarUrl);
            userId = firstNonEmpty(order.guaranteeUserId, order.sellerUserId);
            volumeText = firstNonEmpty(order.guaranteeVolumeText, order.volumeText);
            tradeCountText = firstNonEmpty(order.guaranteeTradeCountText, order.tradeCountText);
            durationText = firstNonEmpty(order.guaranteeDurationText, order.durationText);
            // The deposit has no seller fallback and shows "--" when empty.
            depositText = firstNonEmpty(order.depositText, "--");
        }
        initView(context);
    }

    /**
     * 我的 P2P 详情场景。
     */
    public P2pGuaranteeDetailDialog(@NonNull Context context, @Nullable P2pMyOrderUi order) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        if (order == null) {
            name = "";
            avatarUrl = null;
            userId = null;
            volumeText = "";
            tradeCountText = "";
            durationText = "";
            depositText = "--";
        } else {
            // On this path there is no seller fallback. Missing texts become empty strings, while
            // avatarUrl and userId are passed as given and may be null.
            name = emptyToBlank(order.guaranteeName);
            avatarUrl = order.guaranteeAvatarUrl;
            userId = order.guaranteeUserId;
            volumeText = emptyToBlank(order.guaranteeVolumeText);
            tradeCountText = emptyToBlank(order.guaranteeTradeCountText);
            durationText = emptyToBlank(order.guaranteeDurationText);
            depositText = firstNonEmpty(order.guaranteeDepositText, "--");
        }
        initView(context);
    }

    private void initView(@NonNull Context context) {
        setContentView(R.layout.dialog_p2p_guarantee_detail);

        View depositCard = findViewById(R.id.flDepositCard);
        if (depositCard != null) {
            // Clips the deposit card's content to its outline shape.
            depositCard.setClipToOutline(true);
        }

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            // The window fills the screen with bottom gravity, so the layout itself places the
            // sheet and the full-screen root can receive taps outside it.
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(p);
            window.setWindowAnimations(R.style.bottom_dialog_anim);
            applyBottomSafeArea(context, window);
        }

        setCanceledOnTouchOutside(true);
        View root = findViewById(R.id.fl_bottom_sheet_root);
        if (root != null) {
            // Because the window covers the whole screen, taps that land on the root container act
            // as an outside tap and cancel the dialog.
            root.setOnClickListener(v -> cancel());
        }

        bindText(R.id.tvGuaranteeName, name);
        bindText(R.id.tvVolume, volumeText);
        bindText(R.id.tvTradeCount, tradeCountText);
        bindText(R.id.tvDuration, durationText);
        bindText(R.id.tvDeposit, depositText);
        P2pAvatars.load(findViewById(R.id.ivGuaranteeAvatar), avatarUrl, name, userId);
    }

    /**
     * Makes the window draw edge to edge. The navigation bar gets the sheet's background color
     * with light-bar icon styling, and the decor no longer fits system windows, so the spacer must
     * supply the bottom padding itself.
     */
    private void applyBottomSafeArea(@NonNull Context context, @NonNull Window window) {
        int sheetColor = androidx.core.content.ContextCompat.getColor(context, R.color.them_bg_white);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(sheetColor);
        // The divider color API exists only from Android P, and disabling contrast enforcement
        // only from Q, so each is guarded by its own SDK check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(sheetColor);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);
        androidx.core.view.WindowInsetsControllerCompat controller = androidx.core.view.WindowCompat.getInsetsController(window, window.getDecorView());
        if (controller != null) {
            controller.setAppearanceLightNavigationBars(true);
        }

        navSpace = findViewById(R.id.v_p2p_sheet_nav_space);
        // Starts from StatusBarUtil's height, or 34dp when that is zero or less, so the spacer has
        // a size before any insets arrive.
        navSpaceHeight = StatusBarUtil.getNavBarHeight();
        if (navSpaceHeight <= 0) {
            navSpaceHeight = dp(34);
        }
        updateNavSpace();
        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (v, insets) -> {
            int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            // A zero inset keeps the previous height, so this listener never collapses the spacer
            // to zero.
            if (bottom > 0) {
                navSpaceHeight = bottom;
            }
            updateNavSpace();
            // Returns the insets unchanged so that views below the decor still receive them.
            return insets;
        });
        // Forces an insets dispatch so the listener runs even though the window may already have
        // applied its insets.
        ViewCompat.requestApplyInsets(window.getDecorView());
    }

    private void updateNavSpace() {
        // The navSpace null check covers layouts without the spacer view.
        if (navSpace == null) return;
        ViewGroup.LayoutParams params = navSpace.getLayoutParams();
        // Only re-lays out when the height actually changes, avoiding a layout pass on every
        // identical insets dispatch.
        if (params.height != navSpaceHeight) {
            params.height = navSpaceHeight;
            navSpace.setLayoutParams(params);
        }
    }

    private void bindText(int viewId, @Nullable String value) {
        TextView textView = findViewById(viewId);
        if (textView != null) {
            textView.setText(value == null ? "" : value);
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel. For example, 34dp at density 2.0
     * gives 68px.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                getContext().getResources().getDisplayMetrics()));
    }

    @NonNull
    private static String firstNonEmpty(@Nullable String first, @Nullable String second) {
        if (!TextUtils.isEmpty(first)) {
            return first;
        }
        return emptyToBlank(second);
    }

    @NonNull
    private static String emptyToBlank(@Nullable String value) {
        return value == null ? "" : value;
    }
}
