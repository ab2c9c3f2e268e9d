/*
 * Converts server P2pOrder records into three display models (market listings, the current user's
 * own orders, and orders seen from the guarantor's side) and turns their amounts, rates,
 * durations, timestamps and status codes into ready-to-show strings. Each public list method
 * delegates to a per-order mapper. That mapper copies identifiers, then fills party fields through
 * overloaded applySellerProfile/applyGuarantorProfile helpers, which pick a profile via
 * firstProfile and fall back to "--" placeholders. Role checks compare currentUserId with
 * seller_id and buyer_id; a null or empty user id matches no role. The class keeps no state and
 * cannot be instantiated.
 */
package co.jaldalio.chatapp.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.jaldalio.chatapp.model.P2pDepositBalance;
import co.jaldalio.chatapp.model.P2pGuaranteeOrderUi;
import co.jaldalio.chatapp.model.P2pMarketOrderUi;
import co.jaldalio.chatapp.model.P2pMyOrderUi;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.P2pSellerProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** API → UI model mapping. */
public final class P2pOrderMapper {

    /**
     * Private so the class is used only through its static methods.
     */
    private P2pOrderMapper() {
    }

    /**
     * Always returns a new list, empty when orders is null; null entries are dropped because
     * toMarket returns null for them, so the result can be shorter than the input.
     */
    @NonNull
    public static List<P2pMarketOrderUi> toMarketList(@Nullable List<P2pOrder> orders,
                                                      @Nullable String currentUserId) {
        List<P2pMarketOrderUi> list = new ArrayList<>();
        if (orders != null) {
            for (P2pOrder order : orders) {
                P2pMarketOrderUi ui = toMarket(order, currentUserId);
                if (ui != null) {
                    list.add(ui);
                }
            }
        }
        return list;
    }

    @Nullable
    public static P2pMarketOrderUi toMarket(@Nullable P2pOrder order, @Nullable String currentUserId) {
        if (order == null) {
            return null;
        }
        P2pMarketOrderUi dst = new P2pMarketOrderUi();
        dst.orderNo = order.order_no;
        dst.apiStatus = order.status;
        dst.version = order.version;
        // True only for a non-empty user id equal to seller_id; a null seller_id makes equals
        // return false, so unknown sellers never count as the user.
        dst.mine = !TextUtils.isEmpty(currentUserId) && currentUserId.equals(order.seller_id);
        boolean isBuyer = !TextUtils.isEmpty(currentUserId) && currentUserId.equals(order.buyer_id);
        // The second argument tells canApply whether the user is already a party (seller or buyer)
        // to this order.
        dst.applyEnabled = P2pAvailableActions.canApply(order, dst.mine || isBuyer);
        applySellerProfile(dst, order);
        applyGuarantorProfile(dst, order);
        dst.cryptoAmountText = formatAmount(order.amount, order.token_symbol);
        dst.tokenIconUrl = order.token_icon;
        dst.tradeSide = order.trade_side;
        // The order's own flag is ORed with the side check, so any BUY order (compared
        // case-insensitively, "buy" included) asks for a password even when
        // apply_requires_password is false.
        dst.applyRequiresPassword = order.apply_requires_password
                || "BUY".equalsIgnoreCase(order.trade_side);
        // The inverse of the order's side: "BUY" gives false, while "SELL", any other value or
        // null gives true.
        dst.buySide = !"BUY".equalsIgnoreCase(order.trade_side);
        dst.rateText = formatRate(order.unit_price, order.token_symbol, order.fiat_currency);
        dst.fiatAmountText = formatAmount(order.fiat_amount, order.fiat_currency);
        return dst;
    }

