/*
 * Loads the local group list one page at a time for a picker view. Each call reads up to 20
 * GroupInfo rows in a pool task and hands them to the view with a last-page flag. The argument
 * named pageSize acts as a page index: pageSize 2 skips 40 rows and reads rows 40 to 59.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IChoiceGroupView;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceGroupPresenter extends BasePresenter<IChoiceGroupView> {
    /**
     * This flag is set on every call and is true only when the requested page came back empty. A
     * full final page still reports false, and the next call then returns an empty page with true.
     */
    private boolean isLastPage = false;
    private List<GroupInfo> groupInfoList;

    /**
     * 查询本地群组列表
     */
    public void getMyGroupList(final int pageSize) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                    groupInfoDao.loadAll();
                    List<GroupInfo> groupInfoList2 = groupInfoDao
                            .queryBuilder()
                            .offset(20 * pageSize)
                            .limit(20)
                            .list();
                    groupInfoList = new ArrayList<>();
                    groupInfoList.clear();
                    if (groupInfoList2 != null && groupInfoList2.size() > 0) {
                        groupInfoList.addAll(groupInfoList2);
                        isLastPage = false;
                    } else {
                        isLastPage = true;
                    }

                    if (mView != null) {
                        mView.getMyGroupList(groupInfoList, isLastPage);
                    }

                } catch (Exception e) {
                    // Any exception makes the view receive an empty list flagged as the last page.
                    if (mView != null) {
                        mView.getMyGroupList(new ArrayList<>(), true);
                    }
                }
            }
        });
    }
}
