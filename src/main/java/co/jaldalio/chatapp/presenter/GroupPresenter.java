/*
 * Finds which locally stored groups match a given list of group ids, on the fixed thread pool, and
 * passes them to the view.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IGroupView;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupPresenter extends BasePresenter<IGroupView> {
    public void getCommonGroup(List<String> commonGroupId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<GroupInfo> groupInfoList = MyApplication.getInstance().getDaoSession().getGroupInfoDao().loadAll();
                List<GroupInfo> commonList = new ArrayList<>();

                if (groupInfoList != null && groupInfoList.size() > 0) {
                    for (GroupInfo groupInfo : groupInfoList) {
                        // Each stored group is checked against every id, so a repeated id adds the
                        // same group twice; results follow loadAll order, and an empty table or id
                        // list gives an empty list.
                        for (String groupId : commonGroupId) {
                            if (groupInfo.groupId.equals(groupId)) {
                                commonList.add(groupInfo);
                            }
                        }
                    }
                }
                if (mView != null) {
                    mView.getCommonGroup(commonList);
                }
            }
        });
    }
}
