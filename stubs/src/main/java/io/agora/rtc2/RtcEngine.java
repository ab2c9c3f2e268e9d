// Stand-in for the Agora RTC SDK's io.agora.rtc2.RtcEngine (the served 4.2.6 lacks members and its native engine cannot run here): only the members this app calls.
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No media and no Agora servers here: the engine keeps the state it is told (channel, uid,
 * role, profile, what is enabled, muted, published and previewed, the canvases) and reports
 * the events that follow from it to its handlers on the main thread. No remote user ever joins.
 */
public abstract class RtcEngine {

    private static RtcEngineEx instance;

    protected final Context context;
    protected final String appId;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();

    private String channelId;
    private int localUid;
    private long joinedAt;
    private int channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
    private int clientRole = Constants.CLIENT_ROLE_BROADCASTER;
    private int audioScenario;
    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private boolean localAudioEnabled = true;
    private boolean localVideoEnabled = true;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean speakerphone;
    private boolean defaultRouteToSpeaker;
    private boolean cameraPreviewing;
    private boolean screenPreviewing;
    private boolean screenCapturing;
    private int volumeIndicationInterval;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private VideoEncoderConfiguration encoderConfiguration;
    private CameraCapturerConfiguration cameraConfiguration;
    private Constants.ScreenScenarioType screenScenario;
    private final ChannelMediaOptions channelOptions = new ChannelMediaOptions();
    private final Map<String, Object> parameters = new HashMap<>();
    private final Map<String, UserInfo> usersByAccount = new HashMap<>();

    RtcEngine(RtcEngineConfig config) {
        this.context = config.mContext.getApplicationContext();
        this.appId = config.mAppId;
        if (config.mEventHandler != null) {
            handlers.add(config.mEventHandler);
        }
        channelOptions.publishCameraTrack = true;
        channelOptions.publishMicrophoneTrack = true;
        channelOptions.publishScreenCaptureVideo = false;
        channelOptions.publishScreenCaptureAudio = false;
        channelOptions.autoSubscribeAudio = true;
        channelOptions.autoSubscribeVideo = true;
    }

    /** The one engine of the process; a second call returns it. */
    public static synchronized RtcEngine create(RtcEngineConfig config) {
        if (config == null || config.mContext == null) {
            throw new IllegalArgumentException("RtcEngineConfig needs a context");
        }
        if (instance == null) {
            instance = new RtcEngineEx(config);
        } else if (config.mEventHandler != null && !instance.handlers.contains(config.mEventHandler)) {
            instance.handlers.add(config.mEventHandler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveQuietly();
            instance.handlers.clear();
            instance = null;
        }
    }

    protected interface Event {
        void send(IRtcEngineEventHandler handler);
    }

    protected void post(List<IRtcEngineEventHandler> targets, Event event) {
        // Handlers run on the main thread here. The SDK calls them on its own thread, so with the
        // real engine, handler code that touches views must switch to the main thread itself.
        mainHandler.post(() -> {
            for (IRtcEngineEventHandler h : targets) {
                event.send(h);
            }
        });
    }

    private int elapsed() {
        return joinedAt == 0 ? 0 : (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    protected static int newUid() {
        return new SecureRandom().nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    // ===== channel =====

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        // The token and optionalInfo are ignored, so any token joins. The SDK checks the token
        // with its servers and reports a rejection through onError or the connection state.
        return join(channelName, uid, null);
    }

    public int joinChannel(String token, String channelName, int uid, ChannelMediaOptions options) {
        return join(channelName, uid, options);
    }

    private synchronized int join(String channelName, int uid, ChannelMediaOptions options) {
        if (channelName == null || channelName.isEmpty()) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        if (channelId != null) {
            return Constants.ERR_JOIN_CHANNEL_REJECTED;
        }
        apply(channelOptions, options);
        channelId = channelName;
        localUid = uid != 0 ? uid : newUid();
        joinedAt = SystemClock.elapsedRealtime();
        final String joined = channelId;
        final int me = localUid;
        post(handlers, h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING,
                Constants.CONNECTION_CHANGED_CONNECTING));
        post(handlers, h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED,
                Constants.CONNECTION_CHANGED_JOIN_SUCCESS));
        post(handlers, h -> h.onJoinChannelSuccess(joined, me, elapsed()));
        return Constants.ERR_OK;
    }

    public synchronized int leaveChannel() {
        if (channelId != null) {
            leaveQuietly();
            // Only the connection state is reported. The SDK also calls onLeaveChannel with the
            // session statistics, a callback that this stub's handler class lacks.
            post(handlers, h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED,
                    Constants.CONNECTION_CHANGED_LEAVE_CHANNEL));
        }
        return Constants.ERR_OK;
    }

