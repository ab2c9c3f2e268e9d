package co.jaldalio.chatapp.utils;

/**
 * Initials of Chinese text; the spelling comes from {@link PyinUtil}.
 */
public class PinyinUtil {

    private static final PinyinUtil INSTANCE = new PinyinUtil();

    private PinyinUtil() {
    }

    public static PinyinUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The first pinyin letter of each Chinese character, other characters kept: "张三abc" gives
     * "zsabc". Null gives "".
     */
    public String converterToFirstSpell(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            String spelled = PyinUtil.isHan(cp) ? PyinUtil.ccs2Pinyin(ch) : ch;
            out.append(spelled.isEmpty() ? ch : spelled.substring(0, Character.charCount(spelled.codePointAt(0))));
            i += Character.charCount(cp);
        }
        return out.toString();
    }
}
