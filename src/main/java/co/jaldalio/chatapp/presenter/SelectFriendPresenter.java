/*
 * Builds the contact list for a friend-picker screen and pushes it to the attached view. Friends
 * are read from the local greenDAO table on a pool thread, or fetched from the server through
 * getNetFriendList, which is also the fallback when the table is empty. Both paths feed
 * dealFriendsData. It drops ineligible friends, gives each an index tag from its display name,
 * sorts them, and interleaves section-header items with a map from tag to header position.
 * getSearchList filters an already built item list by name, and every view call is skipped while
 * mView is null.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISelecteFriendView;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.PyinUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Observer;

public class SelectFriendPresenter extends BasePresenter<ISelecteFriendView> {
    /**
     * Requests the friend list from the server. onNext passes the data's friendsList straight to
     * dealFriendsData, a response with no body or data reports showNetError, and a transport
     * failure reports timeOut.
     */
    public void getNetFriendList() {
        APIService.getFriendList(new Observer<FriendListBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any error from the request is reported as a timeout, whatever kind of Throwable
                // it is.
                if (mView != null) {
                    mView.timeOut();
                }
            }

            @Override
            public void onNext(FriendListBean friendListBean) {
                if (mView != null) {
                    // Both the response and its data object must be present; otherwise the view is
                    // told the network failed.
                    if (friendListBean != null && friendListBean.data != null) {
                        List<FriendListBean.DataBean.FriendsListBean> datas = friendListBean.data.friendsList;
                        dealFriendsData(datas);
                    } else {
                        mView.showNetError();
                    }
                }
            }


        });
    }

    /*
    查询本地联系人
     */
    public void getLocalFriend() {
        // The database read and list building run on the shared fixed pool, so on this path
        // dealFriendsData and the resulting view callbacks execute on a pool thread, not the
        // caller's.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                    // A missing session or DAO triggers iniGreenDao and a fresh lookup before
                    // loading; a failure after that lands in the catch below.
                    if (daoSession == null) {
                        MyApplication.getInstance().iniGreenDao();
                        daoSession = MyApplication.getInstance().getDaoSession();
                    }
                    FriendsInfoDao friendsInfoDao = daoSession.getFriendsInfoDao();
                    if (friendsInfoDao == null) {
                        MyApplication.getInstance().iniGreenDao();
                        friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                    }
                    // Each stored FriendsInfo row is copied field by field into the same bean type
                    // the server returns, so dealFriendsData treats both sources alike.
                    List<FriendsInfo> list = friendsInfoDao.loadAll();

                    List<FriendListBean.DataBean.FriendsListBean> datas = new ArrayList<>();
                    if (list != null && !list.isEmpty()) {
                        for (FriendsInfo friendsInfo : list) {
                            FriendListBean.DataBean.FriendsListBean friendsListBean = new FriendListBean.DataBean.FriendsListBean();
                            friendsListBean.userId = friendsInfo.getUserId();
                            friendsListBean.nickName = friendsInfo.getNickName();
                            friendsListBean.headName = friendsInfo.getHeadName();
                            friendsListBean.specialNickName = friendsInfo.getSpecialNickName();
                            friendsListBean.icon = friendsInfo.getIcon();
                            friendsListBean.isStar = friendsInfo.getIsStar();
                            friendsListBean.isTop = friendsInfo.getIsTop();
                            friendsListBean.isReceiveMsg = friendsInfo.getIsReceiveMsg();
                            friendsListBean.talkType = friendsInfo.getTalkType();
                            friendsListBean.recommendationMyCard = friendsInfo.recommendationMyCard;
                            friendsListBean.status = friendsInfo.status;
                            // Local rows start unchecked and clickable for the picker; the
                            // headName copied above is recomputed later in dealFriendsData.
                            friendsListBean.setCheck(false);
                            friendsListBean.setClick(true);
                            friendsListBean.starLevel = friendsInfo.starLevel;
                            friendsListBean.setBoundWorld(friendsInfo.isBoundWorld);
                            friendsListBean.setInblackList(friendsInfo.getIsInBlackList());
                            datas.add(friendsListBean);
                        }
                        dealFriendsData(datas);
                    } else {
                        // An empty table falls back to the server, but only while a view is
                        // attached.
                        if (mView != null) {
                            getNetFriendList();
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the lookup, the copying or dealFriendsData itself ends in
                    // getFriendFail.
                    Log.e("friendsFragment", "choiceContact  e =" + e.getMessage());
                    if (mView != null) {
                        mView.getFriendFail();
                    }
                }
            }
        });

    }

    /**
     * Turns raw friends into the adapter's item list in this order: filter, assign headName, sort,
     * collect tags, insert header rows, then record header positions. Example: Amy, Ann, Bob and
     * 3x get headNames A, A, B and #, tags [A, B, #], items [A, Amy, Ann, B, Bob, #, 3x] and
     * positions A=0, B=3, #=5.
     */
    private void dealFriendsData(List<FriendListBean.DataBean.FriendsListBean> datas) {
        List<FriendsiItemEntity> friendsiEntities2 = new ArrayList<>();
        List<FriendListBean.DataBean.FriendsListBean> listData = new ArrayList<>();
        HashMap<String, Integer> mTags = new HashMap<>();
        ArrayList<String> lineTags = new ArrayList<>();
        Iterator<FriendListBean.DataBean.FriendsListBean> listIterator = datas.iterator();
        while (listIterator.hasNext()) {
            FriendListBean.DataBean.FriendsListBean listBean = listIterator.next();
            // Removal goes through the iterator on the caller's own list. It keeps only friends
            // who are not blacklisted, not of the UMI or BOT chat types, and have status 1.
            if (!listBean.isInblackList() && listBean.talkType != MsgType.CHAT_TYPE_UMI &&
                    listBean.talkType != MsgType.CHAT_TYPE_BOT && listBean.status == 1) {

            } else {
                listIterator.remove();
            }
        }

        if (!datas.isEmpty()) {
            listData.addAll(datas);
            Iterator iterator = listData.iterator();
            while (iterator.hasNext()) {
                FriendListBean.DataBean.FriendsListBean friendsListBean = (FriendListBean.DataBean.FriendsListBean) iterator.next();
                try {
                    String nickName;
                    //有备注名时优先使用备注名
                    if (!TextUtils.isEmpty(friendsListBean.specialNickName)) {
                        nickName = friendsListBean.specialNickName;
                        nickName = PyinUtil.ccs2Pinyin(nickName);
                    } else {
                        nickName = friendsListBean.nickName;
                        nickName = PyinUtil.ccs2Pinyin(nickName);
                    }
                    if (!TextUtils.isEmpty(nickName)) {
                        try {
                            // Only the first character, upper-cased, is kept. A letter becomes the
                            // tag, while anything else, an empty or null conversion result, or an
                            // exception anywhere in this block becomes '#'.
                            nickName = nickName.toUpperCase().substring(0, 1);
                            if (nickName.matches("[a-zA-Z]{1}")) {//判断是字母
                                friendsListBean.headName = (nickName);
                            } else {
                                friendsListBean.headName = ("#");
                            }
                        } catch (Exception e) {
                            friendsListBean.headName = ("#");
                        }
                    } else {
                        friendsListBean.headName = ("#");
                    }
                } catch (Exception e) {
                    friendsListBean.headName = ("#");
                }
            }
                /*   排序 */
            Collections.sort(listData, new Comparator<FriendListBean.DataBean.FriendsListBean>() {

                // Tags that match ignoring case tie, and Collections.sort is stable, so friends
                // sharing a tag keep their incoming order.
                @Override
                public int compare(FriendListBean.DataBean.FriendsListBean
                                           lhs, FriendListBean.DataBean.FriendsListBean rhs) {
                    String catalogLhs = "#";
                    String catalogRhs = "#";
                    if (lhs != null && lhs.headName != null) {
                        catalogLhs = lhs.headName;
                    }
                    if (rhs != null && rhs.headName != null) {
                        catalogRhs = rhs.headName;
                    }

                    if (catalogLhs.equalsIgnoreCase(catalogRhs)) {
                        return 0;
                    }
                    boolean cl = catalogLhs.matches("[a-zA-Z]+");
                    boolean cr = catalogRhs.matches("[a-zA-Z]+");
                    // Letter tags sort before '#' and any other non-letter tag; two letter tags
                    // compare alphabetically ignoring case.
                    if (!cl && cr) { //字母排在非字母之前
                        return 1;
                    }
                    if (cl && !cr) {
                        return -1;
                    }
                    return catalogLhs.compareToIgnoreCase(catalogRhs);
                }

            });
            /*   添加索引标签  开始 */
            boolean hasOther = false;
            // Because listData is now sorted, lineTags receives distinct letters in ascending
            // order. '#' is appended once at the end if any friend was not indexed under a letter.
            for (FriendListBean.DataBean.FriendsListBean user : listData) {
                String tag = user.headName;
                if (tag.matches("[a-zA-Z]{1}")) {
                    if (!lineTags.contains(tag)) {
                        lineTags.add(tag);
                    }
                } else {
                    hasOther = true;
                }
            }
            //判断是否有“#”索引
            if (hasOther) {
                lineTags.add("#");
            }

            for (FriendListBean.DataBean.FriendsListBean freinds : listData) {
                // Every remaining friend becomes a TYPE_PESALE item in sorted order before the
                // headers are inserted.
                friendsiEntities2.add(new FriendsiItemEntity(FriendsiItemEntity.TYPE_PESALE, freinds));
            }
            for (String line : lineTags) {
                //寻找插入位置
                for (int i = 0; i < friendsiEntities2.size(); i++) {
                    FriendsiItemEntity tempEntity = friendsiEntities2.get(i);
                    // The == test compares identity. Each letter tag is the very String stored as
                    // headName of the first friend in its group, and every '#' is the same
                    // literal, so the match is the group's first friend and the header lands just
                    // before it. Each insertion shifts later items down, which is why positions
                    // are computed afterwards.
                    if (tempEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE && line == tempEntity.getFriendsListBean().headName) {
                        friendsiEntities2.add(i, new FriendsiItemEntity(FriendsiItemEntity.TYPE_LINE, line));
                        break;
                    }
                }
            }

            //查找line位置
            for (int k = 0; k < friendsiEntities2.size(); k++) {
                // Positions are read from the finished list, so each tag maps to the index of its
                // own header row, counting all earlier headers and friends.
                if (friendsiEntities2.get(k).getItemType() != FriendsiItemEntity.TYPE_LINE) {
                    continue;
                }
                for (String tag : lineTags) {
                    if (friendsiEntities2.get(k).getLine().equals(tag)) {
                        mTags.put(tag, k);
                    }
                }
            }

            if (mView != null) {
                mView.getFriendList(friendsiEntities2, mTags, lineTags);
            }
        } else {
            if (mView != null) {
                // With no friends left after filtering, the view receives an empty list and null
                // for both the tag map and the tag list.
                mView.getFriendList(new ArrayList<>(), null, null);
            }
        }
    }

    //搜索好友列表
    public void getSearchList(String msg, List<FriendsiItemEntity> listData) {
        // Only TYPE_PESALE items are examined, so header rows never appear in results, and matches
        // keep their order from listData.
        List<FriendsiItemEntity> searchList = new ArrayList<>();
        for (FriendsiItemEntity itemEntity : listData)
            if (itemEntity.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                FriendListBean.DataBean.FriendsListBean friendsListBean = itemEntity.getFriendsListBean();
                String nickName = friendsListBean.nickName;
                if (!TextUtils.isEmpty(friendsListBean.specialNickName)) {
                    nickName = friendsListBean.specialNickName;
                }
                // The match is a case-sensitive substring test on the remark name if set, else the
                // nickname; an empty msg matches every friend.
                if (nickName.contains(msg)) {
                    searchList.add(itemEntity);
                }
            }


        // The result goes to showSearchList even when it is empty.
        if (mView != null) {
            mView.showSearchList(searchList);
        }
    }

}
