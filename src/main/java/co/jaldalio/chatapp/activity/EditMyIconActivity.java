/*
 * Lets the user replace or remove their profile avatar. On open it shows the stored icon, or a
 * generated default when none is stored. The camera and gallery paths request permissions and get
 * an image back through onActivityResult. The image is previewed, compressed with Luban into
 * getPath() and kept in iconPath, which enables the right button. Pressing that button chains
 * requests: getAwsAuth, whose data drives an AwsNetManager upload, then modifyIcon with the
 * returned icon, then saveIcon, which reloads the user info, stores its normalized icon under
 * "icon", returns iconPath as the result and finishes. Removing the avatar skips the upload and
 * calls modifyIcon with a single space.
 */
package co.jaldalio.chatapp.activity;

import android.app.ActivityOptions;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.UserInfoModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.AvatarGenerator;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.matisse.GifSizeFilter;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;
import co.jaldalio.chatapp.view.dialog.ConfirmActionSheet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

import kotlin.Unit;

import rx.Observer;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EditMyIconActivity extends BaseNormalActivity {
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int REQUEST_CODE_SHOOTING = 10;
    private static final int REQUEST_CODE_ALBUM = 20;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    TextView btnRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.iv_icon_bg)
    ImageView ivIconBg;
    @BindView(R.id.iv_myicon)
    ImageView ivMyicon;
    @BindView(R.id.ll_take_photo)
    LinearLayout llTakePhoto;
    @BindView(R.id.ll_ablum)
    LinearLayout llAblum;
    @BindView(R.id.ll_root_view)
    LinearLayout llRootView;
    @BindView(R.id.ll_remove_avatar)
    LinearLayout llRemoveAvatar;
    /**
     * Content URI the camera writes into; it is also loaded straight into both image views when
     * the shot returns.
     */
    private Uri iUrl;
    /**
     * iconPath is the local file waiting for upload (null after a removal) and is returned to the
     * caller. icon starts as the normalized stored value and is overwritten with iconPath once a
     * new image is prepared, so a later tap on the avatar opens that local file.
     */
    private String iconPath, icon;
    /**
     * Absolute path of the file handed to the camera; set to an empty string once its result has
     * been handled.
     */
    private String imgPath;
    private RequestManager requestManager;
    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        tvNormal.setText(getResources().getString(R.string.edit_myicon));
        // The same normalizeIcon is applied again in saveIcon, so the stored value and this read
        // use the same form.
        icon = SharedPrefsHelper.normalizeIcon(SharedPrefsHelper.getValue("icon", ""));
        // The remove option is offered only when an avatar is stored, so it is hidden for an empty
        // icon.
        llRemoveAvatar.setVisibility(TextUtils.isEmpty(icon) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // One RequestManager tied to this activity serves every load in this method.
        requestManager = Glide.with(this);
        if (!TextUtils.isEmpty(icon)) {
            // The same avatar goes into both views: ivIconBg without a placeholder, ivMyicon with
            // the default-user placeholder while it loads.
            requestManager.load(OssNetManager.getMineAvatar(icon)).into(ivIconBg);
            requestManager.load(OssNetManager.getMineAvatar(icon)).apply(new RequestOptions()
                    .placeholder(R.drawable.icon_user_default_icon)).into(ivMyicon);
        } else {
            // No uploaded avatar: show a generated default one
            String avatarPath = AvatarGenerator.generateDefaultAvatar(
                    SharedPrefsHelper.getValue("nickName", ""),
                    SharedPrefsHelper.getValue("userId", ""),
                    200);
            File file = new File(avatarPath);
            // The file's lastModified time is the cache signature, so when the generator rewrites
            // the file Glide loads it as a new image instead of reusing a cached one.
            requestManager.load(file).apply(new RequestOptions()
                    .placeholder(R.drawable.icon_user_default_icon))
                    .signature(new ObjectKey(file.lastModified())).into(ivIconBg);
            requestManager.load(file).apply(new RequestOptions()
                    .placeholder(R.drawable.icon_user_default_icon))
                    .signature(new ObjectKey(file.lastModified())).into(ivMyicon);
        }
        ivMyicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored icon there is nothing to enlarge, so the tap is ignored.
                if (TextUtils.isEmpty(icon)) return;
                Intent intent = new Intent(v.getContext(), BigPictureActivity.class);
                intent.putExtra("icon_url", icon);
                // The same name is set on the view, passed to makeSceneTransitionAnimation and
                // sent as an extra; they must match for the shared-element animation to pair the
                // views.
                ivMyicon.setTransitionName("transitionImage");
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                        EditMyIconActivity.this, ivMyicon, "transitionImage");
                intent.putExtra("transitionName", "transitionImage");
                startActivity(intent, options.toBundle());
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_editmyicon;
    }

    /**
     * Runs from the compression callbacks, which can arrive after the activity has started
     * closing, hence the guard. It enables the right button and shows it fully opaque so the
     * upload can be started.
     */
    private void showCompleteButton() {
        if (isFinishing() || isDestroyed()) return;
        btnRight.setEnabled(true);
        btnRight.setAlpha(1.0f);
    }

    private void showRemoveAvatarSheet() {
        // The callback runs only on confirmation. It clears iconPath, so the result extra that
        // saveIcon returns is null, and sends a single space to modifyIcon in place of an uploaded
        // icon. Unit.INSTANCE is the return value the Kotlin lambda type requires.
        new ConfirmActionSheet(this, getString(R.string.remove_avatar), () -> {
            showLoading();
            iconPath = null;
            sumbitIcon(" ");
            return Unit.INSTANCE;
        }).show();
    }

    /**
     * Single handler wired by the ViewBinding for the five clickable views; each case branches on
     * the clicked id.
     */
    @OnClick({R.id.iv_normal_back, R.id.btn_right, R.id.ll_take_photo, R.id.ll_ablum, R.id.ll_remove_avatar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.btn_right:
                // iconPath is set only after an image has been compressed or has fallen back to
                // its original, so a press before that does nothing.
                if (!TextUtils.isEmpty(iconPath)) {
                    showLoading();
                    sumbitFile(iconPath);
                }
                break;
            case R.id.ll_take_photo:
                XXPermissions.with(EditMyIconActivity.this).permission(PermissionLists.getCameraPermission())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> allGranted, List<IPermission> deniedList) {
                                // The flow continues only if no requested permission was denied;
                                // otherwise a refusal toast is shown.
                                boolean allGrantedFlag = deniedList.isEmpty();
                                if (allGrantedFlag) {
                                    try {
                                        // APP_FOREGROUND is set to 1 before leaving for the camera
                                        // and is reset to 0 in onActivityResult when the result is
                                        // RESULT_OK.
                                        MyApplication.getInstance().APP_FOREGROUND = 1;
                                        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // Each capture gets a new file named image<millis>.jpg
                                        // under the picture base path, and imgPath keeps that path
                                        // for onActivityResult.
                                        imgPath = Constact.getPictureBasePath() + "/SystemCamare/MyIcon/image" + System.currentTimeMillis() + (".jpg");
                                        File imagePath = new File(imgPath);
                                        // The parent folders and an empty file are created first,
                                        // so FileProvider maps a path that exists to a content
                                        // URI.
                                        imagePath.getParentFile().mkdirs();
                                        imagePath.createNewFile();
                                        // The authority is the package name plus ".fileProvider"
                                        // and must match the provider declared for the app. A
                                        // mismatch makes getUriForFile throw, which lands in the
                                        // catch below and is only logged.
                                        String authority = getPackageName() + (".fileProvider");
                                        iUrl = FileProvider.getUriForFile(EditMyIconActivity.this, authority, imagePath);
                                        // EXTRA_OUTPUT makes the camera write the full image to
                                        // iUrl, so the returned Intent data is not read for this
                                        // request.
                                        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, iUrl);
                                        startActivityForResult(imageCaptureIntent, REQUEST_CODE_SHOOTING);
                                    } catch (Exception e) {
                                        Log.e("splash", "e == " + e.getMessage());
                                    }
                                } else {
                                    ToastUtil.showCenter(EditMyIconActivity.this.getApplicationContext(), getResources().getString(R.string.permission_refuse_tip));
                                }
                            }
                        });
                break;
            case R.id.ll_ablum:
                XXPermissions.with(EditMyIconActivity.this)
                        .permission(PermissionLists.getReadMediaImagesPermission())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> permissions, List<IPermission> deniedList) {
                                boolean allGrantedFlag = deniedList.isEmpty();
                                if (allGrantedFlag) {
                                    MyApplication.getInstance().APP_FOREGROUND = 1;
                                    // The picker is limited to one image and returns its URIs to
                                    // onActivityResult under REQUEST_CODE_ALBUM.
                                    Matisse.from(EditMyIconActivity.this)
                                            .choose(MimeType.ofImage())
                                            .countable(true)
                                            .theme(R.style.CustomMatisseTheme)
                                            .maxSelectable(1)
                                            .addFilter(new GifSizeFilter(320, 320, 12 * 1024 * 1024))
                                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                            .thumbnailScale(0.85f)
                                            .imageEngine(new GlideEngine())
                                            .forResult(REQUEST_CODE_ALBUM);
                                } else {
                                    ToastUtil.showCenter(EditMyIconActivity.this.getApplicationContext(), getResources().getString(R.string.permission_refuse_tip));
                                }
                            }
                        });
                break;
            case R.id.ll_remove_avatar:
                showRemoveAvatarSheet();
                break;
        }
    }

    /**
     * First step of the upload chain. The data from getAwsAuth is passed to AwsNetManager, which
     * uploads the file at iconPath under USERATLAS_UPLOAD, and the icon it returns goes to
     * sumbitIcon. A bad response or an upload failure dismisses the loading indicator and shows
     * the submit-failed toast; network errors go through timeOut.
     */
    private void sumbitFile(String iconPath) {
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                timeOut();
            }

            @Override
            public void onNext(AWSAuthBean awsAuthBean) {
                // The response can arrive after the user has left, and then nothing is touched.
                if (isFinishing() || isDestroyed()) return;
                if (awsAuthBean != null && awsAuthBean.code == BaseModel.CODE_OK) {
                    if (awsAuthBean.data != null) {
                        AwsNetManager.getInstance(EditMyIconActivity.this, awsAuthBean.data).uploadFile(iconPath, AwsNetManager.USERATLAS_UPLOAD, "", new AwsNetManager.OnProgressListener() {
                            @Override
                            public void onSuccess(String icon, String objectKey) {
                                // The upload callbacks are posted to the main looper before they
                                // touch views or start the next request.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    if (isFinishing() || isDestroyed()) return;
                                    Log.e("splash", "icon == " + icon);
                                    sumbitIcon(icon);
                                });
                            }

                            @Override
                            public void onFailed() {
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    dismissLoading();
                                    ToastUtil.showCenter(EditMyIconActivity.this.getApplicationContext(), getResources().getString(R.string.sumbit_fail));
                                });
                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        });
                    } else {
                        dismissLoading();
                        ToastUtil.showCenter(EditMyIconActivity.this.getApplicationContext(), getResources().getString(R.string.sumbit_fail));
                    }
                } else {
                    dismissLoading();
                    ToastUtil.showCenter(EditMyIconActivity.this.getApplicationContext(), getResources().getString(R.string.sumbit_fail));
                }
            }
        });
    }

    /**
     * Shared onError handler for all three requests. For any Throwable it dismisses the loading
     * indicator and shows the request_time_out text, unless the activity is already closing.
     */
    private void timeOut() {
        if (isFinishing() || isDestroyed()) return;
        dismissLoading();
        ToastUtil.showCenter(EditMyIconActivity.this, getResources().getString(R.string.request_time_out));
    }

    /**
     * Records iconUrl as the user's icon via modifyIcon. It is called with the uploaded icon from
     * sumbitFile or with a single space from the remove sheet. On success the loading indicator
     * stays up while saveIcon continues; on failure it is dismissed here.
     */
    private void sumbitIcon(String iconUrl) {
        APIService.modifyIcon(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                timeOut();
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (isFinishing() || isDestroyed()) return;
                if (baseModel != null && baseModel.isCode()) {
                    ToastUtil.showCenter(EditMyIconActivity.this.getApplicationContext(), getResources().getString(R.string.sumbit_success));
                    saveIcon();
                } else {
                    dismissLoading();
                    ToastUtil.showCenter(EditMyIconActivity.this.getApplicationContext(), getResources().getString(R.string.sumbit_fail));
                }
            }
        }, iconUrl);
    }

    /**
     * Final step. It re-reads the user info so the "icon" preference holds the server's value
     * rather than a local path, stores it normalized, then returns RESULT_OK with iconPath and
     * closes. If the response has no data, the loading indicator is dismissed and the screen stays
     * open.
     */
    private void saveIcon() {
        APIService.getUserInfo(new Observer<UserInfoModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                timeOut();
            }

            @Override
            public void onNext(UserInfoModel userInfoModel) {
                if (userInfoModel != null && userInfoModel.data != null) {
                    Log.e("splash", "userinfo = " + userInfoModel.data.icon);
                    SharedPrefsHelper.putValue("icon", SharedPrefsHelper.normalizeIcon(userInfoModel.data.icon));
                    // Posted to the main looper because it dismisses the dialog, sets the result
                    // and finishes the activity.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        dismissLoading();
                        setResult(RESULT_OK, new Intent().putExtra("iconPath", iconPath));
                        finish();
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> dismissLoading());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns change nothing here, including APP_FOREGROUND and the
        // preview.
        if (resultCode == RESULT_OK) {
            MyApplication.getInstance().APP_FOREGROUND = 0;
            switch (requestCode) {
                case REQUEST_CODE_SHOOTING:
                    if (!TextUtils.isEmpty(imgPath)) {
                        showLoading();
                        // imgPath is cleared a few lines below, before Luban calls back, so the
                        // path is copied into shotPath for the fallback in onError.
                        String shotPath = imgPath;
                        // The preview loads from the camera's content URI straight away, before
                        // compression finishes.
                        Glide.with(ivIconBg.getContext()).load(iUrl).into(ivIconBg);
                        Glide.with(ivMyicon.getContext()).load(iUrl).into(ivMyicon);
                        // Luban writes the compressed copy into getPath(); ignoreBy(300) skips
                        // compression for files under 300 KB.
                        Luban.with(this).load(imgPath).ignoreBy(300).setTargetDir(getPath())
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                        Log.e("upload", "开始压缩 ");
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        Log.e("upload", "压缩成功 ---" + file.getAbsolutePath());
                                        dismissLoading();
                                        iconPath = file.getAbsolutePath();
                                        // icon follows iconPath, so a tap on the avatar now opens
                                        // the new local image.
                                        icon = iconPath;
                                        showCompleteButton();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e("upload", "压缩失败 ---" + e.getMessage());
                                        dismissLoading();
                                        // When compression fails, the uncompressed shot itself
                                        // becomes the file to upload.
                                        iconPath = shotPath;
                                        icon = iconPath;
                                        showCompleteButton();
                                    }
                                }).launch();
                    }
                    // Cleared whenever a RESULT_OK camera result arrives, whether or not a path
                    // was set, so a later result cannot reuse this path.
                    imgPath = "";
                    break;
                case REQUEST_CODE_ALBUM:
                    // The URIs picked in Matisse; null means there is nothing to load.
                    List<Uri> uris = Matisse.obtainResult(data);
                    if (uris == null) {
                        ToastUtil.showCenter(this, getResources().getString(R.string.load_failed));
                        return;
                    }
                    // maxSelectable(1) caps the pick at one image, so this loop handles a single
                    // URI. Loading is shown and dismissed around the conversion, then shown again
                    // for compression.
                    for (Uri uri : uris) {
                        showLoading();
                        // uri2File turns the content URI into a File; null means it could not be
                        // opened, and only a toast follows.
                        File file = UriUtils.uri2File(uri);
                        Log.e("splash", "file ==" + file);
                        dismissLoading();
                        if (file != null) {
                            Log.e("splash", "file ==" + file.getAbsolutePath());
                            showLoading();
                            Glide.with(ivIconBg.getContext()).load(file.getAbsolutePath()).into(ivIconBg);
                            Glide.with(ivMyicon.getContext()).load(file.getAbsolutePath()).into(ivMyicon);
                            Luban.with(this).load(file.getAbsoluteFile()).ignoreBy(300).setTargetDir(getPath())
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        // This callback's file parameter is the compressed output
                                        // and shadows the loop variable. onError has no such
                                        // parameter, so there file is the original picked file.
                                        @Override
                                        public void onSuccess(File file) {
                                            Log.e("upload", "压缩成功 ---" + file.getAbsolutePath());
                                            dismissLoading();
                                            iconPath = file.getAbsolutePath();
                                            icon = iconPath;
                                            showCompleteButton();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Compression failed: fall back to the original file
                                            dismissLoading();
                                            iconPath = file.getAbsolutePath();
                                            icon = iconPath;
                                            showCompleteButton();
                                        }
                                    }).launch();
                        } else {
                            ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns the app's external pictures folder plus "/chat/", creating it if absent; the
     * trailing slash is part of the returned string. Creation errors are printed and the path is
     * returned anyway.
     */
    private String getPath() {
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/chat/";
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
}
