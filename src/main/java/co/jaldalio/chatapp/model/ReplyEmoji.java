/*
 * Immutable pair of a reply emoji's string id and its drawable resource id; ReplyEmojiEnum.getList
 * builds one per enum constant.
 */
package co.jaldalio.chatapp.model;

/**
 * 回复消息的滑动emoji model
 */

public class ReplyEmoji {
    private String emojiId;
    private int resId;

    public ReplyEmoji(String emojiId, int resId) {
        this.emojiId = emojiId;
        this.resId = resId;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public int getResId() {
        return resId;
    }
}
