/*
 * Builds its whole layout in code as one vertical column: video area, selected-length label,
 * thumbnail strip with a range overlay, and a Cancel/Complete bar. initVideoByURI prepares the
 * video; once it is prepared, the duration sets an initial range, thumbnails are requested and
 * playback starts. A polling Runnable on the main handler sends playback back to startMs whenever
 * it passes endMs, and dragging the inner RangeView rewrites startMs and endMs, which play() then
 * uses. onVideoPause stops playback and the polling, and onDestroy sets a flag that turns late
 * callbacks into no-ops.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.contact.view.VideoTrimListener;
import co.jaldalio.chatapp.utils.VideoTrimmerUtil;

import java.io.File;
import java.util.Locale;

/**
 * Video trimming screen body: the video plays in a loop over the selected range, a strip of
 * thumbnails covers the whole video and two handles on it choose the range (at least
 * MIN_SHOOT_DURATION, at most MAX_SHOOT_DURATION long). "Complete" cuts that range into a new
 * file with VideoTrimmerUtil and reports through the VideoTrimListener; "Cancel" reports onCancel.
 */
public class VideoTrimmerView extends FrameLayout {
    private final float density;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoView videoView;
    private final LinearLayout framesLayout;
    private final RangeView rangeView;
    private final TextView tvRange;

    private VideoTrimListener listener;
    private Uri sourceUri;
    /**
     * Duration from the prepared player; it stays 0 until then, which the touch, toggle, trim and
     * restore paths treat as not ready.
     */
    private long durationMs;
    /**
     * Selected range in milliseconds, kept in step with RangeView's fractions by move() and
     * onRangeChanged.
     */
    private long startMs;
    private long endMs;
    private boolean restoreState;
    /**
     * Set while a trim job runs so repeated Complete taps do not start a second one.
     */
    private boolean trimming;
    /**
     * Once onDestroy sets it, the prepared callback, play and thumbnail callbacks return without
     * touching the views.
     */
    private boolean destroyed;

    private final Runnable loopCheck = new Runnable() {
        @Override
        public void run() {
            // Checked every 100 ms, so playback can run up to about that far past endMs before
            // jumping back.
            if (videoView.isPlaying() && videoView.getCurrentPosition() >= endMs) {
                videoView.seekTo((int) startMs);
            }
            // Reposts itself with no end; only removeCallbacks in onVideoPause, play or
            // togglePlay, or the clear in onDestroy, stops it.
            handler.postDelayed(this, 100);
        }
    };

