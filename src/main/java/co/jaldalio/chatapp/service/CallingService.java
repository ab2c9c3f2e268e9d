/*
 * Runs the floating-window side of a group call as a started, unbound Service. onStartCommand
 * switches on the integer "ACTION_CALLING" extra to store engine settings, show or hide the float
 * view, install the member list or handle a departure. Once members are installed it registers as
 * an RTC event handler, and the engine callbacks edit the groupMemberList held in MyApplication's
 * mEngineConfig, a list other screens read as well. A Timer counts seconds from the first remote
 * join and sends them to the float view or a local broadcast. When one member is left, or the
 * local user leaves, it sends EndCall over the socket, clears the config and stops itself.
 */
package co.jaldalio.chatapp.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.activity.VideoCallGroupActivity;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.base.BaseCommand;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.EndCall;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.NewCallModel;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.view.FloatCallingView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.UserInfo;
import io.socket.client.Ack;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CallingService extends Service implements DuringCallEventHandler {

    private FloatCallingView mFloatView ;
    /**
     * Seconds elapsed since the call timer began; 0 means counting has not started, which case
     * 120, userJoined and startCallingActivity each read as "no one has joined yet".
     */
    private long mSecound ;
    /**
     * One Timer per service instance, created in onCreate and cancelled in onDestroy.
     */
    private Timer mTimer ;
    /**
     * Set once by startTheTimer and never cleared, so each service instance schedules at most one
     * counting task.
     */
    private boolean mTimerStarted ;
    /**
     * Group whose members are cached; set by handlerGroupMember and used for the local database
     * lookup in userJoined and as an activity extra.
     */
    private String mGroupId ;
    /**
     * Pending incoming-call payload from action 140; while the timer has not started, a tap on the
     * float view re-offers this call through MessageManager.
     */
    private NewCallModel.Data newCallData;
    /**
     * Local copy of the channel from action 110; case 120 matches against it and userOffline
     * ignores events while it is empty.
     */
    private  String channelName ;


    //		onCreate → onStartCommand → 服务正常运行 → onDestroy
    @Override
    public void onCreate() {
        super.onCreate();
        // The float view gets a reference back to this service through setServer.
        mFloatView = new FloatCallingView(this);
        mFloatView.setServer(this);
        mTimer = new Timer();
    }



    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through startService intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // The base onStartCommand returns a sticky mode, so after a process restart the system may
        // deliver a null intent; nothing is done then.
        if (intent != null ){

            // Default 0 matches no case, so an intent without this extra changes nothing.
            int actionValue = intent.getIntExtra("ACTION_CALLING", 0);
            String groupId = intent.getStringExtra("groupId");
            switch (actionValue){
                case 110 :
                    channelName = intent.getStringExtra("channelName");
                    int uid = intent.getIntExtra("uid", 0);
                    String token = intent.getStringExtra("token");
                    // Channel, uid and token go into the shared engine config, which
                    // startCallingActivity later copies into the activity intent.
                    MyApplication.getInstance().mEngineConfig.setConfig(groupId,channelName,uid,token,3);
                   break;

                case 140:
                    // Incoming call not yet answered: the payload is kept and the view is put in
                    // its waiting state.
                    newCallData = (NewCallModel.Data) intent.getSerializableExtra("newCallData");
                    if (mFloatView != null) {
                        mFloatView.waitReceiveState(); ;

                    }
                    MyApplication.getInstance().mEngineConfig.isFloatShow = true;
                    break;

                case 131:
                    // Hides the view and clears the shown flag unconditionally.
                    MyApplication.getInstance().mEngineConfig.isFloatShow = false;
                    if (mFloatView != null) {
                        mFloatView.hideView();
                    }

                    break;

                case 135:

                    // Hides only when visible and leaves isFloatShow as it was, unlike case 131.
                    if (mFloatView != null && mFloatView.isShow){
                        mFloatView.hideView();
                    }
                    break;

                case 130 :
                    boolean isMemberIn = intent.getBooleanExtra("isMemberIn", false) ;
                    // With members already in the channel the view shows the running time, e.g.
                    // mSecound 42 shows 42 seconds; otherwise it shows the waiting text.
                    if (isMemberIn){
                        mFloatView.setTheTimerTime(mSecound);
                    }else {
                        mFloatView.setWaitText(isMemberIn);
                    }
                    mFloatView.showView();
                    MyApplication.getInstance().mEngineConfig.isFloatShow = true;

                    List<GroupMember> groupMember = (List<GroupMember>) intent.getSerializableExtra("groupMember");
                    Log.e("voiceChat" , "当前频道是否有人 =="  +  isMemberIn);
                    Log.e("voiceChat" , "groupMember == "  + (groupMember == null ? "null" : "" + groupMember.size()));
                    // 有成员时初始化成员列表和频道监听
                    if (groupMember != null && groupMember.size() > 0){
                        handlerGroupMember(groupId , groupMember);
                    }
                    break;

                case 120 :{
                    String channelNameFromMain = intent.getStringExtra("channelName");
                    // Starts counting only for the channel set by action 110 and only when
                    // mSecound is still 0, e.g. stored "abc", incoming "abc", mSecound 0 → timer
                    // starts.
                    if (channelNameFromMain.equals(channelName) && mSecound == 0){
                        startTheTimer();
                    }
                }

                    break;

                case 111 :

                    String leaverUserId = intent.getStringExtra("leaverUserId");
                    String leaveChannelName = intent.getStringExtra("channelName");
                    // 超时或有人拒绝通话
                    Log.e("voiceChat" , "service 收到超时 ，或者有人拒绝通话");
                    // Handled on a pool thread; see userLeave.
                    userLeave(leaverUserId , leaveChannelName);
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("voicechat" , "service ondestroy");
        // The view is hidden and the timer cancelled only when both exist.
        if (mFloatView != null && mTimer != null) {
            mFloatView.hideView();
            mTimer.cancel();
        }
        mSecound = 0 ;
        // Resets the shared call flags, leaves the RTC channel, unregisters this handler and
        // clears the config so the next call starts from defaults; any exception is swallowed so
        // teardown finishes.
        try {
            MyApplication.getInstance().mEngineConfig.isFloatShow = false;
            MyApplication.getInstance().isGroupVideoMute = false;
            MyApplication.getInstance().isGroupVideoOpen = false;
            MyApplication.getInstance().mEngineConfig.isMemberIn = false;
            if (MyApplication.getInstance().rtcEngine() != null) {
                MyApplication.getInstance().rtcEngine().leaveChannel();
            }
            MyApplication.getInstance().removeEventHandler(this);
            MyApplication.getInstance().mEngineConfig.clearConfig();
        } catch (Exception e) {

        }
    }


    /**
     * 外部一有 群聊通话， 用户点击事件之后， 需要初始化
     * 1. 成员变量
     * 2. 频道监听器
     */
    private void  handlerGroupMember(String groupId ,List<GroupMember> groupMember ){
        // An empty group id stores nothing and skips handler registration.
        if (TextUtils.isEmpty(groupId)){
            return;
        }
        mGroupId = groupId ;
        List<GroupMember> groupMembers = new ArrayList<>();
        groupMembers.addAll(groupMember) ;
        // The shared list is created once and then refilled in place, so code holding the same
        // list object sees the new members.
        if (MyApplication.getInstance().mEngineConfig.groupMemberList == null) {
            MyApplication.getInstance().mEngineConfig.groupMemberList = new ArrayList<>();
        }
        MyApplication.getInstance().mEngineConfig.groupMemberList.clear();
        MyApplication.getInstance().mEngineConfig.groupMemberList.addAll(groupMembers);
        // Registered only after the list is filled, so the first callback already finds the
        // members.
        MyApplication.getInstance().addEventHandler(this);
    }




    /**
     * Schedules a task with no initial delay and a 1000 ms period on the Timer's own thread;
     * mSecound goes 1, 2, 3…, so after 65 runs the view shows 65. Later calls return early even if
     * mSecound was reset.
     */
    private void startTheTimer() {
        if (mTimerStarted) {
            return;
        }
        mTimerStarted = true;
        mSecound = 0 ;
        // Runs while the view is visible updates it directly; otherwise the count is sent as a
        // local broadcast with long extra "calling_time".
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mSecound++;
                if (mFloatView.isShow){
                    mFloatView.setTheTimerTime(mSecound);
                }else {
                    // 浮窗未显示时发广播，更新计时 UI
                    Intent intent = new Intent("co.jaldalio.chatapp.calling.timer");
                    intent.putExtra("calling_time" , mSecound);
                    LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                }
            }
        } , 0 , 1000);
    }


    /**
     *  接收到有人离开通话的广播
     */

    private void userLeave(String leaverUserId, String channelName) {
        // Runs on a pool thread but locks the service instance, the same monitor held by the
        // synchronized userOffline and userJoined, so these member-list edits never overlap.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
              synchronized (CallingService.this) {
                if (MyApplication.getInstance().mEngineConfig != null){
                    List<GroupMember> groupMembers = MyApplication.getInstance().mEngineConfig.groupMemberList;
                    // No cached members: the call ends on the channel passed in, and the stored
                    // channel name and config are cleared before stopping.
                    if (groupMembers == null || groupMembers.size() <= 0){
                        endCall(channelName);
                        SharedPrefsHelper.putValue("channelName" , "");
                        MyApplication.getInstance().mEngineConfig.isMemberIn = false;
                        MyApplication.getInstance().mEngineConfig.clearConfig();
                        stopSelf();
                        return;
                    }
                    // Works on a copy and removes every entry with the leaver's userId, then
                    // refills the shared list in place.
                    List<GroupMember> groups = new ArrayList<>();
                    groups.addAll(groupMembers);
                    Iterator<GroupMember> iterator = groups.iterator();
                    while (iterator.hasNext()){
                        GroupMember groupMember = iterator.next();
                        if (groupMember.userId.equals(leaverUserId)){
                            iterator.remove();
                        }
                    }
                    MyApplication.getInstance().mEngineConfig.groupMemberList.clear();
                    MyApplication.getInstance().mEngineConfig.groupMemberList.addAll(groups);

                    // The call ends when one member or none remains or when the leaver is the
                    // local user (the "userId" pref). With 3 members, one leaving leaves 2 and the
                    // call goes on; a second departure leaves 1 and ends it. endCall reads the
                    // channel from the config before clearConfig runs.
                    if (MyApplication.getInstance().mEngineConfig.groupMemberList.size() <= 1 || leaverUserId.equals(SharedPrefsHelper.getValue("userId", ""))){
                        // 房间只有一个人了、或者是自己离开了， 隐藏浮窗， 结束通话
                        Log.e("voiceChat" , "service 群聊只有一个人");
                        endCall(MyApplication.getInstance().mEngineConfig.channelName);
                        MyApplication.getInstance().mEngineConfig.isMemberIn = false;
                        SharedPrefsHelper.putValue("channelName" , "");
                        MyApplication.getInstance().mEngineConfig.clearConfig();
                        stopSelf();
                    }

                }
              }
            }
        });
    }


    /**
     * Removes members by engine uid rather than userId; uid 0 or an empty local channel name makes
     * this a no-op. With uids [11, 22, 33], 22 going offline leaves [11, 33] and the call
     * continues.
     */
    private synchronized void userOffline(int uid) {
        Log.e("voiceChat" , "service  收到 有人离开");
        if (uid != 0 && !TextUtils.isEmpty(channelName)) {
            // 群成员表
            List<GroupMember> groupMembers = new ArrayList<>();
            groupMembers.addAll(MyApplication.getInstance().mEngineConfig.groupMemberList);
            Iterator<GroupMember> iterator = groupMembers.iterator();
            while (iterator.hasNext()) {
                GroupMember groupMember = iterator.next();
                if (groupMember.uid == uid) {
                    iterator.remove();
                }
            }
            MyApplication.getInstance().mEngineConfig.groupMemberList.clear();
            MyApplication.getInstance().mEngineConfig.groupMemberList.addAll(groupMembers);
            if (groupMembers.size() <= 1) {
                Log.e("voiceChat" , "service 群聊只有一个人");
                endCall(MyApplication.getInstance().mEngineConfig.channelName);
                SharedPrefsHelper.putValue("channelName", "");
                MyApplication.getInstance().mEngineConfig.clearConfig();
                MyApplication.getInstance().mEngineConfig.isMemberIn = false;
                stopSelf();
            }
        }

    }

    /**
     * A null userId (no uidMap match) or uid 0 is ignored. The joined member's record is rebuilt
     * from the group's stored members JSON, stamped with the engine uid and isJoined, and either
     * replaces the existing entry at the found index or is appended.
     */
    private synchronized void userJoined(int uid , String userId) {
        if (!TextUtils.isEmpty(userId) && uid != 0){
            Log.e("voiceChat","service  收到userjoin , 加入的人 uid == " + uid  + ", userId = " + userId);
            List<GroupMember> groupMembers = new ArrayList<>();
            groupMembers.addAll(MyApplication.getInstance().mEngineConfig.groupMemberList);
            // 判断 groupMembers 有没有
            boolean isContainJoinedUser = false;
            int index = -1 ;
            for (int i = 0; i < groupMembers.size(); i++) {
                GroupMember groupMember = groupMembers.get(i);
                if (groupMember.userId.equals(userId)){
                    isContainJoinedUser = true;
                    index = i;
                    break;
                }
            }
            // 此处免不了再一次查询本地数据库
            List<GroupInfo> groupInfos = MyApplication.getInstance().getDaoSession()
                    .getGroupInfoDao()
                    .queryBuilder()
                    .where(GroupInfoDao.Properties.GroupId.eq(mGroupId))
                    .list();
            // Proceeds only when exactly one GroupInfo row matches mGroupId; zero or several rows
            // leave the list and isMemberIn untouched. A userId missing from the stored JSON adds
            // no member, yet isMemberIn is still set.
            if (groupInfos != null && groupInfos.size() == 1){
                GroupInfo groupInfo = groupInfos.get(0);
                Type type = new TypeToken<List<GroupMember>>() {
                }.getType();
                List<GroupMember> groupMemberList = new Gson().fromJson(groupInfo.members, type);
                for (GroupMember groupMember : groupMemberList) {
                    if (userId.equals(groupMember.userId)){
                        groupMember.uid = uid;
                        groupMember.isJoined = true;
                        if (isContainJoinedUser && index >= 0){
                            groupMembers.set(index , groupMember);
                        }else {
                            groupMembers.add(groupMember);
                        }
                        break;
                    }
                }
                MyApplication.getInstance().mEngineConfig.groupMemberList.clear();
                MyApplication.getInstance().mEngineConfig.groupMemberList.addAll(groupMembers);
                MyApplication.getInstance().mEngineConfig.isMemberIn = true;
                if (mSecound == 0){
                    // 如果对方加入的时候，计时器还没开始
                    Observable.just(uid + "").subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String str) {
                                    Log.e("splash" , "开始计时");
                                    startTheTimer();
                                }
                            });
                }
            }
        }
    }


    /**
     *  浮窗进入群聊视频
     */
    public void startCallingActivity() {
        // Reopens the group call screen from the foreground activity. A positive mSecound means
        // the call is running, so the activity is relaunched with the stored credentials;
        // otherwise a pending newCallData is handed back to MessageManager, and without one the
        // same relaunch intent is used.
        EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
        List<GroupMember> groupMemberList = MyApplication.getInstance().mEngineConfig.groupMemberList;
        Log.e("voiceChat", "groupMemberList =" + groupMemberList);
        if (groupMemberList != null){
            Log.e("voiceChat", "groupMemberList =" + groupMemberList.size());
        }

        if (mSecound > 0) {
            // 如果已经加入过了， 返回群聊通话
            Log.e("voiceChat", "回到 groupvideo");
            Log.e("voiceChat", "isJoined =true");
            Activity activity = MyApplication.getInstance().topActivity;
            Intent intent = new Intent(activity, VideoCallGroupActivity.class);
            intent.putExtra("isCreater", false);
            intent.putExtra("isJoined", true);
            intent.putExtra("isFloatClick", true);
            intent.putExtra("groupId", mGroupId);
            intent.putExtra("agoraUid", mEngineConfig.uid);
            intent.putExtra("channelName", mEngineConfig.channelName);
            intent.putExtra("token", mEngineConfig.token);
            // The extra needs a Serializable list; the shared list is an ArrayList created in
            // handlerGroupMember.
            intent.putExtra("groupMember", (Serializable) groupMemberList);
            activity.startActivity(intent);
            return;
        }
        // 如果没有加入过
        if (newCallData != null) {
            MessageManager.receiveGroupCalling(newCallData);

        } else {

            Activity activity = MyApplication.getInstance().topActivity;
            Intent intent = new Intent(activity, VideoCallGroupActivity.class);
            intent.putExtra("isCreater", false);
            intent.putExtra("isJoined", true);
            intent.putExtra("isFloatClick", true);
            intent.putExtra("groupId", mGroupId);
            intent.putExtra("agoraUid", mEngineConfig.uid);
            intent.putExtra("channelName", mEngineConfig.channelName);
            intent.putExtra("token", mEngineConfig.token);
            intent.putExtra("groupMember", (Serializable) groupMemberList);
            activity.startActivity(intent);
        }
    }


    /**
     * 发出 挂断通话信号
     */
    public void endCall(String mChannelName) {
        // Wraps the channel in a BaseCommand with cmd "EndCall", serialises it with Gson and emits
        // it on the "CallService" socket event; the ack reply is not used. Exceptions are printed,
        // not thrown, so callers still clear config and stop the service.
        Log.e("voiceChat", "service 发送 endCall");
        try {
            BaseCommand<EndCall> baseCommand = new BaseCommand<>();
            baseCommand.cmd = "EndCall";
            EndCall call = new EndCall(mChannelName);
            baseCommand.data = call;
            String json = new Gson().toJson(baseCommand);
            SocketManager.getInstance().sendMsg("CallService", new JSONObject(json), new Ack() {
                @Override
                public void call(Object... args) {
                    if (args != null && args.length != 0) {
                        Object arg = args[0];
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by DuringCallEventHandler; this service takes no action here.
     */
    @Override
    public void onJoinChannelSuccess(String s, int i, int i1) {

    }

    @Override
    public void onUserJoined(int uid) {
        // Joins are handled only while the float view is showing. uidMap maps userId keys to
        // engine uids, so a reverse scan finds the key whose value equals uid; the labelled break
        // stops at the first match and entries whose value cannot be read as an int are skipped.
        if (mFloatView.isShow){
            JSONObject uidMap = MyApplication.getInstance().mEngineConfig.uidMap;
            String userId = null;
            if (uidMap != null) {
                Iterator<String> keys = uidMap.keys();
                lop:
                while (keys.hasNext()) {
                    String key = null;
                    try {
                        key = keys.next();
                        int memberUid = uidMap.getInt(key);
                        if (memberUid == uid) {
                            userId = key;
                            break lop;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            userJoined(uid , userId);
        }

    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // The offline reason is ignored; any departure shrinks the member list.
        userOffline(uid);
    }

    /**
     * The empty callbacks below are required by DuringCallEventHandler and do nothing here.
     */
    @Override
    public void onUserInfoUpdated(int i, UserInfo userInfo) {

    }

    @Override
    public void onUserMuteVideo(int i, boolean b) {

    }

    @Override
    public void onUserMuteAudio(int i, boolean b) {

    }

    @Override
    public void onFirstRemoteVideoDecoded(int i, int i1, int i2, int i3) {

    }


    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType videoSourceType, int i, int i1) {

    }

    @Override
    public void onNetworkQuality(int i, int i1, int i2) {

    }

    @Override
    public void onLocalVideoEvent(Constants.VideoSourceType videoSourceType, int i) {

    }

    @Override
    public void onError(int i) {

    }

    @Override
    public void onWarning(int i) {

    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {

    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {

        // Edits the GroupMember objects in the shared list directly instead of copying; STOPPED
        // clears haveVideo and DECODING sets it for every entry with that uid, and other states
        // change nothing.
        List<GroupMember> groupMembers = MyApplication.getInstance().mEngineConfig.groupMemberList;
        if (groupMembers != null) {
            switch (state) {

                case Constants.REMOTE_VIDEO_STATE_STOPPED: {
                    for (GroupMember groupMember : groupMembers) {
                        if (groupMember.uid == uid) {
                            groupMember.haveVideo = false;
                        }
                    }
                }

                break;
                case Constants.REMOTE_VIDEO_STATE_DECODING: {
                    for (GroupMember groupMember : groupMembers) {
                        if (groupMember.uid == uid) {
                            groupMember.haveVideo = true;
                        }
                    }

                }

                break;
            }
        }

    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        // Same pattern for audio: STOPPED marks the member muted, DECODING unmutes, other states
        // are ignored.
        List<GroupMember> groupMembers = MyApplication.getInstance().mEngineConfig.groupMemberList;
        if (groupMembers != null) {
            switch (state) {

                case Constants.REMOTE_AUDIO_STATE_STOPPED: {
                    for (GroupMember groupMember : groupMembers) {
                        if (groupMember.uid == uid) {
                            groupMember.isMute = true;
                        }
                    }

                }
                break;
                case Constants.REMOTE_AUDIO_STATE_DECODING: {
                    for (GroupMember groupMember : groupMembers) {
                        if (groupMember.uid == uid) {
                            groupMember.isMute = false;
                        }
                    }

                }
                break;
            }
        }

    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int i) {

    }

    @Override
    public void onActiveSpeaker(int i) {

    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats remoteAudioStats) {

    }

    @Override
    public void onExtraCallback(int type, Object... data) {

    }
}
