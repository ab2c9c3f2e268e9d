/*
 * Shows a full-screen, bottom-anchored sheet that lists deposit tokens and reports the one the
 * user taps. The constructor inflates the layout and sets the window to draw edge-to-edge. It
 * sizes a bottom spacer to the navigation bar and fills a RecyclerView adapter with a copy of the
 * token list. A tap on a selectable row dismisses the dialog and then passes the item to the
 * callback. A tap on a non-selectable row only shows a centred toast, whose text disableMessage
 * picks from the item's reason code.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.P2pSelectDepositTokenAdapter;
import co.jaldalio.chatapp.model.P2pSelectDepositTokenUi;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * P2P 充值选择支持交易的代币列表弹窗。
 */
public class P2pSelectDepositTokenDialog extends Dialog {

    /**
     * Receives the chosen token, at most once per tap and only for rows whose selectable flag is
     * true.
     */
    public interface Callback {
        void onTokenSelected(P2pSelectDepositTokenUi token);
    }

    /**
     * Never null after construction: a null argument is replaced by an empty list, which gives an
     * empty sheet.
     */
    private final List<P2pSelectDepositTokenUi> tokens;
    private final Callback callback;
    /** 底部 NavigationBar 透明占位，高度随 inset 动态更新。 */
    @Nullable
    private View navSpace;
    /**
     * Pixel height for the navigation-bar spacer: a first guess at construction, then replaced by
     * each positive bottom inset the listener reports.
     */
    private int navSpaceHeight;

    public P2pSelectDepositTokenDialog(@NonNull Context context,
                                       @Nullable List<P2pSelectDepositTokenUi> list,
                                       @Nullable Callback callback) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        this.tokens = list == null ? new ArrayList<>() : list;
        this.callback = callback;
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_p2p_select_deposit_token);
        Window w = getWindow();
        if (w != null) {
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            w.setGravity(Gravity.BOTTOM);
            w.setAttributes(lp);
            w.setWindowAnimations(R.style.bottom_dialog_anim);
            // Runs after setContentView because applyBottomSafeArea looks up the spacer view in
            // the inflated layout; if it ran earlier, navSpace would stay null and the spacer
            // would never be sized.
            applyBottomSafeArea(context, w);
        }
        setCanceledOnTouchOutside(true);
        View sheet = findViewById(R.id.fl_bottom_sheet_root);
        // The window is MATCH_PARENT in both directions, so a tap that reaches the root container
        // cancels the sheet, the same as a touch outside a normal dialog.
        if (sheet != null) sheet.setOnClickListener(v -> cancel());

        P2pSelectDepositTokenAdapter adapter = new P2pSelectDepositTokenAdapter();
        // The adapter gets its own ArrayList copy, so later changes to the caller's list do not
        // change the rows shown.
        adapter.setNewInstance(new ArrayList<>(tokens));
        adapter.setOnItemClickListener((a, v, pos) -> {
            P2pSelectDepositTokenUi item = adapter.getItem(pos);
            if (item == null) {
                return;
            }
            // Disabled rows keep the dialog open and explain why through a toast; the callback is
            // not called.
            if (!item.selectable) {
                ToastUtil.showCenter(getContext(), disableMessage(item));
                return;
            }
            // The dialog is dismissed before the callback runs, so the callback sees the sheet
            // already closing.
            dismiss();
            if (callback != null) {
                callback.onTokenSelected(item);
            }
        });

        RecyclerView rv = findViewById(R.id.rvTokens);
        if (rv != null) {
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.setAdapter(adapter);
        }
    }

    /**
     * 全屏贴底：列表按系统导航栏高度避让，底部占位 view 填透明导航栏区域。
     */
    private void applyBottomSafeArea(@NonNull Context context, @NonNull Window w) {
        int bottomColor = ContextCompat.getColor(context, R.color.them_bg_white);
        // This flag is required for setNavigationBarColor to take effect; without it the colour
        // call is ignored.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setNavigationBarColor(bottomColor);
        // API 28+ 导航栏分割线与底色一致
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            w.setNavigationBarDividerColor(bottomColor);
        }
        // API 29+ 关闭系统对导航栏的对比度调整
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            w.setNavigationBarContrastEnforced(false);
        }
        // With decor fitting turned off, the list draws under the navigation bar, and the spacer
        // sized below is what keeps the last rows out from under it.
        WindowCompat.setDecorFitsSystemWindows(w, false);
        WindowInsetsControllerCompat insc = WindowCompat.getInsetsController(w, w.getDecorView());
        if (insc != null) {
            insc.setAppearanceLightNavigationBars(true);
        }
        navSpace = findViewById(R.id.v_p2p_sheet_nav_space);
        // A non-positive result falls back to 34dp; on a density-3.0 screen that is 102px.
        navSpaceHeight = StatusBarUtil.getNavBarHeight();
        if (navSpaceHeight <= 0) {
            navSpaceHeight = dp(34);
        }
        updateNavSpace();
        // A bottom inset of 0 leaves the previous height in place, so the spacer never collapses
        // to nothing. The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(w.getDecorView(), (v, insets) -> {
            int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            if (bottom > 0) {
                navSpaceHeight = bottom;
            }
            updateNavSpace();
            return insets;
        });
        // Asks for an insets pass straight away, so the listener can replace the guessed height
        // without waiting for a later layout change.
        ViewCompat.requestApplyInsets(w.getDecorView());
    }

    private void updateNavSpace() {
        if (navSpace == null) {
            return;
        }
        ViewGroup.LayoutParams lp = navSpace.getLayoutParams();
        // setLayoutParams is called only when the height actually changes, which avoids a relayout
        // on every repeated inset callback.
        if (lp.height != navSpaceHeight) {
            lp.height = navSpaceHeight;
            navSpace.setLayoutParams(lp);
        }
    }

    /**
     * Converts dip to pixels and rounds; for example, 34 at density 2.75 gives 93.5, which rounds
     * to 94.
     */
    private int dp(int v) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, v, getContext().getResources().getDisplayMetrics()));
    }

    @NonNull
    private String disableMessage(@NonNull P2pSelectDepositTokenUi token) {
        String reason = token.disableReason;
        // The added flag takes priority: an already-added token gets the "already added" text
        // whatever its reason code says.
        if ("ALREADY_ADDED".equals(reason) || token.added) {
            return getContext().getString(R.string.p2p_deposit_coin_already_added);
        }
        if ("P2P_FEATURE_DISABLED".equals(reason)) {
            return getContext().getString(R.string.p2p_deposit_coin_feature_disabled);
        }
        if ("P2P_CONFIG_ERROR".equals(reason)) {
            return getContext().getString(R.string.p2p_deposit_coin_config_error);
        }
        // A null or unrecognised reason code falls through to the generic not-selectable message.
        return getContext().getString(R.string.p2p_deposit_coin_not_selectable);
    }
}
