/*
 * Holds a meeting number with a long endTime.
 */
package co.jaldalio.chatapp.model;

public class MeetingEnd {
    public String meetingNumber;
    public long endTime;
}
