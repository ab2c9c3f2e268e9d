/*
 * Sizes a video container to fit a visible band of the window, centres it in that band, and frames
 * a cover image over the same area. The band runs from the top to the bottom of the nearest
 * enclosing ViewPager2 (or the given parent), with the bottom pulled up to the bottom tab bar when
 * that bar is shown. Both the sizing and the centring read the band through bandTopAndBottom.
 * Centring moves the view with translationY. The cover view instead stays full size, and
 * CoverFrameDrawable paints black with the image clipped to the fitted frame. Steps that need a
 * laid-out view re-post themselves a bounded number of times.
 */
package co.jaldalio.chatapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import co.jaldalio.chatapp.R;

public final class VideoDisplayFrame {
    private VideoDisplayFrame() {
    }

    /**
     * Starts at attempt 0. The container gets the largest size with the video's width:height ratio
     * that fits the parent's width and the band's height, and is moved to the band's centre after
     * the next layout.
     */
    public static void fitCenter(View container, int width, int height) {
        fitCenter(container, width, height, 0);
    }

    public static void placeInVisibleCenter(View content) {
        placeInVisibleCenter(content, null, 0);
    }

    /**
     * done runs once centring succeeds or the retries run out, and also right away when anchor is
     * null, so callers get the callback either way.
     */
    public static void placeInVisibleCenter(View content, Runnable done) {
        placeInVisibleCenter(content, done, 0);
    }

    private static void placeInVisibleCenter(View anchor, Runnable done, int attempt) {
        if (anchor == null) {
            if (done != null) {
                done.run();
            }
            return;
        }
        // The alignment is tried before the attempt limit is checked, so attempt 6 still gets a
        // last try, for up to seven tries in all.
        if (alignCenteredChild(anchor) || attempt >= 6) {
            if (done != null) {
                done.run();
            }
            return;
        }
        // Posting defers the retry to a later turn of the main thread's queue, by which time the
        // parent may have a height.
        anchor.post(() -> placeInVisibleCenter(anchor, done, attempt + 1));
    }

    /**
     * With a video size stored by alignCoverToVideo, the image is scaled to cover that video
     * frame. Without one, the image's own size defines the frame and the image is scaled to fit
     * inside it.
     */
    public static void showCover(ImageView coverView, Drawable image) {
        if (coverView == null || image == null) {
            return;
        }
        Drawable current = coverView.getDrawable();
        CoverFrameDrawable frame = current instanceof CoverFrameDrawable
                ? (CoverFrameDrawable) current : null;
        // This is a reference comparison: a new wrapper is made only for a different Drawable
        // instance, so repeated calls with the same image keep the frame already computed.
        if (frame == null || frame.source != image) {
            frame = new CoverFrameDrawable(image);
            // FIT_XY makes the wrapper's bounds match the view's content area, which draw relies
            // on to paint black outside the frame.
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
            coverView.setImageDrawable(frame);
        }
        int[] videoSize = videoSizeOf(coverView);
        if (videoSize != null) {
            placeCover(coverView, videoSize[0], videoSize[1], true);
        } else {
            placeCover(coverView, image.getIntrinsicWidth(), image.getIntrinsicHeight(), false);
        }
    }

    /**
     * Stores the size in the view's iv_cover tag for later showCover calls, then re-places an
     * existing wrapper or wraps a plain drawable already on the view. Non-positive sizes are
     * ignored and leave the tag as it was.
     */
    public static void alignCoverToVideo(ImageView coverView, int width, int height) {
        if (coverView == null || width <= 0 || height <= 0) {
            return;
        }
        coverView.setTag(R.id.iv_cover, new int[]{width, height});
        Drawable current = coverView.getDrawable();
        if (current instanceof CoverFrameDrawable) {
            placeCover(coverView, width, height, true);
        } else if (current != null) {
            // showCover reads the tag set above, so it takes the cover path.
            showCover(coverView, current);
        }
    }

    /**
     * True when the container is within 2 px of the given size on both axes and its window centre
     * is within 2 px of the band's centre. The window location includes translationY, so this
     * checks the centred result, not the layout position.
     */
    public static boolean isLaidOutInBand(View container, int width, int height) {
        if (container == null || width <= 0 || height <= 0
                || Math.abs(container.getWidth() - width) > 2
                || Math.abs(container.getHeight() - height) > 2
                || !(container.getParent() instanceof View)) {
            return false;
        }
        int[] band = bandTopAndBottom((View) container.getParent());
        if (band[1] <= band[0]) {
            return false;
        }
        int[] location = new int[2];
        container.getLocationInWindow(location);
        int centerY = location[1] + container.getHeight() / 2;
        return Math.abs(centerY - (band[0] + band[1]) / 2) <= 2;
    }

