/*
 * Keeps a small floating meeting preview inside the content FrameLayout of whichever app screen is
 * in front, but never on the meeting or meeting-chat screens. It holds one float view, the latest
 * DisplayModel with its video view, a weak reference to the host activity, and two session flags.
 * The float is shown only after enableForCurrentSession, and is blocked from suppressForSessionEnd
 * until prepareForSession. Public entry points are synchronized, and most of them re-post
 * themselves to the main thread when called from elsewhere. Activity resume attaches the float,
 * destroy hides it, and updateMeetingContent rebinds it when a host exists.
 */
package co.jaldalio.chatapp.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.MeetingActivity;
import co.jaldalio.chatapp.activity.MeetingChatActivity;
import co.jaldalio.chatapp.view.MeetingFloatView;

import io.agora.rtc2.video.VideoCanvas;

import java.lang.ref.WeakReference;

public class MeetingFloatWindowManager {

    /**
     * Data handed to the float view to draw. sourceType is one of the SOURCE_ constants, and
     * targetUid is the remote uid whose video is set up.
     */
    public static class DisplayModel {
        public static final int SOURCE_NONE = 0;
        public static final int SOURCE_LOCAL_CAMERA = 1;
        public static final int SOURCE_REMOTE_CAMERA = 2;
        public static final int SOURCE_REMOTE_SCREEN = 3;
        public static final int SOURCE_LOCAL_SCREEN = 4;

        public String meetingNumber = "";
        public String meetingName = "";
        public String displayUserId = "";
        public String displayName = "";
        public String displayIcon = "";
        public String backgroundUserId = "";
        public int sourceType = SOURCE_NONE;
        public boolean showVideo;
        public int targetUid;
        public int durationSeconds;
    }

    private static final MeetingFloatWindowManager INSTANCE = new MeetingFloatWindowManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Held weakly so the manager does not keep a finished activity alive.
     */
    private WeakReference<AppCompatActivity> hostActivityRef;
    private MeetingFloatView floatView;
    private DisplayModel currentModel;
    /**
     * Kept across updates, so an update for the same source and uid reuses the existing video view
     * instead of setting it up again.
     */
    private View currentVideoView;
    /**
     * Set when a session ends and cleared only by prepareForSession. While set, models are stored
     * but never bound or attached.
     */
    private boolean suspendAttach;
    /**
     * False until enableForCurrentSession. Resume and the delayed re-check then hide or skip the
     * float.
     */
    private boolean userEnabledForSession;

    private MeetingFloatWindowManager() {
    }

    public static MeetingFloatWindowManager getInstance() {
        return INSTANCE;
    }

