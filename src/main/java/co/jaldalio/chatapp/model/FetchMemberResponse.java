/*
 * BaseModel response whose data lists the MeetingMember entries of a meeting.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class FetchMemberResponse extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public List<MeetingMember> members;
    }
}
