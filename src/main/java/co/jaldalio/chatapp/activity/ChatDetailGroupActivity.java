/*
 * Shows the settings screen for one group conversation, named by the "conId" extra: header, member
 * grid, mute switch, owner and admin rows, and tabs for media, file and voice messages. initView
 * registers a local broadcast receiver, wires the pull refresh and the app bar, then asks the
 * presenter for the group data. onResume and each pull refresh ask again for the network group
 * list. Results come back through the IChatDetailGroup callbacks, and each callback posts its work
 * with runOnUiThread. showGroupInfo is the hub: it stores mGroupInfo and derives isOwner and
 * isMaster, and those flags decide which rows are visible and which screens the click handler may
 * open. The receiver and several result paths close the screen when the group is left, dissolved
 * or removed.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.FragmentAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChatDetailGroup;
import co.jaldalio.chatapp.fragment.FriendFileFragment;
import co.jaldalio.chatapp.fragment.MediaFragment;
import co.jaldalio.chatapp.fragment.VoiceFragment;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MorePopBean;
import co.jaldalio.chatapp.model.MorePopBeanUnity;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.ChatDetailGroupPresenter;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.PersonNames;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.PopupWindowWrapper;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;
import co.jaldalio.chatapp.view.dialog.BottomDialog;
import co.jaldalio.chatapp.view.dialog.ConfirmActionSheet;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import rx.Observer;

public class ChatDetailGroupActivity extends BaseActivity<IChatDetailGroup, ChatDetailGroupPresenter> implements IChatDetailGroup {
    /**
     * Request code for the overlay permission settings screen; onActivityResult only re-checks the
     * permission and shows a hint, it does not start the call afterwards.
     */
    private final static int REQUEST_FLOAT_WINDOW = 100;
    /**
     * Request code for the friend picker opened by the invite cell; a RESULT_OK reply with a
     * non-empty "selectPersonBeans" list starts the presenter's invite call.
     */
    private final static int REQUEST_INVITE_MEMBERS = 31;
    /**
     * Request code for the voice or video join screen; its "selectPersonId" result is passed on to
     * whoever started this activity.
     */
    private final static int CREATE_GROUP_CALLING = 300;
    @BindView(R.id.profileImage)
    ImageView profileImage;
    @BindView(R.id.ll_group_invite)
    LinearLayout llGroupInvite;
    @BindView(R.id.tv_invite_id)
    TextView tvInviteId;
    @BindView(R.id.tv_center_nickname)
    TextView tvCenterNickname;
    @BindView(R.id.tv_group_member)
    TextView tvGroupMember;
    @BindView(R.id.tv_group_member_count)
    TextView tvGroupMemberCount;
    @BindView(R.id.ll_group_member_grid)
    LinearLayout llGroupMemberGrid;
    @BindView(R.id.rl_group_type)
    RelativeLayout rlGroupType;
    @BindView(R.id.tv_group_type)
    TextView tvGroupType;
    @BindView(R.id.tv_upgrade_community)
    TextView tvUpgradeCommunity;
    @BindView(R.id.rl_group_member)
    LinearLayout rlGroupMember;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_clear_message)
    RelativeLayout rlClearMessage;
    /**
     * True for the creator and also for any user listed in the admins JSON with role 2. It is set
     * in showGroupInfo and passed to the member, announcement, QR and manager screens, and stays
     * false until group info arrives.
     */
    private boolean isMaster;

    /**
     * Created and registered in initView, unregistered in onDestroy.
     */
    private MyBroadcastReceiver broadcastReceiver;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @BindView(R.id.tv_friend_edit)
    TextView tvFriendEdit;

    @BindView(R.id.tv_left_tv)
    TextView tvLeftTv;

    @BindView(R.id.iv_group_member)
    ImageView ivGroupMember;

    @BindView(R.id.ll_mute)
    LinearLayout llMute;
    @BindView(R.id.tv_chat_mute)
    TextView tvChatMute;
    @BindView(R.id.iv_chat_mute)
    ImageView ivChatMute;
    @BindView(R.id.sw_group_mute)
    SwitchCompat swGroupMute;

    @BindView(R.id.rl_group_profile)
    RelativeLayout rlGroupProfile;
    @BindView(R.id.tv_group_profile_name)
    TextView tvGroupProfileName;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rl_container_top)
    RelativeLayout rlContainerTop;

    @BindView(R.id.ll_more)
    LinearLayout llMore;

    @BindView(R.id.rl_quit_group)
    RelativeLayout rlQuitGroup;

    @BindView(R.id.ll_group_manage)
    LinearLayout llGroupManage;

    @BindView(R.id.rl_group_announcement)
    RelativeLayout rlGroupAnnouncement;
    @BindView(R.id.iv_group_announcement)
    ImageView ivGroupAnnouncement;

    @BindView(R.id.rl_group_qr)
    RelativeLayout rlGroupQr;
    @BindView(R.id.tv_group_qr)
    TextView tvGroupQr;
    @BindView(R.id.iv_group_qr)
    ImageView ivGroupQr;

    @BindView(R.id.rl_setting_qr)
    RelativeLayout rlSettingQr;
    @BindView(R.id.ll_group_permission)
    LinearLayout llGroupPermission;
    @BindView(R.id.ll_set_admin)
    LinearLayout llSetAdmin;
    @BindView(R.id.ll_remove_member)
    LinearLayout llRemoveMember;
    @BindView(R.id.ll_transfer_owner)
    LinearLayout llTransferOwner;
    @BindView(R.id.view_setting_qr_line)
    View viewSettingQrLine;

    @BindView(R.id.rl_dissolve_group)
    RelativeLayout rlDissolveGroup;

    @BindView(R.id.ll_voice_call)
    LinearLayout llVoiceCall;
    @BindView(R.id.ll_friend)
    LinearLayout llFriend;
    @BindView(R.id.ll_go_chat)
    LinearLayout llGoChat;

    @BindView(R.id.rl_chat_background)
    RelativeLayout rlChatBackground;
    @BindView(R.id.tv_uc_title)
    TextView tvUcTitle;

    @BindView(R.id.uc_zoomiv)
    ImageView ucZoomiv;
    @BindView(R.id.appbar_layout)
    AppBarLayout appbarLayout;
    @BindView(R.id.group_refresh)
    SwipeRefreshLayout groupRefresh;
    @BindView(R.id.iv_group_setting_icon)
    ImageView ivGroupSettingIcon;
    @BindView(R.id.img_item_card)
    CardView imgItemCard;

    @BindView(R.id.fl_bottom)
    FrameLayout flBottom;

    @BindView(R.id.group_tab)
    TabLayout groupTab;
    @BindView(R.id.vp_group)
    ViewPager2 vpGroup;
    /**
     * Backs the ViewPager2; it receives the fragment list only in showVoice.
     */
    private FragmentAdapter fragmentAdapter;
    /**
     * all and tabs are parallel lists: tabs.get(i) labels all.get(i). showMedia, showFileView and
     * showVoice always append to both together so the indexes stay aligned.
     */
    private List<Fragment> all;
    private List<String> tabs;
    /**
     * Makes updateHeaderScrollWhenNoTabs attach its layout listener to the header at most once,
     * however often the no-tab path runs.
     */
    private boolean headerScrollListenerAdded;
    /**
     * Items for the "more" popup. It stays null until showGroupInfo builds it, so the more button
     * does nothing before group info has loaded.
     */
    private List<MorePopBeanUnity> morePopBeanUnities;
    /**
     * Group conversation id read from the "conId" extra; used as the group id for every presenter
     * call and every screen opened from here.
     */
    private String mConId;
    private GroupInfo mGroupInfo;
    /**
     * True only when the current user id equals the group's creater; the owner-only rows (manage,
     * type, dissolve) follow this flag, not isMaster.
     */
    private boolean isOwner;
    /**
     * Kept from the last showGroupInfo so openInviteFriends can pass the whole current membership;
     * both lists start empty so that path has lists to copy before data arrives.
     */
    private List<GroupMember> mAdminList = new ArrayList<>();
    private List<GroupMember> mMemberList = new ArrayList<>();

    /**
     * One handler serves every clickable row; the view id picks the action, and each case checks
     * its own preconditions.
     */
    @OnClick({R.id.ll_more, R.id.ll_mute, R.id.tv_friend_edit, R.id.rl_group_member, R.id.rl_clear_message, R.id.rl_complaint, R.id.rl_chat_background, R.id.iv_back, R.id.rl_group_profile,
            R.id.ll_go_chat, R.id.rl_quit_group, R.id.rl_dissolve_group, R.id.rl_group_announcement, R.id.ll_voice_call, R.id.tv_upgrade_community,
            R.id.iv_group_qr, R.id.rl_setting_qr, R.id.ll_group_permission, R.id.ll_set_admin, R.id.ll_remove_member, R.id.ll_transfer_owner, R.id.rl_group_type})
    public void onViewClicked(View view) {
        // Cases that need loaded group data check mGroupInfo first, while the plain navigation
        // cases pass mConId as it is, even before data has arrived.
        switch (view.getId()) {
            // The go-to-chat button and the back icon both just finish this activity.
            case R.id.ll_go_chat:
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_group_qr:
            case R.id.rl_setting_qr:
                openGroupQr();
                break;
            case R.id.ll_group_permission:
                startActivity(new Intent(ChatDetailGroupActivity.this, GroupPermissionActivity.class).putExtra("groupId", mConId));
                break;
            case R.id.ll_more:
                if (morePopBeanUnities != null) {
                    initMoreListener(view);
                }
                break;
            case R.id.ll_mute:
                // receiveMsg 1 goes with the "mute" label and an unchecked switch. A tap sends
                // false in that state and true otherwise, and the row is not changed here: the
                // loading indicator stays until showMute redraws it.
                if (mGroupInfo != null) {
                    int isReceive = mGroupInfo.receiveMsg;
                    showLoading();
                    if (isReceive == 1) {
                        mPresenter.checkedReceiveMsg(mConId, false);
                    } else {
                        mPresenter.checkedReceiveMsg(mConId, true);
                    }
                }
                break;
            case R.id.ll_set_admin:
                startActivity(new Intent(ChatDetailGroupActivity.this, GroupAdminActivity.class).putExtra("groupId", mConId));
                break;
            case R.id.ll_transfer_owner:
                startActivity(new Intent(ChatDetailGroupActivity.this, SelectGroupMemberActivity.class).putExtra("groupId", mConId));
                break;
            case R.id.rl_complaint:
                Intent intent = new Intent(ChatDetailGroupActivity.this, PersonReportActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("complaint_id", mConId);
                startActivity(intent);
                break;
            case R.id.rl_clear_message:
                showClearMessageDialog();
                break;
            case R.id.rl_chat_background:
                openChatBackground();
                break;
            case R.id.rl_group_profile:
            case R.id.tv_friend_edit:
                openGroupManager();
                break;
            case R.id.tv_upgrade_community:
                if (!TextUtils.isEmpty(mConId)) {
                    startActivity(new Intent(ChatDetailGroupActivity.this, CommunityApplyActivity.class).putExtra("groupId", mConId));
                }
                break;
            case R.id.rl_group_type:
                startActivity(new Intent(ChatDetailGroupActivity.this, GroupTypeActivity.class).putExtra("groupId", mConId));
                break;
            case R.id.ll_remove_member:
                openRemoveMembers();
                break;
            // Ignored until group info has loaded, because isMaster would still hold its default
            // false.
            case R.id.rl_group_member:
                if (mGroupInfo != null) {
                    startActivity(new Intent(ChatDetailGroupActivity.this, GroupMemberActivity.class).putExtra("groupId", mConId).putExtra("isMaster", isMaster));
                }
                break;
            case R.id.rl_quit_group:
                showQuitGroupDialog();
                break;
            case R.id.rl_dissolve_group:
                showDissolveGroupDialog();
                break;
            // If an announcement exists, everyone gets the read-only view. If none exists, only
            // masters are sent to the editor and everyone else gets a no-content toast.
            case R.id.rl_group_announcement:
                if (mGroupInfo != null) {
                    if (!TextUtils.isEmpty(mGroupInfo.announcement)) {
                        startActivity(new Intent(ChatDetailGroupActivity.this, ShowAccountActivity.class)
                                .putExtra("groupId", mConId)
                                .putExtra("isMaster", isMaster));
                    } else {
                        if (isMaster)
                            startActivity(new Intent(ChatDetailGroupActivity.this, WriteGroupAccountActivity.class).putExtra("groupId", mConId));
                        else ToastUtil.showCenter(this, this.getResources().getString(R.string.no_content));
                    }
                }
                break;
            case R.id.ll_voice_call:
                // A call needs the overlay permission first; without it the user is only offered
                // the system setting. With the permission, a non-empty channelName on the shared
                // engine config counts as a call already in progress and blocks a new one.
                if (!Settings.canDrawOverlays(this)) {
                    requestFloat();
                } else {
                    if (!TextUtils.isEmpty(MyApplication.getInstance().mEngineConfig.channelName)) {
                        ToastUtil.showCenter(ChatDetailGroupActivity.this, getString(R.string.calling_voice_please_try_again_later));
                    } else {
                        videoCall();
                    }
                }
                break;
        }
    }

    /**
     * Checks connectivity, then asks for camera, microphone and storage permissions in one
     * request. The join screen opens for result only when the denied list is empty; any denial
     * gives a single toast and no retry.
     */
    private void videoCall() {
        if (PhoneUtil.NetworkConnected(this)) {
            XXPermissions.with(this)
                    .permission(PermissionLists.getCameraPermission())
                    .permission(PermissionLists.getRecordAudioPermission())
                    .permission(PermissionLists.getWriteExternalStoragePermission())
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onResult(List<IPermission> granted, List<IPermission> denied) {
                            // The callback gets both lists; an empty denied list means every
                            // requested permission was granted.
                            if (denied.isEmpty()) {
                                startActivityForResult(new Intent(ChatDetailGroupActivity.this, SelectJoinVoiceOrVideoActivity.class)
                                        .putExtra("groupId", mConId), CREATE_GROUP_CALLING);
                            } else {
                                ToastUtil.showCenter(ChatDetailGroupActivity.this, getResources().getString(R.string.permission_refuse_tip));
                            }
                        }
                    });
        } else {
            showNetErrorDialog();
        }
    }

    /**
     * One-button notice; its ensure button only dismisses it, and no retry is offered.
     */
    private void showNetErrorDialog() {
        // Network unavailable notice
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setDetial(getResources().getString(R.string.this_internet_not_to_use));
        customDialog.hideCancleBtn();
        customDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        }, getResources().getString(R.string.tv_ensure));
        customDialog.setEnsureTxtColor(getResources().getColor(R.color.bottom_dialog_head_tv_color));
        customDialog.show();
    }

    /**
     * Points the system overlay settings at this package through a "package:" URI; the user's
     * return arrives in onActivityResult as REQUEST_FLOAT_WINDOW.
     */
    private void requestFloat() {
        final AreYouSureDialog areYouSureDialog = new AreYouSureDialog(this);
        areYouSureDialog.setContent(getString(R.string.please_open_float_permission));
        areYouSureDialog.setSureText(getString(R.string.set_now));
        areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_FLOAT_WINDOW);
            }
        });
        areYouSureDialog.show();
    }

    @Override
    protected ChatDetailGroupPresenter createPresenter() {
        return new ChatDetailGroupPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_chatdetail_group;
    }

    /**
     * Order matters: mConId must be read before any call that uses it, and fetchData creates all,
     * tabs and the adapter that showMedia, showFileView and showVoice later append to, so it has
     * to run before those callbacks.
     */
    @Override
    protected void initView() {
        if (getIntent() != null) {
            mConId = getIntent().getStringExtra("conId");
        }
        registBroadcastReceiver();
        initStatus();
        initListener();
        fetchData();
    }

    private void initStatus() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color._F6FAF9));
        setTransparent(false);
        groupRefresh.setRefreshing(false);
        // A pull asks the presenter for the network group list; the spinner is stopped again in
        // showGroupInfo, onTimeOut or showNetError.
        groupRefresh.setOnRefreshListener(() -> mPresenter.getNetGroupList(mConId));  //刷新
        groupRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        // Reports the content as able to scroll up while the app bar is even partly collapsed (top
        // below 0), so a pull starts a refresh only when the header is fully expanded.
        groupRefresh.setOnChildScrollUpCallback((parent, child) -> (appbarLayout != null && appbarLayout.getTop() < 0));
    }

    private void fetchData() {
        all = new ArrayList<>();
        tabs = new ArrayList<>();
        fragmentAdapter = new FragmentAdapter(this);
        // Keeps up to three pages alive on each side, which covers the three tabs (media, file,
        // voice) this screen can add.
        vpGroup.setOffscreenPageLimit(3);
        vpGroup.setAdapter(fragmentAdapter);

        showLoading();
        // Initial load. onResume runs straight after onCreate and also calls getNetGroupList, so a
        // first open issues both requests.
        mPresenter.getGroupData(mConId);
    }

    /**
     * Runs on first show and on every return from a screen opened here, so group info is reloaded
     * each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        mPresenter.getNetGroupList(mConId);
    }

    private void initListener() {
        tvUcTitle.setText(R.string.chat_detail);
        tvUcTitle.setVisibility(View.VISIBLE);
        // The same listener object is removed again in onDestroy.
        if (appbarLayout != null) appbarLayout.addOnOffsetChangedListener(appBarOffsetListener);
    }

    private void setTransparent(boolean isTrans) {
        ivBack.setImageResource(R.drawable.icon_nav_back);
        ivBack.setBackgroundResource(R.drawable.bg_nav_circle_white);
        tvUcTitle.setTextColor(ContextCompat.getColor(this, R.color._070808));
        tvFriendEdit.setVisibility(View.GONE);
    }

    /**
     * Passes type 1 with the group id, icon, name, invite id and isMaster taken from the loaded
     * group; it does nothing before mGroupInfo is set.
     */
    private void openGroupQr() {
        if (mGroupInfo != null) {
            Intent intent = new Intent(ChatDetailGroupActivity.this, MyCodeActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("groupId", mGroupInfo.groupId);
            intent.putExtra("icon", mGroupInfo.groupIcon);
            intent.putExtra("name", mGroupInfo.groupName);
            intent.putExtra("inviteId", mGroupInfo.inviteId);
            intent.putExtra("isMaster", isMaster);
            startActivity(intent);
        }
    }

    /**
     * Only masters reach the manager screen; for everyone else the profile row and the edit text
     * do nothing.
     */
    private void openGroupManager() {
        if (isMaster) {
            startActivity(new Intent(ChatDetailGroupActivity.this, GroupManagerActivity.class).putExtra("groupId", mConId).putExtra("isMaster", isMaster));
        }
    }

    private void openChatBackground() {
        startActivity(new Intent(this, ChatBackgroundSettingActivity.class).putExtra("conId", mConId));
    }

    /**
     * Loading starts only after the user confirms the action sheet; the matching callbacks are
     * clearChatMessageSuccess and clearChatMessageFail, and both dismiss the loading.
     */
    private void showClearMessageDialog() {
        new ConfirmActionSheet(this, getString(R.string.clear_chat_message_content), () -> {
            showLoading();
            mPresenter.clearChatMessageContent(mConId);
            return Unit.INSTANCE;
        }).show();
    }

    /**
     * The dialog shows a tips header, one ensure item and a cancel footer. The item listener
     * ignores position and text, so any reported item click starts the delete-and-quit request.
     */
    private void showQuitGroupDialog() {
        final BottomDialog dialog = new BottomDialog(this);
        dialog.setDialogHeader(new BottomDialogBean(getString(R.string.delete_quit_tips), ContextCompat.getColor(this, R.color.bottom_tab_nomal_text_color)));
        List<BottomDialogBean> bean = new ArrayList<>();
        bean.add(new BottomDialogBean(getString(R.string.tv_ensure), ContextCompat.getColor(this, R.color.bottom_dialog_content_tv_color)));
        dialog.setDialogData(bean);
        dialog.setDialogFooter(new BottomDialogBean(getString(R.string.cancel), ContextCompat.getColor(this, R.color.red_alert_color)));
        dialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String s) {
                showLoading();
                mPresenter.deleteAndQuitGroup(mConId);
            }
        });
        dialog.show();
    }

    /**
     * Opens the member picker in "remove" mode; nothing happens when no group id is known.
     */
    private void openRemoveMembers() {
        if (TextUtils.isEmpty(mConId)) {
            return;
        }
        startActivity(new Intent(ChatDetailGroupActivity.this, SelectGroupMembersActivity.class)
                .putExtra("groupId", mConId)
                .putExtra("type", "remove"));
    }

    /**
     * Dissolving calls APIService directly rather than going through the presenter. Each response
     * checks isFinishing and isDestroyed first because it can arrive after the screen has closed.
     */
    private void showDissolveGroupDialog() {
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setDetial(getResources().getString(R.string.dissolve_group_tip)).setCancleOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        }, getResources().getString(R.string.cancel)).setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                showLoading();
                APIService.dissolveGroup(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isFinishing() || isDestroyed())
                            return;
                        dismissLoading();
                        ToastUtil.showCenter(ChatDetailGroupActivity.this, getResources().getString(R.string.request_time_out));
                    }

                    @Override
                    public void onNext(BaseModel model) {
                        if (isFinishing() || isDestroyed())
                            return;
                        dismissLoading();
                        if (model != null) {
                            if (model.isCode()) {
                                // On success the group id is only handed to MessageManager. This
                                // method does not finish the activity; the receiver's dissolve
                                // branch does that when that action is broadcast.
                                MessageManager.dissloveGroup(mConId);
                            } else {
                                ToastUtil.showCenter(ChatDetailGroupActivity.this, model.msg);
                            }
                        } else {
                            ToastUtil.showCenter(ChatDetailGroupActivity.this, getResources().getString(R.string.net_error));
                        }
                    }
                }, mConId);
            }
        }, getResources().getString(R.string.tv_ensure));
        customDialog.show();
    }

    private void openGroupMemberList() {
        if (mGroupInfo == null) {
            return;
        }
        startActivity(new Intent(ChatDetailGroupActivity.this, GroupMemberActivity.class)
                .putExtra("groupId", mConId)
                .putExtra("isMaster", isMaster));
    }

    /**
     * Opens nothing for a member without a user id, for a tap before group info loads, or for the
     * current user's own avatar.
     */
    private void openMemberProfile(GroupMember member) {
        if (member == null || TextUtils.isEmpty(member.userId) || mGroupInfo == null) {
            return;
        }
        String currentUserId = (String) SharedPrefsHelper.getValue("userId", "");
        if (currentUserId.equals(member.userId)) {
            return;
        }
        startActivity(new Intent(ChatDetailGroupActivity.this, FriendsInformationActivity.class)
                .putExtra("friendId", member.userId)
                .putExtra("isGroup", true)
                .putExtra("groupId", mConId));
    }

    /**
     * Merges plain members and admins into one list so the picker receives the whole existing
     * membership, with creater passed as masterId. The list travels as a Serializable extra, so
     * its GroupMember items must be serializable too.
     */
    private void openInviteFriends() {
        if (mGroupInfo == null) {
            return;
        }
        List<GroupMember> members = new ArrayList<>();
        if (mMemberList != null) {
            members.addAll(mMemberList);
        }
        if (mAdminList != null) {
            members.addAll(mAdminList);
        }
        Intent intent = new Intent(ChatDetailGroupActivity.this, InviteFriendJoinGroupActivity.class);
        intent.putExtra("masterId", mGroupInfo.creater);
        intent.putExtra("groupMembers", (Serializable) members);
        startActivityForResult(intent, REQUEST_INVITE_MEMBERS);
    }

    /**
     * Rebuilds the member grid as rows of five equal-width cells: up to maxMembers avatars, then
     * an invite cell if canInvite is set, then a remove cell for the owner. Example: the owner of
     * a 7-member group gets 3 avatars, invite and remove, which is 5 cells in one full row. A
     * plain member of a 12-member group without invite rights gets 9 avatars in rows of 5 and 4.
     */
    private void bindMemberGrid(List<GroupMember> members, boolean canInvite, boolean isOwner) {
        // Cleared first so that repeated showGroupInfo calls replace the grid instead of adding to
        // it.
        llGroupMemberGrid.removeAllViews();
        List<GroupMember> safeMembers = members == null ? new ArrayList<>() : members;
        // The owner sees fewer avatars, so the two action cells fit beside them in a single row of
        // five.
        int maxMembers = isOwner ? 3 : 9;
        int visibleCount = Math.min(safeMembers.size(), maxMembers);
        int totalCount = visibleCount + (canInvite ? 1 : 0) + (isOwner ? 1 : 0);
        int columnCount = 5;
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout row = null;
        for (int i = 0; i < totalCount; i++) {
            // A new horizontal row starts at every multiple of columnCount, and index 0 is one of
            // them, so row is never null when a cell is added.
            if (i % columnCount == 0) {
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                llGroupMemberGrid.addView(row, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            View cellView = inflater.inflate(R.layout.item_group_detail_member, row, false);
            ImageView avatarView = cellView.findViewById(R.id.iv_member_avatar);
            ImageView actionView = cellView.findViewById(R.id.iv_member_action);
            TextView nameView = cellView.findViewById(R.id.tv_member_name);
            // The index decides the cell type: indexes below visibleCount are members, the index
            // right after them is invite when canInvite is set, and any index left over is the
            // remove cell, which exists only because isOwner added one to totalCount.
            if (i < visibleCount) {
                GroupMember member = safeMembers.get(i);
                actionView.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                GlideUtils.loadAvatar(avatarView, member.icon, member.nickName, member.userId);
                String memberName = PersonNames.show(member.nickName, member.umiId, member.userId);
                nameView.setText(memberName);
                // Tapping the cell opens the full member list, while the avatar has its own
                // listener that opens that member's profile instead.
                cellView.setOnClickListener(v -> openGroupMemberList());
                avatarView.setOnClickListener(v -> openMemberProfile(member));
            } else if (canInvite && i == visibleCount) {
                avatarView.setVisibility(View.GONE);
                actionView.setVisibility(View.VISIBLE);
                // Background and padding are set explicitly in both action branches because the
                // invite and remove cells style the same action view differently.
                actionView.setBackground(null);
                actionView.setPadding(0, 0, 0, 0);
                actionView.setImageResource(R.drawable.icon_group_detail_invite);
                nameView.setText(R.string.group_invite_short);
                cellView.setOnClickListener(v -> openInviteFriends());
            } else {
                avatarView.setVisibility(View.GONE);
                actionView.setVisibility(View.VISIBLE);
                actionView.setBackgroundResource(R.drawable.bg_f7f7fa_circle);
                int actionPadding = DensityUtil.dip2px(this, 11);
                actionView.setPadding(actionPadding, actionPadding, actionPadding, actionPadding);
                actionView.setImageResource(R.drawable.icon_group_detail_remove);
                nameView.setText(R.string.group_remove_short);
                cellView.setOnClickListener(v -> openRemoveMembers());
            }
            // Width 0 with weight 1 splits each row evenly among the views in it, fillers
            // included.
            row.addView(cellView, new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f));
        }
        // Fill the last row with empty cells so all cells keep the same width
        if (row != null) {
            // Example: 9 cells leave remainder 4, so one filler view is added at position 4. 10
            // cells leave remainder 0 and get no fillers. row stays null only when totalCount is
            // 0.
            int remainder = totalCount % columnCount;
            if (remainder != 0) {
                for (int i = remainder; i < columnCount; i++) {
                    row.addView(new View(this), new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f));
                }
            }
        }
    }

    /**
     * The popup reports choices through named callbacks; background, clear and quit reuse the same
     * handlers as the rows on the page.
     */
    private void initMoreListener(View view) {
        PopupWindowWrapper popupWindowWrapper = new PopupWindowWrapper(this);
        popupWindowWrapper.setAdapterList(morePopBeanUnities);
        popupWindowWrapper.setOnItemClickListener(new PopupWindowWrapper.OnItemClickListener() {

            @Override
            public void setChatBackGround() {
                openChatBackground();
            }

            @Override
            public void clearMessage() {
                showClearMessageDialog();
            }

            @Override
            public void addBlackList() {

            }

            @Override
            public void deleteFriend() {
            }

            @Override
            public void removeBlackList() {
            }

            @Override
            public void quitGroup() {
                showQuitGroupDialog();
            }
        });
        popupWindowWrapper.show(view, false);
    }

    /**
     * Builds the more-menu items in order: background and clear-message entries, a divider item
     * built with the value 4, then the quit entry. The entries carry string keys, not resolved
     * text.
     */
    private List<MorePopBeanUnity> initAdapterList() {
        List<MorePopBeanUnity> list = new ArrayList<>();
        list.add(new MorePopBeanUnity(MorePopBeanUnity.TYPE_TEXT_IMAGE, new MorePopBean(R.drawable.icon_more_set_background, "setting_chat_background_images")));
        list.add(new MorePopBeanUnity(MorePopBeanUnity.TYPE_TEXT_IMAGE, new MorePopBean(R.drawable.icon_more_delete_message, "clear_message")));
        list.add(new MorePopBeanUnity(MorePopBeanUnity.TYPE_DIVER, 4));
        list.add(new MorePopBeanUnity(MorePopBeanUnity.TYPE_TEXT_IMAGE, new MorePopBean(R.drawable.icon_quit_group, "delete_and_quit")));
        return list;
    }

    /**
     * Runs on every app bar offset change. It keeps the title visible and enables pull-to-refresh
     * only at offset 0, the fully expanded state. While a refresh is running the enabled state is
     * left alone so the active refresh is not disturbed.
     */
    private final AppBarLayout.OnOffsetChangedListener appBarOffsetListener = (appBarLayout, verticalOffset) -> {
        if (tvUcTitle == null || groupRefresh == null) return;
        tvUcTitle.setText(R.string.chat_detail);
        tvUcTitle.setVisibility(View.VISIBLE);
        if (!groupRefresh.isRefreshing()) {
            groupRefresh.setEnabled(verticalOffset == 0);
        }
    };

    /**
     * Listens for four local actions, and each of them can close this screen; see
     * MyBroadcastReceiver. Only senders using LocalBroadcastManager inside this process reach it.
     */
    private void registBroadcastReceiver() {
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp.action.tochat");
        intentFilter.addAction("co.jaldalio.chatapp_broadcast_message_local_send_time");
        intentFilter.addAction("co.jaldalio.chatapp_removed_group");
        intentFilter.addAction("co.jaldalio.chatapp_dissolve_group");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Rebuilds the whole detail UI from one GroupInfo: role flags, header, invite row, member
     * grid, owner-only rows and mute state. A null groupInfo only stops the spinners.
     */
    @Override
    public void showGroupInfo(GroupInfo groupInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A reply that lands after the screen closed finds its views unbound.
                if (isDestroyed()) {
                    return;
                }
                if (groupRefresh != null) {
                    groupRefresh.setRefreshing(false);
                }
                dismissLoading();
                // Current user id from shared preferences; it is compared with creater and with
                // each admin's userId below.
                String userId = (String) SharedPrefsHelper.getValue("userId", "");
                if (groupInfo != null) {
                    mGroupInfo = groupInfo;
                    Log.e("splash", "userid = " + userId);
                    Log.e("splash", "creater = " + groupInfo.creater);
                    // isMaster starts equal to isOwner and the admin scan below can only widen it,
                    // so the owner is always a master.
                    isOwner = userId.equals(groupInfo.creater);
                    isMaster = isOwner;
                    rlGroupQr.setVisibility(View.VISIBLE);
                    // The invite-id row shows only for openStatus 1, the same value the type label
                    // below shows as a public group.
                    llGroupInvite.setVisibility(groupInfo.openStatus == 1 ? View.VISIBLE : View.GONE);
                    tvInviteId.setText(groupInfo.inviteId);
                    GlideUtils.loadAvatar(profileImage, groupInfo.groupIcon, groupInfo.groupName, groupInfo.groupId);
                    GlideUtils.loadAvatar(ivGroupSettingIcon, groupInfo.groupIcon, groupInfo.groupName, groupInfo.groupId);
                    morePopBeanUnities = initAdapterList();
                    tvCenterNickname.setText(groupInfo.groupName);
                    tvGroupProfileName.setText(groupInfo.groupName);
                    // members and admins arrive as JSON strings. Gson returns null for a null or
                    // empty string, so both lists fall back to empty lists instead.
                    List<GroupMember> memberList = new Gson().fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                    }.getType());
                    if (memberList == null) {
                        memberList = new ArrayList<>();
                    }
                    mMemberList = memberList;
                    tvGroupMember.setText(getResources().getString(R.string.group_chat_member));
                    // Example: 8 members with maxMembers 200 shows "8/200"; with maxMembers 0 or
                    // below it shows just "8".
                    tvGroupMemberCount.setText(memberCountText(memberList.size(), groupInfo.maxMembers));

                    List<GroupMember> adminList = new Gson().fromJson(groupInfo.admins, new TypeToken<List<GroupMember>>() {
                    }.getType());
                    if (adminList == null) {
                        adminList = new ArrayList<>();
                    }
                    mAdminList = adminList;
                    if (adminList != null) {
                        // Stops at the first entry with role 2 whose userId matches the current
                        // user; null entries and entries with other roles are skipped.
                        for (GroupMember member : adminList) {
                            if (member != null && member.role == 2) {
                                if (userId.equals(member.userId)) {
                                    isMaster = true;
                                    break;
                                }
                            }
                        }
                    }

                    tvFriendEdit.setVisibility(View.GONE);
                    // These rows follow isOwner only, so an admin who is a master still sees quit
                    // rather than dissolve.
                    llGroupManage.setVisibility(isOwner ? View.VISIBLE : View.GONE);
                    rlGroupType.setVisibility(isOwner ? View.VISIBLE : View.GONE);
                    viewSettingQrLine.setVisibility(isOwner ? View.VISIBLE : View.GONE);

                    rlDissolveGroup.setVisibility(isOwner ? View.VISIBLE : View.GONE);
                    rlQuitGroup.setVisibility(isOwner ? View.GONE : View.VISIBLE);

                    tvGroupType.setText(groupInfo.openStatus == 1 ? getResources().getString(R.string.public_group) : getResources().getString(R.string.private_group));
                    tvUpgradeCommunity.setVisibility(View.GONE);
                    // Anyone sees the invite cell when inviteValidate is 1; otherwise only owners
                    // and masters do.
                    boolean canInvite = isOwner || isMaster || groupInfo.inviteValidate == 1;
                    bindMemberGrid(memberList, canInvite, isOwner);
                    // receiveMsg 1 shows the "mute" label, the icon_cancel_quite image and an
                    // unchecked switch, and any other value shows the opposite. showMute uses the
                    // same mapping.
                    tvChatMute.setText(groupInfo.receiveMsg == 1 ? getResources().getString(R.string.mute) : getResources().getString(R.string.cancel_mute));
                    ivChatMute.setImageResource(groupInfo.receiveMsg == 1 ? R.drawable.icon_cancel_quite : R.drawable.icon_quite);
                    swGroupMute.setChecked(groupInfo.receiveMsg != 1);

                    // The listeners are set again on every call and read the invite id back from
                    // the text view, so they use the value bound most recently.
                    llGroupInvite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap forwards the invite id as a message; a long press copies it
                            // instead.
                            String inviteiId = tvInviteId.getText().toString().trim();
                            createMessage(inviteiId);
                        }
                    });
                    llGroupInvite.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            String inviteiId = tvInviteId.getText().toString().trim();
                            ClipboardUtils.copyText(inviteiId);
                            ToastUtil.showCenter(ChatDetailGroupActivity.this, getResources().getString(R.string.copy_success));
                            return true;
                        }
                    });
                }
            }
        });
    }

    private static String memberCountText(int localCount, int maxMembers) {
        if (maxMembers > 0) {
            return localCount + "/" + maxMembers;
        }
        return String.valueOf(localCount);
    }

    /**
     * Wraps the text in a one-item list shaped like a sent text message: the body is the JSON
     * object {"content": text} and the sender is the current user. ForwardMessageActivity gets it
     * with an empty conId extra.
     */
    private void createMessage(String conversationId) {
        List<ChatMessageBean> list = new ArrayList<>();
        ChatMessageBean chatMessageBean = new ChatMessageBean();
        chatMessageBean.type = ChatMsgType.TYPE_RIGHT_TEXT;
        JsonObject object = new JsonObject();
        object.addProperty("content", conversationId);
        chatMessageBean.body = object.toString();
        chatMessageBean.senderId = (String) SharedPrefsHelper.getValue("userId", "");
        list.add(chatMessageBean);
        Intent intent = new Intent(this, ForwardMessageActivity.class);
        intent.putExtra("conId", "");
        intent.putExtra("messageData", (Serializable) list);
        startActivity(intent);
    }

    @Override
    public void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(ChatDetailGroupActivity.this, getResources().getString(R.string.load_failed));
            }
        });
    }

    /**
     * Adds the media tab only when at least one media message exists; nothing reaches the pager
     * until showVoice runs.
     */
    @Override
    public void showMedia(List<MessageBean> mList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mList != null && mList.size() > 0) {
                    MediaFragment mediaFragment = MediaFragment.newInstance(mConId);
                    all.add(mediaFragment);
                    tabs.add(getResources().getString(R.string.media));
                }
            }
        });
    }

    /**
     * Same pattern for files: the fragment and its label are appended together, keeping all and
     * tabs aligned.
     */
    @Override
    public void showFileView(List<MessageBean> filelist) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (filelist != null && filelist.size() > 0) {
                    FriendFileFragment friendFileFragment = FriendFileFragment.newInstance(mConId);
                    all.add(friendFileFragment);
                    tabs.add(getResources().getString(R.string.file));
                }
            }
        });
    }

    /**
     * showVoice completes the tab set: after its own tab it either hides the pager and tab strip
     * when no tab was added, or hands the fragments to the adapter and attaches the mediator. Tabs
     * appended by showMedia or showFileView after this call are never bound, so it has to come
     * last of the three.
     */
    @Override
    public void showVoice(List<MessageBean> voicelist) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voicelist != null && voicelist.size() > 0) {
                    VoiceFragment voiceFragment = VoiceFragment.newInstance(mConId, true);
                    all.add(voiceFragment);
                    tabs.add(getResources().getString(R.string.type_voice));
                }

                // The header scroll check is posted, so it runs after this block and finds the
                // pager already GONE.
                if (all.isEmpty()) {
                    updateHeaderScrollWhenNoTabs();
                    vpGroup.setVisibility(View.GONE);
                    groupTab.setVisibility(View.GONE);
                } else {
                    fragmentAdapter.refreshData(all);
                    // The mediator labels tab i with tabs.get(i).
                    new TabLayoutMediator(groupTab, vpGroup, (tab, position) -> tab.setText(tabs.get(position))).attach();
                }
            }
        });
    }

    /**
     * With no pager below it, the app bar content may need to scroll on its own. A listener is
     * added once on the last header child and reposts the check whenever that child's height
     * changes; the check is also posted right away.
     */
    private void updateHeaderScrollWhenNoTabs() {
        View appBarContent = appbarLayout.getChildAt(0);
        if (!headerScrollListenerAdded && appBarContent instanceof ViewGroup) {
            ViewGroup contentGroup = (ViewGroup) appBarContent;
            if (contentGroup.getChildCount() > 0) {
                headerScrollListenerAdded = true;
                View lastHeaderView = contentGroup.getChildAt(contentGroup.getChildCount() - 1);
                lastHeaderView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if ((bottom - top) != (oldBottom - oldTop)) {
                        appbarLayout.post(this::applyHeaderScrollWhenNoTabs);
                    }
                });
            }
        }
        appbarLayout.post(this::applyHeaderScrollWhenNoTabs);
    }

    // Without tabs, the header only scrolls when its content is taller than the parent
    private void applyHeaderScrollWhenNoTabs() {
        // Also returns when the activity is closing, since this runs from a posted Runnable that
        // can outlive the screen.
        if (isFinishing() || isDestroyed() || vpGroup.getVisibility() == View.VISIBLE) return;
        View appBarContent = appbarLayout.getChildAt(0);
        View coordinatorLayout = (View) appbarLayout.getParent();
        if (appBarContent == null || coordinatorLayout == null) return;
        // Starts from the current height and re-measures each visible child with an unspecified
        // height at the exact width, keeping the largest, so a header whose current layout is
        // clipped is still judged by its natural height.
        int contentHeight = appBarContent.getHeight();
        if (appBarContent instanceof ViewGroup) {
            ViewGroup contentGroup = (ViewGroup) appBarContent;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(contentGroup.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < contentGroup.getChildCount(); i++) {
                View child = contentGroup.getChildAt(i);
                if (child.getVisibility() == View.GONE) continue;
                child.measure(widthSpec, heightSpec);
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
            }
        }
        // Example: content measuring 2400px inside a 2000px parent gets scroll plus
        // exit-until-collapsed; content measuring 1800px gets 0, a fixed header.
        int scrollFlags = contentHeight > coordinatorLayout.getHeight()
                ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                : 0;
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarContent.getLayoutParams();
        // The layout params are reassigned only when the flags change; otherwise requestLayout
        // still runs a layout pass so fresh measurements take effect.
        if (params.getScrollFlags() != scrollFlags) {
            params.setScrollFlags(scrollFlags);
            appBarContent.setLayoutParams(params);
        } else {
            appBarContent.requestLayout();
        }
    }

    /**
     * Used when there are no tabs at all: it hides the pager and tab strip like the empty branch
     * of showVoice, and also dismisses the loading.
     */
    @Override
    public void showNoFragment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                updateHeaderScrollWhenNoTabs();
                vpGroup.setVisibility(View.GONE);
                groupTab.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A timeout stops both the pull spinner and the loading overlay before showing its toast.
     */
    @Override
    public void onTimeOut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (groupRefresh != null) {
                    groupRefresh.setRefreshing(false);
                }
                dismissLoading();
                ToastUtil.showCenter(ChatDetailGroupActivity.this, getResources().getString(R.string.request_time_out));
            }
        });
    }

    @Override
    public void quitFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(ChatDetailGroupActivity.this, getResources().getString(R.string.request_time_out));
            }
        });
    }

    /**
     * Broadcasts which conversation was left through the application-scoped LocalBroadcastManager,
     * then closes this screen.
     */
    @Override
    public void deleteAndQuitSucess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                Intent intent = new Intent("co.jaldalio.chatapp_broadcast_delete_quit_group");
                intent.putExtra("conId", mConId);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                finish();
            }
        });
    }

    @Override
    public void clearChatMessageFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(ChatDetailGroupActivity.this, getResources().getString(R.string.delete_fail));
            }
        });
    }

    /**
     * Broadcasts which conversation was cleared and shows a completion toast; this screen stays
     * open.
     */
    @Override
    public void clearChatMessageSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                Intent intent = new Intent("co.jaldalio.chatapp_broadcast_clear_message_content");
                intent.putExtra("conId", mConId);
                LocalBroadcastManager.getInstance(MyApplication.getInstance())
                        .sendBroadcast(intent);
                ToastUtil.showCenter(ChatDetailGroupActivity.this, getResources().getString(R.string.clear_complete));
            }
        });
    }

    /**
     * Applies the new state to the label, icon and switch and copies it into mGroupInfo.receiveMsg
     * (true to 1, false to 0), so the next tap on the mute row sends the opposite value. Then it
     * sends a local broadcast asking conversation listeners to query again.
     */
    @Override
    public void showMute(boolean mute) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                tvChatMute.setText(mute ? getResources().getString(R.string.mute) : getResources().getString(R.string.cancel_mute));
                ivChatMute.setImageResource(mute ? R.drawable.icon_cancel_quite : R.drawable.icon_quite);
                swGroupMute.setChecked(!mute);
                if (mGroupInfo != null) {
                    mGroupInfo.receiveMsg = mute ? 1 : 0;
                }

                Intent intent = new Intent("co.jaldalio.chatapp.queryconversationtable");
                LocalBroadcastManager.getInstance(MyApplication.getInstance())
                        .sendBroadcast(intent);
            }
        });
    }

    /**
     * Unlike the other callbacks this one is not posted to the UI thread; it calls queryGroupInfo
     * for mConId straight away.
     */
    @Override
    public void loadLocal() {
        mPresenter.queryGroupInfo(mConId);
    }

    /**
     * If removedNames has entries, they are shown in a toast joined with commas, before the
     * success toast; then the group list is reloaded so the grid picks up the new members.
     */
    @Override
    public void inviteMembersSuccess(List<String> removedNames) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (removedNames != null && !removedNames.isEmpty()) {
                    ToastUtil.showCenter(ChatDetailGroupActivity.this, getString(R.string.removed_not_join, TextUtils.join(",", removedNames)));
                }
                ToastUtil.showCenter(ChatDetailGroupActivity.this, getString(R.string.add_success));
                mPresenter.getNetGroupList(mConId);
            }
        });
    }

    /**
     * Falls back to the generic network error text when the message is null or empty.
     */
    @Override
    public void inviteMembersFail(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(ChatDetailGroupActivity.this, TextUtils.isEmpty(msg) ? getString(R.string.net_error) : msg);
            }
        });
    }

    @Override
    public void showNetError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (groupRefresh != null) {
                    groupRefresh.setRefreshing(false);
                }
                ToastUtil.showCenter(ChatDetailGroupActivity.this, getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Dispatches on the request code; each branch checks its own result code and data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_FLOAT_WINDOW) {
            if (!Settings.canDrawOverlays(this)) {
                ToastUtil.showCenter(this, getResources().getString(R.string.please_open_float_permission));
            }
        } else if (requestCode == REQUEST_INVITE_MEMBERS && resultCode == RESULT_OK && data != null) {
            // The raw List cast passes the picker's selection to the presenter without converting
            // it.
            List selectPersonBeans = (List) data.getSerializableExtra("selectPersonBeans");
            if (selectPersonBeans != null && !selectPersonBeans.isEmpty()) {
                showLoading();
                mPresenter.inviteFriends(mConId, selectPersonBeans);
            }
        } else if (requestCode == CREATE_GROUP_CALLING && resultCode == RESULT_OK) {
            // The chosen person id goes back to whoever started this activity, using its own
            // launch intent as the result, and the screen closes; an empty id changes nothing.
            String personId = data.getStringExtra("selectPersonId");
            if (!TextUtils.isEmpty(personId)) {
                //返回数据
                Intent intent = getIntent();
                intent.putExtra("selectPersonId", personId);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Sends the tochat action with success true; MyBroadcastReceiver finishes any registered
     * instance of this screen when it sees that flag.
     */
    @SuppressWarnings("unused")
    private void sendMyBroadcast() {
        Intent intent = new Intent("co.jaldalio.chatapp.action.tochat"); //设置广播
        intent.putExtra("success", true);
        LocalBroadcastManager.getInstance(MyApplication.getInstance())
                .sendBroadcast(intent);
    }

    /**
     * The offset listener is removed first and the receiver is unregistered last.
     */
    @Override
    protected void onDestroy() {
        if (appbarLayout != null) appbarLayout.removeOnOffsetChangedListener(appBarOffsetListener);
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Checks each registered action on its own. Any intent whose "success" extra is true closes
     * the screen, whatever its action.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("success", false)) {
                finish();
            }

            // For a dissolved group it shows a toast, opens MainActivity and finishes, all posted
            // to the UI thread.
            if ("co.jaldalio.chatapp_dissolve_group".equals(intent.getAction())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenter(
                                ChatDetailGroupActivity.this,
                                getResources().getString(R.string.the_group_be_dissolve)
                        );
                        ChatDetailGroupActivity.this.startActivity(new Intent(ChatDetailGroupActivity.this, MainActivity.class));
                        ChatDetailGroupActivity.this.finish();
                    }
                });
            }
            // Closes only when the conId extra names this group; other conversations are ignored.
            if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_message_local_send_time")) {
                String conId = intent.getStringExtra("conId");
                if (!TextUtils.isEmpty(conId)) {
                    if (conId.equals(mConId)) {
                        finish();
                    }
                }
            }
            // Removal is handed to jumpMainActivity with the removal message, but skipped when the
            // screen is already closing or destroyed.
            if ("co.jaldalio.chatapp_removed_group".equals(intent.getAction())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed())
                            return;
                        jumpMainActivity(getResources().getString(R.string.you_have_to_remove_group_chat), false);
                    }
                });
            }
        }
    }
}
