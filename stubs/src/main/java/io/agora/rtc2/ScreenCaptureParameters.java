// Stand-in for the Agora RTC SDK's io.agora.rtc2.ScreenCaptureParameters (see Constants): what a screen share captures.
package io.agora.rtc2;

public class ScreenCaptureParameters {

    public static class VideoCaptureParameters {
        public int width = 1280;
        public int height = 720;
        public int framerate = 15;
    }

    public boolean captureVideo;
    public boolean captureAudio;
    public VideoCaptureParameters videoCaptureParameters = new VideoCaptureParameters();
}
