/*
 * Lets the user compose a post from text, an optional location and either up to nine compressed
 * images or one trimmed video, then uploads it through EditDiscoverPresenter. Media comes from the
 * camera, the video recorder or the Matisse album picker. Each result is compressed with Luban or
 * sent through VideoTrimActivity, appended to picturepaths and pushed into the grid adapter.
 * Publishing first uploads the files. Image URLs come back one at a time through uploadImgeurl and
 * are gathered by index in uploadMap until all have arrived. A video comes back once through
 * uploadVideoUrl, and either path ends in sumbitData and then publish.
 */
package co.jaldalio.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.InspectionPictureAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IEditDiscoverView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.IMakePic;
import co.jaldalio.chatapp.model.ImageUploadModel;
import co.jaldalio.chatapp.model.MessageMapBean;
import co.jaldalio.chatapp.presenter.EditDiscoverPresenter;
import co.jaldalio.chatapp.utils.FileUtils;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.matisse.GifSizeFilter;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;
import co.jaldalio.chatapp.view.CircleProgress;
import co.jaldalio.chatapp.view.dialog.BottomDialog;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements IEditDiscoverView for the presenter's upload and publish callbacks and IMakePic for
 * takePic; the activity is handed to InspectionPictureAdapter, which gives the adapter a way to
 * reach takePic.
 */
