/*
 * Serializable state of a one-to-one call: peer and caller ids, channel name and token, local and
 * remote uids, call type, and mute, speaker and voice-change flags.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class CallSingleMode implements Serializable {
    public String friendId; //对方id
    public String token;
    public String channelName;
    public int localUid;
    public int remoteUid;
    public boolean isOtherJoin;
    public String callerId;
    public int calltype;//0：audio 1：video
    public boolean isChangeVoice;
    public long time;
    public boolean isMute; //静音
    public boolean isSpeaker;
    public int agoraUid;

}
