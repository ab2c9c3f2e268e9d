/*
 * Keeps a floating call window alive while a video call runs away from the full call screen, and
 * ends the call from that window. onCreate takes the application's shared RTC engine, registers
 * this service for engine events and for a local broadcast receiver, and creates the float view
 * and a Timer. onStartCommand then passes in the call mode, remote uid, mute and speaker state,
 * and a numeric action that switches the view. The broadcasts and the engine callbacks that do any
 * work act only while mFloatView.isShow is true. They move the view between video and voice
 * layouts, start the shared second counter mSecound, or end the call. Ending paths clear
 * MyApplication's mEngineConfig, may write a call record through greenDAO, and call stopSelf,
 * whose onDestroy hides the view, cancels the timer, leaves the channel and undoes both
 * registrations.
 */
package co.jaldalio.chatapp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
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
import co.jaldalio.chatapp.utils.LogUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.view.FloatCallingVideoView;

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

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 通话时的浮动的service
 */


public class CallingVideoService extends Service  implements DuringCallEventHandler {
    /**
     * Floating window for the call. Its isShow flag gates nearly all work in this service: the
     * receiver, onUserJoined, onUserOffline, onUserMuteVideo and onRemoteVideoStateChanged do
     * nothing while it is false.
     */
    private FloatCallingVideoView mFloatView;
    private Timer mTimer;
    /**
     * Elapsed call seconds, counted by startTheTimer. A value of 0 means the counter has not
     * started, so callers check mSecound == 0 before starting it to avoid scheduling a second task
     * on mTimer.
     */
    private long mSecound;
    /**
     * Engine shared with the rest of the app through MyApplication. It is null-checked before most
     * uses, and the code treats null as "no engine to reconfigure".
     */
    private RtcEngine mRtcEngine;
    private int remoteId;
    /**
     * Local user id read once in onCreate, defaulting to "" when the preference is absent. The
     * record writers compare it with callerId to choose the wording and to decide whether the
     * unread count goes up.
     */
    private String userId;
    /**
     * Caller of the current call, copied from the CallSingleMode extra in onStartCommand. It stays
     * null until a start intent carries that extra.
     */
    private String callerId;
    /**
     * Set to true by onUserMuteVideo or by the voice branch of onRemoteVideoStateChanged, and
     * never set back to false here. onUserJoined acts only once it is true. The switch-call
     * broadcast updates the view and mEngineConfig but not this field.
     */
    private boolean isChangeVoice;


    @Override
    public void onCreate() {
        super.onCreate();
        // The engine instance comes from the application rather than being created here, so this
        // service reconfigures and leaves the same channel that the call screen joined.
        mRtcEngine = ((MyApplication) getApplication()).rtcEngine();
        ((MyApplication) getApplication()).addEventHandler(this);
        mFloatView = new FloatCallingVideoView(this);
        mTimer = new Timer();
        // Read in onCreate only, so a change of login while the service runs is not picked up.
        userId = SharedPrefsHelper.getValue("userId", "");

        // These actions are app-specific strings delivered through LocalBroadcastManager,
        // including the two screen actions. Only broadcasts sent inside this process with these
        // exact strings reach the receiver; the system's own screen broadcasts do not.
        IntentFilter myIntentFilter = new IntentFilter();

        myIntentFilter.addAction("co.jaldalio.chatappvideo_swith_call");

        myIntentFilter.addAction("co.jaldalio.chatappvideo_callel_cancelld");
        myIntentFilter.addAction("co.jaldalio.chatappvideo_call_timeout");
        myIntentFilter.addAction("co.jaldalio.chatappvideo_callel_refused");
        myIntentFilter.addAction("co.jaldalio.chatappandroid.intent.action.SCREEN_ON");
        myIntentFilter.addAction("co.jaldalio.chatappvideo_call_time");
        myIntentFilter.addAction("co.jaldalio.chatappandroid.intent.action.SCREEN_OFF");
        // Registered with LocalBroadcastManager and unregistered in onDestroy, so the receiver
        // lives exactly as long as this service instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, myIntentFilter);




    }

