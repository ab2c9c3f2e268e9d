/*
 * Builds the member lists for a group member picker and keeps the stored group row in step with
 * admin and removal changes. getMemberList reads the group's stored JSON columns on a pool thread,
 * and getNetGroupInfo derives the same lists from the server's group list; both hand the result to
 * showMemberlist. addAminlist and removeList send a change to the server and pass its reply to the
 * view. updateMember then refreshes the stored row from the server and falls back to localUpdate,
 * which rewrites the row from the chosen ids alone. Each view call is guarded by a null check on
 * mView.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISelectMembersView;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.GroupFriendBean;
import co.jaldalio.chatapp.model.GroupInfoModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import rx.Observer;

public class SelectMmbersPresenter extends BasePresenter<ISelectMembersView> {
    /**
     * Filters the group's members from the stored row on a pool thread. With type "admin" it keeps
     * members who are not yet admins; otherwise it drops the current user, role-1 members and
     * anyone in removedUsers. Nothing reaches the view when zero or several rows match groupId.
     */
    public void getMemberList(String groupId, String type) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                    // The session can be unset at this point, so greenDAO is initialised on demand
                    // before the query.
                    if (daoSession == null) {
                        MyApplication.getInstance().iniGreenDao();
                        daoSession = MyApplication.getInstance().getDaoSession();
                    }
                    List<GroupInfo> list = daoSession.getGroupInfoDao().queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                    if (list != null && list.size() == 1) {
                        GroupInfo groupInfo = list.get(0);
                        // members is stored as a JSON array of GroupMember. If it is null, Gson
                        // returns null and the stream below throws, which the catch turns into
                        // showError.
                        List<GroupMember> inputList = new Gson().fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                        }.getType());
                        List<GroupMember> outputList = new ArrayList<>();
                        if (type.equals("admin")) {
                            // An empty admin list keeps every member. Otherwise a member survives
                            // only if no admin shares its userId, e.g. members A, B, C with admins
                            // [B] give A, C.
                            List<GroupMember> adminList;
                            // Nếu admins là chuỗi rỗng, gán adminList là một danh sách rỗng
                            if (!TextUtils.isEmpty(groupInfo.admins) && !groupInfo.admins.equals("null")) {
                                // The literal "null" is excluded as well because Gson.toJson
                                // writes that for a null list, which updateMember can store in
                                // admins.
                                adminList = new Gson().fromJson(groupInfo.admins, new TypeToken<List<GroupMember>>() {
                                }.getType());
                            } else {
                                adminList = new ArrayList<>();
                            }
                            // Lọc và loại bỏ các đối tượng GroupMember trong inputList nếu có userId trong adminList
                            outputList = inputList.stream()
                                    .filter(member -> adminList.isEmpty() || adminList.stream().noneMatch(admin -> admin.userId.equals(member.userId)))
                                    .collect(Collectors.toList());
                        } else {
                            // Lấy userId của người dùng hiện tại
                            String userId = SharedPrefsHelper.getValue("userId", "");
                            // Loại bỏ người dùng hiện tại và người dùng có role bằng 1 khỏi inputList
                            inputList.removeIf(member -> userId.equals(member.userId) || member.role == 1);
                            // removedUsers uses the same empty/"null" guard as admins, so a
                            // missing column removes nobody.
                            List<GroupMember> removedUsers;
                            if (!TextUtils.isEmpty(groupInfo.removedUsers) && !groupInfo.removedUsers.equals("null")) {
                                removedUsers = new Gson().fromJson(groupInfo.removedUsers, new TypeToken<List<GroupMember>>() {
                                }.getType());
                            } else {
                                removedUsers = new ArrayList<>();
                            }
                            // Runs after the in-place removeIf, so self, role-1 members and
                            // removed users are all excluded; e.g. members self, A, B, C with B at
                            // role 1 and removedUsers [C] leave only A.
                            outputList = inputList.stream()
                                    .filter(member -> removedUsers.stream().noneMatch(exclude -> exclude.userId.equals(member.userId)))
                                    .collect(Collectors.toList());
                        }
                        if (mView != null) {
                            mView.showMemberlist(outputList);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or database failure ends here, including a null type reaching
                    // type.equals.
                    if (mView != null) {
                        mView.showError();
                    }
                }
            }
        });
    }

    /**
     * Does the same filtering as getMemberList but starts from the server's full group list and
     * uses the first entry whose groupId matches. A request error reports timeOut, and a missing
     * body or non-OK code reports showNetError. If no group matches, the view gets nothing.
     */
    public void getNetGroupInfo(String groupId, String type) {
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
                    if (groupFriendBean != null && groupFriendBean.getCode() == BaseModel.CODE_OK) {
                        List<GroupFriendBean.DataBean> list = groupFriendBean.getData();
                        if (list != null && list.size() > 0) {
                            Log.e("splash", "group list = " + list.size());
                            for (GroupFriendBean.DataBean bean : list) {
                                if (groupId.equals(bean.getGroupId())) {
                                    // Each bean list is serialised with Gson and parsed back into
                                    // GroupMember lists. A null list serialises to "null", which
                                    // is why the checks below test the bean getters rather than
                                    // only the strings.
                                    String adminsJson = new Gson().toJson(bean.getAdmins());
                                    String membersJson = new Gson().toJson(bean.getMembers());
                                    String removedUsers = new Gson().toJson(bean.getRemovedUsers());
                                    List<GroupMember> inputList = new Gson().fromJson(membersJson, new TypeToken<List<GroupMember>>() {
                                    }.getType());
                                    List<GroupMember> outputList = new ArrayList<>();
                                    if (type.equals("admin")) {
                                        List<GroupMember> adminList;
                                        // Nếu adminsJson là chuỗi rỗng, gán adminList là một danh sách rỗng
                                        if (!TextUtils.isEmpty(adminsJson) && bean.getAdmins() != null) {
                                            adminList = new Gson().fromJson(adminsJson, new TypeToken<List<GroupMember>>() {
                                            }.getType());
                                        } else {
                                            adminList = new ArrayList<>();
                                        }
                                        // Lọc và loại bỏ các đối tượng GroupMember trong inputList nếu có userId trong adminList
                                        outputList = inputList.stream()
                                                .filter(member -> adminList.isEmpty() || adminList.stream().noneMatch(admin -> admin.userId.equals(member.userId)))
                                                .collect(Collectors.toList());
                                    } else {
                                        // Only the current user is dropped here; unlike
                                        // getMemberList, members with role 1 are kept.
                                        String userId = SharedPrefsHelper.getValue("userId", "");
                                        Iterator<GroupMember> iterator = inputList.iterator();
                                        while (iterator.hasNext()) {
                                            GroupMember member = iterator.next();
                                            if (userId.equals(member.userId)) {
                                                iterator.remove();
                                            }
                                        }
                                        List<GroupMember> removedList;
                                        if (!TextUtils.isEmpty(removedUsers) && bean.getRemovedUsers() != null) {
                                            removedList = new Gson().fromJson(removedUsers, new TypeToken<List<GroupMember>>() {
                                            }.getType());
                                        } else {
                                            removedList = new ArrayList<>();
                                        }
                                        // Anyone listed in removedUsers is then excluded by
                                        // userId.
                                        outputList = inputList.stream()
                                                .filter(member -> removedList.stream().noneMatch(exclude -> exclude.userId.equals(member.userId)))
                                                .collect(Collectors.toList());
                                    }
                                    if (mView != null) {
                                        mView.showMemberlist(outputList);
                                    }
                                    // Only the first entry with this groupId is used.
                                    break;
                                }
                            }
                        }
                    } else {
                        mView.showNetError();
                    }
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and keeps the order of selectedList. A member
     * matches when StringHandler.containsIgnoreCaseAndDiacritics accepts its nickName against
     * searchCon.
     */
    public void getSearchList(String searchCon, List<GroupMember> selectedList) {
        List<GroupMember> showList = new ArrayList<>();
        for (GroupMember temp : selectedList) {
            if (StringHandler.containsIgnoreCaseAndDiacritics(temp.nickName, searchCon)) {
                showList.add(temp);
            }
        }
        if (mView != null) {
            mView.showSearchList(showList);
        }
    }

    /**
     * Asks the server to add the users in userList as admins of groupId. Any non-null reply,
     * whatever its code, goes to addAdmins with the group id, so the view decides whether it
     * succeeded; a request error reports timeOut.
     */
    public void addAminlist(String groupId, String userList) {
        APIService.addAdminList(new Observer<BaseModel>() {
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
                if (mView != null) {
                    if (baseModel != null) {
                        mView.addAdmins(baseModel, groupId);
                    } else {
                        mView.showNetError();
                    }
                }
            }
        }, groupId, userList);
    }


    /**
     * Asks the server to drop the users in userList from groupId. Any non-null reply goes to
     * removeMember with the group id regardless of its code, a null reply gives showNetError, and
     * a request error gives timeOut.
     */
    public void removeList(String groupId, String userList) {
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
                if (mView != null) {
                    if (baseModel != null) {
                        mView.removeMember(baseModel, groupId);
                    } else {
                        mView.showNetError();
                    }
                }
            }
        }, groupId, userList);
    }

    /**
     * Refreshes the stored row for groupId after an admin or removal change. With an OK reply,
     * members and maxMembers are overwritten from the server together with admins (type "admin")
     * or removedUsers (any other type), then updateSuccess is sent. Code 335 dissolves the group
     * through MessageManager and forwards the server message. A request error or any other reply
     * falls back to localUpdate with the same userList.
     */
    public void updateMember(String type, String groupId, String userList) {
        APIService.getGroupInfo(new Observer<GroupInfoModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The fallback runs even when mView is null, so the stored row is still rewritten.
                localUpdate(type, groupId, userList);
            }

            @Override
            public void onNext(GroupInfoModel groupInfoModel) {
                if (mView != null) {
                    if (groupInfoModel != null && groupInfoModel.code == BaseModel.CODE_OK) {
                        // The write runs on a pool thread, and updateSuccess is sent from there
                        // after it, also when zero or several rows match.
                        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                                List<GroupInfo> list = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                                if (list != null && list.size() == 1) {
                                    GroupInfo groupInfo = list.get(0);
                                    if (type.equals("admin")) {
                                        // Only the column chosen by type is replaced, so the other
                                        // of admins and removedUsers keeps its stored value.
                                        groupInfo.admins = new Gson().toJson(groupInfoModel.data.admins);
                                    } else {
                                        groupInfo.removedUsers = new Gson().toJson(groupInfoModel.data.removedUsers);
                                    }
                                    groupInfo.members = new Gson().toJson(groupInfoModel.data.members);
                                    groupInfo.maxMembers = groupInfoModel.data.maxMembers;
                                    Log.e("splash", "group Members = " + groupInfo.members);
                                    groupInfoDao.update(groupInfo);
                                }
                                if (mView != null) {
                                    mView.updateSuccess();
                                }
                            }
                        });
                    } else if (groupInfoModel != null && groupInfoModel.code == 335) {
                        MessageManager.dissloveGroup(groupId);
                        mView.groupDissolved(groupInfoModel.msg);
                    } else {
                        localUpdate(type, groupId, userList);
                    }
                }
            }
        }, groupId);
    }

    /**
     * Rebuilds the row from the chosen ids when the server copy is unavailable. userList is split
     * on commas into a set of userIds that are matched exactly, so ids with surrounding spaces, or
     * ids not among members, select nobody. For "admin" the matched members replace the whole
     * admins column; otherwise they are taken out of members and replace removedUsers. Example:
     * members A, B, C with userList "A,C" gives admins [A, C], or members [B] with removedUsers
     * [A, C].
     */
    private void localUpdate(String type, String groupId, String userList) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                List<GroupInfo> list = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                if (list != null && list.size() == 1) {
                    GroupInfo groupInfo = list.get(0);
                    List<GroupMember> allList = new Gson().fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                    }.getType());
                    List<GroupMember> updateList = new ArrayList<>();

                    Set<String> userIdsList = new HashSet<>(Arrays.asList(userList.split(",")));
                    if (type.equals("admin")) {
                        for (GroupMember temp : allList) {
                            if (userIdsList.contains(temp.userId)) {
                                updateList.add(temp);
                            }
                        }
                        groupInfo.admins = new Gson().toJson(updateList);
                    } else {
                        for (GroupMember temp : allList) {
                            if (userIdsList.contains(temp.userId)) {
                                updateList.add(temp);
                            }
                        }
                        // updateList holds the very instances taken from allList, so removeAll
                        // drops exactly those members.
                        allList.removeAll(updateList);
                        groupInfo.members = new Gson().toJson(allList);
                        groupInfo.removedUsers = new Gson().toJson(updateList);
                    }
                    groupInfoDao.update(groupInfo);
                }
                // Success is reported even when no single row matched and nothing was written.
                if (mView != null) {
                    mView.updateSuccess();
                }
            }
        });
    }
}
