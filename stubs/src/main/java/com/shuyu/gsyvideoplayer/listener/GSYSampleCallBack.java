// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): playback events of one video view.
package com.shuyu.gsyvideoplayer.listener;

/** Each event gets the url and then (title, player view); override the ones wanted. */
public class GSYSampleCallBack {

    public void onPrepared(String url, Object... objects) {
    }

    public void onClickStartIcon(String url, Object... objects) {
    }

    public void onClickStop(String url, Object... objects) {
    }

    public void onClickResume(String url, Object... objects) {
    }

    public void onClickResumeFullscreen(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }

    public void onPlayError(String url, Object... objects) {
    }
}
