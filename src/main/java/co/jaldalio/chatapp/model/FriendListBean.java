/*
 * Response model for the contact list, whose data splits accounts into chat bot, official, public,
 * friends, starred, tagged-stranger and blacklist groups. Most groups reuse FriendsListBean;
 * publicAccount uses PublicAccount.DataBean instead. The public fields carry the received data.
 * The private isCheck, isClick, isInblackList and isBoundWorld flags hold extra per-entry state
 * behind accessors.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class FriendListBean extends BaseModel {

    public DataBean data;

    /**
     * Serializable together with its nested FriendsListBean. Serializing a non-empty publicAccount
     * list also requires PublicAccount.DataBean to be Serializable; otherwise it throws
     * NotSerializableException.
     */
    public static class DataBean implements Serializable{


        public List<FriendsListBean> chatBotAccount;
        public List<FriendsListBean> officalAccounts;
        public List<PublicAccount.DataBean> publicAccount;
        public List<FriendsListBean> friendsList;
        public List<FriendsListBean> starFriendsList;
        public List<FriendsListBean> tagStrangers;
        public List<FriendsListBean> blackList;//黑名单列表

        /**
         * isStar and isTop are ints, whereas isReceiveMsg and the private flags are booleans; each
         * keeps whatever value it is given.
         */
        public static class FriendsListBean implements Serializable {

            public String description;
            public String headName;
            public String icon;
            public String nickName;
            public String specialNickName;
            public int starLevel;
            public String starName;
            public String umiId;
            public int isStar;
            public boolean isReceiveMsg;
            public int recommendationMyCard;
            public String userId;
            public int talkType;
            public int status;
            public int isTop;
            public List<String> tag;
            /**
             * These private flags start false. They change only through their setters or through a
             * mapper that writes fields directly.
             */
            private boolean isCheck;
            private boolean isClick;
            private boolean isInblackList;

            /**
             * Follows the same private-flag pattern and is read with isBoundWorld().
             */
            private boolean isBoundWorld;

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }

            public boolean isClick() {
                return isClick;
            }

            public void setClick(boolean click) {
                isClick = click;
            }

            public boolean isInblackList() {
                return isInblackList;
            }

            public void setInblackList(boolean inblackList) {
                isInblackList = inblackList;
            }

            public boolean isBoundWorld() {
                return isBoundWorld;
            }

            public void setBoundWorld(boolean boundWorld) {
                isBoundWorld = boundWorld;
            }
        }
    }
}
