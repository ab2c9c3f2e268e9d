/*
 * Request payload for granting or revoking co-host status, built in one constructor call; action
 * is a String, unlike BanVideoSetting's boolean flag.
 */
package co.jaldalio.chatapp.model;

/**
 * 授权/取消 联席主持人
 */
public class CoHostSetting {

    /**
     * 邀请码
     */
    public String meetingNumber;
    /**
     * 被授权或取消联席主持人的人
     */
    public String targetUserid;
    /**
     * 授权或取消联席主持人
     */
    public String action;

    public CoHostSetting(String meetingNumber, String targetUserid, String action) {
        this.meetingNumber = meetingNumber;
        this.targetUserid = targetUserid;
        this.action = action;
    }
}
