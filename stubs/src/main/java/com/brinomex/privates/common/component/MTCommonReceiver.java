// Stand-in for the unserved push SDK (com.brinomex.privates): the app's entry point for SDK events.
package com.brinomex.privates.common.component;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brinomex.privates.common.constants.MTCommonConstants;
import com.brinomex.privates.common.log.MTCommonLog;
import com.brinomex.privates.push.api.CustomMessage;
import com.brinomex.privates.push.api.NotificationMessage;
import com.brinomex.privates.push.api.PlatformTokenMessage;

/** Turns the SDK's broadcasts (MTCommonConstants.ACTION_*) into the callbacks below. */
public class MTCommonReceiver extends BroadcastReceiver {

    private static final String TAG = "MTCommonReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case MTCommonConstants.ACTION_CONNECT_STATUS:
                onConnectStatus(context, intent.getBooleanExtra(MTCommonConstants.EXTRA_CONNECTED, false));
                break;
            case MTCommonConstants.ACTION_NOTIFICATION_ARRIVED:
                onNotificationArrived(context, new NotificationMessage(
                        intent.getStringExtra(MTCommonConstants.EXTRA_MESSAGE_ID),
                        intent.getStringExtra(MTCommonConstants.EXTRA_TITLE),
                        intent.getStringExtra(MTCommonConstants.EXTRA_CONTENT),
                        intent.getStringExtra(MTCommonConstants.EXTRA_EXTRAS)));
                break;
            case MTCommonConstants.ACTION_CUSTOM_MESSAGE:
                onCustomMessage(context, new CustomMessage(
                        intent.getStringExtra(MTCommonConstants.EXTRA_MESSAGE_ID),
                        intent.getStringExtra(MTCommonConstants.EXTRA_CONTENT),
                        intent.getStringExtra(MTCommonConstants.EXTRA_CONTENT_TYPE),
                        intent.getStringExtra(MTCommonConstants.EXTRA_EXTRAS)));
                break;
            case MTCommonConstants.ACTION_PLATFORM_TOKEN:
                onPlatformToken(context, new PlatformTokenMessage(
                        intent.getStringExtra(MTCommonConstants.EXTRA_PLATFORM),
                        intent.getStringExtra(MTCommonConstants.EXTRA_TOKEN)));
                break;
            default:
                MTCommonLog.w(TAG, "unknown action " + action);
                break;
        }
    }

    public void onConnectStatus(Context context, boolean connect) {
        MTCommonLog.d(TAG, "onConnectStatus " + connect);
    }

    public void onNotificationArrived(Context context, NotificationMessage message) {
        MTCommonLog.d(TAG, "onNotificationArrived " + message);
    }

    public void onCustomMessage(Context context, CustomMessage message) {
        MTCommonLog.d(TAG, "onCustomMessage " + message);
    }

    public void onPlatformToken(Context context, PlatformTokenMessage message) {
        MTCommonLog.d(TAG, "onPlatformToken " + message);
    }

    /** Sends an SDK event to every receiver of this app that extends MTCommonReceiver. */
    public static void dispatch(Context context, Intent event) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers == null) {
                return;
            }
            for (ActivityInfo receiver : info.receivers) {
                Class<?> type;
                try {
                    type = Class.forName(receiver.name, false, context.getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (MTCommonReceiver.class.isAssignableFrom(type)) {
                    context.sendBroadcast(new Intent(event)
                            .setComponent(new ComponentName(context.getPackageName(), receiver.name)));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            MTCommonLog.w(TAG, "dispatch failed: " + e.getMessage());
        }
    }
}
