/*
 * Static risk disclaimer bottom sheet. It only sets its layout and adds no buttons, listeners or
 * callbacks of its own.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import co.jaldalio.chatapp.R;

public class P2pRiskDisclaimerDialog extends P2pBottomSheetDialog {
    public P2pRiskDisclaimerDialog(@NonNull Context context) {
        super(context);
        setSheetContentView(R.layout.dialog_p2p_risk_disclaimer);
    }
}
