/*
 * Pairs a P2pPaymentMethod list with a count that is stored separately from the list's size.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

/** 收款方式列表 */
public class P2pPaymentMethodPage {
    public int count;
    public List<P2pPaymentMethod> list;
}
