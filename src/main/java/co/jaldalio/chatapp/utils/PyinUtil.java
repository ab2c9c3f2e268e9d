package co.jaldalio.chatapp.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Pinyin of Chinese names, for the A-Z index letters of the contact lists. Chinese characters are
 * spelled through the platform's Han-Latin transliteration (Android 10 and later); every other
 * character is kept as it is.
 */
public class PyinUtil {

    private static Transliterator hanToLatin;

    private PyinUtil() {
    }

    /**
     * Pinyin without tone marks or spaces, each Chinese character spelled out: "张三" gives
     * "zhangsan", "Anna" stays "Anna", null gives "".
     */
    public static String ccs2Pinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length() * 3);
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            if (isHan(cp)) {
                String spelled = spell(ch);
                out.append(spelled.isEmpty() ? ch : spelled);
            } else {
                out.append(ch);
            }
            i += Character.charCount(cp);
        }
        return out.toString();
    }

    /**
     * The upper-case index letter of the name: the first letter of its pinyin, for example "张三"
     * gives "Z" and "anna" gives "A". A name that does not start with a letter A to Z gives "#".
     */
    public static String getPinyinFirstLetter(String text) {
        String pinyin = ccs2Pinyin(text == null ? "" : text.trim());
        if (pinyin.isEmpty()) {
            return "#";
        }
        String first = pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
        return first.matches("[A-Z]") ? first : "#";
    }

    static boolean isHan(int codePoint) {
        return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
    }

    private static synchronized String spell(String han) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return "";
        }
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        String latin = hanToLatin.transliterate(han).replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
        // A character the table does not know comes back unchanged, which is not a spelling.
        return latin.equals(han) ? "" : latin;
    }
}
