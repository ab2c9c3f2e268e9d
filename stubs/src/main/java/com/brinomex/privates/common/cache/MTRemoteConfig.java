// Stand-in for the unserved push SDK (com.brinomex.privates): the cached remote feature config.
package com.brinomex.privates.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** Kept in the SharedPreferences file "mt_remote_config". */
public final class MTRemoteConfig {

    public enum InitTimeMonitorState {
        /** No config has said yet. */
        UNKNOWN,
        ENABLED,
        DISABLED
    }

    private static final String FILE = "mt_remote_config";
    private static final String KEY_RESPONSE = "response";
    private static final String KEY_LAST_UPDATE = "last_update_time";
    private static final String KEY_VERSION = "version";
    private static final String KEY_CRASH_COUNT = "crash_count_enable";
    private static final String KEY_INIT_TIME_MONITOR = "init_time_monitor_enable";
    private static final String KEY_SENTRY_CRASH_LOG = "sentry_crash_log_enable";

    private MTRemoteConfig() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getResponseString(Context context) {
        return prefs(context).getString(KEY_RESPONSE, "");
    }

    public static void setResponseString(Context context, String response) {
        prefs(context).edit().putString(KEY_RESPONSE, response).apply();
    }

    public static long getLastUpdateTime(Context context) {
        return prefs(context).getLong(KEY_LAST_UPDATE, 0L);
    }

    public static void setLastUpdateTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_UPDATE, time).apply();
    }

    public static String getVersion(Context context) {
        return prefs(context).getString(KEY_VERSION, "");
    }

    public static void setVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_VERSION, version).apply();
    }

    public static boolean isCrashCountEnable(Context context) {
        return prefs(context).getBoolean(KEY_CRASH_COUNT, false);
    }

    public static void setCrashCountEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_CRASH_COUNT, enable).apply();
    }

    public static InitTimeMonitorState isInitTimeMonitorEnable(Context context) {
        SharedPreferences p = prefs(context);
        if (!p.contains(KEY_INIT_TIME_MONITOR)) {
            return InitTimeMonitorState.UNKNOWN;
        }
        return p.getBoolean(KEY_INIT_TIME_MONITOR, false) ? InitTimeMonitorState.ENABLED : InitTimeMonitorState.DISABLED;
    }

    public static void setInitTimeMonitorEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_INIT_TIME_MONITOR, enable).apply();
    }

    public static boolean isSentryCrashLogEnable(Context context) {
        return prefs(context).getBoolean(KEY_SENTRY_CRASH_LOG, false);
    }

    public static void setSentryCrashLogEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_SENTRY_CRASH_LOG, enable).apply();
    }
}
