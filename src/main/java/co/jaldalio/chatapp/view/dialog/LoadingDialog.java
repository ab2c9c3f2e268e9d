/*
 * Shows a dialog in my_dialog_style whose only content is the layou_loading layout, with no state
 * or callbacks of its own.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;

import co.jaldalio.chatapp.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.my_dialog_style);
        initView(context);
    }

    private void initView(Context context) {
        this.setContentView(R.layout.layou_loading);
    }
}
