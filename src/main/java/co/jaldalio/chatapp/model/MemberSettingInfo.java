/*
 * Row model for a member action menu: display text, a status int and a type taken from the codes
 * below.
 */
package co.jaldalio.chatapp.model;

public class MemberSettingInfo {
    public String text;
    public int status;
    public int type;

    /**
     * Type codes run from 1 to 8; 1 and 2 toggle mute, 3 and 4 cover video, 5 and 6 co-host, 7
     * host and 8 removal.
     */
    public final static int TYPE_MUTE = 1;
    public final static int TYPE_UNMUTE = 2;
    public final static int TYPE_REQUEST_START_VIDEO = 3;

    public final static int TYPE_STOP_VIDEO = 4;
    public final static int TYPE_SET_COHOST = 5;
    public final static int TYPE_CANCEL_COHOST = 6;

    public final static int TYPE_SET_HOST = 7;

    public final static int TYPE_REMOVE_MEMBER = 8;
}
