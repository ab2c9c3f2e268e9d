/*
 * A host change: the meeting number plus the new host's user id and Agora uid, both as strings.
 */
package co.jaldalio.chatapp.model;

public class MeetingHostChanged {
    public String meetingNumber;
    public String newHostUserid;
    public String newHostAgoraUid;
}
