/*
 * Plain data holder naming a group, the remover and a type string.
 */
package co.jaldalio.chatapp.model;

public class MemberBeRemovedModel {
    public String groupId;
    public String groupName;
    public String remover;
    public String removerGroupMark;
    public String type;
}
