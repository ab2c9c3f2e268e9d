/*
 * Shared constants: a split key, mode codes, item kinds, a maximum count, path fragments, a map
 * key placeholder and special command strings. SAVEPICTURE is computed once, when the class loads,
 * from Constact.getPictureBasePath(). A base path that changes after loading is therefore not
 * reflected.
 */
package co.jaldalio.chatapp.model;

import co.jaldalio.chatapp.Constact;

public class GlobalBean {

    /**
     * Contains the regex metacharacters [ and ], so String.split needs it wrapped with
     * Pattern.quote.
     */
    public static final String SPLITKEY = "[#]";
    public static final int SHOW =10000;
    public static final int EDIT =20000;
    public static final int CHOICEGROUP = 200;
    public static final String SAVEPICTURE = Constact.getPictureBasePath() + "/chat/savePicture/";
    /**
     * The array reference is final but its elements can still be reassigned by any caller.
     */
    public static final String[] ringtones = {"calling", ""};
    public static final int ITEM_ADD = 0;
    public static final int ITEM_CONTENT = 1;
    public static final int MAX_COUNT = 9;
    public static final String WEBCACHEPATH = "/WebCache/";//Webview缓存文件路径
    public static final String AMAP_KEY = "YOUR_AMAP_KEY";
    public static final String OPEN_LOG = ":open_log";
    public static final String CLOSE_LOG = ":close_log";
    public static final String OPEN_LOGIN_FOLDER = ":open_login";
    public static final String OPEN_LOG_FOLDER = ":open_sandbox";
}
