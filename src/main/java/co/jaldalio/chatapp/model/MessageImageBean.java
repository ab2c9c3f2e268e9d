/*
 * Serializable image message payload with a remote url, pixel size, emoji reactions and an
 * optional local path.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class MessageImageBean extends MessageBaseBean implements Serializable {
    public String url;
    public int width;
    public int height;
    public List<EmojiReaction> emojiReactions;
    public String localPath;
}
