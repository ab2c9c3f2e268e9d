/*
 * Keeps a group's member, admin and removed-user lists in step across the server, the local
 * greenDAO GroupInfo row and an IGroupMember view. Each changing call goes to APIService first.
 * Only after a success reply does a fixed-pool task reload the row by group id, edit the
 * JSON-encoded lists with Gson and write them back with update. The view then gets a copy with
 * role 1 and 2 entries stripped. Database writes happen only when the id query returns exactly one
 * row. Observer errors go to timeOut, and refused or empty replies go to showNetError; view
 * callbacks run on whichever thread finished the work.
 */
package co.jaldalio.chatapp.presenter;

import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IGroupMember;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.GroupFriendBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observer;

public class GroupMemberPresenter extends BasePresenter<IGroupMember> {

    /**
     * Reads the stored group on a pool thread and reports it to the view without any network call,
     * so the view sees only what the last server sync or local edit wrote.
     */
    public void queryGroupInfo(String donGroup) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<GroupInfo> groupInfoList = MyApplication.getInstance().getDaoSession().getGroupInfoDao()
                            .queryBuilder()
                            .where(GroupInfoDao.Properties.GroupId.eq(donGroup))
                            .list();
                    // With zero or several rows for the id, the task returns without any view
                    // callback, so the view keeps its prior state.
                    if (groupInfoList != null && groupInfoList.size() == 1) {
                        GroupInfo groupInfo = groupInfoList.get(0);
                        Log.e("splash", "groupMembers = " + groupInfo.members);
                        Log.e("splash", "groupInfo.create = " + groupInfo.creater);
                        // members and admins are stored on the row as JSON arrays of GroupMember;
                        // Gson rebuilds them as new lists, so the removals below never change the
                        // row itself.
                        List<GroupMember> groupMembers = new Gson().fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                        }.getType());
                        List<GroupMember> adminList = new Gson().fromJson(groupInfo.admins, new TypeToken<List<GroupMember>>() {
                        }.getType());
                        Log.e("splash", "adminList = " + groupInfo.admins);

                        // owner and admins are left out of the plain member list
                        Iterator<GroupMember> iterator = groupMembers.iterator();
                        while (iterator.hasNext()) {
                            GroupMember member = iterator.next();
                            // Null entries are skipped and stay in the list rather than being
                            // removed.
                            if (member == null) continue;
                            if (member.role == 1 || member.role == 2) {
                                iterator.remove();
                            }
                        }

                        if (mView != null) {
                            // adminList is passed as parsed, while groupMembers now holds only
                            // entries whose role is neither 1 nor 2.
                            mView.showGroupInfo(groupInfo,groupMembers, adminList);
                        }
                    }
                } catch (Exception e) {
                    // Any exception inside the task, whether from the query or from Gson parsing,
                    // ends here and is shown as a network error.
                    Log.e("splash", "queryGroupInfo failed", e);
                    if (mView != null) {
                        mView.showNetError();
                    }
                }
            }
        });
    }

    /**
     * Removes userId from the group on the server and, after a success reply, moves that member
     * from members to removedUsers in the local row.
     */
    public void dropMembers(int resultCode, String mGroupId, String userId) {
        APIService.dropMembers(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Observer errors map to timeOut, while a refused or empty reply maps to
                // showNetError below.
                if (mView != null) {
                    mView.timeOut();
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                // The local row changes only after the server reports CODE_OK; a null body or any
                // other code goes to showNetError and leaves the row untouched.
                if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                            List<GroupInfo> groupInfoList = groupInfoDao.queryBuilder()
                                    .where(GroupInfoDao.Properties.GroupId.eq(mGroupId))
                                    .list();
                            if (groupInfoList != null && groupInfoList.size() == 1) {
                                GroupInfo groupInfo = groupInfoList.get(0);


                                List<GroupMember> memberList = new Gson().fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                                }.getType());

                                // add to removedUsers
                                List<GroupMember> removedMemberList = new Gson().fromJson(groupInfo.removedUsers, new TypeToken<List<GroupMember>>() {
                                }.getType());

                                // A new list takes over the old removed users, so a null or empty
                                // stored value still gives a list to append to.
                                List<GroupMember> mNewRemovedUserList = new ArrayList<>();
                                if (removedMemberList != null && !removedMemberList.isEmpty()) {
                                    mNewRemovedUserList.addAll(removedMemberList);
                                }
                                Iterator<GroupMember> memberIterator = memberList.iterator();
                                while (memberIterator.hasNext()) {
                                    GroupMember member = memberIterator.next();
                                    // Every entry with a matching userId is moved, not only the
                                    // first; removeUsername records the current user's saved
                                    // nickName, or an empty string when none is saved.
                                    if (member.userId.equals(userId)) {
                                        member.removeUsername = SharedPrefsHelper.getValue("nickName","");
                                        mNewRemovedUserList.add(member);
                                        memberIterator.remove();
                                    }
                                }
                                // Both lists are serialised before the role filter below runs, so
                                // the stored members keep the owner and admins.
                                groupInfo.members = new Gson().toJson(memberList);
                                groupInfo.removedUsers = new Gson().toJson(mNewRemovedUserList);

                                //update greendao
                                groupInfoDao.update(groupInfo);

                                // Worked case: members [A role 1, B role 3, C role 3] with userId
                                // C stores members [A, B], appends C to removedUsers, and the view
                                // receives [B].
                                Iterator<GroupMember> iterator = memberList.iterator();
                                while (iterator.hasNext()) {
                                    GroupMember member = iterator.next();
                                    if (member.role == 1 || member.role == 2) {
                                        iterator.remove();
                                    }
                                }

                                if (mView != null)
                                    mView.dropMembersSucess(memberList);
                            }

                        }
                    });
                } else {
                    if (mView != null) {
                        mView.showNetError();
                    }
                }
            }
        }, userId, mGroupId);
    }


    /**
     * Sends the selected friends' ids to the server as one comma-separated string and, on success,
     * applies the same additions to the local row through doAddNewMember.
     */
    public void inviteFriends(String mGroupId, List<FriendListBean.DataBean.FriendsListBean> mMemberList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mMemberList.size(); i++) {
            FriendListBean.DataBean.FriendsListBean groupMember = mMemberList.get(i);
            // The comma goes before every id except the first: ids u1, u2, u3 give "u1,u2,u3", and
            // an empty selection gives an empty string.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(groupMember.userId);
        }
        String newMemberId = stringBuilder.toString();
        Log.e("splash", "newMemberId = " + newMemberId);

        APIService.addNewMembers(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.timeOut();
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                // When the view is already gone, the reply is dropped entirely, including the
                // local database update.
                if (mView != null) {
                    if (baseModel != null) {
                        if (baseModel.code == BaseModel.CODE_OK) {
                            // The caller's mMemberList is passed on by reference, and
                            // doAddNewMember removes entries from it.
                            doAddNewMember(mGroupId, mMemberList);
                        } else {
                            mView.showNetError(baseModel.msg);
                        }
                    } else {
                        mView.showNetError();
                    }
                }
            }
        }, mGroupId, newMemberId);
    }

    /**
     * Merges newly invited friends into the stored members on a pool thread. Friends found in
     * removedUsers are treated as re-adds, the rest become role 3 members, and only members is
     * written back.
     */
    private void doAddNewMember(String mGroupId, List<FriendListBean.DataBean.FriendsListBean> mMemberList) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                List<GroupInfo> groupInfoList = groupInfoDao.queryBuilder()
                        .where(GroupInfoDao.Properties.GroupId.eq(mGroupId))
                        .list();
                if (groupInfoList != null && groupInfoList.size() == 1) {
                    GroupInfo groupInfo = groupInfoList.get(0);
                    List<GroupMember> memberList = new Gson().fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                    }.getType());

                    Log.e("splash", "datalist .size = " + mMemberList.size());

                    Log.e("splash", "memberList .size = " + memberList.size());
                    List<GroupMember> memberList1 = new Gson().fromJson(groupInfo.removedUsers, new TypeToken<List<GroupMember>>() {
                    }.getType());
                    List<GroupMember> mReaddMember = new ArrayList<>();

                    // Each invitee matching a removedUsers entry by userId is moved into
                    // mReaddMember and dropped from mMemberList, so it is not appended below; for
                    // invitees [X, Y] with Y removed earlier, mReaddMember holds Y's removed entry
                    // and only X goes on.
                    Iterator<FriendListBean.DataBean.FriendsListBean> friendListIterator = mMemberList.iterator();
                    while (friendListIterator.hasNext()) {
                        FriendListBean.DataBean.FriendsListBean friendBean = friendListIterator.next();
                        // A null removedUsers value means no invitee counts as a re-add.
                        if (memberList1 != null) {
                            for (GroupMember member : memberList1) {
                                if (member.userId.equals(friendBean.userId)) {
                                    mReaddMember.add(member);
                                    friendListIterator.remove();
                                    break;
                                }
                            }
                        }
                    }

                    // Existing members sharing a userId with a remaining invitee are removed
                    // first, so the new entry appended below replaces them instead of adding a
                    // duplicate.
                    Iterator<GroupMember> memberIterator = memberList.iterator();
                    while (memberIterator.hasNext()) {
                        GroupMember member = memberIterator.next();
                        for (FriendListBean.DataBean.FriendsListBean memberBean : mMemberList) {
                            if (member.userId.equals(memberBean.userId)) {
                                memberIterator.remove();
                                break;
                            }
                        }
                    }

                    for (FriendListBean.DataBean.FriendsListBean member : mMemberList) {
                        GroupMember groupMember = new GroupMember();
                        groupMember.userId = member.userId;
                        groupMember.nickName = member.nickName;
                        groupMember.icon = member.icon;
                        // Role 3 falls outside the 1/2 filter below, so every newly appended
                        // member appears in the list sent to the view.
                        groupMember.role = 3;
                        groupMember.isBoundWorld = member.isBoundWorld();
                        memberList.add(groupMember);
                    }

                    String jsonMembers = new Gson().toJson(memberList);
                    Log.e("splash", "jsonMembers = " + jsonMembers);
                    // Only members is replaced here; removedUsers and admins keep their stored
                    // values.
                    groupInfo.members = jsonMembers;

                    // updateDB;
                    groupInfoDao.update(groupInfo);

                    Iterator<GroupMember> iterator = memberList.iterator();
                    while (iterator.hasNext()) {
                        GroupMember member = iterator.next();
                        if (member.role == 1 || member.role == 2) {
                            iterator.remove();
                        }
                    }

                    // The view gets the filtered member list plus the re-added users' removedUsers
                    // entries, which were not merged into members.
                    if (mView != null)
                        mView.doAddNewMemberSucess(memberList, mReaddMember);
                }
            }
        });

    }

    /**
     * Filters the given list by nickName on the caller's thread and reports at once; matching
     * ignores case and diacritics, keeps input order, and an empty list gives an empty result.
     */
    public void searchText(List<GroupMember> mMemberList, String text) {
        List<GroupMember> searchResultList = new ArrayList<>();
        for (GroupMember member : mMemberList) {
            if (StringHandler.containsIgnoreCaseAndDiacritics(member.nickName, text)) {
                searchResultList.add(member);
            }
        }
        if (mView != null) {
            mView.showSearchResult(searchResultList);
        }
    }


    /**
     * Removes an admin through the same dropMembers endpoint, then clears that user from both
     * admins and members locally and records them in removedUsers.
     */
    public void dropAdmin(int requestCode, String mGroupId, String userId) {
        APIService.dropMembers(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.timeOut();
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                // Unlike dropMembers, the whole reply is ignored once the view is gone, and
                // success is judged by isCode() rather than by comparing code to CODE_OK.
                if (mView != null) {
                    if (baseModel != null) {
                        if (baseModel.isCode()) {
                            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                                    List<GroupInfo> groupInfoList = groupInfoDao.queryBuilder()
                                            .where(GroupInfoDao.Properties.GroupId.eq(mGroupId))
                                            .list();
                                    if (groupInfoList != null && groupInfoList.size() == 1) {
                                        GroupInfo groupInfo = groupInfoList.get(0);
                                        List<GroupMember> adminList = new Gson().fromJson(groupInfo.admins, new TypeToken<List<GroupMember>>() {
                                        }.getType());

                                        Iterator<GroupMember> membersIterator = adminList.iterator();
                                        while (membersIterator.hasNext()) {
                                            GroupMember member = membersIterator.next();
                                            // Null admin entries are skipped; every admin with a
                                            // matching userId is removed.
                                            if (member != null && member.userId.equals(userId)) {
                                                membersIterator.remove();
                                            }
                                        }
                                        List<GroupMember> memberList = new Gson().fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                                        }.getType());

                                        // add to removedUsers
                                        List<GroupMember> removedMemberList = new Gson().fromJson(groupInfo.removedUsers, new TypeToken<List<GroupMember>>() {
                                        }.getType());

                                        List<GroupMember> mNewRemovedUserList = new ArrayList<>();
                                        if (removedMemberList != null && !removedMemberList.isEmpty()) {
                                            mNewRemovedUserList.addAll(removedMemberList);
                                        }

                                        Iterator<GroupMember> memberIterator = memberList.iterator();
                                        while (memberIterator.hasNext()) {
                                            GroupMember member = memberIterator.next();
                                            if (member.userId.equals(userId)) {
                                                member.removeUsername = SharedPrefsHelper.getValue("nickName","");
                                                mNewRemovedUserList.add(member);
                                                memberIterator.remove();
                                            }
                                        }
                                        // All three lists are written in one update, before
                                        // members is filtered for the view, so storage keeps the
                                        // owner and admins in members.
                                        groupInfo.admins = new Gson().toJson(adminList);
                                        groupInfo.removedUsers = new Gson().toJson(mNewRemovedUserList);
                                        groupInfo.members = new Gson().toJson(memberList);

                                        //update greendao
                                        groupInfoDao.update(groupInfo);

                                        Iterator<GroupMember> iterator = memberList.iterator();
                                        while (iterator.hasNext()) {
                                            GroupMember member = iterator.next();
                                            if (member.role == 1 || member.role == 2) {
                                                iterator.remove();
                                            }
                                        }

                                        // adminList reaches the view without the dropped user;
                                        // memberList lacks that user and all role 1 and 2 entries.
                                        if (mView != null)
                                            mView.dropAdminSucess(adminList, memberList);
                                    }
                                }
                            });
                        } else {
                            mView.showNetError(baseModel.msg);
                        }
                    } else {
                        mView.showNetError();
                    }
                }
            }
        }, userId, mGroupId);
    }

    /**
     * Fetches the group list from the server, picks the entry for mGroupId, overwrites the local
     * row's lists and maxMembers with it, and shows the result.
     */
    public void getNetGroupInfo(String mGroupId) {
        APIService.getGroupList(new Observer<GroupFriendBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.timeOut();
                }
            }

            @Override
            public void onNext(GroupFriendBean groupFriendBean) {
                if (mView != null) {
                    // A null body or non-OK code shows the server message, or an empty string when
                    // the body is null; a successful but empty list shows nothing.
                    if (groupFriendBean != null && groupFriendBean.getCode() == BaseModel.CODE_OK) {
                        List<GroupFriendBean.DataBean> dataBeanList = groupFriendBean.getData();
                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            Log.e("splash", "group list = " + dataBeanList.size());
                            for (GroupFriendBean.DataBean resultBean : dataBeanList) {

                                // Only the first entry matching mGroupId is used, since the loop
                                // breaks after it; with no match, the view gets no callback.
                                if (mGroupId.equals(resultBean.getGroupId())) {

                                    // groupInfo stays null when the local table lacks exactly one
                                    // row for the id, and showList then receives null alongside
                                    // the server lists.
                                    GroupInfo groupInfo = null;

                                    //update the new members and admins to db
                                    GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                                    // Unlike the other methods, this query and update run on the
                                    // observer's callback thread, not on the fixed pool.
                                    List<GroupInfo> groupInfoList = groupInfoDao.queryBuilder()
                                            .where(GroupInfoDao.Properties.GroupId.eq(mGroupId))
                                            .list();

                                    if (groupInfoList != null && groupInfoList.size() == 1) {
                                        groupInfo = groupInfoList.get(0);
                                        // Server beans are stored as their Gson JSON, the same
                                        // encoding the other methods parse back into GroupMember
                                        // lists.
                                        groupInfo.members = new Gson().toJson(resultBean.getMembers());
                                        groupInfo.admins = new Gson().toJson(resultBean.getAdmins());
                                        groupInfo.removedUsers = new Gson().toJson(resultBean.getRemovedUsers());
                                        groupInfo.maxMembers = resultBean.getMaxMembers();
                                        groupInfoDao.update(groupInfo);
                                    }

                                    // Serialising and parsing again turns the server's member
                                    // beans into GroupMember lists through their shared JSON field
                                    // names.
                                    String admins = new Gson().toJson(resultBean.getAdmins());
                                    String members = new Gson().toJson(resultBean.getMembers());
                                    List<GroupMember> adminList = new Gson().fromJson(admins, new TypeToken<List<GroupMember>>() {
                                    }.getType());
                                    List<GroupMember> memberList = new Gson().fromJson(members, new TypeToken<List<GroupMember>>() {
                                    }.getType());
                                    Iterator<GroupMember> iterator = memberList.iterator();
                                    while (iterator.hasNext()) {
                                        GroupMember member = iterator.next();
                                        if (member.role == 1 || member.role == 2) {
                                            iterator.remove();
                                        }
                                    }
                                    if (mView != null)
                                        mView.showList(groupInfo, memberList, adminList);
                                    break;
                                }
                            }
                        }
                    } else {
                        mView.showNetError(groupFriendBean == null ? "" : groupFriendBean.getMsg());
                    }
                }
            }
        });
    }
}
