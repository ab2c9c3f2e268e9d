/*
 * Shows the signed-in user's account and security page and sends each tap to the screen or request
 * that changes that setting. Every field is re-read from SharedPrefsHelper in onResume. Changing
 * the email goes through a chain: a confirmation dialog, a GeeTest captcha,
 * presenter.getVerifyCode, then sendSuccess opens WalletForgetPwdActivity for a result, and
 * onActivityResult opens ModifyEmailActivity with the returned authCode. Logging out and a
 * successful account deletion both end in exitLogin, which clears session preferences, closes the
 * database and restarts at LoginActivity. A local broadcast receiver, registered in initView and
 * unregistered in onDestroy, closes the page when a success flag arrives.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ISecurityAccountView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CaptchaError;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.presenter.SecurityAccountPresenter;
import co.jaldalio.chatapp.utils.CallProcessCleanupHelper;
import co.jaldalio.chatapp.utils.CaptchaUtils;
import co.jaldalio.chatapp.utils.MeetingProcessCleanupHelper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import co.jaldalio.chatapp.view.dialog.DeleteAccountDialog;

import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;

import org.greenrobot.greendao.database.Database;

/**
 * Serves as the ISecurityAccountView for SecurityAccountPresenter; after each request the
 * presenter answers through sendSuccess, exitLogin, clearAccount, showError, timeout or onTimeout.
 */
public class SecurityAccountActivity extends BaseActivity<ISecurityAccountView, SecurityAccountPresenter> implements ISecurityAccountView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_umichat_id)
    TextView tvUmichatId;
    @BindView(R.id.rl_umi_id)
    RelativeLayout rlUmiId;
    @BindView(R.id.tv_emal_address)
    TextView tvEmalAddress;
    @BindView(R.id.ll_emal_address)
    RelativeLayout llEmalAddress;
    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @BindView(R.id.ll_phonenum)
    RelativeLayout llPhonenum;
    @BindView(R.id.tv_guesture_lock)
    TextView tvGuestureLock;
    @BindView(R.id.tv_translation_pwd)
    TextView tvTranslationPwd;
    @BindView(R.id.tv_login_pwd)
    TextView tvLoginPwd;
    @BindView(R.id.tv_exit_accont)
    TextView tvExitAccont;
    @BindView(R.id.tv_clear_account)
    TextView tvClearAccount;
    @BindView(R.id.ll_guesture_lock)
    RelativeLayout llGuestureLock;
    @BindView(R.id.ll_edit_translation_password)
    RelativeLayout llSetTranslationPwd;

    @BindView(R.id.ll_edit_login_password)
    RelativeLayout llEditLoginPassword;
    @BindView(R.id.login_device_manager)
    RelativeLayout loginDeviceManager;
/**
 * Refreshed from preferences on every resume; the value 1 stops the ID row from opening the
 * editor.
 */
