/*
 * Wrapper for a list of guarantors. list is null unless set, so check it before iterating.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class P2pGuarantorList {
    public List<P2pGuarantor> list;
}
