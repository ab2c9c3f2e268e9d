package co.jaldalio.chatapp.model;

import java.util.List;

public class AddMemberModel {
    /**
     * channelName of the call.
     */
    public String channelName;
    /**
     * new accepted member of the call.
     */
    public List<String> newCallees;

    /**
     * Keeps the given list itself, not a copy, so later changes to that list show through here.
     */
    public AddMemberModel(String channelName, List<String> newCallees) {
        this.channelName = channelName;
        this.newCallees = newCallees;
    }
}
