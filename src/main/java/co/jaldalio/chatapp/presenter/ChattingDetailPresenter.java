/*
 * Backs the one-to-one chat settings screen and also creates groups. For a friend chat the
 * conversation id doubles as the friend's user id: FriendsInfo rows are matched on UserId and
 * ConversationBean rows on ConId with the same value. The mute and pin toggles call APIService
 * first, then update both tables in a pool task only after a CODE_OK Result. Clearing history
 * finds the newest local sendTime, passes it to CloudHistory.clearConversation, then deletes the
 * local rows. Group creation joins member ids, calls the server, inserts a GroupInfo and a
 * ConversationBean for the returned group, and reports the GroupModel to the view.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IChattingDetailView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.GroupModel;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.CloudHistory;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import java.util.List;

import rx.Observer;

public class ChattingDetailPresenter extends BasePresenter<IChattingDetailView>{

    /**
     * 查询好友信息
     * @param mConId 用户id
     */
    public void queryFriendsInfo(final String mConId) {
        // The view is notified only when exactly one friend row has this user id and a view is
        // attached at that moment.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                List<FriendsInfo> friendsInfoList = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(mConId)).list();
                if (friendsInfoList != null && friendsInfoList.size() == 1) {
                    FriendsInfo friendsInfo = friendsInfoList.get(0);
                    if (mView != null) {
                        mView.showFriendsInfo(friendsInfo);
                    }
                }
            }
        });
    }

    /** 设置消息免打扰 */
    public void checkedReceiveMsg(final String mConId, final boolean isChecked) {
        // Checked means do not disturb. isChecked true sends 0 and stores isReceiveMsg false and
        // isTip false; unchecked sends 1 and stores true for both.
        APIService.setFriendPersonalReceiveMsg(new Observer<Result>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(Result result) {
                if (result != null && result.getCode() == BaseModel.CODE_OK) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                            ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                            List<FriendsInfo> friendsInfoList = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(mConId)).list();
                            // Each table is updated only when exactly one row matches, and a
                            // missing friend row does not block the conversation update.
                            if (friendsInfoList != null && friendsInfoList.size() == 1) {
                                FriendsInfo friendsInfo = friendsInfoList.get(0);
                                friendsInfo.isReceiveMsg = isChecked ? false : true;
                                friendsInfoDao.update(friendsInfo);
                            }

                            List<ConversationBean> conversationBeanList = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(mConId)).list();
                            if (conversationBeanList != null && conversationBeanList.size() == 1) {
                                ConversationBean conversationBean = conversationBeanList.get(0);
                                conversationBean.isTip = isChecked ? false : true;
                                conversationBeanDao.update(conversationBean);
                            }
                        }
                    });
                }
            }
        }, mConId, isChecked ? 0 : 1 );
    }

    /** 设置置顶 */
    public void checkedTopChat(final String mConId, final boolean isChecked) {
        // Pinning maps directly: isChecked true sends 1, stores FriendsInfo.isTop 1 and sets
        // ConversationBean.isTop true. Errors and non-OK codes leave both rows unchanged.
        APIService.setFriendPersonalIsTopChat(new Observer<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Result result) {
                if (result != null && result.getCode() == BaseModel.CODE_OK) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                            ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                            List<FriendsInfo> friendsInfoList = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(mConId)).list();
                            if (friendsInfoList != null && friendsInfoList.size() == 1) {
                                FriendsInfo friendsInfo = friendsInfoList.get(0);
                                friendsInfo.isTop = isChecked ? 1 : 0;
                                friendsInfoDao.update(friendsInfo);
                            }

                            List<ConversationBean> conversationBeanList = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(mConId)).list();
                            if (conversationBeanList != null && conversationBeanList.size() == 1) {
                                ConversationBean conversationBean = conversationBeanList.get(0);
                                conversationBean.isTop = isChecked ? true : false;
                                conversationBeanDao.update(conversationBean);
                            }

                        }
                    });
                }
            }
        }, mConId, isChecked ? 1 : 0 );
    }

    /**
     * 清空聊天记录
     */
    public void clearChatMessageContent(final String mConId) {
        // Unlike the local-only clearing in the group presenter, this also calls CloudHistory. It
        // must do so before the local delete, because the timestamp it sends is read from the
        // messages about to be removed.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                //删除msg表中对话记录
                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                // The full message list is loaded once and used twice: latestSendTime reads it,
                // and the loop below deletes it.
                List<MessageBean> messageBeanList = messageBeanDao.queryBuilder()
                        .where(MessageBeanDao.Properties.ConId.eq(mConId))
                        .list();

                // 服务器端清除这条会话的历史消息（用最后一条消息的 sendTime）
                CloudHistory.clearConversation(mConId, latestSendTime(messageBeanList));

                // Messages are deleted one call at a time, and an empty list does nothing.
                for (MessageBean messageBean : messageBeanList) {
                    messageBeanDao.delete(messageBean);
                }

                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                List<ConversationBean> conversationBeanList = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(mConId)).list();
                // The conversation row stays, but its last message, counters and draft are reset
                // and time becomes the current epoch milliseconds as a string. isTop, isTip and
                // lastSendState keep their values.
                if (conversationBeanList != null && conversationBeanList.size() == 1) {
                    ConversationBean conversationBean = conversationBeanList.get(0);
                    conversationBean.conId = mConId;
                    conversationBean.lastMsgContent = "";
                    conversationBean.lastMsgId = "";
                    conversationBean.unreadCount = 0;
                    conversationBean.totalCount = 0;
                    conversationBean.time = "";
                    conversationBean.draftMsg = "";
                    conversationBean.time = "" + System.currentTimeMillis();
                    conversationBeanDao.update(conversationBean);
                }

                // The view is notified from the pool task after both tables are written.
                if (mView != null) {
                    mView.clearSuccess();
                }
            }
        });
    }

    /** 取这条会话本地消息里最新的 sendTime；无消息/解析不了返回 0。 */
    private static long latestSendTime(List<MessageBean> messages) {
        // max starts at 0, so a list holding only negative times also yields 0.
        long max = 0L;
        if (messages == null) return 0L;
        // Example: sendTimes "15", "x", null and "42" skip "x" and null and return 42.
        for (MessageBean m : messages) {
            if (m == null || m.sendTime == null) continue;
            try {
                long t = Long.parseLong(m.sendTime);
                if (t > max) max = t;
            } catch (NumberFormatException unused) {
                // 非数字 sendTime 跳过
            }
        }
        return max;
    }

    /**
     * Builds the comma-separated id list in a pool task before calling requestCreateGroup. For
     * example, ["a","b","c"] first becomes "a,b,c," and then "a,b,c" once the trailing comma is
     * removed.
     */
    public void createGroup(final List<String> dataList) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder stringBuilder = new StringBuilder();
                for (String s : dataList) {
                    stringBuilder.append(s);
                    stringBuilder.append(",");
                }
                // Reads the last character. Since every id is followed by a comma, this is a comma
                // whenever the list held at least one id.
                String lastUserId = stringBuilder.substring(stringBuilder.length() - 1, stringBuilder.length());
                //截取最后一个逗号
                if (lastUserId.equals(",")) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                requestCreateGroup(stringBuilder.toString());
            }
        });
    }

    /** 请求新建群 */
    private void requestCreateGroup(String userIds) {
        // Only a CODE_OK reply leads to the local insert. Errors and other codes end with no view
        // callback.
        APIService.createGroup(new Observer<GroupModel>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(GroupModel groupModel) {
                if (groupModel != null && groupModel.code == BaseModel.CODE_OK) {
                   insertGroupToDatabase(groupModel);
                }
            }
        }, userIds);
    }

    private void insertGroupToDatabase(final GroupModel groupModel) {
        // groupModel.data is read on the calling thread before the pool task starts. Its groupId
        // becomes both GroupInfo.groupId and ConversationBean.conId.
        final GroupModel.DataBean groupData = groupModel.data;
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                /** 需要生成新的本地头像路径，避免覆盖旧群的群图标 */
                String newFilePath = Constact.getFileBasePath() + "/GroupIcon"+"/groupicon_" + groupData.groupId + ".jpg";

                /** 创建群到本地数据库 */
                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                // The per-group icon path built above is passed only to createGroupIcon, while the
                // stored groupIcon stays empty.
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.groupId = groupData.groupId;
                groupInfo.groupName = groupData.groupName;
                groupInfo.groupIcon = ""; // 新建群暂无群头像
                // createDate is stored in string form, and the same string is used for the
                // conversation's time below.
                groupInfo.createDate = "" + groupData.createDate;
                groupInfo.creater = groupData.creater;
                groupInfo.inviteValidate = 1;
                groupInfo.announcement = groupData.announcement;
                groupInfo.haveName = 0;

                //默认：接收消息提醒
                groupInfo.receiveMsg = 1;
                //默认：不置顶
                groupInfo.isTop = 0;
                //群成员
                List<GroupMember> groupMembers = groupData.members;
                // Members are stored as a JSON array string produced by Gson, so code reading
                // GroupInfo.members must parse it back into GroupMember objects.
                groupInfo.members = new Gson().toJson(groupMembers);
                // The group row is inserted before the conversation row, and both are written
                // before the view is told.
                groupInfoDao.insert(groupInfo);

                /**创建本地群头像*/
                createGroupIcon(groupData.members, newFilePath, groupData.groupId);

                /** 创建到会话列表 */
                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                ConversationBean conversationBean = new ConversationBean();
                conversationBean.conId = groupData.groupId;
                conversationBean.chatType = MsgType.CHAT_TYPE_GROUP;
                conversationBean.time = "" + groupData.createDate;
                // isTip true matches the receiveMsg 1 default on the group row, so a new group
                // starts unmuted and unpinned in both tables.
                conversationBean.isTip = true;
                conversationBean.lastMsgContent = "";
                conversationBeanDao.insert(conversationBean);

                // The view receives the full server model, not the stored rows.
                if (mView != null) {
                    mView.createGroupSucess(groupModel);
                }
            }
        });
    }

    /**
     * 创建本地群图标
     * @param groupMembers 群成员数据
     * @param bitPath 新的本地群头像路径
     */
    public void createGroupIcon(final List<GroupMember> groupMembers, String bitPath, final String groupId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
            }
        });

    }
}
