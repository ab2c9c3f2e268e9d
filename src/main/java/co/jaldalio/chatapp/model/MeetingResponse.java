/*
 * Serializable response whose data describes a meeting: its number, name, password, channel, host
 * and co-host ids, tokens and two per-user restriction lists. The nested class is Serializable as
 * well, so the whole response can be passed around in serialized form.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class MeetingResponse extends BaseModel implements Serializable {
    public CreateMeeting data;

    public static class CreateMeeting implements Serializable {
        public String meetingNumber;
        public String meetingName;
        public String meetingPassword;
        public String channelName;
        public String hostUserid;
        public String cohostUserid;
        public int agoraUid;
        public String meetingPwdToken;
        public String agoraChannelToken;
        /**
         * Both lists hold user id strings and are null when absent from the JSON.
         */
        public List<String> banVideoUserids;
        public List<String> mutedUserids;
        /**
         * Transient keeps this field out of Java serialization, and Gson skips transient fields by
         * default, so only local code ever sets it.
         */
        public transient String promotedHostFromCoHostUserid;
    }
}
