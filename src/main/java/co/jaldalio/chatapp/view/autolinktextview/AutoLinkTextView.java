/*
 * Turns plain text into a SpannableString inside setText. Each added mode's pattern runs over the
 * text in the order the modes were added, and each accepted match gets a LinkSpan holding its mode
 * and matched text. LinkMovementMethod sends taps to those spans, which pass them to the single
 * listener. Empty text, or text set while no mode has been added, goes through unchanged.
 */
package co.jaldalio.chatapp.view.autolinktextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import co.jaldalio.chatapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * TextView that marks #topics, @mentions and web links (the modes added with addAutoLinkMode) in
 * highlight_textcolor and reports a tap on one with its mode and matched text. Modes must be added
 * before the text is set.
 */
public class AutoLinkTextView extends AppCompatTextView {
    private List<AutoLinkMode> modes;
    private int highlightColor;
    private AutoLinkOnClickListener autoLinkOnClickListener;

    public interface AutoLinkOnClickListener {
        void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
    }

    public AutoLinkTextView(Context context) {
        this(context, null);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoLinkTextView, defStyleAttr, 0);
        // Link color comes from highlight_textcolor, with a fixed default.
        highlightColor = a.getColor(R.styleable.AutoLinkTextView_highlight_textcolor, 0xFF2587FF);
        if (a.hasValue(R.styleable.AutoLinkTextView_default_textcolor)) {
            setTextColor(a.getColor(R.styleable.AutoLinkTextView_default_textcolor, getCurrentTextColor()));
        }
        a.recycle();
        modes = new ArrayList<>();
        // No background highlight is drawn behind a link while it is pressed.
        setHighlightColor(Color.TRANSPARENT);
        // Without this movement method, taps would not reach the ClickableSpans' onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        for (AutoLinkMode mode : autoLinkModes) {
            // Duplicates are skipped, so the order of first addition decides which mode wins an
            // overlap.
            if (!modes.contains(mode)) {
                modes.add(mode);
            }
        }
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.autoLinkOnClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Also runs from the TextView constructor, before the modes exist.
        if (modes == null || modes.isEmpty() || text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        for (AutoLinkMode mode : modes) {
            Matcher matcher = mode.getPattern().matcher(text);
            while (matcher.find()) {
                // A new match is kept only if every existing link it overlaps lies strictly inside
                // it, and those inner links are then replaced; a match over 0..20 replaces a link
                // at 12..16, while a match at 12..16 or 10..14 is skipped.
                LinkSpan[] overlapping = spannable.getSpans(matcher.start(), matcher.end(), LinkSpan.class);
                if (!coversAll(spannable, overlapping, matcher.start(), matcher.end())) {
                    continue;
                }
                for (LinkSpan span : overlapping) {
                    spannable.removeSpan(span);
                }
                spannable.setSpan(new LinkSpan(mode, matcher.group()), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(spannable, BufferType.SPANNABLE);
    }

    private static boolean coversAll(Spanned text, Object[] spans, int start, int end) {
        for (Object span : spans) {
            int s = text.getSpanStart(span);
            int e = text.getSpanEnd(span);
            // Rejects a span that starts before or ends after the match, or one that covers
            // exactly the same range.
            if (s < start || e > end || (s == start && e == end)) {
                return false;
            }
        }
        return true;
    }

    private final class LinkSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matchedText;

        LinkSpan(AutoLinkMode mode, String matchedText) {
            this.mode = mode;
            this.matchedText = matchedText;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (autoLinkOnClickListener != null) {
                // Surrounding whitespace is trimmed before the text is reported.
                autoLinkOnClickListener.onAutoLinkTextClick(mode, matchedText.trim());
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Links take the highlight color and drop the default underline.
            ds.setColor(highlightColor);
            ds.setUnderlineText(false);
        }
    }
}
