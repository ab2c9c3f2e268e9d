/*
 * Plain public fields: uid, target_uid, msgId, c_type, groupMark and type.
 */
package co.jaldalio.chatapp.model;

public class WithdrawModel {
    public String uid;
    public int c_type;
    public String groupMark;
    public String msgId;
    public String target_uid;
    public String type;
}
