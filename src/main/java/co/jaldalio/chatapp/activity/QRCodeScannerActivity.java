/*
 * Scans QR codes with the back camera or from a gallery image and acts on the decoded text. Every
 * decode goes through onScanQRCodeSuccess. In wallet mode it returns the text to the caller;
 * otherwise it matches the text against two server prefixes to open a friend profile, ask the
 * presenter to join a group, or start a web login. The view callbacks showCode, joinGroup and
 * webLogin handle the outcomes of those requests. Camera resources are released in onStop and set
 * up again with the same settings in onResume. A local broadcast receiver closes the screen once a
 * chat has been opened successfully.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IQRCodeScannerView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CodeBean;
import co.jaldalio.chatapp.model.UpdateQrCode;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.QRCodeScannerPresenter;
import co.jaldalio.chatapp.utils.GroupJoinResult;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.QrImageDecoder;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.matisse.GifSizeFilter;

import com.budiyev.android.codescanner.AutoFocusMode;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.budiyev.android.codescanner.ErrorCallback;
import com.budiyev.android.codescanner.ScanMode;
import com.google.zxing.Result;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class QRCodeScannerActivity extends BaseActivity<IQRCodeScannerView, QRCodeScannerPresenter> implements IQRCodeScannerView {

    private static final int CROP_PHOTO = 0x457;
    private static final String SECRET_PARAM = "secret";

    private CodeScanner mCodeScanner;
    /**
     * Torch state toggled by iv_scanner_light. It is reset to false in onResume because the
     * scanner is reconfigured there with the flash off.
     */
    private boolean isLight;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;

    @BindView(R.id.ll_my_qr)
    LinearLayout llMyQr;
    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.scanner_view)
    CodeScannerView scannerView;
    @BindView(R.id.iv_scanner_light)
    ImageView ivScannerLight;

    @BindView(R.id.ll_bottom)
    View llBottom;

    /**
     * The value "wallet" makes a scan return its trimmed text as the activity result instead of
     * being parsed. Any non-empty value also hides the my-QR entry.
     */
    private String type;//查询钱包地址名片二维码标志
    /**
     * Holds the bitmap from the most recent scanningImage call and is overwritten on each call.
     */
    private Bitmap scanBitmap;
    private static final int REQUEST_CODE_ALBUM = 41;
    @BindView(R.id.tv_scanner_album)
    LinearLayout tvScannerAlbum;
    private String symbol;
    private boolean extract;
    private Uri cropImgUri;
    private String photo_path;

    @Override
    protected QRCodeScannerPresenter createPresenter() {
        return new QRCodeScannerPresenter();
    }

    @Override
    protected void initView() {

        StatusBarUtil.setFullScreenStatusBar(this, false, R.color.black_color);
        StatusBarUtil.addMarginTopEqualStatusBarHeight(rlTop);
        InsetHelper.applyBottomInset(llBottom);

        tvNormal.setText(getResources().getString(R.string.scan_qr_code));
        tvNormal.setTextColor(Color.WHITE);
        ivNormalBack.setBackgroundResource(R.drawable.bg_scanner_circle);
        ivNormalBack.setImageResource(R.drawable.icon_nav_back_white);
        ivNormalBack.setElevation(0);
        tvRight.setVisibility(View.GONE);

        if (getIntent()!=null){
            type = getIntent().getStringExtra("type");
            symbol = getIntent().getStringExtra("symbol");
            extract = getIntent().getBooleanExtra("extract", false);
        }

        // The my-QR shortcut is shown only for a plain scan, when neither type nor symbol was
        // passed in.
        if (!TextUtils.isEmpty(type)) {
            llMyQr.setVisibility(View.GONE);
        } else if(!TextUtils.isEmpty(symbol)){
            llMyQr.setVisibility(View.GONE);
        } else {
            llMyQr.setVisibility(View.VISIBLE);

        }
        // The scanner is set to two-dimensional formats in single-scan mode, so the preview stops
        // after one decode until startPreview is called again, either by tapping the scanner view
        // or through reScanQr.
        mCodeScanner = new CodeScanner(this, scannerView);
        mCodeScanner.setCamera(CodeScanner.CAMERA_BACK);
        mCodeScanner.setFormats(CodeScanner.TWO_DIMENSIONAL_FORMATS);
        mCodeScanner.setAutoFocusMode(AutoFocusMode.CONTINUOUS);
        mCodeScanner.setScanMode(ScanMode.SINGLE);
        mCodeScanner.setAutoFocusEnabled(true);
        mCodeScanner.setFlashEnabled(false);


        // The result is posted to the UI thread because onScanQRCodeSuccess shows toasts and
        // starts activities.
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                QRCodeScannerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("splash","result == "+result.getText());
                        onScanQRCodeSuccess(result.getText());
                    }
                });
            }
        });

        // Camera or decode errors are only logged and shown as a toast. The preview isn't
        // restarted here, so the user has to tap the scanner view.
        mCodeScanner.setErrorCallback(new ErrorCallback() {
            @Override
            public void onError(@NonNull final Throwable error) {
                Log.e("friendFragment","扫描  报错 result == "+error.getMessage());
                ToastUtil.showCenter(QRCodeScannerActivity.this,error.getMessage());
            }
        });
        // Tapping the scanner view restarts the preview, which is how the user scans again after
        // single-scan mode has stopped it.
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCodeScanner.startPreview();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy.
        registBroadcastReceiver();
    }

    private void registBroadcastReceiver() {
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp.action.tochat");
        intentFilter.addAction("co.jaldalio.chatapp.friend.delete");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    private MyBroadcastReceiver broadcastReceiver;

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a tochat broadcast carrying success=true closes the screen. The friend.delete
            // action is also received but has no effect.
            if (intent != null && intent.getAction().equals("co.jaldalio.chatapp.action.tochat") && intent.getBooleanExtra("success", false)){
                finish();
            }
        }
    }
    @OnClick({R.id.iv_normal_back, R.id.iv_scanner_light, R.id.ll_my_qr,R.id.tv_right,R.id.tv_scanner_album})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.tv_right:
            case R.id.ll_my_qr:
                // Both the top-right text and the my-QR row open MyCodeActivity with type 0.
                startActivity(new Intent(v.getContext(), MyCodeActivity.class).putExtra("type", 0));
                break;
            case R.id.tv_scanner_album:
                // Picking from the gallery needs the read-media-images permission. If any
                // requested permission is denied, nothing happens. Otherwise Matisse opens for a
                // single image, and its result comes back in onActivityResult under
                // REQUEST_CODE_ALBUM.
                XXPermissions.with(this)
                        .permission(PermissionLists.getReadMediaImagesPermission())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> granted, List<IPermission> denied) {
                                if (denied.isEmpty()) {
                                    Matisse.from(QRCodeScannerActivity.this)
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
                            }
                        });
                break;
            case R.id.iv_scanner_light:
                // The torch, the flag and the icon change together, so the icon always matches
                // isLight.
                if (!isLight) {
                    mCodeScanner.setFlashEnabled(true);
                    isLight = true;
                    ivScannerLight.setImageResource(R.drawable.icon_scanner_flash_on);
                } else {
                    mCodeScanner.setFlashEnabled(false);
                    isLight = false;
                    ivScannerLight.setImageResource(R.drawable.icon_scanner_flash);
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop released the scanner's resources, so every setting from initView is applied again
        // here before the preview restarts. The null check creates a scanner if none exists.
        if (mCodeScanner == null) {
            mCodeScanner = new CodeScanner(this, scannerView);
        }
        mCodeScanner.setCamera(CodeScanner.CAMERA_BACK);
        mCodeScanner.setFormats(CodeScanner.TWO_DIMENSIONAL_FORMATS);
        mCodeScanner.setAutoFocusMode(AutoFocusMode.CONTINUOUS);
        mCodeScanner.setScanMode(ScanMode.SINGLE);
        mCodeScanner.setAutoFocusEnabled(true);
        mCodeScanner.setFlashEnabled(false);
        // The flash is forced off on every resume, so the flag and the torch icon are reset to
        // match it.
        isLight = false;
        if (ivScannerLight != null) {
            ivScannerLight.setImageResource(R.drawable.icon_scanner_flash);
        }
        mCodeScanner.startPreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Turns the torch off, stops the preview and releases the camera while the screen isn't
        // visible; onResume starts them again.
        if (mCodeScanner != null) {
            mCodeScanner.setFlashEnabled(false);
            mCodeScanner.stopPreview();
            mCodeScanner.releaseResources();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registBroadcastReceiver; the null check skips unregistering if registration
        // never ran.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
        if (mCodeScanner != null) {
            mCodeScanner.releaseResources();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_qrcode_scanner;
    }

    private static final String TAG = "QR_SCANNER";

    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    @Override
    public void showCode(final CodeBean bean, final UpdateQrCode codeSuccess) {
        // A code is honoured only when its version equals the version in codeSuccess's data;
        // otherwise a scanner-timeout toast is shown. Type 0 is a friend card, and any other type
        // is sent to the presenter as a group join.
        if (bean.getVersion() == codeSuccess.getData().getVersion()) {
            if (bean.getType() == 0) {
                //添加好友
                dismissLoading();
                // Compares against the stored userId, which defaults to an empty string, so
                // scanning one's own card shows an error instead of opening a profile.
                if (bean.getId().equals(SharedPrefsHelper.getValue("userId", ""))) {
                    ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.add_mine_error));
                } else {
                    startActivity(new Intent(this, FriendsInformationActivity.class).putExtra("friendId",bean.getId()));
                    // The caller receives RESULT_OK with isSelector=true on its original intent
                    // before this screen closes.
                    setResult(RESULT_OK, getIntent().putExtra("isSelector", true));
                    finish();
                }
            } else {
                mPresenter.joinGroup(bean);
            }
        } else {
            ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.timeout_scanner));
        }
    }

    @Override
    public void joinGroup(BaseModel model, String code) {
        dismissLoading();
        // Success means a join application was submitted, so a tip is shown and MainActivity is
        // opened. On failure, GroupJoinResult checks whether the user is already a member; if so
        // it opens that group and the screen closes with RESULT_OK. Any other failure shows the
        // server message and keeps the screen open.
        if (model.isCode()) {
            ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.join_group_apply_tip));
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            if (GroupJoinResult.alreadyIn(model)) {
                GroupJoinResult.openAlreadyIn(this, code, true);
                setResult(RESULT_OK, getIntent().putExtra("isSelector", true));
                finish();
            } else {
                ToastUtil.showCenter(getApplicationContext(), model.msg);
            }
        }
    }

    @Override
    public void webLogin(BaseModel model, String uuid) {
        dismissLoading();
        if (model.isCode()) {
            startActivity(new Intent(this, WebLoginActivity.class).putExtra("type", 0).putExtra("uuid", uuid));
            finish();
        }else {
            // On failure the preview is restarted so the user can scan again, because single-scan
            // mode stopped it after the last decode.
            reScanQr();
            ToastUtil.showCenter(this, model.msg);
        }
    }

    @Override
    public void reScanQr(){
        if (mCodeScanner != null) {
            mCodeScanner.startPreview();
        }
    }

    public void onScanQRCodeSuccess(String result) {
        // Vibrates for 200 ms on every decode, including an empty one.
        vibrate();
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.scanner_error));
            return;
        }
        // Wallet mode skips all prefix matching and returns the raw text with surrounding
        // whitespace trimmed.
        if ("wallet".equals(type)) {
            setResult(RESULT_OK, new Intent().putExtra("wallet_address", result.trim()));
            finish();
            return;
        }
        try {
            // Both prefixes come from APIService.getUrl with a trailing slash appended. Text
            // matching neither prefix gives a scanner-error toast, and any exception thrown while
            // parsing shows the same toast.
            String prex = APIService.getUrl(6) + "/";
            String scan_web = APIService.getUrl(9) + "/";
            if (result.startsWith(prex)) {
                // Example: with prefix P/, the text P/+42 gives res "+42" and friend id "42",
                // while P/abc gives res "abc", which is treated as a group code id.
                String res = result.substring(prex.length());
                Log.e("splash","groupId = "+res);
                if (res.startsWith("+")) {
                    //添加好友
                    String userId = SharedPrefsHelper.getValue("userId", "");
                    if (userId.equals(res.substring(1))) {
                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.add_mine_error));
                    } else {
                        startActivity(new Intent(this, FriendsInformationActivity.class).putExtra("friendId", res.substring(1)));
                        finish();
                    }
                } else {
                    //群聊邀请
                    Log.e(TAG, "识别到【群聊】邀请，codeId：" + res);
                    CodeBean codeBean = new CodeBean();
                    codeBean.setId(res);
                    // Only the id is known from a scanned link, so the inviter id is left empty.
                    codeBean.setInviterId("");
                    mPresenter.joinGroup(codeBean);
                }
            } else if (result.startsWith(scan_web)) {
                // Everything after the web-login prefix is passed on as the uuid. Loading is shown
                // here and dismissed in webLogin.
                String uuid = result.substring(scan_web.length());
                showLoading();
                mPresenter.scanWeb(uuid);
            } else {
                ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.scanner_error));
            }
        } catch (Exception e) {
            ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.scanner_error));
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Only RESULT_OK is handled here, but super is still called for every result.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ALBUM) {//相册
                List<Uri> mSelected = Matisse.obtainResult(data);
                Uri uri = null;
                if (mSelected != null) {
                    // Keeps the last URI in the list; with maxSelectable(1) that is the single
                    // pick. A null or empty list leaves uri null.
                    for (Uri item : mSelected) uri = item;
                }
                if (uri == null) {
                    ToastUtil.showCenter(this, getResources().getString(R.string.scanner_error));
                } else {
                    Uri selectedUri = uri;
                    // Copying and decoding run on a worker thread named qr-album-scan. The outcome
                    // is posted back to the UI thread and dropped if the activity is finishing or
                    // destroyed by then.
                    new Thread(() -> {
                        File imageFile = copyAlbumImage(selectedUri);
                        Result result = imageFile == null ? null : scanningImage(imageFile.getAbsolutePath());
                        runOnUiThread(() -> {
                            if (isFinishing() || isDestroyed()) return;
                            // A null file means the copy failed and gives the file-open toast. A
                            // copied file with no decodable code gives the scanner-error toast.
                            if (result != null) {
                                onScanQRCodeSuccess(result.getText());
                            } else if (imageFile == null) {
                                ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
                            } else {
                                ToastUtil.showCenter(this, getResources().getString(R.string.scanner_error));
                            }
                        });
                    }, "qr-album-scan").start();
                }
            } else if (requestCode == CROP_PHOTO) {
                // Converts cropImgUri to a file and decodes it, then posts the outcome. A file
                // that can't be resolved shows the file-open-fail toast instead.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        File imageFile = UriUtils.uri2File(cropImgUri);
                        if (imageFile!=null){
                            photo_path=imageFile.getAbsolutePath();
                            Log.e("splash","photo_path = "+photo_path);
                            final Result result = scanningImage(photo_path);
                            QRCodeScannerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result!=null){
                                        onScanQRCodeSuccess(result.getText());
                                    }else {
                                        ToastUtil.showCenter(QRCodeScannerActivity.this, getResources().getString(R.string.scanner_error));
                                    }
                                }
                            });
                        }else {
                            ToastUtil.showCenter(QRCodeScannerActivity.this, getResources().getString(R.string.file_open_fail));
                        }

                    }
                });

            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 将Matisse返回的content://图片复制到缓存目录，失败时返回null。
     */
    private File copyAlbumImage(Uri uri) {
        try {
            if (uri == null) return null;
            // Copies go into a qr_album folder under the app cache directory, and a timestamped
            // name keeps a new copy from overwriting an earlier one.
            File dir = new File(getCacheDir(), "qr_album");
            if (!dir.exists() && !dir.mkdirs()) return null;
            File target = new File(dir, "scan_" + System.currentTimeMillis() + ".jpg");
            // try-with-resources closes both streams on every exit, including the early null
            // return. Any exception is logged and turned into a null result.
            try (InputStream inputStream = getContentResolver().openInputStream(uri);
                 FileOutputStream outputStream = new FileOutputStream(target)) {
                if (inputStream == null) return null;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
            }
            return target;
        } catch (Exception e) {
            Log.e("QRCodeScanner", "copy album image failed: " + e.getMessage());
            return null;
        }
    }


    public Result scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes bounds only, filling outWidth and outHeight without allocating
        // pixels, so this assignment receives null.
        options.inJustDecodeBounds = true;
        scanBitmap = BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;
        // Integer division by 1600 picks the downsample factor from the height alone. A
        // 4000-pixel-tall image gives 2, and a 1200-pixel-tall one gives 0, which is raised to 1
        // so the image is decoded at full size.
        int sampleSize = options.outHeight / 1600;
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);

        try {
            // Any exception from QrImageDecoder is logged and turned into null, the same value
            // callers treat as no code found.
            return QrImageDecoder.decode(scanBitmap);
        } catch (Exception e) {
            Log.e("splash","e == "+e.getMessage());
            return null;
        }

    }
}
