/*
 * Wraps a response code, message and a DataBean of profile details for one user. Only the DataBean
 * implements Serializable, so it can be passed on by Java serialization without the outer wrapper.
 * Some fields have setters, such as nickName, specialNickName, icon, starLevel, isStar, tag and
 * the two message/blacklist flags. The rest have only getters and cannot be changed through this
 * class's methods.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class FriendInfo {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Implements Serializable on its own; its Strings, ints, booleans and Lists of String can be
     * written provided the List instances themselves are serializable.
     */
    public static class DataBean implements Serializable {

        private String userId;
        private String umiId;
        private String nickName;
        /**
         * Kept apart from nickName and set through its own setter, so a caller can show either
         * one.
         */
        private String specialNickName;
        private String icon;
        private String description;
        private int talkType;
        private int status;
        private int starLevel;
        /**
         * Stored as an int, as are isTop and recommendationMyCard; this class gives no meaning to
         * the values.
         */
        private int isStar;
        private int isTop;
        private int recommendationMyCard;
        /**
         * Null until assigned; setTag keeps the given list reference, so later changes to that
         * list show through getTag.
         */
        private List<String> tag;
        private boolean isReceiveMsg;
        private boolean isInBlackList;
        private boolean isBoundWorld;
        private boolean isFollow;
        /**
         * This count and followingCount have getters only, so they change only through direct
         * field assignment inside the class.
         */
        private int followersCount;
        private int followingCount;
        /**
         * Getter only, and may be null when no group ids were set.
         */
        private List<String> commonGroupIds;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUmiId() {
            return umiId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getSpecialNickName() {
            return specialNickName;
        }

        public void setSpecialNickName(String specialNickName) {
            this.specialNickName = specialNickName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDescription() {
            return description;
        }

        public int getTalkType() {
            return talkType;
        }

        public int getStatus() {
            return status;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(int starLevel) {
            this.starLevel = starLevel;
        }

        public int getIsStar() {
            return isStar;
        }

        public void setIsStar(int isStar) {
            this.isStar = isStar;
        }

        public int getIsTop() {
            return isTop;
        }

        public int getRecommendationMyCard() {
            return recommendationMyCard;
        }

        public List<String> getTag() {
            return tag;
        }

        public void setTag(List<String> tag) {
            this.tag = tag;
        }

        /**
         * The getter is named isIsReceiveMsg, and callers must use that exact name.
         */
        public boolean isIsReceiveMsg() {
            return isReceiveMsg;
        }

        public void setIsReceiveMsg(boolean isReceiveMsg) {
            this.isReceiveMsg = isReceiveMsg;
        }

        /**
         * Likewise named isIsInBlackList, with a matching setIsInBlackList.
         */
        public boolean isIsInBlackList() {
            return isInBlackList;
        }

        public void setIsInBlackList(boolean isInBlackList) {
            this.isInBlackList = isInBlackList;
        }

        public boolean isBoundWorld() {
            return isBoundWorld;
        }

        public boolean isFollow() {
            return isFollow;
        }

        public int getFollowersCount() {
            return followersCount;
        }

        public int getFollowingCount() {
            return followingCount;
        }

        public List<String> getCommonGroupIds() {
            return commonGroupIds;
        }
    }
}
