/*
 * Maps the app's stored language choice, kept under the "language" key in SharedPrefsHelper's
 * default file, to a short internal code and a java.util.Locale, and applies that locale. init
 * reads the choice at startup and hands it to languageSelect. languageSelect saves the choice,
 * resolves it through getTargetLanguage (the "system" value is resolved against the device locale
 * by getLocalLanguage) and passes the matching Locale to wrap. languageSelect, getTargetLable and
 * clear share the static targetLable field, so the last resolved Locale persists between calls.
 */
package lan.bb.common.util;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LanUtil {
    /**
     * Internal codes stored in prefs and compared by every switch here. Several are not ISO 639
     * codes ("jp", "tc", "kor"), so they never equal Locale.getLanguage() directly and must go
     * through the mapping methods.
     */
    public static final String Vietnamese           = "vi";
    public static final String Portugal             = "pt";
    public static final String Spain                = "es";
    public static final String Japanese             = "jp";
    public static final String English              = "en";
    public static final String Chinese              = "zh";
    public static final String Chinese_TW           = "tc";
    public static final String Korean               = "kor";
    /**
     * Stored value meaning "follow the device locale"; with it, getLocalLanguage reads
     * Resources.getSystem() instead of the context's resources.
     */
    public static final String DefaultLanguage      = "system";

    /**
     * Internal code detected by init before the stored choice is applied.
     */
    private static String  systemLanguage;
    /**
     * Last Locale resolved by languageSelect or getTargetLable and reset by clear; getTargetLable
     * also returns it unchanged when the key matches no case.
     */
    private static Locale targetLable;

    public static void init(final Application app){
        systemLanguage = getLocalLanguage(app);
        Log.e("localanguage",systemLanguage);
        // A missing key yields "system", so the empty branch is taken only when an empty string is
        // stored, as clear does.
        String locale  = SharedPrefsHelper.getValue(app, "language", "system");
        if(TextUtils.isEmpty(locale)){
            SharedPrefsHelper.putValue(app, "language", "system");
        } else {
            // isForce true skips the equality check in languageSelect, so the stored locale is
            // applied on every start.
            languageSelect(app,locale,true);
        }
    }

    /**
     * Returns an internal code: with the "system" choice it reads the device configuration,
     * otherwise the context's configuration. Matching uses contains on the language, so "ja" gives
     * "jp", "zh" with country "TW" gives "tc", "zh" with "CN" gives "zh", and anything unmatched,
     * such as "fr", falls back to English.
     */
    public static String getLocalLanguage(Context context){

        //获取语言
        String language;
        String country;
        Locale current = context.getResources().getConfiguration().
                getLocales().get(0);
        String key = SharedPrefsHelper.getValue(context, "language", "");
          // An empty or any other stored value takes the else branch and uses the context's
          // locale.
          if (key.equals(DefaultLanguage)) {
            Locale currentSystem = Resources.
                    getSystem().getConfiguration().getLocales().get(0);
            language = currentSystem.getLanguage();
            country = currentSystem.getCountry();
        } else {
            language = current.getLanguage();
            country = current.getCountry();
        }
        if(language.contains("ja"))//日语
            return Japanese;
        else if(language.contains("ko"))//韩语
            return Korean;
        else if(language.contains("zh")){
            //中文
            if(country.equals("TW"))
                return Chinese_TW;
            return Chinese;
        }else if(language.contains("es"))//西语
            return Spain;
        else if(language.contains("pt"))//葡语
            return  Portugal;
        else if(language.contains("vi"))//越语
            return  Vietnamese;
        return English;
    }

    /**
     * Returns false for an empty language, or when isForce is false and the resolved code equals
     * getLocalLanguage. Otherwise it sets the process locale and returns true.
     */
    public static boolean languageSelect(Context context, String language, boolean isForce) {
        if (TextUtils.isEmpty(language)) {
            return false;
        }

        // 保存到prefs
        SharedPrefsHelper.putValue(context,"language",language);

        final String targetLanguage = getTargetLanguage(language, context);
        Log.e("localanguage",targetLanguage);
        final String localLanguage = getLocalLanguage(context);
        if (!isForce && targetLanguage.equals(localLanguage))//不强制并且目标语言与本地语言相同
            return false;

        //设置语言
        targetLable = Locale.getDefault();
        // Mirrors the mapping in getTargetLable. A new language needs a case here, in
        // getTargetLable, in getTargetLanguage and in getLocalLanguage.
        switch (targetLanguage) {
            //日语
            case Japanese:
                targetLable = Locale.JAPAN;
                break;
            //韩语
            case Korean:
                targetLable = Locale.KOREA;
                break;
            //中文
            case Chinese:
                targetLable = Locale.SIMPLIFIED_CHINESE;
                break;
            //中文
            case Chinese_TW:
                targetLable = Locale.TRADITIONAL_CHINESE;
                break;
            //西语
            case Spain:
                targetLable = new Locale("es","ES");;
                break;
            //葡语
            case Portugal:
                targetLable = new Locale("pt","PT");
                break;
            //越语
            case Vietnamese:
                targetLable = new Locale("vi","VN");
                break;
            case English:
            default:
                targetLable = Locale.ENGLISH;
                break;
        }
        // Only the process-wide default changes made by wrap take effect here, because its
        // returned wrapper is not stored.
        wrap(context, targetLable);

        return true;
    }

    /**
     * Sets the JVM default Locale and the default LocaleList, then builds a context whose
     * configuration carries the locale. The configuration is copied first so the Resources passed
     * in is not modified. Callers must use the returned wrapper to get resources in the new
     * language.
     */
    public static ContextWrapper wrap(Context context, Locale locale){

        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        LocaleList.setDefault(new LocaleList(locale));
        context = context.createConfigurationContext(configuration);

        return new ContextWrapper(context);
    }

    public static String getTargetLanguage(Context context){
        String key = SharedPrefsHelper.getValue(context, "language", "");
        return getTargetLanguage(key, context);
    }

    /**
     * Normalizes a stored value to one of the internal codes: "system" resolves through
     * getLocalLanguage, and empty or unknown values fall to English. language must be non-null,
     * because a switch on a null String throws NullPointerException.
     */
    public static String getTargetLanguage(String language,Context context)
    {
        switch (language){

            case Japanese://日语

                return Japanese;

            case Korean://韩语

                return Korean;

            case Chinese://中文

               return Chinese;
            case Chinese_TW://中文

                return Chinese_TW;

            case DefaultLanguage://系统默认

                return getLocalLanguage(context);

            case Spain://西班牙

                return Spain;

            case Portugal://葡语

                return Portugal;

            case Vietnamese://越语

                return Vietnamese;

            case English://英文

                return English;
        }
        return English;
    }

    /**
     * Resolves the stored choice to a Locale and caches it in targetLable. An empty key returns
     * Locale.getDefault() without touching the field. "system" maps the code from
     * getLocalLanguage, so "tc" gives TRADITIONAL_CHINESE.
     */
    public static Locale getTargetLable(Context context)
    {
        String key = SharedPrefsHelper.getValue(context, "language", "");
        if(TextUtils.isEmpty(key))
            return Locale.getDefault();

        switch (key){

            case Japanese://日语

                targetLable = Locale.JAPAN;
                break;

            case Korean://韩语

                targetLable = Locale.KOREA;
                break;

            case Chinese://中文

                targetLable = Locale.SIMPLIFIED_CHINESE;
                break;
            case Chinese_TW://繁体

                targetLable = Locale.TRADITIONAL_CHINESE;
                break;

            case DefaultLanguage://系统默认
                String lang = getLocalLanguage(context);
                if(lang.equals(Chinese))
                    targetLable = Locale.SIMPLIFIED_CHINESE;
                else if(lang.equals(Japanese))
                    targetLable = Locale.JAPAN;
                else if(lang.equals(Korean))
                    targetLable = Locale.KOREA;
                else if(lang.equals(Chinese_TW))
                    targetLable = Locale.TRADITIONAL_CHINESE;
                else if(lang.equals(Spain))
                    targetLable = new Locale("es","ES");
                else if(lang.equals(Portugal))
                    targetLable = new Locale("pt","PT");
                else if(lang.equals(Vietnamese))
                    targetLable = new Locale("vi","VN");
                else
                    targetLable = Locale.ENGLISH;
                break;

            case Spain://西班牙

                targetLable = new Locale("es","ES");
                break;

            case Portugal://葡语

                targetLable = new Locale("pt","PT");
                break;

            case Vietnamese://越语

                targetLable = new Locale("vi","VN");
                break;

            case English://英文

                targetLable = Locale.ENGLISH;
                break;

            // An unrecognized key leaves targetLable as an earlier call set it, so the result
            // depends on call history.
            default:
                break;

        }
         Log.e("localanguage","targetlabel---" + targetLable.getLanguage());
        return  targetLable;
    }

    /**
     * After this the key is empty, so getTargetLable returns Locale.getDefault() and
     * getLocalLanguage reads the context locale rather than the device one. On the next start,
     * init stores "system" again.
     */
    public static void clear(Context context)
    {
        SharedPrefsHelper.putValue(context, "language", "");
        targetLable = Locale.getDefault();
    }
}
