/*
 * Lets the user trim the video given by the url extra. initData hands it to VideoTrimmerView,
 * which reports back through the VideoTrimListener methods. onStartTrim shows a loading dialog,
 * onProgress replaces it with the progress ring, and onFinishTrim returns the trimmed path as the
 * videoUrl result and closes. onCancel returns RESULT_CANCELED. compressVideo re-encodes a file
 * with MediaCodecVideoCompressor into a temporary mp4 under the public Movies/compress folder and
 * returns it the same way. Callback UI work is posted to the main thread.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IVideoTrimView;
import co.jaldalio.chatapp.contact.view.VideoTrimListener;
import co.jaldalio.chatapp.presenter.VideoTrimPresenter;
import co.jaldalio.chatapp.utils.FileUtils;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.MediaCodecVideoCompressor;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleProgress;
import co.jaldalio.chatapp.view.VideoTrimmerView;

import java.io.File;
import java.io.IOException;

public class VideoTrimActivity extends BaseActivity<IVideoTrimView, VideoTrimPresenter> implements IVideoTrimView, VideoTrimListener {
    private CircleProgress video_pb;
    private VideoTrimmerView videoTrimmerView;
    /**
     * The url extra, parsed as a Uri and passed to the trimmer in initData.
     */
    private String url;
    private LinearLayout llProgress;


    @Override
    protected int getLayout() {
        return R.layout.activity_videotrim;
    }

    @Override
    protected VideoTrimPresenter createPresenter() {
        return new VideoTrimPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        InsetHelper.applyImeAndNavInsetMargin(findViewById(R.id.layout));
        videoTrimmerView = findViewById(R.id.trimmer_view);
        llProgress = findViewById(R.id.ll_progress);
        video_pb = findViewById(R.id.video_pb);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }
        videoTrimmerView.setOnTrimVideoListener(this);
        videoTrimmerView.initVideoByURI(Uri.parse(url));
    }


    /**
     * Returns the Discover folder under the download base path, with a trailing slash, creating it
     * if needed. A failed mkdirs is not checked, so the path is returned either way.
     */
    private String getPath() {
        String path = Constact.getDownloadBasePath() + "/Discover/";
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public void onStartTrim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });
    }

    @Override
    public void onFinishTrim(String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                llProgress.setVisibility(View.GONE);
                // Resets the ring to zero before the trimmed path is returned under the videoUrl
                // key, the same key compressVideo uses.
                video_pb.setProgress(0f);
                Log.e("splash", "cropvideo == " + url);
                Log.e("splash", "大小 == " + FileUtils.FormatFileSize(url));
                setResult(RESULT_OK, new Intent().putExtra("videoUrl", url));
                finish();
            }
        });
    }

    /**
     * Output file of the latest compressVideo call.
     */
    private File compressFile;

    private void compressVideo(String sourcePath) {
        llProgress.setVisibility(View.VISIBLE);

        // Output goes to the shared Movies/compress directory rather than the app's own storage.
        File outputDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "compress"
        );

        // 确保目录存在
        if (!outputDir.exists()) {
            boolean created = outputDir.mkdirs();
            Log.e("compress", "mkdirs: " + created);
        }

        // createTempFile adds a random part to the name, as in compress_<random>.mp4, so repeated
        // compressions do not overwrite each other.
        try {
            // 使用 createTempFile 生成唯一文件
            compressFile = File.createTempFile(
                    "compress_",    // 文件名前缀
                    ".mp4",         // 文件名后缀
                    outputDir       // 父目录
            );

            Log.e("splash","compress = "+compressFile.getAbsolutePath());
        } catch (IOException e) {

        }
        MediaCodecVideoCompressor.compress(
                sourcePath,
                compressFile.getAbsolutePath(),
                new MediaCodecVideoCompressor.CompressListener() {
                    @Override
                    public void onProgress(float progress) {
                        // progress = 0~1
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("splash", "progress =" + progress);
                                        // The fraction is scaled to percent as a float, so 0.25
                                        // sets the ring to 25 and shows "25.0%".
                                        video_pb.setProgress(progress * 100f);
                                        video_pb.setText(progress * 100f + "%");
                                    }
                                });
                    }

                    @Override
                    public void onSuccess(String outputPath) {
                        // 更新 UI，使用压缩后文件
                        new Handler(Looper.getMainLooper())
                                .post(() -> {
                                    llProgress.setVisibility(View.GONE);
                                    // Returns the compressed path under the same videoUrl key as a
                                    // trimmed result.
                                    setResult(RESULT_OK, new Intent().putExtra("videoUrl", outputPath));
                                    finish();
                                });

                    }

                    @Override
                    public void onFailure(String error) {
                        new Handler(Looper.getMainLooper())
                                .post(() -> {
                                    llProgress.setVisibility(View.GONE);
                                    // On failure the activity stays open and only shows the error
                                    // text, using the application context.
                                    ToastUtil.showCenter(MyApplication.getInstance(), error);
                                });

                    }
                });
    }

    @Override
    public void onCancel() {
        // Releases the trimmer before finishing; onDestroy calls videoTrimmerView.onDestroy again
        // afterwards.
        if (videoTrimmerView != null) {
            videoTrimmerView.onDestroy();
        }
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onProgress(int percent) {
        // percent is an integer percentage. The first update replaces the loading dialog with the
        // progress ring.
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            llProgress.setVisibility(View.VISIBLE);
            video_pb.setProgress(percent);
            // This text keeps a space and no decimals, so 40 shows "40 %", unlike compressVideo's
            // "25.0%".
            video_pb.setText(percent + " %");
        });
    }

    @Override
    public void onFail(String msg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A failure closes the loading dialog and shows the message, leaving the screen open
            // for another attempt.
            dismissLoading();
            ToastUtil.showCenter(this, msg);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoTrimmerView != null) {
            // Pauses the trimmer's preview and marks it for state restore when the screen goes to
            // the background.
            videoTrimmerView.onVideoPause();
            videoTrimmerView.setRestoreState(true);
        }
    }

    @Override
    public void onTimeOut() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoTrimmerView != null) {
            videoTrimmerView.onDestroy();
        }
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        // Edge-to-edge layout is off for this screen, unlike VideoShowActivity.
        return false;
    }
}
