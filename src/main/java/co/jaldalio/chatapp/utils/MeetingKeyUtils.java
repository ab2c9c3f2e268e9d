package co.jaldalio.chatapp.utils;

/**
 * 会议消息 Key 工具类
 */
public class MeetingKeyUtils {

    private MeetingKeyUtils() {
        // 隐藏构造函数
    }

    /**
     * 获取会议单聊消息存储的 key
     *
     * @param orderId 会议标识
     * @return 用于会议单聊消息存储的 key
     */
    public static String getMeetingChatKey(String orderId) {
        // Delegates unchanged to MessageKeyUtil, so both return the same key.
        return MessageKeyUtil.getMeetingChatKey(orderId);
    }
}
