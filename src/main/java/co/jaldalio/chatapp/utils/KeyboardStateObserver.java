/*
 * Forwards keyboard show and hide events for one activity to a single listener that can be
 * replaced. The constructor hands SoftKeyBoardListener a callback for the activity, and that
 * callback calls whichever listener is set when each event arrives, dropping the reported height.
 */
package co.jaldalio.chatapp.utils;

import android.app.Activity;

/**
 * Keyboard shown / hidden callbacks for a screen; the detection is {@link SoftKeyBoardListener}'s.
 */
public class KeyboardStateObserver {

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    /**
     * Null until set; events that arrive before it is set, or after it is set to null, are
     * ignored.
     */
    private OnKeyboardVisibilityListener listener;

    private KeyboardStateObserver(Activity activity) {
        SoftKeyBoardListener.setListener(activity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (listener != null) {
                    listener.onKeyboardShow();
                }
            }

            @Override
            public void keyBoardHide(int height) {
                if (listener != null) {
                    listener.onKeyboardHide();
                }
            }
        });
    }

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }
}
