/*
 * Serializable payload for a group call: channel info, the callees list, caller info, type and
 * group id.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

//群视频电话接收
public class GroupCallStartModel implements Serializable {
    public ChannelInfo channelInfo;
    public List<Callees> callees;
    public CallerInfo callerInfo;
    public String type;
    public String groupId;
}
