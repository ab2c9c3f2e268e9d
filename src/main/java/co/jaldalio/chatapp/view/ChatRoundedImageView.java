/*
 * An image view that clips its drawing to a rounded rectangle whose four corner radii come from
 * XML attributes. init reads the radii, onMeasure rebuilds the clip path at the measured size, and
 * onDraw applies the clip before the image draws.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import co.jaldalio.chatapp.R;

public class ChatRoundedImageView extends AppCompatImageView {

    private float mTopLeftRadius;
    private float mTopRightRadius;
    private float mBottomLeftRadius;
    private float mBottomRightRadius;
    private Path mRoundedRectPath;
    private RectF mRectF;

    public ChatRoundedImageView(Context context) {
        super(context);
        init(context, null);
    }

    public ChatRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChatRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;

        // Without attributes, as when the view is created in code, all radii stay 0 and the
        // corners stay square.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatRoundedImageView);
            try {
                // The numeric indices are positions in the ChatRoundedImageView styleable array,
                // so which corner each one reads depends on the attribute order there. The
                // defaults are in pixels, because getDimension returns its default value
                // unconverted.
                mTopLeftRadius = a.getDimension(2, 18f);
                mTopRightRadius = a.getDimension(3, 18f);
                mBottomLeftRadius = a.getDimension(0, 0f);
                mBottomRightRadius = a.getDimension(1, 18f);
            } finally {
                a.recycle();
            }
        }
        mRoundedRectPath = new Path();
        mRectF = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The path is rebuilt on every measure so that it matches the latest measured size; reset
        // drops the previous rectangle first.
        mRoundedRectPath.reset();
        
        // 按顺序：左上、右上、右下、左下
        mRoundedRectPath.addRoundRect(mRectF, new float[]{
                mTopLeftRadius, mTopLeftRadius,       // 左上
                mTopRightRadius, mTopRightRadius,     // 右上
                mBottomRightRadius, mBottomRightRadius, // 右下
                mBottomLeftRadius, mBottomLeftRadius  // 左下
        }, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping before super.onDraw makes the image follow the rounded corners; the background,
        // which is drawn before onDraw, is not clipped.
        canvas.clipPath(mRoundedRectPath);
        super.onDraw(canvas);
    }
}
