// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): the video view, with the members this app's players use.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A video view built in code: render surface, cover ("thumb"), centre start button, loading
 * spinner, top bar (back, title), bottom bar (time, seek bar, total, full screen), thin bottom
 * progress, lock button and the seek / volume / brightness overlays. Playback goes through
 * getGSYVideoManager(); views carry the app's ids "surface_container", "thumb", "progress" and
 * "fullscreen" when the app defines them.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener,
        View.OnClickListener, View.OnTouchListener, GSYRenderView.SurfaceListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_INTERVAL_MS = 300;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected int mRotate;
    protected boolean mHadPlay;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mIsTouchWiget = true;
    protected boolean mIsTouchWigetFull = true;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mHideKey = true;
    protected boolean mShowVKey;
    protected float mDownX;
    protected float mDownY;
    protected float mBrightnessData = -1F;
    protected String mOriginUrl;
    protected String mUrl;

    protected GSYRenderView mTextureView;
    protected ViewGroup mTextureViewContainer;
    protected RelativeLayout mThumbImageViewLayout;
    protected View mThumbImageView;
    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ImageView mFullscreenButton;
    protected ProgressBar mBottomProgressBar;
    protected ImageView mLockScreen;
    protected ProgressBar mDialogProgressBar;
    protected TextView mDialogSeekTime;
    protected ProgressBar mDialogVolumeProgressBar;
    protected TextView mBrightnessDialogTv;
    protected AudioManager.OnAudioFocusChangeListener mAudioFocusManager;

    private LinearLayout progressDialog;
    private boolean touchingProgressBar;
    private boolean hadPrepared;
    private boolean pauseBeforePrepared;
    private long seekOnStart;
    private long currentPosition;
    private long downPosition;
    private long seekTimePosition;
    private int gestureDownVolume;
    private int backUpPlayingBufferState = -1;
    private float threshold;
    private GestureDetector gestureDetector;
    private AudioManager audioManager;

    private boolean cache;
    private File cachePath;
    private Map<String, String> mapHeadData;
    private String title = "";
    private boolean looping;
    private float speed = 1f;
    private String playTag = "";
    private int playPosition = -1;
    private boolean thumbPlay;
    private boolean needShowWifiTip = true;
    private boolean releaseWhenLossAudio = true;
    private boolean rotateViewAuto = true;
    private boolean lockLand;
    private boolean autoFullWithSize;
    private boolean showFullAnimation = true;
    private boolean fullHideActionBar;
    private boolean fullHideStatusBar;
    private int dismissControlTime = 2500;
    private int dialogHighLightColor = Color.WHITE;
    private int dialogNormalColor = Color.LTGRAY;
    private int orientationBeforeFull = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private GSYSampleCallBack videoAllCallBack;
    private GSYVideoProgressListener progressListener;
    private LockClickListener lockClickListener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                    || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                long position = currentPositionWhenPlaying();
                long duration = getDuration();
                long progress = duration > 0 ? position * 100 / duration : 0;
                long buffered = getGSYVideoManager().getBufferedPercentage();
                setProgressAndTime(progress, buffered, position, duration, false);
                if (progressListener != null) {
                    progressListener.onProgress(progress, buffered, position, duration);
                }
                if (mCurrentState != CURRENT_STATE_PAUSE) {
                    postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        }
    };

    private final Runnable dismissControlTask = () -> {
        if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
            hideAllWidget();
            setViewShowState(mLockScreen, GONE);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Builds the child views; subclasses add theirs after calling this. */
    protected void init(Context context) {
        // The library inflates this layout from its own XML resource, chosen by getLayoutId, and
        // finds the children by its own ids. This stub builds every view in code and only borrows
        // same-named ids from the app.
        float dp = getResources().getDisplayMetrics().density;
        threshold = 40 * dp;
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        setBackgroundColor(Color.BLACK);

        mTextureViewContainer = new RelativeLayout(context);
        mTextureViewContainer.setId(idOf("surface_container"));
        mTextureViewContainer.setOnClickListener(this);
        mTextureViewContainer.setOnTouchListener(this);
        addView(mTextureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mThumbImageViewLayout = new RelativeLayout(context);
        mThumbImageViewLayout.setId(idOf("thumb"));
        mThumbImageViewLayout.setOnClickListener(this);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTopContainer = new LinearLayout(context);
        ((LinearLayout) mTopContainer).setGravity(Gravity.CENTER_VERTICAL);
        mTopContainer.setBackgroundColor(0x66000000);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mBackButton.setOnClickListener(this);
        mTopContainer.addView(mBackButton, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setSingleLine(true);
        mTopContainer.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTopContainer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * dp), Gravity.TOP));

        mBottomContainer = new LinearLayout(context);
        ((LinearLayout) mBottomContainer).setGravity(Gravity.CENTER_VERTICAL);
        mBottomContainer.setBackgroundColor(0x66000000);
        mCurrentTimeTextView = timeText(context, dp);
        mTotalTimeTextView = timeText(context, dp);
        mProgressBar = new SeekBar(context);
        mProgressBar.setId(idOf("progress"));
        mProgressBar.setMax(100);
        mProgressBar.setOnTouchListener(this);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mCurrentTimeTextView.setText(CommonUtil.stringForTime(progress * getDuration() / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touchingProgressBar = true;
                cancelProgressTimer();
                cancelDismissControlViewTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchingProgressBar = false;
                seekTo(seekBar.getProgress() * getDuration() / 100);
                startProgressTimer();
                startDismissControlViewTimer();
            }
        });
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setId(idOf("fullscreen"));
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        mFullscreenButton.setOnClickListener(this);
        mFullscreenButton.setOnTouchListener(this);
        mBottomContainer.addView(mCurrentTimeTextView);
        mBottomContainer.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBottomContainer.addView(mTotalTimeTextView);
        mBottomContainer.addView(mFullscreenButton, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
        addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * dp), Gravity.BOTTOM));

        mBottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBottomProgressBar.setMax(100);
        addView(mBottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * dp), Gravity.BOTTOM));

        ImageView start = new ImageView(context);
        start.setImageResource(android.R.drawable.ic_media_play);
        start.setOnClickListener(this);
        mStartButton = start;
        addView(mStartButton, new LayoutParams((int) (56 * dp), (int) (56 * dp), Gravity.CENTER));

        mLoadingProgressBar = new ProgressBar(context);
        addView(mLoadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mLockScreen = new ImageView(context);
        mLockScreen.setImageResource(android.R.drawable.ic_lock_idle_lock);
        mLockScreen.setOnClickListener(this);
        addView(mLockScreen, new LayoutParams((int) (40 * dp), (int) (40 * dp), Gravity.CENTER_VERTICAL | Gravity.START));

        progressDialog = new LinearLayout(context);
        progressDialog.setOrientation(LinearLayout.VERTICAL);
        progressDialog.setGravity(Gravity.CENTER);
        progressDialog.setBackgroundColor(0xAA000000);
        progressDialog.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
        mDialogSeekTime = new TextView(context);
        mDialogSeekTime.setTextColor(Color.WHITE);
        progressDialog.addView(mDialogSeekTime);
        mDialogProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mDialogProgressBar.setMax(100);
        progressDialog.addView(mDialogProgressBar, new LinearLayout.LayoutParams((int) (120 * dp), (int) (4 * dp)));
        addView(progressDialog, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mDialogVolumeProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mDialogVolumeProgressBar.setMax(100);
        addView(mDialogVolumeProgressBar, new LayoutParams((int) (120 * dp), (int) (4 * dp), Gravity.CENTER));

        mBrightnessDialogTv = new TextView(context);
        mBrightnessDialogTv.setTextColor(Color.WHITE);
        mBrightnessDialogTv.setBackgroundColor(0xAA000000);
        mBrightnessDialogTv.setPadding((int) (16 * dp), (int) (8 * dp), (int) (16 * dp), (int) (8 * dp));
        addView(mBrightnessDialogTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        gestureDetector = new GestureDetector(context.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    onClickUiToggle(e);
                }
                return super.onSingleTapConfirmed(e);
            }
        });

        setOnSystemUiVisibilityChangeListener(visibility -> {
            if (mIfCurrentIsFullscreen && mHideKey) {
                mShowVKey = (visibility & SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
            }
        });
        initAudioFocusManager();
        mProgressBar.setProgress(0);
        mBottomProgressBar.setProgress(0);
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
        mTotalTimeTextView.setText(CommonUtil.stringForTime(0));
        dismissProgressDialog();
        dismissVolumeDialog();
        setViewShowState(mBrightnessDialogTv, GONE);
        changeUiToNormal();
    }

    private TextView timeText(Context context, float dp) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(12);
        tv.setPadding((int) (8 * dp), 0, (int) (8 * dp), 0);
        return tv;
    }

    /** The app's id of that name, or a new one. */
    private int idOf(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ===== set-up =====

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, null, title);
    }

    /** Takes a new video; a video of this view that was playing stops. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        setUpLazy(url, cacheWithPlay, cachePath, mapHeadData, title);
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Takes a new video without touching what plays now; startPlayLogic plays it. */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mOriginUrl = url;
        mUrl = url;
        cache = cacheWithPlay;
        this.cachePath = cachePath;
        this.mapHeadData = mapHeadData;
        this.title = title == null ? "" : title;
        mTitleTextView.setText(this.title);
        return true;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        this.progressListener = listener;
    }

    public void setLockClickListener(LockClickListener listener) {
        this.lockClickListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        getGSYVideoManager().setSpeed(speed, false);
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag == null ? "" : playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setThumbPlay(boolean thumbPlay) {
        this.thumbPlay = thumbPlay;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setDismissControlTime(int dismissControlTime) {
        this.dismissControlTime = dismissControlTime;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    /** Whether OrientationUtils may turn the screen with the device. */
    public boolean isRotateViewAuto() {
        return rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setFullHideActionBar(boolean hide) {
        fullHideActionBar = hide;
    }

    public void setFullHideStatusBar(boolean hide) {
        fullHideStatusBar = hide;
    }

    public void setBottomProgressBarDrawable(Drawable drawable) {
        if (drawable != null) {
            mBottomProgressBar.setProgressDrawable(drawable);
        }
    }

    public void setBottomShowProgressBarDrawable(Drawable drawable, Drawable thumb) {
        if (drawable != null) {
            mProgressBar.setProgressDrawable(drawable);
        }
        if (thumb != null) {
            mProgressBar.setThumb(thumb);
        }
    }

    public void setDialogProgressBar(Drawable drawable) {
        if (drawable != null) {
            mDialogProgressBar.setProgressDrawable(drawable);
        }
    }

    public void setDialogVolumeProgressBar(Drawable drawable) {
        if (drawable != null) {
            mDialogVolumeProgressBar.setProgressDrawable(drawable);
        }
    }

    /** Colours of the seek overlay's time text: the sought time and the total. */
    public void setDialogProgressColor(int highLightColor, int normalColor) {
        dialogHighLightColor = highLightColor;
        dialogNormalColor = normalColor;
    }

    // ===== state =====

    public GSYVideoViewBridge getGSYVideoManager() {
        GSYVideoManager manager = GSYVideoManager.instance();
        manager.initContext(getContext().getApplicationContext());
        return manager;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        // This stub always returns this view. In the library it returns the separate full-screen
        // or small-window player when one is showing.
        return this;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** Holds a video in a state that plays or can go on playing, with its picture attached. */
    public boolean isInPlayingState() {
        return mTextureViewContainer.getChildCount() > 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    private boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public int getCurrentVideoWidth() {
        return getGSYVideoManager().getCurrentVideoWidth();
    }

    public int getCurrentVideoHeight() {
        return getGSYVideoManager().getCurrentVideoHeight();
    }

    public long getDuration() {
        return getGSYVideoManager().getDuration();
    }

    private long currentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            return getGSYVideoManager().getCurrentPosition();
        }
        return 0;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR
                || (state == CURRENT_STATE_NORMAL && isCurrentMediaListener())) {
            hadPrepared = false;
        }
        switch (state) {
            case CURRENT_STATE_NORMAL:
                if (isCurrentMediaListener()) {
                    cancelProgressTimer();
                    getGSYVideoManager().releaseMediaPlayer();
                }
                cancelDismissControlViewTimer();
                resetProgressAndTime();
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();
                changeUiToPreparingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING:
                if (isCurrentMediaListener()) {
                    startProgressTimer();
                }
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PAUSE:
                startProgressTimer();
                changeUiToPauseShow();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                mProgressBar.setProgress(100);
                mBottomProgressBar.setProgress(100);
                mCurrentTimeTextView.setText(mTotalTimeTextView.getText());
                changeUiToCompleteShow();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                if (isCurrentMediaListener()) {
                    getGSYVideoManager().releaseMediaPlayer();
                }
                changeUiToError();
                break;
            default:
                break;
        }
    }

    // ===== playback =====

    public void startPlayLogic() {
        prepareVideo();
    }

    protected void prepareVideo() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        GSYMediaPlayerListener previous = manager.listener();
        if (previous != null && previous != this) {
            previous.onCompletion();
        }
        if (mAudioFocusManager != null && audioManager != null) {
            audioManager.requestAudioFocus(mAudioFocusManager, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        manager.setListener(this);
        manager.setPlayTag(playTag);
        manager.setPlayPosition(playPosition);
        pauseBeforePrepared = false;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (TextUtils.isEmpty(mUrl)) {
            onError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        manager.prepare(mUrl, mapHeadData, looping, speed, cache, cachePath, null);
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            addTextureView();
        }
    }

    protected void addTextureView() {
        mTextureViewContainer.removeAllViews();
        mTextureView = new GSYRenderView(getContext(), this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTextureViewContainer.addView(mTextureView.getShowView(), lp);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setDisplay(surface);
        }
    }

    @Override
    public void onSurfaceDestroyed(Surface surface) {
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setDisplay(null);
        }
    }

    /** A new frame was drawn on the surface. */
    @Override
    public void onSurfaceUpdated(Surface surface) {
        if (mThumbImageViewLayout.getVisibility() == VISIBLE && mCurrentState == CURRENT_STATE_PLAYING) {
            setViewShowState(mThumbImageViewLayout, INVISIBLE);
        }
    }

    public void seekTo(long position) {
        if (isCurrentMediaListener() && hadPrepared && (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PAUSE || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            getGSYVideoManager().seekTo(Math.max(0, position));
        } else {
            seekOnStart = position;
        }
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        hadPrepared = true;
        if (videoAllCallBack != null && isCurrentMediaListener()) {
            videoAllCallBack.onPrepared(mOriginUrl, title, this);
        }
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (seekOnStart > 0) {
            getGSYVideoManager().seekTo(seekOnStart);
            seekOnStart = 0;
        }
        mHadPlay = true;
        if (pauseBeforePrepared) {
            pauseBeforePrepared = false;
            onVideoPause();
        }
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mIfCurrentIsFullscreen) {
            quitFullscreen();
        }
        if (mAudioFocusManager != null && audioManager != null) {
            audioManager.abandonAudioFocus(mAudioFocusManager);
        }
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        mTextureViewContainer.removeAllViews();
        mTextureView = null;
        mHadPlay = false;
        if (mIfCurrentIsFullscreen) {
            quitFullscreen();
        }
        if (mAudioFocusManager != null && audioManager != null) {
            audioManager.abandonAudioFocus(mAudioFocusManager);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_PREPAREING && !touchingProgressBar) {
            mProgressBar.setSecondaryProgress(percent > 94 ? 100 : percent);
        }
    }

    @Override
    public void onSeekComplete() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            startProgressTimer();
        }
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (videoAllCallBack != null) {
            videoAllCallBack.onPlayError(mOriginUrl, title, this);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            backUpPlayingBufferState = mCurrentState;
            if (mHadPlay && mCurrentState != CURRENT_STATE_PREPAREING && mCurrentState > 0) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (backUpPlayingBufferState != -1) {
                if (backUpPlayingBufferState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                    backUpPlayingBufferState = CURRENT_STATE_PLAYING;
                }
                if (mHadPlay && mCurrentState != CURRENT_STATE_PREPAREING && mCurrentState > 0) {
                    setStateAndUi(backUpPlayingBufferState);
                }
                backUpPlayingBufferState = -1;
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
            mRotate = extra;
            if (mTextureView != null) {
                mTextureView.getShowView().setRotation(mRotate);
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            setViewShowState(mThumbImageViewLayout, INVISIBLE);
        }
    }

    /** Fits the picture into the view, keeping its aspect. */
    @Override
    public void onVideoSizeChanged() {
        int w = getCurrentVideoWidth(), h = getCurrentVideoHeight();
        if (mRotate == 90 || mRotate == 270) {
            int t = w;
            w = h;
            h = t;
        }
        View show = mTextureView == null ? null : mTextureView.getShowView();
        int boxW = mTextureViewContainer.getWidth(), boxH = mTextureViewContainer.getHeight();
        if (show == null || w <= 0 || h <= 0 || boxW <= 0 || boxH <= 0) {
            return;
        }
        // This stub always scales the picture to fit with its aspect kept. The library sizes it by
        // the show type set through GSYVideoType, where keeping the aspect is only the default.
        float scale = Math.min(boxW / (float) w, boxH / (float) h);
        ViewGroup.LayoutParams lp = show.getLayoutParams();
        lp.width = Math.round(w * scale);
        lp.height = Math.round(h * scale);
        show.setLayoutParams(lp);
    }

    @Override
    public void onBackFullscreen() {
        quitFullscreen();
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            pauseBeforePrepared = true;
        }
        if (isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            currentPosition = getGSYVideoManager().getCurrentPosition();
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    @Override
    public void onVideoResume() {
        onVideoResume(true);
    }

    @Override
    public void onVideoResume(boolean seek) {
        pauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            if (seek && currentPosition > 0) {
                getGSYVideoManager().seekTo(currentPosition);
            }
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            if (mAudioFocusManager != null && audioManager != null) {
                audioManager.requestAudioFocus(mAudioFocusManager, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    }

    /** Stops this view's video (if it plays) and clears the view. */
    public void release() {
        cancelProgressTimer();
        cancelDismissControlViewTimer();
        if (isCurrentMediaListener()) {
            releaseVideos();
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        mTextureViewContainer.removeAllViews();
        mTextureView = null;
        mHadPlay = false;
        if (mAudioFocusManager != null && audioManager != null) {
            audioManager.abandonAudioFocus(mAudioFocusManager);
        }
    }

    protected void releaseVideos() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        manager.setListener(null);
        manager.releaseMediaPlayer();
    }

    protected void initAudioFocusManager() {
        mAudioFocusManager = focusChange -> {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                post(() -> {
                    if (releaseWhenLossAudio) {
                        release();
                    } else {
                        onVideoPause();
                    }
                });
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                post(this::onVideoPause);
            }
        };
    }

    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
                if (needShowWifiTip && isMeteredNetwork() && mUrl.startsWith("http")) {
                    showWifiDialog();
                } else {
                    startButtonLogic();
                }
                break;
            case CURRENT_STATE_PLAYING:
                onVideoPause();
                if (videoAllCallBack != null) {
                    videoAllCallBack.onClickStop(mOriginUrl, title, this);
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (videoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        videoAllCallBack.onClickResumeFullscreen(mOriginUrl, title, this);
                    } else {
                        videoAllCallBack.onClickResume(mOriginUrl, title, this);
                    }
                }
                onVideoResume(false);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                startButtonLogic();
                break;
            default:
                break;
        }
    }

    private void startButtonLogic() {
        if (videoAllCallBack != null && mCurrentState == CURRENT_STATE_NORMAL) {
            videoAllCallBack.onClickStartIcon(mOriginUrl, title, this);
        }
        prepareVideo();
    }

    private boolean isMeteredNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            return cm != null && cm.isActiveNetworkMetered();
        } catch (SecurityException e) {
            return false;
        }
    }

    private void showWifiDialog() {
        Activity activity = activity();
        if (activity == null || activity.isFinishing()) {
            startButtonLogic();
            return;
        }
        // The library takes the prompt text from its own string resources, while this stub uses a
        // fixed English message.
        new AlertDialog.Builder(activity)
                .setMessage("Play over mobile data?")
                .setPositiveButton(android.R.string.ok, (d, w) -> startButtonLogic())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // ===== touch =====

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mThumbImageViewLayout) {
            if (thumbPlay && (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                    || mCurrentState == CURRENT_STATE_AUTO_COMPLETE)) {
                clickStartIcon();
            } else {
                onClickUiToggle(null);
            }
        } else if (v == mTextureViewContainer) {
            if (mCurrentState == CURRENT_STATE_ERROR) {
                clickStartIcon();
            }
        } else if (v == mFullscreenButton) {
            if (mIfCurrentIsFullscreen) {
                quitFullscreen();
            } else {
                enterFullscreen();
            }
        } else if (v == mBackButton) {
            if (mIfCurrentIsFullscreen) {
                quitFullscreen();
            } else {
                Activity activity = activity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        } else if (v == mLockScreen) {
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setImageResource(mLockCurScreen ? android.R.drawable.ic_lock_lock
                    : android.R.drawable.ic_lock_idle_lock);
            if (mLockCurScreen) {
                hideAllWidget();
                setViewShowState(mLockScreen, VISIBLE);
            } else {
                onClickUiToggle(null);
            }
            if (lockClickListener != null) {
                lockClickListener.onClick(v, mLockCurScreen);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            onClickUiToggle(event);
            startDismissControlViewTimer();
            return true;
        }
        if (v == mFullscreenButton) {
            return false;
        }
        if (v == mTextureViewContainer) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchSurfaceDown(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    if ((mIfCurrentIsFullscreen && mIsTouchWigetFull || mIsTouchWiget && !mIfCurrentIsFullscreen)
                            && !mChangePosition && !mChangeVolume && !mBrightness) {
                        touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
                    }
                    touchSurfaceMove(deltaX, deltaY, y);
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    touchSurfaceUp();
                    startProgressTimer();
                    if (mHideKey && mShowVKey) {
                        hideNavigationKeys();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            gestureDetector.onTouchEvent(event);
        } else if (v == mProgressBar) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    cancelProgressTimer();
                    disallowParentIntercept(true);
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    startProgressTimer();
                    disallowParentIntercept(false);
                    mBrightnessData = -1F;
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
            parent = parent.getParent();
        }
    }

    protected void touchSurfaceDown(float x, float y) {
        touchingProgressBar = true;
        mDownX = x;
        mDownY = y;
        mChangeVolume = false;
        mChangePosition = false;
        mBrightness = false;
    }

    /** Decides what a drag does: sideways seeks; up/down on the left sets brightness, on the right volume. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX <= threshold && absDeltaY <= threshold) {
            return;
        }
        cancelProgressTimer();
        if (absDeltaX >= threshold) {
            if (mCurrentState != CURRENT_STATE_ERROR && mCurrentState != CURRENT_STATE_NORMAL) {
                mChangePosition = true;
                downPosition = currentPositionWhenPlaying();
            }
        } else if (mDownX < getWidth() * 0.5f) {
            mBrightness = true;
        } else {
            mChangeVolume = true;
            gestureDownVolume = audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        if (mChangePosition) {
            long total = getDuration();
            seekTimePosition = Math.max(0, Math.min(total, (long) (downPosition + deltaX * total / width)));
            showProgressDialog(seekTimePosition, total);
        } else if (mChangeVolume && audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = Math.max(0, Math.min(max, gestureDownVolume + (int) (max * -deltaY * 3 / height)));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            setViewShowState(mDialogVolumeProgressBar, VISIBLE);
            mDialogVolumeProgressBar.setProgress(max == 0 ? 0 : volume * 100 / max);
        } else if (mBrightness && Math.abs(deltaY) > threshold) {
            onBrightnessSlide(-deltaY / height);
            mDownY = y;
        }
    }

    protected void touchSurfaceUp() {
        touchingProgressBar = false;
        dismissProgressDialog();
        dismissVolumeDialog();
        setViewShowState(mBrightnessDialogTv, GONE);
        if (mChangePosition && isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PAUSE)) {
            getGSYVideoManager().seekTo(seekTimePosition);
            long duration = getDuration();
            setProgressAndTime(duration > 0 ? seekTimePosition * 100 / duration : 0, 0, seekTimePosition, duration, true);
        }
    }

    /** Double tap: pause or go on. */
    protected void touchDoubleUp(MotionEvent e) {
        if (mHadPlay) {
            clickStartIcon();
        }
    }

    private void onBrightnessSlide(float percent) {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (mBrightnessData < 0) {
            mBrightnessData = lp.screenBrightness <= 0 ? 0.5f : lp.screenBrightness;
        }
        lp.screenBrightness = Math.max(0.01f, Math.min(1f, mBrightnessData + percent));
        activity.getWindow().setAttributes(lp);
        setViewShowState(mBrightnessDialogTv, VISIBLE);
        mBrightnessDialogTv.setText((int) (lp.screenBrightness * 100) + "%");
    }

    private void showProgressDialog(long seekTime, long total) {
        // The library shows the seek, volume and brightness feedback in separate Dialog windows,
        // while this stub shows views laid over the player.
        setViewShowState(progressDialog, VISIBLE);
        String sought = CommonUtil.stringForTime(seekTime);
        SpannableString text = new SpannableString(sought + " / " + CommonUtil.stringForTime(total));
        text.setSpan(new ForegroundColorSpan(dialogHighLightColor), 0, sought.length(), 0);
        text.setSpan(new ForegroundColorSpan(dialogNormalColor), sought.length(), text.length(), 0);
        mDialogSeekTime.setText(text);
        mDialogProgressBar.setProgress(total <= 0 ? 0 : (int) (seekTime * 100 / total));
    }

    protected void dismissProgressDialog() {
        setViewShowState(progressDialog, GONE);
    }

    protected void dismissVolumeDialog() {
        setViewShowState(mDialogVolumeProgressBar, GONE);
    }

    protected void onClickUiToggle(MotionEvent e) {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        boolean showing = mBottomContainer.getVisibility() == VISIBLE;
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                if (showing) {
                    hideAllWidget();
                    setViewShowState(mLoadingProgressBar, VISIBLE);
                } else {
                    changeUiToPreparingShow();
                }
                break;
            case CURRENT_STATE_PLAYING:
                if (showing) {
                    changeUiToPlayingClear();
                } else {
                    changeUiToPlayingShow();
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (showing) {
                    changeUiToPauseClear();
                } else {
                    changeUiToPauseShow();
                }
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                if (showing) {
                    changeUiToCompleteClear();
                } else {
                    changeUiToCompleteShow();
                }
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                if (showing) {
                    changeUiToPlayingBufferingClear();
                } else {
                    changeUiToPlayingBufferingShow();
                }
                break;
            default:
                break;
        }
        if (!showing) {
            startDismissControlViewTimer();
        }
    }

    // ===== timers =====

    protected void startProgressTimer() {
        removeCallbacks(progressTask);
        post(progressTask);
    }

    protected void cancelProgressTimer() {
        removeCallbacks(progressTask);
    }

    protected void startDismissControlViewTimer() {
        removeCallbacks(dismissControlTask);
        postDelayed(dismissControlTask, dismissControlTime);
    }

    protected void cancelDismissControlViewTimer() {
        removeCallbacks(dismissControlTask);
    }

    private void resetProgressAndTime() {
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(0);
        mBottomProgressBar.setProgress(0);
        mBottomProgressBar.setSecondaryProgress(0);
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
        mTotalTimeTextView.setText(CommonUtil.stringForTime(0));
    }

    /** progress and secProgress in percent, times in ms. */
    protected void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        if (!touchingProgressBar || forceChange) {
            mProgressBar.setProgress((int) progress);
            mBottomProgressBar.setProgress((int) progress);
        }
        int buffered = (int) (secProgress > 94 ? 100 : secProgress);
        if (buffered > 0) {
            mProgressBar.setSecondaryProgress(buffered);
            mBottomProgressBar.setSecondaryProgress(buffered);
        }
        mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
        if (currentTime > 0) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        }
    }

    // ===== widgets per state =====

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause
                    : mCurrentState == CURRENT_STATE_ERROR ? android.R.drawable.ic_dialog_alert
                    : android.R.drawable.ic_media_play);
        }
    }

    private void showWidgets(int top, int bottom, int start, int loading, int thumb, int bottomProgress) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mBottomProgressBar, bottomProgress);
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
        updateStartImage();
    }

    protected void changeUiToNormal() {
        showWidgets(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToPreparingShow() {
        showWidgets(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        showWidgets(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingClear() {
        showWidgets(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    protected void changeUiToPauseShow() {
        showWidgets(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPauseClear() {
        showWidgets(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        showWidgets(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingClear() {
        showWidgets(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
    }

    protected void changeUiToCompleteShow() {
        showWidgets(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToCompleteClear() {
        showWidgets(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE);
    }

    protected void changeUiToError() {
        showWidgets(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    // ===== full screen (in place: the window goes full screen and turns) =====

    protected void enterFullscreen() {
        // In the library, going full screen builds a second player of the same class through the
        // (Context, Boolean) constructor, adds it over the activity's content and hands the video
        // to it. This stub keeps this one view and changes only the window's flags and
        // orientation.
        Activity activity = activity();
        if (activity == null || mIfCurrentIsFullscreen) {
            return;
        }
        mIfCurrentIsFullscreen = true;
        orientationBeforeFull = activity.getRequestedOrientation();
        boolean portraitVideo = getCurrentVideoHeight() > getCurrentVideoWidth();
        if (lockLand || !(autoFullWithSize && portraitVideo)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (fullHideStatusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (fullHideActionBar) {
            showActionBar(activity, false);
        }
        if (mHideKey) {
            hideNavigationKeys();
        }
        if (showFullAnimation) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300).start();
        }
        setViewShowState(mLockScreen, mNeedLockFull ? VISIBLE : GONE);
    }

    protected void quitFullscreen() {
        Activity activity = activity();
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        mIfCurrentIsFullscreen = false;
        mLockCurScreen = false;
        mShowVKey = false;
        if (activity != null) {
            activity.setRequestedOrientation(orientationBeforeFull);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (fullHideActionBar) {
                showActionBar(activity, true);
            }
        }
        setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
        setViewShowState(mLockScreen, GONE);
        if (videoAllCallBack != null) {
            videoAllCallBack.onQuitFullscreen(mOriginUrl, title, this);
        }
    }

    private static void showActionBar(Activity activity, boolean show) {
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            if (show) {
                ((AppCompatActivity) activity).getSupportActionBar().show();
            } else {
                ((AppCompatActivity) activity).getSupportActionBar().hide();
            }
        } else if (activity.getActionBar() != null) {
            if (show) {
                activity.getActionBar().show();
            } else {
                activity.getActionBar().hide();
            }
        }
    }

    private void hideNavigationKeys() {
        mShowVKey = false;
        setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelProgressTimer();
        cancelDismissControlViewTimer();
    }
}
