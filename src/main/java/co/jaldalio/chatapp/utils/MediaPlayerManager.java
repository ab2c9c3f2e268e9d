/*
 * Plays the looping raw calling sound through the speaker while holding transient audio focus,
 * from a lazily created shared instance. play requests focus and, only when it is granted, resets
 * or creates the one MediaPlayer, loads the resource and starts it once prepareAsync finishes. The
 * focus listener pauses, ducks, resumes or stops that same player as focus changes. stopMusic
 * releases the player and abandons the focus request that play stored.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;

public class MediaPlayerManager {

    private static MediaPlayerManager mInstance;

    private MediaPlayerManager() {

    }

    public static MediaPlayerManager getInstance() {
        if (mInstance == null) {
            mInstance = new MediaPlayerManager();
        }
        return mInstance;
    }


    private MediaPlayer mediaPlayer;
    private AudioManager mAudioManager;
    private AudioFocusRequest mFocusRequest;
    /**
     * The context is used only to reach AudioManager; the sound itself is opened from the
     * application's resources.
     */
    public void play(Context context) {
        Log.e("splash", "执行了");
        AudioManager myAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setOnAudioFocusChangeListener(focusChangeListener) // 设置焦点回调监听器
                .build();
        focusRequest.acceptsDelayedFocusGain();
        // Both are stored before the result is known, so stopMusic abandons this request even when
        // focus was refused.
        mAudioManager = myAudioManager;
        mFocusRequest = focusRequest;
        int result =  myAudioManager.requestAudioFocus(focusRequest);
        // Only an immediate grant plays; a refused or delayed request just logs.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // 焦点已成功获取

            myAudioManager.setMode(AudioManager.MODE_NORMAL);
            // 将音频输出设置为外放（扬声器）
            myAudioManager.setSpeakerphoneOn(true);

            // An existing player is reset to idle so a new data source can be set on it.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset(); // 重置MediaPlayer到初始状态
            }
            // 设置文件描述符和偏移量来播放音频文件
            try {
                AssetFileDescriptor afd = MyApplication.getInstance().getResources().openRawResourceFd(R.raw.calling);
                // The raw resource lives inside the APK, so it is addressed by descriptor, start
                // offset and length.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

                // MediaPlayer allows the descriptor to be closed as soon as setDataSource returns.
                afd.close();
                mediaPlayer.setVolume(1.0f, 1.0f);
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp1) {
                        mp1.start();
                    }
                });
                // prepareAsync returns at once, so play ends before any sound plays; start happens
                // in onPrepared.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                Log.e("splash", "e = " + e.getMessage());
                if (mediaPlayer != null) {
                    mediaPlayer.reset(); // 重置MediaPlayer到初始状态
                    mediaPlayer.release(); // 释放MediaPlayer资源
                    mediaPlayer = null;
                }
            }
        } else {
            // 焦点请求失败或延迟获取
            Log.e("MediaPlayer", "Failed to gain audio focus");
        }
    }


    AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // 在这里处理音频焦点变化
            if (mediaPlayer != null) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // 获取音频焦点
                        if (!mediaPlayer.isPlaying()) {
                            // Regaining focus resumes a paused player and restores full volume
                            // after ducking.
                            mediaPlayer.start();
                        }
                        mediaPlayer.setVolume(1.0f, 1.0f);
                        break;
                    // Permanent loss releases the player and abandons focus, so sound comes back
                    // only through another play.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // 失去音频焦点
                        stopMusic();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // 短时间失去音频焦点
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        // 短时间失去音频焦点，可以降低音量而不是完全停止
                        if (mediaPlayer.isPlaying()) {
                            // Ducking lowers both channels to 30% volume until focus returns.
                            mediaPlayer.setVolume(0.3f, 0.3f); // 降低音量
                        }
                        break;
                }
            }
        }
    };

    /**
     * Does nothing for parts already released: a null player or a null focus request is skipped.
     */
    public void stopMusic() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset(); // 重置MediaPlayer到初始状态
            mediaPlayer.release(); // 释放MediaPlayer资源
            mediaPlayer = null;
        }
        if (mFocusRequest != null) {
            // play sets mAudioManager together with mFocusRequest, so it is non-null here.
            mAudioManager.abandonAudioFocusRequest(mFocusRequest);
            mFocusRequest = null;
        }
    }

}
