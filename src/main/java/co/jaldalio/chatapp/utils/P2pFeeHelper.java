/*
 * Computes a local fee preview from an amount string and a percentage string using BigDecimal, and
 * supplies the parse and format helpers that the deposit mapper also uses.
 */
package co.jaldalio.chatapp.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 本地预览手续费计算。
 */
public final class P2pFeeHelper {

    private P2pFeeHelper() {
    }

    /** 百分比转费率，如 0.1 -> 0.001；为空或非法时默认 0.001 */
    public static BigDecimal rateFromPercent(String feePercent) {
        if (TextUtils.isEmpty(feePercent)) {
            return new BigDecimal("0.001");
        }
        try {
            // Dividing by 100 at scale 10 turns "0.1" into 0.0010000000; text that is not a number
            // falls back to the same 0.001 rate.
            return new BigDecimal(feePercent.trim()).divide(new BigDecimal("100"), 10, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return new BigDecimal("0.001");
        }
    }

    /**
     * Null for unparseable, zero or negative amounts; otherwise amount times rate at 8 places, so
     * "250" at "0.1" gives 0.25000000.
     */
    public static BigDecimal feeOf(String amount, String feePercent) {
        BigDecimal qty = parse(amount);
        if (qty == null || qty.compareTo(BigDecimal.ZERO) <= 0) {
            return null;
        }
        BigDecimal rate = rateFromPercent(feePercent);
        return qty.multiply(rate).setScale(8, RoundingMode.HALF_UP);
    }

    /**
     * Amount plus fee, or null whenever feeOf is null.
     */
    public static BigDecimal payOf(String amount, String feePercent) {
        BigDecimal qty = parse(amount);
        BigDecimal fee = feeOf(amount, feePercent);
        if (qty == null || fee == null) {
            return null;
        }
        return qty.add(fee).setScale(8, RoundingMode.HALF_UP);
    }

    /**
     * Null becomes "--", which parse treats as missing.
     */
    public static String format(BigDecimal value) {
        if (value == null) {
            return "--";
        }
        return value.stripTrailingZeros().toPlainString();
    }

    public static BigDecimal parse(String raw) {
        if (TextUtils.isEmpty(raw) || "--".equals(raw)) {
            return null;
        }
        try {
            return new BigDecimal(raw.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
