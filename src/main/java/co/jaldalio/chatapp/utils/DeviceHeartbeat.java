package co.jaldalio.chatapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.model.DeviceHeartbeatModel;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

/**
 * Tells the server every so often that this device is still signed in, from the socket's start
 * until the session ends. The server's answer sets the next interval (heartbeatSeconds).
 */
public final class DeviceHeartbeat {

    private static final String TAG = "DeviceHeartbeat";
    private static final long DEFAULT_INTERVAL_MS = 60_000L;
    private static final long MIN_INTERVAL_MS = 10_000L;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static long intervalMs = DEFAULT_INTERVAL_MS;
    private static boolean running;

    private static final Runnable BEAT = DeviceHeartbeat::beat;

    private DeviceHeartbeat() {
    }

    /** Sends one beat now and keeps beating; a second start restarts the schedule. */
    public static void start() {
        HANDLER.post(() -> {
            running = true;
            HANDLER.removeCallbacks(BEAT);
            beat();
        });
    }

    public static void stop() {
        HANDLER.post(() -> {
            running = false;
            HANDLER.removeCallbacks(BEAT);
        });
    }

    private static void beat() {
        // Signed out (no session token): there is no session left to keep alive.
        if (!running || TextUtils.isEmpty(SharedPrefsHelper.getValue("token", ""))) {
            running = false;
            return;
        }
        APIService.deviceHeartbeat(new Observer<DeviceHeartbeatModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.w(TAG, "heartbeat failed", e);
                schedule();
            }

            @Override
            public void onNext(DeviceHeartbeatModel model) {
                if (model != null && model.isCode() && model.data != null && model.data.heartbeatSeconds > 0) {
                    intervalMs = Math.max(MIN_INTERVAL_MS, model.data.heartbeatSeconds * 1000L);
                }
                schedule();
            }
        });
    }

    private static void schedule() {
        HANDLER.removeCallbacks(BEAT);
        if (running) {
            HANDLER.postDelayed(BEAT, intervalMs);
        }
    }
}
