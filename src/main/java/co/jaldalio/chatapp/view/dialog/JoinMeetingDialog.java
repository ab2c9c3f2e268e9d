/*
 * Presents a full-window bottom sheet for entering a room number and a password, checks that both
 * are filled in and then hands them to an OnEnsureListener. The window draws behind the navigation
 * bar, so a spacer view at the bottom of the sheet is resized from the window insets. The spacer
 * takes the navigation bar height normally and the keyboard height while the keyboard is up.
 * updateNavSpace makes that choice and is fed by one insets listener on the decor view and another
 * on the room field. setRoomLength should be called before typing so that the character counter
 * shows the right limit.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

public class JoinMeetingDialog extends Dialog {

    /**
     * The limit is only displayed in the counter and never enforced here; it stays 0 until
     * setRoomLength runs, which gives counters like 4/0.
     */
    private int roomLength;
    private boolean isPwdShow;
    private TextView tvTitle;
    private TextView tvRoomId;
    private EditText etRoom;
    private EditText etPwd;
    private OnEnsureListener onEnsureListener;
    private View navSpace;
    private int navSpaceHeight;
    /**
     * navSpaceHeight and keyboardSpaceHeight hold the last known bar height and keyboard height in
     * pixels, and updateNavSpace picks one of them.
     */
    private int keyboardSpaceHeight;

    public JoinMeetingDialog(Context context) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.setContentView(R.layout.dialog_join_meeting);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window fills the screen and is anchored to the bottom, so the layout decides where
        // the sheet sits.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        // The decor does not fit system windows (applyBottomSafeArea), so the window is not
        // resized; the keyboard inset sets the bottom spacer instead.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        setCanceledOnTouchOutside(true);
        applyBottomSafeArea(context, window);

        tvTitle = findViewById(R.id.tv_dialog_title);
        TextView tvSure = findViewById(R.id.tv_sure);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvRoomId = findViewById(R.id.tv_room_id);
        etRoom = findViewById(R.id.et_room);
        etPwd = findViewById(R.id.et_pwd);
        ImageView ivPwdStatus = findViewById(R.id.iv_pwd_status);
        View flMeetingSheetRoot = findViewById(R.id.fl_meeting_sheet_root);
        if (flMeetingSheetRoot != null) {
            // Tapping the root hides the keyboard and cancels the dialog, which, unlike dismiss,
            // also fires any cancel listener.
            flMeetingSheetRoot.setOnClickListener(v -> {
                SoftInputUtils.hideSoftInput(context,etRoom);
                cancel();
            });
        }
        // Reacts only to whether the keyboard is visible and reuses the heights that the decor
        // listener has recorded.
        ViewCompat.setOnApplyWindowInsetsListener(etRoom, (view, insets) -> {
            boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
            updateNavSpace(imeVisible);
            return insets;
        });
        // isPwdShow starts false, so the first tap reveals the password. The cursor is moved back
        // to the end after the transformation changes.
        ivPwdStatus.setOnClickListener(view -> {
            if (isPwdShow){
                ivPwdStatus.setImageResource(R.drawable.icon_login_eye_hide);
                etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else {
                ivPwdStatus.setImageResource(R.drawable.icon_login_eye_show);
                etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            etPwd.setSelection(etPwd.getText().length());
            isPwdShow = !isPwdShow;
        });
        tvCancel.setOnClickListener(v -> {
            SoftInputUtils.hideSoftInput(context,etRoom);
            dismiss();
        });
        // A blank room number or password stops here with a toast and keeps the dialog open. After
        // a successful check the dialog also stays open, and closing it is left to the listener.
        tvSure.setOnClickListener(v -> {
            String roomId = etRoom.getText().toString().trim();
            if (TextUtils.isEmpty(roomId)){
                ToastUtil.showCenter(getContext(),getContext().getResources().getString(R.string.put_room_number));
                return;
            }
            // Inner whitespace is stripped after trimming, so "123 456 789" becomes "123456789".
            String mRoomId = roomId.replaceAll("\\s+","").trim();
            String password = etPwd.getText().toString().trim();
            if (TextUtils.isEmpty(password)){
                ToastUtil.showCenter(getContext(),getContext().getResources().getString(R.string.put_password));
                return;
            }

            if (onEnsureListener != null){
                onEnsureListener.onClickEnsure(mRoomId,etRoom,password);
            }
        });

        etRoom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters with whitespace removed, matching the id that is submitted, so
                // "123 45" with roomLength 9 shows 5/9.
                CharSequence temp = s.toString().replaceAll("\\s+","");
                int lth = temp.length();
                tvRoomId.setText(lth + "/" + roomLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void applyBottomSafeArea(Context context, Window window) {
        int color = ContextCompat.getColor(context, R.color.them_bg_white);
        // The navigation bar takes the sheet's background color with no divider and no contrast
        // scrim, and its icons are drawn for a light bar, so the bar blends into the sheet.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightNavigationBars(true);
        navSpace = findViewById(R.id.v_meeting_sheet_nav_space);
        navSpaceHeight = StatusBarUtil.getNavBarHeight();
        // Falls back to 34dp when no bar height is reported, and the first insets pass can replace
        // that value.
        if (navSpaceHeight <= 0) {
            navSpaceHeight = dp(context, 34);
        }
        // Gap used while the keyboard is up, until a real keyboard inset replaces it.
        keyboardSpaceHeight = dp(context, 24);
        updateNavSpace(false);
        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            // Only positive insets overwrite the stored heights, so a pass that reports zero keeps
            // the previous values.
            if (bars.bottom > 0) {
                navSpaceHeight = bars.bottom;
            }
            boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
            Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
            if (imeVisible && ime.bottom > 0) {
                keyboardSpaceHeight = ime.bottom;
            }
            updateNavSpace(imeVisible);
            return insets;
        });
        // Forces an insets pass right away so that the spacer gets real heights instead of the
        // defaults.
        ViewCompat.requestApplyInsets(window.getDecorView());
    }

    private void updateNavSpace(boolean imeVisible) {
        if (navSpace == null) {
            return;
        }
        ViewGroup.LayoutParams params = navSpace.getLayoutParams();
        // The keyboard height wins while the keyboard is visible. For example, an ime bottom of
        // 900px makes the spacer 900px, and hiding the keyboard restores the bar height.
        int target = imeVisible ? keyboardSpaceHeight : navSpaceHeight;
        // Skipping an unchanged height avoids a layout request on every insets dispatch.
        if (params.height == target) {
            return;
        }
        params.height = target;
        navSpace.setLayoutParams(params);
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel: at density 2.75, 24dp is 66.0 and
     * 34dp is 93.5, which rounds to 94.
     */
    private int dp(Context context, int value) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                context.getResources().getDisplayMetrics()
        ));
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void setRoomLength(int length){
        this.roomLength = length;
        tvRoomId.setText("0/"+length);
    }

    public void setOnEnsureListener(OnEnsureListener onEnsureListener) {
        this.onEnsureListener = onEnsureListener;
    }

    public interface OnEnsureListener{
        void onClickEnsure(String roomId,EditText etRoom,String password);
    }
}
