/*
 * Full-screen bottom dialog for choosing between automatic and custom per-trade tolerance, with
 * the result returned through Callback. The auto and custom rows act as a two-way toggle:
 * autoSelected holds the choice and applySelectionUi mirrors it in the row backgrounds. Tapping or
 * focusing the input switches to custom. Confirm reports auto directly, or checks that the typed
 * percent lies in the 0.1 to 50 range and reports it normalized. applyBottomSafeArea draws the
 * window behind the system bars and listens to insets, so the root's bottom padding follows the
 * keyboard and a spacer view follows the navigation bar.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.math.BigDecimal;

/**
 * 单笔成交容忍度设置弹窗
 */
public class P2pSlippageSettingDialog extends Dialog {

    /**
     * When autoMode is true, customPercent is null; otherwise it holds the validated percent as a
     * plain string.
     */
    public interface Callback {
        void onConfirm(boolean autoMode, String customPercent);
    }

    private final Callback callback;
    private final boolean initialAuto;
    /**
     * Prefilled into the input even when auto starts selected, so switching to custom shows the
     * previous value.
     */
    private final String initialCustomPercent;

    private View root;
    private View navSpace;
    private LinearLayout llAuto;
    private LinearLayout llCustom;
    private EditText etCustomSlippage;
    private TextView tvConfirm;
    /**
     * True means the auto row is selected.
     */
    private boolean autoSelected = true;
    /**
     * Spacer height in pixels while the keyboard is closed; it starts from the nav bar height and
     * is updated from insets.
     */
    private int navSpaceHeight;
    /**
     * Smaller spacer height used while the keyboard is open.
     */
    private int keyboardSpaceHeight;

