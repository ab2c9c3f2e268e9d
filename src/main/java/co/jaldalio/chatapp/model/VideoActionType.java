/*
 * Video action kinds, each with a numeric code from 1 to 4; fromValue maps a code back to its
 * constant.
 */
package co.jaldalio.chatapp.model;

public enum VideoActionType {
    PUBLISH_VIDEO(1), // 发布
    LIKE_VIDEO(2), // 喜欢
    COMMENT_VIDEO(3), // 评论
    FOLLOW_USER(4); // 关注用户

    private final int value;

    VideoActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan over the four constants, e.g. 3 returns COMMENT_VIDEO; callers must handle the
     * null case.
     */
    public static VideoActionType fromValue(int value) {
        for (VideoActionType actionType : VideoActionType.values()) {
            if (actionType.value == value) {
                return actionType;
            }
        }

        // 不在范围内，则返回 null
        return null;
    }
}
