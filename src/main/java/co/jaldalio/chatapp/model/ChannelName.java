package co.jaldalio.chatapp.model;

/**
 * 邀请加入、或加入会议
 */
public class ChannelName {
    /**
     * channelName the call name
     */
    public String channelName;
    /**
     * agoraUid of the user
     */
    public int agoraUid;

    public ChannelName(String channelName, int agoraUid) {
        this.channelName = channelName;
        this.agoraUid = agoraUid;
    }

    /**
     * This form leaves agoraUid at 0; use the two-argument form when the uid is known.
     */
    public ChannelName(String channelName) {
        this.channelName = channelName;
    }
}
