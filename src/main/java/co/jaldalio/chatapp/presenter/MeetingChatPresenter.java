/*
 * Runs the meeting chat screen's logic: it loads a meeting's message history, sends encrypted chat
 * messages, filters pushed packets down to one room, and reports results to an IMeetingChatView.
 * Network work runs on the ThreadUtil fixed pool. Each request wraps a command name and payload in
 * a BaseCommand, which Gson turns into a JSONObject sent on the "meeting" socket channel with an
 * Ack. The Ack's first argument is then parsed into a response model. A failed send publishes a
 * local broadcast with the room and message id, and setMessageSendFaild marks the matching adapter
 * items on the main thread. The bottom menu items are derived from call kind, call state and a
 * stored isServer flag.
 */
package co.jaldalio.chatapp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.adapter.MeetingChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseCommand;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IMeetingChatView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BottomChoiceBean;
import co.jaldalio.chatapp.model.FetchMember;
import co.jaldalio.chatapp.model.MeetingChatMessage;
import co.jaldalio.chatapp.model.MeetingMessageResponse;
import co.jaldalio.chatapp.model.MeetingSendMessage;
import co.jaldalio.chatapp.model.MeetingSendMessageResponse;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.MeetingMessageUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeetingChatPresenter extends BasePresenter<IMeetingChatView>{

    private Context context;

    public void setThisContext(Context mContext){
        this.context = mContext;
    }


    @Override
    public void detachMvpView() {
        super.detachMvpView();
        // Drops the held Context after the base detach, so the presenter keeps no reference to the
        // view's context once detached.
        this.context = null;
    }

    /**
     * Requests stored history for a meeting from a pool thread; the parsed data list reaches
     * showMessageList only when the server acknowledges with a JSON object.
     */
    public void getMeetingMessage(String meetingNumber){
        ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {

            BaseCommand baseCommand = new BaseCommand();
            baseCommand.cmd = "FetchMessage";
            baseCommand.data = new FetchMember(meetingNumber);
            try {
                SocketManager.getInstance().sendMsg("meeting", new JSONObject(new Gson().toJson(baseCommand)), new Ack() {
                    @Override
                    public void call(Object... args) {
                        // An ack with no arguments, or with a first argument that is not a
                        // JSONObject, is ignored, so the view gets nothing for that request.
                        if(args == null || args.length == 0){

                            return;
                        }

                        if(!(args[0] instanceof  JSONObject)){

                            return;
                        }

                        MeetingMessageResponse meetingMessageResponse = new Gson().fromJson(args[0].toString(),MeetingMessageResponse.class);

                        if(meetingMessageResponse == null){
                            return;
                        }

                        // The view may have detached while the request was pending, so the list is
                        // handed over only if one is still attached.
                        if(mView != null)
                            mView.showMessageList(meetingMessageResponse.data);
                    }
                });
            }catch (Exception mException){

                // Failures while building the JSON or sending are reported from the pool thread,
                // not the main thread.
                if(mView != null)
                    mView.showError(mException.getMessage());

            }
        });

    }

    /**
     * Decodes one pushed packet with the local user id and the two keys, then keeps only the
     * messages whose conId equals roomIdentifier. TextUtils.equals treats two nulls as equal, so a
     * null room id matches messages with a null conId. Null entries are skipped, and the view is
     * not called when nothing matches.
     */
    public void handleRealtimeMeetingMessages(String packetBody, String roomIdentifier, String localUserIdentifier, String aidKey, String cipherKey) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {
            try {
                // The last argument is null here, where MeetingPresenter passes the meeting's
                // member list.
                List<MeetingChatMessage> messageList = MeetingMessageUtils.parseMessageJsonToMessageList(
                        packetBody,
                        localUserIdentifier,
                        aidKey,
                        cipherKey,
                        null
                );
                List<MeetingChatMessage> matchedMessageList = new ArrayList<>();
                for (MeetingChatMessage message : messageList) {
                    if (message != null && TextUtils.equals(roomIdentifier, message.conId)) {
                        matchedMessageList.add(message);
                    }
                }
                if (mView != null && !matchedMessageList.isEmpty()) {
                    mView.showRealtimeMeetingMessages(matchedMessageList);
                }
            } catch (Exception mException) {
                if (mView != null) {
                    mView.showError(mException.getMessage());
                }
            }
        });
    }

    /**
     * Encrypts and sends one chat message, then updates that same message object from the server
     * reply. A null message, or an empty meeting number, body or msgId, returns at once without
     * sending and without a failure broadcast.
     */
    public void sendMeetingMessage(String meetingNumber, MeetingChatMessage messageBackend){
        if(TextUtils.isEmpty(meetingNumber) || messageBackend == null || TextUtils.isEmpty(messageBackend.body) || TextUtils.isEmpty(messageBackend.msgId)){
            return;
        }

        ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {

            try {
                // The body is encrypted together with room, type and msgId before it goes into the
                // SendMessage command, so the socket carries only the encrypted content.
                String encContent = MeetingMessageUtils.encryptMeetingSendMessage(meetingNumber, messageBackend.msgType, messageBackend.body, messageBackend.msgId);
                BaseCommand baseCommand = new BaseCommand();
                baseCommand.cmd = "SendMessage";
                baseCommand.data = new MeetingSendMessage(meetingNumber,encContent);
                SocketManager.getInstance().sendMsg("meeting", new JSONObject(new Gson().toJson(baseCommand)), new Ack() {
                    @Override
                    public void call(Object... args) {
                        // An empty or non-JSON ack returns here without updating the message or
                        // broadcasting a failure, so its status stays as it was.
                        if(args == null || args.length == 0){
                            return;
                        }

                        if(!(args[0] instanceof  JSONObject)){
                            return;
                        }

                        MeetingSendMessageResponse meetingSendMessageResponse = new Gson().fromJson(args[0].toString(),MeetingSendMessageResponse.class);
                        if(meetingSendMessageResponse == null){
                            sendFailed(meetingNumber, messageBackend);
                            return;
                        }
                        // Any code other than BaseModel.CODE_OK counts as a rejection: the
                        // server's msg is shown and the failure broadcast is sent.
                        if(meetingSendMessageResponse.code != BaseModel.CODE_OK){
                            if(mView != null)
                                mView.showError(meetingSendMessageResponse.msg);
                            sendFailed(meetingNumber, messageBackend);
                            return;
                        }
                        // On success the message is changed in place: the server id, the server
                        // time as a String (12345 becomes "12345") and status 1; refreshItem then
                        // redraws it. These fields are set only while a view is attached.
                        if(mView != null) {
                            messageBackend.serverMsgId = meetingSendMessageResponse.data.s_msgId;
                            messageBackend.sendTime = meetingSendMessageResponse.data.s_time + "";
                            messageBackend.status = 1;
                            mView.refreshItem(messageBackend);
                        }

                    }
                });
            }catch (Exception mException){
                if(mView != null)
                    mView.showError(mException.getMessage());
                // Exceptions from encryption, JSON building or sending also end in the failure
                // broadcast, so the message can still be marked failed.
                sendFailed(meetingNumber, messageBackend);
            }
        });
    }

    /**
     * Sends an in-process broadcast with the room id as conId and the message's msgId. It uses the
     * application instance rather than the context field, so it still works after detachMvpView.
     */
    private void sendFailed(String roomId, MeetingChatMessage message) {
        Intent messageFailIntent = new Intent("co.jaldalio.chatapp_broadcast_message_send_faild");
        messageFailIntent.putExtra("conId", roomId);
        messageFailIntent.putExtra("msgId", message.msgId);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(messageFailIntent);

    }

    /**
     * Resending reuses sendMeetingMessage with the same message object and msgId, so the same
     * validation and failure handling apply.
     */
    public void resendMessage(MeetingChatMessage messageBackendBean, String meetingNumber){
        sendMeetingMessage(meetingNumber, messageBackendBean);
    }


    public void reciverNewMessage(String conversationId){
        ThreadUtil.getInstance(null).getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    /**
     * Runs on the main thread and marks matching messages still at status 0 as failed (2). Every adapter
     * item must have a non-null msgId, since equals is called on it.
     */
    public void setMessageSendFaild(MeetingChatMessageAdapter mAdapter, final String msgId){
        // Posting to the main looper lets this be called from any thread. The adapter's data list
        // is changed in place, and that same list is handed to showView.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(mAdapter == null || mView == null) {
                    return;
                }

                List<MeetingChatMessage> mYMMessageList = mAdapter.getData();
                for (MeetingChatMessage temp :
                        mYMMessageList) {
                    // Every item with the given msgId is checked, not only the first. Only status
                    // 0 changes, so a message already acknowledged with status 1 is not turned
                    // into a failure.
                    if(temp.msgId.equals(msgId) && temp.status == 0){
                        temp.status = 2;
                    }
                }

                mView.showView(mYMMessageList);

            }
        });


    }


    /**
     * Builds the bottom menu as item indices 3 to 10, filtered by call kind, call state and the
     * stored isServer flag (default false). For example: isVC true with isServer false gives 3, 5,
     * 6, 7; isVC false with state_call 103 gives an empty list; isVC false with isServer true
     * gives 3 through 10.
     */
    public void handlerBottomChoiceShow(boolean isVC, int state_call){

        boolean isOrderMeeting = SharedPrefsHelper.getValue("isServer",false);
        List<BottomChoiceBean> bottomChoiceBeans = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // Indices 0, 1 and 2 are never offered in either mode.
            if(i==0 ||i==1 ||i==2 ){
                continue;
            }

            //视频电话
            if(isVC){
                switch (i){
                    case 4:
                    case 8:
                    case 9:
                        continue;
                }
                // Item 10 is only offered for server meetings
                if(!isOrderMeeting){
                    if(i==10){
                        continue;
                    }
                }
            }else { //普通电话
                // No items while state_call is 103
                if (state_call==103) {
                    continue;
                }

                // Items 8-10 are only offered for server meetings
                if(!isOrderMeeting){
                    if(i==8|| i==9|| i==10){
                        continue;
                    }
                }
            }

            BottomChoiceBean bottomChoiceBean = new BottomChoiceBean(i);
            bottomChoiceBeans.add(bottomChoiceBean);
        }

        // The list is delivered even when it is empty, as in the state_call 103 case.
        this.mView.showBottomChoice(bottomChoiceBeans);
    }
}
