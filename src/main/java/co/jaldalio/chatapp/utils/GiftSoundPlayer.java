/*
 * Plays two raw sounds for the gift effect: a looping start sound and a one-shot end sound. The
 * end sound begins silent, fades up over 200 ms, and when it completes fades down over 200 ms
 * before its player is released. Each play call first stops its own earlier player and requests
 * transient audio focus; if focus is not granted nothing plays. Stopping the start sound, the end
 * of the fade-out, or release() gives focus back.
 */
package co.jaldalio.chatapp.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.animation.LinearInterpolator;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;

/**
 * 礼物音效管理：start 循环 + end 一次性。
 * end 以 200ms 淡入开始，播放结束后 200ms 淡出再释放。
 * 播放前申请临时音频焦点，停止后放弃。
 */
public class GiftSoundPlayer {

    private final AudioManager audioManager;
    private final Context context;

    private MediaPlayer startPlayer;
    private MediaPlayer endPlayer;

    public GiftSoundPlayer(Context context) {
        // The application context is kept so this object doesn't hold on to the caller's Activity
        // or view context.
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The same listener instance must be passed to abandonAudioFocus for the request to be
     * matched.
     */
    private final AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
        // 焦点变化不做处理。
    };

    private boolean requestFocus() {
        if (audioManager == null) return false;
        int result = audioManager.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * Animates the volume linearly from one value to another and runs onEnd when the animation
     * finishes; with a null player onEnd runs at once.
     */
    private void fadeVolume(MediaPlayer player, float from, float to, long duration, Runnable onEnd) {
        if (player == null) {
            if (onEnd != null) onEnd.run();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float v = (float) animation.getAnimatedValue();
            try {
                // Errors from setVolume are swallowed, so an animation that outlives its player
                // ends quietly.
                player.setVolume(v, v);
            } catch (Exception ignored) {
            }
        });
        if (onEnd != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        animator.start();
    }

    public void playStart() {
        // Stopping first keeps repeated calls from leaving an older looping player running.
        stopStart();
        if (!requestFocus()) return;
        try {
            AssetFileDescriptor afd = MyApplication.getInstance().getResources()
                    .openRawResourceFd(R.raw.open_gift_start);
            startPlayer = new MediaPlayer();
            startPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor can be closed once setDataSource has it.
            afd.close();
            // Loops until stopStart() or release() is called.
            startPlayer.setLooping(true);
            startPlayer.setVolume(1f, 1f);
            startPlayer.prepare();
            startPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopStart() {
        if (startPlayer != null) {
            if (startPlayer.isPlaying()) {
                startPlayer.stop();
            }
            startPlayer.release();
            startPlayer = null;
            // Focus is given back only when a start player actually existed.
            abandonFocus();
        }
    }

    public void playEnd() {
        stopEnd();
        if (!requestFocus()) return;
        try {
            AssetFileDescriptor afd = MyApplication.getInstance().getResources()
                    .openRawResourceFd(R.raw.open_gift_end);
            endPlayer = new MediaPlayer();
            endPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            endPlayer.setLooping(false);
            // Starts at zero so the 200 ms fade-in below is audible from silence.
            endPlayer.setVolume(0f, 0f);
            endPlayer.prepare();
            endPlayer.start();
            fadeVolume(endPlayer, 0f, 1f, 200, null);
            endPlayer.setOnCompletionListener(mp -> fadeVolume(mp, 1f, 0f, 200, () -> {
                // If a newer playEnd() or release() has already replaced or cleared endPlayer,
                // this older fade leaves the current player alone.
                if (endPlayer != mp) return;
                stopEnd();
                abandonFocus();
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not give back focus itself; the completion callback and release() do that.
     */
    private void stopEnd() {
        if (endPlayer != null) {
            try {
                if (endPlayer.isPlaying()) endPlayer.stop();
            } catch (Exception ignored) {
            }
            endPlayer.release();
            endPlayer = null;
        }
    }

    /**
     * 释放全部播放器并放弃音频焦点。
     */
    public void release() {
        // Stops both players, then drops focus even if neither was playing.
        stopStart();
        stopEnd();
        abandonFocus();
    }
}
