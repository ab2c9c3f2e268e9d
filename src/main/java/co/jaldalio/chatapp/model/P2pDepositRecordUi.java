/*
 * Deposit record row: type is TYPE_WITHDRAW or TYPE_RECHARGE, and status is STATUS_PENDING or
 * STATUS_COMPLETED. The amounts and countdown arrive as text ready to show.
 */
package co.jaldalio.chatapp.model;

public class P2pDepositRecordUi {

    public static final int TYPE_WITHDRAW = 0;
    public static final int TYPE_RECHARGE = 1;

    public static final int STATUS_PENDING = 0;
    public static final int STATUS_COMPLETED = 1;

    public int type;
    public int status;
    public String amountText;
    public String unitText;
    public String countdownText;
}
