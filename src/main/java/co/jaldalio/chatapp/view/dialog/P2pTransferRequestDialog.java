/*
 * Shows a transfer request as a bottom sheet that opens fully expanded. A P2pTransferRequestUi
 * supplies the sender and receiver names and avatars, the token, the network, the requester and
 * the gas figures; preview data stands in when none is given. onCreate sizes the window, sets the
 * sheet's behaviour, fills the text and image views, then wires the taps. Each tip icon and the
 * edit-gas icon shows a centered toast from a string resource, and confirm shows a toast and then
 * closes the sheet.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.P2pTransferRequestUi;
import co.jaldalio.chatapp.utils.P2pAvatars;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class P2pTransferRequestDialog extends BottomSheetDialog {
    private final P2pTransferRequestUi data;

    /**
     * Uses the preview data set, so the sheet can be shown without a real request.
     */
    public P2pTransferRequestDialog(@NonNull Context context) {
        this(context, P2pTransferRequestUi.preview());
    }

    public P2pTransferRequestDialog(@NonNull Context context, P2pTransferRequestUi data) {
        super(context, R.style.CustomBottomSheetDialogTheme);
        // A null request also falls back to the preview, so onCreate reads data's fields without
        // its own null checks.
        this.data = data == null ? P2pTransferRequestUi.preview() : data;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_p2p_transfer_request);

        // The window spans the full width, and its height follows the content.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The sheet container is found by id so its default background can be made transparent,
        // letting the layout's own background show; skipCollapsed with the expanded state means a
        // downward drag hides the sheet instead of stopping at a peek height.
        View bottomSheet = findViewById(me.relex.circleindicator.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent);
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        ImageView ivFromAvatar = findViewById(R.id.ivFromAvatar);
        ImageView ivToAvatar = findViewById(R.id.ivToAvatar);
        ImageView ivNetworkIcon = findViewById(R.id.ivNetworkIcon);
        ImageView ivEditGas = findViewById(R.id.ivEditGas);
        ImageView ivEstimatedTip = findViewById(R.id.ivEstimatedTip);
        ImageView ivGasTip = findViewById(R.id.ivGasTip);
        FrameLayout flConfirm = findViewById(R.id.flConfirm);

        bindText(R.id.tvFromName, data.fromName);
        bindText(R.id.tvToName, data.toName);
        bindText(R.id.tvSendToken, data.sendTokenText);
        bindText(R.id.tvNetworkName, data.networkName);
        bindText(R.id.tvRequestFrom, data.requestFrom);
        bindText(R.id.tvGasAmount, data.maxGasAmount);
        bindText(R.id.tvGasFiat, data.maxGasFiat);

        // The display name is passed for both of the helper's last two arguments.
        P2pAvatars.load(ivFromAvatar, data.fromAvatarUrl, data.fromName, data.fromName);
        P2pAvatars.load(ivToAvatar, data.toAvatarUrl, data.toName, data.toName);
        if (ivNetworkIcon != null) {
            // A resource id of zero means no icon was given, so the default token drawable is
            // used.
            ivNetworkIcon.setImageResource(data.networkIconRes != 0 ? data.networkIconRes : R.drawable.icon_p2p_token_bnb);
        }

        if (ivEstimatedTip != null) {
            ivEstimatedTip.setOnClickListener(v -> showTodoToast());
        }
        if (ivGasTip != null) {
            ivGasTip.setOnClickListener(v -> showTodoToast());
        }
        if (ivEditGas != null) {
            ivEditGas.setOnClickListener(v -> ToastUtil.showCenter(getContext(), getContext().getString(R.string.p2p_transfer_edit_gas_placeholder)));
        }
        if (flConfirm != null) {
            flConfirm.setOnClickListener(v -> {
                ToastUtil.showCenter(getContext(), getContext().getString(R.string.p2p_transfer_confirm_placeholder));
                dismiss();
            });
        }
    }

    /**
     * Looks the TextView up on each call and skips a missing one; null or empty text is written as
     * an empty string, so any text already in the layout is always replaced.
     */
    private void bindText(int viewId, String text) {
        TextView tv = findViewById(viewId);
        if (tv != null) {
            tv.setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    private void showTodoToast() {
        ToastUtil.showCenter(getContext(), getContext().getString(R.string.p2p_transfer_tip_placeholder));
    }
}
