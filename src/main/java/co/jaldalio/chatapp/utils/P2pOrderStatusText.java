/*
 * Turns a P2P order's status into the text the session page shows: title and badge string ids,
 * subtitle, step-3 label, card tip and flow-bar step count. Status can come from the numeric
 * `status`, from `status_code` or from `status_name`, and most checks accept any of the three.
 * Arbitration outcomes are checked before cancellation, so a refund (status 90) is shown as
 * arbitration ended rather than cancelled. Timeout cases also read `cancel_reason` and optional
 * timeline events. The current user is the "userId" value in SharedPrefsHelper, and it picks the
 * "_self" copy variants.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.P2pChatEvent;
import co.jaldalio.chatapp.model.P2pOrder;

import java.util.List;
import java.util.Locale;

/**
 * Maps P2P order/session status to page copy.
 */
public final class P2pOrderStatusText {

    private P2pOrderStatusText() {
    }

    /**
     * Goes through titleRes(order), so an arbitration result stored only in `order.arbitration`
     * still gives the arbitration-ended title.
     */
    public static String title(Context context, P2pOrder order) {
        if (context == null) return "";
        return context.getString(titleRes(order));
    }

    /** Title for a numeric status only. */
    public static String title(Context context, int status) {
        if (context == null) return "";
        // Code and name are null here, so only the numeric checks apply; for example status 90
        // gives the arbitration-ended title, because 90 counts as a refund.
        return context.getString(titleRes(status, null, null));
    }

    /** String resource id for session top title. */
    public static int titleRes(P2pOrder order) {
        // Checks the arbitration object first, because the code/name overload cannot see
        // `arbitration.result`.
        if (isArbitrationTransfer(order) || isArbitrationRefund(order)) {
            return R.string.p2p_session_arbitration_ended_title;
        }
        // A null order becomes status 0 with empty code and name, which matches nothing and falls
        // through to p2p_status_waiting.
        return titleRes(
                order == null ? 0 : order.status,
                order == null ? "" : order.status_code,
                order == null ? "" : order.status_name);
    }

    /** String resource id for status code / numeric status. */
    public static int titleRes(int status, String statusCode, String statusName) {
        // The order of checks matters: arbitration first, then cancellation, then in-progress
        // states. Each check matches code or name ignoring case, or the numeric status; for
        // example status 0 with code "trading" gives waiting-delivery.
        if (isArbitrationRefund(status, statusCode, statusName, null)
                || matches(statusCode, statusName, "ARBITRATION_TRANSFER")) {
            return R.string.p2p_session_arbitration_ended_title;
        }
        if (isCancelled(status, statusCode, statusName)) {
            return R.string.p2p_status_cancelled;
        }
        if (matches(statusCode, statusName, "WAIT_BUYER_PAYMENT", "WAIT_BUYER_PAYTAX", "TRADING")
                || status == 30) {
            return R.string.p2p_session_waiting_delivery;
        }
        if (matches(statusCode, statusName, "DELIVERED", "WAIT_SELLER_RECEIPT")
                || status == 40) {
            return R.string.p2p_session_confirming_receipt;
        }
        if (matches(statusCode, statusName, "WAIT_START")
                || status == 27) {
            return R.string.p2p_session_waiting_start;
        }
        if (matches(statusCode, statusName, "APPLIED")
                || status == 25) {
            return R.string.p2p_apply_waiting_title;
        }
        if (matches(statusCode, statusName, "OPEN", "PENDING_BUYER")
                || status == 20) {
            return R.string.p2p_session_waiting_buyer;
        }
        if (matches(statusCode, statusName, "PENDING_GUARANTOR")
                || status == 10) {
            return R.string.p2p_status_pending_guarantor;
        }
        if (matches(statusCode, statusName, "DISPUTING")
                || status == 50) {
            return R.string.p2p_session_arbitration_title;
        }
        if (matches(statusCode, statusName, "COMPLETED")
                || status == 60) {
            return R.string.p2p_session_completed_title;
        }
        return R.string.p2p_status_waiting;
    }

