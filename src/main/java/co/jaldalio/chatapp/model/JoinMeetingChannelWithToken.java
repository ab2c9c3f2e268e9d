/*
 * Like JoinMeetingChannel, but it carries a password token in place of the plain password.
 */
package co.jaldalio.chatapp.model;

public class JoinMeetingChannelWithToken {
    public String meetingNumber;
    public String meetingPwdToken;

    public JoinMeetingChannelWithToken(String meetingNumber, String meetingPwdToken) {
        this.meetingNumber = meetingNumber;
        this.meetingPwdToken = meetingPwdToken;
    }
}
