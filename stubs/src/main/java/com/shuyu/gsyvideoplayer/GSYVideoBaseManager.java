// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): a player manager, the base of the shared GSYVideoManager.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.os.Message;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Holds one player (an IPlayerManager, media3 by default) for the one view that plays on it at
 * a time: the listener. Player events go to that view.
 */
public class GSYVideoBaseManager implements GSYVideoViewBridge, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener {

    protected Context context;
    protected IPlayerManager playerManager;
    protected GSYMediaPlayerListener listener;
    /** The view that played on this manager before the current one. */
    protected GSYMediaPlayerListener lastListener;
    protected String playTag = "";
    protected int playPosition = -1;
    protected int bufferPoint;
    protected int currentVideoWidth;
    protected int currentVideoHeight;
    protected boolean needMute;

    /** Clears what the manager plays; subclasses call it when they are made. */
    protected void init() {
        playerManager = null;
        listener = null;
        lastListener = null;
        playTag = "";
        playPosition = -1;
        bufferPoint = 0;
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public IPlayerManager getCurPlayerManager() {
        return playerManager;
    }

    /** The engine for the next video. */
    protected IPlayerManager createPlayerManager() {
        return new Exo2PlayerManager();
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener;
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        if (this.listener != null && listener != null && listener != this.listener) {
            lastListener = this.listener;
        }
        this.listener = listener;
    }

    public GSYMediaPlayerListener lastListener() {
        return lastListener;
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener;
    }

    @Override
    public IPlayerManager getPlayer() {
        return playerManager;
    }

    @Override
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache,
                        File cachePath, String overrideExtension) {
        if (playerManager != null) {
            playerManager.release();
        }
        bufferPoint = 0;
        currentVideoWidth = 0;
        currentVideoHeight = 0;
        playerManager = createPlayerManager();
        Message msg = Message.obtain();
        msg.obj = new GSYModel(url, mapHeadData, loop, speed, cache, cachePath, overrideExtension);
        IMediaPlayer mediaPlayer = null;
        try {
            playerManager.initVideoPlayer(context, msg, new ArrayList<>(), null);
            mediaPlayer = playerManager.getMediaPlayer();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (mediaPlayer == null) {
            playerManager = null;
            if (listener != null) {
                listener.onError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        playerManager.setNeedMute(needMute);
    }

    @Override
    public void setDisplay(Surface surface) {
        if (playerManager != null) {
            Message msg = Message.obtain();
            msg.obj = surface;
            if (surface == null) {
                playerManager.releaseSurface();
            } else {
                playerManager.showDisplay(msg);
            }
        }
    }

    @Override
    public void releaseMediaPlayer() {
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
        bufferPoint = 0;
        playTag = "";
        playPosition = -1;
    }

    @Override
    public void start() {
        if (playerManager != null) {
            playerManager.start();
        }
    }

    @Override
    public void pause() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    @Override
    public void seekTo(long time) {
        if (playerManager != null) {
            playerManager.seekTo(time);
        }
    }

    @Override
    public long getCurrentPosition() {
        return playerManager == null ? 0 : playerManager.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return playerManager == null ? 0 : playerManager.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }

    @Override
    public int getBufferedPercentage() {
        return playerManager == null ? bufferPoint : Math.max(bufferPoint, playerManager.getBufferedPercentage());
    }

    @Override
    public int getCurrentVideoWidth() {
        return currentVideoWidth;
    }

    @Override
    public int getCurrentVideoHeight() {
        return currentVideoHeight;
    }

    @Override
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (playerManager != null) {
            playerManager.setNeedMute(needMute);
        }
    }

    @Override
    public void setSpeed(float speed, boolean soundTouch) {
        if (playerManager != null) {
            playerManager.setSpeed(speed, soundTouch);
        }
    }

    @Override
    public String getPlayTag() {
        return playTag;
    }

    @Override
    public void setPlayTag(String playTag) {
        this.playTag = playTag == null ? "" : playTag;
    }

    @Override
    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        bufferPoint = percent;
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        currentVideoWidth = width;
        currentVideoHeight = height;
        if (listener != null) {
            listener.onVideoSizeChanged();
        }
    }
}
