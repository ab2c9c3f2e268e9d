/*
 * Plain data holder with a target user id, an operating user id and a meeting number.
 */
package co.jaldalio.chatapp.model;

public class MeetingMemberRemoved {
    public String targetUserid;
    public String operateUserid;
    public String meetingNumber;
}
