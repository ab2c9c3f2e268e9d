/*
 * Loads group records from the local greenDAO store for a view: one method keeps the stored groups
 * whose ids appear in a given list, another reads one 20-row page, and a third filters an
 * in-memory list by name. The two database methods run on a worker from ThreadUtil's fixed pool
 * and call mView from that worker thread. The name search runs on the caller's thread and reaches
 * the view before it returns.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ICommonGroup;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonGroupPresenter extends BasePresenter<ICommonGroup> {

    private List<GroupInfo> groupInfoList;
    /**
     * Set true only when the requested page came back null or empty; a short but non-empty page
     * still sets it false.
     */
    private boolean isLastPage;

    private List<GroupInfo> searchGroupInfos;

    public void getCommonGroup(List<String> commonGroupId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // An exception in the load or the matching is swallowed, and the view then gets no
                // callback.
                try {
                    List<GroupInfo> list = MyApplication.getInstance().getDaoSession().getGroupInfoDao().loadAll();
                    List<GroupInfo> commonGroups = new ArrayList<>();
                    if(list != null && list.size() > 0) {
                        for (GroupInfo groupBean : list) {
                            // Each stored group is checked against each requested id, so an id
                            // listed twice adds that group twice and ids with no stored group are
                            // skipped.
                            for (String groupId : commonGroupId) {
                                if (groupBean.groupId.equals(groupId)) {
                                    commonGroups.add(groupBean);
                                }
                            }

                        }
                    }
                    if (mView != null) {
                        mView.getCommonGroup(commonGroups);
                    }
                }catch (Exception e){

                }

            }
        });
    }

    public void getSearchResult(List<GroupInfo> list, String filter) {
        searchGroupInfos = new ArrayList<>();
        for (GroupInfo groupInfo : list) {
            if(StringHandler.containsIgnoreCaseAndDiacritics(groupInfo.groupName, filter)){
                searchGroupInfos.add(groupInfo);
            }
        }
        mView.showSearchResult(searchGroupInfos);
    }


    public void getMyGroup(final int pageSize) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The argument is multiplied by 20, so it works as a zero-based page number: 2
                // gives offset 40, meaning at most rows 41 to 60.
                List<GroupInfo> list = MyApplication.getInstance().getDaoSession().getGroupInfoDao()
                        .queryBuilder()
                        .offset(pageSize * 20)
                        .limit(20)
                        .list();
                groupInfoList = new ArrayList<>();
                groupInfoList.clear();
                if(list != null && list.size() > 0) {
                    groupInfoList.addAll(list);
                    isLastPage = false;
                }else {
                    isLastPage = true;
                }
                if (mView != null) {
                    mView.getMyGroup(groupInfoList, isLastPage);
                }
            }
        });
    }

}
