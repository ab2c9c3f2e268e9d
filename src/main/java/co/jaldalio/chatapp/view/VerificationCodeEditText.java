/*
 * Draws a row of boxes in place of the usual edit field and centers one typed character in each,
 * while the real text stays in the EditText. A LengthFilter caps the text at codeLength, a
 * TextWatcher redraws on every change and calls the listener when the length reaches codeLength,
 * and onSelectionChanged keeps the caret at the end so characters are only added or removed there.
 * onMeasure sizes the view to fit the boxes, and onDraw shrinks and centers them to the width the
 * view actually gets.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import co.jaldalio.chatapp.R;

/**
 * Verification code input shown as codeLength separate boxes (6 by default) of codeWidth x
 * codeHeight, codeMargin apart. The box to be filled next is drawn selected and may show a
 * cursor. When the last box is filled the listener receives the whole code.
 */
public class VerificationCodeEditText extends AppCompatEditText {
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int codeLength;
    private final float codeWidth;
    private final float codeHeight;
    private final float codeMargin;
    private final Drawable codeBackground;
    private final Drawable cursorDrawable;
    private final boolean codeCursorVisible;
    /**
     * Display density, used to turn the default sizes, the stroke width and the corner radius into
     * pixels.
     */
    private final float density;
    private OnInputTextListener onInputTextListener;

    public interface OnInputTextListener {
        void onInputTextComplete(CharSequence content);
    }

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeEditText, defStyleAttr, 0);
        // A zero or negative attribute falls back to one box, so the width and index math in
        // onMeasure and onDraw always has at least one box.
        codeLength = Math.max(1, a.getInt(R.styleable.VerificationCodeEditText_codeLength, 6));
        codeWidth = a.getDimension(R.styleable.VerificationCodeEditText_codeWidth, 44 * density);
        // Height defaults to the resolved width, which gives square boxes unless codeHeight is
        // set.
        codeHeight = a.getDimension(R.styleable.VerificationCodeEditText_codeHeight, codeWidth);
        codeMargin = a.getDimension(R.styleable.VerificationCodeEditText_codeMargin, 8 * density);
        codeBackground = a.getDrawable(R.styleable.VerificationCodeEditText_codeBackground);
        cursorDrawable = a.getDrawable(R.styleable.VerificationCodeEditText_codeCursorDrawable);
        codeCursorVisible = a.getBoolean(R.styleable.VerificationCodeEditText_codeCursorVisible, true);
        a.recycle();

        boxPaint.setStyle(Paint.Style.STROKE);
        // A stroke one density wide; onDraw insets each outline by half of it so the line stays
        // inside the box.
        boxPaint.setStrokeWidth(density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Characters use the EditText's text size and color as read here, so later setTextSize or
        // setTextColor calls do not change the boxes.
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());

        // Replaces any filters from XML; input past codeLength is dropped, so every character has
        // a box.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        // Forces digits-only input only when the layout did not set android:inputType itself.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // The system caret is hidden; onDraw paints its own caret in the next empty box.
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                invalidate();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves the text at full length, so deleting the last
                // character and typing it again reports the code again.
                if (s.length() == codeLength && onInputTextListener != null) {
                    onInputTextListener.onInputTextComplete(s.toString());
                }
            }
        });
    }

    public void setOnInputTextListener(OnInputTextListener listener) {
        this.onInputTextListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Natural width: with the 44dp and 8dp defaults and 6 boxes, 6 × 44 + 5 × 8 = 304dp plus
        // padding; resolveSize then applies the parent's exact or maximum size.
        int width = (int) (codeWidth * codeLength + codeMargin * (codeLength - 1)) + getPaddingLeft() + getPaddingRight();
        int height = (int) codeHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // textPaint is still null while the superclass constructor runs, before this class's field
        // initializers, so the check skips forcing the caret during construction.
        if (textPaint != null && getText() != null && selEnd != getText().length()) {
            // Any caret move or selection is pulled back to the end of the text.
            setSelection(getText().length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Boxes shrink evenly when the view is narrower than their natural width.
        float boxWidth = Math.min(codeWidth, (available - codeMargin * (codeLength - 1)) / codeLength);
        // If only 280dp is available, each box becomes (280 − 40) / 6 = 40dp wide and the margins
        // stay 8dp; with 320dp the boxes stay 44dp and (320 − 304) / 2 = 8dp is left on each side
        // to center the row.
        float total = boxWidth * codeLength + codeMargin * (codeLength - 1);
        float left = getPaddingLeft() + (available - total) / 2;
        // Boxes keep codeHeight and are centered vertically within the padded height.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - codeHeight) / 2;
        String text = getText() == null ? "" : getText().toString();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < codeLength; i++) {
            float x = left + (boxWidth + codeMargin) * i;
            // The next empty box is current; once every box is filled the last one stays current,
            // but only while the view has focus.
            boolean current = isFocused() && i == Math.min(text.length(), codeLength - 1);
            if (codeBackground != null) {
                // The current box gets focused and selected states so a state-list drawable can
                // style it; the others get the empty state.
                codeBackground.setState(current
                        ? new int[]{android.R.attr.state_focused, android.R.attr.state_selected}
                        : new int[]{});
                codeBackground.setBounds((int) x, (int) top, (int) (x + boxWidth), (int) (top + codeHeight));
                codeBackground.draw(canvas);
            } else {
                boxPaint.setColor(current ? 0xFF2587FF : 0xFFC3C3C7);
                // Outline inset by half the stroke width so the whole line stays within the box.
                rect.set(x + density / 2, top + density / 2, x + boxWidth - density / 2, top + codeHeight - density / 2);
                canvas.drawRoundRect(rect, 6 * density, 6 * density, boxPaint);
            }
            float cx = x + boxWidth / 2;
            if (i < text.length()) {
                // Placing the baseline at the box middle minus half of ascent plus descent centers
                // the glyph vertically.
                canvas.drawText(text.substring(i, i + 1), cx, top + codeHeight / 2 - (fm.ascent + fm.descent) / 2, textPaint);
            } else if (current && codeCursorVisible && text.length() < codeLength) {
                float h = codeHeight / 2;
                if (cursorDrawable != null) {
                    int w = Math.max(cursorDrawable.getIntrinsicWidth(), (int) (2 * density));
                    // The caret covers the middle half of the box height, a quarter to three
                    // quarters down, which is 11dp to 33dp for a 44dp box; its width is the
                    // drawable's own, at least 2dp.
                    cursorDrawable.setBounds((int) (cx - w / 2f), (int) (top + h / 2), (int) (cx + w / 2f), (int) (top + h * 1.5f));
                    cursorDrawable.draw(canvas);
                } else {
                    boxPaint.setColor(0xFF2587FF);
                    canvas.drawLine(cx, top + h / 2, cx, top + h * 1.5f, boxPaint);
                }
            }
        }
    }
}
