// Stand-in for the unserved GSYVideoPlayer exo2 module (tv.danmaku.ijk.media.exo2): a media player on media3 ExoPlayer.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.source.MediaSource;

import java.io.File;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The ExoPlayer is built in prepareAsync from mRendererFactory (which a subclass may replace in
 * its constructor) on the calling thread's looper; its events come back as IMediaPlayer events.
 */
public class IjkExo2MediaPlayer implements IMediaPlayer, Player.Listener {

    protected final Context mAppContext;
    protected DefaultRenderersFactory mRendererFactory;
    protected MediaSource mMediaSource;
    private ExoPlayer mInternalPlayer;

    private Surface surface;
    private float volume = 1f;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private SeekParameters seekParameters;
    private int audioStreamType = AudioManager.STREAM_MUSIC;
    private boolean looping;
    private boolean preview;
    private boolean cache;
    private File cacheDir;
    private String overrideExtension;
    private boolean preparing;
    private boolean buffering;
    private int videoWidth;
    private int videoHeight;
    private int sarNum = 1;
    private int sarDen = 1;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public IjkExo2MediaPlayer(Context context) {
        mAppContext = context.getApplicationContext();
        mRendererFactory = new DefaultRenderersFactory(mAppContext);
    }

    public void setAudioStreamType(int streamType) {
        this.audioStreamType = streamType;
    }

    /** A preview player reports no transfers to a bandwidth listener. */
    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setCacheDir(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /** Treats the source as having this extension (e.g. "m3u8") whatever its url says. */
    public void setOverrideExtension(String overrideExtension) {
        this.overrideExtension = overrideExtension;
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        mMediaSource = ExoSourceManager.getMediaSource(context, uri, headers, preview, cache, cacheDir, overrideExtension);
    }

    public MediaSource getMediaSource() {
        return mMediaSource;
    }

    public void setSpeed(float speed, float pitch) {
        playbackParameters = new PlaybackParameters(speed, pitch);
        if (mInternalPlayer != null) {
            mInternalPlayer.setPlaybackParameters(playbackParameters);
        }
    }

    public void setSeekParameter(SeekParameters seekParameters) {
        this.seekParameters = seekParameters;
        if (mInternalPlayer != null && seekParameters != null) {
            mInternalPlayer.setSeekParameters(seekParameters);
        }
    }

    public int getBufferedPercentage() {
        return mInternalPlayer == null ? 0 : mInternalPlayer.getBufferedPercentage();
    }

    @Override
    public void prepareAsync() {
        if (mMediaSource == null) {
            throw new IllegalStateException("no data source");
        }
        // A second call releases the old ExoPlayer and builds a new one here, where the
        // GSYVideoPlayer class throws an IllegalStateException for a player that is already
        // prepared.
        if (mInternalPlayer != null) {
            mInternalPlayer.removeListener(this);
            mInternalPlayer.release();
        }
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        ExoPlayer player = new ExoPlayer.Builder(mAppContext, mRendererFactory).setLooper(looper).build();
        player.addListener(this);
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(Util.getAudioUsageForStreamType(audioStreamType))
                .setContentType(Util.getAudioContentTypeForStreamType(audioStreamType))
                .build(), false);
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        player.setVolume(volume);
        player.setPlaybackParameters(playbackParameters);
        if (seekParameters != null) {
            player.setSeekParameters(seekParameters);
        }
        if (surface != null) {
            player.setVideoSurface(surface);
        }
        player.setMediaSource(mMediaSource);
        player.setPlayWhenReady(false);
        mInternalPlayer = player;
        preparing = true;
        buffering = false;
        player.prepare();
    }

    @Override
    public void start() {
        if (mInternalPlayer != null) {
            mInternalPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        if (mInternalPlayer != null) {
            mInternalPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void stop() {
        if (mInternalPlayer != null) {
            mInternalPlayer.stop();
        }
    }

    @Override
    public void release() {
        if (mInternalPlayer != null) {
            mInternalPlayer.removeListener(this);
            mInternalPlayer.release();
            mInternalPlayer = null;
        }
        surface = null;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mInternalPlayer != null) {
            mInternalPlayer.setVideoSurface(surface);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        volume = (left + right) / 2;
        if (mInternalPlayer != null) {
            mInternalPlayer.setVolume(volume);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mInternalPlayer != null) {
            mInternalPlayer.setRepeatMode(looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mInternalPlayer == null) {
            return false;
        }
        int state = mInternalPlayer.getPlaybackState();
        return (state == Player.STATE_BUFFERING || state == Player.STATE_READY) && mInternalPlayer.getPlayWhenReady();
    }

    @Override
    public void seekTo(long msec) {
        if (mInternalPlayer != null) {
            mInternalPlayer.seekTo(msec);
        }
    }

    @Override
    public long getCurrentPosition() {
        return mInternalPlayer == null ? 0 : mInternalPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        long duration = mInternalPlayer == null ? C.TIME_UNSET : mInternalPlayer.getDuration();
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoSarNum() {
        return sarNum;
    }

    @Override
    public int getVideoSarDen() {
        return sarDen;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                if (!preparing && !buffering) {
                    buffering = true;
                    info(MEDIA_INFO_BUFFERING_START, 0);
                }
                break;
            case Player.STATE_READY:
                if (preparing) {
                    preparing = false;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(this);
                    }
                } else if (buffering) {
                    buffering = false;
                    info(MEDIA_INFO_BUFFERING_END, 0);
                }
                break;
            case Player.STATE_ENDED:
                buffering = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(this, getBufferedPercentage());
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        preparing = false;
        buffering = false;
        if (onErrorListener != null) {
            onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, error.errorCode);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        videoWidth = videoSize.width;
        videoHeight = videoSize.height;
        float ratio = videoSize.pixelWidthHeightRatio;
        // This stub derives the aspect ratio from pixelWidthHeightRatio, where the library's
        // player always reports 1:1; a ratio of 1.333 gives sarNum 1333 and sarDen 1000, and a
        // ratio of 1 or 0 gives 1:1.
        sarNum = ratio > 0 && ratio != 1f ? Math.round(ratio * 1000) : 1;
        sarDen = ratio > 0 && ratio != 1f ? 1000 : 1;
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight, sarNum, sarDen);
        }
        if (videoSize.unappliedRotationDegrees > 0) {
            info(MEDIA_INFO_VIDEO_ROTATION_CHANGED, videoSize.unappliedRotationDegrees);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        info(MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK && onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(this);
        }
    }

    private void info(int what, int extra) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, what, extra);
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
