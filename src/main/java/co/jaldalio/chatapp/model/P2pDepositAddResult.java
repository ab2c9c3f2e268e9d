/*
 * Result of adding a deposit coin: the resulting account and its deposit number.
 */
package co.jaldalio.chatapp.model;

/**
 * 新增保证金币种结果。
 */
public class P2pDepositAddResult {

    public P2pDepositAccount account;
    public String deposit_no;
}
