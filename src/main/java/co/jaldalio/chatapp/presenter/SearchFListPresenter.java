/*
 * Runs the local search screen's queries against the greenDAO tables and hands the results to an
 * ISearchFriendView. searchKey does all its work on one pool thread: it matches friends by
 * nickname and special nickname, matches text and file messages and groups them into one
 * RecordBean per conversation, labels those records from the conversation table, and matches
 * groups by name. It then passes one of the three result lists to the view, chosen by type.
 * getTwiceList takes one of those RecordBeans and expands it into per-message RecordTwiceBean
 * rows, resolving group senders from the group's stored member JSON.
 */
package co.jaldalio.chatapp.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ISearchFriendView;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageTextAndFileBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.RecordBean;
import co.jaldalio.chatapp.model.RecordTwiceBean;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchFListPresenter extends BasePresenter<ISearchFriendView> {

    /**
     * Runs every search regardless of type and uses type only to pick which list reaches the view:
     * 1 friends, 2 groups, 3 chat records; any other value computes everything and shows nothing.
     * The result lists are new locals captured by the worker, so each call builds its own and
     * concurrent calls share no lists.
     */
    public void searchKey(final String key, final int type) {
        final List<FriendInfo.DataBean> friendinfos = new ArrayList<>();
        final List<FriendInfo.DataBean> friendinfotemps=new ArrayList<>();
        final List<RecordBean> recordBeans=new ArrayList<>();
        final List<RecordBean> recordFriendBeans=new ArrayList<>();
        final List<RecordBean> recordGroupBeans=new ArrayList<>();
        final List<GroupInfo> groupInfos=new ArrayList<>();
        final List<MessageBean> messageBeans=new ArrayList<>();
        final List<String> conIds=new ArrayList<>();
        friendinfos.clear();
        recordBeans.clear();
        groupInfos.clear();
        friendinfotemps.clear();
        messageBeans.clear();
        // Everything below runs on the fixed pool, so the DAO loads stay off the calling thread,
        // and the view methods at the end are invoked from that worker thread.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                // All friends are loaded once and scanned twice, first by nickname and then by
                // special nickname.
                List<FriendsInfo> list = friendsInfoDao.loadAll();
                List<ConversationBean> list1 = MyApplication.getInstance().getDaoSession().getConversationBeanDao().loadAll();
                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession()
                        .getMessageBeanDao();

                // First pass: a nickname hit adds an entry whose display name gets the special
                // nickname appended in parentheses when one exists, e.g. nickname ann with special
                // nickname annie is shown as ann(annie).
                for (FriendsInfo info : list) {
                    if (info != null && !TextUtils.isEmpty(info.getNickName())) {
                        if (StringHandler.containsIgnoreCaseAndDiacritics(info.getNickName(), key)) {
                            FriendInfo.DataBean bean = new FriendInfo.DataBean();
                            bean.setUserId(info.getUserId());
                            bean.setIcon(info.getIcon());
                            bean.setNickName(TextUtils.isEmpty(info.getSpecialNickName()) ? info.getNickName() :
                                    info.getNickName() + "(" + info.getSpecialNickName() + ")");
                            bean.setIsStar(info.getIsStar());
                            bean.setStarLevel(info.starLevel);
                            friendinfos.add(bean);
                        }
                    }
                }

                // The second pass collects special-nickname hits separately so they can replace
                // the first pass's entries for the same user.
                for (FriendsInfo info : list) {
                    if (!TextUtils.isEmpty(info.getSpecialNickName())) {
                        if (StringHandler.containsIgnoreCaseAndDiacritics(info.getSpecialNickName(), key)) {
                            FriendInfo.DataBean bean = new FriendInfo.DataBean();
                            bean.setUserId(info.getUserId());
                            bean.setIcon(info.getIcon());
                            bean.setNickName(info.getNickName() +
                                    "(" + info.getSpecialNickName() + ")");
                            bean.setIsStar(info.getIsStar());
                            bean.setStarLevel(info.starLevel);
                            friendinfotemps.add(bean);
                        }
                    }
                }

                // For each special-nickname hit, every nickname hit with the same userId is
                // removed, and the hits are then appended, so a friend matching both ways appears
                // once, after the nickname-only matches. Example: key an with friends ann (special
                // annie) and dan: the first pass gives ann(annie), dan, the second gives
                // ann(annie), and the result is dan, ann(annie).
                for (FriendInfo.DataBean bean : friendinfotemps) {
                    // A ListIterator is used so entries can be removed during the scan without a
                    // ConcurrentModificationException.
                    ListIterator<FriendInfo.DataBean> it = friendinfos.listIterator();
                    while (it.hasNext()) {
                        FriendInfo.DataBean info = it.next();
                        if (info != null) {
                            if (info.getUserId().equals(bean.getUserId())) {
                                it.remove();
                            }
                        }
                    }
                }
                friendinfos.addAll(friendinfotemps);

                // A key containing any of the listed ASCII or full-width punctuation skips the
                // message search entirely: a showNoRelated local broadcast is sent instead and
                // recordBeans stays empty, while the friend and group searches still run.
                Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]");//验证特殊字符
                Matcher m = p.matcher(key);//特殊字符过滤
                if (m.find()) { //如果包含特殊字符
                    Intent intent = new Intent("co.jaldalio.chatapp.showNoRelated");
                    LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                } else {
                    //数据库
                    for (MessageBean bean : messageBeanDao.loadAll()) {
                        // Each stored message body is parsed as MessageTextAndFileBean. File
                        // messages match on fileName and text messages on content, using plain
                        // case-sensitive String.contains, and every other message type is ignored.
                        Gson gson = new Gson();
                        MessageTextAndFileBean messageTextAndFileBean = gson.fromJson(bean
                                .body, MessageTextAndFileBean.class);
                        if (bean.type == MsgType.MSG_TYPE_210_FILE) {
                            if (!TextUtils.isEmpty(messageTextAndFileBean.fileName) && messageTextAndFileBean.fileName.contains(key)) {
                                Log.e("search", "聊天记录===" + bean.body);
                                messageBeans.add(bean);
                            }
                        } else if (bean.type == MsgType.MSG_TYPE_200_TEXT) {//文字类型
                            if (!TextUtils.isEmpty(messageTextAndFileBean.content) && messageTextAndFileBean.content
                                    .contains(key)) {
                                Log.e("search", "聊天记录===" + bean.body);
                                messageBeans.add(bean);
                            }
                        }
                    }
                    //对包含特殊搜索信息的集合进来进行分类
                    for (MessageBean bean : messageBeans) {
                        // Collects the conId of every hit, with repeats. The LinkedHashSet below
                        // drops duplicates but keeps first-hit order, so conversations are listed
                        // in the order their first matching message was loaded.
                        conIds.add(bean.conId);
                    }
                    LinkedHashSet set = new LinkedHashSet<>(conIds);
                    conIds.clear();
                    //没有重复conId的新集合
                    conIds.addAll(set);
                    //遍历conId集合,开始匹配
                    for (String conId:conIds){
                        // Both per-conversation buffers are cleared for each conId. Every message
                        // added in this pass shares that conId, so each buffer ends with at most
                        // one RecordBean, and the else branches just append to it.
                        recordFriendBeans.clear();
                        recordGroupBeans.clear();
                        for (MessageBean bean:messageBeans){
                            // All hits are rescanned for each conId, so the grouping costs
                            // conversations times hits comparisons.
                            if (conId.equals(bean.conId)){
                                Gson gson = new Gson();
                                MessageTextAndFileBean messageTextAndFileBean = gson.fromJson(bean
                                        .getBody(), MessageTextAndFileBean.class);
                                // Personal hits go into dataBeans and group hits into
                                // groupDataBeans; getTwiceList later reads whichever list matches
                                // the record's type. Messages with any other conType are dropped
                                // here.
                                if (bean.conType==MsgType.CHAT_TYPE_PERSONAL){ //是好友
                                    RecordBean.DataBean dataBean=new RecordBean.DataBean();
                                    // When content is empty, fileName is shown instead, which
                                    // covers file hits.
                                    dataBean.setContent(!TextUtils.isEmpty(messageTextAndFileBean.content) ? messageTextAndFileBean
                                            .content : messageTextAndFileBean.fileName);
                                    dataBean.setSendTime(bean.getSendTime());
                                    dataBean.setContent_type(bean.type);
                                    dataBean.setSendId(bean.senderId);
                                    dataBean.setMessageId(bean.msgId);
                                    if (recordFriendBeans.size()==0){//如果集合没有数据,直接添加
                                        RecordBean recordBean=new RecordBean();
                                        recordBean.setConId(bean.conId);
                                        recordBean.dataBeans=new ArrayList<>();
                                        recordBean.dataBeans.add(dataBean);
                                        recordBean.setType(bean.conType);
                                        recordFriendBeans.add(recordBean);
                                    }else { //如果已经有数据了,进行遍历悲催,对号入座
                                        for (RecordBean recordBean:recordFriendBeans){
                                            if (recordBean.getConId().equals(bean.conId)){//在原来集合(recordFriendBeans)找到匹配的recordBean,添加进去
                                                recordBean.dataBeans.add(dataBean);
                                            }
                                        }
                                    }
                                } else if (bean.conType==MsgType.CHAT_TYPE_GROUP){//是群组
                                    RecordBean.DataBean dataBean=new RecordBean.DataBean();
                                    dataBean.setContent(!TextUtils.isEmpty(messageTextAndFileBean.content) ? messageTextAndFileBean
                                            .content : messageTextAndFileBean.fileName);
                                    dataBean.setSendTime(bean.getSendTime());
                                    dataBean.setContent_type(bean.type);
                                    dataBean.setSendId(bean.senderId);
                                    dataBean.setMessageId(bean.msgId);
                                    if (recordGroupBeans.size()==0){//如果集合没有数据,直接添加
                                        RecordBean recordBean=new RecordBean();
                                        recordBean.setConId(bean.conId);
                                        recordBean.groupDataBeans=new ArrayList<>();
                                        recordBean.groupDataBeans.add(dataBean);
                                        recordBean.setType(bean.conType);
                                        recordGroupBeans.add(recordBean);
                                    }else { //如果已经有数据了,进行遍历悲催,对号入座
                                        for (RecordBean recordBean:recordGroupBeans){
                                            if (recordBean.getConId().equals(bean.conId)){//在原来集合(recordGroupBeans)找到匹配的recordBean,添加进去
                                                recordBean.groupDataBeans.add(dataBean);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Only references are copied before the next conId clears the buffers.
                        // Clearing empties the buffer lists, not the RecordBeans, so the copied
                        // records stay intact.
                        recordBeans.addAll(recordFriendBeans);
                        recordBeans.addAll(recordGroupBeans);

                    }
                }
                // Fills display name, icon, bound flag and star level into each conversation from
                // the friend or group row with the same id. A row is used only when the query
                // returns exactly one match. Any exception stops the remaining conversations but
                // does not fail the search.
                try {
                    for (ConversationBean bean : list1) {
                        switch (bean.chatType) {
                            case MsgType.CHAT_TYPE_PERSONAL:
                                List<FriendsInfo> friendsInfos = friendsInfoDao.queryBuilder()
                                        .where(FriendsInfoDao.Properties.UserId.eq(bean.conId)).list();
                                if (friendsInfos != null && friendsInfos.size() == 1) {
                                    FriendsInfo info = friendsInfos.get(0);
                                    // Here the special nickname replaces the nickname, unlike the
                                    // friend list, which shows both.
                                    bean.conName = TextUtils.isEmpty(info.specialNickName) ? info.nickName :
                                            info.specialNickName;
                                    bean.conIcon = info.icon;
                                    bean.isBoundWorld = info.isBoundWorld;
                                    bean.starLevel = info.starLevel;
                                }
                                break;
                            case MsgType.CHAT_TYPE_GROUP:
                                List<GroupInfo> groupInfos = groupInfoDao.queryBuilder()
                                        .where(GroupInfoDao.Properties.GroupId.eq(bean.conId)).list();
                                if (groupInfos != null && groupInfos.size() == 1) {
                                    GroupInfo info = groupInfos.get(0);
                                    bean.conName = info.groupName;
                                    bean.conIcon = info.groupIcon;
                                    bean.isBoundWorld = false;
                                    bean.starLevel = 0;
                                }
                                break;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Copies the labels onto the chat records by conId; a record whose conversation is
                // not in the conversation table gets no name or icon assigned here.
                for (ConversationBean conversationBean:list1){
                    for (RecordBean recordBean:recordBeans){
                            if (recordBean.getConId().equals(conversationBean.getConId())){
                                recordBean.setIcon(conversationBean.conIcon);
                                recordBean.setName(conversationBean.conName);
                            }
                    }
                }
                // Group search uses a fresh load and matches only groups with a non-empty name.
                for (GroupInfo info : groupInfoDao.loadAll()) {
                    if (info != null && !TextUtils.isEmpty(info.groupName)) {
                        if (StringHandler.containsIgnoreCaseAndDiacritics(info.groupName, key)) {
                            groupInfos.add(info);
                        }
                    }
                }

                // mView may have been detached while the worker ran, so it is checked just before
                // use.
                if (mView != null) {
                    switch (type) {
                        case 1:
                            mView.showView(friendinfos, key);
                            break;
                        case 2:
                            mView.showGroupView(groupInfos, key);
                            break;
                        case 3:
                            mView.showRecordView(recordBeans, key);
                            break;
                    }
                }
            }
        });
    }
    /**
     * Expands one chat-record entry into one RecordTwiceBean per matched message. Personal records
     * are built on the caller's thread and reuse the conversation icon and name that searchKey
     * set. Group records need each sender's own icon and name, so the group row is loaded on the
     * pool thread.
     */
    public void getTwiceList(final RecordBean bean){
        List<RecordTwiceBean> twiceBeans=new ArrayList<>();
        if (bean.getType()==MsgType.CHAT_TYPE_PERSONAL){//好友
            for (int i=0;i<bean.dataBeans.size();i++){
                RecordTwiceBean recordTwiceBean=new RecordTwiceBean();
                recordTwiceBean.icon=bean.getIcon();
                recordTwiceBean.nickName=bean.getName();
                recordTwiceBean.conID=bean.getConId();
                recordTwiceBean.time=bean.dataBeans.get(i).getSendTime();
                recordTwiceBean.content=bean.dataBeans.get(i).getContent();
                recordTwiceBean.msgID=bean.dataBeans.get(i).getMessageId();
                recordTwiceBean.content_type=bean.dataBeans.get(i).getContent_type();
                twiceBeans.add(recordTwiceBean);
            }
            mView.showTwice(twiceBeans);
        }else {//群组
            final String conId=bean.getConId();
            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                    List<GroupInfo> infos = groupInfoDao.queryBuilder()
                            .where(GroupInfoDao.Properties.GroupId.eq(conId))
                            .list();
                    // Nothing is shown unless exactly one group row matches the id.
                    if (infos != null&&infos.size()==1) {
                        GroupInfo groupInfo = infos.get(0);
                        Gson gson=new Gson();
                        // members holds the group's member list as JSON; the TypeToken supplies
                        // the generic List<GroupMember> type that Gson needs.
                        List<GroupMember> groupMemberlist=gson.fromJson(groupInfo.members,new TypeToken<List<GroupMember>>(){
                        }.getType());
                        for (int i=0;i<bean.groupDataBeans.size();i++){
                            RecordTwiceBean recordTwiceBean=new RecordTwiceBean();
                            recordTwiceBean.conID=bean.getConId();
                            recordTwiceBean.time=bean.groupDataBeans.get(i).getSendTime();
                            recordTwiceBean.content=bean.groupDataBeans.get(i).getContent();
                            recordTwiceBean.msgID=bean.groupDataBeans.get(i).getMessageId();
                            // The sender lookup is a linear scan with no break, so if several
                            // members share a userId the last one wins. A sender missing from the
                            // member list leaves icon and nickName unset.
                            for (GroupMember groupMember:groupMemberlist){
                                if (groupMember.userId.equals(bean.groupDataBeans.get(i).getSendId())){
                                    recordTwiceBean.icon=groupMember.icon;
                                    recordTwiceBean.nickName=groupMember.nickName;
                                }
                            }
                            twiceBeans.add(recordTwiceBean);
                        }
                        // The view may have detached while the group was loading.
                        if (mView!=null){
                            mView.showTwice(twiceBeans);
                        }
                    }
                }
            });
        }

    }


}
