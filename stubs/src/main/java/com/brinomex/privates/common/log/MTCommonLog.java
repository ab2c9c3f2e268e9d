// Stand-in for the unserved push SDK (com.brinomex.privates): the SDK's log.
package com.brinomex.privates.common.log;

import android.util.Log;

public final class MTCommonLog {

    private static final String PREFIX = "MTPush-";

    private MTCommonLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }
}
