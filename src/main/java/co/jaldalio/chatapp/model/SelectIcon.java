/*
 * Plain holder of a user's icon, id and nickname; neither constructor sets specialNickName, so it
 * stays null unless assigned directly.
 */
package co.jaldalio.chatapp.model;

public class SelectIcon {
    public String icon;
    public String userId;
    public String nickName;
    public String specialNickName;

    public SelectIcon(String icon, String userId, String nickName) {
        this.icon = icon;
        this.userId = userId;
        this.nickName = nickName;
    }

    public SelectIcon() {
    }
}
