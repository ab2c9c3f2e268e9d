/*
 * Holds group details as public fields: a code, a message and a single DataBean. It has the same
 * group fields as GroupFriendBean.DataBean, but it carries one record instead of a list and uses
 * public fields instead of accessors.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class GroupInfoModel {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        public String announcement;
        public String createDate;
        public String creater;
        public String groupIcon;
        public String groupId;
        public String groupName;
        public String inviteId;
        public int inviteValidate;
        public int isTop;
        public List<MembersBean> members;
        public int communityStatus;
        public int emojiReply;
        public int msgSwitch;
        public int newMemberViewHistory;
        public int notAllowMemberAddEachOther;
        public int notAllowMemberAutoDelMsg;
        public int notSaveMsg;
        public int openStatus;
        public int receiveMsg;
        public int haveName;
        public int maxMembers;
        public List<MembersBean> admins;
        public List<MembersBean> removedUsers;

        /**
         * One member type serves members, admins and removed users, so each entry carries its own
         * role.
         */
        public static class MembersBean {
            public String nickName;
            public String userId;
            public String umiId;
            public String icon;
            public boolean isBoundWorld;
            /**
             * Kept as a String, whereas the member class in GroupFriendBean uses an int
             * removeUserName, so values need converting when copied between the two.
             */
            public String removeUsername;
            public int role;
            public int starLevel;
        }

    }
}
