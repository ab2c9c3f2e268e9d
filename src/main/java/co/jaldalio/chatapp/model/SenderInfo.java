package co.jaldalio.chatapp.model;

/**
 * 用于解密消息进行处理的实体类
 */
public class SenderInfo {

    /**
     * 发送者id
     */
    public String umiId;
    /**
     * 发送者头像地址
     */
    public String icon;
    /**
     * 发送者昵称
     */
    public String nickName;
}
