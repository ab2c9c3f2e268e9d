/*
 * Holds the logic behind a public-account screen. It fetches the account's profile and follow
 * state through APIService and passes each result, or failure, to the attached IPublicInfoView. It
 * also keeps the local greenDAO tables in line with follows and with card messages sent from the
 * screen. In sendMessageCard, each message runs as its own task on the shared fixed pool:
 * insertMessageTable first updates or creates the conversation row and stores a pending
 * MessageBean with status 0. The packed message is then emitted over the socket, and the Ack
 * callback marks that row and its conversation sent (1) or failed (2). insertInfo saves the
 * account as a FriendsInfo on follow; on unfollow it deletes that friend row, its conversation and
 * its messages.
 */
package co.jaldalio.chatapp.presenter;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IPublicInfoView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.BuildMsgHelper;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BaseMsgBean;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.PublicInfo;
import co.jaldalio.chatapp.model.ReciveMsgBean;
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

public class PublicInfoPresenter extends BasePresenter<IPublicInfoView> {
    /**
     * Every view call below first checks mView for null, so a result that arrives while no view is
     * attached is dropped. Any error maps to onTimeOut, a null payload to showError, and data to
     * showPublicInfo; onCompleted does nothing.
     */
    public void getPublicInfo(String accountId, int isFocus) {
        APIService.getPublicInfo(new Observer<PublicInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(PublicInfo publicInfo) {
                if (mView != null) {
                    if (publicInfo != null) {
                        mView.showPublicInfo(publicInfo);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, accountId, isFocus);
    }

    /**
     * isFocus is final so the anonymous Observer can pass it back through mView.follow, telling
     * the view which action the server answered. Errors and null payloads are mapped the same way
     * as in getPublicInfo.
     */
    public void follow(String accountId, final int isFocus) {
        APIService.follow(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(BaseModel entity) {
                if (mView != null) {
                    if (entity != null) {
                        mView.follow(entity, isFocus);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, accountId, isFocus);
    }

    /**
     * All three callbacks are empty, so the server's reply and any error are ignored and the view
     * is never told about them.
     */
    public void sendHttp(String authrId) {
        APIService.sharePublicAccount(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel entity) {

            }
        }, authrId);
    }

    /**
     * Each message gets its own pool task that builds a card message, stores it locally and sends
     * it. Because the tasks run concurrently, the send order across beanList is not fixed.
     */
    public void sendMessageCard(final Context context, List<ChatMessageBean> beanList, String conId) {
        for (final ChatMessageBean chatMessageBean : beanList) {
            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    BaseMsgBean baseMsgBean = new BaseMsgBean();
                    baseMsgBean.body = chatMessageBean.body;
                    baseMsgBean.s_uid = SharedPrefsHelper.getValue("userId", "");
                    baseMsgBean.r_uid = chatMessageBean.senderId;
                    // Both the receiver and the conversation id are the original message's
                    // senderId, so the card lands in the conversation keyed by that id.
                    baseMsgBean.con_id = chatMessageBean.senderId;
                    baseMsgBean.c_msgId = chatMessageBean.msgId;
                    baseMsgBean.m_type = MsgType.MSG_TYPE_205_CARD;
                    // If senderId equals the fixed account id literal shown, the chat type is
                    // forced to CHAT_TYPE_UMI; otherwise the original conversation type is kept.
                    if (chatMessageBean.senderId.equals("LUMOOffcial"))
                        baseMsgBean.c_type = MsgType.CHAT_TYPE_UMI;
                    else
                        baseMsgBean.c_type = chatMessageBean.conType;
                    // The local row is written before the send so that both ack handlers have a
                    // MessageBean to update; the same call refreshes the conversation's preview
                    // and its pending state.
                    final MessageBean beand = insertMessageTable(context, chatMessageBean, baseMsgBean, chatMessageBean.senderId);

                    try {
                        BaseMsgBean msgBean = BuildMsgHelper.INSTANCE.buildSendMsgPack(baseMsgBean);
                        SocketManager.getInstance().sendMsg("send_msg", new Gson().toJson(msgBean), new Ack() {
                            @Override
                            public void call(Object... args) {
                                // The ack counts as a failure when it has no arguments, when its
                                // first argument parses to null, or when the parsed code is not
                                // BaseModel.CODE_OK. Only a parsed reply with CODE_OK reaches
                                // sendSucess.
                                if (args == null || args.length == 0) {
                                    sendFaild(beand);
                                } else {
                                    Object object = args[0];
                                    String msg = object.toString();
                                    Gson gson = new Gson();
                                    ReciveMsgBean recieveBeand = gson.fromJson(msg, ReciveMsgBean.class);
                                    if (recieveBeand == null || recieveBeand.code != BaseModel.CODE_OK) {
                                        sendFaild(beand);
                                    } else {
                                        sendSucess(recieveBeand, beand);
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // An exception from packing or emitting the message marks the stored row
                        // as failed.
                        e.printStackTrace();
                        sendFaild(beand);
                    }
                }

                // Runs on another pool task, so the socket callback thread does no database work.
                // Nothing is written unless exactly one conversation row matches the message's
                // conId. The task waits 100 ms before writing; if that wait is interrupted, both
                // status fields stay unchanged.
                private void sendFaild(final MessageBean messageBean) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            ConversationBeanDao conDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                            MessageBeanDao meDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                            List<ConversationBean> conLists = conDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(messageBean.conId)).list();
                            if (conLists != null && conLists.size() == 1) {
                                try {
                                    Thread.sleep(100);
                                    messageBean.status = 2;
                                    // There is no server id for a failed send, so the local msgId
                                    // stands in as serverMsgId.
                                    messageBean.serverMsgId = messageBean.msgId;
                                    meDao.update(messageBean);
                                    ConversationBean bean = conLists.get(0);
                                    bean.lastSendState = 2;
                                    conDao.update(bean);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

                // Reloads the message by its primary key and writes status 1, the server send time
                // and the server message id. The conversation's time and lastSendState are stamped
                // even when the message row can't be loaded. Like sendFaild, it acts only if
                // exactly one conversation matches.
                private void sendSucess(final ReciveMsgBean reciveMsgBean, final MessageBean messageBean) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            ConversationBeanDao conDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                            MessageBeanDao meDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                            List<ConversationBean> conLists = conDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(messageBean.conId)).list();
                            if (conLists != null && conLists.size() == 1) {
                                MessageBean bean = meDao.load(messageBean.id);
                                // s_time becomes a string through concatenation, e.g. 12345 gives
                                // "12345"; the same string goes into both the message and the
                                // conversation.
                                String sendTime = reciveMsgBean.s_time + "";
                                if (bean != null) {
                                    bean.status = 1;
                                    bean.sendTime = sendTime;
                                    bean.serverMsgId = reciveMsgBean.s_msgId;
                                    meDao.update(bean);
                                }
                                ConversationBean conBean = conLists.get(0);
                                conBean.time = sendTime;
                                conBean.lastSendState = 1;
                                conDao.update(conBean);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Updates or creates the conversation row for conId and inserts the outgoing MessageBean,
     * returning it for the ack handlers. For group chats, every preview text is prefixed with the
     * user's stored nickname and a colon, e.g. "nick:" followed by the text or placeholder.
     */
    private MessageBean insertMessageTable(Context context, ChatMessageBean chatMessageBean, BaseMsgBean baseMsgBean, String conId) {
        ConversationBeanDao conDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
        MessageBeanDao meDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
        List<ConversationBean> conversationBeen = conDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();

        MessageBean beand;
        ConversationBean bean;
        String s = "";
        if (chatMessageBean.conType == MsgType.CHAT_TYPE_GROUP) {
            s = SharedPrefsHelper.getValue("nickName", "") + ":";
        }
        // Exactly one matching row is updated in place. No match, or more than one, falls through
        // to inserting a new conversation.
        if (conversationBeen != null && conversationBeen.size() == 1) {
            bean = conversationBeen.get(0);
            bean.time = System.currentTimeMillis() + "";
            // ++bean.totalCount increments the field and assigns the result back, so the net
            // change is one.
            bean.totalCount = ++bean.totalCount;
            bean.lastMsgId = baseMsgBean.c_msgId;
            // Subtracting 1000 maps the item's type onto the MsgType constants matched below. A
            // type with no case leaves lastMsgContent as it was.
            int type = chatMessageBean.type - 1000;
            bean.lastMsgType = type;
            switch (type) {
                case MsgType.MSG_TYPE_200_TEXT:
                    // Only text messages show their parsed content; each other known type shows a
                    // localized placeholder string.
                    MessageTextBean messageTextBean = new Gson().fromJson(chatMessageBean.body, MessageTextBean.class);
                    bean.lastMsgContent = s + messageTextBean.content;
                    break;
                case MsgType.MSG_TYPE_201_IMAGE:
                    bean.lastMsgContent = s + context.getResources().getString(R.string.con_last_message_image);
                    break;
                case MsgType.MSG_TYPE_203_VIDEO:
                    bean.lastMsgContent = s + context.getResources().getString(R.string.con_last_message_video);
                    break;
                case MsgType.MSG_TYPE_202_VOICE:
                    bean.lastMsgContent = s + context.getResources().getString(R.string.con_last_message_voice);
                    break;
                case MsgType.MSG_TYPE_210_FILE:
                    bean.lastMsgContent = s + context.getResources().getString(R.string.con_last_message_file);
                    break;
                case MsgType.MSG_TYPE_204_LOCATION:
                    bean.lastMsgContent = s + context.getResources().getString(R.string.con_last_message_location);
                    break;
                case MsgType.MSG_TYPE_205_CARD:
                    bean.lastMsgContent = s + context.getResources().getString(R.string.con_last_message_carte);
                    break;
                case MsgType.MSG_TYPE_215_SHARED:
                    bean.lastMsgContent = s + context.getResources().getString(R.string.con_last_message_link);
                    break;
                default:
                    break;
            }

            // lastSendState 0 marks the last message as pending until sendSucess sets 1 or
            // sendFaild sets 2.
            bean.lastMsgFlag = 0;
            bean.lastSendState = 0;
            conDao.update(bean);
        } else {
            // For a new conversation, the friend record whose userId equals conId supplies the
            // mute and pin settings. Without exactly one match, the defaults are isTop false and
            // isTip true.
            List<FriendsInfo> friendsL = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(conId)).list();
            FriendsInfo beanM = null;
            if (friendsL != null && friendsL.size() == 1) {
                beanM = friendsL.get(0);
            }
            // The new row is filled the same way as the update branch, plus chatType, conMode and
            // the flags copied from the friend record.
            bean = new ConversationBean();
            bean.conId = conId;
            // Only CHAT_TYPE_GROUP is kept; every other conType is stored as CHAT_TYPE_PERSONAL.
            if (chatMessageBean.conType == MsgType.CHAT_TYPE_GROUP) {
                bean.chatType = MsgType.CHAT_TYPE_GROUP;
            } else {
                bean.chatType = MsgType.CHAT_TYPE_PERSONAL;
            }
            bean.time = System.currentTimeMillis() + "";
            bean.totalCount = ++bean.totalCount;
            bean.lastMsgId = baseMsgBean.c_msgId;
            int type = chatMessageBean.type - 1000;
            bean.lastMsgType = type;
            switch (type) {
                case MsgType.MSG_TYPE_200_TEXT:
                    MessageTextBean messageTextBean = new Gson().fromJson(chatMessageBean.body, MessageTextBean.class);
                    bean.lastMsgContent = s + messageTextBean.content;
                    break;
                case MsgType.MSG_TYPE_201_IMAGE:
                    bean.lastMsgContent = s + context.getResources().getString(R.string.con_last_message_image);
                    break;
                case MsgType.MSG_TYPE_203_VIDEO:
                    bean.lastMsgContent = s + context.getResources().getString(R.string.con_last_message_video);
                    break;
                case MsgType.MSG_TYPE_202_VOICE:
                    bean.lastMsgContent = s + context.getResources().getString(R.string.con_last_message_voice);
                    break;
                case MsgType.MSG_TYPE_210_FILE:
                    bean.lastMsgContent = s + context.getResources().getString(R.string.con_last_message_file);
                    break;
                case MsgType.MSG_TYPE_204_LOCATION:
                    bean.lastMsgContent = s + context.getResources().getString(R.string.con_last_message_location);
                    break;
                case MsgType.MSG_TYPE_205_CARD:
                    bean.lastMsgContent = s + context.getResources().getString(R.string.con_last_message_carte);
                    break;
                case MsgType.MSG_TYPE_215_SHARED:
                    bean.lastMsgContent = s + context.getResources().getString(R.string.con_last_message_link);
                    break;
                default:
                    break;
            }
            bean.lastMsgFlag = 0;
            bean.lastSendState = 0;
            bean.conMode = 0;
            if (beanM != null) {
                // isTip takes the friend's isReceiveMsg, and isTop is true only when the friend's
                // isTop equals 1.
                bean.isTip = beanM.isReceiveMsg;
                bean.isTop = beanM.isTop == 1;
            } else {
                bean.isTop = false;
                bean.isTip = true;
            }
            conDao.insert(bean);
        }

        // send_msg 消息保存到数据库
        beand = new MessageBean();
        beand.msgId = baseMsgBean.c_msgId;
        beand.status = 0; // 初始状态
        beand.msgFlag = 0;
        // The message type copies the conversation's lastMsgType, i.e. the item's type minus 1000.
        beand.type = bean.lastMsgType;
        beand.conId = conId; // 聊天id
        beand.senderId = baseMsgBean.s_uid; // 发送方
        beand.receiverId = baseMsgBean.r_uid;
        // The message uses the conversation's local timestamp until sendSucess replaces it with
        // the server time.
        beand.sendTime = bean.time;
        beand.conType = baseMsgBean.c_type;
        beand.body = chatMessageBean.body;
        // serverMsgId equals the local msgId until a successful ack overwrites it.
        beand.serverMsgId = beand.msgId;
        // A constraint violation, such as a msgId already stored, is only logged; the bean is
        // still returned and sent.
        try {
            meDao.insert(beand);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
        return beand;

    }

    /**
     * Runs on the pool. If the DAO session or its friends DAO is missing, greenDAO is initialized
     * again before any DAO is used. isFocus 1 upserts the account as a public-chat friend and then
     * asks the view to start the chat. Any other value deletes that friend row. If exactly one
     * conversation exists, it is deleted, and then all messages with that conId are deleted in one
     * transaction.
     */
    public void insertInfo(final int isFocus, final PublicInfo.DataBean dataBean) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                if (daoSession == null || daoSession.getFriendsInfoDao() == null) {
                    MyApplication.getInstance().iniGreenDao();
                    daoSession = MyApplication.getInstance().getDaoSession();
                }
                FriendsInfoDao friendsInfoDao = daoSession.getFriendsInfoDao();
                ConversationBeanDao conversationBeanDao = daoSession.getConversationBeanDao();
                MessageBeanDao messageBeanDao = daoSession.getMessageBeanDao();
                if (isFocus == 1) {
                    FriendsInfo info = new FriendsInfo();
                    info.userId = dataBean.accountId;
                    info.nickName = dataBean.name;
                    info.icon = dataBean.logo;
                    info.talkType = MsgType.CHAT_TYPE_PUBLIC;
                    info.isReceiveMsg = true;
                    // Status 7 and CHAT_TYPE_PUBLIC tag this friend row as a followed public
                    // account.
                    info.status = 7;
                    updateDao(friendsInfoDao, info);
                    // startChat is called from the worker thread, not the main thread.
                    if (mView != null)
                        mView.startChat();
                } else {
                    List<FriendsInfo> friendsInfoList = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(dataBean.accountId)).build().list();
                    // Each delete happens only when exactly one row matches the account id;
                    // messages are removed only together with their conversation.
                    if (null != friendsInfoList && friendsInfoList.size() == 1)
                        friendsInfoDao.delete(friendsInfoList.get(0));
                    List<ConversationBean> conversationBeanList = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(dataBean.accountId)).build().list();
                    if (null != conversationBeanList && conversationBeanList.size() == 1) {
                        conversationBeanDao.delete(conversationBeanList.get(0));
                        List<MessageBean> messageBeanList = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(dataBean.accountId)).list();
                        if (null != messageBeanList && messageBeanList.size() > 0)
                            messageBeanDao.deleteInTx(messageBeanList);
                    }
                }
            }
        });
    }

    private void updateDao(FriendsInfoDao dao, FriendsInfo bean) {
        try {
            dao.insert(bean);
            // on a unique 'userId' conflict the existing row is updated instead
        } catch (SQLiteConstraintException e) {
            FriendsInfo bean2 = dao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(bean.userId)).unique();
            // Copying the existing primary key makes update replace that row, since greenDAO
            // updates by key.
            bean.id = bean2.id;
            dao.update(bean);
        }
    }

}
