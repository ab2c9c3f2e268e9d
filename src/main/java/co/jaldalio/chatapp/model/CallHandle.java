package co.jaldalio.chatapp.model;

/**
 * callHandle 回调 an incoming call
 */
public class CallHandle {
    /**
     * channelName of the call.
     */
    public String channelName;
    /**
     * reject receive action
     */
    public int action;

    /**
     * Argument order is channelName then action, the reverse of CallHandler.
     */
    public CallHandle(String channelName, int action) {
        this.channelName = channelName;
        this.action = action;
    }
}
