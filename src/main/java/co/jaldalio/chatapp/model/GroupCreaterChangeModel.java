/*
 * Notice of a group creator change, holding the type, the group id, and the old and new creator's
 * id, umiId and group mark.
 */
package co.jaldalio.chatapp.model;

public class GroupCreaterChangeModel {

    public String type;
    public String groupId;
    public String oldCreater;
    public String newCreater;
    public String oldCreaterUmiId;
    public String oldCreaterGroupMark;
    public String newCreaterGroupMark;
    public String newCreaterUmiId;
}