    /** Second-line copy under the top status; terminal states may return {@code ""} only. */
    public static String subtitle(Context context, P2pOrder order) {
        if (context == null || order == null) return "";
        String amount = P2pAvailableActions.resolveAmountLabel(order);
        String userId = SharedPrefsHelper.getValue("userId", "");
        // The user is "self" only when they are the guarantor, and an empty stored userId never
        // counts.
        boolean self = !TextUtils.isEmpty(userId) && userId.equals(order.guarantor_id);
        if (isArbitrationTransfer(order)) {
            return context.getString(self ? R.string.p2p_session_arbitration_transfer_sub_self
                    : R.string.p2p_session_arbitration_transfer_sub, amount);
        }
        if (isArbitrationRefund(order)) {
            return context.getString(self ? R.string.p2p_session_arbitration_refund_sub_self
                    : R.string.p2p_session_arbitration_refund_sub, amount);
        }
        // Runs after both arbitration checks, so arbitration orders get their own copy before the
        // cancelled case returns "".
        if (isCancelled(order)) {
            return "";
        }
        // From here on only the numeric status is read, unlike titleRes, so an order with code
        // "DELIVERED" but status 0 gets "".
        if (order.status == 30) {
            if (P2pAvailableActions.isCurrentBuyer(order, userId)) {
                return context.getString(R.string.p2p_session_waiting_delivery_buyer_sub);
            }
            // The buyer sees plain copy, while everyone else sees the amount plus a trimmed token
            // symbol from formatAmount.
            return context.getString(R.string.p2p_session_waiting_delivery_sub, formatAmount(order.amount, order.token_symbol));
        }
        if (order.status == 40) {
            return context.getString(R.string.p2p_session_confirming_receipt_sub);
        }
        if (order.status == 50) {
            return "";
        }
        if (order.status == 60) {
            return context.getString(R.string.p2p_session_completed_sub);
        }
        return "";
    }

    /**
     * Elapsed time from {@code started_at} to {@code completed_at} for a normally completed order.
     * Returns empty if the start timestamp is missing or the completion precedes it.
     */
    public static String formatTradeElapsed(Context context, P2pOrder order) {
        if (context == null || order == null) return "";
        // Elapsed time is shown only for normal completions (60); arbitration outcomes are left
        // out even at status 60.
        if (order.status != 60 || isArbitrationTransfer(order) || isArbitrationRefund(order)) return "";
        long startedMs = P2pChatSync.parseExpireAt(order.started_at);
        long completedMs = P2pChatSync.parseExpireAt(order.completed_at);
        // A parsed value of 0 or less counts as a missing start; a completion earlier than the
        // start would give a negative duration.
        if (startedMs <= 0 || completedMs < startedMs) return "";
        // Sub-second remainders are dropped. Example: 3,725,000 ms is 3725 s, which is 1 h 2 m 5 s
        // and uses the hms format; 125 s uses the ms format (2, 5); 45 s uses the s format.
        long totalSec = (completedMs - startedMs) / 1000L;
        long hours = totalSec / 3600L;
        long minutes = (totalSec % 3600L) / 60L;
        long seconds = totalSec % 60L;
        if (hours > 0) {
            return context.getString(R.string.p2p_session_elapsed_hms, hours, minutes, seconds);
        }
        if (minutes > 0) {
            return context.getString(R.string.p2p_session_elapsed_ms, minutes, seconds);
        }
        return context.getString(R.string.p2p_session_elapsed_s, seconds);
    }

    /** Short badge for terminal states; returns {@code ""} while in progress. */
    public static String terminalBadge(Context context, int status, String statusCode, String statusName) {
        if (context == null) return "";
        // Same order as titleRes (arbitration, completed, cancelled), so an in-progress status
        // such as 30 or 40 gets "".
        if (isArbitrationRefund(status, statusCode, statusName, null)
                || matches(statusCode, statusName, "ARBITRATION_TRANSFER")) {
            return context.getString(R.string.p2p_session_arbitration_ended_title);
        }
        if (status == 60 || matches(statusCode, statusName, "COMPLETED")) {
            return context.getString(R.string.p2p_status_completed);
        }
        if (isCancelled(status, statusCode, statusName)) {
            return context.getString(R.string.p2p_status_cancelled);
        }
        return "";
    }

