/*
 * Confirmation bottom sheet for removing a guarantor. It shows caller-provided text and calls
 * Callback.onConfirm only when the confirm button is pressed. Views are bound in onCreate rather
 * than in the constructor, so content and callback wait in fields until the dialog is first shown.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.jaldalio.chatapp.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * P2P 移除担保人二次确认弹窗。
 */
public class P2pRemoveGuarantorDialog extends BottomSheetDialog {
    public interface Callback {
        void onConfirm();
    }

    private final String content;
    private final Callback callback;

    /**
     * @param content 确认文案，本弹窗不解析业务状态。
     */
    public P2pRemoveGuarantorDialog(@NonNull Context context,
                                    @NonNull String content,
                                    @NonNull Callback callback) {
        super(context, R.style.CustomBottomSheetDialogTheme);
        this.content = content;
        this.callback = callback;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_p2p_remove_guarantor);
        TextView tvContent = findViewById(R.id.tvContent);
        TextView tvCancel = findViewById(R.id.tvCancel);
        TextView tvConfirm = findViewById(R.id.tvConfirm);
        if (tvContent != null) {
            tvContent.setText(content);
        }
        if (tvCancel != null) {
            // Cancel only dismisses. The callback has no cancel method and is not invoked.
            tvCancel.setOnClickListener(v -> dismiss());
        }
        if (tvConfirm != null) {
            tvConfirm.setOnClickListener(v -> {
                if (callback != null) {
                    // onConfirm runs before dismiss, so the callback executes while the sheet is
                    // still showing.
                    callback.onConfirm();
                }
                dismiss();
            });
        }
    }
}
