/*
 * Runs the group video call screen's logic: it sets up the Agora RTC engine, sends CallService
 * commands over the socket (CreateGroupChannel, JoinChannel, EndCall, CallHandle) and turns their
 * acknowledgements into view callbacks. Member lists are rebuilt from the greenDAO GroupInfo row,
 * whose members field holds a Gson-encoded GroupMember list. Each member's Agora uid comes from
 * the uidMap that answerCall stores in the shared MyApplication.mEngineConfig, so lookups made
 * before that store keep the uid saved in the group record. Several methods replace
 * mEngineConfig.groupMemberList or edit it in place, and many run on a fixed thread pool, so view
 * callbacks can arrive off the main thread. userRefused and userOffline each start a short timer
 * that ends the call when only one entry is left in the list.
 */
package co.jaldalio.chatapp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BaseCommand;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IVideoCallGroupView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.CallHandler;
import co.jaldalio.chatapp.model.CallMember;
import co.jaldalio.chatapp.model.CalledAnswerModel;
import co.jaldalio.chatapp.model.Callees;
import co.jaldalio.chatapp.model.CreateGroupChannel;
import co.jaldalio.chatapp.model.EndCall;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.JoinChannelSucess;
import co.jaldalio.chatapp.model.NewCallModel;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.CallType;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.service.CallingService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.UserInfo;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Every view callback first checks that mView is non-null, so results computed after the view has
 * detached are dropped.
 */
public class VideoCallGroupPresenter extends BasePresenter<IVideoCallGroupView> {

