/*
 * Builds the blacklist screen's grouped, indexed list from the local blacklist table. On a pool
 * thread it copies each stored row into a contact bean and gives it a one-letter header key, A to
 * Z or '#', from the pinyin of its special nickname or nickname. It sorts the beans and inserts a
 * header row before each group. It then records where each header sits, and gives the view the
 * rows, the header-to-index map and the ordered header keys, or calls showNoData when there are no
 * rows or any step throws.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IBlackListView;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.model.greendao.BlackListInfo;
import co.jaldalio.chatapp.utils.PyinUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class BlackListPresenter extends BasePresenter<IBlackListView> {


    /**
     * Runs on the shared fixed thread pool, so mView is called from that worker thread, not the
     * main thread. Each run builds its own new lists and map, so a list already shown is not changed.
     */
    public void getBlackList() {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // Reads every blacklist row on the worker thread; nothing here filters or
                    // pages them.
                    List<BlackListInfo> blackListInfos = MyApplication.getInstance().getDaoSession().getBlackListInfoDao().loadAll();

                    List<FriendListBean.DataBean.FriendsListBean> friendsListBeans = new ArrayList<>();
                    List<FriendsiItemEntity> list = new ArrayList<>();
                    List<FriendListBean.DataBean.FriendsListBean> beans = new ArrayList<>();

                    for (BlackListInfo blackListInfo : blackListInfos) {
                        FriendListBean.DataBean.FriendsListBean friendsListBean1 = new FriendListBean.DataBean.FriendsListBean();
                        friendsListBean1.userId = blackListInfo.getUserId();
                        friendsListBean1.nickName = blackListInfo.getNickName();
                        friendsListBean1.specialNickName = blackListInfo.getSpecialNickName();
                        friendsListBean1.icon = blackListInfo.getIcon();
                        friendsListBean1.isStar = blackListInfo.getIsStar();
                        friendsListBean1.isTop = blackListInfo.getIsTop();
                        friendsListBean1.isReceiveMsg = blackListInfo.getIsReceiveMsg();
                        friendsListBean1.talkType = blackListInfo.getTalkType();
                        friendsListBean1.setBoundWorld(blackListInfo.getIsBoundWorld());
                        friendsListBean1.starLevel = blackListInfo.starLevel;
                        friendsListBeans.add(friendsListBean1);
                    }

                    // beans holds the same objects as friendsListBeans, so the headName values set
                    // below change those beans.
                    beans.addAll(friendsListBeans);

                    for (FriendListBean.DataBean.FriendsListBean bean : beans) {
                        String pinyin;
                        // The special nickname wins whenever it is non-empty; the plain nickname
                        // is used only as a fallback.
                        if (!TextUtils.isEmpty(bean.specialNickName)) {
                            pinyin = PyinUtil.ccs2Pinyin(bean.specialNickName);
                        } else {
                            pinyin = PyinUtil.ccs2Pinyin(bean.nickName);
                        }
                        if (TextUtils.isEmpty(pinyin)) {
                            bean.headName = "#";
                        } else {
                            try {
                                // Only the first pinyin character decides the group: 'zhang' gives
                                // 'Z', and '1abc' gives '1', which fails the letter test and
                                // becomes '#'.
                                String pinyinSub = pinyin.toUpperCase().substring(0, 1);
                                if (pinyinSub.matches("[a-zA-Z]{1}")) {
                                    bean.headName = pinyinSub;
                                } else {
                                    bean.headName = "#";
                                }
                            } catch (Exception e) {
                                bean.headName = "#";
                            }
                        }
                    }

                    // Keys are always one upper-case letter or '#'. The comparator puts letters
                    // before anything else and orders the rest case-insensitively, so keys
                    // '#','B','A','B' sort to 'A','B','B','#'. Collections.sort is stable, so
                    // contacts with the same key keep their table order.
                    Collections.sort(beans, new Comparator<FriendListBean.DataBean.FriendsListBean>() {
                        @Override
                        public int compare(FriendListBean.DataBean.FriendsListBean lhs, FriendListBean.DataBean.FriendsListBean rhs) {
                            String k1 = (lhs == null || lhs.headName == null) ? "#" : lhs.headName;
                            String k2 = (rhs == null || rhs.headName == null) ? "#" : rhs.headName;

                            if (k1.equalsIgnoreCase(k2)) {
                                return 0;
                            } else {
                                boolean lhsMatches = k1.matches("[a-zA-Z]+");
                                boolean rhsMatches = k2.matches("[a-zA-Z]+");
                                if (!lhsMatches && rhsMatches) {
                                    return 1;
                                } else if (lhsMatches && !rhsMatches) {
                                    return -1;
                                } else {
                                    return k1.compareToIgnoreCase(k2);
                                }
                            }
                        }
                    });
                    // Add headName items

                    ArrayList<String> lstHeadName = new ArrayList<>();
                    // Set when any contact falls under '#'. That key is added once, after the
                    // loop, so it is always the last header.
                    boolean isHasJinHao = false;
                    // Beans are already sorted, so lstHeadName gets the letters in ascending order
                    // with no repeats.
                    for (FriendListBean.DataBean.FriendsListBean bean : beans) {
                        String pinyinSub = bean.headName;
                        if (pinyinSub.matches("[a-zA-Z]{1}")) {
                            if (!lstHeadName.contains(pinyinSub)) {
                                lstHeadName.add(pinyinSub);
                            }
                        } else {
                            isHasJinHao = true;
                        }
                    }
                    if (isHasJinHao) {
                        lstHeadName.add("#");
                    }
                    for (FriendListBean.DataBean.FriendsListBean bean : beans) {
                        // TYPE_PESALE rows wrap a contact; TYPE_LINE rows hold a header letter.
                        FriendsiItemEntity friendsiItemEntity = new FriendsiItemEntity(FriendsiItemEntity.TYPE_PESALE, bean);
                        list.add(friendsiItemEntity);
                    }

                    HashMap<String, Integer> hashMap = new HashMap<>();
                    // Each header is inserted before the first contact whose headName is the very
                    // String object stored in lstHeadName. That object came from the first bean of
                    // its group in sorted order, and '#' is the same interned literal on both
                    // sides, so each header lands at the start of its group. The break stops after
                    // one insertion per key.
                    for (String headLetter : lstHeadName) {
                        for (int i = 0; i < list.size(); i++) {
                            FriendsiItemEntity item1 = list.get(i);
                            if (item1.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                                if (headLetter == item1.getFriendsListBean().headName) {
                                    FriendsiItemEntity friendsiItemEntity1 = new FriendsiItemEntity(FriendsiItemEntity.TYPE_LINE, headLetter);
                                    list.add(i, friendsiItemEntity1);
                                    break;
                                }
                            }
                        }
                    }
                    // Indices are recorded in a separate pass after every insertion, because each
                    // inserted header shifts all later rows by one. For A1, A2, B1, #1 the list
                    // becomes [A, A1, A2, B, B1, #, #1] and the map is A to 0, B to 3 and # to 5.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getItemType() == FriendsiItemEntity.TYPE_LINE) {
                            for (String pinyin : lstHeadName) {
                                if (list.get(i).getLine().equals(pinyin)) {
                                    hashMap.put(pinyin, i);
                                }
                            }
                        }
                    }
                    if (null != mView) {
                        // An empty blacklist gives an empty list, which goes to showNoData instead
                        // of an empty showData.
                        if (list.size() > 0) {
                            mView.showData(list, hashMap, lstHeadName);
                        } else {
                            mView.showNoData();
                        }
                    }
                } catch (Exception e) {
                    // Any failure in loading, pinyin conversion or grouping shows the empty state;
                    // no partial list is shown.
                    if (null != mView) {
                        mView.showNoData();
                    }
                }
            }
        });
    }
}
