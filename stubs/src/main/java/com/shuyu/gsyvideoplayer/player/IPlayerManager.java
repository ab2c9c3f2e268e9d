// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): the engine behind GSYVideoManager.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.os.Message;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IPlayerManager {

    IMediaPlayer getMediaPlayer();

    /** msg.obj is the GSYModel to play; the player is prepared once it is set up. */
    void initVideoPlayer(Context context, Message msg, List<VideoOptionModel> optionModelList, ICacheManager cacheManager);

    /** msg.obj is the Surface to draw on, or null. */
    void showDisplay(Message msg);

    void setSpeed(float speed, boolean soundTouch);

    void setNeedMute(boolean needMute);

    void setVolume(float left, float right);

    void releaseSurface();

    void start();

    void stop();

    void pause();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    int getVideoSarNum();

    int getVideoSarDen();

    int getBufferedPercentage();

    void release();
}
