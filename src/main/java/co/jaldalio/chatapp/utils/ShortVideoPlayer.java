/*
 * Plays one feed or single video inside a GSY standard player view, hiding its built-in controls
 * and driving an external cover image and play button instead. prepareVideo configures GSY through
 * an option builder and bumps request and frame tokens, so late retries and posted callbacks from
 * an earlier video drop out. onPrepared then fits the video view, aligns the cover and listens
 * through reflection for ExoPlayer's first rendered frame; hideCoverWhenPictureReady removes the
 * cover once the texture shows a picture. A held-frame mode plays through a private
 * FeedVideoManager, stays muted and pauses on the first frame until playFromHeldFrame. Double taps
 * start a timed burst in which each further touch is reported to a listener and single-tap pause
 * toggles are suppressed.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.contact.view.IPlayer;
import co.jaldalio.chatapp.net.OssNetManager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.lang.reflect.Field;

import tv.danmaku.ijk.media.exo2.IjkExo2MediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Short-video player on GSY/ExoPlayer: keeps a cover image over the video until the first real
 * frame is drawn, and shows an external play button centred on the video while paused.
 */
public class ShortVideoPlayer extends StandardGSYVideoPlayer implements DefaultLifecycleObserver, IPlayer {

    /**
     * May receive null, since touchDoubleUp forwards its event to the listener even when that
     * event is null.
     */
    public interface OnVideoDoubleTapListener {
        void onDoubleTap(MotionEvent event);
    }

