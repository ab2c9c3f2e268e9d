/*
 * Sends meeting control and chat commands over the socket and reports results either to an
 * IMeetingView or to a per-call callback. Each request wraps a command name and payload in a
 * BaseCommand, which Gson turns into a JSONObject sent on the "meeting" channel with an Ack. The
 * Ack's first argument is parsed into a response model. Member fetch, end, leave, host change and
 * screen share send on the caller's thread; chat send, history fetch and live packet decoding run
 * on the ThreadUtil fixed pool. Moderation actions go through sendMeetingCommand and answer
 * through MeetingActionCallback instead of the view.
 */
package co.jaldalio.chatapp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.base.BaseCommand;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IMeetingView;
import co.jaldalio.chatapp.model.BanVideoSetting;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.ChangeHost;
import co.jaldalio.chatapp.model.CoHostSetting;
import co.jaldalio.chatapp.model.FetchMember;
import co.jaldalio.chatapp.model.FetchMemberResponse;
import co.jaldalio.chatapp.model.MeetingChatContent;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.model.MeetingMessageResponse;
import co.jaldalio.chatapp.model.MeetingSendMessage;
import co.jaldalio.chatapp.model.MeetingSendMessageResponse;
import co.jaldalio.chatapp.model.MuteSetting;
import co.jaldalio.chatapp.model.RemoveMeetingMember;
import co.jaldalio.chatapp.model.ShareScreenResponse;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.service.MeetingService;
import co.jaldalio.chatapp.utils.MeetingMessageUtils;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeetingPresenter extends BasePresenter<IMeetingView> {

    /**
     * Asks for the meeting's member list and passes the parsed data to showMember. The command is
     * sent on the calling thread, and its JSON is logged first.
     */
    public void getMeetingMember(String meetingNumber){
        BaseCommand baseCommand = new BaseCommand();
        baseCommand.cmd =  "FetchMembers";
        baseCommand.data = new FetchMember(meetingNumber);
        try {
            Log.e("fetchMember","参数：" + new JSONObject(new Gson().toJson(baseCommand)).toString());
            SocketManager.getInstance().sendMsg("meeting", new JSONObject(new Gson().toJson(baseCommand)), new Ack() {
                @Override
                public void call(Object... args) {
                    // An empty or non-JSON ack is dropped, leaving the view unchanged.
                    if(args == null || args.length == 0){
                        return;
                    }

                    if(!(args[0] instanceof JSONObject)){
                        return;
                    }

                    Log.e("fetchMember",args[0].toString());
                    // Gson parses the ack's JSON text into FetchMemberResponse; only its data
                    // field is used.
                    FetchMemberResponse fetchMemberResponse = new Gson().fromJson(args[0].toString(), FetchMemberResponse.class);
                    if(fetchMemberResponse == null){
                        return;
                    }

                    // The check covers a view that detached while the request was pending.
                    if(mView != null)
                        mView.showMember(fetchMemberResponse.data);
                }
            });
        }catch (Exception mException){
            // Failures here are only logged; the view gets no showError call for this request.
            Log.e("meeting","e = " + mException.getMessage());
        }
    }

    /**
     * Ends the meeting for the given number. No code check is made here, so the view's endMeeting
     * receives the parsed BaseModel whatever its code.
     */
    public void endMeeting(String meetingNumber){
        BaseCommand baseCommand = new BaseCommand();
        baseCommand.cmd =  "EndMeeting";
        baseCommand.data = new FetchMember(meetingNumber);
        try {
            Log.e("endMeeting","参数：" + new JSONObject(new Gson().toJson(baseCommand)).toString());
            SocketManager.getInstance().sendMsg("meeting", new JSONObject(new Gson().toJson(baseCommand)), new Ack() {
                @Override
                public void call(Object... args) {
                    if(args == null || args.length == 0){
                        return;
                    }

                    if(!(args[0] instanceof  JSONObject)){
                        return;
                    }

                    Log.e("endMeeting",args[0].toString());
                    BaseModel baseModel = new Gson().fromJson(args[0].toString(), BaseModel.class);
                    if(baseModel == null){
                        return;
                    }

                    if(mView != null)
                        mView.endMeeting(baseModel);
                }
            });
        }catch (Exception mException){
            if(mView != null)
                mView.showError(mException.getMessage());
        }
    }

    /**
     * Follows the same flow as endMeeting with the LeaveMeeting command; the view gets the raw
     * BaseModel with no code check.
     */
    public void leaveMeeting(String meetingNumber){
        BaseCommand baseCommand = new BaseCommand();
        baseCommand.cmd =  "LeaveMeeting";
        baseCommand.data = new FetchMember(meetingNumber);
        try {
            Log.e("leaveMeeting","参数：" + new JSONObject(new Gson().toJson(baseCommand)).toString());
            SocketManager.getInstance().sendMsg("meeting", new JSONObject(new Gson().toJson(baseCommand)), new Ack() {
                @Override
                public void call(Object... args) {
                    if(args == null || args.length == 0){
                        return;
                    }

                    if(!(args[0] instanceof  JSONObject)){
                        return;
                    }

                    Log.e("leaveMeeting",args[0].toString());
                    BaseModel baseModel = new Gson().fromJson(args[0].toString(), BaseModel.class);
                    if(baseModel == null){
                        return;
                    }

                    if(mView != null)
                        mView.leaveMeeting(baseModel);
                }
            });
        }catch (Exception mException){
            if(mView != null)
                mView.showError(mException.getMessage());
        }
    }

    /**
     * Asks the server to make userid the host. userid is passed back with the reply to changeHost,
     * so the view knows which member the reply is about without keeping that itself.
     */
    public void changeHost(String meetingNumber, String userid){
        BaseCommand baseCommand = new BaseCommand();
        baseCommand.cmd =  "ChangeHost";
        baseCommand.data = new ChangeHost(meetingNumber,userid);
        try {
            Log.e("changeHost","参数：" + new JSONObject(new Gson().toJson(baseCommand)).toString());
            SocketManager.getInstance().sendMsg("meeting", new JSONObject(new Gson().toJson(baseCommand)), new Ack() {
                @Override
                public void call(Object... args) {
                    if(args == null || args.length == 0){
                        return;
                    }

                    if(!(args[0] instanceof JSONObject)){
                        return;
                    }

                    Log.e("changeHost",args[0].toString());
                    BaseModel baseModel = new Gson().fromJson(args[0].toString(), BaseModel.class);
                    if(baseModel == null){
                        return;
                    }

                    if(mView != null)
                        mView.changeHost(baseModel, userid);
                }
            });
        }catch (Exception mException){
            if(mView != null)
                mView.showError(mException.getMessage());
        }
    }

    /**
     * Sends one chat content item. Null content, or an empty roomId, body or cMsgId, returns
     * before any work is started.
     */
    public void sendMessage(MeetingChatContent meetingChatContent){
        if(meetingChatContent == null || TextUtils.isEmpty(meetingChatContent.roomId) || TextUtils.isEmpty(meetingChatContent.body) || TextUtils.isEmpty(meetingChatContent.cMsgId))
            return;

        // Encryption and sending happen off the calling thread, so exceptions reach showError from
        // the pool thread.
        ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {
            try {
                // The body is encrypted with the room, message type and client message id before
                // it goes into the SendMessage command.
                String body = MeetingMessageUtils.encryptMeetingSendMessage(meetingChatContent.roomId , meetingChatContent.mType,meetingChatContent.body, meetingChatContent.cMsgId);
                BaseCommand baseCommand = new BaseCommand();
                baseCommand.cmd = "SendMessage";
                baseCommand.data = new MeetingSendMessage(meetingChatContent.roomId,body);
                Log.e("sendMessage","参数：" + new Gson().toJson(baseCommand));
                SocketManager.getInstance().sendMsg("meeting", new JSONObject(new Gson().toJson(baseCommand)), new Ack() {
                    @Override
                    public void call(Object... args) {
                        if(args == null || args.length == 0){
                            return;
                        }

                        if(!(args[0] instanceof JSONObject)){
                            return;
                        }

                        MeetingSendMessageResponse meetingSendMessageResponse = new Gson().fromJson(args[0].toString(),MeetingSendMessageResponse.class);
                        // The response is logged before the null check; Gson writes a null model
                        // as the text null.
                        Log.e("splash","response = " + new Gson().toJson(meetingSendMessageResponse));
                        if(meetingSendMessageResponse == null){
                            return;
                        }else{
                            // Only a failing code reaches the view, as an error; a successful send
                            // produces no view callback from this method.
                            if(!meetingSendMessageResponse.isCode()){
                                if(mView != null)
                                    mView.showError(meetingSendMessageResponse.msg);
                            }
                        }
                    }
                });
            }catch (Exception mException){
                if(mView != null)
                    mView.showError(mException.getMessage());
            }
        });
    }

    /**
     * Starts MeetingService through its startCompat helper with an ACTION_CALLING extra of 120
     * plus the channel name and meeting number. The Activity is used only to build the Intent and
     * start the service.
     */
    public void startServiceTimer(Activity mContext, String channelName, String meetingNumber){
        Intent intent;
        intent = new Intent(mContext, MeetingService.class);
        intent.putExtra("ACTION_CALLING",120);
        intent.putExtra("channelName",channelName);
        intent.putExtra("meetingNumber",meetingNumber);
        MeetingService.startCompat(mContext, intent);
    }

    /**
     * Requests screen sharing for the meeting and hands the parsed data to requestScreen;
     * exceptions are both logged and shown.
     */
    public void requestScreen(String meetingNumber){
        BaseCommand baseCommand = new BaseCommand();
        baseCommand.cmd =  "ShareScreen";
        baseCommand.data = new FetchMember(meetingNumber);
        try {
            Log.e("shareScreen","参数：" + new JSONObject(new Gson().toJson(baseCommand)).toString());
            SocketManager.getInstance().sendMsg("meeting", new JSONObject(new Gson().toJson(baseCommand)), new Ack() {
                @Override
                public void call(Object... args) {
                    if(args == null || args.length == 0){
                        return;
                    }

                    if(!(args[0] instanceof JSONObject)){
                        return;
                    }

                    Log.e("shareScreen","respone = " + args[0].toString());
                    ShareScreenResponse shareScreenResponse= new Gson().fromJson(args[0].toString(), ShareScreenResponse.class);
                    if(shareScreenResponse == null){
                        return;
                    }

                    if(mView != null)
                        mView.requestScreen(shareScreenResponse.data);
                }
            });
        }catch (Exception mException){
            Log.e("meeting","e = " + mException.getMessage());
            if(mView != null)
                mView.showError(mException.getMessage());
        }
    }

    /**
     * The four moderation methods differ only in command name and payload model. Each delegates to
     * sendMeetingCommand, so all follow its callback rules.
     */
    public void coHostSetting(String meetingNumber, String userId, String status, MeetingActionCallback callback){
        sendMeetingCommand("CoHostSetting", new CoHostSetting(meetingNumber, userId, status), callback);
    }

    public void muteSetting(String meetingNumber, String userId, boolean isMute, MeetingActionCallback callback){
        sendMeetingCommand("MuteSetting", new MuteSetting(meetingNumber, userId, isMute), callback);
    }

    public void banVideoSetting(String meetingNumber, String userId, boolean isBan, MeetingActionCallback callback){
        sendMeetingCommand("BanVideoSetting", new BanVideoSetting(meetingNumber, userId, isBan), callback);
    }

    public void removeMember(String meetingNumber, String userId, MeetingActionCallback callback){
        sendMeetingCommand("RemoveMember", new RemoveMeetingMember(meetingNumber, userId), callback);
    }

    /**
     * Sends a moderation command and reports the outcome only through callback, never the view.
     * Each path shown calls onError or onSuccess when callback is non-null. An empty or non-JSON
     * ack, or a null model, gives onError with an empty string. A failing isCode gives the server
     * msg, and an exception gives its message, which may be null.
     */
    private void sendMeetingCommand(String cmd, Object data, MeetingActionCallback callback){
        BaseCommand baseCommand = new BaseCommand();
        baseCommand.cmd = cmd;
        baseCommand.data = data;
        try {
            SocketManager.getInstance().sendMsg("meeting", new JSONObject(new Gson().toJson(baseCommand)), new Ack() {
                @Override
                public void call(Object... args) {
                    if(args == null || args.length == 0){
                        if(callback != null){
                            callback.onError("");
                        }
                        return;
                    }

                    if(!(args[0] instanceof JSONObject)){
                        if(callback != null){
                            callback.onError("");
                        }
                        return;
                    }

                    BaseModel baseModel = new Gson().fromJson(args[0].toString(), BaseModel.class);
                    // A null model and a failing code share one branch; the ternary avoids reading
                    // msg from a null model.
                    if(baseModel == null || !baseModel.isCode()){
                        if(callback != null){
                            callback.onError(baseModel == null ? "" : baseModel.msg);
                        }
                        return;
                    }

                    if(callback != null){
                        callback.onSuccess();
                    }
                }
            });
        }catch (Exception mException){
            if(callback != null){
                callback.onError(mException.getMessage());
            }
        }
    }

    /**
     * Runs the same FetchMessage request as the chat presenter, sent from a pool thread, with both
     * the request and the response logged.
     */
    public void getMeetingMessage(String meetingNumber){
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BaseCommand baseCommand = new BaseCommand();
                baseCommand.cmd =  "FetchMessage";
                baseCommand.data = new FetchMember(meetingNumber);
                try {
                    Log.e("FetchMessage","参数：" + new JSONObject(new Gson().toJson(baseCommand)).toString());
                    SocketManager.getInstance().sendMsg("meeting", new JSONObject(new Gson().toJson(baseCommand)), new Ack() {
                        @Override
                        public void call(Object... args) {
                            if(args == null || args.length == 0){
                                return;
                            }

                            if(!(args[0] instanceof JSONObject)){
                                return;
                            }

                            Log.e("FetchMessage","respone = " + args[0].toString());
                            MeetingMessageResponse meetingMessageResponse = new Gson().fromJson(args[0].toString(),MeetingMessageResponse.class);
                            if(meetingMessageResponse == null){
                                return;
                            }

                            // History data reaches showMessageList only while a view is attached.
                            if(mView != null)
                                mView.showMessageList(meetingMessageResponse.data);
                        }
                    });
                }catch (Exception mException){
                    Log.e("meeting","e = " + mException.getMessage());
                    if(mView != null)
                        mView.showError(mException.getMessage());
                }
            }
        });
    }

    /**
     * Decodes a live packet with the local user id, the two keys and the current member list. It
     * keeps entries whose roomId equals roomIdentifier, with two nulls counting as equal, and
     * shows them only when at least one matched.
     */
    public void handleRealtimeMeetingMessages(String packetBody,
                                              String roomIdentifier,
                                              String localUserIdentifier,
                                              String aidKey,
                                              String cipherKey,
                                              List<MeetingMember> memberList) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {
            try {
                List<MeetingChatContent> contentList = MeetingMessageUtils.parseMessageJsonToContentList(
                        packetBody,
                        localUserIdentifier,
                        aidKey,
                        cipherKey,
                        memberList
                );
                List<MeetingChatContent> matchedContentList = new ArrayList<>();
                for (MeetingChatContent content : contentList) {
                    if (content != null && TextUtils.equals(roomIdentifier, content.roomId)) {
                        matchedContentList.add(content);
                    }
                }
                if (mView != null && !matchedContentList.isEmpty()) {
                    mView.showRealtimeMeetingMessages(matchedContentList);
                }
            } catch (Exception mException) {
                // Parse or decryption exceptions become showError calls made from the pool thread.
                if (mView != null) {
                    mView.showError(mException.getMessage());
                }
            }
        });
    }

    /**
     * Result hook for sendMeetingCommand: onSuccess after a successful code; otherwise onError
     * with the server msg, an empty string or an exception message.
     */
    public interface MeetingActionCallback{
        void onSuccess();

        void onError(String msg);
    }
}
