/*
 * Keeps a group's admin list for IGroupAdminView from two sources. One is the local GroupInfo row,
 * whose admins and members fields hold JSON arrays of GroupMember. The other is the server's full
 * group list. Both load paths parse the admins with Gson and remove the entry whose userId equals
 * the creator before calling showGroupAdmin. dropAdminer asks the server to demote a user. On
 * CODE_OK it rewrites the local row on a pool thread, then reports the list index to remove.
 * Database work runs on ThreadUtil's fixed pool, so the view callbacks made from it come from pool
 * threads.
 */
package co.jaldalio.chatapp.presenter;

import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IGroupAdminView;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.GroupFriendBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

import rx.Observer;

public class GroupAdminPresenter extends BasePresenter<IGroupAdminView> {

    /**
     * 从数据库里面获取群管理员信息
     *
     * @param groupId
     */
    public void getGroupInfo(final String groupId) {
        // The whole read sits inside try, so any exception in the block leads to showError.
        // Examples are a Gson parse failure, or the NullPointerException thrown when admins is
        // null (Gson returns null for null input) and iterator() is called on the result.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DaoSession instance = MyApplication.getInstance().getDaoSession();
                    // If the session has not been built yet, iniGreenDao is called and the session
                    // is fetched again before use.
                    if (instance==null){
                        MyApplication.getInstance().iniGreenDao();
                        instance = MyApplication.getInstance().getDaoSession();
                    }
                    GroupInfoDao groupInfoDao = instance.getGroupInfoDao();
                    List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                    // Only a single matching row is used. With none or several, no view method is
                    // called.
                    if (groupInfos != null && groupInfos.size() == 1) {
                        GroupInfo groupInfo = groupInfos.get(0);
                        String admins = groupInfo.admins;
                        Gson gson = new Gson();
                        //转化管理员列表数据
                        List<GroupMember> groupMembers = gson.fromJson(admins,
                                new TypeToken<List<GroupMember>>() {
                                }.getType());
                        String creater = groupInfo.creater;
                        // Iterator.remove is used because removing inside a for-each loop would
                        // throw ConcurrentModificationException. For example, admins [A, B] with
                        // creater A gives the view [B].
                        for (Iterator<GroupMember> iterator = groupMembers.iterator(); iterator.hasNext(); ) {
                            GroupMember groupMember = iterator.next();
                            // Null entries are skipped, but an entry whose userId is null throws
                            // here and ends in showError.
                            if (groupMember != null && groupMember.userId.equals(creater)) {
                                iterator.remove();
                            }
                        }

                        if (mView != null) {
                            mView.showGroupAdmin(groupMembers);
                        }

                    }
                } catch (Exception e) {
                    if (mView != null) {
                        mView.showError();
                    }
                }
            }
        });

    }

    /**
     * 解除群管理员身份，成功后同步到本地数据库
     *
     * @param index
     * @param groupId
     * @param userId
     */
    public void dropAdminer(final int index, final String groupId, final String userId) {
        //请求解除对方群管理员身份
        APIService.dropAdimin(new Observer<BaseModel>() {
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
                    if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {
                        // The local copy is changed only after the server confirms with CODE_OK,
                        // and the change runs on the pool instead of the callback thread.
                        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                DaoSession instance = MyApplication.getInstance().getDaoSession();
                                GroupInfoDao groupInfoDao = instance.getGroupInfoDao();
                                List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                                if (groupInfos != null && groupInfos.size() == 1) {
                                    GroupInfo groupInfo = groupInfos.get(0);
                                    String admins = groupInfo.admins;
                                    Gson gson = new Gson();
                                    //管理员列表
                                    List<GroupMember> groupAdmins = gson.fromJson(admins, new TypeToken<List<GroupMember>>() {
                                    }.getType());
                                    // Every admin entry with the demoted userId is removed,
                                    // including duplicates.
                                    for (Iterator iterator = groupAdmins.iterator(); iterator.hasNext(); ) {
                                        GroupMember groupMember = (GroupMember) iterator.next();
                                        if (groupMember != null && groupMember.userId.equals(userId)) {
                                            iterator.remove();
                                        }
                                    }

                                    String members = groupInfo.members;
                                    List<GroupMember> groupMembers = gson.fromJson(members, new TypeToken<List<GroupMember>>() {
                                    }.getType());
                                    // Every member entry with that userId gets role 3. Unlike the
                                    // admin loop, there is no null check on the entries here.
                                    for (GroupMember groupMember : groupMembers) {
                                        if (groupMember.userId.equals(userId)) {
                                            groupMember.role = 3;
                                        }
                                    }

                                    // Both lists are serialised back to JSON and written with
                                    // update, so later reads through getGroupInfo see the
                                    // demotion.
                                    String admins1 = gson.toJson(groupAdmins);
                                    String member1 = gson.toJson(groupMembers);
                                    groupInfo.admins = admins1;
                                    groupInfo.members = member1;
                                    // This runnable has no catch, so an exception here ends the
                                    // task without any view callback.
                                    groupInfoDao.update(groupInfo);
                                }
                                //刷新本地视图
                                if (mView != null) {
                                    // dropAdminSucess is called even when no unique row was found,
                                    // so the view updates whether or not the local copy changed.
                                    mView.dropAdminSucess(index);
                                }
                            }
                        });

                    } else {
                        // The server's msg is shown when a body exists. A null body gives an empty
                        // string.
                        mView.showNetError(baseModel == null ? "" : baseModel.msg);
                    }
                }
            }
        }, userId, groupId);
    }

    /**
     * 从网络去获取群管理员信息
     * @param groupId
     */
    public void getNetGroupInfo(final String groupId) {
        // getGroupList takes no group id. The full list is fetched and the wanted group is picked
        // locally by groupId.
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
                        List<GroupFriendBean.DataBean> data = groupFriendBean.getData();
                        if (data != null && data.size() > 0) {
                            List<GroupFriendBean.DataBean> groups = data;
                            Log.e("splash", "group list = " + groups.size());
                            //匹配我想要的那个群
                            for (GroupFriendBean.DataBean group : groups) {
                                if (groupId.equals(group.getGroupId())) {
                                    String creater = group.getCreater();
                                    List<GroupFriendBean.DataBean.MembersBean> admins = group.getAdmins();
                                    Gson gson = new Gson();
                                    //拿到数据更新界面
                                    List<GroupMember> groupMembers = gson.fromJson(gson.toJson(admins), new TypeToken<List<GroupMember>>() {
                                    }.getType());
                                    for (Iterator<GroupMember> iterator = groupMembers.iterator(); iterator.hasNext(); ) {
                                        GroupMember next = iterator.next();
                                        // Unlike the local path, there is no null check on next,
                                        // so a null entry or null userId throws inside onNext.
                                        if (next.userId.equals(creater)) {
                                            iterator.remove();
                                        }
                                    }
                                    if (mView != null) {
                                        mView.showGroupAdmin(groupMembers);
                                    }
                                    // The loop stops at the first matching group. If no group
                                    // matches, the view receives no call.
                                    break;
                                }
                            }

                        }
                    } else {
                        // This branch covers a null body or a code other than CODE_OK. A
                        // successful response with empty data reaches neither branch, so no view
                        // method is called.
                        mView.showNetError(groupFriendBean == null ? "" : groupFriendBean.getMsg());
                    }
                }
            }
        });
    }

}
