/*
 * Answers role, permission and display questions about a P2pOrder. Several checks first read the
 * server-sent available_actions list through has/contains, which ignore case, and fall back to
 * status ranges and the seller, buyer and guarantor ids only when that list is null. Cancel
 * effects are read from cancel_effect. The current user id comes either from the caller or from
 * SharedPrefsHelper under "userId". All members are static and the class keeps no state.
 */
package co.jaldalio.chatapp.utils;

import android.text.TextUtils;

import co.jaldalio.chatapp.model.P2pOrder;

import java.util.List;

/** 读取后端 available_actions 及订单角色/状态的工具方法 */
public final class P2pAvailableActions {

    /**
     * Static helpers only; the class is not meant to be instantiated.
     */
    private P2pAvailableActions() {
    }

    /**
     * Action names matched against available_actions entries; contains compares them ignoring
     * case.
     */
    public static final String APPLY = "apply";
    public static final String CANCEL = "cancel";
    public static final String APPROVE_BUYER = "approve_buyer";
    public static final String REJECT_BUYER = "reject_buyer";
    public static final String BUYER_WITHDRAW = "buyer_withdraw";
    public static final String START = "start";
    public static final String DELIVERED = "delivered";
    public static final String RECEIPT = "receipt";
    public static final String APPEAL = "appeal";
    public static final String RESOLVE = "resolve";
    public static final String WITHDRAW_APPLY = "withdraw_apply";

    /**
     * Values of order.cancel_effect, compared ignoring case by the three cancel checks below.
     */
    public static final String CANCEL_EFFECT_REOPEN = "REOPEN";
    public static final String CANCEL_EFFECT_TERMINATE_REFUND = "TERMINATE_REFUND";
    public static final String CANCEL_EFFECT_WITHDRAW_APPLICATION = "WITHDRAW_APPLICATION";

    /**
     * canResolveArbitration treats arbitration.status 0 or ARBITRATION_PENDING as still open.
     */
    public static final int ARBITRATION_PENDING = 10;
    public static final int RESOLVE_TO_BUYER = 10;
    public static final int RESOLVE_TO_SELLER = 20;

    /**
     * False when the order, the action or the action list is missing, so a null list never grants
     * an action. Status fallbacks therefore test available_actions for null themselves, as
     * isSellerRemoveBuyer, canApply and canResolveArbitration do.
     */
    public static boolean has(P2pOrder order, String action) {
        if (order == null || TextUtils.isEmpty(action) || order.available_actions == null) return false;
        return contains(order.available_actions, action);
    }

    /**
     * Linear scan ignoring case, e.g. ["Cancel"] with "cancel" gives true. Null entries never
     * match, because equalsIgnoreCase(null) is false.
     */
    public static boolean contains(List<String> actions, String action) {
        if (actions == null || TextUtils.isEmpty(action)) return false;
        for (String item : actions) {
            if (action.equalsIgnoreCase(item)) return true;
        }
        return false;
    }

    /** 是否可撤回抢单申请（buyer_withdraw 或 withdraw_apply） */
    public static boolean hasWithdrawApply(P2pOrder order) {
        // Either action name grants withdrawal, so both names the server may send are accepted.
        return has(order, BUYER_WITHDRAW) || has(order, WITHDRAW_APPLY);
    }

    /**
     * A null or unrecognised cancel_effect makes this and the next two checks return false.
     */
    public static boolean isReopenCancel(P2pOrder order) {
        return order != null && CANCEL_EFFECT_REOPEN.equalsIgnoreCase(order.cancel_effect);
    }

    public static boolean isTerminateCancel(P2pOrder order) {
        return order != null && CANCEL_EFFECT_TERMINATE_REFUND.equalsIgnoreCase(order.cancel_effect);
    }

    public static boolean isWithdrawApplicationCancel(P2pOrder order) {
        return order != null && CANCEL_EFFECT_WITHDRAW_APPLICATION.equalsIgnoreCase(order.cancel_effect);
    }

    /** 当前用户为卖方且状态处于 27 ~ <30 时，是否可移除买家 */
    public static boolean isSellerRemoveBuyer(P2pOrder order) {
        // Only statuses 27, 28 and 29 pass. The user id is read from SharedPrefsHelper, and an
        // unset id denies.
        if (order == null || order.status < 27 || order.status >= 30) return false;
        String userId = SharedPrefsHelper.getValue("userId", "");
        if (TextUtils.isEmpty(userId) || !userId.equals(order.seller_id)) return false;
        // With a server list, the cancel action decides; without one, being the seller within the
        // status range is enough.
        if (order.available_actions != null) {
            return has(order, CANCEL);
        }
        return true;
    }

