/*
 * Watches the decor view's layout passes and compares the window's visible height with the last
 * height it recorded. A drop larger than the threshold is reported as the keyboard showing, and a
 * rise as it hiding. Each report passes the size of the change and makes the new height the
 * baseline. Every setListener call registers another observer on the same decor view.
 */
package co.jaldalio.chatapp.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening and closing, with its height, from the changes of the
 * window's visible area.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /** Smaller changes of the visible height are bars or resizes, not the keyboard. */
    private static final int MIN_KEYBOARD_DP = 100;

    private final View rootView;
    private int visibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        // 100 dp converted to pixels, so a density of 3 gives 300 px.
        int threshold = (int) (MIN_KEYBOARD_DP * activity.getResources().getDisplayMetrics().density);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                // Zero means no baseline yet, so the first layout only records the height and
                // reports nothing.
                if (visibleHeight == 0) {
                    visibleHeight = height;
                    return;
                }
                // For example, a baseline of 2000 that falls to 1200 is a drop of 800, which
                // exceeds 300 and gives keyBoardShow(800). Changes within the threshold leave the
                // baseline unchanged.
                if (visibleHeight - height > threshold) {
                    if (listener != null) {
                        listener.keyBoardShow(visibleHeight - height);
                    }
                    // With 1200 as the new baseline, a return to 2000 gives keyBoardHide(800).
                    visibleHeight = height;
                } else if (height - visibleHeight > threshold) {
                    if (listener != null) {
                        listener.keyBoardHide(height - visibleHeight);
                    }
                    visibleHeight = height;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).listener = listener;
    }
}
