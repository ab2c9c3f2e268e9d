/*
 * Plain data holder pairing an operating user and a meeting number with a mute flag.
 */
package co.jaldalio.chatapp.model;

public class MeetingMuteSetting {
    public String operateUserid;
    public String meetingNumber;
    public boolean mute;
}
