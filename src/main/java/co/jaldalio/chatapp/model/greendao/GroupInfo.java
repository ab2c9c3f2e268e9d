package co.jaldalio.chatapp.model.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class GroupInfo {


    @Id(autoincrement = true)
    public Long id;

    /**
     * groupId :
     * groupName :
     * groupIcon :
     * createDate :
     * creater :
     * inviteValidate : 1
     * announcement :
     * haveName : 1
     * receiveMsg : 1
     * isTop : 0
     * members : [{"account":"..."}]
     * groupCallInfo:0
     * msgSwitch : 0       # 0 默认打开msgSwitch功能，所有人禁言、可设置部分用户可发言
     *                      // 1 禁言模式，所有用户都不可发言
     * notAllowMemberAddEachOther : 0 // 0 默认允许 1 管理员对添加对方好友 以及群内互相交换名片
     * notAllowMemberAutoDelMsg : 0  // 0 默认允许 1 不允许成员自动删除消息
     * openStatus : 0   // 0 默认允许搜索群  1 不允许添加群组
     * notSaveMsg : 0   // 0 默认允许保存群组记录  1 不允许保存群组histroy
     * newMemberViewHistory : 0  // 0 默认新成员查看之前消息 1 新成员只能查看以后的消息
     * emojiReply : 0 // 0 默认关闭 1 允许用户回复消息
     * admins : ["..."] 群管理员
     * removedUsers : [{"userId":"...", "expire":...}] 移除的群成员
     * inviteId :
     * communityStatus : 0
     * maxMembers :
     */

    public String groupId;
    public String groupName;
    public String groupIcon;
    public String createDate;
    public String creater;
    public int inviteValidate;
    public String announcement;
    public int haveName;//是否标记姓名
    public int receiveMsg;
    public int isTop;
    public String members;
    public String groupCallInfo;
    public int msgSwitch;
    public int notAllowMemberAddEachOther;
    public int notAllowMemberAutoDelMsg;
    public int openStatus;
    public int notSaveMsg;
    public int newMemberViewHistory;
    public int emojiReply;
    public String admins; //json 格式的用户id数组
    public String removedUsers; //json 格式 [{"userId":..., "expire":...}]
    public String inviteId;
    public int communityStatus;
    public int maxMembers;

    @Generated(hash = 1240775640)
    public GroupInfo(Long id, String groupId, String groupName, String groupIcon,
            String createDate, String creater, int inviteValidate,
            String announcement, int haveName, int receiveMsg, int isTop,
            String members, String groupCallInfo, int msgSwitch,
            int notAllowMemberAddEachOther, int notAllowMemberAutoDelMsg,
            int openStatus, int notSaveMsg, int newMemberViewHistory,
            int emojiReply, String admins, String removedUsers, String inviteId,
            int communityStatus, int maxMembers) {
        this.id = id;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupIcon = groupIcon;
        this.createDate = createDate;
        this.creater = creater;
        this.inviteValidate = inviteValidate;
        this.announcement = announcement;
        this.haveName = haveName;
        this.receiveMsg = receiveMsg;
        this.isTop = isTop;
        this.members = members;
        this.groupCallInfo = groupCallInfo;
        this.msgSwitch = msgSwitch;
        this.notAllowMemberAddEachOther = notAllowMemberAddEachOther;
        this.notAllowMemberAutoDelMsg = notAllowMemberAutoDelMsg;
        this.openStatus = openStatus;
        this.notSaveMsg = notSaveMsg;
        this.newMemberViewHistory = newMemberViewHistory;
        this.emojiReply = emojiReply;
        this.admins = admins;
        this.removedUsers = removedUsers;
        this.inviteId = inviteId;
        this.communityStatus = communityStatus;
        this.maxMembers = maxMembers;
    }

    @Generated(hash = 1544295282)
    public GroupInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public int getInviteValidate() {
        return inviteValidate;
    }

    public void setInviteValidate(int inviteValidate) {
        this.inviteValidate = inviteValidate;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public int getHaveName() {
        return haveName;
    }

    public void setHaveName(int haveName) {
        this.haveName = haveName;
    }

    public int getReceiveMsg() {
        return receiveMsg;
    }

    public void setReceiveMsg(int receiveMsg) {
        this.receiveMsg = receiveMsg;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getGroupCallInfo() {
        return groupCallInfo;
    }

    public void setGroupCallInfo(String groupCallInfo) {
        this.groupCallInfo = groupCallInfo;
    }

    public int getMsgSwitch() {
        return msgSwitch;
    }

    public void setMsgSwitch(int msgSwitch) {
        this.msgSwitch = msgSwitch;
    }

    public int getNotAllowMemberAddEachOther() {
        return notAllowMemberAddEachOther;
    }

    public void setNotAllowMemberAddEachOther(int notAllowMemberAddEachOther) {
        this.notAllowMemberAddEachOther = notAllowMemberAddEachOther;
    }

    public int getNotAllowMemberAutoDelMsg() {
        return notAllowMemberAutoDelMsg;
    }

    public void setNotAllowMemberAutoDelMsg(int notAllowMemberAutoDelMsg) {
        this.notAllowMemberAutoDelMsg = notAllowMemberAutoDelMsg;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public int getNotSaveMsg() {
        return notSaveMsg;
    }

    public void setNotSaveMsg(int notSaveMsg) {
        this.notSaveMsg = notSaveMsg;
    }

    public int getNewMemberViewHistory() {
        return newMemberViewHistory;
    }

    public void setNewMemberViewHistory(int newMemberViewHistory) {
        this.newMemberViewHistory = newMemberViewHistory;
    }

    public int getEmojiReply() {
        return emojiReply;
    }

    public void setEmojiReply(int emojiReply) {
        this.emojiReply = emojiReply;
    }

    public String getAdmins() {
        return admins;
    }

    public void setAdmins(String admins) {
        this.admins = admins;
    }

    public String getRemovedUsers() {
        return removedUsers;
    }

    public void setRemovedUsers(String removedUsers) {
        this.removedUsers = removedUsers;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public int getCommunityStatus() {
        return communityStatus;
    }

    public void setCommunityStatus(int communityStatus) {
        this.communityStatus = communityStatus;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public void setMaxMembers(int maxMembers) {
        this.maxMembers = maxMembers;
    }

}
