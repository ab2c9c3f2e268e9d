/*
 * Lets the user pick a group member to hand group ownership to. initView wires two lists (admins
 * and ordinary members), a search box and one shared confirmation dialog. initData asks the
 * presenter for the group, and the presenter's showGroupInfo callback fills both lists and caches
 * them in mMemberList and mAdminList. Pressing Enter filters the cached members and admins into
 * the single member list, and clearing the text restores the two-list view. Confirming a choice
 * calls APIService.giveGroup; on success the local GroupInfo row is updated off the main thread, a
 * refresh broadcast is sent and the screen closes.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.SelectGroupMemberAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ISelectMasterView;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.SelectMasterPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class SelectGroupMemberActivity extends BaseActivity<ISelectMasterView, SelectMasterPresenter> implements ISelectMasterView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_delete_text)
    ImageView ivDeleteText;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.rv_admin)
    RecyclerView rvAdmin;
    private InputMethodManager mInputMethodManager;
    @BindView(R.id.tv_member_title)
    TextView tvMemberTitle;
    @BindView(R.id.tv_group_admin_title)
    TextView tvAdminTitle;
    /**
     * Both adapters show GroupMember rows. mAdapter also shows search results, so its data is not
     * always the member list.
     */
    private SelectGroupMemberAdapter mAdapter, adminAdapter;
    /**
     * Copies of the last lists passed to showGroupInfo. Search reads from these, never from the
     * adapters, and they stay empty until the presenter answers.
     */
    private List<GroupMember> mMemberList = new ArrayList<>();
    private List<GroupMember> mAdminList = new ArrayList<>();
    /**
     * Rebuilt on each Enter press as members followed by admins.
     */
    private List<GroupMember> allMember;
    /**
     * Target group id from the "groupId" intent extra, or null when the extra is missing. The same
     * value is used for the query and for the transfer.
     */
    private String mGroupId;
    /**
     * Created on the first row tap and reused for every later tap.
     */
    private AreYouSureDialog areYouSureDialog;

    @Override
    protected SelectMasterPresenter createPresenter() {
        return new SelectMasterPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        if (getIntent() != null) {
            mGroupId = getIntent().getStringExtra("groupId");
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectGroupMemberAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The row is read from the adapter's current data. After a search that data is the
                // filtered list, so the position matches what is on screen.
                GroupMember groupMember = mAdapter.getData().get(position);
                if (areYouSureDialog == null) {
                    areYouSureDialog = new AreYouSureDialog(SelectGroupMemberActivity.this);
                    areYouSureDialog.setCancelTextColor(ContextCompat.getColor(SelectGroupMemberActivity.this, R.color.bottom_tab_nomal_text_color));
                    areYouSureDialog.setSureTextColor(ContextCompat.getColor(SelectGroupMemberActivity.this, R.color.dialog_ensure_color));
                }
                // Content and listener are replaced on each tap, so the confirm button acts on the
                // member tapped last.
                areYouSureDialog.setContent(getString(R.string.sure_selected) + groupMember.nickName + getString(R.string.to_new_group_master));
                areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
                    @Override
                    public void onClick() {
                        changeGroupMaster(groupMember);
                    }
                });
                areYouSureDialog.show();
            }
        });
        adminAdapter = new SelectGroupMemberAdapter();
        rvAdmin.setLayoutManager(new LinearLayoutManager(this));
        // Same confirm flow as the member list, for rows in the admin list.
        adminAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                GroupMember groupMember = adminAdapter.getData().get(position);
                if (areYouSureDialog == null) {
                    areYouSureDialog = new AreYouSureDialog(SelectGroupMemberActivity.this);
                    areYouSureDialog.setCancelTextColor(ContextCompat.getColor(SelectGroupMemberActivity.this, R.color.bottom_tab_nomal_text_color));
                    areYouSureDialog.setSureTextColor(ContextCompat.getColor(SelectGroupMemberActivity.this, R.color.dialog_ensure_color));
                }
                areYouSureDialog.setContent(getString(R.string.sure_selected) + groupMember.nickName + getString(R.string.to_new_group_master));
                areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
                    @Override
                    public void onClick() {
                        changeGroupMaster(groupMember);
                    }
                });
                areYouSureDialog.show();
            }
        });
        rvAdmin.setAdapter(adminAdapter);
        mRecyclerView.setAdapter(mAdapter);
        rvAdmin.setHasFixedSize(true);
        rvAdmin.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing alone only shows the clear icon. Filtering runs on Enter, not on each
                // keystroke.
                if (!TextUtils.isEmpty(editable.toString())) {
                    ivDeleteText.setVisibility(View.VISIBLE);
                } else {
                    // Empty text restores the full member list and shows the admin section and
                    // titles. If the cached member list is empty, the adapter keeps its last data
                    // but the list is hidden.
                    if (mMemberList != null && mMemberList.size() > 0) {
                        mAdapter.setNewInstance(mMemberList);
                    }
                    mRecyclerView.setVisibility(mMemberList.isEmpty() ? View.GONE : View.VISIBLE);
                    //Show admin list & title
                    rvAdmin.setVisibility(View.VISIBLE);
                    tvAdminTitle.setVisibility(View.VISIBLE);
                    tvMemberTitle.setVisibility(View.VISIBLE);
                    ivDeleteText.setVisibility(View.GONE);
                }
            }
        });
        edSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down half of Enter is handled, so one press searches once.
                // Returning false lets the EditText still process the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    allMember = new ArrayList<>();
                    allMember.addAll(mMemberList);
                    allMember.addAll(mAdminList);
                    searchText(allMember, edSearch.getText().toString());
                    hideKeyBoard();
                }
                return false;
            }
        });
    }

    public void hideKeyBoard() {
        mInputMethodManager.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
    }

    /**
     * Matches on nickName go into the member
     * list while the admin list and both titles are hidden. No match leaves the list empty.
     */
    private void searchText(List<GroupMember> members, String keyword) {
        // Order is kept as given, so results list matching members first, then matching admins, as
        // allMember was built.
        List<GroupMember> mList = new ArrayList<>();
        for (GroupMember groupMember : members) {
            if (StringHandler.containsIgnoreCaseAndDiacritics(groupMember.nickName, keyword)) {
                mList.add(groupMember);
            }
        }
        rvAdmin.setVisibility(View.GONE);
        tvAdminTitle.setVisibility(View.GONE);
        tvMemberTitle.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mAdapter.setNewInstance(mList);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The result comes back through showGroupInfo.
        mPresenter.queryGroup(mGroupId);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_selectgroupmember;
    }


    @OnClick({R.id.iv_back, R.id.iv_delete_text, R.id.recyclerView, R.id.rl_top})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete_text:
                // Setting empty text fires afterTextChanged, which restores the unfiltered lists
                // and hides this icon.
                edSearch.setText("");
                edSearch.clearFocus();
                break;
            case R.id.recyclerView:
            case R.id.rl_top:
                // Taps on the list or the top bar only dismiss the keyboard.
                hideKeyBoard();
                break;
        }
    }

    private void changeGroupMaster(GroupMember groupMember) {
        // Sends the group id and the chosen member's user id. The Observer below reports the
        // outcome.
        APIService.giveGroup(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Avoids showing a toast for a screen that is already closing.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ToastUtil.showCenter(SelectGroupMemberActivity.this, getResources().getString(R.string.request_time_out));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                    // The database lookup and update run on a pool thread, off the main thread.
                    // The UI steps are then posted back with runOnUiThread.
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                            List<GroupInfo> groupInfoList = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(mGroupId)).list();
                            // The local row is changed only when exactly one row has this group
                            // id. The broadcast, toast and finish follow in every case.
                            if (groupInfoList != null && groupInfoList.size() == 1) {
                                GroupInfo groupInfo = groupInfoList.get(0);
                                // creater is set to the new owner's user id, so the local row
                                // names the member chosen here.
                                groupInfo.creater = groupMember.userId;
                                groupInfoDao.update(groupInfo);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The local broadcast is sent only after the update attempt.
                                    // When exactly one row matched, receivers that read the
                                    // database see the new owner.
                                    Intent intent = new Intent("co.jaldalio.chatapp_refresh_group_master");
                                    LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                                    ToastUtil.showCenter(SelectGroupMemberActivity.this, getResources().getString(R.string.setting_success));
                                    finish();
                                }
                            });
                        }
                    });
                    return;
                }

                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A reply with a non-OK code shows the server's msg, and a null reply shows the
                // generic network error.
                ToastUtil.showCenter(SelectGroupMemberActivity.this, baseModel == null ? getResources().getString(R.string.net_error)
                        : baseModel.msg);
            }
        }, mGroupId, groupMember.userId);
    }

    /**
     * Interface view callback
     **/
    @Override
    public void showGroupInfo(List<GroupMember> memberList, List<GroupMember> adminList) {
        // runOnUiThread runs the view updates on the main thread, whichever thread the presenter
        // calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each section and its title are hidden when its list is null or empty.
                if (adminList != null && !adminList.isEmpty()) {
                    tvAdminTitle.setVisibility(View.VISIBLE);
                    rvAdmin.setVisibility(View.VISIBLE);
                } else {
                    tvAdminTitle.setVisibility(View.GONE);
                    rvAdmin.setVisibility(View.GONE);
                }
                adminAdapter.setNewInstance(adminList);

                if (memberList != null && !memberList.isEmpty()) {
                    tvMemberTitle.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    tvMemberTitle.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                mAdapter.setNewInstance(memberList);

                // The caches are refilled by copying, so they don't share the presenter's list
                // objects. A null list leaves its cache empty.
                mMemberList.clear();
                if (memberList != null) {
                    mMemberList.addAll(memberList);
                }

                mAdminList.clear();
                if (adminList != null) {
                    mAdminList.addAll(adminList);
                }
            }
        });
    }
}
