/*
 * Carries the channel name of the call that is to be ended.
 */
package co.jaldalio.chatapp.model;

public class EndCall {
    public String channelName;

    public EndCall(String channelName) {
        this.channelName = channelName;
    }
}
