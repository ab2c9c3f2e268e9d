/*
 * A language option with a code, a display name, a resource id, a check flag and a LanguageRegion.
 */
package co.jaldalio.chatapp.model;

import co.jaldalio.chatapp.utils.LanguageRegion;

public class LanguageItem {
    public String language;
    public String displayName;
    public int resourceId;
    public boolean isCheck;
    public LanguageRegion region;

    /**
     * The two-argument form leaves resourceId at 0 and region at null; with either constructor,
     * isCheck starts false.
     */
    public LanguageItem(String language, String displayName) {
        this.language = language;
        this.displayName = displayName;
    }

    public LanguageItem(String language, String displayName, int resourceId, LanguageRegion region) {
        this.language = language;
        this.displayName = displayName;
        this.resourceId = resourceId;
        this.region = region;
    }
}
