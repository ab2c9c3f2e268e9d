/*
 * Turns deposit balances, coin lists, ledger entries and withdrawal history from the server into
 * UI rows for the P2P deposit screens. Two static maps keyed by token type are shared by every
 * call. The symbol map is written whenever a non-empty symbol is seen and is read when a row
 * carries none. The wallet-available map is written only from coin lists, so manage cards built
 * before any coin list has been mapped show a wallet amount of "0" until applyWalletAvailable
 * rewrites that text. Amount strings go through P2pFeeHelper: empty becomes "0", unparseable text
 * is kept as is, and numbers lose trailing zeros.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.text.TextUtils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.P2pDepositBalance;
import co.jaldalio.chatapp.model.P2pDepositBalanceResult;
import co.jaldalio.chatapp.model.P2pDepositCoinItem;
import co.jaldalio.chatapp.model.P2pDepositCoins;
import co.jaldalio.chatapp.model.P2pDepositConfig;
import co.jaldalio.chatapp.model.P2pDepositEntry;
import co.jaldalio.chatapp.model.P2pDepositHistoryItem;
import co.jaldalio.chatapp.model.P2pDepositManageTokenUi;
import co.jaldalio.chatapp.model.P2pDepositRecordUi;
import co.jaldalio.chatapp.model.P2pDepositTokenUi;
import co.jaldalio.chatapp.model.P2pSelectDepositTokenUi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class P2pDepositMapper {

    /** 已解析的币种符号（tokenType -> symbol） */
    private static final Map<Integer, String> SYMBOL_CACHE = new ConcurrentHashMap<>();
    /**
     * Raw wallet_available strings from the last coin list, per token type; an empty value removes
     * the entry, so a later lookup renders "0" rather than an outdated amount.
     */
    private static final Map<Integer, String> WALLET_AVAILABLE_CACHE = new ConcurrentHashMap<>();

    private P2pDepositMapper() {
    }

    /**
     * A null result is passed on as a null list, which yields an empty list.
     */
    public static List<P2pDepositManageTokenUi> toTokenCards(P2pDepositBalanceResult result) {
        return toTokenCards(result == null ? null : result.list, result == null ? null : result.config);
    }

    /**
     * Skips null rows and rows without a token type; every other row becomes one token card, in
     * input order.
     */
    public static List<P2pDepositManageTokenUi> toTokenCards(List<P2pDepositBalance> list, P2pDepositConfig config) {
        List<P2pDepositManageTokenUi> out = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return out;
        }
        for (P2pDepositBalance b : list) {
            if (b == null || b.token_type == null) {
                continue;
            }
            rememberSymbol(b.token_type, b.token_symbol);
            // coin_name is stored second, so it overwrites token_symbol in the symbol map when
            // both are non-empty.
            rememberSymbol(b.token_type, b.coin_name);
            String symbol = resolveSymbol(b.token_type, b.coin_name, b.token_symbol);
            // Amount suffixes prefer token_symbol while ui.symbol prefers coin_name: coin_name
            // "Tether" with token_symbol "USDT" gives symbol "Tether" and frozen text like "3
            // USDT".
            String amountSymbol = !TextUtils.isEmpty(b.token_symbol) ? b.token_symbol : symbol;
            P2pDepositManageTokenUi ui = new P2pDepositManageTokenUi();
            ui.itemType = P2pDepositManageTokenUi.TYPE_TOKEN;
            ui.tokenType = b.token_type;
            ui.symbol = symbol;
            ui.chainName = b.chain_name;
            // The card is enabled when available, occupied or total is greater than zero; all
            // three empty or zero leaves it disabled.
            ui.enabled = hasDepositBalance(b);
            // Same icon for every token type.
            ui.iconRes = R.drawable.icon_p2p_token_usdt;
            // Total is shown without a symbol; the other amounts carry amountSymbol.
            ui.totalAmountText = formatPlain(b.total);
            ui.frozenText = withSymbol(b.occupied, amountSymbol);
            ui.availableBalanceText = withSymbol(b.available, amountSymbol);
            // Read from the wallet-available map, so this is "0" plus the symbol until
            // toSelectTokens or applyWalletAvailable has seen a coin list containing this token
            // type.
            ui.walletAvailableText = walletAvailableText(b.token_type, amountSymbol);
            ui.withdrawableText = withSymbol(b.withdrawable, amountSymbol);
            out.add(ui);
        }
        return out;
    }

    /**
     * Home cards record only token_symbol in the symbol map, yet their symbol still prefers
     * coin_name; available is shown without a suffix and every card starts unselected.
     */
    public static List<P2pDepositTokenUi> toHomeDepositCards(P2pDepositBalanceResult result) {
        List<P2pDepositTokenUi> out = new ArrayList<>();
        List<P2pDepositBalance> list = result == null ? null : result.list;
        if (list == null || list.isEmpty()) {
            return out;
        }
        for (P2pDepositBalance b : list) {
            if (b == null || b.token_type == null) {
                continue;
            }
            rememberSymbol(b.token_type, b.token_symbol);
            P2pDepositTokenUi ui = new P2pDepositTokenUi();
            ui.tokenType = b.token_type;
            ui.symbol = resolveSymbol(b.token_type, b.coin_name, b.token_symbol);
            ui.chainName = b.chain_name;
            ui.availableText = formatPlain(b.available);
            ui.iconRes = R.drawable.icon_p2p_token_usdt;
            ui.selected = false;
            out.add(ui);
        }
        return out;
    }

    /**
     * Candidate order is the reverse of the balance mappers, with token_symbol tried before
     * coin_name. The description falls back from chain_name to coin_name to an empty string, and a
     * coin already added starts selected.
     */
    public static List<P2pSelectDepositTokenUi> toSelectTokens(P2pDepositCoins coins) {
        List<P2pSelectDepositTokenUi> out = new ArrayList<>();
        if (coins == null || coins.list == null) {
            return out;
        }
        for (P2pDepositCoinItem c : coins.list) {
            if (c == null) {
                continue;
            }
            rememberSymbol(c.token_type, c.token_symbol);
            String symbol = resolveSymbol(c.token_type, c.token_symbol, c.coin_name);
            String desc = !TextUtils.isEmpty(c.chain_name) ? c.chain_name
                    : (!TextUtils.isEmpty(c.coin_name) ? c.coin_name : "");
            P2pSelectDepositTokenUi ui = new P2pSelectDepositTokenUi(c.token_type, symbol, desc);
            ui.added = c.added;
            ui.selectable = c.selectable;
            ui.disableReason = c.disable_reason;
            ui.selected = c.added;
            // Refreshing the wallet-available map here lets manage cards built later, or refreshed
            // by applyWalletAvailable, show this amount.
            rememberWalletAvailable(c.token_type, c.wallet_available);
            ui.walletAvailableText = withSymbol(c.wallet_available, symbol);
            out.add(ui);
        }
        return out;
    }

    /**
     * Caches are refreshed from coins even when tokenCards is null. Each card of the token item
     * type then gets its wallet text rebuilt from the map with the card's own symbol. Rows of
     * other item types are left alone.
     */
    public static void applyWalletAvailable(List<P2pDepositManageTokenUi> tokenCards, P2pDepositCoins coins) {
        if (coins != null && coins.list != null) {
            for (P2pDepositCoinItem c : coins.list) {
                if (c == null) {
                    continue;
                }
                rememberSymbol(c.token_type, c.token_symbol);
                rememberWalletAvailable(c.token_type, c.wallet_available);
            }
        }
        if (tokenCards == null) {
            return;
        }
        for (P2pDepositManageTokenUi card : tokenCards) {
            if (card == null || card.getItemType() != P2pDepositManageTokenUi.TYPE_TOKEN) {
                continue;
            }
            card.walletAvailableText = walletAvailableText(card.tokenType, card.symbol);
        }
    }

    private static String walletAvailableText(int tokenType, String symbol) {
        return withSymbol(WALLET_AVAILABLE_CACHE.get(tokenType), symbol);
    }

    private static void rememberWalletAvailable(int tokenType, String walletAvailable) {
        if (TextUtils.isEmpty(walletAvailable)) {
            WALLET_AVAILABLE_CACHE.remove(tokenType);
        } else {
            WALLET_AVAILABLE_CACHE.put(tokenType, walletAvailable);
        }
    }

    /**
     * Entries carry no symbol, so unitText comes only from the symbol map and is empty for a token
     * type not yet seen. DEPOSIT maps to a completed recharge and WITHDRAW_REQUEST to a pending
     * withdrawal. Any other kind, null included, maps to a completed withdrawal.
     */
    public static List<P2pDepositRecordUi> fromEntries(List<P2pDepositEntry> entries) {
        List<P2pDepositRecordUi> out = new ArrayList<>();
        if (entries == null) {
            return out;
        }
        for (P2pDepositEntry e : entries) {
            if (e == null) {
                continue;
            }
            P2pDepositRecordUi ui = new P2pDepositRecordUi();
            ui.amountText = formatPlain(e.amount);
            ui.unitText = resolveSymbol(e.token_type, null, null);
            if ("DEPOSIT".equals(e.kind)) {
                ui.type = P2pDepositRecordUi.TYPE_RECHARGE;
                ui.status = P2pDepositRecordUi.STATUS_COMPLETED;
            } else if ("WITHDRAW_REQUEST".equals(e.kind)) {
                ui.type = P2pDepositRecordUi.TYPE_WITHDRAW;
                ui.status = P2pDepositRecordUi.STATUS_PENDING;
            } else {
                ui.type = P2pDepositRecordUi.TYPE_WITHDRAW;
                ui.status = P2pDepositRecordUi.STATUS_COMPLETED;
            }
            out.add(ui);
        }
        return out;
    }

    /**
     * Every history item is treated as a withdrawal. Only status "PENDING" is pending and gets a
     * countdown; any other status is completed with no countdown text.
     */
    public static List<P2pDepositRecordUi> fromHistory(Context context, List<P2pDepositHistoryItem> items) {
        List<P2pDepositRecordUi> out = new ArrayList<>();
        if (items == null) {
            return out;
        }
        for (P2pDepositHistoryItem h : items) {
            if (h == null) {
                continue;
            }
            P2pDepositRecordUi ui = new P2pDepositRecordUi();
            ui.type = P2pDepositRecordUi.TYPE_WITHDRAW;
            ui.amountText = formatPlain(h.amount);
            ui.unitText = resolveSymbol(h.token_type, null, null);
            boolean pending = "PENDING".equals(h.status);
            ui.status = pending ? P2pDepositRecordUi.STATUS_PENDING : P2pDepositRecordUi.STATUS_COMPLETED;
            if (pending) {
                ui.countdownText = formatCountdown(context, h.remaining_seconds);
            }
            out.add(ui);
        }
        return out;
    }

    /**
     * 从候选字段中解析币种符号；全部为空时回退到已缓存的同币种符号。
     */
    public static String resolveSymbol(Integer tokenType, String... candidates) {
        // Returns the first non-empty candidate and caches it, so callers set priority by argument
        // order.
        if (candidates != null) {
            for (String c : candidates) {
                if (!TextUtils.isEmpty(c)) {
                    rememberSymbol(tokenType, c);
                    return c;
                }
            }
        }
        // With no usable candidate, falls back to the symbol last cached for this token type;
        // failing that the result is empty.
        if (tokenType != null) {
            String cached = SYMBOL_CACHE.get(tokenType);
            if (!TextUtils.isEmpty(cached)) {
                return cached;
            }
        }
        return "";
    }

    private static void rememberSymbol(Integer tokenType, String symbol) {
        if (tokenType != null && !TextUtils.isEmpty(symbol)) {
            SYMBOL_CACHE.put(tokenType, symbol);
        }
    }

    /**
     * Empty input gives "0", and text P2pFeeHelper cannot parse is returned unchanged. Otherwise
     * trailing zeros are stripped and exponents expanded: "1.500" gives "1.5" and "1E+3" gives
     * "1000".
     */
    public static String formatPlain(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "0";
        }
        BigDecimal v = P2pFeeHelper.parse(amount);
        if (v == null) {
            return amount;
        }
        return P2pFeeHelper.format(v);
    }

    private static boolean hasDepositBalance(P2pDepositBalance b) {
        if (b == null) {
            return false;
        }
        return isPositiveAmount(b.available) || isPositiveAmount(b.occupied) || isPositiveAmount(b.total);
    }

    /**
     * BigDecimal parsing is tried first. When it fails, Double parsing still accepts forms such as
     * "Infinity" or "2d"; anything else counts as not positive.
     */
    private static boolean isPositiveAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return false;
        }
        BigDecimal v = P2pFeeHelper.parse(amount);
        if (v == null) {
            try {
                return Double.parseDouble(amount.trim()) > 0d;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return v.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * With no symbol only the formatted number is returned; otherwise a space separates them, so
     * "2.50" and "USDT" give "2.5 USDT".
     */
    private static String withSymbol(String amount, String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return formatPlain(amount);
        }
        return formatPlain(amount) + " " + symbol;
    }

    /**
     * Returns null when there is no context or no positive value. The seconds are split into whole
     * days, hours within the day and minutes within the hour, and leftover seconds are dropped:
     * 90061 gives 1 day, 1 hour, 1 minute.
     */
    private static String formatCountdown(Context context, Long remainingSeconds) {
        if (context == null || remainingSeconds == null || remainingSeconds <= 0) {
            return null;
        }
        long total = remainingSeconds;
        long days = TimeUnit.SECONDS.toDays(total);
        long hours = TimeUnit.SECONDS.toHours(total) % 24L;
        long minutes = TimeUnit.SECONDS.toMinutes(total) % 60L;
        return context.getString(R.string.p2p_deposit_countdown_remain, days, hours, minutes);
    }
}
