package co.jaldalio.chatapp.utils;

import android.net.Uri;

/**
 * Holds a merchant request link that arrived while the app was locked or not yet started, until
 * the main screen can take it.
 */
public class PendingMerchantActionManager {

    private static final PendingMerchantActionManager INSTANCE = new PendingMerchantActionManager();
    private Uri pending;

    private PendingMerchantActionManager() {
    }

    public static PendingMerchantActionManager getInstance() {
        return INSTANCE;
    }

    /** A newer link replaces one still waiting. */
    public synchronized void set(Uri uri) {
        pending = uri;
    }

    public synchronized void clear() {
        pending = null;
    }

    /** Hands the waiting link over once; null when none waits. */
    public synchronized Uri consume() {
        Uri uri = pending;
        pending = null;
        return uri;
    }
}
