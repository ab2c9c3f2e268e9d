/*
 * Handles push SDK callbacks: when the long connection comes up, it asks the SDK for the
 * registration id and saves a non-empty one under the "brinoMexRegistrationId" preference.
 * PushManager.registrationId reads that preference before it falls back to the SDK itself.
 */
package co.jaldalio.chatapp.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import com.brinomex.privates.common.component.MTCommonReceiver;
import com.brinomex.privates.core.api.MTCorePrivatesApi;
import com.brinomex.privates.push.api.CustomMessage;
import com.brinomex.privates.push.api.NotificationMessage;
import com.brinomex.privates.push.api.PlatformTokenMessage;

/**
 * Receives BrinoMex SDK callbacks. Apart from storing the registration id, every callback here
 * only logs.
 */
public class BrinoMexReceiver extends MTCommonReceiver {

    private static final String TAG = "BrinoMex";

    @Override
    public void onConnectStatus(Context context, boolean connect) {
        // 長連接狀態回調
        if (!connect) {
            Log.e(TAG, "长连接断开");
            // While disconnected no id is read, so the saved value stays as it was.
            return;
        }

        // 取得註冊 Id
        String registrationId = MTCorePrivatesApi.getRegistrationId(context);
        Log.e(TAG, "registrationId=" + registrationId);

        // A null or empty id is not written, so an id saved on an earlier connect is kept.
        if (!TextUtils.isEmpty(registrationId)) {
            SharedPrefsHelper.putValue("brinoMexRegistrationId", registrationId);
        }
    }

    @Override
    public void onNotificationArrived(Context context, NotificationMessage message) {
        // 通知到達
        Log.e(TAG, "通知到达 " + message);
    }

    @Override
    public void onCustomMessage(Context context, CustomMessage message) {
        // 自定義消息
        Log.e(TAG, "自定义消息 " + message);
    }

    @Override
    public void onPlatformToken(Context context, PlatformTokenMessage message) {
        // 廠商 token
        Log.e(TAG, "厂商 token " + message);
    }
}
