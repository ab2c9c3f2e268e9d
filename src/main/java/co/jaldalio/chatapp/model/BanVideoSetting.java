/*
 * Request payload built in one constructor call to ban or lift a ban on one participant's video in
 * a meeting, identified by its meeting number.
 */
package co.jaldalio.chatapp.model;

/**
 * 群主禁言视频
 */
public class BanVideoSetting {
    /**
     * 邀请码
     */
    public String meetingNumber;
    /**
     * 被禁言视频的人
     */
    public String targetUserid;
    /**
     * true 禁言，false 取消禁言
     */
    public boolean ban;

    public BanVideoSetting(String meetingNumber, String targetUserid, boolean ban) {
        this.meetingNumber = meetingNumber;
        this.targetUserid = targetUserid;
        this.ban = ban;
    }
}
