/*
 * Tears down a meeting on the device: it may broadcast a meeting-end event, leaves the RTC
 * channels and releases the engine, clears the floating window, the session and the stored meeting
 * number and chat key, then stops the screen-capture and meeting services. Every public entry ends
 * in cleanupInternal, which takes the session snapshot first because both the meeting-number
 * fallback and the screen-share connection come from it. The account-exit path first sends an end
 * or leave command over the socket, and only when the snapshot shows an active meeting; the
 * task-removed and account-exit paths also broadcast the meeting end.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BaseCommand;
import co.jaldalio.chatapp.model.FetchMember;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.service.MediaProjectionService;
import co.jaldalio.chatapp.service.MeetingService;

import com.google.gson.Gson;

import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineEx;
import io.socket.client.Ack;

import org.json.JSONObject;

public final class MeetingProcessCleanupHelper {

    private static final String TAG = "MeetingCleanup";
    private static final String KEY_SKIP_TASK_REMOVED_FOR_LANGUAGE_SWITCH = "skip_task_removed_for_language_switch";

    private MeetingProcessCleanupHelper() {
    }

    /**
     * Stores a boolean through SharedPrefsHelper that shouldSkipTaskRemovedForLanguageSwitch reads
     * back; it stays set until written again and reads false if never written.
     */
    public static void markSkipTaskRemovedForLanguageSwitch(boolean skip) {
        SharedPrefsHelper.putValue(KEY_SKIP_TASK_REMOVED_FOR_LANGUAGE_SWITCH, skip);
    }

    public static boolean shouldSkipTaskRemovedForLanguageSwitch() {
        return SharedPrefsHelper.getValue(KEY_SKIP_TASK_REMOVED_FOR_LANGUAGE_SWITCH, false);
    }

    /**
     * Ordinary exit sends no meeting-end broadcast; the overload taking an engine lets the
     * caller's own instance be shut down in place of the application's.
     */
    public static void cleanupForMeetingExit(Context context, String meetingNumber) {
        cleanupInternal(context, meetingNumber, false, null);
    }

    public static void cleanupForMeetingExit(Context context, String meetingNumber, RtcEngine rtcEngine) {
        cleanupInternal(context, meetingNumber, false, rtcEngine);
    }

    public static void cleanupAfterTaskRemoved(Context context, String meetingNumber) {
        cleanupInternal(context, meetingNumber, true, null);
    }

    public static void cleanupForAccountExit(Context context) {
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        // Nothing is sent or cleaned when no meeting is active, unlike the other entries, which
        // clean up whenever a context is given.
        if (snapshot == null || !snapshot.meetingActive) {
            return;
        }
        sendMeetingExitCommand(snapshot);
        cleanupInternal(context, snapshot.meetingNumber, true, null);
    }

    private static void cleanupInternal(Context context, String meetingNumber, boolean notifyMeetingEnd, RtcEngine rtcEngine) {
        // A null context skips everything, including the RTC teardown, not just the service stops.
        if (context == null) {
            return;
        }
        MeetingSessionManager sessionManager = MeetingSessionManager.getInstance();
        MeetingSessionManager.MeetingSessionSnapshot snapshot = sessionManager.getSnapshot();
        // An empty or null number falls back to the session's, so cleanupAfterTaskRemoved(ctx, "")
        // broadcasts the current meeting's number.
        String actualMeetingNumber = TextUtils.isEmpty(meetingNumber) ? snapshot.meetingNumber : meetingNumber;
        if (notifyMeetingEnd) {
            broadcastMeetingEnd(context, actualMeetingNumber);
        }
        cleanupRtcEngine(snapshot, rtcEngine);
        MeetingFloatWindowManager.getInstance().suppressForSessionEnd();
        MeetingFloatWindowManager.getInstance().clear();
        sessionManager.clearSession();
        // The stored current meeting number and chat key are reset to empty strings rather than
        // removed.
        SharedPrefsHelper.putValue("CurrentMeetingNumber", "");
        SharedPrefsHelper.putValue("CurrentMeetingChatKey", "");
        // Each service stop has its own try, so a failure stopping one still lets the other stop.
        try {
            context.stopService(new Intent(context, MediaProjectionService.class));
        } catch (Exception e) {
            Log.e(TAG, "stop MediaProjectionService failed: " + e.getMessage());
        }
        try {
            context.stopService(new Intent(context, MeetingService.class));
        } catch (Exception e) {
            Log.e(TAG, "stop MeetingService failed: " + e.getMessage());
        }
    }

    private static void broadcastMeetingEnd(Context context, String meetingNumber) {
        // LocalBroadcastManager delivers only to receivers registered in this app process for this
        // action, with the number under "meetingNumber".
        Intent intent = new Intent("co.jaldalio.chatapp_meeting_end");
        intent.putExtra("meetingNumber", meetingNumber);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    // The host ends the meeting for everyone; other members just leave
    private static void sendMeetingExitCommand(MeetingSessionManager.MeetingSessionSnapshot snapshot) {
        if (snapshot == null || TextUtils.isEmpty(snapshot.meetingNumber)) {
            return;
        }
        BaseCommand<FetchMember> socketCommand = new BaseCommand<>();
        // The host is decided by comparing the snapshot's host and local user ids; the command's
        // data carries only the meeting number.
        boolean isHost = TextUtils.equals(snapshot.hostUserId, snapshot.localUserId);
        socketCommand.cmd = isHost ? "EndMeeting" : "LeaveMeeting";
        socketCommand.data = new FetchMember(snapshot.meetingNumber);
        try {
            // The command is serialized with Gson and parsed into a JSONObject for the "meeting"
            // event; the ack only logs, and nothing waits for it before cleanup goes on.
            SocketManager.getInstance().sendMsg("meeting", new JSONObject(new Gson().toJson(socketCommand)), new Ack() {
                @Override
                public void call(Object... args) {
                    Log.e(TAG, "account exit meeting ack");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "send account exit meeting command failed: " + e.getMessage());
        }
    }

    private static void cleanupRtcEngine(MeetingSessionManager.MeetingSessionSnapshot snapshot, RtcEngine rtcEngine) {
        MyApplication application = MyApplication.getInstance();
        // A passed engine is used first, otherwise the application's current one; with neither
        // there is nothing to stop.
        if (application == null && rtcEngine == null) {
            return;
        }
        RtcEngine actualEngine = rtcEngine != null ? rtcEngine : (application == null ? null : application.peekRtcEngine());
        if (actualEngine == null) {
            return;
        }
        // Tear down the separate screen-share connection first
        if (snapshot != null && snapshot.localScreenShareUid > 0 && !TextUtils.isEmpty(snapshot.channelName)) {
            // The screen share is a separate connection identified by channel name and share uid;
            // a uid of 0 or less means no share was active.
            RtcConnection captureConnection = new RtcConnection();
            captureConnection.channelId = snapshot.channelName;
            captureConnection.localUid = snapshot.localScreenShareUid;
            try {
                actualEngine.stopScreenCapture();
            } catch (Exception e) {
                Log.e(TAG, "stopScreenCapture failed: " + e.getMessage());
            }
            try {
                actualEngine.stopPreview(Constants.VideoSourceType.VIDEO_SOURCE_SCREEN_PRIMARY);
            } catch (Exception e) {
                Log.e(TAG, "stopScreenPreview failed: " + e.getMessage());
            }
            // leaveChannelEx exists only on RtcEngineEx; with a plain RtcEngine the capture is
            // stopped but that connection is not left here.
            if (actualEngine instanceof RtcEngineEx) {
                try {
                    ((RtcEngineEx) actualEngine).leaveChannelEx(captureConnection);
                } catch (Exception e) {
                    Log.e(TAG, "leaveChannelEx failed: " + e.getMessage());
                }
            }
        }
        // Each engine call is wrapped on its own, so one failure does not skip the remaining
        // steps.
        try {
            actualEngine.leaveChannel();
        } catch (Exception e) {
            Log.e(TAG, "leaveChannel failed: " + e.getMessage());
        }
        try {
            actualEngine.stopPreview();
        } catch (Exception e) {
            Log.e(TAG, "stopPreview failed: " + e.getMessage());
        }
        // destroyRtcEngine runs whenever the application exists, even when the engine came from
        // the caller; if the application is null, a passed engine only leaves its channel and
        // stops preview.
        if (application != null) {
            application.destroyRtcEngine();
        }
    }
}
