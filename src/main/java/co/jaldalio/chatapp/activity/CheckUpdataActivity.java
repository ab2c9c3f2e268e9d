/*
 * Downloads an update package from the URL passed in the intent extra "downUrl", shows the
 * download progress, and then hands the file to the system package installer. initData asks for
 * install and storage permissions, then runDownApk fetches the file to a fixed path, and its
 * callbacks move to the UI thread through runOnUiThread. On success the flow goes to installApk
 * directly or through requstInstallPermission, the unknown-sources settings screen and
 * onActivityResult. mApkPath carries the downloaded path across that round trip. Back presses are
 * ignored while the screen is open.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.io.File;
import java.util.List;

public class CheckUpdataActivity extends BaseNormalActivity {
    /**
     * Request code for the unknown-sources settings screen, matched in onActivityResult to retry
     * the install.
     */
    private static final int REQUEST_CODE_APP_INSTALL = 1001;

    /**
     * Path reported by a finished download. It stays null until onSuccess runs, and installApk
     * then falls back to the fixed download path.
     */
    private String mApkPath;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    private String downUrl;

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColorWithCalling(this, R.color.meeting_top_color);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        progressbar.setProgress(0);
        downUrl = getIntent().getStringExtra("downUrl");
        // Keeps the screen on while downloading. installApk clears the flag before it starts the
        // installer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestPermission();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored, so the screen stays until the download fails, permission is refused or
        // the installer is launched.
        return;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_checkupdata;
    }

    /**
     * Set only to true, and only when every requested permission was granted. Later it decides
     * whether requstInstallPermission installs right away or opens settings.
     */
    private boolean hasPermission;

    private void requestPermission() {
        XXPermissions.with(this)
                .permission(PermissionLists.getRequestInstallPackagesPermission())
                .permission(PermissionLists.getWriteExternalStoragePermission())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        // Any denial, even of one of the two permissions, counts as a refusal and
                        // closes the screen without downloading.
                        boolean granted = deniedList.isEmpty();
                        if (granted) {
                            hasPermission = granted;
                            runDownApk(downUrl);
                        } else {
                            ToastUtil.showCenter(CheckUpdataActivity.this, getResources().getString(R.string.permission_refuse_tip));
                            finish();
                        }
                    }
                });

    }

    private void runDownApk(String downUrl) {
        // The download always goes to the same file under the app's external Downloads directory,
        // and installApk falls back to that same path.
        String downPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/DownAPK/lumo.apk";
        File file = new File(downPath);
        // Deletes any earlier copy first so a leftover file from a previous run is not mistaken
        // for this download.
        if (file.exists()) file.delete();
        OssNetManager.downLoadFileAsync(downUrl, downPath, new OssNetManager.OnDownloadProgressListener() {
            @Override
            public void onProgress(int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update when either view field is null. With progress 42 the
                        // text becomes the downloading string followed by "42%".
                        if (progressbar != null && tvProgress != null) {
                            progressbar.setProgress(progress);
                            tvProgress.setText(getString(R.string.downloading) + progress + "%");
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String apkPath) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CheckUpdataActivity.this.mApkPath = apkPath;
                        // Asks the package manager whether this app may request package installs.
                        // If not, the install goes through requstInstallPermission.
                        boolean canInstall = getPackageManager().canRequestPackageInstalls();
                        Log.e("checkUpdateModel", "b:" + canInstall);
                        if (canInstall) {
                            CheckUpdataActivity.this.mApkPath = apkPath;
                            installApk(apkPath);
                        } else {
                            requstInstallPermission(apkPath);
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the partial file on failure so a later run does not find and
                        // install a truncated package.
                        File file = new File(downPath);
                        if (file.exists()) file.delete();
                        ToastUtil.showCenter(CheckUpdataActivity.this, getString(R.string.download_fail));
                        finish();
                    }
                });
            }
        });

    }

    public void installApk(String mApkPath) {
        String apkPath = mApkPath;
        // Null or empty input falls back to the fixed download path, for example when
        // onActivityResult runs before mApkPath was set.
        if (TextUtils.isEmpty(apkPath)) {
            apkPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/DownAPK/lumo.apk";
        }
        File apkFile = new File(apkPath);
        // Returns quietly when the file is missing. The screen then stays open, because only the
        // delayed finish below closes it.
        if (!apkFile.exists())
            return;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The installer reads the package through a content URI, so it needs read access granted
        // on the intent. The FileProvider authority must match the provider declared for this
        // package plus ".fileProvider", or getUriForFile throws.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(CheckUpdataActivity.this, getPackageName() + ".fileProvider", apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);

        // Finishes this screen 800 ms after launching the installer, unless it is already
        // finishing.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isFinishing()) {
                return;
            }
            CheckUpdataActivity.this.finish();
        }, 800);
    }

    private void requstInstallPermission(String mApkPath) {
        // Because hasPermission is true whenever the download started, this branch tries the
        // install directly. The settings route is taken only when that flag is false.
        if (hasPermission) {
            installApk(mApkPath);
        } else {
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(packageURI);
            // The result comes back in onActivityResult under REQUEST_CODE_APP_INSTALL. That
            // branch ignores resultCode and retries installApk with mApkPath.
            startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
            ToastUtil.showCenter(CheckUpdataActivity.this, getResources().getString(R.string.install_unknown_source));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_APP_INSTALL) {
            installApk(mApkPath);
        } else if (requestCode == 1025) {
            if (!XXPermissions.isGrantedPermission(MyApplication.getInstance(), PermissionLists.getRequestInstallPackagesPermission())) {
                ToastUtil.showCenter(CheckUpdataActivity.this, getResources().getString(R.string.permission_user_not_allow));
            } else {
                if (!TextUtils.isEmpty(downUrl)) {
                    runDownApk(downUrl);
                }
            }

        }
    }
}
