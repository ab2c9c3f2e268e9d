/*
 * Receives push data messages and token refreshes from Firebase Cloud Messaging, and turns each
 * data message into a local notification plus an app-icon badge. onMessageReceived reads the
 * badge, call payload, title, body and the first non-empty of four conversation-id keys.
 * sendNotification then decides whether to post at all, parses any call payload with Gson, chooses
 * a channel and notification id by message kind, and hands the built notification to setbadge.
 * Incoming calls (action 20) get a full-screen intent to the screen chosen by
 * buildIncomingCallIntent, and other call payloads cancel the incoming-call notification.
 * onNewToken stores the token and re-sends the push configuration.
 */
package co.jaldalio.chatapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.VideoCallGroupActivity;
import co.jaldalio.chatapp.activity.VideoOneToOneActivity;
import co.jaldalio.chatapp.activity.VoiceChatActivity;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.NewCallModel;
import co.jaldalio.chatapp.push.PushManager;
import co.jaldalio.chatapp.utils.AppTaskUtil;
import co.jaldalio.chatapp.utils.BadageManager;
import co.jaldalio.chatapp.utils.BadgerUtils;
import co.jaldalio.chatapp.utils.MediaPlayerUtils;
import co.jaldalio.chatapp.utils.MessageNotifyRingtone;
import co.jaldalio.chatapp.utils.NotificationChannelHelper;
import co.jaldalio.chatapp.utils.RomUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Fixed id, so each new chat message replaces the previous message notification instead of
     * stacking.
     */
    private static final int MESSAGE_BADGE_NOTIFICATION_ID = 1001;
    /**
     * Shared by the incoming-call notification, its PendingIntent request code and the cancel
     * issued when a later call payload arrives.
     */
    private static final int CALL_INCOMING_NOTIFICATION_ID = 2002;
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data == null) {
            return;
        }
        // Written before any filtering, so the flag is set even for messages that end up not
        // shown.
        SharedPrefsHelper.putValue("googlePush", true);
        Log.e(TAG, "Message Notification data: " + remoteMessage.getData().toString());
        String badgeStr = data.get("badge");
        String callData = data.get("callData");
        String titleStr = data.get("title");
        String bodyStr = data.get("body");
        // Senders use different key spellings and the first non-empty one wins, e.g. conId absent
        // and con_id "7" gives "7"; with none set the result is an empty string.
        String conversationId = firstNonEmpty(
                data.get("conId"),
                data.get("con_id"),
                data.get("conversation_id"),
                data.get("conversationId"));
        sendNotification(bodyStr, titleStr, badgeStr, callData, conversationId);
    }

    @Override
    protected Intent getStartCommandIntent(Intent intent) {
        String stopMusic = intent.getStringExtra("stopMusic");
        String data = intent.getStringExtra("data");
        Log.e("googleService", "stopMusic ==" + stopMusic);
        Log.e("googleService", "data ==" + data);
        // Any non-empty stopMusic extra halts the player before the normal Firebase start handling
        // runs.
        if (!TextUtils.isEmpty(stopMusic)) {
            MediaPlayerUtils.getInstance().stop();
        }
        return super.getStartCommandIntent(intent);
    }

    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "Refreshed token");
        // The token is stored before sendPushConfig is called with registrationId() and a fixed
        // tag.
        SharedPrefsHelper.putValue("googleToken", token);
        PushManager.sendPushConfig(PushManager.registrationId(), "BRINOMEX");
    }

    private void sendNotification(String messageBody, String messageTitle, String badge, String callData, String conversationId) {
        // A missing or non-numeric badge falls back to 0, e.g. "5" gives 5 and "abc" gives 0.
        int nBadge = 0;
        if (!TextUtils.isEmpty(badge)) {
            try {
                nBadge = Integer.parseInt(badge);
            } catch (Exception e) {
                nBadge = 0;
            }
        }
        Log.e("badge", "" + nBadge);
        Log.e("callData", "" + callData);

        // Posts only when no activity is on top, the app is in the background, or there is no call
        // payload; a call payload arriving while the app is in the foreground with a top activity
        // is not handled here.
        if (MyApplication.getInstance().topActivity == null || AppTaskUtil.isBackground(this) || TextUtils.isEmpty(callData)) {
            // A foreground chat message for the conversation already on screen is dropped, e.g.
            // app in front, no callData, conversation "42" being viewed leads to an early return.
            if (!AppTaskUtil.isBackground(this) && TextUtils.isEmpty(callData) && !TextUtils.isEmpty(conversationId)
                    && MessageManager.isViewingConversation(conversationId)) {
                return;
            }
            NewCallModel.Data newCallData = null;
            // If parsing fails, newCallData stays null but googlepush is still set; the engine
            // config is updated only when parsing worked and the config exists.
            if (!TextUtils.isEmpty(callData)) {
                try {
                    newCallData = new Gson().fromJson(callData, NewCallModel.Data.class);
                } catch (Exception ex) {
                    Log.e(TAG, "parse callData failed", ex);
                }
                MyApplication.getInstance().googlepush = true;
                if (newCallData != null && MyApplication.getInstance().mEngineConfig != null) {
                    MyApplication.getInstance().mEngineConfig.newCallData = newCallData;
                }
            }

            // Plain messages without a positive badge use the stored unread count and never show
            // less than 1, e.g. badge absent and unReadCount 0 gives 1. Call payloads keep their
            // parsed value, which may be 0.
            if (nBadge <= 0 && TextUtils.isEmpty(callData)) {
                nBadge = SharedPrefsHelper.getValue("unReadCount", 0);
                if (nBadge <= 0) {
                    nBadge = 1;
                }
            }

            // Only action 20 counts as an incoming call. When buildIncomingCallIntent returns
            // null, the notification opens MainActivity instead.
            boolean isIncomingCall = newCallData != null
                    && newCallData.action == 20;
            Intent intent = isIncomingCall ? buildIncomingCallIntent(newCallData) : null;
            if (intent == null) {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("googleNotification", true);
            }
            // The call intent gets its own request code; every other kind uses code 0, and with
            // FLAG_UPDATE_CURRENT a matching PendingIntent has its extras replaced.
            int notificationRequestCode = isIncomingCall ? CALL_INCOMING_NOTIFICATION_ID : 0;
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this,
                    notificationRequestCode,
                    intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                            : PendingIntent.FLAG_UPDATE_CURRENT);

            String channelId;
            // Plain messages and unparsable call payloads use the silent message channel, action
            // 20 uses the incoming-call channel, and any other parsed call payload uses the id
            // from the cancel_call_channel_id resource.
            if (newCallData == null && TextUtils.isEmpty(callData)) {
                channelId = NotificationChannelHelper.ensureSilentMessageChannel(this);
            } else if (isIncomingCall) {
                channelId = NotificationChannelHelper.ensureIncomingCallChannel(this);
            } else if (newCallData != null) {
                channelId = getResources().getString(R.string.cancel_call_channel_id);
            } else {
                channelId = NotificationChannelHelper.ensureSilentMessageChannel(this);
            }
            Log.e("splash", "channelId = " + channelId);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setNumber(nBadge)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

            // Incoming calls are ongoing, at maximum priority and with a full-screen intent so
            // they can appear over the lock screen; other call payloads first remove any
            // incoming-call notification still showing.
            if (isIncomingCall) {
                notificationBuilder.setCategory(Notification.CATEGORY_CALL);
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                notificationBuilder.setFullScreenIntent(pendingIntent, true);
                notificationBuilder.setOngoing(true);
            } else if (newCallData != null) {
                notificationBuilder.setCategory(Notification.CATEGORY_CALL);
                notificationManager.cancel(CALL_INCOMING_NOTIFICATION_ID);
            } else {
                notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE);
            }
            notificationBuilder.setContentIntent(pendingIntent);

            Notification notification = notificationBuilder.build();
            // The badge is applied after build and before notify, because one branch of setbadge
            // changes a field on this notification object through reflection.
            setbadge(nBadge, notification);
            // Plain messages replace each other under the fixed id and play the message ringtone
            // only when the app is in the background; other call payloads take a new id from the
            // shared counter each time.
            if (newCallData == null && TextUtils.isEmpty(callData)) {
                notificationManager.notify(MESSAGE_BADGE_NOTIFICATION_ID, notification);
                if (AppTaskUtil.isBackground(this)) {
                    MessageNotifyRingtone.play(conversationId);
                }
            } else if (isIncomingCall) {
                notificationManager.notify(CALL_INCOMING_NOTIFICATION_ID, notification);
            } else {
                notificationManager.notify(MyApplication.notificationId++, notification);
            }


        }


    }

    /**
     * Picks the call screen by session type. Group calls open VideoCallGroupActivity with the
     * group id and the full call data. Personal calls that have caller and channel info open
     * VoiceChatActivity when callType is 10 and VideoOneToOneActivity otherwise. Any other case
     * returns null.
     */
    private Intent buildIncomingCallIntent(NewCallModel.Data newCallData) {
        if (newCallData == null) {
            return null;
        }
        Intent intent = null;
        if (newCallData.sessionType == MsgType.NEW_CALL_SESSION_TYPE_GROUP) {
            intent = new Intent(this, VideoCallGroupActivity.class);
            intent.putExtra("isCreater", false);
            intent.putExtra("groupId", newCallData.groupId);
            intent.putExtra("newCallData", newCallData);
        } else if (newCallData.sessionType == MsgType.NEW_CALL_SESSION_TYPE_PERSONAL
                && newCallData.callerInfo != null
                && newCallData.channelInfo != null) {
            Class<?> activityClass = newCallData.callType == 10
                    ? VoiceChatActivity.class
                    : VideoOneToOneActivity.class;
            intent = new Intent(this, activityClass);
            intent.putExtra("friendId", newCallData.callerInfo.uid);
            intent.putExtra("token", newCallData.channelInfo.token);
            intent.putExtra("agoraUid", newCallData.agoraUid);
            intent.putExtra("callerInfo", newCallData.callerInfo);
            intent.putExtra("channelName", newCallData.channelInfo.channelName);
        }
        if (intent != null) {
            // The intent starts from a notification rather than an existing activity, so NEW_TASK
            // is required; CLEAR_TOP removes any activities above an existing instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * Sets the launcher badge count by device brand: reflection on a vendor notification field, a
     * call to the launcher's badge content provider (one of two authorities, chosen by brand), a
     * dedicated helper, or a generic badge manager. Reflection and provider failures are only
     * printed, so the notification is still posted.
     */
    private void setbadge(int nBadge, Notification notification) {
        //小米
        if (RomUtils.isXiaomi() || BadgerUtils.isBrand("redmi", "poco")) {
            try {
                Field field = notification.getClass().getDeclaredField("extraNotification");
                field.setAccessible(true);
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.setAccessible(true);
                method.invoke(extraNotification, nBadge);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (RomUtils.isHuawei() || BadgerUtils.isBrand("honor")) {
            try {
                // The provider needs the launcher activity's class name; if the package has no
                // launch intent this throws and is caught below.
                String launcherClassName = getPackageManager().getLaunchIntentForPackage(MyApplication.getInstance().getPackageName())
                        .getComponent().getClassName();
                Bundle bundle = new Bundle();
                bundle.putString("package", getPackageName());
                bundle.putString("class", launcherClassName);
                bundle.putInt("badgenumber", nBadge);
                String badgeProvider = BadgerUtils.isBrand("honor")
                        ? "content://com.hihonor.android.launcher.settings/badge/"
                        : "content://com.huawei.android.launcher.settings/badge/";
                this.getContentResolver().call(Uri.parse(badgeProvider), "change_badge", null, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(RomUtils.isSamsung()){
            BadgerUtils.setSamsungBadge(this, nBadge);
        } else {
            BadageManager.addBadgerNum(this, nBadge);
        }
    }

    /**
     * Returns an empty string rather than null when nothing matches, so callers can test the
     * result with TextUtils.isEmpty.
     */
    private static String firstNonEmpty(String... values) {
        if (values == null) {
            return "";
        }

        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        return "";
    }

}
