/*
 * Snapshot of a group call: whether it is ongoing, its caller, call type, channel, token, whether
 * joining is allowed, a top-level agora_uid, and each member's user_id, agora_uid and status.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class GroupCallState {
    public String group_id;
    public boolean ongoing;
    public String caller_id;
    public int call_type;
    public String channel_name;
    public String token;
    public boolean can_join;
    public List<Member> members;
    public int agora_uid;

    public static class Member {
        public String user_id;
        public int agora_uid;
        public int status;
    }
}
