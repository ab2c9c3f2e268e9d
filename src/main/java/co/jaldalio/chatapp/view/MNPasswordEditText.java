/*
 * Replaces the EditText's own text rendering: onDraw never calls super, so the cells, the
 * characters and an optional blinking cursor are all drawn here from the current text. The
 * constructor takes the cell count from android:maxLength, enforces it with a length filter, hides
 * the native cursor and background, and chooses a numeric password keyboard when no inputType is
 * given. Text changes reset the blink phase, redraw and call the listener. Selection changes push
 * the caret back to the end. Focus changes start or stop the blink runnable, which is also removed
 * on detach.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.InputType;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import co.jaldalio.chatapp.R;

/**
 * Fixed-length password / code input drawn as a row of boxes (android:maxLength of them, 6 when
 * not set). Each typed character shows as a dot, itself, a cover text or a bitmap (psw_mode 0 to
 * 3); the boxes are joined, separate or underlines (psw_style 0 to 2). The listener hears every
 * change with a flag telling whether all boxes are filled; setErrorState paints the borders in the
 * error colour.
 */
public class MNPasswordEditText extends AppCompatEditText {
    /**
     * Used to read the framework attributes maxLength and inputType straight from the attribute
     * set, since they are not part of this view's styleable.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Number of cells, and also the limit set on the length filter.
     */
    private final int maxLength;
    private final int backgroundColor;
    private final int borderColor;
    private final int borderSelectedColor;
    private final int borderErrorColor;
    private final float borderRadius;
    private final float borderWidth;
    private final float itemMargin;
    private final int mode;
    private final int style;
    private final String coverText;
    private final float coverCircleRadius;
    private final int cursorColor;
    private final float cursorWidth;
    private final float cursorHeight;
    private final float cursorCornerRadius;
    private final boolean showCursor;
    /**
     * Stays null when no bitmap id is set or decoding returns null; mode 3 then draws the
     * character as text.
     */
    private Bitmap coverBitmap;
    private boolean errorState;
    /**
     * Blink phase; the cursor is drawn only while this is true.
     */
    private boolean cursorOn = true;
    private OnTextChangeListener onTextChangeListener;

