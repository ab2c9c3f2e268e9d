/*
 * Runs two background searches over one conversation's locally stored messages and reports the
 * results to the attached view. One scans the conversation for a query substring, matching file
 * names of file messages and the text of text messages, then adds the group's member list or the
 * friend's record before handing the matches over. An empty match list, or a query with special
 * characters, sends a local "no related" broadcast instead. The other finds the time span of text
 * messages and builds a file list grouped under time headers. Both do their database work on a
 * shared fixed thread pool, so view callbacks arrive on a worker thread.
 */
package co.jaldalio.chatapp.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IQueryChatMessageView;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.FileListEnty;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageTextAndFileBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.TimeUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryChatMessagePresenter extends BasePresenter<IQueryChatMessageView> {

    //查找指定会话中是否有包含查找文本的消息内容
    public void searchContainsInMessage(final String conId, final boolean isGroup, final String queryContent) {
        // The worker thread fills this list; it is final so the Runnable can capture it, and each
        // call gets its own list, so separate searches never share results.
        final List<MessageBean> messageBeans = new ArrayList<>();
        messageBeans.clear();

        // A null or empty query does nothing: no search, no broadcast and no view call.
        if (!TextUtils.isEmpty(queryContent)) {

            //包含特殊字符时直接显示无结果
            Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]");
            Matcher m = p.matcher(queryContent);
            // find() succeeds if any single character of the query is in the class; for example
            // "a.b" matches on the dot, so such a query never reaches the database.
            boolean flag = m.find();
            if (flag) {
                // LocalBroadcastManager delivers only to receivers registered inside this app for
                // this action string.
                Intent intent = new Intent("co.jaldalio.chatapp.showNoRelated");
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                return;

            }

            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Messages come back newest first by Id, so the matches keep that order.
                    List<MessageBean> list = MyApplication.getInstance().getDaoSession().getMessageBeanDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId)).orderDesc(MessageBeanDao.Properties.Id).list();

                    //210 按文件名匹配，200 按文本内容匹配
                    if (list != null && list.size() > 0) {
                        for (MessageBean messageBean : list) {
                            Gson gson = new Gson();
                            // The body JSON is parsed into one shape for both file and text
                            // messages, and only the field that fits the message type is read.
                            MessageTextAndFileBean noDeleteMsgBeans = gson.fromJson(messageBean.body, MessageTextAndFileBean.class);

                            if (messageBean.type == MsgType.MSG_TYPE_210_FILE){
                                // contains() is a case-sensitive substring test; for example "rep"
                                // matches "report.pdf" but not "Report.pdf".
                                if (!TextUtils.isEmpty(noDeleteMsgBeans.fileName) && noDeleteMsgBeans.fileName.contains(queryContent)) {
                                    messageBeans.add(messageBean);
                                }

                            }
                            else if (messageBean.type == MsgType.MSG_TYPE_200_TEXT){
                                if (!TextUtils.isEmpty(noDeleteMsgBeans.content) && noDeleteMsgBeans.content.contains(queryContent)) {
                                    messageBeans.add(messageBean);
                                }
                            }
                        }

                    }


                    // Matches reach the view only when exactly one group or friend row has this
                    // conId; zero or duplicate rows give neither a view call nor the broadcast.
                    if (messageBeans.size() > 0) {
                        if (isGroup) {
                            List<GroupInfo> groupInfoDaoList = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                                    .where(GroupInfoDao.Properties.GroupId.eq(conId)).list();
                            if (groupInfoDaoList != null && groupInfoDaoList.size() == 1) {
                                GroupInfo groupInfo = groupInfoDaoList.get(0);
                                Gson gson = new Gson();
                                // Members are stored as a JSON array string, and TypeToken
                                // supplies the generic List type that Gson cannot infer from a
                                // plain class.
                                List<GroupMember> members = gson.fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                                }.getType());
                                mView.showQueryMessageGroup(messageBeans, queryContent, members);
                            }
                        } else {
                            List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(conId)).list();
                            if (friendsInfos != null && friendsInfos.size() == 1) {
                                FriendsInfo friendsInfo = friendsInfos.get(0);
                                mView.showQueryMessageFriend(messageBeans, queryContent, friendsInfo);
                            }
                        }
                    } else {
                        Intent intent = new Intent("co.jaldalio.chatapp.showNoRelated");
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                    }
                }
            });
        }

    }


    //查询会话中消息的起止时间以及文件列表
    public void queryMessageTable(final String contactId, final boolean isGroup) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Any exception in this block, such as a sendTime that is not a number, ends the
                // task with no further view callbacks.
                try {
                    MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                    // Only text messages set the span; with ascending sendTime, the first and last
                    // entries are the earliest and latest.
                    List<MessageBean> chatImageorVideo = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(contactId),
                            MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_200_TEXT))
                            .orderAsc(MessageBeanDao.Properties.SendTime).list();

                    if (chatImageorVideo.size() > 0) {
                        MessageBean firstBean = chatImageorVideo.get(0);
                        Calendar startCalender = Calendar.getInstance();
                        Date startDate = new Date();
                        // sendTime is a string read as epoch milliseconds for Date.setTime; a
                        // non-numeric value throws NumberFormatException here.
                        startDate.setTime(Long.parseLong(firstBean.sendTime));
                        startCalender.setTime(startDate);
                        MessageBean lastViewBean = chatImageorVideo.get(chatImageorVideo.size() - 1);
                        Calendar lastCalender = Calendar.getInstance();
                        Date lastDate = new Date();
                        lastDate.setTime(Long.parseLong(lastViewBean.sendTime));
                        lastCalender.setTime(lastDate);
                        mView.haveStartAndLastCalender(startCalender, lastCalender);
                    } else {
                        // A null pair means there are no text messages; the file list is still
                        // built afterwards.
                        mView.haveStartAndLastCalender(null, null);
                    }


                    // The two where calls are combined with AND; newest-first order matters
                    // because each header is placed just before the files of its period.
                    List<MessageBean> messageBeans = messageBeanDao.queryBuilder()
                            .where(MessageBeanDao.Properties.ConId.eq(contactId))
                            .where(MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_210_FILE))
                            .orderDesc(MessageBeanDao.Properties.SendTime).list();
                    Log.e("search", "filesize ==" + messageBeans.size());
                    if (messageBeans != null && messageBeans.size() > 0) {
                        List<FileListEnty> fileListEnties = new ArrayList<>();
                        // Holds the previous file item; it is null only on the first pass, which
                        // sends the first file to the opening-header branch.
                        FileListEnty fileListEnty = null;
                        // Only records whether a header has been added for a file outside the
                        // current week; it never goes above 1.
                        long startTime = 0;
                        //itemType 1 为时间标题（"-1" 表示本周），2 为文件项
                        for (int i = 0; i < messageBeans.size(); i++) {
                            MessageBean bean = messageBeans.get(i);
                            FileListEnty enty = new FileListEnty();
                            enty.setMessageBean(bean);
                            enty.itemType = FileListEnty.TYPE_CONTENT;
                            // Example, newest first: A and B from this week, C and D from one
                            // earlier month, E from a month before that. The list becomes "-1", A,
                            // B, header(C), C, D, header(E), E. After the first item, files from
                            // the current week never get a header.
                            if (fileListEnty != null) {
                                if (!TimeUtil.isSameWeekWithToday(bean.getSendTime())) {
                                    // The first file outside the current week always gets a
                                    // header. After that, a header is added only when its month
                                    // differs from the previous file's.
                                    if (startTime == 0) {
                                        FileListEnty enty1 = new FileListEnty();
                                        enty1.time = bean.getSendTime();
                                        enty1.itemType = FileListEnty.TYPE_TIME;
                                        fileListEnties.add(enty1);
                                        startTime++;
                                    } else {
                                        // The month is compared with the previous file, not with
                                        // the previous header.
                                        if (!TimeUtil.isSameMonth(bean.getSendTime(), fileListEnty.dataBean.getSendTime())) {
                                            FileListEnty enty1 = new FileListEnty();
                                            enty1.time = bean.getSendTime();
                                            enty1.itemType = FileListEnty.TYPE_TIME;
                                            fileListEnties.add(enty1);
                                        }
                                    }


                                }
                            } else {
                                // The first file gets a "-1" header if it is from the current
                                // week; otherwise it gets a header with its own time, and
                                // startTime records that a header outside the week already exists.
                                if (TimeUtil.isSameWeekWithToday(bean.getSendTime())) {
                                    FileListEnty enty1 = new FileListEnty();
                                    enty1.time = "-1";
                                    enty1.itemType = FileListEnty.TYPE_TIME;
                                    fileListEnties.add(enty1);
                                } else {
                                    FileListEnty enty1 = new FileListEnty();
                                    enty1.time = bean.getSendTime();
                                    enty1.itemType = FileListEnty.TYPE_TIME;
                                    fileListEnties.add(enty1);
                                    startTime++;
                                }
                            }

                            // The content item always follows any header added for it, and it
                            // becomes the previous item for the next pass.
                            fileListEnties.add(enty);
                            fileListEnty = enty;
                        }
                        Log.e("search", "取到的list ==" + fileListEnties.size());
                        // The same exactly-one-row rule applies here; otherwise the built list is
                        // not delivered.
                        if (isGroup) {
                            //群
                            List<GroupInfo> groupInfoDaoList = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(contactId)).list();
                            if (groupInfoDaoList != null && groupInfoDaoList.size() == 1) {
                                GroupInfo groupInfo = groupInfoDaoList.get(0);
                                Gson gson = new Gson();
                                List<GroupMember> members = gson.fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {
                                }.getType());
                                mView.showFileGroup(fileListEnties, members);

                            }
                        } else {
                            //名片
                            List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(contactId)).list();
                            if (friendsInfos != null && friendsInfos.size() == 1) {
                                FriendsInfo friendsInfo = friendsInfos.get(0);
                                mView.showFileFriend(fileListEnties, friendsInfo);
                            }
                        }
                    } else {
                        // With no file messages the view gets haveNoFile; the time-span callback
                        // was already sent above.
                        if (mView != null == true) {
                            mView.haveNoFile();
                        }

                    }
                } catch (Exception e) {
                }


            }
        });

    }

}
