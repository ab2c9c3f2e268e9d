// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): the shared player, only the members this app calls.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

/** The player manager shared by the app's video views. */
public class GSYVideoManager extends GSYVideoBaseManager {

    private static GSYVideoManager videoManager;

    private GSYVideoManager() {
        init();
    }

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /** Stops the shared player and tells its view. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYMediaPlayerListener listener = manager.listener();
        if (listener != null) {
            listener.onCompletion();
        }
        manager.setListener(null);
        manager.releaseMediaPlayer();
    }

    /** Pauses the view playing on the shared player. */
    public static void onPause() {
        if (instance().listener() != null) {
            instance().listener().onVideoPause();
        }
    }
}
