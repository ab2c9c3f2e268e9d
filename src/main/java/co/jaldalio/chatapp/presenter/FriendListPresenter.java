/*
 * Loads the contact list for the friend screen from two sources: the local greenDAO tables, read
 * on a pool thread by getFriendList, and the server, through getNetFriendList. getNetFriendList
 * writes the server reply into those same tables and then asks the view to reload. Network
 * requests are serialized on the main thread by friendListRequesting. A call that arrives while a
 * request is running sets friendListRefreshAgain, and finishFriendListRequest then starts one more
 * request. scheduleCoalescedFriendList debounces bursts of triggers into a single
 * local-plus-network load. Static helpers keep a comma-joined set of seen new-friend user ids in
 * shared preferences and reset the unread new-friend counter with a local broadcast.
 */
package co.jaldalio.chatapp.presenter;

import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IFriendListView;
import co.jaldalio.chatapp.greendao.BlackListInfoDao;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.NewFriendsBean;
import co.jaldalio.chatapp.model.PublicAccount;
import co.jaldalio.chatapp.model.greendao.BlackListInfo;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.BuiltInAccountFilter;
import co.jaldalio.chatapp.utils.FriendRequestStore;
import co.jaldalio.chatapp.utils.PersonNames;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observer;

public class FriendListPresenter extends BasePresenter<IFriendListView> {
    /**
     * Debounce window in milliseconds; every call to scheduleCoalescedFriendList restarts it.
     */
    private static final long FRIEND_LIST_COALESCE_MS = 800L;
    /**
     * Main-looper handler used both for the debounce and for moving getNetFriendList and
     * finishFriendListRequest onto the main thread, so the two request flags are only read and
     * written there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so removeCallbacks can find and cancel the pending run before
     * a new one is posted.
     */
    private final Runnable coalescedFriendListRefresh = new Runnable() {
        @Override
        public void run() {
            // The two loads do not wait for each other: the local read is handed to the pool, and
            // the network request is issued from the main thread.
            getFriendList();
            getNetFriendList();
        }
    };

    public void scheduleCoalescedFriendList() {
        // Removing before posting makes the calls collapse; for example, three calls 300 ms apart
        // give one run 800 ms after the third call.
        mainHandler.removeCallbacks(coalescedFriendListRefresh);
        mainHandler.postDelayed(coalescedFriendListRefresh, FRIEND_LIST_COALESCE_MS);
    }

    @Override
    public void detachMvpView() {
        // Cancels a pending debounced refresh so it cannot start after the view is gone; callbacks
        // already in flight are guarded by the mView null checks.
        mainHandler.removeCallbacks(coalescedFriendListRefresh);
        super.detachMvpView();
    }

    /**
     * Builds a FriendListBean from every local friend row on a pool thread, hands it to the view,
     * and copies each friend's starLevel onto the personal conversation whose conId equals that
     * friend's userId.
     */
    public void getFriendList() {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                    // Reinitializes greenDAO and fetches the session again when it has not been
                    // set up yet.
                    if (daoSession == null) {
                        MyApplication.getInstance().iniGreenDao();
                        daoSession = MyApplication.getInstance().getDaoSession();
                    }
                    FriendsInfoDao friendsInfoDao = daoSession.getFriendsInfoDao();
                    if (friendsInfoDao == null) {
                        MyApplication.getInstance().iniGreenDao();
                        friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                    }

                    //拿对应聊天集合
                    ConversationBeanDao conversationBeanDao = daoSession.getConversationBeanDao();
                    // Only personal chats are loaded, because only those use a friend's userId as
                    // conId.
                    List<ConversationBean> singleChatList = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ChatType.eq(MsgType.CHAT_TYPE_PERSONAL))
                            .build().list();

