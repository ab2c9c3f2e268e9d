// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): turns the screen with the device for a video view.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * While enabled (and the player allows auto rotation), follows the device between portrait and
 * the two landscapes by setting the activity's requested orientation.
 */
public class OrientationUtils {

    private final Activity activity;
    private final OrientationEventListener listener;
    private boolean enable = true;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
        listener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (!enable || rotation == ORIENTATION_UNKNOWN || (player != null && !player.isRotateViewAuto())) {
                    return;
                }
                int target;
                if (rotation >= 300 || rotation <= 30) {
                    target = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (rotation >= 240 && rotation <= 300) {
                    target = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (rotation >= 60 && rotation <= 120) {
                    target = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    return;
                }
                if (target != screenType) {
                    screenType = target;
                    activity.setRequestedOrientation(target);
                }
            }
        };
        listener.enable();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (enable) {
            listener.enable();
        } else {
            listener.disable();
        }
    }

    /** Back to portrait, e.g. when full screen ends. */
    public void backToProtVideo() {
        if (screenType != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void releaseListener() {
        listener.disable();
    }
}
