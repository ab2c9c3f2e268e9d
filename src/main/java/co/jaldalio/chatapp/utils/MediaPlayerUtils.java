/*
 * Plays one audio clip at a time, from a file path or a raw resource, through a single shared
 * MediaPlayer, and reports its duration, start, percentage progress and stop to one registered
 * callback. play and playFromRaw first stop the current clip, then build a fresh player, set its
 * data source, prepare it asynchronously and attach listeners. When preparation finishes, the
 * prepared listener reports the duration, starts playback, begins a 100 ms progress loop on the
 * main looper and registers with AudioHelper. Completion, stop and release each end the progress
 * loop and unregister from AudioHelper.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 媒体播放工具类
 * 统一使用MediaPlayer播放音频文件
 */
public class MediaPlayerUtils {
    /**
     * Created lazily on first getInstance call and then shared by every caller.
     */
    private static MediaPlayerUtils instance;
    private MediaPlayer mediaPlayer;
    /**
     * Only one listener is held, and each set call replaces the previous one; every use checks for
     * null, so playback works with no callback.
     */
    private MediaPlayerCallback callback;
    private String currentFile;

    /**
     * Bound to the main looper, so progress callbacks run on the UI thread whichever thread
     * started playback.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private Runnable progressRunnable;

    public interface MediaPlayerCallback {
        void onProgressUpdate(int progress);      // 0~100
        /**
         * Called right after MediaPlayer.start, and after setMaxDuration for the same clip.
         */
        void starPlay();
        void onMediaPlayerStopped();              // 播放停止
        /**
         * Receives MediaPlayer.getDuration in milliseconds once the clip is prepared.
         */
        void setMaxDuration(int maxDuration);
    }

    private MediaPlayerUtils() {
    }

    public static MediaPlayerUtils getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerUtils.class) {
                if (instance == null) {
                    instance = new MediaPlayerUtils();
                }
            }
        }
        return instance;
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * 播放媒体文件
     *
     * @param filePath 文件路径
     */
    public void play(String filePath) {
        // Stopping first makes a playing clip report onMediaPlayerStopped and unregister from
        // AudioHelper before the next clip replaces it.
        stop();
        prepareMediaPlay(filePath);
    }

    public void playFromRaw(Context context, int resId) {
        stop();
        prepareMediaPlayFromRaw(context, resId);
    }

    private void prepareMediaPlayFromRaw(Context context, int resId) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.reset();// 把各项参数恢复到初始状态
            // The start offset and length pick out this resource's bytes inside the package file.
            // If the descriptor is null, no source is set and prepareAsync is never called, so
            // neither listener fires.
            AssetFileDescriptor itemFDesc = context.getResources().openRawResourceFd(resId);
            if (itemFDesc != null) {
                mediaPlayer.setDataSource(itemFDesc.getFileDescriptor(), itemFDesc.getStartOffset(), itemFDesc.getLength());
                itemFDesc.close();
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            // On failure the new player stays unprepared and no callback is delivered.
            e.printStackTrace();
        }
        initListener();
    }

    /**
     * Completion does not release the player; it stays held until the next play or release call.
     */
    private void initListener() {
        mediaPlayer.setOnPreparedListener(mp -> {
            if (callback != null) {
                callback.setMaxDuration(mediaPlayer.getDuration());
            }
            playMediaLogic();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            stopProgressUpdate();
            if (callback != null) {
                callback.onMediaPlayerStopped();
            }
            AudioHelper.getInstance().unregister();
        });
    }

    /**
     * Same steps as the raw-resource path, but the source is a file opened from a path.
     */
    private void prepareMediaPlay(String filePathStr) {

        // 释放之前的MediaPlayer
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();
        // Only file playback selects the music stream; the raw-resource path keeps the player's
        // default.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // A missing or unreadable path throws an IOException, which is caught below. The stream is
        // closed when the try block ends, after the descriptor has been handed over and
        // preparation has started.
        try (FileInputStream fileInputStream = new FileInputStream(filePathStr)) {
            mediaPlayer.reset();// 把各项参数恢复到初始状态
            mediaPlayer.setDataSource(fileInputStream.getFD());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initListener();
    }

    private void playMediaLogic() {
        mediaPlayer.start();
        if (callback != null) {
            callback.starPlay();
        }
        // 启动进度更新
        startProgressUpdate();
        // Paired with unregister on completion, in stop or in release.
        AudioHelper.getInstance().register();
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Acts only while the player is playing. A paused or still-preparing player is not
        // released, and no callback fires for it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            Log.d("MediaPlayerUtils", "Media stopped.");
            // The player is already null here, so any pending progress run that slips through
            // fails its null check and reports nothing.
            stopProgressUpdate();
            AudioHelper.getInstance().unregister();

            if (callback != null) {
                callback.onMediaPlayerStopped();
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Runs before the null check, so the progress loop ends even when no player exists.
        stopProgressUpdate();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            AudioHelper.getInstance().unregister();
            Log.d("MediaPlayerUtils", "Media player released.");
        }
    }

    /**
     * 开始进度更新
     */
    private void startProgressUpdate() {
        // Removing the old runnable first keeps two loops from posting at once.
        stopProgressUpdate(); // 先停止之前的更新

        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // When this check fails, nothing is reported, but the runnable still reposts
                // itself, so the loop keeps running until stopProgressUpdate removes it.
                if (mediaPlayer != null && mediaPlayer.isPlaying() && callback != null) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    int duration = mediaPlayer.getDuration();
                    // Multiplying by 100f keeps the division in floating point. For example, at
                    // position 4500 ms of 30000 ms, 450000 / 30000 = 15.0, which gives 15.
                    int progress = (int) (currentPosition * 100f / duration);

                    callback.onProgressUpdate(progress);
                }

                // 每100ms更新一次
                progressHandler.postDelayed(this, 100);
            }
        };

        // The first update runs as soon as the main looper reaches it; later ones follow every 100
        // ms.
        progressHandler.post(progressRunnable);
    }

    /**
     * 停止进度更新
     */
    private void stopProgressUpdate() {
        if (progressHandler != null && progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

}
