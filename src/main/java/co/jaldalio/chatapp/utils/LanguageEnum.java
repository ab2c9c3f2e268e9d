package co.jaldalio.chatapp.utils;

import co.jaldalio.chatapp.R;

/**
 * Lists the language choices offered for selection, each pairing a LanUtil key with a display-name
 * string, a region and a resource id.
 */
public enum LanguageEnum {

    /**
     * Its code "system" makes LanUtil follow the device language.
     */
    SYSTEM(LanUtil.DefaultLanguage, R.string.system_language, LanguageRegion.GLOBAL, 0),

    CHINESE(LanUtil.Chinese, R.string.zh_language, LanguageRegion.GLOBAL, 0),

    ENGLISH(LanUtil.English, R.string.en_language, LanguageRegion.GLOBAL, 0);
    /**
     * 服务器使用 code
     */
    private final String code;

    /**
     * 语言名称资源 id
     */
    private final int nameResId;

    private final LanguageRegion languageRegion;

    /**
     * 语言资源 id
     */
    private final int resourceId;

    /**
     * Every entry passes 0 as resourceId and GLOBAL as its region.
     */
    LanguageEnum(String code, int nameStrId, LanguageRegion languageRegion, int resourceId) {
        this.code = code;
        this.nameResId = nameStrId;
        this.languageRegion = languageRegion;
        this.resourceId = resourceId;
    }

    public String getCode() {
        return code;
    }

    public int getNameResId() {
        return nameResId;
    }

    public LanguageRegion getLanguageRegion() {
        return languageRegion;
    }

    public int getResourceId() {
        return resourceId;
    }
}
