/*
 * Report bottom sheet with two modes that share one sheet layout and one row layout: the public
 * constructor lists whom to report, and the reasons factory lists report reasons. Each mode turns
 * a list of Option records into inflated rows inside llOptions, and each row's click hands that
 * option's data to the caller and dismisses the sheet. Target rows depend on the current user's
 * role as returned by P2pAvailableActions.resolveMyRole. Reason rows carry a numeric id plus their
 * title.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.utils.P2pAvailableActions;

import java.util.ArrayList;
import java.util.List;

/**
 * P2P 举报弹窗。
 * <p>
 * 展示举报对象（买家、卖家、担保人）或举报理由选项，并把用户选择回传给调用方。
 */
public class P2pReportDialog extends P2pBottomSheetDialog {
    /**
     * Role strings used both as the values placed into options and for comparison against the
     * resolved role of the current user.
     */
    public static final String TARGET_BUYER = "buyer";
    public static final String TARGET_SELLER = "seller";
    public static final String TARGET_GUARANTOR = "guarantor";

    public interface TargetCallback {
        /**
         * targetUserId is null when the order is null or lacks that party's id.
         */
        void onReport(@NonNull String targetRole, @Nullable String targetUserId);
    }

    public interface ReasonCallback {
        /**
         * accordingId is the option's id from buildReasonOptions, 0 to 5 in display order.
         * accordingStr is its title resolved through the dialog's context.
         */
        void onReason(int accordingId, @NonNull String accordingStr);
    }

    /**
     * @param order 订单快照。
     * @param myUserId 当前用户 id，用来排除举报自己。
     * @param callback 用户选择后的举报回调。
     */
    public P2pReportDialog(@NonNull Context context,
                           @Nullable P2pOrder order,
                           @Nullable String myUserId,
                           @NonNull TargetCallback callback) {
        super(context);

        // The layout must be set before bindTargetOptions looks up llOptions.
        setSheetContentView(R.layout.dialog_p2p_report);
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(R.string.report);
        }

        bindTargetOptions(order, myUserId, callback);
    }

    /**
     * 创建举报理由选择弹窗。
     */
    public static P2pReportDialog reasons(@NonNull Context context, @NonNull ReasonCallback callback) {
        // The only way to build the reason mode, since its constructor is private and differs from
        // the target constructor by callback type.
        return new P2pReportDialog(context, callback);
    }

    private P2pReportDialog(@NonNull Context context, @NonNull ReasonCallback callback) {
        super(context);

        setSheetContentView(R.layout.dialog_p2p_report);
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(R.string.p2p_report_reason_title);
        }

        LinearLayout llOptions = findViewById(R.id.llOptions);
        // Without the options container, the sheet shows only its title.
        if (llOptions == null) return;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Option option : buildReasonOptions()) {
            // 复用举报选项条目布局，不自动挂载，手动添加到列表。
            View optionView = inflater.inflate(R.layout.item_p2p_report_option, llOptions, false);
            TextView tvOption = optionView.findViewById(R.id.tvReportOption);
            if (tvOption != null) {
                tvOption.setText(option.titleRes);
            }
            optionView.setOnClickListener(v -> {
                if (callback != null) {
                    // The title is resolved again at click time, so the callback receives text
                    // rather than a resource id.
                    callback.onReason(option.accordingId, getContext().getString(option.titleRes));
                }
                dismiss();
            });
            llOptions.addView(optionView);
        }
    }

    private void bindTargetOptions(@Nullable P2pOrder order,
                                   @Nullable String myUserId,
                                   @NonNull TargetCallback callback) {
        LinearLayout llOptions = findViewById(R.id.llOptions);
        if (llOptions == null) return;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Rows are added in list order, so the order from buildTargetOptions is the on-screen
        // order.
        for (Option option : buildTargetOptions(order, myUserId)) {
            // 复用举报选项条目布局。
            View optionView = inflater.inflate(R.layout.item_p2p_report_option, llOptions, false);
            TextView tvOption = optionView.findViewById(R.id.tvReportOption);
            if (tvOption != null) {
                tvOption.setText(option.titleRes);
            }
            optionView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onReport(option.role, option.userId);
                }
                dismiss();
            });
            llOptions.addView(optionView);
        }
    }

    /**
     * 构建举报目标选项。
     * 规则：
     * - 买家、卖家不能举报自己，因此按当前角色过滤可举报对象；
     * - 其他角色只展示买家、卖家两类对象。
     */
    @NonNull
    static List<Option> buildTargetOptions(@Nullable P2pOrder order, @Nullable String myUserId) {
        List<Option> options = new ArrayList<>();
        String myRole = P2pAvailableActions.resolveMyRole(order, myUserId);
        String buyerId = order == null ? null : order.buyer_id;
        String sellerId = order == null ? null : order.seller_id;
        String guarantorId = order == null ? null : order.guarantor_id;

        // A buyer sees the seller and guarantor, and a seller sees the buyer and guarantor. Any
        // other role value, including null, falls to the last branch, which offers only the buyer
        // and seller.
        if (TARGET_BUYER.equals(myRole)) {
            // -1 marks target rows as carrying no reason id.
            options.add(new Option(TARGET_SELLER, R.string.p2p_report_seller, sellerId, -1));
            options.add(new Option(TARGET_GUARANTOR, R.string.p2p_report_guarantor, guarantorId, -1));
        } else if (TARGET_SELLER.equals(myRole)) {
            options.add(new Option(TARGET_BUYER, R.string.p2p_report_buyer, buyerId, -1));
            options.add(new Option(TARGET_GUARANTOR, R.string.p2p_report_guarantor, guarantorId, -1));
        } else {
            // 其他角色：展示买家、卖家。
            options.add(new Option(TARGET_BUYER, R.string.p2p_report_buyer, buyerId, -1));
            options.add(new Option(TARGET_SELLER, R.string.p2p_report_seller, sellerId, -1));
        }
        return options;
    }

    @NonNull
    static List<Option> buildReasonOptions() {
        List<Option> options = new ArrayList<>();
        // Reason rows use an empty role and a null userId. Only titleRes and accordingId matter,
        // with ids 0 to 5 matching display order.
        options.add(new Option("", R.string.p2p_report_reason_porn, null, 0));
        options.add(new Option("", R.string.p2p_report_reason_contraband, null, 1));
        options.add(new Option("", R.string.p2p_report_reason_gambling, null, 2));
        options.add(new Option("", R.string.p2p_report_reason_rumor, null, 3));
        options.add(new Option("", R.string.p2p_report_reason_violence, null, 4));
        options.add(new Option("", R.string.p2p_report_reason_other, null, 5));
        return options;
    }

    @NonNull
    @Deprecated
    static List<Option> buildOptions(@Nullable P2pOrder order, @Nullable String myUserId) {
        return buildTargetOptions(order, myUserId);
    }

    /**
     * Immutable row description shared by both modes. Target rows fill role and userId with
     * accordingId -1, while reason rows fill accordingId with an empty role.
     */
    private static final class Option {
        @NonNull final String role;
        @StringRes final int titleRes;
        @Nullable final String userId;
        final int accordingId;

        Option(@NonNull String role, @StringRes int titleRes, @Nullable String userId, int accordingId) {
            this.role = role;
            this.titleRes = titleRes;
            this.userId = userId;
            this.accordingId = accordingId;
        }
    }
}
