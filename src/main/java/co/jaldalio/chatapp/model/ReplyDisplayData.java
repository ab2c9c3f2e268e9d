package co.jaldalio.chatapp.model;

/**
 * 引用消息的展示数据。
 */
public class ReplyDisplayData {
    /**
     * 消息类型
     */
    public int type;

    /**
     * 昵称
     */
    public String nickname;

    /**
     * 消息体
     */
    public String body;
}
