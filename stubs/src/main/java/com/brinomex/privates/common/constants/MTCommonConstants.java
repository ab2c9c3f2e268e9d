// Stand-in for the unserved push SDK (com.brinomex.privates): shared constants.
package com.brinomex.privates.common.constants;

public final class MTCommonConstants {

    public static final String UTF_8 = "UTF-8";

    /** Broadcasts the SDK sends to the app's MTCommonReceiver. */
    public static final String ACTION_CONNECT_STATUS = "com.brinomex.privates.action.CONNECT_STATUS";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.brinomex.privates.action.NOTIFICATION_ARRIVED";
    public static final String ACTION_CUSTOM_MESSAGE = "com.brinomex.privates.action.CUSTOM_MESSAGE";
    public static final String ACTION_PLATFORM_TOKEN = "com.brinomex.privates.action.PLATFORM_TOKEN";

    public static final String EXTRA_CONNECTED = "connected";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CONTENT_TYPE = "content_type";
    public static final String EXTRA_EXTRAS = "extras";
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_TOKEN = "token";

    private MTCommonConstants() {
    }
}
