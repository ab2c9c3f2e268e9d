/*
 * A Serializable meeting chat entry for a multi-item list adapter; the type field selects which
 * item layout the adapter uses.
 */
package co.jaldalio.chatapp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class MeetingChatMessage implements MultiItemEntity, Serializable {


    public String conId;
    public int conType;
    public String msgId;
    public int msgType;
    /**
     * 接收消息的用户ID
     */
    public String receiverId;
    /**
     * 发送状态
     */
    public int status = 0;
    //系统消息小类型
    public int msgFlag = 0;
    /**
     * Java serialization of a message also writes this object, so SenderInfo has to be
     * Serializable whenever this field is non-null.
     */
    public SenderInfo s_info;

    public String senderId;

    public String sendTime;
    public String body;
    public String serverMsgId;
    public String userIcon;
    public int type;

    public String nickName;

    /**
     * Returns type, not msgType, so rows are grouped by type.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
