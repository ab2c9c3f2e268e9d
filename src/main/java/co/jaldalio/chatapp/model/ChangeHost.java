/*
 * Request payload pairing a meeting number with the user id of the new host.
 */
package co.jaldalio.chatapp.model;

public class ChangeHost {
    public String meetingNumber;
    public String newHostUserid;

    public ChangeHost(String meetingNumber, String newHostUserid) {
        this.meetingNumber = meetingNumber;
        this.newHostUserid = newHostUserid;
    }
}
