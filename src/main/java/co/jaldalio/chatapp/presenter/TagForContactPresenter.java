/*
 * Collects each locally stored friend whose status is 1 and whose tags contain the given tag
 * exactly. Each match is converted to a FriendListBean.DataBean.FriendsListBean, and the list goes
 * to the view. The database query and the matching both run on the fixed thread pool from
 * ThreadUtil, so showMember is invoked on that pool thread rather than on the caller's thread.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ITagForContactView;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class TagForContactPresenter extends BasePresenter<ITagForContactView> {
    public void getMember(final String tag) {
        // A new list is created on each call and filled only inside its own task, so separate
        // calls never share results.
        final List<FriendListBean.DataBean.FriendsListBean> friendsListBeans = new ArrayList<>();
        friendsListBeans.clear();
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Status 1 is the only filter applied in the query; tag matching is done in memory
                // below.
                List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder()
                        .where(FriendsInfoDao.Properties.Status.eq(1))
                        .build()
                        .list();

                for (FriendsInfo friendsInfo : friendsInfos) {
                    // Friends with no tag collection are skipped.
                    if (friendsInfo.tag == null)
                        continue;
                    for (String str : friendsInfo.tag) {
                        // Null and empty tag entries are skipped, so a null or empty search tag
                        // never matches anything.
                        if (!TextUtils.isEmpty(str)) {
                            // The comparison is exact and case-sensitive. A friend whose tags hold
                            // the search tag twice is added twice, once per occurrence.
                            if (str.equals(tag)) {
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
                                // Every entry starts unchecked, with click set to true. The
                                // black-list, bound and star-level values are copied from the
                                // stored record.
                                friendsListBean.setCheck(false);
                                friendsListBean.setClick(true);
                                friendsListBean.setInblackList(friendsInfo.getIsInBlackList());
                                friendsListBean.setBoundWorld(friendsInfo.isBoundWorld);
                                friendsListBean.starLevel = friendsInfo.starLevel;
                                friendsListBeans.add(friendsListBean);
                            }
                        }
                    }
                }
                // Delivered only after the whole scan finishes; an empty list is passed when
                // nothing matches.
                mView.showMember(friendsListBeans);
            }
        });
    }
}
