/*
 * Models one row of the user's order list and chooses up to three buttons for it. resolveActions
 * is the entry point and first clears the slots. It then fills them from server action codes via
 * mapActions and assign, or from a seller or buyer fallback keyed on apiStatus. Next,
 * ensureTradingChat adds a view button during statuses 30 and 40, and hideSuppressedListButtons
 * removes cancel or appeal by role and status. The fallbacks may also overwrite cancelEffect,
 * which isReopenCancel reads.
 */
package co.jaldalio.chatapp.model;

import co.jaldalio.chatapp.utils.P2pAvailableActions;

import java.util.ArrayList;
import java.util.List;

/** 我的订单列表条目。 */
public class P2pMyOrderUi {

    public static final int STATUS_WAITING = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_COMPLAINT = 3;
    public static final int STATUS_ARBITRATION = 4;
    public static final int STATUS_PENDING = 5;
    public static final int STATUS_CANCELLED = 6;

    public static final int ACTION_NONE = 0;
    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_AGREE = 2;
    public static final int ACTION_REJECT = 3;
    public static final int ACTION_START = 4;
    public static final int ACTION_APPEAL = 5;
    public static final int ACTION_CONFIRM_RECEIPT = 6;
    public static final int ACTION_VIEW_DETAIL = 7;
    public static final int ACTION_REPUBLISH = 8;
    public static final int ACTION_SHARE = 9;
    public static final int ACTION_CONFIRM_DELIVERY = 10;
    public static final int ACTION_WITHDRAW_APPLY = 11;

    public String orderId;
    public int version;
    public String tradeCountText;
    public String volumeText;
    public String rateText;
    public String durationText;
    public String createTimeText;
    public boolean buySide;

    /**
     * status is not read or changed by resolveActions. Button choice depends only on apiStatus,
     * conversationId and the arguments passed in.
     */
    public int status = STATUS_WAITING;

    /**
     * Raw server status code. The fallbacks treat 10, 20, 25, 27, 30, 40, 50, 60, 70, 80 and 90 as
     * distinct cases, and any other value takes the default branch.
     */
    public int apiStatus;

    /**
     * After resolveActions the slots are packed from the front, so an ACTION_NONE primary means
     * there are no buttons. No action appears twice.
     */
    public int primaryAction = ACTION_NONE;
    public int secondaryAction = ACTION_NONE;
    public int tertiaryAction = ACTION_NONE;

    public String cryptoAmountText;
    public String quoteAmountText;
    public String tokenIconUrl;
    public String counterpartyName;
    public String counterpartyAvatarUrl;
    public String counterpartyUserId;
    /** 交易会话 ID；非空时可查看聊天。 */
    public String conversationId;

    public String groupId;

    /** 担保方信息。 */
    public String guaranteeName;
    public String guaranteeAvatarUrl;
    public String guaranteeUserId;
    public String guaranteeTradeCountText;
    public String guaranteeVolumeText;
    public String guaranteeDurationText;
    public String guaranteeDepositText;

    public Integer applicationId;
    public String cancelReason;
    /**
     * Written as "TERMINATE_REFUND" or "REOPEN" by the fallbacks when they add cancel. The
     * server-code path leaves whatever value was already set.
     */
    public String cancelEffect;
    /** 本侧是否为卖方，由 {@link #resolveActions} 传入。 */
    public boolean sellerSide;

    public boolean canCancel() {
        // Read this after resolveActions, because hideSuppressedListButtons may already have
        // removed a cancel that a fallback added.
        return primaryAction == ACTION_CANCEL
                || secondaryAction == ACTION_CANCEL
                || tertiaryAction == ACTION_CANCEL;
    }

    /** 有任何可操作按钮时返回 true。 */
    public boolean hasAnyAction() {
        return primaryAction != ACTION_NONE
                || secondaryAction != ACTION_NONE
                || tertiaryAction != ACTION_NONE;
    }

