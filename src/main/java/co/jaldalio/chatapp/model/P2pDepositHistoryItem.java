/*
 * One deposit withdrawal request: status string, request, availability and completion times, and
 * remaining_seconds as a nullable Long. The pending and completed status values are constants.
 */
package co.jaldalio.chatapp.model;

/**
 * P2P 保证金提现历史。
 */
public class P2pDepositHistoryItem {

    public static final String STATUS_PENDING = "PENDING";
    public static final String STATUS_COMPLETED = "COMPLETED";

    public String withdrawal_no;
    public int token_type;
    public String amount;
    public String status;
    public String requested_at;
    public String available_at;
    public String completed_at;
    public Long remaining_seconds;
}