public class EditDiscoverActivity extends BaseActivity<IEditDiscoverView, EditDiscoverPresenter> implements IEditDiscoverView, IMakePic {
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    @BindView(R.id.et_discover)
    EditText etDiscover;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.tv_location_title)
    TextView tvLocationTitle;
    @BindView(R.id.rl_add_location)
    RelativeLayout rlAddLocation;
    @BindView(R.id.image_rv)
    RecyclerView imageRv;
    @BindView(R.id.video_pb)
    CircleProgress videoPb;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    private InspectionPictureAdapter inspectionPictureAdapter;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    /**
     * Holds every media path added so far; each capture, album or crop result appends here and
     * then hands this list back to the adapter. Its size decides whether takePic offers video and
     * how many album picks remain.
     */
    private ArrayList<String> picturepaths = new ArrayList<>();
    /**
     * Request codes that onActivityResult switches on to tell which launched screen is returning.
     */
    private static final int REQUEST_CODE_ALBUM = 11;
    private static final int REQUEST_CODE_SHOOTING = 22;
    private static final int REQUEST_CODE_LOCATION = 33;
    private static final int TAKE_VIDEO = 44;
    private static final int CROP_VIDEO = 66;
    /**
     * Text of the post, read when the publish button is pressed; the later upload callbacks pass
     * it on to sumbitData.
     */
    private String discover;
    /**
     * Title returned by LocationActivity; it stays null until a location is picked, and that value
     * is still sent with sumbitData.
     */
    private String location;
    /**
     * Target file for the camera capture; REQUEST_CODE_SHOOTING reads it to find the photo.
     */
    private String imgPath;

    @Override
    protected EditDiscoverPresenter createPresenter() {
        return new EditDiscoverPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_editdiscord;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._0C101A);
        tvNormal.setText(getResources().getString(R.string.publish_discover));
        btnRight.setText(getResources().getString(R.string.publish));
        btnRight.setAllCaps(false);
        btnRight.setTextColor(getResources().getColor(R.color._F7F7FA));
        // Clearing the tint lets the plain drawables set later by updatePublishButton show their
        // own colours.
        btnRight.setBackgroundTintList(null);
        btnRight.setVisibility(View.VISIBLE);
        // Runs before initData has created the adapter, so at this point the button always gets
        // the "off" capsule background.
        updatePublishButton();
        tvRight.setVisibility(View.GONE);
        etDiscover.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        imageRv.setLayoutManager(gridLayoutManager);
        // The grid reads picturepaths. The cap of nine set next matches the 9 - size limit used
        // for album picks in ablum.
        inspectionPictureAdapter = new InspectionPictureAdapter(this, picturepaths, this, 20000);
        inspectionPictureAdapter.setMaxCount(9);
        inspectionPictureAdapter.setDiscover(true);
        imageRv.setAdapter(inspectionPictureAdapter);
        // Only onChanged is overridden, so the button refreshes on whole-list change notifications
        // but not on item-range notifications.
        inspectionPictureAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updatePublishButton();
            }
        });
        updatePublishButton();
        initDialoglist();
    }

    /**
     * Switches the publish button between its active and inactive backgrounds depending on whether
     * the adapter holds any media. The null check covers calls made before the views are bound.
     */
    private void updatePublishButton() {
        if (btnRight == null) {
            return;
        }
        boolean hasMedia = inspectionPictureAdapter != null
                && inspectionPictureAdapter.getDataList() != null
                && !inspectionPictureAdapter.getDataList().isEmpty();
        btnRight.setBackgroundTintList(null);
        btnRight.setBackgroundResource(hasMedia ? R.drawable.shape_blue_c22_bg : R.drawable.shape_publish_capsule_off);
    }

    /**
     * The order of these three entries matters: showdialog maps position 0 to photo, 1 to video
     * recording and 2 to album.
     */
    private void initDialoglist() {
        bottomDialogBeans = new ArrayList<>();
        bottomDialogBeans.add(new BottomDialogBean(getResources().getString(R.string.take_a_picture)));
        bottomDialogBeans.add(new BottomDialogBean(getResources().getString(R.string.take_a_recorder)));
        bottomDialogBeans.add(new BottomDialogBean(getResources().getString(R.string.album)));
    }

    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @OnClick({R.id.btn_right, R.id.iv_normal_back, R.id.rl_add_location})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                // Resets the upload counter so uploadImgeurl counts only the callbacks that belong
                // to this publish attempt.
                count = 0;
                discover = etDiscover.getText().toString();
                SoftInputUtils.hideSoftInput(this, etDiscover);
                ArrayList<String> dataList = inspectionPictureAdapter.getDataList();
                if (dataList != null && dataList.size() > 0) {
                    imgUploadList.clear();
                    showLoading();
                    for (int i = 0; i < dataList.size(); i++) {
                        // Each entry gets its list position as a string index. uploadImgeurl
                        // parses it back so the URLs can be put in their original order whatever
                        // order the uploads finish in.
                        imgUploadList.add(new ImageUploadModel(dataList.get(i), i + ""));
                    }
                    // Only the first entry is checked. A list such as ["clip.mp4"] goes the
                    // single-video route, whose result arrives in uploadVideoUrl instead of
                    // uploadImgeurl.
                    if (dataList.get(0).contains(".mp4")) {
                        String videourl = dataList.get(0);
                        mPresenter.sumbitVideoFile(videourl);
                        return;
                    }
                    Log.e("splash", "上传图片");
                    count = 0;
                    Log.e("splash", "一共 " + imgUploadList.size() + " 张");
                    mPresenter.sumbitFile(imgUploadList);
                } else {
                    // With no media nothing is uploaded and a tip asks for a photo, so a text-only
                    // post cannot be sent from here.
                    ToastUtil.showCenter(this, getResources().getString(R.string.add_discover_photo));
                }
                break;
            case R.id.iv_normal_back:
                onBackPressed();
                break;
            case R.id.rl_add_location:
                // The location screen opens only if every requested permission is granted. If any
                // is denied, a dialog offers to open this app's system settings page.
                XXPermissions.with(this)
                        .permission(PermissionLists.getAccessFineLocationPermission())
                        .permission(PermissionLists.getAccessCoarseLocationPermission())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                if (deniedList.isEmpty()) {
                                    Intent intent = new Intent(EditDiscoverActivity.this, LocationActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_LOCATION);
                                } else {
                                    CustomDialog customDialog = new CustomDialog(EditDiscoverActivity.this);
                                    customDialog.setDetial(getResources().getString(R.string.loction_permission_lose));
                                    customDialog.setEnsureOnClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent localIntent = new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // The package: URI built from this app's package name
                                            // tells the details settings screen which app to show.
                                            localIntent.setData(Uri.fromParts("package", getPackageName(),
                                                    null));
                                            startActivity(localIntent);
                                            customDialog.dismiss();
                                        }
                                    }, getResources().getString(R.string.tv_ensure));
                                    customDialog.setCancleOnClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            customDialog.dismiss();
                                        }
                                    }, getResources().getString(R.string.cancel));
                                    customDialog.show();
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void takePic() {
        if (picturepaths.size() == 0) {
            XXPermissions.with(this)
                    .permission(PermissionLists.getCameraPermission())
                    .permission(PermissionLists.getReadMediaImagesPermission())
                    .permission(PermissionLists.getReadMediaVideoPermission())
                    .permission(PermissionLists.getWriteExternalStoragePermission())
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                            boolean allGranted = deniedList.isEmpty();
                            if (allGranted) {
                                showdialog();
                            } else {
                                ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.permission_refuse_tip));
                            }
                        }
                    });
        } else {
            // Removes the recorder entry from the bottomDialogBeans field itself, not from a copy,
            // so the remaining items are photo then album, matching positions 0 and 1 below.
            Iterator<BottomDialogBean> iterator = bottomDialogBeans.iterator();
            while (iterator.hasNext()) {
                BottomDialogBean s = iterator.next();
                if (s.name.equals(getResources().getString(R.string.take_a_recorder))) {
                    iterator.remove();
                }
            }
            BottomDialog bottomDialog = new BottomDialog(this);
            bottomDialog.setDialogData(bottomDialogBeans);
            bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String string) {
                    switch (position) {
                        case 0:
                            takephoto();
                            break;
                        case 1:
                            // Passing true limits the picker to images and to the slots still free
                            // out of nine.
                            ablum(true);
                            break;
                    }
                }
            });
            bottomDialog.show();
        }
    }

    /**
     * Created on the first showdialog call and reused afterwards; its item listener is set again
     * on every show.
     */
    private BottomDialog bottomDialog;
    private List<BottomDialogBean> bottomDialogBeans;

    /**
     * Shows the three-item picker used when no media exists yet. Recording video needs camera,
     * audio and storage permissions; if any is denied, nothing happens.
     */
    private void showdialog() {
        if (bottomDialog == null) {
            bottomDialog = new BottomDialog(this);
            bottomDialog.setDialogData(bottomDialogBeans);
        }
        bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                switch (position) {
                    case 0:
                        takephoto();
                        break;
                    case 1:
                        XXPermissions.with(EditDiscoverActivity.this)
                                .permission(PermissionLists.getCameraPermission())
                                .permission(PermissionLists.getRecordAudioPermission())
                                .permission(PermissionLists.getWriteExternalStoragePermission())
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                        boolean allGranted = deniedList.isEmpty();
                                        if (allGranted) {
                                            takeVideo();
                                        }
                                    }
                                });
                        break;
                    case 2:
                        ablum(false);
                        break;
                }
            }
        });
        bottomDialog.show();
    }

    /**
     * Path of the video being handled. takeVideo sets it, the album branch of onActivityResult
     * overwrites it, and TAKE_VIDEO clears it after use.
     */
    private String videoPath;

    /**
     * Creates an empty timestamped .mp4 under the download base path and shares it with the
     * recorder through FileProvider. It asks for quality 1 and a 30-second limit (MediaStore
     * measures EXTRA_DURATION_LIMIT in seconds). On any failure it resets the foreground flag to 0
     * and shows a toast.
     */
    private void takeVideo() {
        MyApplication.getInstance().APP_FOREGROUND = 1;
        try {
            videoPath = Constact.getDownloadBasePath() + "/video/video" + System.currentTimeMillis() + ".mp4";
            File file = new File(videoPath);
            // Parent folders must exist first, because createNewFile throws IOException when the
            // directory is missing.
            file.getParentFile().mkdirs();
            file.createNewFile();
            Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, TAKE_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().APP_FOREGROUND = 0;
            ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
        }
    }

    /**
     * Opens the Matisse picker with the flag set to 1, the same as the camera paths. With isPic
     * true it shows images only, capped at the free slots: for example, 3 already added leaves 6.
     * With false it shows all types capped at 9; this call comes from showdialog, which takePic
     * opens only while picturepaths is empty.
     */
    private void ablum(boolean isPic) {
        MyApplication.getInstance().APP_FOREGROUND = 1;
        // The imageOrvideosingle tip is shown before the picker opens, only when nothing has been
        // added yet.
        if (picturepaths.size() == 0) {
            ToastUtil.showCenter(this, getResources().getString(R.string.imageOrvideosingle));
        }
        if (isPic) {
            Matisse.from(this)
                    .choose(MimeType.ofImage())//只显示照片
                    .countable(true)//true:选中后显示数字;false:选中后显示对号
                    .theme(R.style.CustomMatisseTheme)
                    .maxSelectable(9 - picturepaths.size())//最大选择数量
                    .addFilter(new GifSizeFilter(320, 320, 12582912))
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//列表中预览图的显示大小
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//方向
                    .thumbnailScale(0.85f)//缩放比率
                    .imageEngine(new GlideEngine())//图片加载方式，Glide4需要自定义实现
                    .forResult(REQUEST_CODE_ALBUM);
        } else {
            Matisse.from(this)
                    .choose(MimeType.ofAll())//照片视频全部显示
                    .countable(true)//true:选中后显示数字;false:选中后显示对号
                    .theme(R.style.CustomMatisseTheme)
                    .maxSelectable(9)//最大选择数量
                    .addFilter(new GifSizeFilter(320, 320, 12582912))
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//列表中预览图的显示大小
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//方向
                    .thumbnailScale(0.85f)//缩放比率
                    .imageEngine(new GlideEngine())//图片加载方式，Glide4需要自定义实现
                    .forResult(REQUEST_CODE_ALBUM);
        }

    }

    /**
     * Prepares a timestamped .jpg under the app's external Pictures/Discover folder, records it in
     * imgPath and launches the camera to write there. An IOException is only logged, and the
     * camera is then not started.
     */
    private void takephoto() {
        MyApplication.getInstance().APP_FOREGROUND = 1;
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imgPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Discover/image" + System.currentTimeMillis() + ".jpg";
            File file = new File(imgPath);
            file.getParentFile().mkdirs();
            file.createNewFile();
            Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, REQUEST_CODE_SHOOTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every return resets the foreground flag to 0, whether or not the result is OK; only OK
     * results are acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            MyApplication.getInstance().APP_FOREGROUND = 0;
            switch (requestCode) {
                case REQUEST_CODE_SHOOTING:
                    if (!TextUtils.isEmpty(imgPath)) {
                        // Luban compresses off the caller's flow and leaves files below the
                        // ignoreBy threshold of 300 (KB in Luban) uncompressed. Its output goes to
                        // the folder from getPath.
                        Luban.with(this)
                                .load(imgPath)                     //传人要压缩的图片
                                .ignoreBy(300)
                                .setTargetDir(getPath())             //设置压缩后文件存储位置
                                .setCompressListener(new OnCompressListener() { //设置回调

                                    @Override
                                    public void onStart() {
                                        // 压缩开始前调用
                                        Log.e("upload", "开始压缩 ");
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // 压缩成功后调用，返回压缩后的图片文件
                                        Log.e("upload", "压缩成功 ---" + file.getAbsolutePath());
                                        // Each successful compression appends the new file's path
                                        // and resets the adapter data, which also fires the
                                        // observer that refreshes the publish button.
                                        picturepaths.add(file.getAbsolutePath());
                                        inspectionPictureAdapter.setDataList(picturepaths);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // 压缩失败时使用原图
                                        Log.e("upload", "压缩失败 ---" + e.getMessage());
                                        // If compression fails, the uncompressed camera file is
                                        // added instead so the photo is not lost.
                                        picturepaths.add(imgPath);
                                        inspectionPictureAdapter.setDataList(picturepaths);
                                    }
                                }).launch();    //启动压缩
                    }

                    break;
                case REQUEST_CODE_ALBUM:
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    if (mSelected != null) {
                        // checkMimeType only shows a tip. It does not filter the list, so every
                        // selected Uri is still handled in the loop below.
                        checkMimeType(mSelected);
                        for (Uri uri : mSelected) {
                            File file = UriUtils.uri2File(uri);
                            if (file != null) {
                                String mimeType = UriUtils.getMimeType(file);
                                Log.e("mimeType: ", mimeType);
                                if (mimeType.contains("video/")) {
                                    this.videoPath = file.getAbsolutePath();
                                    // An oversized video ends the whole method with return, so any
                                    // Uris after it in the same selection are not processed.
                                    if (FileUtils.getfileSize(videoPath) > 104857600L) {
                                        ToastUtil.showCenter(this, getResources().getString(R.string.file_select_size_tip));
                                        return;
                                    }
                                    //裁剪视频
                                    extracted(file.getAbsolutePath());
                                } else {
                                    Log.e("upload", "选择的照片 ==" + file.getAbsolutePath());
                                    Luban.with(this)
                                            .load(file.getAbsoluteFile())                     //传人要压缩的图片
                                            .ignoreBy(300)
                                            .setTargetDir(getPath())             //设置压缩后文件存储位置
                                            .setCompressListener(new OnCompressListener() { //设置回调

                                                @Override
                                                public void onStart() {
                                                    // 压缩开始前调用
                                                    Log.e("upload", "开始压缩 ");
                                                }

                                                @Override
                                                public void onSuccess(File file) {
                                                    // 压缩成功后调用，返回压缩后的图片文件
                                                    Log.e("upload", "压缩成功 ---" + file.getAbsolutePath());
                                                    picturepaths.add(file.getAbsolutePath());
                                                    inspectionPictureAdapter.setDataList(picturepaths);
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    // 压缩失败时使用原图
                                                    Log.e("upload", "压缩失败 ---" + e.getMessage());
                                                    // On failure the outer selected file's path is used,
                                                    // giving the same fallback as the camera branch.
                                                    picturepaths.add(file.getAbsolutePath());
                                                    inspectionPictureAdapter.setDataList(picturepaths);
                                                }
                                            }).launch();    //启动压缩
                                }
                            } else {
                                ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
                            }
                        }
                    }
                    break;
                case REQUEST_CODE_LOCATION:
                    // The picked place arrives as a serialized MessageMapBean under "mapInfo". An
                    // empty or null title shows the location_fail text and leaves location holding
                    // that value.
                    MessageMapBean mapInfo = (MessageMapBean) data.getSerializableExtra("mapInfo");
                    location = mapInfo.getTitle();
                    if (!TextUtils.isEmpty(location)) {
                        tvLocationTitle.setText(location);
                        ivLocation.setImageResource(R.drawable.icon_location_geo);
                    } else {
                        tvLocationTitle.setText(getResources().getString(R.string.location_fail));
                    }
                    break;
                case TAKE_VIDEO: //拍摄完成后进入裁剪界面
                    // The path prepared in takeVideo goes to trimming. Clearing it afterwards
                    // stops a later TAKE_VIDEO result from reusing a stale file.
                    if (!TextUtils.isEmpty(videoPath)) {
                        extracted(videoPath);
                    }
                    this.videoPath = "";
                    break;
                // The trimmed file's path comes back as "videoUrl" and is checked again against
                // the same 104857600 limit used for album videos before it is added.
                case CROP_VIDEO:
                    if (data != null) {
                        String videoUrl = data.getStringExtra("videoUrl");
                        Log.e("splash", "videoUrl ==" + videoUrl);
                        if (!TextUtils.isEmpty(videoUrl)) {
                            if (FileUtils.getfileSize(videoUrl) <= 104857600L) {
                                picturepaths.add(videoUrl);
                                inspectionPictureAdapter.setDataList(picturepaths);
                            } else {
                                ToastUtil.showCenter(this, getResources().getString(R.string.file_select_size_tip));
                            }
                        }
                    }
                    break;
            }
        } else {
            MyApplication.getInstance().APP_FOREGROUND = 0;
        }
    }

    /**
     * Opens VideoTrimActivity with the video path under "url" and sets the foreground flag to 1,
     * the same as the other external launches.
     */
    private void extracted(String path) {
        MyApplication.getInstance().APP_FOREGROUND = 1;
        Intent intent = new Intent(this, VideoTrimActivity.class);
        intent.putExtra("url", path);
        startActivityForResult(intent, CROP_VIDEO);
    }

    /**
     * Only multi-item selections are checked. The first video found shows the videoOnlyone tip and
     * stops the scan; a single selected video passes silently.
     */
    private void checkMimeType(List<Uri> mSelected) {
        if (mSelected.size() > 1) {
            for (Uri uri : mSelected) {
                File file = UriUtils.uri2File(uri);
                if (file != null) {
                    String mimeType = UriUtils.getMimeType(file);
                    Log.e("mimeType: ", mimeType);
                    if (mimeType.contains("video/")) {
                        ToastUtil.showCenter(this, getResources().getString(R.string.videoOnlyone));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns the Discover folder under the app's external Pictures directory, the same folder
     * takephoto writes to, creating it if absent. A failure while creating it is only logged, and
     * the path is still returned.
     */
    private String getPath() {
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Discover/";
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

    /**
     * Rebuilt on each publish click with one indexed entry per media path; its size is the total
     * that uploadImgeurl waits for.
     */
    private List<ImageUploadModel> imgUploadList = new ArrayList<>();

    /**
     * Number of image upload callbacks received in the current attempt; it is compared with
     * imgUploadList's size to detect the last one.
     */
    private int count = 0;
    private List<String> strings;
    /**
     * Maps each image's position to its uploaded URL so the list can be rebuilt in order once all
     * have arrived.
     */
    private Map<Integer, String> uploadMap = new ArrayMap<>();

    @Override
    public void uploadImgeurl(String s, String index) {
        count++;
        if (strings == null) {
            strings = new ArrayList<>();
        }
        uploadMap.put(Integer.parseInt(index), s);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("splash", "count = " + count);
                if (count == imgUploadList.size()) {
                    strings.clear();
                    for (int i = 0; i < imgUploadList.size(); i++) {
                        strings.add(uploadMap.get(Integer.valueOf(i)));
                    }
                    mPresenter.sumbitData(discover, strings, null, location);
                }
            }
        });
    }

    @Override
    public void publish(BaseModel baseModel) {
        dismissLoading();
        if (baseModel.code == BaseModel.CODE_OK) {
            ToastUtil.showCenter(this, getResources().getString(R.string.publish_success));
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            ToastUtil.showCenter(this, baseModel.msg);
        }
    }

    @Override
    public void updateFileProgress(int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (progress < 100) {
                    llProgress.setVisibility(View.VISIBLE);
                    videoPb.setProgress(progress);
                    videoPb.setText(progress + "%");
                } else {
                    showLoading();
                    llProgress.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    @Override
    public void uploadFile() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(EditDiscoverActivity.this, getResources().getString(R.string.upload_fail));
            }
        });
    }

    @Override
    public void uploadVideoUrl(String filesourceId, String videoObkKey) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading();
                List<String> list = new ArrayList<>();
                list.add(filesourceId);
                list.add(videoObkKey);
                mPresenter.sumbitData(discover, null, list, location);
            }
        });
    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
