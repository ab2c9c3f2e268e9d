/*
 * Holds a group id and the callee strings for a group channel request; the constructor stores the
 * given list reference without copying it.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class CreateGroupChannel {
    public String groupId;
    public List<String> callees;

    public CreateGroupChannel(String groupId, List<String> callees) {
        this.groupId = groupId;
        this.callees = callees;
    }
}
