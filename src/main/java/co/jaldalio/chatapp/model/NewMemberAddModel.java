/*
 * Group member-added event: type, group, add type, the inviter's id, nickname and UmiId, and the
 * newcomers as GroupMember entries.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class NewMemberAddModel {
    public String type;
    public String groupId;
    public int addType;
    public String inviter;
    public String inviterNickName;
    public String inviterUmiId;
    public List<GroupMember> newMemberInfos;
}
