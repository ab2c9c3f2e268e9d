package co.jaldalio.chatapp.model;

public class CallHandler {
    /**
     * reject receive action
     */
    public int action;
    /**
     * channelName of the call.
     */
    public String channelName;

    /**
     * Same fields as CallHandle, but action comes first; don't swap the arguments.
     */
    public CallHandler(int action, String channelName) {
        this.action = action;
        this.channelName = channelName;
    }
}
