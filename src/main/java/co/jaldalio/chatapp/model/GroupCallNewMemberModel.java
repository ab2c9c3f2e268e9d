/*
 * Serializable notice that adds members to a group call, carrying the channel name, caller info,
 * group id, type and the list of new Callees.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

//群邀请好友模型
public class GroupCallNewMemberModel implements Serializable {
    public String channelName;//群组通话频道号
    public CallerInfo callerInfo;

    public String groupId;
    public String type;

    public List<Callees> newMembers;

}
