/*
 * Builds one bottom-sheet confirmation dialog whose whole content is chosen by an integer mode.
 * The constructor inflates the layout and, in a single pass, sets the title, the optional warning,
 * the bullet rows, the acknowledgement text and the button labels, each looked up from the mode.
 * For every mode except MODE_AGREE_JOIN (and any unknown value), the confirm button starts
 * disabled. It becomes enabled only after the user ticks the checkbox row, which flips the shared
 * checked field. Confirm calls the callback and then dismisses the dialog; Cancel only dismisses
 * it. The static factories are shortcuts that fill in the mode and, for the two resolve modes, an
 * amount string.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.jaldalio.chatapp.R;

/**
 * P2P 会话内统一确认弹窗：开始交易 / 确认交付 / 取消 / 申诉 / 申请提现 / 移除买家等。
 */
public class P2pSessionConfirmDialog extends P2pBottomSheetDialog {

    /**
     * Modes 0 to 9 select the texts and behaviour in titleRes, warnRes, confirmRes, bindBullets
     * and the constructor. Any value outside this range gets the default branches: the
     * cancel-order title, no warning, the generic confirm label and no checkbox.
     */
    public static final int MODE_AGREE_JOIN = 0;
    public static final int MODE_START_TRADE = 1;
    public static final int MODE_CONFIRM_DELIVERY = 2;
    public static final int MODE_CANCEL_BUYER = 3;
    public static final int MODE_CANCEL_SELLER = 4;
    public static final int MODE_WITHDRAW_APPLY = 5;
    public static final int MODE_REMOVE_BUYER = 6;
    public static final int MODE_APPEAL = 7;
    public static final int MODE_RESOLVE_REFUND = 8;
    public static final int MODE_RESOLVE_TRANSFER = 9;

    /**
     * Called only when Confirm is tapped while allowed; Cancel, outside taps and back presses
     * never call it.
     */
    public interface Callback {
        void onConfirm();
    }

    /**
     * Selects MODE_CANCEL_BUYER or MODE_CANCEL_SELLER. The two share a title and a warning but
     * show different bullet text.
     */
    public static P2pSessionConfirmDialog cancelOrder(@NonNull Context context,
                                                      boolean buyer,
                                                      @Nullable Callback callback) {
        return new P2pSessionConfirmDialog(context,
                buyer ? MODE_CANCEL_BUYER : MODE_CANCEL_SELLER,
                callback);
    }

    public static P2pSessionConfirmDialog removeBuyer(@NonNull Context context, @Nullable Callback callback) {
        return new P2pSessionConfirmDialog(context, MODE_REMOVE_BUYER, callback);
    }

    public static P2pSessionConfirmDialog appeal(@NonNull Context context, @Nullable Callback callback) {
        return new P2pSessionConfirmDialog(context, MODE_APPEAL, callback);
    }

    /**
     * The amount text is inserted into the acknowledgement string; a null or empty value becomes
     * "".
     */
    public static P2pSessionConfirmDialog resolveRefund(@NonNull Context context,
                                                        @Nullable String amountText,
                                                        @Nullable Callback callback) {
        return new P2pSessionConfirmDialog(context, MODE_RESOLVE_REFUND, amountText, callback);
    }

    public static P2pSessionConfirmDialog resolveTransfer(@NonNull Context context,
                                                          @Nullable String amountText,
                                                          @Nullable Callback callback) {
        return new P2pSessionConfirmDialog(context, MODE_RESOLVE_TRANSFER, amountText, callback);
    }

    /**
     * Checkbox state for this dialog instance. It starts false, is toggled by each tap on the
     * checkbox row, and is read by both the confirm click and updateConfirmEnabled.
     */
    private boolean checked;

    public P2pSessionConfirmDialog(@NonNull Context context, int mode, @Nullable Callback callback) {
        this(context, mode, null, callback);
    }

