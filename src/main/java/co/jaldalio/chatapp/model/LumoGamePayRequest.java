/*
 * Builds a payment request from a JSON string and returns it only once every check passes.
 * fromJson requires nine keys, each as a JSON string, and then validate throws
 * IllegalArgumentException at the first rule that is broken. Malformed JSON fails earlier, with
 * the JSONException thrown by the JSONObject constructor.
 */
package co.jaldalio.chatapp.model;

import android.text.TextUtils;

import java.math.BigDecimal;

import org.json.JSONObject;

public class LumoGamePayRequest {
    public String requestId;
    public String merchantId;
    public String transactionId;
    public String appUserId;
    public String amount;
    public String remark;
    public String timestamp;
    public String sign;
    public String token_symbol;

    /**
     * Keys are read in field order, so the first missing or non-string key is the one reported; a
     * JSON number such as 10 is rejected, and only the string "10" passes.
     */
    public static LumoGamePayRequest fromJson(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        LumoGamePayRequest request = new LumoGamePayRequest();
        request.requestId = requireString(object, "requestId");
        request.merchantId = requireString(object, "merchantId");
        request.transactionId = requireString(object, "transactionId");
        request.appUserId = requireString(object, "appUserId");
        request.amount = requireString(object, "amount");
        request.remark = requireString(object, "remark");
        request.timestamp = requireString(object, "timestamp");
        request.sign = requireString(object, "sign");
        request.token_symbol = requireString(object, "token_symbol");
        request.validate();
        return request;
    }

    /**
     * opt gives null for an absent key and JSONObject.NULL for an explicit null; neither is a
     * String, so both are rejected.
     */
    private static String requireString(JSONObject object, String name) {
        Object value = object.opt(name);
        if (!(value instanceof String)) {
            throw new IllegalArgumentException(name + " must be a string");
        }
        return (String) value;
    }

    private void validate() {
        // IDs must be non-empty and have no leading or trailing whitespace, so " a1" fails because
        // trim changes it.
        if (TextUtils.isEmpty(requestId) || !requestId.equals(requestId.trim())) {
            throw new IllegalArgumentException("requestId is required");
        }
        if (TextUtils.isEmpty(merchantId) || !merchantId.equals(merchantId.trim())) {
            throw new IllegalArgumentException("merchantId is required");
        }
        if (TextUtils.isEmpty(transactionId) || !transactionId.equals(transactionId.trim()) || transactionId.length() > 40) {
            throw new IllegalArgumentException("transactionId must contain 1-40 characters");
        }
        if (TextUtils.isEmpty(appUserId) || !appUserId.equals(appUserId.trim())) {
            throw new IllegalArgumentException("appUserId is required");
        }
        // Accepts digits without a leading zero plus an optional fraction of at least one digit:
        // "10.50" passes, while "010", "1.", ".5" and "-1" fail.
        if (!amount.matches("^(?:0|[1-9]\\d*)(?:\\.\\d+)?$")) {
            throw new IllegalArgumentException("amount must be a positive decimal string");
        }
        try {
            // The pattern admits "0" and "0.00", so this comparison by value is what rejects a
            // zero amount.
            if (new BigDecimal(amount).compareTo(BigDecimal.ZERO) <= 0) {
                throw new IllegalArgumentException("amount must be greater than 0");
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("amount is invalid");
        }
        // Unlike the IDs, remark may keep surrounding spaces; only an all-blank value fails, and
        // the 200-character limit counts the untrimmed length.
        if (TextUtils.isEmpty(remark.trim()) || remark.length() > 200) {
            throw new IllegalArgumentException("remark must contain 1-200 characters");
        }

        // Any 13 digits pass, leading zeros included; no range is checked.
        if (!timestamp.matches("^\\d{13}$")) {
            throw new IllegalArgumentException("timestamp must contain 13 digits");
        }
        // Uppercase hex fails, so a signature must be lowercase before it reaches this check;
        // token_symbol is not examined in validate.
        if (TextUtils.isEmpty(sign) || !sign.matches("^[0-9a-f]{128}$")) {
            throw new IllegalArgumentException("sign must be a 128-character lowercase hex string");
        }
    }
}
