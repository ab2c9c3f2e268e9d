/*
 * One page of deposit ledger entries in list, plus an integer count.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

/**
 * P2P 保证金流水分页。
 */
public class P2pDepositEntryPage {

    public List<P2pDepositEntry> list;
    public int count;
}
