/*
 * Holds a list of recommended users and declares a separate nested type for request entries with
 * status, star level and a bound flag. Every member is a getter, so all values are Java defaults
 * unless filled reflectively or by deserialization.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class NewFriendsBean {

    /**
     * Null until filled, so callers must check it before iterating.
     */
    private List<RecommendListBean> recommendList;

    public List<RecommendListBean> getRecommendList() {
        return recommendList;
    }

    public static class FriendInfoListBean {

        private String userId;
        private String nickName;
        private String icon;
        private String reqInfo;
        /**
         * status and starLevel are plain ints, and no range is checked here.
         */
        private int status;
        private int starLevel;
        private boolean isBoundWorld;

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getIcon() {
            return icon;
        }

        public String getReqInfo() {
            return reqInfo;
        }

        public int getStatus() {
            return status;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public boolean isBoundWorld() {
            return isBoundWorld;
        }
    }

    public static class RecommendListBean {

        private String userId;
        private String nickName;
        private String name;
        private String icon;

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