    /**
     * Seller part of the market row; a profile with an empty nickname falls back to the shortened
     * seller id, the same as having no profile. Volume uses the order's token symbol, not the
     * profile's.
     */
    private static void applySellerProfile(@NonNull P2pMarketOrderUi dst, @NonNull P2pOrder order) {
        dst.sellerUserId = order.seller_id;
        P2pSellerProfile profile = firstProfile(order.seller_profile, order.seller);
        if (profile != null) {
            dst.sellerAvatarUrl = profile.resolveIcon();
            dst.sellerName = TextUtils.isEmpty(profile.resolveNickname())
                    ? displayId(order.seller_id)
                    : profile.resolveNickname();
            dst.volumeText = formatVolume(profile.trade_volume, order.token_symbol);
            dst.tradeCountText = formatTradeCount(profile.completed_count);
            dst.durationText = formatDurationSeconds(profile.average_duration_seconds);
        } else {
            dst.sellerName = displayId(order.seller_id);
            dst.volumeText = "--";
            dst.tradeCountText = "--";
            dst.durationText = "--";
        }
    }

    /**
     * Same pattern as the seller overload, plus a deposit line from formatDeposit; every guarantor
     * text field becomes "--" when both guarantor profiles are null.
     */
    private static void applyGuarantorProfile(@NonNull P2pMarketOrderUi dst, @NonNull P2pOrder order) {
        dst.guaranteeUserId = order.guarantor_id;
        P2pSellerProfile gp = firstProfile(order.guarantor_profile, order.guarantor);
        if (gp != null) {
            dst.guaranteeAvatarUrl = gp.resolveIcon();
            dst.guaranteeName = TextUtils.isEmpty(gp.resolveNickname())
                    ? displayId(order.guarantor_id)
                    : gp.resolveNickname();
            dst.guaranteeVolumeText = formatVolume(gp.trade_volume, order.token_symbol);
            dst.guaranteeTradeCountText = formatTradeCount(gp.completed_count);
            dst.guaranteeDurationText = formatDurationSeconds(gp.average_duration_seconds);
            dst.depositText = formatDeposit(gp);
        } else {
            dst.guaranteeName = displayId(order.guarantor_id);
            dst.guaranteeVolumeText = "--";
            dst.guaranteeTradeCountText = "--";
            dst.guaranteeDurationText = "--";
            dst.depositText = "--";
        }
    }

    /**
     * Same null handling as toMarketList: null input gives an empty list and null orders are
     * skipped.
     */
    @NonNull
    public static List<P2pMyOrderUi> toMyOrderList(@Nullable List<P2pOrder> orders,
                                                   @Nullable String currentUserId) {
        List<P2pMyOrderUi> list = new ArrayList<>();
        if (orders != null) {
            for (P2pOrder order : orders) {
                P2pMyOrderUi ui = toMyOrder(order, currentUserId);
                if (ui != null) {
                    list.add(ui);
                }
            }
        }
        return list;
    }

    /**
     * Guarantee rows need no user id, because toGuaranteeOrder assigns no role.
     */
    @NonNull
    public static List<P2pGuaranteeOrderUi> toGuaranteeOrderList(@Nullable List<P2pOrder> orders) {
        List<P2pGuaranteeOrderUi> list = new ArrayList<>();
        if (orders != null) {
            for (P2pOrder order : orders) {
                P2pGuaranteeOrderUi ui = toGuaranteeOrder(order);
                if (ui != null) {
                    list.add(ui);
                }
            }
        }
        return list;
    }

    /**
     * Builds the guarantor's view of an order. buySide is fixed to true, the status comes from
     * mapGuaranteeUiStatus, and the expected earning is the guarantor fee shown in token units.
     * Only the seller is filled in as counterparty.
     */
    @Nullable
    public static P2pGuaranteeOrderUi toGuaranteeOrder(@Nullable P2pOrder order) {
        if (order == null) {
            return null;
        }
        P2pGuaranteeOrderUi dst = new P2pGuaranteeOrderUi();
        dst.orderId = order.order_no;
        dst.conversationId = order.conversation_id;
        dst.apiStatus = order.status;
        dst.version = order.version;
        dst.status = mapGuaranteeUiStatus(order.status);
        applySellerProfile(dst, order);
        dst.cryptoAmountText = formatAmount(order.amount, order.token_symbol);
        dst.tokenIconUrl = order.token_icon;
        dst.buySide = true;
        dst.rateText = formatRate(order.unit_price, order.token_symbol, order.fiat_currency);
        dst.quoteAmountText = formatAmount(order.fiat_amount, order.fiat_currency);
        dst.createTimeText = formatTime(order.created_at);
        dst.expectedEarnText = formatAmount(order.guarantor_fee_amount, order.token_symbol);
        return dst;
    }

