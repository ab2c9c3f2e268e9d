/*
 * Publisher profile with private fields for identity, image, gender, follower count, gold totals,
 * and follow, gift and first-live flags. Every field has a getter and a setter that read or write
 * it directly, with no checks or conversion, so null strings and zero counts pass through as
 * given. The accessors for isFollow and isFirstLive keep the field name after the prefix, giving
 * isIsFollow/setIsFollow and isIsFirstLive/setIsFirstLive, while giftReceivable uses
 * isGiftReceivable.
 */
package co.jaldalio.chatapp.model;

public class PublisherModel {
    private String userId;
    private String umiId;
    private String userName;
    private String displayName;
    private String userImage;
    /**
     * isFollow, giftReceivable and isFirstLive are primitive booleans, so they read false until
     * set; the int counts likewise start at 0.
     */
    private boolean isFollow;
    private int followerCount;
    private boolean giftReceivable;
    private int totalGold;
    private int totalGoldFans;
    private boolean isFirstLive;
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

    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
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

    public boolean isIsFirstLive() {
        return isFirstLive;
    }

    public void setIsFirstLive(boolean isFirstLive) {
        this.isFirstLive = isFirstLive;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
