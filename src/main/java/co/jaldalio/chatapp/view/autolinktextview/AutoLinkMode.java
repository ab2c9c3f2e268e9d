package co.jaldalio.chatapp.view.autolinktextview;

import android.util.Patterns;

import java.util.regex.Pattern;

/** Kinds of text that AutoLinkTextView turns into tappable links, each with its pattern. */
public enum AutoLinkMode {
    MODE_HASHTAG(Pattern.compile("(?<![\\w#])#[\\p{L}\\p{N}_]+")),
    MODE_MENTION(Pattern.compile("(?<![\\w@])@[\\p{L}\\p{N}_.]*[\\p{L}\\p{N}_]")),
    MODE_URL(Patterns.WEB_URL);

    private final Pattern pattern;

    AutoLinkMode(Pattern pattern) {
        this.pattern = pattern;
    }

    Pattern getPattern() {
        return pattern;
    }
}
