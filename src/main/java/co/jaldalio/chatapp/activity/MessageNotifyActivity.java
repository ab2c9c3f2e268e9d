/*
 * Shows four notification switches and sends each change to the presenter as a 0/1 value under a
 * preference key. The presenter answers through setSuccess, which writes that value to shared
 * preferences, or through setFaild, which puts the matching switch back to the given value.
 * initView reads the same keys with a default of 1, so the switches start on until a value is
 * stored. The screen also opens the ringtone picker, shows the current ringtone name on each
 * resume, and opens the system notification settings for this app.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMessageNotifyView;
import co.jaldalio.chatapp.presenter.MessageNotifyPresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;

/**
 * 通知
 */

public class MessageNotifyActivity extends BaseActivity<IMessageNotifyView, MessageNotifyPresenter> implements
        IMessageNotifyView, CompoundButton.OnCheckedChangeListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.sw_new_message_notify)
    SwitchCompat swNewMessageNotify;
    @BindView(R.id.sw_show_notify_message_detail)
    SwitchCompat swShowNotifyMessageDetail;
    @BindView(R.id.sw_sound)
    SwitchCompat swSound;
    @BindView(R.id.sw_shack)
    SwitchCompat swShack;
    @BindView(R.id.tv_rington)
    TextView tvRington;
    @BindView(R.id.ll_ringtone)
    RelativeLayout llRingtone;
    @BindView(R.id.rl_notification_seting)
    RelativeLayout rlNotificationSetting;

    @Override
    protected int getLayout() {
        return R.layout.activity_messagenotify;
    }

    @Override
    protected MessageNotifyPresenter createPresenter() {
        return new MessageNotifyPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        // Listeners are attached only after the four setChecked calls, so loading the saved state
        // sends nothing to the presenter. Each key here must match the one used in
        // onCheckedChanged and setFaild.
        swNewMessageNotify.setChecked(1 == SharedPrefsHelper.getValue("receiveMsgNotice", 1));
        swShowNotifyMessageDetail.setChecked(1 == SharedPrefsHelper.getValue("showMsgNoticeInformation", 1));
        swSound.setChecked(1 == SharedPrefsHelper.getValue("bellReminderInApplication", 1));
        swShack.setChecked(1 == SharedPrefsHelper.getValue("shakeReminderInApplication", 1));
        swNewMessageNotify.setOnCheckedChangeListener(this);
        swShowNotifyMessageDetail.setOnCheckedChangeListener(this);
        swSound.setOnCheckedChangeListener(this);
        swShack.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void setSuccess(int res, String preName) {
        // Stores the value under the same key that initView reads, so the confirmed state is still
        // there when the screen is opened again.
        SharedPrefsHelper.putValue(preName, res);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than in initView, so a name chosen in CallRingtoneActivity
        // shows when the user comes back; with nothing stored it shows "calling".
        String rington = SharedPrefsHelper.getValue("ringtone", "calling");
        tvRington.setText(rington);
    }

    @Override
    public void setFaild(int res, String preName) {
        // Only restores the switch and writes nothing to preferences. The listener is still
        // attached, so a switch whose state changes here also runs onCheckedChanged. An unknown
        // key changes nothing.
        if (preName.equals("receiveMsgNotice")) {
            swNewMessageNotify.setChecked(1 == res);
        } else if (preName.equals("showMsgNoticeInformation")) {
            swShowNotifyMessageDetail.setChecked(1 == res);
        } else if (preName.equals("bellReminderInApplication")) {
            swSound.setChecked(1 == res);
        } else if (preName.equals("shakeReminderInApplication")) {
            swShack.setChecked(1 == res);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps the switch to its preference key and sends 1 when checked, 0 when not; for example,
        // turning sw_sound off sends (0, "bellReminderInApplication").
        switch (buttonView.getId()) {
            case R.id.sw_new_message_notify:
                mPresenter.modifyAccountSettings(isChecked ? 1 : 0, "receiveMsgNotice");
                break;
            case R.id.sw_show_notify_message_detail:
                mPresenter.modifyAccountSettings(isChecked ? 1 : 0, "showMsgNoticeInformation");
                break;
            case R.id.sw_sound:
                mPresenter.modifyAccountSettings(isChecked ? 1 : 0, "bellReminderInApplication");
                break;
            case R.id.sw_shack:
                mPresenter.modifyAccountSettings(isChecked ? 1 : 0, "shakeReminderInApplication");
                break;
        }
    }

    @OnClick({R.id.iv_back, R.id.ll_ringtone, R.id.rl_notification_seting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            //点击选择铃声
            case R.id.ll_ringtone:
                startActivity(new Intent(MessageNotifyActivity.this, CallRingtoneActivity.class));
                break;

            case R.id.rl_notification_seting:
                setNotification();
                break;
        }
    }

    private void setNotification() {
        // Tries the per-app notification settings screen first, passing the package name and uid
        // both under the Settings extras and under the plain keys app_package and app_uid.
        try {
            Intent intent = new Intent();
            //直接跳转到应用通知设置的代码：
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, this.getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", this.getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            //跳转到应用界面
            try {
                // Reached when the first startActivity throws, for example when no activity
                // handles that action; opens this app's details screen through a package: URI
                // instead. If that also fails, the click does nothing.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e1) {
            }
        }
    }
}