    public void setOnVideoDoubleTapListener(OnVideoDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    // ===== Double-tap heart burst =====
    private static final long BURST_TAP_MS = 600L;
    /**
     * Delay after onVideoResume before the start button is hidden again.
     */
    private static final long HIDE_START_BUTTON_AFTER_RESUME_MS = 550L;
    /**
     * Automatic re-prepares allowed per prepareVideo call after a play error; with 1, the second
     * error of the same request is left alone.
     */
    private static final int MAX_PLAY_ERROR_RETRIES = 1;
    private OnVideoDoubleTapListener doubleTapListener;
    private long burstDownTime; // down time of the last counted touch, so one touch is not counted twice
    /**
     * Uptime in ms until which the double-tap burst lasts; touches before it count as taps and
     * single-tap toggles are ignored.
     */
    private long burstUntil;
    private HeartLayer heartLayer;

    /**
     * Transparent, non-clickable overlay for heart animations; children may draw outside its
     * bounds because clipping is off.
     */
    private static final class HeartLayer extends FrameLayout {
        HeartLayer(android.content.Context context) {
            super(context);
            setClickable(false);
            setFocusable(false);
            setClipChildren(false);
        }

        // Once sized, layout requests from the layer are ignored
        @Override
        public void requestLayout() {
            // Layout requests from added or moving hearts would otherwise travel up to the player
            // and re-lay out the video views; only a layer that is not yet sized still gets a real
            // layout pass.
            if (getWidth() != 0 && getHeight() != 0) return;
            super.requestLayout();
        }
    }

    /** Layer for heart animations, brought to the front of the player. */
    public ViewGroup getHeartLayer() {
        // Bringing it to the front on every call keeps hearts above sibling views raised later,
        // such as the loading indicator.
        if (heartLayer != null) heartLayer.bringToFront();
        return heartLayer;
    }

    /** A single tap toggles play/pause, but not during a double-tap burst. */
    @Override
    protected void onClickUiToggle(MotionEvent e) {
        // Example: a double tap at uptime 1000 sets burstUntil to 1600, so a single-tap toggle at
        // 1300 is dropped while one at 1700 pauses or resumes, and only once mHadPlay is set.
        if (SystemClock.uptimeMillis() < burstUntil) return; // double-tap burst active
        if (mHadPlay) {
            clickStartIcon();
        }
    }

    /** During a burst, each touch down on the surface counts as another double tap. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touch downs on the video surface are counted, and only while a burst is active and
        // a listener is set; the event still goes on to GSY's own handling below.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getId() == R.id.surface_container) {
            if (doubleTapListener != null && SystemClock.uptimeMillis() < burstUntil) {
                // Remembering the down time lets touchDoubleUp skip this same touch if GSY's
                // gesture handling also reports it as a double tap, so one touch is not counted
                // twice.
                burstDownTime = event.getDownTime();
                armLikeBurst();
                doubleTapListener.onDoubleTap(event);
            }
        }
        return super.onTouch(v, event);
    }

    /** GSY double tap: starts a burst and notifies the listener once per touch. */
    @Override
    protected void touchDoubleUp(MotionEvent e) {
        // Counts the double tap unless onTouch already counted a touch with this down time; a null
        // event is always counted but leaves burstDownTime unchanged.
        if (e == null || e.getDownTime() != burstDownTime) {
            if (e != null) {
                burstDownTime = e.getDownTime();
            }
            armLikeBurst();
            if (doubleTapListener != null) {
                doubleTapListener.onDoubleTap(e);
            }
        }
    }

    /**
     * Each counted tap extends the burst from its own time: taps at 1000 and 1400 leave burstUntil
     * at 2000.
     */
    private void armLikeBurst() {
        burstUntil = SystemClock.uptimeMillis() + BURST_TAP_MS;
    }

    public ShortVideoPlayer(Context context) {
        super(context);
        init();
    }

    public ShortVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Hides the start button, lock button and dialog progress bar; called after each GSY state
     * change that could show them.
     */
    private void hideAll() {
        setViewShowState(mStartButton, GONE);
        setViewShowState(mLockScreen, GONE);
        setViewShowState(mDialogProgressBar, GONE);
    }

    /**
     * The start button always stays hidden; the loading indicator is shown centred in the
     * visible video area.
     */
    @Override
    protected void setViewShowState(View view, int visibility) {
        // The start button is forced GONE for every requested visibility, so even the INVISIBLE
        // request in init and GSY's own pause UI leave it hidden; the external play button takes
        // its place.
        if (view == mStartButton) {
            visibility = GONE;
        }
        // Showing the loading indicator is deferred until it is centred; hiding goes straight
        // through.
        if (view == mLoadingProgressBar && visibility == VISIBLE) {
            showLoadingInCenter();
            return;
        }
        super.setViewShowState(view, visibility);
    }

    /** Places the loading indicator in the visible centre before revealing it. */
    private void showLoadingInCenter() {
        if (mLoadingProgressBar == null) return;
        // revealLoading runs once placement is done, so it must recheck the player state itself.
        VideoDisplayFrame.placeInVisibleCenter(mLoadingProgressBar, this::revealLoading);
    }

    /** Shows the loading indicator only while preparing or buffering. */
    private void revealLoading() {
        if (mLoadingProgressBar == null) return;
        // If preparing or buffering ended before placement finished, the indicator stays hidden
        // instead of appearing over a playing video.
        int state = getCurrentState();
        if (state == CURRENT_STATE_PREPAREING || state == CURRENT_STATE_PLAYING_BUFFERING_START) {
            super.setViewShowState(mLoadingProgressBar, VISIBLE);
            mLoadingProgressBar.bringToFront();
        } else {
            mLoadingProgressBar.setVisibility(GONE);
        }
    }

    private ImageView externalPlayButton;
    private ImageView externalCover;
    /**
     * Posted after a user pause; shows the external play button centred on the visible video only
     * while the state is still paused, and hides it otherwise.
     */
    private final Runnable showPausedButton = () -> {
        if (externalPlayButton != null && getCurrentState() == CURRENT_STATE_PAUSE) {
            // Paused: centre the button first, so it does not jump
            VideoDisplayFrame.placeInVisibleCenter(externalPlayButton, () -> {
                // The state is checked again because the player may have resumed before placement
                // called back.
                if (externalPlayButton != null && getCurrentState() == CURRENT_STATE_PAUSE) {
                    externalPlayButton.setVisibility(VISIBLE);
                    externalPlayButton.bringToFront();
                } else if (externalPlayButton != null) {
                    externalPlayButton.setVisibility(GONE);
                }
            });
        } else if (externalPlayButton != null) {
            externalPlayButton.setVisibility(GONE);
        }
    };
    /** Hides the start button again some time after a resume while playing or buffering. */
    private final Runnable hideStartButtonAfterResumeRunnable = () -> {
        // Only acts if playback actually resumed; onVideoPause removes this runnable, so a pause
        // within the delay keeps its UI.
        int state = getCurrentState();
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setViewShowState(mStartButton, GONE);
        }
    };

