/*
 * Drives the screen that lists users removed from a group, using the removed-users JSON kept on
 * the group's cached GroupInfo row. getGroupInfo reads that cache on a pool thread.
 * getNetGroupInfo refreshes the list from the server and overwrites the cached JSON. dropRemove
 * asks the server to delete one entry and then strips that entry from the cache. All three find
 * the row by group id, change the cache only when exactly one row matches, and check mView for
 * null before reaching the view.
 */
package co.jaldalio.chatapp.presenter;

import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IGroupRemovedView;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.GroupInfoModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

import rx.Observer;

public class GroupRemovedPresenter extends BasePresenter<IGroupRemovedView> {

    /**
     * Reads only the cached list, with no network call. Zero or several matching rows produce no
     * view call, and any exception, such as malformed JSON, goes to showError instead.
     */
    public void getGroupInfo(final String groupId){
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DaoSession daoSession=MyApplication.getInstance().getDaoSession();
                    // The DAO session may not exist yet, so GreenDao is initialised here before
                    // the query.
                    if(daoSession==null){
                        MyApplication.getInstance().iniGreenDao();
                        daoSession=MyApplication.getInstance().getDaoSession();
                    }
                    GroupInfoDao groupInfoDao = daoSession.getGroupInfoDao();
                    List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties. GroupId.eq(groupId)).list();
                    if(groupInfos!=null&&groupInfos.size()==1){
                        GroupInfo groupInfo = groupInfos.get(0);
                        Log.e("splash","remove json = "+groupInfo.removedUsers);
                        // A null stored string makes Gson return null, so showGroupRemove can
                        // receive a null list.
                        List<GroupMember> removedUsers = new Gson().fromJson(groupInfo.removedUsers, new TypeToken<List<GroupMember>>() {}.getType());
                        if(mView!=null){
                            mView.showGroupRemove(removedUsers);
                        }
                    }

                } catch (Exception e) {
                    if(mView!=null){
                        mView.showError();
                    }
                }
            }
        });

    }

    /**
     * position is only handed back to the view together with userId. The cache is edited only
     * after the server reports success.
     */
    public void dropRemove(final int position,final String groupId, final String userId){
        APIService.removeMember(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any transport failure is shown as a timeout.
                if(mView!=null){
                    mView.timeOut();
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if(mView!=null){
                    if(baseModel!=null&&baseModel.isCode()){
                        // The cache edit runs on the pool thread, and the view is told of the
                        // deletion afterwards even when no single row matched.
                        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                                List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                                if(groupInfos!=null&&groupInfos.size()==1){
                                    GroupInfo groupInfo = groupInfos.get(0);
                                    List<GroupMember> removedUsers = new Gson().fromJson(groupInfo.removedUsers, new TypeToken<List<GroupMember>>() {}.getType());
                                    if(removedUsers!=null){
                                    Iterator<GroupMember> iterator = removedUsers.iterator();
                                    // Every entry with this user id is removed, not just the
                                    // first. For example, [u1, u2, u1] with userId u1 leaves [u2].
                                    while(iterator.hasNext()){
                                        GroupMember next = iterator.next();
                                        if(next.userId.equals(userId)){
                                            iterator.remove();
                                        }
                                    }
                                    // The shortened list is serialised back into the same column,
                                    // so later getGroupInfo reads match what the server now holds.
                                    groupInfo.removedUsers=new Gson().toJson(removedUsers);
                                    groupInfoDao.update(groupInfo);
                                    }

                                }
                                if(mView!=null){
                                    mView.deleteRemove(position,userId);
                                }
                            }
                        });

                    }else{
                        // A null body and a failing code both end up here.
                        mView.showNetError();
                    }

                }
            }

        }, userId, groupId);
    }

    /**
     * Fetches the group from the server. On success the server's removed users replace the cached
     * JSON and are shown; code 335 instead marks the group as dissolved.
     */
    public void getNetGroupInfo(final String groupId){
        APIService.getGroupInfo(new Observer<GroupInfoModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(mView!=null){
                    mView.timeOut();
                }
            }

            @Override
            public void onNext(GroupInfoModel baseModel) {
                if(mView!=null){
                    if(baseModel!=null&&baseModel.code==BaseModel.CODE_OK){
                        GroupInfoModel.DataBean data = baseModel.data;
                        // With CODE_OK but null data, nothing is stored and the view gets no call.
                        if(data!=null){
                            // The list is serialised once, and that same string is both stored and
                            // parsed back, so the view shows exactly what was cached.
                            String s = new Gson().toJson(data.removedUsers);

                            GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                            List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                            if(groupInfos!=null&&groupInfos.size()==1){
                                GroupInfo groupInfo = groupInfos.get(0);
                                groupInfo.removedUsers=s;
                                groupInfoDao.update(groupInfo);
                            }

                            List<GroupMember> removedUsers = new Gson().fromJson(s, new TypeToken<List<GroupMember>>() {}.getType());
                            mView.showGroupRemove(removedUsers);
                            return;
                        }

                    }else if(baseModel!=null&&baseModel.code==335){
                        // Code 335 dissolves the group through MessageManager before the view
                        // shows the server's message.
                        MessageManager.dissloveGroup(groupId);
                        mView.groupDissolved(baseModel.msg);
                        return;
                    }else{
                        // Null bodies and any other code are shown as a network error.
                        mView.showNetError();
                    }

                }
            }

        }, groupId);
    }
}