    /** @deprecated 使用 {@link #isSellerRemoveBuyer(P2pOrder)} */
    @Deprecated
    public static boolean isSellerRemoveBuyerCancel(P2pOrder order) {
        return isSellerRemoveBuyer(order);
    }

    /** 当前用户是否为本单买家 */
    public static boolean isCurrentBuyer(P2pOrder order, String userId) {
        if (order == null || TextUtils.isEmpty(userId)) return false;
        // A buyer_id match wins first. Seller or guarantor ids exclude the user before trade_side
        // BUY is trusted, so a seller never counts as buyer, even on a BUY order.
        if (userId.equals(order.buyer_id)) return true;
        if (userId.equals(order.seller_id) || userId.equals(order.guarantor_id)) return false;
        return "BUY".equalsIgnoreCase(order.trade_side);
    }

    /** 会话页/入口统一角色：seller | buyer | guarantor */
    public static String resolveMyRole(P2pOrder order, String userId) {
        // Checks run seller, then guarantor, then buyer, so a user matching several ids gets the
        // first role. Like isCurrentBuyer, trade_side BUY makes any other user a buyer. An empty
        // string means no role.
        if (order == null || TextUtils.isEmpty(userId)) return "";
        if (userId.equals(order.seller_id)) return "seller";
        if (userId.equals(order.guarantor_id)) return "guarantor";
        if (userId.equals(order.buyer_id) || "BUY".equalsIgnoreCase(order.trade_side)) return "buyer";
        return "";
    }

    public static boolean canApply(P2pOrder order, boolean qualified) {
        // qualified set to true always denies. Without available_actions, statuses 20, 25 and 27
        // allow applying.
        if (order == null || qualified) return false;
        if (order.available_actions != null) return has(order, APPLY);
        return order.status == 20
                || order.status == 25
                || order.status == 27;
    }

    public static String disableReason(P2pOrder order, String action) {
        // Returns the server's reason text stored for this action name, or null when no map or
        // action is given.
        if (order == null || order.disable_reason == null || TextUtils.isEmpty(action)) return null;
        return order.disable_reason.get(action);
    }

    /**
     * The same 27 to 29 range that isSellerRemoveBuyer uses, without the user or action checks.
     */
    public static boolean isSellerRemoveBuyerStatus(int status) {
        return status >= 27 && status < 30;
    }

    /** 担保方（guarantor）是否可处理仲裁结果 */
    public static boolean canResolveArbitration(P2pOrder order, String userId) {
        // Requires status 50 and the user being the guarantor. A resolve action grants at once.
        // Otherwise, including a non-null list without resolve, an arbitration record needs a
        // non-empty arbitration_no and status 0 or ARBITRATION_PENDING. With no arbitration record
        // the check passes.
        if (order == null || order.status != 50 || TextUtils.isEmpty(userId)) return false;
        if (!userId.equals(order.guarantor_id)) return false;
        if (order.available_actions != null && has(order, RESOLVE)) return true;
        if (order.arbitration != null) {
            if (TextUtils.isEmpty(order.arbitration.arbitration_no)) return false;
            if (order.arbitration.status != 0 && order.arbitration.status != ARBITRATION_PENDING) {
                return false;
            }
        }
        return true;
    }

    /** 带币种的金额文案，如 10 USDT */
    public static String resolveAmountLabel(P2pOrder order) {
        if (order == null) return "";
        // amount is preferred and escrow_amount is the fallback; both empty leaves only the token.
        String amount = !TextUtils.isEmpty(order.amount)
                ? order.amount
                : (!TextUtils.isEmpty(order.escrow_amount) ? order.escrow_amount : "");
        String token = TextUtils.isEmpty(order.token_symbol)
                ? "USDT"
                : order.token_symbol;
        // Text from the first dash onward is dropped, e.g. amount "10" with token_symbol "ABC-XYZ"
        // gives "10 ABC". A dash at index 0 is kept, since dash > 0 is required.
        int dash = token.indexOf('-');
        if (dash > 0) {
            token = token.substring(0, dash);
        }
        if (TextUtils.isEmpty(amount)) {
            return token;
        }
        return amount + " " + token;
    }
}
