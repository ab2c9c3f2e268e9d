/*
 * Keeps one shared MediaPlayer for audio files and builds a new one on every initMediaPlay, after
 * stopping and releasing the old one. The last path and the position saved by pause let a replay
 * of the same path continue from there, while another path starts at zero or at a given position.
 * initMediaPlay prepares and seeks but never calls start. The AudioHelper is registered in
 * onPrepared and unregistered on stop or completion.
 */
package co.jaldalio.chatapp.utils;

import android.media.MediaPlayer;
import android.text.TextUtils;

public class MediaPlayerHelper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private static MediaPlayerHelper mInstance;
    private MediaPlayer mMediaPlayer;
    private String mPath = "";
    /**
     * Playback position in milliseconds, saved by pause; it is reset to 0 on completion or when a
     * different file is loaded.
     */
    private int mCuurnePosition = 0;
    private boolean isPlaying;
    private AudioHelper mAudioHelper;

    private OnMediaPlayerStatusListener onMediaPlayerStatusListener;

    private MediaPlayerHelper() {
        mAudioHelper = AudioHelper.getInstance();
    }

    public static synchronized MediaPlayerHelper getInstance() {
        if (mInstance == null) {
            mInstance = new MediaPlayerHelper();
        }
        return mInstance;
    }

    /**
     * 根据路径进行初始化
     *
     * @param filePath
     */
    public void initMediaPlay(String filePath) {
        // Compares with the last path, so calling again with the same file resumes at the saved
        // position.
        boolean isSameFile = false;
        if (TextUtils.equals(mPath, filePath)) {
            isSameFile = true;
        }
        initMediaPlay(filePath, isSameFile);
    }

    /**
     * 根据路径进行初始化
     *
     * @param filePath
     */
    public void initMediaPlay(String filePath, boolean isSameFile) {
        initMediaPlay(filePath, isSameFile, 0);
    }

    /**
     * 根据路径进行初始化
     */
    public void initMediaPlay(String filePath, boolean isSameFile, int position) {
        try {
            /** 关闭MedisPlayer */
            stopAndReleaseMediaPlayer(isSameFile);
            // When isSameFile is set, the saved position wins over the position
            // argument. The argument only applies otherwise.
            int seekPosition = isSameFile ? mCuurnePosition : position;
            mPath = filePath;
            isPlaying = true;
            /** 重新设置MediaPlayer */
            mMediaPlayer = new MediaPlayer();
            // If setDataSource or prepare throws, the exception is only printed and mMediaPlayer
            // keeps the new unprepared player.
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.prepare();
            mMediaPlayer.seekTo(seekPosition);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭MedisPlayer
     */
    private void stopAndReleaseMediaPlayer(boolean isSameFile) {
        isPlaying = false;
        if (!isSameFile) {
            mCuurnePosition = 0;
        }
        mAudioHelper.unregister();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 暂停播放
     */
    public void pauseMediaPlayer(){
        // Only a playing player saves its position, so pausing twice keeps the first saved
        // position.
        if(null != mMediaPlayer && mMediaPlayer.isPlaying()){
            mCuurnePosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
            isPlaying = false;
        }
    }

    /**
     * Passing false clears the saved position, so the player is rebuilt and jumps to seekTo.
     */
    public void seekTo(String filePath, int seekTo) {
        initMediaPlay(filePath, false, seekTo);
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }


    /*-------------------------监听部分------------------------*/

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mAudioHelper.register();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mCuurnePosition = 0;
        mAudioHelper.unregister();
    }



    public interface OnMediaPlayerStatusListener {

        void onPrepared(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);
    }

    public void setOnMediaPlayerStatusListener(OnMediaPlayerStatusListener onMediaPlayerStatusListener) {
        this.onMediaPlayerStatusListener = onMediaPlayerStatusListener;
    }
}