                    List<FriendsInfo> friendsInfos = friendsInfoDao.loadAll();
                    FriendListBean friendListBean = new FriendListBean();
                    FriendListBean.DataBean dataBean = new FriendListBean.DataBean();
                    friendListBean.data = dataBean;
                    // The list starts empty, so with no stored friends the view receives an empty
                    // list rather than null.
                    dataBean.friendsList = new ArrayList<>();
                    ArrayList<FriendListBean.DataBean.FriendsListBean> friendsList = new ArrayList<>();
                    if (friendsInfos != null && friendsInfos.size() > 0) {
                        Log.e("splash", "好友数 == " + friendsInfos.size());
                        for (FriendsInfo friendsInfo : friendsInfos) {

                            FriendListBean.DataBean.FriendsListBean friendsListBean = new FriendListBean.DataBean.FriendsListBean();

                            //                            ==== 存值 ======
                            friendsListBean.userId = friendsInfo.getUserId();
                            friendsListBean.nickName = friendsInfo.getNickName();
                            friendsListBean.headName = friendsInfo.getHeadName();
                            friendsListBean.specialNickName = friendsInfo.getSpecialNickName();
                            friendsListBean.icon = friendsInfo.getIcon();
                            friendsListBean.isStar = friendsInfo.getIsStar();
                            friendsListBean.isTop = friendsInfo.getIsTop();
                            friendsListBean.isReceiveMsg = friendsInfo.getIsReceiveMsg();
                            friendsListBean.talkType = friendsInfo.getTalkType();
                            friendsListBean.status = friendsInfo.getStatus();
                            friendsListBean.setInblackList(friendsInfo.getIsInBlackList());
                            friendsListBean.setBoundWorld(friendsInfo.isBoundWorld);
                            friendsListBean.starLevel = friendsInfo.starLevel;
                            friendsList.add(friendsListBean);

                            //                            更新星位置
                            for (ConversationBean conversationBean : singleChatList) {
                                if (!TextUtils.isEmpty(conversationBean.conId) && conversationBean.conId.equals(friendsInfo.userId)) {
                                    conversationBean.starLevel = friendsInfo.starLevel;
                                }
                            }
                        }
                        // Writes every loaded personal conversation in one transaction, whether or
                        // not it changed; this runs only when at least one friend row exists.
                        conversationBeanDao.updateInTx(singleChatList);

                        dataBean.friendsList.addAll(friendsList);
                    }

