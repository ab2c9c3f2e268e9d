/*
 * Deposit balance response: a per-token balance list, one account, and the deposit configuration.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

/**
 * P2P 保证金余额响应。
 */
public class P2pDepositBalanceResult {

    public List<P2pDepositBalance> list;
    public P2pDepositAccount account;
    public P2pDepositConfig config;
}