    public boolean isReopenCancel() {
        // Matches "REOPEN" in any letter case. A null cancelEffect gives false.
        return "REOPEN".equalsIgnoreCase(cancelEffect);
    }

    /**
     * 列表按钮：有可用动作集时按其映射；否则按卖方 / 买方身份与订单状态兜底。
     */
    public void resolveActions(boolean seller, boolean buyer, List<String> availableActions) {
        // Clearing all three slots first matters because assign and the fallbacks write only the
        // slots they use, so buttons from an earlier call would otherwise remain.
        primaryAction = secondaryAction = tertiaryAction = ACTION_NONE;
        sellerSide = seller;

        // A non-empty server list overrides both roles. seller is checked before buyer, so passing
        // both as true takes the seller fallback, but both hide rules still apply. With neither
        // role and no codes, only a view button can appear, and only when a conversation exists.
        if (availableActions != null && !availableActions.isEmpty()) {
            assign(mapActions(availableActions));
        } else if (seller) {
            resolveSellerFallback();
        } else if (buyer) {
            resolveBuyerFallback();
        } else if (hasTradeChat()) {
            primaryAction = ACTION_VIEW_DETAIL;
        }

        // These two steps run after every branch, including the server-code path. For example, a
        // seller at apiStatus 25 with codes approve_buyer and cancel maps to AGREE and CANCEL.
        // ensureTradingChat skips status 25, and the seller rule for 25 then drops CANCEL, leaving
        // only AGREE.
        ensureTradingChat();
        hideSuppressedListButtons(seller, buyer);
    }

    /**
     * 列表按钮屏蔽规则：卖方在 25 / 27 隐藏撤销，在 40 / 47 隐藏申诉；买方在 30 隐藏撤销。
     */
    private void hideSuppressedListButtons(boolean seller, boolean buyer) {
        // Each removal goes through dropAction, which also packs the remaining slots, so a removed
        // primary is filled by the next button.
        if (seller && apiStatus == 25) {
            dropAction(ACTION_CANCEL);
        }
        if (seller && apiStatus == 27) {
            dropAction(ACTION_CANCEL);
        }
        if (seller && (apiStatus == 40
                || apiStatus == 47)) {
            dropAction(ACTION_APPEAL);
        }
        if (buyer && apiStatus == 30) {
            dropAction(ACTION_CANCEL);
        }
    }

    private void dropAction(int action) {
        // Survivors keep their old order. For example, primary CANCEL with secondary VIEW_DETAIL
        // becomes primary VIEW_DETAIL with the others NONE. An action that is not present is a
        // no-op apart from repacking.
        List<Integer> kept = new ArrayList<>();
        if (primaryAction != ACTION_NONE && primaryAction != action) kept.add(primaryAction);
        if (secondaryAction != ACTION_NONE && secondaryAction != action) kept.add(secondaryAction);
        if (tertiaryAction != ACTION_NONE && tertiaryAction != action) kept.add(tertiaryAction);
        // Slots are cleared before assign because assign writes only as many slots as the list
        // holds. It also returns early on an empty list, so without this clear a removed button
        // would stay.
        primaryAction = secondaryAction = tertiaryAction = ACTION_NONE;
        assign(kept);
    }

    /** 交易中（30 / 40）且有会话时，补上查看按钮，优先占空位，不挤掉交易关键按钮。 */
    private void ensureTradingChat() {
        // Only statuses 30 and 40 with a non-empty conversationId qualify, and a view button that
        // is already present is never duplicated.
        if (apiStatus != 30
                && apiStatus != 40) {
            return;
        }
        if (!hasTradeChat()) return;
        if (primaryAction == ACTION_VIEW_DETAIL
                || secondaryAction == ACTION_VIEW_DETAIL
                || tertiaryAction == ACTION_VIEW_DETAIL) {
            return;
        }
        // The view button fills the first empty slot of primary and secondary. Next it takes
        // tertiary when that slot is empty or not confirm or appeal, then secondary if that is
        // not. For example, a buyer at 30 with codes delivered, cancel, appeal has
        // CONFIRM_DELIVERY, CANCEL, APPEAL; APPEAL is kept, so CANCEL in secondary becomes
        // VIEW_DETAIL. If all three are protected buttons, nothing is added.
        if (primaryAction == ACTION_NONE) {
            primaryAction = ACTION_VIEW_DETAIL;
        } else if (secondaryAction == ACTION_NONE) {
            secondaryAction = ACTION_VIEW_DETAIL;
        } else if (tertiaryAction == ACTION_NONE || !keepsTradingButton(tertiaryAction)) {
            tertiaryAction = ACTION_VIEW_DETAIL;
        } else if (!keepsTradingButton(secondaryAction)) {
            secondaryAction = ACTION_VIEW_DETAIL;
        }
    }

