/*
 * Shows a group's announcement with the name, avatar and time of its most recent change, and lets
 * the group owner open an editor for it. The group id and owner flag come from the launching
 * intent in initData. Each onResume calls queryGroupInfo, which reads the group row and the newest
 * message tagged with the group id on a pool thread, then passes the results to showGrouInfo on
 * the UI thread. A local broadcast receiver is registered in initView and unregistered in
 * onDestroy. It reloads the screen when this group's announcement changes, and it closes the
 * screen when the announcement is cleared, the group is dissolved or the user is removed.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.AnnouncementChangeModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.SystemTypeBody;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ShowAccountActivity extends BaseNormalActivity {
    @BindView(R.id.iv_back)
    ImageView            ivBack;
    @BindView(R.id.tv_edite)
    TextView             tvEdite;
    @BindView(R.id.ll_chat_top)
    RelativeLayout       llChatTop;
    @BindView(R.id.iv_icon_master)
    CircleImageView      ivIconMaster;
    @BindView(R.id.tv_name_master)
    TextView             tvNameMaster;
    @BindView(R.id.tv_time_publish)
    TextView             tvTimePublish;
    @BindView(R.id.rl_group_master)
    RelativeLayout       rlGroupMaster;
    @BindView(R.id.line)
    View                 line;
    @BindView(R.id.tv_account)
    TextView             tvAccount;
    @BindView(R.id.iv_world_id_verify)
    ImageView            ivWorldVerify;
    @BindView(R.id.iv_friend_level)
    ImageView            ivFriendLevel;
    /**
     * Group id from the "groupId" intent extra; it is the key for both database queries and is
     * matched against the groupId of incoming announcement broadcasts.
     */
    private String       mGroupId;
    /**
     * Defaults to false when the extra is absent; its only use is deciding whether the edit button
     * is visible.
     */
    private boolean      isMaster;
    /**
     * Assigned on the UI thread each time queryGroupInfo finds exactly one matching group row.
     */
    private GroupInfo    mGroupInfo;


    @Override
    protected int getLayout() {
        return R.layout.activity_showaccount;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this,R.color.colorPrimaryDark);
        // Registering during view setup pairs with unregistering in onDestroy, so broadcasts are
        // received for the activity's whole lifetime, including while it is in the background.
        registerMyReceiver();
    }

    @Override
    protected void initData(Bundle bundle) {
        mGroupId = getIntent().getStringExtra("groupId");
        isMaster = getIntent().getBooleanExtra("isMaster", false);
    }


    /**
     * The edit button passes the same group id to WriteGroupAccountActivity; the edited
     * announcement shows up on return because onResume queries again.
     */
    @OnClick({R.id.iv_back, R.id.tv_edite})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edite:
                Intent indent = new Intent(this,WriteGroupAccountActivity.class);
                indent.putExtra("groupId",mGroupId);
                startActivity(indent);
                break;
        }
    }

    /**
     * Handles the four actions added in registerMyReceiver. For an announcement change only the
     * groupId extra decides anything; msgId and sendTime are read, but the reload takes all of its
     * data from the database.
     */
    BroadcastReceiver mRecive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_announcementchange_message")){
                String groupId = intent.getStringExtra("groupId");
                String realId = intent.getStringExtra("msgId");
                String sendTime = intent.getStringExtra("sendTime");

                // Calling equals on mGroupId means a broadcast whose groupId extra is null simply
                // does not match.
                if(mGroupId.equals(groupId)){
                    //分发事件
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            queryGroupInfo(mGroupId);

                        }
                    });

                }
            }else if(intent.getAction().equals("co.jaldalio.chatapp_broadcast_announcementclear_messagef")){
                finish();
            }

            //解散群组的广播
            if ("co.jaldalio.chatapp_dissolve_group".equals(intent.getAction())){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenter(ShowAccountActivity.this,getResources().getString(R.string.the_group_be_dissolve));
                        startActivity(new Intent(ShowAccountActivity.this,MainActivity.class));
                        finish();
                    }
                });

            }
            //踢出群组的广播
            if ("co.jaldalio.chatapp_removed_group".equals(intent.getAction())){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the dialog when the activity is already finishing or destroyed by
                        // the time the posted runnable runs.
                        if ((ShowAccountActivity.this.isFinishing()||ShowAccountActivity.this.isDestroyed())){
                            return;
                        }
                        AlertDialog removedDailog = new AlertDialog(ShowAccountActivity.this);
                        removedDailog.setContent(getResources().getString(R.string.you_have_to_remove_group_chat));
                        // The dialog is not cancelable, so its confirm button, which opens
                        // MainActivity and finishes this screen, is the way out.
                        removedDailog.setCancelable(false);
                        removedDailog.setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick() {
                                ShowAccountActivity.this.startActivity(new Intent(ShowAccountActivity.this,MainActivity.class));
                                ShowAccountActivity.this.finish();
                            }
                        });
                        removedDailog.show();
                    }
                });

            }



        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Queries on every resume, so returning from the editor or from the background shows what
        // is currently stored.
        queryGroupInfo(mGroupId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRecive != null) {
            LocalBroadcastManager.getInstance(ShowAccountActivity.this).unregisterReceiver(mRecive);
        }
    }

    private void registerMyReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp_broadcast_announcementchange_message");
        intentFilter.addAction("co.jaldalio.chatapp_broadcast_announcementclear_messagef");
        intentFilter.addAction("co.jaldalio.chatapp_removed_group");
        intentFilter.addAction("co.jaldalio.chatapp_dissolve_group");
        LocalBroadcastManager.getInstance(ShowAccountActivity.this).registerReceiver(
                mRecive, intentFilter);
    }

    /**
     * 刷新信息
     * @param groupId
     */
    private void queryGroupInfo(String groupId) {
        // Does the database work on ThreadUtil's fixed pool and continues only when exactly one
        // group row matches; zero or several rows leave the screen as it was. The members JSON is
        // parsed into a GroupMember list. Messages whose Ext equals the group id are sorted by
        // SendTime, newest first, so index 0 is the latest; an empty result passes null on to
        // showGrouInfo.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageBeanDao messageDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                    List<GroupInfo> groupInfos = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                    if (groupInfos != null && groupInfos.size() == 1) {
                        final GroupInfo groupInfo = groupInfos.get(0);
                        final List<GroupMember> groupMembers = new Gson().fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                        }.getType());
                        List<MessageBean> messageList = messageDao.queryBuilder()
                                .where(MessageBeanDao.Properties.Ext.eq(groupId))
                                .orderDesc(MessageBeanDao.Properties.SendTime)
                                .list();
                        final MessageBean finalMBean = messageList != null && messageList.size() > 0 ?
                                messageList.get(0) : null;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The pool task can finish after the user has left, so views are
                                // touched only while the activity is still alive.
                                if ((ShowAccountActivity.this.isFinishing()||ShowAccountActivity.this.isDestroyed())){
                                    return;
                                }
                                mGroupInfo = groupInfo;
                                showGrouInfo(groupInfo, groupMembers, finalMBean);
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        });
    }
    /**
     * Fills the views from one query result. The announcement text is always set, with an empty
     * string when it is null or empty. The edit button shows only for the owner. With no message
     * the publish time is hidden and the modifier's name and avatar are not updated.
     */
    private void showGrouInfo(GroupInfo groupInfo, List<GroupMember> groupMembers, MessageBean mBean) {
        tvAccount.setText(TextUtils.isEmpty(groupInfo.announcement)?"":groupInfo.announcement);

        tvEdite.setVisibility(isMaster ? View.VISIBLE : View.GONE);
        if (mBean == null) {
            tvTimePublish.setVisibility(View.GONE);
            return;
        }
        // The time comes from the newest message's sendTime and is formatted by
        // TimeUtil.getLastSendTime.
        tvTimePublish.setText(TimeUtil.getLastSendTime(this,mBean.sendTime));
        tvTimePublish.setVisibility(View.VISIBLE);
        // The message body holds a JSON string in its content field, so it is parsed twice: first
        // the body into SystemTypeBody, then content into AnnouncementChangeModel, which supplies
        // modifierId and modifierNickname.
        SystemTypeBody sysBody = new Gson().fromJson(mBean.body,SystemTypeBody.class);
        AnnouncementChangeModel announcementChangeModel = new Gson().fromJson(sysBody.content,AnnouncementChangeModel.class);
        String modifierId = announcementChangeModel.modifierId;
        // Scans the members for the modifier and stops at the first match, which sets the avatar
        // at size 200, the world-verify icon and the star level. If no member matches, these views
        // keep their earlier state.
        for (GroupMember member:groupMembers) {
            if (member.userId.equals(modifierId)){
                GlideUtils.loadAvatar(ivIconMaster,member.icon,member.nickName,member.userId,200);
                ivWorldVerify.setVisibility(member.isBoundWorld?View.VISIBLE:View.GONE);
                // A level of zero or less hides the icon; for example, level 3 shows it with the
                // image LevelIconUtil picks for 3.
                if (member.starLevel>0){
                    //显示等级
                    ivFriendLevel.setVisibility(View.VISIBLE);
                    LevelIconUtil.setAvatar(ivFriendLevel,member.starLevel);
                } else {
                    ivFriendLevel.setVisibility(View.GONE);
                }
                break;
            }

        }
        // The name comes from the change record, not the member list, so it is set even when the
        // modifier is not found among the members.
        tvNameMaster.setText(announcementChangeModel.modifierNickname);



    }

}
