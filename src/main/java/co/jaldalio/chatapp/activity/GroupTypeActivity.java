/*
 * Lets a user view and change a group's public/private status and its "save content" switch.
 * initView reads groupId from the intent and asks the presenter for the group. showGroupInfo fills
 * the screen, copies openStatus into isPublic and only then attaches the switch listener. Tapping
 * the public or private row changes only isPublic. On back or done, the status is sent only if it
 * differs from the loaded value, and setStatus stores the accepted value in the local GroupInfo
 * table. A local receiver, registered in initData and unregistered in onDestroy, returns to
 * MainActivity when the group is dissolved or the user is removed.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IGroupTypeView;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.presenter.GroupTypePresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.AlertDialog;

import java.util.List;

public class GroupTypeActivity extends BaseActivity<IGroupTypeView, GroupTypePresenter> implements IGroupTypeView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_done)
    TextView tvDone;
    @BindView(R.id.ll_chat_top)
    RelativeLayout llChatTop;
    @BindView(R.id.iv_public)
    ImageView ivPublic;
    @BindView(R.id.rl_group_public)
    RelativeLayout rlGroupPublic;
    @BindView(R.id.iv_private)
    ImageView ivPrivate;
    @BindView(R.id.rl_group_private)
    RelativeLayout rlGroupPrivate;
    @BindView(R.id.tv_group_type_tips)
    TextView tvGroupTypeTips;
    @BindView(R.id.et_group_link)
    EditText etGroupLink;
    @BindView(R.id.iv_edite_clear)
    ImageView ivEditeClear;
    @BindView(R.id.rl_group_link)
    RelativeLayout rlGroupLink;
    @BindView(R.id.sw_allow_save_content)
    SwitchCompat swAllowSaveContent;

    /**
     * 1 means public and 0 means private, as the click cases and showGroupInfo use it; the initial
     * 1 is replaced by the loaded openStatus.
     */
    private int isPublic = 1;
    private boolean isMaster;
    private String groupId;
    /**
     * Null until showGroupInfo runs; the row handlers check it so taps before loading do nothing,
     * and back/done then just finish.
     */
    private GroupInfo mGroupInfo;
    /**
     * True only while setFail flips the switch back, so the change listener returns early instead
     * of sending another request.
     */
    private boolean isRevertingSwitch;

    @Override
    protected GroupTypePresenter createPresenter() {
        return new GroupTypePresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor( this, R.color._F6FAF9);
        // If the extra is missing, groupId stays null and is still passed to the presenter below.
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra("groupId");
            isMaster = getIntent().getBooleanExtra("isMaster", false);
        }
        // The loading indicator stays until showGroupInfo or showError dismisses it.
        showLoading();
        mPresenter.getGroupInfo(groupId);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        register();
    }

    /**
     * 注册广播，接收群被解散和被移出群的广播
     */
    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp_dissolve_group");
        filter.addAction("co.jaldalio.chatapp_removed_group");
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the group is dissolved, a toast is shown and the screen goes straight back to
            // MainActivity.
            if ("co.jaldalio.chatapp_dissolve_group".equals(intent.getAction())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenter(GroupTypeActivity.this, getResources().getString(R.string.the_group_be_dissolve));
                        startActivity(new Intent(GroupTypeActivity.this,MainActivity.class));
                        finish();
                    }
                });
            }
            // On removal, a non-cancelable dialog waits for the user's confirmation before
            // returning to MainActivity. The isFinishing/isDestroyed check keeps the dialog off a
            // window that is going away.
            if ("co.jaldalio.chatapp_removed_group".equals(intent.getAction())){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed())return;
                        AlertDialog alertDialog = new AlertDialog(GroupTypeActivity.this);
                        alertDialog.setContent(getResources().getString(R.string.you_have_to_remove_group_chat));
                        alertDialog.setCancelable(false);
                        alertDialog.setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick() {
                                startActivity(new Intent(GroupTypeActivity.this,MainActivity.class));
                                finish();
                            }
                        });
                        alertDialog.show();
                    }
                });
            }
        }
    };

    @OnClick({R.id.iv_back, R.id.tv_done, R.id.rl_group_public, R.id.rl_group_private, R.id.iv_edite_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Back and done share one path, so leaving either way saves a changed status.
            case R.id.iv_back:
            case R.id.tv_done:
                if (mGroupInfo != null) {
                    // Example: loaded openStatus is 1 and the user taps private, so isPublic is 0.
                    // The values differ, so a request is sent and the screen stays open until
                    // setStatus. Tapping private and then public restores 1, which matches, so the
                    // screen finishes with no request.
                    if (isPublic != mGroupInfo.openStatus) { //和初始状态不相等才调用接口
                        showLoading();
                        mPresenter.setGroupOpenStatus(groupId, isPublic);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.rl_group_public:
                // Acts only when switching away from private; tapping the row already selected
                // does nothing.
                if (null != mGroupInfo && isPublic == 0) {
                    ivPublic.setVisibility(View.VISIBLE);
                    ivPrivate.setVisibility(View.GONE);
                    tvGroupTypeTips.setText(getResources().getString(R.string.group_public_tip));
                    isPublic = 1;
                }
                break;
            case R.id.rl_group_private:
                if (null != mGroupInfo && isPublic == 1) {
                    ivPublic.setVisibility(View.GONE);
                    ivPrivate.setVisibility(View.VISIBLE);
                    tvGroupTypeTips.setText(getResources().getString(R.string.group_private_tip));
                    isPublic = 0;
                }
                break;
        }
    }

    @Override
    public void showGroupInfo(final GroupInfo groupInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The presenter may call this off the main thread, hence runOnUiThread; the update
                // is skipped if the activity is already closing.
                if (isFinishing() || isDestroyed()) return;
                dismissLoading();
                mGroupInfo = groupInfo;
                // Setting the switch before the listener is attached keeps this initial state from
                // firing a save request.
                swAllowSaveContent.setChecked(groupInfo.notSaveMsg == 1);
                isPublic = groupInfo.openStatus;
                if (groupInfo.openStatus == 1) {
                    ivPublic.setVisibility(View.VISIBLE);
                    ivPrivate.setVisibility(View.GONE);
                    tvGroupTypeTips.setText(getResources().getString(R.string.group_public_tip));
                } else {
                    ivPublic.setVisibility(View.GONE);
                    ivPrivate.setVisibility(View.VISIBLE);
                    tvGroupTypeTips.setText(getResources().getString(R.string.group_private_tip));
                }
                swAllowSaveContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each user toggle shows loading and sends the new value; setFail later
                        // resets the switch to the opposite of the value it receives.
                        if (isRevertingSwitch) return;
                        Log.e("groupType","选择后 isChecked = "+isChecked);
                        showLoading();
                        mPresenter.checkedSaveContent(groupId, isChecked);
                    }
                });
            }
        });
    }

    @Override
    public void showError() {
        // A failed load closes the screen, since nothing here can be edited without group info.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(GroupTypeActivity.this, getResources().getString(R.string.load_failed));
                finish();
            }
        });
    }

    @Override
    public void timeOut() {
        // Only the indicator and a toast change; isPublic keeps the user's choice, so pressing
        // back or done again resends it.
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void setSuccess() {
        dismissLoading();
    }

    @Override
    public void setFail(boolean isChecked) {
        dismissLoading();
        // setChecked fires the listener at once when the state changes, so the flag must be set
        // around that call.
        isRevertingSwitch = true;
        swAllowSaveContent.setChecked(!isChecked);
        isRevertingSwitch = false;
    }

    @Override
    public void showNetError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    @Override
    public void setStatus(final int Openstatus, BaseModel baseModel) {
        dismissLoading();
        // isCode() decides whether the server accepted Openstatus, the value that was sent.
        if (baseModel.isCode()) {
            // The database write runs on a pool thread. It changes a row only when exactly one row
            // matches groupId, and any exception is ignored. The toast and finish below do not
            // wait for it.
            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                        List<GroupInfo> infoList = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                        if (infoList != null && infoList.size() ==1){
                            GroupInfo info = infoList.get(0);
                            info.openStatus = Openstatus;
                            groupInfoDao.update(info);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            ToastUtil.showCenter(GroupTypeActivity.this, getResources().getString(R.string.setting_success));
            finish();
        } else {
            // When the request is rejected, the server's message is shown and the screen stays
            // open so the user can change the choice or retry.
            ToastUtil.showCenter(this, baseModel.msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is assigned when the activity is built and is never reassigned, so this check
        // always passes.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_grouptype;
    }
}
