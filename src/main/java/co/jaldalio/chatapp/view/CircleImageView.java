/*
 * Draws the image center-cropped into a circle through a BitmapShader, with an optional fill
 * circle behind it and a stroked border ring. Each of the four image setters, and each size
 * change, turns the current drawable into a bitmap (initBitmap, toBitmap) and then recomputes
 * geometry and paints (setup); setPadding only recomputes geometry. setup needs a measured size
 * and does nothing while width or height is 0, so the first real layout runs it through
 * onSizeChanged. onDraw only reads the rects, radii and paints that setup left behind.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import co.jaldalio.chatapp.R;

/**
 * ImageView that shows its drawable center-cropped into a circle, with an optional fill behind it
 * and a border ring. A non-bitmap drawable (colour, vector, Glide placeholder) is rasterised first.
 */
public class CircleImageView extends AppCompatImageView {
    /**
     * Square the picture circle fills; its centre and drawableRadius are shared by the fill and
     * the picture in onDraw.
     */
    private final RectF drawableRect = new RectF();
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderColor = Color.BLACK;
    /**
     * Ring thickness in pixels; 0 draws no ring and leaves the picture the full size of the
     * square.
     */
    private int borderWidth;
    private int fillColor = Color.TRANSPARENT;
    /**
     * When true the ring is drawn over the picture's edge instead of around it.
     */
    private boolean borderOverlay;

    private Bitmap bitmap;
    private float drawableRadius;
    private float borderRadius;
    /**
     * Stays false until init runs, so initBitmap and setup do nothing for any call that arrives
     * before the constructor body, while this class's rects and paints are not yet assigned.
     */
    private boolean ready;

    /**
     * A view made in code keeps the field defaults: black border of width 0 (so no ring),
     * transparent fill and no overlay.
     */
    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_circle_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_circle_border_color, Color.BLACK);
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_circle_border_overlay, false);
        fillColor = a.getColor(R.styleable.CircleImageView_circle_fill_color, Color.TRANSPARENT);
        a.recycle();
        init();
    }

    private void init() {
        super.setScaleType(ScaleType.CENTER_CROP);
        ready = true;
        initBitmap();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The circle is always drawn center-cropped, whatever the layout asks for.
        super.setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-rasterises rather than only re-laying out, because drawables without an intrinsic
        // size are drawn at the view's current size.
        initBitmap();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // The bitmap does not depend on padding, so only the geometry is redone.
        setup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn as fill, picture, ring, so the ring ends on top; with overlay it covers the outer
        // band of the picture.
        if (fillColor != Color.TRANSPARENT) {
            canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius, fillPaint);
        }
        if (bitmap != null) {
            canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius, bitmapPaint);
        }
        if (borderWidth > 0) {
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint);
        }
    }

    private void initBitmap() {
        if (!ready) {
            return;
        }
        bitmap = toBitmap(getDrawable());
        setup();
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A bitmap drawable's own bitmap is used directly, without drawing it again.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A colour has no intrinsic size, so a 2x2 bitmap of it is enough; the shader's scale then
        // stretches it over the whole circle.
        int w = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
        int h = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size are rendered at the view's size.
        if (w <= 0 || h <= 0) {
            // Before the first layout getWidth is 0, so such a drawable is rasterised at 1x1 until
            // onSizeChanged runs this again.
            w = Math.max(getWidth(), 1);
            h = Math.max(getHeight(), 1);
        }
        try {
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return result;
        } catch (RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    private void setup() {
        if (!ready || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The square takes the smaller content side and is centred on the other: a 100x60 view
        // without padding gives available 60, left 20 and top 0, so the square runs from 20,0 to
        // 80,60.
        int available = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - available) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - available) / 2f;
        borderRect.set(left, top, left + available, top + available);
        // A stroke is centred on its path, so the radius is half the square minus half the ring:
        // with a 4 px ring on a 60 px square it is 28, and the stroke's outer edge meets the
        // square at 30.
        borderRadius = Math.min((borderRect.height() - borderWidth) / 2f, (borderRect.width() - borderWidth) / 2f);
        drawableRect.set(borderRect);
        // Without overlay the picture shrinks so the ring sits outside it.
        if (!borderOverlay && borderWidth > 0) {
            // Insetting by one pixel less than the ring puts the picture 1 px under the ring's
            // inner edge: with a 4 px ring the square shrinks to 54, radius 27, against the ring's
            // inner edge at 26, so no gap shows.
            drawableRect.inset(borderWidth - 1.0f, borderWidth - 1.0f);
        }
        drawableRadius = Math.min(drawableRect.height() / 2f, drawableRect.width() / 2f);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        // The previous image's shader is dropped, and onDraw skips the picture circle while bitmap
        // is null.
        if (bitmap == null) {
            bitmapPaint.setShader(null);
            invalidate();
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float scale;
        float dx = 0;
        float dy = 0;
        // Center-crop: the overflowing side is scaled to fit the other and centred. A 200x100
        // bitmap in a 54x54 rect is relatively wider, so scale is 54/100 = 0.54, its width becomes
        // 108 and dx is -27, trimming 27 px from each side.
        if (bw * drawableRect.height() > drawableRect.width() * bh) {
            scale = drawableRect.height() / bh;
            dx = (drawableRect.width() - bw * scale) * 0.5f;
        } else {
            scale = drawableRect.width() / bw;
            dy = (drawableRect.height() - bh * scale) * 0.5f;
        }
        shaderMatrix.setScale(scale, scale);
        // The shader works in canvas coordinates, so the offset is shifted by drawableRect's
        // top-left corner; the int cast truncates toward zero, so -27 + 0.5 gives -26.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + drawableRect.left, (int) (dy + 0.5f) + drawableRect.top);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        invalidate();
    }
}
