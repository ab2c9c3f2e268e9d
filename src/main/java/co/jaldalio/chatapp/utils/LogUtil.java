/*
 * Routes tagged log messages to XLog at one of five levels, and drops all of them when
 * APIService.RELEASE is true. Each public method passes a level letter to logData, which builds a
 * tagged logger and calls the matching level method.
 */
package co.jaldalio.chatapp.utils;

import co.jaldalio.chatapp.net.APIService;

import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;

/**
 * xlog
 * 门面模式
 */
public class LogUtil {
    public static void logE(String tag, String text) {
        logData(tag, "e", text);
    }

    public static void logI(String tag, String text) {
        logData(tag, "i", text);
    }

    public static void logD(String tag, String text) {
        logData(tag, "d", text);
    }

    public static void logV(String tag, String text) {
        logData(tag, "v", text);
    }

    public static void logW(String tag, String text) {
        logData(tag, "w", text);
    }

    /**
     * 按级别输出日志，非 RELEASE 时才输出
     */
    private static void logData(String tag, String logTag, String text) {
        if (!APIService.RELEASE) {
            // A new logger is built for each message so that each call carries its own tag.
            Logger logger = XLog.tag(tag).build();
            switch (logTag) {
                case "e":
                    logger.e(text);
                    break;
                case "i":
                    logger.i(text);
                    break;
                case "d":
                    logger.d(text);
                    break;
                case "v":
                    logger.v(text);
                    break;
                case "w":
                    logger.w(text);
                    break;
                // Unknown level letters are ignored; only the five public methods call this, each
                // with one of the listed letters.
                default:
                    break;
            }
        }

    }
}