    /**
     * Builds the calling list with the local user first, filled from shared prefs and given mUid,
     * followed by each id in memberIds that is found in the stored group, in memberIds order.
     * Nothing reaches the view, and the shared list is left alone, unless exactly one GroupInfo
     * row matches groupId.
     */
    public void queryGroupMemberInfo(final String groupId, final int mUid, final String memberIds) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<GroupMember> groupMemberList = new ArrayList<>();
                GroupMember myinfo = new GroupMember();
                myinfo.icon = SharedPrefsHelper.getValue("icon", "");
                myinfo.nickName = SharedPrefsHelper.getValue("nickName", "");
                myinfo.userId = SharedPrefsHelper.getValue("userId", "");
                myinfo.uid = mUid;
                groupMemberList.add(myinfo);
                // uidMap is null until answerCall stores one; while it is null, members keep the
                // uid that was deserialized from the group record.
                JSONObject json = MyApplication.getInstance().mEngineConfig.uidMap;
                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                if (groupInfos != null && groupInfos.size() == 1) {
                    GroupInfo info = groupInfos.get(0);
                    List<GroupMember> list = new Gson().fromJson(info.members, new TypeToken<List<GroupMember>>() {}.getType());
                    // For example "a,b" gives ["a","b"]; an id that matches no group member is
                    // skipped without error.
                    String[] memberArray = memberIds.split(",");
                    for (int i = 0; i < memberArray.length; i++) {
                        String s = memberArray[i];
                        for (GroupMember groupMember : list) {
                            if (s.equals(groupMember.userId)) {

                                if (json != null) {
                                    try {
                                        // getInt throws when the userId key is missing or its
                                        // value is not a number; the catch keeps the member in the
                                        // list with its stored uid.
                                        int mUid = json.getInt(groupMember.userId);
                                        groupMember.uid = mUid;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                groupMemberList.add(groupMember);
                                // The break stops at the first group entry with this id, so one id
                                // adds at most one member per occurrence in memberIds.
                                break;
                            }
                        }
                    }

                    if (MyApplication.getInstance().mEngineConfig.groupMemberList == null) {
                        MyApplication.getInstance().mEngineConfig.groupMemberList = new ArrayList<>();
                    }
                    // The shared list is cleared and refilled in place rather than replaced, so
                    // any other holder of the same list object also sees the new members.
                    MyApplication.getInstance().mEngineConfig.groupMemberList.clear();
                    MyApplication.getInstance().mEngineConfig.groupMemberList.addAll(groupMemberList);
                    Log.e("splash", "group members = " + MyApplication.getInstance().mEngineConfig.groupMemberList.size());
                    if (mView != null) {
                        // Called from the pool thread, not the main thread.
                        mView.showCallingMemberData(groupMemberList);
                    }
                }

            }
        });
    }


    /**
     * Merges caller data into the stored group members and builds the list the callee's screen
     * shows. Callee avatars and nicknames overwrite the group entries first. Then one entry is
     * added per CallMember, in members order, with its joined flag and Agora uid set. When the
     * GroupInfo row is missing or duplicated, the view still gets a call, with an empty list, and
     * mEngineConfig.groupMemberList is never touched here.
     */
    public void handlerReceiveCall(final String groupId, final int uid, final NewCallModel.Data newCallData, final List<CallMember> members) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                List<Callees> callees = newCallData.callees;

                List<GroupMember> backList = new ArrayList<>();
                JSONObject json = MyApplication.getInstance().mEngineConfig.uidMap;
                Log.e("voicechat", "uidMap == " + json);
                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                if (groupInfos != null && groupInfos.size() == 1) {
                    GroupInfo info = groupInfos.get(0);
                    List<GroupMember> list = new Gson().fromJson(info.members, new TypeToken<List<GroupMember>>() {}.getType());
                    // There is no break, so every group entry whose userId equals the callee uid
                    // gets the new avatar and nickname.
                    for (Callees callee : callees) {
                        for (GroupMember groupMember : list) {
                            if (callee.uid.equals(groupMember.userId)) {
                                groupMember.icon = callee.avatar;
                                groupMember.nickName = callee.nickname;
                            }
                        }
                    }

                    for (CallMember m : members) {
                        Log.e("voiceChat", "name ==" + m.id);
                        Log.e("voiceChat", "status ==" + m.status);
                        for (GroupMember groupMember : list) {
                            if (m.id.equals(groupMember.userId)) {
                                // Only a status of exactly 2 marks the member as joined; any other
                                // value sets isJoined to false.
                                groupMember.isJoined = m.status == 2;

                                if (json != null) {
                                    try {
                                        int mUid = json.getInt(groupMember.userId);
                                        groupMember.uid = mUid;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                // The added object is the freshly deserialized one, already
                                // carrying the callee profile applied by the loop above.
                                backList.add(groupMember);
                                break;
                            }
                        }
                    }
                }

                if (mView != null) {
                    mView.showCallingMemberData(backList);
                }
            }
        });
    }


    /**
     * Joins the userIds of all members except the local user into a comma list for the invite
     * screen; for example [me, a, b] gives "a,b", and a list holding only the local user gives "".
     */
    public void inviteMemberCalling(final List<GroupMember> data) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                String srtMember = "";
                String myId = SharedPrefsHelper.getValue("userId", "");
                for (int i = 0; i < data.size(); i++) {
                    GroupMember groupMember = data.get(i);

                    if (myId.equals(groupMember.userId)) {
                        continue;
                    }
                    // The first id is added without a separator, so the result never starts or
                    // ends with a comma.
                    if (srtMember.isEmpty()) {
                        srtMember = srtMember + groupMember.userId;
                    } else {
                        srtMember = srtMember + "," + groupMember.userId;
                    }
                }
                if (mView != null) {
                    mView.startInviteMember(srtMember);
                }
            }
        });
    }

    /**
     * Resolves newly picked member ids against the stored group before adding them to an ongoing
     * call. itemSize is the number of members already shown. The 9-member cap applies only when
     * memberIds holds a comma; a single id is always resolved. When the row count is not exactly 1
     * the view gets nothing.
     */
    public void queryGroupMemberInfoAddCalling(final int itemSize, final String groupId, final String memberIds) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<GroupMember> memberList = new ArrayList<>();
                GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
                List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
                if (groupInfos != null) {
                    if (groupInfos.size() == 1) {
                        GroupInfo info = groupInfos.get(0);
                        List<GroupMember> list = new Gson().fromJson(info.members, new TypeToken<List<GroupMember>>() {
                        }.getType());

                        // With a single id and no comma there is no break, so every group entry
                        // with that userId is added and itemSize is not checked.
                        if (!memberIds.contains(",")) {

                            for (GroupMember groupMember : list) {
                                if (memberIds.equals(groupMember.userId)) {
                                    memberList.add(groupMember);
                                }
                            }

                        } else {
                            String[] memberArray = memberIds.split(",");
                            // Example: itemSize 6 with "a,b,c" gives 9, so the ids are resolved;
                            // itemSize 6 with "a,b,c,d" gives 10, so memberList stays empty and
                            // addMemberCalling receives an empty list.
                            if ((memberArray.length + itemSize) <= 9) {
                                for (int i = 0; i < memberArray.length; i++) {
                                    String s = memberArray[i];
                                    for (GroupMember groupMember : list) {
                                        if (s.equals(groupMember.userId)) {
                                            memberList.add(groupMember);
                                            break;
                                        }
                                    }
                                }
                            }

                        }

                        Log.e("splash", "处理后  加入群聊的成员 " + memberList.size());
                        // The view is told even when nothing matched, so an empty list reaches
                        // addMemberCalling.
                        if (mView != null) {
                            mView.addMemberCalling(memberList);
                        }
                    }
                }


            }
        });
    }


    /**
     * Builds the same comma list as inviteMemberCalling, without the local user, but passes it to
     * startVoiceManager instead.
     */
    public void doVoiceManager(final List<GroupMember> data) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                String srtMember = "";
                String myId = SharedPrefsHelper.getValue("userId", "");
                for (int i = 0; i < data.size(); i++) {
                    GroupMember groupMember = data.get(i);

                    if (myId.equals(groupMember.userId)) {
                        continue;
                    }
                    if (srtMember.isEmpty()) {
                        srtMember = srtMember + groupMember.userId;
                    } else {
                        srtMember = srtMember + "," + groupMember.userId;
                    }
                }
                if (mView != null) {
                    mView.startVoiceManager(srtMember);
                }
            }
        });
    }


    /**
     * Asks the engine for volume reports every 500 ms with smoothing 3, including the local user's
     * voice, and encodes video at 480x480 and 24 fps in fixed portrait orientation. It should run
     * before joining so the settings apply to the stream that gets published.
     */
    public void initConfigEngine(RtcEngine engine) {

        //音量
        engine.enableAudioVolumeIndication(500, 3, true);
        //分辨率
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_480x480, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        engine.setVideoEncoderConfiguration(configuration);

    }

    /**
     * Unmutes the local video stream, binds it to localView with hidden render mode (the picture
     * is scaled to fill the view and cropped) under uid 0, which the engine uses for the local
     * user, and starts the preview before any channel is joined.
     */
    public void initLocalVideo(RtcEngine engine, SurfaceView localView) {
        //自己界面
        engine.muteLocalVideoStream(false);
        engine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        engine.startPreview();

    }


    /**
     * Joins the Agora channel only when the engine, channel name and token are all present;
     * otherwise it returns without telling the view. "GroupVideoCall" is passed as the optional
     * info string, and uid is passed through unchanged.
     */
    public void joinChanel(RtcEngine rtcEngine, String channelName, String token, int uid) {

        if (rtcEngine == null) {
            return;
        }

        if (TextUtils.isEmpty(channelName)) {
            return;
        }

        if (TextUtils.isEmpty(token)) {
            return;
        }


        rtcEngine.joinChannel(token, channelName, "GroupVideoCall", uid);

    }

    /**
     * Handles a remote user joining the channel, where name is that user's userId and uid their
     * Agora uid. Empty names, uid 0 and lists already over 9 entries are ignored. The copy is
     * shallow, so marking a found member joined also changes the same object inside data. An
     * unknown user is looked up in the stored group and appended. The result then replaces the
     * shared list, isMemberIn is set to true and the view is notified. The database query runs on
     * the caller's thread.
     */
    public void userJoined(String groupId, int uid, String name, List<GroupMember> data) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if (uid == 0) {
            return;
        }
        // Example: 10 entries returns at once; 9 entries goes on, so the list can grow to 10 if
        // the user has to be appended.
        if (data.size() > 9)
            return;

        List<GroupMember> groupMemberList = new ArrayList<>();
        groupMemberList.addAll(data);
        boolean isHaveMember = false;
        // There is no break, so every entry with this userId is marked joined and given the uid.
        for (int i = 0; i < groupMemberList.size(); i++) {
            GroupMember groupMember = groupMemberList.get(i);
            if (groupMember.userId.equals(name)) {
                isHaveMember = true;
                groupMember.isJoined = true;
                groupMember.uid = uid;
            }

        }

        // The stored group is read only for users who are not yet in the list; if the user is not
        // in the group either, the list is published without them.
        if (!isHaveMember) {
            GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
            List<GroupInfo> list1 = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
            if (list1 != null && list1.size() == 1) {
                GroupInfo groupInfo = list1.get(0);
                List<GroupMember> list = new Gson().fromJson(groupInfo.members, new TypeToken<List<GroupMember>>() {}.getType());
                for (GroupMember groupMember : list) {
                    if (name.equals(groupMember.userId)) {
                        groupMember.uid = uid;
                        groupMember.isJoined = true;
                        groupMemberList.add(groupMember);
                        isHaveMember = true;
                        break;
                    }
                }
            }
        }


        Log.e("voiceChat", "adapter size== " + groupMemberList.size());
        if (MyApplication.getInstance().mEngineConfig.groupMemberList == null) {
            MyApplication.getInstance().mEngineConfig.groupMemberList = new ArrayList<>();
        }
        MyApplication.getInstance().mEngineConfig.groupMemberList.clear();
        MyApplication.getInstance().mEngineConfig.groupMemberList.addAll(groupMemberList);
        Log.e("voiceChat", "mEngineConfig.groupMember == " + MyApplication.getInstance().mEngineConfig.groupMemberList.size());
        // Set even when the user could not be found, since it follows the lookup unconditionally.
        MyApplication.getInstance().mEngineConfig.isMemberIn = true;
        if (mView != null) {
            mView.userJoined(uid, groupMemberList, true);
        }
    }

    /**
     * Starts CallingService with action code 110 and the call identifiers as extras, but only when
     * channelName and token are non-empty and uid is non-zero; otherwise no intent is sent.
     */
    public void startCallingService(boolean flag, Activity instance, String groupId, String channelName, int uid, String token) {

        if (TextUtils.isEmpty(channelName))
            return;
        if (uid == 0) {
            return;
        }
        if (TextUtils.isEmpty(token))
            return;

        Intent intent = new Intent(instance, CallingService.class);
        intent.putExtra("ACTION_CALLING", 110);
        intent.putExtra("groupId", groupId);
        intent.putExtra("channelName", channelName);
        intent.putExtra("uid", uid);
        intent.putExtra("token", token);
        instance.startService(intent);
        Log.e("voiceChat", "本地加入频道打开service");


    }

    /**
     * Sends CallingService action code 120 with only the channel name; startService on a running
     * service delivers the new intent to it rather than creating a second instance.
     */
    public void startServiceTimer(Activity instance, String channelName) {

        Intent intent = new Intent(instance, CallingService.class);
        intent.putExtra("ACTION_CALLING", 120);
        intent.putExtra("channelName", channelName);
        instance.startService(intent);

    }

    /**
     * Sends action code 131 with no extras; the service tells requests apart only by the
     * ACTION_CALLING extra.
     */
    public void hideCallingFloat(Activity instance) {
        Intent intent = new Intent(instance, CallingService.class);
        intent.putExtra("ACTION_CALLING", 131);
        instance.startService(intent);

    }


    /**
     * Clears the stored channel name before stopping the service. It uses
     * MyApplication.topActivity as the context, so that field has to be set when this runs.
     */
    public void stopCallingService() {
        SharedPrefsHelper.putValue("channelName", "");
        Activity instance = MyApplication.getInstance().topActivity;
        instance.stopService(new Intent(instance, CallingService.class));
    }

    /**
     * Formats elapsed seconds as minutes:seconds and passes the text to the view. Example: 125
     * gives minl 2 and ml 5, so "2" is padded to "02" and "5" to "05", giving "02:05"; 0 gives
     * "00:00". Minutes are not capped at 59, so 3600 gives "60:00" and 6000 gives "100:00".
     */
    public void handlerThisTime(long calculate) {

        String min = "";
        long minl = calculate / 60;
        long ml = calculate % 60;
        if (minl == 0) {
            min = "00";
        } else {
            min = min + minl;
        }
        String s = "";
        if (ml < 10) {
            s = s + "0" + ml;
        } else {
            s = s + ml;

        }

        // Pads only one-digit minute strings; "00" from the zero case already has two digits and
        // skips this.
        if (min.length() == 1) {
            min = "0" + min + ":" + s;
        } else {
            min = min + ":" + s;
        }

        if (mView != null) {
            mView.showTimersTime(min);
        }


    }


    /**
     * Fills in Agora uids in place, with no view callback. The local user first gets uid, then
     * each member, the local user included, is looked up by account in the engine, and a non-zero
     * result overrides whatever uid was set before.
     */
    public void setChannelMemberUid(int uid, RtcEngine EngnineObject, List<GroupMember> groupMemberList) {


        String myname = SharedPrefsHelper.getValue("userId", "");
        for (GroupMember groupMember : groupMemberList) {
            if (myname.equals(groupMember.userId)) {
                groupMember.uid = uid;
            }
            UserInfo userInfo = new UserInfo();
            EngnineObject.getUserInfoByUserAccount(groupMember.userId, userInfo);
            if (userInfo.uid != 0) {
                groupMember.uid = userInfo.uid;
            }

        }


    }

    /**
     * Sends CreateGroupChannel with the group id and every member's userId on a pool thread. In
     * the acknowledgement, CALL_SUCESS reads the channel name and token from data,
     * CALL_GROUP_EXISTS notifies the view, and any other status is ignored.
     */
    public void createGroupChannel(String groupId, final List<GroupMember> dataList) {

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    List<String> list = new ArrayList<>();

                    for (GroupMember gm : dataList) {
                        list.add(gm.userId);
                    }

                    BaseCommand command = new BaseCommand();
                    command.cmd = "CreateGroupChannel";
                    command.data = new CreateGroupChannel(groupId, list);
                    // The command goes through Gson to a string and then into an org.json
                    // JSONObject for the socket; a parse failure lands in the outer catch and
                    // nothing is sent.
                    SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(command)), new Ack() {
                        @Override
                        public void call(Object... args) {
                            try {
                                if (args != null) {
                                    if (args.length != 0) {
                                        Object obj = args[0];
                                        if (obj instanceof JSONObject) {
                                            int status = ((JSONObject) obj).getInt("status");
                                            if (status == CallType.CALL_SUCESS) {
                                                JSONObject dataJson = ((JSONObject) obj).getJSONObject("data");
                                                String channelName = dataJson.getString("channelName");
                                                String agoraToken = dataJson.getString("token");
                                            } else if (status == CallType.CALL_GROUP_EXISTS) {
                                                if (mView != null) {
                                                    mView.currentGroupChannelExists();
                                                }

                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reports to CallService that the local user joined the channel. The acknowledgement is read
     * as a map of userId to status, and each user whose status is 30 is removed from the call
     * view.
     */
    public void joinChanelSucess(String channelName, int uid) {
        try {
            BaseCommand c = new BaseCommand();
            c.cmd = "JoinChannel";
            c.data = new JoinChannelSucess(channelName, uid);
            SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(c)), new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        if (args != null) {
                            if (args.length != 0) {
                                Object obj = args[0];
                                if (obj instanceof JSONObject) {

                                    Iterator<String> keys = ((JSONObject) obj).keys();

                                    while (keys.hasNext()) {
                                        String name = keys.next();
                                        // getInt throws on a value that is not a number; the catch
                                        // then skips all remaining keys, not just this one.
                                        int status = ((JSONObject) obj).getInt(name);
                                        if (status == 30) {
                                            Log.e("voiceChat", "group, " + name + ",该用户正在通话");
                                            if (mView != null) {
                                                mView.removeCallMember(name);
                                            }

                                        }
                                    }


                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Clears the group's stored call info and sends EndCall. It neither leaves the RTC channel nor
     * stops the service, so the timer paths that call it do those steps themselves.
     */
    public void endCall(String channelName, String groupId) {

        Log.e("voiceChat", "发送 endCall");
        updateGroupInfo(groupId);
        sendEndCall(channelName, true);
    }

    /**
     * Sends EndCall for the channel. When isRecall is true and the reply status is CALL_TALKING,
     * it sends once more with isRecall false, so at most two EndCall messages go out per call.
     */
    private void sendEndCall(final String channelName, final boolean isRecall) {

        try {
            BaseCommand c = new BaseCommand();
            c.cmd = "EndCall";
            c.data = new EndCall(channelName);

            SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(c)), new Ack() {
                @Override
                public void call(Object... args) {

                    if (isRecall) {
                        if (args != null && args.length != 0) {

                            Object obj = args[0];
                            if (obj instanceof JSONObject) {
                                // optInt returns 0 when status is missing, so such a reply causes
                                // no resend unless CALL_TALKING is 0.
                                int sta = ((JSONObject) obj).optInt("status", 0);
                                if (sta != CallType.CALL_SESSION_REPLACED && sta != CallType.CALL_ANSWERED_ELSEWHERE && sta == CallType.CALL_TALKING) {
                                    sendEndCall(channelName, false);
                                }
                            }
                        }
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the call from the local side. It sends EndCall, then removes the local user from a copy
     * of the list. The group's call info is cleared only when exactly one other member was left.
     * Example: [me, a] leaves [a], so it is cleared; [me, a, b] leaves two and it is kept. Then
     * the engine leaves the channel, the shared config is reset, the service stops and the view
     * closes.
     */
    public void endCall(String channelName, String groupId, List<GroupMember> dataList) {

        Log.e("voiceChat", "主动 发送 endCall");
        sendEndCall(channelName, true);

        List<GroupMember> groupMemberList = new ArrayList<>();
        groupMemberList.addAll(dataList);
        for (Iterator<GroupMember> it = groupMemberList.iterator(); it.hasNext(); ) {
            GroupMember gm = it.next();
            String myId = SharedPrefsHelper.getValue("userId", "");
            if (gm.userId.equals(myId)) {
                it.remove();
                break;
            }
        }
        if (groupMemberList.size() == 1) {
            updateGroupInfo(groupId);
        }

        // Runs after EndCall has been queued on the socket; the send does not wait for its
        // acknowledgement before leaving.
        MyApplication.getInstance().rtcEngine().leaveChannel();
        MyApplication.getInstance().mEngineConfig.isMemberIn = false;
        MyApplication.getInstance().mEngineConfig.clearConfig();
        SharedPrefsHelper.putValue("channelName", "");
        stopCallingService();
        if (mView != null) {
            mView.endLastCall();
        }

    }

    /**
     * Clears the group's call info, then sends CallHandle with CALL_CALLER_CANCEL for callId. The
     * acknowledgement is read but nothing acts on it, and the view gets no callback.
     */
    public void cancelCall(String callId, String groupId) {
        Log.e("voiceChat", "主叫方取消callHandle");
        updateGroupInfo(groupId);
        try {
            BaseCommand c = new BaseCommand();
            c.cmd = "CallHandle";
            c.data = new CallHandler(CallType.CALL_CALLER_CANCEL, callId);
            SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(c)), new Ack() {
                @Override
                public void call(Object... args) {

                    if (args != null && args.length != 0) {
                        Object obj = args[0];
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends CallHandle with CALL_CALLER_REFUSE. refushCallComplete is called right after the send,
     * without waiting for the acknowledgement.
     */
    public void refuseCall(String callId) {
        Log.e("voiceChat", "拒绝接听 callHandle");
        try {
            BaseCommand c = new BaseCommand();
            c.cmd = "CallHandle";
            c.data = new CallHandler(CallType.CALL_CALLER_REFUSE, callId);
            SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(c)), new Ack() {
                @Override
                public void call(Object... args) {

                    if (args != null && args.length != 0) {
                        Object obj = args[0];
                    }

                }
            });
            if (mView != null) {
                mView.refushCallComplete();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts an incoming call. On CALL_SUCESS it stores the reply's uidMap in the shared config
     * before handing the Agora uid, the member list and the token to calledJoin. On
     * CALL_ANSWERED_ELSEWHERE it tells the view the call was taken on another device, and any
     * other status is ignored.
     */
    public void answerCall(String callId) {
        Log.e("voiceChat", "被叫方接听callHandle");
        try {
            BaseCommand c = new BaseCommand();
            c.cmd = "CallHandle";
            c.data = new CallHandler(CallType.CALL_CALLED_ANSWER, callId);
            SocketManager.getInstance().sendMsg("CallService", new JSONObject(new Gson().toJson(c)), new Ack() {
                @Override
                public void call(Object... args) {

                    if (args != null && args.length != 0) {
                        Object obj = args[0];
                        if (obj instanceof JSONObject) {
                            try {
                                int status = ((JSONObject) obj).optInt("status", 0);


                                if (status == CallType.CALL_SUCESS) {
                                    JSONObject data = ((JSONObject) obj).getJSONObject("data");
                                    String string = obj.toString();
                                    // The whole reply is parsed again into CalledAnswerModel to
                                    // get typed members and agoraUid; data.members must be present
                                    // or the NullPointerException is caught and calledJoin never
                                    // runs.
                                    CalledAnswerModel calledAnswerModel = new Gson().fromJson(string, CalledAnswerModel.class);
                                    List<CallMember> members = calledAnswerModel.data.members;
                                    // getJSONObject throws when uidMap is missing; the catch then
                                    // leaves the stored uidMap unchanged and the view is not told.
                                    JSONObject uidMap = data.getJSONObject("uidMap");
                                    MyApplication.getInstance().mEngineConfig.uidMap = uidMap;
                                    Log.e("voiceChat", "group callDate == " + string);
                                    Log.e("voiceChat", "group, socket 被叫方加入成功");
                                    Log.e("voiceChat", "group, agoraUid--" + calledAnswerModel.data.agoraUid);
                                    // optString returns "" when the token is missing, so
                                    // calledJoin can receive an empty token, which joinChanel
                                    // would refuse.
                                    String token = data.optString("token");


                                    if (mView != null) {
                                        mView.calledJoin(calledAnswerModel.data.agoraUid, members, token);
                                    }

                                } else if (status == CallType.CALL_ANSWERED_ELSEWHERE) {

                                    if (mView != null) {
                                        mView.answeredOnOtherDevice();
                                    }


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the invitee display. Entries for the local user, and any entry whose uid equals
     * callId, are dropped; the first 4 that remain go to callInviter and the rest to
     * callOutInviter. Example: 7 callees including the local user leave 6, split 4 and 2, and 6 is
     * passed as the count.
     */
    public void handlerInviteMember(String callId, List<Callees> callees) {

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String userId = SharedPrefsHelper.getValue("userId", "");
                List<Callees> remMember = new ArrayList<>();
                remMember.addAll(callees);
                List<Callees> callInviter = new ArrayList<>();
                List<Callees> callOutInviter = new ArrayList<>();
                for (Iterator<Callees> it = remMember.iterator(); it.hasNext(); ) {
                    Callees callee = it.next();
                    if (callee.uid.equals(userId) || callee.uid.equals(callId)) {
                        it.remove();
                    }
                }
                for (int i = 0; i < remMember.size(); i++) {
                    Callees callee = remMember.get(i);
                    if (i < 4) {
                        callInviter.add(callee);
                    } else {
                        callOutInviter.add(callee);
                    }
                }
                if (mView != null) {
                    mView.showCalledInviter(remMember.size(), callInviter, callOutInviter);
                }

            }
        });

    }

    /**
     * Removes the first member whose userId matches the user who refused and shows the reduced
     * list. After 500 ms, if exactly one entry remains, it tears the call down: it leaves the
     * channel, clears the config, sends EndCall through endCall, stops the service and closes the
     * view.
     */
    public void userRefused(String channelName, List<GroupMember> dataList, String userId, String groupId) {

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<GroupMember> groupMemberList = new ArrayList<>();
                groupMemberList.addAll(dataList);
                for (Iterator<GroupMember> it = groupMemberList.iterator(); it.hasNext(); ) {
                    GroupMember gm = it.next();
                    if (gm.userId.equals(userId)) {
                        it.remove();
                        break;
                    }
                }

                if (mView != null) {
                    mView.callingMemberChange(groupMemberList);

                }


                // Each Timer owns a background thread; cancelling it at the end of the single run
                // lets that thread finish.
                Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        // The count includes the local user when they are in the list, so one
                        // entry usually means nobody else is left.
                        if (groupMemberList != null && groupMemberList.size() == 1) {

                            Log.e("voiceChat", "群里只有一个ren ");
                            String myId = SharedPrefsHelper.getValue("userId", "");
                            GroupMember groupMember = groupMemberList.get(0);


                            MyApplication.getInstance().rtcEngine().leaveChannel();
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            endCall(channelName, groupId);
                            stopCallingService();
                            if (mView != null) {
                                mView.endLastCall();
                            }


                        }
                        t.cancel();
                    }
                }, 500);

            }
        });

    }

    /**
     * Clears groupCallInfo on the one GroupInfo row for groupId, saves it and broadcasts the
     * change through MessageManager. If no row or several rows match, nothing changes, and every
     * exception is swallowed without logging.
     */
    private void updateGroupInfo(String groupId) {

        try {

            GroupInfoDao groupInfoDao = MyApplication.getInstance().getDaoSession().getGroupInfoDao();

            List<GroupInfo> list = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();


            ConversationBeanDao conversationBeanDao = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
            conversationBeanDao.queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(groupId)).list();

            if (list != null && list.size() == 1) {
                GroupInfo groupInfo = list.get(0);
                groupInfo.groupCallInfo = null;
                groupInfoDao.update(groupInfo);

                MessageManager.sendGroupCallChange(groupInfo.groupId);
            }
        } catch (Exception e) {
        }

    }


    /**
     * Handles a remote user going offline. Every entry with that uid is removed, both from a copy
     * for the view and in place from the shared config list. After 100 ms, if one entry remains,
     * the call is torn down the same way as in userRefused, and isMemberIn is also reset.
     */
    public void userOffline(int uid, String channelName, List<GroupMember> dataList, String groupId) {

        List<GroupMember> groupMemberList = new ArrayList<>();
        groupMemberList.addAll(dataList);
        for (Iterator<GroupMember> it = groupMemberList.iterator(); it.hasNext(); ) {

            GroupMember groupMember = it.next();
            if (groupMember.uid == uid) {
                it.remove();
            }
        }

        List<GroupMember> list = MyApplication.getInstance().mEngineConfig.groupMemberList;

        if (list != null) {
            // Removal goes through the iterator, which is the only way to delete from this list
            // while iterating it without a ConcurrentModificationException.
            for (Iterator<GroupMember> it = list.iterator(); it.hasNext(); ) {
                if (it.next().uid == uid) {
                    it.remove();
                }
            }
        }


        if (mView != null) {
            mView.doUserOffline(groupMemberList);

        }

        Log.e("voiceChat", "group, 当前群里还剩人数" + groupMemberList.size());
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {

                if (groupMemberList != null && groupMemberList.size() == 1) {

                    String myId = SharedPrefsHelper.getValue("userId", "");
                    GroupMember groupMember = groupMemberList.get(0);


                    MyApplication.getInstance().rtcEngine().leaveChannel();
                    MyApplication.getInstance().mEngineConfig.clearConfig();
                    MyApplication.getInstance().mEngineConfig.isMemberIn = false;
                    endCall(channelName, groupId);
                    stopCallingService();
                    if (mView != null) {
                        mView.endLastCall();
                    }

                }


                t.cancel();
            }
        }, 100);


    }

    private void checkCallMember(String agoraToken, List<GroupMember> dataList) {

    }


    /**
     * Sets isVolume per member by checking the speakers array from the engine's volume report.
     * Each miss sets false and a match sets true and breaks, so the final value is true only when
     * some speaker has the member's uid. Example: speakers with uids [5, 7] and member uid 7 gives
     * false, then true. An empty array leaves every flag unchanged.
     */
    public void checkChannelMemberVolume(List<GroupMember> groupMember, HashMap<Integer, SurfaceView> mgroupViewList, IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {

        for (GroupMember member : groupMember) {

            for (int i = 0; i < speakers.length; i++) {
                IRtcEngineEventHandler.AudioVolumeInfo speaker = speakers[i];

                if (member.uid == speaker.uid) {

                    member.isVolume = true;
                    break;
                } else {
                    member.isVolume = false;
                }
            }

        }

        if (mView != null) {
            mView.showChannelMemberVolum(groupMember);
        }


    }

    /**
     * Does not remove anyone: it marks the first matching member as busy on the shared object,
     * then gives the view the copy together with the name.
     */
    public void doRemoveTipsCallMember(List<GroupMember> dataList, String userName) {

        List<GroupMember> groupMemberList = new ArrayList<>();
        groupMemberList.addAll(dataList);
        for (GroupMember member : groupMemberList) {
            if (member.userId.equals(userName)) {
                member.isBusy = true;
                break;
            }
        }
        if (mView != null) {
            mView.callingMemberBusy(groupMemberList, userName);

        }
    }

    /**
     * Removes the first member whose userId equals userName from a copy, on a pool thread, and
     * shows the result.
     */
    public void doRemoveCallMember(List<GroupMember> dataList, String userName) {

        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                List<GroupMember> groupMemberList = new ArrayList<>();
                groupMemberList.addAll(dataList);
                for (Iterator<GroupMember> it = groupMemberList.iterator(); it.hasNext(); ) {
                    if (it.next().userId.equals(userName)) {
                        it.remove();
                        break;
                    }

                }
                if (mView != null) {
                    mView.callingMemberChange(groupMemberList);

                }
            }
        });

    }


    /**
     * Updates the mute flag for uid in two places: on every match in the shared config list, and
     * on the first match in the copy of dataList. For that match it reports the index for a
     * single-row refresh; the index is valid in dataList too, because the copy keeps the same
     * order. When no entry has the uid, the view gets no callback.
     */
    public void showChannelMemberIsMuted(List<GroupMember> dataList, int uid, boolean mute) {

        List<GroupMember> list = new ArrayList<>();
        list.addAll(dataList);
        EngineConfig engineConfig = MyApplication.getInstance().mEngineConfig;

        if (engineConfig != null && engineConfig.groupMemberList != null) {

            List<GroupMember> groupMember = engineConfig.groupMemberList;

            for (GroupMember member : groupMember) {

                if (member.uid == uid) {
                    member.isMute = mute;
                }
            }
        }


        for (int i = 0; i < list.size(); i++) {
            GroupMember member = list.get(i);

            if (member.uid == uid) {
                member.isMute = mute;

                if (mView != null) {
                    mView.updataOneMember(i, member);
                }
                break;
            }
        }
    }

    /**
     * The call is treated as waiting until some member other than the local user has isJoined set.
     * Example: [me joined, a not joined] gives true, and an empty list also gives true. A null
     * userId throws inside the try and the view gets no callback.
     */
    public void judgMentIsWaitState(List<GroupMember> dataList) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String userId = SharedPrefsHelper.getValue("userId", "");
                    List<GroupMember> remGroupMember = new ArrayList<>();
                    remGroupMember.addAll(dataList);
                    boolean isWaitState = true;
                    for (GroupMember gm : remGroupMember) {
                        if (!gm.userId.equals(userId)) {
                            if (gm.isJoined) {
                                isWaitState = false;
                                break;
                            }
                        }
                    }

                    if (mView != null) {
                        mView.showNowState(isWaitState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * Marks uid as having video in every matching entry of the shared list, then in the first
     * match of the copy, and refreshes that row by its index. Nothing is refreshed when no entry
     * has the uid.
     */
    public void userOppenCamera(List<GroupMember> list, int uid) {

        List<GroupMember> remList = new ArrayList<>();
        remList.addAll(list);
        EngineConfig engineConfig = MyApplication.getInstance().mEngineConfig;
        if (engineConfig != null && engineConfig.groupMemberList != null) {
            List<GroupMember> groupMember = engineConfig.groupMemberList;
            Log.e("voiceChat", "groupMember size =  " + groupMember.size());
            for (GroupMember member : groupMember) {

                if (member.uid == uid) {
                    Log.e("vioceChat", "群友开视频uid ===" + uid);
                    member.haveVideo = true;
                }
            }
        } else {
            Log.e("vioceChat", "groupMember == null");
        }
        for (int i = 0; i < remList.size(); i++) {
            GroupMember member = remList.get(i);
            if (member.uid == uid) {
                member.haveVideo = true;
                if (mView != null) {
                    mView.updataOneMember(i, member);
                }

                break;
            }
        }
    }

    /**
     * Mirrors userOppenCamera with haveVideo set to false.
     */
    public void userCloseCamera(List<GroupMember> list, int uid) {

        List<GroupMember> remList = new ArrayList<>();
        remList.addAll(list);
        EngineConfig engineConfig = MyApplication.getInstance().mEngineConfig;
        if (engineConfig != null && engineConfig.groupMemberList != null) {
            List<GroupMember> groupMember = engineConfig.groupMemberList;
            for (GroupMember member : groupMember) {
                if (member.uid == uid) {
                    Log.e("voiceChat", "群友关视频uid ===" + uid);
                    member.haveVideo = false;
                }
            }
        }


        for (int i = 0; i < remList.size(); i++) {
            GroupMember member = remList.get(i);
            if (member.uid == uid) {
                member.haveVideo = false;
                if (mView != null) {
                    mView.updataOneMember(i, member);

                }
                break;
            }
        }

    }

    /**
     * Drops the pending new-call data, runs the MessageManager group end logic and then its
     * service logic, and finally asks the view to leave the channel. The view step comes last,
     * after both MessageManager calls have returned.
     */
    public void groupendCall(String channelName, String groupId, String userId) {
        MyApplication.getInstance().mEngineConfig.newCallData = null;
        MessageManager.groupCallEndLogic(userId, channelName, groupId);
        MessageManager.callEndGroupServiceLogic(channelName, groupId);
        if (mView != null) {
            mView.leaveChannal();
        }

    }

    /**
     * Stores open directly into isMute on the local user's first matching entry, changing it in
     * place, and refreshes that row by its index.
     */
    public void updateMyself(List<GroupMember> groupMemberList, boolean open) {

        String myName = SharedPrefsHelper.getValue("userId", "");
        for (int i = 0; i < groupMemberList.size(); i++) {
            GroupMember member = groupMemberList.get(i);
            if (myName.equals(member.userId)) {
                member.isMute = open;
                if (mView != null) {
                    mView.updataOneMember(i, member);
                }
                break;

            }
        }
    }


}
