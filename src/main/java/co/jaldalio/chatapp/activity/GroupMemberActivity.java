/*
 * Shows a chat group's members in two lists, ordinary members and admins, and lets the group owner
 * remove people, invite friends and search. initView wires a GroupMemberAdapter to each list,
 * reads the group id and owner flag from the launching intent, and asks GroupMemberPresenter for
 * the locally stored group info. The presenter answers through the IGroupMember callbacks. Each
 * callback that updates lists switches to the UI thread, refreshes the adapters and the cached
 * lists mMemberList, adminList and allMember, and rewrites the "name(count)" title. A local
 * broadcast receiver closes the screen when the group is dissolved, when the user is removed from
 * it, or when a chat is opened successfully.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import co.jaldalio.chatapp.adapter.GroupMemberAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IGroupMember;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.presenter.GroupMemberPresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.AlertDialog;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends BaseActivity<IGroupMember, GroupMemberPresenter> implements IGroupMember {

    @BindView(R.id.group_member_refresh)
    SwipeRefreshLayout groupMemberRefresh;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_edite)
    TextView tvEdite;
    /*Search box*/
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.iv_delete_text)
    ImageView ivDeleteText;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.rl_invite)
    RelativeLayout rlInvite;
    /*管理员布局*/
    @BindView(R.id.tv_member_title)
    TextView tvMemberTitle;
    @BindView(R.id.tv_group_admin_title)
    TextView tvAdminTitle;
    @BindView(R.id.rv_admin)
    RecyclerView rvAdmin;


    /**
     * Holds the ordinary members. It also displays search results, which can include admins,
     * because the search runs over members and admins together.
     */
    private GroupMemberAdapter mAdapter;
    /**
     * Holds the admins. Its current data is what dropMembersSucess and doAddNewMemberSucess count
     * as admins when they rebuild allMember.
     */
    private GroupMemberAdapter adminAdapter;
    /**
     * One dialog serves both lists. Each remove tap rebinds its text and sure-listener, so a
     * confirmation acts on whichever row was tapped last.
     */
    private AreYouSureDialog areYouSureDialog;
    private String mGroupId;
    /**
     * Comes from the "isMaster" intent extra and controls the edit button and the invite row. When
     * it is false, the invite row follows the group's inviteValidate flag once group info arrives.
     */
    private boolean isMaster;
    /**
     * Stays null until showGroupInfo stores the presenter's list. Later callbacks clear and refill
     * it in place, so they depend on showGroupInfo having run first.
     */
    private List<GroupMember> mMemberList;
    /**
     * Same lifecycle as mMemberList. A list holding a single null entry means there are no admins.
     */
    private List<GroupMember> adminList;
    /**
     * Members followed by admins. Its size is the count shown in the title, and it is rebuilt on
     * every update and passed to the presenter as the search input.
     */
    private List<GroupMember> allMember;
    /**
     * Set by showGroupInfo or by the first showList that carries group info. Every title update
     * reads its groupName, and invite clicks are ignored until it is set.
     */
    private GroupInfo mGroupInfo;
    private InputMethodManager inputMethodManager;
    private MyBroadcastReceiver broadcastReceiver;
    /**
     * The only request code onActivityResult accepts, so results from any other launch are
     * ignored.
     */
    private static final int REQUEST_CODE_START_GROUP = 30;

    @Override
    protected int getLayout() {
        return R.layout.activity_groupmember;
    }

    @Override
    protected GroupMemberPresenter createPresenter() {
        return new GroupMemberPresenter();
    }

    @Override
    protected void initView() {
        // Colors the status bar before any list work, so the screen shows the right color even
        // while data is still loading.
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        //会员列表
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupMemberAdapter();
        // Registering iv_remove makes the adapter report taps on that icon as child clicks,
        // separate from taps on the whole row.
        mAdapter.addChildClickViewIds(R.id.iv_remove);
        // Tapping a member's remove icon asks for confirmation before anything is sent to the
        // presenter.
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position indexes the adapter's current data, which after a search is the result
                // list rather than mMemberList.
                GroupMember groupMember = mAdapter.getData().get(position);
                //判断用户是否被删除了
                if (TextUtils.isEmpty(groupMember.userId)) {
                    return;
                }
                // Created lazily on the first remove tap and then reused by both lists.
                if (areYouSureDialog == null) {
                    areYouSureDialog = new AreYouSureDialog(GroupMemberActivity.this);
                }
                // Appends the nickname and a question mark to the sure_remove text, e.g. nickname
                // "Ann" ends the prompt with "Ann?".
                areYouSureDialog.setContent(getString(R.string.sure_remove) + groupMember.nickName + "?");
                areYouSureDialog.setSureTextColor(ContextCompat.getColor(GroupMemberActivity.this, R.color.dialog_ensure_color));
                areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
                    @Override
                    public void onClick() {
                        // On confirm, both adapters flip their edit flag together and the button
                        // is restyled from mAdapter's new flag, so the two lists and the button
                        // stay in the same mode.
                        mAdapter.changeEditer();
                        adminAdapter.changeEditer();
                        if (mAdapter.isEdite) {
                            tvEdite.setText(R.string.complete);
                            tvEdite.setTextColor(ContextCompat.getColor(GroupMemberActivity.this, R.color.them_bg_white));
                            tvEdite.setBackgroundResource(R.drawable.bg_nav_complete_pill);
                            rlInvite.setVisibility(View.GONE);
                        } else {
                            tvEdite.setText(R.string.edit);
                            tvEdite.setTextColor(ContextCompat.getColor(GroupMemberActivity.this, R.color._070808));
                            tvEdite.setBackgroundResource(R.drawable.bg_nav_edit_pill);
                            rlInvite.setVisibility(View.VISIBLE);
                        }
                        // The spinner stays up until dropMembersSucess, timeOut or a network-error
                        // callback dismisses it.
                        showLoading();
                        // Both the row position and the user id go to the presenter, and the
                        // updated list comes back through dropMembersSucess.
                        mPresenter.dropMembers(position, mGroupId, groupMember.userId);
                    }
                });
                areYouSureDialog.show();
            }
        });

        // Tapping a row opens that person's profile with the group context attached. The current
        // user's own row, matched against the "userId" in shared preferences, opens nothing.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                GroupMember groupMember = mAdapter.getData().get(position);
                //判断用户是否被删除了
                if (TextUtils.isEmpty(groupMember.userId)){
                    return;
                }
                // The default is an empty string, and rows with an empty userId were already
                // skipped above, so a missing saved id never matches a row.
                String myUserId = SharedPrefsHelper.getValue("userId", "");
                if (!myUserId.equals(groupMember.userId)){
                    Intent intent=new Intent(GroupMemberActivity.this,FriendsInformationActivity.class);
                    intent.putExtra("friendId",groupMember.userId);
                    intent.putExtra("isGroup",true);
                    intent.putExtra("groupId",mGroupId);
                    startActivity(intent);
                }
            }
        });

        // The listeners are attached before the adapter is set, so the list responds to taps as
        // soon as data arrives.
        mRecyclerView.setAdapter(mAdapter);

        rvAdmin.setLayoutManager(new LinearLayoutManager(this));
        adminAdapter = new GroupMemberAdapter();
        // Uses the same profile-opening rule as the ordinary member list.
        adminAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                GroupMember groupMember = adminAdapter.getData().get(position);
                //判断用户是否被删除了
                if (TextUtils.isEmpty(groupMember.userId)){
                    return;
                }
                String myUserId = SharedPrefsHelper.getValue("userId", "");
                if (!myUserId.equals(groupMember.userId)){
                    Intent intent=new Intent(GroupMemberActivity.this,FriendsInformationActivity.class);
                    intent.putExtra("friendId",groupMember.userId);
                    intent.putExtra("isGroup",true);
                    intent.putExtra("groupId",mGroupId);
                    startActivity(intent);
                }
            }
        });
        adminAdapter.addChildClickViewIds(R.id.iv_remove);
        // Admin removal mirrors member removal, but it calls dropAdmin and is answered by
        // dropAdminSucess, which replaces both lists.
        adminAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                GroupMember groupMember = adminAdapter.getData().get(position);
                //判断用户是否被删除了
                if (TextUtils.isEmpty(groupMember.userId)) {
                    return;
                }
                if (areYouSureDialog == null) {
                    areYouSureDialog = new AreYouSureDialog(GroupMemberActivity.this);
                }
                areYouSureDialog.setContent(getResources().getString(R.string.sure_remove) + groupMember.nickName + "?");
                areYouSureDialog.setSureTextColor(ContextCompat.getColor(GroupMemberActivity.this, R.color.dialog_ensure_color));
                areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
                    @Override
                    public void onClick() {
                        adminAdapter.changeEditer();
                        mAdapter.changeEditer();
                        // Here the button follows adminAdapter's flag. Both flags were flipped
                        // together, so the result is the same as reading mAdapter.
                        if (adminAdapter.isEdite) {
                            tvEdite.setText(R.string.complete);
                            tvEdite.setTextColor(ContextCompat.getColor(GroupMemberActivity.this, R.color.them_bg_white));
                            tvEdite.setBackgroundResource(R.drawable.bg_nav_complete_pill);
                            rlInvite.setVisibility(View.GONE);
                        } else {
                            tvEdite.setText(R.string.edit);
                            tvEdite.setTextColor(ContextCompat.getColor(GroupMemberActivity.this, R.color._070808));
                            tvEdite.setBackgroundResource(R.drawable.bg_nav_edit_pill);
                            rlInvite.setVisibility(View.VISIBLE);
                        }
                        showLoading();
                        mPresenter.dropAdmin(position, mGroupId, groupMember.userId);
                    }
                });
                areYouSureDialog.show();
            }
        });
        rvAdmin.setAdapter(adminAdapter);
        // The admin list hands its scrolling to the enclosing layout instead of scrolling on its
        // own.
        rvAdmin.setNestedScrollingEnabled(false);
        // Tells RecyclerView that the member list's own size does not change with its contents,
        // which lets it skip some layout passes when data changes.
        mRecyclerView.setHasFixedSize(true);

        // Must run after both adapters exist: it sets mGroupId, which the listeners above read,
        // and starts the local query whose answer fills the adapters.
        getIntentData();
        // The receiver registered here is unregistered in onDestroy.
        registBroadcastReceiver();
        // hideKeyBoard uses this manager, so any call to it, including the one in initData, needs
        // initView to have run first.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing only shows the clear icon. Filtering happens when Enter is pressed.
                if (!TextUtils.isEmpty(s.toString())) {
                    ivDeleteText.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the search restores the full member list once it has loaded, even when empty.
                    // The admin section and both titles are shown again either way.
                    if (mMemberList != null) {
                        mAdapter.setNewInstance(mMemberList);
                    }
                    rvAdmin.setVisibility(View.VISIBLE);
                    tvAdminTitle.setVisibility(View.VISIBLE);
                    tvMemberTitle.setVisibility(View.VISIBLE);
                    ivDeleteText.setVisibility(View.GONE);
                }
            }
        });
        edSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers, so one press runs one search. Both
                // mMemberList and adminList are added directly, so they must already be loaded.
                // Results come back through showSearchResult.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    allMember = new ArrayList<>();
                    allMember.addAll(mMemberList);
                    allMember.addAll(adminList);
                    mPresenter.searchText(allMember, edSearch.getText().toString());
                    hideKeyBoard();
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it normally.
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Closes any keyboard that opened with the screen before the user touches the search box.
        hideKeyBoard();
        // No spinner shows at start; it appears only when the user pulls the list down.
        groupMemberRefresh.setRefreshing(false);
        groupMemberRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新群信息
                mPresenter.getNetGroupInfo(mGroupId);
            }
        });
        // The same color is passed three times, so every frame of the progress animation uses the
        // accent color.
        groupMemberRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        // While the member list can still scroll up (canScrollVertically(-1) is true), a downward
        // drag scrolls the list instead of starting a refresh. The null check covers calls after
        // the view is unbound.
        groupMemberRefresh.setOnChildScrollUpCallback((parent, child) ->
                mRecyclerView != null && mRecyclerView.canScrollVertically(-1));
    }

    /**
     * One handler serves all the bound views and branches on the tapped view's id.
     */
    @OnClick({R.id.iv_back, R.id.tv_edite, R.id.recyclerView, R.id.rl_top, R.id.iv_delete_text, R.id.rl_invite})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // A manual toggle flips both adapters. During edit mode the button reads "complete"
            // and the invite row is hidden, so invitations and removals cannot run at the same
            // time.
            case R.id.tv_edite:
                hideKeyBoard();
                mAdapter.changeEditer();
                adminAdapter.changeEditer();
                if (mAdapter.isEdite) {
                    tvEdite.setText(R.string.complete);
                    tvEdite.setTextColor(ContextCompat.getColor(this, R.color.tv_color_white));
                    view.setBackgroundResource(R.drawable.bg_nav_complete_pill);
                    rlInvite.setVisibility(View.GONE);
                } else {
                    tvEdite.setText(R.string.edit);
                    tvEdite.setTextColor(ContextCompat.getColor(this, R.color._070808));
                    view.setBackgroundResource(R.drawable.bg_nav_edit_pill);
                    rlInvite.setVisibility(View.VISIBLE);
                }
                break;
            // Sends the current members and admins, in that order, plus the creator id to the
            // invite picker. The chosen people come back through onActivityResult under
            // REQUEST_CODE_START_GROUP.
            case R.id.rl_invite:
                if (mGroupInfo == null) {
                    return;
                }
                List<GroupMember> groupMembers = new ArrayList<>();
                groupMembers.addAll(mMemberList);
                groupMembers.addAll(adminList);
                // Logs how many members are being passed, for checking the list handed to the
                // picker.
                Log.e("splash", "size = " + groupMembers.size());
                Intent intent = new Intent(GroupMemberActivity.this, InviteFriendJoinGroupActivity.class);
                intent.putExtra("masterId", mGroupInfo.creater);
                intent.putExtra("groupMembers", (Serializable) groupMembers);
                startActivityForResult(intent, REQUEST_CODE_START_GROUP);
                break;
            // Tapping the list background or the top bar only dismisses the keyboard.
            case R.id.recyclerView:
            case R.id.rl_top:
                hideKeyBoard();
                break;
            // Emptying the text triggers afterTextChanged with an empty string, which restores the
            // full list and the hidden sections. Clearing focus then drops the cursor from the
            // box.
            case R.id.iv_delete_text:
                edSearch.setText("");
                edSearch.clearFocus();
                break;
        }
    }

    @Override
    public void showGroupInfo(GroupInfo groupInfo, List<GroupMember> memberList, List<GroupMember> adminList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // From here on, the mMemberList and adminList fields refer to the same list
                // objects the presenter passed in.
                mMemberList = memberList;
                GroupMemberActivity.this.adminList = adminList;
                mGroupInfo = groupInfo;
                //如果不是群主，需要判断群是否开启邀请验证
                if (!isMaster)
                    rlInvite.setVisibility(groupInfo.inviteValidate == 1 ? View.VISIBLE : View.GONE);
                allMember = new ArrayList<>();
                allMember.addAll(memberList);
                allMember.addAll(adminList);
                tvGroupName.setText(groupInfo.groupName + "(" + allMember.size() + ")");
                //如果没有普通群成员,隐藏群成员布局
                if (memberList.size() == 0) {
                    tvMemberTitle.setVisibility(View.GONE);
                } else {
                    tvMemberTitle.setVisibility(View.VISIBLE);
                }
                // The member adapter gets the presenter's list directly, while the admin adapter
                // below gets a copy.
                mAdapter.setNewInstance(memberList);
                // A list holding only a single null entry is the "no admins" marker, so the admin
                // title and list are hidden.
                if (adminList != null && adminList.size() == 1 && adminList.get(0) == null) {
                    tvAdminTitle.setVisibility(View.GONE);
                    rvAdmin.setVisibility(View.GONE);
                }
                adminAdapter.setNewInstance(new ArrayList<>(adminList));
            }
        });
    }

    @Override
    public void dropMembersSucess(List<GroupMember> memberList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                mAdapter.setNewInstance(memberList);
                mMemberList.clear();
                mMemberList.addAll(memberList);
                List<GroupMember> admins = adminAdapter.getData();
                if (allMember == null) {
                    allMember = new ArrayList<>();
                }
                allMember.clear();
                allMember.addAll(mMemberList);
                allMember.addAll(admins);
                Log.e("splash", "M list = " + mMemberList.size());
                tvGroupName.setText(mGroupInfo.groupName + "(" + allMember.size() + ")");
                // E.g. removing the only ordinary member leaves an empty list, so both the member
                // title and its RecyclerView are hidden.
                if (mAdapter.getData().isEmpty()) {
                    tvMemberTitle.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    tvMemberTitle.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                ToastUtil.showCenter(GroupMemberActivity.this, getResources().getString(R.string.removed_success));
            }
        });
    }

    @Override
    public void doAddNewMemberSucess(List<GroupMember> memberList, List<GroupMember> addRemoved) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                mAdapter.setNewInstance(memberList);
                mMemberList.clear();
                mMemberList.addAll(memberList);
                List<GroupMember> admins = adminAdapter.getData();
                if (allMember == null) {
                    allMember = new ArrayList<>();
                }
                allMember.clear();
                allMember.addAll(mMemberList);
                allMember.addAll(admins);
                tvGroupName.setText(mGroupInfo.groupName + "(" + allMember.size() + ")");
                if (mAdapter.getData().isEmpty()) {
                    tvMemberTitle.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    tvMemberTitle.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                if (!addRemoved.isEmpty()) {
                    List<String> nickNames = new ArrayList<>();
                    for (GroupMember gm : addRemoved) {
                        nickNames.add(gm.nickName);
                    }
                    ToastUtil.showCenter(GroupMemberActivity.this, getResources().getString(R.string.removed_not_join, TextUtils.join(",", nickNames)));
                }
                // Shown after the optional notice, so the success toast follows it even when some
                // invitees were left out.
                ToastUtil.showCenter(GroupMemberActivity.this, getResources().getString(R.string.add_success));
            }
        });
    }

    @Override
    public void dropAdminSucess(List<GroupMember> adminList, List<GroupMember> memberList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                adminAdapter.setNewInstance(adminList);
                // The field is cleared and refilled in place rather than reassigned, so anything
                // else holding this list object sees the new admins.
                GroupMemberActivity.this.adminList.clear();
                GroupMemberActivity.this.adminList.addAll(adminList);
                Log.e("splash", "admin list = " + GroupMemberActivity.this.adminList.size());
                mAdapter.setNewInstance(memberList);
                mMemberList.clear();
                mMemberList.addAll(memberList);
                Log.e("splash", "M list = " + mMemberList.size());
                if (allMember == null) {
                    allMember = new ArrayList<>();
                }
                allMember.clear();
                allMember.addAll(mMemberList);
                allMember.addAll(GroupMemberActivity.this.adminList);
                tvGroupName.setText(mGroupInfo.groupName + "(" + allMember.size() + ")");
                if (mAdapter.getData().isEmpty()) {
                    tvMemberTitle.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    tvMemberTitle.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                ToastUtil.showCenter(GroupMemberActivity.this, getResources().getString(R.string.removed_success));
            }
        });
    }

    @Override
    public void showList(GroupInfo groupInfo, List<GroupMember> memberList, List<GroupMember> adminList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                dismissLoading();
                if (groupMemberRefresh != null) {
                    groupMemberRefresh.setRefreshing(false);
                }
                // Only the first non-null group info is adopted; later refreshes leave mGroupInfo
                // and the invite-row decision unchanged.
                if (mGroupInfo == null && groupInfo != null) {
                    mGroupInfo = groupInfo;
                    //如果不是群主，需要判断群是否开启邀请验证
                    if (!isMaster)
                        rlInvite.setVisibility(groupInfo.inviteValidate == 1 ? View.VISIBLE : View.GONE);
                }
                mAdapter.setNewInstance(memberList);
                mMemberList.clear();
                mMemberList.addAll(memberList);
                // Logs the admin count, reporting 0 when the list is null.
                Log.e("splash", "adminlist =  " + ((adminList == null) ? 0 : adminList.size()));
                //如果只有一个空数据，隐藏管理员布局
                if (adminList != null && adminList.size() == 1 && adminList.get(0) == null) {
                    tvAdminTitle.setVisibility(View.GONE);
                    rvAdmin.setVisibility(View.GONE);
                }
                // The admin adapter receives its own copy, so its data is separate from the
                // adminList field that is refilled below.
                adminAdapter.setNewInstance(new ArrayList<>(adminList));
                GroupMemberActivity.this.adminList.clear();
                GroupMemberActivity.this.adminList.addAll(adminList);
                // allMember may still be null if no search or earlier update has created it.
                if (allMember == null) {
                    allMember = new ArrayList<>();
                }
                allMember.clear();
                allMember.addAll(mMemberList);
                allMember.addAll(GroupMemberActivity.this.adminList);
                tvGroupName.setText(mGroupInfo.groupName + "(" + allMember.size() + ")");
                if (mAdapter.getData().isEmpty()) {
                    tvMemberTitle.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    tvMemberTitle.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showSearchResult(List<GroupMember> searchList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                //搜索后，隐藏管理员布局
                rvAdmin.setVisibility(View.GONE);
                tvAdminTitle.setVisibility(View.GONE);
                tvMemberTitle.setVisibility(View.GONE);
                mAdapter.setNewInstance(searchList);
            }
        });
    }

    @Override
    public void timeOut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(GroupMemberActivity.this, getResources().getString(R.string.request_time_out));
            }
        });
    }

    @Override
    public void showNetError() {
        dismissLoading();
        ToastUtil.showCenter(GroupMemberActivity.this, getResources().getString(R.string.net_error));
    }

    @Override
    public void showNetError(String err) {
        dismissLoading();
        ToastUtil.showCenter(GroupMemberActivity.this, err);
    }

    /**
     * Non-owners get no edit button and start with the invite row hidden until group info says
     * invitation validation is on. The query starts immediately, so mGroupId must be read first.
     */
    private void getIntentData() {
        mGroupId = getIntent().getStringExtra("groupId");
        isMaster = getIntent().getBooleanExtra("isMaster", false);
        tvEdite.setVisibility(isMaster ? View.VISIBLE : View.GONE);
        rlInvite.setVisibility(isMaster ? View.VISIBLE : View.GONE);
        //先查询本地群信息
        mPresenter.queryGroupInfo(mGroupId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_START_GROUP) {
            //拿到已选择的人，需要请求接口邀请
            List selectPersons = (List) data.getSerializableExtra("selectPersonBeans");
            if (selectPersons != null && selectPersons.size() > 0) {
                Log.e("splash", "select persons = " + selectPersons.size());
                showLoading();
                mPresenter.inviteFriends(mGroupId, selectPersons);
            }
        }
    }

    private void registBroadcastReceiver() {
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it.
        // Of the five actions listed, onReceive acts on three.
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp.action.tochat");
        intentFilter.addAction("co.jaldalio.chatapp.removelabel.blacklist");
        intentFilter.addAction("co.jaldalio.chatapp.friend.delete");
        intentFilter.addAction("co.jaldalio.chatapp_dissolve_group");
        intentFilter.addAction("co.jaldalio.chatapp_removed_group");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A successful "tochat" broadcast closes this screen; a false or missing "success"
                // extra leaves it open.
                if (intent.getAction().equals("co.jaldalio.chatapp.action.tochat")) {
                    boolean success = intent.getBooleanExtra("success", false);
                    if (success) {
                        finish();
                    }
                }
            }
            // When the group is dissolved, the user is told and sent to MainActivity, and this
            // screen closes.
            if ("co.jaldalio.chatapp_dissolve_group".equals(intent.getAction())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenter(GroupMemberActivity.this, getResources().getString(R.string.the_group_be_dissolve));
                        startActivity(new Intent(GroupMemberActivity.this, MainActivity.class));
                        finish();
                    }
                });
            }
            // When the user is removed from the group, a dialog that cannot be cancelled makes
            // them acknowledge it before going to MainActivity. It is skipped if the activity is
            // already going away.
            if ("co.jaldalio.chatapp_removed_group".equals(intent.getAction())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        AlertDialog alertDialog = new AlertDialog(GroupMemberActivity.this);
                        alertDialog.setContent(getResources().getString(R.string.you_have_to_remove_group_chat));
                        alertDialog.setCancelable(false);
                        alertDialog.setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick() {
                                startActivity(new Intent(GroupMemberActivity.this, MainActivity.class));
                                finish();
                            }
                        });
                        alertDialog.show();
                    }
                });
            }
        }
    }

    /**
     * Hides the keyboard using the search box's window token; flag 0 means no special hide
     * conditions.
     */
    public void hideKeyBoard() {
        inputMethodManager.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in initView. The null check covers destruction before
        // registration happened.
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }
}
