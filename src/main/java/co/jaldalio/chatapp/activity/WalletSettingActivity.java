/*
 * Runs the wallet settings screen, which switches between two panels inside one activity: a
 * settings panel with the notify switch and lock status, and a lock panel with the reset and close
 * password rows. On start it shows the settings panel and asks the presenter for the current
 * settings. The presenter answers through showWalletSetting, modifyNotify and modifyLock, and each
 * of these first dismisses the loading indicator. Tapping the lock row opens WalletPwdActivity to
 * verify a password. A verify result keeps that password in oldPwd and opens the lock panel, and
 * later reset and close requests reuse it. The lock state is also mirrored into shared preferences
 * under "passwordLockSwitch".
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IWalletSettingView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.presenter.WalletSettingPresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

public class WalletSettingActivity extends BaseActivity<IWalletSettingView, WalletSettingPresenter> implements IWalletSettingView {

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
    @BindView(R.id.sw_wallet_notify)
    SwitchCompat swWalletNotify;
    @BindView(R.id.tv_wallet_lock_status)
    TextView tvWalletLockStatus;
    @BindView(R.id.rl_wallet_lock)
    RelativeLayout rlWalletLock;
    @BindView(R.id.ll_wallet_set)
    LinearLayout llWalletSet;
    @BindView(R.id.rl_reset_wallet_pwd)
    RelativeLayout rlResetWalletPwd;
    @BindView(R.id.ll_wallet_lock)
    LinearLayout llWalletLock;
    @BindView(R.id.rl_close_pwd)
    RelativeLayout rlClosePwd;
    @BindView(R.id.tv_pwd_status_title)
    TextView tvPwdStatusTitle;
    @BindView(R.id.iv_pwd_status)
    ImageView ivPwdStatus;

    /**
     * Only 1 (settings panel) and 2 (lock panel) are used. onBackPressed counts it down and
     * finishes the activity when it reaches 0.
     */
    private int currentType; //当前界面标识
    /**
     * 1 is shown as opened; 0 is set after a successful close.
     */
    private int walletPwdStatus; //钱包密码状态
    /**
     * Password returned by the last verify result. It stays null until a verify succeeds and is
     * then sent with reset and close requests.
     */
    private String oldPwd;
    /**
     * True while the notify switch is being put back after a rejected change.
     */
    private boolean revertingNotify;

    /**
     * Registered in a field initializer so it exists before the activity starts, as the result API
     * requires. One callback handles results from both the verify launch and the reset launch.
     */
    private ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // 获取返回的数据
                    if (result.getResultCode() == RESULT_OK) {
                        // A RESULT_OK without data changes nothing.
                        Intent data = result.getData();
                        if (data != null) {
                            String type = data.getStringExtra("type");
                            Log.d("ActivityResult", "返回数据：" + type);
                            // A verify result only stores the password and opens the lock panel;
                            // it returns early so the lock status is not touched.
                            if ("verify".equals(type)){
                                oldPwd = data.getStringExtra("pwd");
                                currentType = 2;
                                setCurrentContent(currentType);
                                return;
                            }
                            // Any other OK result, such as one from the reset launch, marks the
                            // lock opened locally and in preferences, then returns to the settings
                            // panel.
                            walletPwdStatus = 1;
                            SharedPrefsHelper.putValue("passwordLockSwitch", 1);
                            tvWalletLockStatus.setText(getResources().getString(R.string.opened));

                            currentType = 1;
                            setCurrentContent(currentType);
                        }
                    }
                }
            });

    @Override
    protected WalletSettingPresenter createPresenter() {
        return new WalletSettingPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);

    }

    /**
     * Sets the title and shows exactly one of the two panels; any value other than 1 or 2 leaves
     * the screen unchanged.
     */
    private void setCurrentContent(int currentType) {
        switch (currentType) {
            case 1:
                tvNormal.setText(getResources().getString(R.string.wallet_setting));
                llWalletLock.setVisibility(View.GONE);
                llWalletSet.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvNormal.setText(getResources().getString(R.string.wallet_lock));
                llWalletLock.setVisibility(View.VISIBLE);
                llWalletSet.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        currentType = 1;
        setCurrentContent(currentType);
        // The loading indicator stays up until showWalletSetting, onTimeOut or showNetError
        // dismisses it.
        showLoading();
        mPresenter.getWalletSetting();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wallet_setting;
    }

    @OnClick({R.id.iv_normal_back, R.id.rl_wallet_lock, R.id.rl_reset_wallet_pwd, R.id.rl_close_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                onBackPressed();
                break;
            case R.id.rl_wallet_lock:
                // Its result arrives in resultLauncher's callback with type "verify".
                Intent intentLock = new Intent(WalletSettingActivity.this, WalletPwdActivity.class).putExtra("type", "verify");
                resultLauncher.launch(intentLock);
                break;
            case R.id.rl_reset_wallet_pwd:
                // This row sits in the lock panel, which is shown only after a verify result has
                // set oldPwd.
                Intent intent = new Intent(WalletSettingActivity.this, WalletPwdActivity.class).putExtra("type", "reset").putExtra("oldPwd", oldPwd);
                resultLauncher.launch(intent);
                break;
            case R.id.rl_close_pwd:
                showTipDialog();
                break;

        }
    }

    /**
     * Cancel only closes the dialog. Ensure sends the close-lock request with oldPwd, and the
     * answer arrives in modifyLock.
     */
    private void showTipDialog() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setDetial(getResources().getString(R.string.close_wallet_pwd_tip));
        customDialog.setCancleOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        }, getResources().getString(R.string.cancel));
        customDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                showLoading();
                mPresenter.modifyWalletLock(oldPwd);
            }
        }, getResources().getString(R.string.tv_ensure));
        customDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back steps one panel down. On the lock panel 2 becomes 1 and the settings panel is
        // shown; on the settings panel 1 becomes 0 and the activity finishes.
        currentType -= 1;
        if (currentType <= 0) {
            finish();
        } else {
            setCurrentContent(currentType);
        }
    }

    @Override
    public void showWalletSetting(Result<WalletSetting> result) {
        dismissLoading();
        if (result.getCode() != BaseModel.CODE_OK) {
            ToastUtil.showCenter(this, result.getMsg());
            return;
        }
        WalletSetting walletSetting = result.getData();
        // The switch state is set before the listener is attached, so loading the server value
        // does not send a modify request.
        swWalletNotify.setChecked(walletSetting.msg_switch == 1);

        swWalletNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Skips the programmatic revert in modifyNotify; without this check, undoing a
                // failed change would send the opposite change to the server.
                if (revertingNotify) {
                    return;
                }
                showLoading();
                mPresenter.modifyWalletNotify(isChecked);
            }
        });

        // A value of 1 is shown as opened and any other value as closed.
        SharedPrefsHelper.putValue("passwordLockSwitch",walletSetting.password_lock_switch);
        walletPwdStatus = walletSetting.password_lock_switch;
        tvWalletLockStatus.setText(walletPwdStatus == 1 ? getResources().getString(R.string.opened) : getResources().getString(R.string.closed));

    }

    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showNetError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    @Override
    public void modifyNotify(BaseModel model, boolean isNotify) {
        dismissLoading();
        // isNotify is the value that was requested, so setting !isNotify puts the switch back to
        // where it was before the tap.
        if (!model.isCode()) {
            revertingNotify = true;
            swWalletNotify.setChecked(!isNotify);
            revertingNotify = false;
            ToastUtil.showCenter(this, model.msg);
            return;
        }

        ToastUtil.showCenter(this, getResources().getString(R.string.setting_success));

    }

    @Override
    public void modifyLock(BaseModel model) {
        dismissLoading();
        if (!model.isCode()) {
            ToastUtil.showCenter(this, model.msg);
            return;
        }

        ToastUtil.showCenter(this, getResources().getString(R.string.setting_success));
        // After a successful close, the lock is marked closed on screen and in preferences, and
        // the screen returns to the settings panel.
        walletPwdStatus = 0;
        tvWalletLockStatus.setText(getResources().getString(R.string.closed));
        SharedPrefsHelper.putValue("passwordLockSwitch",0);
        currentType = 1;
        setCurrentContent(currentType);
    }
}
