/*
 * One page of guarantor income records. count is its own field, separate from list, and list may
 * be null.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class P2pGuarantorIncomePage {
    public int count;
    public List<P2pGuarantorIncome> list;
}
