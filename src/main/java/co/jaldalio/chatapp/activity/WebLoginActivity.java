/*
 * Screen for confirming or ending a web session identified by a uuid passed in the intent.
 * initView reads the type extra to choose between the confirm panel (type 0) and the exit panel
 * (any other value). initData starts a recent-chat sync through the presenter when the uuid is
 * non-empty. Taps on the cancel, exit and submit controls call presenter methods. The presenter
 * replies through the IWebLoginView callbacks, which dismiss the loading indicator and either show
 * the server message or finish the screen; before finishing, exit and submit also send a local
 * broadcast.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IWebLoginView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.presenter.WebLoginPresenter;
import co.jaldalio.chatapp.utils.MessageKeyUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

public class WebLoginActivity extends BaseActivity<IWebLoginView, WebLoginPresenter>
        implements IWebLoginView {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.iv_computer)
    ImageView ivComputer;
    @BindView(R.id.tv_exit_login)
    TextView tvExitLogin;
    @BindView(R.id.rl_exit)
    RelativeLayout rlExit;
    @BindView(R.id.tv_cancel_login)
    TextView tvCancelLogin;
    @BindView(R.id.tv_web_login)
    TextView tvWebLogin;
    @BindView(R.id.rl_login)
    RelativeLayout rlLogin;
    @BindView(R.id.tv_computer)
    TextView tvComputer;

    /**
     * 0 means confirm a new web login; any other value means a session already exists, and the
     * screen offers to end it.
     */
    private int type;
    /**
     * Set only when startWebLoginSync has a non-empty uuid; the submit tap checks it so that the
     * sync always starts before a login is submitted.
     */
    private boolean webLoginSyncStarted;

    @Override
    protected WebLoginPresenter createPresenter() {
        return new WebLoginPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this,R.color.them_bg_white);
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type",0);
            uuid = getIntent().getStringExtra("uuid");
        }
        // For example, type 1 shows the logined_device title, hides rlLogin and shows rlExit.
        tvNormal.setText(type == 0 ? getResources().getString(R.string.login_confirm) : getResources().getString(R.string.logined_device));
        rlExit.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        rlLogin.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        // Shows the stored nickname; startWebLoginSync replaces it with the sync prompt whenever
        // it runs with a uuid.
        tvComputer.setText(SharedPrefsHelper.getValue("nickName", ""));
    }

    /**
     * Session id from the intent; may be null or empty, and the cancel tap passes it to the
     * presenter as it is.
     */
    private String uuid;

    @Override
    protected void initData(Bundle savedInstanceState) {
        startWebLoginSync();
    }

    private void startWebLoginSync() {
        // With no uuid the flag stays false, so every later tap on tv_web_login comes back here
        // and returns again without submitting.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        webLoginSyncStarted = true;
        tvComputer.setText(R.string.web_login_sync_recent_chat);
        // The key is derived from the uuid and sent to the presenter together with it.
        String key = MessageKeyUtil.getMeetingChatKey(uuid);
        mPresenter.webLogin(uuid, key);
    }

    @Override
    public void onTimeOut() {
        // Wrapped in runOnUiThread because this callback may arrive off the main thread; webLogin,
        // showError and updateWebLoginSyncStatus do the same.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(WebLoginActivity.this,getResources().getString(R.string.request_time_out));
            }
        });
    }

    @Override
    public void cancelWebLogin(BaseModel baseModel) {
        dismissLoading();
        if (baseModel.isCode()) {
            finish();
            return;
        }
        ToastUtil.showCenter(WebLoginActivity.this,baseModel.msg);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_logindevice;
    }

    @OnClick({R.id.iv_back, R.id.tv_cancel_login, R.id.tv_exit_login, R.id.tv_web_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_cancel_login:
                showLoading();
                mPresenter.cancelWebLogin(uuid);
                break;
            case R.id.tv_exit_login:
                showLoading();
                mPresenter.exitWebLogin();
                break;
            case R.id.tv_web_login:
                // If the sync has not started, this tap only starts it and a later tap submits.
                // While the presenter still reports syncing, the tap shows the sync prompt instead
                // of submitting.
                if (!webLoginSyncStarted) {
                    startWebLoginSync();
                    break;
                }
                if (mPresenter.isTalkInfoSyncing()) {
                    ToastUtil.showCenter(WebLoginActivity.this, getResources().getString(R.string.web_login_sync_recent_chat));
                    break;
                }
                showLoading();
                mPresenter.submitWebLogin(uuid);
                break;
        }
    }

    @Override
    public void webLogin(final BaseModel baseModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (baseModel.isCode()) {
                    // Extra type 1 tells local receivers that the web login is now active;
                    // exitLogin sends 0 on the same action.
                    Intent intent = new Intent("co.jaldalio.chatappweb_login").putExtra("type", 1);
                    LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                    finish();
                } else {
                    ToastUtil.showCenter(WebLoginActivity.this, baseModel.msg);
                }
            }
        });
    }

    @Override
    public void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(WebLoginActivity.this, getResources().getString(R.string.net_error));
            }
        });
    }

    @Override
    public void exitLogin(BaseModel baseModel) {
        dismissLoading();
        if (baseModel.isCode()) {
            Intent intent = new Intent("co.jaldalio.chatappweb_login").putExtra("type", 0);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
            finish();
        } else {
            ToastUtil.showCenter(WebLoginActivity.this, baseModel.msg);
        }
    }

    @Override
    public void updateWebLoginSyncStatus(int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any other value shows the prompt again.
                switch (status) {
                    case WEB_LOGIN_SYNCING:
                        tvComputer.setText(R.string.web_login_syncing);
                        break;
                    case WEB_LOGIN_SYNC_SUCCESS:
                        tvComputer.setText(R.string.web_login_recent_chat_synced);
                        break;
                    case WEB_LOGIN_SYNC_FAILED:
                        tvComputer.setText(R.string.web_login_recent_chat_sync_failed);
                        break;
                    default:
                        tvComputer.setText(R.string.web_login_sync_recent_chat);
                        break;
                }
            }
        });
    }

}
