/*
 * Drives the signalling side of one-to-one voice calls for an IVoiceChatView and writes
 * call-outcome records into the local greenDao chat database. Each socket method builds a
 * BaseCommand, turns it into a JSONObject through Gson and sends it on the "CallService" event
 * from the shared fixed thread pool. Ack replies are switched on their "status" code and become
 * view callbacks, or they replace the uidMap held in MyApplication's engine config. Friend details
 * come from the local FriendsInfo table when exactly one row matches, and from APIService
 * otherwise. The cancel, timeout and refusal records insert a call message, then update or create
 * the matching conversation and notify MessageManager, each tagged with call type 10.
 */
package co.jaldalio.chatapp.presenter;

import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseCommand;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IVoiceChatView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.CallHandle;
import co.jaldalio.chatapp.model.CallSystemModel;
import co.jaldalio.chatapp.model.ChannelName;
import co.jaldalio.chatapp.model.CreateSingleChannel;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.CallType;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.CallRecordText;
import co.jaldalio.chatapp.utils.LogUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import io.socket.client.Ack;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import rx.Observer;

/**
 * Presenter whose view callbacks run on pool threads or inside socket Ack and Rx callbacks, never
 * through a switch to another thread in this class, so mView is null-checked just before each use.
 */
public class VoiceChatPresenter extends BasePresenter<IVoiceChatView> {
    /**
     * Starts an outgoing call to channelId. On one pool thread it first loads the friend's details
     * for display and then asks the server to create the channel. The resulting channel name,
     * token and agoraUid reach the view only through creatChannel.
     */
    public void createChannel(String channelId) {

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs synchronously before the CreateChannel send, so a local friend lookup is
                // finished first. A network lookup only starts here and may answer after the
                // channel reply.
                queryFirendInfo(channelId);

                BaseCommand<CreateSingleChannel> base = new BaseCommand<>();
                base.cmd = "CreateChannel";
                base.data = new CreateSingleChannel(channelId, 10);
                try {
                    LogUtil.logE("voice","json====" + new JSONObject(new Gson().toJson(base)).toString());
                    // The reply arrives asynchronously in the Ack, so this run() returns as soon
                    // as the message is handed to SocketManager.
                    SocketManager.getInstance().sendMsg("CallService",new JSONObject(new Gson().toJson(base)), new Ack() {
                        @Override
                        public void call(Object... args) {
                            try {
                                // An empty acknowledgement, or one whose first argument is not a
                                // JSONObject, is dropped with no view callback.
                                if (args == null || args.length == 0)
                                    return;
                                Object reptObj = args[0];
                                if (reptObj instanceof JSONObject) {
                                    JSONObject rept = (JSONObject) reptObj;
                                    // getInt throws when "status" is missing, and the catch below
                                    // then swallows it, so such a reply also produces no callback.
                                    switch (rept.getInt("status")) {
                                        case CallType.CALL_SUCESS:

                                            // The success reply must carry data.channelName,
                                            // data.token, data.agoraUid and data.uidMap. If any of
                                            // them is missing, a getter throws before creatChannel
                                            // and the view hears nothing.
                                            JSONObject data = rept.getJSONObject("data");
                                            String channelName = data.getString("channelName");
                                            String token = data.getString("token");

                                            int agoraUid = data.getInt("agoraUid");
                                            JSONObject uidMap = data.getJSONObject("uidMap");
                                            // The uidMap is stored globally before the view is
                                            // told, so code reacting to creatChannel already sees
                                            // the new map.
                                            MyApplication.getInstance().mEngineConfig.uidMap = uidMap;

                                            if (mView != null) {
                                                mView.creatChannel(channelName,token,agoraUid);
                                            }
                                            Log.e("voiceChat", "createChannel:" + channelName);
                                            break;
                                        // A not-logged-in reply is neither reported to the view
                                        // nor logged.
                                        case CallType.CALL_NOT_LOGIN:

                                            break;
                                        case CallType.CALL_NOT_FRIEND:
                                            if (mView != null) {
                                                mView.callnotFriend();
                                            }
                                            Log.e("voiceChat", "createChannel:对方不是你的好友");
                                            break;
                                        case CallType.CALL_IN_BLACK:
                                            if (mView != null) {
                                                mView.callinBlack();
                                            }
                                            Log.e("voiceChat", "createChannel:对方把你拉黑");
                                            break;
                                        case CallType.CALL_TALKING:
                                            if (mView != null) {
                                                mView.remoteIsCalling();
                                            }
                                            Log.e("voiceChat", "createChannel:对方正忙");
                                            break;
                                        // Statuses not named above are only logged.
                                        default:
                                            Log.e("voiceChat", "createChannel:其他问题");
                                            break;

                                    }


                                }

                            } catch (Exception e) {

                            }
                        }

                    });

                } catch (Exception e) {
                    // Reached when building the JSON or handing it to SocketManager throws. That
                    // is the only path in createChannel that calls showError.
                    Log.e("voiceChat", "createChannel: request could not be sent", e);
                    if (mView != null) {
                        mView.showError();
                    }
                }

            }
        });
    }

    //查询好有信息
    private void queryFirendInfo(String id) {

        DaoSession mSession =  MyApplication.getInstance().getDaoSession();
        // When the greenDao session has not been created yet, it is initialised here and fetched
        // again before the query.
        if (mSession == null) {
            MyApplication.getInstance().iniGreenDao();
            mSession = MyApplication.getInstance().getDaoSession();
        }
        // Looks up friends whose UserId equals the given id. Here that id is the channelId passed
        // to createChannel or getFriendInfo.
        List<FriendsInfo> friendsInfos = mSession.getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(id)).build().list();

        // Only a single match counts as a local hit. Zero rows, or duplicates such as two rows for
        // the same id, both fall through to the network lookup.
        if (friendsInfos != null && friendsInfos.size() == 1) {

            FriendsInfo friendBean = friendsInfos.get(0);

            if (mView != null) {
                mView.showFriendInfo(friendBean);
            }

        } else {
            // The network request is asynchronous; showError is called only if the request fails.
            netFriendInfo(id);
        }
    }

    /**
     * Fetches the friend through APIService.getFriendInfo with an Rx Observer. Every outcome is
     * reported through the view, and nothing is written back to the local table here.
     */
    private void netFriendInfo(String id) {


        // Completion is ignored; a failed request gives the view a showError call.
        APIService.getFriendInfo(new Observer<FriendInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any request failure ends in showError when a view is attached.
                if (mView != null) {
                    mView.showError();
                }
            }

            @Override
            public void onNext(FriendInfo friendInfo) {

                // A reply arriving after the view has been detached is dropped.
                if (friendInfo != null && mView != null) {


                    // Only icon, specialNickName and nickName are copied into a fresh FriendsInfo.
                    // Every other field keeps the value a new bean starts with.
                    FriendsInfo friendsInfo = new FriendsInfo();
                    friendsInfo.icon = friendInfo.getData().getIcon();
                    friendsInfo.specialNickName = friendInfo.getData().getSpecialNickName();
                    friendsInfo.nickName = friendInfo.getData().getNickName();

                    mView.showFriendInfo(friendsInfo);
                }

            }
        }, id);

    }


    /**
     * Tells the server this side has joined channelName with the given agoraUid. Nothing is
     * reported back: the Ack body is empty and send failures are swallowed.
     */
    public void localJoinChannel(final String channelName, final int agoraUid) {

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BaseCommand<ChannelName> base = new BaseCommand<>();
                base.cmd = "JoinChannel";
                base.data = new ChannelName(channelName, agoraUid);
                try {
                    SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(base)), new Ack() {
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
     * Sends a CallHandle command carrying an action code for channelName. The reply's only effect
     * is replacing the shared uidMap on success, and the view is never notified.
     */
    public void callHandle(final String channelName, final int action) {


        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BaseCommand<CallHandle> base = new BaseCommand<>();
                base.cmd = "CallHandle";
                base.data = new CallHandle(channelName, action);
                try {
                    SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(base)), new Ack() {
                        @Override
                        public void call(Object... args) {
                            try {
                                if (args == null || args.length == 0)
                                    return;
                                Object reptObj = args[0];
                                if (reptObj instanceof JSONObject) {
                                    JSONObject rept = (JSONObject) reptObj;
                                    // Statuses other than success and CALL_TALKING are ignored, as
                                    // is a reply with a missing "status" or other parse failure,
                                    // because the catch below is empty.
                                    switch (rept.getInt("status")) {
                                        case CallType.CALL_SUCESS:
                                            Log.e("voiceChat", "socket 响应成功");
                                            Log.e("voiceChat", "channelName:" + channelName);
                                            Log.e("voiceChat", "action:" + action);

                                            JSONObject data = rept.getJSONObject("data");
                                            // getInt throws if agoraUid is absent, which skips the
                                            // uidMap update, even though the value itself is not
                                            // used afterwards.
                                            int agoraUid = data.getInt("agoraUid");
                                            JSONObject uidMap = data.getJSONObject("uidMap");
                                            MyApplication.getInstance().mEngineConfig.uidMap = null;
                                            // The success reply's uidMap replaces whatever
                                            // createChannel or an earlier CallHandle stored.
                                            MyApplication.getInstance().mEngineConfig.uidMap = uidMap;
                                            break;
                                        // A CALL_TALKING reply is logged just like success but
                                        // leaves the uidMap untouched.
                                        case CallType.CALL_TALKING:
                                            Log.e("voiceChat", "socket 响应成功");
                                            Log.e("voiceChat", "channelName:" + channelName);
                                            Log.e("voiceChat", "action:" + action);
                                            break;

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
     * Asks the server to end the call on channelName from a pool thread. Errors are only printed,
     * so callers get no signal either way.
     */
    public void endCall(final String channelName) {

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BaseCommand<ChannelName> base = new BaseCommand<>();
                base.cmd = "EndCall";
                base.data = new ChannelName(channelName);
                try {
                    JSONObject sendMsg = new JSONObject(new Gson().toJson(base));

                    // allowRetry true permits exactly one automatic resend, driven by the reply
                    // status inside sendEndCall.
                    sendEndCall(base, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Sends an EndCall command and, while allowRetry is true, inspects the reply for a single
     * resend. The second send passes false, so at most two EndCall messages go out for one
     * endCall. The throws clause covers the JSON build and the send.
     */
    private void sendEndCall(final BaseCommand<ChannelName> basCMD, final boolean allowRetry) throws Exception {
        SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(basCMD)), new Ack() {
            @Override
            public void call(Object... args) {
                // Replies to the resent command, and empty or non-JSON replies, are ignored.
                if (allowRetry && args != null && args.length != 0) {
                    Object reptObj = args[0];
                    if (reptObj instanceof JSONObject) {
                        JSONObject rept = (JSONObject) reptObj;
                        // optInt turns a missing or non-numeric status into 0, so such a reply
                        // never matches the codes below.
                        int status = rept.optInt("status", 0);
                        // retry once when the server answers with status 50
                        if (status != CallType.CALL_SESSION_REPLACED && status != CallType.CALL_ANSWERED_ELSEWHERE) {
                            // Trace: the first reply has status CALL_TALKING and matches neither
                            // excluded code, so sendEndCall runs again with false. Its reply is
                            // then ignored whatever its status. Any other status ends the exchange
                            // after one send.
                            if (status == CallType.CALL_TALKING) {
                                try {
                                    // Called from the Ack thread rather than the pool, and a throw
                                    // here is only printed.
                                    sendEndCall(basCMD, false);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Accepts an incoming call by sending CallHandle with CALL_CALLED_ANSWER. Each path that
     * reaches the view ends in exactly one of onIncomingAnswered, onAnsweredElsewhere or
     * onAnswerFailed.
     */
    public void answerIncoming(final String channelName) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BaseCommand<CallHandle> base = new BaseCommand<>();
                base.cmd = "CallHandle";
                base.data = new CallHandle(channelName, CallType.CALL_CALLED_ANSWER);
                try {
                    SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(base)), new Ack() {
                        @Override
                        public void call(Object... args) {
                            // With no view attached the reply is discarded, including its token.
                            if (mView == null) {
                                return;
                            }
                            // A missing or non-JSON acknowledgement is treated as a failed answer
                            // rather than silently dropped.
                            if (args == null || args.length == 0) {
                                mView.onAnswerFailed();
                                return;
                            }
                            Object reptObj = args[0];
                            if (!(reptObj instanceof JSONObject)) {
                                mView.onAnswerFailed();
                                return;
                            }
                            JSONObject rept = (JSONObject) reptObj;
                            // A missing status reads as 0 and, unless a call constant is 0, lands
                            // in onAnswerFailed.
                            int status = rept.optInt("status", 0);
                            if (status == CallType.CALL_SUCESS) {
                                JSONObject data = rept.optJSONObject("data");
                                // The token is "" both when "data" is absent and when it has no
                                // "token" key, because optString returns "" for a missing key.
                                // Success is therefore reported even without a usable token.
                                String token = data == null ? "" : data.optString("token");
                                mView.onIncomingAnswered(token);
                            } else if (status == CallType.CALL_ANSWERED_ELSEWHERE) {
                                mView.onAnsweredElsewhere();
                            } else {
                                mView.onAnswerFailed();
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure to build or send the command is reported as a failed answer too,
                    // if a view is attached.
                    if (mView != null) {
                        mView.onAnswerFailed();
                    }
                }
            }
        });
    }

    /**
     * Runs the local-then-network friend lookup on a pool thread so the greenDao query stays off
     * the caller's thread. The result arrives only through showFriendInfo or showError.
     */
    public void getFriendInfo(final String channelId) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                queryFirendInfo(channelId);
            }
        });

    }

    /**
     * Records a call the caller cancelled. The fields go into a CallSystemModel tagged with call
     * type 10, and the database work happens on a pool thread.
     */
    public void callerCancel(String sessionId, String channelName, String callerId) {

        CallSystemModel callSystemModel =new CallSystemModel();
        callSystemModel.sessionId=sessionId;
        callSystemModel.callerId=callerId;
        callSystemModel.channelName=channelName;
        callSystemModel.callType=10;

        initCallerCancel(callSystemModel);

    }

    /**
     * Writes the cancel record, then calls localCancel on the view. localCancel runs whether or
     * not anything was written, unless a database or resource call throws first, which ends the
     * pool task before the view is told.
     */
    private void initCallerCancel(CallSystemModel callSystemModel) {

        // The logged-in user id is read on the calling thread before the task is queued. It
        // decides which cancel text the record gets.
        String userId = SharedPrefsHelper.getValue("userId", "");

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {


                ConversationBeanDao mConversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
                MessageBeanDao mDaoSession = MyApplication.getInstance().getDaoSession().getMessageBeanDao();

                // Both lookups key on sessionId: a friend whose UserId matches, and a conversation
                // whose ConId matches.
                List<FriendsInfo> list = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(callSystemModel.sessionId)).list();
                List<ConversationBean> ConversationRemote = mConversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(callSystemModel.sessionId)).list();
                // Nothing is stored unless exactly one friend row matches, so a session id that is
                // not a single known friend leaves the database unchanged.
                if (list != null && list.size() == 1) {
                    /*存入数据库*/

                    MessageBean mMessageBean = new MessageBean();
                    mMessageBean.conId = callSystemModel.sessionId;
                    mMessageBean.conType = MsgType.CHAT_TYPE_PERSONAL;
                    mMessageBean.type = MsgType.CHAT_TYPE_CALL;
                    mMessageBean.sendTime = System.currentTimeMillis() + "";
                    // msgId is a fresh random UUID, reused as serverMsgId because this record
                    // never comes from the server.
                    mMessageBean.msgId = UUID.randomUUID().toString();
                    mMessageBean.serverMsgId = mMessageBean.msgId;

                    mMessageBean.senderId = callSystemModel.callerId;
                    MessageTextBean mTextBean = new MessageTextBean();
                    // When the current user placed the call, the text comes from the top
                    // activity's cancelled string. Otherwise CallRecordText.cancelled() supplies
                    // it. This relies on topActivity being set.
                    if(userId.equals(callSystemModel.callerId)){
                        mTextBean.content = MyApplication.getInstance().topActivity.getResources().getString(R.string.cancelled);
                    }else{
                        mTextBean.content= CallRecordText.cancelled();
                    }


                    mTextBean.callType=callSystemModel.callType;
                    // The body is the Gson JSON of the text bean, carrying both the text and the
                    // call type.
                    mMessageBean.body = new Gson().toJson(mTextBean);
                    /*存自己*/
                    mDaoSession.insert(mMessageBean);
                    MessageManager.notifyNewMessage(mMessageBean);
                    // Exactly one existing conversation is updated in place. Zero rows, or
                    // duplicate rows for the same id, lead to inserting another conversation
                    // instead.
                    if (ConversationRemote != null && ConversationRemote.size() == 1) {
                        /*更新自己*/
                        ConversationBean mConversationBean = ConversationRemote.get(0);
                        mConversationBean.time = mMessageBean.sendTime + "";
                        // Here only totalCount grows. Unlike the timeout and refusal records, the
                        // unread count is left as it was.
                        mConversationBean.totalCount = mConversationBean.totalCount + 1;
                        mConversationBean.lastMsgId = mMessageBean.msgId;
                        mConversationBean.lastMsgType = mMessageBean.type;
                        // Call type 10 picks the voice_calling summary and 11 the video_calling
                        // one. This path always uses 10, so the voice text is the one stored.
                        switch (callSystemModel.callType) {
                            case 10:
                                mConversationBean.lastMsgContent=MyApplication.getInstance().topActivity.getResources().getString(R.string.voice_calling);
                                break;
                            case 11:
                                mConversationBean.lastMsgContent=MyApplication.getInstance().topActivity.getResources().getString(R.string.video_calling);
                                break;
                        }



                        mConversationBean.lastMsgFlag = 0;
                        mConversationBean.lastSendState = 3;

                        mConversationBeanDao.update(mConversationBean);
                        MessageManager.refreshListItemData(mConversationBean);
                    } else {
                        /*新建自己*/
                        ConversationBean mConversationBean = new ConversationBean();
                        // A new conversation starts with totalCount 1 and points at the message
                        // just inserted, so the list shows it immediately through
                        // insertListItemData.
                        mConversationBean.conId = callSystemModel.sessionId;
                        mConversationBean.chatType = MsgType.CHAT_TYPE_PERSONAL;
                        mConversationBean.time = mMessageBean.sendTime + "";
                        mConversationBean.totalCount = 1;
                        mConversationBean.lastMsgId = mMessageBean.msgId;
                        mConversationBean.lastMsgType = mMessageBean.type;
                        switch (callSystemModel.callType) {
                            case 10:
                                mConversationBean.lastMsgContent=MyApplication.getInstance().topActivity.getResources().getString(R.string.voice_calling);
                                break;
                            case 11:
                                mConversationBean.lastMsgContent=MyApplication.getInstance().topActivity.getResources().getString(R.string.video_calling);
                                break;
                        }


                        mConversationBean.isTip = true;
                        mConversationBean.isTop = false;
                        mConversationBean.lastMsgFlag = 0;
                        mConversationBean.lastSendState = 3;
                        mConversationBean.conMode = 0;

                        mConversationBeanDao.insert(mConversationBean);

                        MessageManager.insertListItemData(mConversationBean);
                    }
                }

                if(mView!=null){
                    mView.localCancel();
                }
            }
        });
    }

    /**
     * Records an unanswered outgoing call as timed out. msgId becomes the sessionId keying both
     * the friend and the conversation lookups, and userId becomes the caller.
     */
    public void timeOut(String channelName, String msgId, String body, String userId) {


        CallSystemModel timeoutModel =new CallSystemModel();
        timeoutModel.sessionId=msgId;
        timeoutModel.callerId=userId;
        timeoutModel.channelName=channelName;
        timeoutModel.callType=10;


        // Runs synchronously on the caller's thread, unlike callerCancel, so the greenDao writes
        // block the calling thread until they finish.
        insertTimeoutConverseeion(timeoutModel);

    }

    public void inserCutBySystem(String cid, String type, String netDetail) {

    }

    public void inserNetError(String cid, String type, String netDetail) {

    }

    public void insertRemoteIsCalling(String cid, String type, String netDetail) {

    }

    /**
     * Writes a timeout call record and updates or creates the conversation, using the same rules
     * as the cancel record. Any exception is printed and swallowed. A throw after the message
     * insert leaves that message stored without its conversation update.
     */
    private void insertTimeoutConverseeion(CallSystemModel timeout){
        try {
            String userId = SharedPrefsHelper.getValue("userId", "");




            ConversationBeanDao mConversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
            MessageBeanDao mDaoSession = MyApplication.getInstance().getDaoSession().getMessageBeanDao();

            List<FriendsInfo> list = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(timeout.sessionId)).list();
            List<ConversationBean> ConversationRemote = mConversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(timeout.sessionId)).list();
            if (list != null && list.size() == 1) {
                    /*存入数据库*/

                MessageBean mMessageBean = new MessageBean();
                mMessageBean.conId = timeout.sessionId;
                mMessageBean.conType = MsgType.CHAT_TYPE_PERSONAL;
                mMessageBean.type = MsgType.CHAT_TYPE_CALL;
                mMessageBean.sendTime = System.currentTimeMillis() + "";
                mMessageBean.msgId = UUID.randomUUID().toString();
                mMessageBean.serverMsgId = mMessageBean.msgId;

                mMessageBean.senderId = timeout.callerId;
                MessageTextBean mTextBean = new MessageTextBean();
                // The caller's own record reads as cancelled with the local-timeout reason, and
                // the other side's as plain cancelled.
                if(userId.equals(timeout.callerId)){
                    mTextBean.content= CallRecordText.cancelledWithReason(R.string.call_localtimeout);
                }else{
                    mTextBean.content= CallRecordText.cancelled();
                }


                mTextBean.callType=timeout.callType;
                mMessageBean.body = new Gson().toJson(mTextBean);
                    /*存自己*/
                mDaoSession.insert(mMessageBean);
                MessageManager.notifyNewMessage(mMessageBean);
                // As with cancel, only a single existing conversation row is updated, and any
                // other count inserts a new one.
                if (ConversationRemote != null && ConversationRemote.size() == 1) {
                        /*更新自己*/
                    ConversationBean mConversationBean = ConversationRemote.get(0);
                    mConversationBean.time = mMessageBean.sendTime + "";
                    // The unread count grows only for records whose sender is someone else.
                    // Example: callerId "B" with logged-in user "A" adds one, while callerId "A"
                    // leaves it unchanged.
                    if (!mMessageBean.senderId.equals(userId))
                        mConversationBean.unreadCount = mConversationBean.unreadCount + 1;
                    mConversationBean.totalCount = mConversationBean.totalCount + 1;
                    mConversationBean.lastMsgId = mMessageBean.msgId;
                    mConversationBean.lastMsgType = mMessageBean.type;
                    switch (timeout.callType) {
                        case 10:
                            mConversationBean.lastMsgContent=MyApplication.getInstance().getTopActivity().getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            mConversationBean.lastMsgContent=MyApplication.getInstance().getTopActivity().getResources().getString(R.string.video_calling);
                            break;
                    }



                    mConversationBean.lastMsgFlag = 0;
                    mConversationBean.lastSendState = 3;

                    mConversationBeanDao.update(mConversationBean);
                    MessageManager.refreshListItemData(mConversationBean);
                } else {
                        /*新建自己*/
                    ConversationBean mConversationBean = new ConversationBean();
                    mConversationBean.conId = timeout.sessionId;
                    mConversationBean.chatType = MsgType.CHAT_TYPE_PERSONAL;
                    mConversationBean.time = mMessageBean.sendTime + "";
                    // The same sender rule applies to a newly created conversation, so a timeout
                    // from the other party arrives already counted as unread.
                    if (!mMessageBean.senderId.equals(userId))
                        mConversationBean.unreadCount = mConversationBean.unreadCount + 1;
                    mConversationBean.totalCount = 1;
                    mConversationBean.lastMsgId = mMessageBean.msgId;
                    mConversationBean.lastMsgType = mMessageBean.type;
                    switch (timeout.callType) {
                        case 10:
                            mConversationBean.lastMsgContent=MyApplication.getInstance().getTopActivity().getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            mConversationBean.lastMsgContent=MyApplication.getInstance().getTopActivity().getResources().getString(R.string.video_calling);
                            break;
                    }


                    mConversationBean.isTip = true;
                    mConversationBean.isTop = false;
                    mConversationBean.lastMsgFlag = 0;
                    mConversationBean.lastSendState = 3;
                    mConversationBean.conMode = 0;

                    mConversationBeanDao.insert(mConversationBean);

                    MessageManager.insertListItemData(mConversationBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a refused call synchronously on the caller's thread. msgId keys the friend and
     * conversation lookups, and remoteId is stored as the sender. Exceptions are printed and not
     * rethrown.
     */
    public void remoteRefuse(String channelName, String msgId, String curentUserId, String remoteId, boolean isLocalCall) {
        CallSystemModel mModel =new CallSystemModel();
        mModel.sessionId=msgId;
        mModel.callerId=remoteId;
        mModel.channelName=channelName;
        mModel.callType=10;

        try{
            ConversationBeanDao mConversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
            MessageBeanDao mDaoSession = MyApplication.getInstance().getDaoSession().getMessageBeanDao();

            List<FriendsInfo> list = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(mModel.sessionId)).list();
            List<ConversationBean> ConversationRemote = mConversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(mModel.sessionId)).list();
            if (list != null && list.size() == 1) {
                    /*存入数据库*/

                MessageBean mMessageBean = new MessageBean();
                mMessageBean.conId = mModel.sessionId;
                mMessageBean.conType = MsgType.CHAT_TYPE_PERSONAL;
                mMessageBean.type = MsgType.CHAT_TYPE_CALL;
                mMessageBean.sendTime = System.currentTimeMillis() + "";
                mMessageBean.msgId = UUID.randomUUID().toString();
                mMessageBean.serverMsgId = mMessageBean.msgId;

                mMessageBean.senderId =remoteId;
                MessageTextBean mTextBean = new MessageTextBean();
                // When the current user is also the remote id, the text is cancelled with the
                // remote_call_refuse reason. Otherwise it is the top activity's plain cancelled
                // string.
                if(curentUserId.equals(remoteId)){
                    mTextBean.content= CallRecordText.cancelledWithReason(R.string.remote_call_refuse);
                }else{
                    mTextBean.content= MyApplication.getInstance().topActivity.getResources().getString(R.string.cancelled);
                }


                mTextBean.callType=mModel.callType;
                mMessageBean.body = new Gson().toJson(mTextBean);
                    /*存自己*/
                mDaoSession.insert(mMessageBean);

                MessageManager.notifyNewMessage(mMessageBean);

                if (ConversationRemote != null && ConversationRemote.size() == 1) {
                        /*更新自己*/
                    ConversationBean mConversationBean = ConversationRemote.get(0);
                    mConversationBean.time = mMessageBean.sendTime + "";
                    // Unread grows only when isLocalCall is false and the sender differs from
                    // curentUserId. A locally placed call never adds unread, whoever the sender
                    // is.
                    if (!isLocalCall && !mMessageBean.senderId.equals(curentUserId))
                        mConversationBean.unreadCount = mConversationBean.unreadCount + 1;
                    mConversationBean.totalCount = mConversationBean.totalCount + 1;
                    mConversationBean.lastMsgId = mMessageBean.msgId;
                    mConversationBean.lastMsgType = mMessageBean.type;
                    switch (mModel.callType) {
                        case 10:
                            mConversationBean.lastMsgContent=MyApplication.getInstance().topActivity.getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            mConversationBean.lastMsgContent=MyApplication.getInstance().topActivity.getResources().getString(R.string.video_calling);
                            break;
                    }



                    mConversationBean.lastMsgFlag = 0;
                    mConversationBean.lastSendState = 3;

                    mConversationBeanDao.update(mConversationBean);
                    MessageManager.refreshListItemData(mConversationBean);
                } else {
                        /*新建自己*/
                    ConversationBean mConversationBean = new ConversationBean();
                    mConversationBean.conId = mModel.sessionId;
                    mConversationBean.chatType = MsgType.CHAT_TYPE_PERSONAL;
                    mConversationBean.time = mMessageBean.sendTime + "";
                    // The same two-part unread condition applies when the conversation is created
                    // here.
                    if (!isLocalCall && !mMessageBean.senderId.equals(curentUserId))
                        mConversationBean.unreadCount = mConversationBean.unreadCount + 1;
                    mConversationBean.totalCount = 1;
                    mConversationBean.lastMsgId = mMessageBean.msgId;
                    mConversationBean.lastMsgType = mMessageBean.type;
                    switch (mModel.callType) {
                        case 10:
                            mConversationBean.lastMsgContent=MyApplication.getInstance().getTopActivity().getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            mConversationBean.lastMsgContent=MyApplication.getInstance().getTopActivity().getResources().getString(R.string.video_calling);
                            break;
                    }


                    mConversationBean.isTip = true;
                    mConversationBean.isTop = false;
                    mConversationBean.lastMsgFlag = 0;
                    mConversationBean.lastSendState = 3;
                    mConversationBean.conMode = 0;

                    mConversationBeanDao.insert(mConversationBean);

                    MessageManager.insertListItemData(mConversationBean);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds a CallSystemModel with string as the channel, conversationId as the session, userId
     * as the caller and call type 10. The record is then left to MessageManager.calledRefused
     * together with msgId.
     */
    public void insertEndCall(String string, String conversationId, String string1, String msgId, String userId) {


        CallSystemModel mModel =new CallSystemModel();
        mModel.callerId=userId;
        mModel.channelName=string;
        mModel.sessionId=conversationId;
        mModel.callType=10;

        try {
            // Any exception from calledRefused is printed and swallowed, so callers cannot tell
            // whether the record was written.
            MessageManager.calledRefused(mModel,msgId);
        }catch (Exception e){
            e.printStackTrace();

        }
    }
}
