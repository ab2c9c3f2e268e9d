/*
 * Serializable pair of a call channel name and its token.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
    public String channelName;
    public String token;
}
