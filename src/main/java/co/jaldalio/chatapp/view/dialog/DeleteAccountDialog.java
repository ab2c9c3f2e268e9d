/*
 * Bottom-sheet dialog with one text field and confirm and cancel texts; confirm hands the trimmed
 * text and the EditText itself to an onEnsureListener. A spacer view at the bottom is resized from
 * window insets delivered to the field: navigation-bar height while the keyboard is hidden, a
 * fixed 24dp while it shows.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.BottomSheetSafeAreaHelper;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;

/**
 * 注销dialog
 */
public class DeleteAccountDialog extends Dialog {
    private EditText etWalletName;
    private Context context;
    private View navSpace;
    private int navSpaceHeight;
    private int keyboardSpaceHeight;

    public interface onEnsureListener {
        /**
         * The EditText is passed along so the receiver can work with the field directly.
         */
        void onClickEnsure(String editText, EditText walletName);
    }

    private onEnsureListener onEnsureListener;

    public DeleteAccountDialog(@NonNull Context context) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        // Stored before initView because dp, called from initView, reads this field.
        this.context = context;
        initView(context);
    }

    private void initView(Context mContext) {
        setContentView(R.layout.dialog_delete_account);
        Window window = this.getWindow();
        //软键盘模式
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //解决弹出动画
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        BottomSheetSafeAreaHelper.applyExistingNavSpace(this, R.color.them_bg_white, true);
        //按钮
        TextView tvSure = findViewById(R.id.tv_sure);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        etWalletName = findViewById(R.id.et_pwd);
        navSpace = findViewById(R.id.v_delete_account_nav_space);
        navSpaceHeight = StatusBarUtil.getNavBarHeight();
        if (navSpaceHeight <= 0) {
            navSpaceHeight = dp(34);
        }
        keyboardSpaceHeight = dp(24);
        // The spacer keeps its layout-defined height until this listener first runs, since
        // initView does not call updateNavSpace itself.
        ViewCompat.setOnApplyWindowInsetsListener(etWalletName, (v, insets) -> {
            int inset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            // Only a positive navigation-bar inset replaces the stored height, so a zero inset
            // keeps the earlier or fallback value.
            if (inset > 0) {
                navSpaceHeight = inset;
            }
            updateNavSpace(insets.isVisible(WindowInsetsCompat.Type.ime()));
            return insets;
        });
        tvCancel.setOnClickListener(v -> {
            SoftInputUtils.hideSoftInput(mContext, etWalletName);
            // Uses dismiss rather than cancel, so an OnCancelListener on this dialog is not
            // triggered by this button.
            DeleteAccountDialog.this.dismiss();
        });
        //点击了确定
        tvSure.setOnClickListener(v -> {
            String walletName = etWalletName.getText().toString().trim();
            // An empty or whitespace-only entry reaches the listener as an empty string, and the
            // dialog stays open after the listener returns.
            if (onEnsureListener != null)
                onEnsureListener.onClickEnsure(walletName, etWalletName);
        });
    }

    private void updateNavSpace(boolean keyboardVisible) {
        if (navSpace == null) {
            return;
        }
        ViewGroup.LayoutParams params = navSpace.getLayoutParams();
        int targetHeight = keyboardVisible ? keyboardSpaceHeight : navSpaceHeight;
        // Writes new layout params only when the height changes, so repeated insets dispatches
        // with the same keyboard state cause no relayout.
        if (params.height != targetHeight) {
            params.height = targetHeight;
            navSpace.setLayoutParams(params);
        }
    }

    private int dp(int value) {
        // Rounds dp to px with the stored context's density; e.g. 34dp at density 2.0 gives 68px.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Same as calling show().
     */
    public void showDialog() {
        this.show();
    }

    public void setOnEnsureListener(onEnsureListener onEnsureListener) {
        this.onEnsureListener = onEnsureListener;
    }


}
