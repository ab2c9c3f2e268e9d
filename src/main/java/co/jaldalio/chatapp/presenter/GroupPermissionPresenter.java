/*
 * Reads and toggles per-group settings for an IGroupPermissionView, keeping the local greenDAO
 * GroupInfo row in step with the server. getGroupInfo loads the row on the fixed thread pool. Each
 * toggle method sends the new value through APIService and, only after a CODE_OK reply, writes
 * that value to one field of the row on the pool and calls setSuccess. Observer errors and refused
 * replies both call setFail with the value and row passed in. The row is found by group id and
 * changed only when exactly one matches.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IGroupPermissionView;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.List;

import rx.Observer;

public class GroupPermissionPresenter extends BasePresenter<IGroupPermissionView> {
    /**
     * Loads the stored row for mGroupId and shows it; if the DAO session is not yet built, it is
     * initialised first and fetched again.
     */
    public void getGroupInfo(String mGroupId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                    if (daoSession == null) {
                        MyApplication.getInstance().iniGreenDao();
                        daoSession = MyApplication.getInstance().getDaoSession();
                    }
                    List<GroupInfo> groupInfoList = daoSession.getGroupInfoDao()
                            .queryBuilder()
                            .where(GroupInfoDao.Properties.GroupId.eq(mGroupId))
                            .list();
                    // Zero or several matching rows produce no callback at all.
                    if (groupInfoList != null && groupInfoList.size() == 1) {
                        GroupInfo groupInfo = groupInfoList.get(0);
                        if (mView != null)
                            mView.showGroupInfo(groupInfo);
                    }
                } catch (Exception e) {
                    // Any exception, including one from a session still missing after
                    // initialisation, is reported through showError.
                    if (mView != null) {
                        mView.showError();
                    }
                }

            }
        });
    }

    /**
     * isChecked is sent to the server and stored in inviteValidate as the same int; row is only
     * handed back through setFail.
     */
    public void checkedAllowInvite(String mGroupId, int isChecked, String row) {
        APIService.setGroupInfoInviteValidate(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    // setFail receives the requested value and row, so the view learns which
                    // switch failed and which value was attempted.
                    mView.setFail(isChecked, row);
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.code == BaseModel.CODE_OK) {

                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                            List<GroupInfo> groupInfoList = groupInfoDao.queryBuilder()
                                    .where(GroupInfoDao.Properties.GroupId.eq(mGroupId))
                                    .list();
                            // If no single row matches, neither setSuccess nor setFail is called,
                            // so the view gets no answer for this toggle.
                            if (groupInfoList != null && groupInfoList.size() == 1) {
                                GroupInfo groupInfo = groupInfoList.get(0);
                                groupInfo.inviteValidate = isChecked;
                                groupInfoDao.update(groupInfo);
                                if (mView != null) {
                                    mView.setSuccess();
                                }
                            }
                        }
                    });

                } else {
                    if (mView != null) {
                        mView.setFail(isChecked, row);
                    }
                }

            }
        }, mGroupId, isChecked);
    }

    /**
     * Same flow as checkedAllowInvite, but through notAllowMemberAddEachOther, storing isChecked
     * in the field of that name.
     */
    public void notAllowMemberAddEachOther(String mGroupId, int isChecked, String row) {
        APIService.notAllowMemberAddEachOther(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.setFail(isChecked, row);
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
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
                                groupInfo.notAllowMemberAddEachOther = isChecked;
                                groupInfoDao.update(groupInfo);
                                if (mView != null) {
                                    mView.setSuccess();
                                }
                            }
                        }
                    });
                } else {
                    if (mView != null) {
                        mView.setFail(isChecked, row);
                    }
                }
            }
        }, mGroupId, isChecked);
    }

    /**
     * Same flow again for msgSwitch; success stores isChecked in the msgSwitch field.
     */
    public void msgSwitch(String mGroupId, int isChecked, String row) {
        APIService.msgSwitch(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.setFail(isChecked, row);
                }
            }

            @Override
            public void onNext(BaseModel baseModel) {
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
                                groupInfo.msgSwitch = isChecked;
                                groupInfoDao.update(groupInfo);
                                if (mView != null) {
                                    mView.setSuccess();
                                }
                            }
                        }
                    });
                } else {
                    if (mView != null) {
                        mView.setFail(isChecked, row);
                    }
                }
            }
        }, mGroupId, isChecked);
    }
}
