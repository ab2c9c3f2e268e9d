/*
 * Drives one-to-one video call signalling over the "CallService" socket channel and writes call
 * outcomes into the local greenDAO tables. The socket methods build a BaseCommand with a cmd name
 * and a payload, convert it to a JSONObject through Gson, and send it from the shared fixed thread
 * pool. Each then reads the Ack's "status" to decide which IVideoOneToOneView callback to fire.
 * createChannel and callHandle share state through MyApplication's mEngineConfig.uidMap, and each
 * replaces it with the uidMap from a successful ack. remoteRefuse and initCallerCancel add a
 * call-record MessageBean, then update or create the session's ConversationBean, but only when
 * exactly one friend row matches the session id.
 */
package co.jaldalio.chatapp.presenter;

import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseCommand;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IVideoOneToOneView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.CallHandle;
import co.jaldalio.chatapp.model.CallSystemModel;
import co.jaldalio.chatapp.model.ChannelName;
import co.jaldalio.chatapp.model.CreateSingleChannel;
import co.jaldalio.chatapp.model.JsonUtil;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.CallType;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.CallRecordText;
import co.jaldalio.chatapp.utils.LogUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import io.socket.client.Ack;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * mView is inherited from BasePresenter and is null-checked before each view callback; when it is
 * null, the result is dropped without notice.
 */
public class VideoOneToOnePresenter extends BasePresenter<IVideoOneToOneView> {


    /**
     * Looks up the friend on a pool thread, then sends CreateChannel for userId. A success ack
     * yields the channel name, the token, the local agoraUid and the remote uid, and all four go
     * to creatChannel. The busy, not-friend and blocked statuses map to their own view callbacks,
     * while CALL_NOT_LOGIN only logs.
     */
    public void createChannel(final String userId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                // Runs before the command is built, so showFriendInfo or showError reaches the
                // view first, and the CreateChannel request is still sent when the friend lookup
                // fails.
                queryFirendInfo(userId);
                BaseCommand<CreateSingleChannel> command = new BaseCommand<>();
                command.cmd = "CreateChannel";
                CreateSingleChannel channel;
                // The 11 matches the callType that the record-writing methods below store and
                // switch on for the video branch.
                channel = new CreateSingleChannel(userId, 11);
                command.data = channel;

                try {

                    // The command is serialized here for logging and again for sending; a
                    // conversion failure in either lands in the outer catch and shows the error.
                    LogUtil.logE("voice","json===="+new JSONObject(new Gson().toJson(command)).toString());
                    SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(command)), new Ack() {
                        @Override
                        public void call(Object... args) {

                            // JSONObject.getInt, getJSONObject and getString throw when a key is
                            // missing, so an ack without "status", "data", "token" or "uidMap"
                            // ends in the empty catch and the view hears nothing.
                            try {
                                if (args == null) {
                                    return;
                                }
                                if (args.length == 0) {
                                    return;
                                }
                                Object argsArr = args[0];
                                if (argsArr instanceof JSONObject) {

                                    // A status that no case lists falls out of the switch with no
                                    // callback and no log.
                                    int status = ((JSONObject) argsArr).getInt("status");
                                    switch (status) {
                                        case CallType.CALL_SUCESS:

                                            JSONObject object = ((JSONObject) argsArr).getJSONObject("data");
                                            String channelName = object.getString("channelName");
                                            String token = object.getString("token");
                                            int agoraUid = object.getInt("agoraUid");

                                            JSONObject uidObj = object.getJSONObject("uidMap");
                                            Map<String, Integer> uidMap = JsonUtil.getMap(uidObj); //拿到uid 和userId的map
                                            // Stays 0 when userId is not a key of uidMap. Example:
                                            // uidMap {"u1": 5, "u2": 7} with userId "u2" gives
                                            // remoteUid 7; since map keys are unique, at most one
                                            // key can match.
                                            int remoteUid=0;
                                            for (String key : uidMap.keySet()) {

                                                if(key.equals(userId)){
                                                    remoteUid=  uidMap.get(key);
                                                }
                                            }

                                            Log.e("videoChat", "发起成功");
                                            Log.e("videoChat", "channelName--" + channelName);
                                            // The raw JSONObject is stored, not the parsed map;
                                            // callHandle later replaces it with the uidMap from
                                            // its own ack.
                                            MyApplication.getInstance().mEngineConfig.uidMap = uidObj;

                                            if (mView != null) {
                                                mView.creatChannel(channelName, token, agoraUid,remoteUid);
                                            }

                                            break;
                                        case CallType.CALL_TALKING:
                                            if (mView != null) {
                                                mView.remoteIsCalling();
                                            }
                                            Log.e("videoChat", "发起失败，对方正忙");
                                            break;
                                        // Unlike the other failure statuses, this one has no view
                                        // callback, so the calling screen gets no notice.
                                        case CallType.CALL_NOT_LOGIN:
                                            Log.e("videoChat", "发起失败，对方未登录");
                                            break;
                                        case CallType.CALL_NOT_FRIEND:
                                            if (mView != null) {
                                                mView.callnotFriend();
                                            }
                                            Log.e("videoChat", "发起失败，不是你的好友");
                                            break;
                                        case CallType.CALL_IN_BLACK:
                                            if (mView != null) {
                                                mView.callinBlack();
                                            }
                                            Log.e("videoChat", "发起失败，对方把你拉黑");
                                            break;

                                    }

                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                } catch (Exception e) {
                    // Reached only when building or sending the command throws; failures inside
                    // the ack are absorbed by the inner catch instead.
                    if (mView != null) {
                        mView.showError();
                    }
                }

            }
        });

    }

