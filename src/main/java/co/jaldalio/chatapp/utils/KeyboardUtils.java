package co.jaldalio.chatapp.utils;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the soft keyboard; the work is {@link SoftInputUtils}'.
 */
public final class KeyboardUtils {

    public static final KeyboardUtils INSTANCE = new KeyboardUtils();

    private KeyboardUtils() {
    }

    /** Focuses the view and opens the keyboard for it. */
    public void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        SoftInputUtils.showSoftInput(view.getContext(), view);
    }

    public void hideSoftInput(Activity activity) {
        if (activity != null) {
            SoftInputUtils.hideSoftInput(activity);
        }
    }
}
