/*
 * Immutable summary of one coin for wallet bills, plus isMergedUsdt, which decides whether a
 * TokenInfo stands for the merged USDT total.
 */
package co.jaldalio.chatapp.model;

import android.text.TextUtils;

public class WalletBillCoin {
    public final String symbol;
    public final String mark;
    public final int color;
    public final String price;
    public final String balance;
    public final String usd;
    /**
     * Boxed, so it can be null, unlike the int color.
     */
    public final Integer tokenType;
    public final String tokenIcon;

    public WalletBillCoin(String symbol, String mark, int color, String price,
                          String balance, String usd, Integer tokenType, String tokenIcon) {
        this.symbol = symbol;
        this.mark = mark;
        this.color = color;
        this.price = price;
        this.balance = balance;
        this.usd = usd;
        this.tokenType = tokenType;
        this.tokenIcon = tokenIcon;
    }

    /**
     * 该币种是否即 USDT 合并总资产。
     */
    public static boolean isMergedUsdt(final TokenInfo t) {
        // A null token never counts as merged USDT.
        if (t == null) return false;
        // An asset of "USDT" or an asset_code of "USDT_MERGED", each compared case-insensitively,
        // is enough on its own.
        if ("USDT".equalsIgnoreCase(t.getAsset())) return true;
        if ("USDT_MERGED".equalsIgnoreCase(t.getAsset_code())) return true;
        // Symbol is only a fallback when both asset fields are null or empty: asset "" with symbol
        // "usdt" gives true, but asset "BTC" with symbol "USDT" gives false.
        return TextUtils.isEmpty(t.getAsset()) && TextUtils.isEmpty(t.getAsset_code())
                && "USDT".equalsIgnoreCase(t.getSymbol());
    }
}