    /**
     * Overload chosen by the static type P2pGuaranteeOrderUi; the seller is written into the
     * counterparty fields instead of seller fields.
     */
    private static void applySellerProfile(@NonNull P2pGuaranteeOrderUi dst, @NonNull P2pOrder order) {
        dst.counterpartyUserId = order.seller_id;
        P2pSellerProfile profile = firstProfile(order.seller_profile, order.seller);
        if (profile != null) {
            dst.counterpartyAvatarUrl = profile.resolveIcon();
            dst.counterpartyName = TextUtils.isEmpty(profile.resolveNickname())
                    ? displayId(order.seller_id)
                    : profile.resolveNickname();
            dst.volumeText = formatVolume(profile.trade_volume, order.token_symbol);
            dst.tradeCountText = formatTradeCount(profile.completed_count);
            dst.durationText = formatDurationSeconds(profile.average_duration_seconds);
        } else {
            dst.counterpartyName = displayId(order.seller_id);
            dst.volumeText = "--";
            dst.tradeCountText = "--";
            dst.durationText = "--";
        }
    }

    /**
     * Builds the user's own-order row. The role flags decide buySide, and buySide in turn feeds
     * resolveActions, so buySide must be settled before that call.
     */
    @Nullable
    public static P2pMyOrderUi toMyOrder(@Nullable P2pOrder order, @Nullable String currentUserId) {
        if (order == null) {
            return null;
        }
        P2pMyOrderUi dst = new P2pMyOrderUi();
        dst.orderId = order.order_no;
        dst.groupId = order.group_id;
        dst.applicationId = order.active_application_id;
        dst.apiStatus = order.status;
        dst.version = order.version;
        dst.conversationId = order.conversation_id;
        dst.cancelReason = order.cancel_reason;
        dst.cancelEffect = order.cancel_effect;
        dst.status = mapUiStatus(order.status);
        boolean isSeller = !TextUtils.isEmpty(currentUserId) && currentUserId.equals(order.seller_id);
        boolean isBuyer = !TextUtils.isEmpty(currentUserId) && currentUserId.equals(order.buyer_id);
        // Traced through the next lines, buySide ends up equal to !isSeller. If the user is the
        // seller, both terms are false and no override follows. If the user is not the seller, the
        // override forces true, so a non-party viewer of a SELL order also gets true.
        boolean buySideFromOrder = "BUY".equalsIgnoreCase(order.trade_side) && !isSeller;
        dst.buySide = buySideFromOrder || (!isSeller && isBuyer);
        if (!isSeller) {
            dst.buySide = true;
        }
        dst.tokenIconUrl = order.token_icon;
        // The second argument is isBuyer OR !isSeller, so it is true for every non-seller and for
        // a user listed as both seller and buyer.
        dst.resolveActions(isSeller, isBuyer || dst.buySide, order.available_actions);
        // Overload resolution on the declared P2pMyOrderUi type picks the counterparty/guarantee
        // versions below, not the market ones.
        applySellerProfile(dst, order);
        applyGuarantorProfile(dst, order);
        dst.cryptoAmountText = formatAmount(order.amount, order.token_symbol);
        dst.rateText = formatRate(order.unit_price, order.token_symbol, order.fiat_currency);
        dst.quoteAmountText = formatAmount(order.fiat_amount, order.fiat_currency);
        dst.createTimeText = formatTime(order.created_at);
        return dst;
    }

