package co.jaldalio.chatapp.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main thread for posting work from anywhere.
 */
public final class MainHandlerUtils {

    public static final MainHandlerUtils INSTANCE = new MainHandlerUtils();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainHandlerUtils() {
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }
}
