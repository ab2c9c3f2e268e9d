/*
 * Response wrapper for one transfer's state, holding sender and receiver details, a description,
 * the amount as text with its symbol, token_type and status ints, and two times. DataBean
 * implements Serializable, so the data part can be serialized apart from the wrapper. Every member
 * is a getter, so values are Java defaults unless filled reflectively or by deserialization.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class RedPacketStatus extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String fromUserId;
        private String fromNickName;
        private String fromIcon;
        private String toUserId;
        private String toNickName;
        private String toIcon;
        private String des;
        private String money;
        private String symbol;
        private int token_type;
        private int status;
        /**
         * receive_time and expired_time are longs stored as given; nothing here compares them with
         * each other or with the current time, so callers decide from these values and status.
         */
        private long receive_time;
        private long expired_time;

        public String getFromUserId() {
            return fromUserId;
        }

        public String getFromNickName() {
            return fromNickName;
        }

        public String getFromIcon() {
            return fromIcon;
        }

        public String getToUserId() {
            return toUserId;
        }

        public String getToNickName() {
            return toNickName;
        }

        public String getToIcon() {
            return toIcon;
        }

        public String getDes() {
            return des;
        }

        public String getMoney() {
            return money;
        }

        public String getSymbol() {
            return symbol;
        }

        public int getToken_type() {
            return token_type;
        }

        public int getStatus() {
            return status;
        }

        public long getReceive_time() {
            return receive_time;
        }

        public long getExpired_time() {
            return expired_time;
        }
    }
}
