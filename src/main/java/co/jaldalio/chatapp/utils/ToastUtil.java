package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import co.jaldalio.chatapp.MyApplication;

/**
 * Toasts on the main thread, one at a time: a new toast replaces the one still showing.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private ToastUtil() {
    }

    public static void showCenter(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT, true);
    }

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void showCenter(Context context, CharSequence message, int duration) {
        show(context, message, duration, true);
    }

    public static void shortToast(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG, false);
    }

    private static void show(Context context, CharSequence message, int duration, boolean center) {
        // An empty message shows nothing. Calls from other threads are posted to the main thread.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> show(context, message, duration, center));
            return;
        }
        // The application context keeps a finished Activity from being held by the toast.
        Context appContext = context != null ? context.getApplicationContext() : MyApplication.getInstance();
        if (appContext == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        Toast toast = Toast.makeText(appContext, message, duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        current = toast;
        toast.show();
    }
}
