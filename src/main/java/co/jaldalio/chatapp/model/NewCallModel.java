/*
 * Call signalling message: a cmd string plus Data describing the group, call and session type,
 * action, caller and channel info, agoraUid and the callee list.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class NewCallModel extends BaseModel {

    public String cmd;
    public Data data;


    public static class Data implements Serializable {

        public String groupId;
        public int callType;
        public CallerInfo callerInfo;
        public ChannelInfo channelInfo;
        public int agoraUid;
        public int sessionType;
        public int action;
        public List<Callees> callees;
    }
}
