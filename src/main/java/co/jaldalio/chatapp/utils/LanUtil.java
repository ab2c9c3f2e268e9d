/*
 * Stores the user's language choice under the "language" preference and turns it into a locale for
 * the app. A fixed map from short language keys to locales defines the supported set; the key
 * "system" is kept outside it and means follow the device. init applies the stored choice at
 * startup. languageSelect stores a new choice and applies it through wrap, which changes the
 * process default locale and builds a reconfigured context. getTargetLanguage and getTargetLocale
 * resolve the stored key for other callers, and unknown keys fall back to English throughout.
 */
package co.jaldalio.chatapp.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.utils.i18n.CustomLangManager;
import co.jaldalio.chatapp.utils.i18n.I18nContextWrapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanUtil {
    public static final String TAG = "LanUtil";
    public static final String Spanish = "es";
    public static final String Chinese = "zh";
    //繁体
    public static final String Chinese_TW = "tc";
    public static final String English = "en";
    /**
     * The map key "jp" differs from the platform language code "ja", so getLocalLanguage
     * translates between them; the same holds for Korean's "kor" and "ko".
     */
    public static final String Japanese = "jp";
    public static final String Portuguese = "pt";
    public static final String Kikuyu = "ki";
    public static final String Swahili = "sw";
    public static final String Vietnamese = "vi";
    public static final String Turkey = "tr";
    //韩语
    public static final String Korean = "kor";
    //系统语言
    public static final String DefaultLanguage = "system";
    public static final String Thai = "th";
    //俄语
    public static final String Russian = "ru";
    //豪萨语
    public static final String Hausa = "ha";
    //伊博语
    public static final String Igbo = "ig";
    //约鲁巴语
    public static final String Yoruba = "yo";
    //祖鲁语
    public static final String Zulu = "zu";
    //科萨语
    public static final String Xhosa = "xh";
    //南非荷兰语
    public static final String AF = "af";
    //北索托语
    public static final String NSO = "nso";
    //茨瓦纳语
    public static final String TN = "tn";
    //文达语
    public static final String VE = "ve";
    //斯瓦提语
    public static final String SS = "ss";
    //坎巴语
    public static final String KAM = "kam";
    //卢奥语
    public static final String LUO = "luo";

    public static final String NR = "nr";
    //塞索托语
    public static final String ST = "st";
    //聪加语
    public static final String TS = "ts";
    //卡伦金语
    public static final String KLN = "kln";
    //洛戈利语
    public static final String RAG = "rag";
    public static final String IDA = "ida";
    public static final String BXK = "bxk";

    /**
     * Filled once in the static block and only read afterwards; its keys are the only values
     * getTargetLanguage and getLocalLanguage return.
     */
    private static final Map<String, LangInfo> LANG_MAP = new HashMap<>();

    static {
        // Every entry is registered with custom set to false. The Chinese entry carries server
        // code "ch" while its key is "zh".
        LANG_MAP.put(Chinese, new LangInfo(Locale.SIMPLIFIED_CHINESE, "ch", false));
        LANG_MAP.put(Chinese_TW, new LangInfo(Locale.TRADITIONAL_CHINESE, "tc", false));
        LANG_MAP.put(English, new LangInfo(Locale.ENGLISH, "en", false));
        LANG_MAP.put(Japanese, new LangInfo(Locale.JAPAN, "jp", false));
        LANG_MAP.put(Korean, new LangInfo(Locale.KOREA, "kor", false));
        LANG_MAP.put(Spanish, new LangInfo(new Locale("es"), "es", false));
        LANG_MAP.put(Portuguese, new LangInfo(new Locale("pt"), "pt", false));
        LANG_MAP.put(Hausa, new LangInfo(new Locale("ha"), "ha", false));
        LANG_MAP.put(Igbo, new LangInfo(new Locale("ig"), "ig", false));
        LANG_MAP.put(Yoruba, new LangInfo(new Locale("yo"), "yo", false));
        LANG_MAP.put(Vietnamese, new LangInfo(new Locale("vi"), "vi", false));
        LANG_MAP.put(Swahili, new LangInfo(new Locale("sw"), "sw", false));
        LANG_MAP.put(Kikuyu, new LangInfo(new Locale("ki"), "ki", false));
        LANG_MAP.put(Zulu, new LangInfo(new Locale("zu"), "zu", false));
        LANG_MAP.put(Xhosa, new LangInfo(new Locale("xh"), "xh", false));
        LANG_MAP.put(Thai, new LangInfo(new Locale("th"), "th", false));
        LANG_MAP.put(Turkey, new LangInfo(new Locale("tr"), "tr", false));
        LANG_MAP.put(Russian, new LangInfo(new Locale("ru"), "ru", false));
        LANG_MAP.put(AF, new LangInfo(new Locale("af"), "af", false));
        LANG_MAP.put(NSO, new LangInfo(new Locale("nso"), "nso", false));
        LANG_MAP.put(TN, new LangInfo(new Locale("tn"), "tn", false));
        LANG_MAP.put(VE, new LangInfo(new Locale("ve"), "ve", false));
        LANG_MAP.put(SS, new LangInfo(new Locale("ss"), "ss", false));
        LANG_MAP.put(KAM, new LangInfo(new Locale("kam"), "kam", false));
        LANG_MAP.put(LUO, new LangInfo(new Locale("luo"), "luo", false));
        LANG_MAP.put(NR, new LangInfo(new Locale("nr"), "nr", false));
        LANG_MAP.put(ST, new LangInfo(new Locale("st"), "st", false));
        LANG_MAP.put(TS, new LangInfo(new Locale("ts"), "ts", false));
        LANG_MAP.put(KLN, new LangInfo(new Locale("kln"), "kln", false));
        LANG_MAP.put(RAG, new LangInfo(new Locale("rag"), "rag", false));
        LANG_MAP.put(IDA, new LangInfo(new Locale("ida"), "ida", false));
        LANG_MAP.put(BXK, new LangInfo(new Locale("bxk"), "bxk", false));
    }


    /**
     * Runs with ischange true so the stored language is applied even when it already matches the
     * current one. An empty stored value, as left by clear, is reset to "system" and nothing is
     * applied on this run; a missing value reads as "system" and is applied.
     */
    public static void init(Application app) {
        String LanguageType = SharedPrefsHelper.getValue("language", DefaultLanguage);
        if (TextUtils.isEmpty(LanguageType)) {
            SharedPrefsHelper.putValue("language", DefaultLanguage);
            return;
        }
        languageSelect(app, LanguageType, true);
    }

    /**
     * With the map as filled above, this returns false for every key, so languageSelect always
     * takes the locale branch.
     */
    public static boolean isCustomLanguage(String type) {
        final LangInfo info = LANG_MAP.get(type);
        return info != null && info.custom;
    }

    /**
     * Per-language entry; locale is what wrap applies and what getTargetLocale returns.
     */
    private static class LangInfo {
        Locale locale;
        boolean custom;
        String serverCode;

        LangInfo(Locale locale, String code, boolean custom) {
            this.locale = locale;
            this.serverCode = code;
            this.custom = custom;
        }
    }

    /**
     * Resolves against the application instance, which lets getTargetLanguage accept a null
     * context.
     */
    public static String getLocalLanguage() {
        return getLocalLanguage(MyApplication.getInstance());
    }

    /**
     * Chooses the source locale by the stored preference: "system" reads the device's first locale
     * and ignores any override on the context, while any other choice reads the context's own
     * first locale. Every value it returns is a map key.
     */
    public static String getLocalLanguage(Context context) {
        String language;
        String country;
        String script;
        Locale localThis = context.getResources().getConfiguration().getLocales().get(0);
        if (SharedPrefsHelper.getValue("language", DefaultLanguage).equals(DefaultLanguage)) {
            language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
            country = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
            script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
        } else {
            language = localThis.getLanguage();
            country = localThis.getCountry();
            script = localThis.getScript();
        }
        if (Chinese.equals(language)) {
            // Script wins over country: zh-Hant in any region gives "tc", zh-Hans-HK gives "zh",
            // and zh-TW with no script gives "tc".
            if ("Hant".equalsIgnoreCase(script) || (!"Hans".equalsIgnoreCase(script) && ("TW".equalsIgnoreCase(country)
                    || "HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)))) {
                return Chinese_TW;
            }
            return Chinese;
        } else if ("ja".equals(language)) {
            return Japanese;
        } else if ("ko".equals(language)) {
            return Korean;
        } else if (LANG_MAP.containsKey(language)) {
            return language;
        } else {
            return English;
        }
    }


    /**
     * 设置语言
     *
     * @return 是否进行了语言切换 true: 切换成功
     */
    public static boolean languageSelect(Context context, String code, boolean ischange) {
        // An empty code leaves the stored preference untouched and changes nothing.
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        // The current language is read before the code is stored, and the code is stored before
        // the target is resolved, because getLocalLanguage reads this value to choose between the
        // device locale and the context locale.
        String localLanguage = getLocalLanguage(context);
        SharedPrefsHelper.putValue("language", code);
        String targetLanguage = getTargetLanguage(code, context);
        Log.e(TAG, targetLanguage);
        // Without the force flag the locale is reapplied only on a real change; e.g. switching
        // from "system" on an English device to "en" stores "en" but returns false.
        if (ischange || !targetLanguage.equals(localLanguage)) {
            if (isCustomLanguage(targetLanguage)) {
                CustomLangManager.init(context, targetLanguage);
                return true;
            } else {
                // Reset to the default first, then replaced by the entry's locale when one is
                // found.
                targetLable = Locale.getDefault();
                //系统语言目前开放的语言
                final LangInfo info = LANG_MAP.get(targetLanguage);
                // The target is a map key here, so the entry is found and the method returns true
                // whenever this branch runs.
                if (info != null && info.locale != null) {
                    targetLable = info.locale;
                    // Only wrap's updates to the default Locale and LocaleList take effect here;
                    // the wrapper it returns is not kept.
                    wrap(context, targetLable);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Last locale chosen by languageSelect, or the default locale after clear.
     */
    private static Locale targetLable;

    /**
     * 包装一下 Context 返回一个可用的Context
     */
    public static I18nContextWrapper wrap(Context context, Locale targetLocal) {
        if (targetLocal == null) {
            return new I18nContextWrapper(context);
        } else {
            Locale.setDefault(targetLocal);

            Resources resources = context.getResources();
            // Copied so that setLocale does not alter the configuration object held by the
            // existing resources.
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(targetLocal);
            LocaleList.setDefault(new LocaleList(targetLocal));
            context = context.createConfigurationContext(configuration);
            return new I18nContextWrapper(context);
        }
    }


    /**
     * The context argument is not used; "system" resolves through the application instance.
     * Example: "system" on a zh_HK device gives "tc", "tc" stays "tc", and "" or "fr" gives "en".
     */
    public static String getTargetLanguage(String key, Context context) {
        if (DefaultLanguage.equals(key)) {
            return getLocalLanguage();
        }
        if (LANG_MAP.containsKey(key)) {
            return key;
        } else {
            return English;
        }
    }

    /**
     * Unlike getTargetLanguage, an empty preference gives the current default locale rather than
     * English. "system" gives the device locale as it is, without mapping it to a supported
     * language. A map key gives its locale, e.g. "tc" gives traditional Chinese, and anything else
     * gives English.
     */
    public static Locale getTargetLocale() {
        String key = SharedPrefsHelper.getValue("language", "");
        if (TextUtils.isEmpty(key)) {
            return Locale.getDefault();
        }
        if (DefaultLanguage.equals(key)) {
            return getSystemLocale();
        }
        if (isCustomLanguage(key)) {
            Log.e("lanUtil", "locale 返回 = null");
            return null;
        } else {
            //系统语言目前开放的语言
            final LangInfo info = LANG_MAP.get(key);
            if (info != null && info.locale != null) {
                return info.locale;
            } else {
                return Locale.ENGLISH;
            }
        }
    }

    /**
     * First locale of the device configuration, unaffected by locale overrides applied to the
     * app's contexts.
     */
    private static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /**
     * After this, init restores "system" without applying it, and getTargetLocale returns the
     * default locale.
     */
    public static void clear() {
        SharedPrefsHelper.putValue("language", "");
        targetLable = Locale.getDefault();
    }
}
