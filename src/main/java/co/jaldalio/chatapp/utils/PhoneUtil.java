/*
 * Answers screen-size, network and device-id queries for callers that may hold no Context. Display
 * metrics and connectivity fall back to the application instance when the context is null. The
 * device id falls back to a random id kept through SharedPrefsHelper. The network checks look only
 * at the capabilities of the currently active network.
 */
package co.jaldalio.chatapp.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import co.jaldalio.chatapp.MyApplication;

import java.util.UUID;

/**
 * Screen sizes, network state and the device id.
 */
public class PhoneUtil {

    private static final String KEY_DEVICE_ID = "deviceUuid";

    private PhoneUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    public static int getDisplayWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenWidthPixels(Context context) {
        return getDisplayWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getDisplayDensity(Context context) {
        return metrics(context).density;
    }

    /** Height of the area the activity's window may use: the screen less the navigation bar. */
    public static int getAvailableScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /** True when a network with internet access is active. */
    public static boolean NetworkConnected(Context context) {
        NetworkCapabilities caps = activeCapabilities(context);
        // This tests the internet capability the network declares; whether that access was
        // validated is a separate capability and is not checked here.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isNetworkConnected() {
        return NetworkConnected(MyApplication.getInstance());
    }

    public static boolean WifiConnected(Context context) {
        NetworkCapabilities caps = activeCapabilities(context);
        // Only the active network's transport is looked at, so a Wi-Fi network that is joined but
        // not the active one gives false.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * The ANDROID_ID; where the platform gives none, a random id made once and kept in the
     * preferences, so the value stays the same across starts.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = null;
        if (context != null) {
            // ANDROID_ID may come back null or empty; either case falls through to the stored
            // random id.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // Locking on the class means two first calls on different threads cannot each generate and
        // store a different id.
        synchronized (PhoneUtil.class) {
            String stored = SharedPrefsHelper.getValue(KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(stored)) {
                // 32 hex characters: a random UUID with its four dashes removed.
                stored = UUID.randomUUID().toString().replace("-", "");
                SharedPrefsHelper.putValue(KEY_DEVICE_ID, stored);
            }
            return stored;
        }
    }

    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : MyApplication.getInstance();
        return c.getResources().getDisplayMetrics();
    }

    private static NetworkCapabilities activeCapabilities(Context context) {
        Context c = context != null ? context : MyApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        // With no active network, or no capabilities for it, the result is null, which both checks
        // above turn into false.
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }
}
