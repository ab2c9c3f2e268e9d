/*
 * Reads and writes single SharedPreferences entries, picking the getter or setter from the runtime
 * type of the default or value. The Context overloads open the file and delegate to the
 * SharedPreferences and Editor versions, defaulting to the "firefly" file in MODE_PRIVATE. Each
 * put opens its own editor and commits synchronously.
 */
package lan.bb.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

public final class SharedPrefsHelper {

    private SharedPrefsHelper() { }

    /**
     * File used by the three-argument overloads; LanUtil's "language" key lives here.
     */
    private static final String DEFAULT_PREF_NAME = "firefly";

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode)
    {
        return context.getSharedPreferences(name, mode);
    }

    /**
     * A null prefs object or an empty key returns defaultVal untouched. The type test is done on
     * defaultVal, so a null default matches no branch and returns null. A stored value of another
     * type makes the Android getter throw ClassCastException, for example when an int key is read
     * with a String default.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(SharedPreferences sharedPrefs, String key, T defaultVal)
    {
        if (sharedPrefs == null || TextUtils.isEmpty(key)) {
            return defaultVal;
        }

        if (defaultVal instanceof Boolean) {
            return (T) Boolean.valueOf(sharedPrefs.getBoolean(key, (Boolean) defaultVal));
        } else if (defaultVal instanceof Integer) {
            return (T) Integer.valueOf(sharedPrefs.getInt(key, (Integer) defaultVal));
        } else if (defaultVal instanceof Long) {
            return (T) Long.valueOf(sharedPrefs.getLong(key, (Long) defaultVal));
        } else if (defaultVal instanceof String) {
            return (T) sharedPrefs.getString(key, (String) defaultVal);
        } else if (defaultVal instanceof Float) {
            return (T) Float.valueOf(sharedPrefs.getFloat(key, (Float) defaultVal));
        } else if (defaultVal instanceof Set<?>) {
            return (T) sharedPrefs.getStringSet(key, (Set<String>) defaultVal);
        }

        // Types outside the six that SharedPreferences supports, such as Double, are never read;
        // the default is returned.
        return defaultVal;
    }

    /**
     * Returns false for a null editor or an empty key, otherwise the result of commit, which
     * writes to disk before returning. A null or unsupported val puts nothing, yet commit still
     * runs and can return true.
     */
    @SuppressWarnings("unchecked")
    public static <T> boolean putValue(SharedPreferences.Editor edit, String key, T val)
    {
        if (edit == null || TextUtils.isEmpty(key)) {
            return false;
        }

        if (val instanceof Boolean) {
            edit.putBoolean(key, (Boolean) val);
        } else if (val instanceof Integer) {
            edit.putInt(key, (Integer) val);
        } else if (val instanceof Long) {
            edit.putLong(key, (Long) val);
        } else if (val instanceof String) {
            edit.putString(key, (String) val);
        } else if (val instanceof Float) {
            edit.putFloat(key, (Float) val);
        } else if (val instanceof Set<?>) {
            edit.putStringSet(key, (Set<String>) val);
        }

        return edit.commit();
    }

    /**
     * Opens the named file on each call; no SharedPreferences instance is cached here.
     */
    public static <T> T getValue(Context context, String name, int mode, String key, T defaultVal)
    {
        SharedPreferences sharedPrefs = getSharedPreferences(context, name, mode);
        return getValue(sharedPrefs, key, defaultVal);
    }

    public static <T> T getValue(Context context, String name, String key, T defaultVal)
    {
        return getValue(context, name, Context.MODE_PRIVATE, key, defaultVal);
    }

    public static <T> T getValue(Context context, String key, T defaultVal)
    {
        return getValue(context, DEFAULT_PREF_NAME, key, defaultVal);
    }

    /**
     * A fresh editor per call means each value is committed on its own, so several puts are not
     * batched.
     */
    public static <T> boolean putValue(Context context, String name, int mode, String key, T val)
    {
        SharedPreferences sharedPrefs = getSharedPreferences(context, name, mode);
        SharedPreferences.Editor edit = sharedPrefs.edit();
        return putValue(edit, key, val);
    }

    public static <T> boolean putValue(Context context, String name, String key, T val)
    {
        return putValue(context, name, Context.MODE_PRIVATE, key, val);
    }

    public static <T> boolean putValue(Context context, String key, T val)
    {
        return putValue(context, DEFAULT_PREF_NAME, key, val);
    }


}
