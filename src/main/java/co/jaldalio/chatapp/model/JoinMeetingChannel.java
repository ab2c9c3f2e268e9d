/*
 * Carries a meeting number and a meeting password; the constructor sets both.
 */
package co.jaldalio.chatapp.model;

public class JoinMeetingChannel {
    public String meetingNumber;
    public String meetingPassword;

    public JoinMeetingChannel(String meetingNumber, String meetingPassword) {
        this.meetingNumber = meetingNumber;
        this.meetingPassword = meetingPassword;
    }
}
