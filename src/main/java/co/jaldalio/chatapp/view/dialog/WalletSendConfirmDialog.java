/*
 * Shows a bottom sheet that asks the user to confirm a wallet transfer. The constructor fills in
 * the recipient's name, an optional ID line, an optional avatar, the amount, the symbol and the
 * USD text. It then wires the two buttons: cancel only closes the sheet, and confirm closes it and
 * then runs the supplied callback.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.view.CircleImageView;

public class WalletSendConfirmDialog extends P2pBottomSheetDialog {

    public WalletSendConfirmDialog(Context context,
                                   String name,
                                   String contactId,
                                   String avatarUrl,
                                   String avatarThumb,
                                   String amountText,
                                   String symbol,
                                   String usdText,
                                   Runnable onConfirm) {
        super(context, R.color.them_bg_white);
        setSheetContentView(R.layout.dialog_wallet_send_confirm);

        TextView tvName = findViewById(R.id.tv_send_confirm_name);
        TextView tvUid = findViewById(R.id.tv_send_confirm_uid);
        CircleImageView ivAvatar = findViewById(R.id.iv_send_confirm_avatar);
        TextView tvAmount = findViewById(R.id.tv_send_confirm_amount);
        TextView tvSymbol = findViewById(R.id.tv_send_confirm_symbol);
        TextView tvUsd = findViewById(R.id.tv_send_confirm_price);
        View tvCancel = findViewById(R.id.tv_send_confirm_cancel);
        View tvConfirm = findViewById(R.id.tv_send_confirm_ok);

        tvName.setText(name);
        // A null or empty contactId hides the ID row, so the formatted string is never built with
        // a blank value.
        if (TextUtils.isEmpty(contactId)) {
            tvUid.setVisibility(View.GONE);
        } else {
            tvUid.setText(context.getString(R.string.wallet_send_uid, contactId));
        }
        // The avatar is hidden only when both the URL and the thumbnail are empty. If either one
        // is present, GlideUtils receives both of them along with the name.
        if (TextUtils.isEmpty(avatarUrl) && TextUtils.isEmpty(avatarThumb)) {
            ivAvatar.setVisibility(View.GONE);
        } else {
            GlideUtils.loadAvatar(ivAvatar, avatarUrl, name, avatarThumb);
        }
        tvAmount.setText(amountText);
        tvSymbol.setText(symbol);
        tvUsd.setText(usdText);
        tvCancel.setOnClickListener(v -> dismiss());
        // The sheet is dismissed before onConfirm runs. When onConfirm is null, this button
        // behaves exactly like cancel.
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (onConfirm != null) {
                onConfirm.run();
            }
        });
    }
}
