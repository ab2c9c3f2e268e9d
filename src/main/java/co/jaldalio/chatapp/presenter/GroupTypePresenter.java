/*
 * Backs a group settings screen: it reads the cached GroupInfo row, toggles whether messages are
 * saved, and sets whether the group is public. Server changes go through APIService callbacks.
 * Only the save-content toggle is also written to the local row, on a pool thread, once the server
 * accepts it.
 */
package co.jaldalio.chatapp.presenter;

import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IGroupTypeView;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.List;

import rx.Observer;

public class GroupTypePresenter extends BasePresenter<IGroupTypeView> {

    /**
     * Looks up the cached row by group id on a pool thread. The view gets the row only when
     * exactly one matches, and any exception is logged and sent to showError.
     */
    public void getGroupInfo(final String groupId){
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    DaoSession daoSession=MyApplication.getInstance().getDaoSession();
                    // Initialises GreenDao first if the session has not been created yet.
                    if(daoSession==null){
                        MyApplication.getInstance().iniGreenDao();
                        daoSession=MyApplication.getInstance().getDaoSession();
                    }
                    GroupInfoDao groupInfoDao = daoSession.getGroupInfoDao();
                    List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties. GroupId.eq(groupId)).list();
                    if(groupInfos!=null&&groupInfos.size()==1){
                        GroupInfo groupInfo = groupInfos.get(0);
                        if(mView!=null){
                            mView.showGroupInfo(groupInfo);
                        }
                    }
                }catch (Exception e){
                    Log.e("groupType","error = "+e.getMessage());
                    if(mView!=null){
                        mView.showError();
                    }
                }

            }
        });


    }

    /**
     * isChecked is sent as 1 or 0. When the server accepts it, the view is told first and the same
     * value is then stored in notSaveMsg.
     */
    public void checkedSaveContent(final String groupId, final boolean isChecked){
        APIService.setGroupSaveContent(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(mView!=null){
                    // Both failure paths pass back the requested state; for example, a failed
                    // attempt to turn the option on calls setFail(true).
                    mView.setFail(isChecked);
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if(mView!=null){
                    if(baseModel!=null&&baseModel.isCode()){
                        mView.setSuccess();
                        setSaveContent(groupId,isChecked?1:0);
                    }else{
                        mView.setFail(isChecked);
                    }

                }
            }

        }, groupId, isChecked ? 1 : 0);
    }

    /**
     * Stores the accepted flag in the single matching row. No match leaves the cache unchanged,
     * and an exception is only printed, so the view never learns of a failed local write.
     */
    private void setSaveContent(final String groupId, final int notSaveContent){
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                    List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                    if(groupInfos!=null&&groupInfos.size()==1){
                        GroupInfo groupInfo = groupInfos.get(0);
                        groupInfo.notSaveMsg=notSaveContent;
                        groupInfoDao.update(groupInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Any non-null result goes to setStatus together with the requested isPublic, whatever its
     * code, and nothing is stored locally.
     */
    public void setGroupOpenStatus(final String groupId, final int isPublic){
        APIService.setGroupInfoOpenStatus(new Observer<BaseModel>() {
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
            public void onNext(BaseModel result) {
                if(mView!=null){
                    if(result!=null){
                        mView.setStatus(isPublic,result);
                    }else{
                        mView.showNetError();
                    }
                }
            }

        }, groupId, isPublic);
    }
}
