/*
 * A group setting change carrying the modifier's id and nickname, a type and eight int switches
 * named as in GroupFriendBean.DataBean.
 */
package co.jaldalio.chatapp.model;

public class GroupPermissionBean {
    public String groupId;
    public String modifierId;
    public String modifierNickname;
    public String type;
    public int newMemberViewHistory;
    public int msgSwitch;
    public int inviteValidate;
    public int notSaveMsg;
    public int notAllowMemberAutoDelMsg;
    public int notAllowMemberAddEachOther;
    public int openStatus;
    public int emojiReply;

}
