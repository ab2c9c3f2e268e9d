/*
 * Public record of a dApp account entry: avatar, user name, a selection flag, an id, two long time
 * values and an int status.
 */
package co.jaldalio.chatapp.model;

public class DappAccountInfo {
    public String avatar;
    public String userName;
    public boolean isSelect;
    public String dAppUserId;
    public long create_time;
    public long addDate;
    public int status;
}
