/*
 * Bottom-sheet confirmation that shows a title and two buttons, reusing the session-confirm layout
 * with its bullet list and checkbox row hidden. Cancel only dismisses; confirm runs the optional
 * callback and then dismisses.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;

/**
 * 简单确认弹窗（如取消订单）
 * 只显示标题与取消/确认按钮。
 */
public class P2pSimpleConfirmDialog extends P2pBottomSheetDialog {

    public interface Callback {
        void onConfirm();
    }

    /**
     * Preset for confirming an order cancellation, using the default cancel and confirm labels.
     */
    public static P2pSimpleConfirmDialog cancelOrder(Context context, Callback callback) {
        return new P2pSimpleConfirmDialog(context, R.string.p2p_confirm_cancel_order, callback);
    }

    /**
     * Uses the standard cancel and confirm strings for the button labels.
     */
    public P2pSimpleConfirmDialog(Context context, int titleRes, Callback callback) {
        this(context, titleRes, R.string.p2p_cancel, R.string.p2p_confirm, callback);
    }

    public P2pSimpleConfirmDialog(Context context, int titleRes,
                                  int cancelRes, int confirmRes, Callback callback) {
        super(context);
        setSheetContentView(R.layout.dialog_p2p_session_confirm);
        TextView tvTitle = findViewById(R.id.tvTitle);
        LinearLayout llBullets = findViewById(R.id.llBullets);
        LinearLayout llCheckboxRow = findViewById(R.id.llCheckboxRow);
        TextView tvCancel = findViewById(R.id.tvCancel);
        TextView tvConfirm = findViewById(R.id.tvConfirm);
        if (tvTitle != null) {
            tvTitle.setText(titleRes);
        }
        if (llBullets != null) {
            llBullets.setVisibility(View.GONE);
        }
        if (llCheckboxRow != null) {
            llCheckboxRow.setVisibility(View.GONE);
        }
        if (tvCancel != null) {
            tvCancel.setText(cancelRes);
            tvCancel.setOnClickListener(v -> dismiss());
        }
        if (tvConfirm != null) {
            tvConfirm.setText(confirmRes);
            // Forced into the enabled state with active styling, whatever state the shared layout
            // starts it in.
            tvConfirm.setEnabled(true);
            tvConfirm.setBackgroundResource(R.drawable.shape_99_black_bg);
            tvConfirm.setTextColor(getContext().getColor(R.color._F7F7FA));
            tvConfirm.setOnClickListener(v -> {
                // The callback runs before the dismiss; with a null callback the button only
                // closes the sheet.
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
            });
        }
    }
}
