/*
 * Group chat settings screen: it shows a group's avatar, name, member count, announcement and its
 * mute and pin switches, and lets the group's creator change the icon, name and announcement. Each
 * onResume asks the presenter for the group by mConId, and the data comes in through
 * showGroupInfo, which fills the views, works out isMaster and sets both switches. The click
 * handlers then read mGroupInfo and isMaster, so checks that need them do nothing until that first
 * pass has run. Clearing and quitting go through the presenter, and their success callbacks send
 * local broadcasts. A receiver registered in initView and removed in onDestroy closes the screen
 * on some of those broadcasts.
 */
package co.jaldalio.chatapp.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingDetailGroup;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.ChattingDetailGroupPresenter;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.matisse.GifSizeFilter;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.BottomDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and as the one checked-change listener for both switches, telling
 * them apart by view id.
 */
public class ChattingDetailGroupActivity extends BaseActivity<IChattingDetailGroup, ChattingDetailGroupPresenter> implements IChattingDetailGroup, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_qr)
    ImageView ivQr;
    @BindView(R.id.ll_chat_top)
    RelativeLayout llChatTop;
    @BindView(R.id.tv_group_member)
    TextView tvGroupMember;
    @BindView(R.id.rl_group_member)
    RelativeLayout rlGroupMember;
    @BindView(R.id.iv_icon_group)
    CircleImageView ivIconGroup;
    @BindView(R.id.iv_camare_icon)
    ImageView ivCamareIcon;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.rl_group_name)
    RelativeLayout rlGroupName;
    @BindView(R.id.iv_group_management)
    ImageView ivGroupManagement;
    @BindView(R.id.rl_group_management)
    RelativeLayout rlGroupManagement;
    @BindView(R.id.rl_group_announcement)
    RelativeLayout rlGroupAnnouncement;
    @BindView(R.id.tv_group_announcement)
    TextView tvGroupAnnouncement;
    @BindView(R.id.iv_group_name_more)
    ImageView ivGroupNameMore;
    @BindView(R.id.iv_group_announcement)
    ImageView ivGroupAnnouncement;
    @BindView(R.id.sw_allow_no_interruption)
    SwitchCompat swAllowNoInterruption;
    @BindView(R.id.sw_allow_top_chat)
    SwitchCompat swAllowTopChat;
    @BindView(R.id.rl_setting_chat_background_images)
    RelativeLayout rlSettingChatBackgroundImages;
    @BindView(R.id.rl_find_chat_content)
    RelativeLayout rlFindChatContent;
    @BindView(R.id.rl_empty_chat_content)
    RelativeLayout rlEmptyChatContent;
    @BindView(R.id.rl_complaint)
    RelativeLayout rlComplaint;
    @BindView(R.id.tv_delete_and_quit)
    TextView tvDeleteAndQuit;
    @BindView(R.id.rl_delete_and_quit)
    RelativeLayout rlDeleteAndQuit;
    @BindView(R.id.rl_edite_group_icon)
    RelativeLayout rlEditeGroupIcon;
    /**
     * Conversation id from the "conId" extra; it is also passed on as "groupId", so the
     * conversation id and the group id are the same value here.
     */
    private String mConId;
    /**
     * Set to true while showGroupInfo sets the switches from code, and set back to false at the
     * end of each showGroupInfo pass.
     */
    private boolean isFirst;
    /**
     * Replaced by a new dialog on each clear or quit click, so it only ever holds the last one
     * shown.
     */
    private BottomDialog bottomDialog;
    /**
     * Null until the first showGroupInfo call; the QR, big-icon and announcement clicks check for
     * that.
     */
    private GroupInfo mGroupInfo;
    private String userId;
    /**
     * False until showGroupInfo compares userId with the creator, so creator-only actions stay off
     * until group data has arrived.
     */
    private boolean isMaster;
    /**
     * Request code for the image picker, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_ALBUM = 0X29;
    private MyBroadcastReceiver broadcastReceiver;

    @Override
    protected int getLayout() {
        return R.layout.activity_chattingdetailgroup;
    }

    @Override
    protected ChattingDetailGroupPresenter createPresenter() {
        return new ChattingDetailGroupPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.colorPrimaryDark);
        // If the extra is absent this is null, and that null goes into every presenter call and
        // every Intent below.
        mConId = getIntent().getStringExtra("conId");
        swAllowNoInterruption.setOnCheckedChangeListener(this);
        swAllowTopChat.setOnCheckedChangeListener(this);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registBroadcastReceiver();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read once; showGroupInfo compares it with the group's creator to decide isMaster.
        userId = SharedPrefsHelper
                .getValue("userId", "");
    }

    /**
     * Opens the message search for this conversation, with isGroup set so that screen treats the
     * id as a group.
     */
    private void startQueryChatMessage() {
        Intent intent = new Intent(this, QueryChatMessageActivity.class);
        intent.putExtra("conId", mConId);
        intent.putExtra("isGroup", true);
        startActivity(intent);
    }

    @OnClick({R.id.iv_back, R.id.iv_qr, R.id.rl_edite_group_icon, R.id.rl_group_member, R.id.rl_group_name,
            R.id.rl_group_announcement, R.id.rl_empty_chat_content, R.id.rl_complaint, R.id.rl_delete_and_quit,
            R.id.rl_group_management, R.id.rl_find_chat_content, R.id.rl_setting_chat_background_images,
            R.id.iv_camare_icon, R.id.iv_icon_group})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_qr:
                // Needs the group id, icon and name, which exist only after showGroupInfo has run.
                if (mGroupInfo != null) {
                    Intent intent = new Intent(this, MyCodeActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("groupId", mGroupInfo.groupId);
                    intent.putExtra("icon", mGroupInfo.groupIcon);
                    intent.putExtra("name", mGroupInfo.groupName);
                    intent.putExtra("isMaster", isMaster);
                    startActivity(intent);
                }
                break;
            case R.id.rl_group_member:
                // Uses mConId rather than mGroupInfo, so this works even before the group loads,
                // though isMaster is then still false.
                Intent intent = new Intent(this, GroupMemberActivity.class);
                intent.putExtra("groupId", mConId);
                intent.putExtra("isMaster", isMaster);
                startActivity(intent);
                break;
            case R.id.iv_icon_group:
                if (mGroupInfo != null) {
                    Intent iconIntent = new Intent(this, BigPictureActivity.class);
                    iconIntent.putExtra("icon_url", mGroupInfo.groupIcon);
                    // The transition name is set on the view at click time and sent in the extra
                    // too, so both screens use the same name for the shared-element animation.
                    ivIconGroup.setTransitionName("transitionImage");
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this,
                            ivIconGroup, "transitionImage");
                    iconIntent.putExtra("transitionName", "transitionImage");
                    startActivity(iconIntent, options.toBundle());
                }
                break;
            case R.id.iv_camare_icon:
                // Only the creator can pick a new icon; the picker allows a single image and its
                // result returns through onActivityResult.
                if (isMaster) {
                    Matisse.from(this)
                            .choose(MimeType.ofImage())
                            .countable(true)
                            .theme(R.style.CustomMatisseTheme)
                            .maxSelectable(1)
                            .addFilter(new GifSizeFilter(320, 320, 12 * 1024 * 1024))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(.85f)
                            .imageEngine(new GlideEngine())
                            .forResult(REQUEST_CODE_ALBUM);
                }
                break;
            case R.id.rl_group_name:
                // Creator only; the edit screen gets the name as currently shown, not the value in
                // mGroupInfo.
                if (isMaster) {
                    Intent nameIntent = new Intent(this, EditeGroupNameActivity.class);
                    nameIntent.putExtra("conId", mConId);
                    nameIntent.putExtra("groupName", tvGroupName.getText().toString());
                    startActivity(nameIntent);
                }
                break;
            case R.id.rl_group_announcement:
                // With an announcement, everyone opens the viewer; without one, only the creator
                // opens the editor, and for anyone else the click does nothing.
                if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.announcement)) {
                    Intent announcementIntent = new Intent(this, ShowAccountActivity.class);
                    announcementIntent.putExtra("groupId", mConId);
                    announcementIntent.putExtra("isMaster", isMaster);
                    startActivity(announcementIntent);
                } else {
                    if (isMaster) {
                        Intent announcementIntent = new Intent(this, WriteGroupAccountActivity.class);
                        announcementIntent.putExtra("groupId", mConId);
                        startActivity(announcementIntent);
                    }
                }
                break;
            case R.id.rl_setting_chat_background_images:
                startActivity(new Intent(this, ChatBackgroundSettingActivity.class)
                        .putExtra("conId", mConId));
                break;
            case R.id.rl_complaint:
                startActivity(new Intent(this, PersonReportActivity.class)
                        .putExtra("type", 1)
                        .putExtra("complaint_id", mConId));
                break;
            case R.id.rl_find_chat_content:
                startQueryChatMessage();
                break;
            case R.id.rl_empty_chat_content:
                // The dialog has one item, and onItemClick ignores position, so tapping that item
                // starts the clear. The loading view it shows is dismissed in
                // clearChatMessageSuccess.
                bottomDialog = new BottomDialog(this);
                List<BottomDialogBean> beanList = new ArrayList<>();
                beanList.add(new BottomDialogBean(getString(R.string.clear_chat_message_content)));
                bottomDialog.setDialogData(beanList);
                bottomDialog.setDialogFooter(new BottomDialogBean(getString(R.string.cancel), ContextCompat.getColor(this, R.color.red_alert_color)));
                bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String text) {
                        showLoading();
                        mPresenter.clearChatMessageContent(mConId);
                    }
                });
                bottomDialog.show();
                break;
            case R.id.rl_delete_and_quit:
                // A header tip plus one confirm item; confirming calls the presenter directly,
                // without a loading view, and success arrives through deleteAndQuitSucess.
                bottomDialog = new BottomDialog(this);
                bottomDialog.setDialogHeader(new BottomDialogBean(getString(R.string.delete_quit_tips),
                        ContextCompat.getColor(this, R.color.bottom_tab_nomal_text_color)));
                List<BottomDialogBean> beans = new ArrayList<>();
                beans.add(new BottomDialogBean(getString(R.string.tv_ensure), ContextCompat.getColor(this, R.color.bottom_dialog_content_tv_color)));
                bottomDialog.setDialogData(beans);
                bottomDialog.setDialogFooter(new BottomDialogBean(getString(R.string.cancel),
                        ContextCompat.getColor(this, R.color.red_alert_color)));
                bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String text) {
                        mPresenter.deleteAndQuitGroup(mConId);
                    }
                });
                bottomDialog.show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Skips the change while showGroupInfo is setting the switches from code, so loading the
        // group's state does not send that same state back through the presenter.
        if (!isFirst) {
            switch (buttonView.getId()) {
                case R.id.sw_allow_no_interruption:
                    // A checked mute switch matches receiveMsg 0 in showGroupInfo.
                    mPresenter.checkedReceiveMsg(mConId, isChecked);
                    break;
                case R.id.sw_allow_top_chat:
                    mPresenter.checkedTopChat(mConId, isChecked);
                    break;
            }
        }
    }

    @Override
    public void showGroupInfo(GroupInfo groupInfo) {
        // Stored before the UI work is posted, because the posted block reads mGroupInfo for the
        // creator check.
        mGroupInfo = groupInfo;
        // Posted with runOnUiThread, so this callback can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // userId.equals keeps a null creator from throwing here; a null creator simply
                // gives false.
                isMaster = userId.equals(mGroupInfo.creater);
                if (isMaster) {
                    ivGroupNameMore.setVisibility(View.VISIBLE);
                    rlGroupManagement.setVisibility(View.VISIBLE);
                    ivCamareIcon.setVisibility(View.VISIBLE);
                } else {
                    ivGroupNameMore.setVisibility(View.GONE);
                    rlGroupManagement.setVisibility(View.GONE);
                    ivCamareIcon.setVisibility(View.GONE);
                }
                GlideUtils.loadAvatar(ivIconGroup, groupInfo.groupId, groupInfo.groupName, groupInfo.groupId, 200);
                // The members field is a JSON array that is parsed only to count it; for example,
                // three entries give the member label followed by " (3)".
                List<GroupMember> memberList = new Gson().fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                }.getType());
                tvGroupMember.setText(getResources().getString(R.string.group_member) + " (" + memberList.size() + ")");
                tvGroupName.setText(groupInfo.groupName);
                // Multi-line names read better left-aligned
                tvGroupName.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tvGroupName.getLineCount() > 1) {
                            tvGroupName.setGravity(Gravity.LEFT);
                        } else {
                            tvGroupName.setGravity(Gravity.RIGHT);
                        }
                    }
                });
                // An empty announcement shows the prompt string in its place.
                tvGroupAnnouncement.setText(TextUtils.isEmpty(groupInfo.announcement) ? getResources().getString(R.string.new_setting) : groupInfo.announcement);
                // Must wrap both setChecked calls: setting a switch fires onCheckedChanged at
                // once, and the flag tells it to ignore those calls.
                isFirst = true;
                // receiveMsg 0 turns mute on and isTop 1 turns pin on; for example, receiveMsg 1
                // with isTop 0 leaves both off.
                swAllowNoInterruption.setChecked(groupInfo.receiveMsg == 0 ? true : false);
                swAllowTopChat.setChecked(groupInfo.isTop == 1 ? true : false);
                isFirst = false;
            }
        });
    }

    @Override
    public void clearChatMessageSuccess() {
        // Tells other screens which conversation was cleared, then ends the loading view started
        // by the clear click.
        Intent intent = new Intent("co.jaldalio.chatapp_broadcast_clear_message_content");
        intent.putExtra("conId", mConId);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        dismissLoading();
    }

    @Override
    public void deleteAndQuitSucess() {
        // This screen's own receiver also listens for this action and would finish it as well.
        Intent intent = new Intent("co.jaldalio.chatapp_broadcast_delete_quit_group");
        intent.putExtra("conId", mConId);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        finish();
    }

    @Override
    public void uploadImageSucess(String key) {
        // Shows the uploaded icon from the OSS URL built from the returned key, with the default
        // icon while it loads.
        Glide.with(this)
                .load(OssNetManager.getOssUrl(key))
                .placeholder(R.drawable.icon_user_default_icon)
                .into(ivIconGroup);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries again on every resume, so edits made on the name, announcement or member screens
        // show up on return.
        mPresenter.queryGroupInfo(mConId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful album pick is handled; each chosen Uri must become an existing file
        // before its path goes to the presenter, otherwise a toast reports the failure.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ALBUM) {
                for (Uri uri : Matisse.obtainResult(data)) {
                    File file = UriUtils.uri2File(uri);
                    if (file != null && file.exists()) {
                        mPresenter.uploadImage(file.getAbsolutePath(), mConId);
                    } else {
                        ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
                    }
                }
            }
        }
    }

    private void registBroadcastReceiver() {
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Three actions, all handled in MyBroadcastReceiver below.
        intentFilter.addAction("co.jaldalio.chatapp.action.tochat");
        intentFilter.addAction("co.jaldalio.chatapp_broadcast_message_local_send_time");
        intentFilter.addAction("co.jaldalio.chatapp_broadcast_delete_quit_group");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onDestroy runs before initView has registered the receiver.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any listened-for broadcast whose "success" extra is true closes the screen, whatever
            // its action.
            if (intent.getBooleanExtra("success", false)) {
                finish();
            }
            // A send-time broadcast closes the screen only when it names this conversation;
            // broadcasts for other conversations are ignored.
            if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_message_local_send_time")) {
                String conId = intent.getStringExtra("conId");
                if (!TextUtils.isEmpty(conId) && conId.equals(mConId)) {
                    finish();
                }
            }
            // A quit-group broadcast closes the screen whichever conversation it names.
            if ("co.jaldalio.chatapp_broadcast_delete_quit_group".equals(intent.getAction())) {
                finish();
            }
        }
    }
}
