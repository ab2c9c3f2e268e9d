/*
 * Runs friend-settings actions (star, delete, block, unblock) through APIService and, on a success
 * result, mirrors each change in the local greenDAO tables on the shared fixed thread pool before
 * calling back the view held in mView. getFriendInfo only passes server data to the view. Every
 * onError and onCompleted is empty, so a failed request produces no view callback. sendMessageCard
 * first writes a pending local message and conversation row through insertMessageTable, then sends
 * a card packet over the socket and marks that row sent or failed from the acknowledgement. Local
 * rows are changed only when exactly one row matches the user or conversation id.
 */
package co.jaldalio.chatapp.presenter;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IFriendInfoSetView;
import co.jaldalio.chatapp.greendao.BlackListInfoDao;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.BuildMsgHelper;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BaseMsgBean;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.ReciveMsgBean;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.greendao.BlackListInfo;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import io.socket.client.Ack;

import java.util.List;

import rx.Observer;

/**
 * mView comes from BasePresenter; most view callbacks here are made from a pool thread, not from
 * the thread that started the request.
 */
public class FriendInfoSetPresenter extends BasePresenter<IFriendInfoSetView> {

    private long id;

    public FriendInfoSetPresenter() {
    }


    /**
     * Sends the star flag to the server with needPush passed through; only a CODE_OK result leads
     * to the local update and the view callback.
     */
    public void setStarFriend(final String friendId, final int isStar, boolean needPush) {
        APIService.setStarFriend(new Observer<Result>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Result result) {
                if (result != null && result.getCode() == BaseModel.CODE_OK) {
                    // The query and update run as a task on the shared fixed pool rather than
                    // inside the observer callback.
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        private Long id;

                        @Override
                        public void run() {
                            FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                            // The eq condition matches only the UserId equal to friendId. The row
                            // is updated only when exactly one row
                            // matches, but the view is told the new value even when none or
                            // several match.
                            List<FriendsInfo> friendsInfos = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(friendId)).build().list();
                            if (friendsInfos != null && friendsInfos.size() == 1) {
                                FriendsInfo friendsInfo = friendsInfos.get(0);
                                friendsInfo.setIsStar(isStar);
                                friendsInfoDao.update(friendsInfo);
                            }
                            if (mView != null) {
                                mView.setStarFriend(isStar);
                            }
                        }
                    });
                }

            }
        }, friendId, isStar, needPush);
    }

    /**
     * Success is judged by isCode() here, not by comparing getCode() to CODE_OK as setStarFriend
     * does.
     */
    public void deletFriend(final String friendId) {
        APIService.deleteFriend(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseModel result) {
                if (result != null && result.isCode()) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                            // The friend row is removed only when exactly one row has this UserId.
                            List<FriendsInfo> friendsInfos = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(friendId)).build().list();
                            if (friendsInfos != null && friendsInfos.size() == 1) {
                                friendsInfoDao.delete(friendsInfos.get(0));
                            }

                            ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                            // Messages are cleared only inside this branch, so when the
                            // conversation row is missing or duplicated its messages stay in the
                            // table.
                            List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(friendId)).build().list();
                            if (conversationBeans != null && conversationBeans.size() == 1) {
                                conversationBeanDao.delete(conversationBeans.get(0));
                                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                                List<MessageBean> messageBeans = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(friendId)).build().list();
                                if (messageBeans != null && messageBeans.size() > 0) {
                                    // deleteInTx removes all matched messages within one
                                    // transaction.
                                    messageBeanDao.deleteInTx(messageBeans);
                                }
                            }
                            // The view is told of the deletion whatever number of local rows was
                            // found.
                            mView.deletFriend();
                        }
                    });
                }

            }
        }, friendId);
    }

    /**
     * Passes only the data part of a CODE_OK response to the view; no local table is read or
     * written.
     */
    public void getFriendInfo(String userId) {
        APIService.getFriendInfo(new Observer<FriendInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(FriendInfo friendInfo) {
                if (friendInfo != null && friendInfo.getCode() == BaseModel.CODE_OK) {

                    mView.getFriendInfo(friendInfo.getData());

                }

            }
        }, userId);
    }

    /**
     * On server success, copies the friend's profile and settings into a new blacklist row and
     * flags the friend row, so the blacklist table holds a snapshot taken at this moment.
     */
    public void addUserInBlack(final String friendId) {
        APIService.addUserInBlack(new Observer<BaseModel>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.isCode()) {

                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                            BlackListInfoDao blackListInfoDao = MyApplication.getInstance().getDaoSession().getBlackListInfoDao();
                            try {
                                // Everything below needs exactly one friend row; otherwise nothing
                                // is inserted or flagged, yet the view is still told of success.
                                List<FriendsInfo> friendsInfos = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(friendId)).build().list();
                                if (friendsInfos != null && friendsInfos.size() == 1) {
                                    FriendsInfo friendsInfo = friendsInfos.get(0);
                                    // Fields are copied one by one, so a field added to both types
                                    // is carried over only if it is also added here.
                                    BlackListInfo blackListInfo = new BlackListInfo();
                                    blackListInfo.userId = friendsInfo.userId;
                                    blackListInfo.icon = friendsInfo.icon;
                                    blackListInfo.nickName = friendsInfo.nickName;
                                    blackListInfo.specialNickName = friendsInfo.specialNickName;
                                    blackListInfo.isReceiveMsg = friendsInfo.isReceiveMsg;
                                    blackListInfo.isStar = friendsInfo.isStar;
                                    blackListInfo.isTop = friendsInfo.isTop;
                                    blackListInfo.recommendationMyCard = friendsInfo.recommendationMyCard;
                                    blackListInfo.talkType = friendsInfo.talkType;
                                    // The insert runs before the flag update. If it throws
                                    // SQLiteConstraintException, the flag update still runs.
                                    try {
                                        blackListInfoDao.insert(blackListInfo);
                                    } catch (SQLiteConstraintException e) {
                                        e.printStackTrace();
                                    }

                                    friendsInfo.isInBlackList = true;
                                    friendsInfoDao.update(friendsInfo);
                                }
                            } catch (SQLiteConstraintException e) {
                                e.printStackTrace();
                            }

                            // Reached even after a SQLiteConstraintException from the query or the
                            // flag update, which the outer catch only logs.
                            mView.setBlackSuccess();
                        }
                    });

                }
            }
        }, friendId);
    }

    /**
     * Reverses addUserInBlack: clears the friend's flag and deletes the blacklist row, each only
     * when exactly one row matches friendId.
     */
    public void removeUserBlack(final String friendId) {
        APIService.removeUserFormBlack(new Observer<BaseModel>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.isCode()) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                                BlackListInfoDao blackListInfoDao = MyApplication.getInstance().getDaoSession().getBlackListInfoDao();
                                List<FriendsInfo> friendsInfos = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(friendId)).build().list();
                                List<BlackListInfo> blackListInfos = blackListInfoDao.queryBuilder().where(BlackListInfoDao.Properties.UserId.eq(friendId)).build().list();
                                if (friendsInfos != null && friendsInfos.size() == 1) {
                                    FriendsInfo friendsInfo = friendsInfos.get(0);
                                    friendsInfo.isInBlackList = false;
                                    friendsInfoDao.update(friendsInfo);
                                }
                                if (blackListInfos != null && blackListInfos.size() == 1) {
                                    blackListInfoDao.delete(blackListInfos.get(0));
                                }
                            } catch (Exception e) {
                            }
                            // Every exception in the block above is swallowed, so once the server
                            // agrees the view is told of success even if the local change failed.
                            mView.RemoveBlackSuccess();
                        }
                    });

                }


            }
        }, friendId);
    }

    /**
     * Each message gets its own pool task, so sends for several messages can run at the same time
     * and finish in any order.
     */
    public void sendMessageCard(final Context context, List<ChatMessageBean> messageBeans) {


        for (final ChatMessageBean chatMessageBean : messageBeans) {
            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The packet is addressed back to the message's senderId, which serves as both
                    // receiver and conversation id; c_msgId reuses the message's own msgId.
                    BaseMsgBean baseSendChatMessage = new BaseMsgBean();
                    baseSendChatMessage.body = chatMessageBean.body;
                    baseSendChatMessage.s_uid = SharedPrefsHelper.getValue("userId", "");
                    baseSendChatMessage.r_uid = chatMessageBean.senderId;
                    baseSendChatMessage.con_id = chatMessageBean.senderId;
                    baseSendChatMessage.c_msgId = chatMessageBean.msgId;
                    baseSendChatMessage.m_type = MsgType.MSG_TYPE_205_CARD;

                    // One fixed sender id gets the CHAT_TYPE_UMI chat type; every other message
                    // keeps its own conType.
                    if (chatMessageBean.senderId.equals("LUMOOffcial")) {

                        baseSendChatMessage.c_type = MsgType.CHAT_TYPE_UMI;
                    } else {

                        baseSendChatMessage.c_type = chatMessageBean.conType;
                    }
                    // The local rows are written with status 0 before sending, so mBean exists for
                    // both the success and the failure path.
                    final MessageBean mBean = insertMessageTable(context, chatMessageBean, baseSendChatMessage, chatMessageBean.senderId);

                    try {
                        // Any exception while building or sending the packet goes to sendFaild
                        // instead.
                        BaseMsgBean baseMsgBean = BuildMsgHelper.INSTANCE.buildSendMsgPack(baseSendChatMessage);
                        SocketManager.getInstance().sendMsg("send_msg", new Gson().toJson(baseMsgBean), (new Ack() {
                            public void call(Object... m) {
                                // A null or empty ack, a reply that parses to null, or a code
                                // other than CODE_OK all fall through to sendFaild.
                                if (m != null && m.length != 0) {
                                    Object o = m[0];
                                    // The first ack argument is turned into a string with
                                    // toString() and parsed as JSON into ReciveMsgBean.
                                    ReciveMsgBean rBean = (new Gson()).fromJson(o.toString(), ReciveMsgBean.class);
                                    if (rBean != null && rBean.code == BaseModel.CODE_OK) {
                                        sendSucess(rBean, mBean);
                                        return;
                                    }
                                }

                                sendFaild(mBean);
                            }

                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendFaild(mBean);
                    }
                }

                // In a further pool task, marks the message status 2 with serverMsgId equal to its
                // local msgId and sets the conversation's lastSendState to 2, but only when
                // exactly one conversation row has the message's conId.
                private void sendFaild(final MessageBean messageBean) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            ConversationBeanDao conDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                            MessageBeanDao msgDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                            List<ConversationBean> cBeans = conDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(messageBean.conId)).list();
                            if (cBeans != null && cBeans.size() == 1) {
                                try {
                                    // Waits 100 ms before writing; an interrupt during the wait
                                    // skips both updates.
                                    Thread.sleep(100);
                                    messageBean.status = 2;
                                    messageBean.serverMsgId = messageBean.msgId;
                                    msgDao.update(messageBean);

                                    ConversationBean cBean = cBeans.get(0);
                                    cBean.lastSendState = 2;
                                    conDao.update(cBean);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }


                        }
                    });
                }

                // Reloads the message by its row key, then records status 1, the server time and
                // the server message id, and copies that time to the conversation with
                // lastSendState 1.
                private void sendSucess(final ReciveMsgBean rBean, final MessageBean messageBean) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            ConversationBeanDao conDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                            MessageBeanDao msgDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();

                            List<ConversationBean> cBeans = conDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(messageBean.conId)).list();
                            if (cBeans != null && cBeans.size() == 1) {
                                MessageBean mBean = msgDao.load(messageBean.id);
                                // With no stored row for that key the task ends without touching
                                // the conversation.
                                if (mBean == null) {
                                    return;
                                }
                                mBean.status = 1;
                                // s_time is stored as text, and the conversation time takes this
                                // server value in place of the local clock value set in
                                // insertMessageTable.
                                mBean.sendTime = "" + rBean.s_time;
                                mBean.serverMsgId = rBean.s_msgId;
                                msgDao.update(mBean);
                                ConversationBean cBean = cBeans.get(0);
                                cBean.time = mBean.sendTime;
                                cBean.lastSendState = 1;
                                conDao.update(cBean);
                            }
                        }
                    });

                }

            });
        }

    }

    /**
     * Updates or creates the conversation row for sendTo so it shows this message as its last one,
     * then inserts the message row and returns it; the returned bean is the one the send handlers
     * later update.
     */
    private MessageBean insertMessageTable(Context context, ChatMessageBean chatMessageBean, BaseMsgBean baseSendChatMessage, String sendTo) {
        ConversationBeanDao conDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
        MessageBeanDao msgDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
        List<ConversationBean> cBeans = conDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(sendTo)).list();
        String name = "";
        // In group chats the preview is prefixed with the user's nickname and a colon; for a
        // nickname N an image preview becomes N: followed by the image label.
        if (chatMessageBean.conType == MsgType.CHAT_TYPE_GROUP) {
            name = SharedPrefsHelper.getValue("nickName", "") + ":";
        }
        ConversationBean cBean = null;
        // Exactly one match is updated; zero or several matches lead to inserting a new
        // conversation.
        if (cBeans != null && cBeans.size() == 1) {
            cBean = cBeans.get(0);
            cBean.time = "" + System.currentTimeMillis();
            // Raises totalCount by one, for example from 4 to 5.
            cBean.totalCount = ++cBean.totalCount;
            cBean.lastMsgId = baseSendChatMessage.c_msgId;
            // The chat message type is shifted down by 1000 to give the stored type the cases
            // compare against; a value matching no case leaves lastMsgContent unchanged.
            cBean.lastMsgType = chatMessageBean.type - 1000;
            switch (cBean.lastMsgType) {
                case MsgType.MSG_TYPE_200_TEXT:
                    // Only text previews parse the body, as JSON into MessageTextBean, and show
                    // its content; the other types show a fixed string resource.
                    cBean.lastMsgContent = name + (new Gson()).fromJson(chatMessageBean.body, MessageTextBean.class).content;
                    break;
                case MsgType.MSG_TYPE_201_IMAGE:
                    cBean.lastMsgContent = name + context.getResources().getString(R.string.con_last_message_image);
                    break;
                case MsgType.MSG_TYPE_202_VOICE:
                    cBean.lastMsgContent = name + context.getResources().getString(R.string.con_last_message_voice);
                    break;
                case MsgType.MSG_TYPE_203_VIDEO:
                    cBean.lastMsgContent = name + context.getResources().getString(R.string.con_last_message_video);
                    break;
                case MsgType.MSG_TYPE_204_LOCATION:
                    cBean.lastMsgContent = name + context.getResources().getString(R.string.con_last_message_location);
                    break;
                case MsgType.MSG_TYPE_205_CARD:
                    cBean.lastMsgContent = name + context.getResources().getString(R.string.con_last_message_carte);
                    break;
                case MsgType.MSG_TYPE_210_FILE:
                    cBean.lastMsgContent = name + context.getResources().getString(R.string.con_last_message_file);
                    break;
            }
            // Both reset to 0, marking the last message as pending until an ack handler sets
            // lastSendState to 1 or 2.
            cBean.lastMsgFlag = 0;
            cBean.lastSendState = 0;
            conDao.update(cBean);
        } else {
            // The friend row, when exactly one exists, supplies the new conversation's tip and top
            // settings.
            List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(sendTo)).list();
            FriendsInfo friendsInfo = null;
            if (friendsInfos != null && friendsInfos.size() == 1) {
                friendsInfo = friendsInfos.get(0);
            }
            cBean = new ConversationBean();
            cBean.conId = sendTo;
            if (chatMessageBean.conType == MsgType.CHAT_TYPE_GROUP) {
                cBean.chatType = MsgType.CHAT_TYPE_GROUP;
            } else {
                cBean.chatType = MsgType.CHAT_TYPE_PERSONAL;
            }
            cBean.time = "" + System.currentTimeMillis();
            cBean.totalCount = ++cBean.totalCount;
            cBean.lastMsgId = baseSendChatMessage.c_msgId;
            cBean.lastMsgType = chatMessageBean.type - 1000;
            switch (cBean.lastMsgType) {
                case MsgType.MSG_TYPE_200_TEXT:
                    cBean.lastMsgContent = (new Gson()).fromJson(chatMessageBean.body, MessageTextBean.class).content;
                    break;
                case MsgType.MSG_TYPE_201_IMAGE:
                    cBean.lastMsgContent = name + context.getResources().getString(R.string.con_last_message_image);
                    break;
                case MsgType.MSG_TYPE_202_VOICE:
                    cBean.lastMsgContent = name + context.getResources().getString(R.string.con_last_message_voice);
                    break;
                case MsgType.MSG_TYPE_203_VIDEO:
                    cBean.lastMsgContent = name + context.getResources().getString(R.string.con_last_message_video);
                    break;
                case MsgType.MSG_TYPE_204_LOCATION:
                    cBean.lastMsgContent = name + context.getResources().getString(R.string.con_last_message_location);
                    break;
                case MsgType.MSG_TYPE_205_CARD:
                    cBean.lastMsgContent = name + context.getResources().getString(R.string.con_last_message_carte);
                    break;
                case MsgType.MSG_TYPE_210_FILE:
                    cBean.lastMsgContent = name + context.getResources().getString(R.string.con_last_message_file);
                    break;
            }

            cBean.lastMsgFlag = 0;
            cBean.lastSendState = 0;
            cBean.conMode = 0;
            if (friendsInfo != null) {
                cBean.isTip = friendsInfo.isReceiveMsg;
                // isTop on the friend row is numeric, and only a value of 1 maps to true.
                cBean.isTop = friendsInfo.isTop == 1;
            } else {
                // Without a friend row the new conversation is not on top and has tip on.
                cBean.isTop = false;
                cBean.isTip = true;
            }
            conDao.insert(cBean);
        }
        // The message row matches the conversation: its type is the shifted lastMsgType and its
        // sendTime is the same local time string.
        MessageBean messageBean = new MessageBean();
        messageBean.msgId = baseSendChatMessage.c_msgId;
        messageBean.status = 0;
        messageBean.msgFlag = 0;
        messageBean.type = cBean.lastMsgType;
        messageBean.conId = sendTo;
        messageBean.senderId = baseSendChatMessage.s_uid;
        messageBean.receiverId = baseSendChatMessage.r_uid;
        messageBean.sendTime = cBean.time;
        messageBean.conType = baseSendChatMessage.c_type;
        messageBean.body = chatMessageBean.body;
        // serverMsgId starts as the local msgId until sendSucess stores the server's id.
        messageBean.serverMsgId = messageBean.msgId;
        try {
            // A constraint failure is only logged, and the bean is still returned to the caller.
            msgDao.insert(messageBean);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
        return messageBean;
    }
}
