package co.jaldalio.chatapp.utils.FloaWindow;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import co.jaldalio.chatapp.MyApplication;

/**
 * Adds, moves and removes the floating call windows. Failures (no overlay permission, a view
 * already added or already gone) are logged and reported as false instead of thrown.
 */
public class FloatingManager {

    private static final String TAG = "FloatingManager";
    private static FloatingManager instance;
    private final WindowManager windowManager;

    private FloatingManager(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** The application's window manager, so no Activity is held. */
    public static synchronized FloatingManager getInstance(Context context) {
        if (instance == null) {
            Context base = context != null ? context.getApplicationContext() : MyApplication.getInstance();
            instance = new FloatingManager(base);
        }
        return instance;
    }

    public boolean addView(View view, WindowManager.LayoutParams params) {
        try {
            windowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "addView failed", e);
            return false;
        }
    }

    public boolean removeView(View view) {
        try {
            windowManager.removeView(view);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "removeView failed", e);
            return false;
        }
    }

    public boolean updateView(View view, WindowManager.LayoutParams params) {
        try {
            windowManager.updateViewLayout(view, params);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "updateView failed", e);
            return false;
        }
    }
}
