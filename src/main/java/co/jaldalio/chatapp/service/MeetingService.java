/*
 * Keeps a meeting running in the background as a foreground service. It shows an ongoing
 * notification, counts meeting seconds and, while RTC sync is enabled, turns RTC engine events
 * into updates of the floating meeting window. Start intents steer it: ENABLE attaches the service
 * as an RTC event handler and fetches members, DISABLE detaches it, REFRESH refetches, and an
 * ACTION_CALLING extra of 120 restarts the duration counter. Member lists fetched over the socket
 * are filtered against recently offline uids, merged with runtime mic and video state, stamped
 * with host and co-host roles and stored in MeetingSessionManager, whose snapshot then drives
 * updateFloatInfoOnly. Local broadcasts about host, co-host, mute, video-ban and removal notices
 * are acted on here unless a meeting screen is on top and marked foreground, and a meeting-end
 * broadcast for the same meeting number stops the service.
 */
package co.jaldalio.chatapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.MeetingActivity;
import co.jaldalio.chatapp.activity.MeetingChatActivity;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.base.BaseCommand;
import co.jaldalio.chatapp.model.FetchMember;
import co.jaldalio.chatapp.model.FetchMemberResponse;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.LanUtil;
import co.jaldalio.chatapp.utils.MeetingFloatWindowManager;
import co.jaldalio.chatapp.utils.MeetingPermissionPromptManager;
import co.jaldalio.chatapp.utils.MeetingProcessCleanupHelper;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.MeetingSessionManager.MeetingSessionSnapshot;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.google.gson.Gson;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.UserInfo;
import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements DuringCallEventHandler so it can be registered with MyApplication through
 * addEventHandler, and both prompt interfaces so MeetingPermissionPromptManager can ask it for a
 * dialog context and call back when the user accepts an unmute or open-video request.
 */
