/*
 * Classifies network quality readings as poor or acceptable and throttles warning toasts to one
 * per ten seconds through shared static state.
 */
package co.jaldalio.chatapp.utils;

public class MeetingNetworkQualityUtil {
    private static final long TOAST_INTERVAL = 10_000;
    private static long lastToastTime = 0;

    // 是否差网络（上行或下行）
    public static boolean isBadNetwork(int upQuality, int downQuality) {
        return isBadNetwork(upQuality) || isBadNetwork(downQuality);
    }

    // 避免疯狂弹toast
    public static boolean canShowToast() {
        long now = System.currentTimeMillis();
        // The first call passes because lastToastTime starts at 0; a call exactly 10000 ms later
        // is still refused.
        if (now - lastToastTime > TOAST_INTERVAL) {
            lastToastTime = now;
            return true;
        }
        return false;
    }

    // 质量值4或5视为差网络
    public static boolean isBadNetwork(int quality) {
        return quality == 4 || quality == 5;
    }

}
