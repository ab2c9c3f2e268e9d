/*
 * A bottom action sheet with send, save and cancel rows: send and save close the dialog, then call
 * the matching callback, and cancel only closes it.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.BottomSheetSafeAreaHelper;

public class VideoActionDialog extends Dialog {
    public interface Callback {
        void onSend();

        void onSave();
    }

    public VideoActionDialog(Context context, Callback callback) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        setContentView(R.layout.dialog_video_actions);
        Window window = getWindow();
        if (window != null) {
            // It slides in with bottom_dialog_anim on a transparent window background, then the
            // safe-area helper is given the F7F7FA color.
            window.setWindowAnimations(R.style.bottom_dialog_anim);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        BottomSheetSafeAreaHelper.applyColor(this, R.color._F7F7FA, true);

        // A null callback is allowed; the row still closes the dialog.
        findViewById(R.id.ll_send).setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.onSend();
        });
        findViewById(R.id.ll_save).setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.onSave();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
