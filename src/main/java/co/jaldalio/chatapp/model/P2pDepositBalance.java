/*
 * Same fields as P2pDepositAccount; P2pDepositBalanceResult holds these as per-token list entries,
 * with amounts kept as strings.
 */
package co.jaldalio.chatapp.model;

/**
 * P2P 保证金余额。
 */
public class P2pDepositBalance {

    public Integer token_type;
    public String token_symbol;
    public String coin_name;
    public String chain_name;
    public String total;
    public String available;
    public String occupied;
    public String withdrawable;
    public String pending;
    public String collateral_ratio;
}
