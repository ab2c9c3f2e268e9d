/*
 * Shows a bottom sheet where a payment password is typed, with a title and an amount line.
 * Construction focuses the field and opens the keyboard once the main message queue is idle, plus
 * 200 ms. Pressing Done or Enter hides the keyboard, passes the text to onEnterClickListener and
 * cancels the dialog. The back icon hides the keyboard and dismisses the dialog without calling
 * the listener.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.BottomSheetSafeAreaHelper;
import co.jaldalio.chatapp.utils.KeyboardUtils;
import co.jaldalio.chatapp.utils.MainHandlerUtils;
import co.jaldalio.chatapp.utils.SoftInputUtils;

/**
 * 底部的弹框实现类
 */
public class BottomRedPwdDialog extends Dialog {
    private EditText etPwd;
    private TextView tvAllMount, title;
    /**
     * Public so callers may assign it directly. setOnEnterClickListener does the same.
     */
    public OnEnterClickListener onEnterClickListener;

    public BottomRedPwdDialog(Context context) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_bootm_red_pwd);
        getWindow().setWindowAnimations(R.style.bottom_dialog_anim);
        BottomSheetSafeAreaHelper.applyWhite(this, true);

        tvAllMount = (TextView) findViewById(R.id.tv_all_amount);
        title = (TextView) findViewById(R.id.tv_dialog_title);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        etPwd = (EditText) findViewById(R.id.et_payment_password);
        ivBack.setOnClickListener(view -> {
            SoftInputUtils.hideSoftInput(context, etPwd);
            dismiss();
        });
        initEdittext(context);
    }

    private void initEdittext(Context context) {
        etPwd.requestFocus();
        // The idle handler runs once the current thread's queue has nothing left to process, which
        // is after the dialog's pending work. Returning false removes it, so the keyboard is
        // requested only once. The extra 200 ms gives the window time to take focus.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                MainHandlerUtils.INSTANCE.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.INSTANCE.showSoftInput(etPwd);
                    }
                }, 200);
                return false;
            }
        });

        etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME Done action or a hardware Enter key-down. For IME actions the
                // event may be null, hence the null check before reading it.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String pwd = etPwd.getText().toString();
                    SoftInputUtils.hideSoftInput(context, etPwd);
                    // With no listener set, the keyboard is still hidden but the dialog stays
                    // open. The action is consumed either way.
                    if (onEnterClickListener != null) {
                        onEnterClickListener.onEnter(pwd);
                        cancel();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setAmount(String amount) {
        tvAllMount.setText(amount);

    }

    public void setTitleText(String s) {
        title.setText(s);
    }

    /**
     * Returns the password field itself, for example so a caller can focus it or hide the keyboard
     * from it.
     */
    public View getView() {
        return etPwd;
    }

    public void setOnEnterClickListener(OnEnterClickListener onEnterClickListener) {
        this.onEnterClickListener = onEnterClickListener;
    }

    public interface OnEnterClickListener {
        void onEnter(String inputMsg);
    }
}
