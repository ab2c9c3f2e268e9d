/*
 * Detail of one wallet bill entry; red_packet_refund stays null unless set and holds refund data
 * together with the original payment.
 */
package co.jaldalio.chatapp.model;

public class WalletBillDetail {
    public int token_type;
    public String order_no;
    public long c_time;
    public String amount;
    public String symbol;
    public RedPacketRefund red_packet_refund;

    public static class RedPacketRefund {
        public String packet_tx_id;
        public String scope;
        public String refund_amount;
        public long refund_time;
        public OriginalPayment original_payment;

        /**
         * True only when scope is exactly "group", case-sensitive; a null scope or any other
         * value, such as "person", gives false.
         */
        public boolean isGroup() {
            return "group".equals(scope);
        }
    }

    public static class OriginalPayment {
        public String tx_uni_id;
        public int token_type;
        public String token_symbol;
        public String amount;
        public long c_time;
    }
}
