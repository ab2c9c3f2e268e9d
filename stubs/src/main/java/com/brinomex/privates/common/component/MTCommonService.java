// Stand-in for the unserved push SDK (com.brinomex.privates): the service that would hold the push connection.
package com.brinomex.privates.common.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinomex.privates.common.constants.MTCommonConstants;

/** There is no push server here: each start reports the connection as down to the app's receivers. */
public class MTCommonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MTCommonReceiver.dispatch(this, new Intent(MTCommonConstants.ACTION_CONNECT_STATUS)
                .putExtra(MTCommonConstants.EXTRA_CONNECTED, false));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
