/*
 * One guarantor income record: order number, amount text, token symbol and type, and creation time
 * as a string.
 */
package co.jaldalio.chatapp.model;

public class P2pGuarantorIncome {
    public String order_no;
    public String amount;
    public String token_symbol;
    public int token_type;
    public String created_at;
}
