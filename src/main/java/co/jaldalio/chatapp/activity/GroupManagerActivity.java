/*
 * Shows the settings screen for one group, identified by the "groupId" intent extra. From it the
 * user can rename the group, change its icon or dissolve it, or open the type, permission, admin,
 * removed-member and community-apply screens. Each onResume reads the cached GroupInfo row on a
 * pool thread and also asks the server for the group's community status; both results are applied
 * on the UI thread after a check that the activity is not finishing. Edits go to the server first
 * and are copied into the local greenDAO tables only after a CODE_OK reply. A local broadcast
 * receiver is registered in initData and unregistered in onDestroy; it closes or redirects the
 * screen when the group is refreshed, dissolved or the user is removed.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.GroupInfoModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.AvatarGenerator;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.AlertDialog;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;

import rx.Observer;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 详情页面
 */
public class GroupManagerActivity extends BaseNormalActivity {

    /**
     * Request code under which the Matisse picker is launched for a new group icon.
     */
    private static final int REQUEST_CODE_ALBUM = 100;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_done)
    TextView tvDone;
    @BindView(R.id.iv_group_icon)
    CircleImageView ivGroupIcon;
    /**
     * Community-apply row. It is hidden at the start of every resume and shown, disabled, only for
     * an owner or admin whose community status is 1.
     */
    @BindView(R.id.rl_group_up)
    RelativeLayout rlGroupUp;
    @BindView(R.id.tv_edit_group_icon)
    TextView tvEditIcon;
    @BindView(R.id.tv_group_up)
    TextView tvGroupUp;
    @BindView(R.id.et_group_name)
    EditText etGroupName;
    /**
     * Clear button. Its visibility follows whether the name field has text (see the TextWatcher in
     * initView).
     */
    @BindView(R.id.iv_edite_clear)
    ImageView ivEditClear;
    /**
     * Length counter. In this class it is written only when the field is cleared, where it is
     * reset to "0/15".
     */
    @BindView(R.id.tv_length)
    TextView tvLength;
    @BindView(R.id.tv_group_type)
    TextView tvGroupType;
    @BindView(R.id.rl_group_type)
    RelativeLayout rlGroupType;
    @BindView(R.id.ll_group_info)
    LinearLayout llGroupInfo;
    @BindView(R.id.rl_group_permissions)
    RelativeLayout rlGroupPermission;
    @BindView(R.id.rl_group_removed_member)
    RelativeLayout rlGroupRemoved;
    /**
     * Divider that is shown and hidden together with rlGroupManager, so it appears only for the
     * group creator.
     */
    @BindView(R.id.view_group_manger)
    View viewGroupManger;
    /**
     * Opens the admin screen. It is visible only when isMaster is true.
     */
    @BindView(R.id.rl_group_manager)
    RelativeLayout rlGroupManager;
    /**
     * Dissolve row. Like the manager row, it is visible only to the creator.
     */
    @BindView(R.id.rl_group_dissolve)
    RelativeLayout rl_group_dissolve;
    @BindView(R.id.ll_master)
    LinearLayout llMaster;
    @BindView(R.id.ll_chat_top)
    RelativeLayout llChatTop;
    /**
     * Last GroupInfo row loaded from the local database. It stays null until queryGroupInfo finds
     * exactly one matching row, and the icon button does nothing while it is null.
     */
    private GroupInfo mGroupInfo;
    /**
     * Group id taken from the "groupId" extra. It is the key for every server call, DAO query and
     * child-screen intent in this class.
     */
    private String mGroupId;
    /**
     * Name last shown from the cache. The done button compares the trimmed input against it to
     * skip a rename that changes nothing.
     */
    private String mGroumName;
    /**
     * True when the stored userId equals the row's creater field. It drives the visibility of the
     * admin-manager, divider and dissolve rows.
     */
    private boolean isMaster;
    /**
     * Dissolve confirmation dialog. It is created on first use and reused on later taps.
     */
    private CustomDialog customDialog;
    /**
     * Non-cancelable notice shown when the user is removed from the group. It is reused if the
     * removal broadcast arrives again.
     */
    private AlertDialog areYouSureDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_groupmanager;
    }

    /**
     * Colours the status bar and ties the clear button to whether the name field has text. Because
     * of that tie, the button also hides when setText("") empties the field.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        etGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the programmatic setText calls from
                // showGroupInfo and from the clear button.
                if (!TextUtils.isEmpty(s)) {
                    ivEditClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditClear.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only reads the id and registers the receiver. The group data is loaded in onResume instead,
     * so it is reloaded every time the screen comes back from a child screen.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without the extra, mGroupId stays null. requestGroupCommunityStatus then returns early,
        // and the child-screen intents carry a null id.
        if (getIntent()!=null){
            mGroupId = getIntent().getStringExtra("groupId");
        }
        register();
    }

    /**
     * Subscribes to the three app-local actions that receiver handles. This must stay paired with
     * the unregister in onDestroy, because LocalBroadcastManager keeps a reference to the receiver
     * until it is removed.
     */
    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp_refresh_group_master");//刷新页面数据
        filter.addAction("co.jaldalio.chatapp_removed_group");//被踢出群聊
        filter.addAction("co.jaldalio.chatapp_dissolve_group");//解散群聊
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * Reloads on every resume, so changes made on child screens such as the group type or admins
     * appear when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The local cache fills the name, icon, type and creator-only rows. The server call below
        // governs only the community row, and it may also end the screen.
        queryGroupInfo(mGroupId);
        requestGroupCommunityStatus();
    }

    /**
     * Fetches fresh group info from the server to set the community-apply row and to detect a
     * group that was dissolved elsewhere. Every callback posts through runOnUiThread and rechecks
     * isFinishing/isDestroyed, because the reply may arrive after the user has left.
     */
    private void requestGroupCommunityStatus() {
        // Hiding the row first means a row left over from an earlier resume never stays visible
        // while the request is in flight or after it fails.
        rlGroupUp.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mGroupId)) {
            return;
        }

        APIService.getGroupInfo(new Observer<GroupInfoModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On a network error the row simply stays hidden; no toast is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        rlGroupUp.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onNext(GroupInfoModel groupInfoModel) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        // Code 335 is handled as a dissolved group. Local data is cleared through
                        // MessageManager.dissloveGroup, the server's msg is toasted (or a default
                        // text when msg is empty), and the user is sent to MainActivity.
                        if (groupInfoModel != null && groupInfoModel.code == 335) {
                            MessageManager.dissloveGroup(mGroupId);
                            ToastUtil.showCenter(GroupManagerActivity.this,
                                    TextUtils.isEmpty(groupInfoModel.msg)
                                            ? getResources().getString(R.string.the_group_be_dissolve)
                                            : groupInfoModel.msg);
                            startActivity(new Intent(GroupManagerActivity.this, MainActivity.class));
                            finish();
                            return;
                        }

                        // Only a CODE_OK reply that carries data updates the row and the cached
                        // status. Every other reply, including a null model, falls through and
                        // hides the row.
                        if (groupInfoModel != null && groupInfoModel.code == BaseModel.CODE_OK && groupInfoModel.data != null) {
                            GroupInfoModel.DataBean data = groupInfoModel.data;
                            updateCommunityApplyView(data);
                            cacheCommunityStatus(data.communityStatus);
                            return;
                        }

                        rlGroupUp.setVisibility(View.GONE);
                    }
                });
            }
        }, mGroupId);
    }

    /**
     * Shows the community row only to the creator or an admin, then chooses its state from
     * communityStatus. For example, an admin with status 1 sees a disabled row with the pending
     * text, while the same admin with status 0, 2 or 3 sees no row.
     */
    private void updateCommunityApplyView(GroupInfoModel.DataBean data) {
        // The stored userId defaults to an empty string, and isGroupAdmin returns false for an
        // empty id.
        String currentUserId = SharedPrefsHelper.getValue("userId", "");
        boolean isOwner = currentUserId.equals(data.creater);
        boolean isAdmin = isGroupAdmin(currentUserId, data.admins);
        if (!isOwner && !isAdmin) {
            rlGroupUp.setVisibility(View.GONE);
            return;
        }

        switch (data.communityStatus) {
            case 0:
            case 3:
                rlGroupUp.setVisibility(View.GONE);
                break;
            case 1:
                rlGroupUp.setVisibility(View.VISIBLE);
                // Disabled so that a tap does not open CommunityApplyActivity while the status is
                // 1.
                rlGroupUp.setEnabled(false);
                tvGroupUp.setText(R.string.community_apply_pending);
                break;
            default:
                rlGroupUp.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Stores the server's community status in the in-memory GroupInfo, when one is loaded, and in
     * the database row. The row is written only when the value actually differs, so repeated
     * resumes with the same status cause no updates.
     */
    private void cacheCommunityStatus(int communityStatus) {
        if (mGroupInfo != null) {
            mGroupInfo.communityStatus = communityStatus;
        }

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                // greenDAO's unique() returns null when no row matches and throws if more than one
                // row matches the group id.
                GroupInfo cachedGroupInfo = groupInfoDao.queryBuilder()
                        .where(GroupInfoDao.Properties.GroupId.eq(mGroupId))
                        .unique();
                if (cachedGroupInfo != null && cachedGroupInfo.communityStatus != communityStatus) {
                    cachedGroupInfo.communityStatus = communityStatus;
                    groupInfoDao.update(cachedGroupInfo);
                }
            }
        });
    }

    /**
     * Reads the group's cached row off the UI thread. When zero rows or several rows match,
     * nothing is shown and mGroupInfo keeps its previous value.
     */
    private void queryGroupInfo(String groupId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                List<GroupInfo> groupInfoList = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                if (groupInfoList != null && groupInfoList.size() == 1) {
                    GroupInfo groupInfo = groupInfoList.get(0);
                    showGroupInfo(groupInfo);
                }
            }
        });
    }

    /**
     * Applies a cached row on the UI thread. It stores the row and derives isMaster from the
     * creator id, then toggles the creator-only rows. It also fills the name field, loads the
     * avatar at size 200 from the icon together with the group's name and id, and labels the group
     * public when openStatus is 1 and private for any other value.
     */
    private void showGroupInfo(GroupInfo groupInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                mGroupInfo = groupInfo;
                mGroumName = groupInfo.groupName;
                String userId = SharedPrefsHelper.getValue("userId", "");
                isMaster = userId.equals(groupInfo.creater);
                rlGroupManager.setVisibility(isMaster ? View.VISIBLE : View.GONE);
                viewGroupManger.setVisibility(isMaster ? View.VISIBLE : View.GONE);
                rl_group_dissolve.setVisibility(isMaster ? View.VISIBLE : View.GONE);
                etGroupName.setText(mGroumName);
                // Puts the cursor at the end so typing appends to the name; for an 8-character
                // name the selection index is 8.
                etGroupName.setSelection(mGroumName.length());
                GlideUtils.loadAvatar(ivGroupIcon, groupInfo.groupIcon, groupInfo.groupName, groupInfo.groupId, 200);
                tvGroupType.setText(groupInfo.openStatus == 1 ? getResources().getString(R.string.public_group) : getResources().getString(R.string.private_group));
            }
        });
    }


    /**
     * Handles the three actions added in register. Each branch posts its work through
     * runOnUiThread before touching views or finishing.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            // A master refresh just closes this screen.
            if ("co.jaldalio.chatapp_refresh_group_master".equals(intent.getAction())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });

            }

            // deleteGroupDao in this class sends this same action and then calls finish. When the
            // broadcast arrives here the activity is already finishing, so the check below returns
            // and there is no second toast or MainActivity launch.
            if ("co.jaldalio.chatapp_dissolve_group".equals(intent.getAction())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        ToastUtil.showCenter(GroupManagerActivity.this, getResources().getString(R.string.the_group_be_dissolve));

                        startActivity(new Intent(GroupManagerActivity.this, MainActivity.class));
                        finish();
                    }
                });

            }

            // A removed user sees a dialog that cannot be cancelled, so the only way out is its
            // confirm button, which returns to MainActivity.
            if ("co.jaldalio.chatapp_removed_group".equals(intent.getAction())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (areYouSureDialog == null) {
                            areYouSureDialog = new AlertDialog(GroupManagerActivity.this);
                        }
                        areYouSureDialog.setContent(getResources().getString(R.string.you_have_to_remove_group_chat));
                        areYouSureDialog.setCancelable(false);
                        areYouSureDialog.setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick() {
                                startActivity(new Intent(GroupManagerActivity.this, MainActivity.class));
                                finish();
                            }
                        });
                        areYouSureDialog.show();
                    }
                });
            }
        }
    };

    /**
     * One click handler for all the bound rows and buttons, dispatched by view id.
     */
    @OnClick({R.id.iv_back, R.id.tv_done, R.id.tv_edit_group_icon, R.id.iv_edite_clear, R.id.rl_group_type, R.id.rl_group_manager, R.id.rl_group_permissions, R.id.rl_group_removed_member, R.id.rl_group_dissolve, R.id.rl_group_up})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_done:
                // The input is trimmed before the comparison. " Team " becomes "Team", and if that
                // equals the current name the screen closes without a request.
                String newGroupName = etGroupName.getText().toString().trim();
                // An empty or whitespace-only name is never sent; the screen closes and the old
                // name is kept.
                if (TextUtils.isEmpty(newGroupName)) {//提交群名
                    finish();
                } else {

                    if (newGroupName.equals(mGroumName)) {
                        finish();
                        return;
                    }
                    // The loading dialog stays up until one of updateGroupName's callbacks
                    // dismisses it, and the keyboard is hidden before the request starts.
                    showLoading();
                    SoftInputUtils.hideSoftInput(this, etGroupName);
                    updateGroupName(newGroupName);
                }


                break;
            case R.id.tv_edit_group_icon:
                // The icon button does nothing until the cached row has loaded.
                if (mGroupInfo != null) {
                    // Asks for the camera, audio, image-read and storage permissions in one
                    // request. The picker opens only when the denied list is empty.
                    XXPermissions.with(this)
                            .permission(PermissionLists.getCameraPermission())
                            .permission(PermissionLists.getRecordAudioPermission())
                            .permission(PermissionLists.getReadMediaImagesPermission())
                            .permission(PermissionLists.getWriteExternalStoragePermission())
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onResult(List<IPermission> granted, List<IPermission> denied) {
                                    if (!denied.isEmpty()) {
                                        return;
                                    }
                                    // Opens a picker for one image with in-picker camera capture
                                    // through this app's fileProvider authority. The chosen image
                                    // arrives in onActivityResult.
                                    Matisse.from(GroupManagerActivity.this)
                                            .choose(MimeType.ofImage())
                                            .capture(true)
                                            .captureStrategy(new CaptureStrategy(false, getPackageName() + ".fileProvider", "avatar"))
                                            .countable(true)//selection count show
                                            .theme(R.style.CustomMatisseTheme)
                                            .maxSelectable(1)
                                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                            .thumbnailScale(0.85f)
                                            .imageEngine(new GlideEngine())
                                            .forResult(REQUEST_CODE_ALBUM);
                                }
                            });
                }
                break;
            case R.id.iv_edite_clear://清空输入框
                etGroupName.setText("");
                // The counter text is reset here directly; the TextWatcher hides the clear button
                // because the text is now empty.
                tvLength.setText("0/15");
                break;
            case R.id.rl_group_type://群聊类型
                // Each child screen receives only the group id and loads its own data.
                Intent intentGroupType = new Intent(this, GroupTypeActivity.class).putExtra("groupId", mGroupId);
                startActivity(intentGroupType);
                break;
            case R.id.rl_group_permissions://群聊权限
                Intent intentGroupPermission = new Intent(this, GroupPermissionActivity.class).putExtra("groupId", mGroupId);
                startActivity(intentGroupPermission);
                break;
            case R.id.rl_group_manager:
                Intent intentGroupAdmin = new Intent(this, GroupAdminActivity.class).putExtra("groupId", mGroupId);
                startActivity(intentGroupAdmin);
                break;
            case R.id.rl_group_removed_member:
                Intent intentGroupRemoved = new Intent(this, GroupRemovedActivity.class).putExtra("groupId", mGroupId);
                startActivity(intentGroupRemoved);
                break;
            case R.id.rl_group_dissolve: //解散群聊
                dissolveGroup();
                break;
            case R.id.rl_group_up:
                // Without a group id there is no application to open, so the click is ignored.
                if (TextUtils.isEmpty(mGroupId)) {
                    break;
                }
                Intent intentCommunityApply = new Intent(this, CommunityApplyActivity.class)
                        .putExtra("groupId", mGroupId);
                startActivity(intentCommunityApply);
                break;
        }
    }

    /**
     * Parses a JSON array of GroupMember and reports whether any entry has the given userId. An
     * empty id or empty JSON, a null parse result and malformed JSON all return false; a parse
     * error is logged and not rethrown.
     */
    private boolean isGroupAdmin(String userId, String adminsJson) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(adminsJson)) {
            return false;
        }

        try {
            Gson gson = new Gson();
            List<GroupMember> adminList = gson.fromJson(adminsJson, new TypeToken<List<GroupMember>>() {
            }.getType());
            if (adminList == null) {
                return false;
            }
            for (GroupMember admin : adminList) {
                if (admin != null && userId.equals(admin.userId)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("GroupManagerActivity", "Unable to parse group admins", e);
        }

        return false;
    }

    /**
     * Same membership test over a list that is already parsed. Null entries are skipped, and a
     * null list returns false.
     */
    private boolean isGroupAdmin(String userId, List<GroupInfoModel.DataBean.MembersBean> admins) {
        if (TextUtils.isEmpty(userId) || admins == null) {
            return false;
        }

        for (GroupInfoModel.DataBean.MembersBean admin : admins) {
            if (admin != null && userId.equals(admin.userId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Asks the user to confirm first. Only the ensure button dismisses the dialog, shows loading
     * and starts the server request.
     */
    private void dissolveGroup() {
        if (customDialog == null)
            customDialog = new CustomDialog(this);

        customDialog.setDetial(getResources().getString(R.string.dissolve_group_tip))
                .setCancleOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                }, getResources().getString(R.string.cancel))
                .setEnsureOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        showLoading();
                        dissolve();
                    }
                }, getResources().getString(R.string.tv_ensure));

        customDialog.show();
    }

    /**
     * Asks the server to dissolve the group. After a successful reply the local rows are removed
     * by deleteGroupDao. Otherwise the server's msg, or a network-error text for a null reply, is
     * toasted and the screen stays open.
     */
    private void dissolve() {
        APIService.dissolveGroup(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                ToastUtil.showCenter(GroupManagerActivity.this, getResources().getString(R.string.request_time_out));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Loading is dismissed here and shown again on success, so that it covers the
                // database cleanup that follows.
                dismissLoading();
                if (baseModel != null) {
                    if (baseModel.isCode()) {
                        showLoading();
                        deleteGroupDao();
                    } else {
                        ToastUtil.showCenter(GroupManagerActivity.this, baseModel.msg);
                    }
                } else {
                    ToastUtil.showCenter(GroupManagerActivity.this, getResources().getString(R.string.net_error));
                }
            }
        }, mGroupId);
    }

    //删除本地数据库数据
    private void deleteGroupDao() {
        // On a pool thread, deletes every message whose conId is this group, then the group row
        // and the conversation row. Each of those two rows is deleted only when exactly one row
        // matches.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                List<MessageBean> messageBeanList = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(mGroupId)).list();
                if (messageBeanList != null && messageBeanList.size() > 0) {
                    // deleteInTx removes the whole message list in one transaction instead of one
                    // delete per row.
                    messageBeanDao.deleteInTx(messageBeanList);
                }

                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                List<GroupInfo> list = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(mGroupId)).list();
                if (list != null && list.size() == 1) {
                    groupInfoDao.delete(list.get(0));
                }

                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                List<ConversationBean> listC = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(mGroupId)).list();
                if (listC != null && listC.size() == 1) {
                    conversationBeanDao.delete(listC.get(0));
                }

                //本地数据库被更新刷新mainAct
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // The broadcast carries the group id as "conId" and is sent through the
                        // application context's LocalBroadcastManager. finish() runs only after
                        // the broadcast is sent.
                        Intent intent = new Intent("co.jaldalio.chatapp_dissolve_group");
                        intent.putExtra("conId", mGroupId);
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Sends the new name to the server. After a CODE_OK reply it writes the name into the cached
     * row, regenerates the avatar when the group has no icon, then toasts success and closes. A
     * failed or non-OK reply only toasts, and the screen stays open so the user can try again.
     */
    private void updateGroupName(String groupName) {
        APIService.setGroupInfoGroupName(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                ToastUtil.showCenter(GroupManagerActivity.this, getResources().getString(R.string.request_time_out));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            GroupInfoDao gDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The row is updated only when exactly one row matches the
                                    // group id; otherwise the local name is left unchanged.
                                    List<GroupInfo> list = gDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(mGroupId)).list();
                                    if (list != null && list.size() == 1) {
                                        GroupInfo upGroupInfo = list.get(0);
                                        upGroupInfo.groupName = groupName;
                                        gDao.update(upGroupInfo);

                                        // Only groups without an uploaded icon get a new generated
                                        // avatar, because generateNewAvatar takes the new group
                                        // name as input.
                                        if (TextUtils.isEmpty(upGroupInfo.groupIcon)) {
                                            AvatarGenerator.generateNewAvatar(groupName, upGroupInfo.groupId, 200);
                                        }
                                    }
                                    // Runs even when no single row matched, so the user sees
                                    // success once the server has accepted the name.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isFinishing() || isDestroyed()) {
                                                return;
                                            }
                                            dismissLoading();
                                            ToastUtil.showCenter(GroupManagerActivity.this, getResources().getString(R.string.setting_success));
                                            finish();
                                        }
                                    });
                                }
                            });

                        }
                    });
                } else {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    dismissLoading();
                    ToastUtil.showCenter(GroupManagerActivity.this, getResources().getString(R.string.setting_fail));
                }
            }
        }, mGroupId, groupName);
    }

    /**
     * Handles the picker result. Each selected image is resolved to a file, compressed by Luban
     * into the avatar directory and then uploaded; ignoreBy(300) leaves images under 300 KB
     * uncompressed. Results that are not RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // A RESULT_OK with no data is treated as a file that could not be opened.
            if (data == null) {
                ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
                return;
            }

            for (Uri uri : Matisse.obtainResult(data)) {
                File file = UriUtils.uri2File(uri);
                // An entry that cannot be resolved to an existing file is skipped with a toast,
                // and the loop goes on with the next one.
                if (file == null || !file.exists()) {
                    ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
                    continue;
                }
                Log.e("mimeType: ", UriUtils.getMimeType(file));
                // Loading is shown per file and is dismissed by the first error or success
                // callback of the upload chain.
                showLoading();
                Luban.with(this).load(file.getAbsoluteFile())
                        .ignoreBy(300)
                        .setTargetDir(getPath())
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File fileCompress) {
                                Log.e("upload", "压缩成功 ---" + fileCompress.getAbsolutePath());
                                uploadImage(fileCompress.getAbsolutePath());
                            }

                            @Override
                            public void onError(Throwable e) {
                                // If compression fails, the original file is uploaded instead.
                                uploadImage(file.getAbsolutePath());
                            }
                        }).launch();
            }
        }
    }

    /**
     * Fetches AWS credentials from the server, then uploads the file under the group-icon upload
     * type. The returned key, not the URL, is what gets saved. A failure at any step dismisses
     * loading and toasts, and the screen stays open.
     */
    private void uploadImage(String path) {
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                ToastUtil.showCenter(GroupManagerActivity.this, getResources().getString(R.string.request_time_out));
            }

            @Override
            public void onNext(AWSAuthBean awsAuthBean) {
                if (awsAuthBean != null && awsAuthBean.code == BaseModel.CODE_OK) {
                    // A CODE_OK reply without credential data cannot start an upload, so it is
                    // reported as a network error.
                    if (awsAuthBean.data == null) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        ToastUtil.showCenter(GroupManagerActivity.this, getResources().getString(R.string.net_error));
                        return;
                    }

                    AwsNetManager.getInstance(MyApplication.getInstance(), awsAuthBean.data).uploadFile(path, AwsNetManager.GROUP_ICON_UPLOAD, null, new AwsNetManager.OnProgressListener() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onSuccess(String key, String url) {
                            // An empty key means there is nothing to save on the server, so the
                            // flow stops here.
                            if (TextUtils.isEmpty(key)) {
                                return;
                            }
                            uploadGroupIconSucess(key);
                        }

                        @Override
                        public void onFailed() {
                            // Posted to the UI thread before the dialog and toast are touched.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    dismissLoading();
                                    ToastUtil.showCenter(GroupManagerActivity.this, getResources().getString(R.string.setting_fail));
                                }
                            });
                        }
                    });
                } else {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    dismissLoading();
                    ToastUtil.showCenter(GroupManagerActivity.this, getResources().getString(R.string.net_error));
                }
            }
        });
    }

    /**
     * Saves the uploaded key as the group icon on the server and copies it into the cached row. It
     * then shows the new image by turning the key into a URL with OssNetManager.getOssUrl. Unlike
     * a rename, the screen stays open after success.
     */
    private void uploadGroupIconSucess(String key) {
        APIService.setGroupInfoGroupIcon(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                ToastUtil.showCenter(GroupManagerActivity.this, getResources().getString(R.string.request_time_out));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                            List<GroupInfo> list = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(mGroupId)).list();
                            if (list != null && list.size() == 1) {
                                GroupInfo upGroupInfo = list.get(0);
                                // The row stores the storage key rather than a full URL;
                                // showGroupInfo passes this value straight to
                                // GlideUtils.loadAvatar.
                                upGroupInfo.groupIcon = key;
                                groupInfoDao.update(upGroupInfo);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    dismissLoading();
                                    // Loads the new icon through Glide at once, without waiting
                                    // for the next resume to reread the row.
                                    Glide.with(ivGroupIcon.getContext())
                                            .load(OssNetManager.getOssUrl(key))
                                            .into(ivGroupIcon);
                                    ToastUtil.showCenter(GroupManagerActivity.this, getResources().getString(R.string.setting_success));
                                }
                            });
                        }
                    });

                } else {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    dismissLoading();
                    ToastUtil.showCenter(GroupManagerActivity.this, getResources().getString(R.string.net_error));
                }

            }
        }, mGroupId, key);
    }

    /**
     * Builds the Luban output directory under the app's picture base path and creates it if it
     * does not exist. An exception is only printed, and the path is returned either way.
     */
    private String getPath() {
        String path = Constact.getPictureBasePath() + "/avatar/";
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Dismisses any loading dialog left by an unfinished request and unregisters the receiver
     * added in register.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

}
