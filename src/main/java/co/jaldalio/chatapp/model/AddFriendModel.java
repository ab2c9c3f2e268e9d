/*
 * Plain data holder for a friend entry: user id, icon, nickname and type.
 */
package co.jaldalio.chatapp.model;

public class AddFriendModel {
    public String userId;
    public String icon;
    public String nickName;
    public String type;

}
