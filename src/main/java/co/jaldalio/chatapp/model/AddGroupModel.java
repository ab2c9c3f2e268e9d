/*
 * Plain data holder for a group addition: the group, its inviter, an int add type, a creation
 * timestamp and the member list.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class AddGroupModel {

    public String groupId;
    public String groupName;
    public String groupIcon;
    public String inviter;
    public String type;
    public String umiId;
    public String inviterUmiId;
    public String inviterNickName;
    public int addType;
    public long createDate;
    public List<GroupMember> userList;

}
