/*
 * Fetches, stores and reads back a remote configuration that holds three on/off switches. start
 * builds a JSON request, gzips it, SM4-encrypts it under a freshly derived key and signs it. It
 * then posts the request to each URL in turn, stopping at the first one that returns a parseable
 * 200 response. That response goes through parseConfig and is persisted by saveConfig into
 * MTRemoteConfig. getLocalConfig re-parses the stored raw response, while the is*Enabled methods
 * read the stored switches directly. Every public entry point catches Throwable and only logs it,
 * returning null or nothing.
 */
package com.brinomex.privates.common.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.brinomex.privates.common.cache.MTRemoteConfig;
import com.brinomex.privates.common.constants.MTCommonConstants;
import com.brinomex.privates.common.global.MTGlobal;
import com.brinomex.privates.common.https.HttpUtils;
import com.brinomex.privates.common.log.MTCommonLog;
import com.brinomex.privates.common.monitor.tcp.TCPTimeManager;
import com.brinomex.privates.common.utils.AESUtil;
import com.brinomex.privates.common.utils.GZipUtil;
import com.brinomex.privates.common.utils.SM4Util;
import com.brinomex.privates.common.utils.StringUtil;
import com.brinomex.privates.common.utils.SystemUtil;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MTRemoteConfigHelper {

    private static final String TAG = "MTRemoteConfigHelper";
    private static final String PATH = "/report/config";

    /**
     * Returns null when the context is null, when no response has been stored, or when anything
     * throws. The timestamp comes from storage, not from the current clock.
     */
    public static RemoteFeatureConfig getLocalConfig(Context context) {
        if (context == null) {
            return null;
        }
        try {
            String responseString = MTRemoteConfig.getResponseString(context);
            if (TextUtils.isEmpty(responseString)) {
                MTCommonLog.d(TAG, "getLocalConfig: no saved config found");
                return null;
            }
            long lastUpdateTime = MTRemoteConfig.getLastUpdateTime(context);
            RemoteFeatureConfig config = parseConfig(responseString, lastUpdateTime);
            MTCommonLog.d(TAG, "getLocalConfig: " + config);
            return config;
        } catch (Throwable e) {
            MTCommonLog.w(TAG, "getLocalConfig failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * Like the two methods below, this reads the value saved by saveConfig after the last
     * successful fetch.
     */
    public static boolean isCrashCountEnabled(Context context) {
        return MTRemoteConfig.isCrashCountEnable(context);
    }

    public static MTRemoteConfig.InitTimeMonitorState isInitTimeMonitorEnabled(Context context) {
        return MTRemoteConfig.isInitTimeMonitorEnable(context);
    }

    public static boolean isSentryCrashLogEnabled(Context context) {
        return MTRemoteConfig.isSentryCrashLogEnable(context);
    }

    /**
     * A switch is true only when its object is present and its "enable" value is exactly 1. A
     * missing object, a missing key or any other number gives false; for example,
     * {"crash_count":{"enable":2}} leaves crashCountEnable false. Empty input and malformed JSON
     * both return null, the latter through the catch.
     */
    private static RemoteFeatureConfig parseConfig(String responseJson, long lastUpdateTime) {
        if (TextUtils.isEmpty(responseJson)) {
            MTCommonLog.w(TAG, "parseConfig failed: responseJson is empty");
            return null;
        }
        try {
            JSONObject json = new JSONObject(responseJson);
            // response格式：{"sentry_crash_log":{"enable":1}, "crash_count":{"enable":1}, "init_time_monitor":{"enable":1}}
            boolean sentryCrashLogEnable = false;
            boolean crashCountEnable = false;
            boolean initTimeMonitorEnable = false;
            JSONObject sentryCrashLogObj = json.optJSONObject("sentry_crash_log");
            if (sentryCrashLogObj != null) {
                sentryCrashLogEnable = sentryCrashLogObj.optInt("enable", 0) == 1;
            } 
            JSONObject crashCountObj = json.optJSONObject("crash_count");
            if (crashCountObj != null) {
                crashCountEnable = crashCountObj.optInt("enable", 0) == 1;
            } 
            JSONObject initTimeMonitorObj = json.optJSONObject("init_time_monitor");
            if (initTimeMonitorObj != null) {
                initTimeMonitorEnable = initTimeMonitorObj.optInt("enable", 0) == 1;
            } 
            
            int version = json.optInt("", 0);
            // The raw responseJson is kept as-is, so saveConfig can store it and getLocalConfig
            // can rebuild an equal config later.
            RemoteFeatureConfig config = new RemoteFeatureConfig(
                    sentryCrashLogEnable,
                    crashCountEnable,
                    initTimeMonitorEnable,
                    version,
                    responseJson,
                    lastUpdateTime
            );
            MTCommonLog.d(TAG, "parsed remote config: " + config);
            return config;
        } catch (Throwable e) {
            MTCommonLog.w(TAG, "parseConfig failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * Writes every field of the config into MTRemoteConfig. An exception partway through leaves
     * the earlier writes in place and is only logged.
     */
    private static void saveConfig(Context context, RemoteFeatureConfig config) {
        if (context == null || config == null) {
            MTCommonLog.w(TAG, "saveConfig failed: context or config is null");
            return;
        }
        try {
            MTRemoteConfig.setSentryCrashLogEnable(context, config.isSentryCrashLogEnable());
            MTRemoteConfig.setCrashCountEnable(context, config.isCrashCountEnable());
            MTRemoteConfig.setInitTimeMonitorEnable(context, config.isInitTimeMonitorEnable());
            MTRemoteConfig.setVersion(context, Integer.toString(config.getVersion()));
            MTRemoteConfig.setLastUpdateTime(context, config.getLastUpdateTime());
            MTRemoteConfig.setResponseString(context, config.getResponseString());
            MTCommonLog.d(TAG, "saved remote config: " + config);
            // Turning the init-time monitor off also clears the TCP timing cache. Turning it on
            // leaves that cache untouched.
            if (!config.isInitTimeMonitorEnable()) {
                MTCommonLog.d(TAG, "initTimeMonitor disabled, clearing tcp timing cache");
                TCPTimeManager.clearCache(context);
            }
        } catch (Throwable e) {
            MTCommonLog.w(TAG, "saveConfig failed: " + e.getMessage());
        }
    }

    /**
     * No request is sent unless all of these hold: the context is non-null, at least one URL is
     * given, the network is connected and uid is non-zero. Each early exit only logs.
     */
    public static void start(Context context, List<String> urls, long uid, String secret) {
        if (context == null) {
            MTCommonLog.w(TAG, "start failed: context is null");
            return;
        }

        if (urls == null || urls.isEmpty()) {
            MTCommonLog.w(TAG, "start failed: urls is null or empty");
            return;
        }

        if (!SystemUtil.isNetworkConnecting(context)) {
            MTCommonLog.d(TAG, "can't get remote config, network is disconnected");
            return;
        }
        if (uid == 0) {
            MTCommonLog.d(TAG, "uid is 0, skip remote config request");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appkey", MTGlobal.getAppKey(context));
            // The stored version is a string. When it is empty or not an integer, the request
            // carries 0 instead, and the parse failure is logged.
            String version = MTRemoteConfig.getVersion(context);
            int verInt = 0;
            if (!TextUtils.isEmpty(version)) {
                try {
                    verInt = Integer.parseInt(version);
                } catch (NumberFormatException e) {
                    MTCommonLog.w(TAG, "failed to parse local version: " + version);
                }
            }
            jsonObject.put("", verInt);
            jsonObject.put("platform", "");
            jsonObject.put("itime", System.currentTimeMillis());
            jsonObject.put("", "5.4.0");

            MTCommonLog.d(TAG, "start jsonObject:" + jsonObject);

            // The request body is built in this order: JSON text, then UTF-8 bytes, then gzip,
            // then SM4 encryption with aesKey and cbcKey.
            byte[] zipData = GZipUtil.zip(jsonObject.toString().getBytes(MTCommonConstants.UTF_8));
            // A new seed is generated on every call, so aesKey differs for each request. The same
            // aesKey is also placed in the Authorization token below.
            String randomStr = AESUtil.generateSeed();
            String aesKey = AESUtil.getMd5AesKey(randomStr);
            byte[] bytes = {};
            String cbcStrKey = new String(bytes, Charset.forName("UTF-8"));
            String cbcKey = AESUtil.getIv(cbcStrKey, 'b');
            int etype = MTGlobal.getEncryptType();
            byte[] enData = SM4Util.encryptBytes(zipData, aesKey, cbcKey);

            // add sign
            String sds = StringUtil.getMD5Utf8(secret);
            String sign = uid + sds + StringUtil.getBytesSHA1(enData);
            String sha1Sign = StringUtil.getBytesSHA1(sign);

            // The token has the form "uid:signature:aesKey". It is sent as URL-safe Base64 without
            // line breaks, prefixed with "Basic ".
            String token = uid + ":" + sha1Sign + ":" + aesKey;
            String val = "Basic " + Base64.encodeToString(token.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", val);
            headers.put("Charset", MTCommonConstants.UTF_8);
            headers.put("Accept", "application/json");
            headers.put("Accept-Encoding", "gzip");
            headers.put("content-type", "application/octet-stream");
            // The length is that of the encrypted body actually posted, not of the JSON.
            headers.put("Content-Length", String.valueOf(enData.length));
            headers.put("X-App-Key", MTGlobal.getAppKey(context));
            headers.put("Encrypt-Type", etype == 2 ? "" : "");
            
            // 遍历多个URL进行容灾尝试
            for (String serverUrl : urls) {
                String url = serverUrl + PATH;
                MTCommonLog.d(TAG, "requesting remote config from: " + url);

                Pair<Integer, byte[]> postPair = HttpUtils.postPair(context, url, headers, enData, true);
                int responseCode = postPair.first;
                byte[] responseData = postPair.second;

                // A non-200 code or a null body moves on to the next URL. A successful body is
                // gunzipped before it is decoded as UTF-8.
                if (responseCode == HttpURLConnection.HTTP_OK && responseData != null) {
                    MTCommonLog.d(TAG, "remote config request success from: " + url);
                    byte[] unzipData = GZipUtil.unzip(responseData);
                    String responseString = new String(unzipData, MTCommonConstants.UTF_8);
                    MTCommonLog.d(TAG, "remote config response: " + responseString);
                    if (!TextUtils.isEmpty(responseString)) {
                        long currentTime = System.currentTimeMillis();
                        // A freshly fetched config is stamped with the current time. That is the
                        // value later returned by getLocalConfig.
                        RemoteFeatureConfig config = parseConfig(responseString, currentTime);
                        if (config != null) {
                            saveConfig(context, config);
                            MTCommonLog.d(TAG, "remote config saved: " + config);
                            return; // 成功后直接返回，不继续尝试其他URL
                        } else {
                            MTCommonLog.w(TAG, "failed to parse remote config");
                        }
                    } else {
                        MTCommonLog.w(TAG, "response string is empty");
                    }
                } else {
                    MTCommonLog.w(TAG, "remote config request failed, code: " + responseCode + ", url: " + url);
                }
            }

            // 所有URL都失败了
            MTCommonLog.w(TAG, "all remote config requests failed");
        } catch (Throwable e) {
            // An exception on any URL, for example while unzipping, ends the whole loop, so the
            // remaining URLs are not tried.
            MTCommonLog.w(TAG, "start failed: " + e.getMessage());
        }
    }

    /**
     * Holds one parsed configuration; its fields are set only in the constructor. toString leaves
     * out responseString so that log lines stay short.
     */
    public static class RemoteFeatureConfig {
        private boolean sentryCrashLogEnable;
        private boolean crashCountEnable;
        private boolean initTimeMonitorEnable;
        private int version;      // 云端配置版本
        private String responseString;  // 服务端原始响应字符串
        private long lastUpdateTime;  // 最后一次更新配置的时间戳（毫秒）

        public RemoteFeatureConfig(boolean sentryCrashLogEnable,
                                  boolean crashCountEnable,
                                  boolean initTimeMonitorEnable,
                                  int version,
                                  String responseString,
                                  long lastUpdateTime) {
            this.sentryCrashLogEnable = sentryCrashLogEnable;
            this.crashCountEnable = crashCountEnable;
            this.initTimeMonitorEnable = initTimeMonitorEnable;
            this.version = version;
            this.responseString = responseString;
            this.lastUpdateTime = lastUpdateTime;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public String getResponseString() {
            return responseString;
        }

        public int getVersion() {
            return version;
        }

        public boolean isCrashCountEnable() {
            return crashCountEnable;
        }

        public boolean isInitTimeMonitorEnable() {
            return initTimeMonitorEnable;
        }

        public boolean isSentryCrashLogEnable() {
            return sentryCrashLogEnable;
        }

        @Override
        public String toString() {
            return "RemoteFeatureConfig{" +
                    "sentryCrashLogEnable=" + sentryCrashLogEnable +
                    ", crashCountEnable=" + crashCountEnable +
                    ", initTimeMonitorEnable=" + initTimeMonitorEnable +
                    ", version=" + version +
                    ", lastUpdateTime=" + lastUpdateTime +
                    '}';
        }
    }
}
