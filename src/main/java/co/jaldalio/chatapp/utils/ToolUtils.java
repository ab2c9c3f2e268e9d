package co.jaldalio.chatapp.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.PublicArticleLanguage;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.regex.Pattern;

public class ToolUtils {

    /** The same whole-text phone pattern the chat bubbles link. */
    private static final Pattern MOBILE = Pattern.compile("^(\\+?\\d{8,15})$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private ToolUtils() {
    }

    /**
     * The amount cut (not rounded) to the token's decimals, without trailing zeros: 2 and 1.239
     * give "1.23", 2 and 0.750 give "0.75".
     */
    public static String caculte(int decimal, BigDecimal value) {
        if (value == null) {
            return "0";
        }
        BigDecimal cut = value.setScale(Math.max(decimal, 0), RoundingMode.DOWN);
        return cut.signum() == 0 ? "0" : cut.stripTrailingZeros().toPlainString();
    }

    /** "Image", "Video", "Audio" or "File" by the name's extension. */
    public static String getFileType(String fileName) {
        if (OpenFileUtil.containsFile(fileName, OpenFileUtil.FILE_PIC)) {
            return "Image";
        }
        if (OpenFileUtil.containsFile(fileName, OpenFileUtil.FILE_MP4)) {
            return "Video";
        }
        if (OpenFileUtil.containsFile(fileName, OpenFileUtil.FILE_MP3)) {
            return "Audio";
        }
        return "File";
    }

    /** The file-type icon for the name, as in the chat's file messages. */
    public static int setFileType(String fileName) {
        String type = OpenFileUtil.getFileType(fileName).toLowerCase(Locale.ROOT);
        switch (type) {
            case "ppt":
            case "pptx":
                return R.mipmap.icon_file_ppt;
            case "doc":
            case "docx":
                return R.mipmap.icon_file_doc;
            case "xls":
            case "xlsx":
                return R.mipmap.icon_file_xls;
            case "pdf":
                return R.mipmap.icon_file_pdf;
            case "zip":
                return R.mipmap.icon_file_zip;
            case "mp3":
                return R.drawable.icon_file_mp3;
            case "mp4":
                return R.drawable.icon_file_mp4;
            default:
                return R.drawable.icon_file_unknown;
        }
    }

    /**
     * The text for the app's current language code (the field of the same name, e.g. "en" or
     * "ch"); the fallback when that language has none.
     */
    public static String getLanguageContent(PublicArticleLanguage language, String fallback) {
        if (language == null) {
            return fallback;
        }
        try {
            Field field = PublicArticleLanguage.class.getField(LanguageUtil.localLanguage());
            Object value = field.get(language);
            if (value instanceof String && !TextUtils.isEmpty((String) value)) {
                return (String) value;
            }
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
        return fallback;
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            SoftInputUtils.hideSoftInput(view.getContext(), view);
        }
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** True when the whole trimmed text is a phone number: an optional '+' and 8 to 15 digits. */
    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    /** Drops the line breaks at the end: "hi\n\r\n" gives "hi". Null gives "". */
    public static String removeTrailingNewline(String text) {
        if (text == null) {
            return "";
        }
        int end = text.length();
        while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
            end--;
        }
        return text.substring(0, end);
    }

    /** The whole text as one link in the colour, without underline, that runs onClick when tapped. */
    public static SpannableString replaceSingleLink(String text, int color, Runnable onClick) {
        SpannableString link = new SpannableString(text == null ? "" : text);
        link.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (onClick != null) {
                    onClick.run();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return link;
    }
}
