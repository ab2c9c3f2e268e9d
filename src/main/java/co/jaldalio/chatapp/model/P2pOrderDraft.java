/*
 * Shared state for a multi-step order form: step one picks a currency and a guarantor, and step
 * two takes two amounts and a quote unit. cryptoOnCounterpartySide decides which amount is the
 * token quantity and which is the fiat amount. A CUSTOM quote unit removes the fiat side, and the
 * fee and pay estimates go to P2pFeeHelper with the token amount and the percent rate.
 */
package co.jaldalio.chatapp.model;

import android.text.TextUtils;

import co.jaldalio.chatapp.utils.P2pFeeHelper;

import java.math.BigDecimal;

/** 下单表单共享草稿。 */
public class P2pOrderDraft {

    public static final String UNIT_USD = "USD";
    public static final String UNIT_CNY = "CNY";
    public static final String UNIT_CUSTOM = "CUSTOM";

    public P2pCurrencyUi selectedCurrency;
    public P2pGuaranteeUi selectedGuarantee;

    public String counterpartyAmount;
    public String selfAmount;

    /** 计价单位：CNY/USD/CUSTOM 等。 */
    public String quoteUnit = UNIT_CNY;
    /** 自定义单位文本；quoteUnit == CUSTOM 时生效。 */
    public String customSubject;

    /** 单笔交易手续费率，百分数字符串，如 "0.1" 表示 0.1%。 */
    public String tradeFeeRatePercent = "0.1";

    /** 下单最小额。 */
    public String orderMinAmount = "1";

    /** 输入金额允许的小数位数。 */
    public int inputDecimals = 8;

    public boolean createEnabled = true;

    public boolean p2pEnabled = true;

    public String tradeSide = "SELL";

    /** true：代币数量取 counterpartyAmount；false：取 selfAmount。 */
    public boolean cryptoOnCounterpartySide = true;

    /** 是否分享到群。 */
    public boolean shareToGroup = true;

    public String groupId;

    /** 创建订单的请求 ID。 */
    public String createRequestId;

    public Integer paymentMethodId;

    public String orderMaxAmount;

    public boolean isStepOneReady() {
        return selectedCurrency != null && selectedGuarantee != null;
    }

    public boolean isStepTwoReady() {
        // Checks run in order: both amounts must be non-empty, a CUSTOM unit needs customSubject,
        // and both amounts must parse as doubles above 0. For example, "0.5" and "100" pass, while
        // "0" or "abc" fail. A parse error returns false rather than throwing, and orderMinAmount
        // and inputDecimals are not checked here.
        if (TextUtils.isEmpty(counterpartyAmount) || TextUtils.isEmpty(selfAmount)) {
            return false;
        }
        if (UNIT_CUSTOM.equals(quoteUnit) && TextUtils.isEmpty(customSubject)) {
            return false;
        }
        try {
            return Double.parseDouble(counterpartyAmount) > 0 && Double.parseDouble(selfAmount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String displayQuoteUnit() {
        if (UNIT_CUSTOM.equals(quoteUnit)) {
            // An empty subject falls back to a fixed Chinese label, so the unit is never shown
            // blank.
            return TextUtils.isEmpty(customSubject) ? "自定义" : customSubject;
        }
        return quoteUnit;
    }

    public String cryptoSymbol() {
        // Returns an empty string, not null, when no currency is chosen.
        return selectedCurrency == null ? "" : selectedCurrency.symbol;
    }

    public int tokenType() {
        // Takes the token type from selectedCurrency.id parsed as an int. It returns 5 when no
        // currency is chosen or the id is null or not numeric.
        if (selectedCurrency == null) return 5;
        try {
            return Integer.parseInt(selectedCurrency.id);
        } catch (NumberFormatException e) {
            return 5;
        }
    }

    /** 代币数量：按 cryptoOnCounterpartySide 取对应一侧的金额。 */
    public String cryptoAmount() {
        // For example, true with counterpartyAmount "10" and selfAmount "72" gives "10" as the
        // token amount, and fiatAmountOrNull then gives "72".
        return cryptoOnCounterpartySide ? counterpartyAmount : selfAmount;
    }

    /** 法币金额；自定义单位时为 null。 */
    public String fiatAmountOrNull() {
        // Always reads the side opposite to cryptoAmount, so both must be read from the same flag
        // value.
        if (UNIT_CUSTOM.equals(quoteUnit)) return null;
        return cryptoOnCounterpartySide ? selfAmount : counterpartyAmount;
    }

    public String fiatCurrencyOrNull() {
        if (UNIT_CUSTOM.equals(quoteUnit)) return null;
        return quoteUnit;
    }

    /** 按 {@link #tradeFeeRatePercent} 估算手续费。 */
    public BigDecimal estimateFee() {
        // Behaviour on an empty or invalid amount is whatever P2pFeeHelper.feeOf does; this method
        // adds no check of its own.
        return P2pFeeHelper.feeOf(cryptoAmount(), tradeFeeRatePercent);
    }

    /** 按 {@link #tradeFeeRatePercent} 估算支付金额。 */
    public BigDecimal estimatePay() {
        return P2pFeeHelper.payOf(cryptoAmount(), tradeFeeRatePercent);
    }
}