private int umiIdIsModified;
    /**
     * Read once in initView and compared with the password typed into the delete-account dialog,
     * so a change made while this page stays alive is not seen here.
     */
    private String loginPwd;
    /**
     * Rebuilt on each logout tap; its own button listeners use this field to dismiss it.
     */
    private  CustomDialog customDialog;
    /**
     * Created on first use and then reused; its button listeners are set again on every show.
     */
    private  CustomDialog editDialog;
    private  DeleteAccountDialog  deleteAccountDialog;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int GO_TO_EDITID=10;
    private static final int GO_TO_EDIT_PHONE=20;
    private static  final int  GO_TO_EDIT_EMAIL=30;
    private static  final int  GO_TO_EDIT_PSW=40;
    private static final int REQUEST_CODE_VERIFY_EMAIL = 0x32;
    private MyBroadcastReceiver broadcastReceiver;
    /**
     * Time in milliseconds of the last accepted email-edit confirmation, used for a 1000 ms
     * debounce.
     */
    private long lastClickTime;
    /**
     * Read from preferences in onResume; 0 means no transaction password has been set.
     */
    private int isSetTransPWD;
    /**
     * Held in a field so that a new verification, onConfigurationChanged and onDestroy can all
     * reach the live captcha instance.
     */
    private GTCaptcha4Client gtCaptcha4Client;

    @Override
    protected SecurityAccountPresenter createPresenter() {
        return new SecurityAccountPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_securitaccounty;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(SecurityAccountActivity.this, R.color._F6FAF9);

        // Read here rather than in onResume, so the comparison in showDeleteDialog uses the value
        // that was stored when the page was created.
        loginPwd = SharedPrefsHelper.getValue("password", "");
        //注册广播接收者
        registBroadcastReceiver();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //长按复制ID
        rlUmiId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Any exception from the clipboard or the toast is swallowed; the user then gets
                // no copy and no message.
                try {
                    //复制号码
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("Label", tvUmichatId.getText().toString()));
                    ToastUtil.shortToast(getApplicationContext(), getResources().getString(R.string.clip_id));
                } catch (Exception e) {
                }

                // Returning true consumes the long press, so the click handler for rl_umi_id does
                // not also run.
                return true;
            }
        });

    }




    @OnClick({R.id.iv_back, R.id.rl_umi_id, R.id.ll_emal_address,
            R.id.ll_phonenum, R.id.ll_guesture_lock, R.id.ll_edit_login_password, R.id.tv_exit_accont, R.id.tv_clear_account,
            R.id.login_device_manager, R.id.ll_edit_translation_password})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_guesture_lock:
                //手势手机密码绑定
                intent = new Intent(view.getContext(), GuestureAndHandLockActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_phonenum:
                //如果未绑定手机号为空，否则就不为空
                String cellphone = SharedPrefsHelper.getValue("cellphone", "").toString();
                // An empty stored cellphone means no phone is bound, so the binding flow opens
                // with type "bind"; otherwise the modify screen opens.
                if (TextUtils.isEmpty(cellphone)) {
                    intent = new Intent(view.getContext(), ModifyPhoneActivity.class).putExtra("type", "bind");
                    startActivity(intent);
                } else {
                    intent = new Intent(view.getContext(), ModifyMyPhoneActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_emal_address:
                showEditDilog();
                break;
            case R.id.ll_edit_login_password:
                //修改登录密码
                String emailAddress = SharedPrefsHelper.getValue("emailAddress", "");
                // The login password can only be changed through the email flow; with no stored
                // email the tap does nothing.
                if (!TextUtils.isEmpty(emailAddress)) {
                    intent = new Intent(view.getContext(), ModifyPassWordActivity.class)
                    .putExtra("type", "email");
                    startActivity(intent);
                }

                break;
            case R.id.rl_umi_id:
                //如果ID设置过，那么就不能去设置ID
                if (umiIdIsModified != 1) {
                    intent = new Intent(view.getContext(), EditNickNameActivity.class).putExtra("UmiId",
                            tvUmichatId.getText().toString());
                    startActivityForResult(intent, GO_TO_EDITID);

                }

                break;
            case R.id.tv_exit_accont:
                //退出登录账户
                customDialog = new CustomDialog(this)
                        .setDetial(getResources().getString(R.string.exit_account_tip))
                        .setCancleOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customDialog.dismiss();
                                // Cancelling makes the exit button clickable again; showError and
                                // timeout do the same after a failed request.
                                tvExitAccont.setClickable(true);
                            }
                        }, getResources().getString(R.string.cancel))
                        .setEnsureOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customDialog.dismiss();
                                // The loading indicator stays up until the presenter answers
                                // through exitLogin, showError or timeout.
                                showLoading();
                                mPresenter.exitLogin();

                            }
                        }, getResources().getString(R.string.tv_ensure));
                customDialog.show();

                break;
            case R.id.tv_clear_account:
                showDeleteDialog();
                break;

        }
    }

    /**
     * The dialog is reused, and setting the listeners on each call replaces the previous ones.
     */
    private void showEditDilog() {
        if (editDialog == null) {
            editDialog = new CustomDialog(this);
        }
        editDialog.setDetial(getResources().getString(R.string.ensure_edit_email));
        editDialog.setEnsureOnClick(view -> {
            editDialog.dismiss();
            // The dialog is dismissed first, then a confirm within 1000 ms of the last accepted
            // one is ignored; for example, taps at 5000 and 5600 ms start only one captcha because
            // 600 < 1000.
            if ((System.currentTimeMillis() - lastClickTime) < 1000) return;
            lastClickTime = System.currentTimeMillis();
            verifyCaptcha();
        }, getResources().getString(R.string.tv_ensure));
        editDialog.setCancleOnClick(view -> {
            editDialog.dismiss();
        }, getResources().getString(R.string.cancel));
        editDialog.show();

    }

    private void verifyCaptcha() {
        // The previous client is destroyed before a new one is created, so only one captcha
        // instance exists at a time.
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }
        gtCaptcha4Client = CaptchaUtils.newGTCaptcha4Client(this, true);
        gtCaptcha4Client.addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
            @Override
            public void onSuccess(boolean isValid, String resultJson) {
                Log.e("captcha", "response = " + resultJson);
                // Only a valid result sends resultJson to the presenter; an invalid one does
                // nothing and shows no loading.
                if (isValid) {
                    showLoading();
                    mPresenter.getVerifyCode(resultJson);
                }
            }
        }).addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
            @Override
            public void onFailure(String s) {
                Log.e("splash", "s = " + s);
                // The failure string is parsed as a CaptchaError; any exception from parsing or
                // showing the message is swallowed, so nothing is shown.
                try {
                    Gson gson = new Gson();
                    CaptchaError captchaError = gson.fromJson(s, CaptchaError.class);
                    ToastUtil.showCenter(SecurityAccountActivity.this, captchaError.getMsg());
                } catch (Exception e) {

                }
            }
        }).addOnWebViewShowListener(new GTCaptcha4Client.OnWebViewShowListener() {
            @Override
            public void onWebViewShow() {
                // The loading indicator is removed once the captcha web view appears on screen.
                dismissLoading();
            }
        }).verifyWithCaptcha();
    }

    @Override
    public void sendSuccess(BaseModel model) {
        dismissLoading();
        // On success, the user proves ownership of the current email in WalletForgetPwdActivity
        // with type "resetLoginOldEmail"; its result arrives under REQUEST_CODE_VERIFY_EMAIL.
        if (model.isCode()) {
            Intent intent = new Intent(this, WalletForgetPwdActivity.class);
            intent.putExtra("type", "resetLoginOldEmail");
            startActivityForResult(intent, REQUEST_CODE_VERIFY_EMAIL);
        } else {
            ToastUtil.showCenter(this, model.msg);
        }
    }

    /**
     * 删除账户
     */
    private void showDeleteDialog() {
        // Created on first use; the ensure listener is replaced on every call.
        if (deleteAccountDialog == null) {
            deleteAccountDialog = new DeleteAccountDialog(this);
        }
        deleteAccountDialog.setOnEnsureListener(new DeleteAccountDialog.onEnsureListener() {
            @Override
            public void onClickEnsure(String pwd, EditText editText) {
                // The typed password is checked against the locally stored one. A mismatch shows
                // account_error and leaves the dialog open for another try.
                if (loginPwd.equals(pwd)) {
                    SoftInputUtils.hideSoftInput(SecurityAccountActivity.this, editText);
                    deleteAccountDialog.dismiss();
                    showLoading();
                    // The presenter answers through clearAccount or onTimeout, and both of them
                    // hide the loading indicator.
                    mPresenter.clearAccout();
                } else {
                    ToastUtil.showCenter(SecurityAccountActivity.this, getResources().getString(R.string.account_error));
                }

            }
        });
        deleteAccountDialog.showDialog();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_VERIFY_EMAIL:
                    // Without result data no authCode exists, so the email screen is not opened.
                    if (null != data) {
                        String authcode = data.getStringExtra("authCode");
                        String emailAddress = SharedPrefsHelper.getValue("emailAddress", "");
                        Intent intent = new Intent(this, ModifyEmailActivity.class)
                                .putExtra("type", TextUtils.isEmpty(emailAddress) ? "bind" : "")
                                .putExtra("authCode", authcode);
                        startActivity(intent);
                    }
                    break;

                case GO_TO_EDITID:
                    // The ID is also saved because onResume runs after onActivityResult and resets
                    // the text from "umiId"; without the save, the new ID would be replaced by the
                    // old one.
                    String newId = data.getStringExtra("ID");
                    tvUmichatId.setText(newId);
                    SharedPrefsHelper.putValue("umiId",newId);
                    break;
            }
        }
    }

    //注册广播接收者
    private void registBroadcastReceiver() {
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts sent through LocalBroadcastManager with this exact action reach the
        // receiver.
        filter.addAction("co.jaldalio.chatapp.action.tochat");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);

    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so the page stays open.
            boolean success = intent.getBooleanExtra("success", false);
            //成功后关闭当前页面
            if (success) {
                finish();
            }

        }
    }

    @Override
    public void exitLogin() {
        dismissLoading();
        // Meeting and call processes and the socket are shut down before the stored session is
        // cleared.
        MeetingProcessCleanupHelper.cleanupForAccountExit(this);
        CallProcessCleanupHelper.cleanupForAccountExit(this);
        SocketManager.getInstance().unregister();

        //账户数据清零
        SharedPrefsHelper.putValue("token", "");
        SharedPrefsHelper.putValue("userId", "");
        SharedPrefsHelper.putValue("isLogin", false);
        //手势密码清除
        SharedPrefsHelper.putValue("guesturepsw", "");
        SharedPrefsHelper.putValue("guesture_lock", false);
        //货币数据清除
        SharedPrefsHelper.putValue("defaultFiat", "");
        //悬浮窗清除
        SharedPrefsHelper.putValue("isFloatViewShowing", false);
        SharedPrefsHelper.putValue("fontSizeGrade", 1);//默认为1
        SharedPrefsHelper.putValue("AutowalletServer", "");
        SharedPrefsHelper.putValue("floatWebUrl", "");
        SharedPrefsHelper.putValue("discover_icon", "");
        SharedPrefsHelper.putValue("unReadCount", 0);

        // The database is closed only if the application holds one.
        Database database = MyApplication.getInstance().getDatabase();
        if (database != null) {
            database.close();
        }

        // The broadcast is sent through the application-scoped LocalBroadcastManager, so it still
        // reaches receivers after this activity finishes.
        Intent intent = new Intent("co.jaldalio.chatapp.ayctivity.mainactivity");
        intent.putExtra("codeType", 300);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);

        Intent loginIntent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the existing back stack, so pressing back from
        // login cannot return to a signed-in screen.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);
        finish();


    }

    @Override
    public void showError(String msg) {
        // Restores the exit button, hides the loading indicator and shows the server message.
        tvExitAccont.setClickable(true);
        dismissLoading();
        ToastUtil.showCenter(this, msg);

    }

    @Override
    public void showError() {
        tvExitAccont.setClickable(true);
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    /**
     * A logout request that times out is still treated as a logout, and the local cleanup runs
     * through exitLogin.
     */
    @Override
    public void timeout() {
        tvExitAccont.setClickable(true);
        dismissLoading();
        exitLogin();
    }

    @Override
    public void clearAccount(BaseModel baseModel) {
        tvClearAccount.setClickable(true);
        dismissLoading();
        // On CODE_OK the stored email and phone are cleared as well, then the normal logout path
        // runs; any other code only shows the server message.
        if (baseModel.code == BaseModel.CODE_OK) {
            ToastUtil.showCenter(this, getResources().getString(R.string.account_deleted));
            SharedPrefsHelper.putValue("emailAddress", "");
            SharedPrefsHelper.putValue("cellphone", "");
            exitLogin();
        } else {
            ToastUtil.showCenter(this, baseModel.msg);

        }

    }

    /**
     * A deletion timeout only shows a message and keeps the user signed in, unlike the logout
     * timeout.
     */
    @Override
    public void onTimeout() {
        tvClearAccount.setClickable(true);
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps onDestroy from unregistering a receiver that was never created.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration so the captcha view can adapt, for example after a
        // rotation.
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.configurationChanged(newConfig);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every field is re-read on resume, so values changed in the edit screens show up on
        // return.
        tvUmichatId.setText(SharedPrefsHelper.getValue("umiId", ""));
        String mMail = SharedPrefsHelper.getValue("emailAddress", "");
        /*邮箱显示***/
        if (!TextUtils.isEmpty(mMail)) {
            // A stored email is shown in masked form; an empty one shows the not-bound text.
            tvEmalAddress.setText(StringHandler.maskEmail(mMail));
        } else {
            tvEmalAddress.setText(getResources().getString(R.string.not_bingd));

        }
        //手机为空的话就显示未绑定
        if (TextUtils.isEmpty(SharedPrefsHelper.getValue("cellphone", ""))) {
            tvPhoneNum.setText(getResources().getString(R.string.not_bingd));
        } else {
            // The country code gets a "+" prefix and two spaces before the number; for example,
            // country code "44" and cellphone "7700" display as "+44  7700".
            String countryCode = "+" + SharedPrefsHelper.getValue("countryCode", "");
            tvPhoneNum.setText(countryCode + "  " + SharedPrefsHelper.getValue("cellphone", ""));
        }
        umiIdIsModified = SharedPrefsHelper.getValue("umiIdIsModified", 0);
        //判断是否设置了手势密码
        if (SharedPrefsHelper.getValue("guesture_lock", false)) {
            tvGuestureLock.setText(getResources().getString(R.string.using));
        } else {
            tvGuestureLock.setText(getResources().getString(R.string.not_using));
        }
        //设置交易密码
        isSetTransPWD = SharedPrefsHelper.getValue("isSetTransPWD", 0);
        // 0 shows new_setting and any other value shows has_been_set; for example, 1 gives
        // has_been_set.
        tvTranslationPwd.setText(isSetTransPWD == 0 ? getString(R.string.new_setting) : getString(R.string.has_been_set));

        // Uses the same 0-or-other rule as the transaction password, read fresh on each resume.
        int isSetLoginPWD = SharedPrefsHelper.getValue("isSetLoginPWD", 0);
        //是否设置了登录密码
        tvLoginPwd.setText(isSetLoginPWD == 0 ? getString(R.string.new_setting) : getString(R.string.has_been_set));
    }
}