    public P2pSessionConfirmDialog(@NonNull Context context,
                                   int mode,
                                   @Nullable String detailAmountText,
                                   @Nullable Callback callback) {
        super(context);
        // The sheet content must be set before the lookups below. Each view found is null-checked,
        // so a layout without one of these ids just skips that part.
        setSheetContentView(R.layout.dialog_p2p_session_confirm);
        TextView tvTitle = findViewById(R.id.tvTitle);
        LinearLayout llWarn = findViewById(R.id.llWarn);
        TextView tvWarn = findViewById(R.id.tvWarn);
        LinearLayout llBullets = findViewById(R.id.llBullets);
        LinearLayout llCheckboxRow = findViewById(R.id.llCheckboxRow);
        ImageView ivCheckbox = findViewById(R.id.ivCheckbox);
        TextView tvCancel = findViewById(R.id.tvCancel);
        TextView tvConfirm = findViewById(R.id.tvConfirm);
        TextView tvAck = findViewById(R.id.tvAck);

        // Taken together with isResolveMode and isCancelMode, this is true for every mode from 1
        // to 9. So only MODE_AGREE_JOIN and unknown values skip the acknowledgement checkbox.
        boolean legacyMode = mode == MODE_START_TRADE
                || mode == MODE_CONFIRM_DELIVERY
                || mode == MODE_APPEAL
                || isResolveMode(mode)
                || isCancelMode(mode);
        // Reduces to modes 1 to 6: appeal and the two resolve modes show no bullets, while start,
        // delivery, both cancels, withdraw and remove-buyer do.
        boolean bulletsMode = legacyMode && mode != MODE_APPEAL && !isResolveMode(mode)
                && (mode == MODE_START_TRADE
                || mode == MODE_CONFIRM_DELIVERY
                || isCancelMode(mode));

        if (tvTitle != null) {
            tvTitle.setText(titleRes(mode));
        }
        if (llWarn != null) {
            int warnRes = warnRes(mode);
            llWarn.setVisibility(warnRes != 0 ? View.VISIBLE : View.GONE);
            if (tvWarn != null && warnRes != 0) {
                tvWarn.setText(warnRes);
            }
        }
        if (llBullets != null) {
            // The container is cleared before rows are added, so content left in the layout file
            // never mixes with the generated rows.
            llBullets.removeAllViews();
            if (bulletsMode) {
                bindBullets(llBullets, mode, detailAmountText);
                // Hidden again if every bullet string was empty, because addBullet skips empty
                // text and may add no rows.
                llBullets.setVisibility(llBullets.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            } else {
                llBullets.setVisibility(View.GONE);
            }
        }
        if (llCheckboxRow != null) {
            llCheckboxRow.setVisibility(legacyMode ? View.VISIBLE : View.GONE);
        }
        if (tvAck != null) {
            if (mode == MODE_REMOVE_BUYER) {
                tvAck.setText(R.string.p2p_remove_buyer_ack);
            } else if (mode == MODE_APPEAL) {
                tvAck.setText(R.string.p2p_appeal_ack);
            } else if (mode == MODE_RESOLVE_REFUND) {
                // For example, an amount text of "100 USDT" is passed as the format argument of
                // the refund acknowledgement string; a null amount becomes an empty argument
                // instead.
                tvAck.setText(getContext().getString(R.string.p2p_resolve_refund_ack,
                        TextUtils.isEmpty(detailAmountText) ? "" : detailAmountText));
            } else if (mode == MODE_RESOLVE_TRANSFER) {
                tvAck.setText(getContext().getString(R.string.p2p_resolve_transfer_ack,
                        TextUtils.isEmpty(detailAmountText) ? "" : detailAmountText));
            } else {
                // MODE_AGREE_JOIN also reaches this branch, but its checkbox row is hidden, so the
                // text is not shown.
                tvAck.setText(R.string.p2p_session_ack_known);
            }
        }

        if (tvCancel != null) {
            // Only the label changes for MODE_AGREE_JOIN; in every mode this button just dismisses
            // the dialog without calling the callback.
            tvCancel.setText(mode == MODE_AGREE_JOIN ? R.string.p2p_reject : R.string.cancel);
            tvCancel.setOnClickListener(v -> dismiss());
        }
        if (tvConfirm != null) {
            tvConfirm.setText(confirmRes(mode));
            // Captured once from the mode. The initial call disables the button whenever an
            // acknowledgement is needed, because checked starts false.
            boolean needAck = legacyMode;
            updateConfirmEnabled(tvConfirm, needAck);
            tvConfirm.setOnClickListener(v -> {
                // The button proceeds only when no acknowledgement is needed or the box is ticked;
                // otherwise the tap is ignored and the dialog stays open.
                if (needAck && !checked) {
                    return;
                }
                if (callback != null) {
                    callback.onConfirm();
                }
                // The callback runs before dismiss, while the dialog is still showing.
                dismiss();
            });
        }
        // The listener is attached only when both views exist. The row is visible only in
        // acknowledgement modes, so passing true to updateConfirmEnabled matches needAck there.
        if (ivCheckbox != null && llCheckboxRow != null) {
            llCheckboxRow.setOnClickListener(v -> {
                checked = !checked;
                ivCheckbox.setImageResource(checked
                        ? R.drawable.icon_p2p_checkbox_on
                        : R.drawable.icon_p2p_checkbox_off);
                // Each tap re-syncs the button. For example, in MODE_START_TRADE one tap enables
                // Confirm and a second tap disables it again.
                updateConfirmEnabled(tvConfirm, true);
            });
        }
    }

    /**
     * Adds two or three rows per mode, in a fixed order. The remove-buyer branch adds one row, and
     * the start-trade third row takes the amount text as a format argument.
     */
    private void bindBullets(@NonNull LinearLayout container,
                             int mode,
                             @Nullable String detailAmountText) {
        if (mode == MODE_START_TRADE) {
            addBullet(container, getContext().getString(R.string.p2p_session_start_b1));
            addBullet(container, getContext().getString(R.string.p2p_session_start_b2));
            addBullet(container, getContext().getString(R.string.p2p_session_start_b3,
                    TextUtils.isEmpty(detailAmountText) ? "" : detailAmountText));
        } else if (mode == MODE_CONFIRM_DELIVERY) {
            addBullet(container, getContext().getString(R.string.p2p_session_delivery_b1));
            addBullet(container, getContext().getString(R.string.p2p_session_delivery_b2));
        } else if (mode == MODE_CANCEL_BUYER) {
            addBullet(container, getContext().getString(R.string.p2p_cancel_buyer_b1));
            addBullet(container, getContext().getString(R.string.p2p_cancel_buyer_b2));
        } else if (mode == MODE_CANCEL_SELLER) {
            addBullet(container, getContext().getString(R.string.p2p_cancel_seller_b1));
            addBullet(container, getContext().getString(R.string.p2p_cancel_seller_b2));
        } else if (mode == MODE_REMOVE_BUYER) {
            addBullet(container, getContext().getString(R.string.p2p_remove_buyer_b1));
        } else if (mode == MODE_WITHDRAW_APPLY) {
            addBullet(container, getContext().getString(R.string.p2p_withdraw_b1));
            addBullet(container, getContext().getString(R.string.p2p_withdraw_b2));
        }
    }

    /**
     * Sets the enabled state, background and text colour together, so the button's look always
     * matches whether it can be clicked. A null button is ignored.
     */
    private void updateConfirmEnabled(TextView tvConfirm, boolean requireAck) {
        if (tvConfirm == null) {
            return;
        }
        boolean enabled = !requireAck || checked;
        tvConfirm.setEnabled(enabled);
        tvConfirm.setBackgroundResource(enabled
                ? R.drawable.shape_99_black_bg
                : R.drawable.shape_99_eaeaed_bg);
        tvConfirm.setTextColor(getContext().getColor(enabled ? R.color._F7F7FA : R.color._C3C3C7));
    }

    /**
     * Each row is a small coloured dot followed by wrapping 14sp text. The 16dp bottom padding
     * spaces the rows apart, and the dot's 6dp top margin lowers it from the top of the row toward
     * the first line of text.
     */
    private void addBullet(@NonNull LinearLayout container, @NonNull String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, 0, 0, dp(16));

        View dot = new View(getContext());
        LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dp(6), dp(6));
        dotLp.topMargin = dp(6);
        dot.setLayoutParams(dotLp);
        dot.setBackgroundResource(R.drawable.shape_p2p_bot_avatar_bg);

        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvLp.setMarginStart(dp(4));
        tv.setLayoutParams(tvLp);
        tv.setText(text);
        tv.setTextColor(getContext().getColor(R.color._070808));
        tv.setTextSize(14);

