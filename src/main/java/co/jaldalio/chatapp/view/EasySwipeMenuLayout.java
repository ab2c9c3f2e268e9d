/*
 * Lays out a content child with the right menu just past its right edge and the left menu just
 * before its left edge. It reveals a menu by scrolling the whole layout sideways: a positive
 * scrollX shows the right menu and a negative one the left. dispatchTouchEvent follows each
 * gesture and turns it into a swipe once the horizontal move beats both the touch slop and the
 * vertical move. onInterceptTouchEvent then takes the rest of the gesture from the children, and
 * settle picks the resting state on release. Opening and closing go through handlerSwipeMenu,
 * which animates the Scroller that computeScroll advances and updates the static open-row
 * reference shared by every instance.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import co.jaldalio.chatapp.R;

import com.guanaj.easyswipemenulibrary.State;

/**
 * List row whose content slides sideways to reveal a menu: swiping left shows the right menu
 * (e.g. a delete button), swiping right shows the left menu. Only one row is open at a time: the
 * open one is kept in {@link #getViewCache()} and closes when another row is touched. A row opens
 * when released past "fraction" of its menu's width, and a tap on the content of an open row
 * closes it instead of clicking.
 * <p>
 * The children are found by the contentView / leftMenuView / rightMenuView ids; without them the
 * first child is the content, the second the right menu and the third the left menu.
 */
public class EasySwipeMenuLayout extends ViewGroup {
    /**
     * This is static, so every row shares one reference. handlerSwipeMenu sets it on opening, and
     * it is cleared only when this same row closes.
     */
    private static EasySwipeMenuLayout viewCache;

    /**
     * An id of 0 means the attribute is absent, and child() then falls back to a child index.
     */
    private final int contentViewId;
    private final int leftMenuViewId;
    private final int rightMenuViewId;
    /**
     * This is the share of a menu's width a release must pass to open it; the default is 0.3.
     */
    private final float fraction;
    private final int touchSlop;
    private final Scroller scroller;
    /**
     * Swiping left scrolls toward positive x and reveals the right menu, so canLeftSwipe limits
     * the right menu and canRightSwipe the left one (see clamp).
     */
    private boolean canLeftSwipe;
    private boolean canRightSwipe;

