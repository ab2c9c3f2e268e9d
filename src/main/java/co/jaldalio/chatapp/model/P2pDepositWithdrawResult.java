/*
 * Withdrawal result with snake_case fields. remaining_seconds is a boxed Long and may be null,
 * while the other numbers default to zero.
 */
package co.jaldalio.chatapp.model;

public class P2pDepositWithdrawResult {
    public String withdrawal_no;
    public String status;
    public String amount;
    public long requested_at;
    public long available_at;
    public Long remaining_seconds;
    public int wait_days;
    public P2pDepositAccount account;
}
