/*
 * Forwards chat messages to one or more conversations and supplies the conversation list that
 * targets are picked from. Each send entry point runs on a shared fixed thread pool. For every
 * message it sets a new UUID, the send time, the conversation type and a three-digit type code,
 * reports the message to the view, then calls sendMessage. sendMessage writes the message row and
 * updates or creates the conversation row in the local greenDAO database, then emits send_msg on
 * the socket; the ack picks sendSucess or sendFaild, which rewrite both rows on the pool. In the
 * single-conversation paths, a voice message whose url is not yet under chat/audios/ is first
 * uploaded, with AWS credentials fetched for each upload, and only the call flagged isSend can
 * make the view hear sendComplete.
 */
package co.jaldalio.chatapp.presenter;

import android.content.Context;
import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IForwardMessage;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.BuildMsgHelper;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BaseMsgBean;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MessageVoiceBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.ReciveMsgBean;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.LogUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.socket.client.Ack;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * Holds no state of its own: every method works from its arguments, the shared preferences and
 * MyApplication's database session, and reports to mView, which comes from BasePresenter.
 */
public class ForwardMessagePresenter extends BasePresenter<IForwardMessage> {

        /**
         * 查询Conversion表
         */
        public void queryConversationTable() {
                // The query and the per-row lookups run on the shared pool rather than the calling
                // thread, so the view is called from that pool thread.
                ThreadUtil.getInstance(null).getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                                try {
                                        ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();

                                        // Newest first by the Time column, which this presenter
                                        // writes as currentTimeMillis text and sendSucess later
                                        // overwrites with the server's time.
                                        List<ConversationBean> list = conversationBeanDao.queryBuilder()
                                                .orderDesc(ConversationBeanDao.Properties.Time)
                                                .list();
                                        FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                                        GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();

                                        // An explicit iterator is needed because rows are removed
                                        // during the walk; removing inside a for-each loop over
                                        // the list would throw ConcurrentModificationException.
                                        Iterator<ConversationBean> iterator = list.iterator();
                                        while (iterator.hasNext()) {
                                                ConversationBean bean = iterator.next();
                                                // The conversation with this fixed id is dropped
                                                // whatever its chat type, so it is never offered as
                                                // a target.
                                                if (bean.conId.equals("LUMOOffcial")) {
                                                        iterator.remove();
                                                } else {
                                                        switch (bean.chatType) {
                                                                case MsgType.CHAT_TYPE_PERSONAL:

                                                                        // Display fields are refreshed only when exactly one
                                                                        // friend row matches the id; otherwise the values
                                                                        // stored on the conversation stay. A non-empty
                                                                        // specialNickName wins over nickName, e.g. nickName
                                                                        // "x" with specialNickName "y" shows "y", and an
                                                                        // empty specialNickName shows "x".
                                                                        List<FriendsInfo> infos = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(bean.conId)).list();
                                                                        if (infos != null && infos.size() == 1) {
                                                                                FriendsInfo mFriendsInfo = infos.get(0);
                                                                                bean.conName = TextUtils.isEmpty(mFriendsInfo.specialNickName) ? mFriendsInfo.nickName : mFriendsInfo.specialNickName;
                                                                                bean.conIcon = mFriendsInfo.icon;
                                                                                bean.isBoundWorld = mFriendsInfo.isBoundWorld;
                                                                                bean.starLevel = mFriendsInfo.starLevel;
                                                                        }
                                                                        break;
                                                                case MsgType.CHAT_TYPE_GROUP:
                                                                        // With exactly one matching group row, the name and
                                                                        // icon come from GroupInfo, and isBoundWorld and
                                                                        // starLevel are reset to false and 0 for groups.
                                                                        List<GroupInfo> groupInfos = groupInfoDao.queryBuilder()
                                                                                .where(GroupInfoDao.Properties.GroupId.eq(bean.conId)).list();
                                                                        if (groupInfos != null && groupInfos.size() == 1) {
                                                                                GroupInfo mGroupInfo = groupInfos.get(0);
                                                                                bean.conName = mGroupInfo.groupName;
                                                                                bean.conIcon = mGroupInfo.groupIcon;
                                                                                bean.isBoundWorld = false;
                                                                                bean.starLevel = 0;
                                                                        }
                                                                        break;
                                                                // Public, bot and wallet conversations are removed,
                                                                // so they cannot be picked; a chat type not named in
                                                                // this switch stays in the list unchanged.
                                                                case MsgType.CHAT_TYPE_PUBLIC:
                                                                case MsgType.CHAT_TYPE_BOT:
                                                                case MsgType.CHAT_TYPE_WALLET:
                                                                        iterator.remove();
                                                                        break;
                                                        }
                                                }
                                        }

                                        // An empty result makes no call to the view, so it keeps
                                        // whatever it showed before; a null mView is also skipped.
                                        if (list != null && list.size() > 0 && mView != null) {
                                                mView.showQueryData(list);
                                        }
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                });
        }

        /**
         * 插入Message数据库
         * 插入Conversation数据库
         */
        private MessageBean insertMessageTable(Context context, ChatMessageBean mBuilder, BaseMsgBean receipt, String conId) {
                // Called synchronously by sendMessage before the socket emit, and by uploadFaild.
                // The returned MessageBean is the object the ack callbacks later update. conId
                // picks the conversation, mBuilder supplies type, body and conType, and receipt
                // supplies the ids and the message row's chat type.
                ConversationBean conversationInfo;

                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();


                // Exactly one matching row is updated in place; no row, or more than one, leads to
                // the insert branch, which creates a new conversation.
                List<ConversationBean> list = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).list();
                String myName;
                // In groups the preview text starts with the user's own nickname and a colon, e.g.
                // nickname "N" and text "hi" give "N:hi"; personal chats get no prefix. The caller
                // must set conType for the group case to be chosen.
                if (mBuilder.conType == MsgType.CHAT_TYPE_GROUP) {
                        myName = SharedPrefsHelper.getValue("nickName", "");
                        myName = myName + ":";
                } else {
                        myName = "";
                }

                if (list != null && list.size() == 1) {
                        conversationInfo = list.get(0);
                        // The local clock is used here until sendSucess replaces the time with the
                        // server's s_time.
                        conversationInfo.time = System.currentTimeMillis() + "";
                        conversationInfo.totalCount = conversationInfo.totalCount + 1;
                        // lastMsgId is the client UUID from receipt.c_msgId, the same id the
                        // message row gets below.
                        conversationInfo.lastMsgId = receipt.c_msgId;
                        conversationInfo.lastMsgType = mBuilder.type;
                        // The preview is the message content for text and a localized label for
                        // each other listed type; any other type, such as translate, leaves
                        // lastMsgContent as it already was on the row.
                        switch (conversationInfo.lastMsgType) {
                                case MsgType.MSG_TYPE_200_TEXT:

                                        // The body must be JSON with a content field; on the
                                        // ConversationBean send path it has already been cut down
                                        // to that field alone.
                                        MessageTextBean textBean = new Gson().fromJson(mBuilder.body, MessageTextBean.class);
                                        conversationInfo.lastMsgContent = myName + textBean.content;
                                        break;
                                case MsgType.MSG_TYPE_201_IMAGE:
                                        conversationInfo.lastMsgContent = myName + context.getResources().getString(R.string.con_last_message_image);
                                        break;
                                case MsgType.MSG_TYPE_202_VOICE:
                                        conversationInfo.lastMsgContent = myName + context.getResources().getString(R.string.con_last_message_voice);
                                        break;
                                case MsgType.MSG_TYPE_203_VIDEO:
                                        conversationInfo.lastMsgContent = myName + context.getResources().getString(R.string.con_last_message_video);
                                        break;
                                case MsgType.MSG_TYPE_204_LOCATION:
                                        conversationInfo.lastMsgContent = myName + context.getResources().getString(R.string.con_last_message_location);
                                        break;
                                case MsgType.MSG_TYPE_215_SHARED:
                                        conversationInfo.lastMsgContent = myName + context.getResources().getString(R.string.con_last_message_link);
                                        break;
                                case MsgType.MSG_TYPE_210_FILE:
                                        conversationInfo.lastMsgContent = myName + context.getResources().getString(R.string.con_last_message_file);
                                        break;
                                case MsgType.MSG_TYPE_205_CARD:
                                        conversationInfo.lastMsgContent = myName + context.getResources().getString(R.string.con_last_message_carte);
                                        break;
                        }
                        // 3 is the send state written before the outcome is known: sendSucess
                        // later sets 1, and sendFaild sets 2.
                        conversationInfo.lastMsgFlag = 0;
                        conversationInfo.lastSendState = 3;

                        //更新Con表
                        conversationBeanDao.update(conversationInfo);
                } else {

                        // Friend settings are read only to seed isTip and isTop of the new row;
                        // when not exactly one friend row matches, the defaults further down
                        // apply.
                        List<FriendsInfo> friendsInfos = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder()
                                .where(FriendsInfoDao.Properties.UserId.eq(conId)).list();
                        FriendsInfo mFriendsInfo = null;
                        if (friendsInfos != null && friendsInfos.size() == 1) {
                                mFriendsInfo = friendsInfos.get(0);
                        }
                        conversationInfo = new ConversationBean();
                        conversationInfo.conId = conId;
                        // Only group or personal is written here, so a conversation created by
                        // this path has one of those two chat types.
                        if (mBuilder.conType == MsgType.CHAT_TYPE_GROUP) {
                                conversationInfo.chatType = MsgType.CHAT_TYPE_GROUP;
                        } else {
                                conversationInfo.chatType = MsgType.CHAT_TYPE_PERSONAL;
                        }
                        conversationInfo.time = System.currentTimeMillis() + "";
                        // totalCount is the new bean's own starting value plus one.
                        conversationInfo.totalCount = conversationInfo.totalCount + 1;
                        conversationInfo.lastMsgId = receipt.c_msgId;
                        conversationInfo.lastMsgType = mBuilder.type;
                        // Same preview rules as the update branch; a type not listed leaves
                        // lastMsgContent unset on the new row.
                        switch (conversationInfo.lastMsgType) {
                                case MsgType.MSG_TYPE_200_TEXT:

                                        MessageTextBean textBean = new Gson().fromJson(mBuilder.body, MessageTextBean.class);
                                        conversationInfo.lastMsgContent = myName + textBean.content;

                                        break;
                                case MsgType.MSG_TYPE_201_IMAGE:
                                        conversationInfo.lastMsgContent = myName + context.getResources().getString(R.string.con_last_message_image);
                                        break;
                                case MsgType.MSG_TYPE_202_VOICE:
                                        conversationInfo.lastMsgContent = myName + context.getResources().getString(R.string.con_last_message_voice);
                                        break;
                                case MsgType.MSG_TYPE_203_VIDEO:
                                        conversationInfo.lastMsgContent = myName + context.getResources().getString(R.string.con_last_message_video);
                                        break;
                                case MsgType.MSG_TYPE_204_LOCATION:
                                        conversationInfo.lastMsgContent = myName + context.getResources().getString(R.string.con_last_message_location);
                                        break;
                                case MsgType.MSG_TYPE_215_SHARED:
                                        conversationInfo.lastMsgContent = myName + context.getResources().getString(R.string.con_last_message_link);
                                        break;
                                case MsgType.MSG_TYPE_210_FILE:
                                        conversationInfo.lastMsgContent = myName + context.getResources().getString(R.string.con_last_message_file);
                                        break;
                                case MsgType.MSG_TYPE_205_CARD:
                                        conversationInfo.lastMsgContent = myName + context.getResources().getString(R.string.con_last_message_carte);
                                        break;
                        }
                        conversationInfo.lastMsgFlag = 0;
                        conversationInfo.lastSendState = 3;
                        conversationInfo.conMode = 0;
                        // With a friend row, isTip copies isReceiveMsg, and isTop is true only
                        // when the friend's isTop is 1, e.g. 0 or 2 give false. Without one, the
                        // conversation is not pinned and tips are on.
                        if (mFriendsInfo != null) {
                                conversationInfo.isTip = mFriendsInfo.isReceiveMsg;
                                conversationInfo.isTop = mFriendsInfo.isTop == 1;
                        } else {
                                conversationInfo.isTop = false;
                                conversationInfo.isTip = true;
                        }

                        //插入Con表
                        conversationBeanDao.insert(conversationInfo);
                }

                // The row starts with status 0, and serverMsgId equals the client id until
                // sendSucess stores the server's s_msgId.
                MessageBean messageInfo = new MessageBean();
                messageInfo.msgId = receipt.c_msgId;
                messageInfo.status = 0;
                messageInfo.msgFlag = 0;
                // Type and send time are copied from the conversation just written, so both rows
                // agree on them until an ack arrives.
                messageInfo.type = conversationInfo.lastMsgType;
                messageInfo.conId = conId;
                messageInfo.senderId = receipt.s_uid;
                messageInfo.receiverId = receipt.r_uid;
                messageInfo.sendTime = conversationInfo.time;
                // conType comes from receipt.c_type, which sendMessage and uploadFaild fill in,
                // not from mBuilder.conType.
                messageInfo.conType = receipt.c_type;
                // The stored body is the bean's full body, not the trimmed socket body, so file
                // rows keep filePath and downloadStatus locally.
                messageInfo.body = mBuilder.body;
                messageInfo.serverMsgId = receipt.c_msgId;

                //插入Message表
                messageBeanDao.insert(messageInfo);

                return messageInfo;
        }

        /**
         * Sends one message to a conversation given by its id; isGroup chooses group or personal,
         * and both r_uid and con_id are that id. A non-empty msgId replaces the body on the wire;
         * every caller here passes null. The bean must already carry msgId, type and conType,
         * which the batch methods set.
         */
        public void sendMessage(final Context context, String conId, boolean isGroup, final ChatMessageBean mChatMessageBean, String msgId, boolean isSend) {
                final BaseMsgBean BaseMsgBean = new BaseMsgBean();
                // The socket body is worked out before the local insert, so a file message goes
                // out without its local fields while its row keeps them.
                BaseMsgBean.body = getSocketBody(mChatMessageBean, msgId);
                BaseMsgBean.s_uid = SharedPrefsHelper.getValue("userId", "");
                BaseMsgBean.r_uid = conId;
                BaseMsgBean.con_id = conId;
                BaseMsgBean.c_msgId = mChatMessageBean.msgId;
                BaseMsgBean.m_type = mChatMessageBean.type;
                BaseMsgBean.c_type = isGroup == true ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;

                // The local row is written before the emit so the ack callbacks have a row to
                // update. If building the pack or sendMsg throws, sendFaild marks the row failed.
                final MessageBean mMessageBean1 = insertMessageTable(context, mChatMessageBean, BaseMsgBean, conId);

                try {
                        // Packing and the emit sit inside the try, so a throw at either point
                        // still ends in sendFaild for the row already inserted.
                        BaseMsgBean mBaseMsg = BuildMsgHelper.INSTANCE.buildSendMsgPack(BaseMsgBean);
                        SocketManager.getInstance().sendMsg("send_msg", new Gson().toJson(mBaseMsg), new Ack() {
                                @Override
                                public void call(Object... args) {

                                        // The ack's first argument is parsed as ReciveMsgBean;
                                        // only CODE_OK counts as sent, and a null or empty
                                        // argument list counts as failure. Both outcomes hand
                                        // their database work to the pool.
                                        if (args != null && args.length != 0) {
                                                Object data = args[0];
                                                ReciveMsgBean reviceMessage = new Gson().fromJson(data.toString(), ReciveMsgBean.class);
                                                if (reviceMessage != null && reviceMessage.code == BaseModel.CODE_OK) {
                                                        sendSucess(reviceMessage, mMessageBean1, isSend);
                                                } else {
                                                        sendFaild(mMessageBean1, isSend);
                                                }
                                        } else {
                                                sendFaild(mMessageBean1, isSend);
                                        }
                                }
                        });
                } catch (Exception e) {
                        e.printStackTrace();
                        sendFaild(mMessageBean1, isSend);
                }
        }

        /**
         * Same send path as the id-based overload, but the target and chat type come from the
         * ConversationBean, and text or translate bodies are rewritten first.
         */
        public void sendMessage(final Context context, ConversationBean conversationBean, final ChatMessageBean mChatMessageBean, String msgId, boolean isSend) {
                final BaseMsgBean BaseMsgBean = new BaseMsgBean();
                // The bean's body is overwritten in place with a JSON object that holds only
                // content, so any other field is dropped from both the wire and the stored row.
                // The caller's bean keeps this body, and a repeat call gives the same result.
                if (mChatMessageBean.type == MsgType.MSG_TYPE_200_TEXT || mChatMessageBean.type == MsgType.MSG_TYPE_217_TRANSLATE) {
                        MessageTextBean textBean = new Gson().fromJson(mChatMessageBean.body, MessageTextBean.class);
                        try {
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("content", textBean.content);
                                mChatMessageBean.body = jsonObject.toString();
                        } catch (Exception e) {
                        }
                }
                BaseMsgBean.body = getSocketBody(mChatMessageBean, msgId);
                BaseMsgBean.s_uid = SharedPrefsHelper.getValue("userId", "");
                BaseMsgBean.r_uid = conversationBean.conId;
                BaseMsgBean.con_id = conversationBean.conId;
                BaseMsgBean.c_msgId = mChatMessageBean.msgId;
                BaseMsgBean.m_type = mChatMessageBean.type;
                // c_type is whatever chat type the conversation row holds, so unlike the id-based
                // overload this is not limited to group or personal.
                BaseMsgBean.c_type = conversationBean.chatType;

                final MessageBean mMessageBean1 = insertMessageTable(context, mChatMessageBean, BaseMsgBean, conversationBean.conId);

                try {
                        BaseMsgBean mBaseMsg = BuildMsgHelper.INSTANCE.buildSendMsgPack(BaseMsgBean);
                        SocketManager.getInstance().sendMsg("send_msg", new Gson().toJson(mBaseMsg), new Ack() {
                                @Override
                                public void call(Object... args) {

                                        if (args != null && args.length != 0) {
                                                Object data = args[0];
                                                ReciveMsgBean reviceMessage = new Gson().fromJson(data.toString(), ReciveMsgBean.class);
                                                if (reviceMessage != null && reviceMessage.code == BaseModel.CODE_OK) {
                                                        sendSucess(reviceMessage, mMessageBean1, isSend);
                                                } else {
                                                        sendFaild(mMessageBean1, isSend);
                                                }
                                        } else {
                                                sendFaild(mMessageBean1, isSend);
                                        }
                                }
                        });
                } catch (Exception e) {
                        e.printStackTrace();
                        sendFaild(mMessageBean1, isSend);
                }
        }

        /**
         * 文件消息发送前去掉本地字段
         */
        private String getSocketBody(ChatMessageBean mChatMessageBean, String msgId) {
                // A non-empty msgId wins over the body; null or "" falls back to the body. For
                // file messages, the chosen JSON loses filePath and downloadStatus, and a string
                // that does not parse as a JSON object is sent unchanged.
                String msg = TextUtils.isEmpty(msgId) ? mChatMessageBean.body : msgId;
                if (mChatMessageBean.type == MsgType.MSG_TYPE_210_FILE) {
                        try {
                                JSONObject jsonObject = new JSONObject(msg);
                                jsonObject.remove("filePath");
                                jsonObject.remove("downloadStatus");
                                return jsonObject.toString();
                        } catch (JSONException e) {
                                return msg;
                        }
                }
                return msg;
        }

        /**
         * 发送失败
         */
        private void sendFaild(MessageBean messageBean, boolean isSend) {
                // Runs on the pool, and nothing changes unless exactly one conversation row has
                // the message's conId.
                ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();

                                List<ConversationBean> list2 = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(messageBean.conId)).list();
                                if (list2 != null && list2.size() == 1) {
                                        ConversationBean conversation = list2.get(0);
                                        // Status 2 marks the message failed, and serverMsgId falls
                                        // back to the client id because no server id came back on
                                        // this path.
                                        messageBean.status = 2;
                                        messageBean.serverMsgId = messageBean.msgId;
                                        messageBeanDao.update(messageBean);

                                        // Each outcome overwrites lastSendState, so with several
                                        // messages in flight the last callback to run decides the
                                        // conversation's value.
                                        conversation.lastSendState = 2;
                                        conversationBeanDao.update(conversation);
                                        // Only the message flagged as the last of its batch tells
                                        // the view the batch is done, whether it failed or
                                        // succeeded.
                                        if (isSend) {
                                                if (mView != null) {
                                                        mView.sendComplete();
                                                }
                                        }
                                }
                        }
                });
        }

        /**
         * 发送成功
         */
        private void sendSucess(ReciveMsgBean receipt, MessageBean messageBean, boolean isSend) {
                // Runs on the pool and, like sendFaild, acts only when exactly one conversation
                // row matches.
                ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();

                                List<ConversationBean> list2 = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(messageBean.conId)).list();
                                if (list2 != null && list2.size() == 1) {
                                        // Status 1, the server's s_time as text and the server's
                                        // id replace the local values; the conversation's time
                                        // follows, which moves it in the Time-ordered list on the
                                        // next query.
                                        messageBean.status = 1;
                                        messageBean.sendTime = receipt.s_time + "";
                                        messageBean.serverMsgId = receipt.s_msgId;
                                        messageBeanDao.update(messageBean);

                                        ConversationBean conversation = list2.get(0);
                                        conversation.lastSendState = 1;
                                        conversation.time = messageBean.sendTime;
                                        conversationBeanDao.update(conversation);

                                        if (isSend) {
                                                if (mView != null) {
                                                        mView.sendComplete();
                                                }
                                        }
                                }
                        }
                });
        }

        /**
         * 向单个会话发送多条消息
         */
        public void sendSingleMessage(final Context context, final ConversationBean mBean, final List<ChatMessageBean> mList) {
                // The whole loop runs on the pool, so the caller returns at once; messages are
                // handled in list order, and each row is inserted before the next message starts.
                ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                                String userId = SharedPrefsHelper.getValue("userId", "");
                                for (int i = 0; i < mList.size(); i++) {
                                        ChatMessageBean mChatMessageBean = mList.get(i);
                                        // Each forwarded copy gets a fresh UUID and the current
                                        // time, overwriting the ids the bean had.
                                        mChatMessageBean.sendTime = System.currentTimeMillis() + "";
                                        mChatMessageBean.msgId = UUID.randomUUID().toString();
                                        mChatMessageBean.conType = mBean.chatType;
                                        // A type code with three digits is kept; a longer code
                                        // loses its first digit, e.g. 1201 becomes "201" and then
                                        // 201.
                                        String msgType = mChatMessageBean.type + "";
                                        mChatMessageBean.type = (msgType.length() == 3 ? mChatMessageBean.type : Integer.parseInt(msgType.substring(1, msgType.length())));
                                        // The view receives each prepared bean together with its
                                        // index in mList.
                                        mView.setChatList(i, mChatMessageBean);
                                        // A voice whose url already starts with chat/audios/ is
                                        // sent as is; any other url first goes through
                                        // uploadVoice, which sends after the upload. isSend is
                                        // true only for the last index, e.g. with 3 messages only
                                        // i == 2.
                                        if (mChatMessageBean.type == MsgType.MSG_TYPE_202_VOICE) {
                                                MessageVoiceBean messageVoiceBean = new Gson().fromJson(mChatMessageBean.body, MessageVoiceBean.class);
                                                if (messageVoiceBean.url.startsWith("chat/audios/")) {
                                                        sendMessage(context, mBean, mChatMessageBean, null, i == mList.size() - 1);
                                                } else {
                                                        uploadVoice(context, messageVoiceBean, mBean, mChatMessageBean, null, i == mList.size() - 1);
                                                }
                                        } else {
                                                sendMessage(context, mBean, mChatMessageBean, null, i == mList.size() - 1);
                                        }
                                }
                        }
                });
        }

        /**
         * 向单个会话发送多条消息
         */
        public void sendSingleMessage(final Context context, final String conId, boolean isGroup, final List<ChatMessageBean> mList) {
                // Same as the overload above, except the target is a conversation id and isGroup
                // sets conType to group or personal.
                ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                                String userId = SharedPrefsHelper.getValue("userId", "");
                                for (int i = 0; i < mList.size(); i++) {
                                        ChatMessageBean mChatMessageBean = mList.get(i);
                                        mChatMessageBean.sendTime = System.currentTimeMillis() + "";
                                        mChatMessageBean.msgId = UUID.randomUUID().toString();
                                        mChatMessageBean.conType = isGroup == true ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
                                        String msgType = mChatMessageBean.type + "";
                                        mChatMessageBean.type = (msgType.length() == 3 ? mChatMessageBean.type : Integer.parseInt(msgType.substring(1, msgType.length())));
                                        mView.setChatList(i, mChatMessageBean);
                                        if (mChatMessageBean.type == MsgType.MSG_TYPE_202_VOICE) {
                                                MessageVoiceBean messageVoiceBean = new Gson().fromJson(mChatMessageBean.body, MessageVoiceBean.class);
                                                if (messageVoiceBean.url.startsWith("chat/audios/")) {
                                                        sendMessage(context, conId, isGroup, mChatMessageBean, null, i == mList.size() - 1);
                                                } else {
                                                        // The private uploadVoice is used here; it uploads
                                                        // without a msgId and then sends through the
                                                        // id-based sendMessage.
                                                        uploadVoice(context, messageVoiceBean, conId, isGroup, mChatMessageBean, null, i == mList.size() - 1);
                                                }
                                        } else {
                                                sendMessage(context, conId, isGroup, mChatMessageBean, null, i == mList.size() - 1);
                                        }
                                }
                        }
                });
        }

        /**
         * 发送多条多个对象消息
         */
        public void sendMessageList(final Context context, final List<ConversationBean> mBeanList, final List<ChatMessageBean> mList) {
                // Forwards every message in mList to every conversation in mBeanList; voice
                // messages go out with their current body, with no upload step.
                ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                                for (int j = 0; j < mBeanList.size(); j++) {
                                        ConversationBean mBean = mBeanList.get(j);
                                        String userId = SharedPrefsHelper.getValue("userId", "");
                                        for (int i = 0; i < mList.size(); i++) {
                                                // The same bean objects are reused for each
                                                // conversation, so every pass overwrites msgId and
                                                // sendTime, after the previous conversation's row
                                                // was already inserted with its own id. Type
                                                // normalization holds across passes, because a
                                                // three-digit code stays unchanged.
                                                ChatMessageBean mChatMessageBean = mList.get(i);
                                                mChatMessageBean.sendTime = System.currentTimeMillis() + "";
                                                mChatMessageBean.msgId = UUID.randomUUID().toString();
                                                mChatMessageBean.conType = mBean.chatType;
                                                String msgType = mChatMessageBean.type + "";
                                                mChatMessageBean.type = (msgType.length() == 3 ? mChatMessageBean.type : Integer.parseInt(msgType.substring(1, msgType.length())));
                                                // Only the first conversation's pass reports to the
                                                // view, so the view sees each message once.
                                                if (j == 0) {
                                                        if (mView != null) {
                                                                mView.setChatList(i, mChatMessageBean);
                                                        }
                                                }

                                                // isSend holds only for the last message to the last
                                                // conversation, e.g. 2 conversations and 3 messages
                                                // give j == 1 and i == 2.
                                                sendMessage(context, mBean, mChatMessageBean, null, j == mBeanList.size() - 1 && i == mList.size() - 1);
                                        }
                                }
                        }
                });
        }

        /**
         * 发送多条多个对象消息
         */
        public void sendMessageList(final Context context, final String conIds, boolean isGroup, final List<ChatMessageBean> mList) {
                ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                                // conIds is a comma-separated list, e.g. "a,b" gives two targets,
                                // and all ids share the one isGroup flag.
                                String[] split = conIds.split(",");
                                for (int k = 0; k < split.length; k++) {
                                        String conId = split[k];
                                        // The view is told which id is being sent to before that
                                        // id's messages go out.
                                        mView.updataIsSelectThis(conId);
                                        String userId = SharedPrefsHelper.getValue("userId", "");
                                        for (int i = 0; i < mList.size(); i++) {
                                                ChatMessageBean mChatMessageBean = mList.get(i);
                                                mChatMessageBean.sendTime = System.currentTimeMillis() + "";
                                                mChatMessageBean.msgId = UUID.randomUUID().toString();
                                                mChatMessageBean.conType = isGroup == true ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
                                                String msgType = mChatMessageBean.type + "";
                                                mChatMessageBean.type = (msgType.length() == 3 ? mChatMessageBean.type : Integer.parseInt(msgType.substring(1, msgType.length())));
                                                if (k == 0) {
                                                        mView.setChatList(i, mChatMessageBean);
                                                }
                                                // True only for the last message of the last id, so
                                                // at most one sendComplete follows the whole batch.
                                                boolean isSend = k == split.length - 1 && i == mList.size() - 1;
                                                sendMessage(context, conId, isGroup, mChatMessageBean, null, isSend);
                                        }
                                }
                        }
                });
        }

        /**
         * 上传语音后发送
         */
        public void uploadVoice(final Context context, final MessageVoiceBean voiceBean, final ConversationBean conversationBean, final ChatMessageBean chatMessageBean, final String msgId, final boolean isSend) {
                // Credentials are fetched for every upload. On success the body is replaced by url
                // and duration only, and then the message is sent. On an auth error, a non-200
                // code or a failed upload, the row is written as failed and nothing is sent.
                APIService.getAwsAuth(new Observer<AWSAuthBean>() {
                        // Nothing is needed on completion, because success and failure are settled
                        // in onNext and onError.
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                                // When fetching credentials fails, the message is still stored and
                                // marked failed through uploadFaild.
                                uploadFaild(context, chatMessageBean, conversationBean.conId, isSend);
                        }

                        @Override
                        public void onNext(AWSAuthBean awsAuthBean) {
                                if (awsAuthBean != null && awsAuthBean.code == BaseModel.CODE_OK) {
                                        // The manager is obtained with the credentials carried in
                                        // this response.
                                        AwsNetManager awsNetManager = AwsNetManager.getInstance(MyApplication.getInstance(), awsAuthBean.data);
                                        // The voice url held in the bean is uploaded to the audio
                                        // area, and msgId is passed through to uploadFile.
                                        awsNetManager.uploadFile(voiceBean.url, AwsNetManager.AUDIOS_UPLOAD, msgId, new AwsNetManager.OnProgressListener() {
                                                @Override
                                                public void onSuccess(String url, String name) {
                                                        // The new body holds only the uploaded url and the
                                                        // duration as a number; the send then uses a null
                                                        // msgId, so this body is what goes on the wire.
                                                        JsonObject mJsonObject = new JsonObject();
                                                        mJsonObject.addProperty("url", url);
                                                        mJsonObject.addProperty("duration", Double.valueOf(voiceBean.duration));
                                                        chatMessageBean.body = mJsonObject.toString();
                                                        sendMessage(context, conversationBean, chatMessageBean, null, isSend);
                                                        LogUtil.logE("uploadOss", "uploadVoiceSucess");
                                                }

                                                // Progress updates are ignored.
                                                @Override
                                                public void onProgress(int current) {

                                                }

                                                @Override
                                                public void onFailed() {
                                                        LogUtil.logE("uploadOss", "uploadVoiceFaild");
                                                        uploadFaild(context, chatMessageBean, conversationBean.conId, isSend);
                                                }
                                        });
                                } else {
                                        uploadFaild(context, chatMessageBean, conversationBean.conId, isSend);
                                }
                        }
                });
        }

        /**
         * 上传语音后发送
         */
        private void uploadVoice(final Context context, final MessageVoiceBean voiceBean, final String conId, final boolean isGroup, final ChatMessageBean chatMessageBean, final Object o, final boolean isSend) {

                // Same flow as the public overload, but the upload gets no msgId and the send goes
                // to a conversation id with the isGroup flag.
                APIService.getAwsAuth(new Observer<AWSAuthBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                                uploadFaild(context, chatMessageBean, conId, isSend);
                        }

                        @Override
                        public void onNext(AWSAuthBean awsAuthBean) {
                                if (awsAuthBean != null && awsAuthBean.code == BaseModel.CODE_OK) {
                                        AwsNetManager awsNetManager = AwsNetManager.getInstance(MyApplication.getInstance(), awsAuthBean.data);
                                        awsNetManager.uploadFile(voiceBean.url, AwsNetManager.AUDIOS_UPLOAD, null, new AwsNetManager.OnProgressListener() {
                                                @Override
                                                public void onSuccess(String url, String name) {
                                                        JsonObject mJsonObject = new JsonObject();
                                                        mJsonObject.addProperty("url", url);
                                                        mJsonObject.addProperty("duration", Double.valueOf(voiceBean.duration));
                                                        chatMessageBean.body = mJsonObject.toString();
                                                        sendMessage(context, conId, isGroup, chatMessageBean, null, isSend);
                                                        LogUtil.logE("uploadOss", "uploadVoiceSucess");
                                                }

                                                @Override
                                                public void onProgress(int current) {

                                                }

                                                @Override
                                                public void onFailed() {
                                                        LogUtil.logE("uploadOss", "uploadVoiceFaild");
                                                        uploadFaild(context, chatMessageBean, conId, isSend);
                                                }
                                        });
                                } else {
                                        uploadFaild(context, chatMessageBean, conId, isSend);
                                }
                        }
                });
        }

        /**
         * A voice whose upload did not happen: its row is written and marked failed as sendFaild
         * does for a refused send, so the chat shows it for a resend and the view still hears
         * sendComplete when it was the last message. The caller has set the bean's conType.
         */
        private void uploadFaild(Context context, ChatMessageBean chatMessageBean, String conId, boolean isSend) {
                // Only the fields the stored row needs are set: sender, receiver, client id and
                // chat type; no body is built, because nothing is emitted.
                BaseMsgBean receipt = new BaseMsgBean();
                receipt.s_uid = SharedPrefsHelper.getValue("userId", "");
                receipt.r_uid = conId;
                receipt.c_msgId = chatMessageBean.msgId;
                receipt.c_type = chatMessageBean.conType;
                // The stored body is still the original voice body with its pre-upload url, since
                // only a successful upload replaces it; sendFaild then marks the row failed on the
                // pool.
                sendFaild(insertMessageTable(context, chatMessageBean, receipt, conId), isSend);
        }
}
