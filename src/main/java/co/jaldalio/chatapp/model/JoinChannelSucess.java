/*
 * A Serializable pair of a channel name and an int Agora uid, both set by the constructor.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class JoinChannelSucess implements Serializable {
    public String channelName;
    public int agoraUid;

    public JoinChannelSucess(String channelName, int agoraUid) {
        this.channelName = channelName;
        this.agoraUid = agoraUid;
    }
}