    /**
     * Last screen state reported by the app's local SCREEN_ON and SCREEN_OFF broadcasts. It starts
     * as true and is updated only while the float view is showing.
     */
    private boolean isScreenLight = true;
    /**
     * 广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Handles call-state broadcasts only while the float view is showing; once it is hidden,
        // every action is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (mFloatView.isShow) {
                    // These extras are read for every action, though only some cases use them. The
                    // local callerId here is the broadcast extra and shadows the field of the same
                    // name.
                    String channelName = intent.getStringExtra("channelName");
                    String refuseUserId = intent.getStringExtra("refuseUserId");
                    String callerId = intent.getStringExtra("callerId");
                    String action = intent.getAction();
                    // "co.jaldalio.chatappvideo_call_time" is registered but has no case here.
                    // This service sends it from the timer only while the view is hidden, and this
                    // receiver ignores everything in that state anyway.
                    switch (action) {
                        case "co.jaldalio.chatappvideo_swith_call":
                            //点击 切换语音 或者 其他人切换
                            LogUtil.logE("video","接收到 发起方 改用语音 呼叫 ");
                            // Stops sending and capturing local video and turns the video module
                            // off, so the call carries audio only before the view switches to its
                            // waiting voice state.
                            if (mRtcEngine != null) {
                                mRtcEngine.muteLocalVideoStream(true);
                                mRtcEngine.enableLocalVideo(false);
                                mRtcEngine.disableVideo();
                            }

                            mFloatView.setIsChangeVoice(true);
                            mFloatView.waitReceiveState();
                            // Records the switch in the shared engine config so that other screens
                            // reading mEngineConfig see a voice call that the other side has not
                            // yet joined.
                            MyApplication.getInstance().mEngineConfig.isChangeVoice = true;
                            MyApplication.getInstance().mEngineConfig.isOtherJoin = false;
                            break;

                        case "co.jaldalio.chatappvideo_callel_refused":
                            // The shared config is cleared before leaving the channel and writing
                            // the record. The refused record below takes its channel name from the
                            // broadcast extra, not from the config.
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            if (mRtcEngine != null) {
                                mRtcEngine.stopPreview();
                                mRtcEngine.enableLocalVideo(false);
                                mRtcEngine.disableVideo();
                                mRtcEngine.leaveChannel();
                            }
                            // Writes the refusal into chat history with the refusing user as the
                            // conversation id. The caller id comes from the broadcast extra and
                            // the local id from the field.
                            remoteRefuse(refuseUserId, userId, channelName, callerId);


                            // stopSelf leads to onDestroy, which hides the float view, cancels the
                            // timer and calls leaveChannel again.
                            stopSelf();

                            break;
                        case "co.jaldalio.chatappvideo_call_timeout":

                            // On timeout only the caller leaves the channel here. For the callee,
                            // stopSelf still reaches onDestroy, which leaves the channel.
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            if (mRtcEngine != null) {
                                mRtcEngine.stopPreview();
                                mRtcEngine.enableLocalVideo(false);
                                mRtcEngine.disableVideo();
                                // Compares the broadcast's callerId extra with the local user id
                                // to see whether this device placed the call.
                                if (callerId.equals(userId)) {
                                    mRtcEngine.leaveChannel();
                                }
                            }
                            stopSelf();
                            break;
                        // Cancellation tears down video and stops the service without writing a
                        // call record from this service.
                        case "co.jaldalio.chatappvideo_callel_cancelld":
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            if (mRtcEngine != null) {
                                mRtcEngine.stopPreview();
                                mRtcEngine.enableLocalVideo(false);
                                mRtcEngine.disableVideo();
                            }
                            stopSelf();
                            break;
                        // Only records the screen state; the float view and the engine are left as
                        // they are.
                        case "co.jaldalio.chatappandroid.intent.action.SCREEN_ON":
                            isScreenLight = true;

                            break;
                        case "co.jaldalio.chatappandroid.intent.action.SCREEN_OFF":
                            isScreenLight = false;

                            break;

                    }
                }
            }
        }
    };


    /**
     * Can be called many times for one running service. Each call refreshes the view from the
     * intent's extras and then applies one numeric view action. An intent with no ACTION_CALLING
     * extra reads as 0, which matches no case, so only the common updates run.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all work, leaving the view and the timer as they were.
        if (intent != null) {
            boolean isOpenTimer = intent.getBooleanExtra("isOpenTimer", false);
            int action = intent.getIntExtra("ACTION_CALLING", 0);
            boolean isSpeaker = intent.getBooleanExtra("isSpeaker", false);
            boolean isMute = intent.getBooleanExtra("isMute", false);
            int remoteUid = intent.getIntExtra("remoteUid", 0);
            // When present, the call mode both sets the caller id used by onUserOffline and
            // configures the view. Without it, the previous values are kept.
            CallSingleMode model = (CallSingleMode) intent.getSerializableExtra("callmode");
            if (model != null) {
                callerId = model.callerId;
                mFloatView.setCallMode(model);
            }
            // A remoteUid of 0 means the extra was absent, so the view keeps its earlier remote
            // uid.
            if (remoteUid != 0) {
                mFloatView.setRemoteUid(remoteUid);
            }


            // The missing mute and speaker extras default to false, so every start intent resets
            // the view's mute and speaker display unless the sender supplies them.
            mFloatView.update(isMute, isSpeaker);
            // Starts counting only if the timer is not already running. For example, a second
            // intent with isOpenTimer true at mSecound 42 leaves the count at 42 instead of
            // restarting it from 0.
            if (isOpenTimer && mSecound == 0) {
                startTheTimer();
            }
            // The numeric actions drive the view only: some of them hide it, some switch it
            // between the video and voice layouts, and one turns off local capture.
            switch (action) {
                case 135:
                    // Hides the view only when a call is still configured, that is when the shared
                    // config exists with a non-empty channel name, and the view is currently
                    // showing.
                    if (MyApplication.getInstance().mEngineConfig != null && !TextUtils.isEmpty(MyApplication.getInstance().mEngineConfig.channelName) && mFloatView.isShow) {
                        mFloatView.hideView();
                    }
                    break;
                case 141:
                    mFloatView.refershRemoteView("local");
                    mFloatView.waitVideoReceiveState();
                    break;
                case 131:
                    mFloatView.hideView();
                    break;
                case 130:
                    // Marks the call as voice and turns off only local capture; the remote video
                    // stream and the video module are left enabled.
                    mFloatView.setIsChangeVoice(true);
                    if (mRtcEngine != null) {
                        mRtcEngine.enableLocalVideo(false);
                    }
                    mFloatView.showVoiceView();
                    break;
                case 132:
                    mFloatView.setIsChangeVoice(false);
                    mFloatView.updateIsOtherJoin(true);
                    mFloatView.refershRemoteView("remote");
                    mFloatView.showVideoView();
                    break;
                case 140:
                    mFloatView.setIsChangeVoice(true);
                    mFloatView.waitReceiveState();

                    break;


            }
        }

        // Returns whatever the base Service returns, so restart behaviour after the process is
        // killed is the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is hidden and the timer cancelled only when both exist. Cancelling ends the
        // one-second task, so no ticks arrive after destruction.
        if (mFloatView != null && mTimer != null) {

            mFloatView.hideView();
            mTimer.cancel();
        }
        // Resetting to 0 puts the counter back to its "not started" state.
        mSecound = 0;
        // Every teardown path ends here, so the channel is left even when the ending case above
        // did not leave it.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }

        ((MyApplication) getApplication()).removeEventHandler(this);
        // Undoes the registration made in onCreate. mReceiver is assigned at construction, so this
        // check passes whenever the service was created.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);

        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Resets the counter and schedules a task every 1000 ms with no initial delay, so the first
     * tick runs immediately and sets mSecound to 1. After 65 ticks, mSecound is 65. The task runs
     * on the Timer's own thread, not the main thread.
     */
    private void startTheTimer() {
        mSecound = 0;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The counter advances by one each tick; it counts whole seconds from the timer
                // start, not from any engine event.
                mSecound = mSecound + 1;


                // While the view is showing it receives the time directly. Otherwise the count
                // goes out as a local broadcast with extra "calling_time" for whatever screen is
                // in front.
                if (mFloatView.isShow) {
                    mFloatView.setTheTimerTime(mSecound);
                } else {
                    //发送广播
                    Intent intent = new Intent("co.jaldalio.chatappvideo_call_time");
                    intent.putExtra("calling_time", mSecound);
                    LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                }
                // setupTime is called on every tick, whether or not the view is showing, so the
                // view always holds the latest count.
                if (mFloatView != null) {

                    mFloatView.setupTime(mSecound);
                }




            }
        }, 0, 1000);
    }
    /**
     * Routes call audio to the speaker when enabled is true and away from it when false, setting
     * both the platform AudioManager and the engine so they agree. The video branch of
     * onRemoteVideoStateChanged passes true; the voice branches pass false.
     */
    private void applySpeakerRoute(boolean enabled) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                // The communication mode is set before the speaker toggle so that the toggle
                // applies to call audio. Any failure in these two calls is swallowed, and the
                // engine calls below still run.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(enabled);
            } catch (Exception e) {
            }
        }
        // The default route call is wrapped in try, but setEnableSpeakerphone is not, so an
        // exception from it propagates to the caller.
        if (mRtcEngine != null) {
            try {
                mRtcEngine.setDefaultAudioRoutetoSpeakerphone(enabled);
            } catch (Exception e) {
            }
            mRtcEngine.setEnableSpeakerphone(enabled);
        }
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {

    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {

    }

    @Override
    public void onExtraCallback(int type, Object... data) {

    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onError(int err) {

    }

    @Override
    public void onWarning(int warn) {

    }

    /**
     * Runs when a remote user joins the channel. The work is moved to the main thread because it
     * touches the view and starts the timer.
     */
    @Override
    public void onUserJoined(int uid) {

        // subscribeOn(io) with observeOn(mainThread) makes the callback body run on the main
        // thread.
        Observable.just("" + uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {

                    @Override
                    public void call(String s) {
                        LogUtil.logE("video","isChangeVoice----2"+isChangeVoice);
                        // Acts only for a call already switched to voice. A video call in which
                        // the other side joins is handled by onRemoteVideoStateChanged instead.
                        if (mFloatView.isShow&&isChangeVoice) {
                            MyApplication.getInstance().mEngineConfig.isOtherJoin = true;
                            MyApplication.getInstance().mEngineConfig.isChangeVoice=true;
                            // Starts counting when the other side joins, unless the counter is
                            // already running.
                            if (mSecound==0)
                            startTheTimer();
                            // A voice call uses the earpiece, so the speaker is turned off and the
                            // view is told that mute and speaker are both off.
                            applySpeakerRoute(false);
                            mFloatView.update(false, false);
                            mFloatView.updateIsOtherJoin(true);
                            mFloatView.showVoiceView();
                        }
                    }
                });

    }

    /**
     * Runs when a remote user leaves. If the view is showing and a uid map exists, it ends the
     * call on this side, writes an end-of-call record with the elapsed time, and stops the
     * service.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        LogUtil.logE("video", "offline----2 ,isShow + " + mFloatView.isShow);
        // Here observeOn(Schedulers.io()) comes first, so the callback body runs on an io thread,
        // not the main thread.
        Observable.just("" + uid)
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (mFloatView.isShow) {
                            String remoteUserId = "";
                            // Maps the app's user ids to engine uids. When it is null, nothing is
                            // done and the service keeps running.
                            JSONObject uidMap = MyApplication.getInstance().mEngineConfig.uidMap;
                            LogUtil.logE("video", "uidMap ---" + uidMap);
                            if (uidMap != null) {
                                Map<String, Integer> map = JsonUtil.getMap(uidMap);
                                // Searches by value to find the user id whose engine uid matches.
                                // If no entry matches, remoteUserId stays ""; if several match,
                                // the last one visited wins.
                                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                                    // Here uid is a primitive int, so the stored Integer is
                                    // unboxed and compared by numeric value, not by reference.
                                    if (entry.getValue() == uid) {
                                        remoteUserId = entry.getKey();
                                    }
                                }
                                String channelName = MyApplication.getInstance().mEngineConfig.channelName;
                                // The elapsed seconds are cast to int and formatted here, before
                                // the teardown steps below, for the end-call record.
                                String time = TimeUtil.FormatMiss((int) mSecound);

                                // Local video is disabled before leaving the channel; onDestroy
                                // calls leaveChannel again after stopSelf.
                                if (mRtcEngine != null) {
                                    mRtcEngine.enableLocalVideo(false);
                                    mRtcEngine.leaveChannel();

                                }
                                // The record uses the field callerId from the start intent's call
                                // mode, and the channel name read from the config before it is
                                // cleared on the next line.
                                insertEndCall(remoteUserId, channelName, time, callerId);
                                MyApplication.getInstance().mEngineConfig.clearConfig();

                                stopSelf();
                            }
                        }
                    }
                });
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {

    }

    /**
     * Runs on the engine callback thread with no thread switch. When the remote side mutes its
     * video while the view is showing, the call is treated as voice from then on. Unmuting (muted
     * false) is ignored here.
     */
    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        if (mFloatView.isShow&&muted) {

            isChangeVoice = true;
            LogUtil.logE("video", "isChangeVoice----1" + isChangeVoice);
            mFloatView.setIsChangeVoice(true);
            // Unlike the receiver branches, these two engine calls are made without a null check
            // on mRtcEngine.
            mRtcEngine.enableLocalVideo(false);
            mRtcEngine.disableVideo();
        }
    }

    /**
     * Writes a timeout call record into the local chat history for the conversation sessionId. The
     * record is written only when exactly one friend row matches that id. The text depends on
     * whether the local user placed the call, and the conversation row is updated or created so
     * the chat list shows the call.
     */
    private void timeOut(String sessionId, String userId, String channelName, String callerId) {
        CallSystemModel model = new CallSystemModel();
        model.sessionId = sessionId;
        model.callerId = callerId;
        model.channelName = channelName;
        model.callType = 11;
        try {
            //生成一条系统消息，并更新会话列表
            ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
            MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
            List<FriendsInfo> friendList = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().
                    queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(model.sessionId)).list();
            List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId
                    .eq(model.sessionId)).list();
            // With zero friend rows, or more than one, nothing is written at all.
            if (null != friendList && 1 == friendList.size()) {
                MessageBean messageBean = new MessageBean();
                messageBean.conId = model.sessionId;
                messageBean.conType = MsgType.CHAT_TYPE_PERSONAL;
                messageBean.type = MsgType.CHAT_TYPE_CALL;
                // The send time and message id are generated locally, and the server message id
                // reuses the local one because this record is never sent to a server.
                messageBean.sendTime = System.currentTimeMillis() + "";
                messageBean.msgId = UUID.randomUUID().toString();
                messageBean.serverMsgId = messageBean.msgId;
                messageBean.senderId = callerId;
                MessageTextBean textContentBean = new MessageTextBean();
                // The caller sees the local-timeout wording; the callee sees the plain cancelled
                // text.
                if (userId.equals(callerId)) {
                    textContentBean.content = CallRecordText.cancelledWithReason(R.string.call_localtimeout);
                } else {
                    textContentBean.content = CallRecordText.cancelled();
                }
                textContentBean.callType = model.callType;
                messageBean.body = new Gson().toJson(textContentBean);


                //创建并存储Message sql
                messageBeanDao.insert(messageBean);
                // Listeners are notified only after the insert, so anything they read from the
                // database includes this message.
                MessageManager.notifyNewMessage(messageBean);

                //更新session列表中的last message
                if (null != conversationBeans && 1 == conversationBeans.size()) {
                    // Updates the single matching conversation in place. The pre-increment and
                    // assignment raise each count by exactly one: for example, an unreadCount of 2
                    // becomes 3 and a totalCount of 5 becomes 6.
                    ConversationBean updateSessionInfo = conversationBeans.get(0);
                    updateSessionInfo.time = "" + messageBean.sendTime;
                    if (!messageBean.senderId.equals(userId)) {
                        // Unread goes up only when the sender, set to callerId above, is not the
                        // local user. A caller's own record therefore does not count as unread.
                        updateSessionInfo.unreadCount = ++updateSessionInfo.unreadCount;
                    }
                    updateSessionInfo.totalCount = ++updateSessionInfo.totalCount;
                    updateSessionInfo.lastMsgId = messageBean.msgId;
                    updateSessionInfo.lastMsgType = messageBean.type;
                    // callType is fixed at 11 above, so only the video_calling string is ever
                    // chosen here. That text is read through the top activity's resources.
                    switch (model.callType) {
                        case 10:
                            updateSessionInfo.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            updateSessionInfo.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.video_calling);
                            break;
                    }
                    // The conversation row is saved to the database before the list is refreshed,
                    // so the refreshed item matches the stored row.
                    updateSessionInfo.lastMsgFlag = 0;
                    updateSessionInfo.lastSendState = 3;
                    conversationBeanDao.update(updateSessionInfo);
                    MessageManager.refreshListItemData(updateSessionInfo);
                } else {
                    // Reached when no conversation exists yet, and also when the query returned
                    // more than one. In both cases a new row is inserted with a total count of 1.
                    ConversationBean newSessionInfo = new ConversationBean();
                    newSessionInfo.conId = model.sessionId;
                    newSessionInfo.chatType = MsgType.CHAT_TYPE_PERSONAL;
                    newSessionInfo.time = messageBean.sendTime;
                    // The unread count starts from the new bean's initial value and rises by one
                    // only if the local user did not place the call.
                    if (!messageBean.senderId.equals(userId)) {
                        newSessionInfo.unreadCount = ++newSessionInfo.unreadCount;
                    }
                    newSessionInfo.totalCount = 1;
                    newSessionInfo.lastMsgId = messageBean.msgId;
                    newSessionInfo.lastMsgType = messageBean.type;
                    switch (model.callType) {
                        case 10:
                            newSessionInfo.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            newSessionInfo.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.video_calling);
                            break;
                    }
                    newSessionInfo.isTip = true;
                    newSessionInfo.isTop = false;
                    newSessionInfo.lastMsgFlag = 0;
                    newSessionInfo.lastSendState = 3;
                    newSessionInfo.conMode = 0;
                    conversationBeanDao.insert(newSessionInfo);
                    MessageManager.insertListItemData(newSessionInfo);

                }
            }


        } catch (Exception e) {
            // Any exception in the queries, inserts or resource lookups lands here. Writes that
            // already happened, such as the message insert, are not rolled back.
            e.printStackTrace();
        }
    }

    /**
     * Works like timeOut but records a refusal: the caller gets the remote-refuse wording, and
     * anyone else gets the plain cancelled string read from the top activity's resources. The
     * userId parameter shadows the field; the receiver passes the field's value.
     */
    private void remoteRefuse(String sessionId, String userId, String channelName, String callerId) {
        CallSystemModel model = new CallSystemModel();
        model.sessionId = sessionId;
        model.callerId = callerId;
        model.channelName = channelName;
        model.callType = 11;
        try {
            //生成一条系统消息，并更新会话列表
            ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
            MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
            List<FriendsInfo> friendList = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().
                    queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(model.sessionId)).list();
            List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId
                    .eq(model.sessionId)).list();
            // As in timeOut, a record is written only when exactly one friend row matches the
            // refusing user's id.
            if (null != friendList && 1 == friendList.size()) {
                MessageBean messageBean = new MessageBean();
                messageBean.conId = model.sessionId;
                messageBean.conType = MsgType.CHAT_TYPE_PERSONAL;
                messageBean.type = MsgType.CHAT_TYPE_CALL;
                messageBean.sendTime = System.currentTimeMillis() + "";
                messageBean.msgId = UUID.randomUUID().toString();
                messageBean.serverMsgId = messageBean.msgId;
                messageBean.senderId = callerId;
                MessageTextBean textContentBean = new MessageTextBean();
                // Only the caller sees the refusal reason. The callee's text is loaded directly
                // from R.string.cancelled instead of through CallRecordText.
                if (userId.equals(callerId)) {
                    textContentBean.content = CallRecordText.cancelledWithReason(R.string.remote_call_refuse);
                } else {
                    textContentBean.content = MyApplication.getInstance().topActivity.getResources().getString(R.string.cancelled);
                }
                textContentBean.callType = model.callType;
                messageBean.body = new Gson().toJson(textContentBean);


                //创建并存储Message sql
                messageBeanDao.insert(messageBean);
                MessageManager.notifyNewMessage(messageBean);

                //更新session列表中的last message
                if (null != conversationBeans && 1 == conversationBeans.size()) {
                    // Same single-match update as in timeOut: each counter rises by one, and
                    // unread rises only if the caller is not the local user.
                    ConversationBean updateSessionInfo = conversationBeans.get(0);
                    updateSessionInfo.time = "" + messageBean.sendTime;
                    if (!messageBean.senderId.equals(userId)) {
                        updateSessionInfo.unreadCount = ++updateSessionInfo.unreadCount;
                    }
                    updateSessionInfo.totalCount = ++updateSessionInfo.totalCount;
                    updateSessionInfo.lastMsgId = messageBean.msgId;
                    updateSessionInfo.lastMsgType = messageBean.type;
                    switch (model.callType) {
                        case 10:
                            updateSessionInfo.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            updateSessionInfo.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.video_calling);
                            break;
                    }
                    updateSessionInfo.lastMsgFlag = 0;
                    updateSessionInfo.lastSendState = 3;
                    conversationBeanDao.update(updateSessionInfo);
                    MessageManager.refreshListItemData(updateSessionInfo);
                } else {
                    ConversationBean newSessionInfo = new ConversationBean();
                    newSessionInfo.conId = model.sessionId;
                    newSessionInfo.chatType = MsgType.CHAT_TYPE_PERSONAL;
                    newSessionInfo.time = messageBean.sendTime;
                    if (!messageBean.senderId.equals(userId)) {
                        newSessionInfo.unreadCount = ++newSessionInfo.unreadCount;
                    }
                    newSessionInfo.totalCount = 1;
                    newSessionInfo.lastMsgId = messageBean.msgId;
                    newSessionInfo.lastMsgType = messageBean.type;
                    switch (model.callType) {
                        case 10:
                            newSessionInfo.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            newSessionInfo.lastMsgContent = MyApplication.getInstance().topActivity.getResources().getString(R.string.video_calling);
                            break;
                    }
                    newSessionInfo.isTip = true;
                    newSessionInfo.isTop = false;
                    newSessionInfo.lastMsgFlag = 0;
                    newSessionInfo.lastSendState = 3;
                    newSessionInfo.conMode = 0;
                    conversationBeanDao.insert(newSessionInfo);
                    MessageManager.insertListItemData(newSessionInfo);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a call cancelled by the other party. sessionId is used as the caller id and as the
     * sender, so the record is attributed to the remote user. Unread therefore rises unless
     * sessionId equals userId.
     */
    private void callerCancel(String sessionId, String channelName, String userId) {
        CallSystemModel model = new CallSystemModel();
        model.sessionId = sessionId;
        // The caller is the conversation partner itself, which is why no separate callerId
        // parameter is needed.
        model.callerId = sessionId;
        model.channelName = channelName;
        model.callType = 11;
        try {
            //生成一条系统消息，并更新会话列表
            ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
            MessageBeanDao messageBeanDao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
            List<FriendsInfo> friendList = MyApplication.getInstance().getDaoSession().getFriendsInfoDao().
                    queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(model.sessionId)).list();
            List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId
                    .eq(model.sessionId)).list();
            if (null != friendList && 1 == friendList.size()) {
                MessageBean messageBean = new MessageBean();
                messageBean.conId = model.sessionId;
                messageBean.conType = MsgType.CHAT_TYPE_PERSONAL;
                messageBean.type = MsgType.CHAT_TYPE_CALL;
                messageBean.sendTime = System.currentTimeMillis() + "";
                messageBean.msgId = UUID.randomUUID().toString();
                messageBean.serverMsgId = messageBean.msgId;
                // Because the sender is the remote party, the unread checks below normally pass
                // and the count rises by one.
                messageBean.senderId = sessionId;
                MessageTextBean textContentBean = new MessageTextBean();
                textContentBean.content = CallRecordText.cancelled();
                textContentBean.callType = model.callType;
                // Only this writer stores the caller id inside the message body as well as on the
                // model.
                textContentBean.callerId = model.callerId;
                messageBean.body = new Gson().toJson(textContentBean);


                //创建并存储Message sql
                messageBeanDao.insert(messageBean);
                MessageManager.notifyNewMessage(messageBean);

                //更新session列表中的last message
                if (null != conversationBeans && 1 == conversationBeans.size()) {
                    ConversationBean updateSessionInfo = conversationBeans.get(0);
                    updateSessionInfo.time = "" + messageBean.sendTime;
                    if (!messageBean.senderId.equals(userId)) {
                        updateSessionInfo.unreadCount = ++updateSessionInfo.unreadCount;
                    }
                    updateSessionInfo.totalCount = ++updateSessionInfo.totalCount;
                    updateSessionInfo.lastMsgId = messageBean.msgId;
                    updateSessionInfo.lastMsgType = messageBean.type;
                    switch (model.callType) {
                        case 10:
                            updateSessionInfo.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            updateSessionInfo.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.video_calling);
                            break;
                    }
                    updateSessionInfo.lastMsgFlag = 0;
                    updateSessionInfo.lastSendState = 3;
                    conversationBeanDao.update(updateSessionInfo);
                    MessageManager.refreshListItemData(updateSessionInfo);
                } else {
                    ConversationBean newSessionInfo = new ConversationBean();
                    newSessionInfo.conId = model.sessionId;
                    newSessionInfo.chatType = MsgType.CHAT_TYPE_PERSONAL;
                    newSessionInfo.time = messageBean.sendTime;
                    if (!messageBean.senderId.equals(userId)) {
                        newSessionInfo.unreadCount = ++newSessionInfo.unreadCount;
                    }
                    newSessionInfo.totalCount = 1;
                    newSessionInfo.lastMsgId = messageBean.msgId;
                    newSessionInfo.lastMsgType = messageBean.type;
                    switch (model.callType) {
                        case 10:
                            newSessionInfo.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.voice_calling);
                            break;
                        case 11:
                            newSessionInfo.lastMsgContent = MyApplication.getInstance().getTopActivity().getResources().getString(R.string.video_calling);
                            break;
                    }
                    newSessionInfo.isTip = true;
                    newSessionInfo.isTop = false;
                    newSessionInfo.lastMsgFlag = 0;
                    newSessionInfo.lastSendState = 3;
                    newSessionInfo.conMode = 0;
                    conversationBeanDao.insert(newSessionInfo);
                    MessageManager.insertListItemData(newSessionInfo);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the end-of-call record to MessageManager.calledRefused together with the formatted
     * duration, as a video call (callType 11). Any exception it throws is caught and printed, so
     * teardown in onUserOffline carries on.
     */
    private void insertEndCall(String sessionId, String channelName, String time, String callerId) {

        CallSystemModel bean = new CallSystemModel();
        bean.callerId = callerId;
        bean.channelName = channelName;
        bean.sessionId = sessionId;
        bean.callType = 11;
        try {
            MessageManager.calledRefused(bean, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActiveSpeaker(int uid) {

    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {

    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    /**
     * Reacts to remote video state changes while the view is showing. A decoding state, or state
     * 6, switches the view to video with the speaker on. Reason 5 switches the call to voice with
     * the speaker off.
     */
    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        LogUtil.logE("video", "state---" + state);
        LogUtil.logE("video", "reason---" + reason);
        // Both scheduling calls use the main thread, so the body always runs there, where it can
        // touch the view.
        Observable.just(mFloatView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (mFloatView.isShow) {
                            // Marks the other side as joined with video and clears the voice flag
                            // in the shared config, then switches the view to the remote video
                            // layout.
                            if (state == Constants.REMOTE_VIDEO_STATE_DECODING || state == 6) {

                                MyApplication.getInstance().mEngineConfig.isOtherJoin = true;
                                MyApplication.getInstance().mEngineConfig.isChangeVoice = false;
                                mFloatView.updateIsOtherJoin(true);
                                // Starts counting once remote video is flowing, unless the counter
                                // is already running.
                                if (mSecound == 0)
                                startTheTimer();
                                applySpeakerRoute(true);
                                mFloatView.update(false, true);
                                mFloatView.refershRemoteView("remote");
                                mFloatView.showVideoView();
                            }
                            // This check is separate from the state check above, so a single event
                            // can run both branches, with the voice branch running last.
                            if (reason == 5) {

                                MyApplication.getInstance().mEngineConfig.isChangeVoice = true;
                                isChangeVoice = true;
                                mFloatView.setIsChangeVoice(true);
                                // Turns off the whole video module, not just local capture, and
                                // moves audio back to the earpiece before showing the voice
                                // layout.
                                mRtcEngine.disableVideo();
                                applySpeakerRoute(false);
                                mFloatView.showVoiceView();
                                if (mSecound==0)
                                startTheTimer();
                            }
                        }

                    }
                });



    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {

    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {

    }

    @Override
    public void onLocalVideoEvent(Constants.VideoSourceType source, int event) {

    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int reason) {

    }
}
