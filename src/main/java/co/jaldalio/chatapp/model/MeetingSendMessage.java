/*
 * Request body pairing a meeting number with message text; the constructor is the only way to set
 * both at once.
 */
package co.jaldalio.chatapp.model;

public class MeetingSendMessage {
    public String meetingNumber;
    public String message;

    public MeetingSendMessage(String meetingNumber, String message) {
        this.meetingNumber = meetingNumber;
        this.message = message;
    }
}
