package co.jaldalio.chatapp.model;

/**
 * 撤回、编辑消息bean
 */
public class MessageEditBean extends MessageBaseBean{
    public int c_type; //类型：1.编辑消息 2.撤回消息 3.删除消息
    public String msgid;
    /**
     * The same content field serves every c_type value. Nothing here checks it per type.
     */
    public String content;
}
