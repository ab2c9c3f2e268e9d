package co.jaldalio.chatapp.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a localized string from any object whose fields are named after language codes, picking
 * the field for the current app language given by LanguageUtil.localLanguage. Field lookups are
 * cached per class and language.
 */
public class LangValueUtil {

    private LangValueUtil() {
    }

    private static final Map<Class<?>, Map<String, Field>> CACHE = new HashMap<>();

    /**
     * Example: in simplified Chinese the field "ch" is read, in English "en". Only fields declared
     * on the object's own class count. A missing field, a non-String value or an empty string
     * gives defValue, and failed lookups are not cached, so they are tried again on every call.
     */
    public static String get(Object obj, String defValue) {
        if (obj != null) {
            String language = LanguageUtil.localLanguage();
            try {
                final Class<?> claz = obj.getClass();
                Map<String, Field> map = CACHE.get(claz);
                if (map == null) {
                    CACHE.put(claz, map = new HashMap<>());
                }
                Field field = map.get(language);
                if (field == null) {
                    field = claz.getDeclaredField(language);
                    field.setAccessible(true);
                    map.put(language, field);
                }
                Object string = field.get(obj);
                if (string instanceof String && !TextUtils.isEmpty(((String) string))) {
                    return (String) string;
                }
            } catch (Exception ignored) {

            }
        }
        return defValue;
    }
}
