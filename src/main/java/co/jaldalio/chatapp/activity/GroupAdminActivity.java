/*
 * Shows the administrators of one group, whose id arrives in the "groupId" extra. The user can
 * switch the list into an edit mode to remove admins, or open SelectGroupMembersActivity to add
 * new ones. The list is fetched through the presenter on every resume and on pull-to-refresh. The
 * presenter answers through the IGroupAdminView callbacks, which hide the list when it is empty
 * and remove a row after a successful drop. A local broadcast receiver, registered in initView and
 * unregistered in onDestroy, sends the user back to MainActivity when the group is dissolved or
 * the user is removed from it.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.GroupAdminAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IGroupAdminView;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.presenter.GroupAdminPresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.AlertDialog;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;

import java.util.List;

public class GroupAdminActivity extends BaseActivity<IGroupAdminView, GroupAdminPresenter> implements IGroupAdminView {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_done)
    TextView tvDone;
    @BindView(R.id.ll_chat_top)
    RelativeLayout llChatTop;

    @BindView(R.id.rl_add_group_admin)
    LinearLayout rlAddAdmin;
    @BindView(R.id.rv_group_admin)
    RecyclerView rvGroupAdmin;
    @BindView(R.id.member_refresh)
    SwipeRefreshLayout memberRefresh;

    /**
     * Holds the list rows and the edit-mode flag isEdite, which both the header button and the
     * remove dialog toggle.
     */
    private GroupAdminAdapter groupAdminAdapter;
    /**
     * Stays null when the activity was started without the extra, and then onResume loads nothing.
     */
    private String groupId;

    /**
     * Created on the first remove request and reused afterwards. Its listener is replaced on each
     * request, so it always acts on the latest row.
     */
    private AreYouSureDialog areYouSureDialog;

    @Override
    protected GroupAdminPresenter createPresenter() {
        return new GroupAdminPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);

        if ( getIntent() != null ){
            groupId = getIntent().getStringExtra("groupId");
        }

        tvDone.setVisibility(View.VISIBLE);
        // The header button starts labelled edit. Every toggle below flips isEdite and then sets
        // the label from it, so the text and the mode stay in step.
        tvDone.setText(getResources().getString(R.string.edit));

        register();

        memberRefresh.setRefreshing(false);
        memberRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh calls getNetGroupInfo, whereas onResume calls getGroupInfo.
                // showGroupAdmin, timeOut and showNetError stop the spinner.
                mPresenter.getNetGroupInfo(groupId);
            }
        });
        memberRefresh.setColorSchemeResources(
                R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent
        );
    }

    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        // Both actions are received only through LocalBroadcastManager, so only broadcasts sent
        // inside this app process reach the receiver.
        intentFilter.addAction("co.jaldalio.chatapp_dissolve_group");
        intentFilter.addAction("co.jaldalio.chatapp_removed_group");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        rvGroupAdmin.setLayoutManager(new LinearLayoutManager(this));
        groupAdminAdapter = new GroupAdminAdapter();
        groupAdminAdapter.setOnItemClickListener(new GroupAdminAdapter.OnItemClickListener() {
            @Override
            public void onItemCLick(String userId) {
                // Opens a member profile only for a non-empty id that differs from the signed-in
                // user's stored "userId"; tapping your own row does nothing.
                if ( !TextUtils.isEmpty(userId) && !SharedPrefsHelper.getValue("userId", "").equals(userId) ){
                    Intent intent = new Intent(GroupAdminActivity.this, FriendsInformationActivity.class);
                    intent.putExtra("friendId", userId);
                    intent.putExtra("isGroup", true);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                }
            }

            @Override
            public void onRemoveClick(final int position, final String userId, String name) {
                if ( areYouSureDialog == null ){
                    areYouSureDialog = new AreYouSureDialog(GroupAdminActivity.this);
                    areYouSureDialog.setSureTextColor(ContextCompat.getColor(GroupAdminActivity.this, R.color.dialog_ensure_color));
                }
                // The confirm text includes the admin's name through the remove_manger format
                // string.
                areYouSureDialog.setContent(getString(R.string.remove_manger, name));
                areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
                    @Override
                    public void onClick() {
                        // Confirming toggles edit mode just as the header button does, and
                        // relabels the button to match.
                        groupAdminAdapter.changeEditer();

                        if ( groupAdminAdapter.isEdite ){
                            tvDone.setText(R.string.complete);
                        } else {
                            tvDone.setText(R.string.edit);
                        }

                        showLoading();
                        // The adapter position travels through the presenter and comes back in
                        // dropAdminSucess, which removes that same index from the list.
                        mPresenter.dropAdminer(position, groupId, userId);
                    }
                });
                areYouSureDialog.show();
            }
        });
        rvGroupAdmin.setAdapter(groupAdminAdapter);
    }

    @OnClick({R.id.iv_back, R.id.rl_add_group_admin, R.id.tv_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_add_group_admin:
                // The selection screen receives the group id and the "type" value "admin". When it
                // closes, onResume reloads the list, so any change shows up.
                startActivity(new Intent(this, SelectGroupMembersActivity.class)
                    .putExtra("groupId", groupId)
                    .putExtra("type", "admin"));
                break;

            case R.id.tv_done:
                // Each tap flips isEdite; true shows the complete label and false shows edit.
                groupAdminAdapter.changeEditer();

                if ( groupAdminAdapter.isEdite ){
                    tvDone.setText(R.string.complete);
                } else {
                    tvDone.setText(R.string.edit);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, not only on first start, so the list reflects
        // changes made on other screens.
        if ( !TextUtils.isEmpty(groupId) ){
            showLoading();
            mPresenter.getGroupInfo(groupId);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Work in both branches is posted with runOnUiThread before it touches the UI or
            // starts an activity.
            if ( "co.jaldalio.chatapp_dissolve_group".equals(intent.getAction()) ){
                // 群解散
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenter(GroupAdminActivity.this, getResources().getString(R.string.the_group_be_dissolve));

                        // On dissolve the toast is shown, the user is sent to MainActivity, and
                        // this screen closes at once.
                        startActivity(new Intent(GroupAdminActivity.this, MainActivity.class));
                        finish();
                    }
                });
            }

            if ( "co.jaldalio.chatapp_removed_group".equals(intent.getAction()) ){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Showing a dialog on a finishing or destroyed activity would fail, so a
                        // removal notice that arrives late is ignored.
                        if(GroupAdminActivity.this.isFinishing() || GroupAdminActivity.this.isDestroyed()){
                            return;
                        }

                        // 被踢出群聊
                        AlertDialog alertDialog = new AlertDialog(GroupAdminActivity.this);
                        alertDialog.setContent(getResources().getString(R.string.you_have_to_remove_group_chat));
                        // The dialog is not cancelable, so the confirm button is the only way out,
                        // and it leaves for MainActivity.
                        alertDialog.setCancelable(false);
                        alertDialog.setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick() {

                                startActivity(new Intent(GroupAdminActivity.this, MainActivity.class));
                                finish();
                            }
                        });
                        alertDialog.show();
                    }
                });
            }
        }
    };

    @Override
    public void showGroupAdmin(final List<GroupMember> adminList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The refresh view may be null if the view bindings were already cleared when the
                // callback arrives.
                if ( memberRefresh != null ){
                    memberRefresh.setRefreshing(false);
                }

                dismissLoading();

                // A null or empty result hides the list. The adapter still receives the value, so
                // the old rows are replaced either way.
                if ( adminList == null || adminList.isEmpty() ){
                    rvGroupAdmin.setVisibility(View.GONE);
                } else {
                    rvGroupAdmin.setVisibility(View.VISIBLE);
                }

                groupAdminAdapter.setNewInstance(adminList);
            }
        });

    }

    @Override
    public void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(GroupAdminActivity.this, getResources().getString(R.string.load_failed));
            }
        });
    }

    @Override
    public void timeOut() {
        // This method and showNetError update the UI directly, without runOnUiThread, so they must
        // be called on the main thread.
        if (memberRefresh != null) {
            memberRefresh.setRefreshing(false);
        }
        dismissLoading();
        ToastUtil.showCenter(GroupAdminActivity.this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showNetError(String msg) {
        if (memberRefresh != null) {
            memberRefresh.setRefreshing(false);
        }
        dismissLoading();
        // Shows the server message when one is given, and the generic net_error text otherwise.
        ToastUtil.showCenter(GroupAdminActivity.this, TextUtils.isEmpty(msg) ? getResources().getString(R.string.net_error) : msg);
    }

    @Override
    public void dropAdminSucess(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();

                // Removes the row at the index sent with dropAdminer. For example, with one admin
                // left, position 0 is removed, getData() becomes empty and the list is set to
                // GONE.
                groupAdminAdapter.removeAt(position);

                if ( groupAdminAdapter.getData().isEmpty() ){
                    rvGroupAdmin.setVisibility(View.GONE);
                } else {
                    rvGroupAdmin.setVisibility(View.VISIBLE);
                }
                ToastUtil.showCenter(GroupAdminActivity.this, getResources().getString(R.string.removed_success));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // receiver is assigned where it is declared and never reassigned, so this check always
        // passes and the registration from initView is undone here.
        if ( receiver != null ){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    protected int getLayout() {
        // This layout supplies the ids that the @BindView fields above refer to.
        return R.layout.activity_groupadmin;
    }
}
