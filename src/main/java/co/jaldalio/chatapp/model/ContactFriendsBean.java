/*
 * Holds a response code, a message and a list of contact entries. Each entry is read-only apart
 * from its headName, which callers assign after receiving the list.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class ContactFriendsBean {

    private int code;
    /**
     * Has no getter, so only code inside this class can read it.
     */
    private String msg;
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    /**
     * May be null if no list was assigned, and callers should check before iterating.
     */
    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String userId;
        private String nickName;
        private String name;
        private String icon;
        /**
         * Stored as an int rather than a boolean; the values are passed through unchanged.
         */
        private int isFriend;
        private boolean isBoundWorld;
        /**
         * The only entry field with a setter, so it is left null until the caller fills it in.
         */
        private String headName;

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

        public int getIsFriend() {
            return isFriend;
        }

        public boolean isBoundWorld() {
            return isBoundWorld;
        }

        public String getHeadName() {
            return headName;
        }

        public void setHeadName(String headName) {
            this.headName = headName;
        }
    }
}
