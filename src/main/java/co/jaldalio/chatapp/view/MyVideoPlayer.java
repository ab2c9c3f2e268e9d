/*
 * A video view built on the GSY standard player. A single tap toggles play and pause, holding for
 * 500 ms fires a long-press callback, and a centered play icon replaces the stock start button.
 * With tapAnywhere on, the stock top bar, bottom bar and progress bar are hidden, and a custom
 * bottom bar shows the current time, a rounded drag-to-seek track and the total time. Every
 * UI-state override ends in syncPlayIcon, which reapplies visibility from mCurrentState,
 * acceptToggle and tapAnywhere. knownDuration is shared by the caller, the progress callbacks and
 * the track as the millisecond denominator for display and seeking.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class MyVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * Delay between ACTION_DOWN and running longPressRunnable, used by both the surface/thumb
     * handler and the centerPlay touch listener.
     */
    private static final long LONG_PRESS_MS = 500;

    private ImageView centerPlay;
    /**
     * Separate from the parent's detector; it only decides single taps and swallows double taps,
     * while long presses come from longPressRunnable.
     */
    private GestureDetector myGestureDetector;
    /**
     * Set by longPressRunnable and reset on each ACTION_DOWN; while true, single taps, thumb
     * clicks and centerPlay releases do not toggle playback.
     */
    private boolean longPressTriggered;
    /**
     * True once onAutoCompletion has laid the last-frame overlay; keeps the thumb hidden in
     * completion states until changeUiToPreparingShow clears it.
     */
    private boolean holdLastFrame;
    /**
     * Records whether the current gesture began on the thumb; written only on ACTION_DOWN so it
     * holds for the rest of that gesture.
     */
    private boolean touchOnThumb;

    // 时间条：当前进度 + 圆角进度条 + 总时长
    private LinearLayout timeBar;
    private TextView timeCurrent;
    private TextView timeTotal;
    private RoundProgressTrack timeSeek;
    /**
     * True between the track's onStart and onStop, so progress ticks from playback do not
     * overwrite the time label or the track position the user is dragging.
     */
    private boolean seeking;
    private boolean tapAnywhere;
    /**
     * When false, canToggle refuses every toggle and syncPlayIcon hides centerPlay.
     */
    private boolean acceptToggle = true;
    /**
     * Duration in milliseconds; 0 means unknown, in which case bindTime leaves the track untouched
     * and dragging cannot seek.
     */
    private long knownDuration;

    public MyVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MyVideoPlayer(Context context) {
        super(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        // The parent's init runs first; the detector and the center icon are added afterwards on
        // top of whatever it sets up.
        super.init(context);
        myGestureDetector = new GestureDetector(getContext().getApplicationContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (!touchOnThumb && !longPressTriggered
                                && !mChangePosition && !mChangeVolume && !mBrightness) {
                            onClickUiToggle(e);
                        }
                        return true;
                    }
                });
        // Long presses are timed by longPressRunnable instead, so its delay and its 20 px cancel
        // rule stay under this class's control.
        myGestureDetector.setIsLongpressEnabled(false);
        ensureCenterPlay();
    }

    // 用户点播：点击缩略图等任意区域都可开始播放/暂停
    public void setTapAnywhere(boolean tapAnywhere) {
        // Routing thumb touches through onTouch lets drags and long presses work on the thumb too;
        // the time bar is built once, and turning the mode off only hides it via syncPlayIcon.
        this.tapAnywhere = tapAnywhere;
        if (tapAnywhere && mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setOnTouchListener(this);
        }
        if (tapAnywhere) ensureTimeBar();
        syncPlayIcon();
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    // 已知时长：作为进度条兜底分母
    public void setKnownDuration(long durationMs) {
        // Non-positive values are ignored, so an earlier duration is kept; a valid one resets the
        // bar to zero elapsed time against the new total.
        if (durationMs > 0) {
            knownDuration = durationMs;
            bindTime(0, knownDuration);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // tapAnywhere 时点击缩略图切换播放/暂停（长按已触发则不处理）
        if (tapAnywhere && id == R.id.thumb) {
            if (!longPressTriggered) onClickUiToggle(null);
            return;
        }
        super.onClick(v);
    }

    public void setOnVideoLongPressListener(OnVideoLongPressListener listener) {
        this.longPressListener = listener;
    }

    public void setAcceptToggle(boolean accept) {
        // syncPlayIcon runs at once so centerPlay hides or shows without waiting for a state
        // change.
        this.acceptToggle = accept;
        syncPlayIcon();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        float x = event.getX();
        float y = event.getY();
        // When the fullscreen screen lock is on, every touch only toggles and restarts the dismiss
        // timer, and the event is consumed.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            onClickUiToggle(event);
            startDismissControlViewTimer();
            return true;
        }
        if (id == R.id.fullscreen) {
            // Returning false leaves the fullscreen button's own click handling to run.
            return false;
        }
        if (id == R.id.surface_container || (tapAnywhere && id == R.id.thumb)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchOnThumb = id == R.id.thumb;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchSurfaceDown(x, y);
                    longPressTriggered = false;
                    removeCallbacks(longPressRunnable);
                    // Removing first means a repeated ACTION_DOWN never leaves two pending runs of
                    // the runnable.
                    postDelayed(longPressRunnable, LONG_PRESS_MS);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // Moving more than 20 px on either axis cancels the pending long press; a 25
                    // px horizontal drag before 500 ms therefore never reaches the listener.
                    if (absDeltaX > 20F || absDeltaY > 20F) {
                        removeCallbacks(longPressRunnable);
                    }
                    // A drag mode is chosen only when touch gestures are enabled for the current
                    // screen mode and no seek, volume or brightness drag is active yet.
                    if ((mIfCurrentIsFullscreen && mIsTouchWigetFull
                            || mIsTouchWiget && !mIfCurrentIsFullscreen)
                            && !mChangePosition && !mChangeVolume && !mBrightness) {
                        touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
                    }
                    touchSurfaceMove(deltaX, deltaY, y);
                    break;
                case MotionEvent.ACTION_UP:
                    removeCallbacks(longPressRunnable);
                    startDismissControlViewTimer();
                    touchSurfaceUp();
                    startProgressTimer();
                    if (mHideKey && mShowVKey) return true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    removeCallbacks(longPressRunnable);
                    break;
            }
            // The detector gets the event after the switch, so longPressTriggered and the drag
            // flags are already updated when it later confirms a tap.
            myGestureDetector.onTouchEvent(event);
        } else if (id == R.id.progress) {
            // For the seek bar, DOWN and MOVE fall through to stop the progress timer and stop
            // every ancestor from intercepting; UP restarts the timers and releases the ancestors.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    startProgressTimer();
                    ViewParent vpup = getParent();
                    while (vpup != null) {
                        vpup.requestDisallowInterceptTouchEvent(false);
                        vpup = vpup.getParent();
                    }
                    mBrightnessData = -1F;
                    return false;
                default:
                    return false;
            }
            cancelProgressTimer();
            ViewParent vpdown = getParent();
            while (vpdown != null) {
                vpdown.requestDisallowInterceptTouchEvent(true);
                vpdown = vpdown.getParent();
            }
        }
        // Surface and thumb events are not consumed here, so the view's click handling still sees
        // them.
        return false;
    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
    }

    public interface OnVideoLongPressListener {
        void onVideoLongPress();
    }

    /**
     * Posted on this view's handler; the flag is set before the listener runs, so any tap that
     * follows in the same gesture is already suppressed.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressTriggered = true;
            if (longPressListener != null) {
                longPressListener.onVideoLongPress();
            }
        }
    };
    private OnVideoLongPressListener longPressListener;

    // 单击切换播放/暂停；双击不做暂停
    @Override
    protected void onClickUiToggle(MotionEvent e) {
        // Unlike the parent, this does not show or hide the controls; it only toggles playback
        // through clickStartIcon, and the icon is synced on a later frame instead of immediately.
        if (!canToggle()) return;
        clickStartIcon();
        post(this::syncPlayIcon);
    }

    // start 图标统一由 syncPlayIcon 处理
    @Override
    protected void updateStartImage() {
        syncPlayIcon();
    }

    @Override
    protected void changeUiToPreparingShow() {
        // A new preparation clears the last-frame hold, so the thumb may show again for the next
        // playback.
        holdLastFrame = false;
        super.changeUiToPreparingShow();
        syncPlayIcon();
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        syncPlayIcon();
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        syncPlayIcon();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        syncPlayIcon();
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        syncPlayIcon();
    }

    // 在父类处理播放结束之前把末帧抓成 bitmap，之后叠在画面上，让画面停在最后一帧。
    @Override
    public void onAutoCompletion() {
        // The frame and its on-screen size are read before the parent's completion handling runs.
        // Any exception from initCoverHigh leaves bitmap null, and then no overlay is added.
        int curWidth = 0, curHeight = 0;
        Bitmap bitmap = null;
        if (tapAnywhere && mTextureView != null && mTextureView.getShowView() != null) {
            curWidth = mTextureView.getShowView().getWidth();
            curHeight = mTextureView.getShowView().getHeight();
            try {
                bitmap = mTextureView.initCoverHigh();
            } catch (Exception ignored) {
            }
        }
        super.onAutoCompletion();
        if (bitmap != null && curWidth > 0 && curHeight > 0
                && mTextureViewContainer instanceof RelativeLayout) {
            ImageView imageCover = new ImageView(getContext());
            imageCover.setScaleType(ImageView.ScaleType.FIT_XY);
            imageCover.setImageBitmap(bitmap);
            RelativeLayout.LayoutParams lpParams = new RelativeLayout.LayoutParams(curWidth, curHeight);
            lpParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mTextureViewContainer.addView(imageCover, lpParams);
            holdLastFrame = true;
            // Hiding the thumb keeps it from covering the frozen frame.
            setViewShowState(mThumbImageViewLayout, View.GONE);
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        if (holdLastFrame) {
            setViewShowState(mThumbImageViewLayout, View.GONE);
        }
        // Pins the bar to the end; with knownDuration 90000 both labels show 90000 ms and the
        // track reaches MAX.
        if (knownDuration > 0) bindTime(knownDuration, knownDuration);
        syncPlayIcon();
    }

    // tapAnywhere: 下方进度条 / 底栏 / 时间改由黑条接管
    @Override
    protected void hideAllWidget() {
        // Each of these overrides calls hideDefaultProgress after super, because the parent's
        // versions may show the stock bottom controls again.
        super.hideAllWidget();
        hideDefaultProgress();
    }

    @Override
    protected void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        hideDefaultProgress();
    }

    @Override
    protected void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        hideDefaultProgress();
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        hideDefaultProgress();
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        if (holdLastFrame) {
            setViewShowState(mThumbImageViewLayout, View.GONE);
        }
        hideDefaultProgress();
    }

    private void hideDefaultProgress() {
        // Does nothing unless tapAnywhere is on; the custom time bar stands in for these views.
        if (!tapAnywhere) return;
        setViewShowState(mBottomProgressBar, View.GONE);
        setViewShowState(mBottomContainer, View.GONE);
        setViewShowState(mStartButton, View.INVISIBLE);
    }

    // totalTime 有效时更新 knownDuration，作为进度条分母
    @Override
    protected void setProgressAndTime(long progress, long secProgress,
                                      long currentTime, long totalTime, boolean forceChange) {
        // The parent updates its own widgets first; a positive totalTime then replaces
        // knownDuration, so later bars and seeks use the player's reported length.
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange);
        if (totalTime > 0) {
            knownDuration = totalTime;
        }
        // 拖动时不刷新时间条
        if (!seeking) {
            bindTime(currentTime, knownDuration);
        }
        if (timeSeek != null) {
            // The buffered span is refreshed on every tick, even while seeking; setCached skips
            // the redraw when the value has not changed.
            timeSeek.setCached(cachedProgress());
        }
    }

    // 非 http 资源视为已全部缓冲；否则把缓冲百分比映射到 0~1000
    private int cachedProgress() {
        // Only a URL that is non-empty and does not start with "http" counts as fully buffered, so
        // "https" also queries the buffer. For example, 50% maps to 500, and 95% or more is
        // rounded up to 100% and maps to 1000.
        String url = getOriginUrl();
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            return RoundProgressTrack.MAX;
        }
        int percent = 0;
        try {
            if (getGSYVideoManager() != null) {
                percent = getGSYVideoManager().getBufferedPercentage();
            }
        } catch (Exception ignored) {
        }
        return Math.max(0, Math.min(RoundProgressTrack.MAX, (percent > 94 ? 100 : percent) * 10));
    }

    private boolean canToggle() {
        // Toggling is refused while preparing or at the start of buffering, the same states in
        // which syncPlayIcon hides centerPlay.
        if (!acceptToggle) return false;
        return mCurrentState != CURRENT_STATE_PREPAREING
                && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START;
    }

    private void ensureCenterPlay() {
        if (centerPlay != null) return;
        // 100 dp square, shifted up by 29 dp; at density 2 that is 200 px, raised 58 px above
        // center.
        int size = (int) (100 * getResources().getDisplayMetrics().density);
        centerPlay = new ImageView(getContext());
        centerPlay.setImageResource(R.drawable.icon_video_play_mark);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER;
        centerPlay.setLayoutParams(lp);
        centerPlay.setTranslationY(-29 * getResources().getDisplayMetrics().density);
        centerPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUiToggle(null);
            }
        });
        // Consumes every event, so a click only comes from performClick on release without a long
        // press. The same 500 ms timer as the surface applies here.
        centerPlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        longPressTriggered = false;
                        removeCallbacks(longPressRunnable);
                        postDelayed(longPressRunnable, LONG_PRESS_MS);
                        break;
                    case MotionEvent.ACTION_UP:
                        removeCallbacks(longPressRunnable);
                        if (!longPressTriggered) v.performClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        removeCallbacks(longPressRunnable);
                        break;
                }
                return true;
            }
        });
        addView(centerPlay);

        // 父类的 mStartButton 由 centerPlay 代替，始终隐藏
        setViewShowState(mStartButton, View.INVISIBLE);
        syncPlayIcon();
    }

    private void syncPlayIcon() {
        // 只保留中心播放图标；tapAnywhere 时隐藏顶栏/底栏/底部进度条
        setViewShowState(mStartButton, View.INVISIBLE);
        if (tapAnywhere) {
            setViewShowState(mTopContainer, View.GONE);
            setViewShowState(mBottomContainer, View.GONE);
            setViewShowState(mBottomProgressBar, View.GONE);
        }
        if (centerPlay != null) {
            // centerPlay shows only when toggles are accepted and the state is not preparing,
            // buffering-start or playing, such as paused, normal or complete.
            boolean blocked = !acceptToggle
                    || mCurrentState == CURRENT_STATE_PREPAREING
                    || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START;
            boolean playing = mCurrentState == CURRENT_STATE_PLAYING;
            centerPlay.setImageResource(R.drawable.icon_video_play_mark);
            centerPlay.setVisibility(blocked || playing ? View.GONE : View.VISIBLE);
            if (centerPlay.getVisibility() == View.VISIBLE) {
                // Brought to the front because views added later, such as the time bar or the
                // last-frame overlay, could otherwise draw above it.
                centerPlay.bringToFront();
            }
            if (timeBar != null) {
                // The bar's visibility is only updated inside this branch, which runs once
                // centerPlay exists.
                timeBar.setVisibility(tapAnywhere ? View.VISIBLE : View.GONE);
                timeBar.bringToFront();
            }
        }
    }

    private void ensureTimeBar() {
        if (timeBar != null) return;
        float dm = getResources().getDisplayMetrics().density;
        // The bar is 64 dp tall and pinned to the bottom; the track takes all remaining width
        // through weight 1, with 8 dp gaps beside each label.
        int pad = (int) (16 * dm);
        timeBar = new LinearLayout(getContext());
        timeBar.setOrientation(LinearLayout.HORIZONTAL);
        timeBar.setGravity(Gravity.CENTER_VERTICAL);
        timeBar.setPadding(pad, 0, pad, 0);
        timeBar.setBackgroundColor(Color.parseColor("#660E0E0E"));
        FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (64 * dm));
        blp.gravity = Gravity.BOTTOM;
        timeBar.setLayoutParams(blp);

        timeCurrent = timeText();
        timeTotal = timeText();
        timeSeek = new RoundProgressTrack(getContext());
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(0, (int) (24 * dm), 1);
        slp.leftMargin = slp.rightMargin = (int) (8 * dm);
        timeSeek.setLayoutParams(slp);
        timeSeek.setListener(new RoundProgressTrack.Listener() {
            @Override
            public void onStart() {
                seeking = true;
            }

            @Override
            public void onMove(int progress) {
                if (knownDuration > 0) {
                    // Shows the time under the finger without seeking; progress 500 with a 90000
                    // ms duration reads 45000 ms, computed in long arithmetic.
                    timeCurrent.setText(CommonUtil.stringForTime(progress * knownDuration / RoundProgressTrack.MAX));
                }
            }

            @Override
            public void onStop(int progress) {
                // seeking is cleared before the seek so the next progress tick rebinds the bar; if
                // the duration is unknown, the release only ends the drag.
                seeking = false;
                if (knownDuration > 0) {
                    seekTo(progress * knownDuration / RoundProgressTrack.MAX);
                }
            }
        });
        timeBar.addView(timeCurrent);
        timeBar.addView(timeSeek);
        timeBar.addView(timeTotal);
        addView(timeBar);
        // Starts at zero against whatever duration is already known, which may still be 0.
        bindTime(0, knownDuration);
    }

    private TextView timeText() {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.parseColor("#F7F7FA"));
        tv.setTextSize(14);
        tv.setText("00:00");
        return tv;
    }

    private void bindTime(long current, long total) {
        // Before ensureTimeBar has run there are no labels, so this does nothing.
        if (timeCurrent == null) return;
        // After auto-completion the elapsed time is forced to the total, so the bar never ends
        // short.
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE && total > 0) current = total;
        timeCurrent.setText(CommonUtil.stringForTime(Math.max(0, current)));
        timeTotal.setText(CommonUtil.stringForTime(Math.max(0, total)));
        if (!seeking && total > 0) {
            // current 30000 of total 90000 gives 333; any current at or past the total gives MAX;
            // during a drag the track keeps the finger's position.
            int p = current >= total ? RoundProgressTrack.MAX : (int) Math.min(RoundProgressTrack.MAX, current * RoundProgressTrack.MAX / total);
            timeSeek.setProgress(p);
        }
    }

    // 圆角进度条：底轨半透明白 / 缓冲白色 / 已播蓝色
    private static final class RoundProgressTrack extends View {

        /**
         * Callbacks for one drag gesture: onStart on touch-down, onMove on each position update,
         * and onStop on release or cancel, with progress in 0..MAX.
         */
        interface Listener {
            void onStart();

            void onMove(int progress);

            void onStop(int progress);
        }

        /**
         * Shared scale for both progress and cached; cachedProgress and bindTime convert into it.
         */
        private static final int MAX = 1000;

        private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint cachePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private int progress;
        private int cached;
        private Listener listener;

        RoundProgressTrack(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            trackPaint.setColor(Color.parseColor("#66FFFFFF"));
            cachePaint.setColor(Color.WHITE);
            progressPaint.setColor(context.getColor(R.color._2587FF));
        }

        void setListener(Listener listener) {
            this.listener = listener;
        }

        void setProgress(int progress) {
            // Clamped to 0..MAX and always redrawn, since playback and dragging call this often.
            this.progress = Math.max(0, Math.min(MAX, progress));
            invalidate();
        }

        void setCached(int cached) {
            int value = Math.max(0, Math.min(MAX, cached));
            // Redraws only on change, because the value is pushed on every progress tick.
            if (this.cached == value) return;
            this.cached = value;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float width = getWidth();
            float centerY = getHeight() / 2f;
            float trackHeight = 6 * density;
            float top = centerY - trackHeight / 2;
            float bottom = top + trackHeight;
            canvas.drawRoundRect(0, top, width, bottom, trackHeight / 2, trackHeight / 2, trackPaint);
            drawSpan(canvas, cached, width, top, bottom, trackHeight, cachePaint);
            drawSpan(canvas, progress, width, top, bottom, trackHeight, progressPaint);
        }

        private void drawSpan(Canvas canvas, int value, float width, float top, float bottom,
                              float trackHeight, Paint paint) {
            // Zero or negative values draw nothing; with width 300, trackHeight 12 and value 5,
            // the span would be 1.5 wide, so it is widened to 12.
            if (value <= 0 || width <= 0) return;
            // value 很小时至少绘制一个轨道高度的宽度
            float right = value >= MAX ? width : Math.max(trackHeight, value * width / MAX);
            canvas.drawRoundRect(0, top, Math.min(width, right), bottom, trackHeight / 2, trackHeight / 2, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returns false before layout gives the view a width, so touches pass on instead of
            // dividing by zero.
            if (getWidth() <= 0) return false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the direct parent is told not to intercept; this keeps the drag inside
                    // the track once it starts.
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    if (listener != null) listener.onStart();
                    moveTo(event.getX());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    moveTo(event.getX());
                    return true;
                case MotionEvent.ACTION_UP:
                // Cancel is treated like release: the last position is applied and reported
                // through onStop, so a cancelled drag still seeks.
                case MotionEvent.ACTION_CANCEL:
                    moveTo(event.getX());
                    if (listener != null) listener.onStop(progress);
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        private void moveTo(float x) {
            // The finger position is clamped to the track; with width 300, x 150 gives 500 and x
            // -10 gives 0, and the width floor of 1 avoids division by zero.
            float ratio = Math.max(0, Math.min(1, x / Math.max(1F, getWidth())));
            setProgress(Math.round(ratio * MAX));
            if (listener != null) listener.onMove(progress);
        }
    }
}
