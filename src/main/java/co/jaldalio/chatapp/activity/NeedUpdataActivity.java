/*
 * Screen with no layout of its own. When a launch-time update check applies and the intent carries
 * an update model, it requests external storage write access. It then shows a dialog whose only
 * button installs the update from the model's url. Otherwise it closes at once. initData depends
 * on initView having already read the extra, and back presses are swallowed while the screen is
 * open.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.IsForceUpgradeModel;
import co.jaldalio.chatapp.update.UpdateActions;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public class NeedUpdataActivity extends BaseNormalActivity {
    private IsForceUpgradeModel dataModel;

    @Override
    protected boolean isNeedLayout() {
        return false;
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    protected void initView() {
        // The extra may be absent, in which case initData closes the screen.
        this.dataModel = (IsForceUpgradeModel) getIntent().getSerializableExtra("DataModel");
    }

    protected void initData(Bundle bundle) {
        // When no launch update is required, or the extra is absent, the screen closes without
        // showing anything.
        if (!UpdateActions.checksUpdateOnLaunch() || this.dataModel == null) {
            finish();
        } else {
            showHaveNewVersation(this.dataModel);
        }
    }

    /**
     * Left empty so a back press does not close this screen.
     */
    public void onBackPressed() {
    }

    public void showHaveNewVersation(IsForceUpgradeModel data) {
        // The dialog is built inside the permission result callback without looking at either
        // list, so it shows once the request returns, whatever the outcome.
        XXPermissions.with(this).permission(PermissionLists.getWriteExternalStoragePermission()).request(new OnPermissionCallback() {
            public void onResult(List<IPermission> allGranted, List<IPermission> list) {
                AreYouSureDialog dialog = new AreYouSureDialog(NeedUpdataActivity.this);
                dialog.setContent(NeedUpdataActivity.this.getString(R.string.have_new_versation_need_updata));
                // With cancel hidden and outside touches ignored, the confirm button is the only
                // button left on the dialog.
                dialog.setCancelGone();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
                    public void onClick() {
                        // data is the model passed to showHaveNewVersation, captured by the
                        // callbacks.
                        UpdateActions.install(NeedUpdataActivity.this, data.url, true);
                    }
                });
                dialog.show();
            }
        });
    }
}