    protected synchronized void leaveQuietly() {
        channelId = null;
        localUid = 0;
        joinedAt = 0;
        remoteCanvases.clear();
    }

    public int updateChannelMediaOptions(ChannelMediaOptions options) {
        if (options == null) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        apply(channelOptions, options);
        return Constants.ERR_OK;
    }

    /** Copies the options that are set (not null). */
    protected void apply(ChannelMediaOptions target, ChannelMediaOptions from) {
        if (from == null) {
            return;
        }
        if (from.publishCameraTrack != null) target.publishCameraTrack = from.publishCameraTrack;
        if (from.publishMicrophoneTrack != null) target.publishMicrophoneTrack = from.publishMicrophoneTrack;
        if (from.publishScreenCaptureVideo != null) target.publishScreenCaptureVideo = from.publishScreenCaptureVideo;
        if (from.publishScreenCaptureAudio != null) target.publishScreenCaptureAudio = from.publishScreenCaptureAudio;
        if (from.autoSubscribeAudio != null) target.autoSubscribeAudio = from.autoSubscribeAudio;
        if (from.autoSubscribeVideo != null) target.autoSubscribeVideo = from.autoSubscribeVideo;
        if (from.clientRoleType != null) target.clientRoleType = from.clientRoleType;
        if (from.channelProfile != null) target.channelProfile = from.channelProfile;
        if (target == channelOptions) {
            if (from.clientRoleType != null) clientRole = from.clientRoleType;
            if (from.channelProfile != null) channelProfile = from.channelProfile;
        }
    }

    public int setChannelProfile(int profile) {
        if (channelId != null) {
            return Constants.ERR_JOIN_CHANNEL_REJECTED;
        }
        channelProfile = profile;
        return Constants.ERR_OK;
    }

    public int setAudioScenario(int scenario) {
        audioScenario = scenario;
        return Constants.ERR_OK;
    }

