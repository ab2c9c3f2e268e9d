/*
 * Single-button message dialog that can't be dismissed by back or outside taps, sized to the
 * display width, with content text that scrolls when it is long. The confirm button closes the
 * dialog and then calls the optional OnSureClickListener. setEnsureOnClick replaces that whole
 * handler, so after it is called the dialog neither closes itself nor calls the listener unless
 * the new handler does so.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.PhoneUtil;

public class AlertDialog extends Dialog {

    private OnSureClickListener onSureClickListener;
    private TextView tvContent;
    private TextView tv_sure;

    public AlertDialog(Context context) {
        super(context, R.style.my_dialog_style);
        initView(context);
    }

    private void initView(Context context) {

        setContentView(R.layout.dialog_alert);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Widens the window to the full display width once the content view is set.
        lp.width = PhoneUtil.getDisplayWidth(context);
        window.setAttributes(lp);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(view -> {
            cancel();
            if (onSureClickListener != null) {
                onSureClickListener.onSureClick();
            }
        });
        // Lets long content scroll inside the text view instead of being cut off.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        setCancelable(false);
    }

    public void setContent(String content){
        tvContent.setText(content);
    }

    public void setEnsureTxtColor(int color){
        tv_sure.setTextColor(color);
    }
    public void setEnsureOnClick(View.OnClickListener listener){
        tv_sure.setOnClickListener(listener);
    }

    /**
     * Read when the button is clicked, so it can be set before or after show.
     */
    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        this.onSureClickListener = onSureClickListener;
    }

    public interface OnSureClickListener{
        void onSureClick();
    }
}
