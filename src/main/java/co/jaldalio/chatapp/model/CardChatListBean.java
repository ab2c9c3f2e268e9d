/*
 * Describes one row of a chat list. Every field has a getter and setter pair, so callers can fill
 * an instance field by field. The boolean flags all start false and starLevel starts at 0, so a
 * new row is neither grouped, shown nor checked until set.
 */
package co.jaldalio.chatapp.model;

public class CardChatListBean {

    private String userId;
    private String nickName;
    private String icon;
    private int starLevel;
    /**
     * Its accessors are named isBoundWorld and setBoundWorld, without the "is" prefix in the
     * setter.
     */
    private boolean isBoundWorld;
    private boolean isGroup;
    private boolean isShow;
    /**
     * Starts false and is flipped through setCheck, independently of isShow.
     */
    private boolean isCheck;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public boolean isBoundWorld() {
        return isBoundWorld;
    }

    public void setBoundWorld(boolean boundWorld) {
        isBoundWorld = boundWorld;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
