/*
 * On a pool thread, loads one group row by id, decodes its members JSON with Gson, and picks the
 * members whose ids appear in a comma-separated id string. It then gives the view those members in
 * the order the ids were listed.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ICallingVoiceManagerView;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CallingVoiceManagerPresenter extends BasePresenter<ICallingVoiceManagerView>{

    public void queryCallingMember(final String groupId,final String memberIdS){
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<GroupInfo> groupInfos = MyApplication.getInstance().getDaoSession().getGroupInfoDao()
                        .queryBuilder()
                        .where(GroupInfoDao.Properties.GroupId.eq(groupId))
                        .list();

                // Goes on only when exactly one row matches the group id; with zero or several
                // matches the view is never called.
                if(groupInfos!=null&&groupInfos.size()==1){
                    List<GroupMember> resultList = new ArrayList<>();

                    GroupInfo groupInfo = groupInfos.get(0);
                    List<GroupMember> groupMembers = new Gson().fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                    }.getType());

                    // split(",") does not trim, so 'a,b' gives 'a' and 'b', but 'a, b' gives ' b',
                    // which matches no one. An id with no matching member is skipped, and a
                    // repeated id adds that member again.
                    String[] strings = memberIdS.split(",");
                    for (int i = 0; i < strings.length; i++) {
                        String memberId = strings[i];
                        for (GroupMember groupMember : groupMembers) {
                            // Comparing from the id side means a member with a null userId simply
                            // does not match, and the break takes only the first member with a
                            // given id.
                            if(memberId.equals(groupMember.userId)){
                                resultList.add(groupMember);
                                break;
                            }
                        }
                    }
                    // showData is called from the worker thread, not the main thread.
                    if(mView!=null){
                        mView.showData(resultList);
                    }
                }
            }
        });
    }
}
