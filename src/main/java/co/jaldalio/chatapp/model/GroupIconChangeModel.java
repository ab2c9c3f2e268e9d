/*
 * Records a group icon change: the group, the modifier's id, umiId and nickname, a type and the
 * new icon.
 */
package co.jaldalio.chatapp.model;

public class GroupIconChangeModel {

    public String groupId;
    public String modifierId;
    public String modifierUmiId;
    public String modifierNickname;
    public String type;
    public String groupIcon;

}
