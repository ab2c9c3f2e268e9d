/*
 * One page of bill records, with an int count alongside.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class WalletBillPage {
    public List<WalletBillRecord> list;
    public int count;
}
