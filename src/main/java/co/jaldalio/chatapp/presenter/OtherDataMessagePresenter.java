/*
 * Sends text, image and file messages from the current user to one or more conversations, and
 * lists the local conversations a message can be sent to. Every send follows one path: build a
 * ChatMessageBean and a BaseMsgBean, write the message and its conversation summary through
 * insertMessageTable, and for images and files upload the local copy to AWS and patch the stored
 * body with the returned URL. Then a "send_msg" socket event is emitted, and its ack drives
 * sendSucess or sendFaild. Those handlers and the notice inserters run on the shared fixed thread
 * pool and report to mView when one is attached. The context field must be set through
 * setThisContext before sending, since most summaries and failure texts read their strings from
 * it.
 */
package co.jaldalio.chatapp.presenter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IOtherDataMessageView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.BuildMsgHelper;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BaseMsgBean;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.ImageUploadModel;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.ReciveMsgBean;
import co.jaldalio.chatapp.model.SystemType;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * 发送其他数据消息
 */
public class OtherDataMessagePresenter extends BasePresenter<IOtherDataMessageView> {

    /**
     * Holds the context used for resource strings by insertMessageTable, sendFaild and the two
     * notice inserters; it stays null until setThisContext runs, and the Context parameters of the
     * sendMessage and sendMessageList methods do not assign it.
     */
    private Context context;

    /**
     * Call this before any send method, because the background tasks dereference the field when
     * they build summaries and failure texts.
     */
    public void setThisContext(Context context) {
        this.context = context;
    }

