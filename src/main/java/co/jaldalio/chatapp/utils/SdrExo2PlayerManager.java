/*
 * Plugs a video player into the GSY player framework that works through the same calls as the
 * stock Exo2 manager but asks the decoder for SDR output when the content is HDR. initVideoPlayer
 * builds a player from the GSYModel carried by the message, either through the cache manager or by
 * setting the data source directly, and calls initSuccess only when a media source exists; on
 * failure it releases everything. showDisplay attaches the given surface, or the placeholder
 * surface when the message carries none. The other overrides forward to the player and return
 * neutral defaults while it is null. The nested classes form a chain: the player puts the SDR
 * renderers factory in place, the factory builds one video renderer, and that renderer edits the
 * codec MediaFormat.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;
import androidx.media3.exoplayer.video.PlaceholderSurface;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Exo2 player manager whose video renderer asks the codec for SDR output when the
 * content is HDR (HDR10/HLG or Dolby Vision).
 */
public class SdrExo2PlayerManager extends Exo2PlayerManager {
    /**
     * Null before initVideoPlayer and again after release, which is why every forwarding method
     * checks it first.
     */
    private IjkExo2MediaPlayer mediaPlayer;
    /**
     * Created once and reused by later initVideoPlayer calls until release; the false argument
     * asks for a non-secure placeholder.
     */
    private PlaceholderSurface dummySurface;
    /**
     * Holds the last surface from showDisplay; releaseSurface only drops this reference and does
     * not detach it from the player.
     */
    private Surface surface;

