/*
 * Plays one audio file whose path comes from the fragment arguments, with a play/pause button and
 * a seek bar. initView reads the path, sets the host's title bar and wires the seek bar; initData
 * reads that path, so it relies on initView having run first. initData prepares a MediaPlayer,
 * sizes the bar to the duration and starts a Timer that copies the playback position into the bar
 * each second. onDestroy stops the timer and releases the player under the same lock the timer
 * task takes, so the task never reads a released player.
 */
package co.jaldalio.chatapp.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.OpenFileActivity;
import co.jaldalio.chatapp.base.BaseNoFragment;
import co.jaldalio.chatapp.utils.OpenFileUtil;
import co.jaldalio.chatapp.utils.TimeUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MP3Fragment extends BaseNoFragment {

    @BindView(R.id.iv_file_type)
    ImageView ivFileType;
    @BindView(R.id.tv_file_name)
    TextView tvFileName;
    @BindView(R.id.music_seek_bar)
    SeekBar musicSeekBar;
    @BindView(R.id.tv_music_start_time)
    TextView tvMusicStartTime;
    @BindView(R.id.tv_music_total_time)
    TextView tvMusicTotalTime;
    @BindView(R.id.btn_music)
    ImageView btnMusic;

    /**
     * Set in initView from the arguments; initData uses it as the player's data source.
     */
    private  String filePath  ;

    private MediaPlayer mediaPlayer = null;
    /**
     * The fragment's own record of whether the user started playback; onClick and the completion
     * listener keep it in step with the player.
     */
    private  Boolean musicPlay = false;


    public static MP3Fragment getInstance(String filePath) {
        MP3Fragment mp3Fragment = new MP3Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        mp3Fragment.setArguments(bundle);
        return mp3Fragment;
    }

    @Override
    protected void initView() {
        // Throws ClassCastException if the host is anything other than OpenFileActivity.
        OpenFileActivity openFileActivity = (OpenFileActivity) getActivity();
        openFileActivity.setTvNormal("");
        openFileActivity.showIvNormalMore();
        Bundle bundle = getArguments();
        if (bundle != null) {
            filePath =  bundle.getString("filePath");
            // A missing file skips the name and seek bar setup, but initData still runs with this
            // path; any exception it gets there disables the button.
            if (!OpenFileUtil.isFileExist(filePath)) {
                return;
            }
            File file = new File(filePath);
            tvFileName.setText(file.getName());
            musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Progress is in milliseconds because the bar's max is the duration from
                    // getDuration; it fires for timer updates too, so the label follows playback.
                    tvMusicStartTime.setText(TimeUtil.secToTimesMS(i));

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeking only on release avoids jumping the player on every drag step; the
                    // null check covers a release after onDestroy.
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(seekBar.getProgress());
                    }
                }
            });

        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
         mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setLooping(false);
            // prepare is synchronous, so the duration below is known once it returns.
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            tvMusicTotalTime.setText(TimeUtil.secToTimesMS(duration));
            tvMusicStartTime.setText("00:00");
            // A 185000 ms track gives max 185000, so progress and seekTo share the same
            // millisecond scale.
            musicSeekBar.setMax(duration);
            updateSeekBar();
        } catch (Exception e) {
            e.printStackTrace();
            // Disabling the button stops onClick from driving a player that failed to prepare.
            btnMusic.setEnabled(false);
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_mp3;
    }

    @OnClick(R.id.btn_music)
    public void onClick() {
        // Each branch also checks isPlaying, so a tap that disagrees with the player's real state
        // changes nothing.
        if (musicPlay) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                musicPlay = false;
                btnMusic.setImageResource(R.drawable.icon_mp3_start);
            }
        } else {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                musicPlay = true;
                btnMusic.setImageResource(R.drawable.icon_mp3_stop);
            }
        }

    }

    /**
     * One timer per fragment; once onDestroy cancels it, it cannot schedule again.
     */
    final Timer timer  = new Timer();
    private TimerTask task = null ;

    private void updateSeekBar() {
        task =  new TimerTask() {
            @Override
            public void run() {
                int position;
                synchronized (MP3Fragment.this) {
                    if (mediaPlayer == null) {
                        return;
                    }
                    position = mediaPlayer.getCurrentPosition(); //获取当前进度
                }
                if (musicSeekBar != null) {
                    musicSeekBar.setProgress(position);
                }
            }
        };
        // First update after 100 ms, then every 1000 ms.
        timer.schedule(task, 100, 1000);



        // When the track ends, resets the icon and flag so the next tap starts playback again; the
        // null check skips this once views are unbound.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (btnMusic != null) {
                    btnMusic.setImageResource(R.drawable.icon_mp3_start);
                    musicPlay = false;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped before the player is released, so no new task runs against it.
        timer.cancel();
        if (task != null) {
            task.cancel();
        }
        synchronized (this) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                // Nulling under the lock makes a task already in flight return early instead of
                // touching the released player.
                mediaPlayer = null;
            }
        }

    }



}
