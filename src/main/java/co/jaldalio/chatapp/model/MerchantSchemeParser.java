package co.jaldalio.chatapp.model;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Strictly validates merchant scheme links and their parameters.
 */
final class MerchantSchemeParser {
    /**
     * The scheme is also refused as a callback scheme, so a callback cannot point back into this
     * same link handler.
     */
    static final String SCHEME = "lumo";
    static final String HOST = "merchant";
    static final String PATH_PAY = "pay";
    static final String PATH_APPROVE = "approve";
    private MerchantSchemeParser() {
    }

    static String requireAction(Uri uri, String expectedAction) {
        if (uri == null
                || !SCHEME.equalsIgnoreCase(uri.getScheme())
                || !HOST.equalsIgnoreCase(uri.getHost())) {
            throw new IllegalArgumentException("Unsupported merchant link");
        }
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 1 || !expectedAction.equalsIgnoreCase(segments.get(0))) {
            throw new IllegalArgumentException("Unsupported merchant action");
        }
        return segments.get(0);
    }

    /**
     * Also serves as the missing-parameters check, since it throws on an empty or absent query. It
     * splits the raw query on "&" with limit -1 so trailing empty pieces are kept, takes each name
     * up to the first "=", or the whole piece if there is none, and decodes it. Decoding means
     * "sign=a&%73ign=b" counts as two "sign" keys and is rejected. Only known names are tracked;
     * unknown ones may repeat.
     */
    static void rejectDuplicateKnownParameters(Uri uri, Set<String> knownParameters) {
        String encodedQuery = uri.getEncodedQuery();
        if (TextUtils.isEmpty(encodedQuery)) {
            throw new IllegalArgumentException("Missing merchant parameters");
        }
        Set<String> seen = new HashSet<>();
        for (String pair : encodedQuery.split("&", -1)) {
            int separatorIndex = pair.indexOf('=');
            String encodedName = separatorIndex >= 0 ? pair.substring(0, separatorIndex) : pair;
            String name = Uri.decode(encodedName);
            if (knownParameters.contains(name) && !seen.add(name)) {
                throw new IllegalArgumentException("Duplicate parameter: " + name);
            }
        }
    }

    /**
     * getQueryParameter returns the decoded first value. A value is refused if missing, blank, or
     * padded: " abc" or "abc " fail, while "a b" passes.
     */
    static String requireString(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        if (value == null || TextUtils.isEmpty(value.trim()) || !value.equals(value.trim())) {
            throw new IllegalArgumentException(key + " is required");
        }
        return value;
    }

    /**
     * A missing key yields ""; a present key keeps its value, which may be "". Outer whitespace is
     * refused the same way as in requireString.
     */
    static String optionalString(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        if (value == null) {
            return "";
        }
        if (!value.equals(value.trim())) {
            throw new IllegalArgumentException(key + " must not contain outer whitespace");
        }
        return value;
    }

    static void validateMerchantId(String merchantId) {
        if (merchantId.length() > 128) {
            throw new IllegalArgumentException("merchantId is too long");
        }
    }

    /**
     * Exactly 13 digits with nothing else: "0000000000001" passes, while 12 or 14 digits or a sign
     * fail.
     */
    static void validateTimestamp(String timestamp) {
        if (!timestamp.matches("^\\d{13}$")) {
            throw new IllegalArgumentException("timestamp must contain 13 digits");
        }
    }

    /**
     * Exactly 128 hex characters in either case, i.e. 64 bytes; no prefix or separators allowed.
     */
    static void validateSignature(String signature) {
        if (!signature.matches("^[0-9a-fA-F]{128}$")) {
            throw new IllegalArgumentException("sign must be a 128-character hex string");
        }
    }

    static void validateCallbackUrl(String callbackUrl) {
        if (callbackUrl.length() > 2048) {
            throw new IllegalArgumentException("callbackUrl is too long");
        }

        Uri callback = Uri.parse(callbackUrl);
        String callbackScheme = callback.getScheme();
        if (TextUtils.isEmpty(callbackScheme)
                || SCHEME.equalsIgnoreCase(callbackScheme)
                || "http".equalsIgnoreCase(callbackScheme)
                || "file".equalsIgnoreCase(callbackScheme)
                || "content".equalsIgnoreCase(callbackScheme)
                || "intent".equalsIgnoreCase(callbackScheme)
                || "javascript".equalsIgnoreCase(callbackScheme)
                || "data".equalsIgnoreCase(callbackScheme)
                || TextUtils.isEmpty(callback.getHost())) {
            throw new IllegalArgumentException("callbackUrl must be an app deep link or HTTPS app link");
        }
    }
}
