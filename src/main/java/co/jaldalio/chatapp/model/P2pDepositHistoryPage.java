/*
 * One page of withdrawal history items in list, plus an integer count.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

/**
 * P2P 保证金提现历史分页。
 */
public class P2pDepositHistoryPage {

    public List<P2pDepositHistoryItem> list;
    public int count;
}