                    // These view callbacks run on the pool thread, not on the main thread.
                    if (mView != null) {
                        mView.getFriendList(friendListBean);
                        mView.updateConversation();

                    }

                } catch (Exception e) {
                    Log.e("Fragment", "getFriendList e= " + e.getMessage());
                    // Any failure in the local read falls back to the server request, which moves
                    // itself onto the main thread.
                    getNetFriendList();
                }
            }
        });
    }

    /**
     * Preference key whose value is the seen user ids joined by commas.
     */
    private static final String KEY_SEEN_NEW_FRIEND_IDS = "seenNewFriendIds";

    /**
     * Returns a new mutable set each call, so callers can add or remove ids and then save it. An
     * empty stored string gives an empty set, and empty segments are skipped, so "a,,b" yields {a,
     * b}.
     */
    public static Set<String> getSeenNewFriendIds() {
        Set<String> set = new HashSet<>();
        String str = SharedPrefsHelper.getValue(KEY_SEEN_NEW_FRIEND_IDS, "");
        if (!TextUtils.isEmpty(str)) {
            for (String id : str.split(",")) {
                if (!TextUtils.isEmpty(id)) {
                    set.add(id);
                }
            }
        }
        return set;
    }

    /**
     * A null or empty set is stored as an empty string, which getSeenNewFriendIds reads back as an
     * empty set. The joined order follows HashSet iteration, not insertion order.
     */
    public static void saveSeenNewFriendIds(Set<String> ids) {
        if (ids == null || ids.isEmpty()) {
            SharedPrefsHelper.putValue(KEY_SEEN_NEW_FRIEND_IDS, "");
        } else {
            SharedPrefsHelper.putValue(KEY_SEEN_NEW_FRIEND_IDS, TextUtils.join(",", ids));
        }
    }

    /**
     * Adds the user ids of entries with status 2 to the seen set, then zeros the unread counter in
     * preferences and broadcasts the zero so listeners update. Entries with any other status are
     * not recorded.
     */
    public static void markPendingNewFriendsSeen(List<NewFriendsBean.FriendInfoListBean> list) {
        Set<String> ids = getSeenNewFriendIds();
        if (list != null) {
            for (NewFriendsBean.FriendInfoListBean bean : list) {
                if (bean != null && bean.getStatus() == 2 && !TextUtils.isEmpty(bean.getUserId())) {
                    ids.add(bean.getUserId());
                }
            }
        }
        saveSeenNewFriendIds(ids);
        // The counter is reset and broadcast even when the list is null or empty.
        SharedPrefsHelper.putValue("unAddFriendCount", 0);
        Intent intent = new Intent("co.jaldalio.chatapp_broadcast_system_unaddfriend_count");
        intent.putExtra("unAddFriendCount", 0);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Same as markPendingNewFriendsSeen but takes the ids directly; empty ids are skipped and the
     * counter is always reset to zero.
     */
    public static void markPendingRequestsSeen(Collection<String> userIds) {
        Set<String> ids = getSeenNewFriendIds();
        if (userIds != null) {
            for (String id : userIds) {
                if (!TextUtils.isEmpty(id)) {
                    ids.add(id);
                }
            }
        }
        saveSeenNewFriendIds(ids);
        SharedPrefsHelper.putValue("unAddFriendCount", 0);
        Intent intent = new Intent("co.jaldalio.chatapp_broadcast_system_unaddfriend_count");
        intent.putExtra("unAddFriendCount", 0);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Removes one id so that user counts as unseen again; preferences are rewritten only when the
     * id was actually present.
     */
    public static void markNewFriendUnseen(String userId) {
        if (TextUtils.isEmpty(userId)) return;
        Set<String> ids = getSeenNewFriendIds();
        if (ids.remove(userId)) {
            saveSeenNewFriendIds(ids);
        }
    }

    /**
     * True while a server request or its database write is running; touched only on the main
     * thread.
     */
    private boolean friendListRequesting;
    /**
     * Set by calls that arrive during a request; any number of such calls collapse into one
     * follow-up request.
     */
    private boolean friendListRefreshAgain;

    public void getNetFriendList() {
        // Called from another thread, it re-posts itself to the main handler so the flags never
        // need locking.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getNetFriendList();
                }
            });
            return;
        }
        // For example, three calls during one request produce a single follow-up request after it
        // ends.
        if (friendListRequesting) {
            friendListRefreshAgain = true;
            Log.e("friendsFragment", "getFriendList 请求进行中，合并为结束后再拉一次");
            return;
        }
        friendListRequesting = true;
        Log.e("friendsFragment", "下拉刷新  调用   friendsFragment getFriendList  ");
        Log.e("friendsFragment", "getFriendList id= " + SharedPrefsHelper.getValue("userId", ""));
        APIService.getFriendList(new Observer<FriendListBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Clears the flag first, which may start the queued follow-up, and then reports
                // the timeout.
                finishFriendListRequest();
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(final FriendListBean friendListBean) {
                // Only a non-null reply with CODE_OK is written to the database; any other reply
                // ends the request in the else branch.
                if (friendListBean != null && friendListBean.code == BaseModel.CODE_OK) {

                    // The database work runs on the pool, and the flag stays set until the finally
                    // block below, so a refresh requested meanwhile starts only after these writes
                    // finish.
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            //好友列表
                            List<FriendListBean.DataBean.FriendsListBean> friendsList = friendListBean.data.friendsList;
                            //黑名单
                            List<FriendListBean.DataBean.FriendsListBean> blackList = friendListBean.data.blackList;
                            //公众号
                            List<FriendListBean.DataBean.FriendsListBean> offical = friendListBean.data.officalAccounts;
                            //陌生人
                            List<FriendListBean.DataBean.FriendsListBean> tagStrangers = friendListBean.data.tagStrangers;
                            // ChatBot 机器人 AI 内置聊天账号（与公众号分离）
                            List<FriendListBean.DataBean.FriendsListBean> chatBot = friendListBean.data.chatBotAccount;
                            BuiltInAccountFilter.saveServerVisible(offical, chatBot);

                            List<PublicAccount.DataBean> publicAccount = friendListBean.data.publicAccount;

                            //本地信息插入
                            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                            // Reinitializes greenDAO when either the session or its friends DAO is
                            // missing.
                            if (daoSession == null || daoSession.getFriendsInfoDao() == null) {
                                MyApplication.getInstance().iniGreenDao();
                                daoSession = MyApplication.getInstance().getDaoSession();
                            }
                            try {
                                FriendsInfoDao friendsInfoDao = daoSession.getFriendsInfoDao();
                                if (friendsInfoDao == null) {
                                    MyApplication.getInstance().iniGreenDao();
                                    friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                                }
                                //                是否要先删除所有 先清空
                                BlackListInfoDao blackListInfoDao = daoSession.getBlackListInfoDao();
                                // The blacklist table is emptied and rebuilt from this reply. The
                                // friends table is not cleared; rows are upserted by updateDao, so
                                // friends missing from the reply stay in it.
                                blackListInfoDao.deleteAll();

                                //公众号
                                if (offical != null && offical.size() > 0) {
                                    for (FriendListBean.DataBean.FriendsListBean dataBean : offical) {
                                        FriendsInfo friendsInfo = new FriendsInfo();
                                        friendsInfo.userId = dataBean.userId;
                                        friendsInfo.nickName = dataBean.nickName;
                                        friendsInfo.icon = dataBean.icon;
                                        friendsInfo.talkType = dataBean.talkType;
                                        // Official accounts are stored as friends that receive
                                        // messages, with status 1 and starLevel 0, whatever the
                                        // server sent for those fields.
                                        friendsInfo.isReceiveMsg = true;
                                        friendsInfo.status = 1;
                                        friendsInfo.starLevel = 0;
                                        updateDao(friendsInfoDao, friendsInfo);
                                    }
                                }
                                // Chatbot accounts are stored exactly like the official accounts
                                // above.
                                if (chatBot != null && chatBot.size() > 0) {
                                    for (FriendListBean.DataBean.FriendsListBean dataBean : chatBot) {
                                        FriendsInfo friendsInfo = new FriendsInfo();
                                        friendsInfo.userId = dataBean.userId;
                                        friendsInfo.nickName = dataBean.nickName;
                                        friendsInfo.icon = dataBean.icon;
                                        friendsInfo.talkType = dataBean.talkType;
                                        friendsInfo.isReceiveMsg = true;
                                        friendsInfo.status = 1;
                                        friendsInfo.starLevel = 0;
                                        updateDao(friendsInfoDao, friendsInfo);
                                    }
                                }

                                //好友
                                if (friendsList != null && friendsList.size() > 0) {
                                    for (FriendListBean.DataBean.FriendsListBean dataBean : friendsList) {
                                        FriendsInfo friendsInfo = new FriendsInfo();
                                        friendsInfo.userId = dataBean.userId;
                                        friendsInfo.nickName = dataBean.nickName;
                                        PersonNames.remember(dataBean.userId, dataBean.umiId);
                                        friendsInfo.specialNickName = dataBean.specialNickName;
                                        friendsInfo.icon = dataBean.icon;
                                        friendsInfo.isReceiveMsg = dataBean.isReceiveMsg;
                                        friendsInfo.talkType = dataBean.talkType;
                                        friendsInfo.isStar = dataBean.isStar;
                                        friendsInfo.isTop = dataBean.isTop;
                                        friendsInfo.recommendationMyCard = dataBean.recommendationMyCard;
                                        // Regular friends and tagged strangers are written with
                                        // isInBlackList false. The blacklist loop runs afterwards
                                        // and upserts by userId, so a user present in both lists
                                        // ends with isInBlackList true.
                                        friendsInfo.isInBlackList = false;
                                        friendsInfo.tag = dataBean.tag;
                                        friendsInfo.status = dataBean.status;
                                        friendsInfo.isBoundWorld = dataBean.isBoundWorld();
                                        friendsInfo.starLevel = dataBean.starLevel;
                                        updateDao(friendsInfoDao, friendsInfo);
                                    }
                                }
                                //陌生人
                                if (tagStrangers != null && tagStrangers.size() > 0) {
                                    for (FriendListBean.DataBean.FriendsListBean dataBean : tagStrangers) {
                                        FriendsInfo friendsInfo = new FriendsInfo();
                                        friendsInfo.userId = dataBean.userId;
                                        friendsInfo.nickName = dataBean.nickName;
                                        friendsInfo.specialNickName = dataBean.specialNickName;
                                        friendsInfo.icon = dataBean.icon;
                                        friendsInfo.isReceiveMsg = dataBean.isReceiveMsg;
                                        friendsInfo.talkType = dataBean.talkType;
                                        friendsInfo.isStar = dataBean.isStar;
                                        friendsInfo.isTop = dataBean.isTop;
                                        friendsInfo.recommendationMyCard = dataBean.recommendationMyCard;
                                        friendsInfo.isInBlackList = false;
                                        friendsInfo.tag = dataBean.tag;
                                        friendsInfo.status = dataBean.status;
                                        friendsInfo.isBoundWorld = dataBean.isBoundWorld();
                                        friendsInfo.starLevel = dataBean.starLevel;
                                        updateDao(friendsInfoDao, friendsInfo);
                                    }
                                }

                                if (blackList != null && blackList.size() > 0) {
                                    for (FriendListBean.DataBean.FriendsListBean dataBean : blackList) {
                                        BlackListInfo blackInfo = new BlackListInfo();
                                        blackInfo.userId = dataBean.userId;
                                        blackInfo.nickName = dataBean.nickName;
                                        blackInfo.specialNickName = dataBean.specialNickName;
                                        blackInfo.icon = dataBean.icon;
                                        blackInfo.isReceiveMsg = dataBean.isReceiveMsg;
                                        blackInfo.talkType = dataBean.talkType;
                                        blackInfo.isStar = dataBean.isStar;
                                        blackInfo.isTop = dataBean.isTop;
                                        blackInfo.recommendationMyCard = dataBean.recommendationMyCard;
                                        blackInfo.isBoundWorld = dataBean.isBoundWorld();
                                        blackInfo.starLevel = dataBean.starLevel;
                                        // A plain insert is used here because the table was
                                        // emptied above.
                                        blackListInfoDao.insert(blackInfo);
                                        // Only blacklisted users with status 1 are also kept in
                                        // the friends table, flagged as blacklisted.
                                        if (dataBean.status == 1) {//好友也是状态1
                                            FriendsInfo friendsInfo = new FriendsInfo();
                                            friendsInfo.userId = dataBean.userId;
                                            friendsInfo.nickName = dataBean.nickName;
                                            friendsInfo.specialNickName = dataBean.specialNickName;
                                            friendsInfo.icon = dataBean.icon;
                                            friendsInfo.isReceiveMsg = dataBean.isReceiveMsg;
                                            friendsInfo.talkType = dataBean.talkType;
                                            friendsInfo.isStar = dataBean.isStar;
                                            friendsInfo.isTop = dataBean.isTop;
                                            friendsInfo.recommendationMyCard = dataBean.recommendationMyCard;
                                            friendsInfo.isInBlackList = true;
                                            friendsInfo.status = dataBean.status;
                                            friendsInfo.tag = dataBean.tag;
                                            friendsInfo.isBoundWorld = dataBean.isBoundWorld();
                                            friendsInfo.starLevel = dataBean.starLevel;
                                            updateDao(friendsInfoDao, friendsInfo);
                                        }
                                    }
                                }


                                //待删除的
                                ConversationBeanDao conversationDao = daoSession.getConversationBeanDao();
                                MessageBeanDao messageDao = daoSession.getMessageBeanDao();

                                // Status 7 marks the public-account rows written by an earlier
                                // sync, as the loop below does. Their ids are collected and then
                                // all rows are deleted, so only the accounts in this reply are
                                // inserted again.
                                List<FriendsInfo> deleteList = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.Status.eq(7)).build().list();
                                List<String> deletePublicAccountList = new ArrayList<>();
                                List<String> needPublicAccountList = new ArrayList<>();
                                // Holds the ids stored before this sync minus those still public
                                // now; for example, previous {A, B} and current {B, C} give {A},
                                // and A's conversation and messages are removed.
                                List<String> difList = new ArrayList<>();
                                if (deleteList != null && deleteList.size() > 0) {
                                    for (FriendsInfo friendsInfo : deleteList) {
                                        deletePublicAccountList.add(friendsInfo.userId);
                                    }
                                    friendsInfoDao.deleteInTx(deleteList);
                                }

                                //添加
                                if (publicAccount != null && publicAccount.size() > 0) {
                                    for (PublicAccount.DataBean dataBean : publicAccount) {
                                        // Accounts with isPublic 0 are skipped, so they never
                                        // enter needPublicAccountList and their old conversation
                                        // is pruned below.
                                        if (dataBean.getIsPublic() == 0) {
                                            continue;
                                        }
                                        FriendsInfo friendsInfo = new FriendsInfo();
                                        friendsInfo.userId = dataBean.getAccountId();
                                        friendsInfo.nickName = dataBean.getName();
                                        friendsInfo.icon = dataBean.getLogo();
                                        friendsInfo.talkType = MsgType.CHAT_TYPE_PUBLIC; //公众号
                                        friendsInfo.isReceiveMsg = true;
                                        friendsInfo.status = 7;
                                        needPublicAccountList.add(dataBean.getAccountId());
                                        updateDao(friendsInfoDao, friendsInfo);

                                    }
                                    //差集 删除没关注

                                    difList.addAll(deletePublicAccountList);
                                    // This pruning runs only when the reply contains at least one
                                    // public account; with none, the status-7 rows are still
                                    // deleted, but conversations and messages are kept.
                                    difList.removeAll(needPublicAccountList);
                                    for (String id : difList) {
                                        List<ConversationBean> needDeleteConversation = conversationDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(id)).build().list();

                                        // Deletes only when exactly one conversation matches; with
                                        // zero or several matches, the conversations and messages
                                        // are left in place.
                                        if (needDeleteConversation != null && needDeleteConversation.size() == 1) {
                                            conversationDao.delete(needDeleteConversation.get(0));
                                            //待删消息
                                            List<MessageBean> needDeleteMessageBeans = messageDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(id)).list();
                                            if (needDeleteMessageBeans != null && needDeleteMessageBeans.size() > 0) {
                                                messageDao.deleteInTx(needDeleteMessageBeans);
                                            }
                                        }
                                    }
                                }


                                Log.e("friendsFragment", "getFriendList  插入成功");
                                // The friend-request change broadcast is sent only when
                                // markAlreadyFriendsPassed reports true.
                                if (FriendRequestStore.markAlreadyFriendsPassed()) {
                                    LocalBroadcastManager.getInstance(MyApplication.getInstance())
                                            .sendBroadcast(new Intent("co.jaldalio.chatapp.action.friendRequestChanged"));
                                }
                                if (mView != null) {
                                    mView.loadFriendList();
                                }

                            } catch (Exception e) {
                                // Any exception during the writes is shown as a timeout. Writes
                                // already done in this pass stay, because they are not wrapped in
                                // one transaction.
                                Log.e("friendsFragment", "getNetFriend = " + e.getMessage());
                                if (mView != null) {
                                    mView.onTimeOut();
                                }
                            } finally {
                                // Runs on both success and failure. Since this is a pool thread,
                                // finishFriendListRequest posts itself to the main thread before
                                // clearing the flag.
                                finishFriendListRequest();
                            }
                        }
                    });

                } else {
                    // A null reply is reported as a timeout, and any other non-OK reply shows the
                    // server message.
                    finishFriendListRequest();
                    if (mView != null) {
                        if (friendListBean == null) {
                            mView.onTimeOut();
                        } else {
                            mView.showNetError(friendListBean.msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the in-flight flag on the main thread and, if calls arrived during the request,
     * starts exactly one follow-up request.
     */
    private void finishFriendListRequest() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finishFriendListRequest();
                }
            });
            return;
        }
        friendListRequesting = false;
        if (friendListRefreshAgain) {
            friendListRefreshAgain = false;
            getNetFriendList();
        }
    }

    /**
     * Upserts by userId. The method tries an insert, and on a constraint violation it looks up the
     * stored row with the same userId, copies its primary key and updates that row. The update
     * writes every column from the new object, so fields left unset by the caller replace the
     * stored values.
     */
    private void updateDao(FriendsInfoDao friendsInfoDao, FriendsInfo friendsInfo) {
        try {
            friendsInfoDao.insert(friendsInfo);
        } catch (SQLiteConstraintException e) {
            FriendsInfo unique = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(friendsInfo.userId)).unique();
            friendsInfo.id = unique.id;
            friendsInfoDao.update(friendsInfo);

        }
    }
}
