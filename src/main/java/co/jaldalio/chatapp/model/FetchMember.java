/*
 * Request that carries the meeting number whose members are to be fetched.
 */
package co.jaldalio.chatapp.model;

public class FetchMember {
    public String meetingNumber;

    public FetchMember(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }
}
