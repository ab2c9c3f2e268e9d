/*
 * A co-host change: an action string, the meeting number and the target user's id.
 */
package co.jaldalio.chatapp.model;

public class MeetingCoHostChanged {
    public String action;
    public String meetingNumber;
    public String targetUserid;
}
