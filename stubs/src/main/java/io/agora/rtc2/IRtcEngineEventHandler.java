// Stand-in for the Agora RTC SDK's io.agora.rtc2.IRtcEngineEventHandler (see Constants): the engine events this app listens to.
package io.agora.rtc2;

/** Every event is optional: override the ones wanted. */
public abstract class IRtcEngineEventHandler {

    /**
     * Only uid, volume and vad exist here; the SDK's AudioVolumeInfo also carries voicePitch.
     */
    public static class AudioVolumeInfo {
        /** 0 is the local user. */
        public int uid;
        /** 0 to 255. */
        public int volume;
        public int vad;
    }

    /**
     * The SDK's RemoteAudioStats has many more fields, such as delays and loss rates.
     */
    public static class RemoteAudioStats {
        public int uid;
        /** 0 unknown, 1 excellent ... 6 down. */
        public int quality;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
    }

    public void onLocalVideoEvent(Constants.VideoSourceType source, int event) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onConnectionLost() {
    }

    public void onError(int err) {
    }

    public void onActiveSpeaker(int uid) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }
}
