/*
 * Plain data holder describing one member removal in a group, with ids for both sides and the
 * removed user's group nickname.
 */
package co.jaldalio.chatapp.model;

public class MemberRemoveModel {
    public String groupId; //群组id
    public String removerUmiId;
    public String removerGroupMark;
    public String removedUserId; //被移除者id
    public String removedUserUmiId; //被移除者Umiid
    public String removedUserGroupNickName; //群内备注名称
    public String type;
    /**
     * Long time value with no unit fixed by this class.
     */
    public long createDate;
    public String remover;
}
