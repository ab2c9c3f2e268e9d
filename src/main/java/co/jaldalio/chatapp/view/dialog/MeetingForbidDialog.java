/*
 * Shows a centered-content confirmation dialog whose title, content and confirm label the caller
 * sets after construction. The layout is inflated and the views bound inside the constructor, so
 * the setters work immediately. The cancel label dismisses the dialog, while the confirm label
 * only forwards to OnEnsureListener and leaves closing to the caller. The window width is set to
 * the display width and uses the bottom dialog animation.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.PhoneUtil;

public class MeetingForbidDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvEnsure;
    private OnEnsureListener onEnsureListener;

    public MeetingForbidDialog(Context context) {
        super(context, R.style.my_dialog_style);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_meeting_forbid);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //设置宽度
        params.width = PhoneUtil.getDisplayWidth(context);
        window.setAttributes(params);
        // Applies the bottom slide animation style to show and hide.
        window.setWindowAnimations(R.style.bottom_dialog_anim);

        tvTitle = findViewById(R.id.tv_dialog_title);
        tvContent = findViewById(R.id.tv_dialog_room_content);
        tvEnsure = findViewById(R.id.tv_sure);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> dismiss());

        // Does not dismiss; with no listener set, the tap has no effect.
        tvEnsure.setOnClickListener(v -> {
            if (onEnsureListener != null) {
                onEnsureListener.onClickEnsure();
            }
        });

    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setEnsureText(String text) {
        tvEnsure.setText(text);
    }

    /**
     * May be set at any time before the tap, because the click handler reads the field when
     * clicked.
     */
    public void setOnEnsureListener(OnEnsureListener onEnsureListener) {
        this.onEnsureListener = onEnsureListener;
    }

    public interface OnEnsureListener {

        void onClickEnsure();

    }
}
