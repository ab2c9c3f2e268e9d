/*
 * Runs as a foreground service so a screen-capture session can proceed, with a notification that
 * opens MeetingActivity when tapped. onCreate builds that notification through
 * getDefaultNotification and at once promotes the service to the foreground. On Android 10 and
 * later it declares the media-projection service type, and if promotion throws, the service stops
 * itself. onTaskRemoved runs the meeting cleanup helper when the app's task is removed, unless the
 * helper asks to skip, then leaves the foreground and stops. Binding is not supported.
 */
package co.jaldalio.chatapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.MeetingActivity;
import co.jaldalio.chatapp.utils.MeetingProcessCleanupHelper;

public class MediaProjectionService extends Service {

    private static final String TAG = MediaProjectionService.class.getSimpleName();

    /**
     * Channel id used both when registering the channel and when building the notification; the
     * two must match, since on Android 8 and later a notification on an unregistered channel is
     * not shown.
     */
    public static final String CHANNEL_ID = "MediaProjectionChannel";
    /**
     * Id passed to startForeground; posting again with the same id replaces the ongoing
     * notification rather than adding one.
     */
    private static final int NOTIFICATION_ID = 11111;
    @Override
    public void onCreate() {
        super.onCreate();
        // The notification must exist before startForeground, because promotion requires one.
        Notification notification = getDefaultNotification();
        try {
            // From API 29 the three-argument overload declares the media-projection type, which
            // the platform checks against the manifest; older versions take no type argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            Log.e(TAG, "startForeground failed", e);
            // Any failure to enter the foreground stops the service instead of leaving it running
            // without foreground status.
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the helper asks to skip, only the superclass handling runs: no cleanup happens and
        // the service keeps running.
        if (MeetingProcessCleanupHelper.shouldSkipTaskRemovedForLanguageSwitch()) {
            super.onTaskRemoved(rootIntent);
            return;
        }
        // Cleanup runs first, while the service is still in the foreground, and only then does the
        // service leave the foreground and stop.
        MeetingProcessCleanupHelper.cleanupAfterTaskRemoved(this, null);
        try {
            // Passing true also removes the notification. A failure here is only logged, so
            // stopSelf still runs.
            stopForeground(true);
        } catch (Exception e) {
            Log.e(TAG, "stopForeground failed", e);
        }
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    private Notification getDefaultNotification() {
        ApplicationInfo applicationInfo = getApplicationContext().getApplicationInfo();
        // The channel is named after the app label reported by the package manager.
        String applicationName = getApplicationContext().getPackageManager().getApplicationLabel(applicationInfo).toString();
        int applicationIcon = applicationInfo.icon;
        Bitmap bitmap = null;

        // The application icon is only decoded to check it; the notification uses a fixed small icon
        try {
            bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), applicationIcon);
            if (bitmap == null || bitmap.getByteCount() == 0) {
                Log.w(TAG, "Couldn't load icon from icon of applicationInfo, use android default");
            }
        } catch (Exception e) {
            Log.w(TAG, "Couldn't load icon from icon of applicationInfo, use android default");
        }

        Intent intent = new Intent(this, MeetingActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing MeetingActivity to the front instead of
        // stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // Below Android 12 no mutability flag is needed; from 12 on, MUTABLE or IMMUTABLE must be
        // set, and MUTABLE is used here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Runs on every build of the notification; registering an existing id again only updates
        // the channel and does not create a duplicate.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, applicationName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);

        Notification notification =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(getResources().getString(R.string.share_screen_title))
                        .setContentText(getResources().getString(R.string.share_screen_content))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setShowWhen(true)
                        .setColor(getResources().getColor(R.color.bottom_tab_nomal_text_color))
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .build();

        return notification;
    }


}
