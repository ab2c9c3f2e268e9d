package co.jaldalio.chatapp.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Guards against repeated taps: check returns true when the same key was accepted less than the
 * interval ago, and the caller then ignores the tap.
 */
public class AntiShake {

    private static final long DEFAULT_INTERVAL_MS = 1000L;
    private static final Map<Object, Long> LAST_ACCEPTED = new WeakHashMap<>();
    // A view id is boxed anew on each tap, so a weak map would lose it at the next GC.
    private static final Map<Object, Long> LAST_ACCEPTED_IDS = new HashMap<>();

    private AntiShake() {
    }

    public static boolean check(Object key) {
        return check(DEFAULT_INTERVAL_MS, key);
    }

    /**
     * For example, with 500 ms a second tap 300 ms after the first returns true, one 600 ms after
     * it returns false. A repeated tap does not restart the interval.
     */
    public static synchronized boolean check(long intervalMs, Object key) {
        Object k = key == null ? AntiShake.class : key;
        long now = SystemClock.elapsedRealtime();
        Map<Object, Long> accepted = k instanceof Number ? LAST_ACCEPTED_IDS : LAST_ACCEPTED;
        Long last = accepted.get(k);
        if (last != null && now - last < intervalMs) {
            return true;
        }
        accepted.put(k, now);
        return false;
    }
}
