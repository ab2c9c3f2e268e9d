/*
 * Holds a meeting number, the operating user's id and a banVideo flag.
 */
package co.jaldalio.chatapp.model;

public class MeetingBanVideoSetting {

    public String meetingNumber;
    public String operateUserid;
    public boolean banVideo;
}