    private static void applySellerProfile(@NonNull P2pMyOrderUi dst, @NonNull P2pOrder order) {
        dst.counterpartyUserId = order.seller_id;
        P2pSellerProfile profile = firstProfile(order.seller_profile, order.seller);
        if (profile != null) {
            dst.counterpartyAvatarUrl = profile.resolveIcon();
            dst.counterpartyName = TextUtils.isEmpty(profile.resolveNickname())
                    ? displayId(order.seller_id)
                    : profile.resolveNickname();
            dst.volumeText = formatVolume(profile.trade_volume, order.token_symbol);
            dst.tradeCountText = formatTradeCount(profile.completed_count);
            dst.durationText = formatDurationSeconds(profile.average_duration_seconds);
        } else {
            dst.counterpartyName = displayId(order.seller_id);
            dst.volumeText = "--";
            dst.tradeCountText = "--";
            dst.durationText = "--";
        }
    }

    private static void applyGuarantorProfile(@NonNull P2pMyOrderUi dst, @NonNull P2pOrder order) {
        dst.guaranteeUserId = order.guarantor_id;
        P2pSellerProfile gp = firstProfile(order.guarantor_profile, order.guarantor);
        if (gp != null) {
            dst.guaranteeAvatarUrl = gp.resolveIcon();
            dst.guaranteeName = TextUtils.isEmpty(gp.resolveNickname())
                    ? displayId(order.guarantor_id)
                    : gp.resolveNickname();
            dst.guaranteeVolumeText = formatVolume(gp.trade_volume, order.token_symbol);
            dst.guaranteeTradeCountText = formatTradeCount(gp.completed_count);
            dst.guaranteeDurationText = formatDurationSeconds(gp.average_duration_seconds);
            dst.guaranteeDepositText = formatDeposit(gp);
        } else {
            dst.guaranteeName = displayId(order.guarantor_id);
            dst.guaranteeVolumeText = "--";
            dst.guaranteeTradeCountText = "--";
            dst.guaranteeDurationText = "--";
            dst.guaranteeDepositText = "--";
        }
    }

    /**
     * Maps a tab index to an API status filter: tab 2 gives 50, which mapUiStatus shows as
     * arbitration; tab 3 gives 10, which falls into its default waiting state. Tab 1 and any other
     * index return null.
     */
    @Nullable
    public static Integer statusForMyOrderTab(int tab) {
        switch (tab) {
            case 2:
                return 50;
            case 3:
                return 10;
            case 1:
            default:
                return null;
        }
    }

    /**
     * Prefers whichever profile reports hasFace(), checking primary first. If neither does, it
     * returns primary when non-null, else fallback, which may itself be null. Example: primary
     * without face and fallback with face returns fallback.
     */
    @Nullable
    private static P2pSellerProfile firstProfile(@Nullable P2pSellerProfile primary,
                                                 @Nullable P2pSellerProfile fallback) {
        if (primary != null && primary.hasFace()) {
            return primary;
        }
        if (fallback != null && fallback.hasFace()) {
            return fallback;
        }
        return primary != null ? primary : fallback;
    }

    @NonNull
    private static String displayId(@Nullable String id) {
        if (TextUtils.isEmpty(id)) {
            return "--";
        }
        if (id.length() <= 10) {
            return id;
        }
        return id.substring(0, 4) + "…" + id.substring(id.length() - 4);
    }

    @NonNull
    private static String formatDeposit(@Nullable P2pSellerProfile profile) {
        if (profile == null || profile.deposit_balance == null) {
            return "--";
        }
        P2pDepositBalance db = profile.deposit_balance;
        String amount = !TextUtils.isEmpty(db.total) ? db.total : db.available;
        String token = !TextUtils.isEmpty(db.token_symbol) ? db.token_symbol : profile.token_symbol;
        return formatAmount(amount, token);
    }

    /**
     * An empty volume hides the symbol entirely; e.g. "1200" with "ABC" gives "1200 ABC", and null
     * volume gives "--".
     */
    @NonNull
    private static String formatVolume(@Nullable String volume, @Nullable String symbol) {
        if (TextUtils.isEmpty(volume)) {
            return "--";
        }
        if (TextUtils.isEmpty(symbol)) {
            return volume;
        }
        return volume + " " + symbol;
    }

