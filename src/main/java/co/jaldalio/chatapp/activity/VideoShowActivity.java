/*
 * Shows one chat video full screen. initView reads the videoUrl and coverUrl extras and starts a
 * checked download of videoUrl into the app's external Downloads folder. It hands the downloaded
 * path to play(), or the remote address from OssNetManager.getOssUrl if the download fails. play()
 * builds a looping player and only then turns tap toggling on, while onPrepared enables rotation
 * and sets isPlay. A long press opens a dialog that either forwards the video as a new
 * personal-chat message or saves it to the gallery. localPlayPath is shared by the download
 * callback and saveVideo, and onDestroy releases the player only when play() has run.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.BitmapUtils;
import co.jaldalio.chatapp.utils.ChatVideoCache;
import co.jaldalio.chatapp.utils.FileUtils;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.MyVideoPlayer;
import co.jaldalio.chatapp.view.dialog.VideoActionDialog;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class VideoShowActivity extends BaseNormalActivity {
    @BindView(R.id.video_player)
    MyVideoPlayer gsyVideoPlayer;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    private boolean isPause;

    /**
     * True once the player has fired onPrepared; nothing in this class sets it back to false.
     */
    private boolean isPlay;
    /**
     * A new instance is created on every play() call. It stays disabled until onPrepared, so
     * rotation does not react before the video is ready; lock clicks switch it off and on
     * afterwards.
     */
    private OrientationUtils orientationUtils;
    /**
     * Intent extra used in several ways: as the download key, as the input to getOssUrl when
     * falling back to streaming, as the forwarded message's url and as the ChatVideoCache key.
     * forwardVideo and saveVideo also test whether it names a local file.
     */
    private String videoUrl;
    private String coverUrl;
    /**
     * Path of a fully downloaded copy, set by the download success callback or by the cache
     * download in saveVideo; saveVideo checks it before anything else.
     */
    private String localPlayPath;


    @Override
    protected int getLayout() {
        return R.layout.activity_videoshow;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setFullScreenStatusBar(this, false, R.color.black_color);
        InsetHelper.applyImeAndNavInsetMargin(gsyVideoPlayer);
        if (getIntent() != null) {
            videoUrl = getIntent().getStringExtra("videoUrl");
            coverUrl = getIntent().getStringExtra("coverUrl");
            Log.e("splash","videourl ==="+videoUrl);
        }
        // Tap toggling stays off while there is no source; play() turns it back on after the
        // options are built.
        gsyVideoPlayer.setAcceptToggle(false);
        gsyVideoPlayer.setOnVideoLongPressListener(this::showVideoActions);

        // The target is videoUrl resolved under the app-specific Downloads directory, so a key
        // such as "a/b.mp4" becomes <external files>/Download/a/b.mp4.
        File downPath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), videoUrl);
        String savePath = downPath.getAbsolutePath();
        Log.e("splash","downPath = "+ downPath.getAbsolutePath());
        Log.e("splash","downPath2 = "+ Constact.getDownloadBasePath() + File.separator + videoUrl);
        // Every callback hops to the UI thread and does nothing once the activity is finishing or
        // destroyed, so a late download result cannot touch views of a closed screen.
        OssNetManager.downLoadFileAsyncWithCheck(videoUrl, savePath, new OssNetManager.OnDownloadProgressListener() {
            @Override
            public void onProgress(int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!VideoShowActivity.this.isFinishing() && !VideoShowActivity.this.isDestroyed()) {
                            rlProgress.setVisibility(View.VISIBLE);
                            showLoading();
                            progressBar.setProgress(progress);
                            tvProgress.setText(progress + "%");
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String downPath) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!VideoShowActivity.this.isFinishing() && !VideoShowActivity.this.isDestroyed()) {
                            dismissLoading();
                            rlProgress.setVisibility(View.GONE);
                            // Remembered so saveVideo can reuse this file without downloading
                            // again.
                            localPlayPath = downPath;
                            Log.e("discover", "下载成功");
                            Log.e("discover", "视频大小== " + FileUtils.FormatFileSize(downPath));
                            play(downPath);
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!VideoShowActivity.this.isFinishing() && !VideoShowActivity.this.isDestroyed()) {
                            dismissLoading();
                            rlProgress.setVisibility(View.GONE);
                            // On failure the video streams from the remote address instead, and
                            // play() then enables cache-while-playing because that address starts
                            // with http or https.
                            play(OssNetManager.getOssUrl(videoUrl));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The back icon goes through onBackPressed, so it behaves like the system back action.
        ivNormalBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    //播放
    private void play(String url) {
        orientationUtils = new OrientationUtils(this, gsyVideoPlayer);
        orientationUtils.setEnable(false);
        boolean cacheWithPlay = url.startsWith("http://") || url.startsWith("https://");

        // Touch gestures, automatic rotation, landscape lock, the full-screen animation and the
        // lock requirement are all off, the Wi-Fi prompt is skipped and the video loops.
        GSYVideoOptionBuilder optionBuilder = new GSYVideoOptionBuilder()
                .setBottomProgressBarDrawable(getResources().getDrawable(R.drawable.video_new_progress))
                .setBottomShowProgressBarDrawable(getResources().getDrawable(R.drawable.video_new_seekbar_progress),
                        getResources().getDrawable(R.drawable.video_new_seekbar_thumb))
                .setDialogProgressBar(getResources().getDrawable(R.drawable.video_new_progress))
                .setDialogVolumeProgressBar(getResources().getDrawable(R.drawable.video_new_volume_progress_bg))
                .setDialogProgressColor(getResources().getColor(R.color.main_color), getResources().getColor(R.color.allways_color))
                .setIsTouchWiget(false)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setUrl(url)
                .setNeedShowWifiTip(false)
                .setCacheWithPlay(cacheWithPlay)
                .setLooping(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // isPlay is set only here.
                        orientationUtils.setEnable(true);
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        // Locking the controls stops orientation following; unlocking turns it on
                        // again.
                        if (orientationUtils != null) {
                            orientationUtils.setEnable(!lock);
                        }
                    }
                });

        optionBuilder.build(gsyVideoPlayer);
        // The full-screen and back buttons of the player are hidden, leaving ivNormalBack as the
        // visible back control on this screen.
        gsyVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        if (gsyVideoPlayer.getBackButton() != null) {
            gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        }
        gsyVideoPlayer.setAcceptToggle(true);
        gsyVideoPlayer.setTapAnywhere(true);
        gsyVideoPlayer.startPlayLogic();
    }

    /**
     * Triggered by a long press on the player; Send forwards the video and Save stores it.
     */
    private void showVideoActions() {
        new VideoActionDialog(this, new VideoActionDialog.Callback() {
            @Override
            public void onSend() {
                forwardVideo();
            }

            @Override
            public void onSave() {
                saveVideo();
            }
        }).show();
    }

    /**
     * Builds a fresh outgoing video message with a random id, status 1, the stored userId as
     * sender, the personal chat type and the current time in milliseconds. Its body is JSON such
     * as {"url":"<videoUrl>","cover_url":""} when there is no cover. The message goes to
     * ForwardMessageActivity as a one-item list.
     */
    private void forwardVideo() {
        // 只能转发服务器视频
        if (TextUtils.isEmpty(videoUrl) || new File(videoUrl).exists()) {
            ToastUtil.showCenter(this, getString(R.string.not_forward));
            return;
        }
        try {
            MessageBean messageBean = new MessageBean();
            messageBean.msgId = UUID.randomUUID().toString();
            messageBean.type = MsgType.MSG_TYPE_203_VIDEO;
            messageBean.status = 1;
            messageBean.senderId = SharedPrefsHelper.getValue("userId", "");
            messageBean.conType = MsgType.CHAT_TYPE_PERSONAL;
            messageBean.sendTime = String.valueOf(System.currentTimeMillis());
            JSONObject object = new JSONObject();
            object.put("url", videoUrl);
            object.put("cover_url", TextUtils.isEmpty(coverUrl) ? "" : coverUrl);
            messageBean.body = object.toString();
            List<ChatMessageBean> selectList = new ArrayList<>();
            selectList.add(new ChatMessageBean(messageBean));
            // ArrayList implements Serializable, so the cast lets the list travel as the
            // messageData extra.
            startActivity(new Intent(this, ForwardMessageActivity.class).putExtra("messageData", (Serializable) selectList));
        } catch (Exception e) {
            // Any exception while building the message, for example a JSONException from put, ends
            // with the same not_forward toast.
            ToastUtil.showCenter(this, getString(R.string.not_forward));
        }
    }

    /**
     * Uses the first regular, non-empty file from three candidates, in this order: localPlayPath,
     * videoUrl read as a direct path, then ChatVideoCache's complete file for videoUrl.
     */
    private void saveVideo() {
        File videoFile = null;
        if (!TextUtils.isEmpty(localPlayPath)) {
            File local = new File(localPlayPath);
            if (local.isFile() && local.length() > 0) {
                videoFile = local;
            }
        }
        if (videoFile == null && !TextUtils.isEmpty(videoUrl)) {
            File direct = new File(videoUrl);
            if (direct.isFile() && direct.length() > 0) {
                videoFile = direct;
            }
        }
        if (videoFile == null && !TextUtils.isEmpty(videoUrl)) {
            File cached = ChatVideoCache.completeFile(this, videoUrl);
            if (cached.isFile() && cached.length() > 0) {
                videoFile = cached;
            }
        }
        if (videoFile != null) {
            File sourceFile = videoFile;
            // The gallery copy runs on a new thread so the UI thread is not blocked;
            // showSaveResult posts the toast back.
            new Thread(() -> {
                boolean result = BitmapUtils.videoNotifyToPicture(sourceFile.getAbsolutePath(), 0.0);
                showSaveResult(result);
            }).start();
            return;
        }

        // With no usable local copy, the cache downloads the video first. On success it records
        // the path in localPlayPath, so a second save reuses it. Progress updates are ignored.
        ChatVideoCache.get().enqueue(this, videoUrl, new ChatVideoCache.Listener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(String localPath) {
                localPlayPath = localPath;
                boolean result = BitmapUtils.videoNotifyToPicture(localPath, 0.0);
                showSaveResult(result);
            }

            @Override
            public void onFailed() {
                showSaveResult(false);
            }
        });
    }

    /**
     * May be called from any thread; the toast is posted to the UI thread and skipped once the
     * activity is finishing.
     */
    private void showSaveResult(boolean result) {
        runOnUiThread(() -> {
            if (!VideoShowActivity.this.isFinishing()) {
                ToastUtil.showCenter(VideoShowActivity.this,
                        getString(result ? R.string.save_success : R.string.save_fail));
            }
        });
    }

    @Override
    public void onPause() {
        // Pauses the player instance currently in use before the superclass's pause runs; onResume
        // resumes it with false.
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
        // The player and orientation listener are released once play() has set up a video.
        if (orientationUtils != null) {
            if (gsyVideoPlayer != null) {
                gsyVideoPlayer.release();
                if (orientationUtils != null) {
                    orientationUtils.releaseListener();
                }
            }
        }
    }

    /**
     * Opts this screen into edge-to-edge layout; initView adds inset margins to the player for
     * this.
     */
    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }
}
