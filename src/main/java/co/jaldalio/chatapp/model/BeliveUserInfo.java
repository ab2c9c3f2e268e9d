/*
 * Holds a user's profile and social counters. The profile and counter fields are private behind
 * getters and setters, while umiId, userId and gender are public fields read directly. Follower
 * and following counts each have two getters: one returns the count as a String for display, the
 * other the raw int; gold and bean totals only have int getters.
 */
package co.jaldalio.chatapp.model;

public class BeliveUserInfo {

    private int totalGold;
    private int followingCount;
    private int totalBean;
    private String userName;
    private String userImage;
    private String displayName;
    private String about;
    private int followersCount;
    private boolean isFollow;
    public String umiId;   //  umiId //用户自定义ID
    public String userId;//  用户ID
    public String gender;  //性别


    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Concatenates with an empty string, so a count of 12 returns "12"; use getFollowersCountValue
     * for arithmetic or comparison.
     */
    public String getFollowersCount() {
        return followersCount+"";
    }

    public int getFollowersCountValue() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    /**
     * Same String conversion as getFollowersCount; getFollowingCountValue returns the int.
     */
    public String getFollowingCount() {
        return followingCount+"";
    }  public int getFollowingCountValue() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public int getTotalBean() {
        return totalBean;
    }

    public void setTotalBean(int totalBean) {
        this.totalBean = totalBean;
    }

    public int getTotalGold() {
        return totalGold;
    }

    public void setTotalGold(int totalGold) {
        this.totalGold = totalGold;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
