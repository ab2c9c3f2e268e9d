/*
 * Carries a single meeting name, which the constructor sets.
 */
package co.jaldalio.chatapp.model;

public class CreateMeetingChannel {
    public String meetingName;

    public CreateMeetingChannel(String meetingName) {
        this.meetingName = meetingName;
    }
}
