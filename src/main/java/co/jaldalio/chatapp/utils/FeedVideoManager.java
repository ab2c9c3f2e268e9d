package co.jaldalio.chatapp.utils;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;

/**
 * A video manager of its own for one feed player, beside GSY's shared one, so a player held on
 * its first frame does not disturb the one playing on screen.
 */
public class FeedVideoManager extends GSYVideoBaseManager {

    private FeedVideoManager() {
        init();
    }

    public static FeedVideoManager create() {
        return new FeedVideoManager();
    }

    /** Releases this manager's player; the shared manager is not touched. */
    public void releaseOwned() {
        setListener(null);
        setLastListener(null);
        releaseMediaPlayer();
    }
}
