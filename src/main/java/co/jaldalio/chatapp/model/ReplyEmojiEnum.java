/*
 * Fixed catalogue of seven reply emojis, each tying a string id from "1" to "7" to a drawable
 * resource. getList copies the constants, in declaration order, into ReplyEmoji objects, and
 * getResIdByEmojiId goes the other way, from id to drawable.
 */
package co.jaldalio.chatapp.model;

import co.jaldalio.chatapp.R;

import java.util.ArrayList;
import java.util.List;

public enum ReplyEmojiEnum   {
    UP("1",R.drawable.icon_replyemojiup),
    DOWN("2",R.drawable.icon_replyemojidown),
    HEART("3",R.drawable.icon_replyemojiheart),
    FIRE("4",R.drawable.icon_replyemojifire),
    LOVE("5",R.drawable.icon_replyemojilove),
    HAND("6",R.drawable.icon_replyemojihand),
    SMILE("7",R.drawable.icon_replyemojismile);

    private final String emojiId;
    private final int resId;

    ReplyEmojiEnum(String emojiId, int resId) {
        this.emojiId = emojiId;
        this.resId = resId;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public int getResId() {
        return resId;
    }


    /**
     * Builds a new mutable list on each call, so a caller may reorder or trim it without touching
     * the enum.
     */
    public static List<ReplyEmoji> getList() {
        List<ReplyEmoji> list = new ArrayList<>();
        for (ReplyEmojiEnum emoji : ReplyEmojiEnum.values()) {
            list.add(new ReplyEmoji(emoji.getEmojiId(), emoji.getResId()));
        }
        return list;
    }

    /**
     * Linear search that calls equals on each constant's own id, so a null argument matches
     * nothing and gives -1 rather than throwing.
     */
    public static int getResIdByEmojiId(String emojiId){
        for (ReplyEmojiEnum emoji : ReplyEmojiEnum.values()) {
            if(emoji.getEmojiId().equals(emojiId))
                return emoji.getResId();
        }
        // An unknown id such as "9" ends here, so callers must check for -1 before using the
        // result as a drawable.
        return -1;
    }


}
