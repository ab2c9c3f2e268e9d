/*
 * Bean describing a user along with follow state: ids, names, image, gender, follower and gold
 * counts, and gift and live flags. Every field is private behind accessors. The isFollow field has
 * two getters, isIsFollow and isFollow, which return the same value, and its setter is
 * setIsFollow. isFirstLive is exposed only through isIsFirstLive and setIsFirstLive.
 */
package co.jaldalio.chatapp.model;

public class FollowUserModel {

    private String userId;
    private String umiId;
    private String userName;
    private String displayName;
    private String userImage;
    private boolean isFollow;
    /**
     * The counts are ints, so values above Integer.MAX_VALUE cannot be held.
     */
    private int followerCount;
    private boolean giftReceivable;
    private int totalGold;
    private int totalGoldFans;
    private boolean isFirstLive;//是否是第一个直播

    /**
     * Gender is a free string; nothing here limits its values.
     */
    private String gender;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUmiId() {
        return umiId;
    }

    public void setUmiId(String umiId) {
        this.umiId = umiId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    /**
     * Under JavaBeans naming, isIsFollow with setIsFollow forms a property called isFollow. The
     * plain isFollow() getter forms a read-only property called follow. Both read the same field,
     * so they always agree.
     */
    public boolean isIsFollow() {
        return isFollow;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean follow) {
        isFollow = follow;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public boolean isGiftReceivable() {
        return giftReceivable;
    }

    public void setGiftReceivable(boolean giftReceivable) {
        this.giftReceivable = giftReceivable;
    }

    public int getTotalGold() {
        return totalGold;
    }

    public void setTotalGold(int totalGold) {
        this.totalGold = totalGold;
    }

    public int getTotalGoldFans() {
        return totalGoldFans;
    }

    public void setTotalGoldFans(int totalGoldFans) {
        this.totalGoldFans = totalGoldFans;
    }

    /**
     * Under bean naming this forms a property called isFirstLive; the class has no plain
     * isFirstLive() getter.
     */
    public boolean isIsFirstLive() {
        return isFirstLive;
    }

    public void setIsFirstLive(boolean firstLive) {
        isFirstLive = firstLive;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
