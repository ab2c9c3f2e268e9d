/*
 * Bottom sheet that shows trade details using fixed text and two buttons: cancel closes it, and
 * confirm shows a toast and then closes it. The layout and views are set up in onCreate rather
 * than the constructor, so the content is built when the dialog is first created, not when it is
 * constructed.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 查看交易详情
 */
public class P2pTradeDetailDialog extends BottomSheetDialog {

    public P2pTradeDetailDialog(Context context) {
        super(context, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_p2p_trade_detail);
        if (getWindow() != null) {
            // Full width, with the height following the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Clears the background of the material sheet container so the layout's own background and
        // shape show through.
        View sheet = findViewById(me.relex.circleindicator.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundResource(android.R.color.transparent);
        }

        TextView tvNetwork = findViewById(R.id.tvNetwork);
        TextView tvMethod = findViewById(R.id.tvMethod);
        TextView tvPayAddr = findViewById(R.id.tvPayAddr);
        TextView tvRecvAddr = findViewById(R.id.tvRecvAddr);
        TextView tvCancel = findViewById(R.id.tvCancel);
        TextView tvConfirm = findViewById(R.id.tvConfirm);

        // These four fields get fixed strings and take no values from arguments.
        if (tvNetwork != null) {
            tvNetwork.setText("BNB Chain");
        }
        if (tvMethod != null) {
            tvMethod.setText("0x");
        }
        if (tvPayAddr != null) {
            tvPayAddr.setText("0x55d398326f99059fF...485246999027b3197955");
        }
        if (tvRecvAddr != null) {
            tvRecvAddr.setText("0x55d398326f99059fF...485246999027b3197955");
        }
        if (tvCancel != null) {
            tvCancel.setOnClickListener(v -> dismiss());
        }
        if (tvConfirm != null) {
            // Confirm shows the pay-confirm string as a toast and then dismisses, with no other
            // action.
            tvConfirm.setOnClickListener(v -> {
                ToastUtil.showCenter(getContext(),
                        getContext().getString(R.string.p2p_session_confirm_pay_placeholder));
                dismiss();
            });
        }
    }
}