    /** 卖方视角、无可用动作集，按状态兜底。 */
    public void resolveSellerActions() {
        // Equivalent to a seller with no server codes, so this always uses resolveSellerFallback
        // followed by the seller hide rules.
        resolveActions(true, false, null);
    }

    /**
     * Builds a fixed priority order whatever order the codes arrive in: agree, start, confirm
     * delivery, confirm receipt, reject, withdraw, cancel, appeal. The list can exceed three
     * entries, and assign keeps only the first three. For example, approve_buyer, reject_buyer,
     * cancel and appeal give AGREE, REJECT and CANCEL, and appeal is cut.
     */
    private List<Integer> mapActions(List<String> codes) {
        List<Integer> out = new ArrayList<>();
        addMapped(codes, "approve_buyer", ACTION_AGREE, out);
        addMapped(codes, "start", ACTION_START, out);
        addMapped(codes, "delivered", ACTION_CONFIRM_DELIVERY, out);
        addMapped(codes, "receipt", ACTION_CONFIRM_RECEIPT, out);
        addMapped(codes, "reject_buyer", ACTION_REJECT, out);
        // Either withdraw code yields one ACTION_WITHDRAW_APPLY entry.
        if (P2pAvailableActions.contains(codes, "buyer_withdraw")
                || P2pAvailableActions.contains(codes, "withdraw_apply")) {
            out.add(ACTION_WITHDRAW_APPLY);
        }
        addMapped(codes, "cancel", ACTION_CANCEL, out);
        addMapped(codes, "appeal", ACTION_APPEAL, out);
        // View detail and republish are added only while fewer than three entries exist, so a full
        // set of server actions leaves no room for them.
        if (hasTradeChat() && out.size() < 3 && !out.contains(ACTION_VIEW_DETAIL)) {
            out.add(ACTION_VIEW_DETAIL);
        }
        if (isCancelledStatus() && out.size() < 3 && !out.contains(ACTION_REPUBLISH)) {
            out.add(ACTION_REPUBLISH);
        }
        return out;
    }

    private static void addMapped(List<String> codes, String code, int ui, List<Integer> out) {
        // Skips ui values that are already present, so two codes mapping to the same button add it
        // once.
        if (P2pAvailableActions.contains(codes, code) && !out.contains(ui)) {
            out.add(ui);
        }
    }

    private void assign(List<Integer> out) {
        // A null or empty list changes nothing, and entries beyond index 2 are ignored. Callers
        // therefore clear the slots first.
        if (out == null || out.isEmpty()) return;
        primaryAction = out.get(0);
        if (out.size() > 1) secondaryAction = out.get(1);
        if (out.size() > 2) tertiaryAction = out.get(2);
    }