    @Override
    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void initVideoPlayer(Context context, Message msg, List<VideoOptionModel> optionModelList, ICacheManager cacheManager) {
        mediaPlayer = new SdrExoMediaPlayer(context);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (dummySurface == null) {
            dummySurface = PlaceholderSurface.newInstanceV17(context, false);
        }

        // msg.obj must be a GSYModel, and this cast happens outside the try block.
        GSYModel gsyModel = (GSYModel) msg.obj;
        try {
            mediaPlayer.setLooping(gsyModel.isLooping());
            mediaPlayer.setPreview(gsyModel.getMapHeadData() != null && gsyModel.getMapHeadData().size() > 0);
            // With caching on and a cache manager present, the manager sets up the data source
            // itself; otherwise the cache options and URI go straight to the player.
            if (gsyModel.isCache() && cacheManager != null) {
                cacheManager.doCacheLogic(context, mediaPlayer, gsyModel.getUrl(), gsyModel.getMapHeadData(), gsyModel.getCachePath());
            } else {
                mediaPlayer.setCache(gsyModel.isCache());
                mediaPlayer.setCacheDir(gsyModel.getCachePath());
                mediaPlayer.setOverrideExtension(gsyModel.getOverrideExtension());
                mediaPlayer.setDataSource(context, Uri.parse(gsyModel.getUrl()), gsyModel.getMapHeadData());
            }

            // No media source means nothing playable was set up, so everything is released and
            // initSuccess is skipped.
            if (mediaPlayer.getMediaSource() == null) {
                release();
                return;
            }
            // Only positive speeds other than 1 are applied: 1.5 is set, while 0 or -1 leave the
            // default.
            if (gsyModel.getSpeed() != 1 && gsyModel.getSpeed() > 0) {
                mediaPlayer.setSpeed(gsyModel.getSpeed(), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            release();
            return;
        }
        initSuccess(gsyModel);
    }

    @Override
    public void showDisplay(Message msg) {
        if (mediaPlayer == null) {
            return;
        }
        if (msg.obj == null) {
            // The surface field is left unchanged here; the player is given the placeholder
            // instead of no output.
            mediaPlayer.setSurface(dummySurface);
            return;
        }
        surface = (Surface) msg.obj;
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setSpeed(float speed, boolean soundTouch) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // Pitch stays at 1 for every speed.
            mediaPlayer.setSpeed(speed, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setNeedMute(boolean needMute) {
        if (mediaPlayer == null) {
            return;
        }
        if (needMute) {
            // Unmuting sets volume 1 on both channels rather than restoring any earlier level.
            mediaPlayer.setVolume(0, 0);
        } else {
            mediaPlayer.setVolume(1, 1);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void releaseSurface() {
        surface = null;
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(time);
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public int getVideoSarNum() {
        // Sample aspect ratio defaults to 1:1 when there is no player.
        return mediaPlayer == null ? 1 : mediaPlayer.getVideoSarNum();
    }

    @Override
    public int getVideoSarDen() {
        return mediaPlayer == null ? 1 : mediaPlayer.getVideoSarDen();
    }

    @Override
    public int getBufferedPercentage() {
        return mediaPlayer == null ? 0 : mediaPlayer.getBufferedPercentage();
    }

    @Override
    public void setSeekParameter(SeekParameters seekParameter) {
        if (mediaPlayer != null) {
            mediaPlayer.setSeekParameter(seekParameter);
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            // The player is detached from its surface and released before the placeholder, so the
            // placeholder is released only after nothing renders to it.
            mediaPlayer.setSurface(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (dummySurface != null) {
            dummySurface.release();
            dummySurface = null;
        }
        super.release();
    }

    private static final class SdrExoMediaPlayer extends IjkExo2MediaPlayer {
        SdrExoMediaPlayer(Context context) {
            super(context);
            SdrRenderersFactory renderersFactory = new SdrRenderersFactory(context);
            // For video this mode has no effect, because the overridden buildVideoRenderers adds
            // only one MediaCodec renderer; it still applies to the other renderer types the
            // factory builds.
            renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
            // If the first decoder fails to initialise, the renderer may try the next one in the
            // selector's list.
            renderersFactory.setEnableDecoderFallback(true);
            // Assigned after super(context), so the inherited field ends up holding the SDR
            // factory.
            mRendererFactory = renderersFactory;
        }
    }

    private static final class SdrRenderersFactory extends DefaultRenderersFactory {
        SdrRenderersFactory(Context context) {
            super(context);
        }

        @Override
        protected void buildVideoRenderers(Context context, @ExtensionRendererMode int extensionRendererMode, MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs, ArrayList<Renderer> out) {
            // Copies the options the factory passes in; the event listener is told about dropped
            // frames once 50 have accumulated.
            MediaCodecVideoRenderer.Builder builder = new MediaCodecVideoRenderer.Builder(context)
                    .setMediaCodecSelector(mediaCodecSelector)
                    .setAllowedJoiningTimeMs(allowedVideoJoiningTimeMs)
                    .setEnableDecoderFallback(enableDecoderFallback)
                    .setEventHandler(eventHandler)
                    .setEventListener(eventListener)
                    .setMaxDroppedFramesToNotify(50);
            // This is the only video renderer added, so video is decoded only through MediaCodec.
            out.add(new SdrToneMapVideoRenderer(builder));
        }
    }

    private static final class SdrToneMapVideoRenderer extends MediaCodecVideoRenderer {
        SdrToneMapVideoRenderer(Builder builder) {
            super(builder);
        }

        @Override
        protected MediaFormat getMediaFormat(Format format, String codecMimeType, CodecMaxValues codecMaxValues, float codecOperatingRate, boolean deviceNeedsNoPostProcessWorkaround, int tunnelingAudioSessionId) {
            // Starts from the format media3 would normally build and adds a key only for HDR
            // content.
            MediaFormat mediaFormat = super.getMediaFormat(format, codecMimeType, codecMaxValues, codecOperatingRate, deviceNeedsNoPostProcessWorkaround, tunnelingAudioSessionId);
            if (isHdr(format)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // On Android 12 and later, the public key requests an SDR transfer from the
                    // codec.
                    mediaFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER_REQUEST, MediaFormat.COLOR_TRANSFER_SDR_VIDEO);
                } else {
                    // Earlier releases lack the constant, so the key is written by its string name
                    // with a literal value.
                    mediaFormat.setInteger("color-transfer-request", 3);
                }
            }
            return mediaFormat;
        }

        private static boolean isHdr(Format format) {
            if (format == null) {
                return false;
            }
            // Dolby Vision counts as HDR from its MIME type alone, while other formats need colour
            // info with a PQ (ST 2084) or HLG transfer, e.g. an HLG stream gives true and missing
            // colour info gives false.
            if (MimeTypes.VIDEO_DOLBY_VISION.equals(format.sampleMimeType)) {
                return true;
            }
            if (format.colorInfo == null) {
                return false;
            }
            int transfer = format.colorInfo.colorTransfer;
            return transfer == C.COLOR_TRANSFER_ST2084 || transfer == C.COLOR_TRANSFER_HLG;
        }
    }
}
