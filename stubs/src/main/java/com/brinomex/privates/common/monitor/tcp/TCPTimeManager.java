// Stand-in for the unserved push SDK (com.brinomex.privates): the cache of connection timings.
package com.brinomex.privates.common.monitor.tcp;

import android.content.Context;

public final class TCPTimeManager {

    private static final String FILE = "mt_tcp_time";

    private TCPTimeManager() {
    }

    public static void clearCache(Context context) {
        context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
