/*
 * A dialog that can't be cancelled, holding a progress bar and stretched to the display width when
 * built; callers push values through setProgress.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.PhoneUtil;

public class ProgressDialog extends Dialog {
    private ProgressBar progressBar;
    public ProgressDialog(Context context) {
        super(context, R.style.my_dialog_style);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_progress);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width is set, from PhoneUtil.getDisplayWidth; the height stays as the style and
        // the layout give it.
        lp.width = PhoneUtil.getDisplayWidth(context);
        dialogWindow.setAttributes(lp);
        progressBar =findViewById(R.id.progressbar);
        setCancelable(false);
    }

    /**
     * Passes the value straight to the bar, which clamps it to its own minimum and maximum.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
