/*
 * Shows one picture full screen in a zoomable view and, in edit mode, lets the user replace it.
 * Intent extras pick the mode: icon_url is the remote key loaded through OssNetManager, edit turns
 * on the more icon, and transitionName ties in a shared-element transition. In view mode a long
 * press saves the shown bitmap to the gallery. In edit mode a camera or album result is shown at
 * once and uploaded by sumbitFile, which fetches AWS credentials before sending the file; the
 * object key and local path then go back to the caller when the screen is left.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.GlobalBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.BitmapUtils;
import co.jaldalio.chatapp.utils.FileUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;
import co.jaldalio.chatapp.view.dialog.BottomCommonDialog;
import co.jaldalio.chatapp.view.dialog.BottomDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observer;

public class BigPictureActivity extends BaseNormalActivity {

    /**
     * Request codes for the camera and the album; onActivityResult tells the two results apart by
     * them.
     */
    private static final int REQUEST_CODE_SHOOTING1 = 111;
    private static final int REQUEST_CODE_ALBUM1 = 222;
    @BindView(R.id.iv_photoview)
    PhotoView ivPhotoview;

    private String icon_url;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    /**
     * True when the caller asked for edit mode. It shows the more icon and turns off the
     * long-press save.
     */
    private boolean isEdit;
    /**
     * Local path of the replacement picture. It is set when a camera or album result arrives and
     * cleared on any upload failure, and a non-empty value is what makes leaving return RESULT_OK.
     */
    private String imgPicPath;
    /**
     * Object key from a successful upload; it stays null until onSuccess runs.
     */
    private String editPic;
    /**
     * Shared-element name from the intent. When present, leaving uses finishAfterTransition so the
     * picture animates back.
     */
    private String transitionName;
    /**
     * File the camera writes into; onActivityResult reads it back for the shooting request.
     */
    private String imgPath;

    @Override
    protected int getLayout() {
        return R.layout.activity_bigpicture;
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        if (getIntent()!=null) {
            icon_url = getIntent().getStringExtra("icon_url");
            isEdit = getIntent().getBooleanExtra("edit", false);
        }
        StatusBarUtil.setFullScreenStatusBar(this, false, R.color.black_color);
        applyStatusBarSpace();
        // The title is blanked so the top bar shows no caption over the picture.
        tvNormal.setText("");
        transitionName = getIntent().getStringExtra("transitionName");
        // Setting the name on the photo view lets the incoming shared-element transition match
        // this view.
        if (!TextUtils.isEmpty(transitionName)) {
            ivPhotoview.setTransitionName(transitionName);
        }
        // With no icon_url nothing is loaded and the photo view stays empty; during loading the
        // default chat image shows as placeholder.
        if (!TextUtils.isEmpty(icon_url)) {
            Glide.with(this).load(OssNetManager.getOssUrl(icon_url)).apply(new RequestOptions().placeholder(R.drawable.icon_default_chat_img)).into(ivPhotoview);
        }
        if (isEdit) {
            ivNormalMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes the status spacer in two steps: at once from the measured status bar height, then
     * again whenever window insets arrive. If an inset reports a top of 0, the measured height is
     * used instead, so a zero inset never collapses the spacer. A layout without the spacer is
     * left as is.
     */
    private void applyStatusBarSpace() {
        View statusSpace = findViewById(R.id.v_picture_status);
        if (statusSpace == null) {
            return;
        }
        int statusHeight = StatusBarUtil.getStatusBarHeight(this);
        updateStatusSpaceHeight(statusSpace, statusHeight);
        ViewCompat.setOnApplyWindowInsetsListener(statusSpace, (view, windowInsets) -> {
            int topInset = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            updateStatusSpaceHeight(view, topInset > 0 ? topInset : statusHeight);
            return windowInsets;
        });
        // Asks for a fresh inset pass so the listener runs even if insets were dispatched before
        // it was attached.
        ViewCompat.requestApplyInsets(statusSpace);
    }

    /**
     * Skips the relayout when there are no layout params, the height is already the same, or the
     * new height is not positive. For example, params.height 0 and height 72 sets 72 and
     * relayouts, and a second call with 72 does nothing.
     */
    private void updateStatusSpaceHeight(View statusSpace, int height) {
        ViewGroup.LayoutParams params = statusSpace.getLayoutParams();
        if (params == null || params.height == height || height <= 0) {
            return;
        }
        params.height = height;
        statusSpace.setLayoutParams(params);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Saving is offered only in view mode and only when there is a picture to save; edit mode
        // uses the more icon instead.
        if (!isEdit && !TextUtils.isEmpty(icon_url)) {
            ivPhotoview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    BottomCommonDialog bottomCommonDialog = new BottomCommonDialog(BigPictureActivity.this);
                    bottomCommonDialog.setDetailClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomCommonDialog.dismiss();
                            Bitmap bmp = BitmapUtils.getBitmap(ivPhotoview);
                            // The name is a fixed prefix, a random UUID and .jpg, so repeated
                            // saves of the same picture get distinct names.
                            String name = GlobalBean.SAVEPICTURE + UUID.randomUUID().toString() + ".jpg";
                            FileUtils.saveBitmap(bmp, name);
                            BitmapUtils.imageNotifyToPicture(bmp, name);
                            ToastUtil.showCenter(getApplicationContext(), (getResources().getString(R.string.save_success)));
                        }
                    });
                    bottomCommonDialog.setDetial(getResources().getString(R.string.save_picture));
                    bottomCommonDialog.setFootOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomCommonDialog.dismiss();
                        }
                    }, getResources().getString(R.string.cancel));
                    // Only the save entry and the cancel footer remain, because the ensure button
                    // is hidden.
                    bottomCommonDialog.hideEnsureBtn();
                    bottomCommonDialog.show();
                    return true;
                }
            });
        }
        // A single tap on the picture, like ivBack below, leaves through onBackPressed, so a
        // replaced picture is returned the same way as with the back key.
        ivPhotoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivBack.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // A replaced picture goes back to the caller as the back icon of the top bar returns it.
        if (!TextUtils.isEmpty(imgPicPath)) {
            setResult(RESULT_OK, getIntent().putExtra("editPic", editPic).putExtra("localPath", imgPicPath));
        }
        // With a transition name the picture animates back to the caller's view; otherwise the
        // activity just closes.
        if (!TextUtils.isEmpty(transitionName)) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @OnClick({R.id.iv_normal_back, R.id.iv_normal_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                if (!TextUtils.isEmpty(imgPicPath)) {
                    setResult(RESULT_OK, getIntent().putExtra("editPic", editPic).putExtra("localPath", imgPicPath));
                    finish();
                } else {
                    if (!TextUtils.isEmpty(transitionName)) {
                        finishAfterTransition();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.iv_normal_more:
                if (isEdit) {
                    // Dialog positions follow this list order: position 0 is shooting and 1 is
                    // album, matching the switch below, and any other position does nothing.
                    List<BottomDialogBean> beanList = new ArrayList<>();
                    beanList.clear();
                    beanList.add(new BottomDialogBean(getResources().getString(R.string.shooting)));
                    beanList.add(new BottomDialogBean(getResources().getString(R.string.album)));
                    BottomDialog bottomDialog = new BottomDialog(this);
                    bottomDialog.setDialogData(beanList);
                    bottomDialog.setDialogFooter(new BottomDialogBean(getResources().getString(R.string.cancel), getResources().getColor(R.color.red_alert_color)));
                    bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int pos, String item) {
                            switch (pos) {
                                case 0:
                                    cameraPhoto(REQUEST_CODE_SHOOTING1);
                                    break;
                                case 1:
                                    ablum(REQUEST_CODE_ALBUM1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    bottomDialog.show();
                }
                break;
        }
    }

    //拍照
    public void cameraPhoto(int code) {
        // Requests camera and storage write permission together. The camera opens only when none
        // is denied; otherwise a refusal toast is shown.
        XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .permission(PermissionLists.getWriteExternalStoragePermission())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {
                        if (denied.isEmpty()) {
                            try {
                                // APP_FOREGROUND is set to 1 before leaving for the camera or
                                // album. onActivityResult sets it back to 0 only on RESULT_OK,
                                // and a failed camera launch sets it back at once.
                                MyApplication.getInstance().APP_FOREGROUND = 1;
                                Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // A new timestamped file under the picture base path is made
                                // before the camera starts, and its path stays in imgPath for
                                // onActivityResult.
                                imgPath = Constact.getPictureBasePath() + "/SystemCamare/PayMent/image" + System.currentTimeMillis() + ".jpg";
                                File picFile = new File(imgPath);
                                // Any failure from here on, from making folders to starting the
                                // camera, lands in the catch below.
                                picFile.getParentFile().mkdirs();
                                picFile.createNewFile();
                                // This must match the FileProvider authority in the manifest. For
                                // example, a package co.jaldalio.chatapp gives
                                // co.jaldalio.chatapp.fileProvider.
                                String authority = getPackageName() + ".fileProvider";
                                Uri imageUri = FileProvider.getUriForFile(BigPictureActivity.this, authority, picFile);
                                // EXTRA_OUTPUT makes the camera write the full picture into that
                                // file, so onActivityResult reads imgPath rather than the result
                                // intent.
                                captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(captureImageIntent, code);
                            } catch (Exception e) {
                                MyApplication.getInstance().APP_FOREGROUND = 0;
                                ToastUtil.showCenter(BigPictureActivity.this, getResources().getString(R.string.file_open_fail));
                            }
                        } else {
                            ToastUtil.showCenter(BigPictureActivity.this, getResources().getString(R.string.permission_refuse_tip));
                        }
                    }
                });
    }

    //相册
    private void ablum(int code) {
        // Asks for image and video read permission plus storage write; the picker opens only when
        // all are granted.
        XXPermissions.with(this)
                .permission(PermissionLists.getReadMediaImagesPermission())
                .permission(PermissionLists.getReadMediaVideoPermission())
                .permission(PermissionLists.getWriteExternalStoragePermission())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {
                        if (denied.isEmpty()) {
                            MyApplication.getInstance().APP_FOREGROUND = 1;
                            // The picker is limited to images and to one selection, and its result
                            // comes back to onActivityResult under the given code.
                            Matisse.from(BigPictureActivity.this)
                                    .choose(MimeType.ofImage())
                                    .countable(true)
                                    .theme(R.style.CustomMatisseTheme)
                                    .maxSelectable(1)
                                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .forResult(code);
                        } else {
                            ToastUtil.showCenter(BigPictureActivity.this, getResources().getString(R.string.permission_refuse_tip));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled camera or album leaves the shown picture and
        // imgPicPath as they were.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            MyApplication.getInstance().APP_FOREGROUND = 0;
            switch (requestCode) {
                case REQUEST_CODE_SHOOTING1: {
                    // imgPath is the file cameraPhoto created; the photo is shown and then
                    // uploaded from that path.
                    if (!TextUtils.isEmpty(imgPath)) {
                        Glide.with(ivPhotoview.getContext()).load(imgPath).into(ivPhotoview);
                        imgPicPath = imgPath;
                        sumbitFile(imgPath);
                    }
                    break;
                }
                case REQUEST_CODE_ALBUM1: {
                    if (data != null) {
                        // maxSelectable(1) means one URI is expected, but each returned URI is
                        // shown and uploaded in turn, so the last one ends up in imgPicPath.
                        List<Uri> selected = Matisse.obtainResult(data);
                        if (selected != null) {
                            for (Uri uri : selected) {
                                // A URI that cannot be mapped to a file gets a failure toast and
                                // is not uploaded.
                                File f = UriUtils.uri2File(uri);
                                if (f != null) {
                                    Glide.with(ivPhotoview.getContext()).load(f.getAbsolutePath()).into(ivPhotoview);
                                    imgPicPath = f.getAbsolutePath();
                                    sumbitFile(imgPicPath);
                                } else {
                                    ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
                                }
                            }
                        }
                    }
                    break;
                }

            }
        }
    }

    /**
     * Shows the progress bar, fetches AWS credentials, then uploads the file. The bar is hidden
     * when the upload ends or when the credential request fails or has no data. Each failure also
     * forgets imgPicPath, so leaving then hands no result back.
     */
    private void sumbitFile(String imgPath) {
        ToastUtil.showCenter(this, getResources().getString(R.string.upload_qrcode));
        llProgress.setVisibility(View.VISIBLE);
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                llProgress.setVisibility(View.GONE);
                imgPicPath = null;
            }

            @Override
            public void onNext(AWSAuthBean awsAuthBean) {
                // The upload starts only for a response with code CODE_OK and non-null data; the
                // two else branches below are the failure paths.
                if (awsAuthBean != null && awsAuthBean.code == BaseModel.CODE_OK) {
                    if (awsAuthBean.data!=null){
                        AwsNetManager.getInstance(BigPictureActivity.this, awsAuthBean.data).uploadFile(imgPath, 11, "",
                                new AwsNetManager.OnProgressListener() {
                                    @Override
                                    public void onProgress(int position) {

                                    }

                                    @Override
                                    public void onSuccess(String objecyKey, String objectBucket) {
                                        // runOnUiThread moves the work to the UI thread before the
                                        // progress bar and fields are touched.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                llProgress.setVisibility(View.GONE);
                                                // editPic holds the object key; together with
                                                // imgPicPath it forms the result returned on
                                                // leaving.
                                                editPic = objecyKey.toString();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed() {
                                        runOnUiThread(() -> {
                                            llProgress.setVisibility(View.GONE);
                                            imgPicPath = null;
                                        });
                                    }
                                });
                    }else {
                        llProgress.setVisibility(View.GONE);
                        imgPicPath = null;
                    }
                } else {
                    llProgress.setVisibility(View.GONE);
                    imgPicPath = null;
                }
            }
        });
    }
}