    public void queryConversationTable() {
        // The query runs as a pool task and the result arrives only through mView.showQueryData,
        // so the caller gets nothing back and the view callback comes in on a pool thread.
        ThreadUtil.getInstance(null).getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Rows come newest first because of the descending order on Time, and the
                // filtering below keeps that order.
                List<ConversationBean> list = MyApplication.getInstance().getDaoSession().getConversationBeanDao().queryBuilder().orderDesc(ConversationBeanDao.Properties.Time).list();
                FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                try {
                    // An explicit Iterator is used because entries are removed during the walk;
                    // calling list.remove inside a for-each loop would throw
                    // ConcurrentModificationException.
                    for (Iterator<ConversationBean> it = list.iterator(); it.hasNext(); ) {
                        ConversationBean entity = it.next();
                        // equals is called on entity.conId, so a row with a null conId throws; the
                        // catch below then ends the whole loop, and the rows after it are shown
                        // neither filtered nor renamed.
                        if (entity.conId.equals("LUMOOffcial")) {
                            it.remove();
                            continue;
                        }
                        // Public, bot and wallet conversations are dropped from the list. Group
                        // and personal ones are decorated from their info tables, and any other
                        // chat type is kept exactly as stored.
                        switch (entity.chatType) {
                            case MsgType.CHAT_TYPE_PUBLIC:
                            case MsgType.CHAT_TYPE_BOT:
                            case MsgType.CHAT_TYPE_WALLET:
                                it.remove();
                                break;
                            case MsgType.CHAT_TYPE_GROUP://群聊 需要去查询群的详情获取群名称和群头像
                                List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(entity.conId)).list();
                                // The name and icon are overwritten only on exactly one match, and
                                // starLevel is reset to 0 only in that case; zero rows or
                                // duplicate rows leave the stored values.
                                if (groupInfos != null && groupInfos.size() == 1) {
                                    GroupInfo groupInfo = groupInfos.get(0);
                                    entity.conName = groupInfo.groupName;
                                    entity.conIcon = groupInfo.groupIcon;
                                    entity.starLevel = 0;
                                }
                                break;
                            case MsgType.CHAT_TYPE_PERSONAL://单聊 需要去查询好友表获取备注或者昵称
                                List<FriendsInfo> friendsInfos = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(entity.conId)).list();
                                if (friendsInfos != null && friendsInfos.size() == 1) {
                                    FriendsInfo friendsInfo = friendsInfos.get(0);
                                    // A non-empty specialNickName wins over nickName; for example
                                    // specialNickName "" with nickName "n1" gives conName "n1".
                                    entity.conName = TextUtils.isEmpty(friendsInfo.specialNickName) ? friendsInfo.nickName : friendsInfo.specialNickName;
                                    entity.conIcon = friendsInfo.icon;
                                    entity.starLevel = friendsInfo.starLevel;
                                }
                                break;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty result, whether there were no rows or every row was filtered out, never
                // reaches the view, so the view keeps what it showed before; a detached view is
                // skipped as well.
                if ((list != null && list.size() > 0)) {
                    if (mView!=null){
                        mView.showQueryData(list);
                    }

                }
            }
        });
    }

    /**
     * 发送文件消息
     */
    public void sendFileMessage(MessageFileBean fileBean, boolean isGroup, String receiverId) {

        //将文件发送到AWS上
        ChatMessageBean chatBean = new ChatMessageBean();
        // The body keeps both the remote fileUrl and the local filePath; getFileSocketBody strips
        // filePath again before the body goes over the socket.
        JsonObject jsonObject = new JsonObject();
        // TYPE_RIGHT_FILE (1210) becomes stored type 210 in insertMessageTable, which matches m_type 210 set below.
        chatBean.type = ChatMsgType.TYPE_RIGHT_FILE;
        jsonObject.addProperty("fileName", fileBean.fileName);
        jsonObject.addProperty("fileUrl", fileBean.fileUrl);
        jsonObject.addProperty("fileSize", fileBean.fileSize);
        jsonObject.addProperty("fileMd5", fileBean.fileMd5);
        jsonObject.addProperty("filePath", fileBean.filePath);
        chatBean.body = jsonObject.toString();
        // This client-side id is generated once and reused as c_msgId, as MessageBean.msgId, as
        // the id passed to the AWS upload and as the placeholder serverMsgId.
        chatBean.msgId = UUID.randomUUID().toString();
        chatBean.sendTime = System.currentTimeMillis() + "";
        chatBean.senderId = SharedPrefsHelper.getValue("userId", "");
        chatBean.conType = isGroup ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
        // fileBean has already been copied into the JSON body at this point, so later changes to
        // it do not reach the stored message; the insert and the upload start happen on the pool.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BaseMsgBean baseMsgBean = new BaseMsgBean();
                baseMsgBean.body = chatBean.body;
                baseMsgBean.s_uid = SharedPrefsHelper.getValue("userId", "");
                baseMsgBean.r_uid = receiverId;
                // r_uid and con_id both receive receiverId. insertMessageTable looks this same
                // value up as a GroupId for groups and as a UserId for personal chats.
                baseMsgBean.con_id = receiverId;
                baseMsgBean.c_msgId = chatBean.msgId;
                baseMsgBean.m_type = MsgType.MSG_TYPE_210_FILE;
                baseMsgBean.c_type = chatBean.conType;
                // receiverId goes into the senderId parameter, and that is what files the message
                // under the conversation keyed by the receiver. If this call throws, no upload
                // happens and nothing marks the message failed.
                MessageBean messageBean = insertMessageTable(chatBean, baseMsgBean, receiverId);
                //上传文件
                MessageFileBean msgFileBean = new Gson().fromJson(messageBean.body, MessageFileBean.class);
                uploadFile(msgFileBean, baseMsgBean, messageBean);
            }
        });
    }

    /**
     * 上传文件
     */
    private void uploadFile(MessageFileBean bean, BaseMsgBean msgBaseBean, MessageBean messageBean) {
        // filePath is tried first, then fileUrl. For example, filePath "" with fileUrl
        // "/storage/x.pdf" resolves to the second value if that file is readable.
        String localFilePath = getReadableLocalFilePath(bean.filePath, bean.fileUrl);
        // With no readable local copy there is nothing to upload, so the inserted message is
        // marked failed at once, without asking for AWS credentials.
        if (localFilePath == null) {
            sendFaild(messageBean);
            return;
        }
        // Temporary AWS credentials are fetched first, and the Observer callbacks choose between
        // uploading and failing. onCompleted stays empty because onNext and onError already cover
        // both outcomes.
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onError(Throwable e) {
                Log.e("upload", e.toString());
                sendFaild(messageBean);
            }

            @Override
            public void onNext(AWSAuthBean aliOssAuthBean) {
                // A null response and any code other than CODE_OK both go to the else branch,
                // which marks the message failed.
                if (aliOssAuthBean != null && aliOssAuthBean.code == BaseModel.CODE_OK) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The resolved local path is uploaded to the CHAT_FILE_UPLOAD target
                            // with msgId passed along; this runs as its own pool task, not inside
                            // onNext, and the listener below receives the outcome.
                            AwsNetManager.getInstance(MyApplication.getInstance(), aliOssAuthBean.data)
                                    .uploadFile(localFilePath, AwsNetManager.CHAT_FILE_UPLOAD, messageBean.msgId, new AwsNetManager.OnProgressListener() {
                                        @Override
                                        public void onSuccess(String url, String other) {
                                            try {
                                                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                                                // The stored body is patched rather than rebuilt, so
                                                // fileName, fileSize and fileMd5 stay intact.
                                                // fileUrl becomes the uploaded URL and filePath the
                                                // absolute path that was actually uploaded.
                                                JSONObject jsonObject = new JSONObject(messageBean.body);
                                                jsonObject.put("fileUrl", url);
                                                jsonObject.put("filePath", localFilePath);
                                                String jsonBody = jsonObject.toString();
                                                messageBean.body = jsonBody;
                                                Log.e("upload", "body-==" + jsonBody);
                                                // The row is saved before the socket send, so it
                                                // already holds the remote URL whatever the socket
                                                // outcome turns out to be.
                                                messageBeanDao.update(messageBean);
                                                // The socket copy drops filePath and downloadStatus,
                                                // while the stored row keeps them.
                                                msgBaseBean.body = getFileSocketBody(jsonBody);
                                                socketSend(msgBaseBean, messageBean);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailed() {
                                            LogUtil.logE("uploadOss", "uploadFileFil");
                                            sendFaild(messageBean);
                                        }

                                        @Override
                                        public void onProgress(int progress) {
                                            Log.e("uploadFile", "progress ==" + progress);
                                            // Progress values from AwsNetManager go to the view
                                            // only while one is attached.
                                            if (mView != null) {
                                                mView.sending(progress);
                                            }
                                        }
                                    });
                        }
                    });

                } else {
                    Log.e("upload", "发送失败");
                    sendFaild(messageBean);
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    private String getReadableLocalFilePath(String... urls) {
        // This guards a null varargs array, which a caller only gets by passing an explicit null
        // array; a single null element is instead caught by TextUtils.isEmpty.
        if (urls == null) {
            return null;
        }
        for (String url : urls) {
            boolean localFile = !TextUtils.isEmpty(url) && !url.startsWith("chat/") && !url.startsWith("http://")
                    && !url.startsWith("https://");
            if (!localFile) {
                continue;
            }
            File file = new File(url);
            if (file.isFile() && file.canRead()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Removes the filePath and downloadStatus keys from a JSON body. Keys that are absent are
     * ignored, and a body that does not parse is returned unchanged.
     */
    private String getFileSocketBody(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            jsonObject.remove("filePath");
            jsonObject.remove("downloadStatus");
            return jsonObject.toString();
        } catch (JSONException e) {
            return body;
        }
    }

    /**
     * 插入消息表,返回插入后的MessageBean
     */
    private MessageBean insertMessageTable(ChatMessageBean chatBean, BaseMsgBean msgBaseBean, String senderId) {
        // Updates or creates the conversation row keyed by senderId, then inserts the MessageBean
        // and returns it. Every caller passes the receiver or conversation id as senderId. The
        // work runs synchronously on the calling thread.
        ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
        MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
        GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
        FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
        ConversationBean conversation;
        // Exactly one existing row is updated in place; zero matches, or more than one, take the
        // else branch and insert a new conversation row.
        List<ConversationBean> conversationList = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(senderId)).list();
        // In groups the summary is prefixed with the user's own nickname and a colon, so nickName
        // "n1" and an image give "n1:" followed by the image label; personal chats get no prefix.
        String lastNickName = chatBean.conType == MsgType.CHAT_TYPE_GROUP ? SharedPrefsHelper.getValue("nickName", "") + ":" : "";
        Log.e("splash", "插入消息的 type = " + chatBean.type);
        if (conversationList != null && conversationList.size() == 1) {
            conversation = conversationList.get(0);
            conversation.time = System.currentTimeMillis() + "";
            // The pre-increment both bumps the field and assigns it back, so totalCount grows by
            // exactly one for each message sent.
            conversation.totalCount = ++conversation.totalCount;
            conversation.lastMsgId = msgBaseBean.c_msgId;
            // Outgoing chat types are the stored type plus 1000; for example TYPE_RIGHT_IMAGE 1201
            // gives 201, which selects the image label below.
            conversation.lastMsgType = chatBean.type - 1000;
            // A lastMsgType with no case here leaves lastMsgContent unchanged, so an existing row
            // keeps the summary of an earlier message.
            switch (conversation.lastMsgType) {
                case MsgType.MSG_TYPE_201_IMAGE:
                    conversation.lastMsgContent = lastNickName + context.getResources().getString(R.string.con_last_message_image);
                    break;
                case MsgType.MSG_TYPE_202_VOICE:
                    conversation.lastMsgContent = lastNickName + context.getResources().getString(R.string.con_last_message_voice);
                    break;
                case MsgType.MSG_TYPE_203_VIDEO:
                    conversation.lastMsgContent = lastNickName + context.getResources().getString(R.string.con_last_message_video);
                    break;
                case MsgType.MSG_TYPE_204_LOCATION:
                    conversation.lastMsgContent = lastNickName + context.getResources().getString(R.string.con_last_message_location);
                    break;
                case MsgType.MSG_TYPE_205_CARD:
                    conversation.lastMsgContent = lastNickName + context.getResources().getString(R.string.con_last_message_carte);
                    break;
                case MsgType.MSG_TYPE_215_SHARED://LINK
                    // The link label is read through MyApplication instead of the context field,
                    // so it is the one non-text summary that does not depend on setThisContext.
                    conversation.lastMsgContent = lastNickName + MyApplication.getInstance().getResources().getString(R.string.con_last_message_link);
                    break;
                case MsgType.MSG_TYPE_210_FILE:
                    conversation.lastMsgContent = lastNickName + context.getResources().getString(R.string.con_last_message_file);
                    break;
                case MsgType.MSG_TYPE_200_TEXT:
                    // The text summary parses the {"content": ...} body built by sendTextMessage;
                    // if content is missing, string concatenation makes the summary end in "null".
                    MessageTextBean messageTextBean = new Gson().fromJson(chatBean.body, MessageTextBean.class);
                    conversation.lastMsgContent = lastNickName + messageTextBean.content;
                    break;
            }
            conversation.lastMsgFlag = 0;
            // Only chat type TYPE_RIGHT_REDPACKET starts out with state 1; every other type starts at 0.
            // messageBean.status below follows the same rule.
            conversation.lastSendState = chatBean.type == ChatMsgType.TYPE_RIGHT_REDPACKET ? 1 : 0;
            // update writes back the loaded entity, so the row found above is rewritten rather
            // than duplicated.
            conversationBeanDao.update(conversation);
        } else {
            conversation = new ConversationBean();
            conversation.conId = senderId;
            conversation.time = System.currentTimeMillis() + "";
            // This increments the new bean's default totalCount, so a fresh conversation starts
            // from its default plus one.
            conversation.totalCount = ++conversation.totalCount;
            conversation.lastMsgId = msgBaseBean.c_msgId;
            conversation.lastMsgType = chatBean.type - 1000;
            // The new row gets the same summary fields as the update branch, plus its chat type,
            // conMode 0 and notification and pin flags taken from the group or friend record.
            switch (conversation.lastMsgType) {
                case MsgType.MSG_TYPE_201_IMAGE:
                    conversation.lastMsgContent = lastNickName + context.getResources().getString(R.string.con_last_message_image);
                    break;
                case MsgType.MSG_TYPE_202_VOICE:
                    conversation.lastMsgContent = lastNickName + context.getResources().getString(R.string.con_last_message_voice);
                    break;
                case MsgType.MSG_TYPE_203_VIDEO:
                    conversation.lastMsgContent = lastNickName + context.getResources().getString(R.string.con_last_message_video);
                    break;
                case MsgType.MSG_TYPE_204_LOCATION:
                    conversation.lastMsgContent = lastNickName + context.getResources().getString(R.string.con_last_message_location);
                    break;
                case MsgType.MSG_TYPE_205_CARD:
                    conversation.lastMsgContent = lastNickName + context.getResources().getString(R.string.con_last_message_carte);
                    break;
                case MsgType.MSG_TYPE_215_SHARED://LINK
                    conversation.lastMsgContent = lastNickName + MyApplication.getInstance().getResources().getString(R.string.con_last_message_link);
                    break;
                case MsgType.MSG_TYPE_210_FILE:
                    conversation.lastMsgContent = lastNickName + context.getResources().getString(R.string.con_last_message_file);
                    break;
                case MsgType.MSG_TYPE_200_TEXT:
                    conversation.lastMsgContent = lastNickName + new Gson().fromJson(chatBean.body, MessageTextBean.class).content;
                    break;
            }
            conversation.lastMsgFlag = 0;
            conversation.lastSendState = chatBean.type == ChatMsgType.TYPE_RIGHT_REDPACKET ? 1 : 0;
            conversation.conMode = 0;
            if (chatBean.conType == MsgType.CHAT_TYPE_GROUP) {
                conversation.chatType = MsgType.CHAT_TYPE_GROUP;//群聊
                // Group flags come from GroupInfo only on exactly one match: receiveMsg 1 turns
                // isTip on and isTop 1 pins the conversation. Otherwise the defaults are isTip
                // true and isTop false.
                List<GroupInfo> groupList = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(senderId)).list();
                if (groupList != null && groupList.size() == 1) {
                    GroupInfo groupInfo = groupList.get(0);
                    conversation.isTip = groupInfo.receiveMsg == 1;
                    conversation.isTop= groupInfo.isTop == 1;
                }else {
                    conversation.isTip = true;
                    conversation.isTop = false;
                }
            } else {
                conversation.chatType = MsgType.CHAT_TYPE_PERSONAL;//单聊
                List<FriendsInfo> friendList = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(senderId)).list();
                FriendsInfo friendsInfo = null;
                if (friendList != null && friendList.size() == 1) {
                    friendsInfo = friendList.get(0);
                }
                // A matching friend row supplies isTip straight from isReceiveMsg. No row, or
                // duplicate rows, fall back to isTip true and isTop false, the same defaults as
                // groups.
                if (friendsInfo != null){
                    conversation.isTip= friendsInfo.isReceiveMsg;
                    conversation.isTop = friendsInfo.isTop == 1;
                }else {
                    conversation.isTop = false;
                    conversation.isTip = true;
                }
            }
            conversationBeanDao.insert(conversation);
        }


        MessageBean messageBean = new MessageBean();
        messageBean.msgId = msgBaseBean.c_msgId;
        messageBean.status = chatBean.type == ChatMsgType.TYPE_RIGHT_REDPACKET ? 1 : 0;
        messageBean.msgFlag = 0;
        // The type is copied from the conversation's lastMsgType, so the message row and the
        // summary always carry the same derived type.
        messageBean.type = conversation.lastMsgType;
        messageBean.conId = senderId;
        messageBean.senderId = msgBaseBean.s_uid;
        messageBean.receiverId = msgBaseBean.r_uid;
        // The message and the conversation share one timestamp string; sendSucess later replaces
        // both with the server's s_time.
        messageBean.sendTime = conversation.time;
        messageBean.conType = msgBaseBean.c_type;
        // The stored body is whatever msgBaseBean.body holds at this moment, before any upload
        // patches it; when called from sendMessage with othertext, that text is what gets stored.
        messageBean.body = msgBaseBean.body;
        // serverMsgId starts out equal to the client id and is overwritten with s_msgId only after
        // a successful ack.
        messageBean.serverMsgId = messageBean.msgId;
        // A constraint violation on insert is only printed. The bean is still returned, and the
        // conversation change above has already been saved.
        try {
            messageBeanDao.insert(messageBean);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
        return messageBean;

    }

    /**
     * Marks a message and its conversation as failed, setting status and lastSendState to 2, on
     * the pool, and reports send_fail to the view. The message is reloaded by msgId rather than
     * taken from the passed bean. Nothing happens at all unless exactly one conversation and
     * exactly one message match.
     */
    private void sendFaild(MessageBean messageBean) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(messageBean.conId)).list();
                if (conversationBeans != null && conversationBeans.size() == 1) {
                    List<MessageBean> messageList = messageBeanDao.queryBuilder().where(MessageBeanDao.Properties.MsgId.eq(messageBean.msgId)).list();
                    if (messageList != null && messageList.size() == 1) {
                        MessageBean updateMsgBean = messageList.get(0);
                        updateMsgBean.status = 2;
                        // serverMsgId is set back to the client id, replacing any server id
                        // recorded before.
                        updateMsgBean.serverMsgId = messageBean.msgId;
                        messageBeanDao.update(updateMsgBean);
                        ConversationBean conversationBean = conversationBeans.get(0);
                        conversationBean.lastSendState = 2;
                        conversationBeanDao.update(conversationBean);
                        if (mView != null) {
                            mView.sendFail(context.getString(R.string.send_fail));
                        }
                    }
                }
            }
        });
    }

    /**
     * Records a server ack on the pool: the message gets status 1 and the server's s_time and
     * s_msgId, and the conversation gets lastSendState 1 and the same time. Nothing happens when
     * the conversation lookup does not return exactly one row.
     */
    private void sendSucess(ReciveMsgBean rBean, MessageBean messageBean, boolean isLast) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(messageBean.conId)).list();
                if (conversationBeans != null && conversationBeans.size() == 1) {
                    // If the passed bean already holds status 2, it is written back directly.
                    // Otherwise a fresh copy is loaded by its primary key id, which the earlier
                    // insert must have set.
                    if (messageBean.status == 2) {
                        messageBean.status = 1;
                        messageBean.sendTime = rBean.s_time + "";
                        messageBean.serverMsgId = rBean.s_msgId;
                        messageBeanDao.update(messageBean);
                        ConversationBean conversationBean = conversationBeans.get(0);
                        conversationBean.lastSendState = 1;
                        // The conversation time moves to the server send time; for example s_time
                        // 123 becomes the string "123".
                        conversationBean.time = messageBean.sendTime;
                        conversationBeanDao.update(conversationBean);
                    } else {
                        MessageBean messageBeanNew = messageBeanDao.load(messageBean.id);
                        messageBeanNew.status = 1;
                        messageBeanNew.sendTime = rBean.s_time + "";
                        messageBeanNew.serverMsgId = rBean.s_msgId;
                        messageBeanDao.update(messageBeanNew);
                        ConversationBean conversationBean = conversationBeans.get(0);
                        conversationBean.time = messageBeanNew.sendTime;
                        conversationBean.lastSendState = 1;
                        conversationBeanDao.update(conversationBean);
                    }
                    // Only the call flagged isLast gives a signal. With a view attached it calls
                    // sendSuccess; without one it sends a local broadcast carrying the conId and
                    // the client msgId.
                    if (isLast) {
                        if (mView != null) {
                            mView.sendSuccess();
                        } else {
                            Intent intent = new Intent("co.jaldalio.chatapp_broadcast_updata_message_status");
                            intent.putExtra("conId", messageBean.conId);
                            intent.putExtra("msgId", messageBean.msgId);
                            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Packs the message with BuildMsgHelper and emits it as a "send_msg" socket event. The first
     * ack argument is parsed as ReciveMsgBean, and its code picks the outcome. CODE_OK records
     * success with isLast true. Any other code, an empty ack or a null parse result marks the
     * message failed.
     */
    private void socketSend(BaseMsgBean msgBaseBean, MessageBean messageBean) {
        try {
            BaseMsgBean sendBean = BuildMsgHelper.INSTANCE.buildSendMsgPack(msgBaseBean);
            SocketManager.getInstance().sendMsg("send_msg", new Gson().toJson(sendBean), new Ack() {
                @Override
                public void call(Object... args) {
                    if (args != null && args.length != 0) {
                        Object arg = args[0];
                        ReciveMsgBean rBean = new Gson().fromJson(arg.toString(), ReciveMsgBean.class);
                        if (rBean != null) {
                            switch (rBean.code) {
                                case BaseModel.CODE_OK://发送成功
                                    sendSucess(rBean, messageBean, true);
                                    return;
                                // This uses break, not return. The notice is queued, and control
                                // then continues to the sendFaild call after the switch, so the
                                // view can receive two sendFail messages. The same happens for
                                // 506.
                                case 505:
                                    insertBlackListMessage(messageBean);
                                    break;
                                case 506:
                                    insertNotFriendMessage(messageBean);
                                    break;
                                default:
                                    sendFaild(messageBean);
                                    return;
                            }
                        }
                    }
                    //发送失败
                    sendFaild(messageBean);
                }
            });
        } catch (Exception e) {
            // Errors while building or emitting the packet mark the message failed. Errors thrown
            // later inside the ack callback are not covered by this try.
            sendFaild(messageBean);
        }
    }

    /**
     * 不是好友不能发消息
     */
    private void insertNotFriendMessage(MessageBean messageBean) {
        // Inserts a local notice message of type 211 into the same conversation, with its own
        // UUID, no senderId and a body holding the friendVerify system type and the not-friend
        // text, then reports that text to the view. The conversation row is not touched, and only
        // JSONException is caught.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                    MessageBean message = new MessageBean();
                    message.conId = messageBean.conId;
                    message.conType = messageBean.conType;
                    message.type = MsgType.MSG_TYPE_211_NOTICE;
                    message.sendTime = System.currentTimeMillis() + "";
                    message.msgId = UUID.randomUUID().toString();
                    message.serverMsgId = message.msgId;
                    message.receiverId = messageBean.receiverId;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("systemType", SystemType.getSystemType("friendVerify"));
                    jsonObject.put("content", context.getString(R.string.you_are_not_friend));
                    message.body = jsonObject.toString();
                    messageBeanDao.insert(message);
                    if (mView != null) {
                        mView.sendFail(context.getString(R.string.you_are_not_friend));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 黑名单中的人互相不能发消息
     */
    private void insertBlackListMessage(MessageBean messageBean) {
        // Works the same as insertNotFriendMessage, but with the friendInBlackList system type and
        // the blacklist tip text.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                    MessageBean message = new MessageBean();
                    message.conId = messageBean.conId;
                    message.conType = messageBean.conType;
                    message.type = MsgType.MSG_TYPE_211_NOTICE;
                    message.sendTime = System.currentTimeMillis() + "";
                    message.msgId = UUID.randomUUID().toString();
                    message.serverMsgId = message.msgId;
                    message.receiverId = messageBean.receiverId;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("systemType", SystemType.getSystemType("friendInBlackList"));
                    jsonObject.put("content", context.getString(R.string.black_list_chat_tips));
                    message.body = jsonObject.toString();
                    messageBeanDao.insert(message);
                    if (mView != null) {
                        mView.sendFail(context.getString(R.string.black_list_chat_tips));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送文本消息
     */
    public void sendTextMessage(String text, boolean isGroup, String receiverId) {
        // Text messages need no upload. The body is just {"content": text}, and the pool task
        // inserts and sends it in one step.
        ChatMessageBean chatBean = new ChatMessageBean();
        // TYPE_RIGHT_TEXT (1200) becomes stored type 200, so the conversation summary is the text content itself.
        chatBean.type = ChatMsgType.TYPE_RIGHT_TEXT;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("content", text);
        chatBean.body = jsonObject.toString();
        chatBean.sendTime = System.currentTimeMillis() + "";
        chatBean.senderId = SharedPrefsHelper.getValue("userId", "");
        chatBean.msgId = UUID.randomUUID().toString();
        chatBean.conType = isGroup ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BaseMsgBean baseMsgBean = new BaseMsgBean();
                baseMsgBean.body = chatBean.body;
                baseMsgBean.s_uid = SharedPrefsHelper.getValue("userId", "");
                baseMsgBean.r_uid = receiverId;
                baseMsgBean.con_id = receiverId;
                baseMsgBean.c_msgId = chatBean.msgId;
                baseMsgBean.m_type = MsgType.MSG_TYPE_200_TEXT;
                baseMsgBean.c_type = chatBean.conType;
                // If an exception is thrown before the row is inserted, nothing marks the message
                // failed, because sendFaild is never reached.
                try {
                    MessageBean messageBean = insertMessageTable(chatBean, baseMsgBean, receiverId);
                    socketSend(baseMsgBean, messageBean);
                } catch (Exception e) {
                    //不处理
                }
            }
        });
    }

    /**
     * Sends exactly one message, chosen by priority: a non-null fileBean wins over imageBean, and
     * othertext is sent only when both are null.
     */
    public void sendSingleMessage(MessageFileBean fileBean, MessageImageBean imageBean, String othertext, String conId, boolean isGroup) {
        if (fileBean != null) {
            //文件
            sendFileMessage(fileBean, isGroup, conId);
        } else if (imageBean != null) {
            //图片
            sendImageMessage(imageBean, isGroup, conId);
        } else {
            //文本消息
            sendTextMessage(othertext, isGroup, conId);
        }
    }

    public void sendImageMessage(MessageImageBean imageBean, boolean isGroup, String receiverId) {
        //将图片发送到AWS上
        ChatMessageBean chatBean = new ChatMessageBean();
        JsonObject jsonObject = new JsonObject();
        // TYPE_RIGHT_IMAGE (1201) becomes stored type 201, matching m_type 201. The URL stays empty until the upload
        // succeeds.
        chatBean.type = ChatMsgType.TYPE_RIGHT_IMAGE;
        jsonObject.addProperty("url", "");
        // localPath is read back from the stored body in the pool task and becomes the upload
        // source.
        jsonObject.addProperty("localPath", imageBean.localPath);
        jsonObject.addProperty("width", imageBean.width);
        jsonObject.addProperty("height", imageBean.height);
        chatBean.body = jsonObject.toString();
        chatBean.msgId = UUID.randomUUID().toString();
        chatBean.sendTime = System.currentTimeMillis() + "";
        chatBean.senderId = SharedPrefsHelper.getValue("userId", "");
        chatBean.conType = isGroup ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BaseMsgBean baseMsgBean = new BaseMsgBean();
                baseMsgBean.body = chatBean.body;
                baseMsgBean.s_uid = SharedPrefsHelper.getValue("userId", "");
                baseMsgBean.r_uid = receiverId;
                baseMsgBean.con_id = receiverId;
                baseMsgBean.c_msgId = chatBean.msgId;
                baseMsgBean.m_type = MsgType.MSG_TYPE_201_IMAGE;
                // c_type is derived from isGroup directly and gives the same value as
                // chatBean.conType.
                if (isGroup) {
                    baseMsgBean.c_type = MsgType.CHAT_TYPE_GROUP;//群聊
                } else {
                    baseMsgBean.c_type = MsgType.CHAT_TYPE_PERSONAL;//单聊
                }
                MessageBean messageBean = insertMessageTable(chatBean, baseMsgBean, receiverId);
                //上传图片
                MessageImageBean messageImageBean = new Gson().fromJson(messageBean.body, MessageImageBean.class);
                List<ImageUploadModel> list = new ArrayList<>();
                list.add(new ImageUploadModel(messageImageBean.localPath, messageBean.msgId));
                uploadImage(list, baseMsgBean, messageBean);
            }
        });
    }

    /**
     * Follows the same credential-then-upload flow as uploadFile, but for a list of images, with
     * an extra null check on the credential data and no progress reported to the view.
     */
    private void uploadImage(List<ImageUploadModel> list, BaseMsgBean baseMsgBean, MessageBean messageBean) {
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                sendFaild(messageBean);
            }

            @Override
            public void onNext(AWSAuthBean aliOssAuthBean) {
                // A null response, a non-OK code or missing data each mark the message failed
                // before any upload begins.
                if (aliOssAuthBean == null || aliOssAuthBean.code != BaseModel.CODE_OK) {
                    sendFaild(messageBean);
                    return;
                }
                if (aliOssAuthBean.data == null) {
                    sendFaild(messageBean);
                    return;
                }
                ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        AwsNetManager.getInstance(MyApplication.getInstance(), aliOssAuthBean.data).uploadFileList(list, new AwsNetManager.OnProgressListener() {
                            @Override
                            public void onSuccess(String url, String other) {
                                try {
                                    MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
                                    // Only url is patched; localPath, width and height stay. The
                                    // whole patched body, localPath included, becomes the socket
                                    // payload.
                                    JSONObject jsonObject = new JSONObject(messageBean.body);
                                    jsonObject.put("url", url);
                                    String jsonBody = jsonObject.toString();
                                    Log.e("upload", "成功后的 json = " + jsonBody);
                                    messageBean.body = jsonBody;
                                    messageBeanDao.update(messageBean);
                                    baseMsgBean.body = jsonBody;
                                    socketSend(baseMsgBean, messageBean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed() {
                                sendFaild(messageBean);
                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Sends every message in mList to every comma-separated id in ids, all on one pool task,
     * calling sendMessage synchronously for each pair. The ChatMessageBean objects are reused
     * across receivers: sendTime, msgId and conType are overwritten before each send. sendMessage
     * copies msgId into the packet and the stored row before the next overwrite, so each pair gets
     * its own id.
     */
    public void sendMessageList(Context context,String ids, boolean isGroup, List<ChatMessageBean> mList) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // An empty ids string splits into one empty id, while a trailing comma adds
                // nothing because String.split drops trailing empty strings.
                String[] idArray = ids.split(",");
                for (int i = 0; i < idArray.length; i++) {
                    String receiver = idArray[i];
                    String senderId = SharedPrefsHelper.getValue("userId", "");
                    for (int j = 0; j < mList.size(); j++) {
                        ChatMessageBean chatBean = mList.get(j);
                        chatBean.sendTime = System.currentTimeMillis() + "";
                        chatBean.msgId = UUID.randomUUID().toString();
                        chatBean.conType = isGroup ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
                        boolean isLast = false;
                        // isLast is true only for the last receiver's last message. For example
                        // ids "a,b" with two messages make four sends, with isLast only on the
                        // second message to b. It marks the last send issued, and sendSucess does
                        // not wait for the other acks.
                        if (i == idArray.length - 1&&j==mList.size()-1) {
                            isLast = true;
                        }
                        sendMessage(context,receiver, isGroup, chatBean, null, isLast);
                    }
                }
            }
        });
    }

    /**
     * Inserts and sends one ready-built ChatMessageBean to conId on the calling thread, replacing
     * the body with othertext when that is non-empty. Unlike socketSend, every non-OK ack code,
     * 505 and 506 included, simply marks the message failed.
     */
    public void sendMessage(Context context,String conId, boolean isGroup, ChatMessageBean chatBean, String othertext, boolean isLast) {
        String msgType = chatBean.type+"";
        int msgTypeInt;
        // m_type drops the leading digit of a longer type: 1205 becomes "205" and then 205, while
        // a three-digit type such as 200 is used as it is.
        if (msgType.length()==3) {
            msgTypeInt =  chatBean.type;
        }else {
            msgTypeInt = Integer.parseInt(msgType.substring(1,msgType.length()));
        }
        BaseMsgBean baseMsgBean = new BaseMsgBean();
        baseMsgBean.body = TextUtils.isEmpty(othertext) ? chatBean.body : othertext;
        baseMsgBean.s_uid = SharedPrefsHelper.getValue("userId", "");
        baseMsgBean.r_uid = conId;
        baseMsgBean.con_id = conId;
        baseMsgBean.c_msgId = chatBean.msgId;
        baseMsgBean.m_type = msgTypeInt;
        baseMsgBean.c_type = isGroup ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
        // This call is outside the try, so an exception from insertMessageTable propagates to the
        // caller and no failure is recorded.
        MessageBean messageBean = insertMessageTable(chatBean, baseMsgBean, conId);
        try {
            BaseMsgBean sendBean = BuildMsgHelper.INSTANCE.buildSendMsgPack(baseMsgBean);
            SocketManager.getInstance().sendMsg("send_msg", new Gson().toJson(sendBean), new Ack() {
                @Override
                public void call(Object... args) {
                    if (args != null && args.length != 0) {
                        Object arg = args[0];
                        ReciveMsgBean rBean = new Gson().fromJson(arg.toString(), ReciveMsgBean.class);
                        if (rBean != null) {
                            if (rBean.code == BaseModel.CODE_OK) {
                                //发送成功
                                sendSucess(rBean, messageBean, isLast);
                                return;
                            }
                        }
                    }
                    //发送失败
                    sendFaild(messageBean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sendFaild(messageBean);
        }
    }

    /**
     * 将第一条消息发送到每个选中的会话
     */
    public void sendMessageList(Context context,List<ConversationBean> selectedList,List<ChatMessageBean> mList) {
        // Only mList.get(0) is sent: that one bean is reused with a fresh msgId and sendTime for
        // each conversation and takes that conversation's chatType as conType. mList must hold at
        // least one item whenever selectedList is non-empty, or get(0) throws on the pool thread.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < selectedList.size(); i++) {

                    ConversationBean conversationBean = selectedList.get(i);
                    ChatMessageBean chatBean = mList.get(0);
                    chatBean.sendTime = System.currentTimeMillis() + "";
                    chatBean.msgId = UUID.randomUUID().toString();
                    // conType comes from the conversation row, so both the group prefix in
                    // insertMessageTable and the packet's c_type follow the stored chatType.
                    chatBean.conType = conversationBean.chatType;
                    Log.e("splash","消息 type = "+chatBean.type);
                    // isLast is true only for the last selected conversation, so one success
                    // signal covers the whole batch.
                    sendMessage(context,conversationBean,chatBean,i==selectedList.size()-1);
                }
            }
        });
    }

    /**
     * Works like the public sendMessage but is addressed by a ConversationBean: conId and chatType
     * come from the row, and the body is always chatBean.body.
     */
    private void sendMessage(Context context, ConversationBean conversationBean, ChatMessageBean chatBean, boolean isLast) {
        String msgType = chatBean.type+"";
        int msgTypeInt;
        if (msgType.length()==3) {
            msgTypeInt =  chatBean.type;
        }else {
            msgTypeInt = Integer.parseInt(msgType.substring(1,msgType.length()));
        }
        Log.e("splash","消息 type = "+msgTypeInt);
        BaseMsgBean baseMsgBean = new BaseMsgBean();
        baseMsgBean.body = chatBean.body;
        baseMsgBean.s_uid = SharedPrefsHelper.getValue("userId", "");
        baseMsgBean.r_uid = conversationBean.conId;
        baseMsgBean.con_id = conversationBean.conId;
        baseMsgBean.c_msgId = chatBean.msgId;
        baseMsgBean.m_type = msgTypeInt;
        baseMsgBean.c_type = conversationBean.chatType;
        // As in the public overload, insert errors are outside the try. They propagate into
        // sendMessageList's pool task and end the remaining sends.
        MessageBean messageBean = insertMessageTable(chatBean, baseMsgBean, conversationBean.conId);
        try {
            BaseMsgBean sendBean = BuildMsgHelper.INSTANCE.buildSendMsgPack(baseMsgBean);
            SocketManager.getInstance().sendMsg("send_msg", new Gson().toJson(sendBean), new Ack() {
                @Override
                public void call(Object... args) {
                    if (args != null && args.length != 0) {
                        Object arg = args[0];
                        ReciveMsgBean rBean = new Gson().fromJson(arg.toString(), ReciveMsgBean.class);
                        if (rBean != null) {
                            // Only CODE_OK counts as success. Any other code, an ack with no
                            // arguments or a null parse result falls through to sendFaild.
                            if (rBean.code == BaseModel.CODE_OK) {
                                //发送成功
                                sendSucess(rBean, messageBean, isLast);
                                return;
                            }
                        }
                    }
                    //发送失败
                    sendFaild(messageBean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sendFaild(messageBean);
        }
    }
}
