/*
 * Two-button confirmation dialog at full display width that back and outside taps can't close,
 * with content text and sure and cancel buttons whose text and colors callers can change. Each
 * button closes the dialog with cancel() and then calls its own optional listener, so the dialog
 * is already closing when caller code runs. setCancelGone hides the cancel button and its divider,
 * leaving a single-button dialog.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.PhoneUtil;

public class AreYouSureDialog extends Dialog {

    private TextView tvContent;
    private TextView tvSure;
    private TextView tvCancel;
    private OnCancelClickListener onCancelClickListener;
    private OnSureCliclListener onSureCliclListener;

    private View line;
    /**
     * The view is built right away, so the setters work straight after construction and before
     * show.
     */
    public AreYouSureDialog(Context context) {
        super(context, R.style.customDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_are_you_sure);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = PhoneUtil.getDisplayWidth(context);
        window.setAttributes(lp);

        tvContent = (TextView) findViewById(R.id.tv_content);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        tvCancel=(TextView) findViewById(R.id.tv_cacel);

        // Vertical divider between the buttons, hidden together with cancel.
        line=findViewById(R.id.line_vertical);

        tvSure.setOnClickListener(view -> {
            cancel();
            if(onSureCliclListener!=null){
                onSureCliclListener.onClick();
            }
        });

        tvCancel.setOnClickListener(view -> {
            cancel();
            if(onCancelClickListener!=null){
                onCancelClickListener.onClick();
            }
        });
        // With back and outside taps ignored, the dialog closes only through a button or a dismiss
        // call from code.
        setCancelable(false);

    }

    public void setContent(String content){
        tvContent.setText(content);
    }

    public void setSureText(String content){
        tvSure.setText(content);
    }
    public void setCancelText(String content){
        tvCancel.setText(content);
    }


    public void setCancelTextColor(int color){
        tvCancel.setTextColor(color);
    }

    public void setSureTextColor(int color){
        tvSure.setTextColor(color);
    }

    public void setContentextColor(int color){
        tvContent.setTextColor(color);
    }


    public void setCancelGone(){
        line.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
    }

    /**
     * Listeners are read at click time; when none is set, the button only closes the dialog.
     */
    public void setOnSureCliclListener(OnSureCliclListener onSureCliclListener){
        this.onSureCliclListener=onSureCliclListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener){
        this.onCancelClickListener=onCancelClickListener;
    }

    /**
     * The two interfaces are separate types, so each setter accepts only its own kind of callback.
     */
    public interface OnSureCliclListener{
        void onClick();
    }

    public interface OnCancelClickListener{
        void onClick();
    }
}