    @NonNull
    private static String formatTradeCount(@Nullable Integer count) {
        if (count == null || count < 0) {
            return "--";
        }
        return String.valueOf(count);
    }

    /**
     * Formats a duration in seconds for display (e.g. {@code 3s}, {@code 2 min}).
     */
    @NonNull
    public static String formatDurationSeconds(@Nullable Integer seconds) {
        // Traces: 45 gives "45s"; 125 gives "2 min" (leftover seconds are truncated, not rounded);
        // 3600 gives "1h"; 5430 gives 90 minutes, 1 hour, 30 left, so "1h 30min".
        if (seconds == null || seconds < 0) {
            return "--";
        }
        if (seconds < 60) {
            return seconds + "s";
        }
        long minutes = TimeUnit.SECONDS.toMinutes(seconds);
        if (minutes < 60) {
            return minutes + " min";
        }
        long hours = TimeUnit.SECONDS.toHours(seconds);
        long remMinutes = minutes % 60;
        if (remMinutes == 0) {
            return hours + "h";
        }
        return hours + "h " + remMinutes + "min";
    }

    @NonNull
    private static String formatAmount(@Nullable String amount, @Nullable String symbol) {
        if (TextUtils.isEmpty(amount)) {
            return TextUtils.isEmpty(symbol) ? "--" : "-- " + symbol;
        }
        if (TextUtils.isEmpty(symbol)) {
            return amount;
        }
        return amount + " " + symbol;
    }

    @NonNull
    private static String formatRate(@Nullable String unitPrice,
                                     @Nullable String tokenSymbol,
                                     @Nullable String fiatSymbol) {
        if (TextUtils.isEmpty(unitPrice)) {
            return "";
        }
        String token = TextUtils.isEmpty(tokenSymbol) ? "TOKEN" : tokenSymbol;
        String fiat = TextUtils.isEmpty(fiatSymbol) ? "" : fiatSymbol;
        if (TextUtils.isEmpty(fiat)) {
            return "1 " + token + "≈" + unitPrice;
        }
        return "1 " + token + "≈" + unitPrice + " " + fiat;
    }

    @NonNull
    private static String formatTime(@Nullable String createdAt) {
        if (TextUtils.isEmpty(createdAt) || "0".equals(createdAt)) {
            return "";
        }
        try {
            long millis = Long.parseLong(createdAt);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date(millis));
        } catch (NumberFormatException e) {
            return createdAt;
        }
    }

    /**
     * Groups guarantee-side codes into four buckets; any code not listed, such as 10, shows as
     * pending.
     */
    private static int mapGuaranteeUiStatus(int apiStatus) {
        switch (apiStatus) {
            case 20:
            case 25:
            case 27:
            case 30:
            case 40:
                return P2pGuaranteeOrderUi.STATUS_TRADING;
            case 50:
                return P2pGuaranteeOrderUi.STATUS_ARBITRATION;
            case 60:
                return P2pGuaranteeOrderUi.STATUS_COMPLETED;
            case 70:
            case 80:
            case 90:
                return P2pGuaranteeOrderUi.STATUS_REJECTED;
            default:
                return P2pGuaranteeOrderUi.STATUS_PENDING;
        }
    }

    /**
     * Own-order codes: 20 is not listed here, unlike in mapGuaranteeUiStatus, so 20 and all other
     * unlisted codes fall to STATUS_WAITING.
     */
    private static int mapUiStatus(int apiStatus) {
        switch (apiStatus) {
            case 25:
            case 27:
            case 30:
            case 40:
                return P2pMyOrderUi.STATUS_PENDING;
            case 50:
                return P2pMyOrderUi.STATUS_ARBITRATION;
            case 60:
                return P2pMyOrderUi.STATUS_COMPLETED;
            case 70:
            case 80:
            case 90:
                return P2pMyOrderUi.STATUS_CANCELLED;
            default:
                return P2pMyOrderUi.STATUS_WAITING;
        }
    }
}
