/*
 * Holds its own code, msg and data rather than extending BaseModel; data carries a single userId
 * and may be null.
 */
package co.jaldalio.chatapp.model;

public class SearchFriendModel {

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

    public static class DataBean {

        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
