/*
 * Video message fields on MessageBaseBean: remote and local video and cover paths, duration,
 * width, height and emoji reactions.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class MessageVideoBean extends MessageBaseBean{
    public String url;
    public String localPath;    // 视频本地路径
    public String cover_url;
    public String localCoverPath;
    public double duration;
    public int width;
    public int height;
    public List<EmojiReaction> emojiReactions;
}
