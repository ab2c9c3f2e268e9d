/*
 * One deposit ledger entry: its kind, token, amount, total and pending balances after the entry,
 * time, and linked withdrawal number. The deposit and withdrawal kinds are kept as string
 * constants.
 */
package co.jaldalio.chatapp.model;

/**
 * P2P 保证金流水。
 */
public class P2pDepositEntry {

    public static final String KIND_DEPOSIT = "DEPOSIT";
    public static final String KIND_WITHDRAW_REQUEST = "WITHDRAW_REQUEST";
    public static final String KIND_WITHDRAW_COMPLETE = "WITHDRAW_COMPLETE";

    public String entry_no;
    public String kind;
    public int token_type;
    public String amount;
    public String total_after;
    public String pending_after;
    public String created_at;
    public String withdrawal_no;
}
