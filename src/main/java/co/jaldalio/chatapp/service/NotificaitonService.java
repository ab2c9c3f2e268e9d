/*
 * Foreground service that announces a call invitation with a high-priority notification and drives
 * the ringtone through the shared MediaPlayerManager. Each start intent carries the caller's
 * nickname, a group flag, the call type, a cancel flag and an optional isShow marker. Without
 * isShow the service builds the notification and enters the foreground; with it, the service only
 * starts or stops the ringtone. START_STICKY lets the system restart the service after it is
 * killed, redelivering a null intent that is ignored. onDestroy stops the ringtone and removes the
 * notification.
 */
package co.jaldalio.chatapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.utils.MediaPlayerManager;

public class NotificaitonService extends Service {

    private ConditionVariable mCondition;
    private NotificationManager mNM;
    private static int MOOD_NOTIFICATIONS = 1111;
    /**
     * Hold the values from the last start intent; showNotification reads nickName, callType and
     * callCancel from these fields, so they must be set before it runs.
     */
    private String nickName;
    private boolean isGroup;
    private int callType;
    private boolean callCancel;
    private int notifyId=1;
    /**
     * Plain Binder returned from onBind; onTransact only delegates to the superclass, so bound
     * clients get no custom operations.
     */
    private final IBinder mBinder = new Binder() {
        protected boolean onTransact(int code, Parcel data, Parcel reply,
                                     int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };


    public NotificaitonService() {

    }

    @Override
    public void onCreate() {
        // Set once here; showNotification relies on it existing before any start command arrives.
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, keeps the previous field values and does nothing.
        if (intent != null) {
            nickName = intent.getStringExtra("nickName");
            isGroup = intent.getBooleanExtra("isGroup", false);
            callType = intent.getIntExtra("callType", 0);
            String showNotification = intent.getStringExtra("isShow");
            Log.e("voiceChat", " 收到newCall NickName" + nickName);
            Log.e("voiceChat", " 收到newCall callType" + callType);
            callCancel = intent.getBooleanExtra("callCancel", false);
            Log.e("voiceChat", " 收到 callCancel" + callCancel);
            // An absent or empty isShow builds and shows the notification; any non-empty value
            // only toggles the ringtone, stopping it when callCancel is true.
            if (TextUtils.isEmpty(showNotification)) {
                showNotification(isGroup);
            } else {
                if (callCancel) {
                    MediaPlayerManager.getInstance().stopMusic();
                } else {
                    MediaPlayerManager.getInstance().play(this);
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the ringtone before leaving the foreground; passing true to stopForeground also
        // removes the notification.
        MediaPlayerManager.getInstance().stopMusic();
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 在本地显示通知
     */
    private void showNotification(boolean isGroup) {
        String content;
        // Group calls always use the video-chat string; personal calls use voice chat for callType
        // 10 and video otherwise, e.g. "Ann" with callType 10 gives "Ann " plus the voice-chat
        // text. With no nickname, the app name is stored in nickName as the title and
        // have_not_receive_call becomes the body.
        if (!TextUtils.isEmpty(nickName)) {
            if (isGroup) {
                content = nickName + " " + getResources().getString(R.string.invite_join_videochat);
            } else {
                String result = callType == 10
                        ? getResources().getString(R.string.invite_join_voicechat)
                        : getResources().getString(R.string.invite_join_videochat);
                content = nickName + " " + result;
            }
        } else {
            nickName = getResources().getString(R.string.app_name);
            content = getResources().getString(R.string.have_not_receive_call);
        }

        Intent notificationIntent = new Intent(NotificaitonService.this,
                MainActivity.class);
        PendingIntent pendingIntent;

        // On Android 12 and later a mutability flag is mandatory, so IMMUTABLE is used; earlier
        // versions use FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }


        // The channel is registered on every call, but once it exists the system keeps its sound,
        // vibration and light settings, so later changes to these values do not apply to it.
        String channelId = getString(R.string.notification_channel_id);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
// 创建一个AudioAttributes 对象
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        NotificationChannel channel = new NotificationChannel(channelId, "CallMessage",
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setShowBadge(true);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{0, 100, 100, 100});
        channel.setLightColor(Color.WHITE);
        channel.setSound(alarmSound, attributes);
        mNM.createNotificationChannel(channel);


        // Each setDefaults call replaces the previous one, so only DEFAULT_ALL takes effect. On
        // Android 8 and later the channel settings govern sound, vibration and lights.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(nickName)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setShowWhen(true)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setVibrate(new long[]{0, 100, 100, 100})
                        .setLights(Color.WHITE, 1000, 1000)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setFullScreenIntent(pendingIntent, true)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setContentIntent(pendingIntent);
        // Requests immediate display of the foreground notification instead of the short delay
        // Android 12 may apply to foreground-service notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        }
        // Uses foreground id 1, so repeated starts replace the same notification.
        startForeground(1, builder.build());

        // Ringtone state follows the last start intent: a cancel stops it, and anything else
        // starts playback.
        if (callCancel) {
            MediaPlayerManager.getInstance().stopMusic();
        } else {
            MediaPlayerManager.getInstance().play(this);
        }
    }
}
