/*
 * Builds an approve request from a merchant link, the same way the pay request is built but with a
 * smaller parameter set. fromUri is the only way to get a checked instance: it checks the action
 * path, rejects repeated known keys, reads every field as a required string, then runs the shared
 * format checks. Any failed step throws IllegalArgumentException, so no partly filled request
 * escapes.
 */
package co.jaldalio.chatapp.model;

import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MerchantApproveRequest {
    /**
     * Keys checked for duplicates; unknown extra keys are ignored, not rejected.
     */
    private static final Set<String> ALLOWED_PARAMETERS = new HashSet<>(
            Arrays.asList(
                    "merchantId",
                    "requestId",
                    "timestamp",
                    "remark",
                    "sign",
                    "callbackUrl"
            )
    );

    public String merchantId;
    public String requestId;
    public String timestamp;
    public String remark;
    public String sign;
    public String callbackUrl;

    /**
     * Order matters: requireAction rejects a null or foreign link before any query access, and the
     * duplicate check also throws on an empty query before the field reads.
     */
    public static MerchantApproveRequest fromUri(Uri uri) {
        MerchantSchemeParser.requireAction(uri, MerchantSchemeParser.PATH_APPROVE);
        MerchantSchemeParser.rejectDuplicateKnownParameters(uri, ALLOWED_PARAMETERS);
        MerchantApproveRequest request = new MerchantApproveRequest();
        request.merchantId = MerchantSchemeParser.requireString(uri, "merchantId");
        request.requestId = MerchantSchemeParser.requireString(uri, "requestId");
        request.timestamp = MerchantSchemeParser.requireString(uri, "timestamp");
        // Unlike the pay request, remark is required here and may not be empty or padded.
        request.remark = MerchantSchemeParser.requireString(uri, "remark");
        request.sign = MerchantSchemeParser.requireString(uri, "sign");
        request.callbackUrl = MerchantSchemeParser.requireString(uri, "callbackUrl");
        request.validate();
        return request;
    }

    /**
     * Checks merchantId length, the 13-digit timestamp, the 128-hex sign and the callback scheme
     * and host; requestId and remark get only the presence check done in fromUri.
     */
    private void validate() {
        MerchantSchemeParser.validateMerchantId(merchantId);
        MerchantSchemeParser.validateTimestamp(timestamp);
        MerchantSchemeParser.validateSignature(sign);
        MerchantSchemeParser.validateCallbackUrl(callbackUrl);
    }
}
