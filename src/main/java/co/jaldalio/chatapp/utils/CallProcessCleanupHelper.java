/*
 * Tears down call state when the user logs out or switches accounts. It first clears the app-wide
 * call flags and the engine config, then leaves the channel on an RTC engine only if one already
 * exists, records the floating view as closed in shared preferences, and finally stops the four
 * call services. A failure in leaving the channel or in stopping any one service is logged and
 * swallowed, so the remaining steps still run.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.service.CallingPersonalService;
import co.jaldalio.chatapp.service.CallingService;
import co.jaldalio.chatapp.service.CallingVideoService;
import co.jaldalio.chatapp.service.VoiceChatService;

import io.agora.rtc2.RtcEngine;

/**
 * 用于在“退出登录/切换账号”时，主动清理语音/视频通话相关进程。
 *
 * 说明：
 * - 通过停止服务 + 关闭悬浮窗 + leaveChannel，从资源层面终止通话进程。
 */
public final class CallProcessCleanupHelper {

    private static final String TAG = "CallCleanup";

    private CallProcessCleanupHelper() {
    }

    /**
     * A null context returns before anything is reset. If the application instance is null, the
     * in-memory flags and the RTC step are skipped, but the preference write and the service stops
     * still happen.
     */
    public static void cleanupForAccountExit(Context context) {
        if (context == null) return;

        MyApplication app = MyApplication.getInstance();
        if (app != null) {
            // 标记不再显示悬浮窗
            app.showFloat = false;
            app.fromNotification = false;
            app.isGroupVideoMute = false;
            app.isGroupVideoOpen = false;

            // 清理通话状态缓存
            if (app.mEngineConfig != null) {
                app.mEngineConfig.isFloatShow = false;
                app.mEngineConfig.isMemberIn = false;
                app.mEngineConfig.newCallData = null;
                app.mEngineConfig.swithcall = null;
                app.mEngineConfig.clearConfig();
            }

            // 释放 RTC 资源，只清理已存在的 engine
            RtcEngine engine = app.peekRtcEngine();
            if (engine != null) {
                // The exception is caught here so that the preference write and the service stops
                // below still run after a failed leave.
                try {
                    engine.leaveChannel();
                } catch (Exception e) {
                    Log.e(TAG, "leaveChannel failed: " + e.getMessage());
                }
            }
        }

        // 关闭悬浮窗记录
        SharedPrefsHelper.putValue("isFloatViewShowing", false);

        stopCallingServices(context);
    }

    /**
     * Each stop has its own try block, so a failure on one service does not keep the later ones
     * running. Stopping a service that is not running simply returns false.
     */
    private static void stopCallingServices(Context context) {
        try {
            context.stopService(new Intent(context, CallingVideoService.class));
        } catch (Exception e) {
            Log.e(TAG, "stop CallingVideoService failed: " + e.getMessage());
        }

        try {
            context.stopService(new Intent(context, CallingPersonalService.class));
        } catch (Exception e) {
            Log.e(TAG, "stop CallingPersonalService failed: " + e.getMessage());
        }

        try {
            context.stopService(new Intent(context, CallingService.class));
        } catch (Exception e) {
            Log.e(TAG, "stop CallingService failed: " + e.getMessage());
        }

        try {
            context.stopService(new Intent(context, VoiceChatService.class));
        } catch (Exception e) {
            Log.e(TAG, "stop VoiceChatService failed: " + e.getMessage());
        }
    }
}