    /**
     * Example: host 1080 wide, band 1800 tall, video 1920x1080 gives scale = min(0.5625, 1.667) =
     * 0.5625, for a size of 1080x608 (607.5 rounded). An unmeasured host or a non-positive video
     * size returns {0,0}. Otherwise each side is at least 1.
     */
    public static int[] fittedSize(View host, int videoWidth, int videoHeight) {
        if (host == null || host.getWidth() <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return new int[]{0, 0};
        }
        int bandHeight = bandHeight(host);
        float scale = Math.min((float) host.getWidth() / videoWidth,
                (float) bandHeight / videoHeight);
        return new int[]{
                Math.max(1, Math.round(videoWidth * scale)),
                Math.max(1, Math.round(videoHeight * scale))
        };
    }

    private static void placeCover(ImageView coverView, int videoWidth, int videoHeight, boolean cover) {
        placeCover(coverView, videoWidth, videoHeight, cover, 0);
    }

    private static void placeCover(ImageView coverView, int videoWidth, int videoHeight,
                                   boolean cover, int attempt) {
        Drawable drawable = coverView.getDrawable();
        if (!(drawable instanceof CoverFrameDrawable) || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        CoverFrameDrawable frame = (CoverFrameDrawable) drawable;
        // Positioning happens inside the drawable, so the view must fill its parent untranslated;
        // a leftover translationY from centring would offset the drawn frame from the band.
        ensureMatchParent(coverView);
        if (!(coverView.getParent() instanceof View)) {
            return;
        }
        View viewport = (View) coverView.getParent();
        // The frame maths assumes the cover view and its parent are the same measured rectangle,
        // so this waits for that. After 6 reposts it stops and leaves the frame unchanged.
        if (coverView.getWidth() <= 0 || coverView.getHeight() <= 0
                || coverView.getWidth() != viewport.getWidth()
                || coverView.getHeight() != viewport.getHeight()) {
            if (attempt < 6) {
                coverView.post(() -> placeCover(coverView, videoWidth, videoHeight, cover, attempt + 1));
            }
            return;
        }
        int[] fitted = fittedSize(viewport, videoWidth, videoHeight);
        if (fitted[0] <= 0 || fitted[1] <= 0) {
            return;
        }
        int[] band = bandTopAndBottom(viewport);
        int top = band[0];
        int bottom = band[1];
        View pager = pagerOf(coverView);
        // Vertical offsets are measured from the enclosing ViewPager2's top, or from the cover
        // view's own top when there is no pager.
        View coordinateRoot = pager != null ? pager : coverView;
        int[] rootLocation = new int[2];
        coordinateRoot.getLocationInWindow(rootLocation);
        float clipX = (coverView.getWidth() - fitted[0]) / 2f;
        // Puts the frame's centre on the band's centre, converted from window coordinates to the
        // root's. Example: band 0..1800, root at y 0, fitted height 608 gives clipY = 900 - 0 -
        // 304 = 596.
        float clipY = (top + bottom) / 2f - rootLocation[1] - fitted[1] / 2f;
        int sourceWidth = frame.source.getIntrinsicWidth();
        int sourceHeight = frame.source.getIntrinsicHeight();
        // Drawables without an intrinsic size report -1. The video size stands in so the scale
        // stays finite.
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            sourceWidth = videoWidth;
            sourceHeight = videoHeight;
        }
        // Cover mode fills the frame and lets the clip cut the overflow; fit mode keeps the whole
        // image inside. Example: frame 1080x608, image 720x1280. Cover gives scale 1.5, so the
        // image is 1080x1920 with imageY = clipY - 656. Fit gives scale 0.475, so the image is
        // 342x608 with imageX = clipX + 369 and black at both sides.
        float scale = cover
                ? Math.max((float) fitted[0] / sourceWidth, (float) fitted[1] / sourceHeight)
                : Math.min((float) fitted[0] / sourceWidth, (float) fitted[1] / sourceHeight);
        int imageWidth = Math.max(1, Math.round(sourceWidth * scale));
        int imageHeight = Math.max(1, Math.round(sourceHeight * scale));
        float imageX = clipX + (fitted[0] - imageWidth) / 2f;
        float imageY = clipY + (fitted[1] - imageHeight) / 2f;
        frame.setFrame(Math.round(clipX), Math.round(clipY), fitted[0], fitted[1], Math.round(imageX), Math.round(imageY), imageWidth, imageHeight);
    }