    /**
     * Reads the friend row on whatever thread calls it, which here is always a pool thread. If the
     * DaoSession is not yet set up, it initialises greenDAO first. Exactly one matching row shows
     * that friend; zero rows or duplicate rows both report showError.
     */
    private void queryFirendInfo(String userId) {

        DaoSession mSession = MyApplication.getInstance().getDaoSession();
        if (mSession == null) {
            MyApplication.getInstance().iniGreenDao();
            mSession = MyApplication.getInstance().getDaoSession();
        }

        FriendsInfoDao friendsInfoDao = mSession.getFriendsInfoDao();

        List<FriendsInfo> friendsInfos = friendsInfoDao.queryBuilder()
                .where(FriendsInfoDao.Properties.UserId.eq(userId))
                .build()
                .list();

        if (friendsInfos != null && friendsInfos.size() == 1) {
            FriendsInfo friendsInfo = friendsInfos.get(0);
            if (mView != null) {
                mView.showFriendInfo(friendsInfo);
            }
        } else {

            if (mView != null) {
                mView.showError();
            }

        }


    }


    /**
     * Tells the server that the local user joined channelName with the given uid. The ack is
     * ignored and exceptions are swallowed, so the caller cannot tell whether the join was
     * accepted.
     */
    public void localJoinChannel(final String channelName, final int uid) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                BaseCommand<ChannelName> command = new BaseCommand<>();
                command.cmd = "JoinChannel";
                ChannelName channel = new ChannelName(channelName, uid);
                command.data = channel;
                try {
                    SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(command)), new Ack() {
                        @Override
                        public void call(Object... args) {
                        }
                    });

                } catch (Exception e) {
                }

            }
        });

    }

    /**
     * Sends a CallHandle command carrying the given action for the channel. Nothing reaches the
     * view: a success ack only refreshes mEngineConfig.uidMap, and the action is used just for
     * logging.
     */
    public void callHandle(final String channelName, final int action) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                BaseCommand<CallHandle> command = new BaseCommand<>();
                command.cmd = "CallHandle";
                CallHandle callHandle = new CallHandle(channelName, action);
                command.data = callHandle;
                try {
                    SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(command)), new Ack() {
                        @Override
                        public void call(Object... args) {

                            try {
                                if (args == null) {
                                    return;
                                }
                                if (args.length == 0) {
                                    return;
                                }
                                Object argsArr = args[0];
                                if (argsArr instanceof JSONObject) {
                                    int status = ((JSONObject) argsArr).getInt("status");
                                    if (status == CallType.CALL_SUCESS) {

                                        Log.e("videoChat", "Socket  Callhandle, action =" + action);

                                        JSONObject object = ((JSONObject) argsArr).getJSONObject("data");
                                        // The value is discarded, but a missing "agoraUid" makes
                                        // getInt throw, so the catch below skips the uidMap
                                        // update.
                                        object.getInt("agoraUid");
                                        JSONObject uidObj = object.getJSONObject("uidMap");
                                        MyApplication.getInstance().mEngineConfig.uidMap=null;
                                        MyApplication.getInstance().mEngineConfig.uidMap = uidObj;


                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                } catch (Exception e) {
                }

            }
        });

    }


    /**
     * 结束通话
     *
     * @param channelName
     */
    public void endCall(final String channelName) {

        // Builds an EndCall command with only the channel name and sends it through sendEndCall
        // with one retry allowed.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                BaseCommand<ChannelName> command = new BaseCommand<>();
                command.cmd = "EndCall";
                ChannelName channel = new ChannelName(channelName);
                command.data = channel;
                try {

                    // This logging serialization can throw before sendEndCall runs; in that case
                    // the stack trace is printed and no EndCall is sent.
                    LogUtil.logE("voice","jsonObject==="+new JSONObject(new Gson().toJson(command)).toString());
                    sendEndCall(command, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends EndCall and, when allowRetry is true and the ack status is CALL_TALKING, sends the
     * same command once more with allowRetry false. Because the second ack returns at the first
     * check, at most two EndCall messages go out per endCall. A throw from the first send
     * propagates to endCall's catch; a throw from the resend is printed inside the ack.
     */
    private void sendEndCall(final BaseCommand<ChannelName> basCMD, final boolean allowRetry) throws Exception {
        SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(basCMD)), new Ack() {
            @Override
            public void call(Object... args) {

                if (!allowRetry) {
                    return;
                }
                if (args == null || args.length == 0) {
                    return;
                }

                Object argsArr = args[0];
                if (!(argsArr instanceof JSONObject)) {
                    return;
                }

                JSONObject ack = (JSONObject) argsArr;
                // optInt falls back to 0 when "status" is missing or not a number, instead of
                // throwing as getInt would.
                int ok = ack.optInt("status", 0);
                // Session-replaced and answered-elsewhere end handling here without a resend; any
                // status other than CALL_TALKING is likewise dropped.
                if (ok == CallType.CALL_SESSION_REPLACED) {
                    return;
                }
                if (ok == CallType.CALL_ANSWERED_ELSEWHERE) {
                    return;
                }
                if (ok == CallType.CALL_TALKING) {
                    //重发一次
                    try {
                        sendEndCall(basCMD, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });
    }

    /**
     * Sends a CallHandle with CALL_CALLED_ANSWER as the callee. A success ack passes the token to
     * onIncomingAnswered, and CALL_ANSWERED_ELSEWHERE goes to onAnsweredElsewhere. Every other
     * outcome, including a malformed ack or a send failure, goes to onAnswerFailed. Unlike
     * callHandle, it leaves mEngineConfig.uidMap untouched.
     */
    public void answerIncoming(final String channelName) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                BaseCommand<CallHandle> command = new BaseCommand<>();
                command.cmd = "CallHandle";
                CallHandle callHandle = new CallHandle(channelName, CallType.CALL_CALLED_ANSWER);
                command.data = callHandle;
                try {
                    SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(command)), new Ack() {
                        @Override
                        public void call(Object... args) {

                            // With no view attached the ack is dropped, so no failure is reported
                            // either.
                            if (mView == null) {
                                return;
                            }

                            if (args == null || args.length == 0 || !(args[0] instanceof JSONObject)) {
                                mView.onAnswerFailed();
                                return;
                            }

                            JSONObject ack = (JSONObject) args[0];
                            int status = ack.optInt("status", 0);
                            if (status == CallType.CALL_SUCESS) {
                                JSONObject obj = ack.optJSONObject("data");
                                // A missing "data" object gives an empty token, and optString also
                                // returns an empty string when "token" is absent, so neither case
                                // throws.
                                String token = obj == null ? "" : obj.optString("token");
                                mView.onIncomingAnswered(token);
                                return;
                            }

                            if (status == CallType.CALL_ANSWERED_ELSEWHERE) {
                                mView.onAnsweredElsewhere();
                                return;
                            }

                            mView.onAnswerFailed();
                        }
                    });

                } catch (Exception e) {
                    if (mView != null) {
                        mView.onAnswerFailed();
                    }

                }

            }
        });

    }


    /**
     * 来电时查看本地数据库 是否有好友信息
     *
     * @param targetId
     */
    public void getFriendInfo(final String targetId) {

        // Moves the friend lookup onto the pool so the caller's thread does no database work;
        // results arrive through showFriendInfo or showError.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {

            @Override
            public void run() {

                queryFirendInfo(targetId);

            }
        });

    }

    /**
     * 被叫方拒绝通话
     */
    public void remoteRefuse(String channelName, String sessionId, String callerId, boolean receiveSocketMsg) {

        // Runs synchronously on the calling thread and writes the refused call into the local
        // tables. The record is added only when exactly one FriendsInfo matches sessionId. The
        // conversation is updated when exactly one ConversationBean matches; otherwise a new one
        // is inserted. Any exception is printed, and steps already done stay written, for example
        // a stored message without its conversation update.
        CallSystemModel model = new CallSystemModel();
        model.sessionId = sessionId;
        model.callerId = callerId;
        model.channelName = channelName;
        model.callType = 11;
        try {
            String userId = SharedPrefsHelper.getValue("userId", "");
            ConversationBeanDao mConBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
            MessageBeanDao mMsgBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();

            FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
            // Both queries run before the friend check, so the conversation list is read even when
            // nothing will be written.
            List<FriendsInfo> friendsInfos = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(model.sessionId)).list();
            List<ConversationBean> conversationBeans = mConBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(model.sessionId)).list();


            // Zero or duplicate friend rows skip the whole record, so no message is stored and no
            // conversation changes.
            if (friendsInfos != null && friendsInfos.size() == 1) {

                //插入数据库
                MessageBean messageBean = new MessageBean();
                messageBean.conId = model.sessionId;
                messageBean.conType = MsgType.CHAT_TYPE_PERSONAL;
                messageBean.type = MsgType.CHAT_TYPE_CALL;
                // Milliseconds stored as a string; the same value becomes the conversation time
                // below.
                messageBean.sendTime = "" + System.currentTimeMillis();
                messageBean.msgId = UUID.randomUUID().toString();
                // With no server round trip, the local UUID doubles as the server message id.
                messageBean.serverMsgId = messageBean.msgId;
                // The caller is recorded as sender on both sides, which drives the text choice and
                // the unread rule below.
                messageBean.senderId = model.callerId;

                MessageTextBean textBean = new MessageTextBean();
                // Example: with stored userId "u1" and callerId "u1", the local user placed the
                // call and sees the refusal text. With callerId "u2", the callee sees the
                // cancelled string read through topActivity's resources.
                if (userId.equals(callerId)) {
                    textBean.content = CallRecordText.cancelledWithReason(R.string.remote_call_refuse);
                } else {
                    textBean.content = MyApplication.getInstance().topActivity.getResources().getString(R.string.cancelled);
                }
                // The body is the JSON of MessageTextBean, so readers must parse content and
                // callType back out of it.
                textBean.callType = model.callType;
                Gson gson = new Gson();
                String textStr = gson.toJson(textBean);
                messageBean.body = textStr;
                mMsgBeanDao.insert(messageBean);
                MessageManager.notifyNewMessage(messageBean);


                // Only a single match is updated. With no match, or with two or more rows for the
                // same conId, the else branch inserts a fresh conversation.
                if (conversationBeans != null && conversationBeans.size() == 1) {
                    //更新对应的会话

                    ConversationBean conversationBean = conversationBeans.get(0);
                    conversationBean.time = "" + messageBean.sendTime;
                    // The unread count grows only when the record did not come from a socket
                    // message and the caller is someone else. Example: receiveSocketMsg false,
                    // callerId "u2", userId "u1" adds one; receiveSocketMsg true adds nothing.
                    if (!receiveSocketMsg) {

                        if (!messageBean.senderId.equals(userId)) {
                            conversationBean.unreadCount++;
                        }
                    }

                    conversationBean.totalCount += 1;
                    conversationBean.lastMsgId = messageBean.msgId;
                    conversationBean.lastMsgType = messageBean.type;
                    // callType is fixed at 11 in this method, so the video_calling text is used;
                    // the switch has no default, so any other value would leave lastMsgContent as
                    // it was.
                    switch (model.callType) {
                        case 10://语音
                            conversationBean.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.voice_calling);
                            break;
                        case 11://视频
                            conversationBean.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.video_calling);
                            break;
                    }


                    conversationBean.lastMsgFlag = 0;
                    conversationBean.lastSendState = 3;
                    //更新会话表
                    mConBeanDao.update(conversationBean);
                    //更新UI

                    MessageManager.refreshListItemData(conversationBean);

                }
                //插入会话 & 更新会话
                else {
                    //新建会话
                    ConversationBean conversationBean = new ConversationBean();
                    // A new conversation starts as a personal chat with totalCount 1, isTip true
                    // and isTop false. It gets the same flag and send-state values as the update
                    // branch.
                    conversationBean.conId = model.sessionId;
                    conversationBean.chatType = MsgType.CHAT_TYPE_PERSONAL;
                    conversationBean.time = messageBean.sendTime;

                    if (!receiveSocketMsg) {

                        if (!messageBean.senderId.equals(userId)) {
                            conversationBean.unreadCount += 1;
                        }
                    }

                    conversationBean.totalCount = 1;
                    conversationBean.lastMsgId = messageBean.msgId;
                    conversationBean.lastMsgType = messageBean.type;

                    switch (model.callType) {
                        case 10://语音
                            conversationBean.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.voice_calling);

                            break;
                        case 11://视频
                            conversationBean.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.video_calling);
                            break;
                    }
                    conversationBean.isTip = true;
                    conversationBean.isTop = false;
                    conversationBean.lastMsgFlag = 0;
                    conversationBean.lastSendState = 3;
                    conversationBean.conMode = 0;
                    mConBeanDao.insert(conversationBean);
                    //更新UI
                    MessageManager.insertListItemData(conversationBean);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void inserCutBySystem(String channelName, String sessionId, String callerId) {


    }

    public void inserNetError(String channelName, String sessionId, String callerId) {

    }


    /**
     * 主叫方拒绝插入数据库
     *
     * @param channelName
     * @param sessionId
     * @param receiverId
     * @param refusedReason
     * @param callerId
     */
    public void insertEndCall(String channelName, String sessionId, String receiverId, String refusedReason, String callerId) {

        // Fills a video CallSystemModel and leaves the database work to
        // MessageManager.calledRefused with the refusal reason; exceptions are printed, not
        // rethrown.
        CallSystemModel model = new CallSystemModel();
        model.callerId = callerId;
        model.channelName = channelName;
        model.sessionId = sessionId;
        model.callType = 11;

        try {
            MessageManager.calledRefused(model, refusedReason);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 主叫方取消
     */
    public void callerCancel(String sessionId, String channelName, String receiverId, String callerId) {
        // Builds the video CallSystemModel and writes the cancel record synchronously on the
        // calling thread.
        CallSystemModel model = new CallSystemModel();
        model.sessionId = sessionId;
        model.callerId = callerId;
        model.channelName = channelName;
        model.callType = 11;

        initCallerCancel(model);
    }

    /**
     * Follows the same friend check and update-or-insert conversation steps as remoteRefuse, with
     * two differences. The caller sees the plain cancelled string while the other side gets
     * CallRecordText.cancelled(). unreadCount is never changed, so new conversations keep
     * ConversationBean's initial value.
     */
    private void initCallerCancel(CallSystemModel model) {

        try {
            String userId = SharedPrefsHelper.getValue("userId", "");
            ConversationBeanDao mConBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
            MessageBeanDao mMsgBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();

            FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
            List<FriendsInfo> friendsInfos = friendsInfoDao.queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(model.sessionId)).list();
            List<ConversationBean> conversationBeans = mConBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(model.sessionId)).list();


            if (friendsInfos != null && friendsInfos.size() == 1) {

                //插入数据库
                MessageBean messageBean = new MessageBean();
                messageBean.conId = model.sessionId;
                messageBean.conType = MsgType.CHAT_TYPE_PERSONAL;
                messageBean.type = MsgType.CHAT_TYPE_CALL;
                messageBean.sendTime = "" + System.currentTimeMillis();
                messageBean.msgId = UUID.randomUUID().toString();
                messageBean.serverMsgId = messageBean.msgId;
                messageBean.senderId = model.callerId;

                MessageTextBean textBean = new MessageTextBean();
                if (userId.equals(model.callerId)) {//如果自己是主叫方的话，我这里显示的是取消
                    textBean.content = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.cancelled);
                } else {
                    // Only the callee side gets the text built by CallRecordText; the caller
                    // branch above reads the string resource directly.
                    textBean.content = CallRecordText.cancelled();
                }
                textBean.callType = model.callType;
                Gson gson = new Gson();
                String textStr = gson.toJson(textBean);
                messageBean.body = textStr;
                mMsgBeanDao.insert(messageBean);
                MessageManager.notifyNewMessage(messageBean);


                if (conversationBeans != null && conversationBeans.size() == 1) {
                    //更新对应的会话

                    ConversationBean conversationBean = conversationBeans.get(0);
                    conversationBean.time = "" + messageBean.sendTime;
                    // No unread increment here, unlike remoteRefuse; only the time, total count
                    // and last-message fields move.
                    conversationBean.totalCount += 1;
                    conversationBean.lastMsgId = messageBean.msgId;
                    conversationBean.lastMsgType = messageBean.type;
                    switch (model.callType) {
                        case 10://语音
                            conversationBean.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.voice_calling);

                            break;
                        case 11://视频
                            conversationBean.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.video_calling);

                            break;

                    }
                    conversationBean.lastMsgFlag = 0;
                    conversationBean.lastSendState = 3;
                    //更新会话表
                    mConBeanDao.update(conversationBean);
                    //更新UI
                    MessageManager.refreshListItemData(conversationBean);

                }
                //插入会话 & 更新会话
                else {
                    //新建会话
                    ConversationBean conversationBean = new ConversationBean();
                    conversationBean.conId = model.sessionId;
                    conversationBean.chatType = MsgType.CHAT_TYPE_PERSONAL;
                    conversationBean.time = messageBean.sendTime;
                    conversationBean.totalCount = 1;
                    conversationBean.lastMsgId = messageBean.msgId;
                    conversationBean.lastMsgType = messageBean.type;

                    switch (model.callType) {
                        case 10://语音
                            conversationBean.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.voice_calling);

                            break;
                        case 11://视频
                            conversationBean.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.video_calling);

                            break;

                    }
                    conversationBean.isTip = true;
                    conversationBean.isTop = false;
                    conversationBean.lastMsgFlag = 0;
                    conversationBean.lastSendState = 3;
                    conversationBean.conMode = 0;
                    mConBeanDao.insert(conversationBean);
                    //更新UI
                    MessageManager.insertListItemData(conversationBean);
                }

            }
        } catch (Exception e) {
            // Failures such as a null DaoSession or top activity are printed, and rows already
            // inserted stay in place.
            e.printStackTrace();
        }
    }


    public void insertRemoteIsCalling(String channelName, String sessionId, String callerId) {


    }








}
