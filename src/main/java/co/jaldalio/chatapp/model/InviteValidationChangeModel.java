/*
 * Records an invite-validation change: the group, the modifier's id, umiId and nickname, a type
 * and the new int value.
 */
package co.jaldalio.chatapp.model;

public class InviteValidationChangeModel {

    public String groupId;
    public String modifierId;
    public String modifierUmiId;
    public String modifierNickname;
    public String type;
    public int inviteValidate;
}