        row.addView(dot);
        row.addView(tv);
        container.addView(row);
    }

    /**
     * Multiplies by screen density and rounds; for example, 6dp at density 2.0 gives 12px.
     */
    private int dp(int v) {
        return Math.round(v * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * The cancel, withdraw and unknown modes fall through to the generic confirm label.
     */
    private static int confirmRes(int mode) {
        switch (mode) {
            case MODE_AGREE_JOIN:
                return R.string.p2p_session_agree;
            case MODE_START_TRADE:
                return R.string.p2p_session_start;
            case MODE_CONFIRM_DELIVERY:
                return R.string.p2p_session_deliver;
            case MODE_APPEAL:
                return R.string.p2p_session_apply_arbitration;
            case MODE_RESOLVE_REFUND:
                return R.string.p2p_resolve_refund;
            case MODE_RESOLVE_TRANSFER:
                return R.string.p2p_resolve_transfer;
            case MODE_REMOVE_BUYER:
                return R.string.p2p_remove;
            default:
                return R.string.p2p_confirm;
        }
    }

    /**
     * Covers the withdraw and remove-buyer modes as well as the two order cancellations; this
     * wider set feeds both legacyMode and bulletsMode.
     */
    private static boolean isCancelMode(int mode) {
        return mode == MODE_CANCEL_BUYER || mode == MODE_CANCEL_SELLER
                || mode == MODE_WITHDRAW_APPLY || mode == MODE_REMOVE_BUYER;
    }

    private static boolean isResolveMode(int mode) {
        return mode == MODE_RESOLVE_REFUND || mode == MODE_RESOLVE_TRANSFER;
    }

    /**
     * An unknown mode falls back to the cancel-order title.
     */
    private static int titleRes(int mode) {
        switch (mode) {
            case MODE_AGREE_JOIN:
                return R.string.p2p_session_agree_join_title;
            case MODE_START_TRADE:
                return R.string.p2p_session_start_trade_title;
            case MODE_CONFIRM_DELIVERY:
                return R.string.p2p_session_delivery_title;
            case MODE_CANCEL_BUYER:
            case MODE_CANCEL_SELLER:
                return R.string.p2p_confirm_cancel_order;
            case MODE_WITHDRAW_APPLY:
                return R.string.p2p_confirm_withdraw_apply;
            case MODE_REMOVE_BUYER:
                return R.string.p2p_confirm_remove_buyer;
            case MODE_APPEAL:
                return R.string.p2p_confirm_appeal;
            case MODE_RESOLVE_REFUND:
                return R.string.p2p_confirm_resolve_refund;
            case MODE_RESOLVE_TRANSFER:
                return R.string.p2p_confirm_resolve_transfer;
            default:
                return R.string.p2p_confirm_cancel_order;
        }
    }

    /**
     * 0 means "no warning" and hides the warning row. This is the result for agree-join,
     * start-trade, confirm-delivery and remove-buyer.
     */
    private static int warnRes(int mode) {
        switch (mode) {
            case MODE_CANCEL_BUYER:
            case MODE_CANCEL_SELLER:
                return R.string.p2p_cancel_warn;
            case MODE_WITHDRAW_APPLY:
                return R.string.p2p_withdraw_warn;
            case MODE_APPEAL:
                return R.string.p2p_appeal_warn;
            case MODE_RESOLVE_REFUND:
            case MODE_RESOLVE_TRANSFER:
                return R.string.p2p_resolve_warn;
            default:
                return 0;
        }
    }
}
