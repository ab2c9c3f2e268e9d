/*
 * One transfer entry: symbol, amount, counterparty, time, transaction id and status.
 */
package co.jaldalio.chatapp.model;

public class TransferDetail {

    public String token_symbol;
    public String amount;
    public int action;
    public String trans_userId;
    public String trans_username;
    public String trans_uid;
    public String c_time;
    public String tx_id;
    public int status;
    public String status_name;

    /**
     * Only action code 11 counts as a payment; any other value, including 0 when unset, returns
     * false.
     */
    public boolean isPay(){
        return action == 11;
    }


}
