/*
 * Runs a one-to-one video call on the Agora RtcEngine held by MyApplication and turns engine
 * callbacks into local broadcasts. onCreate takes the engine, registers this object as an event
 * handler and starts a 60-second timer; if the timer finishes, a remote-timeout broadcast goes out
 * and the service stops itself. Each start intent does one of three things, chosen by its extras:
 * it stops the service, adjusts mute, speaker and video on a call in progress, or joins a channel.
 * Joining with a nonzero "remoteUid" extra also cancels the timer. onDestroy unregisters the
 * handler, leaves the channel and cancels any timer that is left.
 */
package co.jaldalio.chatapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.utils.LogUtil;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.UserInfo;

public class VideoOneToOneService extends Service implements DuringCallEventHandler {

    /**
     * Taken from MyApplication in onCreate and shared by the start-intent handling and the engine
     * callbacks.
     */
    private RtcEngine mRtcEngine;
    private int count;
    /** When the remote user joined; count is the seconds from then to their leaving. */
    private long remoteJoinedAt;
    /**
     * Overwritten from every non-null start intent's "isChangVoice" extra; only the path that
     * adjusts a call in progress reads it, and there true turns video off.
     */
    private boolean isChangVoice;
    private boolean isOtherJoin;
    /**
     * Set only on the join path, from the "joinChannel" extra, so broadcasts sent before any join
     * carry a null channel.
     */
    private String channel;
    /**
     * Ticks every second for 60 seconds, but only onFinish acts. It starts in onCreate and is
     * cancelled and set to null once a join uses a nonzero "remoteUid", which is why later code
     * checks it for null.
     */
    private CountDownTimer MyTimer = new CountDownTimer(60*1000, 1000) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            // LocalBroadcastManager delivers only to receivers registered in this app's process.
            Intent  remoteTimeOut = new Intent("co.jaldalio.chatappvideo_call_remote_timeout");
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(remoteTimeOut);
            // Stopping leads to onDestroy, which leaves the channel.
            stopSelf();
        }
    };
    public VideoOneToOneService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is used only through start intents; a null binder offers no interface to
        // bind to.
        return null;
    }


    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {

    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {

    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {

    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {

    }

    @Override
    public void onActiveSpeaker(int uid) {

    }

    @Override
    public void onLocalVideoEvent(Constants.VideoSourceType source, int event) {

    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {

    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        // A quality of 4 or 5 sends quality_bad, a quality of 6 sends net_error, and any other
        // value sends nothing. Every matching stats report sends again, so receivers can get the
        // same broadcast many times.
        if(stats!=null){
            if(stats.quality==4||stats.quality==5){
                Intent  callBadConnect = new Intent("co.jaldalio.chatappvideo_call_quality_bad");
                callBadConnect.putExtra("channel",channel);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(callBadConnect);
            }else if(stats.quality==6){
                Intent  callBadConnect = new Intent("co.jaldalio.chatappvideo_call_net_error");
                callBadConnect.putExtra("channel",channel);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(callBadConnect);
            }
        }
    }

    @Override
    public void onConnectionLost() {
        // Only notifies; the channel is not left here, so the receiver decides how to end the
        // call.
        Intent  callBadConnect = new Intent("co.jaldalio.chatappvideo_Connection_lost");
        callBadConnect.putExtra("channel",channel);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(callBadConnect);
    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {

    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {

    }

    @Override
    public void onExtraCallback(int type, Object... data) {

    }

    @Override
    public void onWarning(int warn) {
        // Warning 1033 is the only one handled; every other warning is ignored.
        switch (warn){
            // recording device is occupied
            case 1033:
                Intent  otherErrorWarning = new Intent("co.jaldalio.chatappvideo_WARN_ADM_RECORD_IS_OCCUPIED");
                otherErrorWarning.putExtra("error",warn);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(otherErrorWarning);
                break;
        }
    }

    @Override
    public void onError(int err) {

    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
       // Reason 3 only disables video and broadcasts nothing. Reasons 8 and 5 disable video, turn
       // the speakerphone off and broadcast remote_video_muted with the reason under "error".
       // Reasons 1 and 2 send the same first_join broadcast that onFirstRemoteVideoDecoded sends.
       if(reason==3){
           if(mRtcEngine!=null)
            mRtcEngine.disableVideo();
       }else if(reason==8||reason==5){
            if(mRtcEngine!=null)
                mRtcEngine.disableVideo();
           mRtcEngine.setEnableSpeakerphone(false);
           Intent  remoteVideoMute = new Intent("co.jaldalio.chatappvideo_call_remote_video_muted");
           remoteVideoMute.putExtra("error",reason);
           LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(remoteVideoMute);
       }else if(reason==1||reason==2){
           LogUtil.logE("video","statusuid------"+uid);
           Intent  firstJoin = new Intent("co.jaldalio.chatappvideo_call_remote_first_join");
           firstJoin.putExtra("uid",uid);
           firstJoin.putExtra("channel",channel);
           LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(firstJoin);
       }
    }

    @Override
    public void onUserJoined(int uid) {
        LogUtil.logE("video","remoteuid------"+uid);
        // elapsedRealtime counts from boot and keeps counting through sleep, so a change to the
        // wall clock cannot skew the call duration.
        remoteJoinedAt = SystemClock.elapsedRealtime();

        Intent  userJoined = new Intent("co.jaldalio.chatappvideo_call_remote_join");
        userJoined.putExtra("uid",uid);
        userJoined.putExtra("channel",channel);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(userJoined);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        LogUtil.logE("video","firstuid------"+uid);
        Intent  firstJoin = new Intent("co.jaldalio.chatappvideo_call_remote_first_join");
        firstJoin.putExtra("uid",uid);
        firstJoin.putExtra("channel",channel);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(firstJoin);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Intent  localJoin = new Intent("co.jaldalio.chatappvideo_call_local_join");
        localJoin.putExtra("uid",uid);
        localJoin.putExtra("channel",channel);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(localJoin);
        // Each successful join turns the speakerphone off; a later start intent with "isSpeaker"
        // can turn it back on.
        mRtcEngine.setEnableSpeakerphone(false);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // Integer division drops the fraction: joined at 10,000 ms and offline at 75,500 ms gives
        // 65,500 / 1000 = 65 seconds. If onUserJoined never ran, remoteJoinedAt is still 0, and
        // the result is the time since boot.
        count = (int) ((SystemClock.elapsedRealtime() - remoteJoinedAt) / 1000);
        Intent  remoteoffline = new Intent("co.jaldalio.chatappvideo_call_remote_offline");
        remoteoffline.putExtra("total_time",count);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(remoteoffline);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The cast requires the app's Application class to be MyApplication.
        mRtcEngine = ((MyApplication) getApplication()).rtcEngine();
        ((MyApplication) getApplication()).addEventHandler(this);
        // The timer starts whatever the first intent asks for.
        MyTimer.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which Android passes when it restarts a sticky service, does nothing.
        if(intent!=null) {
            boolean otherJoin = intent.getBooleanExtra("isOtherJoin",false);
            boolean isLocalOffline = intent.getBooleanExtra("localoffline",false);
            // Read from the "remoteUid" extra. The default of 0 selects the branch that joins with
            // the "uid" extra instead.
            int localUID = intent.getIntExtra("remoteUid",0);
            isChangVoice = intent.getBooleanExtra("isChangVoice",false);
            // "localoffline" wins over every other extra.
            if(isLocalOffline){
                stopSelf();
            }else {
                // This path changes an existing call and never joins.
                if (otherJoin) {
                    boolean isMute = intent.getBooleanExtra("isMute", false);
                    boolean isSpeaker = intent.getBooleanExtra("isSpeaker", false);

                    if (mRtcEngine != null) {
                        mRtcEngine.muteLocalAudioStream(isMute);
                        mRtcEngine.setEnableSpeakerphone(isSpeaker);
                        if(isChangVoice){
                            mRtcEngine.disableVideo();
                        }
                    }
                } else {
                    String accessToken = intent.getStringExtra("accessToken");
                    channel = intent.getStringExtra("joinChannel");
                    String extralData = intent.getStringExtra("extalData");
                    int uid = intent.getIntExtra("uid", 0);
                    // The key here is spelled "isChangeVoice", which is not the "isChangVoice" key
                    // read above.
                    boolean ischange = intent.getBooleanExtra("isChangeVoice", false);
                    // Joining is asynchronous. The timer is cancelled as soon as the join is
                    // requested, not when onJoinChannelSuccess arrives.
                    if (localUID != 0) {
                        if (ischange) {
                            if (mRtcEngine != null) {
                                mRtcEngine.enableLocalVideo(false);
                                mRtcEngine.setEnableSpeakerphone(false);
                            }
                        }
                        joinChannel(accessToken,channel,extralData,localUID);
                        if(MyTimer!=null){
                            MyTimer.cancel();
                            MyTimer = null;
                        }
                    }else {
                        // When "isChangeVoice" is set and the engine exists, local capture and the
                        // speakerphone are switched off and no join is made.
                        if (ischange) {
                            if (mRtcEngine != null) {
                                mRtcEngine.enableLocalVideo(false);
                                mRtcEngine.setEnableSpeakerphone(false);
                            } else {
                                joinChannel(accessToken,channel,extralData,uid);
                            }
                        }else {
                            joinChannel(accessToken,channel,extralData,uid);
                        }
                    }

                }
            }
        }
        // Service's default return value is START_STICKY.
        return super.onStartCommand(intent, flags, startId);
    }

    // 加入频道
    private void joinChannel(String accessToken,String channelName,String extralData,int uid) {
        // The result comes back through onJoinChannelSuccess.
        mRtcEngine.joinChannel("", channelName, extralData,uid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // remove event handler

        ((MyApplication) getApplication()).removeEventHandler(this);

        // The event handler is removed before the channel is left, so this stopping service
        // receives no more callbacks.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        if(MyTimer!=null) {
            // The timer may already be null after a join that used a nonzero "remoteUid".
            MyTimer.cancel();
        }
    }
}
