/*
 * Group admin notice holding the type, the group id and the admin's id.
 */
package co.jaldalio.chatapp.model;

public class GroupAdminBean {

    public String type;
    public String groupId;
    public String adminId;

}
