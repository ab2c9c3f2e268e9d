/*
 * Runs a voice call on the RtcEngine held by MyApplication, sets the communication channel profile
 * at creation and turns engine callbacks into local broadcasts. Each start intent either ends the
 * call (broadcasts voice_chat_time, leaves the channel and stops), updates mute and speaker on a
 * call in progress, or joins the channel it names when a non-empty token is given. Remote offline,
 * a lost connection, warning 1033 and a remote audio quality of 6 all make the service leave the
 * channel before broadcasting; the last two also stop it. The speaker choice is kept across
 * intents and applied to the system audio mode when the remote user joins; onDestroy restores that
 * mode.
 */
package co.jaldalio.chatapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.utils.LogUtil;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.UserInfo;

public class VoiceChatService extends Service implements DuringCallEventHandler {

    /**
     * Null if MyApplication has no engine; every use below checks for null first.
     */
    private RtcEngine mRtcEngine;
    /**
     * Set from "channelName" on the join path, so broadcasts sent before a join carry null.
     */
    private String channel;
    /**
     * Changes only when an intent actually contains "isSpeaker", so an intent without that extra
     * keeps the last choice instead of falling back to false.
     */
    private boolean speakerOn;
    /**
     * True once AudioManager.setMode succeeded here, so onDestroy restores MODE_NORMAL only if
     * this service changed the mode.
     */
    private boolean audioModeSet;

