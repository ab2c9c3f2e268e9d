/*
 * Builds a pay request from a merchant link and rejects it unless every parameter meets strict
 * format rules. fromUri checks the action path, rejects repeated known keys, reads required
 * strings and the optional remark, enforces the omitted-versus-empty rule for remark, then calls
 * validate. Each failure throws IllegalArgumentException with a message naming the bad field.
 */
package co.jaldalio.chatapp.model;

import android.net.Uri;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MerchantPayRequest {
    /**
     * Known keys, checked only for duplicates; other keys may appear and repeat.
     */
    private static final Set<String> ALLOWED_PARAMETERS = new HashSet<>(
            Arrays.asList(
                    "merchantId",
                    "transactionId",
                    "recipientId",
                    "amount",
                    "remark",
                    "timestamp",
                    "token_symbol",
                    "sign",
                    "callbackUrl"
            )
    );

    public String merchantId;
    public String transactionId;
    public String recipientId;
    public String amount;
    public String remark;
    public String timestamp;
    public String token_symbol;
    public String sign;
    public String callbackUrl;

    /**
     * requireAction runs first so that a null or foreign link fails before any query parsing.
     */
    public static MerchantPayRequest fromUri(Uri uri) {
        MerchantSchemeParser.requireAction(uri, MerchantSchemeParser.PATH_PAY);
        MerchantSchemeParser.rejectDuplicateKnownParameters(uri, ALLOWED_PARAMETERS);
        MerchantPayRequest request = new MerchantPayRequest();
        request.merchantId = MerchantSchemeParser.requireString(uri, "merchantId");
        request.transactionId = MerchantSchemeParser.requireString(uri, "transactionId");
        request.recipientId = MerchantSchemeParser.requireString(uri, "recipientId");
        request.amount = MerchantSchemeParser.requireString(uri, "amount");
        // optionalString returns "" both when remark is missing and when it is present but empty,
        // so the raw key set is checked below to tell these apart.
        request.remark = MerchantSchemeParser.optionalString(uri, "remark");
        request.timestamp = MerchantSchemeParser.requireString(uri, "timestamp");
        request.token_symbol = MerchantSchemeParser.requireString(uri, "token_symbol");
        request.sign = MerchantSchemeParser.requireString(uri, "sign");
        request.callbackUrl = MerchantSchemeParser.requireString(uri, "callbackUrl");

        // For "...&remark=" the name set contains remark while the value is "", so this throws;
        // for a link with no remark key it passes and remark stays "".
        boolean hasRemark = uri.getQueryParameterNames().contains("remark");
        if (hasRemark && TextUtils.isEmpty(request.remark)) {
            throw new IllegalArgumentException("remark must be omitted instead of empty");
        }
        request.validate();
        return request;
    }

    /**
     * Runs after every field is non-null, so the length calls cannot meet null; remark is at worst
     * "".
     */
    private void validate() {
        MerchantSchemeParser.validateMerchantId(merchantId);
        // Length limits: transactionId 40, recipientId 128, remark 200, token_symbol 32.
        if (transactionId.length() > 40) {
            throw new IllegalArgumentException("transactionId must contain at most 40 characters");
        }
        if (recipientId.length() > 128) {
            throw new IllegalArgumentException("recipientId is too long");
        }
        // Requires plain decimal text without a sign, exponent or leading zeros: "0.50" and "12"
        // pass, "01", ".5", "1." and "1e3" fail.
        if (!amount.matches("^(?:0|[1-9]\\d*)(?:\\.\\d+)?$")) {
            throw new IllegalArgumentException("amount must be a decimal string");
        }
        try {
            // The pattern still lets "0" and "0.00" through; BigDecimal compares them equal to
            // zero, so they are rejected here.
            if (new BigDecimal(amount).compareTo(BigDecimal.ZERO) <= 0) {
                throw new IllegalArgumentException("amount must be greater than 0");
            }
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("amount is invalid");
        }
        // The empty check keeps an omitted remark, stored as "", valid.
        if (!TextUtils.isEmpty(remark) && remark.length() > 200) {
            throw new IllegalArgumentException("remark must contain at most 200 characters");
        }
        if (token_symbol.length() > 32) {
            throw new IllegalArgumentException("token_symbol is too long");
        }
        MerchantSchemeParser.validateTimestamp(timestamp);
        MerchantSchemeParser.validateSignature(sign);
        MerchantSchemeParser.validateCallbackUrl(callbackUrl);
    }
}
