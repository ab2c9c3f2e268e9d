/*
 * Adds, on top of BaseModel, the state of a group red packet and the list of people who received
 * from it. Monetary values are kept as Strings, while counts are ints and times are longs. Every
 * field has only a getter, so an instance is read-only through its methods.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class GroupRedPacketStatus extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String userId;
        private String nickName;
        private String icon;
        private String des;
        /**
         * Money values here and in receivedMoney and receivedAllMoney are Strings, so any sum or
         * comparison needs parsing by the caller.
         */
        private String money;
        private String symbol;
        private int token_type;
        private int status;
        /**
         * Paired with receivedAmount; comparing the two shows how many of the total have been
         * taken.
         */
        private int amount;
        private int receivedAmount;
        private String receivedMoney;
        private String receivedAllMoney;
        /**
         * Kept beside expired_time as a long; this class does no time conversion.
         */
        private long finishTime;
        private long expired_time;
        /**
         * Null unless assigned, so callers must check it before iterating receivers.
         */
        private List<Receive> list;

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getIcon() {
            return icon;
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

        public int getAmount() {
            return amount;
        }

        public int getReceivedAmount() {
            return receivedAmount;
        }

        public String getReceivedMoney() {
            return receivedMoney;
        }

        public String getReceivedAllMoney() {
            return receivedAllMoney;
        }

        public long getFinishTime() {
            return finishTime;
        }

        public long getExpired_time() {
            return expired_time;
        }

        public List<Receive> getList() {
            return list;
        }

        /**
         * Describes one receiver with id, name, icon, money string, receive time and a luckiest
         * int. It is Serializable so it can travel inside the DataBean list.
         */
        public static class Receive implements Serializable {

            private String userId;
            private String nickName;
            private String icon;
            private String money;
            private long receive_time;
            /**
             * Stored as an int; the values are returned unchanged.
             */
            private int luckiest;

            public String getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getIcon() {
                return icon;
            }

            public String getMoney() {
                return money;
            }

            public long getReceive_time() {
                return receive_time;
            }

            public int getLuckiest() {
                return luckiest;
            }
        }
    }
}
