/*
 * Holds a list of group records with a status code and a message. Each record carries the group's
 * identity, creation details and int setting switches, plus three member lists (members, admins,
 * removed users) that share one member type. Everything is plain state behind getters and setters
 * with no checks, so nulls, empty lists and any int values pass through unchanged. List setters
 * store the reference they are given and getters return that same list, so a change made through
 * either side is seen by the bean.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class GroupFriendBean {

    /**
     * No range or meaning is enforced here; any int that is set is returned as is, and an unset
     * bean reports 0.
     */
    private int code;
    private String msg;
    /**
     * Starts null, not empty, so callers that iterate it must check for null before looping.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, so records can be created without an enclosing GroupFriendBean
     * instance.
     */
    public static class DataBean {

        private String groupId ;
        private String groupName ;
        /**
         * Like the other switches in this record it is an int rather than a boolean, so it can
         * hold values other than 0 and 1; it defaults to 0 when never set.
         */
        private int isTop ;
        private int receiveMsg ;
        //通告
        private String announcement ;
        private int haveName ;
        private String groupIcon ;
        /**
         * Kept as a String; no date parsing happens in this class.
         */
        private String createDate ;
        //邀请验证
        private int inviteValidate ;
        private String creater ;
        //表情反应
        private int emojiReply;
        /**
         * msgSwitch, along with newMemberViewHistory, notSaveMsg, both notAllow switches and
         * openStatus, reappears with the same name and int type in GroupPermissionBean, so those
         * values can be copied across one to one.
         */
        private int msgSwitch;
        //允许新成员查看聊天记录
        private int newMemberViewHistory;
        private int notSaveMsg;
        private int notAllowMemberAutoDelMsg;
        //群成员不能私下添加
        private int notAllowMemberAddEachOther;
        //群组是否展示设置
        private int openStatus;
        /**
         * members, admins and removedUsers all use MembersBean, and nothing here stops one person
         * from appearing in more than one list; which list an entry sits in is decided by whoever
         * fills it.
         */
        private List<MembersBean> members;
        private List<MembersBean> admins;
        private List<MembersBean> removedUsers;
        private String inviteId;
        //群社区状态
        private int communityStatus;
        //群最大人数
        private int maxMembers;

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

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries changes this
         * record.
         */
        public List<MembersBean> getMembers() {
            return members;
        }

        /**
         * Stores the caller's list reference, so later changes the caller makes to that list show
         * up here.
         */
        public void setMembers(List<MembersBean> members) {
            this.members = members;
        }

        public List<MembersBean> getAdmins() {
            return admins;
        }

        public void setAdmins(List<MembersBean> admins) {
            this.admins = admins;
        }

        public List<MembersBean> getRemovedUsers() {
            return removedUsers;
        }

        public void setRemovedUsers(List<MembersBean> removedUsers) {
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

        /**
         * Also a static nested class, so it can be built on its own; an entry holds nickname, ids,
         * icon and star level, plus role and removeUserName.
         */
        public static class MembersBean {

            private String nickName ;
            private String umiId ;
            private int starLevel ;
            private String userId ;
            private String icon ;
            /**
             * The field is named isBoundWorld while its accessors are isBoundWorld() and
             * setBoundWorld, so bean-property tools see a property called boundWorld.
             */
            private boolean isBoundWorld;
            private int role ;
            /**
             * Stored as an int; the member type in GroupInfoModel has a String field named
             * removeUsername instead.
             */
            private int removeUserName ;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            /**
             * There is no matching setter, so umiId can only be filled by writing the private
             * field directly, for example through reflection, and otherwise stays null.
             */
            public String getUmiId() {
                return umiId;
            }


            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public boolean isBoundWorld() {
                return isBoundWorld;
            }

            /**
             * The assignment needs no this. prefix because the parameter is named boundWorld, not
             * isBoundWorld.
             */
            public void setBoundWorld(boolean boundWorld) {
                isBoundWorld = boundWorld;
            }

            public int getRole() {
                return role;
            }

            public void setRole(int role) {
                this.role = role;
            }

            public int getRemoveUserName() {
                return removeUserName;
            }

            public void setRemoveUserName(int removeUserName) {
                this.removeUserName = removeUserName;
            }

            public int getStarLevel() {
                return starLevel;
            }

            public void setStarLevel(int starLevel) {
                this.starLevel = starLevel;
            }
        }
    }
}
