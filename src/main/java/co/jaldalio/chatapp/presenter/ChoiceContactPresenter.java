/*
 * Builds the contact-picker data for IChoiceContactView from the local greenDAO friends table, and
 * falls back to a server fetch that refills that table and then reruns the local load. Every
 * database job runs as a task on ThreadUtil's fixed thread pool and reports back by calling mView
 * from that task, after checking mView for null. getFriendList and getSearchList share one
 * pipeline: copy rows into beans, drop blacklisted, UMI, bot and non-status-1 rows, give each
 * contact an index letter, sort, then interleave letter headers with contacts and record each
 * header's position. getNetFriendList writes the response through updateDao, which upserts by
 * userId, and then calls getFriendList again.
 */
package co.jaldalio.chatapp.presenter;

import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IChoiceContactView;
import co.jaldalio.chatapp.greendao.BlackListInfoDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.model.AllTag;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.BlackListInfo;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.BuiltInAccountFilter;
import co.jaldalio.chatapp.utils.PyinUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import rx.Observer;

/**
 * desc:选择联系人
 */
public class ChoiceContactPresenter extends BasePresenter<IChoiceContactView> {


    /**
     * 获取本地数据库联系人列表
     */
    public void getFriendList() {
        // The work runs on a pool thread, so this method returns at once and the result arrives
        // later through mView.getContactList, getContactFail, or the network path when the table
        // is empty.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the application has no DAO session yet (or no friends DAO), greenDAO is
                    // initialised on demand and the session is fetched again, so a cold start does
                    // not fail on a null DAO.
                    DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                    if (daoSession == null) {
                        MyApplication.getInstance().iniGreenDao();
                        daoSession = MyApplication.getInstance().getDaoSession();
                    }
                    FriendsInfoDao friendsInfoDao = daoSession.getFriendsInfoDao();
                    if (friendsInfoDao == null) {
                        MyApplication.getInstance().iniGreenDao();
                        friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                    }
                    // Every row is loaded, including blacklisted, deleted and service accounts;
                    // they are copied first and filtered out below.
                    List<FriendsInfo> list = friendsInfoDao.loadAll();
                    List<FriendListBean.DataBean.FriendsListBean> data = new ArrayList<>();

                    List<FriendsiItemEntity> mFriendsItems = new ArrayList<>();
                    List<FriendListBean.DataBean.FriendsListBean> mFriendsLists = new ArrayList<>();
                    HashMap<String, Integer> indexMap = new HashMap<>();
                    ArrayList<String> indexList = new ArrayList<>();
                    // A null or empty table counts as "no local data" and triggers a server fetch.
                    // A table with rows that are all filtered out does not: it reports empty lists
                    // instead.
                    if (list != null && list.size() > 0) {
                        for (FriendsInfo item : list) {
                            // Each row becomes a fresh bean that starts unchecked and clickable.
                            // The headName copied here is overwritten below by the letter derived
                            // from the display name.
                            FriendListBean.DataBean.FriendsListBean user = new FriendListBean.DataBean.FriendsListBean();
                            user.userId = item.getUserId();
                            user.nickName = item.getNickName();
                            user.headName = item.getHeadName();
                            user.specialNickName = item.getSpecialNickName();
                            user.icon = item.getIcon();
                            user.isStar = item.getIsStar();
                            user.isTop = item.getIsTop();
                            user.isReceiveMsg = item.getIsReceiveMsg();
                            user.talkType = item.getTalkType();
                            user.recommendationMyCard = item.recommendationMyCard;
                            user.status = item.status;
                            user.setCheck(false);
                            user.setClick(true);
                            user.setBoundWorld(item.isBoundWorld);
                            user.setInblackList(item.getIsInBlackList());
                            user.starLevel = item.starLevel;
                            data.add(user);
                        }

                        //去除服务号和删除的好友
                        Iterator<FriendListBean.DataBean.FriendsListBean> it = data.iterator();
                        // The filter removes contacts flagged as blacklisted, those whose talkType
                        // is CHAT_TYPE_UMI or CHAT_TYPE_BOT, and any whose status is not 1. Only
                        // status 1 survives, so a zero or any other value is dropped as well.
                        while (it.hasNext()) {
                            FriendListBean.DataBean.FriendsListBean x = it.next();
                            if (x.isInblackList() || x.talkType == MsgType.CHAT_TYPE_UMI || x.talkType == MsgType.CHAT_TYPE_BOT || x.status != 1) {
                                it.remove();
                            }
                        }

                        // With nothing left after filtering, this block is skipped and the view
                        // receives empty items, an empty map and an empty index list.
                        if (data.size() > 0) {
                            mFriendsLists.addAll(data);
                            for (FriendListBean.DataBean.FriendsListBean x : mFriendsLists) {
                                try {
                                    String pinyin;
                                    // The remark name, when present, wins over the nickname, so
                                    // the letter matches the name the user sees for that contact.
                                    if (!TextUtils.isEmpty(x.specialNickName)) {
                                        pinyin = PyinUtil.ccs2Pinyin(x.specialNickName);
                                    } else {
                                        pinyin = PyinUtil.ccs2Pinyin(x.nickName);
                                    }

                                    if (!TextUtils.isEmpty(pinyin)) {
                                        try {
                                            // Only the first character of the uppercased pinyin is
                                            // kept. "bob" gives "B", and a pinyin starting with a
                                            // digit or a symbol gives "#". Any failure in
                                            // conversion or slicing also falls back to "#", so
                                            // headName is never null after this loop.
                                            String firstcher = pinyin.toUpperCase().substring(0, 1);
                                            if (firstcher.matches("[a-zA-Z]{1}")) {
                                                x.headName = firstcher;
                                            } else {
                                                x.headName = "#";
                                            }
                                        } catch (Exception e) {
                                            x.headName = "#";
                                        }

                                    } else {
                                        x.headName = "#";
                                    }
                                } catch (Exception e) {
                                    x.headName = "#";
                                }
                            }
                            //将列表按拼音首字母排序
                            Collections.sort(mFriendsLists, new Comparator<FriendListBean.DataBean.FriendsListBean>() {
                                @Override
                                public int compare(FriendListBean.DataBean.FriendsListBean o1, FriendListBean.DataBean.FriendsListBean o2) {
                                    // A missing bean or headName sorts as "#" rather than throwing
                                    // inside Collections.sort.
                                    String p1 = (o1 == null || o1.headName == null) ? "#" : o1.headName;
                                    String p2 = (o2 == null || o2.headName == null) ? "#" : o2.headName;
                                    // Contacts that share a letter compare equal. Collections.sort
                                    // is stable, so within one letter group they keep the order
                                    // the database returned rather than being ordered by full
                                    // name.
                                    if (p1.equalsIgnoreCase(p2)) {
                                        return 0;
                                    }
                                    boolean isLEnglish = p1.matches("[a-zA-Z]+");
                                    boolean isREnglish = p2.matches("[a-zA-Z]+");
                                    // Letter headers always sort before "#". For example, A, C, #,
                                    // B sorts to A, B, C, #, matching the index list built next,
                                    // where "#" is appended last.
                                    if (!isLEnglish && isREnglish) {
                                        return 1;
                                    }
                                    if (isLEnglish && !isREnglish) {
                                        return -1;
                                    }
                                    return p1.compareToIgnoreCase(p2);
                                }
                            });

                            // Because the list is already sorted, distinct letters are added in
                            // alphabetical order. "#" is tracked only as a flag so that it lands
                            // once, at the end.
                            boolean isFindAbnormal = false;
                            int i = 0;
                            for (FriendListBean.DataBean.FriendsListBean x : mFriendsLists) {
                                String l = x.headName;
                                if (l.matches("[a-zA-Z]{1}")) {
                                    if (!indexList.contains(l)) {
                                        indexList.add(l);
                                    }
                                } else {
                                    isFindAbnormal = true;
                                }
                            }
                            if (isFindAbnormal) {
                                indexList.add("#");
                            }
                            for (FriendListBean.DataBean.FriendsListBean x : mFriendsLists) {
                                // TYPE_PESALE items carry a contact and TYPE_LINE items carry an index
                                // letter; the header passes below tell them apart by this type.
                                mFriendsItems.add(new FriendsiItemEntity(FriendsiItemEntity.TYPE_PESALE, x));
                            }
                            // For each index letter, a TYPE_LINE header is inserted just before
                            // the first contact in that letter group. The == test compares
                            // references: each letter in indexList is the very String object taken
                            // from the first contact of its group, and "#" is the same interned
                            // literal assigned above, so the match hits that first contact. The
                            // scan restarts from 0 after every insertion and skips existing
                            // headers.
                            for (String l : indexList) {
                                for (int j = 0; j < mFriendsItems.size(); j++) {
                                    FriendsiItemEntity x = mFriendsItems.get(j);
                                    if (x.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                        FriendsiItemEntity y = x;
                                        if (l == y.getFriendsListBean().headName) {
                                            mFriendsItems.add(j, new FriendsiItemEntity(FriendsiItemEntity.TYPE_LINE, l));
                                            break;
                                        }
                                    }
                                }
                            }
                            //获取字母在listview中的位置
                            for (i = 0; i < mFriendsItems.size(); i++) {
                                // The map records each header's position in the final mixed list.
                                // For Ann, Amy, Bob and a "#" contact, the items are [A, Ann, Amy,
                                // B, Bob, #, x], which gives A→0, B→3 and #→5.
                                if (mFriendsItems.get(i).getItemType() == FriendsiItemEntity.TYPE_LINE) {
                                    for (String l : indexList) {
                                        if (mFriendsItems.get(i).getLine().equals(l)) {
                                            indexMap.put(l, i);
                                        }
                                    }
                                }
                            }
                        }

                        // This callback runs on the pool thread, not on the main thread.
                        if (mView != null) {
                            mView.getContactList(mFriendsItems, indexMap, indexList);
                        }


                    } else {
                        // The server fetch is started only while a view is attached. With no view,
                        // an empty table leads to no callback at all.
                        if (mView != null) {
                            //没有本地数据 请求联系人列表
                            getNetFriendList();
                        }
                    }
                } catch (Exception e) {
                    // Any exception in loading or building the list ends in getContactFail, with
                    // no partial result.
                    Log.e("friendsFragment", "choiceContact  e =" + e.getMessage());
                    if (mView != null) {
                        mView.getContactFail();
                    }
                }
            }
        });
    }

    /**
     * 获取联系人列表 添加到本地数据库
     */
    public void getNetFriendList() {
        // The request is asynchronous. A success writes every returned list into local tables and
        // then reloads through getFriendList, so the view is finally fed by the local pipeline,
        // not by this response directly.
        Log.e("friendsFragment", "choiceContact  getNetFriendList");
        APIService.getFriendList(new Observer<FriendListBean>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network error is reported to the view as a timeout, whatever the cause.
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(final FriendListBean bean) {
                // A response that is null or whose code is not CODE_OK is treated like a network
                // error; see the else branch.
                if (bean != null && bean.code == BaseModel.CODE_OK) {

                    // Database writes are moved off the observer's callback onto the shared pool.
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            List<FriendListBean.DataBean.FriendsListBean> friendsLists = bean.data.friendsList;
                            List<FriendListBean.DataBean.FriendsListBean> blackList = bean.data.blackList;
                            List<FriendListBean.DataBean.FriendsListBean> offiAccountList = bean.data.officalAccounts;
                            List<FriendListBean.DataBean.FriendsListBean> strangerAccountList = bean.data.tagStrangers;
                            List<FriendListBean.DataBean.FriendsListBean> chatBotAccountList = bean.data.chatBotAccount;

                            BuiltInAccountFilter.saveServerVisible(offiAccountList, chatBotAccountList);

                            //添加到本地数据库
                            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                            // The DAO is re-initialised when either the session or its friends DAO
                            // is missing, mirroring the guard in getFriendList.
                            if (daoSession == null || daoSession.getFriendsInfoDao() == null) {
                                MyApplication.getInstance().iniGreenDao();
                                daoSession = MyApplication.getInstance().getDaoSession();
                            }
                            try {
                                FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                                BlackListInfoDao blackListInfoDao = daoSession.getBlackListInfoDao();
                                // The blacklist table is emptied and rebuilt from this response on
                                // every sync. The friends table is not cleared: rows are upserted,
                                // so friends that are absent from the response keep their old
                                // rows.
                                blackListInfoDao.deleteAll();
                                //官方号
                                if (offiAccountList != null && offiAccountList.size() > 0) {
                                    // Official accounts are stored with status 1 and messages
                                    // enabled, whatever the server sent for those fields.
                                    for (FriendListBean.DataBean.FriendsListBean item : offiAccountList) {
                                        FriendsInfo friendsInfo = new FriendsInfo();
                                        friendsInfo.setUserId(item.userId);
                                        friendsInfo.setNickName(item.nickName);
                                        friendsInfo.setIcon(item.icon);
                                        friendsInfo.setTalkType(item.talkType);
                                        friendsInfo.setIsReceiveMsg(true);
                                        friendsInfo.status = 1;
                                        updateDao(friendsInfoDao, friendsInfo);
                                    }
                                }

                                //聊天机器人
                                if (chatBotAccountList != null && chatBotAccountList.size() > 0) {
                                    // Chat bots are stored the same way as official accounts, with
                                    // status 1 and messages enabled.
                                    for (FriendListBean.DataBean.FriendsListBean item : chatBotAccountList) {
                                        FriendsInfo friendsInfo = new FriendsInfo();
                                        friendsInfo.setUserId(item.userId);
                                        friendsInfo.setNickName(item.nickName);
                                        friendsInfo.setIcon(item.icon);
                                        friendsInfo.setTalkType(item.talkType);
                                        friendsInfo.setIsReceiveMsg(true);
                                        friendsInfo.status = 1;
                                        updateDao(friendsInfoDao, friendsInfo);
                                    }
                                }

                                //好友列表
                                if (friendsLists != null && friendsLists.size() > 0) {
                                    // Regular friends are written with isInBlackList false. A
                                    // friend who was blacklisted before and now appears here has
                                    // that flag reset, unless the blacklist loop below sets it
                                    // again.
                                    for (FriendListBean.DataBean.FriendsListBean item : friendsLists) {
                                        FriendsInfo friendsInfo = new FriendsInfo();
                                        friendsInfo.setUserId(item.userId);
                                        friendsInfo.setNickName(item.nickName);
                                        friendsInfo.setSpecialNickName(item.specialNickName);
                                        friendsInfo.setIcon(item.icon);
                                        friendsInfo.setIsReceiveMsg(item.isReceiveMsg);//是否免打扰
                                        friendsInfo.setTalkType(item.talkType);
                                        friendsInfo.setIsStar(item.isStar);//是否收藏
                                        friendsInfo.setIsTop(item.isTop);//是否置顶
                                        friendsInfo.recommendationMyCard = item.recommendationMyCard;
                                        friendsInfo.setIsInBlackList(false);
                                        friendsInfo.setTag(item.tag);
                                        friendsInfo.status = item.status;
                                        friendsInfo.isBoundWorld = item.isBoundWorld();
                                        updateDao(friendsInfoDao, friendsInfo);
                                    }
                                }
                                //陌生人
                                if (strangerAccountList != null && strangerAccountList.size() > 0) {
                                    // Strangers are stored with the same fields and the same
                                    // cleared blacklist flag as regular friends.
                                    for (FriendListBean.DataBean.FriendsListBean item : strangerAccountList) {
                                        FriendsInfo friendsInfo = new FriendsInfo();
                                        friendsInfo.setUserId(item.userId);
                                        friendsInfo.setNickName(item.nickName);
                                        friendsInfo.setSpecialNickName(item.specialNickName);
                                        friendsInfo.setIcon(item.icon);
                                        friendsInfo.setIsReceiveMsg(item.isReceiveMsg);//是否免打扰
                                        friendsInfo.setTalkType(item.talkType);
                                        friendsInfo.setIsStar(item.isStar);//是否收藏
                                        friendsInfo.setIsTop(item.isTop);//是否置顶
                                        friendsInfo.recommendationMyCard = item.recommendationMyCard;
                                        friendsInfo.setIsInBlackList(false);
                                        friendsInfo.setTag(item.tag);
                                        friendsInfo.status = item.status;
                                        friendsInfo.isBoundWorld = item.isBoundWorld();
                                        updateDao(friendsInfoDao, friendsInfo);
                                    }
                                }

                                //黑名单列表
                                if (blackList != null && blackList.size() > 0) {
                                    // The blacklist is processed last, so when a userId also
                                    // appears among friends, the row written below with
                                    // isInBlackList true replaces the earlier one through
                                    // updateDao.
                                    for (FriendListBean.DataBean.FriendsListBean item : blackList) {
                                        BlackListInfo blackListInfo = new BlackListInfo();
                                        blackListInfo.setUserId(item.userId);
                                        blackListInfo.setNickName(item.nickName);
                                        blackListInfo.setSpecialNickName(item.specialNickName);
                                        blackListInfo.setIcon(item.icon);
                                        blackListInfo.setIsReceiveMsg(item.isReceiveMsg);//是否免打扰
                                        blackListInfo.setTalkType(item.talkType);
                                        blackListInfo.setIsStar(item.isStar);//是否收藏
                                        blackListInfo.setIsTop(item.isTop);//是否置顶
                                        blackListInfo.recommendationMyCard = item.recommendationMyCard;
                                        blackListInfo.isBoundWorld = item.isBoundWorld();
                                        blackListInfoDao.insert(blackListInfo);
                                        //黑名单中仍是好友的 同时写入好友表并标记为黑名单
                                        if (item.status == 1) {
                                            FriendsInfo blackFriend = new FriendsInfo();
                                            blackFriend.setUserId(item.userId);
                                            blackFriend.setNickName(item.nickName);
                                            blackFriend.setSpecialNickName(item.specialNickName);
                                            blackFriend.setIcon(item.icon);
                                            blackFriend.setIsReceiveMsg(item.isReceiveMsg);//是否免打扰
                                            blackFriend.setTalkType(item.talkType);
                                            blackFriend.setIsStar(item.isStar);//是否收藏
                                            blackFriend.setIsTop(item.isTop);//是否置顶
                                            blackFriend.recommendationMyCard = item.recommendationMyCard;
                                            blackFriend.setIsInBlackList(true);
                                            blackFriend.status = item.status;
                                            blackFriend.setTag(item.tag);
                                            blackFriend.isBoundWorld = item.isBoundWorld();
                                            updateDao(friendsInfoDao, blackFriend);
                                        }
                                    }
                                }
                                Log.e("friendsFragment", "choiceContact  插入成功");
                                // Reloads from the table just written. This queues a new pool task
                                // rather than returning the data directly. A table that is still
                                // empty reports empty collections instead of fetching again.
                                if (friendsInfoDao.count() > 0) {
                                    getFriendList();//插入成功后调用获取本地列表
                                } else if (mView != null) {
                                    mView.getContactList(new ArrayList<FriendsiItemEntity>(), new HashMap<String, Integer>(), new ArrayList<String>());
                                }
                            } catch (Exception e) {
                                // An exception during the writes is reported as a timeout. Rows
                                // inserted before the failure stay in the tables.
                                Log.e("friendsFragment", "choiceContact = " + e.getMessage());
                                if (mView != null) {
                                    mView.onTimeOut();
                                }
                            }
                        }
                    });
                } else {
                    // A response that is not OK gets the same timeout callback as a transport
                    // error.
                    if (mView != null) {
                        mView.onTimeOut();
                    }
                }
            }
        });
    }

    /**
     * Insert-or-update for a friend row: a plain insert is tried first, and a constraint violation
     * means a row already exists.
     */
    private void updateDao(FriendsInfoDao mFriendsInfoDao, FriendsInfo friendsInfo) {
        try {
            mFriendsInfoDao.insert(friendsInfo);
        } catch (SQLiteConstraintException e) {
            // 已存在则按 userId 找到原记录并更新
            FriendsInfo friend = mFriendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(friendsInfo.getUserId())).unique();
            friendsInfo.setId(friend.getId());
            mFriendsInfoDao.update(friendsInfo);
        }
    }

    /**
     * 获取好友详情
     */
    public void getFriendInfo(String id) {
        // Failures and responses that are not OK produce no view callback, so the caller gets a
        // result only on success.
        APIService.getFriendInfo(new Observer<FriendInfo>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(FriendInfo friendInfo) {
                if (friendInfo != null && friendInfo.getCode() == BaseModel.CODE_OK) {
                    if (mView != null) {
                        mView.getFriendInfo(friendInfo);
                    }
                }
            }
        }, id);
    }

    public void getSearchList(String key) {
        // Same pipeline as getFriendList, but rows are first kept only if their display name
        // contains the key. An empty result is still delivered to showSearchList and never
        // triggers a network fetch.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                    if (daoSession == null) {
                        MyApplication.getInstance().iniGreenDao();
                        daoSession = MyApplication.getInstance().getDaoSession();
                    }
                    FriendsInfoDao friendsInfoDao = daoSession.getFriendsInfoDao();
                    if (friendsInfoDao == null) {
                        MyApplication.getInstance().iniGreenDao();
                        friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                    }
                    List<FriendsInfo> list = friendsInfoDao.loadAll();
                    List<FriendListBean.DataBean.FriendsListBean> datas = new ArrayList<FriendListBean.DataBean.FriendsListBean>();

                    List<FriendsiItemEntity> mFriendsItems = new ArrayList<>();
                    List<FriendListBean.DataBean.FriendsListBean> mFriendsLists = new ArrayList<>();

                    ArrayList<String> indexList = new ArrayList<>();
                    HashMap<String, Integer> indexMap = new HashMap<>();
                    if (list != null && list.size() > 0) {
                        for (FriendsInfo item : list) {
                            // The key is matched against the remark name when one exists, and
                            // against the nickname only otherwise. A friend with remark "Mom" and
                            // nickname "Alice" is therefore not found by "ali". Case and
                            // diacritics are ignored by StringHandler.
                            if (!TextUtils.isEmpty(item.specialNickName)) {
                                if (StringHandler.containsIgnoreCaseAndDiacritics(item.specialNickName, key)) {
                                    FriendListBean.DataBean.FriendsListBean user = new FriendListBean.DataBean.FriendsListBean();
                                    user.userId = item.getUserId();
                                    user.nickName = item.getNickName();
                                    user.headName = item.getHeadName();
                                    user.specialNickName = item.getSpecialNickName();
                                    user.icon = item.getIcon();
                                    user.isStar = item.getIsStar();
                                    user.isTop = item.getIsTop();
                                    user.recommendationMyCard = item.recommendationMyCard;
                                    user.isReceiveMsg = item.getIsReceiveMsg();
                                    user.talkType = item.getTalkType();
                                    user.status = item.status;
                                    user.setCheck(false);
                                    user.setClick(true);
                                    user.setBoundWorld(item.isBoundWorld);
                                    user.setInblackList(item.getIsInBlackList());
                                    user.starLevel = item.starLevel;
                                    datas.add(user);
                                }
                            } else {
                                if (StringHandler.containsIgnoreCaseAndDiacritics(item.getNickName(), key)) {
                                    FriendListBean.DataBean.FriendsListBean user = new FriendListBean.DataBean.FriendsListBean();
                                    user.userId = item.getUserId();
                                    user.nickName = item.getNickName();
                                    user.headName = item.getHeadName();
                                    user.specialNickName = item.getSpecialNickName();
                                    user.icon = item.getIcon();
                                    user.isStar = item.getIsStar();
                                    user.isTop = item.getIsTop();
                                    user.recommendationMyCard = item.recommendationMyCard;
                                    user.isReceiveMsg = item.getIsReceiveMsg();
                                    user.talkType = item.getTalkType();
                                    user.status = item.status;
                                    user.setCheck(false);
                                    user.setClick(true);
                                    user.setBoundWorld(item.isBoundWorld);
                                    user.setInblackList(item.getIsInBlackList());
                                    user.starLevel = item.starLevel;
                                    datas.add(user);
                                }
                            }

                        }

                        //去除服务和已删除的好友
                        Iterator<FriendListBean.DataBean.FriendsListBean> it = datas.iterator();
                        // Matches are filtered by the same blacklist, UMI, bot and status rules as
                        // the full list, so search never shows a contact the full list would hide.
                        while (it.hasNext()) {
                            FriendListBean.DataBean.FriendsListBean x = it.next();
                            if (x.isInblackList() || x.talkType == MsgType.CHAT_TYPE_UMI || x.talkType == MsgType.CHAT_TYPE_BOT || x.status != 1) {
                                it.remove();
                            }
                        }


                        // When no match survives filtering, the view gets empty items, an empty
                        // map and an empty index list.
                        if (datas.size() > 0) {
                            mFriendsLists.addAll(datas);
                            for (FriendListBean.DataBean.FriendsListBean x : mFriendsLists) {
                                try {
                                    String pinyin;
                                    if (!TextUtils.isEmpty(x.specialNickName)) {
                                        pinyin = PyinUtil.ccs2Pinyin(x.specialNickName);
                                    } else {
                                        pinyin = PyinUtil.ccs2Pinyin(x.nickName);
                                    }
                                    if (!TextUtils.isEmpty(pinyin)) {
                                        try {
                                            String firstcher = pinyin.toUpperCase().substring(0, 1);
                                            if (firstcher.matches("[a-zA-Z]{1}")) {
                                                x.headName = firstcher;
                                            } else {
                                                x.headName = "#";
                                            }
                                        } catch (Exception e) {
                                            x.headName = "#";
                                        }

                                    } else {
                                        x.headName = "#";
                                    }
                                } catch (Exception e) {
                                    x.headName = "#";
                                }

                            }


                            //将列表按拼音首字母排序
                            Collections.sort(mFriendsLists, new Comparator<FriendListBean.DataBean.FriendsListBean>() {
                                @Override
                                public int compare(FriendListBean.DataBean.FriendsListBean o1, FriendListBean.DataBean.FriendsListBean o2) {
                                    String p1 = (o1 == null || o1.headName == null) ? "#" : o1.headName;
                                    String p2 = (o2 == null || o2.headName == null) ? "#" : o2.headName;
                                    if (p1.equalsIgnoreCase(p2)) {
                                        return 0;
                                    }
                                    boolean isLEnglish = p1.matches("[a-zA-Z]+");
                                    boolean isREnglish = p2.matches("[a-zA-Z]+");
                                    if (!isLEnglish && isREnglish) {
                                        return 1;
                                    }
                                    if (isLEnglish && !isREnglish) {
                                        return -1;
                                    }
                                    return p1.compareToIgnoreCase(p2);
                                }
                            });

                            boolean isFindAbnormal = false;
                            int i = 0;
                            for (FriendListBean.DataBean.FriendsListBean x : mFriendsLists) {
                                String l = x.headName;
                                if (l.matches("[a-zA-Z]{1}")) {
                                    if (!indexList.contains(l)) {
                                        indexList.add(l);
                                    }
                                } else {
                                    isFindAbnormal = true;
                                }
                            }
                            if (isFindAbnormal) {
                                indexList.add("#");
                            }
                            for (FriendListBean.DataBean.FriendsListBean x : mFriendsLists) {
                                mFriendsItems.add(new FriendsiItemEntity(FriendsiItemEntity.TYPE_PESALE, x));
                            }
                            // Headers are inserted by the same reference-match rule as in
                            // getFriendList, so each letter header lands just before the first
                            // matching contact of its group.
                            for (String l : indexList) {
                                for (int j = 0; j < mFriendsItems.size(); j++) {
                                    FriendsiItemEntity x = mFriendsItems.get(j);
                                    if (x.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                        FriendsiItemEntity y = x;
                                        if (l == y.getFriendsListBean().headName) {
                                            mFriendsItems.add(j, new FriendsiItemEntity(FriendsiItemEntity.TYPE_LINE, l));
                                            break;
                                        }
                                    }
                                }
                            }

                            //获取字母在listview中的位置
                            for (i = 0; i < mFriendsItems.size(); i++) {
                                if (mFriendsItems.get(i).getItemType() == FriendsiItemEntity.TYPE_LINE) {
                                    for (String l : indexList) {
                                        if (mFriendsItems.get(i).getLine().equals(l)) {
                                            indexMap.put(l, i);
                                        }
                                    }
                                }
                            }

                        }
                    }
                    // The search always reports back, even with empty results, unless an exception
                    // sends it to getContactFail.
                    if (mView != null) {
                        mView.showSearchList(mFriendsItems, indexMap, indexList);
                    }

                } catch (Exception e) {
                    // A failed search reuses the contact-list failure callback instead of
                    // reporting an empty result.
                    if (mView != null) {
                        mView.getContactFail();
                    }
                }
            }
        });
    }

    public void getAllTag() {
        // Both lists are created fresh on the calling thread for each call and are filled only
        // inside the pool task.
        final List<String> noRepridata = new ArrayList<>();
        final List<AllTag> tagDatas = new ArrayList<>();
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (MyApplication.getInstance().getDaoSession() == null) {
                        MyApplication.getInstance().iniGreenDao();
                    }
                    // Tags are gathered from every stored row without the blacklist or status
                    // filters used for the contact list, so a deleted friend's tags still appear.
                    List<FriendsInfo> list = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().loadAll();
                    for (FriendsInfo info : list) {
                        if (info.getTag() != null) {
                            for (String tag : info.getTag()) {
                                if (!TextUtils.isEmpty(tag)) {
                                    noRepridata.add(tag);
                                }
                            }
                        }
                    }

                    // A LinkedHashSet drops duplicates but keeps first-seen order, so tags
                    // ["work", "family"] and ["work"] give [work, family]. Empty or null tag
                    // strings were skipped above.
                    LinkedHashSet<String> set = new LinkedHashSet<>(noRepridata);
                    noRepridata.clear();
                    noRepridata.addAll(set);

                    for (String tag : noRepridata) {
                        AllTag mAllTag = new AllTag();
                        mAllTag.setTag(tag);
                        mAllTag.setCheck(false);
                        tagDatas.add(mAllTag);
                    }
                    // Every tag starts unchecked, and the list is delivered even when it is empty.
                    if (mView != null) {
                        mView.showAlltag(tagDatas);
                    }

                } catch (Exception e) {
                    if (mView != null) {
                        mView.getContactFail();
                    }

                }
            }
        });
    }
}
