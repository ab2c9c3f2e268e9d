/*
 * Notice of a member leaving a group, holding the type, the group id and the leaving user's id,
 * nickname and umiId.
 */
package co.jaldalio.chatapp.model;

public class ExitGroupModel {
    public String type;
    public String groupId;
    public String leaveUserId;
    public String leaveUserNickName;
    public String leaveUserUmiId;
}
