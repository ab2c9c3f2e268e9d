// Stand-in for the unserved push SDK (com.brinomex.privates): the app's SDK settings.
package com.brinomex.privates.common.global;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class MTGlobal {

    /** Requests are encrypted with SM4 (common.utils.SM4Util). */
    public static final int ENCRYPT_TYPE_SM4 = 2;

    private static final String META_APP_KEY = "BRINOMEX_APPKEY";

    private MTGlobal() {
    }

    /** The app key from the manifest's meta-data BRINOMEX_APPKEY, or "". */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object key = info.metaData == null ? null : info.metaData.get(META_APP_KEY);
            return key == null ? "" : String.valueOf(key);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getEncryptType() {
        return ENCRYPT_TYPE_SM4;
    }
}
