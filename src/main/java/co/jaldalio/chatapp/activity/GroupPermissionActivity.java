/*
 * Shows and edits three permission switches for one group, whose id comes from the "groupId"
 * intent extra. Each onResume shows a loading indicator and asks the presenter for the group info,
 * and showGroupInfo fills the switches while their listeners are detached. Later user toggles go
 * through onCheckedChanged to one presenter call per switch, each tagged with a type string that
 * setFail uses to put that switch back. A local broadcast receiver, registered in initData and
 * unregistered in onDestroy, closes the screen on three group events.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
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
import co.jaldalio.chatapp.contact.view.IGroupPermissionView;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.presenter.GroupPermissionPresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.AlertDialog;

public class GroupPermissionActivity extends BaseActivity<IGroupPermissionView,GroupPermissionPresenter> implements
        IGroupPermissionView,CompoundButton.OnCheckedChangeListener{
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_done)
    TextView tvDone;
    @BindView(R.id.ll_chat_top)
    RelativeLayout llChatTop;
    @BindView(R.id.sw_allow_invite)
    SwitchCompat swAllowInvite;
    @BindView(R.id.sw_allow_send_message)
    SwitchCompat swAllowSendMessage;
    @BindView(R.id.sw_allow_add_other)
    SwitchCompat swAllowAddOther;
    @BindView(R.id.rl_group_master_transfer)
    RelativeLayout rlGroupMasterTransfer;
    /**
     * Null when the intent carries no "groupId" extra; it is passed as is to every presenter call
     * and to the transfer screen.
     */
    private String groupId;
    /**
     * Most recent group info received in showGroupInfo.
     */
    private GroupInfo mGroupInfo;

    @Override
    protected GroupPermissionPresenter createPresenter() {
        return new GroupPermissionPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        // Without the extra, groupId stays null and the presenter receives null.
        if (getIntent()!=null)
            groupId = getIntent().getStringExtra("groupId");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The row only shows for the group's creator (see showGroupInfo), so only the creator can
        // reach the transfer screen this way.
        rlGroupMasterTransfer.setOnClickListener((v)->{
            Intent intent = new Intent(this,SelectGroupMemberActivity.class);
            intent.putExtra("groupId",groupId);
            startActivity(intent);
        });

        // Runs once per activity instance; onDestroy unregisters the same receiver object.
        register();
    }

    /**
     * Listens for three local actions: master refreshed, group dissolved, and this user removed
     * from the group; the receiver field below handles each one.
     */
    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp_refresh_group_master");
        filter.addAction("co.jaldalio.chatapp_dissolve_group");
        filter.addAction("co.jaldalio.chatapp_removed_group");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that coming back from another screen, such as the
        // transfer screen, refreshes both the switch states and the transfer row's visibility;
        // showGroupInfo or showError dismisses the indicator.
        showLoading();
        mPresenter.getGroupInfo(groupId);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_group_permission;
    }

    @Override
    public void showGroupInfo(GroupInfo groupInfo) {
        // Presenter callbacks are posted through runOnUiThread because they touch views and may be
        // called from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                mGroupInfo = groupInfo;
                String tUserId = SharedPrefsHelper.getValue("userId", "");
                // getValue defaults to "", so equals cannot throw; a null or different creater
                // gives isMine false and hides the transfer row.
                boolean isMine = tUserId.equals(groupInfo.creater);
                rlGroupMasterTransfer.setVisibility(isMine?View.VISIBLE:View.GONE);

                // The stored value 1 maps to checked for all three switches. The listeners are
                // detached while the states are set and attached again below, so filling in the
                // stored values does not send a request.
                swAllowInvite.setOnCheckedChangeListener(null);
                swAllowSendMessage.setOnCheckedChangeListener(null);
                swAllowAddOther.setOnCheckedChangeListener(null);
                swAllowInvite.setChecked(groupInfo.inviteValidate==1);
                swAllowSendMessage.setChecked(groupInfo.msgSwitch==1);
                swAllowAddOther.setChecked(groupInfo.notAllowMemberAddEachOther==1);

                // Listeners go back on only after all three states are set, so only later user
                // toggles reach onCheckedChanged.
                swAllowInvite.setOnCheckedChangeListener(GroupPermissionActivity.this);
                swAllowSendMessage.setOnCheckedChangeListener(GroupPermissionActivity.this);
                swAllowAddOther.setOnCheckedChangeListener(GroupPermissionActivity.this);

            }
        });
    }

    /**
     * Without group info there is no state to show, so a load failure toasts and closes the
     * screen.
     */
    @Override
    public void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(GroupPermissionActivity.this,getResources().getString(R.string.load_failed));
                finish();
            }
        });
    }

    @Override
    public void setFail(int isChecked, String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(GroupPermissionActivity.this,getResources().getString(R.string.setting_fail));
                switch (type){
                    case "invite":
                        swAllowInvite.setOnCheckedChangeListener(null);
                        swAllowInvite.setChecked(isChecked==1);
                        swAllowInvite.setOnCheckedChangeListener(GroupPermissionActivity.this);
                        break;
                    case "SendMessage":
                        swAllowSendMessage.setOnCheckedChangeListener(null);
                        swAllowSendMessage.setChecked(isChecked==1);
                        swAllowSendMessage.setOnCheckedChangeListener(GroupPermissionActivity.this);
                        break;
                    case "addOther":
                        swAllowAddOther.setOnCheckedChangeListener(null);
                        swAllowAddOther.setChecked(isChecked==1);
                        swAllowAddOther.setOnCheckedChangeListener(GroupPermissionActivity.this);
                        break;


                }
            }
        });
    }

    /**
     * On success the switch already shows the new state, so only the loader is dismissed and a
     * toast shown.
     */
    @Override
    public void setSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(GroupPermissionActivity.this,getResources().getString(R.string.setting_success));
            }
        });
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * Maps checked to 1 and unchecked to 0, matching how showGroupInfo reads the stored values.
     * For example, turning the invite switch on calls checkedAllowInvite(groupId, 1, "invite").
     * Each type string must match a case in setFail, or a failed save leaves the switch in its new
     * position.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.sw_allow_invite:
                Log.e("permission","invite = "+isChecked);
                mPresenter.checkedAllowInvite(groupId,isChecked?1:0,"invite");
                break;
            case R.id.sw_allow_send_message:
                Log.e("permission","SendMessage = "+isChecked);
                mPresenter.msgSwitch(groupId,isChecked?1:0,"SendMessage");
                break;
            case R.id.sw_allow_add_other:
                Log.e("permission","addOther = "+isChecked);
                mPresenter.notAllowMemberAddEachOther(groupId,isChecked?1:0,"addOther");
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is assigned when the activity is constructed, so this check only guards a later
        // reassignment to null.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * Each action is checked separately. A master refresh only finishes this screen. Dissolution
     * toasts, opens MainActivity and finishes. Removal shows a dialog the user cannot cancel, and
     * its confirm button opens MainActivity and finishes.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("co.jaldalio.chatapp_refresh_group_master".equals(intent.getAction())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
                if ("co.jaldalio.chatapp_dissolve_group".equals(intent.getAction())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCenter(GroupPermissionActivity.this, getResources().getString(R.string.the_group_be_dissolve));
                            startActivity(new Intent(GroupPermissionActivity.this, MainActivity.class));
                            finish();
                        }
                    });
                }
                if ("co.jaldalio.chatapp_removed_group".equals(intent.getAction())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog needs a live window, so it is skipped when this activity
                            // is already finishing or destroyed.
                            if (!isFinishing() && !isDestroyed()) {
                                AlertDialog dialog = new AlertDialog(GroupPermissionActivity.this);
                                dialog.setContent(getResources().getString(R.string.you_have_to_remove_group_chat));
                                dialog.setCancelable(false);
                                dialog.setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                                    @Override
                                    public void onSureClick() {
                                        startActivity(new Intent(GroupPermissionActivity.this, MainActivity.class));
                                        finish();
                                    }
                                });
                                dialog.show();
                            }
                        }
                    });
                }
            }
        }
    };
}
