/*
 * Response wrapper whose data holds a year list, per-token entries, summary values and a list of
 * records. Every member below BaseModel's inherited ones is a getter, so values are Java defaults
 * unless filled reflectively or by deserialization, and data and each list in it may be null. The
 * nested Record has the same twelve fields as ReceiveRed and SendedRed but no setters.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class RedPacketRecord extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * years holds boxed Integer values, so an element may be null, and unboxing such an
         * element to int throws NullPointerException.
         */
        private List<Integer> years;
        private List<TokenInfo> token_array;
        /**
         * sumMoney and amount are Strings while luckiestAmount is an int, so only luckiestAmount
         * can be used in arithmetic without parsing.
         */
        private String sumMoney;
        private String amount;
        private int luckiestAmount;
        private List<Record> list;

        public List<Integer> getYears() {
            return years;
        }

        public List<TokenInfo> getToken_array() {
            return token_array;
        }

        public String getSumMoney() {
            return sumMoney;
        }

        public String getAmount() {
            return amount;
        }

        public int getLuckiestAmount() {
            return luckiestAmount;
        }

        public List<Record> getList() {
            return list;
        }

        public static class Record {

            private String userId;
            private String nickName;
            private String icon;
            private long c_time;
            private String tx_id;
            private int tx_type;
            private int type;
            private String amount;
            private String symbol;
            private int countAll;
            private int countReceived;
            private int status;

            public String getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getIcon() {
                return icon;
            }

            public long getC_time() {
                return c_time;
            }

            public String getTx_id() {
                return tx_id;
            }

            public int getTx_type() {
                return tx_type;
            }

            public int getType() {
                return type;
            }

            public String getAmount() {
                return amount;
            }

            public String getSymbol() {
                return symbol;
            }

            public int getCountAll() {
                return countAll;
            }

            public int getCountReceived() {
                return countReceived;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
