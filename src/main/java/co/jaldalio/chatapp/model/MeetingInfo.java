/*
 * Response model whose data carries a numeric role, a room identifier and two token strings for a
 * meeting.
 */
package co.jaldalio.chatapp.model;

public class MeetingInfo extends BaseModel {
    public DataBean data;

    public static class DataBean {
        public int role;
        public String roomUuid;

        public String roomToken;

        public String rtmToken;
    }
}
