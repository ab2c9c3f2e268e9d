package co.jaldalio.chatapp.model;

// helper class to remove meeting member
public class RemoveMeetingMember {
    public String meetingNumber;

    /* userId of target member */
    public String targetUserid;

    /**
     * Both values are stored as given, with no check for null or empty input.
     */
    public RemoveMeetingMember(String meetingNumber, String targetUserid) {
        this.meetingNumber = meetingNumber;
        this.targetUserid = targetUserid;
    }
}