    /**
     * Marks the order locally as cancelled by the seller, unless it is already cancelled.
     */
    public static void applySellerTerminated(P2pOrder order) {
        // Already-cancelled orders keep their own status and reason, such as a timeout. The order
        // object is changed in place and nothing is sent to the server.
        if (order == null || isCancelled(order)) return;
        order.status = 70;
        order.status_code = "CANCELLED";
        order.status_name = "CANCELLED";
        order.cancel_reason = "SELLER_CANCEL";
        // Clearing the server-sent actions leaves the cancelled order with no actions to offer.
        order.available_actions = null;
    }

    /** Arbitration results are not treated as cancelled. */
    public static boolean isCancelled(P2pOrder order) {
        if (order == null) return false;
        // The object form excludes both arbitration outcomes; the numeric form below can only
        // exclude refunds.
        if (isArbitrationRefund(order) || isArbitrationTransfer(order)) return false;
        return isCancelled(order.status, order.status_code, order.status_name);
    }

    public static boolean isCancelled(int status, String statusCode, String statusName) {
        // Because this runs first, status 90 or an ARBITRATION_REFUND code is never counted as
        // cancelled. Both spellings, CANCELLED and CANCELED, are accepted.
        if (isArbitrationRefund(status, statusCode, statusName, null)) return false;
        return status == 70 || status == 80 || status == 90
                || matches(statusCode, statusName, "CANCELLED", "CANCELED", "TIMEOUT", "EXPIRED",
                "SELLER_CANCEL", "GUARANTOR_REJECT");
    }

    /** Arbitration ended with transfer ({@code arbitration.result=10}). */
    public static boolean isArbitrationTransfer(P2pOrder order) {
        if (order == null) return false;
        // The structured arbitration result wins; code and name are the fallback when it is absent
        // or different.
        if (order.arbitration != null && order.arbitration.result == P2pAvailableActions.RESOLVE_TO_BUYER) return true;
        return matches(order.status_code, order.status_name, "ARBITRATION_TRANSFER");
    }

    /** Arbitration ended with refund ({@code arbitration.result=20}). */
    public static boolean isArbitrationRefund(P2pOrder order) {
        if (order == null) return false;
        if (order.arbitration != null && order.arbitration.result == P2pAvailableActions.RESOLVE_TO_SELLER) return true;
        return isArbitrationRefund(order.status, order.status_code, order.status_name,
                order.arbitration == null ? null : order.arbitration.result);
    }

    /**
     * `resultCode` is nullable and is compared only when present. Status 90 alone is enough to
     * mean a refund.
     */
    private static boolean isArbitrationRefund(int status, String statusCode, String statusName, Integer resultCode) {
        if (resultCode != null && resultCode == P2pAvailableActions.RESOLVE_TO_SELLER) return true;
        if (status == 90) return true;
        return matches(statusCode, statusName, "ARBITRATION_REFUND");
    }

    /** Step 3 label: arbitration uses "ended", timeout auto-receipt its own label, otherwise "done". */
    public static int step3Res(P2pOrder order) {
        // With no timeline, auto-receipt is detected from the order's timestamps only.
        return step3Res(order, null);
    }

    public static int step3Res(P2pOrder order, List<P2pChatEvent> timelineEvents) {
        // Arbitration is checked first, so an arbitration outcome never shows the auto-receipt
        // label.
        if (isArbitrationTransfer(order) || isArbitrationRefund(order)) {
            return R.string.p2p_session_step_arbitration_ended;
        }
        if (isTimeoutAutoReceipt(order, timelineEvents)) {
            return R.string.p2p_session_step_auto_done;
        }
        return R.string.p2p_session_step_done;
    }

    /**
     * Card tip line: timeout warnings or status hints.
     * Returns {@code empty} when there is no tip to show.
     */
    public static CardTip cardTip(Context context, P2pOrder order) {
        return cardTip(context, order, null);
    }

