// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): playback progress while playing.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {

    /** progress and secProgress (buffered) in percent, positions in ms. */
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