    public P2pSlippageSettingDialog(Context context,
                                    boolean autoMode,
                                    String customPercent,
                                    Callback callback) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        this.initialAuto = autoMode;
        this.initialCustomPercent = customPercent;
        this.callback = callback;
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_p2p_slippage_setting);

        Window window = getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.BOTTOM);
            // Stops the window from resizing for the keyboard; the insets listener pads root
            // instead.
            window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.bottom_dialog_anim);
            // Runs after setContentView because it looks up views from the inflated layout.
            applyBottomSafeArea(context, window);
        }

        setCanceledOnTouchOutside(true);
        root = findViewById(R.id.fl_bottom_sheet_root);
        if (root != null) {
            // Taps that land on the full-screen root itself cancel the dialog.
            root.setOnClickListener(v -> cancel());
        }
        llAuto = findViewById(R.id.llAuto);
        llCustom = findViewById(R.id.llCustom);
        etCustomSlippage = findViewById(R.id.etCustomSlippage);
        tvConfirm = findViewById(R.id.tvConfirm);

        if (!TextUtils.isEmpty(initialCustomPercent) && etCustomSlippage != null) {
            etCustomSlippage.setText(initialCustomPercent);
            // Moves the cursor to the end of the prefilled text.
            etCustomSlippage.setSelection(etCustomSlippage.getText().length());
        }

        autoSelected = initialAuto;
        applySelectionUi();

        if (llAuto != null) {
            llAuto.setOnClickListener(v -> selectAuto());
        }
        if (llCustom != null) {
            llCustom.setOnClickListener(v -> selectCustom(true));
        }
        if (etCustomSlippage != null) {
            etCustomSlippage.setOnClickListener(v -> selectCustom(true));
            // Gaining focus switches to custom with false, because selectCustom(true) calls
            // requestFocus, which lands here again; false ends that chain without another keyboard
            // request.
            etCustomSlippage.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    selectCustom(false);
                }
            });
        }
        if (tvConfirm != null) {
            tvConfirm.setOnClickListener(v -> confirm());
        }
    }

    private void selectAuto() {
        autoSelected = true;
        applySelectionUi();
        hideKeyboard();
        if (etCustomSlippage != null) {
            // Clearing focus means the next tap on the field fires the focus listener again.
            etCustomSlippage.clearFocus();
        }
    }

    private void selectCustom(boolean showKeyboard) {
        autoSelected = false;
        applySelectionUi();
        if (!showKeyboard || etCustomSlippage == null) {
            return;
        }
        etCustomSlippage.requestFocus();
        // Posted so the keyboard request runs after the focus change has taken effect.
        etCustomSlippage.post(() -> {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(etCustomSlippage, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void applySelectionUi() {
        if (llAuto != null) {
            llAuto.setBackgroundResource(autoSelected
                    ? R.drawable.bg_p2p_slippage_option_selected
                    : R.drawable.bg_p2p_slippage_option_normal);
        }
        if (llCustom != null) {
            llCustom.setBackgroundResource(autoSelected
                    ? R.drawable.bg_p2p_slippage_option_normal
                    : R.drawable.bg_p2p_slippage_option_selected);
        }
    }

    private void confirm() {
        if (autoSelected) {
            if (callback != null) {
                callback.onConfirm(true, null);
            }
            dismiss();
            return;
        }
        // A missing field or empty text becomes "", which the next check rejects.
        String value = etCustomSlippage != null && etCustomSlippage.getText() != null
                ? etCustomSlippage.getText().toString().trim()
                : "";
        if (TextUtils.isEmpty(value)) {
            ToastUtil.showCenter(getContext(), getContext().getString(R.string.p2p_slippage_custom_range_tip));
            return;
        }
        try {
            BigDecimal v = new BigDecimal(value);
            // Both bounds are inclusive: "0.05" and "50.01" are rejected, while "0.1" and "50"
            // pass.
            if (v.compareTo(new BigDecimal("0.1")) < 0 || v.compareTo(new BigDecimal("50")) > 0) {
                ToastUtil.showCenter(getContext(), getContext().getString(R.string.p2p_slippage_custom_range_tip));
                return;
            }
            // Drops redundant zeros and avoids exponent form, e.g. "12.50" becomes "12.5", "50.00"
            // becomes "50", and "1E+1" becomes "10".
            String normalized = v.stripTrailingZeros().toPlainString();
            if (callback != null) {
                callback.onConfirm(false, normalized);
            }
            dismiss();
        } catch (Exception e) {
            ToastUtil.showCenter(getContext(), getContext().getString(R.string.p2p_slippage_custom_range_tip));
        }
    }

    private void hideKeyboard() {
        // With nothing focused, there is no window token to hide the keyboard from.
        View focus = getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void applyBottomSafeArea(Context context, Window window) {
        int navColor = ContextCompat.getColor(context, R.color.them_bg_white);
        // This flag is needed for the navigation bar color set below to take effect.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(navColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(navColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Turns off the system's contrast scrim so the nav bar keeps exactly navColor.
            window.setNavigationBarContrastEnforced(false);
        }
        // Content is laid out behind the system bars, so the spacer view supplies the bottom gap.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controller != null) {
            // Dark nav bar icons, to suit the white bar color.
            controller.setAppearanceLightNavigationBars(true);
        }
        navSpace = findViewById(R.id.v_p2p_sheet_nav_space);
        root = findViewById(R.id.fl_bottom_sheet_root);
        navSpaceHeight = StatusBarUtil.getNavBarHeight();
        if (navSpaceHeight <= 0) {
            // Fallback when the height is unknown: for example, 34dp at a density of 2.75 is 93.5,
            // which rounds to 94px.
            navSpaceHeight = dp(34);
        }
        keyboardSpaceHeight = dp(24);
        // Sets the initial layout before the first insets arrive: no root padding, and a spacer
        // the height of the nav bar.
        applyInsets(0, false);

        View insetsTarget = root != null ? root : window.getDecorView();
        ViewCompat.setOnApplyWindowInsetsListener(insetsTarget, (v, insets) -> {
            int nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            // A zero nav inset keeps the last known height rather than collapsing the spacer.
            if (nav > 0) {
                navSpaceHeight = nav;
            }
            int ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            // The keyboard counts as open only when it is reported visible and has a nonzero
            // height.
            boolean keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime()) && ime > 0;
            applyInsets(ime, keyboardVisible);
            return insets;
        });
        ViewCompat.requestApplyInsets(insetsTarget);
    }

    private void applyInsets(int imeBottom, boolean keyboardVisible) {
        if (root != null) {
            // With the keyboard open, root is padded by its height and the spacer shrinks to
            // keyboardSpaceHeight; when it closes, the padding returns to 0 and the spacer to
            // navSpaceHeight.
            int bottomPadding = keyboardVisible ? Math.max(0, imeBottom) : 0;
            // Padding and spacer height are only set when they change, which avoids extra layout
            // passes on repeated insets.
            if (root.getPaddingBottom() != bottomPadding) {
                root.setPadding(root.getPaddingLeft(), root.getPaddingTop(),
                        root.getPaddingRight(), bottomPadding);
            }
        }
        if (navSpace != null) {
            ViewGroup.LayoutParams lp = navSpace.getLayoutParams();
            int targetHeight = keyboardVisible ? keyboardSpaceHeight : navSpaceHeight;
            if (lp.height != targetHeight) {
                lp.height = targetHeight;
                navSpace.setLayoutParams(lp);
            }
        }
    }

    /**
     * Converts density-independent pixels to whole pixels, rounding to the nearest integer.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }
}
