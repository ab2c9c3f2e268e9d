/*
 * Meeting chat payload: roomId, body, cMsgId and sMsgId, the sender's nickname, userid and icon, a
 * long sTime and an int mType.
 */
package co.jaldalio.chatapp.model;

public class MeetingChatContent {
    public String roomId;
    public String body;
    public String cMsgId;
    public String nickName;
    public String userid;
    public String sMsgId;
    public String icon;
    public long sTime;
    public int mType;
}
