/*
 * Draws a vertical column of index letters and tracks which one the finger is over. Letters come
 * from a string-array resource, and colours and sizes come from resources that XML attributes can
 * override. onMeasure centres the column vertically by computing mItemStartY. dispatchTouchEvent
 * maps the touch y to a letter index, reports changes and touch start/end to the
 * OnQuickSideBarTouchListener, and sets mChoose and showBg. onDraw reads those two fields to draw
 * a filled circle behind the chosen letter. setLetters swaps the list and recomputes the start
 * offset.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.OnQuickSideBarTouchListener;

import java.util.Arrays;
import java.util.List;

/**
 * Description: 自定义SideBar
 */
public class MySideBar extends View {
    private OnQuickSideBarTouchListener listener;
    /**
     * Index of the highlighted letter, or -1 when none is chosen.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint();
    /**
     * Whether the chosen letter is drawn with its circle; touch down sets it, and up or cancel
     * clears it.
     */
    private boolean showBg;
    private List<String> mLetters;
    private int mHeight;
    private int mWidth;

    private float mTextSize;
    private int mTextColor;
    private float mTextSizeChoose;
    private int mTextColorChoose;

    private float mItemHeight;
    private int mItemBgColorChoose;
    /**
     * Top offset of the first letter slot, which centres the whole column in the view's height.
     */
    private float mItemStartY;
    /**
     * Holds the canvas passed to onDraw so drawCircle can draw on it during that pass.
     */
    private Canvas canvas;

    public MySideBar(Context context) {
        this(context, null);
    }

    public MySideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mLetters = Arrays.asList(context.getResources().getStringArray(R.array.quickSideBarLetters));
        mTextColor = context.getResources().getColor(R.color.fragment_personal_nick_name);
        mTextColorChoose = context.getResources().getColor(R.color.main_color);
        mTextSize = context.getResources().getDimensionPixelSize(R.dimen.textSize_quicksidebar);
        mTextSizeChoose = context.getResources().getDimensionPixelSize(R.dimen.textSize_quicksidebar_choose);
        mItemHeight = context.getResources().getDimension(R.dimen.height_quicksidebaritem);
        mItemBgColorChoose = context.getResources().getColor(R.color.them_bg_white);

        // XML attributes override the resource defaults loaded above; the TypedArray is recycled
        // once read.
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MySideBar);
            mTextColor = a.getColor(R.styleable.MySideBar_qsb_textColor, mTextColor);
            mTextColorChoose = a.getColor(R.styleable.MySideBar_qsb_textColorChoose, mTextColorChoose);
            mTextSize = a.getDimension(R.styleable.MySideBar_qsb_textSize, mTextSize);
            mTextSizeChoose = a.getDimension(R.styleable.MySideBar_qsb_textSizeChoose, mTextSizeChoose);
            mItemHeight = a.getDimension(R.styleable.MySideBar_qsb_itemHeight, mItemHeight);
            mItemBgColorChoose = a.getColor(R.styleable.MySideBar_qsb_backgroundColorChoose, mItemBgColorChoose);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        for (int i = 0; i < mLetters.size(); i++) {
            // 设置mPaint
            mPaint.setColor(mTextColor);
            Rect bound = new Rect();
            float xPos = (int) ((mWidth - bound.width()) * 0.5);
            float yPos = mItemHeight * i + (int) ((mItemHeight - bound.height()) * 0.5) + mItemStartY;
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(mTextSize);
            mPaint.getTextBounds(mLetters.get(i), 0, mLetters.get(i).length(), bound);
            float xl = mPaint.getTextSize();
            // Highlight the currently chosen letter with a circle behind it
            if (i == mChoose && showBg) {
                mPaint.setColor(mTextColorChoose);
                mPaint.setFakeBoldText(false);
                mPaint.setTextSize(mTextSizeChoose);

                // The circle is sized from the normal text size. For example, at text size 30 the
                // radius is 21 and the centre sits 15 px above the baseline and 10 px right of
                // xPos.
                float fontTotalHeight = xl;
                double size = 0.5 * fontTotalHeight;
                double radius = fontTotalHeight * 0.7;

                drawCircle(fontTotalHeight / 3 + xPos, (float) (yPos - size), (float) radius);
            }

            canvas.drawText(mLetters.get(i), xPos, yPos, mPaint);
            // reset clears colour, size, anti-aliasing and bold, so each letter starts from the
            // settings applied at the top of the loop.
            mPaint.reset();

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
        // Centres the column. For example, height 1000 with 26 letters of height 30 gives (1000 -
        // 780) / 2 = 110.
        mItemStartY = (mHeight - mLetters.size() * mItemHeight) / 2;
    }

    /**
     * 告诉父容器，我们滑动的哪里了
     *
     * @param event
     * @return 只要是点击事件，始终返回true
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = mChoose;
        // For example, with start 110 and item height 30, a touch at y 200 gives (200 - 110) / 30
        // = 3.
        final int c = (int) ((y - mItemStartY) / mItemHeight);//算出点击的位置
        switch (action) {
            // Lifting the finger clears the selection and tells the listener touching has ended.
            case MotionEvent.ACTION_UP:
                mChoose = -1;
                showBg = false;
                invalidate();
                if (this.listener != null) {
                    this.listener.onLetterTouching(false);
                }
                break;

            default:
                // Only an index change does anything here. An in-range index is reported with its
                // letter and a baseline y computed as in onDraw. An out-of-range index keeps the
                // previous choice but still turns the highlight on.
                if (oldChoose != c) {
                    if (c >= 0 && c < mLetters.size()) {
                        mChoose = c;
                        if (listener != null) {
                            Rect bounds = new Rect();
                            mPaint.getTextBounds(mLetters.get(mChoose), 0, mLetters.get(mChoose).length(), bounds);
                            float yPos = mChoose * mItemHeight + (int) ((mItemHeight - bounds.height()) * 0.5) + mItemStartY;
                            listener.onLetterChanged(mLetters.get(c), mChoose, yPos);
                        }

                    }
                    showBg = true;
                    invalidate();
                }
                break;
        }
        //处理后续回调
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            showBg = false;
            invalidate();
            if (this.listener != null) {
                this.listener.onLetterTouching(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showBg = true;
            invalidate();

            if (this.listener != null) {
                this.listener.onLetterTouching(true);
            }
        }
        // Every event is consumed, so this view keeps the whole gesture.
        return true;
    }

    /**
     * Draws onto the canvas saved by onDraw, so it must only be called from within onDraw; it uses
     * its own fill paint with a colour from resources.
     */
    private void drawCircle(float x, float y, float r) {
        Paint paint = new Paint();
        int color = getResources().getColor(R.color.bottom_tab_selected_text_color);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        canvas.drawCircle(x, y, r, paint);
    }

    public OnQuickSideBarTouchListener getListener() {
        return listener;
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    public List<String> getLetters() {
        return mLetters;
    }

    /**
     * letters must not be null, since its size is read immediately; the start offset uses the last
     * measured height.
     */
    public void setLetters(List<String> letters) {
        this.mLetters = letters;
        mItemStartY = (mHeight - mLetters.size() * mItemHeight) / 2;
        invalidate();
    }
}
