/*
 * Lists a group's GroupMember entries through GroupAdminAdapter, with an edit mode for removing
 * them; the group id comes from the "groupId" extra. Both onResume and pull-to-refresh call
 * getNetGroupInfo, and the presenter answers through showGroupRemove, showError, timeOut,
 * showNetError or groupDissolved. A remove tap asks for confirmation, then calls dropRemove with
 * the row position, and deleteRemove drops that row locally. A receiver registered in initView and
 * unregistered in onDestroy sends the user to MainActivity when the group is dissolved or they are
 * removed from it.
 */
package co.jaldalio.chatapp.activity;

import android.app.Activity;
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

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.GroupAdminAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IGroupRemovedView;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.presenter.GroupRemovedPresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.AlertDialog;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;

import java.util.List;

public class GroupRemovedActivity extends BaseActivity<IGroupRemovedView, GroupRemovedPresenter> implements IGroupRemovedView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_done)
    TextView tvDone;
    @BindView(R.id.ll_chat_top)
    RelativeLayout llChatTop;
    @BindView(R.id.rv_group_removed)
    RecyclerView rvGroupRemoved;
    @BindView(R.id.rl_group_remove)
    LinearLayout rlGroupRemove;
    private String groupId;
    private GroupAdminAdapter groupAdminAdapter;
    /**
     * Created on the first remove tap and reused. Its content and listener are replaced on each
     * tap, so confirming always acts on the latest row's position and userId.
     */
    private AreYouSureDialog areYouSureDialog;
    @BindView(R.id.member_refresh)
    SwipeRefreshLayout memberRefresh;

    @Override
    protected GroupRemovedPresenter createPresenter() {
        return new GroupRemovedPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        if (getIntent() != null)
            groupId = getIntent().getStringExtra("groupId");
        tvDone.setText(getResources().getString(R.string.edit));
        // Paired with unregisterReceiver in onDestroy.
        register();
        rvGroupRemoved.setLayoutManager(new LinearLayoutManager(this));
        groupAdminAdapter = new GroupAdminAdapter();
        groupAdminAdapter.setOnItemClickListener(new GroupAdminAdapter.OnItemClickListener() {
            @Override
            public void onItemCLick(String friendId) {
                // Opens a profile only for a non-empty id that differs from the stored "userId",
                // so tapping one's own row does nothing.
                if (!TextUtils.isEmpty(friendId) && !SharedPrefsHelper.getValue("userId", "").equals(friendId)) {
                    Intent intent = new Intent(GroupRemovedActivity.this, FriendsInformationActivity.class);
                    intent.putExtra("friendId", friendId);
                    intent.putExtra("isGroup", true);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                }
            }

            @Override
            public void onRemoveClick(int position, String userId, String userName) {
                if (areYouSureDialog == null) {
                    areYouSureDialog = new AreYouSureDialog(GroupRemovedActivity.this);
                }
                areYouSureDialog.setSureTextColor(ContextCompat.getColor(GroupRemovedActivity.this, R.color.dialog_ensure_color));
                areYouSureDialog.setContent(getString(R.string.remove_member_tip, userName));
                areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
                    @Override
                    public void onClick() {
                        // Confirming toggles edit mode just as tv_done does, and the label follows
                        // it: "complete" while editing, "edit" otherwise.
                        groupAdminAdapter.changeEditer();
                        if (groupAdminAdapter.isEdite) {
                            tvDone.setText(R.string.complete);
                        } else {
                            tvDone.setText(R.string.edit);
                        }
                        showLoading();
                        // position is handed back in deleteRemove so that row can be removed
                        // without reloading the list.
                        mPresenter.dropRemove(position, groupId, userId);
                    }
                });
                areYouSureDialog.show();
            }
        });

        rvGroupRemoved.setAdapter(groupAdminAdapter);
    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp_dissolve_group");
        filter.addAction("co.jaldalio.chatapp_removed_group");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // A pull here does not call showLoading; each result callback stops the spinner instead.
        memberRefresh.setRefreshing(false);
        memberRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getNetGroupInfo(groupId);
            }
        });
        memberRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made elsewhere, such as removals done in
        // SelectGroupMembersActivity.
        showLoading();
        mPresenter.getNetGroupInfo(groupId);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_group_removed;
    }

    @OnClick({R.id.iv_back, R.id.rl_group_remove, R.id.tv_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_done:
                // Each tap flips the adapter's isEdite flag, and the label shows the action that
                // ends the current mode.
                groupAdminAdapter.changeEditer();
                if (groupAdminAdapter.isEdite) {
                    tvDone.setText(R.string.complete);
                } else {
                    tvDone.setText(R.string.edit);
                }
                break;
            case R.id.rl_group_remove:
                // The same member picker is opened in "remove" mode with this group's id.
                startActivity(new Intent(GroupRemovedActivity.this, SelectGroupMembersActivity.class)
                        .putExtra("groupId", groupId)
                        .putExtra("type", "remove"));
                break;
        }
    }

    @Override
    public void showGroupRemove(List<GroupMember> removeList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null-checked so a callback arriving after unbinding does not throw.
                if (memberRefresh != null)
                    memberRefresh.setRefreshing(false);
                dismissLoading();
                // A null or empty list hides the RecyclerView; any other list shows it.
                if (removeList != null && !removeList.isEmpty()) {
                    rvGroupRemoved.setVisibility(View.VISIBLE);
                } else {
                    rvGroupRemoved.setVisibility(View.GONE);
                }
                groupAdminAdapter.setNewInstance(removeList);
            }
        });
    }

    @Override
    public void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (memberRefresh != null)
                    memberRefresh.setRefreshing(false);
                dismissLoading();
                ToastUtil.showCenter(GroupRemovedActivity.this, getResources().getString(R.string.load_failed));

            }
        });

    }

    /**
     * Unlike the other callbacks, timeOut and showNetError touch views directly, so they must be
     * called on the main thread.
     */
    @Override
    public void timeOut() {
        if (memberRefresh != null)
            memberRefresh.setRefreshing(false);
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showNetError() {
        if (memberRefresh != null)
            memberRefresh.setRefreshing(false);
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));

    }

    /**
     * Uses the server's message when it is non-empty and the built-in "group dissolved" text
     * otherwise; the lifecycle check keeps an already closing screen from starting MainActivity
     * again.
     */
    @Override
    public void groupDissolved(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    dismissLoading();
                    ToastUtil.showCenter(GroupRemovedActivity.this, TextUtils.isEmpty(msg) ? getResources().getString(R.string.the_group_be_dissolve) : msg);
                    startActivity(new Intent(GroupRemovedActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * Removes the row at the position passed to dropRemove, then hides or shows the list from what
     * is left. For example, removing the only row leaves empty data and hides the list.
     */
    @Override
    public void deleteRemove(int position, String userId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                groupAdminAdapter.removeAt(position);
                if (groupAdminAdapter.getData().isEmpty()) {
                    rvGroupRemoved.setVisibility(View.GONE);
                } else {
                    rvGroupRemoved.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * Two actions are checked separately; each one's work runs only while this activity is neither
     * finishing nor destroyed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("co.jaldalio.chatapp_dissolve_group".equals(intent.getAction())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            ToastUtil.showCenter(GroupRemovedActivity.this, getResources().getString(R.string.the_group_be_dissolve));
                            startActivity(new Intent(GroupRemovedActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                });

            }
            if ("co.jaldalio.chatapp_removed_group".equals(intent.getAction())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            // The dialog is shown only when MyApplication's topActivity is a
                            // GroupRemovedActivity, so it appears only if such a screen is in
                            // front; its confirm button opens MainActivity and finishes that
                            // activity.
                            Activity activity = MyApplication.getInstance().topActivity;
                            if (activity != null) {
                                if (activity instanceof GroupRemovedActivity) {
                                    AlertDialog dialog = new AlertDialog(activity);
                                    dialog.setContent(getResources().getString(R.string.you_have_to_remove_group_chat));
                                    dialog.setCancelable(false);
                                    dialog.setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                                        @Override
                                        public void onSureClick() {
                                            startActivity(new Intent(activity, MainActivity.class));
                                            activity.finish();
                                        }
                                    });
                                    dialog.show();
                                }
                            }

                        }
                    }
                });

            }
        }
    };
}
