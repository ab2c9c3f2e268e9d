/*
 * Plays one video file in a looping GSY player and shows its name in the title of the host
 * OpenFileActivity. getInstance stores the path and name as arguments. initView reads them,
 * configures the player and hides its fullscreen and back buttons, and initData starts playback.
 * Pause and resume follow the fragment lifecycle, and onDestroy releases the player and the
 * orientation listener. Orientation handling stays off until the video is prepared.
 */
package co.jaldalio.chatapp.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.OpenFileActivity;
import co.jaldalio.chatapp.base.BaseNoFragment;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class Mp4Fragment extends BaseNoFragment {

    @BindView(R.id.video_player)
    StandardGSYVideoPlayer gsyVideoPlayer;

    private String fileName;
    private String filePath;
    private OrientationUtils orientationUtils;
    private boolean isPlay;
    private boolean isPause;

    /**
     * The "filePath" and "fileName" keys must match what initView reads; videoUrl becomes the
     * player's URL.
     */
    public static Mp4Fragment getInstance(String videoUrl, String fileName) {
        Mp4Fragment fragment = new Mp4Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", videoUrl);
        bundle.putString("fileName", fileName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_mp4;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            filePath = getArguments().getString("filePath");
            fileName = getArguments().getString("fileName");
        }
        // The host must be an OpenFileActivity: any other host fails the cast, and with no
        // activity setTvNormal throws.
        final OpenFileActivity activity = (OpenFileActivity) getActivity();
        activity.setTvNormal(fileName);
        activity.showIvNormalMore();
        orientationUtils = new OrientationUtils(getActivity(), gsyVideoPlayer);
        // Off so rotation cannot act before onPrepared turns it on.
        orientationUtils.setEnable(false);
        // Touch gestures, auto-rotation, the fullscreen lock, caching and the Wi-Fi prompt are all
        // off, and looping restarts the video when it ends.
        new GSYVideoOptionBuilder()
                .setBottomProgressBarDrawable(getResources().getDrawable(R.drawable.video_new_progress))
                .setBottomShowProgressBarDrawable(getResources().getDrawable(R.drawable.video_new_seekbar_progress),
                        getResources().getDrawable(R.drawable.video_new_seekbar_thumb))
                .setDialogProgressBar(getResources().getDrawable(R.drawable.video_new_progress))
                .setDialogVolumeProgressBar(getResources().getDrawable(R.drawable.video_new_volume_progress_bg))
                .setDialogProgressColor(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.allways_color))
                .setIsTouchWiget(false)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setUrl(filePath)
                .setNeedShowWifiTip(false)
                .setCacheWithPlay(false)
                .setLooping(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Orientation tracking begins once the file is ready to play.
                        orientationUtils.setEnable(true);
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            // Returns the screen to portrait when fullscreen is left.
                            orientationUtils.backToProtVideo();
                        }
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            // Locking the controls stops orientation changes, and unlocking allows
                            // them again.
                            orientationUtils.setEnable(!lock);
                        }
                    }
                }).build(gsyVideoPlayer);
        gsyVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        if (gsyVideoPlayer.getBackButton() != null) {
            gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Playback uses the URL that initView passed to the builder, so the builder must already
        // be applied.
        gsyVideoPlayer.startPlayLogic();
    }


    @Override
    public void onPause() {
        // getCurrentPlayer targets whichever player instance is active, fullscreen or inline.
        gsyVideoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPause = true;

    }

    @Override
    public void onResume() {
        gsyVideoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player and the orientation listener are released once initView has set them up.
        if (orientationUtils != null) {
            if (gsyVideoPlayer != null) {
                gsyVideoPlayer.release();
            }
            orientationUtils.releaseListener();
        }
    }
}