    /** A JSON object of private options, e.g. {"che.video.mobile_1080p":true}. */
    public int setParameters(String json) {
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // The values are only stored and nothing here reads them, while the SDK applies
                // them to the engine.
                parameters.put(key, object.get(key));
            }
            return Constants.ERR_OK;
        } catch (JSONException | NullPointerException e) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
    }

    /** Known only for users who joined with an account; none do here. */
    public int getUserInfoByUserAccount(String userAccount, UserInfo userInfo) {
        UserInfo known = userAccount == null ? null : usersByAccount.get(userAccount);
        if (known == null || userInfo == null) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        userInfo.uid = known.uid;
        userInfo.userAccount = known.userAccount;
        return Constants.ERR_OK;
    }

    // ===== audio =====

    public int enableAudio() {
        audioEnabled = true;
        return Constants.ERR_OK;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return Constants.ERR_OK;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return Constants.ERR_OK;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        // Only the flag is recorded and no audio route changes, while the SDK switches the output
        // device.
        speakerphone = enabled;
        return Constants.ERR_OK;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        defaultRouteToSpeaker = defaultToSpeaker;
        if (channelId == null) {
            speakerphone = defaultToSpeaker;
        }
        return Constants.ERR_OK;
    }

    /** Kept for the reports; with no microphone the engine has no volume to report. */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIndicationInterval = interval;
        return Constants.ERR_OK;
    }

    // ===== video =====

    public int enableVideo() {
        videoEnabled = true;
        return Constants.ERR_OK;
    }

    public int disableVideo() {
        videoEnabled = false;
        if (cameraPreviewing) {
            stopPreview();
        }
        return Constants.ERR_OK;
    }

    public int enableLocalVideo(boolean enabled) {
        boolean was = localVideoEnabled;
        localVideoEnabled = enabled;
        if (was != enabled && cameraPreviewing) {
            reportLocalVideo(Constants.VideoSourceType.VIDEO_SOURCE_CAMERA_PRIMARY, enabled
                    ? Constants.LOCAL_VIDEO_STREAM_STATE_CAPTURING : Constants.LOCAL_VIDEO_STREAM_STATE_STOPPED);
        }
        return Constants.ERR_OK;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return Constants.ERR_OK;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        // The canvas is only kept and nothing is drawn into its view, whereas the SDK renders the
        // local camera preview there.
        localCanvas = canvas;
        return Constants.ERR_OK;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        if (canvas.view == null) {
            remoteCanvases.remove(canvas.uid);
        } else {
            // The canvas is kept but never drawn into, and no remote user ever arrives. The SDK
            // renders that uid's video into the view.
            remoteCanvases.put(canvas.uid, canvas);
        }
        return Constants.ERR_OK;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        encoderConfiguration = configuration;
        return Constants.ERR_OK;
    }

    public int setCameraCapturerConfiguration(CameraCapturerConfiguration configuration) {
        cameraConfiguration = configuration;
        return Constants.ERR_OK;
    }

    public int switchCamera() {
        if (cameraConfiguration == null) {
            cameraConfiguration = new CameraCapturerConfiguration(CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT,
                    CameraCapturerConfiguration.CAMERA_FOCAL_LENGTH_TYPE.CAMERA_FOCAL_LENGTH_DEFAULT);
        }
        // Only the stored configuration changes. It is the same object the app passed to
        // setCameraCapturerConfiguration, so the app sees its direction flip. The SDK switches the
        // physical camera.
        cameraConfiguration.cameraDirection =
                cameraConfiguration.cameraDirection == CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT
                        ? CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_REAR
                        : CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT;
        return Constants.ERR_OK;
    }

    public int startPreview() {
        return startPreview(Constants.VideoSourceType.VIDEO_SOURCE_CAMERA_PRIMARY);
    }

    public int startPreview(Constants.VideoSourceType source) {
        if (source == Constants.VideoSourceType.VIDEO_SOURCE_SCREEN_PRIMARY) {
            screenPreviewing = true;
            return Constants.ERR_OK;
        }
        if (!cameraPreviewing && localVideoEnabled) {
            // The capturing state is reported without any camera being opened, so the permission
            // or device failures that the SDK reports through this callback never occur here.
            reportLocalVideo(source, Constants.LOCAL_VIDEO_STREAM_STATE_CAPTURING);
        }
        cameraPreviewing = true;
        return Constants.ERR_OK;
    }

    public int stopPreview() {
        return stopPreview(Constants.VideoSourceType.VIDEO_SOURCE_CAMERA_PRIMARY);
    }

    public int stopPreview(Constants.VideoSourceType source) {
        if (source == Constants.VideoSourceType.VIDEO_SOURCE_SCREEN_PRIMARY) {
            screenPreviewing = false;
            return Constants.ERR_OK;
        }
        if (cameraPreviewing) {
            reportLocalVideo(source, Constants.LOCAL_VIDEO_STREAM_STATE_STOPPED);
        }
        cameraPreviewing = false;
        return Constants.ERR_OK;
    }

    public int startScreenCapture(ScreenCaptureParameters parameters) {
        if (parameters == null) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        if (!screenCapturing && parameters.captureVideo) {
            reportLocalVideo(Constants.VideoSourceType.VIDEO_SOURCE_SCREEN_PRIMARY, Constants.LOCAL_VIDEO_STREAM_STATE_CAPTURING);
        }
        screenCapturing = true;
        return Constants.ERR_OK;
    }

    public int stopScreenCapture() {
        if (screenCapturing) {
            reportLocalVideo(Constants.VideoSourceType.VIDEO_SOURCE_SCREEN_PRIMARY, Constants.LOCAL_VIDEO_STREAM_STATE_STOPPED);
        }
        screenCapturing = false;
        return Constants.ERR_OK;
    }

    public int setScreenCaptureScenario(Constants.ScreenScenarioType scenario) {
        screenScenario = scenario;
        return Constants.ERR_OK;
    }

    private void reportLocalVideo(Constants.VideoSourceType source, int state) {
        post(handlers, h -> h.onLocalVideoStateChanged(source, state, 0));
    }
}
