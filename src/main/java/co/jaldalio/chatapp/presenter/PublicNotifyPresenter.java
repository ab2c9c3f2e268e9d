/*
 * Loads, searches and marks as read the stored messages of one conversation, and reports the
 * results to an IPublicNotifyView. Each public method queues its work on ThreadUtil's fixed thread
 * pool and calls the view from that worker thread when mView is set. All of them share the
 * greenDAO session held by MyApplication, and some also share the SharedPrefsHelper values
 * "userId" and "unReadCount". reciverNewMessage chains into beforeSendHaveRead, which first
 * updates read flags and unread counts in the database and then emits a read receipt over the
 * socket.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IPublicNotifyView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.MessagePublicBean;
import co.jaldalio.chatapp.model.PublicArticleLanguage;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.LocalUserConfig;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.LogUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.utils.ToolUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PublicNotifyPresenter extends BasePresenter<IPublicNotifyView> {

    /**
     * Loads one page of up to 20 messages, newest first, and puts time-alert beans in between
     * them. For example, page 2 gives offset 40, so rows 41 to 60 by descending sendTime. lastData
     * is the message next to this page in the list the view already holds; it decides the tag
     * before the first row.
     */
    public void queryMessageTable(final String conId, final int page, final ChatMessageBean lastData) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MessageBean> list = MyApplication.getInstance()
                            .getDaoSession().getMessageBeanDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId))
                            .orderDesc(MessageBeanDao.Properties.SendTime).offset(page * 20)
                            .limit(20).list();
                    // An empty page makes no view callback at all, so the view gets neither
                    // queryToList nor showQueryFail.
                    if (list != null && !list.isEmpty()) {
                        List<ChatMessageBean> realData = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            MessageBean data = list.get(i);
                            Log.e("splash", "time = " + data.sendTime);
                            // The first row is compared with lastData when there is one; otherwise
                            // it gets a standalone chat tip time.
                            if (i == 0) {
                                if (lastData != null && lastData.msgId != null) {
                                    String timeTag = TimeUtil.isSameDay(list.get(0).sendTime,
                                            lastData.sendTime);
                                    if (!TextUtils.isEmpty(timeTag)) {
                                        ChatMessageBean timeBean = buildTimeTag(timeTag);
                                        realData.add(timeBean);
                                    }
                                } else if (list.size() > 1) {
                                    // Reached only when there is no usable lastData and the page
                                    // has at least two rows, so a lone first row with no lastData
                                    // gets no tag.
                                    String timeTag = TimeUtil.getChatTipTime(data.sendTime);
                                    if (!TextUtils.isEmpty(timeTag)) {
                                        ChatMessageBean timeBean = buildTimeTag(timeTag);
                                        realData.add(timeBean);
                                    }
                                }
                            } else {
                                // Every later row, the last one included, is compared with the
                                // row before it.
                                MessageBean lastBean = list.get(i - 1);
                                String timeTag = TimeUtil.isSameDay(data.sendTime,
                                        lastBean.sendTime);
                                if (!TextUtils.isEmpty(timeTag)) {
                                    ChatMessageBean timeBean = buildTimeTag(timeTag);
                                    realData.add(timeBean);
                                }
                            }
                            // The message itself is always added after any tag, so each tag comes
                            // directly before the row it refers to.
                            realData.add(new ChatMessageBean(data));
                        }
                        if (mView != null) {
                            mView.queryToList(realData, page);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the query or the conversion, such as an unavailable DAO
                    // session, is reported as one query failure, and no partial list is sent.
                    if (mView != null) {
                        mView.showQueryFail();
                    }
                }
            }
        });

    }

    /**
     * Builds a synthetic row that only carries display text. Its sendTime is the current clock as
     * a decimal string, not the time of the message it labels.
     */
    private ChatMessageBean buildTimeTag(String timeTag) {
        ChatMessageBean bean = new ChatMessageBean();
        bean.type = ChatMsgType.TYPE_TIME_ALERT;
        bean.body = timeTag;
        bean.sendTime = System.currentTimeMillis() + "";
        return bean;
    }

    /**
     * Finds the public-article messages in conId whose localized title or summary contains key,
     * ignoring case and diacritics. The matches are passed to the view together with the unchanged
     * data list.
     */
    public void queryPublic(final List<ChatMessageBean> data, final String conId,
                            final String key) {
        final List<ChatMessageBean> searchPublic = new ArrayList<>();
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                // Initialises greenDAO once if it is missing; if it is still missing, the view
                // gets an empty result instead of an error.
                if (daoSession == null) {
                    MyApplication.getInstance().iniGreenDao();
                    daoSession = MyApplication.getInstance().getDaoSession();
                }
                if (daoSession == null) {
                    if (mView != null) {
                        mView.showSearchPublic(data, searchPublic);
                    }
                } else {
                    MessageBeanDao messageBeanDao = daoSession.getMessageBeanDao();
                    // Every message in the conversation is loaded and filtered in memory, with no
                    // paging.
                    List<MessageBean> list = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId)).list();
                    Gson gson = new Gson();
                    for (MessageBean messageBean : list) {
                        try {
                            // Each body is parsed as MessagePublicBean JSON. A body that is not
                            // valid JSON throws JsonSyntaxException, which skips only that row,
                            // and a row with no title is skipped as well.
                            MessagePublicBean messagePublic = new Gson().fromJson(messageBean.body, MessagePublicBean.class);
                            if (messagePublic != null && messagePublic.title != null) {
                                String title = messagePublic.title;
                                // titleNew holds a nested JSON PublicArticleLanguage. If it fails
                                // to parse, the plain title is kept rather than dropping the row;
                                // the summary below follows the same rule.
                                if (!TextUtils.isEmpty(messagePublic.titleNew)) {
                                    try {
                                        PublicArticleLanguage titleNew = gson.fromJson(messagePublic.titleNew, PublicArticleLanguage.class);
                                        if (titleNew != null) {
                                            title = ToolUtils.getLanguageContent(titleNew, title);
                                        }
                                    } catch (JsonSyntaxException jsonException) {

                                    }
                                }
                                String summary = messagePublic.summary;
                                if (!TextUtils.isEmpty(messagePublic.summaryNew)) {
                                    try {
                                        PublicArticleLanguage summaryNew = gson.fromJson(messagePublic.summaryNew, PublicArticleLanguage.class);
                                        if (summaryNew != null) {
                                            summary = ToolUtils.getLanguageContent(summaryNew, summary);
                                        }
                                    } catch (JsonSyntaxException jsonException) {

                                    }
                                }
                                // A row matches when either text matches, and each match is added
                                // once, in stored order.
                                if (StringHandler.containsIgnoreCaseAndDiacritics(title, key) || StringHandler.containsIgnoreCaseAndDiacritics(summary, key)) {
                                    searchPublic.add(new ChatMessageBean(messageBean));
                                }
                            }
                        } catch (JsonSyntaxException jsonException) {
                        }
                    }
                    if (mView != null) {
                        mView.showSearchPublic(data, searchPublic);
                    }
                }
            }
        });
    }

    /**
     * Marks every stored message of tragetId as read, zeroes the conversation's unread count, and
     * sends a "msg_read" receipt over the socket. Both branches currently build the same body and
     * do the same local updates.
     */
    public void beforeSendHaveRead(final String tragetId, final String serverMsgId) {
        ThreadUtil.getInstance(null).getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession()
                        .getMessageBeanDao();
                ConversationBeanDao conversationBeanDao = MyApplication.getInstance()
                        .getDaoSession().getConversationBeanDao();
                // Ascending order puts the newest message last, and its sendTime becomes
                // sign_time.
                List<MessageBean> list = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(tragetId)).orderAsc(MessageBeanDao.Properties.SendTime).list();
                if (list != null && list.size() > 0) {
                    try {
                        JSONObject body = new JSONObject();
                        if (TextUtils.isEmpty(serverMsgId)) {
                            body.put("sign_type", 1);
                            body.put("target_uid", tragetId);
                            body.put("uid", SharedPrefsHelper.getValue("userId", ""));
                            // sendTime is parsed before any local update. A non-numeric value
                            // throws, the catch below prints it, and both the local updates and
                            // the socket emit are skipped.
                            body.put("sign_time", Long.parseLong(list.get(list.size() - 1).sendTime));
                            // Local read state is written before the emit, so it stays set even if
                            // the ack never arrives or reports a failure.
                            doMoreHaveRead(conversationBeanDao, tragetId, list, messageBeanDao);
                        } else {
                            body.put("sign_type", 1);
                            body.put("target_uid", tragetId);
                            body.put("uid", SharedPrefsHelper.getValue("userId", ""));
                            body.put("sign_time", Long.parseLong(list.get(list.size() - 1).sendTime));
                            doMoreHaveRead(conversationBeanDao, tragetId, list, messageBeanDao);
                        }
                        SocketManager.getInstance().haveRead("msg_read", body, new Ack() {
                            @Override
                            public void call(Object... args) {
                                // The ack's first argument is read as an int code; only code 1 is
                                // logged, and any other value is ignored.
                                int code = (int) args[0];
                                if (code == 1) {
                                    LogUtil.logE("haveRead", "ack = 1");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Zeroes the unread count of the matching conversation and sets msgFlag to 1 on every message
     * in list, writing them in a single transaction.
     */
    private void doMoreHaveRead(ConversationBeanDao dao, String tragetId, List<MessageBean> list,
                                MessageBeanDao messageBeanDao) {
        List<ConversationBean> users = dao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(tragetId)).list();
        // The conversation is updated only if exactly one row has this conId. With zero or several
        // rows, only the messages are flagged.
        if (users != null && users.size() == 1) {
            ConversationBean user = users.get(0);
            // This has to run before unreadCount is zeroed. For example, a stored total of 12 and
            // a conversation count of 5 gives a new total of 7; zeroing first would subtract 0.
            saveUnreadNow(user);
            user.unreadCount = 0;
            dao.update(user);
        }
        for (MessageBean data : list) {
            data.msgFlag = 1;
        }
        messageBeanDao.updateInTx(list);
    }

    /**
     * The "unReadCount" preference is a running total across conversations, and this subtracts one
     * conversation's share from it. Nothing here clamps the result, so it can go below zero if the
     * two values disagree.
     */
    private void saveUnreadNow(ConversationBean newBean) {
        int unReadCount = SharedPrefsHelper.getValue("unReadCount", 0);
        unReadCount = unReadCount - newBean.unreadCount;
        SharedPrefsHelper.putValue("unReadCount", unReadCount);
    }

    /**
     * Reports the friend info for conId and the chat background, preferring the conversation's own
     * bgImageUrl over the first LocalUserConfig's image.
     */
    public void queryConversationData(final String conId) {
        ThreadUtil.getInstance(null).getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (MyApplication.getInstance().getDaoSession() == null) {
                        MyApplication.getInstance().iniGreenDao();
                    }
                    // Nothing is reported unless a userId is stored.
                    if (!TextUtils.isEmpty(SharedPrefsHelper.getValue("userId", ""))) {
                        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                        ConversationBeanDao conversationBeanDao = daoSession.getConversationBeanDao();
                        FriendsInfoDao friendsInfoDao = daoSession.getFriendsInfoDao();
                        List<ConversationBean> conversationList = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();
                        FriendsInfo friendsInfo = null;
                        List<FriendsInfo> friends = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(conId)).list();
                        // Friend info is sent only when exactly one FriendsInfo has userId equal
                        // to conId.
                        if (friends != null && friends.size() == 1) {
                            friendsInfo = friends.get(0);
                            if (mView != null) {
                                mView.updataConsationFriend(friendsInfo);
                            }
                        }
                        ConversationBean itemConversation = null;
                        if (conversationList != null && conversationList.size() == 1) {
                            itemConversation = conversationList.get(0);
                        }

                        if (itemConversation != null && !TextUtils.isEmpty(itemConversation.bgImageUrl)) {
                            mView.showBgImageUrl(itemConversation.bgImageUrl);
                        } else {
                            try {
                                List<LocalUserConfig> configs = MyApplication.getInstance().getDaoSession().getLocalUserConfigDao().loadAll();
                                // An empty config table makes get(0) throw, which the inner catch
                                // turns into an empty background URL.
                                LocalUserConfig config = configs.get(0);
                                if (mView != null) {
                                    mView.showBgImageUrl(config.localBackgroundImage);
                                }
                            } catch (Exception e) {
                                if (mView != null) {
                                    mView.showBgImageUrl("");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (mView != null) {
                        // Failures outside the background fallback, such as a DAO session that is
                        // still null, end here.
                        mView.loadFail();
                    }
                }
            }
        });
    }

    /**
     * Totals the unread counts of every conversation except conId. For example, counts of 3 for
     * conId and 2 and 4 for the others give 6. A blank conId queues nothing, and an empty table
     * gives no callback.
     */
    public void queryUnreadCount(final String conId) {
        if (!TextUtils.isEmpty(conId)) {
            ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<ConversationBean> allList = MyApplication.getInstance().getDaoSession().getConversationBeanDao().loadAll();
                        if (allList != null && allList.size() > 0) {
                            int allCount = 0;
                            for (ConversationBean item : allList) {
                                if (!item.conId.equals(conId)) {
                                    allCount += item.unreadCount;
                                }
                            }
                            if (mView != null) {
                                mView.showUnReadCount(allCount);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Loads the stored message msgId, passes it to the view with downloadStatus reset to 0, and
     * then marks the sender's conversation read.
     */
    public void reciverNewMessage(final String msgId) {
        ThreadUtil.getInstance(null).getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                List<MessageBean> beans = MyApplication.getInstance().getDaoSession().getMessageBeanDao().queryBuilder().where(MessageBeanDao.Properties.MsgId.eq(msgId)).list();
                if (beans != null && beans.size() == 1) {
                    MessageBean bean = beans.get(0);
                    ChatMessageBean chatMessage = new ChatMessageBean(bean);
                    chatMessage.downloadStatus = 0;
                    if (mView != null) {
                        mView.reciverNewMessage(chatMessage);
                    }
                    // senderId is used as the conversation id. beforeSendHaveRead queues a
                    // separate pool task, so the read marking runs after this view callback.
                    beforeSendHaveRead(bean.senderId, bean.serverMsgId);
                }
            }
        });
    }

    /**
     * Removes deleted messages from the caller's list on the pool thread, then passes the same
     * list object to refreshView.
     */
    public void deleteThrenRefresh(final List<ChatMessageBean> dataList, final String deleteMsgIds) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // With a comma-separated list such as "a,b", only the first bean matching each id
                // is removed. A single id removes every matching bean.
                if (deleteMsgIds.contains(",")) {
                    String[] msgIdArr = deleteMsgIds.split(",");
                    for (int i = 0; i < msgIdArr.length; i++) {
                        String deleteMsgId = msgIdArr[i];
                        Iterator<ChatMessageBean> iterator = dataList.iterator();
                        while (iterator.hasNext()) {
                            ChatMessageBean bean = iterator.next();
                            if (bean.msgId != null) {
                                if (bean.msgId.equals(deleteMsgId)) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Iterator<ChatMessageBean> iterator = dataList.iterator();
                    while (iterator.hasNext()) {
                        ChatMessageBean bean = iterator.next();
                        if (bean.msgId != null) {
                            if (bean.msgId.equals(deleteMsgIds)) {
                                iterator.remove();
                            }
                        }
                    }
                }
                if (mView != null) {
                    mView.refreshView(dataList);
                }
            }
        });
    }

    /**
     * Reloads the stored row for msgId and passes the raw MessageBean to the view. Lookup failures
     * are swallowed without any callback.
     */
    public void updateThrenRefresh(final List<ChatMessageBean> list, final String msgId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MessageBean> target = MyApplication.getInstance().getDaoSession().getMessageBeanDao().queryBuilder().where(MessageBeanDao.Properties.MsgId.eq(msgId)).list();
                    if (target != null && !target.isEmpty()) {
                        MessageBean newBean = target.get(0);
                        if (mView != null) {
                            mView.updateItem(newBean);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
