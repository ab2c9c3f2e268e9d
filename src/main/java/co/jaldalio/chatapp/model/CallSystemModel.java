/*
 * Call signalling model adding channel, session, caller and session or call type fields to
 * BaseModel.
 */
package co.jaldalio.chatapp.model;

public class CallSystemModel extends BaseModel {

    public String channelName;
    public String type;
    public String thisUid;
    public String sessionId;
    public String callerId;
    public int sessionType;
    public int callType;
}