    public static CardTip cardTip(Context context, P2pOrder order, List<P2pChatEvent> timelineEvents) {
        if (context == null || order == null) return CardTip.empty();
        // Precedence: a timeout cancel or timeout auto-receipt (warning style) comes before
        // arbitration copy and the numeric hints. Status 60 returns the elapsed time, which may be
        // "", and bindCardTipView then hides the tip.
        if (isTimeoutCancelled(order, timelineEvents)) {
            return CardTip.warning(timeoutCancelTip(context, order));
        }
        if (isTimeoutAutoReceipt(order, timelineEvents)) {
            return CardTip.warning(timeoutReceiptTip(context, order));
        }
        if (isArbitrationTransfer(order) || isArbitrationRefund(order)) {
            return CardTip.plain(subtitle(context, order));
        }
        if (order.status == 27) {
            return CardTip.plain(context.getString(R.string.p2p_session_waiting_start_tip));
        }
        // The confirming-receipt hint goes only to the seller of a status-40 order.
        if (order.status == 40 && isMe(order.seller_id)) {
            return CardTip.plain(context.getString(R.string.p2p_session_confirming_receipt_tip));
        }
        if (order.status == 50) {
            return CardTip.plain(context.getString(R.string.p2p_session_arbitration_tip));
        }
        if (order.status == 60) {
            return CardTip.plain(formatTradeElapsed(context, order));
        }
        return CardTip.empty();
    }

    /** Binds {@link #cardTip} to a TextView (VISIBLE only when there is text). */
    public static void bindCardTipView(TextView tvCardTip, CardTip tip) {
        if (tvCardTip == null) return;
        Context context = tvCardTip.getContext();
        // An empty tip is never styled as a warning, even when its warning flag is set.
        boolean warning = tip != null && tip.warning && !tip.isEmpty();
        if (tip == null || tip.isEmpty()) {
            tvCardTip.setVisibility(View.GONE);
        } else {
            tvCardTip.setText(tip.text);
            tvCardTip.setVisibility(View.VISIBLE);
        }
        // Background, colour and padding are set even when the view is hidden, so a reused
        // TextView does not keep the previous warning look.
        tvCardTip.setBackgroundResource(warning ? R.drawable.shape_8_fff7ed_bg : R.drawable.shape_8_f7f7fa_bg);
        tvCardTip.setTextColor(ContextCompat.getColor(context, warning ? R.color._FF6F23 : R.color._57585C));
        float density = context.getResources().getDisplayMetrics().density;
        // Warning tips get wider horizontal padding; at density 2.0 that is 24 px against 16 px,
        // with 16 px vertical in both cases.
        int h = Math.round((warning ? 12 : 8) * density);
        int v = Math.round(8 * density);
        tvCardTip.setPadding(h, v, h, v);
    }

    /** Order cancelled because it timed out or expired. */
    public static boolean isTimeoutCancelled(P2pOrder order, List<P2pChatEvent> timelineEvents) {
        // isCancelled returns false for a null order, so the field reads below never see null.
        // Arbitration outcomes are never timeout-cancelled.
        if (!isCancelled(order)) return false;
        if (order.status == 80) return true;
        if (matches(order.status_code, order.status_name, "TIMEOUT", "EXPIRED")) return true;
        // `cancel_reason` is checked as a substring, ignoring case after trimming; for example
        // "order_timeout" becomes "ORDER_TIMEOUT" and matches.
        if (isTimeoutToken(order.cancel_reason)) return true;
        return hasTimeoutCancelEvent(timelineEvents);
    }

    /**
     * Order completed by automatic receipt after the receipt deadline.
     * Detected from timeline events or {@code completed_at >= receipt_expire_at}.
     */
    public static boolean isTimeoutAutoReceipt(P2pOrder order, List<P2pChatEvent> timelineEvents) {
        // Only normally completed orders (60) can be auto-receipts.
        if (order == null || order.status != 60) return false;
        if (isArbitrationTransfer(order) || isArbitrationRefund(order)) return false;
        if (hasAutoReceiptEvent(timelineEvents)) return true;
        long receiptExpireMs = P2pChatSync.parseExpireAt(order.receipt_expire_at);
        long completedMs = P2pChatSync.parseExpireAt(order.completed_at);
        // An equal time counts as after the deadline: an expiry of 1000 and a completion of 1000
        // gives true. A missing receipt deadline (0 or less) gives false.
        return receiptExpireMs > 0 && completedMs >= receiptExpireMs;
    }

