// Stand-in for the Agora RTC SDK's io.agora.rtc2.ChannelMediaOptions (see Constants): what a connection publishes and subscribes; null = unchanged.
package io.agora.rtc2;

public class ChannelMediaOptions {

    public Boolean publishCameraTrack;
    public Boolean publishMicrophoneTrack;
    public Boolean publishScreenCaptureVideo;
    public Boolean publishScreenCaptureAudio;
    public Boolean autoSubscribeAudio;
    public Boolean autoSubscribeVideo;
    public Integer clientRoleType;
    public Integer channelProfile;
}
