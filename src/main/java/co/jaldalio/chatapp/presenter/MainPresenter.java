/*
 * Runs the main screen's startup and sync work. It prepares local login state, fetches a server
 * public key, registers for Firebase push, and copies friend, group and online-config data from
 * the API into the local greenDAO database. Network results arrive through RxJava Observer
 * callbacks, and the bulk database writes run on the shared fixed thread pool. getFriendList
 * chains into getOnlineConfig and getGroupList, and each group-list result or error calls the
 * view's notifyChattingFragment, so a friend refresh ends with the chat list being told to reload.
 * Row upserts insert first and fall back to an update when a unique constraint is hit.
 */
package co.jaldalio.chatapp.presenter;

import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BaseCommand;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IMainView;
import co.jaldalio.chatapp.greendao.BlackListInfoDao;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.LocalUserConfigDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.Crypto;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.GroupFriendBean;
import co.jaldalio.chatapp.model.JoinMeetingChannel;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.OnlineConfigModel;
import co.jaldalio.chatapp.model.PublicAccount;
import co.jaldalio.chatapp.model.PublicKeyModel;
import co.jaldalio.chatapp.model.SenderInfo;
import co.jaldalio.chatapp.model.greendao.BlackListInfo;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.LocalUserConfig;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.push.PushManager;
import co.jaldalio.chatapp.utils.BuiltInAccountFilter;
import co.jaldalio.chatapp.utils.LangValueUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import rx.Observer;

/**
 * Declares no fields of its own. State lives in SharedPrefsHelper, the application's DaoSession
 * and the inherited mView reference. Every callback null-checks mView before calling it, so a
 * result that arrives when mView is null is dropped without error.
 */
public class MainPresenter extends BasePresenter<IMainView> {

