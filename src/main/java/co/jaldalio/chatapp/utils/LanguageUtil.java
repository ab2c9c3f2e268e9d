/*
 * Derives language codes for different consumers from the stored "language" preference, each
 * method first resolving it through LanUtil.getTargetLanguage. An empty or unset preference
 * therefore resolves to English here, and "system" resolves to the device language.
 */
package co.jaldalio.chatapp.utils;

import co.jaldalio.chatapp.MyApplication;

/**
 * 语言工具类
 *
 */
public class LanguageUtil {


    /**
     * A null context is accepted because getTargetLanguage resolves "system" through the
     * application instance.
     */
    public static boolean isCN() {
        String currentLanguage = SharedPrefsHelper.getValue("language", "");
        return LanUtil.getTargetLanguage(currentLanguage, null).equals(LanUtil.Chinese);
    }

    /**
     * Returns the field names LangValueUtil reads: "ch" for simplified Chinese, otherwise the
     * LanUtil key, e.g. "tc" or "kor".
     */
    public static String localLanguage() {
        String currentLanguage = SharedPrefsHelper.getValue("language", "");
        String language = LanUtil.getTargetLanguage(currentLanguage, MyApplication.getInstance());
        if (language.equals(LanUtil.Chinese)) {
            //中文
            return "ch";
        }
        return language;
    }

    /**
     * Maps LanUtil keys to common codes for Chinese, Japanese and Korean; other keys, "tc" among
     * them, pass through unchanged.
     */
    public static String translateLanguage() {
        String currentLanguage = SharedPrefsHelper.getValue("language", "");
        String language = LanUtil.getTargetLanguage(currentLanguage, null);
        if (language.equals(LanUtil.Chinese)) {
            //中文
            return "zh-CN";
        } else if (language.equals(LanUtil.Japanese)) {
            return "ja";
        } else if (language.equals(LanUtil.Korean)) {
            return "ko";
        }
        return language;
    }

    public static boolean isEN() {
        String currentLanguage = SharedPrefsHelper.getValue("language", "");
        return LanUtil.getTargetLanguage(currentLanguage, MyApplication.getInstance()).equals(LanUtil.English);
    }

    /**
     * 验证码语言编码，仅支持中文、英文，其他将被设置为英文
     */
    public static String captchaLanguage() {
        // Traditional Chinese ("tc") also falls to "en".
        String currentLanguage = SharedPrefsHelper.getValue("language", "");
        String language = LanUtil.getTargetLanguage(currentLanguage, MyApplication.getInstance());
        if (language.equals(LanUtil.Chinese)) {
            return "zh";
        } else {
            return "en";
        }
    }

    /**
     * 获取HiGoLive选择的语言,中文则使用zh_CN,英文则使用en
     */
    public static String hiGoLanguage() {
        // Same rule as captchaLanguage, with a different code for Chinese.
        String currentLanguage = SharedPrefsHelper.getValue("language", "");
        String language = LanUtil.getTargetLanguage(currentLanguage, MyApplication.getInstance());
        if (language.equals(LanUtil.Chinese)) {
            return "zh_CN";
        } else {
            return "en";
        }
    }

}
