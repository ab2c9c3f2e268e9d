/*
 * Groups one reaction id with the list of users who gave it, where each user holds a name, an
 * avatar and a userId.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class EmojiReaction {
    public String emojiReactionId;
    public List<UserInfo> emojiReactionUsers;

    public static class UserInfo {
        public String name;
        public String avatar;
        public String userId;
    }
}