    /**
     * Checks the view itself first, then each ancestor; null when none is a ViewPager2.
     */
    private static View pagerOf(View child) {
        View current = child;
        while (current != null) {
            if (current instanceof ViewPager2) {
                return current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    private static int[] videoSizeOf(ImageView coverView) {
        Object raw = coverView.getTag(R.id.iv_cover);
        if (!(raw instanceof int[])) {
            return null;
        }
        int[] size = (int[]) raw;
        // Null unless the tag holds at least two values and both are positive.
        return size.length >= 2 && size[0] > 0 && size[1] > 0 ? size : null;
    }

    private static void ensureMatchParent(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            return;
        }
        boolean changed = false;
        if (params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            changed = true;
        }
        if (params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            changed = true;
        }
        if (child.getTranslationY() != 0f) {
            child.setTranslationY(0f);
        }
        // setLayoutParams requests a new layout, so it is called only when a dimension actually
        // changed.
        if (changed) {
            child.setLayoutParams(params);
        }
    }

    /**
     * Gives the view's vertical centre in the window as laid out, ignoring its own translationY,
     * so repeated centring does not build on an earlier offset. Inside a ViewPager2 it sums getTop
     * from the video up to the page item, but leaves out the page's offset in the pager's
     * RecyclerView. That measures the page as if it sat at the pager's top, even mid-swipe.
     */
    private static int layoutCenterInWindow(View video) {
        int relativeY = 0;
        View current = video;
        while (current != null) {
            ViewParent parent = current.getParent();
            if (!(parent instanceof View)) {
                break;
            }
            View next = (View) parent;
            if (next instanceof RecyclerView && next.getParent() instanceof ViewPager2) {
                View page = (View) next.getParent();
                int[] location = new int[2];
                page.getLocationInWindow(location);
                return location[1] + relativeY + video.getHeight() / 2;
            }
            relativeY += current.getTop();
            current = next;
        }
        if (video.getHeight() <= 0) {
            // Sentinel for an unmeasured view; alignToBand does nothing when it gets this value.
            return Integer.MIN_VALUE;
        }
        int[] location = new int[2];
        video.getLocationInWindow(location);
        // getLocationInWindow includes this view's translationY, so it is subtracted back out.
        return location[1] - Math.round(video.getTranslationY()) + video.getHeight() / 2;
    }

    /**
     * Uses the parent's centre, not the child's. The child's translation does not move the parent,
     * so repeated calls compute the same delta. Returns false while the parent or band has no
     * height, which makes placeInVisibleCenter retry.
     */
    private static boolean alignCenteredChild(View child) {
        if (!(child.getParent() instanceof View)) {
            return false;
        }
        View parent = (View) child.getParent();
        if (parent.getHeight() <= 0) {
            return false;
        }
        int[] band = bandTopAndBottom(parent);
        int top = band[0];
        int bottom = band[1];
        if (bottom <= top) {
            return false;
        }
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        int currentCenter = location[1] + parent.getHeight() / 2;
        // (top + bottom) / 2 is integer division, so an odd sum rounds down.
        float delta = (top + bottom) / 2 - currentCenter;
        // Differences of 1 px or less are skipped, avoiding redundant invalidations.
        if (Math.abs(child.getTranslationY() - delta) > 1f) {
            child.setTranslationY(delta);
        }
        return true;
    }

    private static void fitCenter(View container, int width, int height, int attempt) {
        if (container == null || width <= 0 || height <= 0 || !(container.getParent() instanceof View)) {
            return;
        }
        View parent = (View) container.getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        if (parentWidth <= 0 || parentHeight <= 0) {
            // After 4 reposts with an unmeasured parent it gives up and leaves the size unchanged.
            if (attempt < 4) {
                container.post(() -> fitCenter(container, width, height, attempt + 1));
            }
            return;
        }
        int bandHeight = bandHeight(parent);
        float scale = Math.min((float) parentWidth / width, (float) bandHeight / height);
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));
        applySize(container, targetWidth, targetHeight);
        // Centring waits for the next global layout so that it measures the new size.
        watchNextLayout(container);
    }

