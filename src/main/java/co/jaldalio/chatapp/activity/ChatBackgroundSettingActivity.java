/*
 * Sets a chat background, either for one conversation when a conId extra is passed or as the
 * user's default when it is not. The preset row opens SelectBackgroundImageActivity. The album and
 * camera rows first request permissions, then open the Matisse picker or the system camera for a
 * result. onActivityResult turns that result into a local file path and calls uploadImage.
 * uploadImage fetches upload credentials, uploads the file on a pool thread through AwsNetManager,
 * and on success writes the returned local URL into either the conversation's row or the user's
 * local config in the greenDAO database. imgPath carries the camera file path from launch to
 * result.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.LocalUserConfigDao;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.LocalUserConfig;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.matisse.GifSizeFilter;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.Observer;

/*************************************************************************
 * 聊天背景设置
 ************************************************************************/
public class ChatBackgroundSettingActivity extends BaseNormalActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_select_background)
    RelativeLayout rlSelectBackground;
    @BindView(R.id.rl_select_album)
    RelativeLayout rlSelectAlbum;
    @BindView(R.id.rl_shooting)
    RelativeLayout rlShooting;


    private String backgroundImages;
    /**
     * Chooses where a successful upload is stored: when it is null or empty the user's
     * LocalUserConfig is updated, otherwise the ConversationBean with this id is updated.
     */
    private String conId;
    /**
     * Set just before the camera starts and read back in onActivityResult; it is reset to "" on
     * the success, onFailed, onError and non-OK-code paths of an upload.
     */
    private String imgPath;
    /**
     * The two request codes must differ, because onActivityResult picks the album or camera branch
     * by them.
     */
    private static final int REQUEST_CODE_ALBUM = 41;
    private static final int TAKE_PHOTOT = 42;
    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
         conId = getIntent().getStringExtra("conId");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        backgroundImages= SharedPrefsHelper.getValue("backgroundImages","");


    }

    @Override
    protected int getLayout() {
        return R.layout.activity_chatbackground_setting;
    }



    @OnClick({R.id.iv_back, R.id.rl_select_background, R.id.rl_select_album,R.id.rl_shooting})
    public void onViewClicked(View view) {
        switch (view.getId()) {


            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_select_background:

                // Passes conId along so the preset picker can target the same conversation.
                startActivity(new Intent(this, SelectBackgroundImageActivity.class).putExtra("conId",conId));

                break;
            case R.id.rl_select_album:

                // Both the read-media-images and the write-storage permissions must be granted; if
                // either is denied, the callback returns without opening the picker.
                XXPermissions.with(this).permission(PermissionLists.getReadMediaImagesPermission())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request(new OnPermissionCallback() {

                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                if (!deniedList.isEmpty()) {
                                    //只获得其中某一个权限
                                    return;
                                }
                                // Set to 1 before leaving for the picker; onActivityResult resets
                                // it to 0 only for RESULT_OK, so a cancelled pick leaves it at 1.
                                MyApplication.getInstance().APP_FOREGROUND = 1;
                                // Images only, at most one selection; the GIF filter gets 320, 320
                                // and 12 * 1024 * 1024 = 12,582,912. The result comes back under
                                // REQUEST_CODE_ALBUM.
                                Matisse.from(ChatBackgroundSettingActivity.this)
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
                            }
                        });
                break;
            case R.id.rl_shooting:
                XXPermissions.with(this).permission(PermissionLists.getCameraPermission())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request(new OnPermissionCallback() {

                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                if (!deniedList.isEmpty()) {
                                    //只获得其中某一个权限
                                    return;
                                }
                                try {
                                    MyApplication.getInstance().APP_FOREGROUND = 1;
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // Builds a unique name from the current time in milliseconds,
                                    // for example …/SystemCamare/image/image<millis>.jpg under the
                                    // picture base path.
                                    imgPath = Constact.getPictureBasePath() + "/SystemCamare" + "/image" + "/image" + System.currentTimeMillis() + ".jpg";
                                    File file = new File(imgPath);
                                    // mkdirs creates the SystemCamare/image folders if needed.
                                    // createNewFile can throw IOException; the catch below only
                                    // prints it, so the camera is then never started.
                                    File parentFile = file.getParentFile();
                                    parentFile.mkdirs();
                                    file.createNewFile();
                                    // The authority must match the one declared for the app's
                                    // FileProvider, or getUriForFile throws
                                    // IllegalArgumentException.
                                    String pkgName = getPackageName() + ".fileProvider";
                                    Uri uri = FileProvider.getUriForFile(ChatBackgroundSettingActivity.this, pkgName, file);
                                    // With EXTRA_OUTPUT the camera writes the photo to this Uri
                                    // and returns no image data, so the result branch uploads from
                                    // imgPath instead of reading the Intent.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    startActivityForResult(intent, TAKE_PHOTOT);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled or failed results are ignored entirely, with no upload and no reset of
        // APP_FOREGROUND.
        if (resultCode == RESULT_OK) {
            MyApplication.getInstance().APP_FOREGROUND = 0;
            switch (requestCode) {
                case REQUEST_CODE_ALBUM:
                    // One loading indicator covers the whole loop; it is dismissed when an upload
                    // ends or a Uri gives no file.
                    showLoading();
                    // maxSelectable(1) limits this list to at most one Uri, so in practice the
                    // loop starts one upload or shows one error.
                    List<Uri> uriList = Matisse.obtainResult(data);
                    for (Uri uri : uriList) {
                        File outFile = UriUtils.uri2File(uri);
                        // A Uri that gives no file or a missing file ends the loading with an
                        // error toast instead of uploading.
                        if (outFile != null && outFile.exists()) {
                            uploadImage(outFile.getAbsolutePath());
                        } else {
                            ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
                            dismissLoading();
                        }
                    }
                    break;

                case TAKE_PHOTOT:
                    // An empty imgPath means no camera file path is held, so nothing is uploaded
                    // and no loading is shown.
                    if (!TextUtils.isEmpty(imgPath)) {
                        showLoading();
                        uploadImage(imgPath);
                    }

                    break;
            }
        }
    }

    /**
     * Works in two stages. First it asks APIService for upload credentials. Then, only if the
     * response is non-null, has code CODE_OK and carries data, it uploads filePath with those
     * credentials. Every failure branch except a null bean clears imgPath and dismisses the
     * loading that the caller showed.
     */
    private void uploadImage(String filePath) {
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network or parsing error on the credentials request ends the attempt without
                // any toast.
                imgPath = "";
                dismissLoading();
            }

            @Override
            public void onNext(AWSAuthBean bean) {
                if (bean != null) {
                    if (bean.code == BaseModel.CODE_OK) {
                        if (bean.data != null) {
                            // The upload runs on ThreadUtil's fixed pool instead of the callback
                            // thread; the listener below returns to the UI thread only for view
                            // work.
                            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {

                                    AwsNetManager.getInstance(ChatBackgroundSettingActivity.this, bean.data)
                                            .uploadFile(filePath, AwsNetManager.IMAGES_NORMAL_UPLOAD, null, new AwsNetManager.OnProgressListener() {
                                                @Override
                                                public void onProgress(int progress) {

                                                }

                                                @Override
                                                public void onSuccess(String localUrl, String serviceUrl) {
                                                    if (TextUtils.isEmpty(conId)) {
                                                        String userId = SharedPrefsHelper.getValue("userId", "");
                                                        LocalUserConfigDao localUserConfigDao = MyApplication.getInstance().getDaoSession().getLocalUserConfigDao();
                                                        // The user is matched by the "userId" stored in
                                                        // shared preferences. If no config row exists,
                                                        // nothing is written, but the success toast below is
                                                        // still shown.
                                                        List<LocalUserConfig> localUserConfigs = localUserConfigDao.queryBuilder().where(LocalUserConfigDao.Properties.UserId.eq(userId)).list();
                                                        if (localUserConfigs != null && localUserConfigs.size() > 0) {
                                                            LocalUserConfig localUserConfig = localUserConfigs.get(0);

                                                            localUserConfig.localBackgroundImage = localUrl;

                                                            localUserConfigDao.update(localUserConfig);

                                                        }
                                                    }else {
                                                        ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                                                        List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();
                                                        // The row is updated only when exactly one
                                                        // conversation matches conId; zero or duplicate rows
                                                        // are skipped, yet the success toast still appears.
                                                        if (conversationBeans != null && conversationBeans.size() == 1) {
                                                            ConversationBean conversationBean = conversationBeans.get(0);
                                                            conversationBean.bgImageUrl=localUrl;

                                                            conversationBeanDao.update(conversationBean);
                                                        }
                                                    }
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            imgPath = "";
                                                            dismissLoading();
                                                            ToastUtil.showCenter(ChatBackgroundSettingActivity.this,getString(R.string.setting_success));

                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailed() {
                                                    // An upload failure hides the loading and clears the
                                                    // path without telling the user.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            imgPath = "";
                                                            dismissLoading();

                                                        }
                                                    });
                                                }
                                            });

                                }
                            });

                        } else {
                            imgPath = "";
                            dismissLoading();
                        }

                    } else {
                        imgPath = "";
                        dismissLoading();
                    }
                }
            }
        });

    }
}
