/*
 * Shows the app name and installed version, plus links to the terms and the privacy policy. A tap
 * on the version runs checkUpdate, which calls APIService.isForceUpgrade and, depending on the
 * reply, shows a toast, offers an optional update or opens the forced-update screen.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.IsForceUpgradeModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.update.UpdateActions;
import co.jaldalio.chatapp.utils.ApkUtils;
import co.jaldalio.chatapp.utils.AntiShake;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import rx.Observer;

/**
 * About the app: the installed version (tap to check for an update), the terms of service and
 * the privacy policy.
 */
public class ForUsActivity extends BaseNormalActivity {

    private TextView tvVersionName;

    @Override
    protected int getLayout() {
        return R.layout.activity_forus;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        findViewById(R.id.iv_normal_back).setOnClickListener(v -> finish());
        tvVersionName = findViewById(R.id.tv_versoin_name);
        // For example, the app name, one space, then the version name from ApkUtils.
        tvVersionName.setText(getString(R.string.app_name) + " " + ApkUtils.getVersionName(this));
        // The check runs only when AntiShake.check returns false for this view id, so rapid
        // repeated taps do not start several requests.
        tvVersionName.setOnClickListener(v -> {
            if (!AntiShake.check(v.getId())) {
                checkUpdate();
            }
        });
        // The web row opens the terms (true); the privacy row opens the policy (false).
        findViewById(R.id.tv_web).setOnClickListener(v -> openAgreement(true));
        findViewById(R.id.tv_privacy_title).setOnClickListener(v -> openAgreement(false));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /** Same pages as on the login screen: isServer picks the terms, otherwise the privacy policy. */
    private void openAgreement(boolean isServer) {
        // The page title is the app name, a space, then the chosen page's name.
        String page = getString(isServer ? R.string.server_agreement : R.string.privacy_policy);
        startActivity(new Intent(this, ServerWebActivity.class)
                .putExtra("isServer", isServer)
                .putExtra("title", getString(R.string.app_name) + " " + page));
    }

    /**
     * Asks the server for a newer version. An optional one is offered with a dialog, a forced one
     * opens the forced-update screen, as at launch.
     */
    private void checkUpdate() {
        // The loading view is dismissed in both onError and onNext; onCompleted does nothing.
        showLoading();
        APIService.isForceUpgrade(new Observer<IsForceUpgradeModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.showCenter(ForUsActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onNext(IsForceUpgradeModel model) {
                dismissLoading();
                // A missing reply shows the network error; a reply with a code other than CODE_OK
                // shows the server's message.
                if (model == null || model.code != BaseModel.CODE_OK) {
                    ToastUtil.showCenter(ForUsActivity.this, model == null ? getString(R.string.net_error) : model.msg);
                    return;
                }
                if (!model.has_new_version) {
                    ToastUtil.showCenter(ForUsActivity.this, getString(R.string.noupdate));
                    return;
                }
                // force_update 0 means the update is optional; any other value opens
                // NeedUpdataActivity with the whole model under "DataModel".
                if (model.force_update == 0) {
                    UpdateActions.onOptionalUpdate(ForUsActivity.this, model.url);
                } else {
                    startActivity(new Intent(ForUsActivity.this, NeedUpdataActivity.class).putExtra("DataModel", model));
                }
            }
        });
    }
}
