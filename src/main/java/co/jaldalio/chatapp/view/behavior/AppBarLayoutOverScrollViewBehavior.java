/*
 * Drives an over-scroll zoom of a card inside an app bar and fades a tagged toolbar as the bar
 * collapses. onLayoutChild caches view references and sizes once, then attaches a listener that
 * sets the toolbar's alpha from the collapse offset. During a nested scroll, onNestedPreScroll
 * sends a downward pull at the expanded position to zoomHeaderImageView and an upward drag at an
 * offset position to zoomUPImageView; any other scroll goes to the default AppBarLayout behaviour.
 * Both zoom methods resize the card and its corner radius from the shared drag total mTotalDy.
 * When the gesture ends, recovery resets that total and, unless a fast fling cleared isAnimate,
 * animates the card and the bar's bottom back.
 */
package co.jaldalio.chatapp.view.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.DensityUtil;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarLayoutOverScrollViewBehavior extends AppBarLayout.Behavior {

    /**
     * Tag the toolbar must carry for parent.findViewWithTag to find it.
     */
    private static final String TAG_TOOLBAR = "toolbar";
    private Context context;

    /*设置的背景图片*/
    private ImageView mImageView;

    /*阴影布局*/
    private CardView mCardView;

    /*顶部应用栏*/
    private Toolbar mToolBar;

    /*设置的展示区域*/
    private ImageView mCardImageView;

    /*设置的展示区域宽度*/
    private int mCardImageViewWidth;

    /*设置的展示区域高度*/
    private int mCardImageViewHeight;

    /*整个顶部App栏高度*/
    private int mAppbarHeight = 0;

    /*整个顶部App栏宽度*/
    private int mAppbarWidth;

    private int mImageViewHeight;

    /*当前CardView的最大化高度*/
    private int MaxHeight;

    /*最后的底部*/
    private int mLastBottom;

    /**
     * Accumulated drag in pixels, capped at 1700 by both zoom methods and set back to 0 by
     * recovery; mTotalDy / 1700 is the scale the sizes are derived from.
     */
    private float mTotalDy;

    /**
     * 1 + scale and never below 1; recovery animates from this value down to 1.
     */
    private float mScaleValue;

    private boolean showTag = false;

    /**
     * Corner radius read once at first layout; every zoom step scales from this base, so repeated
     * steps do not compound.
     */
    private float mCardViewRadius;

    //设置弹性缩放是否为回弹动画
    private boolean isAnimate;

    //是否正处于缩放还原状态
    private boolean isRecovery;

    private float mRadiusValue;

    /**
     * Kept so that the next layout pass can remove it before adding a fresh one; otherwise every
     * layout would stack one more listener.
     */
    private AppBarLayout.OnOffsetChangedListener mOffsetListener;

    public AppBarLayoutOverScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, final AppBarLayout child, int layoutDirection) {
        boolean result = super.onLayoutChild(parent, child, layoutDirection);
        if (mToolBar == null) {
            mToolBar = (Toolbar) parent.findViewWithTag(TAG_TOOLBAR);
        }
        init(child);
        if (mOffsetListener != null) {
            child.removeOnOffsetChangedListener(mOffsetListener);
        }
        mOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 工具栏透明度随折叠进度变化
                float abs = Math.abs(verticalOffset);
                // Example: a scroll range of 600 and an offset of -300 give alpha 0.5, and an
                // offset of -600 gives 1. The clamp below keeps alpha at most 1.
                float totalHeight = appBarLayout.getTotalScrollRange();
                float tempAlpha = abs / totalHeight;
                float alpha = tempAlpha >= 1 ? 1 : tempAlpha;
                mToolBar.setAlpha(alpha);
            }
        };
        child.addOnOffsetChangedListener(mOffsetListener);

        return result;
    }

    /**
     * Runs on every layout. MaxHeight is set each time to 320dp in pixels, but views and sizes are
     * captured only while mAppbarHeight is still 0, so they come from the first layout that gives
     * the bar a nonzero height.
     */
    private void init(AppBarLayout child) {
        child.setClipChildren(false);
        MaxHeight = DensityUtil.dip2px(context, 320);
        if (mAppbarHeight == 0) {
            mAppbarHeight = child.getHeight();
            mAppbarWidth = child.getMeasuredWidth();
            mImageView = (ImageView) child.findViewById(R.id.uc_zoomiv);
            mCardView = (CardView) child.findViewById(R.id.img_item_card);
            mCardImageView = (ImageView) child.findViewById(R.id.profileImage);
            mCardImageViewWidth = mCardImageView.getMeasuredWidth();
            mCardImageViewHeight = mCardImageView.getMeasuredHeight();
            // The posted log runs after this method returns, so it prints the radius assigned on
            // the next line.
            mCardImageView.post(() -> Log.e("TAG", "mCardImageViewHeight=" + mCardImageViewHeight + ", mCardViewRadius=" + mCardViewRadius));
            mCardViewRadius = mCardView.getRadius();
            if (mImageView != null) {
                mImageViewHeight = mImageView.getHeight();
            }
        }
    }

    /**
     * Accepts every nested scroll, whatever its axes, and re-arms the return animation at the
     * start of each gesture.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int axes, int type) {

        isAnimate = true;
        return true;
    }


    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        Log.e("splash", "dy = " + dy);
        Log.e("splash", "child.getBottom() = " + child.getBottom());
        Log.e("splash", "mAppbarHeight = " + mAppbarHeight);
        Log.e("splash", "child.getTop() = " + child.getTop());
        // Nothing is zoomed until init has found the card.
        if (mCardView == null) return;
        // A negative dy with the bar at top 0 and fully tall starts the zoom, and a positive dy
        // with the bar already offset runs the upward zoom. In these two branches consumed is left
        // untouched.
        if (child.getTop() == 0 && child.getBottom() >= mAppbarHeight && dy < 0) {
            Log.e("splash", " 默认位置 下滑 ");
            zoomHeaderImageView(child, dy);
        } else if (child.getTop() < 0 && child.getBottom() >= mAppbarHeight && dy > 0) {
            Log.e("splash", " 最大位置上滑 ");
            zoomUPImageView(child, dy);
        } else {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    /**
     * Example from mTotalDy 0 with dy 170: the total becomes 170 and the scale 0.1, so the factor
     * is 1 - 0.4 = 0.6. The radius becomes 0.6 times the base and the width becomes the image
     * width plus 0.6 times the bar width. The factor reaches 0 once the total is 1190 or more.
     */
    private void zoomUPImageView(AppBarLayout child, int dy) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCardView.getLayoutParams();
        mTotalDy += dy;
        float showImageHeight = 1700;
        mTotalDy = Math.min(mTotalDy, showImageHeight);
        float scale = mTotalDy / showImageHeight;
        mScaleValue = Math.max(1F, scale + 1);
        Log.e("splash", "params.height= " + layoutParams.height);
        float currentRadiusScale = Math.max(0f, 1 - (scale + 0.3f));
        mCardView.setRadius(mCardViewRadius * currentRadiusScale);
        layoutParams.width = (int) (mCardImageViewWidth + currentRadiusScale * mAppbarWidth);
        layoutParams.height = (int) (mCardImageViewWidth + currentRadiusScale * mAppbarHeight);
        isRecovery = false;
        mCardView.setLayoutParams(layoutParams);
        // The bar's bottom is pinned back to its cached height after each upward step.
        mLastBottom = mAppbarHeight;
        child.setBottom(mLastBottom);
    }

    /**
     * dy is negative here, so mTotalDy grows. Example from 0 with dy -170: the scale is 0.1, the
     * radius is 0.9 times the base, and the width is the image width plus 0.1 times the bar width.
     */
    private void zoomHeaderImageView(final AppBarLayout child, int dy) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCardView.getLayoutParams();
        mTotalDy -= dy;
        float showImageHeight = 1700;
        mTotalDy = Math.min(mTotalDy, showImageHeight);
        float scale = mTotalDy / showImageHeight;
        mScaleValue = Math.max(1f, 1f + scale);
        Log.e("splash", "params height = " + params.height);
        // The test reads the height from the previous step, so the snap to full width, MaxHeight
        // and radius 0 comes one step after half of MaxHeight is crossed. isRecovery then makes
        // the return animation leave the card's size alone.
        if (params.height >= (MaxHeight / 2)) {
            isRecovery = true;
            mCardView.setRadius(0);
            params.width = mAppbarWidth;
            params.height = MaxHeight;
        } else {
            mRadiusValue = mCardViewRadius * (1 - scale);
            isRecovery = false;
            mCardView.setRadius(mRadiusValue);
            params.width = (int) (mCardImageViewWidth + scale * mAppbarWidth);
            params.height = (int) (mCardImageViewWidth + scale * mAppbarHeight);
        }


        // The bar's bottom is pushed to MaxHeight in both branches.
        mLastBottom = MaxHeight;
        mCardView.setLayoutParams(params);
        child.setBottom(mLastBottom);

    }

    /**
     * Holds the return animation most recently started by recovery.
     */
    ValueAnimator valueAnimator;

    /**
     * 连续滑动过程中
     */
    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, float velocityX, float velocityY) {
        // 快速滑动时不执行回弹动画
        if (velocityY > 100) {
            // Once cleared, the flag stays false until the next onStartNestedScroll, so the coming
            // recovery skips the animation.
            isAnimate = false;
        }

        return super.onNestedPreFling(coordinatorLayout, abl, target, velocityX, velocityY);
    }

    /**
     * Recovery is run before the default stop handling.
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        // 执行回弹动画
        recovery(child, false);
        super.onStopNestedScroll(coordinatorLayout, child, target, type);

    }

    /**
     * Works only after a downward zoom has left mTotalDy positive. The total is reset even when
     * the animation is skipped, so the next gesture starts from no zoom. Example: with mScaleValue
     * 1.2, diffValue falls from 0.2 to 0 over 300 ms. The width shrinks from the image width plus
     * 0.2 of the width gap to the image width, and the radius grows from 0.8 times the base back
     * to the base. Meanwhile the bottom moves linearly from mLastBottom to mAppbarHeight.
     */
    private void recovery(final AppBarLayout abl, boolean isRunAnimation) {
        if (mTotalDy > 0) {
            mTotalDy = 0;
            if (isAnimate) {
                valueAnimator = ValueAnimator.ofFloat(mScaleValue, 1).setDuration(300);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentValue = (float) animation.getAnimatedValue();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCardView.getLayoutParams();
                        float diffValue = currentValue - 1;
                        if (!isRecovery) {
                            params.width = (int) (mCardImageViewWidth + (mAppbarWidth - mCardImageViewWidth) * diffValue);
                            params.height = (int) (mCardImageViewWidth + (mAppbarHeight - mCardImageViewWidth) * diffValue);
                            float radius = mCardViewRadius * (1 - diffValue);
                            mCardView.setRadius(radius);
                            mCardView.setLayoutParams(params);
                            abl.setBottom((int) (mLastBottom - (mLastBottom - mAppbarHeight) * animation.getAnimatedFraction()));
                        }

                    }
                });
                valueAnimator.start();

            }
        }
    }
}
