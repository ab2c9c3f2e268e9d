/*
 * Confirmation dialog like the two-button one but with a title line, using the my_dialog_style
 * theme and full display width, and not closable by back or outside taps. Sure and cancel each
 * close the dialog with cancel() before calling their optional listener. Callers can set the
 * title, content, sure text and colors, and can hide the cancel side with setCancelGone.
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

public class AreYouSureTitleDialog extends Dialog {
    private OnCancelClickListener onCancelClickListener;
    private OnSureCliclListener onSureCliclListener;

    private TextView tvContent;
    private TextView tvTitle;
    private TextView tvSure;
    private TextView tvCancel;

    private View line;

    /**
     * Inflates and wires the layout at once, so setters can run before show.
     */
    public AreYouSureTitleDialog(Context context) {
        super(context, R.style.my_dialog_style);
        initView(context);
    }
    private void initView(Context context) {

        setContentView(R.layout.dialog_are_you_sure_title);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is widened only after setContentView has set up the layout.
        lp.width = PhoneUtil.getDisplayWidth(context);
        window.setAttributes(lp);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        tvCancel = (TextView) findViewById(R.id.tv_cacel);

        line=findViewById(R.id.line_vertical);

        // The dialog is closed before the listener is called, and a missing listener just closes
        // it.
        tvSure.setOnClickListener(view -> {
            cancel();
            if(onSureCliclListener!=null){
                onSureCliclListener.onClick();
            }
        });

        // Cancel follows the same order: close first, then the optional callback.
        tvCancel.setOnClickListener(view -> {
            cancel();
            if(onCancelClickListener!=null){
                onCancelClickListener.onClick();
            }
        });

        // Only the buttons or calls from code can close this dialog.
        setCancelable(false);

    }

    /**
     * Overloads Dialog.setTitle. A String argument selects this version, which fills the layout's
     * title view, while a CharSequence argument still goes to the inherited method.
     */
    public void setTitle(String title){
        tvTitle.setText(title);
    }
    public void setContent(String content){
        tvContent.setText(content);
    }

    public void setSureText(String content){
        tvSure.setText(content);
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


    /**
     * Hides both the cancel button and the divider, so the sure button stands alone.
     */
    public void setCancelGone(){
        line.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
    }

    public void setOnSureCliclListener(OnSureCliclListener onSureCliclListener){
        this.onSureCliclListener=onSureCliclListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener){
        this.onCancelClickListener=onCancelClickListener;
    }

    public interface OnSureCliclListener{
        void onClick();
    }

    public interface OnCancelClickListener{
        void onClick();
    }

}
