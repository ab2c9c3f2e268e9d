/*
 * Builds the member list for the label-editing screen and keeps each friend's local tag list in
 * step with label changes. sortBean merges label members with extra friends and gives each an
 * initial-letter heading from the pinyin of its display name. It then sorts letters before "#",
 * inserts one heading row before each group and hands the flat list to the view. changeUserforTag
 * sends the member ids to the server and, only on success, rewrites the matching friends' tags on
 * a pool thread before reporting back. removeMember edits only the local tag list; it neither
 * calls the server nor notifies the view.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IEditLabelView;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.model.Label;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.PyinUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import rx.Observer;

public class EditLabelPresenter extends BasePresenter<IEditLabelView> {

    /**
     * Each label member is copied into a FriendsListBean, with the label's specailName field
     * mapped to specialNickName, and then friendsListBeen is appended unchanged. Duplicates across
     * the two lists are kept. Null or empty inputs are skipped, and if both are empty the view
     * still receives an empty list.
     */
    public void sortBean(List<Label.LabelBean> members, List<FriendListBean.DataBean.FriendsListBean> friendsListBeen) {
        List<FriendListBean.DataBean.FriendsListBean> SourceDataList = new ArrayList();
        List<FriendsiItemEntity> list = new ArrayList();
        if (members != null && members.size() > 0) {
            for (Label.LabelBean labelBean : members) {
                FriendListBean.DataBean.FriendsListBean item = new FriendListBean.DataBean.FriendsListBean();
                item.icon = labelBean.icon;
                item.nickName = labelBean.nickName;
                item.userId = labelBean.userId;
                item.specialNickName = labelBean.specailName;
                SourceDataList.add(item);
            }
        }
        if (friendsListBeen != null && friendsListBeen.size() > 0)
            SourceDataList.addAll(friendsListBeen);
        if (SourceDataList.size() > 0) {
            for (FriendListBean.DataBean.FriendsListBean bean : SourceDataList) {
                //获取拼音
                String pinyin = null;
                // The special nickname wins over nickName when choosing the text whose pinyin
                // decides the group.
                if (!TextUtils.isEmpty(bean.specialNickName)) {
                    pinyin = PyinUtil.ccs2Pinyin(bean.specialNickName);
                } else {
                    pinyin = PyinUtil.ccs2Pinyin(bean.nickName);
                }
                if(!TextUtils.isEmpty(pinyin)){
                    try {
                        //抽取第一个字母
                        String substring = pinyin.toUpperCase().substring(0, 1);
                        // Only an ASCII letter becomes a heading, for example pinyin "zhang" gives
                        // "Z". A first character that is a digit or symbol, an empty pinyin, or
                        // any exception in this step all fall back to "#".
                        if(substring.matches("[a-zA-Z]{1}")){
                            bean.headName = substring;
                        }else {
                            bean.headName = "#";
                        }
                    }catch (Exception e){
                        bean.headName = "#";
                    }

                }
                else{
                    bean.headName = "#";
                }
            }
            //排序(实现了中英文混排)
            Collections.sort(SourceDataList, new Comparator<FriendListBean.DataBean.FriendsListBean>() {
                // Letter headings sort before "#" and any other non-letter, and letters compare
                // ignoring case, so "B" comes before "K" and every "#" entry ends up last. Equal
                // headings return 0, and Collections.sort is stable, so people in one group keep
                // their merged order: label members first, then friends.
                @Override
                public int compare(FriendListBean.DataBean.FriendsListBean o1, FriendListBean.DataBean.FriendsListBean o2) {

                    String str1 = o1 != null && o1.headName != null ? o1.headName : "#";
                    String str2 = o2 != null && o2.headName != null ? o2.headName : "#";

                    if (str1.equalsIgnoreCase(str2)) {
                        return 0;
                    }

                    boolean is1English = str1.matches("[a-zA-Z]+");
                    boolean is2English = str2.matches("[a-zA-Z]+");

                    if (!is1English && is2English) {
                        return 1;
                    } else if (is1English && !is2English) {
                        return -1;
                    } else {
                        return str1.compareToIgnoreCase(str2);
                    }
                }
            });

            //获取所有标题
            boolean isNeedAddNo = false;//包含非英文,需要添加#的标题
            // The list is already sorted, so headings are collected in display order. "#" is
            // appended once at the end if any entry lacked a letter, which is exactly where those
            // entries sit.
            List<String> datas_head_string = new ArrayList<>();
            for (FriendListBean.DataBean.FriendsListBean bean : SourceDataList) {
                String substring = bean.headName;

                if (substring.matches("[a-zA-Z]{1}")) {
                    if (!datas_head_string.contains(substring)){
                        datas_head_string.add(substring);
                    }
                }else {
                    isNeedAddNo = true;
                }
            }

            if(isNeedAddNo)
                datas_head_string.add("#");

            //分组
            for (FriendListBean.DataBean.FriendsListBean bean : SourceDataList) {
                // Every person becomes a TYPE_PESALE row first; heading rows are inserted among
                // them afterwards.
                list.add(new FriendsiItemEntity(FriendsiItemEntity.TYPE_PESALE,
                                bean));
            }
            //添加标题
            for(String str : datas_head_string) {
                // For each heading, the first person row in its group gets a TYPE_LINE row
                // inserted before it, and the loop then breaks, so each heading appears once. The
                // == test matches because each collected letter heading is the very string object
                // of that group's first row, and "#" is always the same literal. Example: rows
                // [A1, A2, B1] become [A, A1, A2, B, B1].
                for (int i = 0; i < list.size(); i++) {
                    FriendsiItemEntity item = list.get(i);
                    if(item.getItemType() == FriendsiItemEntity.TYPE_PESALE){
                        if(str == item.getFriendsListBean().headName){
                            list.add(i,new FriendsiItemEntity(FriendsiItemEntity.TYPE_LINE,str));
                            break;
                        }
                    }
                }
            }



        }
        mView.showMember(list);
    }

    /**
     * Only person rows contribute user ids, and Gson serializes them as a JSON array string such
     * as ["u1","u2"]. A non-empty newname renames labelName to newname for these users. An empty
     * newname keeps labelName and adds the users to it.
     */
    public void changeUserforTag(final String labelName, final List<FriendsiItemEntity> data, final String newname){
        List list = new ArrayList();
        list.clear();
        for(FriendsiItemEntity entity : data){
            if(entity.getItemType() == FriendsiItemEntity.TYPE_PESALE)
            list.add(entity.getFriendsListBean().userId);
        }
        String userIds = new Gson().toJson(list);
        APIService.changeUserForTag(new Observer<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.editFail();
                }
            }

            @Override
            public void onNext(Result result) {
                // Success needs a non-null result whose code is CODE_OK; any other reply reports
                // editFail. The database updates run on the shared fixed thread pool, and
                // editSuccess is called from that pool thread once every row has been processed.
                if(result!=null && result.getCode() == BaseModel.CODE_OK){
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            //更新数据库里的好友信息，避免不同步
                            FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();

                            for(FriendsiItemEntity entity1 : data){
                                if(entity1.getItemType() == FriendsiItemEntity.TYPE_PESALE){
                                    List<FriendsInfo> tmpList = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(entity1.getFriendsListBean().userId)).build().list();
                                    // A friend with no local record, or with more than one record
                                    // for the id, is skipped.
                                    if(tmpList == null|| tmpList.size() != 1)continue;

                                    FriendsInfo friendsInfo = tmpList.get(0);

                                    List<String> tmplist = new ArrayList<>();
                                    // The tags are copied into a new list, edited there, and then
                                    // assigned back, so the record's original list object is
                                    // replaced rather than changed in place.
                                    tmplist.addAll(friendsInfo.tag);
                                    // On a rename, every copy of the old label is removed and the
                                    // new name is appended, e.g. [work, old] renamed to team gives
                                    // [work, team]. With no new name, the label itself is
                                    // appended.
                                    if(!newname.isEmpty()){
                                        for (Iterator iter = tmplist.iterator(); iter.hasNext();) {
                                            if (((String)iter.next()).equals(labelName))
                                                iter.remove();
                                        }
                                        tmplist.add(newname);
                                    }else{
                                        tmplist.add(labelName);
                                    }

                                    // The LinkedHashSet drops repeated tags but keeps first-seen
                                    // order, e.g. [a, b, a] becomes [a, b], so adding a label the
                                    // friend already has does not duplicate it.
                                    LinkedHashSet<String> set = new LinkedHashSet<>(tmplist);
                                    tmplist.clear();
                                    tmplist.addAll(set);
                                    friendsInfo.tag = tmplist;
                                    friendsInfoDao.update(friendsInfo);
                                }
                            }

                            mView.editSuccess();
                        }
                    });
                }else{
                    mView.editFail();
                }
            }
        },userIds,labelName,newname);
    }

    /**
     * Returns at once; the pool thread removes every copy of labelTitle from the single local
     * friend record with this userId. It does nothing when there are zero or several matching
     * records.
     */
    public void removeMember(final String userId, final String labelTitle){
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                //更新数据库里的好友信息，避免不同步
                FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();

                List<FriendsInfo> tmpList = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(userId)).build().list();
                if(tmpList == null|| tmpList.size() != 1)return;

                FriendsInfo friendsInfo = tmpList.get(0);

                List<String> tmplist = new ArrayList<>();
                tmplist.addAll(friendsInfo.tag);
                for (Iterator iter = tmplist.iterator(); iter.hasNext();) {
                    if (((String)iter.next()).equals(labelTitle))
                        iter.remove();
                }
                friendsInfo.tag = tmplist;
                friendsInfoDao.update(friendsInfo);
            }
        });
    }
}
