/*
 * Holds the playback position, duration and buffer that applyPlayback pushes in on each tick, and
 * draws them as stacked rectangles along the bottom edge. A touch starts a drag: dragPositionMs
 * follows the finger and is drawn instead of positionMs, and ticks still update the duration and
 * buffer but not the position. On release the chosen position becomes positionMs and goes to the
 * seek listener. hideBar resets everything, the listener included, when the duration is unknown.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Thin playback bar at the foot of a feed video: played part, buffered part (0..1000) and track.
 * Dragging it thickens the bar, shows "current / total" above it and seeks on release.
 */
public class VideoTimeBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bufferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private long positionMs;
    private long durationMs;
    /**
     * Buffered amount in thousandths of the track width.
     */
    private int buffer;
    /**
     * While true, incoming ticks leave positionMs alone and the bar draws dragPositionMs.
     */
    private boolean dragging;
    private long dragPositionMs;
    private OnSeekListener seekListener;

    public interface OnSeekListener {
        void onSeek(long positionMs);
    }

    public VideoTimeBar(Context context) {
        this(context, null);
    }

    public VideoTimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x33FFFFFF);
        bufferPaint.setColor(0x66FFFFFF);
        playedPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setShadowLayer(2 * density, 0, 0, 0x80000000);
    }

    /** Video durations come in seconds; the bar works in milliseconds. */
    public static long toMillis(double seconds) {
        // Rounded to the nearest millisecond, so 12.3456 s gives 12346; zero or negative durations
        // give 0.
        return seconds <= 0 ? 0 : Math.round(seconds * 1000);
    }

    /** The bar is only useful for a video of known length. */
    public static boolean shouldShow(long totalMs) {
        return totalMs > 0;
    }

    public void hideBar() {
        dragging = false;
        seekListener = null;
        positionMs = 0;
        durationMs = 0;
        buffer = 0;
        setVisibility(GONE);
    }

    public void bind(long positionMs, long durationMs, int buffer) {
        // The duration is stored first, so clamp() then limits the position to 0..durationMs.
        this.durationMs = Math.max(0, durationMs);
        this.buffer = Math.max(0, Math.min(1000, buffer));
        // Skipped during a drag so playback ticks do not pull the bar away from the finger.
        if (!dragging) {
            this.positionMs = clamp(positionMs);
        }
        invalidate();
    }

    /** Called on every playback tick; the listener receives the position chosen by a drag. */
    public void applyPlayback(long positionMs, long durationMs, int buffer, OnSeekListener listener) {
        if (!shouldShow(durationMs)) {
            hideBar();
            return;
        }
        // The listener is replaced on every tick, so the one from the latest tick receives the
        // seek.
        seekListener = listener;
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        bind(positionMs, durationMs, buffer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a known duration or a laid-out width no position can be computed, so the touch
        // is not consumed.
        if (durationMs <= 0 || getWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Keeps a scrolling parent from taking over the gesture once the drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragPositionMs = positionAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragPositionMs = positionAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Only the release commits: the drop point becomes the shown position at once,
                // before the next tick reports playback.
                positionMs = positionAt(event.getX());
                if (seekListener != null) {
                    seekListener.onSeek(positionMs);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the drag position without seeking, so the bar returns
                // to the playback position.
                dragging = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        if (w <= 0 || durationMs <= 0) {
            return;
        }
        // 2dp normally and 4dp while dragging, growing upward from the bottom edge.
        float barHeight = (dragging ? 4 : 2) * density;
        float bottom = getHeight() - getPaddingBottom();
        float top = bottom - barHeight;
        float left = getPaddingLeft();
        long shown = dragging ? dragPositionMs : positionMs;
        canvas.drawRect(left, top, left + w, bottom, trackPaint);
        // A buffer value of 500 fills half the width.
        canvas.drawRect(left, top, left + w * buffer / 1000f, bottom, bufferPaint);
        // The played part is the shown position's share of the duration; the early return on zero
        // duration keeps this division valid.
        float playedRight = left + w * (float) shown / durationMs;
        canvas.drawRect(left, top, playedRight, bottom, playedPaint);
        if (dragging) {
            canvas.drawCircle(playedRight, top + barHeight / 2f, 6 * density, playedPaint);
            // Label centered 16dp above the bar, for example 01:35 / 04:00.
            canvas.drawText(format(shown) + " / " + format(durationMs), left + w / 2f,
                    top - 16 * density, textPaint);
        }
    }

    private long positionAt(float x) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Touch x is measured from the padded track start and clamped to 0..1; at 150px on a 300px
        // track with a 60000 ms duration this gives 30000.
        float fraction = w <= 0 ? 0 : (x - getPaddingLeft()) / w;
        return clamp((long) (Math.max(0f, Math.min(1f, fraction)) * durationMs));
    }

    private long clamp(long ms) {
        return Math.max(0, Math.min(durationMs, ms));
    }

    private static String format(long ms) {
        // Whole seconds, truncated; minutes are not folded into hours, so 3725000 ms shows as
        // 62:05.
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
