/*
 * Builds the app's notification channels on Android 8.0 (API 26) and later. Each method looks up
 * its channel by id, creates it with its sound and vibration settings when it is absent, and
 * returns the id on every Android version, so the caller gets the same string whether or not a
 * channel was made.
 */
package co.jaldalio.chatapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;

/**
 * Notification channels for push notices. Each ensure* call creates its channel once and returns
 * its id.
 */
public final class NotificationChannelHelper {

    /** Messages: the app plays its own message sound, so the channel itself is silent. */
    public static final String SILENT_MESSAGE_CHANNEL_ID = "message_silent";
    /** Incoming calls: heads-up with the ringtone, shown on the lock screen. */
    public static final String INCOMING_CALL_CHANNEL_ID = "call_incoming";

    private NotificationChannelHelper() {
    }

    public static String ensureSilentMessageChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = manager(context);
            // Only a missing channel is created. Once a channel exists, the platform keeps the
            // user's choices and the sound, vibration and importance it was first made with, so
            // edits to the settings below reach only devices where the channel does not exist yet.
            // A null manager skips creation but still returns the id.
            if (nm != null && nm.getNotificationChannel(SILENT_MESSAGE_CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(SILENT_MESSAGE_CHANNEL_ID, "Messages",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                nm.createNotificationChannel(channel);
            }
        }
        return SILENT_MESSAGE_CHANNEL_ID;
    }

    public static String ensureIncomingCallChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = manager(context);
            if (nm != null && nm.getNotificationChannel(INCOMING_CALL_CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(INCOMING_CALL_CHANNEL_ID, "Incoming calls",
                        NotificationManager.IMPORTANCE_HIGH);
                // The default ringtone with ringtone usage, so the sound follows the ringer volume
                // rather than the notification volume.
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                .build());
                channel.enableVibration(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                nm.createNotificationChannel(channel);
            }
        }
        return INCOMING_CALL_CHANNEL_ID;
    }

    /**
     * getSystemService may return null here; both ensure methods then skip creation.
     */
    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
