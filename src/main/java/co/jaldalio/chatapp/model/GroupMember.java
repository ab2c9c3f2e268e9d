/*
 * A Serializable group member that combines profile fields with per-member state such as
 * selection, busy, joined, mute, volume and video flags.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class GroupMember implements Serializable {
    public String userId;
    public String nickName;
    public String umiId;
    public int starLevel;
    public String icon;
    public String initial;
    public boolean isBusy;
    /**
     * This is the only private field; it is reached through isCheck and setCheck, while every
     * other field is public.
     */
    private boolean isCheck;
    public int uid;
    public boolean isBoundWorld;
    public int role;
    public String removeUsername;
    public boolean isJoined;
    public boolean isMute; //是否被禁麦
    public boolean isVolume; //显示音量
    public boolean haveVideo; //有无视频


    public GroupMember() {

    }

    /**
     * Sets only the id, nickname and icon; all other fields keep their Java defaults of null, 0 or
     * false.
     */
    public GroupMember(String userId, String nickName, String icon) {
        this.userId = userId;
        this.nickName = nickName;
        this.icon = icon;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