    public void requestPrepare() {
        // Both values default to an empty string, so a missing preference behaves like a
        // logged-out user in the checks below.
        String userId = SharedPrefsHelper.getValue("userId", "");
        String token = SharedPrefsHelper.getValue("token", "");
        try {
            boolean isLogin = SharedPrefsHelper.getValue("isLogin", false);
            // The DAO session is created here if it does not exist yet, because the
            // LocalUserConfigDao lookup below needs it.
            if(MyApplication.getInstance().getDaoSession() == null){
                MyApplication.getInstance().iniGreenDao();
            }
            // This return is inside the try block and leaves the whole method. With no stored
            // userId, the public-key request further down is never sent.
            if((TextUtils.isEmpty(userId))){
                return;
            }
            LocalUserConfigDao localUserConfigDao = MyApplication.getInstance().getDaoSession().getLocalUserConfigDao();
            // Login is recorded only when both userId and token are present. The LocalUserConfig
            // row is inserted only if none with this userId exists. The first call finds a count
            // of 0 and inserts; a later call finds 1 and skips, so repeated startups never add
            // duplicate rows.
            if(!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(token)){
                SharedPrefsHelper.putValue("isLogin",true);
                LocalUserConfig localUserConfig = new LocalUserConfig();
                localUserConfig.userId = userId;
                if(localUserConfigDao.queryBuilder().where(LocalUserConfigDao.Properties.UserId.eq(userId)).count() == 0)
                    localUserConfigDao.insert(localUserConfig);
            }
        }catch (Exception e){
            // Any failure while preparing the database is only printed. Execution then falls
            // through to the public-key request.
            e.printStackTrace();
        }

        // Completion and error are ignored, so a failed request leaves any previously stored key
        // in place.
        APIService.getPublicKey(new Observer<PublicKeyModel>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) { }

            @Override
            public void onNext(PublicKeyModel key) {
                // The key is stored only for an OK code with a non-empty PEM string.
                // Crypto.makePublicKeyFromPem turns that string into the value saved in
                // preferences.
                if (key != null && key.code == BaseModel.CODE_OK && !TextUtils.isEmpty(key.data.pubKey)) {
                    SharedPrefsHelper.putValue("PubliceKeyByService", Crypto.makePublicKeyFromPem(key.data.pubKey));
                }
            }
        },"0");
    }

    public void getPushConfig(){
        // The Google push flag is reset to false in both preferences and the application object
        // before the token request starts. Nothing in this method sets it back to true.
        SharedPrefsHelper.putValue("googlePush", false);
        MyApplication.getInstance().googlepush = false;
        //Google推送
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // The token is saved only when the task succeeded and returned a non-empty
                        // string. A failed or empty result keeps the previously saved googleToken.
                        if (task.isSuccessful() && !TextUtils.isEmpty(task.getResult())) {
                            String token = task.getResult();
                            // Get new FCM registration token
                            Log.e("splash","google  token ==== "+token);
                            SharedPrefsHelper.putValue("googleToken",token);
                        }
                        // Runs on every completion, successful or not, so the push configuration
                        // is sent even when no new token was obtained.
                        PushManager.sendPushConfig(PushManager.registrationId(),"BRINOMEX");
                    }
                });
    }

    public void getFriendList(){
        Log.e("friendsFragment","getFriendList");
        APIService.getFriendList(new Observer<FriendListBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed friend request still refreshes groups, so getGroupList can notify the
                // chat list.
                Log.e("friendsFragment","getFriendList e = "+e.getMessage());
                getGroupList();

            }

            @Override
            public void onNext(FriendListBean bean) {
                // A null or non-OK response skips the database sync and goes straight to
                // getGroupList, shown in the else branch below.
                if(bean != null&&bean.code == BaseModel.CODE_OK){
                    //朋友列表
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The response is split into five account lists plus the public
                            // accounts. Each list is null-checked before use, so a missing list
                            // only skips its section.
                            List<FriendListBean.DataBean.FriendsListBean> friendsList = bean.data.friendsList;
                            List<FriendListBean.DataBean.FriendsListBean> blackList = bean.data.blackList;
                            List<FriendListBean.DataBean.FriendsListBean> offialAccounts = bean.data.officalAccounts;
                            List<FriendListBean.DataBean.FriendsListBean> meetAccounts = bean.data.tagStrangers;
                            List<FriendListBean.DataBean.FriendsListBean> chatBotList = bean.data.chatBotAccount;
                            // The official and chatbot lists are passed to BuiltInAccountFilter
                            // before any database write happens.
                            BuiltInAccountFilter.saveServerVisible(offialAccounts, chatBotList);
                            List<PublicAccount.DataBean> publicAccounts = bean.data.publicAccount;
                            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                            // If the session or its friends DAO is missing, greenDAO is
                            // initialised again and the session is fetched again, so the DAO calls
                            // below run against a live session.
                            if ((daoSession == null)||(daoSession.getFriendsInfoDao() == null)){
                                MyApplication.getInstance().iniGreenDao();
                                daoSession = MyApplication.getInstance().getDaoSession();
                            }
                            try {
                                FriendsInfoDao friendsInfoDao = daoSession
                                        .getFriendsInfoDao();
                                if (friendsInfoDao == null){
                                    MyApplication.getInstance().iniGreenDao();
                                    friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                                }
                                // The blacklist table is wiped and rebuilt from this response
                                // alone. A null or empty blackList therefore leaves it empty. The
                                // friends table is not cleared, and only status-7 rows are removed
                                // from it below.
                                BlackListInfoDao blackListInfoDao = daoSession.getBlackListInfoDao();
                                blackListInfoDao.deleteAll();
                                // Official accounts get fixed values: messages received, status 1,
                                // star level 0. Fields not set here keep FriendsInfo defaults, and
                                // because updateDao rewrites the whole row, those defaults replace
                                // any earlier local values.
                                if (offialAccounts != null && offialAccounts.size() > 0) {
                                    //官方账号保存数据库
                                    for (FriendListBean.DataBean.FriendsListBean data : offialAccounts) {
                                        FriendsInfo friendsInfo = new FriendsInfo();
                                        friendsInfo.userId = data.userId;
                                        friendsInfo.nickName = data.nickName;
                                        friendsInfo.icon = data.icon;
                                        friendsInfo.talkType = data.talkType;
                                        friendsInfo.isReceiveMsg = true;
                                        friendsInfo.status = 1;
                                        friendsInfo.starLevel = 0;
                                        updateDao(friendsInfoDao, friendsInfo);
                                    }
                                }
                                // Chatbot accounts are stored exactly like official accounts, with
                                // the same fixed status, receive flag and star level.
                                if (chatBotList != null && chatBotList.size() > 0) {
                                    for (FriendListBean.DataBean.FriendsListBean data : chatBotList) {
                                        FriendsInfo friendsInfo = new FriendsInfo();
                                        friendsInfo.userId = data.userId;
                                        friendsInfo.nickName = data.nickName;
                                        friendsInfo.icon = data.icon;
                                        friendsInfo.talkType = data.talkType;
                                        friendsInfo.isReceiveMsg = true;
                                        friendsInfo.status = 1;
                                        friendsInfo.starLevel = 0;
                                        updateDao(friendsInfoDao, friendsInfo);
                                    }
                                }
                                //正常好友列表
                                if (friendsList != null && friendsList.size() > 0) {
                                    // Regular friends copy their server fields and are marked not
                                    // blacklisted. If a user is also in blackList, the later
                                    // blacklist pass rewrites the row with isInBlackList true,
                                    // because that pass runs after this one.
                                    for (FriendListBean.DataBean.FriendsListBean data : friendsList) {
                                        FriendsInfo friendsInfo = new FriendsInfo();
                                        friendsInfo.userId = data.userId;
                                        friendsInfo.nickName = data.nickName;
                                        friendsInfo.specialNickName = data.specialNickName;
                                        friendsInfo.icon = data.icon;
                                        friendsInfo.isReceiveMsg = data.isReceiveMsg;
                                        friendsInfo.talkType = data.talkType;
                                        friendsInfo.isStar = data.isStar;
                                        friendsInfo.isTop = data.isTop;
                                        friendsInfo.recommendationMyCard = data.recommendationMyCard;
                                        friendsInfo.isInBlackList = false;
                                        friendsInfo.tag = data.tag;
                                        friendsInfo.status = data.status;
                                        friendsInfo.isBoundWorld = data.isBoundWorld();
                                        friendsInfo.starLevel = data.starLevel;
                                        updateDao(friendsInfoDao, friendsInfo);
                                    }
                                }
                                //Meet线上用户列表
                                if (meetAccounts != null && meetAccounts.size() > 0) {
                                    // Meet accounts use the same field mapping as regular friends.
                                    // If an ID appears in both lists, the later upsert here wins.
                                    for (FriendListBean.DataBean.FriendsListBean data : meetAccounts) {
                                        FriendsInfo friendsInfo = new FriendsInfo();
                                        friendsInfo.userId = data.userId;
                                        friendsInfo.nickName = data.nickName;
                                        friendsInfo.specialNickName = data.specialNickName;
                                        friendsInfo.icon = data.icon;
                                        friendsInfo.isReceiveMsg = data.isReceiveMsg;
                                        friendsInfo.talkType = data.talkType;
                                        friendsInfo.isStar = data.isStar;
                                        friendsInfo.isTop = data.isTop;
                                        friendsInfo.recommendationMyCard = data.recommendationMyCard;
                                        friendsInfo.isInBlackList = false;
                                        friendsInfo.tag = data.tag;
                                        friendsInfo.status = data.status;
                                        friendsInfo.isBoundWorld = data.isBoundWorld();
                                        friendsInfo.starLevel = data.starLevel;
                                        updateDao(friendsInfoDao, friendsInfo);
                                    }
                                }
                                if (blackList != null && blackList.size() > 0) {
                                    //黑名单存本地数据库
                                    for (FriendListBean.DataBean.FriendsListBean data : blackList) {
                                        // Each blacklisted user gets a plain insert into the
                                        // blacklist table, which was emptied above.
                                        BlackListInfo friendsInfo = new BlackListInfo();
                                        friendsInfo.userId = data.userId;
                                        friendsInfo.nickName = data.nickName;
                                        friendsInfo.specialNickName = data.specialNickName;
                                        friendsInfo.icon = data.icon;
                                        friendsInfo.isReceiveMsg = data.isReceiveMsg;
                                        friendsInfo.talkType = data.talkType;
                                        friendsInfo.isStar = data.isStar;
                                        friendsInfo.isTop = data.isTop;
                                        friendsInfo.recommendationMyCard = data.recommendationMyCard;
                                        friendsInfo.isBoundWorld = data.isBoundWorld();
                                        friendsInfo.starLevel = data.starLevel;
                                        blackListInfoDao.insert(friendsInfo);
                                        //如果是好友
                                        if (data.status == 1) {
                                            // A blacklisted user with status 1 is also upserted
                                            // into the friends table with isInBlackList true,
                                            // overriding the false written for the same user in
                                            // the friends loop.
                                            FriendsInfo friendsInfo1 = new FriendsInfo();
                                            friendsInfo1.userId = data.userId;
                                            friendsInfo1.nickName = data.nickName;
                                            friendsInfo1.specialNickName = data.specialNickName;
                                            friendsInfo1.icon = data.icon;
                                            friendsInfo1.isReceiveMsg = data.isReceiveMsg;
                                            friendsInfo1.talkType = data.talkType;
                                            friendsInfo1.isStar = data.isStar;
                                            friendsInfo1.isTop = data.isTop;
                                            friendsInfo1.recommendationMyCard = data.recommendationMyCard;
                                            friendsInfo1.isInBlackList = true;
                                            friendsInfo1.status = data.status;
                                            friendsInfo1.tag = data.tag;
                                            friendsInfo1.isBoundWorld = data.isBoundWorld();
                                            friendsInfo1.starLevel = data.starLevel;
                                            updateDao(friendsInfoDao, friendsInfo1);
                                        }
                                    }
                                }
                                ConversationBeanDao conversationBeanDao = daoSession.getConversationBeanDao();
                                MessageBeanDao messageBeanDao = daoSession.getMessageBeanDao();
                                //获取好友列表中的公众号类型并删除
                                List<FriendsInfo> deleteList = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.Status.eq(7)).build().list();
                                // Every status-7 row, the marker used below for public accounts,
                                // is deleted first. The IDs of those rows are kept to work out
                                // which public accounts disappeared.
                                List<String> oldpublicAccountIds = new ArrayList<>();
                                List<String> newPublicAccountIds = new ArrayList<>();
                                List<String> deAccountIds = new ArrayList<>();
                                if (deleteList != null && deleteList.size() > 0) {
                                    for (FriendsInfo deletePublic : deleteList) {
                                        oldpublicAccountIds.add(deletePublic.userId);
                                    }
                                    // Removed in one transaction. The public accounts still on the
                                    // server are re-inserted below.
                                    friendsInfoDao.deleteInTx(deleteList);
                                }
                                //公众号列表，加入好友列表。
                                if (publicAccounts != null && publicAccounts.size() > 0) {
                                    for (PublicAccount.DataBean dataBean : publicAccounts) {
                                        // Entries whose isPublic is 0 are skipped, so they are not
                                        // put back into the friends table after the deletion
                                        // above.
                                        if (dataBean.getIsPublic() == 0) {
                                            continue;
                                        } else {
                                            FriendsInfo friendsInfo = new FriendsInfo();
                                            friendsInfo.userId = dataBean.getAccountId();
                                            friendsInfo.nickName = dataBean.getName();
                                            friendsInfo.icon = dataBean.getLogo();
                                            friendsInfo.talkType = MsgType.CHAT_TYPE_PUBLIC;
                                            friendsInfo.isReceiveMsg = true;
                                            // Status 7 is what lets the next sync find and delete
                                            // these rows again.
                                            friendsInfo.status = 7;
                                            friendsInfo.starLevel = 0;
                                            newPublicAccountIds.add(dataBean.getAccountId());
                                            updateDao(friendsInfoDao, friendsInfo);
                                        }
                                    }
                                    //删除已不在列表中的公众号的会话和消息
                                    deAccountIds.addAll(oldpublicAccountIds);
                                    // Old IDs minus current IDs. For example, old [A, B] and new
                                    // [B, C] leave [A], so only A's conversation and messages are
                                    // removed. This cleanup runs only when the server returned at
                                    // least one public account.
                                    deAccountIds.removeAll(newPublicAccountIds);
                                    if (deAccountIds != null && deAccountIds.size() > 0) {
                                        for (String conId : deAccountIds) {
                                            List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).build().list();
                                            // Deletion happens only when exactly one conversation
                                            // matches. With zero or several matches, neither the
                                            // conversation nor its messages are touched.
                                            if (conversationBeans != null && conversationBeans.size() == 1) {
                                                conversationBeanDao.delete(conversationBeans.get(0));
                                                List<MessageBean> messageBeans = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId)).list();
                                                if (messageBeans != null && messageBeans.size() > 0) {
                                                    messageBeanDao.deleteInTx(messageBeans);
                                                }
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){
                                // Any exception stops the remaining sync steps for this batch. The
                                // online-config and group requests below still run.
                                Log.e("friendsFragment","getFriendList = "+e.getMessage());
                            }
                            // Both requests are asynchronous and are started only after the friend
                            // data has been written, from the pool thread.
                            getOnlineConfig();
                            getGroupList();
                        }
                    });
                }else {
                    // Even without friend data, groups are still fetched so the view gets its
                    // notification.
                    getGroupList();
                }
            }
        });
    }

    public void getOnlineConfig(){
        APIService.getOnlineConfig(new Observer<OnlineConfigModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(OnlineConfigModel onlineConfigModel) {
                if (onlineConfigModel!= null && onlineConfigModel.code == BaseModel.CODE_OK){
                    OnlineConfigModel.DataBean data = onlineConfigModel.data;
                    if (data != null){
                        // Only the image-list joining runs on the pool. The isServer flag below is
                        // written on the callback thread without waiting for it.
                        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The preference is written only for a non-empty list, so an empty
                                // or missing list keeps the previously stored images.
                                if (data.backgroundImage != null && data.backgroundImage.size() > 0){
                                    StringBuilder builder = new StringBuilder();
                                    // The images are joined with commas and no trailing separator.
                                    // The list [x, y, z] becomes "x,y,z": the comma is skipped
                                    // only after the last index.
                                    for (int i=0;i<data.backgroundImage.size();i++){
                                        builder.append(data.backgroundImage.get(i));
                                        if (i == (data.backgroundImage.size()-1)){
                                            continue;
                                        }else {
                                            builder.append(",");
                                        }
                                    }
                                    SharedPrefsHelper.putValue("backgroundImages",builder.toString() );
                                }
                            }
                        });
                        // This may be stored before backgroundImages, because the pool task above
                        // can still be running.
                        SharedPrefsHelper.putValue("isServer",data.isServer() );
                    }
                }
            }
        });
    }

    public void getGroupList(){
        APIService.getGroupList(new Observer<GroupFriendBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("friendsFragment",String.valueOf(e.getMessage()));
                // A failed group request still notifies the chat list, so the view is not left
                // waiting.
                if (mView != null)
                    mView.notifyChattingFragment();
            }

            @Override
            public void onNext(GroupFriendBean model) {

                // An OK response is processed on the pool. A null or non-OK response only notifies
                // the view, in the else branch below.
                if (model != null && model.getCode() == BaseModel.CODE_OK){
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<GroupFriendBean.DataBean> data = model.getData();
                                // This assumes the DAO session exists. If it does not, the
                                // resulting exception is caught by the outer catch, and the view
                                // is still notified.
                                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                                //保留本地已有的群通话信息
                                List<GroupInfo> groupInfos = groupInfoDao.loadAll();
                                Map<String, String> groupCallDatas = new HashMap<>();
                                // Non-empty call info is remembered per group. Groups without it
                                // are rewritten below with groupCallInfo left unset, and the
                                // update path replaces the whole row.
                                for (GroupInfo groupInfo : groupInfos){

                                    if (!TextUtils.isEmpty(groupInfo.groupCallInfo)){
                                        groupCallDatas.put(groupInfo.groupId, groupInfo.groupCallInfo);
                                    }
                                }
                                // Groups missing from the response are neither deleted nor
                                // changed. Only groups present in the response are inserted or
                                // rewritten.
                                if (data != null && data.size() > 0){
                                    Log.e("splash","group list = "+data.size());
                                    for (GroupFriendBean.DataBean bean : data){
                                        GroupInfo info = new GroupInfo();
                                        info.groupId = bean.getGroupId();
                                        info.inviteId = bean.getInviteId();
                                        info.groupName = bean.getGroupName();
                                        // A null or empty icon is stored as an empty string.
                                        info.groupIcon = TextUtils.isEmpty(bean.getGroupIcon())?"":bean.getGroupIcon();
                                        info.createDate = bean.getCreateDate();
                                        info.creater = bean.getCreater();
                                        info.inviteValidate = bean.getInviteValidate();
                                        info.announcement = bean.getAnnouncement();
                                        info.haveName = bean.getHaveName();
                                        info.receiveMsg = bean.getReceiveMsg();
                                        info.isTop = bean.getIsTop();
                                        info.msgSwitch = bean.getMsgSwitch();
                                        info.notAllowMemberAddEachOther = bean.getNotAllowMemberAddEachOther();
                                        info.notAllowMemberAutoDelMsg = bean.getNotAllowMemberAutoDelMsg();
                                        info.openStatus = bean.getOpenStatus();
                                        info.notSaveMsg = bean.getNotSaveMsg();
                                        info.newMemberViewHistory = bean.getNewMemberViewHistory();
                                        info.emojiReply = bean.getEmojiReply();
                                        info.communityStatus = bean.getCommunityStatus();
                                        info.maxMembers = bean.getMaxMembers();
                                        // The saved call info is put back onto the new row before
                                        // the upsert, so a full-row update keeps it.
                                        if (groupCallDatas.containsKey(bean.getGroupId()))
                                            info.groupCallInfo = groupCallDatas.get(bean.getGroupId());
                                        List<GroupFriendBean.DataBean.MembersBean> members = bean.getMembers();
                                        List<GroupFriendBean.DataBean.MembersBean> admins = bean.getAdmins();
                                        List<GroupFriendBean.DataBean.MembersBean> removedUsers = bean.getRemovedUsers();
                                        // Members, admins and removed users are stored as JSON
                                        // strings. Gson writes a null list as the text "null".
                                        String membersData = new Gson().toJson(members);
                                        String adminsData = new Gson().toJson(admins);
                                        String removedUsersData = new Gson().toJson(removedUsers);
                                        info.members = membersData;
                                        info.admins = adminsData;
                                        info.removedUsers = removedUsersData;
                                        try {
                                            // Insert first. A unique-constraint clash means the
                                            // group already exists, so its row is looked up by
                                            // groupId and updated in place under the old primary
                                            // key.
                                            groupInfoDao.insert( info );
                                        }catch (SQLiteConstraintException sqlException){

                                            GroupInfo old = groupInfoDao.queryBuilder().where( GroupInfoDao.Properties.GroupId.eq( info.groupId ) ).unique();
                                            info.id = old.id;
                                            groupInfoDao.update( info );

                                        }
                                    }
                                }
                            }catch (Exception e){
                                Log.e("friendsFragment","getGroup = "+e.getMessage());
                            }
                            // This log line and the notification below run whether or not the sync
                            // threw.
                            Log.e("friendsFragment","插入成功");
                            if (mView != null)
                                mView.notifyChattingFragment();
                        }
                    });
                }else {
                    if (mView != null)
                        mView.notifyChattingFragment();
                }
            }
        });
    }

    private void updateDao(FriendsInfoDao friendsInfoDao,FriendsInfo info){
        try {
            // Works as an upsert. A constraint clash on insert is taken to mean that userId
            // already exists.
            friendsInfoDao.insert(info);
        }catch (SQLiteConstraintException sqlException){
            // The existing row's primary key is copied onto the new object, so update rewrites
            // that row. greenDAO writes every column, so fields left unset on info replace the
            // stored values.
            FriendsInfo old = friendsInfoDao.queryBuilder().where( FriendsInfoDao.Properties.UserId.eq( info.userId ) ).unique();
            info.id = old.id;
            friendsInfoDao.update( info );
        }
    }

    /**
     * Builds one local bot text message and its conversation for senId. The database work runs on
     * the pool, and the chat list is notified once both rows are inserted.
     */
    private void createWelcomeConversation(String senId,OnlineConfigModel.DataBean.BotWelcomeMsg messageBean){
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                    MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                    // The DAOs come straight from the session with no re-initialisation. A missing
                    // session throws and is swallowed by the empty catch at the end.
                    FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                    String receiverId = SharedPrefsHelper.getValue("userId", "");
                    List<FriendsInfo> friendInfos = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(senId)).list();
                    List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(senId)).list();
                    SenderInfo senderInfo = new SenderInfo();
                    // The sender's icon and nickname come from the first matching friend row. With
                    // no match, both stay unset.
                    if (friendInfos != null && friendInfos.size() > 0) {
                        FriendsInfo friendsInfo = friendInfos.get(0);
                        senderInfo.icon = friendsInfo.icon;
                        senderInfo.nickName = friendsInfo.nickName;
                    }
                    // One random UUID serves as both the local and the server message ID.
                    String msgId = UUID.randomUUID().toString();
                    MessageBean messageBean1 = new MessageBean();
                    messageBean1.msgId = msgId;
                    messageBean1.type = MsgType.MSG_TYPE_200_TEXT;//文本消息
                    messageBean1.conId = senId;
                    messageBean1.senderId = senId;
                    messageBean1.receiverId = receiverId;
                    // The send time is the current epoch milliseconds stored as text. The
                    // conversation reuses it below.
                    messageBean1.sendTime =  System.currentTimeMillis()+"";
                    messageBean1.conType = MsgType.CHAT_TYPE_BOT;
                    messageBean1.msgFlag = 0;
                    messageBean1.body = makeBody(senId, messageBean);
                    messageBean1.serverMsgId = msgId;
                    messageBean1.status = 1;
                    // Sender JSON is stored only when an icon was found; otherwise the field is an
                    // empty string.
                    messageBean1.sender = TextUtils.isEmpty(senderInfo.icon) ? "" : new Gson().toJson(senderInfo);
                    messageBeanDao.insert(messageBean1);
                    ConversationBean conversationBean = new ConversationBean();
                    conversationBean.conId = senId;
                    conversationBean.chatType = MsgType.CHAT_TYPE_BOT;
                    conversationBean.time = messageBean1.sendTime;
                    // The new conversation starts with a single unread message, the welcome text.
                    conversationBean.unreadCount = 1;
                    conversationBean.totalCount = 1;
                    conversationBean.lastMsgId = msgId;
                    conversationBean.lastMsgType = MsgType.MSG_TYPE_200_TEXT;

                    // The body built by makeBody is parsed back so its content can serve as the
                    // conversation's last-message preview.
                    MessageTextBean messageTextBean = new Gson().fromJson(messageBean1.body, MessageTextBean.class);
                    conversationBean.lastMsgContent = messageTextBean.content;
                    // isTip and isTop are copied from the friend row only when exactly one row
                    // matches. Otherwise messages are received and the conversation is not pinned.
                    if (conversationBean.chatType == MsgType.CHAT_TYPE_BOT) {
                        if (friendInfos != null && friendInfos.size() == 1) {
                            FriendsInfo friendsInfo = friendInfos.get(0);
                            conversationBean.isTip = friendsInfo.isReceiveMsg;
                            conversationBean.isTop = friendsInfo.isTop == 1 ? true : false;
                        } else {
                            conversationBean.isTip = true;//默认为接受消息消息
                            conversationBean.isTop = false;
                        }
                    }

                    conversationBean.lastMsgFlag = 0;
                    conversationBean.lastSendState = 3;
                    conversationBean.conMode = 0;
                    conversationBean.tipMsgId = "";
                    // A plain insert, so a failure here, such as a constraint clash, is caught by
                    // the silent catch and the view is not notified.
                    conversationBeanDao.insert(conversationBean);
                    if (mView != null)
                        mView.notifyChattingFragment();
                } catch (Exception e) {

                }
            }
        });
    }

    private String makeBody(String senderId, OnlineConfigModel.DataBean.BotWelcomeMsg messageBean) {
        // The text comes from LangValueUtil.get, given the message object and its en field.
        String content = LangValueUtil.get(messageBean, messageBean.en);
        Log.e("splash","body = "+content);
        // The body is a JSON object with a single content property. createWelcomeConversation
        // reads it back through MessageTextBean.
        JsonObject bodyObj = new JsonObject();
        bodyObj.addProperty("content", content);
        return bodyObj.toString();
    }

    public void joinGroup(String token){
        // The token is passed through to the join request unchanged. The outcome is reported only
        // through the view.
        APIService.scannerjoinGroup(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Every request error is reported to the view as a time-out, whatever its cause.
                if (mView != null)
                    mView.timeOut();
            }

            @Override
            public void onNext(BaseModel model) {
                if (mView != null){
                    // A non-null response is handed to the view as it is, even when its code is
                    // not OK. A null response is shown as a network error.
                    if (model != null){
                        mView.joinGroup(model);
                    }else {
                        mView.showNetError();
                    }
                }
            }
        },token);


    }

    public void joinMeeting(String meetingId,String password){
        // Building and sending the command runs on the pool. The acknowledgement callback reports
        // the reply to the view.
        ThreadUtil.getInstance().getFixedThreadPool().execute(()->{
            // The command has the form {cmd: "JoinMeeting", data: JoinMeetingChannel}. Gson
            // serialises it, and it is re-parsed as an org.json JSONObject for the socket call.
            BaseCommand baseCommand = new BaseCommand();
            baseCommand.cmd = "JoinMeeting";
            baseCommand.data = new JoinMeetingChannel(meetingId,password);
            try {
                Log.e("joinMeeting","参数："+new JSONObject(new Gson().toJson(baseCommand)).toString());
                // Sent on the "meeting" event, and the Ack receives the server's reply. If
                // building or sending throws, the empty catch swallows it and the view gets no
                // callback.
                SocketManager.getInstance().sendMsg("meeting", new JSONObject(new Gson().toJson(baseCommand)), new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            // An acknowledgement with no arguments is ignored, and the view is not
                            // called.
                            if (args == null||args.length == 0) {
                                return;
                            }
                            // Only a JSONObject first argument is handled. Any other type is
                            // ignored silently.
                            if (args[0] instanceof JSONObject) {
                                JSONObject response = (JSONObject)(args[0]);
                                Log.e("joinMeeting",response.toString());
                                // The reply is converted to text and mapped onto MeetingResponse
                                // with Gson. A non-null result goes to the view.
                                MeetingResponse resp = new Gson().fromJson(response.toString(), MeetingResponse.class);
                                if (resp != null&& mView != null){
                                    mView.joinMeeting(resp);
                                }
                            }
                        }catch (Exception e){
                           // Any failure while reading the reply is reported as a MeetingResponse
                           // with code 500, so the view still gets an answer.
                           if (mView != null){
                               MeetingResponse response = new MeetingResponse();
                               response.code = 500;
                               mView.joinMeeting(response);
                           }
                        }
                    }
                });
            }catch (Exception e){

            }

        });
    }

}
