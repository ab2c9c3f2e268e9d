/*
 * Loads one group's members and admins from the local database on a pool thread, removes roles 1
 * and 2 from the members and role 1 from the admins, and hands both lists to the view.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISelectMasterView;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

public class SelectMasterPresenter extends BasePresenter<ISelectMasterView> {

    /**
     * Proceeds only when exactly one GroupInfo row matches mGroupId; otherwise nothing is
     * delivered. The view callback runs on the pool thread.
     */
    public void queryGroup(final String mGroupId) {

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                List<GroupInfo> infos = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                        .where(GroupInfoDao.Properties.GroupId.eq(mGroupId))
                        .list();
                if (infos != null && infos.size() == 1) {
                    GroupInfo info = infos.get(0);
                    // The row stores members and admins as JSON arrays, which Gson decodes into
                    // GroupMember lists.
                    List<GroupMember> members = new Gson().fromJson(info.members, new TypeToken<List<GroupMember>>() {
                    }.getType());
                    List<GroupMember> admins = new Gson().fromJson(info.admins, new TypeToken<List<GroupMember>>() {
                    }.getType());

                    Iterator<GroupMember> iterator = members.iterator();
                    while (iterator.hasNext()) {
                        GroupMember member = iterator.next();
                        // Removal goes through the iterator so the list can shrink during
                        // traversal without a ConcurrentModificationException.
                        if (member.role == 1 || member.role == 2) {
                            iterator.remove();
                        }
                    }

                    Iterator<GroupMember> iterator1 = admins.iterator();
                    while (iterator1.hasNext()) {
                        GroupMember member = iterator1.next();
                        // Null entries in admins are kept; only non-null entries with role 1 are
                        // removed.
                        if (member != null && member.role == 1) {
                            iterator1.remove();
                        }
                    }
                    if (mView != null) {
                        mView.showGroupInfo(members, admins);
                    }
                }
            }
        });

    }
}
