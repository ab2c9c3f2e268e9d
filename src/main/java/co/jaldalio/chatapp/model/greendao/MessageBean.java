/*
 * greenDAO entity holding one chat message as stored on the device. Identity comes from two keys:
 * the auto-incremented row id and the unique client msgId, while serverMsgId is a separate field
 * with no constraint. Structured content such as the message body and the sender profile is kept
 * as JSON strings, so readers parse them after loading. The getters and setters only mirror the
 * public fields.
 */
package co.jaldalio.chatapp.model.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 本地保存的聊天消息
 */
@Entity
public class MessageBean {
    /**
     * Null on a new message; the database fills it in on insert.
     */
    @Id(autoincrement = true)
    public Long id;
    /**
     * The unique constraint makes msgId the duplicate guard: a second row with a msgId that is
     * already stored conflicts with the first instead of creating a copy.
     */
    @Unique
    public String msgId; //客户端消息ID
    public int type; //消息类型
    public int status; //发送状态(MessageStatus)
    public String conId; //会话ID
    public String senderId;
    public String receiverId;
    /**
     * Not constrained, so several rows could share one value or leave it null.
     */
    public String serverMsgId;
    /**
     * Kept as text rather than a number, so numeric comparisons need parsing first.
     */
    public String sendTime; //发送时间（毫秒）
    public int conType; //会话类型
    public int msgFlag; //阅读或删除(MessageFlag)
    /**
     * Stored unparsed; nothing in this class checks the JSON.
     */
    public String body; //消息内容json
    public String ext;
    public String sender; //发送者信息json
    public int groupMsgReadCount;
    public String oid;

    /**
     * Parameters follow field order exactly; swapping two neighbouring String or int arguments
     * still compiles but stores the values in the wrong columns.
     */
    public MessageBean(Long id, String msgId, int type, int status, String conId, String senderId,
            String receiverId, String serverMsgId, String sendTime, int conType, int msgFlag,
            String body, String ext, String sender, int groupMsgReadCount, String oid) {
        this.id = id;
        this.msgId = msgId;
        this.type = type;
        this.status = status;
        this.conId = conId;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.serverMsgId = serverMsgId;
        this.sendTime = sendTime;
        this.conType = conType;
        this.msgFlag = msgFlag;
        this.body = body;
        this.ext = ext;
        this.sender = sender;
        this.groupMsgReadCount = groupMsgReadCount;
        this.oid = oid;
    }

    /**
     * Leaves every field at its Java default: null references and 0 for the int fields.
     */
    public MessageBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getConId() {
        return this.conId;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }

    public String getSenderId() {
        return this.senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return this.receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getServerMsgId() {
        return this.serverMsgId;
    }

    public void setServerMsgId(String serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public String getSendTime() {
        return this.sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public int getConType() {
        return this.conType;
    }

    public void setConType(int conType) {
        this.conType = conType;
    }

    public int getMsgFlag() {
        return this.msgFlag;
    }

    public void setMsgFlag(int msgFlag) {
        this.msgFlag = msgFlag;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getExt() {
        return this.ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getSender() {
        return this.sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getGroupMsgReadCount() {
        return this.groupMsgReadCount;
    }

    public void setGroupMsgReadCount(int groupMsgReadCount) {
        this.groupMsgReadCount = groupMsgReadCount;
    }

    public String getOid() {
        return this.oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
