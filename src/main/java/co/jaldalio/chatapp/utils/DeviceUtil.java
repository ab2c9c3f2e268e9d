package co.jaldalio.chatapp.utils;

import co.jaldalio.chatapp.MyApplication;

public class DeviceUtil {

    private DeviceUtil() {
    }

    /** Screen width in pixels; see {@link PhoneUtil#getDisplayWidth}. */
    public static int getDeviceWidth() {
        return PhoneUtil.getDisplayWidth(MyApplication.getInstance());
    }
}
