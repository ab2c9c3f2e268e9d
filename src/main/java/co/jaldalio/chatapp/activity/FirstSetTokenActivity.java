package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.utils.AntiShake;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * First step of the authenticator, shown while no key is stored: add a key by scanning its QR
 * code or by typing it in. Once keys exist, the key list (ShowSecretKeyActivity) takes over.
 */
public class FirstSetTokenActivity extends BaseNormalActivity {

    private static final int REQUEST_CODE_CUSTOM = 21;

    @Override
    protected int getLayout() {
        return R.layout.activity_firstsettoken;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        findViewById(R.id.iv_normal_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_scan_it).setOnClickListener(v -> {
            if (!AntiShake.check(v.getId())) {
                scanKey();
            }
        });
        findViewById(R.id.btn_submbit_token).setOnClickListener(v -> {
            if (!AntiShake.check(v.getId())) {
                startActivityForResult(new Intent(this, CustomSetTokenActivity.class), REQUEST_CODE_CUSTOM);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A key added meanwhile (for example by a scan) sends the user on to the key list.
        ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {
            long count;
            try {
                count = MyApplication.getInstance().getDaoSession().getSecretKeyDao().count();
            } catch (Exception e) {
                count = 0;
            }
            if (count > 0) {
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        startActivity(new Intent(this, ShowSecretKeyActivity.class));
                        finish();
                    }
                });
            }
        });
    }

    /** Same scanner as the "add" menu of the key list; camera and storage must both be granted. */
    private void scanKey() {
        XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .permission(PermissionLists.getWriteExternalStoragePermission())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        if (deniedList.isEmpty()) {
                            startActivity(new Intent(FirstSetTokenActivity.this, QRCodeScannerActivity.class)
                                    .putExtra("type", "aisport"));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manual entry has already opened the key list after saving.
        if (requestCode == REQUEST_CODE_CUSTOM && resultCode == RESULT_OK
                && data != null && data.getBooleanExtra("secrect", false)) {
            finish();
        }
    }
}
