package co.jaldalio.chatapp.agora;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.UserInfo;

/**
 * The engine callbacks that MyApplication forwards to the call and meeting screens and services
 * registered through addEventHandler. onUserJoined carries the uid only.
 */
public interface DuringCallEventHandler {

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid);

    void onUserOffline(int uid, int reason);

    void onUserInfoUpdated(int uid, UserInfo userInfo);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error);

    void onLocalVideoEvent(Constants.VideoSourceType source, int event);

    void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);

    void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed);

    void onUserMuteVideo(int uid, boolean muted);

    void onUserMuteAudio(int uid, boolean muted);

    void onConnectionStateChanged(int state, int reason);

    void onConnectionLost();

    void onError(int err);

    /** 1033: the recording device is taken by another app. */
    void onWarning(int warn);

    void onExtraCallback(int type, Object... data);

    void onActiveSpeaker(int uid);

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);
}
