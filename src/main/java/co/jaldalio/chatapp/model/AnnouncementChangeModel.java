/*
 * Plain data holder for a group announcement change: the group, the modifier's identity and the
 * announcement text.
 */
package co.jaldalio.chatapp.model;

public class AnnouncementChangeModel {

    public String groupId;
    public String type;
    public String modifierId;
    public String modifierNickname;
    public String modifierUmiId;
    public String announcement;
}
