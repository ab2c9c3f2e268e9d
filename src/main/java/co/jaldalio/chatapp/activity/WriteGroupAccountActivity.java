/*
 * Edits a group's announcement. It loads the current text from the local database, shows a live
 * character count, and after a confirmation dialog sends the new or cleared text to the server,
 * then writes it back to the local row. The group id comes from the "groupId" extra; database
 * reads and writes run on a fixed thread pool and return to the UI with runOnUiThread. A local
 * broadcast receiver, registered in initView and unregistered in onDestroy, sends the user to
 * MainActivity when the group is dissolved or they are removed from it. annout_old holds the
 * loaded text so sendAccount can skip a request for unchanged input.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.AlertDialog;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;

import java.util.List;

import rx.Observer;

/**
 * 群组公告
 */
public class WriteGroupAccountActivity extends BaseNormalActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.ed_annout_input)
    EditText edAnnoutInput;
    @BindView(R.id.tv_length)
    TextView tvLength;

    /**
     * Id of the group being edited; it is used both for the local row lookup and for the server
     * request.
     */
    private String mGroupId;
    /**
     * Announcement as loaded, with an empty stored value turned into "". It stays null if the
     * lookup did not find exactly one row, and then the unchanged check in sendAccount never
     * matches.
     */
    private String annout_old;
    /**
     * Created on the first send tap and reused afterwards, with its text and listener replaced on
     * every tap.
     */
    private AreYouSureDialog areYouSureDialog;

    /**
     * The two actions are checked separately and both lead to MainActivity. A dissolved group
     * closes the screen at once with a toast. A removal waits until the user confirms a dialog.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("co.jaldalio.chatapp_dissolve_group".equals(action)) {
                WriteGroupAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenter(WriteGroupAccountActivity.this, getResources().getString(R.string.the_group_be_dissolve));
                        Intent intent = new Intent(WriteGroupAccountActivity.this, MainActivity.class);
                        WriteGroupAccountActivity.this.startActivity(intent);
                        WriteGroupAccountActivity.this.finish();
                    }
                });
            }

            if ("co.jaldalio.chatapp_removed_group".equals(action)) {
                WriteGroupAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is skipped when the activity is finishing or destroyed, since
                        // a dialog cannot be shown on a window that is going away.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        AlertDialog alertDialog = new AlertDialog(WriteGroupAccountActivity.this);
                        alertDialog.setContent(getResources().getString(R.string.you_have_to_remove_group_chat));
                        // Not cancelable, so back or an outside touch cannot dismiss it; only the
                        // confirm button leaves for MainActivity.
                        alertDialog.setCancelable(false);
                        alertDialog.setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick() {
                                Intent intent = new Intent(WriteGroupAccountActivity.this, MainActivity.class);
                                WriteGroupAccountActivity.this.startActivity(intent);
                                WriteGroupAccountActivity.this.finish();
                            }
                        });

                        alertDialog.show();
                    }
                });
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_writegroupaccount;
    }



    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        edAnnoutInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter updates on every change and shows 0 when the field is cleared.
                if (!TextUtils.isEmpty(s)) {
                    // For example, 12 typed characters show "12/500"; 500 is only display text in
                    // this code.
                    tvLength.setText(s.toString().length()+"/500");
                } else {
                    tvLength.setText("0/500");
                }
            }
        });

        // Pairs with the unregister in onDestroy.
        register();
    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp_dissolve_group");
        filter.addAction("co.jaldalio.chatapp_removed_group");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.registerReceiver(receiver, filter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("groupId");
        // The database lookup runs after the id is read, because it filters on mGroupId.
        queryGroupInfo(mGroupId);
    }

    @OnClick({R.id.iv_back, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                // The trimmed text only chooses the dialog wording: non-blank text asks to notify
                // all members, blank text asks to delete the announcement. Either choice then goes
                // through sendAccount, which sends the untrimmed text.
                if(!TextUtils.isEmpty(edAnnoutInput.getText().toString().trim())){
                  showAlerEditeDialog(getString(R.string.notify_all_groupmember_are_you_sure));
                 }else {
                    showAlerEditeDialog(getString(R.string.delete_group_announcement));
                  }
                break;
        }
    }

    private void showAlerEditeDialog(String content) {
        if (areYouSureDialog == null) {
            areYouSureDialog = new AreYouSureDialog(this);
            // This initial content is replaced right away by the content argument below.
            areYouSureDialog.setContent(getString(R.string.notify_all_groupmember_are_you_sure));
            areYouSureDialog.setSureTextColor(ContextCompat.getColor(this, R.color.dialog_ensure_color));
        }
        areYouSureDialog.setContent(content);
        // A new listener is set on every show and replaces the old one; confirming shows loading
        // and then calls sendAccount.
        areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
            @Override
            public void onClick() {
                showLoading();
                sendAccount();
            }
        });
        areYouSureDialog.show();
    }

    private void queryGroupInfo(String groupId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<GroupInfo> list = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                        .where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                // Only a single matching row fills the field. With zero or duplicate rows the
                // field stays empty and annout_old stays null.
                if (list != null && list.size() == 1) {
                    final GroupInfo groupInfo = list.get(0);
                    WriteGroupAccountActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty stored announcement becomes "", so it compares equal
                            // to a cleared field in sendAccount.
                            annout_old = TextUtils.isEmpty(groupInfo.announcement) ? "" : groupInfo.announcement;
                            edAnnoutInput.setText(annout_old);
                        }
                    });
                }
            }
        });
    }

    private void sendAccount() {
        final String annout_now = TextUtils.isEmpty(edAnnoutInput.getText().toString()) ? "" : edAnnoutInput.getText().toString();
        // Unchanged non-empty text sends no request and closes the spinner. Unchanged empty text is still sent.
        if (annout_now.equals(annout_old) && !TextUtils.isEmpty(annout_now)) {
            dismissLoading();
            return;
        }

        // For example, loaded "Hi" and current "Hi" never reach here, but loaded "" and current ""
        // do, and "" is sent as the new announcement with mGroupId.
        APIService.setGroupInfoAnnouncement(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Network callbacks can arrive after the screen has closed; they return early so
                // no dialog or toast touches a finished activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                ToastUtil.showCenter(WriteGroupAccountActivity.this, getString(R.string.request_time_out));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                // Only a non-null model with CODE_OK counts as success. Anything else dismisses
                // loading and shows the network-error toast.
                if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                            // The local row is updated off the main thread. This path expects the
                            // group's row to still exist, since it takes the first match.
                            List<GroupInfo> list = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(mGroupId)).list();
                            final GroupInfo groupInfo = list.get(0);
                            groupInfo.announcement = annout_now;
                            groupInfoDao.update(groupInfo);
                            WriteGroupAccountActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    dismissLoading();
                                    // After the local row is saved, the announcement action is
                                    // broadcast in-process through the application context, and
                                    // then the screen closes.
                                    Intent intent = new Intent("co.jaldalio.chatapp_broadcast_announcementclear_messagef");
                                    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(MyApplication.getInstance());
                                    manager.sendBroadcast(intent);
                                    finish();
                                }
                            });
                        }
                    });
                } else {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    dismissLoading();
                    ToastUtil.showCenter(WriteGroupAccountActivity.this, getString(R.string.net_error));
                }
            }
        }, mGroupId, annout_now);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
            // Unregistering stops the receiver from starting MainActivity or showing dialogs for a
            // screen that is already destroyed.
            lbm.unregisterReceiver(receiver);
        }
    }

}
