/*
 * Prepares a group's members for a picker grouped by initial letter and filters that list by
 * nickname. queryGroupMember reads the stored members JSON on a pool thread and gives each member
 * an uppercase initial. It sorts by that initial and puts a header entry before each run of equal
 * initials, leaving out the current user. The view receives the flat list, the initials in display
 * order and each header's position; searchText later filters whatever list the view hands back.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISelectTipsUserView;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.utils.PyinUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class SelectTipsUserPresenter extends BasePresenter<ISelectTipsUserView> {
    /**
     * Nothing is shown when zero or several rows match conId.
     */
    public void queryGroupMember(String conId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String inUserId = SharedPrefsHelper.getValue("userId", "");
                GroupInfoDao dao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                QueryBuilder<GroupInfo> queryBuilder = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(conId));
                List<GroupInfo> groupInfoList = queryBuilder.list();
                if (groupInfoList != null && groupInfoList.size() == 1) {
                    GroupInfo groupInfo = groupInfoList.get(0);
                    List<GroupMember> groupMembers = new Gson().fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                    }.getType());
                    //初始化拼音
                    for (GroupMember ad : groupMembers) {
                        String pinyin;
                        // Initials come from PyinUtil.getPinyinFirstLetter; an empty result or any
                        // exception falls back to "#".
                        try {
                            pinyin = PyinUtil.getPinyinFirstLetter(ad.nickName).toUpperCase();
                            if (TextUtils.isEmpty(pinyin)) {
                                pinyin = "#";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            pinyin = "#";
                        }
                        ad.initial = pinyin;
                    }
                    //排序
                    Collections.sort(groupMembers, new Comparator<GroupMember>() {
                        // Letters sort before everything else, and within each kind initials
                        // compare alphabetically ignoring case. Equal initials compare as 0, and
                        // Collections.sort is stable, so members sharing an initial keep their
                        // JSON order; e.g. initials B, #, A, b sort as A, B, b, #.
                        @Override
                        public int compare(GroupMember o1, GroupMember o2) {
                            String o1Initial = "#";
                            String o2Initial = "#";
                            if (o1 != null && o1.initial != null) {
                                o1Initial = o1.initial;
                            }
                            if (o2 != null && o2.initial != null) {
                                o2Initial = o2.initial;
                            }
                            // 首字母相同视为相等
                            if (o1Initial.equalsIgnoreCase(o2Initial)) {
                                return 0;
                            }
                            boolean o1IsLetter = o1Initial.matches("[a-zA-Z]+");
                            boolean o2IsLetter = o2Initial.matches("[a-zA-Z]+");

                            // 如果 o1 不是字母而 o2 是字母，o1 应该排在后面
                            if (!o1IsLetter && o2IsLetter) return 1;
                            // 如果 o1 是字母而 o2 不是字母，o1 应该排在前面
                            if (o1IsLetter && !o2IsLetter) return -1;

                            // 如果都是字母或都不是字母，进行字母比较
                            return o1Initial.compareToIgnoreCase(o2Initial);
                        }
                    });
                    // showDataList mixes header entries (new GroupMember objects carrying only
                    // initial) with real members. A header is added when the list is empty or when
                    // the member's initial differs from the last entry's.
                    List<GroupMember> showDataList = new ArrayList<>();
                    List<String> indexKeyList = new ArrayList<>();
                    for (int k = 0; k < groupMembers.size(); k++) {
                        GroupMember b = groupMembers.get(k);
                        // The current user is skipped before any header is made, so an initial
                        // held only by that user gets no header.
                        if (!b.userId.equals(inUserId)) {
                            if (showDataList.isEmpty()) {
                                GroupMember ad = new GroupMember();
                                ad.initial = b.initial;
                                showDataList.add(ad);
                                showDataList.add(b);
                                indexKeyList.add(b.initial);
                            } else {
                                GroupMember c = showDataList.get(showDataList.size() - 1);
                                if (!b.initial.equals(c.initial)) {
                                    GroupMember ad = new GroupMember();
                                    ad.initial = b.initial;
                                    showDataList.add(ad);
                                    indexKeyList.add(b.initial);
                                }
                                showDataList.add(b);
                            }
                        }
                    }
                    // Headers are recognised by an empty userId, so indexMap maps each initial to
                    // its header's position. Example: sorted members A:x, A:self, B:y, #:z give
                    // showDataList [A-header, x, B-header, y, #-header, z], indexKeyList [A, B, #]
                    // and indexMap {A=0, B=2, #=4}.
                    Map<String, Integer> indexMap = new HashMap<>();
                    for (int j = 0; j < showDataList.size(); j++) {
                        GroupMember item = showDataList.get(j);
                        if (TextUtils.isEmpty(item.userId)) {
                            indexMap.put(item.initial, j);
                        }
                    }
                    if (mView != null) {
                        mView.showGroupMemberData(showDataList, indexKeyList, indexMap);
                    }
                }
            }
        });
    }

    /**
     * Filters a copy, so mGroupMemberData itself is untouched. Matching is a case-sensitive
     * substring test on nickName, and entries with an empty nickName are always dropped.
     */
    public void searchText(List<GroupMember> mGroupMemberData, String searchText) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<GroupMember> appendData = new ArrayList<GroupMember>();
                appendData.addAll(mGroupMemberData);
                Iterator<GroupMember> it = appendData.iterator();
                while (it.hasNext()) {
                    GroupMember d = it.next();
                    if (TextUtils.isEmpty(d.nickName) || !d.nickName.contains(searchText)) {
                        it.remove();
                    }
                }
                mView.showSearchContent(appendData, searchText);
            }
        });
    }
}