    /**
     * Reposts itself every 500ms, toggling the phase and redrawing, until removeCallbacks in
     * onFocusChanged or onDetachedFromWindow stops it.
     */
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            cursorOn = !cursorOn;
            invalidate();
            postDelayed(this, 500);
        }
    };

    public interface OnTextChangeListener {
        /** isOvered is true once every box holds a character. */
        void onTextChange(String text, boolean isOvered);
    }

    public MNPasswordEditText(Context context) {
        this(context, null);
    }

    public MNPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MNPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // A null attribute set, a missing attribute or a value of 0 or less all give 6 cells.
        int length = attrs == null ? 6 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 6);
        maxLength = length > 0 ? length : 6;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MNPasswordEditText, defStyleAttr, 0);
        backgroundColor = a.getColor(R.styleable.MNPasswordEditText_psw_background_color, Color.WHITE);
        borderColor = a.getColor(R.styleable.MNPasswordEditText_psw_border_color, 0xFFE0E0E3);
        // Defaults to the normal border colour, so the selected cell looks like the rest unless a
        // colour is given.
        borderSelectedColor = a.getColor(R.styleable.MNPasswordEditText_psw_border_selected_color, borderColor);
        borderErrorColor = a.getColor(R.styleable.MNPasswordEditText_psw_border_error_color, 0xFFFF3B30);
        borderRadius = a.getDimension(R.styleable.MNPasswordEditText_psw_border_radius, 6 * density);
        borderWidth = a.getDimension(R.styleable.MNPasswordEditText_psw_border_width, density);
        itemMargin = a.getDimension(R.styleable.MNPasswordEditText_psw_item_margin, 10 * density);
        mode = a.getInt(R.styleable.MNPasswordEditText_psw_mode, 0);
        style = a.getInt(R.styleable.MNPasswordEditText_psw_style, 0);
        coverText = a.getString(R.styleable.MNPasswordEditText_psw_cover_text);
        int coverColor = a.getColor(R.styleable.MNPasswordEditText_psw_cover_circle_color, Color.BLACK);
        // 0 means the dot radius is derived from the cell size in drawCharacter.
        coverCircleRadius = a.getDimension(R.styleable.MNPasswordEditText_psw_cover_circle_radius, 0);
        int bitmapId = a.getResourceId(R.styleable.MNPasswordEditText_psw_cover_bitmap_id, 0);
        // A width of 0 keeps the bitmap's own size; a positive width scales it to a square of that
        // many pixels, ignoring its aspect ratio.
        int bitmapWidth = a.getDimensionPixelSize(R.styleable.MNPasswordEditText_psw_cover_bitmap_width, 0);
        int textColor = a.getColor(R.styleable.MNPasswordEditText_psw_text_color, Color.BLACK);
        cursorColor = a.getColor(R.styleable.MNPasswordEditText_psw_cursor_color, 0xFF2587FF);
        cursorWidth = a.getDimension(R.styleable.MNPasswordEditText_psw_cursor_width, 2 * density);
        // 0 means the cursor is half the cell height.
        cursorHeight = a.getDimension(R.styleable.MNPasswordEditText_psw_cursor_height, 0);
        cursorCornerRadius = a.getDimension(R.styleable.MNPasswordEditText_psw_cursor_corner_radius, 0);
        showCursor = a.getBoolean(R.styleable.MNPasswordEditText_psw_show_cursor, false);
        a.recycle();

        if (bitmapId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapId);
            if (bitmap != null && bitmapWidth > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapWidth, true);
            }
            coverBitmap = bitmap;
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        fillPaint.setStyle(Paint.Style.FILL);
        contentPaint.setTextAlign(Paint.Align.CENTER);
        // Taken once from the EditText's text size at construction; a later setTextSize does not
        // change the drawn characters.
        contentPaint.setTextSize(getTextSize());
        // Mode 0 draws dots in the cover circle colour; the text modes use the text colour.
        // Bitmaps are drawn without this paint.
        contentPaint.setColor(mode == 0 ? coverColor : textColor);

        // Blocks typing past the number of cells, so the text length never exceeds maxLength.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Only when the layout gave no inputType, so an explicit keyboard type is kept.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        // The native cursor, long-press menu, selection and background are turned off because
        // onDraw paints its own cells and cursor.
        setCursorVisible(false);
        setLongClickable(false);
        setTextIsSelectable(false);
        setBackground(null);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }

    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called once from the TextView constructor, before this class has set up its fields.
        if (contentPaint == null) {
            return;
        }
        // Restarts the blink phase as visible, so the cursor shows immediately in the next empty
        // cell.
        cursorOn = true;
        invalidate();
        if (onTextChangeListener != null) {
            String value = text == null ? "" : text.toString();
            // The flag is true only when the length equals maxLength: "1234" in 6 cells gives
            // false, "123456" gives true.
            onTextChangeListener.onTextChange(value, value.length() == maxLength);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The caret always stays after the last character.
        if (contentPaint != null && getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Any pending blink is removed before posting, so repeated focus changes never run several
        // blink loops at once.
        removeCallbacks(blink);
        if (focused && showCursor) {
            postDelayed(blink, 500);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(blink);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        // Shifting the top by half the border width and shrinking the height by the full width
        // keeps strokes centred on the cell edges inside the padding.
        float top = getPaddingTop() + borderWidth / 2;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - borderWidth;
        if (width <= 0 || height <= 0) {
            return;
        }
        String text = getText() == null ? "" : getText().toString();
        // The joined style has no gaps between cells.
        float margin = style == 0 ? 0 : itemMargin;
        // With a 600px width, a 30px margin and 6 cells, each cell is (600 - 150) / 6 = 75px wide.
        float itemWidth = (width - margin * (maxLength - 1)) / maxLength;
        // The cell for the next character; once every cell is filled it stays on the last one. For
        // example, "12" gives 2 and "123456" with 6 cells gives 5.
        int current = Math.min(text.length(), maxLength - 1);
        int lineColor = errorState ? borderErrorColor : borderColor;

        if (style == 0) {
            // One rounded frame split by thin walls.
            rect.set(left + borderWidth / 2, top, left + width - borderWidth / 2, top + height);
            fillPaint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, borderRadius, borderRadius, fillPaint);
            borderPaint.setColor(lineColor);
            canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint);
            // The walls sit at whole multiples of the cell width because this style has no margin.
            for (int i = 1; i < maxLength; i++) {
                float x = left + itemWidth * i;
                canvas.drawLine(x, top, x, top + height, borderPaint);
            }
        }
        for (int i = 0; i < maxLength; i++) {
            float itemLeft = left + (itemWidth + margin) * i;
            boolean selected = isFocused() && i == current;
            // The error colour takes precedence over the selected colour, which takes precedence
            // over the normal one.
            borderPaint.setColor(errorState ? borderErrorColor : selected ? borderSelectedColor : borderColor);
            if (style == 1) {
                // Each separate cell is inset by half a border width horizontally so its stroke
                // fits within the cell.
                rect.set(itemLeft + borderWidth / 2, top, itemLeft + itemWidth - borderWidth / 2, top + height);
                fillPaint.setColor(backgroundColor);
                canvas.drawRoundRect(rect, borderRadius, borderRadius, fillPaint);
                canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint);
            } else if (style == 2) {
                // The underline runs along the bottom edge of the cell.
                canvas.drawLine(itemLeft, top + height, itemLeft + itemWidth, top + height, borderPaint);
            }
            float cx = itemLeft + itemWidth / 2;
            float cy = top + height / 2;
            if (i < text.length()) {
                // The smaller of cell width and height sizes the default dot.
                drawCharacter(canvas, String.valueOf(text.charAt(i)), cx, cy, Math.min(itemWidth, height));
            } else if (selected && showCursor && cursorOn) {
                // With an 80px cell height and no cursor height set, the bar is 40px tall and
                // centred in the cell.
                float h = cursorHeight > 0 ? cursorHeight : height / 2;
                fillPaint.setColor(cursorColor);
                rect.set(cx - cursorWidth / 2, cy - h / 2, cx + cursorWidth / 2, cy + h / 2);
                canvas.drawRoundRect(rect, cursorCornerRadius, cursorCornerRadius, fillPaint);
            }
        }
    }

    private void drawCharacter(Canvas canvas, String c, float cx, float cy, float box) {
        // Mode 3 without a bitmap skips both branches and draws the real character.
        if (mode == 3 && coverBitmap != null) {
            canvas.drawBitmap(coverBitmap, cx - coverBitmap.getWidth() / 2f, cy - coverBitmap.getHeight() / 2f, null);
            return;
        }
        if (mode == 0) {
            // With no radius set, a 75px-wide, 90px-high cell gives a dot radius of 75 / 8 ≈
            // 9.4px.
            float r = coverCircleRadius > 0 ? coverCircleRadius : box / 8;
            canvas.drawCircle(cx, cy, r, contentPaint);
            return;
        }
        // Mode 2 without a cover text also falls back to the real character.
        String shown = mode == 2 && coverText != null ? coverText : c;
        Paint.FontMetrics fm = contentPaint.getFontMetrics();
        // Centres the glyphs vertically: ascent is negative, so ascent -40 and descent 10 put the
        // baseline 15px below cy.
        canvas.drawText(shown, cx, cy - (fm.ascent + fm.descent) / 2, contentPaint);
    }
}
