/*
 * Full-screen, bottom-gravity dialog that asks for a meeting name and hands the trimmed name to an
 * OnEnsureListener. The window draws edge to edge behind the navigation bar. A spacer view below
 * the form is resized from window insets: navigation-bar height while the keyboard is hidden, a
 * fixed 24dp while it shows. The cancel text and taps on the root view close it; confirming leaves
 * it open.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

public class CreateMeetingDialog extends Dialog {
    private EditText etRoomName;
    private View navSpace;
    private int navSpaceHeight;
    private int keyboardSpaceHeight;

    public interface OnEnsureListener {
        /**
         * The confirm handler passes the same trimmed name as both arguments.
         */
        void onClickEnsure(String meetingName, String meetingUrl);
    }

    private OnEnsureListener onEnsureListener;

    public CreateMeetingDialog(@NonNull Context context) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context mContext) {
        setContentView(R.layout.dialog_create_meeting);
        //解决弹出动画
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // With both sizes MATCH_PARENT the window covers the screen, so taps around the sheet fall
        // inside the window; the root view click listener below closes the dialog for those.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        //软键盘模式
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        //点击外部可取消
        setCanceledOnTouchOutside(true);
        // Must follow setContentView, since it looks up the spacer view and sets both heights that
        // updateNavSpace reads.
        applyBottomSafeArea(mContext, window);
        //按钮
        TextView tvSure = findViewById(R.id.tv_sure);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        //输入框
        etRoomName = findViewById(R.id.et_room);
        ViewCompat.setOnApplyWindowInsetsListener(etRoomName, (v, insets) -> {
            updateNavSpace(insets.isVisible(WindowInsetsCompat.Type.ime()));
            return insets;
        });

        View rootView = findViewById(R.id.fl_meeting_sheet_root);
        if (rootView != null) {
            rootView.setOnClickListener(view -> {
                SoftInputUtils.hideSoftInput(mContext, etRoomName);
                CreateMeetingDialog.this.cancel();
            });
        }

        tvCancel.setOnClickListener(v -> {
            SoftInputUtils.hideSoftInput(mContext, etRoomName);
            CreateMeetingDialog.this.cancel();
        });

        //点击了确定
        tvSure.setOnClickListener(v -> {
            String roomName = etRoomName.getText().toString().trim();
            // An empty or whitespace-only name shows a centered toast and keeps the dialog open
            // without calling the listener.
            if (TextUtils.isEmpty(roomName)) {
                ToastUtil.showCenter(getContext(), getContext().getResources().getString(R.string.put_room_name));
                return;
            }
            if (onEnsureListener != null)
                onEnsureListener.onClickEnsure(roomName, roomName);
        });
    }

    private void applyBottomSafeArea(Context context, Window window) {
        int backgroundColor = ContextCompat.getColor(context, R.color.them_bg_white);
        // setNavigationBarColor only takes effect while the window draws system bar backgrounds,
        // so this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(backgroundColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(backgroundColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        // Lets content extend behind the navigation bar; the spacer view then supplies the bottom
        // room instead of the system.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(window, window.getDecorView());
        insetsController.setAppearanceLightNavigationBars(true);

        navSpace = findViewById(R.id.v_meeting_sheet_nav_space);
        navSpaceHeight = StatusBarUtil.getNavBarHeight();
        // A zero or negative reported height falls back to 34dp, e.g. 102px at density 3.0.
        if (navSpaceHeight <= 0) {
            navSpaceHeight = dp(context, 34);
        }
        keyboardSpaceHeight = dp(context, 24);
        // Sizes the spacer immediately so it is correct before the first insets arrive.
        updateNavSpace(false);

        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (view, insets) -> {
            int inset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            // Only a positive inset replaces the stored height, so a zero inset keeps the earlier
            // or fallback value.
            if (inset > 0) {
                navSpaceHeight = inset;
            }
            updateNavSpace(insets.isVisible(WindowInsetsCompat.Type.ime()));
            return insets;
        });
        // Triggers an insets pass right away so the listener above runs without waiting for a
        // layout change.
        ViewCompat.requestApplyInsets(window.getDecorView());
    }

    private void updateNavSpace(boolean keyboardVisible) {
        if (navSpace == null) {
            return;
        }
        ViewGroup.LayoutParams params = navSpace.getLayoutParams();
        int targetHeight = keyboardVisible ? keyboardSpaceHeight : navSpaceHeight;
        // Skips setLayoutParams when the height already matches, so repeated insets dispatches
        // cause no relayout; with the keyboard up at density 3.0 the target is 72px.
        if (params.height != targetHeight) {
            params.height = targetHeight;
            navSpace.setLayoutParams(params);
        }
    }

    /**
     * Converts dp to px with the display density and rounds to the nearest pixel, so 24dp at
     * density 2.75 gives 66.
     */
    private int dp(Context context, int value) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnEnsureListener(OnEnsureListener onEnsureListener) {
        this.onEnsureListener = onEnsureListener;
    }

    /**
     * Puts the text into the field itself, not its hint, so confirming without edits passes it on.
     */
    public void setMeetingName(String hint) {
        etRoomName.setText(hint);
    }

}
