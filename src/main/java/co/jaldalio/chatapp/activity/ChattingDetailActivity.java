/*
 * Runs the settings screen for a one-to-one conversation identified by the "conId" extra. It shows
 * the friend's name, avatar and the do-not-disturb and pin-to-top switches, and each tap opens a
 * related screen or calls the presenter. The presenter reports back through IChattingDetailView
 * callbacks: friend info, a cleared history or a newly created group. A local broadcast receiver,
 * registered in initView and unregistered in onDestroy, closes the screen when another screen
 * signals success or when a matching conversation id arrives. Inviting friends goes through
 * InviteFriendJoinGroupActivity and returns in onActivityResult, which builds the member list for
 * a new group.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingDetailView;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.GroupModel;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.presenter.ChattingDetailPresenter;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.BottomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the presenter's view (IChattingDetailView) and the listener for both switches, so
 * presenter results and user toggles all end in this one class.
 */
public class ChattingDetailActivity extends BaseActivity<IChattingDetailView, ChattingDetailPresenter> implements IChattingDetailView, CompoundButton.OnCheckedChangeListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_chat_top)
    RelativeLayout llChatTop;
    @BindView(R.id.iv_user_icon)
    CircleImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.rl_friend_info)
    RelativeLayout rlFriendInfo;
    @BindView(R.id.iv_invite)
    ImageView ivInvite;
    @BindView(R.id.tv_invite)
    TextView tvInvite;
    @BindView(R.id.rl_invite)
    RelativeLayout rlInvite;
    @BindView(R.id.rl_find_chat_content)
    RelativeLayout rlFindChatContent;
    @BindView(R.id.sw_allow_no_interruption)
    SwitchCompat swAllowNoInterruption;
    @BindView(R.id.sw_allow_top_chat)
    SwitchCompat swAllowTopChat;
    @BindView(R.id.rl_empty_chat_content)
    RelativeLayout rlEmptyChatContent;
    @BindView(R.id.rl_complaint)
    RelativeLayout rlComplaint;
    @BindView(R.id.rl_setting_chat_background_images)
    RelativeLayout rlSettingChatBackgroundImages;

    // Switch changes are ignored until the friend info has set the initial states
    private boolean isFirst = true;
    /**
     * The conversation id, which on this screen is also used as the friend's id for the info
     * lookup, the report screen and the fallback group member.
     */
    private String mConId;
    private MyBroadcastReceiver broadcastReceiver;
    /**
     * Stays null until showFriendsInfo runs, and an invite tap is ignored while it is null.
     */
    private FriendsInfo mFriendsInfo;
    /**
     * Request code that onActivityResult matches to recognise the invite picker's result.
     */
    private static final int INVITE_FRIENDS_TO_CREATE_GROUP_CHAT = 300;

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.colorPrimaryDark);
        mConId = getIntent().getStringExtra("conId");
        swAllowNoInterruption.setOnCheckedChangeListener(this);
        swAllowTopChat.setOnCheckedChangeListener(this);
        // The receiver registered here is unregistered in onDestroy, so the two must stay paired.
        registBroadcastReceiver();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The result arrives later through showFriendsInfo rather than as a return value.
        mPresenter.queryFriendsInfo(mConId);
    }

    @Override
    protected ChattingDetailPresenter createPresenter() {
        return new ChattingDetailPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_chattingdetail;
    }


    /**
     * Passes the current friend as an existing member and the conversation id as "masterId", so
     * the picker starts from a list that already holds this friend.
     */
    private void startInviteFriends() {
        List<GroupMember> groupMembers = new ArrayList<>();
        GroupMember groupMember = new GroupMember(mFriendsInfo.userId, mFriendsInfo.nickName, mFriendsInfo.icon);
        groupMembers.add(groupMember);
        Intent intent = new Intent(this, InviteFriendJoinGroupActivity.class);
        intent.putExtra("masterId", mConId);
        intent.putExtra("groupMembers", (Serializable) groupMembers);
        startActivityForResult(intent, INVITE_FRIENDS_TO_CREATE_GROUP_CHAT);
    }

    private void startQueryChatMessage() {
        Intent intent = new Intent(this, QueryChatMessageActivity.class);
        intent.putExtra("conId", mConId);
        intent.putExtra("isGroup", false);
        startActivity(intent);
    }


    /**
     * Built lazily on the first clear-history tap and reused on later taps.
     */
    private BottomDialog bottomDialog;

    @OnClick({R.id.iv_back, R.id.rl_friend_info, R.id.rl_invite, R.id.rl_find_chat_content, R.id.rl_empty_chat_content, R.id.rl_complaint, R.id.rl_setting_chat_background_images})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_friend_info:
                startActivity(new Intent(this, FriendsInformationActivity.class).putExtra("friendId", mConId));
                break;
            case R.id.rl_invite:
                if (mFriendsInfo != null) {
                    startInviteFriends();
                }
                break;
            case R.id.rl_find_chat_content:
                startQueryChatMessage();
                break;
            case R.id.rl_empty_chat_content:
                if (bottomDialog == null) {
                    bottomDialog = new BottomDialog(this);
                    List<BottomDialogBean> dataset = new ArrayList<>();
                    dataset.add(new BottomDialogBean(getString(R.string.clear_chat_message_content), ContextCompat.getColor(this, R.color.bottom_dialog_content_tv_color)));
                    bottomDialog.setDialogData(dataset);
                    bottomDialog.setDialogFooter(new BottomDialogBean(getString(R.string.cancel), ContextCompat.getColor(this, R.color.red_alert_color)));
                    bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, String content) {
                            // The position is ignored because the dataset holds a single entry,
                            // the clear action.
                            mPresenter.clearChatMessageContent(mConId);
                        }
                    });
                }
                bottomDialog.show();
                break;
            case R.id.rl_complaint:
                // Type 0 together with the conversation id tells the report screen which person to
                // report.
                startActivity(new Intent(this, PersonReportActivity.class).putExtra("type", 0).putExtra("complaint_id", mConId));
                break;
            case R.id.rl_setting_chat_background_images:
                startActivity(new Intent(this, ChatBackgroundSettingActivity.class).putExtra("conId", mConId));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Drops the callbacks that setChecked fires while the loaded state is applied, so only
        // real user toggles reach the presenter.
        if (!isFirst) {
            switch (buttonView.getId()) {
                case R.id.sw_allow_no_interruption:
                    // The switch means "no interruption", so a checked switch asks the presenter
                    // to stop receiving messages for this conversation.
                    mPresenter.checkedReceiveMsg(mConId, isChecked);
                    break;
                case R.id.sw_allow_top_chat:
                    mPresenter.checkedTopChat(mConId, isChecked);
                    break;
            }

        }
    }

    @Override
    public void showFriendsInfo(final FriendsInfo friendsInfo) {
        // Posts to the UI thread, so the field write and all view updates happen there no matter
        // which thread the presenter calls from.
        ChattingDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFriendsInfo = friendsInfo;
                // The special nickname wins when set; if specialNickName is empty and nickName is
                // "Ann", the label shows "Ann".
                ChattingDetailActivity.this.tvUserName.setText(TextUtils.isEmpty(friendsInfo.specialNickName) ? friendsInfo.nickName : friendsInfo.specialNickName);
                GlideUtils.loadAvatar(ChattingDetailActivity.this.ivUserIcon, friendsInfo.icon, friendsInfo);
                // Inverted on purpose: isReceiveMsg true gives an unchecked do-not-disturb switch,
                // and false gives a checked one.
                swAllowNoInterruption.setChecked(!friendsInfo.isReceiveMsg);
                swAllowTopChat.setChecked(friendsInfo.isTop==1);
                // setChecked above fires onCheckedChanged at once when the state changes, so the
                // flag must be cleared only after both calls or the loaded values would be sent
                // back to the presenter.
                isFirst = false;
            }
        });
    }

    @Override
    public void clearSuccess() {
        // Carries the conversation id so that each receiver can tell which chat's messages to
        // clear.
        Intent intent = new Intent("co.jaldalio.chatapp_broadcast_clear_message_content");
        intent.putExtra("conId", mConId);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);

    }

    @Override
    public void createGroupSucess(GroupModel group) {
        // This activity's own receiver also listens for that action, so it finishes along with the
        // other listeners while the new group chat opens.
        sendFinishReceive();
        GroupModel.DataBean data = group.data;
        Intent intent = new Intent(this, ChattingMessageActivity.class);
        intent.putExtra("conId", data.groupId);
        startActivity(intent);
    }

    private void sendFinishReceive() {
        Intent intent = new Intent("co.jaldalio.chatapp.action.tochat");
        intent.putExtra("success", true);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    private void registBroadcastReceiver() {
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp.action.tochat");
        filter.addAction("co.jaldalio.chatapp.removelabel.blacklist");
        filter.addAction("co.jaldalio.chatapp.friend.delete");//被删除好友
        filter.addAction("co.jaldalio.chatapp_broadcast_message_local_send_time");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }


    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // For any of the four registered actions, a true "success" extra closes the screen.
            boolean receiver = intent.getBooleanExtra("success", false);
            if (receiver) {
                finish();
            }
            if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_message_local_send_time")) {
                String todoId = intent.getStringExtra("conId");
                // Closes only for this conversation; an empty id or another chat's id is ignored.
                if (!TextUtils.isEmpty(todoId) && todoId.equals(mConId)){
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns nothing, and so nothing happens.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case INVITE_FRIENDS_TO_CREATE_GROUP_CHAT://邀请好友参与普通单聊群聊
                    List<FriendListBean.DataBean.FriendsListBean> selectPersonBeans = (List<FriendListBean.DataBean.FriendsListBean>) data.getSerializableExtra("selectPersonBeans");
                    // A null or empty selection shows the minimum-size toast instead of creating a
                    // group.
                    if (selectPersonBeans != null && selectPersonBeans.size() > 0) {
                        List<String> userIds = new ArrayList<>();
                        // The friend goes first, then each selection: friend A with picks B and C
                        // gives [A, B, C], three ids sent to createGroup.
                        userIds.add(mFriendsInfo != null ? mFriendsInfo.userId : mConId);
                        for (FriendListBean.DataBean.FriendsListBean friendBean : selectPersonBeans) {
                            userIds.add(friendBean.userId);
                        }
                        if (userIds.size() > 1)
                            mPresenter.createGroup(userIds);
                        else{
                            ToastUtil.showCenter(MyApplication.getInstance().getApplicationContext(),getString(R.string.group_chat_at_least_three_people));
                        }
                    } else {
                        ToastUtil.showCenter(MyApplication.getInstance().getApplicationContext(),getString(R.string.group_chat_at_least_three_people));
                    }
                    break;
            }

        }
    }
}
