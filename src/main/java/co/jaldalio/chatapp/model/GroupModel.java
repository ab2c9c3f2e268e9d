/*
 * Extends BaseModel with one group record: id, name, icon, a long creation time, creator, invite
 * id, announcement and GroupMember list.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class GroupModel extends BaseModel {

    public DataBean data;

    /**
     * A non-static inner class, so each instance needs an enclosing GroupModel.
     */
    public class DataBean {

        public String groupId;
        public String groupName;
        public String groupIcon;
        public long createDate;
        public String creater;
        public String inviteId;
        public String announcement;
        public List<GroupMember> members;


    }
}