    /**
     * Handles only RelativeLayout and FrameLayout params; others are left as they are. Params are
     * written back only on a change.
     */
    private static void applySize(View container, int width, int height) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
            if (layoutParams.width != width || layoutParams.height != height) {
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                container.setLayoutParams(layoutParams);
            }
        } else if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
            if (layoutParams.width != width || layoutParams.height != height
                    || layoutParams.gravity != Gravity.CENTER) {
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.gravity = Gravity.CENTER;
                container.setLayoutParams(layoutParams);
            }
        }
    }

    private static void watchNextLayout(View container) {
        ViewTreeObserver observer = container.getViewTreeObserver();
        if (!observer.isAlive()) {
            return;
        }
        // This is a one-shot listener: it removes itself on the first global layout, then centres
        // the container.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Asks the view's current observer, since the one captured at registration may no
                // longer be alive.
                if (container.getViewTreeObserver().isAlive()) {
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                alignToBand(container, 0);
            }
        });
    }

    /**
     * Shifts the container so its untranslated layout centre sits on the band's centre. Example:
     * band 0..1800 and layout centre 700 give delta = 900 - 700 = 200. Retries up to 4 posts while
     * the container is detached or unmeasured.
     */
    private static void alignToBand(View container, int attempt) {
        if (!(container.getParent() instanceof View) || container.getHeight() <= 0) {
            if (attempt < 4) {
                container.post(() -> alignToBand(container, attempt + 1));
            }
            return;
        }
        int[] band = bandTopAndBottom((View) container.getParent());
        int top = band[0];
        int bottom = band[1];
        if (bottom <= top) {
            return;
        }
        int currentCenter = layoutCenterInWindow(container);
        if (currentCenter == Integer.MIN_VALUE) {
            return;
        }
        float delta = (top + bottom) / 2 - currentCenter;
        if (Math.abs(container.getTranslationY() - delta) > 1f) {
            container.setTranslationY(delta);
        }
    }

    /**
     * Falls back to the parent's height, at least 1, when the tab bar leaves no band. Callers
     * divide by the result, so it is never zero.
     */
    private static int bandHeight(View parent) {
        int[] band = bandTopAndBottom(parent);
        int height = band[1] - band[0];
        if (height <= 0) {
            return Math.max(1, parent.getHeight());
        }
        return height;
    }

    /**
     * Returns {top, bottom} in window coordinates. bottom can end at or above top, which callers
     * treat as no band.
     */
    private static int[] bandTopAndBottom(View parent) {
        View coordinateRoot = pagerOf(parent);
        View rootView = coordinateRoot != null ? coordinateRoot : parent;
        int[] location = new int[2];
        rootView.getLocationInWindow(location);
        int top = location[1];
        int bottom = top + rootView.getHeight();
        Activity activity = activityOf(parent.getContext());
        if (activity == null) {
            return new int[]{top, bottom};
        }
        // Searched in the activity's whole window, not under parent.
        View tabBar = activity.findViewById(R.id.ll_tab_bottom);
        if (tabBar != null && tabBar.isShown() && tabBar.getHeight() > 0) {
            int[] tabLocation = new int[2];
            tabBar.getLocationInWindow(tabLocation);
            bottom = Math.min(bottom, tabLocation[1]);
        }
        return new int[]{top, bottom};
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears. It returns null once a layer is not
     * a wrapper, as with an application context.
     */
    private static Activity activityOf(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /**
     * 在固定可视帧内裁剪绘制封面，帧外填黑，超出帧的部分被裁掉。
     */
    private static final class CoverFrameDrawable extends Drawable {
        /**
         * The visible frame in this drawable's coordinates; the source is drawn only inside it.
         */
        private final Rect clip = new Rect();
        /**
         * Where the whole source image goes; it may extend past clip in cover mode.
         */
        private final Rect image = new Rect();
        final Drawable source;
        /**
         * Stays false until the first setFrame; until then draw paints only black.
         */
        private boolean hasFrame;

        CoverFrameDrawable(Drawable source) {
            this.source = source;
            // Forwards the source's invalidate and scheduling requests through this wrapper, so an
            // animated source keeps redrawing in the view.
            source.setCallback(new Callback() {
                @Override
                public void invalidateDrawable(Drawable who) {
                    invalidateSelf();
                }

                @Override
                public void scheduleDrawable(Drawable who, Runnable what, long when) {
                    scheduleSelf(what, when);
                }

                @Override
                public void unscheduleDrawable(Drawable who, Runnable what) {
                    unscheduleSelf(what);
                }
            });
        }

        void setFrame(int clipLeft, int clipTop, int clipWidth, int clipHeight, int imageLeft, int imageTop, int imageWidth, int imageHeight) {
            Rect nextClip = new Rect(clipLeft, clipTop, clipLeft + clipWidth, clipTop + clipHeight);
            Rect nextImage = new Rect(imageLeft, imageTop, imageLeft + imageWidth, imageTop + imageHeight);
            // An identical frame returns early, so re-placing does not invalidate and redraw.
            if (hasFrame && clip.equals(nextClip) && image.equals(nextImage)) {
                return;
            }
            clip.set(nextClip);
            image.set(nextImage);
            hasFrame = true;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            canvas.save();
            canvas.clipRect(bounds);
            // Everything within the bounds that lies outside the clip stays black.
            canvas.drawColor(0xFF000000);
            if (hasFrame) {
                canvas.save();
                canvas.clipRect(clip);
                source.setBounds(image);
                source.draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            source.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            source.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Opaque because the black fill covers all of the bounds.
            return PixelFormat.OPAQUE;
        }

        @Override
        public int getIntrinsicWidth() {
            // Reports the source's size, which showCover uses when no video size is known.
            return source.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return source.getIntrinsicHeight();
        }
    }
}