public class MeetingService extends Service
        implements DuringCallEventHandler,
        MeetingPermissionPromptManager.PromptHost,
        MeetingPermissionPromptManager.PromptActionHandler {

    private static final String CHANNEL_ID = "meeting_foreground_channel";
    /**
     * Every startForeground call uses this one id, so each call replaces the same notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 31007;
    /**
     * Uids reported offline within this many milliseconds are dropped from fetched member lists,
     * so a server reply that still lists a departed member does not bring them back into the float
     * window.
     */
    private static final long OFFLINE_FILTER_WINDOW_MS = 5000L;
    /**
     * A remote video callback with the same state and reason as the last accepted one for that
     * uid, arriving within this many milliseconds, is ignored.
     */
    private static final long REMOTE_VIDEO_STATE_DEBOUNCE_MS = 800L;
    /**
     * Action strings handled by onStartCommand; callers set one of them as the intent action,
     * usually through startCompat.
     */
    public static final String ACTION_ENABLE_RTC_SYNC = "app.lumo.chat.action.ENABLE_MEETING_RTC_SYNC";
    public static final String ACTION_DISABLE_RTC_SYNC = "app.lumo.chat.action.DISABLE_MEETING_RTC_SYNC";
    public static final String ACTION_REFRESH_FLOAT = "app.lumo.chat.action.REFRESH_MEETING_FLOAT";
    /**
     * When present and non-empty in a start intent, this extra replaces the stored meeting number;
     * an empty value keeps the previous one.
     */
    public static final String EXTRA_MEETING_NUMBER = "meetingNumber";

    private final Gson gson = new Gson();
    /**
     * Agora uid to the wall-clock time in ms of its offline callback. Written by onUserOffline,
     * removed by onUserJoined and pruned by cleanupExpiredOfflineMembers once entries pass the
     * filter window.
     */
    private final Map<Integer, Long> recentOfflineMembers = new HashMap<>();
    /**
     * Agora uid to mic status from RTC callbacks, 1 for unmuted and 0 for muted. These values
     * override micStatus on fetched members in applyMergedMicRuntimeState.
     */
    private final Map<Integer, Integer> remoteMicRuntimeStates = new HashMap<>();
    /**
     * Last accepted remote video state per uid, used only by shouldDebounceRemoteVideoState;
     * entries are dropped on video mute and offline so the next change is not swallowed.
     */
    private final Map<Integer, RemoteVideoStateSnapshot> remoteVideoStateSnapshots = new HashMap<>();
    /**
     * RTC callbacks post their work through this handler, so the runtime maps and session updates
     * they make run on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Timer mTimer;
    /**
     * Elapsed meeting seconds. It is reset to 0 by startTheTimer and onDestroy and incremented on
     * the Timer's own thread.
     */
    private int mSecound;
    /**
     * Guards addEventHandler and removeEventHandler so the service is registered at most once and
     * never removed when not registered.
     */
    private boolean rtcListenerAttached;
    /**
     * Set before a FetchMembers request is sent and cleared when its ack arrives or sending
     * throws. While it is true, further requests are dropped rather than queued, so a burst of
     * triggers collapses into one fetch.
     */
    private boolean memberFetchInFlight;
    /**
     * Meeting this service belongs to; matched against meeting-end broadcasts and passed to the
     * member fetch, the permission prompts and the cleanup helper.
     */
    private String meetingNumber;

    /**
     * Immutable record of one accepted remote video state; updatedAt is
     * SystemClock.elapsedRealtime in ms.
     */
    private static class RemoteVideoStateSnapshot {
        final int state;
        final int reason;
        final long updatedAt;

        RemoteVideoStateSnapshot(int state, int reason, long updatedAt) {
            this.state = state;
            this.reason = reason;
            this.updatedAt = updatedAt;
        }
    }

    /**
     * The meeting-end action is checked before the notice filter, so it can stop the service even
     * while the meeting screen is in front; every other action must first pass
     * shouldHandleMeetingNotice.
     */
    private final BroadcastReceiver meetingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if ("co.jaldalio.chatapp_meeting_end".equals(action)) {
                String endedMeetingNumber = intent.getStringExtra("meetingNumber");
                // An end notice needs a non-empty number equal to this service's meeting number;
                // an end for another meeting is ignored.
                if (!TextUtils.isEmpty(endedMeetingNumber) && TextUtils.equals(endedMeetingNumber, meetingNumber)) {
                    // The float window is suppressed and cleared and the session dropped before
                    // stopSelf, so none of this depends on onDestroy.
                    MeetingFloatWindowManager.getInstance().suppressForSessionEnd();
                    MeetingFloatWindowManager.getInstance().clear();
                    MeetingSessionManager.getInstance().clearSession();
                    stopSelf();
                }
                return;
            }
            String eventMeetingNumber = intent.getStringExtra("meetingNumber");
            if (!shouldHandleMeetingNotice(eventMeetingNumber)) {
                return;
            }
            if ("co.jaldalio.chatapp_meeting_host_change".equals(action)) {
                String newHostUserid = intent.getStringExtra("newHostUserid");
                handleHostChangedInFloat(newHostUserid);
                return;
            }
            if ("co.jaldalio.chatapp_meeting_cohost_change".equals(action)) {
                String targetUserid = intent.getStringExtra("targetUserid");
                // The handler treats "CANCEL" as removing the co-host and any other value as
                // setting the target user.
                String cohostAction = intent.getStringExtra("action");
                handleCoHostChangedInFloat(targetUserid, cohostAction);
                return;
            }
            if ("co.jaldalio.chatapp_meeting_mute_setting".equals(action)) {
                boolean mute = intent.getBooleanExtra("mute", false);
                handleMeetingMuteNoticeInFloat(mute);
                return;
            }
            if ("co.jaldalio.chatapp_meeting_ban_video_setting".equals(action)) {
                boolean banVideo = intent.getBooleanExtra("banVideo", false);
                handleMeetingBanVideoNoticeInFloat(banVideo);
                return;
            }
            if ("co.jaldalio.chatapp_meeting_member_removed".equals(action)) {
                String targetUserid = intent.getStringExtra("targetUserid");
                handleMeetingRemovedNoticeInFloat(targetUserid);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The Timer is created here with nothing scheduled; startTheTimer cancels it and schedules
        // a fresh one.
        mTimer = new Timer();
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp_meeting_end");
        filter.addAction("co.jaldalio.chatapp_meeting_host_change");
        filter.addAction("co.jaldalio.chatapp_meeting_cohost_change");
        filter.addAction("co.jaldalio.chatapp_meeting_mute_setting");
        filter.addAction("co.jaldalio.chatapp_meeting_ban_video_setting");
        filter.addAction("co.jaldalio.chatapp_meeting_member_removed");
        // Registered with the local broadcast manager and unregistered in onDestroy, so only
        // in-process broadcasts reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(meetingReceiver, filter);
    }

    /**
     * Starts the service through ContextCompat.startForegroundService. Any exception from the
     * start is logged and swallowed, so the caller gets no signal that the service did not start.
     */
    public static void startCompat(Context context, Intent intent) {
        if (context == null || intent == null) return;
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (Exception e) {
            Log.e("MeetingService", "startCompat failed: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String extraMeetingNumber = intent.getStringExtra(EXTRA_MEETING_NUMBER);
            if (!TextUtils.isEmpty(extraMeetingNumber)) {
                meetingNumber = extraMeetingNumber;
            }
            // Runs for every non-null start intent and before the action is handled, because a
            // service started with startForegroundService must call startForeground soon after
            // starting.
            ensureForegroundNotification();
            String action = intent.getAction();
            // ENABLE attaches the RTC listener, starts a member fetch and refreshes the float
            // window from the current snapshot at once, without waiting for the fetch to answer.
            if (ACTION_ENABLE_RTC_SYNC.equals(action)) {
                attachRtcListener();
                requestMeetingMembers();
                updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
            } else if (ACTION_DISABLE_RTC_SYNC.equals(action)) {
                detachRtcListener();
            } else if (ACTION_REFRESH_FLOAT.equals(action)) {
                requestMeetingMembers();
                updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
            }
            // The value 120 is checked apart from the action, so it can come with any of the three
            // actions. It restarts the seconds counter from zero and fetches members.
            if (intent.getIntExtra("ACTION_CALLING", 0) == 120) {
                startTheTimer();
                requestMeetingMembers();
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed, so a restart always comes with a real intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the cleanup helper reports a language switch, the task removal is passed to the
        // superclass only and the meeting is kept alive.
        if (MeetingProcessCleanupHelper.shouldSkipTaskRemovedForLanguageSwitch()) {
            super.onTaskRemoved(rootIntent);
            return;
        }
        cleanupForTaskRemoved();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops the counter, detaches RTC callbacks, drops prompts, unregisters the receiver and
        // removes the foreground notification. The runtime maps are left as they are.
        super.onDestroy();
        if (mTimer != null) {
            // Timer.cancel stops future runs; a run already in progress can still finish and post
            // one more broadcast.
            mTimer.cancel();
        }
        mSecound = 0;
        detachRtcListener();
        MeetingPermissionPromptManager.getInstance().clearAll();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(meetingReceiver);
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

    /**
     * Called when the task is swiped away. The offline filter and the in-flight flag are reset,
     * then the helper tears the meeting down. The detach here makes the detach in onDestroy a
     * no-op through rtcListenerAttached.
     */
    private void cleanupForTaskRemoved() {
        MeetingPermissionPromptManager.getInstance().clearAll();
        detachRtcListener();
        recentOfflineMembers.clear();
        memberFetchInFlight = false;
        MeetingProcessCleanupHelper.cleanupAfterTaskRemoved(this, meetingNumber);
        stopSelf();
    }

    /**
     * Schedules a task with zero delay and a 1000 ms period, so the first tick runs at once and
     * broadcasts calling_time 1, and after three ticks the session duration is 3.
     */
    private void startTheTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mSecound = 0;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. startForeground is posted to the main looper, and the
                // broadcast goes through the application context rather than the service.
                mSecound += 1;
                MeetingSessionManager.getInstance().setMeetingDurationSeconds(mSecound);
                // The notification is rebuilt each second under the same id; setOnlyAlertOnce
                // stops these repeats from alerting again.
                mainHandler.post(MeetingService.this::ensureForegroundNotification);
                Intent intent = new Intent("co.jaldalio.chatapp_meeting_timer");
                intent.putExtra("calling_time", mSecound);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
            }
        }, 0, 1000);
    }

    private void attachRtcListener() {
        // Makes attachment idempotent, so repeated ENABLE starts do not register the service
        // twice.
        if (rtcListenerAttached) {
            return;
        }
        ((MyApplication) getApplication()).addEventHandler(this);
        rtcListenerAttached = true;
    }

    private void detachRtcListener() {
        if (!rtcListenerAttached) {
            return;
        }
        ((MyApplication) getApplication()).removeEventHandler(this);
        rtcListenerAttached = false;
    }

    // Screen-share streams use uids prefixed with "100".
    private boolean isScreenShareUid(int uid) {
        // For example uid 1004321 gives "1004321" and counts as a screen share. A uid such as 1005
        // also counts, since only the leading digits are compared.
        String value = String.valueOf(uid);
        return value.startsWith("100");
    }

    /**
     * Does nothing without a meeting number or while a fetch is already pending.
     */
    private void requestMeetingMembers() {
        // A dropped call is not retried; the caller relies on a later trigger or on the pending
        // fetch's result.
        if (TextUtils.isEmpty(meetingNumber) || memberFetchInFlight) {
            return;
        }
        memberFetchInFlight = true;
        BaseCommand cmd = new BaseCommand();
        cmd.cmd = "FetchMembers";
        FetchMember data = new FetchMember(meetingNumber);
        cmd.data = data;
        try {
            // The BaseCommand is serialised by Gson and re-parsed as a JSONObject, then emitted on
            // the "meeting" socket event with an ack.
            SocketManager.getInstance().sendMsg("meeting", new JSONObject(gson.toJson(cmd)), new Ack() {
                @Override
                public void call(Object... args) {
                    // Cleared first so that a malformed reply, or an exception while parsing it,
                    // still allows the next fetch.
                    memberFetchInFlight = false;
                    // Only a JSONObject first argument is parsed; any other reply returns without
                    // touching the session or the float window.
                    if (args == null || args.length == 0 || !(args[0] instanceof JSONObject)) {
                        return;
                    }
                    try {
                        FetchMemberResponse response = gson.fromJson(args[0].toString(), FetchMemberResponse.class);
                        // With no member list in the reply, the stored members stay unchanged and
                        // the float window is redrawn from the current snapshot.
                        if (response == null || response.data == null || response.data.members == null) {
                            updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
                            return;
                        }
                        // Order matters. Offline uids are removed first, then runtime state is
                        // merged from the snapshot still holding the previous members, and roles
                        // are stamped before updateMembers replaces that list.
                        List<MeetingMember> members = mergeRuntimeMemberState(filterRecentlyOfflineMembers(response.data.members));
                        MeetingSessionManager sessionManager = MeetingSessionManager.getInstance();
                        syncFetchedRolesToSession(members, sessionManager);
                        sessionManager.updateMembers(members);
                        updateFloatInfoOnly(sessionManager.getSnapshot());
                    } catch (Exception e) {
                        Log.e("MeetingService", "parse meeting members error: " + e.getMessage());
                        updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
                    }
                }
            });
        } catch (Exception e) {
            // A failed send never reaches the ack, so the flag is cleared here to let later
            // fetches through.
            memberFetchInFlight = false;
            Log.e("MeetingService", "requestMeetingMembers error: " + e.getMessage());
        }
    }

    /**
     * Chooses who the float window shows, in this order: the host's own screen share, the local
     * user when alone, a remote screen share, the active speaker, then for a host the first remote
     * member, and for others the host or else the first remote member. Does nothing unless the
     * meeting is active.
     */
    private void updateFloatInfoOnly(MeetingSessionSnapshot snapshot) {
        if (snapshot == null || !snapshot.meetingActive) {
            return;
        }
        MeetingFloatWindowManager.DisplayModel model = new MeetingFloatWindowManager.DisplayModel();
        model.meetingNumber = snapshot.meetingNumber;
        model.meetingName = snapshot.meetingName;
        model.durationSeconds = snapshot.durationSeconds;
        // Starts as false; each branch below sets it for its own case.
        model.showVideo = false;

        boolean isCurrentUserHost = TextUtils.equals(snapshot.localUserId, snapshot.hostUserId);
        // Holds only remote camera members: null entries, the local user and screen-share uids are
        // skipped.
        List<MeetingMember> displayMembers = new ArrayList<>();
        if (snapshot.members != null) {
            for (MeetingMember member : snapshot.members) {
                if (member == null) {
                    continue;
                }
                if (TextUtils.equals(member.userid, snapshot.localUserId)) {
                    continue;
                }
                if (isScreenShareUid(member.agoraUid)) {
                    continue;
                }
                displayMembers.add(member);
            }
        }

        // Only a host who is sharing the screen with a positive share uid sees their own share; a
        // sharing non-host falls through to the branches below.
        if (isCurrentUserHost && snapshot.localScreenSharing && snapshot.localScreenShareUid > 0) {
            model.displayUserId = snapshot.localUserId;
            model.displayName = SharedPrefsHelper.getValue("nickName", "");
            model.displayIcon = SharedPrefsHelper.getValue("icon", "");
            model.backgroundUserId = snapshot.localUserId;
            model.showVideo = true;
            model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_LOCAL_SCREEN;
            model.targetUid = snapshot.localScreenShareUid;
            MeetingFloatWindowManager.getInstance().updateMeetingContent(model, null);
            return;
        }

        // With no remote members the local user is shown, with camera video only if video is
        // enabled and no local screen share is running.
        if (displayMembers.isEmpty()) {
            model.displayUserId = snapshot.localUserId;
            model.displayName = SharedPrefsHelper.getValue("nickName", "");
            model.displayIcon = SharedPrefsHelper.getValue("icon", "");
            model.backgroundUserId = snapshot.localUserId;
            model.showVideo = snapshot.localVideoEnabled && !snapshot.localScreenSharing;
            model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_LOCAL_CAMERA;
            model.targetUid = snapshot.localAgoraUid;
            MeetingFloatWindowManager.getInstance().updateMeetingContent(model, null);
            return;
        }

        int screenShareUid = snapshot.remoteScreenShareUid;
        // A remote share uid equal to this device's own share uid is treated as no remote share,
        // so the local share is not drawn as a remote one.
        if (snapshot.localScreenSharing && screenShareUid == snapshot.localScreenShareUid) {
            screenShareUid = 0;
        }
        if (screenShareUid > 0) {
            // Owner lookup falls back from the uid suffix match to the host member and then to the
            // first remote member; the list is non-empty at this point.
            MeetingMember shareOwner = findScreenOwner(displayMembers, screenShareUid);
            if (shareOwner == null) {
                shareOwner = findHostMember(displayMembers, snapshot.hostUserId);
            }
            if (shareOwner == null && !displayMembers.isEmpty()) {
                shareOwner = displayMembers.get(0);
            }
            if (shareOwner != null) {
                fillModel(model, shareOwner);
            } else if (isCurrentUserHost) {
                model.displayUserId = snapshot.localUserId;
                model.displayName = SharedPrefsHelper.getValue("nickName", "");
                model.displayIcon = SharedPrefsHelper.getValue("icon", "");
                model.backgroundUserId = snapshot.localUserId;
            }
            model.showVideo = true;
            model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_REMOTE_SCREEN;
            model.targetUid = screenShareUid;
            MeetingFloatWindowManager.getInstance().updateMeetingContent(model, null);
            return;
        }

        // Only a remote camera member whose agoraUid equals the active speaker uid counts; a
        // speaking local user or screen share finds no match.
        MeetingMember speakerMember = findActiveSpeaker(displayMembers, snapshot.activeSpeakerUid);
        if (speakerMember != null) {
            fillModel(model, speakerMember);
            model.showVideo = memberHasVideo(speakerMember);
            model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_REMOTE_CAMERA;
            model.targetUid = speakerMember.agoraUid;
            MeetingFloatWindowManager.getInstance().updateMeetingContent(model, null);
            return;
        }

        // With no active speaker, a host sees the first remote member in list order.
        if (isCurrentUserHost) {
            MeetingMember firstVisibleMember = displayMembers.get(0);
            fillModel(model, firstVisibleMember);
            model.showVideo = memberHasVideo(firstVisibleMember);
            model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_REMOTE_CAMERA;
            model.targetUid = firstVisibleMember.agoraUid;
            MeetingFloatWindowManager.getInstance().updateMeetingContent(model, null);
            return;
        }

        // A non-host prefers the host; if the host is not among the remote members, the first
        // remote member is shown.
        MeetingMember hostMember = findHostMember(displayMembers, snapshot.hostUserId);
        if (hostMember != null) {
            fillModel(model, hostMember);
            model.showVideo = memberHasVideo(hostMember);
            model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_REMOTE_CAMERA;
            model.targetUid = hostMember.agoraUid;
        } else {
            MeetingMember firstVisibleMember = displayMembers.get(0);
            fillModel(model, firstVisibleMember);
            model.showVideo = memberHasVideo(firstVisibleMember);
            model.sourceType = MeetingFloatWindowManager.DisplayModel.SOURCE_REMOTE_CAMERA;
            model.targetUid = firstVisibleMember.agoraUid;
        }
        MeetingFloatWindowManager.getInstance().updateMeetingContent(model, null);
    }

    /**
     * Returns false for notices about another meeting or an inactive session. When the top
     * activity is MeetingActivity or MeetingChatActivity and the snapshot marks the meeting UI
     * foreground, it also returns false; with MainActivity on top it returns true.
     */
    private boolean shouldHandleMeetingNotice(String eventMeetingNumber) {
        MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        if (snapshot == null || !snapshot.meetingActive || TextUtils.isEmpty(eventMeetingNumber)
                || !TextUtils.equals(eventMeetingNumber, snapshot.meetingNumber)) {
            return false;
        }
        AppCompatActivity topActivity = MyApplication.getInstance() == null ? null : MyApplication.getInstance().topActivity;
        boolean inMeetingUi = topActivity instanceof MeetingActivity || topActivity instanceof MeetingChatActivity;
        return !inMeetingUi || !snapshot.meetingUiForeground;
    }

    /**
     * False when the local user is the host. Otherwise true when the notice targets the local user
     * or the stored co-host is the local user. Callers read it before overwriting the co-host, so
     * it reflects the previous state.
     */
    private boolean isLocalUserPreviousCoHost(MeetingSessionSnapshot snapshot, String targetUserid) {
        if (snapshot == null || snapshot.meetingInfo == null || !snapshot.meetingActive
                || TextUtils.equals(snapshot.meetingInfo.hostUserid, snapshot.localUserId)) {
            return false;
        }
        return TextUtils.equals(snapshot.localUserId, targetUserid)
                || TextUtils.equals(snapshot.meetingInfo.cohostUserid, snapshot.localUserId);
    }

    /**
     * Works out the co-host after a host change and updates the promoted-host marker in place.
     * Example: host A, co-host B. B becomes host, so the marker becomes B and the co-host is
     * empty. If the host later moves from B to A with no co-host, the marker equals the previous
     * host, so B returns as co-host and the marker is cleared. In any other case the marker is
     * cleared and the previous co-host is kept.
     */
    private String resolveCoHostAfterHostChanged(MeetingSessionSnapshot snapshot, String previousHostUserid,
                                                  String previousCohostUserid, String newHostUserid) {
        if (snapshot == null || snapshot.meetingInfo == null) {
            return "";
        }
        String promotedHostUserid = snapshot.meetingInfo.promotedHostFromCoHostUserid;
        if (TextUtils.equals(previousCohostUserid, newHostUserid)) {
            snapshot.meetingInfo.promotedHostFromCoHostUserid = newHostUserid;
            return "";
        }
        if (TextUtils.equals(promotedHostUserid, previousHostUserid)
                && TextUtils.isEmpty(previousCohostUserid)) {
            snapshot.meetingInfo.promotedHostFromCoHostUserid = "";
            return previousHostUserid;
        }
        snapshot.meetingInfo.promotedHostFromCoHostUserid = "";
        if (TextUtils.equals(previousCohostUserid, newHostUserid)) {
            return "";
        }
        return previousCohostUserid;
    }

    private void handleHostChangedInFloat(String newHostUserid) {
        MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        if (snapshot == null || snapshot.meetingInfo == null || TextUtils.isEmpty(newHostUserid)) {
            return;
        }
        // The previous roles are read before the host is overwritten, because the co-host
        // resolution needs both.
        String oldHostUserid = snapshot.meetingInfo.hostUserid;
        String oldCohostUserid = snapshot.meetingInfo.cohostUserid;
        snapshot.meetingInfo.hostUserid = newHostUserid;
        snapshot.meetingInfo.cohostUserid = resolveCoHostAfterHostChanged(snapshot, oldHostUserid, oldCohostUserid, newHostUserid);
        // Runs after the roles change, so a local user who has just become host is taken out of
        // the muted and video-banned lists before the info is stored.
        clearLocalPrivilegeRestrictionsIfNeeded(snapshot);
        MeetingSessionManager.getInstance().updateMeetingInfo(snapshot.meetingInfo);
        MeetingSessionManager.getInstance().setHostUserId(newHostUserid);
        if (TextUtils.equals(snapshot.localUserId, newHostUserid)) {
            ToastUtil.showCenter(getApplicationContext(), getLocalizedString(R.string.meeting_host_tip));
        }
        // The local role update is provisional; the member fetch then stamps roles from the server
        // list.
        requestMeetingMembers();
    }

    private void handleCoHostChangedInFloat(String targetUserid, String action) {
        MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        if (snapshot == null || snapshot.meetingInfo == null) {
            return;
        }
        // Evaluated before the co-host field changes, so a CANCEL can still tell that the local
        // user held the role.
        boolean wasCoHost = isLocalUserPreviousCoHost(snapshot, targetUserid);
        if (TextUtils.equals("CANCEL", action)) {
            snapshot.meetingInfo.cohostUserid = "";
        } else {
            // A non-CANCEL action with an empty target also clears the co-host.
            snapshot.meetingInfo.cohostUserid = TextUtils.isEmpty(targetUserid) ? "" : targetUserid;
        }
        clearLocalPrivilegeRestrictionsIfNeeded(snapshot);
        MeetingSessionManager.getInstance().updateMeetingInfo(snapshot.meetingInfo);
        if (TextUtils.equals("SET", action) && TextUtils.equals(snapshot.localUserId, targetUserid)) {
            ToastUtil.showCenter(getApplicationContext(), getLocalizedString(R.string.meeting_cohost_tip));
        } else if (TextUtils.equals("CANCEL", action) && wasCoHost) {
            ToastUtil.showCenter(getApplicationContext(), getLocalizedString(R.string.meeting_cohost_cancel_tip));
        }
        requestMeetingMembers();
    }

    /**
     * A forced mute is applied at once and then announced. An unmute is only a request: the mic
     * stays off until the user accepts and onAcceptUnmute runs.
     */
    private void handleMeetingMuteNoticeInFloat(boolean mute) {
        if (mute) {
            applyMuteSettingLocally(true);
            MeetingPermissionPromptManager.getInstance().showMuteForced(meetingNumber, this, this);
        } else {
            MeetingPermissionPromptManager.getInstance().showUnmuteRequest(meetingNumber, this, this);
        }
    }

    /**
     * Same pattern as mute: a ban turns local video off before the prompt, while lifting the ban
     * only asks the user through a prompt.
     */
    private void handleMeetingBanVideoNoticeInFloat(boolean banVideo) {
        if (banVideo) {
            applyBanVideoSettingLocally(true);
            MeetingPermissionPromptManager.getInstance().showBanVideoForced(meetingNumber, this, this);
        } else {
            MeetingPermissionPromptManager.getInstance().showOpenVideoRequest(meetingNumber, this, this);
        }
    }

    private void handleMeetingRemovedNoticeInFloat(String targetUserid) {
        MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        // Removal notices about any other user are ignored.
        if (snapshot == null || !TextUtils.equals(snapshot.localUserId, targetUserid)) {
            return;
        }
        MeetingPermissionPromptManager.getInstance().clearAll();
        leaveMeetingAndCleanup();
        // The toast uses the application context and a 250 ms delay because this service is
        // already stopping.
        mainHandler.postDelayed(() -> ToastUtil.showCenter(MyApplication.getInstance(),
                getLocalizedString(R.string.meeting_member_removed_tip)), 250);
    }

    /**
     * Adds or removes the local user in mutedUserids and then stores the info. A host or co-host
     * is added and at once removed again, so a forced mute leaves a privileged user's mic
     * untouched; only a plain member has the mic turned off.
     */
    private void applyMuteSettingLocally(boolean mute) {
        MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        if (snapshot == null || snapshot.meetingInfo == null || TextUtils.isEmpty(snapshot.localUserId)) {
            return;
        }
        if (snapshot.meetingInfo.mutedUserids == null) {
            snapshot.meetingInfo.mutedUserids = new ArrayList<>();
        }
        if (mute) {
            if (!snapshot.meetingInfo.mutedUserids.contains(snapshot.localUserId)) {
                snapshot.meetingInfo.mutedUserids.add(snapshot.localUserId);
            }
            if (!isLocalUserPrivileged(snapshot)) {
                applyLocalMicRtcState(false);
            } else {
                snapshot.meetingInfo.mutedUserids.remove(snapshot.localUserId);
            }
        } else {
            snapshot.meetingInfo.mutedUserids.remove(snapshot.localUserId);
        }
        MeetingSessionManager.getInstance().updateMeetingInfo(snapshot.meetingInfo);
        updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
    }

    /**
     * Same as the mute path but for banVideoUserids and the camera: a privileged local user is
     * removed again and keeps video, a plain member has the camera turned off.
     */
    private void applyBanVideoSettingLocally(boolean banVideo) {
        MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        if (snapshot == null || snapshot.meetingInfo == null || TextUtils.isEmpty(snapshot.localUserId)) {
            return;
        }
        if (snapshot.meetingInfo.banVideoUserids == null) {
            snapshot.meetingInfo.banVideoUserids = new ArrayList<>();
        }
        if (banVideo) {
            if (!snapshot.meetingInfo.banVideoUserids.contains(snapshot.localUserId)) {
                snapshot.meetingInfo.banVideoUserids.add(snapshot.localUserId);
            }
            if (!isLocalUserPrivileged(snapshot)) {
                applyLocalVideoRtcState(false);
            } else {
                snapshot.meetingInfo.banVideoUserids.remove(snapshot.localUserId);
            }
        } else {
            snapshot.meetingInfo.banVideoUserids.remove(snapshot.localUserId);
        }
        MeetingSessionManager.getInstance().updateMeetingInfo(snapshot.meetingInfo);
        updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
    }

    /**
     * With no engine only the session flag changes. Enabling turns local audio on before unmuting
     * the stream; disabling mutes the stream before turning audio off. An engine exception is
     * logged and the session flag is still updated.
     */
    private void applyLocalMicRtcState(boolean enabled) {
        RtcEngine engine = MyApplication.getInstance().peekRtcEngine();
        if (engine == null) {
            MeetingSessionManager.getInstance().setLocalAudioEnabled(enabled);
            updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
            return;
        }
        try {
            if (enabled) {
                engine.enableLocalAudio(true);
                engine.muteLocalAudioStream(false);
            } else {
                engine.muteLocalAudioStream(true);
                engine.enableLocalAudio(false);
            }
            // The mic choice is passed explicitly; the null camera argument makes the publish
            // options take camera state from the snapshot.
            updateMainChannelPublishOptions(engine, enabled, null);
        } catch (Exception e) {
            Log.e("MeetingService", "applyLocalMicRtcState error: " + e.getMessage());
        }
        MeetingSessionManager.getInstance().setLocalAudioEnabled(enabled);
        updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
    }

    private void applyLocalVideoRtcState(boolean enabled) {
        RtcEngine engine = MyApplication.getInstance().peekRtcEngine();
        if (engine == null) {
            MeetingSessionManager.getInstance().setLocalVideoEnabled(enabled);
            updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
            return;
        }
        try {
            // Local capture and the published stream are set together, both from the same flag.
            engine.enableLocalVideo(enabled);
            engine.muteLocalVideoStream(!enabled);
            updateMainChannelPublishOptions(engine, null, enabled);
        } catch (Exception e) {
            Log.e("MeetingService", "applyLocalVideoRtcState error: " + e.getMessage());
        }
        MeetingSessionManager.getInstance().setLocalVideoEnabled(enabled);
        updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
    }

    /**
     * Rebuilds the main channel's publish options as broadcaster with auto-subscribe on and
     * screen-capture tracks off. A null argument takes the value from the snapshot. The camera is
     * never published during a local screen share: publishCamera true with localScreenSharing true
     * gives false.
     */
    private void updateMainChannelPublishOptions(RtcEngine engine, Boolean publishMic, Boolean publishCamera) {
        if (engine == null) {
            return;
        }
        MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        ChannelMediaOptions options = new ChannelMediaOptions();
        options.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        options.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
        options.autoSubscribeAudio = true;
        options.autoSubscribeVideo = true;
        options.publishScreenCaptureAudio = false;
        options.publishScreenCaptureVideo = false;
        options.publishMicrophoneTrack = publishMic == null ? snapshot.localAudioEnabled : publishMic;
        options.publishCameraTrack = publishCamera == null
                ? snapshot.localVideoEnabled && !snapshot.localScreenSharing
                : (publishCamera && !snapshot.localScreenSharing);
        try {
            engine.updateChannelMediaOptions(options);
        } catch (Exception e) {
            Log.e("MeetingService", "update channel media options error: " + e.getMessage());
        }
    }

    /**
     * Resolves the string through a context wrapped by LanUtil with its target locale; format
     * arguments are used only when some are given.
     */
    private String getLocalizedString(int resId, Object... formatArgs) {
        Context localizedContext = LanUtil.wrap(this, LanUtil.getTargetLocale());
        if (formatArgs == null || formatArgs.length == 0) {
            return localizedContext.getString(resId);
        }
        return localizedContext.getString(resId, formatArgs);
    }

    /**
     * Returns the top activity only if it exists, is not finishing or destroyed, and is not a
     * meeting screen; null tells the prompt manager that no dialog can be shown from here.
     */
    private AppCompatActivity resolveUsableDialogActivity() {
        MyApplication app = MyApplication.getInstance();
        if (app == null) {
            return null;
        }
        AppCompatActivity activity = app.topActivity;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (activity.isDestroyed()) {
            return null;
        }
        if (activity instanceof MeetingActivity || activity instanceof MeetingChatActivity) {
            return null;
        }
        return activity;
    }

    @Override
    public Context getPromptContext() {
        return resolveUsableDialogActivity();
    }

    @Override
    public boolean canShowPrompt() {
        return resolveUsableDialogActivity() != null;
    }

    @Override
    public void onAcceptUnmute() {
        // The local user leaves the muted list before the mic is turned on, so the stored info and
        // the engine state agree.
        applyMuteSettingLocally(false);
        applyLocalMicRtcState(true);
    }

    @Override
    public void onAcceptOpenVideo() {
        // The local user leaves the ban list before the camera is turned on.
        applyBanVideoSettingLocally(false);
        applyLocalVideoRtcState(true);
    }

    /**
     * Uses the same helper as task removal but leaves the offline filter and the in-flight flag
     * untouched; stopSelf then leads to onDestroy.
     */
    private void leaveMeetingAndCleanup() {
        MeetingProcessCleanupHelper.cleanupAfterTaskRemoved(this, meetingNumber);
        stopSelf();
    }

    /**
     * Display name falls back from nickName to userid to agoraUid to an empty string. For example,
     * an empty nickName with userid "u7" shows "u7".
     */
    private void fillModel(MeetingFloatWindowManager.DisplayModel model, MeetingMember member) {
        if (model == null || member == null) {
            return;
        }
        model.displayUserId = member.userid;
        if (!TextUtils.isEmpty(member.nickName)) {
            model.displayName = member.nickName;
        } else if (!TextUtils.isEmpty(member.userid)) {
            model.displayName = member.userid;
        } else if (member.agoraUid > 0) {
            model.displayName = String.valueOf(member.agoraUid);
        } else {
            model.displayName = "";
        }
        model.displayIcon = member.icon;
        model.backgroundUserId = member.userid;
    }

    /**
     * A null notification skips startForeground. A failure of the call is logged, and the service
     * keeps running with whatever notification state it had.
     */
    private void ensureForegroundNotification() {
        Notification notification = buildForegroundNotification();
        if (notification == null) {
            return;
        }
        try {
            startForeground(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            Log.e("MeetingService", "startForeground failed: " + e.getMessage());
        }
    }

    private Notification buildForegroundNotification() {
        createForegroundChannelIfNeeded();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // MainActivity reads this extra to tell that it was opened from the meeting notification.
        intent.putExtra("openMeetingFromNotification", true);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent on every rebuild and refreshes its extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        String title = getString(R.string.meeting_service_notify_title);
        // The content line never includes the duration, so the per-second rebuilds show the same
        // text.
        String content = resolveForegroundContentText();
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setColor(ContextCompat.getColor(this, R.color.bottom_tab_nomal_text_color))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
    }

    /**
     * Uses the meeting name if set, then the meeting number, then the default text; a missing
     * snapshot also gives the default.
     */
    private String resolveForegroundContentText() {
        MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        if (snapshot == null) {
            return getString(R.string.meeting_service_notify_content_default);
        }
        if (!TextUtils.isEmpty(snapshot.meetingName)) {
            return getString(R.string.meeting_service_notify_content_name, snapshot.meetingName);
        }
        if (!TextUtils.isEmpty(snapshot.meetingNumber)) {
            return getString(R.string.meeting_service_notify_content_number, snapshot.meetingNumber);
        }
        return getString(R.string.meeting_service_notify_content_default);
    }

    /**
     * Creates a silent channel with no sound, vibration, lights or badge. It returns as soon as
     * the channel exists, so settings changed here do not reach a channel created earlier.
     */
    private void createForegroundChannelIfNeeded() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null || notificationManager.getNotificationChannel(CHANNEL_ID) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Meeting", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setShowBadge(false);
        notificationManager.createNotificationChannel(channel);
    }

    private boolean memberHasVideo(MeetingMember member) {
        // A member counts as having video if either the hasVideo flag is set or cameraStatus is 1.
        return member != null && (member.hasVideo || member.cameraStatus == 1);
    }

    /**
     * Merges fetched members with the previous snapshot, matched by userid, and changes the
     * fetched objects in place. Missing agoraUid (0), nickName and icon are filled from the
     * runtime copy; camera, video and speaking state always come from the runtime copy. Unmatched
     * members keep server values, and every member then gets its mic state merged.
     */
    private List<MeetingMember> mergeRuntimeMemberState(List<MeetingMember> members) {
        List<MeetingMember> result = new ArrayList<>();
        if (members == null) {
            return result;
        }
        MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        Map<String, MeetingMember> runtimeMemberMap = new HashMap<>();
        // Members with an empty userid cannot be matched, so they are not put in the lookup map.
        if (snapshot.members != null) {
            for (MeetingMember member : snapshot.members) {
                if (member == null || TextUtils.isEmpty(member.userid)) {
                    continue;
                }
                runtimeMemberMap.put(member.userid, member);
            }
        }

        for (MeetingMember member : members) {
            if (member == null) {
                continue;
            }
            MeetingMember runtimeMember = runtimeMemberMap.get(member.userid);
            if (runtimeMember != null) {
                if (member.agoraUid == 0) {
                    member.agoraUid = runtimeMember.agoraUid;
                }
                if (TextUtils.isEmpty(member.nickName)) {
                    member.nickName = runtimeMember.nickName;
                }
                if (TextUtils.isEmpty(member.icon)) {
                    member.icon = runtimeMember.icon;
                }
                member.cameraStatus = runtimeMember.cameraStatus;
                member.hasVideo = runtimeMember.hasVideo;
                member.isSpeaking = runtimeMember.isSpeaking;
            }
            applyMergedMicRuntimeState(member, snapshot);
            result.add(member);
        }
        return result;
    }

    /**
     * Host: the first fetched member flagged isHost wins; if none is flagged, the previous host is
     * kept. Co-host: always taken from the fetched list, so a list with no co-host clears the
     * stored one. Every member is then stamped with one role.
     */
    private void syncFetchedRolesToSession(List<MeetingMember> members, MeetingSessionManager sessionManager) {
        if (members == null || sessionManager == null) {
            return;
        }
        MeetingSessionSnapshot snapshot = sessionManager.getSnapshot();
        String oldHostUserId = snapshot == null ? "" : snapshot.hostUserId;
        // For the fallback, meetingInfo.hostUserid takes precedence over the snapshot's separate
        // hostUserId.
        if (snapshot != null && snapshot.meetingInfo != null && !TextUtils.isEmpty(snapshot.meetingInfo.hostUserid)) {
            oldHostUserId = snapshot.meetingInfo.hostUserid;
        }
        String hostUserId = resolveFetchedHostUserId(members);
        if (!TextUtils.isEmpty(hostUserId)) {
            sessionManager.setHostUserId(hostUserId);
            if (snapshot != null && snapshot.meetingInfo != null &&
                    !TextUtils.equals(snapshot.meetingInfo.hostUserid, hostUserId)) {
                snapshot.meetingInfo.hostUserid = hostUserId;
                sessionManager.updateMeetingInfo(snapshot.meetingInfo);
            }
        } else {
            hostUserId = oldHostUserId;
        }

        String coHostUserId = snapshot != null && snapshot.meetingInfo != null ? snapshot.meetingInfo.cohostUserid : "";
        String fetchedCoHostUserId = resolveFetchedCoHostUserId(members);
        if (snapshot != null && snapshot.meetingInfo != null) {
            if (!TextUtils.equals(snapshot.meetingInfo.cohostUserid, fetchedCoHostUserId)) {
                snapshot.meetingInfo.cohostUserid = fetchedCoHostUserId;
                sessionManager.updateMeetingInfo(snapshot.meetingInfo);
            }
            clearLocalPrivilegeRestrictionsIfNeeded(snapshot);
            coHostUserId = fetchedCoHostUserId;
        }

        for (MeetingMember member : members) {
            if (member == null) {
                continue;
            }
            // A member the server flagged isHost stays host even when a different hostUserId was
            // chosen, so two members can both end up with ROLE_HOST.
            if (TextUtils.equals(hostUserId, member.userid) || member.isHost) {
                member.isHost = true;
                member.isCoHost = false;
                member.role = MeetingMember.ROLE_HOST;
            } else if (!TextUtils.isEmpty(coHostUserId) && TextUtils.equals(coHostUserId, member.userid)) {
                member.isHost = false;
                member.isCoHost = true;
                member.role = MeetingMember.ROLE_COHOST;
            } else {
                member.isHost = false;
                member.isCoHost = false;
                member.role = MeetingMember.ROLE_MEMBER;
            }
        }
    }

    /**
     * Returns the userid of the first member flagged isHost with a non-empty userid, or an empty
     * string.
     */
    private String resolveFetchedHostUserId(List<MeetingMember> members) {
        if (members == null) {
            return "";
        }
        for (MeetingMember member : members) {
            if (member != null && member.isHost && !TextUtils.isEmpty(member.userid)) {
                return member.userid;
            }
        }
        return "";
    }

    /**
     * A member flagged both host and co-host is skipped; returns the first pure co-host's userid
     * or an empty string.
     */
    private String resolveFetchedCoHostUserId(List<MeetingMember> members) {
        if (members == null) {
            return "";
        }
        for (MeetingMember member : members) {
            if (member != null && member.isCoHost && !member.isHost && !TextUtils.isEmpty(member.userid)) {
                return member.userid;
            }
        }
        return "";
    }

    /**
     * True only when the local user id is non-empty and equals the stored host or co-host.
     */
    private boolean isLocalUserPrivileged(MeetingSessionSnapshot snapshot) {
        return snapshot != null && snapshot.meetingInfo != null && !TextUtils.isEmpty(snapshot.localUserId) &&
                (TextUtils.equals(snapshot.meetingInfo.hostUserid, snapshot.localUserId)
                        || TextUtils.equals(snapshot.meetingInfo.cohostUserid, snapshot.localUserId));
    }

    /**
     * Removes a privileged local user from the muted and video-banned lists in place; the caller
     * then stores the info through updateMeetingInfo.
     */
    private void clearLocalPrivilegeRestrictionsIfNeeded(MeetingSessionSnapshot snapshot) {
        if (snapshot == null || snapshot.meetingInfo == null || TextUtils.isEmpty(snapshot.localUserId)) {
            return;
        }
        if (isLocalUserPrivileged(snapshot)) {
            if (snapshot.meetingInfo.mutedUserids != null) {
                snapshot.meetingInfo.mutedUserids.remove(snapshot.localUserId);
            }
            if (snapshot.meetingInfo.banVideoUserids != null) {
                snapshot.meetingInfo.banVideoUserids.remove(snapshot.localUserId);
            }
        }
    }

    /**
     * The local member's mic comes from localAudioEnabled. A remote member's mic comes from the
     * runtime map only when its agoraUid is positive and recorded; otherwise the server value is
     * kept.
     */
    private void applyMergedMicRuntimeState(MeetingMember member, MeetingSessionSnapshot snapshot) {
        if (member == null || snapshot == null) {
            return;
        }
        if (TextUtils.equals(member.userid, snapshot.localUserId)) {
            member.micStatus = snapshot.localAudioEnabled ? 1 : 0;
            return;
        }
        if (member.agoraUid > 0 && remoteMicRuntimeStates.containsKey(member.agoraUid)) {
            member.micStatus = remoteMicRuntimeStates.get(member.agoraUid);
        }
    }

    // A screen-share uid ends with the owner's agora uid.
    private MeetingMember findScreenOwner(List<MeetingMember> members, int screenUid) {
        // For example, share uid 1004321 matches a member with agoraUid 4321. The first member in
        // list order whose decimal uid is a suffix wins.
        if (members == null || screenUid <= 0) {
            return null;
        }
        String uidString = String.valueOf(screenUid);
        for (MeetingMember member : members) {
            if (member == null) {
                continue;
            }
            if (uidString.endsWith(String.valueOf(member.agoraUid))) {
                return member;
            }
        }
        return null;
    }

    /**
     * Needs an exact agoraUid match; a uid of 0 or below means no speaker.
     */
    private MeetingMember findActiveSpeaker(List<MeetingMember> members, int activeSpeakerUid) {
        if (members == null || activeSpeakerUid <= 0) {
            return null;
        }
        for (MeetingMember member : members) {
            if (member != null && member.agoraUid == activeSpeakerUid) {
                return member;
            }
        }
        return null;
    }

    /**
     * Matches by userid; an empty host id returns null without scanning.
     */
    private MeetingMember findHostMember(List<MeetingMember> members, String hostUserId) {
        if (members == null || TextUtils.isEmpty(hostUserId)) {
            return null;
        }
        for (MeetingMember member : members) {
            if (member != null && TextUtils.equals(member.userid, hostUserId)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Prunes expired entries first. When nothing needs filtering it returns the same list, null
     * entries included; otherwise a new list without null or recently offline members. Example:
     * uid 55 goes offline at t; a reply at t+3000 drops it, and one at t+6000 keeps it.
     */
    private List<MeetingMember> filterRecentlyOfflineMembers(List<MeetingMember> members) {
        cleanupExpiredOfflineMembers();
        if (members == null || members.isEmpty() || recentOfflineMembers.isEmpty()) {
            return members == null ? new ArrayList<>() : members;
        }
        List<MeetingMember> filtered = new ArrayList<>();
        for (MeetingMember member : members) {
            if (member == null) {
                continue;
            }
            if (recentOfflineMembers.containsKey(member.agoraUid)) {
                continue;
            }
            filtered.add(member);
        }
        return filtered;
    }

    /**
     * Uses System.currentTimeMillis, the same clock as onUserOffline. The comparison is strict, so
     * an entry exactly 5000 ms old is kept.
     */
    private void cleanupExpiredOfflineMembers() {
        if (recentOfflineMembers.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<Integer, Long>> iterator = recentOfflineMembers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Long> entry = iterator.next();
            if (now - entry.getValue() > OFFLINE_FILTER_WINDOW_MS) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Records the local uid on the main looper instead of the RTC callback thread.
        mainHandler.post(() -> MeetingSessionManager.getInstance().setJoinedChannel(uid));
    }

    @Override
    public void onError(int err) {
    }

    @Override
    public void onExtraCallback(int type, Object... data) {
    }

    @Override
    public void onWarning(int warn) {
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onLocalVideoEvent(Constants.VideoSourceType sourceType, int videoEvent) {
    }

    @Override
    public void onUserJoined(int uid) {
        mainHandler.post(() -> {
            // A user who rejoins is removed from the offline map at once, so the next fetch does
            // not drop them.
            recentOfflineMembers.remove(uid);
            // Only a real member joining triggers a fetch; a new screen share only redraws the
            // float window.
            if (!isScreenShareUid(uid)) {
                requestMeetingMembers();
            } else {
                updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
            }
        });
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    @Override
    public void onUserMuteAudio(int uid, boolean mute) {
        mainHandler.post(() -> {
            // Stored as 0 when muted and 1 when unmuted, and the session is told the opposite of
            // mute.
            remoteMicRuntimeStates.put(uid, mute ? 0 : 1);
            MeetingSessionManager.getInstance().updateMemberAudioState(uid, !mute);
            updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
        });
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        mainHandler.post(() -> {
            // A null result means the state change says nothing about muting, and nothing is
            // updated.
            Boolean muted = resolveRemoteAudioMuteState(state, reason);
            if (muted == null) {
                return;
            }
            remoteMicRuntimeStates.put(uid, muted ? 0 : 1);
            MeetingSessionManager.getInstance().updateMemberAudioState(uid, !muted);
            updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
        });
    }

    /**
     * Unmuted cases are tested first, so a decoding or starting state gives false whatever the
     * reason. A stopped state or a remote-muted or remote-offline reason gives true; any other
     * combination gives null.
     */
    private Boolean resolveRemoteAudioMuteState(int state, int reason) {
        if (state == Constants.REMOTE_AUDIO_STATE_DECODING
                || state == Constants.REMOTE_AUDIO_STATE_STARTING
                || reason == Constants.REMOTE_AUDIO_REASON_REMOTE_UNMUTED) {
            return false;
        }
        if (state == Constants.REMOTE_AUDIO_STATE_STOPPED
                || reason == Constants.REMOTE_AUDIO_REASON_REMOTE_MUTED
                || reason == Constants.REMOTE_AUDIO_REASON_REMOTE_OFFLINE) {
            return true;
        }
        return null;
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
    }

    @Override
    public void onUserMuteVideo(int uid, boolean mute) {
        mainHandler.post(() -> {
            // Clearing the debounce entry lets the next video state callback for this uid through
            // even if it repeats the last one.
            remoteVideoStateSnapshots.remove(uid);
            // For a screen-share uid, mute ends the remote share and unmute starts it; member
            // state is not touched.
            if (isScreenShareUid(uid)) {
                if (mute) {
                    MeetingSessionManager.getInstance().updateRemoteScreenShare(uid, false);
                } else {
                    MeetingSessionManager.getInstance().updateRemoteScreenShare(uid, true);
                }
                updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
                return;
            }
            MeetingSessionManager.getInstance().updateMemberVideoState(uid, !mute);
            requestMeetingMembers();
            updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
        });
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        mainHandler.post(() -> {
            // Only a redraw follows; the session is not changed by this callback.
            if (shouldDebounceRemoteVideoState(uid, state, reason)) {
                return;
            }
            updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
        });
    }

    /**
     * Suppressed events do not refresh the timestamp. With identical events at 0, 500 and 1000 ms,
     * the first is accepted, the second suppressed and the third accepted, since 1000 − 0 ≥ 800.
     * elapsedRealtime is monotonic, so clock changes do not affect it.
     */
    private boolean shouldDebounceRemoteVideoState(int uid, int state, int reason) {
        long now = SystemClock.elapsedRealtime();
        RemoteVideoStateSnapshot previous = remoteVideoStateSnapshots.get(uid);
        if (previous != null
                && previous.state == state
                && previous.reason == reason
                && now - previous.updatedAt < REMOTE_VIDEO_STATE_DEBOUNCE_MS) {
            return true;
        }
        remoteVideoStateSnapshots.put(uid, new RemoteVideoStateSnapshot(state, reason, now));
        return false;
    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType sourceType, int state, int error) {
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    @Override
    public void onActiveSpeaker(int uid) {
        mainHandler.post(() -> {
            // The speaker uid is stored even when it is local or a screen share;
            // updateFloatInfoOnly then ignores uids that match no remote member.
            MeetingSessionManager.getInstance().setActiveSpeakerUid(uid);
            updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
        });
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        mainHandler.post(() -> {
            // The offline time is recorded before the fetch below, so the fetch's reply drops this
            // uid even if the server still lists it.
            recentOfflineMembers.put(uid, System.currentTimeMillis());
            // The mic and video runtime entries go too, so a later user with the same uid starts
            // from fresh state.
            remoteMicRuntimeStates.remove(uid);
            remoteVideoStateSnapshots.remove(uid);
            if (isScreenShareUid(uid)) {
                MeetingSessionManager.getInstance().updateRemoteScreenShare(uid, false);
                updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
                return;
            }
            // The member is removed from the session at once instead of waiting for the fetch,
            // then the fetch reconciles the rest of the list.
            MeetingSessionManager.getInstance().removeMemberByAgoraUid(uid);
            requestMeetingMembers();
            updateFloatInfoOnly(MeetingSessionManager.getInstance().getSnapshot());
        });
    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
    }
}
