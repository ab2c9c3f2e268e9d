/*
 * Risk tip dialog that sets its layout in onCreate, widens the window to the value PhoneUtil
 * reports for display width, and reports acknowledgement through Callback.onKnown before
 * dismissing.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.PhoneUtil;

/**
 * 风险提示弹窗。
 */
public class P2pRiskTipDialog extends Dialog {
    public interface Callback {
        void onKnown();
    }

    private final Callback callback;

    public P2pRiskTipDialog(@NonNull Context context, @NonNull Callback callback) {
        super(context, R.style.customDialogStyle);
        this.callback = callback;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_p2p_risk_tip);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is set after setContentView, replacing the width the dialog style would
            // otherwise give the window.
            params.width = PhoneUtil.getDisplayWidth(getContext());
            window.setAttributes(params);
        }
        // Back press can still cancel the dialog, and that path does not call onKnown, so callers
        // cannot treat dismissal as acknowledgement.
        setCancelable(true);

        TextView tvKnown = findViewById(R.id.tvKnown);
        if (tvKnown != null) {
            tvKnown.setOnClickListener(v -> {
                if (callback != null) {
                    // onKnown runs before dismiss, so the callback executes while the dialog is
                    // still showing.
                    callback.onKnown();
                }
                dismiss();
            });
        }
    }
}
