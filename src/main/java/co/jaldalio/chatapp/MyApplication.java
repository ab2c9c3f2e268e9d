/*
 * Holds the process-wide state that screens and services share: the top activity, a database
 * session for the logged-in account, the call flags and one Agora RtcEngine. onCreate publishes
 * the instance, sets up logging and language, registers the lifecycle callbacks and opens the
 * database when a login is stored. Database access goes through synchronized methods that open a
 * file named after the stored userId, hand out its session and close it again. The engine is
 * created lazily by rtcEngine(), and its single event handler passes each callback on to every
 * DuringCallEventHandler registered through addEventHandler. The lifecycle callbacks count started
 * activities to notice a return from the background, and may then put the lock screen on top.
 */
package co.jaldalio.chatapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import co.jaldalio.chatapp.activity.AppLockActivity;
import co.jaldalio.chatapp.activity.LoginActivity;
import co.jaldalio.chatapp.activity.SplashActivityNew;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.greendao.DaoMaster;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.LanUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.greendao.database.Database;

/**
 * Application: keeps the top activity, the per-user greenDAO session, the call state shared by
 * the call screens and services, and the one Agora engine they all use.
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";

    /**
     * Null until onCreate runs, so getInstance callers such as the storage path helpers must not
     * run before the Application is created.
     */
    private static MyApplication instance;

    /** Ids for call notices; starts above the fixed notification ids used by the services. */
    public static int notificationId = 3000;

    /** Set by the lifecycle callbacks and by the base activities on resume. */
    public AppCompatActivity topActivity;
    /** 1 while the user is sent to an outside picker or camera, so coming back does not lock. */
    public int APP_FOREGROUND = 0;
    public EngineConfig mEngineConfig = new EngineConfig();
    public boolean showFloat;
    public boolean fromNotification;
    public boolean googlepush;
    public boolean isGroupVideoOpen;
    public boolean isGroupVideoMute;

    /**
     * These four fields are set together by iniGreenDao and cleared together by closeDb, so either
     * all describe one open database or all are null.
     */
    private DaoMaster.DevOpenHelper mHelper;
    private Database mDatabase;
    private DaoSession mDaoSession;
    /**
     * File name of the open database, compared by iniGreenDao to decide whether the current
     * session can be kept.
     */
    private String mDbName;

    private RtcEngine mRtcEngine;
    /**
     * Engine callbacks iterate over a snapshot, so a handler may add or remove itself during a
     * callback without a ConcurrentModificationException.
     */
    private final List<DuringCallEventHandler> mCallHandlers = new CopyOnWriteArrayList<>();

    /**
     * Number of activities between onStart and onStop; zero means no screen of the app is visible.
     */
    private int startedActivities;
    /**
     * Set when the count drops to zero and consumed by the next first start, so the lock check
     * runs once per return from the background.
     */
    private boolean wentToBackground;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other start-up step, so getInstance is already non-null for them.
        instance = this;
        // Logging is off when APIService.RELEASE is true and fully on otherwise.
        XLog.init(APIService.RELEASE ? LogLevel.NONE : LogLevel.ALL);
        LanUtil.init(this);
        // Registered before any activity starts, so the started-activity count begins at zero.
        registerActivityLifecycleCallbacks(new TopActivityCallbacks());
        // A stored login opens its database at once, so the first screen can query it.
        if (SharedPrefsHelper.getValue("isLogin", false)
                && !TextUtils.isEmpty(SharedPrefsHelper.getValue("userId", ""))) {
            iniGreenDao();
        }
    }

    public AppCompatActivity getTopActivity() {
        return topActivity;
    }

    /**
     * Opens the database of the stored userId, one file per account. Calling it again for the
     * same account while the database is open keeps the current session.
     */
    public synchronized void iniGreenDao() {
        String userId = SharedPrefsHelper.getValue("userId", "");
        // For example, userId "42" gives "chat_42.db", and an empty userId gives "chat.db".
        String name = TextUtils.isEmpty(userId) ? "chat.db" : "chat_" + userId + ".db";
        // All four checks must hold to reuse the session; if the database was closed elsewhere,
        // the file is opened again.
        if (mDaoSession != null && name.equals(mDbName) && mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        // Closing first means that switching accounts releases the previous file's helper and
        // session before the new file is opened.
        closeDb();
        mHelper = new DaoMaster.DevOpenHelper(this, name);
        // Creates the file on first use; greenDAO's DevOpenHelper drops and recreates all tables
        // when the schema version changes.
        mDatabase = mHelper.getWritableDb();
        mDaoSession = new DaoMaster(mDatabase).newSession();
        mDbName = name;
    }

    /**
     * Null before iniGreenDao and after the database was closed, so callers know to open it.
     */
    public synchronized DaoSession getDaoSession() {
        // The database may have been closed outside closeDb, so the stale session is dropped and
        // the caller gets null instead of a session over a closed database.
        if (mDatabase != null && !mDatabase.isOpen()) {
            mDaoSession = null;
        }
        return mDaoSession;
    }

    /**
     * May return null, or a database that has already been closed.
     */
    public synchronized Database getDatabase() {
        return mDatabase;
    }

    /**
     * Safe to call when nothing is open. The session's cached entities are cleared first, then the
     * helper and any still-open database are closed, and every field is reset so the next
     * iniGreenDao opens the file afresh.
     */
    public synchronized void closeDb() {
        if (mDaoSession != null) {
            mDaoSession.clear();
        }
        if (mHelper != null) {
            mHelper.close();
        }
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
        }
        mHelper = null;
        mDatabase = null;
        mDaoSession = null;
        mDbName = null;
    }

    /**
     * The shared engine, created on first use. Returns null when the engine cannot be created,
     * for example without the native library.
     */
    public synchronized RtcEngine rtcEngine() {
        // The synchronized method makes sure concurrent first callers create only one engine.
        if (mRtcEngine == null) {
            try {
                RtcEngineConfig config = new RtcEngineConfig();
                config.mContext = getApplicationContext();
                config.mAppId = agoraAppId();
                config.mEventHandler = mEngineEventHandler;
                mRtcEngine = RtcEngine.create(config);
            } catch (Throwable e) {
                Log.e(TAG, "RtcEngine create failed: " + e);
                mRtcEngine = null;
            }
        }
        return mRtcEngine;
    }

    /** The engine if one was created, without creating it. */
    public synchronized RtcEngine peekRtcEngine() {
        return mRtcEngine;
    }

    /**
     * The field is cleared before the static destroy, so a later rtcEngine() call builds a new
     * engine instead of returning the destroyed one.
     */
    public synchronized void destroyRtcEngine() {
        if (mRtcEngine != null) {
            mRtcEngine = null;
            RtcEngine.destroy();
        }
    }

    /**
     * Null and duplicate handlers are ignored, so each registered handler receives each callback
     * once.
     */
    public void addEventHandler(DuringCallEventHandler handler) {
        if (handler != null && !mCallHandlers.contains(handler)) {
            mCallHandlers.add(handler);
        }
    }

    public void removeEventHandler(DuringCallEventHandler handler) {
        // Removing a handler that was never added changes nothing.
        mCallHandlers.remove(handler);
    }

    private String agoraAppId() {
        // The app id is looked up by resource name at run time; 0 means there is no such string,
        // and the id is then empty.
        int id = getResources().getIdentifier("agora_app_id", "string", getPackageName());
        return id == 0 ? "" : getString(id);
    }

    /** Forwards every engine callback to the registered call screens and services. */
    private final IRtcEngineEventHandler mEngineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (DuringCallEventHandler h : mCallHandlers) h.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // The elapsed time is not passed on to the handlers for this event.
            for (DuringCallEventHandler h : mCallHandlers) h.onUserJoined(uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (DuringCallEventHandler h : mCallHandlers) h.onUserOffline(uid, reason);
        }

        @Override
        public void onUserInfoUpdated(int uid, UserInfo userInfo) {
            for (DuringCallEventHandler h : mCallHandlers) h.onUserInfoUpdated(uid, userInfo);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (DuringCallEventHandler h : mCallHandlers) h.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }

        @Override
        public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
            for (DuringCallEventHandler h : mCallHandlers) h.onLocalVideoStateChanged(source, state, error);
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            for (DuringCallEventHandler h : mCallHandlers) h.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            for (DuringCallEventHandler h : mCallHandlers) h.onRemoteAudioStateChanged(uid, state, reason, elapsed);
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            for (DuringCallEventHandler h : mCallHandlers) h.onUserMuteVideo(uid, muted);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            for (DuringCallEventHandler h : mCallHandlers) h.onUserMuteAudio(uid, muted);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            for (DuringCallEventHandler h : mCallHandlers) h.onConnectionStateChanged(state, reason);
        }

        @Override
        public void onConnectionLost() {
            for (DuringCallEventHandler h : mCallHandlers) h.onConnectionLost();
        }

        @Override
        public void onError(int err) {
            for (DuringCallEventHandler h : mCallHandlers) h.onError(err);
        }

        @Override
        public void onActiveSpeaker(int uid) {
            for (DuringCallEventHandler h : mCallHandlers) h.onActiveSpeaker(uid);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            for (DuringCallEventHandler h : mCallHandlers) h.onAudioVolumeIndication(speakers, totalVolume);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            for (DuringCallEventHandler h : mCallHandlers) h.onNetworkQuality(uid, txQuality, rxQuality);
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            for (DuringCallEventHandler h : mCallHandlers) h.onRemoteAudioStats(stats);
        }
    };

    /**
     * Keeps topActivity on the resumed screen, and shows the gesture lock when a logged-in app
     * with the lock on comes back from the background (not after an outside picker).
     */
    private class TopActivityCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // When moving between screens, the new activity starts before the old one stops (count
            // 1 → 2 → 1), so the count reaches 0 only when the app is really hidden. The next
            // start then sees 1 with the flag set.
            startedActivities++;
            if (startedActivities == 1 && wentToBackground) {
                wentToBackground = false;
                // The flag is cleared even when no lock is shown, so coming back from a picker
                // (APP_FOREGROUND 1) does not cause a lock on a later start.
                if (APP_FOREGROUND == 0 && needsLock(activity)) {
                    // Started from the activity that is coming to the front, so the lock screen
                    // opens on top of it.
                    activity.startActivity(new Intent(activity, AppLockActivity.class));
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Activities that are not AppCompatActivity leave the previous value in place.
            if (activity instanceof AppCompatActivity) {
                topActivity = (AppCompatActivity) activity;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            // Clamping keeps the count from going below zero if a stop arrives without a matching
            // start.
            if (startedActivities <= 0) {
                startedActivities = 0;
                wentToBackground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed activity is the tracked one, so a newer top activity
            // is not lost.
            if (topActivity == activity) {
                topActivity = null;
            }
        }

        private boolean needsLock(Activity activity) {
            // The lock, splash and login screens never trigger the lock, so the lock never opens
            // over itself or before a login.
            if (activity instanceof AppLockActivity || activity instanceof SplashActivityNew
                    || activity instanceof LoginActivity) {
                return false;
            }
            // All three must hold: logged in, lock switched on, and a non-empty stored pattern.
            return SharedPrefsHelper.getValue("isLogin", false)
                    && SharedPrefsHelper.getValue("guesture_lock", false)
                    && !TextUtils.isEmpty(SharedPrefsHelper.getValue("guesturepsw", ""));
        }
    }
}