    /** Binds an external play button that resumes playback when paused. */
    public void bindPlayButton(ImageView button) {
        // A previously bound different button is hidden and detached, so a button that now belongs
        // to another card no longer resumes this player.
        if (externalPlayButton != null && externalPlayButton != button) {
            externalPlayButton.setVisibility(GONE);
            externalPlayButton.setOnClickListener(null);
        }
        externalPlayButton = button;
        if (button == null) return;
        // New buttons start hidden; showPausedButton reveals them only after a pause.
        button.setVisibility(GONE);
        // The click hides the button in every state but resumes playback only from a pause.
        button.setOnClickListener(v -> {
            hidePausedButton();
            if (getCurrentState() == CURRENT_STATE_PAUSE) {
                onVideoResume();
            }
        });
    }

    private void hidePausedButton() {
        // Removing the pending runnable first stops a queued showPausedButton from revealing the
        // button right after it was hidden.
        removeCallbacks(showPausedButton);
        if (externalPlayButton != null) externalPlayButton.setVisibility(GONE);
    }

    private void init() {
        // GSY's touch gestures, bars and controls are switched off; the view relies on the
        // external cover and play button and on the double-tap handling above.
        setIsTouchWiget(false);
        setFullHideActionBar(true);
        setFullHideStatusBar(true);
        getFullscreenButton().setVisibility(GONE);
        getBackButton().setVisibility(GONE);
        setNeedShowWifiTip(false);
        getStartButton().setVisibility(GONE);
        dismissProgressDialog();
        dismissVolumeDialog();
        setViewShowState(mProgressBar, GONE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mTotalTimeTextView, GONE);
        setViewShowState(mCurrentTimeTextView, GONE);
        setViewShowState(mBrightnessDialogTv, GONE);

        // Looping is set here and again by each option builder.
        setLooping(true);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_color));

        // Heart layer filling the player
        heartLayer = new HeartLayer(getContext());
        // The layer is added after the player's existing children, on top of them, and fills the
        // whole player.
        addView(heartLayer, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /** Feed card: prepares the card's video with its cover and external play button. */
    public void prepareVideo(String videoUrl,
                             ImageView coverView,
                             ImageView playButton,
                             String playTag) {
        // Reuses the play position already set on this player.
        prepareVideo(videoUrl, coverView, playButton, playTag, getPlayPosition());
    }

    public void prepareVideo(String videoUrl,
                             ImageView coverView,
                             ImageView playButton,
                             String playTag,
                             int playPosition) {
        // An empty or null URL leaves the player and all frame-sync state untouched.
        if (TextUtils.isEmpty(videoUrl)) return;
        // The stored path is turned into a playable URL by OssNetManager before GSY sees it; the
        // error retry below reuses this resolved URL.
        String realUrl = OssNetManager.getOssUrl(videoUrl);
        // Each call takes a new token; retries and frame watchers holding an older token stop once
        // this counter moves on, as it also does in cancelPendingPrepareRetry.
        int requestToken = ++prepareRequestToken;
        // A one-element array gives the error callback a counter it can change from inside the
        // anonymous class.
        int[] playErrorRetryCount = new int[] {0};

        // The cover stays visible until the first frame is drawn; reset frame-sync state first.
        if (externalCover != null && externalCover != coverView) {
            // The cover of a different, previous card is shown again before this player switches
            // to the new one.
            externalCover.setVisibility(VISIBLE);
        }
        externalCover = coverView;
        // All frame-sync flags are reset so the new cover stays until this video's own first frame
        // and fitting, not a leftover state from the previous video.
        coverLockedToVideo = false;
        firstFrameRendered = false;
        frameWatchAttempt = 0;
        pictureChecks = 0;
        // The listener on the previous ExoPlayer is removed, so its first-frame event cannot hide
        // the new cover.
        detachRenderedFrameListener();
        if (externalCover != null) {
            externalCover.setVisibility(VISIBLE);
        }

        bindPlayButton(playButton);
        hidePausedButton();

        // New frame-sync round for this video
        frameToken++;
        // frameToken was just bumped, so syncCoverToVideo retries still posted for the earlier
        // video do nothing, and the new round gets its full five retries.
        frameSyncAttempt = 0;

        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder();
        builder.setUrl(realUrl)
                .setCacheWithPlay(true)
                .setLooping(true)
                .setThumbPlay(true)
                .setIsTouchWiget(false)
                .setVideoTitle("")
                .setAutoFullWithSize(false)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setDismissControlTime(500)
                .setDialogProgressColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.main_color), ContextCompat.getColor(MyApplication.getInstance(), R.color.allways_color))
                .setDialogVolumeProgressBar(null)
                .setPlayTag(playTag)
                .setPlayPosition(playPosition)
                .setGSYVideoProgressListener((progress, secProgress, currentPosition, totalDuration) -> {
                    // Progress is forwarded only as position and duration; the percentage values
                    // are dropped.
                    if (playbackProgressListener != null) {
                        playbackProgressListener.onProgress(currentPosition, totalDuration);
                    }
                })
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        hidePausedButton();
                        hideAll();
                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        hidePausedButton();
                        // Retry the latest request only, a limited number of times
                        if (requestToken != prepareRequestToken) return;
                        // Errors of an older request are ignored above; with
                        // MAX_PLAY_ERROR_RETRIES of 1 the first error of this request schedules
                        // one re-prepare after 300 ms and later errors do nothing.
                        if (playErrorRetryCount[0] >= MAX_PLAY_ERROR_RETRIES) return;
                        playErrorRetryCount[0]++;
                        postDelayed(() -> {
                            // The token is checked again in case a newer prepareVideo or
                            // cancelPendingPrepareRetry ran during the delay.
                            if (requestToken == prepareRequestToken) {
                                setUpLazy(realUrl, true, null, null, "");
                                startPlayLogic();
                            }
                        }, 300);
                    }

                    @Override
                    public void onClickStop(String url, Object... objects) {
                        super.onClickStop(url, objects);
                        hideAll();
                        removeCallbacks(showPausedButton);
                        // onClickStop runs for a user pause; any pending show is replaced so only
                        // one placement of the button runs.
                        post(showPausedButton);
                    }

                    @Override
                    public void onClickStartIcon(String url, Object... objects) {
                        super.onClickStartIcon(url, objects);
                        hidePausedButton();
                        hideAll();
                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {
                        super.onClickResume(url, objects);
                        hidePausedButton();
                        hideAll();
                    }

                    @Override
                    public void onClickResumeFullscreen(String url, Object... objects) {
                        super.onClickResumeFullscreen(url, objects);
                        hidePausedButton();
                        hideAll();
                    }
                });
        builder.build(this);
    }

    public interface OnPlaybackProgressListener {
        void onProgress(long currentPosition, long totalDuration);
    }

    private OnPlaybackProgressListener playbackProgressListener;

    public void setOnPlaybackProgressListener(OnPlaybackProgressListener listener) {
        playbackProgressListener = listener;
    }

    /** Invalidates pending retries of earlier prepares. */
    public void cancelPendingPrepareRetry() {
        // Also stops pending first-frame watchers from watchRenderedFrame, since they check the
        // same counter.
        prepareRequestToken++;
    }

    @Override
    public void onVideoResume() {
        hidePausedButton();
        super.onVideoResume();
        hideAll();
        // Reposting replaces any earlier delay, so a quick series of resumes hides the button 550
        // ms after the last one.
        removeCallbacks(hideStartButtonAfterResumeRunnable);
        postDelayed(hideStartButtonAfterResumeRunnable, HIDE_START_BUTTON_AFTER_RESUME_MS);
    }

    @Override
    public void onVideoPause() {
        removeCallbacks(hideStartButtonAfterResumeRunnable);
        GSYMediaPlayerListener engine = getGSYVideoManager().listener();
        // When another view's listener owns the engine, pausing here would pause that view's
        // video, so only the controls are hidden.
        if (engine != null && engine != this) {
            // Another view owns the player: only hide the controls
            hideAll();
            return;
        }
        super.onVideoPause();
        hideAll();
    }

    public void starPlay() {
        startPlayLogic();
    }

    private FeedVideoManager customManager;
    private boolean holdFirstFrame;
    /** Playback is paused on the first frame, waiting for playFromHeldFrame. */
    private boolean frameHeld;

    /**
     * Prepares and starts a video muted in the given manager and pauses it on its first frame, so
     * a card can show a real frame before the user plays it; playFromHeldFrame continues with
     * sound.
     */
    public void prepareHeldFrame(String videoUrl,
                                 ImageView coverView,
                                 FeedVideoManager manager,
                                 String playTag,
                                 int playPosition) {
        customManager = manager;
        holdFirstFrame = true;
        frameHeld = false;
        if (manager != null) manager.setNeedMute(true);
        // No audio focus while held; playFromHeldFrame creates a new focus manager.
        mAudioFocusManager = null;
        // No play button is bound, so the held frame shows no external control.
        prepareVideo(videoUrl, coverView, null, playTag, playPosition);
        // Playback must actually start for a first frame to render; holdPlaybackAtFirstFrame then
        // pauses it.
        starPlay();
    }

    /** Unmutes and resumes a video held on its first frame or paused. */
    public void playFromHeldFrame() {
        holdFirstFrame = false;
        // Audio focus is set up again here, having been dropped in prepareHeldFrame.
        if (mAudioFocusManager == null) initAudioFocusManager();
        if (customManager != null) customManager.setNeedMute(false);
        // If the first frame has not rendered yet, clearing holdFirstFrame above lets the video
        // simply keep playing unmuted instead of pausing when the frame arrives.
        if (frameHeld || getCurrentState() == CURRENT_STATE_PAUSE) {
            frameHeld = false;
            onVideoResume();
        } else {
            frameHeld = false;
        }
    }

    public boolean isFrameHeld() {
        return frameHeld;
    }

    /** Switches to a private, unmuted manager if none is set yet. */
    public void ensurePrivateManager() {
        if (customManager != null) return;
        // The new manager is unmuted and holding is cleared, so playback through it behaves like a
        // normal play.
        customManager = FeedVideoManager.create();
        customManager.setNeedMute(false);
        holdFirstFrame = false;
        frameHeld = false;
    }

    /** Shows the cover image again. */
    public void revealCover() {
        if (externalCover != null) externalCover.setVisibility(VISIBLE);
    }

    /** Releases the private manager and goes back to the shared one. */
    public void returnToSharedManager() {
        FeedVideoManager m = customManager;
        // Clearing holdFirstFrame first keeps a first-frame event that arrives later from pausing
        // playback after the switch.
        holdFirstFrame = false;
        frameHeld = false;
        if (m != null) {
            m.releaseOwned();
        }
        customManager = null;
    }

    /** Checks of the texture picture so far; the cover is hidden anyway after several. */
    private int pictureChecks;
    /** ExoPlayer has rendered the first frame. */
    private boolean firstFrameRendered;
    private AnalyticsListener renderedFrameListener;
    /**
     * The ExoPlayer the listener was added to is kept, so the listener is removed from that same
     * instance even after the manager has moved on.
     */
    private ExoPlayer renderedFramePlayer;
    /**
     * Retries of watchRenderedFrame while the ExoPlayer is not reachable yet; reset by
     * prepareVideo.
     */
    private int frameWatchAttempt;
    /** The cover is aligned to the fitted video frame. */
    private boolean coverLockedToVideo;

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // A private manager wins over GSY's shared one; every use of getGSYVideoManager in this
        // class, including pausing and the reflection lookup, then works on it.
        if (customManager != null) {
            customManager.initContext(getContext().getApplicationContext());
            return customManager;
        }
        return super.getGSYVideoManager();
    }

    /** A private manager is released on its own; otherwise the shared videos are released. */
    @Override
    protected void releaseVideos() {
        FeedVideoManager m = customManager;
        if (m != null) {
            // The field is cleared before releasing, so getGSYVideoManager already falls back to
            // the shared manager during and after release.
            customManager = null;
            m.releaseOwned();
            return;
        }
        super.releaseVideos();
    }

    @Override
    public void onVideoSizeChanged() {
        super.onVideoSizeChanged();
        // A size change can alter the fitted frame, so the cover is realigned.
        syncCoverToVideo();
    }

    @Override
    public void onPrepared() {
        // Mute is applied again at prepare time, so a manager whose mute changed after
        // prepareHeldFrame still starts silent.
        if (holdFirstFrame && customManager != null) {
            // Stay muted while holding the first frame
            customManager.setNeedMute(true);
        }
        // Fitting and cover alignment come before super.onPrepared, so the cover is in place when
        // frames arrive.
        syncCoverToVideo();
        watchRenderedFrame();
        super.onPrepared();
    }

    @Override
    public void release() {
        // Detaching first keeps a late first-frame event from acting on a released player.
        detachRenderedFrameListener();
        super.release();
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // A new surface can be when the picture becomes visible, so the cover check runs again.
        hideCoverWhenPictureReady();
    }

    /**
     * Listens for ExoPlayer's first rendered frame. While the ExoPlayer isn't available yet it
     * retries a few times, then treats the frame as rendered.
     */
    private void watchRenderedFrame() {
        detachRenderedFrameListener();
        int token = prepareRequestToken;
        ExoPlayer exo = currentExoPlayer();
        if (exo == null) {
            // Up to 8 retries 40 ms apart, about 320 ms; after that the frame is taken as rendered
            // so the cover and held frame do not wait forever.
            if (frameWatchAttempt++ < 8) {
                postDelayed(() -> {
                    // The retry is dropped if another prepare or cancel happened since.
                    if (token == prepareRequestToken) watchRenderedFrame();
                }, 40);
            } else {
                firstFrameRendered = true;
                holdPlaybackAtFirstFrame();
            }
            return;
        }
        renderedFramePlayer = exo;
        renderedFrameListener = new AnalyticsListener() {
            @Override
            public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
                // Events for an earlier request are ignored, both now and when the posted work
                // runs.
                if (token != prepareRequestToken) return;
                // Posting moves the state changes and view work onto the view's message queue.
                post(() -> {
                    if (token != prepareRequestToken) return;
                    firstFrameRendered = true;
                    holdPlaybackAtFirstFrame();
                    hideCoverWhenPictureReady();
                });
            }
        };
        exo.addAnalyticsListener(renderedFrameListener);
    }

    /**
     * Hides the cover once the first frame is rendered, the video view is laid out at the fitted
     * size and the texture shows a picture (or after several checks).
     */
    private void hideCoverWhenPictureReady() {
        // Returns until the first frame has rendered and syncCoverToVideo has aligned the cover;
        // calls come from the first-frame event and from surface updates.
        if (!firstFrameRendered || !coverLockedToVideo) return;
        ImageView cover = externalCover;
        if (cover == null || cover.getVisibility() != VISIBLE) return;
        View show = mTextureView == null ? null : mTextureView.getShowView();
        // The shown view must already be laid out at the fitted size, as judged by
        // VideoDisplayFrame, before the cover is removed.
        if (!VideoDisplayFrame.isLaidOutInBand(show, fittedWidth, fittedHeight)) return;
        boolean gpuReady = !(show instanceof TextureView) || hasVisiblePicture((TextureView) show);
        // A non-texture view counts as ready at once; for a texture, checks 1 to 7 without a
        // picture return, and the 8th hides the cover anyway.
        if (!gpuReady && ++pictureChecks < 8) return;
        cover.setVisibility(GONE);
        // Clearing the lock and detaching the listener end this round; holding is applied here too
        // in case it has not happened yet.
        coverLockedToVideo = false;
        detachRenderedFrameListener();
        holdPlaybackAtFirstFrame();
    }

    /** Pauses muted on the first frame when a held frame was requested. */
    private void holdPlaybackAtFirstFrame() {
        // holdFirstFrame is consumed on the first call, so later calls for the same video do
        // nothing.
        if (!holdFirstFrame) return;
        holdFirstFrame = false;
        frameHeld = true;
        FeedVideoManager m = customManager;
        if (m != null) m.setNeedMute(true);
        try {
            GSYVideoViewBridge manager = getGSYVideoManager();
            if (manager == null) return;
            // The UI state is set to paused before the engine pauses; frameHeld lets
            // playFromHeldFrame resume it, and runtime failures here leave frameHeld set.
            setStateAndUi(CURRENT_STATE_PAUSE);
            manager.pause();
        } catch (RuntimeException ignored) {}
    }

    /** True if at least a fifth of an 8x8 sample of the texture is not near black. */
    private boolean hasVisiblePicture(TextureView texture) {
        Bitmap bitmap;
        try {
            // An 8x8 copy keeps the check to 64 pixels.
            bitmap = texture.getBitmap(8, 8);
        } catch (RuntimeException ignored) {
            return false;
        }
        if (bitmap == null) return false;
        int w = bitmap.getWidth(), h = bitmap.getHeight(), visible = 0, total = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int color = bitmap.getPixel(x, y);
                // A pixel counts as visible if any of its red, green or blue values is above 18 of
                // 255.
                if (((color >> 16) & 0xff) > 18 || ((color >> 8) & 0xff) > 18 || (color & 0xff) > 18) {
                    visible++;
                }
            }
        }
        bitmap.recycle();
        // For 64 pixels, visible * 5 >= 64 needs at least 13 visible pixels; an empty bitmap gives
        // false.
        return total > 0 && visible * 5 >= total;
    }

    /** Reads the ExoPlayer inside IjkExo2MediaPlayer by reflection. */
    private ExoPlayer currentExoPlayer() {
        try {
            GSYVideoViewBridge bridge = getGSYVideoManager();
            IPlayerManager manager = bridge.getPlayer();
            if (manager == null) return null;
            IMediaPlayer media = manager.getMediaPlayer();
            if (!(media instanceof IjkExo2MediaPlayer)) return null;
            // The ExoPlayer sits in IjkExo2MediaPlayer's private field mInternalPlayer; any
            // failure, such as a missing field, yields null and watchRenderedFrame retries.
            Field field = IjkExo2MediaPlayer.class.getDeclaredField("mInternalPlayer");
            field.setAccessible(true);
            Object internal = field.get(media);
            return internal instanceof ExoPlayer ? (ExoPlayer) internal : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    private void detachRenderedFrameListener() {
        // Removal errors are ignored and the references are cleared in any case, so this can run
        // on every prepare and release.
        if (renderedFramePlayer != null && renderedFrameListener != null) {
            try {
                renderedFramePlayer.removeAnalyticsListener(renderedFrameListener);
            } catch (RuntimeException ignored) {}
        }
        renderedFramePlayer = null;
        renderedFrameListener = null;
    }

    /**
     * frameToken marks the current cover-sync round; fittedWidth and fittedHeight hold the last
     * fitted video size read by hideCoverWhenPictureReady.
     */
    private int frameToken;
    private int frameSyncAttempt;
    private int prepareRequestToken;
    private int fittedWidth;
    private int fittedHeight;

    /**
     * Fits the video view and aligns the cover to the drawn video size, retrying a few times
     * while the view isn't laid out yet.
     */
    private void syncCoverToVideo() {
        final int token = frameToken;
        int drawnW = getCurrentVideoWidth();
        int drawnH = getCurrentVideoHeight();
        // Rotated by 90/270: width and height swap
        if (mRotate == 90 || mRotate == 270) {
            // Example: a 1920x1080 stream rotated by 90 is treated as 1080x1920.
            int tmp = drawnW; drawnW = drawnH; drawnH = tmp;
        }
        // Without a known video size nothing is fitted; onVideoSizeChanged calls again once a size
        // arrives.
        if (drawnW <= 0 || drawnH <= 0 || token != frameToken) return;

        View show = mTextureView == null ? null : mTextureView.getShowView();
        if (show == null) {
            // frameSyncAttempt is shared by both retry paths, so one round posts at most five
            // retries in all.
            if (frameSyncAttempt++ < 5) {
                post(() -> {
                    if (token == frameToken) syncCoverToVideo();
                });
            }
            return;
        }
        // The fitted size is computed against the show view's parent, or null when the parent is
        // not a View.
        int[] fit = VideoDisplayFrame.fittedSize(
                show.getParent() instanceof View ? (View) show.getParent() : null,
                drawnW,
                drawnH);
        if (fit[0] <= 0 || fit[1] <= 0) {
            if (frameSyncAttempt++ < 5) {
                post(() -> {
                    if (token == frameToken) syncCoverToVideo();
                });
            }
            return;
        }
        // A success resets the counter, so later size changes get fresh retries.
        frameSyncAttempt = 0;
        fittedWidth = fit[0];
        fittedHeight = fit[1];
        // The video view and the cover are both set from the same drawn size, so they cover the
        // same rectangle.
        VideoDisplayFrame.fitCenter(show, drawnW, drawnH);
        if (externalCover == null || fittedWidth <= 0 || fittedHeight <= 0) return;
        VideoDisplayFrame.alignCoverToVideo(externalCover, drawnW, drawnH);
        // This lock lets hideCoverWhenPictureReady proceed.
        coverLockedToVideo = true;
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        // As a lifecycle observer, a host pause pauses playback and a host destroy releases it.
        onVideoPause();
    }

    @Override
    public void onResume(LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        releasePlayer();
    }

    private void releasePlayer() {
        removeCallbacks(hideStartButtonAfterResumeRunnable);
        // Cancelling bumps the request token, so scheduled retries and frame watchers stop before
        // release.
        cancelPendingPrepareRetry();
        try {
            // Each release step catches its own exceptions, so a failure in this player's release
            // still releases all GSY videos.
            release();
        } catch (Exception ignored) {}
        try {
            GSYVideoManager.releaseAllVideos();
        } catch (Exception ignored) {}
    }

    @Override
    public void play() {
        onVideoResume();
    }

    @Override
    public void pause() {
        onVideoPause();
    }

    @Override
    public void stop() {
        releasePlayer();
    }

    @Override
    public boolean isPlaying() {
        // Buffering counts as not playing.
        return getCurrentState() == CURRENT_STATE_PLAYING;
    }

    public boolean isPause() {
        return getCurrentState() == CURRENT_STATE_PAUSE;
    }

    @Override
    protected void changeUiToNormal() {
        // super is not called, so GSY's normal-state UI is not shown; only the start button is
        // kept hidden.
        setViewShowState(mStartButton, GONE);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        hideAll();
    }

    /**
     * Plays a single video at once with GSY's thumb view as cover, without the URL resolution,
     * error retry, external button or first-frame cover sync of prepareVideo.
     */
    public void playVideo(ImageView coverImage,
                          String videoUrl) {
        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder();
        builder.setUrl(videoUrl)
                .setLooping(true)
                .setCacheWithPlay(true)
                .setThumbPlay(true)
                .setIsTouchWiget(false)
                .setVideoTitle("")
                .setAutoFullWithSize(false)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setDismissControlTime(500)
                .setDialogVolumeProgressBar(null)
                .setPlayPosition(getPlayPosition())
                .setIsTouchWiget(false)
                .setShowFullAnimation(false)
                .setPlayTag("play_single")
                .setDialogProgressColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.main_color), ContextCompat.getColor(MyApplication.getInstance(), R.color.allways_color))
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        hideAll();
                    }

                    @Override
                    public void onClickStartIcon(String url, Object... objects) {
                        super.onClickStartIcon(url, objects);
                        hideAll();
                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {
                        super.onClickResume(url, objects);
                        hideAll();
                    }

                    @Override
                    public void onClickResumeFullscreen(String url, Object... objects) {
                        super.onClickResumeFullscreen(url, objects);
                        hideAll();
                    }
                });
        // A null cover leaves GSY's thumb unset.
        if (coverImage != null) {
            builder.setThumbImageView(coverImage);
        }
        builder.build(this);
        startPlayLogic();
    }
}
