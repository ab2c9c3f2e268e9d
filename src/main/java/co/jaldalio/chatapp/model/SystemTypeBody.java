package co.jaldalio.chatapp.model;

/**
 * 用于server推送消息过来之后，针对提示内容的处理
 * 其中需要进行针对systemType处理
 */
public class SystemTypeBody {
    //提示内容
    public String content;

    //提示类型
    public int systemType;
}
