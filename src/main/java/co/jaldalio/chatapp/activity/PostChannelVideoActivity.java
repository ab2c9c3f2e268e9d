/*
 * Lets the user publish a recorded video to a channel. It previews the video, collects a
 * thumbnail, a title and a privacy option, and hands them to the presenter for upload. The video
 * path arrives as the "videoUrl" extra in initView, which also seeds videoThumbUrl. A thumbnail
 * taken with the camera or picked from the gallery later replaces it, first with the raw image
 * path and then with Luban's compressed copy. Only the privacy dialog changes currentPrivacy,
 * which is read at upload time. Presenter callbacks post their UI work to the main looper, and the
 * lifecycle hooks pause, resume and release the preview player.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IPostChannelVideoView;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.ShortVideoModelItem;
import co.jaldalio.chatapp.model.VideoPrivacyOption;
import co.jaldalio.chatapp.presenter.PostChannelVideoPresenter;
import co.jaldalio.chatapp.utils.FileUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.VideoUtil;
import co.jaldalio.chatapp.utils.matisse.GifSizeFilter;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;
import co.jaldalio.chatapp.view.ChatRoundedImageView;
import co.jaldalio.chatapp.view.CircleProgress;
import co.jaldalio.chatapp.view.MyVideoPlayer;
import co.jaldalio.chatapp.view.dialog.BottomDialog;
import co.jaldalio.chatapp.view.dialog.VideoPrivacyDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PostChannelVideoActivity extends BaseActivity<IPostChannelVideoView, PostChannelVideoPresenter> implements IPostChannelVideoView {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.video_player)
    MyVideoPlayer videoPlayer;
    @BindView(R.id.iv_add_thumb)
    ImageView ivAddThumb;
    @BindView(R.id.tv_add_thumb_title)
    TextView tvAddThumbTitle;
    @BindView(R.id.rl_video_thumb)
    RelativeLayout rlVideoThumb;
    @BindView(R.id.et_add_title)
    EditText etAddTitle;
    @BindView(R.id.iv_video_thum)
    ChatRoundedImageView ivVideoThum;
    @BindView(R.id.iv_video_privacy)
    ImageView ivVideoPrivacy;
    @BindView(R.id.tv_video_privacy)
    TextView tvVideoPrivacy;
    @BindView(R.id.ll_video_privacy)
    LinearLayout llVideoPrivacy;
    @BindView(R.id.tv_post_video)
    TextView tvPostVideo;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;

    @BindView(R.id.video_pb)
    CircleProgress videoPb;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.tv_video_privacy_title)
    TextView tvVideoPrivacyTitle;

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
     */
    private final static int REQUEST_CODE_ALBUM = 11;
    private final static int REQUEST_CODE_SHOOTING = 22;


    private Uri videoUri;
    /**
     * Local path of the video being posted. It is used both for the preview and for the upload.
     */
    private String videoUrl;

    /**
     * Thumbnail path sent with the upload. The post button refuses to proceed while it is null.
     */
    private String videoThumbUrl;


    /**
     * File the camera app writes into. It is kept so the REQUEST_CODE_SHOOTING result can find the
     * picture.
     */
    private String imgPath;

    private BottomDialog thumbDialog;

    /**
     * Menu items shown by thumbDialog, filled once by initThumbDialog.
     */
    private List<BottomDialogBean> thumbDialogBeans;

    /**
     * Privacy value sent with the upload. It starts as EVERYONE and is replaced by the value of
     * whichever option is picked in the privacy dialog.
     */
    private int currentPrivacy = VideoPrivacyOption.EVERYONE.getPrivacy();

    /**
     * Built on first use and then reused, so its listener is attached only once.
     */
    private VideoPrivacyDialog privacyDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_post_video;
    }

    @Override
    protected PostChannelVideoPresenter createPresenter() {
        return new PostChannelVideoPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.color_channel_bottom);

        if (getIntent() != null) {
            videoUrl = getIntent().getStringExtra("videoUrl");
        }
        // The preview and the default thumbnail both come from the same path. If the extra is
        // absent, both receive null.
        prepViedo(videoUrl);

       // Gives the post a default thumbnail taken from the video itself, so posting works without
       // the user picking one, provided the helper returns a non-null path.
       videoThumbUrl = VideoUtil.getVideoThumbUrl(videoUrl);

    }


    private Uri getVideoUri(String url){
        Uri uri = null;
        Log.e("believe", "videoUrl =  "+url);
        Log.e("believe", "videoSize =  "+ FileUtils.FormatFileSize(url));
        File file = new File(url);
        if (file.exists()){
            uri = Uri.fromFile(file);
        }

        return uri;

    }

    private void prepViedo(String url){
        // With frame(0), Glide decodes the video's frame at time zero into this ImageView. The
        // player shows it as the cover before playback.
        ImageView thumImage = new ImageView(this);
        thumImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).setDefaultRequestOptions(new RequestOptions().frame(0).centerCrop()).load(url).into(thumImage);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Builds a one-shot, uncached local preview tagged "upload_video". Thumb play lets a tap
        // on the cover start playback.
        gsyVideoOption.setUrl(url)
                .setLooping(false)
                .setCacheWithPlay(false)
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setPlayTag("upload_video")
                .setThumbPlay(true)
                .setThumbImageView(thumImage)
                .build(videoPlayer);
        // The fullscreen and back controls are hidden, and the start button is rewired to call
        // startPlayLogic directly.
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.getStartButton().setOnClickListener(view -> videoPlayer.startPlayLogic());
    }






    @Override
    protected void initData(Bundle savedInstanceState) {
        // The menu entries must exist before showThumbDialog hands them to the dialog.
        initThumbDialog();

        //privacy
        // The first label comes from values()[0], while currentPrivacy starts as EVERYONE. The two
        // only agree while EVERYONE is the first declared constant.
        tvVideoPrivacyTitle.setText(getResources().getString(R.string.video_every_can_see,VideoPrivacyOption.values()[0].getLabel(this)));
        tvVideoPrivacy.setText(getResources().getString(R.string.pulic_video));
    }

    private void initThumbDialog(){
        // Entry order must match the position check in showThumbDialog: position 0 opens the
        // camera and any other position opens the gallery.
        thumbDialogBeans = new ArrayList<>();
            thumbDialogBeans.add(new BottomDialogBean(getResources().getString(R.string.take_a_picture)));
            thumbDialogBeans.add(new BottomDialogBean(getResources().getString(R.string.album)));
    }


    @OnClick({R.id.rl_video_thumb, R.id.tv_post_video, R.id.ll_video_privacy, R.id.iv_normal_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_video_privacy:
                showBottomDialog();
                break;
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.rl_video_thumb:
                showThumbDialog();
                break;
            case R.id.tv_post_video:
                String title = etAddTitle.getText().toString().trim();
                // The thumbnail is checked before the title, so if both are missing only the
                // thumbnail toast appears. A title of only spaces trims to empty and is rejected.
                if (videoThumbUrl == null){
                    ToastUtil.showCenter(this, getResources().getString(R.string.add_thumb));
                    return;
                }
                if (TextUtils.isEmpty(title)){
                    ToastUtil.showCenter(this, getResources().getString(R.string.add_title));
                    return;
                }
                // Pauses the preview player before the upload starts.
                if (videoPlayer != null) {
                    videoPlayer.onVideoPause();
                }
                uploadVideo(title);

                break;
        }
    }

    private void uploadVideo(String title){
        // The loading indicator stays up until a presenter callback dismisses it. During the
        // transfer, showProgressLoading swaps it for the percentage ring.
        showLoading();
        // The current privacy value is passed in two argument positions, with an empty list as the
        // last argument.
        mPresenter.uploadVideo(title, videoThumbUrl, videoUrl, currentPrivacy, currentPrivacy, new ArrayList<>());

    }

    @Override
    public void uploadSuccess(ShortVideoModelItem model) {
        // Every presenter callback posts to the main looper, so view work runs on the UI thread
        // whichever thread the presenter reports from. On success the screen closes.
        new Handler(Looper.getMainLooper()).post(()->{
            dismissLoading();
            ToastUtil.showCenter(this, getResources().getString(R.string.publish_success));
            finish();
        });

    }

    @Override
    public void onTimeOut() {
        new Handler(Looper.getMainLooper()).post(()->{
            dismissLoading();
            ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
        });
    }

    @Override
    public void showProgressLoading(int progress) {
        // Each update first dismisses the indeterminate loader. Below 100 it shows the ring: for
        // example, 42 sets the ring to 42 with the text "42%". At 100 or more the ring is hidden
        // and the indeterminate loader returns until another callback dismisses it.
        new Handler(Looper.getMainLooper()).post(()->{
            dismissLoading();
            if (progress < 100) {
                llProgress.setVisibility(View.VISIBLE);
                videoPb.setProgress(progress);
                videoPb.setText(progress+"%");
                videoPb.setVisibility(View.VISIBLE);
            }else {
                showLoading();
                llProgress.setVisibility(View.GONE);

            }
        });

    }

    @Override
    public void showError() {
        new Handler(Looper.getMainLooper()).post(()->{
            dismissLoading();
            ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
        });

    }

    @Override
    public void showError(String message) {
        new Handler(Looper.getMainLooper()).post(()->{
            dismissLoading();
            ToastUtil.showCenter(this, message);
        });
    }

    @Override
    public void uploadFail() {
        new Handler(Looper.getMainLooper()).post(()-> {
            dismissLoading();
            ToastUtil.showCenter(this, getResources().getString(R.string.upload_fail));
        });
    }

    private void showThumbDialog(){
        // Playback pauses before the picker menu opens, because the next step leaves for the
        // camera or the gallery.
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
        // The dialog is created once, but its data and listener are set again each time it is
        // shown.
        if (thumbDialog == null){
            thumbDialog = new BottomDialog(this);
        }
        thumbDialog.setDialogData(thumbDialogBeans);
        thumbDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String label) {
                if (position == 0){
                    takePhoto();
                }else{
                    album();
                }
            }
        });
        thumbDialog.show();
    }

    private void takePhoto(){
        MyApplication.getInstance().APP_FOREGROUND = 1;
        Intent intentCamera = null;
        try {
            intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Each shot gets a unique name from the current milliseconds, such as
            // image<millis>.jpg, in the same Discover folder that getPath returns.
            imgPath = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + "/Discover/image"
                    + System.currentTimeMillis()
                    + ".jpg";
            File file = new File(imgPath);
            // The folder and an empty target file are created before the URI is built, so the
            // camera app has a location to write into. An IOException here shows a toast, and no
            // camera is launched.
            file.getParentFile().mkdirs();
            file.createNewFile();
            // The authority is the package name plus ".fileProvider", which has to match the
            // FileProvider declared for the app.
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file));
            startActivityForResult(intentCamera, REQUEST_CODE_SHOOTING);

        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
        }
    }

    private void showBottomDialog(){
        if (privacyDialog == null){
            privacyDialog = new VideoPrivacyDialog(this);
            // Picking an option updates the label, the visibility title and currentPrivacy
            // together, each indexed by position into VideoPrivacyOption.values(). The dialog's
            // rows must therefore follow the enum's declaration order.
            privacyDialog.setOnItemClickListener((position, label) -> {
                tvVideoPrivacy.setText(label);
                tvVideoPrivacyTitle.setText(getResources().getString(R.string.video_every_can_see,VideoPrivacyOption.values()[position].getLabel(this)));
                currentPrivacy = VideoPrivacyOption.values()[position].getPrivacy();
            });
        }

        // The stored value is preselected on every show, so reopening the dialog reflects the last
        // choice.
        privacyDialog.setSelectedPrivacy(currentPrivacy);
        privacyDialog.show();
    }


    private void album(){
        MyApplication.getInstance().APP_FOREGROUND = 1;
        // Picks a single image from the gallery. The result comes back to onActivityResult under
        // REQUEST_CODE_ALBUM.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .theme(R.style.CustomMatisseTheme)
                .maxSelectable(1)
                .addFilter(new GifSizeFilter(320, 320, 12 * 1024 * 1024))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera leaves the current thumbnail untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ALBUM:
                    if (data != null){
                        List<Uri> lists = Matisse.obtainResult(data);
                        if (lists != null){
                            // maxSelectable(1) keeps this to one URI. Each image found sets
                            // videoThumbUrl, so with several the last one would win.
                            for (Uri uri : lists) {
                                //本地地址
                                File file = UriUtils.uri2File(uri);
                                if (file != null) {
                                    String mimeType = UriUtils.getMimeType(file);
                                    Log.e("mimeType: ", mimeType);
                                    // Files that are not images are skipped without a message,
                                    // keeping the previous thumbnail.
                                    if (mimeType.contains("image/")) {
                                        tvAddThumbTitle.setVisibility(View.GONE);
                                        ivAddThumb.setVisibility(View.GONE);
                                        Log.e("upload", "选择的照片 ==" +file.getAbsolutePath());
                                        // The original path is stored before compression starts.
                                        // An upload pressed meanwhile, or a failed compression,
                                        // still has a thumbnail, and onSuccess later swaps in the
                                        // compressed copy.
                                        videoThumbUrl = file.getAbsolutePath();
                                        //加载图片压缩
                                        Luban.with(this)
                                                .load(file.getAbsoluteFile())
                                                .ignoreBy(300)
                                                .setTargetDir(getPath())
                                                .setCompressListener(new OnCompressListener() {
                                                    @Override
                                                    public void onStart() {
                                                        Log.e("upload", "开始压缩 ");
                                                    }

                                                    @Override
                                                    public void onSuccess(File file) {
                                                        Log.e("upload", "压缩成功 ---" + file.getAbsolutePath());
                                                        videoThumbUrl = file.getAbsolutePath();
                                                        loadThumb(file.getAbsolutePath());
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        Log.e("upload", "压缩失败 ---" + e.getMessage());
                                                        // Here file is the loop's original file, because
                                                        // this callback has no file parameter. videoThumbUrl
                                                        // keeps that raw path.
                                                        loadThumb(file.getAbsolutePath());
                                                    }
                                                }).launch();

                                    }

                                } else {
                                    ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
                                }
                            }
                        }
                    }

                    break;
                case REQUEST_CODE_SHOOTING:
                    // imgPath is set by takePhoto. Without it, this result does nothing.
                    if (!TextUtils.isEmpty(imgPath)) {
                        // Follows the same pattern as the gallery branch: the raw path first, then
                        // the compressed copy if compression succeeds.
                        videoThumbUrl = imgPath;
                        Luban.with(this)
                                .load(imgPath)
                                .ignoreBy(300)
                                .setTargetDir(getPath())
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                        Log.e("upload", "开始压缩 ");
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        Log.e("upload", "压缩成功 ---" + file.getAbsolutePath());
                                        videoThumbUrl = file.getAbsolutePath();
                                        loadThumb(file.getAbsolutePath());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e("upload", "压缩失败 ---" + e.getMessage());
                                        // On failure the uncompressed camera file is shown and
                                        // remains the upload thumbnail.
                                        loadThumb(imgPath);
                                    }
                                }).launch();

                    }

                    break;
            }
        }
    }

    private void loadThumb(String path){
        // Shows whichever file is current. It is called from the compression callbacks, so the
        // preview only updates after compression finishes or fails.
        Glide.with(this).load(path).into(ivVideoThum);
    }

    private String getPath() {
        // This is the same Discover folder that takePhoto uses. The folder is created if absent,
        // and the path is returned either way, even when creation throws.
        String path = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Discover/";
        File dir;

        try {
            dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Player state follows the activity lifecycle: it resumes here, pauses in onPause and is
        // released in onDestroy, so it stops playing once the screen goes away.
        if (videoPlayer != null) {
            videoPlayer.onVideoResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }

    }
}
