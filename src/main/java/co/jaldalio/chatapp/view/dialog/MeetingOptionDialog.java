/*
 * Shows a full-screen dialog anchored to the bottom with two choices and a cancel button, and
 * reports the chosen choice's index and label to a listener. The constructor does all the setup:
 * it inflates the layout, stretches the window, then sizes a bottom spacer view so the content
 * sits above the navigation bar. The spacer height starts from StatusBarUtil, or a 34dp fallback,
 * and is replaced by the real navigation-bar inset when the decor view receives window insets. The
 * click handlers read the listener field only when tapped, so setOnItemClickListener can be called
 * at any point before a tap.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.StatusBarUtil;

public class MeetingOptionDialog extends Dialog {

    /**
     * Spacer view whose height follows the navigation bar; if the layout lacks it, updateNavSpace
     * returns without doing anything.
     */
    private View navSpace;
    /**
     * Last known navigation-bar height in pixels; it is only replaced by a positive inset, never
     * by zero.
     */
    private int navSpaceHeight;
    private OnItemClickListener onItemClickListener;

    public MeetingOptionDialog(Context context) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_meeting_option);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        setCanceledOnTouchOutside(true);
        applyBottomSafeArea(context, window);

        // The root fills the MATCH_PARENT window, so a tap on the dimmed area outside the sheet
        // content lands here and cancels.
        View root = findViewById(R.id.fl_meeting_sheet_root);
        if (root != null) {
            root.setOnClickListener(v -> cancel());
        }

        TextView tvCreate = findViewById(R.id.tv_create_meeting);
        TextView tvJoin = findViewById(R.id.tv_join_meeting);
        TextView tvCancel = findViewById(R.id.tv_cancel);

        tvCreate.setOnClickListener(v -> {
            // Calls dismiss rather than cancel, so a cancel listener is not triggered; the
            // listener then gets index 0 and the label as it is currently shown.
            dismiss();
            if (onItemClickListener != null) onItemClickListener.onItemClick(0, tvCreate.getText().toString());
        });
        tvJoin.setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null) onItemClickListener.onItemClick(1, tvJoin.getText().toString());
        });
        // Calls cancel rather than dismiss, so any cancel listener runs, the same as on a tap
        // outside or on back.
        tvCancel.setOnClickListener(v -> cancel());
    }

    private void applyBottomSafeArea(Context context, Window window) {
        int bgColor = ContextCompat.getColor(context, R.color.them_bg_white);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(bgColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(bgColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        // Drawing behind the system bars is what makes the spacer necessary; without it the bottom
        // row would sit under the navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowCompat.getInsetsController(window, window.getDecorView())
                .setAppearanceLightNavigationBars(true);

        navSpace = findViewById(R.id.v_meeting_sheet_nav_space);
        navSpaceHeight = StatusBarUtil.getNavBarHeight();
        if (navSpaceHeight <= 0) {
            // Fallback when the utility reports no height, e.g. 34dp at density 3.0 gives 102 px.
            navSpaceHeight = dp(context, 34);
        }
        updateNavSpace();

        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (view, insets) -> {
            int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            // A zero bottom inset keeps the previous height, so the spacer never collapses to
            // nothing.
            if (bottom > 0) {
                navSpaceHeight = bottom;
            }
            updateNavSpace();
            // Returns the insets unconsumed, so child views still receive them.
            return insets;
        });
        // Forces an inset pass so the listener runs even if insets were already dispatched before
        // it was attached.
        ViewCompat.requestApplyInsets(window.getDecorView());
    }

    private void updateNavSpace() {
        if (navSpace == null) {
            return;
        }
        ViewGroup.LayoutParams params = navSpace.getLayoutParams();
        // Layout params are only reassigned when the height really changes, which avoids a layout
        // request on every inset pass.
        if (params.height != navSpaceHeight) {
            params.height = navSpaceHeight;
            navSpace.setLayoutParams(params);
        }
    }

    /**
     * Converts dp to pixels and rounds, e.g. 34dp at density 2.75 is 93.5 and becomes 94.
     */
    private int dp(Context context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }

    /**
     * Position is 0 for the create choice and 1 for the join choice; content is that TextView's
     * displayed text.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String content);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
