package co.jaldalio.chatapp.utils;

import android.os.CountDownTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the running list-row countdowns by id, so a row's timer can be stopped by id and all of
 * them when the screen goes away.
 */
public class CountdownManager {

    private static final CountdownManager INSTANCE = new CountdownManager();
    private final Map<String, CountDownTimer> timers = new HashMap<>();

    private CountdownManager() {
    }

    public static CountdownManager getManager() {
        return INSTANCE;
    }

    /** A timer already held under the id is cancelled and replaced. */
    public synchronized void addCountDownTimer(String id, CountDownTimer timer) {
        if (id == null || timer == null) {
            return;
        }
        CountDownTimer old = timers.put(id, timer);
        if (old != null && old != timer) {
            old.cancel();
        }
    }

    public synchronized void cancelTimer(String id) {
        if (id == null) {
            return;
        }
        CountDownTimer timer = timers.remove(id);
        if (timer != null) {
            timer.cancel();
        }
    }

    public synchronized void cancelAllTimers() {
        for (CountDownTimer timer : timers.values()) {
            timer.cancel();
        }
        timers.clear();
    }
}
