/*
 * Sets the number on the app's launcher icon in the form each launcher family accepts. Some take a
 * broadcast carrying the package and launch activity, some take a content-provider call, and one
 * approach clears the app's notifications when the count falls to zero. The launch activity comes
 * from the package manager's launch intent. Provider and broadcast failures are caught and logged,
 * so a call on a device that lacks support changes nothing. Counts below 0 are sent as 0.
 */
package co.jaldalio.chatapp.utils;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * Launcher icon badges through each launcher's published intent or provider. Every call is best
 * effort: a launcher that does not support it is left unchanged.
 */
public class BadgerUtils {

    private static final String TAG = "BadgerUtils";

    private BadgerUtils() {
    }

    /** True when the build's brand or manufacturer equals one of the names, ignoring case. */
    public static boolean isBrand(String... brands) {
        String brand = RomUtils.lower(Build.BRAND);
        String manufacturer = RomUtils.lower(Build.MANUFACTURER);
        for (String b : brands) {
            String name = RomUtils.lower(b);
            // An empty candidate never counts as a match, even against an empty build value.
            if (!name.isEmpty() && (name.equals(brand) || name.equals(manufacturer))) {
                return true;
            }
        }
        return false;
    }

    public static void setHuaweiBadge(Context context, int count) {
        // With no launch activity there is no class name to send, so nothing is done.
        ComponentName launcher = launcher(context);
        if (launcher == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("package", context.getPackageName());
        extras.putString("class", launcher.getClassName());
        extras.putInt("badgenumber", Math.max(count, 0));
        // The same bundle goes to one of two provider authorities, chosen by isBrand.
        String provider = isBrand("honor")
                ? "content://com.hihonor.android.launcher.settings/badge/"
                : "content://com.huawei.android.launcher.settings/badge/";
        callProvider(context, provider, "change_badge", extras);
    }

    public static void setVivoBadge(Context context, int count) {
        ComponentName launcher = launcher(context);
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("className", launcher.getClassName());
        intent.putExtra("notificationNum", Math.max(count, 0));
        intent.addFlags(0x01000000);
        broadcast(context, intent);
    }

    /**
     * MIUI counts the badge from the posted notifications: the number rides on each notification,
     * so clearing the badge removes this app's notifications.
     */
    public static void setNotificationBadge(Context context, int count) {
        // A positive count does nothing here, since the number travels with the notifications
        // themselves. A count of 0 or less cancels every notification this app has posted, which
        // clears the badge.
        if (count > 0) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    public static void setOPPOBadgeNumber(Context context, int count) {
        // Unlike the broadcast methods, this needs no launch activity, and the bundle carries only
        // the count.
        Bundle extras = new Bundle();
        extras.putInt("app_badge_count", Math.max(count, 0));
        callProvider(context, "content://com.android.badge/badge", "setAppBadgeCount", extras);
    }

    public static void setSamsungBadge(Context context, int count) {
        ComponentName launcher = launcher(context);
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        broadcast(context, intent);
    }

    public static void setZukBadge(Context context, int count) {
        Bundle extras = new Bundle();
        extras.putInt("app_badge_count", Math.max(count, 0));
        callProvider(context, "content://com.android.badge/badge", "setAppBadgeCount", extras);
    }

    public static void setHTCBadge(Context context, int count) {
        ComponentName launcher = launcher(context);
        if (launcher == null) {
            return;
        }
        Intent set = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
        // The component is sent in short form: package com.example with class com.example.Main
        // gives "com.example/.Main".
        set.putExtra("com.htc.launcher.extra.COMPONENT", launcher.flattenToShortString());
        set.putExtra("com.htc.launcher.extra.COUNT", Math.max(count, 0));
        broadcast(context, set);
        // A second broadcast carries the count keyed by package name alone.
        Intent update = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
        update.putExtra("packagename", context.getPackageName());
        update.putExtra("count", Math.max(count, 0));
        broadcast(context, update);
    }

    public static void setSonyBadge(Context context, int count) {
        ComponentName launcher = launcher(context);
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcher.getClassName());
        // SHOW_MESSAGE is false for a count of 0 or less, which hides the badge, while the text is
        // still sent as "0".
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0);
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(Math.max(count, 0)));
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
        broadcast(context, intent);
    }

    /**
     * Returns null for a null context or a package with no launchable activity, and callers then
     * skip the update.
     */
    private static ComponentName launcher(Context context) {
        if (context == null) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent == null ? null : intent.getComponent();
    }

    /**
     * A missing provider or method throws inside call, and the exception is caught and logged so
     * the caller carries on.
     */
    private static void callProvider(Context context, String uri, String method, Bundle extras) {
        if (context == null) {
            return;
        }
        try {
            context.getContentResolver().call(Uri.parse(uri), method, null, extras);
        } catch (Exception e) {
            Log.w(TAG, "badge provider not available: " + uri, e);
        }
    }

    /**
     * A broadcast with no matching receiver reaches no one, and exceptions from sending are logged
     * and dropped.
     */
    private static void broadcast(Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.w(TAG, "badge broadcast failed: " + intent.getAction(), e);
        }
    }
}