    public VideoTrimmerView(Context context) {
        this(context, null);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.BLACK);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout videoHolder = new FrameLayout(context);
        videoView = new VideoView(context);
        videoView.setId(R.id.video_loader);
        // The VideoView keeps its own size and is centered; a tap anywhere in the holder toggles
        // playback.
        videoHolder.addView(videoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoHolder.setOnClickListener(v -> togglePlay());
        // Zero height with weight 1 gives the video all the height left after the fixed-height
        // rows.
        column.addView(videoHolder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        tvRange = text(context, Color.WHITE);
        tvRange.setGravity(Gravity.CENTER);
        column.addView(tvRange, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(36)));

        FrameLayout strip = new FrameLayout(context);
        strip.setId(R.id.video_frames_layout);
        // Thumbnails and the range overlay share this padded area, so a fraction of the overlay's
        // width lines up with the same fraction of the thumbnail row.
        strip.setPadding(dp(35), 0, dp(35), 0);
        framesLayout = new LinearLayout(context);
        framesLayout.setId(R.id.video_frames_recyclerView);
        strip.addView(framesLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rangeView = new RangeView(context);
        strip.addView(rangeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        column.addView(strip, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(16), 0, dp(16), 0);
        TextView tvCancel = text(context, Color.WHITE);
        tvCancel.setText(R.string.cancel);
        bar.addView(tvCancel, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        TextView tvComplete = text(context, 0xFF2587FF);
        tvComplete.setText(R.string.complete);
        tvComplete.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        bar.addView(tvComplete, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        column.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));

        tvCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        tvComplete.setOnClickListener(v -> trim());
    }

    public void setOnTrimVideoListener(VideoTrimListener listener) {
        this.listener = listener;
    }

    /** Loads the video (a content Uri or a plain file path) and starts looping it. */
    public void initVideoByURI(Uri uri) {
        sourceUri = uri;
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(mp -> {
            if (destroyed) {
                return;
            }
            // MediaPlayer reports the duration in milliseconds.
            durationMs = mp.getDuration();
            startMs = 0;
            // The initial selection is the whole video, or its first MAX_SHOOT_DURATION if the
            // video is longer; an end of 15000 in a 60000 ms video puts the right handle at 0.25.
            endMs = Math.min(durationMs, VideoTrimmerUtil.MAX_SHOOT_DURATION);
            // A non-positive duration would divide by zero, so the right handle goes to the end
            // instead.
            rangeView.setRange(0f, durationMs <= 0 ? 1f : endMs / (float) durationMs);
            showRange();
            loadFrames();
            play();
        });
        // A range ending at the video's end is not caught by loopCheck, because the player has
        // stopped; completion restarts from startMs instead.
        videoView.setOnCompletionListener(mp -> play());
    }

    public void onVideoPause() {
        // Stops the loop check as well; play or togglePlay posts it again.
        handler.removeCallbacks(loopCheck);
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /** With true, playback starts again from the range start when the screen comes back. */
    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Restarts only once per setRestoreState(true), and only after the video has been
        // prepared.
        if (visibility == VISIBLE && restoreState && !destroyed && durationMs > 0) {
            restoreState = false;
            play();
        }
    }

    private void play() {
        if (destroyed) {
            return;
        }
        // Always restarts from the range start, so each range change replays the selection from
        // its beginning.
        videoView.seekTo((int) startMs);
        videoView.start();
        // Removing before posting keeps only one copy of loopCheck queued.
        handler.removeCallbacks(loopCheck);
        handler.post(loopCheck);
    }

    private void togglePlay() {
        if (videoView.isPlaying()) {
            onVideoPause();
        } else if (durationMs > 0) {
            // Resumes from the current position rather than startMs; durationMs > 0 means the
            // player is prepared.
            videoView.start();
            handler.removeCallbacks(loopCheck);
            handler.post(loopCheck);
        }
    }

    private void loadFrames() {
        // Cleared first so a second prepare does not append another set of thumbnails.
        framesLayout.removeAllViews();
        if (durationMs <= 0) {
            return;
        }
        VideoTrimmerUtil.shootVideoThumbInBackground(getContext(), sourceUri, VideoTrimmerUtil.MAX_COUNT_RANGE,
                0, durationMs, (bitmap, interval) -> post(() -> {
                    // Callbacks past MAX_COUNT_RANGE are ignored; each frame has weight 1, so the
                    // frames split the strip width evenly, in arrival order.
                    if (destroyed || framesLayout.getChildCount() >= VideoTrimmerUtil.MAX_COUNT_RANGE) {
                        return;
                    }
                    ImageView frame = new ImageView(getContext());
                    frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    frame.setImageBitmap(bitmap);
                    framesLayout.addView(frame, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                }));
    }

    private void onRangeChanged(float left, float right) {
        // Fractions become milliseconds by truncation: 0.1 and 0.35 of a 60000 ms video give 6000
        // and 21000, shown as 15.0s.
        startMs = (long) (left * durationMs);
        endMs = (long) (right * durationMs);
        showRange();
        play();
    }

    private void showRange() {
        // One decimal of seconds with a dot in every locale, so 12345 ms shows as 12.3s.
        tvRange.setText(String.format(Locale.US, "%.1fs", (endMs - startMs) / 1000f));
    }

    private void trim() {
        // Ignored while a job runs, with no listener, before the video is prepared, or before a
        // video is set.
        if (trimming || listener == null || durationMs <= 0 || sourceUri == null) {
            return;
        }
        trimming = true;
        onVideoPause();
        String scheme = sourceUri.getScheme();
        // File Uris and Uris with no scheme are passed as a file path; other schemes, such as
        // content, pass the full Uri string.
        String input = scheme == null || "file".equals(scheme) ? sourceUri.getPath() : sourceUri.toString();
        // Falls back to the internal cache when there is no external cache directory.
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        // The current time in the name keeps trims made in different milliseconds from overwriting
        // each other.
        String output = new File(dir, "trim_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // Captured so a listener set later does not receive this job's results.
        final VideoTrimListener target = listener;
        listener.onStartTrim();
        VideoTrimmerUtil.trim(getContext(), input, output, startMs, endMs, new VideoTrimListener() {
            @Override
            public void onStartTrim() {
                target.onStartTrim();
            }

            @Override
            public void onFinishTrim(String url) {
                // Finish, cancel and fail each clear trimming so Complete works again; progress is
                // only forwarded.
                trimming = false;
                target.onFinishTrim(url);
            }

            @Override
            public void onCancel() {
                trimming = false;
                target.onCancel();
            }

            @Override
            public void onFail(String err) {
                trimming = false;
                target.onFail(err);
            }

            @Override
            public void onProgress(int percent) {
                target.onProgress(percent);
            }
        });
    }

    private TextView text(Context context, int color) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 35dp at density 2.75 is 96.25, which gives 96.
        return (int) (value * density + 0.5f);
    }

    /** The two handles over the thumbnail strip; positions are fractions of the whole video. */
    private final class RangeView extends View {
        private final Paint shadePaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Handle positions as fractions 0..1 of the view width, and so of the video.
         */
        private float left;
        private float right = 1f;
        /**
         * -1 when no drag is active, 0 for the left handle, 1 for the right.
         */
        private int dragging = -1;

        RangeView(Context context) {
            super(context);
            shadePaint.setColor(0x99000000);
            framePaint.setColor(Color.WHITE);
        }

        void setRange(float left, float right) {
            this.left = left;
            this.right = right;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            float l = left * w;
            float r = right * w;
            float handle = 8 * density;
            // Everything outside the range is shaded; the handles sit just outside the range
            // edges, and 2dp lines join them along the top and bottom.
            canvas.drawRect(0, 0, l, h, shadePaint);
            canvas.drawRect(r, 0, w, h, shadePaint);
            canvas.drawRect(l - handle, 0, l, h, framePaint);
            canvas.drawRect(r, 0, r + handle, h, framePaint);
            canvas.drawRect(l, 0, r, 2 * density, framePaint);
            canvas.drawRect(l, h - 2 * density, r, h, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float w = getWidth();
            if (w <= 0 || durationMs <= 0) {
                return false;
            }
            // Touch x as a fraction of the width, clamped to 0..1.
            float x = Math.max(0f, Math.min(1f, event.getX() / w));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The nearer handle is picked, with ties going to the left one; playback
                    // pauses for the drag.
                    dragging = Math.abs(x - left) <= Math.abs(x - right) ? 0 : 1;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    onVideoPause();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    move(x);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release applies the last position as well, so a plain tap moves the nearer
                    // handle to the tap point; playback then restarts over the new range.
                    move(x);
                    dragging = -1;
                    onRangeChanged(left, right);
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        private void move(float x) {
            // Range limits expressed as fractions of this video.
            float min = VideoTrimmerUtil.MIN_SHOOT_DURATION / (float) durationMs;
            float max = VideoTrimmerUtil.MAX_SHOOT_DURATION / (float) durationMs;
            if (dragging == 0) {
                // Left stays at least min before right, at most max before it, and not below 0;
                // with a 60000 ms video, limits of 3000 and 15000 ms and right at 0.5, left is
                // held within 0.25..0.45.
                left = Math.max(Math.max(0f, right - max), Math.min(x, right - min));
            } else if (dragging == 1) {
                // The mirror rule for the right handle: at least min and at most max after left,
                // and not past 1.
                right = Math.min(Math.min(1f, left + max), Math.max(x, left + min));
            }
            // The millisecond range and the label follow the finger live, but playback restarts
            // only on release.
            startMs = (long) (left * durationMs);
            endMs = (long) (right * durationMs);
            showRange();
            invalidate();
        }
    }
}
