/*
 * Shows and edits the user's privacy settings. Three switches start from values stored in
 * SharedPrefsHelper, and each toggle is sent to the presenter as 1 or 0 together with a setting
 * key. The presenter answers through setSuccess, which stores the value under that same key, or
 * through setFaild, which moves the switch back while the reverting flag stops the request from
 * being sent again. On every resume the cloud sync label is fetched again. Row clicks open other
 * screens, and a local broadcast carrying success=true closes this one.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IPrivacyManagerView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CloudSyncConfig;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.PrivacyManagerPresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;

import rx.Observer;

public class PrivacyManagerActivity extends BaseActivity<IPrivacyManagerView, PrivacyManagerPresenter> implements IPrivacyManagerView, CompoundButton.OnCheckedChangeListener {


    @BindView(R.id.iv_normal_back)
    ImageView ivBack;
    @BindView(R.id.sw_have_read)
    SwitchCompat swHaveRead;
    @BindView(R.id.sw_not_receive_stranger)
    SwitchCompat swNotReceiveStranger;
    @BindView(R.id.sw_add_me_verify)
    SwitchCompat swAddMeVerify;
    @BindView(R.id.ll_blacklist)
    TextView llBlacklist;
    @BindView(R.id.rl_auto_delete_message)
    RelativeLayout rlAutoDelete;
    @BindView(R.id.rl_mobile)
    RelativeLayout rlMobile;
    @BindView(R.id.rl_last_online)
    RelativeLayout rlLastOnline;
    @BindView(R.id.tv_mobile_show_set)
    TextView tvMobileShowSet;
    @BindView(R.id.tv_online_show_set)
    TextView tvOnlineShowSet;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    private String type;
    /**
     * Set and cleared within a single setFaild call, so it is false whenever the user touches a
     * switch.
     */
    private boolean reverting;

    /**
     * Request code for the PrivateConfigActivity launches made by jumpActivity.
     */
    private static final int REQUESTCODE = 11;
    @BindView(R.id.tv_cloud_sync_value)
    TextView tvCloudSyncValue;

    @Override
    protected int getLayout() {
        return R.layout.activity_privacymanager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected PrivacyManagerPresenter createPresenter() {
        return new PrivacyManagerPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);

        tvNormal.setText(getResources().getString(R.string.privacy_setting));

        // The second argument is the default, so with nothing stored all three switches show on; a
        // stored 1 means on and any other value means off.
        swHaveRead.setChecked(SharedPrefsHelper.getValue("haveReadStatus", 1) == 1 ? true : false);
        swNotReceiveStranger.setChecked(SharedPrefsHelper.getValue("receiveStranger", 1) == 1 ? true : false);
        swAddMeVerify.setChecked(SharedPrefsHelper.getValue("addFriendsVerification", 1) == 1 ? true : false);

        // Listeners are attached only after the initial setChecked calls, so loading the saved
        // values does not fire onCheckedChanged or send requests to the presenter.
        swHaveRead.setOnCheckedChangeListener(this);
        swNotReceiveStranger.setOnCheckedChangeListener(this);
        swAddMeVerify.setOnCheckedChangeListener(this);
        tvMobileShowSet.setText("");
        tvOnlineShowSet.setText("");
        registBroadcastReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on each resume, so the label shows the server's current value whenever the
        // screen comes back into view.
        loadCloudSyncValue();
    }

    /**
     * 拿云同步配置，仅用于显示
     */
    private void loadCloudSyncValue() {
        APIService.getCloudSyncConfig(new Observer<Result<CloudSyncConfig>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Result<CloudSyncConfig> result) {
                // In any of these cases the label keeps its previous text: the activity is
                // closing, the view is already unbound, or the response is missing, is not
                // CODE_OK, or has no data. onError does nothing, so failures leave it unchanged
                // too.
                if (isFinishing() || tvCloudSyncValue == null ||
                        result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    return;
                }
                tvCloudSyncValue.setText(CloudChatSyncActivity.label(PrivacyManagerActivity.this, result.getData().days));
            }
        });
    }


    @Override
    public void setSuccess(int status, String type) {
        // Stores the accepted value under the same key initView reads, so the switch opens in this
        // state next time.
        SharedPrefsHelper.putValue(type, status);
    }

    @Override
    public void setFaild(int status, String type) {
        // Puts the switch back to the given status. While reverting, onCheckedChanged sends
        // nothing to the presenter.
        reverting = true;
        // The type strings are the keys onCheckedChanged sends; an unrecognised type changes no
        // switch.
        if (type.equals("haveReadStatus")) {
            // setChecked fires onCheckedChanged only when the state actually changes, which it
            // does here, so the reverting flag must be set around these calls.
            swHaveRead.setChecked(status == 1 ? true : false);
        } else if (type.equals("receiveStranger")) {
            swNotReceiveStranger.setChecked(status == 1 ? true : false);
        } else if (type.equals("addFriendsVerification")) {
            swAddMeVerify.setChecked(status == 1 ? true : false);
        }
        reverting = false;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (reverting) {
            return;
        }
        // Each switch maps to its setting key and sends 1 when checked and 0 when unchecked; for
        // example, turning off sw_have_read sends (0, "haveReadStatus"). Any other id sends
        // nothing.
        switch (compoundButton.getId()) {
            case R.id.sw_have_read:
                mPresenter.modifyAccountSettings(isChecked ? 1 : 0, "haveReadStatus");
                break;
            case R.id.sw_not_receive_stranger:
                mPresenter.modifyAccountSettings(isChecked ? 1 : 0, "receiveStranger");
                break;
            case R.id.sw_add_me_verify:
                mPresenter.modifyAccountSettings(isChecked ? 1 : 0, "addFriendsVerification");
                break;
        }
    }

    @OnClick({R.id.iv_normal_back, R.id.ll_blacklist, R.id.rl_cloud_chat_sync, R.id.rl_auto_delete_message, R.id.rl_mobile, R.id.rl_last_online})
    public void onViewClicked(View view) {
        // Back defers to onBackPressed, and blacklist and cloud sync open their screens directly.
        // The three setting rows go through jumpActivity with their key and a localized title.
        switch (view.getId()) {
            case R.id.iv_normal_back:
                onBackPressed();
                break;
            case R.id.ll_blacklist:
                startActivity(new Intent(view.getContext(), BlackListActivity.class));
                break;
            case R.id.rl_auto_delete_message:
                // Records which setting row was opened last.
                type = "auto_delete";
                jumpActivity("auto_delete", getResources().getString(R.string.auto_delete_message));
                break;
            case R.id.rl_mobile:
                type = "mobile";
                jumpActivity("mobile", getResources().getString(R.string.cellphone));
                break;
            case R.id.rl_last_online:
                type = "last_online";
                jumpActivity("last_online", getResources().getString(R.string.last_online_status));
                break;

            case R.id.rl_cloud_chat_sync:
                startActivity(new Intent(this, CloudChatSyncActivity.class));
                break;
        }
    }

    /**
     * Starts PrivateConfigActivity for a result under REQUESTCODE, passing the setting key as
     * "type" and the screen title as "title".
     */
    private void jumpActivity(String type, String title) {
        startActivityForResult(new Intent(this, PrivateConfigActivity.class)
                .putExtra("type", type)
                .putExtra("title", title), REQUESTCODE);
    }

    private MyBroadcastReceiver broadcastReceiver;

    /**
     * 注册本地广播接收事件
     */
    private void registBroadcastReceiver() {
        // MyBroadcastReceiver handles all three actions the same way. Registration goes through
        // LocalBroadcastManager, so only broadcasts sent within this app reach it.
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp.action.tochat");
        filter.addAction("co.jaldalio.chatapp.friend.delete");
        filter.addAction("co.jaldalio.chatapp.removelabel.blacklist");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when initView has created and registered a receiver.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the superclass only; this screen updates nothing from them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Declared as an inner class so that it can call finish() on the enclosing activity.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so only a broadcast with success=true closes this
            // screen.
            boolean success = intent.getBooleanExtra("success", false);
            if (success) {
                finish();
            }


        }
    }

}
