/*
 * Shows a risk notice sheet with an agreement checkbox and Cancel / Confirm. A single checked
 * flag, flipped by taps on the checkbox row, drives the checkbox icon and the Confirm button's
 * enabled state and opacity. Confirm runs the callback and dismisses only while checked; otherwise
 * it shows a toast.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.ToastUtil;

/**
 * Enable-account risk sheet: warning + risk notice, checkbox agreement, Cancel / Confirm.
 * Confirm stays disabled while unchecked (greyed / translucent).
 */
public class P2pEnableRiskDialog extends P2pBottomSheetDialog {

    public interface Callback {
        void onConfirmEnable();
    }

    /**
     * Starts false; each tap on the checkbox row flips it.
     */
    private boolean checked;

    public P2pEnableRiskDialog(Context context, Callback callback) {
        super(context);
        setSheetContentView(R.layout.dialog_p2p_enable_risk);

        LinearLayout llCheckbox = findViewById(R.id.llCheckbox);
        ImageView ivCheckbox = findViewById(R.id.ivCheckbox);
        TextView tvCancel = findViewById(R.id.tvCancel);
        TextView tvConfirm = findViewById(R.id.tvConfirm);

        // Applies the unchecked state up front, so Confirm opens disabled at 40% opacity.
        updateConfirmUi(tvConfirm);

        if (llCheckbox != null && ivCheckbox != null) {
            llCheckbox.setOnClickListener(v -> {
                checked = !checked;
                ivCheckbox.setImageResource(checked
                        ? R.drawable.icon_p2p_checkbox_on
                        : R.drawable.icon_p2p_checkbox_off);
                updateConfirmUi(tvConfirm);
            });
        }

        if (tvCancel != null) {
            tvCancel.setOnClickListener(v -> dismiss());
        }
        if (tvConfirm != null) {
            tvConfirm.setOnClickListener(v -> {
                if (!checked) {
                    ToastUtil.showCenter(getContext(), getContext().getString(R.string.p2p_enable_risk_check_tip));
                    return;
                }
                // A null callback is allowed; the dialog still dismisses once the box is checked.
                if (callback != null) {
                    callback.onConfirmEnable();
                }
                dismiss();
            });
        }
    }

    /**
     * Keeps enabled state and opacity in step with checked: full opacity when checked, 0.4 when
     * not.
     */
    private void updateConfirmUi(TextView tvConfirm) {
        if (tvConfirm == null) {
            return;
        }
        tvConfirm.setEnabled(checked);
        tvConfirm.setAlpha(checked ? 1f : 0.4f);
    }
}
