/*
 * Adds signed login parameters to a web URL. The stored email, a local timestamp and fixed partner
 * values are joined as sorted key=value pairs, an MD5 is taken over them with a salt appended, and
 * the result is appended to the URL's query.
 */
package co.jaldalio.chatapp.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class HigoAuthUrlUtil {

    private static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
    private static final String SIGN_TYPE = "MD5";
    private static final String PARTNER = "YOUR_PARTNER_ID";
    private static final String INPUT_CHARSET = "UTF-8";
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";

    private HigoAuthUrlUtil() {
    }

    public static String buildAuthUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String userName = SharedPrefsHelper.getValue("emailAddress", "");
        String time = LocalDateTime.now().format(TIME_FORMATTER);
        // Trimmed before both signing and encoding, so the signed and sent names match.
        userName = userName.trim();
        Map<String, String> params = new TreeMap<>();
        params.put("signType", SIGN_TYPE);
        params.put("partner", PARTNER);
        params.put("time", time);
        params.put("inputCharset", INPUT_CHARSET);
        params.put("userName", userName);
        // Key order is inputCharset, partner, signType, time, userName. The signature covers the
        // raw values, while the query below carries them encoded, and language is sent unsigned.
        String signParams = checkSign(params);
        Log.e("splash", "加密前字符串 = " + signParams);
        String md5 = Md5Utils.getMD5(signParams + SIGN_SALT);

        StringBuilder query = new StringBuilder();
        query.append("partner=").append(PARTNER)
                .append("&sign=").append(md5)
                .append("&signType=").append(SIGN_TYPE)
                .append("&inputCharset=").append(INPUT_CHARSET)
                .append("&time=").append(Uri.encode(time, ":-."))
                .append("&userName=").append(Uri.encode(userName, "@._-"))
                .append("&language=").append(LanguageUtil.hiGoLanguage());
        return appendQuery(url, query.toString());
    }

    private static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        // A URL already ending in '?' or '&' takes the query directly, with no extra separator.
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        // Look for an existing '?' starting at the fragment, if there is one
        int fragmentIndex = url.indexOf('#');
        int queryIndex = url.indexOf('?', fragmentIndex < 0 ? 0 : fragmentIndex);
        // For example "page?a=1" gets "&", and "page" gets "?". The query is always placed after
        // the whole string, including any fragment.
        return url + (queryIndex >= 0 ? "&" : "?") + query;
    }

    /**
     * Sorts the keys itself, so any map order gives the same string.
     */
    public static String checkSign(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());

        Collections.sort(keys);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            // The last pair gets no trailing '&'; an empty map yields "".
            if (i == keys.size() - 1) {
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(value);
            } else {
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(value);
                stringBuilder.append("&");
            }
        }
        return stringBuilder.toString();
    }
}