    private void resolveSellerFallback() {
        // Seller buttons when no server codes are given. Whenever cancel is offered, cancelEffect
        // is also written, so isReopenCancel is true only for status 27.
        switch (apiStatus) {
            case 10:
            case 20:
                primaryAction = ACTION_CANCEL;
                cancelEffect = "TERMINATE_REFUND";
                break;
            // At 25 the later seller rule drops this CANCEL, leaving AGREE and REJECT while
            // cancelEffect stays TERMINATE_REFUND. At 27 the same rule leaves START, followed by
            // VIEW_DETAIL when a chat exists.
            case 25:
                primaryAction = ACTION_AGREE;
                secondaryAction = ACTION_REJECT;
                tertiaryAction = ACTION_CANCEL;
                cancelEffect = "TERMINATE_REFUND";
                break;
            case 27:
                primaryAction = ACTION_START;
                secondaryAction = ACTION_CANCEL;
                cancelEffect = "REOPEN";
                if (hasTradeChat()) {
                    tertiaryAction = ACTION_VIEW_DETAIL;
                }
                break;
            case 30:
                primaryAction = ACTION_APPEAL;
                if (hasTradeChat()) {
                    secondaryAction = ACTION_VIEW_DETAIL;
                }
                break;
            // With a chat, ensureTradingChat puts VIEW_DETAIL in tertiary, and the seller rule for
            // 40 then drops APPEAL. The result is CONFIRM_RECEIPT then VIEW_DETAIL.
            case 40:
                primaryAction = ACTION_CONFIRM_RECEIPT;
                secondaryAction = ACTION_APPEAL;
                break;
            case 50:
            case 60:
                if (hasTradeChat()) {
                    primaryAction = ACTION_VIEW_DETAIL;
                }
                break;
            case 70:
            case 80:
            case 90:
                // With a chat this gives VIEW_DETAIL then REPUBLISH. Without a chat, REPUBLISH
                // alone sits in primary.
                primaryAction = hasTradeChat() ? ACTION_VIEW_DETAIL : ACTION_REPUBLISH;
                secondaryAction = hasTradeChat() ? ACTION_REPUBLISH : ACTION_NONE;
                break;
            default:
                if (hasTradeChat()) {
                    primaryAction = ACTION_VIEW_DETAIL;
                }
                break;
        }
    }

    private void resolveBuyerFallback() {
        // The buyer side has no case for 10 or 20, so those statuses take the default branch: view
        // with a chat, otherwise no buttons.
        switch (apiStatus) {
            case 25:
                primaryAction = ACTION_WITHDRAW_APPLY;
                break;
            case 27:
                primaryAction = ACTION_CANCEL;
                cancelEffect = "REOPEN";
                if (hasTradeChat()) {
                    secondaryAction = ACTION_VIEW_DETAIL;
                }
                break;
            // The buyer rule for 30 later drops this CANCEL, leaving CONFIRM_DELIVERY and, with a
            // chat, VIEW_DETAIL. cancelEffect still reads REOPEN.
            case 30:
                primaryAction = ACTION_CONFIRM_DELIVERY;
                secondaryAction = ACTION_CANCEL;
                cancelEffect = "REOPEN";
                if (hasTradeChat()) {
                    tertiaryAction = ACTION_VIEW_DETAIL;
                }
                break;
            case 40:
                primaryAction = ACTION_APPEAL;
                if (hasTradeChat()) {
                    secondaryAction = ACTION_VIEW_DETAIL;
                }
                break;
            case 50:
            case 60:
            case 70:
            case 80:
            case 90:
                if (hasTradeChat()) {
                    primaryAction = ACTION_VIEW_DETAIL;
                }
                break;
            default:
                if (hasTradeChat()) {
                    primaryAction = ACTION_VIEW_DETAIL;
                }
                break;
        }
    }

    private boolean isCancelledStatus() {
        // Used only by mapActions to decide whether to offer republish.
        return apiStatus == 70
                || apiStatus == 80
                || apiStatus == 90;
    }

    public boolean hasTradeChat() {
        // Any non-empty string counts, including whitespace only.
        return conversationId != null && conversationId.length() > 0;
    }

    private static boolean keepsTradingButton(int action) {
        // Buttons that ensureTradingChat will not displace when it needs room for the view button.
        return action == ACTION_CONFIRM_RECEIPT
                || action == ACTION_CONFIRM_DELIVERY
                || action == ACTION_APPEAL;
    }
}
