package co.jaldalio.chatapp.utils;

/**
 * GLOBAL is the only value, used by every LanguageEnum entry.
 */
public enum LanguageRegion {

    GLOBAL;
}