    private static String timeoutCancelTip(Context context, P2pOrder order) {
        // The buyer gets the "_self" variant of the timeout-cancel tip; for the receipt tip below,
        // the seller does.
        return context.getString(isMe(order.buyer_id) ? R.string.p2p_session_timeout_cancel_tip_self
                : R.string.p2p_session_timeout_cancel_tip);
    }

    private static String timeoutReceiptTip(Context context, P2pOrder order) {
        return context.getString(isMe(order.seller_id) ? R.string.p2p_session_timeout_receipt_tip_self
                : R.string.p2p_session_timeout_receipt_tip);
    }

    /**
     * An empty peer id never matches, so an empty stored userId cannot make every peer "me".
     */
    private static boolean isMe(String peerUserId) {
        if (TextUtils.isEmpty(peerUserId)) return false;
        return peerUserId.equals(SharedPrefsHelper.getValue("userId", ""));
    }

    private static boolean isTimeoutToken(String cancelReason) {
        if (TextUtils.isEmpty(cancelReason)) return false;
        String token = cancelReason.trim().toUpperCase(Locale.US);
        return token.contains("TIMEOUT") || token.contains("EXPIRED");
    }

    private static boolean hasTimeoutCancelEvent(List<P2pChatEvent> timelineEvents) {
        if (timelineEvents == null) return false;
        // Null entries are skipped, and the scan stops at the first match.
        for (P2pChatEvent event : timelineEvents) {
            if (event != null && event.isTimeoutCancelEvent()) return true;
        }
        return false;
    }

    private static boolean hasAutoReceiptEvent(List<P2pChatEvent> timelineEvents) {
        if (timelineEvents == null) return false;
        for (P2pChatEvent event : timelineEvents) {
            if (event != null && event.isAutoReceiptEvent()) return true;
        }
        return false;
    }

    /** Completed steps for 3-step flow bar; arbitration uses the full bar. */
    public static int completedSteps(int status) {
        // A null order means only the numeric mapping below is used.
        return completedSteps(status, null);
    }

    public static int completedSteps(P2pOrder order) {
        if (order == null) return 0;
        // Both arbitration outcomes fill the whole three-step bar, whatever the numeric status.
        if (isArbitrationTransfer(order) || isArbitrationRefund(order)) return 3;
        return completedSteps(order.status, null);
    }

    /**
     * A non-null order wins, and `status` is then ignored. Numeric mapping: 60 gives 3; 40, 50 and
     * 90 give 2; 30 gives 1; all others, including 70 and 80, give 0.
     */
    public static int completedSteps(int status, P2pOrder order) {
        if (order != null) {
            return completedSteps(order);
        }
        if (status == 60) return 3;
        if (status == 40 || status == 50 || status == 90) return 2;
        if (status == 30) return 1;
        return 0;
    }

    private static boolean matches(String code, String name, String... expected) {
        for (String value : expected) {
            // equalsIgnoreCase returns false for null, so a null code or name simply fails to
            // match.
            if (value.equalsIgnoreCase(code) || value.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    private static String formatAmount(String amount, String tokenSymbol) {
        // The token defaults to USDT and loses everything from its first dash; for example
        // ("12.5", "ABC-XYZ") gives "12.5 ABC". A dash at index 0 is kept.
        String token = TextUtils.isEmpty(tokenSymbol) ? "USDT" : tokenSymbol;
        int dash = token.indexOf('-');
        if (dash > 0) token = token.substring(0, dash);
        if (TextUtils.isEmpty(amount)) return token;
        return amount + " " + token;
    }

    /** Card tip line model (arbitration copy, status hint or time tip). */
    public static final class CardTip {
        /**
         * Never null; the constructor turns null into "".
         */
        public final String text;
        /** Warning style for timeout hints. */
        public final boolean warning;

        private CardTip(String text, boolean warning) {
            this.text = text == null ? "" : text;
            this.warning = warning;
        }

        public static CardTip empty() {
            return new CardTip("", false);
        }

        public static CardTip plain(String text) {
            return new CardTip(text, false);
        }

        public static CardTip warning(String text) {
            return new CardTip(text, true);
        }

        /**
         * True for empty(), and for plain() or warning() given empty or null text, such as an
         * empty elapsed time.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(text);
        }
    }

}