    public VoiceChatService() {
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mRtcEngine = ((MyApplication) getApplication()).rtcEngine();
        // Without an engine, the handler is never registered and the profile is never set; start
        // intents then reach no engine call because of the null checks.
        if (mRtcEngine == null) {
            return;
        }
        ((MyApplication) getApplication()).addEventHandler(this);
        // The channel profile is set here, before any joinChannel call that a start intent
        // triggers.
        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            boolean otherJoin = intent.getBooleanExtra("isOtherJoin", false);
            boolean isLocalOffline = intent.getBooleanExtra("localoffline", false);
            if (isLocalOffline) {
                // The channel is read into the broadcast before leaving, while the field still
                // holds the joined channel's name.
                Intent voiceTimeOut = new Intent("co.jaldalio.chatapp.voice_chat_time");
                voiceTimeOut.putExtra("channel", channel);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(voiceTimeOut);
                leaveChannel();
                ((MyApplication) getApplication()).removeEventHandler(this);
                stopSelf();
            } else {
                if (otherJoin) {
                    boolean isMute = intent.getBooleanExtra("isMute", false);
                    // hasExtra separates "extra absent" from "extra false".
                    if (intent.hasExtra("isSpeaker")) {
                        speakerOn = intent.getBooleanExtra("isSpeaker", false);
                    }
                    if (mRtcEngine != null) {
                        mRtcEngine.muteLocalAudioStream(isMute);
                        // Only the engine route changes here; the system audio mode is left alone
                        // until applySpeakerRoute runs.
                        mRtcEngine.setEnableSpeakerphone(speakerOn);
                    }
                } else {
                    String accessToken = intent.getStringExtra("accessToken");
                    channel = intent.getStringExtra("channelName");
                    int uid = intent.getIntExtra("agoraUid", 0);
                    // A missing or empty token means no join at all.
                    if (!TextUtils.isEmpty(accessToken)) {
                        joinChannel(accessToken, channel, uid);
                    }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Puts the system into communication mode, then sets speakerphone on both AudioManager and the
     * engine, including the engine's default route. Exceptions are swallowed so that a failure at
     * one step doesn't block the rest; audioModeSet becomes true only if setMode returned without
     * an exception.
     */
    private void applySpeakerRoute(boolean speaker) {
        speakerOn = speaker;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioModeSet = true;
                audioManager.setSpeakerphoneOn(speaker);
            } catch (Exception ignored) {
            }
        }
        if (mRtcEngine != null) {
            try {
                mRtcEngine.setDefaultAudioRoutetoSpeakerphone(speaker);
            } catch (Exception ignored) {
            }
            mRtcEngine.setEnableSpeakerphone(speaker);
        }
    }

    // 加入频道
    private void joinChannel(String accessToken, String channelName, int uid) {
        if (TextUtils.equals(accessToken, "")) {
            accessToken = null;
        }

        if (mRtcEngine != null) {
            // With the default uid of 0, the Agora engine assigns a uid itself; the uid it uses
            // comes back in onJoinChannelSuccess.
            mRtcEngine.joinChannel(accessToken, channelName, "", uid);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        if (audioModeSet) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // The mode goes back to normal so that other apps don't stay in communication mode
                // after the call.
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            audioModeSet = false;
        }


        // remove event handler
        ((MyApplication) getApplication()).removeEventHandler(this);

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
    public void onExtraCallback(int type, Object... data) {

    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // Leaves the channel but keeps the service running; it stops only on a later
        // "localoffline" intent or another stop path.
        leaveChannel();
        Log.e("voiceChat", "Sdk 收到对方挂断");
        Log.e("voiceChat", "ChannelName---" + channel);
        Intent remoteoffline = new Intent("co.jaldalio.chatappvoice_call_remote_offline");
        remoteoffline.putExtra("channel", channel);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(remoteoffline);

    }

    @Override
    public void onUserJoined(int uid) {
        // Applying the stored choice now means a speaker setting chosen before the remote user
        // joined takes effect together with communication mode.
        applySpeakerRoute(speakerOn);
        Intent userJoined = new Intent("co.jaldalio.chatappvoice_call_remote_join");
        userJoined.putExtra("uid", uid);
        userJoined.putExtra("channel", channel);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(userJoined);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Intent localJoin = new Intent("co.jaldalio.chatappvoice_call_local_join");
        localJoin.putExtra("uid", uid);
        localJoin.putExtra("channel", channel);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(localJoin);
    }

    @Override
    public void onWarning(int warn) {
        Log.e("voiceChat", "warningcode == " + warn);
        // Every warning is logged, but only 1033 ends the call: the service leaves, broadcasts and
        // stops itself.
        switch (warn) {
            // recording device is occupied
            case 1033:
                leaveChannel();
                Intent otherErrorWarning = new Intent("co.jaldalio.chatappvoice_WARN_ADM_RECORD_IS_OCCUPIED");
                otherErrorWarning.putExtra("error", warn);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(otherErrorWarning);
                stopSelf();
                break;
        }
    }

    private void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }
    @Override
    public void onError(int err) {
        // Error 19 is only logged; every other error is ignored.
        switch (err) {
            case 19:
                LogUtil.logE("voicechat","error ==" + err);
                break;

        }
    }

    @Override
    public void onConnectionLost() {
        // Leaves first, then notifies; the service itself keeps running.
        leaveChannel();
        Intent callBadConnect = new Intent("co.jaldalio.chatappvoice_Connection_lost");
        callBadConnect.putExtra("channel", channel);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(callBadConnect);
        Log.e("voiceChat", "sdk  connetionlost");

    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {

    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {

    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {

    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        if(stats!=null){
            // A quality of 4 or 5 only broadcasts quality_bad and keeps the call. A quality of 6
            // leaves, broadcasts net_error and stops the service.
            if(stats.quality==4||stats.quality==5){
                Intent  callBadConnect = new Intent("co.jaldalio.chatappvoice_call_quality_bad");
                callBadConnect.putExtra("channel",channel);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(callBadConnect);
            }else if(stats.quality==6){
                Log.e("voiceChat", "sdk  audiostats code==" + stats.quality);
                leaveChannel();
                Intent  callBadConnect = new Intent("co.jaldalio.chatappvoice_call_net_error");
                callBadConnect.putExtra("channel",channel);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(callBadConnect);
                stopSelf();
            }
        }
    }

}
