/*
 * Payment tip bottom sheet with static content. Its only behaviour is the tvKnown button, which
 * dismisses the sheet without notifying any caller.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.jaldalio.chatapp.R;

/**
 * 支付提示弹窗。
 */
public class P2pPayTipDialog extends P2pBottomSheetDialog {
    public P2pPayTipDialog(@NonNull Context context) {
        super(context);
        setSheetContentView(R.layout.dialog_p2p_pay_tip);

        TextView tvKnown = findViewById(R.id.tvKnown);
        if (tvKnown != null) {
            tvKnown.setOnClickListener(v -> dismiss());
        }
    }

}
