/*
 * Schedules tasks on a shared pool of twice the processor count. A task with a serial name goes
 * instead to a single-thread scheduler, which is created the first time that name is seen and
 * reused afterwards.
 */
package co.jaldalio.chatapp.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the main thread. A task may wait a delay first, and tasks that share a non-empty
 * serial run one after another in submission order.
 */
public final class BackgroundExecutor {

    private static final String TAG = "BackgroundExecutor";
    private static final ScheduledExecutorService POOL =
            Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors());
    /**
     * The map is guarded by its own lock, since execute may be called from several threads at
     * once.
     */
    private static final Map<String, ScheduledExecutorService> SERIALS = new HashMap<>();

    private BackgroundExecutor() {
    }

    public static void execute(Task task) {
        ScheduledExecutorService executor = POOL;
        if (!TextUtils.isEmpty(task.serial)) {
            synchronized (SERIALS) {
                executor = SERIALS.get(task.serial);
                if (executor == null) {
                    executor = Executors.newSingleThreadScheduledExecutor();
                    SERIALS.put(task.serial, executor);
                }
            }
        }
        // A negative delay is clamped to 0. A single-thread scheduler runs tasks by due time and
        // breaks ties in submission order, so same-serial tasks with equal delays keep their
        // order, while a later task with a shorter delay can run first.
        executor.schedule(task::run, Math.max(0L, task.delayMs), TimeUnit.MILLISECONDS);
    }

    public abstract static class Task {
        final String id;
        final long delayMs;
        final String serial;

        public Task(String id, long delayMs, String serial) {
            this.id = id;
            this.delayMs = delayMs;
            this.serial = serial;
        }

        public abstract void execute();

        /**
         * Catches every Throwable so a failing task is logged with its id, instead of the error
         * being held unseen in the future that schedule returns.
         */
        private void run() {
            try {
                execute();
            } catch (Throwable t) {
                Log.e(TAG, "task " + id + " failed", t);
            }
        }
    }
}