    /**
     * Always stores the model and video view, even while attachment is suspended, so a later
     * attach binds the latest content.
     */
    public synchronized void updateMeetingContent(DisplayModel model, View videoView) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> updateMeetingContent(model, videoView));
            return;
        }
        View resolvedVideoView = videoView;
        // A null video view means "keep what is shown" only for the same source. For example, a
        // model with type 2 and uid 1001 after another with type 2 and uid 1001 keeps the texture
        // view. Any other model clears it, and binding builds a new one.
        if (resolvedVideoView == null && shouldReuseCurrentVideo(model)) {
            resolvedVideoView = currentVideoView;
        }
        this.currentModel = model;
        this.currentVideoView = resolvedVideoView;
        if (suspendAttach) {
            return;
        }
        bindCurrentIfPossible();
    }

    private boolean shouldReuseCurrentVideo(DisplayModel nextModel) {
        if (nextModel == null || !nextModel.showVideo || currentModel == null || currentVideoView == null) {
            return false;
        }
        return currentModel.sourceType == nextModel.sourceType
                && currentModel.targetUid == nextModel.targetUid;
    }

    public synchronized void onHostActivityResumed(AppCompatActivity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> onHostActivityResumed(activity));
            return;
        }
        if (activity == null) {
            return;
        }
        if (suspendAttach || !userEnabledForSession) {
            hide();
            return;
        }
        // Meeting screens show the meeting themselves, so they never host the float. The float is
        // also hidden when no meeting is active.
        if (activity instanceof MeetingActivity
                || activity instanceof MeetingChatActivity
                || !MeetingSessionManager.getInstance().isMeetingActive()) {
            hide();
            return;
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Attaching is deferred until the content view's queue runs it. The state is checked again
        // inside because it may change in between.
        content.post(() -> {
            synchronized (MeetingFloatWindowManager.this) {
                if (suspendAttach || !MeetingSessionManager.getInstance().isMeetingActive()) {
                    hide();
                    return;
                }
                attachToActivity(activity);
            }
        });
        // A second attempt 350 ms later attaches only if this activity is still valid and is still
        // the top activity.
        mainHandler.postDelayed(() -> ensureAttachedToActivity(activity), 350L);
    }

    /**
     * Hides only when the destroyed activity is the current host; destroying any other activity
     * leaves the float alone.
     */
    public synchronized void onHostActivityDestroyed(AppCompatActivity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> onHostActivityDestroyed(activity));
            return;
        }
        AppCompatActivity host = hostActivityRef == null ? null : hostActivityRef.get();
        if (host != null && host == activity) {
            hide();
        }
    }

    /**
     * Detaches the video and removes the float view from its parent, but keeps the view, the model
     * and the flags, so a later resume can reattach the same content.
     */
    public synchronized void hide() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::hide);
            return;
        }
        if (floatView != null) {
            floatView.detachCurrentVideo();
            if (floatView.getParent() instanceof FrameLayout) {
                ((FrameLayout) floatView.getParent()).removeView(floatView);
            }
        }
        hostActivityRef = null;
    }

    /**
     * Same host check as onHostActivityDestroyed, for callers outside the destroy path.
     */
    public synchronized void hideIfHostActivity(AppCompatActivity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> hideIfHostActivity(activity));
            return;
        }
        AppCompatActivity host = hostActivityRef == null ? null : hostActivityRef.get();
        if (host != null && host == activity) {
            hide();
        }
    }

    private synchronized void ensureAttachedToActivity(AppCompatActivity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> ensureAttachedToActivity(activity));
            return;
        }
        if (suspendAttach || !userEnabledForSession || !MeetingSessionManager.getInstance().isMeetingActive()
                || !isValidFloatHost(activity)) {
            return;
        }
        AppCompatActivity topActivity = MyApplication.getInstance() == null
                ? null
                : MyApplication.getInstance().topActivity;
        // When a top activity is known and differs, attaching is skipped so the float does not
        // land on a screen in the background.
        if (topActivity != null && topActivity != activity) {
            return;
        }
        attachToActivity(activity);
    }

    /**
     * Unlike hide, it also drops the model and video view and turns the float off for the session.
     */
    public synchronized void clear() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::clear);
            return;
        }
        hide();
        currentModel = null;
        currentVideoView = null;
        userEnabledForSession = false;
    }

    /**
     * Sets flags directly on the calling thread; it does not re-post to the main thread.
     */
    public synchronized void prepareForSession() {
        suspendAttach = false;
        userEnabledForSession = false;
    }

    public synchronized void suppressForSessionEnd() {
        suspendAttach = true;
        userEnabledForSession = false;
        hide();
    }

    public synchronized void enableForCurrentSession() {
        userEnabledForSession = true;
    }

    public synchronized void disableForCurrentSession() {
        userEnabledForSession = false;
        hide();
    }

    /**
     * Does nothing until a usable host, a float view and a model all exist; attachToActivity calls
     * it again once they do.
     */
    private void bindCurrentIfPossible() {
        AppCompatActivity activity = resolveUsableHostActivity();
        if (!isActivityUsable(activity) || floatView == null || currentModel == null) {
            return;
        }
        // A video view is built only when none is held and the model asks for video.
        if (currentVideoView == null && currentModel.showVideo) {
            currentVideoView = buildAgoraVideoView(activity, currentModel);
        }
        floatView.bind(currentModel, currentVideoView);
    }

    private void attachToActivity(AppCompatActivity activity) {
        // The given activity may be replaced by the current top activity when it is no longer a
        // valid host.
        AppCompatActivity hostActivity = resolveUsableHostActivity(activity);
        if (!isActivityUsable(hostActivity)) {
            return;
        }
        FrameLayout content = hostActivity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Recreate the float view only when it is missing or built for a different activity
        if (floatView == null || floatView.getContext() != hostActivity) {
            // hide removes the old view from its previous activity before a new one is made.
            hide();
            floatView = new MeetingFloatView(hostActivity);
            // The listener captures this host, so the meeting screen is launched from the activity
            // that owns the view.
            floatView.setOnClickListener(v -> openMeetingActivity(hostActivity));
        }
        hostActivityRef = new WeakReference<>(hostActivity);
        // The view is added only when it is not already in this content frame. It is 120 by 140
        // dp, anchored top-end, 82 dp from the top and 12 dp from the right.
        if (floatView.getParent() != content) {
            if (floatView.getParent() instanceof FrameLayout) {
                ((FrameLayout) floatView.getParent()).removeView(floatView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    DensityUtil.dip2px(hostActivity, 120),
                    DensityUtil.dip2px(hostActivity, 140));
            params.gravity = Gravity.END | Gravity.TOP;
            params.topMargin = DensityUtil.dip2px(hostActivity, 82);
            params.rightMargin = DensityUtil.dip2px(hostActivity, 12);
            content.addView(floatView, params);
        }
        // Moves the float above any content children added after it.
        content.bringChildToFront(floatView);
        floatView.bringToFront();
        floatView.setClipToOutline(true);
        floatView.setBackgroundResource(R.drawable.shape_8_light_bg);
        bindCurrentIfPossible();
    }

    private boolean isActivityUsable(AppCompatActivity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private AppCompatActivity resolveUsableHostActivity() {
        return resolveUsableHostActivity(hostActivityRef == null ? null : hostActivityRef.get());
    }

    /**
     * Returns the preferred activity if it is a valid host. Otherwise it returns the top activity
     * if that is valid, and records it as the new host. Otherwise it returns the preferred
     * activity, which may be unusable, so callers check it again.
     */
    private AppCompatActivity resolveUsableHostActivity(AppCompatActivity preferredActivity) {
        if (isValidFloatHost(preferredActivity)) {
            return preferredActivity;
        }
        MyApplication application = MyApplication.getInstance();
        if (application != null) {
            AppCompatActivity topActivity = application.topActivity;
            if (isValidFloatHost(topActivity)) {
                hostActivityRef = new WeakReference<>(topActivity);
                return topActivity;
            }
        }
        return preferredActivity;
    }

    private boolean isValidFloatHost(AppCompatActivity activity) {
        if (!isActivityUsable(activity)) {
            return false;
        }
        return !(activity instanceof MeetingActivity || activity instanceof MeetingChatActivity);
    }

    /**
     * Only remote camera and remote screen sources get a video view. Local sources and non-video
     * models return null and are bound without video.
     */
    private View buildAgoraVideoView(AppCompatActivity activity, DisplayModel model) {
        if (activity == null || model == null || !model.showVideo) {
            return null;
        }
        if (model.sourceType != DisplayModel.SOURCE_REMOTE_CAMERA
                && model.sourceType != DisplayModel.SOURCE_REMOTE_SCREEN) {
            return null;
        }
        TextureView textureView = new TextureView(activity);
        // render mode 2
        VideoCanvas videoCanvas = new VideoCanvas(
                textureView,
                2,
                model.targetUid
        );
        // Agora source type: 2 for screen share, 0 for camera
        videoCanvas.sourceType = model.sourceType == DisplayModel.SOURCE_REMOTE_SCREEN
                ? 2
                : 0;
        // Binds the remote uid's stream to this texture view through the application's shared
        // engine.
        MyApplication.getInstance().rtcEngine().setupRemoteVideo(videoCanvas);
        return textureView;
    }

    /**
     * Opens the meeting only while the session snapshot reports an active meeting that has meeting
     * info. The flags bring an existing meeting screen to the front rather than stacking a new
     * one.
     */
    private void openMeetingActivity(AppCompatActivity activity) {
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        if (snapshot == null || snapshot.meetingInfo == null || !snapshot.meetingActive) {
            return;
        }
        Intent intent = new Intent(activity, MeetingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("meetingInfo", snapshot.meetingInfo);
        activity.startActivity(intent);
    }
}