    private View contentView;
    private View leftView;
    private View rightView;
    /**
     * This holds the target state, set when an animation starts, so it may differ from where
     * getScrollX is mid-slide.
     */
    private State state = State.CLOSE;
    /**
     * Raw screen coordinates of the down event, used for the slop test on each move.
     */
    private float downX;
    private float downY;
    /**
     * The raw X of the previous event, so each move scrolls by the step since then.
     */
    private float lastX;
    private boolean swiping;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EasySwipeMenuLayout, defStyleAttr, 0);
        contentViewId = a.getResourceId(R.styleable.EasySwipeMenuLayout_contentView, 0);
        leftMenuViewId = a.getResourceId(R.styleable.EasySwipeMenuLayout_leftMenuView, 0);
        rightMenuViewId = a.getResourceId(R.styleable.EasySwipeMenuLayout_rightMenuView, 0);
        canLeftSwipe = a.getBoolean(R.styleable.EasySwipeMenuLayout_canLeftSwipe, true);
        canRightSwipe = a.getBoolean(R.styleable.EasySwipeMenuLayout_canRightSwipe, true);
        fraction = a.getFloat(R.styleable.EasySwipeMenuLayout_fraction, 0.3f);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /** The row whose menu is open now, or null when all rows are closed. */
    public static EasySwipeMenuLayout getViewCache() {
        return viewCache;
    }

    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
        // The right menu is reached by swiping left, so when left swipes are turned off, an open
        // right menu is closed at once.
        if (!canLeftSwipe && state == State.RIGHTOPEN) {
            resetStatus();
        }
    }

    /** Opens the left or right menu, or closes the row, with a short slide. */
    public void handlerSwipeMenu(State target) {
        // The children are resolved here too, since this may be called before the first measure.
        findChildren();
        int x = 0;
        if (target == State.LEFTOPEN && leftView != null) {
            // The left menu opens at a negative scroll; with a 200px left menu, x is -200.
            x = -leftView.getMeasuredWidth();
        } else if (target == State.RIGHTOPEN && rightView != null) {
            x = rightView.getMeasuredWidth();
        } else {
            // A target whose menu is missing falls back to closing at x 0, as does any target
            // other than the two open states.
            target = State.CLOSE;
        }
        // The state changes before the slide starts, so touch handling already sees the target.
        state = target;
        if (target == State.CLOSE) {
            if (viewCache == this) {
                viewCache = null;
            }
        } else {
            viewCache = this;
        }
        // This is a 250ms slide from the current offset: from scrollX 80 to a 240px right menu, dx
        // is 160.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        // This triggers computeScroll on the next frame, which keeps the slide going.
        postInvalidateOnAnimation();
    }

    /** Closes the row at once, without animation. */
    public void resetStatus() {
        // Stopping the animation first keeps computeScroll from scrolling the row away again after
        // the jump to 0.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollTo(0, 0);
        state = State.CLOSE;
        if (viewCache == this) {
            viewCache = null;
        }
    }

    @Override
    public void computeScroll() {
        // This returns false once the slide ends, which stops the chain of reposted frames.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                downX = lastX = ev.getRawX();
                downY = ev.getRawY();
                // Touching any other row slides the open row shut.
                if (viewCache != null && viewCache != this) {
                    viewCache.handlerSwipeMenu(State.CLOSE);
                }
                // Halting a running slide lets the finger pick the content up where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moved = ev.getRawX() - downX;
                // With a slop of 24, moving 30 right and 10 down starts a swipe; moving 30 right
                // and 40 down does not, which leaves the gesture to vertical scrolling.
                if (!swiping && Math.abs(moved) > touchSlop
                        && Math.abs(moved) > Math.abs(ev.getRawY() - downY)) {
                    swiping = true;
                    // This keeps the parent list from intercepting the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    // A finger moving 10px left raises scrollX by 10, showing more of the right
                    // menu; clamp keeps the result within the menu widths allowed.
                    scrollTo(clamp(getScrollX() + (int) (lastX - ev.getRawX())), 0);
                }
                // This is updated on every move, even before swiping starts, so the first swipe
                // step counts only the movement since the previous event and not the whole slop
                // distance.
                lastX = ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    settle();
                } else if (state == State.CLOSE && getScrollX() != 0) {
                    handlerSwipeMenu(State.CLOSE);
                }
                break;
            default:
                break;
        }
        // Events always reach the normal dispatch too, so children still receive them.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Once a swipe is claimed, later moves are intercepted, so the children get a cancel and
        // no click.
        if (action == MotionEvent.ACTION_MOVE && swiping) {
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            if (swiping) {
                return true;
            }
            // A tap on the visible content of an open row closes the row and takes the up event,
            // so the content's click does not fire; taps on a menu still reach it.
            if (state != State.CLOSE && contentView != null && touchesContent(ev)) {
                handlerSwipeMenu(State.CLOSE);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Keeps the gesture coming to this row even when no child takes the down event.
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN || swiping || super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row comes back closed.
        resetStatus();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are cached and only looked up again once the cached content view is no longer a
        // child here.
        findChildren();
        int width = 0;
        int height = 0;
        if (contentView != null) {
            // Only the content decides the row's size; the menus are measured afterwards to fit
            // it.
            measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            width = contentView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = contentView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // The menus get the row's inner height exactly, so menu buttons span the full row height.
        int menuHeight = MeasureSpec.makeMeasureSpec(
                Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (View menu : new View[]{leftView, rightView}) {
            if (menu != null && menu.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
                // A fixed width is used exactly; match_parent or wrap_content become at most the
                // row width. For example, lp.width 240 gives exactly 240px.
                int menuWidth = lp.width >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                menu.measure(menuWidth, menuHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int contentLeft = getPaddingLeft();
        int contentRight = contentLeft;
        if (contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            contentLeft += lp.leftMargin;
            contentRight = contentLeft + contentView.getMeasuredWidth();
            // The content sits at the padding plus its left margin, which is the visible position
            // when scrollX is 0.
            contentView.layout(contentLeft, top + lp.topMargin, contentRight,
                    top + lp.topMargin + contentView.getMeasuredHeight());
            contentRight += lp.rightMargin;
        }
        if (rightView != null) {
            // The right menu starts after the content's right margin, outside the row until
            // scrollX goes positive.
            rightView.layout(contentRight, top, contentRight + rightView.getMeasuredWidth(),
                    top + rightView.getMeasuredHeight());
        }
        if (leftView != null) {
            // The left menu ends where the content begins, outside the row until scrollX goes
            // negative.
            leftView.layout(contentLeft - leftView.getMeasuredWidth(), top, contentLeft,
                    top + leftView.getMeasuredHeight());
        }
    }

    /**
     * Margin params are needed because onMeasure and onLayout cast each child's params to
     * MarginLayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params of any other type are rejected here and converted by
        // generateLayoutParams(LayoutParams).
        return p instanceof MarginLayoutParams;
    }

    private void settle() {
        int x = getScrollX();
        int rightWidth = rightView == null ? 0 : rightView.getMeasuredWidth();
        int leftWidth = leftView == null ? 0 : leftView.getMeasuredWidth();
        // Opening needs "fraction" of the menu; an open menu closes once pushed back past it.
        float openRight = state == State.RIGHTOPEN ? 1 - fraction : fraction;
        float openLeft = state == State.LEFTOPEN ? 1 - fraction : fraction;
        // With fraction 0.3 and a 200px right menu, a closed row opens past x 60, and an open row
        // stays open only past 200 × 0.7 = 140, that is, until it is pushed back more than 60px.
        if (x > 0 && x > rightWidth * openRight) {
            handlerSwipeMenu(State.RIGHTOPEN);
        } else if (x < 0 && -x > leftWidth * openLeft) {
            handlerSwipeMenu(State.LEFTOPEN);
        } else {
            handlerSwipeMenu(State.CLOSE);
        }
    }

    private int clamp(int x) {
        // For example, a 200px right menu with left swipes allowed gives a range of 0 to 200; if
        // the left menu is missing or right swipes are off, the minimum stays at 0.
        int max = canLeftSwipe && rightView != null ? rightView.getMeasuredWidth() : 0;
        int min = canRightSwipe && leftView != null ? -leftView.getMeasuredWidth() : 0;
        return Math.max(min, Math.min(max, x));
    }

    private boolean touchesContent(MotionEvent ev) {
        Rect rect = new Rect();
        // The hit rect is in layout positions, so subtracting scrollX gives where the content
        // shows now. With content at 0 to 1080 and scrollX 200, it shows at -200 to 880, so a
        // touch at x 900 lands on the right menu.
        contentView.getHitRect(rect);
        rect.offset(-getScrollX(), 0);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    private void findChildren() {
        // The cache stays valid while the content is still this view's child.
        if (contentView != null && contentView.getParent() == this) {
            return;
        }
        // Without ids, index 0 is the content, 1 the right menu and 2 the left menu; an id that
        // matches no child gives null.
        contentView = child(contentViewId, 0);
        rightView = child(rightMenuViewId, 1);
        leftView = child(leftMenuViewId, 2);
    }

    private View child(int id, int index) {
        if (id == 0) {
            return getChildAt(index);
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }
}
