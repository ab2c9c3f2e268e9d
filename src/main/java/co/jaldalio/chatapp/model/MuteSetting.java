/*
 * Mute state for one user in a meeting, set by the constructor; all three fields stay public and
 * mutable.
 */
package co.jaldalio.chatapp.model;

public class MuteSetting {
    public String meetingNumber;
    public String targetUserid;
    public boolean mute;

    public MuteSetting(String meetingNumber, String targetUserid, boolean mute) {
        this.meetingNumber = meetingNumber;
        this.targetUserid = targetUserid;
        this.mute = mute;
    }
}
