/*
 * Keeps a floating voice-call bubble (FloatCallingVoiceView) in step with a one-to-one voice call
 * that runs on the application's shared RtcEngine. onStartCommand reads intent extras to set call
 * mode, speaker, mute and timer state, then shows, hides or puts the bubble into its waiting
 * state. Engine callbacks arrive through the DuringCallEventHandler registered in onCreate: a
 * remote join restarts the timer, and a remote user going offline writes an end-of-call record,
 * leaves the channel and stops both this service and VoiceChatService. A local broadcast receiver
 * ends the call the same way on cancel, timeout or refusal, but only while the bubble is shown.
 * Call records are stored as greenDAO MessageBean rows plus an updated or new ConversationBean,
 * and the same change is pushed into MessageManager's in-memory list.
 */
package co.jaldalio.chatapp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.CallSingleMode;
import co.jaldalio.chatapp.model.CallSystemModel;
import co.jaldalio.chatapp.model.JsonUtil;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.CallRecordText;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.view.FloatCallingVoiceView;

import com.google.gson.Gson;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CallingPersonalService extends Service implements DuringCallEventHandler {

    /**
     * Restarted by startTheTimer and cancelled in onDestroy; its task runs on the Timer's own
     * background thread, not the main thread.
     */
    private Timer mTimer;
    /**
     * Elapsed call seconds, written by the timer thread and read in onUserOffline to format the
     * call length.
     */
    private long mSecound;

    private FloatCallingVoiceView mFloatView;
    /**
     * userId is the local user from preferences; callerId comes from the last CallSingleMode extra
     * and stays null until one arrives.
     */
    private String userId, callerId;
    private RtcEngine mRtcEngine;

    @Override
    public void onCreate() {
        super.onCreate();

        // The event handler added below is removed in onDestroy through removeEventHandler. The
        // two calls must stay paired so engine callbacks do not reach a destroyed service.
        mFloatView = new FloatCallingVoiceView(this);
        mTimer = new Timer();
        mRtcEngine = ((MyApplication) getApplication()).rtcEngine();
        ((MyApplication) getApplication()).addEventHandler(this);
        // The "" default means later equals checks against sender or caller ids fail unless those
        // are also empty, so the unread counter is bumped.
        userId = SharedPrefsHelper.getValue("userId", "");

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Only these three actions reach myReceiver; the receiver is unregistered in onDestroy.
        intentFilter.addAction("co.jaldalio.chatappvideo_callel_cancelld");
        intentFilter.addAction("co.jaldalio.chatappvideo_call_timeout");
        intentFilter.addAction("co.jaldalio.chatappvideo_callel_refused");
        LocalBroadcastManager.getInstance(CallingPersonalService.this).registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Cancels the old timer and builds a new one because a cancelled java.util.Timer cannot
     * schedule again. The counter resets to zero, so each restart counts the call from the
     * beginning.
     */
    private void startTheTimer() {
        mTimer.cancel();
        mTimer = new Timer();
        mSecound = 0;
        // Delay 0 and period 1000 ms: the first run is immediate, so the first value pushed is 1,
        // then 2 a second later, and so on.
        mTimer.schedule(new TimerTask() {
            public void run() {
                mSecound = mSecound + 1;
                // A visible bubble gets the time directly; otherwise the count goes out as a local
                // broadcast whose "calling_time" extra is a long.
                if (mFloatView.isShow) {
                    mFloatView.setTheTimerTime(mSecound);
                } else {
                    Intent intent = new Intent("co.jaldalio.chatappvoice_call_time");
                    intent.putExtra("calling_time", mSecound);
                    LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);//发送广播通知
                }
                // setupTime receives the count on every tick, whether or not the bubble is
                // showing.
                mFloatView.setupTime(mSecound);
            }
        }, 0, 1 * 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound; all control comes
        // through onStartCommand intents and broadcasts.
        return null;
    }

    /**
     * 判断使用什么状态也就是大的窗口小的窗口还是不显示
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all updates and leaves the bubble and timer as they are.
        if (intent != null) {
            // Default 0 matches no case in the switch below, so an intent without this extra
            // changes settings but not visibility.
            final int action = intent.getIntExtra("ACTION_CALLING", 0);
            final boolean isOpenTimer = intent.getBooleanExtra("isOpenTimer", false);
            final boolean isSpeaker = intent.getBooleanExtra("isSpeaker", false);
            final boolean isMute = intent.getBooleanExtra("isMute", false);
            final CallSingleMode callModel = (CallSingleMode) intent.getSerializableExtra("callmode");
            final String isOtherJoin = intent.getStringExtra("isOtherJoin");
            if (callModel != null) {
                // callerId is only replaced when a call mode is supplied, so later intents without
                // one keep the earlier caller.
                callerId = callModel.callerId;
            }
            // Only the exact string "true" marks the other side as joined; any other non-empty
            // value such as "false" marks it not joined, and a missing or empty extra leaves the
            // view alone.
            if (!TextUtils.isEmpty(isOtherJoin)) {
                mFloatView.updateCallMode("true".equals(isOtherJoin));
            }
            // hasExtra is used because getBooleanExtra's false default cannot tell an absent extra
            // from an explicit false.
            if (intent.hasExtra("isSpeaker")) {
                mFloatView.updateSpeaker(isSpeaker);
            }
            if (intent.hasExtra("isMute")) {
                mFloatView.updateMute(isMute);
            }
            // Starting the timer here resets the count to zero, as startTheTimer always does.
            if (isOpenTimer) {//需要启动计时器
                startTheTimer();
            }
            // The call mode is applied after the joined, speaker and mute updates and before the
            // show/hide switch below.
            if (callModel != null) {
                mFloatView.setCallMode(callModel);
            }

            // 130 shows the bubble, 131 hides it unconditionally, 135 hides it only while a
            // channel is configured, and 140 switches it to the waiting state.
            switch (action) {
                case 130://显示气泡
                    mFloatView.showView();
                    break;
                case 135://最大化
                    // Hides only when the shared engine config exists with a non-empty channel
                    // name and the bubble is up; otherwise the bubble stays as it is.
                    if (MyApplication.getInstance().mEngineConfig != null && !TextUtils.isEmpty(MyApplication.getInstance().mEngineConfig.channelName)) {
                        if (mFloatView.isShow) {
                            mFloatView.hideView();
                        }
                    }
                    break;
                case 131://移除view
                    mFloatView.hideView();
                    break;
                case 140:
                    mFloatView.waitReceiveState();
                    break;
            }
        }
        // The result of Service's default onStartCommand decides how the system restarts the
        // service if it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // View and timer are handled together; both are set in onCreate.
        if ((mFloatView != null && mTimer != null)) {
            mFloatView.hideView();
            mTimer.cancel();
        }
        // Leaving the channel here means that stopping this service always ends the voice session
        // on the shared engine.
        mSecound = 0l;
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
        ((MyApplication) getApplication()).removeEventHandler(this);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    @Override
    public void onUserJoined(int uid) {
        // Hops to the Android main thread before touching the view, since engine callbacks need
        // not arrive there.
        Observable.just(mFloatView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FloatCallingVoiceView>() {
                    @Override
                    public void call(FloatCallingVoiceView floatCallingVoiceView) {
                        // The joined flag goes into the shared engine config even when the bubble
                        // is hidden; the timer restart and view change happen only while it is
                        // shown.
                        MyApplication.getInstance().mEngineConfig.isOtherJoin = true;
                        if (mFloatView.isShow) {
                            // Restarting sets the counter to zero, so the call length is counted
                            // from the moment the remote user joins.
                            startTheTimer();
                            mFloatView.updateCallMode(MyApplication.getInstance().mEngineConfig.isOtherJoin);
                            mFloatView.showView();
                        }
                    }
                });
    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

        // Acts only while the bubble is shown; when it is hidden this callback does nothing here.
        if (mFloatView.isShow) {
            String otherUserId = "";
            // Reverse lookup of the engine uid in the id-to-uid map stored as JSON. If nothing
            // matches, otherUserId stays "", and if several entries match, the last one wins.
            Map<String, Integer> uidMap = JsonUtil.getMap(MyApplication.getInstance().mEngineConfig.uidMap);
            for (Map.Entry<String, Integer> entry : uidMap.entrySet()) {
                // The Integer value is unboxed before the int comparison.
                if (entry.getValue() == uid) {
                    otherUserId = entry.getKey();
                }
            }
            if (MyApplication.getInstance().mEngineConfig != null) {
                // Channel name and call length are read before clearConfig below wipes the shared
                // config.
                String channelId = MyApplication.getInstance().mEngineConfig.channelName;
                // The seconds counter is narrowed to int and formatted by TimeUtil.FormatMiss as
                // the recorded call length.
                String callTime = TimeUtil.FormatMiss((int) mSecound);
                if (mRtcEngine != null) {
                    mRtcEngine.leaveChannel();
                }
                // The end-of-call record is written after leaving the channel and before the
                // config is cleared.
                insertEndCall(otherUserId, userId, channelId, callTime, callerId);
                // The companion VoiceChatService is stopped along with this one, so neither keeps
                // running after the remote side leaves.
                stopService(new Intent(this, VoiceChatService.class));
                MyApplication.getInstance().mEngineConfig.clearConfig();
            }
            // stopSelf leads to onDestroy, which hides the bubble, cancels the timer and leaves
            // the channel again.
            stopSelf();
        }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {

    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {

    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {

    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {

    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {

    }

    @Override
    public void onLocalVideoEvent(Constants.VideoSourceType source, int event) {

    }

    @Override
    public void onActiveSpeaker(int uid) {

    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
    }

    @Override
    public void onError(int err) {
    }

    @Override
    public void onWarning(int warn) {

    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onExtraCallback(int type, Object... data) {

    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {

    }

    /**
     * Writes a cancelled voice-call record (type 10) into the chat with otherUserId, who is stored
     * as session, caller and sender alike.
     */
    private void callerCancel(String channelId, String otherUserId, String userId) {
        CallSystemModel call = new CallSystemModel();
        call.sessionId = otherUserId;
        call.callerId = otherUserId;
        call.channelName = channelId;
        call.callType = 10;
        try {
            ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
            MessageBeanDao messageDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
            FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
            // Both lookups key on the other user's id: friends by UserId, conversations by ConId.
            List<FriendsInfo> lstfriends = friendsInfoDao.queryBuilder()
                    .where(FriendsInfoDao.Properties.UserId.eq(call.sessionId))
                    .list();
            List<ConversationBean> lstConversation = conversationBeanDao.queryBuilder()
                    .where(ConversationBeanDao.Properties.ConId.eq(call.sessionId))
                    .list();
            // A record is written only when exactly one friend row matches; zero or several
            // matches write nothing.
            if (lstfriends != null && lstfriends.size() == 1) {
                //MessageBean
                MessageBean messageBean = new MessageBean();
                // 会话ID
                messageBean.conId = call.sessionId;
                // 会话类型
                messageBean.conType = MsgType.CHAT_TYPE_PERSONAL;

                // 消息类型
                messageBean.type = MsgType.CHAT_TYPE_CALL;

                // sendTime is the current epoch milliseconds as a string and is copied into the
                // conversation time below.
                messageBean.sendTime = "" + System.currentTimeMillis();
                // 消息ID
                messageBean.msgId = UUID.randomUUID().toString();
                // 消息ID
                messageBean.serverMsgId = messageBean.msgId;
                messageBean.senderId = otherUserId;
                MessageTextBean textMessage = new MessageTextBean();
                textMessage.content = CallRecordText.cancelled();
                textMessage.callType = call.callType;
                textMessage.callerId = call.callerId;

                // The body is the MessageTextBean serialised with Gson, carrying the display text,
                // call type and caller id.
                messageBean.body = new Gson().toJson(textMessage);

                // The row is stored first and then announced to MessageManager listeners.
                messageDao.insert(messageBean);
                MessageManager.notifyNewMessage(messageBean);


                //Conversation
                if (lstConversation != null && lstConversation.size() == 1) {
                    ConversationBean conversationBean = lstConversation.get(0);
                    conversationBean.time = "" + messageBean.sendTime;
                    //未读
                    if (!messageBean.senderId.equals(userId)) {
                        conversationBean.unreadCount = conversationBean.unreadCount + 1;
                    }

                    //消息记录数
                    conversationBean.totalCount = conversationBean.totalCount + 1;

                    //最后一条消息
                    conversationBean.lastMsgId = messageBean.msgId;
                    conversationBean.lastMsgType = messageBean.type;
                    // callType was set to 10 above, so the voice_calling string is the one chosen;
                    // the type 11 branch does not run from this method.
                    switch (call.callType) {
                        case 10:
                            // The text comes from the resources of the current top activity held
                            // by MyApplication.
                            conversationBean.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            conversationBean.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.video_calling);
                            break;
                    }
                    conversationBean.lastMsgFlag = 0;
                    conversationBean.lastSendState = 3;

                    // The database row is updated first and then mirrored into MessageManager's
                    // in-memory list.
                    conversationBeanDao.update(conversationBean);
                    //更新内存
                    MessageManager.refreshListItemData(conversationBean);

                } else {
                    // For a new conversation the unread count starts from the bean's initial value
                    // and totalCount is set to 1.
                    ConversationBean conversationBean = new ConversationBean();
                    conversationBean.conId = call.sessionId;
                    conversationBean.chatType = MsgType.CHAT_TYPE_PERSONAL;
                    conversationBean.time = "" + messageBean.sendTime;
                    //未读
                    if (!messageBean.senderId.equals(userId)) {
                        conversationBean.unreadCount = conversationBean.unreadCount + 1;
                    }

                    //消息记录数
                    conversationBean.totalCount = 1;

                    //最后一条消息
                    conversationBean.lastMsgId = messageBean.msgId;
                    conversationBean.lastMsgType = messageBean.type;
                    switch (call.callType) {
                        case 10:
                            conversationBean.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            conversationBean.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.video_calling);
                            break;
                    }
                    conversationBean.isTip = true;
                    conversationBean.isTop = false;
                    conversationBean.lastSendState = 3;
                    conversationBean.lastMsgFlag = 0;
                    conversationBean.conMode = 0;
                    // A new row is inserted and added to the in-memory list, rather than refreshed
                    // like the update branch.
                    conversationBeanDao.insert(conversationBean);
                    //更新内存
                    MessageManager.insertListItemData(conversationBean);

                }
            }

        } catch (Exception ex) {
            // Any failure is printed and swallowed; writes finished before the exception, such as
            // the message insert, stay in place.
            ex.printStackTrace();
        }
    }

    /**
     * Same record flow as callerCancel, but for a timed-out call: callId is both caller and
     * sender.
     */
    private void timeOut(String otherUserId, String userId, String channelId, String callId) {
        CallSystemModel call = new CallSystemModel();
        call.sessionId = otherUserId;
        call.callerId = callId;
        call.channelName = channelId;
        call.callType = 10;
        try {
            ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
            MessageBeanDao messageDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
            FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
            List<FriendsInfo> lstfriends = friendsInfoDao.queryBuilder()
                    .where(FriendsInfoDao.Properties.UserId.eq(call.sessionId))
                    .list();
            List<ConversationBean> lstConversation = conversationBeanDao.queryBuilder()
                    .where(ConversationBeanDao.Properties.ConId.eq(call.sessionId))
                    .list();
            if (lstfriends != null && lstfriends.size() == 1) {
                //MessageBean
                MessageBean messageBean = new MessageBean();
                // 会话ID
                messageBean.conId = call.sessionId;
                // 会话类型
                messageBean.conType = MsgType.CHAT_TYPE_PERSONAL;

                // 消息类型
                messageBean.type = MsgType.CHAT_TYPE_CALL;

                messageBean.sendTime = "" + System.currentTimeMillis();
                // 消息ID
                messageBean.msgId = UUID.randomUUID().toString();
                // 消息ID
                messageBean.serverMsgId = messageBean.msgId;
                messageBean.senderId = callId;
                MessageTextBean textMessage = new MessageTextBean();
                // The local caller sees cancelledWithReason with the local-timeout reason; the
                // callee sees the plain cancelled text.
                if (userId.equals(callId)) {
                    textMessage.content = CallRecordText.cancelledWithReason(R.string.call_localtimeout);
                } else {
                    textMessage.content = CallRecordText.cancelled();
                }
                textMessage.callType = call.callType;

                messageBean.body = new Gson().toJson(textMessage);

                messageDao.insert(messageBean);
                MessageManager.notifyNewMessage(messageBean);


                //Conversation
                if (lstConversation != null && lstConversation.size() == 1) {
                    ConversationBean conversationBean = lstConversation.get(0);
                    conversationBean.time = "" + messageBean.sendTime;
                    //未读
                    if (!messageBean.senderId.equals(userId)) {
                        conversationBean.unreadCount = conversationBean.unreadCount + 1;
                    }

                    //消息记录数
                    conversationBean.totalCount = conversationBean.totalCount + 1;

                    //最后一条消息
                    conversationBean.lastMsgId = messageBean.msgId;
                    conversationBean.lastMsgType = messageBean.type;
                    switch (call.callType) {
                        case 10:
                            conversationBean.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            conversationBean.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.video_calling);
                            break;
                    }
                    conversationBean.lastMsgFlag = 0;
                    conversationBean.lastSendState = 3;

                    conversationBeanDao.update(conversationBean);
                    //更新内存
                    MessageManager.refreshListItemData(conversationBean);

                } else {
                    ConversationBean conversationBean = new ConversationBean();
                    conversationBean.conId = call.sessionId;
                    conversationBean.chatType = MsgType.CHAT_TYPE_PERSONAL;
                    conversationBean.time = "" + messageBean.sendTime;
                    //未读
                    if (!messageBean.senderId.equals(userId)) {
                        conversationBean.unreadCount = conversationBean.unreadCount + 1;
                    }

                    //消息记录数
                    conversationBean.totalCount = 1;

                    //最后一条消息
                    conversationBean.lastMsgId = messageBean.msgId;
                    conversationBean.lastMsgType = messageBean.type;
                    switch (call.callType) {
                        case 10:
                            conversationBean.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            conversationBean.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.video_calling);
                            break;
                    }
                    conversationBean.isTip = true;
                    conversationBean.isTop = false;
                    conversationBean.lastSendState = 3;
                    conversationBean.lastMsgFlag = 0;
                    conversationBean.conMode = 0;
                    conversationBeanDao.insert(conversationBean);
                    //更新内存
                    MessageManager.insertListItemData(conversationBean);

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Packs the call details into a voice-call model (type 10) and hands it with the formatted
     * duration to MessageManager.calledRefused; any exception is printed and ignored.
     */
    private void insertEndCall(String otherUserId, String userId, String channelId, String callTime, String callId) {
        CallSystemModel call = new CallSystemModel();
        call.callerId = callId;
        call.channelName = channelId;
        call.sessionId = otherUserId;
        call.callType = 10;
        try {
            MessageManager.calledRefused(call, callTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the three local broadcasts registered in onCreate, ending the call only while the
     * bubble is shown.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The refusing user, channel and caller come from string extras on the broadcast.
                String refuseUserId = intent.getStringExtra("refuseUserId");
                String channelId = intent.getStringExtra("channelName");
                String callId = intent.getStringExtra("callerId");
                // When the bubble is hidden, none of the actions below are handled here.
                if (mFloatView.isShow) {
                    switch (intent.getAction()) {
                        case "co.jaldalio.chatappvideo_callel_cancelld":
                            // Cancel clears the shared config and stops both services; the channel
                            // is left in onDestroy.
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            Intent intentCancelled = new Intent(CallingPersonalService.this, VoiceChatService.class);
                            stopService(intentCancelled);
                            stopSelf();
                            break;
                        case "co.jaldalio.chatappvideo_call_timeout":

                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            // On timeout the channel is left right away only when the local user
                            // placed the call; in either case onDestroy leaves it during stopSelf.
                            if (callId.equals(userId)) {
                                if (mRtcEngine != null) {
                                    mRtcEngine.leaveChannel();
                                }
                            }
                            Intent timeOutIntent = new Intent(CallingPersonalService.this, VoiceChatService.class);
                            stopService(timeOutIntent);
                            stopSelf();
                            break;
                        case "co.jaldalio.chatappvideo_callel_refused":

                            // Refusal clears the config, leaves the channel, writes the refusal
                            // record and then stops both services.
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            Intent intentCancel = new Intent(CallingPersonalService.this, VoiceChatService.class);
                            if (mRtcEngine != null) {
                                mRtcEngine.leaveChannel();
                            }
                            // The refusing user becomes the conversation partner in the record
                            // written by remoteRefuse.
                            remoteRefuse(refuseUserId, userId, channelId, callId);
                            stopService(intentCancel);
                            stopSelf();
                            break;
                    }
                }

            }
        }
    };

    /**
     * Writes a refused voice-call record into the chat with the refusing user, with callerId as
     * sender.
     */
    private void remoteRefuse(String otherUserId, String userId, String channelId, String callerId) {

        CallSystemModel call = new CallSystemModel();
        call.sessionId = otherUserId;
        call.callerId = callerId;
        call.channelName = channelId;
        call.callType = 10;
        try {
            ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
            MessageBeanDao messageDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
            FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
            List<FriendsInfo> lstfriends = friendsInfoDao.queryBuilder()
                    .where(FriendsInfoDao.Properties.UserId.eq(call.sessionId))
                    .list();
            List<ConversationBean> lstConversation = conversationBeanDao.queryBuilder()
                    .where(ConversationBeanDao.Properties.ConId.eq(call.sessionId))
                    .list();
            // As in the other record writers, nothing is written unless exactly one friend row
            // matches the refusing user.
            if (lstfriends != null && lstfriends.size() == 1) {
                //MessageBean
                MessageBean messageBean = new MessageBean();
                // 会话ID
                messageBean.conId = call.sessionId;
                // 会话类型
                messageBean.conType = MsgType.CHAT_TYPE_PERSONAL;

                // 消息类型
                messageBean.type = MsgType.CHAT_TYPE_CALL;

                messageBean.sendTime = "" + System.currentTimeMillis();
                // 消息ID
                messageBean.msgId = UUID.randomUUID().toString();
                // 消息ID
                messageBean.serverMsgId = messageBean.msgId;
                messageBean.senderId = callerId;
                MessageTextBean textMessage = new MessageTextBean();
                // The local caller sees cancelledWithReason with the remote-refuse reason;
                // otherwise the text is the cancelled string from the top activity's resources.
                if (userId.equals(callerId)) {
                    textMessage.content = CallRecordText.cancelledWithReason(R.string.remote_call_refuse);
                } else {
                    textMessage.content = MyApplication.getInstance().topActivity.getResources().getString(R.string.cancelled);
                }
                textMessage.callType = call.callType;

                messageBean.body = new Gson().toJson(textMessage);

                messageDao.insert(messageBean);
                MessageManager.notifyNewMessage(messageBean);


                //Conversation
                if (lstConversation != null && lstConversation.size() == 1) {
                    ConversationBean conversationBean = lstConversation.get(0);
                    conversationBean.time = "" + messageBean.sendTime;
                    //未读
                    if (!messageBean.senderId.equals(userId)) {
                        conversationBean.unreadCount = conversationBean.unreadCount + 1;
                    }

                    //消息记录数
                    conversationBean.totalCount = conversationBean.totalCount + 1;

                    //最后一条消息
                    conversationBean.lastMsgId = messageBean.msgId;
                    conversationBean.lastMsgType = messageBean.type;
                    switch (call.callType) {
                        case 10:
                            conversationBean.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            conversationBean.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.video_calling);
                            break;
                    }
                    conversationBean.lastMsgFlag = 0;
                    conversationBean.lastSendState = 3;

                    conversationBeanDao.update(conversationBean);
                    //更新内存
                    MessageManager.refreshListItemData(conversationBean);

                } else {
                    // When no single conversation matches, a new one is created with totalCount 1
                    // and added to the in-memory list after the insert.
                    ConversationBean conversationBean = new ConversationBean();
                    conversationBean.conId = call.sessionId;
                    conversationBean.chatType = MsgType.CHAT_TYPE_PERSONAL;
                    conversationBean.time = "" + messageBean.sendTime;
                    //未读
                    if (!messageBean.senderId.equals(userId)) {
                        conversationBean.unreadCount = conversationBean.unreadCount + 1;
                    }

                    //消息记录数
                    conversationBean.totalCount = 1;

                    //最后一条消息
                    conversationBean.lastMsgId = messageBean.msgId;
                    conversationBean.lastMsgType = messageBean.type;
                    switch (call.callType) {
                        case 10:
                            conversationBean.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            conversationBean.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.video_calling);
                            break;
                    }
                    conversationBean.isTip = true;
                    conversationBean.isTop = false;
                    conversationBean.lastSendState = 3;
                    conversationBean.lastMsgFlag = 0;
                    conversationBean.conMode = 0;
                    conversationBeanDao.insert(conversationBean);
                    //更新内存
                    MessageManager.insertListItemData(conversationBean);

                }
            }
        } catch (Exception ex) {
            // Exceptions are printed and swallowed, so the receiver still goes on to stop both
            // services afterwards.
            ex.printStackTrace();
        }
    }
}
