/*
 * Runs the add-contact screen. It shows the user's nickname and ID from shared preferences and
 * draws a QR code for an invite link on a pool thread. Taps open search, the QR scanner (after
 * camera and storage permissions) or contact picking for a group. A group is created through a
 * chain of pool-thread steps: createGroup joins the picked IDs, requestCreateGroup calls the API,
 * insertGroupToDatabase stores the group and its conversation row, and createGroupIcon re-reads
 * the group, opens the chat for its creator and recounts unread messages. A local receiver,
 * registered in initView and removed in onDestroy, closes the screen when told a chat start
 * succeeded.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.GroupModel;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.qrcode.QRCodeWriters;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.BottomDialog;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Its view fields are filled by AddFriendTipActivity_ViewBinding. nickName is read in initView but
 * shown in initData, so initView must run first.
 */
public class AddFriendTipActivity extends BaseNormalActivity {

    /**
     * Request code for both MyCodeActivity and SearchFriendActivity. It is also reused as the
     * result code every time this screen reports isSelector back to its caller.
     */
    private static final int REQUESTCODE = 300;
    /**
     * Request code for QRCodeScannerActivity. Its result is handled the same way as REQUESTCODE.
     */
    private static final int REQUESTCAPTURE = 400;
    /**
     * Request code for ChoiceContactActivity in group-creation mode. Only this result carries the
     * list of selected IDs.
     */
    private static final int REQUEST_CODE_START_GROUP = 500;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.tv_addfriend_me_name)
    TextView tvAddfriendMeName;
    @BindView(R.id.tv_addfriend_me_nickname)
    TextView tvAddfriendMeNickname;
    @BindView(R.id.iv_addfriend_qr)
    ImageView ivAddfriendQr;
    @BindView(R.id.cv_addfriend_qr)
    RelativeLayout cvAddfriendQr;
    @BindView(R.id.ll_addfriend_id)
    LinearLayout llAddfriendId;
    @BindView(R.id.iv_addfriend_first)
    ImageView ivAddfriendFirst;
    @BindView(R.id.rl_invite_friend)
    RelativeLayout rlInviteFriend;
    @BindView(R.id.iv_addfriend_second)
    ImageView ivAddfriendSecond;
    @BindView(R.id.rl_create_group)
    RelativeLayout rlCreateGroup;
    @BindView(R.id.iv_addfriend_third)
    ImageView ivAddfriendThird;
    @BindView(R.id.tv_scanner_title)
    TextView tvScannerTitle;
    @BindView(R.id.rl_scanner)
    RelativeLayout rlScanner;
    @BindView(R.id.iv_addfriend_fourth)
    ImageView ivAddfriendFourth;
    @BindView(R.id.rl_mobile_conact)
    RelativeLayout rlMobileConact;

    /**
     * Read from the "umiId" preference and shown as "ID:" plus its value. For example, "123" is
     * displayed as "ID:123".
     */
    private String uimID;
    private String nickName;


    @Override
    protected int getLayout() {
        return R.layout.activity_addfriendtip;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        nickName = (String) SharedPrefsHelper.getValue("nickName", "");
        // The receiver is created here so that onDestroy has something to unregister. A
        // finished-chat broadcast can close this screen from then on.
        registBroadcastReceiver();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        uimID = (String) SharedPrefsHelper.getValue("umiId", "");
        tvNormal.setText(getResources().getString(R.string.add_friend));
        tvAddfriendMeName.setText(nickName);
        tvAddfriendMeNickname.setText("ID:" + uimID);

        // One listener serves the name, the ID, the ID row and the QR card. It opens
        // MyCodeActivity with type 0, and any returned data closes this screen through
        // onActivityResult.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), MyCodeActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, REQUESTCODE);
            }
        };

        tvAddfriendMeNickname.setOnClickListener(onClickListener);
        tvAddfriendMeName.setOnClickListener(onClickListener);
        llAddfriendId.setOnClickListener(onClickListener);
        cvAddfriendQr.setOnClickListener(onClickListener);

        showMyQrCode();
    }
    private List<BottomDialogBean> invite_tips;

    private boolean isTrue = true;

    /**
     * Does nothing when no userId is stored or the QR view is not bound. Otherwise the encoding
     * runs on a pool thread so the bitmap work stays off the UI thread.
     */
    private void showMyQrCode() {
        String myUserId = (String) SharedPrefsHelper.getValue("userId", "");
        if (!TextUtils.isEmpty(myUserId) && ivAddfriendQr != null) {
            //开启子线程生成二维码
            ThreadUtil.getInstance().getFixedThreadPool()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String inviteBaseUrl = (String) SharedPrefsHelper.getValue("inviteUrl", "");
                                // Builds the payload as inviteUrl, then "/+", then the user ID.
                                // For example, base "B" and user "42" give "B/+42". An empty
                                // inviteUrl leaves just "/+42".
                                StringBuilder qrcode = new StringBuilder();
                                qrcode.append(inviteBaseUrl);
                                qrcode.append("/");
                                qrcode.append("+");
                                qrcode.append(myUserId);

                                QRCodeWriters writers = new QRCodeWriters();
                                // Converts 200dp to pixels for both width and height, so the
                                // bitmap is square.
                                int size = DensityUtil.dip2px(MyApplication.getInstance(), 200);
                                final Bitmap bitmap = writers.encode(qrcode.toString(), size, size, 1.0f,
                                        ContextCompat.getColor(MyApplication.getInstance(), R.color.translate),
                                        ContextCompat.getColor(MyApplication.getInstance(), R.color.black_color));
                                //更新界面
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The worker can finish after the screen has closed or its
                                        // views were cleared. This check keeps the bitmap from
                                        // being set on a dead view.
                                        if (!AddFriendTipActivity.this.isFinishing()
                                                && !AddFriendTipActivity.this.isDestroyed() && ivAddfriendQr != null) {
                                            ivAddfriendQr.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                            } catch (Exception e) {

                            }
                        }
                    });
        }
    }

    private BottomDialog bottomDialog;

    @OnClick({R.id.iv_normal_back, R.id.ll_search, R.id.rl_invite_friend, R.id.rl_scanner, R.id.rl_mobile_conact, R.id.rl_create_group})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_create_group:
                // isSingle false and createGroup true ask the picker for several contacts. The IDs
                // come back under REQUEST_CODE_START_GROUP.
                Intent intent = new Intent(view.getContext(), ChoiceContactActivity.class);
                intent.putExtra("isSingle", false);
                intent.putExtra("createGroup", true);
                startActivityForResult(intent, REQUEST_CODE_START_GROUP);
                break;
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.ll_search:
                Intent searchIntent = new Intent(this, SearchFriendActivity.class);
                startActivityForResult(searchIntent, REQUESTCODE);
                break;
            case R.id.rl_scanner:

                // While a meeting session is active, scanning is refused with a toast and no
                // permission is requested.
                if (MeetingSessionManager.getInstance().isMeetingActive()){
                    ToastUtil.showCenter(this,getResources().getString(R.string.meeting_cant_call));
                    return;
                }
                // Camera and write-storage access are requested together. The scanner opens only
                // when the denied list is empty, so one refusal blocks it.
                XXPermissions.with(this)
                        .permission(PermissionLists.getCameraPermission())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onResult(List<IPermission> granted, List<IPermission> denied) {
                                if (denied.isEmpty()) {
                                    Intent scannerIntent = new Intent(AddFriendTipActivity.this, QRCodeScannerActivity.class);
                                    startActivityForResult(scannerIntent, REQUESTCAPTURE);
                                } else {
                                    ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.permission_refuse_tip));
                                }
                            }
                        });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked here: any non-null data from search or MyCodeActivity reports
        // isSelector true and closes this screen.
        if (requestCode == REQUESTCODE && data != null) {
            setResult(REQUESTCODE, getIntent().putExtra("isSelector", true));
            finish();
        }
        // A scan result is reported the same way and under the same result code REQUESTCODE, so
        // the caller cannot tell it apart from a search result.
        if (requestCode == REQUESTCAPTURE && data != null) {
            setResult(REQUESTCODE, getIntent().putExtra("isSelector", true));
            finish();
        }
        // A group is only created after RESULT_OK with more than one selected ID, so a single pick
        // creates nothing. The loading shown here is dismissed in startChat or when the create
        // request fails.
        if (requestCode == REQUEST_CODE_START_GROUP && resultCode == RESULT_OK) { // 群聊
            List<String> selectPersonBeans = (List<String>) data.getSerializableExtra("selectPersonBeans");
            if (selectPersonBeans != null && selectPersonBeans.size() > 1) {
                showLoading();
                createGroup(selectPersonBeans);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 创建群聊
     */
    private void createGroup(List<String> selectPersonBeans) {
        //开启线程，拼接群成员
        ThreadUtil.getInstance().getFixedThreadPool()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        //拼接userid,,并将最后的“,”去除
                        StringBuilder userIds = new StringBuilder();
                        for (String selectPersonBean : selectPersonBeans) {
                            userIds.append(selectPersonBean);
                            userIds.append(",");
                        }
                        // For ["a","b","c"] the loop builds "a,b,c,", and removing the last
                        // character leaves "a,b,c".
                        String lastString = userIds.substring(userIds.length() - 1, userIds.length());
                        if (lastString.equals(",")) {
                            userIds.deleteCharAt(userIds.length() - 1);
                        }

                        requestCreateGroup(userIds.toString());
                    }
                });
    }

    /**
     * 网络请求，请求创建群聊
     */
    private void requestCreateGroup(String users) {

        // Every path that stops the flow posts dismissLoading to the UI thread, because views may
        // only be touched there. onCompleted does nothing.
        Observer<GroupModel> observer = new Observer<GroupModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onNext(GroupModel groupModel) {

                // Only a non-null response with code 200 moves on. Errors and other codes dismiss
                // the loading and stop the flow here.
                if (groupModel != null && groupModel.code == BaseModel.CODE_OK) {
                    insertGroupToDatabase(groupModel);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                }
            }
        };

        APIService.createGroup(observer, users);
    }

    /**
     * 创建群聊后，将群聊数据插入到数据库
     */
    private void insertGroupToDatabase(GroupModel groupModel) {
        final GroupModel.DataBean dataBean = groupModel.data;

        //开启线程，将群聊数据插入到数据库
        ThreadUtil.getInstance().getFixedThreadPool()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The fixed "/GroupIcon/groupicon_" part means this path is never
                            // empty. For group "g1" it ends in "/GroupIcon/groupicon_g1.jpg".
                            String localIconPath = Constact.getPictureBasePath() + "/GroupIcon/"
                                    + "groupicon_" + dataBean.groupId + ".jpg";

                            GroupInfoDao groupInfoDao = MyApplication
                                    .getInstance().getDaoSession().getGroupInfoDao();
                            GroupInfo data = new GroupInfo();
                            data.setGroupId(dataBean.groupId);
                            data.setGroupName(dataBean.groupName);
                            data.setGroupIcon("");
                            // Appending "" turns the creation date into the string form that the
                            // table stores.
                            data.setCreateDate(dataBean.createDate + "");
                            data.setCreater(dataBean.creater);
                            data.setInviteValidate(1);
                            data.setAnnouncement(dataBean.announcement);
                            data.setHaveName(0);
                            data.setReceiveMsg(1);
                            data.setIsTop(0);
                            data.setMsgSwitch(1);
                            data.setNotAllowMemberAddEachOther(0);
                            data.setOpenStatus(1);
                            data.setNotSaveMsg(1);

                            List<GroupMember> members = dataBean.members;
                            List<GroupMember> admins = new ArrayList<>();
                            // The creator's member object gets role 1 and is also put in admins.
                            // The same object sits in both lists, so the members JSON written
                            // afterwards carries role 1 for the creator as well.
                            for (GroupMember groupMember : members) {
                                if (groupMember.userId.equals(dataBean.creater)) {
                                    groupMember.role = 1;
                                    admins.add(groupMember);
                                }
                            }
                            data.setMembers(new Gson().toJson(members));
                            data.setAdmins(new Gson().toJson(admins));
                            // Insertion must come before createGroupIcon, which re-reads this row
                            // by group ID and expects exactly one match.
                            groupInfoDao.insert(data);

                            //插入群聊后，立即写入会话表
                            ConversationBeanDao conversationBeanDao = MyApplication.getInstance()
                                    .getDaoSession().getConversationBeanDao();
                            ConversationBean conversationBean = new ConversationBean();
                            conversationBean.setConId(dataBean.groupId);
                            // The chat type matches the switch in queryConversationTable.
                            conversationBean.setChatType(MsgType.CHAT_TYPE_GROUP);
                            conversationBean.setTime(dataBean.createDate + "");
                            // queryConversationTable only counts unread messages for rows with
                            // isTip set, so this new row takes part in the total.
                            conversationBean.setIsTip(true);
                            conversationBeanDao.insert(conversationBean);

                            createGroupIcon(dataBean.members, localIconPath, dataBean.groupId);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    //创群头像
    public void createGroupIcon(List<GroupMember> members, String iconPath, String groupId) {

        if (!TextUtils.isEmpty(iconPath)) {
            //根据群id查询群列表返回群信息
            ThreadUtil.getInstance().getFixedThreadPool()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            GroupInfoDao mgroupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();

                            List<GroupInfo> mgroups = mgroupInfoDao.queryBuilder()
                                    .where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();

                            // Zero or several matches for the ID skip both opening the chat and
                            // the refresh.
                            if (mgroups != null && mgroups.size() == 1) {
                                GroupInfo GroupInfo = mgroups.get(0);

                                String currentUserId = (String) SharedPrefsHelper.getValue("userId", "");
                                if (currentUserId.equals(GroupInfo.getCreater())) {
                                    startChat(groupId);
                                }

                                // 刷新会话列表
                                queryConversationTable();

                            }
                        }
                    });
        }
    }

    /**
     * 跳转聊天界面
     */
    private void startChat(String groupId) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                Intent intent = new Intent(AddFriendTipActivity.this, ChattingMessageActivity.class);

                intent.putExtra("conId", groupId);
                startActivity(intent);
                AddFriendTipActivity.this.setResult(REQUESTCODE,
                        getIntent().putExtra("isSelector", true));
                AddFriendTipActivity.this.finish();
            }
        });


    }

    /**
     * On a pool thread, loads every conversation newest first and fills its display name and icon
     * from the friend or group tables. It then sums the unread counts of rows with isTip set and
     * broadcasts the total. When there are no rows, nothing is sent.
     */
    public void queryConversationTable() {

        //开启子线程查询会话列表
        ThreadUtil.getInstance(null).getFixedThreadPool()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        List<ConversationBean> dataBeans = MyApplication.getInstance().getDaoSession().getConversationBeanDao().queryBuilder()
                                .orderDesc(ConversationBeanDao.Properties.Time).list();

                        FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                        GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();

                        try {
                            for (ConversationBean dataBean : dataBeans) {
                                int chatType = dataBean.getChatType();
                                switch (chatType) {
                                    case MsgType.CHAT_TYPE_PERSONAL:
                                        // 查询朋友数据
                                        List<FriendsInfo> friendsInfos = friendsInfoDao.queryBuilder()
                                                .where(FriendsInfoDao.Properties.UserId.eq(dataBean.getConId())).list();
                                        if (friendsInfos != null && friendsInfos.size() == 1) {
                                            FriendsInfo friendsInfo = friendsInfos.get(0);
                                            // A friend's special nickname wins over the plain
                                            // nickname whenever it is not empty.
                                            dataBean.conName = TextUtils.isEmpty(friendsInfo.getSpecialNickName()) ? friendsInfo.getNickName() : friendsInfo.getSpecialNickName();
                                            dataBean.conIcon = friendsInfo.getIcon();
                                            dataBean.isBoundWorld = friendsInfo.getIsBoundWorld();
                                            dataBean.setStarLevel(friendsInfo.getStarLevel());
                                        }
                                        break;
                                    case MsgType.CHAT_TYPE_GROUP:
                                        // 查询群信息
                                        List<GroupInfo> groupInfos = groupInfoDao.queryBuilder()
                                                .where(GroupInfoDao.Properties.GroupId.eq(dataBean.getConId())).list();
                                        if (groupInfos != null && groupInfos.size() == 1) {
                                            GroupInfo groupInfo = groupInfos.get(0);
                                            dataBean.conName = groupInfo.getGroupName();
                                            dataBean.conIcon = groupInfo.getGroupIcon();
                                            // Group rows are always given isBoundWorld false and
                                            // star level 0, because those fields come only from
                                            // friend records.
                                            dataBean.isBoundWorld = false;
                                            dataBean.setStarLevel(0);
                                        }
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (dataBeans != null && dataBeans.size() > 0) {
                            //区分置顶数据
                            List<ConversationBean> sortedConversations = new ArrayList<>();
                            int totalUnReadCount = 0;
                            for (ConversationBean conversationBean : dataBeans) {
                                // Each pinned row is inserted at the front. Pinned rows therefore
                                // end up before the others in reverse order, oldest pinned first.
                                if (conversationBean.getIsTop()) {
                                    sortedConversations.add(0, conversationBean);
                                } else {
                                    sortedConversations.add(conversationBean);
                                }
                                if (conversationBean.getIsTip())
                                    totalUnReadCount += conversationBean.getUnreadCount();
                            }
                            // A total of zero is still broadcast.
                            if (totalUnReadCount >= 0)
                                sendUnReadCount(totalUnReadCount);
                        }
                    }
                });
    }

    // 发送更新聊天session未读数广播
    public void sendUnReadCount(int unReadCount) {
        Intent intent = new Intent("co.jaldalio.chatapp_broadcast_show_unread_count");
        intent.putExtra("unReadCount", unReadCount);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    private BroadcastReceiver broadcastReceiver;

    /**
     * Listens only for the "co.jaldalio.chatapp.action.tochat" action, and only in this process's
     * local broadcasts.
     */
    private void registBroadcastReceiver() {
        // 注册广播
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp.action.tochat");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * A missing "success" extra reads as false, so only an explicit true closes the screen.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean success = intent.getBooleanExtra("success", false);
            if (success) {
                AddFriendTipActivity.this.finish();
            }
        }
    }

    /**
     * Unregistering here keeps a finished activity from being kept alive and called by later
     * broadcasts.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }

    }

}
