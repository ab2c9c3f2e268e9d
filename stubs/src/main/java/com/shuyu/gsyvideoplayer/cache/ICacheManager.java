// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): a cache that sets a player's source itself.
package com.shuyu.gsyvideoplayer.cache;

import android.content.Context;

import java.io.File;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface ICacheManager {

    /** Gives the player its data source for url, read through this cache (in cachePath if given). */
    void doCacheLogic(Context context, IMediaPlayer mediaPlayer, String url, Map<String, String> header, File cachePath);
}
