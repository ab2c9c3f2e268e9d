/*
 * Backs the personal page. It loads wallet settings, online configuration and the user's level
 * over HTTP, requests an email verification code after a captcha check, and creates or joins
 * meetings over the socket connection. HTTP results reach the view through Rx observers. The
 * meeting calls build a command object, serialize it to JSON, send it on a worker thread and turn
 * the socket acknowledgement into a MeetingResponse. Each view call is guarded by a null check on
 * mView.
 */
package co.jaldalio.chatapp.presenter;

import android.util.Log;

import co.jaldalio.chatapp.base.BaseCommand;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IPersonalView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CreateMeetingChannel;
import co.jaldalio.chatapp.model.JoinMeetingChannel;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.OnlineConfigModel;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.UserInfoModel;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import io.socket.client.Ack;

import org.json.JSONObject;

import rx.Observer;

public class PersonalPresenter extends BasePresenter<IPersonalView> {

    public void getWalletSetting() {
        APIService.getWalletSetting(new Observer<Result<WalletSetting>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showError();
                }
            }

            @Override
            public void onNext(Result<WalletSetting> result) {
                // Any non-null Result reaches goWallet regardless of its code, so the view has to
                // check it. Only a null result or a network error shows the generic error.
                if (mView != null) {
                    if (result != null) {
                        mView.goWallet(result);
                    } else {
                        mView.showError();
                    }
                }
            }
        });
    }

    public void getVerifyCode(String code) {
        // The saved email address is the account the code is sent to; if none is saved, the empty
        // default is sent.
        String account = SharedPrefsHelper.getValue("emailAddress", "");
        try {
            // code is the JSON result of a captcha check. optString gives an empty string and
            // optLong gives 0 for a missing key, so a partial result is still sent. Text that is
            // not valid JSON throws here, and the catch below then ends the call with no request
            // and no view callback.
            JSONObject jsonObject = new JSONObject(code);
            String lot_number = jsonObject.optString("lot_number");
            String captcha_output = jsonObject.optString("captcha_output");
            String pass_token = jsonObject.optString("pass_token");
            long gen_time = jsonObject.optLong("gen_time");
            // Every request from this method sends the fixed "setWalletPasswordLock" argument
            // after the account and before the four captcha fields.
            APIService.sendNewEmail(new Observer<BaseModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (mView != null) {
                        mView.timeOut();
                    }
                }

                @Override
                public void onNext(BaseModel baseModel) {
                    if (mView != null) {
                        if (baseModel != null) {
                            mView.sendSuccess(baseModel);
                        } else {
                            mView.showError();
                        }
                    }
                }
            }, account, "setWalletPasswordLock", lot_number, captcha_output, pass_token, gen_time);
        }catch (Exception e){
        }
    }

    public void getData() {
        APIService.getOnlineConfig(new Observer<OnlineConfigModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showError();
                }
            }

            @Override
            public void onNext(OnlineConfigModel onlineConfigModel) {
                // A non-null model goes straight to showData without a code check.
                if (mView != null) {
                    if (onlineConfigModel != null) {
                        mView.showData(onlineConfigModel);
                    } else {
                        mView.showError();
                    }
                }
            }
        });
    }

    public void getUserInfo() {
        APIService.getUserInfo(new Observer<UserInfoModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserInfoModel userInfoModel) {
                // Only a response whose isCode() is true updates the level. Failures, including
                // network errors, leave the view as it was.
                if (userInfoModel!=null && userInfoModel.isCode()){
                    if (mView!=null){
                        mView.showUserLevel(userInfoModel.data);
                    }
                }
            }
        });
    }

    public void createMeeting(String roomName){
        // The command is built and sent on a pool thread, so showError from the outer catch runs
        // on that thread rather than the caller's.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BaseCommand<CreateMeetingChannel> baseCommand = new BaseCommand<>();
                baseCommand.cmd = "CreateMeeting";
                baseCommand.data = new CreateMeetingChannel(roomName);
                try {
                    // The command goes through Gson to a string and then into a JSONObject, once
                    // for the log and once for sending. A JSONException from that step lands in
                    // the outer catch.
                    Log.e("createMeeting" , "参数："+new JSONObject(new Gson().toJson(baseCommand)).toString());
                    SocketManager.getInstance().sendMsg("meeting", new JSONObject(new Gson().toJson(baseCommand)), new Ack() {
                        @Override
                        public void call(Object... args) {
                            try {
                                // An empty acknowledgement is ignored, so the view gets no
                                // createMeeting call in that case.
                                if (args == null || args.length == 0){
                                    return;
                                }
                                Object args2 = args[0];
                                // Only a JSONObject first argument is parsed; any other type is
                                // dropped without a view callback.
                                if(args2 instanceof JSONObject){
                                    Log.e("createMeeting" , args2.toString());
                                    MeetingResponse callBack = new Gson().fromJson(args2.toString(), MeetingResponse.class);
                                    if (callBack != null && mView != null){
                                        mView.createMeeting(callBack);
                                    }
                                }
                            }catch (Exception e){
                                if (mView != null){
                                    // If handling the reply throws, a response with code 500 is
                                    // made here so the view still receives a result it can treat
                                    // as failure.
                                    MeetingResponse callBack = new MeetingResponse();
                                    callBack.code = 500;
                                    mView.createMeeting(callBack);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    if (mView != null){
                        // e.getMessage() can be null, so the view receives whatever message the
                        // exception carries, including null.
                        mView.showError(e.getMessage());
                    }
                }
            }
        });
    }

    public void joinMeeting(String meetingNumber, String meetingPassword){
        // Follows the same flow as createMeeting with a JoinMeeting command that carries the
        // number and password. Empty or non-JSONObject acknowledgements are dropped, a reply that
        // fails to parse becomes code 500, and an exception at send time goes to showError.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                BaseCommand<JoinMeetingChannel> baseCommand = new BaseCommand<>();
                baseCommand.cmd = "JoinMeeting";
                baseCommand.data = new JoinMeetingChannel(meetingNumber , meetingPassword);
                try {
                    // The payload carries the meeting password, so only the command is logged.
                    Log.e("joinMeeting" , "参数："+baseCommand.cmd);
                    SocketManager.getInstance().sendMsg("meeting", new JSONObject(new Gson().toJson(baseCommand)), new Ack() {
                        @Override
                        public void call(Object... args) {
                            try {
                                if (args == null || args.length == 0){
                                    return;
                                }
                                Object args2 = args[0];
                                if(args2 instanceof JSONObject){
                                    Log.e("joinMeeting" , args2.toString());
                                    MeetingResponse callBack = new Gson().fromJson(args2.toString(), MeetingResponse.class);
                                    if (callBack != null && mView != null){
                                        mView.joinMeeting(callBack);
                                    }
                                }
                            }catch (Exception e){
                                if (mView != null){
                                    MeetingResponse callBack = new MeetingResponse();
                                    callBack.code = 500;
                                    mView.joinMeeting(callBack);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    if (mView != null){
                        mView.showError(e.getMessage());
                    }
                }
            }
        });
    }
}
